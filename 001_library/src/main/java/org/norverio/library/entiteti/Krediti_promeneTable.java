/*
 * Loads and stores rows of the krediti_promene table in a caller-chosen schema, keeping one row at
 * a time in the shared KreditiPromeneData object. getStavkaForID selects a row by id and passes
 * the first row to rsToData, which caches the column labels per result set and copies the matching
 * columns into data. insertData sends data to the stored function and returns the BIGINT result,
 * and toString formats data in the order of the last cached labels. id_sifra_kredita is sent with
 * the insert like any other long column.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

/**
 * Same pattern as KreditiTable, for the krediti_promene table, with insert through
 * norverio.krediti_promene_insert.
 */
public class Krediti_promeneTable implements org.norverio.library.NorverioTable{

  /**
   * Reused across reads; only columns present in the current result set are overwritten, so the
   * other fields keep earlier values.
   */
  public class KreditiPromeneData {
 /** TABLE COLUMNS **/
   public long id=0;
   public String jmbg="";
   public String sifra="";
   public java.sql.Date datum_obracuna= java.sql.Date.valueOf("1900-01-01");
   public java.sql.Date datum_uplate= java.sql.Date.valueOf("1900-01-01");
   public org.norverio.library.NorverioDFP iznos_uplate=new org.norverio.library.NorverioDFP(0.0);
   public String nacin_uplate="";
   public boolean vazeci=true;
   public String slike="";
   public String zvuk="";
   public String video="";
   public String username=USER_NAME;
   /**
    * Epoch 0 by default; insertData sends 0 in this column's slot and never this value.
    */
   public java.sql.Timestamp ts=new java.sql.Timestamp(0);
   public String host="";
   public boolean aktivan=true;
   public long id_sifra_kredita=0;
   public org.norverio.library.NorverioDFP kurs_valute=new org.norverio.library.NorverioDFP(0.0);
   public String tip_obacuna_plate="";
  /** TABLE COLUMNS END **/
}

