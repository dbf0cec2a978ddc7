/*
 * Maps rows of veza_ulazni_izlazni_racuni, which pairs an ulaz number with an izlaz number plus
 * iznos, usluga, dobavljac and godina_racuna, onto a Row, and writes them through the database
 * function norverio.veza_ulazni_izlazni_racuni_insert. rsToData copies columns into data by label,
 * insertData sends data together with the schema held in sema, and the two lookup methods read by
 * izlaz from the table in that same schema. getVezaForIzlaz fills this object's data, whereas
 * getBrojUlaznogRacuna returns only the ulaz value and leaves data as it is.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Veza_ulazni_izlazni_racuniTable implements NorverioTable {

	/**
	 * Holds one row's values; the constructor sets non-null defaults so insertData can bind every
	 * field, including iznos, without a null check.
	 */
	public class Row {
		public long id;
		public String ulaz;
		public String izlaz;
		public boolean vazeci;
		public String slike;
		public String zvuk;
		public String video;
		public String username;
		public Timestamp ts;
		public String host;
		public boolean aktivan;
		public NorverioDFP iznos;
		public String usluga;
		public String dobavljac;
		public String godina_racuna;
		public Row() {
			id = 0;
			ulaz = "";
			izlaz = "";
			vazeci = true;
			slike = "";
			zvuk = "";
			video = "";
			// Starts as the operating-system user name; the enclosing constructor then tries to
			// replace it with the current group's user name.
			username = USER_NAME;
			ts = new Timestamp(0);
			host = "";
			aktivan = true;
			iznos = new NorverioDFP(0.0);
			usluga = "";
			dobavljac  = "";
			godina_racuna = "";
		}
	}

	private Connection conn;
	private ResultSet rs = null;
	/**
	 * Schema name, passed as the first argument of the insert function and put into the table name
	 * of both lookup queries.
	 */
	private String sema;
	public Row data;
	public String[] colName = null;
	public int[] colType = null;
	public static final String USER_NAME = System.getProperty("user.name");;
	Class rowClass;

	public Veza_ulazni_izlazni_racuniTable(Connection c, String s) {
		this.data = new Row();
		this.conn = c;
		sema = s;
		rowClass = Row.class;
		try {
			// Any failure here is swallowed, leaving username as the operating-system user name
			// from Row.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch(Throwable e) {}
	}

	public void rsToData(ResultSet rs) throws SQLException {
		// Metadata is read again only for a different ResultSet instance, so repeated calls on the
		// same cursor read the labels once.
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
			final int cols = colName.length;
			for (int i=1; i <= cols; i++) {
				final String cn = colName[i-1];
				// Matching is by label, so extra columns are ignored and fields without a column
				// keep their current values.
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("ulaz"))
					data.ulaz = rs.getString(i);
				else if (cn.equals("izlaz"))
					data.izlaz = rs.getString(i);
				else if (cn.equals("vazeci"))
					data.vazeci = rs.getBoolean(i);
				else if (cn.equals("slike"))
					data.slike = rs.getString(i);
				else if (cn.equals("zvuk"))
					data.zvuk = rs.getString(i);
				else if (cn.equals("video"))
					data.video = rs.getString(i);
				else if (cn.equals("username"))
					data.username = rs.getString(i);
				else if (cn.equals("ts"))
					data.ts = rs.getTimestamp(i);
				else if (cn.equals("host"))
					data.host = rs.getString(i);
				else if (cn.equals("aktivan"))
					data.aktivan = rs.getBoolean(i);
				else if (cn.equals("iznos"))
					data.iznos = new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("usluga"))
					data.usluga = rs.getString(i);
				else if (cn.equals("dobavljac"))
					data.dobavljac = rs.getString(i);
				else if (cn.equals("godina_racuna"))
					data.godina_racuna = rs.getString(i);
				
			}
		} catch (SQLException ex) {
			throw ex;
		}
	}

	public long insertData() throws SQLException {
		CallableStatement insProc = null;
		long id = 0;
		try {
			// Parameter 1 receives the new id and parameters 2 to 16 are the schema name followed
			// by the fields in the function's order; the ts slot (10) is always bound to 0, not to
			// data.ts.
			insProc = conn.prepareCall("{? = call norverio.veza_ulazni_izlazni_racuni_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.ulaz);
			insProc.setString(4, data.izlaz);
			insProc.setBoolean(5, data.vazeci);
			insProc.setString(6, data.slike);
			insProc.setString(7, data.zvuk);
			insProc.setString(8, data.video);
			insProc.setString(9, data.username);
			insProc.setLong(10, 0);
			insProc.setString(11, data.host);
			insProc.setBoolean(12, data.aktivan);
			insProc.setBigDecimal(13, data.iznos.BigDecimalValue());
			insProc.setString(14, data.usluga);
			insProc.setString(15, data.dobavljac);
			insProc.setString(16, data.godina_racuna);			
			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The statement is closed whether the call succeeds or throws.
			if (insProc != null)
				insProc.close();
			insProc = null;
		}
		return id;
	}

	/**
	 * Prints name=value pairs in the column order of the last result set read, and an empty string
	 * before any read.
	 */
	public String toString() {
		if (colName == null)
			return("");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < colName.length; i++) {
			String cn = colName[i];
			String v = "";
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("ulaz"))
				v = data.ulaz;
			else if (cn.equals("izlaz"))
				v = data.izlaz;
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
			else if (cn.equals("iznos"))
				v = data.iznos.toString();
			else if (cn.equals("usluga"))
				v = data.usluga;			
			else if (cn.equals("dobavljac"))
				v = data.dobavljac;
			else if (cn.equals("godina_racuna"))
				v = data.godina_racuna;			
			
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return(sb.toString());
	}

	public void setUsername(String s) {
		data.username = s;
		return;
	}

	/**
	 * A return of -1 here, together with isAlphaNumeric returning true, describes this table
	 * through the NorverioTable interface as having no fixed key length.
	 */
	public int getSifraLength() {
		return(-1);
	}

	public boolean isNumeric() {
		return(false);
	}

	public boolean isAlpha() {
		return(false);
	}

	public boolean isAlphaNumeric() {
		return(true);
	}
	
	/**
	 * Returns ulaz from the first active, valid link whose izlaz matches; the query has no ORDER
	 * BY, so when several links match, the database's row order decides which one is returned.
	 */
	public String getBrojUlaznogRacuna(String brojIzlaznogRacuna) throws Exception {
		String sqlSelect = "SELECT ulaz FROM %s.veza_ulazni_izlazni_racuni WHERE aktivan AND vazeci and izlaz = ? ";
		sqlSelect = String.format(sqlSelect, sema);
		ResultSet rset = null;
		String brojUlaznogRacuna;		
		try {
			rset = AL.executePreparedQuery(conn, sqlSelect, new Object[]{brojIzlaznogRacuna});
			if (rset.next())
			{
				brojUlaznogRacuna = rset.getString("ulaz");
			} else {
				throw new Exception("U tabeli nije pronadjen ulazni racun za izlazni racun broj: " + brojIzlaznogRacuna);
			}
		} catch( Exception e){
			// This catch also takes the not-found exception thrown just above, so any failure,
			// whether SQL or a missing row, reaches the caller as this message without its cause.
			throw new Exception("Greska - Nije pronadjen ulazni racun za izlazni racun broj: " + brojIzlaznogRacuna);
		} finally {
			AL.closeResultSet(rset);
			rset = null;
		}
		return(brojUlaznogRacuna);
	}
	
	/**
	 * Loads the first active, valid link for izlaz into data, which also fills colName; throws
	 * when no link matches.
	 */
	public void getVezaForIzlaz(String izlaz) throws Exception {
		String sqlQuery = "SELECT * FROM %s.veza_ulazni_izlazni_racuni WHERE aktivan and vazeci and izlaz=?";	
		sqlQuery = String.format(sqlQuery, sema);
		ResultSet rset = null;
		// The query runs before the try, so an exception here goes straight to the caller and the
		// finally block below does not run.
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{izlaz});
		try {
			if (rset.next() == false)
				throw new Exception("Nije pronadjena veza za izlazni racun: " + izlaz);			
			rsToData(rset);
		} catch (SQLException e1) {
			throw e1;
		} finally {
			// Errors while closing are swallowed, so the exception from the try block, if any, is
			// the one the caller receives.
			if (rset != null) try {
				AL.closeResultSet(rset);
				rset = null;
			} catch (Exception e) {}
		}
	}
}
