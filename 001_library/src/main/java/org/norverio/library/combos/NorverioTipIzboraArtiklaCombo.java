/*
 * Non-editable combo that lists every item-selection type's text with no blank entry. It converts
 * between the selected text and the enum in both directions.
 */
package org.norverio.library.combos;

import java.util.Vector;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.ArtikliTable.TipIzboraArtiklaEnum;

public class NorverioTipIzboraArtiklaCombo extends NorverioHistoryComboBox
{
	Vector<String> items=new Vector<String>();
	public NorverioTipIzboraArtiklaCombo()
	{
		setEditable(false);
		for(TipIzboraArtiklaEnum e : TipIzboraArtiklaEnum.values())
		{
			items.add(e.getValue());
			
		}
		setVectorToModel(items, 10);
	}
	public TipIzboraArtiklaEnum getTipIzboraEnum()
	{
		return TipIzboraArtiklaEnum.getEnum(getSelectedItem().toString());
	}
	public void setTipIzboraEnum(TipIzboraArtiklaEnum tip)
	{
		// A null argument throws here, before the selection changes.
		setSelectedItem(tip.getValue());
	}
}
