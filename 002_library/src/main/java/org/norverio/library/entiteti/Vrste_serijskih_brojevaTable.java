/*
 * Loads and inserts rows of the vrste_serijskih_brojeva table for one schema, using a single
 * reusable Podaci record as the buffer between JDBC and callers. rsToData copies a row into data
 * by column label and keeps its cached labels while the same ResultSet is passed. insertData
 * pushes data through a stored function and returns the generated id. toString renders the fields
 * for whichever columns the last read saw.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Class Vrste_serijskih_brojevaTable for entity Vrste_serijskih_brojeva
 */
public class Vrste_serijskih_brojevaTable implements NorverioTable {
   
   /**
    * Shared buffer: rsToData overwrites it field by field and insertData reads it, so fields must
    * be set before inserting.
    */
   public Podaci data;
   private Connection conn;
   private ResultSet rs = null;
   private String sema;
   /**
    * Cached metadata of the last ResultSet read; both arrays are sized to that result's column
    * count.
    */
   public String[] colName = null;
   public int[] colType = null;
   public static final String USER_NAME = System.getProperty("user.name");
   
   Class dataClass;
   
   /**
    * Class Podaci represents data from Vrste_serijskih_brojeva
    */
   public class Podaci {
      public long id = 0;
      public String sifra = "";
      public String naziv = "";
      public boolean vazeci = true;
      public String slike = "";
      public String zvuk = "";
      public String video = "";
      public String username = USER_NAME;
      public Timestamp ts = new Timestamp(0);
      public String host = "";
      public boolean aktivan = true;
      
   }
   
   /**
    * Constructor for objects of class Vrste_serijskih_brojevaTable
    */
   public Vrste_serijskih_brojevaTable(Connection conn, String sema) {
      data = new Podaci();
      this.conn = conn;
      this.sema = sema;
      dataClass = Podaci.class;
      // If no current group is available or the lookup fails for any reason, the catch keeps
      // USER_NAME as the username.
      try {
         NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
         data.username = agi.getImeKorisnika();
      } catch (Throwable e) {/* nista, ako nemamo informaciju o korisniku */};
   }
   
   @Override
   public void rsToData(ResultSet rs) throws SQLException {
      // A different ResultSet object refreshes the cache even if its columns are identical.
      if (colName == null  ||  this.rs != rs) {
         try {
            ResultSetMetaData rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();
            colName = new String[cols];
            colType = new int[cols];
            for (int i = 1;i<=cols;i++) {
               colName[i-1] = rsmd.getColumnLabel(i);
               colType[i-1] = rsmd.getColumnType(i);
            }
            this.rs = rs;
         } catch (SQLException ex) {
            colName = null;
            colType = null;
         }      
      }
      try {
         int cols = colName.length;
         // Loop index i is the 1-based JDBC column, and colName[i-1] is its label. Unlisted labels
         // leave data untouched, and fields for absent columns keep their prior values.
         for (int i = 1;i<=cols;i++) {
            String cn = colName[i-1];
            if (cn.equals("id")) { data.id = rs.getLong(i);
            } else if (cn.equals("sifra")) { data.sifra = rs.getString(i);
            } else if (cn.equals("naziv")) { data.naziv = rs.getString(i);
            } else if (cn.equals("vazeci")) { data.vazeci = rs.getBoolean(i);
            } else if (cn.equals("slike")) { data.slike = rs.getString(i);
            } else if (cn.equals("zvuk")) { data.zvuk = rs.getString(i);
            } else if (cn.equals("video")) { data.video = rs.getString(i);
            } else if (cn.equals("username")) { data.username = rs.getString(i);
            } else if (cn.equals("ts")) { data.ts = rs.getTimestamp(i);
            } else if (cn.equals("host")) { data.host = rs.getString(i);
            } else if (cn.equals("aktivan")) { data.aktivan = rs.getBoolean(i);
            }
         }
      } catch (SQLException ex) {
         throw ex;
      }
   }
   
   @Override
   public long insertData() throws SQLException {
      CallableStatement insProc = null;
      
      long id = 0;
      try {
         // Eleven arguments follow the result slot: the schema, then the data fields in table
         // order, with 0 where ts would go.
         insProc = conn.prepareCall("{? = call norverio.vrste_serijskih_brojeva_insert(?,?,?,?,?,?,?,?,?,?,?)}");
         insProc.registerOutParameter(1, Types.BIGINT);
         insProc.setString(2, sema);
         insProc.setString(3, data.sifra);
         insProc.setString(4, data.naziv);
         insProc.setBoolean(5, data.vazeci);
         insProc.setString(6, data.slike);
         insProc.setString(7, data.zvuk);
         insProc.setString(8, data.video);
         insProc.setString(9, data.username);
         insProc.setLong(10, 0);
         insProc.setString(11, data.host);
         insProc.setBoolean(12, data.aktivan);
         
         insProc.execute();
         // The id is taken from the registered BIGINT out parameter once execute has run.
         id = insProc.getLong(1);
      } catch (SQLException ex) {
         throw ex;
      } finally {
         if (insProc != null)  insProc.close();
         insProc = null;
      }
      return id;
   }
   
   @Override
   public String toString() {
      // Returns an empty string until rsToData has cached labels. For example, labels id, naziv
      // and aktivan yield "id=3 naziv=X aktivan=true " and a newline.
      if (colName == null) return "";
      StringBuffer sb = new StringBuffer();
      for(int i=0;i<colName.length;i++) {
         String cn = colName[i];
         String v = "";
         if (cn.equals("id")) { v = String.valueOf(data.id);
         } else if (cn.equals("sifra")) { v = data.sifra;
         } else if (cn.equals("naziv")) { v = data.naziv;
         } else if (cn.equals("vazeci")) { v = String.valueOf(data.vazeci);
         } else if (cn.equals("slike")) { v = data.slike;
         } else if (cn.equals("zvuk")) { v = data.zvuk;
         } else if (cn.equals("video")) { v = data.video;
         } else if (cn.equals("username")) { v = data.username;
         } else if (cn.equals("ts")) { v = data.ts.toString();
         } else if (cn.equals("host")) { v = data.host;
         } else if (cn.equals("aktivan")) { v = String.valueOf(data.aktivan);
         }
         sb.append(cn + "=" + v + " ");
      }
      sb.append("\n");
      return sb.toString();
   }
   
   @Override
   public void setUsername(String username) {
      // Replaces the user chosen in the constructor; the new value is what the next insertData
      // sends.
      data.username = username;
   }

   // NorverioTable methods
   @Override
   public int getSifraLength() { return 6; }
   /**
    * Codes here are six characters long, and isAlphaNumeric is the only character-class flag that
    * returns true.
    */
   @Override
   public boolean isNumeric() { return false; }
   @Override
   public boolean isAlpha() { return false; }
   @Override
   public boolean isAlphaNumeric() { return true; }
}
