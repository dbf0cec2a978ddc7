/*
 * Holds one row of the doprinosi_samodoprinos table in a single reusable Row and moves it between
 * JDBC and the database. rsToData reads column labels from a ResultSet's metadata once for each
 * ResultSet object, then copies each recognized column of the current row into data. toString
 * walks the same cached labels to print the row, and insertData passes the schema name and data's
 * fields to a stored procedure, returning the BIGINT it produces. Besides the fields it shares
 * with similar tables, Row carries opstina, mesna_zajednica and their ids, plus an indikator flag,
 * all of which take part in reading, printing and inserting.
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
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Maps rows of the doprinosi_samodoprinos table to the single mutable Row in data, and inserts
 * that Row through the norverio.doprinosi_samodoprinos_insert stored procedure.
 */
public class Doprinosi_samodoprinosTable implements NorverioTable
{

	/**
	 * Inner class whose field order sets the order of insertData's parameters. The defaults keep
	 * every field non-null before the first read: empty strings, zero longs and amounts, true
	 * booleans, 1900-01-01 dates and a zero timestamp.
	 */
	public class Row
	{
		public  long 		id 					= 0l;
		public  String 		sifra 				= "";
		public  String 		korisnik 			= "";
		public  long 		id_korisnik 		= 0l;
		public  String 		racun 				= "";
		public  String 		opstina 			= "";
		public  long 		id_opstina 			= 0l;
		public  NorverioDFP 	olaksica 			= new NorverioDFP(0d);
		public  NorverioDFP 	procenat_bruto 		= new NorverioDFP(0d);
		public  NorverioDFP 	procenat_neto 		= new NorverioDFP(0d);
		public  String 		status 				= "";
		public  Date 		datum_statusa 		= Date.valueOf("1900-01-01");
		public  String 		napomena 			= "";
		public  boolean 	vazeci 				= true;
		public  String 		slike 				= "";
		public  String 		zvuk 				= "";
		public  String 		video 				= "";
		/**
		 * Initialized from the JVM's user.name; the constructor may replace it with the current
		 * group's user name.
		 */
		public  String 		username 			= USER_NAME;
		public  Timestamp 	ts 					= new Timestamp(0l);
		public  String 		host 				= "";
		public  boolean 	aktivan 			= true;
		public  String 		mesna_zajednica 	= "";
		public  long 		id_mesna_zajednica 	= 0l;
		public  boolean 	indikator 			= true;
		public  String 		sifra_placanja 		= "";
		public  String 		svrha_placanja 		= "";
		public  String 		model_placanja 		= "";
		public  String 		poziv_na_broj 		= "";
		public  Date 		datumvaziod 		= Date.valueOf("1900-01-01");
		public  Date 		datumvazido 		= Date.valueOf("1900-01-01");
		public  NorverioDFP 	iznos 				= new NorverioDFP(0d);


		public Row()
		{
		}
	}

	/**
	 * The single row shared by rsToData, insertData and toString; a read overwrites only fields
	 * whose labels occur in the ResultSet, and any field not in the query keeps its previous
	 * value.
	 */
	public Row data;

	private Connection conn;

	/**
	 * Remembers which ResultSet colName describes; a new ResultSet object, even for the same
	 * query, triggers a fresh metadata read.
	 */
	private ResultSet rs = null;

	private String sema;

	/**
	 * Cached column labels, position i matching JDBC column i+1; toString prints nothing while
	 * this is null.
	 */
	public String[] colName = null;

	/**
	 * Type codes from java.sql.Types in the same order as colName.
	 */
	public int[] colType = null;

	/**
	 * Taken from the system property once at class load; it is null if user.name is not set.
	 */
	public static final String USER_NAME =  System.getProperty("user.name");

	@SuppressWarnings("unchecked")
	Class dataClass;


	public Doprinosi_samodoprinosTable(Connection conn, String sema)
	{

		// Created first so the username lookup below has a Row to write into.
		data = new Row();

		this.conn = conn;	

        this.sema 	= sema;

		dataClass = Row.class;

		try
		{

			// Any Throwable from the lookup, the cast or getImeKorisnika is caught below, leaving
			// username at USER_NAME.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");

			this.data.username = agi.getImeKorisnika();

		}
		catch(Throwable t)
		{
			// no current group; keep the default username
		}

	}


