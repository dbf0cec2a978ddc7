/*
 * Maps rows of the operacija table in a given schema onto the public Data holder. rsToData copies
 * columns by label and caches the column names per ResultSet. getOperacijaForSifra loads the
 * active, valid row for a code or throws. insertData sends the fields of data to a stored function
 * that returns the new id. Each instance holds one row, so loading overwrites what a previous load
 * or the caller set.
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

/**
 * One instance wraps one Connection and schema, with the current row in data.
 */
public class OperacijaTable implements NorverioTable {
	public class Data {
		public long id = 0;

		public String sifra = "";

		public String naziv = "";

		public boolean vazeci = true;

		public String slike = "";

		public String zvuk = "";

		public String video = "";

		/**
		 * Defaults to the OS user name; the constructor may replace it.
		 */
		public String username = USER_NAME;

		public Timestamp ts = new Timestamp(0);

		public String host = "";

		public boolean aktivan = true;

		public String grupa = "";
	}

	public Data data;

	private Connection conn;

	private ResultSet rs = null;

	private String sema;

	public String[] colName = null;

	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass; // data.getClass();

	/**
	 * The username from the current group replaces the OS user name when it can be read; any
	 * failure, a null group included, is swallowed.
	 */
	public OperacijaTable(Connection conn, String sema) {
		super();
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = data.getClass();

		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL
					.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}
	}

	/**
	 * Metadata is reread only for a new ResultSet or an empty cache; matching is exact and
	 * case-sensitive, unknown labels are ignored, and absent columns leave their fields unchanged.
	 */
	public void rsToData(ResultSet rs) throws SQLException {
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				colName = new String[rsmd.getColumnCount()];
				colType = new int[rsmd.getColumnCount()];
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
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
				} else if (cn.equals("naziv")) {
					data.naziv = rs.getString(i);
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
				} else if (cn.equals("grupa")) {
					data.grupa = rs.getString(i);
				}
			}
		} catch (SQLException ex) {
			throw ex;
		}

		return;
	}

	/**
	 * The function norverio.operacija_insert always lives in schema norverio; the target schema is
	 * passed as its first argument. It returns the new id, which is returned here without updating
	 * data.id.
	 */
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;

		try {

			// Parameter 1 receives the BIGINT result, parameter 2 the target schema, and
			// parameters 3 to 13 the row fields in the order the function declares; data.id and
			// data.ts are not sent.
			insProc = conn
					.prepareCall("{? = call norverio.operacija_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");

			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setBoolean(5, data.vazeci);
			insProc.setString(6, data.slike);
			insProc.setString(7, data.zvuk);
			insProc.setString(8, data.video);
			insProc.setString(9, data.username);
			insProc.setLong(10, (long) 0); // novi slog
			insProc.setString(11, data.host);
			insProc.setBoolean(12, data.aktivan);
			insProc.setString(13, data.grupa);

			insProc.execute();

			id = insProc.getLong(1);

		} catch (java.sql.SQLException ex) {
			throw ex;
		} finally {
			if (insProc != null)
				insProc.close();

			insProc = null;

		}

		return id;
	}

	/**
	 * Lists the cached columns in query order; ts goes through String.valueOf, so a null timestamp
	 * prints "null" rather than failing.
	 */
	public String toString() {
		if (colName == null){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		String v;
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			v = "";
		
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			} else if (cn.equals("sifra")) {
				v = data.sifra;
			} else if (cn.equals("naziv")) {
				v = data.naziv;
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
			} else if (cn.equals("grupa")) {
				v = data.grupa;
			}
			
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void setUsername(String name) {
		data.username = name;
	}

	/**
	 * Loads the first active, valid row with the code into data; the ResultSet is closed on both
	 * the found and the not-found path.
	 */
	public void getOperacijaForSifra(String sifra) throws Exception {
		String sqlQuery = String.format(
				"SELECT * FROM  %s.operacija WHERE aktivan and"
						+ " vazeci" + " and sifra=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery,
				new Object[] { sifra });
		try {
			if (rset.next()) {
				this.rsToData(rset);
				return;
			}
			// Callers can tell a missing code from other database errors by the SQLState "notfnd".
			throw new SQLException("Nepostoji operacija '" + sifra + "'",
					"notfnd");

		} finally {
			AL.closeResultSet(rset);
		}
	}

	/**
	 * getSifraLength returns -1 rather than a length.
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
		// The code is reported as alphanumeric only.
		return true;
	}
}
