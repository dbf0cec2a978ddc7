/*
 * Maps one row of the uslovi_za_obracun table, in a schema chosen by the caller, onto the public
 * Row buffer held in data, and writes that buffer back to the database. The lookup method runs a
 * query, moves to the first row and hands it to rsToData, which copies columns into data by label.
 * insertData sends data's fields to a stored function and returns the id that function yields.
 * rsToData caches the column labels of the last result set and toString reuses that cache, so
 * toString prints nothing until a row has been read. The caller supplies the connection, and this
 * class never closes it.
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

public class Uslovi_za_obracunTable implements NorverioTable
{
	/**
	 * Single reusable row buffer. Each read overwrites only the fields whose columns are present,
	 * so fields of absent columns keep their defaults or the values from an earlier read.
	 */
	public Row data;
	private Connection conn;
	/**
	 * Compared only by identity in rsToData, to decide whether the cached column labels still
	 * apply; rows are never read through this field.
	 */
	private ResultSet rs=null;
	private String sema;
	/**
	 * Labels and SQL type codes of the last result set, indexed from 0, while JDBC columns are
	 * indexed from 1.
	 */
	public String []colName=null;
	public int   []colType=null;
	/**
	 * JVM login name, read once at class load. It becomes each new Row's username unless the
	 * constructor finds a group user.
	 */
	public static final String USER_NAME=System.getProperty("user.name");
	
	Class rowClass;
	
	/**
	 * The instance initializer gives every new Row non-null values: numbers at 0, flags at true
	 * and both dates at 1900-01-01. This lets insertData send a fresh row without any prior read.
	 */
	public class Row {
	public long id;
	public String sifra;
	public NorverioDFP bod_radnomesto;
	public NorverioDFP bod_staz;
	public NorverioDFP dodatni_bod;
	public NorverioDFP koeficijenat_dodatni;
	public NorverioDFP koeficijenat_stimulacije;
	public NorverioDFP koeficijent_minulirad;
	public String tip_obracuna;
	public String invalidnost;
	public String sindikat;
	public boolean vazeci;
	public String slike;
	public String zvuk;
	public String video;
	public String username;
	public Timestamp ts;
	public String host;
	public boolean aktivan;
	public String clanarina;
	public String grupa_olaksica;
	public Date olaksicavaziod;
	public Date olaksicavazido;
	public boolean indikator_obracuna;
	public String pio;
	public NorverioDFP ugovorena_cena_rada;
	public boolean promenljivi_koeficijent;
	{
			id=0;
			sifra="";
			bod_radnomesto=new NorverioDFP(0.0);
			bod_staz=new NorverioDFP(0.0);
			dodatni_bod=new NorverioDFP(0.0);
			koeficijenat_dodatni=new NorverioDFP(0.0);
			koeficijenat_stimulacije=new NorverioDFP(0.0);
			koeficijent_minulirad=new NorverioDFP(0.0);
			tip_obracuna="";
			invalidnost="";
			sindikat="";
			vazeci=true;
			slike="";
			zvuk="";
			video="";
			username=USER_NAME;
			ts=new Timestamp(0);
			host="";
			aktivan=true;
			clanarina="";
			grupa_olaksica="";
			olaksicavaziod=Date.valueOf("1900-01-01");
			olaksicavazido=Date.valueOf("1900-01-01");
			indikator_obracuna=true;
			pio="";
			ugovorena_cena_rada=new NorverioDFP(0.0);
			promenljivi_koeficijent=true;

	}

	}

