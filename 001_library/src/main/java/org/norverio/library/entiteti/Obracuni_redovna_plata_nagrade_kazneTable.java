/*
 * Represents one reward or penalty entry of a payroll calculation, kept in the inner Data object.
 * rsToData fills data from the current ResultSet row by column label and remembers those labels in
 * colName. toString prints the same columns from data. insertData passes data to the norverio
 * insert function and returns the BIGINT result. The instance keeps one row at a time, and the
 * label cache, the last ResultSet and data persist across calls.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obracuni_redovna_plata_nagrade_kazneTable implements NorverioTable
 {
  public Data data;
  private Connection conn;
  private java.sql.ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int [] colType = null;

  /**
   * Evaluated once at class initialization; serves only as the user name when the constructor's
   * lookup of the current group fails.
   */
  public static final String USER_NAME= System.getProperty("user.name");
  Class dataClass;

  /**
   * Until a row or a caller sets them, fields hold empty strings, zero amounts, 1900-01-01 for
   * both dates and an epoch timestamp.
   */
  public class Data
   {
    public long id= 0;
    public String jmbg= "";
    public String sifra= "";
    public java.sql.Date datum_obracuna= java.sql.Date.valueOf("1900-01-01");
    public java.sql.Date datum_uplate= java.sql.Date.valueOf("1900-01-01");
    public NorverioDFP iznos_uplate= new NorverioDFP(0.0);
    public String nacin_uplate= "";
    public long id_sifra_nak= 0;
    public String tip_obracuna_plate= "";
    public NorverioDFP iznos_bruto= new NorverioDFP(0.0);
    public boolean vazeci= true;
    public String slike= "";
    public String zvuk= "";
    public String video= "";
    public String username= Obracuni_redovna_plata_nagrade_kazneTable.USER_NAME;
    public java.sql.Timestamp ts= new java.sql.Timestamp(0);
    public String host= "";
    public boolean aktivan= true;
  }
  /**
   * The connection and schema name are stored unchanged; the schema name is the first argument of
   * each insert.
   */
  public Obracuni_redovna_plata_nagrade_kazneTable(Connection conn, String sema)
   {
    data= new Data();
    this.conn= conn;
    this.sema= sema;
    dataClass= Data.class;
    try
     {
      // Every Throwable is caught, for example a null or wrongly typed main field, leaving
      // username at the system user.name value.
      NorverioGroupInfo agi= (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username= agi.getImeKorisnika();
     }
    catch (Throwable t) { }
   }

  /**
   * Reads whichever row the ResultSet currently points at; the caller positions it beforehand.
   * Unknown labels are ignored, and fields absent from the result set keep the values from earlier
   * rows.
   */
  public void rsToData(java.sql.ResultSet rs)
   throws java.sql.SQLException
   {
    int cols;
    // The label cache is refreshed only when empty or when a ResultSet object other than the
    // cached one arrives (identity check), so walking one result set's rows costs no metadata
    // lookups.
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
        // JDBC columns count from 1 and colName from 0, so label i sits at colName[i-1]. SQL NULL
        // turns a string field into null and a numeric or boolean field into 0 or false.
        if (cn.equals("id")) data.id= rs.getLong(i);
        else if (cn.equals("jmbg")) data.jmbg= rs.getString(i);
        else if (cn.equals("sifra")) data.sifra= rs.getString(i);
        else if (cn.equals("datum_obracuna")) data.datum_obracuna= rs.getDate(i);
        else if (cn.equals("datum_uplate")) data.datum_uplate= rs.getDate(i);
        else if (cn.equals("iznos_uplate")) data.iznos_uplate= new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("nacin_uplate")) data.nacin_uplate= rs.getString(i);
        else if (cn.equals("id_sifra_nak")) data.id_sifra_nak= rs.getLong(i);
        else if (cn.equals("tip_obracuna_plate")) data.tip_obracuna_plate= rs.getString(i);
        else if (cn.equals("iznos_bruto")) data.iznos_bruto= new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("vazeci")) data.vazeci= rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike= rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk= rs.getString(i);
        else if (cn.equals("video")) data.video= rs.getString(i);
        else if (cn.equals("username")) data.username= rs.getString(i);
        else if (cn.equals("ts")) data.ts= rs.getTimestamp(i);
        else if (cn.equals("host")) data.host= rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan= rs.getBoolean(i);
       }
     }
    catch (java.sql.SQLException ex)
     {
      throw ex;
     }
   }
  /**
   * The result is the function's BIGINT return value; data.id is not sent and stays unchanged.
   */
  public long insertData() throws java.sql.SQLException
   {CallableStatement insProc= null;
    long id= 0;
    try
     {
      // The return value takes placeholder 1, the schema name takes 2, and the fields follow in
      // Data's order. The 18 arguments must line up with the database function's parameter list.
      insProc= conn.prepareCall("{? = call norverio.obracuni_redovna_plata_nagrade_kazne_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
      insProc.setString(3, data.jmbg);
      insProc.setString(4, data.sifra);
      insProc.setDate(5, data.datum_obracuna);
      insProc.setDate(6, data.datum_uplate);
      insProc.setBigDecimal(7, data.iznos_uplate.BigDecimalValue());
      insProc.setString(8, data.nacin_uplate);
      insProc.setLong(9, data.id_sifra_nak);
      insProc.setString(10, data.tip_obracuna_plate);
      insProc.setBigDecimal(11, data.iznos_bruto.BigDecimalValue());
      insProc.setBoolean(12, data.vazeci);
      insProc.setString(13, data.slike);
      insProc.setString(14, data.zvuk);
      insProc.setString(15, data.video);
      insProc.setString(16, data.username);
      // The timestamp position is always filled with 0 instead of data.ts.
      insProc.setLong(17, 0L);
      insProc.setString(18, data.host);
      insProc.setBoolean(19, data.aktivan);
       insProc.execute();
       // Reached only when execute succeeds; the statement is closed in finally on both success
       // and failure.
       id= insProc.getLong(1);
     }
    catch (java.sql.SQLException ex) { throw ex; }
    finally { if (insProc != null) insProc.close(); insProc= null; }
    return id;
   }
  /**
   * Lists only the columns from the most recent rsToData call, in result-set order, as label=value
   * pairs each followed by a space, then a newline. Columns id and sifra would give "id=3 sifra=A
   * \n". With no prior rsToData call the result is an empty string.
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
    else if (cn.equals("sifra")) v= data.sifra;
    else if (cn.equals("datum_obracuna")) v= String.valueOf(data.datum_obracuna);
    else if (cn.equals("datum_uplate")) v= String.valueOf(data.datum_uplate);
    else if (cn.equals("iznos_uplate")) v= data.iznos_uplate.toString();
    else if (cn.equals("nacin_uplate")) v= data.nacin_uplate;
    else if (cn.equals("id_sifra_nak")) v= String.valueOf(data.id_sifra_nak);
    else if (cn.equals("tip_obracuna_plate")) v= data.tip_obracuna_plate;
    else if (cn.equals("iznos_bruto")) v= data.iznos_bruto.toString();
    else if (cn.equals("vazeci")) v= String.valueOf(data.vazeci);
    else if (cn.equals("slike")) v= data.slike;
    else if (cn.equals("zvuk")) v= data.zvuk;
    else if (cn.equals("video")) v= data.video;
    else if (cn.equals("username")) v= data.username;
    else if (cn.equals("ts")) v= String.valueOf(data.ts);
    else if (cn.equals("host")) v= data.host;
    else if (cn.equals("aktivan")) v= String.valueOf(data.aktivan);
    // Concatenating a null string field writes the text null.
    sb.append(cn + "=" + v + " ");
     }
    sb.append("\n");
    return sb.toString();
   }
  /**
   * Overwrites the user name from the constructor or the last row; the next insertData sends it.
   */
  public void setUsername(String username)
   {
    data.username= username;
   }
  /**
   * Fixed answers that never depend on the entry's data.
   */
  public int getSifraLength() { return -1; }
  public boolean isNumeric() { return false; }
  public boolean isAlpha() { return false; }
  public boolean isAlphaNumeric() { return true; }
 }
