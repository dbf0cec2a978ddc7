/*
 * Maps rows of karakteristike_artikla, in the schema named by sema, onto the single mutable Row
 * held in data, with the same structure as Kamatni_usloviTable. rsToData caches column labels for
 * each ResultSet and copies recognised columns into Row. insertData passes Row to
 * norverio.karakteristike_artikla_insert and returns the id it reports. toString prints the
 * columns last read. The class has no lookup queries of its own, so callers must supply a
 * ResultSet already positioned on a row.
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

//karakteristike_artikla
public class Karakteristike_artiklaTable implements NorverioTable {

	/**
	 * Each rsToData call overwrites only the fields whose columns are present, so fields for
	 * absent columns keep earlier values.
	 */
	public Row data;

	private Connection conn;
	/**
	 * Identity of the ResultSet whose labels are cached; passing a different one forces the
	 * metadata to be read again.
	 */
	private ResultSet rs = null;
	private String sema;

	public String[] colName = null;
	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");

	Class rowClass;

	/**
	 * These defaults are what insertData sends for any field that was never set or read.
	 */
	public class Row {
		public long id = 0;
		public String sifra = "";
		public String naziv = "";
		public String jm = "";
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
	 * The username is taken from the current group's user if possible; a null, a wrong type or any
	 * other error keeps the user.name default.
	 */
	public Karakteristike_artiklaTable(Connection conn, String sema) {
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
	 * Labels are read again only when colName is null or rs is not the cached ResultSet, so
	 * stepping one cursor reads the metadata once.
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
				// Set only after every label has been read, so a failure leaves the cache to be
				// rebuilt on the next call.
				this.rs = rs;
			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			cols = colName.length;
			for (int i = 1; i <= cols; i++) {
				// Matching is exact and case-sensitive, and columns with other labels are ignored.
				String cn = colName[i - 1];
				// slobodno staviti od najcesto koriscenih u gornji deo liste
				if (cn.equals("id")) {
					// Under JDBC, SQL NULL gives 0 for getLong and false for getBoolean but null
					// for getString and getTimestamp, so text fields can become null.
					data.id = rs.getLong(i);
				} else if (cn.equals("sifra")) {
					data.sifra = rs.getString(i);
				} else if (cn.equals("naziv")) {
					data.naziv = rs.getString(i);
				} else if (cn.equals("jm")) {
					data.jm = rs.getString(i);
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
	 * Parameter 2 is the schema name, and the rest follow Row order without id. The returned
	 * BIGINT is the method's result and is not stored in data.id.
	 */
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			insProc = conn.prepareCall("{? = call norverio.karakteristike_artikla_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");

			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setString(5, data.jm);
			insProc.setBoolean(6, data.vazeci);
			insProc.setString(7, data.slike);
			insProc.setString(8, data.zvuk);
			insProc.setString(9, data.video);
			insProc.setString(10, data.username);
			// This slot sits where Row has ts, and 0 is sent rather than data.ts.
			insProc.setLong(11, 0);
			insProc.setString(12, data.host);
			insProc.setBoolean(13, data.aktivan);
			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The finally block closes the statement on both success and failure.
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	/**
	 * Prints the last-read columns in result-set order as "name=value " pairs followed by a
	 * newline, or an empty string before any read.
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
			else if (cn.equals("sifra"))
				v = data.sifra;
			else if (cn.equals("naziv"))
				v = data.naziv;
			else if (cn.equals("jm"))
				v = data.jm;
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

	@Override
	public void setUsername(String username) {
		data.username = username;
	}
	
	@Override
	public int getSifraLength() {
		// Returns 5, while the other two table classes here return -1.
		return 5;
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
