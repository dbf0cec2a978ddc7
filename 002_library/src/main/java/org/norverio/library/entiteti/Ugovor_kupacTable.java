/*
 * Reads and writes customer contract rows of the ugovor_kupac table in a schema chosen by the
 * caller, and holds one row at a time in the inner UgovorKupacData record. Each lookup method
 * builds a SELECT with the schema name formatted in and runs it through AL on the shared
 * connection. It copies the first row into data via rsToData, closes the result set in a finally
 * block, and throws when no row matches. rsToData caches the column labels of the last result set
 * it saw, and toString reuses that cache to print the current record. Two check methods scan
 * stored action rows for date overlaps and show a Swing dialog at the first clash. insertData
 * sends the record to a stored database function and returns the long that function yields.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTabbedPane;
import org.norverio.library.NorverioTable;

/**
 * Instances keep mutable state across calls: the connection and schema given at construction, the
 * current record and the column cache, which every lookup overwrites.
 */
public class Ugovor_kupacTable implements NorverioTable {

  /**
   * The single current record. Each successful lookup assigns every field whose column appears in
   * the result, and fields without a matching column keep their earlier values.
   */
  public UgovorKupacData data;

  private Connection conn;
  /**
   * The last result set whose metadata was read into colName and colType. It is compared by
   * reference, so each new result set from a lookup triggers a fresh metadata read.
   */
  private ResultSet rs = null;
  private java.lang.String sema;

  /**
   * Column labels and JDBC type codes in result order, filled by rsToData and read by toString.
   * Both are null until the first successful read.
   */
  public String[] colName = null;
  public int[] colType = null;

  /**
   * Read once when the class loads, from the JVM user.name property, and used as the default
   * username of every new record.
   */
  public final static String USER_NAME = System.getProperty("user.name");
  public static final String UGOVOR_NA_NEODREDJENO_VREME = "Neodredjeno vreme";

  Class dataClass;

  /**
   * The connection is stored, not opened, so the caller owns its lifetime. aSema is formatted
   * directly into every query's table name and is passed to the insert function.
   */
  public Ugovor_kupacTable(Connection aConn, String aSema) {
    super();
    data = new UgovorKupacData();
    conn = aConn;
    sema = aSema;
    dataClass = UgovorKupacData.class;

    // if the current group is not available, the system user name stays
    try {
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable th) {}
  }

  /**
   * A non-static inner class whose fields mirror ugovor_kupac columns. rsToData and toString match
   * the fields by column label, while insertData passes them by fixed position.
   */
  public class UgovorKupacData {
    public long id = 0;
    public java.lang.String kupac = "";
    public java.lang.String sifra = "";
    /**
     * Dates default to 1900-01-01 rather than null. rsToData stores whatever getDate or getString
     * returns, and JDBC returns null for SQL NULL, so a loaded record can hold null dates and
     * strings.
     */
    public java.sql.Date datumdo = java.sql.Date.valueOf("1900-01-01");
    public org.norverio.library.NorverioDFP vrednost = new org.norverio.library.NorverioDFP(0);
    public org.norverio.library.NorverioDFP rabat = new org.norverio.library.NorverioDFP(0);
    public org.norverio.library.NorverioDFP kasaskonto = new org.norverio.library.NorverioDFP(0);
    public short rokplacanja = 0;
    public java.lang.String opis = "";
    public boolean vazeci = true;
    public java.lang.String slike = "";
    public java.lang.String zvuk = "";
    public java.lang.String video = "";
    public java.lang.String username = USER_NAME;
    public java.sql.Timestamp ts = new java.sql.Timestamp(0);
    public java.lang.String host = "";
    public boolean aktivan = true;
    public java.lang.String sifravalute = "";
    public java.sql.Date rok_isporuke = java.sql.Date.valueOf("1900-01-01");
    public java.lang.String paritet_isporuke = "";
    public java.lang.String nacin_placanja = "";
    public boolean kupdob = true;
    public short kasaskonto_brojdana = 0;
    public java.sql.Date datum_ugovora = java.sql.Date.valueOf("1900-01-01");
    public java.lang.String period_vazenja_ugovora = "";
    public java.lang.String rok_placanja_od = "";
    public java.lang.String tip_kursa = "";
    public java.lang.String vazi_kurs_na_dan = "";
    public java.lang.String tip_ugovora = "";
    public java.lang.String ugovor_parent = "";
    public int rb_anexa = 0;
    public boolean moze_anex = true;
    public boolean akcija = false;
    public java.sql.Date datum_akcije_od = java.sql.Date.valueOf("1900-01-01");
    public java.sql.Date datum_akcije_do = java.sql.Date.valueOf("1900-01-01");
    public java.sql.Date datum_isporuke_od = java.sql.Date.valueOf("1900-01-01");
    public java.sql.Date datum_isporuke_do = java.sql.Date.valueOf("1900-01-01");
    public java.lang.String artikal = "";
    public java.lang.String objekat = "";

  };

