/*
 * Holds one returned-from-production document as the mutable DataRecord in data, loads it from a
 * SQL result set, and inserts it through a stored procedure call. getPovratnicaForSifra runs a
 * query by brojdok and hands the first row to rsToData, which fills only the fields whose column
 * label matches and caches the labels per ResultSet object. insertData sends the current fields
 * and returns the id the procedure yields, and toString prints the fields in the column order of
 * the last read. The record, the column cache and the username are shared by these calls, so a
 * load followed by an insert resends the loaded values.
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

/** Ppv_proizvodnja_povratnicaTable
 *  Povratnice iz proizvodnje
 */

public class Ppv_proizvodnja_povratnicaTable implements NorverioTable {
    /**
     * Mutable record reused across reads; fields whose column is absent from a result set keep
     * whatever value they had before.
     */
    public class DataRecord {
      public DataRecord() {
      }
      public long id = 0;
      public String brojdok = "";
      public String grupamsg = "";
      public String veza = "";
      public String intdok = "";
      public String oj = "";
      public String magacin = "";
      public String brojrn = "";
      public NorverioDFP iznos = new NorverioDFP(0.0);
      public String povratnicam = "";
      public boolean vazeci = true;
      public String slike = "";
      public String zvuk = "";
      public String video = "";
      public String username = USER_NAME;
      public Timestamp ts = new Timestamp(0);
      public String host = "";
      public boolean aktivan = true;
      public String opis = "";
      /**
       * Starts at 1900-01-01 rather than null, so setDate and toString have a value before any row
       * is read.
       */
      public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
      public String vratio = "";
      public String odobrio = "";
    };
    public DataRecord data = new DataRecord();
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");

    Class dataClass;

