/*
 * Stand-in for the SwingLabs binding class org.jdesktop.binding.impl.AbstractDataModel, written from
 * its callers in this tree; not the original library. Base of data models: makes rows through
 * createRow and tells listeners about value changes.
 */
package org.jdesktop.binding.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jdesktop.binding.DataModel;
import org.jdesktop.binding.DataModelException;

public abstract class AbstractDataModel implements DataModel {

    private final List<ValueChangeListener> listeners = new CopyOnWriteArrayList<ValueChangeListener>();

    /** A row view of the model's row at that index. */
    protected abstract DataModel.Row createRow(int rowIndex);

    public DataModel.Row getRow(int rowIndex) throws DataModelException {
        if (rowIndex < 0 || rowIndex >= getRowCount()) {
            throw new DataModelException("No row " + rowIndex + " in a model of " + getRowCount() + " rows");
        }
        return createRow(rowIndex);
    }

    public void addValueChangeListener(ValueChangeListener listener) {
        listeners.add(listener);
    }

    /** rowIndex -1 means any row may have changed; columnName "" any column. */
    protected void fireValueChanged(int rowIndex, String columnName) {
        for (ValueChangeListener l : listeners) {
            l.valueChanged(this, rowIndex, columnName);
        }
    }

    /** Base of the rows of an AbstractDataModel; setValue writes through setValueImpl. */
    protected static abstract class AbstractRow implements DataModel.Row {

        private final AbstractDataModel model;
        private final int rowIndex;

        protected AbstractRow(AbstractDataModel model, int rowIndex) {
            this.model = model;
            this.rowIndex = rowIndex;
        }

        public int getRowIndex() {
            return rowIndex;
        }

        /** Stores the value through setValueImpl, then tells the model's listeners. */
        public void setValue(String columnName, Object value) throws IllegalStateException, DataModelException {
            setValueImpl(columnName, value);
            model.fireValueChanged(rowIndex, columnName);
        }

        protected abstract void setValueImpl(String columnName, Object value)
                throws IllegalStateException, DataModelException;
    }
}
