/*
 * Groups payroll constants (deduction types, work-time codes, contribution codes, currencies, rate
 * kinds, statuses) with nested holder classes and enums, plus two helpers. Several code sets are
 * kept twice: as a String array and as a quoted, comma-separated list that matToSqlString builds
 * from it when the class initializes, in the form an SQL IN clause takes. The PlateDate dates are
 * also fixed once, at class initialization.
 */
package org.norverio.library;

import java.sql.Date;
import java.util.Calendar;
import java.util.Vector;

public class PlateEntiteti {

    public static final String SEPARATOR = ":";

    /**
     * Read once from the line.separator property when the class loads.
     */
    public static final String ENDL = System.getProperty("line.separator");

    /** Constant za prosek broja sati po mesecu */
    public static final NorverioDFP PROS_BR_SATI_MES = new NorverioDFP(174);

    /** Broj meseci za prosek kod porodiljskog odsustva */
    public static final int MESECI_PROSEK_PORODILJSKO = 4;

    /** Broj meseci za prosek kod bolovanja preko 30 dana */
    public static final int MESECI_PROSEK_BOL_PREKO_30 = 3;

    /**
     * Stored as boxed Double, so each use in arithmetic unboxes it.
     */
    public static final Double PROCENAT_TOPLI_OBROK = 15.0;

    public static final Double PROCENAT_MIN_OSN_DOP = 35.0;

    public static final Double PROCENAT_MAX_OSN_DOP = 500.0;

    public static final Double PROCENAT_MINULI_RAD = 0.4;

    /** Tip obustave kredit ... */
    public static final String OBUSTAVE_KREDIT = "K";

    /** Tip obustave alimentacija ... */
    public static final String OBUSTAVE_ALIMENTACIJA = "A";

    /** Tip obustave clanarina ...  */
    public static final String OBUSTAVE_CLANARINA = "C";

    /** Tip obustave osiguranje ... */
    public static final String OBUSTAVE_OSIGURANJE = "O";

    /** Tip obustave ostalo ... */
    public static final String OBUSTAVE_OSTALO = "X";

    /** Tip obustave Samodoprinos */
    public static final String OBUSTAVE_SAMPDOPRINOS = "SD";

    /** Tip obustave Opsta clanarina */
    public static final String OBUSTAVE_OPSTA_CLANARINA = "OC";

    /** Tip obustave sindikalna clanarina */
    public static final String OBUSTAVE_SINDIKAT = "S";

    /** Tip obustave kazna */
    public static final String OBUSTAVE_KAZNA = "KAZ";

    public static final String PARTNER_BANKA = "1";
    public static final String PARTNER_OSIGURAVAJUCE_DRUSTVO = "2";
    public static final String PARTNER_FIRMA = "3";

    public static final String UPLATA_OBRACUN = "obracun";
    public static final String UPLATA_LICNO = "licno";

    /**
     * Employee-side contribution and tax codes. The four values are repeated by hand in
     * DOPRINOSI_RADNIK.
     */
    public static final String RAD_DOP_ZO = "01";
    public static final String RAD_DOP_PIO = "02";
    public static final String RAD_DOP_ON = "03";
    public static final String RAD_POR_DOHODAK = "07";
    /**
     * Written as a literal in the same form matToSqlString produces, not derived from the
     * constants, so adding or changing a RAD_ code means editing this string too.
     */
    public static final String DOPRINOSI_RADNIK = "'01', '02', '03', '07'";

    public static final String POS_DOP_ZO = "11";
    public static final String POS_DOP_PIO = "12";
    public static final String POS_DOP_ON = "13";
    public static final String POS_DOP_ZO_POS = "20";
    /**
     * Literal list of the four POS_ codes above, with the same upkeep rule as DOPRINOSI_RADNIK.
     */
    public static final String DOPRINOSI_POSLODAVAC = "'11', '12', '13', '20'";


