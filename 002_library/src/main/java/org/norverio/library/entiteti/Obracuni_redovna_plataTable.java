/*
 * Maps payroll calculation rows between JDBC and one mutable Row of public fields, and inserts
 * that Row through a stored database function that returns the new key. rsToData copies the
 * current ResultSet row into data, matching each column label to a field, and caches the labels
 * and types so they are read once per ResultSet. insertData reads the same data object, whether it
 * was filled by rsToData or set by the caller, and binds it positionally. toString prints only the
 * columns cached by an earlier rsToData call, so it returns an empty string until one has
 * succeeded.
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
 * Instances are stateful and not meant for sharing across threads, since data, colName, colType
 * and rs are overwritten by each rsToData call.
 */
public class Obracuni_redovna_plataTable implements NorverioTable
{
   /**
    * The single record this table reads into and writes from; rsToData overwrites its fields in
    * place rather than creating a new Row per call.
    */
   public Row data;
   /**
    * Used only by insertData; this class never closes it, so the caller keeps ownership.
    */
   private Connection conn;
   /**
    * The ResultSet whose metadata is cached in colName and colType; it is compared by reference to
    * decide whether that cache is still valid.
    */
   private ResultSet rs = null;
   /**
    * Passed as the first IN parameter of the insert call, not used to qualify the function name.
    */
   private String sema;
   /**
    * Column labels in result-set order (index 0 is JDBC column 1); null until rsToData has read
    * metadata.
    */
   public String colName[] = null;
   /**
    * JDBC java.sql.Types codes, index-aligned with colName.
    */
   public int colType[] = null;
   /**
    * Read once when the class loads; each new Row uses it as its default username until the
    * constructor or setUsername replaces it.
    */
   public static final String USER_NAME = System.getProperty("user.name");
   Class rowClass;

/**
 * Defaults here are what insertData sends for fields that were never assigned: 1900-01-01 for
 * dates, 0.0 decimals, empty strings, vazeci and aktivan true, odstampan false.
 */
public class Row {
  
public long id = 0;
public String jmbg = "";
public java.sql.Date datum_obracuna = Date.valueOf("1900-01-01");
public String tip_obracuna = "";
public java.sql.Date datum_isplate = Date.valueOf("1900-01-01");
public String status = "";
public short broj_sati_mesec = 0;
public NorverioDFP broj_bodova = new NorverioDFP(0.0);
public NorverioDFP vrednost = new NorverioDFP(0.0);
public NorverioDFP koeficijenat_slozenosti = new NorverioDFP(0.0);
public NorverioDFP koeficijenat_dodatni = new NorverioDFP(0.0);
public NorverioDFP koeficijenat_stimulacije = new NorverioDFP(0.0);
public NorverioDFP iznos_bruto_garantovane_zarade = new NorverioDFP(0.0);
public NorverioDFP iznos_bruto = new NorverioDFP(0.0);
public NorverioDFP iznos_neto = new NorverioDFP(0.0);
public NorverioDFP iznos_umanjenja = new NorverioDFP(0.0);
public NorverioDFP iznos_neto_isplata = new NorverioDFP(0.0);
public NorverioDFP iznos_isplata = new NorverioDFP(0.0);
public String tip_obracuna_doprinosa = "";
public NorverioDFP osnovica_doprinosi = new NorverioDFP(0.0);
public NorverioDFP iznos_doprinosa = new NorverioDFP(0.0);
public NorverioDFP osnovica_porez = new NorverioDFP(0.0);
public NorverioDFP iznos_poreza = new NorverioDFP(0.0);
public NorverioDFP iznos_obustava = new NorverioDFP(0.0);
public NorverioDFP prosek_za_naknade = new NorverioDFP(0.0);
public NorverioDFP iznos_naknada = new NorverioDFP(0.0);
public boolean vazeci = true;
public String slike = "";
public String zvuk = "";
public String video = "";
public String username = USER_NAME;
/**
 * Starts at the epoch; insertData does not bind this field.
 */
public java.sql.Timestamp ts = new Timestamp(0);
public String host = "";
public boolean aktivan = true;
public long id_uslovi_za_obracun = 0;
public NorverioDFP poreska_olaksica_neto = new NorverioDFP(0.0);
public long id_radno_mesto = 0;
public String tip_obacuna_plate = "";
public NorverioDFP koeficijent_minuli_rad = new NorverioDFP(0.0);
public String brojnal = "";
public NorverioDFP topli_obrok = new NorverioDFP(0.0);
public String bop = "";
public NorverioDFP besp_pomoc = new NorverioDFP(0.0);
public boolean odstampan = false;
public String racun_isplate = "";
}



/**
 * Each constant carries the lowercase text form returned by getValue; Row.status is a plain
 * String, so nothing in this class checks it against these values.
 */
public static enum StatusObracunaEnum {

