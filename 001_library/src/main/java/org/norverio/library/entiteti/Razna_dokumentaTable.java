/*
 * Maps rows of a document table between JDBC and a single mutable Row held in data. A caller
 * positions a ResultSet and calls rsToData, which caches that result set's column labels and
 * copies each recognised column into data; toString then prints data in the same column order. For
 * writes, the caller fills data and calls insertData, which passes the fields and the schema name
 * given to the constructor to a stored procedure and returns the id it produces. The username
 * field starts from the JVM's user.name property and is replaced by the current group's user name
 * when that lookup succeeds.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Razna_dokumentaTable implements NorverioTable {

  // INNER klasa Row - ona se menja za svaki view
  public  class Row  {
    /**
     * Fields keep these defaults until rsToData or the caller overwrites them, and a column absent
     * from the result set leaves its field unchanged.
     */
    public long id=0;
    public String sifra="";
    public String tipdok="";
    public String broj_dokumenta="";
    /**
     * Both dates start at 1900-01-01 rather than null, so insertData can pass them before any
     * read; after a read, an SQL NULL makes getDate return null.
     */
    public Date datum_izdavanja=Date.valueOf("1900-01-01");
    public Date datum_vazido=Date.valueOf("1900-01-01");
    public String izdavalac_dokumenta="";
    public String ptt_izdavanja="";
    public boolean vazeci=true;
    public String slike="";
    public String zvuk="";
    public String video="";
    /**
     * Starts from the static USER_NAME; the enclosing constructor then tries to replace it.
     */
    public String username=USER_NAME;
    public java.sql.Timestamp ts=new Timestamp(0);
    public String host="";
    public boolean aktivan=true;
    public int rb=0;
    
      public Row(){
        
      }
    
  } // end row definition

  /**
   * One shared record: every rsToData call overwrites it in place, so a caller keeping several
   * rows must copy the values before reading the next row.
   */
  public  Row data; // definicija zapisa koji sadrzi podatke

  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  /**
   * Labels and java.sql.Types codes of the last result set read, where index 0 holds JDBC column
   * 1; both stay null until the first successful read.
   */
  public String colName[] = null;
  public int colType[] = null;

  /**
   * Read once, when the class loads.
   */
  public static final String USER_NAME = System.getProperty("user.name");

  Class rowClass;

  /**
   * The connection and schema name are only stored here for insertData; the connection is not
   * closed by this class.
   */
  public Razna_dokumentaTable(Connection conn, String sema) {
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class ;
    // Any failure in the lookup or the cast, including a null group, is caught and leaves the
    // USER_NAME default in place.
    try {
     NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } 
    catch (Throwable t) {}

  }

  /**
   * Setuje podatke iz trenutnog ResultSet-a u data objekat koristeci introspection.
   */
  public void rsToData (ResultSet rs) throws java.sql.SQLException {
    int cols;
    // Metadata is read again only for a different ResultSet instance, so repeated calls while
    // stepping one result set with next() reuse the cached labels.
    if (colName == null || (this.rs != rs)) { // mora novi resultset
      try {
        // introspection da se dodje do podataka o tabeli
        ResultSetMetaData rsmd = rs.getMetaData ();
        cols = rsmd.getColumnCount ();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i-1] = rsmd.getColumnLabel (i);
          colType[i-1] = rsmd.getColumnType (i);
        }
        this.rs = rs;
      }
      catch (java.sql.SQLException ex) {
        colName = null;
        colType = null;
      }
    }

    try {
    // Each label is compared exactly and case-sensitively with the Row field names, and unmatched
    // labels are skipped; for example, a query returning id, sifra and extra sets only data.id and
    // data.sifra.
    cols=colName.length;
    for (int i = 1; i <= cols; i++) {
      String cn=colName[i-1];

      if (cn.equals("id")) {
      	data.id = rs.getLong(i);
      	continue;
      }
      if (cn.equals("sifra")) {
      	data.sifra = rs.getString(i);
      	continue;
      }
      if (cn.equals("tipdok")) {
      	data.tipdok = rs.getString(i);
      	continue;
      }
      if (cn.equals("broj_dokumenta")) {
      	data.broj_dokumenta = rs.getString(i);
      	continue;
      }
      if (cn.equals("datum_izdavanja")) {
      	data.datum_izdavanja = rs.getDate(i);
      	continue;
      }
      if (cn.equals("datum_vazido")) {
      	data.datum_vazido = rs.getDate(i);
      	continue;
      }
      if (cn.equals("izdavalac_dokumenta")) {
      	data.izdavalac_dokumenta = rs.getString(i);
      	continue;
      }
      if (cn.equals("ptt_izdavanja")) {
      	data.ptt_izdavanja = rs.getString(i);
      	continue;
      }
      if (cn.equals("vazeci")) {
      	data.vazeci = rs.getBoolean(i);
      	continue;
      }
      if (cn.equals("slike")) {
      	data.slike = rs.getString(i);
      	continue;
      }
      if (cn.equals("zvuk")) {
      	data.zvuk = rs.getString(i);
      	continue;
      }
      if (cn.equals("video")) {
      	data.video = rs.getString(i);
      	continue;
      }
      if (cn.equals("username")) {
      	data.username = rs.getString(i);
      	continue;
      }
      if (cn.equals("ts")) {
      	data.ts = rs.getTimestamp(i);
      	continue;
      }
      if (cn.equals("host")) {
      	data.host = rs.getString(i);
      	continue;
      }
      if (cn.equals("aktivan")) {
      	data.aktivan = rs.getBoolean(i);
      	continue;
      }
      if (cn.equals("rb")) {
      	data.rb = rs.getInt(i);
      	continue;
      }

    }
  }
  catch (SQLException ex) {
    throw ex;
  }

  }

  /**
   * Binds the fields of data in the procedure's positional order and returns the BIGINT the
   * procedure returns; data.id itself is not updated.
   */
  public long insertData() throws java.sql.SQLException{
    CallableStatement insProc=null;
    long id=0;

    try {
      insProc = conn.prepareCall(
          "{? = call norverio.razna_dokumenta_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // Parameter 1 is the return value, so the inputs run from 2 to 18, beginning with the schema
      // name.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.sifra);
      insProc.setString(4, data.tipdok);
      insProc.setString(5, data.broj_dokumenta);
      insProc.setDate(6, data.datum_izdavanja);
      insProc.setDate(7, data.datum_vazido);
      insProc.setString(8, data.izdavalac_dokumenta);
      insProc.setString(9, data.ptt_izdavanja);
      insProc.setBoolean(10, data.vazeci);
      insProc.setString(11, data.slike);
      insProc.setString(12, data.zvuk);
      insProc.setString(13, data.video);
      insProc.setString(14, data.username);
      // Position 15 receives the constant 0, not data.ts.
      insProc.setLong(15, 0);
      insProc.setString(16, data.host);
      insProc.setBoolean(17, data.aktivan);
      insProc.setInt(18, data.rb);
      insProc.execute();
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
     throw ex;
    }
    finally {
      // The statement is closed whether execute succeeds or throws, and the exception reaches the
      // caller unchanged.
      if (insProc != null) insProc.close();
      insProc=null;
    }
    return id;
  }

  // za ispis podataka
  public String toString() {
    // Output follows the column order of the last result set read, so nothing is printed before
    // the first rsToData call.
    if (colName == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++) {
      String cn=colName[i];
      String v="";
      if (cn.equals("id")) {
        v=String.valueOf(data.id);
      }
      else if (cn.equals("sifra")) {
        v=data.sifra;
      }
      else if (cn.equals("tipdok")) {
        v=data.tipdok;
      }
      else if (cn.equals("broj_dokumenta")) {
        v=data.broj_dokumenta;
      }
      else if (cn.equals("datum_izdavanja")) {
        v=String.valueOf(data.datum_izdavanja);
      }
      else if (cn.equals("datum_vazido")) {
        v=String.valueOf(data.datum_vazido);
      }
      else if (cn.equals("izdavalac_dokumenta")) {
        v=data.izdavalac_dokumenta;
      }
      else if (cn.equals("ptt_izdavanja")) {
        v=data.ptt_izdavanja;
      }
      else if (cn.equals("vazeci")) {
        v=String.valueOf(data.vazeci);
      }
      else if (cn.equals("slike")) {
        v=data.slike;
      }
      else if (cn.equals("zvuk")) {
        v=data.zvuk;
      }
      else if (cn.equals("video")) {
        v=data.video;
      }
      else if (cn.equals("username")) {
        v=data.username;
      }
      else if (cn.equals("ts")) {
        v=String.valueOf(data.ts);
      }
      else if (cn.equals("host")) {
        v=data.host;
      }
      else if (cn.equals("aktivan")) {
        v=String.valueOf(data.aktivan);
      }
      else if (cn.equals("rb")) {
        v=String.valueOf(data.rb);
      }
      // A label with no matching field prints with an empty value; with labels id, sifra and extra
      // the result is "id=5 sifra=A1 extra= " followed by a newline.
      sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  // podaci za NorverioTable
  public void setUsername(String username){
    data.username=username;
  }

  public int getSifraLength(){
    return -1;
  }

  public boolean isNumeric(){
    return false;
  }

  public boolean isAlpha(){
    return false;
  }

  /**
   * Of the three format flags, only this one returns true.
   */
  public boolean isAlphaNumeric(){
    return true;
  }


} //end class
