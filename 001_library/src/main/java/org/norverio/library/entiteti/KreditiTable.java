/*
 * Loads and stores rows of the krediti table in a schema chosen per instance, holding one row at a
 * time in the shared KreditiData object. getStavkaForID runs a SELECT by id and hands the first
 * row to rsToData, which caches the result set's column labels and copies each matching column
 * into data. insertData sends the current contents of data to the stored function and returns the
 * BIGINT it yields. toString prints data using the labels cached by the last rsToData call, so it
 * prints nothing until a row has been read. The connection is supplied by the caller; this class
 * never closes it.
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
 * Maps one row of the krediti table in schema sema to the public fields of data; reading goes
 * through rsToData, writing through the stored function norverio.krediti_insert.
 */
public class KreditiTable implements org.norverio.library.NorverioTable{

  /**
   * A single instance lives for the life of the table object and is reused by every read, so a
   * column missing from a later result set keeps whatever value an earlier read or caller left in
   * it.
   */
  public class KreditiData {
 /** TABLE COLUMNS **/
   public long id=0;
   public String jmbg="";
   public String sifra="";
   public String kreditor="";
   public long id_kreditor=0;
   public String racun="";
   public short broj_rata=0;
   /**
    * Dates default to 1900-01-01 rather than null, so toString can print them before
    * any row is read.
    */
   public java.sql.Date datum_prve_rate= java.sql.Date.valueOf("1900-01-01");
   public org.norverio.library.NorverioDFP iznos_prve_rate=new org.norverio.library.NorverioDFP(0.0);
   public org.norverio.library.NorverioDFP iznos_ostalih_rata=new org.norverio.library.NorverioDFP(0.0);
   public String status="";
   public java.sql.Date datum_statusa= java.sql.Date.valueOf("1900-01-01");
   public String napomena="";
   public boolean vazeci=true;
   public String slike="";
   public String zvuk="";
   public String video="";
   /**
    * Starts as the operating-system user from USER_NAME; the outer constructor and setUsername can
    * replace it, and insertData sends it as parameter 19.
    */
   public String username=USER_NAME;
   /**
    * Starts at epoch 0; insertData never sends this value and passes 0 in its parameter slot
    * instead.
    */
   public java.sql.Timestamp ts=new java.sql.Timestamp(0);
   public String host="";
   public boolean aktivan=true;
   public org.norverio.library.NorverioDFP iznos_kredita=new org.norverio.library.NorverioDFP(0.0);	
   public org.norverio.library.NorverioDFP otplaceni_iznos_kredita=new org.norverio.library.NorverioDFP(0.0);	
   public boolean grupna_stampa_virmana=true;
   public long id_banka=0;
   public String poziv_na_broj="";
   public String sifra_valute="";
  /** TABLE COLUMNS END **/
}

  private Connection conn=null;
  /**
   * The result set whose labels sit in colName, compared by identity in rsToData; a different
   * ResultSet object, even one with the same columns, forces the labels to be read again.
   */
  private ResultSet rs=null;
  private String sema="";
  public KreditiData data;
  /**
   * Labels in result-set order, so colName[i-1] belongs to JDBC column i; it stays null until
   * rsToData succeeds, and toString relies on that null.
   */
  public String[] colName=null;
  public int[] colType=null;
  public final static String USER_NAME=System.getProperty("user.name");
  Class dataClass;

/**
 * These four overrides return fixed answers to NorverioTable callers for this table: length 4, and
 * only the numeric flag is true.
 */
@Override
public int getSifraLength() {
    return 4;
}

@Override
public boolean isNumeric() {
    return true;
}

@Override
public boolean isAlpha() {
    return false;
}

@Override
public boolean isAlphaNumeric() {
    return false;
}
  /**
   * The table object only keeps the connection and schema name; no query runs until a read or an
   * insert is called.
   */
  public KreditiTable(Connection conn,String sema){
    data=new KreditiData();
    this.conn=conn;
    this.sema=sema;
    dataClass=KreditiData.class;
    // Replaces the default username with the current group's user name; anything thrown in this
    // block, such as a failed cast, is swallowed, and username keeps the USER_NAME value.
    try{
        org.norverio.library.NorverioGroupInfo agi=(org.norverio.library.NorverioGroupInfo)org.norverio.library.AL.getMainField("tekucagrupa");
        data.username=agi.getImeKorisnika();
    } catch (Throwable t){

    }
  }

