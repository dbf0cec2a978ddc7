/*
 * Maps rows of the KONTO table in a given schema onto one reusable KontoData instance, and writes
 * new rows through a stored procedure. getKontoaForID and getKontoForSifra each position a result
 * set on its first row and pass it to rsToData. rsToData caches the column labels, and toString
 * later reuses that cached list to print the same columns. The four enums translate between the
 * lowercase text stored in the database and Java constants. insertData sends the current contents
 * of data and returns the id the procedure reports.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 *<b>Tabela KONTO </b><br>
 */

public class KontoTable implements NorverioTable {

 /**
  * The single row buffer shared by every read, insert and toString call. A read overwrites only
  * the columns present in its result set, so fields for absent columns keep what an earlier row or
  * the defaults left there.
  */
 public KontoTable.KontoData data ;

 private Connection conn ;
 /**
  * The result set whose metadata is cached in colName and colType; it is compared by reference to
  * decide whether the labels must be read again.
  */
 private ResultSet rs = null ;

 private String sema ;

 /**
  * Column labels of the last result set passed to rsToData, in column order. It stays null until a
  * row has been read, and in that state toString returns an empty string.
  */
 public String [] colName = null ;
 /**
  * JDBC java.sql.Types codes, parallel to colName.
  */
 public int [] colType = null ;

 /**
  * Read once from the JVM system property when the class loads. It is the starting value of
  * KontoData.username until the constructor or setUsername replaces it.
  */
 public static final String USER_NAME = System.getProperty("user.name") ;



 Class dataClass ;


/**
 * Klasa koja sadrzi podatke jednog reda tabele KONTO.
 */

 public class KontoData {
  /**
   * The defaults describe an unsaved account: id 0, empty texts, booking mode DUG, no closing or
   * opening-balance handling, valid and active, group OSTALA_KONTA, and a timestamp of zero
   * milliseconds (the epoch).
   */
  public long id = 0 ;
  public String sifra = "" ;
  public String naziv = "" ;
  public String opis = "" ;
  public NacinKnjizenjaEnum nacknj = NacinKnjizenjaEnum.DUG ;
  public boolean partner = false ;
  public boolean kontrastav = false ;
  public boolean opisob = false ;
  public boolean datopis = false ;
  public boolean datval = false ;
  public boolean devkonto = false ;
  public boolean orgjed = false ;
  public boolean vezdok = false ;
  public ZatvaranjeEnum zatvaranje = ZatvaranjeEnum.NE ;
  public PocetnoStanjeEnum pocetnostanje = PocetnoStanjeEnum.NE ;
  public boolean vazeci = true ;
  public String slike = "" ;
  public String zvuk = "" ;
  public String video = "" ;
  public String username = KontoTable.USER_NAME ;
  public Timestamp ts = new Timestamp(0) ;
  public String host = "" ;
  public boolean aktivan = true ;
  public PripadnostGrupiKontaEnum pripadnost = PripadnostGrupiKontaEnum.OSTALA_KONTA ;
 }


 /**
  * Booking-mode values; each constant carries the lowercase text stored in the nacknj column.
  */
 public enum NacinKnjizenjaEnum {
  NE("ne"),
  DUG("dug"),
  POT("pot"),
  DUGPOT("dugpot") ;

  private final String val ;
  NacinKnjizenjaEnum(String val){ this.val = val ;}
  public String getValue(){ return val ;}
  /**
   * Maps stored text back to a constant by exact, case-sensitive match. Null, or any unlisted text
   * such as "DUG" in capitals, yields null.
   */
  public static NacinKnjizenjaEnum getEnum(String ime){
    if (ime==null) return null ;
     if(ime.equals("dug")) return DUG ;
     if(ime.equals("pot")) return POT ;
     if(ime.equals("dugpot")) return DUGPOT ;
     if(ime.equals("ne")) return NE ;
     return null ;
  }

  /**
   * Maps a constant's name to its stored text, e.g. "DUGPOT" gives "dugpot". For unknown names it
   * returns null rather than throwing.
   */
  public static String getEnumForInterface(String ime){
    if (ime==null) return null ;
     if(ime.equals("DUG")) return "dug" ;
     if(ime.equals("POT")) return "pot" ;
     if(ime.equals("DUGPOT")) return "dugpot" ;
     if(ime.equals("NE")) return "ne" ;

     return null ;
  }

 }


