/*
 * Holds one row of a patches table in the mutable `data` field and moves it between JDBC and the
 * `norverio.patches_insert` stored function. Reading goes through `rsToData`, which learns the
 * result set's column labels once per `ResultSet` and copies each recognised column into `data`;
 * the same cached labels later drive `toString`. Writing is `insertData`, which sends the schema
 * name `sema` and the `Row` fields to the stored function and returns the id it yields. The two
 * lookup methods run a query against `sema.partneri`, pass the first row to `rsToData`, and throw
 * an `SQLException` with SQLState "notfnd" when nothing matches.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class PatchesTable implements NorverioTable
{
	public Row data;
	private Connection conn;
	private ResultSet rs;
	private String sema;
	
	/**
	 * Column labels and JDBC type codes of the last `ResultSet` read by `rsToData`, with index 0
	 * holding column 1; null until the first successful read.
	 */
	public String[] colName;
	public int[] colType;
	public static final String USER_NAME = System.getProperty("user.name");
	
	@SuppressWarnings({"rawtypes"})
	Class rowClass;
	
	/**
	 * No field starts null: strings are empty, numbers zero, both flags true and `ts` at the
	 * epoch, so a freshly built row can be passed to `insertData` without filling every field.
	 */
	public class Row
	{
		public long		id;
		public long		broj;
		public int		rb;
		public String 	opis;
		public String 	body;
		public String 	tip;
		public String 	entitet;
		public String 	vaznost;
		public boolean	vazeci;
		public String 	slike;
		public String 	zvuk;
		public String 	video;
		public String 	username;
		public Timestamp ts;
		public String	host;
		public boolean	aktivan;
		
		public Row()
		{
			id		= 0L;
			broj	= 0L;
			rb		= 0;
			opis	= "";
			body	= "";
			tip 	= "";
			entitet = "";
			vaznost	= "";
			vazeci	= true;
			slike	= "";
			zvuk	= "";
			video	= "";
			username	= USER_NAME;
			ts			= new Timestamp(0);
			host		= "";
			aktivan		= true;
		}
	}
	
	public PatchesTable(Connection conn, String sema)
	{
		rs			= null;
		colName		= null;
		colType		= null;
		data 		= new Row();
		this.conn	= conn;
		this.sema 	= sema;
		rowClass 	= Row.class;
		
		try {
			// Any failure here, including a missing or differently typed main field, is swallowed,
			// and `username` keeps the system user.name.
			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
			this.data.username = agi.getImeKorisnika();
		}
		catch (Throwable t) {
		}
	}
	
	/**
	 * Only columns whose label equals a `Row` field name exactly (case-sensitive) are copied.
	 * Other labels are skipped, and `Row` fields absent from the result set keep their earlier
	 * values. Per JDBC, SQL NULL gives 0 or false from the numeric and boolean getters, but null
	 * from `getString` and `getTimestamp`.
	 */
	public void rsToData(ResultSet rs) throws SQLException
	{
		int cols;
		// Metadata is rebuilt only for a different `ResultSet` object, so repeated calls while
		// stepping through the same result set reuse the cached labels.
		if (colName == null || this.rs != rs)
		{
			try
			{
				ResultSetMetaData rsmd = (ResultSetMetaData)rs.getMetaData();
				cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				
				for (int i = 1; i <= cols; i 	++)
				{
					colName[i - 1] = rsmd.getColumnLabel(i);
					colType	[i - 1] = rsmd.getColumnType(i);
				}
				
				this.rs = (ResultSet)rs;
			}
			catch (SQLException ex)
			{
				colName = null;
				colType = null;
			}
		}
		try
		{
			cols = colName.length;
			for (int i = 1; i <= cols; i 	++)
			{
				String cn = colName[i - 1];
				
				if (cn.equals("id"))
				{
					data.id = rs.getLong(i);
				}
				else if (cn.equals("broj"))
				{
					data.broj = rs.getLong(i);
				}
				else if (cn.equals("rb"))
				{
					data.rb = rs.getInt(i);
				}
				else if (cn.equals("opis"))
				{
					data.opis = rs.getString(i);
				}
				else if (cn.equals("body"))
				{
					data.body = rs.getString(i);
				}
				else if (cn.equals("tip"))
				{
					data.tip = rs.getString(i);
				}
				else if (cn.equals("entitet"))
				{
					data.entitet = rs.getString(i);
				}
				else if (cn.equals("vaznost"))
				{
					data.vaznost = rs.getString(i);
				}
				else if (cn.equals("vazeci"))
				{
					data.vazeci = rs.getBoolean(i);
				}
				else if (cn.equals("slike"))
				{
					data.slike = rs.getString(i);
				}
				else if (cn.equals("zvuk"))
				{
					data.zvuk = rs.getString(i);
				}
				else if (cn.equals("video"))
				{
					data.video	= rs.getString(i);
				}
				else if (cn.equals("username"))
				{
					data.username	= rs.getString(i);
				}
				else if (cn.equals("ts"))
				{
					data.ts	= rs.getTimestamp(i);
				}
				else if (cn.equals("host"))
				{
					data.host	= rs.getString(i);
				}
				else if (cn.equals("aktivan"))
				{
					data.aktivan	= rs.getBoolean(i);
				}
			}
		}
		catch (SQLException ex)
		{
			throw ex;
		}
	}
	
	/**
	 * Passes `sema` and then the `Row` fields in declaration order as parameters 2 through 17,
	 * skipping `id`. The BIGINT from out-parameter 1 is returned, and `data.id` is left unchanged.
	 */
	public long insertData() throws SQLException
	{
		CallableStatement callStmt = null;
		long id = 0L;
		try
		{
			callStmt = conn.prepareCall("{? = call norverio.patches_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			callStmt.registerOutParameter(1, Types.BIGINT);
			callStmt.setString(2, sema);
			callStmt.setLong(3, data.broj);
			callStmt.setInt(4, data.rb);
			callStmt.setString(5, data.opis);
			callStmt.setString(6, data.body);
			callStmt.setString(7, data.tip);
			callStmt.setString(8, data.entitet);
			callStmt.setString(9, data.vaznost);
			callStmt.setBoolean(10, data.vazeci);
			callStmt.setString(11, data.slike);
			callStmt.setString(12, data.zvuk);
			callStmt.setString(13, data.video);
			callStmt.setString(14, data.username);			
			// The slot at the `ts` position receives a constant 0 rather than `data.ts`.
			callStmt.setLong(15, 0L);
			callStmt.setString(16, data.host);			
			callStmt.setBoolean(17, data.aktivan);
			callStmt.execute();
			id = callStmt.getLong(1);
			callStmt.close();
		}
		catch (SQLException ex)
		{
			// On failure the statement is closed before the exception is rethrown unchanged.
			if (callStmt != null)
				callStmt.close();
			throw ex;
		}
		return id;
	}
	
	/**
	 * Prints only the columns seen by the last `rsToData`, in result-set order, each as
	 * label=value followed by a space. For example, labels `id` and `opis` with values 7 and "x"
	 * give "id=7 opis=x \n". Before any read it returns "".
	 */
	public String toString()
	{
		if (colName == null)
			return "";
		
		StringBuffer sb = new StringBuffer();
		String v;
		for (int i = 0; i < colName.length; i++)
		{
			String cn = colName[i];
			v = "";
			
			if (cn.equals("id"))
				v = String.valueOf(data.id);
			else if (cn.equals("broj"))
				v = String.valueOf(data.broj);
			else if (cn.equals("rb"))
				v = String.valueOf(data.rb);
			else if (cn.equals("opis"))
				v = data.opis;
			else if (cn.equals("body"))
				v = data.body;
			else if (cn.equals("tip"))
				v = data.tip;
			else if (cn.equals("entitet"))
				v = data.entitet;
			else if (cn.equals("vaznost"))
				v = data.vaznost;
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
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void getPartnerForID(long ID) throws Exception
	{
		// The numeric id and the schema name are formatted straight into the SQL text rather than
		// bound as parameters.
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE id=%d", sema, ID);
		Statement  stmt = null;
		ResultSet rset  = null;
		
		try 
		{
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			// Only the first matching row is copied; a miss throws `SQLException` with SQLState
			// "notfnd".
			if (rset.next())
				rsToData(rset);
			else
				throw new SQLException("Nepostoji ID "+ID, "notfnd");
		}
		
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			if (rset != null)
				try { rset.close(); rset = null; } catch (Exception e) {}
			if (stmt != null)
				try { stmt.close(); stmt = null; } catch (Exception e) {}
		}
	}
	
	public void getPartnerForSifra(String sifra) throws Exception
	{
		// Matches the `partner` column against `sifra` through a bound parameter, restricted to
		// rows flagged `aktivan` and `vazeci`.
		String sqlQuery = String.format("SELECT * FROM  %s.partneri WHERE aktivan and vazeci and partner=?", sema);
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object [] { sifra });
		try
		{
			if (rset.next())
				rsToData(rset);
			else
				throw new SQLException("Nepostoji patch '"+sifra+"'", "notfnd");
		}
		finally
		{
			// The result set is closed whether the row is found, missing, or `rsToData` throws.
			AL.closeResultSet(rset);
		}
	}
	
	public void setUsername(String uname)
	{
		// Overrides the name that the next `insertData` will send.
		data.username = uname;		
	}
	
	/**
	 * Fixed NorverioTable answers: -1 means no fixed code length, and codes are treated as
	 * alphanumeric.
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
