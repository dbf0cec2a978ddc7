/*
 * Maps one row of the knl_kontrolni_list_stavka table into the mutable Row held in data, and adds
 * new rows through a database function. rsToData caches the result set's column labels and copies
 * each matching column into data. toString prints the same labels with the current values.
 * insertData sends the schema name and the fields of data to
 * norverio.knl_kontrolni_list_stavka_insert and returns the BIGINT id that the function produces.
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

/**
 * <p>Title: Knl_kontrolni_list_stavkaTable</p>
 * <p>Description: Detalji kontrolnog lista</p>
 * <p>Tabela: knl_kontrolni_list_stavka</p>
 */

public class Knl_kontrolni_list_stavkaTable implements NorverioTable {
  //Data
  public class Row {
    public long id            = 0; // id
    public String brojdok     = "";
    /**
     * An int row number. rsToData reads it with getInt, which yields 0 for SQL NULL.
     */
    public int rb             = 0;
    public String operacija   = "";
    public String refvrednost = "";
    public String jm          = "";
    public String napomena    = "";
    public boolean vazeci     = true;
    public String slike       = "";
    public String zvuk        = "";
    public String video       = "";
    /**
     * Starts as the JVM user.name property. The constructor and setUsername may replace it.
     */
    public String username    = USER_NAME;
    public Timestamp ts       = new Timestamp(0);
    public String host        = "";
    public boolean aktivan    = true;
    public String opis        = "";
  }
  public Row data;

  //Private stuff
  private Connection conn;
  /**
   * The last ResultSet whose labels were cached. A different object triggers a fresh metadata
   * read.
   */
  private ResultSet rs = null;
  private String sema;

  //RS
  public String[] colName = null;
  public int[] colType = null;

  //Utility
  public static final String USER_NAME = System.getProperty("user.name");
  Class rowClass;

  public Knl_kontrolni_list_stavkaTable(Connection conn, String sema) {
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class;

    // Any failure while reading the current group is swallowed, and username keeps USER_NAME.
    try {
     NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
     data.username = agi.getImeKorisnika();
    }catch(Throwable t){
    }

  }

  @Override
  public int getSifraLength() {return -1;}

  @Override
  public boolean isNumeric(){return false;}

  @Override
  public boolean isAlpha(){return false;}

  @Override
  public boolean isAlphaNumeric(){return true;}

  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    int cols;

    //Meta
    if(colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i-1] = rsmd.getColumnLabel(i);
          colType[i-1] = rsmd.getColumnType(i);
        }
        // Stored only after the loop completes, so an exception leaves no half-filled cache tied
        // to this cursor.
        this.rs = rs;
      }
      catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }

    //Data
    try {
      // Copying is driven by the cached labels, not by the field list. Columns without a matching
      // field are skipped, and fields without a column keep their earlier values.
      cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i-1];
        if(cn.equals("id"))data.id = rs.getLong(i);
        else if(cn.equals("brojdok"))data.brojdok = rs.getString(i);
        else if(cn.equals("rb"))data.rb = rs.getInt(i);
        else if(cn.equals("operacija"))data.operacija = rs.getString(i);
        else if(cn.equals("refvrednost"))data.refvrednost = rs.getString(i);
        else if(cn.equals("jm"))data.jm = rs.getString(i);
        else if(cn.equals("napomena"))data.napomena = rs.getString(i);
        else if(cn.equals("vazeci"))data.vazeci = rs.getBoolean(i);
        else if(cn.equals("slike"))data.slike = rs.getString(i);
        else if(cn.equals("zvuk"))data.zvuk = rs.getString(i);
        else if(cn.equals("video"))data.video = rs.getString(i);
        else if(cn.equals("username"))data.username = rs.getString(i);
        else if(cn.equals("ts"))data.ts = rs.getTimestamp(i);
        else if(cn.equals("host"))data.host = rs.getString(i);
        else if(cn.equals("aktivan"))data.aktivan = rs.getBoolean(i);
        else if(cn.equals("opis"))data.opis = rs.getString(i);
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  } //rsToData

  @Override
  public long insertData() throws SQLException{
    CallableStatement insProc = null;
    long id;

    id = 0;
    try {
      // Fourteen fields plus the schema name fill sixteen placeholders. Index 1 is the registered
      // BIGINT return value, which shifts every argument index up by one.
      insProc = conn.prepareCall("{? = call norverio.knl_kontrolni_list_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.brojdok);
      // rb is bound with setInt, so its value must fit the function's integer parameter.
      insProc.setInt(4, data.rb);
      insProc.setString(5, data.operacija);
      insProc.setString(6, data.refvrednost);
      insProc.setString(7, data.jm);
      insProc.setString(8, data.napomena);
      insProc.setBoolean(9, data.vazeci);
      insProc.setString(10, data.slike);
      insProc.setString(11, data.zvuk);
      insProc.setString(12, data.video);
      insProc.setString(13, data.username);
      // This is always 0 at this point, since id is assigned only after execute.
      insProc.setLong(14, id); // id
      insProc.setString(15, data.host);
      insProc.setBoolean(16, data.aktivan);
      insProc.setString(17, data.opis);
      insProc.execute();
      // The function's return value becomes the method's result; data.id is left unchanged.
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }finally{
      // Closed in finally so the statement is released even when the call throws.
      if(insProc != null) insProc.close();
      insProc = null;
    }
    return id;
  } //insertData


  //String representation
  @Override
  public String toString() {
    // Returns "" when no metadata has been cached yet.
    if(colName == null)return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < (colName.length); i++) {
      String cn = colName[i];
      String v = "";
      if(cn.equals("id"))v = String.valueOf(data.id);
      else if(cn.equals("brojdok"))v = data.brojdok;
      else if(cn.equals("rb"))v = String.valueOf(data.rb);
      else if(cn.equals("operacija"))v = data.operacija;
      else if(cn.equals("refvrednost"))v = data.refvrednost;
      else if(cn.equals("jm"))v = data.jm;
      else if(cn.equals("napomena"))v = data.napomena;
      else if(cn.equals("vazeci"))v = String.valueOf(data.vazeci);
      else if(cn.equals("slike"))v = data.slike;
      else if(cn.equals("zvuk"))v = data.zvuk;
      else if(cn.equals("video"))v = data.video;
      else if(cn.equals("username"))v = data.username;
      else if(cn.equals("ts"))v = String.valueOf(data.ts);
      else if(cn.equals("host"))v = data.host;
      else if(cn.equals("aktivan"))v = String.valueOf(data.aktivan);
      else if(cn.equals("opis"))v = data.opis;
      // Each label prints as "name=value " in label order. Example: labels rb and jm with rb 2 and
      // jm "kg" give "rb=2 jm=kg ", then a newline is added.
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  //Utility
  @Override
  public void setUsername(String username) {
    // Changes only the username sent by the next insertData.
    data.username = username;
  }

} //class Knl_kontrolni_list_stavkaTable
