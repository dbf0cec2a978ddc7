/*
 * Maps rows of the terminiranje_radnih_naloga table onto the shared Row object data; a row holds
 * an ordinal rb, resource, operation, status and start and end timestamps. rsToData fills data
 * from the cursor's current row by column label and caches the labels in colName. toString reuses
 * those labels, so it stays empty until a read. insertData passes data and the schema name to a
 * stored insert function and returns the id it produces. Rows arrive only through rsToData on a
 * result set the caller has run.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Terminiranje_radnih_nalogaTable implements NorverioTable {

  public Row data;
  private Connection conn;
  /**
   * The result set whose labels are cached; an identity check against it decides whether the
   * metadata must be reread.
   */
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");;
  Class rowClass; 

/**
 * Fields default to non-null values, so an insert without a prior read still binds every
 * parameter.
 */
public class Row {

  
  public long id = 0;
  
  public String brojdok = "";
  
  public int rb = 0;
  
  public String resurs = "";
  
  public String grupa_resursa = "";
  
  public String operacija = "";
  
  /**
   * Both timestamps default to 1900-01-01 at local midnight, because Date.valueOf interprets the
   * date in the JVM's time zone.
   */
  public Timestamp ts_pocetka = new Timestamp(Date.valueOf("1900-01-01").getTime());
  
  public Timestamp ts_zavrsetka = new Timestamp(Date.valueOf("1900-01-01").getTime());
  
  public String status = "";
  
  public boolean preneseno = true;
  
  public boolean vazeci = true;
  
  public String slike = "";
  
  public String zvuk = "";
  
  public String video = "";
  
  public String username = USER_NAME;
  
  public Timestamp ts = new Timestamp(0);
  
  public String host = "";
  
