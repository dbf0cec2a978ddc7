/*
 * Maps one row of the schema's planske_nabavne_cene table onto data and inserts a Row through
 * norverio.planske_nabavne_cene_insert, returning the new id. rsToData fills fields by column
 * label and caches the labels for each ResultSet object. toString prints data in that cached
 * order, so it is empty before the first rsToData. The constructor sets username from the current
 * group when it can; callers then fill or read data and call insertData.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Planske_nabavne_ceneTable implements NorverioTable
{
    /**
     * Header row fields, holding defaults until a result set sets them; rsToData changes only the
     * fields whose column label is present.
     */
    public class Row
    {
	public long id = 0;
	public String sifra = "";
	public String valuta = "";
	public boolean vazeci = true;
	public String slike = "";
	public String zvuk = "";
	public String video = "";
	/**
	 * Defaults to the operating system user name and is replaced in the constructor when the group
	 * lookup works.
	 */
	public String username = USER_NAME;
	public Timestamp ts = new Timestamp(0);
	public String host = "";
	public boolean aktivan = true;
	public String opis = "";
    }
    public Row data;
    private Connection conn;
    /**
     * The ResultSet the cached labels came from, compared by identity.
     */
    private ResultSet rs = null;
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    public Planske_nabavne_ceneTable(Connection conn, String sema)
    {
	data = new Row();
	this.conn = conn;
	this.sema = sema;
	dataClass = Row.class;
	try
	{
	    // If the lookup or the cast throws, the Throwable is dropped and username stays at
	    // USER_NAME.
	    NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
	    data.username = agi.getImeKorisnika();
	}
	catch (Throwable t)
	{
	}
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException
    {
	// Labels are read again only when a different ResultSet object arrives, so repeated calls
	// while stepping through one result set reuse them.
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
		colName = null;
		colType = null;
	    }
	}
	try
	{
	    // Labels are matched case-sensitively and unknown labels are skipped. On SQL NULL the
	    // string fields and ts become null, and id becomes 0.
	    int cols = colName.length;
	    for (int i = 1; i <= cols; i++)
	    {
		String cn = colName[i - 1];
		if (cn.equals("id"))
		{
		    data.id = rs.getLong(i);
		}
		else if (cn.equals("sifra"))
		{
		    data.sifra = rs.getString(i);
		}
		else if (cn.equals("valuta"))
		{
		    data.valuta = rs.getString(i);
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
		    data.video = rs.getString(i);
		}
		else if (cn.equals("username"))
		{
		    data.username = rs.getString(i);
		}
		else if (cn.equals("ts"))
		{
		    data.ts = rs.getTimestamp(i);
		}
		else if (cn.equals("host"))
		{
		    data.host = rs.getString(i);
		}
		else if (cn.equals("aktivan"))
		{
		    data.aktivan = rs.getBoolean(i);
		}
		else if (cn.equals("opis"))
		{
		    data.opis = rs.getString(i);
		}
	    }
	}
	catch (SQLException ex)
	{
	    throw ex;
	}
    }

    @Override
    public long insertData() throws SQLException
    {
	CallableStatement insProc = null;
	long id = 0;
	try
	{
	    // The BIGINT return is parameter 1, and parameters 2 to 13 follow in procedure order,
	    // starting with the schema name. id and ts are not sent, and position 10 always receives
	    // 0.
	    insProc = conn.prepareCall("{? = call norverio.planske_nabavne_cene_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1, Types.BIGINT);
	    insProc.setString(2, sema);
	    insProc.setString(3, data.sifra);
	    insProc.setString(4, data.valuta);
	    insProc.setBoolean(5, data.vazeci);
	    insProc.setString(6, data.slike);
	    insProc.setString(7, data.zvuk);
	    insProc.setString(8, data.video);
	    insProc.setString(9, data.username);
	    insProc.setLong(10, 0);
	    insProc.setString(11, data.host);
	    insProc.setBoolean(12, data.aktivan);
	    insProc.setString(13, data.opis);
	    insProc.execute();
	    // The new id comes back only as the return value; data.id is left unchanged.
	    id = insProc.getLong(1);
	}
	catch (SQLException ex)
	{
	    throw ex;
	}
	finally
	{
	    // The statement is closed whatever the outcome, and an SQLException is rethrown as is.
	    if (insProc != null)
	    {
		insProc.close();
	    }
	    insProc = null;
	}
	return id;
    }

    @Override
    public String toString()
    {
	if (colName == null)
	{
	    return "";
	}
	// After a result set with columns sifra and valuta holding "A" and "EUR", the output is
	// "sifra=A valuta=EUR " followed by a newline.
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
	    else if (cn.equals("valuta"))
	    {
		v = data.valuta;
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
	    else if (cn.equals("opis"))
	    {
		v = data.opis;
	    }
	    sb.append(cn + "=" + v + " ");
	}
	sb.append("\n");
	return sb.toString();
    }

    @Override
    public void setUsername(String username)
    {
	data.username = username;
    }

    /**
     * These four methods return constants that do not depend on data: -1 here, and only
     * isAlphaNumeric reports true.
     */
    @Override
    public int getSifraLength()
    {
	return -1;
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
	return true;
    }

}
