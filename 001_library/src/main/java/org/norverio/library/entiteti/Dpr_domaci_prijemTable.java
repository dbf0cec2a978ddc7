/*
 * Holds one dpr_domaci_prijem row in the inner Data record and moves it between the database and
 * memory. rsToData fills Data from any result set by column label, the getPrijemFor... lookups
 * query the schema given to the constructor and pass the first row to rsToData, and insertData
 * sends the fields to the norverio.dpr_domaci_prijem_insert stored procedure. azurirajIznose needs
 * a loaded row because it reads brojdok, pocetno_stanje and racundob from data. It totals the item
 * rows per tax bucket, can rewrite each item, and adds totals to a linked
 * Dur_domaci_ulazni_racuniTable. It leaves the new header totals in data, so insertData must be
 * called afterwards to store them.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * <p>Title: DprDomaciPrijemTable</p>
 * <p>Description: Klasa za tabelu dpr_domaci_prijem</p>
 */

public class Dpr_domaci_prijemTable implements NorverioTable, NorverioDokumentaRM
{
  /**
   * Plain field holder for one row; each field starts at the default kept when a lookup finds no
   * row or a column is absent from the result set.
   */
  public class Data
  {
     public long id = 0l;
     public String brojdok = "";
     public String oblast = "";
     public String kategorija = "";
     public String brojnal = "";
     /**
      * Filled from, and printed under, the column label dugpot rather than a column of the same
      * name.
      */
     public boolean duguje = true;
     public String opis = "";
     public String oj = "";
     public long id_oj = 0l;
     public String ojtros = "";
     public long id_ojtros = 0l;
     public String dostavnica = "";
     public String dobavljac = "";
     public long id_dobavljac = 0l;
     /**
      * Both dates start at 1900-01-01 so that insertData and toString have a non-null value before
      * any row is read.
      */
     public java.sql.Date datdost = java.sql.Date.valueOf("1900-01-01");
     public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
     public Time vremeprij = Time.valueOf("00:00:00");
     public String spediter = "";
     public long id_spediter = 0l;
     public String nacindost = "";
     public long id_nacindost = 0l;
     public String racundob = "";
     public long id_racundob = 0l;
     public String brojpordob = "";
     public long id_brojpordob = 0l;
     public NorverioDFP iznos = new NorverioDFP(0d);
     public NorverioDFP porez1 = new NorverioDFP(0d);
     public NorverioDFP porez2 = new NorverioDFP(0d);
     public NorverioDFP porez3 = new NorverioDFP(0d);
     public NorverioDFP iznosbp = new NorverioDFP(0d);
     public NorverioDFP iznosbp1 = new NorverioDFP(0d);
     public NorverioDFP iznosbp2 = new NorverioDFP(0d);
     public NorverioDFP iznosbp3 = new NorverioDFP(0d);
     public String msggrupa = "";
     public boolean vazeci = false;
     public String slike = "";
     public String zvuk = "";
     public String video = "";
     /**
      * Starts as the JVM user.name; the constructor then tries to replace it with the name from
      * the current group.
      */
     public String username = Dpr_domaci_prijemTable.USER_NAME;
     public Timestamp ts = new Timestamp(0l);
     public String host = "";
     public boolean aktivan = true;
     public String veza = "";
     public String vezazapocet = "";
     public boolean kalk = false;
     public String datum_osoba_kalk = "";
     public String intdok = "";
     public String potpisnik = "";
     public String publickey = "";
     public int datalen = 0;
     public byte[] signature = {};
     public String sema_knjizenja = "";
     public String tip_troska = "";
     public NorverioDFP iznosbp0 = new NorverioDFP(0d);
     public NorverioDFP rabat0 = new NorverioDFP(0d);
     public NorverioDFP rabat1 = new NorverioDFP(0d);
     public NorverioDFP rabat2 = new NorverioDFP(0d);
     public NorverioDFP rabat3 = new NorverioDFP(0d);
     public boolean zavrsen_racun = false;
     public boolean za_osnovna_sredstva = false;
     public boolean za_sitan_inventar = false;
     public boolean uvoz = false;
     public boolean pocetno_stanje = false;
     public boolean vrsi_se_kontrola = false;
     public boolean izvrsena_neka_kontrola = false;
  }
  
  /**
   * Values that the oblast column can hold; each constant carries the exact string stored in the
   * database, with the plain case stored as the empty string.
   */
  public enum OBLAST
  {
    OBICAN_DPR(""), //obican DOMACI PRIJEM
    ANEX_DPR("anex"), //DOMACI PRIJEM prouzrokovan od strane Anex-a
    POVRACAJ_DPR("povracaj"), //DOMACI PRIJEM koji vuce povracaj magacin->otpremac
    POVRACAJ_OD_KUPCA_DPR("povracajOdKupca");  //DOMACI PRIJEM za povracaj od kupca
    
    private final String val;
    OBLAST(String val)
    {
      this.val = val;
    }
    
    public String getValue()
    {
      return this.val;
    }
    
    /**
     * Reverse of getValue: turns a stored oblast string back into its constant, for example "anex"
     * gives ANEX_DPR; matching is case-sensitive.
     */
    public static OBLAST getEnum(String ime)
    {
        if(ime == null)
            return null;
        // The empty string is a real value here and maps to OBICAN_DPR, unlike null.
        if(ime.equals(""))
            return OBICAN_DPR;
        if(ime.equals("anex"))
            return ANEX_DPR;
        if(ime.equals("povracaj"))
            return POVRACAJ_DPR;
        if(ime.equals("povracajOdKupca"))
            return POVRACAJ_OD_KUPCA_DPR;
        // Any unknown string gives null, the same as a null argument, so callers must check for
        // null.
        return null;
    }
  }
  
  public Data data;
  private Connection conn;
  /**
   * The result set whose metadata is cached in colName and colType; it is compared by identity to
   * detect a different result set.
   */
  private java.sql.ResultSet rs = null;
  private String sema;
  /**
   * Column labels and JDBC types of the last result set, in column order; toString also reads
   * colName, so it prints nothing until a row has been read.
   */
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
  /**
   * Holds the runtime class of data; nothing shown reads it.
   */
  Class dataClass;

