/*
 * Holds one row of z_podtip_objekta in a Data object. getPodtipObjektaForSifra selects the active,
 * valid row for a code and passes the result set to rsToData, which copies columns into Data by
 * label. insertData sends Data's fields to norverio.z_podtip_objekta_insert and returns the id it
 * gives back. Column labels are cached per result set in colName and colType, and toString prints
 * only those columns. Apart from the USER_NAME constant, instances share no state.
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

public class Z_podtip_objektaTable implements NorverioTable {
    
    /**
     * The single row buffer: loads overwrite it field by field, and insertData reads it.
     */
    public Data data;
    
    private Connection conn;
    /**
     * The last result set whose metadata is cached, compared by reference so that a different one
     * triggers a fresh read.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Labels in column order; they stay null until the first load.
     */
    public String[] colName = null;
    public int[] colType = null;    
    public static final String USER_NAME=System.getProperty("user.name");
    Class dataClass;
    public class Data {
        public long id = 0;
        public String sifra ="";
        public String naziv ="";
        public String opis ="";
        public String tip_objekta ="";
        public boolean vazeci=true;
        public String slike ="";
        public String zvuk ="";
        public String video ="";
        public String username =  USER_NAME;
        /**
         * Epoch placeholder; insertData sends a constant 0 in its slot instead.
         */
        public Timestamp ts=new Timestamp(0);
        public String host ="";
        public boolean aktivan=true;
        
    }
    
    /**
     * username starts as the user.name property and is replaced by getImeKorisnika of the object
     * AL.getMainField returns for "tekucagrupa". Any Throwable there is swallowed and the OS name
     * stays.
     */
    public Z_podtip_objektaTable(Connection conn, String sema) {
        data=new Data();
        this.conn=conn;
        this.sema=sema;
        dataClass=Data.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch(Throwable e) {
        }
    }
    
    /**
     * Loads the first active, valid object subtype with this code into data and throws when no row
     * matches. Single quotes in sifra are doubled inside the SQL literal, and the result set is
     * closed in finally either way.
     */
    public void getPodtipObjektaForSifra(String sifra) throws Exception {
        String sql = String.format("SELECT * FROM %s.z_podtip_objekta WHERE aktivan and vazeci and sifra='%s'  ",sema,
                sifra == null ? null : sifra.replace("'", "''"));
        ResultSet rset = AL.executeQuery(conn, sql);
        try {
            if(rset.next()) {
                rsToData(rset);
            } else {
                throw new Exception("Ne postoji podtip objekta za sifru:"+sifra);
            }
        }
        finally {
            AL.closeResultSet(rset);
        }
    }
    
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        
        // Metadata is reread only for the first result set or a different one, so calls while
        // walking the same result set reuse the labels.
        if(colName==null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for(int i=1;i<=cols;i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch(SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            for(int i=1;i<=cols;i++) {
                String cn = colName[i-1];
                // Matching by label means fields whose column the query lacks keep their earlier
                // values, and unknown labels are skipped.
                if(cn.equals("id")) data.id = rs.getLong(i);
                else if(cn.equals("sifra")) data.sifra = rs.getString(i);
                else if(cn.equals("naziv")) data.naziv = rs.getString(i);
                else if(cn.equals("opis")) data.opis = rs.getString(i);
                else if(cn.equals("tip_objekta")) data.tip_objekta = rs.getString(i);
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
    
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc=null;
        long id=0;
        try {
            // Slot 1 is the returned id, and slots 2 to 14 follow the procedure's argument order,
            // so a new column shifts every later index and the placeholder count.
            insProc = conn.prepareCall("{? = call norverio.z_podtip_objekta_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setString(5, data.opis);
            insProc.setString(6, data.tip_objekta);
            insProc.setBoolean(7, data.vazeci);
            insProc.setString(8, data.slike);
            insProc.setString(9, data.zvuk);
            insProc.setString(10, data.video);
            insProc.setString(11, data.username);
            // Slot 12 always gets the constant 0; data.ts is not sent.
            insProc.setLong(12, 0);
            insProc.setString(13, data.host);
            insProc.setBoolean(14, data.aktivan);
            insProc.execute();
            id=insProc.getLong(1);
        } catch(SQLException ex) {
            throw ex;
        }
        finally {
            // The statement is closed in finally whether execute succeeded or threw.
            if(insProc!=null) insProc.close();
            insProc=null;
        }
        return id;
    }
    
    @Override
    public String toString() {
        // Empty until a row has been loaded. Afterwards there is one name=value pair per cached
        // column in result-set order, for example "id=3 sifra=B2 ... tip_objekta=... \n".
        if(colName==null) return "";
        StringBuilder sb = new StringBuilder();
        String cn="";
        String v="";
        for(int i=0;i<colName.length;i++) {
            cn=colName[i];
            v="";
            if(cn.equals("id")) v= String.valueOf(data.id);
            else if(cn.equals("sifra")) v= data.sifra;
            else if(cn.equals("naziv")) v= data.naziv;
            else if(cn.equals("opis")) v= data.opis;
            else if(cn.equals("tip_objekta")) v= data.tip_objekta;
            else if(cn.equals("vazeci")) v= String.valueOf(data.vazeci);
            else if(cn.equals("slike")) v= data.slike;
            else if(cn.equals("zvuk")) v= data.zvuk;
            else if(cn.equals("video")) v= data.video;
            else if(cn.equals("username")) v= data.username;
            else if(cn.equals("ts")) v= String.valueOf(data.ts);
            else if(cn.equals("host")) v= data.host;
            else if(cn.equals("aktivan")) v= String.valueOf(data.aktivan);
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }
    
    
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Fixed NorverioTable answers: getSifraLength returns -1, and only isAlphaNumeric is true.
     */
    @Override
    public int getSifraLength() {        return -1;    }
    @Override
    public boolean isNumeric() {    return false;    }
    @Override
    public boolean isAlpha() {    return false;    }
    @Override
    public boolean isAlphaNumeric() {    return true;    }

}
