package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Arrays;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Ver_verzija_proizvodaTable implements NorverioTable {

	public VerVerzijaProizvodaData data;

	private Connection conn;
	private ResultSet rs = null;
	private String sema;
	public String[] colName = null;
	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");

	public class VerVerzijaProizvodaData {
		/**
		 * Automatski (sekvenciom) generisana šifra verzije dokumenta
		 */
		public long id = 0;
		/**
		 * Veštaèka šifra dokumenta
		 */
		public String brojdok = "";
		/**
		 * Opsežniji naziv verzije dokumenta
		 */
		public String naziv = "";
		/**
		 * Proizvod na koji se odnosi dokumenat
		 */
		public String proizvod = "";
		/**
		 * Postupak na koji se odnosi dokumenat
		 */
		public String postupak = "";
		/**
		 * Broj šifre sastavnice na koju se odnosi dokumenat
		 */
		public String sastavnica = "";
		/**
		 * Kratak tekstovni opis dokumenta
		 */
		public String opis = "";
		/**
		 * Za šta se koristi? mogu biti: 1) tehnièki crtež 2) plan 3) sheme 4) šeme 5)
		 * softver 6) razlièiti dokumenti 7) uputstvo za rad ili održavanje 8) propisi
		 * (u ovom sistemu) 9) procesni plan 10) katalozi 11) Izvršioc za kretanje u
		 * prostoru 12) Kontrolni komandni list
		 */
		public String tipdok = "";
		/**
		 * Binarni sadržaj samog dokumenta
		 */
		public byte[] sadrzaj = new byte[0];
		/**
		 * osnovno sredstvo, plan, katalog...
		 */
		public boolean usluga = true;
		/**
		 * T-vazeci dokumenat
		 */
		public boolean vazeci = true;
		/**
		 * Slike jednog dokumenta koje su primera radi prihvacene prilikom unosa -
		 * skeniranja. Predstavljaju listu fajlova razdvojenih zarezom. Podrazumeva se
		 * da fajlovi postoje na folderu definisanom u Oper_param
		 */
		public String slike = "";
		/**
		 * Zvuk u vidu recenice dot dokumenta koje su primera radi prihvacene
		 * prilikom unosa, a odnose se na ovaj dokumenat. Predstavlja listu fajlova
		 * razdvojenih zarezom. Podrazumeva se da fajlovi postoje na folderu definisanom
		 * u Oper_param
		 */
		public String zvuk = "";
		/**
		 * Video primeri. Predstavlja listu fajlova razdvojenih zarezom. Podrazumeva se
		 * da fajlovi postoje na folderu definisanom u Oper_param
		 */
		public String video = "";
		/**
		 * Ko je oformio transakciju
		 */
		public String username = USER_NAME;
		/**
		 * System TimeStand
		 */
		public Timestamp ts = new Timestamp(0);
		/**
		 * Sa kog hosta je importovan podatak
		 */
		public String host = "";
		/**
		 * Logièko obeležje aktivnosti. Ako je FALSE, onda je korisnik obrisao zapis.
		 * Moguæe je napraviti SOFT_DELETE brisanje pomoæu ove kolone.
		 */
		public boolean aktivan = true;
		/**
		 * Logièko obeležje da li je verzija dokumenta orijentaciona ili ne. Ako je
		 * dokumentaciona, opravdano je samo sistemuse može osloniti samo delimièno od
		 * strane korisnika dokumenta.
		 */
		public boolean orijentaciona = false;
		/**
		 * Šifra ogranka, grane
		 */
		public String ogranak = "";
	}

	public Ver_verzija_proizvodaTable(Connection conn, String sema) {
		data = new VerVerzijaProizvodaData();
		this.conn = conn;
		this.sema = sema;
		dataClass = VerVerzijaProizvodaData.class;
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			// If the current group info cannot be read, the error is swallowed and username keeps
			// the operating system user name.
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {
		}
	}

	@Override
	public void rsToData(ResultSet rs) throws SQLException {

		// Column labels and types are cached per ResultSet instance and rebuilt only for a new
		// result set or an empty cache. On a metadata failure the arrays are left null.
		if (colName == null || this.rs != rs) {
			// Ispitamo da li je tabela izmenjena primoravajuci exception
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; ++i) {
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}

		try {
			int cols = colName.length;
			for (int i = 1; i <= cols; ++i) {
				String cn = colName[i - 1];

				// Matching is by exact label and unknown labels are skipped. Fields whose column
				// is missing keep their previous values.
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("brojdok"))
					data.brojdok = rs.getString(i);
				else if (cn.equals("naziv"))
					data.naziv = rs.getString(i);
				else if (cn.equals("proizvod"))
					data.proizvod = rs.getString(i);
				else if (cn.equals("postupak"))
					data.postupak = rs.getString(i);
				else if (cn.equals("sastavnica"))
					data.sastavnica = rs.getString(i);
				else if (cn.equals("opis"))
					data.opis = rs.getString(i);
				else if (cn.equals("tipdok"))
					data.tipdok = rs.getString(i);
				else if (cn.equals("sadrzaj"))
					data.sadrzaj = rs.getBytes(i);
				else if (cn.equals("usluga"))
					data.usluga = rs.getBoolean(i);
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
				else if (cn.equals("orijentaciona"))
					data.orijentaciona = rs.getBoolean(i);
				else if (cn.equals("ogranak"))
					data.ogranak = rs.getString(i);
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public long insertData() throws SQLException {

		CallableStatement insProc = null;
		Statement stmt = null;
		ResultSet rset = null;
		long id = 0;
		try {

			stmt = conn.createStatement();
			// najpre pokupimo sledeci id
			rset = stmt.executeQuery(String.format("select nextval('%s.id_ver_verzija_proizvoda')", sema));
			if (rset.next() == false)
				throw new SQLException(String.format("Greska: select nextval('%s.id_ver_verzija_proizvoda')", sema));

			id = rset.getLong(1);
			// imamo sledeci id u id;
			// napravimo staru verziju neaktivnu
			String sqlUpdate = String.format(
					"UPDATE %s.ver_verzija_proizvoda SET aktivan=FALSE WHERE aktivan=TRUE and brojdok=?", sema);
			PreparedStatement updStmt = conn.prepareStatement(sqlUpdate);
			try {
				updStmt.setString(1, data.brojdok);
				updStmt.executeUpdate();
			} finally {
				updStmt.close();
			}

			// insert nove ver_verzije dokumenta
			insProc = conn.prepareCall(String.format("INSERT INTO %s.ver_verzija_proizvoda " +
				"VALUES (%d,?,?,?,?,?,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT,?,?)",sema,id));

			// Bound indexes start at 1 here because the id is written into the SQL text rather
			// than bound.
			insProc.setString(1, data.brojdok); // brojdok
			insProc.setString(2, data.naziv); // naziv
			insProc.setString(3, data.proizvod); // proizvod
			insProc.setString(4, data.postupak); // postupak
			insProc.setString(5, data.sastavnica); // sastavnica
			insProc.setString(6, data.opis); // opis
			insProc.setString(7, data.tipdok); // tipdok
			insProc.setBytes(8, data.sadrzaj); // sadrzaj
			insProc.setBoolean(9, data.usluga); // usluga
			insProc.setBoolean(10, data.vazeci); // vazeci
			insProc.setString(11, data.slike); // slike
			insProc.setString(12, data.zvuk); // zvuk
			insProc.setString(13, data.video); // video
			insProc.setString(14, data.username); // username
			insProc.setBoolean(15, data.orijentaciona); // orijentaciona
			insProc.setString(16, data.ogranak); // ogranak
			
			insProc.execute();

		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (insProc != null)
				insProc.close();
			insProc = null;
			if (rset != null)
				rset.close();
			if (stmt != null)
				stmt.close();
		}
		// The returned value is the sequence id used for the insert. data.id is not updated.
		return id;
	}

	@Override
	public String toString() {
		if (colName == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colName.length; ++i) {
			String cn = colName[i];
			String v = "";

			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("brojdok"))
				v = data.brojdok;
			else if (cn.equals("naziv"))
				v = data.naziv;
			else if (cn.equals("proizvod"))
				v = data.proizvod;
			else if (cn.equals("postupak"))
				v = data.postupak;
			else if (cn.equals("sastavnica"))
				v = data.sastavnica;
			else if (cn.equals("opis"))
				v = data.opis;
			else if (cn.equals("tipdok"))
				v = data.tipdok;
			else if (cn.equals("sadrzaj"))
				v = Arrays.toString(data.sadrzaj);
			else if (cn.equals("usluga"))
				v = String.valueOf(data.usluga);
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
			else if (cn.equals("orijentaciona"))
				v = String.valueOf(data.orijentaciona);
			else if (cn.equals("ogranak"))
				v = data.ogranak;

			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void getVerzijaForSifra(String brojdok) throws Exception {
		// tries to locate data with brojdok
		String sqlQuery = String.format("SELECT * FROM  %s.ver_verzija_proizvoda WHERE aktivan and brojdok=?", sema);
		// Only active versions match. If several rows have the same brojdok, the first one
		// returned is loaded.
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { brojdok });
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new SQLException("Ne postoji verzija proizvoda '" + brojdok + "'", "notfnd");
			}
		} finally {
			// vakuumiramo
			AL.closeResultSet(rset);
		}
	}

	private String ogranak = "";

	/**
	 * Trazi aktivan dokumenat na aktivnom ogranku
	 * 
	 * @param proizvod
	 * @throws Exception
	 */
	public void getVerzijaForArtikal(String proizvod) throws Exception {
		// tries to locate data with proizvod
		String ogranakUslov = ogranak.equals("") ? "" : " AND ogranak = '" + ogranak + "' ";

		// Among active rows for the product, the one with the latest ts is loaded.
		String sqlQuery = String.format(
				"SELECT * FROM  %s.ver_verzija_proizvoda WHERE aktivan and proizvod = ?  %s ORDER BY ts DESC LIMIT 1", sema,
				ogranakUslov);

		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { proizvod });
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new SQLException("Ne postoji verzija proizvoda za '" + proizvod + "'", "notfnd");
			}
		} finally {
			// vakuumiramo
			AL.closeResultSet(rset);
		}
	}
	
	public void getVerzijaForArtikalPlan(String proizvod, String ogranak) throws Exception {
		// tries to locate data with proizvod and ogranak
		String ogranakUslov = ogranak.equals("") ? "" : " AND ogranak = ? ";
		// Unlike the lookup by product alone, this query also requires vazeci.
		String sqlQuery = String.format(
				"SELECT * FROM  %s.ver_verzija_proizvoda WHERE aktivan AND vazeci AND proizvod = ?  %s ORDER BY ts DESC LIMIT 1", sema,
				ogranakUslov);
		Object[] params = ogranak.equals("") ? new Object[] { proizvod } : new Object[] { proizvod, ogranak };
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, params);
		try {
			// When nothing matches, no exception is thrown and data keeps its previous contents.
			if (rset.next()) {
				rsToData(rset);
			}
		} finally {
			// vakuumiramo
			AL.closeResultSet(rset);
		}
	}

	Class dataClass;

	@Override
	public void setUsername(String username) {
		data.username = username;
	}

	@Override
	public int getSifraLength() {
		// A value of -1 means document numbers have no fixed length.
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
}
