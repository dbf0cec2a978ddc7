/*
 * Combo for the discount type with two entries taken from a nested enum, with Bez rabata
 * preselected. init records the initial value, selects it and fires an initFinished property
 * change from false to true.
 */
package org.norverio.library.combos;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.NorverioComboBox;

public class NorverioTipRabataCombo extends NorverioComboBox {
	
	public enum TipRabataEnum {
		
		BEZ_RABATA		("Bez rabata"),
		SA_RABATOM		("Sa rabatom");
		
		private final String val; 
		
		private TipRabataEnum(String val)
		{
			this.val = val;	
		}

		public String getValue() {
			return val;
		}
		
		/**
		 * Only the two exact texts match; null or any other text returns null.
		 */
		public static TipRabataEnum getEnum(String ime)
		{
			if(ime == null)
				return null;
			if(ime.equals("Bez rabata"))
				return BEZ_RABATA;
			else if(ime.equals("Sa rabatom"))
				return SA_RABATOM;
			
			return null;
		}
		
		/**
		 * Fills the model in declaration order, so Bez rabata is index 0 and Sa rabatom index 1.
		 */
		public static String[] sValues()
		{
			TipRabataEnum[] trEnum = values();
			String[] result = new String[trEnum.length];
			
			int cnt = 0;
			for(TipRabataEnum tf : trEnum)
			{
				result[cnt++] = tf.getValue();
			}
			
			return result;
		}
	}
	
	public NorverioTipRabataCombo() 
	{
		setModel(new DefaultComboBoxModel(TipRabataEnum.sValues()));
		init(TipRabataEnum.BEZ_RABATA.getValue());
	}
	
	public void init(String value){
		initialValue = value;
		setSelectedItem(initialValue);
		fireInitFinished();
	}
	
	private void fireInitFinished(){
		this.firePropertyChange("initFinished", false, true);
	}

}
