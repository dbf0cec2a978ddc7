/*
 * Maps a row of a SQL result set onto the mutable DataRecord held in data, and writes that record
 * back as a new row through a stored procedure call. rsToData reads the column labels once per
 * ResultSet object and fills only the fields whose label matches, so a caller can loop over the
 * rows of one result set and read data after each call. insertData sends the current field values
 * and returns the id the procedure yields. toString prints the fields in the column order of the
 * last result set read. The record, the column cache and the username are state shared by all
 * these calls.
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

/** Ppr_proizvodnja_prijemnica_stavkaTable
 *  Stavka prijemnice iz proizvodnje
 */

public class Ppr_proizvodnja_prijemnica_stavkaTable implements NorverioTable {
    /**
     * One mutable record reused for every row; its defaults are empty strings, zero amounts and
     * true for vazeci and aktivan, and a read overwrites only the fields its result set has
     * columns for.
     */
    public class DataRecord {
      public DataRecord() {
      }
      public long id = 0;
      public String brojdok = "";
      public int rb = 0;
      public boolean storno = false;
      public String materijal = "";
      public String jm = "";
      public NorverioDFP kolicina = new NorverioDFP(0.0);
      public NorverioDFP nabcena = new NorverioDFP(0.0);
      public NorverioDFP plancena = new NorverioDFP(0.0);
      public NorverioDFP prodcena = new NorverioDFP(0.0);
      public NorverioDFP mpcena = new NorverioDFP(0.0);
      public NorverioDFP proscena = new NorverioDFP(0.0);
      public NorverioDFP iznos = new NorverioDFP(0.0);
      public String resurs = "";
      public boolean vazeci = true;
      public String slike = "";
      public String zvuk = "";
      public String video = "";
      /**
       * Starts as the JVM's user.name property; the constructor or setUsername may replace it
       * before insertData sends it.
       */
      public String username = USER_NAME;
      /**
       * Timestamp(0) is the epoch instant, not null, so toString can print it before any row is
       * read.
       */
      public Timestamp ts = new Timestamp(0);
      public String host = "";
      public boolean aktivan = true;
      public String opis = "";
    };
    public DataRecord data = new DataRecord();
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels and JDBC types of the last result set read, by 0-based position; null until
     * rsToData has run, which toString checks.
     */
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");

    Class dataClass;