  /**
   * Stores the connection and the schema used by every query and by insertData. If the current
   * group cannot be read for any reason, including a missing or wrongly typed main field, the
   * Throwable is swallowed and username keeps the system user name.
   */
  public Dpr_domaci_prijemTable(Connection conn, String sema)
  {
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = data.getClass();
    try
    {
        NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        this.data.username = agi.getImeKorisnika();
    }
    catch (Throwable t)
    {
    }
  }

  /**
   * Copies the current row of rs into data by matching each column label against the known field
   * names. Labels that match no field are skipped, and fields with no matching column keep their
   * current values. SQL NULL in a numeric or boolean column becomes 0 or false by JDBC rules,
   * while strings, dates and times become null.
   */
  public void rsToData(ResultSet rs) throws SQLException
  {
    int i, cols;
    // Metadata is read again only on the first call or when a different result set is passed.
    // Repeated calls while stepping through the same rs reuse the cached labels.
    if ((colName == null) || (this.rs != rs))
    {
      try
      {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (i = 1; i <= cols; i++)
        {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Recorded only after both arrays are filled, so a failed metadata read leaves the cache
        // marked stale.
        this.rs = rs;
      }
      catch (SQLException ex)
      {
        // A metadata failure clears the cache, so the next call tries again.
        colName = null;
        colType = null;
      }
    }
    try
    {
      cols = colName.length;
      for (i = 1; i <= cols; i++)
      {
        String cn = colName[i - 1];
        if (cn.equals("id"))
        {
          data.id = rs.getLong(i);
        }
        else if (cn.equals("brojdok"))
        {
          data.brojdok = rs.getString(i);
        }
        else if (cn.equals("oblast"))
        {
          data.oblast = rs.getString(i);
        }
        else if (cn.equals("kategorija"))
        {
          data.kategorija = rs.getString(i);
        }
        else if (cn.equals("brojnal"))
        {
          data.brojnal = rs.getString(i);
        }
        else if (cn.equals("dugpot"))
        {
          data.duguje = rs.getBoolean(i);
        }
        else if (cn.equals("opis"))
        {
          data.opis = rs.getString(i);
        }
        else if (cn.equals("oj"))
        {
          data.oj = rs.getString(i);
        }
        else if (cn.equals("id_oj"))
        {
          data.id_oj = rs.getLong(i);
        }
        else if (cn.equals("ojtros"))
        {
          data.ojtros = rs.getString(i);
        }
        else if (cn.equals("id_ojtros"))
        {
          data.id_ojtros = rs.getLong(i);
        }
        else if (cn.equals("dostavnica"))
        {
          data.dostavnica = rs.getString(i);
        }
        else if (cn.equals("dobavljac"))
        {
          data.dobavljac = rs.getString(i);
        }
        else if (cn.equals("id_dobavljac"))
        {
          data.id_dobavljac = rs.getLong(i);
        }
        else if (cn.equals("datdost"))
        {
          data.datdost = rs.getDate(i);
        }
        else if (cn.equals("datdok"))
        {
          data.datdok = rs.getDate(i);
        }
        else if (cn.equals("vremeprij"))
        {
          data.vremeprij = rs.getTime(i);
        }
        else if (cn.equals("spediter"))
        {
          data.spediter = rs.getString(i);
        }
        else if (cn.equals("id_spediter"))
        {
          data.id_spediter = rs.getLong(i);
        }
        else if (cn.equals("nacindost"))
        {
          data.nacindost = rs.getString(i);
        }
        else if (cn.equals("id_nacindost"))
        {
          data.id_nacindost = rs.getLong(i);
        }
        else if (cn.equals("racundob"))
        {
          data.racundob = rs.getString(i);
        }
        else if (cn.equals("id_racundob"))
        {
          data.id_racundob = rs.getLong(i);
        }
        else if (cn.equals("brojpordob"))
        {
          data.brojpordob = rs.getString(i);
        }
        else if (cn.equals("id_brojpordob"))
        {
          data.id_brojpordob = rs.getLong(i);
        }
        else if (cn.equals("iznos"))
        {
          // Decimal columns are wrapped in a new NorverioDFP, so each read replaces the object
          // instead of changing the old one.
          data.iznos = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("porez1"))
        {
          data.porez1 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("porez2"))
        {
          data.porez2 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("porez3"))
        {
          data.porez3 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("iznosbp"))
        {
          data.iznosbp = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("iznosbp1"))
        {
          data.iznosbp1 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("iznosbp2"))
        {
          data.iznosbp2 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("iznosbp3"))
        {
          data.iznosbp3 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("msggrupa"))
        {
          data.msggrupa = rs.getString(i);
        }
        else if (cn.equals("vazeci"))
        {
          data.vazeci = rs.getBoolean(i);
        }
        else if (cn.equals("slike"))
        {
          data.slike = rs.getString(i);
        }
        else if (cn.equals("zvuk"))
        {
          data.zvuk = rs.getString(i);
        }
        else if (cn.equals("video"))
        {
          data.video = rs.getString(i);
        }
        else if (cn.equals("username"))
        {
          data.username = rs.getString(i);
        }
        else if (cn.equals("ts"))
        {
          data.ts = rs.getTimestamp(i);
        }
        else if (cn.equals("host"))
        {
          data.host = rs.getString(i);
        }
        else if (cn.equals("aktivan"))
        {
          data.aktivan = rs.getBoolean(i);
        }
        else if (cn.equals("veza"))
        {
          data.veza = rs.getString(i);
        }
        else if (cn.equals("vezazapocet"))
        {
          data.vezazapocet = rs.getString(i);
        }
        else if (cn.equals("kalk"))
        {
          data.kalk = rs.getBoolean(i);
        }
        else if (cn.equals("datum_osoba_kalk"))
        {
          data.datum_osoba_kalk = rs.getString(i);
        }
        else if (cn.equals("intdok"))
        {
          data.intdok = rs.getString(i);
        }
        else if (cn.equals("potpisnik"))
        {
          data.potpisnik = rs.getString(i);
        }
        else if (cn.equals("publickey"))
        {
          data.publickey = rs.getString(i);
        }
        else if (cn.equals("datalen"))
        {
          data.datalen = rs.getInt(i);
        }
        else if (cn.equals("signature"))
        {
          // Raw bytes are stored as returned by the driver; toString leaves this column out.
          data.signature = rs.getBytes(i);
        }
        else if (cn.equals("sema_knjizenja"))
        {
          data.sema_knjizenja = rs.getString(i);
        }
        else if (cn.equals("tip_troska"))
        {
          data.tip_troska = rs.getString(i);
        }
        else if (cn.equals("iznosbp0"))
        {
          data.iznosbp0 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("rabat0"))
        {
          data.rabat0 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("rabat1"))
        {
          data.rabat1 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("rabat2"))
        {
          data.rabat2 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("rabat3"))
        {
          data.rabat3 = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("zavrsen_racun"))
        {
          data.zavrsen_racun = rs.getBoolean(i);
        }
        else if (cn.equals("za_osnovna_sredstva"))
        {
          data.za_osnovna_sredstva = rs.getBoolean(i);
        }
        else if (cn.equals("za_sitan_inventar"))
        {
          data.za_sitan_inventar = rs.getBoolean(i);
        }
        else if (cn.equals("uvoz"))
        {
          data.uvoz = rs.getBoolean(i);
        }
        else if (cn.equals("pocetno_stanje"))
        {
          data.pocetno_stanje = rs.getBoolean(i);
        }
        else if (cn.equals("vrsi_se_kontrola"))
        {
          data.vrsi_se_kontrola = rs.getBoolean(i);
        }
        else if (cn.equals("izvrsena_neka_kontrola"))
        {
          data.izvrsena_neka_kontrola = rs.getBoolean(i);
        }
      }
    }
    catch (SQLException ex)
    {
      throw ex;
    }
  }

  /**
   * Calls the norverio.dpr_domaci_prijem_insert stored procedure with the schema name and then the
   * Data fields in a fixed positional order. It returns the BIGINT the procedure gives back in
   * parameter 1; data.id itself is not changed. Any SQLException is thrown again after the
   * statement is closed.
   */
  public long insertData() throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;
    try
    {
      // One out placeholder and 65 in placeholders; the setter indexes below must stay in the
      // procedure's parameter order, because a shifted index silently moves a value into the wrong
      // column.
      insProc = this.conn.prepareCall("{? = call norverio.dpr_domaci_prijem_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      // The schema name goes first, so the procedure is told which schema to write to; the row id
      // is not passed at all.
      insProc.setString(2, sema);
      insProc.setString(3, data.brojdok);
      insProc.setString(4, data.oblast);
      insProc.setString(5, data.kategorija);
      insProc.setString(6, data.brojnal);
      insProc.setBoolean(7, data.duguje);
      insProc.setString(8, data.opis);
      insProc.setString(9, data.oj);
      insProc.setLong(10, data.id_oj);
      insProc.setString(11, data.ojtros);
      insProc.setLong(12, data.id_ojtros);
      insProc.setString(13, data.dostavnica);
      insProc.setString(14, data.dobavljac);
      insProc.setLong(15, data.id_dobavljac);
      insProc.setDate(16, data.datdost);
      insProc.setDate(17, data.datdok);
      insProc.setTime(18, data.vremeprij);
      insProc.setString(19, data.spediter);
      insProc.setLong(20, data.id_spediter);
      insProc.setString(21, data.nacindost);
      insProc.setLong(22, data.id_nacindost);
      insProc.setString(23, data.racundob);
      insProc.setLong(24, data.id_racundob);
      insProc.setString(25, data.brojpordob);
      insProc.setLong(26, data.id_brojpordob);
      insProc.setBigDecimal(27, data.iznos.BigDecimalValue());
      insProc.setBigDecimal(28, data.porez1.BigDecimalValue());
      insProc.setBigDecimal(29, data.porez2.BigDecimalValue());
      insProc.setBigDecimal(30, data.porez3.BigDecimalValue());
      insProc.setBigDecimal(31, data.iznosbp.BigDecimalValue());
      insProc.setBigDecimal(32, data.iznosbp1.BigDecimalValue());
      insProc.setBigDecimal(33, data.iznosbp2.BigDecimalValue());
      insProc.setBigDecimal(34, data.iznosbp3.BigDecimalValue());
      insProc.setString(35, data.msggrupa);
      insProc.setBoolean(36, data.vazeci);
      insProc.setString(37, data.slike);
      insProc.setString(38, data.zvuk);
      insProc.setString(39, data.video);
      insProc.setString(40, data.username);
      // The timestamp slot always gets 0 instead of data.ts.
      insProc.setLong(41, 0);
      insProc.setString(42, data.host);
      insProc.setBoolean(43, data.aktivan);
      insProc.setString(44, data.veza);
      insProc.setString(45, data.vezazapocet);
      insProc.setBoolean(46, data.kalk);
      insProc.setString(47, data.datum_osoba_kalk);
      insProc.setString(48, data.intdok);
      insProc.setString(49, data.potpisnik);
      insProc.setString(50, data.publickey);
      insProc.setInt(51, data.datalen);
      insProc.setBytes(52, data.signature);
      insProc.setString(53, data.sema_knjizenja);
      insProc.setString(54, data.tip_troska);
      insProc.setBigDecimal(55, data.iznosbp0.BigDecimalValue());
      insProc.setBigDecimal(56, data.rabat0.BigDecimalValue());
      insProc.setBigDecimal(57, data.rabat1.BigDecimalValue());
      insProc.setBigDecimal(58, data.rabat2.BigDecimalValue());
      insProc.setBigDecimal(59, data.rabat3.BigDecimalValue());
      insProc.setBoolean(60, data.zavrsen_racun);
      insProc.setBoolean(61, data.za_osnovna_sredstva);
      insProc.setBoolean(62, data.za_sitan_inventar);
      insProc.setBoolean(63, data.uvoz);
      insProc.setBoolean(64, data.pocetno_stanje);
      insProc.setBoolean(65, data.vrsi_se_kontrola);
      insProc.setBoolean(66, data.izvrsena_neka_kontrola);
      insProc.execute();
      id = insProc.getLong(1);
    }
    catch (SQLException ex)
    {
      throw ex;
    }
    finally
    {
      // The finally block closes the statement whether execute succeeded or threw.
      if (insProc != null)
        insProc.close();
      insProc = null;
    }
    return id;
  }

  /**
   * Builds "label=value " for every cached column label in result set order and ends with a
   * newline. For example, columns id and brojdok give "id=5 brojdok=X " plus a newline.
   */
  public String toString()
  {
    // No row read yet means no labels, so the result is an empty string.
    if (colName == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++)
    {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id"))
      {
        v = String.valueOf(data.id);
      }
      else if (cn.equals("brojdok"))
      {
        v = data.brojdok;
      }
      else if (cn.equals("oblast"))
      {
        v = data.oblast;
      }
      else if (cn.equals("kategorija"))
      {
        v = data.kategorija;
      }
      else if (cn.equals("brojnal"))
      {
        v = data.brojnal;
      }
      else if (cn.equals("dugpot"))
      {
        v = String.valueOf(data.duguje);
      }
      else if (cn.equals("opis"))
      {
        v = data.opis;
      }
      else if (cn.equals("oj"))
      {
        v = data.oj;
      }
      else if (cn.equals("id_oj"))
      {
        v = String.valueOf(data.id_oj);
      }
      else if (cn.equals("ojtros"))
      {
        v = data.ojtros;
      }
      else if (cn.equals("id_ojtros"))
      {
        v = String.valueOf(data.id_ojtros);
      }
      else if (cn.equals("dostavnica"))
      {
        v = data.dostavnica;
      }
      else if (cn.equals("dobavljac"))
      {
        v = data.dobavljac;
      }
      else if (cn.equals("id_dobavljac"))
      {
        v = String.valueOf(data.id_dobavljac);
      }
      else if (cn.equals("datdost"))
      {
        // Date, time, timestamp and decimal fields are printed through their own toString.
        v = data.datdost.toString();
      }
      else if (cn.equals("datdok"))
      {
        v = data.datdok.toString();
      }
      else if (cn.equals("vremeprij"))
      {
        v = data.vremeprij.toString();
      }
      else if (cn.equals("spediter"))
      {
        v = data.spediter;
      }
      else if (cn.equals("id_spediter"))
      {
        v = String.valueOf(data.id_spediter);
      }
      else if (cn.equals("nacindost"))
      {
        v = data.nacindost;
      }
      else if (cn.equals("id_nacindost"))
      {
        v = String.valueOf(data.id_nacindost);
      }
      else if (cn.equals("racundob"))
      {
        v = data.racundob;
      }
      else if (cn.equals("id_racundob"))
      {
        v = String.valueOf(data.id_racundob);
      }
      else if (cn.equals("brojpordob"))
      {
        v = data.brojpordob;
      }
      else if (cn.equals("id_brojpordob"))
      {
        v = String.valueOf(data.id_brojpordob);
      }
      else if (cn.equals("iznos"))
      {
        v = data.iznos.toString();
      }
      else if (cn.equals("porez1"))
      {
        v = data.porez1.toString();
      }
      else if (cn.equals("porez2"))
      {
        v = data.porez2.toString();
      }
      else if (cn.equals("porez3"))
      {
        v = data.porez3.toString();
      }
      else if (cn.equals("iznosbp"))
      {
        v = data.iznosbp.toString();
      }
      else if (cn.equals("iznosbp1"))
      {
        v = data.iznosbp1.toString();
      }
      else if (cn.equals("iznosbp2"))
      {
        v = data.iznosbp2.toString();
      }
      else if (cn.equals("iznosbp3"))
      {
        v = data.iznosbp3.toString();
      }
      else if (cn.equals("msggrupa"))
      {
        v = data.msggrupa;
      }
      else if (cn.equals("vazeci"))
      {
        v = String.valueOf(data.vazeci);
      }
      else if (cn.equals("slike"))
      {
        v = data.slike;
      }
      else if (cn.equals("zvuk"))
      {
        v = data.zvuk;
      }
      else if (cn.equals("video"))
      {
        v = data.video;
      }
      else if (cn.equals("username"))
      {
        v = data.username;
      }
      else if (cn.equals("ts"))
      {
        v = data.ts.toString();
      }
      else if (cn.equals("host"))
      {
        v = data.host;
      }
      else if (cn.equals("aktivan"))
      {
        v = String.valueOf(data.aktivan);
      }
      else if (cn.equals("veza"))
      {
        v = data.veza;
      }
      else if (cn.equals("vezazapocet"))
      {
        v = data.vezazapocet;
      }
      else if (cn.equals("kalk"))
      {
        v = String.valueOf(data.kalk);
      }
      else if (cn.equals("datum_osoba_kalk"))
      {
        v = data.datum_osoba_kalk;
      }
      else if (cn.equals("intdok"))
      {
        v = data.intdok;
      }
      else if (cn.equals("potpisnik"))
      {
        v = data.potpisnik;
      }
      else if (cn.equals("publickey"))
      {
        v = data.publickey;
      }
      else if (cn.equals("datalen"))
      {
        v = String.valueOf(data.datalen);
      }
      else if (cn.equals("sema_knjizenja"))
      {
        v = data.sema_knjizenja;
      }
      else if (cn.equals("tip_troska"))
      {
        v = data.tip_troska.toString();
      }
      else if (cn.equals("iznosbp0"))
      {
        v = data.iznosbp0.toString();
      }
      else if (cn.equals("rabat0"))
      {
        v = data.rabat0.toString();
      }
      else if (cn.equals("rabat1"))
      {
        v = data.rabat1.toString();
      }
      else if (cn.equals("rabat2"))
      {
        v = data.rabat2.toString();
      }
      else if (cn.equals("rabat3"))
      {
        v = data.rabat3.toString();
      }
      else if (cn.equals("zavrsen_racun"))
      {
        v = String.valueOf(data.zavrsen_racun);
      }
      else if (cn.equals("za_osnovna_sredstva"))
      {
        v = String.valueOf(data.za_osnovna_sredstva);
      }
      else if (cn.equals("za_sitan_inventar"))
      {
        v = String.valueOf(data.za_sitan_inventar);
      }
      else if (cn.equals("uvoz"))
      {
        v = String.valueOf(data.uvoz);
      }
      else if (cn.equals("pocetno_stanje"))
      {
        v = String.valueOf(data.pocetno_stanje);
      }
      else if (cn.equals("vrsi_se_kontrola"))
      {
        v = String.valueOf(data.vrsi_se_kontrola);
      }
      else if (cn.equals("izvrsena_neka_kontrola"))
      {
        v = String.valueOf(data.izvrsena_neka_kontrola);
      }
      // Labels with no branch, such as signature, are still printed with an empty value.
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Loads the row with the given id in this schema; the id is formatted as a number into the SQL
   * text. It does not filter on aktivan or vazeci.
   */
  public void getPrijemForID(long id) throws SQLException
  {
    String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem WHERE id=%d", sema, id);
    Statement stmt = null;
    ResultSet rset = null;
    stmt = conn.createStatement();
    rset = stmt.executeQuery(sqlQuery);
    // If no row matches, data keeps its previous contents and no error is raised, so callers
    // cannot tell a miss from a hit.
    if (rset.next())
    {
      rsToData(rset);
    }

    if (rset != null)
    {
      try
      {
        rset.close();
        rset = null;
      }
      catch (Exception ex1)
      {
      }
    }
    if (stmt != null)
    {
      try
      {
        stmt.close();
        stmt = null;
      }
      catch (Exception ex1)
      {
      }
    }

  }

  /**
   * Loads the active row with this brojdok, bound as a parameter. When ozvanicen is true, it also
   * requires vazeci. Only the first matching row is used.
   */
  public void getPrijemForBrojDok(String brojdok, boolean ozvanicen) throws Exception
  {
    String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem WHERE aktivan and brojdok=?", sema);
    if(ozvanicen)
      sqlQuery += " and vazeci";
    
    PreparedStatement stmt = null;
    ResultSet rset = null;
    stmt = conn.prepareStatement(sqlQuery);
    stmt.setString(1, brojdok);
    rset = stmt.executeQuery();
    if (rset.next())
    {
      rsToData(rset);
    }
    else
    {
      // Unlike getPrijemForID, a miss throws here; the statement is then left to the driver and is
      // not closed by this method.
      throw new Exception("Nije pronadjen domaci prijem:" + brojdok);
    }
    if (rset != null)
    {
      try
      {
        rset.close();
        rset = null;
      }
      catch (Exception ex1)
      {
      }
    }
    if (stmt != null)
    {
      try
      {
        stmt.close();
        stmt = null;
      }
      catch (Exception ex1)
      {
      }
    }

  }
  
  /**
   * Picks the vazeci filter from the document number itself. A brojdok containing "Zapocet" is
   * looked up without the vazeci condition, and any other brojdok must be vazeci.
   */
  public void getPrijemForBrojDok(String brojdok) throws Exception
  {
      boolean ozvanicen = false;
      if(brojdok.contains("Zapocet") == false)
          ozvanicen = true;

      getPrijemForBrojDok(brojdok, ozvanicen);
  }

  /**
   * Recomputes the totals of the loaded row from its active, non-storno item rows. For each item
   * it works out a net amount and a discount from cena, and a second pair from proscena for the
   * linked invoice. It adds these to the bucket whose tax rate matches the item's rate. With
   * azurirajStavke true, it also rewrites each item. Finally it adds the invoice-side sums to the
   * linked invoice and stores the header totals in data without saving them.
   */
  public void azurirajIznose(NorverioTaskData td,
                             boolean azurirajStavke) throws Exception
  {
    String vazeciSel = "";
    // Same rule as getPrijemForBrojDok(String): a brojdok without "Zapocet" sums only items marked
    // vazeci.
    if(!this.data.brojdok.contains("Zapocet")) //u slucaju da je racun ozvanicen vrsimo sumaciju na ozvanicene stavke racuna
        vazeciSel = "and stavka.vazeci";
    // The item table is read from this object's schema, while the header table comes from td. The
    // join to the header brings in its za_osnovna_sredstva and za_sitan_inventar flags as os and
    // si.
    String sqlStavke = String.format("SELECT stavka.*, dpr.za_osnovna_sredstva as os, dpr.za_sitan_inventar as si FROM  %s.dpr_domaci_prijem_stavka as stavka,  %s.dpr_domaci_prijem as dpr WHERE stavka.aktivan AND stavka.brojdok = dpr.brojdok AND dpr.aktivan AND NOT storno AND stavka.brojdok=? %s", sema, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM), vazeciSel);
    ResultSet rset = null;
    try
    {
      // A query failure is logged and turned into the same "not found" message used by the lookup.
      rset = AL.executePreparedQuery(this.conn, sqlStavke, new Object[]{this.data.brojdok});
    }
    catch (SQLException ex)
    {
      AL.logException(ex);
      throw new Exception("Nije pronadjen domaci prijem:" + this.data.brojdok);
    }
    
    // Header-side sums: iznos is the total net of all items, and the numbered fields hold the net,
    // tax and discount for each rate bucket.
    NorverioDFP iznos = NorverioDFP.NULA;
    NorverioDFP porez1 = NorverioDFP.NULA;
    NorverioDFP porez2 = NorverioDFP.NULA;
    NorverioDFP porez3 = NorverioDFP.NULA;
    NorverioDFP iznosbp0 = NorverioDFP.NULA;
    NorverioDFP iznosbp1 = NorverioDFP.NULA;
    NorverioDFP iznosbp2 = NorverioDFP.NULA;
    NorverioDFP iznosbp3 = NorverioDFP.NULA;
    NorverioDFP rabat0 = NorverioDFP.NULA;
    NorverioDFP rabat1 = NorverioDFP.NULA;
    NorverioDFP rabat2 = NorverioDFP.NULA;
    NorverioDFP rabat3 = NorverioDFP.NULA;
    // Invoice-side sums built from proscena rather than cena; they go only to the linked invoice
    // and never into data.
    NorverioDFP porez1Racun = NorverioDFP.NULA;
    NorverioDFP porez2Racun = NorverioDFP.NULA;
    NorverioDFP porez3Racun = NorverioDFP.NULA;
    NorverioDFP iznosbp0Racun = NorverioDFP.NULA;
    NorverioDFP iznosbp1Racun = NorverioDFP.NULA;
    NorverioDFP iznosbp2Racun = NorverioDFP.NULA;
    NorverioDFP iznosbp3Racun = NorverioDFP.NULA;
    NorverioDFP rabat0RAC = NorverioDFP.NULA;
    NorverioDFP rabat1RAC = NorverioDFP.NULA;
    NorverioDFP rabat2RAC = NorverioDFP.NULA;
    NorverioDFP rabat3RAC = NorverioDFP.NULA;

    Dpr_domaci_prijem_stavkaTable dpst = new Dpr_domaci_prijem_stavkaTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
    Artikli_cene_firmaTable ct = new Artikli_cene_firmaTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
    Dur_domaci_ulazni_racuniTable racunTable = new Dur_domaci_ulazni_racuniTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.DUR_DOMACI_ULAZNI_RACUNI));

    // The document date is derived from brojdok and used as the day for price lookups.
    Date datDok = CommonDocs.getDateDoc(this.data.brojdok);

    try
    {
    while(rset.next())
    {
      // The same item table object is reused for every row; rsToData overwrites its fields with
      // the next row.
      dpst.rsToData(rset);

      // Fraction of the price left after discount; for example, rabproc 10 gives 1 - 0.1 = 0.9.
      NorverioDFP rabat = NorverioDFP.JEDAN.subtract(dpst.data.rabproc.divide(100));

      Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(conn, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
      psa.getStopaForSifra(dpst.data.porstopa);

      // Example: kolicina 4, cena 25, rabproc 10 and iznoszavisnitroskovi 5. The discount is
      // round(100 × 0.1, 2) = 10.00 and the net is round(100 × 0.9 + 5, 2) = 95.00. The dependent
      // costs are added to the net only, never to the discount.
      NorverioDFP iznosRabata = NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.cena).multiply(dpst.data.rabproc.divide(100)),2);
      NorverioDFP iznosStavke = NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.cena).multiply(rabat).add(dpst.data.iznoszavisnitroskovi),2);
      NorverioDFP porez = psa.data.stopa.divide(100);
      
