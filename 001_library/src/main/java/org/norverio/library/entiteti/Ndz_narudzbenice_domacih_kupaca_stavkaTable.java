/*
 * Turns rows of a domestic-customer order-line table into one reusable Data object and sends that
 * object back as a new row. rsToData fills data by matching each column label. It caches the
 * labels in colName, and toString reads the same cache. Both lookup methods run a SELECT for
 * brojdok (and optionally rb) and then load the first row through rsToData. insertData reads data
 * and returns the id that the stored function yields. toString prints an empty string until
 * rsToData has run at least once, because it only covers columns that were actually loaded.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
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
 * Maps one row of ndz_narudzbenice_domacih_kupaca_stavka onto Data and inserts rows through a
 * stored function in the norverio schema. The schema that holds the table is passed to that function
 * separately as sema.
 */
public class Ndz_narudzbenice_domacih_kupaca_stavkaTable
    implements NorverioTable, Serializable {

  /**
   * The one Data instance lives as long as this object. rsToData overwrites its fields in place,
   * and insertData sends whatever they hold, so a loaded row can be edited and reinserted.
   */
  public Data data;
  /**
   * Because conn and rs are transient, both are null after deserialization, and every query or
   * insert on such a copy dereferences a null connection.
   */
  private transient Connection conn;
  /**
   * rs is only compared by reference in rsToData, to tell whether the cached column labels belong
   * to the ResultSet being read.
   */
  private transient ResultSet rs = null;
  private String sema;
  /**
   * colName and colType are parallel arrays: index i-1 describes JDBC column i of the last result
   * set whose metadata was read.
   */
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Read once when the class loads, so it is the JVM process's account name, not the name of the
   * group's user.
   */
  public static final String USER_NAME = System.getProperty("user.name");

  Class dataClass;

  /**
   * Holds one field per column. Strings default to "", numbers to zero, dates to 1900-01-01, ts to
   * the epoch and every boolean to true. These defaults are what insertData sends for any field
   * that was never set or loaded.
   */
  public class Data
      implements Serializable {
    public long id = 0;
    public String brojdok = "";
    public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
    public String oblast = "";
    public String kategorija = "";
    public String brojnal = "";
    public boolean duguje = true;
    public int rb = 0;
    public boolean storno = true;
    public boolean rezervacijautoku = true;
    public String artikal = "";
    public String tip_izbora_artikla = "";
    public String izbornasifra = "";
    public String pozicija = "";
    public NorverioDFP procrabata = new NorverioDFP(0.0);
    public String ean_naruceno = "";
    public NorverioDFP kol_naruceno = new NorverioDFP(0.0);
    public String ean_isporuceno = "";
    public NorverioDFP kol_isporuceno = new NorverioDFP(0.0);
    public String kupac = "";
    public String status_narudzbenice = "";
    public String faktura = "";
    public java.sql.Date datproiz = java.sql.Date.valueOf("1900-01-01");
    public String smena = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String sifra_naruceno_kupca = "";
    public boolean stavka_sa_cenom = true;
    public NorverioDFP cena = new NorverioDFP(0.0);
    public java.sql.Date datvazido = java.sql.Date.valueOf("1900-01-01");
    public NorverioDFP kol_naruceno_kupac = new NorverioDFP(0.0);
  }

  /**
   * Every query and insert runs on conn. sema is passed as a parameter to the insert function but
   * is spliced as text into the lookup SELECTs, so it must be a valid schema identifier.
   */
  public Ndz_narudzbenice_domacih_kupaca_stavkaTable(Connection conn,
      String sema) {
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    // Any failure here is swallowed, including a missing main field or one that is not an
    // NorverioGroupInfo, and username keeps USER_NAME.
    try {
      NorverioGroupInfo agi =
          (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }
    catch (Throwable t) {}
  }

  public void rsToData(ResultSet rs) throws SQLException {
    // The metadata is reread only on the first call or when a different ResultSet object arrives.
    // Looping rsToData over the rows of one result set reads the labels once.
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
        // The result set is remembered only after all labels and types were read.
        this.rs = rs;
      }
      catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    // Labels are compared case-sensitively with equals, and unknown labels are skipped. A field
    // whose column is not in the select keeps its value from the previous row. For SQL NULL, JDBC
    // gives null from getString, getDate and getTimestamp, false from getBoolean and 0 from getInt
    // and getLong.
    try {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        }
        else if (cn.equals("brojdok")) {
          data.brojdok = rs.getString(i);
        }
        else if (cn.equals("datdok")) {
          data.datdok = rs.getDate(i);
        }
        else if (cn.equals("oblast")) {
          data.oblast = rs.getString(i);
        }
        else if (cn.equals("kategorija")) {
          data.kategorija = rs.getString(i);
        }
        else if (cn.equals("brojnal")) {
          data.brojnal = rs.getString(i);
        }
        else if (cn.equals("duguje")) {
          data.duguje = rs.getBoolean(i);
        }
        else if (cn.equals("rb")) {
          data.rb = rs.getInt(i);
        }
        else if (cn.equals("storno")) {
          data.storno = rs.getBoolean(i);
        }
        else if (cn.equals("rezervacijautoku")) {
          data.rezervacijautoku = rs.getBoolean(i);
        }
        else if (cn.equals("artikal")) {
          data.artikal = rs.getString(i);
        }
        else if (cn.equals("tip_izbora_artikla")) {
          data.tip_izbora_artikla = rs.getString(i);
        }
        else if (cn.equals("izbornasifra")) {
          data.izbornasifra = rs.getString(i);
        }
        else if (cn.equals("pozicija")) {
          data.pozicija = rs.getString(i);
        }
        else if (cn.equals("procrabata")) {
          data.procrabata = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("ean_naruceno")) {
          data.ean_naruceno = rs.getString(i);
        }
        else if (cn.equals("kol_naruceno")) {
          data.kol_naruceno = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("ean_isporuceno")) {
          data.ean_isporuceno = rs.getString(i);
        }
        else if (cn.equals("kol_isporuceno")) {
          data.kol_isporuceno = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("kupac")) {
          data.kupac = rs.getString(i);
        }
        else if (cn.equals("status_narudzbenice")) {
          data.status_narudzbenice = rs.getString(i);
        }
        else if (cn.equals("faktura")) {
          data.faktura = rs.getString(i);
        }
        else if (cn.equals("datproiz")) {
          data.datproiz = rs.getDate(i);
        }
        else if (cn.equals("smena")) {
          data.smena = rs.getString(i);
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
        else if (cn.equals("sifra_naruceno_kupca")) {
          data.sifra_naruceno_kupca = rs.getString(i);
        }
        else if (cn.equals("stavka_sa_cenom")) {
          data.stavka_sa_cenom = rs.getBoolean(i);
        }
        else if (cn.equals("cena")) {
          data.cena = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("datvazido")) {
          data.datvazido = rs.getDate(i);
        }
        else if (cn.equals("kol_naruceno_kupac")) {
          data.kol_naruceno_kupac = new NorverioDFP(rs.getBigDecimal(i));
        }
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }

  /**
   * Sends sema and every Data field except id and ts to the insert function and returns the
   * function's BIGINT result. data.id is neither sent nor updated, so a caller that needs the new
   * id must use the return value.
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Placeholder 1 is the function result and 2 through 38 are inputs, set below in that order.
      // Adding a column means adding a placeholder and shifting every later index.
      insProc = conn.prepareCall(
          "{? = call norverio.ndz_narudzbenice_domacih_kupaca_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      // Parameter 2 is the schema name. Parameters 3 onward follow the order of the Data fields,
      // with id left out.
      insProc.setString(2, sema);
      insProc.setString(3, data.brojdok);
      insProc.setDate(4, data.datdok);
      insProc.setString(5, data.oblast);
      insProc.setString(6, data.kategorija);
      insProc.setString(7, data.brojnal);
      insProc.setBoolean(8, data.duguje);
      insProc.setInt(9, data.rb);
      insProc.setBoolean(10, data.storno);
      insProc.setBoolean(11, data.rezervacijautoku);
      insProc.setString(12, data.artikal);
      insProc.setString(13, data.tip_izbora_artikla);
      insProc.setString(14, data.izbornasifra);
      insProc.setString(15, data.pozicija);
      insProc.setBigDecimal(16, data.procrabata.BigDecimalValue());
      insProc.setString(17, data.ean_naruceno);
      insProc.setBigDecimal(18, data.kol_naruceno.BigDecimalValue());
      insProc.setString(19, data.ean_isporuceno);
      insProc.setBigDecimal(20, data.kol_isporuceno.BigDecimalValue());
      insProc.setString(21, data.kupac);
      insProc.setString(22, data.status_narudzbenice);
      insProc.setString(23, data.faktura);
      insProc.setDate(24, data.datproiz);
      insProc.setString(25, data.smena);
      insProc.setBoolean(26, data.vazeci);
      insProc.setString(27, data.slike);
      insProc.setString(28, data.zvuk);
      insProc.setString(29, data.video);
      insProc.setString(30, data.username);
      // The ts position always receives 0, never data.ts.
      insProc.setLong(31, 0);
      insProc.setString(32, data.host);
      insProc.setBoolean(33, data.aktivan);
      insProc.setString(34, data.sifra_naruceno_kupca);
      insProc.setBoolean(35, data.stavka_sa_cenom);
      insProc.setBigDecimal(36, data.cena.BigDecimalValue());
      insProc.setDate(37, data.datvazido);
      insProc.setBigDecimal(38, data.kol_naruceno_kupac.BigDecimalValue());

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
   * Prints only the columns cached by the last rsToData, in result-set order, as name=value pairs.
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
      else if (cn.equals("brojdok")) {
        v = data.brojdok;
      }
      else if (cn.equals("datdok")) {
        v = String.valueOf(data.datdok);
      }
      else if (cn.equals("oblast")) {
        v = data.oblast;
      }
      else if (cn.equals("kategorija")) {
        v = data.kategorija;
      }
      else if (cn.equals("brojnal")) {
        v = data.brojnal;
      }
      else if (cn.equals("duguje")) {
        v = String.valueOf(data.duguje);
      }
      else if (cn.equals("rb")) {
        v = String.valueOf(data.rb);
      }
      else if (cn.equals("storno")) {
        v = String.valueOf(data.storno);
      }
      else if (cn.equals("rezervacijautoku")) {
        v = String.valueOf(data.rezervacijautoku);
      }
      else if (cn.equals("artikal")) {
        v = data.artikal;
      }
      else if (cn.equals("tip_izbora_artikla")) {
        v = data.tip_izbora_artikla;
      }
      else if (cn.equals("izbornasifra")) {
        v = data.izbornasifra;
      }
      else if (cn.equals("pozicija")) {
        v = data.pozicija;
      }
      else if (cn.equals("procrabata")) {
        v = data.procrabata.toString();
      }
      else if (cn.equals("ean_naruceno")) {
        v = data.ean_naruceno;
      }
      else if (cn.equals("kol_naruceno")) {
        v = data.kol_naruceno.toString();
      }
      else if (cn.equals("ean_isporuceno")) {
        v = data.ean_isporuceno;
      }
      else if (cn.equals("kol_isporuceno")) {
        v = data.kol_isporuceno.toString();
      }
      else if (cn.equals("kupac")) {
        v = data.kupac;
      }
      else if (cn.equals("status_narudzbenice")) {
        v = data.status_narudzbenice;
      }
      else if (cn.equals("faktura")) {
        v = data.faktura;
      }
      else if (cn.equals("datproiz")) {
        v = String.valueOf(data.datproiz);
      }
      else if (cn.equals("smena")) {
        v = data.smena;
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
      else if (cn.equals("sifra_naruceno_kupca")) {
        v = data.sifra_naruceno_kupca;
      }
      else if (cn.equals("stavka_sa_cenom")) {
        v = String.valueOf(data.stavka_sa_cenom);
      }
      else if (cn.equals("cena")) {
        v = data.cena.toString();
      }
      else if (cn.equals("datvazido")) {
        v = String.valueOf(data.datvazido);
      }
      else if (cn.equals("kol_naruceno_kupac")) {
        v = data.kol_naruceno_kupac.toString();
      }
      // Each pair is followed by a space and the whole line ends with a newline. For example,
      // cached columns id and rb with values 7 and 2 give "id=7 rb=2 \n", and a null string field
      // prints as "null".
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Loads the first active row whose brojdok equals sifra. The query has no ORDER BY, so when an
   * order has several lines, which one is loaded is up to the database.
   */
  public void getNarudzbenicaStavkaForSifra(String sifra) throws Exception {
    String sqlQuery = String.format(
        "SELECT * FROM  %s.ndz_narudzbenice_domacih_kupaca_stavka WHERE aktivan and brojdok=?",
        sema);
    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {
                                             sifra});
    try {
      if (rset.next()) {
        rsToData(rset);
      }
      else {
        // The SQLState "notfnd" lets callers tell a missing order apart from other SQL errors
        // through getSQLState.
        throw new SQLException("Ne postoji narudžbenica '" + sifra + "'",
                               "notfnd");
      }
    }
    finally {
      // Closes the result set even when the not-found exception or rsToData throws.
      AL.closeResultSet(rset);
    }
  }

  public void getNarudzbenicaStavkaForSifraRb(String sifra, int rb) throws Exception {
    // Like getNarudzbenicaStavkaForSifra, but for the line with this rb.
    String sqlQuery = String.format(
        "SELECT * FROM  %s.ndz_narudzbenice_domacih_kupaca_stavka WHERE aktivan and brojdok=? and rb=?",
        sema);
    // rb is autoboxed to Integer in the parameter array.
    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {
                                             sifra, rb});
    try {
      if (rset.next()) {
        rsToData(rset);
      }
      else {
        throw new SQLException("Ne postoji stavka " + rb + " narudžbenice '" + sifra + "'",
                               "notfnd");
      }
    }
    finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Replaces the name taken in the constructor, and insertData sends it as parameter 30. A later
   * rsToData on a result set with a username column overwrites it again.
   */
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * These four methods answer the NorverioTable queries with fixed constants and never look at
   * data.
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
