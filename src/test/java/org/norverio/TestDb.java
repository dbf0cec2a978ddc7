package org.norverio;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/** A fresh database per test run on the local PostgreSQL, created from the shipped schema. */
public final class TestDb {

    public static final String SERVER = System.getProperty("norverio.test.server", "jdbc:postgresql://localhost:5432/");
    public static final String USER = System.getProperty("norverio.test.user", "postgres");
    public static final String NAME = System.getenv().getOrDefault("NORVERIO_TEST_DB", "norverio_test");
    private static String url;

    private TestDb() {
    }

    /** JDBC URL (user included) of the test database; the first call creates it and loads the schema. */
    public static synchronized String url() throws Exception {
        // Only the first call builds the database. synchronized keeps two tests from dropping each
        // other's database.
        if (url == null) {
            try (Connection c = DriverManager.getConnection(SERVER + "postgres?user=" + USER);
                 Statement st = c.createStatement()) {
                // WITH (FORCE) drops the database even when connections from an earlier run are
                // still open. NAME goes into the SQL unquoted, so it must be a plain identifier.
                st.execute("DROP DATABASE IF EXISTS " + NAME + " WITH (FORCE)");
                st.execute("CREATE DATABASE " + NAME);
            }
            String u = SERVER + NAME + "?user=" + USER;
            try (InputStream in = TestDb.class.getResourceAsStream("/org/norverio/res/norverio-schema.sql");
                 Connection c = DriverManager.getConnection(u);
                 Statement st = c.createStatement()) {
                // The whole schema file runs as one execute.
                st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // Set only after the schema has loaded. A failure leaves url null, so the next call
            // starts over.
            url = u;
        }
        return url;
    }

    public static Connection connect() throws Exception {
        return DriverManager.getConnection(url());
    }
}
