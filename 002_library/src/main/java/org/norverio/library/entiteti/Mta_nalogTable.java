/*
 * Holds one mta_nalog record in a reusable Row and moves it between JDBC and the database.
 * rsToData copies the current row of a ResultSet into data by matching column labels to field
 * names. insertData sends data's fields to the mta_nalog_insert stored procedure and returns the
 * id that procedure gives back. toString prints the fields in the column order last read. Column
 * labels are cached per ResultSet, and every read overwrites the same data object, so callers that
 * keep rows must copy values out.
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

/**
 * Klasa koja ima jedan koristan public objekat: "data" tipa Row.
 * Polja objekta Row odgovaraju kolonama tabele mta_nalog.
 * Metod rsToData na osnovu prosledjenog ResultSet-a postavi vrednosti kolona u odgovarajuca
 * polja objekta Row cija je referenca "data", a klasa cuva i informaciju o klasi tog objekta.
 */
public class Mta_nalogTable implements NorverioTable{

  /**
   * One record whose string, date, decimal and array fields start non-null, so a Row never filled
   * from the database can still be passed to insertData; datdok starts at 1900-01-01.
   */
  public class Row { 

    public long id=0;
    public String brojdok="";
    public java.sql.Date datdok=java.sql.Date.valueOf("1900-01-01");
    public String oblast="";
    public String kategorija="";
    public String brojnal="";
    public boolean duguje=true;
    public String grupamsg="";
    public String veza="";
    public String intdok="";
    public String potpisnik="";
    public String publickey="";
    public int datalen=0;
    public byte[] signature=new byte[0];
    public String opis="";
    public String naru="";
    public String kupac="";
    public short status=0;
    public String destinacija="";
    /**
     * insertData calls BigDecimalValue on this field, so it must not be set to null.
     */
    public NorverioDFP ukupnatezina=new NorverioDFP(0D);
    public boolean vazeci=true;
    public String slike="";
    public String zvuk="";
    public String video="";
    /**
     * Copied from the static USER_NAME when each Row is built; the constructor may then replace it
     * with the current group's user name.
     */
    public String username=USER_NAME;
    /**
     * insertData does not send this value; it passes a literal 0 in the ts position.
     */
    public Timestamp ts=new Timestamp(0l);
    public String host="";
    public boolean aktivan=true;
  }

  /**
   * The single record that rsToData overwrites and that insertData and toString read; only the
   * constructor assigns a new Row.
   */
  public Row data;
  private Connection conn;
  /**
   * The ResultSet whose metadata sits in colName and colType; rsToData compares it by identity to
   * decide when to reread metadata.
   */
  private ResultSet rs=null;
  /**
   * Schema name that insertData passes as the procedure's first argument.
   */
  private String sema;

  /**
   * Column labels of the cached ResultSet, index 0 holding column 1; null until rsToData first
   * reads metadata successfully.
   */
  public String[] colName=null;
  /**
   * java.sql.Types codes, parallel to colName.
   */
  public int[] colType=null;
  /**
   * Read once when the class is initialised, from the JVM's user.name system property.
   */
  public static final String USER_NAME=System.getProperty("user.name");
  Class rowClass;

