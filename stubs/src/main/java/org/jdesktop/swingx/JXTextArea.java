/*
 * Stand-in for the old SwingX org.jdesktop.swingx.JXTextArea, written from its callers in this tree;
 * not the original library. SwingX 1.0 has no JXTextArea; the callers use only JTextArea's API.
 */
package org.jdesktop.swingx;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class JXTextArea extends JTextArea {

    /** A null document makes a plain one; null text leaves it empty. */
    public JXTextArea(Document doc, String text, int rows, int columns) {
        super(doc, text, rows, columns);
    }
}
