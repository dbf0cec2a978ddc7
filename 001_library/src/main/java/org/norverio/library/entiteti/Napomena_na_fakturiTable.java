/*
 * Maps one row of the napomena_na_fakturi table in a given schema between JDBC and the mutable Row
 * in data. Both lookups, by id and by sifra, run a query and pass the first row to rsToData.
 * rsToData caches column labels per result set and copies matching columns into data. Unlike a
 * silent miss, both lookups throw when nothing matches. insertData sends the current fields to a
 * stored procedure and returns the id it reports.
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

public class Napomena_na_fakturiTable implements NorverioTable {

   /**
    * One record with placeholder values (empty strings, true flags, the epoch for ts), so each
    * field has a value before an insert.
    */
   public class Row {
       public long id = 0;
       public String sifra = "";
       public String sadrzaj = "";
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
    * Reused across reads; columns absent from a later result set leave the earlier values in
    * place.
    */
   public Row data;
   private Connection conn;
   private ResultSet rs = null;
   private String sema;
   public String[] colName = null;
   public int[] colType = null;
   public static final String USER_NAME = System.getProperty("user.name");
   Class rowClass;
   
   /**
    * Any failure while fetching the current group's user name is swallowed, and username stays at
    * the JVM's user.name.
    */
   public Napomena_na_fakturiTable(Connection conn, String sema) {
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
    * Copies the current row of rs into data by column label without moving the cursor. Unknown
    * labels are skipped; for SQL NULL, JDBC gives null to String and Timestamp fields and false to
    * booleans.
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
               // Cached only after a complete metadata read, so after a failure the next call
               // reads the metadata again.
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
               // SELECT sifra, sadrzaj updates only those two fields of data.
               if (cn.equals("id"))
                   data.id = rs.getLong(i);
               else if (cn.equals("sifra"))
                   data.sifra = rs.getString(i);
               else if (cn.equals("sadrzaj"))
                   data.sadrzaj = rs.getString(i);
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
    * Returns the id produced by the procedure; data.id is not updated.
    */
   @Override
   public long insertData() throws SQLException {
       CallableStatement insProc = null;
       long id = 0;
       try {
           // Out parameter 1 receives the BIGINT id; after it come sema and then the fields in
           // declaration order, skipping id.
           insProc = conn.prepareCall("{? = call norverio.napomena_na_fakturi_insert(?,?,?,?,?,?,?,?,?,?,?)}");
           insProc.registerOutParameter(1, java.sql.Types.BIGINT);
           insProc.setString(2, sema);
                                    insProc.setString(3, data.sifra);
                                    insProc.setString(4, data.sadrzaj);
                                    insProc.setBoolean(5, data.vazeci);
                                    insProc.setString(6, data.slike);
                                    insProc.setString(7, data.zvuk);
                                    insProc.setString(8, data.video);
                                    insProc.setString(9, data.username);
                                    // This is the slot of ts between username and host, and it
                                    // always receives 0 instead of data.ts.
                                    insProc.setLong(10, 0);
                                    insProc.setString(11, data.host);
                                    insProc.setBoolean(12, data.aktivan);
           insProc.execute();
           id = insProc.getLong(1);
       } catch (SQLException ex) {
           throw ex;
       } finally {
           if (insProc != null)
               insProc.close();
           insProc = null;
       }
       return id;
    }
   
   @Override
   public String toString() {
       // Returns an empty string until rsToData has cached column labels; after that it prints
       // "label=value " per column and a newline, e.g. "sifra=N1 vazeci=true \n".
       if (colName == null) return "";
       StringBuffer sb = new StringBuffer();
       for (int i=0; i<colName.length; i++) {
           String cn = colName[i];
           String v = "";
           if (cn.equals("id"))
               v = String.valueOf(data.id);
           else if (cn.equals("sifra"))
               v = data.sifra;
           else if (cn.equals("sadrzaj"))
               v = data.sadrzaj;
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
    * Sets the user name used by the next insertData.
    */
   @Override
   public void setUsername(String username) {
       data.username = username;
   }
   /**
    * Fixed answers to the NorverioTable sifra queries.
    */
   @Override
   public int getSifraLength() {return -1;}
   @Override
   public boolean isNumeric() {return false;}
   @Override
   public boolean isAlpha() {return false;}
   @Override
   public boolean isAlphaNumeric() {return true;}
    
    
    /**
     * Loads the row with the given id into data, matching on id alone without the aktivan or
     * vazeci filters used by getNapomenaForSifra. When no row matches, it throws a plain Exception
     * whose message carries the id, and data is left unchanged.
     */
    public void getNapomenaForID(long id) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.napomena_na_fakturi WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if (rset.next()) {
                rsToData(rset);
            } else
                throw new Exception("Nepostoji ID " + id + " notfnd");
        } catch (SQLException e) {
            throw e;
        } finally {
            // Close errors are ignored so that they cannot replace the exception already being
            // thrown.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ignore) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ignore) {
                }
            }
        }
    }    
    
    /**
     * Loads the active, valid note with the given sifra into data. The sifra value goes in as a
     * bound parameter, while the schema name is formatted into the SQL text. When no row passes
     * the aktivan and vazeci filters, it throws a SQLException with SQLState "notfnd" and data is
     * left unchanged.
     */
    public void getNapomenaForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.napomena_na_fakturi WHERE aktivan and vazeci and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {
            sifra
        });
        try {
            if (rset.next()) {
                rsToData(rset);
            } else
                throw new SQLException("Ne postoji napomena '" + sifra + "'", "notfnd");
        } finally {
            // The result set is released through AL whether a row was found or the lookup threw.
            AL.closeResultSet(rset);
        }
    }

}
