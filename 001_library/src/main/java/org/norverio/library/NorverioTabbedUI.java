/*
 * Tab painting that draws the selected tab's border in blue with a 3-pixel stroke and leaves other
 * tabs to the default look.
 */
package org.norverio.library;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import javax.swing.plaf.basic.BasicTabbedPaneUI;

public class NorverioTabbedUI extends BasicTabbedPaneUI {

    public static final Color COLOR_TAB_BORDER = Color.BLUE;
    public static final BasicStroke DEBLJINA_BORDERA = new BasicStroke(3);

    @Override
    protected void paintTabBorder(Graphics g, int tabPlacement,
                                  int tabIndex, int x, int y, int w, int h, boolean isSelected) {
	if (isSelected) {
	    g.setColor(COLOR_TAB_BORDER);
	    Stroke oldStroke = ((Graphics2D) g).getStroke();
	    ((Graphics2D) g).setStroke(DEBLJINA_BORDERA);
	    Color oldShadow = shadow;
	    Color oldDarkShadow = darkShadow;
	    Color oldLightHighlight = lightHighlight;

	    // The base painter draws the border with these three inherited colours. They are switched
	    // to blue for this one call only, and restoring them afterwards keeps the later,
	    // unselected tabs in their normal colours.
	    shadow = darkShadow = lightHighlight = COLOR_TAB_BORDER;

	    super.paintTabBorder(g, tabPlacement, tabIndex, x, y, w, h, isSelected);

	    shadow = oldShadow;
	    darkShadow = oldDarkShadow;
	    lightHighlight = oldLightHighlight;
	    ((Graphics2D) g).setStroke(oldStroke);
	} else {
	    super.paintTabBorder(g, tabPlacement, tabIndex, x, y, w, h, isSelected);
	}
    }
}
