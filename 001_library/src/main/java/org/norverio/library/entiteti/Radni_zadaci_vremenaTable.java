/*
 * Maps single records of the radni_zadaci_vremena data between JDBC and the Row kept in data,
 * which includes a decimal vrednost held as a NorverioDFP. rsToData fills data from the current
 * ResultSet row by column label, and keeps the label list while the same ResultSet is reused.
 * insertData passes data to the database insert function and returns the id it yields. toString
 * prints data in the cached column order, so it stays empty before the first rsToData. The
 * username is taken from the current group when that lookup works, and otherwise from the system
 * user name.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTable;

public class Radni_zadaci_vremenaTable implements NorverioTable{
   /**
    * Defaults are non-null (empty strings, zero, a zero NorverioDFP, true, epoch timestamp), so a
    * fresh Row can be inserted as it is.
    */
   public class Row{
      public long id=0;
      public String sifra_rz="";
      public int rb=0;
      public String sifra_vremena="";
      public NorverioDFP vrednost=new NorverioDFP(0d);
      public boolean vazeci=true;
      public String slike="";
      public String zvuk="";
      public String video="";
      public String username=USER_NAME;
      public Timestamp ts=new Timestamp(0);
      public String host="";
      public boolean aktivan=true;

   }
   /**
    * The single shared record. rsToData overwrites only the columns it finds, so values from an
    * earlier row survive when a later query omits a column.
    */
   public Row data;
   private Connection conn;
   private ResultSet rs=null;
   private String sema;
   /**
    * Column labels of the last ResultSet, where position i corresponds to JDBC column i+1. It is
    * null before any successful read.
    */
   public String[] colName=null;
   public int [] colType=null;
   /**
    * Evaluated once at class load, and used as the username fallback.
    */
   public static final String USER_NAME = System.getProperty("user.name");


   Class rowClass;

   public Radni_zadaci_vremenaTable(Connection conn,String sema){
      super();
      data=new Row();
      this.conn=conn;
      this.sema=sema;
      rowClass=Row.class;
      try{
         // Failures of any kind, including a missing "tekucagrupa" entry or a failed cast, are
         // ignored, so the object is still built with the system user name.
         org.norverio.library.NorverioGroupInfo agi=(org.norverio.library.NorverioGroupInfo)org.norverio.library.AL.getMainField("tekucagrupa");
         data.username=agi.getImeKorisnika();
      } catch (Throwable t) {
         // keeps the system user name
      }

   }

   public void rsToData(ResultSet rs)throws java.sql.SQLException {
      // Metadata is fetched again only for a ResultSet object other than the cached one, so
      // looping over one ResultSet reads the labels once.
      if (colName==null || this.rs != rs) {
         try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();

            colName = new String[cols];
            colType=new int[cols];
            for (int i = 1; i <= cols; i++) {
               colName[i - 1] = rsmd.getColumnLabel(i);
               colType[i-1]=rsmd.getColumnType(i);

            }
            // Recording rs ties the cached labels to this ResultSet.
            this.rs=rs;
         } catch (SQLException ex) {
            colName=null;
            colType=null;
         }
      }
      try {
         int cols=colName.length;
         // Fields are set by exact, case-sensitive label. Labels not listed are ignored, and
         // fields without a column keep their values. vrednost is rebuilt from getBigDecimal on
         // each row. For SQL NULL, the numeric and boolean getters give 0 or false.
         for (int i = 1; i <= cols; i++) {
            String cn=colName[i-1];
            if(cn.equals("id")) {data.id=rs.getLong(i);}
            else if(cn.equals("sifra_rz")) {data.sifra_rz=rs.getString(i);}
            else if(cn.equals("rb")) {data.rb=rs.getInt(i);}
            else if(cn.equals("sifra_vremena")) {data.sifra_vremena=rs.getString(i);}
            else if(cn.equals("vrednost")) {data.vrednost=new NorverioDFP(rs.getBigDecimal(i));}
            else if(cn.equals("vazeci")) {data.vazeci=rs.getBoolean(i);}
            else if(cn.equals("slike")) {data.slike=rs.getString(i);}
            else if(cn.equals("zvuk")) {data.zvuk=rs.getString(i);}
            else if(cn.equals("video")) {data.video=rs.getString(i);}
            else if(cn.equals("username")) {data.username=rs.getString(i);}
            else if(cn.equals("ts")) {data.ts=rs.getTimestamp(i);}
            else if(cn.equals("host")) {data.host=rs.getString(i);}
            else if(cn.equals("aktivan")) {data.aktivan=rs.getBoolean(i);}
         }
      }
      catch (SQLException ex) {
         throw ex;
      }
   }

   public long insertData() throws java.sql.SQLException{
      CallableStatement insProc=null;
      long id = 0;
      try{
         // Placeholder 1 receives the bigint result. Placeholders 2 to 14 take sema and then the
         // Row fields in order, without id.
         insProc=conn.prepareCall("{? = call norverio.radni_zadaci_vremena_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
         insProc.registerOutParameter(1,Types.BIGINT);
         insProc.setString(2,sema);
         insProc.setString(3,data.sifra_rz);
         insProc.setInt(4,data.rb);
         insProc.setString(5,data.sifra_vremena);
        // vrednost is sent as the BigDecimal from BigDecimalValue.
        insProc.setBigDecimal(6,data.vrednost.BigDecimalValue());
         insProc.setBoolean(7,data.vazeci);
         insProc.setString(8,data.slike);
         insProc.setString(9,data.zvuk);
         insProc.setString(10,data.video);
         insProc.setString(11,data.username);
         // The twelfth placeholder is always 0, so data.ts is not passed.
         insProc.setLong(12,0);
         insProc.setString(13,data.host);
         insProc.setBoolean(14,data.aktivan);
      insProc.execute();
      // The returned id goes only to the caller, and data.id is left unchanged.
      id=insProc.getLong(1);
     } catch (SQLException ex) {
         throw ex;
      }
      finally{
         // Closing in finally frees the statement on both success and failure.
         if (insProc!=null ) insProc.close();
         insProc=null;
      }
      return id;
   }

   public String toString(){
      if(colName==null) return "";
      StringBuffer sb =new StringBuffer();
      // Produces "label=value " for each cached label, then a newline. For example, labels rb and
      // vrednost with values 3 and 1.5 give "rb=3 vrednost=" plus vrednost.toString() plus " \n".
      // Labels with no field print an empty value.
      for(int i=0; i<colName.length;i++){
         String cn=colName[i];
         String v="";
         if(cn.equals("id")) {v=String.valueOf(data.id);}
         else if(cn.equals("sifra_rz")) {v=data.sifra_rz;}
         else if(cn.equals("rb")) {v=String.valueOf(data.rb);}
         else if(cn.equals("sifra_vremena")) {v=data.sifra_vremena;}
         else if(cn.equals("vrednost")) {v=data.vrednost.toString();}
         else if(cn.equals("vazeci")) {v=String.valueOf(data.vazeci);}
         else if(cn.equals("slike")) {v=data.slike;}
         else if(cn.equals("zvuk")) {v=data.zvuk;}
         else if(cn.equals("video")) {v=data.video;}
         else if(cn.equals("username")) {v=data.username;}
         else if(cn.equals("ts")) {v=String.valueOf(data.ts);}
         else if(cn.equals("host")) {v=data.host;}
         else if(cn.equals("aktivan")) {v=String.valueOf(data.aktivan);}
          sb.append(cn + "=" + v +" ");
      }
      sb.append("\n");
      return sb.toString();
   }
   public void setUsername(String username){
      data.username=username;
   }

   /**
    * These answers are constant: getSifraLength gives -1, and only isAlphaNumeric returns true.
    */
   public int getSifraLength(){
      return -1;
   }
   
   public boolean isNumeric(){
      return false;
   }
   public boolean isAlpha(){
      return false;
   }
   public boolean isAlphaNumeric(){
      return true;
   }
}
