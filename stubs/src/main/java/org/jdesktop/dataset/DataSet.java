/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.DataSet, written from its callers
 * in this tree; not the original library. A named collection of in-memory tables and the relations
 * between them.
 */
package org.jdesktop.dataset;

import java.util.ArrayList;
import java.util.List;

public class DataSet {

    private final List<DataTable> tables = new ArrayList<DataTable>();
    private final List<DataRelation> relations = new ArrayList<DataRelation>();

    /** A new empty table in this data set, named "DataTable" plus a running number until renamed. */
    public DataTable createTable() {
        DataTable table = new DataTable(this, "DataTable" + (tables.size() + 1));
        tables.add(table);
        return table;
    }

    /** A relation named name: child rows are those whose childColumn equals the parent's parentColumn. */
    public DataRelation createRelation(String name, DataColumn parentColumn, DataColumn childColumn) {
        DataRelation relation = new DataRelation(name, parentColumn, childColumn);
        relations.add(relation);
        return relation;
    }

    /** The table or relation with that (current) name, or null. */
    public Object getElement(String name) {
        for (DataTable t : tables) {
            if (t.getName().equals(name)) {
                return t;
            }
        }
        for (DataRelation r : relations) {
            if (r.getName().equals(name)) {
                return r;
            }
        }
        return null;
    }
}
