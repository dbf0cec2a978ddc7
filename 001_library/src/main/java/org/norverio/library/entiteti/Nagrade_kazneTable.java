/*
 * Maps one row of the nagrade_kazne table in a given schema between JDBC and a mutable Row held in
 * data. rsToData caches the result set's column labels and copies each recognised column into
 * data. getStavkaForID runs a query by id and passes its first row to rsToData. insertData sends
 * the current fields to a stored insert procedure and returns the new id. toString prints only the
 * columns cached by the last rsToData call, so it returns an empty string until a row has been
 * read.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Nagrade_kazneTable implements NorverioTable {

   /**
    * Holds one record. Fields start with placeholder values (empty strings, zero amounts,
    * 1900-01-01 for the dates, the epoch for ts), so a row built by hand already has a value in
    * each field that insertData binds.
    */
   public class Row {
       public long id = 0;
       public String sifra = "";
       public String jmbg = "";
       public NorverioDFP iznos = new NorverioDFP(0.0);
       public NorverioDFP procenat = new NorverioDFP(0.0);
       public Date vazi_od = Date.valueOf("1900-01-01");
       public int broj_rata = 0;
       public boolean nagrada = true;
       public String napomena = "";
       public String status = "";
       public Date datum_statusa = Date.valueOf("1900-01-01");
       public NorverioDFP preostali_iznos = new NorverioDFP(0.0);
       public boolean vazeci = true;
       public String slike = "";
       public String zvuk = "";
       public String video = "";
       /**
        * Starts as the JVM's user.name; the constructor replaces it with the current group's user
        * name when that lookup succeeds.
        */
       public String username = USER_NAME;
       public Timestamp ts = new Timestamp(0);
       public String host = "";
       public boolean aktivan = true;
   }
   /**
    * A single row reused by every rsToData call, so a column missing from a later result set keeps
    * the value from the earlier read.
    */
   public Row data;
   private Connection conn;
   /**
    * Held only for the reference comparison in rsToData that decides whether the cached column
    * arrays still match the result set.
    */
   private ResultSet rs = null;
   private String sema;
   /**
    * Parallel arrays filled from result set metadata: index 0 describes JDBC column 1, and so on.
    */
   public String[] colName = null;
   public int[] colType = null;
   public static final String USER_NAME = System.getProperty("user.name");
   Class rowClass;
   
   /**
    * The user-name lookup can fail, for example with no current group (null) or a value of another
    * type (failed cast). The Throwable is swallowed, so construction still succeeds and the
    * USER_NAME default stays.
    */
   public Nagrade_kazneTable(Connection conn, String sema) {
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
    * Copies the row under rs's cursor into data without moving the cursor, so the caller must
    * position rs first. Columns are matched by label, not by position, and unlisted labels are
    * skipped. For SQL NULL, JDBC gives null to the String, Date and Timestamp fields and 0 or
    * false to the primitive ones.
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
               // JDBC metadata is 1-based, hence the i-1 when storing.
               for (int i=1; i<=cols; i++) { 
                   colName[i-1] = rsmd.getColumnLabel(i);
                   colType[i-1]=rsmd.getColumnType(i);
               }
               // Recorded only after every label has been read; a metadata failure leaves colName
               // null, so the next call reads the metadata again.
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
               // With SELECT id, sifra the loop runs twice: it sets data.id and data.sifra and
               // leaves every other field as it was.
               if (cn.equals("id"))
                   data.id = rs.getLong(i);
               else if (cn.equals("sifra"))
                   data.sifra = rs.getString(i);
               else if (cn.equals("jmbg"))
                   data.jmbg = rs.getString(i);
               else if (cn.equals("iznos"))
               data.iznos = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals("procenat"))
               data.procenat = new NorverioDFP(rs.getBigDecimal(i));
               else if (cn.equals("vazi_od"))
                   data.vazi_od = rs.getDate(i);
               else if (cn.equals("broj_rata"))
                   data.broj_rata = rs.getInt(i);
               else if (cn.equals("nagrada"))
                   data.nagrada = rs.getBoolean(i);
               else if (cn.equals("napomena"))
                   data.napomena = rs.getString(i);
               else if (cn.equals("status"))
                   data.status = rs.getString(i);
               else if (cn.equals("datum_statusa"))
                   data.datum_statusa = rs.getDate(i);
               else if (cn.equals("preostali_iznos"))
               data.preostali_iznos = new NorverioDFP(rs.getBigDecimal(i));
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
    * Inserts the values now in data and returns the id the procedure reports. data.id itself is
    * not updated, so a caller that needs the id must keep the return value.
    */
   @Override
   public long insertData() throws SQLException {
       CallableStatement insProc = null;
       long id = 0;
       try {
           // index 1 is the returned BIGINT id; arguments start at 2 with sema, then the row
           // fields in declaration order without id and ts; the procedure is always called in
           // schema norverio, and sema is only passed as an argument
           insProc = conn.prepareCall("{? = call norverio.nagrade_kazne_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
           insProc.registerOutParameter(1, java.sql.Types.BIGINT);
           insProc.setString(2, sema);
                                    insProc.setString(3, data.sifra);
                                    insProc.setString(4, data.jmbg);
                                    insProc.setBigDecimal(5, data.iznos.BigDecimalValue());
                                    insProc.setBigDecimal(6, data.procenat.BigDecimalValue());
                                    insProc.setDate(7, data.vazi_od);
                                    insProc.setInt(8, data.broj_rata);
                                    insProc.setBoolean(9, data.nagrada);
                                    insProc.setString(10, data.napomena);
                                    insProc.setString(11, data.status);
                                    insProc.setDate(12, data.datum_statusa);
                                    insProc.setBigDecimal(13, data.preostali_iznos.BigDecimalValue());
                                    insProc.setBoolean(14, data.vazeci);
                                    insProc.setString(15, data.slike);
                                    insProc.setString(16, data.zvuk);
                                    insProc.setString(17, data.video);
                                    insProc.setString(18, data.username);
                                    // This slot falls where ts sits between username and host in
                                    // the row, and it always receives 0 rather than data.ts.
                                    insProc.setLong(19, 0);
                                    insProc.setString(20, data.host);
                                    insProc.setBoolean(21, data.aktivan);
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
   
   /**
    * Appends "label=value " for each cached column in result-set order, then a newline. For
    * example, id 7 and sifra "A1" give "id=7 sifra=A1 \n"; a label with no matching field prints
    * as "label= ".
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
           else if (cn.equals("sifra"))
               v = data.sifra;
           else if (cn.equals("jmbg"))
               v = data.jmbg;
           else if (cn.equals("iznos"))
           v = data.iznos.toString();
           else if (cn.equals("procenat"))
           v = data.procenat.toString();
           else if (cn.equals("vazi_od"))
               v = String.valueOf(data.vazi_od);
           else if (cn.equals("broj_rata"))
               v = String.valueOf(data.broj_rata);
           else if (cn.equals("nagrada"))
               v = String.valueOf(data.nagrada);
           else if (cn.equals("napomena"))
               v = data.napomena;
           else if (cn.equals("status"))
               v = data.status;
           else if (cn.equals("datum_statusa"))
               v = String.valueOf(data.datum_statusa);
           else if (cn.equals("preostali_iznos"))
           v = data.preostali_iznos.toString();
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
    * Loads the row with the given id into data by passing the first match to rsToData; the schema
    * and the numeric id are formatted into the SQL text. If no row matches, data keeps its
    * previous contents. SQL errors are logged through AL rather than thrown, so the caller sees no
    * difference between a miss, a failure and a load.
    */
   public void getStavkaForID(long id) {
        String sqlQuery = String.format("SELECT * FROM  %s.nagrade_kazne WHERE id = %d",sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            try {
                // The result set is closed before its statement, and close errors are logged.
                if (rset != null)
                    rset.close();
                if (stmt != null)
                    stmt.close();
            } catch (SQLException e) {
                AL.logException(e);
            }
        }
   }
   
    /**
     * Sets the user name that the next insertData sends.
     */
    @Override
   public void setUsername(String username) {
       data.username = username;
   }
   /**
    * Fixed answers to the NorverioTable queries about sifra; none of them depends on the row or
    * the database.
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
