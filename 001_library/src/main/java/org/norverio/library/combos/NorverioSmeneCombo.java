/*
 * Offers the values of SmeneEnum as a fixed list preceded by a single-space entry that stands for
 * no value. The selection is turned back into the enum constant or into quoted text.
 */
package org.norverio.library.combos;

import java.util.Vector;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Evidencija_radaTable;

public class NorverioSmeneCombo extends NorverioHistoryComboBox{
    
    public NorverioSmeneCombo(){
        Vector<String> v = new Vector<>();
        v.add(" ");
        for (Evidencija_radaTable.SmeneEnum e : Evidencija_radaTable.SmeneEnum.values()) {
            v.add(e.getValue());
        }
        setVectorToModel(v, 2);
        setItemsOnly(true);
    }
    
    /**
     * The single-space entry maps to null; any other text goes through SmeneEnum.getEnum.
     */
    public Evidencija_radaTable.SmeneEnum getSmena(){
        if(getSelectedItem().toString().equals(" ")){
            return null;
        }
        return Evidencija_radaTable.SmeneEnum.getEnum(getSelectedItem().toString());
    }
    
    /**
     * With a real value selected, returns that value, wrapped in quotes when the flag is true.
     * With the blank entry, a false flag gives "" and a true flag gives every value quoted and
     * comma-joined. For example, values X and Y first build "'X','Y',", and removing the last
     * comma leaves "'X','Y'".
     */
    public String getSmena(boolean sveAkoJePrazna){
        if(getSelectedItem().toString().equals(" ")){
            if(!sveAkoJePrazna){
                return "";
            }else{
                StringBuffer smene = new StringBuffer();
                for (Evidencija_radaTable.SmeneEnum e : Evidencija_radaTable.SmeneEnum.values()) {
                    smene.append("'"+e.getValue()+"',");
                }
                int polednjiZarez = smene.lastIndexOf(",");
                smene.replace(polednjiZarez, polednjiZarez + 1, "");
                return smene.toString();
            }
        }else{
            if(sveAkoJePrazna){
                return "'"+Evidencija_radaTable.SmeneEnum.getEnum(getSelectedItem().toString()).getValue()+"'";
            }else{
                return Evidencija_radaTable.SmeneEnum.getEnum(getSelectedItem().toString()).getValue();
            }
        }
    }
}
