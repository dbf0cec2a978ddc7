/*
 * Moves one database record between a JDBC ResultSet and a reused Row object, and inserts it
 * through the stored function norverio.potvrda_prijema_insert. rsToData caches the column labels
 * for each ResultSet and copies each matching column into data. toString prints data in that same
 * cached column order. insertData binds data's fields by position and returns the function's
 * BIGINT result. Because the one Row is reused, a read overwrites only the columns present, and
 * other fields keep earlier values or their defaults.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Potvrda_prijemaTable implements NorverioTable
{
  /**
   * Holds the values of one record, each starting at a non-null default (empty string, zero, true,
   * 1900-01-01 or the epoch timestamp) until rsToData or a caller replaces it. As an inner class
   * it needs an outer instance, which is how the constructor creates it.
   */
  public class Row
 { 
  public long id = 0;
  public Date datum_potvrde_prijema = Date.valueOf("1900-01-01");
  public String broj_potvrde_prijema = "";
  public String brojdok = "";
  public String potpisnik = "";
  public String narudzbenica = "";
  public long id_narudzbenica = 0;
  public String kupac = "";
  public long id_kupac = 0;
  public String objekat = "";
  public long id_objekat = 0;
  public String opis = "";
  public String status_potvrde = "";
  public boolean vazeci = true;
  public String slike = "";
  public String zvuk = "";
  public String video = "";
  /**
   * Starts from the static USER_NAME, which the constructor may replace with the current group's
   * user name.
   */
  public String username = USER_NAME;
  public Timestamp ts = new Timestamp(0);
  public String host = "";
  public boolean aktivan = true;
 } //interna klasa Row

 /**
  * The single working record shared by rsToData, toString and insertData; callers fill it before
  * insertData or read it after rsToData.
  */
 public Row data ;

 private Connection conn ;
 private ResultSet rs = null ;
 private String sema;
 /**
  * Column labels of the last ResultSet read, in result order; null until a metadata read succeeds,
  * which is why toString returns an empty string before the first read.
  */
 public String [] colName = null ;
 public int [] colType = null ;
 /**
  * Read once at class load; System.getProperty returns null if the property is absent.
  */
 public static final String USER_NAME = System.getProperty("user.name");
 Class rowClass;

 public Potvrda_prijemaTable(Connection conn, String sema)
 {
  data = new Row();
  this.conn = conn ;
  this.sema = sema;
  rowClass = data.getClass();
  // Any Throwable from the lookup or the cast is swallowed, so construction never fails here and
  // username keeps the USER_NAME default.
  try {
		NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
		data.username = agi.getImeKorisnika();
  }catch (Throwable e){}

 } //public constructor

 public void rsToData(ResultSet rs)throws SQLException
 {
  // The metadata is read again only for a different ResultSet object (a reference comparison), so
  // repeated calls while stepping through one result reuse the cached labels.
  if (colName == null || this.rs != rs){
   try {
    ResultSetMetaData rsmd = rs.getMetaData() ;
    int cols = rsmd.getColumnCount();
    colName = new String [cols];
    colType = new int [cols];
    for (int i=1; i<=cols; i++) {
     // Labels rather than names are stored, so a column aliased in SQL, as in select x as kupac,
     // fills the kupac field.
     colName[i-1] = rsmd.getColumnLabel(i);
     colType[i-1] = rsmd.getColumnType(i);
    }
    this.rs = rs;
   }catch(SQLException ex){
    colName = null;
    colType = null;
   }
  }
	
  // Reads the row the ResultSet is currently on, so the caller must first move it with next().
  // Labels match case-sensitively, and labels without a field are skipped.
  try{
   int cols = colName.length;
   for(int i = 1; i <= cols; i++){
    String cn = colName [i-1];
    if ( cn.equals("id") ) { 
     // getLong and getBoolean turn SQL NULL into 0 and false, so the numeric and flag fields
     // cannot tell NULL apart from those values.
     data.id = rs.getLong(i) ; 
    } else
    if ( cn.equals("datum_potvrde_prijema") ) { 
     // getDate and getString return null for SQL NULL, which replaces the non-null default;
     // toString then prints a null date or timestamp as null.
     data.datum_potvrde_prijema = rs.getDate(i) ; 
    } else
    if ( cn.equals("broj_potvrde_prijema") ) { 
     data.broj_potvrde_prijema = rs.getString(i) ; 
    } else
    if ( cn.equals("brojdok") ) { 
     data.brojdok = rs.getString(i) ; 
    } else
    if ( cn.equals("potpisnik") ) { 
     data.potpisnik = rs.getString(i) ; 
    } else
    if ( cn.equals("narudzbenica") ) { 
     data.narudzbenica = rs.getString(i) ; 
    } else
    if ( cn.equals("id_narudzbenica") ) { 
     data.id_narudzbenica = rs.getLong(i) ; 
    } else
    if ( cn.equals("kupac") ) { 
     data.kupac = rs.getString(i) ; 
    } else
    if ( cn.equals("id_kupac") ) { 
     data.id_kupac = rs.getLong(i) ; 
    } else
    if ( cn.equals("objekat") ) { 
     data.objekat = rs.getString(i) ; 
    } else
    if ( cn.equals("id_objekat") ) { 
     data.id_objekat = rs.getLong(i) ; 
    } else
    if ( cn.equals("opis") ) { 
     data.opis = rs.getString(i) ; 
    } else
    if ( cn.equals("status_potvrde") ) { 
     data.status_potvrde = rs.getString(i) ; 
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
   // The first placeholder is the return value and the other 21 are inputs bound by position, so
   // their order must match the stored function's parameter list exactly. id is not sent; the
   // function's result is returned instead.
   insProc = conn.prepareCall("{? = call norverio.potvrda_prijema_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
   insProc.registerOutParameter(1, Types.BIGINT);
   // The schema given to the constructor goes first, ahead of the record's fields.
   insProc.setString(2,sema);
     insProc.setDate(3,data.datum_potvrde_prijema);
 insProc.setString(4,data.broj_potvrde_prijema);
 insProc.setString(5,data.brojdok);
 insProc.setString(6,data.potpisnik);
 insProc.setString(7,data.narudzbenica);
 insProc.setLong(8,data.id_narudzbenica);
 insProc.setString(9,data.kupac);
 insProc.setLong(10,data.id_kupac);
 insProc.setString(11,data.objekat);
 insProc.setLong(12,data.id_objekat);
 insProc.setString(13,data.opis);
 insProc.setString(14,data.status_potvrde);
 insProc.setBoolean(15,data.vazeci);
 insProc.setString(16,data.slike);
 insProc.setString(17,data.zvuk);
 insProc.setString(18,data.video);
 insProc.setString(19,data.username);
 // Position 20, between username and host, is bound to the constant 0 rather than to data.ts.
 insProc.setLong(20,0);
 insProc.setString(21,data.host);
 insProc.setBoolean(22,data.aktivan);
   insProc.execute();
   // Reads the BIGINT registered as parameter 1, available only after execute.
   id = insProc.getLong(1);
  }catch(SQLException ex){
   throw ex;
  }finally{
   // Runs whether execute succeeds or throws, so the statement is closed before any SQLException
   // leaves the method.
   if ( insProc != null ) insProc.close();
   insProc = null;
  }
  return id;
 } //insertData

 /**
  * Prints label=value for each cached column, each followed by a space, then one newline. With
  * labels id and kupac, id 5 and kupac A, the result is id=5 kupac=A followed by a space and a
  * newline. A string field holding null prints as null, and a label without a field prints with an
  * empty value.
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
   if ( cn.equals("potpisnik") ) { 
    v = data.potpisnik ; 
   } else
   if ( cn.equals("narudzbenica") ) { 
    v = data.narudzbenica ; 
   } else
   if ( cn.equals("id_narudzbenica") ) { 
    v = String.valueOf( data.id_narudzbenica ) ; 
   } else
   if ( cn.equals("kupac") ) { 
    v = data.kupac ; 
   } else
   if ( cn.equals("id_kupac") ) { 
    v = String.valueOf( data.id_kupac ) ; 
   } else
   if ( cn.equals("objekat") ) { 
    v = data.objekat ; 
   } else
   if ( cn.equals("id_objekat") ) { 
    v = String.valueOf( data.id_objekat ) ; 
   } else
   if ( cn.equals("opis") ) { 
    v = data.opis ; 
   } else
   if ( cn.equals("status_potvrde") ) { 
    v = data.status_potvrde ; 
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
  * A later rsToData on a result with a username column overwrites this value, and insertData sends
  * whatever is here.
  */
 public void setUsername(String username){
  data.username = username ;
 }

   /**
    * Fixed answers for NorverioTable: -1 length and an alphanumeric code.
    */
   public int getSifraLength() {return -1;}
   public boolean isNumeric() {return false;}
   public boolean isAlpha() {return false;}
   public boolean isAlphaNumeric() {return true;}

} //interfejsna klasa
