/*
 * Drives one NorverioNumericField on the event thread, calling setText and focusLost directly in
 * place of typing and leaving the field. Text, value and border are copied into arrays inside the
 * invokeAndWait task and checked afterwards on the test thread. A checked exception inside the
 * task is rethrown as a RuntimeException.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Amount input: on leaving the field the text is written with the firm's separators and its decimals (more
 * decimals than the field has are rounded), and a value outside the field's range is marked as an error.
 */
class NorverioNumericFieldTest {

    @Test
    void formatsOnLeavingAndMarksOutOfRange() throws Exception {
        RunningMain.start();
        String[] text = new String[2];
        NorverioDFP[] value = new NorverioDFP[2];
        Object[] border = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Minimum 0, maximum 100000, 2 decimal places.
                NorverioNumericField f = new NorverioNumericField(new NorverioDFP("0"), new NorverioDFP("100000"), 2);
                // 1234,5 is typed with a comma decimal, and leaving the field turns it into
                // 1.234,50: a dot for thousands, two decimals.
                f.setText("1234,5", true);
                f.focusLost(null);
                text[0] = f.getText();
                value[0] = f.getValueDFP();
                border[0] = f.getBorder();
                // Three decimals are rounded to two, so 1234,567 becomes 1.234,57 as text and
                // 1234.57 as value.
                f.setText("1234,567", true);
                f.focusLost(null);
                text[1] = f.getText();
                value[1] = f.getValueDFP();
                // 250000 is above the maximum of 100000, so the field takes the shared error
                // border.
                f.setText("250000", true);
                f.focusLost(null);
                border[1] = f.getBorder();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        assertEquals("1.234,50", text[0]);
        assertTrue(value[0].equalDFP(new NorverioDFP("1234.5")), String.valueOf(value[0]));
        assertEquals("1.234,57", text[1]);
        assertTrue(value[1].equalDFP(new NorverioDFP("1234.57")), String.valueOf(value[1]));
        // Both border checks are by identity against the one constant, and the in-range value must
        // not leave it set.
        assertNotSame(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER, border[0]);
        assertSame(NorverioConstants.NORVERIO_COMPONENT_ERROR_BORDER, border[1]);
    }
}
