/*
 * Maps rows of the kamatni_uslovi table, in the schema named by sema, to and from the single
 * mutable Row held in data. rsToData reads a result set's column labels and reuses them for the
 * same ResultSet, then copies each recognised column into the matching Row field. The two lookup
 * methods run a query and pass its first row to rsToData. insertData sends the current Row to the
 * norverio.kamatni_uslovi_insert procedure and returns the id it reports. toString depends on the
 * shared colName cache, so it prints nothing until rsToData has filled it.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

//kamatni_uslovi
public class Kamatni_usloviTable implements NorverioTable {

	/**
	 * Each rsToData call overwrites only the fields whose columns appear in the result set, so
	 * fields for absent columns keep their earlier values.
	 */
	public Row data;

	private Connection conn;
	/**
	 * The ResultSet whose metadata is cached in colName and colType; it is compared by identity,
	 * not by content.
	 */
	private ResultSet rs = null;
	private String sema;

	/**
	 * Column labels in result-set order, so index 0 holds JDBC column 1; null until rsToData first
	 * reads metadata.
	 */
	public String[] colName = null;
	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");

	Class rowClass;

	/**
	 * These defaults (0, empty strings, 1900-01-01, zero percentages, epoch timestamp, true flags)
	 * are what insertData sends for any field not set or read.
	 */
	public class Row {
		public long id = 0;
		public String kamatni_uslov = "";
		public java.sql.Date datum_od_kada_vazi = java.sql.Date.valueOf("1900-01-01");
		public String kod_redovne_kamate = "";
		public NorverioDFP procenat_redovne_kamate = new NorverioDFP(0.0);
		public String kod_zatezne_kamate = "";
		public NorverioDFP procenat_zatezne_kamate = new NorverioDFP(0.0);
		public String kod_provizije_naknade = "";
		public NorverioDFP procenat_provizije_naknade = new NorverioDFP(0.0);
		public String opis = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
	};

	/**
	 * The username comes from the current group's user when AL supplies one; a null, a value of
	 * the wrong type or any other error leaves the user.name default.
	 */
	public Kamatni_usloviTable(Connection conn, String sema) {
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = Row.class;
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) { // use global USER_NAME
		}
	}

	/**
	 * Expects rs to be already positioned on a row. Metadata is read again only when colName is
	 * null or a different ResultSet is passed, so repeated calls while stepping one cursor reuse
	 * the labels.
	 */
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		int cols;
		// get column info
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for (int i = 1; i <= cols; i++) {
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
				}
				// Recorded only after every label has been read, so a metadata failure leaves the
				// cache marked stale for the next call.
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			cols = colName.length;
			for (int i = 1; i <= cols; i++) {
				// Labels are compared exactly and case-sensitively; any column whose label matches
				// no field, an alias for example, is skipped.
				String cn = colName[i - 1];
				// slobodno staviti od najcesto koriscenih u gornji deo liste
				if (cn.equals("id")) {
					// Under JDBC, getLong and getBoolean give 0 and false for SQL NULL, while
					// getString, getDate and getTimestamp give null, so text and date fields can
					// become null here.
					data.id = rs.getLong(i);
				} else if (cn.equals("kamatni_uslov")) {
					data.kamatni_uslov = rs.getString(i);
				} else if (cn.equals("datum_od_kada_vazi")) {
					data.datum_od_kada_vazi = rs.getDate(i);
				} else if (cn.equals("kod_redovne_kamate")) {
					data.kod_redovne_kamate = rs.getString(i);
				} else if (cn.equals("procenat_redovne_kamate")) {
					data.procenat_redovne_kamate = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("kod_zatezne_kamate")) {
					data.kod_zatezne_kamate = rs.getString(i);
				} else if (cn.equals("procenat_zatezne_kamate")) {
					data.procenat_zatezne_kamate = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("kod_provizije_naknade")) {
					data.kod_provizije_naknade = rs.getString(i);
				} else if (cn.equals("procenat_provizije_naknade")) {
					data.procenat_provizije_naknade = new NorverioDFP(rs.getBigDecimal(i));
				} else if (cn.equals("opis")) {
					data.opis = rs.getString(i);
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
				}
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The schema name goes first, then the Row fields in declaration order without id. The
	 * procedure's BIGINT result is returned, but it is not copied into data.id.
	 */
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			insProc = conn
					.prepareCall("{? = call norverio.kamatni_uslovi_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.kamatni_uslov);
			insProc.setDate(4, data.datum_od_kada_vazi);
			insProc.setString(5, data.kod_redovne_kamate);
			insProc.setBigDecimal(6, data.procenat_redovne_kamate.BigDecimalValue());
			insProc.setString(7, data.kod_zatezne_kamate);
			insProc.setBigDecimal(8, data.procenat_zatezne_kamate.BigDecimalValue());
			insProc.setString(9, data.kod_provizije_naknade);
			insProc.setBigDecimal(10, data.procenat_provizije_naknade.BigDecimalValue());
			insProc.setString(11, data.opis);
			insProc.setBoolean(12, data.vazeci);
			insProc.setString(13, data.slike);
			insProc.setString(14, data.zvuk);
			insProc.setString(15, data.video);
			insProc.setString(16, data.username);
			// This slot sits where Row has ts, and a constant 0 is sent instead of data.ts.
			insProc.setLong(17, 0);
			insProc.setString(18, data.host);
			insProc.setBoolean(19, data.aktivan);
			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// Closing in finally releases the statement whether execute succeeds or throws.
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	/**
	 * Prints only the columns of the last result set read, in that order, as name=value pairs each
	 * followed by a space, then a newline. For example, columns id and opis with id 7 and opis x
	 * give "id=7 opis=x " and a newline.
	 */
	@Override
	public String toString() {
		if (colName == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("kamatni_uslov"))
				v = data.kamatni_uslov;
			else if (cn.equals("datum_od_kada_vazi"))
				v = String.valueOf(data.datum_od_kada_vazi);
			else if (cn.equals("kod_redovne_kamate"))
				v = data.kod_redovne_kamate;
			else if (cn.equals("procenat_redovne_kamate"))
				v = data.procenat_redovne_kamate.toString();
			else if (cn.equals("kod_zatezne_kamate"))
				v = data.kod_zatezne_kamate;
			else if (cn.equals("procenat_zatezne_kamate"))
				v = data.procenat_zatezne_kamate.toString();
			else if (cn.equals("kod_provizije_naknade"))
				v = data.kod_provizije_naknade;
			else if (cn.equals("procenat_provizije_naknade"))
				v = data.procenat_provizije_naknade.toString();
			else if (cn.equals("opis"))
				v = data.opis;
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
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * metod uzima red iz tabele kamatni_uslovi za dati ID
	 */
	public void getKamatniUslovForID(long id) throws Exception {
		// The id is formatted with %d, so it enters the query text as a plain number, and the
		// schema name is inserted as given.
		String sqlQuery = String.format("SELECT * FROM %s.kamatni_uslovi WHERE id=%d", sema, id);
		Statement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			// Only the first row is used. When no row matches, the method throws SQLException with
			// SQLState notfnd.
			if (rset.next()) {
				rsToData(rset);
			} else
				throw new SQLException("Nepostoji ID " + id, "notfnd");
		} catch (SQLException e) {
			throw e;
		} finally {
			// Each close ignores its own error, so a failure closing the result set still lets the
			// statement close, and the query's exception is what propagates.
			if (rset != null)
				try {
					rset.close();
					rset = null;
				} catch (Exception e) {
				}
			if (stmt != null)
				try {
					stmt.close();
					stmt = null;
				} catch (Exception e) {
				}
		}
	}

	/**
	 * metod uzima red iz tabele kamatni_uslovi za datu sifru
	 */
	public void getKamatniUslovForSifra(String sifra) throws Exception {
		// Only rows with both aktivan and vazeci true can match, and sifra is passed as the
		// query's single parameter.
		String sqlQuery = String.format("SELECT * FROM %s.kamatni_uslovi WHERE aktivan and vazeci and kamatni_uslov=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { sifra });
		try {
			if (rset.next()) {
				rsToData(rset);
			} else
				throw new SQLException("Nepostoji kamatni uslov '" + sifra + "'", "notfnd");
		} finally {
			// Reached on both the found and the not-found paths.
			AL.closeResultSet(rset);
		}
	}

	@Override
	public void setUsername(String username) {
		data.username = username;
	}
	
	@Override
	public int getSifraLength() {
		// Returns -1 here, while Karakteristike_artiklaTable returns 5.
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
