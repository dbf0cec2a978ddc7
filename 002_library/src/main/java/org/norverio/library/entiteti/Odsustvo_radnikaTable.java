/*
 * Maps rows of an employee absence table between JDBC result sets and a mutable Row object, and
 * inserts a Row through a stored database function. rsToData caches the result set's column labels
 * and types, then copies each recognised column into data by label. toString walks the same cached
 * labels, so it returns an empty string until rsToData has read metadata. insertData sends data's
 * fields plus the schema name to norverio.odsustvo_radnika_insert and returns the id it yields.
 * The constructor and setUsername both write data.username, so whichever runs last decides the
 * user sent on insert.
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

/**
 * Implementacija tabele odsustvo_radnika.
 */
public class Odsustvo_radnikaTable implements NorverioTable {

  /**
   * The single Row that rsToData overwrites and insertData reads; callers fill its fields directly
   * before inserting.
   */
  public Row data;
  private Connection conn;
  /**
   * The result set whose metadata is cached in colName and colType; it is compared by reference to
   * detect that a different result set was passed.
   */
  private ResultSet rs = null;
  private String sema;

  /**
   * Column labels in result-set order, index 0 holding JDBC column 1; colType holds the matching
   * java.sql.Types codes.
   */
  public String[] colName = null;
  public int[] colType = null;

  /**
   * Operating-system login of the JVM process, used as the default Row.username when the group
   * lookup in the constructor fails.
   */
  public static final String USER_NAME = System.getProperty("user.name");

  Class      rowClass;

  /**
   * Unset fields keep these defaults, and insertData sends them as they are: dates of 1900-01-01,
   * ts at epoch 0, empty strings, and vazeci and aktivan true.
   */
  public class Row {
      public long   id                 = 0;
      public String sifra              = "";
      public Date datum_resenja          = Date.valueOf("1900-01-01");
      public String vrsta_odsustva       = "";
      public short broj_dana           = 0;
      public Date datum_od               = Date.valueOf("1900-01-01");
      public Date datum_do               = Date.valueOf("1900-01-01");
      public Date datum_pocetka_rada     = Date.valueOf("1900-01-01");
      public String razlog_odsustva      = "";
      public boolean vazeci            = true;
      public String slike              = "";
      public String zvuk               = "";
      public String video              = "";
      public String username             = USER_NAME;
      public Timestamp ts              = new Timestamp(0l);
      public String host               = "";
      public boolean aktivan           = true;
      public int rb                    = 0;
  }


  public Odsustvo_radnikaTable(Connection conn, String sema) {
      this.data = new Row();
      this.conn = conn;
      this.sema = sema;
      this.rowClass = Row.class;
      try {
          // Any Throwable from the lookup or the cast is swallowed, which leaves username at
          // USER_NAME.
          NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
          data.username = agi.getImeKorisnika();
      }
      catch(Throwable x) {

      }
  }

  public void rsToData(ResultSet rs) throws SQLException {

      // Metadata is re-read only when nothing is cached or a different ResultSet object arrives,
      // so repeated calls on rows of one result set reuse the arrays.
      if (colName == null || this.rs != rs) {
          try {
              ResultSetMetaData rsmd = rs.getMetaData();
              int cols = rsmd.getColumnCount();
              colName = new String[cols];
              colType = new int[cols];
              for (int i = 1; i <= cols; i++) {
                  colName[i - 1] = rsmd.getColumnLabel(i);
                  colType[i - 1] = rsmd.getColumnType(i);
              }
              this.rs = rs;
          }
          catch (SQLException ex) {
              // A metadata failure leaves both arrays null, and toString then returns an empty
              // string.
              colName = null;
              colType = null;
          }
      }

      try {
          int cols = colName.length;
          for (int i = 1; i <= cols; i++) {
              String cn = colName[i - 1];
              // Fields are matched by column label, so columns that are not selected or are
              // aliased leave their fields unchanged, keeping values from an earlier row; for
              // example, "SELECT id, sifra" updates only those two. Per JDBC, an SQL NULL becomes
              // null for dates and strings and 0 or false for primitives.
              if (cn.equals("id")) this.data.id = rs.getLong(i);
        else if (cn.equals("sifra")) this.data.sifra = rs.getString(i);
        else if (cn.equals("datum_resenja")) this.data.datum_resenja = rs.getDate(i);
        else if (cn.equals("vrsta_odsustva")) this.data.vrsta_odsustva = rs.getString(i);
        else if (cn.equals("broj_dana")) this.data.broj_dana = rs.getShort(i);
        else if (cn.equals("datum_od")) this.data.datum_od = rs.getDate(i);
        else if (cn.equals("datum_do")) this.data.datum_do = rs.getDate(i);
        else if (cn.equals("datum_pocetka_rada")) this.data.datum_pocetka_rada = rs.getDate(i);
        else if (cn.equals("razlog_odsustva")) this.data.razlog_odsustva = rs.getString(i);
        else if (cn.equals("vazeci")) this.data.vazeci = rs.getBoolean(i);
        else if (cn.equals("slike")) this.data.slike = rs.getString(i);
        else if (cn.equals("zvuk")) this.data.zvuk = rs.getString(i);
        else if (cn.equals("video")) this.data.video = rs.getString(i);
        else if (cn.equals("username")) this.data.username = rs.getString(i);
        else if (cn.equals("ts")) this.data.ts = rs.getTimestamp(i);
        else if (cn.equals("host")) this.data.host = rs.getString(i);
        else if (cn.equals("aktivan")) this.data.aktivan = rs.getBoolean(i);
        else if (cn.equals("rb")) this.data.rb = rs.getInt(i);
          }
      }
      catch (SQLException ex) {
          throw ex;
      }
  }

