/*
 * Maps one classification row, sent to the database as number 7, between JDBC and the mutable data
 * holder. rsToData caches the column labels and types of a ResultSet and copies matching columns
 * into data. insertData passes data to a stored procedure and returns the new id. toString prints
 * data in the cached column order, so it returns "" until rsToData has succeeded once.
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

public class Klasifikacija7_partneraTable implements NorverioTable {

	public Data data;
	private Connection conn;
	private ResultSet rs = null;
	private String sema;

	public String[] colName = null;
	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

	/**
	 * Defaults are empty strings, true flags and ts at epoch millisecond 0. username comes from
	 * the user.name system property until the constructor replaces it.
	 */
	public class Data{
		public long id = 0;
		public String sifra = "";
		public String opis = "";
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
	}

	public Klasifikacija7_partneraTable(Connection conn, String sema){
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Data.class;
		// Any failure here, such as a null or wrong-type group object, is swallowed, and the
		// system-property name stays.
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}
	}

	public void rsToData(ResultSet rs) throws SQLException {
		// Metadata is reread only when nothing is cached or a different ResultSet object is
		// passed, so calls made while stepping through one ResultSet reuse the arrays.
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

				// Labels match exactly and case-sensitively, and others are skipped. Following the
				// JDBC getters, SQL NULL gives 0 for id, false for the flags and null for the text
				// and ts fields.
				if (cn.equals("id")) {
					data.id = rs.getLong(i);
				}else if (cn.equals("sifra")) {
					data.sifra = rs.getString(i);
				}else if (cn.equals("opis")) {
					data.opis = rs.getString(i);
				}else if (cn.equals("vazeci")) {
					data.vazeci = rs.getBoolean(i);
				}else if (cn.equals("slike")) {
					data.slike = rs.getString(i);
				}else if (cn.equals("zvuk")) {
					data.zvuk = rs.getString(i);
				}else if (cn.equals("video")) {
					data.video = rs.getString(i);
				}else if (cn.equals("username")) {
					data.username = rs.getString(i);
				}else if (cn.equals("ts")) {
					data.ts = rs.getTimestamp(i);
				}else if (cn.equals("host")) {
					data.host = rs.getString(i);
				}else if (cn.equals("aktivan")) {
					data.aktivan = rs.getBoolean(i);
				}
			}
		} catch (SQLException ex) {

			throw ex;
		}
	}

	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// Argument order must match the procedure: out id, schema, classification "7", then
			// the fields. Position 11 is always 0, ts is not sent, and data.id is not set from the
			// result.
			insProc = conn.prepareCall("{? = call norverio.klasifikacija_partnera_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, "7");
			insProc.setString(4, data.sifra);
			insProc.setString(5, data.opis);
			insProc.setBoolean(6, data.vazeci);
			insProc.setString(7, data.slike);
			insProc.setString(8, data.zvuk);
			insProc.setString(9, data.video);
			insProc.setString(10, data.username);
			insProc.setLong(11, 0);
			insProc.setString(12, data.host);
			insProc.setBoolean(13, data.aktivan);

			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {

			throw ex;
		} finally{
			if (insProc != null) {
				insProc.close();
			}
			insProc = null;
		}

		return id;


	}

	public String toString() {
		if (colName == null) return "";

		StringBuffer sb = new StringBuffer();
		// For example, cached labels id and sifra with id 5 and sifra "A" give "id=5 sifra=A \n".
		// A label with no matching field prints an empty value.
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id")) {
				v = String.valueOf(data.id);
			}else if (cn.equals("sifra")) {
				v = data.sifra;
			}else if (cn.equals("opis")) {
				v = data.opis;
			}else if (cn.equals("vazeci")) {
				v = String.valueOf(data.vazeci);
			}else if (cn.equals("slike")) {
				v = data.slike;
			}else if (cn.equals("zvuk")) {
				v = data.zvuk;
			}else if (cn.equals("video")) {
				v = data.video;
			}else if (cn.equals("username")) {
				v = data.username;
			}else if (cn.equals("ts")) {
				v = data.ts.toString();
			}else if (cn.equals("host")) {
				v = data.host;
			}else if (cn.equals("aktivan")) {
				v = String.valueOf(data.aktivan);
			}

			sb.append(cn + "=" + v + " ");

		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Fixed answers for NorverioTable callers: -1 here, and true only from isAlphaNumeric.
	 */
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

	public void setUsername(String username) {
		data.username = username;
	}
}
