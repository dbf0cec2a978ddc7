/*
 * Binds one code record to JDBC in both directions through the shared Row in data. rsToData reads
 * the current ResultSet row into data, looking columns up by cached label, while insertData writes
 * data through a stored function and returns the id that function reports. toString reflects data
 * using the same cached labels, so rsToData normally runs before it.
 */
package org.norverio.library.entiteti;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Sifre_dokumenta_radnikaTable implements NorverioTable {
  /**
   * Fields begin with non-null defaults; a later rsToData can overwrite string and timestamp
   * fields with null when the column is SQL NULL.
   */
  public  class Row {
    public long id = 0;
    public String sifra = "";
    public String naziv = "";
    public String napomena = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = USER_NAME;
    public java.sql.Timestamp ts = new java.sql.Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
  }
  public Row data;
  private java.sql.Connection conn;
  private java.sql.ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Taken from the JVM's user.name property once per class load; it is the username kept when the
   * group lookup below fails.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class rowClass;
  public Sifre_dokumenta_radnikaTable(java.sql.Connection conn, String sema) {
    super();
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = data.getClass();
    try {
      // Failures such as a null group object or a failed cast are caught as Throwable and ignored,
      // so construction never fails on this lookup.
      NorverioGroupInfo agi = (NorverioGroupInfo) (AL.getMainField("tekucagrupa"));
      data.username = agi.getImeKorisnika();
    }catch (Throwable t) {}
  }

  public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException {
    // Column metadata is fetched only for the first call or a different ResultSet object; later
    // calls on the same ResultSet reuse colName and colType, where entry i-1 describes JDBC column
    // i.
    if (colName == null || this.rs != rs) {
      // Create colName and colType
      try {
        java.sql.ResultSetMetaData rsmd = rs.getMetaData();
        int k = rsmd.getColumnCount();
        colName = new String[k];
        colType = new int[k];
        for (int i = 1; i <= k; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (java.sql.SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      String cn;
      int k = colName.length;
      // Dispatch is by exact label text, so a column labelled Sifra or SIFRA fills nothing, and
      // fields absent from the query keep their prior values.
      for (int i = 1; i <= k; i++) {
        cn = colName[i - 1];
        if (cn.equals("id"))
          data.id = rs.getLong(i);
        else if (cn.equals("sifra"))
          data.sifra = rs.getString(i);
        else if (cn.equals("naziv"))
          data.naziv = rs.getString(i);
        else if (cn.equals("napomena"))
          data.napomena = rs.getString(i);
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
    catch (java.sql.SQLException ex) {
      throw ex;
    }
  }

  /**
   * Constant answers for NorverioTable describing the code format: length 2, alphanumeric only.
   */
  public int getSifraLength() { return 2; };
  public boolean isNumeric() { return false; };
  public boolean isAlpha() { return false; };
  public boolean isAlphaNumeric() { return true; };

  /**
   * The call returns a BIGINT through slot 1, which becomes the result while data.id stays as it
   * was. sema goes in slot 2, and slot 11 is fixed at 0 where data.ts would sit in Row order.
   */
  public long insertData() throws java.sql.SQLException {
    java.sql.CallableStatement insProc = null;
    long id = 0;
    try {
      String sql = "{? = call norverio.sifre_dokumenta_radnika_insert(?,?,?,?,?,?,?,?,?,?,?,?)}";
      insProc = conn.prepareCall(sql);
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.sifra);
      insProc.setString(4, data.naziv);
      insProc.setString(5, data.napomena);
      insProc.setBoolean(6, data.vazeci);
      insProc.setString(7, data.slike);
      insProc.setString(8, data.zvuk);
      insProc.setString(9, data.video);
      insProc.setString(10, data.username);
      insProc.setLong(11, 0);
      insProc.setString(12, data.host);
      insProc.setBoolean(13, data.aktivan);
      insProc.execute();
      id = insProc.getLong(1);
    }
    catch (java.sql.SQLException ex) {
      throw ex;
    }
    finally {
    // The finally block closes the statement even when execute or getLong throws.
    if (insProc!=null) insProc.close();
    insProc = null;
    }
    return id;
  }

  public void setUsername(String username) {
    data.username = username;
  }


  public String toString() {
    if (colName==null) return "";
    StringBuffer sb = new StringBuffer();
    // Builds one line of label=value pairs separated by spaces, e.g. labels id and naziv with 7
    // and an empty naziv give id=7 naziv= and a newline; unmatched labels print an empty value.
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id"))
        v = String.valueOf(data.id);
      else if (cn.equals("sifra"))
        v = data.sifra;
      else if (cn.equals("naziv"))
        v = data.naziv;
      else if (cn.equals("napomena"))
        v = data.napomena;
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
}
