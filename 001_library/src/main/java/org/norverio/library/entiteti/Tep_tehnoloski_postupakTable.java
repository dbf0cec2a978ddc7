/*
 * Maps rows of the tep_tehnoloski_postupak table onto the shared Row object data. rsToData copies
 * the cursor's current row into data by matching column labels, which it caches in colName.
 * toString walks those same labels, so it prints nothing before a first read. insertData sends
 * data's fields with the schema name to a stored insert function and returns the new id, while
 * getTehnologijaForSifra loads one active row by brojdok through rsToData.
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

public class Tep_tehnoloski_postupakTable implements NorverioTable {

  /**
   * Single row buffer reused by every read; a read overwrites only the fields whose columns it
   * contains, so the others keep earlier or default values.
   */
  public Row data;
  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  /**
   * Labels from the last metadata read, in column order; null until rsToData first runs or after
   * reading the metadata fails.
   */
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");;
  Class rowClass; 

/**
 * Defaults are non-null (empty strings, true flags, epoch timestamp), so insertData can run
 * without any prior read.
 */
public class Row {

  
  public long id = 0;
  
  public String brojdok = "";
  
  public String naziv = "";
  
  public String optimalna_serija = "";
  
  public boolean status_upotrebe = true;
  
  public boolean vazeci = true;
  
  public String slike = "";
  
  public String zvuk = "";
  
  public String video = "";
  
  public String username = USER_NAME;
  
  public Timestamp ts = new Timestamp(0);
  
  public String host = "";
  
  public boolean aktivan = true;
  
  public String opis = "";
  
}

  public Tep_tehnoloski_postupakTable(Connection conn, String sema) {
     
     data = new Row();
     this.conn = conn;
     this.sema = sema;
     rowClass = data.getClass();
     // Replaces the USER_NAME default with the user of the "tekucagrupa" main field; if that field
     // is null or not a NorverioGroupInfo, the throw is caught and the default stays.
     try{
          NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
          data.username = agi.getImeKorisnika();
      } catch (Throwable t){}  
     
  }

  /**
   * Reads only the current row, so the caller must already have moved the cursor with next().
   */
  public void rsToData(ResultSet rs) throws SQLException {

    int cols;

    // Labels are reread only when a different ResultSet object arrives, so a loop over one result
    // set reuses them.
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
        // Matching is exact and case-sensitive, and unknown labels are skipped; SQL NULL gives
        // null strings and timestamps, false booleans and 0 for id.
        if (cn.equals("id")){
          data.id = rs.getLong(i);
        } else
        if (cn.equals("brojdok")){
          data.brojdok = rs.getString(i);
        } else
        if (cn.equals("naziv")){
          data.naziv = rs.getString(i);
        } else
        if (cn.equals("optimalna_serija")){
          data.optimalna_serija = rs.getString(i);
        } else
        if (cn.equals("status_upotrebe")){
          data.status_upotrebe = rs.getBoolean(i);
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
        } else
        if (cn.equals("opis")){
          data.opis = rs.getString(i);
        } 
      }
    } catch (SQLException ex) {
        throw ex;
      }
   }
  
  /**
   * The returned id is not written back into data.id.
   */
  public long insertData () throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;
    try {
        // The function sits in the fixed norverio schema and takes the target schema as its first
        // argument; the values that follow must keep this order to match its parameters.
        insProc = conn.prepareCall("{? = call norverio.tep_tehnoloski_postupak_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        insProc.registerOutParameter( 1, Types.BIGINT );
        insProc.setString(2, sema);
		insProc.setString(3, data.brojdok);
		insProc.setString(4, data.naziv);
		insProc.setString(5, data.optimalna_serija);
		insProc.setBoolean(6, data.status_upotrebe);
		insProc.setBoolean(7, data.vazeci);
		insProc.setString(8, data.slike);
		insProc.setString(9, data.zvuk);
		insProc.setString(10, data.video);
		insProc.setString(11, data.username);
		insProc.setLong(12, 0);
		insProc.setString(13, data.host);
		insProc.setBoolean(14, data.aktivan);
		insProc.setString(15, data.opis);
        insProc.execute();
        id = insProc.getLong(1);
    } catch ( SQLException ex ) {
       throw ex;
      } finally {
          if (insProc != null)
             insProc.close();
          insProc = null;
      }
  
      return id;
    } 
  
  /**
   * Output follows the last read's column order, e.g. id=7 naziv=Rezanje opis=null and then a
   * newline; a label with no branch prints as name= with nothing after it.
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
        if (cn.equals("naziv")){
          v = data.naziv;
        } else
        if (cn.equals("optimalna_serija")){
          v = data.optimalna_serija;
        } else
        if (cn.equals("status_upotrebe")){
          v = String.valueOf(data.status_upotrebe);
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
        } else
        if (cn.equals("opis")){
          v = data.opis;
        }
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }
  
  public void getTehnologijaForSifra(String brojdok) throws Exception  {
  // The schema enters the SQL text through String.format, while brojdok is bound as a parameter;
  // with sema "pr" the query reads pr.tep_tehnoloski_postupak, and only rows with aktivan true
  // match.
  String sqlQuery = String.format("SELECT * FROM  %s.tep_tehnoloski_postupak WHERE aktivan and brojdok=?", sema);
     ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok});
     try {
       // No match raises SQLException with SQLState "notfnd"; with several matches only the first
       // is loaded, and the result set is closed either way.
       if (!rset.next()) 
           throw new SQLException("Nepostoji tehnologija '" + brojdok + "'","notfnd");  
         rsToData(rset);
     }  finally {
        AL.closeResultSet(rset);     
     }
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
