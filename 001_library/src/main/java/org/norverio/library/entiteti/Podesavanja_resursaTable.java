/*
 * Maps rows of the podesavanja_resursa table to and from the public Podaci holder in data.
 * getStavkaForID runs its own query by id and hands the first row to rsToData. rsToData matches
 * result-set columns by label and caches their metadata per ResultSet. toString reuses that cached
 * column order, and insertData binds the schema plus every field except id to a stored function
 * whose BIGINT result it returns. The connection and schema passed to the constructor serve both
 * reads and inserts.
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

/**
 * Row wrapper for the podesavanja_resursa table. It reads rows with rsToData and getStavkaForID
 * and inserts through norverio.podesavanja_resursa_insert.
 */
public class Podesavanja_resursaTable implements NorverioTable{
  
  /**
   * One row's values, with non-null defaults so insertData works on a record that was never read.
   * rb and rb_operacije_tep are ints and read as 0 when their column is SQL NULL.
   */
  public class Podaci{
    public  long     id                  = 0;
    public  String   podesavanje         = "";
    public  String   operacija           = "";
    public  String   tehnoloski_postupak = "";
    public  int      rb                  = 0;
    public  String   dodatna_uputstva    = "";
    public  boolean  vazeci              = true;
    public  String   slike               = "";
    public  String   zvuk                = "";
    public  String   video               = "";
    public  String   username            = USER_NAME;
    public  Timestamp ts                  = new Timestamp(0);
    public  String   host                = "";
    public  boolean  aktivan             = true;
    public  int      rb_operacije_tep    = 0;
  }
  /**
   * Replaced only by the constructor. Each rsToData or successful getStavkaForID overwrites just
   * the columns present, so other fields keep their earlier values.
   */
  public Podaci data;
  private Connection conn;
  private ResultSet rs=null;
  private String sema;

  /**
   * Column labels and java.sql.Types codes in result-set order, with index 0 holding JDBC column
   * 1. Both stay null until the first rsToData.
   */
  public String[] colName=null;
  public int[] colType=null;

 
  public static final String USER_NAME=System.getProperty("user.name");

    Class classPodaci;
  
    public  Podesavanja_resursaTable(Connection conn,String sema){
    data=new Podaci();
    this.conn=conn;
    this.sema=sema;
    classPodaci= Podaci.class;
    NorverioGroupInfo agi;
    // The user name from the "tekucagrupa" main field replaces the user.name default. A failure of
    // any kind leaves that default in place.
    try {
      agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
    }  catch (Throwable t) {
    }
    }


    public void rsToData(ResultSet rs) throws SQLException{
    // The rebuild happens on the first call or whenever another ResultSet object is passed, as
    // getStavkaForID always does with its fresh result set.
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
      // Unknown labels are ignored. Matching is exact, so a column alias with different case is
      // not copied.
      for(int i=1;i<=cols;i++){
        String cn=colName[i-1];
              
        if (cn.equals("id")){
          data.id = rs.getLong(i);
        }
        else if (cn.equals("podesavanje")){
          data.podesavanje = rs.getString(i);
        }
        else if (cn.equals("operacija")){
          data.operacija = rs.getString(i);
        }
        else if (cn.equals("tehnoloski_postupak")){
          data.tehnoloski_postupak = rs.getString(i);
        }
        else if (cn.equals("rb")){
          data.rb = rs.getInt(i);
        }
        else if (cn.equals("dodatna_uputstva")){
          data.dodatna_uputstva = rs.getString(i);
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
        else if (cn.equals("rb_operacije_tep")){
          data.rb_operacije_tep = rs.getInt(i);
        }
      }// for i
    }
    catch (SQLException ex) {
      throw ex;
    }

  }// rsToData  
    
