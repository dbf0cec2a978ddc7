/*
 * Maps rows of the godisnji_odmor_staz table in one schema to a single mutable Data record and
 * inserts it through a stored function. Each row holds a year range od_godina to do_godina with a
 * broj_dana count, plus a sifra and a validity period vaziod to vazido. Unlike the other table
 * classes here, it has no lookup query of its own, so a caller must run the query and pass a
 * positioned ResultSet to rsToData. The labels of that ResultSet are cached in colName and
 * colType, and toString prints only those columns.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Godisnji_odmor_stazTable implements NorverioTable
	{
	public Data data;

	private Connection conn;

	private ResultSet rs = null;

	private String sema;

	public String[] colName = null;

	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");

	Class dataClass;

	/**
	 * The int fields start at 0 and both dates at 1900-01-01, so a new record can be inserted
	 * without non-null date values being set first.
	 */
	public class Data
		{

		public long id = 0;

		public int od_godina = 0;

		public int do_godina = 0;

		public int broj_dana = 0;

		public boolean vazeci = true;

		public String slike = "";

		public String zvuk = "";

		public String video = "";

		public String username = USER_NAME;

		public java.sql.Timestamp ts = new java.sql.Timestamp(0);

		public String host = "";

		public boolean aktivan = true;
		
		public String sifra  = "";

		public java.sql.Date vaziod = java.sql.Date.valueOf("1900-01-01");

		public java.sql.Date  vazido= java.sql.Date.valueOf("1900-01-01");

		}

	public Godisnji_odmor_stazTable(Connection conn, String sema)
		{
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = data.getClass();
		try
			{
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			// Any failure to get the group's user name is swallowed, and USER_NAME stays.
			data.username = agi.getImeKorisnika();
			}
		catch (Throwable e)
			{}
		}

	public void rsToData(ResultSet rs) throws SQLException
		{
		// Metadata is read again only on the first call or for a different ResultSet object.
		if (colName == null || this.rs != rs)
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
				this.rs = rs;
				}
			catch (SQLException ex)
				{
				// NO MATEDATA
				colName = null;
				// Both arrays are left null, so the mapping below throws NullPointerException on
				// colName.length.
				colType = null;
				}
			}
		try
			{
			int cols = colName.length;
			for (int i = 1; i <= cols; i++)
				{
				String cn = colName[i - 1];
				// A SQL NULL in an int column is read as 0, and a NULL date column gives null,
				// after which toString prints vaziod or vazido as null.
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("od_godina"))
					data.od_godina = rs.getInt(i);
				else if (cn.equals("do_godina"))
					data.do_godina = rs.getInt(i);
				else if (cn.equals("broj_dana"))
					data.broj_dana = rs.getInt(i);
				else if (cn.equals("vazeci"))
					data.vazeci = rs.getBoolean(i);
				else if (cn.equals("slike"))
					data.slike = rs.getString(i);
				else if (cn.equals("zvuk"))
					data.zvuk = rs.getString(i);
				else if (cn.equals("video"))
					data.video = rs.getString(i);
				else if (cn.equals("username"))
					data.username = rs.getString(i);
				else if (cn.equals("ts"))
					data.ts = rs.getTimestamp(i);
				else if (cn.equals("host"))
					data.host = rs.getString(i);
				else if (cn.equals("aktivan"))
					data.aktivan = rs.getBoolean(i);
				else if (cn.equals("sifra"))
					data.sifra = rs.getString(i);
				else if (cn.equals("vaziod"))
					data.vaziod = rs.getDate(i);
				else if (cn.equals("vazido"))
					data.vazido = rs.getDate(i);
				}
			}
		catch (SQLException ex)
			{
			throw ex;
			}
		}

	public long insertData() throws SQLException
		{
		CallableStatement insProc = null;
		long id = 0;
               try 
			{
			// Parameter 1 is the returned id and 2 to 16 are positional; sifra, vaziod and vazido
			// come last, after aktivan, so their indexes must follow the function's signature.
			insProc = conn.prepareCall("{? = call norverio.godisnji_odmor_staz_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setInt(3, data.od_godina);
			insProc.setInt(4, data.do_godina);
			insProc.setInt(5, data.broj_dana);
			insProc.setBoolean(6, data.vazeci);
			insProc.setString(7, data.slike);
			insProc.setString(8, data.zvuk);
			insProc.setString(9, data.video);
			insProc.setString(10, data.username);
			// The timestamp slot always gets 0L, not data.ts.
			insProc.setLong(11, 0L);
			insProc.setString(12, data.host);
			insProc.setBoolean(13, data.aktivan);
			insProc.setString(14,data.sifra);
			// A null date here, for example one read from a SQL NULL column, is passed to the
			// driver as is.
			insProc.setDate(15, data.vaziod);
			insProc.setDate(16, data.vazido);
			insProc.execute();
			id = insProc.getLong(1);
			}
		catch (SQLException ex)
			{
			throw ex;
			}
		finally
			{
			// Closed in finally so the statement is released whether the call succeeds or fails.
			if (insProc != null)
				insProc.close();
			insProc = null;
			}
		return id;
		}

	public String toString()
		{
		if (colName == null)
			return "";
		// Prints "name=value " for each cached column in result order, then a newline, for example
		// "od_godina=0 do_godina=5 broj_dana=20 \n".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < colName.length; i++)
			{
			String cn = (String)colName[i];
			String v = "";
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("od_godina"))
				v = String.valueOf(data.od_godina);
			else if (cn.equals("do_godina"))
				v = String.valueOf(data.do_godina);
			else if (cn.equals("broj_dana"))
				v = String.valueOf(data.broj_dana);
			else if (cn.equals("vazeci"))
				v = String.valueOf(data.vazeci);
			else if (cn.equals("slike"))
				v = data.slike;
			else if (cn.equals("zvuk"))
				v = data.zvuk;
			else if (cn.equals("video"))
				v = data.video;
			else if (cn.equals("username"))
				v = data.username;
			else if (cn.equals("ts"))
				v = String.valueOf(data.ts);
			else if (cn.equals("host"))
				v = data.host;
			else if (cn.equals("aktivan"))
				v = String.valueOf(data.aktivan);
			else if (cn.equals("sifra"))
				v = data.sifra;
			else if (cn.equals("vaziod"))
				v = String.valueOf(data.vaziod);
			else if (cn.equals("vazido"))
				v = String.valueOf(data.vazido);
			sb.append(cn + "=" + v + " ");
			}
		sb.append("\n");
		return sb.toString();
		}

	public void setUsername(String username)
		{
		data.username = username;
		}
	
	public int getSifraLength()
		{
		// Returns -1, while the other table classes here return 3 or 2.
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
