/*
 * Maps rows of the iir_inostrani_izlazni_racun_stavka table to and from one Stavka object held in
 * data. Query methods run a SELECT in the schema given to the constructor, and rsToData copies the
 * first matching row into data by column label. insertData sends the current data to a stored
 * procedure and returns the new id. toString and rsToData share the column labels cached from the
 * last ResultSet, so toString prints nothing until a row has been read. getCenaDinarska needs
 * data.brojdok, iznos and kolicina already loaded, and combines them with the invoice header and
 * the middle exchange rate.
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

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Table:    iir_inostrani_izlazni_racun_stavka
 */

public class Iir_inostrani_izlazni_racun_stavkaTable implements NorverioTable {
  /**
   * The single row this object reads into and inserts from; each query overwrites it instead of
   * creating a new one.
   */
  public Stavka data;
  private Connection conn;
  /**
   * The ResultSet whose metadata is cached in colName and colType; rsToData compares against it by
   * identity to decide whether to read the metadata again.
   */
  private ResultSet rs = null;
  /**
   * Schema name put into the table name of every SELECT here and passed as the first value to the
   * insert procedure.
   */
  private String sema;

  /**
   * Column labels and JDBC type codes of the last ResultSet, in column order; colType is filled
   * but only colName is read in this class.
   */
  public String colName[] = null;
  public int colType[] = null;

  /**
   * Operating system user name, used as the default username of every new Stavka.
   */
  public static final String USER_NAME = System.getProperty("user.name");
Class dataClass;
  /**
   * One row of the table, with a field for each column rsToData matches; numeric amounts use
   * NorverioDFP and dates start at 1900-01-01.
   */
  public class Stavka {
    public long     id = 0;
    public String   brojdok = "";
    /**
     * 1900-01-01 is the placeholder for no date; getCenaDinarska checks the invoice's date against
     * this same value.
     */
    public Date     datdok = Date.valueOf("1900-01-01");
    public String   oblast = "";
    public String   kategorija = "";
    public String   brojnal = "";
    public boolean  duguje = true;
    public int      rb = 0;
    public boolean  storno = true;
    public boolean  rezervacijautoku = true;
    public String   artikal = "";
    public String   tip_izbora_artikla = "";
    public String   izbornasifra = "";
    public String   narudzbenica = "";
    public String   kupac = "";
    public String   otpremnica = "";
    public long     id_artikal = 0;
    public String   jm = "";
    public NorverioDFP cena = new NorverioDFP(0.0);
    public NorverioDFP iznos = new NorverioDFP(0.0);
    public String   porstopa = "";
    public NorverioDFP iznospdv = new NorverioDFP(0.0);
    public NorverioDFP kolicina = new NorverioDFP(0.0);
    public String   sema_knjizenja = "";
    public NorverioDFP vrednost = new NorverioDFP(0.0);
    public Date     datvalute = Date.valueOf("1900-01-01");
    public boolean  vazeci = true;
    public String   slike = "";
    public String   zvuk = "";
    public String   video = "";
    public String   username = USER_NAME;
    public Timestamp   ts = new Timestamp(0);
    public String   host = "";
    public boolean  aktivan = true;

  }

