/*
 * Holds one record of the nd0_narudzbenice_domacih_kupaca table in the inner data object. rsToData
 * fills it from a ResultSet by column label, insertData sends it to a stored function that returns
 * the new id, and toString renders it as name=value text. The three lookup methods run a
 * parameterized select in the schema given to the constructor, load the first matching row through
 * rsToData, and throw SQLException with state "notfnd" when nothing matches.
 * pripremaNarudzbeniceZaPDA needs data.brojdok to be loaded first; it copies that record's active
 * lines into ps_stavka and then writes one ps_nalog header carrying the summed gross weight.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * conn and rs are transient, so serialization keeps only data, sema, the column cache and
 * dataClass; a deserialized instance has a null connection until a new one is built.
 */
public class Nd0_narudzbenice_domacih_kupacaTable implements NorverioTable,Serializable{

  /**
   * The single record every method reads or writes; each lookup or rsToData call overwrites it in
   * place, so earlier values are lost.
   */
  public NarudzbenicaData data;
  
  /**
   * Supplied by the constructor and used by every query and insert here; this class never closes
   * it.
   */
  private transient Connection conn;
  /**
   * The ResultSet whose metadata filled colName and colType; rsToData compares it by identity to
   * decide whether the cache is still valid.
   */
  private transient ResultSet rs=null;
  /**
   * Schema name formatted into the lookup selects and passed as the first input of the insert
   * function; pripremaNarudzbeniceZaPDA takes its schemas from the task data instead.
   */
  private String sema;
  /**
   * Column labels in result order from the last metadata read; null until rsToData first succeeds,
   * and toString returns an empty string while it is null.
   */
  public String[] colName = null;
  /**
   * JDBC type codes parallel to colName; filled with the labels but not read anywhere in the shown
   * code.
   */
  public int[] colType = null;
  
  /**
   * Read once when the class loads; it is the default username for every record unless the
   * constructor or setUsername replaces it.
   */
  public static final String USER_NAME = System.getProperty("user.name");
    
  /**
   * Set to NarudzbenicaData.class in the constructor and not read by the shown methods.
   */
  Class dataClass;

  /**
   * Data part of narudzbenica record
   */
  public class NarudzbenicaData implements Serializable {
   
    /**
     * Defaults are empty strings, zeros, true flags, 1900-01-01 dates and epoch timestamps, so a
     * fresh record has no null fields; rsToData can still store null, because JDBC getString,
     * getDate and getTimestamp return null for SQL NULL. id itself is not sent by insertData,
     * whose return value carries the generated key.
     */
    public long id = 0;
    public String brojdok = "";
    public Date datdok = Date.valueOf("1900-01-01");
    public String oblast = "";
    public String kategorija = "";
    public String brojnal = "";
    public boolean duguje = true;
    public String grupamsg = "";
    public String veza = "";
    public String intdok = "";
    public String potpisnik = "";
    public String publickey = "";
    public int datalen = 0;
    /**
     * Starts as an empty array rather than null, so insertData binds zero bytes for a record that
     * was never loaded.
     */
    public byte[] signature = new byte[0];
    public String kupac = "";
    public long id_kupca = 0;
    public String formirao_referent = "";
    public Timestamp ts_formiranja = new Timestamp(0);
    public String realizovao_referent = "";
    public Timestamp ts_realizovanja = new Timestamp(0);
    public String ugovor = "";
    public long id_ugovor = 0;
    public Date datotpreme = Date.valueOf("1900-01-01");
    public String objekat = "";
    public long id_objekat = 0;
    public String tip_rabata = "";
    public String putnik = "";
    public long id_putnik = 0;
    public String region = "";
    public int rokplacanja = 0;
    public String status_narudzbenice = "";
    public boolean knjiznopismo = true;
    public String tip_otpremnice = "";
    public String tip_fakture = "";
    public boolean artikli_kupca = true;
    public String faktura = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM user name; the constructor replaces it with the current group's user name
     * when one can be read, and insertData sends it as input 42.
     */
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String broj_narudzbenice_kupca = "";
    public Date datum_narudzbenice_kupca = Date.valueOf("1900-01-01");
    public String broj_nzo = "";
    public String broj_ponude = "";
    public String napomena = "";
    public long id_napomena = 0;
    public String redosled_stavki = "";
    public String grupa = "";
    public String otpremnica = "";
    public String napomena_na_otpremnici = "";
    public long id_napomene_na_otpremnici = 0;
    public int dpo = 0;
    public boolean stavka_sa_cenom = true;
    public boolean u_isti_racun = true;
    public String edi_godina = "";
    public String edi_razmena_id = "";
    public String edi_kupac = "";
    public String edi_broj_naru_kupac = "";
    public short edi_status = 0;
    public short redni_broj_razmene = 0;
    
  }

