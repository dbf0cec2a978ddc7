/*
 * Maps one row of the kljucevi_za_potpisivanje table in the given schema into the mutable Row held
 * in data, and writes data back as a new row. rsToData caches the column labels of the ResultSet
 * it is given and copies each column whose label matches a Row field. toString walks the same
 * cached labels, so it returns an empty string until rsToData has read metadata once. insertData
 * takes an id from the schema's sequence, sets aktivan FALSE on every active row with the same
 * sifra, then inserts the new row under that id and returns it.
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

/**
 * <p>Title: Kljucevi_za_potpisivanjeTable</p>
 * <p>Description: Kljucevi za potpisivanje</p>
 * <p>Tabela: kljucevi_za_potpisivanje</p>
 */

public class Kljucevi_za_potpisivanjeTable implements NorverioTable {
  //Data
  public class Row {
    public long id         = 0; // id
    public String sifra    = "";
    public String sifrakey = "";
    /**
     * Both arrays start empty, but rsToData stores whatever getBytes returns, which is null for an
     * SQL NULL column.
     */
    public byte[] priv     = {};
    public byte[] pub      = {};
    public boolean vazeci  = true;
    public String slike    = "";
    public String zvuk     = "";
    public String video    = "";
    /**
     * Defaults to the JVM user.name property; the constructor then tries to replace it with the
     * current group's user name.
     */
    public String username = USER_NAME;
    /**
     * insertData never sends ts, host or aktivan: the INSERT puts 'now' and two DEFAULTs in those
     * positions instead.
     */
    public Timestamp ts    = new Timestamp(0);
    public String host     = "";
    public boolean aktivan = true;
  }
  public Row data;

  //Private stuff
  private Connection conn;
  /**
   * The ResultSet whose metadata is cached in colName and colType, compared by reference in
   * rsToData.
   */
  private ResultSet rs = null;
  private String sema;

  //RS
  public String[] colName = null;
  /**
   * java.sql.Types codes, parallel to colName by index.
   */
  public int[] colType = null;

  //Utility
  public static final String USER_NAME = System.getProperty("user.name");
  Class rowClass;

  public Kljucevi_za_potpisivanjeTable(Connection conn, String sema) {
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class;

    // Any Throwable from the lookup or the cast is swallowed, so username keeps USER_NAME when no
    // current group can be read.
    try {
     NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
     data.username = agi.getImeKorisnika();
    }catch(Throwable t){
    }

  }

  @Override
  public int getSifraLength() {return -1;}

  @Override
  public boolean isNumeric(){return false;}

  @Override
  public boolean isAlpha(){return false;}

  @Override
  public boolean isAlphaNumeric(){return true;}

  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    int cols;

