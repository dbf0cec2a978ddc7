package org.norverio.library;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

/**
 * Gives NorverioComboBox access to the text field of its editor, and keeps the editor's
 * original border (defaultBorder) for restoring after an error border.
 */
class InnerComboBox {

    private final JComboBox comboBox;
    Border defaultBorder;

    InnerComboBox(JComboBox comboBox) {
        this.comboBox = comboBox;
        // The border is taken from the editor present now; with no text editor defaultBorder stays
        // null.
        JTextComponent t = getEditor();
        if (t != null) {
            defaultBorder = t.getBorder();
        }
    }

    /** The text component of the combo's current editor, null when it has none. */
    JTextComponent getEditor() {
        if (comboBox.getEditor() == null) {
            return null;
        }
        Component c = comboBox.getEditor().getEditorComponent();
        // An editor that is not a text component also gives null.
        return c instanceof JTextComponent ? (JTextComponent) c : null;
    }
}
