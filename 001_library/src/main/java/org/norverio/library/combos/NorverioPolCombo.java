/*
 * Non-editable combo listing the display strings of the two PolEnum constants; the selected text
 * is mapped back to a constant, and the background switches between normalBG and a fixed error
 * colour.
 */
package org.norverio.library.combos;

import java.awt.Color;
import java.util.Vector;

import org.norverio.library.NorverioHistoryComboBox;

@SuppressWarnings("serial")
public class NorverioPolCombo extends NorverioHistoryComboBox
{
	protected Color normalBG;
	protected Color errorBG = new Color(208,176,176);
	Vector<String> v = new Vector<String>();

	public NorverioPolCombo()
	{
		setEditable(false);
		for(PolEnum e:PolEnum.values())
		{
			v.add(e.getValue());
		}
		setVectorToModel(v,30);
	}

	public PolEnum getPolEnum()
	{
		// A " " item gives null, and so does any text that is neither display string, through
		// getEnum.
		if(getSelectedItem().toString().equals(" ")) return null;
		else return PolEnum.getEnum(getSelectedItem().toString());
	}

	public void setInitialItemSifra(String sifra)
	{
		setInitialValue(sifra);
		setSelectedItem(sifra);
	}

	public static enum PolEnum
	{
		STATUS_MUSKI("muški"),
		STATUS_ZENSKI("ženski");

		private final String val;

		PolEnum(String val)
		{ this.val = val; }

		public String getValue(){
			return val;
		}

		/**
		 * Exact, case-sensitive match on the display strings, and null or unknown text returns
		 * null.
		 */
		public static PolEnum getEnum(String value)
		{
			if (value == null) return null;
			else if( value.equals("muški") ) return STATUS_MUSKI;
			else if( value.equals("ženski") ) return STATUS_ZENSKI;
			else return null;
		}
	}

	public void setNormalBG()
	{
		this.setBackground(normalBG);
	}

	@Override
	public void setErrorBG()
	{
		this.setBackground(errorBG);
	}
}
