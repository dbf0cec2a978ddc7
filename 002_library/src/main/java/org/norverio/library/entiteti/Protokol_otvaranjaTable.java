/*
 * Maps protokol_otvaranja records, each holding a korisnik plus bookkeeping fields, between JDBC
 * and the inner Row. rsToData caches a ResultSet's column labels and copies each matching column
 * into data. insertData passes data to norverio.protokol_otvaranja_insert and returns its BIGINT
 * result, and toString prints the cached columns. There is no lookup method, so callers run their
 * own query and hand rsToData a positioned ResultSet.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one protokol_otvaranja record of schema sema in the mutable data Row, read through
 * rsToData and written through norverio.protokol_otvaranja_insert.
 */
public class Protokol_otvaranjaTable implements NorverioTable {

	/**
	 * insertData sends these defaults for unset fields: empty korisnik and media strings, with
	 * both flags true.
	 */
	public class Row {
		public long id = 0;
		public String korisnik = "";
		public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
		public String username = Protokol_otvaranjaTable.USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
	}

	/**
	 * username defaults to USER_NAME and is replaced by the tekucagrupa user name when that lookup
	 * works; any failure there is ignored.
	 */
	public Protokol_otvaranjaTable(Connection conn, String sema) {
		this.data = new Row();
		this.conn = conn;
		this.sema = sema;
		this.rowClass = Row.class;
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			this.data.username = agi.getImeKorisnika();
		} catch (Throwable th) {
		}
	}

	/**
	 * Copies columns into data by exact label. Unknown labels are skipped, and fields with no
	 * column keep their values. SQL NULL makes a String field null and a boolean false.
	 */
	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
		// colName and colType are rebuilt only on the first call or when a different ResultSet
		// arrives.
		if(this.colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				this.colName = new String[cols];
				this.colType = new int[cols];
				for(int i = 1; i <= cols; i++) {
					this.colName[i-1] = rsmd.getColumnLabel(i);
					this.colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (java.sql.SQLException ex) {
				// With both arrays cleared, toString returns an empty string afterwards.
				this.colName = null;
				this.colType = null;
			}
		}
		try {
			int cols = colName.length;
			for(int i = 1; i <= cols; i++) {
				String cn = colName[i-1];
				if(cn.equals("id"))
					data.id = rs.getLong(i);
				else
				if(cn.equals("korisnik"))
					data.korisnik = rs.getString(i);
				else
				if(cn.equals("vazeci"))
					data.vazeci = rs.getBoolean(i);
                else
				if(cn.equals("slike"))
					data.slike = rs.getString(i);
                else
				if(cn.equals("zvuk"))
					data.zvuk = rs.getString(i);
                else
				if(cn.equals("video"))
				data.video = rs.getString(i);
				else
				if(cn.equals("username"))
					data.username = rs.getString(i);
				else
				if(cn.equals("ts"))
					data.ts = rs.getTimestamp(i);
				else
				if(cn.equals("host"))
					data.host = rs.getString(i);
				else
				if(cn.equals("aktivan"))
					data.aktivan = rs.getBoolean(i);
			}
		} catch(java.sql.SQLException ex) {
			throw ex;
		}
	}

	public long insertData() throws java.sql.SQLException {
		java.sql.CallableStatement insProc = null;
		long id = 0;
		try {
		  // The result is followed by ten arguments: schema name, korisnik, vazeci, the three
		  // media strings, username, 0 for ts, host and aktivan.
		  insProc = conn.prepareCall("{? = call norverio.protokol_otvaranja_insert(?,?,?,?,?,?,?,?,?,?)}");
		  insProc.registerOutParameter(1,java.sql.Types.BIGINT);
		  insProc.setString(2,sema);
		  insProc.setString(3,data.korisnik);
		  insProc.setBoolean(4,data.vazeci);
          insProc.setString(5,data.slike);
          insProc.setString(6,data.zvuk);
          insProc.setString(7,data.video);
		  insProc.setString(8,data.username);
		  // The ts position always receives 0; data.ts is not passed.
		  insProc.setLong(9,0);
		  insProc.setString(10,data.host);
		  insProc.setBoolean(11,data.aktivan);
		  insProc.execute();
		  // Set only after execute succeeds; the statement is closed in finally either way.
		  id = insProc.getLong(1);
		} catch (java.sql.SQLException ex) {
		  throw ex;
		} finally {
			if(insProc != null) insProc.close();
			insProc = null;
		}
		return id;
	}

	/**
	 * Returns an empty string before any read. Otherwise it returns text such as korisnik=k1
	 * vazeci=true, with a space after each pair and a newline at the end.
	 */
	public String toString() {
		if(this.colName == null)
			return "";
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < this.colName.length; i++) {
			String cn = this.colName[i];
			String v = "";
			if(cn.equals("id"))
				v = String.valueOf(data.id);
			else
			if(cn.equals("korisnik"))
				v = data.korisnik;
			else
			if(cn.equals("vazeci"))
				v = String.valueOf(data.vazeci);
			else
			if(cn.equals("slike"))
				v = data.slike;
			else
			if(cn.equals("zvuk"))
				v = data.zvuk;
			else
			if(cn.equals("video"))
				v = data.video;
			else
			if(cn.equals("username"))
				v = data.username;
			else
			if(cn.equals("ts"))
				v = String.valueOf(data.ts);
			else
			if(cn.equals("host"))
				v = data.host;
			else
			if(cn.equals("aktivan"))
				v = String.valueOf(data.aktivan);
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Changes only the username that later insertData calls send.
	 */
	public void setUsername(String username) {
		this.data.username = username;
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

	public Row data;

	private java.sql.Connection conn;

	private java.sql.ResultSet rs = null;

	private String sema;

	public String[] colName = null;

	public int[] colType = null;

	/**
	 * Read once per class initialisation from the JVM user.name property and used as the default
	 * username of each new Row.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	Class rowClass;

}
