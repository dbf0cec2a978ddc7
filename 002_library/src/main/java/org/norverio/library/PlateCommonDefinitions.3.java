package org.norverio.library;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

import org.norverio.library.entiteti.NorverioTabele;

/**
 * ******************************************************************
 *
 * Definicije i konstante koje se koriste u aplikaciji za evidenciju i obr.
 * zarada
 *
 *
 * ******************************************************************
 */
public class PlateCommonDefinitions {
  
  public static final String ENDL = System.getProperty("line.separator");

  /**
   * Average number of working hours in a month, kept as an NorverioDFP value for use in payroll
   * arithmetic.
   */
  public static final NorverioDFP PROS_BR_SATI_MES = new NorverioDFP(174);
  
  
  /**
   * Tipovi obustava
   */
  public static final String OBUSTAVE_KREDIT = "K";
  public static final String OBUSTAVE_SUDSKA_ZABRANA = "KSZ";
  public static final String OBUSTAVE_ALIMENTACIJA = "A";
  public static final String OBUSTAVE_CLANARINA = "C";
  public static final String OBUSTAVE_OSIGURANJE = "O";
  public static final String OBUSTAVE_OSTALO = "X";
  public static final String OBUSTAVE_SAMPDOPRINOS = "SD";
  public static final String OBUSTAVE_OPSTA_CLANARINA = "OC";
  public static final String OBUSTAVE_SINDIKAT = "S";
  public static final String OBUSTAVE_KAZNA = "KAZ";

  public static final String ZBIRNA_UPLATA_LD = "ZULD";
  public static final String ZBIRNA_UPLATA_OBUSTAVA = "ZUOB";
  
  /**
   * Tipovi obracuna
   */
  public static final String REDOVAN_OBRACUN = "RO";
  public static final String NAKNADNI_OBRACUN = "NRO";
  public static final String BOL_PREKO_30_OBRAC = "BP30O";
  public static final String PORODILJSKO_OBRAC = "PBO";
  public static final String NEGA_DETETA_OBRAC = "NDO";
  public static final String OBRAC_NALOG_SUDA = "ONS";
  public static final String AKONTACIJA_OBRAC = "AO";
  public static final String ZADRUGARI_OBRAC = "ZO";
  public static final String NSZ_OBRAC = "NSZO";

  
  /**
   * Klasa za odredjivanje lica ciji sati iz evidencije rada u mesecu
   * premasuju sate iz redovnog obracuna
   */
  public static class AkontacioniPPPPD {
    
    /**
     * Shared static map: each call to getAkontacRadnMap clears and refills it and returns this
     * same instance, so a map held from an earlier call changes under its holder, and concurrent
     * calls mix their results.
     */
    private static final TreeMap<String, String> jmbgAkontacObracMap = new TreeMap<String, String>();

    /**
     * Picks persons whose hours logged in the month, from the first day through the obracun date,
     * minus the hours already in the regular payroll on that date is greater than zero. Logged
     * hours are stored in seconds and divided by 3600.0; payroll hours are compared as they are.
     * The seven %s slots are, in order: schema, start date, end date, excluded work-time codes,
     * payroll schema, obracun date, schema again for the correlated jmbg.
     */
    private final static String sql = "SELECT jmbg \n"
            + "FROM %s.evidencija_rada\n"
            + "WHERE aktivan AND vazeci \n"
            + "  AND datum_rada >= '%s' AND datum_rada <= '%s' \n"
            + "  AND sifra_radno_vreme NOT IN (%s) \n"
            + "GROUP BY jmbg \n"
            + "HAVING sum(broj_sati) / 3600.0 - ( \n"
            + "    SELECT sum(broj_sati) \n"
            + "    FROM %s.obracuni_redovna_plata_sati \n"
            + "    WHERE aktivan AND vazeci \n"
            + "    AND datum_obracuna = '%s'\n"
            + "    AND jmbg = %s.evidencija_rada.jmbg \n"
            + "  ) > 0 \n";

