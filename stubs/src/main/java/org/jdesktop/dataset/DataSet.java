/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.DataSet, written from its callers
 * in this tree; not the original library. A collection of in-memory tables.
 */
package org.jdesktop.dataset;

import java.util.ArrayList;
import java.util.List;

public class DataSet {

    private final List<DataTable> tables = new ArrayList<DataTable>();

    /** A new empty table in this data set, named "DataTable" plus a running number until renamed. */
    public DataTable createTable() {
        DataTable table = new DataTable(this, "DataTable" + (tables.size() + 1));
        tables.add(table);
        return table;
    }

    /** The table with that (current) name, or null. */
    public Object getElement(String name) {
        for (DataTable t : tables) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        return null;
    }
}
