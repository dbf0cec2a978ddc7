/*
 * Maps one row of the schema-qualified nd0_narudzbenice_domacih_kupaca table to and from a mutable
 * Data holder, and offers lookups that fill that holder or return a document number, a count or a
 * flag. Each lookup runs a prepared query through AL against the schema given at construction. On
 * a hit it passes the result set to rsToData, which caches the column labels and copies each
 * recognised column into data, and then closes the set. insertData sends the holder's fields to a
 * stored function that returns the new id, and toString prints the fields in the cached column
 * order, so it stays empty until some row has been read. pripremaNarudzbeniceZaPDA reads the
 * order's items, writes one ps_stavka row per item and then one ps_nalog header row.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;

/**
 * One instance holds one row at a time in data, and each successful rsToData call overwrites only
 * the fields whose columns appear in that result set, so fields of columns missing from a narrower
 * query keep their earlier values.
 */
public class Nd0_narudzbenice_domacih_kupacaTable implements org.norverio.library.NorverioTable,Serializable{
	/**
	 * Written by rsToData and by callers, and read by insertData, toString, getStavkeNarudzbenice
	 * and pripremaNarudzbeniceZaPDA, so the row must be loaded before those are used.
	 */
	public Data data; 
	/**
	 * Transient, so Java serialization skips it and a deserialized instance has a null connection.
	 */
	private transient Connection  conn; 
	/**
	 * The last result set whose metadata was cached. rsToData compares it by reference to decide
	 * whether the column labels must be read again.
	 */
	private transient ResultSet rs=null;
	/**
	 * Schema name put into most query texts through String.format and passed as the first argument
	 * of the insert function; getNarudzbenicaForOtpremnica and getStavkeNarudzbenice take the
	 * schema from the task data instead.
	 */
	private String sema;
	/**
	 * Column labels in result-set order, with index i-1 holding JDBC column i; null until rsToData
	 * has read metadata successfully.
	 */
	public String[] colName = null;
	/**
	 * java.sql.Types codes parallel to colName, filled in the same loop.
	 */
	public int[] colType = null;
	/**
	 * Read once when the class loads; it is the default for Data.username until the constructor or
	 * setUsername replaces it.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

	/**
	 * One field per table column. The defaults are non-null (empty strings, zeros, epoch
	 * timestamps, 1900-01-01 dates), but rsToData copies whatever the driver returns, so a SQL
	 * NULL read into a String, Date, Timestamp or byte[] field becomes null while numeric and
	 * boolean fields get 0 or false.
	 */
	public class Data implements java.io.Serializable{
		/**
		 * Filled from the id column only; insertData does not send it and does not write the
		 * generated id back here.
		 */
		public long id=0;
		public String brojdok="";
		public java.sql.Date datdok=java.sql.Date.valueOf("1900-01-01");
		public String oblast="";
		public String kategorija="";
		public String brojnal="";
		public boolean duguje=true;
		public String grupamsg="";
		public String veza="";
		public String intdok="";
		public String potpisnik="";
		public String publickey="";
		public int datalen=0;
		/**
		 * toString renders this through String.valueOf, which gives the array's type-and-hash
		 * text, not its bytes.
		 */
		public byte[] signature=new byte[0];
		public String kupac="";
		public long id_kupca=0;
		public String formirao_referent="";
		public java.sql.Timestamp ts_formiranja=new java.sql.Timestamp(0);
		public String realizovao_referent="";
		public java.sql.Timestamp ts_realizovanja=new java.sql.Timestamp(0);
		public String ugovor="";
		public long id_ugovor=0;
		public java.sql.Date datotpreme=java.sql.Date.valueOf("1900-01-01");
		public String objekat="";
		public long id_objekat=0;
		public String tip_rabata="";
		public String putnik="";
		public long id_putnik=0;
		public String region="";
		public int rokplacanja=0;
		/**
		 * Holds one of the Status_narudzbeniceEnum display texts; the status queries below compare
		 * the column with those exact texts.
		 */
		public String status_narudzbenice="";
		public boolean knjiznopismo=true;
		public String tip_otpremnice="";
		public String tip_fakture="";
		public boolean artikli_kupca=true;
		public String faktura="";
		public boolean vazeci=true;
		public String slike="";
		public String zvuk="";
		public String video="";
		public String username=USER_NAME;
		/**
		 * insertData never sends this value; the matching parameter gets the constant 0.
		 */
		public java.sql.Timestamp ts=new java.sql.Timestamp(0);
		public String host="";
		public boolean aktivan=true;
		public String broj_narudzbenice_kupca="";
		public java.sql.Date datum_narudzbenice_kupca=java.sql.Date.valueOf("1900-01-01");
		public String broj_nzo="";
		public String broj_ponude="";
		public String napomena="";
		public long id_napomena=0;
		public String redosled_stavki="";
		public String grupa="";
		public String otpremnica="";
		public String napomena_na_otpremnici="";
		public long id_napomene_na_otpremnici=0;
		public int dpo=0;
		public boolean stavka_sa_cenom=false;
		public boolean u_isti_racun=false;
		public String edi_godina="";
		public String edi_razmena_id="";
		public String edi_kupac="";
		public String edi_broj_naru_kupac="";
		public short edi_status=0;
		public short redni_broj_razmene=0;
		public boolean knjizno_pismo_uz_fakturu=false;
		public String poreklo="";
		public String poziv_na_broj_za_avans="";
		public String isporucena_trans_ruta="";
	}

