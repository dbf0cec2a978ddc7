/*
 * Holds one row of the obustave_alimentacija table in an inner Data object. It loads that row
 * either by id through a plain query or from a caller's ResultSet, and inserts it through a stored
 * procedure that returns the new id. Both load paths end in rsToData, which maps columns by label
 * and caches the labels of the last result set. toString reads the same cache, so it prints
 * nothing before a row is mapped. The user name written on insert is taken from the current group
 * when the constructor can obtain it, falling back to the JVM user.name property.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Wraps one row of the obustave_alimentacija table. A row can be loaded by id or from a ResultSet,
 * and is written through the norverio.obustave_alimentacija_insert stored procedure.
 */
public class Obustave_alimentacijaTable implements NorverioTable {

   /**
    * Single mutable row shared by getStavkaForID, rsToData, insertData and toString.
    */
   public Data data = null;
  private Connection conn = null;
  private ResultSet rs = null;
  private String sema = null;
  /**
   * Column labels of the last mapped result set, in column order; null until rsToData runs, which
   * makes toString return an empty string.
   */
  public String[] colName = null;
  /**
   * SQL type codes from java.sql.Types, parallel to colName.
   */
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass = null;

  /** Data object for holding database row */
  public class Data {

    public long id = 0L;
    public String sifra = "";
    public String korisnik = "";
    public long id_korisnik = 0L;
    public String racun = "";
    public NorverioDFP neto_iznos = new NorverioDFP(0.0);
    public NorverioDFP procenat_neto = new NorverioDFP(0.0);
    public String status = "";
    /**
     * Unloaded-row defaults: date 1900-01-01, timestamp at epoch millisecond 0, amounts 0.0, and
     * every boolean true, so an insert without a loaded row sends true for all four flags.
     */
    public Date datum_statusa = Date.valueOf("1900-01-01");
    public String napomena = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM user.name; the constructor may replace it with the current group's user
     * name.
     */
    public String username = USER_NAME;
    public java.sql.Timestamp ts = new java.sql.Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String jmbg = "";
    public long id_banka = 0;
    public String poziv_na_broj = "";
    public boolean neto_obustava = true;
    public boolean grupna_stampa_virmana = true;
  }

  /** Constructor taking the connection and the schema name */
  public Obustave_alimentacijaTable(Connection conn, String sema) {
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    try {
      // Any Throwable from the lookup, the cast or the name call is swallowed below, so the object
      // is always constructed.
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) {
      // keep the system user name when no current group is available
    }
  }

   public void getStavkaForID(long id) {
               
        // The table is read under the schema passed to the constructor, with the id as a decimal
        // literal; schema s and id 42 give "SELECT * FROM  s.obustave_alimentacija WHERE id=42".
        String sqlQuery = String.format("SELECT * FROM  %s.obustave_alimentacija WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first row is mapped; with no match, data keeps its previous contents and
            // the caller gets no signal.
            if (rset.next()) {
                rsToData(rset);
            }            
        } catch (SQLException e) {
            // SQL errors are logged and not rethrown, so a failed lookup looks the same to the
            // caller as a missing row.
            AL.logException(e);
        } finally {
            try {
                if (stmt != null) {
                    // Closing the statement also closes its ResultSet under JDBC rules, so rset
                    // needs no separate close.
                    stmt.close();
                }
            } catch (SQLException e) {
                AL.logException(e);
            }
        }
    }

  public void rsToData(ResultSet rs) throws SQLException {
    // Metadata is reread only when no labels are cached or a different ResultSet object arrives;
    // stepping through one result set reuses the arrays.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];

        for (int i = 1; i <= cols; i++) {
          // Labels rather than names are stored, so aliased columns map under their alias.
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      } catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }

