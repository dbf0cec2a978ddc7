/*
 * Holds one slike record, binary content included, loads it from result sets and inserts new
 * versions with plain SQL. insertData takes an id from the schema's id_slike sequence, sets
 * aktivan to false on every active row with the same sifra, then inserts the new row under that
 * id, so earlier versions of a sifra stop being active. getSlikeForSifra reads the active, valid
 * row for a sifra back into data through rsToData, which maps columns by label. toString uses the
 * labels cached by rsToData and returns an empty string before any load.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class SlikeTable implements NorverioTable
{
  public class Row
  {
    public long id = 0;

		public String sifra = "";

    public String opis = "";

    /**
     * Raw content bytes, an empty array by default; getBytes yields null for SQL NULL, and
     * toString never prints this field.
     */
    public byte[] sadrzaj = new byte[0];

    public boolean vazeci = true;

    public String slike = "";

    public String zvuk = "";

    public String video = "";

    /**
     * Starts as the OS account name; the constructor swaps in the current group's user name when
     * that lookup works.
     */
    public String username = USER_NAME;

    public Timestamp ts = new Timestamp(0);

    public String host = "";

    public boolean aktivan = true;
  }

  public Row data;
  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  public String colName[] = null;
  public int colType[] = null;
  public final static String USER_NAME = System.getProperty("user.name");

  public SlikeTable(Connection conn, String sema)
  {
    super();
    this.data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class;
    try
    {
      // Failures of this lookup are swallowed, so username keeps its default and construction goes
      // on.
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      this.data.username = agi.getImeKorisnika();
    }
    catch (Throwable t)
    {

    }
  }

  public void rsToData(ResultSet rs) throws SQLException
  {
    // Metadata is read again only when a different ResultSet is passed; rows of the same result
    // set reuse the cached labels.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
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
        // Matching is by exact column label; unmatched labels are skipped, and fields with no
        // column keep their earlier values.
        if (cn.equals("id"))
        {
          data.id = rs.getLong(i);
        }
        else if (cn.equals("sifra"))
        {
          data.sifra = rs.getString(i);
        }
        else if (cn.equals("opis"))
        {
          data.opis = rs.getString(i);
        }
        else if (cn.equals("sadrzaj"))
        {
          data.sadrzaj = rs.getBytes(i);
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
    Statement stmt = null;
    java.sql.ResultSet rset = null;
    long id = 0;
    try {
			stmt = conn.createStatement();
      // The sequence is read first so the new id is known before the insert and can be returned; a
      // query that yields no row ends in an SQLException.
      rset = stmt.executeQuery("select nextval('"+sema+".id_slike')");
      if (!rset.next())
        throw new SQLException("Greska: select nextval('norverio.id_slike')");
      id = rset.getLong(1);
      // Deactivates every currently active row for this sifra before the insert, so
      // getSlikeForSifra, which requires aktivan, stops returning older versions.
      String sqlUpdate = String.format("UPDATE %s.slike SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?", sema);
			PreparedStatement updStmt = conn.prepareStatement(sqlUpdate);
			try {
				updStmt.setString(1, data.sifra);
				updStmt.executeUpdate();
			} finally {
				// The update statement is closed even if executeUpdate throws.
				updStmt.close();
			}
			// The id is formatted into the SQL; the eight ? take sifra through username in that
			// order, ts gets the literal 'now' and the last two values are DEFAULT, so data.host
			// and data.aktivan are not sent.
			insProc = conn.prepareCall(String.format("INSERT INTO %s.slike VALUES (%d,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)", sema, id));
      insProc.setString(1, data.sifra);
      insProc.setString(2, data.opis);
      insProc.setBytes(3, data.sadrzaj);
      insProc.setBoolean(4, data.vazeci);
      insProc.setString(5, data.slike);
      insProc.setString(6, data.zvuk);
      insProc.setString(7, data.video);
      insProc.setString(8, data.username);
      insProc.execute();
    } catch (SQLException ex) {
      throw ex;
    } finally {
      // Every resource is closed in finally, so a failed step still releases them.
      if (stmt != null) {
        stmt.close();
      }
      if (rset != null) {
        rset.close();
      }
      if (insProc != null)
        insProc.close();
      insProc = null;
      stmt = null;
      rset = null;
    }
    return id;
  }

	/**
	 * Loads the active, valid row for sifra into data; with no match it throws an SQLException
	 * with SQLState notfnd, and with several matches only the first returned row is used.
	 */
	public void getSlikeForSifra(String sifra) throws Exception
	{
		String sqlQuery = String.format("SELECT * FROM  %s.slike WHERE aktivan and vazeci and sifra=?", sema);
		ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] {sifra} );
		try
		{
			if (!rset.next())
				throw new SQLException("Nepostoji slika '" + sifra + "'", "notfnd");
			rsToData(rset);
		}
		finally
		{
			// The result set is closed through AL whether loading succeeded or threw.
			AL.closeResultSet(rset);
		}
	}

  Class rowClass;

  /**
   * Prints "label=value " pairs in cached column order followed by a newline; sadrzaj has no
   * branch, so its label prints with an empty value.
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
