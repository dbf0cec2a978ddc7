/*
 * Maps one row of resurs_radnik, whose own fields are resurs, radnik and pozicija followed by the
 * same trailing columns as resurs, onto Resurs_radnikData, and inserts such rows through a stored
 * procedure. rsToData caches column labels per ResultSet object and copies matching columns into
 * data, and toString prints those cached labels with their values. insertData sends the schema
 * name and the fields, then returns the procedure's BIGINT result. There is no lookup by code
 * here, so rows come only from a result set the caller supplies.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;

/**
 * Holds one row of resurs_radnik in the schema given at construction and inserts through
 * norverio.resurs_radnik_insert. It maps columns by the same rules as ResursTable.
 */
public class Resurs_radnikTable implements org.norverio.library.NorverioTable
{
  public class Resurs_radnikData {
    public long id = 0;
    public String resurs = "";
    public String radnik = "";
    public String pozicija = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Refers to this class's own USER_NAME, which also reads the user.name property.
     */
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
  }

  public Resurs_radnikData data;
  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME=System.getProperty("user.name");

  Class dataClass;

  /**
   * Same best-effort user lookup as in ResursTable: any failure leaves the user.name default in
   * place.
   */
  public Resurs_radnikTable(Connection conn,String sema) {
    data = new Resurs_radnikData();
    this.conn = conn;
    this.sema = sema;
    dataClass = Resurs_radnikData.class;
    try {
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable ex) {}
  }



  /**
   * Copies the current row of rs into data; unmatched columns are skipped, and fields not selected
   * keep their prior values. The label cache is rebuilt only when a different ResultSet object
   * arrives.
   */
  public void rsToData(ResultSet rs) throws SQLException {
    int i, cols;
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (i = 1; i <= cols; i++) {
          // Labels are matched rather than names, so SQL aliases must equal the field names.
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (SQLException ex) {
      colName = null;
      colType = null;
      }
    }
    try {
      cols = colName.length;
      for (i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // Case-sensitive label match; for SQL NULL, strings become null, booleans false and id 0.
        if(cn.equals("id"))
        data.id = rs.getLong(i);
        else if(cn.equals("resurs"))
        data.resurs = rs.getString(i);
        else if(cn.equals("radnik"))
        data.radnik = rs.getString(i);
        else if(cn.equals("pozicija"))
        data.pozicija = rs.getString(i);
        else if(cn.equals("vazeci"))
        data.vazeci = rs.getBoolean(i);
        else if(cn.equals("slike"))
        data.slike = rs.getString(i);
        else if(cn.equals("zvuk"))
        data.zvuk = rs.getString(i);
        else if(cn.equals("video"))
        data.video = rs.getString(i);
        else if(cn.equals("username"))
        data.username = rs.getString(i);
        else if(cn.equals("ts"))
        data.ts = rs.getTimestamp(i);
        else if(cn.equals("host"))
        data.host = rs.getString(i);
        else if(cn.equals("aktivan"))
        data.aktivan = rs.getBoolean(i);
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }
  /**
   * Returns the BIGINT the procedure reports; data.id is neither sent nor updated.
   */
  public long insertData() throws SQLException {
    java.sql.CallableStatement insProc = null;
    long id = 0;
    try {
      // A result slot plus 12 inputs; the indexes 2 to 13 below must match the procedure's
      // parameter order, with the schema name first.
      insProc = conn.prepareCall("{? = call norverio.resurs_radnik_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2,sema);
      insProc.setString(3,data.resurs);
      insProc.setString(4,data.radnik);
      insProc.setString(5,data.pozicija);
      insProc.setBoolean(6,data.vazeci);
      insProc.setString(7,data.slike);
      insProc.setString(8,data.zvuk);
      insProc.setString(9,data.video);
      insProc.setString(10,data.username);
      // Sits where ts falls in the field order, between username and host; data.ts is not sent.
      insProc.setLong(11, 0); // ostavi ga na 0
      insProc.setString(12,data.host);
      insProc.setBoolean(13,data.aktivan);

      insProc.execute();
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally {
      if (insProc != null)
          insProc.close();
          insProc = null;
    }
    return id;
  }
  /**
   * Same format as ResursTable.toString: label=value pairs, each followed by a space, then a
   * trailing newline.
   */
  public String toString() {
    if (colName == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id"))
        v = String.valueOf(data.id);
      else if (cn.equals("resurs"))
        v = data.resurs;
      else if (cn.equals("radnik"))
        v = data.radnik;
      else if (cn.equals("pozicija"))
        v = data.pozicija;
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
   * Fixed answers for the NorverioTable contract: length -1, and only isAlphaNumeric is true.
   */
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
