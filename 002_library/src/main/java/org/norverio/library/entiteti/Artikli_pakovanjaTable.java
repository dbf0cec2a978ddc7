/*
 * Maps rows of the artikli_pakovanja table in a caller-chosen schema onto one mutable Pakovanje
 * record held in data, and writes that record back through a stored procedure. Each lookup builds
 * a query with the schema name formatted into it, takes only the first matching row and hands it
 * to rsToData, which caches the result set's column labels and copies matching columns into data
 * by name. Most lookups throw when nothing matches, while the postoji methods only report presence
 * and never touch data. Volume and the per-family-pack count use the values currently in data, so
 * a lookup or rsToData call must come first; the price conversions query an article's transport
 * pack row directly.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * One instance holds one row at a time: each lookup overwrites the fields of data from the row it
 * finds, and a reused instance keeps any field whose column is absent from the result.
 */
public class Artikli_pakovanjaTable implements NorverioTable {
	/**
	 * Callers read the looked-up values straight from this record after a successful lookup, and
	 * fill it before insertData.
	 */
	public Pakovanje data;
	private Connection conn;
	/**
	 * Remembers which ResultSet the cached labels in colName and colType came from, so the
	 * metadata is read again only when a different result set arrives.
	 */
	private ResultSet rs=null;
	private String sema;
	/**
	 * Column labels in result order; toString walks this array, so it stays null (and toString
	 * yields "") until rsToData has run once.
	 */
	public String[] colName=null;
	public int[] colType=null;

	/**
	 * Read once when the class loads; every new Pakovanje starts with this as its username.
	 */
	public static final String USER_NAME=System.getProperty("user.name");

	Class classPakovanje;

	public Artikli_pakovanjaTable(Connection conn,String sema) {
		// data must exist before the username lookup below, which writes into it.
		data=new Pakovanje();
		this.conn=conn;
		this.sema=sema;
		classPakovanje=Pakovanje.class;
		NorverioGroupInfo agi;
		try {
			agi=(NorverioGroupInfo) AL.getMainField("tekucagrupa");
			this.data.username=agi.getImeKorisnika();
		} catch (Throwable e) {
			// no current group: the system user name stays
		}		
	}

	@Override
	public void rsToData(ResultSet rs)throws SQLException{
		// Metadata is re-read on the first call or when a different ResultSet object is passed;
		// iterating rows of the same result set reuses the cached labels.
		if(colName==null||this.rs!=rs){
			try {
				ResultSetMetaData rsmd = rs.getMetaData();
				 int cols = rsmd.getColumnCount();
				 colName=new String[cols];
				 colType=new int[cols];
				 for(int i=1;i<=cols;i++){
					 // getColumnLabel returns a SELECT alias when one is given, so aliased columns
					 // match by their alias.
					 colName[i-1]=rsmd.getColumnLabel(i);
					 colType[i-1]=rsmd.getColumnType(i);
				 }
				 this.rs=rs;
			} catch (SQLException ex) {
				colName=null;
				colType=null;
			}
		}
		try {
			int cols = colName.length;
			for(int i=1;i<=cols;i++){
				 String cn=colName[i-1];
				 // Labels are compared case-sensitively against exact names; a column with any
				 // other label is skipped without error.
				 if(cn.equals("id"))data.id=rs.getLong(i);
				 else if(cn.equals("tippak"))data.tippak=rs.getString(i);
				 else if(cn.equals("ean"))data.ean=rs.getString(i);
				 else if(cn.equals("sifra"))data.sifra=rs.getString(i);
				 else if(cn.equals("naziv"))data.naziv=rs.getString(i);
				 else if(cn.equals("jm"))data.jm=rs.getString(i);
				 else if(cn.equals("netojm"))data.netojm=new NorverioDFP(rs.getBigDecimal(i));
				 else if(cn.equals("brutojm"))data.brutojm=new NorverioDFP(rs.getBigDecimal(i));
				 else if(cn.equals("jmdim"))data.jmdim=rs.getString(i);
				 else if(cn.equals("sirina"))data.sirina=rs.getString(i);
				 else if(cn.equals("visina"))data.visina=rs.getString(i);
				 else if(cn.equals("duzina"))data.duzina=rs.getString(i);
				 else if(cn.equals("komada"))data.komada=new NorverioDFP(rs.getBigDecimal(i));
				 else if(cn.equals("vazeci"))data.vazeci=rs.getBoolean(i);
				 else if(cn.equals("slike"))data.slike=rs.getString(i);
				 else if(cn.equals("zvuk"))data.zvuk=rs.getString(i);
				 else if(cn.equals("video"))data.video=rs.getString(i);
				 else if(cn.equals("username"))data.username=rs.getString(i);
				 else if(cn.equals("ts"))data.ts=rs.getTimestamp(i);
				 else if(cn.equals("host"))data.host=rs.getString(i);
				 else if(cn.equals("aktivan"))data.aktivan=rs.getBoolean(i);
				 else if(cn.equals("sifra_ambalaze"))data.sifra_ambalaze=rs.getString(i);
				 else if(cn.equals("u_upotrebi"))data.u_upotrebi=rs.getBoolean(i);
			}
		}catch(SQLException ex){
			// The SQLException is passed on unchanged to the caller.
			throw ex;
		}
	}
	
