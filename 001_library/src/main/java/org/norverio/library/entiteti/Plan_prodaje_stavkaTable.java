/*
 * Maps one row of the schema's plan_prodaje_stavka table onto the public Row object data, and
 * writes a Row back through a stored procedure. rsToData reads columns by label from a ResultSet
 * and caches the label list until a different ResultSet is passed in. toString prints the fields
 * in that cached column order, so it returns an empty string until rsToData has run once.
 * getStavkaForSifra runs a query and fills data through rsToData. insertData sends data to
 * norverio.plan_prodaje_stavka_insert together with the schema name and returns the id the
 * procedure gives back. The object holds one row at a time, and callers set fields on data between
 * these calls.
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

public class Plan_prodaje_stavkaTable implements NorverioTable
{

    /**
     * Holds one row, and each field starts at a default so an insert can be built without reading
     * first; rsToData overwrites only the fields whose column appears in the result set.
     */
    public class Row
    {

	public long id = 0;
	public String brojdok = "";
	public int rb = 0;
	public String artikal = "";
	public long id_artikal = 0;
	public NorverioDFP planirane_zalihe = new NorverioDFP(0.0);
	public NorverioDFP pretpostavljene_zalihe = new NorverioDFP(0.0);
	public NorverioDFP domace_trziste = new NorverioDFP(0.0);
	public NorverioDFP izvoz = new NorverioDFP(0.0);
	public NorverioDFP predlog_plana_proizvodnje = new NorverioDFP(0.0);
	public boolean vazeci = true;
	public String slike = "";
	public String zvuk = "";
	public String video = "";
	/**
	 * Starts as the operating system user name; the constructor replaces it with the current
	 * group's user name when that lookup works.
	 */
	public String username = USER_NAME;
	/**
	 * Zero milliseconds means the epoch start; insertData never sends this field and passes 0 in
	 * its slot instead.
	 */
	public Timestamp ts = new Timestamp(0);
	public String host = "";
	public boolean aktivan = true;
	public String oj = "";
	public String verzija = "";

    }
    public Row data;
    private Connection conn;
    /**
     * The ResultSet whose metadata filled colName and colType; it is compared by object identity,
     * not by contents.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * colName and colType are parallel arrays: entry i-1 holds the label and the java.sql.Types
     * code of JDBC column i.
     */
    public String[] colName = null;
    public int[] colType = null;
    public final static String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    public Plan_prodaje_stavkaTable(Connection conn, String sema)
    {
	data = new Row();
	this.conn = conn;
	this.sema = sema;
	dataClass = Row.class;
	// Any Throwable from the lookup or the cast is dropped, which leaves username at USER_NAME.
	try
	{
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
	// Metadata is read again only for a new ResultSet object, so calling this once per row of the
	// same ResultSet scans the column labels only once.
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
	    // Labels are matched with case-sensitive equals, and columns with other labels are
	    // skipped. Fields with no column keep their previous value: a query that selects only id
	    // and rb changes those two fields and nothing else.
	    int cols = colName.length;
	    for (int i = 1; i <= cols; i++)
	    {
		String cn = colName[i - 1];
		if (cn.equals("id"))
		{
		    // getLong and getInt give 0 for SQL NULL, while getString and getTimestamp give null,
		    // so the string fields and ts can become null here.
		    data.id = rs.getLong(i);
		}
		else if (cn.equals("brojdok"))
		{
		    data.brojdok = rs.getString(i);
		}
		else if (cn.equals("rb"))
		{
		    data.rb = rs.getInt(i);
		}
		else if (cn.equals("artikal"))
		{
		    data.artikal = rs.getString(i);
		}
		else if (cn.equals("id_artikal"))
		{
		    data.id_artikal = rs.getLong(i);
		}
		else if (cn.equals("planirane_zalihe"))
		{
		    data.planirane_zalihe = new NorverioDFP(rs.getBigDecimal(i));
		}
		else if (cn.equals("pretpostavljene_zalihe"))
		{
		    data.pretpostavljene_zalihe = new NorverioDFP(rs.getBigDecimal(i));
		}
		else if (cn.equals("domace_trziste"))
		{
		    data.domace_trziste = new NorverioDFP(rs.getBigDecimal(i));
		}
		else if (cn.equals("izvoz"))
		{
		    data.izvoz = new NorverioDFP(rs.getBigDecimal(i));
		}
		else if (cn.equals("predlog_plana_proizvodnje"))
		{
		    data.predlog_plana_proizvodnje = new NorverioDFP(rs.getBigDecimal(i));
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
		else if (cn.equals("oj"))
		{
		    data.oj = rs.getString(i);
		}
		else if (cn.equals("verzija"))
		{
		    data.verzija = rs.getString(i);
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
	    // Parameter 1 is the BIGINT return value, and parameters 2 to 21 are bound below in the
	    // order the procedure expects. id is not sent, because the procedure returns it.
	    insProc = conn.prepareCall("{? = call norverio.plan_prodaje_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1, Types.BIGINT);
	    // The schema name goes in as the first argument, while the procedure itself is called in
	    // the norverio schema.
	    insProc.setString(2, sema);
	    insProc.setString(3, data.brojdok);
	    insProc.setInt(4, data.rb);
	    insProc.setString(5, data.artikal);
	    insProc.setLong(6, data.id_artikal);
	    insProc.setBigDecimal(7, data.planirane_zalihe.BigDecimalValue());
	    insProc.setBigDecimal(8, data.pretpostavljene_zalihe.BigDecimalValue());
	    insProc.setBigDecimal(9, data.domace_trziste.BigDecimalValue());
	    insProc.setBigDecimal(10, data.izvoz.BigDecimalValue());
	    insProc.setBigDecimal(11, data.predlog_plana_proizvodnje.BigDecimalValue());
	    insProc.setBoolean(12, data.vazeci);
	    insProc.setString(13, data.slike);
	    insProc.setString(14, data.zvuk);
	    insProc.setString(15, data.video);
	    insProc.setString(16, data.username);
	    // Position 17 always receives 0, whatever data.ts holds.
	    insProc.setLong(17, 0);
	    insProc.setString(18, data.host);
	    insProc.setBoolean(19, data.aktivan);
	    insProc.setString(20, data.oj);
	    insProc.setString(21, data.verzija);
	    insProc.execute();
	    // Read only after execute; the new id is returned but not written into data.id.
	    id = insProc.getLong(1);
	}
	catch (SQLException ex)
	{
	    throw ex;
	}
	finally
	{
	    // The statement is closed whether execute succeeds or throws, and any SQLException is
	    // rethrown unchanged.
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

	// Each column becomes "label=value " in result-set order, and one newline ends the line; a
	// label this class does not know prints as "label= ".
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < colName.length; i++)
	{
	    String cn = colName[i];

	    String v = "";

	    if (cn.equals("id"))
	    {
		v = String.valueOf(data.id);
	    }
	    else if (cn.equals("brojdok"))
	    {
		v = data.brojdok;
	    }
	    else if (cn.equals("rb"))
	    {
		v = String.valueOf(data.rb);
	    }
	    else if (cn.equals("artikal"))
	    {
		v = data.artikal;
	    }
	    else if (cn.equals("id_artikal"))
	    {
		v = String.valueOf(data.id_artikal);
	    }
	    else if (cn.equals("planirane_zalihe"))
	    {
		v = data.planirane_zalihe.toString();
	    }
	    else if (cn.equals("pretpostavljene_zalihe"))
	    {
		v = data.pretpostavljene_zalihe.toString();
	    }
	    else if (cn.equals("domace_trziste"))
	    {
		v = data.domace_trziste.toString();
	    }
	    else if (cn.equals("izvoz"))
	    {
		v = data.izvoz.toString();
	    }
	    else if (cn.equals("predlog_plana_proizvodnje"))
	    {
		v = data.predlog_plana_proizvodnje.toString();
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
	    else if (cn.equals("oj"))
	    {
		v = data.oj;
	    }
	    else if (cn.equals("verzija"))
	    {
		v = data.verzija;
	    }
	    sb.append(cn + "=" + v + " ");
	}
	sb.append("\n");
	return sb.toString();

    }

    public void getStavkaForSifra(String brojdok, String verzija, int rb) throws Exception
    {
	// sema is formatted into the SQL text, while brojdok, verzija and rb are bound parameters;
	// only rows with aktivan true match.
	String sqlQuery = String.format("SELECT * FROM  %s.plan_prodaje_stavka WHERE aktivan and brojdok=? and verzija=? and rb=?", sema);
	ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]
	{
	    brojdok, verzija, rb
	});
	try
	{
	    // Only the first matching row is read, and any further rows are ignored.
	    if (rset.next())
	    {
		rsToData(rset);
	    }
	    else
	    {
		// A missing row is reported as an SQLException with SQLState "notfnd", so callers can tell
		// it apart from other SQL errors by that state.
		throw new SQLException("Ne postoji stavak plan prodaje: '" + brojdok + "-" + verzija + "' sa rb '" + rb + "'", "notfnd");
	    }
	}
	finally
	{
	    // Closes the result set on both the found path and the not-found path.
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
