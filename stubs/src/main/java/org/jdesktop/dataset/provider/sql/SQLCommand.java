/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.provider.sql.SQLCommand, written
 * from its callers in this tree; not the original library. Holds the SELECT statement a
 * SQLDataProvider runs and the values for its ? parameters.
 */
package org.jdesktop.dataset.provider.sql;

public class SQLCommand {

    private String selectSQL;
    private Object[] parameters = new Object[0];

    public SQLCommand() {
    }

    /** The query; its ? placeholders take the parameter values in order. */
    public void setSelectSQL(String selectSQL) {
        this.selectSQL = selectSQL;
    }

    public String getSelectSQL() {
        return selectSQL;
    }

    public void setParameters(Object... parameters) {
        this.parameters = parameters == null ? new Object[0] : parameters.clone();
    }

    public Object[] getParameters() {
        return parameters.clone();
    }
}
