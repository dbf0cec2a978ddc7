/*
 * Maps one row of the podesavanja table between JDBC and the public Podaci holder kept in data.
 * The constructor stores a connection and a schema name, and it tries to take the current user
 * from the application's main field. rsToData copies the result-set columns it recognises into
 * data, and toString prints them back in that column order. insertData goes the other way: it
 * binds the schema and every Podaci field except id to a stored function and returns the BIGINT
 * that function yields.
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

/**
 * Row wrapper for the podesavanja table. rsToData fills data from a query row, and insertData
 * sends data to the norverio.podesavanja_insert procedure.
 */
public class PodesavanjaTable implements NorverioTable{
  
  /**
   * Mutable holder for one row. Every field starts with a non-null default, so insertData can bind
   * a new record that was never read from the database.
   */
  public class Podaci{
    public  long     id                  = 0;
    public  String   sifra               = "";
    public  String   naziv               = "";
    public  String   opis                = "";
    public  boolean  vazeci              = true;
    public  String   slike               = "";
    public  String   zvuk                = "";
    public  String   video               = "";
    public  String   username            = USER_NAME;
    public  Timestamp ts                  = new Timestamp(0);
    public  String   host                = "";
    public  boolean  aktivan             = true;
  }
  /**
   * Created once in the constructor and overwritten field by field in rsToData. A column absent
   * from a later result set therefore keeps the value left by an earlier row.
   */
  public Podaci data;
  private Connection conn;
  /**
   * The ResultSet whose metadata colName and colType were last built from. It is compared by
   * identity in rsToData.
   */
  private ResultSet rs=null;
  private String sema;

  public String[] colName=null;
  public int[] colType=null;

 
  public static final String USER_NAME=System.getProperty("user.name");

    Class classPodaci;
  
    public  PodesavanjaTable(Connection conn,String sema){
    data=new Podaci();
    this.conn=conn;
    this.sema=sema;
    classPodaci= Podaci.class;
    NorverioGroupInfo agi;
    // Any Throwable here, such as a missing main field or a value of another type, is swallowed,
    // and username keeps the user.name default.
    try {
      agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
    }  catch (Throwable t) {
    }
    }


    public void rsToData(ResultSet rs) throws SQLException{
    // Metadata is read only on the first call or when a different ResultSet object arrives, so a
    // loop over rs.next() on one result set builds the arrays once.
    if(colName==null || this.rs!=rs){
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();      
        colName=new String[cols];
        colType=new int[cols];
        for(int i=1;i<=cols;i++){
          colName[i-1]=rsmd.getColumnLabel(i);
            colType[i-1]=rsmd.getColumnType(i);
        }
        this.rs=rs;
      }
      catch (SQLException ex) {
        colName=null;
        colType=null;
      }
    }
    try {
      int cols=colName.length;
      // Labels are matched with case-sensitive equals, and unknown labels are skipped. For SQL
      // NULL, the JDBC getters give null for strings and timestamps and give 0 or false for
      // primitives.
      for(int i=1;i<=cols;i++){
        String cn=colName[i-1];
              
        if (cn.equals("id")){
          data.id = rs.getLong(i);
        }
        else if (cn.equals("sifra")){
          data.sifra = rs.getString(i);
        }
        else if (cn.equals("naziv")){
          data.naziv = rs.getString(i);
        }
        else if (cn.equals("opis")){
          data.opis = rs.getString(i);
        }
        else if (cn.equals("vazeci")){
          data.vazeci = rs.getBoolean(i);
        }
        else if (cn.equals("slike")){
          data.slike = rs.getString(i);
        }
        else if (cn.equals("zvuk")){
          data.zvuk = rs.getString(i);
        }
        else if (cn.equals("video")){
          data.video = rs.getString(i);
        }
        else if (cn.equals("username")){
          data.username = rs.getString(i);
        }
        else if (cn.equals("ts")){
          data.ts = rs.getTimestamp(i);
        }
        else if (cn.equals("host")){
          data.host = rs.getString(i);
        }
        else if (cn.equals("aktivan")){
          data.aktivan = rs.getBoolean(i);
        }
      }// for i
    }
    catch (SQLException ex) {
      throw ex;
    }

  }// rsToData  
    
    /**
     * Returns the function's BIGINT result, or 0 when that result is SQL NULL. Any SQLException
     * from prepare, bind or execute propagates, and the statement is closed first.
     */
    public long insertData() throws SQLException{
    CallableStatement insProc;

    insProc = null;
      long id=0;
    try {
      // Parameter 2 is the schema name. Parameters 3 to 13 follow the Podaci field order from
      // sifra to aktivan, skipping id, so the placeholder count must change together with the
      // fields.
      insProc = conn.prepareCall("{? = call norverio.podesavanja_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1,java.sql.Types.BIGINT);
      insProc.setString(2, sema);

      insProc.setString(3,  data.sifra);

      insProc.setString(4,  data.naziv);

      insProc.setString(5,  data.opis);

      insProc.setBoolean(6,  data.vazeci);

      insProc.setString(7,  data.slike);

      insProc.setString(8,  data.zvuk);

      insProc.setString(9,  data.video);

      insProc.setString(10,  data.username);

      insProc.setLong(11, 0 );
      
      // ts = 0
      
      insProc.setString(12,  data.host);

      insProc.setBoolean(13,  data.aktivan);

      insProc.execute();
      
      id= insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally{
      if(insProc!=null)
        insProc.close();
      insProc=null;
    }
      return id;
  } // insertData
    
     
    public String toString(){
    // Returns an empty string until rsToData has built colName. Otherwise fields print in
    // result-set order: labels id and naziv holding 7 and X give "id=7 naziv=X " plus a newline,
    // and an unknown label prints as "label=".
    if(colName==null)return "";
    StringBuffer sb=new StringBuffer();
    String v="";
    for(int i=0;i<colName.length;i++){
      String cn=colName[i];
      v="";
    if(cn.equals("id"))
        v=String.valueOf(data.id);
    
    else if(cn.equals("sifra"))
      v=data.sifra;
    
    else if(cn.equals("naziv"))
      v=data.naziv;
    
    else if(cn.equals("opis"))
      v=data.opis;
    
    else if(cn.equals("vazeci"))
        v=String.valueOf(data.vazeci);
    
    else if(cn.equals("slike"))
      v=data.slike;
    
    else if(cn.equals("zvuk"))
      v=data.zvuk;
    
    else if(cn.equals("video"))
      v=data.video;
    
    else if(cn.equals("username"))
      v=data.username;
    
    else if(cn.equals("ts"))
      v=String.valueOf(data.ts);
    
    else if(cn.equals("host"))
      v=data.host;
    
    else if(cn.equals("aktivan"))
        v=String.valueOf(data.aktivan);
    
      sb.append(cn+"="+v+" ");    
    }// for
    sb.append("\n");
    return sb.toString();
  } // toString 

    public void setUsername(String username){ data.username=username; }

    /**
     * Fixed answers to the NorverioTable queries: a code length of -1, and only the alphanumeric
     * flag is true.
     */
    public int getSifraLength(){ return -1; }
    public boolean isNumeric(){ return false; }
    public boolean isAlpha(){  return false; }
    public boolean isAlphaNumeric(){  return true; }

}// class PodesavanjaTable
