/*
 * Non-editable, items-only combo that fills its model from the shared posting-type enum. It skips
 * types whose text is empty, and converts between the selected text and the enum in both
 * directions.
 */
package org.norverio.library.combos;

import java.util.Vector;

import javax.swing.JComponent;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.NorverioKnjizenjaEnum.TipoviKnjizenjaEnum;

public class NorverioTipKnjizenjaCombo extends NorverioHistoryComboBox{
	
	Vector<String> items=new Vector<String>();
	protected Object initialValue1 = null;
	
	public NorverioTipKnjizenjaCombo()
	{
		setEditable(false);
		setItemsOnly(true);
		for(TipoviKnjizenjaEnum e : TipoviKnjizenjaEnum.values())
		{
			// A type with empty text is never added, so it can never be selected or returned by
			// getTipIzboraEnum.
			if(e != null && !e.getValue().equals(""))
				items.add(e.getValue());
		}
		setVectorToModel(items, 11 );
		
		field=this;
	}
	/**
	 * Sets the inherited initialValue before selecting it; a null value throws at toString.
	 */
	public void setInitalValue(String value){
		initialValue = value;
		this.setSelectedItem(value.toString());
	}
	
	public TipoviKnjizenjaEnum getTipIzboraEnum()
	{
		return NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.getEnum(getSelectedItem().toString());
		
	}
	public void setTipIzboraEnum(TipoviKnjizenjaEnum tip)
	{
		setSelectedItem(tip.getValue());
	}
	protected JComponent field;
}
