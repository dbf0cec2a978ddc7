/*
 * Provides a non-editable combo box listing the display values of NorverioKategorijaTroskaEnum,
 * always excluding NIJE_TROSAK, and converts the selection to and from enum constants.
 */
package org.norverio.library.combos;

import java.util.Vector;

import javax.swing.JComponent;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioKategorijaTroskaEnum;

public class NorverioKategorijaTroskaCombo extends NorverioHistoryComboBox{

	Vector<String> items = new Vector<String>();
	protected Object initialValue1 = null;
	protected JComponent field;
	private boolean ino = false;

	/**
	 * Lists every category except NIJE_TROSAK, domestic and INO alike.
	 */
	public NorverioKategorijaTroskaCombo() {
		
		setEditable(false);
		setItemsOnly(true);
		for(NorverioKategorijaTroskaEnum tip : NorverioKategorijaTroskaEnum.values())
			if(tip!=NorverioKategorijaTroskaEnum.NIJE_TROSAK)
				items.add(tip.getValue());
		setVectorToModel(items	, 10);
		field = this;
	}
	
	/**
	 * Both branches sit under the NIJE_TROSAK check, and the else pairs with the ino test. With
	 * ino true the five listed domestic categories are left out; with ino false the four INO_
	 * categories are left out.
	 */
	public NorverioKategorijaTroskaCombo(boolean ino) {
		this.ino = ino;
		setEditable(false);
		setItemsOnly(true);
		for(NorverioKategorijaTroskaEnum tip : NorverioKategorijaTroskaEnum.values())
			if(tip!=NorverioKategorijaTroskaEnum.NIJE_TROSAK)
				if(	ino							&& 
						tip!=NorverioKategorijaTroskaEnum.DRUGI_POREZ		&&
						tip!=NorverioKategorijaTroskaEnum.DRUGI_TROSKOVI	&& 
						tip!=NorverioKategorijaTroskaEnum.KURSNE_RAZLIKE	&&
						tip!=NorverioKategorijaTroskaEnum.MANIPULATIVNI_TROSKOVI &&
						tip!=NorverioKategorijaTroskaEnum.TRANSPORT 
					  )
					items.add(tip.getValue());
		else if (!ino && 	tip!=NorverioKategorijaTroskaEnum.INO_MANIPULATIVNI &&
							tip!=NorverioKategorijaTroskaEnum.INO_DRUGI		 &&
							tip!=NorverioKategorijaTroskaEnum.INO_TRANSPORT	 &&
							tip!=NorverioKategorijaTroskaEnum.INO_SPEDICIJA) 
			items.add(tip.getValue());
		setVectorToModel(items	, 10);
		field = this;
	}
	/**
	 * Stores the value in the inherited initialValue field and selects it. The argument must not
	 * be null, since toString is called on it.
	 */
	public void setInitalValue(String initialValue1)
	{
		this.initialValue = initialValue1;
		setSelectedItem(initialValue1.toString());
	}
	
	/**
	 * Maps the selected display text back to its constant through getEnum.
	 */
	public NorverioKategorijaTroskaEnum getTipIzboraEnum()
	{
		return NorverioKategorijaTroskaEnum.getEnum(this.getSelectedItem().toString());
	}
	
	public void setTipIzboraEnum(NorverioKategorijaTroskaEnum tip)
	{
		this.setSelectedItem(tip.getValue());
	}
}
