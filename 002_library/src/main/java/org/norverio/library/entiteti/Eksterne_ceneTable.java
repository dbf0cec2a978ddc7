/*
 * Maps rows of the eksterne_cene table into one mutable Row held in data, and inserts that row
 * through the norverio.eksterne_cene_insert stored procedure with the schema name as its first
 * input. rsToData copies result-set columns into data by label and caches the labels, which
 * toString then uses to print the loaded fields. insertData sends whatever data currently holds.
 * The class only reads rows handed to it through rsToData and has no lookup query of its own.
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
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Eksterne_ceneTable  implements NorverioTable{
     /**
      * One price row. Fields keep their previous values when a later result set lacks their
      * column, because data is reused.
      */
     public class Row {
        public long id = 0;
        public String firma_sifra2 = "";
        /**
         * Numeric fields start as NorverioDFP of 0.0, so insertData can unwrap them even if
         * nothing was loaded.
         */
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public NorverioDFP bruto_vrednost = new NorverioDFP(0.0);
        public NorverioDFP rabat = new NorverioDFP(0.0);
        public NorverioDFP neto_vrednost = new NorverioDFP(0.0);
        public NorverioDFP bruto_cena = new NorverioDFP(0.0);
        public NorverioDFP neto_cena = new NorverioDFP(0.0);
        public NorverioDFP korigovana_neto_cena = new NorverioDFP(0.0);
        public String mb_fima = "";
        public String info = "";
        public NorverioDFP umanjenje_fkp = new NorverioDFP(0.0);
        public NorverioDFP umanjenje_rizici = new NorverioDFP(0.0);
        public String tip_eksterne_cene = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Defaults to the JVM user.name property; the constructor may replace it.
         */
        public String username = USER_NAME;
        /**
         * Starts at epoch 0 and is never sent by insertData.
         */
        public Timestamp ts = new Timestamp(0);

        public String host = "";
        public boolean aktivan = true;
     }

     private Connection conn;
     /**
      * Reference to the ResultSet whose labels are cached in colName; a different object triggers
      * a re-read.
      */
     private ResultSet rs=null;
     public Row data;
     private String sema;

     /**
      * colName and colType are filled together and indexed by column position minus one; both are
      * null before the first rsToData.
      */
     public String[] colName=null;
     public int[] colType=null;
  	 public static final String USER_NAME = System.getProperty("user.name");
     Class rowClass;


     /**
      * Any Throwable while reading the "tekucagrupa" main field is ignored, so username then stays
      * at USER_NAME.
      */
     public Eksterne_ceneTable(Connection conn,String sema){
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
     * Copies the row at the cursor of rs into data. The caller must already have positioned it
     * with next().
     */
    public void rsToData(ResultSet rs) throws java.sql.SQLException{

      ResultSetMetaData rsmd;
      // Labels are reloaded only on the first call or for a new ResultSet object, so reading many
      // rows from one rs reads the metadata once.
      if (colName==null || this.rs!=rs) {
          try {
              rsmd = rs.getMetaData();
              int cols = rsmd.getColumnCount();
              colName = new String[cols];
              colType = new int[cols];
              for (int i = 1; i <= cols; i++) {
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

      	   int cols=colName.length;
           for (int i = 1; i <= cols; i++) {
              String cn=colName[i-1];

              // Labels are compared exactly and case-sensitively. Unknown labels are skipped, and
              // a repeated label keeps the later column's value.
              if(cn.equals("id")) {
                  data.id=rs.getLong(i);
              }else

              if(cn.equals("firma_sifra2")) {
                  data.firma_sifra2=rs.getString(i);
              }else

              if(cn.equals("kolicina")) {
                  // Each numeric column is wrapped in NorverioDFP from BigDecimal, which passes null
                  // along for SQL NULL.
                  data.kolicina=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("bruto_vrednost")) {
                  data.bruto_vrednost=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("rabat")) {
                  data.rabat=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("neto_vrednost")) {
                  data.neto_vrednost=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("bruto_cena")) {
                  data.bruto_cena=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("neto_cena")) {
                  data.neto_cena=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("korigovana_neto_cena")) {
                  data.korigovana_neto_cena=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("mb_fima")) {
                  data.mb_fima=rs.getString(i);
              }else

              if(cn.equals("info")) {
                  data.info=rs.getString(i);
              }else

              if(cn.equals("umanjenje_fkp")) {
                  data.umanjenje_fkp=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("umanjenje_rizici")) {
                  data.umanjenje_rizici=new NorverioDFP(rs.getBigDecimal(i));
              }else

              if(cn.equals("tip_eksterne_cene")) {
                  data.tip_eksterne_cene=rs.getString(i);
              }else

              if(cn.equals("vazeci")) {
                  // A NULL vazeci or aktivan reads as false through getBoolean.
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
                  // A loaded username replaces the constructor's value and is what insertData
                  // would send back.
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
            // 22 inputs plus the return slot make 23 parameter indexes. Inputs follow the Row
            // field order after the schema, and id is left out.
            insProc = conn.prepareCall("{? = call norverio.eksterne_cene_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1,Types.BIGINT);
            insProc.setString(2, sema);

            insProc.setString(3, data.firma_sifra2);

            // Each NorverioDFP is unwrapped to BigDecimal for the numeric parameters.
            insProc.setBigDecimal(4, data.kolicina.BigDecimalValue());

            insProc.setBigDecimal(5, data.bruto_vrednost.BigDecimalValue());

            insProc.setBigDecimal(6, data.rabat.BigDecimalValue());

            insProc.setBigDecimal(7, data.neto_vrednost.BigDecimalValue());

            insProc.setBigDecimal(8, data.bruto_cena.BigDecimalValue());

            insProc.setBigDecimal(9, data.neto_cena.BigDecimalValue());

            insProc.setBigDecimal(10, data.korigovana_neto_cena.BigDecimalValue());

            insProc.setString(11, data.mb_fima);

            insProc.setString(12, data.info);

            insProc.setBigDecimal(13, data.umanjenje_fkp.BigDecimalValue());

            insProc.setBigDecimal(14, data.umanjenje_rizici.BigDecimalValue());

            insProc.setString(15, data.tip_eksterne_cene);

            insProc.setBoolean(16, data.vazeci);

            insProc.setString(17, data.slike);

            insProc.setString(18, data.zvuk);

            insProc.setString(19, data.video);

            insProc.setString(20, data.username);

            // The ts position always receives 0 instead of data.ts.
            insProc.setLong(21, 0);

            insProc.setString(22, data.host);

            insProc.setBoolean(23, data.aktivan);

             insProc.execute();
             // The new id comes from the BIGINT return slot; data.id is left unchanged.
             id=insProc.getLong(1);
        } catch (SQLException ex) {
          throw ex;
         } finally{
          if (insProc != null) {
           insProc.close();
          }
          insProc = null;
         }//finally
       return id;
    }


    /**
     * Emits "label=value " for each cached column, then a newline. For example, id 3 and info "x"
     * give "id=3 info=x \n". Before any load it returns "".
     */
    public String toString(){
       if(colName==null) return "";
       StringBuffer sb=new StringBuffer();

           for (int i = 0; i <colName.length; i++) {
              String cn=colName[i];
 // Labels with no matching field print an empty value.
 String v="";

              if(cn.equals("id")) {
                v = String.valueOf(data.id);
              }else

              if(cn.equals("firma_sifra2")) {
                v = data.firma_sifra2;
              }else

              if(cn.equals("kolicina")) {
                v = data.kolicina.toString();
              }else

              if(cn.equals("bruto_vrednost")) {
                v = data.bruto_vrednost.toString();
              }else

              if(cn.equals("rabat")) {
                v = data.rabat.toString();
              }else

              if(cn.equals("neto_vrednost")) {
                v = data.neto_vrednost.toString();
              }else

              if(cn.equals("bruto_cena")) {
                v = data.bruto_cena.toString();
              }else

              if(cn.equals("neto_cena")) {
                v = data.neto_cena.toString();
              }else

              if(cn.equals("korigovana_neto_cena")) {
                v = data.korigovana_neto_cena.toString();
              }else

              if(cn.equals("mb_fima")) {
                v = data.mb_fima;
              }else

              if(cn.equals("info")) {
                v = data.info;
              }else

              if(cn.equals("umanjenje_fkp")) {
                v = data.umanjenje_fkp.toString();
              }else

              if(cn.equals("umanjenje_rizici")) {
                v = data.umanjenje_rizici.toString();
              }else

              if(cn.equals("tip_eksterne_cene")) {
                v = data.tip_eksterne_cene;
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
                // Prints null if ts was NULL in the database, because getTimestamp
                // stored null.
                v = String.valueOf(data.ts);
              }else

              if(cn.equals("host")) {
                v = data.host;
              }else

              if(cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
              }


              // A null String field, such as info read from a NULL column, is appended as "null".
              sb.append(cn).append("=").append(v).append(" ");
           }
       sb.append("\n");

       return sb.toString();
    }

    /**
     * Sets the name sent by the next insertData, replacing the default or the loaded value.
     */
    public void setUsername(String username){
      this.data.username = username;
    }





    /**
     * Fixed NorverioTable answers: getSifraLength is -1, and only isAlphaNumeric returns true.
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
