/*
 * Stand-in for the old SwingX org.jdesktop.swingx.JXComboBox, written from its callers in this tree;
 * not the original library. SwingX 1.0 has no JXComboBox; the callers use only JComboBox's API.
 */
package org.jdesktop.swingx;

import java.util.Vector;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public class JXComboBox<E> extends JComboBox<E> {

    public JXComboBox() {
        super();
    }

    public JXComboBox(ComboBoxModel<E> model) {
        super(model);
    }

    public JXComboBox(E[] items) {
        super(items);
    }

    public JXComboBox(Vector<E> items) {
        super(items);
    }
}
