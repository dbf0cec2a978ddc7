/*
 * Loads one server row, chosen by ime, into the mutable Zapis in data, and inserts the current
 * record through a stored function. getServer escapes the name, queries rows that are both aktivan
 * and vazeci, and passes the first match to rsToData. rsToData maps columns to fields by label and
 * caches the labels for the current ResultSet. insertData returns the id that the function yields.
 * toString prints values in the order of the cached labels.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class ServerTable implements NorverioTable {

  /**
   * Shared record that getServer fills and insertData reads; callers read the fields, such as
   * connstr, from here after a lookup.
   */
  public Zapis data;
  private Connection conn;
  /**
   * Compared by identity in rsToData to decide whether the cached labels still apply.
   */
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Fixed when the class loads; each Zapis starts with it until the constructor or setUsername
   * changes username.
   */
  final static public String USER_NAME = System.getProperty("user.name"); 

  Class recordClass;

  /**
   * Columns missing from a query leave these defaults: empty strings, zeros, vazeci and aktivan
   * true, arhiva and moze_demouser false.
   */
  public class Zapis {
    public String ime = "";
    public String opis = "";
    public String connstr = "";
    public long id = 0;
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public int godina = 0;
    public boolean arhiva = false;
    public boolean moze_demouser = false;
    public String mesto = "";

  }

  /**
   * constructor
   */
  public ServerTable(Connection conn, String sema) {
    data = new Zapis();
    this.conn = conn;
    this.sema = sema;
    recordClass = Zapis.class;
    try {
      // A failed lookup or cast, or a null value that makes the getter throw, is caught as
      // Throwable, so username stays USER_NAME.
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
    // Metadata is read again only for a new ResultSet object or when nothing is cached yet.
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
      // Example: for SELECT ime, connstr only data.ime and data.connstr change. Unknown labels are
      // skipped, and SQL NULL becomes null, 0 or false depending on the getter.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("ime")) {
          data.ime = rs.getString(i);
        } else if (cn.equals("opis")) {
          data.opis = rs.getString(i);
        } else if (cn.equals("connstr")) {
          data.connstr = rs.getString(i);
        } else if (cn.equals("id")) {
          data.id = rs.getLong(i);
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
        } else if (cn.equals("godina")) {
          data.godina = rs.getInt(i);
        } else if (cn.equals("arhiva")) {
          data.arhiva = rs.getBoolean(i);
        } else if (cn.equals("moze_demouser")) {
          data.moze_demouser = rs.getBoolean(i);
        } else if (cn.equals("mesto")) {
          data.mesto = rs.getString(i);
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
      // Slot 1 returns the id, slot 2 the sema, and slots 3 to 17 the fields in Zapis order
      // without id, giving 16 placeholders in the parentheses.
      insProc = conn.prepareCall("{? = call norverio.server_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
        insProc.setString(3,data.ime);
        insProc.setString(4,data.opis);
        insProc.setString(5,data.connstr);
        insProc.setBoolean(6,data.vazeci);
        insProc.setString(7,data.slike);
        insProc.setString(8,data.zvuk);
        insProc.setString(9,data.video);
        insProc.setString(10,data.username);
        insProc.setLong(11,0);// placeholder for ts
        insProc.setString(12,data.host);
        insProc.setBoolean(13,data.aktivan);
        insProc.setInt(14,data.godina);
        insProc.setBoolean(15,data.arhiva);
        insProc.setBoolean(16,data.moze_demouser);
        insProc.setString(17,data.mesto);
      insProc.execute();
      // The id goes back to the caller; data.id is left as it was.
      id = insProc.getLong(1);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        // Also runs when execute throws, so the statement is always closed.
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
    StringBuffer sb = new StringBuffer();
    // Example: colName {"ime","godina"} with ime "a" and godina 2020 gives "ime=a godina=2020 \n".
    for (int i=0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("ime")) {
         v = this.data.ime;
      } else if (cn.equals("opis")) {
         v = this.data.opis;
      } else if (cn.equals("connstr")) {
         v = this.data.connstr;
      } else if (cn.equals("id")) {
         v = String.valueOf(this.data.id);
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
      } else if (cn.equals("godina")) {
         v = String.valueOf(this.data.godina);
      } else if (cn.equals("arhiva")) {
         v = String.valueOf(this.data.arhiva);
      } else if (cn.equals("moze_demouser")) {
         v = String.valueOf(this.data.moze_demouser);
      } else if (cn.equals("mesto")) {
         v = this.data.mesto;
      }
      sb.append(cn+"="+v + " ");
    }
    sb.append("\n");

    return sb.toString();
  }

  public void getServer(String ime) throws Exception {
    // escape single quotes so the name stays a literal
    String imeSql = ime == null ? null : ime.replace("'", "''");
    // Example: ime "a'b" becomes 'a''b'. A null ime is formatted by %s as the text null, so the
    // query looks for ime = 'null'.
    String sqlQuery = String.format("SELECT * FROM  %s.server WHERE aktivan and vazeci and ime = '%s' ", sema, imeSql);
    ResultSet rset = AL.executeQuery(conn, sqlQuery);
    try {
      // Only the first matching row is used. A miss throws a plain Exception carrying the
      // requested name, and it propagates to the caller.
      if (rset.next())
        this.rsToData(rset);
      else
          throw new Exception("Nepostoji server:" + ime);
    }catch(SQLException e)
    {
      throw e;
    }
    finally {
      // Runs on success, on a miss and on an error, so the result set is handed to
      // AL.closeResultSet in every case.
      AL.closeResultSet(rset);
    }
  }

  /**
   * Takes effect on the next insertData.
   */
  public void setUsername(String username) {
    this.data.username = username;
  }
}
