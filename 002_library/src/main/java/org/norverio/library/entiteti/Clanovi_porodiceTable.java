/*
 * Maps one clanovi_porodice row between JDBC and the mutable Row kept in data. The constructor
 * fills data with defaults and the current user name. rsToData caches the column labels and types
 * of each new ResultSet and overwrites only the fields whose labels match. toString prints data in
 * that cached column order. insertData sends the Row fields, with the schema name first, to a
 * function that returns a BIGINT. Every read overwrites data, colName, colType and the cached rs,
 * so an instance holds one row and one result-set shape at a time.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * One family-member record. rsToData fills data from a ResultSet by column label, and insertData
 * writes data through the norverio.clanovi_porodice_insert procedure and returns the new id.
 */
public class Clanovi_porodiceTable implements NorverioTable { 
    /**
     * Edited in place by rsToData and read by insertData and toString; callers may also set its
     * fields directly before an insert.
     */
    public Row data;
    
    private Connection    conn;
    /**
     * Last ResultSet whose metadata filled colName and colType, compared by reference, so a
     * different ResultSet forces the labels to be read again.
     */
    private ResultSet     rs       = null;        
    /**
     * Schema name, sent as the first input argument of the insert function.
     */
    private String        sema;    

    /**
     * Column labels of the cached ResultSet, where index 0 holds JDBC column 1; while it is null
     * toString returns an empty string.
     */
    public String[]	  colName  = null;
    /**
     * java.sql.Types code for each label, at the same index as in colName.
     */
    public int[]	  colType  = null;  			
    /**
     * Operating-system login name, read once when the class loads; it becomes each new Row's
     * username unless the constructor replaces it.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    
    Class rowClass;

    /**
     * Field names equal the column labels that rsToData and toString match on; each default stays
     * until a column with exactly that label is read.
     */
    public class Row {
        public long    id          = 0;
        public String  sifra       = "";
        public String  ime         = "";
        public String  prezime     = "";
        /**
         * Default birth date when no datumrodj column has been read; ts likewise defaults to
         * Timestamp(0), the epoch instant.
         */
        public Date    datumrodj   = Date.valueOf("1900-01-01");
        public String  srodstvo    = "";
        public String  pol         = "";
        public String  jmbg        = "";
        public String  adresastalna= "";
        public String  pttstalna   = "";
        public long    id_pttstalna= 0;
        public String  adresaprivr = "";
        public String  pttprivr    = "";
        public long    id_pttprivr = 0;
        public String  drzavljanstvo="";
        public long    id_drzavljanstvo = 0;
        public String  licni_pib   = "";
        public boolean vazeci      = true;
        public String  slike       = "";
        public String  zvuk        = "";
        public String  video       = "";
        public String  username    = USER_NAME;
        public Timestamp ts        = new java.sql.Timestamp(0);
        public String  host        = "";
        public boolean aktivan     = true;
        public boolean izdrzavano_lice= true;
    }
    /**
     * Leaves data at its defaults and stores the connection and schema that insertData uses later.
     */
    public Clanovi_porodiceTable(Connection conn, String sema) {
        data = new Row();
        this.conn = conn;                                                       
        this.sema = sema;
        rowClass = Row.class;
        try {						
            // Any Throwable, such as a failed cast or an exception from the lookup, is swallowed,
            // and the login name stays as username.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");						
            data.username = agi.getImeKorisnika();
        } catch(Throwable e) {}
    }

