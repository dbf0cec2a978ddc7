/*
 * Addon that shows a translator dialog. One NorverioTranslatorPanel is kept in a static field. The
 * first execute creates it, and all instances share it. Each call makes its dialog visible again,
 * so the same panel is reused rather than rebuilt.
 */
package org.norverio.library.addons;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.translator.NorverioTranslatorPanel;

public class NorverioAddonGooglePrevodilac implements NorverioAddon {
	
	private static NorverioTranslatorPanel at = null;
		
	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#getTitle()
	 */	
	public String getTitle() {
		return "Google prevodilac";
	}
	
	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#getIcon()
	 */
	public ImageIcon getIcon(){
		return new ImageIcon(AL.getLibraryImageIconFromJar("Google.gif"));
	}

	/* (non-Javadoc)
	 * @see org.norverio.library.addons.NorverioAddon#execute()
	 */
	public void execute(Object ... objekti) {
		if (at == null) at = new NorverioTranslatorPanel();
		at.getDialog().setVisible(true);
	}

 }
