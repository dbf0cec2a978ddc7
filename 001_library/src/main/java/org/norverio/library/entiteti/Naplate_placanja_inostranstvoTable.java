/*
 * Maps one row of the naplate_placanja_inostranstvo table in a given schema between JDBC and the
 * mutable Row in data. rsToData caches the column labels of the result set it is given and copies
 * each recognised column into data; toString prints those same cached columns. insertData passes
 * the current fields to a stored insert procedure and returns the id it reports. No query method
 * is defined here, so reading needs a caller that supplies a result set already positioned on a
 * row.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Naplate_placanja_inostranstvoTable implements NorverioTable {

   /**
    * One record. Strings start empty, flags true and ts at the epoch, so every field has a value
    * before insertData binds it.
    */
   public class Row {
       public long id = 0;
       public String naziv = "";
       public String opis = "";
       public String priliv = "";
       public String odliv = "";
       public boolean vazeci = true;
       public String slike = "";
       public String zvuk = "";
       public String video = "";
       /**
        * Starts as the JVM's user.name and is replaced in the constructor by the current group's
        * user name when available.
        */
       public String username = USER_NAME;
       public Timestamp ts = new Timestamp(0);
       public String host = "";
       public boolean aktivan = true;
   }
   /**
    * Reused by every rsToData call; fields whose columns are absent from a result set keep their
    * earlier values.
    */
   public Row data;
   private Connection conn;
   private ResultSet rs = null;
   private String sema;
   /**
    * Parallel arrays from the last result set's metadata, where index 0 describes JDBC column 1.
    */
   public String[] colName = null;
   public int[] colType = null;
   public static final String USER_NAME = System.getProperty("user.name");
   Class rowClass;
   
   /**
    * The group lookup through AL may fail (null group or a failed cast). Any Throwable is
    * swallowed, so the object is still built with the USER_NAME default.
    */
   public Naplate_placanja_inostranstvoTable(Connection conn, String sema) {
       data = new Row();
       this.conn = conn;
       this.sema = sema;
       rowClass = Row.class;
       try {
           NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
           data.username = agi.getImeKorisnika();
       }  catch (Throwable t) {}
   }

   /**
    * Copies the current row of rs into data, matching columns by label; the cursor is not moved,
    * and labels not listed are ignored. For SQL NULL, JDBC gives null to the String and Timestamp
    * fields and false to the booleans.
    */
   @Override
   public void rsToData(ResultSet rs) throws SQLException {
       // column metadata is re-read only when a different result set is passed in
       if (colName == null || this.rs != rs) {
           try {
               ResultSetMetaData rsmd = rs.getMetaData();
               int cols = rsmd.getColumnCount();
               colName = new String[cols];
               colType = new int[cols];
               for (int i=1; i<=cols; i++) { 
                   colName[i-1] = rsmd.getColumnLabel(i);
                   colType[i-1]=rsmd.getColumnType(i);
               }
               // Stored only after a full metadata read, so a failed read leaves nothing cached
               // and the next call tries again.
               this.rs = rs;
           } catch (SQLException ex) {
               colName = null;
               colType = null;
           }
       }
       try {
           int cols=colName.length;
           for (int i=1; i<=cols; i++) {
               String cn = colName[i-1];
               // A query returning only naziv and aktivan updates just those two fields.
               if (cn.equals("id"))
                   data.id = rs.getLong(i);
               else if (cn.equals("naziv"))
                   data.naziv = rs.getString(i);
               else if (cn.equals("opis"))
                   data.opis = rs.getString(i);
               else if (cn.equals("priliv"))
                   data.priliv = rs.getString(i);
               else if (cn.equals("odliv"))
                   data.odliv = rs.getString(i);
               else if (cn.equals("vazeci"))
                   data.vazeci = rs.getBoolean(i);
               else if (cn.equals("slike"))
                   data.slike = rs.getString(i);
               else if (cn.equals("zvuk"))
                   data.zvuk = rs.getString(i);
               else if (cn.equals("video"))
                   data.video = rs.getString(i);
               else if (cn.equals("username"))
                   data.username = rs.getString(i);
               else if (cn.equals("ts"))
                   data.ts = rs.getTimestamp(i);
               else if (cn.equals("host"))
                   data.host = rs.getString(i);
               else if (cn.equals("aktivan"))
                   data.aktivan = rs.getBoolean(i);
           }
       } catch (SQLException ex) {
           throw ex;
       }
   }

   /**
    * Sends the current field values to the insert procedure and returns its BIGINT result; data.id
    * is left as it was.
    */
   @Override
   public long insertData() throws SQLException {
       CallableStatement insProc = null;
       long id = 0;
       try {
           // index 1 is the returned BIGINT id; arguments start at 2 with sema, then the fields in
           // declaration order without id and ts; schema norverio is fixed in the call
           insProc = conn.prepareCall("{? = call norverio.naplate_placanja_inostranstvo_insert(?,?,?,?,?,?,?,?,?,?,?,?,?)}");
           insProc.registerOutParameter(1, java.sql.Types.BIGINT);
           insProc.setString(2, sema);
                                    insProc.setString(3, data.naziv);
                                    insProc.setString(4, data.opis);
                                    insProc.setString(5, data.priliv);
                                    insProc.setString(6, data.odliv);
                                    insProc.setBoolean(7, data.vazeci);
                                    insProc.setString(8, data.slike);
                                    insProc.setString(9, data.zvuk);
                                    insProc.setString(10, data.video);
                                    insProc.setString(11, data.username);
                                    // The ts position between username and host always gets 0, not
                                    // data.ts.
                                    insProc.setLong(12, 0);
                                    insProc.setString(13, data.host);
                                    insProc.setBoolean(14, data.aktivan);
           insProc.execute();
           id = insProc.getLong(1);
       } catch (SQLException ex) {
           throw ex;
       } finally {
           // The statement is closed on both success and failure.
           if (insProc != null)
               insProc.close();
           insProc = null;
       }
       return id;
    }
   
   /**
    * Prints "label=value " for each column cached by rsToData, in that order, then a newline. For
    * example, naziv "X" and vazeci true give "naziv=X vazeci=true \n". A label without a field
    * prints an empty value.
    */
   @Override
   public String toString() {
       if (colName == null) return "";
       StringBuffer sb = new StringBuffer();
       for (int i=0; i<colName.length; i++) {
           String cn = colName[i];
           String v = "";
           if (cn.equals("id"))
               v = String.valueOf(data.id);
           else if (cn.equals("naziv"))
               v = data.naziv;
           else if (cn.equals("opis"))
               v = data.opis;
           else if (cn.equals("priliv"))
               v = data.priliv;
           else if (cn.equals("odliv"))
               v = data.odliv;
           else if (cn.equals("vazeci"))
               v = String.valueOf(data.vazeci);
           else if (cn.equals("slike"))
               v = data.slike;
           else if (cn.equals("zvuk"))
               v = data.zvuk;
           else if (cn.equals("video"))
               v = data.video;
           else if (cn.equals("username"))
               v = data.username;
           else if (cn.equals("ts"))
               v = String.valueOf(data.ts);
           else if (cn.equals("host"))
               v = data.host;
           else if (cn.equals("aktivan"))
               v = String.valueOf(data.aktivan);
           sb.append(cn+"="+v+" ");
       }
       sb.append("\n");
       return sb.toString();
   }
   
   /**
    * Overrides the user name sent by the next insertData.
    */
   @Override
   public void setUsername(String username) {
       data.username = username;
   }
   /**
    * Constant answers to the NorverioTable sifra queries, independent of the data.
    */
   @Override
   public int getSifraLength() {return -1;}
   @Override
   public boolean isNumeric() {return false;}
   @Override
   public boolean isAlpha() {return false;}
   @Override
   public boolean isAlphaNumeric() {return true;}
}