   /**
    * Account-group values; the stored text is the lowercase constant name, e.g. OSNOVNA_SREDSTVA
    * is stored as "osnovna_sredstva".
    */
   public enum PripadnostGrupiKontaEnum {
    KUPCI("kupci"),
    DOBAVLJACI("dobavljaci"),
    OSNOVNA_SREDSTVA("osnovna_sredstva"),
    OSTALA_KONTA("ostala_konta") ;

    private final String val ;
    PripadnostGrupiKontaEnum(String val){ this.val = val ;}
    public String getValue(){ return val ;}
    public static PripadnostGrupiKontaEnum getEnum(String ime){
      if (ime==null) return null ;

       if(ime.equals("ostala_konta")) return OSTALA_KONTA ;
       if(ime.equals("kupci")) return KUPCI ;
       if(ime.equals("dobavljaci")) return DOBAVLJACI ;
       if(ime.equals("osnovna_sredstva")) return OSNOVNA_SREDSTVA ;

       return null ;
    }

    public static String getEnumForInterface(String ime){
      if (ime==null) return null ;

       if(ime.equals("OSTALA_KONTA")) return "ostala_konta" ;
       if(ime.equals("KUPCI")) return "kupci" ;
       if(ime.equals("DOBAVLJACI")) return "dobavljaci" ;
       if(ime.equals("OSNOVNA_SREDSTVA")) return "osnovna_sredstva" ;

       return null ;
    }
 }

  /**
   * Closing-mode values. Several stored texts are comma-separated lists with no spaces, e.g.
   * "konto,analitika,opis", and two contain spaces, so getEnum must match them character for
   * character.
   */
  public enum ZatvaranjeEnum {
  NE("ne"),
  NA_NIVOU_KONTA("konto"),
  NA_NIVOU_MESTA_TROSKA("mesto troska"),
  NA_NIVOU_ANALITIKE("analitika"),
  NA_NIVOU_KONTO_ANALITIKA_OPIS("konto,analitika,opis"),
  NA_NIVOU_KONTO_OPIS("konto,opis"),
  PO_SALDU("po saldu") ;

  private final String val ;
  ZatvaranjeEnum(String val){ this.val = val ;}
  public String getValue(){ return val ;}
  public static ZatvaranjeEnum getEnum(String ime){
    if (ime==null) return null ;
     if(ime.equals("ne")) return NE ;
     if(ime.equals("konto")) return NA_NIVOU_KONTA ;
     if(ime.equals("mesto troska")) return NA_NIVOU_MESTA_TROSKA ;
     if(ime.equals("analitika")) return NA_NIVOU_ANALITIKE ;
     if(ime.equals("konto,analitika,opis")) return NA_NIVOU_KONTO_ANALITIKA_OPIS ;
     if(ime.equals("konto,opis")) return NA_NIVOU_KONTO_OPIS ;
     if(ime.equals("po saldu")) return PO_SALDU ;
     return null ;
  }

  /**
   * Converts a constant name to its stored text, e.g. "PO_SALDU" gives "po saldu"; unknown names
   * give null.
   */
  public static String getEnumForInterface(String ime){
    if (ime==null) return null ;
     if(ime.equals("NE")) return "ne" ;
     if(ime.equals("NA_NIVOU_KONTA")) return "konto" ;
     if(ime.equals("NA_NIVOU_MESTA_TROSKA")) return "mesto troska" ;
     if(ime.equals("NA_NIVOU_ANALITIKE")) return "analitika" ;
     if(ime.equals("NA_NIVOU_KONTO_ANALITIKA_OPIS")) return "konto,analitika,opis" ;
     if(ime.equals("NA_NIVOU_KONTO_OPIS")) return "konto,opis" ;
     if(ime.equals("PO_SALDU")) return "po saldu" ;
     return null ;
  }

 }

  /**
   * Opening-balance values. "konto,OJ" is the only stored text with uppercase letters, and getEnum
   * matches it only in exactly that case.
   */
  public enum PocetnoStanjeEnum {
  NE("ne"),
  NA_NIVOU_KONTA("konto"),
  NA_NIVOU_OTVORENIH_STAVKI("otvorene stavke"),
  NA_NIVOU_KONTO_ANALITIKA("konto,analitika"),
  NA_NIVOU_KONTO_ANALITIKA_OPIS("konto,analitika,opis"),
  NA_NIVOU_KONTO_ORG_JED("konto,OJ") ;

