/*
 * Maps one row of trm_trebovanje_materijala_stavka, in a schema chosen by the caller, onto the
 * mutable Podaci object in data, following the same pattern as the header table class. rsToData
 * copies columns by label and caches the labels per ResultSet, while insertData passes the fields
 * to a stored function and returns the new id. Two lookups load a row. getStavkaForID searches by
 * id, logs errors and leaves data unchanged when nothing matches. getTrebovanjeStavkaForSifra
 * searches by brojdok and rb and throws when nothing matches. findDummy answers a separate yes/no
 * question for one document and never touches data.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Trm_trebovanje_materijala_stavkaTable implements NorverioTable {

	public Podaci data;
	private Connection conn;  
	/**
	 * Identity of the ResultSet whose labels are cached; a different object makes rsToData read
	 * the metadata again.
	 */
	private ResultSet rs = null;
	private String sema;
	public String[] colName = null;
	public int [] colType =  null;
	public final static String USER_NAME = System.getProperty("user.name");;
	
	Class dataClass;
	
	/**
	 * Field names match the column labels that rsToData looks for; kolicina holds a NorverioDFP
	 * rather than a BigDecimal.
	 */
	public class Podaci {
		public long id;
		public int rb;
		public String brojdok;
		public String materijal;
		public String jm;
		public NorverioDFP kolicina;
		public String resurs;
		public boolean vazeci;
		public String slike;
		public String zvuk;
		public String video;
		public String username;
		public Timestamp ts;
		public String host;
		public boolean aktivan;
		public String opis;

		public Podaci() {
			id = 0;
			rb = 0;
			brojdok = "";
			materijal = "";
			jm = "";
			// The quantity starts at NorverioDFP.NULA so that insertData can call BigDecimalValue
			// before anything has been loaded.
			kolicina = NorverioDFP.NULA;
			resurs = "";
			vazeci = true;
			slike = "";
			zvuk = "";
			video = "";
			username = USER_NAME;
			ts = new Timestamp(0);
			host = "";
			aktivan = true;
			opis = "";
		}
	}


	public Trm_trebovanje_materijala_stavkaTable(Connection conn, String sema) {
		data = new Podaci();
		this.conn = conn;
		this.sema = sema;
		dataClass = Podaci.class;
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch(Throwable t) {		
		}
	}

	@Override
	public void rsToData(ResultSet rs) throws SQLException 	{
		// Labels are read again only on the first call or when a different ResultSet object is
		// passed, so iterating one ResultSet reuses them.
		if(colName==null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for(int i = 1; i<=cols;i++) {
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs ;
			}
			catch(SQLException ex) {
				colName = null;
				colType = null;
			}
		}
		try {
			int cols = colName.length;
			// The index is 1-based for JDBC and offset by one for the arrays. Unmatched labels are
			// ignored, fields without a column keep their earlier values, and the kolicina
			// BigDecimal is wrapped in a new NorverioDFP.
			for(int i = 1; i<=cols;i++) {
				String cn = colName[i-1];
				if( cn.equals("id"))			
					data.id = rs.getLong(i);
				else if( cn.equals("rb"))			
					data.rb = rs.getInt(i);
				else if( cn.equals("brojdok"))			
					data.brojdok = rs.getString(i);
				else if( cn.equals("materijal"))			
					data.materijal = rs.getString(i);
				else if( cn.equals("jm"))			
					data.jm = rs.getString(i);
				else if( cn.equals("kolicina"))			
					data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
				else if( cn.equals("resurs"))			
					data.resurs = rs.getString(i);
				else if( cn.equals("vazeci"))			
					data.vazeci = rs.getBoolean(i);
				else if( cn.equals("slike"))			
					data.slike = rs.getString(i);
				else if( cn.equals("zvuk"))			
					data.zvuk = rs.getString(i);
				else if( cn.equals("video"))			
					data.video = rs.getString(i);
				else if( cn.equals("username"))			
					data.username = rs.getString(i);
				else if( cn.equals("ts"))			
					data.ts = rs.getTimestamp(i);
				else if( cn.equals("host"))			
					data.host = rs.getString(i);
				else if( cn.equals("aktivan"))			
					data.aktivan = rs.getBoolean(i);
				else if( cn.equals("opis"))			
					data.opis = rs.getString(i);
			}
			
		}
		catch (SQLException ex) {
			throw ex;
		}
		
	}
	
	@Override
	public long insertData() throws SQLException	{
		CallableStatement insProc = null;
		long id = 0;
		try {
			// Placeholder 1 receives the new id as BIGINT and placeholder 2 the schema, so the
			// data fields fill 3 to 17 in the function's parameter order.
			insProc = this.conn.prepareCall("{? = call norverio.trm_trebovanje_materijala_stavka_insert(" +
					"?,?,?,?,?,?,?,?,?,?," + // 2-11
					"?,?,?,?,?,?" +          // 12-17
					")}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, this.sema);
			insProc.setInt(3, data.rb);
			insProc.setString(4, data.brojdok);
			insProc.setString(5, data.materijal);
			insProc.setString(6, data.jm);
			insProc.setBigDecimal(7, data.kolicina.BigDecimalValue());
			insProc.setString(8, data.resurs);
			insProc.setBoolean(9, data.vazeci);
			insProc.setString(10, data.slike);
			insProc.setString(11, data.zvuk);
			insProc.setString(12, data.video);
			insProc.setString(13, data.username);
			// Placeholder 14 gets the constant 0 rather than data.ts, and id is not sent.
			insProc.setLong(14, 0);
			insProc.setString(15, data.host);
			insProc.setBoolean(16, data.aktivan);
			insProc.setString(17, data.opis);

			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// The finally block closes the statement whether execute succeeded or threw.
			if(insProc != null)
				insProc.close();
			insProc = null;
		}
		
		return id;
	}
	
	@Override
	public String toString(){
		// Returns an empty string until rsToData has cached the column labels.
		if(colName == null) return "";
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i<colName.length;i++) {
			String cn = colName[i];
			String v = "";
			if( cn.equals("id"))			
				v = String.valueOf(data.id);
			else if( cn.equals("rb"))			
				v = String.valueOf(data.rb);
			else if( cn.equals("brojdok"))			
				v = data.brojdok;
			else if( cn.equals("materijal"))			
				v = data.materijal;
			else if( cn.equals("jm"))			
				v = data.jm;
			else if( cn.equals("kolicina"))			
				v = data.kolicina.toString();
			else if( cn.equals("resurs"))			
				v = data.resurs;
			else if( cn.equals("vazeci"))			
				v = String.valueOf(data.vazeci);
			else if( cn.equals("slike"))			
				v = data.slike;
			else if( cn.equals("zvuk"))			
				v = data.zvuk;
			else if( cn.equals("video"))			
				v = data.video;
			else if( cn.equals("username"))			
				v = data.username;
			else if( cn.equals("ts"))			
				v = String.valueOf(data.ts);
			else if( cn.equals("host"))			
				v = data.host;
			else if( cn.equals("aktivan"))			
				v = String.valueOf(data.aktivan);
			else if( cn.equals("opis"))			
				v = data.opis;
			
			// For example, columns rb and brojdok holding 2 and A1 give "rb=2 brojdok=A1 ",
			// followed by one newline.
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * The long id is formatted with %d, so only a number reaches the SQL. SQL errors are logged
	 * and swallowed, and when no active row matches, data keeps its previous values with no signal
	 * to the caller.
	 */
	public void getStavkaForID(long id) {
		String sqlQuery = String.format("SELECT * FROM  %s.trm_trebovanje_materijala_stavka " +
                        "WHERE aktivan and id=%d", sema, id);
		Statement stmt = null;
		ResultSet rset = null;
		try{
			stmt = this.conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			if(rset.next())
				rsToData(rset);
		} catch(SQLException e) {
			AL.logException(e);
		} finally {
			// Each close has its own try, so a failure while closing the result set still lets the
			// statement close.
			try { if(rset != null) rset.close(); } catch(SQLException e) { AL.logException(e); }
			try { if(stmt != null) stmt.close(); } catch(SQLException e) { AL.logException(e); }
		}
	}
	
	public void getTrebovanjeStavkaForSifra(String brojdok, int rb) throws Exception{
		String sqlQuery = String.format("SELECT * FROM  %s.trm_trebovanje_materijala_stavka " +
                        "WHERE aktivan and brojdok = ? AND rb = ?", sema);
		// Both brojdok and rb are bound as parameters, with rb boxed to fit the Object array. A
		// miss throws an SQLException with SQLState notfnd whose message names only brojdok, and
		// the result set is closed in every case.
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok, Integer.valueOf(rb)});
		try{
			if(rset.next())
				rsToData(rset);
			else throw new SQLException("Ne postoji trebovanje '"+brojdok+"'","notfnd");
		} finally {
			AL.closeResultSet(rset);
		}	
	}
	
	/**
	 * Nalazi da li postoji artikl sa nazivom  DUMMY
	 */
	public boolean findDummy(String brojdok) {
		// String.format turns each %% into %, so the database receives ilike '%dummy%', a
		// case-insensitive substring match on the article name. The same schema qualifies both
		// tables, which are joined on materijal = sifra, with both rows required to be aktivan and
		// vazeci.
		String sqlQuery = String.format("SELECT * FROM "+
						" %s.trm_trebovanje_materijala_stavka as t, %s.artikal as a" +
						" WHERE" +
						" t.aktivan and t.vazeci and a.aktivan and a.vazeci" +
						" and t.brojdok=?" +
						" and t.materijal=a.sifra" +
						" and a.naziv ilike '%%dummy%%'", sema, sema);
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try{
			stmt = this.conn.prepareStatement(sqlQuery);
			stmt.setString(1, brojdok);
			rset = stmt.executeQuery();
			// One matching row is enough for true. No row, or an SQLException that is logged,
			// gives false, so the result does not tell an error from a miss.
			if(rset.next())
				return true;
			else
				return false;
		} catch(SQLException e) {
			AL.logException(e);
			return false;
		} finally {
			try { if(rset != null) rset.close(); } catch(SQLException e) { AL.logException(e); }
			try { if(stmt != null) stmt.close(); } catch(SQLException e) { AL.logException(e); }
		}
	}
	
	
	@Override
	public void setUsername(String username) {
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
		return true;
	}
	
}
