/*
 * Holds one row of the doprinosi_radnik table in a reusable Row object and moves it between JDBC
 * and the database. rsToData copies the current row of a ResultSet into data by matching column
 * labels, and it caches those labels for each ResultSet; toString later prints the fields in that
 * same column order. insertData sends data's fields, headed by the schema name given at
 * construction, to a stored procedure and returns the BIGINT it yields. The constructor,
 * setUsername and a username column read by rsToData all write the same username field, so the
 * last of them wins.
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
 * Maps rows of the doprinosi_radnik table to the single mutable Row in data, and inserts that Row
 * through the norverio.doprinosi_radnik_insert stored procedure.
 */
public class Doprinosi_radnikTable implements NorverioTable
{

	/**
	 * Plain field holder; as an inner class, each Row belongs to a table instance. The defaults
	 * are empty strings, zero ids and amounts, true flags, 1900-01-01 for dates and the epoch for
	 * ts, so an insert made without reading a row sends those values rather than nulls.
	 */
	public class Row
	{
		public  long 		id 					= 0l;
		public  String 		sifra 				= "";
		public  String 		korisnik 			= "";
		public  long 		id_korisnik 		= 0l;
		public  String 		racun 				= "";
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
		 * Starts as the JVM's user.name property; the constructor replaces it with the current
		 * group's user name when one is found.
		 */
		public  String 		username 			= USER_NAME;
		public  Timestamp 	ts 					= new Timestamp(0l);
		public  String 		host 				= "";
		public  boolean 	aktivan 			= true;
		public  String 		kontodug 			= "";
		public  String 		kontopot 			= "";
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
	 * The one row this table reads into and inserts from; rsToData overwrites only the fields
	 * whose columns are present, so the other fields keep their earlier values.
	 */
	public Row data;

	private Connection conn;

	/**
	 * The ResultSet whose labels are cached in colName, compared by reference rather than by
	 * content.
	 */
	private ResultSet rs = null;

	private String sema;

	/**
	 * Column labels of rs in result order, where index i holds JDBC column i+1; null until
	 * rsToData has read metadata, and while null toString returns "".
	 */
	public String[] colName = null;

	/**
	 * JDBC type codes from java.sql.Types, kept parallel to colName.
	 */
	public int[] colType = null;

	/**
	 * Read once, when the class loads; System.getProperty yields null if the property is not set.
	 */
	public static final String USER_NAME =  System.getProperty("user.name");

	@SuppressWarnings("unchecked")
	Class dataClass;


	public Doprinosi_radnikTable(Connection conn, String sema)
	{

		// data has to exist before the username lookup below writes into it.
		data = new Row();

		this.conn = conn;	

        this.sema 	= sema;

		dataClass = Row.class;

		try
		{

			// Any failure here, including a missing or non-NorverioGroupInfo main field, is swallowed
			// so construction always succeeds.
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
			// Metadata is read again on the first call and whenever a different ResultSet object
			// is passed, so calling rsToData for each row of the same ResultSet reuses the labels.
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
						// Labels are stored rather than names, so a SQL alias decides the match:
						// for "select sifra as s" the column is labelled s, and data.sifra is left
						// unchanged.
						colName[i - 1] = rsmd.getColumnLabel(i);
						colType[i - 1] = rsmd.getColumnType(i);
					}

					// Recorded only after every label has been read, so a failed metadata read is
					// tried again on the next call.
					this.rs = rs;
				} 
				catch (SQLException ex)
				{
					colName = null;
					colType = null;
				}
			}


			// The loop runs i from 1 to cols, so i serves as the JDBC column index and i-1 as the
			// index into colName.
			cols = colName.length;

