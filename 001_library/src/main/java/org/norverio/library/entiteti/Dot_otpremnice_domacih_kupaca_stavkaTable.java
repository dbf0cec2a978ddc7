/*
 * Loads rows of the dot_otpremnice_domacih_kupaca_stavka table into the one mutable Stavka held in
 * the public data field, and writes that Stavka back through a stored insert function. Each lookup
 * method builds a query in the configured schema, reads only the first matching row and passes it
 * to rsToData. rsToData fills data by matching column labels and caches those labels in colName
 * and colType, which toString then uses to print the row. insertData and the two interface methods
 * read data, so a row must be loaded or its fields set before they are called. All methods on an
 * instance share the same connection, data object and column cache.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * 
 * klasa za tabelu: norverio.dot_otpremnice_domacih_kupaca_stavka
 * 
 */
public class Dot_otpremnice_domacih_kupaca_stavkaTable implements NorverioTable,  NorverioDokumentaRM {

    /**
     * Holds the values of one row. Field names match the column labels that rsToData and toString
     * compare against, and insertData sends them in its own fixed parameter order.
     */
    public class Stavka {
		public long id;
		public String brojdok;
		public java.sql.Date datdok;
		public String oblast;
		public String kategorija;
		public String brojnal;
		public boolean duguje;
		public int rb;
		public boolean storno;
		public boolean rezervacijautoku;
		public String artikal;
		public String tip_izbora_artikla;
		public String izbornasifra;
		public String pozicija;
		public String narudzbenica;
		public String kupac;
		public String faktura;
		public String jm;
		public long id_artikal;
		public NorverioDFP cena;
		public NorverioDFP iznos;
		public NorverioDFP rabat;
		public NorverioDFP rabproc;
		public String porstopa;
		public NorverioDFP iznospdv;
		public NorverioDFP kolicina;
		public NorverioDFP kalkcena;
		public NorverioDFP plancena;
		public NorverioDFP prodcena;
		public NorverioDFP mpcena;
		public NorverioDFP proscena;
		public String proizvodnja;
		public java.sql.Date datproiz;
		public java.sql.Date datvazido;
		public String smena;
		public long serod;
		public long serdo;
		public String sema_knjizenja;
		public boolean vazeci;
		public String slike;
		public String zvuk;
		public String video;
		public String username;
		public java.sql.Timestamp ts;
		public String host;
		public boolean aktivan;
		public String opis;
		public NorverioDFP osnovica;
		public java.sql.Timestamp ts_proizvodnja;
		public long id_porstopa;
		public String za_upotrebu;
		public int rb_naru;


		/**
		 * Sets defaults so that no field is null before a row is read: empty strings, zero
		 * numbers, dates of 1900-01-01 and timestamps at the epoch.
		 */
		public Stavka() {
			 id = 0L;
			 brojdok = "";
			 datdok = java.sql.Date.valueOf("1900-01-01") ;
			 oblast = "";
			 kategorija = "";
			 brojnal = "";
			 duguje = false;
			 rb = 0;
			 // storno, rezervacijautoku, vazeci and aktivan start true while duguje starts false.
			 // insertData sends these flags unchanged, so code that builds a new item has to clear
			 // any flag it wants stored as false.
			 storno = true;
			 rezervacijautoku = true;
			 artikal = "";
			 tip_izbora_artikla = "";
			 izbornasifra = "";
			 pozicija = "";
			 narudzbenica = "";
			 kupac = "";
			 faktura = "";
			 jm = "";
			 id_artikal = 0L;
			 cena = new NorverioDFP(0.00); 
			 iznos = new NorverioDFP(0.00); 
			 rabat = new NorverioDFP(0.00); 
			 rabproc = new NorverioDFP(0.00); 
			 porstopa = "";
			 iznospdv = new NorverioDFP(0.00); 
			 kolicina = new NorverioDFP(0.00); 
			 kalkcena = new NorverioDFP(0.00); 
			 plancena = new NorverioDFP(0.00); 
			 prodcena = new NorverioDFP(0.00); 
			 mpcena = new NorverioDFP(0.00); 
			 proscena = new NorverioDFP(0.00); 
			 proizvodnja = "";
			 datproiz = java.sql.Date.valueOf("1900-01-01") ;
			 datvazido = java.sql.Date.valueOf("1900-01-01") ;
			 smena = "";
			 serod = 0L;
			 serdo = 0L;
			 sema_knjizenja = "";
			 vazeci = true;
			 slike = "";
			 zvuk = "";
			 video = "";
			 // USER_NAME is a static field, set from the JVM's user.name property when the class
			 // loads. The table constructor may replace this value with the current group's user
			 // name.
			 username = USER_NAME;
			 // Epoch value. insertData never sends ts; it passes the constant 0 in that slot.
			 ts = new java.sql.Timestamp(0L);
			 host = "";
			 aktivan = true;
			 opis = "";
			 osnovica = new NorverioDFP(0.00); 
			 ts_proizvodnja = new java.sql.Timestamp(0L);
			 id_porstopa = 0L;
			 za_upotrebu = "";
			 rb_naru = 0;
		}

	} ;

