/*
 * Stand-in for the SwingLabs data-set API class
 * org.jdesktop.dataset.provider.sql.JDBCDataConnection, written from its callers in this tree; not the
 * original library. Made over the caller's open JDBC connection, which stays owned (and closed) by the
 * caller; nothing reads it, as no table is ever loaded.
 */
package org.jdesktop.dataset.provider.sql;

import java.sql.Connection;

public class JDBCDataConnection {

    public JDBCDataConnection(Connection connection) {
    }
}
