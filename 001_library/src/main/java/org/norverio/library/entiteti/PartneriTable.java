/*
 * Holds one partner record from a schema-qualified partneri table and moves it between JDBC
 * results and a stored insert function. Each lookup method runs a query and reads only the first
 * row. rsToData then fills the shared data object, matching on column labels that are cached per
 * ResultSet instance. insertData sends the current data fields to partneri_insert and returns the
 * new id. toString prints only the columns cached by the latest rsToData call, so it gives an
 * empty string until a row has been read.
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

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Klasa za citanje i azuriranje podataka o partnerima
 * 
 * Klasa referencira polja tabele PARTNERI
 */
public class PartneriTable implements NorverioTable {

	/** Tipovi partnera **/
	public static enum KlasaPartneraEnum {

		/**
		 * The codes "1" to "5" are the strings that getKlasuPartnera matches against the first
		 * character of a partner code.
		 */
		DOMACE_PRAVNO_LICE("1"), DOMACE_FIZICKO_LICE("2"), STRANO_PRAVNO_LICE(
				"3"), STRANO_FIZICKO_LICE("4"), OSTALO("5");

		private final String val;

		private KlasaPartneraEnum(String s) {
			val = s;
		}

		public String getValue() {
			return val;
		}

		/**
		 * Linear match on the code string. Null, or any string other than "1" to "5" (for example
		 * "6" or ""), returns null rather than throwing; getEnum("3") gives STRANO_PRAVNO_LICE.
		 */
		public static KlasaPartneraEnum getEnum(String ime) {
			if (ime == null)
				return null;
			if (ime.equals("1")) {
				return DOMACE_PRAVNO_LICE;
			}
			if (ime.equals("2")) {
				return DOMACE_FIZICKO_LICE;
			}
			if (ime.equals("3")) {
				return STRANO_PRAVNO_LICE;
			}
			if (ime.equals("4")) {
				return STRANO_FIZICKO_LICE;
			}
			if (ime.equals("5")) {
				return OSTALO;
			}
			return null;
		}

	};

	/** Interna klasa za pamcenje podataka o partneru */
	public class PartnerData {
		/**
		 * Stays 0 until a row with an id column is read. insertData does not send it, and the id
		 * that insertData returns is not written back here.
		 */
		public long id = 0;
		public String partner = ""; // Sifra partnera
		public String matbroj = ""; // Maticni broj
		public String pib = ""; // Poreski broj
		public String jmbg = "";
		public String sifra1 = "";
		public String sifra2 = "";
		public String sifra3 = "";
		public String naziv = ""; // Name
		public String kracinaziv = ""; // Short Name
		public String adresa = "";
		public String zemlja = "";
		public long id_zemlja = 0;
		public String posta = "";
		public long id_posta = 0;
		public String telefon = "";
		public String fax = "";
		public String email = "";
		public String web = "";
		public boolean kupac = false;
		public boolean dobavljac = false;
		public String kategorija = "";
		public long id_kategorija = 0;
		public String k1 = "";
		public String k2 = "";
		public String k3 = "";
		public String k4 = "";
		public String k5 = "";
		public String k6 = "";
		public String k7 = "";
		public String k8 = "";
		public String k9 = "";
		public String k10 = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		/**
		 * Starts as the JVM user.name captured at class load; the constructor then tries to
		 * replace it with the current group's user name.
		 */
		public String username = USER_NAME;
		/**
		 * Epoch placeholder; insertData sends 0 in the ts slot rather than this value.
		 */
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String brojpdvpotvrde = "";
		public String vat = "";
	};

	// ///////////////////////////// Instancne metode /////////////////////////

