package org.norverio.library.combos;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.KontoTable;

public class NorverioPripadnostKontaCombo extends NorverioHistoryComboBox {
	
	public NorverioPripadnostKontaCombo() {
		super();
		this.setEditable(false);
		// The blank entry lets no group be chosen; getPripadnostEnum maps it to null.
		this.addItem(" ");//Mogućnost odabira prazne vrednosti
		for(KontoTable.PripadnostGrupiKontaEnum e : KontoTable.PripadnostGrupiKontaEnum.values()) {
			this.addItem(e.getValue());
		}
	}
	/**
	 * Vraća enum selektovane pripadnosti grupi konta
	 * 
	 * @return KontoTable.PripadnostGrupiKontaEnum
	 */
	public KontoTable.PripadnostGrupiKontaEnum getPripadnostEnum(){
		// The blank item has no enum value, so null is returned; any other item is looked up by
		// its display value.
		if(getSelectedItem().toString().equals(" ")) return null;//za praznu vrednost nema enuma
		return KontoTable.PripadnostGrupiKontaEnum.getEnum(getSelectedItem().toString());
	}
}
