/*
 * Table cell renderer that draws each cell's content horizontally centered and otherwise acts as
 * the default renderer.
 */
package org.norverio.library;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class NorverioCenterTableRenderer extends DefaultTableCellRenderer {

    public NorverioCenterTableRenderer() {
        this.setHorizontalAlignment(SwingConstants.CENTER);
    }
}
