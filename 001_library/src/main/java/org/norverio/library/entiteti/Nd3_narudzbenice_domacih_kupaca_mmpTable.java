/*
 * Maps rows of the nd3_narudzbenice_domacih_kupaca_mmp table, found through the schema held in
 * sema, onto one mutable Narudzbenica record held in data, and writes that record back through a
 * database insert function. The lookup methods query by brojdok with different aktivan and vazeci
 * filters, move to the first row and pass it to rsToData. rsToData matches each column label to a
 * field, so one instance holds one row at a time and each load overwrites it. The column labels
 * read from the result set metadata are cached and reused by toString. pripremaNarudzbeniceZaPDA
 * works from the order already loaded: it copies each of that order's item rows into ps_stavka,
 * adding the article name and package data, then writes one ps_nalog header that carries the
 * summed gross weight.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * The connection and result set are transient, so after deserialization conn is null and the
 * queries and inserts of that copy have no connection.
 */
public class Nd3_narudzbenice_domacih_kupaca_mmpTable implements NorverioTable, Serializable{
  /**
   * The single row this instance works on; every load overwrites its fields and insertData reads
   * them.
   */
  public Nd3_narudzbenice_domacih_kupaca_mmpTable.Narudzbenica data;
  private transient Connection conn;
  /**
   * Last result set whose metadata filled colName and colType. It is compared by identity, so
   * labels are read once per result set rather than once per row.
   */
  private transient ResultSet rs = null;
  /**
   * Schema name formatted into the lookup queries and passed as the first argument of the insert
   * function.
   */
  private String sema;
  /**
   * Column labels in result set order. They are null until the first rsToData and again after a
   * metadata failure; in both cases toString returns an empty string.
   */
  public String[] colName = null;
  public int[] colType = null;
  /**
   * Login name of the JVM process, read once at class load; it is only the fallback for
   * data.username when the group lookup in the constructor fails.
   */
  public static final String USER_NAME = System.getProperty("user.name");

