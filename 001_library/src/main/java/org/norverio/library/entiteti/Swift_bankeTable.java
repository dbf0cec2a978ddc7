/*
 * Holds one record of a database table in a mutable Row and moves it between JDBC and a stored
 * database function. rsToData fills data from the current row of a ResultSet by matching column
 * labels, and caches those labels per result set in colName and colType. insertData sends data to
 * norverio.swift_banke_insert together with the schema name and returns the id that the function
 * yields. toString prints only the columns of the last result set read, so it returns "" until
 * rsToData has run.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Swift_bankeTable implements NorverioTable
	{
	/**
	 * Single shared record: rsToData overwrites it, insertData reads it, and callers may set
	 * fields directly in between.
	 */
	public Row				data;
	private Connection		conn;
	private ResultSet		rs			= null;
	private String sema;
	public String[] colName=null;
	public int[] colType=null;

	/**
	 * Evaluated once at class load and used as Row's default username until the constructor or
	 * setUsername replaces it.
	 */
	public static final String USER_NAME = System.getProperty("user.name");
	
	Class rowClass;

	public class Row
		{
		public long id=0;
		public String sifra="";
		public String naziv="";
		public String naziv_ogranka="";
		public String adresa="";
		public String grad="";
		public String zemlja="";
		public long   id_zemlja=0;
		public boolean vazeci=true;
		public String slike="";
		public String zvuk="";
		public String video="";
		public String username=USER_NAME;
		public Timestamp ts=new Timestamp(0);
		public String host="";
		public boolean aktivan=true;
		public String sifra_banke="";
		public long   id_sifra_banke=0;
		}

	public Swift_bankeTable(Connection conn, String sema)
		{
		data = new Row();
		this.conn = conn;
		this.sema = sema;
		rowClass=Row.class;
		// Any failure here, such as a missing group entry or a failed cast, is swallowed, and
		// username keeps USER_NAME.
		try {
			NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		}catch(Throwable th) {}
		}

	/**
	 * Copies the current row into data by comparing each column label exactly and case-sensitively
	 * to Row field names. Unmatched labels are skipped, and fields with no column keep their
	 * earlier values. Under JDBC, SQL NULL becomes null for strings and timestamps, 0 for longs
	 * and false for booleans; the caller must have positioned rs on a row.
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
				for (int i = 1; i <= cols; i++)
					{
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType[i - 1] = rsmd.getColumnType(i);
					}
				// Set only after every label is read, so a metadata failure leaves the cache empty
				// and the next call reads it again.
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
				if (cn.equals("id"))data.id=rs.getLong(i);
				else if (cn.equals("sifra"))data.sifra=rs.getString(i);
				else if (cn.equals("naziv"))data.naziv=rs.getString(i);
				else if (cn.equals("naziv_ogranka"))data.naziv_ogranka=rs.getString(i);
				else if (cn.equals("adresa"))data.adresa=rs.getString(i);
				else if (cn.equals("grad"))data.grad=rs.getString(i);
				else if (cn.equals("zemlja"))data.zemlja=rs.getString(i);
				else if (cn.equals("id_zemlja"))data.id_zemlja=rs.getLong(i);
				else if (cn.equals("vazeci"))data.vazeci=rs.getBoolean(i);
				else if (cn.equals("slike"))data.slike=rs.getString(i);
				else if (cn.equals("zvuk"))data.zvuk=rs.getString(i);
				else if (cn.equals("video"))data.video=rs.getString(i);
				else if (cn.equals("username"))data.username=rs.getString(i);
				else if (cn.equals("ts"))data.ts=rs.getTimestamp(i);
				else if (cn.equals("host"))data.host=rs.getString(i);
				else if (cn.equals("aktivan"))data.aktivan=rs.getBoolean(i);
				else if (cn.equals("sifra_banke"))data.sifra_banke=rs.getString(i);
				else if (cn.equals("id_sifra_banke"))data.id_sifra_banke=rs.getLong(i);
				}
			}
		catch(SQLException ex)
			{
			throw ex;
			}
		}

	/**
	 * Binds the schema to position 2 and data's fields in Row order from sifra onward, executes,
	 * and returns the BIGINT from position 1. data.id is neither sent nor updated with the result.
	 * The statement is closed on every path, and any SQLException reaches the caller.
	 */
	public long insertData() throws SQLException
		{
		CallableStatement insProc = null;
		long id = 0;
		try
			{
			insProc = conn.prepareCall("{? = call norverio.swift_banke_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2,sema);
			insProc.setString(3,	data.sifra);
			insProc.setString(4,	data.naziv);
			insProc.setString(5,	data.naziv_ogranka);
			insProc.setString(6,	data.adresa);
			insProc.setString(7,	data.grad);
			insProc.setString(8,	data.zemlja);
			insProc.setLong(9,		data.id_zemlja);
			insProc.setBoolean(10,		data.vazeci);
			insProc.setString(11,	data.slike);
			insProc.setString(12,	data.zvuk);
			insProc.setString(13,	data.video);
			insProc.setString(14,	data.username);
			// Position 15 falls between username and host, where ts sits in Row, and is always
			// bound to 0; data.ts is never sent.
			insProc.setLong(15,0);
			insProc.setString(16,	data.host);
			insProc.setBoolean(17,		data.aktivan);
			insProc.setString(18,	data.sifra_banke);
			insProc.setLong(19,		data.id_sifra_banke);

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
	 * Emits "label=value " for each cached column in result-set order, then a newline. For
	 * example, columns id and naziv give "id=7 naziv=X \n"; labels Row does not know print an
	 * empty value.
	 */
	public String toString()
		{
		if(colName==null)return "";
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<colName.length;i++)
			{
			String cn=colName[i];
			String v="";
			
			if (cn.equals("id"))v=String.valueOf(data.id);
			else if (cn.equals("sifra")) v=data.sifra;
			else if (cn.equals("naziv")) v=data.naziv;
			else if (cn.equals("naziv_ogranka")) v=data.naziv_ogranka;
			else if (cn.equals("adresa")) v=data.adresa;
			else if (cn.equals("grad")) v=data.grad;
			else if (cn.equals("zemlja")) v=data.zemlja;
			else if (cn.equals("id_zemlja"))v=String.valueOf(data.id_zemlja);
			else if (cn.equals("vazeci"))v=String.valueOf(data.vazeci);
			else if (cn.equals("slike")) v=data.slike;
			else if (cn.equals("zvuk")) v=data.zvuk;
			else if (cn.equals("video")) v=data.video;
			else if (cn.equals("username")) v=data.username;
			else if (cn.equals("ts")) v=String.valueOf(data.ts);
			else if (cn.equals("host")) v=data.host;
			else if (cn.equals("aktivan"))v=String.valueOf(data.aktivan);
			else if (cn.equals("sifra_banke")) v=data.sifra_banke;
			else if (cn.equals("id_sifra_banke"))v=String.valueOf(data.id_sifra_banke);
			
			sb.append(cn+"="+v+" ");
			}
		sb.append("\n");
		return sb.toString();
		}
	
	public void setUsername(String username)
		{
		data.username=username;
		}
	
	/**
	 * Fixed answers for this table: code length 14, classified as alphanumeric only.
	 */
	public int getSifraLength()
		{
		return 14;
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
