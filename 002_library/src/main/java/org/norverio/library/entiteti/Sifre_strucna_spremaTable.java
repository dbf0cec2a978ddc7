/*
 * Maps rows of the sifre_strucna_sprema table in a caller-given schema onto the mutable Row held
 * in data, and writes that Row back through a stored procedure. The two lookup methods run a query
 * and pass its first row to rsToData. rsToData reads the column labels from the result set's
 * metadata, caches them in colName and colType, and copies each recognized column into data.
 * insertData sends data's fields, except id, to the insert procedure and returns the id it
 * reports. toString relies on colName, so it prints nothing until a row has been read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Table: sifre_strucna_sprema
 *
 * @package org.norverio.library.entiteti;
 */
public class Sifre_strucna_spremaTable implements NorverioTable {
    /**
     * Single Row instance that rsToData overwrites in place and insertData reads; only columns
     * present in a result set replace its values.
     */
    public Row data; // For row's column values.
    private Connection conn;
    /**
     * Result set whose metadata is cached in colName and colType; rsToData compares it by identity
     * to decide whether to read the labels again.
     */
    private ResultSet rs = null;
    /**
     * Schema name formatted in front of the table name in the lookups and passed as the first
     * argument to the insert procedure.
     */
    private String sema;

    /**
     * Column labels in result-set order, where index 0 holds JDBC column 1; null until rsToData
     * first reads metadata successfully.
     */
    public String[] colName = null;
    /**
     * java.sql.Types codes, kept parallel to colName.
     */
    public int[] colType = null;

    /**
     * Account name the JVM runs under, used as the Row's username default when the group lookup in
     * the constructor does not replace it.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowClass;


    /**
     * Object representing a row in the table.
     * Fields are named the same as the table columns.
     */
    public class Row { // field names the same as in the DB table

        public long id = 0;
        public String sifra = "";
        public String naziv = "";
        public String napomena = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * Timestamp(0) is the epoch, so a fresh Row starts with a non-null ts.
         */
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Constructor
     */
    public Sifre_strucna_spremaTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        // Replaces the default username with the current group's user name; any Throwable here,
        // such as a failed cast or a null result, is swallowed, so the lookup cannot abort
        // construction and USER_NAME stays.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ex1) {}
    }

    /**
     * Updates the fields of data with column values from the given ResultSet rs.
     * The names and data types for the columns are obtained from the result set.
     *
     * In other words gets all the columns of the current row from RS.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // If this.colName is not set or call for diff result set
        if (colName == null || this.rs != rs) {
            // Labels are rebuilt only for a different ResultSet object; stepping through the rows
            // of the same set reuses the cached arrays.
            try {
                ResultSetMetaData rsmd = rs.getMetaData();  // Get the new metadata
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                // JDBC columns are 1-based, so column i is stored at array index i-1.
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;   // Remember the current result set
            }
            catch (SQLException ex) {
                colName = null;  // Invalidate the metadata
                colType = null;
            }
        }

        try {
            int cols = colName.length;
            // Columns are matched by exact, case-sensitive label; unknown labels are skipped, and
            // fields whose column is absent keep their earlier values, e.g. SELECT sifra, naziv
            // leaves data.id unchanged.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // For SQL NULL, getLong and getBoolean give 0 and false, while getString and
                // getTimestamp give null.
                if (cn.equals("id")) data.id = rs.getLong(i);
                else if (cn.equals("sifra")) data.sifra = rs.getString(i);
                else if (cn.equals("naziv")) data.naziv = rs.getString(i);
                else if (cn.equals("napomena")) data.napomena = rs.getString(i);
                else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike")) data.slike = rs.getString(i);
                else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
                else if (cn.equals("video")) data.video = rs.getString(i);
                else if (cn.equals("username")) data.username = rs.getString(i);
                else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
                else if (cn.equals("host")) data.host = rs.getString(i);
                else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
            }
        }
        catch (SQLException ex) { // Rethrow
            throw ex;
        }
    }

    /**
     * Inserts a row of data into the table.
     * Returns the ID of the inserted record.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // The procedure is in the fixed norverio schema, and the target schema goes in as
            // parameter 2. The order must match the procedure: return value, schema, then the
            // eleven columns after id.
            insProc = conn.prepareCall("{? = call norverio.sifre_strucna_sprema_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setString(5, data.napomena);
            insProc.setBoolean(6, data.vazeci);
            insProc.setString(7, data.slike);
            insProc.setString(8, data.zvuk);
            insProc.setString(9, data.video);
            insProc.setString(10, data.username);
            // Position 11 lines up with ts in the Row field order but is sent as the constant 0
            // rather than data.ts.
            insProc.setLong(11, 0);
            insProc.setString(12, data.host);
            insProc.setBoolean(13, data.aktivan);

            insProc.execute();
            // The procedure's BIGINT return value is the new row's id; data.id itself is left
            // unchanged.
            id = insProc.getLong(1);

        } catch (SQLException ex) {
            throw ex;
        }
        finally {
            // Closes the statement both on success and when an SQLException is thrown.
            if (insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        if (colName == null) return "";
        StringBuilder sb = new StringBuilder();
        // Output follows the result set's column order, e.g. columns id and sifra holding 5 and 01
        // give "id=5 sifra=01 " followed by a newline; an unrecognized label prints with an empty
        // value.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("naziv")) {
                v = data.naziv;
            } else if (cn.equals("napomena")) {
                v = data.napomena;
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

    public void getSifraStrucnaSpremaForID(long id) throws Exception {

        // Looks up by primary key with no aktivan filter, so inactive rows are found too; the id
        // goes into the SQL text as a decimal number.
        String sqlQuery = String.format("SELECT * FROM  %s.sifre_strucna_sprema WHERE id=%d",sema, id);
        ResultSet rset = AL.executeQuery(conn, sqlQuery);

        try {
            // Only the first row is loaded; when there is none, the SQLException carries the
            // SQLState notfnd, which callers can test.
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new SQLException("Nepostoji sifra strucne spreme za ID="  + id,"notfnd");
            }
        }
        finally {
            // Runs after both a successful load and the not-found throw.
            AL.closeResultSet(rset);
        }
    }


    public void getSifraStrucnaSpremaForSifra(String sifra) throws Exception {
        // Unlike the id lookup, only rows whose aktivan is true match, and sifra is bound as a
        // parameter instead of being formatted into the text.
        String sqlQuery = String.format("SELECT * FROM %s.sifre_strucna_sprema WHERE aktivan AND sifra = ? ", sema);

        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            ps = conn.prepareStatement(sqlQuery);
            ps.setString(1, sifra);
            rs = ps.executeQuery();
            if (rs.next()) {
                rsToData(rs);
            } else {
                throw new SQLException("Nepostoji sifra strucne spreme za SIFRA='"  + sifra + "'","notfnd");
            }
        }
        finally {
            // The result set is closed before the statement that produced it.
            AL.closeResultSet(rs);
            if (ps != null)
                ps.close();
        }
    }


    @Override
    public void setUsername(String username) {
        this.data.username = username;
    }

    @Override
    public int getSifraLength(){
        // Reports a fixed length of 2 through the NorverioTable interface.
        return 2;
    }

    /**
     * Of the three character-class flags, only isAlphaNumeric returns true.
     */
    @Override
    public boolean isNumeric(){
        return false;
    }
    @Override
    public boolean isAlpha(){
        return false;
    }
    @Override
    public boolean isAlphaNumeric(){
        return true;
    }
}
