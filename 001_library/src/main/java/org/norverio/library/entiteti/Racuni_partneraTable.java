/*
 * Moves one racuni_partnera row between JDBC and a mutable Row object. rsToData copies columns
 * into data by label, and insertData sends data to a stored-function call and returns its BIGINT
 * result. getStavkaForID selects one active row by id and loads it through rsToData. toString
 * prints from the labels that rsToData cached, so it is empty until a row has been loaded.
 * insertData uses the sema given to the constructor, while getStavkaForID takes its schema from
 * the task data.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Racuni_partneraTable  implements NorverioTable {
	/* datafield */
	public Row data;
	
	/**
	 * Used by insertData and getStavkaForID; this class never closes it.
	 */
	private Connection conn;
	/**
	 * Identity of the result set that colName and colType came from. getStavkaForID passes a fresh
	 * ResultSet each time, so every lookup reads the metadata again.
	 */
	private ResultSet rs = null;
	private String sema;
	
	public String[] colName = null;
	public int[] colType = null;

	/**
	 * Read once per class load from user.name; every new Row starts with it as username.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	/*
	 * polje sa definicijom klase polja koje sadrzi trenutni record
	 */
	Class rowClass;
	
	/* definicija polja na nivou tabele */

	public class Row {
		/**
		 * Defaults: numbers are zero, flags are true, strings are empty and ts is the epoch
		 * instant. Fields missing from a loaded result set keep these or earlier values.
		 */
		public long id = 0;
		public short rednibroj = 0;
		public String partner = "";
		public long id_partner = 0;
		public boolean domaci = true;
		public String partnerbanka = "";
		public long id_partnerbanka = 0;
		public String racun = "";
		public short model = 0;
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String iban = "";

	}

	public Racuni_partneraTable(Connection conn, String sema){
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = Row.class;
		
		// Catches any Throwable, so a result of another type or a null result falls back to
		// USER_NAME without a trace.
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch (Throwable e) {
			// bez tekuce grupe ostaje podrazumevani korisnik
		}
		
	}
	
	/* rs to data */
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		// metapodaci se citaju samo kad se promeni resultset
		if (colName == null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();

				colName = new String[cols];
				colType = new int[cols];

				for(int i=1; i<=cols; i++){
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;

			} catch (SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		
		try {
			
			// iterate for each column
			int cols = colName.length;
			for (int i = 1; i <= cols; i++) {
				String cn = colName[i-1];
				// Labels are matched exactly and case-sensitively. getShort returns 0 for a NULL
				// rednibroj or model, while getString returns null.
				if (cn.equals("id")) data.id = rs.getLong(i);
				else if (cn.equals("rednibroj")) data.rednibroj = rs.getShort(i);
				else if (cn.equals("partner")) data.partner = rs.getString(i);
				else if (cn.equals("id_partner")) data.id_partner = rs.getLong(i);
				else if (cn.equals("domaci")) data.domaci = rs.getBoolean(i);
				else if (cn.equals("partnerbanka")) data.partnerbanka = rs.getString(i);
				else if (cn.equals("id_partnerbanka")) data.id_partnerbanka = rs.getLong(i);
				else if (cn.equals("racun")) data.racun = rs.getString(i);
				else if (cn.equals("model")) data.model = rs.getShort(i);
				else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
				else if (cn.equals("slike")) data.slike = rs.getString(i);
				else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
				else if (cn.equals("video")) data.video = rs.getString(i);
				else if (cn.equals("username")) data.username = rs.getString(i);
				else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
				else if (cn.equals("host")) data.host = rs.getString(i);
				else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
				else if (cn.equals("iban")) data.iban = rs.getString(i);
			}
		} catch (SQLException ex) {
			// Rethrown as it is; data keeps any columns copied before the failure.
			throw ex;
		}
	}
	
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc = null;
 		long id = 0;
		try {
			// The return value is parameter 1. Inputs 2 to 19 are sema, then the Row fields in
			// declaration order, leaving out id.
			insProc = conn.prepareCall("{? = call norverio.racuni_partnera_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2,sema);
			insProc.setShort(3,data.rednibroj);
			insProc.setString(4,data.partner);
			insProc.setLong(5,data.id_partner);
			insProc.setBoolean(6,data.domaci);
			insProc.setString(7,data.partnerbanka);
			insProc.setLong(8,data.id_partnerbanka);
			insProc.setString(9,data.racun);
			insProc.setShort(10,data.model);
			insProc.setBoolean(11,data.vazeci);
			insProc.setString(12,data.slike);
			insProc.setString(13,data.zvuk);
			insProc.setString(14,data.video);
			insProc.setString(15,data.username);
			// Bound as the long 0 in the position of ts; data.ts is never sent.
			insProc.setLong(16,0);
			insProc.setString(17,data.host);
			insProc.setBoolean(18,data.aktivan);
			insProc.setString(19,data.iban);
			insProc.execute();
 			// The new key comes back only through the return value; data.id stays unchanged.
 			id = insProc.getLong(1);
		} catch (SQLException ex) {
            throw ex;
		}finally {
			if (insProc != null) insProc.close();
        }

		return id;
	}

	@Override
	public String toString(){
		// Empty until rsToData has cached labels. With columns id and iban holding 12 and "X", the
		// result is "id=12 iban=X \n".
		if (colName == null) return "";
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<colName.length; i++){
			String cn = colName[i];
			String v = "";
			if (cn.equals("id")) v=String.valueOf(data.id);
				else if (cn.equals("rednibroj")) v=String.valueOf(data.rednibroj);
				else if (cn.equals("partner")) v=data.partner;
				else if (cn.equals("id_partner")) v=String.valueOf(data.id_partner);
				else if (cn.equals("domaci")) v=String.valueOf(data.domaci);
				else if (cn.equals("partnerbanka")) v=data.partnerbanka;
				else if (cn.equals("id_partnerbanka")) v=String.valueOf(data.id_partnerbanka);
				else if (cn.equals("racun")) v=data.racun;
				else if (cn.equals("model")) v=String.valueOf(data.model);
				else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
				else if (cn.equals("slike")) v=data.slike;
				else if (cn.equals("zvuk")) v=data.zvuk;
				else if (cn.equals("video")) v=data.video;
				else if (cn.equals("username")) v=data.username;
				else if (cn.equals("ts")) v=data.ts.toString();
				else if (cn.equals("host")) v=data.host;
				else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
				else if (cn.equals("iban")) v=data.iban;
				
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}
		
	public void getStavkaForID(NorverioTaskData td, long id) throws SQLException {
		
		Statement stmt = null;
		
		// The schema comes from td.getSchema for RACUNI_PARTNERA, not from sema. The id is
		// formatted with %d, and rows whose aktivan is false never match.
		String sqlQuery = String.format("SELECT * FROM  %s.racuni_partnera WHERE aktivan and id=%d" ,
							td.getSchema(NorverioTabele.SCHEMA.RACUNI_PARTNERA),id);
		
		ResultSet rset = null;
		
		try {
			
			stmt = conn.createStatement();
			rset=stmt.executeQuery(sqlQuery);
			 
			// Only the first matching row is read. A missing row becomes an SQLException with
			// SQLState "notfnd" and the id in its message.
			if (rset.next()) {
				
				rsToData(rset);
				
			} else throw new SQLException("Ne postoji racun za " + id, "notfnd");
						
		} catch (SQLException e) {
			// Errors are logged here and passed on to the caller, as when no row matches.
			AL.logException(e);
			// When no row matches, data is left untouched; if rsToData fails partway, data may be
			// partly filled.
			throw e;
		} finally {
			// The result set is closed before its statement. A close failure is only logged, so it
			// never replaces the exception from the try block.
			try {
				if (rset != null) rset.close();
				if (stmt != null) stmt.close();
			} catch (SQLException e) {
				AL.logException(e);
			}
		}
		
	}

	@Override
	public void setUsername(String username) {
		// Sets the username sent as parameter 15 on the next insertData.
		data.username = username;
	}
	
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
		// The flags are constants: only isAlphaNumeric is true, and getSifraLength returns -1.
		return true;
	}
}