public Uslovi_za_obracunTable(Connection conn,String sema)
	{
	data=new Row();
	this.conn=conn;
	this.sema=sema;
	rowClass=Row.class;
	// Replaces the default username with the current group's user name. Any failure, such as a
	// missing or differently typed tekucagrupa field, is swallowed and leaves the system user name
	// in place.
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
 * Copies the current row of rs into data, matching columns by exact, case-sensitive label and
 * skipping labels not listed. The caller must already have positioned rs on a row. Example: a
 * result with labels id and sifra sets only data.id and data.sifra and leaves every other field
 * unchanged.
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
						// Decimal columns are wrapped in NorverioDFP from BigDecimal. getLong and
						// getBoolean turn SQL NULL into 0 and false.
						if(cn.equals("id"))	 data.id=rs.getLong(i);
						else if(cn.equals("sifra"))	 data.sifra=rs.getString(i);
						else if(cn.equals("bod_radnomesto"))	 data.bod_radnomesto=new NorverioDFP(rs.getBigDecimal(i));
						else if(cn.equals("bod_staz"))	 data.bod_staz=new NorverioDFP(rs.getBigDecimal(i));
						else if(cn.equals("dodatni_bod"))	 data.dodatni_bod=new NorverioDFP(rs.getBigDecimal(i));
						else if(cn.equals("koeficijenat_dodatni"))	 data.koeficijenat_dodatni=new NorverioDFP(rs.getBigDecimal(i));
						else if(cn.equals("koeficijenat_stimulacije"))	 data.koeficijenat_stimulacije=new NorverioDFP(rs.getBigDecimal(i));
						else if(cn.equals("koeficijent_minulirad"))	 data.koeficijent_minulirad=new NorverioDFP(rs.getBigDecimal(i));
						else if(cn.equals("tip_obracuna"))	 data.tip_obracuna=rs.getString(i);
						else if(cn.equals("invalidnost"))	 data.invalidnost=rs.getString(i);
						else if(cn.equals("sindikat"))	 data.sindikat=rs.getString(i);
						else if(cn.equals("vazeci"))	 data.vazeci=rs.getBoolean(i);
						else if(cn.equals("slike"))	 data.slike=rs.getString(i);
						else if(cn.equals("zvuk"))	 data.zvuk=rs.getString(i);
						else if(cn.equals("video"))	 data.video=rs.getString(i);
						else if(cn.equals("username"))	 data.username=rs.getString(i);
						else if(cn.equals("ts"))	 data.ts=rs.getTimestamp(i);
						else if(cn.equals("host"))	 data.host=rs.getString(i);
						else if(cn.equals("aktivan"))	 data.aktivan=rs.getBoolean(i);
						else if(cn.equals("clanarina"))	 data.clanarina=rs.getString(i);
						else if(cn.equals("grupa_olaksica"))	 data.grupa_olaksica=rs.getString(i);
						else if(cn.equals("olaksicavaziod"))	 data.olaksicavaziod=rs.getDate(i);
						else if(cn.equals("olaksicavazido"))	 data.olaksicavazido=rs.getDate(i);
						else if(cn.equals("indikator_obracuna"))	 data.indikator_obracuna=rs.getBoolean(i);
						else if(cn.equals("pio"))	 data.pio=rs.getString(i);
						else if(cn.equals("ugovorena_cena_rada"))	 data.ugovorena_cena_rada=new NorverioDFP(rs.getBigDecimal(i));
						else if(cn.equals("promenljivi_koeficijent"))	 data.promenljivi_koeficijent=rs.getBoolean(i);

					}
			}
	catch(SQLException ex)
			{
				throw ex;
			}
	}
