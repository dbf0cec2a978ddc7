/*
 * Maps rows of a schema's employer contribution table to the Podaci record and back. rsToData
 * copies the current ResultSet row into data by column label and caches the labels. insertData
 * sends the record to a stored function and returns the new id. toString prints the cached
 * columns, so it returns an empty string before any row has been read. Decimal amounts and
 * percentages are held as NorverioDFP and converted to and from BigDecimal at the JDBC boundary.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Doprinosi_poslodavacTable implements NorverioTable
{
	/**
	 * Record buffer shared by rsToData, insertData and toString; each instance starts with the
	 * Podaci defaults.
	 */
	public Podaci data;
	private Connection conn;
	/**
	 * ResultSet whose labels and types are currently cached; compared by reference in rsToData.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Column labels and JDBC types in result order, where index i-1 corresponds to JDBC column i.
	 */
	public String[] colName	= null;
	public int[] 	colType = null;

/**
 * Operating-system user of the JVM, kept as username if the current group's user cannot be read in
 * the constructor.
 */
static public final String USER_NAME = System.getProperty("user.name");

// Struktura slogova polja ----------------------------------------

		Class classPodaci;
		/**
		 * Defaults are non-null, including zero NorverioDFP values and the 1900-01-01 dates, so
		 * insertData can dereference the decimal fields before any read. String and date fields
		 * can still become null after rsToData reads SQL NULL.
		 */
		public class Podaci {
		public long 			id=0;
		public String 			sifra="";
		public String 			korisnik="";
		public long				id_korisnik=0;
		public String 			racun="";
		public NorverioDFP 		olaksica=new NorverioDFP(0.00);
		public NorverioDFP 		procenat_bruto=new NorverioDFP(0.00);
		public NorverioDFP 		procenat_neto=new NorverioDFP(0.00);
		public String 			status="";
		public Date 			datum_statusa=Date.valueOf("1900-01-01");
		public String 			kontodug="";
		public String 			kontopot="";
		public String 			napomena="";
		public boolean 			vazeci=true;
		public String 			slike="";
		public String 			zvuk="";
		public String 			video="";
		public String 			username=Doprinosi_poslodavacTable.USER_NAME;
		public Timestamp  	ts=new Timestamp(0);
		public String 			host="";
		public boolean 			aktivan=true;
		public String 			sifra_placanja="";
		public String 			svrha_placanja="";
		public String 			model_placanja="";
		public String 			poziv_na_broj="";
		public java.sql.Date 			datumvaziod=Date.valueOf("1900-01-01");
		public java.sql.Date 			datumvazido=Date.valueOf("1900-01-01");
		public NorverioDFP 		iznos=new NorverioDFP(0.00);
	}

