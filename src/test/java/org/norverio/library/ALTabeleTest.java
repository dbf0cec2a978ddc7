package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.norverio.TestDb;

/** AL's table utilities an ERP module calls to make a firm's tables: copyTable, tableExists, batchFromPgDump. */
class ALTabeleTest {

    /**
     * Reads the first column of the first row only. The query must return a row, because the
     * result of rs.next() is not checked.
     */
    private static String red(Statement st, String sql) throws Exception {
        try (ResultSet rs = st.executeQuery(sql)) {
            rs.next();
            return rs.getString(1);
        }
    }

    /** The copy has the rows in force, an index, the foreign key, and a sequence that goes on from the source's. */
    @Test
    void tabelaKopiranaUDruguSemu() throws Exception {
        try (Connection conn = TestDb.connect(); Statement st = conn.createStatement()) {
            // Both schemas get a grupa table holding 'A1', so copied 'A1' rows satisfy the foreign
            // key in the copy.
            st.execute("DROP SCHEMA IF EXISTS lib2_izvor CASCADE; DROP SCHEMA IF EXISTS lib2_cilj CASCADE;"
                    + "CREATE SCHEMA lib2_izvor; CREATE SCHEMA lib2_cilj;"
                    + "CREATE TABLE lib2_izvor.grupa (kod text PRIMARY KEY); CREATE TABLE lib2_cilj.grupa (kod text PRIMARY KEY);"
                    + "INSERT INTO lib2_izvor.grupa VALUES ('A1'); INSERT INTO lib2_cilj.grupa VALUES ('A1');"
                    + "CREATE TABLE lib2_izvor.cenovnik (id bigserial PRIMARY KEY, sifra text NOT NULL REFERENCES lib2_izvor.grupa, cena numeric(12,2),"
                    + " aktivan boolean DEFAULT true, vazeci boolean DEFAULT true);"
                    + "CREATE INDEX cenovnik_sifra ON lib2_izvor.cenovnik (sifra);"
                    + "INSERT INTO lib2_izvor.cenovnik (sifra, cena, aktivan) VALUES ('A1', 10.5, false), ('A1', 12, true)");
            assertFalse(AL.tableExists(conn, "lib2_cilj", "cenovnik"));

            // Of the two source rows, only the aktivan=true one (cena 12) is in force. The 10.5
            // row must be left out, so count 1 and sum 12.00 are expected.
            AL.copyTable(conn, "lib2_izvor", "lib2_cilj", "cenovnik", false, false, true);

            assertTrue(AL.tableExists(conn, "lib2_cilj", "cenovnik"));
            assertEquals("1 12.00", red(st, "SELECT count(*) || ' ' || sum(cena) FROM lib2_cilj.cenovnik"));
            // The source's bigserial handed out ids 1 and 2, so the copy's sequence must continue
            // at 3, not restart at 1.
            assertEquals("3", red(st, "INSERT INTO lib2_cilj.cenovnik (sifra) VALUES ('A1') RETURNING id"));
            // 'B2' has no grupa row, so this insert fails only if the foreign key was copied.
            assertThrows(SQLException.class, () -> st.execute("INSERT INTO lib2_cilj.cenovnik (sifra) VALUES ('B2')"));
            // Matching on '(sifra)' skips the primary key index, whose definition ends in '(id)'.
            assertEquals("cenovnik_sifra", red(st, "SELECT indexname FROM pg_indexes WHERE schemaname = 'lib2_cilj'"
                    + " AND indexdef LIKE '%(sifra)'"));
            st.execute("DROP SCHEMA lib2_izvor CASCADE; DROP SCHEMA lib2_cilj CASCADE");
        }
    }

    /** A table whose only index is its primary key is copied with its row, without an error. */
    @Test
    void tabelaSamoSaPrimarnimKljucemKopirana() throws Exception {
        try (Connection conn = TestDb.connect(); Statement st = conn.createStatement()) {
            st.execute("DROP SCHEMA IF EXISTS lib2_izvor CASCADE; DROP SCHEMA IF EXISTS lib2_cilj CASCADE;"
                    + "CREATE SCHEMA lib2_izvor; CREATE SCHEMA lib2_cilj;"
                    + "CREATE TABLE lib2_izvor.mera (kod text PRIMARY KEY, naziv text); INSERT INTO lib2_izvor.mera VALUES ('KOM', 'komad')");

            // With no other index to copy, the primary key alone must not make the copy fail.
            AL.copyTable(conn, "lib2_izvor", "lib2_cilj", "mera", false);

            assertEquals("KOM komad", red(st, "SELECT kod || ' ' || naziv FROM lib2_cilj.mera"));
            st.execute("DROP SCHEMA lib2_izvor CASCADE; DROP SCHEMA lib2_cilj CASCADE");
        }
    }

    /**
     * A plain pg_dump script (search_path form, with --inserts): unqualified tables and sequences land in
     * the dump's schema, a string spanning lines stays one statement, and setval runs after the inserts.
     */
    @Test
    void semaIzPgDumpSkripte() throws Exception {
        // The order below matters. The setval follows the inserts, the constraint follows the
        // data, and one string literal spans two lines.
        String dump = String.join("\n",
                "--",
                "-- PostgreSQL database dump",
                "--",
                "SET statement_timeout = 0;",
                "SET client_encoding = 'UTF8';",
                "SET standard_conforming_strings = on;",
                "",
                "CREATE SCHEMA lib2_dump;",
                "SET search_path = lib2_dump, pg_catalog;",
                "",
                "CREATE TABLE artikal (",
                "    id integer NOT NULL,",
                "    naziv text,",
                "    napomena text",
                ");",
                "",
                "CREATE SEQUENCE artikal_id_seq",
                "    START WITH 1",
                "    INCREMENT BY 1",
                "    CACHE 1;",
                "",
                "ALTER TABLE ONLY artikal ALTER COLUMN id SET DEFAULT nextval('artikal_id_seq'::regclass);",
                "",
                "INSERT INTO artikal VALUES (1, 'Kafa', 'prva linija",
                "druga linija');",
                "INSERT INTO artikal VALUES (2, 'Čaj', NULL);",
                "",
                "SELECT pg_catalog.setval('artikal_id_seq', 2, true);",
                "",
                "ALTER TABLE ONLY artikal",
                "    ADD CONSTRAINT artikal_pkey PRIMARY KEY (id);",
                "");
        try (Connection conn = TestDb.connect(); Statement st = conn.createStatement()) {
            st.execute("DROP SCHEMA IF EXISTS lib2_dump CASCADE");

            // Takes an array of streams; a single dump is passed here.
            AL.batchFromPgDump(conn, new InputStream[] {new ByteArrayInputStream(dump.getBytes(StandardCharsets.UTF_8))});

            // The newline inside the value shows the two-line INSERT ran as one statement.
            assertEquals("Kafa|prva linija\ndruga linija", red(st, "SELECT naziv || '|' || napomena FROM lib2_dump.artikal WHERE id = 1"));
            // setval('artikal_id_seq', 2, true) marks 2 as used, so nextval gives 3. This shows
            // the default and the setval both landed in lib2_dump.
            assertEquals("3", red(st, "INSERT INTO lib2_dump.artikal (naziv) VALUES ('Sok') RETURNING id"));
            st.execute("DROP SCHEMA lib2_dump CASCADE");
        }
    }
}
