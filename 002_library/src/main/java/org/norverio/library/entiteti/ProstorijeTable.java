/*
 * Maps prostorije records between JDBC and the inner Row, which holds code, name, description,
 * branch and bookkeeping fields. getProstorijaForSifra finds an active, valid record by sifra and
 * loads it into data through rsToData, which caches the ResultSet's column labels. insertData
 * passes the fields of data to norverio.prostorije_insert and returns the function's BIGINT
 * result. toString prints the columns cached by the last read.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one prostorije record of schema sema in the mutable data Row, read through rsToData and
 * written through norverio.prostorije_insert.
 */
public class ProstorijeTable implements NorverioTable {

	/**
	 * insertData sends these defaults for unset fields; username starts from USER_NAME.
	 */
	public class Row {
		public long id = 0;
		public String sifra = "";
		public String naziv = "";
		public String opis = "";
		public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
		public String username = ProstorijeTable.USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String ogranak = "";
	}

	/**
	 * If the tekucagrupa lookup fails, the failure is ignored and username keeps the USER_NAME
	 * default. The connection is stored but never closed by this class.
	 */
	public ProstorijeTable(Connection conn, String sema) {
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
	 * Matches labels exactly, case included. Unmatched labels are ignored, and fields without a
	 * column keep their values. rs must already be positioned on a row.
	 */
	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
		// Metadata is cached per ResultSet object and read again when a different one is passed.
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
				if(cn.equals("sifra"))
					data.sifra = rs.getString(i);
				else
				if(cn.equals("naziv"))
					data.naziv = rs.getString(i);
				else
				if(cn.equals("opis"))
					data.opis = rs.getString(i);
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
			    else
			    if(cn.equals("ogranak"))
			        data.ogranak = rs.getString(i);
			}
		} catch(java.sql.SQLException ex) {
			// Fields set before the failing column stay changed in data.
			throw ex;
		}
	}

	/**
	 * Argument order after the BIGINT result is the schema, then the Row fields except id, with 0
	 * in the ts position and ogranak last at index 14.
	 */
	public long insertData() throws java.sql.SQLException {
		java.sql.CallableStatement insProc = null;
		long id = 0;
		try {
		  insProc = conn.prepareCall("{? = call norverio.prostorije_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		  insProc.registerOutParameter(1,java.sql.Types.BIGINT);
		  insProc.setString(2,sema);
		  insProc.setString(3,data.sifra);
		  insProc.setString(4,data.naziv);
		  insProc.setString(5,data.opis);
		  insProc.setBoolean(6,data.vazeci);
          insProc.setString(7,data.slike);
          insProc.setString(8,data.zvuk);
          insProc.setString(9,data.video);
		  insProc.setString(10,data.username);
		  // The ts position receives 0, not data.ts.
		  insProc.setLong(11,0);
		  insProc.setString(12,data.host);
		  insProc.setBoolean(13,data.aktivan);
		  insProc.setString(14, data.ogranak);
		  insProc.execute();
		  // data.id is not updated from this result; callers must use the returned value.
		  id = insProc.getLong(1);
		} catch (java.sql.SQLException ex) {
		  throw ex;
		} finally {
			if(insProc != null) insProc.close();
			insProc = null;
		}
		return id;
	}

	public String toString() {
		if(this.colName == null)
			return "";
		// After reading a row with sifra A1 and naziv Lab, the text contains sifra=A1 naziv=Lab
		// among the other columns, each pair followed by a space.
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < this.colName.length; i++) {
			String cn = this.colName[i];
			String v = "";
			if(cn.equals("id"))
				v = String.valueOf(data.id);
			else
			if(cn.equals("sifra"))
				v = data.sifra;
			else
			if(cn.equals("naziv"))
				v = data.naziv;
			else
			if(cn.equals("opis"))
				v = data.opis;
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
			else
			if(cn.equals("ogranak"))
			    v = data.ogranak;
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void setUsername(String username) {
		this.data.username = username;
	}

	public int getSifraLength() {
		// The sifra length reported to NorverioTable users is 4.
		return 4;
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

	public static final String USER_NAME = System.getProperty("user.name");

	Class rowClass;

    /**
     * Binds sifra as a prepared parameter, while the schema is formatted into the query text. The
     * first active, valid match is loaded into data, and no match raises SQLException with
     * SQLState notfnd. With no ORDER BY, if several rows share the sifra, whichever row the
     * database returns first is loaded.
     */
    public void getProstorijaForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.prostorije WHERE aktivan and vazeci and sifra=?",this.sema);
        // Obtained before the try, so the finally only closes a result set that was actually
        // returned.
        java.sql.ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { sifra });
        try {
            if(!rset.next()) {
                throw new java.sql.SQLException("Ne postoji prostorija '"+sifra+"'","notfnd");
            }
            // Called after next() so that rsToData reads a positioned row.
            this.rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }

}