  /**
   * The connection is used for the queries and the insert here, while getCenaDinarska uses the
   * connection from its NorverioTaskData for the exchange rate.
   */
  public Iir_inostrani_izlazni_racun_stavkaTable(Connection conn, String sema) {
    data = new Stavka();
    this.conn = conn;
    this.sema = sema;
dataClass=Stavka.class;
    try {
      // Replaces the OS user name with the user of the current group; any Throwable, including a
      // missing or differently typed main field, is ignored and the OS user name stays.
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable e) {
    }
  }

  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    // Metadata is read again on the first call or when a different ResultSet object is passed;
    // repeated calls on the same ResultSet, such as one per row, reuse the cached labels.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();

        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Stored only after both arrays are filled, so a metadata failure leaves no ResultSet
        // cached.
        this.rs = rs;
      }
      catch (SQLException ex) {
        // Clearing both arrays makes the next call retry the metadata read.
        colName = null;
        colType = null;
      }
    }

    try {
      int cols = colName.length;

      // JDBC columns are 1-based while the arrays are 0-based, hence the i - 1 index.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];

              // Labels are matched exactly and case-sensitively, so a column aliased in the SELECT
              // must use the field's name; unmatched columns are skipped and fields without a
              // column keep their previous values. For SQL NULL, getString returns null, while
              // getBoolean, getInt and getLong return false or 0.
              if (cn.equals("id"))
                  data.id = rs.getLong(i);
              else if (cn.equals("brojdok"))
                  data.brojdok = rs.getString(i);
              else if (cn.equals("datdok"))
                  data.datdok = rs.getDate(i);
              else if (cn.equals("oblast"))
                  data.oblast = rs.getString(i);
              else if (cn.equals("kategorija"))
                  data.kategorija = rs.getString(i);
              else if (cn.equals("brojnal"))
                  data.brojnal = rs.getString(i);
              else if (cn.equals("duguje"))
                  data.duguje = rs.getBoolean(i);
              else if (cn.equals("rb"))
                  data.rb = rs.getInt(i);
              else if (cn.equals("storno"))
                  data.storno = rs.getBoolean(i);
              else if (cn.equals("rezervacijautoku"))
                  data.rezervacijautoku = rs.getBoolean(i);
              else if (cn.equals("artikal"))
                  data.artikal = rs.getString(i);
              else if (cn.equals("tip_izbora_artikla"))
                  data.tip_izbora_artikla = rs.getString(i);
              else if (cn.equals("izbornasifra"))
                  data.izbornasifra = rs.getString(i);
              else if (cn.equals("narudzbenica"))
                  data.narudzbenica = rs.getString(i);
              else if (cn.equals("kupac"))
                  data.kupac = rs.getString(i);
              else if (cn.equals("otpremnica"))
                  data.otpremnica = rs.getString(i);
              else if (cn.equals("id_artikal"))
                  data.id_artikal = rs.getLong(i);
              else if (cn.equals("jm"))
                  data.jm = rs.getString(i);
              else if (cn.equals("cena"))
                  data.cena = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("iznos"))
                  data.iznos = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("porstopa"))
                  data.porstopa = rs.getString(i);
              else if (cn.equals("iznospdv"))
                  data.iznospdv = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("kolicina"))
                  data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("sema_knjizenja"))
                  data.sema_knjizenja = rs.getString(i);
              else if (cn.equals("vrednost"))
                  data.vrednost = new NorverioDFP(rs.getBigDecimal(i));
              else if (cn.equals("datvalute"))
                  data.datvalute = rs.getDate(i);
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

      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }

  @Override
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Parameter 1 is the returned id; parameters 2 to 35 must stay in the stored procedure's
      // declared order. The schema is passed as a value here, while the procedure itself is always
      // called in the norverio schema.
      insProc = conn.prepareCall("{? = call norverio.iir_inostrani_izlazni_racun_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // The procedure's return value is the new row's id, read back as a long after execute.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      // Schema goes first, then the Stavka fields in declaration order; id is not sent.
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
      insProc.setString(15, data.narudzbenica);
      insProc.setString(16, data.kupac);
      insProc.setString(17, data.otpremnica);
      insProc.setLong(18, data.id_artikal);
      insProc.setString(19, data.jm);
      insProc.setBigDecimal(20, data.cena.BigDecimalValue());
      insProc.setBigDecimal(21, data.iznos.BigDecimalValue());
      insProc.setString(22, data.porstopa);
      insProc.setBigDecimal(23, data.iznospdv.BigDecimalValue());
      insProc.setBigDecimal(24, data.kolicina.BigDecimalValue());
      insProc.setString(25, data.sema_knjizenja);
      insProc.setBigDecimal(26, data.vrednost.BigDecimalValue());
      insProc.setDate(27, data.datvalute);
      insProc.setBoolean(28, data.vazeci);
      insProc.setString(29, data.slike);
      insProc.setString(30, data.zvuk);
      insProc.setString(31, data.video);
      insProc.setString(32, data.username);
      // The ts slot always receives the constant 0; data.ts is not passed.
      insProc.setLong(33, 0);
      insProc.setString(34, data.host);
      insProc.setBoolean(35, data.aktivan);

      insProc.execute();
      // data.id is not updated here; the caller gets the new id only from the return value.
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally {
      // Closing in finally releases the statement whether execute succeeded or threw.
      if (insProc != null) {
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }


  @Override
  public String toString() {
    // Without a cached column list there is no order to print, so a Stavka never loaded from a
    // ResultSet prints as empty.
    if (colName == null) {
      return "";
    }

    StringBuilder sb = new StringBuilder();
    // Output follows the column order of the last ResultSet, not the field order of Stavka.
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";

              if (cn.equals("id"))
                v = String.valueOf(data.id);
              else if (cn.equals("brojdok"))
                v = data.brojdok;
              else if (cn.equals("datdok"))
                v = String.valueOf(data.datdok);
              else if (cn.equals("oblast"))
                v = data.oblast;
              else if (cn.equals("kategorija"))
                v = data.kategorija;
              else if (cn.equals("brojnal"))
                v = data.brojnal;
              else if (cn.equals("duguje"))
                v = String.valueOf(data.duguje);
              else if (cn.equals("rb"))
                v = String.valueOf(data.rb);
              else if (cn.equals("storno"))
                v = String.valueOf(data.storno);
              else if (cn.equals("rezervacijautoku"))
                v = String.valueOf(data.rezervacijautoku);
              else if (cn.equals("artikal"))
                v = data.artikal;
              else if (cn.equals("tip_izbora_artikla"))
                v = data.tip_izbora_artikla;
              else if (cn.equals("izbornasifra"))
                v = data.izbornasifra;
              else if (cn.equals("narudzbenica"))
                v = data.narudzbenica;
              else if (cn.equals("kupac"))
                v = data.kupac;
              else if (cn.equals("otpremnica"))
                v = data.otpremnica;
              else if (cn.equals("id_artikal"))
                v = String.valueOf(data.id_artikal);
              else if (cn.equals("jm"))
                v = data.jm;
              else if (cn.equals("cena"))
                v = data.cena.toString();
              else if (cn.equals("iznos"))
                v = data.iznos.toString();
              else if (cn.equals("porstopa"))
                v = data.porstopa;
              else if (cn.equals("iznospdv"))
                v = data.iznospdv.toString();
              else if (cn.equals("kolicina"))
                v = data.kolicina.toString();
              else if (cn.equals("sema_knjizenja"))
                v = data.sema_knjizenja;
              else if (cn.equals("vrednost"))
                v = data.vrednost.toString();
              else if (cn.equals("datvalute"))
                v = String.valueOf(data.datvalute);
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

      // For labels id and brojdok with values 5 and R-1 the result is "id=5 brojdok=R-1 " followed
      // by a newline; a label with no matching field prints as an empty value, as in "x= ".
      sb.append(cn).append("=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  @Override
  public void setUsername(String username) {
    // Overrides the user name chosen in the constructor for the next insert.
    data.username = username;
  }

  @Override
  public int getSifraLength() {
    // Fixed answers to NorverioTable: -1 for the code length, and alphanumeric is the only one of
    // the three flags that is true.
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

  public void getStavkaForBrojdokArtikal(String brojdok,String artikal) throws Exception{
    // The schema is formatted into the table name, while brojdok and artikal are bound as
    // parameters; only rows that are both aktivan and vazeci qualify.
    String sqlQuery =
        String.format("SELECT * FROM %s.iir_inostrani_izlazni_racun_stavka WHERE aktivan and vazeci and brojdok=? and artikal=?",
        sema);

        ResultSet rset = null;

        rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok,artikal});
        // Only the first row is loaded; further rows with the same brojdok and artikal are
        // ignored, and which one comes first depends on the database since there is no ORDER BY.
        if (rset.next()) {
          rsToData(rset);

          if (rset != null) {
            try {
              AL.closeResultSet(rset);
            }
            catch (Exception e) {
            }
          }

          return;
        }
        // Reached only when the query returns no row, leaving data unchanged.
        throw new Exception("Nije pronadjena stavka za broj "+brojdok+" i artikal "+artikal);

  }
  /**
   * Same lookup as getStavkaForBrojdokArtikal, but by document number and the item's rb instead of
   * the article.
   */
  public void getStavkaForBrojFokRb(String brojdok,int rb) throws Exception{
    String sqlQuery =
        String.format("SELECT * FROM %s.iir_inostrani_izlazni_racun_stavka WHERE aktivan and vazeci and brojdok=? and rb=?",
        sema);

    ResultSet rset = null;

    // rb is autoboxed to an Integer in the parameter array.
    rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok,rb});
    if (rset.next()) {
      rsToData(rset);

      if (rset != null) {
        try {
          AL.closeResultSet(rset);
        }
        catch (Exception e) {
        }
      }

      return;
    }
    throw new Exception("Nije pronadjena stavka za broj "+brojdok+" i rb "+rb);

  }
  /**
   * Counts active, valid items of one document; returns 0 when the query yields no row.
   */
  public int getBrojStavkiForBrojDok(String brojdok) throws Exception{
      int brojStavki = 0;

    String sqlQuery =
        String.format(
        "SELECT count(*) as broj FROM %s.iir_inostrani_izlazni_racun_stavka WHERE aktivan and vazeci and brojdok=? ",
        sema);

    ResultSet rset = null;

    rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { brojdok });
    if (rset.next()) {
      // Read by the alias broj given to count(*) in the query.
      brojStavki =  rset.getInt("broj");
    }
    if (rset != null) {
      try {
        AL.closeResultSet(rset);
      }
      catch (Exception e) {
      }
    }
    return brojStavki;

  }
  /**
   * Unit price converted with the middle exchange rate for the invoice's
   * currency and date; zero when the currency, date or rate is missing.
   *
   * @param td NorverioTaskData
   * @return NorverioDFP
   * @throws Exception
   */
  public NorverioDFP getCenaDinarska(NorverioTaskData td) throws Exception{
    // Zero is the result for every early return: no currency, no date or no middle rate.
    NorverioDFP cenaDinarska = new NorverioDFP(NorverioDFP.NULA);
        Iir_inostrani_izlazni_racunTable iir = new Iir_inostrani_izlazni_racunTable(conn,sema);
        // Loads the invoice header with the same brojdok, using this object's connection and
        // schema; data.brojdok must already be set.
        iir.getRacunForBrojDok(data.brojdok);
        String valuta = iir.data.valuta_jci;
        if (valuta.isEmpty())
            return cenaDinarska;

        Date datumKursa = iir.data.datum_jci;
        // The header date is compared as text with the 1900-01-01 placeholder for no date.
        if (datumKursa.toString().equals("1900-01-01"))
            return cenaDinarska;
        // The exchange rate table is read through the task's connection and its schema for
        // KURSNA_LISTA, not through this object's connection.
        Kursna_listaTable kursnaLista = new Kursna_listaTable(td.getConn(),td.getSchema(NorverioTabele.SCHEMA.KURSNA_LISTA));
        NorverioDFP kurs = kursnaLista.getKursForDatumValutaTipKursa(datumKursa, valuta, Kursna_listaTable.TipKursaEnum.KURS_TIP_SREDNJI);
        // A zero rate means none was found; the user sees a dialog over the task's frame and the
        // method still returns zero.
        if (kurs.equalDFP(NorverioDFP.NULA)) {
          JOptionPane.showMessageDialog(td.getNorverioIFrame(),"Za ra\u010dun " + data.brojdok + " ne postoji srednji kurs za datum " + datumKursa.toString() + " i valutu " + valuta);
          return cenaDinarska;
        }

        // Unit price is iznos divided by kolicina, times the rate, rounded to 9 places; for iznos
        // 1200, kolicina 4 and rate 117.2 this gives 300 × 117.2 = 35160.
        cenaDinarska = NorverioDFP.round(kurs.multiply(data.iznos.divide(data.kolicina)),9);

    return cenaDinarska;
  }

}