	@Override
	public long insertData() throws SQLException{
		CallableStatement insProc = null;
		long id=0L;
		try{
			// Return slot plus 23 arguments; positions 2 to 24 below must stay in the procedure's
			// parameter order, or values land in the wrong columns.
			insProc= conn.prepareCall("{? = call norverio.artikli_pakovanja_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
			// The procedure's return value is read back as the new row id.
			insProc.registerOutParameter(1, java.sql.Types.BIGINT);
			// The procedure's own schema is fixed in the call text; the working schema goes in as
			// the first argument.
			insProc.setString(2, sema);
			insProc.setString(3, this.data.tippak);
			insProc.setString(4, this.data.ean);
			insProc.setString(5, this.data.sifra);
			insProc.setString(6, this.data.naziv);
			insProc.setString(7, this.data.jm);
			// BigDecimalValue is called on netojm, brutojm and komada, so these three must be
			// non-null before inserting.
			insProc.setBigDecimal(8, this.data.netojm.BigDecimalValue());
			insProc.setBigDecimal(9, this.data.brutojm.BigDecimalValue());
			insProc.setString(10, this.data.jmdim);
			insProc.setString(11, this.data.sirina);
			insProc.setString(12, this.data.visina);
			insProc.setString(13, this.data.duzina);
			insProc.setBigDecimal(14, this.data.komada.BigDecimalValue());
			insProc.setBoolean(15, this.data.vazeci);
			insProc.setString(16, this.data.slike);
			insProc.setString(17, this.data.zvuk);
			insProc.setString(18, this.data.video);
			insProc.setString(19, this.data.username);
			// Position 20 always receives the constant 0, not a field of data.
			insProc.setLong(20, 0);
			insProc.setString(21, this.data.host);
			insProc.setBoolean(22, this.data.aktivan);
			insProc.setString(23, this.data.sifra_ambalaze);
			insProc.setBoolean(24, this.data.u_upotrebi);
			insProc.execute();		
			// The new id is only returned; data.id keeps its previous value.
			id=insProc.getLong(1);
		}catch(SQLException ex){
			throw ex;
		}finally{
			// Runs whether execute succeeded or threw, so the statement is closed and any
			// SQLException still reaches the caller.
			if(insProc!=null)insProc.close();insProc=null;
		}
		
		return id;
	}
	
	@Override
	public String toString(){
		if(colName==null)return "";
		StringBuilder sb=new StringBuilder();
		for(int i=0;i<colName.length;i++){
			String cn=colName[i];
			String v="";
			// Output follows the order of colName, so it mirrors the last result set read; a label
			// with no branch prints as an empty value.
			if(cn.equals("id"))v=String.valueOf(data.id);
			else if(cn.equals("tippak"))v=data.tippak;
			else if(cn.equals("ean"))v=data.ean;
			else if(cn.equals("sifra"))v=data.sifra;
			else if(cn.equals("naziv"))v=data.naziv;
			else if(cn.equals("jm"))v=data.jm;
			else if(cn.equals("netojm"))v=data.netojm.toString();
			else if(cn.equals("brutojm"))v=data.brutojm.toString();
			else if(cn.equals("jmdim"))v=data.jmdim;
			else if(cn.equals("sirina"))v=data.sirina;
			else if(cn.equals("visina"))v=data.visina;
			else if(cn.equals("duzina"))v=data.duzina;
			else if(cn.equals("komada"))v=data.komada.toString();
			else if(cn.equals("vazeci"))v=String.valueOf(data.vazeci);
			else if(cn.equals("slike"))v=data.slike;
			else if(cn.equals("zvuk"))v=data.zvuk;
			else if(cn.equals("video"))v=data.video;
			else if(cn.equals("username"))v=data.username;
			else if(cn.equals("ts"))v=String.valueOf(data.ts);
			else if(cn.equals("host"))v=data.host;
			else if(cn.equals("aktivan"))v=String.valueOf(data.aktivan);
			else if(cn.equals("sifra_ambalaze"))v=this.data.sifra_ambalaze;
			else if(cn.equals("u_upotrebi"))v=String.valueOf(this.data.u_upotrebi);
			// Each pair ends with a space, e.g. columns id and tippak with values 5 and "1" give
			// "id=5 tippak=1 ".
			sb.append(cn).append("=").append(v).append(" ");
		}
		sb.append("\n");
		return sb.toString();
	}

	public void getPakovanjeForID(long id) {
		// Unlike the other lookups this one does not require vazeci, and the id is formatted in
		// with %d rather than bound as a parameter.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and id=%d",sema,id); 
	
		Statement stmt = null;
	    ResultSet rset = null;
	
	    try {
	    	stmt = conn.createStatement();

			rset = stmt.executeQuery(sqlQuery);
			// Only the first row is used; with no row data is left exactly as it was and nothing
			// signals the miss.
			if (rset.next()) {
				this.rsToData(rset);
			}
		} catch (SQLException e) {
			// SQL errors are logged and swallowed, so a caller cannot tell a failed query from a
			// missing row.
			AL.logException(e);
		} finally {
			AL.closeStatement(stmt);
		}
	}

	public void getPakovanjeForEAN(String ean) throws Exception{
		String sqlQuery = String
				.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and ean=?",sema);

		// The ean is bound as a query parameter; the result set is closed in the finally block
		// whether or not a row was found.
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{ean});
		try {
			if (rset.next()) {
				this.rsToData(rset);
			} else {
				// Thrown after the finally-block close is scheduled, so the result set is still
				// closed on a miss.
				throw new Exception("Nepostoji pakovanje '"+ean+"' notfnd");
			}
		} finally {
			AL.closeResultSet(rset);
		}
	}	