  /**
   * Starting points for the payment term. Each constant carries the text stored in
   * rok_placanja_od, which matches the constant name except that it uses spaces instead of
   * underscores.
   */
  public enum RokPlacanjaOd {
    DATUM_PROFAKTURE("DATUM PROFAKTURE"),
    DATUM_FAKTURE("DATUM FAKTURE"),
    PRVI_U_MESECU("PRVI U MESECU");

    final String val;

    RokPlacanjaOd( String v) {
      val = v;
    }

    public String getValue() {
      return val;
    }

    /**
     * Maps stored text back to a constant by exact, case-sensitive match; null or any other text
     * gives null. Example: "DATUM FAKTURE" gives DATUM_FAKTURE, while "DATUM_FAKTURE" gives null.
     */
    public static RokPlacanjaOd getEnum( String ime) {
      if( ime == null)
        return null;
      if( ime.equals( "DATUM PROFAKTURE"))
        return DATUM_PROFAKTURE;
      if( ime.equals( "DATUM FAKTURE"))
        return DATUM_FAKTURE;
      if( ime.equals( "PRVI U MESECU"))
        return PRVI_U_MESECU;
    return null;
    }

    /**
     * Works in the reverse direction: takes the constant name and returns the stored text, so
     * "PRVI_U_MESECU" gives "PRVI U MESECU". Unknown names give null.
     */
    public static String getEnumForInterface( String ime) {
      if( ime == null)
        return null;
      if( ime.equals( "DATUM_PROFAKTURE"))
        return "DATUM PROFAKTURE";
      if( ime.equals( "DATUM_FAKTURE"))
        return "DATUM FAKTURE";
      if( ime.equals( "PRVI_U_MESECU"))
        return "PRVI U MESECU";
      return null;
    }

  }

  /**
   * Contract kinds keyed by the text in tip_ugovora. The plain UGOVOR kind is stored as the empty
   * string, and getUgovorForkupac depends on this because it excludes only the other two kinds.
   */
  public enum TipUgovoraEnum {
    UGOVOR(""),
    UGOVOR_ZAKUP("Ugovor zakup"),
    UGOVOR_USLUGA("Ugovor za uslugu");

    final String val;

    TipUgovoraEnum( String v) {
      val = v;
    }

    public String getValue() {
      return val;
    }

    /**
     * The empty string maps to UGOVOR, so a record left at its default tip_ugovora reads as a
     * plain contract. null still gives null.
     */
    public static TipUgovoraEnum getEnum( String ime) {
      if( ime == null)
        return null;
      if( ime.equals( "Ugovor zakup"))
        return UGOVOR_ZAKUP;
      if( ime.equals( "Ugovor za uslugu"))
        return UGOVOR_USLUGA;
      if( ime.equals( ""))
        return UGOVOR;
      return null;
    }

    /**
     * UGOVOR maps to "", so an empty result does not mean a failed lookup; only null means the
     * name was not recognised.
     */
    public static String getEnumForInterface( String ime) {
      if( ime == null)
        return null;
      if( ime.equals( "UGOVOR_ZAKUP"))
        return "Ugovor zakup";
      if( ime.equals( "UGOVOR_USLUGA"))
        return "Ugovor za uslugu";
      if( ime.equals( "UGOVOR"))
        return "";
      return null;
    }

  }

  /**
   * Here the stored text and the constant names are identical, so getEnum and getEnumForInterface
   * accept the same strings. They differ only in returning a constant versus the text.
   */
  public enum NacinPlacanjaEnum {
    AVANSNO("AVANSNO"),
    DOZNAKOM("DOZNAKOM");

    final String val;

    NacinPlacanjaEnum( String v) {
      val = v;
    }

    public String getValue() {
      return val;
    }

