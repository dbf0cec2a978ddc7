/*
 * Loads rows of the fkp_finansijsko_knjizno_pismo table into one mutable FkpData record and writes
 * that record back through the stored function norverio.fkp_finansijsko_knjizno_pismo_insert.
 * rsToData fills the record by column label and caches the labels per result set, and toString
 * reuses those cached labels to render the same columns. getFKPForBrojDok runs a query in the
 * schema given to the constructor and feeds the first row to rsToData. insertData binds the
 * record's fields by position and returns the BIGINT the function yields. getVrednostKolone reads
 * one absolute amount from whatever record was last loaded, so it is meaningful only after a load
 * or after the fields are set by hand.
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
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.NorverioTable;

public class Fkp_finansijsko_knjizno_pismoTable implements NorverioTable
{
    /**
     * Holds one row of the table. Every field starts with a non-null default, so a record built in
     * code can be passed to insertData without setting each field. A field whose column is absent
     * from a read result set keeps its previous value.
     */
    public class FkpData
    {
	public long id = 0;
	public String brojdok = "";
	/**
	 * The default is 1900-01-01 rather than null, so insertData always binds a real date and
	 * toString can call toString on it.
	 */
	public Date datdok = Date.valueOf("1900-01-01");
	public String oblast = "";
	public String kategorija = "";
	public String brojnal = "";
	public boolean duguje = true;
	public String grupamsg = "";
	public String veza = "";
	public String intdok = "";
	public String potpisnik = "";
	public String publickey = "";
	public int datalen = 0;
	public byte[] signature = new byte[0];
	public String kupac = "";
	public long id_kupac = 0;
	public String napomena = "";
	public long id_napomena = 0;
	public NorverioDFP vrednost = new NorverioDFP(0.0);
	public NorverioDFP vrednost0 = new NorverioDFP(0.0);
	public NorverioDFP vrednost1 = new NorverioDFP(0.0);
	public NorverioDFP vrednost2 = new NorverioDFP(0.0);
	public NorverioDFP vrednost3 = new NorverioDFP(0.0);
	public NorverioDFP rabat0 = new NorverioDFP(0.0);
	public NorverioDFP rabat1 = new NorverioDFP(0.0);
	public NorverioDFP rabat2 = new NorverioDFP(0.0);
	public NorverioDFP rabat3 = new NorverioDFP(0.0);
	public NorverioDFP rabat = new NorverioDFP(0.0);
	public NorverioDFP iznosbp0 = new NorverioDFP(0.0);
	public NorverioDFP iznosbp1 = new NorverioDFP(0.0);
	public NorverioDFP iznosbp2 = new NorverioDFP(0.0);
	public NorverioDFP iznosbp3 = new NorverioDFP(0.0);
	public NorverioDFP iznosbp = new NorverioDFP(0.0);
	public NorverioDFP porez1 = new NorverioDFP(0.0);
	public NorverioDFP porez2 = new NorverioDFP(0.0);
	public NorverioDFP porez3 = new NorverioDFP(0.0);
	public NorverioDFP porez = new NorverioDFP(0.0);
	public NorverioDFP iznos0 = new NorverioDFP(0.0);
	public NorverioDFP iznos1 = new NorverioDFP(0.0);
	public NorverioDFP iznos2 = new NorverioDFP(0.0);
	public NorverioDFP iznos3 = new NorverioDFP(0.0);
	public NorverioDFP iznos = new NorverioDFP(0.0);
	public String potpisnik_kp = "";
	public String sema_knjizenja = "";
	/**
	 * Both vazeci and aktivan default to true, which matches the filter getFKPForBrojDok applies
	 * when it looks up a row.
	 */
	public boolean vazeci = true;
	public String slike = "";
	public String zvuk = "";
	public String video = "";
	/**
	 * This takes the JVM user name captured when the class is loaded; the constructor then tries
	 * to replace it with the current group's user name.
	 */
	public String username = USER_NAME;
	/**
	 * The default is the epoch instant. insertData does not send this field; it binds a literal 0
	 * at that position instead.
	 */
	public Timestamp ts = new Timestamp(0);
	public String host = "";
	public boolean aktivan = true;
	public String propratni_tekst = "";
	public String broj_racuna = "";
        public String tipoz = "";
    }

    /**
     * Pairs each constant with a display string. getEnum and getEnumForInterface translate between
     * the display string and the constant name.
     */
    public enum FkpOdobrenjeZaduzenjeEnum
    {

	ODOBRENJE("FKP odobrenje"),
	ZADUZENJE("FKP zaduženje");
	final String val;

	FkpOdobrenjeZaduzenjeEnum(String val)
	{
	    this.val = val;
	}

	public String getValue()
	{
	    return val;
	}

	/**
	 * Matching is exact and case-sensitive on the display text, including the "ž". Null or any
	 * other text gives null rather than an exception.
	 */
	public static FkpOdobrenjeZaduzenjeEnum getEnum(String ime)
	{
	    if (ime == null) return null;
	    if (ime.equals("FKP odobrenje")) return ODOBRENJE;
	    if (ime.equals("FKP zaduženje")) return ZADUZENJE;
	    return null;
	}
        
        /**
         * Converts a constant name to its display text, for example "ZADUZENJE" gives "FKP
         * zaduženje". Unlike valueOf, an unknown or null name returns null instead of throwing.
         */
        public static String getEnumForInterface(String ime)
        {
	    if (ime == null) return null;
	    if (ime.equals("ODOBRENJE")) return ODOBRENJE.getValue();
	    if (ime.equals("ZADUZENJE")) return ZADUZENJE.getValue();
	    return null;
        }
    }
    
    /**
     * A single record that is reused. Each rsToData call overwrites it in place, so callers
     * holding the reference see it change.
     */
    public FkpData data;
    private Connection conn;
    /**
     * The result set whose metadata was last cached. It is compared by identity, not by content.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels in result set order, so label i-1 belongs to JDBC column i. colType is filled
     * alongside from the same metadata.
     */
    public String[] colName = null;
    public int[] colType = null;

    /**
     * Read once at class initialisation. System.getProperty gives null if the property is not set.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    public static final String DOBAVLJAC = "Dobavljač";

    Class dataClass;

    /**
     * The connection and schema are fixed for the object's lifetime. Every query and insert uses
     * them.
     */
    public Fkp_finansijsko_knjizno_pismoTable(Connection conn,
	    String sema)
    {
	data = new FkpData();
	this.conn = conn;
	this.sema = sema;
	dataClass = FkpData.class;
	// Any Throwable is swallowed here, so username stays USER_NAME. This covers a missing
	// "tekucagrupa" value, a value of the wrong type, and a null result that fails on
	// getImeKorisnika.
	try
	{
	    NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
	    data.username = agi.getImeKorisnika();
	}
	catch (Throwable t)
	{
	}
    }

    /**
     * Copies the current row only; the caller positions the cursor first, as getFKPForBrojDok does
     * with next. Columns are matched on their label, so an alias in the query decides which field
     * a column fills, and labels no branch knows are ignored.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException
    {
	String cn;
	int cols;
	int i;
	// column metadata is cached and re-read only for a different result set
	if (colName == null || this.rs != rs)
	{
	    try
	    {
		ResultSetMetaData rsmd = rs.getMetaData();
		cols = rsmd.getColumnCount();
		colName = new String[cols];
		colType = new int[cols];
		for (i = 1; i <= cols; i++)
		{
		    colName[i - 1] = rsmd.getColumnLabel(i);
		    colType[i - 1] = rsmd.getColumnType(i);
		}
		// The reference is stored only after every label was read, so a failed metadata read is
		// retried on the next call.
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
	    // Under JDBC rules, a SQL NULL gives 0 from getLong and getInt and false from getBoolean.
	    // getString, getDate, getTimestamp and getBytes return null for NULL, which replaces the
	    // non-null defaults.
	    cols = colName.length;
	    for (i = 1; i <= cols; i++)
	    {
		cn = colName[i - 1];
		if (cn.equals("id"))
		    data.id = rs.getLong(i);
		else if (cn.equals("brojdok"))
		    data.brojdok = rs.getString(i);
		else if (cn.equals("datdok"))
		    data.datdok = rs.getDate(i);
		else if (cn.equals("oblast"))
		    data.oblast = rs.getString(i);
		else if (cn.equals("kategorija"))
		    data.kategorija = rs.getString(i);
		else if (cn.equals("brojnal"))
		    data.brojnal = rs.getString(i);
		else if (cn.equals("duguje"))
		    data.duguje = rs.getBoolean(i);
		else if (cn.equals("grupamsg"))
		    data.grupamsg = rs.getString(i);
		else if (cn.equals("veza"))
		    data.veza = rs.getString(i);
		else if (cn.equals("intdok"))
		    data.intdok = rs.getString(i);
		else if (cn.equals("potpisnik"))
		    data.potpisnik = rs.getString(i);
		else if (cn.equals("publickey"))
		    data.publickey = rs.getString(i);
		else if (cn.equals("datalen"))
		    data.datalen = rs.getInt(i);
		else if (cn.equals("signature"))
		    data.signature = rs.getBytes(i);
		else if (cn.equals("kupac"))
		    data.kupac = rs.getString(i);
		else if (cn.equals("id_kupac"))
		    data.id_kupac = rs.getLong(i);
		else if (cn.equals("napomena"))
		    data.napomena = rs.getString(i);
		else if (cn.equals("id_napomena"))
		    data.id_napomena = rs.getLong(i);
		else if (cn.equals("vrednost"))
		    data.vrednost = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("vrednost0"))
		    data.vrednost0 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("vrednost1"))
		    data.vrednost1 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("vrednost2"))
		    data.vrednost2 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("vrednost3"))
		    data.vrednost3 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("rabat0"))
		    data.rabat0 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("rabat1"))
		    data.rabat1 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("rabat2"))
		    data.rabat2 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("rabat3"))
		    data.rabat3 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("rabat"))
		    data.rabat = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("iznosbp0"))
		    data.iznosbp0 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("iznosbp1"))
		    data.iznosbp1 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("iznosbp2"))
		    data.iznosbp2 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("iznosbp3"))
		    data.iznosbp3 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("iznosbp"))
		    data.iznosbp = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("porez1"))
		    data.porez1 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("porez2"))
		    data.porez2 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("porez3"))
		    data.porez3 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("porez"))
		    data.porez = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("iznos0"))
		    data.iznos0 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("iznos1"))
		    data.iznos1 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("iznos2"))
		    data.iznos2 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("iznos3"))
		    data.iznos3 = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("iznos"))
		    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
		else if (cn.equals("potpisnik_kp"))
		    data.potpisnik_kp = rs.getString(i);
		else if (cn.equals("sema_knjizenja"))
		    data.sema_knjizenja = rs.getString(i);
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
		else if (cn.equals("propratni_tekst"))
		    data.propratni_tekst = rs.getString(i);
		else if (cn.equals("broj_racuna"))
		    data.broj_racuna = rs.getString(i);
		else if (cn.equals("tipoz"))
		    data.tipoz = rs.getString(i);
	    }
	}
	catch (SQLException ex)
	{
	    // The SQLException is passed on unchanged. A failure can leave the record with only the
	    // columns before the failing one updated.
	    throw ex;
	}
    }

    /**
     * Sends the record as a new row and returns the id produced by the database. data.id is
     * neither sent nor updated, so the caller must keep the returned value if it needs it.
     */
    @Override
    public long insertData() throws SQLException
    {
	CallableStatement insProc = null;
	long id = 0;
	try
	{
	    // The placeholders are positional. Every setter below must stay in the function's argument
	    // order, and adding a field means adding a placeholder and shifting all later indexes.
	    insProc = conn.prepareCall("{? = call norverio.fkp_finansijsko_knjizno_pismo_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1, Types.BIGINT);
	    // The first argument is the schema held by this object, not a field of the record. It is
	    // followed by the fields in declaration order, starting with brojdok.
	    insProc.setString(2, this.sema);
	    insProc.setString(3, data.brojdok);
	    insProc.setDate(4, data.datdok);
	    insProc.setString(5, data.oblast);
	    insProc.setString(6, data.kategorija);
	    insProc.setString(7, data.brojnal);
	    insProc.setBoolean(8, data.duguje);
	    insProc.setString(9, data.grupamsg);
	    insProc.setString(10, data.veza);
	    insProc.setString(11, data.intdok);
	    insProc.setString(12, data.potpisnik);
	    insProc.setString(13, data.publickey);
	    insProc.setInt(14, data.datalen);
	    insProc.setBytes(15, data.signature);
	    insProc.setString(16, data.kupac);
	    insProc.setLong(17, data.id_kupac);
	    insProc.setString(18, data.napomena);
	    insProc.setLong(19, data.id_napomena);
	    insProc.setBigDecimal(20, data.vrednost.BigDecimalValue());
	    insProc.setBigDecimal(21, data.vrednost0.BigDecimalValue());
	    insProc.setBigDecimal(22, data.vrednost1.BigDecimalValue());
	    insProc.setBigDecimal(23, data.vrednost2.BigDecimalValue());
	    insProc.setBigDecimal(24, data.vrednost3.BigDecimalValue());
	    insProc.setBigDecimal(25, data.rabat0.BigDecimalValue());
	    insProc.setBigDecimal(26, data.rabat1.BigDecimalValue());
	    insProc.setBigDecimal(27, data.rabat2.BigDecimalValue());
	    insProc.setBigDecimal(28, data.rabat3.BigDecimalValue());
	    insProc.setBigDecimal(29, data.rabat.BigDecimalValue());
	    insProc.setBigDecimal(30, data.iznosbp0.BigDecimalValue());
	    insProc.setBigDecimal(31, data.iznosbp1.BigDecimalValue());
	    insProc.setBigDecimal(32, data.iznosbp2.BigDecimalValue());
	    insProc.setBigDecimal(33, data.iznosbp3.BigDecimalValue());
	    insProc.setBigDecimal(34, data.iznosbp.BigDecimalValue());
	    insProc.setBigDecimal(35, data.porez1.BigDecimalValue());
	    insProc.setBigDecimal(36, data.porez2.BigDecimalValue());
	    insProc.setBigDecimal(37, data.porez3.BigDecimalValue());
	    insProc.setBigDecimal(38, data.porez.BigDecimalValue());
	    insProc.setBigDecimal(39, data.iznos0.BigDecimalValue());
	    insProc.setBigDecimal(40, data.iznos1.BigDecimalValue());
	    insProc.setBigDecimal(41, data.iznos2.BigDecimalValue());
	    insProc.setBigDecimal(42, data.iznos3.BigDecimalValue());
	    insProc.setBigDecimal(43, data.iznos.BigDecimalValue());
	    insProc.setString(44, data.potpisnik_kp);
	    insProc.setString(45, data.sema_knjizenja);
	    insProc.setBoolean(46, data.vazeci);
	    insProc.setString(47, data.slike);
	    insProc.setString(48, data.zvuk);
	    insProc.setString(49, data.video);
	    insProc.setString(50, data.username);
	    // This position falls where ts sits in declaration order, but it binds the constant 0
	    // rather than data.ts.
	    insProc.setLong(51, 0);
	    insProc.setString(52, data.host);
	    insProc.setBoolean(53, data.aktivan);
	    insProc.setString(54, data.propratni_tekst);
	    insProc.setString(55, data.broj_racuna);
	    insProc.setString(56, data.tipoz);
	    insProc.execute();
	    // The value comes from the function's BIGINT result registered as parameter 1.
	    id = insProc.getLong(1);
	}
	catch (SQLException ex)
	{
	    throw ex;
	}
	finally
	{
	    // The statement is closed on success and on failure alike.
	    if (insProc != null) insProc.close();
	    insProc = null;
	}
	return id;
    }

    /**
     * Renders only the columns of the last result set read, in their order. Before any read,
     * colName is null and the method returns an empty string.
     */
    @Override
    public String toString()
    {
	if (colName == null) return "";
	StringBuffer sb = new StringBuffer();
	String cn;
	String v;
	for (int i = 0; i < colName.length; i++)
	{
	    cn = colName[i];
	    v = "";
	    // A label with no branch below is printed with an empty value.
	    if (cn.equals("id"))
	    	v = String.valueOf(data.id);
	    else if (cn.equals("brojdok"))
	    	v = data.brojdok;
	    else if (cn.equals("datdok"))
	    	v = data.datdok.toString();
	    else if (cn.equals("oblast"))
	    	v = data.oblast;
	    else if (cn.equals("kategorija"))
	    	v = data.kategorija;
	    else if (cn.equals("brojnal"))
	    	v = data.brojnal;
	    else if (cn.equals("duguje"))
	    	v = String.valueOf(data.duguje);
	    else if (cn.equals("grupamsg"))
	    	v = data.grupamsg;
	    else if (cn.equals("veza"))
	    	v = data.veza;
	    else if (cn.equals("intdok"))
	    	v = data.intdok;
	    else if (cn.equals("potpisnik"))
	    	v = data.potpisnik;
	    else if (cn.equals("publickey"))
	    	v = data.publickey;
	    else if (cn.equals("datalen"))
	    	v = String.valueOf(data.datalen);
	    else if (cn.equals("signature"))
	    	v = data.signature.toString();
	    else if (cn.equals("kupac"))
	    	v = data.kupac;
	    else if (cn.equals("id_kupac"))
	    	v = String.valueOf(data.id_kupac);
	    else if (cn.equals("napomena"))
	    	v = data.napomena;
	    else if (cn.equals("id_napomena"))
	    	v = String.valueOf(data.id_napomena);
	    else if (cn.equals("vrednost"))
	    	v = data.vrednost.toString();
	    else if (cn.equals("vrednost0"))
	    	v = data.vrednost0.toString();
	    else if (cn.equals("vrednost1"))
	    	v = data.vrednost1.toString();
	    else if (cn.equals("vrednost2"))
	    	v = data.vrednost2.toString();
	    else if (cn.equals("vrednost3"))
	    	v = data.vrednost3.toString();
	    else if (cn.equals("rabat0"))
	    	v = data.rabat0.toString();
	    else if (cn.equals("rabat1"))
	    	v = data.rabat1.toString();
	    else if (cn.equals("rabat2"))
	    	v = data.rabat2.toString();
	    else if (cn.equals("rabat3"))
	    	v = data.rabat3.toString();
	    else if (cn.equals("rabat"))
	    	v = data.rabat.toString();
	    else if (cn.equals("iznosbp0"))
	    	v = data.iznosbp0.toString();
	    else if (cn.equals("iznosbp1"))
	    	v = data.iznosbp1.toString();
	    else if (cn.equals("iznosbp2"))
	    	v = data.iznosbp2.toString();
	    else if (cn.equals("iznosbp3"))
	    	v = data.iznosbp3.toString();
	    else if (cn.equals("iznosbp"))
	    	v = data.iznosbp.toString();
	    else if (cn.equals("porez1"))
	    	v = data.porez1.toString();
	    else if (cn.equals("porez2"))
	    	v = data.porez2.toString();
	    else if (cn.equals("porez3"))
	    	v = data.porez3.toString();
	    else if (cn.equals("porez"))
	    	v = data.porez.toString();
	    else if (cn.equals("iznos0"))
	    	v = data.iznos0.toString();
	    else if (cn.equals("iznos1"))
	    	v = data.iznos1.toString();
	    else if (cn.equals("iznos2"))
	    	v = data.iznos2.toString();
	    else if (cn.equals("iznos3"))
	    	v = data.iznos3.toString();
	    else if (cn.equals("iznos"))
	    	v = data.iznos.toString();
	    else if (cn.equals("potpisnik_kp"))
	    	v = data.potpisnik_kp;
	    else if (cn.equals("sema_knjizenja"))
	    	v = data.sema_knjizenja;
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
	    	v = data.ts.toString();
	    else if (cn.equals("host"))
	    	v = data.host;
	    else if (cn.equals("aktivan"))
	    	v = String.valueOf(data.aktivan);
	    else if (cn.equals("propratni_tekst"))
	    	v = data.propratni_tekst;
	    else if (cn.equals("broj_racuna"))
	    	v = data.broj_racuna;
	    else if (cn.equals("tipoz"))
	    	v = data.tipoz;

	    // Each column becomes "label=value " with a trailing space. For example, columns id and
	    // brojdok holding 5 and "A1" give "id=5 brojdok=A1 " before the newline is added.
	    sb.append(cn + "=" + v + " ");
	}
	sb.append("\n");
	return sb.toString();
    }

    /**
     * Overrides the user name chosen in the constructor. insertData sends it as argument 50.
     */
    @Override
    public void setUsername(String username)
    {
	data.username = username;
    }

    /**
     * Loads the row with the given document number into data, or throws if there is none. When
     * several rows match, only the first one returned is loaded.
     */
    public void getFKPForBrojDok(String broj) throws Exception
    {
	// The schema is placed into the SQL text with String.format because an identifier cannot be
	// bound as a parameter. The document number is bound as a parameter, and only rows where both
	// aktivan and vazeci are true qualify.
	String sqlQuery = String.format("SELECT * FROM %s.fkp_finansijsko_knjizno_pismo WHERE aktivan and vazeci and brojdok=?",sema);
	ResultSet rset = null;
	try
	{
	    rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{broj
	    });
	    // If no row is found, the exception message carries the requested number and data is left
	    // untouched.
	    if (rset.next()) rsToData(rset);
	    else throw new Exception("Nije pronadjeno finansijsko knjižno pismo: " + broj);
	}
	finally
	{
	    // Errors raised while closing the result set are discarded, so they never hide the outcome
	    // of the lookup.
	    if (rset != null) try
	    {
		AL.closeResultSet(rset);
	    }
	    catch (Exception e)
	    {
	    }
	}
    }

    /**
     * Returns -1 and reports the key as alphanumeric. Of the three character-class flags below,
     * only isAlphaNumeric answers true.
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

    /**
     * Maps a value kind to one amount field and always returns its absolute value, so a stored
     * -120.00 comes back as 120.00. IZNOS_BEZ_POREZA and OSNOVICA both read iznosbp. Kinds ending
     * in 8 read index 2, kinds ending in 18 read index 3, and POREZ_5 reads porez1. A null
     * argument fails on the first equals call.
     */
    public NorverioDFP getVrednostKolone(NorverioKnjizenjaEnum.VrstaVrednostiEnum vrednost) throws Exception
    {
	if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.IZNOS)) return data.iznos.abs();
	else if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.IZNOS_BEZ_POREZA)) return data.iznosbp.abs();
	else if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.IZNOS_BEZ_POREZA_8)) return data.iznosbp2.abs();
	else if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.IZNOS_BEZ_POREZA_18)) return data.iznosbp3.abs();
	else if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.OSNOVICA)) return data.iznosbp.abs();
	else if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.POREZ_18)) return data.porez3.abs();
	else if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.POREZ_8)) return data.porez2.abs();
	else if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.POREZ_5)) return data.porez1.abs();
	else if(vrednost.equals(NorverioKnjizenjaEnum.VrstaVrednostiEnum.POREZ_UKUPAN)) return data.porez.abs();
	// Reached for any kind without a branch above. No other amount field, such as the vrednost and
	// rabat fields, iznos0 to iznos3, or iznosbp0 and iznosbp1, can be returned by this method.
	return NorverioDFP.NULA;
    }

}
