/*
 * Stand-in for the SwingLabs binding interface org.jdesktop.binding.DataModel, written from its
 * callers in this tree; not the original library. Rows of named, typed values over some domain data
 * (a data table), read and written by column name.
 */
package org.jdesktop.binding;

public interface DataModel {

    /** The object the model shows, for example a DataTable. */
    Object getDomainData();

    String[] getColumnNames();

    Class getType(String columnName);

    int getRowCount() throws DataModelException;

    Row getRow(int rowIndex) throws DataModelException;

    void addValueChangeListener(ValueChangeListener listener);

    /** One row of a DataModel. */
    interface Row {

        int getRowIndex();

        Object getDomainData() throws IllegalStateException;

        Object getValue(String columnName) throws IllegalStateException, DataModelException;

        void setValue(String columnName, Object value) throws IllegalStateException, DataModelException;

        boolean isReadOnly(String columnName);

        boolean hasChildModel(String columnName);

        DataModel getChildModel(String columnName) throws IllegalStateException, DataModelException;

        String[] getColumnNames();

        Class getType(String columnName);
    }

    /** Told when values of a model change. */
    interface ValueChangeListener {

        /** rowIndex -1 means any row may have changed; columnName "" any column. */
        void valueChanged(DataModel model, int rowIndex, String columnName);
    }
}
