/*
 * Maps one row of the table trm_trebovanje_materijala, in a schema chosen by the caller, onto the
 * mutable Podaci object held in data. A row comes in through rsToData, either from a caller's
 * ResultSet or through getTrebovanjeForSifra, which looks up the active row by brojdok. insertData
 * sends the current data fields to a stored function and returns the new id. rsToData also caches
 * the column labels that toString later walks, so toString returns an empty string until a row has
 * been read. All methods share the one data instance, so each load overwrites whichever fields it
 * finds columns for.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Trm_trebovanje_materijalaTable implements NorverioTable {

	/**
	 * Row values shared by every method: rsToData fills them, while insertData and toString read
	 * them.
	 */
	public Podaci data;
	private Connection conn;  
	/**
	 * The ResultSet whose labels are cached in colName; it is compared by identity, so passing a
	 * different ResultSet forces the labels to be read again.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Column labels in ResultSet order, filled by rsToData; stays null until the first successful
	 * metadata read, which toString checks for.
	 */
	public String[] colName = null;
	/**
	 * JDBC type codes from java.sql.Types, at the same index as the matching label in colName.
	 */
	public int [] colType =  null;
	/**
	 * Read once when the class loads; Podaci uses it as the default username before the
	 * constructor tries the group user name.
	 */
	public final static String USER_NAME = System.getProperty("user.name");;
	
	Class dataClass;
	
	/**
	 * A non-static inner class, so each instance belongs to a table object; its fields are named
	 * exactly like the column labels that rsToData matches.
	 */
	public class Podaci {
		public long id;
		public String brojdok;
		public String brojrn;
		public String magacin;
		public String oj;
		public Date datum;
		public boolean trebovanjeporn;
		public boolean zatvoreno;
		public boolean vazeci;
		public String slike;
		public String zvuk;
		public String video;
		public String username;
		public Timestamp ts;
		public String host;
		public boolean aktivan;
		public String primio;
		public String kontrolisao;
		public String opis;
		public String vrsta_trebovanja;

		public Podaci() {
			id = 0;
			brojdok = "";
			brojrn = "";
			magacin = "";
			oj = "";
			// Defaults until rsToData or the caller sets them: the date 1900-01-01, all four flags
			// true, and ts at epoch zero.
			datum = Date.valueOf("1900-01-01");
			trebovanjeporn = true;
			zatvoreno = true;
			vazeci = true;
			slike = "";
			zvuk = "";
			video = "";
			username = USER_NAME;
			ts = new Timestamp(0);
			host = "";
			aktivan = true;
			primio = "";
			kontrolisao = "";
			opis = "";
			vrsta_trebovanja = "";
		}
	}
	
	public enum VrsteTrebovanjaEnum {
		PO_RADNOM_NALOGU("Po radnom nalogu"),
		BEZ_RADNOG_NALOGA("Bez radnog naloga"),
		ZA_OJ("Za organizacionu jedinicu"),
		TEH_MATERIJALA("Tehnički materijal"); 
		
	    private final String val;
	    
		private VrsteTrebovanjaEnum(String val) {
	        this.val = val;
	    }

	    public String getValue() {
	        return val;
	    }
	    
	    /**
	     * Matches the exact, case-sensitive text given to each constant; null or any other text,
	     * such as "po radnom nalogu" in lower case, returns null rather than throwing.
	     */
	    public static VrsteTrebovanjaEnum getEnum(String ime){
	    	if(ime == null)
	    		return null;
	    	if(ime.equals("Po radnom nalogu"))
	    		return PO_RADNOM_NALOGU;
	    	if(ime.equals("Bez radnog naloga"))
	    		return BEZ_RADNOG_NALOGA;
	    	if(ime.equals("Za organizacionu jedinicu"))
	    		return ZA_OJ;
	    	if(ime.equals("Tehnički materijal"))
	    		return TEH_MATERIJALA;
	    	
	    	return null;
	    }
	}


	public Trm_trebovanje_materijalaTable(Connection conn, String sema) {
		data = new Podaci();
		this.conn = conn;
		this.sema = sema;
		dataClass = Podaci.class;
		try {
			// Any failure here is swallowed, whether a missing entry, a null result or a failed
			// cast, so data.username then keeps USER_NAME.
			NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		} catch(Throwable t) {		
		}
	}

	@Override
	public void rsToData(ResultSet rs) throws SQLException 	{
		// Labels are read again only on the first call or for a different ResultSet object, so
		// repeated calls while iterating one ResultSet reuse the cached arrays.
		if(colName==null || this.rs != rs) {
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				for(int i = 1; i<=cols;i++) {
					// getColumnLabel returns SQL aliases, so a query can fill a field by aliasing
					// a column to that field's name.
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
			// JDBC columns are 1-based while the arrays are 0-based, hence i-1. Labels that match
			// no field are skipped, and fields with no matching column keep their previous values.
			for(int i = 1; i<=cols;i++) {
				String cn = colName[i-1];
				if( cn.equals("id"))			
					data.id = rs.getLong(i);
				else if( cn.equals("brojdok"))			
					data.brojdok = rs.getString(i);
				else if( cn.equals("brojrn"))			
					data.brojrn = rs.getString(i);
				else if( cn.equals("magacin"))			
					data.magacin = rs.getString(i);
				else if( cn.equals("oj"))			
					data.oj = rs.getString(i);
				else if( cn.equals("datum"))			
					data.datum = rs.getDate(i);
				else if( cn.equals("trebovanjeporn"))			
					data.trebovanjeporn = rs.getBoolean(i);
				else if( cn.equals("zatvoreno"))			
					data.zatvoreno = rs.getBoolean(i);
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
				else if( cn.equals("primio"))			
					data.primio = rs.getString(i);
				else if( cn.equals("kontrolisao"))			
					data.kontrolisao = rs.getString(i);
				else if( cn.equals("opis"))			
					data.opis = rs.getString(i);
				else if( cn.equals("vrsta_trebovanja"))			
					data.vrsta_trebovanja = rs.getString(i);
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
			// The function name is always qualified with the norverio schema, while the target schema
			// is passed as the first argument. Placeholder 1 is the returned id, so the data
			// arguments run from 2 to 21 and must stay in the same order as the function's
			// parameters.
			insProc = this.conn.prepareCall("{? = call norverio.trm_trebovanje_materijala_insert(" +
					"?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?,?,?,?" +
					")}");
			insProc.registerOutParameter(1, Types.BIGINT);
			insProc.setString(2, this.sema);
			insProc.setString(3, data.brojdok);
			insProc.setString(4, data.brojrn);
			insProc.setString(5, data.magacin);
			insProc.setString(6, data.oj);
			insProc.setDate(7, data.datum);			
			insProc.setBoolean(8, data.trebovanjeporn);
			insProc.setBoolean(9, data.zatvoreno);
			insProc.setBoolean(10, data.vazeci);
			insProc.setString(11, data.slike);
			insProc.setString(12, data.zvuk);
			insProc.setString(13, data.video);
			insProc.setString(14, data.username);
			// Placeholder 15 gets the constant 0 rather than data.ts, and the id is not sent at
			// all; the id comes back through placeholder 1 instead.
			insProc.setLong(15, 0);
			insProc.setString(16, data.host);
			insProc.setBoolean(17, data.aktivan);
			insProc.setString(18, data.primio);
			insProc.setString(19, data.kontrolisao);
			insProc.setString(20, data.opis);
			insProc.setString(21, data.vrsta_trebovanja);

			insProc.execute();
			id = insProc.getLong(1);
		} catch (SQLException ex) {
			throw ex;
		} finally {
			// Closing in finally releases the statement whether execute succeeded or threw.
			if(insProc != null)
				insProc.close();
			insProc = null;
		}
		
		return id;
	}
	
	@Override
	public String toString(){
		// colName is null until rsToData has read metadata, so an object that has not been loaded
		// prints as an empty string.
		if(colName == null) return "";
		StringBuffer sb = new StringBuffer();
		for(int i = 0;i<colName.length;i++) {
			String cn = colName[i];
			String v = "";
			if( cn.equals("id"))			
				v = String.valueOf(data.id);
			else if( cn.equals("brojdok"))			
				v = data.brojdok;
			else if( cn.equals("brojrn"))			
				v = data.brojrn;
			else if( cn.equals("magacin"))			
				v = data.magacin;
			else if( cn.equals("oj"))			
				v = data.oj;
			else if( cn.equals("datum"))			
				v = String.valueOf(data.datum);
			else if( cn.equals("trebovanjeporn"))			
				v = String.valueOf(data.trebovanjeporn);
			else if( cn.equals("zatvoreno"))			
				v = String.valueOf(data.zatvoreno);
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
			else if( cn.equals("primio"))			
				v = data.primio;
			else if( cn.equals("kontrolisao"))			
				v = data.kontrolisao;
			else if( cn.equals("opis"))			
				v = data.opis;
			else if( cn.equals("vrsta_trebovanja"))			
				v = data.vrsta_trebovanja;
			
			// For example, columns id and brojdok holding 5 and A1 give "id=5 brojdok=A1 ", and
			// one newline follows the last column.
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void getTrebovanjeForSifra(String brojdok) throws Exception{
		// The schema is formatted into the SQL text while brojdok is bound as a parameter; only
		// the first matching active row is loaded.
		String sqlQuery = String.format("SELECT * FROM  %s.trm_trebovanje_materijala " +
                        "WHERE aktivan and brojdok=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok});
		try{
			// When no row matches, an SQLException with SQLState notfnd is thrown, and the finally
			// block still closes the result set.
			if(rset.next())
				rsToData(rset);
			else throw new SQLException("Ne postoji trebovanje '"+brojdok+"'","notfnd");
		} finally {
			AL.closeResultSet(rset);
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
	
	/**
	 * Together with isNumeric and isAlpha returning false, this marks the key as alphanumeric;
	 * getSifraLength returns -1.
	 */
	@Override
	public boolean isAlphaNumeric() {
		return true;
	}
	
}