  /**
   * Each constant carries the display text stored in status_narudzbenice; getValue gives that text
   * and getEnum maps it back.
   */
  public enum Status_narudzbeniceEnum {
    STATUS_FORMIRANJE("U postupku formiranja"),
    STATUS_POSLATO("Poslato na isporuku"),
    STATUS_ISPORUCENO("Isporučeno"),
    STATUS_IZDAT_RACUN("Izdat račun");

    private final String val;

    private Status_narudzbeniceEnum(String val) {
       this.val = val;
    }
    
    public String getValue(){return val;}
    
    /**
     * Matches exact, case-sensitive text, so "Poslato na isporuku" returns STATUS_POSLATO while
     * "poslato na isporuku", any unknown text and null all return null, which callers must handle.
     */
    public static Status_narudzbeniceEnum getEnum(String ime) {
      if(ime == null) return null;
      if(ime.equals("U postupku formiranja"))
        return STATUS_FORMIRANJE;
      if(ime.equals("Poslato na isporuku"))
        return STATUS_POSLATO;
      if(ime.equals("Isporučeno"))
        return STATUS_ISPORUCENO;
      if(ime.equals("Izdat račun"))
        return STATUS_IZDAT_RACUN;
      return null;
    }
  }; 
  
  /**
   * Builds an empty record bound to the given connection and schema; no database work happens
   * until a lookup, rsToData or insertData is called.
   */
  public Nd0_narudzbenice_domacih_kupacaTable(Connection conn, String sema) {
    data=new NarudzbenicaData();
    this.conn=conn;
    this.sema = sema;
    dataClass = NarudzbenicaData.class;
    try
    {
     // A missing field, a failed cast or a null result that makes getImeKorisnika throw all end in
     // the catch below, leaving username unchanged.
     NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
     data.username = agi.getImeKorisnika();
	}
    catch (Throwable t){ // keep the system user name when no current group is available
    }
  }
  
  
  