    /**
     * Used by every query and by insertData. Nothing in this class closes it, so the caller keeps
     * ownership.
     */
    private Connection conn;
    /**
     * Schema name. String.format puts it into the text of each lookup query, and insertData passes
     * it as the first argument of the insert function.
     */
    private String sema;
    Class dataClass;
    /**
     * The ResultSet whose metadata last filled colName and colType. rsToData compares against it
     * by identity to decide whether the cache must be rebuilt.
     */
    private ResultSet rs = null ;

    /**
     * Starts with a fresh Stavka, then tries to take the user name from the "tekucagrupa" main
     * field. If that field is null, the call on it throws NullPointerException, and a value of
     * another type throws ClassCastException. The catch swallows both, so username keeps the
     * USER_NAME default.
     */
    public Dot_otpremnice_domacih_kupaca_stavkaTable(Connection conn,String sema)  {
        data = new Stavka();
        this.conn = conn;
        this.sema = sema;
        dataClass = Dot_otpremnice_domacih_kupaca_stavkaTable.Stavka.class;
        try {
        	NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
        	data.username = agi.getImeKorisnika();
        }
        catch(Throwable t) {
        	;
        }
    }

   /**
    * Labels and JDBC types of the columns of the last result set, where index i-1 holds column i.
    * They are null until rsToData first runs, and toString returns an empty string while colName
    * is null.
    */
   public String[]          colName  = null ;
   public int[]             colType  = null ;


   public Stavka data;
    public static final String USER_NAME = System.getProperty ( "user.name" );

