/*
 * Lists the constants of NorverioConstants.PionirOgranciKlasifikacija as "value - name", with
 * either a leading label row or a trailing blank row, and selects rows by ordinal.
 */
package org.norverio.library.hcombos;

import javax.swing.JComboBox;

import org.norverio.library.NorverioConstants;

public class NorverioEnumValueKeyCombo extends JComboBox{
	
	private int pomak = 0;
	
	public void init(Class<?> enumClass, boolean prazno, String prviRed){
		Object[] elementi =  enumClass.getEnumConstants();		
		if(elementi!=null){
			
			// Only the leading row shifts indexes, because the blank row goes last; example:
			// prviRed plus two constants puts ordinal 1 at index 2.
			if(!prviRed.isEmpty() && !prazno){ //Dodatni prvi red ako nije trazen prazan red
				addItem(prviRed);
				pomak = 1;
			}
			
			try {								
				for(Object el:elementi){					
					// Constants of any other enum fail this cast, and the catch resets the combo
					// to one blank row.
					NorverioConstants.PionirOgranciKlasifikacija e = (NorverioConstants.PionirOgranciKlasifikacija)el;
					
					addItem(e.getValue() + " - " + el.toString());														
				}
				
				if(prazno){
					addItem("");
				}
			} catch (Exception e) {
				this.removeAllItems();
				this.addItem("");				
			}			
		}else{
			this.removeAllItems();
			this.addItem("");			
		}
	}
	
	public String getSelectedValue(){
		return (String) super.getSelectedItem();
	}
	
	public void setValue(Enum item){
		this.setSelectedIndex(item.ordinal() + pomak);
	}
}