  private final String val ;
  PocetnoStanjeEnum(String val){ this.val = val ;}
  public String getValue(){ return val ;}
  public static PocetnoStanjeEnum getEnum(String ime){
    if (ime==null) return null ;
     if(ime.equals("ne")) return NE ;
     if(ime.equals("konto")) return NA_NIVOU_KONTA ;
     if(ime.equals("otvorene stavke")) return NA_NIVOU_OTVORENIH_STAVKI ;
     if(ime.equals("konto,analitika")) return NA_NIVOU_KONTO_ANALITIKA ;
     if(ime.equals("konto,analitika,opis")) return NA_NIVOU_KONTO_ANALITIKA_OPIS ;
     if(ime.equals("konto,OJ")) return NA_NIVOU_KONTO_ORG_JED ;
     return null ;
  }
    public static String getEnumForInterface(String ime){
    if (ime==null) return null ;
     if(ime.equals("NE")) return "ne" ;
     if(ime.equals("NA_NIVOU_KONTA")) return "konto" ;
     if(ime.equals("NA_NIVOU_OTVORENIH_STAVKI")) return "otvorene stavke" ;
     if(ime.equals("NA_NIVOU_KONTO_ANALITIKA")) return "konto,analitika" ;
     if(ime.equals("NA_NIVOU_KONTO_ANALITIKA_OPIS")) return "konto,analitika,opis" ;
     if(ime.equals("NA_NIVOU_KONTO_ORG_JED")) return "konto,OJ" ;
     return null ;
  }

 }

/**
     * Constructor<br>
     * @param conn SQL Connection
     * @param sema  the DB. Schema conteining table KONTO
     */
  public KontoTable(Connection conn, String sema){
    // The buffer is created first because the lines below write its username.
    data = new KontoData() ;
    this.conn = conn ;
    this.sema = sema ;
    dataClass = KontoData.class ;
    // If the current group cannot be fetched, cast or asked for its user name, the Throwable is
    // swallowed and username keeps the JVM user name, so this lookup cannot make construction
    // fail.
    try{
       NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa") ;
       data.username = agi.getImeKorisnika() ;
    }catch(Throwable t){}
  }
  /**
   * public void rsToData(java.sql.ResultSet rs)
   * Prebacuje podatke iz rs u polje data
   * @param rs ResultSet
   */
  public void rsToData(ResultSet rs) throws SQLException {
   int cols ;
   // Labels are re-read only when nothing is cached or a different ResultSet object is passed.
   // Calling again with the same result set after next() reuses the cache, so iterating rows costs
   // one metadata read.
   if(colName==null || this.rs != rs){
     try{
       ResultSetMetaData rsmd = rs.getMetaData();
       cols = rsmd.getColumnCount() ;
       colName = new String[cols] ;
       colType = new int[cols] ;

       for(int i=1; i<=cols; i++) {
        colName[i-1] = rsmd.getColumnLabel(i) ;
        colType[i-1] = rsmd.getColumnType(i) ;
       }
       // Recorded only after every label has been read, so a metadata read that fails partway is
       // never treated as cached.
       this.rs = rs ;
     }catch(SQLException ex){
     colName = null ;
     colType = null ;
     }
   }
     try{
     cols = colName.length ;
     // JDBC columns are 1-based while the arrays are 0-based, hence i-1. Each label is compared
     // exactly with the field names. Unmatched labels, such as aliases or a different case, are
     // skipped. Enum columns go through getEnum, so unrecognised text leaves the field null. A SQL
     // NULL reads as false for booleans and 0 for id.
     for(int i=1; i<=cols; i++) {

      String cn = colName[i-1] ;

      // DEFAULT MAPIRANJE
     if (cn.equals("id")) data.id = rs.getLong(i) ;
     else if (cn.equals("sifra")) data.sifra = rs.getString(i) ;
     else if (cn.equals("naziv")) data.naziv = rs.getString(i) ;
     else if (cn.equals("opis")) data.opis = rs.getString(i) ;
     else if (cn.equals("nacknj")) data.nacknj = NacinKnjizenjaEnum.getEnum(rs.getString(i)) ;
     else if (cn.equals("partner")) data.partner = rs.getBoolean(i) ;
     else if (cn.equals("kontrastav")) data.kontrastav = rs.getBoolean(i) ;
     else if (cn.equals("opisob")) data.opisob = rs.getBoolean(i) ;
     else if (cn.equals("datopis")) data.datopis = rs.getBoolean(i) ;
     else if (cn.equals("datval")) data.datval = rs.getBoolean(i) ;
     else if (cn.equals("devkonto")) data.devkonto = rs.getBoolean(i) ;
     else if (cn.equals("orgjed")) data.orgjed = rs.getBoolean(i) ;
     else if (cn.equals("vezdok")) data.vezdok = rs.getBoolean(i) ;
     else if (cn.equals("zatvaranje")) data.zatvaranje = ZatvaranjeEnum.getEnum(rs.getString(i)) ;
     else if (cn.equals("pocetnostanje")) data.pocetnostanje = PocetnoStanjeEnum.getEnum(rs.getString(i)) ;
     else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i) ;
     else if (cn.equals("slike")) data.slike = rs.getString(i) ;
     else if (cn.equals("zvuk")) data.zvuk = rs.getString(i) ;
     else if (cn.equals("video")) data.video = rs.getString(i) ;
     else if (cn.equals("username")) data.username = rs.getString(i) ;
     else if (cn.equals("ts")) data.ts = rs.getTimestamp(i) ;
     else if (cn.equals("host")) data.host = rs.getString(i) ;
     else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i) ;
     else if (cn.equals("pripadnost")) data.pripadnost = PripadnostGrupiKontaEnum.getEnum(rs.getString(i)) ;

     }
     }catch(SQLException ex){
      throw ex ;
     }
  }


  /**
   * Sends every field of data except id and ts to the procedure. The returned id goes back to the
   * caller but is not written into data.id. The statement is closed in finally whether the call
   * succeeds or throws.
   */
  public  long insertData() throws Exception {
    CallableStatement insProc = null;
    long id = 0 ;
      try {
       // The procedure is always called in schema norverio, and the target schema is passed as its
       // first argument. Placeholder 1 is the returned id, so argument n of the procedure is
       // parameter n+1 here.
       insProc = conn.prepareCall("{? = call norverio.konto_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
       insProc.registerOutParameter(1, Types.BIGINT);
       insProc.setString(2, sema) ;
       insProc.setString(3, data.sifra) ;
       insProc.setString(4, data.naziv) ;
       insProc.setString(5, data.opis) ;
       // getValue is called on nacknj, zatvaranje, pocetnostanje and pripadnost, so all four must
       // be non-null before inserting.
       insProc.setString(6, data.nacknj.getValue()) ;
       insProc.setBoolean(7, data.partner) ;
       insProc.setBoolean(8, data.kontrastav) ;
       insProc.setBoolean(9, data.opisob) ;
       insProc.setBoolean(10, data.datopis) ;
       insProc.setBoolean(11, data.datval) ;
       insProc.setBoolean(12, data.devkonto) ;
       insProc.setBoolean(13, data.orgjed) ;
       insProc.setBoolean(14, data.vezdok) ;
       insProc.setString(15, data.zatvaranje.getValue()) ;
       insProc.setString(16, data.pocetnostanje.getValue()) ;
       insProc.setBoolean(17, data.vazeci) ;
       insProc.setString(18, data.slike) ;
       insProc.setString(19, data.zvuk) ;
       insProc.setString(20, data.video) ;
       insProc.setString(21, data.username) ;
       // The ts argument is always 0, so data.ts has no effect on the inserted row.
       insProc.setLong(22, 0);
       insProc.setString(23, data.host) ;
       insProc.setBoolean(24, data.aktivan) ;
       insProc.setString(25, data.pripadnost.getValue()) ;

       insProc.execute();
       id = insProc.getLong(1);

      }catch(Exception ex){
       throw ex ;
      }finally{
      if (insProc!=null) insProc.close() ;
       insProc = null ;
      }
     return id ;
  }



      /**
       * toString()
       * Spisak promenljivih i vrednosti.
       * Promenljive se dobijaju iz meta podataka tabele
       */
    public String toString(){
      // The columns come from the last result set read, not from the fields of KontoData. Output
      // therefore follows that query's column order, and an unmatched label prints as "name=" with
      // an empty value.
      if(colName==null) return "" ;
      StringBuffer sb = new StringBuffer() ;
      for(int i=0; i<colName.length; i++) {

       String cn = colName[i] ;
       String v = "" ;

       if (cn.equals("id")) v = String.valueOf(data.id) ;
       else if (cn.equals("sifra")) v = data.sifra ;
       else if (cn.equals("naziv")) v = data.naziv ;
       else if (cn.equals("opis")) v = data.opis ;
       else if (cn.equals("nacknj")) v = data.nacknj.getValue() ; // enum
       else if (cn.equals("partner")) v = String.valueOf(data.partner) ;
       else if (cn.equals("kontrastav")) v = String.valueOf(data.kontrastav) ;
       else if (cn.equals("opisob")) v = String.valueOf(data.opisob) ;
       else if (cn.equals("datopis")) v = String.valueOf(data.datopis) ;
       else if (cn.equals("datval")) v = String.valueOf(data.datval) ;
       else if (cn.equals("devkonto")) v = String.valueOf(data.devkonto) ;
       else if (cn.equals("orgjed")) v = String.valueOf(data.orgjed) ;
       else if (cn.equals("vezdok")) v = String.valueOf(data.vezdok) ;
       else if (cn.equals("zatvaranje")) v = data.zatvaranje.getValue() ; // enum
       else if (cn.equals("pocetnostanje")) v = data.pocetnostanje.getValue() ; // enum
       else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci) ;
       else if (cn.equals("slike")) v = data.slike ;
       else if (cn.equals("zvuk")) v = data.zvuk ;
       else if (cn.equals("video")) v = data.video ;
       else if (cn.equals("username")) v = data.username ;
       else if (cn.equals("ts")) v = data.ts.toString() ;
       else if (cn.equals("host")) v = data.host ;
       else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan) ;
       else if (cn.equals("pripadnost")) v = data.pripadnost.getValue() ; // enum


       // Each pair is followed by a space and the whole string ends with a newline, e.g. "id=7
       // sifra=100000 \n" for a query that selects those two columns.
       sb.append(cn+"="+v+ " ") ;
      }
      sb.append("\n") ;
      return sb.toString() ;
    }


    /**
     * Loads the account with the given id regardless of vazeci and aktivan. The schema and the id
     * are formatted directly into the query text, with the id written by %d as plain digits.
     */
    public void getKontoaForID(long id) throws SQLException {


       String sqlQuery = String.format("SELECT * FROM  %s.konto WHERE id=%d",
       sema, id);

       Statement stmt = null;
       ResultSet rset = null;

      try {
         stmt = conn.createStatement();
         rset = stmt.executeQuery(sqlQuery);

         // With no row it throws SQLException with SQL state "notfnd". Only the first row is
         // copied into data, even if more rows match.
         if (rset.next()==false)   {
           throw new SQLException("Nepostoji konto za ID=" + id, "notfnd");
         }

         rsToData(rset) ;

      } catch(SQLException e){
          throw e ;
      } finally{
         // The result set and statement are closed separately and their close failures are
         // ignored, so a cleanup error cannot replace the exception being thrown.
         if(rset!=null){

           try{
             rset.close() ;
             rset = null ;
           }catch(Exception ef){}
         }
         if(stmt!=null){

           try{
             stmt.close() ;
             stmt = null ;
           }catch(Exception ef){}
         }
      }
    }

     /**
      * Unlike getKontoaForID, this matches only rows where vazeci and aktivan are both true, and
      * binds the code as a query parameter. A missing or inactive code throws SQLException with
      * state "notfnd". The result set is closed in finally.
      */
     public void getKontoForSifra(String konto) throws Exception {
            String sqlQuery = String.format("SELECT * FROM  %s.konto WHERE sifra=? and vazeci and aktivan",
             sema);

             ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{konto}) ;

             try{
              if (rset.next()==false)   {
           throw new SQLException("Nepostoji konto '" + konto + "'", "notfnd");
             }

              rsToData(rset) ;
           }finally{AL.closeResultSet(rset) ;}
         }

   public void setUsername(String username){ data.username = username ;}
   /**
    * Fixed code properties for this table: six characters, numeric only.
    */
   public int getSifraLength(){return 6 ;}
   public boolean isNumeric(){return true ;}
   public boolean isAlpha(){return false ;}
   public boolean isAlphaNumeric(){return false ;}

}
