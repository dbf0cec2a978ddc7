/*
 * Maps rows of the vrste_pakovanja table in a caller-chosen schema onto one mutable Podaci record
 * held in data, and writes that record back through a stored function. rsToData reads a row: it
 * caches the column labels for each ResultSet and copies only the columns it recognises.
 * getVrstaForSifra runs the lookup query and passes its first row to rsToData. insertData sends
 * the current fields and returns the new id, and toString prints the fields for the columns last
 * read. Every query uses the connection and schema given to the constructor.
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
 * Class Vrste_pakovanjaTable for entity Vrste_pakovanja
 */
public class Vrste_pakovanjaTable implements NorverioTable {
   
   /**
    * The one record that every read fills and every insert sends; it is reused between calls,
    * never reset.
    */
   public Podaci data;
   private Connection conn;
   private ResultSet rs = null;
   /**
    * Schema name; getVrstaForSifra formats it into the query text, and insertData passes it as the
    * first argument of the insert function.
    */
   private String sema;
   /**
    * Column labels and JDBC types of the last ResultSet seen by rsToData, with index 0 holding
    * column 1; null until the first read.
    */
   public String[] colName = null;
   public int[] colType = null;
   public static final String USER_NAME = System.getProperty("user.name");
   
   Class dataClass;
   
   /**
    * Class Podaci represents data from Vrste_pakovanja
    */
   public class Podaci {
      public long id = 0;
      public String sifra = "";
      public String naziv = "";
      public boolean vazeci = true;
      public String slike = "";
      public String zvuk = "";
      public String video = "";
      /**
       * Starts as the operating-system account name; the constructor may replace it with the
       * current group's user.
       */
      public String username = USER_NAME;
      public Timestamp ts = new Timestamp(0);
      public String host = "";
      public boolean aktivan = true;
      public boolean prodaja = true;
      
   }
   
   /**
    * Constructor for objects of class Vrste_pakovanjaTable
    */
   public Vrste_pakovanjaTable(Connection conn, String sema) {
      data = new Podaci();
      this.conn = conn;
      this.sema = sema;
      dataClass = Podaci.class;
      // Any failure here, including a missing or differently typed main field, is swallowed, so
      // username keeps the system default.
      try {
         NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
         data.username = agi.getImeKorisnika();
      } catch (Throwable e) {/* nista, ako nemamo informaciju o korisniku */};
   }
   
   @Override
   public void rsToData(ResultSet rs) throws SQLException {
      // Metadata is read only for a new ResultSet, so stepping through the rows of one ResultSet
      // reuses the cached labels.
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
         // Columns are matched by label. Unknown labels are skipped, and fields with no matching
         // column keep their earlier values. SQL NULL reads as 0 or false for numbers and flags,
         // and as null for strings.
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
            } else if (cn.equals("prodaja")) { data.prodaja = rs.getBoolean(i);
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
         // The function is called in the norverio schema whatever sema holds. The target schema
         // goes in as argument 2, and the BIGINT result at position 1 is the returned id.
         insProc = conn.prepareCall("{? = call norverio.vrste_pakovanja_insert(?,?,?,?,?,?,?,?,?,?,?,?)}");
         insProc.registerOutParameter(1, Types.BIGINT);
         insProc.setString(2, sema);
         insProc.setString(3, data.sifra);
         insProc.setString(4, data.naziv);
         insProc.setBoolean(5, data.vazeci);
         insProc.setString(6, data.slike);
         insProc.setString(7, data.zvuk);
         insProc.setString(8, data.video);
         insProc.setString(9, data.username);
         // Position 10 always receives 0; data.ts is never sent.
         insProc.setLong(10, 0);
         insProc.setString(11, data.host);
         insProc.setBoolean(12, data.aktivan);
         insProc.setBoolean(13, data.prodaja);
         
         insProc.execute();
         id = insProc.getLong(1);
      } catch (SQLException ex) {
         throw ex;
      } finally {
         // Closing in finally releases the statement both on success and when the SQLException is
         // rethrown.
         if (insProc != null)  insProc.close();
         insProc = null;
      }
      return id;
   }
   
   @Override
   public String toString() {
      // Before any rsToData call there are no labels, so the result is empty. Otherwise the output
      // follows result-set column order, e.g. columns id and sifra give "id=7 sifra=AB " followed
      // by a newline.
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
         } else if (cn.equals("prodaja")) { v = String.valueOf(data.prodaja);
         }
         sb.append(cn + "=" + v + " ");
      }
      sb.append("\n");
      return sb.toString();
   }
   
   @Override
   public void setUsername(String username) {
      data.username = username;
   }

   /**
    * Find by sifra
    */
   public void getVrstaForSifra(String sifra) throws Exception {
      // The schema is formatted into the text while sifra is bound as a parameter; only rows that
      // are both aktivan and vazeci match.
      String sqlQuery = String.format(
        "SELECT * FROM  %s.vrste_pakovanja WHERE aktivan and vazeci and sifra=?", sema);
      ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});
      try {
         // Only the first matching row is loaded. If nothing matches, an Exception is thrown with
         // the code in its message, and the finally block closes the result set in either case.
         if (rset.next()) {
            rsToData(rset);
         } else {
            throw new Exception("Nepostoji vrsta pakovanja za sifru '" + sifra + "' !");
         }   
      } finally {
         AL.closeResultSet(rset);
      }
   }
   
   // NorverioTable methods
   @Override
   public int getSifraLength() { return 2; }
   /**
    * Together with a code length of 2, these flags report codes as alphanumeric: only
    * isAlphaNumeric answers true.
    */
   @Override
   public boolean isNumeric() { return false; }
   @Override
   public boolean isAlpha() { return false; }
   @Override
   public boolean isAlphaNumeric() { return true; }
}