    /**
     * Only stores the connection and schema; nothing is read from the database until rsToData or
     * insertData is called.
     */
    public Ppr_proizvodnja_prijemnica_stavkaTable(Connection conn, String sema) {
      this.conn = conn;
      this.sema = sema;
      dataClass = DataRecord.class;
      try {
        // Any Throwable is swallowed, so a missing entry, a null (whose getImeKorisnika call
        // throws NullPointerException) or an object of another type leaves username at USER_NAME.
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
      // The cache is keyed on object identity: reading rows 1, 2 and 3 of one ResultSet fetches
      // metadata once, while a new ResultSet with the same columns fetches it again.
      if (colName == null ||  this.rs != rs) {
        try {
          ResultSetMetaData rsmd = rs.getMetaData();
          cols = rsmd.getColumnCount();
          colName = new String[cols];
          colType = new int[cols];
          for (int i = 1; i <= cols; i++) {
            // Labels rather than names are used, so a query must alias its columns to these exact,
            // case-sensitive field names or they are skipped.
            colName[i - 1] = rsmd.getColumnLabel(i);
            colType[i - 1] = rsmd.getColumnType(i);
          }
          // Set only after every label and type is read, so a metadata failure leaves no stale
          // result set recorded as cached.
          this.rs = rs;
        } catch (SQLException ex) {
          // Clearing both arrays forces the next call to read metadata again.
          colName = null;
          colType = null;
        }
      }
      try {
        cols = colName.length;
        // JDBC columns are 1-based while colName is 0-based, hence i - 1; labels matching no field
        // are passed over without error.
        for (int i = 1; i <= cols; i++) {
          String cn = colName[i - 1];
              // SQL NULL in a string column yields null here, and a NULL numeric reaches the
              // NorverioDFP constructor as a null BigDecimal.
              if (cn.equals("id"))
                data.id = rs.getLong(i);
              else if (cn.equals("brojdok"))
                data.brojdok = rs.getString(i);
              else if (cn.equals("rb"))
                data.rb = rs.getInt(i);
              else if (cn.equals("storno"))
                data.storno = rs.getBoolean(i);
              else if (cn.equals("materijal"))
                data.materijal = rs.getString(i);
              else if (cn.equals("jm"))
                data.jm = rs.getString(i);
              else if (cn.equals("kolicina"))
                data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("nabcena"))
                data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("plancena"))
                data.plancena = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("prodcena"))
                data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("mpcena"))
                data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("proscena"))
                data.proscena = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("iznos"))
                data.iznos = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("resurs"))
                data.resurs = rs.getString(i);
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
        // The call has 24 placeholders: one return value and 23 inputs, given in field order with
        // id left out, since the id comes back as the result.
        insProc = conn.prepareCall("{? = call norverio.ppr_proizvodnja_prijemnica_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        // The return value must be registered as an out parameter before execute for getLong(1) to
        // read it afterwards.
        insProc.registerOutParameter(1, Types.BIGINT);
        // The schema goes in as a value, not into the call text, which always targets the norverio
        // schema.
        insProc.setString(2,sema);
    insProc.setString(3, data.brojdok);
    insProc.setInt(4, data.rb);
    insProc.setBoolean(5, data.storno);
    insProc.setString(6, data.materijal);
    insProc.setString(7, data.jm);
    insProc.setBigDecimal(8, data.kolicina.BigDecimalValue());
    insProc.setBigDecimal(9, data.nabcena.BigDecimalValue());
    insProc.setBigDecimal(10, data.plancena.BigDecimalValue());
    insProc.setBigDecimal(11, data.prodcena.BigDecimalValue());
    insProc.setBigDecimal(12, data.mpcena.BigDecimalValue());
    insProc.setBigDecimal(13, data.proscena.BigDecimalValue());
    insProc.setBigDecimal(14, data.iznos.BigDecimalValue());
    insProc.setString(15, data.resurs);
    insProc.setBoolean(16, data.vazeci);
    insProc.setString(17, data.slike);
    insProc.setString(18, data.zvuk);
    insProc.setString(19, data.video);
    insProc.setString(20, data.username);
    // The slot that falls at ts in field order receives a literal 0, so data.ts is never sent.
    insProc.setLong(21,0l);
    insProc.setString(22, data.host);
    insProc.setBoolean(23, data.aktivan);
    insProc.setString(24, data.opis);
        insProc.execute();
        // The new id is returned only; data.id keeps its earlier value unless the caller stores
        // it.
        id = insProc.getLong(1);
      } catch (SQLException ex) {
        throw ex;
      } finally {
        // Runs on success and on failure, so the statement is closed even when execute throws.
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
      // Nothing has been read yet, so there is no column order to print.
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
        else if (cn.equals("rb"))
          v = String.valueOf(data.rb);
        else if (cn.equals("storno"))
          v = String.valueOf(data.storno);
        else if (cn.equals("materijal"))
          v = data.materijal;
        else if (cn.equals("jm"))
          v = data.jm;
        else if (cn.equals("kolicina"))
          v = data.kolicina.toString();
        else if (cn.equals("nabcena"))
          v = data.nabcena.toString();
        else if (cn.equals("plancena"))
          v = data.plancena.toString();
        else if (cn.equals("prodcena"))
          v = data.prodcena.toString();
        else if (cn.equals("mpcena"))
          v = data.mpcena.toString();
        else if (cn.equals("proscena"))
          v = data.proscena.toString();
        else if (cn.equals("iznos"))
          v = data.iznos.toString();
        else if (cn.equals("resurs"))
          v = data.resurs;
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
        // Produces name=value pairs with a trailing space, e.g. id=5 rb=2 for a two-column result;
        // a null string prints as null.
        sb.append(cn + "=" + v + " ");
      }
      sb.append("\n");
      return sb.toString();
    }

 /**
  * setUsername
  *
  * @param uname String
  */
    public void setUsername(String uname) {
      // Overrides the name set by the constructor; insertData sends it in the username slot.
      data.username = uname;
    }

 /**
  * getSifraLength
  *
  * @return int
  */
    public int getSifraLength() {
      // -1 tells NorverioTable callers this table has no fixed sifra length.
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
      // The three flags are fixed: only isAlphaNumeric returns true.
      return true;
    }
}
