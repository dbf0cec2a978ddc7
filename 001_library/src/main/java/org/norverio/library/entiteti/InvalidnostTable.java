/*
 * Maps rows of the schema-qualified invalidnost table to and from a mutable Record kept in the
 * public data field. The two lookups, by id and by sifra, run a query through AL helpers, move to
 * the first row and pass it to rsToData. rsToData copies the matching columns into data and
 * records the column labels that toString later prints. insertData sends the current Record to a
 * stored function and returns the id it yields. The connection and schema passed to the
 * constructor serve every database call.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.NorverioTable;

public class InvalidnostTable implements NorverioTable {

    /**
     * Reused buffer: each read overwrites it in place and insertData reads from it.
     */
    public Record data;

    private Connection conn;
    /**
     * Identity of the result set that last supplied colName; a different one forces a fresh
     * metadata read.
     */
    private ResultSet rs = null;
    private String sema;

    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class recordClass;

    /**
     * A field is filled only when a column with the same label is present. Defaults are non-null,
     * so insertData can bind a fresh Record, with pocetak_invalidnosti starting at 1900-01-01.
     */
    public class Record {

        public long id = 0;
        public String sifra = "";
        public String vrsta_invalidnosti = "";
        public String stepen_invalidnosti = "";
        public java.sql.Date pocetak_invalidnosti = java.sql.Date.valueOf("1900-01-01");
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;

    }

    /**
     * The default username is the system user name; it is replaced by the name from the current
     * group info when that lookup succeeds, and any Throwable from the lookup is ignored.
     */
    public InvalidnostTable(Connection conn, String sema) {
        data = new Record();
        this.conn = conn;
        this.sema = sema;
        recordClass = Record.class;
        try {
            org.norverio.library.NorverioGroupInfo agi = (org.norverio.library.NorverioGroupInfo) org.norverio.library.AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }

    }

    /**
     * Copies the current row into data by column label; unknown labels are ignored and fields
     * without a column keep their earlier values, so reading a SELECT of sifra alone leaves
     * data.id from the previous row.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Column metadata is read once per result set and reused for later rows
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Storing rs lets later rows of the same result set reuse the cached labels
                // instead of re-reading metadata.
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            // JDBC indexes start at 1 and colName at 0, hence the i - 1 offset; labels must match
            // the field names exactly, including case.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("vrsta_invalidnosti")) {
                    data.vrsta_invalidnosti = rs.getString(i);
                } else if (cn.equals("stepen_invalidnosti")) {
                    data.stepen_invalidnosti = rs.getString(i);
                } else if (cn.equals("pocetak_invalidnosti")) {
                    data.pocetak_invalidnosti = rs.getDate(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    data.username = rs.getString(i);
                } else if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Invokes norverio.invalidnost_insert with the schema, eleven Record values and a 0 (indexes 2
     * to 14 after the BIGINT return slot) and returns the new id without storing it in data.id.
     * Binding order must follow the function's argument order.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            insProc = conn.prepareCall("{? = call norverio.invalidnost_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.vrsta_invalidnosti);
            insProc.setString(5, data.stepen_invalidnosti);
            insProc.setDate(6, data.pocetak_invalidnosti);
            insProc.setBoolean(7, data.vazeci);
            insProc.setString(8, data.slike);
            insProc.setString(9, data.zvuk);
            insProc.setString(10, data.video);
            insProc.setString(11, data.username);
            // The ts position is always bound to 0, never to data.ts.
            insProc.setLong(12, 0);
            insProc.setString(13, data.host);
            insProc.setBoolean(14, data.aktivan);

            insProc.execute();
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Closing in finally releases the statement on both success and failure.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * Returns an empty string before any successful rsToData; otherwise it returns name=value
     * pairs in column order. For example, a row read with columns id and sifra holding 7 and AB
     * prints id=7 sifra=AB followed by a space and a newline.
     */
    @Override
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("vrsta_invalidnosti")) {
                v = data.vrsta_invalidnosti;
            } else if (cn.equals("stepen_invalidnosti")) {
                v = data.stepen_invalidnosti;
            } else if (cn.equals("pocetak_invalidnosti")) {
                v = String.valueOf(data.pocetak_invalidnosti);
            } else if (cn.equals("vazeci")) {
                v = String.valueOf(data.vazeci);
            } else if (cn.equals("slike")) {
                v = data.slike;
            } else if (cn.equals("zvuk")) {
                v = data.zvuk;
            } else if (cn.equals("video")) {
                v = data.video;
            } else if (cn.equals("username")) {
                v = data.username;
            } else if (cn.equals("ts")) {
                v = String.valueOf(data.ts);
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Loads the row with the given id whatever its aktivan and vazeci flags, unlike
     * getInvalidnostForSifra; no row means SQLException with SQL state notfnd. AL.closeResultSet
     * runs in finally, after both success and failure.
     */
    public void getInvalidnostForID(long id) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.invalidnost WHERE id=%d", sema, id);
        ResultSet rset = org.norverio.library.AL.executeQuery(conn, sqlQuery);
        try {
            if (!rset.next()) {
                throw new SQLException("Nepostoji ID " + id, "notfnd");
            }
            rsToData(rset);
        } finally {
            org.norverio.library.AL.closeResultSet(rset);
        }
    }

    public void getInvalidnostForSifra(String sifra) throws Exception {
        // Only rows that are both aktivan and vazeci qualify; sifra is bound as a parameter rather
        // than formatted into the text, and if several rows match only the first is loaded.
        String sqlQuery = String.format("SELECT * FROM %s.invalidnost WHERE aktivan and vazeci and sifra=?", sema);
        ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

        try {
            if (!rset.next()) {
                throw new SQLException("Nepostoji valuta '" + sifra + "'", "notfnd");
            }
            rsToData(rset);
        } finally {
            org.norverio.library.AL.closeResultSet(rset);
        }

    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Fixed length of 2, whereas Ini_inostrani_nalog_nabavka_stavkaTable returns -1.
     */
    @Override
    public int getSifraLength() {
        return 2;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        // Fixed true; isNumeric and isAlpha both return false here.
        return true;
    }

}
