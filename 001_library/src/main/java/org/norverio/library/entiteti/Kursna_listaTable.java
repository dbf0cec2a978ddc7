/*
 * Stores rows of the kursna_lista exchange-rate table in a single KursData holder, inserts new
 * rows through a database function, and converts amounts between dinars and a foreign currency
 * using the loaded row's rates. Lookup methods run a query, move to the first row and pass it to
 * rsToData, which fills the shared data object by column label. The conversion methods read data's
 * rates and vaziza, so a lookup or a manual fill must come first. rsToData caches column labels
 * and types per ResultSet, and toString reads that cache. Two enums map rate kinds and document
 * kinds to their display strings.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;

/**
 * <p>Table class for the table: kursna_lista
 * </p>
 */
public class Kursna_listaTable implements NorverioTable {

  /**
   * The single mutable row shared by rsToData, insertData, toString and every conversion method;
   * each lookup overwrites its fields in place rather than creating a new object.
   */
  public KursData data;
  /**
   * Supplied by the caller; methods here create and close their own statements on it, but nothing
   * in this class closes the connection.
   */
  private Connection conn;
  /**
   * The ResultSet whose metadata is cached in colName and colType; it is compared by reference, so
   * any different ResultSet causes the labels to be read again.
   */
  private ResultSet rs=null;
  /**
   * Schema name formatted into the table name of both SELECT queries and passed as the first
   * argument of the insert function.
   */
  private String sema;
  /**
   *  Column names array
   */
  public String colName[] = null;

  /**
   *  Column types array
   */
  public int colType[] = null;
  
  /**
   *Default username
   */
  public static final String USER_NAME = System.getProperty("user.name");


  Class dataClass;

  /**
   * Defaults are date 1900-01-01, zero rates, vaziza 1, both flags true and the system user name;
   * rsToData replaces only the fields whose column appears in the result, so the others keep their
   * earlier values.
   */
  public class KursData{

     public long id=0;
     public java.sql.Date datum_kursne_liste=java.sql.Date.valueOf("1900-01-01");
     public short broj_kursne_liste=0;
     public String sifravalute="";
     public long id_sifravalute=0;
     /**
      * vaziza is the number of currency units the rates are quoted for; every dinar conversion
      * method divides by it and every foreign one multiplies by it.
      */
     public short vaziza=1;
     public NorverioDFP kupovni=new NorverioDFP(0.0);
     public NorverioDFP srednji=new NorverioDFP(0.0);
     public NorverioDFP prodajni=new NorverioDFP(0.0);
     public NorverioDFP kupovni_efektiva=new NorverioDFP(0.0);
     public NorverioDFP prodajni_efektiva=new NorverioDFP(0.0);
     public boolean vazeci=true;
     public String slike="";
     public String zvuk="";
     public String video="";
     public String username=USER_NAME;
     public Timestamp ts=new java.sql.Timestamp(0);
     public String host="";
     public boolean aktivan=true;

  }
  
  /**
   * Each constant carries a display label; getEnum maps a label to a constant and
   * getEnumForInterface maps a constant name to a label, and both return null for null or
   * unmatched input.
   */
  public enum TipKursaEnum {

    NE("Ne"),

    KURS_TIP_PRODAJNI("Prodajni"),

    KURS_TIP_KUPOVNI("Kupovni"),

    KURS_TIP_SREDNJI("Srednji"),

    KURS_TIP_KUPOVNI_EFEKTIVA("Kupovni za efektivu"),

    KURS_TIP_PRODAJNI_EFEKTIVA("Prodajni za efektivu");

    final String val;

    TipKursaEnum(String val) {
      this.val = val;
    }

    public String getValue() {
      return val;
    }

    /**
     * Matching is exact and case-sensitive, so "srednji" returns null, not KURS_TIP_SREDNJI.
     */
    public static TipKursaEnum getEnum(String ime) {
    if (ime==null) return null;
      if (ime.equals("Prodajni"))
        return KURS_TIP_PRODAJNI;
      if (ime.equals("Kupovni"))
        return KURS_TIP_KUPOVNI;
      if (ime.equals("Srednji"))
        return KURS_TIP_SREDNJI;
      if (ime.equals("Kupovni za efektivu"))
        return KURS_TIP_KUPOVNI_EFEKTIVA;
      if (ime.equals("Prodajni za efektivu"))
        return KURS_TIP_PRODAJNI_EFEKTIVA;
      if (ime.equals("Ne"))
        return NE;
      return null;
    }
    
