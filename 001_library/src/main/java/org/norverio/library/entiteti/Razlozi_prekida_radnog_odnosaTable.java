/*
 * Keeps one razlozi_prekida_radnog_odnosa row in the mutable data object. rsToData fills it from a
 * ResultSet by matching column labels that it caches per ResultSet. insertData writes it through
 * the norverio.razlozi_prekida_radnog_odnosa_insert database function and returns that function's
 * BIGINT result. toString prints the fields named by the cached labels, so it shows nothing until
 * a row has been read.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Razlozi_prekida_radnog_odnosaTable implements NorverioTable {
	
	/**
	 * Shared record; rsToData overwrites only fields whose columns are present.
	 */
	public RazloziPrekidaData		data;
	private java.sql.Connection 	conn;
	private java.sql.ResultSet	rs=null;
	/**
	 * Schema name, passed as the first argument of the insert function.
	 */
	private String		sema;
	/**
	 * Labels of the last ResultSet read; null until rsToData succeeds, which makes toString return
	 * an empty string.
	 */
	public String[] colName=null;
	public int[]    colType=null;
	public static final String			USER_NAME = System.getProperty("user.name");

	// Create a Class object
	Class dataClass;
	/**
	 * Defaults are empty strings, id 0, true flags and ts at epoch 0; insertData sends these for
	 * any field never set.
	 */
	public class RazloziPrekidaData {
		public long				id=0;
		public String			sifra="";
		public String			naziv="";
		public String			napomena="";
		public boolean			vazeci=true;
		public String			slike="";
		public String			zvuk="";
		public String			video="";
		public String			username=USER_NAME;
		public Timestamp		ts=new java.sql.Timestamp( 0 );
		public String			host="";
		public boolean			aktivan=true;
	} // RazloziPrekidaData 
	
	public Razlozi_prekida_radnog_odnosaTable(Connection conn, String sema) {
		data =new RazloziPrekidaData();
		this.conn = conn;
		this.sema = sema;
		dataClass = RazloziPrekidaData.class;
		
		try {
			// Any failure of the lookup or the cast is swallowed, and username stays USER_NAME.
			NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		}
		catch(Throwable t) {
			
		}
	} // constructor

	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
	    // A new ResultSet object or missing labels trigger a metadata read; calls for further rows
	    // of the same ResultSet reuse the cached labels.
	    if (colName==null || this.rs!=rs) {
	    	try {
		        java.sql.ResultSetMetaData rsmd = rs.getMetaData();
		
		        int numberOfColumns = rsmd.getColumnCount();
		        colName = new String[numberOfColumns];
		        colType = new int[numberOfColumns];
		        for (int i = 1; i <= numberOfColumns; i++) {
		            String cn = rsmd.getColumnLabel(i);
					colName[i-1] = cn;
					colType[i-1] = rsmd.getColumnType(i);
		        }
		        this.rs = rs;
	    	} catch (java.sql.SQLException ex) {
	    		colName = null;
	    		colType = null;
	    	}
	    }

	    try {
			int l = colName.length;
			// colName[i-1] is JDBC column i; unknown labels are skipped, and SQL NULL gives 0 or
			// false for id and the flags but null for strings and ts.
			for(int i=1;i <= l;i++) {
				String cn=colName[i-1];
				if( cn.equals("id") )
					data.id = rs.getLong(i);
				else if( cn.equals("sifra") )
					data.sifra = rs.getString(i);
				else if( cn.equals("naziv") )
					data.naziv = rs.getString(i);
				else if( cn.equals("napomena") )
					data.napomena = rs.getString(i);
				else if( cn.equals("vazeci") )
					data.vazeci = rs.getBoolean(i);
				else if( cn.equals("slike") )
					data.slike = rs.getString(i);
				else if( cn.equals("zvuk") )
					data.zvuk = rs.getString(i);
				else if( cn.equals("video") )
					data.video = rs.getString(i);
				else if( cn.equals("username") )
					data.username = rs.getString(i);
				else if( cn.equals("ts") )
					data.ts = rs.getTimestamp(i);
				else if( cn.equals("host") )
					data.host = rs.getString(i);
				else if( cn.equals("aktivan") )
					data.aktivan = rs.getBoolean(i);
			}//for(int i=1;i <= l;i++) metapodatke
	    } catch (java.sql.SQLException ex) {
	    	throw ex;
	    }
	} //rsToData
	
	public long insertData() throws java.sql.SQLException {
		java.sql.CallableStatement insProc=null;
		long id=0;

		try {
			// One return slot plus 12 inputs: position 2 is the schema and positions 3 to 13 carry
			// the record; data.id is not sent.
			insProc = conn.prepareCall( "{? = call norverio.razlozi_prekida_radnog_odnosa_insert(?,?,?,?,?,?,?,?,?,?,?,?)}" );
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setString(5, data.napomena);
			insProc.setBoolean(6, data.vazeci);
			insProc.setString(7, data.slike);
			insProc.setString(8, data.zvuk);
			insProc.setString(9, data.video);
			insProc.setString(10, data.username);
			// Position 11 always receives 0; data.ts is not sent.
			insProc.setLong(11, 0);
			insProc.setString(12, data.host);
			insProc.setBoolean(13, data.aktivan);

			insProc.execute();

			// Only returned; data.id is not updated, so the new id is available only from the
			// return value.
			id = insProc.getLong(1);
		} catch (java.sql.SQLException ex) {
			throw ex;
		} finally {
			if (insProc != null) {
				insProc.close();
			}
			insProc = null;
		}

		return id;
	} //insertData

	/**
	 * For labels sifra and naziv with values 01 and X, the result is "sifra=01 naziv=X \n";
	 * unmatched labels print "name=".
	 */
	public String toString() {
		if(colName==null)
			return "";

		StringBuffer sb=new StringBuffer();

		int l = colName.length;
		for(int i=0;i < l;i++) {
			String cn = colName[i];
			String v = ""; 

			if( cn.equals("id") )
				v = String.valueOf(data.id);
			else if( cn.equals("sifra") )
				v = data.sifra;
			else if( cn.equals("naziv") )
				v = data.naziv;
			else if( cn.equals("napomena") )
				v = data.napomena;
			else if( cn.equals("vazeci") )
				v = String.valueOf(data.vazeci);
			else if( cn.equals("slike") )
				v = data.slike;
			else if( cn.equals("zvuk") )
				v = data.zvuk;
			else if( cn.equals("video") )
				v = data.video;
			else if( cn.equals("username") )
				v = data.username;
			else if( cn.equals("ts") )
				v = data.ts.toString();
			else if( cn.equals("host") )
				v = data.host;
			else if( cn.equals("aktivan") )
				v = String.valueOf(data.aktivan);

			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	} // toString
	
	public void setUsername(String username) {
    	data.username = username;
    }

	/**
	 * -1, as in Radno_mesto_ojTable; only Radno_mestoTable returns a fixed 6.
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
} //Razlozi_prekida_radnog_odnosaTable
