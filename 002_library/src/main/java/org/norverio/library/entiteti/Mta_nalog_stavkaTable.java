/*
 * Holds one mta_nalog_stavka record in a reusable Row and carries it between JDBC and the
 * database. rsToData fills data from the current ResultSet row by matching column labels, and
 * caches those labels until a different ResultSet object is passed. insertData binds data's
 * fields, in procedure order, to mta_nalog_stavka_insert and returns the id the procedure reports.
 * toString lists field values in the column order last read. Since every read overwrites the same
 * data object, values must be copied out before the next row is read if they are to be kept.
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
 * Polja objekta Row odgovaraju kolonama tabele mta_nalog_stavka.
 * Metod rsToData na osnovu prosledjenog ResultSet-a postavi vrednosti kolona u odgovarajuca
 * polja objekta Row cija je referenca "data", a klasa cuva i informaciju o klasi tog objekta.
 */
public class Mta_nalog_stavkaTable implements NorverioTable{

  /**
   * One record with non-null starting values for every string, date and decimal field, so a fresh
   * Row can go straight to insertData; both datdok and datvazido start at 1900-01-01.
   */
  public class Row { 

    public long id=0;
    public String brojdok="";
    public java.sql.Date datdok=java.sql.Date.valueOf("1900-01-01");
    public String oblast="";
    public String kategorija="";
    public String brojnal="";
    public boolean duguje=true;
    /**
     * Passed as an int both ways.
     */
    public int rb=0;
    public boolean storno=false;
    public boolean rezervacijautoku=true;
    public String artikal="";
    public String tip_izbora_artikla="";
    public String izbornasifra="";
    public String pozicija="";
    public String opis="";
    public String naru="";
    public String ean="";
    /**
     * naruceno, isporuceno and razlika are independent values here; nothing in this class computes
     * razlika from the other two.
     */
    public NorverioDFP naruceno=new NorverioDFP(0D);
    public NorverioDFP isporuceno=new NorverioDFP(0D);
    public NorverioDFP razlika=new NorverioDFP(0D);
    public short status=0;
    public String tippak="";
    public String kontigent="";
    /**
     * A String, unlike datvazido below, which is a java.sql.Date; it is read with getString and
     * bound with setString.
     */
    public String datproiz="";
    public java.sql.Date datvazido=java.sql.Date.valueOf("1900-01-01");
    public String smena="";
    public String zaupotrebu="";
    public boolean vazeci=true;
    public String slike="";
    public String zvuk="";
    public String video="";
    /**
     * Taken from the static USER_NAME when the Row is built; the constructor may then replace it.
     */
    public String username=USER_NAME;
    /**
     * insertData never sends this field; a literal 0 goes in its place.
     */
    public Timestamp ts=new Timestamp(0l);
    public String host="";
    public boolean aktivan=true;
    /**
     * Last in the Row and also the last procedure argument, so adding a column means extending
     * both lists in step.
     */
    public NorverioDFP izdato_kg=new NorverioDFP(0D);
  }

  /**
   * The one record all methods share; rsToData overwrites it in place for every row.
   */
  public Row data;
  private Connection conn;
  /**
   * Identity of the ResultSet whose labels are cached, used to detect a switch to another result
   * set.
   */
  private ResultSet rs=null;
  private String sema;

  /**
   * Labels of the cached columns in order, index 0 for column 1; toString returns an empty string
   * while this is null.
   */
  public String[] colName=null;
  /**
   * java.sql.Types codes parallel to colName.
   */
  public int[] colType=null;
  /**
   * Resolved once at class initialisation from the user.name system property.
   */
  public static final String USER_NAME=System.getProperty("user.name");
  Class rowClass;

