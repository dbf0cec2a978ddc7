/*
 * Maps magart_rezervacije rows between JDBC and the public data field; each row is a reserved
 * quantity rezkol for a magacin and artikal, together with kontigent, kupac and dokrez. rsToData
 * fills data from the current result-set row by column label. insertData passes data to a stored
 * function and returns the new id. toString prints the fields in the column order last cached by
 * rsToData. Reading depends on a result set that the caller has already queried and positioned.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Magart_rezervacijeTable implements NorverioTable{
    /**
     * Holds the one current record; rsToData overwrites it and insertData sends it.
     */
    public Row data;
    private Connection conn;
    /**
     * Last result set whose metadata was cached; a different result set object forces colName and
     * colType to be rebuilt.
     */
    private ResultSet rs = null;
    private String sema;
    public String colName[] = null;
    public int colType[] = null;
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowClass;
    
    public class Row{
        public long id = 0;
        public String magacin = "";
        public String artikal = "";
        /**
         * rezkol starts as NorverioDFP(0D), and insertData unwraps it with BigDecimalValue, so it
         * must not be null when inserting.
         */
        public NorverioDFP rezkol = new NorverioDFP(0D);
        public String kontigent = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        /**
         * kupac and dokrez come last in Row and are also sent last to the insert function.
         */
        public String kupac = "";
        public String dokrez = "";
        
    }
    /**
     * username becomes the current group's user name when AL.getMainField("tekucagrupa") yields a
     * NorverioGroupInfo; any Throwable there is swallowed and USER_NAME stays.
     */
    public Magart_rezervacijeTable(Connection conn,String sema) {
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
     * Copies the row the cursor is on, so next() must already have been called. Columns are
     * matched by label, unlisted labels are ignored, and fields with no column keep their previous
     * values. Standard JDBC maps SQL NULL to null for strings and timestamps and to false for
     * booleans.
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
            for (int i=1; i<=cols; i++) {
                String cn=colName[i-1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else 
                if (cn.equals("magacin")) {
                    data.magacin = rs.getString(i);
                } else 
                if (cn.equals("artikal")) {
                    data.artikal = rs.getString(i);
                } else 
                if (cn.equals("rezkol")) {
                    // The reserved quantity is wrapped in a new NorverioDFP built from the
                    // column's BigDecimal.
                    data.rezkol=new NorverioDFP(rs.getBigDecimal(i));
                } else 
                if (cn.equals("kontigent")) {
                    data.kontigent = rs.getString(i);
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
                } else 
                if (cn.equals("kupac")) {
                    data.kupac = rs.getString(i);
                } else 
                if (cn.equals("dokrez")) {
                    data.dokrez = rs.getString(i);
                }
            }
        }
        catch (SQLException ex) {
            throw ex;
        }
    }
    
    /**
     * The call has a return slot plus 15 arguments, filled at positions 2 to 16 with the schema
     * first; their order must match the function's parameters. The returned id is not stored in
     * data.id.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc=null;
        long id=0;
        
        try {
            insProc=conn.prepareCall("{? = call norverio.magart_rezervacije_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1,java.sql.Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3,data.magacin);
            insProc.setString(4,data.artikal);
            insProc.setBigDecimal(5,data.rezkol.BigDecimalValue());
            insProc.setString(6,data.kontigent);
            insProc.setBoolean(7,data.vazeci);
            insProc.setString(8,data.slike);
            insProc.setString(9,data.zvuk);
            insProc.setString(10,data.video);
            insProc.setString(11,data.username);
            // The ts position always receives 0 rather than data.ts.
            insProc.setLong(12,0);
            insProc.setString(13,data.host);
            insProc.setBoolean(14,data.aktivan);
            insProc.setString(15,data.kupac);
            insProc.setString(16,data.dokrez);
            insProc.execute();
            id=insProc.getLong(1);
        }
        catch(SQLException ex) {
            throw ex;
        }
        finally {
            // Closing in finally releases the statement whether execute succeeded or threw.
            if (insProc != null) {
                insProc.close();
                insProc=null;
            }
        }
        
        return id;
    }
    
    /**
     * Empty until rsToData has cached labels; a label matching no field prints with an empty
     * value, and the result ends with a newline.
     */
    public String toString() {
        if (colName==null) return "";
        
        StringBuffer sb = new StringBuffer();
        
        for (int i=0; i<colName.length; i++) {
            String cn=colName[i];
            String v="";
            if (cn.equals("id"))  v=String.valueOf(data.id); else
                if (cn.equals("magacin"))  v=data.magacin; else
                    if (cn.equals("artikal"))  v=data.artikal; else
                        if (cn.equals("rezkol"))  v=data.rezkol.toString(); else
                            if (cn.equals("kontigent"))  v=data.kontigent; else
                                if (cn.equals("vazeci"))  v=String.valueOf(data.vazeci); else
                                    if (cn.equals("slike"))  v=data.slike; else
                                        if (cn.equals("zvuk"))  v=data.zvuk; else
                                            if (cn.equals("video"))  v=data.video; else
                                                if (cn.equals("username"))  v=data.username; else
                                                    if (cn.equals("ts"))  v=String.valueOf(data.ts); else
                                                        if (cn.equals("host"))  v=data.host; else
                                                            if (cn.equals("aktivan"))  v=String.valueOf(data.aktivan); else
                                                                if (cn.equals("kupac"))  v=data.kupac; else
                                                                    if (cn.equals("dokrez"))  v=data.dokrez;
            // Each column is written as "label=value " with a trailing space, e.g. "rezkol=2
            // kupac=K1 ". A null data.ts prints as null.
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        
        return sb.toString();
    }
    
    
    public void setUsername(String username) {
        data.username=username;
    }
    
    /**
     * Returns -1 as the sifra length, while the flags below mark codes as alphanumeric only.
     */
    public int getSifraLength() {
        return -1;
    }
    
    public boolean isNumeric() { return false; }
    public boolean isAlpha() { return false;}
    public boolean isAlphaNumeric() { return true;}
}