    /**
     * Maps a deduction type code to its display name by case-insensitive whole-string comparison,
     * so "sd" and "SD" both give "Samodoprinos", and "K" does not collide with "KAZ". An unknown
     * code returns an empty string. A null code throws NullPointerException at the first
     * equalsIgnoreCase.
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

    /**
     * kurs holds the key value for each rate kind and opis its display label. Both are public and
     * assigned only in the constructor.
     */
    public enum KursValute {
        KURS_PRODAJNI("prodajni", "Prodajni kurs NBS"),
        KURS_SREDNJI("srednji", "Srednji kurs NBS"),
        KURS_KUPOVNI("kupovni", "Kupovni kurs NBS"),
        KURS_BANKE("kurs_banke", "Kurs banke kreditora");

        public String kurs = null;
        public String opis = null;

        private KursValute(String kurs, String opis) {
            this.kurs = kurs;
            this.opis = opis;
        }
    }

    /**
     * status is the stored form without diacritics and opis the display form; the two differ only
     * for ZAPOCET and UGASEN.
     */
    public enum Status {
        STATUS_ZAPOCET("ZAPOCET", "ZAPOČET"),
        STATUS_AKTIVAN("AKTIVAN", "AKTIVAN"),
        STATUS_MIRUJE("MIRUJE", "MIRUJE"),
        STATUS_UGASEN("UGASEN", "UGAŠEN"),
        STATUS_OBRISAN("OBRISAN", "OBRISAN"),
        STATUS_STORNIRAN("STORNIRAN", "STORNIRAN"),
        STATUS_ISPLACEN("ISPLACEN", "ISPLACEN");

        public String status = null;
        public String opis = null;

        private Status(String status, String opis) {
            this.status = status;
            this.opis = opis;
        }
    }

    /**
     * Sifre radnog vremena
     */
    public static class SifreRadnoVreme {

        public static final String SIFRA_REDOVAN_RAD = "00";
        public static final String PREKOVREMENI_RAD_REZIJA = "05";
        public static final String PREKOVREMENI_RAD_PO_UCINKU = "06";
        public static final String PREKOVREMENI_RAD_NOCU = "07";
        public static final String PREKOVREMENI_RAD_NOCU_NA_DRZAVNI_PRAZNIK = "09";
        public static final String PLACENO_ODSUSTVO_65_POSTO = "11";
        public static final String DUGUJE_DAN = "12";
        public static final String SIFRA_SLUZBENI_PUT = "15";
        public static final String AKONTACIJA = "70";
        public static final String NEPLACENO_ODSUSTVO = "71";
        public static final String OPRAVDANI_IZOSTACNCI = "72";
        public static final String NEOPRAVDANI_IZOSTACNCI = "73";
        public static final String DRZAVNI_PRAZNIK = "74";
        public static final String GODISNJI_ODMOR = "75";
        public static final String PLACENO_ODSUSTVO = "76";
        public static final String VOJNA_VEZBA = "77";
        public static final String GODISNJI_ODMOR_1 = "78";
        public static final String NAKNADA_TOPLI_OBROK = "79";
        public static final String RAZLIKA = "80";
        public static final String PAUSALNI_DODATAK = "81";
        public static final String REGRES = "82";
        public static final String TOPLI_OBROK = "83";
        public static final String TERENSKI_DODATAK = "84";
        public static final String OSTALI_DODACI = "85";
        public static final String PRIVREMENI_POSLOVI = "86";
        public static final String RAD_VAN_PROSTORIJA_POSLODAVCA = "87";
        public static final String OSTALO_CLAN_14 = "88";
        public static final String BOLOVANJE_DO_30_DANA_85_POSTO = "90";
        public static final String BOLOVANJE_DO_30_DANA_65_POSTO = "91";
        public static final String BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU = "92";
        public static final String SUSPENZIJA = "93";
        public static final String BOLOVANJE_PREKO_30_DANA = "94";
        public static final String BOLOVANJE_PREKO_30_DANA_POVREDA_NA_RADU = "96";
        public static final String PORODILJSKO_ODSUSTVO = "97";
        public static final String MINULI_RAD = "99";
        /**
         * Codes 100 to 104 carry the same names as the arrays below minus the _MAT suffix, but no
         * array here contains them.
         */
        public static final String EVIDENCIJA_RADA_NAKNADE_EXCEPTIONS = "100";
        public static final String ISPLATA_NAKNADE_SIFRE = "101";
        public static final String TO_NAKNADE_SIFRE = "102";
        public static final String BOL_TERET_FIRME = "103";
        public static final String BOL_TERET_ZO = "104";

