/*
 * Offers the non-empty values of DokumentaEnum in a non-editable, items-only combo box and
 * converts the selected text back to its enum constant.
 */
package org.norverio.library.combos;

import java.util.Vector;

import javax.swing.JComponent;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioKnjizenjaEnum.DokumentaEnum;

public class NorverioKnjizenjeEnumCombo extends NorverioHistoryComboBox {

	Vector<String> items = new Vector<String>();

	protected Object initialValue1 = null;
	protected JComponent field;
	
	public NorverioKnjizenjeEnumCombo() {
		this.setEditable(false);
		this.setItemsOnly(true);
		// Constants whose value is empty get no item.
		for (DokumentaEnum e : DokumentaEnum.values()) {
			if (e != null
					&& !e.getValue().equals(""))
				items.add(e.getValue());
		}
		setVectorToModel(items, 11);
		field = this;

	}

	/**
	 * Stores val in the inherited initialValue field, not initialValue1, then selects it.
	 */
	public void setInitalValue(String val) {
		initialValue = val;
		setSelectedItem(val.toString());
	}

	/**
	 * Maps the selected text back through DokumentaEnum.getEnum; expects an item to be selected.
	 */
	public DokumentaEnum getTipIzboraEnum() {
		return DokumentaEnum.getEnum(getSelectedItem().toString());
	}
	
	public void setTipIzboraEnum(DokumentaEnum tip) {
		setSelectedItem(tip.getValue());
	}	
}
