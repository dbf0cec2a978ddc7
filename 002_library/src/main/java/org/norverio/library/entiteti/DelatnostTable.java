/*
 * Maps one row of the delatnost table between JDBC and the mutable Row kept in data, in the same
 * way as the other table classes here. The constructor fills data with defaults and the current
 * user name. rsToData copies the columns whose labels match exactly, and toString prints data in
 * the order of the cached labels. insertData sends the fields, with the schema name first, to a
 * function whose BIGINT result it returns.
 */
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
 * One activity record. rsToData fills data from a ResultSet by column label, and insertData writes
 * it through norverio.delatnost_insert and returns the new id.
 */
public class DelatnostTable implements NorverioTable { 
    /**
     * Edited in place by rsToData and read by insertData and toString.
     */
    public Row data;
    
    private Connection    conn;
    /**
     * Compared by reference to decide whether colName and colType must be rebuilt.
     */
    private ResultSet     rs       = null;        
    private String        sema;    

    public String[]	  colName  = null;
    public int[]	  colType  = null;  			
    /**
     * Operating-system login name, used as username when the group lookup in the constructor
     * fails.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    
    Class rowClass;

    /**
     * Field names equal the column labels that rsToData and toString match on.
     */
    public class Row {
        public long   id    = 0;
        public String sifra = "";
        public String naziv = "";
        public boolean vazeci= true;
        public String slike = "";
        public String zvuk  = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts    = new java.sql.Timestamp(0);
        public String host     = "";
        public boolean aktivan = true;
    }
    public DelatnostTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;                                                       
        this.sema = sema; 
        rowClass = Row.class;
        // A Throwable from the lookup or the cast is swallowed, and username keeps the login name.
        try {						
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");						
            data.username = agi.getImeKorisnika();
        } catch(Throwable e) {}
    }

    /**
     * Expects rs to be on a row already; it does not move the cursor.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        // Labels are re-read only on the first call or for a different ResultSet.
        if ((colName==null) || (this.rs!=rs)) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName  = new String[cols];
                colType  = new int   [cols];
                for (int i=1; i<=cols; i++) {
                    // Uses the label, so an SQL alias decides which field a column fills.
                    colName[i-1]  = rsmd.getColumnLabel(i);
                    colType[i-1]  = rsmd.getColumnType (i);
                }
                this.rs = rs;
            }   
            catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {                        
            int cols = colName.length;
            // Labels that match no field are skipped; fields with no column keep their previous
            // values.
            for (int i=1; i<=cols; i++) {					
                String cn = colName[i-1];   
                if      (cn.equals("id"))      data.id       = rs.getLong(i);
                else if (cn.equals("sifra"))   data.sifra    = rs.getString(i);
                else if (cn.equals("naziv"))   data.naziv    = rs.getString(i);
                else if (cn.equals("vazeci"))  data.vazeci   = rs.getBoolean(i);
                else if (cn.equals("slike"))   data.slike    = rs.getString(i);
                else if (cn.equals("zvuk"))    data.zvuk     = rs.getString(i);
                else if (cn.equals("video"))   data.video    = rs.getString(i);
                else if (cn.equals("username"))data.username = rs.getString(i);
                else if (cn.equals("ts"))      data.ts       = rs.getTimestamp(i);
                else if (cn.equals("host"))    data.host     = rs.getString(i);
                else if (cn.equals("aktivan")) data.aktivan  = rs.getBoolean(i);                
            }					
        }
        catch (SQLException ex) {
            // Rethrown unchanged; fields matched before the failing column are already
            // overwritten.
            throw ex;
        }
    }

    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {					
            // One output placeholder plus 11 inputs, in the function's parameter order, with the
            // schema at index 2.
            insProc = conn.prepareCall("{? = call norverio.delatnost_insert(?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);						
            insProc.setString(2,  sema);
            insProc.setString(3,  data.sifra);
            insProc.setString(4,  data.naziv);
            insProc.setBoolean(5,   data.vazeci);
            insProc.setString(6,  data.slike);
            insProc.setString(7,  data.zvuk);
            insProc.setString(8,  data.video);
            insProc.setString(9,  data.username);
            // Index 10 always receives 0 rather than a Row value; id and ts are not sent.
            insProc.setLong   (10, 0L);
            insProc.setString(11,  data.host);
            insProc.setBoolean(12,   data.aktivan);
            insProc.execute();                                   
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {			
            throw ex;
        }
        finally {
            // Closed in finally on both success and failure.
            if (insProc != null)
                insProc.close();					  
            insProc = null;
        }					
        return id;				
    }

    /**
     * Returns an empty string until rsToData has cached labels; otherwise each column prints as
     * "label=value " and the whole line ends with a newline.
     */
    public String toString() {
        if (colName==null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<colName.length; i++) {
            String cn = colName[i]; 
            String v = "";
            if      (cn.equals("id"))       v = String.valueOf(data.id);
            else if (cn.equals("sifra"))    v = data.sifra;
            else if (cn.equals("naziv"))    v = data.naziv;
            else if (cn.equals("vazeci"))   v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))    v = data.slike;
            else if (cn.equals("zvuk"))     v = data.zvuk;
            else if (cn.equals("video"))    v = data.video;
            else if (cn.equals("username")) v = data.username;
            else if (cn.equals("ts"))       v = data.ts.toString();
            else if (cn.equals("host"))     v = data.host;
            else if (cn.equals("aktivan"))  v = String.valueOf(data.aktivan);            
            sb.append(cn + "=" + v + " ");
        }		
        sb.append("\n");
        return sb.toString();
    }

    public void setUsername(String username) {
        data.username = username;
    }
	
    /**
     * Fixed NorverioTable answers for this table: a length of 6, and of the three type checks only
     * isNumeric returns true.
     */
    public int getSifraLength() {
        return 6;
    }
	
    public boolean isNumeric() {
        return true;
    }
	
    public boolean isAlpha() {
        return false;
    }
	
    public boolean isAlphaNumeric() {
        return false;
    }	
}
