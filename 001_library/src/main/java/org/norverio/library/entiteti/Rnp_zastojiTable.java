/*
 * Maps one row of the rnp_zastoji table between JDBC and the public Row held in data. rsToData
 * reads a result set's column labels and caches them in colName and colType, then copies each
 * recognised column into the matching Row field. toString prints the same cached columns, so it
 * returns an empty string until rsToData has run. insertData goes the other way: it sends the Row
 * fields through a stored procedure call on conn, with sema as the first argument, and returns the
 * id that the procedure reports. The constructor sets username before either path runs.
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
 * Holds one rnp_zastoji record in data. rsToData fills it by column label, and insertData passes
 * it to the norverio.rnp_zastoji_insert procedure.
 */
public class Rnp_zastojiTable implements NorverioTable {
  /**
   * Each field keeps its default until rsToData or a caller overwrites it: ts starts at epoch zero
   * and username at the process user name.
   */
  public class Row {
    public long id             = 0;
    public String sifra        = "";
    public int rb              = 0;
    public String sifra_zastoja= "";
    public int trajanje        = 0;
    public String opis         = "";
    public boolean vazeci      = true;
    public String slike        = "";
    public String zvuk         = "";
    public String video        = "";
    public String username     = USER_NAME;
    public Timestamp ts        = new java.sql.Timestamp(0);
    public String host         = "";
    public boolean aktivan     = true;
  }

  public Row data;

  private Connection conn;
  /**
   * The result set whose metadata built colName; passing a different ResultSet object makes
   * rsToData read the labels again.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Column labels in result-set order, where index i-1 belongs to JDBC column i. It stays null
   * until rsToData first reads metadata.
   */
  public String[] colName = null;
  public int[] colType = null;

  public static final String USER_NAME = System.getProperty("user.name");

  Class rowClass;

  /**
   * username starts as the user.name system property and is replaced by the current group's user
   * name from AL's "tekucagrupa" field. Any Throwable on that path is swallowed, including a
   * missing or wrong-typed field, so the default stays.
   */
  public Rnp_zastojiTable(Connection conn, String sema) {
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
    // Metadata is reloaded only when nothing is cached or a new ResultSet is passed, so repeated
    // calls while stepping through one result set reuse the labels.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i=1; i<=cols; i++) {
          // Labels rather than names are stored, so a column selected under an alias is matched by
          // that alias.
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
        // Matching is exact and case-sensitive, and labels with no Row field are skipped. Fields
        // with no column keep their previous value: "SELECT id, opis" sets only data.id and
        // data.opis.
        if (cn.equals("id"))
          data.id = rs.getLong(i);
        else if (cn.equals("sifra"))
          data.sifra = rs.getString(i);
        else if (cn.equals("rb"))
          data.rb = rs.getInt(i);
        else if (cn.equals("sifra_zastoja"))
          data.sifra_zastoja = rs.getString(i);
        else if (cn.equals("trajanje"))
          data.trajanje = rs.getInt(i);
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
      }
    }
    catch (SQLException ex) {throw ex;}
  }

  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Fourteen input placeholders follow the return value. Parameter 2 is sema and 3 to 15
      // follow the Row fields in order, but the slot after username is always bound to 0, so
      // data.id and data.ts are never sent.
      insProc = conn.prepareCall("{? = call norverio.rnp_zastoji_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);

      insProc.setString      (2,  sema);
      insProc.setString      (3,  data.sifra);
      insProc.setInt         (4,  data.rb);
      insProc.setString      (5,  data.sifra_zastoja);
      insProc.setInt         (6,  data.trajanje);
      insProc.setString      (7,  data.opis);
      insProc.setBoolean     (8,  data.vazeci);
      insProc.setString      (9,  data.slike);
      insProc.setString      (10, data.zvuk);
      insProc.setString      (11, data.video);
      insProc.setString      (12, data.username);
      insProc.setLong        (13, 0);
      insProc.setString      (14, data.host);
      insProc.setBoolean     (15, data.aktivan);

      insProc.execute();
      // The BIGINT out parameter can be read only after execute. The finally block closes the
      // statement whether or not the call threw.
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
   * Builds "label=value " for each cached label and ends with a newline. For example, labels id
   * and opis with id 7 and opis "x" give "id=7 opis=x \n", and a label with no Row field prints an
   * empty value.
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
      else if (cn.equals("sifra"))
          v = data.sifra;
      else if (cn.equals("rb"))
          v = String.valueOf(data.rb);
      else if (cn.equals("sifra_zastoja"))
          v = data.sifra_zastoja;
      else if (cn.equals("trajanje"))
          v = String.valueOf(data.trajanje);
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
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Replaces the name set by the constructor; the next insertData sends it.
   */
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * These four methods return constants and never look at data.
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
