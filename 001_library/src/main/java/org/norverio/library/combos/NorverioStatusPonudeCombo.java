/*
 * Non-editable combo that lists a blank entry and then the display text of each offer status, and
 * maps the selected text back to that status.
 */
package org.norverio.library.combos;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Dpo_ponuda_domacim_kupcimaTable.StatusPonudeEnum;

public class NorverioStatusPonudeCombo extends NorverioHistoryComboBox{

	
	
	public NorverioStatusPonudeCombo()
	{
		setEditable(false);
		addItem(" ");
		for(StatusPonudeEnum e : StatusPonudeEnum.values())
			addItem(e.getValue());
	}
	
	
	public StatusPonudeEnum getPripadnostEnum()
	{
		// The blank first item means no status and gives null rather than an enum lookup.
		if(getSelectedItem().toString().equals(" "))
			return null;
		return StatusPonudeEnum.getEnum(getSelectedItem().toString());
	}

}
