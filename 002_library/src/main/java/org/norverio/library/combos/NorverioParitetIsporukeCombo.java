/*
 * A non-editable, items-only combo of NorverioParitetIsporukeEnum values that keeps two prepared
 * lists: FCO and FCD go into itemsDom, and every other value except PRAZNO goes into itemsIno,
 * with each list headed by an empty entry. setNewModel loads one of the two lists and clears the
 * selection, and the enum accessors convert between the shown text and the constant through
 * getValue and getEnum.
 */
package org.norverio.library.combos;

import java.util.Vector;

import javax.swing.JComponent;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioParitetIsporukeEnum;

public class NorverioParitetIsporukeCombo extends NorverioHistoryComboBox {

    Vector<String> itemsDom = new Vector<String>();
    Vector<String> itemsIno = new Vector<String>();
    protected Object initialValue1 = null;
    protected JComponent field;

    public NorverioParitetIsporukeCombo() {
        setEditable(false);
        setItemsOnly(true);
        // The leading empty entries give setSelectedItemSifra("") in setNewModel an item to
        // select.
        itemsDom.add("");
        itemsIno.add("");
        for (NorverioParitetIsporukeEnum e : NorverioParitetIsporukeEnum.values()) {
            if (e != NorverioParitetIsporukeEnum.PRAZNO) {
                if (e == NorverioParitetIsporukeEnum.FCO || e == NorverioParitetIsporukeEnum.FCD) {
                    itemsDom.add(e.getValue());
                }else{
                    itemsIno.add(e.getValue());
                }
            }
        }
    }

    public void setNewModel(boolean domaci) {
        setVectorToModel(domaci ? itemsDom : itemsIno, domaci ? itemsDom.size() : itemsIno.size());
        setSelectedItemSifra("");
        field = this;
    }

    public void setInitalValue(String value) {
        initialValue = value;
        // A null value throws NullPointerException at toString, after initialValue has already
        // been stored.
        setSelectedItem(value.toString());
    }

    public void setSelectedItemSifra(String value) {
        setSelectedItem(value.toString());
    }

    public NorverioParitetIsporukeEnum getTipIzboraEnum() {
        return NorverioParitetIsporukeEnum.getEnum(getSelectedItem().toString());
    }

    public void setTipIzboraEnum(NorverioParitetIsporukeEnum tip) {
        setSelectedItem(tip.getValue());
    }
}
