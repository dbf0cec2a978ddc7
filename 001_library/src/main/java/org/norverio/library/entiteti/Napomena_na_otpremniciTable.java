/*
 * Maps one row of the napomena_na_otpremnici table in schema sema onto the inner Data holder, and
 * sends Data back as a new row. getNapomenaNaOtprmniciForSifra and getNapomenaNaOtprmniciForID
 * each move a result set to its first row and pass it to rsToData. rsToData caches the column
 * labels, and toString later reuses them. insertData sends the current Data fields to a stored
 * function and returns the id it yields. The caller owns the connection, and nothing here closes
 * it.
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

public class Napomena_na_otpremniciTable implements NorverioTable {

	/**
	 * Defaults stay in place for any column the query does not return, because rsToData overwrites
	 * only fields whose column label it finds.
	 */
	public class Data{
		public long    id   = 0l;
 /*0*/			public String    sifra   = ""; 
 /*1*/			public String    sadrzaj   = ""; 
 /*2*/			public boolean    vazeci   = true; 
 /*3*/			public String    slike   = ""; 
 /*4*/			public String    zvuk   = ""; 
 /*5*/			public String    video   = ""; 
 /*6*/			public String    username   = USER_NAME; 
 /*7*/			public Timestamp    ts   = new Timestamp(0); 
 /*8*/			public String    host   = ""; 
 /*9*/			public boolean    aktivan   = true; 
	};
	public Data data;
	private Connection conn;
	private ResultSet rs=null;
	private String sema;

	public String[] colName=null;
	public int[] colType=null;
	public static final String USER_NAME = System.getProperty("user.name");
	Class dataClass;

	/**
	 * username starts as the JVM's user.name property. It is replaced by the current group's user
	 * name when AL.getMainField supplies one; any Throwable there, including a null or a value of
	 * another type, keeps the default.
	 */
	public Napomena_na_otpremniciTable(Connection conn, String sema){
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Napomena_na_otpremniciTable.Data.class;
		try {
		    NorverioGroupInfo  agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
		    data.username = agi.getImeKorisnika();
		} catch (Throwable t){}
	}
	
	public void rsToData(ResultSet rs) throws SQLException {
		int cols;
		String cn;
		// Labels are read once per ResultSet object. Calling again with the same rs after next()
		// reuses the cached arrays, while a different rs rebuilds them.
		if ((colName==null) || (this.rs != rs)) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for(int i=1; i<=cols; i++){
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i); 
				}
				this.rs = rs;
			} catch (SQLException ex ){
				colName = null;
				colType = null;
			}
		}
		try {
			cols = colName.length;
			// JDBC columns are 1-based and the cached arrays are 0-based, so label i-1 belongs to
			// column i. Labels that match no branch below are skipped.
			for(int i=1; i<=cols; i++){
				cn = colName[i-1];
				if (cn.equals("id")) data.id = rs.getLong(i);
				else 
				if (cn.equals("sifra")) data.sifra = rs.getString(i);
				else 
				if (cn.equals("sadrzaj")) data.sadrzaj = rs.getString(i);
				else 
				if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
				else 
				if (cn.equals("slike")) data.slike = rs.getString(i);
				else 
				if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
				else 
				if (cn.equals("video")) data.video = rs.getString(i);
				else 
				if (cn.equals("username")) data.username = rs.getString(i);
				else 
				if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
				else 
				if (cn.equals("host")) data.host = rs.getString(i);
				else 
				if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
			}
		} catch (SQLException ex){
			throw ex;
		}
	}
	public long insertData() throws SQLException{
		CallableStatement insProc = null; 
		long id = 0;
		try {
			// The function sits in the fixed norverio schema and gets the target schema as its
			// first argument. Parameters 3 to 12 then follow Data's field order, except slot 10,
			// which receives 0 where ts would fall.
			insProc=conn.prepareCall("{? = call norverio.napomena_na_otpremnici_insert(?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
/*0*/				insProc.setString(2,	sema);
/*1*/				insProc.setString(3,	data.sifra);
/*2*/				insProc.setString(4,	data.sadrzaj);
/*3*/				insProc.setBoolean(5,	data.vazeci);
/*4*/				insProc.setString(6,	data.slike);
/*5*/				insProc.setString(7,	data.zvuk);
/*6*/				insProc.setString(8,	data.video);
/*7*/				insProc.setString(9,	data.username);
/*8*/				insProc.setLong(10,	0);
/*9*/				insProc.setString(11,	data.host);
/*10*/					insProc.setBoolean(12,	data.aktivan);

			insProc.execute();
			// Only the returned id comes back; data.id keeps its old value.
			id = insProc.getLong(1);
		} catch (SQLException ex){
			throw ex;
		} finally {
			// The statement is closed whether execute succeeded or threw.
			if (insProc != null) insProc.close();
			insProc = null;
		}
		return id;
	}
	
	public String toString(){
		// Only the columns read by the last rsToData appear, in query order, for example "id=5
		// sifra=A1 vazeci=true ... ". Before any read the result is an empty string.
		if (colName == null) return "";
		StringBuffer sb = new StringBuffer();
		String cn, v;
		for(int i=0; i<colName.length; i++){
			cn = colName[i];
			v  = "";
			if (cn.equals("id")) v = String.valueOf(data.id);
			else
			if (cn.equals("sifra")) v = data.sifra;
			else
			if (cn.equals("sadrzaj")) v = data.sadrzaj;
			else
			if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
			else
			if (cn.equals("slike")) v = data.slike;
			else
			if (cn.equals("zvuk")) v = data.zvuk;
			else
			if (cn.equals("video")) v = data.video;
			else
			if (cn.equals("username")) v = data.username;
			else
			if (cn.equals("ts")) v = String.valueOf(data.ts);
			else
			if (cn.equals("host")) v = data.host;
			else
			if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}
	public void getNapomenaNaOtprmniciForSifra(String sifra) throws Exception {
	    // Only rows with both aktivan and vazeci true match. The schema is formatted into the SQL
	    // text, while sifra is bound as a parameter. Only the first matching row is loaded.
	    String sqlQuery = String.format("SELECT * FROM  %s.napomena_na_otpremnici WHERE aktivan and vazeci and sifra=?",
	            sema);
	    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});
	    try {
	        // A missing row raises an SQLException whose SQLState is notfnd.
	        if (!rset.next()) throw new SQLException("Ne postoji napomena na otpremnici '"+sifra+"'", "notfnd");
	        rsToData(rset);
	    } finally {
	        AL.closeResultSet(rset);
	    }
	}

	public void getNapomenaNaOtprmniciForID(long id) throws Exception {
		// This lookup matches on id alone, without the aktivan and vazeci filters that the sifra
		// lookup uses; %d writes the long id straight into the SQL.
		String sqlQuery = String.format("SELECT * FROM  %s.napomena_na_otpremnici WHERE id=%d",sema, id);
		Statement stmt  = null;
		ResultSet rset  = null;
		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			// A missing row raises a plain Exception whose message ends in notfnd, not an
			// SQLException.
			if (!rset.next()) throw new Exception("Ne postoji ID "+id+" notfnd");
			rsToData(rset);
		} catch (SQLException e){
			throw e;
		} finally {
			// Each close failure is swallowed, so the statement is still closed when closing the
			// result set throws.
			if (rset != null)
				try {
					rset.close();
					rset = null;
				} catch (Exception ignore){}
			if (stmt != null)
				try {
					stmt.close();
					stmt = null;
				} catch (Exception ignore){}
		}
	}
	    
	    /**
	     * NorverioTable code-format answers: -1 for the code length, and alphanumeric as the
	     * accepted code kind.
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
	    /**
	     * Replaces the user name that the next insertData sends.
	     */
	    @Override
	    public void setUsername(String username) {
		data.username = username;
	    }
	    
}
