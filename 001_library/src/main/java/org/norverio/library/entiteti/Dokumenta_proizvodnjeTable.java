/*
 * Maps rows of a schema's dokumenta_proizvodnje table to the Podaci record and back. findForSifra
 * looks up an active, valid row by document number and type, then fills a new instance through
 * rsToData. deleteForSifra marks matching rows as inactive instead of removing them, and
 * dodeliRbDokumenta computes the next sequence number for a unit and type. insertData passes the
 * current record to a stored function and returns the new id. rsToData caches the column labels
 * that toString later reuses, so toString yields an empty string until a row has been read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Dokumenta_proizvodnjeTable implements NorverioTable
{
	/**
	 * Record buffer filled by rsToData and read by insertData and toString; a new instance starts
	 * with the Podaci defaults.
	 */
	public Podaci data;
	private Connection conn;
	/**
	 * ResultSet whose metadata is cached in colName/colType; rsToData compares it by identity, not
	 * by content.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Column labels and JDBC types of the cached ResultSet; index i-1 holds column i.
	 */
	public String[] colName	= null;
	public int[] 	colType = null;

/**
 * Operating-system user of the JVM, used as the default username when the constructor cannot read
 * the current group's user.
 */
static public final String USER_NAME = System.getProperty("user.name");

// Struktura slogova polja ----------------------------------------

		Class classPodaci;
		/**
		 * Fields start non-null, but rsToData can still store null, because getString, getDate,
		 * getTimestamp and getBytes return null for SQL NULL.
		 */
		public class Podaci {
		public long 			id=0;
		public String 			brojdok="";
		public String 			tip_dokumenta="";
		public Date 			datum_dok=Date.valueOf("1900-01-01");
		public String 			opis="";
		public byte []			sadrzaj=new byte[0];
		public boolean 			vazeci=true;
		public String 			slike="";
		public String 			zvuk="";
		public String 			video="";
		public String 			username=Dokumenta_proizvodnjeTable.USER_NAME;
		public Timestamp  	ts=new Timestamp(0);
		public String 			host="";
		public boolean 			aktivan=true;
	}

/**
 * Display labels of document types; getEnum maps the exact label back and returns null for null or
 * unknown text.
 */
public enum TipDokumentaEnum {
	POPISNA_LISTA ("Popisna lista"),
	POPISNA_LISTA_MAGACINA ("Popisna lista magacina"); 

	private final String val;

	TipDokumentaEnum(String val) {
		this.val = val;
	}

	public String getValue() {
		return val;
	}

	public static TipDokumentaEnum getEnum (String ime) {
		if (ime == null )
			return null;
		if ( ime.equals("Popisna lista"))
			return POPISNA_LISTA;
		if ( ime.equals("Popisna lista magacina"))
			return POPISNA_LISTA_MAGACINA;
		return null;
	}
};

// Konstruktor za promenu -----------------------------------------
public Dokumenta_proizvodnjeTable(Connection conn, String sema)
{
	  data = new Podaci();
	  this.conn = conn;
	  this.sema = sema;
	  classPodaci = data.getClass();
	  // Replaces the default username with the current group's user name. Any Throwable, including
	  // a ClassCastException or NullPointerException from a missing or different main field, is
	  // swallowed, and the default stays.
	  try {
		  NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
		  data.username = agi.getImeKorisnika();
	  } catch ( Throwable t) {
		  ;
	  }
}

/**
 * Returns null when no row matches; if several match, only the first returned row is used. The new
 * instance gets the same connection and schema.
 */
