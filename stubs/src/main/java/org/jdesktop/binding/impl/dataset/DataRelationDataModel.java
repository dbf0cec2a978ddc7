/*
 * Stand-in for the SwingLabs binding class
 * org.jdesktop.binding.impl.dataset.DataRelationDataModel, written from its callers in this tree; not
 * the original library. The data model of a relation's child rows for one parent row; as the tree
 * creates no DataRelation, it has no columns and no rows.
 */
package org.jdesktop.binding.impl.dataset;

import org.jdesktop.binding.DataModel;
import org.jdesktop.binding.impl.AbstractDataModel;
import org.jdesktop.dataset.DataRelation;
import org.jdesktop.dataset.DataRow;

public class DataRelationDataModel extends AbstractDataModel {

    private final DataRelation relation;

    public DataRelationDataModel(DataRelation relation, DataRow parent) {
        this.relation = relation;
    }

    public Object getDomainData() {
        return relation;
    }

    public String[] getColumnNames() {
        return new String[0];
    }

    public Class getType(String columnName) {
        return null;
    }

    public int getRowCount() {
        return 0;
    }

    protected DataModel.Row createRow(int rowIndex) {
        return null;
    }
}
