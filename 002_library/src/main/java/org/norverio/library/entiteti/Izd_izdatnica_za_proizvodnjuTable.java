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

/**
 * Tabela za rad sa tabelom IZD_IZDATNICA_ZA_PROIZVODNJU.
 */
public class Izd_izdatnica_za_proizvodnjuTable implements NorverioTable {

	/**
	 * Podaci o polju tabele
	 */
	public class Data {
		/**
		 * Default constructor
		 */
		public Data() {
		}

		//SQL table data
		/** Jedinstveni id reda */
		public long id = 0;
		/** Varchar 25 */
		public String brojdok = "";
		/** Varchar 4 */
		public String oblast = "";
		/** Varchar 25 */
		public String kategorija = "";
		/** Varchar 25 */
		public String brojnal = "";
		/** Boolean - Clearing character */
		public boolean duguje = true;
		/** Varchar 25 */
		public String grupamsg = "";
		/** Stanovi ili ojeKeys brojdok istog dokumenta */
		public String veza = "";
		/** Varchar 25 */
		public String intdok = "";
		/** Varchar 25 */
		public String brojrn = "";
		/** Varchar 4 */
		public String oj = "";
		/** Numeric 32 - Clearing double */
		public NorverioDFP iznos = new NorverioDFP(0.0);
		/** Trebovanje za proizvodnju iz kog je nastala izdatnica */
		public String trebovanje = "";
		/** Zvanicni trebovanja koje sadrzi trebovanja za proizvodnju */
		public String prijemnicap = "";
		/** Vazeci 1 - vazeci dokument, 0 - dokument na cekanju */
		public boolean vazeci = true;
		/** URLS for slike */
		public String slike = "";
		/** URLS for zvuk */
		public String zvuk = "";
		/** URLS for video */
		public String video = "";
		/** Varchar 256 */
		public String username = USER_NAME;
		/** Timestamp*/
		public Timestamp ts = new Timestamp(0);
		/** Varchar 256 */
		public String host = "";
		/** Aktivan 0 - done, 1 - tekuci dokument, I dokument u izradi, inicijalne vrednosti: O - ['D','v'] */
		public boolean aktivan = true;
		/** Datum podnošenja izdatnice za proizvodnju */
		public Date datdok = Date.valueOf("1900-01-01");
		/** osoba koja je prijavila izdatnicu za proizvodnju */
		public String potpisnik = "";
		/** public key of user */
		public String publickey = "";
		/** length of data prescribed by signature */
		public int datalen = 0;
		/** signature of signed data */
		public byte[] signature = new byte[0];
		/** Pokazuje kojom semom knjizenja je proknjizena/ storno knjizene izdatnica */
		public String sema_knjizenja = "";
		/** Osoba koja je izdala izdatnicu za proizvodnju */
		public String izdao = "";
		/** Osoba koja je odobrila izdatnicu za proizvodnju */
		public String odobrio = "";
		/** komentar za izradu storno izdatnica */
		public String opis = "";
		/**	osoba koja je v robu primila u magacin */
		public String primio = "";
		/** povratnica iz magacina koja storno zapis izdatnice */
		public String povratnica = "";
		/** commit_number	*/
		public long commit_number = 0;
	}

	/** table data */
	public Data data;	
	/** Database connection */
	private Connection conn;
	/** ResultSet koji je poslednji prosledjen metodi rsToData */
	private ResultSet rs = null;
	/** Sema tabele */
	private String sema;
	/** This table column names */
	public String[] colName = null;
	/** This table column data types */
	public int[] colType = null;
	/** USER_NAME from system properties */
	public static final String USER_NAME = System.getProperty("user.name");
	
	/** Data class */
	@SuppressWarnings("rawtypes")
	Class dataClass;

	/**
	 * Set only by the constructor that takes task data; storno and nothing else here reads the
	 * item schema from it.
	 */
	NorverioTaskData td;

