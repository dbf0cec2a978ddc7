/*
 * Holds one row of the Priznato_izgubljeno_vreme table in the public data object and moves it to
 * and from the database. rsToData fills data from the current row of a ResultSet and caches that
 * set's column labels in colName. toString walks the same cached labels, and insertData passes the
 * fields to a stored function that returns the new key. The Connection and schema are fixed at
 * construction, and the constructor also tries to take the username from the current group.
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
*	Table Priznato_izgubljeno_vreme implementation
*/
public class Priznato_izgubljeno_vremeTable implements NorverioTable
{

    /**
     *	Columns in row
     */
    public class Row
    {
        public long id;
        public String sifra;
        public String naziv;
        public boolean vazeci;
        public String slike;
        public String zvuk;
        public String video;
        public String username;
        public Timestamp ts;
        public String host;
        public boolean aktivan;

        /**
         * Fresh rows carry empty strings, id 0, vazeci and aktivan true and an epoch timestamp;
         * the strings stay non-null until a NULL column is read into them.
         */
        public Row()
        {
            id = 0L;
            sifra = "";
            naziv = "";
            vazeci = true;
            slike = "";
            zvuk = "";
            video = "";
            username = USER_NAME;
            ts = new Timestamp(0);
            host = "";
            aktivan = true;
        }
    }


    /**
     *	Public row instance
     */
    public Row data;

    /**
     * Used by every insertData call and not closed by this class.
     */
    private Connection conn;
    /**
     * Identity of the last ResultSet whose metadata was cached.
     */
    private ResultSet rs = null;
    private String sema;

    /**
     * Filled by the first rsToData call; its label order also fixes the order of pairs in toString
     * output.
     */
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");
    Class rowClass;

    /**
     *	Constructor
     */
    public Priznato_izgubljeno_vremeTable(Connection conn, String sema)
    {
        super();
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        // Best effort: if the group field is absent or not a NorverioGroupInfo, the exception is
        // dropped and username keeps USER_NAME.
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
        // When the same ResultSet object comes back, getMetaData is skipped, which matters when
        // rsToData is called once per row inside a loop.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; ++i) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                // Set last, so a failed metadata read is attempted again with the same ResultSet.
                this.rs = rs;
            }
            catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            cols = colName.length;
            for (int i = 1; i <= cols; ++i) {
                String cn = colName[i-1];
                // Case-sensitive label match: for example, a column labelled NAZIV would not set
                // naziv. Columns not listed here are ignored, and columns absent from the result
                // set leave their fields as they were.
                if (cn.equals("id"))
                    data.id = rs.getLong(i);
                else
                if (cn.equals("sifra"))
                    data.sifra = rs.getString(i);
                else
                if (cn.equals("naziv"))
                    data.naziv = rs.getString(i);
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
            }
        }
        catch (SQLException ex) {
            throw ex;
        }
    }


    /**
     *	insert data by stored procedure priznato_izgubljeno_vreme_insert
     */
    public long insertData() throws SQLException
    {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Eleven inputs follow the returned key: the schema, then the Row fields from sifra to
            // aktivan without id.
            insProc = conn.prepareCall("{? = call norverio.priznato_izgubljeno_vreme_insert(?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);
            // Takes the place of ts in field order; the timestamp held in data is not sent.
            insProc.setLong(10, 0L);
            insProc.setString(11, data.host);
            insProc.setBoolean(12, data.aktivan);
            insProc.execute();
            // Key of the inserted row as returned by the function; data.id is not updated.
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {
            throw ex;
        }
        finally {
            // Null only if prepareCall threw.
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
        // Output depends on colName, so a Row filled by hand but never loaded prints as an empty
        // string.
        if (colName == null)
            return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; ++i) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else
            if (cn.equals("sifra"))
                v = data.sifra;
            else
            if (cn.equals("naziv"))
                v = data.naziv;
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
            // Each pair ends in a space, so the line has a trailing space before the newline; for
            // instance id=3 and naziv=X give "id=3 naziv=X " plus a newline.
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
        // Replaces the username that insertData sends at position 9.
        data.username = username;
    }

    /**
     *	Returns sifra length, -1 if not changable
     * 	@return int
     */
    public int getSifraLength() {
        // Fixed result; this table does not compute a sifra length.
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
        // Only this check answers true here; isNumeric and isAlpha both return false.
        return true;
    }
}
