/*
 * Moves one database record between a JDBC ResultSet and a reused Row object, and inserts it
 * through the stored function norverio.potvrda_prijema_stavka_insert. rsToData caches the column
 * labels for each ResultSet and copies each matching column into data. toString prints data in
 * that cached order. insertData binds the fields by position and returns the function's BIGINT
 * result. Decimal quantities travel as BigDecimal in both directions and are wrapped in
 * NorverioDFP inside Row. Since data is reused, a read fills only the columns present and leaves
 * the other fields at earlier values.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Potvrda_prijema_stavkaTable implements NorverioTable
{
  /**
   * Record fields with non-null starting values: the three Date fields start at 1900-01-01 and ts
   * at the epoch. These defaults are what insertData sends for any field a caller never set.
   */
  public class Row
 { 
  public long id = 0;
  public Date datum_potvrde_prijema = Date.valueOf("1900-01-01");
  public String broj_potvrde_prijema = "";
  public String brojdok = "";
  public String narudzbenica = "";
  public String kupac = "";
  public int rb = 0;
  public String artikal = "";
  public long id_artikal = 0;
  public String ean = "";
  public String jm = "";
  /**
   * Quantities use NorverioDFP built from BigDecimal, and are written back with BigDecimalValue.
   */
  public NorverioDFP kolicina_iz_potvrde = new NorverioDFP(0.0) ;
  public NorverioDFP kolicina = new NorverioDFP(0.0) ;
  public String proizvodnja = "";
  public Date datproiz = Date.valueOf("1900-01-01");
  public Date datvazido = Date.valueOf("1900-01-01");
  public String smena = "";
  public long serod = 0;
  public long serdo = 0;
  public String opis = "";
  public boolean vazeci = true;
  public String slike = "";
  public String zvuk = "";
  public String video = "";
  public String username = USER_NAME;
  public Timestamp ts = new Timestamp(0);
  public String host = "";
  public boolean aktivan = true;
 } //interna klasa Row

 /**
  * The one record this object reads into, prints and inserts; each rsToData call overwrites it in
  * place instead of creating a new Row.
  */
 public Row data ;

 private Connection conn ;
 private ResultSet rs = null ;
 private String sema;
 /**
  * Labels of the last ResultSet read, null until a metadata read succeeds; both rsToData and
  * toString walk this array.
  */
 public String [] colName = null ;
 public int [] colType = null ;
 public static final String USER_NAME = System.getProperty("user.name");
 Class rowClass;

 /**
  * Stores the connection and schema for later use by insertData and creates the working Row; no
  * statement is run here.
  */
 public Potvrda_prijema_stavkaTable(Connection conn, String sema)
 {
  data = new Row();
  this.conn = conn ;
  this.sema = sema;
  rowClass = data.getClass();
  // If reading the current group's user name fails in any way, including a ClassCastException,
  // username keeps the JVM user name default.
  try {
		NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
		data.username = agi.getImeKorisnika();
  }catch (Throwable e){}

 } //public constructor

 public void rsToData(ResultSet rs)throws SQLException
 {
  // A new ResultSet object, even one from the same query, triggers a fresh metadata read; the same
  // object reuses the cached labels.
  if (colName == null || this.rs != rs){
   try {
    ResultSetMetaData rsmd = rs.getMetaData() ;
    int cols = rsmd.getColumnCount();
    colName = new String [cols];
    colType = new int [cols];
    for (int i=1; i<=cols; i++) {
     colName[i-1] = rsmd.getColumnLabel(i);
     colType[i-1] = rsmd.getColumnType(i);
    }
    this.rs = rs;
   }catch(SQLException ex){
    colName = null;
    colType = null;
   }
  }
	
  // Copies from the current row, so rs must already be positioned with next(). Column order in the
  // query does not matter, since each label is matched by exact, case-sensitive name; labels
  // without a field are ignored.
  try{
   int cols = colName.length;
   for(int i = 1; i <= cols; i++){
    String cn = colName [i-1];
    if ( cn.equals("id") ) { 
     data.id = rs.getLong(i) ; 
    } else
    if ( cn.equals("datum_potvrde_prijema") ) { 
     data.datum_potvrde_prijema = rs.getDate(i) ; 
    } else
    if ( cn.equals("broj_potvrde_prijema") ) { 
     data.broj_potvrde_prijema = rs.getString(i) ; 
    } else
    if ( cn.equals("brojdok") ) { 
     data.brojdok = rs.getString(i) ; 
    } else
    if ( cn.equals("narudzbenica") ) { 
     data.narudzbenica = rs.getString(i) ; 
    } else
    if ( cn.equals("kupac") ) { 
     data.kupac = rs.getString(i) ; 
    } else
    if ( cn.equals("rb") ) { 
     // getInt, getLong and getBoolean turn SQL NULL into 0 or false, so rb, the id columns, serod,
     // serdo and the flags never hold NULL.
     data.rb = rs.getInt(i) ; 
    } else
    if ( cn.equals("artikal") ) { 
     data.artikal = rs.getString(i) ; 
    } else
    if ( cn.equals("id_artikal") ) { 
     data.id_artikal = rs.getLong(i) ; 
    } else
    if ( cn.equals("ean") ) { 
     data.ean = rs.getString(i) ; 
    } else
    if ( cn.equals("jm") ) { 
     data.jm = rs.getString(i) ; 
    } else
    if ( cn.equals("kolicina_iz_potvrde") ) { 
     // A NULL decimal reaches the NorverioDFP constructor as null.
     data.kolicina_iz_potvrde = new NorverioDFP ( rs.getBigDecimal(i) ); 
    } else
    if ( cn.equals("kolicina") ) { 
     data.kolicina = new NorverioDFP ( rs.getBigDecimal(i) ); 
    } else
    if ( cn.equals("proizvodnja") ) { 
     data.proizvodnja = rs.getString(i) ; 
    } else
    if ( cn.equals("datproiz") ) { 
     // NULL dates become null here and later print as null in toString.
     data.datproiz = rs.getDate(i) ; 
    } else
    if ( cn.equals("datvazido") ) { 
     data.datvazido = rs.getDate(i) ; 
    } else
    if ( cn.equals("smena") ) { 
     data.smena = rs.getString(i) ; 
    } else
    if ( cn.equals("serod") ) { 
     data.serod = rs.getLong(i) ; 
    } else
    if ( cn.equals("serdo") ) { 
     data.serdo = rs.getLong(i) ; 
    } else
    if ( cn.equals("opis") ) { 
     data.opis = rs.getString(i) ; 
    } else
    if ( cn.equals("vazeci") ) { 
     data.vazeci = rs.getBoolean(i) ; 
    } else
    if ( cn.equals("slike") ) { 
     data.slike = rs.getString(i) ; 
    } else
    if ( cn.equals("zvuk") ) { 
     data.zvuk = rs.getString(i) ; 
    } else
    if ( cn.equals("video") ) { 
     data.video = rs.getString(i) ; 
    } else
    if ( cn.equals("username") ) { 
     data.username = rs.getString(i) ; 
    } else
    if ( cn.equals("ts") ) { 
     data.ts = rs.getTimestamp(i) ; 
    } else
    if ( cn.equals("host") ) { 
     data.host = rs.getString(i) ; 
    } else
    if ( cn.equals("aktivan") ) { 
     data.aktivan = rs.getBoolean(i) ; 
    } 
   } // for cols
  }catch(SQLException ex){
	  throw ex;
  }
 } //rsToData

 public long insertData() throws SQLException
 {
  CallableStatement insProc = null;
  long id = 0;
  try{
   // 28 inputs follow the return placeholder, bound by position: the schema, then the fields in
   // Row order except id, with ts replaced by a constant. Adding or moving a field means changing
   // this call and the stored function's signature together.
   insProc = conn.prepareCall("{? = call norverio.potvrda_prijema_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
   insProc.registerOutParameter(1, Types.BIGINT);
   insProc.setString(2,sema);
     insProc.setDate(3,data.datum_potvrde_prijema);
 insProc.setString(4,data.broj_potvrde_prijema);
 insProc.setString(5,data.brojdok);
 insProc.setString(6,data.narudzbenica);
 insProc.setString(7,data.kupac);
 insProc.setInt(8,data.rb);
 insProc.setString(9,data.artikal);
 insProc.setLong(10,data.id_artikal);
 insProc.setString(11,data.ean);
 insProc.setString(12,data.jm);
 // Quantities are bound as BigDecimal, the same type rsToData read them as.
 insProc.setBigDecimal(13,data.kolicina_iz_potvrde.BigDecimalValue() );
 insProc.setBigDecimal(14,data.kolicina.BigDecimalValue() );
 insProc.setString(15,data.proizvodnja);
 // Dates are sent as they stand: a row read with NULL dates passes null here, and a row never read
 // passes 1900-01-01.
 insProc.setDate(16,data.datproiz);
 insProc.setDate(17,data.datvazido);
 insProc.setString(18,data.smena);
 insProc.setLong(19,data.serod);
 insProc.setLong(20,data.serdo);
 insProc.setString(21,data.opis);
 insProc.setBoolean(22,data.vazeci);
 insProc.setString(23,data.slike);
 insProc.setString(24,data.zvuk);
 insProc.setString(25,data.video);
 insProc.setString(26,data.username);
 // Position 27, where ts falls in Row order, is bound to 0 instead of data.ts.
 insProc.setLong(27,0);
 insProc.setString(28,data.host);
 insProc.setBoolean(29,data.aktivan);
   insProc.execute();
   // The function's result becomes the return value; on any SQLException the finally block still
   // closes the statement before the exception leaves.
   id = insProc.getLong(1);
  }catch(SQLException ex){
   throw ex;
  }finally{
   if ( insProc != null ) insProc.close();
   insProc = null;
  }
  return id;
 } //insertData

 /**
  * Emits label=value and a space for each cached column, then one newline, or an empty string if
  * no metadata was read. Quantities use NorverioDFP's own toString, and dates and ts go through
  * String.valueOf, so null prints as null. A label without a field prints as the label and an
  * equals sign with nothing after.
  */
 public String toString()
 {
  if (colName == null) return "";
  StringBuilder sb = new StringBuilder();
  for (int i = 0; i<colName.length; i++){
   String cn = colName[i];
   String v = "";
   if ( cn.equals("id") ) { 
    v = String.valueOf( data.id ) ; 
   } else
   if ( cn.equals("datum_potvrde_prijema") ) { 
    v = String.valueOf( String.valueOf(data.datum_potvrde_prijema) ) ; 
   } else
   if ( cn.equals("broj_potvrde_prijema") ) { 
    v = data.broj_potvrde_prijema ; 
   } else
   if ( cn.equals("brojdok") ) { 
    v = data.brojdok ; 
   } else
   if ( cn.equals("narudzbenica") ) { 
    v = data.narudzbenica ; 
   } else
   if ( cn.equals("kupac") ) { 
    v = data.kupac ; 
   } else
   if ( cn.equals("rb") ) { 
    v = String.valueOf( data.rb ) ; 
   } else
   if ( cn.equals("artikal") ) { 
    v = data.artikal ; 
   } else
   if ( cn.equals("id_artikal") ) { 
    v = String.valueOf( data.id_artikal ) ; 
   } else
   if ( cn.equals("ean") ) { 
    v = data.ean ; 
   } else
   if ( cn.equals("jm") ) { 
    v = data.jm ; 
   } else
   if ( cn.equals("kolicina_iz_potvrde") ) { 
    v = data.kolicina_iz_potvrde.toString() ; 
   } else
   if ( cn.equals("kolicina") ) { 
    v = data.kolicina.toString() ; 
   } else
   if ( cn.equals("proizvodnja") ) { 
    v = data.proizvodnja ; 
   } else
   if ( cn.equals("datproiz") ) { 
    v = String.valueOf( String.valueOf(data.datproiz) ) ; 
   } else
   if ( cn.equals("datvazido") ) { 
    v = String.valueOf( String.valueOf(data.datvazido) ) ; 
   } else
   if ( cn.equals("smena") ) { 
    v = data.smena ; 
   } else
   if ( cn.equals("serod") ) { 
    // Both ends of the serial range print as plain long numbers, and 0 when unset.
    v = String.valueOf( data.serod ) ; 
   } else
   if ( cn.equals("serdo") ) { 
    v = String.valueOf( data.serdo ) ; 
   } else
   if ( cn.equals("opis") ) { 
    v = data.opis ; 
   } else
   if ( cn.equals("vazeci") ) { 
    v = String.valueOf( data.vazeci ) ; 
   } else
   if ( cn.equals("slike") ) { 
    v = data.slike ; 
   } else
   if ( cn.equals("zvuk") ) { 
    v = data.zvuk ; 
   } else
   if ( cn.equals("video") ) { 
    v = data.video ; 
   } else
   if ( cn.equals("username") ) { 
    v = data.username ; 
   } else
   if ( cn.equals("ts") ) { 
    v = String.valueOf(data.ts) ; 
   } else
   if ( cn.equals("host") ) { 
    v = data.host ; 
   } else
   if ( cn.equals("aktivan") ) { 
    v = String.valueOf( data.aktivan ) ; 
   } 
   sb.append(cn).append("=").append(v).append(" ");
  }
  sb.append("\n");
  return sb.toString();
 }

 /**
  * Replaces the constructor's choice of user; insertData sends this value unless a later rsToData
  * read a username column.
  */
 public void setUsername(String username){
  data.username = username ;
 }

   /**
    * Constant answers required by NorverioTable; they read no state.
    */
   public int getSifraLength() {return -1;}
   public boolean isNumeric() {return false;}
   public boolean isAlpha() {return false;}
   public boolean isAlphaNumeric() {return true;}

} //interfejsna klasa
