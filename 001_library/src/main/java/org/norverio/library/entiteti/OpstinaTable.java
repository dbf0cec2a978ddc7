/*
 * Maps rows of the schema's opstina table onto one reusable OpstinaData record and writes that
 * record back through the norverio.opstina_insert database function. A record is filled by hand or
 * by rsToData, which both lookup methods call once their result set is on its first row.
 * insertData then sends the current field values and returns the id that the function reports.
 * Column labels and types are cached per ResultSet in colName and colType, and toString walks that
 * cache, so it returns an empty string until a row has been read. The schema name given to the
 * constructor is put into every query and is also the first argument of the insert.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class OpstinaTable implements NorverioTable {

    // ****************************************************************************************************
    public class OpstinaData {
        public long id = 0L;
        public String sifra = "";
        public String naziv = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the JVM's user.name. The constructor then tries to replace it with the group's
         * user name, and setUsername or a username column can override it again.
         */
        public String username = USER_NAME;
        /**
         * Epoch zero stands in until a row with a ts column is read.
         */
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    };

    public OpstinaData data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    /**
     * Labels of the last result set read, in column order: index 0 holds JDBC column 1. The value
     * is null until rsToData has read metadata.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass;

    // ****************************************************************************************************
    public OpstinaTable(Connection conn, String sema) {
        this.data = new OpstinaData();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = OpstinaData.class;

        // Any Throwable here, such as a failed cast or a null group (which makes getImeKorisnika
        // throw), is swallowed, and username keeps its user.name default.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    // ****************************************************************************************************
    @Override
    public void rsToData(ResultSet rs) throws java.sql.SQLException {

        // Metadata is read again only when the cache is empty or a different ResultSet object is
        // passed, compared by reference. Later rows of the same result set reuse the labels.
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
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }

        try {
            int cols = colName.length;
            // Columns are matched by exact, case-sensitive label, and labels with no matching
            // field are skipped. Fields with no column in the result keep whatever value they had
            // before. Under JDBC, an SQL NULL gives null for strings and timestamps, 0 for id and
            // false for the flags.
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
    // ****************************************************************************************************

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0L;
        try {
            // Parameter 1 is the function's BIGINT result. Parameters 2 to 12 are the schema name
            // followed by the fields in the function's argument order; id and ts are not sent, so
            // adding a field means changing both the placeholder count and this sequence.
            insProc = conn.prepareCall("{? = call norverio.opstina_insert(?,?,?,?,?,?,?,?,?,?,?)}");

            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, this.sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);
            insProc.setLong(10, 0L);// transakcioni id zameniti sa pravom vrednoscu
            insProc.setString(11, data.host);
            insProc.setBoolean(12, data.aktivan);
            insProc.execute();
            // The new id is only returned; data.id is left unchanged.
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

    // ****************************************************************************************************
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    // ****************************************************************************************************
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
                v = data.ts.toString();
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            }
            // A record with columns id=7 and naziv=Centar renders as "id=7 naziv=Centar " plus a
            // newline, with a trailing space after each pair.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    // ****************************************************************************************************
    public void getOpstinaForID(long id) throws Exception {
        // The id is written into the SQL with %d, and only the first row returned is used.
        String sqlQuery = String.format("SELECT * FROM  %s.opstina WHERE id=%d", this.sema, id);
        ResultSet rset = AL.executeQuery(conn, sqlQuery);
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                // A missing row is reported as an SQLException whose SQLState is "notfnd", which
                // callers can test for.
                throw new SQLException("Nepostoji ID " + id, "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }
    // ****************************************************************************************************

    public void getOpstinaForSifra(String sifra) throws Exception {
        // Only rows with both aktivan and vazeci true qualify, and sifra is bound as a parameter
        // rather than formatted into the text.
        String sqlQuery = String.format("SELECT * FROM %s.opstina WHERE aktivan and vazeci and sifra=?", this.sema);
        ResultSet rset = AL.executePreparedQueryWithSavePoint(conn, sqlQuery, sifra);
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                // With several matching rows, the first one wins; with none, this throws with
                // SQLState "notfnd".
                throw new SQLException("Nepostoji opstina '" + sifra + "'", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * This table's sifra is fixed at 3 characters and numeric, as the three flags below state.
     */
    @Override
    public int getSifraLength() {
        return 3;
    }

    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return false;
    }
}