	public void getPakovanjeForSifraEAN(String sifra,String ean) throws Exception{
		String sqlQuery = String
				.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra = ? and ean=?",sema);

		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifra,ean});
		try {
			if (rset.next()) {
				this.rsToData(rset);
			} else {
				throw new Exception("Nepostoji pakovanje '"+sifra+"' notfnd");
			}
		} finally {
			AL.closeResultSet(rset);
		}
	}

	public void getTransportnoPakovanjeForSifraArtikla(String sifraArtikla) throws Exception{
		// The literal '3' is the code that TRANSPORTNA_JEDINICA carries.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='3'",sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifraArtikla});
		try{
			if(rset.next()){
				this.rsToData(rset);
				return;
			}else{
				throw new Exception("Nepostoji pakovanje za trazenu sifru artikla '"+sifraArtikla+"' notfnd");
			}
		}finally{
			AL.closeResultSet(rset);
		}
	}

    /**
     * Each constant carries the string code stored in the tippak column; the lookups bind
     * getValue() rather than the constant name.
     */
    public enum Enum {
        POTROSACKA_JEDINICA("1"),
        KOMERCIJALNA_JEDINICA("2"),
        TRANSPORTNA_JEDINICA("3"),
        PALETA("4"),
        KONTEJNER("5"),
        METRO("10"),
        MERCATOR("20"),
        EDIRAZMENA("80"),
 		PORODIČNO_PAKOVANJE("0");

        private final String val; 
        private Enum(String val) {
            this.val = val;
        }
        public String getValue() {
            return val;
        }

        /**
         * Maps a stored tippak code back to its constant; null and any string without a branch
         * here yield null.
         */
        public static Enum getEnum(String ime) {
            if (ime == null) {
                return null;
            } else if (ime.equals("1")) {
                return Artikli_pakovanjaTable.Enum.POTROSACKA_JEDINICA;
            } else if (ime.equals("2")) {
                return Artikli_pakovanjaTable.Enum.KOMERCIJALNA_JEDINICA;
            } else if (ime.equals("3")) {
                return Artikli_pakovanjaTable.Enum.TRANSPORTNA_JEDINICA;
            } else if (ime.equals("4")) {
                return Artikli_pakovanjaTable.Enum.PALETA;
            } else if (ime.equals("5")) {
                return Artikli_pakovanjaTable.Enum.KONTEJNER;
            } else if (ime.equals("10")) {
                return Artikli_pakovanjaTable.Enum.METRO;
            } else if (ime.equals("20")) {
              return Artikli_pakovanjaTable.Enum.MERCATOR;
            } else if (ime.equals("0")) {
              return Artikli_pakovanjaTable.Enum.PORODIČNO_PAKOVANJE;
            } else {
              return null;
            }
        }
        @Override
        public String toString() {
			// Returns the code, so concatenating a constant into text gives e.g. "3" rather than
			// "TRANSPORTNA_JEDINICA".
			return getValue();
        }
    }	
	
	public void getPakovanjeForSifraArtikla(String sifraArtikla,Enum tipPakovanja) throws Exception{
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak=?",sema);
		// getValue is called on tipPakovanja, so a null type throws NullPointerException before
		// the query runs.
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifraArtikla,tipPakovanja.getValue()});
		try{
			if(rset.next()){
				this.rsToData(rset);
				return;
			}else{
				throw new Exception("Artikli_pakovanjaTable: Ne postoji pakovanje za šifru artikla '"+sifraArtikla+"' i tip pakovanja " + tipPakovanja.getValue());
			}
		}finally{
			AL.closeResultSet(rset);
		}
	}

	/**
	 * Same query as the Enum variant, but the raw code is bound as given, so any string, including
	 * codes without a constant, can be searched.
	 */
	public void getPakovanjeForSifraArtikla2(String sifraArtikla,String tipPakovanja) throws Exception{
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak=?",sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifraArtikla,tipPakovanja});
		try{
			if(rset.next()){
				this.rsToData(rset);
				return;
			}else{
				throw new Exception("Artikli_pakovanjaTable: Ne postoji pakovanje za šifru artikla '"+sifraArtikla+"' i tip pakovanja " + tipPakovanja);
			}
		}finally{
			AL.closeResultSet(rset);
		}
	}

	public void getEanPotrosackoForSifraArtikla(String sifraArtikla) throws Exception{
		// The literal '1' is the code that POTROSACKA_JEDINICA carries.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='1'",sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifraArtikla});
		try{
			if(rset.next()){
				this.rsToData(rset);
				return;
			}else{
				throw new Exception("Nepostoji pakovanje za trazenu sifru artikla '"+sifraArtikla+"' notfnd");
			}
		}finally{
			AL.closeResultSet(rset);
		}
	}

	public void getForEAN(String ean) throws Exception{
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and ean=?",sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{ean});
		try{
			if(rset.next()){
				this.rsToData(rset);
				return;
			}else{
				throw new Exception("Nepostoji pakovanje za trazeni ean '"+ean+"' notfnd");
			}
		}finally{
			AL.closeResultSet(rset);
		}
	}

	public boolean postojiPotrosackoPakovanje(String sifraArtikla) {
		// Starts as true and the catch block leaves it alone, so a failing query is logged and
		// reported as true.
		boolean postojiPotrosackoPakovanje = true;
		ResultSet rset = null;
		// Besides aktivan and vazeci this check also requires u_upotrebi.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='1' and u_upotrebi ", sema);
		try {
			rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { sifraArtikla });
			if (rset.next()) {
				postojiPotrosackoPakovanje = true;
			} else {
				postojiPotrosackoPakovanje = false;
			}
		} catch (Exception e) {
			AL.logException(e);
		} finally {
			AL.closeResultSet(rset);
		}
		return postojiPotrosackoPakovanje;
	}

	public boolean postojiPotrosackoPakovanjeBezDummyEana(String sifraArtikla) {
		boolean postojiPotrosackoPakovanje = true;
		ResultSet rset = null;
		// The embedded newlines are only whitespace to SQL; rows whose ean equals the second bound
		// value are excluded, and in SQL a NULL ean also fails the <> test.
		String sqlQuery = String.format("SELECT * \nFROM  %s.artikli_pakovanja \nWHERE aktivan and vazeci \n      and sifra = ? \n      and ean <> ? \n      and tippak='1' \n      and u_upotrebi \n",sema);
		try {
			// Like the other presence checks, an exception leaves the initial true in place.
			rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { sifraArtikla,"7777777777777" });
			if (rset.next()) {
				postojiPotrosackoPakovanje = true;
			} else {
				postojiPotrosackoPakovanje = false;
			}
		} catch (Exception e) {
			AL.logException(e);
		} finally {
			AL.closeResultSet(rset);
		}
		return postojiPotrosackoPakovanje;
	}

	public boolean postojiPorodicnoPakovanje(String sifraArtikla) {
		boolean postojiPotrosackoPakovanje = true;
		ResultSet rset = null;
		// Order and limit do not change the answer here; one row or many both give true.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='10' order by id desc limit 1 ", sema);
		try {
			rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { sifraArtikla });
			if (rset.next()) {
				postojiPotrosackoPakovanje = true;
			} else {
				postojiPotrosackoPakovanje = false;
			}
		} catch (Exception e) {
			AL.logException(e);
		} finally {
			AL.closeResultSet(rset);
		}
		return postojiPotrosackoPakovanje;
	}

	/**
	 * datumDokumenta is dereferenced without a check, so it must be non-null.
	 */
	public void getPorodicnoForSifraArtikla(String sifraArtikla,Date datumDokumenta) throws Exception{
		String sqlQuery = "";
		// documents after the cut-over date use the newest family pack, older ones the first
		if(datumDokumenta.getTime()>DATUM_NOVE_STAMPE_METRO.getTime()){
			sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='10' order by id desc limit 1 ",sema);
		}else{
			sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='10' order by id asc limit 1 ",sema);
		}
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifraArtikla});
		try{
			if(rset.next()){
				this.rsToData(rset);
				return;
			}else{
				throw new Exception("Ne postoji porodično pakovanje za trazenu sifru artikla '"+sifraArtikla+"' notfnd");
			}
		}finally{
			AL.closeResultSet(rset);
		}
	}

	public boolean postojiKomercijalnoPakovanje(String sifraArtikla) {
		boolean postojiKomercijalnoPakovanje = true;
		ResultSet rset = null;
		// No u_upotrebi condition here, unlike the consumer-pack checks.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='2'",sema);
		try {
			rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifraArtikla});
			if (rset.next()) {
				postojiKomercijalnoPakovanje = true;
			} else {
				postojiKomercijalnoPakovanje = false;
			}
		} catch (Exception e) {
			AL.logException(e);
		} finally {
			AL.closeResultSet(rset);
		}
		return postojiKomercijalnoPakovanje;
	}

	public void getKomercijalnoPakovanjeForSifraArtikla(String sifraArtikla) throws Exception{
		// The literal '2' is the code that KOMERCIJALNA_JEDINICA carries.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='2'",sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifraArtikla});
		try{
			if(rset.next()){
				this.rsToData(rset);
				return;
			}else{
				throw new Exception("Nepostoji pakovanje za trazenu sifru artikla '"+sifraArtikla+"' notfnd");
			}
		}finally{
			AL.closeResultSet(rset);
		}
	}

	public void getPaletnoPakovanjeForSifraArtikla(String sifraArtikla) throws Exception{
		// The literal '4' is the code that PALETA carries.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='4'",sema);
		ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{sifraArtikla});
		try{
			if(rset.next()){
				this.rsToData(rset);
				return;
			}else{
				throw new Exception("Nepostoji pakovanje za trazenu sifru artikla '"+sifraArtikla+"' notfnd");
			}
		}finally{
			AL.closeResultSet(rset);
		}
	}

	// dimensions are in mm; the result is in cubic metres
	public NorverioDFP getZapremina(NorverioDFP brojPakovanja)
	{
		NorverioDFP zapremina_u_mm=null;
		// Replacing commas with dots lets decimal-comma values parse, e.g. "12,5" becomes "12.5";
		// the three dimension strings must be non-null.
		String str_duzina=this.data.duzina.replace(",", ".");
		String str_sirina=this.data.sirina.replace(",", ".");
		String str_visina=this.data.visina.replace(",", ".");
		try
		{
			NorverioDFP duzina=new NorverioDFP(str_duzina);
			NorverioDFP sirina=new NorverioDFP(str_sirina);
			NorverioDFP visina=new NorverioDFP(str_visina);
			// Example: 2 packs of 400 by 300 by 200 give 2 times 24,000,000 = 48,000,000 cubic
			// millimetres.
			zapremina_u_mm = brojPakovanja.multiply(duzina.multiply(sirina).multiply(visina));
			// 1000*1000*1000 is 1,000,000,000, which still fits in an int; continuing the example,
			// 48,000,000 divided by it is 0.048.
			return zapremina_u_mm.divide(new NorverioDFP(1000*1000*1000));
		}
		catch(Exception ex)
		{
			// Any exception raised while building or multiplying the values is logged and null
			// returned, so callers must handle a null volume.
			AL.logException(ex, false);
			return null;
		}
	}
	@Override
	public boolean isNumeric() {
		// These four answers are fixed and do not depend on data: the sifra is reported as
		// alphanumeric with -1 as its length.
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
	
	@Override
	public int getSifraLength() {
		return -1;
	}

	/**
	 * Compared by getTime in getPorodicnoForSifraArtikla to choose between the newest and the
	 * oldest family pack.
	 */
	public static final Date DATUM_NOVE_STAMPE_METRO=new Date(115, 9, 18);    	
		
	/**
	 * Inner (non-static) class, so each Pakovanje belongs to an enclosing table instance; the
	 * defaults make a fresh record insertable without nulls.
	 */
	public class Pakovanje{
    	public long id=0;
		public String tippak="";
		public String ean="";
		public String sifra="";
		public String naziv="";
		public String jm="";
		public NorverioDFP netojm=new NorverioDFP("0");
		public NorverioDFP brutojm=new NorverioDFP("0");
		public String jmdim="";
		public String sirina="";
		public String visina="";
		public String duzina="";
		public NorverioDFP komada=new NorverioDFP("0");
		public boolean vazeci=true;
		public String slike="";
		public String zvuk="";
		public String video="";
		/**
		 * Copies USER_NAME at creation; the table constructor and setUsername may replace it
		 * afterwards.
		 */
		public String username=Artikli_pakovanjaTable.USER_NAME;
		/**
		 * Defaults to the epoch instant until a row supplies ts.
		 */
		public Timestamp ts=new Timestamp(0);
		public String host="";
		public boolean aktivan=true;
		public String sifra_ambalaze="";
		public boolean u_upotrebi=true;
	}

	@Override
	public void setUsername(String username) {
		// The value set here is what insertData sends as the username argument.
		this.data.username=username;
		
	}

	// EAN-13 check digit over the first 12 digits; -1 when the code is not 13 characters long
	public int EAN_UCC_13(String aEAN){
		int sParni, sNeparni, pZ, kZ;
                
		sParni = 0;
		sNeparni = 0;

		// Only the length is checked; the 13th character is neither read nor compared, so the
		// caller compares the result with it.
		if (aEAN.length() == 13){
			for (int i=0; i<12; ++i){
				// Characters at odd indexes 1, 3, ..., 11 are weighted 3, those at even indexes 1.
				if (i % 2 != 0){
                                    // Masking with 0x0F turns ASCII '0' to '9' into 0 to 9; a
                                    // non-digit character adds its low four bits without error.
                                    sParni += (aEAN.charAt(i) & 0x0F);
				}else{
                                    sNeparni += (aEAN.charAt(i) & 0x0F);
				}
			}
                        
			// Example 400638133393: odd-index digits 0,6,8,3,3,3 sum to 23, even-index digits
			// 4,0,3,1,3,9 sum to 20, so pZ is 69 + 20 = 89 and the check digit is 10 - 9 = 1.
			pZ = sParni * 3 + sNeparni;
                        
			// Without this branch a sum ending in 0 would give 10 instead of the single digit 0.
			if ((pZ % 10)== 0){
                            kZ = (pZ % 10);
                        }else { 
                            kZ = 10 - (pZ % 10);
                        }
                        
			return kZ;
		} else {
                    return -1;
                }
	}
	
	public void setSema(String sema) {
		// Affects only queries run after the change; values already in data stay as they are.
		this.sema=sema;
	}
	
	public NorverioDFP getMetroKomada(NorverioDFP kolicina,Date datumDokumenta) throws Exception{
		// A separate instance keeps this.data untouched; its constructor runs the username lookup
		// again, and the family-pack lookup throws when the article has none.
		Artikli_pakovanjaTable pak10=new Artikli_pakovanjaTable(conn,sema);
		pak10.getPorodicnoForSifraArtikla(this.data.sifra,datumDokumenta);
		// Example: komada 12, quantity 24, family-pack komada 6 and netojm 2 give 12*24 / (6*2) =
		// 288 / 12 = 24.
		return this.data.komada.multiply(kolicina).divide(pak10.data.komada.multiply(this.data.netojm));
	}

	public NorverioDFP getCenaJm(String artikal,NorverioDFP cenaKom) throws Exception{
		NorverioDFP cenaJm=NorverioDFP.NULA;
		ResultSet rset = null;
		// cenaKom enters the SQL text through its string form and the schema through %s; only the
		// article code is bound.
		String sqlQuery = String.format("select (%s*p3.komada/p3.netojm) as cenajm \n"
				+ "from %s.artikli_pakovanja p3\n"
				+ "where p3.aktivan and p3.vazeci \n"
				+ "      and p3.sifra=?\n"
				+ "      and p3.tippak='3'", cenaKom, sema);
		try {
			rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{artikal});
			if (rset.next()) {
				// Example: cenaKom 10 on a transport pack with komada 12 and netojm 6 gives
				// 10*12/6 = 20; with no such pack NULA is returned.
				cenaJm=new NorverioDFP(rset.getBigDecimal("cenajm"));
			} 	
		} catch (Exception e) {
			AL.logException(e);
		} finally {
			AL.closeResultSet(rset);
		}
		return cenaJm;
	}

	public NorverioDFP getCenaKom(String artikal,NorverioDFP cenaJm) throws Exception{
		// Stays NULA when no transport pack exists or the query fails, since the exception is only
		// logged.
		NorverioDFP cenaKom=NorverioDFP.NULA;
		NorverioDFP cenaKom_round2=null;
		ResultSet rset = null;
		String sqlQuery = String.format("select (%s*p3.netojm/p3.komada) as cenakom \n"
				+ "from %s.artikli_pakovanja p3\n"
				+ "where p3.aktivan and p3.vazeci \n"
				+ "      and p3.sifra=?\n"
				+ "      and p3.tippak='3'", cenaJm, sema);
		try {
			rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{artikal});
			if (rset.next()) {
				cenaKom_round2=new NorverioDFP(rset.getBigDecimal("cenakom"));
				// The inverse of getCenaJm, rounded to two places: cenaJm 20 with netojm 6 and
				// komada 12 gives 20*6/12 = 10.00.
				cenaKom=NorverioDFP.round(cenaKom_round2, 2);
			} 	
		} catch (Exception e) {
			AL.logException(e);
		} finally {
			AL.closeResultSet(rset);
		}			
		return cenaKom;
	}	
}
