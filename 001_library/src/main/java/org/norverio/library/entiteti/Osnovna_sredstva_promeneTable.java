/*
 * Maps rows of a fixed-asset change table between JDBC and one reusable Java holder object.
 * rsToData fills the shared Row in data from the current ResultSet row by column label. insertData
 * sends the same fields to a stored insert function and returns the id it generates. toString
 * prints the fields in the column order cached by the last rsToData call, so it has nothing to
 * print until rsToData has run. The username starts as the JVM's user.name and is replaced by the
 * constructor's lookup or by setUsername.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Osnovna_sredstva_promeneTable implements NorverioTable{

   /**
    * A single Row is reused for every read and insert, and rsToData overwrites only the fields
    * whose columns appear in the result, so fields of absent columns keep values from an earlier
    * row or from their defaults.
    */
   public Row data;
   private Connection conn;
   /**
    * The ResultSet whose metadata is cached, compared by reference to decide whether labels must
    * be read again.
    */
   private ResultSet rs=null;
   private String sema;
   /**
    * Labels for columns 1..n stored at index i-1, with colType filled in parallel from the same
    * metadata.
    */
   public String[] colName=null;
   public int[] colType=null;
   public static final String USER_NAME=System.getProperty("user.name");
   Class rowClass;


   public class Row{
           public long id=0;
           public String sifra="";
           public String tip="";
           /**
            * Date fields start at 1900-01-01 and ts at epoch zero, so an unread or fresh Row never
            * holds null dates.
            */
           public Date datum_promene=Date.valueOf("1900-01-01");
           public NorverioDFP revalorizacija=new NorverioDFP(0d);
           public NorverioDFP revalorizacija_ispravke=new NorverioDFP(0d);
           public NorverioDFP amortizacija=new NorverioDFP(0d);
           public NorverioDFP revalorizacija_amortizacije=new NorverioDFP(0d);
           public boolean vazeci=true;
           public String slike="";
           public String zvuk="";
           public String video="";
           public String username=USER_NAME;
           public Timestamp ts= new Timestamp(0);
           public String host="";
           public boolean aktivan=true;
           public Date period_od=Date.valueOf("1900-01-01");
           public Date period_do=Date.valueOf("1900-01-01");
           public String broj_naloga="";
   }
   public enum tipPromene {
       AMORTIZACIJA("A"),
       REVALORIZACIJA("R"),
       DOKNJIZAVANJE("D"),
       POPIS("P");
       private final String val;

       tipPromene(String val) {
           this.val = val;
       }

       public String getValue() {
           return val;
       }

       /**
        * Matching is exact and case-sensitive, so "A" gives AMORTIZACIJA while "a", an unknown
        * code or null all give null.
        */
       public static tipPromene getEnum(String ime) {
       if( ime==null ) return null;
       if( ime.equals("A") ) return AMORTIZACIJA;
       if( ime.equals("R") ) return REVALORIZACIJA;
       if( ime.equals("D") ) return DOKNJIZAVANJE;
       if( ime.equals("P") ) return POPIS;
       return null;
       }

   }

   public Osnovna_sredstva_promeneTable(Connection conn,String sema) {
      this.data=new Row();
      this.conn=conn;
      this.sema=sema;
      this.rowClass=Row.class;
      try{
        // Any failure here, including a missing entry or a failed cast, is swallowed by the
        // Throwable catch, and username keeps the user.name default.
        NorverioGroupInfo agi=(NorverioGroupInfo) AL.getMainField("tekucagrupa");
        this.data.username=agi.getImeKorisnika();
      }catch(Throwable t){}
   }

   @Override
   public void rsToData(java.sql.ResultSet rs) throws java.sql.SQLException{
   // Metadata is read only on the first call or when a different ResultSet is passed, so repeated
   // calls while iterating one result reuse the cached labels.
   if(colName==null||this.rs!=rs){
     try{
       ResultSetMetaData rsmd=rs.getMetaData();
       int cols=rsmd.getColumnCount();
       colName=new String[cols];
       colType=new int[cols];
       for(int i=1;i<=cols;i++){
         // Labels rather than names are used, so a column aliased in the SELECT matches by its
         // alias. The later equals checks are case-sensitive, so a label "ID" would match no
         // field.
         colName[i-1]=rsmd.getColumnLabel(i);
         colType[i-1]=rsmd.getColumnType(i);
       }
       this.rs=rs;
     }catch(SQLException ex){
       colName=null;
       colType=null;
     }
   }
   try {
      int cols=colName.length;
      // Columns are read by position, and a label matching no field is skipped without error.
      for(int i=1;i<=cols;i++){
        String cn=colName[i-1];
        if(cn.equals("id")){
          // Per JDBC, SQL NULL gives 0 from getLong and false from getBoolean, while getString,
          // getDate and getTimestamp give null and replace the non-null defaults.
          this.data.id=rs.getLong(i);
        }else
        if(cn.equals("sifra")){
          this.data.sifra=rs.getString(i);
        }else
        if(cn.equals("tip")){
          this.data.tip=rs.getString(i);
        }else
        if(cn.equals("datum_promene")){
          this.data.datum_promene=rs.getDate(i);
        }else
        if(cn.equals("revalorizacija")){
          // Each decimal column replaces the field with a new NorverioDFP built from the column's
          // BigDecimal, so the value from the previous row is never modified in place.
          this.data.revalorizacija=new NorverioDFP(rs.getBigDecimal(i));
        }else
        if(cn.equals("revalorizacija_ispravke")){
          this.data.revalorizacija_ispravke=new NorverioDFP(rs.getBigDecimal(i));
        }else
        if(cn.equals("amortizacija")){
          this.data.amortizacija=new NorverioDFP(rs.getBigDecimal(i));
        }else
        if(cn.equals("revalorizacija_amortizacije")){
          this.data.revalorizacija_amortizacije=new NorverioDFP(rs.getBigDecimal(i));
        }else
        if(cn.equals("vazeci")){
          this.data.vazeci=rs.getBoolean(i);
        }else
        if(cn.equals("slike")){
          this.data.slike=rs.getString(i);
        }else
        if(cn.equals("zvuk")){
          this.data.zvuk=rs.getString(i);
        }else
        if(cn.equals("video")){
          this.data.video=rs.getString(i);
        }else
        if(cn.equals("username")){
          this.data.username=rs.getString(i);
        }else
        if(cn.equals("ts")){
          this.data.ts=rs.getTimestamp(i);
        }else
        if(cn.equals("host")){
          this.data.host=rs.getString(i);
        }else
        if(cn.equals("aktivan")){
          this.data.aktivan=rs.getBoolean(i);
        }else
        if(cn.equals("period_od")){
          this.data.period_od=rs.getDate(i);
        }else
        if(cn.equals("period_do")){
          this.data.period_do=rs.getDate(i);
        }else
        if(cn.equals("broj_naloga")){
          this.data.broj_naloga=rs.getString(i);
        }
      }//for i
    }catch (SQLException ex) {
        throw ex;
    }
   }

   @Override
   public boolean isNumeric(){ return false; }

   @Override
   public boolean isAlpha(){ return false; }

   @Override
   public boolean isAlphaNumeric(){ return true; }

   @Override
   public int getSifraLength(){ return -1;}


   @Override
   public long insertData() throws SQLException{
      long id = 0;
      CallableStatement insProc = null;
      try{
        // Placeholder 1 is the function's return value, and placeholders 2 to 20 must stay in the
        // same order as the database function's parameters, because every value is bound by
        // position.
        insProc  = conn.prepareCall("{? = call norverio.osnovna_sredstva_promene_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        // The generated id comes back as BIGINT through this out parameter and is read with
        // getLong after execute.
        insProc.registerOutParameter(1, Types.BIGINT);
        // The schema string from the constructor is the first argument, ahead of the row fields.
        insProc.setString(2,this.sema);
        insProc.setString(3,this.data.sifra);
        insProc.setString(4,this.data.tip);
        insProc.setDate(5,this.data.datum_promene);
        // Decimal fields are passed as BigDecimal obtained through BigDecimalValue on each
        // NorverioDFP.
        insProc.setBigDecimal(6,this.data.revalorizacija.BigDecimalValue());
        insProc.setBigDecimal(7,this.data.revalorizacija_ispravke.BigDecimalValue());
        insProc.setBigDecimal(8,this.data.amortizacija.BigDecimalValue());
        insProc.setBigDecimal(9,this.data.revalorizacija_amortizacije.BigDecimalValue());
        insProc.setBoolean(10,this.data.vazeci);
        insProc.setString(11,this.data.slike);
        insProc.setString(12,this.data.zvuk);
        insProc.setString(13,this.data.video);
        insProc.setString(14,this.data.username);
        // The ts field of data is not sent; the value 0 is always bound in its place.
        insProc.setLong(15,0);//ts
        insProc.setString(16,this.data.host);
        insProc.setBoolean(17,this.data.aktivan);
        insProc.setDate(18,this.data.period_od);
        insProc.setDate(19,this.data.period_do);
        insProc.setString(20,this.data.broj_naloga);
        // After insertData, data.id is left as it was; only the returned id carries the new key.
        insProc.execute();
        id = insProc.getLong(1);
      } catch (SQLException ex) {
        throw ex;
      } finally{
        // The finally block closes the statement whether execute succeeded or threw, and the
        // SQLException propagates unchanged.
        if(insProc!=null) insProc.close();
        insProc=null;
      }
      return id;
   }

   @Override
   public String toString(){
    // colName is set only by rsToData, so a table that has only been inserted through prints an
    // empty string.
    if(colName==null) return "";
    StringBuffer sb=new StringBuffer();
    // Each cached column adds "label=value " in result order, then one newline ends the text. For
    // example, columns id and sifra with id 5 and sifra X1 give "id=5 sifra=X1 \n". A label with
    // no matching field prints an empty value.
    for(int i=0;i<colName.length;i++){
        String cn=colName[i];
        String v="";
        if(cn.equals("id")){
          v=String.valueOf(this.data.id);
        }else
        if(cn.equals("sifra")){
          v=this.data.sifra;
        }else
        if(cn.equals("tip")){
          v=this.data.tip;
        }else
        if(cn.equals("datum_promene")){
          // A SQL NULL read by rsToData leaves this field null, which prints as "null" here.
          v=String.valueOf(this.data.datum_promene);
        }else
        if(cn.equals("revalorizacija")){
          v=this.data.revalorizacija.toString();
        }else
        if(cn.equals("revalorizacija_ispravke")){
          v=this.data.revalorizacija_ispravke.toString();
        }else
        if(cn.equals("amortizacija")){
          v=this.data.amortizacija.toString();
        }else
        if(cn.equals("revalorizacija_amortizacije")){
          v=this.data.revalorizacija_amortizacije.toString();
        }else
        if(cn.equals("vazeci")){
          v=String.valueOf(this.data.vazeci);
        }else
        if(cn.equals("slike")){
          v=this.data.slike;
        }else
        if(cn.equals("zvuk")){
          v=this.data.zvuk;
        }else
        if(cn.equals("video")){
          v=this.data.video;
        }else
        if(cn.equals("username")){
          v=this.data.username;
        }else
        if(cn.equals("ts")){
          v=String.valueOf(this.data.ts);
        }else
        if(cn.equals("host")){
          v=this.data.host;
        }else
        if(cn.equals("aktivan")){
          v=String.valueOf(this.data.aktivan);
        }else
        if(cn.equals("period_od")){
          v=String.valueOf(this.data.period_od);
        }else
        if(cn.equals("period_do")){
          v=String.valueOf(this.data.period_do);
        }else
        if(cn.equals("broj_naloga")){
          v=this.data.broj_naloga;
        }
        // String concatenation prints a null String field as "null".
        sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
   }

  @Override
  public void setUsername(String username){
     // This overrides both the user.name default and the constructor's lookup, and insertData
     // binds this value as its username argument.
     this.data.username=username;
  }


}
