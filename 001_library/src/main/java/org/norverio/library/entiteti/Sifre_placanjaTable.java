/*
 * Reads and writes rows of a schema-qualified code table via the public Data holder. rsToData
 * copies a ResultSet row into data by column label, and insertData sends data to a stored function
 * and returns the id it produces. The column labels cached by rsToData also drive toString. This
 * table has no napomena field, so the insert parameters shift down by one. The format methods
 * describe a three-letter alphabetic sifra.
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

public class Sifre_placanjaTable
    implements NorverioTable
{
  /**
   * Current row values; each rsToData call updates only the fields that have a matching column.
   */
  public Data data;
  private Connection conn;
  /**
   * Identity of the result set that produced colName; a different instance forces the metadata to
   * be reread.
   */
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;

  public class Data {
    public long id = 0L;
    public String sifra = "";
    public String naziv = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * USER_NAME is set during class initialisation, so it is available before any Data instance is
     * built.
     */
    public String username = Sifre_placanjaTable.USER_NAME;
    public Timestamp ts = new Timestamp(0L);
    public String host = "";
    public boolean aktivan = true;
  }

  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  /**
   * Falls back silently to the default username when the current group cannot be obtained.
   */
  public Sifre_placanjaTable(Connection conn, String sema) { this.data = new Data();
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
    // Rebuilds colName and colType only on the first call or when the ResultSet instance changes.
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
        // Exact, case-sensitive label comparison; unmatched columns are skipped, and missing
        // columns leave their fields unchanged.
        if (cn.equals("id"))
          this.data.id = rs.getLong(i);
        else if (cn.equals("sifra"))
          this.data.sifra = rs.getString(i);
        else if (cn.equals("naziv"))
          this.data.naziv = rs.getString(i);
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
      // Eleven input placeholders: the schema in 2, then sifra, naziv, vazeci, slike, zvuk, video,
      // username, a constant, host and aktivan in 3 to 12.
      insProc = this.conn.prepareCall("{? = call norverio.sifre_placanja_insert(?,?,?,?,?,?,?,?,?,?,?)}");
      // The BIGINT id is read back with getLong.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
      insProc.setString(3, this.data.sifra);
      insProc.setString(4, this.data.naziv);
      insProc.setBoolean(5, this.data.vazeci);
      insProc.setString(6, this.data.slike);
      insProc.setString(7, this.data.zvuk);
      insProc.setString(8, this.data.video);
      insProc.setString(9, this.data.username);
      // The constant 0 takes the place that ts has in the field order; data.ts is not sent.
      insProc.setLong(10, 0L);
      insProc.setString(11, this.data.host);
      insProc.setBoolean(12, this.data.aktivan);

      insProc.execute();
      // The generated id is returned but not stored in data.id.
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        // Closing in finally keeps the statement from staying open when execute throws.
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
      else if (cn.equals("sifra"))
        v = this.data.sifra;
      else if (cn.equals("naziv"))
        v = this.data.naziv;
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
      // Produces one "label=value " entry per cached column, then a newline; for example, sifra
      // ABC with aktivan true gives "sifra=ABC aktivan=true \n".
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void setUsername(String username) {
    this.data.username = username;
  }

  public int getSifraLength()
  {
    // Reports a three-character sifra, with isAlpha the only true flag.
    return 3;
  }

  public boolean isNumeric() {
    return false;
  }

  public boolean isAlpha()
  {
    return true;
  }

  public boolean isAlphaNumeric()
  {
    return false;
  }
}
