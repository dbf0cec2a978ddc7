/*
 * Copies rows of a JDBC result set into one reusable Row object, sends that object's values to a
 * stored database function that inserts a row and returns its id, and prints the values of the
 * columns last read. rsToData fills colName and colType from the result set metadata, then matches
 * each column label against the Row field names. insertData reads the same shared data object but
 * does not depend on colName. toString lists only the columns recorded by the most recent
 * rsToData, so it returns an empty string until a result set has been read.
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

/**
 * Maps one row of the iir_inostrani_izlazni_racun data to the Row fields, and inserts new rows
 * through a stored procedure in the norverio schema. One Row instance, data, is reused for every read
 * and insert.
 */
public class Iir_inostrani_izlazni_racunTable implements NorverioTable
{
  /**
   * Mutable holder with one public field per column. Defaults are empty strings, zeros, a
   * 1900-01-01 date, true for the booleans, an epoch timestamp and an empty byte array. This means
   * an insert built from a fresh Row passes non-null values for every non-numeric parameter.
   */
  public  class Row
  {
    public long id = 0;
    public String brojdok = "";
    /**
     * Date.valueOf parses the JDBC date escape form yyyy-mm-dd. Each date field gets its own Date
     * object, so changing one field's Date in place does not affect the others.
     */
    public Date datdok = Date.valueOf("1900-01-01");
    public String oblast = "";
    public String kategorija = "";
    public String brojnal = "";
    /**
     * This flag, vazeci and aktivan all start as true, so an insert that never sets them sends
     * true.
     */
    public boolean duguje = true;
    public String grupamsg = "";
    public String veza = "";
    public String intdok = "";
    public String potpisnik = "";
    public String publickey = "";
    public int datalen = 0;
    /**
     * Starts as a zero-length array rather than null. After a read, it holds whatever getBytes
     * returned for the signature column.
     */
    public byte[] signature = new byte[0];
    public String narudzbenica = "";
    public long id_narudzbenica = 0;
    public String kupac = "";
    public long id_kupac = 0;
    /**
     * The NorverioDFP fields start at 0.0 because insertData calls BigDecimalValue on each of them
     * without a null check.
     */
    public NorverioDFP iznos = new NorverioDFP(0.0);
    public NorverioDFP iznosbp = new NorverioDFP(0.0);
    public String sema_knjizenja = "";
    public Date datvalute = Date.valueOf("1900-01-01");
    public int rokplacanja = 0;
    public int dodatakvalute = 0;
    public String napomena = "";
    public long id_napomena = 0;
    public String ugovor = "";
    public long id_ugovor = 0;
    public NorverioDFP porez = new NorverioDFP(0.0);
    public NorverioDFP vrednost = new NorverioDFP(0.0);
    public String objekat = "";
    public long id_objekat = 0;
    public String potpisnik_fakture = "";
    public Date datotpreme = Date.valueOf("1900-01-01");
    public String oj = "";
    public long id_oj = 0;
    public String otpremnica = "";
    public long id_otpremnica = 0;
    public Date datum_otpremnice = Date.valueOf("1900-01-01");
    public String broj_paleta = "";
    public String broj_kartona = "";
    public NorverioDFP neto_tezina = new NorverioDFP(0.0);
    public NorverioDFP bruto_tezina = new NorverioDFP(0.0);
    public String vozilo = "";
    public String vozac = "";
    public String opis_robe = "";
    public String namena_robe = "";
    public String broj_jci = "";
    public Date datum_jci = Date.valueOf("1900-01-01");
    public NorverioDFP iznos_jci = new NorverioDFP(0.0);
    public String valuta_jci = "";
    public Date datum_istupa = Date.valueOf("1900-01-01");
    public String banka = "";
    public long id_banka = 0;
    public String nacin = "";
    public String broj_naloga_placanja = "";
    public Date datum_naplate = Date.valueOf("1900-01-01");
    public String valuta_naplate = "";
    public NorverioDFP iznos_uplate = new NorverioDFP(0.0);
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Field initializers run inside the Row constructor, after the static USER_NAME has been set.
     * The constructor of the enclosing table may then replace this value with the current group's
     * user.
     */
    public String username = USER_NAME;
    /**
     * The timestamp read from a result set is kept here, but insertData sends the literal 0 in the
     * matching parameter position, not this value.
     */
    public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String interni_brojdok = "";
  }

