/*
 * Stand-in for the SwingLabs data-set API class
 * org.jdesktop.dataset.provider.sql.JDBCDataConnection, written from its callers in this tree; not the
 * original library. Wraps an open JDBC connection, which stays owned (and closed) by the caller.
 */
package org.jdesktop.dataset.provider.sql;

import java.sql.Connection;

public class JDBCDataConnection {

    private final Connection connection;

    public JDBCDataConnection(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }
}
