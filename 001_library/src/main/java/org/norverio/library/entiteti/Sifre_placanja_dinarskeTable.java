/*
 * Handles rows of a schema-qualified code table keyed by the pair oblik and osnov. rsToData copies
 * the current ResultSet row into data by column label, and insertData sends data to a stored
 * function and returns the new id. getSPForSifra and getSPForID each run a parameterised query for
 * an active, valid row. They load it through rsToData or throw an SQLException with SQLState
 * notfnd when none is found. toString prints the loaded fields in the order of the last result
 * set's columns.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioTable;

public class Sifre_placanja_dinarskeTable
    implements NorverioTable
{
  /**
   * Row state filled by rsToData, by the two lookups, or by callers before insertData.
   */
  public Data data;
  private Connection conn;
  /**
   * Kept to detect whether the next rsToData call uses the same result set; each lookup passes a
   * new one, so the label cache is rebuilt every time.
   */
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;

  public class Data {
    public long id = 0L;
    public String oblik = "";
    public String osnov = "";
    public String opis = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Default user, replaced by the current group's user in the constructor when available.
     */
    public String username = Sifre_placanja_dinarskeTable.USER_NAME;
    public Timestamp ts = new Timestamp(0L);
    public String host = "";
    public boolean aktivan = true;
  }

  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  /**
   * The group lookup failure is swallowed as a Throwable, so username then stays at USER_NAME.
   */
  public Sifre_placanja_dinarskeTable(Connection conn, String sema) { this.data = new Data();
    this.conn = conn;
    this.sema = sema;
    this.dataClass = Data.class;
    try {
      org.norverio.library.NorverioGroupInfo agi = (org.norverio.library.NorverioGroupInfo)AL.getMainField("tekucagrupa");
      this.data.username = agi.getImeKorisnika();
    } catch (Throwable t) {
    }
  }

  public void rsToData(ResultSet rs) throws SQLException {
    // The column arrays are rebuilt on the first call and whenever a different ResultSet instance
    // is passed.
    if ((this.colName == null) || (this.rs != rs)) {
      int cols;
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        this.colName = new String[cols];
        this.colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          this.colName[(i - 1)] = rsmd.getColumnLabel(i);
          this.colType[(i - 1)] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (SQLException ex) {
        this.colName = null;
        this.colType = null;
      }
    }
    try {
      int cols = this.colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = this.colName[(i - 1)];
        // Labels must match exactly; unmatched columns are ignored, and fields with no column keep
        // their prior values.
        if (cn.equals("id"))
          this.data.id = rs.getLong(i);
        else if (cn.equals("oblik"))
          this.data.oblik = rs.getString(i);
        else if (cn.equals("osnov"))
          this.data.osnov = rs.getString(i);
        else if (cn.equals("opis"))
          this.data.opis = rs.getString(i);
        else if (cn.equals("vazeci"))
          this.data.vazeci = rs.getBoolean(i);
        else if (cn.equals("slike"))
          this.data.slike = rs.getString(i);
        else if (cn.equals("zvuk"))
          this.data.zvuk = rs.getString(i);
        else if (cn.equals("video"))
          this.data.video = rs.getString(i);
        else if (cn.equals("username"))
          this.data.username = rs.getString(i);
        else if (cn.equals("ts"))
          this.data.ts = rs.getTimestamp(i);
        else if (cn.equals("host"))
          this.data.host = rs.getString(i);
        else if (cn.equals("aktivan"))
          this.data.aktivan = rs.getBoolean(i);
      }
    }
    catch (SQLException ex)
    {
      throw ex;
    }
  }

  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0L;
    try {
      // The schema goes in 2, then oblik, osnov, opis, vazeci, slike, zvuk, video, username, a
      // constant, host and aktivan in 3 to 13; id is not sent.
      insProc = this.conn.prepareCall("{? = call norverio.sifre_placanja_dinarske_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
      // BIGINT matches getLong below.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
      insProc.setString(3, this.data.oblik);
      insProc.setString(4, this.data.osnov);
      insProc.setString(5, this.data.opis);
      insProc.setBoolean(6, this.data.vazeci);
      insProc.setString(7, this.data.slike);
      insProc.setString(8, this.data.zvuk);
      insProc.setString(9, this.data.video);
      insProc.setString(10, this.data.username);
      // A fixed 0 occupies the place where ts falls in the field order, so data.ts is not passed.
      insProc.setLong(11, 0L);
      insProc.setString(12, this.data.host);
      insProc.setBoolean(13, this.data.aktivan);

      insProc.execute();
      // The new id is returned only; data.id keeps whatever it held before.
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        // Closed in finally on both success and failure; the SQLException propagates unchanged.
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }

  public String toString() { if (this.colName == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < this.colName.length; i++) {
      String cn = this.colName[i];
      String v = "";
      if (cn.equals("id"))
        v = String.valueOf(this.data.id);
      else if (cn.equals("oblik"))
        v = this.data.oblik;
      else if (cn.equals("osnov"))
        v = this.data.osnov;
      else if (cn.equals("opis"))
        v = this.data.opis;
      else if (cn.equals("vazeci"))
        v = String.valueOf(this.data.vazeci);
      else if (cn.equals("slike"))
        v = this.data.slike;
      else if (cn.equals("zvuk"))
        v = this.data.zvuk;
      else if (cn.equals("video"))
        v = this.data.video;
      else if (cn.equals("username"))
        v = this.data.username;
      else if (cn.equals("ts"))
        v = String.valueOf(this.data.ts);
      else if (cn.equals("host"))
        v = this.data.host;
      else if (cn.equals("aktivan"))
        v = String.valueOf(this.data.aktivan);
      // One "label=value " entry per cached column, ending in a newline, for example "oblik=1
      // osnov=89 \n".
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void getSPForSifra(String oblik, String osnov) throws Exception {
    // The schema is formatted into the SQL text, while oblik and osnov are bound as parameters; a
    // row must have both aktivan and vazeci true to qualify.
    String sqlQuery = String.format("SELECT * FROM  %s.sifre_placanja_dinarske WHERE aktivan and vazeci and oblik=? and osnov=?", this.sema);
    ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { oblik, osnov });
    try {
      // Only the first matching row is loaded. With none, the message joins oblik and osnov
      // without a separator, so "2" and "89" show as '289', and the SQLState is notfnd.
      if (rset.next())
        rsToData(rset);
      else
        throw new SQLException("Ne postoji šifra plaćanja '" + oblik + osnov + "'", "notfnd");
    } finally {
      // Runs on the found, not-found and failed-mapping paths alike, so the result set is always
      // handed back to AL.
      AL.closeResultSet(rset);
    }
  }

  public void getSPForID(long id) throws Exception {
    String sqlQuery = String.format("SELECT * FROM  %s.sifre_placanja_dinarske WHERE aktivan and vazeci and id=?", this.sema);
    // The long id is autoboxed into the Object array used for parameter binding.
    ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { id });
    try {
      // Loads at most one row; a missing, inactive or invalid id gives an SQLException with
      // SQLState notfnd.
      if (rset.next())
        rsToData(rset);
      else
        throw new SQLException("Ne postoji šifra plaćanja id=" + id, "notfnd");
    } finally {
      AL.closeResultSet(rset);
    }
  }

  public void setUsername(String username) {
    this.data.username = username;
  }

  public int getSifraLength()
  {
    // Returns -1 instead of a positive length, paired with isAlphaNumeric being the only true
    // flag.
    return -1;
  }

  public boolean isNumeric() {
    return false;
  }

  public boolean isAlpha()
  {
    return false;
  }

  public boolean isAlphaNumeric()
  {
    return true;
  }
}
