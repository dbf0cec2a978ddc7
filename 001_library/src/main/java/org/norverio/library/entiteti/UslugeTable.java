/*
 * Maps one row of the usluge table, in a schema chosen by the caller, into the public Row buffer
 * data, and writes that buffer back through a stored function. Three lookups, by id, by sifra and
 * by sifra_parent, move their result to its first row and pass it to rsToData. rsToData copies
 * columns by label and caches those labels for toString. insertData sends data's fields and
 * returns the generated id without storing it in data.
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

public class UslugeTable implements NorverioTable
{
	public Row data;
	private Connection conn;
	private ResultSet rs=null;
	private String sema;
	public String []colName=null;
	public int   []colType=null;
	public static final String USER_NAME=System.getProperty("user.name");

	Class rowClass;

	/**
	 * The initializer gives each new Row non-null strings, zero numbers, true flags and a zero
	 * timestamp, so a row can be inserted without being read first.
	 */
	public class Row {
		public long id;
		public String sifra;
		public String naziv;
		public String skrnaziv;
		public String sifra_parent;
		public String tarifa;
		public short garantrok;
		public boolean vazeci;
		public String slike;
		public String zvuk;
		public String video;
		public String username;
		public Timestamp ts;
		public String host;
		public boolean aktivan;

		{
			id=0;
			sifra="";
			naziv="";
			skrnaziv="";
			sifra_parent="";
			tarifa="";
			garantrok=0;
			vazeci=true;
			slike="";
			zvuk="";
			video="";
			username=USER_NAME;
			ts=new Timestamp(0);
			host="";
			aktivan=true;

		}

	}

public UslugeTable(Connection conn,String sema)
	{
	data=new Row();
	this.conn=conn;
	this.sema=sema;
	rowClass=Row.class;
	// If the current group's user name cannot be fetched, the error is swallowed and the system
	// user name stays.
	try
	{
		NorverioGroupInfo agi=( NorverioGroupInfo)AL.getMainField("tekucagrupa");
		data.username=agi.getImeKorisnika();
	}
	catch(Throwable t)
	{
	}
	}

/**
 * Same label-driven copy as the other tables: rs must already sit on a row, unmatched labels are
 * skipped, and fields of absent columns keep their previous values. A NULL garantrok becomes 0 and
 * a NULL flag becomes false.
 */
public  void     rsToData(ResultSet rs) throws SQLException
	{
	int              cols;
	// column metadata is cached until a different result set is passed in
	if(colName==null||this.rs!=rs)
			{
			try
					{
					ResultSetMetaData rsmd = rs.getMetaData();
					cols=rsmd.getColumnCount();
					colName=new String[cols];
					colType=new int   [cols];
					for(int i=1;i<=cols;i++)
							{
							colName[i-1]=rsmd.getColumnLabel(i);
							colType[i-1]=rsmd.getColumnType(i);
							}
					this.rs=rs;
					}
			catch(SQLException ex)
					{
					colName=null;
					colType=null;
					}
			}
	try
			{
			cols=colName.length;
			for(int i=1;i<=cols;i++)
					{
						String cn=colName[i-1];
						if(cn.equals("id"))	 data.id=rs.getLong(i);
						else if(cn.equals("sifra"))	 data.sifra=rs.getString(i);
						else if(cn.equals("naziv"))	 data.naziv=rs.getString(i);
						else if(cn.equals("skrnaziv"))	 data.skrnaziv=rs.getString(i);
						else if(cn.equals("sifra_parent"))	 data.sifra_parent=rs.getString(i);
						else if(cn.equals("tarifa"))	 data.tarifa=rs.getString(i);
						else if(cn.equals("garantrok"))	 data.garantrok=rs.getShort(i);
						else if(cn.equals("vazeci"))	 data.vazeci=rs.getBoolean(i);
						else if(cn.equals("slike"))	 data.slike=rs.getString(i);
						else if(cn.equals("zvuk"))	 data.zvuk=rs.getString(i);
						else if(cn.equals("video"))	 data.video=rs.getString(i);
						else if(cn.equals("username"))	 data.username=rs.getString(i);
						else if(cn.equals("ts"))	 data.ts=rs.getTimestamp(i);
						else if(cn.equals("host"))	 data.host=rs.getString(i);
						else if(cn.equals("aktivan"))	 data.aktivan=rs.getBoolean(i);

					}
			}
	catch(SQLException ex)
			{
				throw ex;
			}
	}
/**
 * Fourteen inputs plus the BIGINT return value; their order must match the norverio.usluge_insert
 * signature.
 */
