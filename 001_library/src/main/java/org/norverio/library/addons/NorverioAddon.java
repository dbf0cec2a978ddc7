package org.norverio.library.addons;

import javax.swing.ImageIcon;

public interface NorverioAddon {
	
	/**
	* Returns the title of the addon.
	*/
	public abstract String getTitle();

	/**
	* Returns the icon of the addon.
	*/
	public abstract ImageIcon getIcon();

	/**
	* Executes the functionality of the addon.
	*/
	public abstract void execute(Object ... objekti);

}