    /**
     * Returns the selected jmbg values as a quoted, comma-separated list ready for an SQL IN
     * clause, for example 'a', 'b'. Returns an empty string when no rows match, which is not valid
     * inside IN ().
     */
    public static String getAkontacRadn(NorverioTaskData td, String datObrac) throws SQLException {
      java.sql.Connection conn = td.getConn();
      String sqlcmd = "";
      String jmbgAkontacSql = "";
      // datObrac must be in yyyy-mm-dd form; with fewer than two '-' parts, datMat[1] throws. For
      // example, 2023-05-31 gives 2023-05-1 as the first day of the month.
      final String[] datMat = datObrac.split("-");
      final String pocDatumMesec = datMat[0] + "-" + datMat[1] + "-1";

      sqlcmd = String.format(sql, 
              td.getSchema(NorverioTabele.SCHEMA.EVIDENCIJA_RADA),
              pocDatumMesec,
              datObrac,
              PlateCommonDefinitions.NE_ULAZI_U_OBRACUN_LD_SQL,
              td.getSchema(NorverioTabele.SCHEMA.OBRACUNI_REDOVNA_PLATA_SATI),
              datObrac,
              td.getSchema(NorverioTabele.SCHEMA.EVIDENCIJA_RADA)
      );
      java.sql.ResultSet rs = AL.executeQuery(conn, sqlcmd);
      while (rs.next()) {
        if (!jmbgAkontacSql.isEmpty()) {
          jmbgAkontacSql += ", ";
        }
        // Values are joined into the SQL text with no escaping.
        jmbgAkontacSql += "'" + rs.getString("jmbg") + "'";
      }
      // The result set is not closed when next() or getString throws.
      rs.close();
      return jmbgAkontacSql;
    }

    /**
     * Same query as getAkontacRadn, but the result is returned as a set of keys; the values are
     * always empty strings.
     */
    public static TreeMap<String, String> getAkontacRadnMap(NorverioTaskData td, String datObrac) throws SQLException {
      java.sql.Connection conn = td.getConn();
      String sqlcmd = "";

      final String[] datMat = datObrac.split("-");
      final String pocDatumMesec = datMat[0] + "-" + datMat[1] + "-1";

      sqlcmd = String.format(sql, 
              td.getSchema(NorverioTabele.SCHEMA.EVIDENCIJA_RADA),
              pocDatumMesec,
              datObrac,
              PlateCommonDefinitions.NE_ULAZI_U_OBRACUN_LD_SQL,
              td.getSchema(NorverioTabele.SCHEMA.OBRACUNI_REDOVNA_PLATA_SATI),
              datObrac,
              td.getSchema(NorverioTabele.SCHEMA.EVIDENCIJA_RADA)
      );
      java.sql.ResultSet rs = AL.executeQuery(conn, sqlcmd);
      jmbgAkontacObracMap.clear();
      while (rs.next()) {
        jmbgAkontacObracMap.put(rs.getString("jmbg"), "");
      }
      rs.close();
      return jmbgAkontacObracMap;
    }
  }

  /**
   * Filled in class initialization order, after the field that uses it in the nested class;
   * NE_ULAZI_U_OBRACUN_LD_MAT must already be set when this runs, or the SQL list is built from a
   * null array.
   */
  public static final String NE_ULAZI_U_OBRACUN_LD_SQL =
          matToSqlString(NE_ULAZI_U_OBRACUN_LD_MAT);
  
  /**
   * Working-hour fund for the whole month of Datum: 8 hours for each Monday through Friday.
   * Holidays are not taken into account. For example, a 31-day month with 23 weekdays gives 184.
   */
  public static int getFondSati(Date Datum) {
    int fond = 0;
    Calendar cal = Calendar.getInstance();
    cal.setTime(Datum);
    int zadDatMes = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    for (int dm = 1; dm <= zadDatMes; dm++) {
      // This moves the calendar through the month; the calendar is a local copy, so Datum is not
      // changed.
      cal.set(Calendar.DAY_OF_MONTH, dm);
      int dan = cal.get(Calendar.DAY_OF_WEEK);
      if (dan != Calendar.SATURDAY && dan != Calendar.SUNDAY) {
        fond += 8;
      }
    }
    return fond;
  }
  public enum KursValute {

    KURS_PRODAJNI("prodajni", "Prodajni kurs NBS"),
    KURS_SREDNJI("srednji", "Srednji kurs NBS"),
    KURS_KUPOVNI("kupovni", "Kupovni kurs NBS"),
    KURS_BANKE("kurs_banke", "Kurs banke kreditora");
    public String kurs, opis;

    private KursValute(String kurs, String opis) {
      this.kurs = kurs;
      this.opis = opis;
    }
  }
  
  public enum Status {
        STATUS_ZAPOCET("ZAPOCET", "ZAPOČET"),
        STATUS_AKTIVAN("AKTIVAN", "AKTIVAN"),
        STATUS_MIRUJE("MIRUJE", "MIRUJE"),
        STATUS_UGASEN("UGASEN", "UGAŠEN"),
        STATUS_OBRISAN("OBRISAN", "OBRISAN"),
        STATUS_STORNIRAN("STORNIRAN", "STORNIRAN"),
        STATUS_ZAVRSEN("ZAVRSEN", "ZAVRŠEN"),
        STATUS_ISPLACEN("ISPLACEN", "ISPLACEN");
  
        public String status;
        public String opis;

