/*
 * Paints read-only cells with a light gray background and leaves the rest of the drawing to the
 * inherited renderer.
 */
package org.norverio.library.jtable.cell;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;

/**
 * 
 * Show non editable database table fields  
 */
public class ACellRendererDisabled extends ACellRendererDefault {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // The background is set before delegating so that the returned component carries it,
        // unless the inherited rendering changes it.
        setBackground(Color.lightGray);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
    }
}
