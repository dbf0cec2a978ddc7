package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Table: sifre_vrsta_odsustva
 *
 * @package org.norverio.library.entiteti;
 */
public class Sifre_vrsta_odsustvaTable implements NorverioTable {
    /**
     * Holds the single current row, which rsToData overwrites in place and insertData reads.
     */
    public Row data; // For row's column values.
    private Connection conn;
    private ResultSet rs = null;
    private String sema;

    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once at class load. It remains the username if the group lookup in the constructor
     * fails.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowClass;


    /**
     * Object representing a row in the table.
     * Fields are named the same as the table columns.
     */
    public class Row { // field names the same as in the DB table

        /**
         * These are the defaults for a fresh row. A read replaces only fields whose columns appear
         * in the result set.
         */
        public long id = 0;
        public String sifra = "";
        public String naziv = "";
        public String napomena = "";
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
     * Constructor
     */
    public Sifre_vrsta_odsustvaTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        // Any Throwable, including a failed cast or a null group, is swallowed, leaving the OS
        // login name.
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
            // Metadata is cached per ResultSet object. Calls while stepping through the same
            // result set reuse it, and another object reloads it.
            try {
                ResultSetMetaData rsmd = rs.getMetaData();  // Get the new metadata
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    // Columns are matched by label, so SELECT aliases decide the target field.
                    // Unknown labels are skipped.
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
            // i is the 1-based JDBC index and colName is 0-based. For SQL NULL, string and
            // timestamp fields become null, and booleans become false.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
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
            // The argument order must match the procedure: return value, target schema, then the
            // eleven columns after id. The procedure itself is in the fixed norverio schema.
            insProc = conn.prepareCall("{? = call norverio.sifre_vrsta_odsustva_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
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
            // The ts position always receives 0; data.ts is never sent.
            insProc.setLong(11, 0);
            insProc.setString(12, data.host);
            insProc.setBoolean(13, data.aktivan);

            insProc.execute();
            // The new id is the BIGINT return value; data.id stays unchanged.
            id = insProc.getLong(1);

        } catch (SQLException ex) {
            throw ex;
        }
        finally {
            if (insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Returns empty until rsToData has cached column names, then lists only those columns in
        // result set order, each as name=value followed by a space.
        if (colName == null) return "";
        // Uses StringBuffer where the sibling tables use StringBuilder; the output is the same.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else if (cn.equals("sifra"))
                v = data.sifra;
            else if (cn.equals("naziv"))
                v = data.naziv;
            else if (cn.equals("napomena"))
                v = data.napomena;
            else if (cn.equals("vazeci"))
                v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))
                v = data.slike;
            else if (cn.equals("zvuk"))
                v = data.zvuk;
            else if (cn.equals("video"))
                v = data.video;
            else if (cn.equals("username"))
                v = data.username;
            else if (cn.equals("ts"))
                v = data.ts.toString();
            else if (cn.equals("host"))
                v = data.host;
            else if (cn.equals("aktivan"))
                v = String.valueOf(data.aktivan);
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username) {
        this.data.username = username;
    }

    @Override
    public int getSifraLength(){
        return -1;
    }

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