     /**
      * For example "KURS_TIP_SREDNJI" gives "Srednji"; unlike valueOf, an unknown name returns
      * null instead of throwing.
      */
     public static String getEnumForInterface(String ime) {
     if (ime==null) return null;
      if (ime.equals("KURS_TIP_PRODAJNI")){
        return "Prodajni";}
      if (ime.equals("KURS_TIP_KUPOVNI")){
        return "Kupovni";}
      if (ime.equals("KURS_TIP_SREDNJI")){
        return "Srednji";}
      if (ime.equals("KURS_TIP_KUPOVNI_EFEKTIVA")){
        return "Kupovni za efektivu";}
      if (ime.equals("KURS_TIP_PRODAJNI_EFEKTIVA")){
        return "Prodajni za efektivu";}
      if (ime.equals("NE")){
          return "Ne";}
      return null;
    } 
   
  
  
    }
    
 /**
  * Labels contain non-ASCII letters, so getEnum matches only the exact Unicode spelling, e.g.
  * "Plaćanje" but not "Placanje".
  */
 public enum VaziKursNaDanEnum {

     FAKTURA("Faktura"),

     PREDRACUN("Predračun"),

     PLACANJE("Plaćanje");

     final String val;

    VaziKursNaDanEnum(String val) {
      this.val = val;
    }

    public String getValue() {
      return val;
    }
    
     public static VaziKursNaDanEnum getEnum(String ime) {
     if (ime==null) return null;
        if (ime.equals("Predračun"))
          return PREDRACUN;
        if (ime.equals("Plaćanje"))
          return PLACANJE;
        if (ime.equals("Faktura"))
          return FAKTURA;
        return null;
      }
    
        public static String getEnumForInterface(String ime) {
        if (ime==null) return null;
          if (ime.equals("PREDRACUN"))
            return "Predračun";
          if (ime.equals("PLACANJE"))
            return "Plaćanje";
          if (ime.equals("FAKTURA"))
            return "Faktura";
          return null;
        }
  
    }
    
  /**
   * Starts with an empty KursData, then tries to set username from the current group stored under
   * the main field "tekucagrupa"; any Throwable, such as a missing field or a value of another
   * type, is swallowed and the system user name stays.
   */
  public Kursna_listaTable(Connection conn,String sema) {
    data=new KursData();
    this.conn=conn;
    this.sema=sema;
    dataClass=data.getClass();
    try{
       NorverioGroupInfo agi=(NorverioGroupInfo)AL.getMainField("tekucagrupa");
        data.username=agi.getImeKorisnika();
    } catch (Throwable t) {
    }
  }

