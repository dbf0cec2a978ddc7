/*
 * Moves one row between JDBC and a mutable Row object. rsToData copies result-set columns into
 * data by matching column labels. insertData binds data's fields into a stored-function call and
 * returns the key that call yields. toString prints the fields in the column order that rsToData
 * last loaded, so it returns an empty string until rsToData has run. The constructor picks the
 * starting username, which setUsername or a loaded username column can later replace.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one putni_nalozi row in data and inserts it through norverio.putni_nalozi_insert. The row,
 * the column arrays and the last result set are all mutable per instance, and nothing is
 * synchronized.
 */
public class Putni_naloziTable implements NorverioTable {
	/* datafield */
	public Row data;

	/**
	 * Connection supplied by the caller; in this class only insertData uses it, and nothing here
	 * closes it.
	 */
	private Connection conn;
	/**
	 * The result set that colName and colType were read from. It is compared by identity, so a new
	 * ResultSet object forces the metadata to be read again, even for the same query.
	 */
	private ResultSet rs = null;
	/**
	 * Schema name bound as parameter 2 of the insert call; no SQL text in this class uses it.
	 */
	private String sema;

	/**
	 * Parallel, 0-based arrays of column labels and java.sql.Types codes, where index k holds JDBC
	 * column k+1. They are null until rsToData first reads metadata successfully, and set back to
	 * null if a metadata read fails.
	 */
	public String[] colName = null;
	public int[] colType = null;
	
	/**
	 * Read once, when the class loads, from the JVM's user.name property; every new Row starts
	 * with it as username.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	/*
	 * polje sa definicijom klase polja koje sadrzi trenutni record
	 */
	Class rowClass;

	/* definicija polja na nivou tabele */
	public class Row {
		/**
		 * Defaults for a fresh Row: numbers are zero, dates are 1900-01-01, times are midnight and
		 * ts is the epoch instant (0 ms). No field starts null, so a new Row can be inserted as it
		 * is.
		 */
		public long id = 0;
		public String jmbg = "";
		public Date datum_putnog_naloga = Date.valueOf("1900-01-01");
		public String broj_putnog_naloga = "";
		public NorverioDFP broj_dnevnica = new NorverioDFP(0d);
		public NorverioDFP iznos_dnevnice = new NorverioDFP(0d);
		public NorverioDFP neoporezivi_deo = new NorverioDFP(0d);
		public NorverioDFP razlika_oporezivi_deo = new NorverioDFP(0d);
		public NorverioDFP bruto_osnovica_poreza = new NorverioDFP(0d);
		public NorverioDFP iznos_poreza = new NorverioDFP(0d);
		public NorverioDFP iznos_uvecan_za_porez = new NorverioDFP(0d);
		public NorverioDFP ostali_troskovi = new NorverioDFP(0d);
		public NorverioDFP ukupni_bruto_troskovi = new NorverioDFP(0d);
		public NorverioDFP ukupno_za_isplatu = new NorverioDFP(0d);
		public NorverioDFP pet_posto_od_bruto = new NorverioDFP(0d);
		public NorverioDFP iznos_neoporezivog_dela = new NorverioDFP(0d);
		public NorverioDFP procenat_po = new NorverioDFP(0d);
		public NorverioDFP procenat_bo = new NorverioDFP(0d);
		public Date datum_polaska = Date.valueOf("1900-01-01");
		public Time vreme_polaska = Time.valueOf("00:00:00");
		public Date datum_povratka = Date.valueOf("1900-01-01");
		public Time vreme_povratka = Time.valueOf("00:00:00");
		public String prevozno_sredstvo = "";
		public String radni_zadatak = "";
		public String reg_br_vozila = "";
		public int duzina_puta = 0;
		public NorverioDFP kilometrina = new NorverioDFP(0d);
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public NorverioDFP avans = new NorverioDFP(0d);
		public String status = "";

	}