    private Status(String status, String opis) {
      this.status = status;
      this.opis = opis;
    }
  }

  /**
   * Same count as getFondSati(Date), but only for days danOd through danDo, both included. Both
   * dates must fall in the same year and month, otherwise an exception is thrown. If datumOd is
   * later than datumDo, the result is 0.
   */
  public static int getFondSati(java.sql.Date datumOd, java.sql.Date datumDo) throws Exception {
    if (datumOd.getYear() != datumDo.getYear() || datumOd.getMonth() != datumDo.getMonth()) {
      throw new Exception("Oba datuma moraju biti u istoj godini i mesecu");
    }

    int fond = 0;
    Calendar cal = Calendar.getInstance();
    cal.setTime(datumOd);
    int danDo = datumDo.getDate();
    int danOd = datumOd.getDate();
    for (int dm = danOd; dm <= danDo; dm++) {
      cal.set(Calendar.DAY_OF_MONTH, dm);
      int dan = cal.get(Calendar.DAY_OF_WEEK);
      if (dan != Calendar.SATURDAY && dan != Calendar.SUNDAY) {
        fond += 8;
      }
    }
    return fond;

  }
  /**
   * Tipovi primanja u LD koja ulaze u redovni obracun.
   */
  private static final String[] REDOVNI_OBRAC_MAT = {REDOVAN_OBRACUN, NAKNADNI_OBRACUN, OBRAC_NALOG_SUDA, NSZ_OBRAC};
  public static final List<String> REDOVNI_OBRAC_LIST = Arrays.asList(REDOVNI_OBRAC_MAT);
  public static final String REDOVNI_OBRAC_SQL = matToSqlString(REDOVNI_OBRAC_MAT);

  /**
   * Tipovi primanja u LD koja ulaze u fond sati prosecne zarade
   */
  private static final String[] FOND_OBRAC_MAT = {BOL_PREKO_30_OBRAC, PORODILJSKO_OBRAC};
  public static final List<String> FOND_OBRAC_LIST = Arrays.asList(FOND_OBRAC_MAT);
  public static final String FOND_OBRAC_SQL = matToSqlString(FOND_OBRAC_MAT);

  public static final int PAGESIZE_LANDSCAPE = 45;
  /**
   * Vrste partnera za koje se generise nalog za ispatu
   */
  public static final String PARTNER_BANKA = "1";
  public static final String PARTNER_OSIGURAVAJUCE_DRUSTVO = "2";
  public static final String PARTNER_FIRMA = "3";

  public static final String UPLATA_OBRACUN = "obracun";
  public static final String UPLATA_LICNO = "licno";

  /* Sifre obracuna zarade za zaposlene u radnom odnosu, 
   * grupa olaksica za porodilje, grupa olaksica bolovanja > 30 dana
   */
  public static final String SIFRA_REDOVAN_RAD = "00";
  public static final String BEZ_OLAKSICA = "00";
  
  /**
   * Maps a deduction type code to its display name, ignoring case. Unknown codes and
   * OBUSTAVE_SUDSKA_ZABRANA give an empty string; a null tipObu throws.
   */
  public static String nazivObustave(String tipObu) {
    String naziv = "";
    if (tipObu.equalsIgnoreCase(OBUSTAVE_KREDIT)) {
      naziv = "Kredit";
    } else if (tipObu.equalsIgnoreCase(OBUSTAVE_ALIMENTACIJA)) {
      naziv = "Alimentacija";
    } else if (tipObu.equalsIgnoreCase(OBUSTAVE_CLANARINA)) {
      naziv = "Članarina";
    } else if (tipObu.equalsIgnoreCase(OBUSTAVE_OSIGURANJE)) {
      naziv = "Osiguranje";
    } else if (tipObu.equalsIgnoreCase(OBUSTAVE_OSTALO)) {
      naziv = "Ostale obustave";
    } else if (tipObu.equalsIgnoreCase(OBUSTAVE_SAMPDOPRINOS)) {
      naziv = "Samodoprinos";
    } else if (tipObu.equalsIgnoreCase(OBUSTAVE_OPSTA_CLANARINA)) {
      naziv = "Opšta članarina";
    } else if (tipObu.equalsIgnoreCase(OBUSTAVE_SINDIKAT)) {
      naziv = "Sindikalna članarina";
    } else if (tipObu.equalsIgnoreCase(OBUSTAVE_KAZNA)) {
      naziv = "Kazne";
    }
    return naziv;
  }
  public enum SifreIvalidnostEnum {

    BEZ_INVALIDNOSTI("Bez invalidnosti", "00"),
    INVALIDI_DRUGE_KATEGORIJE("Invalidi druge kategorije", "01"),
    INVALIDI_TRECE_KATEGORIJE("Invalidi trece kategorije", "02");
    private final String naziv;
    private final String sifra;

