/*
 * Maps one sas_sastavnica_stavka item row between JDBC and the public Row held in data, and offers
 * lookups by id, by bill and product, and the highest rb of a bill. rsToData caches result-set
 * labels in colName and colType and copies each recognised column into data, wrapping numeric
 * columns in NorverioDFP. The lookups that load a row pass only the first row to rsToData.
 * getStavkaForID logs errors and leaves data unchanged on a miss, whereas the others throw.
 * insertData converts the NorverioDFP fields back to BigDecimal for a stored procedure call and
 * returns the new id.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Holds one sas_sastavnica_stavka item in data. It is filled by label from a result set or sent to
 * norverio.sas_sastavnica_stavka_insert.
 */
public class Sas_sastavnica_stavkaTable implements NorverioTable {

  /**
   * Plain fields keep their defaults until rsToData or a caller sets them; ts starts at epoch zero
   * and username at the process user name.
   */
  public class Row {
    public long id             = 0;
    public int rb              = 0;
    public String brojdok      = "";
    public String proizvod     = "";
    public String sifra_verzije= "";
    /**
     * kolicina, kalo and odgorak are NorverioDFP values, read from and written to the database as
     * BigDecimal, and they start at 0.0.
     */
    public NorverioDFP kolicina        = new NorverioDFP(0.0);
    public String jm           = "";
    public NorverioDFP kalo            = new NorverioDFP(0.0);
    public NorverioDFP odgorak         = new NorverioDFP(0.0);
    public boolean vazeci      = true;
    public String slike        = "";
    public String zvuk         = "";
    public String video        = "";
    public String username     = USER_NAME;
    public Timestamp ts        = new java.sql.Timestamp(0);
    public String host         = "";
    public boolean aktivan     = true;
    public String opis         = "";
  }

  public Row data;

  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  /**
   * Labels in result-set order, entry i-1 for JDBC column i; colType holds the matching JDBC type
   * codes.
   */
  public String[] colName = null;
  public int[] colType = null;

  public static final String USER_NAME = System.getProperty("user.name");
  
  Class rowClass;

