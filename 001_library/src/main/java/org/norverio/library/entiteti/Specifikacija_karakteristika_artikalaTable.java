/*
 * Holds one specifikacija_karakteristika_artikala record, loads it from result sets and saves it
 * through a database function. rsToData caches column labels per ResultSet and copies matching
 * columns into data. getStavkaForID queries one active row by id and passes it to rsToData.
 * insertData sends the schema name and data's fields to
 * norverio.specifikacija_karakteristika_artikala_insert and returns the BIGINT it yields. toString
 * prints only the columns cached by the last rsToData call.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Specifikacija_karakteristika_artikalaTable implements NorverioTable
{
  /**
   * Defaults let a new Row be inserted after setting only the fields that matter; unlike in other
   * tables, vrednost here is text.
   */
  public class Row
  {
    public long id = 0;

		public String sifra = "";

    public String karakteristika = "";

    public String vrednost = "";

    public String napomena = "";

    public boolean vazeci = true;

    public String slike = "";

    public String zvuk = "";

    public String video = "";

    /**
     * Starts as the OS account name; the constructor replaces it with the current group's user
     * name if that lookup succeeds.
     */
    public String username = USER_NAME;

    /**
     * Epoch placeholder; insertData sends 0 in its slot instead.
     */
    public Timestamp ts = new Timestamp(0);

    public String host = "";

    public boolean aktivan = true;
  }

  public Row data;
  private Connection conn;
  /**
   * Identity of this ResultSet decides whether rsToData reads metadata again.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Null until rsToData first reads metadata successfully; toString returns an empty string while
   * it is null.
   */
  public String colName[] = null;
  public int colType[] = null;
  public final static String USER_NAME = System.getProperty("user.name");

  public Specifikacija_karakteristika_artikalaTable(Connection conn, String sema)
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
    // Stepping through rows of one result set reuses the cached labels; a new ResultSet object
    // triggers a fresh metadata read.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          // Labels are stored, so SQL aliases decide which field a column fills; names must match
          // exactly, case included.
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      } catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      int cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // Unmatched labels are skipped and fields without a column keep their values; SQL NULL
        // gives null for strings and timestamps and false or 0 for booleans and longs.
        if (cn.equals("id"))
        {
          data.id = rs.getLong(i);
        }
        else if (cn.equals("sifra"))
        {
          data.sifra = rs.getString(i);
        }
        else if (cn.equals("karakteristika"))
        {
          data.karakteristika = rs.getString(i);
        }
        else if (cn.equals("vrednost"))
        {
          data.vrednost = rs.getString(i);
        }
        else if (cn.equals("napomena"))
        {
          data.napomena = rs.getString(i);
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
      // Parameter 1 is the result; parameters 2 to 14 are the schema name and twelve row values in
      // the function's order, so adding a field means adding a ? and shifting later indexes.
      // data.id is not sent.
      insProc = conn.prepareCall("{? = call norverio.specifikacija_karakteristika_artikala_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.sifra);
      insProc.setString(4, data.karakteristika);
      insProc.setString(5, data.vrednost);
      insProc.setString(6, data.napomena);
      insProc.setBoolean(7, data.vazeci);
      insProc.setString(8, data.slike);
      insProc.setString(9, data.zvuk);
      insProc.setString(10, data.video);
      insProc.setString(11, data.username);
      // The ts slot gets 0 instead of data.ts.
      insProc.setLong(12, 0);
      insProc.setString(13, data.host);
      insProc.setBoolean(14, data.aktivan);
      insProc.execute();
      // The id from the function is returned but not written into data.id.
      id = insProc.getLong(1);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null)
        insProc.close();
      insProc = null;
    }
    return id;
  }

  Class rowClass;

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
      else if (cn.equals("karakteristika"))
      {
        v = data.karakteristika;
      }
      else if (cn.equals("vrednost"))
      {
        v = data.vrednost;
      }
      else if (cn.equals("napomena"))
      {
        v = data.napomena;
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
        // String.valueOf prints "null" for a null ts instead of throwing.
        v = String.valueOf(data.ts);
      }
      else if (cn.equals("host"))
      {
        v = data.host;
      }
      else if (cn.equals("aktivan"))
      {
        v = String.valueOf(data.aktivan);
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
   * Loads the active row with this id into data if there is one; when none matches, data stays as
   * it was. SQL errors are logged through AL and not rethrown, so the caller cannot tell a failure
   * from a missing row.
   */
  public void getStavkaForID(long id)
	{
		String sqlQuery = String.format("SELECT * FROM  %s.specifikacija_karakteristika_artikala WHERE aktivan and id=%d", sema, id);
    Statement stmt = null;
    java.sql.ResultSet rset = null;
    try
    {
			stmt = this.conn.createStatement();
			rset = stmt.executeQuery(sqlQuery);
			// Only the first returned row is loaded.
			if (rset.next())
				rsToData(rset);
		}
    catch (SQLException e)
    {
      AL.logException(e);
		}
    finally
    {
      // Errors while closing are logged as well, so no SQLException leaves this method.
      try
      {
        if (rset != null)
          rset.close();
        if (stmt != null)
          stmt.close();
      }
      catch (SQLException e)
      {
        AL.logException(e);
      }
    }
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