  /**
   * Fill Data class fields with the values from the current
   * ResultSet row.
   * @param rs - ResultSet with valid current row.
   */
  @Override  
  public void rsToData(ResultSet rs) throws SQLException {
    // Column metadata is read only when no cache exists or a different ResultSet is passed, so
    // repeated calls while iterating one ResultSet reuse the labels.
    int cols;
    // get column names and types
    if (this.colName == null || this.rs!=rs) {
      // A metadata failure is not rethrown; both cache arrays are reset to null instead.
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount();
        this.colName = new String[cols];
        this.colType = new int[cols];
        // JDBC columns are 1-based and the arrays 0-based, hence i - 1; labels are used, so a
        // column alias in the SELECT still maps to its field.
        for (int i = 1; i <= cols; i++) {
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs=rs;
      }
      catch (SQLException ex) {
        this.colName = null;
        this.colType = null;
      }
    }

    try {
        // the caller positions the current row
        cols = colName.length;
        // Each label is matched to one field; labels not listed are ignored. The five rate columns
        // are wrapped as NorverioDFP from getBigDecimal, keeping their decimal scale.
        for (int i = 1; i <= cols; i++) {
            String cn=colName[i-1];
            if (cn.equals("id")) {data.id= rs.getLong(i); } else
            if (cn.equals("datum_kursne_liste")) {data.datum_kursne_liste= rs.getDate(i); } else
            if (cn.equals("broj_kursne_liste")) {data.broj_kursne_liste= rs.getShort(i); } else
            if (cn.equals("sifravalute")) {data.sifravalute= rs.getString(i); } else
            if (cn.equals("id_sifravalute")) {data.id_sifravalute= rs.getLong(i); } else
            if (cn.equals("vaziza")) {data.vaziza= rs.getShort(i); } else
            if (cn.equals("kupovni")){data.kupovni=new NorverioDFP(rs.getBigDecimal(i));} else
            if (cn.equals("srednji")){data.srednji=new NorverioDFP(rs.getBigDecimal(i));} else
            if (cn.equals("prodajni")){data.prodajni=new NorverioDFP(rs.getBigDecimal(i));} else
            if (cn.equals("kupovni_efektiva")){data.kupovni_efektiva=new NorverioDFP(rs.getBigDecimal(i));} else
            if (cn.equals("prodajni_efektiva")){data.prodajni_efektiva=new NorverioDFP(rs.getBigDecimal(i));} else
            if (cn.equals("vazeci")) {data.vazeci= rs.getBoolean(i); } else
            if (cn.equals("slike")) {data.slike= rs.getString(i); } else
            if (cn.equals("zvuk")) {data.zvuk= rs.getString(i); } else
            if (cn.equals("video")) {data.video= rs.getString(i); } else
            if (cn.equals("username")) {data.username= rs.getString(i); } else
            if (cn.equals("ts")) {data.ts= rs.getTimestamp(i); } else
            if (cn.equals("host")) {data.host= rs.getString(i); } else
            if (cn.equals("aktivan")) {data.aktivan= rs.getBoolean(i); } 
        }
        return;
        }
        catch (SQLException ex) {
        throw ex;
        }
    }