  public long insertData() throws SQLException {
      CallableStatement insProc = null;
      long id = 0;

      try {
          // Parameter 1 is the function's BIGINT result and parameter 2 is the schema; parameters
          // 3 to 19 follow Row order without id, and position 16, where ts falls, always gets 0
          // instead of data.ts.
          insProc = conn.prepareCall("{? = call norverio.odsustvo_radnika_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
          insProc.registerOutParameter(1, Types.BIGINT);
          insProc.setString(2, this.sema);
          insProc.setString(3, this.data.sifra);
          insProc.setDate(4, this.data.datum_resenja);
          insProc.setString(5, this.data.vrsta_odsustva);
          insProc.setShort(6, this.data.broj_dana);
          insProc.setDate(7, this.data.datum_od);
          insProc.setDate(8, this.data.datum_do);
          insProc.setDate(9, this.data.datum_pocetka_rada);
          insProc.setString(10, this.data.razlog_odsustva);
          insProc.setBoolean(11, this.data.vazeci);
          insProc.setString(12, this.data.slike);
          insProc.setString(13, this.data.zvuk);
          insProc.setString(14, this.data.video);
          insProc.setString(15, this.data.username);
          insProc.setLong(16, 0);
          insProc.setString(17, this.data.host);
          insProc.setBoolean(18, this.data.aktivan);
          insProc.setInt(19, this.data.rb);
          insProc.execute();
          // The new id is returned only; data.id is not updated.
          id = insProc.getLong(1);
      }
      catch (SQLException ex) {
          throw ex;
      }
      finally {
          // Closing in finally releases the statement whether execute succeeds or throws.
          if (insProc != null) {
              insProc.close();
              insProc = null;
          }
      }
      return id;
  }

  public String toString() {
      String v;

      if (this.colName == null) return "";

      StringBuffer sb = new StringBuffer();

      for (int i=0; i<this.colName.length; i++) {
          String cn = this.colName[i];
          v = "";
      // Produces a line such as "id=5 sifra=A1 broj_dana=3 \n"; a cached label that matches no
      // field prints with an empty value.
      if (cn.equals("id")) v = String.valueOf(this.data.id);
else if (cn.equals("sifra")) v = this.data.sifra;
else if (cn.equals("datum_resenja")) v = String.valueOf(this.data.datum_resenja);
else if (cn.equals("vrsta_odsustva")) v = this.data.vrsta_odsustva;
else if (cn.equals("broj_dana")) v = String.valueOf(this.data.broj_dana);
else if (cn.equals("datum_od")) v = String.valueOf(this.data.datum_od);
else if (cn.equals("datum_do")) v = String.valueOf(this.data.datum_do);
else if (cn.equals("datum_pocetka_rada")) v = String.valueOf(this.data.datum_pocetka_rada);
else if (cn.equals("razlog_odsustva")) v = this.data.razlog_odsustva;
else if (cn.equals("vazeci")) v = String.valueOf(this.data.vazeci);
else if (cn.equals("slike")) v = this.data.slike;
else if (cn.equals("zvuk")) v = this.data.zvuk;
else if (cn.equals("video")) v = this.data.video;
else if (cn.equals("username")) v = this.data.username;
else if (cn.equals("ts")) v = String.valueOf(this.data.ts);
else if (cn.equals("host")) v = this.data.host;
else if (cn.equals("aktivan")) v = String.valueOf(this.data.aktivan);
else if (cn.equals("rb")) v = String.valueOf(this.data.rb);
          sb.append(cn+"="+v+" ");
      }
      sb.append("\n");
      return sb.toString();
  }

  // INTERFACE NorverioTable
  public void setUsername(String username) {
      data.username = username;
  }

  public int getSifraLength() { return -1; }

  public boolean isNumeric() { return false; }
  public boolean isAlpha() { return false; }
  public boolean isAlphaNumeric() { return true; }

}
