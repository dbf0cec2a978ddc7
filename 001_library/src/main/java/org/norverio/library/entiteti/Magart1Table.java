/*
 * Maps magart1 rows between JDBC and the public data field; each row is keyed by magacin and
 * artikal and carries minkol, maxkol and optkol quantities. readMagArt1 queries one active, valid
 * row, optionally locking it, copies it into data through rsToData and records the outcome in
 * status, which getStatus exposes. insertData sends data to a stored function and returns the new
 * id. rsToData caches column labels per result set, and toString uses that cache to print the last
 * row read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Magart1Table implements NorverioTable{
    /**
     * Holds the one current record; reads overwrite it field by field, and insertData sends its
     * contents.
     */
    public Row data;
    private Connection conn;
    /**
     * Last result set whose metadata was cached, compared by reference to decide when labels must
     * be re-read.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels and JDBC type codes in result-set order; both are null until rsToData
     * succeeds, and toString returns "" while they are.
     */
    public String colName[] = null;
    public int colType[] = null;
    /**
     * Fallback username from the JVM user.name property, kept when the constructor's group lookup
     * fails.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class rowClass;
    
    public class Row {
        public long id = 0;
        public String magacin = "";
        public String artikal = "";
        /**
         * Quantities start as NorverioDFP zero; insertData unwraps them with BigDecimalValue, so
         * none of them may be null when inserting.
         */
        public NorverioDFP minkol = new NorverioDFP(0);
        public NorverioDFP maxkol = new NorverioDFP(0);
        public NorverioDFP optkol = new NorverioDFP(0);
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }
    
    /**
     * Outcome of the last readMagArt1: MAGART_POSTOJI when a row was found, MAGART_NE_POSTOJI when
     * none matched, SQL_ERROR on any exception. OK is only the initial value before any read.
     */
    public enum Status {OK,SQL_ERROR,MAGART_NE_POSTOJI,MAGART_POSTOJI}
    
    private Status status=Status.OK;
    
    public Status getStatus() {
        return status;
    }
    
    /**
     * username becomes the current group's user name when AL.getMainField("tekucagrupa") yields a
     * NorverioGroupInfo; any Throwable there is swallowed and USER_NAME stays.
     */
    public Magart1Table(Connection conn,String sema) {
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
     * Copies the row the cursor is on by column label. The caller must already have called next();
     * unknown labels are ignored, and fields without a column keep their previous values.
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
                if (cn.equals("minkol")) {
                    // Each quantity column is wrapped in a new NorverioDFP built from the column's
                    // BigDecimal.
                    data.minkol=new NorverioDFP(rs.getBigDecimal(i));
                } else 
                if (cn.equals("maxkol")) {
                    data.maxkol=new NorverioDFP(rs.getBigDecimal(i));
                } else 
                if (cn.equals("optkol")) {
                    data.optkol=new NorverioDFP(rs.getBigDecimal(i));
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
     * Calls the insert function with the schema first and the fields in its parameter order,
     * positions 2 to 15. The BIGINT result is returned, but data.id is left unchanged.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc=null;
        long id=0;
        
        try {
            insProc=conn.prepareCall("{? = call norverio.magart1_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1,java.sql.Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3,data.magacin);
            insProc.setString(4,data.artikal);
            insProc.setBigDecimal(5,data.minkol.BigDecimalValue());
            insProc.setBigDecimal(6,data.maxkol.BigDecimalValue());
            insProc.setBigDecimal(7,data.optkol.BigDecimalValue());
            insProc.setBoolean(8,data.vazeci);
            insProc.setString(9,data.slike);
            insProc.setString(10,data.zvuk);
            insProc.setString(11,data.video);
            insProc.setString(12,data.username);
            // The ts position always receives 0 rather than data.ts.
            insProc.setLong(13,0);
            insProc.setString(14,data.host);
            insProc.setBoolean(15,data.aktivan);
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
    
    /** iz zadatog magakcina u magart1 daj mi u data magacin i artikal rec
     @param magacin - sifra magacina bez sema prefixa
     @param artikal - sifra artikla
     @param forUpdate - ako je true sql query je forupdate, inace je obican select
     @return true ako je citanje iz baze uspesno, i Status je Status.MAGART_POSTOJI ili Status.MAGART_NE_POSTOJI;
     u suprotnom je false i Status .SQL_ERROR
     */
    public boolean readMagArt1(String magacin, String artikal,boolean forUpdate){
        // A true forUpdate appends FOR UPDATE, which under standard SQL locks the matched row for
        // the rest of the connection's current transaction.
        String lock= forUpdate?"FOR UPDATE":"";
        // Example: with sema "s1" and forUpdate true, the query is "SELECT * FROM s1.magart1 WHERE
        // magacin=? and artikal=? and aktivan and vazeci FOR UPDATE"; with false it ends in a
        // trailing space instead.
        String sqlQuery = String.format(
                "SELECT * FROM %s.magart1 WHERE magacin=? and artikal=? and aktivan and vazeci %s",
                sema,lock);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1,magacin);
            stmt.setString(2,artikal);
            rset = stmt.executeQuery();
            
            // Only the first match is copied. On no match, data keeps its previous contents, so
            // callers should check status before trusting data.
            if (rset.next()) { 

                rsToData(rset);
                
                this.status=Status.MAGART_POSTOJI;
            } else {
               this.status=Status.MAGART_NE_POSTOJI;
            }
            
        } catch (Exception e) {
            AL.logException(e);
            this.status=Status.SQL_ERROR;
            return false;
        } finally {
            // Each close has its own try, so a failure closing the result set still lets the
            // statement close; close errors are only logged and change neither the return value
            // nor status.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                    AL.logException(e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                    AL.logException(e);
                }
            }
        }
        // Reached for both found and not-found, so true only means the query ran; status tells
        // which.
        return true;
    }
    
    
    /**
     * Lists columns in the order of the last result set read; quantities print through
     * NorverioDFP.toString.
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
                        if (cn.equals("minkol"))  v=data.minkol.toString(); else
                            if (cn.equals("maxkol"))  v=data.maxkol.toString(); else
                                if (cn.equals("optkol"))  v=data.optkol.toString(); else
                                    if (cn.equals("vazeci"))  v=String.valueOf(data.vazeci); else
                                        if (cn.equals("slike"))  v=data.slike; else
                                            if (cn.equals("zvuk"))  v=data.zvuk; else
                                                if (cn.equals("video"))  v=data.video; else
                                                    if (cn.equals("username"))  v=data.username; else
                                                        if (cn.equals("ts"))  v=String.valueOf(data.ts); else
                                                            if (cn.equals("host"))  v=data.host; else
                                                                if (cn.equals("aktivan"))  v=String.valueOf(data.aktivan);
            // Each column is written as "label=value " with a trailing space. A null data.ts prints
            // as null.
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
