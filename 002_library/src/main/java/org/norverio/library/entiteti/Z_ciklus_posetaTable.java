/*
 * Maps rows of the z_ciklus_poseta table in a given schema onto one reusable Podaci record,
 * including a day list held as array text. rsToData copies columns by label. For dani it keeps the
 * raw text in daniSelect and rebuilds the insert form daniInsert through getDani and then setDani,
 * so a record that was read can be inserted again. insertData sends data through a stored function
 * and returns the new id. getCiklusForSifra loads the first active, valid row for a code;
 * obrisiCiklus clears both flags for a code and commits, after which that lookup finds nothing.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * Class Z_ciklus_posetaTable for entity Z_ciklus_poseta
 */
public class Z_ciklus_posetaTable implements NorverioTable {
   
   public Podaci data;
   private Connection conn;
   private ResultSet rs = null;
   private String sema;
   public String[] colName = null;
   public int[] colType = null;
   public static final String USER_NAME = System.getProperty("user.name");
   
   Class dataClass;
   
   /**
    * Class Podaci represents data from Z_ciklus_poseta
    */
   public class Podaci {
      public long id = 0;
      public String sifra = "";
      public int broj_dana = 0;
      public String[] dani = null;
      /**
       * daniSelect holds the day list as read from the database, and daniInsert holds the
       * ARRAY[...] expression that insertData sends.
       */
      public String daniSelect = "{}";
      /**
       * This default is exactly what setDani returns for an empty array.
       */
      public String daniInsert = "ARRAY['']";
      public boolean vazeci = true;
      public String slike = "";
      public String zvuk = "";
      public String video = "";
      public String username = USER_NAME;
      public Timestamp ts = new Timestamp(0);
      public String host = "";
      public boolean aktivan = true;
      /**
       * Stays 1900-01-01 until a row supplies datum_pocetka; insertData sends it as it is.
       */
      public Date datum_pocetka = Date.valueOf("1900-01-01");
      
   }
   
   /**
    * Constructor for objects of class Z_ciklus_posetaTable
    */
   public Z_ciklus_posetaTable(Connection conn, String sema) {
      data = new Podaci();
      this.conn = conn;
      this.sema = sema;
      dataClass = Podaci.class;
      try {
         NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
         data.username = agi.getImeKorisnika();
      } catch (Throwable e) {/* nista, ako nemamo informaciju o korisniku */};
   }
   
