/*
 * Reads and inserts rows of the KONTROLA_UVOZIZVOZ table in a given schema through one reusable
 * KontrolaData buffer. getKontrola_uvozizvozForSifra positions a result set on the matching active
 * row and passes it to rsToData. rsToData caches column labels, which toString later reuses to
 * print the same columns. insertData sends the buffer's fields to a stored procedure and returns
 * the new id.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 *<b>Tabela KONTROLA_UVOZIZVOZ </b><br>
 */

public class Kontrola_uvozizvozTable implements NorverioTable {

 /**
  * Shared row buffer. A read replaces only the fields whose columns appear in the result set; all
  * others keep their earlier or default values.
  */
 public Kontrola_uvozizvozTable.KontrolaData data ;

 private Connection conn ;
 private ResultSet rs = null ;

 private String sema ;

 public String [] colName = null ;
 public int [] colType = null ;

 public static final String USER_NAME = System.getProperty("user.name") ;



 Class dataClass ;


/**
 * Klasa koja sadrzi podatke jednog reda tabele KONTROLA_UVOZIZVOZ.
 */

 public class KontrolaData {
  public long id = 0 ;
  public String sifra = "" ;
  public String kontrola = "" ;
  public boolean vazeci = true ;
  public String slike = "" ;
  public String zvuk = "" ;
  public String video = "" ;
  public String username = Kontrola_uvozizvozTable.USER_NAME ;
  public Timestamp ts = new Timestamp(0) ;
  public String host = "" ;
  public boolean aktivan = true ;
 }









/**
     * Constructor<br>
     * @param conn SQL Connection
     * @param sema  the DB. Schema conteining table KONTROLA_UVOZIZVOZ
     */
  public Kontrola_uvozizvozTable(Connection conn, String sema){
    data = new KontrolaData() ;
    this.conn = conn ;
    this.sema = sema ;
    dataClass = KontrolaData.class ;
    // A failing lookup of the current group's user name is swallowed, leaving the JVM user name
    // from USER_NAME in data.username.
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
   // Metadata is read again only for a different ResultSet object or when nothing is cached, so
   // the same result set across several next() calls reuses the labels.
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
       this.rs = rs ;
     }catch(SQLException ex){
     colName = null ;
     colType = null ;
     }
   }
     try{
     cols = colName.length ;
     // Labels are matched exactly and case-sensitively, and other columns are ignored. A SQL NULL
     // reads as false for booleans and 0 for id.
     for(int i=1; i<=cols; i++) {

      String cn = colName[i-1] ;

      // DEFAULT MAPIRANJE
     if (cn.equals("id")) data.id = rs.getLong(i) ;
     else if (cn.equals("sifra")) data.sifra = rs.getString(i) ;
     else if (cn.equals("kontrola")) data.kontrola = rs.getString(i) ;
     else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i) ;
     else if (cn.equals("slike")) data.slike = rs.getString(i) ;
     else if (cn.equals("zvuk")) data.zvuk = rs.getString(i) ;
     else if (cn.equals("video")) data.video = rs.getString(i) ;
     else if (cn.equals("username")) data.username = rs.getString(i) ;
     else if (cn.equals("ts")) data.ts = rs.getTimestamp(i) ;
     else if (cn.equals("host")) data.host = rs.getString(i) ;
     else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i) ;

     }
     }catch(SQLException ex){
      throw ex ;
     }
  }


  /**
   * Sends sifra, kontrola, the flags, the media texts, username, host and aktivan. data.id and
   * data.ts are not sent, and the returned id is not copied into data.id.
   */
  public  long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0 ;
      try {
       // The procedure is called in schema norverio, with the target schema as its first argument.
       // Placeholder 1 is the returned id, so procedure argument n is parameter n+1.
       insProc = conn.prepareCall("{? = call norverio.kontrola_uvozizvoz_insert(?,?,?,?,?,?,?,?,?,?,?)}");
       insProc.registerOutParameter(1, Types.BIGINT);
       insProc.setString(2, sema) ;
       insProc.setString(3, data.sifra) ;
       insProc.setString(4, data.kontrola) ;
       insProc.setBoolean(5, data.vazeci) ;
       insProc.setString(6, data.slike) ;
       insProc.setString(7, data.zvuk) ;
       insProc.setString(8, data.video) ;
       insProc.setString(9, data.username) ;
       // Always 0; data.ts is not used here.
       insProc.setLong(10, 0);
       insProc.setString(11, data.host) ;
       insProc.setBoolean(12, data.aktivan) ;

       insProc.execute();
       id = insProc.getLong(1);

      }catch(SQLException ex){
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
      if(colName==null) return "" ;
      StringBuffer sb = new StringBuffer() ;
      for(int i=0; i<colName.length; i++) {

       String cn = colName[i] ;
       String v = "" ;

       // Output follows the labels of the last result set read. Here ts goes through
       // String.valueOf, so a timestamp left null by a SQL NULL prints as "null".
       if (cn.equals("id")) v = String.valueOf(data.id) ;
       else if (cn.equals("sifra")) v = data.sifra ;
       else if (cn.equals("kontrola")) v = data.kontrola ;
       else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci) ;
       else if (cn.equals("slike")) v = data.slike ;
       else if (cn.equals("zvuk")) v = data.zvuk ;
       else if (cn.equals("video")) v = data.video ;
       else if (cn.equals("username")) v = data.username ;
       else if (cn.equals("ts")) v = String.valueOf(data.ts) ;
       else if (cn.equals("host")) v = data.host ;
       else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan) ;


       sb.append(cn+"="+v+ " ") ;
      }
      sb.append("\n") ;
      return sb.toString() ;
    }


     /**
      * Loads only an active, valid row with the given code, bound as a query parameter. No match
      * throws SQLException with state "notfnd", and only the first matching row is used.
      */
     public void getKontrola_uvozizvozForSifra(String sifra) throws Exception {
            String sqlQuery = String.format("SELECT * FROM  %s.kontrola_uvozizvoz WHERE aktivan and vazeci and sifra=?",
             sema);

             ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra}) ;

             try{
              if (rset.next()==false)   {
           throw new SQLException("Nepostoji kontrola uvozizvoz '" + sifra + "'", "notfnd");
             }

              rsToData(rset) ;
           }finally{AL.closeResultSet(rset) ;}
         }

   public void setUsername(String username){ data.username = username ;}
   /**
    * Codes for this table are a single numeric character.
    */
   public int getSifraLength(){return 1 ;}
   public boolean isNumeric(){return true ;}
   public boolean isAlpha(){return false ;}
   public boolean isAlphaNumeric(){return false ;}

}