  public boolean aktivan = true;
  
}

  public Terminiranje_radnih_nalogaTable(Connection conn, String sema) {
     
     data = new Row();
     this.conn = conn;
     this.sema = sema;
     rowClass = data.getClass();
     try{
          // If the "tekucagrupa" main field is missing or of another type, the throw is swallowed
          // and username stays the JVM user.
          NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
          data.username = agi.getImeKorisnika();
      } catch (Throwable t){}  
     
  }

  /**
   * Copies only the row the cursor is on; the caller advances it.
   */
  public void rsToData(ResultSet rs) throws SQLException {

    int cols;

    // A new ResultSet, even one with the same columns, triggers a fresh metadata read; on failure
    // both arrays are reset to null.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      } catch (SQLException ex) {
        colName = null;
        colType = null;
       }
     }
   try {
    cols = colName.length;
    for (int i = 1; i <= cols; i++) {
      String cn = colName[i - 1];
        // Exact, case-sensitive label matching; columns without a branch are ignored, and fields
        // without a column keep their values.
        if (cn.equals("id")){
          data.id = rs.getLong(i);
        } else
        if (cn.equals("brojdok")){
          data.brojdok = rs.getString(i);
        } else
        if (cn.equals("rb")){
          // getInt yields 0 for SQL NULL; the getTimestamp calls below yield null, which replaces
          // the 1900 default.
          data.rb = rs.getInt(i);
        } else
        if (cn.equals("resurs")){
          data.resurs = rs.getString(i);
        } else
        if (cn.equals("grupa_resursa")){
          data.grupa_resursa = rs.getString(i);
        } else
        if (cn.equals("operacija")){
          data.operacija = rs.getString(i);
        } else
        if (cn.equals("ts_pocetka")){
          data.ts_pocetka = rs.getTimestamp(i);
        } else
        if (cn.equals("ts_zavrsetka")){
          data.ts_zavrsetka = rs.getTimestamp(i);
        } else
        if (cn.equals("status")){
          data.status = rs.getString(i);
        } else
        if (cn.equals("preneseno")){
          data.preneseno = rs.getBoolean(i);
        } else
        if (cn.equals("vazeci")){
          data.vazeci = rs.getBoolean(i);
        } else
        if (cn.equals("slike")){
          data.slike = rs.getString(i);
        } else
        if (cn.equals("zvuk")){
          data.zvuk = rs.getString(i);
        } else
        if (cn.equals("video")){
          data.video = rs.getString(i);
        } else
        if (cn.equals("username")){
          data.username = rs.getString(i);
        } else
        if (cn.equals("ts")){
          data.ts = rs.getTimestamp(i);
        } else
        if (cn.equals("host")){
          data.host = rs.getString(i);
        } else
        if (cn.equals("aktivan")){
          data.aktivan = rs.getBoolean(i);
        } 
      }
    } catch (SQLException ex) {
        throw ex;
      }
   }
  
  /**
   * Returns the generated id without storing it in data.id.
   */
  public long insertData () throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;
    try {
        // Calls a stored function in the fixed norverio schema; argument 2 carries the target
        // schema, and arguments 3 to 19 must follow its parameter order, with both timestamps
        // passed as they are in data.
        insProc = conn.prepareCall("{? = call norverio.terminiranje_radnih_naloga_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        insProc.registerOutParameter( 1, Types.BIGINT );
        insProc.setString(2, sema);
		insProc.setString(3, data.brojdok);
		insProc.setInt(4, data.rb);
		insProc.setString(5, data.resurs);
		insProc.setString(6, data.grupa_resursa);
		insProc.setString(7, data.operacija);
		insProc.setTimestamp(8, data.ts_pocetka);
		insProc.setTimestamp(9, data.ts_zavrsetka);
		insProc.setString(10, data.status);
		insProc.setBoolean(11, data.preneseno);
		insProc.setBoolean(12, data.vazeci);
		insProc.setString(13, data.slike);
		insProc.setString(14, data.zvuk);
		insProc.setString(15, data.video);
		insProc.setString(16, data.username);
		insProc.setLong(17, 0);
		insProc.setString(18, data.host);
		insProc.setBoolean(19, data.aktivan);
        insProc.execute();
        id = insProc.getLong(1);
    } catch ( SQLException ex ) {
       throw ex;
      } finally {
          // Closing in finally releases the statement both on success and when an SQLException
          // propagates.
          if (insProc != null)
             insProc.close();
          insProc = null;
      }
  
      return id;
    } 
  
  /**
   * Prints fields in the last read's column order, e.g. labels id and rb with values 12 and 3 give
   * id=12 rb=3 followed by a newline; an empty string is returned before any read.
   */
  public String toString() {

    if (colName == null)
      return "";

    StringBuffer sb = new StringBuffer();

    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v="";
        if (cn.equals("id")){
          v = String.valueOf(data.id);
        } else
        if (cn.equals("brojdok")){
          v = data.brojdok;
        } else
        if (cn.equals("rb")){
          v = String.valueOf(data.rb);
        } else
        if (cn.equals("resurs")){
          v = data.resurs;
        } else
        if (cn.equals("grupa_resursa")){
          v = data.grupa_resursa;
        } else
        if (cn.equals("operacija")){
          v = data.operacija;
        } else
        if (cn.equals("ts_pocetka")){
          v = String.valueOf(data.ts_pocetka);
        } else
        if (cn.equals("ts_zavrsetka")){
          v = String.valueOf(data.ts_zavrsetka);
        } else
        if (cn.equals("status")){
          v = data.status;
        } else
        if (cn.equals("preneseno")){
          v = String.valueOf(data.preneseno);
        } else
        if (cn.equals("vazeci")){
          v = String.valueOf(data.vazeci);
        } else
        if (cn.equals("slike")){
          v = data.slike;
        } else
        if (cn.equals("zvuk")){
          v = data.zvuk;
        } else
        if (cn.equals("video")){
          v = data.video;
        } else
        if (cn.equals("username")){
          v = data.username;
        } else
        if (cn.equals("ts")){
          v = String.valueOf(data.ts);
        } else
        if (cn.equals("host")){
          v = data.host;
        } else
        if (cn.equals("aktivan")){
          v = String.valueOf(data.aktivan);
        }
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void setUsername(String username){
      data.username = username;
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

    public boolean isAlphaNumeric(){
      return true;
  } 
 
}