	/**
	 * Each instance gets its own Row; conn and sema are only stored here and are first used by
	 * insertData.
	 */
	public Putni_naloziTable(Connection conn, String sema) {
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = Row.class;
		
		// The catch takes any Throwable. A lookup that throws, a value of another type
		// (ClassCastException) and a null result (NullPointerException on getImeKorisnika) all
		// leave username as USER_NAME.
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {
			// bez tekuce grupe ostaje podrazumevani korisnik
		}
	}

	/* rs to data */
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		// metapodaci se citaju samo kad se promeni resultset
		if (colName == null || this.rs != rs) {
			// On SQLException the arrays become null but this.rs keeps its previous value, so the
			// next call tries the metadata again.
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();

				colName = new String[cols];
				colType = new int[cols];

				for(int i=1; i<=cols; i++){
					// getColumnLabel returns the SQL alias when a query gives one, so a column
					// selected as "id AS x" matches no field below.
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				// Set only after every label and type has been read, so a partial read never
				// counts as cached.
				this.rs = rs;

			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}

		// Labels are matched exactly and case-sensitively, and labels not listed are skipped. A
		// field with no matching column keeps its current value, which may come from an earlier
		// row.
		try {
			// iterate for each column
			int cols = colName.length;
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i-1];
				// For SQL NULL, getLong, getInt and getBoolean give 0 or false, while getString,
				// getDate, getTime and getTimestamp give null. A String field that starts as ""
				// can therefore become null.
				if (cn.equals("id")) data.id = rs.getLong(i);
				else if (cn.equals("jmbg")) data.jmbg = rs.getString(i);
				else if (cn.equals("datum_putnog_naloga")) data.datum_putnog_naloga = rs.getDate(i);
				else if (cn.equals("broj_putnog_naloga")) data.broj_putnog_naloga = rs.getString(i);
				else if (cn.equals("broj_dnevnica")) data.broj_dnevnica = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("iznos_dnevnice")) data.iznos_dnevnice = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("neoporezivi_deo")) data.neoporezivi_deo = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("razlika_oporezivi_deo")) data.razlika_oporezivi_deo = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("bruto_osnovica_poreza")) data.bruto_osnovica_poreza = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("iznos_poreza")) data.iznos_poreza = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("iznos_uvecan_za_porez")) data.iznos_uvecan_za_porez = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("ostali_troskovi")) data.ostali_troskovi = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("ukupni_bruto_troskovi")) data.ukupni_bruto_troskovi = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("ukupno_za_isplatu")) data.ukupno_za_isplatu = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("pet_posto_od_bruto")) data.pet_posto_od_bruto = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("iznos_neoporezivog_dela")) data.iznos_neoporezivog_dela = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("procenat_po")) data.procenat_po = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("procenat_bo")) data.procenat_bo = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("datum_polaska")) data.datum_polaska = rs.getDate(i);
				else if (cn.equals("vreme_polaska")) data.vreme_polaska = rs.getTime(i);
				else if (cn.equals("datum_povratka")) data.datum_povratka = rs.getDate(i);
				else if (cn.equals("vreme_povratka")) data.vreme_povratka = rs.getTime(i);
				else if (cn.equals("prevozno_sredstvo")) data.prevozno_sredstvo = rs.getString(i);
				else if (cn.equals("radni_zadatak")) data.radni_zadatak = rs.getString(i);
				else if (cn.equals("reg_br_vozila")) data.reg_br_vozila = rs.getString(i);
				else if (cn.equals("duzina_puta")) data.duzina_puta = rs.getInt(i);
				else if (cn.equals("kilometrina")) data.kilometrina = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
				else if (cn.equals("slike")) data.slike = rs.getString(i);
				else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
				else if (cn.equals("video")) data.video = rs.getString(i);
				else if (cn.equals("username")) data.username = rs.getString(i);
				else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
				else if (cn.equals("host")) data.host = rs.getString(i);
				else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
				else if (cn.equals("avans")) data.avans = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("status")) data.status = rs.getString(i);
			}
		} catch (SQLException ex) {
			// Rethrown unchanged. Fields copied before the failing column keep their new values,
			// so data may mix two rows.
			throw ex;
		}
	}

	@Override
	public long insertData() throws SQLException {
		// Parameter 1 is the function's BIGINT return value. Parameters 2 to 38 are inputs: sema
		// first, then the Row fields in declaration order, leaving out id.
		CallableStatement insProc = null;
		long id = 0;
		try {
			insProc = conn.prepareCall("{? = call norverio.putni_nalozi_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2,sema);
			insProc.setString(3,data.jmbg);
			insProc.setDate(4,data.datum_putnog_naloga);
			insProc.setString(5,data.broj_putnog_naloga);
			insProc.setBigDecimal(6,data.broj_dnevnica.BigDecimalValue());
			insProc.setBigDecimal(7,data.iznos_dnevnice.BigDecimalValue());
			insProc.setBigDecimal(8,data.neoporezivi_deo.BigDecimalValue());
			insProc.setBigDecimal(9,data.razlika_oporezivi_deo.BigDecimalValue());
			insProc.setBigDecimal(10,data.bruto_osnovica_poreza.BigDecimalValue());
			insProc.setBigDecimal(11,data.iznos_poreza.BigDecimalValue());
			insProc.setBigDecimal(12,data.iznos_uvecan_za_porez.BigDecimalValue());
			insProc.setBigDecimal(13,data.ostali_troskovi.BigDecimalValue());
			insProc.setBigDecimal(14,data.ukupni_bruto_troskovi.BigDecimalValue());
			insProc.setBigDecimal(15,data.ukupno_za_isplatu.BigDecimalValue());
			insProc.setBigDecimal(16,data.pet_posto_od_bruto.BigDecimalValue());
			insProc.setBigDecimal(17,data.iznos_neoporezivog_dela.BigDecimalValue());
			insProc.setBigDecimal(18,data.procenat_po.BigDecimalValue());
			insProc.setBigDecimal(19,data.procenat_bo.BigDecimalValue());
			insProc.setDate(20,data.datum_polaska);
			insProc.setTime(21,data.vreme_polaska);
			insProc.setDate(22,data.datum_povratka);
			insProc.setTime(23,data.vreme_povratka);
			insProc.setString(24,data.prevozno_sredstvo);
			insProc.setString(25,data.radni_zadatak);
			insProc.setString(26,data.reg_br_vozila);
			insProc.setInt(27,data.duzina_puta);
			insProc.setBigDecimal(28,data.kilometrina.BigDecimalValue());
			insProc.setBoolean(29,data.vazeci);
			insProc.setString(30,data.slike);
			insProc.setString(31,data.zvuk);
			insProc.setString(32,data.video);
			insProc.setString(33,data.username);
			// This is the slot after username, where Row keeps ts, and it is always bound as the
			// long 0; data.ts is never sent.
			insProc.setLong(34,0);
			insProc.setString(35,data.host);
			insProc.setBoolean(36,data.aktivan);
			insProc.setBigDecimal(37,data.avans.BigDecimalValue());
			insProc.setString(38,data.status);
			insProc.execute();
			// The new key is read from the return value after execute. data.id is not updated, so
			// callers must take the key from this method's result.
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// Runs whether execute succeeds or throws. If close itself throws, that SQLException
			// propagates and replaces any exception from the try block.
			if (insProc != null) {
				insProc.close();
			}

			insProc = null;
		}

		// Every failure path throws, so a returned 0 means the function returned 0 or SQL NULL,
		// which getLong reads as 0.
		return id;
	}
	
	@Override
	public String toString(){
		// Only rsToData sets colName, so a freshly built or hand-filled Row prints as the empty
		// string.
		if (colName == null) return "";
		StringBuffer sb = new StringBuffer();
		// Output follows the loaded column order. For example, columns id and duzina_puta with
		// data.id 7 and data.duzina_puta 120 give "id=7 duzina_puta=120 \n", and an unlisted label
		// prints as "label= ".
		for(int i=0; i<colName.length; i++){
			String cn = colName[i];
			String v = "";
			// String.valueOf turns a null date, time or timestamp into "null"; a null String field
			// gives the same text when concatenated.
			if (cn.equals("id")) v=String.valueOf(data.id);
				else if (cn.equals("jmbg")) v=data.jmbg;
				else if (cn.equals("datum_putnog_naloga")) v=String.valueOf(data.datum_putnog_naloga);
				else if (cn.equals("broj_putnog_naloga")) v=data.broj_putnog_naloga;
				else if (cn.equals("broj_dnevnica")) v=data.broj_dnevnica.toString();
				else if (cn.equals("iznos_dnevnice")) v=data.iznos_dnevnice.toString();
				else if (cn.equals("neoporezivi_deo")) v=data.neoporezivi_deo.toString();
				else if (cn.equals("razlika_oporezivi_deo")) v=data.razlika_oporezivi_deo.toString();
				else if (cn.equals("bruto_osnovica_poreza")) v=data.bruto_osnovica_poreza.toString();
				else if (cn.equals("iznos_poreza")) v=data.iznos_poreza.toString();
				else if (cn.equals("iznos_uvecan_za_porez")) v=data.iznos_uvecan_za_porez.toString();
				else if (cn.equals("ostali_troskovi")) v=data.ostali_troskovi.toString();
				else if (cn.equals("ukupni_bruto_troskovi")) v=data.ukupni_bruto_troskovi.toString();
				else if (cn.equals("ukupno_za_isplatu")) v=data.ukupno_za_isplatu.toString();
				else if (cn.equals("pet_posto_od_bruto")) v=data.pet_posto_od_bruto.toString();
				else if (cn.equals("iznos_neoporezivog_dela")) v=data.iznos_neoporezivog_dela.toString();
				else if (cn.equals("procenat_po")) v=data.procenat_po.toString();
				else if (cn.equals("procenat_bo")) v=data.procenat_bo.toString();
				else if (cn.equals("datum_polaska")) v=String.valueOf(data.datum_polaska);
				else if (cn.equals("vreme_polaska")) v=String.valueOf(data.vreme_polaska);
				else if (cn.equals("datum_povratka")) v=String.valueOf(data.datum_povratka);
				else if (cn.equals("vreme_povratka")) v=String.valueOf(data.vreme_povratka);
				else if (cn.equals("prevozno_sredstvo")) v=data.prevozno_sredstvo;
				else if (cn.equals("radni_zadatak")) v=data.radni_zadatak;
				else if (cn.equals("reg_br_vozila")) v=data.reg_br_vozila;
				else if (cn.equals("duzina_puta")) v=String.valueOf(data.duzina_puta);
				else if (cn.equals("kilometrina")) v=data.kilometrina.toString();
				else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
				else if (cn.equals("slike")) v=data.slike;
				else if (cn.equals("zvuk")) v=data.zvuk;
				else if (cn.equals("video")) v=data.video;
				else if (cn.equals("username")) v=data.username;
				else if (cn.equals("ts")) v=String.valueOf(data.ts);
				else if (cn.equals("host")) v=data.host;
				else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
				else if (cn.equals("avans")) v=data.avans.toString();
				else if (cn.equals("status")) v=data.status;
				
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		// Replaces the constructor's choice and is sent as parameter 33 on the next insertData.
		data.username = username;
	}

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

	/**
	 * All type flags here are constants: only isAlphaNumeric answers true, and getSifraLength
	 * always returns -1.
	 */
	@Override
	public boolean isAlphaNumeric() {
		return true;
	}

}