	/**
	 * Each constant carries the exact text stored in status_narudzbenice, so the column compares
	 * with getValue() and reads back through getEnum.
	 */
	public static enum Status_narudzbeniceEnum {
		STATUS_FORMIRANJE    ("U postupku formiranja"),
		STATUS_POSLATO       ("Poslato na isporuku"),
		STATUS_ISPORUCENO    ("Isporučeno"),
		STATUS_IZDAT_RACUN    ("Izdat račun")
		;
		private final String val;
		private Status_narudzbeniceEnum(String v) {
			this.val=v;
		}
		public String getValue(){
			return this.val;
		}
		/**
		 * Reverse of getValue using exact, case-sensitive equals; for example "Poslato na
		 * isporuku" gives STATUS_POSLATO, while "poslato na isporuku", an unknown text or null all
		 * give null, which callers must handle.
		 */
		public static Status_narudzbeniceEnum getEnum(String ime){
			if (ime == null)
			return null;
			else if (ime.equals("U postupku formiranja")) return STATUS_FORMIRANJE;
			else if (ime.equals("Poslato na isporuku")) return STATUS_POSLATO;
			else if (ime.equals("Isporučeno")) return STATUS_ISPORUCENO;
			else if (ime.equals("Izdat račun")) return STATUS_IZDAT_RACUN;
			
			else return null;
		}
	}

	/**
	 * Stores the connection and schema without touching the database. It then tries to replace
	 * data.username with the current group's user name from AL.getMainField("tekucagrupa"); any
	 * Throwable there is swallowed, so username keeps USER_NAME.
	 */
	public Nd0_narudzbenice_domacih_kupacaTable(Connection c,String sema){
	    this.data = new Data();
	    this.conn= c;
		this.sema = sema;
	    this.dataClass =  Nd0_narudzbenice_domacih_kupacaTable.Data.class;
		try{data.username = (((org.norverio.library.NorverioGroupInfo)org.norverio.library.AL.getMainField("tekucagrupa")).getImeKorisnika());
}catch(Throwable t){}
	}

