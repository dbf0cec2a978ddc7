/*
 * Maps rows of the dpo_ponuda_domacim_kupcima table onto one reusable Data holder and writes them
 * back. rsToData copies a ResultSet row into data by column label, caching the column list, and
 * toString prints the same columns again. insertData sends every field to a stored insert function
 * and returns the id it yields. The three lookup methods load the first matching offer into data
 * or throw SQLException with SQLState "notfnd". pripremaPonudeZaPDA reads the brojdok, kupac,
 * objekat and formirao_referent already in data, so an offer must be loaded first; it then writes
 * one ps_stavka row per offer item and one ps_nalog row.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * One instance keeps a single row in data together with one column cache, so each rsToData or
 * lookup overwrites the fields of the row read before.
 */
public class Dpo_ponuda_domacim_kupcimaTable implements NorverioTable {
  /**
   * Defaults are empty strings, zero numbers, the date 1900-01-01 and Timestamp(0), so a fresh
   * Data has no null fields. After rsToData, a SQL NULL makes a String, Date or Timestamp field
   * null, and makes a numeric or boolean field 0 or false.
   */
  public class Data {
   /* table columns */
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
     * Sent through setBytes as input parameter 15 of the insert call.
     */
    public byte[] signature = new byte[0];
    public String kupac = "";
    public long id_kupca = 0;
    public String formirao_referent = "";
    /**
     * new Timestamp(0) is the Unix epoch instant.
     */
    public Timestamp ts_formiranja = new Timestamp(0);
    public String realizovao_referent = "";
    public Timestamp ts_realizovanja = new Timestamp(0);
    public Date datpotvrde = Date.valueOf("1900-01-01");
    public Date dat_slanja_na_isporuku = Date.valueOf("1900-01-01");
    public Date datotpreme = Date.valueOf("1900-01-01");
    public String objekat = "";
    public long id_objekat = 0;
    public String tip_rabata = "";
    public String putnik = "";
    public long id_putnik = 0;
    public String region  = "";
    public int rokplacanja = 0;
    public String status_ponude = "";
    public boolean knjiznopismo = true;
    public String tip_otpremnice = "";
    public String tip_fakture = "";
    public String faktura = "";
    public boolean vazeci = false;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the JVM user name; the constructor or setUsername may replace it before insertData
     * sends it as parameter 41.
     */
    public String username = USER_NAME;
    /**
     * insertData binds the literal 0 into parameter 42 rather than this field.
     */
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String tip_ponude = "";
    /**
     * rsToData builds these amounts from getBigDecimal, and insertData converts them back with
     * BigDecimalValue().
     */
    public NorverioDFP iznos = new NorverioDFP(0.0);
    public NorverioDFP iznospdv = new NorverioDFP(0.0);
    public NorverioDFP kasaskonto = new NorverioDFP(0.0);
    public String napomena = "";
    public long id_napomena = 0;
    public short kasaskonto_brojdana  = 0;
    public String otpremnica = "";
 }

  /**
   * Public holder that rsToData fills and that insertData and toString read; lookups and
   * pripremaPonudeZaPDA share it.
   */
  public Data data;
  private Connection conn;
  /**
   * The ResultSet whose metadata is cached in colName and colType, compared by reference identity.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Column labels in ResultSet order, so JDBC column i is colName[i - 1]. Stays null until the
   * first rsToData, and toString returns "" while it is null.
   */
  public String[] colName = null;
  /**
   * java.sql.Types codes parallel to colName; filled here but not read by the code below.
   */
  public int[] colType = null;
  /**
   * Read once, when the class loads, from the user.name system property.
   */
  public static final String USER_NAME = System.getProperty("user.name");

  Class dataClass;