      // Invoice-side figures use proscena and leave out iznoszavisnitroskovi; with proscena 20 in
      // the example above, the net is round(80 × 0.9, 2) = 72.00 and the discount is 8.00.
      NorverioDFP iznosRabataRAC = NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.proscena).multiply(dpst.data.rabproc.divide(100)),2);
      NorverioDFP iznosStavkeRacun = NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.proscena).multiply(rabat),2);

      MagacinTable mt = new MagacinTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
      try
      {
        // The warehouse code is taken from the item's brojdok. If the lookup fails it is only
        // logged, and mt.data keeps its defaults for the check below.
        mt.getMagacinForSifra(CommonDocs.getMagacinDoc(dpst.data.brojdok));
      }
      catch (Exception e)
      {
          AL.logException(e, "Dpr_domaci_prijemTable.azurirajIznose", 0);
      }
      // For an opening balance outside a MALOPRODAJA warehouse, the item carries no tax and its
      // porstopa becomes "0". The bucket is still chosen from the rate found in psa, so the net
      // still lands in that rate's bucket with zero tax.
      if (this.data.pocetno_stanje && !mt.data.tipmag.equals(MagacinTable.TipMagEnum.MALOPRODAJA))
      {
        porez = NorverioDFP.NULA;
        dpst.data.porstopa = "0";
      }

      iznos = iznos.add(iznosStavke);
      // Tax is rounded per item before summing; for example, a stopa of 10 gives porez 0.10, so a
      // net of 95.00 adds 9.50. Rates matching none of the three AL constants fall to the
      // zero-rate bucket with no tax.
      if (psa.data.stopa.equalDFP(AL.STOPA_POREZA_18))
      {
        porez3 = porez3.add(NorverioDFP.round(iznosStavke.multiply(porez), 2));
        iznosbp3 = iznosbp3.add(iznosStavke);
        rabat3 =  rabat3.add(iznosRabata);
        porez3Racun = porez3Racun.add(NorverioDFP.round(iznosStavkeRacun.multiply(porez), 2));
        iznosbp3Racun = iznosbp3Racun.add(iznosStavkeRacun);
        rabat3RAC =  rabat3RAC.add(iznosRabataRAC);
      }
      else if (psa.data.stopa.equalDFP(AL.STOPA_POREZA_8))
      {
        porez2 = porez2.add(NorverioDFP.round(iznosStavke.multiply(porez), 2));
        iznosbp2 = iznosbp2.add(iznosStavke);
        rabat2 =  rabat2.add(iznosRabata);
        porez2Racun = porez2Racun.add(NorverioDFP.round(iznosStavkeRacun.multiply(porez), 2));
        iznosbp2Racun = iznosbp2Racun.add(iznosStavkeRacun);
        rabat2RAC =  rabat2RAC.add(iznosRabataRAC);
      }
      else if (psa.data.stopa.equalDFP(AL.STOPA_POREZA_5))
      {
        porez1 = porez1.add(NorverioDFP.round(iznosStavke.multiply(porez), 2));
        iznosbp1 = iznosbp1.add(iznosStavke);
        rabat1 =  rabat1.add(iznosRabata);
        porez1Racun = porez1Racun.add(NorverioDFP.round(iznosStavkeRacun.multiply(porez), 2));
        iznosbp1Racun = iznosbp1Racun.add(iznosStavkeRacun);
        rabat1RAC =  rabat1RAC.add(iznosRabataRAC);
      }
      else
      {
        iznosbp0 = iznosbp0.add(iznosStavke);
        rabat0 =  rabat0.add(iznosRabata);
        iznosbp0Racun = iznosbp0Racun.add(iznosStavkeRacun);
        rabat0RAC =  rabat0RAC.add(iznosRabataRAC);
      }

      if(azurirajStavke)
      {
        //kao prod cenu biramo cene u zavisnosti od datuma, ukoliko je u pitanju obicni promet
        if(!rset.getBoolean("os") && !rset.getBoolean("si"))
        {
          // Prices are refreshed from Artikli_cene_firmaTable only for ordinary items, not when
          // the header is flagged os or si. If no price is found for the date, the item keeps its
          // old prices.
          try
          {
            ct.getCenaNaDan(dpst.data.artikal, datDok);
            dpst.data.prodcena = ct.data.prodcena;
            dpst.data.prodcena1 = ct.data.prodcena1;
            dpst.data.prodcena2 = ct.data.prodcena2;
            dpst.data.prodcena3 = ct.data.prodcena3;
            dpst.data.plancena = ct.data.plancena;
          }
          catch (Exception ex)
          {
          }
        }
        dpst.data.iznos = iznosStavke;
        // cena is reset to the discounted net per unit, so 95.00 for 4 units gives 23.75.
        // iznosrabat is then computed from this new cena; a kolicina of zero reaches the division
        // unchecked.
        dpst.data.cena = dpst.data.iznos.divide(dpst.data.kolicina);
        dpst.data.iznosrabat = NorverioDFP.round(dpst.data.kolicina.multiply(dpst.data.cena).multiply(dpst.data.rabproc.divide(100)), 2);
        if(this.data.pocetno_stanje)
          dpst.data.iznospdv = NorverioDFP.NULA;
        else
          dpst.data.iznospdv = NorverioDFP.round(iznosStavke.multiply(porez), 2);
        // Writes the rewritten item back through that table's own insertData, once per item row.
        dpst.insertData();
      }
    }
    }
    finally
    {
      closeResultSet(rset);
    }

    //ako je prijem vezan za racun, azuriramo iznose racuna
    if (!this.data.racundob.isEmpty())
    {
      // The invoice number stored in racundob selects the invoice; its type supplies
      // sema_knjizenja, which is copied onto this row even when the invoice is not updated.
      racunTable.getRacunForBroj(this.data.racundob);

      Tip_ulaznog_racunaTable tipRacunaTable = new Tip_ulaznog_racunaTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.TIP_ULAZNOG_RACUNA));
      tipRacunaTable.getTipUlaznogRacunaForSifra(racunTable.data.tip);
      this.data.sema_knjizenja = tipRacunaTable.data.sema_knjizenja;

      // Invoices flagged uvoz are left unchanged, apart from the sema_knjizenja copy above.
      if(!racunTable.data.uvoz)
      {
        // The invoice values are added to what it already holds, not replaced, so running this
        // twice for the same receipt counts its items twice. bvrednost is net plus discount; for
        // example, 72.00 + 8.00 adds 80.00.
        racunTable.data.bvrednost0 = racunTable.data.bvrednost0.add(iznosbp0Racun).add(rabat0RAC);
        racunTable.data.bvrednost5 = racunTable.data.bvrednost5.add(iznosbp1Racun).add(rabat1RAC);
        racunTable.data.bvrednost8 = racunTable.data.bvrednost8.add(iznosbp2Racun).add(rabat2RAC);
        racunTable.data.bvrednost18 = racunTable.data.bvrednost18.add(iznosbp3Racun).add(rabat3RAC);

        racunTable.data.porez5 = racunTable.data.porez5.add(porez1Racun);
        racunTable.data.porez8 = racunTable.data.porez8.add(porez2Racun);
        racunTable.data.porez18 = racunTable.data.porez18.add(porez3Racun);

        racunTable.data.rvrednost0 = racunTable.data.rvrednost0.add(rabat0RAC);
        racunTable.data.rvrednost5 = racunTable.data.rvrednost5.add(rabat1RAC);
        racunTable.data.rvrednost8 = racunTable.data.rvrednost8.add(rabat2RAC);
        racunTable.data.rvrednost18 = racunTable.data.rvrednost18.add(rabat3RAC);
        // The total discount is rebuilt from the four bucket values after they are updated, so it
        // always equals their sum.
        racunTable.data.rvrednost = racunTable.data.rvrednost0.add(racunTable.data.rvrednost5).add(racunTable.data.rvrednost8).add(racunTable.data.rvrednost18);

        racunTable.data.neto0 = racunTable.data.neto0.add(iznosbp0Racun);
        racunTable.data.neto5 = racunTable.data.neto5.add(iznosbp1Racun);
        racunTable.data.neto8 = racunTable.data.neto8.add(iznosbp2Racun);
        racunTable.data.neto18 = racunTable.data.neto18.add(iznosbp3Racun);

        racunTable.insertData();
      }
    }
    // The header total is the net plus the three taxes; for example, 95.00 net and 9.50 tax give
    // iznos 104.50 and iznosbp 95.00.
    this.data.iznos = iznos.add(porez1).add(porez2).add(porez3);
    this.data.iznosbp = iznos;
    this.data.porez1 = porez1;
    this.data.porez2 = porez2;
    this.data.porez3 = porez3;
    this.data.iznosbp0 = iznosbp0;
    this.data.iznosbp1 = iznosbp1;
    this.data.iznosbp2 = iznosbp2;
    this.data.iznosbp3 = iznosbp3;
    this.data.rabat0 = rabat0;
    this.data.rabat1 = rabat1;
    this.data.rabat2 = rabat2;
    this.data.rabat3 = rabat3;
  }

  /**
   * Fills id_dobavljac and id_oj by looking up the partner and the organisational unit by the
   * codes held in dobavljac and oj.
   */
  @Override
  public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception
  {
    PartneriTable pt = new PartneriTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
    pt.getPartnerForSifra(this.data.dobavljac);
    this.data.id_dobavljac = pt.data.id;

    Organizacija_firmeTable oft = new Organizacija_firmeTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME));
    oft.getOrgForSifra(this.data.oj);
    this.data.id_oj = oft.data.id;
  }

  @Override
  public void setUsername(String username)
  {
    this.data.username = username;
  }

  /**
   * This table supplies no data for the magacin/artikal update and always returns null.
   */
  @Override
  public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception
  {
    return null;
  }

  /**
   * -1 together with the flags below describes the sifra format to the NorverioTable caller: no
   * fixed length, alphanumeric.
   */
  @Override
  public int getSifraLength()
  {
    return -1;
  }

  @Override
  public boolean isNumeric()
  {
    return false;
  }

  @Override
  public boolean isAlpha()
  {
    return false;
  }

  @Override
  public boolean isAlphaNumeric()
  {
    return true;
  }
  
  /**
   * Returns true if at least one active item of brojDok has oblast povracaj or povracajOdKupca and
   * its vazeci equals the argument. Query errors are logged and reported as false, the same as no
   * match.
   */
  public boolean isPovracaj(String brojDok, boolean vazeci)
  {
    String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND (oblast=? or oblast=?) AND aktivan AND vazeci=?", sema);
    Statement stmt = null;
    ResultSet rset = null;
    boolean isloaded = false;
    try
    {
      // The oblast values are taken from the enum so the query compares against the exact stored
      // strings.
      rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[]{brojDok, OBLAST.POVRACAJ_DPR.getValue(), OBLAST.POVRACAJ_OD_KUPCA_DPR.getValue(), Boolean.valueOf(vazeci)});

      if(rset.next())
        isloaded = true;
    }
    catch (Exception ex)
    {
      AL.logException(ex);
    }
    finally
    {
      if(rset != null)
      {
        try
        {
          rset.close();
          rset = null;
        }
        catch (Exception ex1)
        {
        }
      }
      if(stmt != null)
      {
        try
        {
          stmt.close();
          stmt = null;
        }
        catch (Exception ex1)
        {
        }
      }
    }
    return isloaded;
  }
  
  /**
   * Same check as isPovracaj, but only for items whose oblast is povracajOdKupca.
   */
  public boolean isPovracajOdKupca(String brojDok, boolean vazeci)
  {
    String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND oblast=? AND aktivan AND vazeci=?", sema);
    Statement stmt = null;
    ResultSet rset = null;
    boolean isloaded = false;
    try
    {
      rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[]{brojDok, OBLAST.POVRACAJ_OD_KUPCA_DPR.getValue(), Boolean.valueOf(vazeci)});

      if(rset.next())
        isloaded = true;
    }
    catch (Exception ex)
    {
      AL.logException(ex);
    }
    finally
    {
      if(rset != null)
      {
        try
        {
          rset.close();
          rset = null;
        }
        catch (Exception ex1)
        {
        }
      }
      if(stmt != null)
      {
        try
        {
          stmt.close();
          stmt = null;
        }
        catch (Exception ex1)
        {
        }
      }
    }
    return isloaded;
  }
  
  /**
   * Sums IZNOS and IZNOSZAVISNITROSKOVI over the active, vazeci kalkulacija items of this brojdok,
   * and returns the absolute value of the requested amount. IZNOS returns the sum of both columns,
   * IZNOS_ZAVISNI the second, VREDNOST the first, and any other kind zero. For example, sums of
   * -120 and -30 give 150, 30 and 120.
   */
  public NorverioDFP getVrednostKoloneDorada(NorverioTaskData td, NorverioKnjizenjaEnum.VrstaVrednostiEnum vrednost) throws Exception
  {
    NorverioDFP doradaIznos;
    NorverioDFP doradaVrednost;
    NorverioDFP doradaUsluga;
    
    doradaIznos = NorverioDFP.NULA;
    doradaVrednost = NorverioDFP.NULA;
    doradaUsluga = NorverioDFP.NULA;
    String query = String.format("SELECT SUM(IZNOS) AS VREDNOST, SUM(IZNOSZAVISNITROSKOVI) AS IZNOS_ZAVISNI " + 
                "FROM %s.%s " + 
                "WHERE AKTIVAN AND VAZECI AND BROJDOK = ? ",
                td.getSchema(NorverioTabele.SCHEMA.DPR_KALKULACIJA_STAVKA), NorverioTabele.SCHEMA.DPR_KALKULACIJA_STAVKA.getValue());


    // Runs on the connection from td, not on this object's conn.
    ResultSet resSet = AL.executePreparedQuery(td.getConn(), query, new Object[]{this.data.brojdok});

    try
    {
    if(resSet.next())
    {
      doradaVrednost = new NorverioDFP(resSet.getBigDecimal("VREDNOST"));
      doradaUsluga = new NorverioDFP(resSet.getBigDecimal("IZNOS_ZAVISNI"));
      // SUM over no rows yields SQL NULL, which is passed straight to NorverioDFP.
      doradaIznos = doradaVrednost.add(doradaUsluga);
    }
    }
    finally
    {
      closeResultSet(resSet);
    }

    if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.IZNOS))
    {
      return doradaIznos.abs();
    }
    else if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.IZNOS_ZAVISNI))
    {
      return doradaUsluga.abs();
    }
    else if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.VREDNOST))
    {
      return doradaVrednost.abs();
    }
    else
    {
      return NorverioDFP.NULA;
    }
  }

  /**
   * Closes the result set and then the statement that made it, because the callers here keep only
   * the result set returned by AL.executePreparedQuery. Null is ignored and any close error is
   * swallowed.
   */
  private static void closeResultSet(ResultSet rset)
  {
    if (rset == null)
      return;
    try
    {
      // The statement is fetched before closing, because a closed result set may no longer give it
      // back.
      Statement st = rset.getStatement();
      rset.close();
      if (st != null)
        st.close();
    }
    catch (Exception ex)
    {
    }
  }

}
