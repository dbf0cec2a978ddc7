package org.norverio.library;

/**
 * Check and completion steps for an NorverioPanel.
 */
public interface NorverioPanelVerify {
	
	public abstract void init(String type, NorverioPanel obj);
	
	/**
	 * Returns whether the panel's current input is acceptable.
	 */
	public abstract boolean isOK();
	
	/**
	 * Returns whether finishing succeeded.
	 */
	public abstract boolean finish();
}
