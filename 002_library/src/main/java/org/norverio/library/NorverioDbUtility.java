package org.norverio.library;

import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.jar.Manifest;

import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverManagerConnectionFactory;
import org.apache.commons.dbcp.PoolableConnectionFactory;
import org.apache.commons.dbcp.PoolingDriver;
import org.apache.commons.pool.ObjectPool;
import org.apache.commons.pool.impl.GenericObjectPool;

public class NorverioDbUtility {

    private NorverioDbUtility() {
    }

    /**
     * Registers a pool of at most 10 PostgreSQL connections under poolName with the DBCP pooling
     * driver; connections are then obtained with the jdbc:apache:commons:dbcp: prefix plus that
     * name.
     */
    public static void setupPostgreSQLDriver(String connectURI, String poolName, boolean readOnly) throws Exception {
        // Load JDBC Driver class.
        try {
            Class.forName("org.postgresql.Driver");
        } catch (ClassNotFoundException e) {
            throw e;
        }

        // Creates an instance of GenericObjectPool that holds our pool of connections object.
        // MaxActive – maximum number of connections that can be allocated from this pool at the same time, or negative for no limit.
        // WhenExhaustedAction – specifies the action to perform when the pool is exhausted. Possible values are:
        //      -- WHEN_EXHAUSTED_FAIL (0) default. The pool will throw a NoSuchElementException.
        //      -- WHEN_EXHAUSTED_BLOCK (1) block until a new connection become available or MaxWait (in milliseconds) has occurred
        //      -- WHEN_EXHAUSTED_GROW (2) create a new connection allocated from this pool
        // MaxWait – maximum time to wait for a connection to become available in milliseconds. Use the value of -1 to indicate that the pool will wait indefinitely.
        ObjectPool connectionPool = new GenericObjectPool(null, 10, (byte) 2, -1);

        // The ConnectionFactory is used by the pool to create the PostgreSQL connection.
        ConnectionFactory connectionFactory = new DriverManagerConnectionFactory(connectURI, null);

        // Creates a PoolableConnectionFactory that will wraps the connection object created by the ConnectionFactory to add object pooling functionality:
        new PoolableConnectionFactory(connectionFactory, connectionPool, null, " SELECT pg_backend_pid() AS test_dali_je_ziva_konekcija ", readOnly, false);

        // Then, it loads the DBCP driver:
        // This Driver class will dynamically registers a new JDBC driver with the URI jdbc:apache:commons:dbcp:.
        Class.forName(PoolingDriver.class.getName());
        // Loading the PoolingDriver class above is what registers this driver, so the lookup must
        // follow it.
        PoolingDriver driver = (PoolingDriver) DriverManager.getDriver("jdbc:apache:commons:dbcp:");

        // Registers the ObjectPool to the created DBCP driver under the given pool name.
        driver.registerPool(poolName,connectionPool);
        // Only logs which DBCP version is on the classpath; any manifest that cannot be read is
        // ignored.
        Enumeration<URL> resources = driver.getClass().getClassLoader().getResources("META-INF/MANIFEST.MF");
        while (resources.hasMoreElements()) {
            try {
                Manifest manifest = new Manifest(resources.nextElement().openStream());
                String test = manifest.getMainAttributes().getValue("Implementation-Title");
                // Matches when the title is a substring of "Commons DBCP"; a missing title throws
                // and is skipped by the catch.
                if ("Commons DBCP".contains(test)) {
                    AL.logInfo("DBCP Implementation-Version =" + manifest.getMainAttributes().getValue("Implementation-Version"));
                    AL.logInfo("DBCP Implementation-Title   =" + manifest.getMainAttributes().getValue("Implementation-Title"));
                }
            } catch (Throwable e) {
            }
        }
    }

    public static void closePool(String poolName) throws Exception {
        PoolingDriver driver = (PoolingDriver) DriverManager.getDriver("jdbc:apache:commons:dbcp:");
        driver.closePool(poolName);
    }

    public static void closeConnection(Connection conn) {
        if (conn != null) {
            try {
                // Uncommitted work is rolled back before the cleanup, so only the DISCARD
                // statements are committed.
                try {
                    conn.rollback();
                } catch (SQLException ex) {
                    AL.logException(ex, false);
                }
                AL.logInfo("ZATVARA SE KONEKCIJA(rollback done) BACKEND PID=" + AL.getBackendPid(conn));
                try {
                    // Clears cached plans and temporary tables; failure here is ignored so the
                    // connection is still closed.
                    AL.executeUpdate(conn, "DISCARD PLANS;" +
                                           "DISCARD TEMP");
                    conn.commit();
                } catch (Exception e) {
                }
                conn.close();
                conn = null;
            } catch (SQLException ex) {
                AL.logException(ex, false);
            }
        }
    }

    public static Connection openConnection(String connstr, String info) throws SQLException {
        Connection newconn = DriverManager.getConnection(connstr);
        String logConn = "";
        String tmp = "password=";
        // Everything after "password=" is replaced by "*" in the log, including any parameters
        // following it.
        int posConn = connstr.indexOf(tmp);
        if (posConn != -1) {
            logConn = connstr.substring(0, posConn + tmp.length());
            logConn = logConn + "*";
        } else {
            logConn = logConn + connstr;
        }

        AL.logInfo("OTVARA SE NOVA KONEKCIJA(" + info + ") BACKEND PID=" + AL.getBackendPid(newconn) + " User conn string=\"" + logConn + "\"");
        // Rolls back so the caller starts with no open transaction when autocommit is off.
        if (!newconn.getAutoCommit()) {
            newconn.rollback();
        }
        return newconn;
    }
}
