/*
 * Loads result-set rows into one reusable Data holder and inserts that holder's contents through a
 * stored function that returns the new id. rsToData builds a cache of column labels from metadata,
 * keyed to the ResultSet object it came from. Both the row copy and toString walk that cache.
 * insertData passes the constructor's sema and the fixed code "1" before the Data fields.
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

public class Klasifikacija1_partneraTable implements NorverioTable {
	
	public Data data;
	
	private Connection  conn;
	/**
	 * Compared by identity in rsToData. A new ResultSet object forces the label cache to be
	 * rebuilt, even if its columns are the same.
	 */
	private ResultSet   rs = null;
	private String      sema;
    public String[]     colName    = null;
    public int[]        colType    = null;
    
    public static final String USER_NAME = System.getProperty("user.name");

    Class dataClass;

    public class Data {
        public  long       id        = 0L;
        public  String     sifra     = "";
        public  String     opis      = "";
        public  boolean    vazeci    = true;
        public  String     slike     = "";
        public  String     zvuk      = "";
        public  String     video     = "";
        public  String     username  = USER_NAME;
        public  Timestamp  ts        = new Timestamp(0L);
        public  String     host      = "";
        public  boolean    aktivan   = true;
	}
	
	/**
	 * Any failure while fetching the user name is swallowed, whether a throw, a wrong type or a
	 * null. In that case data.username keeps the system user.name read when the class loaded.
	 */
	public Klasifikacija1_partneraTable(Connection conn, String sema) {
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}
	}
	
    /**
     * Copies only the fields whose label appears in the cache, so values from an earlier row stay
     * in data for columns the query leaves out. SQL NULL gives null strings, 0 for id and false
     * for the booleans.
     */
    public void rsToData(ResultSet rs) throws SQLException {
        int cols;
    	if (colName == null || this.rs != rs) {
    	    try {
                ResultSetMetaData rsmd = rs.getMetaData();
                cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i=1; i<=cols; i++) {
                    // getColumnLabel returns the SQL alias when one is given. A query can
                    // therefore rename a column to a field name such as "opis" to have it copied.
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
    	    } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
    	}
    	try {
            cols = colName.length;
        	for (int i=1; i<=cols; i++) {
                String  cn = colName[i-1];
                     // Example: labels [id, opis] with the row (12, 'X') leave id 12 and opis "X".
                     // The other fields keep whatever they held before.
                     if (cn.equals("id"))         data.id = rs.getLong(i);
                else if (cn.equals("sifra"))      data.sifra = rs.getString(i);
                else if (cn.equals("opis"))       data.opis = rs.getString(i);
                else if (cn.equals("vazeci"))     data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike"))      data.slike = rs.getString(i);
                else if (cn.equals("zvuk"))       data.zvuk = rs.getString(i);
                else if (cn.equals("video"))      data.video = rs.getString(i);
                else if (cn.equals("username"))   data.username = rs.getString(i);
                else if (cn.equals("ts"))         data.ts = rs.getTimestamp(i);
                else if (cn.equals("host"))       data.host = rs.getString(i);
                else if (cn.equals("aktivan"))    data.aktivan = rs.getBoolean(i);
        	}
    	} catch (SQLException ex) {
            throw ex;
    	}
    }

	public long insertData() throws SQLException {
        CallableStatement   insProc = null;
    	long                id = 0L;
    	try {
    		// With the {? = call ...} form, slot 1 holds the returned BIGINT id. Inputs run from 2
    		// to 13 in the fixed order below.
    		insProc = conn.prepareCall("{? = call norverio.klasifikacija_partnera_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
    	    insProc.registerOutParameter(1,Types.BIGINT);
    		insProc.setString(2, sema);
    		insProc.setString(3, "1"); // klasifikacija
    		insProc.setString(4, data.sifra);
    		insProc.setString(5, data.opis);
    		insProc.setBoolean(6, data.vazeci);
    		insProc.setString(7, data.slike);
    		insProc.setString(8, data.zvuk);
    		insProc.setString(9, data.video);
    		insProc.setString(10, data.username);
    		insProc.setLong(11, 0); // ts
    		insProc.setString(12, data.host);
    		insProc.setBoolean(13, data.aktivan);
    		insProc.execute();
    		// The returned id is read only after execute succeeds. data.id is not changed by the
    		// insert.
    		id = insProc.getLong(1);
    	} catch (SQLException ex) {
    		throw ex;
    	} finally {
			if (insProc != null) insProc.close();
			insProc = null;
    	}
    	return id;
    }

    /**
     * Produces "" before any rsToData call. After one, it writes one "label=value " pair per
     * cached label plus a newline, for example "id=3 vazeci=true \n".
     */
    public String toString() {
    	if (colName == null) return "";
    	
    	StringBuffer    sb = new StringBuffer();
    	String          cn;
        String          v;

    	for (int i=0; i<colName.length; i++) {
    		cn = colName[i];
            v = "";
                 if (cn.equals("id"))        { v = String.valueOf(data.id); }
            else if (cn.equals("sifra"))     { v = data.sifra; }
            else if (cn.equals("opis"))      { v = data.opis; }
            else if (cn.equals("vazeci"))    { v = String.valueOf(data.vazeci); }
            else if (cn.equals("slike"))     { v = data.slike; }
            else if (cn.equals("zvuk"))      { v = data.zvuk; }
            else if (cn.equals("video"))     { v = data.video; }
            else if (cn.equals("username"))  { v = data.username; }
            else if (cn.equals("ts"))        { v = String.valueOf(data.ts); }
            else if (cn.equals("host"))      { v = data.host; }
            else if (cn.equals("aktivan"))   { v = String.valueOf(data.aktivan); }
            sb.append(cn+"="+v+" ");
    	}
        sb.append("\n");
        return sb.toString();
    }

	/**
	 * Replaces the username chosen in the constructor; insertData sends the value set last.
	 */
	public void setUsername(String username) {
		data.username = username;
	}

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