  Class dataClass;
  /**
   * One table row. The defaults describe an empty record: fixed early dates, timestamps at zero
   * milliseconds, an empty signature array and true boolean flags. A new record therefore has no
   * null fields, but rsToData stores whatever the driver returns, including null for SQL NULL
   * text, date and byte columns.
   */
  public class Narudzbenica implements Serializable {
    public long id = 0;
    public String brojdok = "";
public java.sql.Date datdok = Date.valueOf("1900-01-01");
    public String oblast = "";
    public String kategorija = "";
    public String brojnal = "";
    public boolean duguje = true;
    public String grupamsg = "";
    public String veza = "";
    public String intdok = "";
    public String potpisnik = "";
    public String publickey = "";
    public int datalen = 0;
public byte [] signature = new byte[0];
    public String magacin_izlaza = "";
    public String magacin_ulaza = "";
    public String formirao_referent = "";
public Timestamp ts_formiranja = new Timestamp(0);
    public String realizovao_referent = "";
public Timestamp ts_realizovanja = new Timestamp(0);
public java.sql.Date datotpreme = Date.valueOf("1900-01-01");
    public String status_narudzbenice = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    /**
     * Starts as the process login; the constructor replaces it with the current group's user name
     * when that lookup succeeds.
     */
    public String username = Nd3_narudzbenice_domacih_kupaca_mmpTable.USER_NAME;
public Timestamp ts = new Timestamp(0);
    public String host = "";
    public boolean aktivan = true;
    public String mmi_izlazni_dokument = "";
    public boolean stavka_sa_cenom = true;
  }
  /**
   * Binds the connection and schema used by every later query and insert; neither is checked here.
   */
  public Nd3_narudzbenice_domacih_kupaca_mmpTable(Connection conn, String sema) {
    this.data = new Nd3_narudzbenice_domacih_kupaca_mmpTable.Narudzbenica();
    this.conn = conn;
    this.sema = sema;
    this.dataClass = Nd3_narudzbenice_domacih_kupaca_mmpTable.Narudzbenica.class;
    try{
      // Any failure here, including a missing main field or one of another type, is swallowed,
      // leaving username as the process login.
      NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
      this.data.username = agi.getImeKorisnika();
    }catch(Throwable t){}
  }
  @Override
  public void rsToData(ResultSet rs) throws SQLException {
    // Metadata is reread only on the first call, after a failed read, or when a different result
    // set arrives; later rows of the same result set reuse the cached labels.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          // Labels are used rather than names, so a column alias in the query decides which field
          // receives the value.
          colName[i - 1] = rsmd.getColumnLabel(i);
          colType[i - 1] = rsmd.getColumnType(i);
        }
        this.rs = rs;
      }
      catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    }
    try {
      int cols = colName.length;
      // JDBC columns are 1-based while the cache arrays are 0-based. Labels that match no field
      // are ignored, and fields with no matching column keep their current value, so a narrower
      // query can leave values from an earlier row in data.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) data.id = rs.getLong(i);
        else if (cn.equals("brojdok")) data.brojdok = rs.getString(i);
        else if (cn.equals("datdok")) data.datdok = rs.getDate(i);
        else if (cn.equals("oblast")) data.oblast = rs.getString(i);
        else if (cn.equals("kategorija")) data.kategorija = rs.getString(i);
        else if (cn.equals("brojnal")) data.brojnal = rs.getString(i);
        else if (cn.equals("duguje")) data.duguje = rs.getBoolean(i);
        else if (cn.equals("grupamsg")) data.grupamsg = rs.getString(i);
        else if (cn.equals("veza")) data.veza = rs.getString(i);
        else if (cn.equals("intdok")) data.intdok = rs.getString(i);
        else if (cn.equals("potpisnik")) data.potpisnik = rs.getString(i);
        else if (cn.equals("publickey")) data.publickey = rs.getString(i);
        else if (cn.equals("datalen")) data.datalen = rs.getInt(i);
        else if (cn.equals("signature")) data.signature = rs.getBytes(i);
        else if (cn.equals("magacin_izlaza")) data.magacin_izlaza = rs.getString(i);
        else if (cn.equals("magacin_ulaza")) data.magacin_ulaza = rs.getString(i);
        else if (cn.equals("formirao_referent")) data.formirao_referent = rs.getString(i);
        else if (cn.equals("ts_formiranja")) data.ts_formiranja = rs.getTimestamp(i);
        else if (cn.equals("realizovao_referent")) data.realizovao_referent = rs.getString(i);
        else if (cn.equals("ts_realizovanja")) data.ts_realizovanja = rs.getTimestamp(i);
        else if (cn.equals("datotpreme")) data.datotpreme = rs.getDate(i);
        else if (cn.equals("status_narudzbenice")) data.status_narudzbenice = rs.getString(i);
        else if (cn.equals("vazeci")) data.vazeci = rs.getBoolean(i);
        else if (cn.equals("slike")) data.slike = rs.getString(i);
        else if (cn.equals("zvuk")) data.zvuk = rs.getString(i);
        else if (cn.equals("video")) data.video = rs.getString(i);
        else if (cn.equals("username")) data.username = rs.getString(i);
        else if (cn.equals("ts")) data.ts = rs.getTimestamp(i);
        else if (cn.equals("host")) data.host = rs.getString(i);
        else if (cn.equals("aktivan")) data.aktivan = rs.getBoolean(i);
        else if (cn.equals("mmi_izlazni_dokument")) data.mmi_izlazni_dokument = rs.getString(i);
        else if (cn.equals("stavka_sa_cenom")) data.stavka_sa_cenom = rs.getBoolean(i);
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }
  @Override
  public long insertData() throws SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // Parameter 1 is the returned key; parameters 2 to 33 are the 32 inputs: the schema, then
      // the 31 record fields in declaration order, with id left out.
      insProc = conn.prepareCall("{? = call norverio.nd3_narudzbenice_domacih_kupaca_mmp_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      insProc.registerOutParameter(1, Types.BIGINT);
      // The target schema goes in as an ordinary argument, while the schema of the function itself
      // is fixed in the call text.
      insProc.setString(2, sema);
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
      insProc.setString(16,data.magacin_izlaza);
      insProc.setString(17,data.magacin_ulaza);
      insProc.setString(18,data.formirao_referent);
      insProc.setTimestamp(19,data.ts_formiranja);
      insProc.setString(20,data.realizovao_referent);
      insProc.setTimestamp(21,data.ts_realizovanja);
      insProc.setDate(22,data.datotpreme);
      insProc.setString(23,data.status_narudzbenice);
      insProc.setBoolean(24,data.vazeci);
      insProc.setString(25,data.slike);
      insProc.setString(26,data.zvuk);
      insProc.setString(27,data.video);
      insProc.setString(28,data.username);
      // Position 29 falls where ts sits in the field order, yet a long 0 is bound instead of
      // data.ts.
      insProc.setLong(29,0);
      insProc.setString(30,data.host);
      insProc.setBoolean(31,data.aktivan);
      insProc.setString(32,data.mmi_izlazni_dokument);
      insProc.setBoolean(33,data.stavka_sa_cenom);

      insProc.execute();
      // Read after execute from the registered BIGINT output. The key is only returned; data.id is
      // left unchanged.
      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally {
      // Closed on success and on failure, so each call opens and releases its own statement.
      if (insProc != null) {
        insProc.close();
      }
      insProc = null;
    }
    return id;
  }
  @Override
  public String toString() {
    // Before any row is loaded there are no labels to print.
    if (colName == null) return "";
    StringBuffer sb = new StringBuffer();
    // Prints label=value pairs, separated by spaces and ended by a newline, in the order of the
    // last loaded result set. A field missing from that result set is not printed, and an unknown
    // label prints with an empty value.
    for (int i=0; i<colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) v = String.valueOf(data.id);
      else if (cn.equals("brojdok")) v = data.brojdok;
      else if (cn.equals("datdok")) v = String.valueOf(data.datdok);
      else if (cn.equals("oblast")) v = data.oblast;
      else if (cn.equals("kategorija")) v = data.kategorija;
      else if (cn.equals("brojnal")) v = data.brojnal;
      else if (cn.equals("duguje")) v = String.valueOf(data.duguje);
      else if (cn.equals("grupamsg")) v = data.grupamsg;
      else if (cn.equals("veza")) v = data.veza;
      else if (cn.equals("intdok")) v = data.intdok;
      else if (cn.equals("potpisnik")) v = data.potpisnik;
      else if (cn.equals("publickey")) v = data.publickey;
      else if (cn.equals("datalen")) v = String.valueOf(data.datalen);
      else if (cn.equals("signature")) v = String.valueOf(data.signature);
      else if (cn.equals("magacin_izlaza")) v = data.magacin_izlaza;
      else if (cn.equals("magacin_ulaza")) v = data.magacin_ulaza;
      else if (cn.equals("formirao_referent")) v = data.formirao_referent;
      else if (cn.equals("ts_formiranja")) v = String.valueOf(data.ts_formiranja);
      else if (cn.equals("realizovao_referent")) v = data.realizovao_referent;
      else if (cn.equals("ts_realizovanja")) v = String.valueOf(data.ts_realizovanja);
      else if (cn.equals("datotpreme")) v = String.valueOf(data.datotpreme);
      else if (cn.equals("status_narudzbenice")) v = data.status_narudzbenice;
      else if (cn.equals("vazeci")) v = String.valueOf(data.vazeci);
      else if (cn.equals("slike")) v = data.slike;
      else if (cn.equals("zvuk")) v = data.zvuk;
      else if (cn.equals("video")) v = data.video;
      else if (cn.equals("username")) v = data.username;
      else if (cn.equals("ts")) v = String.valueOf(data.ts);
      else if (cn.equals("host")) v = data.host;
      else if (cn.equals("aktivan")) v = String.valueOf(data.aktivan);
      else if (cn.equals("mmi_izlazni_dokument")) v = data.mmi_izlazni_dokument;
      else if (cn.equals("stavka_sa_cenom")) v = String.valueOf(data.stavka_sa_cenom);
      sb.append(cn + "=" + v + " ");
    }
    sb.append("\n");
    return sb.toString();
  }
    
  
    
    /**
      * Setujem u data narudzbenicu za SIFRU koja je aktivna...
      *
      * @param  sifra  Sifra narudzbenice koju treba da setujem u data
      *
      */          
    public void getNarudzbeniceForSifraAktivan(String sifra) throws Exception{
        // Only the schema is formatted into the text, and the code is bound as a parameter. The
        // aktivan filter alone applies here, so both valid and not yet valid orders match.
        String sqlQuery = String.format("SELECT * FROM  %s.nd3_narudzbenice_domacih_kupaca_mmp WHERE aktivan and brojdok=?",sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try{
            // With no row, an SQLException with SQL state notfnd is thrown and data keeps its
            // previous contents. With several rows, only the first is loaded.
            if(!rset.next()){
                throw new SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");
            }
            rsToData(rset);        
        }finally{
            // Closed whether the load succeeds or throws.
            AL.closeResultSet(rset);
        }           
    }

    /**
      * Setujem u data narudzbenicu za SIFRU koja je aktivna i vazeca...
      *
      * @param  sifra  Sifra narudzbenice koju treba da setujem u data
      *
      */          
    public void getNarudzbenicaForSifra(String sifra) throws Exception{
        // Same as the previous lookup with vazeci added, so an active order that is not yet valid
        // is reported as missing.
        String sqlQuery = String.format("SELECT * FROM  %s.nd3_narudzbenice_domacih_kupaca_mmp WHERE aktivan and vazeci and brojdok=?",sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try{
            if(!rset.next()){
                throw new SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");
            }
            rsToData(rset);        
        }finally{
            AL.closeResultSet(rset);
        }           
    }


    /**
      * Setujem u data zapocetu narudzbenicu za SIFRU koja je aktivna ali ne i vazeca
      *
      * @param  sifra  Sifra narudzbenice koju treba da setujem u data
      *
      */          
    public void getNarudzbenicaZapocetForSifra(String sifra) throws Exception{
        // Reverses the vazeci filter: only active orders that are not valid match, so a valid
        // order is reported as missing here.
        String sqlQuery = String.format("SELECT * FROM  %s.nd3_narudzbenice_domacih_kupaca_mmp WHERE aktivan and not vazeci and brojdok=?",sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try{
            if(!rset.next()){
                throw new SQLException("Ne postoji narudžbenica '"+sifra+"'", "notfnd");
            }
            rsToData(rset);        
        }finally{
            AL.closeResultSet(rset);
        }           
    }

    @Override
    public void setUsername(String username) {
        this.data.username = username;
    }

    /**
     * -1 reports that codes of this table have no fixed length.
     */
    @Override
    public int getSifraLength() {
        return -1;
    }

    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    /**
     * Only this one of the three kind checks answers true, so codes count as alphanumeric.
     */
    @Override
    public boolean isAlphaNumeric() {
        return true;
    
    }

    // pretvara numericku vrednost u BigDecimal za upotrebu kao SQL parametar
    private static BigDecimal sqlBroj(Object v) {
        // Going through the string form means any value whose text is a plain number converts
        // exactly. A null argument becomes the text "null", and it or any other non-numeric text
        // throws NumberFormatException.
        return new BigDecimal(String.valueOf(v));
    }
    
    /**
     * Pravim zapise u tabelama ps_nalog i ps_stavka kako bi se narudzbenica pojavila na PDA uredjaju...
     *
     * 1. ps_stavka su stavke narudzbenice
     * 2. ps_nalog je header tabela
     *
     * @param td podaci zadatka iz kojih uzimam seme tabela i podatke o grupi
     *
     */      
    public void pripremaNarudzbeniceZaPDA(NorverioTaskData td) throws Exception{
        
        // Works on the order already loaded in data, so one of the lookups must run first;
        // otherwise brojdok is the empty default and no items are found.
        String brojdok = data.brojdok;
        String magacin = NorverioString.substring(brojdok, 13, 4);     //vadim sifru magacina iz broja dokumenta
        String stavkaSQL = "";
        String narudzbenicaSQL = "";
        // The helper tables share this connection but use the schemas the task data gives for each
        // table, not sema.
        ArtikliTable artikliTable = new ArtikliTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        Artikli_pakovanjaTable artikliPakovanja = new Artikli_pakovanjaTable(conn,td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
        java.util.Date utilDate = new NorverioDate().getDate();
        // Today's date as a SQL date, written as vreme_kreiranja of the header.
        Date date = new java.sql.Date(utilDate.getTime());//current date
        
        
        // stmt is reused for each item insert and then for the header, and is closed after each
        // use.
        PreparedStatement stmt = null;
        PreparedStatement norverioStmt = null;
        ResultSet norverioRs = null;
        // Running gross weight across all items, written to ps_nalog after the loop.
        NorverioDFP ukupnaTezina = new NorverioDFP(0);
        Ndz_narudzbenice_domacih_kupaca_stavkaTable ndz = new Ndz_narudzbenice_domacih_kupaca_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
        
        String nazivArtikla = "";
        NorverioDFP pakovanjeNeto = new NorverioDFP(0);
        NorverioDFP pakovanjeBruto = new NorverioDFP(0);
        int pakovanjeTip = 0;
        
        try{
            String sqlZaStavkeNarudzbenice = String.format("select * from %s.ndz_narudzbenice_domacih_kupaca_stavka where aktivan and brojdok=?",td.getSchema(NorverioTabele.SCHEMA.NDZ_NARUDZBENICE_DOMACIH_KUPACA_STAVKA));
            norverioStmt = conn.prepareStatement(sqlZaStavkeNarudzbenice);
            norverioStmt.setString(1, brojdok);
            // The item result set stays open through the loop below and is closed in that loop's
            // finally block.
            norverioRs = norverioStmt.executeQuery();
    }catch(Exception e){
        // A failure while preparing or running the item query aborts the method before anything is
        // written.
        throw new Exception("Nd3_narudzbenice_domacih_kupaca_mmpTable:pripremaPonudeZaPDA",e);
                }

        
        /********************************************** STAVKA **************************************/
        try{
        // Items are loaded and inserted one at a time. Nothing here commits or rolls back, so
        // whether earlier inserts remain after a later failure depends on the connection's commit
        // mode.
        while (norverioRs.next()) {                            //prolazim kroz sve stavke vezane za brojdok
            
            ndz.rsToData(norverioRs);                          //iscitavam stavku u ndz
            // Reset for each item, so a failed package lookup gives zeros instead of the previous
            // item's values.
            pakovanjeNeto = new NorverioDFP(0);
            pakovanjeBruto = new NorverioDFP(0);
            pakovanjeTip = 0;
                        
            try{
                artikliTable.getArtikalForSifra(ndz.data.artikal);      //i iz artikala iscitavam naziv
                nazivArtikla = artikliTable.data.naziv;
             
            }catch(Exception e){
                nazivArtikla = "";
                AL.logException(e, "", 0);
            }
                    
            // A failed lookup is only logged. The item is then written with an empty name, or
            // with zero net, gross and package type.
            try{
                artikliPakovanja.getPakovanjeForEAN(ndz.data.ean_naruceno);
                pakovanjeNeto = artikliPakovanja.data.netojm;
                pakovanjeBruto = artikliPakovanja.data.brutojm;
                // An empty tippak leaves pakovanjeTip at 0, and a non-numeric one is logged by the
                // catch below.
                if(!artikliPakovanja.data.tippak.equals("")){
                pakovanjeTip = Integer.parseInt(artikliPakovanja.data.tippak);              //tippak je tekstualan, pa ga parsiram u broj
                }
             }catch(Exception e){
                AL.logException(e, "", 0);
            }
            
            // The running total is the sum of gross package weight times ordered quantity over all
            // items. For example, 2 units at 1.5 and 3 units at 0.4 give 3.0 + 1.2 = 4.2. A failed
            // lookup adds nothing.
            ukupnaTezina = ukupnaTezina.add(pakovanjeBruto.multiply(ndz.data.kol_naruceno));
             
            // Literal columns set each item's starting state: category 0, izdato and izdato_kg
            // zero, status 1, fixed expiry and shift values, and bit flags dirty 1 and secret 0.
            // The table has no schema prefix, so the connection's default schema decides which
            // ps_stavka receives the row.
            stavkaSQL = "insert into ps_stavka (category,nalog_id,kod,kolicina,izdato,razlika,izdato_kg,status,sifra,naziv,neto,bruto,tip_kut,datum_vaz_do,smena,dirty,secret) values(0,?,?,?,0,?,0.0,1,?,?,?,?,?,'1990-01-01','A',B'1',B'0')";
            try{    
                stmt = conn.prepareStatement(stavkaSQL);
                // The document number is used as nalog_id, linking every item to the header
                // written after the loop.
                stmt.setString(1, brojdok);
                stmt.setString(2, ndz.data.ean_naruceno);
                stmt.setBigDecimal(3, sqlBroj(ndz.data.kol_naruceno));
                // razlika starts equal to kolicina, both the ordered quantity.
                stmt.setBigDecimal(4, sqlBroj(ndz.data.kol_naruceno));
                // The first character of the article code is dropped for sifra. An empty code
                // throws StringIndexOutOfBoundsException, which the SQLException handler below
                // does not wrap.
                stmt.setString(5, ndz.data.artikal.substring(1));
                stmt.setString(6, nazivArtikla);
                stmt.setBigDecimal(7, sqlBroj(pakovanjeNeto));
                stmt.setBigDecimal(8, sqlBroj(pakovanjeBruto));
                stmt.setInt(9, pakovanjeTip);
                stmt.execute();        
         } catch (SQLException e) {
                // Only SQL errors are wrapped, with the step name. The first failing item stops
                // the loop and the header is never written.
                throw new Exception("pripremiPonuduZaPDA():ps_stavka",e);
         } finally {
            try {
                if (stmt != null) stmt.close();
                } catch (SQLException e) {}         
            }
        }  
        } finally {
            // Runs even when an item insert fails, so the item query is released before the
            // exception leaves the method.
            AL.closeResultSet(norverioRs);
            try {
                norverioStmt.close();
            } catch (SQLException e) {}
        }
             // header ps_nalog
             narudzbenicaSQL = "insert into ps_nalog (category,dirty,secret,nalog_id,kupac,opis,prioritet,firma,prodavac,vreme_kreiranja,status,st_vreme,st_user_id,st_terminal_id,datum_prebacivanja_u_ispp,vreme_prebacivanja_u_ispp,destinacija,ukupna_tezina ) values(0,B'1',B'0',?,?,?,0,'PRIMER',?,?,1,'',0,'','1900-01-01','00:00:00','',?)";

        // The header is written only after every item insert has succeeded. It uses the same
        // document number as nalog_id, the kupac text built from getPodfirma and getPodfirmaNaziv
        // joined by a space, the extracted warehouse code as opis, the creating clerk as prodavac,
        // and the summed weight as ukupna_tezina.
        try{    
            stmt = conn.prepareStatement(narudzbenicaSQL);
            stmt.setString(1, brojdok);
            stmt.setString(2, td.getNorverioGroupInfo().getPodfirma() + " " + td.getNorverioGroupInfo().getPodfirmaNaziv());
            stmt.setString(3, magacin);
            stmt.setString(4, data.formirao_referent);
            stmt.setDate(5, date);
            stmt.setBigDecimal(6, sqlBroj(ukupnaTezina));
            stmt.execute();        
     } catch (SQLException e) {
            // As with the items, only SQL errors are wrapped, here with the header step name; the
            // item rows already inserted are not removed.
            throw new Exception("pripremiPonuduZaPDA():ps_nalog",e);
     } finally {
        try {
            if (stmt != null) stmt.close();
            } catch (SQLException e) {}         
        }  
           
    }

}
