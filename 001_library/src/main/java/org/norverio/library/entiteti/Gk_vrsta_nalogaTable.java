/*
 * Maps rows of a schema-qualified gk_vrsta_naloga table onto a mutable Data holder and inserts new
 * rows through a stored function. A row reaches data either through getVrstaForSifra, which runs a
 * parameterized lookup and hands the first row to rsToData, or when a caller passes its own
 * positioned ResultSet to rsToData. rsToData caches column labels and types in colName and
 * colType, and toString reuses them, so toString prints nothing until a row has been read.
 * insertData reads the current data fields, so callers fill data before calling it, and it passes
 * the constructor's schema as the first input.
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

public class Gk_vrsta_nalogaTable implements NorverioTable {
 
  /**
   * Partner class of an order type; each constant's value equals its own name, and that text is
   * what is stored in and read from the klasa_partnera column.
   */
  public enum KlasaPartneraEnum {
    DOMACA_NABAVKA   ("DOMACA_NABAVKA"),
    DOMACA_PRODAJA   ("DOMACA_PRODAJA"),
    UVOZ   ("UVOZ"),
    IZVOZ   ("IZVOZ"),
    PLACANJA   ("PLACANJA"),
    BEZ_PARTNERA   ("BEZ_PARTNERA");
    private final String val;
    KlasaPartneraEnum(String v) {val = v;}
    public String getValue() {return val;}
    /**
     * Case-sensitive exact match on the stored text; null or any unlisted text, such as "uvoz",
     * yields null rather than an exception.
     */
    static public KlasaPartneraEnum getEnum(String ime) {
      if(ime == null) return null;
      if(ime.equals("DOMACA_NABAVKA")) return DOMACA_NABAVKA;
      if(ime.equals("DOMACA_PRODAJA")) return DOMACA_PRODAJA;
      if(ime.equals("UVOZ")) return UVOZ;
      if(ime.equals("IZVOZ")) return IZVOZ;
      if(ime.equals("PLACANJA")) return PLACANJA;
      if(ime.equals("BEZ_PARTNERA")) return BEZ_PARTNERA;
      return null;
    }
    /**
     * Returns the input itself when it is one of the six known names and null otherwise, so it
     * works as a check that a string is a valid class name.
     */
    static public String getEnumForInterface(String ime) {
      if(ime == null) return null;
      if(ime.equals("DOMACA_NABAVKA")) return "DOMACA_NABAVKA";
      if(ime.equals("DOMACA_PRODAJA")) return "DOMACA_PRODAJA";
      if(ime.equals("UVOZ")) return "UVOZ";
      if(ime.equals("IZVOZ")) return "IZVOZ";
      if(ime.equals("PLACANJA")) return "PLACANJA";
      if(ime.equals("BEZ_PARTNERA")) return "BEZ_PARTNERA";
      return null;
    }
  }
  /**
   * One row's values; the defaults hold until rsToData overwrites the fields whose columns appear
   * in the result set, so a partial SELECT leaves the other fields at their defaults or earlier
   * values.
   */
  public class Data {
    public long id = 0;
    public String sifra = "";
    public String naziv = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = Gk_vrsta_nalogaTable.USER_NAME;  //!! tekucigroupinfo (ako ga nema) ili System.property
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    /**
     * Kept when no klasa_partnera column is read; insertData sends its value text.
     */
    public KlasaPartneraEnum klasa_partnera = KlasaPartneraEnum.BEZ_PARTNERA;
  }
  
  public Data data;
  private Connection conn;
  /**
   * Last ResultSet whose metadata filled colName and colType; it is compared by reference to
   * decide whether the metadata must be read again.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Column labels in result-set order, where index 0 holds JDBC column 1; null until rsToData
   * first runs.
   */
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Read once when the class loads, from the JVM user.name property; it is the fallback when no
   * group user is available.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;
  
  public Gk_vrsta_nalogaTable(Connection conn, String sema) {    
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    //username se uzima iz GroupInfo (ako postoji), inace iz System.property
    try{NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();   
    }catch(Throwable t){}
  }

  
  /**
   * Iz dobijenog reseulta SQL upita puni ovaj objekat sa podacima
   * (jedna slogovska promenljiva po polju u tabeli iz koje rs dolazi).
   * Potom iz ovog objekta moze da se elementarno radi dalje.  
   * @param rs ResultSet sql upita.
   * @throws SQLException
   */
  @Override
  public void rsToData (ResultSet rs) throws SQLException {
    int cols;
    // Metadata is read again only for a different ResultSet object, so repeated calls while
    // stepping through the same rs reuse the cached labels and each row costs only the getter
    // calls.
    if(colName == null || this.rs != rs)  {        
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for(int i=1; i <= cols; i++) {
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
      cols = colName.length;
      // Each column is matched by its label and unlisted labels are skipped, so extra joined
      // columns do no harm; for example, SELECT id, naziv fills only id and naziv.
      for(int i=1; i<=cols;i++) {
        String cn = colName[i-1];

        if(cn.equals("id")) {
          this.data.id = rs.getLong(i);
        } else if(cn.equals("sifra")) {
          this.data.sifra = rs.getString(i);
        } else if(cn.equals("naziv")) {
          this.data.naziv = rs.getString(i);
        } else if(cn.equals("vazeci")) {
          this.data.vazeci = rs.getBoolean(i);
        } else if(cn.equals("slike")) {
          this.data.slike = rs.getString(i);
        } else if(cn.equals("zvuk")) {
          this.data.zvuk = rs.getString(i);
        } else if(cn.equals("video")) {
          this.data.video = rs.getString(i);
        } else if(cn.equals("username")) {
          this.data.username = rs.getString(i);
        } else if(cn.equals("ts")) {
          this.data.ts = rs.getTimestamp(i);
        } else if(cn.equals("host")) {
          this.data.host = rs.getString(i);
        } else if(cn.equals("aktivan")) {
          this.data.aktivan = rs.getBoolean(i);
        } else if(cn.equals("klasa_partnera")) {
          this.data.klasa_partnera = KlasaPartneraEnum.getEnum(rs.getString(i));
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
      // Placeholder 1 is the function's BIGINT result and placeholders 2 to 13 are the twelve
      // inputs, so the setter indexes below must keep this order to line up with the function's
      // parameters.
      insProc = conn.prepareCall("{? = call norverio.gk_vrsta_naloga_insert(" 
          +"?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1,Types.BIGINT);      
      insProc.setString(2,sema);
      insProc.setString(3,this.data.sifra);
      insProc.setString(4,this.data.naziv);
      insProc.setBoolean(5,this.data.vazeci);
      insProc.setString(6,this.data.slike);
      insProc.setString(7,this.data.zvuk);
      insProc.setString(8,this.data.video);
      insProc.setString(9,this.data.username);
      // The timestamp slot is sent as the number 0, not as data.ts.
      insProc.setLong(10,0l);
      insProc.setString(11,this.data.host);
      insProc.setBoolean(12,this.data.aktivan);
      insProc.setString(13,this.data.klasa_partnera.getValue());
      insProc.execute();
      // The new id comes back only as the return value; data.id is left unchanged.
      id = insProc.getLong(1);    
    } catch(SQLException ex) {
      throw ex;
    } finally {
        // Closing in finally releases the statement whether the call succeeded or threw.
        if(insProc != null) insProc.close();
        insProc = null;
      }
    return id;
  }
  
  @Override
  public String toString() {                        
    // Stays empty until rsToData has cached the column labels.
    if(colName == null) return "";
    StringBuffer sb = new StringBuffer();
    for(int i=0;i< colName.length;i++) {
      String cn = colName[i];
      String v = "";
      if(cn.equals("id")) {
        v =String.valueOf (this.data.id);
      } else if(cn.equals("sifra")) {
        v =this.data.sifra;
      } else if(cn.equals("naziv")) {
        v =this.data.naziv;
      } else if(cn.equals("vazeci")) {
        v =String.valueOf ( this.data.vazeci);
      } else if(cn.equals("slike")) {
        v =this.data.slike;
      } else if(cn.equals("zvuk")) {
        v =this.data.zvuk;
      } else if(cn.equals("video")) {
        v =this.data.video;
      } else if(cn.equals("username")) {
        v =this.data.username;
      } else if(cn.equals("ts")) {
        v =this.data.ts.toString();
      } else if(cn.equals("host")) {
        v =this.data.host;
      } else if(cn.equals("aktivan")) {
        v =String.valueOf ( this.data.aktivan);
      } else if(cn.equals("klasa_partnera")) {
        v =this.data.klasa_partnera.getValue();
      }
      // Each column yields "name=value " in result-set order, with an empty value for unknown
      // labels; for id 7 and sifra "A01" the output is "id=7 sifra=A01 \n".
      sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }
  
  public void getVrstaForSifra(String sifra) throws Exception {
    // String.format splices the schema name into the table name, while sifra is bound as a
    // parameter; only rows that are both active and valid match.
    String sqlQuery = "SELECT * FROM  %s.gk_vrsta_naloga WHERE aktivan and vazeci and sifra=?";
    sqlQuery = String.format(sqlQuery, sema);

    ResultSet rset  = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

    try { // uzmi VN
      // Only the first matching row is loaded; when none match, the SQLException carries SQLState
      // "notfnd", so callers can tell a missing code from other errors.
      if (rset.next()) {
        this.rsToData(rset);
      } else {
        throw new SQLException("Nepostoji VN '" + sifra + "'", "notfnd");
      }
    } finally {
      // Runs on both the success path and the not-found path.
      AL.closeResultSet(rset);
    }
  }
  
  //-----------   NorverioTable   !   -------------------
  @Override
  public void setUsername(String username) {
    this.data.username = username;
  }  
  @Override
  public int getSifraLength(){
    // Order-type codes are three characters long and, per the three flags below, may mix letters
    // and digits.
    return 3;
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
