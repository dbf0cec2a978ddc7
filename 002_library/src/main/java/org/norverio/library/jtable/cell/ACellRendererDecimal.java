/*
 * Renders numeric cells right-aligned. The value is converted to NorverioDFP and formatted with a
 * two-decimal grouped pattern before the inherited rendering draws it.
 */
package org.norverio.library.jtable.cell;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioPrintSupport;

/**
 * 
 * Configuration for numbers columns   
 */
public class ACellRendererDecimal extends ACellRendererDefault {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col) {
        // Setting the alignment on each call keeps it right-aligned even if shared renderer state
        // was changed elsewhere.
        setHorizontalAlignment(JLabel.RIGHT);
        Object formated_value = null;
        try {
            // The value is converted first, so a value whose conversion throws also ends up in the
            // catch block.
            formated_value = NorverioPrintSupport.picture(getDFP(value), NorverioPrintSupport.FORMATS.DECIMAL_NUMBER, "###,##0.00");
        } catch (Exception ex) {
            // On any failure, the raw value is shown unformatted and the error is logged, so a bad
            // cell never stops the table from painting.
            formated_value = value;
            AL.logException(ex);
        }
        // The formatted text, not the original value, goes to the inherited rendering.
        Component c = super.getTableCellRendererComponent(table, formated_value, isSelected, hasFocus, row, col);
        return c;
    }

    private NorverioDFP getDFP(Object value) {
        // Null shows as NorverioDFP.NULA. A Long uses the numeric constructor; any other type goes
        // through its string form.
        if (value == null) {
            return NorverioDFP.NULA;
        }
        if (value instanceof NorverioDFP) {
            return (NorverioDFP) value;
        }
        if (value instanceof Long) {
            return new NorverioDFP(((Long) value).longValue());
        }
        return new NorverioDFP(value.toString());
    }
}
