/*
 * Maps one row of kontrolnik_partner, in the schema named by sema, onto the public Data object,
 * keyed by partner, broj_kontrolnika and godina_kontrolnika. getKontrolnik loads the first active,
 * valid match through rsToData. rsToData caches column labels per ResultSet, and those labels also
 * decide what toString prints. insertData passes the Data values to a stored procedure and returns
 * the id that the procedure reports. vratiSledeciBrojKontrolnika and postojiBrojKontrolnika query
 * the table to find the next number and to spot duplicates, and they leave data untouched. The
 * caller owns the Connection; each query closes its own ResultSet.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Kontrolnik_partnerTable implements NorverioTable {

	/**
	 * Current row or pending insert; columns missing from a result set leave the matching fields
	 * as they were.
	 */
	public Data data;

	private Connection conn;
	/**
	 * Used only as an identity check, to know whether colName still describes the result set
	 * passed in.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Labels of the last result set, 0-based against 1-based JDBC indexes; null until metadata has
	 * been read.
	 */
	public String[] colName = null;
	public int[] colType = null;
	/**
	 * Taken from the JVM at class load and used as the author until the current group or
	 * setUsername overrides it.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

	public class Data {
		public long id = 0;
		public String partner = "";
		public String broj_kontrolnika = "";
		public int godina_kontrolnika = 0;
		public boolean kupac = true;
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
	}

	public Kontrolnik_partnerTable(Connection conn, String sema) {
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;
		try {
			// Any failure here, including a wrong type or no current group, is swallowed, so
			// USER_NAME stays as the author.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {
			// without a current group the system user name is kept
		}
	}

	@Override

	public void rsToData(ResultSet rs) throws SQLException {
		// Rebuilds the label cache only for a different ResultSet; on a metadata error both arrays
		// are cleared, so the next call retries.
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
				// Exact, case-sensitive label matches; other columns are ignored, and the fields
				// for columns that are not present keep their old values.
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("partner"))
					data.partner = rs.getString(i);
				else if (cn.equals("broj_kontrolnika"))
					data.broj_kontrolnika = rs.getString(i);
				else if (cn.equals("godina_kontrolnika"))
					data.godina_kontrolnika = rs.getInt(i);
				else if (cn.equals("kupac"))
					data.kupac = rs.getBoolean(i);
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
			throw (ex);
		}
	}

	@Override

	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// Thirteen input markers follow the out parameter: sema first, then Data fields in
			// declaration order from partner onward; position 12 always gets 0, and data.id and
			// data.ts are not sent.
			insProc = conn.prepareCall("{? = call norverio.kontrolnik_partner_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.partner);
			insProc.setString(4, data.broj_kontrolnika);
			insProc.setInt(5, data.godina_kontrolnika);
			insProc.setBoolean(6, data.kupac);
			insProc.setBoolean(7, data.vazeci);
			insProc.setString(8, data.slike);
			insProc.setString(9, data.zvuk);
			insProc.setString(10, data.video);
			insProc.setString(11, data.username);
			insProc.setLong(12, 0);
			insProc.setString(13, data.host);
			insProc.setBoolean(14, data.aktivan);
			insProc.execute();
			// The new id is only returned; data.id is left unchanged.
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw (ex);
		} finally {
			// The statement is closed whether the call succeeded or threw.
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	@Override
	public String toString() {
		// No labels have been read yet, so nothing is printed.
		if (colName == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			// ts goes through String.valueOf, so a null read from the database prints as null
			// instead of failing.
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("partner"))
				v = data.partner;
			else if (cn.equals("broj_kontrolnika"))
				v = data.broj_kontrolnika;
			else if (cn.equals("godina_kontrolnika"))
				v = String.valueOf(data.godina_kontrolnika);
			else if (cn.equals("kupac"))
				v = String.valueOf(data.kupac);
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
			// Example: columns id and kupac with values 3 and true give id=3 kupac=true with a
			// trailing space.
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		data.username = username;
	}

	public void getKontrolnik(String partner, String broj_kontrolnika, int godina_kontrolnika) throws Exception {
		// All three key parts are bound as parameters; only the schema is formatted into the SQL,
		// and only aktivan and vazeci rows match.
		String sqlQuery = String.format(
				"SELECT * FROM  %s.kontrolnik_partner " + "WHERE aktivan and vazeci  "
						+ "     and partner=? and broj_kontrolnika=? and godina_kontrolnika=?",
				sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,
				new Object[] { partner, broj_kontrolnika, godina_kontrolnika });
		try {
			if (rset.next()) {
				rsToData(rset);
			} else {
				// A plain Exception, not an SQLException with a state code, is thrown when nothing
				// matches; data keeps its earlier values.
				throw new Exception("Ne postoji kontrolnik za partnera: '" + partner + " brojem kontrolnika: "
						+ broj_kontrolnika + " i za godinu: " + godina_kontrolnika);
			}
		} finally {
			AL.closeResultSet(rset);
		}
	}

	public int vratiSledeciBrojKontrolnika() throws Exception {
		int broj_kontrolnika = 0;
		// The maximum covers every active valid row in the schema across all partners and years;
		// the PostgreSQL cast to int makes the query fail if any such broj_kontrolnika is not a
		// whole number.
		String sqlQuery = String
				.format("SELECT max(broj_kontrolnika::int) as broj_kontrolnika \n" + "FROM %s.kontrolnik_partner \n"
						+ "WHERE aktivan and vazeci \n", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery);
		try {
			if (rset.next()) {
				// With no rows the maximum is SQL NULL and getInt returns 0, so the first number
				// is 1; with a maximum of 41 the result is 42.
				broj_kontrolnika = rset.getInt("broj_kontrolnika");
			}
		} finally {
			AL.closeResultSet(rset);
		}
		return broj_kontrolnika + 1;
	}

	public boolean postojiBrojKontrolnika(String broj_kontrolnika) throws Exception {
		// Matches on broj_kontrolnika alone, across all partners and years, counting only rows
		// that are both aktivan and vazeci.
		String sqlQuery = String.format(
				"SELECT broj_kontrolnika \n" + "FROM %s.kontrolnik_partner \n"
						+ "WHERE aktivan and vazeci and broj_kontrolnika=?\n",
				sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { broj_kontrolnika });
		try {
			// Any single matching row is enough to answer true; the result set is closed in the
			// finally block before the value is returned.
			if (rset.next()) {
				return true;
			} else {
				return false;
			}
		} finally {
			AL.closeResultSet(rset);
		}
	}

	/**
	 * These four answers are constants, a length of 1 and alphanumeric only; nothing in this class
	 * checks values against them.
	 */
	@Override
	public int getSifraLength() {
		return 1;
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