  public void getStavkaForID(long id){
    // sema and id are formatted straight into the text, e.g. sema "s1" and id 7 give "SELECT *
    // FROM  s1.krediti WHERE id=7".
    String sqlQuery = String.format("SELECT * FROM  %s.krediti WHERE id=%d", sema,id);
    Statement stmt = null;
    ResultSet rset=null;
    try {
      stmt = conn.createStatement();
      rset = stmt.executeQuery(sqlQuery);
     // Only the first row is used; when no row matches, data keeps its previous values and the
     // caller gets no signal.
     if (rset.next()){
       rsToData(rset);
     }
  }catch (SQLException e) {
      org.norverio.library.AL.logException(e);
  }finally{
      // Each close has its own try, so a failure closing the result set still lets the statement
      // be closed.
      try{
        if (rset!=null) rset.close();
      }catch (SQLException e) {
        org.norverio.library.AL.logException(e);
      }
      try{
        if (stmt!=null) stmt.close();
      }catch (SQLException e) {
        org.norverio.library.AL.logException(e);
      }
  }
 }

  @Override
  public void rsToData(ResultSet rs) throws SQLException{
    int cols;
      // Labels are read again on the first call or when a different result set arrives; repeated
      // calls on the same result set reuse the cached arrays.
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
          // Each cached label is compared by exact, case-sensitive equals; a label that matches
          // none of the names, such as an alias, is skipped without error.
          for (int i=1;i<=cols;i++){
              String cn=this.colName[i-1];
            /** TABLE fields START **/
			             if (cn.equals("id")){
                              // getLong returns 0 for SQL NULL, so a NULL id cannot be told apart
                              // from 0.
                              data.id=rs.getLong(i);
              }else
              if (cn.equals("jmbg")){
                              // getString gives null for SQL NULL, and toString then prints the
                              // text "null" for this column.
                              data.jmbg=rs.getString(i);
              }else
              if (cn.equals("sifra")){
                              data.sifra=rs.getString(i);
              }else
              if (cn.equals("kreditor")){
                              data.kreditor=rs.getString(i);
              }else
              if (cn.equals("id_kreditor")){
                              data.id_kreditor=rs.getLong(i);
              }else
              if (cn.equals("racun")){
                              data.racun=rs.getString(i);
              }else
			            if (cn.equals("broj_rata")){
                              data.broj_rata=rs.getShort(i);
              }else
            if (cn.equals("datum_prve_rate")){
                              // getDate returns null for SQL NULL, which replaces the non-null
                              // default, so toString prints null for this column.
                              data.datum_prve_rate=rs.getDate(i);
              }else
              if (cn.equals("iznos_prve_rate")){
                              // A NULL amount is handed to NorverioDFP as a null BigDecimal; what
                              // that does depends on NorverioDFP.
                              data.iznos_prve_rate=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
              }else
              if (cn.equals("iznos_ostalih_rata")){
                              data.iznos_ostalih_rata=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
              }else
              if (cn.equals("status")){
                              data.status=rs.getString(i);
              }else
              if (cn.equals("datum_statusa")){
                              data.datum_statusa=rs.getDate(i);
              }else
              if (cn.equals("napomena")){
                              data.napomena=rs.getString(i);
              }else
              if (cn.equals("vazeci")){
                              // getBoolean returns false for SQL NULL, which overwrites the true
                              // default.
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
              if (cn.equals("iznos_kredita")){
                              data.iznos_kredita=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
             }else
             if (cn.equals("otplaceni_iznos_kredita")){
                              data.otplaceni_iznos_kredita=new org.norverio.library.NorverioDFP(rs.getBigDecimal(i));
             }else
             if (cn.equals("grupna_stampa_virmana")){
                              data.grupna_stampa_virmana=rs.getBoolean(i);
             }else
             if (cn.equals("id_banka")){
                              data.id_banka=rs.getLong(i);
             }else
             if (cn.equals("poziv_na_broj")){
                              data.poziv_na_broj=rs.getString(i);
             }else
             if (cn.equals("sifra_valute")){
                              data.sifra_valute=rs.getString(i);
             }            /** TABLE fields END **/
          }
        }catch(SQLException ex){
          throw ex;
       }
    }