    public static NacinPlacanjaEnum getEnum( String ime) {
      if( ime == null)
        return null;
      if( ime.equals( "AVANSNO"))
        return AVANSNO;
      if( ime.equals( "DOZNAKOM"))
        return DOZNAKOM;
    return null;
    }

    public static String getEnumForInterface( String ime) {
      if( ime == null)
        return null;
      if( ime.equals( "AVANSNO"))
        return "AVANSNO";
      if( ime.equals( "DOZNAKOM"))
        return "DOZNAKOM";
      return null;
    }

  }

  /**
   * Copies the current row of rs into data by matching each column label against the field names.
   * The caller must already have moved rs onto a row with next(). Labels with no matching branch
   * are ignored, and when a label appears twice the later column wins.
   */
  public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
    // Metadata is reread only on first use or when a different ResultSet object arrives, so
    // reading several rows from the same one skips the reread.
    if ((colName == null) || (this.rs != rs)) {
      try {
        java.sql.ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Assigned only after every label has been read, so a failure partway leaves this.rs
        // unchanged and the next call reads the metadata again.
        this.rs = rs;
      } catch (java.sql.SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // For SQL NULL, primitive fields receive the JDBC default of 0 or false, while String,
        // Date and Timestamp fields receive null.
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        } else if (cn.equals("kupac")) {
          data.kupac = rs.getString(i);
        } else if (cn.equals("sifra")) {
          data.sifra = rs.getString(i);
        } else if (cn.equals("datumdo")) {
          data.datumdo = rs.getDate(i);
        } else if (cn.equals("vrednost")) {
          // Each numeric column is wrapped in a new NorverioDFP, so the default zero instances are
          // replaced rather than updated.
          data.vrednost = new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("rabat")) {
          data.rabat = new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("kasaskonto")) {
          data.kasaskonto = new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
        } else if (cn.equals("rokplacanja")) {
          data.rokplacanja = rs.getShort(i);
        } else if (cn.equals("opis")) {
          data.opis = rs.getString(i);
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
        } else if (cn.equals("sifravalute")) {
          data.sifravalute = rs.getString(i);
        } else if (cn.equals("rok_isporuke")) {
          data.rok_isporuke = rs.getDate(i);
        } else if (cn.equals("paritet_isporuke")) {
          data.paritet_isporuke = rs.getString(i);
        } else if (cn.equals("nacin_placanja")) {
          data.nacin_placanja = rs.getString(i);
        } else if (cn.equals("kupdob")) {
          data.kupdob = rs.getBoolean(i);
        } else if (cn.equals("kasaskonto_brojdana")) {
          data.kasaskonto_brojdana = rs.getShort(i);
        } else if (cn.equals("datum_ugovora")) {
          data.datum_ugovora = rs.getDate(i);
        } else if (cn.equals("period_vazenja_ugovora")) {
          data.period_vazenja_ugovora = rs.getString(i);
        } else if (cn.equals("rok_placanja_od")) {
          data.rok_placanja_od = rs.getString(i);
        } else if (cn.equals("tip_kursa")) {
          data.tip_kursa = rs.getString(i);
        } else if (cn.equals("vazi_kurs_na_dan")) {
          data.vazi_kurs_na_dan = rs.getString(i);
        } else if (cn.equals("tip_ugovora")) {
          data.tip_ugovora = rs.getString(i);
        } else if (cn.equals("ugovor_parent")) {
          data.ugovor_parent = rs.getString(i);
        } else if (cn.equals("rb_anexa")) {
          data.rb_anexa = rs.getInt(i);
        } else if (cn.equals("moze_anex")) {
          data.moze_anex = rs.getBoolean(i);
        } else if (cn.equals("akcija")) {
          data.akcija = rs.getBoolean(i);
        } else if (cn.equals("datum_akcije_od")) {
          data.datum_akcije_od = rs.getDate(i);
        } else if (cn.equals("datum_akcije_do")) {
          data.datum_akcije_do = rs.getDate(i);
        } else if (cn.equals("datum_isporuke_od")) {
          data.datum_isporuke_od = rs.getDate(i);
        } else if (cn.equals("datum_isporuke_do")) {
          data.datum_isporuke_do = rs.getDate(i);
        } else if (cn.equals("artikal")) {
          data.artikal = rs.getString(i);
        } else if (cn.equals("objekat")) {
          data.objekat = rs.getString(i);
        }
      }
    } catch (java.sql.SQLException ex) {
      throw ex;
    }
  }

  /**
   * Loads the active, valid, non-action contract with this sifra. When several rows match, the
   * first one returned is used, since no ORDER BY decides which.
   */
  public void getUgovorForSifra(String val) throws Exception {
    String sqlQuery = String.format( "SELECT * FROM  %s.ugovor_kupac WHERE aktivan and vazeci and sifra=? and not akcija", sema);
    ResultSet rset = AL.executePreparedQuery( conn, sqlQuery,  new Object[] { val });
    try {
      if (rset.next()) {
        rsToData(rset);
      } else {
        throw new Exception("Ne postoji ugovor sa sifrom: '" + val);
      }
    } finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Same as getUgovorForSifra but also restricted to kupac, with the values bound in placeholder
   * order: sifra, then kupac.
   */
  public void getUgovorForSifraAndKupac(String val, String kupac) throws Exception {
    String sqlQuery = String.format( "SELECT * FROM  %s.ugovor_kupac WHERE aktivan and vazeci and sifra=? and kupac=? and not akcija", sema);
    ResultSet rset = AL.executePreparedQuery( conn, sqlQuery,  new Object[] { val, kupac });
    try {
      if (rset.next()) {
        rsToData(rset);
      } else {
        throw new Exception("Ne postoji ugovor sa sifrom: '" + val);
      }
    } finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Applies the same filter as getUgovorForSifraAndKupac but only reports whether a row exists,
   * leaving data untouched. The result set is closed before the method returns.
   */
  public boolean isUgovorForSifraAndKupac(String val, String kupac) throws Exception {
    boolean postoji = false;

    String sqlQuery =
    String.format("SELECT * FROM  %s.ugovor_kupac WHERE aktivan and vazeci        and sifra=? and kupac=?        and not akcija", sema);

    ResultSet rset = AL.executePreparedQuery( conn, sqlQuery,  new Object[] { val, kupac });
    try {
      if (rset.next()) {
        postoji = true;
      } else {
        postoji = false;
      }
    } finally {
      AL.closeResultSet(rset);
    }

    return postoji;
  }

  /**
   * Unlike the other lookups, this one filters only on id and akcija, so it still finds contracts
   * that are inactive or no longer valid.
   */
  public void getUgovorForID(long val) throws Exception {
    // The id is formatted in through %d rather than bound to a placeholder. Because it is a long
    // it can only render as digits, so the query runs without parameters.
    String sqlQuery = String.format( "SELECT * FROM  %s.ugovor_kupac WHERE id=%d and not akcija", sema, val);
    ResultSet rset = AL.executePreparedQuery( conn, sqlQuery);
    try {
      if (rset.next()) {
        rsToData(rset);
      } else {
        throw new Exception("Ne postoji ugovor za ID: " + val);
      }
    } finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Among the customer's active, valid contracts, picks the one with the earliest datumdo on or
   * after the given date. Example: with rows ending on the 10th and the 20th and a date of the
   * 5th, the row ending on the 10th is loaded. Action rows are not excluded here.
   */
  public void getUgovorForKupacDatumDo(String val, java.sql.Date datumdo) throws Exception {
    String sqlQuery = String.format( "SELECT * FROM %s.ugovor_kupac WHERE aktivan and vazeci AND datumdo >=?  AND kupac=? ORDER BY datumdo LIMIT 1", 
                                      sema);
    // Values are bound as datumdo first, then customer, which matches the placeholders but
    // reverses the method's argument order.
    ResultSet rset = AL.executePreparedQuery( conn, sqlQuery, new Object[] { datumdo, val });
    try {
      if (rset.next()) {
        rsToData(rset);
      } else {
        throw new Exception("Ne postoji ugovor za kupca: " + val + " do datuma: "+datumdo);
      }
    } finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Finds the action row for this customer and article whose delivery window contains datum,
   * inclusive at both ends. When several windows contain it, the one ending latest is loaded.
   */
  public void getAkcijaForKupacArtikal(String kupac, String artikal, java.sql.Date datum) throws Exception {
    String sqlQuery = String.format( "select * \n"+
                                      "from %s.ugovor_kupac \n"+
                                      "where aktivan and vazeci \n"+
                                      "      and kupac = ? \n"+
                                      "      and artikal = ?\n"+
                                      "      and akcija \n"+
                                      "       and datum_isporuke_od <= ? \n"+
                                      "      and datum_isporuke_do >= ? \n"+
                                      "order by datum_isporuke_do desc limit 1 \n", 
                                        sema);

    // datum is bound twice, once for each end of the delivery window.
    ResultSet rset = AL.executePreparedQuery( conn, sqlQuery, new Object[] { kupac, artikal, datum, datum });
    try {
      if (rset.next()) {
        rsToData(rset);
      } else {
        throw new Exception("Ne postoji akcija za kupca: " + kupac + " i artikal: " + artikal);
      }
    } finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Loads the customer's non-action contract with the latest datumdo, skipping lease and service
   * contracts. In SQL, != is never true against NULL, so rows with a NULL tip_ugovora are skipped
   * as well, while plain contracts stored as "" are kept.
   */
  public void getUgovorForkupac(String kupac) throws Exception {
    String sqlQuery = String.format( "select * \n"+
                                     "from %s.ugovor_kupac \n"+
                                     "where aktivan and vazeci \n"+
                                     "      and kupac=? \n"+
                                     "      and not akcija \n"+
                                     "      and tip_ugovora != ? \n"+
                                     "      and tip_ugovora != ? \n"+
                                     "order by datumdo desc limit 1 \n", sema);
    ResultSet rset =  AL.executePreparedQuery( conn, sqlQuery, new Object[] { kupac, TipUgovoraEnum.UGOVOR_ZAKUP.getValue(), TipUgovoraEnum.UGOVOR_USLUGA.getValue() });
    try {
      if (rset.next()) {
        rsToData(rset);
      } else {
        throw new Exception("Ne postoji ugovor za kupca: " + kupac);
      }
    } finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Checks a proposed delivery window against every stored action row for the same customer,
   * article and objekat, comparing only delivery dates. It shows a dialog and returns false at the
   * first overlap, and returns true when none overlaps. artikal_sifra selects the rows, while
   * artikal_naziv only appears in the message.
   */
  public boolean proveraUnosaAkcije(String kupac, String objekat, String artikal_sifra, String artikal_naziv, java.util.Date datum_od_unos, java.util.Date datum_do_unos, NorverioTabbedPane tabbedPane) throws Exception {
    Date datum_isporuke_od = null;
    Date datum_isporuke_do = null;
    boolean preklapanje = false;

    String sqlQuery = String.format("SELECT datum_isporuke_od, datum_isporuke_do, datum_akcije_od, datum_akcije_do "+
                                    "FROM %s.ugovor_kupac "+
                                    "WHERE aktivan and vazeci "+
                                    "      AND kupac=? "+
                                    "      and artikal = ? "+
                                    "      and objekat = ? "+
                                    "      and akcija "+
                                    "ORDER BY datum_isporuke_od ", sema);
    ResultSet rset =  AL.executePreparedQuery( conn, sqlQuery, new Object[] { kupac, artikal_sifra, objekat });
    try {
      // Rows arrive ordered by datum_isporuke_od, so the dialog names the earliest-starting
      // overlapping window.
      while( rset.next()) {

        datum_isporuke_od = rset.getDate( "datum_isporuke_od");
        datum_isporuke_do = rset.getDate( "datum_isporuke_do");

        // These Date comparisons work at millisecond precision, so equals holds only for identical
        // instants, and an entered date carrying a time of day counts as after a stored date on
        // the same day. This first test catches an entered range lying wholly inside the stored
        // one, e.g. stored 10 to 20, entered 12 to 15.
        if((datum_od_unos.after(datum_isporuke_od) || datum_od_unos.equals(datum_isporuke_od)) && (datum_od_unos.before(datum_isporuke_do) || datum_od_unos.equals(datum_isporuke_do)) && (datum_do_unos.after(datum_isporuke_od) || datum_do_unos.equals(datum_isporuke_od)) && (datum_do_unos.before(datum_isporuke_do) || datum_do_unos.equals(datum_isporuke_do)))
          preklapanje = true;

        // Catches an entered range that starts inside the stored one and ends on or after its end.
        // For example, entered 20 to 25 against stored 10 to 20 counts, because a shared end day
        // is an overlap.
        if((datum_od_unos.after(datum_isporuke_od) || datum_od_unos.equals(datum_isporuke_od)) && (datum_od_unos.before(datum_isporuke_do) || datum_od_unos.equals(datum_isporuke_do)) && (datum_do_unos.after(datum_isporuke_od) || datum_do_unos.equals(datum_isporuke_od)) && (datum_do_unos.after(datum_isporuke_do) || datum_do_unos.equals(datum_isporuke_do)))
          preklapanje = true;

        // Catches an entered range that starts on or before the stored start and ends inside it,
        // e.g. stored 10 to 20, entered 5 to 12.
        if((datum_od_unos.before(datum_isporuke_od) || datum_od_unos.equals(datum_isporuke_od)) && (datum_od_unos.before(datum_isporuke_do) || datum_od_unos.equals(datum_isporuke_do)) && (datum_do_unos.after(datum_isporuke_od) || datum_do_unos.equals(datum_isporuke_od)) && (datum_do_unos.before(datum_isporuke_do) || datum_do_unos.equals(datum_isporuke_do)))
          preklapanje = true;

        // Catches an entered range that covers the stored one, e.g. stored 10 to 20, entered 5 to
        // 25. When the entered start is not after its end, the four tests together flag any shared
        // instant, and entered 21 to 25 against 10 to 20 passes none of them.
        if((datum_od_unos.before(datum_isporuke_od) || datum_od_unos.equals(datum_isporuke_od)) && (datum_od_unos.before(datum_isporuke_do) || datum_od_unos.equals(datum_isporuke_do)) && (datum_do_unos.after(datum_isporuke_od) || datum_do_unos.equals(datum_isporuke_od)) && (datum_do_unos.after(datum_isporuke_do) || datum_do_unos.equals(datum_isporuke_do)))
          preklapanje = true;

        // The dialog is modal and offers only OK, so the user's choice has no effect on the false
        // that follows.
        if(preklapanje) {
          Object[] opt = { "OK" };
          JOptionPane.showOptionDialog( tabbedPane, 
                                        "Za artikal "+artikal_naziv+"\ndošlo je do preklapanja datuma isporuke\nsa već unetim periodom isporuke\nod "+datum_isporuke_od+" do "+datum_isporuke_do+".\n",
                                        "Obavestenje", 
                                        JOptionPane.YES_OPTION, 
                                        JOptionPane.INFORMATION_MESSAGE, 
                                        null, 
                                        opt, 
                                        opt[0] );
          return false;
        }
      }
    } finally {
      AL.closeResultSet(rset);
    }

    return true;
  }

  /**
   * Works like proveraUnosaAkcije but compares against stored action dates instead of delivery
   * dates. It does not filter by objekat, so actions at any of the customer's objekat values can
   * clash. The dialog names the article by its code.
   */
  public boolean proveraUnosaAkcijeTT(String artikal_sifra, String kupac, java.util.Date datum_od_unos, java.util.Date datum_do_unos, JPanel jpanel) throws Exception {
    Date datum_akcije_od = null;
    Date datum_akcije_do = null;

    String sqlQuery = String.format("SELECT datum_akcije_od, datum_akcije_do \n"+
                                    "FROM %s.ugovor_kupac \n"+
                                    "WHERE aktivan and vazeci \n"+
                                    "      AND kupac= ? \n"+
                                    "      and artikal = ? \n"+
                                    "      and akcija \n"+
                                    "ORDER BY datum_akcije_od ", sema);
    ResultSet rset =  AL.executePreparedQuery( conn, sqlQuery, new Object[] { kupac, artikal_sifra });
    try {
      // Rows arrive ordered by datum_akcije_od, so the first clash reported is the
      // earliest-starting one. The same millisecond comparison applies to these dates.
      while( rset.next()) {

        datum_akcije_od = rset.getDate( "datum_akcije_od");
        datum_akcije_do = rset.getDate( "datum_akcije_do");

        // Overlap here is detected when the entered start or the entered end falls inside a
        // stored action range, or the entered range covers it, inclusive at both ends. Example:
        // stored 10 to 20, entered 12 to 15 or 5 to 10 matches.
        if(((datum_od_unos.after(datum_akcije_od) || datum_od_unos.equals(datum_akcije_od)) && (datum_od_unos.before(datum_akcije_do) || datum_od_unos.equals(datum_akcije_do))) || 
           ((datum_do_unos.after(datum_akcije_od) || datum_do_unos.equals(datum_akcije_od)) && (datum_do_unos.before(datum_akcije_do) || datum_do_unos.equals(datum_akcije_do))) ||
           ((datum_od_unos.before(datum_akcije_od) || datum_od_unos.equals(datum_akcije_od)) && (datum_do_unos.after(datum_akcije_do) || datum_do_unos.equals(datum_akcije_do)))) {
          Object[] opt = { "OK" };
          JOptionPane.showOptionDialog( jpanel, 
                                        "Za artikal "+artikal_sifra+"\ndošlo je do preklapanja datuma akcije\nsa već unetim periodom akcije\nod "+datum_akcije_od+" do "+datum_akcije_do+".\n",
                                        "Obavestenje", 
                                        JOptionPane.YES_OPTION, 
                                        JOptionPane.INFORMATION_MESSAGE, 
                                        null, 
                                        opt, 
                                        opt[0] );
          return false;
        }
      }
    } finally {
      AL.closeResultSet(rset);
    }
    return true;
  }

  /**
   * Inserts the current record through a database function and returns the BIGINT that function
   * yields. data.id is neither sent to the function nor set from its result.
   */
  public long insertData() throws java.sql.SQLException {
    java.sql.CallableStatement insProc = null;
    long id = 0;
    try {
      // The function is always called in the norverio schema, while the target schema is passed as
      // parameter 2.
      insProc = conn.prepareCall("{? = call norverio.ugovor_kupac_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

      // Slot 1 holds the function's return value, which is read back after execute.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, sema);

      // Slots 3 to 40 follow the field order of UgovorKupacData, skipping id. Adding a column
      // therefore means changing the placeholder count, this sequence and the function signature
      // together.
      insProc.setString(3, data.kupac);
      insProc.setString(4, data.sifra);
      insProc.setDate(5, data.datumdo);
      insProc.setBigDecimal(6, data.vrednost.BigDecimalValue());
      insProc.setBigDecimal(7, data.rabat.BigDecimalValue());
      insProc.setBigDecimal(8, data.kasaskonto.BigDecimalValue());
      insProc.setShort(9, data.rokplacanja);
      insProc.setString(10, data.opis);
      insProc.setBoolean(11, data.vazeci);
      insProc.setString(12, data.slike);
      insProc.setString(13, data.zvuk);
      insProc.setString(14, data.video);
      insProc.setString(15, data.username);
      // Slot 16 is where ts falls in field order, but it receives the long 0 instead of data.ts.
      insProc.setLong(16, 0);
      insProc.setString(17, data.host);
      insProc.setBoolean(18, data.aktivan);
      insProc.setString(19, data.sifravalute);
      insProc.setDate(20, data.rok_isporuke);
      insProc.setString(21, data.paritet_isporuke);
      insProc.setString(22, data.nacin_placanja);
      insProc.setBoolean(23, data.kupdob);
      insProc.setShort(24, data.kasaskonto_brojdana);
      insProc.setDate(25, data.datum_ugovora);
      insProc.setString(26, data.period_vazenja_ugovora);
      insProc.setString(27, data.rok_placanja_od);
      insProc.setString(28, data.tip_kursa);
      insProc.setString(29, data.vazi_kurs_na_dan);
      insProc.setString(30, data.tip_ugovora);
      insProc.setString(31, data.ugovor_parent);
      insProc.setInt(32, data.rb_anexa);
      insProc.setBoolean(33, data.moze_anex);
      insProc.setBoolean(34, data.akcija);
      insProc.setDate(35, data.datum_akcije_od);
      insProc.setDate(36, data.datum_akcije_do);
      insProc.setDate(37, data.datum_isporuke_od);
      insProc.setDate(38, data.datum_isporuke_do);
      insProc.setString(39, data.artikal);
      insProc.setString(40, data.objekat);

      insProc.execute();
      id = insProc.getLong(1);
    } catch (java.sql.SQLException ex) {
      throw ex;
    } finally {
      // Closing in finally releases the statement whether execute succeeds or throws; any
      // SQLException reaches the caller unchanged.
      if (insProc != null)
        insProc.close();
      insProc = null;
    }
    return id;
  }

  /**
   * Prints "label=value " for each column of the last result set read, in result order, followed
   * by a newline, and returns "" before any successful rsToData. A label with no matching field
   * prints an empty value, and a null String field prints as "null" through StringBuilder.append.
   */
  public String toString() {
    if( colName == null)
      return "";
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      } else
      if (cn.equals("kupac")) {
        v = data.kupac;
      } else
      if (cn.equals("sifra")) {
        v = data.sifra;
      } else
      if (cn.equals("datumdo")) {
        v = String.valueOf(data.datumdo);
      } else
      if (cn.equals("vrednost")) {
        v = data.vrednost.toString();
      } else
      if (cn.equals("rabat")) {
        v = data.rabat.toString();
      } else
      if (cn.equals("kasaskonto")) {
        v = data.kasaskonto.toString();
      } else
      if (cn.equals("rokplacanja")) {
        v = String.valueOf(data.rokplacanja);
      } else
      if (cn.equals("opis")) {
        v = data.opis;
      } else
      if (cn.equals("vazeci")) {
        v = String.valueOf(data.vazeci);
      } else
      if (cn.equals("slike")) {
        v = data.slike;
      } else
      if (cn.equals("zvuk")) {
        v = data.zvuk;
      } else
      if (cn.equals("video")) {
        v = data.video;
      } else
      if (cn.equals("username")) {
        v = data.username;
      } else
      if (cn.equals("ts")) {
        v = String.valueOf(data.ts);
      } else
      if (cn.equals("host")) {
        v = data.host;
      } else
      if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      } else
      if (cn.equals("sifravalute")) {
        v = data.sifravalute;
      } else
      if (cn.equals("rok_isporuke")) {
        v = String.valueOf(data.rok_isporuke);
      } else
      if (cn.equals("paritet_isporuke")) {
        v = data.paritet_isporuke;
      } else
      if (cn.equals("nacin_placanja")) {
        v = data.nacin_placanja;
      } else
      if (cn.equals("kupdob")) {
        v = String.valueOf(data.kupdob);
      } else
      if (cn.equals("kasaskonto_brojdana")) {
        v = String.valueOf(data.kasaskonto_brojdana);
      } else
      if (cn.equals("datum_ugovora")) {
        v = String.valueOf(data.datum_ugovora);
      } else
      if (cn.equals("period_vazenja_ugovora")) {
        v = data.period_vazenja_ugovora;
      } else
      if (cn.equals("rok_placanja_od")) {
        v = data.rok_placanja_od;
      } else
      if (cn.equals("tip_kursa")) {
        v = data.tip_kursa;
      } else
      if (cn.equals("vazi_kurs_na_dan")) {
        v = data.vazi_kurs_na_dan;
      } else
      if (cn.equals("tip_ugovora")) {
        v = data.tip_ugovora;
      } else
      if (cn.equals("ugovor_parent")) {
        v = data.ugovor_parent;
      } else
      if (cn.equals("rb_anexa")) {
        v = String.valueOf(data.rb_anexa);
      } else
      if (cn.equals("moze_anex")) {
        v = String.valueOf(data.moze_anex);
      } else
      if (cn.equals("akcija")) {
        v = String.valueOf(data.akcija);
      } else
      if (cn.equals("datum_akcije_od")) {
        v = String.valueOf(data.datum_akcije_od);
      } else
      if (cn.equals("datum_akcije_do")) {
        v = String.valueOf(data.datum_akcije_do);
      } else
      if (cn.equals("datum_isporuke_od")) {
        v = String.valueOf(data.datum_isporuke_od);
      } else
      if (cn.equals("datum_isporuke_do")) {
        v = String.valueOf(data.datum_isporuke_do);
      } else
      if (cn.equals("artikal")) {
        v = data.artikal;
      } else
      if (cn.equals("objekat")) {
        v = data.objekat;
      }
      sb.append(cn).append( "=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }


  /**
   * Replaces the username taken at construction. insertData sends it, and any later lookup
   * overwrites it from the row's username column.
   */
  public void setUsername(String value) {
    data.username = value;
  }

  /**
   * Changes the schema for all later queries and inserts. The column cache is left as it is.
   */
  public void setSema(String value) {
    sema = value;
  }

  /**
   * This method and the three after it return constants no matter what the record holds: -1,
   * false, false and true.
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

  /**
   * A plain holder for a customer, objekat, article and date range, with package-private fields
   * and dates that default to null.
   */
  class AkcijaData {
    String kupac = "";
    String objekat = "";
    String artikal = "";
    Date datum_od = null;
    Date datum_do = null;
  }

}
