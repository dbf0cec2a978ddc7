/*
 * Maps rows of the pop_povratnica_iz_proizvodnje table to and from the public Podaci holder in
 * data. The constructor stores the connection and schema and tries to set the user name from the
 * application's main field. rsToData copies each recognised column by label into data, caching the
 * labels and types for as long as the same ResultSet keeps coming in. toString prints the fields
 * in that cached order. insertData binds the schema and every field except id to a stored function
 * and returns its BIGINT result, with the amount converted between NorverioDFP and BigDecimal on
 * the way in and out.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Row wrapper for the pop_povratnica_iz_proizvodnje table. rsToData fills data from a query row,
 * and insertData sends it to norverio.pop_povratnica_iz_proizvodnje_insert.
 */
public class Pop_povratnica_iz_proizvodnjeTable implements NorverioTable{
  
  /**
   * Holder for one document row. Every field starts non-null, so insertData can bind a new record
   * before any read.
   */
  public class Podaci{
    public  long     id                  = 0;
    public  String   brojdok             = "";
    /**
     * A fixed non-null default date, so setDate in insertData has a value even when no row was
     * read. A SQL NULL read by rsToData replaces it with null.
     */
    public  Date     datdok              = Date.valueOf("1900-01-01");
    public  String   oblast              = "";
    public  String   kategorija          = "";
    public  String   brojnal             = "";
    public  boolean  duguje              = true;
    public  String   grupamsg            = "";
    public  String   veza                = "";
    public  String   intdok              = "";
    public  String   brojrn              = "";
    public  String   oj                  = "";
    /**
     * The amount is carried as NorverioDFP here but crosses JDBC as BigDecimal in both directions,
     * via getBigDecimal on read and setBigDecimal on insert.
     */
    public  NorverioDFP iznos               = new NorverioDFP(0.0);
    public  String   povratnicap         = "";
    public  boolean  vazeci              = true;
    public  String   slike               = "";
    public  String   zvuk                = "";
    public  String   video               = "";
    public  String   username            = USER_NAME;
    public  Timestamp ts                  = new Timestamp(0);
    public  String   host                = "";
    public  boolean  aktivan             = true;
    public  String   potpisnik           = "";
    public  String   publickey           = "";
    public  int      datalen             = 0;
    /**
     * Starts as an empty array. rsToData replaces it with getBytes, which gives null for SQL NULL,
     * and insertData passes it to setBytes unchanged.
     */
    public  byte[]   signature           = new byte[0];
    public  String   opis                = "";
  }
  /**
   * Created once in the constructor. rsToData overwrites only the columns the result set contains,
   * so values from an earlier row can remain in the other fields.
   */
  public Podaci data;
  private Connection conn;
  private ResultSet rs=null;
  private String sema;

  /**
   * Column labels and java.sql.Types codes in result-set order, index 0 for JDBC column 1. Both
   * stay null until rsToData first runs.
   */
  public String[] colName=null;
  public int[] colType=null;

 
  public static final String USER_NAME=System.getProperty("user.name");

    Class classPodaci;
  
    public  Pop_povratnica_iz_proizvodnjeTable(Connection conn,String sema){
    data=new Podaci();
    this.conn=conn;
    this.sema=sema;
    classPodaci= Podaci.class;
    NorverioGroupInfo agi;
    try {
      // If the main field is missing or of another type, the Throwable is swallowed and username
      // stays the user.name default.
      agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
    }  catch (Throwable t) {
    }
    }


    public void rsToData(ResultSet rs) throws SQLException{
    // Metadata is rebuilt on the first call or when a different ResultSet object is passed.
    // Repeated calls while stepping one result set reuse the arrays.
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
      // Every label is compared with case-sensitive equals against the known field names. Unknown
      // labels are skipped, and NULL columns give null objects or 0 and false for primitives.
      for(int i=1;i<=cols;i++){
        String cn=colName[i-1];
              
        if (cn.equals("id")){
          data.id = rs.getLong(i);
        }
        else if (cn.equals("brojdok")){
          data.brojdok = rs.getString(i);
        }
        else if (cn.equals("datdok")){
          // getDate yields a java.sql.Date, the same type setDate expects in insertData, so a
          // value read here can be inserted again without conversion.
          data.datdok = rs.getDate(i);
        }
        else if (cn.equals("oblast")){
          data.oblast = rs.getString(i);
        }
        else if (cn.equals("kategorija")){
          data.kategorija = rs.getString(i);
        }
        else if (cn.equals("brojnal")){
          data.brojnal = rs.getString(i);
        }
        else if (cn.equals("duguje")){
          data.duguje = rs.getBoolean(i);
        }
        else if (cn.equals("grupamsg")){
          data.grupamsg = rs.getString(i);
        }
        else if (cn.equals("veza")){
          data.veza = rs.getString(i);
        }
        else if (cn.equals("intdok")){
          data.intdok = rs.getString(i);
        }
        else if (cn.equals("brojrn")){
          data.brojrn = rs.getString(i);
        }
        else if (cn.equals("oj")){
          data.oj = rs.getString(i);
        }
        else if (cn.equals("iznos")){
          // A fresh NorverioDFP is built from the column's BigDecimal on each read rather than
          // changing the existing object.
          data.iznos =new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("povratnicap")){
          data.povratnicap = rs.getString(i);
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
        else if (cn.equals("potpisnik")){
          data.potpisnik = rs.getString(i);
        }
        else if (cn.equals("publickey")){
          data.publickey = rs.getString(i);
        }
        else if (cn.equals("datalen")){
          data.datalen = rs.getInt(i);
        }
        else if (cn.equals("signature")){
          // The byte array from the driver is stored as-is. datalen is read independently from its
          // own column.
          data.signature = rs.getBytes(i);
        }
        else if (cn.equals("opis")){
          data.opis = rs.getString(i);
        }
      }// for i
    }
    catch (SQLException ex) {
      throw ex;
    }

  }// rsToData  
    
