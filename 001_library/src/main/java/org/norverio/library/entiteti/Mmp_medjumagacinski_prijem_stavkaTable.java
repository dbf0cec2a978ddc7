/*
 * Maps one row of the inter-warehouse receipt item table onto the public `data` object and back.
 * `rsToData` fills `data` from any `ResultSet` by column label. It caches labels and types per
 * result set, and `toString` prints only those cached columns. Reads by id, by document number and
 * `rb`, or by linked issue document and `rb` all go through `rsToData`, and `insertData` writes
 * `data` through a stored procedure that returns the new id. `getDataForMagArt` bundles quantity,
 * lot, position, value, lot timestamp and the latest prices for a stock update. `azurirajIznos`
 * picks a unit price from the transfer type and the issuing warehouse's valuation kind, then sets
 * `iznos` to that price times `kolicina`.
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
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/********************************************************************************
Container za [sema.mmp_medjumagacinski_prijem_stavka] tabelu 
********************************************************************************/
public class Mmp_medjumagacinski_prijem_stavkaTable 
    implements NorverioTable{

/**
 * Field names are the exact column labels `rsToData` and `toString` compare against. Fields keep
 * these defaults (empty strings, zeros, 1900-01-01 dates, epoch timestamps) until a read
 * overwrites them, and a read touches only the columns its result set contains.
 */
public class Podaci{
    public long             id                          = 0;
    public String           brojdok                 = "";
    public String           oblast                      = "";
    public String           kategorija                  = "";
    public String           brojnal                     = "";
    public boolean          duguje                      = true;
    public int              rb                          = 0;
    public boolean          storno                      = false;
    public String           sifra                       = "";
    public String           jm                          = "";
    public String           klas                        = "";
    public String           mag_izdatnice                   = "";
    public String           pozicija                    = "";
    public NorverioDFP         kolicina                    = new NorverioDFP(0.0);
    public NorverioDFP         iznos                       = new NorverioDFP(0.0);
    public NorverioDFP         cena                        = new NorverioDFP(0.0);
    public NorverioDFP            plancena                = new NorverioDFP(0.0);
    public NorverioDFP            prodcena                = new NorverioDFP(0.0);
    public NorverioDFP            prodcena1               = new NorverioDFP(0.0);
    public NorverioDFP            prodcena2               = new NorverioDFP(0.0);
    public NorverioDFP            prodcena3               = new NorverioDFP(0.0);
    public NorverioDFP            proscena                = new NorverioDFP(0.0);
    public NorverioDFP            kalkcena                = new NorverioDFP(0.0);
    public String           veza_izdatnica          = "";
    public boolean          vazeci                  = true;
    public String           slike                   = "";
    public String           zvuk                        = "";
    public String           video                   = "";
    /**
     * Starts as the JVM `user.name` property; the constructor then tries to replace it with the
     * current group's user name.
     */
    public String           username                    = USER_NAME;
    public Timestamp        ts                      = new Timestamp(0);
    public String           host                        = "";
    public boolean          aktivan                 = true;
    public Date           datdok            			= Date.valueOf("1900-01-01");
    public String           tip_prenosa                 = "";
    public String           kontigent                   = "";
    public NorverioDFP         mpcena                      = new NorverioDFP(0.0);
    public NorverioDFP         nabcena                 = new NorverioDFP(0.0);
    public boolean      realna_nabavna_vrednost   = false;
    public String           opis                        = "";
    public Date           datproiz            			= Date.valueOf("1900-01-01");
    public Date           datvazido            		= Date.valueOf("1900-01-01");
    public String           smena                       = "";
    public long           serod                     = 0;
    public long           serdo                     = 0;
    public String           tip_izbora_artikla          = "";
    public String           izbornasifra                = "";
    public int 				pakkol						= 0;
    public String 			sema_knjizenja 				= "";
    /**
     * Used as the lot timestamp by `getDataForMagArt` and `azurirajIznos` whenever `kontigent` is
     * 24 characters or shorter.
     */
    public Timestamp		ts_proizvodnja				= new Timestamp(0);// ts za korigovanje kontigenta
    public String			za_upotrebu					= "";

}

	/**
	 * The single row this instance works on; every lookup overwrites it in place and `insertData`
	 * reads from it.
	 */
	public Podaci data;
	private Connection conn;
	/**
	 * The result set whose metadata filled `colName` and `colType`; `rsToData` compares against it
	 * by reference to detect a different result set.
	 */
	private ResultSet rs = null;
	private String sema;
	/**
	 * Column labels of the last described result set, in column order; null before the first
	 * `rsToData` and after a metadata failure.
	 */
	public String [] colName = null;
   	public int [] colType = null;

    public static final String USER_NAME = System.getProperty("user.name");
	public static final  String CENA_IZ_CENOVNIKA = "cena iz cenovnika";
	
	
	 
	Class dataClass;

    		
	/**
	  * Konstruktor
	  */
	  public Mmp_medjumagacinski_prijem_stavkaTable(Connection conn, String sema){
		// `data` must exist before the username lookup below, which assigns into it.
		data = new Podaci();
		this.conn = conn;
		this.sema = sema;
		dataClass = Podaci.class;
		// Reads the group info stored under `tekucagrupa`; any `Throwable` (failed cast, null
		// group) is swallowed, so `username` keeps `USER_NAME`.
		try{
			NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
			data.username = agi.getImeKorisnika();
		}catch(Throwable t){}

	}

	/**
	  * Preuzima podatke iz ResultSet-a i smesta ih u data objekat.
	  * @param rs - instanca tipa ResultSet
	  * @throws SQLException
	  */
  	public void rsToData(ResultSet rs)
    	throws SQLException{

       int cols;
       // Metadata is read only when nothing is cached or a different `ResultSet` object arrives,
       // so looping over many rows of one query describes the columns once.
       if(colName == null || this.rs != rs){
       try{
          ResultSetMetaData rsmd = rs.getMetaData();
          cols = rsmd.getColumnCount();
          colName = new String[cols];
          colType = new int[cols];

          for(int i=1; i<=cols; ++i ){
            colName[i-1] = rsmd.getColumnLabel(i);
            colType[i-1] = rsmd.getColumnType(i);
          }
          // Recorded only after both arrays are filled, so a failed metadata read leaves the old
          // reference and the next call tries again.
          this.rs = rs;
       }catch(SQLException ex){
          // Both arrays are cleared together so `toString` sees no stale labels after a failure.
          colName = null;
          colType = null;
       }
      }

      String cn;
      try{
        cols = colName.length;
        // JDBC columns are 1-based while the arrays are 0-based, hence `i-1`. Matching is exact
        // and case-sensitive, labels with no field are skipped, and numeric columns are wrapped
        // from `BigDecimal` into `NorverioDFP`.
        for(int i=1; i<=cols; ++i){
          cn = colName[i-1];
          if(cn.equals("id")) data.id = rs.getLong(i);
          else if(cn.equals("brojdok")) data.brojdok = rs.getString(i);
          else if(cn.equals("oblast")) data.oblast = rs.getString(i);
          else if(cn.equals("kategorija")) data.kategorija = rs.getString(i);
          else if(cn.equals("brojnal")) data.brojnal = rs.getString(i);
          else if(cn.equals("duguje")) data.duguje = rs.getBoolean(i);
          else if(cn.equals("rb")) data.rb = rs.getInt(i);
          else if(cn.equals("storno")) data.storno = rs.getBoolean(i);
          else if(cn.equals("sifra")) data.sifra = rs.getString(i);
          else if(cn.equals("jm")) data.jm = rs.getString(i);
          else if(cn.equals("klas")) data.klas = rs.getString(i);
          else if(cn.equals("mag_izdatnice")) data.mag_izdatnice = rs.getString(i);
          else if(cn.equals("pozicija")) data.pozicija = rs.getString(i);
          else if(cn.equals("kolicina")) data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("iznos")) data.iznos = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("cena")) data.cena = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("plancena")) data.plancena = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("prodcena")) data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("prodcena1")) data.prodcena1 = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("prodcena2")) data.prodcena2 = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("prodcena3")) data.prodcena3 = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("proscena")) data.proscena = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("kalkcena")) data.kalkcena = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("veza_izdatnica")) data.veza_izdatnica = rs.getString(i);
          else if(cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
          else if(cn.equals("slike")) data.slike = rs.getString(i);
          else if(cn.equals("zvuk")) data.zvuk = rs.getString(i);
          else if(cn.equals("video")) data.video = rs.getString(i);
          else if(cn.equals("username")) data.username = rs.getString(i);
          else if(cn.equals("ts")) data.ts = rs.getTimestamp(i);
          else if(cn.equals("host")) data.host = rs.getString(i);
          else if(cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
          else if(cn.equals("datdok")) data.datdok = rs.getDate(i);
          else if(cn.equals("tip_prenosa")) data.tip_prenosa = rs.getString(i);
          else if(cn.equals("kontigent")) data.kontigent = rs.getString(i);
          else if(cn.equals("mpcena")) data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("nabcena")) data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
          else if(cn.equals("realna_nabavna_vrednost")) data.realna_nabavna_vrednost = rs.getBoolean(i);
          else if(cn.equals("opis")) data.opis = rs.getString(i);
          else if(cn.equals("datproiz")) data.datproiz = rs.getDate(i);
          else if(cn.equals("datvazido")) data.datvazido = rs.getDate(i);
          else if(cn.equals("smena")) data.smena = rs.getString(i);
          else if(cn.equals("serod")) data.serod = rs.getLong(i);
          else if(cn.equals("serdo")) data.serdo = rs.getLong(i);
          else if(cn.equals("tip_izbora_artikla")) data.tip_izbora_artikla = rs.getString(i);
          else if(cn.equals("izbornasifra")) data.izbornasifra = rs.getString(i);
          else if(cn.equals("pakkol")) data.pakkol = rs.getInt(i);
          else if(cn.equals("sema_knjizenja")) data.sema_knjizenja = rs.getString(i);
          else if(cn.equals("ts_proizvodnja")) data.ts_proizvodnja = rs.getTimestamp(i);
          else if(cn.equals("za_upotrebu")) data.za_upotrebu = rs.getString(i);
          }



      }catch(SQLException ex){
    	  // Rethrown unchanged, so a column read failure leaves `data` partly updated up to the
    	  // failing column.
    	  throw ex;
      }

	}

	 	/**
	 	 * Calls `norverio.mmp_medjumagacinski_prijem_stavka_insert` with 50 inputs and a `BIGINT`
	 	 * result registered as parameter 1. It returns that id without storing it in `data.id`,
	 	 * and `data.id` itself is not passed.
	 	 */
	 	public long insertData()throws SQLException{

         CallableStatement insProc = null;
		 long id = 0;
		 try{
			 insProc = conn.prepareCall("{? = call norverio.mmp_medjumagacinski_prijem_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

             insProc.registerOutParameter(1, Types.BIGINT);
    		 // The schema name goes to the procedure as a bound value; the remaining inputs follow
    		 // `Podaci` field order from `brojdok` on.
    		 insProc.setString(2,sema);
             insProc.setString(3,data.brojdok);
             insProc.setString(4,data.oblast);
             insProc.setString(5,data.kategorija);
             insProc.setString(6,data.brojnal);
             insProc.setBoolean(7,data.duguje);
             insProc.setInt(8,data.rb);
             insProc.setBoolean(9,data.storno);
             insProc.setString(10,data.sifra);
             insProc.setString(11,data.jm);
             insProc.setString(12,data.klas);
             insProc.setString(13,data.mag_izdatnice);
             insProc.setString(14,data.pozicija);
             // Decimal fields are handed over through `BigDecimalValue()` of each `NorverioDFP`.
             insProc.setBigDecimal(15,data.kolicina.BigDecimalValue());
             insProc.setBigDecimal(16,data.iznos.BigDecimalValue());
             insProc.setBigDecimal(17,data.cena.BigDecimalValue());
             insProc.setBigDecimal(18,data.plancena.BigDecimalValue());
             insProc.setBigDecimal(19,data.prodcena.BigDecimalValue());
             insProc.setBigDecimal(20,data.prodcena1.BigDecimalValue());
             insProc.setBigDecimal(21,data.prodcena2.BigDecimalValue());
             insProc.setBigDecimal(22,data.prodcena3.BigDecimalValue());
             insProc.setBigDecimal(23,data.proscena.BigDecimalValue());
             insProc.setBigDecimal(24,data.kalkcena.BigDecimalValue());
             insProc.setString(25,data.veza_izdatnica);
             insProc.setBoolean(26,data.vazeci);
             insProc.setString(27,data.slike);
             insProc.setString(28,data.zvuk);
             insProc.setString(29,data.video);
             insProc.setString(30,data.username);
             // In field order this slot lies between `username` and `host`, where `ts` sits, and
             // it receives the constant 0 rather than `data.ts`.
             insProc.setLong(31,0);
             insProc.setString(32,data.host);
             insProc.setBoolean(33,data.aktivan);
             insProc.setDate(34,data.datdok);
             insProc.setString(35,data.tip_prenosa);
             insProc.setString(36,data.kontigent);
             insProc.setBigDecimal(37,data.mpcena.BigDecimalValue());
             insProc.setBigDecimal(38,data.nabcena.BigDecimalValue());
             insProc.setBoolean(39,data.realna_nabavna_vrednost);
             insProc.setString(40,data.opis);
             insProc.setDate(41,data.datproiz);
             insProc.setDate(42,data.datvazido);
             insProc.setString(43,data.smena);
             insProc.setLong(44,data.serod);
             insProc.setLong(45,data.serdo);
             insProc.setString(46,data.tip_izbora_artikla);
             insProc.setString(47,data.izbornasifra);
             insProc.setInt(48,data.pakkol);
             insProc.setString(49,data.sema_knjizenja);
             insProc.setTimestamp(50,data.ts_proizvodnja);
             insProc.setString(51,data.za_upotrebu);
			 insProc.execute();

			 // The procedure's return value is readable only after `execute()`.
			 id = insProc.getLong(1);
		 }catch(SQLException ex){
			 throw ex;
		 }finally{
		     // Runs even when `execute()` throws; the `SQLException` still propagates to the
		     // caller.
		     if(insProc!=null) insProc.close();
		     insProc = null;
		 }
       return id;
	}

	/**
     * Vraca kompletan sadrzaj data objekta u vidu stringa.<br>
     */
     public String toString(){
	// Nothing is printed until `rsToData` has cached column labels.
	if(colName == null)	return "";

         StringBuffer sb = new StringBuffer();

	String cn, v;
        // Emits `name=value ` for each cached column in result-set order, then one newline. For
        // columns `id`, `rb` with values 7 and 1 the result is `id=7 rb=1 ` plus a newline; a
        // label with no matching field prints `name= `.
        for(int i=0;i<colName.length;i++){
          cn = colName[i];
          v = "";
          if(cn.equals("id")) v = String.valueOf(data.id);
          else if(cn.equals("brojdok")) v = data.brojdok;
          else if(cn.equals("oblast")) v = data.oblast;
          else if(cn.equals("kategorija")) v = data.kategorija;
          else if(cn.equals("brojnal")) v = data.brojnal;
          else if(cn.equals("duguje")) v = String.valueOf(data.duguje);
          else if(cn.equals("rb")) v = String.valueOf(data.rb);
          else if(cn.equals("storno")) v = String.valueOf(data.storno);
          else if(cn.equals("sifra")) v = data.sifra;
          else if(cn.equals("jm")) v = data.jm;
          else if(cn.equals("klas")) v = data.klas;
          else if(cn.equals("mag_izdatnice")) v = data.mag_izdatnice;
          else if(cn.equals("pozicija")) v = data.pozicija;
          else if(cn.equals("kolicina")) v = data.kolicina.toString();
          else if(cn.equals("iznos")) v = data.iznos.toString();
          else if(cn.equals("cena")) v = data.cena.toString();
          else if(cn.equals("plancena")) v = data.plancena.toString();
          else if(cn.equals("prodcena")) v = data.prodcena.toString();
          else if(cn.equals("prodcena1")) v = data.prodcena1.toString();
          else if(cn.equals("prodcena2")) v = data.prodcena2.toString();
          else if(cn.equals("prodcena3")) v = data.prodcena3.toString();
          else if(cn.equals("proscena")) v = data.proscena.toString();
          else if(cn.equals("kalkcena")) v = data.kalkcena.toString();
          else if(cn.equals("veza_izdatnica")) v = data.veza_izdatnica;
          else if(cn.equals("vazeci")) v = String.valueOf(data.vazeci);
          else if(cn.equals("slike")) v = data.slike;
          else if(cn.equals("zvuk")) v = data.zvuk;
          else if(cn.equals("video")) v = data.video;
          else if(cn.equals("username")) v = data.username;
          else if(cn.equals("ts")) v = data.ts.toString();
          else if(cn.equals("host")) v = data.host;
          else if(cn.equals("aktivan")) v = String.valueOf(data.aktivan);
          else if(cn.equals("datdok")) v = data.datdok.toString();
          else if(cn.equals("tip_prenosa")) v = data.tip_prenosa;
          else if(cn.equals("kontigent")) v = data.kontigent;
          else if(cn.equals("mpcena")) v = data.mpcena.toString();
          else if(cn.equals("nabcena")) v = data.nabcena.toString();
          else if(cn.equals("realna_nabavna_vrednost")) v = String.valueOf(data.realna_nabavna_vrednost);
          else if(cn.equals("opis")) v = data.opis;
          else if(cn.equals("datproiz")) v = data.datproiz.toString();
          else if(cn.equals("datvazido")) v = data.datvazido.toString();
          else if(cn.equals("smena")) v = data.smena;
          else if(cn.equals("serod")) v = String.valueOf(data.serod);
          else if(cn.equals("serdo")) v = String.valueOf(data.serdo);
          else if(cn.equals("tip_izbora_artikla")) v = data.tip_izbora_artikla;
          else if(cn.equals("izbornasifra")) v = data.izbornasifra;
          else if(cn.equals("pakkol")) v = String.valueOf(data.pakkol);
          else if(cn.equals("sema_knjizenja")) v = data.sema_knjizenja;
          else if(cn.equals("ts_proizvodnja")) v = data.ts_proizvodnja.toString();
          else if(cn.equals("za_upotrebu")) v = data.za_upotrebu;
          sb.append(cn+"="+v+" ");
	}
	sb.append("\n");

	return sb.toString();
     }

    /**
     * Citanje podataka iz [mmp_medjumagacinski_prijem_stavka] tabele i popunjavanje objekta data
     *
     */
     public void getStavkaForID(long id){
		// Only the schema is spliced as text; the id is a `long` formatted by `%d`.
		final String sqlQuery = String.format("SELECT * FROM  "+
			"%s.mmp_medjumagacinski_prijem_stavka " +
			"WHERE id=%d",  this.sema, id);

		Statement stmt = null;
		ResultSet rset = null;

		try{
		  stmt = conn.createStatement();
		  rset = stmt.executeQuery(sqlQuery);
		  // Only the first row is used. When no row matches, `data` is left untouched and no error
		  // is raised.
		  if (rset.next()) {
		     rsToData(rset);
		  }
		} catch(SQLException ex){
		   // Failures are logged and not rethrown, so the caller cannot tell a failed read from a
		   // missing row.
		   AL.logException(ex);
		} finally{
			// Closing errors are ignored so the statement is still closed after a failed result
			// set close.
			if(rset!=null){try{rset.close();rset=null;}catch(Exception ex){}}
			if(stmt!=null){try{stmt.close();stmt=null;}catch(Exception ex){}}
		}
      }

    /**
     * Postavlja tekuceg korisnika
     * @param username - ime tekuceg korisnika
     */
   	public void setUsername(String username){
         // Overrides whatever the constructor or a later read put into `data.username`, and
         // therefore what `insertData` sends.
         data.username = username;
    	}

    /**
     * Popunjava polja data objekta potrebna za azuriranje magart
     * @param td vrednost tipa NorverioTaskData
     * @return NorverioPodaciZaAzuriranjeMagArt
     */
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td)
        throws Exception{
        // Reads the article and latest prices from the database but changes nothing in `data`.
        NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();
        
        //dobavljamo artikal za sifru stavke
        ArtikliTable art = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
		art.getArtikalForSifra(data.sifra);
		
        podaci.at = art;
        podaci.kolicina = data.kolicina;
        // The first 24 characters of kontigent are the lot code; a shorter kontigent is taken
        // whole as the lot code.
        podaci.kontigent = (data.kontigent.length() > 24 ? data.kontigent.substring(0, 24) : data.kontigent).trim();
        // Position and value (`iznos`) are passed as they stand, so `azurirajIznos` should run
        // first if the value must reflect current prices.
        podaci.pozicija = data.pozicija;
        podaci.vrednost = data.iznos;
        // ts kontigenta: iz ts_proizvodnja ili iz nastavka kontigenta posle 24. znaka
        if (data.kontigent.length() <= 24)
        	podaci.tsKontigenta = data.ts_proizvodnja;
        else{
            String ts = data.kontigent.substring(25);
            Timestamp timestamp = null;
            
            timestamp = Timestamp.valueOf(ts);
            podaci.tsKontigenta = timestamp;
        }
        
        //dobavimo poslednje vazece cene artikla
        String sql = String.format("SELECT tscene, plancena, prodcena, mpcena FROM %s.artikli_cene_firma " +
				"WHERE sifra=? AND aktivan AND vazeci ORDER BY tscene DESC LIMIT 1", 
				td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
		ResultSet rs1 = AL.executePreparedQuery(conn, sql, new Object[]{data.sifra});
		// `podaci.cene` is assigned only when a price row exists; otherwise it stays as
		// `NorverioPodaciZaAzuriranjeMagArt` leaves it.
		if (rs1.next()){
			podaci.cene = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
			// Only planned, selling and retail prices are copied into a new
			// `Artikli_cene_firmaTable`'s data.
			podaci.cene.data.plancena = new NorverioDFP(rs1.getBigDecimal("plancena"));
			podaci.cene.data.prodcena = new NorverioDFP(rs1.getBigDecimal("prodcena"));
			podaci.cene.data.mpcena = new NorverioDFP(rs1.getBigDecimal("mpcena"));
        }
        return podaci;
    }
    
    //Za stavku odredimo cenu i na osnovu toga postavimo polje iznos
    public void azurirajIznos(NorverioTaskData td){
    		// Both prices start at `NorverioDFP.NULA`, which remains the price whenever no source
    		// below assigns one.
    		NorverioDFP cenaUlaz=NorverioDFP.NULA, proscenaIzlaz=NorverioDFP.NULA;
    		String sqlACF=null, sqlMPC=null;
    		ResultSet rsetACF=null, rsetMPC=null;
    		Artikli_cene_firmaTable acft=new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
    		Magart_pcTable mpct=new Magart_pcTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
    		String magacinIzlaz="";
    		MagacinTable mtIzlaz=new MagacinTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
    		Magart_ulaz_izlazTable muit=new Magart_ulaz_izlazTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
    		
    		// For every transfer type except `OS_RB`, `SI_RB` and `abfal`, characters 13 to 16 of
    		// `veza_izdatnica` are taken as the issuing warehouse code. This needs at least 17
    		// characters; a shorter value throws `StringIndexOutOfBoundsException` here, outside
    		// any try.
    		if(!(data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB.getValue()) || 
    				data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB.getValue()) ||
    				data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.abfal.getValue())
    		))
    			magacinIzlaz=data.veza_izdatnica.substring(13, 17);
    		try{
	    		// For the three excluded types the code stays empty, so `mtIzlaz` keeps its
	    		// defaults; a failed lookup is only logged.
	    		if(!magacinIzlaz.equals("")){
				mtIzlaz.getMagacinForSifra(magacinIzlaz.trim());
	    		}
    		}catch(Exception ex)   
   	     { 
				AL.logException(ex, "Mmp_medjumagacinski_prijem_stavkaTable.getCene 0", 0);
            }
    		
    		String sifraArtikla;
    		// When the linked document contains `PRN`, prices are looked up by `izbornasifra`
    		// instead of the item's own `sifra`.
    		if(data.veza_izdatnica.contains("PRN"))
			sifraArtikla=data.izbornasifra;
    		else
    			sifraArtikla=data.sifra;
    		
    		sqlACF=String.format("select * from %s.artikli_cene_firma where aktivan and vazeci and sifra=? ORDER BY tscene DESC LIMIT 1", 
    				td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
    		// The average price is per article and issuing warehouse, keyed on
    		// `mtIzlaz.data.sifra`, which holds its default when the warehouse was not loaded.
    		sqlMPC=String.format("select * from %s.magart_pc where aktivan and vazeci and artikal=? and magacin=?", 
    				td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
    		try {
	    		rsetACF=AL.executePreparedQuery(conn, sqlACF, new Object[]{sifraArtikla});
	    		if(rsetACF.next())
		    		acft.rsToData(rsetACF);
	    		rsetMPC=AL.executePreparedQuery(conn, sqlMPC, new Object[]{sifraArtikla, mtIzlaz.data.sifra});
	    		// With no `magart_pc` row, `proscenaIzlaz` stays `NULA`.
	    		if(rsetMPC.next()){
	    			mpct.rsToData(rsetMPC);
	    			proscenaIzlaz=mpct.data.prosecna_cena;
	    		}
    		}catch (Exception ex)  { 
    			AL.logException(ex, "Mmp_medjumagacinski_prijem_stavkaTable.getCene 1", 0);
    		}
    		finally {
    			//zatvaramo result setove i kada dodje do exceptiona
    			AL.closeResultSet(rsetACF);
    			// Both result sets are closed even after an exception.
    			AL.closeResultSet(rsetMPC);
    		}
    		//Sada setujemo iznos stavki odredjene cene
    		//Ako je kontigent duzi od 24 znaka, iz njega se iscitava ts prijema
    		
    		String kontigent;
    		Timestamp tsPrijema;
    		// Unlike getDataForMagArt, this splits on runs of spaces, so the lot code must hold no space:
    		// token 0 is the code and tokens 1 and 2 are the date and time joined back for
    		// Timestamp.valueOf.
    		if(data.kontigent.length()>24){
    			kontigent=data.kontigent.split("\\s+")[0];
    			// The string is split three times, and fewer than three tokens throws
    			// `ArrayIndexOutOfBoundsException`. A lot code padded with spaces to 24
    			// characters, followed by a space and `yyyy-mm-dd hh:mm:ss`, yields the same code
    			// and timestamp here as in `getDataForMagArt`.
    			tsPrijema=Timestamp.valueOf(data.kontigent.split("\\s+")[1]+" "+data.kontigent.split("\\s+")[2]);
    		}
    		else{
    			// The whole kontigent is used untrimmed, with `ts_proizvodnja` as the receipt
    			// timestamp.
    			kontigent=data.kontigent;
    			tsPrijema=data.ts_proizvodnja;
    		}
    		// `OS_RB` and `SI_RB` always price at the newest planned price, whatever the
    		// warehouse; `abfal` falls to the else branch with an unloaded warehouse.
    		if (data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB.getValue())
    				|| data.tip_prenosa.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB.getValue())){
    			cenaUlaz = new NorverioDFP(acft.data.plancena);
    		}
    		else{
    			// Loads the lot's receipt record in the issuing warehouse for every valuation
    			// kind, although only the `NABAVNA_CENA` branch reads `muit`.
    			muit.readPrijem(mtIzlaz.data.sifra, 
    				sifraArtikla, 
    				kontigent, tsPrijema, data.pozicija, false, data.za_upotrebu, 
    				data.datproiz, data.datvazido, data.smena);
    			// The issuing warehouse's `tipzal` picks the source: retail, receipt purchase,
    			// planned or selling price, or the per-warehouse average. Any other value leaves
    			// `cenaUlaz` at `NULA`.
    			if (mtIzlaz.data.tipzal.getValue().equals("MALOPRODAJNA_CENA")){
    				cenaUlaz = new NorverioDFP(acft.data.mpcena);
    			}else if(mtIzlaz.data.tipzal.getValue().equals("NABAVNA_CENA")){
    				cenaUlaz = muit.data.nabcena;
    			}else if(mtIzlaz.data.tipzal.getValue().equals("PLANSKA_CENA")){
    				cenaUlaz = new NorverioDFP(acft.data.plancena);
    			}else if(mtIzlaz.data.tipzal.getValue().equals("PRODAJNA_CENA")){
    				cenaUlaz = new NorverioDFP(acft.data.prodcena);
    			}else if(mtIzlaz.data.tipzal.getValue().equals("PROSECNA_CENA")){
    				cenaUlaz = proscenaIzlaz;
    			}
    		}
    		//iznos = cena * kolicina
    		try{
    		// For example, a price of 12.50 and `kolicina` 4 give `iznos` 50.00. Only `data`
    		// changes, nothing is saved, and on failure the old `iznos` stays while the error is
    		// logged.
    		data.iznos = cenaUlaz.multiply(data.kolicina);
    		}catch(Exception ex){
    			AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.azurirajIznos", 0);
    		}
    		
    }
    
    
    
    /**
     * Citanje data objekta na osnovu broja dokumenta i rednog broja. <br>
     * @param brojDok - broj dokumenta
     * @param rb - redni broj stavke
     */
	public void getMMPSForSifra(String brojDok, int rb)
		throws Exception{

		// The schema is spliced as text; `brojdok` and `rb` are bound, and inactive rows are never
		// matched.
		final String sqlQuery = String.format("SELECT * FROM  " +
				"%s.mmp_medjumagacinski_prijem_stavka " +
				"WHERE aktivan and brojdok = ? and rb = ?",  this.sema);

		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, Integer.valueOf(rb)});

		try{
		  // Takes the first matching row. With no match it throws an `SQLException` whose SQL
		  // state is `notfnd`, and the result set is closed in `finally` either way.
		  if (rset.next()) {
		     rsToData(rset);
		  }
		  else
		     throw new SQLException("Nepostoji mmp_medjumagacinski_prijem_stavka '"+brojDok+"' pod rednim brojem'"+rb+"'","notfnd");
		} finally{
			AL.closeResultSet(rset);
		}
      }
	
	
	/**
     * Citanje data objekta na osnovu veze sa izdatnicom i rednog broja. <br>
     * @param brojDok - broj vezane izdatnice
     * @param rb - redni broj stavke
     */
	public void getMMPSForMmiIRb(String brojDok, int rb)
		throws Exception{

		// Same lookup as `getMMPSForSifra`, but keyed on the linked issue document in
		// `veza_izdatnica`.
		final String sqlQuery = String.format("SELECT * FROM  " +
				"%s.mmp_medjumagacinski_prijem_stavka " +
				"WHERE aktivan and veza_izdatnica = ? and rb = ?",  this.sema);

		ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDok, Integer.valueOf(rb)});

		try{
		  if (rset.next()) {
		     rsToData(rset);
		  }
		  else
		     throw new SQLException("Nepostoji mmp_medjumagacinski_prijem_stavka '"+brojDok+"' pod rednim brojem'"+rb+"'","notfnd");
		} finally{
			// Closed even when the not-found exception is thrown.
			AL.closeResultSet(rset);
		}
      }

	/**
	 * These answers describe this table's key to `NorverioTable` callers: length -1 rather than a
	 * positive size, and alphanumeric rather than only numeric or only alphabetic.
	 */
	public int getSifraLength(){
		return -1;
	}

	public boolean isNumeric(){
		return false;
	}

	public boolean isAlpha(){
		return false;
	}

	public boolean isAlphaNumeric(){
		return true;
	}
}
