/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.DataRow, written from its callers
 * in this tree; not the original library. One row of a DataTable: a value per column name.
 */
package org.jdesktop.dataset;

import java.util.HashMap;
import java.util.Map;

public class DataRow {

    private final DataTable table;
    private final Map<String, Object> values = new HashMap<String, Object>();

    DataRow(DataTable table) {
        this.table = table;
    }

    /** The table this row belongs to. */
    public DataTable getTable() {
        return table;
    }

    /** The value in the named column (null until set). */
    public Object getValue(String columnName) {
        table.checkColumn(columnName);
        return values.get(columnName);
    }

    /** Stores the value and tells the table's listeners that this row changed. */
    public void setValue(String columnName, Object value) {
        table.checkColumn(columnName);
        values.put(columnName, value);
        table.fireRowChanged(this);
    }
}
