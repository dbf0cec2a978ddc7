/*
 * Holds one row of the z_vrsta_objekta table in the schema given at construction, loads it from a
 * result set, and inserts it through a database function. getVrstaObjektaForSifra runs a
 * parameterised query, takes the first active, valid row and passes the result set to rsToData,
 * which copies columns into data by label. rsToData also caches the column labels and types in
 * colName and colType. toString depends on that cache and prints nothing until a row has been
 * loaded. insertData returns the id the database function gives back, but does not store it in
 * data.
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

public class Z_vrsta_objektaTable implements NorverioTable {
    
    /**
     * Field defaults are what insertData sends for anything the caller has not set; username
     * starts as the operating-system user name, and the constructor may replace it.
     */
    public class Row {
        public long id = 0;
        public String sifra = "";
        public String naziv = "";
        public String opis = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
    }
    
    public Row data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    public String colName[] = null;
    public int colType[] = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class classRow;

    /**
     * The username comes from the group object that AL holds under the key tekucagrupa. Any
     * Throwable there is swallowed, including a failed cast or a null group, and the system user
     * name is kept.
     */
    public Z_vrsta_objektaTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;
        this.sema = sema;
        classRow = Row.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch(Throwable e) {}
    }

    /**
     * Only the first matching row is copied. When no row matches, a plain Exception naming the
     * sifra is thrown and data is left unchanged. The schema name is formatted into the SQL text,
     * while sifra is bound as a parameter; the result set is closed on every path.
     */
    public void getVrstaObjektaForSifra(String sifra) throws Exception {
        String sql = String.format("SELECT * FROM %s.z_vrsta_objekta WHERE aktivan and vazeci and sifra=?  ", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[]{sifra});
        try {
            if(!rset.next()) {
                throw new Exception("Ne postoji vrsta objekta za sifru:"+sifra);
            }
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Columns are matched by label, so any column order works and labels with no matching field
     * are skipped. JDBC indexes start at 1, hence colName[i-1]. A SQL NULL becomes null for string
     * and timestamp fields, false for booleans and 0 for id, replacing the Row defaults.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        // column metadata is read again only for a different result set
        if(colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();

                colName = new String[cols];
                colType = new int[cols];

                for(int i=1; i<=cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                // Remembering the result set by identity lets repeated calls, while stepping
                // through rows of the same result set, skip the metadata read.
                this.rs = rs;
            } catch(SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            for(int i=1; i<=cols; i++)
            {
                String cn = colName[i-1];
                //colType i-1 se ne koristi
                     if(cn.equals("id")) data.id = rs.getLong(i);
                else if(cn.equals("sifra")) data.sifra = rs.getString(i);
                else if(cn.equals("naziv")) data.naziv = rs.getString(i);
                else if(cn.equals("opis")) data.opis = rs.getString(i);
                else if(cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
                else if(cn.equals("slike")) data.slike = rs.getString(i);
                else if(cn.equals("zvuk")) data.zvuk = rs.getString(i);
                else if(cn.equals("video")) data.video = rs.getString(i);
                else if(cn.equals("username")) data.username = rs.getString(i);
                else if(cn.equals("ts")) data.ts = rs.getTimestamp(i);
                else if(cn.equals("host")) data.host = rs.getString(i);
                else if(cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
            }
        } catch(SQLException ex) {
            throw ex;
        }
    }

    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // Parameter 1 is the BIGINT returned by the function and parameter 2 is the schema
            // name; the Row fields follow from 3 in declaration order, leaving out id.
            insProc = conn.prepareCall("{? = call norverio.z_vrsta_objekta_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
                    insProc.setString(3,data.sifra);
                    insProc.setString(4,data.naziv);
                    insProc.setString(5,data.opis);
                    insProc.setBoolean(6,data.vazeci);
                    insProc.setString(7,data.slike);
                    insProc.setString(8,data.zvuk);
                    insProc.setString(9,data.video);
                    insProc.setString(10,data.username);
                    // The slot between username and host gets the constant 0, so data.ts is not
                    // sent.
                    insProc.setLong(11,0);
                    insProc.setString(12,data.host);
                    insProc.setBoolean(13,data.aktivan);
            insProc.execute();
            id = insProc.getLong(1);
        } catch(SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed whether or not the call throws; a SQLException passes
            // through unchanged.
            if(insProc != null)
                insProc.close();
            insProc = null;
        }
        return id;
    }

    /**
     * Fields print in result-set column order as name=value pairs, each followed by a space, with
     * a newline at the end. For example, after loading only id 5 and sifra A, the output is id=5
     * sifra=A followed by a newline. A NULL ts prints as null through String.valueOf.
     */
    public String toString() {
        if(colName == null)
            return "";
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if(cn.equals("id")) v = String.valueOf(data.id);
            else if(cn.equals("sifra")) v =  data.sifra;
            else if(cn.equals("naziv")) v =  data.naziv;
            else if(cn.equals("opis")) v =  data.opis;
            else if(cn.equals("vazeci")) v =  String.valueOf(data.vazeci);
            else if(cn.equals("slike")) v =  data.slike;
            else if(cn.equals("zvuk")) v =  data.zvuk;
            else if(cn.equals("video")) v =  data.video;
            else if(cn.equals("username")) v =  data.username;
            else if(cn.equals("ts")) v =  String.valueOf(data.ts);
            else if(cn.equals("host")) v =  data.host;
            else if(cn.equals("aktivan")) v =  String.valueOf(data.aktivan);
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Returns -1, while ZemljaTable returns 3; the three is-methods below mark sifra as
     * alphanumeric only.
     */
    public int getSifraLength() {
        return -1;
    }

    public boolean isNumeric() {
        return false;
    }

    public boolean isAlpha() {
        return false;
    }
    
    public boolean isAlphaNumeric() {
        return true;
    }
}
