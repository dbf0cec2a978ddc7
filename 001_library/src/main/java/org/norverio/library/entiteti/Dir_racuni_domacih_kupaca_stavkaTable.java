/*
 * Moves one record between JDBC and the mutable Row kept in the public data field, covering text,
 * date, boolean, int, long and decimal columns, with decimals held as NorverioDFP. rsToData reads
 * the current row of a ResultSet into data by matching column labels. It caches those labels, so
 * repeated calls on the same ResultSet skip the metadata lookup, and toString prints exactly the
 * cached columns. insertData binds the current data values in a fixed order to a stored procedure
 * and returns the procedure's result, leaving data.id unchanged. setUsername overrides the
 * username that insertData sends, and the last four methods return constant answers about the
 * sifra format.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

public class Dir_racuni_domacih_kupaca_stavkaTable implements NorverioTable {
  private Connection conn;
  /**
   * The ResultSet whose labels are held in colName. It is compared by reference, not by content,
   * to decide whether the cache still fits.
   */
  private ResultSet rs = null;
  /**
   * Passed as the first input of the insert procedure; no other method here reads it.
   */
  private String sema;
  /**
   * The single current record: rsToData overwrites it in place, and insertData and toString read
   * it.
   */
  public Row data; 

  public class Row
  {
    public long id = 0;
    public String brojdok = "";
    /**
     * Dates start at 1900-01-01 rather than null, and each Row builds its own Date objects for
     * datdok and datvalute.
     */
    public Date datdok = Date.valueOf("1900-01-01");
    public String oblast = "";
    public String kategorija = "";
    public String brojnal = "";
    /**
     * Boolean defaults differ by field: duguje, rezervacijautoku, vazeci and aktivan start true,
     * while storno starts false.
     */
    public boolean duguje = true;
    public int rb = 0;
    public boolean storno = false;
    public boolean rezervacijautoku = true;
    public String artikal = "";
    public String tip_izbora_artikla = "";
    public String izbornasifra = "";
    public String narudzbenica = "";
    public String kupac = "";
    public String otpremnica = "";
    public long id_artikal = 0;
    public String jm = "";
    /**
     * Every amount starts as a separate NorverioDFP(0.0), so rows never share an amount object.
     */
    public NorverioDFP cena = new NorverioDFP(0.0);
    public NorverioDFP iznos = new NorverioDFP(0.0);
    public NorverioDFP rabat = new NorverioDFP(0.0);
    public NorverioDFP rabproc = new NorverioDFP(0.0);
    public String porstopa = "";
    public NorverioDFP iznospdv = new NorverioDFP(0.0);
    public NorverioDFP kolicina = new NorverioDFP(0.0);
    public String sema_knjizenja = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the user.name system property until the constructor or setUsername replaces it.
     */
    public String username = USER_NAME;
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public NorverioDFP osnovica = new NorverioDFP(0.0);
    public Date datvalute = Date.valueOf("1900-01-01");
    public long id_usluga = 0;
    public long id_porstopa = 0;
    public long id_usluge_cene = 0;
    /**
     * The id_ fields default to 0, which is also what getLong returns for a SQL NULL, so a 0 here
     * cannot tell an unset link from a NULL one.
     */
    public long id_gk_promene = 0;

  }
  public Dir_racuni_domacih_kupaca_stavkaTable(Connection conn, String sema)
  {
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class;
    try
    {
      // Any Throwable is swallowed, including a missing or differently typed tekucagrupa entry, so
      // construction never fails and username keeps the USER_NAME default.
      org.norverio.library.NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable thr)
    {}
  }
  /**
   * Labels and JDBC type codes of the last ResultSet read, indexed from 0 while JDBC columns start
   * at 1; colType is filled but not read by the methods here.
   */
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Copies the row the cursor is on, so the caller must first move rs onto a row and keep it open.
   * Calling it again for each row of the same ResultSet reuses the cached labels.
   */
  public void rsToData(ResultSet rs) throws SQLException
  {
    int i, cols;
    String cn;
    // column metadata is read again only for a different ResultSet
    if (colName==null || this.rs!=rs) {
      try
      {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        // JDBC columns are numbered from 1, so the label of column i is stored at colName[i-1];
        // the value loop below uses the same offset.
        for (i=1; i<=cols; i++) {
            colName[i-1] = rsmd.getColumnLabel(i);
            colType[i-1] = rsmd.getColumnType(i);
        }
        // The ResultSet is remembered only after every label has been read, so a lookup that
        // throws part way does not mark it as cached.
        this.rs = rs;
      }
      catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try
    {
      cols = colName.length;
      // Only columns present in the result set are copied. Row fields with no matching label keep
      // whatever earlier calls or the defaults left, so switching between queries with different
      // column lists can mix old and new values. Labels are compared with equals, case included.
      for(i=1; i<=cols; i++) {
         cn = colName[i-1];
          if (cn.equals("id")) {
            data.id=rs.getLong(i);
          }
          else
          if (cn.equals("brojdok")) {
            data.brojdok=rs.getString(i);
          }
          else
          if (cn.equals("datdok")) {
            // getDate returns null for a SQL NULL, which replaces the 1900-01-01 default with
            // null; datvalute behaves the same way.
            data.datdok=rs.getDate(i);
          }
          else
          if (cn.equals("oblast")) {
            data.oblast=rs.getString(i);
          }
          else
          if (cn.equals("kategorija")) {
            data.kategorija=rs.getString(i);
          }
          else
          if (cn.equals("brojnal")) {
            data.brojnal=rs.getString(i);
          }
          else
          if (cn.equals("duguje")) {
            data.duguje=rs.getBoolean(i);
          }
          else
          if (cn.equals("rb")) {
            // getInt gives 0 for a NULL rb, so a NULL and a real 0 read the same.
            data.rb=rs.getInt(i);
          }
          else
          if (cn.equals("storno")) {
            data.storno=rs.getBoolean(i);
          }
          else
          if (cn.equals("rezervacijautoku")) {
            data.rezervacijautoku=rs.getBoolean(i);
          }
          else
          if (cn.equals("artikal")) {
            data.artikal=rs.getString(i);
          }
          else
          if (cn.equals("tip_izbora_artikla")) {
            data.tip_izbora_artikla=rs.getString(i);
          }
          else
          if (cn.equals("izbornasifra")) {
            data.izbornasifra=rs.getString(i);
          }
          else
          if (cn.equals("narudzbenica")) {
            data.narudzbenica=rs.getString(i);
          }
          else
          if (cn.equals("kupac")) {
            data.kupac=rs.getString(i);
          }
          else
          if (cn.equals("otpremnica")) {
            data.otpremnica=rs.getString(i);
          }
          else
          if (cn.equals("id_artikal")) {
            data.id_artikal=rs.getLong(i);
          }
          else
          if (cn.equals("jm")) {
            data.jm=rs.getString(i);
          }
          else
          if (cn.equals("cena")) {
            // Each decimal column is read as a BigDecimal and wrapped in a new NorverioDFP rather
            // than written into the existing one.
            data.cena=new NorverioDFP(rs.getBigDecimal(i));
          }
          else
          if (cn.equals("iznos")) {
            data.iznos=new NorverioDFP(rs.getBigDecimal(i));
          }
          else
          if (cn.equals("rabat")) {
            data.rabat=new NorverioDFP(rs.getBigDecimal(i));
          }
          else
          if (cn.equals("rabproc")) {
            data.rabproc=new NorverioDFP(rs.getBigDecimal(i));
          }
          else
          if (cn.equals("porstopa")) {
            data.porstopa=rs.getString(i);
          }
          else
          if (cn.equals("iznospdv")) {
            data.iznospdv=new NorverioDFP(rs.getBigDecimal(i));
          }
          else
          if (cn.equals("kolicina")) {
            data.kolicina=new NorverioDFP(rs.getBigDecimal(i));
          }
          else
          if (cn.equals("sema_knjizenja")) {
            data.sema_knjizenja=rs.getString(i);
          }
          else
          if (cn.equals("vazeci")) {
            data.vazeci=rs.getBoolean(i);
          }
          else
          if (cn.equals("slike")) {
            data.slike=rs.getString(i);
          }
          else
          if (cn.equals("zvuk")) {
            data.zvuk=rs.getString(i);
          }
          else
          if (cn.equals("video")) {
            data.video=rs.getString(i);
          }
          else
          if (cn.equals("username")) {
            data.username=rs.getString(i);
          }
          else
          if (cn.equals("ts")) {
            data.ts=rs.getTimestamp(i);
          }
          else
          if (cn.equals("host")) {
            data.host=rs.getString(i);
          }
          else
          if (cn.equals("aktivan")) {
            data.aktivan=rs.getBoolean(i);
          }
          else
          if (cn.equals("osnovica")) {
            // osnovica sits after aktivan in both the Row and the insert order, apart from the
            // other amounts.
            data.osnovica=new NorverioDFP(rs.getBigDecimal(i));
          }
          else
          if (cn.equals("datvalute")) {
            data.datvalute=rs.getDate(i);
          }
          else
          if (cn.equals("id_usluga")) {
            data.id_usluga=rs.getLong(i);
          }
          else
          if (cn.equals("id_porstopa")) {
            data.id_porstopa=rs.getLong(i);
          }
          else
          if (cn.equals("id_usluge_cene")) {
            data.id_usluge_cene=rs.getLong(i);
          }
          else
          if (cn.equals("id_gk_promene")) {
            data.id_gk_promene=rs.getLong(i);
          }
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }

  /**
   * Builds and runs one call per invocation and returns its result. It changes nothing in data, so
   * calling it twice inserts twice with the same values.
   */
  public long insertData() throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;

    try{
      // Parameter 1 is the BIGINT return value, so inputs run from index 2 to 41 in the order
      // below. Binding is by position, so the setter order must match the procedure's parameter
      // list exactly.
      insProc = conn.prepareCall("{? = call norverio.dir_racuni_domacih_kupaca_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      int ix = 2;
      // The sema given to the constructor comes before any Row field; data.id is never sent.
      insProc.setString(ix++, sema);
      insProc.setString(ix++, data.brojdok);
      insProc.setDate(ix++, data.datdok);
      insProc.setString(ix++, data.oblast);
      insProc.setString(ix++, data.kategorija);
      insProc.setString(ix++, data.brojnal);
      insProc.setBoolean(ix++, data.duguje);
      insProc.setInt(ix++, data.rb);
      insProc.setBoolean(ix++, data.storno);
      insProc.setBoolean(ix++, data.rezervacijautoku);
      insProc.setString(ix++, data.artikal);
      insProc.setString(ix++, data.tip_izbora_artikla);
      insProc.setString(ix++, data.izbornasifra);
      insProc.setString(ix++, data.narudzbenica);
      insProc.setString(ix++, data.kupac);
      insProc.setString(ix++, data.otpremnica);
      insProc.setLong(ix++, data.id_artikal);
      insProc.setString(ix++, data.jm);
      // The NorverioDFP amounts are passed through BigDecimalValue() so the driver receives them as
      // BigDecimal.
      insProc.setBigDecimal(ix++, data.cena.BigDecimalValue());
      insProc.setBigDecimal(ix++, data.iznos.BigDecimalValue());
      insProc.setBigDecimal(ix++, data.rabat.BigDecimalValue());
      insProc.setBigDecimal(ix++, data.rabproc.BigDecimalValue());
      insProc.setString(ix++, data.porstopa);
      insProc.setBigDecimal(ix++, data.iznospdv.BigDecimalValue());
      insProc.setBigDecimal(ix++, data.kolicina.BigDecimalValue());
      insProc.setString(ix++, data.sema_knjizenja);
      insProc.setBoolean(ix++, data.vazeci);
      insProc.setString(ix++, data.slike);
      insProc.setString(ix++, data.zvuk);
      insProc.setString(ix++, data.video);
      insProc.setString(ix++, data.username);
      // Parameter 33, right after username, always receives a fixed 0 rather than a Row field;
      // data.ts is never sent.
      insProc.setLong(ix++, 0);
      insProc.setString(ix++, data.host);
      insProc.setBoolean(ix++, data.aktivan);
      // osnovica, datvalute and the four id_ links follow aktivan here, matching their position at
      // the end of Row.
      insProc.setBigDecimal(ix++, data.osnovica.BigDecimalValue());
      insProc.setDate(ix++, data.datvalute);
      insProc.setLong(ix++, data.id_usluga);
      insProc.setLong(ix++, data.id_porstopa);
      insProc.setLong(ix++, data.id_usluge_cene);
      insProc.setLong(ix++, data.id_gk_promene);
      insProc.execute();
      // The returned id goes only to the caller; data.id keeps its previous value.
      id = insProc.getLong(1);
    }
    catch (SQLException se)
    {
      throw se;
    }
    finally
    {
      // The statement is closed whether execute succeeds or throws, and the SQLException is
      // rethrown unchanged.
      if (insProc != null) insProc.close();
      insProc = null;
    }
    return id;
  }

  public String toString()
  {
    // Before rsToData has cached any labels, the result is an empty string.
    if(colName==null) return "";
    String cn, v;
    StringBuffer sb  = new StringBuffer();
    for (int i=0; i<colName.length; i++)
    {
      // v is reset for each label, so a column that matches no field prints with an empty value.
      cn = colName[i];  v="";
      if (cn.equals("id"))
        v = String.valueOf(data.id);
      else
      if (cn.equals("brojdok"))
        v = data.brojdok;
      else
      if (cn.equals("datdok"))
        v = String.valueOf(data.datdok);
      else
      if (cn.equals("oblast"))
        v = data.oblast;
      else
      if (cn.equals("kategorija"))
        v = data.kategorija;
      else
      if (cn.equals("brojnal"))
        v = data.brojnal;
      else
      if (cn.equals("duguje"))
        v = String.valueOf(data.duguje);
      else
      if (cn.equals("rb"))
        v = String.valueOf(data.rb);
      else
      if (cn.equals("storno"))
        v = String.valueOf(data.storno);
      else
      if (cn.equals("rezervacijautoku"))
        v = String.valueOf(data.rezervacijautoku);
      else
      if (cn.equals("artikal"))
        v = data.artikal;
      else
      if (cn.equals("tip_izbora_artikla"))
        v = data.tip_izbora_artikla;
      else
      if (cn.equals("izbornasifra"))
        v = data.izbornasifra;
      else
      if (cn.equals("narudzbenica"))
        v = data.narudzbenica;
      else
      if (cn.equals("kupac"))
        v = data.kupac;
      else
      if (cn.equals("otpremnica"))
        v = data.otpremnica;
      else
      if (cn.equals("id_artikal"))
        v = String.valueOf(data.id_artikal);
      else
      if (cn.equals("jm"))
        v = data.jm;
      else
      if (cn.equals("cena"))
        v = data.cena.toString();
      else
      if (cn.equals("iznos"))
        v = data.iznos.toString();
      else
      if (cn.equals("rabat"))
        v = data.rabat.toString();
      else
      if (cn.equals("rabproc"))
        v = data.rabproc.toString();
      else
      if (cn.equals("porstopa"))
        v = data.porstopa;
      else
      if (cn.equals("iznospdv"))
        v = data.iznospdv.toString();
      else
      if (cn.equals("kolicina"))
        v = data.kolicina.toString();
      else
      if (cn.equals("sema_knjizenja"))
        v = data.sema_knjizenja;
      else
      if (cn.equals("vazeci"))
        v = String.valueOf(data.vazeci);
      else
      if (cn.equals("slike"))
        v = data.slike;
      else
      if (cn.equals("zvuk"))
        v = data.zvuk;
      else
      if (cn.equals("video"))
        v = data.video;
      else
      if (cn.equals("username"))
        v = data.username;
      else
      if (cn.equals("ts"))
        v = String.valueOf(data.ts);
      else
      if (cn.equals("host"))
        v = data.host;
      else
      if (cn.equals("aktivan"))
        v = String.valueOf(data.aktivan);
      else
      if (cn.equals("osnovica"))
        v = data.osnovica.toString();
      else
      if (cn.equals("datvalute"))
        v = String.valueOf(data.datvalute);
      else
      if (cn.equals("id_usluga"))
        v = String.valueOf(data.id_usluga);
      else
      if (cn.equals("id_porstopa"))
        v = String.valueOf(data.id_porstopa);
      else
      if (cn.equals("id_usluge_cene"))
        v = String.valueOf(data.id_usluge_cene);
      else
      if (cn.equals("id_gk_promene"))
        v = String.valueOf(data.id_gk_promene);
      // Each pair ends with a space. For labels brojdok and rb holding A-1 and 3, the text is
      // "brojdok=A-1 rb=3 " and then a newline. Null strings and dates print as null through
      // concatenation and String.valueOf.
      sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }
  /**
   * Overrides the username the constructor chose; a later rsToData whose result set has a username
   * column overwrites it again.
   */
  public void setUsername(String username)
  {
    data.username = username;
  }
  Class rowClass;
  /**
   * Read once when the class initializes, before any Row takes it as its username default.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  /**
   * Returns the constant -1. isNumeric and isAlpha return false and isAlphaNumeric returns true,
   * unlike DelatnostTable, which returns 6 and is numeric.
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
