/*
 * Holds one row of the jedinice_mera table in the inner Data object and moves it between JDBC and
 * Java. rsToData copies the current row of a result set into data by column label, and insertData
 * sends data to the norverio.jedinice_mera_insert stored procedure and returns the new id.
 * getJMForSifra looks up a row by code and fills data through rsToData. Column labels from the
 * last result set read are cached in colName and colType, and they also drive toString, so
 * toString returns an empty string until a row has been read. JMEnum maps the two-character codes
 * to named constants.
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
 *
 *  Entiteti->Jedinice mere
 */

public class Jedinice_meraTable  implements NorverioTable {
    /**
     * The single row this object reads into and writes from; every method below works on this one
     * instance, so reading a new row overwrites the previous values field by field.
     */
    public Data data;
    private Connection conn;
    /**
     * Identity of the result set whose metadata is cached in colName and colType; rsToData
     * compares it with == rather than equals.
     */
    private ResultSet rs = null; //poslednji resultset
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Default for Data.username, read once when the class loads; the constructor tries to replace
     * it per instance.
     */
    public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

    /**
     * Defaults apply to a fresh object: strings are empty, ts starts at epoch millisecond 0, and
     * both vazeci and aktivan start true.
     */
    public class Data {
        public long id = 0;
        public String sifra = "";
        public String naziv = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
    }
  public enum JMEnum {
    TEZINA_U_GRAMIMA("GR"),
    KOMADI("KD"),
    KARAT("KR"),
    LITAR("LT"),
    PAR("PR"),
    METAR_DUZNI("MD"),
    METAR_KVADRATNI("M2"),
    METAR_KUBNI("M3"),
    TEZINA_U_KILOGRAMIMA("KG"),
    TEZINA_U_TONAMA("TN");
    private final String val;
    JMEnum(String val){
    this.val = val;}
    public String getValue(){ return val;}
    /**
     * Exact, case-sensitive match on the code, so "KG" gives TEZINA_U_KILOGRAMIMA, while "kg", an
     * unknown code or null gives null.
     */
    public static JMEnum getEnum(String ime){
      if (ime==null)return null;
      if (ime.equals("GR"))return JMEnum.TEZINA_U_GRAMIMA;
      if (ime.equals("KD"))return JMEnum.KOMADI;
      if (ime.equals("KR"))return JMEnum.KARAT;
      if (ime.equals("LT"))return JMEnum.LITAR;
      if (ime.equals("PR"))return JMEnum.PAR;
      if (ime.equals("MD"))return JMEnum.METAR_DUZNI;
      if (ime.equals("M2"))return JMEnum.METAR_KVADRATNI;
      if (ime.equals("M3"))return JMEnum.METAR_KUBNI;
      if (ime.equals("KG"))return JMEnum.TEZINA_U_KILOGRAMIMA;
      if (ime.equals("TN"))return JMEnum.TEZINA_U_TONAMA;
      return null;
    }
  }
    