    /**
     * Any SQLException from prepare, bind or execute propagates, and the finally block closes the
     * statement either way. Otherwise it returns the function's BIGINT result, or 0 if that result
     * is SQL NULL.
     */
    public long insertData() throws SQLException{
    CallableStatement insProc;

    insProc = null;
      long id=0;
    try {
      // Parameter 2 is the schema. Parameters 3 to 28 follow the Podaci field order from brojdok
      // to opis with id skipped, so adding a field means changing both the placeholder count and
      // the indices after it.
      insProc = conn.prepareCall("{? = call norverio.pop_povratnica_iz_proizvodnje_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1,java.sql.Types.BIGINT);
      insProc.setString(2, sema);

      insProc.setString(3,  data.brojdok);

      // The date is bound as a SQL DATE, not as text.
      insProc.setDate(4,  data.datdok);

      insProc.setString(5,  data.oblast);

      insProc.setString(6,  data.kategorija);

      insProc.setString(7,  data.brojnal);

      insProc.setBoolean(8,  data.duguje);

      insProc.setString(9,  data.grupamsg);

      insProc.setString(10,  data.veza);

      insProc.setString(11,  data.intdok);

      insProc.setString(12,  data.brojrn);

      insProc.setString(13,  data.oj);

      // BigDecimalValue converts the NorverioDFP amount for the NUMERIC-style parameter.
      insProc.setBigDecimal(14, data.iznos.BigDecimalValue());

      insProc.setString(15,  data.povratnicap);

      insProc.setBoolean(16,  data.vazeci);

      insProc.setString(17,  data.slike);

      insProc.setString(18,  data.zvuk);

      insProc.setString(19,  data.video);

      insProc.setString(20,  data.username);

      insProc.setLong(21, 0 );
      
      // ts = 0
      
      insProc.setString(22,  data.host);

      insProc.setBoolean(23,  data.aktivan);

      insProc.setString(24,  data.potpisnik);

      insProc.setString(25,  data.publickey);

      insProc.setInt(26,  data.datalen);

      // The byte array goes in as binary data. datalen is bound separately just before it.
      insProc.setBytes(27,  data.signature);

      insProc.setString(28,  data.opis);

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
    // Returns an empty string before any row has been read. Fields print in result-set column
    // order: columns id and iznos holding 4 and an amount print as "id=4 iznos=" followed by the
    // NorverioDFP's toString, then a space and a final newline.
    if(colName==null)return "";
    StringBuffer sb=new StringBuffer();
    String v="";
    for(int i=0;i<colName.length;i++){
      String cn=colName[i];
      v="";
    if(cn.equals("id"))
        v=String.valueOf(data.id);
    
    else if(cn.equals("brojdok"))
      v=data.brojdok;
    
    else if(cn.equals("datdok"))
      v=String.valueOf(data.datdok);
    
    else if(cn.equals("oblast"))
      v=data.oblast;
    
    else if(cn.equals("kategorija"))
      v=data.kategorija;
    
    else if(cn.equals("brojnal"))
      v=data.brojnal;
    
    else if(cn.equals("duguje"))
        v=String.valueOf(data.duguje);
    
    else if(cn.equals("grupamsg"))
      v=data.grupamsg;
    
    else if(cn.equals("veza"))
      v=data.veza;
    
    else if(cn.equals("intdok"))
      v=data.intdok;
    
    else if(cn.equals("brojrn"))
      v=data.brojrn;
    
    else if(cn.equals("oj"))
      v=data.oj;
    
    else if(cn.equals("iznos"))
      v=data.iznos.toString();
    
    else if(cn.equals("povratnicap"))
      v=data.povratnicap;
    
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
    
    else if(cn.equals("potpisnik"))
      v=data.potpisnik;
    
    else if(cn.equals("publickey"))
      v=data.publickey;
    
    else if(cn.equals("datalen"))
        v=String.valueOf(data.datalen);
    
    else if(cn.equals("signature"))
      v=String.valueOf(data.signature);
    
    else if(cn.equals("opis"))
      v=data.opis;
    
      sb.append(cn+"="+v+" ");    
    }// for
    sb.append("\n");
    return sb.toString();
  } // toString 

    public void setUsername(String username){ data.username=username; }

    /**
     * Fixed NorverioTable answers for this table: a code length of -1, and only the alphanumeric
     * flag is true.
     */
    public int getSifraLength(){ return -1; }
    public boolean isNumeric(){ return false; }
    public boolean isAlpha(){  return false; }
    public boolean isAlphaNumeric(){  return true; }

}// class Pop_povratnica_iz_proizvodnjeTable
