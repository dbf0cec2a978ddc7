/*
 * Moves work-record rows of the evidencija_rada table, in the schema passed to the constructor,
 * between JDBC and one mutable Row buffer held in data. rsToData fills data from the current
 * result-set row by column label, insertData sends data to a stored insert function and returns
 * the new id, and toString prints data for the columns last read. kopirajStavkeRL ties these
 * together: for each matching row on the source date it overwrites data, moves it to the target
 * date, checks for a duplicate with daLiPostojiUnos, numbers it with getRedniBrojStavke and
 * inserts it. All of these share data and the cached column arrays, so each insert sends whatever
 * the last read or assignment left in data.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Evidencija_radaTable implements NorverioTable {
  /**
   * Mutable holder for one row; every field has a non-null default so a fresh Row can be passed to
   * insertData, which calls methods on smena and on the two decimal fields.
   */
  public class Row {
    public long id = 0;
    public String jmbg = "";
    public String oj = "";
    /**
     * Date fields default to 1900-01-01, and boolean fields to true, until rsToData or a caller
     * sets them.
     */
    public java.sql.Date datum_rada = java.sql.Date.valueOf("1900-01-01");
    public String sifra_radne_liste = "";
    public int redni_broj_stavke_rl = 0;
    public String vreme_pocetka_rada = "";
    public NorverioDFP broj_sati = new NorverioDFP(0.0);
    public String sifra_radnog_mesta = "";
    public SmeneEnum smena = SmeneEnum.PRVA;
    public String linija = "";
    public String artikal = "";
    public NorverioDFP kolicina = new NorverioDFP(0.0);
    public java.sql.Date datum_obracuna = java.sql.Date.valueOf("1900-01-01");
    public boolean zavrsen_obracun = true;
    public String napomena = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM's user.name; the constructor may replace it with the current group's user
     * name.
     */
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String operacija = "";
    public int rb = 0;
    public String brojrn = "";
    public boolean odsustvo = true;
    public String sifra_radno_vreme = "";
    public long id_sifra_radnog_mesta_oj = 0;
    public long id_oj = 0;
  }

  /**
   * The label strings, not the constant names, are what insertData writes to and getEnum reads
   * from the smena column.
   */
  public enum SmeneEnum {
    PRVA("Prva"),
    DRUGA("Druga"),
    TRECA("Treća");

    private final String val;

    private SmeneEnum(String val) {
      this.val = val;
    }

    public String getValue() {
      return val;
    }

    /**
     * Maps by label: Prva gives 1, Druga 2, Treća 3; the three constants as written never reach
     * the final -1.
     */
    public int getIntValue(){
      if(val.equals("Prva")){
        return 1;
      }

      if(val.equals("Druga")){
        return 2;
      }

      if(val.equals("Treća")){
        return 3;
      }

      return -1;
    }

    /**
     * Exact, case-sensitive match on the label; null input or any other text yields null, so a row
     * read through rsToData can hold a null smena.
     */
    public static SmeneEnum getEnum(String ime) {
      if (ime == null) {
        return null;
      }

      if (ime.equals("Prva")) {
        return PRVA;
      }

      if (ime.equals("Druga")) {
        return DRUGA;
      }

      if (ime.equals("Treća")) {
        return TRECA;
      }
      return null;
    }

  }

  /**
   * Single shared row buffer; rsToData overwrites it and insertData reads it.
   */
  public Row data;

  private Connection conn;
  private ResultSet rs = null;
  private String sema;

  /**
   * Parallel arrays indexed by column position minus one, filled from result-set metadata and
   * reused while the same ResultSet object is passed in.
   */
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");

  Class rowClass;

  /**
   * The schema name is later substituted directly into SQL text and passed as the first argument
   * of the insert call.
   */
  public Evidencija_radaTable(Connection conn, String sema) {
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class;
    try {
      // Any failure here, including a failed cast, is swallowed, so data.username keeps the system
      // user name.
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) {

    }
  }

  public void rsToData(ResultSet rs) throws SQLException {
    // Metadata is read again only on first use or when a different ResultSet object is passed, so
    // repeated calls while iterating one query reuse the arrays.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        // JDBC columns are 1-based, hence the i - 1 when storing into the arrays.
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
    try {
      int cols = colName.length;

      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // Columns are matched by label; a label not listed below is skipped, and fields with no
        // matching column keep their previous values in data.
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        }
        else if (cn.equals("jmbg")) {
          data.jmbg = rs.getString(i);
        }
        else if (cn.equals("oj")) {
          data.oj = rs.getString(i);
        }
        else if (cn.equals("datum_rada")) {
          data.datum_rada = rs.getDate(i);
        }
        else if (cn.equals("sifra_radne_liste")) {
          data.sifra_radne_liste = rs.getString(i);
        }
        else if (cn.equals("redni_broj_stavke_rl")) {
          data.redni_broj_stavke_rl = rs.getInt(i);
        }
        else if (cn.equals("vreme_pocetka_rada")) {
          data.vreme_pocetka_rada = rs.getString(i);
        }
        else if (cn.equals("broj_sati")) {
          data.broj_sati = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("sifra_radnog_mesta")) {
          data.sifra_radnog_mesta = rs.getString(i);
        }
        else if (cn.equals("smena")) {
          // An unknown or null label stores null here.
          data.smena = SmeneEnum.getEnum(rs.getString(i));
        }
        else if (cn.equals("linija")) {
          data.linija = rs.getString(i);
        }
        else if (cn.equals("artikal")) {
          data.artikal = rs.getString(i);
        }
        else if (cn.equals("kolicina")) {
          data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("datum_obracuna")) {
          data.datum_obracuna = rs.getDate(i);
        }
        else if (cn.equals("zavrsen_obracun")) {
          data.zavrsen_obracun = rs.getBoolean(i);
        }
        else if (cn.equals("napomena")) {
          data.napomena = rs.getString(i);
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
        else if (cn.equals("operacija")) {
          data.operacija = rs.getString(i);
        }
        else if (cn.equals("rb")) {
          data.rb = rs.getInt(i);
        }
        else if (cn.equals("brojrn")) {
          data.brojrn = rs.getString(i);
        }
        else if (cn.equals("odsustvo")) {
          data.odsustvo = rs.getBoolean(i);
        }
        else if (cn.equals("sifra_radno_vreme")) {
          data.sifra_radno_vreme = rs.getString(i);
        }
        else if (cn.equals("id_sifra_radnog_mesta_oj")) {
          data.id_sifra_radnog_mesta_oj = rs.getLong(i);
        }
        else if (cn.equals("id_oj")) {
          data.id_oj = rs.getLong(i);
        }

      }

    }
    catch (SQLException ex) {
      throw ex;
    }
  }

  /**
   * Returns the id from the function's return value; data.id is neither sent nor updated.
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;

    try {
      insProc = conn.prepareCall(
          "{? = call norverio.evidencija_rada_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

      // Parameter 1 is the function's return value; inputs start at 2 with the schema name.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.jmbg);
      insProc.setString(4, data.oj);
      insProc.setDate(5, data.datum_rada);
      insProc.setString(6, data.sifra_radne_liste);
      insProc.setInt(7, data.redni_broj_stavke_rl);
      insProc.setString(8, data.vreme_pocetka_rada);
      insProc.setBigDecimal(9, data.broj_sati.BigDecimalValue());
      insProc.setString(10, data.sifra_radnog_mesta);
      // Requires data.smena to be non-null.
      insProc.setString(11, data.smena.getValue());
      insProc.setString(12, data.linija);
      insProc.setString(13, data.artikal);
      insProc.setBigDecimal(14, data.kolicina.BigDecimalValue());
      insProc.setDate(15, data.datum_obracuna);
      insProc.setBoolean(16, data.zavrsen_obracun);
      insProc.setString(17, data.napomena);
      insProc.setBoolean(18, data.vazeci);
      insProc.setString(19, data.slike);
      insProc.setString(20, data.zvuk);
      insProc.setString(21, data.video);
      insProc.setString(22, data.username);
      // This slot sits where Row holds ts, between username and host, and is always sent as 0
      // rather than data.ts.
      insProc.setLong(23, 0l);
      insProc.setString(24, data.host);
      insProc.setBoolean(25, data.aktivan);
      insProc.setString(26, data.operacija);
      insProc.setInt(27, data.rb);
      insProc.setString(28, data.brojrn);
      insProc.setBoolean(29, data.odsustvo);
      insProc.setString(30, data.sifra_radno_vreme);
      insProc.setLong(31, data.id_sifra_radnog_mesta_oj);
      insProc.setLong(32, data.id_oj);

      insProc.execute();
      // Read only after execute; the statement is closed in finally whether or not the call
      // succeeds.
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
   * Empty string until rsToData has cached column names; otherwise one name=value pair per cached
   * column, in result-set order, e.g. "id=5 jmbg=… " ending in a newline.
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
      else if (cn.equals("jmbg")) {
        v = data.jmbg;
      }
      else if (cn.equals("oj")) {
        v = data.oj;
      }
      else if (cn.equals("datum_rada")) {
        v = data.datum_rada.toString();
      }
      else if (cn.equals("sifra_radne_liste")) {
        v = data.sifra_radne_liste;
      }
      else if (cn.equals("redni_broj_stavke_rl")) {
        v = String.valueOf(data.redni_broj_stavke_rl);
      }
      else if (cn.equals("vreme_pocetka_rada")) {
        v = data.vreme_pocetka_rada;
      }
      else if (cn.equals("broj_sati")) {
        v = data.broj_sati.toString();
      }
      else if (cn.equals("sifra_radnog_mesta")) {
        v = data.sifra_radnog_mesta;
      }
      else if (cn.equals("smena")) {
        v = data.smena.getValue();
      }
      else if (cn.equals("linija")) {
        v = data.linija;
      }
      else if (cn.equals("artikal")) {
        v = data.artikal;
      }

      else if (cn.equals("kolicina")) {
        v = data.kolicina.toString();
      }
      else if (cn.equals("datum_obracuna")) {
        v = data.datum_obracuna.toString();
      }
      else if (cn.equals("zavrsen_obracun")) {
        v = String.valueOf(data.zavrsen_obracun);
      }
      else if (cn.equals("napomena")) {
        v = data.napomena;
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
        v = data.ts.toString();
      }
      else if (cn.equals("host")) {
        v = data.host;
      }
      else if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      }
      else if (cn.equals("operacija")) {
        v = data.operacija;
      }
      else if (cn.equals("rb")) {
        v = String.valueOf(data.rb);
      }
      else if (cn.equals("brojrn")) {
        v = data.brojrn;
      }
      else if (cn.equals("odsustvo")) {
        v = String.valueOf(data.odsustvo);
      }
      else if (cn.equals("sifra_radno_vreme")) {
        v = data.sifra_radno_vreme;
      }
      else if (cn.equals("id_sifra_radnog_mesta_oj")) {
        v = String.valueOf(data.id_sifra_radnog_mesta_oj);
      }
      else if (cn.equals("id_oj")) {
        v = String.valueOf(data.id_oj);
      }

      // Columns not matched above still print, with an empty value.
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  @Override
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * -1 together with the alphanumeric flag below describes the key of this table to the NorverioTable
   * callers.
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

  // Splits a comma separated list of quoted SQL literals (e.g. 'Prva','Druga') into its values.
  private static List<String> splitSqlLiterals(String list) {
    // Null or blank input gives an empty list; otherwise the result always has one more element
    // than there are commas outside quotes.
    List<String> values = new ArrayList<String>();
    if (list == null || list.trim().length() == 0) {
      return values;
    }
    StringBuilder cur = new StringBuilder();
    boolean inQuote = false;
    for (int i = 0; i < list.length(); i++) {
      char c = list.charAt(i);
      if (c == '\'') {
        // Inside quotes a doubled quote is an escaped quote: 'Dru''ga' yields Dru'ga.
        if (inQuote && i + 1 < list.length() && list.charAt(i + 1) == '\'') {
          cur.append('\'');
          i++;
        }
        else {
          inQuote = !inQuote;
        }
      }
      else if (c == ',' && !inQuote) {
        values.add(cur.toString());
        cur.setLength(0);
      }
      else if (inQuote || !Character.isWhitespace(c)) {
        cur.append(c);
      }
    }
    // Adds the last value even when empty, so a trailing comma yields a final empty string.
    values.add(cur.toString());
    return values;
  }

  /**
   * Returns the largest rb among active rows for that jmbg and date; zaDatum is sent as text and
   * left to the database to convert.
   */
  public int getRedniBrojStavke(String jmbg, String zaDatum) throws SQLException {
    String sqlMaxRB = String.format(
        "SELECT max(rb) as rb FROM %s.evidencija_rada WHERE aktivan AND jmbg = ? AND datum_rada = ? ",
        sema);
    PreparedStatement ps = conn.prepareStatement(sqlMaxRB);
    int maxRB = -1;
    try {
      ps.setObject(1, jmbg, Types.OTHER);
      ps.setObject(2, zaDatum, Types.OTHER);
      ResultSet rs = ps.executeQuery();
      // An aggregate without GROUP BY returns one row; with no matching rows max is SQL NULL,
      // which getInt reads as 0, so the -1 default is kept only if no row comes back.
      if (rs.next()) {
        maxRB = rs.getInt("rb");
      }
      AL.closeResultSet(rs);
    }
    finally {
      ps.close();
    }
    return maxRB;
  }
  
  /**
   * Copies active rows of one jmbg and linija from saDatuma to naDatum, limited to the listed
   * smene, setting oj to ojIzvrsenjaRada; returns false at the first duplicate and true otherwise,
   * including when nothing matches.
   */
  public boolean kopirajStavkeRL(String jmbg, String ojIzvrsenjaRada,String linija, Date saDatuma, Date naDatum, String smene )throws SQLException{
    List<String> smeneList = splitSqlLiterals(smene);
    StringBuilder placeholders = new StringBuilder();
    // One placeholder per listed value, e.g. two values give "?,?" bound at positions 4 and 5.
    for (int i = 0; i < smeneList.size(); i++) {
      placeholders.append(i == 0 ? "?" : ",?");
    }
    String sql = String.format("SELECT * FROM %s.evidencija_rada WHERE aktivan AND jmbg = ? AND linija=? AND datum_rada = ? AND smena IN(%s) ",
        sema, placeholders.toString());
    PreparedStatement ps = conn.prepareStatement(sql);
    try {
      ps.setObject(1, jmbg, Types.OTHER);
      ps.setObject(2, linija, Types.OTHER);
      ps.setObject(3, NorverioDate.ansiDateDok(saDatuma), Types.OTHER);
      for (int i = 0; i < smeneList.size(); i++) {
        ps.setObject(4 + i, smeneList.get(i), Types.OTHER);
      }
      ResultSet rs = ps.executeQuery();
      int rb=0;
      while(rs.next()){
        // Overwrites the shared data buffer, so every field of the source row, apart from the ones
        // reassigned next, is carried into the copy.
        rsToData(rs);
        data.datum_rada = new java.sql.Date(naDatum.getTime());
        data.oj= ojIzvrsenjaRada;
        // Stops at the first source row that already has an active row on the target date with the
        // same start time and smena; this method does not remove copies inserted before that
        // point.
        if(daLiPostojiUnos(jmbg, naDatum, data.vreme_pocetka_rada,data.smena.val)){
          return false;
        }
        // Queried again for each copy, so with no active rows on the target date the copies get rb
        // 1, 2, 3 in turn, since each inserted row keeps aktivan true from its active source.
        data.rb = this.getRedniBrojStavke(jmbg,NorverioDate.ansiDateDok(naDatum))+1;
        this.insertData();
      }
    }
    finally {
      ps.close();
    }
    return true;
  }
  
  /**
   * True when at least one active row matches jmbg, date, start time and smena label exactly; the
   * date is sent in the same text form used by kopirajStavkeRL.
   */
  public boolean daLiPostojiUnos(String jmbg, Date naDatum, String vremePocetkaRada, String smena)throws SQLException{
    String sql = String.format("SELECT count(*) FROM %s.evidencija_rada WHERE aktivan AND jmbg = ?  AND datum_rada = ? AND vreme_pocetka_rada = ? AND smena = ? ",
        sema);
    PreparedStatement ps = conn.prepareStatement(sql);
    try {
      ps.setObject(1, jmbg, Types.OTHER);
      ps.setObject(2, NorverioDate.ansiDateDok(naDatum), Types.OTHER);
      ps.setObject(3, vremePocetkaRada, Types.OTHER);
      ps.setObject(4, smena, Types.OTHER);
      ResultSet rs = ps.executeQuery();
      if(rs.next()){
          if(rs.getInt(1) > 0){
              return true;
          }
      }
    }
    finally {
      ps.close();
    }
    return false;
    
  }

}
