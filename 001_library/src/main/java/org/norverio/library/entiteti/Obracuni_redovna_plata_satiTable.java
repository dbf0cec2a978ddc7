/*
 * Holds one payroll-hours row in an inner Data object whose fields start at fixed defaults. It
 * fills that object from a JDBC ResultSet by matching column labels, and writes it back by calling
 * a stored procedure that returns the new id. rsToData caches the labels and types of the last
 * result set it saw, and toString reuses those labels, so toString yields an empty string until a
 * row has been mapped. The user name sent with an insert comes from the current group when the
 * constructor can read it, otherwise from the JVM user.name property, and setUsername can replace
 * it.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Wraps one row of the obracuni_redovna_plata_sati table in a Data object. Rows are read through
 * rsToData and written through the norverio.obracuni_redovna_plata_sati_insert stored procedure.
 */
public class Obracuni_redovna_plata_satiTable implements NorverioTable {

   /**
    * Current row, overwritten in place by rsToData and read by insertData and toString, so one
    * instance holds one row at a time.
    */
   public Data data = null;
  private Connection conn = null;
  private ResultSet rs = null;
  private String sema = null;
  /**
   * Column labels of the last mapped result set, in column order; null until rsToData runs.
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
    public String jmbg = "";
    /**
     * Defaults stand for a row not yet loaded: date 1900-01-01, timestamp at epoch millisecond 0,
     * decimal amounts 0.0 and both flags true.
     */
    public Date datum_obracuna = Date.valueOf("1900-01-01");
    public String sifra_radnog_vremena = "";
    public NorverioDFP broj_sati = new NorverioDFP(0.0);
    public NorverioDFP iznos_bruto = new NorverioDFP(0.0);
    public NorverioDFP iznos_neto = new NorverioDFP(0.0);
    public NorverioDFP iznos_olaksice = new NorverioDFP(0.0);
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
    public long id_sifra_radnog_vremena = 0;
    public long id_sifra_radno_mesto_oj = 0;
    public String tip_obacuna_plate = "";
  }

  /** Constructor taking the connection and the schema name */
  public Obracuni_redovna_plata_satiTable(Connection conn, String sema) {
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    try {
      // A missing group, a value of another type or any other failure in this block is swallowed
      // by the catch below, so construction does not fail here.
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) {
      // keep the system user name when no current group is available
    }
  }

  public void rsToData(ResultSet rs) throws SQLException {
    // Metadata is read again only when no labels are cached or a different ResultSet object is
    // passed, so repeated calls while stepping through one result set reuse the arrays.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];

        for (int i = 1; i <= cols; i++) {
          // Labels rather than names are stored, so a column aliased in the query maps under its
          // alias.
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
        // Labels with no matching branch are ignored, and fields whose column is absent keep their
        // previous value, so a partial SELECT leaves those fields at their defaults or at the last
        // row's values; SQL NULL becomes 0 for longs, false for booleans and null for strings and
        // dates.
        if (cn.equals("id")) data.id = rs.getLong(i);
        else if (cn.equals("jmbg")) data.jmbg = rs.getString(i);
        else if (cn.equals("datum_obracuna")) data.datum_obracuna = rs.getDate(i);
        else if (cn.equals("sifra_radnog_vremena")) data.sifra_radnog_vremena = rs.getString(i);
        else if (cn.equals("broj_sati")) data.broj_sati = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("iznos_bruto")) data.iznos_bruto = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("iznos_neto")) data.iznos_neto = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("iznos_olaksice")) data.iznos_olaksice = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike = rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
        else if (cn.equals("video")) data.video = rs.getString(i);
        else if (cn.equals("username")) data.username = rs.getString(i);
        else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
        else if (cn.equals("host")) data.host = rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
        else if (cn.equals("id_sifra_radnog_vremena")) data.id_sifra_radnog_vremena = rs.getLong(i);
        else if (cn.equals("id_sifra_radno_mesto_oj")) data.id_sifra_radno_mesto_oj = rs.getLong(i);
        else if (cn.equals("tip_obacuna_plate")) data.tip_obacuna_plate = rs.getString(i);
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
      // Twenty parameters: position 1 is the BIGINT return value, position 2 the schema name, and
      // positions 3 to 20 the row fields in the procedure's order; data.id is not sent.
      insProc = conn.prepareCall("{? = call "
          + "norverio.obracuni_redovna_plata_sati_insert"
          + "(?,?,?,?,?"
          + ",?,?,?,?"
          + ",?,?,?,?"
          + ",?,?,?"
          + ",?,?,?)}");
      insProc.registerOutParameter(1,Types.BIGINT);
      insProc.setString(2, sema);

      insProc.setString(3, data.jmbg);
      insProc.setDate(4, data.datum_obracuna);
      insProc.setString(5,  data.sifra_radnog_vremena);
      insProc.setBigDecimal(6, data.broj_sati.BigDecimalValue());
      insProc.setBigDecimal(7, data.iznos_bruto.BigDecimalValue());

      insProc.setBigDecimal(8, data.iznos_neto.BigDecimalValue());
      insProc.setBigDecimal(9, data.iznos_olaksice.BigDecimalValue());
      insProc.setBoolean(10,  data.vazeci);
      insProc.setString(11,  data.slike);
      insProc.setString(12,  data.zvuk);

      insProc.setString(13,  data.video);
      insProc.setString(14,  data.username);
      // Position 15 receives a constant 0 rather than data.ts.
      insProc.setLong(15,  0L);
      insProc.setString(16,  data.host);
      insProc.setBoolean(17,  data.aktivan);

      insProc.setLong(18,  data.id_sifra_radnog_vremena);
      insProc.setLong(19,  data.id_sifra_radno_mesto_oj);
      insProc.setString(20,  data.tip_obacuna_plate);

      insProc.execute();
      // The returned id is not copied into data.id; callers must use the return value.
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

    // Walks the cached labels in result-set order, appending each pair followed by a space, e.g.
    // "id=7 jmbg=... ", then one final newline; a label with no branch prints an empty value.
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) v = String.valueOf(data.id);
      else if (cn.equals("jmbg")) v = String.valueOf(data.jmbg);
      else if (cn.equals("datum_obracuna")) v = data.datum_obracuna.toString();
      else if (cn.equals("sifra_radnog_vremena")) v = String.valueOf(data.sifra_radnog_vremena);
      else if (cn.equals("broj_sati")) v = data.broj_sati.toString();
      else if (cn.equals("iznos_bruto")) v = data.iznos_bruto.toString();
      else if (cn.equals("iznos_neto")) v = data.iznos_neto.toString();
      else if (cn.equals("iznos_olaksice")) v = data.iznos_olaksice.toString();
      else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
      else if (cn.equals("slike")) v = data.slike;
      else if (cn.equals("zvuk")) v = data.zvuk;
      else if (cn.equals("video")) v = data.video;
      else if (cn.equals("username")) v = data.username;
      else if (cn.equals("ts")) v = data.ts.toString();
      else if (cn.equals("host")) v = data.host;
      else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
      else if (cn.equals("id_sifra_radnog_vremena")) v = String.valueOf(data.id_sifra_radnog_vremena);
      else if (cn.equals("id_sifra_radno_mesto_oj")) v = String.valueOf(data.id_sifra_radno_mesto_oj);
      else if (cn.equals("tip_obacuna_plate")) v = data.tip_obacuna_plate;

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
    return 2;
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
