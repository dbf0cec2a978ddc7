/*
 * Keeps one radno_mesto row in the mutable data object and moves it between JDBC and memory.
 * rsToData copies the current ResultSet row into data by matching column labels, which it caches
 * per ResultSet. insertData passes data to the norverio.radno_mesto_insert database function and
 * returns the BIGINT that function yields. toString prints the fields named by the cached labels,
 * and findRadnoMestoRadnika fills data from the first matching row in the schema given at
 * construction.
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

public class Radno_mestoTable implements NorverioTable {
	
	/**
	 * The single record that every method reads or writes; rsToData overwrites only fields whose
	 * column is present, so other fields keep their earlier values.
	 */
	public RadnoMestoData		data;
	private java.sql.Connection 	conn;
	/**
	 * The ResultSet whose labels are cached in colName and colType; it is compared by identity, so
	 * passing any other ResultSet object makes rsToData re-read the metadata.
	 */
	private java.sql.ResultSet	rs=null;
	/**
	 * Schema name, sent as the first argument of the insert function and formatted into the SELECT
	 * text as the table qualifier.
	 */
	private String		sema;
	/**
	 * Column labels of the last ResultSet read, in column order; null until rsToData succeeds, and
	 * toString returns an empty string while it is null.
	 */
	public String[] colName=null;
	public int[]    colType=null;
	public static final String			USER_NAME = System.getProperty("user.name");

	// Create a Class object
	Class dataClass;
	/**
	 * Defaults are empty strings, zero ids, true flags, ts at 0 milliseconds since the epoch, the
	 * date 1900-01-01 and a 0.0 coefficient; insertData sends these for any field never set.
	 */
	public class RadnoMestoData {
		public long				id=0;
		public String			sifra="";
		public String			oj="";
		public long				id_oj=0;
		public String			telefon="";
		public String			radno_vreme="";
		public String			zahtevana_sprema="";
		public String			plata_ver_obracuna="";
		public boolean			vazeci=true;
		public String			slike="";
		public String			zvuk="";
		public String			video="";
		public String			username=USER_NAME;
		public Timestamp		ts=new java.sql.Timestamp( 0 );
		public String			host="";
		public boolean			aktivan=true;
		public String			sifra_radno_mesto="";
		public String			beneficirani_staz="";
		public NorverioDFP			koeficijenat_slozenosti=new NorverioDFP(0.0);
		public long				id_sifra_radno_mesto=0;
		public java.sql.Date    datum_radnog_mesta = java.sql.Date.valueOf("1900-01-01");
	} // RadnoMestoData 
	
	public Radno_mestoTable(Connection conn, String sema) {
		data =new RadnoMestoData();
		this.conn = conn;
		this.sema = sema;
		dataClass = RadnoMestoData.class;
		
		try {
			// Any Throwable here, such as a null or non-NorverioGroupInfo value for tekucagrupa,
			// is swallowed and username keeps USER_NAME.
			NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		}
		catch(Throwable t) {
			
		}
	} // constructor

	public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
	    // Labels are re-read only when none are cached or a different ResultSet arrives, so
	    // looping over the rows of one ResultSet reads the metadata once; if reading fails, both
	    // arrays are left null.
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
			// JDBC columns count from 1 while colName counts from 0, hence i-1; labels not listed
			// below are skipped, and if a label repeats, the later column wins.
			for(int i=1;i <= l;i++) {
				String cn=colName[i-1];
				// For SQL NULL, getLong and getBoolean give 0 and false, while getString,
				// getTimestamp and getDate give null, which replaces the non-null default.
				if( cn.equals("id") )
					data.id = rs.getLong(i);
				else if( cn.equals("sifra") )
					data.sifra = rs.getString(i);
				else if( cn.equals("oj") )
					data.oj = rs.getString(i);
				else if( cn.equals("id_oj") )
					data.id_oj = rs.getLong(i);
				else if( cn.equals("telefon") )
					data.telefon = rs.getString(i);
				else if( cn.equals("radno_vreme") )
					data.radno_vreme = rs.getString(i);
				else if( cn.equals("zahtevana_sprema") )
					data.zahtevana_sprema = rs.getString(i);
				else if( cn.equals("plata_ver_obracuna") )
					data.plata_ver_obracuna = rs.getString(i);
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
				else if( cn.equals("sifra_radno_mesto") )
					data.sifra_radno_mesto = rs.getString(i);
				else if( cn.equals("beneficirani_staz") )
					data.beneficirani_staz = rs.getString(i);
				else if( cn.equals("koeficijenat_slozenosti") )
					data.koeficijenat_slozenosti = new NorverioDFP(rs.getBigDecimal(i));
				else if( cn.equals("id_sifra_radno_mesto") )
					data.id_sifra_radno_mesto = rs.getLong(i);
				else if( cn.equals("datum_radnog_mesta") )
					data.datum_radnog_mesta = rs.getDate(i);
			}//for(int i=1;i <= l;i++) metapodatke
	    } catch (java.sql.SQLException ex) {
	    	throw ex;
	    }
	} //rsToData
	
	public long insertData() throws java.sql.SQLException {
		java.sql.CallableStatement insProc=null;
		long id=0;

		try {
			// One return slot plus 21 inputs: position 2 is the schema and positions 3 to 22 carry
			// the record; data.id is not sent.
			insProc = conn.prepareCall( "{? = call norverio.radno_mesto_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}" );
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.oj);
			insProc.setLong(5, data.id_oj);
			insProc.setString(6, data.telefon);
			insProc.setString(7, data.radno_vreme);
			insProc.setString(8, data.zahtevana_sprema);
			insProc.setString(9, data.plata_ver_obracuna);
			insProc.setBoolean(10, data.vazeci);
			insProc.setString(11, data.slike);
			insProc.setString(12, data.zvuk);
			insProc.setString(13, data.video);
			insProc.setString(14, data.username);
			// Position 15 always receives 0; data.ts is not sent.
			insProc.setLong(15, 0);
			insProc.setString(16, data.host);
			insProc.setBoolean(17, data.aktivan);
			insProc.setString(18, data.sifra_radno_mesto );
			insProc.setString(19, data.beneficirani_staz );
			insProc.setBigDecimal(20, data.koeficijenat_slozenosti.BigDecimalValue() );
			insProc.setLong(21, data.id_sifra_radno_mesto );
			insProc.setDate(22, data.datum_radnog_mesta);

			insProc.execute();

			// The function's BIGINT result, or 0 if it returns SQL NULL; data.id is not updated
			// with it.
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
	 * Prints only the fields named in colName, in column order, as name=value pairs each followed
	 * by a space, then a newline; labels id and sifra with values 5 and A1 give "id=5 sifra=A1
	 * \n". An unmatched label prints "name=", and a null string prints "null".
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
			else if( cn.equals("oj") )
				v = data.oj;
			else if( cn.equals("id_oj") )
				v = String.valueOf(data.id_oj);
			else if( cn.equals("telefon") )
				v = data.telefon;
			else if( cn.equals("radno_vreme") )
				v = data.radno_vreme;
			else if( cn.equals("zahtevana_sprema") )
				v = data.zahtevana_sprema;
			else if( cn.equals("plata_ver_obracuna") )
				v = data.plata_ver_obracuna;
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
				v = String.valueOf(data.ts);
			else if( cn.equals("host") )
				v = data.host;
			else if( cn.equals("aktivan") )
				v = String.valueOf(data.aktivan);
			else if( cn.equals("sifra_radno_mesto") )
				v = data.sifra_radno_mesto;
			else if( cn.equals("beneficirani_staz") )
				v = data.beneficirani_staz;
			else if( cn.equals("koeficijenat_slozenosti") )
				v = data.koeficijenat_slozenosti.toString();
			else if( cn.equals("id_sifra_radno_mesto") )
				v = String.valueOf(data.id_sifra_radno_mesto);
			else if( cn.equals("datum_radnog_mesta") )
				v = String.valueOf(data.datum_radnog_mesta);

			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	} // toString
	
	public void findRadnoMestoRadnika(String jmbg) throws SQLException {
		// Only active rows whose sifra equals the argument are matched, and only the first row is
		// read; with no match, data keeps whatever it held before.
		String sqlOJ = String.format("SELECT * FROM %s.radno_mesto WHERE aktivan AND sifra = ? ", sema);
		PreparedStatement ps = conn.prepareStatement(sqlOJ);
		ps.setString(1, jmbg);
		ResultSet rs = ps.executeQuery();
		if (rs.next())
			rsToData(rs);
		AL.closeResultSet(rs);
		ps.close();
	}	

	
    /**
     * Overrides the username that the next insertData sends.
     */
    public void setUsername(String username) {
    	data.username = username;
    }

	/**
	 * Fixed at 6; the other two tables return -1.
	 */
	public int getSifraLength() {
		return 6;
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
} //Radno_mestoTable
