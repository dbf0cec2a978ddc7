/*
 * Non-editable combo that loads a blank entry and the text of each work-order status into the
 * history combo's model. The selected text converts back to the status enum, and the blank entry
 * gives null.
 */
package org.norverio.library.combos;

import java.util.Vector;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Rnp_radni_nalogTable.Status_rnEnum;

public class NorverioStatusRNCombo extends NorverioHistoryComboBox 
{
	Vector<String> v=new Vector<String>();
	public NorverioStatusRNCombo()
	{
		setEditable(false);
		v.add(" ");
		
		for(Status_rnEnum e : Status_rnEnum.values())
			v.add(e.getValue());
		setVectorToModel(v, 30 );
	}
	
	
	public Status_rnEnum getPripadnostEnum()
	{
		if(getSelectedItem().toString().equals(" "))
			return null;
		return Status_rnEnum.getEnum(getSelectedItem().toString());
	}
	
	public void setInitialItemSifra(String sifra) {
		// Records the value as the initial one before selecting it.
		setInitialValue(sifra);
		this.setSelectedItem(sifra);
	
	}


}