  	U_TOKU ("u_toku"),
  	ZAVRSEN ("zavrsen"),
  	AZURIRAN ("azuriran");

   private final String val;

   private StatusObracunaEnum(String val){
     this.val = val;
   }
   public String getValue(){return val;}
}


/**
 * The constant name differs from its value for PET_PROS_PLATA because "5_pros_plata" starts with a
 * digit and cannot be a Java identifier.
 */
public static enum TipObracunaDoprinosaEnum {

  	OSNOVICA ("osnovica"),
  	BRUTO_IZNOS ("bruto_iznos"),
  	PET_PROS_PLATA ("5_pros_plata");

   private final String val;

   private TipObracunaDoprinosaEnum(String val){
     this.val = val;
   }
   public String getValue(){return val;}
}


   /**
    * Any Throwable from the group lookup, such as a missing field or a ClassCastException from the
    * cast, is swallowed, so username then keeps the system user.name value.
    */
   public Obracuni_redovna_plataTable(Connection conn, String sema) {
   data = new Row();
   this.conn = conn;
   this.sema = sema;
   rowClass = Row.class;
   try {
     NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
     data.username = agi.getImeKorisnika();
   }
   catch (Throwable t) {}
   }

   /**
    * Reads whichever row the caller has already positioned the cursor on; this method never calls
    * next.
    */
   public void rsToData(ResultSet rs) throws SQLException {
     // Metadata is reloaded only on the first call or when a different ResultSet object is passed,
     // so looping over rows of one ResultSet reads it once.
     if (colName == null || this.rs != rs) {
       try {
         ResultSetMetaData rsmd = rs.getMetaData();
         int cols = rsmd.getColumnCount();
         colName = new String[cols];
         colType = new int[cols];
         for (int i=1;i<=cols;i++) {
           // Uses the label, so a SQL alias such as "x AS id" fills data.id; matching below uses
           // equals and is case-sensitive, so a label returned as "ID" fills nothing.
           colName[i-1] = rsmd.getColumnLabel(i);
           colType[i-1] = rsmd.getColumnType(i);
         }
         // Set only after every column was read, so a metadata failure leaves the old reference
         // and forces a reload next time.
         this.rs = rs;
       }
       catch (SQLException ex) {
         // Both arrays are cleared together, so the next call retries reading metadata.
         colName = null;
         colType = null;
       }
     }
     // Each column is checked against the known labels and the first match assigns its field;
     // labels with no match are skipped. Fields whose column is not selected keep their previous
     // value, either from the last row read or from the Row defaults, so a partial query mixes old
     // and new data.
     try {
       int cols = colName.length;
       for (int i=1;i<=cols;i++) {
         String cn = colName[i-1];
  // i is the 1-based JDBC index, and colName is read at i-1.
  if (cn.equals("id")) {
    data.id = rs.getLong(i);
   continue;
   }
  if (cn.equals("jmbg")) {
    data.jmbg = rs.getString(i);
   continue;
   }
  if (cn.equals("datum_obracuna")) {
    data.datum_obracuna = rs.getDate(i);
   continue;
   }
  if (cn.equals("tip_obracuna")) {
    data.tip_obracuna = rs.getString(i);
   continue;
   }
  if (cn.equals("datum_isplate")) {
    data.datum_isplate = rs.getDate(i);
   continue;
   }
  if (cn.equals("status")) {
    data.status = rs.getString(i);
   continue;
   }
  if (cn.equals("broj_sati_mesec")) {
    data.broj_sati_mesec = rs.getShort(i);
   continue;
   }
  if (cn.equals("broj_bodova")) {
    // A SQL NULL in a numeric column reaches NorverioDFP as a null BigDecimal, while getLong,
    // getShort and getBoolean turn NULL into 0 or false; string and date fields can become null,
    // which toString would then print as "null".
    data.broj_bodova = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("vrednost")) {
    data.vrednost = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("koeficijenat_slozenosti")) {
    data.koeficijenat_slozenosti = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("koeficijenat_dodatni")) {
    data.koeficijenat_dodatni = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("koeficijenat_stimulacije")) {
    data.koeficijenat_stimulacije = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("iznos_bruto_garantovane_zarade")) {
    data.iznos_bruto_garantovane_zarade = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("iznos_bruto")) {
    data.iznos_bruto = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("iznos_neto")) {
    data.iznos_neto = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("iznos_umanjenja")) {
    data.iznos_umanjenja = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("iznos_neto_isplata")) {
    data.iznos_neto_isplata = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("iznos_isplata")) {
    data.iznos_isplata = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("tip_obracuna_doprinosa")) {
    data.tip_obracuna_doprinosa = rs.getString(i);
   continue;
   }
  if (cn.equals("osnovica_doprinosi")) {
    data.osnovica_doprinosi = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("iznos_doprinosa")) {
    data.iznos_doprinosa = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("osnovica_porez")) {
    data.osnovica_porez = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("iznos_poreza")) {
    data.iznos_poreza = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("iznos_obustava")) {
    data.iznos_obustava = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("prosek_za_naknade")) {
    data.prosek_za_naknade = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("iznos_naknada")) {
    data.iznos_naknada = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("vazeci")) {
    data.vazeci = rs.getBoolean(i);
   continue;
   }
  if (cn.equals("slike")) {
    data.slike = rs.getString(i);
   continue;
   }
  if (cn.equals("zvuk")) {
    data.zvuk = rs.getString(i);
   continue;
   }
  if (cn.equals("video")) {
    data.video = rs.getString(i);
   continue;
   }
  if (cn.equals("username")) {
    data.username = rs.getString(i);
   continue;
   }
  if (cn.equals("ts")) {
    data.ts = rs.getTimestamp(i);
   continue;
   }
  if (cn.equals("host")) {
    data.host = rs.getString(i);
   continue;
   }
  if (cn.equals("aktivan")) {
    data.aktivan = rs.getBoolean(i);
   continue;
   }
  if (cn.equals("id_uslovi_za_obracun")) {
    data.id_uslovi_za_obracun = rs.getLong(i);
   continue;
   }
  if (cn.equals("poreska_olaksica_neto")) {
    data.poreska_olaksica_neto = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("id_radno_mesto")) {
    data.id_radno_mesto = rs.getLong(i);
   continue;
   }
  if (cn.equals("tip_obacuna_plate")) {
    data.tip_obacuna_plate = rs.getString(i);
   continue;
   }
  if (cn.equals("koeficijent_minuli_rad")) {
    data.koeficijent_minuli_rad = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("brojnal")) {
    data.brojnal = rs.getString(i);
   continue;
   }
  if (cn.equals("topli_obrok")) {
    data.topli_obrok = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("bop")) {
    data.bop = rs.getString(i);
   continue;
   }
  if (cn.equals("besp_pomoc")) {
    data.besp_pomoc = new NorverioDFP(rs.getBigDecimal(i));
   continue;
   }
  if (cn.equals("odstampan")) {
    data.odstampan = rs.getBoolean(i);
   continue;
   }
  if (cn.equals("racun_isplate")) {
    data.racun_isplate = rs.getString(i);
   continue;
   }
       }
     }
     catch (SQLException ex) {
       throw ex;
     }
   }

