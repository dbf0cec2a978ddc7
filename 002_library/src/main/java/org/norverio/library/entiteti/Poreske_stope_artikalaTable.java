/*
 * Reads and inserts rows of the poreske_stope_artikala table in the schema given at construction,
 * and works out which tax rate applies to a document date. Each instance holds one row in data,
 * and rsToData fills it from whichever query ran last, so every lookup method overwrites the
 * previous row. Construction also loads the active valid general, special and compensation rates
 * into static fields shared by all instances, unless they are already set. It also derives each
 * rate divided by NorverioDFP.STO, and that quotient plus NorverioDFP.JEDAN. Date-based methods
 * turn a date into a yyyy-MM-dd string and compare it with fixed change dates, then choose between
 * a cached rate, a fixed older value or a query for an earlier row.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Poreske_stope_artikalaTable implements NorverioTable {

  /**
   * Change dates are kept as yyyy-MM-dd strings, so String.compareTo orders them by date. The
   * 2012-10-01 date switches the general and compensation rates and the code 18 lookup. The
   * 2014-01-01 date switches the special rate and the code 8 lookup.
   */
  public static final String DATUM_POSLEDNJE_ZAKONSKE_PROMENE1 = "2014-01-01";
  public static final String DATUM_POSLEDNJE_ZAKONSKE_PROMENE = "2012-10-01";
  /**
   * Lower boundary in all three date-to-rate methods: dates before it get the rate "0".
   */
  public static final String DATUM_PRETHODNE_ZAKONSKE_PROMENE1 = "2005-01-01";

  /**
   * Each trio holds the rate text from the database, that value divided by NorverioDFP.STO, and
   * that quotient plus NorverioDFP.JEDAN. They stay null until a constructor loads them. Once set,
   * they are not reloaded, even by a constructor given another sema.
   */
  public static String OPSTA_PORESKA_STOPA_PROC = null;
  public static NorverioDFP OPSTA_PORESKA_STOPA_PROC_NUM = null;
  public static NorverioDFP OPSTA_PORESKA_STOPA_PROC_NUM_KOEF = null;
  public static String POSEBNA_PORESKA_STOPA_PROC = null;
  public static NorverioDFP POSEBNA_PORESKA_STOPA_PROC_NUM = null;
  public static NorverioDFP POSEBNA_PORESKA_STOPA_PROC_NUM_KOEF = null;
  public static String PDV_NADOKNADA_PROC = null;
  public static NorverioDFP PDV_NADOKNADA_PROC_NUM = null;
  public static NorverioDFP PDV_NADOKNADA_PROC_NUM_KOEF = null;

  /**
   * Rate codes as stored in the sifra column; getValue gives the text used in queries and as map
   * keys.
   */
  public static enum SifreStopaEnum {

    PORESKA_STOPA_0("0"),
    PORESKA_STOPA_5("5"),
    PORESKA_STOPA_8("8"),
    PORESKA_STOPA_18("18");
    private final String val;

    SifreStopaEnum(String val) {
      this.val = val;
    }

    public String getValue() {
      return val;
    }

    /**
     * Exact text match only: null, or any other text such as "08" or " 18", returns null instead
     * of throwing.
     */
    public static SifreStopaEnum getEnum(String ime) {
      if (ime == null) {
        return null;
      }
      if (ime.equals("0")) {
        return SifreStopaEnum.PORESKA_STOPA_0;
      }
      if (ime.equals("5")) {
        return SifreStopaEnum.PORESKA_STOPA_5;
      }
      if (ime.equals("8")) {
        return SifreStopaEnum.PORESKA_STOPA_8;
      }
      if (ime.equals("18")) {
        return SifreStopaEnum.PORESKA_STOPA_18;
      }
      return null;
    }
  };
  /**
   * The last ResultSet whose column metadata is cached in colName and colType, compared by
   * identity, not by content.
   */
  private ResultSet rs = null;

  /**
   * One table row. Defaults stay in place for columns a query does not return. Callers set the
   * public fields directly before insertData, which sends all of them except id and ts.
   */
  public class StopaData {

    public long id = 0;
    public String sifra = "";
    public NorverioDFP stopa = new NorverioDFP(0);
    public String naziv = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM user.name; the constructor replaces it with agi.getImeKorisnika() when
     * that lookup succeeds.
     */
    public String username = USER_NAME;
    public java.sql.Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
  }
  private Connection conn;
  private String sema;
  /**
   * Parallel arrays: index i - 1 holds the label and JDBC type of result column i. They are null
   * until rsToData first reads metadata.
   */
  public String colName[] = null;
  public int colType[] = null;
  public static final String USER_NAME = System.getProperty("user.name");
  public StopaData data;
  Class dataClass;
  /**
   * Set in the constructor and read by the code 8 branch of getStopaForSifra. It stays null if
   * AL.getMainField throws, because the constructor catches that failure.
   */
  private NorverioGroupInfo agi;

  /**
   * Each rate cache is filled only while it is still null, by loading the active valid row into
   * data and deriving the two numbers from it. The blocks run in order, and a failure logs and
   * returns. The later caches then stay null and are tried again by the next construction. After
   * the construction that fills the caches, data holds the last row loaded; once all three are
   * set, new instances keep the default row.
   */
  public Poreske_stope_artikalaTable(Connection conn, String sema) {
    data = new StopaData();
    this.conn = conn;
    this.sema = sema;
    dataClass = StopaData.class;
    try {
      agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) {
    }
    
    if (OPSTA_PORESKA_STOPA_PROC == null) {
      try {
        getOpstaStopa();
        OPSTA_PORESKA_STOPA_PROC = data.stopa.toString();
        OPSTA_PORESKA_STOPA_PROC_NUM = new NorverioDFP(OPSTA_PORESKA_STOPA_PROC).divide(NorverioDFP.STO);
        OPSTA_PORESKA_STOPA_PROC_NUM_KOEF = OPSTA_PORESKA_STOPA_PROC_NUM.add(NorverioDFP.JEDAN);
      } catch (Throwable t) {
        AL.logException(t, "Neuspešna inicijalizacija OPSTA_PORESKA_STOPA(" + sema + ")", -1, true);
        return;
      }
    }
    if (POSEBNA_PORESKA_STOPA_PROC == null) {
      try {
        getPosebnaStopa();
        POSEBNA_PORESKA_STOPA_PROC = data.stopa.toString();
        POSEBNA_PORESKA_STOPA_PROC_NUM = new NorverioDFP(POSEBNA_PORESKA_STOPA_PROC).divide(NorverioDFP.STO);
        POSEBNA_PORESKA_STOPA_PROC_NUM_KOEF = POSEBNA_PORESKA_STOPA_PROC_NUM.add(NorverioDFP.JEDAN);
      } catch (Throwable t) {
        AL.logException(t, "Neuspešna inicijalizacija POSEBNA_PORESKA_STOPA_PROC(" + sema + ")", -1, true);
        return;
      }
    }
    if (PDV_NADOKNADA_PROC == null) {
      try {
        getPDVNadoknada();
        PDV_NADOKNADA_PROC = data.stopa.toString();
        PDV_NADOKNADA_PROC_NUM = new NorverioDFP(PDV_NADOKNADA_PROC).divide(NorverioDFP.STO);
        PDV_NADOKNADA_PROC_NUM_KOEF = PDV_NADOKNADA_PROC_NUM.add(NorverioDFP.JEDAN);
      } catch (Throwable t) {
        AL.logException(t, "Neuspešna inicijalizacija PDV_NADOKNADA_PROC(" + sema + ")", -1, true);
        return;
      }
    }
  }

  /**
   * Copies the current row of rs into data by column label. Labels not listed below are skipped,
   * and fields for absent columns keep their previous values. For example, after
   * getAllPoreskeStope only sifra and stopa change.
   */
  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    if (colName == null) {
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
      } catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    } else if (this.rs != rs) {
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
      } catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      int cols = colName.length;
      // JDBC columns are 1-based while the arrays are 0-based, hence i - 1.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        } else if (cn.equals("sifra")) {
          data.sifra = rs.getString(i);
        } else if (cn.equals("stopa")) {
          // A SQL NULL rate reaches NorverioDFP as a null BigDecimal.
          data.stopa = new NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("naziv")) {
          data.naziv = rs.getString(i);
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

  /**
   * Calls the stored function norverio.poreske_stope_artikala_insert, passing the target schema as
   * its first argument and the row fields after it. data.id is not sent. The BIGINT result, read
   * from out parameter 1, is returned as the new id. The statement is closed in finally even when
   * execute throws.
   */
  @Override
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      insProc = conn.prepareCall("{? = call norverio.poreske_stope_artikala_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      
      insProc.setString(2, this.sema);
      insProc.setString(3, data.sifra);
      insProc.setBigDecimal(4, data.stopa.BigDecimalValue());
      insProc.setString(5, data.naziv);
      insProc.setBoolean(6, data.vazeci);
      insProc.setString(7, data.slike);
      insProc.setString(8, data.zvuk);
      insProc.setString(9, data.video);
      insProc.setString(10, data.username);
      // The ts slot always receives 0 instead of data.ts.
      insProc.setLong(11,0);
      insProc.setString(12, data.host);
      insProc.setBoolean(13, data.aktivan);

      insProc.execute();
      id = insProc.getLong(1);

    } catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        insProc.close();
        insProc = null;
      }
    }
    return id;
  }

  /**
   * Prints name=value pairs in the column order of the last ResultSet read, followed by a newline.
   * Before any read it returns an empty string. Labels not matched below print with an empty
   * value.
   */
  @Override
  public String toString() {
    if (colName == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      } else if (cn.equals("sifra")) {
        v = data.sifra;
      } else if (cn.equals("stopa")) {
        v = data.stopa.toString();
      } else if (cn.equals("naziv")) {
        v = data.naziv;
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
        // data.ts can be null after reading a NULL ts column, which then prints as null.
        v = String.valueOf(data.ts);
      } else if (cn.equals("host")) {
        v = data.host;
      } else if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      }
      sb.append(cn).append("=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }
  
  /**
   * Loads the row with the given id from this instance's schema. A missing row throws a plain
   * Exception whose message ends in notfnd, not an SQLException. The result set and statement are
   * closed in finally, and errors while closing are ignored.
   */
  public void getStopaForID(long id) throws Exception {
    String sqlQuery = String.format("SELECT * FROM  %s.poreske_stope_artikala WHERE id=%d",
            sema, id);
    Statement stmt = null;
    ResultSet rset = null;
    try {
      stmt = conn.createStatement();
      rset = stmt.executeQuery(sqlQuery);
      if (!rset.next()) {
        throw new Exception("Ne postoji stopa sa ID=" + id + " notfnd");
      }
      rsToData(rset);
    } catch (SQLException e) {
      throw e;
    } finally {
      if (rset != null) {
        try {
          rset.close();
          rset = null;
        } catch (Exception e) {
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
          stmt = null;
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * datdok must be a yyyy-MM-dd string, because each date test is a String.compareTo against the
   * change constants. Code 18 on or after 2012-10-01 loads the active valid row. A null sifra
   * throws NullPointerException at the first equals. An unknown code throws SQLException with
   * SQLState notfnd.
   */
  private void getStopaForSifra(String sifra,String datdok) throws Exception {
    if (sifra.equals(SifreStopaEnum.PORESKA_STOPA_18.getValue())&&
            datdok.compareTo(DATUM_POSLEDNJE_ZAKONSKE_PROMENE)>=0) {
      getOpstaStopa();
    } else if (sifra.equals(SifreStopaEnum.PORESKA_STOPA_18.getValue())) {
      // For code 18 dates before 2012-10-01, such as 2012-09-30, maxrb holds the active valid rows
      // of the code. The outer query then takes the inactive valid row with the highest id that is
      // smaller than a maxrb id and has a different rate.
      String sqlQuery = String.format("with maxrb as(select id,stopa from %s.poreske_stope_artikala WHERE aktivan and vazeci and sifra='"+sifra+"') SELECT ps.* FROM  %s.poreske_stope_artikala ps,maxrb WHERE ps.aktivan=false and ps.vazeci and ps.sifra='"+sifra+"' and ps.id<maxrb.id and ps.stopa!=maxrb.stopa order by ps.id desc limit 1",
        sema,sema);
      ResultSet rset = AL.executePreparedQuery(conn, sqlQuery);
      try {
        if (!rset.next()) {
          throw new SQLException("Ne postoji OPŠTA poreska stopa ili je neispravan datdok='"+datdok+"'", "notfnd");
        }
        rsToData(rset);
      }
      finally {
        AL.closeResultSet(rset);
      }
    } else if (sifra.equals(SifreStopaEnum.PORESKA_STOPA_8.getValue())) {
      // godina is the year part of 2014-01-01, that is 2014. The current row is used when datdok
      // is on or after that date, or when agi.getPoslovnaGodinaGrupe() is below 2014; otherwise
      // the earlier-row query runs. Example: 2013 with datdok 2013-06-01 loads the current row,
      // while 2014 with datdok 2013-12-31 runs the query.
      int godina=Integer.valueOf(DATUM_POSLEDNJE_ZAKONSKE_PROMENE1.substring(0, 4));
      if (datdok.compareTo(DATUM_POSLEDNJE_ZAKONSKE_PROMENE1)>=0) {
        getPosebnaStopa();
      } else if (agi.getPoslovnaGodinaGrupe()<godina) {
        getPosebnaStopa();
      }
      else {
        String sqlQuery = String.format("with maxrb as(select id,stopa from %s.poreske_stope_artikala WHERE aktivan and vazeci and sifra='"+sifra+"') SELECT ps.* FROM  %s.poreske_stope_artikala ps,maxrb WHERE ps.aktivan=false and ps.vazeci and ps.sifra='"+sifra+"' and ps.id<maxrb.id and ps.stopa!=maxrb.stopa order by ps.id desc limit 1",
          sema,sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery);
        try {
          if (!rset.next()) {
            throw new SQLException("Ne postoji POSEBNA poreska stopa ili je neispravan datdok='"+datdok+"'", "notfnd");
          }
          rsToData(rset);
        }
        finally {
          AL.closeResultSet(rset);
        }
      }
    } else if (sifra.equals(SifreStopaEnum.PORESKA_STOPA_5.getValue())) {
      // Code 5 ignores datdok and always loads the active valid row.
      getPDVNadoknada();
    } else if (sifra.equals(SifreStopaEnum.PORESKA_STOPA_0.getValue())) {
      // Code 0 has no date split; datdok only appears in the error message.
      String sqlQuery = String.format("SELECT * FROM  %s.poreske_stope_artikala WHERE aktivan and vazeci and sifra='"+SifreStopaEnum.PORESKA_STOPA_0.getValue()+"'",
        sema);
      ResultSet rset = AL.executePreparedQuery(conn, sqlQuery);
      try {
        if (!rset.next()) {
          throw new SQLException("Ne postoji poreska stopa NULA ili je neispravan datdok='"+datdok+"'", "notfnd");
        }
        rsToData(rset);
      }
      finally {
        AL.closeResultSet(rset);
      }
    } else {
      throw new SQLException("Nepoznata šifra poreske stope='" + sifra + "' ili je neispravan datdok='" + datdok + "'", "notfnd");
    }
  }

  /**
   * Converts the date with NorverioDate.ansiDate and delegates. The rate ends up in data and is
   * not returned.
   */
  public void getStopaForSifra(String sifra, java.util.Date datdok) throws Exception {
    String ansidate = NorverioDate.ansiDate(datdok);
    getStopaForSifra(sifra, ansidate);
  }

  public void getStopaForSifra(String sifra, java.sql.Date datdok) throws Exception {
    String ansidate = NorverioDate.ansiDate(datdok);
    getStopaForSifra(sifra, ansidate);
  }
  
  /**
   * Loads the active valid code 18 row into data, or throws SQLException with SQLState notfnd when
   * there is none. The query has no ORDER BY, so if several rows match, the first one the database
   * returns is used.
   */
  public final void getOpstaStopa() throws Exception {
    String sqlQuery = String.format("SELECT * FROM  %s.poreske_stope_artikala WHERE aktivan and vazeci and sifra='"+SifreStopaEnum.PORESKA_STOPA_18.getValue()+"'",
      sema);
    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery);
    try {
      if (!rset.next()) {
        throw new SQLException("Ne postoji OPŠTA poreska stopa", "notfnd");
      }
      rsToData(rset);
    }
    finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * The date overloads return rate text from the date rules, not from data, and run no query.
   */
  public final String getOpstaStopa(java.sql.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return getOpstaStopa(ansidate);
  }

  public final String getOpstaStopa(java.util.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return getOpstaStopa(ansidate);
  }

  /**
   * Rate by date: on or after the last change, the cached rate from the database; from the
   * previous change on, 18; before that, 0. A null cache gives a null result here, and the Num
   * variants then build NorverioDFP from null.
   */
  private String getOpstaStopa(String ansidate) throws Exception {
     // Worked cases: 2013-03-15 returns the cached value, 2012-09-30 returns "18", and 2004-12-31
     // returns "0".
     if (ansidate.compareTo(DATUM_POSLEDNJE_ZAKONSKE_PROMENE)>=0) {
      return OPSTA_PORESKA_STOPA_PROC;
    }
    else if (ansidate.compareTo(DATUM_PRETHODNE_ZAKONSKE_PROMENE1)>=0) {
      return "18";
    }
    else {
      return "0";
    }
  }

  /**
   * Wraps the chosen text in a new NorverioDFP; the fixed branches give 18 or 0.
   */
  public final NorverioDFP getOpstaStopaNum(java.sql.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return new NorverioDFP(getOpstaStopa(ansidate));
  }

  public final NorverioDFP getOpstaStopaNum(java.util.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return new NorverioDFP(getOpstaStopa(ansidate));
  }

  /**
   * Builds four new instances on the same connection and schema. Each loads one code's row for
   * datum through getStopaForSifra and is keyed by its code text "0", "5", "8" or "18". This
   * instance's data is untouched. Each constructor also runs the static cache check. Any lookup
   * failure propagates and no map is returned.
   */
  public final HashMap<String, Poreske_stope_artikalaTable> getPoreskeStopeMap(java.util.Date datum) throws Exception {
    HashMap<String, Poreske_stope_artikalaTable> mapa = new HashMap<String, Poreske_stope_artikalaTable>();
    Poreske_stope_artikalaTable stopa0 = new Poreske_stope_artikalaTable(conn, sema);
    Poreske_stope_artikalaTable stopa5 = new Poreske_stope_artikalaTable(conn, sema);
    Poreske_stope_artikalaTable stopa8 = new Poreske_stope_artikalaTable(conn, sema);
    Poreske_stope_artikalaTable stopa18 = new Poreske_stope_artikalaTable(conn, sema);    
    stopa0.getStopaForSifra(SifreStopaEnum.PORESKA_STOPA_0.getValue(),datum);
    stopa5.getStopaForSifra(SifreStopaEnum.PORESKA_STOPA_5.getValue(),datum);
    stopa8.getStopaForSifra(SifreStopaEnum.PORESKA_STOPA_8.getValue(),datum);
    stopa18.getStopaForSifra(SifreStopaEnum.PORESKA_STOPA_18.getValue(),datum);
    mapa.put(SifreStopaEnum.PORESKA_STOPA_0.getValue(), stopa0);
    mapa.put(SifreStopaEnum.PORESKA_STOPA_5.getValue(), stopa5);
    mapa.put(SifreStopaEnum.PORESKA_STOPA_8.getValue(), stopa8);
    mapa.put(SifreStopaEnum.PORESKA_STOPA_18.getValue(), stopa18);
    return mapa;
  }
  
  private NorverioDFP getOpstaStopaNum(String ansidate) throws Exception {
    return new NorverioDFP(getOpstaStopa(ansidate));
  }

  /**
   * Same as getOpstaStopa() for code 8; the constructor and the code 8 branch of getStopaForSifra
   * call it.
   */
  public final void getPosebnaStopa() throws Exception {
    String sqlQuery = String.format("SELECT * FROM  %s.poreske_stope_artikala WHERE aktivan and vazeci and sifra='"+SifreStopaEnum.PORESKA_STOPA_8.getValue()+"'",
      sema);
    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery);
    try {
      if (!rset.next()) {
        throw new SQLException("Ne postoji POSEBNA poreska stopa", "notfnd");
      }
      rsToData(rset);
    }
    finally {
      AL.closeResultSet(rset);
    }
  }

  public final String getPosebnaStopa(java.sql.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return getPosebnaStopa(ansidate);
  }

  public final String getPosebnaStopa(java.util.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return getPosebnaStopa(ansidate);
  }

  /**
   * The special rate switches at 2014-01-01, not 2012-10-01: 2013-06-30 gives "8", 2014-01-01
   * gives the cached value, and 2004-12-31 gives "0".
   */
  private String getPosebnaStopa(String ansidate) throws Exception {
     if (ansidate.compareTo(DATUM_POSLEDNJE_ZAKONSKE_PROMENE1)>=0) {
      return POSEBNA_PORESKA_STOPA_PROC;
    }
    else if (ansidate.compareTo(DATUM_PRETHODNE_ZAKONSKE_PROMENE1)>=0) {
      return "8";
    }
    else {
      return "0";
    }
  }

  public final NorverioDFP getPosebnaStopaNum(java.sql.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return new NorverioDFP(getPosebnaStopa(ansidate));
  }

  public final NorverioDFP getPosebnaStopaNum(java.util.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return new NorverioDFP(getPosebnaStopa(ansidate));
  }

  private NorverioDFP getPosebnaStopaNum(String ansidate) throws Exception {
    return new NorverioDFP(getPosebnaStopa(ansidate));
  }

  /**
   * Loads the active valid code 5 row; the constructor and the code 5 branch of getStopaForSifra
   * depend on it.
   */
  public final void getPDVNadoknada() throws Exception {
    String sqlQuery = String.format("SELECT * FROM  %s.poreske_stope_artikala WHERE aktivan and vazeci and sifra='"+SifreStopaEnum.PORESKA_STOPA_5.getValue()+"'",
      sema);
    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery);
    try {
      if (!rset.next()) {
        throw new SQLException("Ne postoji PDV_NADOKNADA", "notfnd");
      }
      rsToData(rset);
    }
    finally {
      AL.closeResultSet(rset);
    }
  }

  public final String getPDVNadoknadaStopa(java.sql.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return getPDVNadoknadaStopa(ansidate);
  }

  public final String getPDVNadoknadaStopa(java.util.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return getPDVNadoknadaStopa(ansidate);
  }

  /**
   * Uses the 2012-10-01 boundary like the general rate: 2012-09-30 gives "5", and later dates give
   * the cached value.
   */
  private String getPDVNadoknadaStopa(String ansidate) throws Exception {
     if (ansidate.compareTo(DATUM_POSLEDNJE_ZAKONSKE_PROMENE)>=0) {
      return PDV_NADOKNADA_PROC;
    }
    else if (ansidate.compareTo(DATUM_PRETHODNE_ZAKONSKE_PROMENE1)>=0) {
      return "5";
    }
    else {
      return "0";
    }
  }

  public final NorverioDFP getPDVNadoknadaStopaNum(java.sql.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return new NorverioDFP(getPDVNadoknadaStopa(ansidate));
  }

  public final NorverioDFP getPDVNadoknadaStopaNum(java.util.Date datum) throws Exception {
    String ansidate = NorverioDate.ansiDate(datum);
    return new NorverioDFP(getPDVNadoknadaStopa(ansidate));
  }

  private NorverioDFP getPDVNadoknadaStopaNum(String ansidate) throws Exception {
    return new NorverioDFP(getPDVNadoknadaStopa(ansidate));
  }

  /**
   * Sets the username that the next insertData sends. A later rsToData that reads a username
   * column overwrites it.
   */
  @Override
  public void setUsername(String username) {
    this.data.username = username;
  }

  /**
   * Maps code to rate text for every active valid row, using the schema from td instead of
   * this.sema. Each row passes through rsToData, so data ends holding the last row and colName
   * shrinks to the two selected columns. A repeated code keeps the rate of the later row, and no
   * matching rows gives an empty map.
   */
  public HashMap<String,String> getAllPoreskeStope(NorverioTaskData td) throws SQLException {
    HashMap<String, String> mPoreskihStopa = new HashMap<String, String>(0);
    Statement stmt = conn.createStatement();
    String sqlcmd = String.format("select sifra,stopa from %s.poreske_stope_artikala where aktivan and vazeci",
            td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
    ResultSet rset = stmt.executeQuery(sqlcmd);
    while (rset.next()) {
      rsToData(rset);
      mPoreskihStopa.put(data.sifra, data.stopa.toString());
    }
    if (rset != null) {
      try {
        rset.close();
        rset = null;
      } catch (Exception e) {
      }
    }
    if (stmt != null) {
      try {
        stmt.close();
        stmt = null;
      } catch (Exception e) {
      }
    }
    return mPoreskihStopa;
  }

  /**
   * The longest enum code, "18", has two characters.
   */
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

  /**
   * Codes are reported as alphanumeric, not numeric, although every enum value is made of digits.
   */
  @Override
  public boolean isAlphaNumeric() {
    return true;
  }
}
