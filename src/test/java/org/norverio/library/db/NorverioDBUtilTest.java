package org.norverio.library.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.norverio.TestDb;

/**
 * Copying a table into another schema the way AL.copyTable does: the generated CREATE TABLE,
 * data copy, foreign keys and the index rows read back from the metadata.
 */
class NorverioDBUtilTest {

    @Test
    void copiesTableDefinitionDataAndKeysIntoAnotherSchema() throws Exception {
        try (Connection conn = TestDb.connect(); Statement st = conn.createStatement()) {
            st.execute("DROP SCHEMA IF EXISTS dbutil_src CASCADE; DROP SCHEMA IF EXISTS dbutil_dst CASCADE;"
                    + "CREATE SCHEMA dbutil_src; CREATE SCHEMA dbutil_dst;"
                    + "CREATE TABLE dbutil_src.grupa (sifra varchar(4) PRIMARY KEY);"
                    + "CREATE TABLE dbutil_dst.grupa (sifra varchar(4) PRIMARY KEY);"
                    + "CREATE TABLE dbutil_src.stavka (id serial, grupa varchar(4) NOT NULL REFERENCES dbutil_src.grupa ON DELETE CASCADE,"
                    + " iznos numeric(15,2) DEFAULT 0, aktivan boolean, vazeci boolean, CONSTRAINT stavka_pk PRIMARY KEY (id));"
                    + "CREATE INDEX stavka_grupa_ix ON dbutil_src.stavka (grupa, iznos DESC);"
                    + "COMMENT ON TABLE dbutil_src.stavka IS 'Stavke';"
                    + "INSERT INTO dbutil_src.grupa VALUES ('A'); INSERT INTO dbutil_dst.grupa VALUES ('A');"
                    + "INSERT INTO dbutil_src.stavka (grupa, iznos, aktivan, vazeci) VALUES ('A', 1.5, true, true), ('A', 2, true, false);");

            SQLException missing = assertThrows(SQLException.class, () -> NorverioDBUtil.getTableInfo(conn, "dbutil_dst", "stavka"));
            assertEquals("AS001", missing.getSQLState());

            ITableInfo tif = NorverioDBUtil.getTableInfo(conn, "dbutil_src", "stavka");
            assertEquals("Stavke", tif.getRemarks());
            TableColumnInfo[] cols = NorverioDBUtil.getColumnInfo(conn, tif);
            assertEquals("id", cols[0].getColumnName());
            assertEquals("nextval('dbutil_src.stavka_id_seq'::regclass)", cols[0].getDefaultValue());

            st.execute("CREATE SEQUENCE dbutil_dst.stavka_id_seq START 3"); // as AL: one past the source last_value
            st.execute(NorverioDBUtil.getCreateTableSql(conn, "dbutil_dst", tif));
            st.execute(NorverioDBUtil.copyTableSql(conn, "dbutil_dst", tif, true));
            for (String fk : NorverioDBUtil.getForeignKeySQL(conn, "dbutil_dst", tif)) {
                st.execute(fk);
            }

            try (ResultSet rs = st.executeQuery("SELECT count(*), sum(iznos) FROM dbutil_dst.stavka")) {
                rs.next();
                assertEquals(1, rs.getInt(1)); // konsolidacija: only the row in force
                assertEquals(0, new java.math.BigDecimal("1.50").compareTo(rs.getBigDecimal(2)));
            }
            st.execute("INSERT INTO dbutil_dst.stavka (grupa) VALUES ('A')"); // default from the new sequence
            assertThrows(SQLException.class, () -> st.execute("INSERT INTO dbutil_dst.stavka (grupa) VALUES ('X')"));
            try (ResultSet rs = st.executeQuery("SELECT format_type(atttypid, atttypmod) FROM pg_attribute"
                    + " WHERE attrelid = 'dbutil_dst.stavka'::regclass AND attname = 'iznos'")) {
                rs.next();
                assertEquals("numeric(15,2)", rs.getString(1));
            }

            TableInfo t = NorverioDBUtil.getTables(conn.getMetaData(), null, "dbutil_src", "stavka", new String[] {"TABLE"})[0];
            t.makePrimaryKeyInfo();
            t.makeIndexKeyInfo();
            assertEquals("stavka_pk", t.getPrimaryKeys().get(0).getPK_NAME());
            assertNotNull(NorverioDBUtil.getTableInfo(conn, "dbutil_dst", "stavka"));
            StringBuilder ix = new StringBuilder();
            for (IndexKey k : t.getIndexKeys()) {
                ix.append(k.getINDEX_NAME()).append(':').append(k.getCOLUMN_NAME()).append(':').append(k.getASC_OR_DESC())
                        .append(':').append(k.getNON_UNIQUE()).append(' ');
            }
            assertEquals("stavka_pk:id:A:false stavka_grupa_ix:grupa:A:true stavka_grupa_ix:iznos:D:true ", ix.toString());
            st.execute("DROP SCHEMA dbutil_src CASCADE; DROP SCHEMA dbutil_dst CASCADE;");
        }
    }
}
