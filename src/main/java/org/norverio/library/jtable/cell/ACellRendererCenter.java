package org.norverio.library.jtable.cell;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Shows the value centred in the cell (ACell.ACR_CENTER; ACell finds it by name).
 */
public class ACellRendererCenter extends ACellRendererDefault {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // Set on every call, before the label is filled, because one renderer label draws every
        // cell of its columns.
        setHorizontalAlignment(JLabel.CENTER);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
    }
}
