/*
 * Holds one sitan_inventar_promene record in a mutable Row, fills it from JDBC result sets and
 * saves it through a database function. The constructor stores the connection and schema name and
 * sets the row's username. rsToData reads column labels when it gets a new ResultSet and copies
 * matching columns into data. insertData sends the schema name and data's fields to
 * norverio.sitan_inventar_promene_insert and returns the BIGINT that function yields. toString
 * lists only the columns recorded by the last rsToData call, so it returns an empty string until
 * rsToData has run.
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
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Sitan_inventar_promeneTable implements NorverioTable
{
  /**
   * Every field has a default, so a fresh Row can be inserted after setting only the fields that
   * matter; rsToData overwrites only fields whose column appears in the result.
   */
  public class Row
  {
    public long id = 0;

		public String sifra = "";

    /**
     * Fixed placeholder of 1900-01-01 until a row is loaded or the caller sets the field.
     */
    public Date datum_isknjizenja = Date.valueOf("1900-01-01");

    public NorverioDFP kolicina = new NorverioDFP(0.0);

    public NorverioDFP vrednost = new NorverioDFP(0.0);

    public String opis = "";

    public boolean vazeci = true;

    public String slike = "";

    public String zvuk = "";

    public String video = "";

    /**
     * Starts as the OS account name; the constructor replaces it with the current group's user
     * name when that lookup succeeds.
     */
    public String username = USER_NAME;

    /**
     * Epoch placeholder; insertData never sends it and passes 0 in its slot.
     */
    public Timestamp ts = new Timestamp(0);

    public String host = "";

    public boolean aktivan = true;

    /**
     * Taken from the clock when the Row is built, so it holds construction time, not insert time,
     * unless reset or loaded.
     */
    public Timestamp tspromene = new Timestamp(new java.util.Date().getTime());

    public NorverioDFP revalorizacija = new NorverioDFP(0.0);

    public NorverioDFP revalorizacija_ispravke = new NorverioDFP(0.0);

    public NorverioDFP amortizacija = new NorverioDFP(0.0);

    public String broj_naloga = "";
  }

  /**
   * The one record this object loads into and inserts from; each rsToData call overwrites it in
   * place, so copy values out before loading the next row.
   */
  public Row data;
  private Connection conn;
  /**
   * The ResultSet whose metadata filled colName and colType; it is compared by identity to decide
   * whether metadata must be read again.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Column labels of the last result set in column order; null until rsToData reads metadata
   * successfully.
   */
  public String colName[] = null;
  public int colType[] = null;
  /**
   * Read once when the class loads and used as the Row's username default.
   */
  public final static String USER_NAME = System.getProperty("user.name");

  public Sitan_inventar_promeneTable(Connection conn, String sema)
  {
    super();
    this.data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class;
    try
    {
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      this.data.username = agi.getImeKorisnika();
    }
    catch (Throwable t)
    {

    }
  }

  public void rsToData(ResultSet rs) throws SQLException
  {
    // Metadata is re-read only for a different ResultSet object; stepping through the rows of one
    // result set reuses the cached labels, so three rows cost one metadata read.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          // Labels rather than names are stored, so SQL aliases decide which field a column fills;
          // a label must equal a field name exactly, case included, or the column is skipped.
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      } catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    // Columns whose label matches no field are ignored, and fields with no matching column keep
    // their previous values. Under JDBC, SQL NULL gives null for strings, dates and timestamps,
    // and false or 0 for booleans and longs.
    try {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id"))
        {
          data.id = rs.getLong(i);
        }
        else if (cn.equals("sifra"))
        {
          data.sifra = rs.getString(i);
        }
        else if (cn.equals("datum_isknjizenja"))
        {
          data.datum_isknjizenja = rs.getDate(i);
        }
        else if (cn.equals("kolicina"))
        {
          // Numeric columns are read as BigDecimal and wrapped in NorverioDFP.
          data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("vrednost"))
        {
          data.vrednost = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("opis"))
        {
          data.opis = rs.getString(i);
        }
        else if (cn.equals("vazeci"))
        {
          data.vazeci = rs.getBoolean(i);
        }
        else if (cn.equals("slike"))
        {
          data.slike = rs.getString(i);
        }
        else if (cn.equals("zvuk"))
        {
          data.zvuk = rs.getString(i);
        }
        else if (cn.equals("video"))
        {
          data.video = rs.getString(i);
        }
        else if (cn.equals("username"))
        {
          data.username = rs.getString(i);
        }
        else if (cn.equals("ts"))
        {
          data.ts = rs.getTimestamp(i);
        }
        else if (cn.equals("host"))
        {
          data.host = rs.getString(i);
        }
        else if (cn.equals("aktivan"))
        {
          data.aktivan = rs.getBoolean(i);
        }
        else if (cn.equals("tspromene"))
        {
          data.tspromene = rs.getTimestamp(i);
        }
        else if (cn.equals("revalorizacija"))
        {
          data.revalorizacija = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("revalorizacija_ispravke"))
        {
          data.revalorizacija_ispravke = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("amortizacija"))
        {
          data.amortizacija = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("broj_naloga"))
        {
          data.broj_naloga = rs.getString(i);
        }
      }
    } catch (SQLException ex) {
      throw ex;
    }
  }

  public long insertData() throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Parameter 1 is the result; parameters 2 to 20 are the schema name followed by the row
      // fields in the function's order, so adding a field means adding a ? and shifting every
      // later index. data.id is not sent.
      insProc = conn.prepareCall("{? = call norverio.sitan_inventar_promene_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.sifra);
      insProc.setDate(4, data.datum_isknjizenja);
      insProc.setBigDecimal(5, data.kolicina.BigDecimalValue());
      insProc.setBigDecimal(6, data.vrednost.BigDecimalValue());
      insProc.setString(7, data.opis);
      insProc.setBoolean(8, data.vazeci);
      insProc.setString(9, data.slike);
      insProc.setString(10, data.zvuk);
      insProc.setString(11, data.video);
      insProc.setString(12, data.username);
      // The ts slot gets 0 instead of data.ts.
      insProc.setLong(13, 0);
      insProc.setString(14, data.host);
      insProc.setBoolean(15, data.aktivan);
      insProc.setTimestamp(16, data.tspromene);
      insProc.setBigDecimal(17, data.revalorizacija.BigDecimalValue());
      insProc.setBigDecimal(18, data.revalorizacija_ispravke.BigDecimalValue());
      insProc.setBigDecimal(19, data.amortizacija.BigDecimalValue());
      insProc.setString(20, data.broj_naloga);
      insProc.execute();
      // The id from the database function is returned to the caller but not stored in data.id.
      id = insProc.getLong(1);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      // Closing in finally releases the statement whether or not execute succeeded.
      if (insProc != null)
        insProc.close();
      insProc = null;
    }
    return id;
  }

  Class rowClass;

  /**
   * Builds one "label=value " pair per cached column, in result-set order, then a newline; for
   * labels id and sifra holding 5 and A1 it gives "id=5 sifra=A1 " plus a newline. A label with no
   * field prints with an empty value.
   */
  public String toString() {
    if (colName == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < colName.length; i++)
    {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id"))
      {
        v = String.valueOf(data.id);
      }
      else if (cn.equals("sifra"))
      {
        v = data.sifra;
      }
      else if (cn.equals("datum_isknjizenja"))
      {
        v = data.datum_isknjizenja.toString();
      }
      else if (cn.equals("kolicina"))
      {
        v = data.kolicina.toString();
      }
      else if (cn.equals("vrednost"))
      {
        v = data.vrednost.toString();
      }
      else if (cn.equals("opis"))
      {
        v = data.opis;
      }
      else if (cn.equals("vazeci"))
      {
        v = String.valueOf(data.vazeci);
      }
      else if (cn.equals("slike"))
      {
        v = data.slike;
      }
      else if (cn.equals("zvuk"))
      {
        v = data.zvuk;
      }
      else if (cn.equals("video"))
      {
        v = data.video;
      }
      else if (cn.equals("username"))
      {
        v = data.username;
      }
      else if (cn.equals("ts"))
      {
        v = data.ts.toString();
      }
      else if (cn.equals("host"))
      {
        v = data.host;
      }
      else if (cn.equals("aktivan"))
      {
        v = String.valueOf(data.aktivan);
      }
      else if (cn.equals("tspromene"))
      {
        v = data.tspromene.toString();
      }
      else if (cn.equals("revalorizacija"))
      {
        v = data.revalorizacija.toString();
      }
      else if (cn.equals("revalorizacija_ispravke"))
      {
        v = data.revalorizacija_ispravke.toString();
      }
      else if (cn.equals("amortizacija"))
      {
        v = data.amortizacija.toString();
      }
      else if (cn.equals("broj_naloga"))
      {
        v = data.broj_naloga;
      }
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void setUsername(String username) {
    data.username = username;
  }



  /**
   * Returns -1 for the key length; of the three flags below, only isAlphaNumeric returns true.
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
