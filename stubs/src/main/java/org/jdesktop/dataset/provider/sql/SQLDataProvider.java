/*
 * Stand-in for the SwingLabs data-set API class org.jdesktop.dataset.provider.sql.SQLDataProvider,
 * written from its callers in this tree; not the original library. Fills a DataTable by running its
 * SQLCommand's query over the JDBC connection.
 */
package org.jdesktop.dataset.provider.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jdesktop.dataset.DataColumn;
import org.jdesktop.dataset.DataTable;

public class SQLDataProvider {

    private JDBCDataConnection connection;
    private SQLCommand command;

    public void setConnection(JDBCDataConnection connection) {
        this.connection = connection;
    }

    public void setCommand(SQLCommand command) {
        this.command = command;
    }

    /**
     * Replaces the table's rows with the query's result rows. A result column fills the table column
     * of the same name (case ignored); result columns the table lacks are skipped, table columns the
     * result lacks stay null. A value not of the column's type is asked of the driver as that type.
     */
    public void load(DataTable table) throws SQLException {
        if (connection == null || command == null || command.getSelectSQL() == null) {
            throw new IllegalStateException("SQLDataProvider needs a connection and a command with a query");
        }
        Connection conn = connection.getConnection();
        List<Map<String, Object>> loaded = new ArrayList<Map<String, Object>>();
        try (PreparedStatement ps = conn.prepareStatement(command.getSelectSQL())) {
            Object[] params = command.getParameters();
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                DataColumn[] target = new DataColumn[md.getColumnCount() + 1];
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    for (DataColumn col : table.getColumns()) {
                        if (col.getName().equalsIgnoreCase(md.getColumnLabel(i))) {
                            target[i] = col;
                        }
                    }
                }
                while (rs.next()) {
                    Map<String, Object> values = new HashMap<String, Object>();
                    for (int i = 1; i < target.length; i++) {
                        if (target[i] == null) {
                            continue;
                        }
                        Object value = rs.getObject(i);
                        Class<?> type = target[i].getType();
                        if (value != null && !type.isInstance(value)) {
                            value = type == String.class ? rs.getString(i) : rs.getObject(i, type);
                        }
                        values.put(target[i].getName(), value);
                    }
                    loaded.add(values);
                }
            }
        }
        table.loadRows(loaded);
    }
}