  /**
   * Insert this.data to database table
   * @return - id of the inserted data
   * @throws SQLException
   */
  @Override  
  public long insertData() throws SQLException {
     // Zero or negative vaziza is stored as 1, so the conversion methods, which apply vaziza
     // only when it exceeds 1, always see a unit count of at least 1.
     if (data.vaziza<1) data.vaziza=1;
    CallableStatement insProc=null;
      long id=0;
        try {
            // The function is always called in the fixed schema norverio, with sema as its first
            // argument; parameter 1 receives the new row's BIGINT id, and data.id is neither sent
            // nor updated.
            insProc =
                    conn.prepareCall("{? = call norverio.kursna_lista_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
                    insProc.registerOutParameter(1, java.sql.Types.BIGINT);
                    insProc.setString(2,sema);
                    insProc.setDate(3,data.datum_kursne_liste);
                    insProc.setShort(4,data.broj_kursne_liste);
                    insProc.setString(5,data.sifravalute);
                    insProc.setLong(6,data.id_sifravalute);
                    insProc.setShort(7,data.vaziza);
                    insProc.setBigDecimal(8,data.kupovni.BigDecimalValue());
                    insProc.setBigDecimal(9,data.srednji.BigDecimalValue());
                    insProc.setBigDecimal(10,data.prodajni.BigDecimalValue());
                    insProc.setBigDecimal(11,data.kupovni_efektiva.BigDecimalValue());
                    insProc.setBigDecimal(12,data.prodajni_efektiva.BigDecimalValue());
                    insProc.setBoolean(13,data.vazeci);
                    insProc.setString(14,data.slike);
                    insProc.setString(15,data.zvuk);
                    insProc.setString(16,data.video);
                    insProc.setString(17,data.username);
                    // The slot between username and host is always sent as 0, not a field of data.
                    insProc.setLong(18,0);
                    insProc.setString(19,data.host);
                    insProc.setBoolean(20,data.aktivan);
                    insProc.execute();
           id=insProc.getLong(1);
         }
        catch (SQLException ex) {
        throw ex;
         } finally{
           // Runs on success and on failure, so the statement is closed before any SQLException
           // reaches the caller.
           if (insProc!=null) insProc.close();
        insProc=null;
        }
      return id;
    }
      
 /** Prikazuje sadrzaj zapisa u stringu
  */
  @Override  
  public String toString() {
      // Reads the column cache filled by the last rsToData call, so before any row has been loaded
      // the result is the empty string. Otherwise it prints pairs in query column order, e.g.
      // "id=5 sifravalute=EUR ... aktivan=true " followed by a newline.
      if (colName==null) return "";
      StringBuffer sb=new StringBuffer();
      for (int i=0;i < colName.length;i++) {
            String cn=colName[i];
            String v="";
            if (cn.equals("id")) { v=String.valueOf(data.id); } else
            if (cn.equals("datum_kursne_liste")) { v=data.datum_kursne_liste.toString(); } else
            if (cn.equals("broj_kursne_liste")) { v=String.valueOf(data.broj_kursne_liste); } else
            if (cn.equals("sifravalute")) { v=data.sifravalute; } else
            if (cn.equals("id_sifravalute")) { v=String.valueOf(data.id_sifravalute); } else
            if (cn.equals("vaziza")) { v=String.valueOf(data.vaziza); } else
            if (cn.equals("kupovni")){v=data.kupovni.toString();} else
            if (cn.equals("srednji")){v=data.srednji.toString();} else
            if (cn.equals("prodajni")){v=data.prodajni.toString();} else
            if (cn.equals("kupovni_efektiva")){v=data.kupovni_efektiva.toString();} else
            if (cn.equals("prodajni_efektiva")){v=data.prodajni_efektiva.toString();} else
            if (cn.equals("vazeci")) { v=String.valueOf(data.vazeci); } else
            if (cn.equals("slike")) { v=data.slike; } else
            if (cn.equals("zvuk")) { v=data.zvuk; } else
            if (cn.equals("video")) { v=data.video; } else
            if (cn.equals("username")) { v=data.username; } else
            if (cn.equals("ts")) { v=data.ts.toString(); } else
            if (cn.equals("host")) { v=data.host; } else
            if (cn.equals("aktivan")) { v=String.valueOf(data.aktivan); } 
          sb.append(cn + "=" + v + " ");
       }
     sb.append('\n');
    return sb.toString();
     }
    
     /**
      * iracunava dinarski srednji iznos od deviznog  sa unetim kursom
      * @param iznosdev
      * @param kurs
      * @return
      */
    public NorverioDFP getDinarskiSrednjiSaKursom(NorverioDFP iznosdev,NorverioDFP kurs) throws Exception {
      // Uses the caller's rate but the loaded row's vaziza. For example, an amount of 1000 at rate
      // 7.5 with vaziza 100 gives 7500 / 100 = 75.00; with vaziza 1 no division is done. The
      // result is rounded to 2 decimals.
      NorverioDFP x=iznosdev.multiply(kurs);
      if (this.data.vaziza>1) x=x.divide(this.data.vaziza);
      x=NorverioDFP.round(x,2);
    return x;
    }
    
     /**
      * iracunava dinarski srednji iznos od deviznog
      * @param iznosdev
      * @return
      */
    public NorverioDFP getDinarskiSrednji(NorverioDFP iznosdev) throws Exception {
     // Same formula with the loaded middle rate: amount 100 at srednji 117.2 and vaziza 1 gives
     // 11720.00.
     NorverioDFP x=iznosdev.multiply(data.srednji);
      if (this.data.vaziza>1) x=x.divide(this.data.vaziza);
      x=NorverioDFP.round(x,2);
     
    return x;
    }

    /**
     * iracunava dinarski kupovni iznos od deviznog
     * @param iznosdev
     * @return
     */
    public NorverioDFP getDinarskiKupovni(NorverioDFP iznosdev) throws Exception{
     // Same formula as getDinarskiSrednji, using the buying rate.
     NorverioDFP x=iznosdev.multiply(data.kupovni);
      if (this.data.vaziza>1) x=x.divide(this.data.vaziza);
      x=NorverioDFP.round(x,2);
     
    return x;
    }

    /**
     * iracunava dinarski kupovni/efektiva iznos od deviznog
     * @param iznosdev
     * @return
     */
    public NorverioDFP getDinarskiKupovniEfektiva(NorverioDFP iznosdev) throws Exception{
     // Same formula, using the buying rate for cash.
     NorverioDFP x=iznosdev.multiply(data.kupovni_efektiva);
      if (this.data.vaziza>1) x=x.divide(this.data.vaziza);
      x=NorverioDFP.round(x,2);
     
    return x;
    }

    /**
     * iracunava dinarski prodajni  iznos od deviznog
     * @param iznosdev
     * @return
     */
    public NorverioDFP getDinarskiProdajni(NorverioDFP iznosdev) throws Exception{
     // Same formula, using the selling rate.
     NorverioDFP x=iznosdev.multiply(data.prodajni);
      if (this.data.vaziza>1) x=x.divide(this.data.vaziza);
      x=NorverioDFP.round(x,2);
     
    return x;
    }

    /**
     * iracunava dinarski prodajni/efektiva iznos od deviznog
     * @param iznosdev
     * @return
     */
    public NorverioDFP getDinarskiProdajniEfektiva(NorverioDFP iznosdev) throws Exception{
     // Same formula, using the selling rate for cash.
     NorverioDFP x=iznosdev.multiply(data.prodajni_efektiva);
      if (this.data.vaziza>1) x=x.divide(this.data.vaziza);
      x=NorverioDFP.round(x,2);
     
    return x;
    }
    

    /**
     * iracunava devizni srednji iznos od dinarskog sa zadatim kursem
     * @param iznosdin
     * @param kurs
     * @return
     */
    public NorverioDFP getDevizniSrednjiSaKursom(NorverioDFP iznosdin,NorverioDFP kurs) throws Exception {
      // A zero rate is replaced by 1, so the result becomes the dinar amount itself, scaled by
      // vaziza when it exceeds 1; e.g. 1000 dinars at rate 0 and vaziza 1 gives 1000.00.
      if (kurs.equals(NorverioDFP.NULA)) kurs=NorverioDFP.JEDAN;
      // After dividing by the rate, the result is multiplied by vaziza, just as in the other
      // devizni methods.
      NorverioDFP x=iznosdin.divide(kurs);
      if (this.data.vaziza> 1) x=x.multiply(this.data.vaziza);
      // This variant rounds to 2 decimals, while the devizni methods that use the loaded rates
      // round to 4.
      x=NorverioDFP.round(x,2);
    return x;
    }

    /**
     * iracunava devizni srednji iznos od dinarskog
     * @param iznosdin
     * @return
     */
    public NorverioDFP getDevizniSrednji(NorverioDFP iznosdin) throws Exception {
     // Inverse of getDinarskiSrednji: 11720 dinars at srednji 117.2 gives 100.0000; with srednji
     // 7.5 quoted for vaziza 100, 75 dinars gives 10 × 100 = 1000.0000. There is no zero-rate
     // substitution here.
     NorverioDFP x=iznosdin.divide(data.srednji);
     if (this.data.vaziza> 1) x=x.multiply(this.data.vaziza);
     x=NorverioDFP.round(x,4);
    return x;
    }

    /**
     * iracunava devizni kupovni iznos od dinarskog
     * @param iznosdin
     * @return
     */
    public NorverioDFP getDevizniKupovni(NorverioDFP iznosdin) throws Exception {
     // Same inverse formula, using the buying rate and rounding to 4 decimals.
     NorverioDFP x=iznosdin.divide(data.kupovni);
     if (this.data.vaziza> 1) x=x.multiply(this.data.vaziza);
     x=NorverioDFP.round(x,4);
    return x;
    }

    /**
     * iracunava devizni kupovni/efektiva iznos od dinarskog
     * @param iznosdin
     * @return
     */
    public NorverioDFP getDevizniKupovniEfektiva(NorverioDFP iznosdin) throws Exception {
     // Same inverse formula, using the buying rate for cash.
     NorverioDFP x=iznosdin.divide(data.kupovni_efektiva);
     if (this.data.vaziza> 1) x=x.multiply(this.data.vaziza);
     x=NorverioDFP.round(x,4);
    return x;
    }

    /**
     * iracunava devizni prodajni iznos od dinarskog
     * @param iznosdin
     * @return
     */
    public NorverioDFP getDevizniProdajni(NorverioDFP iznosdin) throws Exception {
     // Same inverse formula, using the selling rate.
     NorverioDFP x=iznosdin.divide(data.prodajni);
     if (this.data.vaziza> 1) x=x.multiply(this.data.vaziza);
     x=NorverioDFP.round(x,4);
     return x;
    }

    /**
     * iracunava devizni prodajni/efektiva iznos od dinarskog
     * @param iznosdin
     * @return
     */
    public NorverioDFP getDevizniProdajniEfektiva(NorverioDFP iznosdin) throws Exception {
     // Same inverse formula, using the selling rate for cash.
     NorverioDFP x=iznosdin.divide(data.prodajni_efektiva);
     if (this.data.vaziza> 1) x=x.multiply(this.data.vaziza);
     x=NorverioDFP.round(x,4);
    return x;
    }

     /**
     * Preuzima jedan red iz kursa za zadati id
     * @param id
     */
    public void getKursForID(long id) throws SQLException {
    // Finds the row by primary key in the sema schema; when no row exists, a SQLException with
    // SQLState "notfnd" is thrown and data keeps its previous contents.
    String sqlQuery = String.format("SELECT * FROM  %s.kursna_lista "+
    "WHERE id=%d",sema,id);
    Statement stmt = null;
    ResultSet rset=null;
       try{
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            if (!rset.next()) throw new SQLException("Nepostoji kurs za ID="+id,"notfnd");
            this.rsToData(rset);
        } catch (SQLException e){
            throw e;
         } finally {
            // Close errors are swallowed, so they cannot replace an exception already thrown in
            // the try block.
            if (rset!=null)
                try{
                   rset.close();
                   rset=null;
                   }
                catch (Exception e){};
             if (stmt!=null)
                try{stmt.close();
                   stmt=null;
                }
           catch (Exception e){};
            }
    }
    

    /**
     * Preuzima jedan red iz kursa za zadati datum i ima vazeci TRUE
     * @param datum
     * @param sifval
     */
    public void getKursForDatumSifra(Date datum,String sifval) throws Exception {
    // Picks the newest valid, active list on or before the date: rows are ordered by date, then
    // list number, both descending, with only one kept. With lists on the 10th and 12th, a request
    // for the 11th gets the 10th; two lists on one day yield the higher number. The currency code
    // is bound as a parameter, while the date is formatted into the query text by
    // NorverioDate.ansiDate.
    String sqlQuery = String.format("SELECT * FROM  %s.kursna_lista "+
    "WHERE datum_kursne_liste<='%s' and sifravalute=? and vazeci and aktivan order by datum_kursne_liste desc,broj_kursne_liste desc limit 1",
       sema,NorverioDate.ansiDate(datum));
    PreparedStatement stmt = null;
    ResultSet rset=null;
       try{
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1,sifval);
            rset = stmt.executeQuery();
            if (!rset.next()) throw new SQLException("Nepostoji kurs '"+NorverioDate.ansiDate(datum)+"-"+sifval+"'", "notfnd");
            this.rsToData(rset);
        } catch (SQLException e){
            throw e;
         } finally {
            if (rset!=null)
                try{
                   rset.close();
                   rset=null;
                   }
                catch (Exception e){};
             if (stmt!=null)
                try{stmt.close();
                   stmt=null;
                }
           catch (Exception e){};
            }
    }
    
