/*
 * Stand-in for the SwingLabs binding interface org.jdesktop.binding.BindingContext, written from its
 * callers in this tree; not the original library. Holds named domain data (data tables) and binds
 * tables to it by name.
 */
package org.jdesktop.binding;

import javax.swing.JTable;

public interface BindingContext {

    /** Registers data (a DataTable) under a name that bind() can use as data path. */
    void addDomainData(String name, Object data);

    /**
     * Shows the domain data registered under dataPath in the table: the table's model becomes a
     * live view of the data table, one model column per data column in creation order.
     */
    void bind(JTable table, String dataPath);
}