   /**
    * Inserts data through norverio.krediti_insert and returns the BIGINT the function reports, as the
    * new row's id.
    */
   @Override
   public long insertData()  throws SQLException{
      CallableStatement insProc=null;
      long id=0;
      try{
        // The function is always called in the norverio schema; the target schema travels as
        // parameter 2. The 27 question marks inside the parentheses must stay in step with the
        // setters for parameters 2 to 28.
        insProc = conn.prepareCall("{? = call norverio.krediti_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        // Parameter 1 is the function's return value, read back after execute.
        insProc.registerOutParameter(1, Types.BIGINT);
        insProc.setString(2,sema);
		    /** SETTING FOR INSERT STORED PROC **/
        insProc.setString(3,data.jmbg);
        insProc.setString(4,data.sifra);
        insProc.setString(5,data.kreditor);
        insProc.setLong(6,data.id_kreditor);
        insProc.setString(7,data.racun);
        insProc.setShort(8,data.broj_rata);
        insProc.setDate(9,(Date)data.datum_prve_rate);
        insProc.setBigDecimal(10,data.iznos_prve_rate.BigDecimalValue());
        insProc.setBigDecimal(11,data.iznos_ostalih_rata.BigDecimalValue());
        insProc.setString(12,data.status);
        insProc.setDate(13,(Date)data.datum_statusa);
        insProc.setString(14,data.napomena);
        insProc.setBoolean(15,data.vazeci);
        insProc.setString(16,data.slike);
        insProc.setString(17,data.zvuk);
        insProc.setString(18,data.video);
        insProc.setString(19,data.username);
        // Slot 20 lines up with the ts column but is always sent as 0.
        insProc.setLong(20,0);
        insProc.setString(21,data.host);
        insProc.setBoolean(22,data.aktivan);
        insProc.setBigDecimal(23,data.iznos_kredita.BigDecimalValue());
        insProc.setBigDecimal(24,data.otplaceni_iznos_kredita.BigDecimalValue());
        insProc.setBoolean(25,data.grupna_stampa_virmana);
        insProc.setLong(26,data.id_banka);
        insProc.setString(27,data.poziv_na_broj);
        insProc.setString(28,data.sifra_valute);
        /** SETTING END **/
        insProc.execute();
        // getLong gives 0 if the function returns NULL; the value is only returned and is not
        // stored in data.id.
        id=insProc.getLong(1);
     }catch(SQLException ex){
          throw ex;
     }finally{
          // The statement is closed whether execute succeeds or throws; an SQLException from
          // execute reaches the caller unchanged.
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
    // Before any successful rsToData there are no labels, so the result is the empty string.
    if (colName==null){
      return "";
    }
    StringBuffer sb=new StringBuffer();
    // Output follows result-set order as "label=value " pairs, e.g. "id=5 sifra=0001 " followed by
    // one newline.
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
              if (cn.equals("kreditor")){
                 v=data.kreditor;
              }else
              if (cn.equals("id_kreditor")){
                 v=String.valueOf(data.id_kreditor);
              }else
              if (cn.equals("racun")){
                 v=data.racun;
              }else
              if (cn.equals("broj_rata")){
                 v=String.valueOf(data.broj_rata);
              }else
              if (cn.equals("datum_prve_rate")){
                 // Prints null if rsToData stored a null date for this column; a null amount
                 // still throws NullPointerException in the iznos branches.
                 v=String.valueOf(data.datum_prve_rate);
              }else
              if (cn.equals("iznos_prve_rate")){
                v=data.iznos_prve_rate.toString();
 
              }else
              if (cn.equals("iznos_ostalih_rata")){
                v=data.iznos_ostalih_rata.toString();
              }else
              if (cn.equals("status")){
                v=data.status;
              }else
              if (cn.equals("datum_statusa")){
                v=String.valueOf(data.datum_statusa);
              }else
              if (cn.equals("napomena")){
                v=data.napomena;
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
              if (cn.equals("iznos_kredita")){
                v=data.iznos_kredita.toString();
              }else
              if (cn.equals("otplaceni_iznos_kredita")){
                v=data.otplaceni_iznos_kredita.toString();
              }else
              if (cn.equals("grupna_stampa_virmana")){
                 v=String.valueOf(data.grupna_stampa_virmana);
              }else
              if (cn.equals("id_banka")){
                 v=String.valueOf(data.id_banka);
              }else
              if (cn.equals("poziv_na_broj")){
                 v=data.poziv_na_broj;
              }else
              if (cn.equals("sifra_valute")){
                 v=data.sifra_valute;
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