	@Override
	@SuppressWarnings("unused")
	public void rsToData(ResultSet rs) throws SQLException 
	{

		int cols;

		try
		{
			// Cache check: labels are reread only on the first call or when rs is a different
			// object than the last one read.
			if (colName == null || this.rs != rs) 
			{
				try 
				{

					ResultSetMetaData rsmd = rs.getMetaData();

					cols = rsmd.getColumnCount();

					colName = new String[cols];

					colType = new int[cols];

					for (int i = 1; i <= cols; i++) 
					{
						// getColumnLabel returns the alias when the query uses one, so a column
						// selected as "opstina as o" is stored as o and data.opstina is not
						// assigned.
						colName[i - 1] = rsmd.getColumnLabel(i);
						colType[i - 1] = rsmd.getColumnType(i);
					}

					// Set only after the loop completes, so a partial metadata failure does not
					// mark this ResultSet as cached.
					this.rs = rs;
				} 
				catch (SQLException ex)
				{
					colName = null;
					colType = null;
				}
			}


			// Uses the label count from the cache, so for each row of one ResultSet only the
			// values are fetched, not the metadata.
			cols = colName.length;

			for (int i = 1; i <= cols; i++) 
			{

				// Comparison is exact and case-sensitive; unmatched labels are ignored, and if a
				// label repeats, the last matching column's value stays in data.
				String cn = colName[i - 1];

				if (cn.equals("id")) 
				{
					// JDBC maps SQL NULL to 0 for getLong and false for getBoolean, and to null
					// for the String, Date and Timestamp getters.
					this.data.id = rs.getLong(i);
				} 

				else if (cn.equals("sifra")) 
				{
					this.data.sifra = rs.getString(i);
				} 

				else if (cn.equals("korisnik")) 
				{
					this.data.korisnik = rs.getString(i);
				} 

				else if (cn.equals("id_korisnik")) 
				{
					this.data.id_korisnik = rs.getLong(i);
				} 

				else if (cn.equals("racun")) 
				{
					this.data.racun = rs.getString(i);
				} 

				else if (cn.equals("opstina")) 
				{
					this.data.opstina = rs.getString(i);
				} 

				else if (cn.equals("id_opstina")) 
				{
					this.data.id_opstina = rs.getLong(i);
				} 

				else if (cn.equals("olaksica")) 
				{
					// A SQL NULL hands a null BigDecimal to the NorverioDFP constructor.
					this.data.olaksica = new NorverioDFP(rs.getBigDecimal(i));
				} 

				else if (cn.equals("procenat_bruto")) 
				{
					this.data.procenat_bruto = new NorverioDFP(rs.getBigDecimal(i));
				} 

				else if (cn.equals("procenat_neto")) 
				{
					this.data.procenat_neto = new NorverioDFP(rs.getBigDecimal(i));
				} 

				else if (cn.equals("status")) 
				{
					this.data.status = rs.getString(i);
				} 

				else if (cn.equals("datum_statusa")) 
				{
					this.data.datum_statusa = rs.getDate(i);
				} 

				else if (cn.equals("napomena")) 
				{
					this.data.napomena = rs.getString(i);
				} 

				else if (cn.equals("vazeci")) 
				{
					this.data.vazeci = rs.getBoolean(i);
				} 

				else if (cn.equals("slike")) 
				{
					this.data.slike = rs.getString(i);
				} 

				else if (cn.equals("zvuk")) 
				{
					this.data.zvuk = rs.getString(i);
				} 

				else if (cn.equals("video")) 
				{
					this.data.video = rs.getString(i);
				} 

				else if (cn.equals("username")) 
				{
					this.data.username = rs.getString(i);
				} 

				else if (cn.equals("ts")) 
				{
					this.data.ts = rs.getTimestamp(i);
				} 

				else if (cn.equals("host")) 
				{
					this.data.host = rs.getString(i);
				} 

				else if (cn.equals("aktivan")) 
				{
					this.data.aktivan = rs.getBoolean(i);
				} 

				else if (cn.equals("mesna_zajednica")) 
				{
					this.data.mesna_zajednica = rs.getString(i);
				} 

				else if (cn.equals("id_mesna_zajednica")) 
				{
					this.data.id_mesna_zajednica = rs.getLong(i);
				} 

				else if (cn.equals("indikator")) 
				{
					// indikator follows the same rule as the other booleans: a SQL NULL reads as
					// false and replaces the default true.
					this.data.indikator = rs.getBoolean(i);
				} 

				else if (cn.equals("sifra_placanja")) 
				{
					this.data.sifra_placanja = rs.getString(i);
				} 

				else if (cn.equals("svrha_placanja")) 
				{
					this.data.svrha_placanja = rs.getString(i);
				} 

				else if (cn.equals("model_placanja")) 
				{
					this.data.model_placanja = rs.getString(i);
				} 

				else if (cn.equals("poziv_na_broj")) 
				{
					this.data.poziv_na_broj = rs.getString(i);
				} 

				else if (cn.equals("datumvaziod")) 
				{
					this.data.datumvaziod = rs.getDate(i);
				} 

				else if (cn.equals("datumvazido")) 
				{
					this.data.datumvazido = rs.getDate(i);
				} 

				else if (cn.equals("iznos")) 
				{
					this.data.iznos = new NorverioDFP(rs.getBigDecimal(i));
				} 

			}
		} 
		catch (SQLException ex) {
			// Fields set before the failing column keep their new values, so data can hold a mix
			// of old and new values after this throws.
			throw ex;
		}
	}

	
	@Override
	public long insertData() throws SQLException 
	{

        CallableStatement insProc = null;
        long id = 0l;

        try 
        {
            // One out parameter for the result, then 31 inputs: the schema name and the Row fields
            // in declaration order, with id omitted.
            insProc = conn.prepareCall("{? = call norverio.doprinosi_samodoprinos_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            insProc.registerOutParameter(1, Types.BIGINT);

            // Every field index is shifted by this schema slot: sifra is at 3, opstina at 7,
            // indikator at 25 and iznos at 32.
            insProc.setString(2, sema);

            insProc.setString(3, data.sifra);

            insProc.setString(4, data.korisnik);

            insProc.setLong(5, data.id_korisnik);

            insProc.setString(6, data.racun);

            insProc.setString(7, data.opstina);

            insProc.setLong(8, data.id_opstina);

            insProc.setBigDecimal(9, data.olaksica.BigDecimalValue());

            insProc.setBigDecimal(10, data.procenat_bruto.BigDecimalValue());

            insProc.setBigDecimal(11, data.procenat_neto.BigDecimalValue());

            insProc.setString(12, data.status);

            insProc.setDate (13, data.datum_statusa);

            insProc.setString(14, data.napomena);

            insProc.setBoolean(15, data.vazeci);

            insProc.setString(16, data.slike);

            insProc.setString(17, data.zvuk);

            insProc.setString(18, data.video);

            insProc.setString(19, data.username);

            // The ts slot is filled with the constant 0 rather than data.ts.
            insProc.setLong(20, (long)0);

            insProc.setString(21, data.host);

            insProc.setBoolean(22, data.aktivan);

            insProc.setString(23, data.mesna_zajednica);

            insProc.setLong(24, data.id_mesna_zajednica);

            insProc.setBoolean(25, data.indikator);

            insProc.setString(26, data.sifra_placanja);

            insProc.setString(27, data.svrha_placanja);

            insProc.setString(28, data.model_placanja);

            insProc.setString(29, data.poziv_na_broj);

            insProc.setDate (30, data.datumvaziod);

            insProc.setDate (31, data.datumvazido);

            insProc.setBigDecimal(32, data.iznos.BigDecimalValue());

            insProc.execute();
            
            // Read after execute returns; a SQL NULL result becomes 0, and data.id is left
            // unchanged.
            id = insProc.getLong(1);


        } 
        catch (SQLException ex) 
        {
            throw ex;
        } 
        finally 
        {
			// Closing in finally releases the statement on both paths; if prepareCall threw,
			// insProc is still null and the close is skipped.
			if (insProc != null)
				insProc.close();
			insProc = null;
		}

		return id;

	}

	
	@Override
	public String toString() 
	{

		// colName is filled only by rsToData, so before the first read this returns an empty
		// string even though data holds defaults.
		if (colName == null)
			return "";

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < colName.length; i++) 
		{

			String cn = colName[i];

			String v = "";

			if (cn.equals("id")) 
			{
				v = String.valueOf(data.id);
			} 

			else if (cn.equals("sifra")) 
			{
				v = data.sifra;
			} 

			else if (cn.equals("korisnik")) 
			{
				v = data.korisnik;
			} 

			else if (cn.equals("id_korisnik")) 
			{
				v = String.valueOf(data.id_korisnik);
			} 

			else if (cn.equals("racun")) 
			{
				v = data.racun;
			} 

			else if (cn.equals("opstina")) 
			{
				v = data.opstina;
			} 

			else if (cn.equals("id_opstina")) 
			{
				v = String.valueOf(data.id_opstina);
			} 

			else if (cn.equals("olaksica")) 
			{
				v = String.valueOf(data.olaksica);
			} 

			else if (cn.equals("procenat_bruto")) 
			{
				v = String.valueOf(data.procenat_bruto);
			} 

			else if (cn.equals("procenat_neto")) 
			{
				v = String.valueOf(data.procenat_neto);
			} 

			else if (cn.equals("status")) 
			{
				v = data.status;
			} 

			else if (cn.equals("datum_statusa")) 
			{
				// A null date here, or a null ts, other date or NorverioDFP field, prints as
				// "null".
				v = String.valueOf(data.datum_statusa);
			} 

			else if (cn.equals("napomena")) 
			{
				v = data.napomena;
			} 

			else if (cn.equals("vazeci")) 
			{
				v = String.valueOf(data.vazeci);
			} 

			else if (cn.equals("slike")) 
			{
				v = data.slike;
			} 

			else if (cn.equals("zvuk")) 
			{
				v = data.zvuk;
			} 

			else if (cn.equals("video")) 
			{
				v = data.video;
			} 

			else if (cn.equals("username")) 
			{
				v = data.username;
			} 

			else if (cn.equals("ts")) 
			{
				v = String.valueOf(data.ts);
			} 

			else if (cn.equals("host")) 
			{
				v = data.host;
			} 

			else if (cn.equals("aktivan")) 
			{
				v = String.valueOf(data.aktivan);
			} 

			else if (cn.equals("mesna_zajednica")) 
			{
				v = data.mesna_zajednica;
			} 

			else if (cn.equals("id_mesna_zajednica")) 
			{
				v = String.valueOf(data.id_mesna_zajednica);
			} 

			else if (cn.equals("indikator")) 
			{
				v = String.valueOf(data.indikator);
			} 

			else if (cn.equals("sifra_placanja")) 
			{
				v = data.sifra_placanja;
			} 

			else if (cn.equals("svrha_placanja")) 
			{
				v = data.svrha_placanja;
			} 

			else if (cn.equals("model_placanja")) 
			{
				v = data.model_placanja;
			} 

			else if (cn.equals("poziv_na_broj")) 
			{
				v = data.poziv_na_broj;
			} 

			else if (cn.equals("datumvaziod")) 
			{
				v = String.valueOf(data.datumvaziod);
			} 

			else if (cn.equals("datumvazido")) 
			{
				v = String.valueOf(data.datumvazido);
			} 

			else if (cn.equals("iznos")) 
			{
				v = String.valueOf(data.iznos);
			} 

			// Builds "label=value " for each column, in result order; labels id and opstina
			// holding 3 and "Centar" give "id=3 opstina=Centar ", and the newline follows the last
			// column.
			sb.append(cn + "=" + v + " ");
		}

		sb.append("\n");

		return sb.toString();

	}


	@Override
	public void setUsername(String username)
	{
		// Overrides the username from the constructor or from a read row; insertData sends
		// whatever value is here when it runs.
		this.data.username = username;
	}

	@Override
	public int getSifraLength()
	{
		// Fixed value 2, not derived from data.
		return 2;
	}


	@Override
	public boolean isNumeric()
	{
		return false;
	}


	@Override
	public boolean isAlpha()
	{
		return false;
	}


	@Override
	public boolean isAlphaNumeric()
	{
		// Only this one of the three kind flags reports true.
		return true;
	}

}
