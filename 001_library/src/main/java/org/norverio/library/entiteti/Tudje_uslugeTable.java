/*
 * Reads rows of the tudje_usluge table, in a schema given to the constructor, into one mutable
 * TudjeUslugeData record, and inserts records through a stored procedure. The lookups by sifra and
 * by id run a query, take the first row and pass it to rsToData. rsToData copies columns into data
 * by label and caches those labels. toString then prints the same columns from data, so it
 * reflects whichever query rsToData read last. insertData sends the current field values of data,
 * so fill data before calling it.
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

public class Tudje_uslugeTable implements NorverioTable
{
  /**
   * One record reused by every read: each lookup overwrites its fields in place and does not
   * create a new object.
   */
  public TudjeUslugeData data;
  private Connection conn = null;
  private ResultSet rs  = null;
  private String sema=null;
  /**
   * Column labels of the last ResultSet read, indexed from 0 while JDBC columns are 1-based;
   * colType[i] holds the java.sql.Types code of colName[i].
   */
  public String[] colName = null;
  public int[] colType = null;
  /**
   * JVM's operating-system user, which stays as the default username when the group lookup in the
   * constructor fails.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass; 
  
  
  public class TudjeUslugeData
  {
    public long id=0;
    public String sifra="";
    public String naziv="";
    public String skrnaziv="";
    public String tarifa="";
    public boolean vazeci=true;
    public String slike=""; 
    public String zvuk=""; 
    public String video=""; 
    public String username=USER_NAME;
    public Timestamp ts=new Timestamp(0);
    public String host=""; 
    public boolean aktivan=true; 
  }
   
  public Tudje_uslugeTable(Connection conn,String sema)
  {
    data = new TudjeUslugeData();
    this.conn=conn;
    this.sema=sema;
    
    dataClass=TudjeUslugeData.class;
    
    // Any failure here is swallowed, including a null or wrongly typed main field, and username
    // then keeps USER_NAME.
    try {
      org.norverio.library.NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      
      data.username = agi.getImeKorisnika();
    } catch (Throwable t) { }
  }
  
  
  /**
   * Copies the current row of rs into data. It rereads the metadata only when given a different
   * ResultSet than last time, so repeated calls while iterating one ResultSet skip that step.
   */
  public void rsToData(ResultSet rs) throws SQLException
  {
    // Ako je nov RS potrebno je da prvo procitamo metapodatke za dati rs
    if (colName==null||this.rs!=rs)
    {
      try {
        java.sql.ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i=1; i<=cols; i++) {
          colName[i-1]=rsmd.getColumnLabel(i);
          colType[i-1]=rsmd.getColumnType(i);        
        }
        // The ResultSet is compared by identity, not by content, so a new query always triggers a
        // fresh metadata read.
        this.rs=rs;
      } catch (SQLException ex){
        colName=null;
        colType=null;
      }
    }
    
    try {
      int cols = colName.length;
      for (int i=1; i<=cols; i++) 
      {
        String cn = colName[i-1];
        
        // Labels match case-sensitively. Unlisted columns are skipped, and fields whose column is
        // absent keep their previous value: after SELECT id, naziv, sifra still holds the earlier
        // row's value. getBoolean yields false for SQL NULL.
        if (cn.equals("id")) data.id=rs.getLong(i);
        else if (cn.equals("sifra")) data.sifra=rs.getString(i);
        else if (cn.equals("naziv")) data.naziv=rs.getString(i);
        else if (cn.equals("skrnaziv")) data.skrnaziv=rs.getString(i);
        else if (cn.equals("tarifa")) data.tarifa=rs.getString(i);
        else if (cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike=rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk=rs.getString(i);
        else if (cn.equals("video")) data.video=rs.getString(i);
        else if (cn.equals("username")) data.username=rs.getString(i);
        else if (cn.equals("ts")) data.ts=rs.getTimestamp(i);
        else if (cn.equals("host")) data.host=rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
      } 
    } catch (SQLException ex) { throw ex;}    
  }
  
  public long insertData() throws SQLException 
  {
    CallableStatement insProc = null;
    long id = 0L;
    try {
      // Parameters are positional. Index 1 is the returned id and index 2 is the target schema,
      // then the data fields in declaration order. The procedure itself always lives in schema
      // norverio.
      insProc = this.conn.prepareCall("{? = call norverio.tudje_usluge_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");

      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
      insProc.setString(3, this.data.sifra);
      insProc.setString(4, this.data.naziv);
      insProc.setString(5, this.data.skrnaziv);
      insProc.setString(6, this.data.tarifa);
      insProc.setBoolean(7, this.data.vazeci);
      insProc.setString(8, this.data.slike);
      insProc.setString(9, this.data.zvuk);
      insProc.setString(10, this.data.video);
      insProc.setString(11, this.data.username);
      // Index 12 is the ts slot in declaration order; 0 is sent there instead of data.ts.
      insProc.setLong(12, 0L);
      insProc.setString(13, this.data.host);
      insProc.setBoolean(14, this.data.aktivan);
      
      insProc.execute();
      
      // The new id comes only from the out parameter; it is returned and is not copied into
      // data.id.
      id = insProc.getLong(1);
    } 
    catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null) {
        insProc.close();
      }
      insProc=null;
    }

    return id;
  }

  @Override
  public String toString()
  {
    // Empty until rsToData has read metadata. Otherwise it gives one "label=value " pair per
    // column of the last read plus a newline, e.g. "id=7 sifra=AB \n".
    if (colName==null) return "";
    StringBuffer sb = new StringBuffer();
    
    for (int i=0; i<colName.length; i++) 
    {
      String cn = colName[i];
      String v = "";
        
      if (cn.equals("id")) v=String.valueOf(data.id);
      else if (cn.equals("sifra")) v=data.sifra;
      else if (cn.equals("naziv")) v=data.naziv;
      else if (cn.equals("skrnaziv")) v=data.skrnaziv;
      else if (cn.equals("tarifa")) v=data.tarifa;
      else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
      else if (cn.equals("slike")) v=data.slike;
      else if (cn.equals("zvuk")) v=data.zvuk;
      else if (cn.equals("video")) v=data.video;
      else if (cn.equals("username")) v=data.username;
      else if (cn.equals("ts")) v=String.valueOf(data.ts);
      else if (cn.equals("host")) v=data.host;
      else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }
        
  /**
   * Replaces the name set by the constructor; insertData sends it at index 11.
   */
  public void setUsername(String username) 
  {
    data.username=username;
  }
  
  public int getSifraLength()
  {
    // Fixed answers that are not derived from the table or its data.
    return -1;
  }
  
  public boolean isNumeric()
  {
    return false;
  }
  
  public boolean isAlpha()
  {
    return false;
  }
  
  public boolean isAlphaNumeric()
  {
    return true;
  }

  /*Custom begin*/
  public void getUslugaForSifra(String sifra) throws Exception
  {
    // The value is uppercased here and again by upper(?) in SQL, so the caller's case does not
    // matter. Only rows that are both aktivan and vazeci qualify, and only the first row is read.
    String sqlQuery = java.lang.String.format("SELECT * FROM  %s.tudje_usluge WHERE aktivan and vazeci and sifra=upper(?)", this.sema);
    
    ResultSet rset = AL.executePreparedQuery(this.conn, sqlQuery, new Object[] { sifra.toUpperCase() });
    
    try
    {
      if (rset.next())
      {
        rsToData(rset);
      } else {
        // When nothing matches, a plain Exception is thrown and data is left unchanged.
        throw new Exception("Nepostoji tudja usluga '" + sifra + "' notfnd");
      }
    }
    finally
    {
      AL.closeResultSet(rset);
    }
  }

  public void getUslugaForId(long id) throws Exception
  {
    // Unlike the sifra lookup, no aktivan or vazeci filter applies, so inactive rows are returned
    // too.
    String sqlQuery = java.lang.String.format("SELECT * FROM  %s.tudje_usluge WHERE id=%d", new Object[] { this.sema, Long.valueOf(id) });
    Statement stmt = null;
    ResultSet rset = null;
    try
    {
      stmt = this.conn.createStatement();

      rset = stmt.executeQuery(sqlQuery);

      if (rset.next())
      {
        rsToData(rset);
      } else {
        throw new Exception("Nepostoji ID " + id + " notfnd");
      }
    } catch (SQLException e) {
      throw e;
    }
    finally {
      // Close failures are ignored, so the exception raised in the try block is the one that
      // propagates.
      if (rset != null) try { rset.close();rset=null; } catch (Exception localException1) {
      }
      if (stmt != null) {
        try { stmt.close();stmt=null; } catch (Exception localException2) {
        }
      }
    }
  }
  /*Custom end*/        
}
