/*
 * Maps rows of the sifre_ugovor_o_delu table in a caller-given schema onto the mutable Row in
 * data, and inserts that Row through a stored procedure. rsToData reads column labels from a
 * result set's metadata, caches them in colName and colType, and copies each recognized column
 * into data, wrapping the two decimal columns in NorverioDFP. insertData sends every field except
 * id to the insert procedure and returns the id it reports. toString prints data in the cached
 * column order, so it yields nothing before a row has been read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Table: sifre_ugovor_o_delu
 *
 * @package org.norverio.library.entiteti;
 */
public class Sifre_ugovor_o_deluTable implements NorverioTable {
    /**
     * Single Row instance that rsToData overwrites in place and insertData reads; columns missing
     * from a result set leave their fields as they were.
     */
    public Row data; // For row's column values.
    private Connection conn;
    /**
     * Last result set whose metadata was cached; rsToData compares it by identity, not by content.
     */
    private ResultSet rs = null;
    /**
     * Schema passed as the first argument to the insert procedure.
     */
    private String sema;

    /**
     * Column labels in result-set order, where index 0 holds JDBC column 1; null until rsToData
     * first reads metadata successfully.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Account name the JVM runs under, the Row's username default when the constructor's group
     * lookup fails.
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
        public String vrsta_primanja = "";
        public String naziv = "";
        /**
         * Amounts are kept as NorverioDFP and are sent to the procedure as BigDecimal through
         * BigDecimalValue().
         */
        public NorverioDFP procenat = new NorverioDFP(0.0);
        public NorverioDFP iznos = new NorverioDFP(0.0);
        /**
         * Date.valueOf parses the fixed text once per Row, so both validity dates start at
         * 1900-01-01 instead of null.
         */
        public Date vazi_od = Date.valueOf("1900-01-01");
        public Date vazi_do = Date.valueOf("1900-01-01");
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * Timestamp(0) is the epoch, giving a non-null starting value.
         */
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Constructor
     */
    public Sifre_ugovor_o_deluTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        // Replaces the default username with the current group's user name; any Throwable, such as
        // a failed cast or a null result, is swallowed and USER_NAME remains.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ex1) {}
    }

    /**
     * Updates the fields of data with column values from the given ResultSet rs.
     * The names and data types for the columns are obtained from the result set.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // If this.colName is not set or call for diff result set
        if (colName == null || this.rs != rs) {
            // Metadata is read again only for a new ResultSet object, so a loop over the rows of
            // one set pays for it once.
            try {
                ResultSetMetaData rsmd = rs.getMetaData();  // Get the new metadata
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                // JDBC columns are 1-based, so column i goes to array index i-1.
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
            // Matching is by exact, case-sensitive label; unknown labels are skipped, e.g. a query
            // returning only sifra and iznos changes just those two fields.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // For SQL NULL, getLong and getBoolean give 0 and false; getBigDecimal gives null,
                // and that null is passed to the NorverioDFP constructor.
                if (cn.equals("id")) data.id = rs.getLong(i);
                else if (cn.equals("sifra")) data.sifra = rs.getString(i);
                else if (cn.equals("vrsta_primanja")) data.vrsta_primanja = rs.getString(i);
                else if (cn.equals("naziv")) data.naziv = rs.getString(i);
                else if (cn.equals("procenat")) data.procenat = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("iznos")) data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("vazi_od")) data.vazi_od = rs.getDate(i);
                else if (cn.equals("vazi_do")) data.vazi_do = rs.getDate(i);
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
            // Sixteen arguments follow the return value: the target schema, then the fifteen
            // columns after id, in this exact order. The procedure itself sits in the fixed norverio
            // schema.
            insProc = conn.prepareCall("{? = call norverio.sifre_ugovor_o_delu_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // The BIGINT out parameter in position 1 carries the id that is read back after
            // execute.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.vrsta_primanja);
            insProc.setString(5, data.naziv);
            // Both decimal fields are unwrapped to BigDecimal to match the setBigDecimal binding.
            insProc.setBigDecimal(6, data.procenat.BigDecimalValue());
            insProc.setBigDecimal(7, data.iznos.BigDecimalValue());
            // The validity dates are sent as java.sql.Date, holding no time of day.
            insProc.setDate(8, data.vazi_od);
            insProc.setDate(9, data.vazi_do);
            insProc.setBoolean(10, data.vazeci);
            insProc.setString(11, data.slike);
            insProc.setString(12, data.zvuk);
            insProc.setString(13, data.video);
            insProc.setString(14, data.username);
            // Position 15 lines up with ts in the Row field order but is sent as the constant 0
            // rather than data.ts.
            insProc.setLong(15, 0);
            insProc.setString(16, data.host);
            insProc.setBoolean(17, data.aktivan);

            insProc.execute();
            // Only the returned id is kept; data.id is left unchanged.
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
        // Returns an empty string until rsToData has filled colName.
        if (colName == null) return "";
        StringBuilder sb = new StringBuilder();
        // Output follows the cached column order, e.g. columns sifra and vazi_od holding A1 and
        // the default date give "sifra=A1 vazi_od=1900-01-01 " and a newline; an unrecognized
        // label prints with an empty value.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("vrsta_primanja")) {
                v = data.vrsta_primanja;
            } else if (cn.equals("naziv")) {
                v = data.naziv;
            } else if (cn.equals("procenat")) {
                v = data.procenat.toString();
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
            } else if (cn.equals("vazi_od")) {
                v = String.valueOf(data.vazi_od);
            } else if (cn.equals("vazi_do")) {
                v = String.valueOf(data.vazi_do);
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

            // Every pair ends with a space, so the line carries a trailing blank before the
            // newline.
            sb.append(cn).append("=").append(v).append(" ");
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
        // Reports -1 as the length through the NorverioTable interface.
        return -1;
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