    public Jedinice_meraTable(Connection conn, String sema) {
        data = new Data() ;
        this.conn = conn;
        this.sema = sema;
    dataClass = Data.class;
      try{
        // The user name is taken from the current group object that AL returns; any Throwable here
        // is swallowed, which leaves the system user name in place.
        NorverioGroupInfo agi =(NorverioGroupInfo) AL.getMainField("tekucagrupa");
        data.username = agi.getImeKorisnika();
      } catch (Throwable t) {
    }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {

        // Metadata is re-read only on first use or when a different result set is passed, so
        // calling this once per row while iterating one result set reads the labels once.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    // Labels, not underlying column names, are matched below, so a query that
                    // aliases a column as sifra still fills data.sifra.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs; //Ovaj resultset
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try{
          int cols = colName.length;
          // Labels not listed here are skipped, and fields with no matching column keep their
          // previous values; for a query returning only id and naziv, sifra stays whatever it was
          // before.
          for (int i=1; i<=cols; i++) {
            String cn = colName[i-1];
            if (cn.equals("id")) {
              data.id = rs.getLong(i);
            } else if (cn.equals("sifra")) {
              data.sifra = rs.getString(i);
            } else if (cn.equals("naziv")) {
              data.naziv = rs.getString(i);
            } else if (cn.equals("vazeci")) {
              data.vazeci = rs.getBoolean(i);
            } else if (cn.equals("slike")) {
              data.slike = rs.getString(i);
            } else if (cn.equals("zvuk")) {
              data.zvuk = rs.getString(i);
            } else if (cn.equals("video")) {
              data.video = rs.getString(i);
            } else if (cn.equals("username")) {
              data.username = rs.getString(i);
            } else if (cn.equals("ts")) {
              data.ts = rs.getTimestamp(i);
            } else if (cn.equals("host")) {
              data.host = rs.getString(i);
            } else if (cn.equals("aktivan")) {
              data.aktivan = rs.getBoolean(i);
            }
          }
        } catch (SQLException ex) {
          throw ex;
        }
    }
    @Override
    public long insertData() throws SQLException {
      CallableStatement insProc=null;
      long id=0;
      try{
        // Slot 1 is the returned id, and slots 2 to 12 hold the schema name followed by the Data
        // fields in procedure parameter order, so adding a field means adding a placeholder and
        // shifting every later index.
        insProc = conn.prepareCall(
            "{? = call norverio.jedinice_mera_insert(?,?,?,?,?,?,?,?,?,?,?)}");
        insProc.registerOutParameter(1, Types.BIGINT);
        insProc.setString(2, sema); //aschema
        insProc.setString(3, data.sifra); //p_sifra
        insProc.setString(4, data.naziv); //p_naziv
        insProc.setBoolean(5, data.vazeci); //p_vazeci
        insProc.setString(6, data.slike); //p_slike
        insProc.setString(7, data.zvuk); //p_zvuk
        insProc.setString(8, data.video); //p_video
        insProc.setString(9, data.username); //p_username
        // ts is sent as 0, not taken from data.ts.
        insProc.setLong(10, 0L); //p_ts
        insProc.setString(11, data.host); //p_host
        insProc.setBoolean(12, data.aktivan); //p_aktivan
        insProc.execute();
        // The new id is only returned; data.id is left unchanged.
        id = insProc.getLong(1);
        insProc.close();
      }catch (SQLException ex) {
        // On failure the statement is closed before the exception is rethrown; on success it was
        // already closed right after the id was read.
        if (insProc != null) insProc.close();
        throw ex;
      }
      return id;
   }

    @Override
    public String toString() {
        // Output follows the column order of the last result set read, for example "id=3 sifra=KG
        // naziv=... " ending in a newline.
        if (colName == null) return "";
        StringBuffer sb = new StringBuffer();
        for (int i=0; i<colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
              v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
              v = data.sifra;
            } else if (cn.equals("naziv")) {
              v = data.naziv;
            } else if (cn.equals("vazeci")) {
              v = String.valueOf(data.vazeci);
            } else if (cn.equals("slike")) {
              v = data.slike;
            } else if (cn.equals("zvuk")) {
              v = data.zvuk;
            } else if (cn.equals("video")) {
              v = data.video;
            } else if (cn.equals("username")) {
              v = data.username;
            } else if (cn.equals("ts")) {
              v = data.ts.toString();
            } else if (cn.equals("host")) {
              v = data.host;
            } else if (cn.equals("aktivan")) {
              v = String.valueOf(data.aktivan);
            }
            sb.append(cn+"="+v+" ");
        }
        sb.append("\n");
        return sb.toString();

    }
    public void getJMForSifra(String sifra) throws Exception {
    String sqlQuery = String.format(
    "SELECT * FROM  %s.jedinice_mera WHERE aktivan and vazeci and sifra=?", sema);
    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
    try {
      // Only the first matching row is read; when none matches, the SQLException carries SQLState
      // "notfnd" so callers can tell it apart from other database failures.
      if (!rset.next()) {
        throw new SQLException("Nepostoji JM '"+sifra+"'", "notfnd");
      }
      rsToData(rset);
    } finally {
      // This runs on both paths, so the result set is closed even when the not-found exception is
      // thrown.
      AL.closeResultSet(rset);
    }
  }


  @Override
  public void setUsername(String username){
    data.username = username;
  }

  @Override
  public int getSifraLength() { return 2; }

  @Override
  public boolean isNumeric() {  return false; }

  @Override
  public boolean isAlpha() { return false; }

  @Override
  public boolean isAlphaNumeric() { return true; }
  
  }
