/*
 * Maps rows of an occupied-resources table between JDBC result sets and a Row object, and adds
 * queries built on that table. getResours loads the first active, valid row for an exact resource
 * code into data; it throws SQLException with SQLState "notfnd" when no row matches.
 * checkLockedResoursIlike and getZauzeteResours treat a row whose start_ts is later than its
 * end_ts as a taken resource: the first throws on any such match, and the second lists codes held
 * by one user from this machine's IP address. insertData passes data to
 * norverio.okupirani_resursi_insert. Each query formats the schema name into the SQL text and
 * closes its result set in finally.
 */
package org.norverio.library.entiteti;

import java.net.InetAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Implementacija tabele okupirani_resursi.
 */
public class Okupirani_resursiTable implements NorverioTable {

  /**
   * The single Row filled by rsToData or getResours and read by insertData.
   */
  public Row data;
  private Connection conn;
  /**
   * The result set whose metadata is cached in colName and colType; it is compared by reference in
   * rsToData.
   */
  private ResultSet rs = null;
  private String sema;

  /**
   * Column labels in result-set order, index 0 holding JDBC column 1; null until rsToData reads
   * metadata.
   */
  public String[] colName = null;
  public int[] colType = null;

  public static final String USER_NAME = System.getProperty("user.name");

  Class      rowClass;

  /**
   * start_ts and end_ts both default to epoch 0, so a fresh row is not later-than-end and does not
   * count as taken by the start_ts > end_ts queries.
   */
  public class Row {
      public long      id               = 0;
      public String    sifra_resursa    = "";
      public Timestamp start_ts         = new Timestamp(0l);
      public Timestamp end_ts           = new Timestamp(0l);
      public boolean   vazeci           = true;
      public String    slike            = "";
      public String    zvuk             = "";
      public String    video            = "";
      public String    username         = USER_NAME;
      public Timestamp ts               = new Timestamp(0l);
      public String    host             = "";
      public boolean   aktivan          = true;
      public boolean   multy_doc        = false;
      public String    dokumenta        = "";
  }


  public Okupirani_resursiTable(Connection conn, String sema) {
      this.data = new Row();
      this.conn = conn;
      this.sema = sema;
      this.rowClass = Row.class;
      try {
          // Any Throwable from the lookup or the cast is swallowed, which leaves username at
          // USER_NAME.
          NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
          data.username = agi.getImeKorisnika();
      }
      catch(Throwable x) { }
  }