    // Map the SQL columns
    try {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // Unknown labels are ignored and fields with no column keep their old value; SQL NULL
        // yields 0 for longs, false for booleans and null for strings and dates.
        if (cn.equals("id")) data.id = rs.getLong(i);
        else if (cn.equals("sifra")) data.sifra = rs.getString(i);
        else if (cn.equals("korisnik")) data.korisnik = rs.getString(i);
        else if (cn.equals("id_korisnik")) data.id_korisnik = rs.getLong(i);
        else if (cn.equals("racun")) data.racun = rs.getString(i);
        else if (cn.equals("neto_iznos")) data.neto_iznos = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("procenat_neto")) data.procenat_neto = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("status")) data.status = rs.getString(i);
        else if (cn.equals("datum_statusa")) data.datum_statusa = rs.getDate(i);
        else if (cn.equals("napomena")) data.napomena = rs.getString(i);
        else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike = rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
        else if (cn.equals("video")) data.video = rs.getString(i);
        else if (cn.equals("username")) data.username = rs.getString(i);
        else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
        else if (cn.equals("host")) data.host = rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
        else if (cn.equals("jmbg")) data.jmbg = rs.getString(i);
        else if (cn.equals("id_banka")) data.id_banka = rs.getLong(i);
        else if (cn.equals("poziv_na_broj")) data.poziv_na_broj = rs.getString(i);
        else if (cn.equals("neto_obustava")) data.neto_obustava = rs.getBoolean(i);
        else if (cn.equals("grupna_stampa_virmana")) data.grupna_stampa_virmana = rs.getBoolean(i);
      }
    } catch (SQLException ex) {
      throw ex;
    }
  }

  /**  @return id of inserted record
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0L;
    try {
      // Twenty-four parameters: position 1 is the BIGINT return value, position 2 the schema name,
      // and positions 3 to 24 the row fields in procedure order; data.id is not sent.
      insProc = conn.prepareCall("{? = call "
          + "norverio.obustave_alimentacija_insert"
          + "(?,?,?,?,?"
          + ",?,?,?,?,?"
          + ",?,?,?,?,?"
          + ",?,?,?,?,?"
          + ",?,?,?)}");
      insProc.registerOutParameter(1,Types.BIGINT);
      insProc.setString(2, sema);

      insProc.setString(3, data.sifra);
      insProc.setString(4, data.korisnik);
      insProc.setLong(5, data.id_korisnik);
      insProc.setString(6,  data.racun);
      insProc.setBigDecimal(7, data.neto_iznos.BigDecimalValue());

      insProc.setBigDecimal(8, data.procenat_neto.BigDecimalValue());
      insProc.setString(9, data.status);
      insProc.setDate(10, data.datum_statusa);
      insProc.setString(11, data.napomena);
      insProc.setBoolean(12, data.vazeci);

      insProc.setString(13,  data.slike);
      insProc.setString(14,  data.zvuk);
      insProc.setString(15,  data.video);
      insProc.setString(16,  data.username);
      // Position 17 receives a constant 0 rather than data.ts.
      insProc.setLong(17,  0L);

      insProc.setString(18,  data.host);
      insProc.setBoolean(19,  data.aktivan);
      insProc.setString(20,  data.jmbg);
      insProc.setLong(21,  data.id_banka);
      insProc.setString(22, data.poziv_na_broj);

      insProc.setBoolean(23, data.neto_obustava);
      insProc.setBoolean(24, data.grupna_stampa_virmana);

      insProc.execute();
      // The new id is returned but not stored in data.id.
      id = insProc.getLong(1);

    } catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        // Closing in finally releases the statement whether execute succeeds or throws.
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }

  @Override
  public String toString() {
    if (colName == null) return "";

    StringBuffer sb = new StringBuffer();

    // Emits "label=value " for each cached label in result-set order plus a trailing newline;
    // String.valueOf prints "null" for a date or timestamp read as SQL NULL.
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) v = String.valueOf(data.id);
      else if (cn.equals("sifra")) v = String.valueOf(data.sifra);
      else if (cn.equals("korisnik")) v = String.valueOf(data.korisnik);
      else if (cn.equals("id_korisnik")) v = String.valueOf(data.id_korisnik);
      else if (cn.equals("racun")) v = String.valueOf(data.racun);
      else if (cn.equals("neto_iznos")) v = data.neto_iznos.toString();
      else if (cn.equals("procenat_neto")) v = data.procenat_neto.toString();
      else if (cn.equals("status")) v = String.valueOf(data.status);
      else if (cn.equals("datum_statusa")) v = String.valueOf(data.datum_statusa);
      else if (cn.equals("napomena")) v = String.valueOf(data.napomena);
      else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
      else if (cn.equals("slike")) v = data.slike;
      else if (cn.equals("zvuk")) v = data.zvuk;
      else if (cn.equals("video")) v = data.video;
      else if (cn.equals("username")) v = data.username;
      else if (cn.equals("ts")) v = String.valueOf(data.ts);
      else if (cn.equals("host")) v = data.host;
      else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
      else if (cn.equals("jmbg")) v = String.valueOf(data.jmbg);
      else if (cn.equals("id_banka")) v = String.valueOf(data.id_banka);
      else if (cn.equals("poziv_na_broj")) v = String.valueOf(data.poziv_na_broj);
      else if (cn.equals("neto_obustava")) v = String.valueOf(data.neto_obustava);
      else if (cn.equals("grupna_stampa_virmana")) v = String.valueOf(data.grupna_stampa_virmana);

      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");

    return  sb.toString();
  }

  public void setUsername(String username) {
    data.username = username;
  }

  @Override
  public int getSifraLength() {
    // Fixed NorverioTable answers: -1 here, and only isAlphaNumeric reports true.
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
