/*
 * Maps rows of one table to an in-memory record, and inserts new rows through a stored database
 * function. The constructor creates a Data holder with default values and tries to set its
 * username from the current group info. rsToData reads and caches the column labels of a result
 * set, then copies each recognised column into data. insertData sends the data fields, in fixed
 * positional order with sema first, to the insert function and returns the id it reports. toString
 * relies on the label cache that rsToData fills, so it prints nothing until rsToData has completed
 * once.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Dpo_ponuda_domacim_kupcima_stavkaTable implements NorverioTable
{
   /**
    * getEnum matches the exact, case-sensitive text of each constant and returns null for null or
    * any other string, so "rezervisano" in lower case yields null.
    */
   public enum RezervisanoEnum{
       REZERVISANO("REZERVISANO"),
       DELIMICNO_REZERVISANO("DELIMICNO_REZERVISANO"),
       NE_REZERVISANO("NE_REZERVISANO");
       private final String val;
       RezervisanoEnum(String val){ this.val = val; }
       public String getValue(){ return val; }
       public static RezervisanoEnum getEnum(String ime ){
           if(ime == null ) return null;
           if( ime.equals("REZERVISANO") ) return RezervisanoEnum.REZERVISANO;
           if( ime.equals("DELIMICNO_REZERVISANO") ) return RezervisanoEnum.DELIMICNO_REZERVISANO;
           if( ime.equals("NE_REZERVISANO") ) return RezervisanoEnum.NE_REZERVISANO;
           return null;
       }
    }
  /**
   * The single mutable record shared by rsToData, insertData and toString; each rsToData call
   * overwrites its fields in place, so any caller holding this reference sees the new row.
   */
  public Data data;
  private Connection conn;
  /**
   * The result set whose metadata is cached in colName and colType; it is compared by reference,
   * so a new result set always triggers a fresh metadata read.
   */
  private ResultSet rs=null;
  private String     sema;
  /**
   * Parallel arrays: index i holds the label and the java.sql.Types code of JDBC column i+1, in
   * result-set order.
   */
  public String colName[] = null;
  public int    colType[] = null;
  /**
   * Read once when the class loads; it is the username default that the constructor tries to
   * replace.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class dataClass;
  public class Data
  {
    public long id = 0;
    public String brojdok = "";
    /**
     * The 1900-01-01 dates and the Timestamp(0) on ts are placeholders that stay in place until a
     * row is read or the caller assigns values; insertData sends the dates as they are.
     */
    public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
    public String oblast = "";
    public String kategorija = "";
    public String brojnal = "";
    public boolean duguje = true;
    public int rb = 0;
    public boolean storno = true;
    public boolean rezervacijautoku = true;
    public String artikal = "";
    public String tip_izbora_artikla = "";
    public String izbornasifra = "";
    public String pozicija = "";
    public NorverioDFP procrabata = new NorverioDFP(0.0);
    public NorverioDFP cena_ponudjena = new NorverioDFP(0.0);
    public NorverioDFP cena_dogovorena = new NorverioDFP(0.0);
    public NorverioDFP kolicina_ponudjena = new NorverioDFP(0.0);
    public String ean_dogovoreno = "";
    public NorverioDFP kol_dogovoreno = new NorverioDFP(0.0);
    public String ean_isporuceno = "";
    public NorverioDFP kol_isporuceno = new NorverioDFP(0.0);
    public boolean potvrdjena_ponuda = false;
	public String rezervisano = "";
    public String kupac = "";
    public String status_ponude = "";
    public String faktura = "";
    public java.sql.Date datproiz = java.sql.Date.valueOf("1900-01-01");
    public String smena = "";
    public boolean vazeci = false;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = USER_NAME;
    public java.sql.Timestamp ts = new java.sql.Timestamp( 0 );
    public String host = "";
    public boolean aktivan = true;
    public NorverioDFP rezervisana_kolicina = new NorverioDFP(0.0);
    public String rezervisani_kontigent = "";
    public NorverioDFP procrabata_dogovoreno = new NorverioDFP(0.0);
    public String jm = "";
  }
  /**
   * Construction does not fail if group info is unavailable; in that case username keeps the
   * system user name.
   */
  public Dpo_ponuda_domacim_kupcima_stavkaTable(Connection conn, String sema)
  {
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    try
    {
      // The lookup or the cast may throw, for example when the main field is missing or holds
      // another type; the empty catch absorbs any Throwable.
      NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }
    catch( Throwable t )
    {
    }
  }
  /**
   * Expects rs to be positioned on a row. Columns absent from the result set leave their previous
   * data values untouched, so selecting only id and kupac keeps the other fields from the earlier
   * row or from the defaults.
   */
  public void rsToData(ResultSet rs) throws SQLException
  {
    String cn;
    // Reading metadata once per result set lets repeated calls after rs.next() reuse the cached
    // labels instead of querying metadata on every row.
    if( colName == null || this.rs != rs )
    {
        try 
        {
            ResultSetMetaData rsmd = rs.getMetaData();
            int cols = rsmd.getColumnCount();
            colName = new String[cols];
            colType = new int[cols];      
            // JDBC columns are numbered from 1 while the arrays start at 0, hence the i-1 index.
            for(int i=1; i<=cols; i++)
            {
              // Labels are used rather than names, so a column aliased with AS is matched by its
              // alias.
              colName[i-1] = rsmd.getColumnLabel(i);
              colType[i-1] = rsmd.getColumnType(i);
            }
            // The cache is tied to rs only after every label has been read, so a failure part-way
            // does not mark the result set as cached.
            this.rs = rs;
        }
        catch( SQLException ex )
        {
            // On a metadata error the cache is cleared and this.rs is not updated, so the next
            // call tries to read the metadata again.
            colName = null;
            colType = null;
        }
    }
    try
    {
      int cols=colName.length;
      for(int i=1; i<=cols; i++) 
      {
          cn = colName[i-1];
          // Matching is exact and case-sensitive, and labels not listed here are skipped. For SQL
          // NULL, getLong, getInt and getBoolean return 0 or false, while getString, getDate and
          // getTimestamp return null.
          if (cn.equals("id"))  data.id = rs.getLong(i);
          else if (cn.equals("brojdok"))  data.brojdok = rs.getString(i);
          else if (cn.equals("datdok"))  data.datdok = rs.getDate(i);
          else if (cn.equals("oblast"))  data.oblast = rs.getString(i);
          else if (cn.equals("kategorija"))  data.kategorija = rs.getString(i);
          else if (cn.equals("brojnal"))  data.brojnal = rs.getString(i);
          else if (cn.equals("duguje"))  data.duguje = rs.getBoolean(i);
          else if (cn.equals("rb"))  data.rb = rs.getInt(i);
          else if (cn.equals("storno"))  data.storno = rs.getBoolean(i);
          else if (cn.equals("rezervacijautoku"))  data.rezervacijautoku = rs.getBoolean(i);
          else if (cn.equals("artikal"))  data.artikal = rs.getString(i);
          else if (cn.equals("tip_izbora_artikla"))  data.tip_izbora_artikla = rs.getString(i);
          else if (cn.equals("izbornasifra"))  data.izbornasifra = rs.getString(i);
          else if (cn.equals("pozicija"))  data.pozicija = rs.getString(i);
          else if (cn.equals("procrabata"))  data.procrabata = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("cena_ponudjena"))  data.cena_ponudjena = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("cena_dogovorena"))  data.cena_dogovorena = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("kolicina_ponudjena"))  data.kolicina_ponudjena = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("ean_dogovoreno"))  data.ean_dogovoreno = rs.getString(i);
          else if (cn.equals("kol_dogovoreno"))  data.kol_dogovoreno = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("ean_isporuceno"))  data.ean_isporuceno = rs.getString(i);
          else if (cn.equals("kol_isporuceno"))  data.kol_isporuceno = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("potvrdjena_ponuda"))  data.potvrdjena_ponuda = rs.getBoolean(i);
          else if (cn.equals("rezervisano"))  data.rezervisano = rs.getString(i);
          else if (cn.equals("kupac"))  data.kupac = rs.getString(i);
          else if (cn.equals("status_ponude"))  data.status_ponude = rs.getString(i);
          else if (cn.equals("faktura"))  data.faktura = rs.getString(i);
          else if (cn.equals("datproiz"))  data.datproiz = rs.getDate(i);
          else if (cn.equals("smena"))  data.smena = rs.getString(i);
          else if (cn.equals("vazeci"))  data.vazeci = rs.getBoolean(i);
          else if (cn.equals("slike"))  data.slike = rs.getString(i);
          else if (cn.equals("zvuk"))  data.zvuk = rs.getString(i);
          else if (cn.equals("video"))  data.video = rs.getString(i);
          else if (cn.equals("username"))  data.username = rs.getString(i);
          else if (cn.equals("ts"))  data.ts = rs.getTimestamp(i);
          else if (cn.equals("host"))  data.host = rs.getString(i);
          else if (cn.equals("aktivan"))  data.aktivan = rs.getBoolean(i);
          else if (cn.equals("rezervisana_kolicina"))  data.rezervisana_kolicina = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("rezervisani_kontigent"))  data.rezervisani_kontigent = rs.getString(i);
          else if (cn.equals("procrabata_dogovoreno"))  data.procrabata_dogovoreno = new NorverioDFP(rs.getBigDecimal(i));
          else if (cn.equals("jm"))  data.jm = rs.getString(i);
      }
    }
    catch( SQLException ex )
    { throw ex; }
  }
  /**
   * Returns the id reported by the stored function; data.id is neither sent nor updated, so the
   * caller must store the returned value where it is needed.
   */
  public long insertData() throws SQLException
  {
    CallableStatement insProc=null;
    long id = 0;
    try
    {
      // One return value plus 41 inputs, positions 2 to 42; the order of the set calls below must
      // match the function's parameter order exactly.
      insProc = conn.prepareCall("{? = call norverio.dpo_ponuda_domacim_kupcima_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // Position 1 is the function's return value, so it must be registered as a BIGINT output
      // before execute.
      insProc.registerOutParameter(1, Types.BIGINT);
      // The schema string is passed as an ordinary first argument, not used to qualify the call,
      // which always names the norverio schema.
      insProc.setString(2,sema);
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
      // Each NorverioDFP is converted to BigDecimal so the numeric column keeps its exact decimal
      // value and is not passed through a double.
      insProc.setBigDecimal(16, data.procrabata.BigDecimalValue());
      insProc.setBigDecimal(17, data.cena_ponudjena.BigDecimalValue());
      insProc.setBigDecimal(18, data.cena_dogovorena.BigDecimalValue());
      insProc.setBigDecimal(19, data.kolicina_ponudjena.BigDecimalValue());
      insProc.setString(20, data.ean_dogovoreno);
      insProc.setBigDecimal(21, data.kol_dogovoreno.BigDecimalValue());
      insProc.setString(22, data.ean_isporuceno);
      insProc.setBigDecimal(23, data.kol_isporuceno.BigDecimalValue());
      insProc.setBoolean(24, data.potvrdjena_ponuda);
      insProc.setString(25, data.rezervisano);
      insProc.setString(26, data.kupac);
      insProc.setString(27, data.status_ponude);
      insProc.setString(28, data.faktura);
      insProc.setDate(29, data.datproiz);
      insProc.setString(30, data.smena);
      insProc.setBoolean(31, data.vazeci);
      insProc.setString(32, data.slike);
      insProc.setString(33, data.zvuk);
      insProc.setString(34, data.video);
      insProc.setString(35, data.username);
      // The timestamp position always receives 0 as a long, whatever data.ts holds.
      insProc.setLong(36, 0);
      insProc.setString(37, data.host);
      insProc.setBoolean(38, data.aktivan);
      insProc.setBigDecimal(39,data.rezervisana_kolicina.BigDecimalValue());
      insProc.setString(40,data.rezervisani_kontigent);
      insProc.setBigDecimal(41,data.procrabata_dogovoreno.BigDecimalValue());
      insProc.setString(42,data.jm);
      insProc.execute();
      // Read only after execute, because the output parameter is filled by the call.
      id = insProc.getLong(1);
    }
    catch( SQLException ex )
    { 
        // The exception is rethrown unchanged; the finally block still closes the statement.
        throw ex; 
    }
    finally
    {
        // Closing runs on both success and failure, so a failed insert does not leave the
        // statement open.
        if( insProc != null) insProc.close();
        insProc=null;
    }
    return id;
  }
  /**
   * Output follows the cached column order and lists only columns the last result set contained.
   * For example, columns id and kupac holding 5 and K1 give "id=5 kupac=K1 " followed by a
   * newline.
   */
  public String toString()
  {
    // Before rsToData has cached labels, or after a metadata failure, the result is an empty
    // string.
    if( colName==null ) return "";
    StringBuffer sb = new StringBuffer();
    String cn, v;
    for( int i = 0; i<colName.length; i++ )
    {
      cn = colName[i];
      v="";
      if (cn.equals("id")) v = String.valueOf(data.id);
      else if (cn.equals("brojdok")) v = data.brojdok;
      else if (cn.equals("datdok")) v = String.valueOf(data.datdok);
      else if (cn.equals("oblast")) v = data.oblast;
      else if (cn.equals("kategorija")) v = data.kategorija;
      else if (cn.equals("brojnal")) v = data.brojnal;
      else if (cn.equals("duguje")) v = String.valueOf(data.duguje);
      else if (cn.equals("rb")) v = String.valueOf(data.rb);
      else if (cn.equals("storno")) v = String.valueOf(data.storno);
      else if (cn.equals("rezervacijautoku")) v = String.valueOf(data.rezervacijautoku);
      else if (cn.equals("artikal")) v = data.artikal;
      else if (cn.equals("tip_izbora_artikla")) v = data.tip_izbora_artikla;
      else if (cn.equals("izbornasifra")) v = data.izbornasifra;
      else if (cn.equals("pozicija")) v = data.pozicija;
      else if (cn.equals("procrabata")) v = data.procrabata.toString();
      else if (cn.equals("cena_ponudjena")) v = data.cena_ponudjena.toString();
      else if (cn.equals("cena_dogovorena")) v = data.cena_dogovorena.toString();
      else if (cn.equals("kolicina_ponudjena")) v = data.kolicina_ponudjena.toString();
      else if (cn.equals("ean_dogovoreno")) v = data.ean_dogovoreno;
      else if (cn.equals("kol_dogovoreno")) v = data.kol_dogovoreno.toString();
      else if (cn.equals("ean_isporuceno")) v = data.ean_isporuceno;
      else if (cn.equals("kol_isporuceno")) v = data.kol_isporuceno.toString();
      else if (cn.equals("potvrdjena_ponuda")) v = String.valueOf(data.potvrdjena_ponuda);
      else if (cn.equals("rezervisano")) v = data.rezervisano;
      else if (cn.equals("kupac")) v = data.kupac;
      else if (cn.equals("status_ponude")) v = data.status_ponude;
      else if (cn.equals("faktura")) v = data.faktura;
      else if (cn.equals("datproiz")) v = String.valueOf(data.datproiz);
      else if (cn.equals("smena")) v = data.smena;
      else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
      else if (cn.equals("slike")) v = data.slike;
      else if (cn.equals("zvuk")) v = data.zvuk;
      else if (cn.equals("video")) v = data.video;
      else if (cn.equals("username")) v = data.username;
      else if (cn.equals("ts")) v = String.valueOf(data.ts);
      else if (cn.equals("host")) v = data.host;
      else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
      else if (cn.equals("rezervisana_kolicina")) v = String.valueOf(data.rezervisana_kolicina);
      else if (cn.equals("rezervisani_kontigent")) v = data.rezervisani_kontigent;
      else if (cn.equals("procrabata_dogovoreno")) v = String.valueOf(data.procrabata_dogovoreno);
      else if (cn.equals("jm")) v = data.jm;
      // Null strings are concatenated as the text "null".
      sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }
  /**
   * The value set here is sent at position 35 on the next insert, but a later rsToData call
   * overwrites it if the result set has a username column.
   */
  public void setUsername(String username)
  {
    data.username = username;
  }
  /**
   * Fixed answers, independent of data: -1 here, and below only isAlphaNumeric returns true.
   */
  public int getSifraLength()
  {
    return -1;
  }
  public boolean isNumeric()
  {
    return false;
  }
  public boolean isAlpha()
  {
    return false;
  }
  public boolean isAlphaNumeric()
  {
    return true;
  }

}
