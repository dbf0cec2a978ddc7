/*
 * Copies rows of the rnp_radni_nalog table between JDBC and the Data holder, and inserts a new row
 * through a stored procedure. rsToData reads the column labels of a ResultSet once and caches them
 * in colName, then copies each recognised column into the matching Data field. toString walks the
 * same cached labels, so it only has output after rsToData has run. insertData sends the schema
 * name and the Data fields to norverio.rnp_radni_nalog_insert and returns the id the procedure
 * reports. getRadniNalogForSifra loads one active row by brojdok into data, and the three enums
 * map stored status and creation strings to constants.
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

/**
 * Data class for table: rnp_radni_nalog
 */

public class Rnp_radni_nalogTable implements NorverioTable {
/**
 * table field/columns definition
 */
public class Data {
  /**
   * Set only by rsToData; insertData neither sends this field nor writes the new id back into it,
   * so callers must store the returned id themselves.
   */
  public long id = 0;
  public String brojdok = "";
  public String narucilac = "";
  public String primalac = "";
  public String napomena = "";
  public String odelenje = "";
  public String nosilac_troskova = "";
  /**
   * The date fields start at 1900-01-01, so a fresh Data sends that date to insertData rather than
   * null.
   */
  public java.sql.Date datum = java.sql.Date.valueOf("1900-01-01");
  public boolean storno = false;
  public String status = "";
  public boolean udruzen = true;
  public String kreiranje = "";
  public String nadredjen_rn = "";
  /**
   * Each NorverioDFP field starts at 0.0, which matters because insertData and toString call
   * methods on these objects and would throw on a null field.
   */
  public NorverioDFP kolicina_nadredjenom_rn = new NorverioDFP(0.0);
  public String plan = "";
  public String poz_plana = "";
  public java.sql.Date datum_plana = java.sql.Date.valueOf("1900-01-01");
  public String porudzbina = "";
  public String poz_porudzbine = "";
  public java.sql.Date datum_porudzbine = java.sql.Date.valueOf("1900-01-01");
  public String verzija = "";
  public NorverioDFP planirana_kolicina = new NorverioDFP(0.0);
  public NorverioDFP izradjena_kolicina = new NorverioDFP(0.0);
  public boolean predaja = true;
  /**
   * Timestamp defaults are midnight of 1900-01-01 in the JVM's local time zone, because they are
   * built from Date.valueOf.
   */
  public java.sql.Timestamp pocetak_terminiranja = new java.sql.Timestamp(java.sql.Date.valueOf("1900-01-01").getTime());
  public java.sql.Timestamp kraj_terminiranja = new java.sql.Timestamp(java.sql.Date.valueOf("1900-01-01").getTime());
  public java.sql.Date datum_zatvaranja = java.sql.Date.valueOf("1900-01-01");
  public int uk_vreme_izrade = 0;
  public int uk_pom_vreme_izrade = 0;
  public boolean vazeci = true;
  public String slike = "";
  public String zvuk = "";
  public String video = "";
  /**
   * Starts as the JVM user name. The constructor replaces it with the current group's user when
   * that lookup succeeds, and setUsername or an rsToData read of the username column can override
   * it later.
   */
  public String username = Rnp_radni_nalogTable.USER_NAME;
  /**
   * insertData never sends this field; it passes a literal 0 in the ts slot instead.
   */
  public java.sql.Timestamp ts = new java.sql.Timestamp(0);
  public String host = "";
  public boolean aktivan = true;
  public String opis = "";
  public String procesni_organizator = "";
  public String odgovorni_radnik = "";
  public java.sql.Date datum_rn = java.sql.Date.valueOf("1900-01-01");
  public NorverioDFP nastao_abfal = new NorverioDFP(0.0);
  public NorverioDFP utrosen_abfal = new NorverioDFP(0.0);
  public String smena = "";
  public String izradio = "";
  public String proverio = "";
  public NorverioDFP predata_kolicina = new NorverioDFP(0.0);
  public String nedeljni_plan = "";
  public String operacija = "";
  public java.sql.Date datum_vazido = java.sql.Date.valueOf("1900-01-01");
  public String smena_proizvodnje = "";
  public String status_sledljivosti = "";
}
/**
 * Each constant carries the exact text stored in the status column, and getValue returns that
 * text, so getEnum(c.getValue()) gives back c for every constant.
 */
public enum Status_rnEnum {
  STATUS_PLANIRAN("Planiran"),
  STATUS_OTVOREN("Otvoren"),
  STATUS_REZERVISAN("Rezervisan"),
  STATUS_TERMINIRAN("Terminiran"),
  STATUS_URADU("U radu"),
  STATUS_DELIMICNOZAVRSEN("Delimično završen"),
  STATUS_ZAVRSEN("Završen"),
  STATUS_DELIMICNOTERMINIRAN("Delimično terminiran")    ;

