/*
 * Maps rows of a schema-qualified code table to and from the mutable Data holder. rsToData copies
 * the current row of a ResultSet into data by matching column labels. insertData sends data's
 * fields to a stored function and returns the id it yields. toString prints the fields in the
 * column order of the last row read. colName is the label cache shared by rsToData and toString,
 * so toString yields an empty string until a row has been read. The format methods at the end
 * describe a two-character alphanumeric sifra.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTable;

public class Sifre_grupa_olaksicaTable
    implements NorverioTable
{
  /**
   * Holds the row last loaded or about to be inserted; callers read and write its public fields
   * directly, and each rsToData call overwrites only the fields whose columns are present.
   */
  public Data data;
  private Connection conn;
  /**
   * The ResultSet whose metadata built colName and colType, compared by identity so that repeated
   * calls with the same result set skip rereading metadata.
   */
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;

  public class Data {
    public long id = 0L;
    public String sifra = "";
    public String naziv = "";
    public String napomena = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the operating-system user name; the constructor replaces it with the current
     * group's user when that lookup succeeds.
     */
    public String username = Sifre_grupa_olaksicaTable.USER_NAME;
    public Timestamp ts = new Timestamp(0L);
    public String host = "";
    public boolean aktivan = true;
    /**
     * Starts at zero; rsToData wraps the column's BigDecimal in it and insertData unwraps it with
     * BigDecimalValue.
     */
    public NorverioDFP procenat_olaksice = new NorverioDFP(0.0D);
  }

  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  /**
   * Any failure of the group lookup, such as a missing or differently typed field, is caught as a
   * Throwable, so construction never fails on it and username keeps its default.
   */
  public Sifre_grupa_olaksicaTable(Connection conn, String sema) { this.data = new Data();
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
    // Metadata is read once per ResultSet: walking the rows of one result set reuses the labels,
    // while passing a different one rebuilds both arrays.
    if ((this.colName == null) || (this.rs != rs)) {
      int cols;
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        this.colName = new String[cols];
        this.colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          // Labels, not raw names, are stored, so SQL aliases decide which Data field a column
          // fills.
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
        // Matching is exact and case-sensitive, so columns with other labels are skipped and
        // fields without a column keep their earlier values; for example, SELECT id, naziv sets
        // only id and naziv.
        if (cn.equals("id"))
          this.data.id = rs.getLong(i);
        else if (cn.equals("sifra"))
          this.data.sifra = rs.getString(i);
        else if (cn.equals("naziv"))
          this.data.naziv = rs.getString(i);
        else if (cn.equals("napomena"))
          this.data.napomena = rs.getString(i);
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
        else if (cn.equals("procenat_olaksice"))
          this.data.procenat_olaksice = new NorverioDFP(rs.getBigDecimal(i));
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
      // Parameter 1 is the function's return value. The schema goes in 2, and the Data fields
      // follow in declaration order from 3 to 14, with id left out.
      insProc = this.conn.prepareCall("{? = call norverio.sifre_grupa_olaksica_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // BIGINT matches the getLong read below.
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
      insProc.setString(3, this.data.sifra);
      insProc.setString(4, this.data.naziv);
      insProc.setString(5, this.data.napomena);
      insProc.setBoolean(6, this.data.vazeci);
      insProc.setString(7, this.data.slike);
      insProc.setString(8, this.data.zvuk);
      insProc.setString(9, this.data.video);
      insProc.setString(10, this.data.username);
      // A fixed 0 is sent at the place where ts falls in the field order, so data.ts itself is
      // never passed to the function.
      insProc.setLong(11, 0L);
      insProc.setString(12, this.data.host);
      insProc.setBoolean(13, this.data.aktivan);

      insProc.setBigDecimal(14, this.data.procenat_olaksice.BigDecimalValue());
      insProc.execute();
      // The new id is only returned, not copied into data.id, so callers that need it must keep
      // the return value.
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        // Runs in finally, so the statement is closed whether execute succeeds or throws; an
        // SQLException is rethrown unchanged.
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
      else if (cn.equals("napomena"))
        v = this.data.napomena;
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
      else if (cn.equals("procenat_olaksice"))
        v = this.data.procenat_olaksice.toString();
      // Each column adds name=value and a space, and the string ends in a newline. For example, id
      // 7 and sifra AB give "id=7 sifra=AB \n". Labels not matched above print an empty value.
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void setUsername(String username) {
    this.data.username = username;
  }

  /**
   * Reports a sifra length of 2; of the three format flags below, only isAlphaNumeric answers
   * true.
   */
  public int getSifraLength()
  {
    return 2;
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