        /**
         * Ten codes: the same as ISPLATA_NAKNADE_SIFRE_MAT plus PLACENO_ODSUSTVO_65_POSTO.
         */
        public static final String[] TO_NAKNADE_SIFRE_MAT = {
            PlateEntiteti.SifreRadnoVreme.DRZAVNI_PRAZNIK, PlateEntiteti.SifreRadnoVreme.GODISNJI_ODMOR,
            PlateEntiteti.SifreRadnoVreme.PLACENO_ODSUSTVO, PlateEntiteti.SifreRadnoVreme.VOJNA_VEZBA,
            PlateEntiteti.SifreRadnoVreme.GODISNJI_ODMOR_1, PlateEntiteti.SifreRadnoVreme.BOLOVANJE_DO_30_DANA_85_POSTO,
            PlateEntiteti.SifreRadnoVreme.BOLOVANJE_DO_30_DANA_65_POSTO, PlateEntiteti.SifreRadnoVreme.BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU,
            PlateEntiteti.SifreRadnoVreme.SUSPENZIJA, PlateEntiteti.SifreRadnoVreme.PLACENO_ODSUSTVO_65_POSTO
        };

        /**
         * Nine codes: the same as TO_NAKNADE_SIFRE_MAT without PLACENO_ODSUSTVO_65_POSTO. Keep the
         * two in step when one changes.
         */
        public static final String[] ISPLATA_NAKNADE_SIFRE_MAT = {
            PlateEntiteti.SifreRadnoVreme.DRZAVNI_PRAZNIK, PlateEntiteti.SifreRadnoVreme.GODISNJI_ODMOR,
            PlateEntiteti.SifreRadnoVreme.PLACENO_ODSUSTVO, PlateEntiteti.SifreRadnoVreme.VOJNA_VEZBA,
            PlateEntiteti.SifreRadnoVreme.GODISNJI_ODMOR_1, PlateEntiteti.SifreRadnoVreme.BOLOVANJE_DO_30_DANA_85_POSTO,
            PlateEntiteti.SifreRadnoVreme.BOLOVANJE_DO_30_DANA_65_POSTO, PlateEntiteti.SifreRadnoVreme.BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU,
            PlateEntiteti.SifreRadnoVreme.SUSPENZIJA
        };

        /**
         * Sick-leave codes 90 and 91 only. Code 92 is in the TO_NAKNADE and ISPLATA lists but not
         * here.
         */
        public static final String[] BOL_TERET_FIRME_MAT = {
            PlateEntiteti.SifreRadnoVreme.BOLOVANJE_DO_30_DANA_85_POSTO, PlateEntiteti.SifreRadnoVreme.BOLOVANJE_DO_30_DANA_65_POSTO
        };

        /**
         * The two over-30-days codes plus PORODILJSKO_ODSUSTVO.
         */
        public static final String[] BOL_TERET_ZO_MAT = {
            PlateEntiteti.SifreRadnoVreme.BOLOVANJE_PREKO_30_DANA, PlateEntiteti.SifreRadnoVreme.BOLOVANJE_PREKO_30_DANA_POVREDA_NA_RADU,
            PlateEntiteti.SifreRadnoVreme.PORODILJSKO_ODSUSTVO
        };