  /**
   * Creates an empty Row, keeps the connection and schema for insertData, and tries to set
   * username from the "tekucagrupa" main field. Any Throwable there, including a failed cast or a
   * null result, is swallowed and the JVM user name remains.
   */
  public Mta_nalog_stavkaTable(Connection conn,String sema){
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
    // Metadata is refetched only on the first call or when a different ResultSet object arrives,
    // so a loop over one result set pays for it once.
    if (colName==null || this.rs!=rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          // Labels rather than names are used, so a query alias such as SELECT x AS ean fills
          // data.ean.
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        // Set only after the loop completes, so a metadata failure does not mark this rs as
        // cached.
        this.rs = rs;
      }catch (SQLException ex) {
        // With both arrays null, the next call refetches metadata regardless of which ResultSet it
        // gets.
        colName=null; colType=null;
      }
    }
    // The catch only rethrows, so if one getter fails, the fields for earlier columns have already
    // been overwritten.
    try{
      int cols=colName.length;
      // Each label is compared case-sensitively with the field names and unknown labels are
      // ignored; fields whose column is absent keep their previous value, e.g. reading only rb and
      // artikal leaves naruceno as the last row left it.
      for (int i=1; i<=cols; i++) {
        String cn=colName[i-1];
        if(cn.equals("id")){
          // By JDBC rules, SQL NULL reads as 0 or false from primitive getters and as null from
          // getString, getDate and getTimestamp.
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
        if(cn.equals("rb")){
          // An rb of NULL in the database arrives here as 0.
          data.rb=rs.getInt(i);
        } else
        if(cn.equals("storno")){
          data.storno=rs.getBoolean(i);
        } else
        if(cn.equals("rezervacijautoku")){
          data.rezervacijautoku=rs.getBoolean(i);
        } else
        if(cn.equals("artikal")){
          data.artikal=rs.getString(i);
        } else
        if(cn.equals("tip_izbora_artikla")){
          data.tip_izbora_artikla=rs.getString(i);
        } else
        if(cn.equals("izbornasifra")){
          data.izbornasifra=rs.getString(i);
        } else
        if(cn.equals("pozicija")){
          data.pozicija=rs.getString(i);
        } else
        if(cn.equals("opis")){
          data.opis=rs.getString(i);
        } else
        if(cn.equals("naru")){
          data.naru=rs.getString(i);
        } else
        if(cn.equals("ean")){
          data.ean=rs.getString(i);
        } else
        if(cn.equals("naruceno")){
          // The decimal columns are wrapped in a new NorverioDFP on every read rather than updating
          // the existing object.
          data.naruceno=new NorverioDFP(rs.getBigDecimal(i));
        } else
        if(cn.equals("isporuceno")){
          data.isporuceno=new NorverioDFP(rs.getBigDecimal(i));
        } else
        if(cn.equals("razlika")){
          data.razlika=new NorverioDFP(rs.getBigDecimal(i));
        } else
        if(cn.equals("status")){
          data.status=rs.getShort(i);
        } else
        if(cn.equals("tippak")){
          data.tippak=rs.getString(i);
        } else
        if(cn.equals("kontigent")){
          data.kontigent=rs.getString(i);
        } else
        if(cn.equals("datproiz")){
          // Read as text, so any date format stored in the column is kept as is.
          data.datproiz=rs.getString(i);
        } else
        if(cn.equals("datvazido")){
          data.datvazido=rs.getDate(i);
        } else
        if(cn.equals("smena")){
          data.smena=rs.getString(i);
        } else
        if(cn.equals("zaupotrebu")){
          data.zaupotrebu=rs.getString(i);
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
          // Overwrites whatever the constructor or setUsername put in username.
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
        } else
        if(cn.equals("izdato_kg")){
          // Built from the BigDecimal in the same way as the other decimal columns.
          data.izdato_kg=new NorverioDFP(rs.getBigDecimal(i));
        }
      }
      return;
    }catch(SQLException ex){
      throw ex;
    }
  }

