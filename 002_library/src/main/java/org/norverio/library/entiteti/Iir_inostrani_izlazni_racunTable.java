/*
 * Maps rows of the iir_inostrani_izlazni_racun table to and from one mutable Racun record, and
 * runs lookups against that table and the gk_promene table. A caller builds the object with a
 * connection and a schema name. It then either fills data through rsToData (directly or through
 * the getRacun lookups), or sets data's fields and calls insertData, which passes them to a stored
 * procedure and returns the new id. rsToData caches the column labels of the last result set it
 * read, and toString prints only those columns, so toString reflects the most recent read. The
 * static period queries take their connection and schemas from a NorverioTaskData instead of the
 * instance state.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Iir_inostrani_izlazni_racunTable implements NorverioTable{

	/**
	 * The single record that every read overwrites and every insert sends. It is reused, so a
	 * column missing from a later result set keeps the value from an earlier read.
	 */
	public Racun data;

	private Connection conn;
	/**
	 * The result set that colName and colType were taken from. rsToData compares it by reference
	 * to decide whether to read the metadata again.
	 */
	private ResultSet rs = null;  
	/**
	 * Schema name placed before the table name in getRacunForBrojDok, getRacunForInterniBrojDok
	 * and daLiPostojiKontrolnik, and sent as procedure argument 2 in insertData.
	 */
	private String sema;
	/**
	 * Column labels in result set order, with index 0 holding JDBC column 1. It stays null until
	 * the first successful rsToData; colType holds the matching java.sql.Types codes.
	 */
	public String[] colName = null;
	public int[] colType = null;
	/**
	 * Read once when the class loads; it is the default username of each new Racun.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	
	Class dataClass;

	/**
	 * Holds one invoice row, with one field per column. Dates start at a fixed placeholder day,
	 * amounts at zero, strings empty and ts at the epoch, so a fresh record has a value in every
	 * field that insertData reads.
	 */
	public class Racun {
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
		public byte[] signature =  new byte[0];
		public String narudzbenica = "";
		public long id_narudzbenica = 0;
		public String kupac = "";
		public long id_kupac = 0;
		public NorverioDFP iznos = new NorverioDFP(0.);
		public NorverioDFP iznosbp = new NorverioDFP(0.);
		public String sema_knjizenja = "";
		public Date datvalute = Date.valueOf("1900-01-01");
		public int rokplacanja = 0;
		public int dodatakvalute = 0;
		public String napomena = "";
		public long id_napomena = 0;
		public String ugovor = "";
		public long id_ugovor = 0;
		public NorverioDFP porez = new NorverioDFP(0.);
		public NorverioDFP vrednost = new NorverioDFP(0.);
		public String objekat = "";
		public long id_objekat = 0;
		public String potpisnik_fakture = "";
		public Date datotpreme = Date.valueOf("1900-01-01");
		public String oj = "";
		public long id_oj = 0;
		public String otpremnica = "";
		public long id_otpremnica = 0;
		public Date datum_otpremnice = Date.valueOf("1900-01-01");
		public String broj_paleta = "";
		public String broj_kartona = "";
		public NorverioDFP neto_tezina = new NorverioDFP(0.);
		public NorverioDFP bruto_tezina = new NorverioDFP(0.);
		public String vozilo = "";
		public String vozac = "";
		public String opis_robe = "";
		public String namena_robe = "";
		public String broj_jci = "";
		public Date datum_jci = Date.valueOf("1900-01-01");
		public NorverioDFP iznos_jci = new NorverioDFP(0.);
		public String valuta_jci = "";
		public Date datum_istupa = Date.valueOf("1900-01-01");
		public String banka = "";
		public long id_banka = 0;
		public String nacin = "";
		public String broj_naloga_placanja = "";
		public Date datum_naplate = Date.valueOf("1900-01-01");
		public String valuta_naplate = "";
		public NorverioDFP iznos_uplate = new NorverioDFP(0.);
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		/**
		 * Starts from USER_NAME for each instance; the constructor then tries to replace it with
		 * the current group's user name.
		 */
		public String username = USER_NAME;
		public Timestamp ts  = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String interni_brojdok = "";
		public NorverioDFP cassa_sconto = new NorverioDFP(0.);
		public String broj_kontrolnika = "";


	}
	
	/**
	 * Result of getRacunForBrojDokSveGodine: the year part and group part of the matching
	 * business-year entry, plus the schema the row was found in.
	 */
	public class RezultatGodineRacunPartner{
		
		String godina;
		String opis_grupe;
		String sema_dir;
		
	}


	public Iir_inostrani_izlazni_racunTable(Connection conn, String sema){

		// data is created before the username lookup, so the fallback value is already in place if
		// that lookup fails.
		data = new Racun();
		this.conn = conn;
		this.sema = sema;
		dataClass = Racun.class;
		try{
			// Reads the current group from the application's main fields. Any failure, including a
			// missing entry or a failed cast, is caught below, so construction succeeds either
			// way.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t){
			//ostavljamo user.name
		}

	}

	/**
	 * Copies the current row of rs into data by matching each column label to a field name. Labels
	 * with no matching field are skipped, and fields with no column keep their old values. The
	 * caller must already have moved rs onto a row, as the lookup methods do with next().
	 */
	@Override
	public void rsToData(ResultSet rs) throws SQLException{

		// Metadata is read again only on the first call or when a different ResultSet object
		// arrives, so looping over the rows of one result set does the lookup once.
		if(colName == null || this.rs != rs)
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName=new String[cols];
				colType=new int[cols];
				for(int i=1; i<=cols; i++){
					colName[i-1]=rsmd.getColumnLabel(i);
					colType[i-1]=rsmd.getColumnType(i);
				}
				// Stored only after every label has been read, so the cache points at this result
				// set only when its layout is complete.
				this.rs = rs;
			} catch (SQLException ex) {

				colName = null;
				colType = null;
			}

		try{
			// The loop uses 1-based JDBC indexes while colName is 0-based, hence colName[i-1].
			int cols = colName.length;

			for(int i=1; i<=cols; i++){
				String cn = colName[i-1];

				// SQL NULL follows the JDBC getters: getString, getDate, getTimestamp and getBytes
				// give null, while getLong, getInt and getBoolean give 0 or false. Numeric amounts
				// are always wrapped in a new NorverioDFP.
				if(cn.equals("id"))
					data.id = rs.getLong(i);

				else if(cn.equals("brojdok"))
					data.brojdok = rs.getString(i);

				else if(cn.equals("datdok"))
					data.datdok = rs.getDate(i);

				else if(cn.equals("oblast"))
					data.oblast = rs.getString(i);

				else if(cn.equals("kategorija"))
					data.kategorija = rs.getString(i);

				else if(cn.equals("brojnal"))
					data.brojnal = rs.getString(i);

				else if(cn.equals("duguje"))
					data.duguje = rs.getBoolean(i);

				else if(cn.equals("grupamsg"))
					data.grupamsg = rs.getString(i);

				else if(cn.equals("veza"))
					data.veza = rs.getString(i);

				else if(cn.equals("intdok"))
					data.intdok = rs.getString(i);

				else if(cn.equals("potpisnik"))
					data.potpisnik = rs.getString(i);

				else if(cn.equals("publickey"))
					data.publickey = rs.getString(i);

				else if(cn.equals("datalen"))
					data.datalen = rs.getInt(i);

				else if(cn.equals("signature"))
					data.signature = rs.getBytes(i);

				else if(cn.equals("narudzbenica"))
					data.narudzbenica = rs.getString(i);

				else if(cn.equals("id_narudzbenica"))
					data.id_narudzbenica = rs.getLong(i);

				else if(cn.equals("kupac"))
					data.kupac = rs.getString(i);

				else if(cn.equals("id_kupac"))
					data.id_kupac = rs.getLong(i);

				else if(cn.equals("iznos"))
					data.iznos = new NorverioDFP(rs.getBigDecimal(i));

				else if(cn.equals("iznosbp"))
					data.iznosbp = new NorverioDFP(rs.getBigDecimal(i));

				else if(cn.equals("sema_knjizenja"))
					data.sema_knjizenja = rs.getString(i);

				else if(cn.equals("datvalute"))
					data.datvalute = rs.getDate(i);

				else if(cn.equals("rokplacanja"))
					data.rokplacanja = rs.getInt(i);

				else if(cn.equals("dodatakvalute"))
					data.dodatakvalute = rs.getInt(i);

				else if(cn.equals("napomena"))
					data.napomena = rs.getString(i);

				else if(cn.equals("id_napomena"))
					data.id_napomena = rs.getLong(i);

				else if(cn.equals("ugovor"))
					data.ugovor = rs.getString(i);

				else if(cn.equals("id_ugovor"))
					data.id_ugovor = rs.getLong(i);

				else if(cn.equals("porez"))
					data.porez = new NorverioDFP(rs.getBigDecimal(i));

				else if(cn.equals("vrednost"))
					data.vrednost = new NorverioDFP(rs.getBigDecimal(i));

				else if(cn.equals("objekat"))
					data.objekat = rs.getString(i);

				else if(cn.equals("id_objekat"))
					data.id_objekat = rs.getLong(i);

				else if(cn.equals("potpisnik_fakture"))
					data.potpisnik_fakture = rs.getString(i);

				else if(cn.equals("datotpreme"))
					data.datotpreme = rs.getDate(i);

				else if(cn.equals("oj"))
					data.oj = rs.getString(i);

				else if(cn.equals("id_oj"))
					data.id_oj = rs.getLong(i);

				else if(cn.equals("otpremnica"))
					data.otpremnica = rs.getString(i);

				else if(cn.equals("id_otpremnica"))
					data.id_otpremnica = rs.getLong(i);

				else if(cn.equals("datum_otpremnice"))
					data.datum_otpremnice = rs.getDate(i);

				else if(cn.equals("broj_paleta"))
					data.broj_paleta = rs.getString(i);

				else if(cn.equals("broj_kartona"))
					data.broj_kartona = rs.getString(i);

				else if(cn.equals("neto_tezina"))
					data.neto_tezina = new NorverioDFP(rs.getBigDecimal(i));

				else if(cn.equals("bruto_tezina"))
					data.bruto_tezina = new NorverioDFP(rs.getBigDecimal(i));

				else if(cn.equals("vozilo"))
					data.vozilo = rs.getString(i);

				else if(cn.equals("vozac"))
					data.vozac = rs.getString(i);

				else if(cn.equals("opis_robe"))
					data.opis_robe = rs.getString(i);

				else if(cn.equals("namena_robe"))
					data.namena_robe = rs.getString(i);

				else if(cn.equals("broj_jci"))
					data.broj_jci = rs.getString(i);

				else if(cn.equals("datum_jci"))
					data.datum_jci = rs.getDate(i);

				else if(cn.equals("iznos_jci"))
					data.iznos_jci = new NorverioDFP(rs.getBigDecimal(i));

				else if(cn.equals("valuta_jci"))
					data.valuta_jci = rs.getString(i);

				else if(cn.equals("datum_istupa"))
					data.datum_istupa = rs.getDate(i);

				else if(cn.equals("banka"))
					data.banka = rs.getString(i);

				else if(cn.equals("id_banka"))
					data.id_banka = rs.getLong(i);

				else if(cn.equals("nacin"))
					data.nacin = rs.getString(i);

				else if(cn.equals("broj_naloga_placanja"))
					data.broj_naloga_placanja = rs.getString(i);

				else if(cn.equals("datum_naplate"))
					data.datum_naplate = rs.getDate(i);

				else if(cn.equals("valuta_naplate"))
					data.valuta_naplate = rs.getString(i);

				else if(cn.equals("iznos_uplate"))
					data.iznos_uplate = new NorverioDFP(rs.getBigDecimal(i));

				else if(cn.equals("vazeci"))
					data.vazeci = rs.getBoolean(i);

				else if(cn.equals("slike"))
					data.slike = rs.getString(i);

				else if(cn.equals("zvuk"))
					data.zvuk = rs.getString(i);

				else if(cn.equals("video"))
					data.video = rs.getString(i);

				else if(cn.equals("username"))
					data.username = rs.getString(i);

				else if(cn.equals("ts"))
					data.ts = rs.getTimestamp(i);

				else if(cn.equals("host"))
					data.host = rs.getString(i);

				else if(cn.equals("aktivan"))
					data.aktivan = rs.getBoolean(i);
				
				else if(cn.equals("interni_brojdok"))
					data.interni_brojdok = rs.getString(i);
				
				else if(cn.equals("cassa_sconto"))
					data.cassa_sconto = new NorverioDFP(rs.getBigDecimal(i));
				
				else if(cn.equals("broj_kontrolnika"))
					data.broj_kontrolnika = rs.getString(i);

			}
		}
		catch(SQLException ex){
			throw ex;
		}

	}

	/**
	 * Sends data's fields to the norverio.iir_inostrani_izlazni_racun_insert procedure and returns
	 * the BIGINT it yields as the new id. data.id is neither sent nor updated, so the caller must
	 * use the return value.
	 */
	@Override
	public long insertData() throws SQLException {

		CallableStatement insProc = null;
		long id = 0;
		try{
			
			// Placeholder order is the procedure's argument order: the return value is index 1,
			// the schema is index 2, and the record fields follow at 3 to 71. A new argument added
			// anywhere but the end shifts every later index.
			insProc = conn.prepareCall("{? = call norverio.iir_inostrani_izlazni_racun_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.brojdok);
			insProc.setDate(4, data.datdok);
			insProc.setString(5, data.oblast);
			insProc.setString(6, data.kategorija);
			insProc.setString(7, data.brojnal);
			insProc.setBoolean(8, data.duguje);
			insProc.setString(9, data.grupamsg);
			insProc.setString(10, data.veza);
			insProc.setString(11, data.intdok);
			insProc.setString(12, data.potpisnik);
			insProc.setString(13, data.publickey);
			insProc.setInt(14, data.datalen);
			insProc.setBytes(15, data.signature);
			insProc.setString(16, data.narudzbenica);
			insProc.setLong(17, data.id_narudzbenica);
			insProc.setString(18, data.kupac);
			insProc.setLong(19, data.id_kupac);
			// Amounts are converted with BigDecimalValue. These fields are never null, because
			// both the Racun defaults and rsToData assign a NorverioDFP object.
			insProc.setBigDecimal(20, data.iznos.BigDecimalValue());
			insProc.setBigDecimal(21, data.iznosbp.BigDecimalValue());
			insProc.setString(22, data.sema_knjizenja);
			insProc.setDate(23, data.datvalute);
			insProc.setInt(24, data.rokplacanja);
			insProc.setInt(25, data.dodatakvalute);
			insProc.setString(26, data.napomena);
			insProc.setLong(27, data.id_napomena);
			insProc.setString(28, data.ugovor);
			insProc.setLong(29, data.id_ugovor);
			insProc.setBigDecimal(30, data.porez.BigDecimalValue());
			insProc.setBigDecimal(31, data.vrednost.BigDecimalValue());
			insProc.setString(32, data.objekat);
			insProc.setLong(33, data.id_objekat);
			insProc.setString(34, data.potpisnik_fakture);
			insProc.setDate(35, data.datotpreme);
			insProc.setString(36, data.oj);
			insProc.setLong(37, data.id_oj);
			insProc.setString(38, data.otpremnica);
			insProc.setLong(39, data.id_otpremnica);
			insProc.setDate(40, data.datum_otpremnice);
			insProc.setString(41, data.broj_paleta);
			insProc.setString(42, data.broj_kartona);
			insProc.setBigDecimal(43, data.neto_tezina.BigDecimalValue());
			insProc.setBigDecimal(44, data.bruto_tezina.BigDecimalValue());
			insProc.setString(45, data.vozilo);
			insProc.setString(46, data.vozac);
			insProc.setString(47, data.opis_robe);
			insProc.setString(48, data.namena_robe);
			insProc.setString(49, data.broj_jci);
			insProc.setDate(50, data.datum_jci);
			insProc.setBigDecimal(51, data.iznos_jci.BigDecimalValue());
			insProc.setString(52, data.valuta_jci);
			insProc.setDate(53, data.datum_istupa);
			insProc.setString(54, data.banka);
			insProc.setLong(55, data.id_banka);
			insProc.setString(56, data.nacin);
			insProc.setString(57, data.broj_naloga_placanja);
			insProc.setDate(58, data.datum_naplate);
			insProc.setString(59, data.valuta_naplate);
			insProc.setBigDecimal(60, data.iznos_uplate.BigDecimalValue());
			insProc.setBoolean(61, data.vazeci);
			insProc.setString(62, data.slike);
			insProc.setString(63, data.zvuk);
			insProc.setString(64, data.video);
			insProc.setString(65, data.username);
			// Position 66 always receives the constant 0, not data.ts, so the timestamp field is
			// never sent.
			insProc.setLong(66, 0);
			insProc.setString(67, data.host);
			insProc.setBoolean(68, data.aktivan);
			insProc.setString(69, data.interni_brojdok);
			insProc.setBigDecimal(70, data.cassa_sconto.BigDecimalValue());
			insProc.setString(71, data.broj_kontrolnika);
			insProc.execute();
			// Read after execute; the out parameter at index 1 holds the procedure's returned id.
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;

		} finally {
			// Runs whether or not the call failed. If prepareCall itself throws, insProc is still
			// null and the guard skips close.
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	@Override
	public String toString() {
		// Only columns seen by the last rsToData are printed, in result set order. Before any read
		// the text is empty. Amount fields throw if they were loaded as null; date and timestamp
		// fields print as null.
		if(colName == null){
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for(int i=0; i<colName.length; i++) {
			String cn = colName[i];
			String v = "";

			// The chain mirrors the labels handled in rsToData. A label it does not know is still
			// printed, with an empty value.
			if(cn.equals("id"))
				v = String.valueOf(data.id);

			else if(cn.equals("brojdok"))
				v = data.brojdok;

			else if(cn.equals("datdok"))
				v = String.valueOf(data.datdok);

			else if(cn.equals("oblast"))
				v = data.oblast;

			else if(cn.equals("kategorija"))
				v = data.kategorija;

			else if(cn.equals("brojnal"))
				v = data.brojnal;

			else if(cn.equals("duguje"))
				v = String.valueOf(data.duguje);

			else if(cn.equals("grupamsg"))
				v = data.grupamsg;

			else if(cn.equals("veza"))
				v = data.veza;

			else if(cn.equals("intdok"))
				v = data.intdok;

			else if(cn.equals("potpisnik"))
				v = data.potpisnik;

			else if(cn.equals("publickey"))
				v = data.publickey;

			else if(cn.equals("datalen"))
				v = String.valueOf(data.datalen);

			else if(cn.equals("signature"))
				v = String.valueOf(data.signature);

			else if(cn.equals("narudzbenica"))
				v = data.narudzbenica;

			else if(cn.equals("id_narudzbenica"))
				v = String.valueOf(data.id_narudzbenica);

			else if(cn.equals("kupac"))
				v = data.kupac;

			else if(cn.equals("id_kupac"))
				v = String.valueOf(data.id_kupac);

			else if(cn.equals("iznos"))
				v = data.iznos.toString();

			else if(cn.equals("iznosbp"))
				v = data.iznosbp.toString();

			else if(cn.equals("sema_knjizenja"))
				v = data.sema_knjizenja;

			else if(cn.equals("datvalute"))
				v = String.valueOf(data.datvalute);

			else if(cn.equals("rokplacanja"))
				v = String.valueOf(data.rokplacanja);

			else if(cn.equals("dodatakvalute"))
				v = String.valueOf(data.dodatakvalute);

			else if(cn.equals("napomena"))
				v = data.napomena;

			else if(cn.equals("id_napomena"))
				v = String.valueOf(data.id_napomena);

			else if(cn.equals("ugovor"))
				v = data.ugovor;

			else if(cn.equals("id_ugovor"))
				v = String.valueOf(data.id_ugovor);

			else if(cn.equals("porez"))
				v = data.porez.toString();

			else if(cn.equals("vrednost"))
				v = data.vrednost.toString();

			else if(cn.equals("objekat"))
				v = data.objekat;

			else if(cn.equals("id_objekat"))
				v = String.valueOf(data.id_objekat);

			else if(cn.equals("potpisnik_fakture"))
				v = data.potpisnik_fakture;

			else if(cn.equals("datotpreme"))
				v = String.valueOf(data.datotpreme);

			else if(cn.equals("oj"))
				v = data.oj;

			else if(cn.equals("id_oj"))
				v = String.valueOf(data.id_oj);

			else if(cn.equals("otpremnica"))
				v = data.otpremnica;

			else if(cn.equals("id_otpremnica"))
				v = String.valueOf(data.id_otpremnica);

			else if(cn.equals("datum_otpremnice"))
				v = String.valueOf(data.datum_otpremnice);

			else if(cn.equals("broj_paleta"))
				v = data.broj_paleta;

			else if(cn.equals("broj_kartona"))
				v = data.broj_kartona;

			else if(cn.equals("neto_tezina"))
				v = data.neto_tezina.toString();

			else if(cn.equals("bruto_tezina"))
				v = data.bruto_tezina.toString();

			else if(cn.equals("vozilo"))
				v = data.vozilo;

			else if(cn.equals("vozac"))
				v = data.vozac;

			else if(cn.equals("opis_robe"))
				v = data.opis_robe;

			else if(cn.equals("namena_robe"))
				v = data.namena_robe;

			else if(cn.equals("broj_jci"))
				v = data.broj_jci;

			else if(cn.equals("datum_jci"))
				v = String.valueOf(data.datum_jci);

			else if(cn.equals("iznos_jci"))
				v = data.iznos_jci.toString();

			else if(cn.equals("valuta_jci"))
				v = data.valuta_jci;

			else if(cn.equals("datum_istupa"))
				v = String.valueOf(data.datum_istupa);

			else if(cn.equals("banka"))
				v = data.banka;

			else if(cn.equals("id_banka"))
				v = String.valueOf(data.id_banka);

			else if(cn.equals("nacin"))
				v = data.nacin;

			else if(cn.equals("broj_naloga_placanja"))
				v = data.broj_naloga_placanja;

			else if(cn.equals("datum_naplate"))
				v = String.valueOf(data.datum_naplate);

			else if(cn.equals("valuta_naplate"))
				v = data.valuta_naplate;

			else if(cn.equals("iznos_uplate"))
				v = data.iznos_uplate.toString();

			else if(cn.equals("vazeci"))
				v = String.valueOf(data.vazeci);

			else if(cn.equals("slike"))
				v = data.slike;

			else if(cn.equals("zvuk"))
				v = data.zvuk;

			else if(cn.equals("video"))
				v = data.video;

			else if(cn.equals("username"))
				v = data.username;

			else if(cn.equals("ts"))
				v = String.valueOf(data.ts);

			else if(cn.equals("host"))
				v = data.host;

			else if(cn.equals("aktivan"))
				v = String.valueOf(data.aktivan);
			
			else if(cn.equals("interni_brojdok"))
				v = data.interni_brojdok;
			
			else if(cn.equals("cassa_sconto"))
				v = data.cassa_sconto.toString();
			
			else if(cn.equals("broj_kontrolnika"))
				v = data.broj_kontrolnika;


			// Each pair ends with a space, and the whole text ends with a newline. Columns id and
			// brojdok holding 7 and A1 give "id=7 brojdok=A1 " followed by a line break.
			sb.append(cn).append("=").append(v).append(" ");

		}
		sb.append("\n");
		return sb.toString();
	}


	/**
	 * Replaces the name the constructor chose. insertData sends it as argument 65, and a later
	 * rsToData that has a username column overwrites it.
	 */
	@Override
	public void setUsername(String username) {

		data.username = username;

	}

	/**
	 * Fixed answers for this table: getSifraLength returns -1, and of the three classification
	 * checks only isAlphaNumeric returns true.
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

	/**
	 * Loads into data the first active, valid row whose brojdok equals broj, or throws with the
	 * number in the message when there is none. With several matches, only the first row the
	 * database returns is used.
	 */
	public void getRacunForBrojDok(String broj) throws Exception{
		// The schema is formatted into the SQL text, while the document number is bound as a
		// parameter.
		String sqlQuery = String.format("SELECT * FROM %s.iir_inostrani_izlazni_racun WHERE aktivan and vazeci and brojdok=?",
				sema);
		ResultSet rset = null;
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{broj});
		
		if(rset.next()){
			rsToData(rset);
			// A failure while closing is ignored, so a record that has already loaded is not lost
			// to a close error.
			if (rset != null) {
				try {
					AL.closeResultSet(rset);
				} catch (Exception ex) {

				}
			}
			return;
		}
		// Reached only when the query returned no row.
		throw new Exception("Nije pronadjen inostrani izlazni racun: "+broj);
	}
	
	/**
	 * Same as getRacunForBrojDok, but matches interni_brojdok, the value the period queries below
	 * return under the name brojdok.
	 */
	public void getRacunForInterniBrojDok(String interni_broj_dok) throws Exception{
		String sqlQuery = String.format("SELECT * FROM %s.iir_inostrani_izlazni_racun WHERE aktivan and vazeci and interni_brojdok=?",
				sema);
		ResultSet rset = null;
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{interni_broj_dok});
		
		if(rset.next()){
			rsToData(rset);
			if (rset != null) {
				try {
					AL.closeResultSet(rset);
				} catch (Exception ex) {

				}
			}
			return;
		}
		throw new Exception("Nije pronadjen inostrani izlazni racun: "+interni_broj_dok);
	}
	
	/**
	 * Returns the interni_brojdok values of the partner's active, valid invoices dated from
	 * datumOd to datumDo inclusive, sorted by their leading number. When the range touches the
	 * first day of the group's business year, opening entries from gk_promene are added as well.
	 */
	public static ArrayList<String> getRacuniPartneraZaPeriod(NorverioTaskData td, String partner, Date datumOd, Date datumDo)throws Exception{
		ArrayList<String> racuni = new ArrayList<>();
		ResultSet rset = null;
		
		boolean saPocetnimStanjem = false;
		
		// Builds the first day of the business year by appending 0101 to the year, so year Y gives
		// the text Y0101.
		Short godina = td.getNorverioGroupInfo().getPoslovnaGodinaGrupe();
		Date prviJanuar = NorverioDate.dateFromString(godina.toString()+"0101", false);
		// Opening entries are included when either bound is that first day, or when the range
		// strictly spans it. A range from December of the previous year to February qualifies; a
		// range lying wholly after that first day does not.
		if(datumOd.equals(prviJanuar) || datumDo.equals(prviJanuar))
			saPocetnimStanjem = true;
		else if(datumOd.before(prviJanuar) && datumDo.after(prviJanuar))
			saPocetnimStanjem = true;
								
		// The doubled percent signs become single ones after String.format, so the ilike pattern
		// matches any broj containing -PSK-. The opis column is returned under the name brojdok so
		// the two sides of the union line up.
		String sqlPocetno = String.format(" union SELECT distinct opis as brojdok FROM %s.gk_promene WHERE aktivan AND vazeci and broj ilike '%%-PSK-%%' AND partner = ? ", 
				td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
		
		// The dates are written into the SQL as toString text, and the between test includes both
		// ends. The union drops duplicates between invoice numbers and opening entries. The sort
		// key is the text before the first '/', then before the first 'a', cast to int: 12a/X
		// sorts as 12, so 9 comes before 10. A prefix that is not an integer makes the cast fail.
		String sql = String.format("select brojdok from (SELECT interni_brojdok as brojdok "
					+"      FROM %s.iir_inostrani_izlazni_racun "
					+"      WHERE aktivan AND vazeci and kupac = ? and datdok between '%s' and '%s'  %s ) as racuni order by split_part(split_part(brojdok, '/', 1),'a',1)::int ", 
					td.getSchema(NorverioTabele.SCHEMA.IIR_INOSTRANI_IZLAZNI_RACUN), datumOd.toString(), datumDo.toString(), saPocetnimStanjem ? sqlPocetno :"");
		// There is one partner placeholder per SELECT, so two are bound only when the
		// opening-entry union is present.
		Object[] params = saPocetnimStanjem ? new Object[]{partner, partner} : new Object[]{partner};
		try {
			rset = AL.executePreparedQuery(td.getConn(), sql, params);
			while (rset.next()) {
				racuni.add(rset.getString("brojdok"));
			}
		} catch (Exception ex) {
			throw ex;
		}finally {
			// Runs on success and on failure alike.
			AL.closeResultSet(rset);
		}
		return racuni;
	}
	
	/**
	 * Like getRacuniPartneraZaPeriod, but selects by payment rather than invoice date. An invoice
	 * or opening entry counts only if the same partner has a gk_promene row with that number in
	 * opis, a non-zero pot and a datval within the range. The opening part is always included
	 * here, so both placeholders are always bound.
	 */
	public static ArrayList<String> getRacuniPartneraZaPeriodPlacanja(NorverioTaskData td, String partner, Date datumOd, Date datumDo)throws Exception{
		ArrayList<String> racuni = new ArrayList<>();
		ResultSet rset = null;
		
								
		// The exists subquery links each opening entry (alias p) to rows p2 with the same partner
		// and opis, and applies the date range there rather than to the opening entry itself.
		String sqlPocetno = String.format(" union SELECT distinct opis as brojdok FROM %s.gk_promene as p WHERE p.aktivan AND p.vazeci and p.broj ilike '%%-PSK-%%' AND p.partner = ? "
				+ " and exists (select * from %s.gk_promene as p2 where p2.aktivan and p2.vazeci and p2.partner = p.partner and p2.opis = p.opis and p2.pot <> 0 and p2.datval between '%s' and '%s')", 
				td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
				td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
				datumOd.toString(), 
				datumDo.toString()
				);
		
		
		
		// The invoice side links to gk_promene through opis equal to interni_brojdok, and sorts by
		// the same leading-number key as getRacuniPartneraZaPeriod.
		String sql = String.format("select brojdok from (SELECT interni_brojdok as brojdok "
					+"      FROM %s.iir_inostrani_izlazni_racun as iir "
					+"      WHERE iir.aktivan AND iir.vazeci and iir.kupac = ? "
					+ "        and exists (select * from %s.gk_promene as p where p.aktivan and p.vazeci and p.partner = iir.kupac and p.opis = iir.interni_brojdok and p.pot <> 0 and p.datval between '%s' and '%s')"
					+ "  %s ) as racuni order by split_part(split_part(brojdok, '/', 1),'a',1)::int ", 
					td.getSchema(NorverioTabele.SCHEMA.IIR_INOSTRANI_IZLAZNI_RACUN),
					td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
					datumOd.toString(), 
					datumDo.toString(),
					sqlPocetno);
		try {
			rset = AL.executePreparedQuery(td.getConn(), sql, new Object[]{partner, partner});
			while (rset.next()) {
				racuni.add(rset.getString("brojdok"));
			}
		} catch (Exception ex) {
			throw ex;
		}finally {
			AL.closeResultSet(rset);
		}
		return racuni;
	}
	
	
	/**
	 * Searches each business year of the current group, in list order, for an active, valid
	 * invoice with this interni_brojdok and kupac. The first match is loaded into data, and its
	 * year, group text and schema are returned. Throws if the year list cannot be obtained or is
	 * empty, and also when no year contains the invoice.
	 */
	public RezultatGodineRacunPartner getRacunForBrojDokSveGodine(String brojdok, String partner) throws Exception{
		
		RezultatGodineRacunPartner result = new RezultatGodineRacunPartner();
		
		ArrayList<String> godine = null;
		try {
			// Any failure while getting the group leaves godine null, which the check below turns
			// into an exception.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			godine = agi.getPoslovneGodine();
		} catch (Throwable t) {
		}
		
		if(godine == null || godine.isEmpty())
			throw new Exception("Skup poslovnih godina firme je prazan prilikom traženja računa:"+brojdok);
		
		for (int i = 0; i < godine.size(); i++) {
			// Each entry must contain two parts joined by the separator character. Part 0 is
			// reported as godina, and part 1 selects the schemas through NorverioTabele and is
			// reported as opis_grupe.
			String[] res = godine.get(i).split("\u1b00");
			NorverioTabele norverioTabele = new NorverioTabele(conn, res[1], null);
			
			String sqlQuery = String.format("SELECT * FROM %s.iir_inostrani_izlazni_racun WHERE aktivan and vazeci and interni_brojdok=? and kupac=?",
					norverioTabele.getSchema(NorverioTabele.SCHEMA.IIR_INOSTRANI_IZLAZNI_RACUN));
			ResultSet rset = null;
			try {
				// Runs on this instance's conn, against the schema resolved for that year.
				rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok, partner});
			
				if(rset.next()){
					rsToData(rset);
					result.godina = res[0];
					result.opis_grupe = res[1];
					result.sema_dir = norverioTabele.getSchema(NorverioTabele.SCHEMA.IIR_INOSTRANI_IZLAZNI_RACUN);
					// Returning inside the try still runs the finally block that closes rset.
					return result;
				}
			}finally {
				AL.closeResultSet(rset);
			}
		}
		
		throw new Exception("Nije pronadjen domaci izlazni racun: "+brojdok);
	}
	
	/**
	 * Looks up datval of a gk_promene row whose broj contains -IZU-, whose konto starts with 205,
	 * and whose partner and opis equal the arguments. Every business year is searched in list
	 * order, and a later match overwrites an earlier one, so the last year with a row wins. The
	 * result is null when no year has one.
	 */
	public Date getDatumValuteZaIir(NorverioTaskData td, String brojdok, String partner) throws SQLException, Exception{
		Date datumValute = null;
		ResultSet rset = null;
		
		ArrayList<String> godine = null;
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			godine = agi.getPoslovneGodine();
		} catch (Throwable t) {
		}
		
		if(godine == null || godine.isEmpty())
			throw new Exception("Skup poslovnih godina firme je prazan prilikom traženja računa:"+brojdok);
		
		for (int i = 0; i < godine.size(); i++) {
			String[] res = godine.get(i).split("\u1b00");
			// Only the schema lookup uses this instance's conn; the query itself runs on td's
			// connection.
			NorverioTabele norverioTabele = new NorverioTabele(conn, res[1], null);
			
		
			String sql = String.format("SELECT datval FROM %s.gk_promene WHERE aktivan AND vazeci "
					+ "       and broj ilike '%%-IZU-%%' "
					+ "      and substring(konto, 1, 3) = '205' "
					+ "      AND partner = ? "
					+ "      and opis = ? ", 
						
					norverioTabele.getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
			
			rset = AL.executePreparedQuery(td.getConn(), sql, new Object[]{partner, brojdok});
			// Only the first matching row of each year is read.
			if(rset.next()) 
				datumValute = rset.getDate("datval");
		}
		
		return datumValute;
	}
	
	/**
	 * True when any active, valid invoice in this instance's schema has the given kupac and
	 * broj_kontrolnika. Only existence is checked; the selected brojdok is never read.
	 */
	public boolean daLiPostojiKontrolnik(String kupac, String kontrolnik) throws Exception{
		
		String sqlQuery = String.format("SELECT brojdok FROM %s.iir_inostrani_izlazni_racun "
				+ "\n"
				+ "WHERE aktivan and vazeci "
				+ "\n"
				+ "      and kupac=? and broj_kontrolnika=? "
				+ "\n",
				sema);
		ResultSet rset = null;
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{kupac, kontrolnik});
		
		if(rset.next())
			return true;
	
		return false;
	
	}
}
