/*
 * Maps one sas_sastavnica row between JDBC and the public Row held in data, and loads it by
 * lookup. rsToData caches the labels of a result set in colName and colType and copies recognised
 * columns into data. The two lookup methods run a query built with sema, bind the document number
 * as a parameter, and pass only the first row to rsToData; if there is no row they throw.
 * insertData sends data to a stored procedure and returns its id, and getImaStavkaForSifra only
 * tests whether items exist, leaving data untouched.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one sas_sastavnica record in data, which is filled by label from a result set or sent to
 * norverio.sas_sastavnica_insert.
 */
public class Sas_sastavnicaTable implements NorverioTable {

  /**
   * Fields keep their defaults until rsToData or a caller sets them; ts starts at epoch zero and
   * username at the process user name.
   */
  public class Row {
    public long id          = 0;
    public String brojdok   = "";
    public String opis      = "";
    public boolean vazeci   = true;
    public String slike     = "";
    public String zvuk      = "";
    public String video     = "";
    public String username  = USER_NAME;
    public Timestamp ts     = new java.sql.Timestamp(0);
    public String host      = "";
    public boolean aktivan  = true;
    public String jm        = "";
  }
  
  public Row data;

  private Connection conn;
  /**
   * Identifies the ResultSet whose labels are cached, so a new result set forces rsToData to
   * reread its metadata.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Labels in result-set order, where entry i-1 matches JDBC column i; colType holds the JDBC type
   * codes at the same positions.
   */
  public String[] colName = null;
  public int[] colType = null;

  public static final String USER_NAME = System.getProperty("user.name");
  
  Class rowClass;