  /**
   * enum statusPonudeEnum
     Status ponude moze biti:
	1. ZAPOCET - u toku je definisanje ponude
	2. POSLATA_KUPCU - kada je poslata kupcu
	3. POTVRDA_U_TOKU - kada postoji kupac i potvrdjuje
	4. POSLATA_NA_ISPORUKU - poslata je utvrdjena stavka
	5. ISPORUCENO - obrada je zavrsena
	6. PONISTENO - ponisteno.
   */
  public enum StatusPonudeEnum {
	  ZAPOCET("ZAPOCET"),//ZAPOCET - u toku je definisanje ponude 
	  POSLATA_KUPCU("POSLATA_KUPCU"),//POSLATA_KUPCU - kada je poslata kupcu
	  POTVRDA_U_TOKU("POTVRDA_U_TOKU"),//POTVRDA_U_TOKU - kada postoji kupac i potvrdjuje
	  POSLATA_NA_ISPORUKU("POSLATA_NA_ISPORUKU"),//POSLATA_NA_ISPORUKU - poslata je utvrdjena stavka
	  ISPORUCENO("ISPORUCENO"),//ISPORUCENO - obrada je zavrsena
	  PONISTENO("PONISTENO");//PONISTENO - ponisteno
	  
      /**
       * Each constant's string equals its own name, so getValue() returns the same text as name().
       */
      private final String val;

      private StatusPonudeEnum(String val) {
          this.val = val;
      }

      public String getValue() {
          return this.val;
      }

      /**
       * Case-sensitive exact match that returns null for null or unknown text instead of throwing.
       * For example, "ZAPOCET" gives ZAPOCET, while "zapocet" gives null.
       */
      public static StatusPonudeEnum getEnum(String ime) {
          if (ime == null) return null;
          if (ime.equals("ZAPOCET")) return ZAPOCET;
          if (ime.equals("POSLATA_KUPCU")) return POSLATA_KUPCU;
          if (ime.equals("POTVRDA_U_TOKU")) return POTVRDA_U_TOKU;
          if (ime.equals("POSLATA_NA_ISPORUKU")) return POSLATA_NA_ISPORUKU;
          if (ime.equals("ISPORUCENO")) return ISPORUCENO;
          if (ime.equals("PONISTENO")) return PONISTENO;
          return null;
      }
  }
  
