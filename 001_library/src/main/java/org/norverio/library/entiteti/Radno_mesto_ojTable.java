/*
 * Keeps one radno_mesto_oj row in the mutable data object. rsToData reads it from JDBC, and
 * insertData writes it through the norverio.radno_mesto_oj_insert database function, which returns
 * a BIGINT. rsToData matches column labels that it caches per ResultSet, and toString prints the
 * fields those labels name. findRadnoMesto looks up the active and valid row for three codes and
 * resets data to defaults whenever it finds nothing, so afterwards data holds either that row or
 * only defaults.
 */
package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Radno_mesto_ojTable implements NorverioTable {
	
	/**
	 * The single record shared by all methods; findRadnoMesto replaces it with a new object rather
	 * than clearing it, so references taken earlier keep the old values.
	 */
	public RadnoMestoOjData		data;
	private java.sql.Connection 	conn;
	private java.sql.ResultSet	rs=null;
	/**
	 * Schema name, sent to the insert function and formatted into the SELECT as the table
	 * qualifier.
	 */
	private String		sema;
	/**
	 * Labels of the last ResultSet read; null until rsToData succeeds.
	 */
	public String[] colName=null;
	public int[]    colType=null;
	public static final String			USER_NAME = System.getProperty("user.name");

	// Create a Class object
	Class dataClass;
	public class RadnoMestoOjData {
		public long				id=0;
		public String			oj="";
		public String			sifra_radnog_mesta="";
		public NorverioDFP			koeficijent_slozenosti=new NorverioDFP(0.0);
		public String			sifra_radnog_vremena="";
		public boolean			vazeci=true;
		public String			slike="";
		public String			zvuk="";
		public String			video="";
		public String			username=USER_NAME;
		public Timestamp		ts=new java.sql.Timestamp( 0 );
		public String			host="";
		public boolean			aktivan=true;
		public long				id_sifra_radnog_mesta=0;
		public long				id_oj=0;
		/**
		 * Never sent by insertData, which builds the code it stores from three other fields.
		 */
		public String			sifra="";
	} // RadnoMestoOjData 
	
	public Radno_mesto_ojTable(Connection conn, String sema) {
		data =new RadnoMestoOjData();
		this.conn = conn;
		this.sema = sema;
		dataClass = RadnoMestoOjData.class;
		
		try {
			// Any Throwable from the lookup or the cast is swallowed, leaving username at
			// USER_NAME.
			NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		}
		catch(Throwable t) {
			
		}
	} // constructor

	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
	    // Re-reads the metadata only for a new ResultSet object or when no labels are cached; on
	    // failure, both arrays end up null.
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
			// JDBC column i is colName[i-1]; unlisted labels are ignored, and SQL NULL becomes 0
			// or false for numeric and boolean fields but null for strings and the timestamp.
			for(int i=1;i <= l;i++) {
				String cn=colName[i-1];
				if( cn.equals("id") )
					data.id = rs.getLong(i);
				else if( cn.equals("oj") )
					data.oj = rs.getString(i);
				else if( cn.equals("sifra_radnog_mesta") )
					data.sifra_radnog_mesta = rs.getString(i);
				else if( cn.equals("koeficijent_slozenosti") )
					data.koeficijent_slozenosti = new NorverioDFP( rs.getBigDecimal(i) );
				else if( cn.equals("sifra_radnog_vremena") )
					data.sifra_radnog_vremena = rs.getString(i);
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
				else if( cn.equals("id_sifra_radnog_mesta") )
					data.id_sifra_radnog_mesta = rs.getLong(i);
				else if( cn.equals("id_oj") )
					data.id_oj = rs.getLong(i);
				else if( cn.equals("sifra") )
					data.sifra = rs.getString(i);
			}//for(int i=1;i <= l;i++) metapodatke
	    } catch (java.sql.SQLException ex) {
	    	throw ex;
	    }
	} //rsToData
	
	public long insertData() throws java.sql.SQLException {
		java.sql.CallableStatement insProc=null;
		long id=0;

		try {
			// One return slot plus 16 inputs: position 2 is the schema and positions 3 to 17 carry
			// the record; data.id and data.sifra are not sent.
			insProc = conn.prepareCall( "{? = call norverio.radno_mesto_oj_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.oj);
			insProc.setString(4, data.sifra_radnog_mesta);
			insProc.setBigDecimal(5, data.koeficijent_slozenosti.BigDecimalValue());
			insProc.setString(6, data.sifra_radnog_vremena);
			insProc.setBoolean(7, data.vazeci);
			insProc.setString(8, data.slike);
			insProc.setString(9, data.zvuk);
			insProc.setString(10, data.video);
			insProc.setString(11, data.username);
			// Position 12 always receives 0; data.ts is not sent.
			insProc.setLong(12, 0);
			insProc.setString(13, data.host);
			insProc.setBoolean(14, data.aktivan);
			insProc.setLong(15, data.id_sifra_radnog_mesta);
			insProc.setLong(16, data.id_oj);
			// Built from three fields joined by colons: oj 10, sifra_radnog_mesta RM1 and
			// sifra_radnog_vremena A give "10:RM1:A", and a null field appears as "null".
			insProc.setString(17, data.oj + ":" + data.sifra_radnog_mesta + ":" + data.sifra_radnog_vremena);
			
			insProc.execute();

			// Returned to the caller only; data.id is left as it was.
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
	 * Writes name=value pairs, each followed by a space, in colName order and then a newline;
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
			else if( cn.equals("oj") )
				v = data.oj;
			else if( cn.equals("sifra_radnog_mesta") )
				v = data.sifra_radnog_mesta;
			else if( cn.equals("koeficijent_slozenosti") )
				v = data.koeficijent_slozenosti.toString();
			else if( cn.equals("sifra_radnog_vremena") )
				v = data.sifra_radnog_vremena;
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
			else if( cn.equals("id_sifra_radnog_mesta") )
				v = String.valueOf(data.id_sifra_radnog_mesta);
			else if( cn.equals("id_oj") )
				v = String.valueOf(data.id_oj);
			else if( cn.equals("sifra") )
				v = data.sifra;

			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	} // toString
	
	public void findRadnoMesto(String oj, String sifraRadnogMesta, String sifraRadnoVreme) throws SQLException {
		// A null or empty code skips the query and leaves data as fresh defaults with id 0.
		if (oj == null || sifraRadnogMesta == null || sifraRadnoVreme == null) {
			data = new RadnoMestoOjData();
			return;
		}
		if (oj.isEmpty() || sifraRadnogMesta.isEmpty() || sifraRadnoVreme.isEmpty()) {
			data = new RadnoMestoOjData();
			return;
		}
		// All three codes must match, and the row must be both aktivan and vazeci; only the first
		// result row is read.
		String sql = String.format("SELECT * FROM %s.radno_mesto_oj WHERE aktivan AND vazeci AND oj = ? AND sifra_radnog_mesta = ? AND sifra_radnog_vremena = ? ", 
				sema);
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.setString(1, oj);
		ps.setString(2, sifraRadnogMesta);
		ps.setString(3, sifraRadnoVreme);
		ResultSet rs = ps.executeQuery();
		if (rs.next())
			rsToData(rs);
		else
			data = new RadnoMestoOjData();
		AL.closeResultSet(rs);
		ps.close();
	}
	
	public void setUsername(String username) {
    	data.username = username;
    }

	/**
	 * -1 here, where Radno_mestoTable returns 6.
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
} //Radno_mesto_ojTable