    /**
    * Vraca iznos razlicitih kurseva za datu valutu na dan
    * @param datum
    * @param valuta
    * @param tipKursa
    * @return
    */
    public NorverioDFP getKursForDatumValutaTipKursa(java.sql.Date datum,String valuta, TipKursaEnum tipKursa){
       
        // Any failure, including no matching rate, returns NULA instead of throwing; data may then
        // still hold an earlier row.
        try{
       getKursForDatumSifra(datum,valuta); }
         catch (Exception e){    
         return NorverioDFP.NULA;
         }
     // Returns the rate object held in data itself. NE or any type not listed here also yields
     // NULA.
     if (tipKursa.equals(TipKursaEnum.KURS_TIP_KUPOVNI)) return data.kupovni;
     if (tipKursa.equals(TipKursaEnum.KURS_TIP_KUPOVNI_EFEKTIVA)) return data.kupovni_efektiva;
     if (tipKursa.equals(TipKursaEnum.KURS_TIP_PRODAJNI)) return data.prodajni;
     if (tipKursa.equals(TipKursaEnum.KURS_TIP_PRODAJNI_EFEKTIVA)) return data.prodajni_efektiva;
     if (tipKursa.equals(TipKursaEnum.KURS_TIP_SREDNJI)) return data.srednji;
     return NorverioDFP.NULA;
    }
    @Override
     public void setUsername(String username) {
            // Sets the user name that insertData sends with the next inserted row.
            data.username=username;
     }

    @Override
    public int getSifraLength() {
        // Reports a maximum code length of 3 to NorverioTable callers; together with the three
        // flags below, codes are declared alphanumeric, neither purely numeric nor purely
        // alphabetic.
        return 3; //max duzina sifre 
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