        /**
         * Static fields initialize in text order, so this must stay below BOL_TERET_ZO_MAT. Moved
         * above it, matToSqlString would get null and throw during class initialization. The
         * result is "'94', '96', '97'".
         */
        public static final String BOL_TERET_ZO_SQL = PlateEntiteti.matToSqlString(PlateEntiteti.SifreRadnoVreme.BOL_TERET_ZO_MAT);

        public static final String[] EVIDENCIJA_RADA_NAKNADE_EXCEPTIONS_MAT = {
            PlateEntiteti.SifreRadnoVreme.AKONTACIJA,
            PlateEntiteti.SifreRadnoVreme.NAKNADA_TOPLI_OBROK,
            PlateEntiteti.SifreRadnoVreme.RAZLIKA,
            PlateEntiteti.SifreRadnoVreme.PAUSALNI_DODATAK,
            PlateEntiteti.SifreRadnoVreme.REGRES,
            PlateEntiteti.SifreRadnoVreme.TOPLI_OBROK,
            PlateEntiteti.SifreRadnoVreme.TERENSKI_DODATAK,
            PlateEntiteti.SifreRadnoVreme.OSTALI_DODACI,
            PlateEntiteti.SifreRadnoVreme.OSTALO_CLAN_14,
            PlateEntiteti.SifreRadnoVreme.MINULI_RAD
        };

        /**
         * Built from ten codes, giving "'70', '79', '80', '81', '82', '83', '84', '85', '88',
         * '99'". The same ordering rule as BOL_TERET_ZO_SQL applies.
         */
        public static final String EVIDENCIJA_RADA_NAKNADE_EXCEPTIONS_SQL =
                PlateEntiteti.matToSqlString(PlateEntiteti.SifreRadnoVreme.EVIDENCIJA_RADA_NAKNADE_EXCEPTIONS_MAT);

        /**
         * Six codes. Unlike TO_NAKNADE_SIFRE_MAT, it leaves out DRZAVNI_PRAZNIK, the injury
         * sick-leave code, SUSPENZIJA and PLACENO_ODSUSTVO_65_POSTO.
         */
        public static final String[] SIFRE_ZA_PORESKO_UMANJENJE_MAT = {
            PlateEntiteti.SifreRadnoVreme.GODISNJI_ODMOR,
            PlateEntiteti.SifreRadnoVreme.PLACENO_ODSUSTVO,
            PlateEntiteti.SifreRadnoVreme.VOJNA_VEZBA,
            PlateEntiteti.SifreRadnoVreme.GODISNJI_ODMOR_1,
            PlateEntiteti.SifreRadnoVreme.BOLOVANJE_DO_30_DANA_85_POSTO,
            PlateEntiteti.SifreRadnoVreme.BOLOVANJE_DO_30_DANA_65_POSTO
        };

        public static final String SIFRE_ZA_PORESKO_UMANJENJE_SQL =
                PlateEntiteti.matToSqlString(PlateEntiteti.SifreRadnoVreme.SIFRE_ZA_PORESKO_UMANJENJE_MAT);

        /**
         * Named without the _MAT suffix the other arrays use. It holds the four overtime codes 05,
         * 06, 07 and 09.
         */
        public static final String[] PREKOVREMENI_RAD = {
            PlateEntiteti.SifreRadnoVreme.PREKOVREMENI_RAD_REZIJA,
            PlateEntiteti.SifreRadnoVreme.PREKOVREMENI_RAD_PO_UCINKU,
            PlateEntiteti.SifreRadnoVreme.PREKOVREMENI_RAD_NOCU,
            PlateEntiteti.SifreRadnoVreme.PREKOVREMENI_RAD_NOCU_NA_DRZAVNI_PRAZNIK
        };

        /**
         * Gives "'05', '06', '07', '09'". It must stay below PREKOVREMENI_RAD for the same
         * initialization-order reason.
         */
        public static final String PREKOVREMENI_RAD_SQL =
                PlateEntiteti.matToSqlString(PlateEntiteti.SifreRadnoVreme.PREKOVREMENI_RAD);
    }