  @Override
  public void rsToData(ResultSet rs) throws SQLException {

      // Metadata is re-read only when nothing is cached or a different ResultSet object arrives.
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
          }
          catch (SQLException ex) {
              colName = null;
              colType = null;
          }
      }

      try {
          int cols = colName.length;
          for (int i = 1; i <= cols; i++) {
              String cn = colName[i - 1];
              // Columns that are not selected leave their fields holding earlier values, because
              // fields are matched by label.
              if (cn.equals("id")) this.data.id = rs.getLong(i);
        else if (cn.equals("sifra_resursa")) this.data.sifra_resursa = rs.getString(i);
        else if (cn.equals("start_ts")) this.data.start_ts = rs.getTimestamp(i);
        else if (cn.equals("end_ts")) this.data.end_ts = rs.getTimestamp(i);
        else if (cn.equals("vazeci")) this.data.vazeci = rs.getBoolean(i);
        else if (cn.equals("slike")) this.data.slike = rs.getString(i);
        else if (cn.equals("zvuk")) this.data.zvuk = rs.getString(i);
        else if (cn.equals("video")) this.data.video = rs.getString(i);
        else if (cn.equals("username")) this.data.username = rs.getString(i);
        else if (cn.equals("ts")) this.data.ts = rs.getTimestamp(i);
        else if (cn.equals("host")) this.data.host = rs.getString(i);
        else if (cn.equals("aktivan")) this.data.aktivan = rs.getBoolean(i);
        else if (cn.equals("multy_doc")) this.data.multy_doc = rs.getBoolean(i);
        else if (cn.equals("dokumenta")) this.data.dokumenta = rs.getString(i);
          }
      }
      catch (SQLException ex) {
          throw ex;
      }
  }

  // Namestava podatke o tekucem resursu
  public void getResours(String sifra_resursa) throws Exception {
      // The schema is formatted into the text because identifiers cannot be bound; the resource
      // code is a bound parameter. If several rows match, only the first is loaded.
      final String sqlQuery = "SELECT * FROM  %s.okupirani_resursi WHERE aktivan and vazeci and sifra_resursa =? ";
      String qq = String.format(sqlQuery, sema);     
      ResultSet rset = AL.executePreparedQuery(conn, qq, new Object[]{sifra_resursa});
      try {
        // Each call passes a new ResultSet, so rsToData re-reads its metadata every time.
        if (rset.next())
            rsToData(rset);
        else
            throw new SQLException("Nepostoji resours '"+sifra_resursa+"'", "notfnd");  
      }
      finally {
           // Runs also when the not-found exception is thrown, so the result set is closed in both
           // cases.
           AL.closeResultSet(rset);
      }
      
  }
  
    // Baca iznimku ako je zadati resurs okupiran    
    public void checkLockedResoursIlike(String pattern) throws Exception {
        final String sqlQuery = "SELECT * FROM  %s.okupirani_resursi WHERE aktivan and vazeci and start_ts > end_ts and sifra_resursa ilike ? ";
        String qq = String.format(sqlQuery, sema);     
        // Wrapping the pattern in % lets it match anywhere in the code, case-insensitively with
        // PostgreSQL ilike; for example, "dok" matches "XDOK-7". Any % or _ inside the pattern
        // also acts as a wildcard.
        ResultSet rset = AL.executePreparedQuery(conn, qq, new Object[]{"%" + pattern + "%"});
        try {
          if (rset.next()) {
              // Only the first matching code is named in the message; with no match the method
              // returns normally.
              throw new SQLException("Zauzet je resurs: "+rset.getString("sifra_resursa"));            
          }
        }
        finally {
             AL.closeResultSet(rset);
        }        
    }

  public static Vector<String> getZauzeteResours(Connection conn, String sema, String ime) throws Exception {
      // Rows are matched on this machine's address in text form, which the query casts to inet
      // before comparing it with host.
      InetAddress thisIp = InetAddress.getLocalHost();
      Vector<String> r = new Vector<>();
      final String sqlQuery = "SELECT sifra_resursa FROM  %s.okupirani_resursi WHERE aktivan and vazeci AND start_ts > end_ts AND host=?::inet AND username =? ";
      String qq = String.format(sqlQuery, sema);
      ResultSet rset = AL.executePreparedQuery(conn, qq, new Object[]{thisIp.getHostAddress(), ime});
      try {
        // Every matching code is collected; the vector is empty when the user holds none.
        while (rset.next()) {
            r.add(rset.getString("sifra_resursa"));         
        }
      }
      finally {
           AL.closeResultSet(rset);
      }
      return r;      
  }  
  
  @Override  
  public long insertData() throws Exception {
      CallableStatement insProc = null;
      String sqlQuery = null;
      long id = 0;

      try {
          // Parameter 1 is the BIGINT result and parameter 2 the schema; parameters 3 to 15 follow
          // Row order without id, and position 11, where ts falls, always gets 0 instead of
          // data.ts.
          insProc = conn.prepareCall("{? = call norverio.okupirani_resursi_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
          insProc.registerOutParameter(1, Types.BIGINT);
          insProc.setString(2, this.sema);
          insProc.setString(3, this.data.sifra_resursa);
          insProc.setTimestamp(4, this.data.start_ts);
          insProc.setTimestamp(5, this.data.end_ts);
          insProc.setBoolean(6, this.data.vazeci);
          insProc.setString(7, this.data.slike);
          insProc.setString(8, this.data.zvuk);
          insProc.setString(9, this.data.video);
          insProc.setString(10, this.data.username);
          insProc.setLong(11, 0);
          insProc.setString(12, this.data.host);
          insProc.setBoolean(13, this.data.aktivan);
          insProc.setBoolean(14, this.data.multy_doc);
          insProc.setString(15, this.data.dokumenta);
          insProc.execute();
          // The new id is returned only; data.id is not updated.
          id = insProc.getLong(1);
      }
      catch (Exception ex) {
          throw ex;
      }
      finally {
          // Closing in finally releases the statement whether execute succeeds or throws.
          if (insProc != null) {
              insProc.close();
              insProc = null;
          }
      }
      return id;
  }

  @Override  
  public String toString() {
      String v;

      // With no cached labels there is nothing to print, for example before rsToData has run.
      if (this.colName == null) return "";

      StringBuilder sb = new StringBuilder();

      for (int i=0; i<this.colName.length; i++) {
          String cn = this.colName[i];
          v = "";
      // Produces a line such as "id=7 sifra_resursa=R1 aktivan=true \n"; a cached label that
      // matches no field prints with an empty value.
      if (cn.equals("id")) v = String.valueOf(this.data.id);
else if (cn.equals("sifra_resursa")) v = this.data.sifra_resursa;
else if (cn.equals("start_ts")) v = String.valueOf(this.data.start_ts);
else if (cn.equals("end_ts")) v = String.valueOf(this.data.end_ts);
else if (cn.equals("vazeci")) v = String.valueOf(this.data.vazeci);
else if (cn.equals("slike")) v = this.data.slike;
else if (cn.equals("zvuk")) v = this.data.zvuk;
else if (cn.equals("video")) v = this.data.video;
else if (cn.equals("username")) v = this.data.username;
else if (cn.equals("ts")) v = String.valueOf(this.data.ts);
else if (cn.equals("host")) v = this.data.host;
else if (cn.equals("aktivan")) v = String.valueOf(this.data.aktivan);
else if (cn.equals("multy_doc")) v = String.valueOf(this.data.multy_doc);
else if (cn.equals("dokumenta")) v = this.data.dokumenta;
          sb.append(cn).append("=").append(v).append(" ");
      }
      sb.append("\n");
      return sb.toString();
  }

  // INTERFACE NorverioTable
  @Override  
  public void setUsername(String username) {
      data.username = username;
  }

  @Override  
  public int getSifraLength() { return -1; }

  @Override  
  public boolean isNumeric() { return false; }
  @Override  
  public boolean isAlpha() { return false; }
  @Override  
  public boolean isAlphaNumeric() { return true; }

}
