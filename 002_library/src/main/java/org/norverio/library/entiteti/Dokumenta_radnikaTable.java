/*
 * Copies rows of dokumenta_radnika between JDBC and the single public Row held in data. rsToData
 * copies the current row of a ResultSet into data by matching column labels. insertData sends data
 * to the stored procedure norverio.dokumenta_radnika_insert and returns the id that procedure
 * reports. toString prints the columns that the last rsToData call saw. The cached colName and
 * colType arrays are shared by rsToData and toString, so toString returns an empty string until
 * rsToData has run once.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Dokumenta_radnikaTable implements NorverioTable {

	/**
	 * One mutable row buffer. Each rsToData call overwrites only the fields whose columns are
	 * present, and insertData sends whatever the fields hold when it is called.
	 */
	public Row data;
	private Connection conn;
	private ResultSet rs = null;
	private String sema;
	/**
	 * Column labels of the last ResultSet in column order; entry i belongs to JDBC column i+1, and
	 * colType keeps the same indexing.
	 */
	public String[] colName = null;
	public int[] colType = null;



	/**
	 * Read once when the class loads, and used as the username default of every new Row before the
	 * constructor tries to replace it.
	 */
	public static final String USER_NAME = System.getProperty("user.name");

	/**
	 * Until a matching column is read, fields keep these defaults: empty strings, zero numbers,
	 * true flags, a fixed early date and the epoch timestamp.
	 */
	public class Row
	{
 		public long         id                          =0;
 		public String       radnik                      ="";
 		public String       tip_dokumenta               ="";
 		public String       broj_dokumenta              ="";
 		public String       sifra_radnog_mesta          ="";
 		public NorverioDFP     koeficijent_slozenosti      = new NorverioDFP(0.0);
 		public NorverioDFP     ukupan_koeficijent          = new NorverioDFP(0.0);
 		public NorverioDFP     ugovorena_cena_rada         = new NorverioDFP(0.0);
 		public Date         datum_od                    = Date.valueOf("1900-01-01");
 		public boolean      ozvanicen                   =true;
 		public boolean      vazeci                      =true;
 		public String       slike                       ="";
 		public String       zvuk                        ="";
 		public String       video                       ="";
 		public String       username                    =USER_NAME;
 		public Timestamp    ts                          = new Timestamp(0);
 		public String       host                        ="";
 		public boolean      aktivan                     =true;
	}
	Class rowClass;
	/**
	 * Any failure while looking up the current group is swallowed, whether the value is missing or
	 * is not a NorverioGroupInfo, and data.username then keeps the system user name.
	 */
	public Dokumenta_radnikaTable(Connection conn,String sema)
	{
		data=new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass = (new Dokumenta_radnikaTable.Row()).getClass();
		try {
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username  = agi.getImeKorisnika();
		} catch (Throwable ex) {}

	}

	/**
	 * Reads only the row the cursor is on, so the caller must have moved it with next first.
	 * Metadata is fetched again only when a different ResultSet object is passed; passing the same
	 * object again reuses the cached labels and types.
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
   	    	for (int i = 1; i <= cols; i++) {
 	    		String cn = colName[i-1];
 	    		// Labels are compared with equals, so a match must be exact and case-sensitive. An
 	    		// unknown or differently cased label is skipped, and its field keeps its earlier
 	    		// value.
 	    		if(cn.equals("id"))
		{
				data.id = rs.getLong(i);
		}
		else
		if(cn.equals("radnik"))
		{
				// getString, getDate and getTimestamp return null for SQL NULL, which replaces the
				// non-null defaults. toString then prints a null datum_od or ts as null.
				data.radnik = rs.getString(i);
		}
		else
		if(cn.equals("tip_dokumenta"))
		{
				data.tip_dokumenta = rs.getString(i);
		}
		else
		if(cn.equals("broj_dokumenta"))
		{
				data.broj_dokumenta = rs.getString(i);
		}
		else
		if(cn.equals("sifra_radnog_mesta"))
		{
				data.sifra_radnog_mesta = rs.getString(i);
		}
		else
		if(cn.equals("koeficijent_slozenosti"))
		{
				data.koeficijent_slozenosti = new NorverioDFP(rs.getBigDecimal(i));
		}
		else
		if(cn.equals("ukupan_koeficijent"))
		{
				data.ukupan_koeficijent = new NorverioDFP(rs.getBigDecimal(i));
		}
		else
		if(cn.equals("ugovorena_cena_rada"))
		{
				data.ugovorena_cena_rada = new NorverioDFP(rs.getBigDecimal(i));
		}
		else
		if(cn.equals("datum_od"))
		{
				data.datum_od = rs.getDate(i);
		}
		else
		if(cn.equals("ozvanicen"))
		{
				data.ozvanicen = rs.getBoolean(i);
		}
		else
		if(cn.equals("vazeci"))
		{
				data.vazeci = rs.getBoolean(i);
		}
		else
		if(cn.equals("slike"))
		{
				data.slike = rs.getString(i);
		}
		else
		if(cn.equals("zvuk"))
		{
				data.zvuk = rs.getString(i);
		}
		else
		if(cn.equals("video"))
		{
				data.video = rs.getString(i);
		}
		else
		if(cn.equals("username"))
		{
				data.username = rs.getString(i);
		}
		else
		if(cn.equals("ts"))
		{
				data.ts = rs.getTimestamp(i);
		}
		else
		if(cn.equals("host"))
		{
				data.host = rs.getString(i);
		}
		else
		if(cn.equals("aktivan"))
		{
				data.aktivan = rs.getBoolean(i);
 	    	}
 	    	}
		}
		catch(SQLException ex) {
			throw ex;
		}

	}

	/**
	 * Index 1 is the BIGINT the procedure returns, so each argument sits one place to the right of
	 * its procedure position. sema comes first, then the Row fields in declaration order without
	 * id.
	 */
	public long insertData() throws SQLException
	{
		CallableStatement insProc = null;
		long id = 0;
		try {
				insProc = conn.prepareCall("{? = call norverio.dokumenta_radnika_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

				insProc.registerOutParameter(1, java.sql.Types.BIGINT);
				insProc.setString(2,sema);
				insProc.setString(3, data.radnik);
				insProc.setString(4, data.tip_dokumenta);
				insProc.setString(5, data.broj_dokumenta);
				insProc.setString(6, data.sifra_radnog_mesta);
				insProc.setBigDecimal(7, data.koeficijent_slozenosti.BigDecimalValue());
				insProc.setBigDecimal(8, data.ukupan_koeficijent.BigDecimalValue());
				insProc.setBigDecimal(9, data.ugovorena_cena_rada.BigDecimalValue());
				insProc.setDate(10, data.datum_od);
				insProc.setBoolean(11, data.ozvanicen);
				insProc.setBoolean(12, data.vazeci);
				insProc.setString(13, data.slike);
				insProc.setString(14, data.zvuk);
				insProc.setString(15, data.video);
				insProc.setString(16, data.username);
				// The ts slot receives the constant 0, not data.ts.
				insProc.setLong(17, 0);
				insProc.setString(18, data.host);
				insProc.setBoolean(19, data.aktivan);
            insProc.execute();
        		// JDBC getLong yields 0 if the procedure returns SQL NULL.
        		id = insProc.getLong(1);
		}
		catch(SQLException ex) {
			throw ex;
		}
		finally
        	{
           // The statement is closed whether execute succeeded or threw, and the SQLException
           // itself is rethrown unchanged.
           if (insProc != null) insProc.close();
           insProc = null;
        	}
		return id;
	}
	/**
	 * Builds name=value pairs, each followed by a space, and ends with a newline. With columns id
	 * and radnik holding 7 and A, the result is "id=7 radnik=A \n". A label with no branch prints
	 * with an empty value.
	 */
	public String toString() {
		if(colName == null)
			return "";
		StringBuilder sb = new StringBuilder();

		for(int i=0;i<colName.length;++i)
		{
			String cn = colName[i];
			String v = "";
			if(cn.equals("id"))
		{
				v = String.valueOf(data.id);
		}
		else
		if(cn.equals("radnik"))
		{
				v = data.radnik;
		}
		else
		if(cn.equals("tip_dokumenta"))
		{
				v = data.tip_dokumenta;
		}
		else
		if(cn.equals("broj_dokumenta"))
		{
				v = data.broj_dokumenta;
		}
		else
		if(cn.equals("sifra_radnog_mesta"))
		{
				v = data.sifra_radnog_mesta;
		}
		else
		if(cn.equals("koeficijent_slozenosti"))
		{
				v = data.koeficijent_slozenosti.toString();
		}
		else
		if(cn.equals("ukupan_koeficijent"))
		{
				v = data.ukupan_koeficijent.toString();
		}
		else
		if(cn.equals("ugovorena_cena_rada"))
		{
				v = data.ugovorena_cena_rada.toString();
		}
		else
		if(cn.equals("datum_od"))
		{
				v = String.valueOf(data.datum_od);
		}
		else
		if(cn.equals("ozvanicen"))
		{
				v = String.valueOf(data.ozvanicen);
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
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}



	public void setUsername(String username)
	{
		data.username = username;
	}



	/**
	 * Fixed answers for the NorverioTable contract: -1 here, and of the three character-class
	 * flags only isAlphaNumeric returns true.
	 */
	public int getSifraLength()
	{
		return -1;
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