  /**
   * conn is only borrowed and never closed here. sema is the schema name placed in the lookup
   * queries and passed as the first argument of the insert function.
   */
  public Dpo_ponuda_domacim_kupcimaTable(Connection conn, String sema) {
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    // Any Throwable is swallowed, including a missing or differently typed "tekucagrupa" entry, so
    // username then keeps USER_NAME.
    try {
	    NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) {
      }
  }

  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    int cols;
    // Metadata is read again only on the first call or for a different ResultSet, so a loop over
    // one ResultSet reads it once.
    if (colName == null || this.rs != rs) {
      try {//get metadata
         	ResultSetMetaData rsmd = rs.getMetaData();
      			cols = rsmd.getColumnCount();
      			colName = new String[cols];
      			colType = new int[cols];
      			for (int i = 1; i <= cols; i++) {
      				// getColumnLabel returns the SELECT alias when one is given, so the alias
      				// decides which field a column fills.
      				colName[i - 1] = rsmd.getColumnLabel(i);
      				colType[i - 1] = rsmd.getColumnType(i); 
      			}
          // Recorded only after every column has been read, so a failed metadata read is retried
          // on the next call.
          this.rs = rs;
      } 
      catch (SQLException ex) {colName = null; colType = null;}
    }
    try {//get data from resultset
      // Loops over positions, so column i is read with the getter matching its field, by a
      // case-sensitive label comparison.
      cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) data.id = rs.getLong(i);
        else if (cn.equals("brojdok")) data.brojdok = rs.getString(i);
        else if (cn.equals("datdok")) data.datdok = rs.getDate(i);
        else if (cn.equals("oblast")) data.oblast = rs.getString(i);
        else if (cn.equals("kategorija")) data.kategorija = rs.getString(i);
        else if (cn.equals("brojnal")) data.brojnal = rs.getString(i);
        else if (cn.equals("duguje")) data.duguje = rs.getBoolean(i);
        else if (cn.equals("grupamsg")) data.grupamsg = rs.getString(i);
        else if (cn.equals("veza")) data.veza = rs.getString(i);
        else if (cn.equals("intdok")) data.intdok = rs.getString(i);
        else if (cn.equals("potpisnik")) data.potpisnik = rs.getString(i);
        else if (cn.equals("publickey")) data.publickey = rs.getString(i);
        else if (cn.equals("datalen")) data.datalen = rs.getInt(i);
        else if (cn.equals("signature")) data.signature = rs.getBytes(i);
        else if (cn.equals("kupac")) data.kupac = rs.getString(i);
        else if (cn.equals("id_kupca")) data.id_kupca = rs.getLong(i);
        else if (cn.equals("formirao_referent")) data.formirao_referent = rs.getString(i);
        else if (cn.equals("ts_formiranja")) data.ts_formiranja = rs.getTimestamp(i);
        else if (cn.equals("realizovao_referent")) data.realizovao_referent = rs.getString(i);
        else if (cn.equals("ts_realizovanja")) data.ts_realizovanja = rs.getTimestamp(i);
        else if (cn.equals("datpotvrde")) data.datpotvrde = rs.getDate(i);
        else if (cn.equals("dat_slanja_na_isporuku")) data.dat_slanja_na_isporuku = rs.getDate(i);
        else if (cn.equals("datotpreme")) data.datotpreme = rs.getDate(i);
        else if (cn.equals("objekat")) data.objekat = rs.getString(i);
        else if (cn.equals("id_objekat")) data.id_objekat = rs.getLong(i);
        else if (cn.equals("tip_rabata")) data.tip_rabata = rs.getString(i);
        else if (cn.equals("putnik")) data.putnik = rs.getString(i);
        else if (cn.equals("id_putnik")) data.id_putnik = rs.getLong(i);
        else if (cn.equals("region")) data.region  = rs.getString(i);
        else if (cn.equals("rokplacanja")) data.rokplacanja = rs.getInt(i);
        else if (cn.equals("status_ponude")) data.status_ponude = rs.getString(i);
        else if (cn.equals("knjiznopismo")) data.knjiznopismo = rs.getBoolean(i);
        else if (cn.equals("tip_otpremnice")) data.tip_otpremnice = rs.getString(i);
        else if (cn.equals("tip_fakture")) data.tip_fakture = rs.getString(i);
        else if (cn.equals("faktura")) data.faktura = rs.getString(i);
        else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike = rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
        else if (cn.equals("video")) data.video = rs.getString(i);
        else if (cn.equals("username")) data.username = rs.getString(i);
        else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
        else if (cn.equals("host")) data.host = rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
        else if (cn.equals("tip_ponude")) data.tip_ponude = rs.getString(i);
        else if (cn.equals("iznos")) data.iznos = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("iznospdv")) data.iznospdv = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("kasaskonto")) data.kasaskonto = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("napomena")) data.napomena = rs.getString(i);
        else if (cn.equals("id_napomena")) data.id_napomena = rs.getLong(i);
        else if (cn.equals("kasaskonto_brojdana")) data.kasaskonto_brojdana  = rs.getShort(i);
        else if (cn.equals("otpremnica")) data.otpremnica = rs.getString(i);
      }
    } catch (SQLException ex) {throw ex; }
  }

  @Override
  public long insertData() throws SQLException { //inserts and return sequence id 
    CallableStatement insProc = null;
    long id = 0;
    try {
      // The function is always called in the norverio schema. sema only travels as its first
      // argument.
      insProc = conn.prepareCall("{? = call norverio.dpo_ponuda_domacim_kupcima_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1,Types.BIGINT);
      insProc.setString(2, sema);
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
      insProc.setDate(22,data.datpotvrde);
      insProc.setDate(23,data.dat_slanja_na_isporuku);
      insProc.setDate(24,data.datotpreme);
      insProc.setString(25,data.objekat);
      insProc.setLong(26,data.id_objekat);
      insProc.setString(27,data.tip_rabata);
      insProc.setString(28,data.putnik);
      insProc.setLong(29,data.id_putnik);
      insProc.setString(30,data.region);
      insProc.setInt(31,data.rokplacanja);
      insProc.setString(32,data.status_ponude);
      insProc.setBoolean(33,data.knjiznopismo);
      insProc.setString(34,data.tip_otpremnice);
      insProc.setString(35,data.tip_fakture);
      insProc.setString(36,data.faktura);
      insProc.setBoolean(37,data.vazeci);
      insProc.setString(38,data.slike);
      insProc.setString(39,data.zvuk);
      insProc.setString(40,data.video);
      insProc.setString(41,data.username);
      // Parameter 42 sits between username and host, where ts would go, and always receives 0.
      insProc.setLong(42,0);
      insProc.setString(43,data.host);
      insProc.setBoolean(44,data.aktivan);
      insProc.setString(45,data.tip_ponude);
      insProc.setBigDecimal(46,data.iznos.BigDecimalValue());
      insProc.setBigDecimal(47,data.iznospdv.BigDecimalValue());
      insProc.setBigDecimal(48,data.kasaskonto.BigDecimalValue());
      insProc.setString(49,data.napomena);
      insProc.setLong(50,data.id_napomena);
      insProc.setShort(51,data.kasaskonto_brojdana );
      insProc.setString(52,data.otpremnica);
      insProc.execute();
      // Read after execute, from the registered out parameter 1.
      id = insProc.getLong(1);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      // Runs on success and on failure, so the callable statement never outlives the call.
      if (insProc != null) insProc.close();
      insProc = null;
    }
    return id;
  }

  @Override
  public String toString() {
    if (colName == null) return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) v = String.valueOf(data.id);
      else if (cn.equals("brojdok")) v = data.brojdok;
      else if (cn.equals("datdok")) v = String.valueOf(data.datdok);
      else if (cn.equals("oblast")) v = data.oblast;
      else if (cn.equals("kategorija")) v = data.kategorija;
      else if (cn.equals("brojnal")) v = data.brojnal;
      else if (cn.equals("duguje")) v = String.valueOf(data.duguje);
      else if (cn.equals("grupamsg")) v = data.grupamsg;
      else if (cn.equals("veza")) v = data.veza;
      else if (cn.equals("intdok")) v = data.intdok;
      else if (cn.equals("potpisnik")) v = data.potpisnik;
      else if (cn.equals("publickey")) v = data.publickey;
      else if (cn.equals("datalen")) v = String.valueOf(data.datalen);
      else if (cn.equals("signature")) v = String.valueOf(data.signature);
      else if (cn.equals("kupac")) v = data.kupac;
      else if (cn.equals("id_kupca")) v = String.valueOf(data.id_kupca);
      else if (cn.equals("formirao_referent")) v = data.formirao_referent;
      else if (cn.equals("ts_formiranja")) v = String.valueOf(data.ts_formiranja);
      else if (cn.equals("realizovao_referent")) v = data.realizovao_referent;
      else if (cn.equals("ts_realizovanja")) v = String.valueOf(data.ts_realizovanja);
      else if (cn.equals("datpotvrde")) v = String.valueOf(data.datpotvrde);
      else if (cn.equals("dat_slanja_na_isporuku")) v = String.valueOf(data.dat_slanja_na_isporuku);
      else if (cn.equals("datotpreme")) v = String.valueOf(data.datotpreme);
      else if (cn.equals("objekat")) v = data.objekat;
      else if (cn.equals("id_objekat")) v = String.valueOf(data.id_objekat);
      else if (cn.equals("tip_rabata")) v = data.tip_rabata;
      else if (cn.equals("putnik")) v = data.putnik;
      else if (cn.equals("id_putnik")) v = String.valueOf(data.id_putnik);
      else if (cn.equals("region")) v = data.region;
      else if (cn.equals("rokplacanja")) v = String.valueOf(data.rokplacanja);
      else if (cn.equals("status_ponude")) v = data.status_ponude;
      else if (cn.equals("knjiznopismo")) v = String.valueOf(data.knjiznopismo);
      else if (cn.equals("tip_otpremnice")) v = data.tip_otpremnice;
      else if (cn.equals("tip_fakture")) v = data.tip_fakture;
      else if (cn.equals("faktura")) v = data.faktura;
      else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
      else if (cn.equals("slike")) v = data.slike;
      else if (cn.equals("zvuk")) v = data.zvuk;
      else if (cn.equals("video")) v = data.video;
      else if (cn.equals("username")) v = data.username;
      else if (cn.equals("ts")) v = String.valueOf(data.ts);
      else if (cn.equals("host")) v = data.host;
      else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
      else if (cn.equals("tip_ponude")) v = data.tip_ponude;
      else if (cn.equals("iznos")) v = data.iznos.toString();
      else if (cn.equals("iznospdv")) v = data.iznospdv.toString();
      else if (cn.equals("kasaskonto")) v = data.kasaskonto.toString();
      else if (cn.equals("napomena")) v = data.napomena;
      else if (cn.equals("id_napomena")) v = String.valueOf(data.id_napomena);
      else if (cn.equals("kasaskonto_brojdana")) v = String.valueOf(data.kasaskonto_brojdana);
      else if (cn.equals("otpremnica")) v = data.otpremnica;
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }
  
  /**
   * Vraca prvu pronadjenu ponudu za sifru, ukljucujuci i nevazece.
   * @param sifra String
   * @throws Exception
   */
  public void getPonudaForSifraAktivan(String sifra) throws Exception{
		// Filters only on aktivan, so rows with either vazeci value can match. With no ORDER BY,
		// the "first" row is whichever the database returns first.
		String sqlQuery = String.format("SELECT * FROM  %s.dpo_ponuda_domacim_kupcima " + "WHERE aktivan and brojdok=?", sema);
		ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { sifra});
		try{
			// Only the first row is loaded, and any later matches are ignored.
			if (rset.next()){
				this.rsToData(rset);
      } else {
      	// The "notfnd" SQLState lets callers tell a missing offer apart from other SQL failures.
      	throw new SQLException("Ne postoji ponuda '" + sifra +"'" , "notfnd");
      }
		} finally {
			// Closes the result set both after loading and after the not-found throw.
			AL.closeResultSet(rset);
		}
  }
  
  /**
   * Vraca prvu aktivnu i vazecu ponudu za sifru.
   * @param sifra String
   * @throws Exception
   */
  public void getPonudaForSifra(String sifra) throws Exception{
		// Requires both aktivan and vazeci; otherwise the method behaves like
		// getPonudaForSifraAktivan.
		String sqlQuery = String.format("SELECT * FROM  %s.dpo_ponuda_domacim_kupcima " + "WHERE aktivan and vazeci and brojdok=?", sema);
		ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { sifra});
		try{
			if (rset.next()){
				this.rsToData(rset);
      } else {
      	throw new SQLException("Ne postoji ponuda '" + sifra +"'" , "notfnd");
      }
		} finally {
			AL.closeResultSet(rset);
		}
  }
  
	/**
	 * Vraca prvu aktivnu zapocetu ponudu za sifru
	 * @param sifra String
	 * @throws Exception
	 */
	public void getPonudaZapocetForSifra(String sifra) throws Exception {
		// Matches active rows whose vazeci is false, the complement of getPonudaForSifra for the
		// same brojdok.
		String sqlQuery = String.format("SELECT * FROM  %s.dpo_ponuda_domacim_kupcima " + "WHERE aktivan and not vazeci and brojdok=?", sema);
		ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { sifra });
		try {
			if (rset.next()){
				this.rsToData(rset);
      } else {
      	throw new SQLException("Ne postoji ponuda '" + sifra +"'" , "notfnd");
      }
		} finally {
			AL.closeResultSet(rset);
		}
	}
	
  @Override
  public void setUsername(String username){
    // Replaces the name that insertData sends as parameter 41.
    data.username = username;
  }

  @Override
  public int getSifraLength(){ return -1;}

  // vrednost za SQL string literal, sa udvojenim apostrofima
  private static String sqlText(Object value) {
	  // String.valueOf turns null into the text "null", and each apostrophe is doubled so the
	  // value stays inside a single-quoted literal. For example, O'Neil becomes O''Neil.
	  return String.valueOf(value).replace("'", "''");
  }
  
  /**
   * Pravi stavke (ps_stavka) narudzbe iz stavki (dpo_ponuda_domacim_kupcima_stavka) ponude
   * @param td norverioTaskData
   */
  public void pripremaPonudeZaPDA(NorverioTaskData td)throws Exception{
	  //NAPRAVI NALOG I STAVKE U TABELI POS-a (ps_*)
	  String brojdok = this.data.brojdok;
	  // The warehouse code is cut from brojdok and is written into the opis column of ps_nalog.
	  String magacin = NorverioString.substring(brojdok, 13, 4);
	  String stavkaSQL = "";
	  String narudzbenicaSQL = "";
	  ArtikliTable artikliTable = new ArtikliTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
	  PartneriTable pt = new PartneriTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
	  Artikli_pakovanjaTable artikliPakovanja = new Artikli_pakovanjaTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
	  Objekti_kupcaTable objektiKupca = new Objekti_kupcaTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA));
	  try{
		  // If this lookup fails, the error is only logged, and destinacija later takes whatever
		  // adresa objektiKupca.data holds.
		  objektiKupca.getObjekatForSifra(this.data.objekat);
	  }catch(Exception e){
		  AL.logException(e, "Dpo_ponuda_domacim_kupcimaTable:pripremaPonudeZaPDA():getObjekatForSifra()", 0);
	  }

	  // Today's date from NorverioDate, formatted as yyyy-mm-dd by java.sql.Date.toString into
	  // vreme_kreiranja.
	  java.sql.Date date = new java.sql.Date((new NorverioDate()).getDate().getTime());
	  Statement stmt = null;
	  Statement norverioStmt = null;
	  ResultSet norverioRs = null;
	  NorverioDFP ukupnaTezina = new NorverioDFP(0);
	  //ukupna tezina je zbir bruto tezina pakovanja stavki
	  Dpo_ponuda_domacim_kupcima_stavkaTable dpoz = new Dpo_ponuda_domacim_kupcima_stavkaTable(this.conn, td.getSchema(NorverioTabele.SCHEMA.DPO_PONUDA_DOMACIM_KUPCIMA_STAVKA));
	  String nazivArtikla = "";
	  NorverioDFP pakovanjeNeto = new NorverioDFP(0);
	  NorverioDFP pakovanjeBruto = new NorverioDFP(0);	  
	  int pakovanjeTip = 0; 
	  try{
		  // Reads only the active items of the offer whose brojdok is in data.
		  String sqlZaStavkePonude = String.format("select * from %s.dpo_ponuda_domacim_kupcima_stavka where aktivan and brojdok='%s'", 
			  									   td.getSchema(NorverioTabele.SCHEMA.DPO_PONUDA_DOMACIM_KUPCIMA_STAVKA), sqlText(brojdok));
		  norverioStmt = this.conn.createStatement();
		  norverioRs = norverioStmt.executeQuery(sqlZaStavkePonude);		
	  }
	  catch(Exception e){
		  // On failure, the statement is closed here because the outer finally below is not
		  // reached yet.
		  if (norverioStmt != null) {try {norverioStmt.close();} catch (SQLException ex) {}}
		  throw new Exception("Dpo_ponuda_domacim_kupcimaTable:pripremaPonudeZaPDA", e);
	  }
	  try {
	  while (norverioRs.next()){
		dpoz.rsToData(norverioRs);
		// Reset for each item so that a failed packaging lookup never carries the previous item's
		// values forward.
		pakovanjeNeto = new NorverioDFP(0);
		pakovanjeBruto = new NorverioDFP(0);
		pakovanjeTip = 0;
		try{
		  // If the article lookup fails, the error is logged and nazivArtikla is left empty.
		  artikliTable.getArtikalForSifra(dpoz.data.artikal);
		  nazivArtikla = artikliTable.data.naziv;
		}catch(Exception e){nazivArtikla = ""; AL.logException(e, "", 0);}
		
		try{
			// Packaging values stay zero when this lookup fails. An empty tippak leaves
			// pakovanjeTip at 0, and a non-numeric tippak is caught and logged as well.
			artikliPakovanja.getPakovanjeForEAN(dpoz.data.ean_dogovoreno);
			pakovanjeNeto = artikliPakovanja.data.netojm;
			pakovanjeBruto = artikliPakovanja.data.brutojm;
			if(!artikliPakovanja.data.tippak.equals("")){
				pakovanjeTip = Integer.parseInt(artikliPakovanja.data.tippak);
			}
		}catch(Exception e){AL.logException(e, "", 0);}
		// The running total adds this item's brutojm, zero when its lookup failed. For example,
		// gross weights 2.5 and 1.5 give ukupna_tezina 4.0.
		ukupnaTezina = ukupnaTezina.add(pakovanjeBruto);
		// nalog_id holds brojdok, which links each item to the ps_nalog row inserted after the
		// loop. kol_dogovoreno fills both kolicina and razlika, and sifra is artikal without its
		// first character, so "A123" becomes "123".
		stavkaSQL = String.format("insert into ps_stavka (category,nalog_id,kod,kolicina,izdato,razlika,izdato_kg,status,sifra,naziv" +
				",neto,bruto,tip_kut,datum_vaz_do,smena,dirty,secret) " +
				"values(0,'%s','%s',%s,0,%s,0.0,1,'%s','%s',%s,%s,%s,'1990-01-01','A',B'1',B'0')",
				sqlText(brojdok), sqlText(dpoz.data.ean_dogovoreno), dpoz.data.kol_dogovoreno, dpoz.data.kol_dogovoreno, sqlText(dpoz.data.artikal.substring(1)), sqlText(nazivArtikla), pakovanjeNeto, pakovanjeBruto, pakovanjeTip);
	    try {
	        // A new statement is opened for each item and closed in the finally, whether the
	        // insert succeeds or not.
	        stmt = this.conn.createStatement();
	        stmt.execute(stavkaSQL);
	    } catch (SQLException e) {
	    	 // The wrapped message names the target table. Items inserted before this one stay
	    	 // written.
	    	 throw new Exception("pripremiPonuduZaPDA():ps_stavka", e);
	    } finally {
	        try {
	            if (stmt != null) {
	                stmt.close();
	        }
	        } catch (SQLException e) {} //ignore
	      }
	  }
	  } finally {
		  // Runs whether the loop ends normally or throws, closing the items ResultSet and then
		  // its statement.
		  AL.closeResultSet(norverioRs);
		  try {
			  if (norverioStmt != null) {norverioStmt.close();}
		  } catch (SQLException e) {} //ignore
	  }
	  try{
		  // A failed partner lookup is only logged, so the kupac column then joins the code with
		  // whatever naziv pt.data holds.
		  pt.getPartnerForSifra(this.data.kupac);
	  }catch(Exception e){AL.logException(e);}
	  // kupac is written as code and name joined by a space, so "K1" and "Firma" give "K1 Firma".
	  // opis holds magacin, prioritet is "0", prodavac is formirao_referent, destinacija is the
	  // customer object's adresa, and ukupna_tezina is the loop's sum.
	  narudzbenicaSQL = String.format("insert into ps_nalog (category,dirty,secret,nalog_id,kupac,opis,prioritet,firma,prodavac,vreme_kreiranja" +
						",status,st_vreme,st_user_id,st_terminal_id,datum_prebacivanja_u_ispp,vreme_prebacivanja_u_ispp,destinacija,ukupna_tezina ) " +
						"values(0,B'1',B'0','%s','%s %s','%s',%s,'PIONIR','%s','%s',1,'',0,'','1900-01-01','00:00:00','%s',%s)",
						sqlText(brojdok), sqlText(this.data.kupac), sqlText(pt.data.naziv), sqlText(magacin), "0", sqlText(data.formirao_referent), date, sqlText(objektiKupca.data.adresa), ukupnaTezina);
	  try {
		    // The header row is inserted only after every item row has been written.
		    stmt = conn.createStatement();
		    stmt.execute(narudzbenicaSQL);
	  } catch (SQLException e) {
		    throw new Exception("pripremiPonuduZaPDA():ps_nalog", e);
	  } finally {
		    try {
			      if (stmt != null) {stmt.close();}
		    } catch (SQLException e) {} //ignore
	  }	  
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
   * Of the three classification flags, only isAlphaNumeric returns true for this table.
   */
  @Override
  public boolean isAlphaNumeric() {
	  return true;
  }
}
