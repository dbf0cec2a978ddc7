/*
 * Combo for choosing the invoice type. A nested enum's display texts fill the model, and the
 * selected text is mapped back to the enum by exact match. Construction selects the first type and
 * then fires an initFinished property change.
 */
package org.norverio.library.combos;

import javax.swing.DefaultComboBoxModel;

import org.norverio.library.NorverioComboBox;

public class NorverioTipFaktureCombo extends NorverioComboBox {
	
	public enum TipFaktureEnum {
		
		PO_JM		("Po jedinici mere"),
		PO_PJ		("Po potrošačkoj jedinici"),
		PO_JK		("Po jedinici kupca");
		
		private final String val; 
		
		private TipFaktureEnum(String val)
		{
			this.val = val;	
		}

		public String getValue() {
			return val;
		}
		
		/**
		 * Matching is exact and case-sensitive, so null or any unlisted text returns null.
		 */
		public static TipFaktureEnum getEnum(String ime)
		{
			if(ime == null)
				return null;
			if(ime.equals("Po jedinici mere"))
				return PO_JM;
			else if(ime.equals("Po potrošačkoj jedinici"))
				return PO_PJ;
			else if(ime.equals("Po jedinici kupca"))
				return PO_JK;
			
			return null;
		}
		
		/**
		 * Texts come out in enum declaration order, so the model's order follows the enum.
		 */
		public static String[] sValues()
		{
			TipFaktureEnum[] tfEnum = values();
			String[] result = new String[tfEnum.length];
			
			int cnt = 0;
			for(TipFaktureEnum tf : tfEnum)
			{
				result[cnt++] = tf.getValue();
			}
			
			return result;
		}
	}
	
	public NorverioTipFaktureCombo() 
	{
		setModel(new DefaultComboBoxModel(TipFaktureEnum.sValues()));
		init(TipFaktureEnum.PO_JM.getValue());
	}
	
	public void init(String value){
		
		setSelectedItem(value);
		fireInitFinished();
	}
	
	private void fireInitFinished(){
		
		this.firePropertyChange("initFinished", false, true);
	}
}
