/*
 * Maps one row of the Pravila_knjizenja_elektronskog_platnog_prometa table between JDBC and the
 * public, mutable data object. rsToData copies matching result-set columns into data. insertData
 * sends data's fields to a stored function and returns the key that function yields. toString
 * prints the fields in the column order last read. Column labels and types from result-set
 * metadata are cached in colName and colType and shared by rsToData and toString, so toString
 * prints nothing until a row has been loaded; the connection and schema from the constructor are
 * reused by every insert.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
*	Table Pravila_knjizenja_elektronskog_platnog_prometa implementation
*/
public class Pravila_knjizenja_elektronskog_platnog_prometaTable implements NorverioTable
{

    /**
     *	Columns in row
     */
    public class Row
    {
        /**
         * Key read back from the id column; insertData neither sends nor writes this field, the
         * new key is only its return value.
         */
        public long id;
        public String sifra;
        public String svrha;
        public String vrsta_promene;
        public String konto_duguje;
        public String konto_potrazuje;
        public boolean vazeci;
        public String slike;
        public String zvuk;
        public String video;
        public String username;
        public Timestamp ts;
        public String host;
        public boolean aktivan;
        public int rb;
        public String platni_promet_partner;
        public String partner_sifra;
        public String duguje_potrazuje;

        /**
         * Defaults are empty strings, zero numbers, both flags true and ts at the epoch, so the
         * fields are non-null until a NULL column is read into them.
         */
        public Row()
        {
            id = 0L;
            sifra = "";
            svrha = "";
            vrsta_promene = "";
            konto_duguje = "";
            konto_potrazuje = "";
            vazeci = true;
            slike = "";
            zvuk = "";
            video = "";
            // Starts as the JVM's user.name property; the table constructor then tries to replace
            // it with the current group's user name.
            username = USER_NAME;
            ts = new Timestamp(0);
            host = "";
            aktivan = true;
            rb = 0;
            platni_promet_partner = "";
            partner_sifra = "";
            duguje_potrazuje = "";
        }
    }


    /**
     *	Public row instance
     */
    public Row data;

    /**
     * Connection used by insertData; this class never closes it.
     */
    private Connection conn;
    /**
     * Result set whose metadata filled colName and colType, compared by identity to decide whether
     * that cache must be rebuilt.
     */
    private ResultSet rs = null;
    private String sema;

    /**
     * Column labels from the last new result set, indexed from 0 while JDBC columns start at 1;
     * null until rsToData reads metadata, which makes toString return an empty string.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads; it remains the username whenever the group lookup in the
     * constructor fails.
     */
    public final static String USER_NAME = System.getProperty("user.name");
    Class rowClass;

    /**
     *	Constructor
     */
    public Pravila_knjizenja_elektronskog_platnog_prometaTable(Connection conn, String sema)
    {
        super();
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        // Any failure here, including a missing tekucagrupa value or one of another type, is
        // swallowed, leaving the user.name default in place.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        }
        catch (Throwable t) {}
    }