    /**
     * Copies the current row of rs into data. Columns whose label matches no field are ignored.
     * Fields with no matching column keep whatever they held before, so a query that selects only
     * some columns leaves values from an earlier row in the rest. For SQL NULL, getString, getDate
     * and getTimestamp give null, while getLong, getInt and getBoolean give 0 or false.
     */
    public void rsToData(ResultSet rs) throws SQLException {

        int cols;
        // Metadata is read again only for a new ResultSet object. A loop that calls rs.next() and
        // rsToData for 100 rows of one result set reads the labels once and reuses them for the
        // other 99.
        if (colName == null || this.rs != rs) {
           try {
               ResultSetMetaData rsmd  = rs.getMetaData();
               cols                    = rsmd.getColumnCount();
               colName                 = new String[cols] ;
               colType                 = new int[cols] ;

               for (int i = 1; i <= cols; i++) {
                   colName[i-1]  = rsmd.getColumnLabel(i) ;
                   colType[i-1]  = rsmd.getColumnType(i) ;
               }
               // Remembers the source only after every label and type has been stored.
               this.rs = rs;
               
           } catch (SQLException ex){
               colName = null;
               colType  = null;
           }
       }
       String cn;
       try {
           cols = colName.length ;
           // The loop walks columns in result-set order, and each label is compared with equals,
           // so it is case-sensitive. A query that renames a column with an alias must use these
           // exact labels, or that value is skipped.
           for (int i = 1; i <= cols; i++){
               cn = colName[i-1] ;
               if (cn.equals("id")){
                   data.id = rs.getLong(i);
               }
               else if (cn.equals("brojdok")){
                   data.brojdok = rs.getString(i);
               }
               else if (cn.equals("datdok")){
                   data.datdok = rs.getDate(i);
               }
               else if (cn.equals("oblast")){
                   data.oblast = rs.getString(i);
               }
               else if (cn.equals("kategorija")){
                   data.kategorija = rs.getString(i);
               }
               else if (cn.equals("brojnal")){
                   data.brojnal = rs.getString(i);
               }
               else if (cn.equals("duguje")){
                   data.duguje = rs.getBoolean(i);
               }
               else if (cn.equals("rb")){
                   data.rb = rs.getInt(i);
               }
               else if (cn.equals("storno")){
                   data.storno = rs.getBoolean(i);
               }
               else if (cn.equals("rezervacijautoku")){
                   data.rezervacijautoku = rs.getBoolean(i);
               }
               else if (cn.equals("artikal")){
                   data.artikal = rs.getString(i);
               }
               else if (cn.equals("tip_izbora_artikla")){
                   data.tip_izbora_artikla = rs.getString(i);
               }
               else if (cn.equals("izbornasifra")){
                   data.izbornasifra = rs.getString(i);
               }
               else if (cn.equals("pozicija")){
                   data.pozicija = rs.getString(i);
               }
               else if (cn.equals("narudzbenica")){
                   data.narudzbenica = rs.getString(i);
               }
               else if (cn.equals("kupac")){
                   data.kupac = rs.getString(i);
               }
               else if (cn.equals("faktura")){
                   data.faktura = rs.getString(i);
               }
               else if (cn.equals("jm")){
                   data.jm = rs.getString(i);
               }
               else if (cn.equals("id_artikal")){
                   data.id_artikal = rs.getLong(i);
               }
               else if (cn.equals("cena")){
                   data.cena = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("iznos")){
                   data.iznos = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("rabat")){
                   data.rabat = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("rabproc")){
                   data.rabproc = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("porstopa")){
                   data.porstopa = rs.getString(i);
               }
               else if (cn.equals("iznospdv")){
                   data.iznospdv = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("kolicina")){
                   data.kolicina = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("kalkcena")){
                   data.kalkcena = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("plancena")){
                   data.plancena = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("prodcena")){
                   data.prodcena = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("mpcena")){
                   data.mpcena = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("proscena")){
                   data.proscena = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("proizvodnja")){
                   data.proizvodnja = rs.getString(i);
               }
               else if (cn.equals("datproiz")){
                   data.datproiz = rs.getDate(i);
               }
               else if (cn.equals("datvazido")){
                   data.datvazido = rs.getDate(i);
               }
               else if (cn.equals("smena")){
                   data.smena = rs.getString(i);
               }
               else if (cn.equals("serod")){
                   data.serod = rs.getLong(i);
               }
               else if (cn.equals("serdo")){
                   data.serdo = rs.getLong(i);
               }
               else if (cn.equals("sema_knjizenja")){
                   data.sema_knjizenja = rs.getString(i);
               }
               else if (cn.equals("vazeci")){
                   data.vazeci = rs.getBoolean(i);
               }
               else if (cn.equals("slike")){
                   data.slike = rs.getString(i);
               }
               else if (cn.equals("zvuk")){
                   data.zvuk = rs.getString(i);
               }
               else if (cn.equals("video")){
                   data.video = rs.getString(i);
               }
               else if (cn.equals("username")){
                   data.username = rs.getString(i);
               }
               else if (cn.equals("ts")){
                   data.ts = rs.getTimestamp(i);
               }
               else if (cn.equals("host")){
                   data.host = rs.getString(i);
               }
               else if (cn.equals("aktivan")){
                   data.aktivan = rs.getBoolean(i);
               }
               else if (cn.equals("opis")){
                   data.opis = rs.getString(i);
               }
               else if (cn.equals("osnovica")){
                   data.osnovica = new NorverioDFP( rs.getBigDecimal(i));
               }
               else if (cn.equals("ts_proizvodnja")){
                   data.ts_proizvodnja = rs.getTimestamp(i);
               }
               else if (cn.equals("id_porstopa")){
                   data.id_porstopa = rs.getLong(i);
               }
               else if (cn.equals("za_upotrebu")){
                   data.za_upotrebu = rs.getString(i);
               }
               else if (cn.equals("rb_naru")){
                   data.rb_naru = rs.getInt(i);
               }

           }
       }
       catch(SQLException ex) {
         throw ex;
       }
    }

