/*
 * Holds one contribution record of a payroll calculation in the inner Data object and moves it
 * between JDBC and the database. rsToData copies the current row of a ResultSet into data,
 * matching columns by label, and caches those labels in colName. toString walks the same cached
 * labels to print the matching fields. insertData sends data to a stored function in the norverio
 * schema and returns the BIGINT it yields. data, colName and the cached rs are shared between
 * calls, so each row read overwrites the previous one's fields.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Obracuni_redovna_plata_doprinosi_samodoprinosTable implements NorverioTable
 {
  public Data data;
  private Connection conn;
  private java.sql.ResultSet rs = null;
  private String sema;
  public String[] colName = null;
  public int [] colType = null;

  /**
   * Read once when the class is initialized; it is only the fallback user name, used when the
   * constructor cannot get one from the current group.
   */
  public static final String USER_NAME= System.getProperty("user.name");
  Class dataClass;

  /**
   * Defaults stand until a row or a caller overwrites them: empty strings, zero amounts, the date
   * 1900-01-01 and a timestamp at the epoch (0 ms).
   */
  public class Data
   {
    public long id= 0;
    public String jmbg= "";
    public java.sql.Date datum_obracuna= java.sql.Date.valueOf("1900-01-01");
    public String sifra_doprinosa= "";
    public NorverioDFP iznos_doprinosa= new NorverioDFP(0.0);
    public NorverioDFP iznos_olaksice= new NorverioDFP(0.0);
    public boolean vazeci= true;
    public String slike= "";
    public String zvuk= "";
    public String video= "";
    public String username= Obracuni_redovna_plata_doprinosi_samodoprinosTable.USER_NAME;
    public java.sql.Timestamp ts= new java.sql.Timestamp(0);
    public String host= "";
    public boolean aktivan= true;
    public NorverioDFP osnovica_doprinosa= new NorverioDFP(0.0);
    public long id_sifra_doprinosa= 0;
    public String tip_obacuna_plate= "";
  }
  /**
   * conn and sema are kept as given; sema becomes the first argument of every insert call.
   */
  public Obracuni_redovna_plata_doprinosi_samodoprinosTable(Connection conn, String sema)
   {
    data= new Data();
    this.conn= conn;
    this.sema= sema;
    dataClass= Data.class;
    try
     {
      // Any failure here is swallowed, including a missing main field or one of another type, so
      // username keeps the system user.name value.
      NorverioGroupInfo agi= (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username= agi.getImeKorisnika();
     }
    catch (Throwable t) { }
   }

  /**
   * Copies the row the ResultSet is positioned on, so the caller must already have moved it with
   * next(). Columns whose label matches no field are skipped, and fields with no matching column
   * keep their previous values.
   */
  public void rsToData(java.sql.ResultSet rs)
   throws java.sql.SQLException
   {
    int cols;
    // Labels are reread only on the first call or when a different ResultSet object is passed,
    // compared by identity, so iterating the rows of one result set reuses the cached arrays.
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
        // i is 1-based as JDBC requires while colName is 0-based, hence colName[i-1]. A SQL NULL
        // sets a string field to null, and a long or boolean field to 0 or false.
        if (cn.equals("id")) data.id= rs.getLong(i);
        else if (cn.equals("jmbg")) data.jmbg= rs.getString(i);
        else if (cn.equals("datum_obracuna")) data.datum_obracuna= rs.getDate(i);
        else if (cn.equals("sifra_doprinosa")) data.sifra_doprinosa= rs.getString(i);
        else if (cn.equals("iznos_doprinosa")) data.iznos_doprinosa= new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("iznos_olaksice")) data.iznos_olaksice= new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("vazeci")) data.vazeci= rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike= rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk= rs.getString(i);
        else if (cn.equals("video")) data.video= rs.getString(i);
        else if (cn.equals("username")) data.username= rs.getString(i);
        else if (cn.equals("ts")) data.ts= rs.getTimestamp(i);
        else if (cn.equals("host")) data.host= rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan= rs.getBoolean(i);
        else if (cn.equals("osnovica_doprinosa")) data.osnovica_doprinosa= new NorverioDFP(rs.getBigDecimal(i));
        else if (cn.equals("id_sifra_doprinosa")) data.id_sifra_doprinosa= rs.getLong(i);
        else if (cn.equals("tip_obacuna_plate")) data.tip_obacuna_plate= rs.getString(i);
       }
     }
    catch (java.sql.SQLException ex)
     {
      throw ex;
     }
   }
  /**
   * Returns the BIGINT the stored function yields; data.id is neither sent nor updated by this
   * call.
   */
  public long insertData() throws java.sql.SQLException
   {CallableStatement insProc= null;
    long id= 0;
    try
     {
      // Placeholder 1 is the return value, so arguments start at 2 with the schema name and then
      // follow Data's field order. The count and order, 17 arguments here, must match the database
      // function's signature.
      insProc= conn.prepareCall("{? = call norverio.obracuni_redovna_plata_doprinosi_samodoprinos_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2, this.sema);
      insProc.setString(3, data.jmbg);
      insProc.setDate(4, data.datum_obracuna);
      insProc.setString(5, data.sifra_doprinosa);
      insProc.setBigDecimal(6, data.iznos_doprinosa.BigDecimalValue());
      insProc.setBigDecimal(7, data.iznos_olaksice.BigDecimalValue());
      insProc.setBoolean(8, data.vazeci);
      insProc.setString(9, data.slike);
      insProc.setString(10, data.zvuk);
      insProc.setString(11, data.video);
      insProc.setString(12, data.username);
      // The timestamp slot always receives the constant 0 rather than data.ts.
      insProc.setLong(13, 0L);
      insProc.setString(14, data.host);
      insProc.setBoolean(15, data.aktivan);
      insProc.setBigDecimal(16, data.osnovica_doprinosa.BigDecimalValue());
      insProc.setLong(17, data.id_sifra_doprinosa);
      insProc.setString(18, data.tip_obacuna_plate);
       insProc.execute();
       // Read only after execute succeeds; the finally block closes the statement whether or not
       // an exception was thrown.
       id= insProc.getLong(1);
     }
    catch (java.sql.SQLException ex) { throw ex; }
    finally { if (insProc != null) insProc.close(); insProc= null; }
    return id;
   }
  /**
   * Prints only the columns cached by the last rsToData call, in that result set's order, as
   * label=value pairs each followed by a space, then a newline. For columns id and aktivan this
   * gives "id=7 aktivan=true \n". Before any rsToData call it returns an empty string.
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
    else if (cn.equals("sifra_doprinosa")) v= data.sifra_doprinosa;
    else if (cn.equals("iznos_doprinosa")) v= data.iznos_doprinosa.toString();
    else if (cn.equals("iznos_olaksice")) v= data.iznos_olaksice.toString();
    else if (cn.equals("vazeci")) v= String.valueOf(data.vazeci);
    else if (cn.equals("slike")) v= data.slike;
    else if (cn.equals("zvuk")) v= data.zvuk;
    else if (cn.equals("video")) v= data.video;
    else if (cn.equals("username")) v= data.username;
    else if (cn.equals("ts")) v= String.valueOf(data.ts);
    else if (cn.equals("host")) v= data.host;
    else if (cn.equals("aktivan")) v= String.valueOf(data.aktivan);
    else if (cn.equals("osnovica_doprinosa")) v= data.osnovica_doprinosa.toString();
    else if (cn.equals("id_sifra_doprinosa")) v= String.valueOf(data.id_sifra_doprinosa);
    else if (cn.equals("tip_obacuna_plate")) v= data.tip_obacuna_plate;
    // A null string field prints as the text null through string concatenation.
    sb.append(cn + "=" + v + " ");
     }
    sb.append("\n");
    return sb.toString();
   }
  /**
   * Replaces whatever user name the constructor or the last row set; the new value is sent by the
   * next insertData.
   */
  public void setUsername(String username)
   {
    data.username= username;
   }
  /**
   * These four answers are fixed and do not depend on the record's contents.
   */
  public int getSifraLength() { return -1; }
  public boolean isNumeric() { return false; }
  public boolean isAlpha() { return false; }
  public boolean isAlphaNumeric() { return true; }
 }