  /**
   * Copies the row the cursor is currently on, so the caller must have called next() first; fields
   * whose column is absent from the result keep their previous values, and labels not matched
   * below are ignored.
   */
  public void rsToData(ResultSet rs) throws SQLException {
    int cols;
    // The cache is rebuilt only for the first call or a different ResultSet, so a caller that
    // walks many rows of one ResultSet reads the metadata once.
    if(colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for(int i = 1; i <= cols; i++) {
          // Matching uses column labels, so an alias in the select list decides which field
          // receives a column; JDBC indexes are 1-based while the arrays are 0-based.
          colName[i -1] = rsmd.getColumnLabel(i);
          colType[i -1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      } catch(SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      // The loop walks every cached column and assigns through the else-if chain; if two columns
      // carry the same label, the later one wins because both assign the same field.
      cols = colName.length;
      for(int i = 1; i <= cols; i++) {
        String cn = colName[i-1];
        // Labels are compared exactly and case-sensitively; for primitive fields an SQL NULL
        // becomes 0 or false, because that is what the JDBC getters return.
        if(cn.equals("id"))
          data.id = rs.getLong(i);
	else
	if(cn.equals("brojdok"))
          data.brojdok = rs.getString(i);
	else
        if(cn.equals("datdok"))
          data.datdok = rs.getDate(i);
	else
        if(cn.equals("oblast"))
          data.oblast = rs.getString(i);
	else
        if(cn.equals("kategorija"))
          data.kategorija = rs.getString(i);
	else
        if(cn.equals("brojnal"))
          data.brojnal = rs.getString(i);
	else
        if(cn.equals("duguje"))
          data.duguje = rs.getBoolean(i);
	else
        if(cn.equals("grupamsg"))
          data.grupamsg = rs.getString(i);
	else
        if(cn.equals("veza"))
          data.veza = rs.getString(i);
	else
        if(cn.equals("intdok"))
          data.intdok = rs.getString(i);
	else
        if(cn.equals("potpisnik"))
          data.potpisnik = rs.getString(i);
	else
        if(cn.equals("publickey"))
          data.publickey = rs.getString(i);
	else
        if(cn.equals("datalen"))
          data.datalen = rs.getInt(i);
	else
        if(cn.equals("signature"))
          data.signature = rs.getBytes(i);
	else
        if(cn.equals("kupac"))
          data.kupac = rs.getString(i);
	else
        if(cn.equals("id_kupca"))
          data.id_kupca = rs.getLong(i);
	else
        if(cn.equals("formirao_referent"))
          data.formirao_referent = rs.getString(i);
	else
        if(cn.equals("ts_formiranja"))
          data.ts_formiranja = rs.getTimestamp(i);
	else
        if(cn.equals("realizovao_referent"))
          data.realizovao_referent = rs.getString(i);
	else
        if(cn.equals("ts_realizovanja"))
          data.ts_realizovanja = rs.getTimestamp(i);
	else
        if(cn.equals("ugovor"))
          data.ugovor = rs.getString(i);
	else
        if(cn.equals("id_ugovor"))
          data.id_ugovor = rs.getLong(i);
	else
        if(cn.equals("datotpreme"))
          data.datotpreme = rs.getDate(i);
	else
        if(cn.equals("objekat"))
          data.objekat = rs.getString(i);
	else
        if(cn.equals("id_objekat"))
          data.id_objekat = rs.getLong(i);
	else
        if(cn.equals("tip_rabata"))
          data.tip_rabata = rs.getString(i);
	else
        if(cn.equals("putnik"))
          data.putnik = rs.getString(i);
	else
        if(cn.equals("id_putnik"))
          data.id_putnik = rs.getLong(i);
	else
        if(cn.equals("region"))
          data.region = rs.getString(i);
	else
        if(cn.equals("rokplacanja"))
          data.rokplacanja = rs.getInt(i);
	else
        if(cn.equals("status_narudzbenice"))
          data.status_narudzbenice = rs.getString(i);
	else
	if(cn.equals("knjiznopismo"))
          data.knjiznopismo = rs.getBoolean(i);
	else
        if(cn.equals("tip_otpremnice"))
          data.tip_otpremnice = rs.getString(i);
	else
        if(cn.equals("tip_fakture"))
          data.tip_fakture = rs.getString(i);
	else
	if(cn.equals("artikli_kupca"))
          data.artikli_kupca = rs.getBoolean(i);
	else
        if(cn.equals("faktura"))
          data.faktura = rs.getString(i);
	else
	if(cn.equals("vazeci"))
          data.vazeci = rs.getBoolean(i);
	else
        if(cn.equals("slike"))
          data.slike = rs.getString(i);
	else
        if(cn.equals("zvuk"))
          data.zvuk = rs.getString(i);
	else
        if(cn.equals("video"))
          data.video = rs.getString(i);
	else
        if(cn.equals("username"))
          data.username = rs.getString(i);
	else
        if(cn.equals("ts"))
          data.ts = rs.getTimestamp(i);
	else
        if(cn.equals("host"))
          data.host = rs.getString(i);
	else
        if(cn.equals("aktivan"))
          data.aktivan = rs.getBoolean(i);
	else
        if(cn.equals("broj_narudzbenice_kupca"))
          data.broj_narudzbenice_kupca = rs.getString(i);
	else
        if(cn.equals("datum_narudzbenice_kupca"))
          data.datum_narudzbenice_kupca = rs.getDate(i);
	else
        if(cn.equals("broj_nzo"))
          data.broj_nzo = rs.getString(i);
	else
        if(cn.equals("broj_ponude"))
          data.broj_ponude = rs.getString(i);
	else
        if(cn.equals("napomena"))
          data.napomena = rs.getString(i);
	else
        if(cn.equals("id_napomena"))
          data.id_napomena = rs.getLong(i);
	else
        if(cn.equals("redosled_stavki"))
          data.redosled_stavki = rs.getString(i);
	else
        if(cn.equals("grupa"))
          data.grupa = rs.getString(i);
	else
        if(cn.equals("otpremnica"))
          data.otpremnica = rs.getString(i);
	else
        if(cn.equals("napomena_na_otpremnici"))
          data.napomena_na_otpremnici = rs.getString(i);
	else
        if(cn.equals("id_napomene_na_otpremnici"))
          data.id_napomene_na_otpremnici = rs.getLong(i);
	else
        if(cn.equals("dpo"))
          data.dpo = rs.getInt(i);
	else
        if(cn.equals("stavka_sa_cenom"))
          data.stavka_sa_cenom = rs.getBoolean(i);
	else
        if(cn.equals("u_isti_racun"))
          data.u_isti_racun = rs.getBoolean(i);
	else
        if(cn.equals("edi_godina"))
          data.edi_godina = rs.getString(i);
	else
        if(cn.equals("edi_razmena_id"))
          data.edi_razmena_id = rs.getString(i);
	else
        if(cn.equals("edi_kupac"))
          data.edi_kupac = rs.getString(i);
	else
        if(cn.equals("edi_broj_naru_kupac"))
          data.edi_broj_naru_kupac = rs.getString(i);
	else
        if(cn.equals("edi_status"))
          data.edi_status = rs.getShort(i);
	else
        if(cn.equals("redni_broj_razmene"))
          data.redni_broj_razmene = rs.getShort(i);
      }
    } catch(SQLException ex) {
      // Rethrown unchanged, so a failed read can leave data partly overwritten by the columns
      // already copied.
      throw ex;
    }

  }
  
  /**
   * Calls the stored function nd0_narudzbenice_domacih_kupaca_insert in the norverio schema with
   * 64 inputs and returns the BIGINT it yields, which the caller takes as the new row's id;
   * data.id itself is not updated.
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
    
      // The placeholder count is one return slot plus 64 inputs; adding a column means adding a
      // placeholder and shifting every later setter index.
      insProc = conn.prepareCall("{? = call norverio.nd0_narudzbenice_domacih_kupaca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // The return slot has to be registered before execute so getLong(1) can read it
            // afterwards.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            // The target schema goes in as the first input, so every record field starts at index
            // 3.
            insProc.setString(2,sema);
            // Setter order must match the function's parameter list position by position; the JDBC
            // driver does not check names, so a shifted index silently stores values in the wrong
            // columns.
            insProc.setString(3,data.brojdok);
            insProc.setDate(4,data.datdok);
            insProc.setString(5,data.oblast);
            insProc.setString(6,data.kategorija);
            insProc.setString(7,data.brojnal);
            insProc.setBoolean(8,data.duguje);
            insProc.setString(9,data.grupamsg);
            insProc.setString(10,data.veza);
            insProc.setString(11,data.intdok);
            insProc.setString(12,data.potpisnik);
            insProc.setString(13,data.publickey);
            insProc.setInt(14,data.datalen);
            insProc.setBytes(15,data.signature);
            insProc.setString(16,data.kupac);
            insProc.setLong(17,data.id_kupca);
            insProc.setString(18,data.formirao_referent);
            insProc.setTimestamp(19,data.ts_formiranja);
            insProc.setString(20,data.realizovao_referent);
            insProc.setTimestamp(21,data.ts_realizovanja);
            insProc.setString(22,data.ugovor);
            insProc.setLong(23,data.id_ugovor);
            insProc.setDate(24,data.datotpreme);
            insProc.setString(25,data.objekat);
            insProc.setLong(26,data.id_objekat);
            insProc.setString(27,data.tip_rabata);
            insProc.setString(28,data.putnik);
            insProc.setLong(29,data.id_putnik);
            insProc.setString(30,data.region);
            insProc.setInt(31,data.rokplacanja);
            insProc.setString(32,data.status_narudzbenice);
            insProc.setBoolean(33,data.knjiznopismo);
            insProc.setString(34,data.tip_otpremnice);
            insProc.setString(35,data.tip_fakture);
            insProc.setBoolean(36,data.artikli_kupca);
            insProc.setString(37,data.faktura);
            insProc.setBoolean(38,data.vazeci);
            insProc.setString(39,data.slike);
            insProc.setString(40,data.zvuk);
            insProc.setString(41,data.video);
            insProc.setString(42,data.username);
            insProc.setLong(43, 0);
            insProc.setString(44,data.host);
            insProc.setBoolean(45,data.aktivan);
            insProc.setString(46,data.broj_narudzbenice_kupca);
            insProc.setDate(47,data.datum_narudzbenice_kupca);
            insProc.setString(48,data.broj_nzo);
            insProc.setString(49,data.broj_ponude);
            insProc.setString(50,data.napomena);
            insProc.setLong(51,data.id_napomena);
            insProc.setString(52,data.redosled_stavki);
            insProc.setString(53,data.grupa);
            insProc.setString(54,data.otpremnica);
            insProc.setString(55,data.napomena_na_otpremnici);
            insProc.setLong(56,data.id_napomene_na_otpremnici);
            insProc.setInt(57,data.dpo);
            insProc.setBoolean(58,data.stavka_sa_cenom);
            insProc.setBoolean(59,data.u_isti_racun);
            insProc.setString(60,data.edi_godina);
            insProc.setString(61,data.edi_razmena_id);
            insProc.setString(62,data.edi_kupac);
            insProc.setString(63,data.edi_broj_naru_kupac);
            insProc.setShort(64,data.edi_status);
            insProc.setShort(65,data.redni_broj_razmene);
            // A failure here skips the id read and goes straight to the finally block, which
            // closes the statement.
            insProc.execute();
            id = insProc.getLong(1);
    } catch(SQLException ex) {
      throw ex;
    } finally {
      // The statement is closed whether the call succeeded or not; any SQLException still reaches
      // the caller.
      if(insProc != null) insProc.close();
      insProc = null;
    }
    return id;
  }

    /**
     * Walks the cached labels and appends "label=value " for each, then a newline; for labels id
     * and brojdok with data.id 5 and brojdok "A1" the result is "id=5 brojdok=A1 \n". Values come
     * from data as it is now, not from the row as read.
     */
    public String toString() {

        if (colName == null) return "";

        StringBuffer sb = new StringBuffer();
        for(int i=0; i<colName.length; i++) {
          String cn = colName[i];
          String v = "";
          // An unrecognised label leaves v empty, so it still appears in the output as "label= ".
          if(cn.equals("id")) 
            v = String.valueOf(data.id);
          else
          if(cn.equals("brojdok")) 
            v = data.brojdok;
          else
          if(cn.equals("datdok")) 
            v = data.datdok.toString();
          else
          if(cn.equals("oblast")) 
            v = data.oblast;
          else
          if(cn.equals("kategorija")) 
            v = data.kategorija;
          else
          if(cn.equals("brojnal")) 
            v = data.brojnal;
          else
          if(cn.equals("duguje")) 
            v = String.valueOf(data.duguje);
          else
          if(cn.equals("grupamsg")) 
            v = data.grupamsg;
          else
          if(cn.equals("veza")) 
            v = data.veza;
          else
          if(cn.equals("intdok")) 
            v = data.intdok;
          else
          if(cn.equals("potpisnik")) 
            v = data.potpisnik;
          else
          if(cn.equals("publickey")) 
            v = data.publickey;
          else
          if(cn.equals("datalen")) 
            v = String.valueOf(data.datalen);
          else
          if(cn.equals("signature")) 
            v = data.signature.toString();
          else
          if(cn.equals("kupac")) 
            v = data.kupac;
          else
          if(cn.equals("id_kupca")) 
            v = String.valueOf(data.id_kupca);
          else
          if(cn.equals("formirao_referent")) 
            v = data.formirao_referent;
          else
          if(cn.equals("ts_formiranja")) 
            v = data.ts_formiranja.toString();
          else
          if(cn.equals("realizovao_referent")) 
            v = data.realizovao_referent;
          else
          if(cn.equals("ts_realizovanja")) 
            v = data.ts_realizovanja.toString();
          else
          if(cn.equals("ugovor")) 
            v = data.ugovor;
          else
          if(cn.equals("id_ugovor")) 
            v = String.valueOf(data.id_ugovor);
          else
          if(cn.equals("datotpreme")) 
            v = data.datotpreme.toString();
          else
          if(cn.equals("objekat")) 
            v = data.objekat;
          else
          if(cn.equals("id_objekat")) 
            v = String.valueOf(data.id_objekat);
          else
          if(cn.equals("tip_rabata")) 
            v = data.tip_rabata;
          else
          if(cn.equals("putnik")) 
            v = data.putnik;
          else
          if(cn.equals("id_putnik")) 
            v = String.valueOf(data.id_putnik);
          else
          if(cn.equals("region")) 
            v = data.region;
          else
          if(cn.equals("rokplacanja")) 
            v = String.valueOf(data.rokplacanja);
          else
          if(cn.equals("status_narudzbenice")) 
            v = data.status_narudzbenice;
          else
          if(cn.equals("knjiznopismo")) 
            v = String.valueOf(data.knjiznopismo);
          else
          if(cn.equals("tip_otpremnice")) 
            v = data.tip_otpremnice;
          else
          if(cn.equals("tip_fakture")) 
            v = data.tip_fakture;
          else
          if(cn.equals("artikli_kupca")) 
            v = String.valueOf(data.artikli_kupca);
          else
          if(cn.equals("faktura")) 
            v = data.faktura;
          else
          if(cn.equals("vazeci")) 
            v = String.valueOf(data.vazeci);
          else
          if(cn.equals("slike")) 
            v = data.slike;
          else
          if(cn.equals("zvuk")) 
            v = data.zvuk;
          else
          if(cn.equals("video")) 
            v = data.video;
          else
          if(cn.equals("username")) 
            v = data.username;
          else
          if(cn.equals("ts")) 
            v = data.ts.toString();
          else
          if(cn.equals("host")) 
            v = data.host;
          else
          if(cn.equals("aktivan")) 
            v = String.valueOf(data.aktivan);
          else
          if(cn.equals("broj_narudzbenice_kupca")) 
            v = data.broj_narudzbenice_kupca;
          else
          if(cn.equals("datum_narudzbenice_kupca")) 
            v = data.datum_narudzbenice_kupca.toString();
          else
          if(cn.equals("broj_nzo")) 
            v = data.broj_nzo;
          else
          if(cn.equals("broj_ponude")) 
            v = data.broj_ponude;
          else
          if(cn.equals("napomena")) 
            v = data.napomena;
          else
          if(cn.equals("id_napomena")) 
            v = String.valueOf(data.id_napomena);
          else
          if(cn.equals("redosled_stavki")) 
            v = data.redosled_stavki;
          else
          if(cn.equals("grupa")) 
            v = data.grupa;
          else
          if(cn.equals("otpremnica")) 
            v = data.otpremnica;
          else
          if(cn.equals("napomena_na_otpremnici")) 
            v = data.napomena_na_otpremnici;
          else
          if(cn.equals("id_napomene_na_otpremnici")) 
            v = String.valueOf(data.id_napomene_na_otpremnici);
          else
          if(cn.equals("dpo")) 
            v = String.valueOf(data.dpo);
          else
          if(cn.equals("stavka_sa_cenom")) 
            v = String.valueOf(data.stavka_sa_cenom);
          else
          if(cn.equals("u_isti_racun")) 
            v = String.valueOf(data.u_isti_racun);
          else
          if(cn.equals("edi_godina")) 
            v = data.edi_godina;
          else
          if(cn.equals("edi_razmena_id")) 
            v = data.edi_razmena_id;
          else
          if(cn.equals("edi_kupac")) 
            v = data.edi_kupac;
          else
          if(cn.equals("edi_broj_naru_kupac")) 
            v = data.edi_broj_naru_kupac;
          else
          if(cn.equals("edi_status")) 
            v = String.valueOf(data.edi_status);
          else
          if(cn.equals("redni_broj_razmene")) 
            v = String.valueOf(data.redni_broj_razmene);
          
          
          // A null String field is appended as the text "null" by string concatenation.
          sb.append(cn+"="+v+" ");
        }
        sb.append("\n");

        return sb.toString();
}     


/**
* Gets aktivnu narudzbenicu with given brojdok
* @param sifra - sifra narudzbenice
* @throws java.sql.SQLException
* @throws java.lang.Exception
*/
        public void getNarudzbeniceForSifraAktivan(String sifra) throws Exception {

                // The schema is formatted into the text while brojdok is bound as a parameter;
                // this variant requires only aktivan, so it accepts rows whether or not vazeci is
                // set.
                String sqlQuery = 
                    String.format("SELECT * FROM  %s.nd0_narudzbenice_domacih_kupaca WHERE "+
                    "aktivan and brojdok=?",sema);

                // AL.executePreparedQuery binds the array elements to the placeholders in order.
                ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]
                        {
                          sifra
                        });
                try {
                        // Only the first row is loaded; with no ORDER BY, which row comes first
                        // among several active rows with the same brojdok is up to the database.
                        if (rset.next()) {

                          rsToData(rset);

                        } else
                          throw new java.sql.SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");

                } finally {
                        // The result set is closed in finally, so it is released on both the found
                        // and the not-found path.
                        AL.closeResultSet(rset);
                }

        }

/**
* Gets aktivnu, vazecu narudzbenicu with given brojdok!
* @param sifra - sifra narudzbenice
* @throws java.sql.SQLException
* @throws java.lang.Exception
*/
        public void getNarudzbenicaForSifra(String sifra) throws Exception {

                // Same lookup as getNarudzbeniceForSifraAktivan, but the row must also have vazeci
                // set.
                String sqlQuery = 
                    String.format("SELECT * FROM  %s.nd0_narudzbenice_domacih_kupaca WHERE "+
                    "aktivan and vazeci and brojdok=?",sema);

                ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]
                        {
                          sifra
                        });
                try {
                        // When no row matches, data keeps its previous contents and the
                        // SQLException carries state "notfnd" so callers can tell this case apart
                        // from other errors.
                        if (rset.next()) {

                          rsToData(rset);

                        } else
                          throw new java.sql.SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");

                } finally {
                        // Closed in finally, as in the other lookups.
                        AL.closeResultSet(rset);
                }

        }
        
