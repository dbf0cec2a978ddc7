/*
 * Maps one row of the narudzbenica_izvozna_dokumenta table onto the inner Data holder, and inserts
 * new rows through a stored function. Callers run their own query and pass each positioned result
 * set to rsToData. rsToData caches the column labels per ResultSet object and copies matching
 * columns into Data; toString then prints those same columns. insertData sends the schema name
 * plus the Data fields and returns the new id. The sadrzaj content is held as raw bytes.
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

public class Narudzbenica_izvozna_dokumentaTable implements NorverioTable {

	/**
	 * Defaults stay for columns a query does not return. sadrzaj starts as an empty array, not
	 * null.
	 */
	public class Data{
		public long    id   = 0l;
 /*0*/			public String    jezik   = ""; 
 /*1*/			public String    sifra   = ""; 
 /*2*/			public String    brojdok   = ""; 
 /*3*/			public byte[]    sadrzaj   = new byte[0]; 
 /*4*/			public boolean    vazeci   = true; 
 /*5*/			public String    slike   = ""; 
 /*6*/			public String    zvuk   = ""; 
 /*7*/			public String    video   = ""; 
 /*8*/			public String    username   = USER_NAME; 
 /*9*/			public Timestamp    ts   = new Timestamp(0); 
 /*10*/			public String    host   = ""; 
 /*11*/			public boolean    aktivan   = true; 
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
	 * username defaults to the JVM's user.name. It becomes the current group's user name when
	 * AL.getMainField provides a NorverioGroupInfo; any Throwable keeps the default.
	 */
	public Narudzbenica_izvozna_dokumentaTable(Connection conn, String sema){
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = Narudzbenica_izvozna_dokumentaTable.Data.class;
		try {
		    NorverioGroupInfo  agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
		    data.username = agi.getImeKorisnika();
		} catch (Throwable t){}
	}
	
	public void rsToData(ResultSet rs) throws SQLException {
		int cols;
		String cn;
		// Metadata is read again only when nothing is cached or a different ResultSet object
		// arrives. Iterating one result set with next() therefore reuses the labels.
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
			// Labels are compared case-sensitively with equals, so a column labelled ID instead of
			// id is ignored.
			for(int i=1; i<=cols; i++){
				cn = colName[i-1];
				if (cn.equals("id")) data.id = rs.getLong(i);
				else 
				if (cn.equals("jezik")) data.jezik = rs.getString(i);
				else 
				if (cn.equals("sifra")) data.sifra = rs.getString(i);
				else 
				if (cn.equals("brojdok")) data.brojdok = rs.getString(i);
				else 
				if (cn.equals("sadrzaj")) data.sadrzaj = rs.getBytes(i);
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
			// The call takes thirteen arguments: the schema, then the Data fields in declaration
			// order. The slot where ts would fall receives 0.
			insProc=conn.prepareCall("{? = call norverio.narudzbenica_izvozna_dokumenta_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, Types.BIGINT);
/*0*/				insProc.setString(2,	sema);
/*1*/				insProc.setString(3,	data.jezik);
/*2*/				insProc.setString(4,	data.sifra);
/*3*/				insProc.setString(5,	data.brojdok);
/*4*/				insProc.setBytes(6,	data.sadrzaj);
/*5*/				insProc.setBoolean(7,	data.vazeci);
/*6*/				insProc.setString(8,	data.slike);
/*7*/				insProc.setString(9,	data.zvuk);
/*8*/				insProc.setString(10,	data.video);
/*9*/				insProc.setString(11,	data.username);
/*10*/				insProc.setLong(12,	0);
/*11*/				insProc.setString(13,	data.host);
/*12*/					insProc.setBoolean(14,	data.aktivan);

			insProc.execute();
			// The new id is only returned; data.id is not updated with it.
			id = insProc.getLong(1);
		} catch (SQLException ex){
			throw ex;
		} finally {
			// The statement is closed on both success and failure.
			if (insProc != null) insProc.close();
			insProc = null;
		}
		return id;
	}
	
	public String toString(){
		// sadrzaj prints through byte[].toString, which gives the array type and identity hash,
		// not the bytes. Before any rsToData the result is an empty string.
		if (colName == null) return "";
		StringBuffer sb = new StringBuffer();
		String cn, v;
		for(int i=0; i<colName.length; i++){
			cn = colName[i];
			v  = "";
			if (cn.equals("id")) v = String.valueOf(data.id);
			else
			if (cn.equals("jezik")) v = data.jezik;
			else
			if (cn.equals("sifra")) v = data.sifra;
			else
			if (cn.equals("brojdok")) v = data.brojdok;
			else
			if (cn.equals("sadrzaj")) v = data.sadrzaj.toString();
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
	     * Sets the user name that later inserts send.
	     */
	    @Override
	    public void setUsername(String username) {
		data.username = username;
	    }
	    
}