  /**
   * The group user name from AL's "tekucagrupa" field replaces the system user name if it can be
   * read. Any Throwable leaves the default.
   */
  public Sas_sastavnica_stavkaTable(Connection conn, String sema) {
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
    // Metadata is reread only when nothing is cached or a different ResultSet object is passed, so
    // stepping through one result set reads it once.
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
        // Labels are matched exactly, and unknown ones are skipped. kolicina, kalo and odgorak are
        // read as BigDecimal and wrapped in a new NorverioDFP, and columns not selected leave
        // their field as it was.
        if (cn.equals("id"))
          data.id = rs.getLong(i);
        else if (cn.equals("rb"))
          data.rb = rs.getInt(i);
        else if (cn.equals("brojdok"))
          data.brojdok = rs.getString(i);
        else if (cn.equals("proizvod"))
          data.proizvod = rs.getString(i);
        else if (cn.equals("sifra_verzije"))
          data.sifra_verzije = rs.getString(i);
        else if (cn.equals("kolicina"))
          data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("jm"))
          data.jm = rs.getString(i);
        else if (cn.equals("kalo"))
          data.kalo = new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("odgorak"))
          data.odgorak = new NorverioDFP(rs.getBigDecimal(i));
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
        else if (cn.equals("opis"))
          data.opis = rs.getString(i);
      }
    }
    catch (SQLException ex) {throw ex;}
  }

  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Eighteen input placeholders follow the returned id. Parameter 2 is sema, and 3 to 19
      // follow the Row fields in declaration order.
      insProc = conn.prepareCall("{? = call norverio.sas_sastavnica_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);

      insProc.setString      (2,  sema);
      insProc.setInt         (3,  data.rb);
      insProc.setString      (4,  data.brojdok);
      insProc.setString      (5,  data.proizvod);
      insProc.setString      (6,  data.sifra_verzije);
      // The NorverioDFP quantities go out through BigDecimalValue, the reverse of the wrapping in
      // rsToData.
      insProc.setBigDecimal  (7,  data.kolicina.BigDecimalValue());
      insProc.setString      (8,  data.jm);
      insProc.setBigDecimal  (9,  data.kalo.BigDecimalValue());
      insProc.setBigDecimal  (10, data.odgorak.BigDecimalValue());
      insProc.setBoolean     (11, data.vazeci);
      insProc.setString      (12, data.slike);
      insProc.setString      (13, data.zvuk);
      insProc.setString      (14, data.video);
      insProc.setString      (15, data.username);
      // The slot between username and host always gets 0, so data.ts and data.id are not sent.
      insProc.setLong        (16, 0);
      insProc.setString      (17, data.host);
      insProc.setBoolean     (18, data.aktivan);
      insProc.setString      (19, data.opis);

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
   * Writes "label=value " per cached label and a trailing newline. NorverioDFP fields use their
   * own toString, so kolicina 2.5 could read "kolicina=2.5 " depending on that formatting. It
   * returns "" before rsToData.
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
      else if (cn.equals("rb"))
          v = String.valueOf(data.rb);
      else if (cn.equals("brojdok"))
          v = data.brojdok;
      else if (cn.equals("proizvod"))
          v = data.proizvod;
      else if (cn.equals("sifra_verzije"))
          v = data.sifra_verzije;
      else if (cn.equals("kolicina"))
          v = data.kolicina.toString();
      else if (cn.equals("jm"))
          v = data.jm;
      else if (cn.equals("kalo"))
          v = data.kalo.toString();
      else if (cn.equals("odgorak"))
          v = data.odgorak.toString();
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
      else if (cn.equals("opis"))
          v = data.opis;
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }
  
  /**
   * Loads the active item with this id. The id is formatted into the SQL as a number and run
   * through a plain Statement.
   */
  public void getStavkaForID(long id) {
    String sqlQuery = String.format("SELECT * FROM  %s.sas_sastavnica_stavka WHERE aktivan and id=%d", sema, id);
    
    Statement stmt= null;
    ResultSet rset= null;
    try {
      stmt = conn.createStatement();
      rset = stmt.executeQuery(sqlQuery);
      // When no row matches, data keeps its previous contents and nothing signals the miss.
      if (rset.next())
        this.rsToData(rset);
    }
    catch (SQLException e) {
      AL.logException(e);
    }
    finally {
      // The result set is closed before its statement, and errors while closing are only logged.
      try {
        if (rset != null) rset.close();
        if (stmt != null) stmt.close();
      }
      catch (SQLException e) {
        AL.logException(e);
      }
    }
    
  }
  
  /**
   * Returns the highest rb among the active items of one bill; for items numbered 1, 2 and 5 it
   * returns 5.
   */
  public int getMaxRbForSAS(String brojdok) throws Exception{
    int result = 0;
    String sqlQuery = String.format("SELECT max(rb) as rb FROM  %s.sas_sastavnica_stavka as sas WHERE aktivan AND brojdok=?", sema);
    ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{brojdok});
    try {
      if (rset.next())
      {
        // With no matching items, MAX yields SQL NULL, which getInt reads as 0.
        result = rset.getInt("rb");
        return result;
      }
      else
       throw new SQLException("Ne postoji max rb za sastavnicu '" + brojdok + "'", "notfnd");  
    }
    finally {AL.closeResultSet(rset);}
  }
  
  /**
   * Loads the first active item whose bill is brojdok and whose proizvod is art, both bound as
   * parameters. When none is found it throws SQLException with state "notfnd".
   */
  public void getSASForBrojDokArt(String brojdok, String art) throws Exception{
    String sqlQuery = String.format("SELECT * FROM  %s.sas_sastavnica_stavka as sas WHERE aktivan AND brojdok=? AND proizvod = ?", sema);
    ResultSet rset = AL.executePreparedQuery(conn,sqlQuery,new Object[]{brojdok,art});
    try {
      if (rset.next())
        this.rsToData(rset);
      else
       throw new SQLException("Ne postoji sastavnica '" + brojdok + "'", "notfnd");  
    }
    finally {AL.closeResultSet(rset);}
  }

  /**
   * Sets the user name that the next insertData sends.
   */
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * These four methods return constants and never read data.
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