    /**
     * Expects rs to be positioned on a row already, for example after next() returned true; it
     * does not move the cursor.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is read only on the first call or for a new ResultSet, so reading many rows of
        // one ResultSet reuses the same labels.
        if ((colName==null) || (this.rs!=rs)) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName  = new String[cols];
                colType  = new int   [cols];
                for (int i=1; i<=cols; i++) {
                    // getColumnLabel returns an SQL alias (AS ...) when one is given, so the
                    // alias, not the table column name, decides which field is filled.
                    colName[i-1]  = rsmd.getColumnLabel(i);
                    colType[i-1]  = rsmd.getColumnType (i);
                }
                // The ResultSet is cached only after all labels were read.
                this.rs = rs;
            }   
            catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {                        
            int cols = colName.length;
            // Labels are compared exactly and case-sensitively; unknown labels are skipped, and
            // fields with no column keep their previous value, even one left from an earlier row.
            for (int i=1; i<=cols; i++) {					
                String cn = colName[i-1];   
                // Per JDBC, an SQL NULL gives 0 from getLong, false from getBoolean and null from
                // getString, getDate and getTimestamp.
                if      (cn.equals("id"))              data.id	       = rs.getLong(i);
                else if (cn.equals("sifra"))           data.sifra      = rs.getString(i);
                else if (cn.equals("ime"))             data.ime        = rs.getString(i);
                else if (cn.equals("prezime"))         data.prezime    = rs.getString(i);
                else if (cn.equals("datumrodj"))       data.datumrodj  = rs.getDate(i);
                else if (cn.equals("srodstvo"))        data.srodstvo   = rs.getString(i);
                else if (cn.equals("pol"))             data.pol        = rs.getString(i);
                else if (cn.equals("jmbg"))            data.jmbg       = rs.getString(i);
                else if (cn.equals("adresastalna"))    data.adresastalna= rs.getString(i);
                else if (cn.equals("pttstalna"))       data.pttstalna  = rs.getString(i);
                else if (cn.equals("id_pttstalna"))    data.id_pttstalna= rs.getLong(i);
                else if (cn.equals("adresaprivr"))     data.adresaprivr= rs.getString(i);
                else if (cn.equals("pttprivr"))        data.pttprivr   = rs.getString(i);
                else if (cn.equals("id_pttprivr"))     data.id_pttprivr= rs.getLong(i);
                else if (cn.equals("drzavljanstvo"))   data.drzavljanstvo=rs.getString(i);
                else if (cn.equals("id_drzavljanstvo"))data.id_drzavljanstvo = rs.getLong(i);
                else if (cn.equals("licni_pib"))       data.licni_pib  = rs.getString(i);
                else if (cn.equals("vazeci"))          data.vazeci     = rs.getBoolean(i);
                else if (cn.equals("slike"))           data.slike      = rs.getString(i);
                else if (cn.equals("zvuk"))            data.zvuk       = rs.getString(i);
                else if (cn.equals("video"))           data.video      = rs.getString(i);
                else if (cn.equals("username"))        data.username   = rs.getString(i);
                else if (cn.equals("ts"))              data.ts         = rs.getTimestamp(i);
                else if (cn.equals("host"))            data.host       = rs.getString(i);
                else if (cn.equals("aktivan"))         data.aktivan    = rs.getBoolean(i);                
                else if (cn.equals("izdrzavano_lice"))         data.izdrzavano_lice    = rs.getBoolean(i);
            }					
        }
        catch (SQLException ex) {
            // Rethrown unchanged; fields matched before the failing column have already been
            // overwritten.
            throw ex;
        }
    }

    /**
     * id and ts are not sent; the id returned is the one the function assigns.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {					
            // One output placeholder plus 26 inputs, as the trailing note counts; the inputs must
            // follow the function's parameter order, with the schema at index 2.
            insProc = conn.prepareCall("{? = call norverio.clanovi_porodice_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");//26
            // The output must be registered before execute so that getLong(1) can read the
            // function result.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);						
            insProc.setString(2,  sema);
            insProc.setString(3,  data.sifra);insProc.setString(4,  data.ime);insProc.setString(5,  data.prezime);
            insProc.setDate(6,  data.datumrodj);insProc.setString(7,  data.srodstvo);insProc.setString(8,  data.pol);
            insProc.setString(9,  data.jmbg);insProc.setString(10,  data.adresastalna);insProc.setString(11,  data.pttstalna);
            insProc.setLong(12,  data.id_pttstalna);insProc.setString(13,  data.adresaprivr);insProc.setString(14,  data.pttprivr);
            insProc.setLong(15,  data.id_pttprivr);insProc.setString(16,  data.drzavljanstvo);insProc.setLong(17,  data.id_drzavljanstvo);
            insProc.setString(18,  data.licni_pib);
            insProc.setBoolean(19,   data.vazeci);insProc.setString(20,  data.slike);insProc.setString(21,  data.zvuk);
            // Index 24 always receives 0 rather than a Row value.
            insProc.setString(22,  data.video);insProc.setString(23,  data.username);insProc.setLong   (24, 0L);
            insProc.setString(25,  data.host);insProc.setBoolean(26,   data.aktivan);insProc.setBoolean(27,   data.izdrzavano_lice);
            insProc.execute();                                   
            id = insProc.getLong(1);
        }
        catch (SQLException ex) {			
            throw ex;
        }
        finally {
            // Runs in finally, so the statement is closed on success and on failure.
            if (insProc != null)
                insProc.close();					  
            insProc = null;
        }					
        return id;				
    }

    /**
     * Output depends on the last rsToData call, not on which Row fields are set.
     */
    public String toString() {
        if (colName==null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<colName.length; i++) {
            String cn = colName[i]; 
            String v = "";
            if      (cn.equals("id"))              v = String.valueOf(data.id);
            else if (cn.equals("sifra"))           v = data.sifra;
            else if (cn.equals("ime"))             v = data.ime;
            else if (cn.equals("prezime"))         v = data.prezime;
            else if (cn.equals("datumrodj"))       v = data.datumrodj.toString();
            else if (cn.equals("srodstvo"))        v = data.srodstvo;
            else if (cn.equals("pol"))             v = data.pol;
            else if (cn.equals("jmbg"))            v = data.jmbg;
            else if (cn.equals("adresastalna"))    v = data.adresastalna;
            else if (cn.equals("pttstalna"))       v = data.pttstalna;
            else if (cn.equals("id_pttstalna"))    v = String.valueOf(data.id_pttstalna);
            else if (cn.equals("adresaprivr"))     v = data.adresaprivr;
            else if (cn.equals("pttprivr"))        v = data.pttprivr;
            else if (cn.equals("id_pttprivr"))     v = String.valueOf(data.id_pttprivr);
            else if (cn.equals("drzavljanstvo"))   v = data.drzavljanstvo;
            else if (cn.equals("id_drzavljanstvo"))v = String.valueOf(data.id_drzavljanstvo);
            else if (cn.equals("licni_pib"))       v = data.licni_pib;
            else if (cn.equals("vazeci"))          v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))           v = data.slike;
            else if (cn.equals("zvuk"))            v = data.zvuk;
            else if (cn.equals("video"))           v = data.video;
            else if (cn.equals("username"))        v = data.username;
            else if (cn.equals("ts"))              v = data.ts.toString();
            else if (cn.equals("host"))            v = data.host;
            else if (cn.equals("aktivan"))         v = String.valueOf(data.aktivan);
            else if (cn.equals("izdrzavano_lice"))        v = String.valueOf(data.izdrzavano_lice);
            // For labels id and ime with id 5 and ime "Ana", the result is "id=5 ime=Ana \n"; an
            // unknown label prints as "label= ".
            sb.append(cn + "=" + v + " ");
        }		
        sb.append("\n");
        return sb.toString();
    }

    public void setUsername(String username) {
        data.username = username;
    }
	
    /**
     * Fixed answers to the NorverioTable queries for this table: a length of 13, and of the three
     * type checks only isNumeric returns true.
     */
    public int getSifraLength() {
        return 13;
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
