/*
 * Addon that opens one calculator window and toggles it. The static calc field holds a single
 * NorverioCalculator that every instance of the addon shares. The first execute creates and shows
 * it, and each later call flips whether it is visible.
 */
package org.norverio.library.addons;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioCalculator;

public class NorverioAddonCalculator implements NorverioAddon {

	private static NorverioCalculator calc;
	
	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#getTitle()
	 */
	public String getTitle() {
		return "Kalkulator";
	}
	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#getIcon()
	 */
	public ImageIcon getIcon(){
		return new ImageIcon(AL.getLibraryImageIconFromJar("calculator.gif"));
	}
	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#execute()
	 */
	public void execute(Object ... objekti) {
		if (calc != null){
			if (calc.isVisible()) calc.setVisible(false);
			else calc.setVisible(true);
		} else{
			calc = new NorverioCalculator();
			calc.setVisible(true);
		}
	}
	
 }
