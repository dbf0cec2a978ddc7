package org.jdesktop.swingx.decorator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Component;

import javax.swing.table.DefaultTableModel;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.Test;

/** Stand-in ConditionalHighlighter: colours only the highlight column, and only where test() passes. */
class ConditionalHighlighterTest {

    @Test
    void coloursHighlightColumnOfRowsPassingTheTest() {
        JXTable table = new JXTable(new DefaultTableModel(new Object[][] {{"a", -3}, {"b", 4}}, new Object[] {"name", "value"}));
        table.setHighlighters(new ConditionalHighlighter(null, Color.RED, 1, 1) {
            protected boolean test(ComponentAdapter adapter) {
                return ((Integer) adapter.getFilteredValueAt(adapter.row, testColumn)) < 0;
            }
        });

        assertEquals(Color.RED, foreground(table, 0, 1));
        assertNotEquals(Color.RED, foreground(table, 0, 0));
        assertNotEquals(Color.RED, foreground(table, 1, 1));

        // The column is matched by model index, so moving it keeps the colour on the value column.
        table.moveColumn(1, 0);
        assertEquals(Color.RED, foreground(table, 0, 0));
        assertNotEquals(Color.RED, foreground(table, 0, 1));
    }

    private static Color foreground(JXTable table, int row, int column) {
        Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
        return c.getForeground();
    }
}
