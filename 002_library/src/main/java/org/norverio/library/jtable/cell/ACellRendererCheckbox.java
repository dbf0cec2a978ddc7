/*
 * Renders a cell as a centered checkbox that is ticked only when the value reads as true. It
 * builds a new component on every call.
 */
package org.norverio.library.jtable.cell;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * 
 * Show boolean values in JTable as checkbox 
 */
public class ACellRendererCheckbox extends ACellRendererDefault {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // Null becomes the text "null" and anything other than a case-insensitive "true" gives
        // false. The selection and focus flags are not used here.
        boolean marked = Boolean.valueOf(
                String.valueOf(value));
        JCheckBox rendererComponent = new JCheckBox();
        rendererComponent.setHorizontalAlignment(JLabel.CENTER);
        if (marked) {
            rendererComponent.setSelected(true);
        }
        return rendererComponent;
    }
}
