/*
 * Tests SimpleMatchingFilter in a JXTable on a four-row model, both directly and wrapped in
 * AsynchronousFilter. Table work runs on the Swing thread through invokeAndWait, and results come
 * back through arrays because the lambdas can only capture effectively final locals.
 */
package org.norverio.library.jxfilter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.junit.jupiter.api.Test;

class SimpleMatchingFilterTest {

    private static DefaultTableModel model() {
        return new DefaultTableModel(new Object[][] {
                {"R001", "Vijak M6"}, {"R002", "Matica"}, {"M003", "vijak m8"}, {"A004", "Podloška"}},
                new Object[] {"Šifra", "Naziv"});
    }

    @Test
    void keepsRowsWithTheTextInAnyColumnIgnoringCase() throws Exception {
        final int[] rows = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            JXTable table = new JXTable(model());
            // The surrounding spaces and capitals still match "Vijak M6" and "vijak m8", so 2 rows
            // remain.
            JTextField tf = new JTextField("  VIJAK ");
            SimpleMatchingFilter sm = new SimpleMatchingFilter(tf);
            // changeText is called after every text change, since the test relies on it and not on
            // the field to update the filter.
            sm.changeText();
            table.setFilters(new FilterPipeline(sm));
            rows[0] = table.getRowCount();
            // "003" occurs only in the Šifra of M003, which shows that every column is searched: 1
            // row.
            tf.setText("003");
            sm.changeText();
            rows[1] = table.getRowCount();
        });
        assertEquals(2, rows[0]);
        assertEquals(1, rows[1]);
    }

    @Test
    void asynchronousFilterNarrowsTheRowsWhenTheSearchEnds() throws Exception {
        final JXTable[] table = new JXTable[1];
        SwingUtilities.invokeAndWait(() -> {
            table[0] = new JXTable(model());
            // Only "Matica" contains "ma", so the background filter should leave 1 row.
            SimpleMatchingFilter sm = new SimpleMatchingFilter(new JTextField("ma"));
            sm.changeText();
            table[0].setFilters(new FilterPipeline(new AsynchronousFilter(sm)));
        });
        final int[] n = new int[1];
        long deadline = System.currentTimeMillis() + 5000;
        // The asynchronous filter narrows the rows later, so the count is polled every 20 ms on
        // the Swing thread for up to 5 seconds.
        do {
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> n[0] = table[0].getRowCount());
        } while (n[0] != 1 && System.currentTimeMillis() < deadline);
        assertEquals(1, n[0]);
    }
}
