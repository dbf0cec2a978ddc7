/*
 * Maps rows of the mmp_medjumagacinski_prijem table in the schema held in sema into the MmpData
 * holder, and writes a holder back through a stored function. Column labels from a ResultSet's
 * metadata are cached in colName/colType and reused while the same ResultSet object is passed in.
 * The per-row loop matches columns by label rather than position, and toString walks that same
 * cache. getMMPForSifra fills data from one active row. The item-line helpers then query by
 * data.brojdok, so a header must be loaded first, or they run with the empty default brojdok.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;
import org.norverio.library.entiteti.CommonDocs.MedjumagacinskiPrenosi;

public class Mmp_medjumagacinski_prijemTable implements NorverioTable {
  /**
   * Each field starts with a default that stays in place when a row lacks that column. It is an
   * inner class, so the username default reads the outer USER_NAME constant.
   */
  public class MmpData {
    public long id = 0L;
    public String brojdok = "";
    public String oblast = "";
    public String kategorija = "";
    public String brojnal = "";
    public boolean duguje = true;
    public String grupamsg = "";
    public String opis = "";
    public String mag_izdatnice = "";
    /**
     * Sentinel dates and times; rsToData can replace them with null when the column is SQL NULL,
     * since JDBC getDate/getTime return null then.
     */
    public Date datdok = Date.valueOf("1900-01-01");
    public Time vremeprij = Time.valueOf("00:00:00");
    public NorverioDFP iznos = new NorverioDFP(0.0);
    public String veza_izlaz = "";
    public String vezazapocet = "";
    public boolean vazeci = true;
    public String slike = "";
    public String zvuk = "";
    public String video = "";
    public String username = USER_NAME;
    /**
     * Epoch-zero timestamp; insertData never sends this field, it passes 0 in its place.
     */
    public Timestamp ts = new Timestamp(0L);
    public String host = "";
    public boolean aktivan = true;
    public String intdok = "";
    public String potpisnik = "";
    public String publickey = "";
    public int datalen = 0;
    public byte[] signature = new byte[] {};
    /**
     * Default transfer kind resolved through getEnum with the code "MR_MR"; rsToData replaces it
     * with whatever getEnum returns for the stored text.
     */
    public MedjumagacinskiPrenosi tip_prenosa=MedjumagacinskiPrenosi.getEnum("MR_MR");
    public String veza = "";
    public String magacioner = "";
    public String sema_knjizenja = "";
    public long commit_number = 0L;
  }
  public MmpData data;
  private Connection conn;
  /**
   * Kept only for identity comparison, to decide whether the cached column arrays still match the
   * ResultSet being read.
   */
  private ResultSet rs = null;
  private String sema;
  /**
   * Both arrays stay null until the first successful metadata read, and toString returns an empty
   * string while they are null.
   */
  public String[] colName = null;
  public int[] colType = null;

  /**
   * Read once at class load from the JVM property; System.getProperty yields null when the
   * property is unset.
   */
  static public final String USER_NAME = System.getProperty("user.name");
  Class dataClass;

  /**
   * A constructed holder has defaults only; call rsToData or getMMPForSifra before the
   * brojdok-based helpers.
   */
  public Mmp_medjumagacinski_prijemTable(Connection c, String s) {
    data = new MmpData();
    conn = c;
    sema = s;
    dataClass = data.getClass();
    // If the main field is missing or not a NorverioGroupInfo, the resulting exception is
    // swallowed and username keeps USER_NAME.
    try {
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      data.username = agi.getImeKorisnika();
    }
    catch (Throwable t) {}
  }

  public void rsToData(ResultSet rs) throws SQLException {
    // Metadata is reread whenever a different ResultSet object arrives, even one with identical
    // columns; rows of one ResultSet reuse the cache.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
          // Labels are used instead of names so that column aliases in a query, such as those read
          // by rsToDataZaComboTreeTable, are matched.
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
      // Labels not listed below are ignored. Fields whose column is absent keep their previous
      // values, so a reused holder can carry values over from an earlier row.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        // Matching is exact and case-sensitive, so a label must be spelled in lower case as
        // written here.
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        }
        else if (cn.equals("brojdok")) {
          data.brojdok = rs.getString(i);
        }
        else if (cn.equals("oblast")) {
          data.oblast = rs.getString(i);
        }
        else if (cn.equals("kategorija")) {
          data.kategorija = rs.getString(i);
        }
        else if (cn.equals("brojnal")) {
          data.brojnal = rs.getString(i);
        }
        else if (cn.equals("duguje")) {
          // getBoolean returns false for SQL NULL, while getString returns null, so string fields
          // can become null here.
          data.duguje = rs.getBoolean(i);
        }
        else if (cn.equals("grupamsg")) {
          data.grupamsg = rs.getString(i);
        }
        else if (cn.equals("opis")) {
          data.opis = rs.getString(i);
        }
        else if (cn.equals("mag_izdatnice")) {
          data.mag_izdatnice = rs.getString(i);
        }
        else if (cn.equals("datdok")) {
          data.datdok = rs.getDate(i);
        }
        else if (cn.equals("vremeprij")) {
          data.vremeprij = rs.getTime(i);
        }
        else if (cn.equals("iznos")) {
          // A SQL NULL amount reaches NorverioDFP as a null BigDecimal.
          data.iznos = new NorverioDFP(rs.getBigDecimal(i));
        }
        else if (cn.equals("veza_izlaz")) {
          data.veza_izlaz = rs.getString(i);
        }
        else if (cn.equals("vezazapocet")) {
          data.vezazapocet = rs.getString(i);
        }
        else if (cn.equals("vazeci")) {
          data.vazeci = rs.getBoolean(i);
        }
        else if (cn.equals("slike")) {
          data.slike = rs.getString(i);
        }
        else if (cn.equals("zvuk")) {
          data.zvuk = rs.getString(i);
        }
        else if (cn.equals("video")) {
          data.video = rs.getString(i);
        }
        else if (cn.equals("username")) {
          data.username = rs.getString(i);
        }
        else if (cn.equals("ts")) {
          data.ts = rs.getTimestamp(i);
        }
        else if (cn.equals("host")) {
          data.host = rs.getString(i);
        }
        else if (cn.equals("aktivan")) {
          data.aktivan = rs.getBoolean(i);
        }
        else if (cn.equals("intdok")) {
          data.intdok = rs.getString(i);
        }
        else if (cn.equals("potpisnik")) {
          data.potpisnik = rs.getString(i);
        }
        else if (cn.equals("publickey")) {
          data.publickey = rs.getString(i);
        }
        else if (cn.equals("datalen")) {
          data.datalen = rs.getInt(i);
        }
        else if (cn.equals("signature")) {
          data.signature = rs.getBytes(i);
        }
        else if (cn.equals("tip_prenosa")) {
          data.tip_prenosa = MedjumagacinskiPrenosi.getEnum(rs.getString(i));
        }
        else if (cn.equals("veza")) {
          data.veza = rs.getString(i);
        }
        else if (cn.equals("magacioner")) {
          data.magacioner = rs.getString(i);
        }
        else if (cn.equals("sema_knjizenja")) {
          data.sema_knjizenja = rs.getString(i);
        }
        else if (cn.equals("commit_number")) {
          data.commit_number = rs.getLong(i);
        }
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }

  /**
   * Podesava podatke za uobicajene potrebe combo table stabla.
   * @param rs
   * @throws SQLException
   */
  public void rsToDataZaComboTreeTable(ResultSet rs) throws SQLException {
    // Shares the column cache with rsToData, so alternating the two methods on one ResultSet does
    // not reread metadata.
    if (colName == null || this.rs != rs) {
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        int cols = rsmd.getColumnCount();
        colName = new String[cols];
        colType = new int[cols];
        for (int i = 1; i <= cols; i++) {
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
      // Only id and the aliased mmp and mmi columns are copied; every other field keeps its
      // current value.
      for (int i = 1; i <= cols; i++) {
        String cn = colName[i - 1];
        if (cn.equals("id")) {
          data.id = rs.getLong(i);
        }
        else if (cn.equals("mmp")) { // brojdok,<mmp>
          data.brojdok = rs.getString(i);
        }
        else if (cn.equals("mmi")) { // veza_izlaz,<mmi>
          data.veza_izlaz = rs.getString(i);
        }
      }
    }
    catch (SQLException ex) {
      throw ex;
    }
  }

  /**
   * Returns the key from out parameter 1. Parameter 2 is the schema, and parameters 3 through 33
   * follow MmpData's field order, skipping id. data.id is not updated, so the caller must store
   * the returned value.
   */
  public long insertData() throws SQLException {

    CallableStatement insProc = null;
    long id = 0L;

    try {
      insProc =
          conn.prepareCall(
          "{? = call norverio.mmp_medjumagacinski_prijem_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.brojdok);
      insProc.setString(4, data.oblast);
      insProc.setString(5, data.kategorija);
      insProc.setString(6, data.brojnal);
      insProc.setBoolean(7, data.duguje);
      insProc.setString(8, data.grupamsg);
      insProc.setString(9, data.opis);
      insProc.setString(10, data.mag_izdatnice);
      insProc.setDate(11, data.datdok);
      insProc.setTime(12, data.vremeprij);
      // The decimal amount is handed to JDBC as a BigDecimal taken from NorverioDFP.
      insProc.setBigDecimal(13, data.iznos.BigDecimalValue());
      insProc.setString(14, data.veza_izlaz);
      insProc.setString(15, data.vezazapocet);
      insProc.setBoolean(16, data.vazeci);
      insProc.setString(17, data.slike);
      insProc.setString(18, data.zvuk);
      insProc.setString(19, data.video);
      insProc.setString(20, data.username);
      // The ts slot always receives 0 rather than data.ts.
      insProc.setLong(21, 0L);
      insProc.setString(22, data.host);
      insProc.setBoolean(23, data.aktivan);
      insProc.setString(24, data.intdok);
      insProc.setString(25, data.potpisnik);
      insProc.setString(26, data.publickey);
      insProc.setInt(27, data.datalen);
      insProc.setBytes(28, data.signature);
      // The enum is stored as its string value, the same form getEnum reads back in rsToData.
      insProc.setString(29, data.tip_prenosa.getValue());
      insProc.setString(30, data.veza);
      insProc.setString(31, data.magacioner);
      insProc.setString(32, data.sema_knjizenja);
      insProc.setLong(33, data.commit_number);

      insProc.execute();

      id = insProc.getLong(1);
    }
    catch (SQLException ex) {
      throw ex;
    }
    finally {
      // Runs on success and on failure, so the statement is closed even when execute throws.
      if (insProc != null) {
        insProc.close();
      }
      insProc = null;
    }

    return id;
  }

  @Override
  public String toString() {
    // Only columns seen in the last metadata read are printed, as "label=value " pairs followed by
    // one newline.
    if (colName == null) {
      return "";
    }
    // Null strings append as the text "null" through StringBuilder, and String.valueOf does the
    // same for null dates and times.
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < colName.length; i++) {
      String cn = colName[i];
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      }
      else if (cn.equals("brojdok")) {
        v = data.brojdok;
      }
      else if (cn.equals("oblast")) {
        v = data.oblast;
      }
      else if (cn.equals("kategorija")) {
        v = data.kategorija;
      }
      else if (cn.equals("brojnal")) {
        v = data.brojnal;
      }
      else if (cn.equals("duguje")) {
        v = String.valueOf(data.duguje);
      }
      else if (cn.equals("grupamsg")) {
        v = data.grupamsg;
      }
      else if (cn.equals("opis")) {
        v = data.opis;
      }
      else if (cn.equals("mag_izdatnice")) {
        v = data.mag_izdatnice;
      }
      else if (cn.equals("datdok")) {
        v = String.valueOf(data.datdok);
      }
      else if (cn.equals("vremeprij")) {
        v = String.valueOf(data.vremeprij);
      }
      else if (cn.equals("iznos")) {
        v = data.iznos.toString();
      }
      else if (cn.equals("veza_izlaz")) {
        v = data.veza_izlaz;
      }
      else if (cn.equals("vezazapocet")) {
        v = data.vezazapocet;
      }
      else if (cn.equals("vazeci")) {
        v = String.valueOf(data.vazeci);
      }
      else if (cn.equals("slike")) {
        v = data.slike;
      }
      else if (cn.equals("zvuk")) {
        v = data.zvuk;
      }
      else if (cn.equals("video")) {
        v = data.video;
      }
      else if (cn.equals("username")) {
        v = data.username;
      }
      else if (cn.equals("ts")) {
        v = String.valueOf(data.ts);
      }
      else if (cn.equals("host")) {
        v = data.host;
      }
      else if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      }
      else if (cn.equals("intdok")) {
        v = data.intdok;
      }
      else if (cn.equals("potpisnik")) {
        v = data.potpisnik;
      }
      else if (cn.equals("publickey")) {
        v = data.publickey;
      }
      else if (cn.equals("datalen")) {
        v = String.valueOf(data.datalen);
      }
      else if (cn.equals("signature")) {
        v = String.valueOf(data.signature);
      }
      else if (cn.equals("tip_prenosa")) {
        v = data.tip_prenosa.getValue();
      }
      else if (cn.equals("veza")) {
        v = data.veza;
      }
      else if (cn.equals("magacioner")) {
        v = data.magacioner;
      }
      else if (cn.equals("sema_knjizenja")) {
        v = data.sema_knjizenja;
      }
      else if (cn.equals("commit_number")) {
        v = String.valueOf(data.commit_number);
      }
      sb.append(cn).append("=").append(v).append(" ");
    }
    sb.append("\n");
    return sb.toString();
  }

  public void getMMPForSifra(String brojDok) throws Exception {
    // The schema comes from the constructor's sema and is formatted into the SQL text; only
    // brojDok is a bound parameter.
    String sqlQuery =
        String.format(
        "SELECT * FROM  %s.mmp_medjumagacinski_prijem WHERE aktivan and brojdok =?",
        sema);
    ResultSet rset = null;
    rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] {brojDok});
    try {
      // Only the first matching active row is loaded, even if several share the number.
      if (rset.next()) {
        this.rsToData(rset);
      }
      else {
        // The SQLState "notfnd" lets callers tell a missing document apart from other SQL errors.
        throw new SQLException("Nepostoji mmp_medjumagacinski_prijem '" +
                               brojDok + "'", "notfnd");
      }
    }
    finally {
      // Closed in finally, so the ResultSet is released both after loading and after the not-found
      // exception.
      AL.closeResultSet(rset);
    }
  }

 
  
  public NorverioDFP sumaIznosaStavkiMMPknjizenje(NorverioTaskData td) throws Exception{ 
	  // Each active, valid line contributes price × kolicina rounded to 2 decimals. A negative
	  // kolicina takes plancena when sifra starts with G or P in either case, and proscena
	  // otherwise; a non-negative kolicina uses cena. Example: kolicina 2, cena 1.234 gives 2.468,
	  // rounded to 2.47. The doubled %% survives String.format as a single % for the ilike
	  // patterns.
	  String query = String.format(
	          "  select sum(round((case when kolicina < 0 then (case when (sifra ilike 'G%%' or sifra ilike 'P%%') then plancena else proscena end) else cena end)*kolicina, 2))" +
	          " as suma from %s.%s" +
	          " where aktivan and vazeci   and brojdok = ? ",				
	          td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA),
	          SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA.getValue());
	      ResultSet rSet = null;
	      try {
	        rSet = AL.executePreparedQuery(td.getConn(), query, new Object[] {data.brojdok});
	        // An aggregate without GROUP BY always returns one row. If no line matches, suma is
	        // SQL NULL, so getBigDecimal yields null and that null goes to NorverioDFP.
	        if (rSet.next()) {
	          return new NorverioDFP(rSet.getBigDecimal("suma")); 
	        }  
	      } catch (Exception e) {
	        throw e;
	      } finally {
	        AL.closeResultSet(rSet);
	      }
	      return null; 
  }
  
  /**
   * Sums the stored iznos of each active, valid line instead of recomputing from prices as
   * sumaIznosaStavkiMMPknjizenje does.
   */
  public NorverioDFP getSumaIznosaStavki(NorverioTaskData td) throws Exception {
    String query = String.format(
        "select sum(iznos) as iznos from %s.%s" +
        " where aktivan and vazeci and brojdok = ? ",
        td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA),
        SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA.getValue());

    ResultSet rset = null;
    try {
      rset = AL.executePreparedQuery(td.getConn(), query, new Object[] {data.brojdok});
      if (rset.next()) {
        // With no matching lines, the sum is SQL NULL and reaches NorverioDFP as null, as
        // described for the previous method.
        NorverioDFP iznosST = new NorverioDFP(rset.getBigDecimal("iznos"));       
        return iznosST;
      }
      throw new Exception("Dokument " + data.brojdok + " nema stavke!");
    }

    catch (Exception e) {
      throw e;
    }
    finally {
      AL.closeResultSet(rset);
    }
  }

  public ArrayList<Mmp_medjumagacinski_prijem_stavkaTable> getStavkeMMP(NorverioTaskData td) throws
      Exception {
    String query = String.format(
        "select * from %s.%s" +
        " where aktivan and vazeci and brojdok = ? ",
        td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA),
        SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA.getValue());
    // Lines come back in whatever order the database returns them, as the query has no ORDER BY.
    ArrayList<Mmp_medjumagacinski_prijem_stavkaTable> lista = new
        ArrayList<Mmp_medjumagacinski_prijem_stavkaTable> ();
    // Obtained before the try block, so a failing query leaves nothing for finally to close.
    ResultSet rset = AL.executePreparedQuery(td.getConn(), query, new Object[] {data.brojdok});
    try {
      while (rset.next()) {
        // Each line gets its own table object built with this header's sema, not the schema taken
        // from td.
        Mmp_medjumagacinski_prijem_stavkaTable stavka = new
            Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(), sema);
        // Each new line object has an empty column cache, so metadata is read once per line.
        stavka.rsToData(rset);
        lista.add(stavka);
      }
    }
    finally {
      AL.closeResultSet(rset);
    }
    return lista;
  }

  /**
   * Takes the earliest ts across valid header rows with this number; unlike the other queries, it
   * has no aktivan filter, so inactive rows count too.
   */
  public Timestamp getTSzaObracunPC(NorverioTaskData td) throws Exception {
    String query = String.format(
        "select min(ts) as ts from %s.%s" +
        " where vazeci and brojdok = ? ",
        td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM),
        SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM.getValue());
    ResultSet rset = null;
    try {
      rset = AL.executePreparedQuery(td.getConn(), query, new Object[] {data.brojdok});
      if (rset.next()) {
        // min over no rows is SQL NULL, so this returns null when no document matched.
        return rset.getTimestamp("ts");
      }
      throw new Exception("Nije pronadjen dokument broj: " + data.brojdok);
    }

    catch (Exception e) {
      throw e;
    }
    finally {
      AL.closeResultSet(rset);
    }
  }

  // imlementacija iz NorverioTable,
  public void setUsername(String username) {
    data.username = username;
  }

  /**
   * Fixed answers for the NorverioTable interface: length -1, and of the three kind checks only
   * isAlphaNumeric returns true.
   */
  public int getSifraLength() {
    return -1;
  }

  public boolean isNumeric() {
    return false;
  }

  public boolean isAlpha() {
    return false;
  }

  public boolean isAlphaNumeric() {
    return true;
  }
  
  public boolean isVishak(){
	  
	// A case-sensitive comparison of oblast with the visak value. oblast must be non-null, which
	// fails if rsToData read a SQL NULL for that column.
	if(data.oblast.equals(MedjumagacinskiPrenosi.visak.getValue())){
		return true;
	}
	return false;
  }
}