  /**
   * Supplied by the caller and used only by insertData. This class never closes it.
   */
  private Connection conn;
  /**
   * Remembered only so rsToData can tell whether it is being handed the same result set again.
   * Equality here means the same object, not the same query.
   */
  private ResultSet rs = null;
  /**
   * Sent as the first argument of the insert function, ahead of all the Row values.
   */
  private String sema;
  /**
   * Parallel to colType: index i-1 holds the label of JDBC column i. toString reads only colName.
   */
  public String[] colName = null;
  public int[] colType = null;

  /**
   * The single Row shared by rsToData, insertData and toString. Callers read or set its fields
   * directly, and each rsToData call overwrites it in place.
   */
  public Row data;
  /**
   * The JVM's user.name system property, read once when the class is initialised.
   */
  public static final String USER_NAME = System.getProperty("user.name");
  Class rowClass;

  /**
   * Builds the shared Row and stores the connection and schema name. The username lookup is
   * wrapped in a catch of Throwable, so any failure leaves data.username at the system user name
   * and does not stop construction.
   */
  public Iir_inostrani_izlazni_racunTable(Connection conn, String sema)
  {
    data = new Row();
    this.conn = conn;
    this.sema = sema;
    rowClass = Row.class;
    try {
      // If getMainField returns null, the cast succeeds and the following call throws a
      // NullPointerException, which the empty catch absorbs. A ClassCastException from a value of
      // another type is absorbed the same way.
      NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    } catch (Throwable e) {
    }
  }

