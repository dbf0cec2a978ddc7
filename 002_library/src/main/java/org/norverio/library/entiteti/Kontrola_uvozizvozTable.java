/*
 * Maps one row of the kontrola_uvozizvoz table, in the schema given by sema, onto the public Data
 * object and back. A lookup by sifra runs a parameterized query and loads its first row through
 * rsToData, then closes the result set. rsToData caches the column labels per ResultSet, and
 * toString later prints only those columns. insertData sends the current Data values to a stored
 * procedure and returns the id that the procedure reports. The caller supplies the Connection, and
 * no code here closes it.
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

public class Kontrola_uvozizvozTable  implements NorverioTable {
	
    /**
     * Holds the values of the last row read or the values to insert; fields absent from a result
     * set keep whatever they held before.
     */
    public Data data;
    
    private Connection conn;
    /**
     * Compared only by identity, to tell whether the cached column arrays belong to the result set
     * now being read.
     */
    private ResultSet rs=null;
    private String sema;
    /**
     * Labels of the last result set, 0-based, so colName[i - 1] is JDBC column i; stays null until
     * the first successful read.
     */
    public String[] colName=null;
    public int[] colType=null;
    /**
     * Read once when the class loads; it is the default user until the constructor or setUsername
     * replaces it.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    public class Data  {
        public long id=0;
        public String sifra="";
        public String kontrola="";
        public boolean vazeci=true;
        public String slike="";
        public String zvuk="";
        public String video="";
        public String username=USER_NAME;
        public Timestamp ts=new Timestamp(0);
        public String host="";
        public boolean aktivan=true;
    }


    public Kontrola_uvozizvozTable(Connection conn,String sema) {
        data = new Data();
        this.conn=conn;
        this.sema=sema;
        dataClass=Data.class;
        try {
            // The cast and the call sit inside the catch-all, so a missing or differently typed
            // current group leaves USER_NAME in place.
            NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username=agi.getImeKorisnika();
        } catch (Throwable e) {
            // without a current group the system user name is kept
        }
    }
    @Override

    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is reread only for a new ResultSet, so repeated calls while stepping through
        // the same one reuse the arrays. On failure both arrays go back to null, so the next call
        // tries again.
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
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // Labels are matched exactly and case-sensitively; a label such as ID, or any
                // unknown column, is skipped and its field keeps its value.
                if (cn.equals("id")) data.id = rs.getLong(i);
                else if (cn.equals("sifra")) data.sifra = rs.getString(i);
                else if (cn.equals("kontrola")) data.kontrola = rs.getString(i);
                else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike")) data.slike = rs.getString(i);
                else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
                else if (cn.equals("video")) data.video = rs.getString(i);
                else if (cn.equals("username")) data.username = rs.getString(i);
                else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
                else if (cn.equals("host")) data.host = rs.getString(i);
                else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
            }
        } catch (SQLException ex) {
            throw(ex);
        }
    }

    @Override

    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id=0;
        try {
            // Output parameter 1 returns the new id. sema goes in as the first procedure argument,
            // while the procedure itself is called in schema norverio.
            insProc = conn.prepareCall("{? = call norverio.kontrola_uvozizvoz_insert(?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.kontrola);
            insProc.setBoolean(5, data.vazeci);
            insProc.setString(6, data.slike);
            insProc.setString(7, data.zvuk);
            insProc.setString(8, data.video);
            insProc.setString(9, data.username);
            // Position 10 always gets 0, and data.id and data.ts are never sent; the returned id
            // is not written back into data.id.
            insProc.setLong(10, 0);
            insProc.setString(11, data.host);
            insProc.setBoolean(12, data.aktivan);
            insProc.execute();
            id=insProc.getLong(1);
        } catch (SQLException ex) {
            throw(ex);
        } finally {
            // Closes the statement on success and on error; the caught exception is rethrown
            // unchanged.
            if (insProc != null) insProc.close(); insProc = null;
        }
        return id;
    }
    @Override
    public String toString() {
        // Before any row has been read there are no labels, so the result is an empty string
        // rather than a dump of the defaults.
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) v = String.valueOf(data.id);
            else if (cn.equals("sifra")) v = data.sifra;
            else if (cn.equals("kontrola")) v = data.kontrola;
            else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
            else if (cn.equals("slike")) v = data.slike;
            else if (cn.equals("zvuk")) v = data.zvuk;
            else if (cn.equals("video")) v = data.video;
            else if (cn.equals("username")) v = data.username;
            else if (cn.equals("ts")) v = data.ts.toString();
            else if (cn.equals("host")) v = data.host;
            else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
            // Example: after reading columns id and sifra with values 7 and A, the output is id=7
            // sifra=A with a trailing space, then a newline.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

   @Override
    public void setUsername(String username) {
        data.username=username;
    }

    public void getKontrola_uvozizvozForSifra(String sifra) throws Exception {
        // The schema name is formatted into the SQL text while sifra is bound as a parameter; only
        // rows with aktivan and vazeci both true qualify.
        String sqlQuery = String.format("SELECT * FROM  %s.kontrola_uvozizvoz WHERE aktivan and vazeci and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            // Only the first matching row is loaded; with none, an SQLException with SQLState
            // notfnd is thrown and data keeps its earlier values.
            if (rset.next()) {
                rsToData(rset);
            } else {
                throw new SQLException("Nepostoji kontrola uvozizvoz '" + sifra + "'", "notfnd");
            }
        } finally {
            // Runs on both paths, including when rsToData throws.
            AL.closeResultSet(rset);
        }
    }

    /**
     * These four answers are constants, a length of 1 and numeric only; nothing in this class
     * checks sifra against them.
     */
    @Override
    public int getSifraLength() {
       return 1;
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
