/*
 * Stand-in for the old SwingX org.jdesktop.swingx.JXCheckBox, written from its callers in this tree;
 * not the original library. No served SwingX version has it; the callers use only JCheckBox's API.
 */
package org.jdesktop.swingx;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class JXCheckBox extends JCheckBox {

    public JXCheckBox() {
        super();
    }

    public JXCheckBox(Icon icon, boolean selected) {
        super(icon, selected);
    }
}
