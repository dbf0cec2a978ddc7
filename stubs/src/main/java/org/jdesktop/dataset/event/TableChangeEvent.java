/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.event.TableChangeEvent, written
 * from its callers in this tree; not the original library. Its source is the DataTable whose rows
 * changed.
 */
package org.jdesktop.dataset.event;

import java.util.EventObject;

import org.jdesktop.dataset.DataTable;

public class TableChangeEvent extends EventObject {

    public TableChangeEvent(DataTable source) {
        super(source);
    }
}
