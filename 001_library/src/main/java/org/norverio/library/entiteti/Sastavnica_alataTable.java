/*
 * Maps one row of the sastavnica_alata table to and from the mutable Zapis kept in data. Reading
 * goes through rsToData, which caches the column labels of the current ResultSet and copies only
 * the columns whose label matches a field. getStavkaForID runs an id lookup and feeds the first
 * row to rsToData. insertData sends the current field values to a stored function and returns the
 * id it yields. toString prints the fields in the order of the cached labels, so it returns an
 * empty string until a row has been read.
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

public class Sastavnica_alataTable implements NorverioTable {

  /**
   * Single record buffer shared by every method: reads overwrite it in place and insertData reads
   * from it, so fill the fields before inserting.
   */
  public Zapis data;
  private Connection conn;
  /**
   * The ResultSet whose labels are cached in colName and colType; rsToData compares it by
   * identity, not by content.
   */
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Read once, when the class loads; it is the default username of each new Zapis until the
   * constructor or setUsername replaces it.
   */
  final static public String USER_NAME = System.getProperty("user.name"); 

  Class recordClass;

  /**
   * Defaults (empty strings, zeros, true flags, ts at epoch millisecond 0) stay in place for any
   * column that a query does not select.
   */
  public class Zapis {
    public long id = 0;
    public String alat = "";
    public String operacija = "";
    public String tehnoloski_postupak = "";
    public int rb = 0;
    public int komada = 0;
    public String opis_podesavanja = "";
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
  public Sastavnica_alataTable(Connection conn, String sema) {
    data = new Zapis();
    this.conn = conn;
    this.sema = sema;
    recordClass = Zapis.class;
    try {
      // If the lookup or cast fails, or a null value makes the getter call throw, the Throwable is
      // swallowed and username keeps USER_NAME.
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
    // Metadata is re-read only for a different ResultSet object; repeated calls while walking the
    // same rs reuse the cached labels.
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
      // Example: for SELECT id, alat, colName is {"id","alat"}, so only data.id and data.alat
      // change and every other field keeps its earlier value.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // Labels are matched exactly and case-sensitively; unknown labels are skipped. getString
        // yields null for SQL NULL, while getInt and getBoolean yield 0 and false.
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        } else if (cn.equals("alat")) {
          data.alat = rs.getString(i);
        } else if (cn.equals("operacija")) {
          data.operacija = rs.getString(i);
        } else if (cn.equals("tehnoloski_postupak")) {
          data.tehnoloski_postupak = rs.getString(i);
        } else if (cn.equals("rb")) {
          data.rb = rs.getInt(i);
        } else if (cn.equals("komada")) {
          data.komada = rs.getInt(i);
        } else if (cn.equals("opis_podesavanja")) {
          data.opis_podesavanja = rs.getString(i);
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
      // Slot 1 is the returned id, slot 2 the sema, and slots 3 to 17 the fields in Zapis order
      // without id, which is 16 placeholders inside the parentheses.
      insProc = conn.prepareCall("{? = call norverio.sastavnica_alata_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
        insProc.setString(3,data.alat);
        insProc.setString(4,data.operacija);
        insProc.setString(5,data.tehnoloski_postupak);
        insProc.setInt(6,data.rb);
        insProc.setInt(7,data.komada);
        insProc.setString(8,data.opis_podesavanja);
        insProc.setBoolean(9,data.vazeci);
        insProc.setString(10,data.slike);
        insProc.setString(11,data.zvuk);
        insProc.setString(12,data.video);
        insProc.setString(13,data.username);
        insProc.setLong(14,0);// placeholder for ts
        insProc.setString(15,data.host);
        insProc.setBoolean(16,data.aktivan);
        insProc.setInt(17,data.rb_operacije_tep);
      insProc.execute();
      // The returned id is only handed back to the caller; data.id is not updated.
      id = insProc.getLong(1);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        // Runs even when execute throws, so the statement is not left open.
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
    // Example: with colName {"id","rb"}, id 7 and rb 3, the result is "id=7 rb=3 \n"; a null
    // string field prints as "null".
    StringBuffer sb = new StringBuffer();
    for (int i=0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
         v = String.valueOf(this.data.id);
      } else if (cn.equals("alat")) {
         v = this.data.alat;
      } else if (cn.equals("operacija")) {
         v = this.data.operacija;
      } else if (cn.equals("tehnoloski_postupak")) {
         v = this.data.tehnoloski_postupak;
      } else if (cn.equals("rb")) {
         v = String.valueOf(this.data.rb);
      } else if (cn.equals("komada")) {
         v = String.valueOf(this.data.komada);
      } else if (cn.equals("opis_podesavanja")) {
         v = this.data.opis_podesavanja;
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
    // Matches only rows whose aktivan column is true; %d writes the id as a plain decimal number.
    String sqlQuery = String.format("SELECT * FROM  %s.sastavnica_alata WHERE aktivan and id=%d", sema, id);
    Statement stmt = null;
    ResultSet rset = null;
    try {
      stmt = conn.createStatement();
      rset = stmt.executeQuery(sqlQuery);
      // Only the first matching row is copied into data.
      if (rset.next()) {
      this.rsToData(rset);
      } else {
        throw new SQLException("Nepostoji sastavnica alata id="+id, "notfnd");
      }

    } catch (SQLException e) {
      // Both the not-found exception and any query error end here and are not rethrown, so the
      // method returns normally with data unchanged.
      AL.logException(e);
    } finally {
        // The result set is closed before its statement, and errors from either close are ignored.
        if (rset != null) try { rset.close(); rset=null;} catch (Exception e) {}
        if (stmt != null) try { stmt.close(); stmt=null; } catch (Exception e) {}
    }
  }

  /**
   * Overrides the username picked in the constructor; it takes effect on the next insertData.
   */
  public void setUsername(String username) {
    this.data.username = username;
  }
}
