/*
 * Holds one row of the kalkulacija table in Data and moves it between JDBC and Java. rsToData
 * fills data from the current row of a result set by column label, and insertData passes data to
 * the norverio.kalkulacija_insert stored procedure, returning the id that the procedure yields.
 * The four amount columns are carried as NorverioDFP values and converted from and to BigDecimal
 * at the JDBC boundary. Labels from the last result set read are cached in colName and colType and
 * decide which fields toString prints, so toString is empty before any row has been read.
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
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Entitet KALKULACIJA
 *
 */

public class KalkulacijaTable  implements NorverioTable {
  /**
   * Single instance reused for every read and insert; rsToData overwrites only the fields whose
   * columns appear in the result set.
   */
  public Data data;
  private Connection conn;
  /**
   * Compared by identity in rsToData to decide whether the cached column metadata still fits the
   * result set passed in.
   */
  private ResultSet rs = null; //poslednji resultset
  private String sema; //aschema
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  public class Data {
    public long id = 0;
    public String sifra = "";
    public String materijalni_bilans = "";
    public String artikal = "";
    /**
     * All four amounts start at zero, so an insert made without reading a row first sends 0 for
     * each of them.
     */
    public NorverioDFP iznos_ck1 = new NorverioDFP(0.0);
    public NorverioDFP iznos_ck2 = new NorverioDFP(0.0);
    public NorverioDFP iznos_ck3 = new NorverioDFP(0.0);
    public NorverioDFP iznos_ck4 = new NorverioDFP(0.0);
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0L);
    public String host = "";
    public boolean aktivan = true;
  }
  public KalkulacijaTable(Connection conn, String sema) {
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    try{
      // The user name is taken from the current group object that AL returns; any Throwable is
      // swallowed, which leaves the system user name from USER_NAME.
      NorverioGroupInfo agi =(NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) {
    }
  }

  @Override
  public void rsToData(ResultSet rs) throws SQLException {

    // Metadata is re-read only when nothing is cached or a different result set arrives, so
    // iterating the rows of one result set reuses the labels.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i=1; i<=cols; i++) {
          // Labels, not underlying names, are stored, so aliased columns in a query are matched by
          // their alias.
          colName[i-1] = rsmd.getColumnLabel(i);
          colType[i-1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      } catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try{
      int cols = colName.length;
      // Matching is by exact label; an unlisted label is ignored, and a field with no column keeps
      // its earlier value.
      for (int i=1; i<=cols; i++) {
            String cn = colName[i-1];
            if (cn.equals("id")) {
              data.id = rs.getLong(i);
            } else if (cn.equals("sifra")) {
              data.sifra = rs.getString(i);
            } else if (cn.equals("materijalni_bilans")) {
              data.materijalni_bilans = rs.getString(i);
            } else if (cn.equals("artikal")) {
              data.artikal = rs.getString(i);
            } else if (cn.equals("iznos_ck1")) {
              // Amounts are read as BigDecimal and wrapped in NorverioDFP to keep the decimal value.
              data.iznos_ck1 = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_ck2")) {
              data.iznos_ck2 = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_ck3")) {
              data.iznos_ck3 = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("iznos_ck4")) {
              data.iznos_ck4 = new NorverioDFP(rs.getBigDecimal(i));
            } else if (cn.equals("vazeci")) {
              data.vazeci = rs.getBoolean(i);
            } else if (cn.equals("slike")) {
              data.slike = rs.getString(i);
            } else if (cn.equals("zvuk")) {
              data.zvuk = rs.getString(i);
            } else if (cn.equals("video")) {
              data.video = rs.getString(i);
            } else if (cn.equals("username")) {
              data.username = rs.getString(i);
            } else if (cn.equals("ts")) {
              // getTimestamp gives null for a SQL NULL, which toString below prints as "null".
              data.ts = rs.getTimestamp(i);
            } else if (cn.equals("host")) {
              data.host = rs.getString(i);
            } else if (cn.equals("aktivan")) {
              data.aktivan = rs.getBoolean(i);
            }
        }
      } catch (SQLException ex) {
      throw ex;
    }
  }
  @Override
  public long insertData() throws SQLException {
    CallableStatement insProc=null;
    long id=0;
    try {
      insProc = conn.prepareCall(
          "{? = call norverio.kalkulacija_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, sema); //aschema
      insProc.setString(3, data.sifra); //p_sifra
      insProc.setString(4, data.materijalni_bilans); //p_materijalni_bilans
      insProc.setString(5, data.artikal); //p_artikal
      // Amounts are passed as BigDecimal via NorverioDFP so the database receives decimal values.
      insProc.setBigDecimal(6, data.iznos_ck1.BigDecimalValue()); //p_iznos_ck1
      insProc.setBigDecimal(7, data.iznos_ck2.BigDecimalValue()); //p_iznos_ck2
      insProc.setBigDecimal(8, data.iznos_ck3.BigDecimalValue()); //p_iznos_ck3
      insProc.setBigDecimal(9, data.iznos_ck4.BigDecimalValue()); //p_iznos_ck4
      insProc.setBoolean(10, data.vazeci); //p_vazeci
      insProc.setString(11, data.slike); //p_slike
      insProc.setString(12, data.zvuk); //p_zvuk
      insProc.setString(13, data.video); //p_video
      insProc.setString(14, data.username); //p_username
      // ts is sent as 0, not taken from data.ts.
      insProc.setLong(15, 0L); //p_ts
      insProc.setString(16, data.host); //p_host
      insProc.setBoolean(17, data.aktivan); //p_aktivan
      insProc.execute();
      // The id is only returned; data.id is left unchanged.
      id = insProc.getLong(1);
    } catch (SQLException ex) {
        throw ex;
    } finally {
      // The finally block closes the statement whether execute succeeded or threw, so the catch
      // above only rethrows.
      if (insProc != null) insProc.close();
      insProc = null;
    }
    return id;
  }

  @Override
  public String toString() {
    // Only columns seen in the last result set are printed, in their order, for example "id=7
    // sifra=... iznos_ck1=... " followed by a newline.
    if (colName == null) return "";
    StringBuffer sb = new StringBuffer();
    for (int i=0; i<colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
              v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
              v = data.sifra;
            } else if (cn.equals("materijalni_bilans")) {
              v = data.materijalni_bilans;
            } else if (cn.equals("artikal")) {
              v = data.artikal;
            } else if (cn.equals("iznos_ck1")) {
              // Each amount is rendered through NorverioDFP.toString rather than through
              // BigDecimal.
              v = data.iznos_ck1.toString();
            } else if (cn.equals("iznos_ck2")) {
              v = data.iznos_ck2.toString();
            } else if (cn.equals("iznos_ck3")) {
              v = data.iznos_ck3.toString();
            } else if (cn.equals("iznos_ck4")) {
              v = data.iznos_ck4.toString();
            } else if (cn.equals("vazeci")) {
              v = String.valueOf(data.vazeci);
            } else if (cn.equals("slike")) {
              v = data.slike;
            } else if (cn.equals("zvuk")) {
              v = data.zvuk;
            } else if (cn.equals("video")) {
              v = data.video;
            } else if (cn.equals("username")) {
              v = data.username;
            } else if (cn.equals("ts")) {
              // String.valueOf prints "null" instead of failing when ts came from a NULL column.
              v = String.valueOf(data.ts);
            } else if (cn.equals("host")) {
              v = data.host;
            } else if (cn.equals("aktivan")) {
              v = String.valueOf(data.aktivan);
            }
            sb.append(cn+"="+v+" ");
        }
    sb.append("\n");
    return sb.toString();
  }


  @Override
  public void setUsername(String username) {
    data.username = username;
  }

  @Override
  public int getSifraLength() { return -1; }

  @Override
  public boolean isNumeric() {  return false; }

  @Override
  public boolean isAlpha() { return false; }

  @Override
  public boolean isAlphaNumeric() { return true; }

}