    SifreIvalidnostEnum(String naziv, String sifra) {
      this.naziv = naziv;
      this.sifra = sifra;
    }

    /**
     * @return the naziv
     */
    public final String getNaziv() {
      return naziv;
    }

    /**
     * @return the sifra
     */
    public final String getSifra() {
      return sifra;
    }

    /**
     * Looks up the name by code, ignoring case; returns an empty string when no code matches.
     */
    public static String getNaziv(String sifra) {
      String nazivinv = "";
      for (SifreIvalidnostEnum sdre : SifreIvalidnostEnum.values()) {
        if (sdre.getSifra().equalsIgnoreCase(sifra)) {
          nazivinv = sdre.naziv;
          break;
        }
      }
      return nazivinv;
    }
  }

  public enum SifreGrupaOlaksicaEnum {

    BEZ_OLAKSICA("Bez olaksica", "00"),
    /**
     * The code "001" has the same number as "00" through getSifraInt, so the two groups differ
     * only as strings.
     */
    BEZ_OLAKSICA_PENZIONERI("Bez olaksica - penzioneri", "001"),
    PRIPRAVNIK_MLADJI_OD_30_GODINA("Pripravnik mladji od 30 godina", "01"),
    LICA_MLADJA_OD_30_GODINA("Lica mladja od 30 godina", "02"),
    LICA_OD_45_DO_50_GODINA_STAROSTI("Lica od 45 do 50 godina starosti", "03"),
    LICA_STARIJA_OD_50_GODINA("Lica starija od 50 godina", "04"),
    LICA_SA_INVALIDITETOM("Lica sa invaliditetom", "05");
    private final String naziv;
    private final String sifra;

    SifreGrupaOlaksicaEnum(String naziv, String sifra) {
      this.naziv = naziv;
      this.sifra = sifra;
    }

    /**
     * @return the naziv
     */
    public final String getNaziv() {
      return naziv;
    }

    /**
     * @return the sifra
     */
    public final String getSifra() {
      return sifra;
    }

    public int getSifraInt() {
      // Throws NumberFormatException if sifra is not numeric; all codes shown here are digits.
      return Integer.valueOf(sifra);
    }
    /**
     * Declared after the enum constants, so calling getSifra on them here is allowed and already
     * returns the set values.
     */
    private static final String[] PORODILJE_GRUPE_OLAKSICA_MAT =
            {BEZ_OLAKSICA.getSifra(),
              PRIPRAVNIK_MLADJI_OD_30_GODINA.getSifra(),
              LICA_MLADJA_OD_30_GODINA.getSifra(),
              LICA_SA_INVALIDITETOM.getSifra()};
    public static final String PORODILJE_GRUPE_OLAKSICA_SQL =
            matToSqlString(PORODILJE_GRUPE_OLAKSICA_MAT);
    private static final String[] BP30DANA_GRUPE_OLAKSICA_MAT =
            {BEZ_OLAKSICA.getSifra(),
              PRIPRAVNIK_MLADJI_OD_30_GODINA.getSifra(),
              LICA_MLADJA_OD_30_GODINA.getSifra(),
              LICA_SA_INVALIDITETOM.getSifra()};
    public static final String BP30DANA_GRUPE_OLAKSICA_SQL =
            matToSqlString(BP30DANA_GRUPE_OLAKSICA_MAT);

  }
  
  public enum TipRadnoVremeEnum {
    PROIZVODNJA (-1),
    NAKNADE (-20),
    REZIJA (0);
    
    public final int sifra;

    private TipRadnoVremeEnum(int sifra) {
      this.sifra = sifra;
    }

    /**
     * @return the sifra
     */
    public final int getSifra() {
      return sifra;
    }
  }
  public enum OstalaPrimanjaEnum {

    PUTNI_NALOG("Putni nalog", "PN"),
    PREVOZ("Prevoz", "PR"),
    UGOVOR("Ugovor", "UG"),
    NAGRADA("Nagrada", "NAG"),
    PAUSAL_DOD("Paušalni dodatak", "PD"),
    POSEBAN_PAUSAL_DOD("Paušalni dodatak", "PDP"),
    PAUSAL_DOD_SLOB_DANI("Paušalni dodatak", "PDSD"),
    PAUSAL_DOD_ONS("Pauš. dodatak za obrač. po nalogu suda", "PDONS"),
    REGRES("Regres", "RG"),
    JUBIL_NAG("Jubilarna nagrada", "JN");
    public final String opis;
    public final String sifra;

    OstalaPrimanjaEnum(String opis, String sifra) {
      this.sifra = sifra;
      this.opis = opis;
    }
  }
}