  private final String val;
  Status_rnEnum(String val) { this.val = val; }
  public String getValue() { return val; }
  /**
   * Matching is exact and case-sensitive: "U radu" gives STATUS_URADU, while "u radu" or a string
   * with trailing spaces gives null, as does a null argument.
   */
  public static Status_rnEnum getEnum(String ime) { 
    if (ime == null) 
      return null; 
  if (ime.equals("Planiran")) return STATUS_PLANIRAN;
  if (ime.equals("Otvoren")) return STATUS_OTVOREN;
  if (ime.equals("Rezervisan")) return STATUS_REZERVISAN;
  if (ime.equals("Terminiran")) return STATUS_TERMINIRAN;
  if (ime.equals("U radu")) return STATUS_URADU;
  if (ime.equals("Delimično završen")) return STATUS_DELIMICNOZAVRSEN;
  if (ime.equals("Završen")) return STATUS_ZAVRSEN;
  if (ime.equals("Delimično terminiran")) return STATUS_DELIMICNOTERMINIRAN;
  return null; }
}



public enum StatusSledljivostiEnum {
  STATUS_EVIDENTIRAN("Evidentiran"),
  STATUS_EVIDENCIJA_U_TOKU("EvidencijaUToku"),
  STATUS_NE("Ne"),
  STATUS_EVIDENCIJA_U_TOKU_RADI_SE("EvidencijaUTokuRadiSe")    ;

  private final String val;
  StatusSledljivostiEnum(String val) { this.val = val; }
  public String getValue() { return val; }
  /**
   * A null argument or any string not listed below gives null, so callers must check the result
   * before using it.
   */
  public static StatusSledljivostiEnum getEnum(String ime) { 
    if (ime == null) 
      return null; 
  if (ime.equals("Evidentiran")) return STATUS_EVIDENTIRAN;
  // Matches both "NE" and STATUS_NE's own value "Ne", so a round trip through getValue() and
  // getEnum() holds for all four constants.
  if (ime.equals("NE") || ime.equals("Ne")) return STATUS_NE;
  if (ime.equals("EvidencijaUToku")) return STATUS_EVIDENCIJA_U_TOKU;
  if (ime.equals("EvidencijaUTokuRadiSe")) return STATUS_EVIDENCIJA_U_TOKU_RADI_SE;
  return null; }
}



/**
 * The constant names carry the same accented letters as their stored values. KREIRANJE_OBRAĐEN
 * maps to "Obrađen RN", so its stored text is longer than its name suggests.
 */
public enum Kreiranje_rnEnum {
  KREIRANJE_OSTALO("Ostalo"),
  KREIRANJE_PLAN("Plan"),
  KREIRANJE_TERMINPLAN("Termin plan"),
  KREIRANJE_UDRUŽEN("Udružen"),
  KREIRANJE_OBRAĐEN("Obrađen RN"),
  KREIRANJE_PREDRAČUN("Predračun")    ;

