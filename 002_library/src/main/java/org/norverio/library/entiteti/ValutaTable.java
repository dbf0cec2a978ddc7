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

public class ValutaTable implements NorverioTable {

	public ValutaData data;

	private Connection conn;
	private ResultSet rs = null;
	private String sema;
	public String[] colName = null;
	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");
	/**
	 * Domaca novcana jedinica. ne sme da se koristi “941” za sifru drugih
	 * valuta.
	 */
	public static final String DOMACA_VALUTA = "941";
	public static final String BEZ_VALUTE = "000";

	public class ValutaData {
		/**
		 * Jedinstveni ID red
		 */
		public long id = 0;
		/**
		 * Šifra valute prema zvaniènoj klasifikaciji (multivalutna karakteristika).
		 */
		public String sifra = DOMACA_VALUTA;
		/**
		 * Oznaka valute prema zvaniènoj klasiflkaciji (multivalutna karakteristika).
		 */
		public String oznaka = "";
		/**
		 * Naziv valute (multivalutna karakteristika)
		 */
		public String naziv = "";
		/**
		 * Važeæi decimalni deo (multivalutna karakteristika) primer: 1 - 1.00 2 - 1,00
		 * ili .00 3 - 1.000 4 - 1.0000 5 - 1.00000 predstavlja važeæi broj decimala kod
		 * pojedinih valuta
		 */
		public short vaziza = 1;
		/**
		 * Važeæa i nevaležæa valuta (multivalutna karakteristika) T-važeæa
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
	}

	public ValutaTable(Connection conn, String sema) {
		data = new ValutaData();
		this.conn = conn;
		this.sema = sema;
		dataClass = ValutaData.class;
		try {
			// If the current group info cannot be read, any Throwable is swallowed and username
			// keeps the operating system user name.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {
		}
	}

	@Override
	public void rsToData(ResultSet rs) throws SQLException {

		// Column labels and types are cached per ResultSet instance and re-read only when none are
		// cached or a different ResultSet is passed. Repeated calls while iterating one result set
		// skip the metadata lookup. If the metadata read fails, both arrays are left null.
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

				// Columns are matched by exact label and unknown labels are ignored. A column
				// absent from the result keeps whatever value the field already had, possibly from
				// an earlier row.
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("sifra"))
					data.sifra = rs.getString(i);
				else if (cn.equals("oznaka"))
					data.oznaka = rs.getString(i);
				else if (cn.equals("naziv"))
					data.naziv = rs.getString(i);
				else if (cn.equals("vaziza"))
					data.vaziza = rs.getShort(i);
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
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public long insertData() throws SQLException {
		// Proveri validnost vaziza
		if (data.vaziza < 1) {
			data.vaziza = 1;
		}

		CallableStatement insProc = null;
		long id = 0;
		try {

			// Placeholder 1 is the function's BIGINT return value. Placeholders 2 to 14 are its 13
			// arguments in positional order, with the schema name first.
			insProc = conn.prepareCall("{? = call norverio.valuta_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema); // sema

			insProc.setString(3, data.sifra); // sifra
			insProc.setString(4, data.oznaka); // oznaka
			insProc.setString(5, data.naziv); // naziv
			insProc.setShort(6, data.vaziza); // vaziza
			insProc.setBoolean(7, data.vazeci); // vazeci
			insProc.setString(8, data.slike); // slike
			insProc.setString(9, data.zvuk); // zvuk
			insProc.setString(10, data.video); // video
			insProc.setString(11, data.username); // username
			// The timestamp argument is always sent as 0. The value in data.ts is never passed to
			// the insert.
			insProc.setLong(12, 0); // ts
			insProc.setString(13, data.host); // host
			insProc.setBoolean(14, data.aktivan); // aktivan

			insProc.execute();
			// The new id comes back from the function's return value and is only returned to the
			// caller. data.id is not updated.
			id = insProc.getLong(1);

		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	@Override
	public String toString() {
		// Before any row has been loaded there are no column names, so the result is an empty
		// string. Output follows the column order of the last result set read.
		if (colName == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colName.length; ++i) {
			String cn = colName[i];
			String v = "";

			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("sifra"))
				v = data.sifra;
			else if (cn.equals("oznaka"))
				v = data.oznaka;
			else if (cn.equals("naziv"))
				v = data.naziv;
			else if (cn.equals("vaziza"))
				v = String.valueOf(data.vaziza);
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

			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void getValutaForID(long id) throws Exception {
		// The id is formatted with %d, so only a number reaches the SQL. The schema name is placed
		// into the SQL text directly, so it must be a valid identifier.
		String sqlQuery = String.format("SELECT * FROM  %s.valuta WHERE id=%d", sema, id);
		Statement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			if (rset.next()) {
				rsToData(rset);
			} else {
				// SQLState "notfnd" lets callers tell a missing row apart from other SQL errors.
				throw new SQLException("Nepostoji ID " + id, "notfnd");
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			if (rset != null) {
				try {
					rset.close();
					rset = null;
				} catch (Exception e) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
					stmt = null;
				} catch (Exception e) {
				}
			}
		}
	}

	public void getValutaForSifra(String sifra) throws Exception {
		// Only rows that are both active and valid can match. If several rows share the code, only
		// the first one returned is loaded.
		String sqlQuery = String.format("SELECT * FROM %s.valuta WHERE aktivan and vazeci and sifra=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { sifra });
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new SQLException("Nepostoji valuta '" + sifra + "'", "notfnd");
			}
		} finally {
			// vakuumiramo
			AL.closeResultSet(rset);
		}
	}

	public void getValutaForOznaka(String oznaka) throws Exception {
		// Same filtering as the lookup by code. Only the first matching row is loaded.
		String sqlQuery = String.format("SELECT * FROM %s.valuta WHERE aktivan and vazeci and oznaka=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { oznaka });
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				throw new SQLException("Nepostoji valuta sa oznakom '" + oznaka + "'", "notfnd");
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
		// Currency codes are three characters long, like DOMACA_VALUTA and BEZ_VALUTE.
		return 3;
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