  /**
   * Metod unosi polja objekta Row preko procedure mta_nalog_stavka_insert i vraca id novounetog sloga.
   * @return id novounetog sloga
   * @throws SQLException
   */
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // The first ? is the function's return value; the 36 placeholders in parentheses are indexes
      // 2 to 37 and must follow the procedure's parameter order.
      insProc = conn.prepareCall(
          "{? = call norverio.mta_nalog_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // Registers index 1 as BIGINT so the new id can be read after execute.
      insProc.registerOutParameter(1, Types.BIGINT);
      // The schema leads the argument list; data.id is not sent.
      insProc.setString(2, sema);
      insProc.setString(3, data.brojdok);
      insProc.setDate(4, data.datdok);
      insProc.setString(5, data.oblast);
      insProc.setString(6, data.kategorija);
      insProc.setString(7, data.brojnal);
      insProc.setBoolean(8, data.duguje);
      insProc.setInt(9, data.rb);
      insProc.setBoolean(10, data.storno);
      insProc.setBoolean(11, data.rezervacijautoku);
      insProc.setString(12, data.artikal);
      insProc.setString(13, data.tip_izbora_artikla);
      insProc.setString(14, data.izbornasifra);
      insProc.setString(15, data.pozicija);
      insProc.setString(16, data.opis);
      insProc.setString(17, data.naru);
      insProc.setString(18, data.ean);
      // Each decimal field is converted with BigDecimalValue, so a null naruceno, isporuceno,
      // razlika or izdato_kg throws before execute.
      insProc.setBigDecimal(19, data.naruceno.BigDecimalValue());
      insProc.setBigDecimal(20, data.isporuceno.BigDecimalValue());
      insProc.setBigDecimal(21, data.razlika.BigDecimalValue());
      insProc.setShort(22, data.status);
      insProc.setString(23, data.tippak);
      insProc.setString(24, data.kontigent);
      insProc.setString(25, data.datproiz);
      insProc.setDate(26, data.datvazido);
      insProc.setString(27, data.smena);
      insProc.setString(28, data.zaupotrebu);
      insProc.setBoolean(29, data.vazeci);
      insProc.setString(30, data.slike);
      insProc.setString(31, data.zvuk);
      insProc.setString(32, data.video);
      insProc.setString(33, data.username);
      // A literal 0 fills the ts position instead of data.ts.
      insProc.setLong(34, 0);
      insProc.setString(35, data.host);
      insProc.setBoolean(36, data.aktivan);
      insProc.setBigDecimal(37, data.izdato_kg.BigDecimalValue());

      insProc.execute();
      // The result is returned but not written into data.id; a SQL NULL from the procedure reads
      // as 0.
      id=insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }finally{
      // Runs on success and failure alike, so the statement is closed even when a setter or
      // execute throws.
      if(insProc!=null)insProc.close();
      insProc=null;
    }
    return id;
  }

  public String toString(){
    // Nothing prints until rsToData has cached the labels of some result set.
    if(colName==null) return "";
    StringBuilder sb=new StringBuilder();
    for(int i=0;i<colName.length;i++){
      String cn=colName[i];
      // Stays empty for a label that matches no field, so such a column prints as "name= ".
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
        if(cn.equals("rb")){
          v=String.valueOf(data.rb);
        } else
        if(cn.equals("storno")){
          v=String.valueOf(data.storno);
        } else
        if(cn.equals("rezervacijautoku")){
          v=String.valueOf(data.rezervacijautoku);
        } else
        if(cn.equals("artikal")){
          v=String.valueOf(data.artikal);
        } else
        if(cn.equals("tip_izbora_artikla")){
          v=String.valueOf(data.tip_izbora_artikla);
        } else
        if(cn.equals("izbornasifra")){
          v=String.valueOf(data.izbornasifra);
        } else
        if(cn.equals("pozicija")){
          v=String.valueOf(data.pozicija);
        } else
        if(cn.equals("opis")){
          v=String.valueOf(data.opis);
        } else
        if(cn.equals("naru")){
          v=String.valueOf(data.naru);
        } else
        if(cn.equals("ean")){
          v=String.valueOf(data.ean);
        } else
        if(cn.equals("naruceno")){
          v=String.valueOf(data.naruceno);
        } else
        if(cn.equals("isporuceno")){
          v=String.valueOf(data.isporuceno);
        } else
        if(cn.equals("razlika")){
          v=String.valueOf(data.razlika);
        } else
        if(cn.equals("status")){
          v=String.valueOf(data.status);
        } else
        if(cn.equals("tippak")){
          v=String.valueOf(data.tippak);
        } else
        if(cn.equals("kontigent")){
          v=String.valueOf(data.kontigent);
        } else
        if(cn.equals("datproiz")){
          // Printed as the stored text, while datvazido prints through java.sql.Date's yyyy-mm-dd
          // form.
          v=String.valueOf(data.datproiz);
        } else
        if(cn.equals("datvazido")){
          v=String.valueOf(data.datvazido);
        } else
        if(cn.equals("smena")){
          v=String.valueOf(data.smena);
        } else
        if(cn.equals("zaupotrebu")){
          v=String.valueOf(data.zaupotrebu);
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
        } else
        if(cn.equals("izdato_kg")){
          v=String.valueOf(data.izdato_kg);
        }

        // String fields holding null print as "null"; for rb 3 and artikal "A1" the output is
        // "rb=3 artikal=A1 " followed by the newline added after the loop.
        sb.append(cn).append("=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  /* (non-Javadoc)
 * @see org.norverio.library.NorverioTable#setUsername(java.lang.String)
 */
  public void setUsername(String username){
    // Changes the username that insertData sends until a later rsToData reads a username column.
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
		  // NorverioTable answers are constants: not numeric, not alphabetic, only alphanumeric.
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
		  // The only one of the three type checks that answers true.
		  return true;
	  }
}
