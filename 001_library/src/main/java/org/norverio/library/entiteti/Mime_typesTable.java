/*
 * Reads and writes rows of a MIME type table through one reusable MimeTypeData holder. rsToData
 * fills data from the current row of a ResultSet by matching column labels, and caches those
 * labels per ResultSet. insertData binds the fields of data in a fixed order to a database
 * function and returns the new id. toString lists data in the last cached column order. The
 * Connection and schema name are fixed at construction.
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

public class Mime_typesTable implements NorverioTable {
  /**
   * Fields are named after the column labels rsToData matches. The username default comes from the
   * JVM user.name property.
   */
  public class MimeTypeData {
    public long id = 0;
    public String sifra = "";
    public String mimetype = "";
    public String patterns = "";
    public String icon = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = Mime_typesTable.USER_NAME;
    /**
     * Epoch zero until rsToData fills it; insertData binds 0 in its slot instead.
     */
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;

    public MimeTypeData() {
    }
  }

  public MimeTypeData data;
  private Connection conn;
  /**
   * The ResultSet behind the cached labels, compared by identity; a different object forces a
   * fresh metadata read.
   */
  private ResultSet rs = null;
  private String sema;

  public String[] colName = null;
  public int[] colType = null;

  public static final String USER_NAME = System.getProperty("user.name");

  Class classA;

  /**
   * The group lookup may fail in any way; the Throwable is dropped and username keeps the
   * user.name value.
   */
  public Mime_typesTable(Connection conn, String sema) {
    data = new MimeTypeData();
    this.conn = conn;
    this.sema = sema;
    classA = MimeTypeData.class;
    try {
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }
    catch (Throwable t) {
    }
  }

  /**
   * Loads the row rs points at into data. Only labels equal to a field name are copied, so an
   * extra column is ignored and a field with no column keeps the previous row's value. With NULLs,
   * strings and ts become null, longs read 0 and booleans read false.
   */
  public void rsToData(ResultSet rs) throws SQLException {
    int cols;
    // column metadata is read once per result set and reused
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1;i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Recorded only after all labels are read, so a failed metadata read is tried again on the
        // next call.
        this.rs = rs;
      }
      catch (java.sql.SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      cols = colName.length;
      // i walks JDBC's 1-based indices, and i - 1 maps each one to the cached arrays.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
          continue;
        }
        if (cn.equals("sifra")) {
          data.sifra = rs.getString(i);
          continue;
        }
        if (cn.equals("mimetype")) {
          data.mimetype = rs.getString(i);
          continue;
        }
        if (cn.equals("patterns")) {
          data.patterns = rs.getString(i);
          continue;
        }
        if (cn.equals("icon")) {
          data.icon = rs.getString(i);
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
    catch (java.sql.SQLException ex) {
      throw ex;
    }
  }

  /**
   * Inserts via norverio.mime_types_insert and returns its BIGINT result as id, or 0 when it is NULL.
   * data.id is not sent. Argument 2 is the schema name, and placeholder order must match the
   * function's parameters.
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // 13 inputs after the return slot, bound as indices 2 to 14.
      insProc = conn.prepareCall("{? = call norverio.mime_types_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.sifra);
      insProc.setString(4, data.mimetype);
      insProc.setString(5, data.patterns);
      insProc.setString(6, data.icon);
      insProc.setBoolean(7, data.vazeci);
      insProc.setString(8, data.slike);
      insProc.setString(9, data.zvuk);
      insProc.setString(10, data.video);
      insProc.setString(11, data.username);
      // Index 12 is where ts falls in the field order, yet 0 is bound instead of data.ts.
      insProc.setLong(12, 0);
      insProc.setString(13, data.host);
      insProc.setBoolean(14, data.aktivan);
      insProc.execute();
      // Read after execute; a NULL result comes back from getLong as 0.
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally {
      // The statement is closed whether execute succeeded or threw.
      if (insProc != null) {
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }

  /**
   * Gives label=value pairs in the last cached column order, separated by spaces and ending in a
   * newline, or an empty string before any rsToData. E.g. columns sifra and mimetype holding a and
   * text/plain print "sifra=a mimetype=text/plain \n". Unmatched labels print an empty value.
   */
  public String toString() {
    if (colName == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0;i < colName.length;i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      }
      else if (cn.equals("sifra")) {
        v = data.sifra;
      }
      else if (cn.equals("mimetype")) {
        v = data.mimetype;
      }
      else if (cn.equals("patterns")) {
        v = data.patterns;
      }
      else if (cn.equals("icon")) {
        v = data.icon;
      }
      else if (cn.equals("vazeci")) {
        v = String.valueOf(data.vazeci);
      }
      else if (cn.equals("slike")) {
        v = data.slike;
      }
      else if (cn.equals("zvuk")) {
        v = data.zvuk;
      }
      else if (cn.equals("video")) {
        v = data.video;
      }
      else if (cn.equals("username")) {
        v = data.username;
      }
      else if (cn.equals("ts")) {
        v = String.valueOf(data.ts);
      }
      else if (cn.equals("host")) {
        v = data.host;
      }
      else if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      }
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Replaces the name insertData binds at index 11.
   */
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * Constant answers required by NorverioTable; no field is consulted.
   */
  @Override
  public int getSifraLength() {
    return -1;
  }

  @Override
  public boolean isNumeric() {
    return false;
  }

  @Override
  public boolean isAlpha() {
    return false;
  }

  @Override
  public boolean isAlphaNumeric() {
    return true;
  }
}
