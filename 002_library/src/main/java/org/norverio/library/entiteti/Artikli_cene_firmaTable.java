/*
 * Maps rows of the artikli_cene_firma table in a configurable schema to and from one reusable
 * ArtikliCeneFirmaData record for an article code (sifra). Each lookup method runs its own SQL,
 * loads the matched row into the shared data object through rsToData, and may then read fields
 * back from it. As a result, each call overwrites what an earlier one loaded, and insertData
 * writes whatever the record holds at that moment. rsToData caches column labels per ResultSet,
 * and toString reuses those cached labels.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Artikli_cene_firmaTable implements NorverioTable {

	/**
	 * The single record shared by every method: the lookup methods overwrite it, and insertData
	 * sends its current contents to the database.
	 */
	public ArtikliCeneFirmaData data;

	private Connection conn;

	/**
	 * The ResultSet whose metadata is cached in colName and colType. rsToData compares it by
	 * identity to decide whether to re-read the metadata.
	 */
	private ResultSet rs = null;

	private String sema;

	/**
	 * Column labels of the last ResultSet read, in column order. They are null until rsToData
	 * first runs, and toString depends on them.
	 */
	public String[] colName = null;

	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass;

	/**
	 * One price row. The defaults are used for an insert when no row was loaded first, and they
	 * also remain for any column that a query does not return.
	 */
	public class ArtikliCeneFirmaData {

		public long id = 0;

		public String sifra = "";

		public Timestamp tscene = new Timestamp(0);

		public NorverioDFP nabcena = new NorverioDFP("0");

		public NorverioDFP plancena = new NorverioDFP("0");

		public NorverioDFP prodcena = new NorverioDFP("0");

		public NorverioDFP prodcena1 = new NorverioDFP("0");

		public NorverioDFP prodcena2 = new NorverioDFP("0");

		public NorverioDFP prodcena3 = new NorverioDFP("0");

		public NorverioDFP prodcenap = new NorverioDFP("0");

		public NorverioDFP prodcena1p = new NorverioDFP("0");

		public NorverioDFP prodcena2p = new NorverioDFP("0");

		public NorverioDFP prodcena3p = new NorverioDFP("0");

		public NorverioDFP mpcenabezpor = new NorverioDFP("0");

		public NorverioDFP mpcena = new NorverioDFP("0");

		public boolean vazeci = true;

		public String slike = "";

		public String zvuk = "";

		public String video = "";

		/**
		 * Starts as the operating-system user name. The constructor may replace it with the
		 * current group's user name.
		 */
		public String username = Artikli_cene_firmaTable.USER_NAME;

		public Timestamp ts = new Timestamp(0);

		public String host = "";

		public boolean aktivan = true;

		public NorverioDFP nova_planska_cena = new NorverioDFP(0.0);

		public String godina_planske_cene = "";

		public java.sql.Date datum_cene_kostanja = java.sql.Date.valueOf("1900-01-01");

		public NorverioDFP cena_kostanja = new NorverioDFP(0.0);

	}

	/**
	 * 
	 * @param conn
	 *            java.sql.Connection
	 */
	public Artikli_cene_firmaTable(Connection conn, String sema) {
		super();
		data = new ArtikliCeneFirmaData();

		this.conn = conn;
		this.sema = sema;

		dataClass = this.data.getClass();

		try {
			// Any failure here, such as a missing or wrongly typed "tekucagrupa" field, is
			// swallowed, so the system user name stays in effect.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {

		}

	}

	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		// Metadata is read again only for a new ResultSet object. Repeated calls on the same
		// ResultSet, as in the two-row loop of getPrethodnaCenaNaDan, reuse the cached labels.
		if (this.colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				this.colName = new String[cols];
				this.colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
					this.colName[i - 1] = rsmd.getColumnLabel(i);
					this.colType[i - 1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (SQLException ex) {
				this.colName = null;
				this.colType = null;
			}
		}
		// Labels are matched exactly and case-sensitively. Unknown columns are ignored, and fields
		// with no matching column keep the values from the previously loaded row.
		try {
			int cols = colName.length;
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];

				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				} else if (cn.equals("sifra")) {
					data.sifra = rs.getString(i);
				} else if (cn.equals("tscene")) {
					data.tscene = rs.getTimestamp(i);
				} else if (cn.equals("nabcena")) {
					// A NULL numeric column is passed to NorverioDFP as a null BigDecimal; what that
					// yields depends on NorverioDFP.
					data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("plancena")) {
					data.plancena = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("prodcena")) {
					data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("prodcena1")) {
					data.prodcena1 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("prodcena2")) {
					data.prodcena2 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("prodcena3")) {
					data.prodcena3 = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("prodcenap")) {
					data.prodcenap = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("prodcena1p")) {
					data.prodcena1p = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("prodcena2p")) {
					data.prodcena2p = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("prodcena3p")) {
					data.prodcena3p = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("mpcenabezpor")) {
					data.mpcenabezpor = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("mpcena")) {
					data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("vazeci")) {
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
				} else if (cn.equals("nova_planska_cena")) {
					data.nova_planska_cena = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("godina_planske_cene")) {
					data.godina_planske_cene = rs.getString(i);
				} else if (cn.equals("datum_cene_kostanja")) {
					data.datum_cene_kostanja = rs.getDate(i);
				} else if (cn.equals("cena_kostanja")) {
					data.cena_kostanja = new NorverioDFP(rs.getBigDecimal(i));

				}
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;

		try {
			// The procedure returns the new id through parameter 1, and the schema name goes in as
			// parameter 2. The remaining parameters follow the record's field order.
			insProc = conn
					.prepareCall("{? = call norverio.artikli_cene_firma_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);

			// vreme u tscene se uvek upisuje kao 00:00:00
			String x = data.tscene.toString();
			// Keeps the first 11 characters of Timestamp.toString(), which are "yyyy-mm-dd" plus
			// the separating space, and appends a midnight time. A value like "yyyy-mm-dd
			// 13:45:10.5" becomes "yyyy-mm-dd 00:00:00.0".
			x = x.substring(0, 11) + "00:00:00.0";

			insProc.setString(4, x);

			insProc.setBigDecimal(5, data.nabcena.BigDecimalValue());
			insProc.setBigDecimal(6, data.plancena.BigDecimalValue());
			insProc.setBigDecimal(7, data.prodcena.BigDecimalValue());
			insProc.setBigDecimal(8, data.prodcena1.BigDecimalValue());
			insProc.setBigDecimal(9, data.prodcena2.BigDecimalValue());
			insProc.setBigDecimal(10, data.prodcena3.BigDecimalValue());
			insProc.setBigDecimal(11, data.prodcenap.BigDecimalValue());
			insProc.setBigDecimal(12, data.prodcena1p.BigDecimalValue());
			insProc.setBigDecimal(13, data.prodcena2p.BigDecimalValue());
			insProc.setBigDecimal(14, data.prodcena3p.BigDecimalValue());
			insProc.setBigDecimal(15, data.mpcenabezpor.BigDecimalValue());
			insProc.setBigDecimal(16, data.mpcena.BigDecimalValue());
			insProc.setBoolean(17, data.vazeci);
			insProc.setString(18, data.slike);
			insProc.setString(19, data.zvuk);
			insProc.setString(20, data.video);
			insProc.setString(21, data.username);
			// The value 0 is passed for this slot instead of any field of the record.
			insProc.setLong(22, 0);
			insProc.setString(23, data.host);
			insProc.setBoolean(24, data.aktivan);
			insProc.setBigDecimal(25, data.nova_planska_cena.BigDecimalValue());
			insProc.setString(26, data.godina_planske_cene);
			insProc.setDate(27, data.datum_cene_kostanja);
			insProc.setBigDecimal(28, data.cena_kostanja.BigDecimalValue());

			insProc.execute();

			// The out parameter can be read only after execute has run.
			id = insProc.getLong(1);

			return id;
		} catch (SQLException ex) {
			throw ex;
		} finally {
			if (insProc != null) {
				insProc.close();
			}
			insProc = null;
		}
	}

	/**
	 * Reads plancena from the newest active, valid row for the code without touching the shared
	 * record. If several rows share the newest tscene, the first one returned wins. When no row
	 * matches, NorverioDFP.NULA is returned.
	 */
	public NorverioDFP getLastPLanska(String sifra) throws SQLException {

		// The same code is bound twice, once in the outer query and once in the MAX subquery,
		// which is why two parameters are set below.
		String sql = " SELECT plancena "
				+ " FROM " + this.sema + ".artikli_cene_firma "
				+ " WHERE aktivan AND vazeci AND sifra = ? "
				+ " AND tscene =  (SELECT MAX(tscene) "
				+ " FROM " + this.sema + ".artikli_cene_firma "
				+ " WHERE aktivan AND vazeci AND sifra = ? "
				+ ")";

		PreparedStatement ps = null;
		ResultSet rr = null;
		try {
			ps = conn.prepareStatement(sql);
			ps.setString(1, sifra);
			ps.setString(2, sifra);
			rr = ps.executeQuery();

			if (rr.next()) {

				return new NorverioDFP(rr.getBigDecimal("plancena"));
			}
		} finally {

			AL.closeResultSet(rr);
			if (ps != null)
				ps.close();
		}

		return NorverioDFP.NULA;
	}

	/**
	 * @return java.lang.String
	 */
	@Override
	public String toString() {
		// Nothing can be printed before rsToData has cached column labels, so the result is an
		// empty string.
		if (this.colName == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < this.colName.length; i++) {
			String cn = this.colName[i], v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			} else if (cn.equals("sifra")) {
				v = data.sifra;
			} else if (cn.equals("tscene")) {
				v = String.valueOf(data.tscene);
			} else if (cn.equals("nabcena")) {
				v = data.nabcena.toString();
			} else if (cn.equals("plancena")) {
				v = data.plancena.toString();
			} else if (cn.equals("prodcena")) {
				v = data.prodcena.toString();
			} else if (cn.equals("prodcena1")) {
				v = data.prodcena1.toString();
			} else if (cn.equals("prodcena2")) {
				v = data.prodcena2.toString();
			} else if (cn.equals("prodcena3")) {
				v = data.prodcena3.toString();
			} else if (cn.equals("prodcenap")) {
				v = data.prodcenap.toString();
			} else if (cn.equals("prodcena1p")) {
				v = data.prodcena1p.toString();
			} else if (cn.equals("prodcena2p")) {
				v = data.prodcena2p.toString();
			} else if (cn.equals("prodcena3p")) {
				v = data.prodcena3p.toString();
			} else if (cn.equals("mpcenabezpor")) {
				v = data.mpcenabezpor.toString();
			} else if (cn.equals("mpcena")) {
				v = data.mpcena.toString();
			} else if (cn.equals("vazeci")) {
				v = String.valueOf(data.vazeci);
			} else if (cn.equals("slike")) {
				v = data.slike;
			} else if (cn.equals("zvuk")) {
				v = data.zvuk;
			} else if (cn.equals("video")) {
				v = data.video;
			} else if (cn.equals("username")) {
				v = data.username;
			} else if (cn.equals("ts")) {
				v = String.valueOf(data.ts);
			} else if (cn.equals("host")) {
				v = data.host;
			} else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			} else if (cn.equals("nova_planska_cena")) {
				v = data.nova_planska_cena.toString();
			} else if (cn.equals("godina_planske_cene")) {
				v = data.godina_planske_cene;
			} else if (cn.equals("datum_cene_kostanja")) {
				v = String.valueOf(data.datum_cene_kostanja);
			} else if (cn.equals("cena_kostanja")) {
				v = data.cena_kostanja.toString();

			}

			// Each column produces "label=value " in result-set order, and the whole line ends
			// with a newline.
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	// ******** Rad sa datumom
	public void getCenaNaDan(String sifra, Date datum) throws Exception {
		GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
		// An empty date means today, so callers may pass NorverioDate.EMPTY_SQL_DATE to ask for the
		// current price.
		if (datum.equals(NorverioDate.EMPTY_SQL_DATE))
			datum = new NorverioDate().getDate();
		cal.setTime(datum);
		// Moving the time to 23:59:59 makes any price whose tscene falls on the requested day
		// count as valid on that day.
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		Date endOfDayDate = cal.getTime();

		// The cutoff is placed into the SQL text through Date.toString(), while only the code is a
		// bound parameter.
		String sqlQuery = String.format(
				"SELECT * FROM  %s.artikli_cene_firma WHERE aktivan and vazeci and sifra=? AND tscene<='%s' ORDER BY tscene DESC LIMIT 1",
				sema, endOfDayDate);

		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.prepareStatement(sqlQuery);
			stmt.setString(1, sifra);
			rset = stmt.executeQuery();
			if (rset.next()) {
				this.rsToData(rset);
			} else {
				// "notfnd" is the SQLState of this exception. kontrolaUnosaNoveProdajneCene
				// catches it, along with any other error, as "no old price".
				throw new SQLException("Ne postoji cena za artikal '" + sifra + "' datum<=" + datum, "notfnd");
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rset != null)
				try {
					rset.close();
					rset = null;
				} catch (Exception ex) {
				}
			if (stmt != null)
				try {
					stmt.close();
					stmt = null;
				} catch (Exception ex) {
				}
		}

	}

	/**
	 * Loads the price that was in effect before the last price list for the given day. The date of
	 * the last price list is read from group preferences in dd-MM-yyyy form, so a missing or
	 * malformed value fails before any query runs.
	 */
	public void getPrethodnaCenaNaDan(NorverioTaskData td, String sifra, Date datum) throws Exception {
		GregorianCalendar cal = (GregorianCalendar) GregorianCalendar.getInstance();
		cal.setTime(datum);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		Date endOfDayDate = cal.getTime();

		String datumStr = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(),
				"datum_zadnjeg_cenovnika");
		Date datumPoslednjeCenovnika = new SimpleDateFormat("dd-MM-yyyy").parse(datumStr);

		// LIMIT 2 returns, newest first, the current row and the one before it.
		String sqlQuery = String.format(
				"SELECT * FROM  %s.artikli_cene_firma WHERE aktivan and vazeci and sifra=? AND tscene<='%s' ORDER BY tscene DESC LIMIT 2",
				sema, endOfDayDate);

		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.prepareStatement(sqlQuery);
			stmt.setString(1, sifra);
			rset = stmt.executeQuery();

			boolean postoji = false;
			boolean prviProlaz = true;
			// If the newest row predates the last price list, the method returns with that row
			// loaded. Otherwise the loop continues, and the second, older row overwrites it. If
			// only one row exists, that row stays loaded.
			while (rset.next()) {
				this.rsToData(rset);
				postoji = true;

				// najnovija cena starija od poslednjeg cenovnika je vec trazena cena
				if (prviProlaz)
					if (this.data.tscene.before(datumPoslednjeCenovnika))
						return;

				prviProlaz = false;

			}

			// This is reached only when the query returned no rows at all.
			if (!postoji)
				throw new SQLException("Ne postoji cena za artikal '" + sifra + "' datum<=" + datum, "notfnd");
		} catch (Exception e) {
			throw e;
		} finally {
			if (rset != null)
				try {
					rset.close();
					rset = null;
				} catch (Exception ex) {
				}
			if (stmt != null)
				try {
					stmt.close();
					stmt = null;
				} catch (Exception ex) {
				}
		}

	}

	/**
	 * Only aktivan is checked here, not vazeci. SQL errors are logged rather than thrown, and if
	 * no row matches, the shared record keeps its earlier contents.
	 */
	public void getStavkaForID(long id) {

		String sqlQuery = String.format("SELECT * FROM  %s.artikli_cene_firma WHERE aktivan and id=%d", sema, id);

		Statement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			if (rset.next()) {
				this.rsToData(rset);
			}
		} catch (SQLException e) {
			AL.logException(e);
		} finally {
			if (rset != null)
				try {
					rset.close();
					rset = null;
				} catch (Exception ex) {
				}
			if (stmt != null)
				try {
					stmt.close();
					stmt = null;
				} catch (Exception ex) {
				}
		}

	}

	/**
	 * Returns false, after showing a warning dialog, only when the new price departs from the
	 * current prodcena by a ratio beyond the configured limits. For example, old 100 and new 180
	 * give 1.8, which is compared against the increase limit. As a side effect, the shared record
	 * is left holding the looked-up row.
	 */
	public boolean kontrolaUnosaNoveProdajneCene(String sifra, Date datum, NorverioDFP novaCena) throws Exception {
		NorverioDFP staraCena = NorverioDFP.NULA;
		try {
			// Any failure of the lookup, including a missing price, lets the new price through
			// unchecked.
			this.getCenaNaDan(sifra, datum);
		} catch (Exception e) {
			AL.logException(e, false);
			return true;
		}
		staraCena = data.prodcena;
		// Old prices of zero or one are not checked, so the division below never has a zero
		// divisor.
		if (staraCena.equals(NorverioDFP.NULA) || staraCena.equals(NorverioDFP.JEDAN))
			return true;
		if (novaCena.equals(NorverioDFP.NULA))
			return true;
		if ((novaCena.greaterThan(staraCena)
				&& novaCena.divide(staraCena)
						.greaterThanEqual(NorverioConstants.DOZVOLJENI_ODNOS_NOVE_I_STARE_CENE_U_CENOVNIKU_POSKUPLJENJE))
				|| (staraCena.greaterThan(novaCena) && novaCena.divide(staraCena).lessThanEqual(
						NorverioConstants.DOZVOLJENI_ODNOS_NOVE_I_STARE_CENE_U_CENOVNIKU_POJEFTINJENJE))) {
			JOptionPane.showMessageDialog(null,
					"Nova prodajna cena se razlikuje od stare za vise od 50%. " + "\n", "Unos nove prodajne cene",
					JOptionPane.WARNING_MESSAGE);
			return false;
		}

		return true;
	}

	/**
	 * Unlike getCenaNaDan, this ignores the date and takes the newest active, valid row. It loads
	 * that row into the shared record and returns NorverioDFP.NULA when none exists.
	 */
	public NorverioDFP getPoslednjaMaloprodajnaCena(String sifra) throws Exception {
		NorverioDFP mpcena = NorverioDFP.NULA;
		String sqlQuery = String.format(
				"SELECT * FROM  %s.artikli_cene_firma WHERE aktivan and vazeci and sifra=? ORDER BY tscene DESC LIMIT 1",
				sema);

		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.prepareStatement(sqlQuery);
			stmt.setString(1, sifra);
			rset = stmt.executeQuery();
			if (rset.next()) {
				this.rsToData(rset);
				mpcena = this.data.mpcena;
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (rset != null)
				try {

					rset.close();
					rset = null;
				} catch (Exception ex) {
				}
			if (stmt != null)
				try {
					stmt.close();
					stmt = null;
				} catch (Exception ex) {
				}
		}
		return mpcena;
	}

	@Override
	public void setUsername(String username) {
		// Only the in-memory record changes; the new name takes effect at the next insertData.
		this.data.username = username;

	}

	public void setSema(String sema) {
		// This affects every later query and the schema argument that insertData passes to the
		// procedure.
		this.sema = sema;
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

	@Override
	public boolean isAlphaNumeric() {

		return true;
	}

}
