/*
 * Moves one record between JDBC and the single mutable Row kept in the public data field. The
 * caller puts a ResultSet on a row and calls rsToData, which copies each column whose label
 * matches a Row field. toString then prints those same columns, using the labels cached by that
 * read. insertData sends the current data values to a stored procedure and returns the id it
 * yields, but does not write that id back into data.id.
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

public class DelatnostTable implements NorverioTable {
  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  /**
   * The one current record: rsToData overwrites it in place, and insertData and toString read it.
   */
  public Row data; 

  public class Row
  {
    public long id = 0;
    public String sifra = "";
    public String naziv = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the user.name system property; the constructor replaces it when the current group
     * can be read.
     */
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;

  }
  public DelatnostTable(Connection conn, String sema)
  {
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class;
    try
    {
      // Any Throwable is swallowed, including a missing or differently typed tekucagrupa entry, so
      // construction never fails and username keeps the USER_NAME default.
      org.norverio.library.NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable thr)
    {}
  }
  /**
   * Labels and JDBC type codes of the last ResultSet read. They are indexed from 0 while JDBC
   * columns start at 1, and stay null until rsToData first reads them.
   */
  public String[] colName = null;
  public int[] colType = null;
  public void rsToData(ResultSet rs) throws SQLException
  {
    int i, cols;
    String cn;
    // column metadata is read again only for a different ResultSet
    if (colName==null || this.rs!=rs) {
      try
      {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (i=1; i<=cols; i++) {
            colName[i-1] = rsmd.getColumnLabel(i);
            colType[i-1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try
    {
      cols = colName.length;
      // Labels must match exactly, case included. Row fields with no matching column keep the
      // values left by earlier calls or the defaults. A SQL NULL arrives as null for strings and
      // timestamps, and as 0 or false for getLong and getBoolean.
      for(i=1; i<=cols; i++) {
         cn = colName[i-1];
          if (cn.equals("id")) {
            data.id=rs.getLong(i);
          }
          else
          if (cn.equals("sifra")) {
            data.sifra=rs.getString(i);
          }
          else
          if (cn.equals("naziv")) {
            data.naziv=rs.getString(i);
          }
          else
          if (cn.equals("vazeci")) {
            data.vazeci=rs.getBoolean(i);
          }
          else
          if (cn.equals("slike")) {
            data.slike=rs.getString(i);
          }
          else
          if (cn.equals("zvuk")) {
            data.zvuk=rs.getString(i);
          }
          else
          if (cn.equals("video")) {
            data.video=rs.getString(i);
          }
          else
          if (cn.equals("username")) {
            data.username=rs.getString(i);
          }
          else
          if (cn.equals("ts")) {
            data.ts=rs.getTimestamp(i);
          }
          else
          if (cn.equals("host")) {
            data.host=rs.getString(i);
          }
          else
          if (cn.equals("aktivan")) {
            data.aktivan=rs.getBoolean(i);
          }
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }

  public long insertData() throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;

    try{
      // Parameter 1 is the BIGINT return value, so inputs start at index 2 and are bound by
      // position in the procedure's order; data.id and data.ts are never sent.
      insProc = conn.prepareCall("{? = call norverio.delatnost_insert(?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      int ix = 2;
      insProc.setString(ix++, sema);
      insProc.setString(ix++, data.sifra);
      insProc.setString(ix++, data.naziv);
      insProc.setBoolean(ix++, data.vazeci);
      insProc.setString(ix++, data.slike);
      insProc.setString(ix++, data.zvuk);
      insProc.setString(ix++, data.video);
      insProc.setString(ix++, data.username);
      // Parameter 10, between username and host, always gets a fixed 0 rather than a Row field.
      insProc.setLong(ix++, 0);
      insProc.setString(ix++, data.host);
      insProc.setBoolean(ix++, data.aktivan);
      insProc.execute();
      id = insProc.getLong(1);
    }
    catch (SQLException se)
    {
      throw se;
    }
    finally
    {
      if (insProc != null) insProc.close();
      insProc = null;
    }
    return id;
  }

  public String toString()
  {
    // Before any rsToData has cached labels, the result is an empty string.
    if(colName==null) return "";
    String cn, v;
    StringBuffer sb  = new StringBuffer();
    for (int i=0; i<colName.length; i++)
    {
      cn = colName[i];  v="";
      if (cn.equals("id"))
        v = String.valueOf(data.id);
      else
      if (cn.equals("sifra"))
        v = data.sifra;
      else
      if (cn.equals("naziv"))
        v = data.naziv;
      else
      if (cn.equals("vazeci"))
        v = String.valueOf(data.vazeci);
      else
      if (cn.equals("slike"))
        v = data.slike;
      else
      if (cn.equals("zvuk"))
        v = data.zvuk;
      else
      if (cn.equals("video"))
        v = data.video;
      else
      if (cn.equals("username"))
        v = data.username;
      else
      if (cn.equals("ts"))
        v = String.valueOf(data.ts);
      else
      if (cn.equals("host"))
        v = data.host;
      else
      if (cn.equals("aktivan"))
        v = String.valueOf(data.aktivan);
      // A label that matches no field prints as its name followed by an equals sign and no value.
      // For columns id and sifra holding 7 and 001, the result is "id=7 sifra=001 " and then a
      // newline.
      sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }
  public void setUsername(String username)
  {
    data.username = username;
  }
  Class rowClass;
  public static final String USER_NAME = System.getProperty("user.name");
  /**
   * Fixed answers: a sifra length of 6, isNumeric true, and isAlpha and isAlphaNumeric false.
   */
  public int getSifraLength()
  {
    return 6;
  }
  public boolean isNumeric()
  {
    return true;
  } 
  public boolean isAlpha()
  {
    return false;
  }
  public boolean isAlphaNumeric()
  {
    return false;
  }
  
}
