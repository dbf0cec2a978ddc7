/*
 * Combo for the exchange-rate type with five fixed entries, with the selling rate preselected.
 * init rebuilds the model from the vector and turns on infix dropdown completion. It then either
 * clears the text and selection for null or records and selects the value, and finally fires
 * initFinished.
 */
package org.norverio.library.combos;

import java.util.Vector;

import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.entiteti.Kursna_listaTable.TipKursaEnum;

public class NorverioTipKursaCombo extends NorverioHistoryComboBox{

	
	Vector<String> v=new Vector<String>(0);
	public NorverioTipKursaCombo()
	{
		v.add(TipKursaEnum.KURS_TIP_KUPOVNI.getValue());
		v.add(TipKursaEnum.KURS_TIP_PRODAJNI.getValue());
		v.add(TipKursaEnum.KURS_TIP_SREDNJI.getValue());
		v.add(TipKursaEnum.KURS_TIP_KUPOVNI_EFEKTIVA.getValue());
		v.add(TipKursaEnum.KURS_TIP_PRODAJNI_EFEKTIVA.getValue());
		
		init(TipKursaEnum.KURS_TIP_PRODAJNI.getValue());
	}
	
	

	public void init(String value) {
		initialValue = value;
		setVectorToModel(v, 30 );
		this.setCompletionMode("Automatic Dropdown Infix");
		// With null, the text is emptied and the index set to -1, so nothing is selected.
		if(initialValue == null)
		{
			this.setText("");
			this.setSelectedIndex(-1);
		}else{
			this.setInitialValue(initialValue);
			this.setSelectedItem(initialValue);
		}

		fireInitFinished();
	}
	
	private void fireInitFinished(){
		
		this.firePropertyChange("initFinished", false, true);
	}

}
