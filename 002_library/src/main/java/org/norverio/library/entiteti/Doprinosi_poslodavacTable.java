/*
 * Maps rows of the doprinosi_poslodavac table in schema sema to the public Row held in data, and
 * back. getDoprinosForID and getDoprinosForSifra each run a SELECT, move to the first row and pass
 * it to rsToData, which copies matching columns into data and caches the labels that toString
 * prints. insertData sends data's fields to norverio.doprinosi_poslodavac_insert and returns the
 * id it reports. Two further queries read the sifra_grupe_olaksica codes of active, valid rows
 * other than the BEZ_OLAKSICA code, one as a sorted list and one keyed by sifra. One instance
 * shares a single Row and a single column cache across all these calls.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.PlateCommonDefinitions;

public class Doprinosi_poslodavacTable implements NorverioTable {

	/**
	 * One mutable row buffer. Every lookup overwrites it, and insertData sends whatever it holds
	 * at the moment of the call.
	 */
	public Row data;
	private Connection conn;
	private ResultSet rs = null;
	private String sema;
	/**
	 * Labels of the last ResultSet passed to rsToData; entry i belongs to JDBC column i+1, and
	 * colType is indexed the same way.
	 */
	public String[] colName = null;
	public int[] colType = null;



	public static final String USER_NAME = System.getProperty("user.name");

	/**
	 * In a Row that was never loaded, datumvaziod and datumvazido hold the same early date, so its
	 * validity range is that single day. Numbers start at zero, strings empty, flags true.
	 */
	public class Row
	{
 		public long            id                     = 0;   
 		public String          sifra                  = "";
 		public String          korisnik               = "";
 		public long            id_korisnik            = 0;  
 		public String          racun                  = "";
 		public NorverioDFP        olaksica               = new NorverioDFP(0.0);
 		public NorverioDFP        procenat_bruto         = new NorverioDFP(0.0);
 		public NorverioDFP        procenat_neto          = new NorverioDFP(0.0);
 		public String          status                 = "";
 		public Date            datum_statusa          = Date.valueOf("1900-01-01");
 		public String          kontodug               = "";
 		public String          kontopot               = "";
 		public String          napomena               = "";
 		public boolean         vazeci                 = true;
 		public String          slike                  = "";
 		public String          zvuk                   = "";
 		public String          video                  = "";
 		public String          username               = USER_NAME;
 		public Timestamp       ts                     = new Timestamp(0);
 		public String          host                   = "";
 		public boolean         aktivan                = true;
 		public String          sifra_placanja         = "";
 		public String          svrha_placanja         = "";
 		public String          model_placanja         = "";
 		public String          poziv_na_broj          = "";
 		public Date            datumvaziod            = Date.valueOf("1900-01-01");
 		public Date            datumvazido            = Date.valueOf("1900-01-01");
 		public NorverioDFP        iznos                  = new NorverioDFP(0.0);
 		public String          sifra_grupe_olaksica   = "";
 		
	}
	Class rowClass;
	/**
	 * A failed lookup of the current group is swallowed, whether the value is missing or of
	 * another type, and data.username then keeps the system user name.
	 */
	public Doprinosi_poslodavacTable(Connection conn,String sema)
	{
		data=new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = (new Doprinosi_poslodavacTable.Row()).getClass();
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username  = agi.getImeKorisnika();
		} catch (Throwable ex) {}

	}

	/**
	 * Reads only the row under the cursor, so the caller must have called next. Metadata is read
	 * again only when a different ResultSet object arrives; the same object reuses the cached
	 * arrays.
	 */
	public void rsToData(ResultSet rs) throws SQLException
	{

		if((colName == null) || (this.rs != rs))
		{
	    	try{
 		    	java.sql.ResultSetMetaData rsmd = rs.getMetaData();
 		    	int cols = rsmd.getColumnCount();
 		    	colName = new String[cols];
 		    	colType = new int[cols];
 		    	for (int i = 1; i <= cols; i++) {
 		    		colName[i-1] = rsmd.getColumnLabel(i);
 		    		colType[i-1] = rsmd.getColumnType(i);
 		    	}
 		 		this.rs = rs;
 		    }
 		    catch(SQLException ex){
 		    	colName = null;
 		    	colType = null;
 		    }
		}
 		int cols = 0;
		try{
			cols = colName.length;
   	    	// Each branch is a single statement without braces. A second statement added to any
   	    	// branch would break the else-if chain. Columns not in the result keep their earlier
   	    	// values, and SQL NULL numerics reach the NorverioDFP constructor as null.
   	    	for (int i = 1; i <= cols; i++) {
 	    		String cn = colName[i-1];
 	    		// Labels must match exactly and with the same case; an alias or an uppercase label
 	    		// falls through every branch and is skipped.
 	    		if(cn.equals("id"))
				data.id = rs.getLong(i);
		else
		if(cn.equals("sifra"))
				data.sifra = rs.getString(i);
		else
		if(cn.equals("korisnik"))
				data.korisnik = rs.getString(i);
		else
		if(cn.equals("id_korisnik"))
				data.id_korisnik = rs.getLong(i);
		else
		if(cn.equals("racun"))
				data.racun = rs.getString(i);
		else
		if(cn.equals("olaksica"))
				data.olaksica = new NorverioDFP(rs.getBigDecimal(i));
		else
		if(cn.equals("procenat_bruto"))
				data.procenat_bruto = new NorverioDFP(rs.getBigDecimal(i));
		else
		if(cn.equals("procenat_neto"))
				data.procenat_neto = new NorverioDFP(rs.getBigDecimal(i));
		else
		if(cn.equals("status"))
				data.status = rs.getString(i);
		else
		if(cn.equals("datum_statusa"))
				data.datum_statusa = rs.getDate(i);
		else
		if(cn.equals("kontodug"))
				data.kontodug = rs.getString(i);
		else
		if(cn.equals("kontopot"))
				data.kontopot = rs.getString(i);
		else
		if(cn.equals("napomena"))
				data.napomena = rs.getString(i);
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
		if(cn.equals("sifra_placanja"))
				data.sifra_placanja = rs.getString(i);
		else
		if(cn.equals("svrha_placanja"))
				data.svrha_placanja = rs.getString(i);
		else
		if(cn.equals("model_placanja"))
				data.model_placanja = rs.getString(i);
		else
		if(cn.equals("poziv_na_broj"))
				data.poziv_na_broj = rs.getString(i);
		else
		if(cn.equals("datumvaziod"))
				data.datumvaziod = rs.getDate(i);
		else
		if(cn.equals("datumvazido"))
				data.datumvazido = rs.getDate(i);
		else
		if(cn.equals("iznos"))
				data.iznos = new NorverioDFP(rs.getBigDecimal(i));
		else
		if(cn.equals("sifra_grupe_olaksica"))
				data.sifra_grupe_olaksica = rs.getString(i); 	   
 	    	}
		}
		catch(SQLException ex) {
			throw ex;
		}

	}

	/**
	 * Index 1 is the returned BIGINT, so every argument sits one place right of its procedure
	 * position. sema comes first, then the Row fields in declaration order without id.
	 */
	public long insertData() throws SQLException
	{
		CallableStatement insProc = null;
		long id = 0;
		try {
				insProc = conn.prepareCall("{? = call norverio.doprinosi_poslodavac_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

				insProc.registerOutParameter(1, java.sql.Types.BIGINT);
				insProc.setString(2,sema);
				insProc.setString(3, data.sifra);
				insProc.setString(4, data.korisnik);
				insProc.setLong(5, data.id_korisnik);
				insProc.setString(6, data.racun);
				insProc.setBigDecimal(7, data.olaksica.BigDecimalValue());
				insProc.setBigDecimal(8, data.procenat_bruto.BigDecimalValue());
				insProc.setBigDecimal(9, data.procenat_neto.BigDecimalValue());
				insProc.setString(10, data.status);
				insProc.setDate(11, data.datum_statusa);
				insProc.setString(12, data.kontodug);
				insProc.setString(13, data.kontopot);
				insProc.setString(14, data.napomena);
				insProc.setBoolean(15, data.vazeci);
				insProc.setString(16, data.slike);
				insProc.setString(17, data.zvuk);
				insProc.setString(18, data.video);
				insProc.setString(19, data.username);
				// The ts slot receives the constant 0, not data.ts.
				insProc.setLong(20, 0);
				insProc.setString(21, data.host);
				insProc.setBoolean(22, data.aktivan);
				insProc.setString(23, data.sifra_placanja);
				insProc.setString(24, data.svrha_placanja);
				insProc.setString(25, data.model_placanja);
				insProc.setString(26, data.poziv_na_broj);
				insProc.setDate(27, data.datumvaziod);
				insProc.setDate(28, data.datumvazido);
				insProc.setBigDecimal(29, data.iznos.BigDecimalValue());
				insProc.setString(30, data.sifra_grupe_olaksica);      		
				insProc.execute();
        		// JDBC getLong gives 0 when the procedure returns SQL NULL.
        		id = insProc.getLong(1);
		}
		catch(SQLException ex) {
			throw ex;
		}
		finally
        	{
           // The statement is closed on success and on failure; an SQLException passes through
           // unchanged.
           if (insProc != null) insProc.close();
           insProc = null;
        	}
		return id;
	}
	/**
	 * Only the columns from the last rsToData call are printed. A null date or timestamp from the
	 * database prints as "null".
	 */
	public String toString() {
		if(colName == null)
			return "";
		StringBuilder sb = new StringBuilder();

		// Each column adds "name=value " to the output. With id 4 and sifra A1 the output is "id=4
		// sifra=A1 \n". A label without a branch prints with an empty value.
		for(int i=0;i<colName.length;++i)
		{
			String cn = colName[i];
			String v = "";
			if(cn.equals("id"))
		{
				v = String.valueOf(data.id);
		}
		else
		if(cn.equals("sifra"))
		{
				v = data.sifra;
		}
		else
		if(cn.equals("korisnik"))
		{
				v = data.korisnik;
		}
		else
		if(cn.equals("id_korisnik"))
		{
				v = String.valueOf(data.id_korisnik);
		}
		else
		if(cn.equals("racun"))
		{
				v = data.racun;
		}
		else
		if(cn.equals("olaksica"))
		{
				v = data.olaksica.toString();
		}
		else
		if(cn.equals("procenat_bruto"))
		{
				v = data.procenat_bruto.toString();
		}
		else
		if(cn.equals("procenat_neto"))
		{
				v = data.procenat_neto.toString();
		}
		else
		if(cn.equals("status"))
		{
				v = data.status;
		}
		else
		if(cn.equals("datum_statusa"))
		{
				v = String.valueOf(data.datum_statusa);
		}
		else
		if(cn.equals("kontodug"))
		{
				v = data.kontodug;
		}
		else
		if(cn.equals("kontopot"))
		{
				v = data.kontopot;
		}
		else
		if(cn.equals("napomena"))
		{
				v = data.napomena;
		}
		else
		if(cn.equals("vazeci"))
		{
				v = String.valueOf(data.vazeci);
		}
		else
		if(cn.equals("slike"))
		{
				v = data.slike;
		}
		else
		if(cn.equals("zvuk"))
		{
				v = data.zvuk;
		}
		else
		if(cn.equals("video"))
		{
				v = data.video;
		}
		else
		if(cn.equals("username"))
		{
				v = data.username;
		}
		else
		if(cn.equals("ts"))
		{
				v = String.valueOf(data.ts);
		}
		else
		if(cn.equals("host"))
		{
				v = data.host;
		}
		else
		if(cn.equals("aktivan"))
		{
				v = String.valueOf(data.aktivan);
		}
		else
		if(cn.equals("sifra_placanja"))
		{
				v = data.sifra_placanja;
		}
		else
		if(cn.equals("svrha_placanja"))
		{
				v = data.svrha_placanja;
		}
		else
		if(cn.equals("model_placanja"))
		{
				v = data.model_placanja;
		}
		else
		if(cn.equals("poziv_na_broj"))
		{
				v = data.poziv_na_broj;
		}
		else
		if(cn.equals("datumvaziod"))
		{
				v = String.valueOf(data.datumvaziod);
		}
		else
		if(cn.equals("datumvazido"))
		{
				v = String.valueOf(data.datumvazido);
		}
		else
		if(cn.equals("iznos"))
		{
				v = data.iznos.toString();
		}
		else
		if(cn.equals("sifra_grupe_olaksica"))
		{
				v = data.sifra_grupe_olaksica;
		}
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * The id is formatted with %d, so only its decimal digits reach the SQL text. Only the first
	 * returned row is loaded, and no row gives an Exception whose message contains the id.
	 */
	public void getDoprinosForID(long id) throws Exception
	{
		String sqlQuery = String.format("SELECT * FROM  %s.doprinosi_poslodavac WHERE id=%d",sema,id);

		Statement stmt = null;
		ResultSet rset  = null;
		try
		{ 
			stmt  = conn.createStatement();
			rset= stmt.executeQuery(sqlQuery);
			if(rset.next())
				rsToData(rset);
			else
				throw new Exception("Ne postoji ID "+id+" notfnd");
		}
		catch(SQLException ex)
		{
			throw ex;
		}
		finally
		{
			// Close failures are ignored so they cannot replace an exception already leaving the
			// try block.
			if (rset!= null) 
			{
				try {rset.close();rset = null;} catch (Exception ignore){}
			}
			if (stmt != null) 
			{
				try 
				{ 
				   stmt.close();
				   stmt = null;
				} 
				catch (Exception ignore){}
			}
		}
	}
	
	
	/**
	 * datum must not be null, because its toString is called while the query is built. Both bounds
	 * are inclusive: a row matches when datumvaziod is on or before datum and datumvazido is on or
	 * after it. java.sql.Date.toString gives the yyyy-mm-dd form that the literals need.
	 */
	public void getDoprinosForSifra(String sifra,Date datum) throws Exception
	{
		// double single quotes so the code value stays inside its string literal
		String sifraSql = (sifra == null) ? null : sifra.replace("'", "''");
		// With sifra a'b the literal becomes 'a''b'. A null sifra is formatted as the text null,
		// so it matches only a stored code spelled null, never SQL NULL.
		String sqlQuery = String.format("SELECT * FROM  %s.doprinosi_poslodavac \n" +
                                        "WHERE aktivan AND vazeci AND sifra = '%s' AND datumvaziod <= '%s' AND datumvazido >= '%s' ",sema,sifraSql,datum.toString(),datum.toString());

		java.sql.ResultSet rset =AL.executeQuery(conn,sqlQuery);
		try
		{ 
			// The query has no ORDER BY, so when several rows match, which one is loaded depends
			// on the row order the database returns.
			if(rset.next())
				rsToData(rset);
			else
				throw new Exception("Ne postoji doprinos poslodavca '"+sifra+"' notfnd");
		}
		finally
		{
			// The result set is released even when no row matched and the Exception is on its way
			// out.
			AL.closeResultSet(rset); 
		}
	}
	
	
	/**
	 * DISTINCT and ORDER BY give a sorted list with each code once. When no row matches, the
	 * result is an empty list rather than an exception. Only a failure while reading rows becomes
	 * the generic Exception; a failure inside AL.executeQuery happens before the try and
	 * propagates as thrown.
	 */
	public ArrayList<String> getSifreGrupeOlaksica() throws Exception
	{
		ArrayList<String> arr = new ArrayList<String>();
		String sqlQuery = "select distinct sifra_grupe_olaksica from "+sema+".doprinosi_poslodavac where aktivan and vazeci and sifra_grupe_olaksica!='"+PlateCommonDefinitions.SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra()+"' order by sifra_grupe_olaksica";
		java.sql.ResultSet rset =AL.executeQuery(conn,sqlQuery);
		try
		{ 
			while(rset.next())
				arr.add(rset.getString(1));
		}
		catch(Exception ex)
		{
		  throw new Exception("Nepostoje grupe olaksica za doprinose poslodavca - notfnd");  
		}
		finally{AL.closeResultSet(rset); }
		return arr;
	}
	
	/**
	 * The TreeMap keeps keys in sifra order. When two rows share a sifra, the one read later
	 * overwrites the earlier, and without ORDER BY which one comes later is up to the database. A
	 * NULL sifra makes put throw, and the catch turns that into the generic Exception.
	 */
	public Map<String, String> getSifreGrupeOlaksicaMap() throws Exception
	{
		Map<String, String> map = new TreeMap<String,String>();
		String sqlQuery = "select sifra,sifra_grupe_olaksica from "+sema+".doprinosi_poslodavac where aktivan and vazeci and sifra_grupe_olaksica!='"+PlateCommonDefinitions.SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra()+"'";
		java.sql.ResultSet rset =AL.executeQuery(conn,sqlQuery);
		try
		{ 
			while(rset.next())
				map.put(rset.getString(1), rset.getString(2));
		}
		catch(Exception ex)
		{
		  throw new Exception("Nepostoje grupe olaksica za doprinose poslodavca - notfnd");  
		}
		finally{AL.closeResultSet(rset); }
		return map;
	}
	
	

	/**
	 * Replaces the name that insertData sends in position 19. A later rsToData that reads a
	 * username column replaces it again.
	 */
	public void setUsername(String username)
	{
		data.username = username;
	}



	/**
	 * Fixed answers for the NorverioTable contract: 3 here, and of the three character-class flags
	 * only isAlphaNumeric returns true.
	 */
	public int getSifraLength()
	{
		return 3;
	}

	public boolean isNumeric()
	{
		return false;
	}

	public boolean isAlpha()
	{
		return false;
	}
	
	public boolean isAlphaNumeric()
	{
	  return true;
	}
	
}
