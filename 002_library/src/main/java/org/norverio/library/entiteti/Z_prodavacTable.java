/*
 * Loads, prints and inserts z_prodavac rows through one shared Row in data and cached column
 * metadata. rsToData copies the current row of a ResultSet into data after caching its labels and
 * types in colName and colType. toString walks those labels in result-set order. insertData passes
 * data's fields to a stored function and returns the id it yields. getProdavacForJMBG looks up a
 * person: it queries the schema given at construction for an active, valid row with a given jmbg,
 * then loads it through rsToData, so the lookup's columns drive what toString shows next.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Z_prodavacTable implements NorverioTable {

    /**
     * The only row buffer. Lookups and rsToData overwrite only the fields whose columns appear, so
     * a partial select leaves earlier values in place.
     */
    public Row data;

    private Connection conn;
    private java.sql.ResultSet rs = null;
    /**
     * Schema name used twice: it is formatted into the lookup SQL and passed as the first argument
     * of the insert function.
     */
    private String sema;
    public String[] colName = null;
    /**
     * Labels of the last result set, in column order. It stays null until metadata has been read
     * once, and toString relies on that.
     */
    public int[] colType = null;
    /**
     * java.sql.Types codes, parallel to colName.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    /**
     * Every string field starts empty, both flags start true, id starts at 0 and ts at millisecond
     * value 0. These are the values insertData sends for anything the caller leaves unset.
     */
    public class Row {

        public long id = 0;
        public String jmbg = "";
        public String sifra_php = "";
        public String sifra_mobile = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public java.sql.Timestamp ts = new java.sql.Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String ime_prezime = "";
        public String kontrolnik = "";
    }
    Class rowClass;

    /**
     * Replacing the username is best effort: any Throwable from AL.getMainField, the cast or
     * getImeKorisnika is swallowed, and USER_NAME stays.
     */
    public Z_prodavacTable(Connection conn, String sema) {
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
        // The metadata cache is keyed by ResultSet identity. A new result set, such as each
        // lookup's, forces a re-read, while one result set iterated row by row reuses it.
        if ((colName == null) || (this.rs != rs)) {

            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                int i;

                // Column positions run from 1, so i - 1 maps them into the arrays.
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
        // Reads whatever row the cursor is on. Each exact label match copies one column, and
        // labels outside the list are ignored. For example, a select of jmbg, ime_prezime only
        // touches those two fields. JDBC turns SQL NULL into null strings, a null timestamp, 0 or
        // false.
        try {
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("jmbg")) {
                    data.jmbg = rs.getString(i);
                } else if (cn.equals("sifra_php")) {
                    data.sifra_php = rs.getString(i);
                } else if (cn.equals("sifra_mobile")) {
                    data.sifra_mobile = rs.getString(i);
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
                } else if (cn.equals("ime_prezime")) {
                    data.ime_prezime = rs.getString(i);
                } else if (cn.equals("kontrolnik")) {
                    data.kontrolnik = rs.getString(i);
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
            // The return marker plus fourteen inputs: the schema name followed by thirteen values
            // in Row order.
            insProc = conn.prepareCall("{? = call norverio.z_prodavac_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT); // ID
            insProc.setString(2, sema); // sema
            insProc.setString(3, data.jmbg);
            insProc.setString(4, data.sifra_php);
            insProc.setString(5, data.sifra_mobile);
            insProc.setBoolean(6, data.vazeci);
            insProc.setString(7, data.slike);
            insProc.setString(8, data.zvuk);
            insProc.setString(9, data.video);
            insProc.setString(10, data.username);
            // Position 11 lines up with ts in Row order but always gets the literal 0; data.ts is
            // not sent.
            insProc.setLong(11, 0);
            insProc.setString(12, data.host);
            insProc.setBoolean(13, data.aktivan);
            insProc.setString(14, data.ime_prezime);
            insProc.setString(15, data.kontrolnik);
            insProc.execute();
            // The id comes back from the out parameter registered as BIGINT. It is returned but
            // not stored in data.id.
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
        // Nothing is printed until rsToData has filled colName.
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("jmbg")) {
                v = data.jmbg;
            } else if (cn.equals("sifra_php")) {
                v = data.sifra_php;
            } else if (cn.equals("sifra_mobile")) {
                v = data.sifra_mobile;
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
            } else if (cn.equals("ime_prezime")) {
                v = data.ime_prezime;
            } else if (cn.equals("kontrolnik")) {
                v = data.kontrolnik;
            }
            // Output looks like "jmbg=X ime_prezime=Y " followed by a newline. Fields holding null
            // are printed as null.
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Loads the matching person into data or throws. The caller receives data filled from the
     * first matching row, with colName and colType reset to this query's columns.
     */
    public void getProdavacForJMBG(String jmbg) throws Exception {
        // Only the schema name is formatted into the SQL text; the jmbg value is bound as a
        // parameter. A row must be both aktivan and vazeci to match.
        String sql = String.format("SELECT * FROM %s.z_prodavac WHERE aktivan and vazeci and jmbg=?  ", sema);
        java.sql.PreparedStatement ps = conn.prepareStatement(sql);
        try {
            ps.setString(1, jmbg);
            ResultSet rset = ps.executeQuery();
            try {
                // Only the first matching row is loaded. There is no ORDER BY, so when several
                // rows match, the database decides which one comes first.
                if (rset.next()) {
                    rsToData(rset);
                } else {
                    // When nothing matches, a plain Exception naming the jmbg is thrown, and data
                    // keeps whatever it held before.
                    throw new Exception("Nepostoji trgovacku putnik za JMBG:" + jmbg);
                }
            } finally {
                // The result set is closed through AL.closeResultSet before the statement is
                // closed in the outer finally, on both the success path and the throwing path.
                AL.closeResultSet(rset);
            }
        } finally {
            ps.close();
        }
    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Returns the constant -1 regardless of the data.
     */
    @Override
    public int getSifraLength() {
        return -1;
    }

    /**
     * The classification flags are fixed: only isAlphaNumeric returns true.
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
