/*
 * Part of the stand-in for the SwingLabs binding (see BindingContextSupport), written from its callers
 * in this tree; not the original library. A Swing table model that is a live view of a DataTable.
 */
package org.jdesktop.swingx.binding;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.jdesktop.dataset.DataColumn;
import org.jdesktop.dataset.DataTable;
import org.jdesktop.dataset.event.DataTableListener;
import org.jdesktop.dataset.event.RowChangeEvent;
import org.jdesktop.dataset.event.TableChangeEvent;

class DataTableModel extends AbstractTableModel {

    private final DataTable table;
    private final List<DataColumn> columns;
    private final DataTableListener listener = new DataTableListener() {
        public void tableChanged(TableChangeEvent evt) {
            fireTableDataChanged();
        }

        public void rowChanged(RowChangeEvent evt) {
            if (evt.getRowIndex() >= 0) {
                fireTableRowsUpdated(evt.getRowIndex(), evt.getRowIndex());
            }
        }
    };

    /** Columns are those of the data table at this moment, in creation order. */
    DataTableModel(DataTable table) {
        this.table = table;
        this.columns = table.getColumns();
        table.addDataTableListener(listener);
    }

    void detach() {
        table.removeDataTableListener(listener);
    }

    public int getRowCount() {
        return table.getRowCount();
    }

    public int getColumnCount() {
        return columns.size();
    }

    public String getColumnName(int column) {
        return columns.get(column).getName();
    }

    public Class<?> getColumnClass(int column) {
        return columns.get(column).getType();
    }

    public boolean isCellEditable(int row, int column) {
        return !columns.get(column).isReadOnly();
    }

    public Object getValueAt(int row, int column) {
        return table.getValue(row, columns.get(column).getName());
    }

    public void setValueAt(Object value, int row, int column) {
        table.setValue(row, columns.get(column).getName(), value);
    }
}
