/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.DataColumn, written from its
 * callers in this tree; not the original library. A named, typed column of a DataTable.
 */
package org.jdesktop.dataset;

public class DataColumn {

    private final String name;
    private Class<?> type = Object.class;

    DataColumn(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The class of the column's values. */
    public void setType(Class<?> type) {
        this.type = type == null ? Object.class : type;
    }

    public Class<?> getType() {
        return type;
    }

    /** No caller makes a column read-only, so every column can be edited. */
    public boolean isReadOnly() {
        return false;
    }
}
