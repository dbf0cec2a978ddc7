/*
 * Maps rows of katalog_izvoznih_dokumenata, in the schema named by sema, onto the single mutable
 * Row held in data, including a binary template and a nadredjeni text column. getDocForID and
 * getDocForSifra query one row and hand it to rsToData. rsToData caches column labels per
 * ResultSet and copies each recognised column into Row. insertData sends the Row to
 * norverio.katalog_izvoznih_dokumenata_insert and returns the id it reports. toString relies on
 * the labels cached by the last read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

//katalog_izvoznih_dokumenata
public class Katalog_izvoznih_dokumenataTable implements NorverioTable {

	/**
	 * Each read overwrites only the fields whose columns were returned, so fields for absent
	 * columns keep earlier values.
	 */
	public Row data;

	private Connection conn;
	/**
	 * Compared by identity to decide whether colName and colType still describe the ResultSet
	 * being read.
	 */
	private ResultSet rs = null;
	private String sema;

	public String[] colName = null;
	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");

	Class rowClass;

	public class Row {
		public long id = 0;
		public String jezik = "";
		public String sifra = "";
		public String opis = "";
		/**
		 * Defaults to an empty array. rsToData replaces it with getBytes, which yields null for
		 * SQL NULL.
		 */
		public byte[] template = new byte[0];
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		/**
		 * The last Row field, and so also the last parameter that insertData sends.
		 */
		public String nadredjeni = "";
	};

	public static String DIR = "PODKATALOG";
	public static String HIDDEN = "HIDDEN";

	/**
	 * Uses the current group's user name when available; a null, a wrong type or any other failure
	 * keeps the user.name default.
	 */
	public Katalog_izvoznih_dokumenataTable(Connection conn, String sema) {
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
	 * Expects rs to be positioned on a row. Column labels are reread only when the cache is empty
	 * or a different ResultSet is passed.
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
				// Assigned only after all labels are read, so a metadata failure leaves the cache
				// stale.
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			cols = colName.length;
			for (int i = 1; i <= cols; i++) {
				// Labels must match exactly and case-sensitively; any column with another label is
				// skipped.
				String cn = colName[i - 1];
				// slobodno staviti od najcesto koriscenih u gornji deo liste
				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				} else if (cn.equals("jezik")) {
					data.jezik = rs.getString(i);
				} else if (cn.equals("sifra")) {
					data.sifra = rs.getString(i);
				} else if (cn.equals("opis")) {
					data.opis = rs.getString(i);
				} else if (cn.equals("template")) {
					// The bytes are taken whole, so the template's full binary content is held in
					// memory in data.
					data.template = rs.getBytes(i);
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
				} else if (cn.equals("nadredjeni")) { 
					data.nadredjeni = rs.getString(i);
				}
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * Sends the schema name, then Row fields in declaration order without id, with nadredjeni
	 * last. The BIGINT result is returned and not copied into data.id.
	 */
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			insProc = conn.prepareCall(
					"{? = call norverio.katalog_izvoznih_dokumenata_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.jezik);
			insProc.setString(4, data.sifra);
			insProc.setString(5, data.opis);
			insProc.setBytes(6, data.template);
			insProc.setBoolean(7, data.vazeci);
			insProc.setString(8, data.slike);
			insProc.setString(9, data.zvuk);
			insProc.setString(10, data.video);
			insProc.setString(11, data.username);
			// This slot sits where Row has ts, and 0 is sent instead of data.ts.
			insProc.setLong(12, 0);
			insProc.setString(13, data.host);
			insProc.setBoolean(14, data.aktivan);
			insProc.setString(15, data.nadredjeni);
			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The finally block releases the statement whether execute succeeds or throws.
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	/**
	 * Emits "name=value " for each last-read column in result-set order, then a newline, or an
	 * empty string before any read.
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
			else if (cn.equals("jezik"))
				v = data.jezik;
			else if (cn.equals("sifra"))
				v = data.sifra;
			else if (cn.equals("opis"))
				v = data.opis;
			else if (cn.equals("template"))
				v = data.template.toString();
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
			else if (cn.equals("nadredjeni"))
				v = data.nadredjeni;
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * metod uzima red iz tabele katalog_izvoznih_dokumenata za dati ID
	 */
	public void getDocForID(long id) throws Exception {
		// The id goes into the text through %d as a plain number, and the query runs through
		// AL.executeQuery rather than a prepared statement.
		String sqlQuery = String.format("SELECT * FROM  %s.katalog_izvoznih_dokumenata WHERE id=%d", sema, id);
		ResultSet rset = AL.executeQuery(conn, sqlQuery);
		try {
			// Only the first row is used; a missing row throws SQLException with SQLState notfnd.
			if (rset.next()) {
				rsToData(rset);
			} else
				throw new SQLException("Nepostoji ID " + id, "notfnd");
		} finally {
			// Reached whether the row was found or not.
			AL.closeResultSet(rset);
		}
	}

	/**
	 * metod uzima red iz tabele katalog_izvoznih_dokumenata za datu sifru
	 */
	public void getDocForSifra(String sifra) throws Exception {
		// Only rows with both aktivan and vazeci true can match. sifra is the query's single
		// parameter, and only the first matching row is read.
		String sqlQuery = String.format("SELECT * FROM  %s.katalog_izvoznih_dokumenata WHERE aktivan and vazeci and sifra=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { sifra });
		try {
			if (rset.next()) {
				rsToData(rset);
			} else
				throw new SQLException("Nepostoji dokument '" + sifra + "'", "notfnd");
		} finally {
			AL.closeResultSet(rset);
		}
	}

	@Override
	public void setUsername(String username) {
		data.username = username;
	}
	
	@Override
	public int getSifraLength() {
		// Returns -1 here, as Kamatni_usloviTable does, while Karakteristike_artiklaTable returns
		// 5.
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
