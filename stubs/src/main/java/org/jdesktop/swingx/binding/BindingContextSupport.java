/*
 * Stand-in for the SwingLabs class org.jdesktop.swingx.binding.BindingContextSupport, written from its
 * callers in this tree; not the original library. The BindingContext of one window: it keeps the
 * window's named data tables and puts a live table model over one of them into a JTable.
 */
package org.jdesktop.swingx.binding;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

import org.jdesktop.binding.BindingContext;
import org.jdesktop.dataset.DataTable;

public class BindingContextSupport implements BindingContext {

    private final Map<String, Object> domainData = new HashMap<String, Object>();

    /** The context of the given window; nothing is taken from the window itself. */
    public BindingContextSupport(Component owner) {
    }

    public void addDomainData(String name, Object data) {
        domainData.put(name, data);
    }

    /**
     * A table model over a DataTable left in the table by an earlier bind stops listening to its
     * data table, so rebinding again and again does not pile up listeners.
     */
    public void bind(JTable table, String dataPath) {
        Object data = domainData.get(dataPath);
        if (!(data instanceof DataTable)) {
            throw new IllegalArgumentException("No data table under " + dataPath);
        }
        if (table.getModel() instanceof DataTableModel) {
            ((DataTableModel) table.getModel()).detach();
        }
        table.setModel(new DataTableModel((DataTable) data));
    }
}
