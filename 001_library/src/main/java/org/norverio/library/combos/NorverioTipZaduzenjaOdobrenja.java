/*
 * Offers a fixed, non-editable list: a single space meaning no choice, then each TipEnum value's
 * text in enum order. getPripadnostEnum maps the selected text back through TipEnum.getEnum and
 * gives null for the blank entry.
 */
package org.norverio.library.combos;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Noz_narudzbenice_odobrenje_zaduzenjeTable;

public class NorverioTipZaduzenjaOdobrenja extends NorverioHistoryComboBox{
	public NorverioTipZaduzenjaOdobrenja(){
		this.setEditable(false);
		this.addItem(" ");
		for(Noz_narudzbenice_odobrenje_zaduzenjeTable.TipEnum e:Noz_narudzbenice_odobrenje_zaduzenjeTable.TipEnum.values()){
			this.addItem(e.getValue());
		}
	}

	public Noz_narudzbenice_odobrenje_zaduzenjeTable.TipEnum getPripadnostEnum(){
		if(this.getSelectedItem().toString().equals(" "))
			return null;
		return Noz_narudzbenice_odobrenje_zaduzenjeTable.TipEnum.getEnum(this.getSelectedItem().toString());
	}


}