  /**
   * Reads the current row of rs into data. The caller must already have positioned the cursor, for
   * example with rs.next(). The method does not advance the cursor. Fields whose column is not in
   * the result set keep their previous values. For example, if the query selects only id and
   * brojdok, then kupac still holds the value from an earlier row.
   */
  public void rsToData(ResultSet rs)  throws SQLException
  {
    // column metadata is cached per result set
    if(colName == null || this.rs != rs) {
      try {
        // Column labels are used rather than column names, so a column aliased in SQL as AS
        // brojdok still maps to the brojdok field.
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();

        colName = new String[cols];
        colType = new int[cols];

        // Converts from JDBC's 1-based column numbering to 0-based array slots. For a three-column
        // result, labels for columns 1, 2 and 3 land in colName[0], colName[1] and colName[2].
        for(int i=1; i<= cols; i++) {
          colName[i-1] = rsmd.getColumnLabel(i);
          colType[i-1] = rsmd.getColumnType(i);
        }
        // The result set is remembered only after all metadata has been read. Later calls on the
        // same rs therefore skip the metadata lookup and reuse the arrays.
        this.rs = rs;
      }
      catch(SQLException ex) {
        // Clearing both arrays makes the next call with any result set retry the metadata lookup,
        // because colName == null forces the refresh branch.
        colName = null;
        colType = null;
      }
    }

    try {
      int cols = colName.length;
      for(int i=1; i<= cols; i++) {
        String cn = colName[i-1];
        // Matching uses case-sensitive equals on the label. A label such as ID, or a column with
        // no branch in this chain, is skipped without error. For SQL NULL, the primitive getters
        // (getLong, getInt, getBoolean) give 0 or false under JDBC rules, while getString, getDate
        // and getTimestamp give null.
        if( cn.equals( "id" ) ) { data.id=rs.getLong(i); }
        else if( cn.equals( "brojdok" ) ) { data.brojdok=rs.getString(i); }
        else if( cn.equals( "datdok" ) ) { data.datdok=rs.getDate(i); }
        else if( cn.equals( "oblast" ) ) { data.oblast=rs.getString(i); }
        else if( cn.equals( "kategorija" ) ) { data.kategorija=rs.getString(i); }
        else if( cn.equals( "brojnal" ) ) { data.brojnal=rs.getString(i); }
        else if( cn.equals( "duguje" ) ) { data.duguje=rs.getBoolean(i); }
        else if( cn.equals( "grupamsg" ) ) { data.grupamsg=rs.getString(i); }
        else if( cn.equals( "veza" ) ) { data.veza=rs.getString(i); }
        else if( cn.equals( "intdok" ) ) { data.intdok=rs.getString(i); }
        else if( cn.equals( "potpisnik" ) ) { data.potpisnik=rs.getString(i); }
        else if( cn.equals( "publickey" ) ) { data.publickey=rs.getString(i); }
        else if( cn.equals( "datalen" ) ) { data.datalen=rs.getInt(i); }
        else if( cn.equals( "signature" ) ) { data.signature=rs.getBytes(i); }
        else if( cn.equals( "narudzbenica" ) ) { data.narudzbenica=rs.getString(i); }
        else if( cn.equals( "id_narudzbenica" ) ) { data.id_narudzbenica=rs.getLong(i); }
        else if( cn.equals( "kupac" ) ) { data.kupac=rs.getString(i); }
        else if( cn.equals( "id_kupac" ) ) { data.id_kupac=rs.getLong(i); }
        else if( cn.equals( "iznos" ) ) {data.iznos = new NorverioDFP(rs.getBigDecimal(i)); }
        else if( cn.equals( "iznosbp" ) ) {data.iznosbp = new NorverioDFP(rs.getBigDecimal(i)); }
        else if( cn.equals( "sema_knjizenja" ) ) { data.sema_knjizenja=rs.getString(i); }
        else if( cn.equals( "datvalute" ) ) { data.datvalute=rs.getDate(i); }
        else if( cn.equals( "rokplacanja" ) ) { data.rokplacanja=rs.getInt(i); }
        else if( cn.equals( "dodatakvalute" ) ) { data.dodatakvalute=rs.getInt(i); }
        else if( cn.equals( "napomena" ) ) { data.napomena=rs.getString(i); }
        else if( cn.equals( "id_napomena" ) ) { data.id_napomena=rs.getLong(i); }
        else if( cn.equals( "ugovor" ) ) { data.ugovor=rs.getString(i); }
        else if( cn.equals( "id_ugovor" ) ) { data.id_ugovor=rs.getLong(i); }
        else if( cn.equals( "porez" ) ) {data.porez = new NorverioDFP(rs.getBigDecimal(i)); }
        else if( cn.equals( "vrednost" ) ) {data.vrednost = new NorverioDFP(rs.getBigDecimal(i)); }
        else if( cn.equals( "objekat" ) ) { data.objekat=rs.getString(i); }
        else if( cn.equals( "id_objekat" ) ) { data.id_objekat=rs.getLong(i); }
        else if( cn.equals( "potpisnik_fakture" ) ) { data.potpisnik_fakture=rs.getString(i); }
        else if( cn.equals( "datotpreme" ) ) { data.datotpreme=rs.getDate(i); }
        else if( cn.equals( "oj" ) ) { data.oj=rs.getString(i); }
        else if( cn.equals( "id_oj" ) ) { data.id_oj=rs.getLong(i); }
        else if( cn.equals( "otpremnica" ) ) { data.otpremnica=rs.getString(i); }
        else if( cn.equals( "id_otpremnica" ) ) { data.id_otpremnica=rs.getLong(i); }
        else if( cn.equals( "datum_otpremnice" ) ) { data.datum_otpremnice=rs.getDate(i); }
        else if( cn.equals( "broj_paleta" ) ) { data.broj_paleta=rs.getString(i); }
        else if( cn.equals( "broj_kartona" ) ) { data.broj_kartona=rs.getString(i); }
        else if( cn.equals( "neto_tezina" ) ) {data.neto_tezina = new NorverioDFP(rs.getBigDecimal(i)); }
        else if( cn.equals( "bruto_tezina" ) ) {data.bruto_tezina = new NorverioDFP(rs.getBigDecimal(i)); }
        else if( cn.equals( "vozilo" ) ) { data.vozilo=rs.getString(i); }
        else if( cn.equals( "vozac" ) ) { data.vozac=rs.getString(i); }
        else if( cn.equals( "opis_robe" ) ) { data.opis_robe=rs.getString(i); }
        else if( cn.equals( "namena_robe" ) ) { data.namena_robe=rs.getString(i); }
        else if( cn.equals( "broj_jci" ) ) { data.broj_jci=rs.getString(i); }
        else if( cn.equals( "datum_jci" ) ) { data.datum_jci=rs.getDate(i); }
        else if( cn.equals( "iznos_jci" ) ) {data.iznos_jci = new NorverioDFP(rs.getBigDecimal(i)); }
        else if( cn.equals( "valuta_jci" ) ) { data.valuta_jci=rs.getString(i); }
        else if( cn.equals( "datum_istupa" ) ) { data.datum_istupa=rs.getDate(i); }
        else if( cn.equals( "banka" ) ) { data.banka=rs.getString(i); }
        else if( cn.equals( "id_banka" ) ) { data.id_banka=rs.getLong(i); }
        else if( cn.equals( "nacin" ) ) { data.nacin=rs.getString(i); }
        else if( cn.equals( "broj_naloga_placanja" ) ) { data.broj_naloga_placanja=rs.getString(i); }
        else if( cn.equals( "datum_naplate" ) ) { data.datum_naplate=rs.getDate(i); }
        else if( cn.equals( "valuta_naplate" ) ) { data.valuta_naplate=rs.getString(i); }
        else if( cn.equals( "iznos_uplate" ) ) {data.iznos_uplate = new NorverioDFP(rs.getBigDecimal(i)); }
        else if( cn.equals( "vazeci" ) ) { data.vazeci=rs.getBoolean(i); }
        else if( cn.equals( "slike" ) ) { data.slike=rs.getString(i); }
        else if( cn.equals( "zvuk" ) ) { data.zvuk=rs.getString(i); }
        else if( cn.equals( "video" ) ) { data.video=rs.getString(i); }
        else if( cn.equals( "username" ) ) { data.username=rs.getString(i); }
        else if( cn.equals( "ts" ) ) { data.ts=rs.getTimestamp(i); }
        else if( cn.equals( "host" ) ) { data.host=rs.getString(i); }
        else if( cn.equals( "aktivan" ) ) { data.aktivan=rs.getBoolean(i); }
        else if( cn.equals( "interni_brojdok" ) ) { data.interni_brojdok=rs.getString(i); }
      }
    }
    catch(SQLException ex) {
      // The SQLException from a getter reaches the caller unchanged. By then, data may already
      // hold values from the columns processed before the failure.
      throw ex;
    }

  }

