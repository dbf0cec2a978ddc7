/*
 * Maps rows of the dur_domaci_ulazni_racuni_stavka table, selected from the schema given in sema,
 * into one mutable Row held in data, and writes that row back through the
 * norverio.dur_domaci_ulazni_racuni_stavka_insert stored procedure. Each lookup method runs a
 * query, takes the first matching row and hands it to rsToData. rsToData copies columns into data
 * by label and caches the labels in colName. toString reuses those cached labels, so it prints
 * nothing until a row has been read. insertData sends whatever data currently holds, so the usual
 * order is to load or fill data, adjust fields, then insert.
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
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPDVKategorijaEnum;
import org.norverio.library.NorverioTable;

public class Dur_domaci_ulazni_racuni_stavkaTable  implements NorverioTable{
     /**
      * Holds one item row, one field per table column. Values persist across loads: a column
      * missing from a later result set leaves the field as it was.
      */
     public class Row {
        public long id = 0;
        public String dobavljac = "";
        public long id_dobavljac = 0;
        public String broj = "";
        public String tip = "";
        public String sema_knjizenja = "";
        public int rb = 0;
        public String usluga = "";
        public long id_usluga = 0;
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public String porstopa = "";
        public long id_porstopa = 0;
        public NorverioDFP iznospdv = new NorverioDFP(0.0);
        public String vrstapromene = "";
        /**
         * Date fields start at 1900-01-01 rather than null, so a fresh Row can be passed to
         * setDate in insertData without extra handling.
         */
        public Date datrac = Date.valueOf("1900-01-01");
        public Date datval = Date.valueOf("1900-01-01");
        public Date datprij = Date.valueOf("1900-01-01");
        public boolean zavrsen = true;
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the JVM user.name property; the constructor may replace it with the current
         * group's user name.
         */
        public String username = USER_NAME;
        /**
         * Starts at epoch millisecond 0; insertData never sends this field.
         */
        public Timestamp ts = new Timestamp(0);

        public String host = "";
        public boolean aktivan = true;
        /**
         * Starts at PRAZNO so that insertData can call getValue on a Row that was never loaded.
         */
        public NorverioPDVKategorijaEnum pdv_kategorija = NorverioPDVKategorijaEnum.PRAZNO;
        public String brojnal = "";
        public String podtip = "";
     }

     private Connection conn;
     /**
      * Last ResultSet whose metadata filled colName; rsToData compares against it by reference to
      * decide whether to re-read the labels.
      */
     private ResultSet rs=null;
     /**
      * The single shared row: lookups overwrite it, and insertData and toString read it.
      */
     public Row data;
     /**
      * Schema name. It is formatted straight into the SELECT text and is also the first input of
      * the insert procedure.
      */
     private String sema;
     
     /**
      * Parallel arrays indexed by column position minus one. Both are filled together from the
      * metadata and stay null until the first rsToData.
      */
     public String[] colName=null;
     public int[] colType=null;
  	 /**
  	  * Read once when the class loads; every new Row uses it as its username default.
  	  */
  	 public static final String USER_NAME = System.getProperty("user.name");
     Class rowClass;


     /**
      * Every instance starts with a fresh Row. Any Throwable from looking up the "tekucagrupa"
      * main field or casting it is swallowed, so on failure username keeps the USER_NAME default.
      */
     public Dur_domaci_ulazni_racuni_stavkaTable(Connection conn,String sema){
      data=new Row();
	  this.conn=conn;
	  this.sema=sema;
      rowClass= Row.class;  
      NorverioGroupInfo agi;  
      try {
           agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
           data.username=agi.getImeKorisnika();
           } catch (Throwable e) {
      }
     }
     	
    
    /**
     * Copies the current row of rs into data. It does not advance the cursor, so the caller must
     * have called next() already. Only columns whose label matches a field are copied; others are
     * ignored.
     */
    public void rsToData(ResultSet rs) throws java.sql.SQLException{

      ResultSetMetaData rsmd;
      // Metadata is read again only on the first call or when a different ResultSet object
      // arrives. Repeated calls on the same rs, for example while looping over rows, reuse the
      // cached labels.
      if (colName==null || this.rs!=rs) {
          try {
              rsmd = rs.getMetaData();
              int cols = rsmd.getColumnCount();
              colName = new String[cols];
              colType = new int[cols];
              for (int i = 1; i <= cols; i++) {
                  // The label is used, not the column name, so an aliased column such as "x AS
                  // broj" still fills data.broj.
                  colName[i - 1] = rsmd.getColumnLabel(i);
                  colType[i - 1] = rsmd.getColumnType(i);
              }
              this.rs=rs;
          } catch (SQLException ex) {
              colName = null;
              colType = null;
          }
      }
      
      try {
       
      	   // Matching is exact and case-sensitive. If two columns share a label, the later one
      	   // wins because it is assigned last.
      	   int cols=colName.length;
           for (int i = 1; i <= cols; i++) {
              String cn=colName[i-1];

              if(cn.equals("id")) {
                  data.id=rs.getLong(i);
              }else

              if(cn.equals("dobavljac")) {
                  data.dobavljac=rs.getString(i);
              }else

              if(cn.equals("id_dobavljac")) {
                  data.id_dobavljac=rs.getLong(i);
              }else

              if(cn.equals("broj")) {
                  data.broj=rs.getString(i);
              }else

              if(cn.equals("tip")) {
                  data.tip=rs.getString(i);
              }else

              if(cn.equals("sema_knjizenja")) {
                  data.sema_knjizenja=rs.getString(i);
              }else

              if(cn.equals("rb")) {
                  // getInt and getLong return 0 for SQL NULL, so a NULL rb or id is
                  // indistinguishable from 0.
                  data.rb=rs.getInt(i);
              }else

              if(cn.equals("usluga")) {
                  data.usluga=rs.getString(i);
              }else

              if(cn.equals("id_usluga")) {
                  data.id_usluga=rs.getLong(i);
              }else

              if(cn.equals("iznos")) {
                  // A NULL amount passes null to the NorverioDFP constructor; how that is handled
                  // depends on NorverioDFP.
                  data.iznos=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("porstopa")) {
                  data.porstopa=rs.getString(i);
              }else

              if(cn.equals("id_porstopa")) {
                  data.id_porstopa=rs.getLong(i);
              }else

              if(cn.equals("iznospdv")) {
                  data.iznospdv=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("vrstapromene")) {
                  data.vrstapromene=rs.getString(i);
              }else

              if(cn.equals("datrac")) {
                  data.datrac=rs.getDate(i);
              }else

              if(cn.equals("datval")) {
                  data.datval=rs.getDate(i);
              }else

              if(cn.equals("datprij")) {
                  data.datprij=rs.getDate(i);
              }else

              if(cn.equals("zavrsen")) {
                  // getBoolean returns false for SQL NULL, overriding the true default.
                  data.zavrsen=rs.getBoolean(i);
              }else

              if(cn.equals("vazeci")) {
                  data.vazeci=rs.getBoolean(i);
              }else

              if(cn.equals("slike")) {
                  data.slike=rs.getString(i);
              }else

              if(cn.equals("zvuk")) {
                  data.zvuk=rs.getString(i);
              }else

              if(cn.equals("video")) {
                  data.video=rs.getString(i);
              }else

              if(cn.equals("username")) {
                  data.username=rs.getString(i);
              }else

              if(cn.equals("ts")) {
                  data.ts=rs.getTimestamp(i);
              }else

              if(cn.equals("host")) {
                  data.host=rs.getString(i);
              }else

              if(cn.equals("aktivan")) {
                  data.aktivan=rs.getBoolean(i);
              }else

              if(cn.equals("pdv_kategorija")) {
                  // The text value is turned back into the enum, the reverse of the getValue call
                  // used in insertData.
                  data.pdv_kategorija=NorverioPDVKategorijaEnum.getEnum(rs.getString(i));
              }else

              if(cn.equals("brojnal")) {
                  data.brojnal=rs.getString(i);
              }else

              if(cn.equals("podtip")) {
                  data.podtip=rs.getString(i);
              }

           }
     	} catch (SQLException ex) {
          throw ex;
      }
    }

    /**
     * inserts current data from data row to database
     * @return created ID
     * @throws SQLException
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id=0;

        try {
            // There are 29 inputs plus the leading return slot, so 30 parameter indexes in all.
            // Inputs 2 to 30 follow the Row field order, with the schema first and id left out.
            insProc = conn.prepareCall("{? = call norverio.dur_domaci_ulazni_racuni_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1,Types.BIGINT);
            // The schema goes to the procedure as data rather than into the SQL text.
            insProc.setString(2, sema);

            insProc.setString(3, data.dobavljac);

            insProc.setLong(4, data.id_dobavljac);

            insProc.setString(5, data.broj);

            insProc.setString(6, data.tip);

            insProc.setString(7, data.sema_knjizenja);

            insProc.setInt(8, data.rb);

            insProc.setString(9, data.usluga);

            insProc.setLong(10, data.id_usluga);

            // Amounts are unwrapped from NorverioDFP to BigDecimal for the numeric parameters.
            insProc.setBigDecimal(11, data.iznos.BigDecimalValue());

            insProc.setString(12, data.porstopa);

            insProc.setLong(13, data.id_porstopa);

            insProc.setBigDecimal(14, data.iznospdv.BigDecimalValue());

            insProc.setString(15, data.vrstapromene);

            insProc.setDate(16, data.datrac);

            insProc.setDate(17, data.datval);

            insProc.setDate(18, data.datprij);

            insProc.setBoolean(19, data.zavrsen);

            insProc.setBoolean(20, data.vazeci);

            insProc.setString(21, data.slike);

            insProc.setString(22, data.zvuk);

            insProc.setString(23, data.video);

            insProc.setString(24, data.username);

            // The ts position always receives the constant 0; data.ts is not sent.
            insProc.setLong(25, 0);

            insProc.setString(26, data.host);

            insProc.setBoolean(27, data.aktivan);

            // The enum is stored as its string value, which rsToData reads back through getEnum.
            insProc.setString(28, data.pdv_kategorija.getValue());

            insProc.setString(29, data.brojnal);

            insProc.setString(30, data.podtip);

             insProc.execute();
             // The procedure's BIGINT result is returned as the new id; data.id itself is not
             // updated.
             id=insProc.getLong(1);
        } catch (SQLException ex) {
          throw ex;
         } finally{
          // Closing in finally releases the statement whether execute succeeds or throws. The
          // SQLException is still passed on.
          if (insProc != null) {
           insProc.close();
          }
          insProc = null;
         }//finally
       return id;
    }


    /**
     * Prints the fields in the order of the last cached columns. For example, a row with id 5 and
     * broj "12" gives "id=5 broj=12 \n".
     */
    public String toString(){
       // colName is null until rsToData has run, so an unloaded instance prints an empty string.
       if(colName==null) return "";
       StringBuilder sb=new StringBuilder();
       
           for (int i = 0; i <colName.length; i++) { 
              String cn=colName[i];
 // A label that matches no field prints with an empty value, such as "extra= ".
 String v="";              

              if(cn.equals("id")) {
                v = String.valueOf(data.id);
              }else

              if(cn.equals("dobavljac")) {
                v = data.dobavljac;
              }else

              if(cn.equals("id_dobavljac")) {
                v = String.valueOf(data.id_dobavljac);
              }else

              if(cn.equals("broj")) {
                v = data.broj;
              }else

              if(cn.equals("tip")) {
                v = data.tip;
              }else

              if(cn.equals("sema_knjizenja")) {
                v = data.sema_knjizenja;
              }else

              if(cn.equals("rb")) {
                v = String.valueOf(data.rb);
              }else

              if(cn.equals("usluga")) {
                v = data.usluga;
              }else

              if(cn.equals("id_usluga")) {
                v = String.valueOf(data.id_usluga);
              }else

              if(cn.equals("iznos")) {
                v = data.iznos.toString();
              }else

              if(cn.equals("porstopa")) {
                v = data.porstopa;
              }else

              if(cn.equals("id_porstopa")) {
                v = String.valueOf(data.id_porstopa);
              }else

              if(cn.equals("iznospdv")) {
                v = data.iznospdv.toString();
              }else

              if(cn.equals("vrstapromene")) {
                v = data.vrstapromene;
              }else

              if(cn.equals("datrac")) {
                // Prints null if the column was NULL, since rsToData stores the
                // null from getDate.
                v = String.valueOf(data.datrac);
              }else

              if(cn.equals("datval")) {
                v = String.valueOf(data.datval);
              }else

              if(cn.equals("datprij")) {
                v = String.valueOf(data.datprij);
              }else

              if(cn.equals("zavrsen")) {
                v = String.valueOf(data.zavrsen);
              }else

              if(cn.equals("vazeci")) {
                v = String.valueOf(data.vazeci);
              }else

              if(cn.equals("slike")) {
                v = data.slike;
              }else

              if(cn.equals("zvuk")) {
                v = data.zvuk;
              }else

              if(cn.equals("video")) {
                v = data.video;
              }else

              if(cn.equals("username")) {
                v = data.username;
              }else

              if(cn.equals("ts")) {
                v = String.valueOf(data.ts);
              }else

              if(cn.equals("host")) {
                v = data.host;
              }else

              if(cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
              }else

              if(cn.equals("pdv_kategorija")) {
                v = data.pdv_kategorija.toString();
              }else

              if(cn.equals("brojnal")) {
                v = data.brojnal;
              }else

              if(cn.equals("podtip")) {
                v = data.podtip;
              }

              
              // A null String field, such as a NULL column read by getString, is appended as the
              // text "null".
              sb.append(cn).append("=").append(v).append(" ");
           }
       sb.append("\n");
       
       return sb.toString();
    }

    /**
     * Overrides the name that insertData will send, including the one set by the constructor or by
     * a loaded row.
     */
    public void setUsername(String username){
      this.data.username = username;
    }




    /**
     * Loads the active row with this id into data. It throws if no active row exists, including
     * when the row exists but aktivan is false.
     */
    public void getStavkuUlaznogRacunaForID(long id) throws SQLException {
        // Schema and id are formatted into the text. With sema "s1" and id 7 this gives "SELECT *
        // FROM  s1.dur_domaci_ulazni_racuni_stavka WHERE id=7 AND aktivan".
        String sqlQuery = String.format("SELECT * FROM  %s.dur_domaci_ulazni_racuni_stavka WHERE id=%d AND aktivan",sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first row is read; any further rows are ignored.
            if (rset.next()) {
                rsToData(rset);
            }
            else {
                // The second argument is the SQLState, so callers can recognise "not found" by
                // "notfnd" instead of parsing the message.
                throw (new SQLException("Nepostoji ID " + id,"notfnd"));
            }
        }
        catch (SQLException e) {
            throw e;
        }
        finally {
                        // Both are closed in finally with errors ignored, so a close failure never
                        // hides the query's own result or exception.
                        if (rset!=null) {
                            try{rset.close();rset=null;}catch(Exception e){};
                        }
                        if (stmt!=null) {
                            try{stmt.close();stmt=null;}catch(Exception e){};
                        }
        }

    }

    /**
     * pronalazenje stavke vazeceg racuna po broju racuna i dobavljacu
     * @param broj
     * @param dobavljac
     * @throws Exception
     */
    public void getRacunStavkaForBrojAndDobavljac(String broj,String dobavljac)throws Exception {
        // Requires the row to be both aktivan and vazeci; broj and dobavljac are bound in that
        // order through AL.executePreparedQuery.
        String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni_stavka WHERE aktivan and vazeci and broj=? and dobavljac=?",  sema);
        ResultSet rset=null;
        rset=AL.executePreparedQuery(conn,sqlQuery,new Object[]{broj,dobavljac});
        if (rset.next()){
           // If an invoice has several matching items, the first returned row wins; the query has
           // no ORDER BY, so which item that is depends on the database.
           rsToData(rset);
           if (rset!=null) {
               try{
                   AL.closeResultSet(rset);
               } catch(Exception e){}
           }
           return;
        }
        // Not finding a row is reported as a plain Exception, not the SQLException that
        // getStavkuUlaznogRacunaForID uses.
        throw new Exception("Nije pronadjen domaci ulazni racun: "+broj+ " od dobavljaca: "+dobavljac);
    }

    /**
     * pronalazenje stavke racuna po broju racuna, dobavljacu i rednom broju stavke
     * @param broj
     * @param dobavljac
     * @param redniBroj
     * @param zvanican samo vazeci racuni
     * @throws Exception
     */
    public void getStavkaForBrojDobavljacRb(String broj, String dobavljac, int redniBroj, boolean zvanican)throws Exception {
        // With zvanican false the %s becomes empty, giving "WHERE aktivan  and broj=? ...", so
        // items of non-vazeci invoices also match.
        String vazeciSQL= "";
        if (zvanican) {
            vazeciSQL="and vazeci";
        }
        String sqlQuery = String.format("SELECT * FROM %s.dur_domaci_ulazni_racuni_stavka WHERE aktivan %s and broj=? and dobavljac=? and rb=?",  sema,vazeciSQL);
        ResultSet rset=null;
        // redniBroj is boxed to Integer and bound as the third parameter, matching rb=?.
        rset=AL.executePreparedQuery(conn,sqlQuery,new Object[]{broj,dobavljac,redniBroj});
        if (rset.next()){
           rsToData(rset);
           if (rset!=null) {
               try{
                   AL.closeResultSet(rset);
               } catch(Exception e){}
           }
           return;
        }
        throw new Exception("Nije pronadjena stavka domaceg ulaznog racuna: "+
                broj+ " od dobavljaca: "+dobavljac+ " redni broj stavke: "+redniBroj);
    }

   /**
    * Checks whether an active, vazeci item of this invoice exists with pdv_kategorija
    * OBRACUN_PDV_10_s2_t3 and tip '400'. data is not changed.
    */
   public boolean IsAvansniRacunGradjevina(String broj, String dobavljac)throws Exception {
        ResultSet rset=null;
        String sqlQuery= String.format(
        "SELECT broj \n" +
        "FROM %s.dur_domaci_ulazni_racuni_stavka \n"+
        "WHERE aktivan and vazeci \n" +
        "      and broj=? and dobavljac=? \n"+
        "      and pdv_kategorija = ? \n"+
        "      and tip = '400' \n",
        sema);
        try {
            rset=AL.executePreparedQuery(conn,sqlQuery,new Object[]{broj, dobavljac, NorverioPDVKategorijaEnum.OBRACUN_PDV_10_s2_t3.getValue()});
            // One row is enough, and returning from the try still runs the finally that closes
            // rset.
            if (rset.next()) {
               return true;
           }
        } catch (Exception e) {
            // A query error is logged and the method falls through to false, so callers cannot
            // tell an error apart from "no such item".
            AL.logException(e,false);
        } finally {
            if (rset!=null) {
                try{
                    AL.closeResultSet(rset);
                } catch(Exception e){}
            }
        }
        return false;
   }





    /**
     * Fixed answers to NorverioTable: getSifraLength gives -1, and of the three kind flags only
     * isAlphaNumeric is true.
     */
    @Override
    public int getSifraLength() {
      return -1;
    }

    @Override
    public boolean isNumeric() {
      return false;
    }

    @Override
    public boolean isAlpha() {
      return false;
    }

    @Override
    public boolean isAlphaNumeric() {
      return true;
    }

}