// Konstruktor za promenu -----------------------------------------
public Doprinosi_poslodavacTable(Connection conn, String sema)
{
	  data = new Podaci();
	  this.conn = conn;
	  this.sema = sema;
	  classPodaci = data.getClass();
	  // Takes the user name from the current group; any Throwable, such as a null or differently
	  // typed main field, is ignored and the default user name remains.
	  try {
		  NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
		  data.username = agi.getImeKorisnika();
	  } catch ( Throwable t) {
		  ;
	  }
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
	// Labels are reloaded only when nothing is cached or a different ResultSet object is passed;
	// rows read in sequence from one result reuse them.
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
			// Exact label matching; columns with other labels are ignored, and fields absent from
			// the query keep their earlier values.
			String cn = colName[i-1];
			if (cn.equals("id"))						    data.id = rs.getLong(i);
			else if (cn.equals("sifra"))						    data.sifra = rs.getString(i);
			else if (cn.equals("korisnik"))						    data.korisnik = rs.getString(i);
			else if (cn.equals("id_korisnik"))				data.id_korisnik = rs.getLong(i);
			else if (cn.equals("racun"))						    data.racun = rs.getString(i);
			else if (cn.equals("olaksica"))		data.olaksica = new NorverioDFP(rs.getBigDecimal(i));
			else if (cn.equals("procenat_bruto"))data.procenat_bruto = new NorverioDFP(rs.getBigDecimal(i));
			else if (cn.equals("procenat_neto"))	data.procenat_neto = new NorverioDFP(rs.getBigDecimal(i));
			else if (cn.equals("status"))					    data.status = rs.getString(i);
			else if (cn.equals("datum_statusa"))	  			    data.datum_statusa = rs.getDate(i);
			else if (cn.equals("kontodug"))					    data.kontodug = rs.getString(i);			
			else if (cn.equals("kontopot"))					    data.kontopot = rs.getString(i);			
			else if (cn.equals("napomena"))					    data.napomena = rs.getString(i);			
			else if (cn.equals("vazeci"))		 			    data.vazeci = rs.getBoolean(i);
			else if (cn.equals("slike"))						    data.slike = rs.getString(i);
			else if (cn.equals("zvuk"))						    data.zvuk = rs.getString(i);
			else if (cn.equals("video"))						    data.video = rs.getString(i);
			else if (cn.equals("username"))						    data.username = rs.getString(i);
			else if (cn.equals("ts"))				    data.ts = rs.getTimestamp(i);
			else if (cn.equals("host"))						    data.host = rs.getString(i);
			else if (cn.equals("aktivan"))		 			    data.aktivan = rs.getBoolean(i);
			else if (cn.equals("sifra_placanja"))						    data.sifra_placanja = rs.getString(i);
			else if (cn.equals("svrha_placanja"))						    data.svrha_placanja = rs.getString(i);
			else if (cn.equals("model_placanja"))						    data.model_placanja = rs.getString(i);
			else if (cn.equals("poziv_na_broj"))						    data.poziv_na_broj = rs.getString(i);
			else if (cn.equals("datumvaziod"))		 			    data.datumvaziod = rs.getDate(i);
			else if (cn.equals("datumvazido"))		 			    data.datumvazido = rs.getDate(i);
			else if (cn.equals("iznos"))			data.iznos = new NorverioDFP(rs.getBigDecimal(i));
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
		// One OUT position for the returned id plus 28 inputs (4 + 5 + 5 + 5 + 5 + 4). The order
		// of the set calls below must follow this signature.
		insProc = conn.prepareCall(	"{? = call norverio.doprinosi_poslodavac_insert(?,?,?,?," +
																	"?,?,?,?,?," +
																	"?,?,?,?,?," +
																	"?,?,?,?,?," +
																	"?,?,?,?,?," +
																	"?,?,?,?)}");
		insProc.registerOutParameter(1, java.sql.Types.BIGINT);
		insProc.setString       ( 2,sema);
		insProc.setString       ( 3,data.sifra);
		insProc.setString       ( 4,data.korisnik);
		insProc.setLong         ( 5,data.id_korisnik);				
		insProc.setString       ( 6,data.racun);		
		// The three decimal fields and iznos are dereferenced here, so each must hold a
		// NorverioDFP; rsToData always stores a new NorverioDFP for these columns.
		insProc.setBigDecimal   ( 7,data.olaksica.BigDecimalValue());			
		insProc.setBigDecimal   ( 8,data.procenat_bruto.BigDecimalValue());			
		insProc.setBigDecimal   ( 9,data.procenat_neto.BigDecimalValue());			
		insProc.setString       (10,data.status);
		insProc.setDate         (11,data.datum_statusa);			
		insProc.setString       (12,data.kontodug);			
		insProc.setString       (13,data.kontopot);
		insProc.setString       (14,data.napomena);
		insProc.setBoolean      (15,data.vazeci);			
		insProc.setString       (16,data.slike);
		insProc.setString       (17,data.zvuk);
		insProc.setString       (18,data.video);			
		insProc.setString       (19,data.username);			
		// The timestamp field is not bound; position 20 always receives 0.
		insProc.setLong         (20,0);
		insProc.setString       (21,data.host);
		insProc.setBoolean      (22,data.aktivan);			
		insProc.setString       (23,data.sifra_placanja);			
		insProc.setString       (24,data.svrha_placanja);			
		insProc.setString       (25,data.model_placanja);
		insProc.setString       (26,data.poziv_na_broj);
		insProc.setDate         (27,data.datumvaziod);
		insProc.setDate         (28,data.datumvazido);			
		insProc.setBigDecimal   (29,data.iznos.BigDecimalValue());			
		// The new id is read from OUT parameter 1 after execution; SQLExceptions are rethrown
		// unchanged, and the statement is closed in finally either way.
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
 * Fixed interface answers: the code length is 2 and the code is alphanumeric, not purely numeric
 * or alphabetic.
 */
public int getSifraLength() {
	return 2;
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
 * Builds "label=value " pairs for the cached columns, then a newline. Dates and ts go through
 * String.valueOf, so a null value prints as "null". Decimal fields use NorverioDFP's own toString.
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
		else if (cn.equals("sifra"))					    v = data.sifra;
		else if (cn.equals("korisnik"))				v = data.korisnik;
		else if (cn.equals("id_korisnik"))		v = String.valueOf(data.id_korisnik);
		else if (cn.equals("racun"))			v = data.racun;
		else if (cn.equals("olaksica"))			v = data.olaksica.toString();
		else if (cn.equals("procenat_bruto"))		v = data.procenat_bruto.toString();
		else if (cn.equals("procenat_neto"))		v = data.procenat_neto.toString();
		else if (cn.equals("status"))		v = data.status;
		else if (cn.equals("datum_statusa"))			v = String.valueOf(data.datum_statusa);
		else if (cn.equals("kontodug"))					    v = data.kontodug;
		else if (cn.equals("kontopot"))							v = data.kontopot;
		else if (cn.equals("napomena"))			    v = data.napomena;
		else if (cn.equals("vazeci"))			v = String.valueOf(data.vazeci);
		else if (cn.equals("slike"))			    v = data.slike;
		else if (cn.equals("zvuk"))			v = data.zvuk;
		else if (cn.equals("video"))        v = data.video;
		else if (cn.equals("username"))			v = data.username;
		else if (cn.equals("ts"))			    v = String.valueOf(data.ts);
		else if (cn.equals("host"))			    v = data.host;
		else if (cn.equals("aktivan"))			v = String.valueOf(data.aktivan);
		else if (cn.equals("sifra_placanja"))			v = data.sifra_placanja;
		else if (cn.equals("svrha_placanja"))			v = data.svrha_placanja;
		else if (cn.equals("model_placanja"))			v = data.model_placanja;
		else if (cn.equals("poziv_na_broj"))			v = data.poziv_na_broj;
		else if (cn.equals("datumvaziod"))  v = String.valueOf(data.datumvaziod);
		else if (cn.equals("datumvazido"))  v = String.valueOf(data.datumvazido);
		else if (cn.equals("iznos"))                 v = data.iznos.toString();
		sb.append(cn + "=" + v + " ");
		}
	sb.append("\n");
	return sb.toString();
	}


/**
 * Sets the user name that the next insertData sends, overriding the constructor's choice or any
 * value read by rsToData.
 */
public void setUsername(String username) {
	data.username = username;
}

}
