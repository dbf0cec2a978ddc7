/*
 * Maps rows of a schema-qualified gk_vrsta_promene table onto a mutable Data holder, loads rows by
 * id or by code, and inserts new rows from the current data through a stored function. Lookups
 * copy the first matching row into data through rsToData, which caches column labels in colName
 * for reuse by toString. The two static helpers each build a fresh instance on the task's
 * connection and schema, look up a code, and answer from the loaded row: one returns its dug flag,
 * the other tests whether its name contains "STORNO".
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Gk_vrsta_promeneTable implements NorverioTable {

  
  /**
   * One row's values; dug is this table's one field beyond the set shared with the order-type
   * table, and it defaults to true.
   */
  public class Data {
    public long id = 0;
    public String sifra = "";
    public String naziv = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = Gk_vrsta_promeneTable.USER_NAME;  //!! tekucigroupinfo (ako ga nema) ili System.property
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public boolean dug = true;
  }
  
  public Data data;
  private Connection conn;
  /**
   * Last ResultSet whose metadata filled colName and colType; it is compared by reference, so a
   * new result set forces the labels to be read again.
   */
  private ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int[] colType = null;
  public static final String USER_NAME = System.getProperty("user.name");
  
  //---- Sifre vrsta promena
  public static final String VP_DUGUJE = "01";
  public static final String VP_STORNO_DUGUJE = "25";
  
  Class dataClass;
  
  public Gk_vrsta_promeneTable(Connection conn, String sema) {    
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    //username se uzima iz GroupInfo (ako postoji), inace iz System.property
    try{NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();   
    }catch(Throwable t){}
  }

  
  /**
   * Iz dobijenog reseulta SQL upita puni ovaj objekat sa podacima
   * (jedna slogovska promenljiva po polju u tabeli iz koje rs dolazi).
   * Potom iz ovog objekta moze da se elementarno radi dalje.  
   * @param rs ResultSet sql upita.
   * @throws SQLException
   */
  @Override
  public void rsToData (ResultSet rs) throws SQLException {
    int cols;
    // Metadata is cached per ResultSet object, so repeated calls while iterating the same rs skip
    // the metadata calls.
    if(colName == null || this.rs != rs)  {        
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for(int i=1; i <= cols; i++) {
          colName[i-1] = rsmd.getColumnLabel(i);
          colType[i-1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      } catch (SQLException ex) {
          colName = null;
          colType = null;
        }
    }
    try {
      cols = colName.length;
      // Columns are matched by label, and labels not listed below are ignored; fields without a
      // matching column keep their previous values.
      for(int i=1; i<=cols;i++) {
        String cn = colName[i-1];

        if(cn.equals("id")) {
          this.data.id = rs.getLong(i);
        } else if(cn.equals("sifra")) {
          this.data.sifra = rs.getString(i);
        } else if(cn.equals("naziv")) {
          this.data.naziv = rs.getString(i);
        } else if(cn.equals("vazeci")) {
          this.data.vazeci = rs.getBoolean(i);
        } else if(cn.equals("slike")) {
          this.data.slike = rs.getString(i);
        } else if(cn.equals("zvuk")) {
          this.data.zvuk = rs.getString(i);
        } else if(cn.equals("video")) {
          this.data.video = rs.getString(i);
        } else if(cn.equals("username")) {
          this.data.username = rs.getString(i);
        } else if(cn.equals("ts")) {
          this.data.ts = rs.getTimestamp(i);
        } else if(cn.equals("host")) {
          this.data.host = rs.getString(i);
        } else if(cn.equals("aktivan")) {
          this.data.aktivan = rs.getBoolean(i);
        } else if(cn.equals("dug")) {
          this.data.dug = rs.getBoolean(i);
        }
      }
    } catch (SQLException ex) {
          throw ex;
       }
  }
  
  @Override
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      insProc = conn.prepareCall("{? = call norverio.gk_vrsta_promene_insert(" 
          +"?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1,Types.BIGINT);      
      insProc.setString(2,sema);
      insProc.setString(3,this.data.sifra);
      insProc.setString(4,this.data.naziv);
      insProc.setBoolean(5,this.data.vazeci);
      insProc.setString(6,this.data.slike);
      insProc.setString(7,this.data.zvuk);
      insProc.setString(8,this.data.video);
      insProc.setString(9,this.data.username);
      // The timestamp slot is sent as the number 0, not as data.ts.
      insProc.setLong(10,0l);
      insProc.setString(11,this.data.host);
      insProc.setBoolean(12,this.data.aktivan);
      // dug fills the last input slot, the slot where the order-type table sends its partner
      // class.
      insProc.setBoolean(13,this.data.dug);
      insProc.execute();
      // The new id is only returned; data.id is not updated.
      id = insProc.getLong(1);    
    } catch(SQLException ex) {
      throw ex;
    } finally {
        if(insProc != null) insProc.close();
        insProc = null;
      }
    return id;
  }
  
  @Override
  public String toString() {                        
    // Returns an empty string until rsToData has cached the column labels.
    if(colName == null) return "";
    StringBuffer sb = new StringBuffer();
    for(int i=0;i< colName.length;i++) {
      String cn = colName[i];
      String v = "";
      if(cn.equals("id")) {
        v =String.valueOf (this.data.id);
      } else if(cn.equals("sifra")) {
        v =this.data.sifra;
      } else if(cn.equals("naziv")) {
        v =this.data.naziv;
      } else if(cn.equals("vazeci")) {
        v =String.valueOf ( this.data.vazeci);
      } else if(cn.equals("slike")) {
        v =this.data.slike;
      } else if(cn.equals("zvuk")) {
        v =this.data.zvuk;
      } else if(cn.equals("video")) {
        v =this.data.video;
      } else if(cn.equals("username")) {
        v =this.data.username;
      } else if(cn.equals("ts")) {
        v =this.data.ts.toString();
      } else if(cn.equals("host")) {
        v =this.data.host;
      } else if(cn.equals("aktivan")) {
        v =String.valueOf ( this.data.aktivan);
      } else if(cn.equals("dug")) {
        v =String.valueOf ( this.data.dug);
      }
      // Produces "name=value " per column in result-set order; for columns id and dug holding 3
      // and true, the output is "id=3 dug=true \n".
      sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }
  
  public void getVPForID(long id) throws Exception {
        // id is a long, so %d inserts only digits; unlike getVPForSifra, this lookup ignores the
        // vazeci and aktivan flags, so it also finds inactive rows.
        String sqlQuery = "SELECT * FROM  %s.gk_vrsta_promene WHERE id=%d";
        sqlQuery = String.format(sqlQuery, sema, id);

        Statement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first row is loaded; no row raises an SQLException with SQLState "notfnd".
            if (rset.next()) this.rsToData(rset);
            else throw new SQLException("Nepostoji VP za ID="+id,"notfnd");
           } catch (SQLException e) {
             throw e;
      } finally {
        // Each close has its own catch, so a failure closing the result set still lets the
        // statement be closed.
        if (rset != null) 
          try {rset.close(); rset = null;
            } catch (Exception ex) {}

        if (stmt != null) 
          try {stmt.close(); stmt = null;
            } catch (Exception ex) {}
      }
    }
  
  public void getVPForSifra(String sifra) throws Exception {
    // The schema is spliced in by String.format, and sifra is bound as a parameter; only valid,
    // active rows match.
    String sqlQuery = "SELECT * FROM  %s.gk_vrsta_promene "
        + "WHERE sifra=? and vazeci and aktivan";
    sqlQuery = String.format(sqlQuery, sema);

    ResultSet rset  = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

    try { // uzmi VP
      // The first match is loaded; no match throws with SQLState "notfnd".
      if (rset.next()) {
        this.rsToData(rset);
      } else {
        throw new SQLException("Nepostoji VP '" + sifra + "'", "notfnd");

      }
    } finally {
      AL.closeResultSet(rset);
    }
  }
  
  /**
   * Each call creates a fresh instance and runs one query; an unknown, invalid or inactive code
   * raises the notfnd SQLException instead of returning false.
   */
  public static boolean isDugujeForSifra(NorverioTaskData td, String sifra) throws Exception {
    boolean ret;
    Gk_vrsta_promeneTable vrstaPromeneTable = new Gk_vrsta_promeneTable(td.getConn(), 
        td.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_PROMENE));   
    vrstaPromeneTable.getVPForSifra(sifra);
    ret = vrstaPromeneTable.data.dug;
    return ret;
  }
  static public boolean isStornoForSifra(NorverioTaskData td, String sifra) throws Exception {
    boolean ret;
    Gk_vrsta_promeneTable vrstaPromeneTable = new Gk_vrsta_promeneTable(td.getConn(), 
        td.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_PROMENE));   
    vrstaPromeneTable.getVPForSifra(sifra);
    // Case-insensitive substring test on the name: "Storno duguje" gives true and "Duguje" gives
    // false, and the dug flag plays no part.
    ret = vrstaPromeneTable.data.naziv.toUpperCase().contains("STORNO");

    return ret;
  }
  
  
  
  
  //-----------   NorverioTable   !   -------------------
  @Override
  public void setUsername(String username) {
    this.data.username = username;
  }  
  @Override
  public int getSifraLength(){
    // Change-type codes are two characters long, as in the VP_ constants.
    return 2;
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