  /**
   * The group user name from AL's "tekucagrupa" field replaces the system user name when it can be
   * read. Any Throwable leaves the default in place.
   */
  public Sas_sastavnicaTable(Connection conn, String sema) {
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass  = data.getClass();

    try {
      NorverioGroupInfo agi = (org.norverio.library.NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }
    catch (Throwable e) {}
  }

  public void rsToData(ResultSet rs) throws SQLException {
    int cols = -1;
    // Labels are read only when none are cached or a different ResultSet object arrives, so
    // calling this row by row on one result set reads them once.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i=1; i<=cols; i++) {
          colName[i-1] = rsmd.getColumnLabel(i);
          colType[i-1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }

    try {
      cols = colName.length;
      for (int i=1; i<=cols; i++) {
        String cn = colName[i-1];
        // Labels are compared exactly. Unknown labels are ignored, and Row fields without a column
        // keep their earlier values, so a narrow SELECT updates only part of data.
        if (cn.equals("id"))
          data.id = rs.getLong(i);
        else if (cn.equals("brojdok"))
          data.brojdok = rs.getString(i);
        else if (cn.equals("opis"))
          data.opis = rs.getString(i);
        else if (cn.equals("vazeci"))
          data.vazeci = rs.getBoolean(i);
        else if (cn.equals("slike"))
          data.slike = rs.getString(i);
        else if (cn.equals("zvuk"))
          data.zvuk = rs.getString(i);
        else if (cn.equals("video"))
          data.video = rs.getString(i);
        else if (cn.equals("username"))
          data.username = rs.getString(i);
        else if (cn.equals("ts"))
          data.ts = rs.getTimestamp(i);
        else if (cn.equals("host"))
          data.host = rs.getString(i);
        else if (cn.equals("aktivan"))
          data.aktivan = rs.getBoolean(i);
        else if (cn.equals("jm"))
          data.jm = rs.getString(i);
      }
    }
    catch (SQLException ex) {throw ex;}
  }

  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Twelve input placeholders follow the returned id. Parameter 2 is sema, followed by the Row
      // fields in order, with jm last.
      insProc = conn.prepareCall("{? = call norverio.sas_sastavnica_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);

      insProc.setString      (2,  sema);
      insProc.setString      (3,  data.brojdok);
      insProc.setString      (4,  data.opis);
      insProc.setBoolean     (5,  data.vazeci);
      insProc.setString      (6, data.slike);
      insProc.setString      (7, data.zvuk);
      insProc.setString      (8, data.video);
      insProc.setString      (9, data.username);
      // This slot, between username and host, always receives 0, so data.ts and data.id are not
      // sent.
      insProc.setLong        (10, 0);
      insProc.setString      (11, data.host);
      insProc.setBoolean     (12, data.aktivan);
      insProc.setString      (13, data.jm);

      insProc.execute();
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {throw ex;}
    finally {
      if (insProc != null) insProc.close();
      insProc = null ;
    }
    return id;
  }

  /**
   * Produces "label=value " per cached label plus a final newline, for example "brojdok=S1 jm=kg
   * \n". It returns "" before any rsToData call.
   */
  public String toString() {
    if (colName == null)
      return "";

    StringBuffer sb = new StringBuffer();
    for (int i=0; i<colName.length; i++) {
      String cn=colName[i];
      String v = "";
      if (cn.equals("id"))
          v = String.valueOf(data.id);
      else if (cn.equals("brojdok"))
          v = data.brojdok;
      else if (cn.equals("opis"))
          v = data.opis;
      else if (cn.equals("vazeci"))
          v = String.valueOf(data.vazeci);
      else if (cn.equals("slike"))
          v = data.slike;
      else if (cn.equals("zvuk"))
          v = data.zvuk;
      else if (cn.equals("video"))
          v = data.video;
      else if (cn.equals("username"))
          v = data.username;
      else if (cn.equals("ts"))
          v = String.valueOf(data.ts);
      else if (cn.equals("host"))
          v = data.host;
      else if (cn.equals("aktivan"))
          v = String.valueOf(data.aktivan);
      else if (cn.equals("jm"))
          v = data.jm;
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }
  
  /**
   * Loads the first active row whose brojdok matches. The schema is formatted into the SQL text,
   * while brojdok is bound as a parameter.
   */
  public void getSastavnicaForSifra(String brojdok) throws Exception{
    String sqlQuery = String.format("SELECT * FROM  %s.sas_sastavnica WHERE aktivan and brojdok=?", sema);
    
    ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{brojdok});
    try {
      // When no row matches, it throws SQLException with state "notfnd" and data stays unchanged;
      // the finally block closes the result set in both cases.
      if (rset.next())
        this.rsToData(rset);
      else
       throw new SQLException("Ne postoji sastavnica '" + brojdok + "'", "notfnd");  
    }
    finally {AL.closeResultSet(rset);}
  }
  
  /**
   * Finds the bill linked to a product version: the version row whose brojdok matches names the
   * bill in its sastavnica column. Both rows must be aktivan and vazeci, and the version table
   * lives in semaVerzija.
   */
  public void getSastavnicaForVerzija(String brojdok,String semaVerzija) throws Exception{
    String sqlQuery = String.format("SELECT sas.* FROM  %s.sas_sastavnica as sas, %s.ver_verzija_proizvoda as ver "
                                  + "WHERE ver.aktivan AND sas.aktivan "
                                  + "AND ver.vazeci AND sas.vazeci "
                                  + "AND ver.sastavnica = sas.brojdok AND ver.brojdok=?"
                                  , sema,semaVerzija);
    
    ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{brojdok});
    try {
      if (rset.next())
        this.rsToData(rset);
      else
       throw new SQLException("Ne postoji sastavnica '" + brojdok + "'", "notfnd");  
    }
    finally {AL.closeResultSet(rset);}
  }
  
  /**
   * Reports whether at least one active item joins to a bill with this brojdok. The format
   * arguments are in order semaStavka then sema, matching the item table first and the bill table
   * second.
   */
  public boolean getImaStavkaForSifra(String brojdok,String semaStavka) throws Exception{
    String sqlQuery = String.format("SELECT * FROM %s.sas_sastavnica_stavka AS stavka, "
                                                  + "%s.sas_sastavnica AS sast WHERE stavka.brojdok = sast.brojdok "
                                                  + "and stavka.aktivan AND sast.brojdok = ? ", semaStavka, sema);
    
    try{
      ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{brojdok});
      try {
        // Only the first row is needed, so a single next() decides the answer.
        if(rset.next()){
          return true;
        } else {
          return false;
        }
      }
      finally {AL.closeResultSet(rset);}
    } catch (Exception e){
      AL.logException(e, "SastavnicaUnosForm daLiPostojiSastavnicaStavka", 0);
      return false;
    }
  }

  /**
   * Replaces the constructor's user name for later inserts.
   */
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * These four methods return fixed values regardless of data.
   */
  public int getSifraLength() {
    return -1;
  }

  public boolean isNumeric() {
    return false;
  }

  public boolean isAlpha() {
    return false;
  }

  public boolean isAlphaNumeric() {
    return true;
  }

}