  private Connection conn=null;
  /**
   * Identity of the result set whose labels are cached; a new ResultSet object makes rsToData read
   * the metadata again.
   */
  private ResultSet rs=null;
  private String sema="";
  public KreditiPromeneData data;
  public String[] colName=null;
  public int[] colType=null;
  public final static String USER_NAME=System.getProperty("user.name");
  Class dataClass;

/**
 * Fixed answers for this table: length -1, and only the alphanumeric flag is true, unlike
 * KreditiTable.
 */
@Override
public int getSifraLength() {
    return -1;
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
  public Krediti_promeneTable(Connection conn,String sema){
    data=new KreditiPromeneData();
    this.conn=conn;
    this.sema=sema;
    dataClass=KreditiPromeneData.class;
    // Any Throwable while looking up the group user name is swallowed, leaving username at the
    // USER_NAME default.
    try{
        org.norverio.library.NorverioGroupInfo agi=(org.norverio.library.NorverioGroupInfo)org.norverio.library.AL.getMainField("tekucagrupa");
        data.username=agi.getImeKorisnika();
    } catch (Throwable t){

    }
  }

  @Override
  public void rsToData(ResultSet rs) throws SQLException{
    int cols;
      // The metadata is read only for the first result set or a different one, so many rows of one
      // result set share one label array.
      if ((colName==null)||(this.rs!=rs)){
         try{
             ResultSetMetaData rsmd=rs.getMetaData();
             cols=rsmd.getColumnCount();
             colName=new String[cols];
             colType=new int[cols];
             for (int i=1;i<=cols;i++){
               this.colName[i-1]=rsmd.getColumnLabel(i);
               this.colType[i-1]=rsmd.getColumnType(i);
             }
             this.rs=rs;
          }catch(SQLException ex){
             colName=null;
             colType=null;
          }
      }
      try{
          cols=colName.length;
          // Labels are matched exactly and case-sensitively; a label that matches none of the
          // names is ignored.
          for (int i=1;i<=cols;i++){
              String cn=this.colName[i-1];
            /** TABLE fields START **/
			             if (cn.equals("id")){
                              data.id=rs.getLong(i);
              }else
              if (cn.equals("jmbg")){
                              data.jmbg=rs.getString(i);
              }else
              if (cn.equals("sifra")){
                              data.sifra=rs.getString(i);
              }else
            if (cn.equals("datum_obracuna")){
                              // A NULL date replaces the default with null, which toString later
                              // prints as null.
                              data.datum_obracuna=rs.getDate(i);
              }else
             if (cn.equals("datum_uplate")){
                              data.datum_uplate=rs.getDate(i);
              }else
              if (cn.equals("iznos_uplate")){
                              data.iznos_uplate=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
              }else
              if (cn.equals("nacin_uplate")){
                              data.nacin_uplate=rs.getString(i);
              }else
               if (cn.equals("vazeci")){
                              // A NULL vazeci reads as false through getBoolean.
                              data.vazeci=rs.getBoolean(i);
              }else
              if (cn.equals("slike")){
                              data.slike=rs.getString(i);
              }else
              if (cn.equals("zvuk")){
                              data.zvuk=rs.getString(i);
              }else
              if (cn.equals("video")){
                              data.video=rs.getString(i);
              }else
              if (cn.equals("username")){
                              data.username=rs.getString(i);
              }else
              if (cn.equals("ts")){
                              data.ts=rs.getTimestamp(i);
              }else
              if (cn.equals("host")){
                              data.host=rs.getString(i);
              }else
              if (cn.equals("aktivan")){
                              data.aktivan=rs.getBoolean(i);
              }else
              if (cn.equals("id_sifra_kredita")){
                              // A NULL id_sifra_kredita reads as 0 through getLong.
                              data.id_sifra_kredita=rs.getLong(i);
              }else
              if (cn.equals("kurs_valute")){
                              // kurs_valute goes through NorverioDFP like the amount columns, so a
                              // NULL value passes a null BigDecimal to it.
                              data.kurs_valute=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
              }else
              if (cn.equals("tip_obacuna_plate")){
                              data.tip_obacuna_plate=rs.getString(i);
              }
              /** TABLE fields END **/
          }
        }catch(SQLException ex){
          throw ex;
       }
    }

  public void getStavkaForID(long id){
    // For sema "s1" and id 12 this yields "SELECT * FROM  s1.krediti_promene WHERE id=12".
    String sqlQuery = String.format("SELECT * FROM  %s.krediti_promene WHERE id=%d", sema,id);
    Statement stmt = null;
    ResultSet rset=null;
    try {
      stmt = conn.createStatement();
      rset = stmt.executeQuery(sqlQuery);
     // With no matching row nothing is copied, and the method returns normally.
     if (rset.next()){
       rsToData(rset);
     }
  }catch (SQLException e) {
      org.norverio.library.AL.logException(e);
  }finally{
      try{
        if (rset!=null) rset.close();
      }catch (SQLException e){
        org.norverio.library.AL.logException(e);
      }
      try{
        if (stmt!=null) stmt.close();
      }catch (SQLException e){
        org.norverio.library.AL.logException(e);
      }
  }
 }

   @Override
   public long insertData()  throws SQLException{
      CallableStatement insProc=null;
      long id=0;
      try{
        // There are 18 placeholders inside the parentheses, matching the setters for parameters 2
        // through 19; adding a column means changing both together.
        insProc = conn.prepareCall("{? = call norverio.krediti_promene_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        insProc.registerOutParameter(1, Types.BIGINT);
        // The target schema is parameter 2, while the function itself is always called in the
        // norverio schema.
        insProc.setString(2,sema);
		    /** SETTING FOR INSERT STORED PROC **/
        insProc.setString(3,data.jmbg);
        insProc.setString(4,data.sifra);
        insProc.setDate(5,(Date)data.datum_obracuna);
        insProc.setDate(6,(Date)data.datum_uplate);
        insProc.setBigDecimal(7,data.iznos_uplate.BigDecimalValue());
        insProc.setString(8,data.nacin_uplate);
        insProc.setBoolean(9,data.vazeci);
        insProc.setString(10,data.slike);
        insProc.setString(11,data.zvuk);
        insProc.setString(12,data.video);
        insProc.setString(13,data.username);
        // Parameter 14 stands where ts falls in column order and is always 0.
        insProc.setLong(14,0);
        insProc.setString(15,data.host);
        insProc.setBoolean(16,data.aktivan);
        insProc.setLong(17,data.id_sifra_kredita);
        insProc.setBigDecimal(18,data.kurs_valute.BigDecimalValue());
        insProc.setString(19,data.tip_obacuna_plate);
		/** SETTING END **/
        insProc.execute();
        // Returns 0 when the function yields NULL; data.id is left unchanged.
        id=insProc.getLong(1);
     }catch(SQLException ex){
          throw ex;
     }finally{
          // Closing in finally releases the statement on both success and failure, and the
          // SQLException is passed on unchanged.
          if (insProc!=null){
            insProc.close();
          }
          insProc=null;
     }
    return (id);
   }

@Override
public String toString(){
    String cn,v;
    // No labels are cached until rsToData succeeds, so the result is empty.
    if (colName==null){
      return "";
    }
    StringBuffer sb=new StringBuffer();
    // Each cached label becomes "label=value "; for example, a null nacin_uplate prints
    // "nacin_uplate=null ".
    for  (int i=0;i<colName.length;i++){
      cn=colName[i];
      v="";
      /** TABLE FIELDS START **/
              if (cn.equals("id")){
                v=String.valueOf(data.id);
              }else
              if (cn.equals("jmbg")){
                v=data.jmbg;
              }else
              if (cn.equals("sifra")){
                v=data.sifra;
              }else
               if (cn.equals("datum_obracuna")){
                 v=String.valueOf(data.datum_obracuna);
              }else
                 if (cn.equals("datum_uplate")){
                 v=String.valueOf(data.datum_uplate);
              }else
              if (cn.equals("iznos_uplate")){
                v=data.iznos_uplate.toString();
              }else
              if (cn.equals("nacin_uplate")){
                 v=data.nacin_uplate;
              }else
              if (cn.equals("vazeci")){
                 v=String.valueOf(data.vazeci);
              }else
              if (cn.equals("slike")){
                 v=data.slike;
              }else
              if (cn.equals("zvuk")){
                 v=data.zvuk;
              }else
              if (cn.equals("video")){
                 v=data.video;
              }else
              if (cn.equals("username")){
                 v=data.username;
              }else
              if (cn.equals("ts")){
                 v=String.valueOf(data.ts);
              }else
              if (cn.equals("host")){
                 v=data.host;
              }else
              if (cn.equals("aktivan")){
                 v=String.valueOf(data.aktivan);
              }else
              if (cn.equals("id_sifra_kredita")){
                 v=String.valueOf(data.id_sifra_kredita);
              }else
              if (cn.equals("kurs_valute")){
                 // Formatted by NorverioDFP.toString; a field replaced by rsToData from a NULL
                 // column holds whatever NorverioDFP made of the null.
                 v=data.kurs_valute.toString();
              }else
              if (cn.equals("tip_obacuna_plate")){
                 v=data.tip_obacuna_plate;
              }

      /** TABLE FIELDS END **/
       sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
   }
   
   @Override
   public void setUsername(String username) {
      data.username=username;
      }

}