    /**
     * Calls the insert function norverio.dot_otpremnice_domacih_kupaca_stavka_insert, whose name
     * is fixed to the norverio schema in the call text. Parameter 1 is the BIGINT result, and
     * parameters 2 through 53 are inputs by position. Adding or removing a column means changing
     * the placeholder count and shifting every later index. The id returned is not written into
     * data.id.
     */
    public long insertData() throws SQLException {
      CallableStatement insProc = null ;
      long id = 0L;
      try {
        insProc = conn.prepareCall("{? = call norverio.dot_otpremnice_domacih_kupaca_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        insProc.registerOutParameter(1,Types.BIGINT );
        // The first input is the schema name, not a column value.
        insProc.setString(2,sema);
        insProc.setString(3,data.brojdok);
        insProc.setDate(4,data.datdok);
        insProc.setString(5,data.oblast);
        insProc.setString(6,data.kategorija);
        insProc.setString(7,data.brojnal);
        insProc.setBoolean(8,data.duguje);
        insProc.setInt(9,data.rb);
        insProc.setBoolean(10,data.storno);
        insProc.setBoolean(11,data.rezervacijautoku);
        insProc.setString(12,data.artikal);
        insProc.setString(13,data.tip_izbora_artikla);
        insProc.setString(14,data.izbornasifra);
        insProc.setString(15,data.pozicija);
        insProc.setString(16,data.narudzbenica);
        insProc.setString(17,data.kupac);
        insProc.setString(18,data.faktura);
        insProc.setString(19,data.jm);
        insProc.setLong(20,data.id_artikal);
        // Decimal fields are sent as BigDecimal through BigDecimalValue. The Stavka constructor
        // gives each one a non-null zero, so this works on a fresh item.
        insProc.setBigDecimal(21,data.cena.BigDecimalValue());
        insProc.setBigDecimal(22,data.iznos.BigDecimalValue());
        insProc.setBigDecimal(23,data.rabat.BigDecimalValue());
        insProc.setBigDecimal(24,data.rabproc.BigDecimalValue());
        insProc.setString(25,data.porstopa);
        insProc.setBigDecimal(26,data.iznospdv.BigDecimalValue());
        insProc.setBigDecimal(27,data.kolicina.BigDecimalValue());
        insProc.setBigDecimal(28,data.kalkcena.BigDecimalValue());
        insProc.setBigDecimal(29,data.plancena.BigDecimalValue());
        insProc.setBigDecimal(30,data.prodcena.BigDecimalValue());
        insProc.setBigDecimal(31,data.mpcena.BigDecimalValue());
        insProc.setBigDecimal(32,data.proscena.BigDecimalValue());
        insProc.setString(33,data.proizvodnja);
        insProc.setDate(34,data.datproiz);
        insProc.setDate(35,data.datvazido);
        insProc.setString(36,data.smena);
        insProc.setLong(37,data.serod);
        insProc.setLong(38,data.serdo);
        insProc.setString(39,data.sema_knjizenja);
        insProc.setBoolean(40,data.vazeci);
        insProc.setString(41,data.slike);
        insProc.setString(42,data.zvuk);
        insProc.setString(43,data.video);
        // The value comes from the constructor default, from setUsername, or from a row that was
        // read.
        insProc.setString(44,data.username);
        // This slot follows the position of ts in the field order but always receives 0, so
        // data.ts is never sent.
        insProc.setLong(45,0L);
        insProc.setString(46,data.host);
        insProc.setBoolean(47,data.aktivan);
        insProc.setString(48,data.opis);
        insProc.setBigDecimal(49,data.osnovica.BigDecimalValue());
        insProc.setTimestamp(50,data.ts_proizvodnja);
        insProc.setLong(51,data.id_porstopa);
        insProc.setString(52,data.za_upotrebu);
        insProc.setInt(53,data.rb_naru);
        insProc.execute();
        // The out parameter can be read only after execute has run.
        id = insProc.getLong(1) ;
      }catch(SQLException ex) {
         throw ex;
      }finally {
        // The finally block releases the statement whether the call succeeds or throws.
        if( insProc != null ) insProc.close();
        insProc = null ;
      }
      return id;
    }
    /**
     * Prints only the columns of the last result set, in their result-set order, as name=value
     * pairs. Each pair is followed by a space, and the whole text ends with a newline. For
     * example, after reading a row from "SELECT id, brojdok" it gives "id=5 brojdok=X \n". Fields
     * changed later through data or setUsername show only if their column was in that result set.
     */
    public String toString(){
        if (colName == null){
            return "";
        }
        StringBuffer sb = new StringBuffer();
        String v;
        for (int i = 0; i < colName.length; i++){
            String cn = colName[i];
            v = "";
            if (cn.equals("id")){
              v = String.valueOf(data.id);
            }
            else if (cn.equals("brojdok")){
              v = data.brojdok;
            }
            else if (cn.equals("datdok")){
              v = data.datdok.toString();
            }
            else if (cn.equals("oblast")){
              v = data.oblast;
            }
            else if (cn.equals("kategorija")){
              v = data.kategorija;
            }
            else if (cn.equals("brojnal")){
              v = data.brojnal;
            }
            else if (cn.equals("duguje")){
              v = String.valueOf(data.duguje);
            }
            else if (cn.equals("rb")){
              v = String.valueOf(data.rb);
            }
            else if (cn.equals("storno")){
              v = String.valueOf(data.storno);
            }
            else if (cn.equals("rezervacijautoku")){
              v = String.valueOf(data.rezervacijautoku);
            }
            else if (cn.equals("artikal")){
              v = data.artikal;
            }
            else if (cn.equals("tip_izbora_artikla")){
              v = data.tip_izbora_artikla;
            }
            else if (cn.equals("izbornasifra")){
              v = data.izbornasifra;
            }
            else if (cn.equals("pozicija")){
              v = data.pozicija;
            }
            else if (cn.equals("narudzbenica")){
              v = data.narudzbenica;
            }
            else if (cn.equals("kupac")){
              v = data.kupac;
            }
            else if (cn.equals("faktura")){
              v = data.faktura;
            }
            else if (cn.equals("jm")){
              v = data.jm;
            }
            else if (cn.equals("id_artikal")){
              v = String.valueOf(data.id_artikal);
            }
            else if (cn.equals("cena")){
              v = data.cena.toString();
            }
            else if (cn.equals("iznos")){
              v = data.iznos.toString();
            }
            else if (cn.equals("rabat")){
              v = data.rabat.toString();
            }
            else if (cn.equals("rabproc")){
              v = data.rabproc.toString();
            }
            else if (cn.equals("porstopa")){
              v = data.porstopa;
            }
            else if (cn.equals("iznospdv")){
              v = data.iznospdv.toString();
            }
            else if (cn.equals("kolicina")){
              v = data.kolicina.toString();
            }
            else if (cn.equals("kalkcena")){
              v = data.kalkcena.toString();
            }
            else if (cn.equals("plancena")){
              v = data.plancena.toString();
            }
            else if (cn.equals("prodcena")){
              v = data.prodcena.toString();
            }
            else if (cn.equals("mpcena")){
              v = data.mpcena.toString();
            }
            else if (cn.equals("proscena")){
              v = data.proscena.toString();
            }
            else if (cn.equals("proizvodnja")){
              v = data.proizvodnja;
            }
            else if (cn.equals("datproiz")){
              v = data.datproiz.toString();
            }
            else if (cn.equals("datvazido")){
              v = data.datvazido.toString();
            }
            else if (cn.equals("smena")){
              v = data.smena;
            }
            else if (cn.equals("serod")){
              v = String.valueOf(data.serod);
            }
            else if (cn.equals("serdo")){
              v = String.valueOf(data.serdo);
            }
            else if (cn.equals("sema_knjizenja")){
              v = data.sema_knjizenja;
            }
            else if (cn.equals("vazeci")){
              v = String.valueOf(data.vazeci);
            }
            else if (cn.equals("slike")){
              v = data.slike;
            }
            else if (cn.equals("zvuk")){
              v = data.zvuk;
            }
            else if (cn.equals("video")){
              v = data.video;
            }
            else if (cn.equals("username")){
              v = data.username;
            }
            else if (cn.equals("ts")){
              v = data.ts.toString();
            }
            else if (cn.equals("host")){
              v = data.host;
            }
            else if (cn.equals("aktivan")){
              v = String.valueOf(data.aktivan);
            }
            else if (cn.equals("opis")){
              v = data.opis;
            }
            else if (cn.equals("osnovica")){
              v = data.osnovica.toString();
            }
            else if (cn.equals("ts_proizvodnja")){
              v = data.ts_proizvodnja.toString();
            }
            else if (cn.equals("id_porstopa")){
              v = String.valueOf(data.id_porstopa);
            }
            else if (cn.equals("za_upotrebu")){
              v = data.za_upotrebu;
            }
            else if (cn.equals("rb_naru")){
              v = String.valueOf(data.rb_naru);
            }

            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * These four methods return constants that do not depend on the loaded row: -1 for the length,
     * false for numeric and alpha, and true for alphanumeric.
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

    /**
     * Replaces the user name that insertData will send.
     */
    public void setUsername(String username){
       data.username = username;
     }

   /**
    * Looks up an active and valid item by document number and item number. The schema and rb are
    * formatted into the SQL text, while brojdok is bound as a parameter. The plain Exception
    * thrown for a missing row is not an SQLException, so the catch below does not log it. In that
    * case data keeps its previous values.
    */
   public void getOtpremForBrojDokRb(String brojdok,int rb) throws Exception {
 	   
 	   final String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka"+
 			   " WHERE aktivan and vazeci and brojdok=? and rb = %d ",sema,rb);

 	    PreparedStatement stmt = null;
 	    ResultSet rset = null;

 	    try {
 			  stmt = conn.prepareStatement(sqlQuery);
 			  stmt.setString(1,brojdok);
 			  rset = stmt.executeQuery();
 			  // Only the first row is read. The query has no ORDER BY, so if several rows match,
 			  // the database decides which one comes first.
 			  if (rset.next()) {
 				   rsToData(rset);
 			   }
 			   else {
 				  // A missing row raises a plain Exception. An SQLException is logged and rethrown.
 				  throw new Exception("Nije pronadjena stavka domace otpremnice:"+brojdok+" rb "+rb);
 			   }
 			}
 			catch (SQLException e) {
 			  AL.logException(e);
 			  throw e;
 			}finally {
 		    		   // The result set is closed first, then the statement. Errors from close are
 		    		   // discarded so they cannot replace an exception already in flight.
 		    		   if (rset != null) {
 		    		            try {
 		    		                rset.close();
 		    		                rset = null;
 		    		            } catch (Exception e) {e=null;}
 		    		   }
 		    		   if (stmt != null) {
 		    		            try {
 		    		                stmt.close();
 		    		                stmt = null;
 		    		            } catch (Exception e) {e=null;}
 		    		   }
 			       }
    	   
      }
   /**
    * Same pattern, keyed on document number, article and izbornasifra, all three bound as
    * parameters. Because the match uses "=", a null argument compares as unknown in SQL and
    * matches no row, so the method throws the not-found Exception.
    */
   public void getOtpremForBrojDokArtikalIzbornaSifra(String brojdok,String artikal,String izbornaSifra) throws Exception {
  	   
  	   final String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka"+
  			   " WHERE aktivan and vazeci and brojdok=? and artikal = ? and izbornasifra = ? ",sema);

  	    PreparedStatement stmt = null;
  	    ResultSet rset = null;

  	    try {
  			  stmt = conn.prepareStatement(sqlQuery);
  			  stmt.setString(1,brojdok);
  			  stmt.setString(2,artikal);
  			  stmt.setString(3,izbornaSifra);
  			  rset = stmt.executeQuery();
  			  if (rset.next()) {
  				   rsToData(rset);
  			   }
  			   else {
  				  // The message includes brojdok and izbornaSifra but not artikal.
  				  throw new Exception("Nije pronadjena stavka domace otpremnice:"+brojdok+" izborna šifra: "+izbornaSifra);
  			   }
  			}
  			catch (SQLException e) {
  			  AL.logException(e);
  			  throw e;
  			}finally {
  		    		   if (rset != null) {
  		    		            try {
  		    		                rset.close();
  		    		                rset = null;
  		    		            } catch (Exception e) {e=null;}
  		    		   }
  		    		   if (stmt != null) {
  		    		            try {
  		    		                stmt.close();
  		    		                stmt = null;
  		    		            } catch (Exception e) {e=null;}
  		    		   }
  			       }
     	   
       }
    /**
     * Same pattern with two keys, so a row with any izbornasifra matches. If the document holds
     * the same article more than once, only the first row returned is loaded.
     */
    public void getOtpremForBrojDokArtikal(String brojdok,String artikal) throws Exception {
   	   
   	   final String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka"+
   			   " WHERE aktivan and vazeci and brojdok=? and artikal = ? ",sema);

   	    PreparedStatement stmt = null;
   	    ResultSet rset = null;

   	    try {
   			  stmt = conn.prepareStatement(sqlQuery);
   			  stmt.setString(1,brojdok);
   			  stmt.setString(2,artikal);
   			  rset = stmt.executeQuery();
   			  if (rset.next()) {
   				   rsToData(rset);
   			   }
   			   else {
   				  throw new Exception("Nije pronadjena stavka domace otpremnice:"+brojdok+" artikal: "+artikal);
   			   }
   			}
   			catch (SQLException e) {
   			  AL.logException(e);
   			  throw e;
   			}finally {
   		    		   if (rset != null) {
   		    		            try {
   		    		                rset.close();
   		    		                rset = null;
   		    		            } catch (Exception e) {e=null;}
   		    		   }
   		    		   if (stmt != null) {
   		    		            try {
   		    		                stmt.close();
   		    		                stmt = null;
   		    		            } catch (Exception e) {e=null;}
   		    		   }
   			       }
      	   
        }
 
