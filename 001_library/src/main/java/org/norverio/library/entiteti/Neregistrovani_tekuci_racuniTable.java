/*
 * Loads rows of a smaller account table into a reusable Data object and inserts new rows from it.
 * rsToData matches column labels to fields and caches the labels per result set. toString reads
 * that cache, and insertData passes sema plus the fields to a stored function and returns its id.
 * There are no lookup methods, so callers supply the ResultSet, and toString prints an empty
 * string until one has been read.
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
 * Maps one row of neregistrovani_tekuci_racuni onto Data and inserts it through
 * norverio.neregistrovani_tekuci_racuni_insert. Unlike Ndz_narudzbenice_domacih_kupaca_stavkaTable,
 * this class is not Serializable and its connection is not transient.
 */
public class Neregistrovani_tekuci_racuniTable implements NorverioTable {

  public Data data;
  /**
   * Without transient or Serializable, conn and rs simply persist for the object's lifetime.
   */
  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");

  Class dataClass;

  /**
   * The defaults are "" for strings, true for booleans, the epoch for ts and the JVM account name
   * for username until the constructor replaces it. insertData sends them for unset fields.
   */
  public class Data {
    public long id = 0;
    public String racun = "";
    public String partner = "";
    public String opis = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
  }

  public Neregistrovani_tekuci_racuniTable(Connection conn, String sema) {
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    try {
      NorverioGroupInfo agi =
          (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }
    catch (Throwable t) {}
  }

  public void rsToData(ResultSet rs) throws SQLException {
    // Labels are reread only on the first call or for a different ResultSet object.
    if ((colName == null) || (this.rs != rs)) {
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
        colName = null;
        colType = null;
      }
    }
    // Unmatched labels are ignored, and fields absent from the select keep earlier values. SQL
    // NULL yields null strings and timestamps and false booleans.
    try {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        }
        else if (cn.equals("racun")) {
          data.racun = rs.getString(i);
        }
        else if (cn.equals("partner")) {
          data.partner = rs.getString(i);
        }
        else if (cn.equals("opis")) {
          data.opis = rs.getString(i);
        }
        else if (cn.equals("vazeci")) {
          data.vazeci = rs.getBoolean(i);
        }
        else if (cn.equals("slike")) {
          data.slike = rs.getString(i);
        }
        else if (cn.equals("zvuk")) {
          data.zvuk = rs.getString(i);
        }
        else if (cn.equals("video")) {
          data.video = rs.getString(i);
        }
        else if (cn.equals("username")) {
          data.username = rs.getString(i);
        }
        else if (cn.equals("ts")) {
          data.ts = rs.getTimestamp(i);
        }
        else if (cn.equals("host")) {
          data.host = rs.getString(i);
        }
        else if (cn.equals("aktivan")) {
          data.aktivan = rs.getBoolean(i);
        }
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }

  /**
   * The return value is the new id; data.id is left unchanged.
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Parameter 1 is the BIGINT result and parameters 2 through 13 are inputs: sema, then the
      // fields in declaration order without id.
      insProc = conn.prepareCall(
          "{? = call norverio.neregistrovani_tekuci_racuni_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.racun);
      insProc.setString(4, data.partner);
      insProc.setString(5, data.opis);
      insProc.setBoolean(6, data.vazeci);
      insProc.setString(7, data.slike);
      insProc.setString(8, data.zvuk);
      insProc.setString(9, data.video);
      insProc.setString(10, data.username);
      // The ts position gets 0 rather than data.ts.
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
      if (insProc != null) {
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }

  /**
   * Output is "name=value " for each cached column, ending in a newline. For example, racun and
   * aktivan give "racun=X aktivan=true \n".
   */
  public String toString() {
    if (colName == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      }
      else if (cn.equals("racun")) {
        v = data.racun;
      }
      else if (cn.equals("partner")) {
        v = data.partner;
      }
      else if (cn.equals("opis")) {
        v = data.opis;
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
   * This value is sent as parameter 10 until rsToData reads a username column.
   */
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * These return fixed NorverioTable answers that do not depend on data.
   */
  public int getSifraLength() {
    return -1;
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
}
