/*
 * Maps one row of the schema's planske_nabavne_cene_stavka table, which holds a cena for a sifra
 * and an artikal, onto data, and inserts it through norverio.planske_nabavne_cene_stavka_insert.
 * getCenaForCenovnikArtikal looks up the active row for a given sifra and artikal and fills data
 * through rsToData. When nothing is found or the lookup fails, it sets cena to NorverioDFP.NULA
 * instead. rsToData caches column labels for each ResultSet object, and toString lists data in
 * that cached order. The constructor sets username from the current group when that lookup works.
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
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Planske_nabavne_cene_stavkaTable implements NorverioTable
{

    /**
     * Row defaults, with cena starting at 0.0; rsToData overwrites only the fields whose label the
     * result set carries.
     */
    public class Row
    {

	public long id = 0;
	public String sifra = "";
	public String artikal = "";
	public NorverioDFP cena = new NorverioDFP(0.0);
	public boolean vazeci = true;
	public String slike = "";
	public String zvuk = "";
	public String video = "";
	/**
	 * Holds the operating system user name until the constructor's group lookup replaces it.
	 */
	public String username = USER_NAME;
	public Timestamp ts = new Timestamp(0);
	public String host = "";
	public boolean aktivan = true;
    }
    public Row data;
    private Connection conn;
    /**
     * The ResultSet whose labels are cached, checked by identity.
     */
    private ResultSet rs = null;
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    public Planske_nabavne_cene_stavkaTable(Connection conn, String sema)
    {
	data = new Row();
	this.conn = conn;
	this.sema = sema;
	dataClass = Row.class;
	try
	{
	    // Any Throwable from the lookup is dropped, and username keeps USER_NAME.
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
	// Labels are read again only for a different ResultSet object, so stepping through rows of one
	// result set reuses them.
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
	    // Labels are matched exactly and case-sensitively; other columns are skipped, and fields
	    // with no column keep their old values.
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
		else if (cn.equals("artikal"))
		{
		    data.artikal = rs.getString(i);
		}
		else if (cn.equals("cena"))
		{
		    // cena is replaced by a new NorverioDFP built from the column value rather than changed
		    // in place.
		    data.cena = new NorverioDFP(rs.getBigDecimal(i));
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
	    // Parameter 1 is the BIGINT result, and parameters 2 to 13 are bound below, beginning with
	    // the schema name. id is not sent, and position 11 always receives 0 whatever data.ts
	    // holds.
	    insProc = conn.prepareCall("{? = call norverio.planske_nabavne_cene_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1, Types.BIGINT);
	    insProc.setString(2, sema);
	    insProc.setString(3, data.sifra);
	    insProc.setString(4, data.artikal);
	    insProc.setBigDecimal(5, data.cena.BigDecimalValue());
	    insProc.setBoolean(6, data.vazeci);
	    insProc.setString(7, data.slike);
	    insProc.setString(8, data.zvuk);
	    insProc.setString(9, data.video);
	    insProc.setString(10, data.username);
	    insProc.setLong(11, 0);
	    insProc.setString(12, data.host);
	    insProc.setBoolean(13, data.aktivan);
	    insProc.execute();
	    // The new id is only returned; data.id stays as it was.
	    id = insProc.getLong(1);
	}
	catch (SQLException ex)
	{
	    throw ex;
	}
	finally
	{
	    // Closed in finally whether execute succeeds or throws.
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

	StringBuffer sb = new StringBuffer();
	// Lists only the last result set's columns, in order. For example, sifra "X" and cena 0 give
	// "sifra=X cena=0 \n" if NorverioDFP prints 0 that way.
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
	    else if (cn.equals("artikal"))
	    {
		v = data.artikal;
	    }
	    else if (cn.equals("cena"))
	    {
		v = data.cena.toString();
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
	    sb.append(cn + "=" + v + " ");
	}

	sb.append("\n");
	return sb.toString();

    }

    public void getCenaForCenovnikArtikal(String cenovnik, String artikal)
    {
	ResultSet rset = null;
	// Every exception is swallowed, so this method never throws. After a failure, cena is reset
	// as when no row matches, and other fields may still hold values from before the call.
	try
	{
	    // sema is formatted into the SQL text. cenovnik is matched against the sifra column and
	    // artikal against the artikal column as bound parameters, and only aktivan rows are
	    // searched.
	    String sqlQuery = String.format("SELECT * FROM  %s.planske_nabavne_cene_stavka WHERE aktivan AND sifra = ? AND artikal = ?", sema);
	    rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]
	    {
		cenovnik, artikal
	    });
	    // Only the first matching row is used, and every field that row carries replaces the value
	    // held in data.
	    if (rset.next())
	    {
		rsToData(rset);
	    }
	    else
	    {
		// no price found for this article in the price list
		data.cena = NorverioDFP.NULA;
	    }
	}
	catch (Exception ex)
	{
	    data.cena = NorverioDFP.NULA;
	}
	finally
	{
	    // Also runs when the query call itself threw, in which case rset is still null.
	    AL.closeResultSet(rset);
	}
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
