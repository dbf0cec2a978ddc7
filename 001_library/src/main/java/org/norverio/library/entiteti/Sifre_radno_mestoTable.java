/*
 * Maps rows of the sifre_radno_mesto table, in a schema chosen by the caller, onto one mutable
 * Data record, and inserts that record through a stored function. A lookup by id or sifra runs a
 * query and checks that a row exists. It then hands the row to rsToData, which caches the column
 * labels and copies each known column into data. insertData reads the same fields back out, so
 * data must be filled before it is called. toString prints only columns that rsToData has already
 * seen, so it depends on an earlier read.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Sifre_radno_mestoTable implements NorverioTable {

    /**
     * Holds one row. Field defaults apply to columns missing from a result set and to records
     * built by hand for insertData. Data is a non-static inner class, so it needs an outer
     * instance, which the constructor provides.
     */
    public class Data {
       public long id= 0 ;
       public String sifra= "" ;
       public String naziv= "" ;
       public String napomena= "" ;
       public boolean vazeci= true ;
       public String slike= "" ;
       public String zvuk= "" ;
       public String video= "" ;
       public String username= USER_NAME ;
       /**
        * Timestamp(0) is the epoch; insertData never sends ts, so this default only shows up in
        * toString.
        */
       public java.sql.Timestamp ts= new java.sql.Timestamp(0) ;
       public String host= "" ;
       public boolean aktivan= true ;

     }

    /**
     * The single shared record: each rsToData call overwrites the matched fields in place, so a
     * field whose column is absent from the next result set keeps the earlier row's value.
     */
    public Data data;
    private Connection conn;
    /**
     * The result set whose metadata is cached, compared by reference only, so an equal-shaped but
     * different result set forces a fresh read.
     */
    private ResultSet rs=null;
    private String sema;
    
    /**
     * Labels and JDBC type codes from the last metadata read, at index i-1 for column i; colName
     * stays null until rsToData first succeeds, which toString checks.
     */
    public String[] colName = null;
    public int[] colType=null;	
    
    public static final String USER_NAME = System.getProperty("user.name");
    
    Class dataClass;

    /**
     * The username lookup is best effort: any Throwable, such as a failed cast or a null group
     * object, is swallowed and the user.name default stays.
     */
    public Sifre_radno_mestoTable(Connection conn, String sema) {
        data = new Data();
        this.conn = conn;
        this.sema = sema;
        dataClass = data.getClass();
        
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika(); 
        } catch (Throwable t) { 
        }        
        
    }
	
	/**
	 * Copies the current row of rs into data by matching each column label exactly, case included,
	 * against field names. Unmatched labels are skipped. The caller must already have moved rs
	 * onto a row. SQL NULL follows the JDBC getters: getString and getTimestamp give null, getLong
	 * gives 0, and getBoolean gives false.
	 */
	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
	   // column metadata is read again only when a different result set is passed
	   if (colName==null || this.rs!=rs) {
	    try {
	     ResultSetMetaData rsmd = rs.getMetaData();
	     int cols = rsmd.getColumnCount();
		 colName = new String[cols];
		 colType = new int[cols];
		 
	     // Metadata columns are numbered from 1 while the arrays start at 0, hence i-1.
	     for (int i=1 ; i<=cols; i++) {
	      colName[i-1] = rsmd.getColumnLabel(i);
	      colType[i-1] = rsmd.getColumnType(i);	
	     }
	     // Set only after every label is read; if the read fails, colName becomes null and the
	     // next call reads again.
	     this.rs = rs;
	    } catch ( SQLException ex ) {
	      colName = null;
	      colType = null;
	    }	
	   }
	   try {
	    int cols = colName.length;
	    
	    for (int i=1; i<=cols; i++) {
	        String cn = colName[i-1];
	        if (cn.equals("id"))
	            data.id = rs.getLong(i);
	        else if (cn.equals("sifra"))
	            data.sifra = rs.getString(i);
	        else if (cn.equals("naziv"))
	            data.naziv = rs.getString(i);
	        else if (cn.equals("napomena"))
	            data.napomena = rs.getString(i);
	        else if (cn.equals("vazeci"))
	            data.vazeci = rs.getBoolean(i);
	        else if (cn.equals("slike"))
	            data.slike = rs.getString(i);
	        else if (cn.equals("zvuk"))
	            data.zvuk = rs.getString(i);
	        else if (cn.equals("video"))
	            data.video = rs.getString(i);
	        else if (cn.equals("username"))
	            data.username = rs.getString(i);
	        else if (cn.equals("ts"))
	            data.ts = rs.getTimestamp(i);
	        else if (cn.equals("host"))
	            data.host = rs.getString(i);
	        else if (cn.equals("aktivan"))
	            data.aktivan = rs.getBoolean(i);
	    }
	    
	   } catch (SQLException ex) {
	      throw ex;
	   }
	}
	
	/**
	 * Calls the stored function with data's fields and returns the BIGINT it yields. data.id is
	 * neither sent nor set from the result, so callers must use the return value.
	 */
	public long insertData() throws java.sql.SQLException {
	   java.sql.CallableStatement insProc=null;
	   long id=0;
	   
	   try {
	     // The function is called in the norverio schema, and the target schema is passed as a value
	     // in parameter 2.
	     insProc = conn.prepareCall("{? = call norverio.sifre_radno_mesto_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
	     // Index 1 is the returned value and the twelve call arguments take indexes 2 to 13;
	     // adding a column means changing the placeholder list and every later index together.
	     insProc.registerOutParameter(1, java.sql.Types.BIGINT);
	     
		 //Parameter 2 Object(String) java.lang.String
	     insProc.setString(2, sema);
	     //Parameter 3 Object(String) java.lang.String
	     insProc.setString(3, data.sifra);
	     //Parameter 4 Object(String) java.lang.String
	     insProc.setString(4, data.naziv);
	     //Parameter 5 Object(String) java.lang.String
	     insProc.setString(5, data.napomena);
	     //Parameter 6 Boolean java.lang.Boolean
	     insProc.setBoolean(6, data.vazeci);
	     //Parameter 7 Object(String) java.lang.String
	     insProc.setString(7, data.slike);
	     //Parameter 8 Object(String) java.lang.String
	     insProc.setString(8, data.zvuk);
	     //Parameter 9 Object(String) java.lang.String
	     insProc.setString(9, data.video);
	     //Parameter 10 Object(String) java.lang.String
	     insProc.setString(10, data.username);
	     //Parameter 11 Long java.lang.Long
	     insProc.setLong(11, (long)0);
	     //Parameter 12 Object(String) java.lang.String
	     insProc.setString(12, data.host);
	     //Parameter 13 Boolean java.lang.Boolean
	     insProc.setBoolean(13, data.aktivan);
	     
	     // Index 11 gets a constant 0 in the place where Data's field order has ts, so data.ts is
	     // not passed.
	     insProc.execute();
	     // Reached only when execute succeeds; on failure the SQLException propagates and no id is
	     // returned.
	     id = insProc.getLong(1);
	     
	   } catch (SQLException ex) {
	     throw ex;

	   } finally {
		  // Runs on success and failure alike, so a created statement is closed either way.
		  if (insProc != null) insProc.close();
		  insProc = null;  
	   }
	   
	   return id;
	}
	
	/**
	 * Lists values in the column order of the last result set, as label=value pairs each followed
	 * by a space, then a newline. For example, columns id and sifra holding 7 and A1 give "id=7
	 * sifra=A1 " plus a newline. A label with no field prints an empty value, and a null string
	 * prints as null.
	 */
	public String toString() {
	  if (colName==null) return "";
	  StringBuffer sb = new StringBuffer();
	  for (int i=0; i< colName.length; i++) {
	     String cn = colName[i]; 
	     String v = "";
	     if (cn.equals("id"))
	         v = String.valueOf(data.id);
	     else if (cn.equals("sifra"))
	         v = data.sifra;
	     else if (cn.equals("naziv"))
	         v = data.naziv;
	     else if (cn.equals("napomena"))
	         v = data.napomena;
	     else if (cn.equals("vazeci"))
	         v = String.valueOf(data.vazeci);
	     else if (cn.equals("slike"))
	         v = data.slike;
	     else if (cn.equals("zvuk"))
	         v = data.zvuk;
	     else if (cn.equals("video"))
	         v = data.video;
	     else if (cn.equals("username"))
	         v = data.username;
	     else if (cn.equals("ts"))
	         v = String.valueOf(data.ts);
	     else if (cn.equals("host"))
	         v = data.host;
	     else if (cn.equals("aktivan"))
	         v = String.valueOf(data.aktivan);
	     sb.append(cn + "=" + v + " ");
	  }
	  sb.append("\n");
	  return sb.toString();  
	}
	
    public void setUsername(String username) {
      data.username = username;
    }
    
    
	/**
	 * A fixed code length of 6, returned together with flags that mark codes as alphanumeric only.
	 */
	public int getSifraLength(){
		return 6;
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
		
    /**
     * Loads the row with this id into data, or throws when none matches; both aktivan and vazeci
     * must be true. The schema name is formatted into the SQL text, while id is passed to
     * AL.executePreparedQuery for the single placeholder.
     */
    public void getRadnoMestoForId(long id) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.sifre_radno_mesto WHERE aktivan and vazeci and id=?", sema);

        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, id);
        try {
            // next() both tests for a row and puts rset on it, which rsToData requires.
            if (!rset.next()) {
                throw new Exception("Nepostoji radno mesto za id '" + id + "' notfnd");
            }

            // Each query returns a new result set object, so rsToData rereads the column metadata
            // on every lookup.
            rsToData(rset);
        } finally {
            // Closes the result set on both paths, including after the not-found exception.
            AL.closeResultSet(rset);
        }
    }
	
    /**
     * Works like getRadnoMestoForId but matches on sifra; if several active, valid rows share the
     * code, only the first row the query returns is loaded.
     */
    public void getRadnoMestoForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.sifre_radno_mesto WHERE aktivan and vazeci and sifra=?", sema);

        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, sifra);
        try {
            if (!rset.next()) {
                throw new Exception("Nepostoji radno mesto za sifru '" + sifra + "' notfnd");
            }

            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }	
	
}