    /**
     * Stores the connection and schema only; the username lookup below falls back to USER_NAME on
     * any Throwable.
     */
    public Ppv_proizvodnja_povratnicaTable(Connection conn, String sema) {
      this.conn = conn;
      this.sema = sema;
      dataClass = DataRecord.class;
      try {
        NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
      } catch (Throwable ex) {
      }
    }
 /**
  * rsToData
  *
  * @param rs ResultSet
  * @throws SQLException
  */
    public void rsToData(ResultSet rs) throws SQLException {
      int cols;
      // Metadata is cached per ResultSet object; each getPovratnicaForSifra call opens a new
      // result set, so each reads metadata anew.
      if (colName == null ||  this.rs != rs) {
        try {
          ResultSetMetaData rsmd = rs.getMetaData();
          cols = rsmd.getColumnCount();
          colName = new String[cols];
          colType = new int[cols];
          for (int i = 1; i <= cols; i++) {
            // Column labels, so aliases in a query must equal the field names exactly, case
            // included.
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
        // Positions are 1-based for JDBC and 0-based for colName; unmatched labels are skipped,
        // and a NULL date column leaves datdok null.
        for (int i = 1; i <= cols; i++) {
          String cn = colName[i - 1];
              if (cn.equals("id"))
                data.id = rs.getLong(i);
              else if (cn.equals("brojdok"))
                data.brojdok = rs.getString(i);
              else if (cn.equals("grupamsg"))
                data.grupamsg = rs.getString(i);
              else if (cn.equals("veza"))
                data.veza = rs.getString(i);
              else if (cn.equals("intdok"))
                data.intdok = rs.getString(i);
              else if (cn.equals("oj"))
                data.oj = rs.getString(i);
              else if (cn.equals("magacin"))
                data.magacin = rs.getString(i);
              else if (cn.equals("brojrn"))
                data.brojrn = rs.getString(i);
              else if (cn.equals("iznos"))
                data.iznos = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("povratnicam"))
                data.povratnicam = rs.getString(i);
              else if (cn.equals("vazeci"))
                data.vazeci = rs.getBoolean(i);
              else if (cn.equals("slike"))
                data.slike = rs.getString(i);
              else if (cn.equals("zvuk"))
                data.zvuk = rs.getString(i);
              else if (cn.equals("video"))
                data.video = rs.getString(i);
              else if (cn.equals("username"))
                data.username = rs.getString(i);
              else if (cn.equals("ts"))
                data.ts = rs.getTimestamp(i);
              else if (cn.equals("host"))
                data.host = rs.getString(i);
              else if (cn.equals("aktivan"))
                data.aktivan = rs.getBoolean(i);
              else if (cn.equals("opis"))
                data.opis = rs.getString(i);
              else if (cn.equals("datdok"))
                data.datdok = rs.getDate(i);
              else if (cn.equals("vratio"))
                data.vratio = rs.getString(i);
              else if (cn.equals("odobrio"))
                data.odobrio = rs.getString(i);
        }
      } catch (SQLException ex) {
        throw ex;
      }
    }

 /**
  * insertData
  *
  * @return long
  * @throws SQLException
  */
    public long insertData()  throws SQLException {
      CallableStatement insProc = null;
      long id = 0l;
      try {
        // One return value plus 22 inputs in field order, id excluded; the schema is passed as a
        // value while the call text names the norverio schema.
        insProc = conn.prepareCall("{? = call norverio.ppv_proizvodnja_povratnica_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        insProc.registerOutParameter(1, Types.BIGINT);
        insProc.setString(2,sema);
    insProc.setString(3, data.brojdok);
    insProc.setString(4, data.grupamsg);
    insProc.setString(5, data.veza);
    insProc.setString(6, data.intdok);
    insProc.setString(7, data.oj);
    insProc.setString(8, data.magacin);
    insProc.setString(9, data.brojrn);
    insProc.setBigDecimal(10, data.iznos.BigDecimalValue());
    insProc.setString(11, data.povratnicam);
    insProc.setBoolean(12, data.vazeci);
    insProc.setString(13, data.slike);
    insProc.setString(14, data.zvuk);
    insProc.setString(15, data.video);
    insProc.setString(16, data.username);
    // The slot at ts in field order gets a literal 0; data.ts is not sent.
    insProc.setLong(17,0l);
    insProc.setString(18, data.host);
    insProc.setBoolean(19, data.aktivan);
    insProc.setString(20, data.opis);
    insProc.setDate(21, data.datdok);
    insProc.setString(22, data.vratio);
    insProc.setString(23, data.odobrio);
        insProc.execute();
        // The id is only returned; data.id is left unchanged.
        id = insProc.getLong(1);
      } catch (SQLException ex) {
        throw ex;
      } finally {
        // Closes the statement whether execute succeeded or threw.
        if (insProc != null) insProc.close();
        insProc = null;
      }
      return id;
    }
 /**
  * toString
  *
  * @return String
  */
    public String toString() {
      // Without a prior read there is no column list, so the result is empty.
      if (colName == null)
        return "";
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < colName.length; i++) {
        String cn = colName[i];
        String v = "";
        if (cn.equals("id"))
          v = String.valueOf(data.id);
        else if (cn.equals("brojdok"))
          v = data.brojdok;
        else if (cn.equals("grupamsg"))
          v = data.grupamsg;
        else if (cn.equals("veza"))
          v = data.veza;
        else if (cn.equals("intdok"))
          v = data.intdok;
        else if (cn.equals("oj"))
          v = data.oj;
        else if (cn.equals("magacin"))
          v = data.magacin;
        else if (cn.equals("brojrn"))
          v = data.brojrn;
        else if (cn.equals("iznos"))
          v = data.iznos.toString();
        else if (cn.equals("povratnicam"))
          v = data.povratnicam;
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
        else if (cn.equals("opis"))
          v = data.opis;
        else if (cn.equals("datdok"))
          v = String.valueOf(data.datdok);
        else if (cn.equals("vratio"))
          v = data.vratio;
        else if (cn.equals("odobrio"))
          v = data.odobrio;
        // Pairs follow the result set's column order, e.g. brojdok=P1 iznos=10.00 for a two-column
        // query.
        sb.append(cn + "=" + v + " ");
      }
      sb.append("\n");

    return sb.toString();
    }

 /**
  * getPovratnicaForSifra
  *
  * @param brojdok String
  * @throws Exception
  */
    public void getPovratnicaForSifra(String brojdok) throws Exception {
        // Unlike insertData, the schema is formatted into the SQL text, while brojdok is bound as
        // a parameter; only rows with aktivan true qualify.
        String sqlQuery = String.format("SELECT * FROM  %s.ppv_proizvodnja_povratnica WHERE aktivan and brojdok = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn,sqlQuery, new Object[] { brojdok });
        try {
            // No matching row raises an SQLException with state notfnd, and data keeps its
            // previous values.
            if (!rset.next()) {
                throw new SQLException("Nepostoji povratnica '" + brojdok + "'", "notfnd");
            }
            // Only the first row is read; further rows with the same brojdok are ignored.
            rsToData(rset);
        } finally {
            // The result set is closed on success, on not-found and on any read failure.
            AL.closeResultSet(rset);
        }
    }

 /**
  * setUsername
  *
  * @param uname String
  */
    public void setUsername(String uname) {
      // Replaces the name that insertData sends in the username slot.
      data.username = uname;
    }

 /**
  * getSifraLength
  *
  * @return int
  */
    public int getSifraLength() {
      return -1;
    }

 /**
  * isNumeric
  *
  * @return boolean
  */
    public boolean isNumeric() {
      return false;
    }

 /**
  * isAlpha
  *
  * @return boolean
  */
    public boolean isAlpha() {
      return false;
    }

 /**
  * isAlphaNumeric
  *
  * @return boolean
  */
    public boolean isAlphaNumeric() {
      // Fixed flags: only isAlphaNumeric is true.
      return true;
    }
}
