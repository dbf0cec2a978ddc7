/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.DataRelation, written from its
 * callers in this tree; not the original library. Links a parent column to a child column: a parent
 * row's children are the child table's rows holding an equal value.
 */
package org.jdesktop.dataset;

import java.util.ArrayList;
import java.util.List;

public class DataRelation {

    private final String name;
    private final DataColumn parentColumn;
    private final DataColumn childColumn;

    DataRelation(String name, DataColumn parentColumn, DataColumn childColumn) {
        this.name = name;
        this.parentColumn = parentColumn;
        this.childColumn = childColumn;
    }

    public String getName() {
        return name;
    }

    public DataTable getChildTable() {
        return childColumn.getTable();
    }

    /** The child rows of parent, in child-table order. */
    public List<DataRow> getRows(DataRow parent) {
        Object key = parent.getValue(parentColumn.getName());
        List<DataRow> rows = new ArrayList<DataRow>();
        DataTable child = getChildTable();
        for (int i = 0; i < child.getRowCount(); i++) {
            DataRow row = child.getRow(i);
            Object value = row.getValue(childColumn.getName());
            if (key == null ? value == null : key.equals(value)) {
                rows.add(row);
            }
        }
        return rows;
    }
}