  private final String val;
  Kreiranje_rnEnum(String val) { this.val = val; }
  public String getValue() { return val; }
  /**
   * Same exact, case-sensitive lookup as the other enums; unknown text or null gives null.
   */
  public static Kreiranje_rnEnum getEnum(String ime) { 
    if (ime == null) 
      return null; 
  if (ime.equals("Ostalo")) return KREIRANJE_OSTALO;
  if (ime.equals("Plan")) return KREIRANJE_PLAN;
  if (ime.equals("Termin plan")) return KREIRANJE_TERMINPLAN;
  if (ime.equals("Udružen")) return KREIRANJE_UDRUŽEN;
  if (ime.equals("Obrađen RN")) return KREIRANJE_OBRAĐEN;
  if (ime.equals("Predračun")) return KREIRANJE_PREDRAČUN;
  return null; }
}




  /**
   * Shared by insertData and getRadniNalogForSifra. It is supplied by the caller and never closed
   * here.
   */
  private Connection conn;
  public Data data;
  /**
   * Remembers which ResultSet the cached labels came from, so rsToData can tell a new result set
   * from the next row of the same one.
   */
  private ResultSet rs = null;
  /**
   * Schema name. getRadniNalogForSifra formats it into the SQL text, and insertData passes it as
   * the first procedure argument.
   */
  private String sema;
  /**
   * Column labels in result set order. They stay null until rsToData succeeds, and toString prints
   * nothing while they are null.
   */
  public String colName[] = null;
  /**
   * Holds the java.sql.Types codes, index for index with colName.
   */
  public int colType[] = null;
  /**
   * Read once, when the class is initialised, from the JVM's user.name property.
   */
  public static final String USER_NAME = System.getProperty("user.name"); 
  Class dataClass; 
  
/** Constructor
  * @conn - database connection instance
  */
  public Rnp_radni_nalogTable(Connection conn, String sema) {
    // A new Data object is created per table instance, and rsToData overwrites its fields in place
    // for each row.
    data = new Data();
    this.conn = conn;
    this.sema = sema;
    dataClass = Data.class;
    try {
      // Any failure here, including a failed cast or a null result (which makes the next call
      // throw NullPointerException), is swallowed. In that case data.username keeps USER_NAME.
      NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa"); 
      data.username = agi.getImeKorisnika();
    } catch(Throwable t) {}
  }

  
 @Override
  public void rsToData(ResultSet rs) throws java.sql.SQLException {
   int cols;
    // Labels are rebuilt only for a different ResultSet. Calling this once per row of the same rs
    // reuses the cache; passing a new rs from getRadniNalogForSifra triggers a reload.
    if (colName == null || this.rs != rs)
      try {
        ResultSetMetaData rsmd = rs.getMetaData();
        cols = rsmd.getColumnCount(); 
        colName = new String[cols];
        colType = new int[cols];
        for(int i=1; i<=cols; i++) {
          // The label is used, not the underlying column name, so a column selected under an alias
          // (brojdok AS b) matches no branch and is skipped.
          colName[i-1] = rsmd.getColumnLabel(i); 
          colType[i-1] = rsmd.getColumnType(i); 
        }
        // Set only after every label has been read, so a metadata failure part way through does
        // not leave the cache marked as valid for this rs.
        this.rs = rs;
      } catch (SQLException ex) {
        colName = null;
        colType = null;
      }
    try {
      cols = colName.length;
      for (int i = 1; i <= cols; i++) {
        String cn = (String) colName[i-1];
        // Each label is compared by exact, case-sensitive equality. A label matching no branch is
        // silently ignored.
        if (cn.equals("id")) {
          // getLong returns 0 for SQL NULL, so a null id reads as 0.
          data.id = rs.getLong(i);
        } else

        if (cn.equals("brojdok")) {
          data.brojdok = rs.getString(i);
        } else

        if (cn.equals("narucilac")) {
          data.narucilac = rs.getString(i);
        } else

        if (cn.equals("primalac")) {
          data.primalac = rs.getString(i);
        } else

        if (cn.equals("napomena")) {
          data.napomena = rs.getString(i);
        } else

        if (cn.equals("odelenje")) {
          data.odelenje = rs.getString(i);
        } else

        if (cn.equals("nosilac_troskova")) {
          data.nosilac_troskova = rs.getString(i);
        } else

        if (cn.equals("datum")) {
          // getDate, getString and getTimestamp return null for SQL NULL, replacing the non-null
          // default; toString() then prints null for the date and timestamp fields.
          data.datum = rs.getDate(i);
        } else

        if (cn.equals("storno")) {
          // getBoolean returns false for SQL NULL. This overrides defaults of true such as
          // udruzen, vazeci and aktivan whenever the column is present but null.
          data.storno = rs.getBoolean(i);
        } else

        if (cn.equals("status")) {
          data.status = rs.getString(i);
        } else

        if (cn.equals("udruzen")) {
          data.udruzen = rs.getBoolean(i);
        } else

        if (cn.equals("kreiranje")) {
          data.kreiranje = rs.getString(i);
        } else

        if (cn.equals("nadredjen_rn")) {
          data.nadredjen_rn = rs.getString(i);
        } else

        if (cn.equals("kolicina_nadredjenom_rn")) {
          // Built from getBigDecimal, which returns null for SQL NULL; the field then holds
          // whatever NorverioDFP makes of a null argument.
          data.kolicina_nadredjenom_rn = new NorverioDFP(rs.getBigDecimal(i));
        } else

        if (cn.equals("plan")) {
          data.plan = rs.getString(i);
        } else

        if (cn.equals("poz_plana")) {
          data.poz_plana = rs.getString(i);
        } else

        if (cn.equals("datum_plana")) {
          data.datum_plana = rs.getDate(i);
        } else

        if (cn.equals("porudzbina")) {
          data.porudzbina = rs.getString(i);
        } else

        if (cn.equals("poz_porudzbine")) {
          data.poz_porudzbine = rs.getString(i);
        } else

        if (cn.equals("datum_porudzbine")) {
          data.datum_porudzbine = rs.getDate(i);
        } else

        if (cn.equals("verzija")) {
          data.verzija = rs.getString(i);
        } else

        if (cn.equals("planirana_kolicina")) {
          data.planirana_kolicina = new NorverioDFP(rs.getBigDecimal(i));
        } else

        if (cn.equals("izradjena_kolicina")) {
          data.izradjena_kolicina = new NorverioDFP(rs.getBigDecimal(i));
        } else

        if (cn.equals("predaja")) {
          data.predaja = rs.getBoolean(i);
        } else

        if (cn.equals("pocetak_terminiranja")) {
          data.pocetak_terminiranja = rs.getTimestamp(i);
        } else

        if (cn.equals("kraj_terminiranja")) {
          data.kraj_terminiranja = rs.getTimestamp(i);
        } else

        if (cn.equals("datum_zatvaranja")) {
          data.datum_zatvaranja = rs.getDate(i);
        } else

        if (cn.equals("uk_vreme_izrade")) {
          // getInt returns 0 for SQL NULL, so an absent value and a real zero read the same.
          data.uk_vreme_izrade = rs.getInt(i);
        } else

        if (cn.equals("uk_pom_vreme_izrade")) {
          data.uk_pom_vreme_izrade = rs.getInt(i);
        } else

        if (cn.equals("vazeci")) {
          data.vazeci = rs.getBoolean(i);
        } else

        if (cn.equals("slike")) {
          data.slike = rs.getString(i);
        } else

        if (cn.equals("zvuk")) {
          data.zvuk = rs.getString(i);
        } else

        if (cn.equals("video")) {
          data.video = rs.getString(i);
        } else

        if (cn.equals("username")) {
          data.username = rs.getString(i);
        } else

        if (cn.equals("ts")) {
          data.ts = rs.getTimestamp(i);
        } else

        if (cn.equals("host")) {
          data.host = rs.getString(i);
        } else

        if (cn.equals("aktivan")) {
          data.aktivan = rs.getBoolean(i);
        } else

        if (cn.equals("opis")) {
          data.opis = rs.getString(i);
        } else

        if (cn.equals("procesni_organizator")) {
          data.procesni_organizator = rs.getString(i);
        } else

        if (cn.equals("odgovorni_radnik")) {
          data.odgovorni_radnik = rs.getString(i);
        } else

        if (cn.equals("datum_rn")) {
          data.datum_rn = rs.getDate(i);
        } else

        if (cn.equals("nastao_abfal")) {
          data.nastao_abfal = new NorverioDFP(rs.getBigDecimal(i));
        } else

        if (cn.equals("utrosen_abfal")) {
          data.utrosen_abfal = new NorverioDFP(rs.getBigDecimal(i));
        } else

        if (cn.equals("smena")) {
          data.smena = rs.getString(i);
        } else

        if (cn.equals("izradio")) {
          data.izradio = rs.getString(i);
        } else

        if (cn.equals("proverio")) {
          data.proverio = rs.getString(i);
        } else

        if (cn.equals("predata_kolicina")) {
          data.predata_kolicina = new NorverioDFP(rs.getBigDecimal(i));
        } else

        if (cn.equals("nedeljni_plan")) {
          data.nedeljni_plan = rs.getString(i);
        } else

        if (cn.equals("operacija")) {
          data.operacija = rs.getString(i);
        } else

        if (cn.equals("datum_vazido")) {
          data.datum_vazido = rs.getDate(i);
        } else

        if (cn.equals("smena_proizvodnje")) {
          data.smena_proizvodnje = rs.getString(i);
        } else

        if (cn.equals("status_sledljivosti")) {
          data.status_sledljivosti = rs.getString(i);
        } 
      }
    } catch (SQLException ex) {
      throw ex;
    }
  }

