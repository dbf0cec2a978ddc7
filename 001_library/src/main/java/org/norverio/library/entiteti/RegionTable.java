/*
 * Maps rows of a region table, with a code, name, description, validity flag and media fields,
 * between JDBC and one mutable Row held in data. rsToData caches the labels of the result set it
 * receives and copies each recognised column into data; toString prints data in that label order.
 * insertData sends data and the constructor's schema name to a stored procedure and returns the id
 * it yields. The username starts as the JVM user.name property and is replaced by the current
 * group's user name when that lookup succeeds.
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

public class RegionTable implements NorverioTable {

  // INNER klasa Row - ona se menja za svaki view
  public  class Row  {
    /**
     * These defaults stay until a read or the caller overwrites them, and a column missing from
     * the result set leaves its field as it was.
     */
    public long id=0;
    public String sifra="";
    public String naziv="";
    public String opis="";
    public boolean vazeci=true;
    public String slike="";
    public String zvuk="";
    public String video="";
    /**
     * Starts from the static USER_NAME and may be replaced by the constructor.
     */
    public String username=USER_NAME;
    public java.sql.Timestamp ts=new Timestamp(0);
    public String host="";
    public boolean aktivan=true;
    
      public Row(){
        
      }
    
  } // end row definition

  /**
   * One shared record that each rsToData call overwrites, so values must be copied before reading
   * the next row if they are needed later.
   */
  public  Row data; // definicija zapisa koji sadrzi podatke

  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  /**
   * Index 0 holds JDBC column 1; both arrays stay null until a result set has been read.
   */
  public String colName[] = null;
  public int colType[] = null;

  public static final String USER_NAME = System.getProperty("user.name");

  Class rowClass;

  public RegionTable(Connection conn, String sema) {
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class ;
    // A failed lookup or cast, or a null group, is caught and leaves the USER_NAME default.
    try {
     NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } 
    catch (Throwable t) {}

  }

  /**
   * Setuje podatke iz trenutnog ResultSet-a u data objekat koristeci introspection.
   */
  public void rsToData (ResultSet rs) throws java.sql.SQLException {
    int cols;
    // Labels are reloaded only when a different ResultSet instance arrives; stepping one result
    // set with next() reuses the cache.
    if (colName == null || (this.rs != rs)) { // mora novi resultset
      try {
        // introspection da se dodje do podataka o tabeli
        ResultSetMetaData rsmd = rs.getMetaData ();
        cols = rsmd.getColumnCount ();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i-1] = rsmd.getColumnLabel (i);
          colType[i-1] = rsmd.getColumnType (i);
        }
        this.rs = rs;
      }
      catch (java.sql.SQLException ex) {
        colName = null;
        colType = null;
      }
    }

    try {
    // Labels are matched exactly and case-sensitively to Row field names and others are ignored,
    // so a query returning only naziv changes data.naziv alone.
    cols=colName.length;
    for (int i = 1; i <= cols; i++) {
      String cn=colName[i-1];

      if (cn.equals("id")) {
      	data.id = rs.getLong(i);
      	continue;
      }
      if (cn.equals("sifra")) {
      	data.sifra = rs.getString(i);
      	continue;
      }
      if (cn.equals("naziv")) {
      	data.naziv = rs.getString(i);
      	continue;
      }
      if (cn.equals("opis")) {
      	data.opis = rs.getString(i);
      	continue;
      }
      if (cn.equals("vazeci")) {
      	data.vazeci = rs.getBoolean(i);
      	continue;
      }
      if (cn.equals("slike")) {
      	data.slike = rs.getString(i);
      	continue;
      }
      if (cn.equals("zvuk")) {
      	data.zvuk = rs.getString(i);
      	continue;
      }
      if (cn.equals("video")) {
      	data.video = rs.getString(i);
      	continue;
      }
      if (cn.equals("username")) {
      	data.username = rs.getString(i);
      	continue;
      }
      if (cn.equals("ts")) {
      	data.ts = rs.getTimestamp(i);
      	continue;
      }
      if (cn.equals("host")) {
      	data.host = rs.getString(i);
      	continue;
      }
      if (cn.equals("aktivan")) {
      	data.aktivan = rs.getBoolean(i);
      	continue;
      }

    }
  }
  catch (SQLException ex) {
    throw ex;
  }

  }

  /**
   * Returns the BIGINT the procedure returns without storing it in data.id.
   */
  public long insertData() throws java.sql.SQLException{
    CallableStatement insProc=null;
    long id=0;

    try {
      insProc = conn.prepareCall(
          "{? = call norverio.region_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
      // Parameter 1 is the return value; inputs occupy positions 2 to 13, starting with the schema
      // name.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.sifra);
      insProc.setString(4, data.naziv);
      insProc.setString(5, data.opis);
      insProc.setBoolean(6, data.vazeci);
      insProc.setString(7, data.slike);
      insProc.setString(8, data.zvuk);
      insProc.setString(9, data.video);
      insProc.setString(10, data.username);
      // Position 11 receives the constant 0 rather than data.ts.
      insProc.setLong(11, 0);
      insProc.setString(12, data.host);
      insProc.setBoolean(13, data.aktivan);
      insProc.execute();
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
     throw ex;
    }
    finally {
      // Runs on success and on failure, so the statement is released before any exception reaches
      // the caller.
      if (insProc != null) insProc.close();
      insProc=null;
    }
    return id;
  }

  // za ispis podataka
  public String toString() {
    // Returns an empty string until rsToData has loaded the column labels.
    if (colName == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn=colName[i];
      String v="";
      if (cn.equals("id")) {
        v=String.valueOf(data.id);
      }
      else if (cn.equals("sifra")) {
        v=data.sifra;
      }
      else if (cn.equals("naziv")) {
        v=data.naziv;
      }
      else if (cn.equals("opis")) {
        v=data.opis;
      }
      else if (cn.equals("vazeci")) {
        v=String.valueOf(data.vazeci);
      }
      else if (cn.equals("slike")) {
        v=data.slike;
      }
      else if (cn.equals("zvuk")) {
        v=data.zvuk;
      }
      else if (cn.equals("video")) {
        v=data.video;
      }
      else if (cn.equals("username")) {
        v=data.username;
      }
      else if (cn.equals("ts")) {
        v=String.valueOf(data.ts);
      }
      else if (cn.equals("host")) {
        v=data.host;
      }
      else if (cn.equals("aktivan")) {
        v=String.valueOf(data.aktivan);
      }
      // An unknown label still appears, with an empty value, such as "opis=x extra= ".
      sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  // podaci za NorverioTable
  public void setUsername(String username){
    data.username=username;
  }

  public int getSifraLength(){
    return -1;
  }

  public boolean isNumeric(){
    return false;
  }

  public boolean isAlpha(){
    return false;
  }

  /**
   * Only this one of the three format flags is true.
   */
  public boolean isAlphaNumeric(){
    return true;
  }


} //end class
