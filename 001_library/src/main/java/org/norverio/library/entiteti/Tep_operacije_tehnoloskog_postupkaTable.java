/*
 * Holds one record of a table with text, integer, flag and NorverioDFP decimal fields in a mutable
 * Row. It moves that record between JDBC, a stored insert function and a by-id query. rsToData
 * fills data from the current ResultSet row by column label and caches the labels per result set
 * object. getOperacijaTehPostForID runs a SELECT and hands its first row to rsToData. insertData
 * sends data to norverio.tep_operacije_tehnoloskog_postupka_insert and returns the generated id,
 * and toString reports the columns of the last result set read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Tep_operacije_tehnoloskog_postupkaTable implements NorverioTable
	{
	/**
	 * One record shared by all methods; a load replaces only the fields whose columns were
	 * present.
	 */
	public Row				data;
	private Connection		conn;
	private ResultSet		rs			= null;
	private String sema;
	/**
	 * Labels and JDBC type codes of the last result set read, with slot 0 holding column 1. Both
	 * are null before the first read and after a metadata failure; the cache is keyed on the
	 * identity of the ResultSet object.
	 */
	public String[] colName=null;
	public int[] colType=null;

	public static final String USER_NAME = System.getProperty("user.name");
	
	Class rowClass;

	public class Row
		{
		public long id=0;
		public String operacija="";
		public String brojdok="";
		public int    rb=0;
		public String opis="";
		public String resurs="";
		public String operacioni_list="";
		public int    tp=0;
		public int    tk=0;
		public int    tpk=0;
		public int    tkk=0;
		/**
		 * Decimal fields start as NorverioDFP zero, so an insert without prior assignment sends
		 * BigDecimalValue of 0.0.
		 */
		public NorverioDFP uzorak=new NorverioDFP(0.0);
		public NorverioDFP dorada=new NorverioDFP(0.0);
		public NorverioDFP skart=new NorverioDFP(0.0);
		public NorverioDFP cena_interna=new NorverioDFP(0.0);
		public NorverioDFP cena_eksterna=new NorverioDFP(0.0);
		public String valuta="";
		public boolean kooperacija=true;
		public boolean status_alata=true;
		public boolean status_programa=true;
		public boolean status_podesavanja=true;
		public String barkod="";
		public String vrsta_operacije="";
		public String tip_razmaka="";
		public long   razmak=0;
		public boolean vazeci=true;
		public String slike="";
		public String zvuk="";
		public String video="";
		public String username=USER_NAME;
		public Timestamp ts=new Timestamp(0);
		public String host="";
		public boolean aktivan=true;
		public String kontrolni_list="";
		}

	public Tep_operacije_tehnoloskog_postupkaTable(Connection conn, String sema)
		{
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass=Row.class;
		// A failed group lookup of any kind is ignored, and username stays at the system user.name
		// value.
		try {
			NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		}catch(Throwable th) {}
		}

	/**
	 * Matches labels exactly and case-sensitively and ignores unknown columns. Fields absent from
	 * the result keep their previous values, so reusing one instance across queries with different
	 * column lists can mix values. Calling it for each row of the same ResultSet reads the
	 * metadata only on the first call.
	 */
	public void rsToData(ResultSet rs) throws SQLException
		{
		// Column names are read again only when a different result set is passed
		if (colName==null || this.rs != rs)
			{
			try
				{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				// JDBC indexes columns from 1. For example, "SELECT id, opis, rb" yields colName
				// {"id","opis","rb"} and the matching type codes.
				for (int i = 1; i <= cols; i++)
					{
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
					}
				// Recorded only after the whole label loop succeeds, so a failure forces a fresh
				// read next time.
				this.rs=rs;
				}
			catch (SQLException ex)
				{
				colName = null;
				colType = null;
				}
			}
		try
			{
			int cols = colName.length;
			for (int i = 1; i <= cols; i++)
				{
				String cn=colName[i-1];
				// Integer columns use getInt, where SQL NULL gives 0. Each decimal column is
				// wrapped in a new NorverioDFP built from getBigDecimal, replacing the previous
				// object instead of changing it.
				if (cn.equals("id"))data.id=rs.getLong(i);
				else if (cn.equals("operacija"))data.operacija=rs.getString(i);
				else if (cn.equals("brojdok"))data.brojdok=rs.getString(i);
				else if (cn.equals("rb"))data.rb=rs.getInt(i);
				else if (cn.equals("opis"))data.opis=rs.getString(i);
				else if (cn.equals("resurs"))data.resurs=rs.getString(i);
				else if (cn.equals("operacioni_list"))data.operacioni_list=rs.getString(i);
				else if (cn.equals("tp"))data.tp=rs.getInt(i);
				else if (cn.equals("tk"))data.tk=rs.getInt(i);
				else if (cn.equals("tpk"))data.tpk=rs.getInt(i);
				else if (cn.equals("tkk"))data.tkk=rs.getInt(i);
				else if (cn.equals("uzorak"))data.uzorak=new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("dorada"))data.dorada=new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("skart"))data.skart=new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("cena_interna"))data.cena_interna=new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("cena_eksterna"))data.cena_eksterna=new NorverioDFP(rs.getBigDecimal(i));
				else if (cn.equals("valuta"))data.valuta=rs.getString(i);
				else if (cn.equals("kooperacija"))data.kooperacija=rs.getBoolean(i);
				else if (cn.equals("status_alata"))data.status_alata=rs.getBoolean(i);
				else if (cn.equals("status_programa"))data.status_programa=rs.getBoolean(i);
				else if (cn.equals("status_podesavanja"))data.status_podesavanja=rs.getBoolean(i);
				else if (cn.equals("barkod"))data.barkod=rs.getString(i);
				else if (cn.equals("vrsta_operacije"))data.vrsta_operacije=rs.getString(i);
				else if (cn.equals("tip_razmaka"))data.tip_razmaka=rs.getString(i);
				else if (cn.equals("razmak"))data.razmak=rs.getLong(i);
				else if (cn.equals("vazeci"))data.vazeci=rs.getBoolean(i);
				else if (cn.equals("slike"))data.slike=rs.getString(i);
				else if (cn.equals("zvuk"))data.zvuk=rs.getString(i);
				else if (cn.equals("video"))data.video=rs.getString(i);
				else if (cn.equals("username"))data.username=rs.getString(i);
				else if (cn.equals("ts"))data.ts=rs.getTimestamp(i);
				else if (cn.equals("host"))data.host=rs.getString(i);
				else if (cn.equals("aktivan"))data.aktivan=rs.getBoolean(i);
				else if (cn.equals("kontrolni_list"))data.kontrolni_list=rs.getString(i);
				}
			}
		catch(SQLException ex)
			{
			throw ex;
			}
		}

	/**
	 * Binds the schema to position 2 and Row fields from operacija to kontrolni_list to positions
	 * 3 through 35, skipping id and ts, then returns the BIGINT the function puts in position 1.
	 * data.id is not updated with that result. The statement is closed whether or not execution
	 * succeeds, and SQLExceptions propagate.
	 */
	public long insertData() throws SQLException
		{
		CallableStatement insProc = null;
		long id = 0;
		try
			{
			insProc = conn.prepareCall("{? = call norverio.tep_operacije_tehnoloskog_postupka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2,sema);
			insProc.setString(3,	data.operacija);
			insProc.setString(4,	data.brojdok);
			// Primitive setters always send a value, so integer and flag fields can never reach
			// the function as SQL NULL.
			insProc.setInt(5,	data.rb);
			insProc.setString(6,	data.opis);
			insProc.setString(7,	data.resurs);
			insProc.setString(8,	data.operacioni_list);
			insProc.setInt(9,	data.tp);
			insProc.setInt(10,	data.tk);
			insProc.setInt(11,	data.tpk);
			insProc.setInt(12,	data.tkk);
			// NorverioDFP values go to the procedure as BigDecimal, so their precision is whatever
			// BigDecimalValue yields.
			insProc.setBigDecimal(13,		data.uzorak.BigDecimalValue());
			insProc.setBigDecimal(14,		data.dorada.BigDecimalValue());
			insProc.setBigDecimal(15,		data.skart.BigDecimalValue());
			insProc.setBigDecimal(16,		data.cena_interna.BigDecimalValue());
			insProc.setBigDecimal(17,		data.cena_eksterna.BigDecimalValue());
			insProc.setString(18,	data.valuta);
			insProc.setBoolean(19,		data.kooperacija);
			insProc.setBoolean(20,		data.status_alata);
			insProc.setBoolean(21,		data.status_programa);
			insProc.setBoolean(22,		data.status_podesavanja);
			insProc.setString(23,	data.barkod);
			insProc.setString(24,	data.vrsta_operacije);
			insProc.setString(25,	data.tip_razmaka);
			insProc.setLong(26,		data.razmak);
			insProc.setBoolean(27,		data.vazeci);
			insProc.setString(28,	data.slike);
			insProc.setString(29,	data.zvuk);
			insProc.setString(30,	data.video);
			insProc.setString(31,	data.username);
			// Position 32 is where ts would fall in Row order, between username and host, and it
			// is always bound to 0.
			insProc.setLong(32,0);
			insProc.setString(33,	data.host);
			insProc.setBoolean(34,		data.aktivan);
			insProc.setString(35,	data.kontrolni_list);

			insProc.execute();
			id = insProc.getLong(1);
			}
		catch (SQLException ex)
			{
			throw ex;
			}
		finally
			{
			if (insProc != null)	insProc.close();
			insProc = null;
			}
		return id;
		}

	/**
	 * Walks the cached labels in result-set order, writing "label=value " for each and a final
	 * newline. It returns "" when no metadata has been cached, and a label not in Row prints with
	 * an empty value.
	 */
	public String toString()
		{
		if(colName==null)return "";
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<colName.length;i++)
			{
			String cn=colName[i];
			String v="";
			
			// String.valueOf and concatenation render a null timestamp or null string as "null".
			// Decimal fields print through NorverioDFP.toString.
			if (cn.equals("id"))v=String.valueOf(data.id);
			else if (cn.equals("operacija")) v=data.operacija;
			else if (cn.equals("brojdok")) v=data.brojdok;
			else if (cn.equals("rb"))v=String.valueOf(data.rb);
			else if (cn.equals("opis")) v=data.opis;
			else if (cn.equals("resurs")) v=data.resurs;
			else if (cn.equals("operacioni_list")) v=data.operacioni_list;
			else if (cn.equals("tp"))v=String.valueOf(data.tp);
			else if (cn.equals("tk"))v=String.valueOf(data.tk);
			else if (cn.equals("tpk"))v=String.valueOf(data.tpk);
			else if (cn.equals("tkk"))v=String.valueOf(data.tkk);
			else if (cn.equals("uzorak")) v=data.uzorak.toString();
			else if (cn.equals("dorada")) v=data.dorada.toString();
			else if (cn.equals("skart")) v=data.skart.toString();
			else if (cn.equals("cena_interna")) v=data.cena_interna.toString();
			else if (cn.equals("cena_eksterna")) v=data.cena_eksterna.toString();
			else if (cn.equals("valuta")) v=data.valuta;
			else if (cn.equals("kooperacija"))v=String.valueOf(data.kooperacija);
			else if (cn.equals("status_alata"))v=String.valueOf(data.status_alata);
			else if (cn.equals("status_programa"))v=String.valueOf(data.status_programa);
			else if (cn.equals("status_podesavanja"))v=String.valueOf(data.status_podesavanja);
			else if (cn.equals("barkod")) v=data.barkod;
			else if (cn.equals("vrsta_operacije")) v=data.vrsta_operacije;
			else if (cn.equals("tip_razmaka")) v=data.tip_razmaka;
			else if (cn.equals("razmak"))v=String.valueOf(data.razmak);
			else if (cn.equals("vazeci"))v=String.valueOf(data.vazeci);
			else if (cn.equals("slike")) v=data.slike;
			else if (cn.equals("zvuk")) v=data.zvuk;
			else if (cn.equals("video")) v=data.video;
			else if (cn.equals("username")) v=data.username;
			else if (cn.equals("ts")) v=String.valueOf(data.ts);
			else if (cn.equals("host")) v=data.host;
			else if (cn.equals("aktivan"))v=String.valueOf(data.aktivan);
			else if (cn.equals("kontrolni_list")) v=data.kontrolni_list;
			
			sb.append(cn+"="+v+" ");
			}
		sb.append("\n");
		return sb.toString();
		}
	/**
	 * Loads the active row with this id into data. Every SQLException, including the no-row case,
	 * is logged and then rethrown, so the caller can tell a failure from success. On failure data
	 * keeps its earlier values.
	 */
	public void getOperacijaTehPostForID(long id) throws Exception
		{
		// Schema and id are put into the text by String.format, with id as a decimal integer. For
		// example, sema "s1" and id 42 give "... FROM  s1.tep_operacije_tehnoloskog_postupka WHERE
		// aktivan and id=42", so only rows with aktivan true match.
		String sqlQuery = String.format("SELECT * FROM  %s.tep_operacije_tehnoloskog_postupka WHERE aktivan and id=%d", sema , id);
		Statement stmt = null;
		ResultSet rset = null;

		try
			{
			stmt = conn.createStatement();
			// Only the first returned row is copied, even if more than one matches.
			rset = stmt.executeQuery(sqlQuery);
			// A missing row is reported through the same logging path as other SQL errors
			if (rset.next()) rsToData(rset);
			else throw new SQLException("Nepostoji operacija id=" + id, "notfnd");
			}
		catch (SQLException e)
			{
			AL.logException(e);
			throw e;
			}
		finally
			{
			// The result set is closed before its statement, and each close is guarded separately.
			// A failing close is ignored and never replaces the SQLException already being
			// rethrown.
			if (rset != null)
				{
				try
					{
					rset.close();
					rset = null;
					}
				catch (Exception ex)
					{}
				}
			if (stmt != null)
				{
				try
					{
					stmt.close();
					stmt = null;
					}
				catch (Exception ex)
					{}
				}
			}
		}
	
	public void setUsername(String username)
		{
		data.username=username;
		}
	
	/**
	 * Fixed answers for this table: code length -1, classified as alphanumeric only.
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
