/*
 * Stores one deduction entry of a payroll calculation in the inner Data object and links it with
 * JDBC. rsToData loads data from the current ResultSet row by column label, caching the labels in
 * colName for later calls and for toString. insertData calls the norverio insert function with
 * data and returns its BIGINT result. One row lives in the instance at a time, and every read
 * overwrites the fields its result set provides.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obracuni_redovna_plata_obustave_alimentacijaTable implements NorverioTable
 {
  public Data data;
  private Connection conn;
  private java.sql.ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int [] colType = null;

  /**
   * Taken once at class initialization; used as the user name only if the constructor cannot read
   * the current group's user.
   */
  public static final String USER_NAME= System.getProperty("user.name");
  Class dataClass;

  /**
   * Unset fields default to empty strings, a zero amount, the date 1900-01-01 and a timestamp at
   * the epoch.
   */
  public class Data
   {
    public long id= 0;
    public String jmbg= "";
    public java.sql.Date datum_obracuna= java.sql.Date.valueOf("1900-01-01");
    public String sifra_obustave= "";
    public NorverioDFP iznos_obustave= new NorverioDFP(0.0);
    public boolean vazeci= true;
    public String slike= "";
    public String zvuk= "";
    public String video= "";
    public String username= Obracuni_redovna_plata_obustave_alimentacijaTable.USER_NAME;
    public java.sql.Timestamp ts= new java.sql.Timestamp(0);
    public String host= "";
    public boolean aktivan= true;
    public long id_sifra_obustave= 0;
    public String tip_obacuna_plate= "";
  }
  /**
   * conn and sema are kept as passed; sema is the leading argument of the insert call.
   */
  public Obracuni_redovna_plata_obustave_alimentacijaTable(Connection conn, String sema)
   {
    data= new Data();
    this.conn= conn;
    this.sema= sema;
    dataClass= Data.class;
    try
     {
      // All throwables are ignored here, so a missing or mistyped main field leaves username as
      // the system user.name.
      NorverioGroupInfo agi= (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username= agi.getImeKorisnika();
     }
    catch (Throwable t) { }
   }

  /**
   * Works on the row the ResultSet currently points to, so next() must be called first. Labels
   * with no matching field are ignored, and fields whose column is absent retain earlier values.
   */
  public void rsToData(java.sql.ResultSet rs)
   throws java.sql.SQLException
   {
    int cols;
    // Metadata is read only on the first call or when a new ResultSet object (identity comparison)
    // is given, so rows of the same result set reuse the cached labels.
    if (colName == null || this.rs != rs)
     {
      try
       {
      java.sql.ResultSetMetaData rsmd= rs.getMetaData();
      colName= new String[cols= rsmd.getColumnCount()];
      colType= new int[cols];
      for (int i= 1; i <= cols; i++)
       {
        colName[i-1]= rsmd.getColumnLabel(i);
        colType[i-1]= rsmd.getColumnType(i);
       }
      this.rs= rs;
       }
      catch (java.sql.SQLException ex) { colName= null; colType= null; }
     }
    try
     {
      cols= colName.length;
      for (int i= 1; i <= cols; i++)
       {
        String cn= colName[i-1];
        // colName is 0-based and JDBC indexes are 1-based, hence colName[i-1]. NULL in a string
        // column yields null, and in a long or boolean column yields 0 or false.
        if (cn.equals("id")) data.id= rs.getLong(i);
        else if (cn.equals("jmbg")) data.jmbg= rs.getString(i);
        else if (cn.equals("datum_obracuna")) data.datum_obracuna= rs.getDate(i);
        else if (cn.equals("sifra_obustave")) data.sifra_obustave= rs.getString(i);
        else if (cn.equals("iznos_obustave")) data.iznos_obustave= new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("vazeci")) data.vazeci= rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike= rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk= rs.getString(i);
        else if (cn.equals("video")) data.video= rs.getString(i);
        else if (cn.equals("username")) data.username= rs.getString(i);
        else if (cn.equals("ts")) data.ts= rs.getTimestamp(i);
        else if (cn.equals("host")) data.host= rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan= rs.getBoolean(i);
        else if (cn.equals("id_sifra_obustave")) data.id_sifra_obustave= rs.getLong(i);
        else if (cn.equals("tip_obacuna_plate")) data.tip_obacuna_plate= rs.getString(i);
       }
     }
    catch (java.sql.SQLException ex)
     {
      throw ex;
     }
   }
  /**
   * Returns the BIGINT the function returns; data.id is neither passed in nor updated.
   */
  public long insertData() throws java.sql.SQLException
   {CallableStatement insProc= null;
    long id= 0;
    try
     {
      // Placeholder 1 receives the return value, 2 the schema name, and 3 to 16 the fields in
      // Data's order. The function's 15 parameters must match this order.
      insProc= conn.prepareCall("{? = call norverio.obracuni_redovna_plata_obustave_alimentacija_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
      insProc.setString(3, data.jmbg);
      insProc.setDate(4, data.datum_obracuna);
      insProc.setString(5, data.sifra_obustave);
      insProc.setBigDecimal(6, data.iznos_obustave.BigDecimalValue());
      insProc.setBoolean(7, data.vazeci);
      insProc.setString(8, data.slike);
      insProc.setString(9, data.zvuk);
      insProc.setString(10, data.video);
      insProc.setString(11, data.username);
      // The timestamp argument is always 0; data.ts is not used.
      insProc.setLong(12, 0L);
      insProc.setString(13, data.host);
      insProc.setBoolean(14, data.aktivan);
      insProc.setLong(15, data.id_sifra_obustave);
      insProc.setString(16, data.tip_obacuna_plate);
       insProc.execute();
       // Read only after a successful execute; finally closes the statement in every case.
       id= insProc.getLong(1);
     }
    catch (java.sql.SQLException ex) { throw ex; }
    finally { if (insProc != null) insProc.close(); insProc= null; }
    return id;
   }
  /**
   * Prints only the columns cached by the last rsToData call, in result-set order, as label=value
   * pairs each followed by a space, then a newline. Columns id and vazeci give "id=9 vazeci=true
   * \n". It returns an empty string before any rsToData call.
   */
  public String toString()
   {
    if (colName == null) return "";
    StringBuffer sb= new StringBuffer();
    for (int i= 0; i < colName.length; i++)
     {
      String cn= colName[i];
      String v= "";
    if (cn.equals("id")) v= String.valueOf(data.id);
    else if (cn.equals("jmbg")) v= data.jmbg;
    else if (cn.equals("datum_obracuna")) v= String.valueOf(data.datum_obracuna);
    else if (cn.equals("sifra_obustave")) v= data.sifra_obustave;
    else if (cn.equals("iznos_obustave")) v= data.iznos_obustave.toString();
    else if (cn.equals("vazeci")) v= String.valueOf(data.vazeci);
    else if (cn.equals("slike")) v= data.slike;
    else if (cn.equals("zvuk")) v= data.zvuk;
    else if (cn.equals("video")) v= data.video;
    else if (cn.equals("username")) v= data.username;
    else if (cn.equals("ts")) v= String.valueOf(data.ts);
    else if (cn.equals("host")) v= data.host;
    else if (cn.equals("aktivan")) v= String.valueOf(data.aktivan);
    else if (cn.equals("id_sifra_obustave")) v= String.valueOf(data.id_sifra_obustave);
    else if (cn.equals("tip_obacuna_plate")) v= data.tip_obacuna_plate;
    // A null string field appears as the word null.
    sb.append(cn + "=" + v + " ");
     }
    sb.append("\n");
    return sb.toString();
   }
  /**
   * Replaces the user name set by the constructor or the last row read.
   */
  public void setUsername(String username)
   {
    data.username= username;
   }
  /**
   * Fixed answers, independent of the entry's contents.
   */
  public int getSifraLength() { return -1; }
  public boolean isNumeric() { return false; }
  public boolean isAlpha() { return false; }
  public boolean isAlphaNumeric() { return true; }
 }
