/*
 * Maps rows of the z_vozaci table to and from the public data Row: rsToData copies matching
 * columns of the current result-set row into data, caching column labels and types per ResultSet
 * object, toString prints data in that cached order, and insertData sends data to a stored
 * function and returns the id it yields. getVozacForJmbg works apart from data, joining z_vozaci
 * with licni_podaci to return ime and prezime joined by a space.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Z_vozaciTable implements NorverioTable {
	/**
	 * One mutable record: rsToData overwrites it in place and insertData and toString read it;
	 * getVozacForJmbg leaves it untouched.
	 */
	public Row data;

	private Connection conn;
	private ResultSet rs = null;
	private String sema;
	public String[] colName = null;
	public int[] colType = null;
	public final static String USER_NAME = System.getProperty("user.name");
	Class rowClass;

	public class Row {
		public long id = 0;
		public String jmbg = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;

	}

	public Z_vozaciTable(Connection conn, String sema) {
		super();
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = Row.class;

		try {
			// A null lookup result, failed cast or throwing getImeKorisnika is swallowed, leaving
			// username as the system user name.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {
		}
	}

	public void rsToData(java.sql.ResultSet rs) throws SQLException {
		// Labels and types are reread only for a new ResultSet object, so repeated calls while
		// stepping through one set reuse them.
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
			// Labels match exactly and case-sensitively; unlisted labels are ignored and fields of
			// absent columns keep their previous values. Per JDBC, SQL NULL yields null strings
			// and ts, false booleans and id 0.
			int cols = colName.length;

			for (int i = 1; i <= cols; i++) {
				String cn = colName[i - 1];

				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				}

				else if (cn.equals("jmbg")) {
					data.jmbg = rs.getString(i);
				}

				else if (cn.equals("vazeci")) {
					data.vazeci = rs.getBoolean(i);
				}

				else if (cn.equals("slike")) {
					data.slike = rs.getString(i);
				}

				else if (cn.equals("zvuk")) {
					data.zvuk = rs.getString(i);
				}

				else if (cn.equals("video")) {
					data.video = rs.getString(i);
				}

				else if (cn.equals("username")) {
					data.username = rs.getString(i);
				}

				else if (cn.equals("ts")) {
					data.ts = rs.getTimestamp(i);
				}

				else if (cn.equals("host")) {
					data.host = rs.getString(i);
				}

				else if (cn.equals("aktivan")) {
					data.aktivan = rs.getBoolean(i);
				}
			}

		} catch (SQLException ex) {
			throw ex;
		}
	}

	/**
	 * The stored function's BIGINT result is returned as the new id; data.id is not sent or
	 * updated.
	 */
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;

		try {
			insProc = conn.prepareCall("{? = call norverio.z_vozaci_insert(?,?,?,?,?,?,?,?,?,?)}");

			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			// The target schema is the function's first input, while the function itself is called
			// in a fixed schema.
			insProc.setString(2, sema);
			insProc.setString(3, data.jmbg);
			insProc.setBoolean(4, data.vazeci);
			insProc.setString(5, data.slike);
			insProc.setString(6, data.zvuk);
			insProc.setString(7, data.video);
			insProc.setString(8, data.username);
			// The ts slot always gets the long 0 instead of data.ts.
			insProc.setLong(9, 0);
			insProc.setString(10, data.host);
			insProc.setBoolean(11, data.aktivan);

			insProc.execute();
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

	public String toString() {
		if (colName == null)
			return "";
		// For labels id and jmbg with id 3 and jmbg "X" the result is "id=3 jmbg=X \n"; an unknown
		// label prints with an empty value.
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";

			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			}

			else if (cn.equals("jmbg")) {
				v = data.jmbg;
			}

			else if (cn.equals("vazeci")) {
				v = String.valueOf(data.vazeci);
			}

			else if (cn.equals("slike")) {
				v = data.slike;
			}

			else if (cn.equals("zvuk")) {
				v = data.zvuk;
			}

			else if (cn.equals("video")) {
				v = data.video;
			}

			else if (cn.equals("username")) {
				v = data.username;
			}

			else if (cn.equals("ts")) {
				v = String.valueOf(data.ts);
			}

			else if (cn.equals("host")) {
				v = data.host;
			}

			else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			}

			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void setUsername(String username) {
		data.username = username;
	}

	public int getSifraLength() {
		return -1;
	}

	public boolean isNumeric() {
		return false;
	}

	public boolean isAlpha() {
		return false;
	}

	public boolean isAlphaNumeric() {
		return true;
	}

	/**
	 * z_vozaci is read from sema and licni_podaci from the schema td reports for LICNI_PODACI;
	 * both rows must be active and valid and share the jmbg, which is bound as a parameter.
	 */
	public String getVozacForJmbg(NorverioTaskData td, String jmbg) throws Exception {
		String sql = String.format("SELECT lp.ime, lp.prezime FROM %s.z_vozaci as v,"
				+ "     %s.licni_podaci as lp WHERE v.aktivan and v.vazeci"
				+ "       and lp.aktivan and lp.vazeci"
				+ "       and lp.jmbg = v.jmbg"
				+ "       and v.jmbg=?  ",
				sema, td.getSchema(NorverioTabele.SCHEMA.LICNI_PODACI));
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ps.setString(1, jmbg);
			ResultSet rset = ps.executeQuery();

			try {
				// Only the first joined row counts; with no ORDER BY the database picks it.
				if (!rset.next())
					throw new Exception("Ne postoji vozac sa datim jmbg-om:" + jmbg);

				// Joined with one space, so ime "Ime" and prezime "Prezime" give "Ime Prezime"; a
				// SQL NULL part appears as the text "null".
				return rset.getString("ime") + " " + rset.getString("prezime");
			} finally {
				AL.closeResultSet(rset);
			}
		} finally {
			ps.close();
		}
	}

}
