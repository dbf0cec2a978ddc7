/*
 * Maps rows of the osnovna_sredstva_promene table in a caller-chosen schema to and from one
 * mutable Zapis record held in data. rsToData copies the current result-set row into data by
 * column label, and caches the labels and types for each result set. insertData sends data to the
 * norverio.osnovna_sredstva_promene_insert stored function and returns the new id. toString prints
 * the columns last read, so it returns "" until rsToData has run. The query helpers sum or look up
 * change rows by asset code, type and date using the connection and schema given to the
 * constructor, and getAmortizacijaZaDatum loads its match into data.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

@SuppressWarnings("unchecked")
public class Osnovna_sredstva_promeneTable implements NorverioTable {
	/**
	 * rsToData overwrites this record one field at a time, so a field whose column is absent from
	 * a result set keeps its earlier or default value.
	 */
	public Zapis data;

	private Connection conn;
	/**
	 * Holds the result set whose metadata is cached in colName and colType; it is compared by
	 * identity, not by content.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Parallel arrays with 0-based indexes, while JDBC columns are 1-based, so column i sits at
	 * index i - 1; they stay null until metadata is first read.
	 */
	public String[] colName = null;
	public int[] colType = null;
	/**
	 * Read once when the class loads and used as the default username; the constructor replaces it
	 * with the group user when one can be obtained.
	 */
	final public static String USER_NAME = System.getProperty("user.name");

	Class zapisClass;

	public class Zapis {
		public long id = 0;
		public String sifra = "";
		public String tip = "";
		public java.sql.Date datum_promene = java.sql.Date.valueOf("1900-01-01");
		public NorverioDFP revalorizacija = new NorverioDFP(0.0);
		public NorverioDFP revalorizacija_ispravke = new NorverioDFP(0.0);
		public NorverioDFP amortizacija = new NorverioDFP(0.0);
		public NorverioDFP revalorizacija_amortizacije = new NorverioDFP(0.0);
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public java.sql.Date period_od = java.sql.Date.valueOf("1900-01-01");
		public java.sql.Date period_do = java.sql.Date.valueOf("1900-01-01");
		public String broj_naloga = "";
		public boolean ne_ukljucuje_se_u_opa = true;
		public String opis = "";
		public String oj = "";
	}

	/**
	 * Maps each change type to the single-letter code stored in the tip column; getValue gives the
	 * code and getEnum turns a code back into a constant.
	 */
	public enum tipPromene {
		AMORTIZACIJA("A"), REVALORIZACIJA("R"), DOKNJIZAVANJE("D"), POPIS("P"), PORESKA_AMORTIZACIJA("O"), DOKNJIZENJE_PORESKA_AMORTIZACIJA("K"), ISKNJIZENJE("I");

		private final String val;

		private tipPromene(String val) {
			this.val = val;
		}

		public String getValue() {
			return val;
		}

		/**
		 * Matching uses case-sensitive equals, so null, lowercase "a" or any letter outside the
		 * seven codes gives null rather than an exception.
		 */
		public static tipPromene getEnum(String ime) {
			if (ime == null)
				return null;

			if (ime.equals("A")) {
				return AMORTIZACIJA;
			} else if (ime.equals("R")) {
				return REVALORIZACIJA;
			} else if (ime.equals("D")) {
				return DOKNJIZAVANJE;
			} else if (ime.equals("P")) {
				return POPIS;
			} else if (ime.equals("O")) {
				return PORESKA_AMORTIZACIJA;
			} else if (ime.equals("K")) {
				return DOKNJIZENJE_PORESKA_AMORTIZACIJA;
			} else if (ime.equals("I")) {
				return ISKNJIZENJE;
			}
			return null;
		}
	}

	/**
	 * The lookup of the "tekucagrupa" main field is wrapped in a catch of Throwable, so a missing
	 * field, a wrong type or a null leaves username as the JVM user.
	 */
	public Osnovna_sredstva_promeneTable(Connection conn, String sema) {
		data = new Zapis();
		this.conn = conn;
		this.sema = sema;
		zapisClass = Zapis.class;
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}
	}

	/**
	 * The caller must have already moved rs onto a row with next(); columns whose labels match no
	 * Zapis field are skipped.
	 */
	public void rsToData(ResultSet rs) throws SQLException {
		// column metadata is read again only when a different result set is passed
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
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
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];
				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				} else if (cn.equals("sifra")) {
					data.sifra = rs.getString(i);
				} else if (cn.equals("tip")) {
					data.tip = rs.getString(i);
				} else if (cn.equals("datum_promene")) {
					// getDate, getString and getTimestamp return null for SQL NULL, which replaces
					// the non-null default in the field.
					data.datum_promene = rs.getDate(i);
				} else if (cn.equals("revalorizacija")) {
					// A SQL NULL in a money column reaches the NorverioDFP constructor as a null
					// BigDecimal.
					data.revalorizacija = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("revalorizacija_ispravke")) {
					data.revalorizacija_ispravke = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("amortizacija")) {
					data.amortizacija = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("revalorizacija_amortizacije")) {
					data.revalorizacija_amortizacije = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("vazeci")) {
					// getBoolean returns false for SQL NULL, so a NULL flag is read as false.
					data.vazeci = rs.getBoolean(i);
				} else if (cn.equals("slike")) {
					data.slike = rs.getString(i);
				} else if (cn.equals("zvuk")) {
					data.zvuk = rs.getString(i);
				} else if (cn.equals("video")) {
					data.video = rs.getString(i);
				} else if (cn.equals("username")) {
					data.username = rs.getString(i);
				} else if (cn.equals("ts")) {
					data.ts = rs.getTimestamp(i);
				} else if (cn.equals("host")) {
					data.host = rs.getString(i);
				} else if (cn.equals("aktivan")) {
					data.aktivan = rs.getBoolean(i);
				} else if (cn.equals("period_od")) {
					data.period_od = rs.getDate(i);
				} else if (cn.equals("period_do")) {
					data.period_do = rs.getDate(i);
				} else if (cn.equals("broj_naloga")) {
					data.broj_naloga = rs.getString(i);
				} else if (cn.equals("ne_ukljucuje_se_u_opa")) {
					data.ne_ukljucuje_se_u_opa = rs.getBoolean(i);
				} else if (cn.equals("opis")) {
					data.opis = rs.getString(i);
				} else if (cn.equals("oj")) {
					data.oj = rs.getString(i);
				}
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Placeholder 1 is the BIGINT result, 2 is the schema, and 3 to 23 follow the Zapis fields in
	 * declared order with id left out; the returned id is not written back to data.id.
	 */
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			insProc = conn.prepareCall("{? = call norverio.osnovna_sredstva_promene_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.tip);
			insProc.setDate(5, data.datum_promene);
			insProc.setBigDecimal(6, data.revalorizacija.BigDecimalValue());
			insProc.setBigDecimal(7, data.revalorizacija_ispravke.BigDecimalValue());
			insProc.setBigDecimal(8, data.amortizacija.BigDecimalValue());
			insProc.setBigDecimal(9, data.revalorizacija_amortizacije.BigDecimalValue());
			insProc.setBoolean(10, data.vazeci);
			insProc.setString(11, data.slike);
			insProc.setString(12, data.zvuk);
			insProc.setString(13, data.video);
			insProc.setString(14, data.username);
			// Slot 15 receives a literal 0 in the position of ts, so data.ts is never sent to the
			// function.
			insProc.setLong(15, 0);
			insProc.setString(16, data.host);
			insProc.setBoolean(17, data.aktivan);
			insProc.setDate(18, data.period_od);
			insProc.setDate(19, data.period_do);
			insProc.setString(20, data.broj_naloga);
			insProc.setBoolean(21, data.ne_ukljucuje_se_u_opa);
			insProc.setString(22, data.opis);
			insProc.setString(23, data.oj);
			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The finally block closes the statement whether execute succeeds or throws.
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	public String toString() {
		if (colName == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			} else if (cn.equals("sifra")) {
				v = String.valueOf(data.sifra);
			} else if (cn.equals("tip")) {
				v = String.valueOf(data.tip);
			} else if (cn.equals("datum_promene")) {
				// Money fields are printed with toString, so a null read from the database makes
				// them throw, unlike the String.valueOf branches such as this one.
				v = String.valueOf(data.datum_promene);
			} else if (cn.equals("revalorizacija")) {
				v = data.revalorizacija.toString();
			} else if (cn.equals("revalorizacija_ispravke")) {
				v = data.revalorizacija_ispravke.toString();
			} else if (cn.equals("amortizacija")) {
				v = data.amortizacija.toString();
			} else if (cn.equals("revalorizacija_amortizacije")) {
				v = data.revalorizacija_amortizacije.toString();
			} else if (cn.equals("vazeci")) {
				v = String.valueOf(data.vazeci);
			} else if (cn.equals("slike")) {
				v = String.valueOf(data.slike);
			} else if (cn.equals("zvuk")) {
				v = String.valueOf(data.zvuk);
			} else if (cn.equals("video")) {
				v = String.valueOf(data.video);
			} else if (cn.equals("username")) {
				v = String.valueOf(data.username);
			} else if (cn.equals("ts")) {
				v = String.valueOf(data.ts);
			} else if (cn.equals("host")) {
				v = String.valueOf(data.host);
			} else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			} else if (cn.equals("period_od")) {
				v = String.valueOf(data.period_od);
			} else if (cn.equals("period_do")) {
				v = String.valueOf(data.period_do);
			} else if (cn.equals("broj_naloga")) {
				v = String.valueOf(data.broj_naloga);
			} else if (cn.equals("ne_ukljucuje_se_u_opa")) {
				v = String.valueOf(data.ne_ukljucuje_se_u_opa);
			} else if (cn.equals("opis")) {
				v = String.valueOf(data.opis);
			} else if (cn.equals("oj")) {
				v = String.valueOf(data.oj);
			}
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		data.username = username;
	}

	/**
	 * Sums revalorizacija over active, valid 'D' (DOKNJIZAVANJE) rows included in opa, joined to
	 * assets of schema shema by sifra; the first bound value, passed in as sifra, is compared with
	 * os.grupa_za_poresku_amortizaciju. datumNabavkeUslov must not be null, because isEmpty is
	 * called on it.
	 */
	public static NorverioDFP doknjizenjaZaSredstvoZaGodinu(Connection connection, String shemaPromene, String shema, String sifra, String godina, String datumNabavkeUslov) {
		String uslovDatumNabavke = "";
		Object[] params;
		if (!datumNabavkeUslov.isEmpty()) {
			// The optional clause goes at the end of the SQL, so its placeholder is the third one,
			// matching the third entry in params.
			uslovDatumNabavke = "      AND os.datum_nabavke < ?::date \n";
			// godina plus "-%" makes ILIKE match any date whose text begins with that year and a
			// hyphen, for example every day of one calendar year.
			params = new Object[] { sifra, godina + "-%", datumNabavkeUslov };
		} else {
			params = new Object[] { sifra, godina + "-%" };
		}

		// The schema names are placed into the SQL with format rather than bound, because
		// identifiers cannot be JDBC parameters.
		final String sql = String
				.format("SELECT sum(p.revalorizacija) doknjizenje \n  FROM %s.osnovna_sredstva_promene AS p \n  LEFT JOIN %s.osnovna_sredstva AS os ON os.aktivan AND os.vazeci \n WHERE p.aktivan AND p.vazeci AND os.grupa_za_poresku_amortizaciju=? \n       AND os.sifra=p.sifra AND p.tip='D' AND NOT p.ne_ukljucuje_se_u_opa \n       AND p.datum_promene::TEXT ILIKE ? \n%s",
						shemaPromene, shema, uslovDatumNabavke);
		NorverioDFP vred = null;
		try {
			ResultSet rs = AL.executePreparedQuery(connection, sql, params);
			// An aggregate without GROUP BY yields one row, so the loop returns on its first pass;
			// NULA is reached only when the query throws, and that exception is logged.
			while (rs.next()) {
				return new NorverioDFP(rs.getBigDecimal("doknjizenje"));
			}
		} catch (Exception ex) {
			AL.logException(ex);
		}

		return NorverioDFP.NULA;
	}

	/**
	 * Reports whether an active, valid POPIS row exists for this code on exactly this date; the
	 * java.util.Date is converted to java.sql.Date through its millisecond value.
	 */
	public boolean postojiPopisanoOsnovnoSredstvo(String sifra, Date datum) {
		boolean postoji = true;

		final String sql = String.format("SELECT sifra FROM %s.osnovna_sredstva_promene WHERE aktivan and vazeci "
				+ "      and sifra = ? "
				+ "      and tip = ? "
				+ "      and datum_promene = ? ", 
				sema);

		try {
			ResultSet rset = AL.executePreparedQuery(conn, sql,
					new Object[] { sifra, tipPromene.POPIS.getValue(), new java.sql.Date(datum.getTime()) });
			if (rset.next()) {
				postoji = true;
			}else{
				postoji = false;
			}
		} catch (Exception ex) {
			AL.logException(ex);
		}
		return postoji;
	}

	/**
	 * Sums amortizacija for one asset and one year, excluding types K and O
	 * (DOKNJIZENJE_PORESKA_AMORTIZACIJA and PORESKA_AMORTIZACIJA); a SQLException is swallowed and
	 * leaves NULA.
	 */
	public NorverioDFP getVrednostRacunovodstveneAmortizacijeZaGodinu(String sifra, String godina) {
		NorverioDFP vrednost = NorverioDFP.NULA;

		final String sql = String.format("SELECT sum(amortizacija) AS am \n  FROM %s.osnovna_sredstva_promene \n WHERE aktivan AND vazeci AND sifra = ? AND datum_promene::TEXT ILIKE ? \n       AND tip NOT IN ('K', 'O') \n", 
				sema);
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			try {
				ps.setString(1, sifra);
				ps.setString(2, godina + "-%");
				ResultSet rs1 = ps.executeQuery();
				while (rs1.next()) {
					vrednost = new NorverioDFP(rs1.getBigDecimal("am"));
				}
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
		}

		// Prints the warning to standard output whenever the result equals zero, including when
		// the query failed and vrednost kept NULA.
		if (vrednost.equalDFP(NorverioDFP.NULA)) {
			System.out.println("          SREDSTVO " + sifra + " " + "NEMA OBRAČUNATU RAČUNOVODSTVENU AMORTIZACIJU ZA GODINU!!");
		}

		return vrednost;
	}

	/**
	 * Loads the first active, valid 'A' row for this code and date into data; if no row matches,
	 * the method returns without changing data.
	 */
	public void getAmortizacijaZaDatum(String sifra, final java.sql.Date datumPromene) throws SQLException {
		final String sql = String.format("SELECT * \n  FROM %s.osnovna_sredstva_promene \n WHERE aktivan AND vazeci AND sifra = ? AND datum_promene = ? AND tip = 'A' ", sema);
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setString(1, sifra);
		ps.setDate(2, datumPromene);
		ResultSet rsProm = ps.executeQuery();
		try {
			if (rsProm.next()) {
				rsToData(rsProm);
			}
		} catch (SQLException e) {
			throw new SQLException("Ne postoji racunovodstvena amortizacija za osnovno sredstvo '" + sifra + "'", "notfnd");
		} finally {
			AL.closeResultSet(rsProm);
			ps.close();
		}

	}

	/**
	 * These four overrides answer NorverioTable with fixed values: a code length of -1, and the
	 * code is alphanumeric but neither numeric nor alphabetic.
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
}