  /**
   * Builds an empty Row and tries to take its username from the "tekucagrupa" main field. If that
   * lookup throws, the cast fails or the result is null, the Throwable is swallowed and the JVM
   * user name stays.
   */
  public Mta_nalogTable(Connection conn,String sema){
    data=new Row();
    this.conn=conn;
    this.sema=sema;
    rowClass=Row.class;
    try{
      NorverioGroupInfo agi=(NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
    }
    catch (Throwable th) {
    }
  }

  /**
   * Metod prekopirava podatke iz prosledjenog rs u odgovarajuca polja objekta Row,
   * prema imenima kolona. Imena i tipovi kolona se ponovo citaju samo kada se promeni rs.
   * @throws SQLException
   */
  public void rsToData(ResultSet rs) throws SQLException{
    // Metadata is reread on the first call and whenever a different ResultSet object is passed;
    // for the same rs the cached labels are reused, so reading 1000 rows of one query fetches
    // metadata once.
    if (colName==null || this.rs!=rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          // getColumnLabel honours SQL aliases, so SELECT x AS opis fills data.opis.
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Recorded only after every label is read, so a failure part way leaves the next call to
        // retry.
        this.rs = rs;
      }catch (SQLException ex) {
        // Clearing both arrays makes the next call reread metadata, whichever ResultSet it
        // receives.
        colName=null; colType=null;
      }
    }
    // The catch below only rethrows, so an SQLException from a getter propagates after the fields
    // for earlier columns were already changed.
    try{
      int cols=colName.length;
      // Labels are matched case-sensitively and unmatched labels are skipped; fields with no
      // column keep their old value, e.g. a query returning only id and opis changes just those
      // two fields.
      for (int i=1; i<=cols; i++) {
        String cn=colName[i-1];
        if(cn.equals("id")){
          // JDBC getters return 0 or false for SQL NULL in primitive columns and null for object
          // columns, so NULL strings and dates become null in data.
          data.id=rs.getLong(i);
        } else
        if(cn.equals("brojdok")){
          data.brojdok=rs.getString(i);
        } else
        if(cn.equals("datdok")){
          data.datdok=rs.getDate(i);
        } else
        if(cn.equals("oblast")){
          data.oblast=rs.getString(i);
        } else
        if(cn.equals("kategorija")){
          data.kategorija=rs.getString(i);
        } else
        if(cn.equals("brojnal")){
          data.brojnal=rs.getString(i);
        } else
        if(cn.equals("duguje")){
          data.duguje=rs.getBoolean(i);
        } else
        if(cn.equals("grupamsg")){
          data.grupamsg=rs.getString(i);
        } else
        if(cn.equals("veza")){
          data.veza=rs.getString(i);
        } else
        if(cn.equals("intdok")){
          data.intdok=rs.getString(i);
        } else
        if(cn.equals("potpisnik")){
          data.potpisnik=rs.getString(i);
        } else
        if(cn.equals("publickey")){
          data.publickey=rs.getString(i);
        } else
        if(cn.equals("datalen")){
          data.datalen=rs.getInt(i);
        } else
        if(cn.equals("signature")){
          data.signature=rs.getBytes(i);
        } else
        if(cn.equals("opis")){
          data.opis=rs.getString(i);
        } else
        if(cn.equals("naru")){
          data.naru=rs.getString(i);
        } else
        if(cn.equals("kupac")){
          data.kupac=rs.getString(i);
        } else
        if(cn.equals("status")){
          data.status=rs.getShort(i);
        } else
        if(cn.equals("destinacija")){
          data.destinacija=rs.getString(i);
        } else
        if(cn.equals("ukupnatezina")){
          data.ukupnatezina=new NorverioDFP(rs.getBigDecimal(i));
        } else
        if(cn.equals("vazeci")){
          data.vazeci=rs.getBoolean(i);
        } else
        if(cn.equals("slike")){
          data.slike=rs.getString(i);
        } else
        if(cn.equals("zvuk")){
          data.zvuk=rs.getString(i);
        } else
        if(cn.equals("video")){
          data.video=rs.getString(i);
        } else
        if(cn.equals("username")){
          // A username column overwrites the name set by the constructor or by setUsername.
          data.username=rs.getString(i);
        } else
        if(cn.equals("ts")){
          data.ts=rs.getTimestamp(i);
        } else
        if(cn.equals("host")){
          data.host=rs.getString(i);
        } else
        if(cn.equals("aktivan")){
          data.aktivan=rs.getBoolean(i);
        }
      }
      return;
    }catch(SQLException ex){
      throw ex;
    }
  }

