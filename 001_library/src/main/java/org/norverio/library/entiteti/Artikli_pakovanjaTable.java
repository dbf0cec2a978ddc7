/*
 * Reads rows of the artikli_pakovanja table in the schema given at construction into one shared
 * Podaci record, and inserts that record through a stored function. Each lookup builds its query
 * with the schema name, runs it, and passes only the first returned row to rsToData. rsToData
 * caches the column labels of the ResultSet it is given and copies each known column into data.
 * Every lookup overwrites the same data object, so callers must read its fields before the next
 * lookup. toString depends on that label cache and prints nothing until a row has been read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Artikli_pakovanjaTable implements NorverioTable{

	/**
	 * Single record shared by all methods: lookups fill it, while insertData and toString read it.
	 */
	public Podaci data;
	private Connection conn; 	 
	/**
	 * The ResultSet whose metadata filled colName and colType. It is compared by reference, so a
	 * new ResultSet forces the cache to be rebuilt even when its columns are the same.
	 */
	private ResultSet rs = null;
	private String sema;
	
	/**
	 * Null until the first rsToData call, and set back to null if reading metadata fails. colType
	 * is filled at the same time but only colName is read here.
	 */
	public String[] colName = null;
	public int[] colType = null;
	
	/**
	 * Read once per class load and used as the username default in each new Podaci.
	 */
	public static final String USER_NAME =  System.getProperty("user.name");

  	Class dataClass;
  
  	/**
  	 * Type codes as stored in the tippak column: "1" to "5", "10" and "0".
  	 */
  	public enum Enum {

	  POTROSACKA_JEDINICA("1"),
	  KOMERCIJALNA_JEDINICA("2"),
	  TRANSPORTNA_JEDINICA("3"),
	  PALETA("4"),
	  KONTEJNER("5"),
	  METRO("10"),
	  PORODIČNO_PAKOVANJE("0");

	 private final String val;

	 private Enum(String val) { this.val = val;}

	 public String getValue() { return val; }

     /**
      * Exact, case-sensitive string match, so a code with padding or a leading zero such as "01"
      * returns null, as do null and any unlisted code.
      */
     public static Enum getEnum(String ime){
      if (ime ==null) return null;
	  if (ime.equals("1")) return POTROSACKA_JEDINICA;
	  if (ime.equals("2")) return KOMERCIJALNA_JEDINICA;
	  if (ime.equals("3")) return TRANSPORTNA_JEDINICA;
	  if (ime.equals("4")) return PALETA;
	  if (ime.equals("5")) return KONTEJNER;
	  if (ime.equals("10")) return METRO;
	  if (ime.equals("0")) return PORODIČNO_PAKOVANJE;
	  return null;
	 }

  	 /**
  	  * Returns the code, not the constant name, so POTROSACKA_JEDINICA prints as "1".
  	  */
  	 public String toString(){return getValue();}

 }
 
	/**
	 * Defaults are empty strings, zero decimals, true flags and the epoch timestamp, so a fresh
	 * record can be inserted without setting every field.
	 */
	public class Podaci {
  		public long id =0;
		public String tippak = "";
		public String ean = "";
		public String sifra = "";
		public String naziv = "";
		public String jm = "";
		public NorverioDFP netojm = new NorverioDFP("0");
		public NorverioDFP brutojm = new NorverioDFP("0");
		public String jmdim = "";
		public String sirina = "";
		public String visina = "";
		public String duzina = "";
		public NorverioDFP komada = new NorverioDFP("0");
		public boolean vazeci = true;
		public String slike = "";
		public String zvuk = "";
		public String video = "";
		public String username = USER_NAME;
		public Timestamp ts = new Timestamp(0);
		public String host = "";
		public boolean aktivan = true;
		public String sifra_ambalaze = "";
		public boolean u_upotrebi = true;
	} 

	/**
	 * The caller keeps ownership of conn: nothing here opens or closes it. If the current group or
	 * its user name cannot be read, the Throwable is swallowed and username keeps the system user
	 * name.
	 */
	public Artikli_pakovanjaTable(Connection conn, String sema){
   		this.data = new Podaci();
   		this.conn = conn; 
   		this.sema = sema;
   		
   		dataClass = Podaci.class;
   		try{
   			NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
   			data.username = agi.getImeKorisnika();
   		} catch (Throwable t){}
   }

	/**
	 * The metadata is read again only when no cache exists or a different ResultSet is passed.
	 * Calling this once per row of the same ResultSet therefore reuses the labels.
	 */
	public void rsToData(ResultSet rs) throws SQLException{

		if (colName == null || this.rs != rs){
			try{
				ResultSetMetaData rsmd = rs.getMetaData();
				int cols = rsmd.getColumnCount();
				colName = new String[cols];
				colType = new int[cols];
				// JDBC column indexes start at 1 and the arrays start at 0, hence i-1.
				for (int i = 1; i <= cols; i++){
					colName[i-1] = rsmd.getColumnLabel(i);
					colType[i-1] = rsmd.getColumnType(i);
				}
				this.rs = rs;
			} catch (SQLException ex){
				colName = null;
				colType = null;
			}
		}

		int cols;
		try{
			cols = colName.length;

			// Labels are matched case-sensitively, and any label not listed leaves data unchanged.
			// For SQL NULL, getLong gives 0, getBoolean gives false, and getString and
			// getTimestamp give null.
			for (int i = 1; i <= cols; i++){
			String cn = colName[i-1];
			if (cn.equals("id")) data.id = rs.getLong(i);
			else
			if (cn.equals("tippak")) data.tippak = rs.getString(i);
			else
			if (cn.equals("ean")) data.ean = rs.getString(i);
			else
			if (cn.equals("sifra")) data.sifra = rs.getString(i);
			else
			if (cn.equals("naziv")) data.naziv = rs.getString(i);
			else
			if (cn.equals("jm")) data.jm = rs.getString(i);
			else
			if (cn.equals("netojm")) data.netojm = new NorverioDFP(rs.getBigDecimal(i));
			else
			if (cn.equals("brutojm")) data.brutojm = new NorverioDFP(rs.getBigDecimal(i));
			else
			if (cn.equals("jmdim")) data.jmdim = rs.getString(i);
			else
			if (cn.equals("sirina")) data.sirina = rs.getString(i);
			else
			if (cn.equals("visina")) data.visina = rs.getString(i);
			else
			if (cn.equals("duzina")) data.duzina = rs.getString(i);
			else
			if (cn.equals("komada")) data.komada = new NorverioDFP(rs.getBigDecimal(i));
			else
			if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
			else
			if (cn.equals("slike")) data.slike = rs.getString(i);
			else
			if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
			else
			if (cn.equals("video")) data.video = rs.getString(i);
			else
			if (cn.equals("username")) data.username = rs.getString(i);
			else
			if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
			else
			if (cn.equals("host")) data.host = rs.getString(i);
			else
			if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
			else
			if (cn.equals("sifra_ambalaze")) data.sifra_ambalaze = rs.getString(i);
			else
			if (cn.equals("u_upotrebi")) data.u_upotrebi = rs.getBoolean(i);
			}
		}
		catch (SQLException ex){
			throw ex; 
		}	
	}
 
 	/**
 	 * The call takes 24 placeholders: the BIGINT result, the schema name, then the record's fields
 	 * in column order. The function name is qualified with the fixed schema norverio, and the
 	 * target schema goes in as the first argument.
 	 */
 	public long insertData() throws SQLException{
        CallableStatement insProc = null;			
        long id = 0;
        try {
            insProc = conn.prepareCall("{? = call norverio.artikli_pakovanja_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
	    insProc.registerOutParameter(1, Types.BIGINT);
	    insProc.setString(2,sema);
	    insProc.setString(3,data.tippak);
	    insProc.setString(4,data.ean);
	    insProc.setString(5,data.sifra);
	    insProc.setString(6,data.naziv);
	    insProc.setString(7,data.jm);
	    insProc.setBigDecimal(8,data.netojm.BigDecimalValue());
	    insProc.setBigDecimal(9,data.brutojm.BigDecimalValue());
	    insProc.setString(10,data.jmdim);
	    insProc.setString(11,data.sirina);
	    insProc.setString(12,data.visina);
	    insProc.setString(13,data.duzina);
	    insProc.setBigDecimal(14,data.komada.BigDecimalValue());
	    insProc.setBoolean(15,data.vazeci);
	    insProc.setString(16,data.slike);
	    insProc.setString(17,data.zvuk);
	    insProc.setString(18,data.video);
	    insProc.setString(19,data.username);
	    // Position 20 sits between username and host, where ts would go, and always receives 0
	    // rather than data.ts.
	    insProc.setLong(20,0);
	    insProc.setString(21,data.host);
	    insProc.setBoolean(22,data.aktivan);
	    insProc.setString(23,data.sifra_ambalaze);
	    insProc.setBoolean(24,data.u_upotrebi);
            insProc.execute();
            // The new id is only returned. data.id keeps its earlier value.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc != null) {
                // Runs on both success and failure, so the statement is released before any
                // SQLException reaches the caller.
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }
 
	/**
	 * Follows the cached column order and prints each column as name=value followed by a space,
	 * then one newline. Columns id and ean holding 5 and 123 give "id=5 ean=123 \n".
	 */
	public String toString(){
		if (colName == null) return "";

		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < colName.length; i++){
			String cn = colName[i];
			String v = "";
			if (cn.equals("id")) v = String.valueOf(data.id);
			else
			if (cn.equals("tippak")) v = data.tippak;
			else
			if (cn.equals("ean")) v = data.ean;
			else
			if (cn.equals("sifra")) v = data.sifra;
			else
			if (cn.equals("naziv")) v = data.naziv;
			else
			if (cn.equals("jm")) v = data.jm;
			else
			if (cn.equals("netojm")) v = data.netojm.toString();
			else
			if (cn.equals("brutojm")) v = data.brutojm.toString();
			else
			if (cn.equals("jmdim")) v = data.jmdim;
			else
			if (cn.equals("sirina")) v = data.sirina;
			else
			if (cn.equals("visina")) v = data.visina;
			else
			if (cn.equals("duzina")) v = data.duzina;
			else
			if (cn.equals("komada")) v = data.komada.toString();
			else
			if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
			else
			if (cn.equals("slike")) v = data.slike;
			else
			if (cn.equals("zvuk")) v = data.zvuk;
			else
			if (cn.equals("video")) v = data.video;
			else
			if (cn.equals("username")) v = data.username;
			else
			if (cn.equals("ts")) v = data.ts.toString();
			else
			if (cn.equals("host")) v = data.host;
			else
			if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
			else
			if (cn.equals("sifra_ambalaze")) v = data.sifra_ambalaze;
			else
			if (cn.equals("u_upotrebi")) v = String.valueOf(data.u_upotrebi);
			sb.append(cn + "=" + v + " ");
		}
		sb.append("\n");

		return  sb.toString();
	}

	/**
	 * Returns nothing and throws nothing. A SQL error is only logged, and if no active row
	 * matches, data keeps its previous contents, so the caller cannot tell these cases from a hit.
	 */
	public void getPakovanjeForID(long id){	
		// The schema name is formatted into the SQL text rather than bound. The id is a long
		// printed with %d, so it is always a number.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and id=%d", sema, id);

		Statement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);

			// Reads only the first matching row.
			if (rset.next()) rsToData(rset);

		} catch (SQLException e) {
			AL.logException(e);
		} finally {
			if (rset != null) AL.closeResultSet(rset);
			// The result set is closed before its statement.
			try { if (stmt != null) stmt.close(); } catch (SQLException e) { AL.logException(e); }
		}
	}
 
 	/**
 	 * Requires both aktivan and vazeci and throws when nothing matches. Its filter is the same as
 	 * getForEAN's, and only the exception message differs.
 	 */
 	public void getPakovanjeForEAN(String sifra) throws Exception{

		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and ean=?", sema);
				
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
		try{
		 	if (rset.next()) rsToData(rset);
 			else
 				throw new Exception("Nepostoji pakovanje '"+sifra+"' notfnd");
		}
		finally{
			AL.closeResultSet(rset);
		}
	}
 
 	public void getTransportnoPakovanjeForSifraArtikla(String sifraArtikla) throws Exception{
			
		// '3' is the code of TRANSPORTNA_JEDINICA.
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='3'", sema);
		
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraArtikla});
		try{
		
		 	if (rset.next()) rsToData(rset);
			else
 				throw new Exception("Nepostoji pakovanje za trazenu sifru artikla '"+sifraArtikla+"' notfnd");
		}
		catch (SQLException ex){
			throw ex;
		}
		finally{
			AL.closeResultSet(rset);
		}
	}
 
 	/**
 	 * tipPakovanja must not be null, because getValue is called before the query runs.
 	 */
 	public void getPakovanjeForSifraArtikla(String sifraArtikla, Enum tipPakovanja) throws Exception{

		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak=?", sema);
		
	    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraArtikla, tipPakovanja.getValue()});
		try{
		
		 	if (rset.next()) rsToData(rset);
			else
 				throw new Exception("Artikli_pakovanjaTable: Ne postoji pakovanje za šifru artikla '"+sifraArtikla+"' i tip pakovanja "+tipPakovanja.getValue());
		}catch (SQLException ex){ throw ex;} finally{ AL.closeResultSet(rset);	}
	}
	
	/**
	 * Loads the whole first row with tippak '1', the code of POTROSACKA_JEDINICA, not just its
	 * EAN.
	 */
	public void getEanPotrosackoForSifraArtikla(String sifraArtikla) throws Exception{

		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='1'", sema);
		
	    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraArtikla});
		try{
		
		 	if (rset.next()) rsToData(rset);
			else
 				throw new Exception("Nepostoji pakovanje za trazenu sifru artikla '"+sifraArtikla+"' notfnd");
		}catch (SQLException ex){ throw ex;} finally{ AL.closeResultSet(rset);	}
	}
 	 	
 	public void getForEAN(String ean) throws Exception{

		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and ean=?", sema);
		
		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{ean});
		try{
		
   		 	if (rset.next()) rsToData(rset);
			else
	 			throw new Exception("Nepostoji pakovanje za trazeni ean '"+ean+"' notfnd");
		}
		catch (SQLException ex){
			throw ex;
		}
		finally{
			AL.closeResultSet(rset);
		}
	}
	
	/**
	 * Returns true if a row exists and false if none does. If the query throws, the exception is
	 * logged and the method falls through to its initial value, true.
	 */
	public boolean postojiPotrosackoPakovanje(String sifraArtikla){
	
  		ResultSet rset = null; 	
		boolean postojiPotrosackoPakovanje = true;
  		
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='1'", sema);
		
		try{
	  		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraArtikla});
   		 	// The ResultSet is closed in finally.
   		 	if (rset.next()) return true;
   		 	else
   		 	  return false;	
  		} catch (Exception e){ AL.logException(e); 
  		} finally { if (rset != null) AL.closeResultSet(rset); }
  		return postojiPotrosackoPakovanje;	
	}

	/**
	 * Same pattern as postojiPotrosackoPakovanje but for tippak '10': true on a match, false on
	 * none, and true after a logged exception.
	 */
	public boolean postojiPorodicnoPakovanje(String sifraArtikla){
	
  		ResultSet rset = null; 	
		boolean postojiPotrosackoPakovanje = true;
  		
		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='10'", sema);
		
		try{
	  		rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraArtikla});
   		 	if (rset.next()) return true;
   		 	else
   		 	  return false;	
  		} catch (Exception e){ AL.logException(e); 
  		} finally { if (rset != null) AL.closeResultSet(rset); }
  		return postojiPotrosackoPakovanje;	
	}

	/**
	 * Uses the same filter as postojiPorodicnoPakovanje and throws when no row matches.
	 */
	public void getPorodicnoForSifraArtikla(String sifraArtikla) throws Exception{

		String sqlQuery = String.format("SELECT * FROM  %s.artikli_pakovanja WHERE aktivan and vazeci and sifra=? and tippak='10'", sema);
		
	    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraArtikla});
		try{
		
		 	if (rset.next()) rsToData(rset);
			else
 				throw new Exception("Nepostoji pakovanje za trazenu sifru artikla '"+sifraArtikla+"' notfnd");
		}
		catch (SQLException ex){
			throw ex;
		}
		finally{
			AL.closeResultSet(rset);
		}
	}
 
 	/**
 	 * Commas are turned into points so dimensions typed with a decimal comma can be parsed. The
 	 * result is count × length × width × height ÷ 1,000,000,000. Dimensions 200, 150 and 100 with
 	 * a count of 2 give 6,000,000 ÷ 1e9 = 0.006.
 	 */
 	public NorverioDFP getZapremina(NorverioDFP brojPakovanja){
 		
		String str_duzina;
		String str_sirina;
		String str_visina;
		
		str_duzina = data.duzina.replace(",",".");
		str_sirina = data.sirina.replace(",",".");
		str_visina = data.visina.replace(",",".");
		
		try{
			NorverioDFP duzina = new NorverioDFP(str_duzina);
			NorverioDFP sirina = new NorverioDFP(str_sirina);
			NorverioDFP visina = new NorverioDFP(str_visina);
		
			NorverioDFP zapremina_u_mm; 

	     	zapremina_u_mm =  brojPakovanja.multiply(duzina.multiply(sirina).multiply(visina));
		 	return   zapremina_u_mm.divide(new NorverioDFP(1000000000));
		}
		catch (Exception ex){
			AL.logException(ex, false);
			return null;
		}
	}
	
    /**
     * Changes the value that insertData sends at position 19. The next rsToData on a result with a
     * username column overwrites it.
     */
    public void setUsername(String username){
        data.username = username;
    } 
    
    /**
     * Computes the check digit from the first 12 characters and returns -1 unless the length is
     * exactly 13. The thirteenth character is not compared, so the caller must compare it.
     * Characters at odd indexes have weight 3 and those at even indexes weight 1. For
     * "1234567890128": evens 1+3+5+7+9+1=26, odds 2+4+6+8+0+2=22, 22×3+26=92, 92%10=2, 10-2=8.
     */
    public int EAN_UCC_13(String sifra){
		// od 13 karaktera OBAVEZNO !
		int suma1=0,suma2=0,suma,j=0;
		if (sifra.length()!= 13) return -1;
		
		for (int i = 0; i < 12; i++) {
			// & 0xf keeps the low four bits, which turns '0' through '9' into 0 through 9.
			if ((i % 2) != 0) {suma1 += sifra.charAt(i) & 0xf;} 
			else {suma2 += sifra.charAt(i) & 0xf;}
		}
		suma = suma1 * 3 + suma2;
        j = suma % 10;
        // A remainder of 0 gives check digit 0, not 10.
        if (j != 0) j = 10 - j;
        return j;
 	}  

	/**
	 * These four methods return fixed answers, -1, false, false and true, and read no data.
	 */
	public int getSifraLength()	{
		return -1;
	}

	public boolean isNumeric(){	return false; }
	public boolean isAlpha() { return false; }

	public boolean isAlphaNumeric() { return true; }

}
