/*
 * Maps rows of a protokol_zatvaranja table in a caller-given schema to and from one mutable Data
 * record. rsToData copies the current row of a result set into data by column label, reading
 * metadata again only for a new result set. insertData passes data to a stored function and
 * returns the id it yields. toString lists data in the cached column order, or returns an empty
 * string before any row has been mapped.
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

public class Protokol_zatvaranjaTable implements NorverioTable {
	/**
	 * Defaults are empty strings, true flags and an epoch timestamp; fields missing from a query
	 * keep these or earlier values.
	 */
	public class Data {
		    public long	id = 0L;
    public String	opis = "";
    public boolean	vazeci = true;
    public String	slike = "";
    public String	zvuk = "";
    public String	video = "";
    public String	username = USER_NAME;
    public Timestamp	ts = new Timestamp(0L);
    public String	host = "";
    public boolean	aktivan = true;
	
	}
	public Data data;

	private Connection conn;
	private ResultSet rs = null;
	private String sema;

	public String[] colName = null;
	public int[] colType = null;
	/**
	 * The JVM's login name, used as username whenever the group lookup in the constructor fails.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass;

public	Protokol_zatvaranjaTable(Connection conn, String sema) {
			data = new Data();
		this.conn = conn;
		this.sema = sema;
		this.dataClass = Data.class;

		// Any Throwable is swallowed, leaving username at USER_NAME when tekucagrupa is absent or
		// of another type.
		try {
		        NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
		        this.data.username = agi.getImeKorisnika();
		} catch (Throwable t) {
		}
	}

public	void rsToData(ResultSet rs) throws SQLException {
		// column names and types are read again only when a different result set is passed
		if (this.colName == null || this.rs != rs) {
		// If reading metadata fails, both arrays become null rather than keeping labels from an
		// older result set.
		try {

			ResultSetMetaData rsmd = rs.getMetaData();
			int cols = rsmd.getColumnCount();
			this.colName = new String[cols];
			this.colType = new int[cols];
			for (int i = 1; i <= cols; ++i) {
				this.colName[i-1] = rsmd.getColumnLabel(i);
				this.colType[i-1] = rsmd.getColumnType(i);
			}
			this.rs = rs;
		} catch (java.sql.SQLException ex) {
			this.colName = null;
			this.colType = null;
		}
		}
		try {
			int cols = colName.length;
			for (int i = 1; i <= cols; ++i) {
			String cn = this.colName[i-1];
			// Labels not listed are skipped. SQL NULL gives null for strings and ts, and 0 or
			// false for id and the flags.
			if(cn.equals("id")) this.data.id = rs.getLong(i);
			else if(cn.equals("opis")) this.data.opis = rs.getString(i);
			else if(cn.equals("vazeci")) this.data.vazeci = rs.getBoolean(i);
			else if(cn.equals("slike")) this.data.slike = rs.getString(i);
			else if(cn.equals("zvuk")) this.data.zvuk = rs.getString(i);
			else if(cn.equals("video")) this.data.video = rs.getString(i);
			else if(cn.equals("username")) this.data.username = rs.getString(i);
			else if(cn.equals("ts")) this.data.ts = rs.getTimestamp(i);
			else if(cn.equals("host")) this.data.host = rs.getString(i);
			else if(cn.equals("aktivan")) this.data.aktivan = rs.getBoolean(i);
			}
		} catch(SQLException ex) {
			throw ex;
		}

	}

public	long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0L;
		try {
			// The procedure always lives in schema norverio; the target schema is passed as the
			// second argument.
			insProc = conn.prepareCall("{? = call norverio.protokol_zatvaranja_insert(?,?,?,?,?,?,?,?,?,?)}");
			// Argument order must match the function: bigint result, then schema, then the Data
			// fields in order.
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, this.sema);
			insProc.setString(3, data.opis);
			insProc.setBoolean(4, data.vazeci);
			insProc.setString(5, data.slike);
			insProc.setString(6, data.zvuk);
			insProc.setString(7, data.video);
			insProc.setString(8, data.username);
			// The ts argument is always 0, not data.ts, and the returned id is not written back to
			// data.id.
			insProc.setLong(9, 0L);
			insProc.setString(10, data.host);
			insProc.setBoolean(11, data.aktivan);

			insProc.execute();
			id = insProc.getLong(1);
		} catch (java.sql.SQLException ex) {
			throw ex;
		} finally {
			if (insProc != null) {
				// Closing happens in finally, so a failed execute also releases the statement.
				insProc.close();
			}
			insProc = null;
		}
		return id;
	}

public	String toString() {
		if (colName == null) return "";
		StringBuffer sb = new StringBuffer();
			for (int i = 0; i < colName.length; ++i) {
				String cn = colName[i];
				String v = "";
				    		if (cn.equals("id")) v = String.valueOf(data.id);
    else 		if (cn.equals("opis")) v = data.opis;
    else 		if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
    else 		if (cn.equals("slike")) v = data.slike;
    else 		if (cn.equals("zvuk")) v = data.zvuk;
    else 		if (cn.equals("video")) v = data.video;
    else 		if (cn.equals("username")) v = data.username;
    else 		if (cn.equals("ts")) v = String.valueOf(data.ts);
    else 		if (cn.equals("host")) v = data.host;
    else 		if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
	
				// Example: columns id and opis holding 9 and kraj give "id=9 opis=kraj ".
				sb.append(cn + "=" + v + " ");
			}
		sb.append("\n");
		return sb.toString();
	}

public	void setUsername(String username) { data.username = username; }

		/**
		 * This table's Data has no sifra field, and the length is reported as -1.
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

}
