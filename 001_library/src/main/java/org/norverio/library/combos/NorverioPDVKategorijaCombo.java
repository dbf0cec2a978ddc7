/*
 * Offers VAT categories from NorverioPDVKategorijaEnum in a non-editable, items-only combo, and
 * converts between the shown text and enum constants through getValue and getEnum.
 */
package org.norverio.library.combos;

import java.util.Vector;

import javax.swing.JComponent;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioPDVKategorijaEnum;

/**
 * Items come from NorverioPDVKategorijaEnum, never PRAZNO, split into two lists; setNewModel picks
 * which one is shown.
 */
public class NorverioPDVKategorijaCombo extends NorverioHistoryComboBox {

	Vector<String> itemsBezPdv=new Vector<String>();
	Vector<String> itemsSaPdv=new Vector<String>();
	protected Object initialValue1=null;
	protected JComponent field;
	private boolean pdvNula=false;
	public NorverioPDVKategorijaCombo() {
		super();
		setEditable(false);
		setItemsOnly(true);
		
		// Only SA_PRAVOM_NA_ODBITAK and BEZ_PRAVA_NA_ODBITAK go to itemsSaPdv; every other value
		// except PRAZNO goes to itemsBezPdv.
		for (NorverioPDVKategorijaEnum e:NorverioPDVKategorijaEnum.values()) {
			if(e!=NorverioPDVKategorijaEnum.PRAZNO){
				if(e!=NorverioPDVKategorijaEnum.SA_PRAVOM_NA_ODBITAK&&
					e!=NorverioPDVKategorijaEnum.BEZ_PRAVA_NA_ODBITAK){
					itemsBezPdv.add(e.getValue());
				}	
				else{
					if(e!=NorverioPDVKategorijaEnum.OBAVEZNICI_KOJI_NISU_U_SISTEMU&&
						e!=NorverioPDVKategorijaEnum.OSLOBODJENJE_PDV_24&&
						e!=NorverioPDVKategorijaEnum.OSLOBODJENJE_PDV_25){
						itemsSaPdv.add(e.getValue());
					}
				}
			}
		}		
	}
	
	public void setNewModel(boolean pdvNula){
		// pdvNula true shows itemsBezPdv and false shows itemsSaPdv, with the chosen list's size
		// passed as the second argument.
		setVectorToModel(pdvNula?itemsBezPdv:itemsSaPdv,pdvNula?itemsBezPdv.size():itemsSaPdv.size());
		this.field=this;
	}
	
	public void setInitalValue(String value) {
		// Stores the value in the inherited initialValue field as well as selecting it.
		this.initialValue = value;
        setSelectedItem(value.toString());
	}
	
    public void setSelectedItemSifra(String value) {
        setSelectedItem(value.toString());
    }

	public NorverioPDVKategorijaEnum getTipIzboraEnum() {
		// The selected display text is mapped back to its enum constant.
		return NorverioPDVKategorijaEnum.getEnum(getSelectedItem().toString());
	}

	public void setTipIzboraEnum(NorverioPDVKategorijaEnum tip) {
		setSelectedItem(tip.getValue());
	}

}