    /**
     * Any SQLException propagates after the statement is closed. If execution succeeds, the
     * returned value is whatever the function reports, or 0 for SQL NULL.
     */
    public long insertData() throws SQLException{
    CallableStatement insProc;

    insProc = null;
      long id=0;
    try {
      // Parameter 2 is the schema. Parameters 3 to 16 follow Podaci order from podesavanje to
      // rb_operacije_tep with id left out, and rb and rb_operacije_tep are bound with setInt.
      insProc = conn.prepareCall("{? = call norverio.podesavanja_resursa_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1,java.sql.Types.BIGINT);
      insProc.setString(2, sema);

      insProc.setString(3,  data.podesavanje);

      insProc.setString(4,  data.operacija);

      insProc.setString(5,  data.tehnoloski_postupak);

      insProc.setInt(6,  data.rb);

      insProc.setString(7,  data.dodatna_uputstva);

      insProc.setBoolean(8,  data.vazeci);

      insProc.setString(9,  data.slike);

      insProc.setString(10,  data.zvuk);

      insProc.setString(11,  data.video);

      insProc.setString(12,  data.username);

      insProc.setLong(13, 0 );
      
      // ts = 0
      
      insProc.setString(14,  data.host);

      insProc.setBoolean(15,  data.aktivan);

      insProc.setInt(16,  data.rb_operacije_tep);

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
    // Returns an empty string before any row has been read. Otherwise it prints label=value pairs
    // in column order: columns id and rb holding 12 and 3 give "id=12 rb=3 " and a newline.
    if(colName==null)return "";
    StringBuffer sb=new StringBuffer();
    String v="";
    for(int i=0;i<colName.length;i++){
      String cn=colName[i];
      v="";
    if(cn.equals("id"))
        v=String.valueOf(data.id);
    
    else if(cn.equals("podesavanje"))
      v=data.podesavanje;
    
    else if(cn.equals("operacija"))
      v=data.operacija;
    
    else if(cn.equals("tehnoloski_postupak"))
      v=data.tehnoloski_postupak;
    
    else if(cn.equals("rb"))
        v=String.valueOf(data.rb);
    
    else if(cn.equals("dodatna_uputstva"))
      v=data.dodatna_uputstva;
    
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
    
      else if(cn.equals("rb_operacije_tep"))
        v=String.valueOf(data.rb_operacije_tep);
    
      sb.append(cn+"="+v+" ");    
    }// for
    sb.append("\n");
    return sb.toString();
  } // toString 

  /**
   * Loads the active row with the given id into data; SQL errors,
   * including a missing row, are logged rather than thrown.
   */
  public void getStavkaForID(long id) throws Exception{
    // The schema and id are formatted into the SQL text. %d writes the long in decimal, and the
    // bare aktivan condition keeps only rows whose aktivan is true.
    String sqlQuery = String.format("SELECT * FROM  %s.podesavanja_resursa WHERE aktivan and id=%d",sema, id);
    Statement stmt = null;
    ResultSet rset = null;
    try {
        stmt = conn.createStatement();
        rset = stmt.executeQuery(sqlQuery);
        // Only the first matching row is copied. When no row matches, an SQLException with
        // SQLState notfnd is raised and handled by the catch below, so data keeps its previous
        // values.
        if(rset.next())rsToData(rset);
        else throw new SQLException("Nepostoji stavka id="+id,"notfnd");

    }
    catch (SQLException e) {
        // The catch covers both query failures and the not-found case, so callers cannot tell a
        // missing row from a loaded one by an exception.
        AL.logException(e);
    }
    finally{
        // The result set is closed before its statement. Close errors are ignored so the statement
        // close still runs. this.rs keeps pointing at the closed result set, but the next rsToData
        // call rebuilds from the new object anyway.
        if (rset != null) {
                      try {
                          rset.close();
                          rset = null;
                      }
                      catch (Exception ignore) {}
        }
        if (stmt != null) {
                      try {
                          stmt.close();
                          stmt = null;
                      }
                      catch (Exception ignore) {}
        }
    }

  }// getStavkaForID

    public void setUsername(String username){ data.username=username; }

    /**
     * Fixed NorverioTable answers for this table: a code length of 4, and both the numeric and
     * alphanumeric flags are true.
     */
    public int getSifraLength(){ return 4; }
    public boolean isNumeric(){ return true; }
    public boolean isAlpha(){  return false; }
    public boolean isAlphaNumeric(){  return true; }

}// class Podesavanja_resursaTable
