/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.event.RowChangeEvent, written
 * from its callers in this tree; not the original library. Its source is the DataRow whose value was
 * set.
 */
package org.jdesktop.dataset.event;

import java.util.EventObject;

import org.jdesktop.dataset.DataRow;

public class RowChangeEvent extends EventObject {

    private final int rowIndex;

    public RowChangeEvent(DataRow source, int rowIndex) {
        super(source);
        this.rowIndex = rowIndex;
    }

    /** Position of the row in its table when the value was set. */
    public int getRowIndex() {
        return rowIndex;
    }
}