  /**
   * Inserts the current contents of data by calling a function in the norverio schema and returns
   * the BIGINT it produces. data.id is neither sent nor updated, so a caller that needs the new id
   * must take it from the return value.
   */
  public long insertData()  throws SQLException
  {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // JDBC call escape syntax, where the leading ? = is parameter 1 and receives the function's
      // return value. The arguments occupy parameters 2 through 69, and their order must match the
      // database function's signature exactly.
      insProc = conn.prepareCall("{? = call norverio.iir_inostrani_izlazni_racun_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // The out parameter must be registered before execute, or getLong(1) has nothing to read
      // afterwards.
      insProc.registerOutParameter(1, Types.BIGINT);
      // Position 2 carries the schema name held by this table object. The Row fields follow from
      // position 3, in the same order as they are declared in Row, without id.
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
      // Sends the byte array as-is. A fresh Row sends a zero-length array here.
      insProc.setBytes(15, data.signature);
      insProc.setString(16, data.narudzbenica);
      insProc.setLong(17, data.id_narudzbenica);
      insProc.setString(18, data.kupac);
      insProc.setLong(19, data.id_kupac);
      // Money and weight fields are converted from NorverioDFP to BigDecimal for the NUMERIC
      // parameters.
      insProc.setBigDecimal(20, data.iznos.BigDecimalValue());
      insProc.setBigDecimal(21, data.iznosbp.BigDecimalValue());
      insProc.setString(22, data.sema_knjizenja);
      insProc.setDate(23, data.datvalute);
      insProc.setInt(24, data.rokplacanja);
      insProc.setInt(25, data.dodatakvalute);
      insProc.setString(26, data.napomena);
      insProc.setLong(27, data.id_napomena);
      insProc.setString(28, data.ugovor);
      insProc.setLong(29, data.id_ugovor);
      insProc.setBigDecimal(30, data.porez.BigDecimalValue());
      insProc.setBigDecimal(31, data.vrednost.BigDecimalValue());
      insProc.setString(32, data.objekat);
      insProc.setLong(33, data.id_objekat);
      insProc.setString(34, data.potpisnik_fakture);
      insProc.setDate(35, data.datotpreme);
      insProc.setString(36, data.oj);
      insProc.setLong(37, data.id_oj);
      insProc.setString(38, data.otpremnica);
      insProc.setLong(39, data.id_otpremnica);
      insProc.setDate(40, data.datum_otpremnice);
      insProc.setString(41, data.broj_paleta);
      insProc.setString(42, data.broj_kartona);
      insProc.setBigDecimal(43, data.neto_tezina.BigDecimalValue());
      insProc.setBigDecimal(44, data.bruto_tezina.BigDecimalValue());
      insProc.setString(45, data.vozilo);
      insProc.setString(46, data.vozac);
      insProc.setString(47, data.opis_robe);
      insProc.setString(48, data.namena_robe);
      insProc.setString(49, data.broj_jci);
      insProc.setDate(50, data.datum_jci);
      insProc.setBigDecimal(51, data.iznos_jci.BigDecimalValue());
      insProc.setString(52, data.valuta_jci);
      insProc.setDate(53, data.datum_istupa);
      insProc.setString(54, data.banka);
      insProc.setLong(55, data.id_banka);
      insProc.setString(56, data.nacin);
      insProc.setString(57, data.broj_naloga_placanja);
      insProc.setDate(58, data.datum_naplate);
      insProc.setString(59, data.valuta_naplate);
      insProc.setBigDecimal(60, data.iznos_uplate.BigDecimalValue());
      insProc.setBoolean(61, data.vazeci);
      insProc.setString(62, data.slike);
      insProc.setString(63, data.zvuk);
      insProc.setString(64, data.video);
      // Carries the constructor's group user, the system user name, a value set with setUsername,
      // or a username column read by rsToData, whichever was assigned last.
      insProc.setString(65, data.username);
      // Position 66 lines up with the ts field in declaration order, but a constant 0 is bound
      // here.
      insProc.setLong(66, 0);
      insProc.setString(67, data.host);
      insProc.setBoolean(68, data.aktivan);
      insProc.setString(69, data.interni_brojdok);
      insProc.execute();
      // The return value is available only after execute has completed.
      id = insProc.getLong(1);

    }
    catch(SQLException ex) {
      throw ex;
    } finally {
      // The statement is closed both on success and when a set call or execute throws. Only the
      // statement is closed; the connection stays open and belongs to the caller.
      if( insProc != null ) {
	insProc.close();
      }
      insProc = null;
    }
    return id;
  }