    /**
     *	load from ResultSet
     */
    public void rsToData(ResultSet rs) throws SQLException
    {
        int cols;
        // Metadata is reread only on the first call or when a different ResultSet object is
        // passed, so repeated calls while stepping through one result set reuse the cached labels.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                // Example: for SELECT id, sifra the loop stores colName {"id","sifra"} and their
                // type codes at indexes 0 and 1.
                for (int i = 1; i <= cols; ++i) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                // Remembered only after every label was read, so a metadata failure leads to a
                // fresh attempt on the next call.
                this.rs = rs;
            }
            catch (SQLException ex) {
                // On a metadata failure both caches are cleared instead of keeping a partly filled
                // array.
                colName = null;
                colType = null;
            }
        }
        try {
            cols = colName.length;
            for (int i = 1; i <= cols; ++i) {
                String cn = colName[i-1];
                // Labels are matched exactly and case-sensitively; unknown columns are skipped and
                // fields with no column keep their previous values, so a narrower query leaves
                // older values in a reused Row. Standard JDBC getters return 0 or false for SQL
                // NULL in primitive fields and null for strings and ts.
                if (cn.equals("id"))
                    data.id = rs.getLong(i);
                else
                if (cn.equals("sifra"))
                    data.sifra = rs.getString(i);
                else
                if (cn.equals("svrha"))
                    data.svrha = rs.getString(i);
                else
                if (cn.equals("vrsta_promene"))
                    data.vrsta_promene = rs.getString(i);
                else
                if (cn.equals("konto_duguje"))
                    data.konto_duguje = rs.getString(i);
                else
                if (cn.equals("konto_potrazuje"))
                    data.konto_potrazuje = rs.getString(i);
                else
                if (cn.equals("vazeci"))
                    data.vazeci = rs.getBoolean(i);
                else
                if (cn.equals("slike"))
                    data.slike = rs.getString(i);
                else
                if (cn.equals("zvuk"))
                    data.zvuk = rs.getString(i);
                else
                if (cn.equals("video"))
                    data.video = rs.getString(i);
                else
                if (cn.equals("username"))
                    data.username = rs.getString(i);
                else
                if (cn.equals("ts"))
                    data.ts = rs.getTimestamp(i);
                else
                if (cn.equals("host"))
                    data.host = rs.getString(i);
                else
                if (cn.equals("aktivan"))
                    data.aktivan = rs.getBoolean(i);
                else
                if (cn.equals("rb"))
                    data.rb = rs.getInt(i);
                else
                if (cn.equals("platni_promet_partner"))
                    data.platni_promet_partner = rs.getString(i);
                else
                if (cn.equals("partner_sifra"))
                    data.partner_sifra = rs.getString(i);
                else
                if (cn.equals("duguje_potrazuje"))
                    data.duguje_potrazuje = rs.getString(i);
            }
        }
        catch (SQLException ex) {
            throw ex;
        }
    }


    /**
     *	insert data by stored procedure pravila_knjizenja_elektronskog_platnog_prometa_insert
     */
    public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // JDBC escape syntax for a function call: parameter 1 is the returned key, and the 18
            // inputs are bound at positions 2 to 19 below, starting with the schema name.
            insProc = conn.prepareCall("{? = call norverio.pravila_knjizenja_elektronskog_platnog_prometa_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.svrha);
            insProc.setString(5, data.vrsta_promene);
            insProc.setString(6, data.konto_duguje);
            insProc.setString(7, data.konto_potrazuje);
            insProc.setBoolean(8, data.vazeci);
            insProc.setString(9, data.slike);
            insProc.setString(10, data.zvuk);
            insProc.setString(11, data.video);
            insProc.setString(12, data.username);
            // Position 13 falls where ts would be in field order; a constant 0 is sent instead of
            // data.ts.
            insProc.setLong(13, 0L);
            insProc.setString(14, data.host);
            insProc.setBoolean(15, data.aktivan);
            insProc.setInt(16, data.rb);
            insProc.setString(17, data.platni_promet_partner);
            insProc.setString(18, data.partner_sifra);
            insProc.setString(19, data.duguje_potrazuje);
            insProc.execute();
            // The returned BIGINT becomes the method's result; data.id is left unchanged.
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            // Closes the statement on success and on failure alike; an exception from close would
            // replace one already thrown.
            if (insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }

    /**
     *	Returns row as space delimited name=value pairs
     */
    public String toString()
    {
        // Output follows the cached column labels rather than the Row fields, so it is empty
        // before the first rsToData.
        if (colName == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; ++i) {
            String cn = colName[i];
            String v = "";
            // A label with no matching field prints an empty value, and a null string field prints
            // as null. Example: after reading id 7 and sifra A1 the result is "id=7 sifra=A1 "
            // followed by a newline.
            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else
            if (cn.equals("sifra"))
                v = data.sifra;
            else
            if (cn.equals("svrha"))
                v = data.svrha;
            else
            if (cn.equals("vrsta_promene"))
                v = data.vrsta_promene;
            else
            if (cn.equals("konto_duguje"))
                v = data.konto_duguje;
            else
            if (cn.equals("konto_potrazuje"))
                v = data.konto_potrazuje;
            else
            if (cn.equals("vazeci"))
                v = String.valueOf(data.vazeci);
            else
            if (cn.equals("slike"))
                v = data.slike;
            else
            if (cn.equals("zvuk"))
                v = data.zvuk;
            else
            if (cn.equals("video"))
                v = data.video;
            else
            if (cn.equals("username"))
                v = data.username;
            else
            if (cn.equals("ts"))
                v = String.valueOf(data.ts);
            else
            if (cn.equals("host"))
                v = data.host;
            else
            if (cn.equals("aktivan"))
                v = String.valueOf(data.aktivan);
            else
            if (cn.equals("rb"))
                v = String.valueOf(data.rb);
            else
            if (cn.equals("platni_promet_partner"))
                v = data.platni_promet_partner;
            else
            if (cn.equals("partner_sifra"))
                v = data.partner_sifra;
            else
            if (cn.equals("duguje_potrazuje"))
                v = data.duguje_potrazuje;
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     *	Set username
     * 	@param username
     */
    public void setUsername(String username) {
        // Overrides the name set by the constructor or by the last rsToData; insertData sends it
        // at position 12.
        data.username = username;
    }

    /**
     *	Returns sifra length, -1 if not changable
     * 	@return int
     */
    public int getSifraLength() {
        // Fixed for this table; no length is computed.
        return -1;
    }

    /**
     *	Return true if sifra is numeric
     * 	@return boolean
     */
    public boolean isNumeric()
    {
        return false;
    }

    /**
     *	Return true if sifra is alfabetical
     * 	@return boolean
     */
    public boolean isAlpha()
    {
        return false;
    }

    /**
     *	Return true if sifra is alphanumeric
     * 	@return boolean
     */
    public boolean isAlphaNumeric()
    {
        // Of the three sifra checks only this one returns true for this table.
        return true;
    }
}