     /**
      * Loads the first active row whose vazeci flag is false for the given document number. The rb
      * argument does not filter the query; it appears only in the not-found message.
      */
     public void getOtpremZapocetForBrojDok(String brojdok,int rb) throws Exception {
   	   
   	   final String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka"+
   			   " WHERE aktivan and not vazeci and brojdok=?",sema);

   	    PreparedStatement stmt = null;
   	    ResultSet rset = null;

   	    try {
   			  stmt = conn.prepareStatement(sqlQuery);
   			  stmt.setString(1,brojdok);
   			  rset = stmt.executeQuery();
   			  if (rset.next()) {
   				   rsToData(rset);
   			   }
   			   else {
   				  // An active row that is still valid does not count as found here, so a document
   				  // whose rows are all valid leads to this exception.
   				  throw new Exception("Nije pronadjena stavka domace otpremnice:"+brojdok+" rb "+rb);
   			   }
   			}
   			catch (SQLException e) {
   			  AL.logException(e);
   			  throw e;
   			}finally {
   		    		   if (rset != null) {
   		    		            try {
   		    		                rset.close();
   		    		                rset = null;
   		    		            } catch (Exception e) {e=null;}
   		    		   }
   		    		   if (stmt != null) {
   		    		            try {
   		    		                stmt.close();
   		    		                stmt = null;
   		    		            } catch (Exception e) {e=null;}
   		    		   }
   			       }
      	   
        }
   /**
    * Ucitava stavku sa zadatim id-jem, ako postoji.
    * 
    * @param id
    */
   public void getStavkaForID(long id) {
   	   
	   // Here the id is formatted into the SQL text, and a plain Statement is used instead of a
	   // bound parameter.
	   final String sqlQuery = String.format("SELECT * FROM  %s.dot_otpremnice_domacih_kupaca_stavka"+
   			   " WHERE id=%d",sema,id);

   	    Statement stmt = null;
   	    ResultSet rset = null;

   	    try {
   			  stmt = conn.createStatement();
   			  rset = stmt.executeQuery(sqlQuery);
   			  // If no row matches, nothing is thrown and data keeps its previous values. An
   			  // SQLException is only logged, not thrown. Comparing data.id with the requested id
   			  // after the call is the way for a caller to tell whether the row was loaded.
   			  if (rset.next()) {
   				   rsToData(rset);
   			   }   		
   			}
   			catch (SQLException e) {
   			  AL.logException(e);
   			}finally {
   		    		   if (rset != null) {
   		    		            try {
   		    		                rset.close();
   		    		                rset = null;
   		    		            } catch (Exception e) {e=null;}
   		    		   }
   		    		   if (stmt != null) {
   		    		            try {
   		    		                stmt.close();
   		    		                stmt = null;
   		    		            } catch (Exception e) {e=null;}
   		    		   }
   			       }
        }

    /**
     * Resolves the two codes in data into database ids. The article is looked up by data.artikal
     * and its id copied into id_artikal, and the tax rate is looked up by data.porstopa and its id
     * copied into id_porstopa. Each lookup uses the schema that td gives for that table, so
     * artikal and porstopa must be set before this runs.
     */
    @Override
    public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
        ArtikliTable at = new ArtikliTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        at.getArtikalForSifra(data.artikal);
        data.id_artikal = at.data.id;

        Poreske_stope_artikalaTable ps = new Poreske_stope_artikalaTable(conn, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
        ps.getStopaForSifra(data.porstopa);
        data.id_porstopa = ps.data.id;
    }

    /**
     * Builds the data used to update article stock: the article row for data.artikal, its price
     * valid on datdok, the quantity, the position, and proizvodnja with its timestamp as
     * kontigent. The value is quantity times average price, with no discount. For example,
     * kolicina 10 and proscena 2.50 give vrednost 25.00, whatever rabproc holds.
     */
    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
        Dot_otpremnice_domacih_kupaca_stavkaTable dotst = this;

        NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();

        ArtikliTable art = new ArtikliTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        art.getArtikalForSifra(dotst.data.artikal);

        Artikli_cene_firmaTable ct = new Artikli_cene_firmaTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        ct.getCenaNaDan(dotst.data.artikal,dotst.data.datdok);

        // The filled table objects are handed over whole, so the receiver reads their data fields
        // directly.
        podaci.at = art;
        podaci.cene = ct;
        podaci.kolicina = dotst.data.kolicina;
        podaci.pozicija = dotst.data.pozicija;
        // The item's proizvodnja value and its timestamp are passed on as kontigent and
        // tsKontigenta.
        podaci.kontigent = data.proizvodnja;
        podaci.tsKontigenta = data.ts_proizvodnja;
        NorverioDFP.JEDAN.subtract(dotst.data.rabproc.divide(100));

        Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(conn, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
        psa.getStopaForSifra(dotst.data.porstopa);

        // vrednost se racuna po prosecnoj ceni, bez rabata
        podaci.vrednost = dotst.data.kolicina.multiply(dotst.data.proscena);

        // Returns a new object on each call. Its fields point at this item's NorverioDFP instances
        // and timestamp rather than copies made here.
        return podaci;
    }
}
