/*
 * Maps rows of the ni0_narudzbenice_izvozna_dokumenta table in a given schema onto one mutable Row
 * held in data, and runs lookups and an insert stored function against that table. rsToData caches
 * column labels and types from a result set's metadata and copies each matched column into data,
 * so the lookup methods fill data only after they position a result set on a row. insertData reads
 * data back out to bind the parameters of the insert function and returns the new id. Other
 * methods pull a total out of a stored spreadsheet document, compute the next pro-forma number for
 * a year and kind, and test whether matching rows exist.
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
import org.norverio.library.openoffice.NorverioOOUtil;
import org.norverio.library.openoffice.calc.NorverioOOCalc;
import org.norverio.library.openoffice.calc.NorverioOOCalcSheet;

/**
 * Each instance keeps one Connection and schema name for its whole life, and every query formats
 * that schema into the table name, so sema has to be a bare schema identifier.
 */
public class Ni0_narudzbenice_izvozna_dokumentaTable implements NorverioTable {


	/**
	 * The single current record: rsToData overwrites it field by field and insertData reads it, so
	 * one instance holds one record at a time.
	 */
	public Row data;
    private Connection conn;

    /**
     * The result set whose metadata produced colName and colType. rsToData compares it by
     * reference to decide whether the cached labels still apply.
     */
    private ResultSet rs = null;
    private String sema;

    /**
     * Column labels and JDBC type codes of the last result set read, indexed from 0 while JDBC
     * columns start at 1. Both stay null until the first rsToData call.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Operating-system account of the running JVM, used as the default username of new rows until
     * the constructor replaces it.
     */
    public final static String 	USER_NAME  = System.getProperty("user.name");

    Class rowClass;

    /**
     * The defaults (empty strings, an empty byte array, flags true, ts at the epoch) are what
     * insertData sends for any field never set. rsToData only overwrites fields whose column label
     * appears in the result set.
     */
    public class Row {
        public long id                          = 0; // id
        public String brojdok                   = ""; // br.  dokumnta narudzbenice
        public String jezik                     = ""; 
    	public String sifra 					= ""; // jedinstvena pomocna sifra
        public String opis 						= ""; 
        public byte[] sadrzaj 					= new byte[0]; // bajtovi dokumenta ( niz  )
        public boolean vazeci 					= true;
        public String slike 					= "";
        public String zvuk 						= "";
        public String video 					= "";
        public String username 					= USER_NAME;	
        public Timestamp ts 					= new Timestamp(0);
        public String host 						= "";
        public boolean aktivan 					= true;
    }


    public static String HIDDEN     = "HIDDEN";
    public static String GRATIS     = "GRATIS";

    
    /**
     * Pro-forma kinds, stored as text in the video column of a row; getValue gives that text and
     * getEnum maps it back.
     */
    public static enum Profaktura_vrstaEnum {
    	PROFAKTURA_IZVOZ("Prof_Izvoz"),
    	PROFAKTURA_DOMACA("Prof_Domaca");
    	   
    	private final String val;
    	   
    	private Profaktura_vrstaEnum(String val) {
    		this.val = val;
    	}
    	   
    	public String getValue() { return this.val; }
    	
    	
    	/**
    	 * Matching is exact and case-sensitive, so null and any other string give null; for
    	 * example "prof_izvoz" returns null.
    	 */
    	public static Profaktura_vrstaEnum getEnum(String ime) {

	        if(ime == null)
	            return null;
	        if(ime.equals("Prof_Izvoz"))
	            return PROFAKTURA_IZVOZ;

	        if(ime.equals("Prof_Domaca"))
	            return PROFAKTURA_DOMACA;
	        return null;
    	}    	    	
    };     
    
    
    /**
     * The group lookup is wrapped so that any Throwable, including a null group or a failed cast,
     * leaves data.username at USER_NAME instead of stopping construction.
     */
    public Ni0_narudzbenice_izvozna_dokumentaTable(Connection conn, String sema) {
    	data = new Row();
        this.conn = conn;
        this.sema = sema;
        rowClass = Row.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch(Throwable t) {;}
    }