   /**
    * Calls the insert function and returns the key it produces; data.id is neither sent nor
    * updated, so the caller must store the returned value. A SQL NULL result comes back as 0
    * through getLong.
    */
   public long insertData() throws SQLException {

     CallableStatement insProc = null;
     long id=0;
     try {
       // Positions are fixed: 1 is the returned key, 2 is sema, and the remaining ones follow Row
       // field order after id. Reordering fields here or in the database function silently shifts
       // values into the wrong columns.
       insProc = conn.prepareCall
  ("{? = call norverio.obracuni_redovna_plata_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
 // Must be registered before execute so the driver can return the function result in position 1.
 insProc.registerOutParameter(1,Types.BIGINT);
       insProc.setString(2,sema);
 insProc.setString(3,data.jmbg);
 insProc.setDate(4,data.datum_obracuna);
 insProc.setString(5,data.tip_obracuna);
 insProc.setDate(6,data.datum_isplate);
 insProc.setString(7,data.status);
 insProc.setShort(8,data.broj_sati_mesec);
 // Each NorverioDFP is converted to BigDecimal for binding; the Row defaults of 0.0 are sent when
 // a field was never set.
 insProc.setBigDecimal(9,data.broj_bodova.BigDecimalValue());
 insProc.setBigDecimal(10,data.vrednost.BigDecimalValue());
 insProc.setBigDecimal(11,data.koeficijenat_slozenosti.BigDecimalValue());
 insProc.setBigDecimal(12,data.koeficijenat_dodatni.BigDecimalValue());
 insProc.setBigDecimal(13,data.koeficijenat_stimulacije.BigDecimalValue());
 insProc.setBigDecimal(14,data.iznos_bruto_garantovane_zarade.BigDecimalValue());
 insProc.setBigDecimal(15,data.iznos_bruto.BigDecimalValue());
 insProc.setBigDecimal(16,data.iznos_neto.BigDecimalValue());
 insProc.setBigDecimal(17,data.iznos_umanjenja.BigDecimalValue());
 insProc.setBigDecimal(18,data.iznos_neto_isplata.BigDecimalValue());
 insProc.setBigDecimal(19,data.iznos_isplata.BigDecimalValue());
 insProc.setString(20,data.tip_obracuna_doprinosa);
 insProc.setBigDecimal(21,data.osnovica_doprinosi.BigDecimalValue());
 insProc.setBigDecimal(22,data.iznos_doprinosa.BigDecimalValue());
 insProc.setBigDecimal(23,data.osnovica_porez.BigDecimalValue());
 insProc.setBigDecimal(24,data.iznos_poreza.BigDecimalValue());
 insProc.setBigDecimal(25,data.iznos_obustava.BigDecimalValue());
 insProc.setBigDecimal(26,data.prosek_za_naknade.BigDecimalValue());
 insProc.setBigDecimal(27,data.iznos_naknada.BigDecimalValue());
 insProc.setBoolean(28,data.vazeci);
 insProc.setString(29,data.slike);
 insProc.setString(30,data.zvuk);
 insProc.setString(31,data.video);
 insProc.setString(32,data.username);
 // This position corresponds to ts in Row order, but a constant 0 is bound instead of data.ts.
 insProc.setLong(33,0);
 insProc.setString(34,data.host);
 insProc.setBoolean(35,data.aktivan);
 insProc.setLong(36,data.id_uslovi_za_obracun);
 insProc.setBigDecimal(37,data.poreska_olaksica_neto.BigDecimalValue());
 insProc.setLong(38,data.id_radno_mesto);
 insProc.setString(39,data.tip_obacuna_plate);
 insProc.setBigDecimal(40,data.koeficijent_minuli_rad.BigDecimalValue());
 insProc.setString(41,data.brojnal);
 insProc.setBigDecimal(42,data.topli_obrok.BigDecimalValue());
 insProc.setString(43,data.bop);
 insProc.setBigDecimal(44,data.besp_pomoc.BigDecimalValue());
 insProc.setBoolean(45,data.odstampan);
 insProc.setString(46,data.racun_isplate);

       insProc.execute();
       // The key is read only after execute, from the OUT parameter registered as BIGINT.
       id = insProc.getLong(1);
     }
     catch (SQLException ex) {
       throw ex;
     }
     finally {
       // Runs on both success and failure so the statement is always released; the connection
       // itself stays open.
       if (insProc != null) insProc.close();
       insProc = null;
     }
     return id;
   }

   /**
    * Builds "label=value " pairs in cached column order with a trailing newline. For example,
    * columns id and jmbg with id 7 and jmbg "x" give "id=7 jmbg=x \n". A label with no matching
    * field prints with an empty value.
    */
   public String toString() {
     if (colName == null) return "";
 StringBuilder sb = new StringBuilder();
     for (int i=0;i<colName.length;i++) {
       String cn = colName[i];
       String v = "";
if (cn.equals("id")) {
   v = String.valueOf(data.id);
   }
else if (cn.equals("jmbg")) {
   v = data.jmbg;
   }
else if (cn.equals("datum_obracuna")) {
   v = String.valueOf(data.datum_obracuna);
   }
else if (cn.equals("tip_obracuna")) {
   v = data.tip_obracuna;
   }
else if (cn.equals("datum_isplate")) {
   v = String.valueOf(data.datum_isplate);
   }
else if (cn.equals("status")) {
   v = data.status;
   }
else if (cn.equals("broj_sati_mesec")) {
   v = String.valueOf(data.broj_sati_mesec);
   }
else if (cn.equals("broj_bodova")) {
   v = data.broj_bodova.toString();
   }
else if (cn.equals("vrednost")) {
   v = data.vrednost.toString();
   }
else if (cn.equals("koeficijenat_slozenosti")) {
   v = data.koeficijenat_slozenosti.toString();
   }
else if (cn.equals("koeficijenat_dodatni")) {
   v = data.koeficijenat_dodatni.toString();
   }
else if (cn.equals("koeficijenat_stimulacije")) {
   v = data.koeficijenat_stimulacije.toString();
   }
else if (cn.equals("iznos_bruto_garantovane_zarade")) {
   v = data.iznos_bruto_garantovane_zarade.toString();
   }
else if (cn.equals("iznos_bruto")) {
   v = data.iznos_bruto.toString();
   }
else if (cn.equals("iznos_neto")) {
   v = data.iznos_neto.toString();
   }
else if (cn.equals("iznos_umanjenja")) {
   v = data.iznos_umanjenja.toString();
   }
else if (cn.equals("iznos_neto_isplata")) {
   v = data.iznos_neto_isplata.toString();
   }
else if (cn.equals("iznos_isplata")) {
   v = data.iznos_isplata.toString();
   }
else if (cn.equals("tip_obracuna_doprinosa")) {
   v = data.tip_obracuna_doprinosa;
   }
else if (cn.equals("osnovica_doprinosi")) {
   v = data.osnovica_doprinosi.toString();
   }
else if (cn.equals("iznos_doprinosa")) {
   v = data.iznos_doprinosa.toString();
   }
else if (cn.equals("osnovica_porez")) {
   v = data.osnovica_porez.toString();
   }
else if (cn.equals("iznos_poreza")) {
   v = data.iznos_poreza.toString();
   }
else if (cn.equals("iznos_obustava")) {
   v = data.iznos_obustava.toString();
   }
else if (cn.equals("prosek_za_naknade")) {
   v = data.prosek_za_naknade.toString();
   }
else if (cn.equals("iznos_naknada")) {
   v = data.iznos_naknada.toString();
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
else if (cn.equals("id_uslovi_za_obracun")) {
   v = String.valueOf(data.id_uslovi_za_obracun);
   }
else if (cn.equals("poreska_olaksica_neto")) {
   v = String.valueOf(data.poreska_olaksica_neto);
   }
else if (cn.equals("id_radno_mesto")) {
   v = String.valueOf(data.id_radno_mesto);
   }
else if (cn.equals("tip_obacuna_plate")) {
   v = data.tip_obacuna_plate;
   }
else if (cn.equals("koeficijent_minuli_rad")) {
   v = data.koeficijent_minuli_rad.toString();
   }
else if (cn.equals("brojnal")) {
   v = data.brojnal;
   }
else if (cn.equals("topli_obrok")) {
   v = data.topli_obrok.toString();
   }
else if (cn.equals("bop")) {
   v = data.bop;
   }
else if (cn.equals("besp_pomoc")) {
   v = data.besp_pomoc.toString();
   }
else if (cn.equals("odstampan")) {
   v = String.valueOf(data.odstampan);
   }
else if (cn.equals("racun_isplate")) {
   v = data.racun_isplate;
   }
       // The space is appended after every pair, including the last, before the final newline.
       sb.append(cn).append("=").append(v).append(" ");
     }
     sb.append("\n");
     return sb.toString();
   }

/**
 * The value set here is what insertData binds as the username; a later rsToData replaces it when
 * the query includes a username column.
 */
public void setUsername(String username){
  data.username = username;
}

/**
 * Fixed answers for the NorverioTable interface, independent of the row data.
 */
public int getSifraLength(){return -1;}
public boolean isNumeric() {return false;}
public boolean isAlpha() {return false;}
public boolean isAlphaNumeric() {return true;}

}
