/*
 * Maps rows of the schema's organizacija_firme table onto one reusable Organizacija_firmeData
 * record and writes it back through the norverio.organizacija_firme_insert database function.
 * Records are filled by rsToData, which both lookup methods call once their result set is on its
 * first row. Compared with a plain entity, each record also carries sifra_parent, adresa, mesto
 * and konto. Column labels and types are cached per ResultSet and drive both the copying into
 * fields and toString. The schema name from the constructor is formatted into the queries and
 * passed as the insert's first argument.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Organizacija_firmeTable implements NorverioTable {

    // ****************************************************************************************************
    public class Organizacija_firmeData {
        public long id = 0L;
        public String sifra = "";
        /**
         * A plain string with no check on it; reads and the insert carry it as-is.
         */
        public String sifra_parent = "";
        public String naziv = "";
        public String adresa = "";
        public String mesto = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the JVM's user.name; the constructor, setUsername or a username column can
         * replace it.
         */
        public String username = USER_NAME;
        /**
         * Epoch zero until a row with a ts column is read.
         */
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        /**
         * Added after aktivan both in the column matching and as the last insert argument.
         */
        public String konto = "";
    };

    public Organizacija_firmeData data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    /**
     * Labels of the last result set read, where index 0 holds JDBC column 1. The value is null
     * until metadata has been read, and toString returns an empty string in that state.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass;

    // ****************************************************************************************************
    public Organizacija_firmeTable(Connection conn, String sema) {
        this.data = new Organizacija_firmeData();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = Organizacija_firmeData.class;

        // Any Throwable, including a failed cast or a null group, is swallowed, and username keeps
        // its default.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    // ****************************************************************************************************
    @Override
    public void rsToData(ResultSet rs) throws java.sql.SQLException {

        // Metadata is reloaded only for an empty cache or a ResultSet object other than the last
        // one, compared by reference. Iterating one result set row by row therefore reads metadata
        // once.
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
            // Matching is by exact, case-sensitive label, and unknown labels are ignored. Fields
            // absent from the SELECT keep their previous values, so reusing the table object
            // across queries can mix rows.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("sifra_parent")) {
                    data.sifra_parent = rs.getString(i);
                } else if (cn.equals("naziv")) {
                    data.naziv = rs.getString(i);
                } else if (cn.equals("adresa")) {
                    data.adresa = rs.getString(i);
                } else if (cn.equals("mesto")) {
                    data.mesto = rs.getString(i);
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
                } else if (cn.equals("konto")) {
                    data.konto = rs.getString(i);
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
            // Parameter 1 is the BIGINT result; parameters 2 to 16 are the schema name, then the
            // fields from sifra through aktivan, then konto. The placeholder count and this order
            // must match the function's arguments, and id and ts are not sent.
            insProc = conn.prepareCall("{? = call norverio.organizacija_firme_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, this.sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.sifra_parent);
            insProc.setString(5, data.naziv);
            insProc.setString(6, data.adresa);
            insProc.setString(7, data.mesto);
            insProc.setBoolean(8, data.vazeci);
            insProc.setString(9, data.slike);
            insProc.setString(10, data.zvuk);
            insProc.setString(11, data.video);
            insProc.setString(12, data.username);
            insProc.setLong(13, 0L);// transakcioni id zameniti sa pravom vrednoscu
            insProc.setString(14, data.host);
            insProc.setBoolean(15, data.aktivan);
            insProc.setString(16, data.konto);
            insProc.execute();
            // The id is returned to the caller; data.id is not updated.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // Closing happens in finally, so a failed execute still releases the statement.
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
            } else if (cn.equals("sifra_parent")) {
                v = data.sifra_parent;
            } else if (cn.equals("naziv")) {
                v = data.naziv;
            } else if (cn.equals("adresa")) {
                v = data.adresa;
            } else if (cn.equals("mesto")) {
                v = data.mesto;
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
            } else if (cn.equals("konto")) {
                v = data.konto;
            }
            // For columns id=12 and sifra=A001 the result is "id=12 sifra=A001 " followed by a
            // newline.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    // ****************************************************************************************************
    public void getOrgForID(long id) throws Exception {
        // The id is formatted in with %d, and only the first matching row is copied.
        String sqlQuery = String.format("SELECT * FROM  %s.organizacija_firme WHERE id=%d", this.sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            // This method opens its own Statement instead of using the shared helper, so it must
            // close both the statement and the result set.
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if (rset.next()) {
                rsToData(rset);
            } else {
                // No row gives an SQLException with SQLState "notfnd", which lets callers tell it
                // apart from other database errors.
                throw new SQLException("Nepostoji ID " + id, "notfnd");
            }
        } catch (SQLException e) {
            throw e;
        } finally {
            // The result set is closed before its statement. Close errors are ignored so that they
            // cannot hide the exception already being thrown.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }
    // ****************************************************************************************************

    public void getOrgForSifra(String sifra) throws Exception {
        // Only rows with both aktivan and vazeci true qualify, and sifra is passed in an Object
        // array as the single bound parameter.
        String sqlQuery = String.format("SELECT * FROM  %s.organizacija_firme WHERE aktivan and vazeci and sifra=?", this.sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                // The first matching row wins; no match throws with SQLState "notfnd".
                throw new SQLException("Nepostoji OJ '" + sifra + "'", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * This table's sifra is 4 characters and alphanumeric, as the three flags below state, and
     * only isAlphaNumeric is true.
     */
    @Override
    public int getSifraLength() {
        return 4;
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
        return true;
    }
}
