/*
 * Reads rows of z_prod_rute into the mutable Row held in data, and inserts a Row through a stored
 * database function. The caller first moves a ResultSet cursor onto a row and passes the ResultSet
 * to rsToData. rsToData caches that result set's column labels and types in colName and colType,
 * then copies each recognised column into data. toString prints the same columns in the same
 * order. For a new record, the caller fills data and calls insertData. insertData sends the
 * fields, with the schema name given at construction, and returns the id the function yields.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Z_prod_ruteTable implements NorverioTable {

    /**
     * This single row buffer is shared by rsToData, insertData and toString. Each rsToData call
     * overwrites only the fields whose columns are present and leaves the others as they were.
     */
    public Row data;

    private Connection conn;
    /**
     * Holds the result set whose metadata filled colName. It is compared by identity, so labels
     * are re-read only when a different ResultSet object arrives.
     */
    private java.sql.ResultSet rs = null;
    private String sema;
    /**
     * Column labels of the last result set, in column order. It stays null until rsToData first
     * succeeds, and while it is null toString returns an empty string.
     */
    public String[] colName = null;
    /**
     * JDBC java.sql.Types codes for the same columns, matched to colName index for index.
     */
    public int[] colType = null;
    /**
     * The JVM process's operating-system login, read once at class load. Every new Row uses it as
     * the default username.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    /**
     * These defaults remain when a column is absent from the result set or before any load: empty
     * strings, true flags, id 0 and a timestamp of millisecond value 0.
     */
    public class Row {

        public long id = 0;
        public String sifra = "";
        public String naziv = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }
    Class rowClass;

    /**
     * The username lookup sits inside a catch of Throwable. If AL.getMainField or the cast to
     * NorverioGroupInfo throws, data.username keeps USER_NAME and construction still completes.
     */
    public Z_prod_ruteTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable th) {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is re-read on the first call or when a different ResultSet is passed. Repeated
        // calls while stepping through one result set reuse the cached arrays.
        if ((colName == null) || (this.rs != rs)) {

            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                int i;

                // JDBC columns are 1-based, so i - 1 indexes the 0-based arrays.
                for (i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        // Only the current row is read, so the caller must already have called next(). Labels are
        // matched exactly and case-sensitively, and unmatched labels are skipped. For example,
        // with labels id, naziv, extra: i=1 reads getLong(1) into id, i=2 reads getString(2) into
        // naziv, and i=3 is ignored. An SQL NULL gives null for strings and the timestamp, 0 for
        // id and false for booleans.
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("naziv")) {
                    data.naziv = rs.getString(i);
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

    @Override
    public long insertData() throws SQLException {
        java.sql.CallableStatement insProc = null;
        long id = 0;
        try {
            // The call has twelve markers: first the returned id, then the schema name and ten
            // field values in the order below.
            insProc = conn.prepareCall("{? = call norverio.z_prod_rute_insert(?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT); // ID
            insProc.setString(2, sema); // sema
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);
            // Parameter 10 falls where ts sits in Row order and always receives the literal 0.
            // data.ts is never sent.
            insProc.setLong(10, 0);
            insProc.setString(11, data.host);
            insProc.setBoolean(12, data.aktivan);
            insProc.execute();
            // The generated id is only returned to the caller; data.id is not updated.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Before any successful rsToData there are no labels, so nothing is printed.
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("naziv")) {
                v = data.naziv;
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
            // Each column is written as label=value plus a space. For example, id=5 and naziv=A
            // give "id=5 naziv=A " and then a final newline. A null string field prints as null,
            // and an unrecognised label prints with an empty value.
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Returns the constant -1 for every instance; it is not derived from the schema or the data.
     */
    @Override
    public int getSifraLength() {
        return -1;
    }

    /**
     * The three flags are fixed: isNumeric and isAlpha return false, and isAlphaNumeric returns
     * true.
     */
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
        return true;
    }
}