  /**
   * Produces label=value pairs, each followed by a space, in the column order of the last result
   * set read, then one newline. For a row with id 5 and brojdok A1, selected in that order, the
   * output is "id=5 brojdok=A1 " plus a newline. Labels with no branch print an empty value.
   */
  public String toString()
  {
    // colName stays null until rsToData has read metadata successfully, so nothing can be listed
    // before then.
    if(colName == null)
      return "";
    StringBuffer sb = new StringBuffer();
    for(int i = 0; i < colName.length; i++) {
    String cn = colName[i];
    String v = "";
    // String.valueOf prints null values as the text null. For the signature byte array it prints
    // the array's type and identity hash, not its bytes.
    if( cn.equals( "id" ) ) { v=String.valueOf(data.id); }
    else if( cn.equals( "brojdok" ) ) { v=data.brojdok; }
    else if( cn.equals( "datdok" ) ) { v=String.valueOf(data.datdok); }
    else if( cn.equals( "oblast" ) ) { v=data.oblast; }
    else if( cn.equals( "kategorija" ) ) { v=data.kategorija; }
    else if( cn.equals( "brojnal" ) ) { v=data.brojnal; }
    else if( cn.equals( "duguje" ) ) { v=String.valueOf(data.duguje); }
    else if( cn.equals( "grupamsg" ) ) { v=data.grupamsg; }
    else if( cn.equals( "veza" ) ) { v=data.veza; }
    else if( cn.equals( "intdok" ) ) { v=data.intdok; }
    else if( cn.equals( "potpisnik" ) ) { v=data.potpisnik; }
    else if( cn.equals( "publickey" ) ) { v=data.publickey; }
    else if( cn.equals( "datalen" ) ) { v=String.valueOf(data.datalen); }
    else if( cn.equals( "signature" ) ) { v=String.valueOf(data.signature); }
    else if( cn.equals( "narudzbenica" ) ) { v=data.narudzbenica; }
    else if( cn.equals( "id_narudzbenica" ) ) { v=String.valueOf(data.id_narudzbenica); }
    else if( cn.equals( "kupac" ) ) { v=data.kupac; }
    else if( cn.equals( "id_kupac" ) ) { v=String.valueOf(data.id_kupac); }
    else if( cn.equals( "iznos" ) ) {v = data.iznos.toString(); }
    else if( cn.equals( "iznosbp" ) ) {v = data.iznosbp.toString(); }
    else if( cn.equals( "sema_knjizenja" ) ) { v=data.sema_knjizenja; }
    else if( cn.equals( "datvalute" ) ) { v=String.valueOf(data.datvalute); }
    else if( cn.equals( "rokplacanja" ) ) { v=String.valueOf(data.rokplacanja); }
    else if( cn.equals( "dodatakvalute" ) ) { v=String.valueOf(data.dodatakvalute); }
    else if( cn.equals( "napomena" ) ) { v=data.napomena; }
    else if( cn.equals( "id_napomena" ) ) { v=String.valueOf(data.id_napomena); }
    else if( cn.equals( "ugovor" ) ) { v=data.ugovor; }
    else if( cn.equals( "id_ugovor" ) ) { v=String.valueOf(data.id_ugovor); }
    else if( cn.equals( "porez" ) ) {v = data.porez.toString(); }
    else if( cn.equals( "vrednost" ) ) {v = data.vrednost.toString(); }
    else if( cn.equals( "objekat" ) ) { v=data.objekat; }
    else if( cn.equals( "id_objekat" ) ) { v=String.valueOf(data.id_objekat); }
    else if( cn.equals( "potpisnik_fakture" ) ) { v=data.potpisnik_fakture; }
    else if( cn.equals( "datotpreme" ) ) { v=String.valueOf(data.datotpreme); }
    else if( cn.equals( "oj" ) ) { v=data.oj; }
    else if( cn.equals( "id_oj" ) ) { v=String.valueOf(data.id_oj); }
    else if( cn.equals( "otpremnica" ) ) { v=data.otpremnica; }
    else if( cn.equals( "id_otpremnica" ) ) { v=String.valueOf(data.id_otpremnica); }
    else if( cn.equals( "datum_otpremnice" ) ) { v=String.valueOf(data.datum_otpremnice); }
    else if( cn.equals( "broj_paleta" ) ) { v=data.broj_paleta; }
    else if( cn.equals( "broj_kartona" ) ) { v=data.broj_kartona; }
    else if( cn.equals( "neto_tezina" ) ) {v = data.neto_tezina.toString(); }
    else if( cn.equals( "bruto_tezina" ) ) {v = data.bruto_tezina.toString(); }
    else if( cn.equals( "vozilo" ) ) { v=data.vozilo; }
    else if( cn.equals( "vozac" ) ) { v=data.vozac; }
    else if( cn.equals( "opis_robe" ) ) { v=data.opis_robe; }
    else if( cn.equals( "namena_robe" ) ) { v=data.namena_robe; }
    else if( cn.equals( "broj_jci" ) ) { v=data.broj_jci; }
    else if( cn.equals( "datum_jci" ) ) { v=String.valueOf(data.datum_jci); }
    else if( cn.equals( "iznos_jci" ) ) {v = data.iznos_jci.toString(); }
    else if( cn.equals( "valuta_jci" ) ) { v=data.valuta_jci; }
    else if( cn.equals( "datum_istupa" ) ) { v=String.valueOf(data.datum_istupa); }
    else if( cn.equals( "banka" ) ) { v=data.banka; }
    else if( cn.equals( "id_banka" ) ) { v=String.valueOf(data.id_banka); }
    else if( cn.equals( "nacin" ) ) { v=data.nacin; }
    else if( cn.equals( "broj_naloga_placanja" ) ) { v=data.broj_naloga_placanja; }
    else if( cn.equals( "datum_naplate" ) ) { v=String.valueOf(data.datum_naplate); }
    else if( cn.equals( "valuta_naplate" ) ) { v=data.valuta_naplate; }
    else if( cn.equals( "iznos_uplate" ) ) {v = data.iznos_uplate.toString(); }
    else if( cn.equals( "vazeci" ) ) { v=String.valueOf(data.vazeci); }
    else if( cn.equals( "slike" ) ) { v=data.slike; }
    else if( cn.equals( "zvuk" ) ) { v=data.zvuk; }
    else if( cn.equals( "video" ) ) { v=data.video; }
    else if( cn.equals( "username" ) ) { v=data.username; }
    else if( cn.equals( "ts" ) ) { v=String.valueOf(data.ts); }
    else if( cn.equals( "host" ) ) { v=data.host; }
    else if( cn.equals( "aktivan" ) ) { v=String.valueOf(data.aktivan); }
    else if( cn.equals( "interni_brojdok" ) ) { v=data.interni_brojdok; }
    // String concatenation turns a null string field into the text null here as well.
    sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }
  /**
   * Overrides the name that the next insertData sends at position 65. A later rsToData on a result
   * set that has a username column overwrites it again.
   */
  public void setUsername(String username)
  {
    this.data.username = username;
  }

  /**
   * Fixed answers to the NorverioTable contract. This table reports no fixed key length (-1) and an
   * alphanumeric, not purely numeric or alphabetic, key.
   */
  public int getSifraLength()
  {
    // Returns the same constant regardless of the contents of data. No field of the table or Row
    // is inspected.
    int len = -1;
    return len;
  }

  public boolean isNumeric()
  {
    // The answer is fixed, so whether the current brojdok or any other field looks numeric does
    // not change it.
    boolean isNumber = false;
    return isNumber;
  }

  public boolean isAlpha()
  {
    boolean isString = false;
    return isString;
  }

  public boolean isAlphaNumeric()
  {
    // Of the three key-kind queries, only this one returns true, so callers that test them in turn
    // see this table as alphanumeric.
    boolean isAlphaNum = true;
    return isAlphaNum;
  }

}