public static Dokumenta_proizvodnjeTable findForSifra (Connection conn, String shema, String sif, String tipDok) throws Exception {
	// The schema is formatted into the SQL text, while the number and type are bound as
	// parameters.
	String sel = String.format("select * from %s.dokumenta_proizvodnje WHERE aktivan AND vazeci AND brojdok = ? and tip_dokumenta = ? ",
			shema);	
	Dokumenta_proizvodnjeTable dp = null;
	PreparedStatement ps = conn.prepareStatement(sel);
	try {
		ps.setString(1, sif);
		ps.setString(2, tipDok);
		ResultSet rs = ps.executeQuery();
		if (rs.next()) {
			dp = new Dokumenta_proizvodnjeTable(conn, shema);
			dp.rsToData(rs);
		}
	} finally {
		ps.close();
	}
	return dp;
}
/**
 * Soft delete: every row with this number and type gets both flags cleared, whatever its current
 * state; matching no rows is silent.
 */
public static void deleteForSifra (Connection conn, String shema, String sif, String tipDok) throws Exception {
	String sel = String.format("UPDATE %s.dokumenta_proizvodnje SET aktivan = false, vazeci = false WHERE brojdok = ? and tip_dokumenta = ? ",
			shema);	
	PreparedStatement ps = conn.prepareStatement(sel);
	try {
		ps.setString(1, sif);
		ps.setString(2, tipDok);
		ps.executeUpdate();
	} finally {
		ps.close();
	}
}
/**
 * Expects brojdok as dash-separated parts: part 1 is the unit and part 3 is an integer counter.
 * For example, "P1-A-7" and "P1-A-12" give max 12 and a result of 13. With no rows, max is SQL
 * NULL, getInt reads 0, and the result is 1. The method uses its parameters, not the instance's
 * connection or schema.
 */
public int dodeliRbDokumenta(Connection conn, String shema, String pj, String tipDok) throws Exception {
	int rb = 0;
	ResultSet rset = null;
	String sql = String.format("select max(cast(split_part(brojdok, '-', 3) as integer)) as rb from %s.dokumenta_proizvodnje where aktivan and vazeci and split_part(brojdok, '-', 1) = " +
							 "? and tip_dokumenta = ? ", shema);

	PreparedStatement ps = conn.prepareStatement(sql);
	try {
		ps.setString(1, pj);
		ps.setString(2, tipDok);
		rset = ps.executeQuery();
		if (rset.next()) {
			rb = rset.getInt("rb");
		}
	} finally {
		ps.close();
	}

	return rb + 1;
}
//-----------------------------------------------------------------
	/** 
	* rsToData() :::
	* Kopira tekuci zapis ResultSet (rs) u record (data) strukturu
	*
	* @param rs
	*/
public void rsToData(ResultSet rs) throws SQLException
	{
	int cols;
	// Metadata is read again only for a new ResultSet object, so consecutive rows of the same
	// result reuse the cached labels.
	if ( colName == null || this.rs != rs )
		{
		// Nazivi i tipovi kolona se citaju samo kad se promeni ResultSet
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			cols	= rsmd.getColumnCount();
			colName	= new String[cols];
			colType	= new int   [cols];
			for (int i = 1; i <= cols; i++)
				{
				colName[i-1] = rsmd.getColumnLabel(i);
				colType[i-1] = rsmd.getColumnType(i);
				}
			this.rs=rs;
		} catch (SQLException ex) {
			colName	= null;
			colType	= null;
		}
		}
	try {
		cols = colName.length;
		for (int i = 1; i <= cols; i++)
		{
			// Labels are matched exactly, and unknown ones are skipped. With a narrower select,
			// fields not in the result keep their previous values.
			String cn = colName[i-1];
			if (cn.equals("id"))						    data.id = rs.getLong(i);
			else if (cn.equals("brojdok"))						    data.brojdok = rs.getString(i);
			else if (cn.equals("tip_dokumenta"))						    data.tip_dokumenta = rs.getString(i);
			else if (cn.equals("datum_dok"))	  			    data.datum_dok = rs.getDate(i);
			else if (cn.equals("opis"))						    data.opis = rs.getString(i);			
			else if (cn.equals("sadrzaj"))			    data.sadrzaj = rs.getBytes(i);
			else if (cn.equals("vazeci"))		 			    data.vazeci = rs.getBoolean(i);
			else if (cn.equals("slike"))						    data.slike = rs.getString(i);
			else if (cn.equals("zvuk"))						    data.zvuk = rs.getString(i);
			else if (cn.equals("video"))						    data.video = rs.getString(i);
			else if (cn.equals("username"))						    data.username = rs.getString(i);
			else if (cn.equals("ts"))				    data.ts = rs.getTimestamp(i);
			else if (cn.equals("host"))						    data.host = rs.getString(i);
			else if (cn.equals("aktivan"))		 			    data.aktivan = rs.getBoolean(i);
		}
	}
	catch(SQLException ex) {
		throw ex;
	}
}

