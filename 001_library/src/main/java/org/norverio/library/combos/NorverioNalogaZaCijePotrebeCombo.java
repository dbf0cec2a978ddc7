/*
 * Offers the values of the domestic order ZaKogaEnum as a fixed list and converts the chosen text
 * back to either the domestic or the foreign order enum through their getEnum lookups. The value
 * given to setInitalValue is the baseline for change tracking: on focus loss the combo withdraws
 * its change from the enclosing panel when the selection equals it, otherwise reports the new
 * selection. In both cases it then fires the panel's OK button.
 */
package org.norverio.library.combos;

import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.JComponent;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioPanel;
import org.norverio.library.entiteti.Dni_domaci_nalog_nabavkaTable;
import org.norverio.library.entiteti.Ini_inostrani_nalog_nabavkaTable;

/**
 * Non-editable combo of the ZaKogaEnum values; on focus loss it reports its value to the nearest
 * enclosing NorverioPanel.
 */
public class NorverioNalogaZaCijePotrebeCombo extends NorverioHistoryComboBox implements FocusListener 
{
	
	Vector<String> items = new Vector<String>();
	protected Object initialValue1 = null;
	
	protected JComponent field;

	public NorverioNalogaZaCijePotrebeCombo() {
		setEditable(false);
		// Items follow the declaration order of the enum, each shown by its getValue text.
		for (Dni_domaci_nalog_nabavkaTable.ZaKogaEnum e : Dni_domaci_nalog_nabavkaTable.ZaKogaEnum.values()) {
			items.add(e.getValue());
		}
		setVectorToModel(items, 10);
		// The constructor points field at the combo itself, and focusLost casts it back to this
		// type before reading the selection.
		this.field = this;
	}

	public void setInitalValue(String value)
	{
		initialValue = value;
		setSelectedItem(value.toString());
	}
	
	public Dni_domaci_nalog_nabavkaTable.ZaKogaEnum getTipIzboraEnum() 
	{
		return Dni_domaci_nalog_nabavkaTable.ZaKogaEnum.getEnum(this.getSelectedItem().toString());
	}
	
	public Ini_inostrani_nalog_nabavkaTable.ZaKogaEnum getTipIzboraEnumZaInostrane() 
	{
		return Ini_inostrani_nalog_nabavkaTable.ZaKogaEnum.getEnum(this.getSelectedItem().toString());
	}
	
	public void setTipIzboraEnum(Dni_domaci_nalog_nabavkaTable.ZaKogaEnum tip) 
	{
		setSelectedItem(tip.getValue());
	}

	@Override
	public void focusGained(final FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent focusEvent)
	{
		NorverioNalogaZaCijePotrebeCombo ft = (NorverioNalogaZaCijePotrebeCombo)field;
		// setovati value da se snima
		Container c = field.getParent();
		// Walks up the parent chain to the first NorverioPanel; with none, nothing is reported.
		while (c != null)
		{
			if (!(c instanceof NorverioPanel))
			{
				c = c.getParent();
				continue;
			}
			
			NorverioPanel p = (NorverioPanel)c;
			// An unchanged selection removes any pending change for this field instead of
			// reporting it; with no initial value set, any selection counts as changed.
			if (ft.getSelectedItem().equals(ft.initialValue))
			{
				p.removeValueChanged(field);
			} else
			{
				p.valueChanged(field, ft.getSelectedItem());
			}
			p.fireOKButton(); // pokreni OK button
			break;
		}
	}
}