public long insertData() throws SQLException
	{
	CallableStatement insProc=null;
	long id = 0;
	try
			{
			// Positions must follow the stored function's signature. Position 1 is the returned
			// BIGINT id, 2 is the schema name, and 3 through 28 are Row's fields in declaration
			// order, skipping id. The slot where ts would fall receives the constant 0, so data.ts
			// is not sent.
			insProc = conn.prepareCall(  "{? = call norverio.uslovi_za_obracun_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			insProc.registerOutParameter( 1, java.sql.Types.BIGINT);
			// seq param 1
			// param 1
			insProc.setString(2, sema);
			// param 2
			insProc.setString(3, data.sifra);
			// param 3
			insProc.setBigDecimal(4, data.bod_radnomesto.BigDecimalValue());
			// param 4
			insProc.setBigDecimal(5, data.bod_staz.BigDecimalValue());
			// param 5
			insProc.setBigDecimal(6, data.dodatni_bod.BigDecimalValue());
			// param 6
			insProc.setBigDecimal(7, data.koeficijenat_dodatni.BigDecimalValue());
			// param 7
			insProc.setBigDecimal(8, data.koeficijenat_stimulacije.BigDecimalValue());
			// param 8
			insProc.setBigDecimal(9, data.koeficijent_minulirad.BigDecimalValue());
			// param 9
			insProc.setString(10, data.tip_obracuna);
			// param 10
			insProc.setString(11, data.invalidnost);
			// param 11
			insProc.setString(12, data.sindikat);
			// param 12
			insProc.setBoolean(13, data.vazeci);
			// param 13
			insProc.setString(14, data.slike);
			// param 14
			insProc.setString(15, data.zvuk);
			// param 15
			insProc.setString(16, data.video);
			// param 16
			insProc.setString(17, data.username);
			// param 17
			insProc.setLong(18, 0);
			// param 18
			insProc.setString(19, data.host);
			// param 19
			insProc.setBoolean(20, data.aktivan);
			// param 20
			insProc.setString(21, data.clanarina);
			// param 21
			insProc.setString(22, data.grupa_olaksica);
			// param 22
			insProc.setDate(23, data.olaksicavaziod);
			// param 23
			insProc.setDate(24, data.olaksicavazido);
			// param 24
			insProc.setBoolean(25, data.indikator_obracuna);
			// param 25
			insProc.setString(26, data.pio);
			// param 26
			insProc.setBigDecimal(27, data.ugovorena_cena_rada.BigDecimalValue());
			// param 27
			insProc.setBoolean(28, data.promenljivi_koeficijent);

			insProc.execute();
			// The new id comes only from the out parameter and data.id is not updated, so callers
			// must keep the return value themselves.
			id = insProc.getLong(1);
			}
	catch(SQLException ex)
			{
			throw ex;
			}
	finally
		{
		// The statement is closed whether or not execute succeeded; the SQLException is rethrown
		// unchanged.
		if(insProc!=null) insProc.close();
		insProc=null;
		}
	return id;
	}
/**
 * Prints one name=value pair, each followed by a space, for every column of the last read result
 * set in its order, then a newline. Labels with no matching field print an empty value. Example:
 * after reading id 5 and sifra A1 it returns "id=5 sifra=A1 " followed by a newline.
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
						else if(cn.equals("bod_radnomesto"))	 v=data.bod_radnomesto.toString();
						else if(cn.equals("bod_staz"))	 v=data.bod_staz.toString();
						else if(cn.equals("dodatni_bod"))	 v=data.dodatni_bod.toString();
						else if(cn.equals("koeficijenat_dodatni"))	 v=data.koeficijenat_dodatni.toString();
						else if(cn.equals("koeficijenat_stimulacije"))	 v=data.koeficijenat_stimulacije.toString();
						else if(cn.equals("koeficijent_minulirad"))	 v=data.koeficijent_minulirad.toString();
						else if(cn.equals("tip_obracuna"))	 v=data.tip_obracuna;
						else if(cn.equals("invalidnost"))	 v=data.invalidnost;
						else if(cn.equals("sindikat"))	 v=data.sindikat;
						else if(cn.equals("vazeci"))	 v=String.valueOf(data.vazeci);
						else if(cn.equals("slike"))	 v=data.slike;
						else if(cn.equals("zvuk"))	 v=data.zvuk;
						else if(cn.equals("video"))	 v=data.video;
						else if(cn.equals("username"))	 v=data.username;
						else if(cn.equals("ts"))	 v=data.ts.toString();
						else if(cn.equals("host"))	 v=data.host;
						else if(cn.equals("aktivan"))	 v=String.valueOf(data.aktivan);
						else if(cn.equals("clanarina"))	 v=data.clanarina;
						else if(cn.equals("grupa_olaksica"))	 v=data.grupa_olaksica;
						else if(cn.equals("olaksicavaziod"))	 v=data.olaksicavaziod.toString();
						else if(cn.equals("olaksicavazido"))	 v=data.olaksicavazido.toString();
						else if(cn.equals("indikator_obracuna"))	 v=String.valueOf(data.indikator_obracuna);
						else if(cn.equals("pio"))	 v=data.pio;
						else if(cn.equals("ugovorena_cena_rada"))	 v=data.ugovorena_cena_rada.toString();
						else if(cn.equals("promenljivi_koeficijent"))	 v=String.valueOf(data.promenljivi_koeficijent);
					sb.append(cn+"="+v+" ");
				}
		sb.append("\n");
		return sb.toString();
		}
/**
 * Loads into data the first active, valid row whose jmbg equals the argument. The jmbg value is
 * bound as a parameter, while the schema name is spliced into the SQL text. With no match it
 * throws an SQLException whose SQLState is notfnd and leaves data unchanged; any further matching
 * rows are ignored.
 */
public void     getUslovi_za_obracunForSifra(String jmbg) throws Exception
	{
	String  sqlQuery=String.format("SELECT * FROM  %s.uslovi_za_obracun WHERE aktivan AND vazeci AND jmbg=?", sema);
	ResultSet rset=AL.executePreparedQueryWithSavePoint(conn, sqlQuery, jmbg);
	try
			{
			if(!rset.next())
					{
					throw new 	SQLException(
					"Nepostoje uslovi za obracun '" + jmbg + "'",
					"notfnd"
					);
					}

			rsToData(rset);
			}
	finally
		{
		// Closes the result set on both the found and the not-found paths.
		AL.closeResultSet(rset);
		}

	}
/**
 * Fixed interface answers; they do not depend on data.
 */
public int      getSifraLength()
	{
	return -1;
	}
		public void setUsername(String username) {data.username=username;}
		public boolean isNumeric() { return false;}
		public boolean isAlpha() { return false;}
		public boolean isAlphaNumeric() { return true;}


}
