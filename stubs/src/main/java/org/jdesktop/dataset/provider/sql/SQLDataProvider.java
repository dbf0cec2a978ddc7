/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.provider.sql.SQLDataProvider,
 * written from its callers in this tree; not the original library. The callers give it a connection
 * and a command and set it as a DataTable's provider, but never have a table loaded: their rows are
 * appended in memory, so it keeps nothing.
 */
package org.jdesktop.dataset.provider.sql;

public class SQLDataProvider {

    public void setConnection(JDBCDataConnection connection) {
    }

    public void setCommand(SQLCommand command) {
    }
}