	/**
	 * Constructor
	 * @param conn Database connection
	 * @param sema Sema tabele
	 */
	public Izd_izdatnica_za_proizvodnjuTable(Connection conn, String sema) {
		// td stays null with this constructor, so storno needs the other one. Data starts with
		// empty strings, ts at the epoch, datdok 1900-01-01 and the user.name system property as
		// username.
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;
	}

	/**
	 * Constructor
	 * @param td Task data
	 * @param conn Database connection
	 * @param sema Sema tabele
	 */
	public Izd_izdatnica_za_proizvodnjuTable(NorverioTaskData td, Connection conn, String sema) {
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;
		this.td = td;

		// The current group's user name replaces the system property default; any failure,
		// including a missing or differently typed main field, is ignored and the default stays.
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch(Throwable th) {}
	}

	/* (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#rsToData(java.sql.ResultSet)
	 */
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		// Metapodaci se citaju ponovo ako jos nisu procitani ili je ResultSet promenjen
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				this.colName = new String[cols];
				this.colType = new int[cols];

				for (int i = 1; i <= cols; i++) {
					// The label is used, so a column aliased in the query maps to a field only if
					// the alias equals the field name.
					this.colName[(i - 1)] = rsmd.getColumnLabel(i);
					this.colType[(i - 1)] = rsmd.getColumnType(i);
				}
				this.rs = rs;

			} catch (SQLException ex) {
				this.colName = null;
				this.colType = null;
			}
		}
		// Columns whose label matches no field are skipped, and fields without a column keep their
		// previous values, so a partial SELECT updates only those fields. SQL NULL becomes null
		// for object fields and false or 0 for boolean and numeric ones, as the JDBC getters
		// return.
		try {
			int cols = this.colName.length;

			for (int i = 1; i <= cols; i++) {
				String cn = this.colName[(i - 1)];

				if (cn.equals("id"))	//LONG Jedinstveni id reda, Jedinstveni id reda
				{
					data.id = rs.getLong(i);
				}
				else
				if (cn.equals("brojdok"))	//VARCHAR Varchar 25, -
				{
					data.brojdok = rs.getString(i);
				}
				else
				if (cn.equals("oblast"))	//VARCHAR Varchar 4, -
				{
					data.oblast = rs.getString(i);
				}
				else
				if (cn.equals("kategorija"))	//VARCHAR Varchar 25, -
				{
					data.kategorija = rs.getString(i);
				}
				else
				if (cn.equals("brojnal"))	//VARCHAR Varchar 25, -
				{
					data.brojnal = rs.getString(i);
				}
				else
				if (cn.equals("duguje"))	//BOOLEAN Boolean,  Clearing character')
				{
					data.duguje = rs.getBoolean(i);
				}
				else
				if (cn.equals("grupamsg"))	//VARCHAR Varchar 25, -
				{
					data.grupamsg = rs.getString(i);
				}
				else
				if (cn.equals("veza"))	//VARCHAR Stanovi ili ojeKeys brojdok istog dokumenta, Stanovi ili ojeKeys brojdok istog dokumenta
				{
					data.veza = rs.getString(i);
				}
				else
				if (cn.equals("intdok"))	//VARCHAR Varchar 25, -
				{
					data.intdok = rs.getString(i);
				}
				else
				if (cn.equals("brojrn"))	//VARCHAR Varchar 25, -
				{
					data.brojrn = rs.getString(i);
				}
				else
				if (cn.equals("oj"))	//VARCHAR Varchar 4, -
				{
					data.oj = rs.getString(i);
				}
				else
				if (cn.equals("iznos"))	//NUMERIC Numeric 32, - Clearing double')
				{
					data.iznos = new NorverioDFP(rs.getBigDecimal(i));
				}
				else
				if (cn.equals("trebovanje"))	//VARCHAR Trebovanje za proizvodnju iz kog je nastala izdatnica, Trebovanje za proizvodnju iz kog je nastala izdatnica
				{
					data.trebovanje = rs.getString(i);
				} else
				if (cn.equals("prijemnicap"))	//VARCHAR Zvanicni trebovanja koje sadrzi trebovanja za proizvodnju, Zvanicni trebovanja koje sadrzi trebovanja za proizvodnju
				{
					data.prijemnicap = rs.getString(i);
				}
				else
				if (cn.equals("vazeci"))	//BOOLEAN Vazeci 1 - vazeci dokument, 0 - dokument na cekanju, Vazeci 1 - vazeci dokument, 0 - dokument na cekanju
				{
					data.vazeci = rs.getBoolean(i);
				}
				else
				if (cn.equals("slike"))	//VARCHAR URLS for slike, URLS for slike
				{
					data.slike = rs.getString(i);
				}
				else
				if (cn.equals("zvuk"))	//VARCHAR URLS for zvuk, URLS for zvuk
				{
					data.zvuk = rs.getString(i);
				}
				else
				if (cn.equals("video"))	//VARCHAR URLS for video, URLS for video
				{
					data.video = rs.getString(i);
				}
				else
				if (cn.equals("username"))	//VARCHAR Varchar 256, Varchar 256
				{
					data.username = rs.getString(i);
				}
				else
				if (cn.equals("ts"))	//TIMESTAMP Timestamp, Timestamp
				{
					data.ts = rs.getTimestamp(i);
				}
				else
				if (cn.equals("host"))	//VARCHAR Varchar 256, Varchar 256
				{
					data.host = rs.getString(i);
				}
				else
				if (cn.equals("aktivan"))	//BOOLEAN Aktivan 0 - done, 1 - tekuci dokument, I dokument u izradi, inicijalne vrednosti: O - ['D','v'], Aktivan 0 - done, 1 - tekuci dokument, I dokument u izradi, inicijalne vrednosti: O - ['D','v']
				{
					data.aktivan = rs.getBoolean(i);
				}
				else
				if (cn.equals("datdok"))	//DATE Datum podnošenja izdatnice za proizvodnju, Datum podnošenja izdatnice za proizvodnju
				{
					data.datdok = rs.getDate(i);
				}
				else
				if (cn.equals("potpisnik"))	//VARCHAR osoba koja je prijavila izdatnicu za proizvodnju, osoba koja je prijavila izdatnicu za proizvodnju
				{
					data.potpisnik = rs.getString(i);
				}
				else
				if (cn.equals("publickey"))	//VARCHAR public key of user, public key of user
				{
					data.publickey = rs.getString(i);
				}
				else
				if (cn.equals("datalen"))	//INT length of data prescribed by signature, length of data prescribed by signature
				{
					data.datalen = rs.getInt(i);
				}
				else
				if (cn.equals("signature"))	//BYTEA signature of signed data, signature of signed data
				{
					data.signature = rs.getBytes(i);
				}
				else
				if (cn.equals("sema_knjizenja"))	//VARCHAR Pokazuje kojom semom knjizenja je proknjizena/ storno knjizene izdatnica, Pokazuje kojom semom knjizenja je proknjizena/ storno knjizene izdatnica
				{
					data.sema_knjizenja = rs.getString(i);
				}
				else
				if (cn.equals("izdao"))	//VARCHAR Osoba koja je izdala izdatnicu za proizvodnju, Osoba koja je izdala izdatnicu za proizvodnju
				{
					data.izdao = rs.getString(i);
				}
				else
				if (cn.equals("odobrio"))	//VARCHAR Osoba koja je odobrila izdatnicu za proizvodnju, Osoba koja je odobrila izdatnicu za proizvodnju
				{
					data.odobrio = rs.getString(i);
				}
				else
				if (cn.equals("opis"))	//VARCHAR komentar za izradu storno izdatnica, komentar za izradu storno izdatnica
				{
					data.opis = rs.getString(i);
				}
				else
				if (cn.equals("primio"))	//VARCHAR	osoba koja je v robu primila u magacin, 	osoba koja je v robu primila u magacin
				{
					data.primio = rs.getString(i);
				}
				else
				if (cn.equals("povratnica"))	//VARCHAR	povratnica iz magacina koja storno zapis izdatnice, 	povratnica iz magacina koja storno zapis izdatnice
				{
					data.povratnica = rs.getString(i);
				}
				else
				if (cn.equals("commit_number"))	//LONG	commit_number, 	commit_number
				{
					data.commit_number = rs.getLong(i);
				}
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/* (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#insertData()
	 */
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;

		try {
			// Every save goes through this procedure, also after storno, setVeza and
			// setSemaKnjizenja change a field. Placeholder order must match the procedure
			// signature: 1 is the returned id, 2 the schema, and 3 to 35 the Data fields in
			// declaration order without id.
			insProc = conn.prepareCall("{? = call norverio.izd_izdatnica_za_proizvodnju_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.brojdok);
			insProc.setString(4, data.oblast);
			insProc.setString(5, data.kategorija);
			insProc.setString(6, data.brojnal);
			insProc.setBoolean(7, data.duguje);
			insProc.setString(8, data.grupamsg);
			insProc.setString(9, data.veza);
			insProc.setString(10, data.intdok);
			insProc.setString(11, data.brojrn);
			insProc.setString(12, data.oj);
			insProc.setBigDecimal(13, data.iznos.BigDecimalValue());
			insProc.setString(14, data.trebovanje);
			insProc.setString(15, data.prijemnicap);
			insProc.setBoolean(16, data.vazeci);
			insProc.setString(17, data.slike);
			insProc.setString(18, data.zvuk);
			insProc.setString(19, data.video);
			insProc.setString(20, data.username);
			// The ts slot always receives 0, whatever data.ts holds.
			insProc.setLong(21, 0);
			insProc.setString(22, data.host);
			insProc.setBoolean(23, data.aktivan);
			insProc.setDate(24, data.datdok);
			insProc.setString(25, data.potpisnik);
			insProc.setString(26, data.publickey);
			insProc.setInt(27, data.datalen);
			insProc.setBytes(28, data.signature);
			insProc.setString(29, data.sema_knjizenja);
			insProc.setString(30, data.izdao);
			insProc.setString(31, data.odobrio);
			insProc.setString(32, data.opis);
			insProc.setString(33, data.primio);
			insProc.setString(34, data.povratnica);
			insProc.setLong(35, data.commit_number);
			insProc.execute();
			// The generated id is returned only; data.id is not updated with it.
			id = insProc.getLong(1);

		} catch(SQLException ex) {
			throw ex;
		} finally {
			if(insProc != null)
				insProc.close();
			insProc = null;
		}

		return id;
	}

	@Override
	public String toString() {
		// Stays empty until rsToData has read column metadata; only the columns of the last result
		// set read are printed, in their order.
		if (colName == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();

		for (int i=0; i<colName.length; i++) {
			String cn = colName[i];
			String v = "";

			if (cn.equals("id")) {//long Jedinstveni id reda 
				v = String.valueOf(data.id);
			} else
			if (cn.equals("brojdok")) {//varchar Varchar 25 
				v = data.brojdok;
			} else
			if (cn.equals("oblast")) {//varchar Varchar 4 
				v = data.oblast;
			} else
			if (cn.equals("kategorija")) {//varchar Varchar 25 
				v = data.kategorija;
			} else
			if (cn.equals("brojnal")) {//varchar Varchar 25 
				v = data.brojnal;
			} else
			if (cn.equals("duguje")) {//boolean Boolean,  Clearing character 
				v = String.valueOf(data.duguje);
			} else
			if (cn.equals("grupamsg")) {//varchar Varchar 25 
				v = data.grupamsg;
			} else
			if (cn.equals("veza")) {//varchar Stanovi ili ojeKeys brojdok istog dokumenta 
				v = data.veza;
			} else
			if (cn.equals("intdok")) {//varchar Varchar 25 
				v = data.intdok;
			} else
			if (cn.equals("brojrn")) {//varchar Varchar 25 
				v = data.brojrn;
			} else
			if (cn.equals("oj")) {//varchar Varchar 4 
				v = data.oj;
			} else
			if (cn.equals("iznos")) {//numeric Numeric 32,  Clearing double 
				v = data.iznos.toString();
			} else
			if (cn.equals("trebovanje")) {//varchar Trebovanje za proizvodnju iz kog je nastala izdatnica 
				v = data.trebovanje;
			} else
			if (cn.equals("prijemnicap")) {//varchar Zvanicni trebovanja koje sadrzi trebovanja za proizvodnju 
				v = data.prijemnicap;
			} else
			if (cn.equals("vazeci")) {//boolean Vazeci 1 - vazeci dokument, 0 - dokument na cekanju 
				v = String.valueOf(data.vazeci);
			} else
			if (cn.equals("slike")) {//varchar URLS for slike 
				v = data.slike;
			} else
			if (cn.equals("zvuk")) {//varchar URLS for zvuk 
				v = data.zvuk;
			} else
			if (cn.equals("video")) {//varchar URLS for video 
				v = data.video;
			} else
			if (cn.equals("username")) {//varchar Varchar 256 
				v = data.username;
			} else
			if (cn.equals("ts")) {//timestamp Timestamp 
				v = String.valueOf(data.ts);
			} else
			if (cn.equals("host")) {//varchar Varchar 256 
				v = data.host;
			} else
			if (cn.equals("aktivan")) {//boolean Aktivan 0 - done, 1 - tekuci dokument, I dokument u izradi, inicijalne vrednosti: O - ['D','v'] 
				v = String.valueOf(data.aktivan);
			} else
			if (cn.equals("datdok")) {//date Datum podnošenja izdatnice za proizvodnju 
				v = String.valueOf(data.datdok);
			} else
			if (cn.equals("potpisnik")) {//varchar osoba koja je prijavila izdatnicu za proizvodnju 
				v = data.potpisnik;
			} else
			if (cn.equals("publickey")) {//varchar public key of user 
				v = data.publickey;
			} else
			if (cn.equals("datalen")) {//int length of data prescribed by signature 
				v = String.valueOf(data.datalen);
			} else
			if (cn.equals("signature")) {//bytea signature of signed data 
				// An array prints its type and identity hash, not the signature bytes.
				v = String.valueOf(data.signature);
			} else
			if (cn.equals("sema_knjizenja")) {//varchar Pokazuje kojom semom knjizenja je proknjizena/ storno knjizene izdatnica 
				v = data.sema_knjizenja;
			} else
			if (cn.equals("izdao")) {//varchar Osoba koja je izdala izdatnicu za proizvodnju 
				v = data.izdao;
			} else
			if (cn.equals("odobrio")) {//varchar Osoba koja je odobrila izdatnicu za proizvodnju 
				v = data.odobrio;
			} else
			if (cn.equals("opis")) {//varchar komentar za izradu storno izdatnica 
				v = data.opis;
			} else
			if (cn.equals("primio")) {//varchar	osoba koja je v robu primila u magacin 
				v = data.primio;
			} else
			if (cn.equals("povratnica")) {//varchar	povratnica iz magacina koja storno zapis izdatnice 
				v = data.povratnica;
			} else
			if (cn.equals("commit_number")) {//long	commit_number 
				v = String.valueOf(data.commit_number);
			}
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");

		return sb.toString();
	}

	/*
	 * (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#setUsername(java.lang.String)
	 */
	@Override
	public void setUsername(String username) {
		data.username = username;
	}

	/*
	 * (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#getSifraLength()
	 */
	@Override
	public int getSifraLength() {
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#isNumeric()
	 */
	@Override
	public boolean isNumeric() {
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.norverio.library.NorverioTable#isAlpha()
	 */
	@Override
	public boolean isAlpha() {
		return false;
	}

	@Override
	public boolean isAlphaNumeric() {
		return true;
	}

	/**
	 * Reverses this document under newBrojdok. All active, valid items of the current number are
	 * reversed first, then a header row is inserted that links back through veza, is dated today,
	 * carries the negated amount and is marked not valid. Errors are logged and thrown on, so the
	 * caller can roll back the items already processed; they are not undone here.
	 */
	public void storno(String newBrojdok) throws Exception {

		try {
			Izd_izdatnica_za_proizvodnju_stavkaTable izds = new Izd_izdatnica_za_proizvodnju_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));

			// This query must run while brojdok still holds the old number, before line 596
			// replaces it.
			String sql = String.format("SELECT * FROM %s.izd_izdatnica_za_proizvodnju_stavka WHERE aktivan and vazeci and brojdok=?", td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
			ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[]{this.data.brojdok});

			try {
				while (rset.next()) {
					izds.rsToData(rset);
					izds.storno(newBrojdok);
				}
			} finally {
				AL.closeResultSet(rset);
			}
			// veza must take the old number before brojdok is overwritten.
			data.veza = this.data.brojdok;
			data.brojdok = newBrojdok;
			data.datdok = new Date(new NorverioDate().getTime());
			// For example, an amount of 1250.00 becomes -1250.00.
			data.iznos = NorverioDFP.NULA.subtract(data.iznos);
			// Marked not valid, so the queries in this class that filter on vazeci skip the
			// reversal row.
			data.vazeci = false;
			this.insertData();
		} catch (Exception ex) {
			AL.logException(ex, "Izd_izdatnica_za_proizvodnjuTable.storno", 0);
			throw ex;
		}
	}

	public void getIzdatnicaForSifra(String brojdok) throws Exception {
		// Loads the first active row with this number; if none exists, an SQLException with
		// SQLState notfnd is thrown. With several active rows, which one is loaded depends on the
		// order the database returns.
		String sqlQuery = String.format("SELECT * FROM  %s.izd_izdatnica_za_proizvodnju WHERE aktivan and brojdok=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok});
		try {
			if(rset.next()) {
				rsToData(rset);
			} else {
				throw new SQLException("Nepostoji izdatnica za proizvodnju '" + brojdok +"'", "notfnd");
			}
		} finally {
			AL.closeResultSet(rset);
		}
	}

	public void getIzdatnicaForPovratnica(String povratnica) throws Exception {
		// Unlike getIzdatnicaForSifra, no match is not an error: data keeps its previous contents.
		String sqlQuery = String.format("SELECT * FROM  %s.izd_izdatnica_za_proizvodnju WHERE aktivan and povratnica=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{povratnica});
		try {
			if(rset.next()) {
				rsToData(rset);
			}
		} finally {
			AL.closeResultSet(rset);
		}
	}

	public void setVeza(String trebovanje, String zvanicniBrojDok) {
		// The earliest active, valid document from the same trebovanje becomes veza; if there is
		// none, zvanicniBrojDok is used. The result is saved by inserting a row, and errors are
		// only logged.
		String sql = "SELECT brojdok,ts FROM " +sema+".izd_izdatnica_za_proizvodnju "+
				"WHERE trebovanje=? AND aktivan AND vazeci ORDER BY ts ASC LIMIT 1";
		try {
			// Assigning the field rs means the next rsToData call sees a different result set and
			// rereads the column metadata.
			rs = AL.executePreparedQuery(conn, sql, new Object[]{trebovanje});
			if(rs.next()) {
				data.veza = rs.getString("brojdok");
			} else {
				data.veza = zvanicniBrojDok;
			}
			insertData();
		} catch(Exception ex) {
			AL.logException(ex, "Izd_izdatnica_za_proizvodnjuTable.setVeza", 0);
		} finally {
			AL.closeResultSet(rs);
		}
	}

	public void setSemaKnjizenja(String semaknjizenja) {
		try {
			// Saved by inserting a row; an SQL error is only logged.
			data.sema_knjizenja = semaknjizenja;
			insertData();
		} catch (SQLException ex) {
			AL.logException(ex, "Izd_izdatnica_za_proizvodnjuTable.setSemaKnjizenja", 0);
		}
	}

	public NorverioDFP sumaIznosaStavkiIzdKnjizenje(NorverioTaskData td) throws Exception {
		// Each line is rounded to 2 decimals before summing, so 3 lines of kolicina 3 and cena
		// 0.333 give 1.00 each and 3.00 in total, not 2.997.
		final String query = String.format
				("  select sum(round(kolicina*cena, 2)) as suma from %s.%s " +
								"where aktivan and vazeci  " +
								" and brojdok = ? "
						,td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA)
						,NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA.getValue()
				);
		ResultSet rSet = null;
		try {
			rSet = AL.executePreparedQuery(td.getConn(), query, new Object[]{this.data.brojdok});
			// An aggregate without GROUP BY returns one row even when no item matches; suma is
			// then SQL NULL and reaches NorverioDFP as null.
			if (rSet.next()) {
				return new NorverioDFP(rSet.getBigDecimal("suma"));
			} else {
				return null;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rSet);
		}
	}

	public NorverioDFP getSumaIznosaStavki(NorverioTaskData td) throws Exception {
		// Sums the stored iznos of active, valid items without rounding, unlike
		// sumaIznosaStavkiIzdKnjizenje.
		final String query = String.format
				  ("select sum(iznos) as iznos"
						  + " from %s.%s "
						  + "where aktivan and vazeci "
						  + "and brojdok = ? "
				  ,td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA)
				  ,NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA.getValue()
				  );
		ResultSet rset = null;
		try {
			rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{this.data.brojdok});
			// As with the rounded sum, no items still give one row, with a NULL iznos.
			if (rset.next()) {
				return new NorverioDFP(rset.getBigDecimal("iznos"));
			} else {
				throw new Exception("Dokument "+data.brojdok+" nema stavke!");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rset);
		}
	}

	public ArrayList<Izd_izdatnica_za_proizvodnju_stavkaTable> getStavkeIZD(NorverioTaskData td)
			throws Exception {
		// Returns each active, valid item of this document as its own table object, read from the
		// item schema in td.
		final String query = String.format
				  ("select * from %s.%s "
						+ "where aktivan and vazeci "
						+ "and brojdok = ? "
				  ,td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA)
				  ,NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA.getValue()
				  );
		ArrayList<Izd_izdatnica_za_proizvodnju_stavkaTable> lista = new ArrayList<>();
		final ResultSet rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{this.data.brojdok});

		try {
			while (rset.next()) {
				Izd_izdatnica_za_proizvodnju_stavkaTable stavka = new Izd_izdatnica_za_proizvodnju_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
				stavka.rsToData(rset);
				lista.add(stavka);
			}
		} finally {
			AL.closeResultSet(rset);
		}
		return lista;
	}

	public Timestamp getTSzaObracunPC(NorverioTaskData td) throws Exception {
		// Filters on vazeci but not aktivan, so the earliest ts over every valid row of this
		// number is returned, inactive rows included.
		final String query = String.format
				  ("select min(ts) as ts "
						+ "from %s.%s "
						+ "where vazeci "
						+ "and brojdok = ? "
				  ,td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU)
				  ,NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU.getValue()
						);

		ResultSet rset = null;
		try {
			rset = AL.executePreparedQuery(td.getConn(), query, new Object[]{data.brojdok});
			// With no matching rows the single aggregate row holds a null ts, which is returned as
			// null.
			if (rset.next()) {
				return rset.getTimestamp("ts");
			} else {
				throw new Exception("Nije pronadjen dokument broj: "+data.brojdok);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rset);
		}
	}
}
