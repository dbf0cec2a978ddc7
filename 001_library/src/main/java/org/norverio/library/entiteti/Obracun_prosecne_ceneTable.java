/*
 * Keeps one Obracun record in the public field data and moves it between JDBC and Java. rsToData
 * fills the record from the current ResultSet row by column label, and it caches the labels and
 * types per ResultSet object. insertData passes the record's fields to a stored function and
 * returns that function's BIGINT result. toString prints only the columns cached by the last
 * rsToData call. No method here runs a query, so callers must supply the ResultSet themselves.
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
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obracun_prosecne_ceneTable implements NorverioTable
{
   /**
    * Holds the shared record that rsToData writes and that insertData and toString read.
    */
   public Obracun data;
   private Connection conn;
   /**
    * Identity key for the cached column metadata.
    */
   private ResultSet rs = null;
   private String sema;
   public String[] colName = null;
   public int[] colType = null;
   public static final String USER_NAME = System.getProperty("user.name") ;  
   Class dataClass;

   public class Obracun
   {
     public long id = 0;
     public String magacin = "";
     /**
      * Default date used until a row supplies one. rsToData stores null here if the column is SQL
      * NULL.
      */
     public Date datum_do_obracuna = Date.valueOf("1900-01-01");
     public boolean vazeci = true;
     public String slike = "";
     public String zvuk = "";
     public String video = "";
     public String username = Obracun_prosecne_ceneTable.USER_NAME;
     public Timestamp ts = new java.sql.Timestamp(0);
     public String host = "";
     public boolean aktivan = true;
   }
   
   public Obracun_prosecne_ceneTable(Connection conn, String sema)
   {
      data = new Obracun();
      this.conn = conn;
      this.sema = sema;
      dataClass = data.getClass();
      
      // Any failure while fetching the current group keeps the system user name.
      try
      {
         NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
         data.username = agi.getImeKorisnika();
      }catch(Throwable t) {}
   }
   
   public void rsToData(ResultSet rs) throws SQLException
   {
     // Re-reads metadata only for a new ResultSet object, or after an earlier metadata read failed
     // and cleared the cache.
     if (colName == null || this.rs != rs )
     {
        try 
        {
          ResultSetMetaData rsmd = rs.getMetaData();
          int cols = rsmd.getColumnCount();
          colName = new String[cols]; colType = new int[cols];
          for(int i = 1; i <=cols; ++i)
          {
            colName[i-1] = rsmd.getColumnLabel(i);
            colType[i-1] = rsmd.getColumnType(i);
          }
          this.rs = rs;
        } catch (SQLException ex)
        {
           colName = null; colType = null;
        }
     }
     
     try
     {
       int cols = colName.length;
       // Unlisted labels are ignored, and fields without a matching column keep their values.
       for(int i =1; i <=cols; ++i)
       {
                  String cn = colName[i-1];
                  if (cn.equals("id")) data.id = rs.getLong(i);
                  else if (cn.equals("magacin")) data.magacin = rs.getString(i);
                  else if (cn.equals("datum_do_obracuna")) data.datum_do_obracuna = rs.getDate(i);
                  else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
                  else if (cn.equals("slike")) data.slike = rs.getString(i);
                  else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
                  else if (cn.equals("video")) data.video = rs.getString(i);
                  else if (cn.equals("username")) data.username = rs.getString(i);
                  else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
                  else if (cn.equals("host")) data.host = rs.getString(i);
                  else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
       }
     }catch (SQLException ex)
      {
        throw ex;
      }
   }
   
   @Override
   public  long insertData() throws SQLException
   {
      CallableStatement insProc = null;
  	  long id = 0;
      try
      {
          // Takes the schema plus ten record fields. id is not sent, and ts is not taken from
          // data.
          insProc  = conn.prepareCall("{? = call norverio.obracun_prosecne_cene_insert(?,?,?,?,?,?,?,?,?,?,?)}"); 
          insProc.registerOutParameter(1, java.sql.Types.BIGINT);                                                                                        
          insProc.setString(2, sema);          
          insProc.setString(3, data.magacin);
          insProc.setDate(4,  data.datum_do_obracuna);
          insProc.setBoolean(5, data.vazeci);
          insProc.setString(6, data.slike);
          insProc.setString(7, data.zvuk);
          insProc.setString(8, data.video);
          insProc.setString(9, data.username);
          // The ts position receives 0 instead of data.ts.
          insProc.setLong(10,  0);
          insProc.setString(11, data.host);
          insProc.setBoolean(12, data.aktivan);
          
          insProc.execute();
          // Returned to the caller. data.id itself is not updated.
          id = insProc.getLong(1);
      }catch (SQLException ex)
      {
         throw ex;
      }finally
      {
      	// Released here whether or not execute threw.
      	if (insProc != null) insProc.close();
      	insProc = null;
      }
      return id;
   }
   
   public String toString()
   {
     if (colName == null) return "";
     StringBuffer sb = new StringBuffer();

     for(int i = 0; i < colName.length; ++i)
     {
          String cn= colName[i];
          String v = "";
          if (cn.equals("id")) v = String.valueOf(data.id);
          else if (cn.equals("magacin")) v = data.magacin;
          else if (cn.equals("datum_do_obracuna")) v = String.valueOf(data.datum_do_obracuna);
          else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
          else if (cn.equals("slike")) v = data.slike;
          else if (cn.equals("zvuk")) v = data.zvuk;
          else if (cn.equals("video")) v = data.video;
          else if (cn.equals("username")) v = data.username;
          else if (cn.equals("ts")) v = String.valueOf(data.ts);
          else if (cn.equals("host")) v = data.host;
          else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
          // Pairs are separated by spaces, and a newline ends the line.
          sb.append(cn + "=" + v + " ");
     }
     sb.append("\n");
     return sb.toString();
   }

     @Override
     public void setUsername(String username)
     {
       data.username = username;
     }

     @Override
     public int getSifraLength()
     {
      // Returns -1, where Objekti_kupcaTable returns 5. Only isAlphaNumeric below returns true.
      return -1;
     }

     @Override
     public boolean isNumeric()
     {
      return false;
     }

     @Override
     public boolean isAlpha()
     {
      return false;
     }

     @Override
     public boolean isAlphaNumeric()
     {
      return true;
     }
}
