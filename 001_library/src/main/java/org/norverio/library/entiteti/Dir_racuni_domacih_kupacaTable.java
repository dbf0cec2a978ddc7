/*
 * Holds one row of the dir_racuni_domacih_kupaca table in a single mutable Data record that every
 * instance method reads or writes. Lookups by brojdok or by id query the schema given at
 * construction and pass the first row to rsToData, which copies columns into Data by label.
 * insertData sends Data back through a stored procedure and returns the id it yields, and toString
 * prints the columns of the last row read. A static helper lists brojdok values from
 * dot_otpremnice_domacih_kupaca rows whose faktura matches a document, and two enums map fixed
 * text labels and 0/1 codes to constants.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Dir_racuni_domacih_kupacaTable implements NorverioTable {
	
	/**
	 * Each constant carries one fixed text label; getValue returns that label and getEnum maps a
	 * label back to its constant.
	 */
	public static enum Enum{

	    ROBNI_RACUN("robni račun"),
	    FAKTURA_USLUGA("faktura usluga"),
	    AVANSNI_RACUN("avansni račun"),
	    OTPREMNICA_RACUN("otpremnica-račun"),
	    FAKTURA_USLUGA_PO_AVANSU("faktura usluga po avansu"),
	    AVANSNI_RACUN_USLUGA("avansni račun usluga"), 
	    DEPOZIT("depozit"),
	    PREFAKTURISANJE("prefakturisanje"),
	    FAKTURA_ZAKUP("faktura zakup"),
	    AVANSNI_RACUN_ZAKUP("avansni račun za zakup");

	    private final String val;

	    Enum(String val) {
		this.val = val;
	    }
	    public String getValue(){
	    	return val;
	    }
	    /**
	     * Matching is exact and case-sensitive, so "Depozit" or a label with a trailing space
	     * gives null, as does null input. For example, "depozit" gives DEPOZIT and "depozit "
	     * gives null.
	     */
	    public static Enum getEnum(String ime) {
	        if (ime == null) return null;
	        if (ime.equals("robni račun")) return ROBNI_RACUN;
	        if (ime.equals("faktura usluga")) return FAKTURA_USLUGA;
	        if (ime.equals("avansni račun")) return AVANSNI_RACUN;
	        if (ime.equals("otpremnica-račun")) return OTPREMNICA_RACUN;
	        if (ime.equals("faktura usluga po avansu")) return FAKTURA_USLUGA_PO_AVANSU;
	        if (ime.equals("avansni račun usluga")) return AVANSNI_RACUN_USLUGA;
	        if (ime.equals("depozit")) return DEPOZIT;
	        if (ime.equals("prefakturisanje")) return PREFAKTURISANJE;
	        if (ime.equals("faktura zakup")) return FAKTURA_ZAKUP;
	        if (ime.equals("avansni račun za zakup")) return AVANSNI_RACUN_ZAKUP;
	      
	        return null;
	    }
	}
	/**
	 * Maps the integer codes 0 and 1 to two constants; getValue returns the code a constant was
	 * built with.
	 */
	public static enum StatusPoreza{

    Porez_ukljucen(0),
    Porez_ne_vazi(1);
    private final int val;
    StatusPoreza(int val) {
    this.val = val;
    }

    public int getValue(){
    	return val;
    }

    /**
     * Any code other than 0 or 1, for example 2 or -1, returns null, so callers must check the
     * result before using it.
     */
    public static StatusPoreza getEnum(int porez) {
    	    switch (porez) {
	       case 0 : return Porez_ukljucen;
	       case 1 : return Porez_ne_vazi;
    
	        }

	    	return null;
	    		
    }
	}
	
	/**
	 * Every field starts from a non-null default: empty strings, zeros, true or false flags,
	 * 1900-01-01 dates, an epoch timestamp and zero amounts. A fresh record can therefore be
	 * inserted without null dates or amounts. One instance belongs to each table object and is
	 * reused across reads, and rsToData overwrites only the fields whose columns appear in the
	 * row.
	 */
	public class Data {
		public long id=0;
		public String brojdok="";
		public java.sql.Date datdok=java.sql.Date.valueOf("1900-01-01");
		public String oblast="";
		public String kategorija="";
		public String brojnal="";
		public boolean duguje=true;
		public String grupamsg="";
		public String veza="";
		public String intdok="";
		public String potpisnik="";
		public String publickey="";
		public int datalen=0;
		public byte[] signature=new byte[0];
		public String narudzbenica="";
		public long id_narudzbenica=0;
		public String kupac="";
		public long id_kupac=0;
		public NorverioDFP iznos=new NorverioDFP(0.0);
		public NorverioDFP porez1=new NorverioDFP(0.0);
		public NorverioDFP porez2=new NorverioDFP(0.0);
		public NorverioDFP porez3=new NorverioDFP(0.0);
		public NorverioDFP iznosbp=new NorverioDFP(0.0);
		public NorverioDFP iznosbp1=new NorverioDFP(0.0);
		public NorverioDFP iznosbp2=new NorverioDFP(0.0);
		public NorverioDFP iznosbp3=new NorverioDFP(0.0);
		public String sema_knjizenja="";
		public boolean vazeci=true;
		public String slike="";
		public String zvuk="";
		public String video="";
		/**
		 * Defaults to the JVM user.name property; the constructor may replace it with the current
		 * group's user name, and setUsername can override it again before insertData.
		 */
		public String username=USER_NAME;
		public java.sql.Timestamp ts= new java.sql.Timestamp(0);;
		public String host="";
		public boolean aktivan=true;
		public java.sql.Date datvalute=java.sql.Date.valueOf("1900-01-01");
		public int rokplacanja=0;
		public int dodatakvalute=0;
		public String napomena="";
		public long id_napomena=0;
		public String ugovor="";
		public long id_ugovor=0;
		public NorverioDFP iznosbp0=new NorverioDFP(0.0);
		public NorverioDFP rabat0=new NorverioDFP(0.0);
		public NorverioDFP rabat1=new NorverioDFP(0.0);
		public NorverioDFP rabat2=new NorverioDFP(0.0);
		public NorverioDFP rabat3=new NorverioDFP(0.0);
		public NorverioDFP rabat=new NorverioDFP(0.0);
		public NorverioDFP porez=new NorverioDFP(0.0);
		public NorverioDFP vrednost=new NorverioDFP(0.0);
		public NorverioDFP vrednost0=new NorverioDFP(0.0);
		public NorverioDFP vrednost1=new NorverioDFP(0.0);
		public NorverioDFP vrednost2=new NorverioDFP(0.0);
		public NorverioDFP vrednost3=new NorverioDFP(0.0);
		public NorverioDFP iznos0=new NorverioDFP(0.0);
		public NorverioDFP iznos1=new NorverioDFP(0.0);
		public NorverioDFP iznos2=new NorverioDFP(0.0);
		public NorverioDFP iznos3=new NorverioDFP(0.0);
		public String objekat="";
		public long id_objekat=0;
		public String potpisnik_fakture="";
		public String tip_dokumenta="";
		public String vezujuci_dokument="";
		public java.sql.Date datOtpreme=java.sql.Date.valueOf("1900-01-01");
		public String oj="";
		public long id_oj=0;
		public java.sql.Date dat_primljenog_avansa=java.sql.Date.valueOf("1900-01-01");
		public int status_poreza=0;
		public boolean izvoz=false;
		public String valuta="";
		public NorverioDFP kurs=new NorverioDFP(0.0);
		public String tip_kursa="";
		public java.sql.Date datum_kursa=java.sql.Date.valueOf("1900-01-01");

	
	}
	
	/**
	 * Used by insertData and by both instance lookups; getOtpremniceForBrojDok takes its
	 * connection from the task data instead.
	 */
	private Connection conn;
	/**
	 * The last ResultSet whose metadata was cached in colName and colType; rsToData compares it by
	 * identity, not by content.
	 */
	private ResultSet rs = null;
	/**
	 * The one record shared by rsToData, insertData, toString and setUsername; reading a new row
	 * mutates it in place.
	 */
	public Data data;
	/**
	 * Schema name formatted into the table name of instance queries and passed as the first
	 * procedure argument on insert.
	 */
	private String sema;
		
	/**
	 * Column labels of the last ResultSet read, in column order. They stay null until the first
	 * successful rsToData, and while null, toString returns an empty string.
	 */
	public String colName[]=null;
	public int colType[]=null;
	public static final String USER_NAME=System.getProperty("user.name");
	Class dataClass;
	
	/**
	 * Creates a fresh Data record and keeps the connection and schema for later queries and
	 * inserts. It then tries to replace the default username with the current group's user.
	 */
	public Dir_racuni_domacih_kupacaTable(Connection conn, String sema) {
		data=new Data();
		this.conn=conn;
		this.sema=sema;
		dataClass = data.getClass();
		try {
			// Any Throwable from the lookup, the cast or getImeKorisnika is swallowed, so when no
			// group is available the username stays the system property value.
			NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username=agi.getImeKorisnika();
		}
		catch (Throwable e) {
		//nista
		}
		
        
	}
	
	/**
	 * Copies the current row of rs into data, one column at a time, matched by column label. The
	 * caller must already have positioned rs on a row with next(). Columns the row lacks leave
	 * their Data fields unchanged.
	 */
	@Override
	public void rsToData(ResultSet rs) throws SQLException {
		int cols;
		// Metadata is read only when the ResultSet object differs from the cached one. Later rows
		// of the same ResultSet reuse the cached labels, but a new ResultSet with identical
		// columns re-reads them.
		if ((colName == null) || this.rs != rs) {

		  try {
		      ResultSetMetaData rsmd = rs.getMetaData();
		      cols = rsmd.getColumnCount();
		       colName = new String[cols];
		       colType = new int[cols];
		       for (int i = 1; i <= cols; i++) {
		           // getColumnLabel returns SQL aliases, so a column selected under an alias is
		           // matched by the alias, not by the underlying column name.
		           colName[i-1] = rsmd.getColumnLabel(i);
		           colType[i-1] = rsmd.getColumnType(i);
		       }
		       // Cached only after every label and type has been read, so a metadata failure
		       // leaves rs pointing at the previous ResultSet.
		       this.rs = rs;
		  }
		  catch (SQLException ex) {
		      colName = null;
		      colType = null;
		  }
		}		
		try {
		    cols = colName.length;
		    for (int i = 1; i <= cols; i++) {
		        String cn = colName[i-1];
		        // Labels are compared exactly as the driver returns them. A label with no branch
		        // is skipped, and the column datotpreme fills the field datOtpreme. SQL NULL gives
		        // 0 or false for numeric and boolean fields, and null for strings, dates, the
		        // timestamp, the byte array and the BigDecimal inside each NorverioDFP.
		        if (cn.equals("id")) data.id=rs.getLong(i);
		        		
		        else if (cn.equals("brojdok")) data.brojdok=rs.getString(i);
		        		
		        else if (cn.equals("datdok")) data.datdok=rs.getDate(i);
		        		
		        else if (cn.equals("oblast")) data.oblast=rs.getString(i);
		        		
		        else if (cn.equals("kategorija")) data.kategorija=rs.getString(i);
		        		
		        else if (cn.equals("brojnal")) data.brojnal=rs.getString(i);
		        		
		        else if (cn.equals("duguje")) data.duguje=rs.getBoolean(i);
		        		
		        else if (cn.equals("grupamsg")) data.grupamsg=rs.getString(i);
		        		
		        else if (cn.equals("veza")) data.veza=rs.getString(i);
		        		
		        else if (cn.equals("intdok")) data.intdok=rs.getString(i);
		        		
		        else if (cn.equals("potpisnik")) data.potpisnik=rs.getString(i);
		        		
		        else if (cn.equals("publickey")) data.publickey=rs.getString(i);
		        		
		        else if (cn.equals("datalen")) data.datalen=rs.getInt(i);
		        		
		        else if (cn.equals("signature")) data.signature=rs.getBytes(i);
		        		
		        else if (cn.equals("narudzbenica")) data.narudzbenica=rs.getString(i);
		        		
		        else if (cn.equals("id_narudzbenica")) data.id_narudzbenica=rs.getLong(i);
		        		
		        else if (cn.equals("kupac")) data.kupac=rs.getString(i);
		        		
		        else if (cn.equals("id_kupac")) data.id_kupac=rs.getLong(i);
		        		
		        else if (cn.equals("iznos")) data.iznos=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("porez1")) data.porez1=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("porez2")) data.porez2=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("porez3")) data.porez3=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("iznosbp")) data.iznosbp=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("iznosbp1")) data.iznosbp1=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("iznosbp2")) data.iznosbp2=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("iznosbp3")) data.iznosbp3=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("sema_knjizenja")) data.sema_knjizenja=rs.getString(i);
		        		
		        else if (cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
		        		
		        else if (cn.equals("slike")) data.slike=rs.getString(i);
		        		
		        else if (cn.equals("zvuk")) data.zvuk=rs.getString(i);
		        		
		        else if (cn.equals("video")) data.video=rs.getString(i);
		        		
		        else if (cn.equals("username")) data.username=rs.getString(i);
		        		
		        else if (cn.equals("ts")) data.ts=rs.getTimestamp(i);
		        		
		        else if (cn.equals("host")) data.host=rs.getString(i);
		        		
		        else if (cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
		        		
		        else if (cn.equals("datvalute")) data.datvalute=rs.getDate(i);
		        		
		        else if (cn.equals("rokplacanja")) data.rokplacanja=rs.getInt(i);
		        		
		        else if (cn.equals("dodatakvalute")) data.dodatakvalute=rs.getInt(i);
		        		
		        else if (cn.equals("napomena")) data.napomena=rs.getString(i);
		        		
		        else if (cn.equals("id_napomena")) data.id_napomena=rs.getLong(i);
		        		
		        else if (cn.equals("ugovor")) data.ugovor=rs.getString(i);
		        		
		        else if (cn.equals("id_ugovor")) data.id_ugovor=rs.getLong(i);
		        		
		        else if (cn.equals("iznosbp0")) data.iznosbp0=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("rabat0")) data.rabat0=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("rabat1")) data.rabat1=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("rabat2")) data.rabat2=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("rabat3")) data.rabat3=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("rabat")) data.rabat=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("porez")) data.porez=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("vrednost")) data.vrednost=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("vrednost0")) data.vrednost0=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("vrednost1")) data.vrednost1=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("vrednost2")) data.vrednost2=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("vrednost3")) data.vrednost3=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("iznos0")) data.iznos0=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("iznos1")) data.iznos1=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("iznos2")) data.iznos2=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("iznos3")) data.iznos3=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("objekat")) data.objekat=rs.getString(i);
		        		
		        else if (cn.equals("id_objekat")) data.id_objekat=rs.getLong(i);
		        		
		        else if (cn.equals("potpisnik_fakture")) data.potpisnik_fakture=rs.getString(i);
		        		
		        else if (cn.equals("tip_dokumenta")) data.tip_dokumenta=rs.getString(i);
		        		
		        else if (cn.equals("vezujuci_dokument")) data.vezujuci_dokument=rs.getString(i);
		        		
		        else if (cn.equals("datotpreme")) data.datOtpreme=rs.getDate(i);
		        		
		        else if (cn.equals("oj")) data.oj=rs.getString(i);
		        		
		        else if (cn.equals("id_oj")) data.id_oj=rs.getLong(i);
		        		
		        else if (cn.equals("dat_primljenog_avansa")) data.dat_primljenog_avansa=rs.getDate(i);
		        		
		        else if (cn.equals("status_poreza")) data.status_poreza=rs.getInt(i);
		        		
		        else if (cn.equals("izvoz")) data.izvoz=rs.getBoolean(i);
		        		
		        else if (cn.equals("valuta")) data.valuta=rs.getString(i);
		        		
		        else if (cn.equals("kurs")) data.kurs=new  NorverioDFP(rs.getBigDecimal(i));
		        		
		        else if (cn.equals("tip_kursa")) data.tip_kursa=rs.getString(i);
		        		
		        else if (cn.equals("datum_kursa")) data.datum_kursa=rs.getDate(i);
		        
		    }		    
		}
		catch (SQLException ex) {
		  // A read error propagates unchanged. Fields set before the failing column already hold
		  // the new row's values, while later ones keep the old values.
		  throw ex;
		}
	}

	/**
	 * Sends every Data field except id and ts to norverio.dir_racuni_domacih_kupaca_insert and
	 * returns the BIGINT result. The new id is returned but not written into data.id. Index 1 is
	 * the return value, index 2 the schema, and indexes 3 to 74 the fields, so placeholders and
	 * setter indexes must stay in the procedure's argument order.
	 */
	@Override
	public long insertData() throws SQLException {
		CallableStatement insProc=null;
		long id=0;
		try {
		
			insProc=conn.prepareCall("{? = call norverio.dir_racuni_domacih_kupaca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			// The function result occupies placeholder 1, which is why every input argument index
			// starts at 2.
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			// The schema name is passed as the first procedure argument rather than spliced into
			// the call text; the procedure itself is always called in the norverio schema.
			insProc.setString(2, sema);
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
			insProc.setString(16, data.narudzbenica);
			insProc.setLong(17, data.id_narudzbenica);
			insProc.setString(18, data.kupac);
			insProc.setLong(19, data.id_kupac);
			// BigDecimalValue is called on every amount, so a null NorverioDFP field throws here.
			// rsToData can leave these fields wrapping a null BigDecimal when the column is SQL
			// NULL.
			insProc.setBigDecimal(20, data.iznos.BigDecimalValue());
			insProc.setBigDecimal(21, data.porez1.BigDecimalValue());
			insProc.setBigDecimal(22, data.porez2.BigDecimalValue());
			insProc.setBigDecimal(23, data.porez3.BigDecimalValue());
			insProc.setBigDecimal(24, data.iznosbp.BigDecimalValue());
			insProc.setBigDecimal(25, data.iznosbp1.BigDecimalValue());
			insProc.setBigDecimal(26, data.iznosbp2.BigDecimalValue());
			insProc.setBigDecimal(27, data.iznosbp3.BigDecimalValue());
			insProc.setString(28, data.sema_knjizenja);
			insProc.setBoolean(29, data.vazeci);
			insProc.setString(30, data.slike);
			insProc.setString(31, data.zvuk);
			insProc.setString(32, data.video);
			insProc.setString(33, data.username);
			// The ts argument is always 0; data.ts is not sent.
			insProc.setLong(34, 0);
			insProc.setString(35, data.host);
			insProc.setBoolean(36, data.aktivan);
			insProc.setDate(37, data.datvalute);
			insProc.setInt(38, data.rokplacanja);
			insProc.setInt(39, data.dodatakvalute);
			insProc.setString(40, data.napomena);
			insProc.setLong(41, data.id_napomena);
			insProc.setString(42, data.ugovor);
			insProc.setLong(43, data.id_ugovor);
			insProc.setBigDecimal(44, data.iznosbp0.BigDecimalValue());
			insProc.setBigDecimal(45, data.rabat0.BigDecimalValue());
			insProc.setBigDecimal(46, data.rabat1.BigDecimalValue());
			insProc.setBigDecimal(47, data.rabat2.BigDecimalValue());
			insProc.setBigDecimal(48, data.rabat3.BigDecimalValue());
			insProc.setBigDecimal(49, data.rabat.BigDecimalValue());
			insProc.setBigDecimal(50, data.porez.BigDecimalValue());
			insProc.setBigDecimal(51, data.vrednost.BigDecimalValue());
			insProc.setBigDecimal(52, data.vrednost0.BigDecimalValue());
			insProc.setBigDecimal(53, data.vrednost1.BigDecimalValue());
			insProc.setBigDecimal(54, data.vrednost2.BigDecimalValue());
			insProc.setBigDecimal(55, data.vrednost3.BigDecimalValue());
			insProc.setBigDecimal(56, data.iznos0.BigDecimalValue());
			insProc.setBigDecimal(57, data.iznos1.BigDecimalValue());
			insProc.setBigDecimal(58, data.iznos2.BigDecimalValue());
			insProc.setBigDecimal(59, data.iznos3.BigDecimalValue());
			insProc.setString(60, data.objekat);
			insProc.setLong(61, data.id_objekat);
			insProc.setString(62, data.potpisnik_fakture);
			insProc.setString(63, data.tip_dokumenta);
			insProc.setString(64, data.vezujuci_dokument);
			insProc.setDate(65, data.datOtpreme);
			insProc.setString(66, data.oj);
			insProc.setLong(67, data.id_oj);
			insProc.setDate(68, data.dat_primljenog_avansa);
			insProc.setInt(69, data.status_poreza);
			insProc.setBoolean(70, data.izvoz);
			insProc.setString(71, data.valuta);
			insProc.setBigDecimal(72, data.kurs.BigDecimalValue());
			insProc.setString(73, data.tip_kursa);
			insProc.setDate(74, data.datum_kursa);
			insProc.execute();
			// The result is read only after execute succeeds. The finally block closes the
			// statement on both the success and the exception path.
			id=insProc.getLong(1);
		}
		catch (SQLException ex) {
		    throw ex;
		}
		finally {
			if (insProc!=null) insProc.close();
			insProc=null;
				
			}

		return id;
	}

	/**
	 * Prints "name=value" pairs separated by spaces, in the column order of the last ResultSet
	 * read, and ends with a newline. For example, columns id and brojdok holding 7 and A1 give
	 * "id=7 brojdok=A1 \n". A column with no branch prints an empty value after its "=".
	 */
	@Override
	public String toString() {
		if (colName==null) return "";
		StringBuffer sb=new StringBuffer();
		for (int i=0;i<colName.length;i++) {
			String cn=colName[i];
			String v="";
			// Date, timestamp, byte-array and NorverioDFP fields are dereferenced directly, so a NULL
			// column read into one of them makes this throw a NullPointerException.
			if (cn.equals("id")) v=String.valueOf(data.id);
			else if (cn.equals("brojdok")) v=data.brojdok;	
			else if (cn.equals("datdok")) v=data.datdok.toString();	
			else if (cn.equals("oblast")) v=data.oblast;	
			else if (cn.equals("kategorija")) v=data.kategorija;	
			else if (cn.equals("brojnal")) v=data.brojnal;	
			else if (cn.equals("duguje")) v=String.valueOf(data.duguje);	
			else if (cn.equals("grupamsg")) v=data.grupamsg;	
			else if (cn.equals("veza")) v=data.veza;	
			else if (cn.equals("intdok")) v=data.intdok;	
			else if (cn.equals("potpisnik")) v=data.potpisnik;	
			else if (cn.equals("publickey")) v=data.publickey;	
			else if (cn.equals("datalen")) v=String.valueOf(data.datalen);	
			else if (cn.equals("signature")) v=data.signature.toString();	
			else if (cn.equals("narudzbenica")) v=data.narudzbenica;	
			else if (cn.equals("id_narudzbenica")) v=String.valueOf(data.id_narudzbenica);	
			else if (cn.equals("kupac")) v=data.kupac;	
			else if (cn.equals("id_kupac")) v=String.valueOf(data.id_kupac);	
			else if (cn.equals("iznos")) v=data.iznos.toString();	
			else if (cn.equals("porez1")) v=data.porez1.toString();	
			else if (cn.equals("porez2")) v=data.porez2.toString();	
			else if (cn.equals("porez3")) v=data.porez3.toString();	
			else if (cn.equals("iznosbp")) v=data.iznosbp.toString();	
			else if (cn.equals("iznosbp1")) v=data.iznosbp1.toString();	
			else if (cn.equals("iznosbp2")) v=data.iznosbp2.toString();	
			else if (cn.equals("iznosbp3")) v=data.iznosbp3.toString();	
			else if (cn.equals("sema_knjizenja")) v=data.sema_knjizenja;	
			else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);	
			else if (cn.equals("slike")) v=data.slike;	
			else if (cn.equals("zvuk")) v=data.zvuk;	
			else if (cn.equals("video")) v=data.video;	
			else if (cn.equals("username")) v=data.username;	
			else if (cn.equals("ts")) v=data.ts.toString();	
			else if (cn.equals("host")) v=data.host;	
			else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);	
			else if (cn.equals("datvalute")) v=data.datvalute.toString();	
			else if (cn.equals("rokplacanja")) v=String.valueOf(data.rokplacanja);	
			else if (cn.equals("dodatakvalute")) v=String.valueOf(data.dodatakvalute);	
			else if (cn.equals("napomena")) v=data.napomena;	
			else if (cn.equals("id_napomena")) v=String.valueOf(data.id_napomena);	
			else if (cn.equals("ugovor")) v=data.ugovor;	
			else if (cn.equals("id_ugovor")) v=String.valueOf(data.id_ugovor);	
			else if (cn.equals("iznosbp0")) v=data.iznosbp0.toString();	
			else if (cn.equals("rabat0")) v=data.rabat0.toString();	
			else if (cn.equals("rabat1")) v=data.rabat1.toString();	
			else if (cn.equals("rabat2")) v=data.rabat2.toString();	
			else if (cn.equals("rabat3")) v=data.rabat3.toString();	
			else if (cn.equals("rabat")) v=data.rabat.toString();	
			else if (cn.equals("porez")) v=data.porez.toString();	
			else if (cn.equals("vrednost")) v=data.vrednost.toString();	
			else if (cn.equals("vrednost0")) v=data.vrednost0.toString();	
			else if (cn.equals("vrednost1")) v=data.vrednost1.toString();	
			else if (cn.equals("vrednost2")) v=data.vrednost2.toString();	
			else if (cn.equals("vrednost3")) v=data.vrednost3.toString();	
			else if (cn.equals("iznos0")) v=data.iznos0.toString();	
			else if (cn.equals("iznos1")) v=data.iznos1.toString();	
			else if (cn.equals("iznos2")) v=data.iznos2.toString();	
			else if (cn.equals("iznos3")) v=data.iznos3.toString();	
			else if (cn.equals("objekat")) v=data.objekat;	
			else if (cn.equals("id_objekat")) v=String.valueOf(data.id_objekat);	
			else if (cn.equals("potpisnik_fakture")) v=data.potpisnik_fakture;	
			else if (cn.equals("tip_dokumenta")) v=data.tip_dokumenta;	
			else if (cn.equals("vezujuci_dokument")) v=data.vezujuci_dokument;	
			else if (cn.equals("datotpreme")) v=data.datOtpreme.toString();	
			else if (cn.equals("oj")) v=data.oj;	
			else if (cn.equals("id_oj")) v=String.valueOf(data.id_oj);	
			else if (cn.equals("dat_primljenog_avansa")) v=data.dat_primljenog_avansa.toString();	
			else if (cn.equals("status_poreza")) v=String.valueOf(data.status_poreza);	
			else if (cn.equals("izvoz")) v=String.valueOf(data.izvoz);	
			else if (cn.equals("valuta")) v=data.valuta;	
			else if (cn.equals("kurs")) v=data.kurs.toString();	
			else if (cn.equals("tip_kursa")) v=data.tip_kursa;	
			else if (cn.equals("datum_kursa")) v=data.datum_kursa.toString();	
			// Uses the label as stored in colName, so an aliased column prints under its alias.
			sb.append(cn+"="+v+" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	/**
	 * Changes only the username sent as argument 33 by the next insertData; a later rsToData over
	 * a row with a username column replaces it again.
	 */
	@Override
	public void setUsername(String username) {
		data.username=username;
		
	}
	
	/**
	 * Loads the first active, valid row with the given brojdok into data, or throws when there is
	 * none.
	 */
	public void getRacunForBrojDok(String broj) throws Exception {
		// The schema is formatted into the table name, while broj is bound as a query parameter.
		// Only rows with both aktivan and vazeci true qualify.
		String sqlQuery=String.format("SELECT * FROM %s.dir_racuni_domacih_kupaca WHERE aktivan and vazeci and brojdok=?",sema);
		ResultSet rset=null;
		rset=AL.executePreparedQuery(conn, sqlQuery, new Object[]{broj});
		// Only the first matching row is copied, even when several active rows share the brojdok;
		// which one comes first depends on the database because the query has no ORDER BY.
		if (rset.next()) {
			rsToData(rset);
			if (rset!=null) {
				try {
					// Errors while closing are ignored, because the row has already been copied
					// into data.
					AL.closeResultSet(rset);
				}
				catch (Exception e){
					//nothing
				}
			}
			return;
		}
		// Reached when no row matches; data keeps whatever it held before the call.
		throw new Exception("Nije pronadjen domaci izlazni racun: "+broj);
	}

	
	/**
	 * Returns the brojdok of each active, valid row in dot_otpremnice_domacih_kupaca whose faktura
	 * equals the given brojdok of an active, valid row here.
	 */
	public static ArrayList<String> getOtpremniceForBrojDok(NorverioTaskData td, String broj) throws Exception {
		ArrayList<String> otpremnice=new ArrayList<String>(0); 
		// Each table's schema comes from td, so the two tables may live in different schemas and
		// the method needs no table instance.
		String sqlQuery=String.format("SELECT otpr.brojdok as otpr FROM %s.dir_racuni_domacih_kupaca as dir,%s.dot_otpremnice_domacih_kupaca as otpr "
				+ "WHERE dir.aktivan and dir.vazeci and dir.brojdok=? "
				+ "and otpr.faktura=dir.brojdok and otpr.aktivan and otpr.vazeci",
				td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA),
				td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA)
				);
		ResultSet rset=null;
		try {
			rset=AL.executePreparedQuery(td.getConn(),sqlQuery, new Object[]{broj});
			// Each joined row adds one entry, so a document matched by three rows yields three
			// strings, in the order the database returns them.
			while (rset.next()) {
				otpremnice.add(rset.getString("otpr"));
			}
			// An empty list throws with the same text as the lookup by brojdok, whether the
			// document itself is missing or simply has no joined rows.
			if (otpremnice.isEmpty()) 
				throw new Exception("Nije pronadjen domaci izlazni racun: "+broj);
		}
		finally {
			// The finally block closes the result set both after a normal return and after the
			// empty-result exception; errors from closing are ignored.
			if (rset!=null) {
				try {
					AL.closeResultSet(rset);
				}
				catch (Exception e){
				//nothing
				}
			}
		}
		return otpremnice;
	}
	/**
	 * Returns -1 instead of a length. Together with isNumeric and isAlpha returning false and
	 * isAlphaNumeric returning true, these four fixed answers describe this table to NorverioTable
	 * callers.
	 */
	@Override
	public int getSifraLength() {
		return -1;
	}
	@Override
	public boolean isNumeric() {
		return false;
	}
	@Override
	public boolean isAlpha() {
		return false;
	}
	@Override
	public boolean isAlphaNumeric() {
		return true;
	}
	
	/**
	 * Loads the row with the given id into data, or throws when there is none. Unlike the lookup
	 * by brojdok, no aktivan or vazeci filter applies, so inactive or invalid rows load as well.
	 */
	public void getRacunForID(long broj) throws Exception {
		// The id is formatted with %d straight into the SQL text; for example, 42 gives "WHERE
		// id=42".
		String sqlQuery=String.format("SELECT * FROM %s.dir_racuni_domacih_kupaca WHERE id=%d",sema, broj);
		ResultSet rset=null;
		// Uses AL.executeQuery with no bound parameters, unlike the brojdok lookup, which uses
		// executePreparedQuery.
		rset=AL.executeQuery(conn, sqlQuery);
		if (rset.next()) {
			// At most one row can match a given id, so only the first row is read.
			rsToData(rset);
			if (rset!=null) {
				try {
					AL.closeResultSet(rset);
				}
				catch (Exception e){
					//nothing
				}
			}
			return;
		}
		// Reached when no row has the id; the message ends with the id, and data is left
		// unchanged.
		throw new Exception("Nije pronadjen račun ID = : "+broj);
	}

}
