/*
 * Maps rows of the gk_vrsta_promene table in one schema to a single mutable Data record whose dug
 * flag marks the kind of change, and inserts that record through a stored function. The record is
 * loaded by rsToData, by getVPForID or by getVPForSifra; the last one matches only rows with
 * vazeci and aktivan true. isDugujeForSifra and isStornoForSifra are static shortcuts that build a
 * new table object for a task's connection and schema, load the row by sifra and read one property
 * from it. The column labels from the last ResultSet are cached in colName and colType, and
 * toString prints only those columns.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Gk_vrsta_promeneTable implements NorverioTable
	{
	public Data data;

	private Connection conn;

	private ResultSet rs = null;

	private String sema;

	public String[] colName = null;

	public int[] colType = null;

	public static final String USER_NAME = System.getProperty("user.name");

	/**
	 * These fixed sifra values are two characters wide, matching getSifraLength.
	 */
	public final static String VP_DUGUJE       = "01";
	public final static String VP_POTRAZUJE    = "50";
	public final static String VP_STORNO_DUGUJE    = "25";
	public final static String VP_STORNO_POTRAZUJE = "75";

	Class dataClass;

	public class Data
		{

		public long id = 0;

		public String sifra = "";

		public String naziv = "";

		public boolean vazeci = true;

		public String slike = "";

		public String zvuk = "";

		public String video = "";

		public String username = USER_NAME;

		public Timestamp ts = new java.sql.Timestamp(0);

		public String host = "";

		public boolean aktivan = true;

		/**
		 * Defaults to true; rsToData overwrites it only when the query returns a "dug" column.
		 */
		public boolean dug = true;

		}

	public Gk_vrsta_promeneTable(Connection conn, String sema)
		{
		data = new Data();
		this.conn = conn;
		this.sema = sema;
		dataClass = data.getClass();
		try
			{
			// A failed lookup or cast is swallowed, and the system user name stays as the default.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
			}
		catch (Throwable e)
			{}
		}

	public void rsToData(ResultSet rs) throws SQLException
		{
		// The same ResultSet object reuses the cached labels, and a new one forces a fresh
		// metadata read.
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
				// With both arrays null, the mapping below throws NullPointerException when it
				// reads colName.length.
				colType = null;
				}
			}
		try
			{
			int cols = colName.length;
			for (int i = 1; i <= cols; i++)
				{
				String cn = colName[i - 1];
				// Labels are matched exactly and unknown ones are skipped; fields whose column is
				// missing keep their earlier values, and SQL NULL gives 0, false or null.
				if (cn.equals("id"))
					data.id = rs.getLong(i);
				else if (cn.equals("sifra"))
					data.sifra = rs.getString(i);
				else if (cn.equals("naziv"))
					data.naziv = rs.getString(i);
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
				else if (cn.equals("dug"))
					data.dug = rs.getBoolean(i);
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
			// 1 is the returned id and 2 to 13 follow the function's parameter order: schema, the
			// Data fields, then 0L in the timestamp slot and dug last.
			insProc = conn.prepareCall("{? = call norverio.gk_vrsta_promene_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			insProc.setString(2, sema);
			insProc.setString(3, data.sifra);
			insProc.setString(4, data.naziv);
			insProc.setBoolean(5, data.vazeci);
			insProc.setString(6, data.slike);
			insProc.setString(7, data.zvuk);
			insProc.setString(8, data.video);
			insProc.setString(9, data.username);
			insProc.setLong(10, 0L);
			insProc.setString(11, data.host);
			insProc.setBoolean(12, data.aktivan);
			insProc.setBoolean(13, data.dug);
			insProc.execute();
			// Read only after execute, from the out parameter registered as BIGINT.
			id = insProc.getLong(1);
			}
		catch (SQLException ex)
			{
			throw ex;
			}
		finally
			{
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
		// Output is "name=value " for each cached column followed by a newline, for example
		// "sifra=01 dug=true \n".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < colName.length; i++)
			{
			String cn = (String)colName[i];
			String v = "";
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("sifra"))
				v = data.sifra;
			else if (cn.equals("naziv"))
				v = data.naziv;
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
			else if (cn.equals("dug"))
				v = String.valueOf(data.dug);
			sb.append(cn + "=" + v + " ");
			}
		sb.append("\n");
		return sb.toString();
		}

	/**
	 * Vraca podatke za dati ID v.p.
	 * @param id
	 * @throws SQLException Ako nije dobijen red (ID ne postoji)
	 */
	public void getVPForID(long id) throws Exception
		{
		Statement stmt = null;
		ResultSet rset = null;
		// The id is formatted as a decimal literal with %d; unlike getVPForSifra there is no
		// vazeci or aktivan filter, so an inactive row is still found by id.
		String sqlQuery = String.format("SELECT * FROM  %s.gk_vrsta_promene WHERE id=%d", sema, id);
		try
			{
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			if (rset.next())
				{
				rsToData(rset);
				}
			else
				throw new SQLException("Nepostoji VP za ID=" + id, "notfnd");
			}
		catch (SQLException e)
			{
			throw e;
			}
		finally
			{
			// The result set and statement are closed separately, and close errors are swallowed
			// so they cannot hide an exception thrown from the try block.
			if (rset != null)
				{
				try
					{
					rset.close();
					rset = null;
					}
				catch (Exception ex)
					{
					}
				}
			if (stmt != null)
				{
				try
					{
					stmt.close();
					stmt = null;
					}
				catch (Exception ex)
					{
					}
				}
			}
		}

	/**
	 * Vraca podatke za datu sifru v.p.
	 * @param sifra
	 * @throws SQLException Ako nije dobijen red (sifra ne postoji)
	 */
	public void getVPForSifra(String sifra) throws Exception
		{
		ResultSet rset = null;
		// Only the first matching row is read.
		String sqlQuery = String.format("SELECT * FROM  %s.gk_vrsta_promene WHERE sifra=? and vazeci and aktivan", sema);
		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
		try
			{
			if (rset.next())
				{
				rsToData(rset);
				}
			else
				throw new SQLException("Nepostoji VP '" + sifra + "'", "notfnd");
			}
		finally
			{
			// Runs on both paths, so the result set is closed before a "notfnd" exception leaves
			// the method.
			AL.closeResultSet(rset);
			}
		}

	public static boolean isDugujeForSifra(NorverioTaskData td, String sifra) throws Exception
		{
		// Each call runs one query on a new object; a missing or inactive sifra ends in the
		// SQLException from getVPForSifra instead of a false result.
		Gk_vrsta_promeneTable vrstaPromeneTable = new Gk_vrsta_promeneTable(td.getConn(), td
				.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_PROMENE));
		vrstaPromeneTable.getVPForSifra(sifra);
		return vrstaPromeneTable.data.dug;
		}

	/**
	 * Vraca da li je v.p. sa datom sifrom storno (naziv sadrzi "STORNO").
	 * @param sifra
	 * @throws SQLException Ako nije dobijen red (sifra ne postoji)
	 */
	public static boolean isStornoForSifra(NorverioTaskData td,String sifra) throws Exception
		{
		Gk_vrsta_promeneTable vrstaPromeneTable = new Gk_vrsta_promeneTable(td.getConn(), td
				.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_PROMENE));
		vrstaPromeneTable.getVPForSifra(sifra);
		// The match ignores case: a naziv of "Storno duguje" gives true and "Duguje" gives false.
		return vrstaPromeneTable.data.naziv.toUpperCase().contains("STORNO");
		}

	public void setUsername(String username)
		{
		data.username = username;
		}

	public int getSifraLength()
		{
		// Fixed width of 2.
		return 2;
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
		}}
