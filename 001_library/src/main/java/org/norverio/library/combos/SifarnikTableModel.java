package org.norverio.library.combos;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * Read-only table model that keeps a row's record id in a separate vector, indexed the same way as
 * the rows.
 */
public class SifarnikTableModel extends DefaultTableModel {

    Vector<Long> id;

    public SifarnikTableModel(Vector data, Vector columnNames, Vector<Long> id) {
        super(data, columnNames);
        this.id = id;
    }

    @Override
    public Class getColumnClass(int columnIndex) {
        // Takes the column type from row 0, falling back to the default when there are no rows or
        // that cell is null.
        if (getRowCount() == 0 || getValueAt(0, columnIndex) == null) {
            return super.getColumnClass(columnIndex);
        }
        return getValueAt(0, columnIndex).getClass();
    }

    @Override
    public boolean isCellEditable(int row, int columnIndex) {
        return false;
    }

    /**
     * Valid only while id stays aligned with the rows; the row index must be within range.
     */
    public long getID(int row) {
        return id.get(row);
    }
    
}