/**
* Gets aktivnu, nevazecu (zapocetu) narudzbenicu with given brojdok!
* @param sifra - sifra narudzbenice
* @throws java.sql.SQLException
* @throws java.lang.Exception
*/
        public void getNarudzbenicaZapocetForSifra(String sifra) throws Exception {

                // Selects the active rows where vazeci is false, so this and
                // getNarudzbenicaForSifra never return the same row.
                String sqlQuery = 
                    String.format("SELECT * FROM  %s.nd0_narudzbenice_domacih_kupaca WHERE "+
                    "aktivan and not vazeci and brojdok=?",sema);

                ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]
                        {
                          sifra
                        });
                try {
                        // Same first-row and "notfnd" handling as the other two lookups.
                        if (rset.next()) {

                          rsToData(rset);

                        } else
                          throw new java.sql.SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");

                } finally {
                        // Closed in finally, as in the other lookups.
                        AL.closeResultSet(rset);
                }

        }

        /**
         * Reports no fixed key length (-1); together with the three methods below it describes the
         * key as alphanumeric to code that uses the NorverioTable interface.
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

  @Override
  public void setUsername(String username) {
    // Overrides the user name that the next insertData will send as input 42.
    data.username = username;
  }

  // doubles single quotes so the value can be embedded in an SQL string literal
  private static String sqlText(Object value) {
    // String.valueOf turns a null argument into the four-letter text "null", so a null field is
    // written as that word, not as SQL NULL.
    return String.valueOf(value).replace("'", "''");
  }
  
        /**
         * Runs entirely on data.brojdok as already loaded, so a lookup must come first; line
         * inserts happen before the header insert, so a failing line throws before any ps_nalog
         * row is written.
         */
        public void pripremaNarudzbeniceZaPDA(NorverioTaskData td) throws Exception {
          String brojdok = data.brojdok;
          // Takes four characters of brojdok starting at offset 13; the result is written to
          // ps_nalog as the opis column. A brojdok shorter than that yields whatever
          // NorverioString.substring returns for an out-of-range slice.
          String magacin = NorverioString.substring(brojdok, 13, 4);
          // Overwritten for each line and for the header before use; the empty initial values are
          // never executed.
          String stavkaSQL = "";
          String narudzbenicaSQL = "";
          // Each helper table is opened on the schema the task data names for it, not on sema.
          ArtikliTable artikliTable = new ArtikliTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
          PartneriTable pt = new PartneriTable(conn,td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
          Artikli_pakovanjaTable artikliPakovanja = new Artikli_pakovanjaTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
          Objekti_kupcaTable objektiKupca = new Objekti_kupcaTable(conn,td.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA));
          try{
            // An empty objekat skips the lookup; when the lookup fails it is only logged, and
            // objektiKupca.data keeps whatever it already held, which then supplies the
            // destinacija address.
            if(!data.objekat.equals(""))
              objektiKupca.getObjekatForSifra(data.objekat);
          } catch(Exception e) {
            AL.logInfo("Ne postoji objekat kupca sa šifrom: "+data.objekat);
          }
          
          // Today's date from NorverioDate; java.sql.Date prints as yyyy-mm-dd, and that text is
          // written as vreme_kreiranja.
          java.sql.Date date = new java.sql.Date(new NorverioDate().getDate().getTime());
          Statement stmt = null;
          Statement norverioStmt = null;
          ResultSet norverioRs = null;
          
          // Running gross-weight total; NorverioDFP add returns a new value, which is why each
          // step reassigns it.
          NorverioDFP ukupnaTezina = new NorverioDFP(0);
          
          // Its data object is overwritten for every line read below.
          Ndz_narudzbenice_domacih_kupaca_stavkaTable ndz = new Ndz_narudzbenice_domacih_kupaca_stavkaTable(conn,td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
          
          String nazivArtikla = "";
          
          NorverioDFP pakovanjeNeto = new NorverioDFP(0);
          NorverioDFP pakovanjeBruto = new NorverioDFP(0);
          int pakovanjeTip = 0;
          try {
            // brojdok is escaped with sqlText and placed in a string literal rather than bound as
            // a parameter.
            String sqlZaStavkeNarudzbenice = 
                    String.format(
                      "select * from %s.ndz_narudzbenice_domacih_kupaca_stavka where aktivan and brojdok='%s'",
                      td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA),sqlText(brojdok));
            norverioStmt = conn.createStatement();
            norverioRs = norverioStmt.executeQuery(sqlZaStavkeNarudzbenice);
          } catch(Exception e) {
            // Any failure while opening the line query is wrapped, and nothing has been inserted
            // at that point.
            throw new Exception("Nd0_narudzbenice_domacih_kupacaTable:pripremaPonudeZaPDA",e);
          }
          // norverioRs and norverioStmt are closed once all lines are processed or an insert fails.
          try {
          while(norverioRs.next()) {
            // Loads the current line into ndz.data, which then supplies the article, EAN and
            // ordered quantity.
            ndz.rsToData(norverioRs);
            // Reset here so a failed packaging lookup cannot carry the previous line's weights
            // into this line.
            pakovanjeNeto = new NorverioDFP(0);
            pakovanjeBruto = new NorverioDFP(0);
            pakovanjeTip = 0;
            try{
              // If the article lookup fails, nazivArtikla is left empty.
              artikliTable.getArtikalForSifra(ndz.data.artikal);
              // The article name goes into ps_stavka as naziv.
              nazivArtikla = artikliTable.data.naziv;
            } catch(Exception e) {
              nazivArtikla = "";
              AL.logException(e, "", 0);
            }
            
            try {
              // pakovanjeNeto, pakovanjeBruto and pakovanjeTip are reset per line, so they stay
              // zero for a line whose lookup fails.
              artikliPakovanja.getPakovanjeForEAN(ndz.data.ean_naruceno);
              pakovanjeNeto = artikliPakovanja.data.netojm;
              pakovanjeBruto = artikliPakovanja.data.brutojm;
              // tippak must hold an integer; a non-numeric value throws here, is logged by the
              // catch below, and leaves pakovanjeTip at 0.
              if(!artikliPakovanja.data.tippak.equals("")) pakovanjeTip = Integer.parseInt(artikliPakovanja.data.tippak);
            } catch(Exception e) {
              AL.logException(e, "", 0);
            }
            // Accumulates gross weight per line as brutojm times kol_naruceno; a line whose EAN
            // lookup failed adds nothing. For example, brutojm 0.5 and quantity 12 add 6 to the
            // total.
            ukupnaTezina = ukupnaTezina.add(pakovanjeBruto.multiply(ndz.data.kol_naruceno));
            
            // kolicina and razlika both receive the ordered quantity and izdato starts at 0;
            // numeric values go in unquoted through their toString. sifra is the article code
            // without its first character, so "X123" becomes "123", and an empty artikal code
            // throws StringIndexOutOfBoundsException, which escapes the loop.
            stavkaSQL = 
                    String.format("insert into ps_stavka (category,nalog_id,kod,kolicina,izdato,razlika,izdato_kg,status,sifra,naziv,neto,bruto,tip_kut,datum_vaz_do,smena,dirty,secret) values(0,'%s','%s',%s,0,%s,0.0,1,'%s','%s',%s,%s,%s,'1990-01-01','A',B'1',B'0')",
                sqlText(brojdok),sqlText(ndz.data.ean_naruceno),
                ndz.data.kol_naruceno,
                ndz.data.kol_naruceno,
                sqlText(ndz.data.artikal.substring(1)),
                sqlText(nazivArtikla),
                pakovanjeNeto,
                pakovanjeBruto,
                pakovanjeTip);
            
            // Each line gets its own Statement, closed in finally; an insert failure is wrapped
            // and stops the loop, and rows inserted for earlier lines are not removed here.
            try {
              stmt = conn.createStatement();
              stmt.execute(stavkaSQL);
            } catch (SQLException e) {
              throw new Exception("pripremiPonuduZaPDA():ps_stavka", e);
            } finally {
              try {
                if (stmt != null)
                  stmt.close();
              } catch (SQLException e) {
              }
            }
          }
          } finally {
            // Closes the line cursor and its statement once the loop ends, whether normally or by
            // an exception.
            AL.closeResultSet(norverioRs);
            try {
              norverioStmt.close();
            } catch (SQLException e) {
            }
          }

          try{
            // A failed partner lookup is only logged, so pt.data.naziv keeps whatever value it
            // already held.
            pt.getPartnerForSifra(data.kupac);
          }catch(Exception e){
            AL.logException(e);
          }
          // The kupac column gets the partner code and its name joined by a space, opis gets
          // magacin, prodavac gets formirao_referent, and ukupna_tezina gets the sum built in the
          // loop; firma is the fixed text 'FIRMA' and prioritet is "0".
          narudzbenicaSQL = String.format("insert into ps_nalog (category,dirty,secret,nalog_id,kupac,opis,prioritet,firma,prodavac,vreme_kreiranja,status,st_vreme,st_user_id,st_terminal_id,datum_prebacivanja_u_ispp,vreme_prebacivanja_u_ispp,destinacija,ukupna_tezina ) values(0,B'1',B'0','%s','%s %s','%s',%s,'FIRMA','%s','%s',1,'',0,'','1900-01-01','00:00:00','%s',%s)",
                  sqlText(brojdok),
                  sqlText(data.kupac),
                  sqlText(pt.data.naziv),
                  sqlText(magacin),
                  "0",
                  sqlText(data.formirao_referent),
                  date,
                  sqlText(objektiKupca.data.adresa),
                  ukupnaTezina
                  );
          // A new Statement is created for the header and closed in finally; a failure is wrapped
          // after all ps_stavka rows have already been written.
          try {
            stmt = conn.createStatement();
            stmt.execute(narudzbenicaSQL);
          } catch (SQLException e) {
            throw new Exception("pripremiPonuduZaPDA():ps_nalog", e);
          } finally {
            try {
              if (stmt !=null)
                stmt.close();
            } catch (SQLException e) {
            }              
          }
       }  
}