 @Override
  public long insertData() throws java.sql.SQLException {
    CallableStatement insProc = null;
    long id = 0;
    try {
      // One output placeholder plus 52 inputs. Parameter positions below are fixed to the
      // procedure's signature, so adding a column means adding a placeholder and keeping every set
      // call in the same order.
      insProc = conn.prepareCall("{? = call norverio.rnp_radni_nalog_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
      // Must be registered before execute so that getLong(1) can read the returned id afterwards.
      insProc.registerOutParameter(1, Types.BIGINT);
      insProc.setString(2, sema);
      insProc.setString(3, data.brojdok);
      insProc.setString(4, data.narucilac);
      insProc.setString(5, data.primalac);
      insProc.setString(6, data.napomena);
      insProc.setString(7, data.odelenje);
      insProc.setString(8, data.nosilac_troskova);
      insProc.setDate(9, data.datum);
      insProc.setBoolean(10, data.storno);
      insProc.setString(11, data.status);
      insProc.setBoolean(12, data.udruzen);
      insProc.setString(13, data.kreiranje);
      insProc.setString(14, data.nadredjen_rn);
      // BigDecimalValue is called on the field directly, so a NorverioDFP field set to null throws
      // here before anything is executed.
      insProc.setBigDecimal(15, data.kolicina_nadredjenom_rn.BigDecimalValue());
      insProc.setString(16, data.plan);
      insProc.setString(17, data.poz_plana);
      insProc.setDate(18, data.datum_plana);
      insProc.setString(19, data.porudzbina);
      insProc.setString(20, data.poz_porudzbine);
      insProc.setDate(21, data.datum_porudzbine);
      insProc.setString(22, data.verzija);
      insProc.setBigDecimal(23, data.planirana_kolicina.BigDecimalValue());
      insProc.setBigDecimal(24, data.izradjena_kolicina.BigDecimalValue());
      insProc.setBoolean(25, data.predaja);
      insProc.setTimestamp(26, data.pocetak_terminiranja);
      insProc.setTimestamp(27, data.kraj_terminiranja);
      insProc.setDate(28, data.datum_zatvaranja);
      insProc.setInt(29, data.uk_vreme_izrade);
      insProc.setInt(30, data.uk_pom_vreme_izrade);
      insProc.setBoolean(31, data.vazeci);
      insProc.setString(32, data.slike);
      insProc.setString(33, data.zvuk);
      insProc.setString(34, data.video);
      insProc.setString(35, data.username);
      // Always 0, whatever data.ts holds.
      insProc.setLong(36, 0);
      insProc.setString(37, data.host);
      insProc.setBoolean(38, data.aktivan);
      insProc.setString(39, data.opis);
      insProc.setString(40, data.procesni_organizator);
      insProc.setString(41, data.odgovorni_radnik);
      insProc.setDate(42, data.datum_rn);
      insProc.setBigDecimal(43, data.nastao_abfal.BigDecimalValue());
      insProc.setBigDecimal(44, data.utrosen_abfal.BigDecimalValue());
      insProc.setString(45, data.smena);
      insProc.setString(46, data.izradio);
      insProc.setString(47, data.proverio);
      insProc.setBigDecimal(48, data.predata_kolicina.BigDecimalValue());
      insProc.setString(49, data.nedeljni_plan);
      insProc.setString(50, data.operacija);
      insProc.setDate(51, data.datum_vazido);
      insProc.setString(52, data.smena_proizvodnje);
      insProc.setString(53, data.status_sledljivosti);
      insProc.execute();
      // Read only after a successful execute. If execute throws, the exception propagates after
      // the close and nothing is returned.
      id = insProc.getLong(1);
    } catch (SQLException ex) {
      throw ex;
    } finally {
      if (insProc != null)
        insProc.close();
      insProc = null;
    } 
    return id;
  }

  /** Class data to string formatter
  */
  @Override
  public String toString()  {
    // Before rsToData has cached any labels there is nothing to format, so the result is an empty
    // string.
    if (colName == null)
      return "";
    StringBuffer sb = new StringBuffer();
    // Output follows result set column order as "name=value " pairs. For example, labels id and
    // brojdok with id 5 and brojdok RN-1 give "id=5 brojdok=RN-1 " followed by a newline.
    for (int i = 0; i< colName.length; i++) {
      String cn = (String)colName[i];    
      String v = "";
      if (cn.equals("id")) {
        v = String.valueOf(data.id);
      } else

      if (cn.equals("brojdok")) {
        v = data.brojdok;
      } else

      if (cn.equals("narucilac")) {
        v = data.narucilac;
      } else

      if (cn.equals("primalac")) {
        v = data.primalac;
      } else

      if (cn.equals("napomena")) {
        v = data.napomena;
      } else

      if (cn.equals("odelenje")) {
        v = data.odelenje;
      } else

      if (cn.equals("nosilac_troskova")) {
        v = data.nosilac_troskova;
      } else

      if (cn.equals("datum")) {
        // Prints null when the column was read as SQL NULL, as do the other date and timestamp
        // branches; the NorverioDFP branches throw instead.
        v = String.valueOf(data.datum);
      } else

      if (cn.equals("storno")) {
        v = String.valueOf(data.storno);
      } else

      if (cn.equals("status")) {
        v = data.status;
      } else

      if (cn.equals("udruzen")) {
        v = String.valueOf(data.udruzen);
      } else

      if (cn.equals("kreiranje")) {
        v = data.kreiranje;
      } else

      if (cn.equals("nadredjen_rn")) {
        v = data.nadredjen_rn;
      } else

      if (cn.equals("kolicina_nadredjenom_rn")) {
        v = data.kolicina_nadredjenom_rn.toString();
      } else

      if (cn.equals("plan")) {
        v = data.plan;
      } else

      if (cn.equals("poz_plana")) {
        v = data.poz_plana;
      } else

      if (cn.equals("datum_plana")) {
        v = String.valueOf(data.datum_plana);
      } else

      if (cn.equals("porudzbina")) {
        v = data.porudzbina;
      } else

      if (cn.equals("poz_porudzbine")) {
        v = data.poz_porudzbine;
      } else

      if (cn.equals("datum_porudzbine")) {
        v = String.valueOf(data.datum_porudzbine);
      } else

      if (cn.equals("verzija")) {
        v = data.verzija;
      } else

      if (cn.equals("planirana_kolicina")) {
        v = data.planirana_kolicina.toString();
      } else

      if (cn.equals("izradjena_kolicina")) {
        v = data.izradjena_kolicina.toString();
      } else

      if (cn.equals("predaja")) {
        v = String.valueOf(data.predaja);
      } else

      if (cn.equals("pocetak_terminiranja")) {
        v = String.valueOf(data.pocetak_terminiranja);
      } else

      if (cn.equals("kraj_terminiranja")) {
        v = String.valueOf(data.kraj_terminiranja);
      } else

      if (cn.equals("datum_zatvaranja")) {
        v = String.valueOf(data.datum_zatvaranja);
      } else

      if (cn.equals("uk_vreme_izrade")) {
        v = String.valueOf(data.uk_vreme_izrade);
      } else

      if (cn.equals("uk_pom_vreme_izrade")) {
        v = String.valueOf(data.uk_pom_vreme_izrade);
      } else

      if (cn.equals("vazeci")) {
        v = String.valueOf(data.vazeci);
      } else

      if (cn.equals("slike")) {
        v = data.slike;
      } else

      if (cn.equals("zvuk")) {
        v = data.zvuk;
      } else

      if (cn.equals("video")) {
        v = data.video;
      } else

      if (cn.equals("username")) {
        v = data.username;
      } else

      if (cn.equals("ts")) {
        v = String.valueOf(data.ts);
      } else

      if (cn.equals("host")) {
        v = data.host;
      } else

      if (cn.equals("aktivan")) {
        v = String.valueOf(data.aktivan);
      } else

      if (cn.equals("opis")) {
        v = data.opis;
      } else

      if (cn.equals("procesni_organizator")) {
        v = data.procesni_organizator;
      } else

      if (cn.equals("odgovorni_radnik")) {
        v = data.odgovorni_radnik;
      } else

      if (cn.equals("datum_rn")) {
        v = String.valueOf(data.datum_rn);
      } else

      if (cn.equals("nastao_abfal")) {
        v = data.nastao_abfal.toString();
      } else

      if (cn.equals("utrosen_abfal")) {
        v = data.utrosen_abfal.toString();
      } else

      if (cn.equals("smena")) {
        v = data.smena;
      } else

      if (cn.equals("izradio")) {
        v = data.izradio;
      } else

      if (cn.equals("proverio")) {
        v = data.proverio;
      } else

      if (cn.equals("predata_kolicina")) {
        v = data.predata_kolicina.toString();
      } else

      if (cn.equals("nedeljni_plan")) {
        v = data.nedeljni_plan;
      } else

      if (cn.equals("operacija")) {
        v = data.operacija;
      } else

      if (cn.equals("datum_vazido")) {
        v = String.valueOf(data.datum_vazido);
      } else

      if (cn.equals("smena_proizvodnje")) {
        v = data.smena_proizvodnje;
      } else

      if (cn.equals("status_sledljivosti")) {
        v = data.status_sledljivosti;
      } 
      // A label with no matching branch still prints, with an empty value ("x= "). A string field
      // that holds null prints as "null" through concatenation.
      sb.append(cn+"="+v+" ");
    }
    sb.append("\n");
    return sb.toString();
  }


 /**
  * Loads the first active row whose brojdok equals the argument into data; any further matching
  * rows are ignored. The schema is formatted into the SQL text while brojdok is bound as a
  * parameter.
  */
 public void getRadniNalogForSifra(String brojdok) throws Exception {
  String sqlQuery = String.format("SELECT * FROM  %s.rnp_radni_nalog WHERE aktivan and brojdok=?",sema); 
  ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok});
  try {
      // An empty result throws SQLException with SQLState "notfnd" and the requested brojdok in
      // its message, leaving data unchanged.
      if (rset.next() == false)
          throw new SQLException("Nepostoji radni nalog '" + brojdok + "'", "notfnd");
      else this.rsToData(rset);
  } finally {
      // Closes the result set in the finally block, so it is released both after a successful load
      // and after the not-found exception.
      AL.closeResultSet(rset);
  }
 }
 @Override
 public void setUsername(String username) {
     this.data.username = username;
 }
 @Override
  public int getSifraLength() {return -1;}
 @Override
  public boolean isNumeric() {return false;}
 @Override
  public boolean isAlpha() {return false;}
 @Override
  public boolean isAlphaNumeric() {return true;}
}
