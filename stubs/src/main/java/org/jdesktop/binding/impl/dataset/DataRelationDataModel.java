/*
 * Stand-in for the SwingLabs binding class
 * org.jdesktop.binding.impl.dataset.DataRelationDataModel, written from its callers in this tree; not
 * the original library. A data model of the child rows that a DataRelation gives for one parent row.
 */
package org.jdesktop.binding.impl.dataset;

import java.util.List;

import org.jdesktop.binding.DataModel;
import org.jdesktop.binding.DataModelException;
import org.jdesktop.binding.impl.AbstractDataModel;
import org.jdesktop.dataset.DataColumn;
import org.jdesktop.dataset.DataRelation;
import org.jdesktop.dataset.DataRow;
import org.jdesktop.dataset.DataTable;

public class DataRelationDataModel extends AbstractDataModel {

    private final DataRelation relation;
    private final DataRow parent;

    public DataRelationDataModel(DataRelation relation, DataRow parent) {
        this.relation = relation;
        this.parent = parent;
    }

    /** The child rows, looked up again on each call so they follow changes to the child table. */
    private List<DataRow> rows() {
        return relation.getRows(parent);
    }

    public Object getDomainData() {
        return relation;
    }

    public String[] getColumnNames() {
        List<DataColumn> cols = relation.getChildTable().getColumns();
        String[] names = new String[cols.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cols.get(i).getName();
        }
        return names;
    }

    public Class getType(String columnName) {
        return column(columnName).getType();
    }

    private DataColumn column(String columnName) {
        DataTable child = relation.getChildTable();
        for (DataColumn c : child.getColumns()) {
            if (c.getName().equals(columnName)) {
                return c;
            }
        }
        throw new IllegalArgumentException("No column " + columnName);
    }

    public int getRowCount() throws DataModelException {
        return rows().size();
    }

    protected DataModel.Row createRow(final int rowIndex) {
        final DataRow row = rows().get(rowIndex);
        return new AbstractRow(this, rowIndex) {
            public Object getDomainData() {
                return row;
            }

            public Object getValue(String columnName) {
                return row.getValue(columnName);
            }

            protected void setValueImpl(String columnName, Object value) {
                row.setValue(columnName, value);
            }

            public boolean isReadOnly(String columnName) {
                return column(columnName).isReadOnly();
            }

            public boolean hasChildModel(String columnName) {
                return false;
            }

            public DataModel getChildModel(String columnName) throws DataModelException {
                throw new DataModelException("Column " + columnName + " has no child model");
            }

            public String[] getColumnNames() {
                return DataRelationDataModel.this.getColumnNames();
            }

            public Class getType(String columnName) {
                return DataRelationDataModel.this.getType(columnName);
            }
        };
    }
}