  /**
   * Metod unosi polja objekta Row preko procedure mta_nalog_insert i vraca id novounetog sloga.
   * @return id novounetog sloga
   * @throws SQLException
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // The leading ? is the function result; the 28 placeholders in parentheses are indexes 2 to
      // 29, and their order must match the procedure's parameter list.
      insProc = conn.prepareCall(
          "{? = call norverio.mta_nalog_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // Index 1 receives the BIGINT that is read back after execute.
      insProc.registerOutParameter(1, Types.BIGINT);
      // The schema name goes first; data.id is never sent, because the id comes back from the
      // procedure.
      insProc.setString(2, sema);
      insProc.setString(3, data.brojdok);
      insProc.setDate(4, data.datdok);
      insProc.setString(5, data.oblast);
      insProc.setString(6, data.kategorija);
      insProc.setString(7, data.brojnal);
      insProc.setBoolean(8, data.duguje);
      insProc.setString(9, data.grupamsg);
      insProc.setString(10, data.veza);
      insProc.setString(11, data.intdok);
      insProc.setString(12, data.potpisnik);
      insProc.setString(13, data.publickey);
      insProc.setInt(14, data.datalen);
      insProc.setBytes(15, data.signature);
      insProc.setString(16, data.opis);
      insProc.setString(17, data.naru);
      insProc.setString(18, data.kupac);
      insProc.setShort(19, data.status);
      insProc.setString(20, data.destinacija);
      // Dereferences ukupnatezina, so a null value here throws before execute runs.
      insProc.setBigDecimal(21, data.ukupnatezina.BigDecimalValue());
      insProc.setBoolean(22, data.vazeci);
      insProc.setString(23, data.slike);
      insProc.setString(24, data.zvuk);
      insProc.setString(25, data.video);
      insProc.setString(26, data.username);
      insProc.setLong(27, 0);
      insProc.setString(28, data.host);
      insProc.setBoolean(29, data.aktivan);

      insProc.execute();
      // data.id is not updated with this value; callers that need it must keep the return value. A
      // SQL NULL result reads as 0.
      id=insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }finally{
      // The finally block closes the statement both on success and when execute or a setter
      // throws.
      if(insProc!=null)insProc.close();
      insProc=null;
    }
    return id;
  }

  public String toString(){
    // Fields print only for columns of the last result set read, so the result is empty before the
    // first successful rsToData.
    if(colName==null) return "";
    StringBuilder sb=new StringBuilder();
    for(int i=0;i<colName.length;i++){
      String cn=colName[i];
      // A label with no matching field prints with an empty value.
      String v="";
        if(cn.equals("id")){
          v=String.valueOf(data.id);
        } else
        if(cn.equals("brojdok")){
          v=String.valueOf(data.brojdok);
        } else
        if(cn.equals("datdok")){
          v=String.valueOf(data.datdok);
        } else
        if(cn.equals("oblast")){
          v=String.valueOf(data.oblast);
        } else
        if(cn.equals("kategorija")){
          v=String.valueOf(data.kategorija);
        } else
        if(cn.equals("brojnal")){
          v=String.valueOf(data.brojnal);
        } else
        if(cn.equals("duguje")){
          v=String.valueOf(data.duguje);
        } else
        if(cn.equals("grupamsg")){
          v=String.valueOf(data.grupamsg);
        } else
        if(cn.equals("veza")){
          v=String.valueOf(data.veza);
        } else
        if(cn.equals("intdok")){
          v=String.valueOf(data.intdok);
        } else
        if(cn.equals("potpisnik")){
          v=String.valueOf(data.potpisnik);
        } else
        if(cn.equals("publickey")){
          v=String.valueOf(data.publickey);
        } else
        if(cn.equals("datalen")){
          v=String.valueOf(data.datalen);
        } else
        if(cn.equals("signature")){
          // String.valueOf on a byte array prints the array's type and identity hash, not its
          // bytes.
          v=String.valueOf(data.signature);
        } else
        if(cn.equals("opis")){
          v=String.valueOf(data.opis);
        } else
        if(cn.equals("naru")){
          v=String.valueOf(data.naru);
        } else
        if(cn.equals("kupac")){
          v=String.valueOf(data.kupac);
        } else
        if(cn.equals("status")){
          v=String.valueOf(data.status);
        } else
        if(cn.equals("destinacija")){
          v=String.valueOf(data.destinacija);
        } else
        if(cn.equals("ukupnatezina")){
          v=String.valueOf(data.ukupnatezina);
        } else
        if(cn.equals("vazeci")){
          v=String.valueOf(data.vazeci);
        } else
        if(cn.equals("slike")){
          v=String.valueOf(data.slike);
        } else
        if(cn.equals("zvuk")){
          v=String.valueOf(data.zvuk);
        } else
        if(cn.equals("video")){
          v=String.valueOf(data.video);
        } else
        if(cn.equals("username")){
          v=String.valueOf(data.username);
        } else
        if(cn.equals("ts")){
          v=String.valueOf(data.ts);
        } else
        if(cn.equals("host")){
          v=String.valueOf(data.host);
        } else
        if(cn.equals("aktivan")){
          v=String.valueOf(data.aktivan);
        }

        // A null string field prints as "null". For columns id and opis holding 7 and "x", the
        // loop gives "id=7 opis=x " and then a newline.
        sb.append(cn).append("=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  /* (non-Javadoc)
 * @see org.norverio.library.NorverioTable#setUsername(java.lang.String)
 */
  public void setUsername(String username){
    // Replaces the username that insertData sends; a later rsToData with a username column
    // replaces it again.
    data.username=username;
  }

  /* (non-Javadoc)
 * @see org.norverio.library.NorverioTable#getSifraLength()
 */
  public int getSifraLength(){
    return -1; // sifra nije ni predvidjena, za -1 nema potrebe ni ispitivati u kom polju je sifra
  }

  /* (non-Javadoc)
 * @see org.norverio.library.NorverioTable#isNumeric()
 */
  public boolean isNumeric(){
		  // Fixed answers for NorverioTable: neither numeric nor alphabetic.
		  return false;
	  }

  /* (non-Javadoc)
 * @see org.norverio.library.NorverioTable#isAlpha()
 */
  public boolean isAlpha(){
		  return false;
	  }

  /* (non-Javadoc)
 * @see org.norverio.library.NorverioTable#isAlphaNumeric()
 */
  public boolean isAlphaNumeric(){
		  // This is the only one of the three type checks that returns true.
		  return true;
	  }
}