    @Override
    public void rsToData(ResultSet rs) throws SQLException {

        // Metadata is re-read only for a different result set object, so reading many rows from
        // the same query reuses the cached labels. If reading the metadata fails, both arrays are
        // reset to null.
        if(colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for(int i = 1; i<=cols; i++) {
                    // Labels are matched rather than names, so a query that aliases a column (for
                    // example "select x as id") fills the field of the alias.
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try {
            int cols = colName.length;
            for(int i = 1; i<=cols; i++) {
                String cn = colName[i-1];
                // Labels must match exactly and unknown ones are skipped. A column absent from the
                // query leaves its field at the previous value, so a reused instance can carry
                // data over from an earlier row.
                if( cn.equals("id") )
                    data.id = rs.getLong(i);
                else if( cn.equals("brojdok") ) 
                    data.brojdok = rs.getString(i);
                else if( cn.equals("jezik") ) 
                    data.jezik = rs.getString(i);
                else if( cn.equals("sifra") ) 
                    data.sifra = rs.getString(i);
                else if( cn.equals("opis") ) 
                    data.opis = rs.getString(i);
                else if( cn.equals("sadrzaj") ) 
                    data.sadrzaj = rs.getBytes(i);
                else if( cn.equals("vazeci") ) 
                    data.vazeci = rs.getBoolean(i);
                else if( cn.equals("slike") ) 
                    data.slike = rs.getString(i);
                else if( cn.equals("zvuk") ) 
                    data.zvuk = rs.getString(i);
                else if( cn.equals("video") ) 
                    data.video = rs.getString(i);
                else if( cn.equals("username") ) 
                    data.username = rs.getString(i);
                else if( cn.equals("ts") ) 
                    data.ts = rs.getTimestamp(i);
                else if( cn.equals("host") ) 
                    data.host = rs.getString(i);
                else if( cn.equals("aktivan") ) 
                    data.aktivan = rs.getBoolean(i);
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }


    @Override
    public long insertData() throws SQLException{

        CallableStatement insProc = null;
        long id = 0;

        try {
            // Slot 1 returns the new id as BIGINT and slot 2 is the schema name. Slots 3 to 15
            // follow the Row fields in declaration order, except that ts is replaced by a constant
            // 0.
            insProc = conn.prepareCall("{? = call norverio.ni0_narudzbenice_izvozna_dokumenta_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2,sema);
            insProc.setString(3,data.brojdok);
            insProc.setString(4, data.jezik);
            insProc.setString(5, data.sifra);
            insProc.setString(6, data.opis);
            insProc.setBytes(7, data.sadrzaj);
            insProc.setBoolean(8, data.vazeci);
            insProc.setString(9, data.slike);
            insProc.setString(10, data.zvuk);
            insProc.setString(11, data.video);
            insProc.setString(12, data.username);
            insProc.setLong(13, 0);
            insProc.setString(14,data.host);
            insProc.setBoolean(15, data.aktivan);
            
            
            insProc.execute();
            // The id is read only after execute. The statement is closed in finally whether the
            // call succeeds or throws, and any exception is rethrown unchanged.
            id = insProc.getLong(1);

        } catch(SQLException ex) {
            throw ex;
        } finally {
            if(insProc!=null)
                insProc.close();
            insProc = null;
        }
        return id;
    }



    /**
     * Loads the first active, valid row that matches both the document number and the code into
     * data. If none matches, it throws and leaves data unchanged; the result set is closed in both
     * cases.
     */
    public void  getDokumentForSifra(String brojDok, String sifra) throws Exception {

        // Only the schema is formatted into the text, while the two values travel as bind
        // parameters.
        String sqlQuery = String.format("SELECT * FROM  %s.ni0_narudzbenice_izvozna_dokumenta WHERE aktivan and brojdok=? and vazeci and sifra=?" , sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { brojDok, sifra } );
        try {
            if(!rset.next())
                throw new Exception("Nepostoji dokument '"+sifra+"' notfnd");
            
            rsToData(rset);
            
        } finally {
            AL.closeResultSet(rset);
        }
    }    
    
    /*
     * @param narudzbenica broj dokumenta za koji vraca iznos
     * 
     */
    public NorverioDFP procitajIznosSaFakture(String narudzbenica) throws Exception {       
        // Only the first matching row is used. If no row matches, NorverioDFP.NULA is returned
        // without opening any document.
        NorverioDFP iznos = NorverioDFP.NULA; 
        ResultSet rset = null;
        String sql = "";
        String signal = "";
        String iz = "";
        String SIGNAL_TEXT = "Ukupno:";
        byte[] dokument = new byte[0];
        int pocRed = 0;
            
        // A separate instance receives the row, so this object's data is not touched by the
        // lookup.
        Ni0_narudzbenice_izvozna_dokumentaTable fakture = new Ni0_narudzbenice_izvozna_dokumentaTable(conn, sema);
        
        sql = String.format("SELECT * FROM  %s.ni0_narudzbenice_izvozna_dokumenta WHERE aktivan and vazeci and brojdok=?  " , sema);        
        rset = AL.executePreparedQuery(conn, sql, new Object[] { narudzbenica } );
        if (rset.next()) {
            fakture.rsToData(rset);
            dokument = fakture.data.sadrzaj;
            
            NorverioOOCalc calc = null;
            try {
                // The stored bytes are opened as a spreadsheet without showing it, and calc must
                // be disposed on every path.
                calc = NorverioOOUtil.openCalcInvisible(dokument, null);
                NorverioOOCalcSheet shet = calc.getSheet(0);
                
                signal = shet.getCellString(0, pocRed);
                
                // Scans column 0 downward from row 0 until a cell equals exactly "Ukupno:", then
                // reads the total from column 10 of that row. Any exception here is handed to
                // AL.logException and not rethrown, so the method returns whatever iznos holds,
                // which is NULA if the total was never reached.
                try {
                    // trazi red u prvoj koloni koji sadrzi SIGNAL_TEXT
                    while (!signal.equals(SIGNAL_TEXT)) {
                        pocRed++;
                        signal = shet.getCellString(0, pocRed);
                    }

                    iznos = shet.getCellNorverioDFPValue(10, pocRed);

                    // A zero from the numeric read triggers a second read of the cell as text,
                    // parsed by convertFormattedString. A total that really is zero also takes
                    // this path.
                    if (iznos.equals(NorverioDFP.NULA)) {
                        iz = shet.getCellValue(10, pocRed);
                        iznos = NorverioDFP.convertFormattedString(iz);
                    }

                } catch (Exception ex) {
                    AL.logException(ex);
                }

            } catch (Exception ex) {
                // Disposing here and again in finally does no harm, because calc is set to null
                // after the first dispose.
                if (calc != null) {
                    calc.dispose();
                    calc = null;
                }

                throw ex;
            } finally {
                if (calc != null) {
                    calc.dispose();
                    calc = null;
                }
            }
        }
        
        return iznos;        
    }    
    
    
    /*
     * @param tekucaGodina tekuca godina za koju treba formirati broj profakture
     * @param izvoz	true za izvoznu profakturu, inace domaca
     * 
     */
    public String formirajBrojProfakture(int tekucaGodina, boolean izvoz) throws Exception {
        String brojProfakture = "";
    		String sql = "";
    	    ResultSet rsPro = null;
    	    int nn = 0;
    	    String broj = "";
    	    String kriterijumVrstaProfakture = "";
    	    if(izvoz)
    	    	kriterijumVrstaProfakture = Profaktura_vrstaEnum.PROFAKTURA_IZVOZ.getValue();
    	    else
    	    	kriterijumVrstaProfakture = Profaktura_vrstaEnum.PROFAKTURA_DOMACA.getValue();
    	    

    	    // Takes the largest integer before the first "/" among active, valid rows of the
    	    // chosen kind whose part after the "/" equals the year. A sifra whose first part is
    	    // not an integer makes the cast fail in the database.
    	    sql = String.format("select max(cast(split_part(sifra,'/',1) as integer)) as maximum " + 
								"from %s.ni0_narudzbenice_izvozna_dokumenta " +
								"where aktivan and vazeci       " +
								"and sifra <> ''       " +
								"and video = '%s'       " +
								"and split_part(sifra,'/',2) = '%s' ",
								sema, kriterijumVrstaProfakture, Integer.toString(tekucaGodina));
    	    
    	    rsPro = AL.executePreparedQuery(conn, sql);
    	    // With no matching rows, max yields SQL NULL and getInt reads it as 0, so the first
    	    // number of a year is 1. For example, existing 7/Y and 12/Y for year Y give 13/Y.
    	    if (rsPro.next())
    	        nn = rsPro.getInt("maximum");
    	    
    	    nn++;
    	    broj = Integer.toString(nn);
    	    brojProfakture = broj + "/"+Integer.toString(tekucaGodina);
    	
    		return brojProfakture;
    }     

    
    
    /*
     * 
     * 	Ako postoji dokument profaktura za narudzbenicu uzmi ga za dalju obradu
     * @param veza_narudzbenica 
     * 
     */ 
    public void pronadjiPostojecuProfakturu(String veza_narudzbenica, boolean izvoz) throws Exception {
    	// Matches the document number and kind through bind parameters and loads the first hit
    	// into data. It throws if none exists, and the result set is closed either way.
    	String kriterijumVrstaProfakture = "";

    	if(izvoz)
    		kriterijumVrstaProfakture = Profaktura_vrstaEnum.PROFAKTURA_IZVOZ.getValue();
    	else
    		kriterijumVrstaProfakture = Profaktura_vrstaEnum.PROFAKTURA_DOMACA.getValue();
    	    
    	String sqlQuery = String.format(
    					"select * from %s.ni0_narudzbenice_izvozna_dokumenta  " +
    							"where aktivan and vazeci       " +
    							"and brojdok = ?       " +
    							"and video = ? ",
    					sema);
	
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { veza_narudzbenica, kriterijumVrstaProfakture } );
        try {
            if(!rset.next())
                throw new Exception("Nepostoji profaktura za narudzbenicu'"+veza_narudzbenica+"' notfnd");
            
            rsToData(rset);
            
        } finally {
            AL.closeResultSet(rset);
        }
    }    

    /*
     * 
     *  @param veza_narudzbenica	Broj narudzbenice po kojoj gledamo postojanje profakture
     */
    public boolean daLiPostojiProfaktura(String veza_narudzbenica, boolean izvoz) throws Exception {
    	// Uses the same filter as pronadjiPostojecuProfakturu but only tests for a first row and
    	// leaves data untouched.
    	boolean postoji = false;
    	ResultSet rs1 = null;
    	String sql = "";
    	String kriterijumVrstaProfakture = "";
    	
        
        if(izvoz)
	    	kriterijumVrstaProfakture = Profaktura_vrstaEnum.PROFAKTURA_IZVOZ.getValue();
	    else
	    	kriterijumVrstaProfakture = Profaktura_vrstaEnum.PROFAKTURA_DOMACA.getValue();
        	    
        sql = String.format("select * from %s.ni0_narudzbenice_izvozna_dokumenta as dok      " + 
        			"where dok.aktivan and dok.vazeci            " +
        			"and dok.brojdok = ?            " +
        			"and video = ? ",
        			sema);
        
        
        rs1 = AL.executePreparedQuery(conn, sql, new Object[] { veza_narudzbenica, kriterijumVrstaProfakture } );
        if(rs1.next())
        	postoji = true;
        else 
        	postoji = false;
        
    	return postoji;
    }
    
    
    /*
     * @param brojFakture broj izvozne fakture za koji gledamo postojanje broja lokalnog distributera
     *  
     */
    public boolean daliPostojiBrojFaktureZaLokalnogDistributera(String brojFakture) throws Exception {
    	// Null or empty input throws SQLException with SQLState "notfnd" instead of returning
    	// false.
    	if(brojFakture != null && !brojFakture.isEmpty()) {
    		
    		// Each %% pair becomes a literal %, so ilike matches IIR anywhere in brojdok, ignoring
    		// case. The compared value is the part after the first "-" within the part of sifra
    		// before the first ";"; for example "A-123;X" yields "123".
    		String sqlQuery = String.format("SELECT * FROM  %s.ni0_narudzbenice_izvozna_dokumenta WHERE aktivan and vazeci       and brojdok ilike '%%IIR%%'       and split_part(split_part(sifra,';',1),'-',2) = ? " , sema);
    		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { brojFakture } );
    		
    		try {
    			if(!rset.next()) {
    			      return false;
    			}
    			
    		} finally {
    		     AL.closeResultSet(rset);
    		}
    		// Reached only after finally has closed the result set; the false branch closes it
    		// too.
    		return true;
    	} else {
    		throw new SQLException("Ne postoji broj fakture za lokalnog distributera '"+brojFakture+"'","notfnd");
    	}
    }
    
    /*
     * @param brojFakture broj fakture za lokalnog distributera
     * 
     * 
     */
    public boolean daliPostojiBrojFaktureZaLokalnogDistributeraZaIir(String brojFakture) throws Exception {
    	// Unlike the previous method, the input is compared with brojdok directly, with the same
    	// handling of null and empty input.
    	if(brojFakture != null && !brojFakture.isEmpty()) {
    		
    		String sqlQuery = String.format("SELECT * FROM  %s.ni0_narudzbenice_izvozna_dokumenta WHERE aktivan and vazeci       and brojdok = ? " , sema);
    		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { brojFakture } );
    		
    		try {
    			if(!rset.next()) {
    			      return false;
    			}
    			
    		} finally {
    		     AL.closeResultSet(rset);
    		}
    		return true;
    	} else {
    		throw new SQLException("Ne postoji broj fakture za lokalnog distributera '"+brojFakture+"'","notfnd");
    	}
    }
    
    @Override
    public String toString() {
        // Labels come only from rsToData, so nothing is printed before its first call. After that,
        // fields are printed as label=value pairs in result-set column order.
        if(colName==null)
            return "";
        StringBuffer sb = new StringBuffer();
        for( int i=0; i<colName.length; i++ ) {
            String cn = colName[i];
            String v = "";
            
            // sadrzaj prints through the array's default toString rather than its bytes, and a
            // label not listed here prints with an empty value.
            if( cn.equals("id") )
                v = String.valueOf(data.id);
            else if( cn.equals("brojdok") ) 
                v = data.brojdok;
            else if( cn.equals("jezik") ) 
                v = data.jezik;        
            else if( cn.equals("sifra") ) 
                v = data.sifra;
            else if( cn.equals("opis") ) 
                v = data.opis;
            else if( cn.equals("sadrzaj") ) 
                v = data.sadrzaj.toString();
            else if( cn.equals("vazeci") ) 
                v =  String.valueOf(data.vazeci);
            else if( cn.equals("slike") ) 
                v = data.slike;
            else if( cn.equals("zvuk") ) 
                v = data.zvuk;
            else if( cn.equals("video") ) 
                v = data.video;
            else if( cn.equals("username") ) 
                v = data.username;
            else if( cn.equals("ts") ) 
                v = String.valueOf(data.ts);
            else if( cn.equals("host") ) 
                v = data.host;
            else if( cn.equals("aktivan") ) 
                v = String.valueOf(data.aktivan);

            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    @Override
    public void setUsername(String username) {
        // Replaces the name set in the constructor; insertData sends whatever is stored here.
        data.username = username;
    }

    @Override
    public int getSifraLength() {
        // -1 together with the flags below (alphanumeric true, the other two false) form this
        // table's fixed answers to the NorverioTable queries.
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

}
