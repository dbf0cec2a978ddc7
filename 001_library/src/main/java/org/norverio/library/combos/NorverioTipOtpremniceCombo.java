/*
 * Combo for the delivery-note type, built from a nested enum's display texts, with Sa cenom
 * preselected and an HTML tooltip listing every type. The tooltip text is built on first request,
 * kept in a static field and reused by every later instance. init records the initial value,
 * selects it and fires an initFinished property change.
 */
package org.norverio.library.combos;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.NorverioComboBox;
import org.norverio.library.NorverioToolTipManager;

public class NorverioTipOtpremniceCombo extends NorverioComboBox {
	private static String toolTip = null;
	
	public enum  TipOtpremniceEnum {
		
		BEZ_CENE 		("Bez cene"),
		SA_CENOM 		("Sa cenom"),
		OTPREMNICA_RACUN("Otpremnica račun"),
		PORODICNO_PAKOVANJE("Porodično pakovanje");
		
		
		private final String val; 
		
		private TipOtpremniceEnum(String val)
		{
			this.val = val;	
		}

		public String getValue() {
			return val;
		}
		
		/**
		 * Exact, case-sensitive text match; null or unknown text returns null.
		 */
		public static TipOtpremniceEnum getEnum(String ime)
		{
			if(ime == null)
				return null;
			
			if(ime.equals("Sa cenom"))
				return SA_CENOM;
			else if(ime.equals("Bez cene"))
				return BEZ_CENE;
			else if(ime.equals("Otpremnica račun"))
				return OTPREMNICA_RACUN;
			else if(ime.equals("Porodično pakovanje"))
				return PORODICNO_PAKOVANJE;
			
			return null;
		}
		
		public static String[] sValues()
		{
			TipOtpremniceEnum[] toEnum = values();
			String[] result = new String[toEnum.length];
			
			int cnt = 0;
			for(TipOtpremniceEnum tf : toEnum)
			{
				result[cnt++] = tf.getValue();
			}
			
			return result;
		}
	}
	
	public static String getToolTip()
	{
		// Built only once; later calls and later instances get the cached string.
		if(toolTip == null)
		{
			StringBuffer toolTipText = new StringBuffer();
			toolTipText.append("<html><b>Tip otpremnice:</b><ul>");
			
			for(TipOtpremniceEnum e : TipOtpremniceEnum.values())
			{
				// Each type becomes one list item, in declaration order.
				toolTipText.append("<li>" + e.getValue() + "</li>");
			}
			
			toolTipText.append("</ul></html");
			toolTip = toolTipText.toString();
		}
		
		return toolTip;
	}
	
	
	Vector<String> v = new Vector<String>(0);
	public NorverioTipOtpremniceCombo()
	{
		setModel(new DefaultComboBoxModel(TipOtpremniceEnum.sValues()));
		
		// Sa cenom is selected even though Bez cene is first in the model.
		init(TipOtpremniceEnum.SA_CENOM.getValue());
		
		new NorverioToolTipManager(this).setToolTipText(getToolTip());
	}
	
	public void init(String value) {
		initialValue = value;
		
		this.setSelectedItem(initialValue);

		fireInitFinished();
	}
	
	private void fireInitFinished(){
		
		this.firePropertyChange("initFinished", false, true);
	}

}
