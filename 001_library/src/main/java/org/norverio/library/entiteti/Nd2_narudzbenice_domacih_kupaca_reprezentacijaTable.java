/*
 * Loads one row of the nd2_narudzbenice_domacih_kupaca_reprezentacija table into a mutable Data
 * holder, writes a Data back through a stored insert function, and copies an order with its items
 * into ps_stavka and ps_nalog rows. Each lookup method runs a query, takes only the first row and
 * hands it to rsToData, which matches result columns to Data fields by label. rsToData reads
 * column labels once per ResultSet and keeps them, and toString reuses them. insertData sends the
 * current Data and returns the new id. pripremaNarudzbeniceZaPDA reads data.brojdok and
 * data.formirao_referent, so a lookup or assignment must fill them before it is called.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Holds one row at a time: every lookup overwrites the same Data object in place rather than
 * returning a new one.
 */
public class Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable implements NorverioTable, java.io.Serializable{
  /**
   * Fields whose column is missing from a result keep their previous value, so stale data from an
   * earlier lookup can survive a later one.
   */
  public Data data;
  /**
   * Transient fields are not serialized, so a deserialized instance has a null connection and null
   * cached ResultSet.
   */
  private transient Connection conn;
  /**
   * The ResultSet whose metadata is currently cached in colName and colType. It is compared by
   * identity, not by content.
   */
  private transient ResultSet rs=null;
  /**
   * Schema name formatted into the lookup queries and passed as the first input argument of the
   * insert function.
   */
  private String sema;
  /**
   * Column labels from the last metadata read, in result order. toString returns an empty string
   * while this is null.
   */
  public String[] colName=null;
  public int[] colType=null;  
  /**
   * Read once when the class loads. It becomes the default Data.username when the constructor
   * cannot get a user from the current group.
   */
  public static final String USER_NAME=System.getProperty("user.name");


  /**
   * Defaults such as 1900-01-01 dates, epoch timestamps and empty strings are exactly what
   * insertData sends for fields nobody set.
   */
  public class Data implements java.io.Serializable{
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
    /**
     * Starts as an empty array, not null, so insertData binds zero bytes when no signature was
     * loaded.
     */
    public byte[] signature=new byte[0];
    public String magacin="";
    public String formirao_referent="";
    public java.sql.Timestamp ts_formiranja=new java.sql.Timestamp(0);
    public String realizovao_referent="";
    public java.sql.Timestamp ts_realizovanja=new java.sql.Timestamp(0);
    public java.sql.Date datotpreme=java.sql.Date.valueOf("1900-01-01");
    public String tip_rabata="";
    public String status_narudzbenice="";
    public String tip_otpremnice="";
    public String tip_fakture="";
    public String faktura="";
    public boolean vazeci=true;
    public String slike="";
    public String zvuk="";
    public String video="";
    /**
     * Initialized from USER_NAME when Data is built, then replaced in the constructor if the group
     * lookup succeeds.
     */
    public String username=USER_NAME;
    public java.sql.Timestamp ts=new java.sql.Timestamp(0);
    public String host="";
    public boolean aktivan=true;
    public String napomena="";
    public long id_napomena=0;
    public String otpremnica="";
    public boolean stavka_sa_cenom=true;
    public String kupac="";
    public long id_kupca=0;
    public String objekat="";
    public long id_objekat=0;

  }

  Class dataClass;