//-----------------------------------------------------------------
	/** 
	* insertData() ::: Insert bafer kopija u pripadajucu tabelu
	* @return Long  vrati novoformirani id  
	*/
public long insertData() throws SQLException
	{
	CallableStatement insProc	= null;
	long id = 0;

	try {
		// Placeholder positions must match the stored function's parameter order; position 1
		// receives the new id.
		insProc = conn.prepareCall(	"{? = call norverio.dokumenta_proizvodnje_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
		insProc.registerOutParameter(1, java.sql.Types.BIGINT);
		insProc.setString       ( 2,sema);
		insProc.setString       ( 3,data.brojdok);
		insProc.setString       ( 4,data.tip_dokumenta);
		insProc.setDate         ( 5,data.datum_dok);				
		insProc.setString       ( 6,data.opis);		
		insProc.setBytes        ( 7,data.sadrzaj);			
		insProc.setBoolean      ( 8,data.vazeci);			
		insProc.setString       ( 9,data.slike);
		insProc.setString       (10,data.zvuk);
		insProc.setString       (11,data.video);			
		insProc.setString       (12,data.username);			
		// The ts field is not sent; 0 is passed in its position.
		insProc.setLong         (13,0);
		insProc.setString       (14,data.host);
		insProc.setBoolean      (15,data.aktivan);			
		insProc.execute();
		id = insProc.getLong(1);
	}
	catch(SQLException ex) {
		throw ex;
	}
	finally {
		if (insProc != null)
			insProc.close();
		insProc=null;
	}
	return id;
	}

/**
 * Fixed answers to the NorverioTable interface: a code length of -1 and an alphanumeric code.
 */
public int getSifraLength() {
	return -1;
}

public boolean isNumeric() {
	return false;
}

public boolean isAlpha() {
	return false;
}

public boolean isAlphaNumeric() {
	return true;
}
/**
 * Emits "label=value " for each cached column in result order, followed by a newline; sadrzaj
 * prints as the array's default toString, not its bytes.
 */
public String toString()
	{
	if (colName == null)
		return "";

	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < colName.length; i++)
		{
		String cn = colName[i];
		String v = "";
		if (cn.equals("id"))					            v = String.valueOf(data.id);
		else if (cn.equals("brojdok"))					    v = data.brojdok;
		else if (cn.equals("tip_dokumenta"))				v = data.tip_dokumenta;
		else if (cn.equals("datum_dok"))		v = data.datum_dok.toString();
		else if (cn.equals("opis"))			v = data.opis;
		else if (cn.equals("sadrzaj"))		v = data.sadrzaj.toString();
		else if (cn.equals("vazeci"))		v = String.valueOf(data.vazeci);
		else if (cn.equals("slike"))			v = data.slike;
		else if (cn.equals("zvuk"))			v = data.zvuk;
		else if (cn.equals("video"))			v = data.video;
		else if (cn.equals("username"))			v = data.username;
		else if (cn.equals("ts"))			    v = data.ts.toString();
		else if (cn.equals("host"))			    v = data.host;
		else if (cn.equals("aktivan"))			v = String.valueOf(data.aktivan);
		sb.append(cn + "=" + v + " ");
		}
	sb.append("\n");
	return sb.toString();
	}


/**
 * Overrides whatever username the constructor or rsToData set; insertData sends this value.
 */
public void setUsername(String username) {
	data.username = username;
}

}
