/*
 * Maps rows of the patches table in a caller-chosen schema to and from one mutable Zapis record
 * held in data. rsToData copies the current row into data by matching column labels, and caches
 * the labels and types per result set; toString prints those cached columns. insertData sends data
 * to the norverio.patches_insert stored function and returns the new id. getPartnerForID and
 * getPartnerForSifra select from the partneri table of the same schema and pass the first row to
 * rsToData, so only columns whose labels match Zapis fields are copied.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

@SuppressWarnings("unchecked")
public class PatchesTable implements NorverioTable {
	public Zapis data;

	private Connection conn;
	private ResultSet rs = null;
	private String sema;
	public String[] colName = null;
	public int[] colType = null;
	final public static String USER_NAME = System.getProperty("user.name");

	Class zapisClass;

	/**
	 * Field defaults are kept until rsToData finds a matching column; a SQL NULL then stores null
	 * in String and Timestamp fields.
	 */
	public class Zapis {
		public long id = 0;
		public long broj = 0;
		public int rb = 0;
		public String opis = "";
		public String body = "";
		public String tip = "";
		public String entitet = "";
		public String vaznost = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
	}

	/**
	 * A failure of any kind while reading the current group user is swallowed, so username keeps
	 * the JVM user.name value.
	 */
	public PatchesTable(Connection conn, String sema) {
		data = new Zapis();
		this.conn = conn;
		this.sema = sema;
		zapisClass = Zapis.class;
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) {}
	}

	/**
	 * The caller must have already positioned rs on a row; metadata is reread only when a
	 * different result set object is passed.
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
				} else if (cn.equals("broj")) {
					data.broj = rs.getLong(i);
				} else if (cn.equals("rb")) {
					data.rb = rs.getInt(i);
				} else if (cn.equals("opis")) {
					data.opis = rs.getString(i);
				} else if (cn.equals("body")) {
					data.body = rs.getString(i);
				} else if (cn.equals("tip")) {
					data.tip = rs.getString(i);
				} else if (cn.equals("entitet")) {
					data.entitet = rs.getString(i);
				} else if (cn.equals("vaznost")) {
					data.vaznost = rs.getString(i);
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
	 * Placeholder 1 is the BIGINT result, 2 is the schema, and 3 to 17 follow the Zapis fields in
	 * declared order without id; slot 15 receives a literal 0 instead of ts.
	 */
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			insProc = conn.prepareCall("{? = call norverio.patches_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setLong(3, data.broj);
			insProc.setInt(4, data.rb);
			insProc.setString(5, data.opis);
			insProc.setString(6, data.body);
			insProc.setString(7, data.tip);
			insProc.setString(8, data.entitet);
			insProc.setString(9, data.vaznost);
			insProc.setBoolean(10, data.vazeci);
			insProc.setString(11, data.slike);
			insProc.setString(12, data.zvuk);
			insProc.setString(13, data.video);
			insProc.setString(14, data.username);
			insProc.setLong(15, 0);
			insProc.setString(16, data.host);
			insProc.setBoolean(17, data.aktivan);
			insProc.execute();
			id = insProc.getLong(1);
			// The statement is closed here on success and in the catch block on failure, and the
			// catch rethrows the original exception.
			insProc.close();
		} catch (SQLException ex) {
			if (insProc != null)
				insProc.close();
			throw ex;
		}
		return id;
	}

	public String toString() {
		if (colName == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			} else if (cn.equals("broj")) {
				v = String.valueOf(data.broj);
			} else if (cn.equals("rb")) {
				v = String.valueOf(data.rb);
			} else if (cn.equals("opis")) {
				v = String.valueOf(data.opis);
			} else if (cn.equals("body")) {
				v = String.valueOf(data.body);
			} else if (cn.equals("tip")) {
				v = String.valueOf(data.tip);
			} else if (cn.equals("entitet")) {
				v = String.valueOf(data.entitet);
			} else if (cn.equals("vaznost")) {
				v = String.valueOf(data.vaznost);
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
				// ts is printed with toString, so a null read from the database throws here, while
				// the String.valueOf branches print "null".
				v = data.ts.toString();
			} else if (cn.equals("host")) {
				v = String.valueOf(data.host);
			} else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			}
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	@Override
	public void setUsername(String username) {
		data.username = username;
	}

	/**
	 * Because id is a long, the concatenated WHERE clause contains only a number; a missing row
	 * raises SQLException with state "notfnd".
	 */
	public void getPartnerForID(long id) throws Exception {
		String sqlQuery = "SELECT * FROM  " + sema + ".partneri WHERE id=" + id;
		Statement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			if (rset.next()) {
				rsToData(rset);
				return;
			} else {
				throw new SQLException("Nepostoji ID " + id, "notfnd");
			}
		} catch (SQLException e) {
			throw e;
		} finally {
			// Close errors are swallowed, so they never replace the exception or the normal return
			// of the try block.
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

	/**
	 * Unlike the ID lookup, this one also requires aktivan and vazeci, and binds the code as a
	 * parameter; when no row matches it throws with state "notfnd".
	 */
	public void getPartnerForSifra(String sifra) throws Exception {
		String sqlQuery = "SELECT * FROM  " + sema + ".partneri WHERE aktivan and vazeci and partner=?";
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
		try {
			if (rset.next()) {
				rsToData(rset);
				return;
			} else {
				throw new SQLException("Nepostoji patch '" + sifra + "'", "notfnd");
			}
		} finally {
			AL.closeResultSet(rset);
		}
	}

	/**
	 * These overrides give NorverioTable fixed answers: a code length of -1, and the code is
	 * alphanumeric only.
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
