/*
 * Stand-in for the old SwingX org.jdesktop.swingx.JXSpinner, written from its callers in this tree;
 * not the original library. No served SwingX version has it; the callers use only JSpinner's API.
 */
package org.jdesktop.swingx;

import javax.swing.JSpinner;
import javax.swing.SpinnerModel;

public class JXSpinner extends JSpinner {

    public JXSpinner() {
        super();
    }

    public JXSpinner(SpinnerModel model) {
        super(model);
    }
}
