package org.norverio.library;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JOptionPane;

/**
 * Klasa koja centralizuje ponasanje komponenti koje su izmenjene ili extend-ovane
 */
class GUIHelper {	

	//------------------------------------------------------------------------
	
	/** Prikazuje popup sa listom predloga za NorverioHistoryComboBox.
	 */
	public static void showPopupMenu(CompletionPopup jpm,Component source,
		    int x, int y,NorverioHistoryComboBox cb) {
		
		// Returns without showing anything when the combo is absent or not on screen, because the
		// screen position needed below cannot be taken then.
		if (cb==null || !cb.isShowing() || !cb.isVisible()){
			System.out.println("showPopupMenu return");
			return;
		}
		
		Point origin = null;
		try{
			// getLocationOnScreen throws IllegalComponentStateException when the source is not
			// showing; the error is logged and the popup is skipped.
			origin = source.getLocationOnScreen();
		}catch(IllegalComponentStateException ex){
		   AL.logException(ex,"NorverioHistoryComboBox pravi problem-jos nisam utvrdio razlog",JOptionPane.ERROR_MESSAGE,false);	
		   return;
		}	
		Dimension dimpref = cb.getSize();
		Dimension dList = jpm.panel.getPreferredSize();
		// The popup is made tall enough for 16 rows of the combo's own height, e.g. a 20 px combo
		// gives 320 px.
		dimpref.height= dimpref.height*16;//visina za 16 elemenata u listi
		// Widening to the list's preferred width happens only when the combo allows it and the
		// list is wider.
		if (cb.getWider() && dList.width>dimpref.width)dimpref.width = dList.width;
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		if (dimpref.width>screen.width){
			dimpref.width=screen.width-20;
		}
		
		if (dimpref.height > screen.height){
			dimpref.height = screen.height-10;		
		}
		
		jpm.setPopupSize(dimpref.width, dimpref.height);

		//ako popup ne staje na ekran ispod komponente, prikazi ga iznad nje
		Rectangle r = new Rectangle(0,0,screen.width,screen.height);
		int height = jpm.getPreferredSize().height;
		// If the popup's bottom edge would fall below the screen, y becomes minus its height so it
		// opens above the source.
		if (!r.contains(x,origin.y+height+y)) {
			 y=-height;
		} else {
		     origin.translate(x, y);
		 }
		jpm.show(source, x, y);
		//oznaci u listi trenutno izabranu stavku
		String sel = (String)cb.getSelectedItem();
		// Preselects the current value in the list, then clears the combo selection; an item not
		// in the model yields index -1.
		if (sel!=null && !sel.isEmpty()){
			DefaultCompletionModel m = (DefaultCompletionModel)jpm.list.getModel();
			int indx = m.getIndexOf(sel);
			jpm.list.setSelectedIndex(indx);
			jpm.list.ensureIndexIsVisible(indx);
			cb.setSelectedItem(null);
		}		
	}
}