	// ----
	/// Konstruktori
	// ------
	public PartneriTable(Connection conn, String sema) {
		// data must exist before the username lookup so that a failure there still leaves the
		// USER_NAME default in place.
		data = new PartnerData();
		this.conn = conn;
		this.sema = sema;
		dataClass = PartnerData.class;
		// Ako postoji tekuca grupa, uzmi ime korisnika za username
		try {
			// Any Throwable is swallowed, whether "tekucagrupa" is absent, of another type, null,
			// or getImeKorisnika fails, so construction never fails on this step.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL
					.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {
		}
	}

	// ---
	// Rezultset to data
	// ---
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		// Prvo zapamti nazive svih kolona
		if ((colName == null) || (this.rs != rs)) {
			// Metadata is reread only when colName is null or a different ResultSet instance
			// arrives. Successive rows from the same rs reuse the cached labels. On a metadata
			// failure both arrays are reset to null and this.rs keeps its old reference, so the
			// next call tries again.
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
					// Labels, not base names, are stored, so a query that aliases a column is
					// mapped by its alias.
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}

		// Each cached label is compared with the known field names. Unknown labels are ignored,
		// and fields with no matching column keep their earlier values. getString can store null
		// for SQL NULL, while getLong and getBoolean yield 0 and false.
		try {
			int cols = colName.length;
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("partner"))
					data.partner = rs.getString(i);
				else if (cn.equals("matbroj"))
					data.matbroj = rs.getString(i);
				else if (cn.equals("pib"))
					data.pib = rs.getString(i);
				else if (cn.equals("jmbg"))
					data.jmbg = rs.getString(i);
				else if (cn.equals("sifra1"))
					data.sifra1 = rs.getString(i);
				else if (cn.equals("sifra2"))
					data.sifra2 = rs.getString(i);
				else if (cn.equals("sifra3"))
					data.sifra3 = rs.getString(i);
				else if (cn.equals("naziv"))
					data.naziv = rs.getString(i);
				else if (cn.equals("kracinaziv"))
					data.kracinaziv = rs.getString(i);
				else if (cn.equals("adresa"))
					data.adresa = rs.getString(i);
				else if (cn.equals("zemlja"))
					data.zemlja = rs.getString(i);
				else if (cn.equals("id_zemlja"))
					data.id_zemlja = rs.getLong(i);
				else if (cn.equals("posta"))
					data.posta = rs.getString(i);
				else if (cn.equals("id_posta"))
					data.id_posta = rs.getLong(i);
				else if (cn.equals("telefon"))
					data.telefon = rs.getString(i);
				else if (cn.equals("fax"))
					data.fax = rs.getString(i);
				else if (cn.equals("email"))
					data.email = rs.getString(i);
				else if (cn.equals("web"))
					data.web = rs.getString(i);
				else if (cn.equals("kupac"))
					data.kupac = rs.getBoolean(i);
				else if (cn.equals("dobavljac"))
					data.dobavljac = rs.getBoolean(i);
				else if (cn.equals("kategorija"))
					data.kategorija = rs.getString(i);
				else if (cn.equals("id_kategorija"))
					data.id_kategorija = rs.getLong(i);
				else if (cn.equals("k1"))
					data.k1 = rs.getString(i);
				else if (cn.equals("k2"))
					data.k2 = rs.getString(i);
				else if (cn.equals("k3"))
					data.k3 = rs.getString(i);
				else if (cn.equals("k4"))
					data.k4 = rs.getString(i);
				else if (cn.equals("k5"))
					data.k5 = rs.getString(i);
				else if (cn.equals("k6"))
					data.k6 = rs.getString(i);
				else if (cn.equals("k7"))
					data.k7 = rs.getString(i);
				else if (cn.equals("k8"))
					data.k8 = rs.getString(i);
				else if (cn.equals("k9"))
					data.k9 = rs.getString(i);
				else if (cn.equals("k10"))
					data.k10 = rs.getString(i);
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
				else if (cn.equals("brojpdvpotvrde"))
					data.brojpdvpotvrde = rs.getString(i);
				else if (cn.equals("vat"))
					data.vat = rs.getString(i);

			}
		} catch (SQLException ex) {
			// The SQLException is passed on unchanged; data may already be partly updated by then.
			throw ex;
		}
	}

	// ----
	// Insert podatke u tabelu
	// ----
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// Slot 1 is the BIGINT result and slot 2 is the schema name. Slots 3 to 44 follow the
			// PartnerData field order, without id; the call text must keep exactly 43 input
			// placeholders to match.
			insProc = conn
					.prepareCall("{? = call norverio.partneri_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.partner);
			insProc.setString(4, data.matbroj);
			insProc.setString(5, data.pib);
			insProc.setString(6, data.jmbg);
			insProc.setString(7, data.sifra1);
			insProc.setString(8, data.sifra2);
			insProc.setString(9, data.sifra3);
			insProc.setString(10, data.naziv);
			insProc.setString(11, data.kracinaziv);
			insProc.setString(12, data.adresa);
			insProc.setString(13, data.zemlja);
			insProc.setLong(14, data.id_zemlja);
			insProc.setString(15, data.posta);
			insProc.setLong(16, data.id_posta);
			insProc.setString(17, data.telefon);
			insProc.setString(18, data.fax);
			insProc.setString(19, data.email);
			insProc.setString(20, data.web);
			insProc.setBoolean(21, data.kupac);
			insProc.setBoolean(22, data.dobavljac);
			insProc.setString(23, data.kategorija);
			insProc.setLong(24, data.id_kategorija);
			insProc.setString(25, data.k1);
			insProc.setString(26, data.k2);
			insProc.setString(27, data.k3);
			insProc.setString(28, data.k4);
			insProc.setString(29, data.k5);
			insProc.setString(30, data.k6);
			insProc.setString(31, data.k7);
			insProc.setString(32, data.k8);
			insProc.setString(33, data.k9);
			insProc.setString(34, data.k10);
			insProc.setBoolean(35, data.vazeci);
			insProc.setString(36, data.slike);
			insProc.setString(37, data.zvuk);
			insProc.setString(38, data.video);
			insProc.setString(39, data.username);
			// The ts slot always receives 0, whatever data.ts holds.
			insProc.setLong(40, 0);
			insProc.setString(41, data.host);
			insProc.setBoolean(42, data.aktivan);
			insProc.setString(43, data.brojpdvpotvrde);
			insProc.setString(44, data.vat);

			insProc.execute();
			// The new id is read only after execute. It is returned to the caller, and the
			// statement is closed on both the success path and the failure path.
			id = insProc.getLong(1);
			insProc.close();
			return id;
		} catch (SQLException ex) {
			if (insProc != null)
				insProc.close();
			throw ex;
		}
	}

	// ---
	// toString()
	// ---
	public String toString() {
		// colName is filled only by rsToData, so before any read this returns "".
		if (colName == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("partner"))
				v = data.partner;
			else if (cn.equals("matbroj"))
				v = data.matbroj;
			else if (cn.equals("pib"))
				v = data.pib;
			else if (cn.equals("jmbg"))
				v = data.jmbg;
			else if (cn.equals("sifra1"))
				v = data.sifra1;
			else if (cn.equals("sifra2"))
				v = data.sifra2;
			else if (cn.equals("sifra3"))
				v = data.sifra3;
			else if (cn.equals("naziv"))
				v = data.naziv;
			else if (cn.equals("kracinaziv"))
				v = data.kracinaziv;
			else if (cn.equals("adresa"))
				v = data.adresa;
			else if (cn.equals("zemlja"))
				v = data.zemlja;
			else if (cn.equals("id_zemlja"))
				v = String.valueOf(data.id_zemlja);
			else if (cn.equals("posta"))
				v = data.posta;
			else if (cn.equals("id_posta"))
				v = String.valueOf(data.id_posta);
			else if (cn.equals("telefon"))
				v = data.telefon;
			else if (cn.equals("fax"))
				v = data.fax;
			else if (cn.equals("email"))
				v = data.email;
			else if (cn.equals("web"))
				v = data.web;
			else if (cn.equals("kupac"))
				v = String.valueOf(data.kupac);
			else if (cn.equals("dobavljac"))
				v = String.valueOf(data.dobavljac);
			else if (cn.equals("kategorija"))
				v = data.kategorija;
			else if (cn.equals("id_kategorija"))
				v = String.valueOf(data.id_kategorija);
			else if (cn.equals("k1"))
				v = data.k1;
			else if (cn.equals("k2"))
				v = data.k2;
			else if (cn.equals("k3"))
				v = data.k3;
			else if (cn.equals("k4"))
				v = data.k4;
			else if (cn.equals("k5"))
				v = data.k5;
			else if (cn.equals("k6"))
				v = data.k6;
			else if (cn.equals("k7"))
				v = data.k7;
			else if (cn.equals("k8"))
				v = data.k8;
			else if (cn.equals("k9"))
				v = data.k9;
			else if (cn.equals("k10"))
				v = data.k10;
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
				v = data.ts.toString();
			else if (cn.equals("host"))
				v = data.host;
			else if (cn.equals("aktivan"))
				v = String.valueOf(data.aktivan);
			else if (cn.equals("brojpdvpotvrde"))
				v = data.brojpdvpotvrde;
			else if (cn.equals("vat"))
				v = data.vat;
			// Each column is appended as "label=value " in result-set order, and a newline ends
			// the line; e.g. id 5 and partner "10000001" give "id=5 partner=10000001 \n".
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	// ------
	// getPartnerForId
	// ------
	public void getPartnerForID(long id) throws Exception {
		// The schema and id are written directly into the SQL text. Unlike the other lookups there
		// is no aktivan or vazeci filter, so inactive or invalid partners are found too.
		String sqlQuery = String
				.format("SELECT * FROM  %s.partneri WHERE id=%d", sema, id);
		Statement stmt = null;
		ResultSet rset = null;

		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			// Only the first row is used. No match throws a plain Exception, not an SQLException
			// carrying "notfnd".
			if (!rset.next())
				throw new Exception("Nepostoji ID " + id + " notfnd");
			rsToData(rset);
		} catch (SQLException e) {
			throw e;
		} finally {
			// Result set and statement are closed in finally, with close errors ignored, so the
			// original exception is the one that reaches the caller.
			if (rset != null) {
				try {
					rset.close();
					rset = null;
				} catch (Exception ex) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (Exception ex) {
				}
			}
		}
	} // getPartnerForID

	// ---
	// Get for sifra
	// ---
	public void getPartnerForSifra(String sifra, boolean bezexcp) {
		// Never throws: any failure sets naziv to the unknown-partner marker. Other fields keep
		// whatever the previous lookup left in them.
		try {
			getPartnerForSifra(sifra);
		} catch (Exception ex) {
			data.naziv = "***NEPOZNAT PARTNER***";
		}
	}

	// ---
	// getPartnerForSifra
	// ---
	public void getPartnerForSifra(String sifra) throws Exception {
		// Only rows that are both aktivan and vazeci match. A missing code raises an SQLException
		// with SQLState "notfnd", which the two-argument overload turns into the marker name.
		String sqlQuery = String
				.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and partner=?",
						sema);
		// The code is passed as a bound parameter value, while the schema goes into the text
		// through %s.
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,
				new Object[] { sifra });
		try {
			if (!rset.next())
				throw new SQLException("Ne postoji partner '" + sifra + "'",
						"notfnd");
			rsToData(rset);
		} finally {
			// The result set is released on both the found and not-found paths.
			AL.closeResultSet(rset);
		}
	} // getPartnerForSifra

	// ----
	// ilike forma
	// ---
	public void getPartnerForIlike(String pattern) throws Exception {
		// The pattern is wrapped in % for a substring match, and ilike ignores case. For example
		// "abc" becomes "%abc%" and matches a code or name containing "ABC". With no ORDER BY,
		// which matching row comes first is up to the database.
		String partArg = "%" + pattern + "%";
		String sqlQuery = String
				.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and (partner ilike ? or naziv ilike ?)",
						sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {
				partArg, partArg });
		try {
			if (!rset.next())
				throw new SQLException("Ne postoji partner '" + pattern + "'",
						"notfnd");
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	}

	// ---
	// Getti partner za maticni broj
	// -----
	public void getPartnerForMaticniBroj(String mb) throws Exception {
		// Same flow as the code lookup, keyed on matbroj; the first active, valid row returned
		// wins.
		String sqlQuery = String
				.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and matbroj=?",
						sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,
				new Object[] { mb });
		try {
			if (!rset.next())
				throw new SQLException("Ne postoji partner sa MB '" + mb + "'",
						"notfnd");
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	} // getPartnerForMaticniBroj

	// ---
	// Getti partner za pib
	// -----
	public void getPartnerForPIB(String pib) throws Exception {
		// Same flow keyed on pib; a miss raises SQLState "notfnd" with the PIB in the message.
		String sqlQuery = String
				.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and pib=?",
						sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,
				new Object[] { pib });
		try {
			if (!rset.next())
				throw new SQLException("Ne postoji partner sa PIB '" + pib
						+ "'", "notfnd");
			rsToData(rset);
		} finally {
			AL.closeResultSet(rset);
		}
	} // getPartnerForPib

	// ------
	// Klasa partnera
	// -----
	public KlasaPartneraEnum getKlasuPartnera() {
		// The first character of the code picks the class; e.g. "20001234" gives "2" and
		// DOMACE_FIZICKO_LICE, and an unlisted first character gives null. An empty code throws
		// StringIndexOutOfBoundsException.
		KlasaPartneraEnum kp = KlasaPartneraEnum.getEnum(data.partner
				.substring(0, 1));
		return kp;
	}

	// ---
	// Setuj username
	// ----
	public void setUsername(String username) {
		// This value goes into slot 39 of insertData. A later rsToData on a row with a username
		// column overwrites it.
		data.username = username;
	}

	// ---
	// Getti duzinu sifre
	// ---
	public int getSifraLength() {
		// Fixed code length of 8, independent of the data.
		return (8);
	} // getSifraLength()

	// ---
	// Content check
	// ---
	public boolean isNumeric() {
		// Together with the two methods below, these flags mark the partner code as digits only.
		return (true);
	}

	public boolean isAlpha() {
		return (false);
	}

	public boolean isAlphaNumeric() {
		return (false);
	}

	// ///////////////////////////// Atributi
	// ///////////////////////////////

	public PartnerData data; // Tekuci podatak o partneru

	/**
	 * Used by insertData and getPartnerForID directly, and passed to AL for the other lookups; it
	 * is never closed here.
	 */
	private Connection conn; // Connection ka bazi
	/**
	 * The ResultSet whose metadata is cached, compared by identity in rsToData.
	 */
	private ResultSet rs = null;
	private String sema; // Ime seme u bazi
	/**
	 * Parallel arrays: index i holds the label and java.sql.Types code of result column i+1.
	 */
	public String[] colName = null; // Imena kolona ka bazi
	public int[] colType = null; // Tipovi kolona

	/**
	 * Read once when the class loads; every new PartnerData starts with this username.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass;

} // class PartneriTable
