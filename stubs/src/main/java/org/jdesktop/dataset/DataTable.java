/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.DataTable, written from its
 * callers in this tree; not the original library. An in-memory table of rows over named, typed columns,
 * that reports row and table changes to its listeners.
 */
package org.jdesktop.dataset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdesktop.dataset.event.DataTableListener;
import org.jdesktop.dataset.event.RowChangeEvent;
import org.jdesktop.dataset.event.TableChangeEvent;
import org.jdesktop.dataset.provider.sql.SQLDataProvider;

public class DataTable {

    private final DataSet dataSet;
    private String name;
    private final Map<String, DataColumn> columns = new LinkedHashMap<String, DataColumn>();
    private final List<DataRow> rows = new ArrayList<DataRow>();
    private final List<DataTableListener> listeners = new CopyOnWriteArrayList<DataTableListener>();

    DataTable(DataSet dataSet, String name) {
        this.dataSet = dataSet;
        this.name = name;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** Adds a column (type Object until set); an existing column of that name is returned as is. */
    public DataColumn createColumn(String columnName) {
        DataColumn column = columns.get(columnName);
        if (column == null) {
            column = new DataColumn(columnName);
            columns.put(columnName, column);
        }
        return column;
    }

    /** The columns in the order they were created. */
    public List<DataColumn> getColumns() {
        return Collections.unmodifiableList(new ArrayList<DataColumn>(columns.values()));
    }

    void checkColumn(String columnName) {
        if (!columns.containsKey(columnName)) {
            throw new IllegalArgumentException("Table " + name + " has no column " + columnName);
        }
    }

    /** The callers never load the table, so the provider is not kept. */
    public void setDataProvider(SQLDataProvider dataProvider) {
    }

    public int getRowCount() {
        return rows.size();
    }

    public DataRow getRow(int index) {
        return rows.get(index);
    }

    /** Adds an empty row at the end and returns it for its values to be set. */
    public DataRow appendRow() {
        DataRow row = new DataRow(this);
        rows.add(row);
        fireTableChanged();
        return row;
    }

    /** Removes the row at the index; the rows after it move up by one. */
    public void discardRow(int index) {
        rows.remove(index);
        fireTableChanged();
    }

    /** Removes every row; the columns stay. */
    public void clear() {
        rows.clear();
        fireTableChanged();
    }

    public Object getValue(int rowIndex, String columnName) {
        return getRow(rowIndex).getValue(columnName);
    }

    public void setValue(int rowIndex, String columnName, Object value) {
        getRow(rowIndex).setValue(columnName, value);
    }

    public void addDataTableListener(DataTableListener listener) {
        listeners.add(listener);
    }

    public void removeDataTableListener(DataTableListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that rows were added or removed. */
    private void fireTableChanged() {
        TableChangeEvent evt = new TableChangeEvent(this);
        for (DataTableListener l : listeners) {
            l.tableChanged(evt);
        }
    }

    void fireRowChanged(DataRow row) {
        RowChangeEvent evt = new RowChangeEvent(row, rows.indexOf(row));
        for (DataTableListener l : listeners) {
            l.rowChanged(evt);
        }
    }
}
