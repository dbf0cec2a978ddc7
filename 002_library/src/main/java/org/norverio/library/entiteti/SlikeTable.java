/*
 * Stores and loads images in a schema's slike table, one row per image keyed by sifra, through a
 * mutable Podaci record held in data. insertData takes a new id from the schema's id_slike
 * sequence, marks the active rows with the same sifra inactive, and then inserts the new row.
 * Reading goes through getSlikeForSifra, which requires a match and fills data via rsToData, and
 * getLogo wraps it to return only the image bytes, or null. The column labels cached by rsToData
 * are the ones toString prints, so toString returns an empty string before any read.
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

public class SlikeTable
  implements NorverioTable
{
  public Podaci data;
  private Connection conn;
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  /**
   * Replaces the default user with the current group's user name; any failure in that lookup is
   * ignored and the JVM user stays.
   */
  public SlikeTable(Connection conn, String sema)
  {
    this.data = new Podaci();

    this.conn = conn;
    this.sema = sema;
    this.dataClass = Podaci.class;
    
	try{
		NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa"); 
		this.data.username = agi.getImeKorisnika();
	}catch(Throwable e){} 
  }

  @Override
public void rsToData(ResultSet rs)
    throws SQLException
  {
    // Metadata is rebuilt only for a new ResultSet or when no labels are cached; labels are
    // matched case-sensitively and unknown ones are skipped.
    if ((this.colName == null) || (this.rs != rs)) {
      try
      {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        this.colName = new String[cols];
        this.colType = new int[cols];
        for (int i = 1; i <= cols; ++i) {
          this.colName[(i - 1)] = rsmd.getColumnLabel(i);
          this.colType[(i - 1)] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      } catch (SQLException ex) {
        this.colName = null;
        this.colType = null;
      }
    }
    try {
      int cols = this.colName.length;
      for (int i = 1; i <= cols; ++i) {
        String cn = this.colName[(i - 1)];
        if (cn.equals("id"))
          this.data.id = rs.getLong(i);
        else if (cn.equals("sifra"))
          this.data.sifra = rs.getString(i);
        else if (cn.equals("opis"))
          this.data.opis = rs.getString(i);
        else if (cn.equals("sadrzaj"))
          this.data.sadrzaj = rs.getBytes(i);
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

  @Override
public long insertData() throws SQLException {
    CallableStatement insProc = null;
    Statement stmt = null;
    ResultSet rset = null;
    long id = 0L;
    try {
      stmt = this.conn.createStatement();
      // The next id is taken from the schema's id_slike sequence before anything is written, and
      // is later embedded in the INSERT text with %d.
      rset = stmt.executeQuery("select nextval('" + this.sema + ".id_slike')");
      if (!rset.next()) {
        throw new SQLException("Greska: select nextval('norverio.id_slike')");
      }
      id = rset.getLong(1);

      // Marks every currently active row with this sifra inactive before the new row is inserted.
      String sqlUpdate = String.format("UPDATE %s.slike SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?", this.sema);
      PreparedStatement updStmt = this.conn.prepareStatement(sqlUpdate);
      // The first Statement is closed before it is replaced, so the update statement is closed in
      // finally.
      stmt.close();
      stmt = updStmt;
      updStmt.setString(1, this.data.sifra);
      updStmt.executeUpdate();

      // The values list holds the id, the eight bound fields in Podaci order from sifra to
      // username, the literal 'now' for the following column and DEFAULT for the last two, so it
      // depends on the table's column order.
      insProc = this.conn.prepareCall(String.format("INSERT INTO %s.slike VALUES (%d,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)", new Object[] { this.sema, Long.valueOf(id) }));

      insProc.setString(1, this.data.sifra);
      insProc.setString(2, this.data.opis);
      insProc.setBytes(3, this.data.sadrzaj);
      insProc.setBoolean(4, this.data.vazeci);
      insProc.setString(5, this.data.slike);
      insProc.setString(6, this.data.zvuk);
      insProc.setString(7, this.data.video);
      insProc.setString(8, this.data.username);
      insProc.execute();
    } catch (SQLException ex) {
      throw ex;
    } finally {
      if (stmt != null) {
        stmt.close();
      }
      if (rset != null) {
        rset.close();
      }
      if (insProc != null) {
        insProc.close();
      }
      insProc = null;
      stmt = null;
      rset = null;
    }
    // The sequence id is returned; data.id is not updated.
    return id;
  }

  /**
   * Loads the first active, valid row for sifra into data; with no such row it throws SQLException
   * with SQLState "notfnd" and leaves data unchanged. There is no ORDER BY, so if several rows
   * match, which one comes first is not fixed.
   */
  public void getSlikeForSifra(String sifra)
    throws Exception
  {
    String sqlQuery = 
      String.format(
      "SELECT * FROM  %s.slike WHERE aktivan and vazeci and sifra=?", 
      new Object[] { this.sema });

    ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { sifra });
    try {
      if (rset.next())
        rsToData(rset);
      else
        throw new SQLException("Nepostoji slika '" + sifra + "'", "notfnd");
    }
    finally
    {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Returns the stored bytes for sifra slika, or null when slika is empty or the lookup fails; a
   * failure is logged rather than thrown. On success data also holds the loaded row.
   */
  public byte[] getLogo(String slika) {
    byte[] sl = null;
    if (!slika.equals(""))
      try {
        getSlikeForSifra(slika);
        sl = this.data.sadrzaj;
      } catch (Exception e) {
        AL.logException(e, false);
      }
    else {
      sl = null;
    }
    return sl;
  }

  @Override
public String toString() {
    if (this.colName == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < this.colName.length; ++i) {
      String cn = this.colName[i];
      String v = "";
      if (cn.equals("id"))
        v = String.valueOf(this.data.id);
      else if (cn.equals("sifra"))
        v = this.data.sifra;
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
      // The sadrzaj column has no branch above, so it prints as "sadrzaj=" with an empty value
      // instead of the bytes.
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public class Podaci
  {
    public long id = 0L;
    public String sifra = "";
    public String opis = "";
    /**
     * Starts as an empty array, so an insert made before any image is set stores zero bytes.
     */
    public byte[] sadrzaj = new byte[0];
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Holds the JVM user until the constructor or setUsername replaces it.
     */
    public String username = SlikeTable.USER_NAME;
    public Timestamp ts = new Timestamp(0L);
    public String host = "";
    public boolean aktivan = true;
  }

@Override
public void setUsername(String username) {
	this.data.username = username;
	
}

@Override
public int getSifraLength() {
	return -1;
}

@Override
public boolean isNumeric() {
	return false;
}

@Override
public boolean isAlpha() {
	return false;
}

@Override
public boolean isAlphaNumeric() {
	return true;
}
}