public long insertData() throws SQLException
	{
	CallableStatement insProc=null;
	long id = 0;
	try
			{
			// Positions 2 through 16 carry the schema name, then Row's fields in declaration order
			// without id. Position 14, where ts would go, is sent the constant 0.
			insProc = conn.prepareCall(  "{? = call norverio.usluge_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter( 1, java.sql.Types.BIGINT);
			// seq param 1
			// param 1
			insProc.setString(2, sema);
			// param 2
			insProc.setString(3, data.sifra);
			// param 3
			insProc.setString(4, data.naziv);
			// param 4
			insProc.setString(5, data.skrnaziv);
			// param 5
			insProc.setString(6, data.sifra_parent);
			// param 6
			insProc.setString(7, data.tarifa);
			// param 7
			insProc.setShort(8, data.garantrok);
			// param 8
			insProc.setBoolean(9, data.vazeci);
			// param 9
			insProc.setString(10, data.slike);
			// param 10
			insProc.setString(11, data.zvuk);
			// param 11
			insProc.setString(12, data.video);
			// param 12
			insProc.setString(13, data.username);
			// param 13
			insProc.setLong(14, 0);
			// param 14
			insProc.setString(15, data.host);
			// param 15
			insProc.setBoolean(16, data.aktivan);

			insProc.execute();
			// Only the returned value holds the new id; data.id stays as it was.
			id = insProc.getLong(1);
			}
	catch(SQLException ex)
			{
			throw ex;
			}
	finally
		{
		if(insProc!=null) insProc.close();
		insProc=null;
		}
	return id;
	}
/**
 * Uses the labels cached by the last rsToData, so it returns an empty string before any read. ts
 * goes through String.valueOf, so a NULL timestamp prints as null.
 */
public String  toString()
		{
		if(colName==null) return "";
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<colName.length;i++)
				{
					String cn=colName[i];
					String v="";
						if(cn.equals("id"))	 v=String.valueOf(data.id);
						else if(cn.equals("sifra"))	 v=data.sifra;
						else if(cn.equals("naziv"))	 v=data.naziv;
						else if(cn.equals("skrnaziv"))	 v=data.skrnaziv;
						else if(cn.equals("sifra_parent"))	 v=data.sifra_parent;
						else if(cn.equals("tarifa"))	 v=data.tarifa;
						else if(cn.equals("garantrok"))	 v=String.valueOf(data.garantrok);
						else if(cn.equals("vazeci"))	 v=String.valueOf(data.vazeci);
						else if(cn.equals("slike"))	 v=data.slike;
						else if(cn.equals("zvuk"))	 v=data.zvuk;
						else if(cn.equals("video"))	 v=data.video;
						else if(cn.equals("username"))	 v=data.username;
						else if(cn.equals("ts"))	 v=String.valueOf(data.ts);
						else if(cn.equals("host"))	 v=data.host;
						else if(cn.equals("aktivan"))	 v=String.valueOf(data.aktivan);
					sb.append(cn+"="+v+" ");
				}
		sb.append("\n");
		return sb.toString();
		}
/**
 * The id is formatted into the SQL text as a number rather than bound. A missing row throws a
 * plain Exception whose message ends in notfnd, not an SQLException.
 */
public void     getUslugaForID(long id) throws Exception
{
		String  sqlQuery=String.format("SELECT * FROM  %s.usluge WHERE id=%d", sema,id);
	Statement stmt=null;
	ResultSet rset=null;
	try
		{
			stmt=conn.createStatement();
			rset=stmt.executeQuery(sqlQuery);
			if(rset.next())
				{
				rsToData(rset);
				}
			else throw new Exception("Ne postoji ID "+id+" notfnd");

			}
	catch(SQLException e)
			{

				throw e;
			}
	finally
			{
			// The result set is closed before its statement. Close failures are swallowed so they
			// cannot replace the exception already in flight.
			if(rset!=null) try{rset.close();rset=null;}catch(Exception ex){}
			if(stmt!=null) try{stmt.close();stmt=null;}catch(Exception ex){}
			}
}
/**
 * Loads the first active, valid service with exactly this sifra. sifra is bound as a parameter
 * through AL.executePreparedQuery, while the schema name is spliced into the text.
 */
public void     getUslugaForSifra(String sifra) throws Exception
{
		String  sqlQuery=String.format("SELECT * FROM  %s.usluge WHERE aktivan and vazeci and sifra=?", sema);
	ResultSet rset=AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
	try
			{
			if(!rset.next())
					{
					throw new 	Exception(
					"Ne postoji usluga '" + sifra + "' notfnd"
					);
					}

			rsToData(rset);
			}
	finally
		{
		AL.closeResultSet(rset);
		}
}
/**
 * Works like the sifra lookup but matches sifra_parent. When several children share a parent, only
 * the first row returned is loaded, and with no ORDER BY which row that is depends on the
 * database.
 */
public void     getUslugaForSifraParent(String sifra) throws Exception
{
		String  sqlQuery=String.format("SELECT * FROM  %s.usluge WHERE aktivan and vazeci and sifra_parent=?", sema);
	ResultSet rset=AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
	try
			{
			if(!rset.next())
					{
					throw new 	Exception(
					"Ne postoji usluga sifra_parent='" + sifra + "' notfnd"
					);
					}

			rsToData(rset);
			}
	finally
		{
		AL.closeResultSet(rset);
		}
}
public void setUsername(String username) {data.username=username;}
/**
 * Fixed interface answers, independent of data.
 */
public int      getSifraLength() { return 7;}
public boolean isNumeric() { return false;}
public boolean isAlpha() { return false;}
public boolean isAlphaNumeric() { return true;}

}
