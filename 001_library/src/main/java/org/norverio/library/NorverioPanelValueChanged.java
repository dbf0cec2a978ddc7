/*
 * Declares one callback for a component's new value and one for removing a component.
 */
package org.norverio.library;

import java.awt.Component;

public interface NorverioPanelValueChanged {
	
	public abstract void valueChanged(Component comp, Object obj);
	 
    public abstract void removeValueChanged(Component comp);
    
}
