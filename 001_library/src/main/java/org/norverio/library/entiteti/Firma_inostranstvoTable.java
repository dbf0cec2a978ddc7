/*
 * Keeps one firma_inostranstvo row in data and moves it between JDBC and the database, with fewer
 * fields than the firma mapper and no query method of its own. rsToData copies the current
 * ResultSet row by column label, reusing the cached labels while the same ResultSet is passed.
 * insertData passes sema and the row to norverio.firma_inostranstvo_insert and returns the
 * generated id. toString lists the columns seen by the last load.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Maps a row of firma_inostranstvo in schema sema onto data, and inserts it through
 * norverio.firma_inostranstvo_insert.
 */
public class Firma_inostranstvoTable implements NorverioTable {
  public Firma_inostranstvoRow data;

  private Connection conn;
  private ResultSet rs=null;
  private String sema;
  public String[] colName = null;
  public int[] colType=null;

  public static final String USER_NAME = System.getProperty("user.name");

  Class classA; // class of the row type

  /**
   * All defaults are non-null, with 1900-01-01 as the register date and the epoch as ts, so a row
   * left unfilled can still be bound in insertData.
   */
  public class Firma_inostranstvoRow {
    public long id=0L;
    public String oj="";
    public String zemlja="";
    public long id_zemlja=0L;
    public String mesto="";
    public String ulicaibroj="";
    public java.sql.Date datumupisaregistar=java.sql.Date.valueOf("1900-01-01");
    public boolean vazeci=true;
    public String slike="";
    public String zvuk="";
    public String video="";
    public String username=USER_NAME;
    public java.sql.Timestamp ts=new java.sql.Timestamp(0L);
    public String host="";
    public boolean aktivan=true;
  }

  public Firma_inostranstvoTable(Connection conn, String sema){
    data = new Firma_inostranstvoRow();
    this.conn = conn;
    this.sema = sema;
    this.classA = Firma_inostranstvoRow.class;
    NorverioGroupInfo agi;
    try {
      // Any failure here, including a failed cast, is swallowed, and username stays the user.name
      // property.
      agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) {
    }
  }

  public void rsToData(ResultSet rs) throws SQLException {
    // Labels are reloaded only for a new ResultSet object, or after a failed metadata read has
    // left colName null.
    if (colName == null || this.rs!=rs){
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        int i;
        for (i = 1; i<=cols; i++){
          colName[i-1] = rsmd.getColumnLabel(i);
          colType[i-1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (java.sql.SQLException ex){
        colName = null; colType = null;
      }
    }
    try {
      int cols = colName.length;
      // Unknown labels are ignored, and fields absent from the result keep their earlier values,
      // so loading a narrower SELECT into a reused object mixes old and new data.
      for (int i = 1; i<=cols; i++){
        String cn = colName[i-1];

        if (cn.equals("id")){
          data.id = rs.getLong(i);
        } else
        if (cn.equals("oj")){
          data.oj = rs.getString(i);
        } else
        if (cn.equals("zemlja")){
          data.zemlja = rs.getString(i);
        } else
        if (cn.equals("id_zemlja")){
          data.id_zemlja = rs.getLong(i);
        } else
        if (cn.equals("mesto")){
          data.mesto = rs.getString(i);
        } else
        if (cn.equals("ulicaibroj")){
          data.ulicaibroj = rs.getString(i);
        } else
        if (cn.equals("datumupisaregistar")){
          data.datumupisaregistar = rs.getDate(i);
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
    } catch (java.sql.SQLException ex){
      throw ex;
    }
  }

  public long insertData() throws java.sql.SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Sixteen parameters: 1 is the returned id, 2 the schema, and 3 to 16 the row fields without
      // id, in the procedure's positional order.
      insProc = conn.prepareCall("{? = call norverio.firma_inostranstvo_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1,java.sql.Types.BIGINT);   //returni id
      insProc.setString(2,sema);
      insProc.setString(3,data.oj);
      insProc.setString(4,data.zemlja);
      insProc.setLong(5,data.id_zemlja);
      insProc.setString(6,data.mesto);
      insProc.setString(7,data.ulicaibroj);
      insProc.setDate(8,data.datumupisaregistar);
      insProc.setBoolean(9,data.vazeci);
      insProc.setString(10,data.slike);
      insProc.setString(11,data.zvuk);
      insProc.setString(12,data.video);
      insProc.setString(13,data.username);
      // The ts slot always receives 0, not data.ts.
      insProc.setLong(14, 0L);
      insProc.setString(15,data.host);
      insProc.setBoolean(16,data.aktivan);
      insProc.execute();
      // data.id is not updated; the new id reaches the caller only through the return value.
      id = insProc.getLong(1);
    } catch (java.sql.SQLException ex){
      throw ex;
    } finally {
      // The statement is closed on both paths, and a SQLException is rethrown as is.
      if (insProc!=null) insProc.close();
      insProc = null;
    }
    return id;
  }

  public String toString(){
    // Empty until rsToData has recorded column labels.
    if (colName == null) return "";

    StringBuffer sb = new StringBuffer();
    for (int i = 0; i<colName.length; i++){
      String cn =colName[i];
      String v = "";
      if (cn.equals("id")){
        v = String.valueOf(data.id);
      } else
      if (cn.equals("oj")){
        v = data.oj;
      } else
      if (cn.equals("zemlja")){
        v = data.zemlja;
      } else
      if (cn.equals("id_zemlja")){
        v = String.valueOf(data.id_zemlja);
      } else
      if (cn.equals("mesto")){
        v = data.mesto;
      } else
      if (cn.equals("ulicaibroj")){
        v = data.ulicaibroj;
      } else
      if (cn.equals("datumupisaregistar")){
        v = String.valueOf(data.datumupisaregistar);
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
    // Each column appends "name=value ", so two columns id=3 and zemlja=X give "id=3 zemlja=X "
    // plus a final newline.
    sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void setUsername(String username){
  	data.username = username;
  }

  public int getSifraLength() { return -1; } // NotApplicable za Firma_inostranstvoTable

  /**
	 * Returns true if SIFRA field of this table is only numeric.
	 * Returns false otherwise.
	 */
  public boolean isNumeric() { return false; }

  /**
	 * Returns true if SIFRA field of this table is only alphabetic.
	 * Returns false otherwise.
	 */
  public boolean isAlpha() { return false; }

  /**
	 * Returns true if the SIFRA field of this table is alphanumeric.
	 * Returns false otherwise.
	 */
  public boolean isAlphaNumeric() { return true; }
  
}
