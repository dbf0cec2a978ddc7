/*
 * Keeps one Objekat record in the public field data and moves it between JDBC and Java. rsToData
 * copies the current row of a ResultSet into data by matching column labels, and it caches the
 * label and type arrays per ResultSet. getObjekatForID and getObjekatForSifra run a query, move to
 * the first row and pass it to rsToData. insertData works the other way: it passes data's fields
 * to a stored function and returns the long that the function yields. toString prints only the
 * columns cached by the last rsToData call, so it returns an empty string until a row has been
 * loaded.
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

public class Objekti_kupcaTable implements NorverioTable
{
   /**
    * Holds the single record that every load overwrites and that insertData and toString read.
    * Callers change its fields directly.
    */
   public Objekat data;
   private Connection conn;
   /**
    * Used only as an identity key, so that rsToData re-reads metadata when a different ResultSet
    * object arrives.
    */
   private ResultSet rs = null;
   private String sema;
   /**
    * Labels of the last ResultSet seen, in column order: index i holds JDBC column i+1. colType
    * runs parallel to it.
    */
   public String[] colName = null;
   public int[] colType = null;
   /**
    * Read once when the class loads, and used as the default username of every new record.
    */
   public static final String USER_NAME = System.getProperty("user.name") ;  
   Class dataClass;

   public class Objekat
   {
     public long id = 0;
     public String kupac = "";
     public String sifra = "";
     public long id_kupca = 0;
     public String naziv = "";
     public String adresa = "";
     public String zemlja = "";
     public long id_zemlja = 0;
     public String posta = "";
     public long id_posta = 0;
     public String telefon = "";
     public String fax = "";
     public String email = "";
     public String www = "";
     public String opis = "";
     public boolean vazeci = true;
     public String slike = "";
     public String zvuk = "";
     public String video = "";
     /**
      * Starts as the operating-system user. The constructor may replace it with the user of the
      * current group.
      */
     public String username = Objekti_kupcaTable.USER_NAME;
     /**
      * Holds epoch zero until a row with a ts column is loaded.
      */
     public Timestamp ts = new java.sql.Timestamp(0);
     public String host = "";
     public boolean aktivan = true;
   }
   
   public Objekti_kupcaTable(Connection conn, String sema)
   {
      data = new Objekat();
      this.conn = conn;
      this.sema = sema;
      dataClass = data.getClass();
      
      // The group lookup is wrapped so that any failure, including a missing field or a failed
      // cast, leaves the system user name in place.
      try
      {
         NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
         data.username = agi.getImeKorisnika();
      }catch(Throwable t) {}
   }
   
   public void rsToData(ResultSet rs) throws SQLException
   {
     // Metadata is rebuilt on the first call, or when rs is a different object from the last one.
     // Later calls over rows of the same ResultSet reuse the cached arrays.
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
           // Clearing the cache makes the next call read the metadata again.
           colName = null; colType = null;
        }
     }
     
     try
     {
       int cols = colName.length;
       // Labels not listed below are skipped, and listed fields with no matching column keep their
       // current values. Matching is exact and case-sensitive. For example, a result with only the
       // columns id and naziv changes only data.id and data.naziv.
       for(int i =1; i <=cols; ++i)
       {
                  String cn = colName[i-1];
                  if (cn.equals("id")) data.id = rs.getLong(i);
                  else if (cn.equals("kupac")) data.kupac = rs.getString(i);
                  else if (cn.equals("sifra")) data.sifra = rs.getString(i);
                  else if (cn.equals("id_kupca")) data.id_kupca = rs.getLong(i);
                  else if (cn.equals("naziv")) data.naziv = rs.getString(i);
                  else if (cn.equals("adresa")) data.adresa = rs.getString(i);
                  else if (cn.equals("zemlja")) data.zemlja = rs.getString(i);
                  else if (cn.equals("id_zemlja")) data.id_zemlja = rs.getLong(i);
                  else if (cn.equals("posta")) data.posta = rs.getString(i);
                  else if (cn.equals("id_posta")) data.id_posta = rs.getLong(i);
                  else if (cn.equals("telefon")) data.telefon = rs.getString(i);
                  else if (cn.equals("fax")) data.fax = rs.getString(i);
                  else if (cn.equals("email")) data.email = rs.getString(i);
                  else if (cn.equals("www")) data.www = rs.getString(i);
                  else if (cn.equals("opis")) data.opis = rs.getString(i);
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
          // One output slot plus 23 inputs: the schema name first, then the record fields in the
          // order set below. data.id and data.ts are not sent.
          insProc  = conn.prepareCall("{? = call norverio.objekti_kupca_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}"); 
          insProc.registerOutParameter(1, java.sql.Types.BIGINT);                                                                                        
          insProc.setString(2, sema);          
          insProc.setString(3, data.kupac);
          insProc.setString(4, data.sifra);
          insProc.setLong(5,  data.id_kupca);
          insProc.setString(6, data.naziv);
          insProc.setString(7, data.adresa);
          insProc.setString(8, data.zemlja);
          insProc.setLong(9,  data.id_zemlja);
          insProc.setString(10, data.posta);
          insProc.setLong(11,  data.id_posta);
          insProc.setString(12, data.telefon);
          insProc.setString(13, data.fax);
          insProc.setString(14, data.email);
          insProc.setString(15, data.www);
          insProc.setString(16, data.opis);
          insProc.setBoolean(17, data.vazeci);
          insProc.setString(18, data.slike);
          insProc.setString(19, data.zvuk);
          insProc.setString(20, data.video);
          insProc.setString(21, data.username);
          // The ts position receives 0 rather than data.ts.
          insProc.setLong(22,  0);
          insProc.setString(23, data.host);
          insProc.setBoolean(24, data.aktivan);
          
          insProc.execute();
          // The function's BIGINT result is returned to the caller. data.id is left unchanged.
          id = insProc.getLong(1);
      }catch (SQLException ex)
      {
         throw ex;
      }finally
      {
      	// Closing here releases the statement whether execute succeeded or threw.
      	if (insProc != null) insProc.close();
      	insProc = null;
      }
      return id;
   }
   
   public String toString()
   {
     if (colName == null) return "";
     StringBuffer sb = new StringBuffer();

     // Walks the cached labels, so the columns and their order match the last loaded result. A
     // label with no matching field prints with an empty value.
     for(int i = 0; i < colName.length; ++i)
     {
          String cn= colName[i];
          String v = "";
          if (cn.equals("id")) v = String.valueOf(data.id);
          else if (cn.equals("kupac")) v = data.kupac;
          else if (cn.equals("sifra")) v = data.sifra;
          else if (cn.equals("id_kupca")) v = String.valueOf(data.id_kupca);
          else if (cn.equals("naziv")) v = data.naziv;
          else if (cn.equals("adresa")) v = data.adresa;
          else if (cn.equals("zemlja")) v = data.zemlja;
          else if (cn.equals("id_zemlja")) v = String.valueOf(data.id_zemlja);
          else if (cn.equals("posta")) v = data.posta;
          else if (cn.equals("id_posta")) v = String.valueOf(data.id_posta);
          else if (cn.equals("telefon")) v = data.telefon;
          else if (cn.equals("fax")) v = data.fax;
          else if (cn.equals("email")) v = data.email;
          else if (cn.equals("www")) v = data.www;
          else if (cn.equals("opis")) v = data.opis;
          else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
          else if (cn.equals("slike")) v = data.slike;
          else if (cn.equals("zvuk")) v = data.zvuk;
          else if (cn.equals("video")) v = data.video;
          else if (cn.equals("username")) v = data.username;
          else if (cn.equals("ts")) v = data.ts.toString();
          else if (cn.equals("host")) v = data.host;
          else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
          // Each pair ends with a space, for example "id=7 naziv=X ", and a newline ends the line.
          sb.append(cn + "=" + v + " ");
     }
     sb.append("\n");
     return sb.toString();
   }

   public void  getObjekatForID(long id) throws Exception
   {
        // The schema and the id are formatted straight into the SQL text. For example, sema "pub"
        // and id 42 give SELECT * FROM  pub.objekti_kupca WHERE id=42.
        String sqlQuery = String.format("SELECT * FROM  %s.objekti_kupca WHERE id=%d", sema, id);

        Statement stmt = null;
        ResultSet rset = null;
        try
        {
            stmt = conn.createStatement(); 
            rset = stmt.executeQuery(sqlQuery);     
            // Only the first row is copied. A missing row raises a plain Exception, not an
            // SQLException.
            if (!rset.next()) 
            {
               throw  new Exception ("Nepostoji ID "+id + " notfnd");
            }
            rsToData(rset);
        }catch (SQLException e)
         {
            throw e;
         } finally
         {
            if (rset != null) { 
                   // Close failures are swallowed so that they cannot replace an exception already
                   // leaving the try block.
                   try {rset.close(); }catch (Exception e){}              
            }
            rset = null;
            if (stmt != null) {
                   try {stmt.close(); }catch (Exception e){}              
            }  
            stmt = null;  
         }
   }

     public void getObjekatForSifra(String sifra,boolean bezexcp)
     {
        try
        {
           // Any failure sets data.naziv to a marker text, while the other fields keep whatever
           // they held before.
           getObjekatForSifra(sifra);
        } catch (Exception ex)
        {
           data.naziv = "***NEPOZNAT PARTNER***";
        }
     }

   public void getObjekatForSifra(String sifra) throws Exception
   {
        // Only rows that are both aktivan and vazeci match. sifra is passed as a bound parameter
        // rather than formatted into the text.
        String sqlQuery = String.format("SELECT * FROM  %s.objekti_kupca WHERE aktivan and vazeci and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});
        try
        {
            if (!rset.next()) 
            {
               // The SQLState is set to "notfnd", so callers can tell a missing code from other
               // SQL errors.
               throw  new SQLException ("Nepostoji objekat sa šifrom '"+sifra + "'", "notfnd");
            }
            rsToData(rset);
        }finally
         {
             // Runs after rsToData, so the row is copied before the result is closed.
             AL.closeResultSet(rset);
         }
   }

   @Override
   public void setUsername(String username)
   {
     data.username = username;
   }
   
   @Override
   public int getSifraLength()
   {
      // Fixed code length for this table. Of the three flags below, only isAlphaNumeric returns
      // true.
      return 5;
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
