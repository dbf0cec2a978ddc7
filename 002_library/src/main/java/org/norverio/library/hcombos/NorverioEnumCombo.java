/*
 * Fills a plain combo box with the getValue() results of an enum's constants, optionally preceded
 * by a blank row, and selects rows by enum ordinal.
 */
package org.norverio.library.hcombos;

import java.lang.reflect.Method;

import javax.swing.JComboBox;

public class NorverioEnumCombo extends JComboBox{
	public void init(Class<?> enumClass, boolean prazno){
		Object[] elementi =  enumClass.getEnumConstants();		
		if(elementi!=null){
			try {				
				if(prazno){
					addItem("");
				}				
				
				for(Object el:elementi){					
					Method m = enumClass.getMethod("getValue", enumClass.getClasses());					
					Object enumValue = m.invoke(el);					
					this.addItem(enumValue.toString());					
				}
			} catch (Exception e) {
				// A reflection failure, or a class with no enum constants, leaves a single blank
				// row.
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
		// Example: three constants plus a blank row give four items, so ordinal 2 selects index 3.
		int pomak = this.getItemCount() > item.getDeclaringClass().getEnumConstants().length ? 1 : 0;
		this.setSelectedIndex(item.ordinal() + pomak);
	}
	
	public void clearCombo(){
		this.removeAllItems();
	}
}