   @Override
   public void rsToData(ResultSet rs) throws SQLException {
      // Labels are re-read only when a different ResultSet object arrives.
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
         // For dani the raw text is stored and then turned into insert form, so {PON,SRE} becomes
         // ARRAY[$$PON$$,$$SRE$$]. Unlisted labels are ignored, and fields for absent columns keep
         // their old values.
         for (int i = 1;i<=cols;i++) {
            String cn = colName[i-1];
            if (cn.equals("id")) { data.id = rs.getLong(i);
            } else if (cn.equals("sifra")) { data.sifra = rs.getString(i);
            } else if (cn.equals("broj_dana")) { data.broj_dana = rs.getInt(i);
            } else if (cn.equals("dani")) { data.daniSelect = rs.getString(i); data.daniInsert = setDani(getDani());
            } else if (cn.equals("vazeci")) { data.vazeci = rs.getBoolean(i);
            } else if (cn.equals("slike")) { data.slike = rs.getString(i);
            } else if (cn.equals("zvuk")) { data.zvuk = rs.getString(i);
            } else if (cn.equals("video")) { data.video = rs.getString(i);
            } else if (cn.equals("username")) { data.username = rs.getString(i);
            } else if (cn.equals("ts")) { data.ts = rs.getTimestamp(i);
            } else if (cn.equals("host")) { data.host = rs.getString(i);
            } else if (cn.equals("aktivan")) { data.aktivan = rs.getBoolean(i);
            } else if (cn.equals("datum_pocetka")) { data.datum_pocetka = rs.getDate(i);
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
         // Thirteen arguments follow the result slot: the schema, then the fields, with dani
         // passed as the ARRAY text in daniInsert and 0 at position 11 in place of ts.
         insProc = conn.prepareCall("{? = call norverio.z_ciklus_poseta_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
         insProc.registerOutParameter(1, Types.BIGINT);
         insProc.setString(2, sema);
         insProc.setString(3, data.sifra);
         insProc.setInt(4, data.broj_dana);
         insProc.setString(5, data.daniInsert);
         insProc.setBoolean(6, data.vazeci);
         insProc.setString(7, data.slike);
         insProc.setString(8, data.zvuk);
         insProc.setString(9, data.video);
         insProc.setString(10, data.username);
         insProc.setLong(11, 0);
         insProc.setString(12, data.host);
         insProc.setBoolean(13, data.aktivan);
         insProc.setDate(14, data.datum_pocetka);
         
         insProc.execute();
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
      // dani is shown in its raw read form; String.valueOf prints a null ts or date as "null".
      if (colName == null) return "";
      StringBuilder sb = new StringBuilder();
      for(int i=0;i<colName.length;i++) {
         String cn = colName[i];
         String v = "";
         if (cn.equals("id")) { v = String.valueOf(data.id);
         } else if (cn.equals("sifra")) { v = data.sifra;
         } else if (cn.equals("broj_dana")) { v = String.valueOf(data.broj_dana);
         } else if (cn.equals("dani")) { v = data.daniSelect;
         } else if (cn.equals("vazeci")) { v = String.valueOf(data.vazeci);
         } else if (cn.equals("slike")) { v = data.slike;
         } else if (cn.equals("zvuk")) { v = data.zvuk;
         } else if (cn.equals("video")) { v = data.video;
         } else if (cn.equals("username")) { v = data.username;
         } else if (cn.equals("ts")) { v = String.valueOf(data.ts);
         } else if (cn.equals("host")) { v = data.host;
         } else if (cn.equals("aktivan")) { v = String.valueOf(data.aktivan);
         } else if (cn.equals("datum_pocetka")) { v = String.valueOf(data.datum_pocetka);
         }
         sb.append(cn).append("=").append(v).append(" ");
      }
      sb.append("\n");
      return sb.toString();
   }
   
   /**
    * Parses daniSelect by dropping the outer braces and splitting on commas. A null value or {""}
    * yields no elements. Quoted elements lose their quotes and every backslash, and the character
    * after each backslash is kept as written: {PON,"UT\"O"} gives PON and UT"O.
    */
   public String[] getDani() {
      if (data.daniSelect == null) return new String[0];
      int len = data.daniSelect.length();
      if (data.daniSelect.equals("{\"\"}")) return new String[0];
      String[] dani = data.daniSelect.substring(1, len-1).split(",");
      String[] newDani = new String[dani.length];
      int i=0;
      for (String el: dani) {
         if (el.startsWith("\"")) {
            String str = el.substring(1, el.length()-1);
            String tmp = "";
            int prevpos = 0;
            // Each pass copies the text up to the backslash and then skips it. Because pos moves
            // on twice, the escaped character is never read as a new escape, so a doubled
            // backslash becomes one.
            for (int pos=0;(pos = str.indexOf("\\", pos))!= -1;pos++) {
               if (pos != prevpos) tmp += str.substring(prevpos, pos);
               pos++;
               prevpos = pos;
            }
            tmp += str.substring(prevpos);
            newDani[i] = tmp;
         } else {
            newDani[i] = el;
         }
         i++;
      }
      return newDani;
   }
   
   /**
    * Wraps each element in $$ quotes and joins them inside ARRAY[...]; an empty array gives
    * ARRAY[''].
    */
   public String setDani(String[] ba) {
      int len = ba.length;
      if (len == 0) return "ARRAY['']";
      StringBuilder sb = new StringBuilder("ARRAY[");
      for(int i=0;i<len;i++) {
        sb.append(String.format("$$%s$$", ba[i]));
        if (i < len-1)  sb.append(",");
      }
      sb.append("]");
      return sb.toString();
   }

   public void getCiklusForSifra(String sifra) throws Exception {
      // Only rows still aktivan and vazeci match, so codes cleared by obrisiCiklus are not found.
      String sqlQuery = String.format("SELECT * FROM %s.z_ciklus_poseta WHERE aktivan and vazeci and sifra=?", sema);
      ResultSet rset = null;
      rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {sifra});
      // Loads the first row and then closes the result set, ignoring close errors; when there is
      // no row, an Exception naming the code is thrown.
      if (rset.next()) {
         rsToData(rset);
         if (rset != null)
            try { AL.closeResultSet(rset); } catch (Exception e) {/* pa, ne mora da se zatvara */}
      } else {
         throw new Exception("Nije pronadjen ciklus: " + sifra);
      }
   }
   
   public void obrisiCiklus(String sifra) throws Exception {
      // Rows for the code stay in the table with both flags cleared, and every row with that sifra
      // is affected.
      String sql = String.format("UPDATE %s.z_ciklus_poseta SET aktivan = false, vazeci = false where sifra=?", sema);
      try {
         try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setString(1, sifra);
            ps.executeUpdate();
         }
         // The change is committed here. Any failure rolls back the connection's current
         // transaction before the exception is rethrown.
         conn.commit();
      } catch (Exception e) {
         conn.rollback();
         throw e;
      }
   }

   @Override
   public void setUsername(String username) {
      data.username = username;
   }

   // NorverioTable methods
   @Override
   public int getSifraLength() { return -1; }
   /**
    * getSifraLength returns -1 for this table; of the character-class flags, only isAlphaNumeric
    * answers true.
    */
   @Override
   public boolean isNumeric() { return false; }
   @Override
   public boolean isAlpha() { return false; }
   @Override
   public boolean isAlphaNumeric() { return true; }
}