	@Override
	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
	  // Metadata is re-read when nothing is cached or when a different ResultSet object arrives;
	  // repeated calls on rows of the same set reuse the labels. Because the null check comes
	  // first, a failed read below forces a re-read on the next call even for the same set.
	  if (colName == null || this.rs!=rs) {
		try {
		  java.sql.ResultSetMetaData rsmd = rs.getMetaData();
		  int cols = rsmd.getColumnCount();
		  colName =new String[cols];
		  colType =new int[cols];

		  for (int i=1;i<=cols;i++) {
			// Labels rather than names are used, so a column aliased in SQL is matched by its
			// alias.
			colName[i-1]=rsmd.getColumnLabel(i);
			colType[i-1]=rsmd.getColumnType(i);
		  }
		  // The set is remembered only after every label and type was read, so a partial read is
		  // never treated as cached.
		  this.rs=rs;
		} catch (SQLException ex) {
		  // Both arrays are reset together so they never disagree in length.
		  colName=null;
		  colType=null;
		}
	  }
	  try {
	  int cols = colName.length;
	  for (int i=1;i<=cols;i++) {
		String cn = colName[i-1];
		 // An exact, case-sensitive label match picks the target field. Labels that match nothing,
		 // such as columns from a join, are skipped, and each matched column uses the getter that
		 // fits the field's Java type.
		 if(cn.equals("id")) data.id=rs.getLong(i);
		 else if(cn.equals("brojdok")) data.brojdok=rs.getString(i);
		 else if(cn.equals("datdok")) data.datdok=rs.getDate(i);
		 else if(cn.equals("oblast")) data.oblast=rs.getString(i);
		 else if(cn.equals("kategorija")) data.kategorija=rs.getString(i);
		 else if(cn.equals("brojnal")) data.brojnal=rs.getString(i);
		 else if(cn.equals("duguje")) data.duguje=rs.getBoolean(i);
		 else if(cn.equals("grupamsg")) data.grupamsg=rs.getString(i);
		 else if(cn.equals("veza")) data.veza=rs.getString(i);
		 else if(cn.equals("intdok")) data.intdok=rs.getString(i);
		 else if(cn.equals("potpisnik")) data.potpisnik=rs.getString(i);
		 else if(cn.equals("publickey")) data.publickey=rs.getString(i);
		 else if(cn.equals("datalen")) data.datalen=rs.getInt(i);
		 else if(cn.equals("signature")) data.signature=rs.getBytes(i);
		 else if(cn.equals("kupac")) data.kupac=rs.getString(i);
		 else if(cn.equals("id_kupca")) data.id_kupca=rs.getLong(i);
		 else if(cn.equals("formirao_referent")) data.formirao_referent=rs.getString(i);
		 else if(cn.equals("ts_formiranja")) data.ts_formiranja=rs.getTimestamp(i);
		 else if(cn.equals("realizovao_referent")) data.realizovao_referent=rs.getString(i);
		 else if(cn.equals("ts_realizovanja")) data.ts_realizovanja=rs.getTimestamp(i);
		 else if(cn.equals("ugovor")) data.ugovor=rs.getString(i);
		 else if(cn.equals("id_ugovor")) data.id_ugovor=rs.getLong(i);
		 else if(cn.equals("datotpreme")) data.datotpreme=rs.getDate(i);
		 else if(cn.equals("objekat")) data.objekat=rs.getString(i);
		 else if(cn.equals("id_objekat")) data.id_objekat=rs.getLong(i);
		 else if(cn.equals("tip_rabata")) data.tip_rabata=rs.getString(i);
		 else if(cn.equals("putnik")) data.putnik=rs.getString(i);
		 else if(cn.equals("id_putnik")) data.id_putnik=rs.getLong(i);
		 else if(cn.equals("region")) data.region=rs.getString(i);
		 else if(cn.equals("rokplacanja")) data.rokplacanja=rs.getInt(i);
		 else if(cn.equals("status_narudzbenice")) data.status_narudzbenice=rs.getString(i);
		 else if(cn.equals("knjiznopismo")) data.knjiznopismo=rs.getBoolean(i);
		 else if(cn.equals("tip_otpremnice")) data.tip_otpremnice=rs.getString(i);
		 else if(cn.equals("tip_fakture")) data.tip_fakture=rs.getString(i);
		 else if(cn.equals("artikli_kupca")) data.artikli_kupca=rs.getBoolean(i);
		 else if(cn.equals("faktura")) data.faktura=rs.getString(i);
		 else if(cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
		 else if(cn.equals("slike")) data.slike=rs.getString(i);
		 else if(cn.equals("zvuk")) data.zvuk=rs.getString(i);
		 else if(cn.equals("video")) data.video=rs.getString(i);
		 else if(cn.equals("username")) data.username=rs.getString(i);
		 else if(cn.equals("ts")) data.ts=rs.getTimestamp(i);
		 else if(cn.equals("host")) data.host=rs.getString(i);
		 else if(cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
		 else if(cn.equals("broj_narudzbenice_kupca")) data.broj_narudzbenice_kupca=rs.getString(i);
		 else if(cn.equals("datum_narudzbenice_kupca")) data.datum_narudzbenice_kupca=rs.getDate(i);
		 else if(cn.equals("broj_nzo")) data.broj_nzo=rs.getString(i);
		 else if(cn.equals("broj_ponude")) data.broj_ponude=rs.getString(i);
		 else if(cn.equals("napomena")) data.napomena=rs.getString(i);
		 else if(cn.equals("id_napomena")) data.id_napomena=rs.getLong(i);
		 else if(cn.equals("redosled_stavki")) data.redosled_stavki=rs.getString(i);
		 else if(cn.equals("grupa")) data.grupa=rs.getString(i);
		 else if(cn.equals("otpremnica")) data.otpremnica=rs.getString(i);
		 else if(cn.equals("napomena_na_otpremnici")) data.napomena_na_otpremnici=rs.getString(i);
		 else if(cn.equals("id_napomene_na_otpremnici")) data.id_napomene_na_otpremnici=rs.getLong(i);
		 else if(cn.equals("dpo")) data.dpo=rs.getInt(i);
		 else if(cn.equals("stavka_sa_cenom")) data.stavka_sa_cenom=rs.getBoolean(i);
		 else if(cn.equals("u_isti_racun")) data.u_isti_racun=rs.getBoolean(i);
		 else if(cn.equals("edi_godina")) data.edi_godina=rs.getString(i);
		 else if(cn.equals("edi_razmena_id")) data.edi_razmena_id=rs.getString(i);
		 else if(cn.equals("edi_kupac")) data.edi_kupac=rs.getString(i);
		 else if(cn.equals("edi_broj_naru_kupac")) data.edi_broj_naru_kupac=rs.getString(i);
		 else if(cn.equals("edi_status")) data.edi_status=rs.getShort(i);
		 else if(cn.equals("redni_broj_razmene")) data.redni_broj_razmene=rs.getShort(i);
		 else if(cn.equals("knjizno_pismo_uz_fakturu")) data.knjizno_pismo_uz_fakturu=rs.getBoolean(i);
		 else if(cn.equals("poreklo")) data.poreklo=rs.getString(i);
		 else if(cn.equals("poziv_na_broj_za_avans")) data.poziv_na_broj_za_avans=rs.getString(i);
		 else if(cn.equals("isporucena_trans_ruta")) data.isporucena_trans_ruta=rs.getString(i);
	  }
	} catch (SQLException ex) {
	   // Rethrown unchanged, so callers see the driver's own SQLException.
	   throw ex;
	}
	}

	/**
	 * Calls the stored function with the schema and then every Data field except id in declaration
	 * order, and returns the BIGINT it yields, or 0 if the function returns SQL NULL. The order of
	 * the setters must follow the function's parameter list exactly, because placement is by index
	 * only.
	 */
	@Override
	public long insertData() throws java.sql.SQLException {
	  java.sql.CallableStatement insProc = null;
	  long id=0;
	   try {
		 // The first placeholder is the return value, so the inputs occupy indexes 2 to 69. The
		 // function is always called in the norverio schema, and sema reaches it only as the first
		 // argument.
		 String upit="{? = call norverio.nd0_narudzbenice_domacih_kupaca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}";
		insProc = conn.prepareCall(upit);
		// The out parameter must be registered before execute for getLong(1) to return the result.
		insProc.registerOutParameter(1, java.sql.Types.BIGINT);
		insProc.setString(2,sema);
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
		 // This index takes the ts column's place in the order, but always receives the constant 0
		 // as a long instead of data.ts.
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
		 insProc.setBoolean(66,data.knjizno_pismo_uz_fakturu);
		 insProc.setString(67,data.poreklo);
		 insProc.setString(68,data.poziv_na_broj_za_avans);
		 insProc.setString(69,data.isporucena_trans_ruta);

		// execute must finish before getLong(1) can read the registered return value.
		insProc.execute();
		id=insProc.getLong(1);
	   } catch (SQLException ex) {
		throw ex;
	   } finally {
		 // Runs on success and on failure, so the callable statement is closed before the id is
		 // returned or the exception goes on.
		 if(insProc!= null) insProc.close();
		 insProc = null;
	   }

	  return id;
	}

	@Override
	public String toString(){
	  // With no cached labels there is no column order to follow, so nothing is printed.
	  if (colName == null)return "";
	  StringBuilder sb = new StringBuilder();
	  // Follows the cached column order, so only columns of the last result set appear. For
	  // example, a set with id and brojdok gives "id=5 brojdok=X " and then a newline.
	  for (int i=0;i<colName.length;i++) {
		String cn = colName[i];
		// A label that matches no field prints with an empty value, as "label= ".
		String v = "";
		 if(cn.equals("id"))v=String.valueOf(data.id);
		 else if(cn.equals("brojdok"))v=data.brojdok;
		 else if(cn.equals("datdok"))v=String.valueOf(data.datdok);
		 else if(cn.equals("oblast"))v=data.oblast;
		 else if(cn.equals("kategorija"))v=data.kategorija;
		 else if(cn.equals("brojnal"))v=data.brojnal;
		 else if(cn.equals("duguje"))v=String.valueOf(data.duguje);
		 else if(cn.equals("grupamsg"))v=data.grupamsg;
		 else if(cn.equals("veza"))v=data.veza;
		 else if(cn.equals("intdok"))v=data.intdok;
		 else if(cn.equals("potpisnik"))v=data.potpisnik;
		 else if(cn.equals("publickey"))v=data.publickey;
		 else if(cn.equals("datalen"))v=String.valueOf(data.datalen);
		 else if(cn.equals("signature"))v=String.valueOf(data.signature);
		 else if(cn.equals("kupac"))v=data.kupac;
		 else if(cn.equals("id_kupca"))v=String.valueOf(data.id_kupca);
		 else if(cn.equals("formirao_referent"))v=data.formirao_referent;
		 else if(cn.equals("ts_formiranja"))v=String.valueOf(data.ts_formiranja);
		 else if(cn.equals("realizovao_referent"))v=data.realizovao_referent;
		 else if(cn.equals("ts_realizovanja"))v=String.valueOf(data.ts_realizovanja);
		 else if(cn.equals("ugovor"))v=data.ugovor;
		 else if(cn.equals("id_ugovor"))v=String.valueOf(data.id_ugovor);
		 else if(cn.equals("datotpreme"))v=String.valueOf(data.datotpreme);
		 else if(cn.equals("objekat"))v=data.objekat;
		 else if(cn.equals("id_objekat"))v=String.valueOf(data.id_objekat);
		 else if(cn.equals("tip_rabata"))v=data.tip_rabata;
		 else if(cn.equals("putnik"))v=data.putnik;
		 else if(cn.equals("id_putnik"))v=String.valueOf(data.id_putnik);
		 else if(cn.equals("region"))v=data.region;
		 else if(cn.equals("rokplacanja"))v=String.valueOf(data.rokplacanja);
		 else if(cn.equals("status_narudzbenice"))v=data.status_narudzbenice;
		 else if(cn.equals("knjiznopismo"))v=String.valueOf(data.knjiznopismo);
		 else if(cn.equals("tip_otpremnice"))v=data.tip_otpremnice;
		 else if(cn.equals("tip_fakture"))v=data.tip_fakture;
		 else if(cn.equals("artikli_kupca"))v=String.valueOf(data.artikli_kupca);
		 else if(cn.equals("faktura"))v=data.faktura;
		 else if(cn.equals("vazeci"))v=String.valueOf(data.vazeci);
		 else if(cn.equals("slike"))v=data.slike;
		 else if(cn.equals("zvuk"))v=data.zvuk;
		 else if(cn.equals("video"))v=data.video;
		 else if(cn.equals("username"))v=data.username;
		 else if(cn.equals("ts"))v=String.valueOf(data.ts);
		 else if(cn.equals("host"))v=data.host;
		 else if(cn.equals("aktivan"))v=String.valueOf(data.aktivan);
		 else if(cn.equals("broj_narudzbenice_kupca"))v=data.broj_narudzbenice_kupca;
		 else if(cn.equals("datum_narudzbenice_kupca"))v=String.valueOf(data.datum_narudzbenice_kupca);
		 else if(cn.equals("broj_nzo"))v=data.broj_nzo;
		 else if(cn.equals("broj_ponude"))v=data.broj_ponude;
		 else if(cn.equals("napomena"))v=data.napomena;
		 else if(cn.equals("id_napomena"))v=String.valueOf(data.id_napomena);
		 else if(cn.equals("redosled_stavki"))v=data.redosled_stavki;
		 else if(cn.equals("grupa"))v=data.grupa;
		 else if(cn.equals("otpremnica"))v=data.otpremnica;
		 else if(cn.equals("napomena_na_otpremnici"))v=data.napomena_na_otpremnici;
		 else if(cn.equals("id_napomene_na_otpremnici"))v=String.valueOf(data.id_napomene_na_otpremnici);
		 else if(cn.equals("dpo"))v=String.valueOf(data.dpo);
		 else if(cn.equals("stavka_sa_cenom"))v=String.valueOf(data.stavka_sa_cenom);
		 else if(cn.equals("u_isti_racun"))v=String.valueOf(data.u_isti_racun);
		 else if(cn.equals("edi_godina"))v=data.edi_godina;
		 else if(cn.equals("edi_razmena_id"))v=data.edi_razmena_id;
		 else if(cn.equals("edi_kupac"))v=data.edi_kupac;
		 else if(cn.equals("edi_broj_naru_kupac"))v=data.edi_broj_naru_kupac;
		 else if(cn.equals("edi_status"))v=String.valueOf(data.edi_status);
		 else if(cn.equals("redni_broj_razmene"))v=String.valueOf(data.redni_broj_razmene);
		 else if(cn.equals("knjizno_pismo_uz_fakturu"))v=String.valueOf(data.knjizno_pismo_uz_fakturu);
		 else if(cn.equals("poreklo"))v=data.poreklo;
		 else if(cn.equals("poziv_na_broj_za_avans"))v=data.poziv_na_broj_za_avans;
		 else if(cn.equals("isporucena_trans_ruta"))v=data.isporucena_trans_ruta;
		// Null string fields print as "null", because StringBuilder.append writes that for a null
		// reference.
		sb.append(cn).append("=").append(v).append(" ");
	  }
	  // A single newline ends the record after the trailing space.
	  sb.append("\n");
	  return sb.toString();
	}

	/**
	 * Loads the first active row with this brojdok, whether it is valid or not. There is no ORDER
	 * BY, so if several rows match, the database decides which one comes first.
	 */
	public void getNarudzbeniceForSifraAktivan(String sifra)throws Exception{
		// Only the schema goes into the text through String.format; the document number is bound
		// as a parameter.
		String sqlQuery = String.format("SELECT * FROM " + " %s.nd0_narudzbenice_domacih_kupaca WHERE aktivan and brojdok=?",sema);
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				// The SQLState "notfnd" lets callers tell a missing row from other SQL errors.
				throw new SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");
			}
		} finally {
				// Closed on both paths; on a hit this happens after rsToData has copied the row.
				org.norverio.library.AL.closeResultSet(rset);
		}
	}

	/**
	 * Same as above, but the row must also be valid (vazeci).
	 */
	public void getNarudzbenicaForSifra(String sifra)throws Exception{
		String sqlQuery = String.format("SELECT * FROM " + " %s.nd0_narudzbenice_domacih_kupaca WHERE aktivan and vazeci and brojdok=?",sema);
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");
			}
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
	}

	/**
	 * Uses the connection and schema from td rather than this instance's conn and sema, and
	 * matches on the otpremnica column.
	 */
	public void getNarudzbenicaForOtpremnica(NorverioTaskData td, String otpremnica)throws Exception{
		String sqlQuery = String.format("SELECT * FROM " + " %s.nd0_narudzbenice_domacih_kupaca WHERE aktivan and vazeci and otpremnica=?",td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA));
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(td.getConn(), sqlQuery, new Object[]{otpremnica});
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new SQLException("Ne postoji narudžbenica za otpremnicu '"+otpremnica+"'", "notfnd");
			}
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
	}

	/**
	 * Selects only rows that are active but not valid, under the same not-found rule with SQLState
	 * "notfnd".
	 */
	public void getNarudzbenicaZapocetForSifra(String sifra)throws Exception{
		String sqlQuery = String.format("SELECT * FROM " + " %s.nd0_narudzbenice_domacih_kupaca WHERE aktivan and not vazeci and brojdok=?",sema);
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");
			}
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
	}

	/**
	 * Suffix match through ilike, which PostgreSQL evaluates case-insensitively. For sifra "123"
	 * the pattern is "%123", which matches veza "ABC-123" and "x123"; a % or _ inside sifra also
	 * acts as a wildcard.
	 */
	public void getNarudzbenicaForVeza(String sifra)throws Exception{
		String sqlQuery = String.format("SELECT * FROM " + " %s.nd0_narudzbenice_domacih_kupaca WHERE aktivan and vazeci and veza ilike ? ",sema);
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{"%"+sifra});
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");
			}
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
	}

	/**
	 * Exact equality on veza, and valid and non-valid rows both qualify.
	 */
	public void getNarudzbenicaForVezaAktivan(String sifra)throws Exception{
		String sqlQuery = String.format("SELECT * FROM " + " %s.nd0_narudzbenice_domacih_kupaca WHERE aktivan and veza = ? ",sema);
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");
			}
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
	}

	//provera postoji li druga nevazeca narudzbenica za istog potpisnika
	public String getNarudzbenicaForPotpisnik(String potpisnik, String brojdok)throws Exception{
		// Returns the brojdok of the first other active, non-valid row with the same potpisnik, or
		// "" when there is none; data is not changed and no exception is raised for a miss.
		String broj = "";
		String sqlQuery = String.format("SELECT brojdok FROM " + " %s.nd0_narudzbenice_domacih_kupaca "
										+ " WHERE aktivan and not vazeci "
										+ "       and potpisnik = ? "
										+ "       and brojdok <> ? ",sema);
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{potpisnik, brojdok});
		try {
			if (rset.next()) {
				broj = rset.getString("brojdok");
			}
			else {
				// The early return still runs the finally block, so the set is closed.
				return broj;
			}
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
		return broj;
	}

	//provera ne postoji li za kupca, objekat i broj nar. kupca vezana formirana narudzbenice
	public void getNarudzbenicaForKupacObjekat(String brojdok, String kupac, String objekat, String broj_narudzbenice_kupca)throws Exception{
	
		// The status text is written into the SQL as a literal through %s, while the four values
		// are bound. Only forming-status rows that share customer, object and customer order
		// number, have u_isti_racun set and differ from brojdok qualify.
		String sqlQuery = String.format("SELECT * " +
										"FROM " + " %s.nd0_narudzbenice_domacih_kupaca " +
										"WHERE aktivan and not vazeci " +
										"      and kupac = ? " +
										"      and objekat = ? " +
										"      and broj_narudzbenice_kupca = ? " +
										"      and u_isti_racun " +
										"      and brojdok <> ? " +
										"      and status_narudzbenice = '%s' ",
										sema, Status_narudzbeniceEnum.STATUS_FORMIRANJE.getValue());
		// Binding order kupac, objekat, broj_narudzbenice_kupca, brojdok must match the
		// placeholder order in the text above.
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{kupac, objekat, broj_narudzbenice_kupca, brojdok});
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				// Unlike the other lookups, this exception carries no SQLState, so a caller
				// checking for "notfnd" will not see it.
				throw new SQLException("Ne postoji vezana narudžbenica.");
			}
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
	}

	//provera postoji li za kupca, objekat i broj nar. kupca narudzbenica u statusu poslata na isporuku
	public String getPoslataNarudzbenicaForKupacObjekat(String kupac, String objekat, String broj_narudzbenice_kupca)throws Exception{
	
		String broj = "";
		// Same filter as getNarudzbenicaForKupacObjekat, but for the sent-for-delivery status and
		// without excluding any brojdok.
		String sqlQuery = String.format("SELECT brojdok " +
										"FROM " + " %s.nd0_narudzbenice_domacih_kupaca " +
										"WHERE aktivan and not vazeci " +
										"      and kupac = ? " +
										"      and objekat = ? " +
										"      and broj_narudzbenice_kupca = ? " +
										"      and u_isti_racun " +
										"      and status_narudzbenice = '%s' ",
										sema, Status_narudzbeniceEnum.STATUS_POSLATO.getValue());
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{kupac, objekat, broj_narudzbenice_kupca});
		try {
			// Only the first match is read; with no match the method returns "".
			if (rset.next())
				broj = rset.getString("brojdok");
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
		
		return broj;
	}

	/**
	 * Counts the active, non-valid rows for a signer. An aggregate without GROUP BY returns one
	 * row, so zero matches gives 0.
	 */
	public int getBrojNarudzbenicaForPotpisnik(String potpisnik)throws Exception{
		int broj = 0;
		
		// count(brojdok) skips rows whose brojdok is NULL, and the alias broj is the label read
		// below.
		String sqlQuery = String.format("SELECT count(brojdok) as broj " +
										"FROM " + " %s.nd0_narudzbenice_domacih_kupaca " +
										"WHERE aktivan and not vazeci " +
										"      and potpisnik = ? ",
										sema);
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{potpisnik});
		try {
			if (rset.next()) {
				broj = rset.getInt("broj");
			}
			else {
				return broj;
			}
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
		return broj;
	}

	/**
	 * split_part is 1-based in PostgreSQL, so the third dash-separated part of brojdok is compared
	 * with magacin; for "a-b-c-d" that part is "c".
	 */
	public void getNarudzbenicaForPotpisnikMagacin(String potpisnik, String magacin)throws Exception{
		String sqlQuery = String.format("SELECT * FROM " + " %s.nd0_narudzbenice_domacih_kupaca "
										+ " WHERE aktivan and vazeci "
										+ "       and potpisnik = ? "
										+ "       and split_part(brojdok,'-',3) = ? ", sema);
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{potpisnik, magacin});
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				// Not-found uses SQLState "notfnd" and names both search values in the message.
				throw new SQLException("Ne postoji narudžbenica za potpisnik'"+potpisnik+"' i magacin'"+magacin+"'", "notfnd");
			}
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
	}

	// ako postoji storno/povrat narudzbenica za zapisnik
	public boolean postojiNarudzbenicaPovrataZaZapisnik(String zapisnik)throws Exception{

		// The signer value is built from a fixed prefix, for example zapisnik "15" gives
		// "npovrat_15".
		String potpisnik = "npovrat_" + zapisnik;
		// The third brojdok part must equal one of the two fixed codes, which go into the text as
		// literals; the row's vazeci value is not checked.
		String sqlQuery = String.format("SELECT * FROM " + " %s.nd0_narudzbenice_domacih_kupaca "
										+ " WHERE aktivan "
										+ "       and potpisnik = ? "
										+ "       and (split_part(brojdok,'-',3) = '%s' "
										+ " 	   or split_part(brojdok,'-',3) = '%s') ", sema,"0017", "0488");
		ResultSet rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{potpisnik});
		try {
			// Checks existence only; data is left untouched.
			if (rset.next()) {
				return true;
			} else {
				return false;
			}
		} finally {
				org.norverio.library.AL.closeResultSet(rset);
		}
	}

	// Da li postoji vec zapocet nalog za istog kupca, objekat, broj nar. kupca
	public String getNarudzbenicaZapocetUistiRacun(String sifraKupac, String sifraObj, String brNarKupac)throws Exception{
		// Joins shortened brojdok values of all matching rows with "; ". It returns "" when
		// nothing matches, so an empty brNarKupac can never produce a result because of the <> ''
		// condition.
		ResultSet rset = null;
		String zapoceteNaruUistiRacun = "";
		
		String sqlQuery = String.format("SELECT * "	+ " FROM  %s.nd0_narudzbenice_domacih_kupaca "
				+ " WHERE aktivan "
				+ "   and not vazeci "
				+ "   and u_isti_racun "
				+ "   and kupac = ? "
				+ "   and objekat = ? "
				+ "   and broj_narudzbenice_kupca = ? "
				+ "   and broj_narudzbenice_kupca <> '' " // ako je uneto nesto
				+ "   and tip_otpremnice <> 'Otpremnica račun' "
				,sema);
		// Failures while building or running the query happen outside the try below and propagate
		// to the caller.
		rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraKupac, sifraObj, brNarKupac});
		try {
			while (rset.next()) {
				// "-Zapocet" is removed wherever it occurs, and then the first 9 characters are
				// dropped; for example "123456789XYZ-Zapocet" becomes "123456789XYZ" and then
				// "XYZ".
				if (zapoceteNaruUistiRacun.equals(""))
					zapoceteNaruUistiRacun  = rset.getString("brojdok").replace("-Zapocet", "").substring(9);
				else	
					zapoceteNaruUistiRacun += "; " + rset.getString("brojdok").replace("-Zapocet", "").substring(9);
			}
		}catch (Exception e) {
			// An error while reading, such as a value shorter than 9 characters after the replace,
			// is logged and not thrown, and the partial string built so far is returned.
			AL.logException(e);
		} finally {
			org.norverio.library.AL.closeResultSet(rset);
		}
		
		return zapoceteNaruUistiRacun;
	}

	// Da li postoji vise narudzbenica za isti obj, broj nar. kupca i potpisnik
	public boolean viseNarudzbenicaZaIstiObjekat(String sifraKupac, String sifraObj, String brNarKupac, String potpisnik)throws Exception{
		ResultSet rset = null;
		int i = 0;
		boolean viseNarudzbenica = false;
		
		// Same filter as the previous method, but rows need not be non-valid and the signer must
		// match too.
		String sqlQuery = String.format("SELECT * "	+ " FROM  %s.nd0_narudzbenice_domacih_kupaca "
				+ " WHERE aktivan "
				+ "   and u_isti_racun "
				+ "   and kupac = ? "
				+ "   and objekat = ? "
				+ "   and broj_narudzbenice_kupca = ? "
				+ "   and broj_narudzbenice_kupca <> '' " // ako je uneto nesto
				+ "   and potpisnik = ? "
				+ "   and tip_otpremnice <> 'Otpremnica račun' "
				,sema);
		rset = org.norverio.library.AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraKupac, sifraObj, brNarKupac, potpisnik});
		try {
			// Rows are counted by walking the whole set; the result is true only for two or more,
			// so 1 row gives false and 2 rows give true.
			while (rset.next()) {
				i++;
			}
			if (i > 1) viseNarudzbenica = true;
		}catch (Exception e) {
			// An error while walking is logged, and false is returned, because the flag is set
			// only after the loop completes.
			AL.logException(e);
		} finally {
			org.norverio.library.AL.closeResultSet(rset);
		}
		
		return viseNarudzbenica;
	}

	/**
	 * Reads the active item rows for this.data.brojdok, so the order must be loaded first. It
	 * returns one item-table object per row, or an empty list when there are none, using td's
	 * connection and schema for the table name.
	 */
	public ArrayList<org.norverio.library.entiteti.Ndz_narudzbenice_domacih_kupaca_stavkaTable> getStavkeNarudzbenice(org.norverio.library.NorverioTaskData td)throws Exception{
		ArrayList<org.norverio.library.entiteti.Ndz_narudzbenice_domacih_kupaca_stavkaTable> lista = new ArrayList<org.norverio.library.entiteti.Ndz_narudzbenice_domacih_kupaca_stavkaTable>();
		String query = String.format("select * from %s.%s where aktivan and brojdok = ? ", td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA),NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA.getValue());
		ResultSet rset = null;
		try{
			rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{this.data.brojdok});
			
			while(rset.next()){
				// A new object is needed per row because each keeps its own data; a reused one
				// would make every list entry show the last row.
				Ndz_narudzbenice_domacih_kupaca_stavkaTable stavka = new Ndz_narudzbenice_domacih_kupaca_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
				stavka.rsToData(rset);
				lista.add(stavka);
			}
			
		}catch(Exception e){
			// Rethrown unchanged after the finally block closes the set.
			throw e;
		}finally{
			AL.closeResultSet(rset);
		}
		return lista;
	}	
	
	@Override
	public void setUsername(String username){
	  data.username = username;
	}

	/**
	* Metoda koja formira sadrzaj tabela ps_nalog i ps_stavka koje 
	* koristi PDA i priprema narudzbenicu za prenos na PDA uredjaje.
	* */
	public void pripremaNarudzbeniceZaPDA(NorverioTaskData td) throws Exception{
		// Both inserts use the loaded brojdok as nalog_id, so data must hold the order before this
		// call.
		String brojdok=data.brojdok;
		// This value is written to the ps_nalog opis column below.
		String magacin=NorverioString.substring(brojdok, 13, 4);
		String stavkaSQL="";
		String narudzbenicaSQL="";
		// The helper tables use this instance's connection with schemas taken from td.
		ArtikliTable artikliTable=new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
		PartneriTable pt = new PartneriTable(conn, td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
		Artikli_pakovanjaTable artikliPakovanja = new Artikli_pakovanjaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
		Objekti_kupcaTable objektiKupca = new Objekti_kupcaTable(conn, td.getSchema(NorverioTabele.SCHEMA.OBJEKTI_KUPCA));
		try{
			// The object lookup runs only when an object code is set; a failed lookup is only
			// logged, and objektiKupca.data keeps whatever it held, which later becomes the
			// header's destinacija.
			if(!this.data.objekat.equals("")) {
				objektiKupca.getObjekatForSifra(this.data.kupac, this.data.objekat);
			}
		}catch(Exception e){
			AL.logInfo("Ne postoji objekat kupca sa šifrom: "+this.data.objekat);
		}
		// Today's date is converted to java.sql.Date, whose toString yields yyyy-mm-dd for the
		// vreme_kreiranja literal.
		java.sql.Date date = new Date((new NorverioDate().getDate()).getTime());
		java.sql.PreparedStatement stmt=null;
		ResultSet norverioRs=null;
		// Running total of gross weight across all items, written into the header after the loop.
		NorverioDFP ukupnaTezina = new NorverioDFP(0);
		// One item object is reused for every row, so its data reflects only the current item
		// inside the loop.
		Ndz_narudzbenice_domacih_kupaca_stavkaTable ndz = new Ndz_narudzbenice_domacih_kupaca_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
		String nazivArtikla= "";
		NorverioDFP pakovanjeNeto= new NorverioDFP(0);
		NorverioDFP pakovanjeBruto= new NorverioDFP(0);
		int pakovanjeTip=0;
		try{
			String sqlZaStavkeNarudzbenice = String.format("select * from %s.ndz_narudzbenice_domacih_kupaca_stavka where aktivan and brojdok=?",td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
			norverioRs = AL.executePreparedQuery(conn, sqlZaStavkeNarudzbenice, new Object[]{brojdok});
		}catch(Exception e){
			// A query failure is wrapped with a context message, and the original exception is
			// kept as the cause.
			throw new Exception("Nd0_narudzbenice_domacih_kupacaTable:pripremaPonudeZaPDA",e);
		}
		try {
		while (norverioRs.next()){
			ndz.rsToData(norverioRs);
			// Packaging values are reset before each lookup so that nothing from the previous item
			// carries over.
			pakovanjeNeto = new NorverioDFP(0);
			pakovanjeBruto = new NorverioDFP(0);
			pakovanjeTip = 0;
			try{
				artikliTable.getArtikalForSifra(ndz.data.artikal);
				// If the article lookup fails, nazivArtikla is cleared rather than keeping the
				// previous item's name.
				nazivArtikla = artikliTable.data.naziv;
			}catch(Exception e){
				nazivArtikla = "";
				AL.logException(e, "", 0);
			}
			try{
				artikliPakovanja.getPakovanjeForSifraEAN(ndz.data.artikal,ndz.data.ean_naruceno);
				// If the packaging lookup fails, pakovanjeNeto and pakovanjeBruto stay 0 for
				// this item.
				pakovanjeNeto= artikliPakovanja.data.netojm;
				pakovanjeBruto= artikliPakovanja.data.brutojm;
				// An empty tippak leaves pakovanjeTip at 0, as it is reset for each item.
				if (!artikliPakovanja.data.tippak.equals(""))
					pakovanjeTip = Integer.parseInt(artikliPakovanja.data.tippak);
			}catch(Exception e){
				AL.logException(e, "", 0);
			}
			// The total weight accumulates brutojm times ordered quantity; a failed packaging
			// lookup adds nothing.
			ukupnaTezina = ukupnaTezina.add(pakovanjeBruto.multiply(ndz.data.kol_naruceno));
			// Numeric values are formatted into the text through %s, and strings are bound. The
			// ordered quantity fills both kolicina and razlika while izdato starts at 0, so for a
			// quantity of 12 the row gets kolicina 12, izdato 0 and razlika 12.
			stavkaSQL= String.format("insert into ps_stavka (category,nalog_id,kod,kolicina,izdato,razlika,izdato_kg,status,sifra,naziv,neto,bruto,tip_kut,datum_vaz_do,smena,dirty,secret) values(0,?,?,%s,0,%s,0.0,1,?,?,%s,%s,%s,'1990-01-01','A',B'1',B'0')",ndz.data.kol_naruceno,ndz.data.kol_naruceno,pakovanjeNeto,pakovanjeBruto,pakovanjeTip); 
			// The first character of the article code is dropped, so "A1234" becomes "1234"; an
			// empty code throws here, outside any inner catch, and ends the whole method.
			String sifraArtikla = ndz.data.artikal.substring(1);
			try{
				// Each item gets its own statement, closed in finally. A failed insert stops the
				// loop, and rows already inserted for earlier items are not removed here.
				stmt = conn.prepareStatement(stavkaSQL);
				stmt.setString(1, brojdok);
				stmt.setString(2, String.valueOf(ndz.data.ean_naruceno));
				stmt.setString(3, sifraArtikla);
				stmt.setString(4, nazivArtikla);
				stmt.execute();
			}catch (SQLException e) {
				throw new Exception("pripremiPonuduZaPDA():ps_stavka",e);
			}
			finally {
				try{
					if (stmt != null) stmt.close();
				}
				catch (SQLException e){}
			}

		}
		} finally {
			// The item set is closed before the header is written, whether the loop finished or
			// threw.
			AL.closeResultSet(norverioRs);
		}
		try{
			// A failed partner lookup is only logged, and pt.data.naziv then holds whatever the
			// table object already had.
			pt.getPartnerForSifra(this.data.kupac);
		}catch(Exception e){
			AL.logException(e);
		}
		// The total weight and today's date are formatted into the text, and the five bound values
		// fill nalog_id, kupac, opis, prodavac and destinacija in that order.
		narudzbenicaSQL=String.format("insert into ps_nalog (category,dirty,secret,nalog_id,kupac,opis,prioritet,firma,prodavac,vreme_kreiranja,status,st_vreme,st_user_id,st_terminal_id,datum_prebacivanja_u_ispp,vreme_prebacivanja_u_ispp,destinacija,ukupna_tezina ) values(0,B'1',B'0',?,?,?,%s,'KOMPANIJA',?,'%s',1,'',0,'','1900-01-01','00:00:00',?,%s)","0",date,ukupnaTezina);
		try{
			stmt = conn.prepareStatement(narudzbenicaSQL);
			stmt.setString(1, brojdok);
			// The kupac column gets the customer code and partner name joined by a space, for
			// example "K1 Shop".
			stmt.setString(2, this.data.kupac + " " + pt.data.naziv);
			stmt.setString(3, magacin);
			stmt.setString(4, this.data.formirao_referent);
			stmt.setString(5, objektiKupca.data.adresa);
			stmt.execute();
		}catch (SQLException e) {
			throw new Exception("pripremiPonuduZaPDA():ps_nalog",e);
		}
		finally {
			try{
				if (stmt != null) stmt.close();
			}
			catch (SQLException e){}
		}
	}	
/**
 * True only when poreklo is empty and brojnal has '/' as its second character; "A/15" gives true,
 * while "AB/1" and "A" give false.
 */
public boolean isNarudzbenicaForKeyAccount()
{
	String brojnal = data.brojnal; 
	
	if ((data.poreklo).isEmpty() && brojnal.length() >= 2 && brojnal.charAt(1) == '/')
		return true;
	else
		return false;
}


	/**
	 * These four NorverioTable answers are constants: -1 for the length, and only isAlphaNumeric
	 * returns true.
	 */
	@Override
	public int getSifraLength() {  return -1;  }

	@Override
	public boolean isNumeric() {  return false;  }

	@Override
	public boolean isAlpha() {  return false;  }

	@Override
	public boolean isAlphaNumeric() {  return true;  }

}
