/*
 * Stand-in for the SwingLabs data-set API interface org.jdesktop.dataset.event.DataTableListener,
 * written from its callers in this tree; not the original library.
 */
package org.jdesktop.dataset.event;

import java.util.EventListener;

public interface DataTableListener extends EventListener {

    /** Rows were appended, discarded or cleared. */
    void tableChanged(TableChangeEvent evt);

    /** A value of one row was set. */
    void rowChanged(RowChangeEvent evt);
}