    /**
     *  String MAT to SQL string
     *
     *  @param mat niz vrednosti koje se spajaju u SQL listu pod navodnicima, odvojene zarezom
     *
     */
    public static String matToSqlString(String[] mat) {
        // Builds the list by concatenation, adding the separator before every element except the
        // first, which is detected by tmp still being empty. Example {"94", "96"}: the first pass
        // gives "'94'", and the second adds ", " and "'96'" for "'94', '96'". An empty array
        // returns an empty string. A null array throws NullPointerException.
        String tmp = "";

        for (int i = 0; i < mat.length; i++) {
            if (tmp.isEmpty() == false) {
                tmp += ", ";
            }

            tmp += "'" + mat[i] + "'";
        }

        return tmp;
    }

    /**
     * sifra is the three-digit numeric code, oznaka the three-letter code and naziv the display
     * name.
     */
    public enum Valuta {
        RSD("941", "RSD", "Dinar"),
        EUR("978", "EUR", "Euro"),
        CHF("756", "CHF", "Švajcarski franak"),
        USD("840", "USD", "Američki dolar");

        public String sifra = null;
        public String oznaka = null;
        public String naziv = null;

        private Valuta(String sifra, String oznaka, String naziv) {
            this.sifra = sifra;
            this.oznaka = oznaka;
            this.naziv = naziv;

        }
    }

    public static class PlateDate {

        /**
         * Declared before EMPTY_DATE because that initializer reads it. getYear already counts
         * from 1900 and getMonth is zero-based, which is what the java.sql.Date constructor
         * expects, so both pass through unchanged.
         */
        private static java.util.Date ed = NorverioDate.getEmptyDate();

        /**
         * First day of the month of the empty date from NorverioDate.
         */
        public static Date EMPTY_DATE = new Date(ed.getYear(), ed.getMonth(), 1);

        /**
         * A Calendar taken at class load. CURR_DATE is read from it once, so CURR_DATE keeps the
         * load-time date for as long as the class stays loaded.
         */
        static Calendar cal = Calendar.getInstance();

        /**
         * The java.sql.Date(int, int, int) constructor takes the year minus 1900 and a zero-based
         * month, so a calendar year Y is passed as Y - 1900. Calendar.MONTH, already zero-based,
         * passes unchanged.
         */
        public static Date CURR_DATE = new Date(
                cal.get(Calendar.YEAR) - 1900,
                cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE)
            );
    }

    public static class TipObracunaPlate {

        public static final String CENA_RADA = "cena_rada";
        public static final String BODOVI = "bodovi";
    }

    public static class TipObracunaDoprinosa {

        /**
         * BRUTO and NETO are stored codes; brutoText and netoText return the matching display
         * labels.
         */
        public static final String BRUTO = "bruto_iznos";
        public static final String NETO = "neto_iznos";

        public static String brutoText() {
            return "Bruto iznos";
        }

        public static String netoText() {
            return "Neto iznos";
        }
    }

    public static class PrevoznoSredstvo {


        public static final String SLUZBENO_VOZILO = "Sluzbeno vozilo";
        public static final String SOPSTVENO_VOZILO = "Sopstveno vozilo";
        public static final String AVION = "Avion";
        public static final String VOZ = "Voz";
        public static final String AUTOBUS = "Autobus";
        public static final String OSTALO = "Ostalo";

        /**
         * Returns a new Vector on each call, so a caller's changes do not affect later calls. The
         * order puts AUTOBUS before VOZ, unlike the declaration order.
         */
        public static Vector<String> getData(){
            Vector<String> rezVec = new Vector<String>(0);
            rezVec.add(SLUZBENO_VOZILO);
            rezVec.add(SOPSTVENO_VOZILO);
            rezVec.add(AVION);
            rezVec.add(AUTOBUS);
            rezVec.add(VOZ);
            rezVec.add(OSTALO);
            return rezVec;
        }        
    }
}
