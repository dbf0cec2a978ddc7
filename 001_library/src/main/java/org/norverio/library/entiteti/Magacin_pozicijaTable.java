/*
 * Maps one magacin_pozicija row between JDBC and the public data field. rsToData copies the
 * current result-set row into data by matching column labels. insertData sends data to a stored
 * function and returns the new id. getPozForSifra looks up one active, valid row by sifra in the
 * schema given to the constructor. toString walks the same cached labels, so it prints nothing
 * until a row has been read, and the caller-supplied connection is never closed here.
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

public class Magacin_pozicijaTable implements NorverioTable {
    /**
     * Holds the one current record; every read overwrites it field by field and insertData reads
     * from it, so an instance describes one row at a time.
     */
    public Row data;
    private Connection conn;
    /**
     * Last result set whose metadata was cached; it is compared by reference, so a new result set
     * forces the labels to be re-read even if its columns are identical.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels and JDBC type codes in result-set order, filled by rsToData; colType is stored
     * but not read by the methods here.
     */
    public String colName[] = null;
    public int colType[] = null;
    /**
     * Fallback username from the JVM user.name property, used as Row.username's default when the
     * group lookup in the constructor fails.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowClass;
    
    public class Row {
        public long id = 0;
        public String sifra = "";
        public String opis = "";
        public String magacin = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * These defaults let a fresh Row go to insertData without a prior read; ts starts at the
         * epoch rather than null.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }
    
    /**
     * username is replaced by the current group's user name when AL.getMainField("tekucagrupa")
     * yields a NorverioGroupInfo. Any Throwable there, such as a ClassCastException or a call on a
     * null result, is swallowed and USER_NAME stays.
     */
    public Magacin_pozicijaTable(Connection conn,String sema) {
        data = new Row();
        this.conn = conn;
        this.sema=sema;
        this.rowClass = Row.class;
        try{
           NorverioGroupInfo agi= (NorverioGroupInfo)AL.getMainField("tekucagrupa");
           data.username=agi.getImeKorisnika();
        } catch(Throwable t){
        }
        
    }
    /**
     * Copies the row the cursor is on, so the caller must have called next() first. Columns are
     * matched by label, so an alias in the SELECT decides which field is set and unlisted labels
     * are ignored. A field whose column is absent keeps its previous value. Under standard JDBC,
     * SQL NULL gives null for strings and timestamps, false for booleans and 0 for id.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
        // read column names from resultSet to colName array. this is to be done only once
        // since the structure of the rs is constant while the rs remains open
        if (colName == null || this.rs!=rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];

                for (int i = 1; i <= cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs=rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        
        try {
            cols = colName.length;
            // JDBC columns are 1-based while the arrays are 0-based, hence i-1.
            for (int i=1; i<=cols; i++) {
                String cn=colName[i-1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else 
                if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else 
                if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else 
                if (cn.equals("magacin")) {
                    data.magacin = rs.getString(i);
                } else 
                if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else 
                if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else 
                if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else 
                if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else 
                if (cn.equals("username")) {
                    data.username = rs.getString(i);
                } else 
                if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                } else 
                if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else 
                if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                }
            }
        }
        catch (SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * Calls the stored function with the schema name first and the Row fields in a fixed order
     * that must match its parameter list. id is not sent, and the returned BIGINT is handed back
     * without being written into data.id.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc=null;
        long id=0;
        
        try {
            insProc=conn.prepareCall("{? = call norverio.magacin_pozicija_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1,java.sql.Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3,data.sifra);
            insProc.setString(4,data.opis);
            insProc.setString(5,data.magacin);
            insProc.setBoolean(6,data.vazeci);
            insProc.setString(7,data.slike);
            insProc.setString(8,data.zvuk);
            insProc.setString(9,data.video);
            insProc.setString(10,data.username);
            // The ts position always receives 0 rather than data.ts.
            insProc.setLong(11,0);
            insProc.setString(12,data.host);
            insProc.setBoolean(13,data.aktivan);
            insProc.execute();
            id=insProc.getLong(1);
        }
        catch(SQLException ex) {
            throw ex;
        }
        finally {
            if (insProc != null) {
                insProc.close();
                insProc=null;
            }
        }
        
        return id;
    }
    
    
    /**
     * Lists columns in the order of the last result set read; a label matching no field prints
     * with an empty value.
     */
    public String toString() {
        if (colName==null) return "";
        
        StringBuffer sb = new StringBuffer();
        
        for (int i=0; i<colName.length; i++) {
            String cn=colName[i];
            String v="";
            if (cn.equals("id"))  v=String.valueOf(data.id); else
                if (cn.equals("sifra"))  v=data.sifra; else
                    if (cn.equals("opis"))  v=data.opis; else
                        if (cn.equals("magacin"))  v=data.magacin; else
                            if (cn.equals("vazeci"))  v=String.valueOf(data.vazeci); else
                                if (cn.equals("slike"))  v=data.slike; else
                                    if (cn.equals("zvuk"))  v=data.zvuk; else
                                        if (cn.equals("video"))  v=data.video; else
                                            if (cn.equals("username"))  v=data.username; else
                                                if (cn.equals("ts"))  v=String.valueOf(data.ts); else
                                                    if (cn.equals("host"))  v=data.host; else
                                                        if (cn.equals("aktivan"))  v=String.valueOf(data.aktivan);
            // Each column is written as "label=value " with a trailing space, e.g. "id=5
            // sifra=A001 ". A null data.ts prints as null.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        
        return sb.toString();
    }

/** za datu sifru u aktivnoj semi nalazi se pozicija koja je ujedno i magacin na kome se nalazi ova pozicija
    u pozicija.magacin
 */
    public void getPozForSifra(String sifra) throws Exception{
    
        // The schema is formatted into the table name while sifra goes as a bind parameter; only
        // rows that are both aktivan and vazeci match.
        String sqlQuery = String.format("SELECT * FROM  %s.magacin_pozicija WHERE aktivan and vazeci and sifra=?",sema);
        // execute qry
        
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[] {sifra});
        
        try{

            // Only the first matching row is copied; because rset is a new result set, rsToData
            // re-reads its metadata on every call.
            if (rset.next()) { 
                rsToData(rset);
            } else {
             // Not-found is reported as an SQLException with SQLState "notfnd", so callers can
             // tell it apart from other database errors.
             throw new SQLException("Nepostoji pozicija '" + sifra + "'","notfnd");
            }
            
        }finally{
            // Being in finally, this also releases the result set on the not-found path.
            AL.closeResultSet(rset);            
        }

    }    
    
    public void setUsername(String username) {
        data.username=username;
    }
    
    /**
     * Reports 4 as this table's sifra length, alongside the flags below that mark sifra as
     * alphanumeric only.
     */
    public int getSifraLength() {
        return 4;
    }
    
    public boolean isNumeric() { return false; }
    public boolean isAlpha() { return false;}
    public boolean isAlphaNumeric() { return true;}
}