  /**
   * The connection and schema given here are used by insertData and by every lookup except
   * getNarudzbenicaForOtpremnica.
   */
  public Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable(Connection conn,String sema) {
    data=new Data();
    this.conn=conn;
    this.sema=sema;
    dataClass=data.getClass();
    try{
      // Any Throwable here, such as a failed cast or a null group, is swallowed, and username
      // keeps the USER_NAME default.
      NorverioGroupInfo agi=(NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username=agi.getImeKorisnika();
    }catch(Throwable t){/*NOP*/}
  }
  
  /**
   * Copies the current row of rs into data without advancing the cursor, so the caller must
   * already have called next(). Labels with no matching field are ignored. getString and getDate
   * store null for SQL NULL, while getLong, getInt and getBoolean store 0 or false.
   */
  public void rsToData(ResultSet rs) throws SQLException {
    int cols;
    // Metadata is re-read only for a new ResultSet. Later rows of the same ResultSet reuse the
    // cached labels, which saves a metadata call per row.
    if (colName==null || this.rs!=rs){
      try{
        ResultSetMetaData rsmd=rs.getMetaData();
        cols=rsmd.getColumnCount();
        colName=new String[cols];
        colType=new int[cols];
        for(int i=1;i<=cols;i++){
          colName[i-1]=rsmd.getColumnLabel(i);
          colType[i-1]=rsmd.getColumnType(i);
        }
        // Recorded only after every label was read, so a failed read leaves the cache marked as
        // not built.
        this.rs=rs;
      }catch(SQLException ex){
        // Clearing both arrays forces a fresh metadata read on the next call, even for the same
        // ResultSet.
        colName=null;
        colType=null;
      }
    }
    String cn;
    try{
      // The comparison is exact and case-sensitive, so an aliased or upper-case label is skipped
      // without error.
      cols=colName.length;
      for(int i=1;i<=cols;i++){
        cn=colName[i-1];
        if (cn.equals("id")) data.id=rs.getLong(i);
        else if (cn.equals("brojdok")) data.brojdok=rs.getString(i);
        else if (cn.equals("datdok")) data.datdok=rs.getDate(i);
        else if (cn.equals("oblast")) data.oblast=rs.getString(i);
        else if (cn.equals("kategorija")) data.kategorija=rs.getString(i);
        else if (cn.equals("brojnal")) data.brojnal=rs.getString(i);
        else if (cn.equals("duguje")) data.duguje=rs.getBoolean(i);
        else if (cn.equals("grupamsg")) data.grupamsg=rs.getString(i);
        else if (cn.equals("veza")) data.veza=rs.getString(i);
        else if (cn.equals("intdok")) data.intdok=rs.getString(i);
        else if (cn.equals("potpisnik")) data.potpisnik=rs.getString(i);
        else if (cn.equals("publickey")) data.publickey=rs.getString(i);
        else if (cn.equals("datalen")) data.datalen=rs.getInt(i);
        else if (cn.equals("signature")) data.signature=rs.getBytes(i);
        else if (cn.equals("magacin")) data.magacin=rs.getString(i);
        else if (cn.equals("formirao_referent")) data.formirao_referent=rs.getString(i);
        else if (cn.equals("ts_formiranja")) data.ts_formiranja=rs.getTimestamp(i);
        else if (cn.equals("realizovao_referent")) data.realizovao_referent=rs.getString(i);
        else if (cn.equals("ts_realizovanja")) data.ts_realizovanja=rs.getTimestamp(i);
        else if (cn.equals("datotpreme")) data.datotpreme=rs.getDate(i);
        else if (cn.equals("tip_rabata")) data.tip_rabata=rs.getString(i);
        else if (cn.equals("status_narudzbenice")) data.status_narudzbenice=rs.getString(i);
        else if (cn.equals("tip_otpremnice")) data.tip_otpremnice=rs.getString(i);
        else if (cn.equals("tip_fakture")) data.tip_fakture=rs.getString(i);
        else if (cn.equals("faktura")) data.faktura=rs.getString(i);
        else if (cn.equals("vazeci")) data.vazeci=rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike=rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk=rs.getString(i);
        else if (cn.equals("video")) data.video=rs.getString(i);
        else if (cn.equals("username")) data.username=rs.getString(i);
        else if (cn.equals("ts")) data.ts=rs.getTimestamp(i);
        else if (cn.equals("host")) data.host=rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan=rs.getBoolean(i);
        else if (cn.equals("napomena")) data.napomena=rs.getString(i);
        else if (cn.equals("id_napomena")) data.id_napomena=rs.getLong(i);
        else if (cn.equals("otpremnica")) data.otpremnica=rs.getString(i);
        else if (cn.equals("stavka_sa_cenom")) data.stavka_sa_cenom=rs.getBoolean(i);
        else if (cn.equals("kupac")) data.kupac=rs.getString(i);
        else if (cn.equals("id_kupca")) data.id_kupca=rs.getLong(i);
        else if (cn.equals("objekat")) data.objekat=rs.getString(i);
        else if (cn.equals("id_objekat")) data.id_objekat=rs.getLong(i);

      }
    }catch(SQLException ex){
      // Rethrown unchanged. The catch adds no handling.
      throw ex;
    }
  }

  /**
   * Calls the insert function with 42 placeholders. Slot 1 is the BIGINT return value, slot 2 the
   * schema, and slots 3 to 42 follow Data's field order. data.id is never sent, and data.ts is
   * replaced by the literal 0 in slot 32. Returns the function's result, which is 0 if it returns
   * SQL NULL.
   */
  public long insertData() throws SQLException {
    CallableStatement insProc=null;
    long id=0;
    try{
      // Count check: nine placeholders on each of four lines plus five on the last make 41
      // arguments. The leading return slot makes 42, which matches the highest index bound below.
      insProc = conn.prepareCall("{? = call norverio.nd2_narudzbenice_domacih_kupaca_reprezentacija_insert"+ "(?,?,?,?,?,?,?,?,?,"+
                                                                                                     "?,?,?,?,?,?,?,?,?,"+
                                                                                                     "?,?,?,?,?,?,?,?,?,"+
                                                                                                     "?,?,?,?,?,?,?,?,?,"+
                                                                                                     "?,?,?,?,?)}");
      insProc.registerOutParameter(1, java.sql.Types.BIGINT);
      insProc.setString(2,sema);
      insProc.setString(3,data.brojdok);
      insProc.setDate(4,data.datdok);
      insProc.setString(5,data.oblast);
      insProc.setString(6,data.kategorija);
      insProc.setString(7,data.brojnal);
      insProc.setBoolean(8,data.duguje);
      insProc.setString(9,data.grupamsg);
      insProc.setString(10,data.veza);
      insProc.setString(11,data.intdok);
      insProc.setString(12,data.potpisnik);
      insProc.setString(13,data.publickey);
      insProc.setInt(14,data.datalen);
      insProc.setBytes(15,data.signature);
      insProc.setString(16,data.magacin);
      insProc.setString(17,data.formirao_referent);
      insProc.setTimestamp(18,data.ts_formiranja);
      insProc.setString(19,data.realizovao_referent);
      insProc.setTimestamp(20,data.ts_realizovanja);
      insProc.setDate(21,data.datotpreme);
      insProc.setString(22,data.tip_rabata);
      insProc.setString(23,data.status_narudzbenice);
      insProc.setString(24,data.tip_otpremnice);
      insProc.setString(25,data.tip_fakture);
      insProc.setString(26,data.faktura);
      insProc.setBoolean(27,data.vazeci);
      insProc.setString(28,data.slike);
      insProc.setString(29,data.zvuk);
      insProc.setString(30,data.video);
      insProc.setString(31,data.username);
      // ts's position receives 0 rather than data.ts, so a loaded timestamp is not written back by
      // this call.
      insProc.setLong(32,0);
      insProc.setString(33,data.host);
      insProc.setBoolean(34,data.aktivan);
      insProc.setString(35,data.napomena);
      insProc.setLong(36,data.id_napomena);
      insProc.setString(37,data.otpremnica);
      insProc.setBoolean(38,data.stavka_sa_cenom);
      insProc.setString(39,data.kupac);
      insProc.setLong(40,data.id_kupca);
      insProc.setString(41,data.objekat);
      insProc.setLong(42,data.id_objekat);
      insProc.execute();
      // Must be read before close() in the finally block, since out parameters are read from the
      // open statement.
      id=insProc.getLong(1);
    }catch(SQLException ex){
      throw ex;
    }finally{
      // Runs on success and on failure, so the statement is closed either way. A close failure
      // would itself throw from here.
      if (insProc != null)
        insProc.close();
      insProc=null;
    }
    return id;
  }

  /**
   * Prints only the columns seen by the last rsToData, in result order, for example "id=7
   * brojdok=A1 aktivan=true " followed by a newline. signature prints the array object's default
   * string, not its bytes.
   */
  public String toString(){
    // An empty string before any row has been read, because colName is still null.
    if (colName==null) return "";
    StringBuffer sb=new StringBuffer();
    for(int i=0;i<colName.length;i++){
      String cn=colName[i];
      String v="";
      if (cn.equals("id")) v=String.valueOf(data.id);
      else if (cn.equals("brojdok")) v=data.brojdok;
      else if (cn.equals("datdok")) v=String.valueOf(data.datdok);
      else if (cn.equals("oblast")) v=data.oblast;
      else if (cn.equals("kategorija")) v=data.kategorija;
      else if (cn.equals("brojnal")) v=data.brojnal;
      else if (cn.equals("duguje")) v=String.valueOf(data.duguje);
      else if (cn.equals("grupamsg")) v=data.grupamsg;
      else if (cn.equals("veza")) v=data.veza;
      else if (cn.equals("intdok")) v=data.intdok;
      else if (cn.equals("potpisnik")) v=data.potpisnik;
      else if (cn.equals("publickey")) v=data.publickey;
      else if (cn.equals("datalen")) v=String.valueOf(data.datalen);
      else if (cn.equals("signature")) v=String.valueOf(data.signature);
      else if (cn.equals("magacin")) v=data.magacin;
      else if (cn.equals("formirao_referent")) v=data.formirao_referent;
      else if (cn.equals("ts_formiranja")) v=String.valueOf(data.ts_formiranja);
      else if (cn.equals("realizovao_referent")) v=data.realizovao_referent;
      else if (cn.equals("ts_realizovanja")) v=String.valueOf(data.ts_realizovanja);
      else if (cn.equals("datotpreme")) v=String.valueOf(data.datotpreme);
      else if (cn.equals("tip_rabata")) v=data.tip_rabata;
      else if (cn.equals("status_narudzbenice")) v=data.status_narudzbenice;
      else if (cn.equals("tip_otpremnice")) v=data.tip_otpremnice;
      else if (cn.equals("tip_fakture")) v=data.tip_fakture;
      else if (cn.equals("faktura")) v=data.faktura;
      else if (cn.equals("vazeci")) v=String.valueOf(data.vazeci);
      else if (cn.equals("slike")) v=data.slike;
      else if (cn.equals("zvuk")) v=data.zvuk;
      else if (cn.equals("video")) v=data.video;
      else if (cn.equals("username")) v=data.username;
      else if (cn.equals("ts")) v=String.valueOf(data.ts);
      else if (cn.equals("host")) v=data.host;
      else if (cn.equals("aktivan")) v=String.valueOf(data.aktivan);
      else if (cn.equals("napomena")) v=data.napomena;
      else if (cn.equals("id_napomena")) v=String.valueOf(data.id_napomena);
      else if (cn.equals("otpremnica")) v=data.otpremnica;
      else if (cn.equals("stavka_sa_cenom")) v=String.valueOf(data.stavka_sa_cenom);
      else if (cn.equals("kupac")) v=data.kupac;
      else if (cn.equals("id_kupca")) v=String.valueOf(data.id_kupca);
      else if (cn.equals("objekat")) v=data.objekat;
      else if (cn.equals("id_objekat")) v=String.valueOf(data.id_objekat);
      // Every pair, including the last, is followed by a space, and the single newline comes after
      // the loop.
      sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  /**
   * Filters on aktivan only, so it finds both valid and not-yet-valid orders. If several rows
   * match, only the first is loaded. A miss throws SQLException with SQLState "notfnd" and leaves
   * data unchanged.
   */
  public void getNarudzbeniceForSifraAktivan(String sifra) throws Exception {
    String sqlQuery = String.format("SELECT * FROM  %s.nd2_narudzbenice_domacih_kupaca_reprezentacija WHERE aktivan and brojdok=?",sema);
    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

      try {
        if (rset.next()) {
          rsToData(rset);
        } else {
          throw new SQLException(
              "Ne postoji narudžbenica '" + sifra + "'", "notfnd");
        }
      }
      finally {
        // Closed in finally, so the result set is released on both the found and the not-found
        // path.
        AL.closeResultSet(rset);
      }
  }

  /**
   * Also requires vazeci. Together with getNarudzbenicaZapocetForSifra it splits the rows that
   * getNarudzbeniceForSifraAktivan can return.
   */
  public void getNarudzbenicaForSifra(String sifra) throws Exception {
    String sqlQuery = String.format("SELECT * FROM  %s.nd2_narudzbenice_domacih_kupaca_reprezentacija WHERE aktivan and vazeci and brojdok=?",sema);
    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

    try {
      if (rset.next()) {
        rsToData(rset);
      } else {
        throw new SQLException(
            "Ne postoji narudžbenica '" + sifra + "'", "notfnd");
      }
    }
    finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Example: sifra "123" becomes the pattern "%123", which matches a veza of "x-123" or "X-123". A
   * "%" or "_" inside sifra acts as a wildcard.
   */
  public void getNarudzbenicaForVeza(String sifra) throws Exception {
    // veza must end with sifra (case-insensitive).
    String sqlQuery = String.format("SELECT * FROM  %s.nd2_narudzbenice_domacih_kupaca_reprezentacija WHERE aktivan and vazeci and veza ilike ? ",sema);
    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{"%" + sifra});
    try {
      if (rset.next()) {
        rsToData(rset);
      } else {
        throw new SQLException(
            "Ne postoji narudžbenica '" + sifra + "'", "notfnd");
      }
    }
    finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Loads into data with td's connection but is otherwise the same first-row-or-"notfnd" pattern.
   * The error text names the delivery note instead of the document number.
   */
  public void getNarudzbenicaForOtpremnica(NorverioTaskData td, String otpremnica) throws Exception {
    // Uses the connection and schema from td, not the ones given to the constructor.
    String sqlQuery = String.format("SELECT * FROM  %s.nd2_narudzbenice_domacih_kupaca_reprezentacija WHERE aktivan and vazeci and otpremnica=?", td.getSchema(NorverioTabele.SCHEMA.ND2_NARUDZBENICE_DOMACIH_KUPACA_REPREZENTACIJA));
    ResultSet rset = AL.executePreparedQuery(td.getConn(), sqlQuery, new Object[]{otpremnica});
    try {
      if (rset.next()) {
        rsToData(rset);
      } else {
        throw new SQLException(
            "Ne postoji narudžbenica za otpremnicu '" + otpremnica + "'", "notfnd");
      }
    }
    finally {
      AL.closeResultSet(rset);
    }
  }
  
  /**
   * The inverse of getNarudzbenicaForSifra on vazeci: it finds only active orders that are not yet
   * valid.
   */
  public void getNarudzbenicaZapocetForSifra(String sifra) throws Exception{
    String sqlQuery = String.format("SELECT * FROM  %s.nd2_narudzbenice_domacih_kupaca_reprezentacija WHERE aktivan and not vazeci and brojdok=?",sema);
    ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});

    try {
      if (rset.next()) {
        rsToData(rset);
      } else {
        throw new SQLException(
            "Ne postoji narudžbenica '" + sifra + "'", "notfnd");
      }
    }
    finally {
      AL.closeResultSet(rset);
    }
  }

  /**
   * Overrides the username that insertData sends in slot 31.
   */
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * Needs data.brojdok and data.formirao_referent already set. Inserts one ps_stavka row per
   * active item of that order, then one ps_nalog header whose weight is the sum from the item
   * loop. A failed name or packaging lookup is logged and the item is still written.
   */
  public void pripremaNarudzbeniceZaPDA(NorverioTaskData td) throws Exception{
    String brojdok=data.brojdok;
    // The warehouse code is cut from the document number itself, not taken from data.magacin. It
    // is later bound to the opis column of ps_nalog.
    String magacin=NorverioString.substring(brojdok,13,4);
    
    String stavkaSQL="";
    String narudzbenicaSQL="";
 
    // The lookup helpers use this object's connection but take their schemas from td.
    ArtikliTable artikliTable=new ArtikliTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
    Artikli_pakovanjaTable artikliPakovanja=new Artikli_pakovanjaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
    // Today's date from NorverioDate, formatted into vreme_kreiranja of the header.
    java.sql.Date date=new java.sql.Date(new NorverioDate().getDate().getTime());
    
 
    Statement stmt = null;
    Statement norverioStmt = null;
    ResultSet norverioRs = null;
   
    NorverioDFP ukupnaTezina=new NorverioDFP(0);
    
    // One item object is reused for every row, so the cached labels in its rsToData are read once
    // for the whole loop.
    Ndz_narudzbenice_domacih_kupaca_stavkaTable ndz=new Ndz_narudzbenice_domacih_kupaca_stavkaTable(conn,td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
    String nazivArtikla="";
    NorverioDFP pakovanjeNeto=new NorverioDFP(0);
    NorverioDFP pakovanjeBruto=new NorverioDFP(0); 
    int pakovanjeTip=0;
    
    try
    {
      String sqlZaStavkeNarudzbenice=String.format("select * from %s.ndz_narudzbenice_domacih_kupaca_stavka where aktivan and brojdok=?", td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
      
      norverioRs = AL.executePreparedQuery(conn, sqlZaStavkeNarudzbenice, new Object[]{brojdok});
    }
    catch (Exception e){
      // Wraps any query failure so the method fails before any insert is made.
      throw new Exception("Nd2_narudzbenice_domacih_kupaca_reprezentacijaTable:pripremaPonudeZaPDA", e);
    }
    
    try{
    while(norverioRs.next()){
      ndz.rsToData(norverioRs);
      // nazivArtikla and the pakovanje values are reset per item, so a failed lookup leaves
      // blanks instead of the previous item's values.
      pakovanjeNeto=new NorverioDFP(0);
      pakovanjeBruto=new NorverioDFP(0);
      pakovanjeTip=0;
      try{
         // Lookup by article code. On failure the name is blanked, so the previous item's name is
         // never reused.
         artikliTable.getArtikalForSifra(ndz.data.artikal);
         nazivArtikla=artikliTable.data.naziv;
      }catch (Exception e){
        nazivArtikla="";
        AL.logException(e,"",0);
      }

      try{
        // Packaging is found by the ordered EAN. A failure leaves neto, bruto and tip at their
        // zero values set above.
        artikliPakovanja.getPakovanjeForEAN(ndz.data.ean_naruceno);
        pakovanjeNeto=artikliPakovanja.data.netojm;
        pakovanjeBruto=artikliPakovanja.data.brutojm; 
        // An empty tippak leaves pakovanjeTip at 0. A non-numeric tippak is caught and logged
        // below.
        if(!artikliPakovanja.data.tippak.equals("")) pakovanjeTip=Integer.parseInt(artikliPakovanja.data.tippak);
      }catch (Exception e){
        AL.logException(e,"",0);
      }
      // The total sums brutojm × kol_naruceno over all items. For example, 4 × 1.5 plus 10 × 0.25
      // gives 8.5. A failed EAN lookup adds nothing.
      ukupnaTezina=ukupnaTezina.add(pakovanjeBruto.multiply(ndz.data.kol_naruceno));
      
      // The ordered quantity is formatted into both kolicina and razlika, and neto, bruto and tip
      // are formatted as text. The four string columns nalog_id, kod, sifra and naziv are bound as
      // parameters.
      stavkaSQL=String.format("" +
              "insert into ps_stavka (category,nalog_id,kod,kolicina,izdato,razlika,izdato_kg,status,sifra,naziv,neto,bruto,tip_kut,datum_vaz_do,smena,dirty,secret)"+
              " values(0,?,?,%s,0,%s,0.0,1,?,?,%s,%s,%s,'1990-01-01','A',B'1',B'0')",
              ndz.data.kol_naruceno,ndz.data.kol_naruceno,pakovanjeNeto,pakovanjeBruto,pakovanjeTip);
      // Drops the first character of the article code. An empty code throws here, outside the
      // insert's try, which ends the whole method before this item is inserted.
      String sifraArtikla=ndz.data.artikal.substring(1);

        try{
          PreparedStatement pstmt = conn.prepareStatement(stavkaSQL);
          stmt = pstmt;
          pstmt.setString(1,brojdok);
          pstmt.setString(2,ndz.data.ean_naruceno);
          pstmt.setString(3,sifraArtikla);
          pstmt.setString(4,nazivArtikla);
          pstmt.execute();
        }
        catch (SQLException e){
          // Stops the loop at the first failed item. This method does not remove rows already
          // inserted for earlier items.
          throw new Exception("pripremiPonuduZaPDA():ps_stavka",e);
        }
        finally{
        try{
          // Closes this item's statement before the next iteration, even when the insert failed.
          if (stmt != null) stmt.close();
        }
        catch (SQLException e){}
     }
      
    }
    }finally{
      // Releases the item result set whether the loop finished or threw.
      AL.closeResultSet(norverioRs);
    }
    // prioritet is the literal "0", and vreme_kreiranja is today's date from NorverioDate.
    // ukupna_tezina is the sum built in the loop.
    narudzbenicaSQL=String.format(""+
        "insert into ps_nalog (category,dirty,secret,nalog_id,kupac,opis,prioritet,firma,prodavac,vreme_kreiranja,status,"+
        "st_vreme,st_user_id,st_terminal_id,datum_prebacivanja_u_ispp,vreme_prebacivanja_u_ispp,destinacija,ukupna_tezina )"+
        " values(0,B'1',B'0',?,?,?,%s,'PIONIR',?,'%s',1,'',0,'','1900-01-01','00:00:00',?,%s)"
        ,"0",date,ukupnaTezina);
    
    // Placeholders in order: nalog_id, kupac, opis, prodavac and destinacija.
    try{
      PreparedStatement pstmt = conn.prepareStatement(narudzbenicaSQL);
      stmt = pstmt;
      pstmt.setString(1,brojdok);
      // kupac is the group's sub-company code and its name, joined by one space.
      pstmt.setString(2,td.getNorverioGroupInfo().getPodfirma()+" "+td.getNorverioGroupInfo().getPodfirmaNaziv());
      pstmt.setString(3,magacin);
      pstmt.setString(4,data.formirao_referent);
      // destinacija is always written as an empty string.
      pstmt.setString(5,"");
      pstmt.execute();
    }
    catch (SQLException e){
    throw new Exception("pripremiPonuduZaPDA():ps_nalog",e);
    }
    finally{
      try{
        if (stmt != null) stmt.close();
      }
      catch (SQLException e){}
    }
    
  }
  
  /**
   * The key description reported by this table: a sifra length of -1.
   */
  public int getSifraLength() {
    return -1;
  }

  /**
   * Together with isAlpha and isAlphaNumeric, reports the sifra as alphanumeric only.
   */
  public boolean isNumeric() {
    return false;
  }

  public boolean isAlpha() {
    return false;
  }

  public boolean isAlphaNumeric() {
    return true;
  }

  
}