			for (int i = 1; i <= cols; i++) 
			{

				// Matching is exact and case-sensitive. Labels with no branch are skipped, and a
				// label that appears twice assigns its field twice, with the later column winning.
				String cn = colName[i - 1];

				if (cn.equals("id")) 
				{
					// Under JDBC rules getLong returns 0 and getBoolean returns false for SQL
					// NULL, while getString, getDate and getTimestamp return null.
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

				else if (cn.equals("olaksica")) 
				{
					// A SQL NULL passes a null BigDecimal into NorverioDFP here.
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

				else if (cn.equals("kontodug")) 
				{
					this.data.kontodug = rs.getString(i);
				} 

				else if (cn.equals("kontopot")) 
				{
					this.data.kontopot = rs.getString(i);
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
			// An SQLException from any getter leaves the fields assigned earlier in the loop
			// already changed.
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
            // The return value comes first, then 28 inputs: the schema name followed by the Row
            // fields in declaration order, without id.
            insProc = conn.prepareCall("{? = call norverio.doprinosi_radnik_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            insProc.registerOutParameter(1, Types.BIGINT);

            // The schema takes index 2, so each field's index is shifted by it: sifra goes to 3
            // and iznos to 29.
            insProc.setString(2, sema);

            insProc.setString(3, data.sifra);

            insProc.setString(4, data.korisnik);

            insProc.setLong(5, data.id_korisnik);

            insProc.setString(6, data.racun);

            insProc.setBigDecimal(7, data.olaksica.BigDecimalValue());

            insProc.setBigDecimal(8, data.procenat_bruto.BigDecimalValue());

            insProc.setBigDecimal(9, data.procenat_neto.BigDecimalValue());

            insProc.setString(10, data.status);

            insProc.setDate (11, data.datum_statusa);

            insProc.setString(12, data.napomena);

            insProc.setBoolean(13, data.vazeci);

            insProc.setString(14, data.slike);

            insProc.setString(15, data.zvuk);

            insProc.setString(16, data.video);

            insProc.setString(17, data.username);

            // The ts slot receives the constant 0 rather than data.ts.
            insProc.setLong(18, (long)0);

            insProc.setString(19, data.host);

            insProc.setBoolean(20, data.aktivan);

            insProc.setString(21, data.kontodug);

            insProc.setString(22, data.kontopot);

            insProc.setString(23, data.sifra_placanja);

            insProc.setString(24, data.svrha_placanja);

            insProc.setString(25, data.model_placanja);

            insProc.setString(26, data.poziv_na_broj);

            insProc.setDate (27, data.datumvaziod);

            insProc.setDate (28, data.datumvazido);

            insProc.setBigDecimal(29, data.iznos.BigDecimalValue());

            insProc.execute();
            
            // The procedure's BIGINT result is returned as is; getLong gives 0 if it is SQL NULL,
            // and the value is not copied into data.id.
            id = insProc.getLong(1);


        } 
        catch (SQLException ex) 
        {
            throw ex;
        } 
        finally 
        {
			// Runs on both success and failure, so the statement is closed before the result or
			// the exception leaves the method; if prepareCall fails, insProc is still null and
			// close is skipped.
			if (insProc != null)
				insProc.close();
			insProc = null;
		}

		return id;

	}

	
	@Override
	public String toString() 
	{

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

			else if (cn.equals("olaksica")) 
			{
				v = data.olaksica .toString();
			} 

			else if (cn.equals("procenat_bruto")) 
			{
				v = data.procenat_bruto .toString();
			} 

			else if (cn.equals("procenat_neto")) 
			{
				v = data.procenat_neto .toString();
			} 

			else if (cn.equals("status")) 
			{
				v = data.status;
			} 

			else if (cn.equals("datum_statusa")) 
			{
				// A SQL NULL read into this date, ts or the other dates prints as "null"; the
				// NorverioDFP fields are printed with toString as they are.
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

			else if (cn.equals("kontodug")) 
			{
				v = data.kontodug;
			} 

			else if (cn.equals("kontopot")) 
			{
				v = data.kontopot;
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
				v = data.iznos .toString();
			} 

			// Each column becomes "label=value " with a trailing space, so labels id and sifra
			// holding 7 and "01" give "id=7 sifra=01 \n". A label with no branch prints with an
			// empty value.
			sb.append(cn + "=" + v + " ");
		}

		sb.append("\n");

		return sb.toString();

	}


	@Override
	public void setUsername(String username)
	{
		// Overwrites what the constructor or rsToData put into username; the next insertData sends
		// this value.
		this.data.username = username;
	}

	@Override
	public int getSifraLength()
	{
		// A constant, independent of data and of any row read.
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
		// Of the three kind flags, only this one returns true.
		return true;
	}

}