    //Meta
    if(colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          colName[i-1] = rsmd.getColumnLabel(i);
          colType[i-1] = rsmd.getColumnType(i);
        }
        // Set only after every label has been read, so a failed read is retried on the next call.
        this.rs = rs;
      }
      catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }

    //Data
    try {
      // Labels are matched exactly and case-sensitively, and unknown labels are ignored. data is
      // not reset, so a field whose column is absent keeps its value from the previous row.
      cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i-1];
        // getLong returns 0 and getBoolean false for SQL NULL, while getString and getTimestamp
        // return null.
        if(cn.equals("id"))data.id = rs.getLong(i);
        else if(cn.equals("sifra"))data.sifra = rs.getString(i);
        else if(cn.equals("sifrakey"))data.sifrakey = rs.getString(i);
        else if(cn.equals("priv"))data.priv = rs.getBytes(i);
        else if(cn.equals("pub"))data.pub = rs.getBytes(i);
        else if(cn.equals("vazeci"))data.vazeci = rs.getBoolean(i);
        else if(cn.equals("slike"))data.slike = rs.getString(i);
        else if(cn.equals("zvuk"))data.zvuk = rs.getString(i);
        else if(cn.equals("video"))data.video = rs.getString(i);
        else if(cn.equals("username"))data.username = rs.getString(i);
        else if(cn.equals("ts"))data.ts = rs.getTimestamp(i);
        else if(cn.equals("host"))data.host = rs.getString(i);
        else if(cn.equals("aktivan"))data.aktivan = rs.getBoolean(i);
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  } //rsToData

  @Override
  public long insertData() throws SQLException{
    CallableStatement insProc = null;
    long id;
    Statement stmt = null;
    ResultSet rset = null;
    PreparedStatement updStmt = null;

    id = 0;
    try {
      stmt = conn.createStatement();
      // The sequence value is used up even if the update or insert below fails.
      rset = stmt.executeQuery(String.format("select nextval('%s.id_kljucevi_za_potpisivanje')", sema));
      if(rset.next()){
        id = rset.getLong(1);
      } else {
        throw new SQLException(String.format("Greska: select nextval('%s.id_kljucevi_za_potpisivanje')", sema));
      }
      // deactivate the previously active key with the same sifra
      String sqlUpdate = String.format("UPDATE %s.kljucevi_za_potpisivanje SET aktivan=FALSE WHERE aktivan=TRUE  AND sifra=?", sema);
      // The update runs before the insert, so the earlier rows with this sifra are already
      // inactive when the new row is added. Whether both statements commit together depends on the
      // connection's auto-commit setting.
      updStmt = conn.prepareStatement(sqlUpdate);
      updStmt.setString(1, data.sifra);
      updStmt.executeUpdate();

      // VALUES are listed by position, so this depends on the table's column order: id, the nine
      // bound fields, then ts, host and aktivan.
      insProc = conn.prepareCall(String.format("INSERT INTO %s.kljucevi_za_potpisivanje VALUES (%d,?,?,?,?,?,?,?,?,?,'now',DEFAULT,DEFAULT)", sema, id));
      insProc.setString(1, data.sifra);
      insProc.setString(2, data.sifrakey);
      insProc.setBytes(3, data.priv);
      insProc.setBytes(4, data.pub);
      insProc.setBoolean(5, data.vazeci);
      insProc.setString(6, data.slike);
      insProc.setString(7, data.zvuk);
      insProc.setString(8, data.video);
      insProc.setString(9, data.username);
      insProc.execute();
    }
    catch (SQLException ex) {
      throw ex;
    }finally{
      // Each resource is closed only if it was created, so a failure partway through still
      // releases what was opened.
      if(stmt != null) stmt.close();
      if(rset != null) rset.close();
      if(updStmt != null) updStmt.close();
      if(insProc != null) insProc.close();
      insProc = null;
      stmt = null;
      rset = null;
      updStmt = null;
    }
    return id;
  } //insertData


  //String representation
  @Override
  public String toString() {
    // Example: with labels id, sifra and priv this yields "id=5 sifra=A priv= " plus a newline,
    // because the two byte-array fields have no branch and print empty.
    if(colName == null)return "";
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < (colName.length); i++) {
      String cn = colName[i];
      String v = "";
      if(cn.equals("id"))v = String.valueOf(data.id);
      else if(cn.equals("sifra"))v = data.sifra;
      else if(cn.equals("sifrakey"))v = data.sifrakey;
      else if(cn.equals("vazeci"))v = String.valueOf(data.vazeci);
      else if(cn.equals("slike"))v = data.slike;
      else if(cn.equals("zvuk"))v = data.zvuk;
      else if(cn.equals("video"))v = data.video;
      else if(cn.equals("username"))v = data.username;
      else if(cn.equals("ts"))v = String.valueOf(data.ts);
      else if(cn.equals("host"))v = data.host;
      else if(cn.equals("aktivan"))v = String.valueOf(data.aktivan);
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }

  //Utility
  @Override
  public void setUsername(String username) {
    // Overrides both the default and the name set by the constructor. It takes effect on the next
    // insertData.
    data.username = username;
  }

} //class Kljucevi_za_potpisivanjeTable
