/*
 * Maps one row of the sastavnica_programa table onto the mutable Zapis held in data, and sends
 * that record back through a stored insert function. rsToData copies columns by label into the
 * matching fields, caching labels and types per ResultSet object. getStavkaForID runs an id query
 * and copies the first row. insertData passes the current fields and returns the new id. toString
 * lists values in the order of the last cached labels, or returns an empty string before any read.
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

public class Sastavnica_programaTable implements NorverioTable {

  /**
   * One shared record: each read overwrites it and insertData serialises it, so a new row is built
   * by setting fields here and then calling insertData.
   */
  public Zapis data;
  private Connection conn;
  /**
   * Identity key for the label cache; a new ResultSet object forces the metadata to be read again.
   */
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Captured when the class loads; each Zapis starts with it unless the constructor finds a group
   * user or setUsername is called.
   */
  final static public String USER_NAME = System.getProperty("user.name"); 

  Class recordClass;

  /**
   * Fields a query does not return keep these defaults; ts starts at millisecond 0 of the epoch.
   */
  public class Zapis {
    public long id = 0;
    public String program = "";
    public String operacija = "";
    public String tehnoloski_postupak = "";
    public int rb = 0;
    public String dodatna_uputstva = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public int rb_operacije_tep = 0;

  }

  /**
   * constructor
   */
  public Sastavnica_programaTable(Connection conn, String sema) {
    data = new Zapis();
    this.conn = conn;
    this.sema = sema;
    recordClass = Zapis.class;
    try {
      // Any failure here, including a null value that makes the getter throw, is caught as
      // Throwable and leaves the USER_NAME default.
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      this.data.username = agi.getImeKorisnika();
    } catch (Throwable t) {
    }
  }

  /**
   * copy result set columns to data from this table
   * @throws SQLException
   * @param rs ResultSet
   */

  public void rsToData(ResultSet rs) throws SQLException {
    // Re-reads metadata only when no labels are cached or a different ResultSet arrives, so a
    // row-by-row loop over one rs pays for it once.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        // @todo Provjeriti da je tip zapisa identičan rezultset-u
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
      // Example: SELECT program, rb gives colName {"program","rb"}; only those two fields change
      // and the rest keep their previous values.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // Labels are compared exactly, and columns with no matching field are ignored. SQL NULL
        // arrives as null for strings but as 0 or false for ints and booleans.
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        } else if (cn.equals("program")) {
          data.program = rs.getString(i);
        } else if (cn.equals("operacija")) {
          data.operacija = rs.getString(i);
        } else if (cn.equals("tehnoloski_postupak")) {
          data.tehnoloski_postupak = rs.getString(i);
        } else if (cn.equals("rb")) {
          data.rb = rs.getInt(i);
        } else if (cn.equals("dodatna_uputstva")) {
          data.dodatna_uputstva = rs.getString(i);
        } else if (cn.equals("vazeci")) {
          data.vazeci = rs.getBoolean(i);
        } else if (cn.equals("slike")) {
          data.slike = rs.getString(i);
        } else if (cn.equals("zvuk")) {
          data.zvuk = rs.getString(i);
        } else if (cn.equals("video")) {
          data.video = rs.getString(i);
        } else if (cn.equals("username")) {
          data.username = rs.getString(i);
        } else if (cn.equals("ts")) {
          data.ts = rs.getTimestamp(i);
        } else if (cn.equals("host")) {
          data.host = rs.getString(i);
        } else if (cn.equals("aktivan")) {
          data.aktivan = rs.getBoolean(i);
        } else if (cn.equals("rb_operacije_tep")) {
          data.rb_operacije_tep = rs.getInt(i);
        } 


      }

    } catch (SQLException ex) {
      throw ex;
    }

  }

  /**
   * insert a record for this table
   * @throws SQLException
   * @return generated ID for the new record
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Slot 1 returns the id, slot 2 carries sema, and slots 3 to 16 hold the fields in Zapis
      // order without id: 15 placeholders in the parentheses.
      insProc = conn.prepareCall("{? = call norverio.sastavnica_programa_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
        insProc.setString(3,data.program);
        insProc.setString(4,data.operacija);
        insProc.setString(5,data.tehnoloski_postupak);
        insProc.setInt(6,data.rb);
        insProc.setString(7,data.dodatna_uputstva);
        insProc.setBoolean(8,data.vazeci);
        insProc.setString(9,data.slike);
        insProc.setString(10,data.zvuk);
        insProc.setString(11,data.video);
        insProc.setString(12,data.username);
        insProc.setLong(13,0);// placeholder for ts
        insProc.setString(14,data.host);
        insProc.setBoolean(15,data.aktivan);
        insProc.setInt(16,data.rb_operacije_tep);
      insProc.execute();
      // The id is returned only; data.id keeps its old value.
      id = insProc.getLong(1);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        // Reached on success and on failure alike, so the statement is closed in both cases.
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }


  public int getSifraLength() {
    return -1;
  }

 public boolean isAlpha() {
    return false;
  }
  public boolean isAlphaNumeric() {
    return true;
  }
  public boolean isNumeric() {
    return false;
  }


  public String toString() {
    if (colName == null)
      return "";
    // Example: colName {"id","vazeci"} with id 12 and vazeci true gives "id=12 vazeci=true \n";
    // null strings print as "null".
    StringBuffer sb = new StringBuffer();
    for (int i=0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
         v = String.valueOf(this.data.id);
      } else if (cn.equals("program")) {
         v = this.data.program;
      } else if (cn.equals("operacija")) {
         v = this.data.operacija;
      } else if (cn.equals("tehnoloski_postupak")) {
         v = this.data.tehnoloski_postupak;
      } else if (cn.equals("rb")) {
         v = String.valueOf(this.data.rb);
      } else if (cn.equals("dodatna_uputstva")) {
         v = this.data.dodatna_uputstva;
      } else if (cn.equals("vazeci")) {
         v = String.valueOf(this.data.vazeci);
      } else if (cn.equals("slike")) {
         v = this.data.slike;
      } else if (cn.equals("zvuk")) {
         v = this.data.zvuk;
      } else if (cn.equals("video")) {
         v = this.data.video;
      } else if (cn.equals("username")) {
         v = this.data.username;
      } else if (cn.equals("ts")) {
         v = String.valueOf(this.data.ts);
      } else if (cn.equals("host")) {
         v = this.data.host;
      } else if (cn.equals("aktivan")) {
         v = String.valueOf(this.data.aktivan);
      } else if (cn.equals("rb_operacije_tep")) {
         v = String.valueOf(this.data.rb_operacije_tep);
      }
      sb.append(cn+"="+v + " ");
    }
    sb.append("\n");

    return sb.toString();
  }

  public void getStavkaForID(long id) throws Exception {
    // Restricted to rows whose aktivan column is true; the id is written in decimal by %d.
    String sqlQuery = String.format("SELECT * FROM  %s.sastavnica_programa WHERE aktivan and id=%d", sema, id);
    Statement stmt = null;
    ResultSet rset = null;
    try {
      stmt = conn.createStatement();
      rset = stmt.executeQuery(sqlQuery);
      // Any rows after the first are not read.
      if (rset.next()) {
      this.rsToData(rset);
      } else {
        // Logged in the catch below and passed on to the caller. A missing id leaves data
        // unchanged.
        throw new SQLException("Nepostoji sastavnica id="+id, "notfnd");
      }

    } catch (SQLException e) {
      AL.logException(e);
      throw e;
    } finally {
        // Closes the result set first, then the statement, ignoring errors from either close.
        if (rset != null) try { rset.close(); rset=null;} catch (Exception e) {}
        if (stmt != null) try { stmt.close(); stmt=null; } catch (Exception e) {}
    }
  }

  /**
   * Replaces the username used by the next insertData.
   */
  public void setUsername(String username) {
    this.data.username = username;
  }
}
