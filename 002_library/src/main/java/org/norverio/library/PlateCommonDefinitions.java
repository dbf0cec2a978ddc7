/*
 * Supplies the payroll and personnel modules with shared code tables as enums, fixed groups of
 * those codes turned once at class load into quoted SQL IN lists and Java lists, and a few
 * database and file-system lookups. Seniority figures pass through NorverioStazObracun, whose
 * static fields act as one shared scratch pad: the setters load prior, passive and rest-period
 * values, obracunStaza reads them, and the batch methods repeat that set-then-compute order for
 * each row of radni_staz. Most contribution, tax, payment-code and account lookups first fold
 * every regular run type (RO, NRO, ONS, NSZO) into RO through REDOVNI_OBRAC_LIST and then match.
 * The database helpers build SQL text with String.format from schema names, mostly taken from
 * NorverioTaskData, and run it through AL.executeQuery. The date helpers in PlateDate work on
 * java.sql.Date through the deprecated year-minus-1900 and zero-based-month accessors.
 */
package org.norverio.library;

import java.io.File;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TreeMap;
import java.util.Vector;

import org.norverio.library.entiteti.Korisnik_pravaTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.picker.NorverioGodinaMesecDanPicker;

/**
 * ******************************************************************
 *
 * Definicije i konstante koje se koriste u aplikaciji za evidenciju i obr.
 * zarada
 *
 *
 * ******************************************************************
 *
 * Holds the work-time code table and the fixed code groups built from it. The enum is fully
 * initialized before the static fields below read from it.
 *
 * Payroll work-time code groups (overtime, absence, overhead and similar groups),
 * most of them also kept as an SQL string and some as a list.
 *
 * Payroll constants, SQL list helpers, enums for travel costs, currencies, sick leave,
 * pay calculation types and employment status, and a helper class for dates.
 *
 * Shared definitions for payroll and personnel: payroll code lists, organisation and branch
 * lookups, user-rights checks, and helpers that locate LibreOffice and a PDF reader on Linux.
 */
public class PlateCommonDefinitions {
    /**
     * Each constant pairs a display text (opis) with a short code (sifra), and the constructor
     * takes opis first. Three constants share the same opis text, so only sifra tells them apart.
     * Neoporezivo reads the sifra of JUBIL_NAG from here, so renaming that code changes both
     * enums.
     */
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
        JUBIL_NAG("Jubilarna nagrada", "JN"),
        ;

        public final String opis;
        public final String sifra;

        OstalaPrimanjaEnum(String opis, String sifra) {
            this.sifra = sifra;
            this.opis = opis;
        }
    }

    /**
     * Accepts digits with optional dot as thousands separator and comma as decimal mark, e.g.
     * "1.234,56" or "0,5"; the integer part starts with 1-9 and may have any number of thousands groups.
     */
    public static final String DOUBLE_REGEXP = "[1-9][0-9]{0,2}(\\.{0,1}[0-9]{3})*(,([0-9])+)?|0,([0-9]+)";

    /**
     * Holds the same text as the message getOgranakZaGrupu throws when one of its lookups finds no
     * row, although that method writes the literal instead of using this constant.
     */
    public static final String NE_POSTOJI_PODATAK = "Ne postoji podatak";

    /**
     * Organisational unit and workplace codes kept for pupils. getOgranci leaves out workplaces
     * whose oj equals this unit value, written there as the literal '9999'.
     */
    public static final String OJ_UCENICI = "9999";
    public static final String RM_UCENICI = "999999";

    /**
     * Unit and workplace codes kept for contract-for-work engagements; like the pupil pair above,
     * the unit code has four characters and the workplace code six.
     */
    public static final String OJ_UGOVOR_O_DELU = "9996";
    public static final String RM_UGOVOR_O_DELU = "999996";

    /**
     * The sex labels are spelled exactly as the pol field of UsloviZaPenzijuEnum, diacritics
     * included, so a string comparison against pol must use these texts.
     */
    public static final String MUSKI_POL = "muški";
    public static final String ZENSKI_POL = "ženski";

    public static final String PLATA_EMAIL_FOLDER = "e-mail";

    /**
     * Upper and lower bounds for the contribution base as NorverioDFP values; the lower one is
     * built from 0.35, and the upper one reuses the shared NorverioDFP.PET instance.
     */
    public static final NorverioDFP MAX_OSN_DOP = NorverioDFP.PET;
    public static final NorverioDFP MIN_OSN_DOP = new NorverioDFP(0.35);

    public static final int BR_MES_USKL = 3; //broj meseci u kvartalu (za usklađivanje zarada)

    /**
     * Schema and table names for carried-over days, kept here as plain text.
     */
    public static final String SHEMA_PRENOS_DANI = "prenos_dana_cira";
    public static final String TABELA_PRENOS_DANI = "preneti_dani";

    public static final String OSNIVAC = "OSNIVAC";

    /**
     * A single colon. stringToMat uses the same character when it rewrites the god, mes and dan
     * markers, though it writes the literal.
     */
    public static final String SEPARATOR = ":";

    /**
     * Social conditions for annual leave. Unlike OstalaPrimanjaEnum, the constructor takes sifra
     * first and opis second, and both fields are public and not final.
     */
    public enum SocijalniUsloviGO {
        RADNIK_SA_VISE_DECE("V3D", "Radnik koji ima dvoje i vise dece do 14 god."),
        RADNIK_INVALID("IN1", "Radnik invalid rada i vojni invalid"),
        SAMOHRANI_RODITELJ("SR1", "Samohrani roditelj sa detetom do 14 god.");

        public String sifra;
        public String opis;

        SocijalniUsloviGO(String sifra, String opis) {
            this.sifra = sifra;
            this.opis = opis;
        }
    }

    //neoporezivi iznosi (jubilarna nag.)
    public enum Neoporezivo {
        /**
         * The validity bounds are stored as yyyy-mm-dd strings rather than dates, and the amount
         * as a plain double. sifraPrimanja is read from OstalaPrimanjaEnum.JUBIL_NAG, so the two
         * codes always hold the same text.
         */
        JUBILARNA_NAGRADA(OstalaPrimanjaEnum.JUBIL_NAG.sifra, "2014-01-01", "2099-12-31", 17_758d);

        public final String sifraPrimanja;
        public final String vaziOd;
        public final String vaziDo;
        public final double iznos;

        Neoporezivo(String sifraPrimanja, String vaziOd, String vaziDo, double iznos) {
            this.sifraPrimanja = sifraPrimanja;
            this.vaziOd = vaziOd;
            this.vaziDo = vaziDo;
            this.iznos = iznos;
        }
    }

    // Sets, computes and totals employment seniority (staz) and the prior-work amounts derived from it.
    public static class NorverioStazObracun {

        /**
         * Prior, passive, rest-period and in-group prior seniority, each as a year, month and day
         * triple. They are static and shared by every caller, so each result depends on the
         * setters called just before it; obracunStaza overwrites the rest-period triple and sets
         * the in-group triple back to zero after use.
         */
        private static int yPre = 0;
        private static int mPre = 0;
        private static int dPre = 0;
        private static int yPasivan = 0;
        private static int mPasivan = 0;
        private static int dPasivan = 0;
        private static int yMirovanje = 0;
        private static int mMirovanje = 0;
        private static int dMirovanje = 0;
        private static int yPreUG = 0;
        private static int mPreUG = 0;
        private static int dPreUG = 0;
        /**
         * The rest-period bounds start as EMPTY_DATE. setMirovanjeStaz swaps the EMPTY_DATE
         * instance for CURR_DATE, and obracunStaza may pull krajMirovanja back to its own end
         * date, which then stays in the field.
         */
        private static java.util.Date pocMirovanja = PlateDate.EMPTY_DATE;
        private static java.util.Date krajMirovanja = PlateDate.EMPTY_DATE;
        /**
         * Floor value for the per-year seniority percentage and the starting value of
         * procMinuliRad until one of the setters or the database query replaces it.
         */
        public final static NorverioDFP minProcMinuliRad = new NorverioDFP(0.4);
        private static NorverioDFP procMinuliRad = minProcMinuliRad;

        /**
         * Overrides the percentage directly, without the database. Because the field is static,
         * the new value is used by every later minuliRad and minuliRadOld call until it is set
         * again.
         */
        public static void setProcMinuliRad(NorverioDFP procMinRad) {
            procMinuliRad = procMinRad;
        }

        /**
         * Builds a java.sql.Date from a yyyy-mm-dd string through the deprecated constructor,
         * which takes the year minus 1900 and a zero-based month; 2014-07-31 becomes Date(114, 6,
         * 31). Unlike PlateDate.dateFromSqlString, it does not check how many parts the split
         * produced.
         */
        private static Date dateFromSqlString(String datum) {
            String[] matDat = datum.split("[-]");
            int god = Integer.valueOf(matDat[0]) - 1900;
            int mes = Integer.valueOf(matDat[1]) - 1;
            int dan = Integer.valueOf(matDat[2]);
            Date dat = new Date(god, mes, dan);
            return dat;
        }

        public final static Date DATUM_RAD_FIRMA = dateFromSqlString("2014-07-31");

        /**
         * Reads the percentage from the newest active, valid prosecan_ld row dated on or before
         * the given date and stores it in the shared field. When no row qualifies, the previous
         * value stays and is returned unchanged, so the result can come from an earlier call or
         * from the 0.4 default.
         */
        public static NorverioDFP setProcMinuliRad(Connection conn, String schema, Date date) throws SQLException {

            // date.toString gives yyyy-mm-dd, which the query compares with datum_mesec. Both the
            // schema and the date are pasted into the text, and LIMIT 1 with the descending order
            // keeps only the latest qualifying month.
            String sqlcmd = String.format(
                    "SELECT procenat_minuli_rad \n"
                    + "FROM %s.prosecan_ld \n"
                    + "WHERE datum_mesec <= '%s' AND aktivan AND vazeci \n"
                    + "ORDER BY datum_mesec DESC \n"
                    + "LIMIT 1", schema, date.toString()
            );

            ResultSet rs = AL.executeQuery(conn, sqlcmd);
            // Only one row is read, so any rows after it never matter; rs.getString passes the
            // column as text to the NorverioDFP constructor.
            if (rs.next()) {
                procMinuliRad = new NorverioDFP(rs.getString("procenat_minuli_rad"));
            }
            return procMinuliRad;
        }

        public static NorverioDFP getProcMinuliRad() {
            return procMinuliRad;
        }

        /**
         * The setters only store triples; nothing is computed until obracunStaza or
         * stazZaMinuliRad runs. Values stay in place after a computation, so for each new person
         * every triple must be set again, or those of the previous person remain.
         */
        public static void setPrethodniStaz(int god, int mes, int dan) {
            yPre = god;
            mPre = mes;
            dPre = dan;
        }

        /**
         * Kept apart from the plain prior triple and used only once: obracunStaza adds it and then
         * resets it to zero, so it has to be set again right before each computation that needs
         * it.
         */
        public static void setPrethodniStazUGrupi(int god, int mes, int dan) {
            yPreUG = god;
            mPreUG = mes;
            dPreUG = dan;
        }

        /**
         * Passive seniority is subtracted only in stazZaMinuliRad; obracunStaza ignores it, so the
         * batch totals never reflect it.
         */
        public static void setPasivniStaz(int god, int mes, int dan) {
            yPasivan = god;
            mPasivan = mes;
            dPasivan = dan;
        }

        /**
         * The day, month and year set here are replaced inside obracunStaza, which recomputes them
         * from pocMirovanja and krajMirovanja; only the date overload below changes results.
         */
        public static void setMirovanjeStaz(int god, int mes, int dan) {
            yMirovanje = god;
            mMirovanje = mes;
            dMirovanje = dan;
        }

        /**
         * The EMPTY_DATE checks compare references, so only the EMPTY_DATE object itself is
         * replaced by CURR_DATE; an equal date read from the database is kept. When both ends are
         * the same date, staz later sees equal values and the rest period counts as zero.
         */
        public static void setMirovanjeStaz(java.util.Date odDatuma, java.util.Date doDatuma) {
            pocMirovanja = odDatuma;
            if (pocMirovanja == PlateDate.EMPTY_DATE) {
                pocMirovanja = PlateDate.CURR_DATE;
            }
            krajMirovanja = doDatuma;
            if (krajMirovanja == PlateDate.EMPTY_DATE) {
                krajMirovanja = PlateDate.CURR_DATE;
            }
        }

        /**
         * Total seniority equals prior plus in-group prior plus time from odd to dod minus the
         * rest period, summed part by part and then normalised with 31-day months and 12-month
         * years. Example: prior {2,11,20} and worked {3,2,15}, with nothing else, give 35 days, 13
         * months, 5 years; the days carry to {5,14,4}, then the months carry to {6,2,4}.
         */
        public static int[] obracunStaza(java.util.Date odd, java.util.Date dod) {
            int godStaz = 0;
            int mesStaz = 0;
            int danStaz = 0;
            int[] stazMat = {0, 0, 0};

            // Time in the firm is counted with both end dates included; see staz for how the parts
            // are derived.
            stazMat = staz(odd, dod);
            int yFirma = stazMat[0];
            int mFirma = stazMat[1];
            int dFirma = stazMat[2];
            // The shortened end stays in the static field, so a later call made without
            // setMirovanjeStaz starts from this earlier end date.
            if (krajMirovanja.after(dod)) { // kraj mirovanja posle krajnjeg datuma dod zamenuti sa dod
                krajMirovanja = dod;
            }
            // The rest period is derived here from the two dates and overwrites whatever the int
            // overload of setMirovanjeStaz stored.
            stazMat = staz(pocMirovanja, krajMirovanja);

            yMirovanje = stazMat[0];
            mMirovanje = stazMat[1];
            dMirovanje = stazMat[2];

            // Parts are added separately and may go negative, for example months when the rest
            // period has more months than the other parts together; the steps below borrow and
            // carry.
            godStaz = yPre + yPreUG + yFirma - yMirovanje;
            mesStaz = mPre + mPreUG + mFirma - mMirovanje;
            danStaz = dPre + dPreUG + dFirma - dMirovanje;

            // The in-group triple is used up here so it cannot reach the next person's figure; the
            // prior and passive triples are not reset.
            yPreUG = 0;
            mPreUG = 0;
            dPreUG = 0;

            // Integer division allows several carries at once: 70 days become 2 months and 8 days.
            if (danStaz >= 31) {
                mesStaz += (danStaz / 31); //celi deo
                danStaz %= 31; // ostatak
            }

            // Only one month is borrowed, so a day count below -31 stays negative and the final
            // check then zeroes the whole result; -40 days become -9.
            if (danStaz < 0) {
                mesStaz--;
                danStaz += 31;
            }

            // The same carry for months: 25 months become 2 years and 1 month.
            if (mesStaz >= 12) {
                godStaz += (mesStaz / 12); //celi deo
                mesStaz %= 12; // ostatak
            }

            // Again a single borrow; a month count of -13 becomes -1 and the whole result is
            // zeroed below.
            if (mesStaz < 0) {
                mesStaz += 12;
                godStaz--;
            }

            // Any part still negative after borrowing sets all three to zero, so a total that
            // comes out negative is reported as no seniority rather than as a negative figure.
            if (godStaz < 0 || mesStaz < 0 || danStaz < 0) {
                godStaz = 0;
                mesStaz = 0;
                danStaz = 0;
            }

            return new int[]{godStaz, mesStaz, danStaz};
        }

        /**
         * Adds two year, month and day triples using 31-day months. It carries at most once per
         * unit, unlike obracunStaza: {0,0,40} plus {0,0,30} is 70 days, minus 31 gives {0,1,39}.
         * As elsewhere, a part still negative after one borrow zeroes the result.
         */
        public static int[] saberiStaz(int[] stazP, int[] stazUG) {

            int godStaz = 0;
            int mesStaz = 0;
            int danStaz = 0;

            godStaz = stazP[0] + stazUG[0];
            mesStaz = stazP[1] + stazUG[1];
            danStaz = stazP[2] + stazUG[2];

            if (danStaz >= 31) {
                danStaz -= 31;
                mesStaz++;
            }

            if (danStaz < 0) {
                mesStaz--;
                danStaz += 31;
            }

            if (mesStaz >= 12) {
                mesStaz -= 12;
                godStaz++;
            }

            if (mesStaz < 0) {
                mesStaz += 12;
                godStaz--;
            }

            if (godStaz < 0 || mesStaz < 0 || danStaz < 0) {
                godStaz = 0;
                mesStaz = 0;
                danStaz = 0;
            }

            return new int[]{godStaz, mesStaz, danStaz};
        }

        /**
         * Elapsed time with both end dates counted. 2020-01-01 to 2020-12-31 gives 31 days, which
         * carry to a month, and the 12 months then carry to {1,0,0}. 2014-07-31 to 2015-03-15:
         * March is before July, so 12 months are added and a year taken off; day 15 is before 31,
         * so days are 15 + 31 - 31 + 1 = 16 and a month is borrowed, giving {0,7,16}.
         */
        public static int[] staz(java.util.Date odd, java.util.Date dod) {
            // Equal instants return zeros before the +1 below could count a day. Two dates on the
            // same day but with different times are not equal here and count as {0,0,1}.
            if (odd.equals(dod)) {
                return new int[]{0, 0, 0};
            }
            // Calendar.getInstance uses the default time zone, so the year, month and day read
            // below are those of that zone.
            Calendar odc = GregorianCalendar.getInstance();
            Calendar doc = GregorianCalendar.getInstance();
            odc.setTime(odd);
            doc.setTime(dod);
            int godOd = odc.get(Calendar.YEAR);
            int mesOd = odc.get(Calendar.MONTH);
            int danOd = odc.get(Calendar.DAY_OF_MONTH);
            int godDo = doc.get(Calendar.YEAR);
            int mesDo = doc.get(Calendar.MONTH);
            int danDo = doc.get(Calendar.DAY_OF_MONTH);

            int danStaz = 0;
            int mesStaz = 0;
            int godStaz = godDo - godOd;

            // A year is borrowed when the end month falls earlier in the year than the start
            // month.
            if (mesDo < mesOd) {
                mesDo += 12;
                godStaz--;
            }

            mesStaz = mesDo - mesOd;

            // When the end day is before the start day, a 31-day month is borrowed; the +1 in both
            // branches keeps both end dates counted.
            if (danDo < danOd) {
                danStaz = danDo + 31 - danOd + 1;
                mesStaz = mesDo - mesOd - 1;
            } else {
                danStaz = danDo - danOd + 1;
            }

            // Both branches above give 1 to 31 days and months from -1 to 11, so a single carry or
            // borrow per unit is enough here.
            if (danStaz >= 31) {
                danStaz -= 31;
                mesStaz++;
            }

            if (danStaz < 0) {
                mesStaz--;
                danStaz += 31;
            }

            if (mesStaz >= 12) {
                mesStaz -= 12;
                godStaz++;
            }

            if (mesStaz < 0) {
                mesStaz += 12;
                godStaz--;
            }

            // A start after the end ends up here with negative years, e.g. 2024-05-10 to
            // 2024-03-01 borrows to years -1, so the result becomes {0,0,0}.
            if (godStaz < 0 || mesStaz < 0 || danStaz < 0) {
                godStaz = 0;
                mesStaz = 0;
                danStaz = 0;
            }

            return new int[]{godStaz, mesStaz, danStaz};
        }

        /**
         * Runs obracunStaza with the current static triples, subtracts the passive triple and
         * keeps whole years. Example: a total of {10,2,5} and passive {1,3,0} give months -1,
         * borrowed to 11 with years 8, so 8 comes back and the months and days are dropped.
         */
        public static int stazZaMinuliRad(java.util.Date odd, java.util.Date dod) { // ne racunati dane i mesece vec samo godine
            int godStaz = 0;

            int[] staz = obracunStaza(odd, dod);
            godStaz = staz[0] - yPasivan;
            int mesStaz = staz[1] - mPasivan;
            int danStaz = staz[2] - dPasivan;

            if (danStaz >= 31) {
                danStaz -= 31;
                mesStaz++;
            }

            if (danStaz < 0) {
                mesStaz--;
                danStaz += 31;
            }

            if (mesStaz >= 12) {
                mesStaz -= 12;
                godStaz++;
            }

            if (mesStaz < 0) {
                mesStaz += 12;
                godStaz--;
            }

            // Months and days are normalised only so that the year borrow comes out right; they
            // are thrown away after this check.
            if (godStaz < 0 || mesStaz < 0 || danStaz < 0) {
                godStaz = 0;
                mesStaz = 0;
                danStaz = 0;
            }
            return godStaz;
        }

        /**
         * For each person in jmbgSql, reads radni_staz, loads prior and passive seniority and the
         * rest-period dates into the shared setters, takes whole years from stazZaMinuliRad and
         * maps the person's sifra to procMinuliRad multiplied by those years. It uses whatever
         * procMinuliRad holds at that moment, so load it first with setProcMinuliRad for the
         * period being computed.
         */
        public static TreeMap<String, NorverioDFP> minuliRadOld(Connection conn, String schema, String jmbgSql, Date datumDo) {

            // The cutoff is checked by reference: only the EMPTY_DATE object itself turns it into
            // today's date. The resulting yyyy-mm-dd text then replaces sentinel dates in the
            // query.
            String currDate = datumDo.toString();
            if (datumDo == PlateDate.EMPTY_DATE) {
                currDate = PlateDate.CURR_DATE.toString();
            }
            TreeMap<String, NorverioDFP> minRadMap = new TreeMap<>();

            // These defaults are overwritten by the first row; when the query returns no rows, the
            // map comes back empty.
            java.util.Date datPocRada = PlateDate.CURR_DATE;
            java.util.Date datKrajRada = PlateDate.CURR_DATE;
            String jmbg = "";
            int godPre = 0;
            int mesPre = 0;
            int danPre = 0;
            int godPas = 0;
            int mesPas = 0;
            int danPas = 0;
            int[] stazMat = {0, 0, 0};
            try {
                // Each CASE turns a date at or before EMPTY_DATE into the cutoff date, so an
                // employment with no end runs to the cutoff, and a missing rest period starts and
                // ends on the same day and counts as zero. jmbgSql goes into IN (...) as it is, so
                // it must already be a quoted list such as matToSqlString produces.
                String sqlcmd = String.format(
                        "SELECT \n"
                        + "  sifra, \n"
                        + "  datum_zasnovan_rad, \n"
                        + "  CASE \n"
                        + "    WHEN datum_prekid_rad <= '%s' THEN '%s' \n"
                        + "    ELSE datum_prekid_rad \n"
                        + "  END AS kraj_rada, \n"
                        + "  ukupan_prethodni_staz, \n"
                        + "  CASE \n"
                        + "    WHEN datum_pocetak_mirovanja <= '%s' THEN '%s' \n"
                        + "    ELSE datum_pocetak_mirovanja \n"
                        + "  END AS pocetak_mirovanja, \n"
                        + "  CASE \n"
                        + "    WHEN dat_prestanak_mirovanja <= '%s' THEN '%s' \n"
                        + "    ELSE dat_prestanak_mirovanja \n"
                        + "  END AS kraj_mirovanja, \n"
                        + "  pasivan_staz \n"
                        + "FROM \n"
                        + "  %s.radni_staz \n"
                        + "  WHERE aktivan AND vazeci AND sifra IN (%s) ",
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        schema,
                        jmbgSql
                );

                ResultSet rs = AL.executeQuery(conn, sqlcmd);
                while (rs.next()) {

                    // The three date and key columns are read before the seniority texts because
                    // the setters below need all of them for this one person.
                    jmbg = rs.getString("sifra");
                    datKrajRada = rs.getDate("kraj_rada");
                    datPocRada = rs.getDate("datum_zasnovan_rad");

                    java.util.Date datPocMirovanja = rs.getDate("pocetak_mirovanja");
                    java.util.Date datKrajMirovanja = rs.getDate("kraj_mirovanja");

                    String staz = rs.getString("ukupan_prethodni_staz");
                    // Text such as 5god 3mes 12dan becomes {5,3,12}; an empty or badly formed
                    // value gives zeros instead of failing.
                    stazMat = stringToMat(staz);
                    godPre = stazMat[0];
                    mesPre = stazMat[1];
                    danPre = stazMat[2];

                    staz = rs.getString("pasivan_staz");
                    stazMat = stringToMat(staz);
                    godPas = stazMat[0];
                    mesPas = stazMat[1];
                    danPas = stazMat[2];

                    // All three setters must run before stazZaMinuliRad, which reads only the
                    // static fields they fill.
                    setPasivniStaz(godPas, mesPas, danPas);
                    setPrethodniStaz(godPre, mesPre, danPre);
                    setMirovanjeStaz(datPocMirovanja, datKrajMirovanja);
                    int stazmr = stazZaMinuliRad(datPocRada, datKrajRada); // racun staza po godinama

                    // Whole years multiply the current percentage, so a partial year adds nothing
                    // until it completes.
                    NorverioDFP minRad = new NorverioDFP(procMinuliRad.multiply(stazmr));
                    // A sifra that appears in more than one row overwrites the earlier entry in
                    // the map.
                    minRadMap.put(jmbg, minRad);
                }

            } catch (Exception e) {
                // Any failure, SQL errors included, is logged and rethrown unchecked, so the
                // caller never receives a partly filled map.
                AL.logException(e);
                throw new RuntimeException(e);
            }

            return minRadMap;

        }

        /**
         * Same flow as minuliRadOld, but the prior seniority is the in-group prior seniority plus,
         * where the row's sav_staz_za_minrad flag is true, the whole earlier prior seniority added
         * through saberiStaz. Passive seniority is forced to zero, and both rest-period ends are
         * set to CURR_DATE instead of the row's dates.
         */
        public static TreeMap<String, NorverioDFP> minuliRad(Connection conn, String schema, String jmbgSql, Date datumDo) {

            String currDate = datumDo.toString();
            if (datumDo == PlateDate.EMPTY_DATE) {
                currDate = PlateDate.CURR_DATE.toString();
            }
            TreeMap<String, NorverioDFP> minRadMap = new TreeMap<>();

            java.util.Date datPocRada = PlateDate.CURR_DATE;
            java.util.Date datKrajRada = PlateDate.CURR_DATE;
            String jmbg = "";
            int godPre = 0;
            int mesPre = 0;
            int danPre = 0;
            int godPas = 0;
            int mesPas = 0;
            int danPas = 0;
            int[] stazMat = {0, 0, 0};
            int[] stazPreG = {0, 0, 0};
            try {
                // staz_pre_grupe holds the earlier prior seniority only when the flag is true and
                // an empty string otherwise, which the isEmpty test below relies on.
                String sqlcmd = String.format(
                        "SELECT \n"
                        + "  sifra, \n"
                        + "  datum_zasnovan_rad, \n"
                        + "  CASE \n"
                        + "    WHEN datum_prekid_rad <= '%s' THEN '%s' \n"
                        + "    ELSE datum_prekid_rad \n"
                        + "  END AS kraj_rada, \n"
                        + "  CASE \n"
                        + "    WHEN sav_staz_za_minrad THEN ukupan_prethodni_staz \n"
                        + "    ELSE '' \n"
                        + "  END AS staz_pre_grupe, \n"
                        + "  CASE \n"
                        + "    WHEN datum_pocetak_mirovanja <= '%s' THEN '%s' \n"
                        + "    ELSE datum_pocetak_mirovanja \n"
                        + "  END AS pocetak_mirovanja, \n"
                        + "  CASE \n"
                        + "    WHEN dat_prestanak_mirovanja <= '%s' THEN '%s' \n"
                        + "    ELSE dat_prestanak_mirovanja \n"
                        + "  END AS kraj_mirovanja, \n"
                        + "  pasivan_staz,\n"
                        + "  ukupan_prethodni_staz_u_grupi \n"
                        + "FROM \n"
                        + "  %s.radni_staz \n"
                        + "  WHERE aktivan AND vazeci AND sifra IN (%s) ",
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        schema,
                        jmbgSql
                );

                ResultSet rs = AL.executeQuery(conn, sqlcmd);
                while (rs.next()) {

                    jmbg = rs.getString("sifra");
                    datKrajRada = rs.getDate("kraj_rada");
                    datPocRada = rs.getDate("datum_zasnovan_rad");

                    // Both ends are the same CURR_DATE object, so setMirovanjeStaz keeps them and
                    // the rest period computed in obracunStaza comes out as zero.
                    java.util.Date datPocMirovanja = PlateDate.CURR_DATE;
                    java.util.Date datKrajMirovanja = PlateDate.CURR_DATE;

                    String staz = rs.getString("ukupan_prethodni_staz_u_grupi");
                    stazMat = stringToMat(staz);
                    // The two figures are combined only for a non-empty flag column. saberiStaz
                    // carries once per unit: {3,8,20} plus {1,6,15} gives {5,3,4}.
                    if(!rs.getString("staz_pre_grupe").isEmpty()){
                        String stazPre = rs.getString("staz_pre_grupe");
                        stazPreG = stringToMat(stazPre);
                        stazMat = saberiStaz(stazMat, stazPreG);
                    }

                    godPre = stazMat[0];
                    mesPre = stazMat[1];
                    danPre = stazMat[2];

                    // Passive seniority is set to zero explicitly, which also clears any value a
                    // previous caller left in the static field.
                    godPas = 0;
                    mesPas = 0;
                    danPas = 0;

                    setPasivniStaz(godPas, mesPas, danPas);
                    // The combined figure goes into the plain prior triple, not the in-group one,
                    // so obracunStaza adds it exactly once.
                    setPrethodniStaz(godPre, mesPre, danPre);
                    setMirovanjeStaz(datPocMirovanja, datKrajMirovanja);
                    int stazmr = stazZaMinuliRad(datPocRada, datKrajRada); // racun staza po godinama

                    NorverioDFP minRad = new NorverioDFP(procMinuliRad.multiply(stazmr));
                    minRadMap.put(jmbg, minRad);
                }

            } catch (Exception e) {
                AL.logException(e);
                throw new RuntimeException(e);
            }

            return minRadMap;

        }

        /**
         * Turns stored seniority text into {years, months, days} by replacing the god, mes and dan
         * markers with colons and splitting: 5god 3mes 12dan becomes 5: 3: 12: and then {5,3,12}.
         * Empty text, fewer than three parts, a null value or a non-numeric part all leave
         * {0,0,0}; any exception is passed to AL.logException with false and not rethrown.
         */
        private static int[] stringToMat(String str) {

            int[] data = {0, 0, 0}; // ako je u bazi prazno polja vrednosti ce ostati {0,0,0}

            try {

                // A null str throws here inside the try, so it ends up in the catch and returns
                // zeros like an empty value.
                if (str.equals("")) {
                    return data;
                }
                String g = "";
                String m = "";
                String d = "";
                str = str.replace("god", ":");
                str = str.replace("mes", ":");
                str = str.replace("dan", ":");

                String[] gmd = str.split(":");
                // Only the first three parts are read, so extra parts after the day are ignored;
                // split also drops the empty part after the trailing colon.
                if (gmd.length < 3) {
                    return data;
                }

                g = gmd[0].trim();
                m = gmd[1].trim();
                d = gmd[2].trim();
                // The array is replaced only after all three parts parse, so a failure on any part
                // leaves the zero default.
                data = new int[]{Integer.valueOf(g), Integer.valueOf(m), Integer.valueOf(d)};

            } catch (Exception e) {
                AL.logException(e, false);
            }

            return data;
        }

        /**
         * Batch total seniority per person: both the prior and the in-group prior seniority are
         * added, passive seniority is zeroed, and the rest period comes from the row's dates. The
         * map holds the {years, months, days} from obracunStaza keyed by sifra, and failures are
         * logged and rethrown unchecked.
         */
        public static TreeMap<String, int[]> obracunStaza(Connection conn, String schema, String jmbgSql, Date datumDo) {
            String currDate = datumDo.toString();
            if (datumDo == PlateDate.EMPTY_DATE) {
                currDate = PlateDate.CURR_DATE.toString();
            }
            TreeMap<String, int[]> jmbgStazMap = new TreeMap<>();
            java.util.Date datPocRada = PlateDate.CURR_DATE;
            java.util.Date datKrajRada = PlateDate.CURR_DATE;
            String jmbg = "";
            int godPre = 0;
            int mesPre = 0;
            int danPre = 0;
            int[] stazMat = {0, 0, 0};

            int[] prethodniStazUGrupi = {0, 0, 0};

            try {
                String sqlcmd = String.format(
                        "SELECT \n"
                        + "  sifra, \n"
                        + "  datum_zasnovan_rad, \n"
                        + "  CASE \n"
                        + "    WHEN datum_prekid_rad <= '%s' THEN '%s' \n"
                        + "    ELSE datum_prekid_rad \n"
                        + "  END AS kraj_rada, \n"
                        + "  ukupan_prethodni_staz, \n"
                        + "  CASE \n"
                        + "    WHEN datum_pocetak_mirovanja <= '%s' THEN '%s' \n"
                        + "    ELSE datum_pocetak_mirovanja \n"
                        + "  END AS pocetak_mirovanja, \n"
                        + "  CASE \n"
                        + "    WHEN dat_prestanak_mirovanja <= '%s' THEN '%s' \n"
                        + "    ELSE dat_prestanak_mirovanja \n"
                        + "  END AS kraj_mirovanja, \n"
                        + "  pasivan_staz, \n"
                        + "   ukupan_prethodni_staz_u_grupi \n"
                        + "FROM %s.radni_staz \n"
                        + "WHERE aktivan AND vazeci AND sifra IN (%s) ",
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        schema,
                        jmbgSql
                );

                ResultSet rs = AL.executeQuery(conn, sqlcmd);
                while (rs.next()) {
                    jmbg = rs.getString("sifra");
                    datKrajRada = rs.getDate("kraj_rada");
                    datPocRada = rs.getDate("datum_zasnovan_rad");

                    java.util.Date datPocMirovanja = rs.getDate("pocetak_mirovanja");
                    java.util.Date datKrajMirovanja = rs.getDate("kraj_mirovanja");

                    String staz = rs.getString("ukupan_prethodni_staz");
                    String ukupan_prethodni_staz_u_grupi = rs.getString("ukupan_prethodni_staz_u_grupi");
                    stazMat = stringToMat(staz);
                    // Both seniority texts go through stringToMat, so an empty or malformed value
                    // adds nothing instead of stopping the batch.
                    prethodniStazUGrupi = stringToMat(ukupan_prethodni_staz_u_grupi);

                    godPre = stazMat[0];
                    mesPre = stazMat[1];
                    danPre = stazMat[2];

                    setPasivniStaz(0, 0, 0);
                    setPrethodniStaz(godPre, mesPre, danPre);
                    setMirovanjeStaz(datPocMirovanja, datKrajMirovanja);
                    // The in-group triple is set last, right before obracunStaza uses it and
                    // resets it to zero.
                    setPrethodniStazUGrupi(prethodniStazUGrupi[0], prethodniStazUGrupi[1], prethodniStazUGrupi[2]);
                    int[] stazRadMat = {0, 0, 0};
                    stazRadMat = obracunStaza(datPocRada, datKrajRada);
                    jmbgStazMap.put(jmbg, stazRadMat);
                }

            } catch (Exception e) {
                AL.logException(e);
                throw new RuntimeException(e);
            }
            return jmbgStazMap;
        }

        /**
         * Like the batch obracunStaza, but only the in-group prior seniority counts as prior: it
         * goes through setPrethodniStaz, and the overall prior seniority is not selected at all.
         * Passive seniority is zeroed and the rest period comes from the row.
         */
        public static TreeMap<String, int[]> obracunStazaUGrupi(Connection conn, String schema, String jmbgSql, Date datumDo) {
            String currDate = datumDo.toString();
            if (datumDo == PlateDate.EMPTY_DATE) {
                currDate = PlateDate.CURR_DATE.toString();
            }
            TreeMap<String, int[]> jmbgStazMap = new TreeMap<>();
            java.util.Date datPocRada = PlateDate.CURR_DATE;
            java.util.Date datKrajRada = PlateDate.CURR_DATE;
            String jmbg = "";
            int godPre = 0;
            int mesPre = 0;
            int danPre = 0;
            int[] stazMat = {0, 0, 0};
            try {
                String sqlcmd = String.format(
                        "SELECT \n"
                        + "  sifra, \n"
                        + "  datum_zasnovan_rad, \n"
                        + "  CASE \n"
                        + "    WHEN datum_prekid_rad <= '%s' THEN '%s' \n"
                        + "    ELSE datum_prekid_rad \n"
                        + "  END AS kraj_rada, \n"
                        + "  ukupan_prethodni_staz_u_grupi, \n"
                        + "  CASE \n"
                        + "    WHEN datum_pocetak_mirovanja <= '%s' THEN '%s' \n"
                        + "    ELSE datum_pocetak_mirovanja \n"
                        + "  END AS pocetak_mirovanja, \n"
                        + "  CASE \n"
                        + "    WHEN dat_prestanak_mirovanja <= '%s' THEN '%s' \n"
                        + "    ELSE dat_prestanak_mirovanja \n"
                        + "  END AS kraj_mirovanja, \n"
                        + "  pasivan_staz \n"
                        + "FROM \n"
                        + "  %s.radni_staz \n"
                        + "  WHERE aktivan AND vazeci AND sifra IN (%s) ",
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        PlateDate.EMPTY_DATE.toString(), currDate,
                        schema,
                        jmbgSql
                );

                ResultSet rs = AL.executeQuery(conn, sqlcmd);
                while (rs.next()) {

                    jmbg = rs.getString("sifra");
                    datKrajRada = rs.getDate("kraj_rada");
                    datPocRada = rs.getDate("datum_zasnovan_rad");

                    java.util.Date datPocMirovanja = rs.getDate("pocetak_mirovanja");
                    java.util.Date datKrajMirovanja = rs.getDate("kraj_mirovanja");

                    String staz = rs.getString("ukupan_prethodni_staz_u_grupi");
                    stazMat = stringToMat(staz);
                    godPre = stazMat[0];
                    mesPre = stazMat[1];
                    danPre = stazMat[2];

                    setPasivniStaz(0, 0, 0);
                    setPrethodniStaz(godPre, mesPre, danPre);
                    setMirovanjeStaz(datPocMirovanja, datKrajMirovanja);
                    int[] stazRadMat = {0, 0, 0};
                    stazRadMat = obracunStaza(datPocRada, datKrajRada);
                    jmbgStazMap.put(jmbg, stazRadMat);
                }

            } catch (Exception e) {
                AL.logException(e);
                throw new RuntimeException(e);
            }

            return jmbgStazMap;
        }

    }
  
  /**
   * The platform line separator, read once when the class loads.
   */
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
  /**
   * Deduction type codes; nazivObustave turns most of them into display names, matching without
   * regard to case.
   */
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
  /**
   * Run-type codes. RO, NRO, ONS and NSZO form REDOVNI_OBRAC_LIST, which most lookups here fold
   * into RO, while BP30O and PBO have contribution and account entries of their own.
   */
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
     * Shared static result: getAkontacRadnMap clears and refills this one instance and returns it,
     * so a map a caller got earlier changes on the next call. The values are always empty strings;
     * only the keys carry data.
     */
    private static final TreeMap<String, String> jmbgAkontacObracMap = new TreeMap<String, String>();

    /**
     * Selects each jmbg whose recorded hours in the month, leaving out the codes in
     * NE_ULAZI_U_OBRACUN_LD_SQL, are more than the hours of the regular run dated datObrac;
     * evidencija_rada.broj_sati is divided by 3600.0, while the subquery's broj_sati is summed as
     * stored. A person with no run row gets a NULL difference, which fails the > 0 test, so only
     * people already in the run can appear.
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
     * Returns the matching jmbg values as a quoted, comma-separated list ready for an IN clause,
     * such as 'x', 'y'; with no match it returns an empty string.
     */
    public static String getAkontacRadn(NorverioTaskData td, String datObrac) throws SQLException {
      java.sql.Connection conn = td.getConn();
      String sqlcmd = "";
      String jmbgAkontacSql = "";
      final String[] datMat = datObrac.split("-");
      // datObrac must be yyyy-mm-dd; the month start is written with a one-digit day, so
      // 2024-05-31 gives 2024-05-1, which is passed to the query as text.
      final String pocDatumMesec = datMat[0] + "-" + datMat[1] + "-1";

      // Placeholders in order: the work-record schema, the month start, datObrac, the excluded
      // codes, the run-hours schema, datObrac again, and the work-record schema once more for the
      // correlated jmbg reference in the subquery.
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
        jmbgAkontacSql += "'" + rs.getString("jmbg") + "'";
      }
      rs.close();
      return jmbgAkontacSql;
    }

    /**
     * Runs the same query as getAkontacRadn but puts the result into the shared static map instead
     * of a string.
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
      // Clearing first means that the map holds only this call's people, not a mix with a previous
      // month.
      jmbgAkontacObracMap.clear();
      while (rs.next()) {
        jmbgAkontacObracMap.put(rs.getString("jmbg"), "");
      }
      rs.close();
      return jmbgAkontacObracMap;
    }
  }
  
  /**
   * Monthly hour fund: eight hours for each Monday-to-Friday day of the month that contains Datum,
   * with no allowance for holidays; a month with 22 weekdays gives 176. The day of Datum itself
   * plays no part.
   */
  public static int getFondSati(Date Datum) {
    int fond = 0;
    Calendar cal = Calendar.getInstance();
    cal.setTime(Datum);
    // getActualMaximum gives the real length of the month, so the loop runs to 29 in February of a
    // leap year.
    int zadDatMes = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    for (int dm = 1; dm <= zadDatMes; dm++) {
      cal.set(Calendar.DAY_OF_MONTH, dm);
      int dan = cal.get(Calendar.DAY_OF_WEEK);
      if (dan != Calendar.SATURDAY && dan != Calendar.SUNDAY) {
        fond += 8;
      }
    }
    return fond;
  }
  /**
   * kurs holds a short exchange-rate key and opis its display text; both fields are public and not
   * final.
   */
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
  
  /**
   * status holds the ASCII form and opis the display form with diacritics, such as ZAPOCET and
   * ZAPOČET; ISPLACEN has the same text in both.
   */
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
   * Hour fund for an inclusive day range inside one month, eight per weekday: a range from a
   * Monday to the following Friday gives 40. Dates in different months or years throw a checked
   * Exception before any counting.
   */
  public static int getFondSati(java.sql.Date datumOd, java.sql.Date datumDo) throws Exception {
    if (datumOd.getYear() != datumDo.getYear() || datumOd.getMonth() != datumDo.getMonth()) {
      throw new Exception("Oba datuma moraju biti u istoj godini i mesecu");
    }

    int fond = 0;
    Calendar cal = Calendar.getInstance();
    // The calendar starts at datumOd, so setting DAY_OF_MONTH below stays within that month and
    // year.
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
  /**
   * Fixed-size list view of the array; most lookups here use it to treat NRO, ONS and NSZO like
   * RO.
   */
  public static final List<String> REDOVNI_OBRAC_LIST = Arrays.asList(REDOVNI_OBRAC_MAT);
  /**
   * Quoted form for SQL: 'RO', 'NRO', 'ONS', 'NSZO'.
   */
  public static final String REDOVNI_OBRAC_SQL = matToSqlString(REDOVNI_OBRAC_MAT);

  /**
   * Tipovi primanja u LD koja ulaze u fond sati prosecne zarade
   */
  private static final String[] FOND_OBRAC_MAT = {BOL_PREKO_30_OBRAC, PORODILJSKO_OBRAC};
  public static final List<String> FOND_OBRAC_LIST = Arrays.asList(FOND_OBRAC_MAT);
  /**
   * The SQL form reads 'BP30O', 'PBO'; the list beside it is a fixed-size view of the same array.
   */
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
  /**
   * Same text as SIFRA_REDOVAN_RAD and as the sifra of SifreGrupaOlaksicaEnum.BEZ_OLAKSICA, all
   * '00'.
   */
  public static final String BEZ_OLAKSICA = "00";
  
  /**
   * Maps a deduction type code to its display name, ignoring case. KSZ and any code without a
   * branch give an empty string, and a null code throws NullPointerException at the first
   * comparison.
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
     * Linear search ignoring case; the first match wins, and an unknown or null sifra gives an
     * empty string because equalsIgnoreCase(null) is false.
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

  /**
   * Tax-relief groups with zero-padded text codes; BEZ_OLAKSICA_PENZIONERI uses the
   * three-character 001, and the contribution enums below choose their rows by comparing these
   * codes exactly.
   */
  public enum SifreGrupaOlaksicaEnum {

    BEZ_OLAKSICA("Bez olaksica", "00"),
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

    /**
     * Parses the text code as a decimal number and drops the leading zeros: 00 gives 0, while both
     * 001 and 01 give 1.
     */
    public int getSifraInt() {
      return Integer.valueOf(sifra);
    }
    /**
     * Both SQL lists hold the same four codes in the same order, '00', '01', '02', '05'; they are
     * separate arrays, so changing one leaves the other as it is.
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
  
  /**
   * Work-time kinds with fixed integer codes, two of them negative.
   */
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

    /**
     * Enum za sifre radnog vremena
     *
     */
    public enum SifreRadnoVremeEnum {
        /**
         * After naziv and sifra the flags are, in order: naknada, bolovanje, redovanRad,
         * zbirniPrikaz, imaSati, evidentiraSe. Declaration order is not code order (020 and 089
         * come late), and getToVec returns codes in declaration order.
         */
        RAD_PO_VREMENU_REZIJA_001("Rad po vremenu rezija", "001", false, false, true, true, true, true),
        RAD_PO_VREMENU_REZIJA_PROIZVODNJA_002("Rad po vremenu rezija u proizvodnji", "002", false, false, true, true, true, true),
        RAD_PO_VREMENU_PROIZVODNJA_003("Rad po vremenu u proizvodnji", "003", false, false, true, true, true, true),
        NOCNI_RAD_004("Nocni rad", "004", false, false, true, true, true, true),
        PREKOVREMENI_RAD_REZIJA_005("Prekovremeni rad rezija", "005", false, false, true, true, true, true),
        PREKOVREMENI_RAD_PO_UCINKU_006("Prekovremeni rad po ucinku", "006", false, false, true, true, true, true),
        PREKOVREMENI_RAD_NOCU_007("Prekovremeni rad nocu", "007", false, false, true, true, true, true),
        RAD_NA_DAN_DRZAVNOG_PRAZNIKA_008("Rad na dan drzavnog praznika ", "008", false, false, true, true, true, true),
        PREKOVREMENI_RAD_NOCU_NA_DRZAVNI_PRAZNIK_009("Prekovremeni rad nocu na drzavni praznik", "009", false, false, true, true, true, true),
        REDOVAN_RAD_PRIPRAVNIK_010("Redovan rad pripravnik", "010", false, false, true, true, true, true),
        PLACENO_ODSUSTVO_65_POSTO_011("Placeno odsustvo", "011", false, false, false, true, true, true),
        NOCNI_RAD_REZIJA_PROIZVODNJA_013("Nocni rad rezija u proizvodnji", "013", false, false, true, true, true, true),
        SPREMANJE_POGONA_014("Spremanje pogona", "014", false, false, true, true, true, true),
        SLUZBENI_PUT_015("Sluzbeni put", "015", false, false, true, true, true, true),
        REDOVAN_RAD_PORTIRA_016("Redovan rad portira", "016", false, false, true, true, true, true),
        REDOVAN_RAD_SUBOTOM_017("Redovan rad subotom", "017", false, false, true, true, true, true),
        REDOVAN_RAD_INVALIDI_018("Redovan rad invalida", "018", false, false, true, true, true, true),
        AKONTACIJA_070("Akontacija", "070", true, false, false, true, false,false),
        NEPLACENO_ODSUSTVO_071("Neplaceno odsustvo", "071", true, false, false, true, true, true),
        OPRAVDANI_IZOSTACNCI_072("Opravdani izostacnci ", "072", true, false, false, true, true, true),
        NEOPRAVDANI_IZOSTACNCI_073("Neopravdani izostacnci", "073", true, false, false, true, true, true),
        DRZAVNI_PRAZNIK_074("Drzavni praznik ", "074", true, false, false, true, true, true),
        GODISNJI_ODMOR_075("Godisnji odmor", "075", true, false, false, true, true, true),
        PLACENO_ODSUSTVO_076("Placeno odsustvo 100 posto", "076", true, false, false, true, true, true),
        VOJNA_VEZBA_077("Vojna vezba ", "077", true, false, false, true, true, true),
        NAKNADA_TOPLI_OBROK_079("Naknada topli obrok ", "079", true, false, false, true, false,false),
        RAZLIKA_080("Razlika ", "080", true, false, false, true, false,false),
        PAUSALNI_DODATAK_081("Pausalni dodatak ", "081", true, false, false, true, false,false),
        REGRES_082("Regres", "082", true, false, false, true, false,false),
        TOPLI_OBROK_083("Topli obrok ", "083", true, false, false, true, true,false),
        TERENSKI_DODATAK_084("Terenski dodatak ", "084", true, false, false, true, true, true),
        OSTALI_DODACI_085("Ostali dodaci", "085", true, false, false, true, false,false),
        PRIVREMENI_POSLOVI_086("Privremeni poslovi", "086", true, false, false, true, false,false),
        RAD_VAN_PROSTORIJA_POSLODAVCA_087("Rad van prostorija poslodavca", "087", false, false, true, true, true, true),
        OSTALO_CLAN_14_088("Ostalo clan 14", "088", true, false, false, true, false, false),
        TRUDNICKO_BOLOVANJE_DO_30_DANA_090("Trudničko bol. do 30 dana (100 posto)", "090", true, true, false, false, false, true),
        BOLOVANJE_DO_30_DANA_091("Bolovanje do 30 dana", "091", true, true, false, false, true, true),
        BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU_092("Bolovanje do 30 dana povreda na radu ", "092", true, true, false, false, true, true),
        SUSPENZIJA_093("Suspenzija", "093", true, false, false, true, true, true),
        BOLOVANJE_PREKO_30_DANA_094("Bolovanje preko 30 dana ", "094", true, true, false, false, true, true),
        /**
         * Although a naknada code, 095 has redovanRad set, so getToVec includes it; 098 below does
         * the same.
         */
        NAKNADE_INVALIDIMA_II_KATEGORIJE("Naknade invalidima II kategorije", "095", true, false, true, true, false,false),
        BOLOVANJE_PREKO_30_DANA_POVREDA_NA_RADU_096("Bolovanje preko 30 dana povreda na radu ", "096", true, true, false, false, true, true),
        PORODILJSKO_ODSUSTVO_097("Porodiljsko odsustvo ", "097", true, true, false, false, true, true),
        NAKNADE_INVALIDIMA_III_KATEGORIJE("Naknade invalidima III kategorije", "098", true, false, true, true, false,true),
        MINULI_RAD_099("Minuli rad", "099", true, false, false, true, false,true),
        /**
         * Codes 887 to 891 all have naknada, bolovanje, redovanRad and zbirniPrikaz false;
         * getToVec adds 887 on its own after its loop.
         */
        KORISTI_RL_887("Koristi RL", "887", false, false, false, false, true, true),
        RADI_ZA_RL_888("Radi za RL", "888", false, false, false, false, true, true),
        GO_RADI_ZA_RL_889("GO radi za RL", "889", false, false, false, false, true, true),
        PLACENI_DAN_RADI_ZA_RL_890("Placeni dan radi za RL", "890", false, false, false, false, true, true),
        RAD_VAN_NORMATIVA_020("Rad po vremenu van normativa", "020", false, false, true, false, true, true),
        PAUSALNI_DODATAK_089("Pausalni dodatak na min. zaradu", "089", true, false, false, true, false,false),
        PAUSALNI_DODATAK_101("Dodatak za rad na mestu sa većim kef.", "101", true, false, false, true, false,false),
        UMANJENJE_KAZNA_102("Umanjenje LD-a ", "102", true, false, false, true, false,false),
        ODRZAVANJE_TRUDNOCE_PREKO_30_DANA_103("Održ. trudnoće preko 30 dana (100 proc)", "103", true, true, false, false, false, true),
        POSEBAN_PAUSALNI_DODATAK_104("Poseban pausalni dodatak", "104", true, false, false, true, false, false),
        RAD_SUBOTOM_RADI_ZA_RL_891("Rad subotom radi za RL", "891", false, false, false, false, true, true),
        RAD_NOCU_NA_DRZAVNI_PRAZNIK_105("Rad nocu na drzavni praznik", "105", false, false, true, true, true, true),
        PLACENO_ODSUSTVO_50_POSTO_106("Placeno odsustvo 50 posto", "106", false, false, false, true, true, true),
        COVID_PLACENO_ODSUSTVO("Covid plaćeno odsustvo 100 posto ", "107", true, false, false, true, true, true),
        PAUSALNI_DODATAK_NALOG_SUDA("Pausalni dodatak po nalogu suda", "108", true, false, false, true, false,false);

        private final String naziv;
        private final String sifra;
        private final boolean naknada;
        private final boolean bolovanje;
        private final boolean redovanRad;
        private final boolean zbirniPrikaz;
        private final boolean imaSati;
        private final boolean evidentiraSe;

        /**
         * redRad fills redovanRad and zbirp fills zbirniPrikaz; the other parameters go to the
         * fields of the same name.
         */
        private SifreRadnoVremeEnum(String naziv, String sifra, boolean naknada, boolean bolovanje, boolean redRad, boolean zbirp, boolean imaSati, boolean evidentiraSe) {
            this.naziv = naziv;
            this.sifra = sifra;
            this.bolovanje = bolovanje;
            this.naknada = naknada;
            this.redovanRad = redRad;
            this.zbirniPrikaz = zbirp;
            this.imaSati = imaSati;
            this.evidentiraSe=evidentiraSe;
        }

        public final String getNaziv() {
            return naziv;
        }

        public final String getSifra() {
            return sifra;
        }

        public final boolean isNaknada() {
            return naknada;
        }

        public final boolean isBolovanje() {
            return bolovanje;
        }

        public final boolean isRedovanRad() {
            return redovanRad;
        }

        public final boolean isZbirniPrikaz() {
            return zbirniPrikaz;
        }

        public final boolean isImaSati() {
            return imaSati;
        }

        public final boolean evidentiraSe() {
            return evidentiraSe;
        }

        /**
         * Exact, case-sensitive match on the three-digit code; null, empty or unknown input gives
         * null, so the caller has to check the result before use.
         */
        public static SifreRadnoVremeEnum getEnumZaSifru(String sifra) {
            if (sifra == null || sifra.length() < 1) {
                return null;
            }
            for (SifreRadnoVremeEnum e : SifreRadnoVremeEnum.values()) {
                if (e.getSifra().equals(sifra)) {
                    return e;
                }
            }
            return null;
        }

        /**
         * metoda vraca vektor sifri redovnog rada (bez sluzbenog puta) i sifru koristi RL
         */
        public static final Vector<String> getToVec() {
            // Collects every code flagged redovanRad except 015, in declaration order, then
            // appends 887; each call builds a new Vector.
            Vector<String> toSifreVec = new Vector<>();
            for (SifreRadnoVremeEnum e : SifreRadnoVremeEnum.values()) {
                if (e.isRedovanRad() && !e.getSifra().equalsIgnoreCase(SLUZBENI_PUT_015.getSifra())) {
                    toSifreVec.add(e.getSifra());
                }
            }
            toSifreVec.add(KORISTI_RL_887.getSifra());
            new ArrayList<String>(toSifreVec);
            return toSifreVec;
        }
    }
    /**
     * Night-work codes; the SQL form reads '004', '007', '009', '105', '013' in array order.
     */
    public static final String[] TRECA_SMENA_MAT = {
        SifreRadnoVremeEnum.NOCNI_RAD_004.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_007.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_NA_DRZAVNI_PRAZNIK_009.getSifra(),
		SifreRadnoVremeEnum.RAD_NOCU_NA_DRZAVNI_PRAZNIK_105.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_REZIJA_PROIZVODNJA_013.getSifra()};
    public static final String TRECA_SMENA_SQL = matToSqlString(TRECA_SMENA_MAT);
    public static final List<String> TRECA_SMENA_LIST = Arrays.asList(TRECA_SMENA_MAT);

    /**
     * A group with the single annual-leave code '075'.
     */
    public static final String[] GODISNJI_ODMOR = { SifreRadnoVremeEnum.GODISNJI_ODMOR_075.getSifra() };
    public static final String GODISNJI_ODMOR_SQL = matToSqlString(GODISNJI_ODMOR);

    /**
     * Sifre placenog odsustva
     */
    public static final String[] PLACENO_ODSUSTVO = {SifreRadnoVremeEnum.PLACENO_ODSUSTVO_076.getSifra(),
            SifreRadnoVremeEnum.PLACENO_ODSUSTVO_65_POSTO_011.getSifra(), SifreRadnoVremeEnum.PLACENO_ODSUSTVO_50_POSTO_106.getSifra(), SifreRadnoVremeEnum.COVID_PLACENO_ODSUSTVO.getSifra()};
    /**
     * The SQL form reads '076', '011', '106', '107', the four paid-absence codes.
     */
    public static final String PLACENO_ODSUSTVO_SQL = matToSqlString(PLACENO_ODSUSTVO);

    /**
     * Sifre za koje je bitno da se taj rad ne uzima u obzir u obracunu LD-a
     */
    public static final String[] NE_ULAZI_U_OBRACUN_LD_MAT = {SifreRadnoVremeEnum.RADI_ZA_RL_888.getSifra(),
        SifreRadnoVremeEnum.RAD_SUBOTOM_RADI_ZA_RL_891.getSifra()
    };
    /**
     * Codes 888 and 891; AkontacioniPPPPD uses the SQL form to leave their hours out of the
     * recorded total.
     */
    public static final List<String> NE_ULAZI_U_OBRACUN_LD_LIST = Arrays.asList(NE_ULAZI_U_OBRACUN_LD_MAT);

  public static final String NE_ULAZI_U_OBRACUN_LD_SQL =
          matToSqlString(NE_ULAZI_U_OBRACUN_LD_MAT);

    /**
     * The four codes 888 to 891. 888 and 891 also form NE_ULAZI_U_OBRACUN_LD, while 889 and 890
     * appear in TO_NAKNADE_SIFRE and SIFRE_ZA_PORESKO_UMANJENJE.
     */
    public static final String[] RADI_ZA_RL = {SifreRadnoVremeEnum.RADI_ZA_RL_888.getSifra(),
        SifreRadnoVremeEnum.GO_RADI_ZA_RL_889.getSifra(),
        SifreRadnoVremeEnum.PLACENI_DAN_RADI_ZA_RL_890.getSifra(),
        SifreRadnoVremeEnum.RAD_SUBOTOM_RADI_ZA_RL_891.getSifra()
    };
    public static final String RADI_ZA_RL_SQL = matToSqlString(RADI_ZA_RL);
    public static final List<String> RADI_ZA_RL_LIST = Arrays.asList(RADI_ZA_RL);

    /**
     * Only 887, the code that getToVec appends.
     */
    public static final String[] KORISTI_RL = {SifreRadnoVremeEnum.KORISTI_RL_887.getSifra()
    };
    public static final String KORISTI_RL_SQL = matToSqlString(KORISTI_RL);
    public static final List<String> KORISTI_RL_LIST = Arrays.asList(KORISTI_RL);
    /**
     * Sve sifre za koje se vrsi naknada
     */
    public static final String[] TO_NAKNADE_SIFRE_MAT = {SifreRadnoVremeEnum.DRZAVNI_PRAZNIK_074.getSifra(),
        SifreRadnoVremeEnum.GODISNJI_ODMOR_075.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_65_POSTO_011.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_076.getSifra(),
        SifreRadnoVremeEnum.VOJNA_VEZBA_077.getSifra(),
        SifreRadnoVremeEnum.TRUDNICKO_BOLOVANJE_DO_30_DANA_090.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_091.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU_092.getSifra(),
        SifreRadnoVremeEnum.SUSPENZIJA_093.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_POVREDA_NA_RADU_096.getSifra(),
        SifreRadnoVremeEnum.GO_RADI_ZA_RL_889.getSifra(),
        SifreRadnoVremeEnum.PLACENI_DAN_RADI_ZA_RL_890.getSifra()
    };

    /**
     * Twelve codes. Compared with ISPLATA_NAKNADE_SIFRE_MAT, this group also holds 889 and 890 but
     * lacks 072, 106 and 107, so the two cannot replace each other.
     */
    public static final String TO_NAKNADE_SIFRE_SQL = matToSqlString(TO_NAKNADE_SIFRE_MAT);
    public static final List<String> TO_NAKNADE_SIFRE_LIST = Arrays.asList(TO_NAKNADE_SIFRE_MAT);

    /**
     * Sve sifre za koje se vrsi isplata naknade
     */
    public static final String[] ISPLATA_NAKNADE_SIFRE_MAT = {SifreRadnoVremeEnum.DRZAVNI_PRAZNIK_074.getSifra(),
        SifreRadnoVremeEnum.GODISNJI_ODMOR_075.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_076.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_65_POSTO_011.getSifra(),
        SifreRadnoVremeEnum.VOJNA_VEZBA_077.getSifra(),
        SifreRadnoVremeEnum.TRUDNICKO_BOLOVANJE_DO_30_DANA_090.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_091.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU_092.getSifra(),
        SifreRadnoVremeEnum.SUSPENZIJA_093.getSifra(),
        SifreRadnoVremeEnum.OPRAVDANI_IZOSTACNCI_072.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_POVREDA_NA_RADU_096.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_50_POSTO_106.getSifra(),
        SifreRadnoVremeEnum.COVID_PLACENO_ODSUSTVO.getSifra()
    };
    /**
     * Thirteen codes, kept as the array and this fixed-size list only; no SQL form is built.
     */
    public static final List<String> ISPLATA_NAKNADE_SIFRE_LIST = Arrays.asList(ISPLATA_NAKNADE_SIFRE_MAT);

    /**
     * Codes 090, 091, 092 and 096. With BOL_TERET_ZO below, they split the seven codes flagged
     * bolovanje with no overlap.
     */
    public static final String[] BOL_TERET_FIRME_MAT = { 
        SifreRadnoVremeEnum.TRUDNICKO_BOLOVANJE_DO_30_DANA_090.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_091.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU_092.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_POVREDA_NA_RADU_096.getSifra() };
    public static final String BOL_TERET_FIRME_SQL = matToSqlString(BOL_TERET_FIRME_MAT);
    public static final List<String> BOL_TERET_FIRME_LIST = Arrays.asList(BOL_TERET_FIRME_MAT);

    public static final String[] BOL_TERET_ZO_MAT = { 
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_094.getSifra(),
        SifreRadnoVremeEnum.PORODILJSKO_ODSUSTVO_097.getSifra(),
        SifreRadnoVremeEnum.ODRZAVANJE_TRUDNOCE_PREKO_30_DANA_103.getSifra() };
    public static final String BOL_TERET_ZO_SQL = matToSqlString(BOL_TERET_ZO_MAT);
    public static final List<String> BOL_TERET_ZO_LIST = Arrays.asList(BOL_TERET_ZO_MAT);

    /**
     * The ZO group without 097, which sits alone in PORODILJSKO_BOL.
     */
    public static final String[] BOL_PREKO_30_DANA_MAT = { 
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_094.getSifra(),
        SifreRadnoVremeEnum.ODRZAVANJE_TRUDNOCE_PREKO_30_DANA_103.getSifra() };
    public static final String BOL_PREKO_30_DANA_SQL = matToSqlString(BOL_PREKO_30_DANA_MAT);
    public static final List<String> BOL_PREKO_30_DANA_LIST = Arrays.asList(BOL_PREKO_30_DANA_MAT);

    public static final String[] PORODILJSKO_BOL_MAT = { 
        SifreRadnoVremeEnum.PORODILJSKO_ODSUSTVO_097.getSifra() };
    public static final String PORODILJSKO_BOL_SQL = matToSqlString(PORODILJSKO_BOL_MAT);
    public static final List<String> PORODILJSKO_BOL_LIST = Arrays.asList(PORODILJSKO_BOL_MAT);

    /**
     * Nine codes, kept as an array and an SQL string only.
     */
    public static final String[] EVIDENCIJA_RADA_NAKNADE_EXCEPTIONS_MAT = {
        SifreRadnoVremeEnum.AKONTACIJA_070.getSifra(),
        SifreRadnoVremeEnum.NAKNADA_TOPLI_OBROK_079.getSifra(),
        SifreRadnoVremeEnum.RAZLIKA_080.getSifra(),
        SifreRadnoVremeEnum.REGRES_082.getSifra(),
        SifreRadnoVremeEnum.TOPLI_OBROK_083.getSifra(),
        SifreRadnoVremeEnum.TERENSKI_DODATAK_084.getSifra(),
        SifreRadnoVremeEnum.OSTALI_DODACI_085.getSifra(),
        SifreRadnoVremeEnum.OSTALO_CLAN_14_088.getSifra(),
        SifreRadnoVremeEnum.MINULI_RAD_099.getSifra() 
    };
    public static final String EVIDENCIJA_RADA_NAKNADE_EXCEPTIONS_SQL = matToSqlString(EVIDENCIJA_RADA_NAKNADE_EXCEPTIONS_MAT);
        
    /**
     * Eighteen codes, with 015 and 887 next to the compensation and sick-leave codes; only an SQL
     * form is built.
     */
    public static final String[] SIFRE_ZA_PORESKO_UMANJENJE_MAT = {
        SifreRadnoVremeEnum.SLUZBENI_PUT_015.getSifra(),
        SifreRadnoVremeEnum.DRZAVNI_PRAZNIK_074.getSifra(),
        SifreRadnoVremeEnum.GODISNJI_ODMOR_075.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_076.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_65_POSTO_011.getSifra(),
        SifreRadnoVremeEnum.OPRAVDANI_IZOSTACNCI_072.getSifra(),
        SifreRadnoVremeEnum.VOJNA_VEZBA_077.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_091.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU_092.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_POVREDA_NA_RADU_096.getSifra(),
        SifreRadnoVremeEnum.TRUDNICKO_BOLOVANJE_DO_30_DANA_090.getSifra(),
        SifreRadnoVremeEnum.ODRZAVANJE_TRUDNOCE_PREKO_30_DANA_103.getSifra(),
        SifreRadnoVremeEnum.KORISTI_RL_887.getSifra(),
        SifreRadnoVremeEnum.GO_RADI_ZA_RL_889.getSifra(),
        SifreRadnoVremeEnum.PLACENI_DAN_RADI_ZA_RL_890.getSifra(),
        SifreRadnoVremeEnum.SUSPENZIJA_093.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_50_POSTO_106.getSifra(),
        SifreRadnoVremeEnum.COVID_PLACENO_ODSUSTVO.getSifra()
    };
    public static final String SIFRE_ZA_PORESKO_UMANJENJE_SQL = matToSqlString(SIFRE_ZA_PORESKO_UMANJENJE_MAT);
    
    /**
     * Overtime codes 005, 006, 007 and 009; 007 and 009 also belong to TRECA_SMENA, so one record
     * can fall into both groups.
     */
    public static final String[] PREKOVREMENI_RAD = {
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_REZIJA_005.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_PO_UCINKU_006.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_007.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_NA_DRZAVNI_PRAZNIK_009.getSifra()
    };
    public static final String PREKOVREMENI_RAD_SQL = matToSqlString(PREKOVREMENI_RAD);
    public static final List<String> PREKOVREMENI_RAD_LIST = Arrays.asList(PREKOVREMENI_RAD);
    
    /**
     * Absence codes as an array only, with no SQL or list form; it holds 071 and 073, which none
     * of the compensation groups contains.
     */
    public static final String[] ODSUTAN = {
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_65_POSTO_011.getSifra(),
        SifreRadnoVremeEnum.NEPLACENO_ODSUSTVO_071.getSifra(),
        SifreRadnoVremeEnum.OPRAVDANI_IZOSTACNCI_072.getSifra(),
        SifreRadnoVremeEnum.NEOPRAVDANI_IZOSTACNCI_073.getSifra(),
        SifreRadnoVremeEnum.DRZAVNI_PRAZNIK_074.getSifra(),
        SifreRadnoVremeEnum.GODISNJI_ODMOR_075.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_076.getSifra(),
        SifreRadnoVremeEnum.VOJNA_VEZBA_077.getSifra(),
        SifreRadnoVremeEnum.TRUDNICKO_BOLOVANJE_DO_30_DANA_090.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_091.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU_092.getSifra(),
        SifreRadnoVremeEnum.SUSPENZIJA_093.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_094.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_POVREDA_NA_RADU_096.getSifra(),
        SifreRadnoVremeEnum.PORODILJSKO_ODSUSTVO_097.getSifra(),
        SifreRadnoVremeEnum.ODRZAVANJE_TRUDNOCE_PREKO_30_DANA_103.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_50_POSTO_106.getSifra(),
        SifreRadnoVremeEnum.COVID_PLACENO_ODSUSTVO.getSifra()
    };
    
    /**
     * The broadest of the three average-pay groups: besides the work codes it holds 070, 077,
     * every code from 080 to 089 and 101, and 009 placed near the end.
     */
    public static final String[] PROSEK_ZA_NAKNADE_RO = {
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_001.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_PROIZVODNJA_002.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_PROIZVODNJA_003.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_004.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_REZIJA_005.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_PO_UCINKU_006.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_007.getSifra(),
        SifreRadnoVremeEnum.RAD_NA_DAN_DRZAVNOG_PRAZNIKA_008.getSifra(),
        SifreRadnoVremeEnum.RAD_NOCU_NA_DRZAVNI_PRAZNIK_105.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_PRIPRAVNIK_010.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_REZIJA_PROIZVODNJA_013.getSifra(),
        SifreRadnoVremeEnum.SLUZBENI_PUT_015.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_PORTIRA_016.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_SUBOTOM_017.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_INVALIDI_018.getSifra(),
        SifreRadnoVremeEnum.RAD_VAN_NORMATIVA_020.getSifra(),
        SifreRadnoVremeEnum.AKONTACIJA_070.getSifra(),
        SifreRadnoVremeEnum.VOJNA_VEZBA_077.getSifra(),
        SifreRadnoVremeEnum.RAZLIKA_080.getSifra(),
        SifreRadnoVremeEnum.PAUSALNI_DODATAK_081.getSifra(),
        SifreRadnoVremeEnum.REGRES_082.getSifra(),
        SifreRadnoVremeEnum.TOPLI_OBROK_083.getSifra(),
        SifreRadnoVremeEnum.TERENSKI_DODATAK_084.getSifra(),
        SifreRadnoVremeEnum.OSTALI_DODACI_085.getSifra(),
        SifreRadnoVremeEnum.PRIVREMENI_POSLOVI_086.getSifra(),
        SifreRadnoVremeEnum.RAD_VAN_PROSTORIJA_POSLODAVCA_087.getSifra(),
        SifreRadnoVremeEnum.OSTALO_CLAN_14_088.getSifra(),
        SifreRadnoVremeEnum.PAUSALNI_DODATAK_089.getSifra(),
        SifreRadnoVremeEnum.PAUSALNI_DODATAK_101.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_NA_DRZAVNI_PRAZNIK_009.getSifra(),
        SifreRadnoVremeEnum.MINULI_RAD_099.getSifra()
    };
    public static final String PROSEK_ZA_NAKNADE_RO_SQL = matToSqlString(PROSEK_ZA_NAKNADE_RO);
    
    /**
     * The BP30 and PORBOL groups list the same twelve codes in the same order, so their SQL
     * strings are equal; they are separate arrays and change independently.
     */
    public static final String[] PROSEK_ZA_NAKNADE_BP30 = {
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_001.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_PROIZVODNJA_002.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_PROIZVODNJA_003.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_004.getSifra(),
        SifreRadnoVremeEnum.RAD_NA_DAN_DRZAVNOG_PRAZNIKA_008.getSifra(),
        SifreRadnoVremeEnum.RAD_NOCU_NA_DRZAVNI_PRAZNIK_105.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_PRIPRAVNIK_010.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_REZIJA_PROIZVODNJA_013.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_PORTIRA_016.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_SUBOTOM_017.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_INVALIDI_018.getSifra(),
        SifreRadnoVremeEnum.MINULI_RAD_099.getSifra()
    };
    public static final String PROSEK_ZA_NAKNADE_BP30_SQL = matToSqlString(PROSEK_ZA_NAKNADE_BP30);
    
    public static final String[] PROSEK_ZA_NAKNADE_PORBOL = {
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_001.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_PROIZVODNJA_002.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_PROIZVODNJA_003.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_004.getSifra(),
        SifreRadnoVremeEnum.RAD_NA_DAN_DRZAVNOG_PRAZNIKA_008.getSifra(),
        SifreRadnoVremeEnum.RAD_NOCU_NA_DRZAVNI_PRAZNIK_105.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_PRIPRAVNIK_010.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_REZIJA_PROIZVODNJA_013.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_PORTIRA_016.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_SUBOTOM_017.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_INVALIDI_018.getSifra(),
        SifreRadnoVremeEnum.MINULI_RAD_099.getSifra()
    };
    public static final String PROSEK_ZA_NAKNADE_PORBOL_SQL = matToSqlString(PROSEK_ZA_NAKNADE_PORBOL);
    
    /**
     * Nine codes. 013 belongs to REZIJA_RAD_MAT below, not to this group, while 004 and 008 also
     * appear in MIN_OSN_DOP_MAT.
     */
    public static final String[] PROIZVODNI_RAD_MAT = {
        SifreRadnoVremeEnum.RAD_PO_VREMENU_PROIZVODNJA_003.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_004.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_PO_UCINKU_006.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_007.getSifra(),
        SifreRadnoVremeEnum.RAD_NA_DAN_DRZAVNOG_PRAZNIKA_008.getSifra(),
        SifreRadnoVremeEnum.RAD_NOCU_NA_DRZAVNI_PRAZNIK_105.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_SUBOTOM_017.getSifra(),
        SifreRadnoVremeEnum.RAD_VAN_NORMATIVA_020.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_NA_DRZAVNI_PRAZNIK_009.getSifra()
    };
    public static final String PROIZVODNI_RAD_MAT_SQL = matToSqlString(PROIZVODNI_RAD_MAT);
    public static final List<String> PROIZVODNI_RAD_MAT_LIST = Arrays.asList(PROIZVODNI_RAD_MAT);
    
    /**
     * The SQL form reads '001', '002', '013', '014'.
     */
    public static final String[] REZIJA_RAD_MAT = {
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_001.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_PROIZVODNJA_002.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_REZIJA_PROIZVODNJA_013.getSifra(),
        SifreRadnoVremeEnum.SPREMANJE_POGONA_014.getSifra()
    };
    public static final String REZIJA_RAD_MAT_SQL = matToSqlString(REZIJA_RAD_MAT);
    public static final List<String> REZIJA_RAD_MAT_LIST = Arrays.asList(REZIJA_RAD_MAT);
    
    /**
     * Codes 083 and 079.
     */
    public static final String[] SIFRE_RADA_NETO_NA_BRUTO = {
        SifreRadnoVremeEnum.TOPLI_OBROK_083.getSifra(),
        SifreRadnoVremeEnum.NAKNADA_TOPLI_OBROK_079.getSifra()
    };
    public static final String SIFRE_RADA_NETO_NA_BRUTO_SQL = matToSqlString(SIFRE_RADA_NETO_NA_BRUTO);
    public static final List<String> SIFRE_RADA_NETO_NA_BRUTO_LIST = Arrays.asList(SIFRE_RADA_NETO_NA_BRUTO);
    
    /**
     * Fourteen codes mixing work codes from 001 to 020, 089, the codes 090 to 092 and the codes
     * 106 and 107.
     */
    public static final String[] MIN_OSN_DOP_MAT = {
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_001.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_PROIZVODNJA_002.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_PROIZVODNJA_003.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_004.getSifra(),
        SifreRadnoVremeEnum.RAD_NA_DAN_DRZAVNOG_PRAZNIKA_008.getSifra(),
        SifreRadnoVremeEnum.SPREMANJE_POGONA_014.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_SUBOTOM_017.getSifra(),
        SifreRadnoVremeEnum.RAD_VAN_NORMATIVA_020.getSifra(),
        SifreRadnoVremeEnum.PAUSALNI_DODATAK_089.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_091.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU_092.getSifra(),
        SifreRadnoVremeEnum.TRUDNICKO_BOLOVANJE_DO_30_DANA_090.getSifra(),
        SifreRadnoVremeEnum.PLACENO_ODSUSTVO_50_POSTO_106.getSifra(),
        SifreRadnoVremeEnum.COVID_PLACENO_ODSUSTVO.getSifra()
    };
    public static final String MIN_OSN_DOP_SQL = matToSqlString(MIN_OSN_DOP_MAT);
    public static final List<String> MIN_OSN_DOP_LIST = Arrays.asList(MIN_OSN_DOP_MAT);
    
    /**
     * Eight codes; the _PROSIRENO variant below adds 008, 005, 105 and 009.
     */
    public static final String[] PUTNI_TROSKOVI_RADNA_VREMENA = {
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_001.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_PROIZVODNJA_002.getSifra(),
        SifreRadnoVremeEnum.RAD_PO_VREMENU_PROIZVODNJA_003.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_004.getSifra(),
        SifreRadnoVremeEnum.SPREMANJE_POGONA_014.getSifra(),
        SifreRadnoVremeEnum.RAD_VAN_NORMATIVA_020.getSifra(),
        SifreRadnoVremeEnum.REDOVAN_RAD_PRIPRAVNIK_010.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_REZIJA_PROIZVODNJA_013.getSifra()
    };
    public static final String PUTNI_TROSKOVI_RADNA_VREMENA_SQL = matToSqlString(PUTNI_TROSKOVI_RADNA_VREMENA);
    public static final List<String> PUTNI_TROSKOVI_RADNA_VREMENA_LIST = Arrays.asList(PUTNI_TROSKOVI_RADNA_VREMENA);

    public static final String[] PUTNI_TROSKOVI_RADNA_VREMENA_PROSIRENO =
        {
            SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_001.getSifra(),
            SifreRadnoVremeEnum.RAD_PO_VREMENU_REZIJA_PROIZVODNJA_002.getSifra(),
            SifreRadnoVremeEnum.RAD_PO_VREMENU_PROIZVODNJA_003.getSifra(),
            SifreRadnoVremeEnum.NOCNI_RAD_004.getSifra(),
            SifreRadnoVremeEnum.SPREMANJE_POGONA_014.getSifra(),
            SifreRadnoVremeEnum.RAD_VAN_NORMATIVA_020.getSifra(),
            SifreRadnoVremeEnum.RAD_NA_DAN_DRZAVNOG_PRAZNIKA_008.getSifra(),
            SifreRadnoVremeEnum.REDOVAN_RAD_PRIPRAVNIK_010.getSifra(),
            SifreRadnoVremeEnum.NOCNI_RAD_REZIJA_PROIZVODNJA_013.getSifra(),
            SifreRadnoVremeEnum.PREKOVREMENI_RAD_REZIJA_005.getSifra(),
            SifreRadnoVremeEnum.RAD_NOCU_NA_DRZAVNI_PRAZNIK_105.getSifra(),
            SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_NA_DRZAVNI_PRAZNIK_009.getSifra()
        };

    public static final String PUTNI_TROSKOVI_RADNA_VREMENA_PROSIRENO_SQL = matToSqlString(PUTNI_TROSKOVI_RADNA_VREMENA_PROSIRENO);

    public static final List<String> PUTNI_TROSKOVI_RADNA_VREMENA_PROSIRENO_LIST = Arrays.asList(PUTNI_TROSKOVI_RADNA_VREMENA_PROSIRENO);

    /**
     * Kinds of charge for contract-for-work runs; SifreDoprinosaUgovorODeluEnum stores the same
     * texts as its third argument, and its getSifraPorez matches on them.
     */
    public static final String UGOVOR_O_DELU_DOPRINOS = "UOD_DOPRINOS";
    public static final String UGOVOR_O_DELU_POREZ    = "UOD_POREZ";
    public static final String UGOVOR_O_DELU_NORMIRANI_TROSKOVI = "UOD_NORMIRANI_TROSKOVI";

    public static final String SHEMA_KNJIZENJA_PO_PRESUDI_SUDA = "LD knjizenje po presudi suda";

    /**
     * Integer parameters for travel-cost computation, read through getIznos or the public iznos
     * field.
     */
    public enum ObracunPutnogTroskaEnum
    {
        IZNOS_PUTNOG_TROSKA(2870),
        PUTNI_TROSAK_NEOPOREZIVI_DEO(3666),
        PUTNI_TROSAK_PROCENAT_POREZA(10);

        public int iznos;

        ObracunPutnogTroskaEnum(int iznos)
        {
            this.iznos = iznos;
        }

        public int getIznos()
        {
            return iznos;
        }
    }

    /**
     * Joins the values as quoted literals separated by comma and space, so {RO, NRO} becomes 'RO',
     * 'NRO', and an empty array gives an empty string. Values go in as they are, so each must be
     * free of apostrophes. Many static fields call it while the class initialises, so it must not
     * read any static state.
     */
    public static String matToSqlString(String[] mat)
    {
        String tmp = "";

        for (int i = 0; i < mat.length; i++)
        {
            if (!tmp.isEmpty())
            {
                tmp += ", ";
            }
            tmp += "'" + mat[i] + "'";
        }
        return tmp;
    }

    /**
     * Same output as matToSqlString for an ArrayList; an empty list gives an empty string, and a
     * null element shows up as 'null'.
     */
    public static String listToSqlString(ArrayList<String> arrList)
    {
        String tmp = "";

        for (String s : arrList)
        {
            if (!tmp.isEmpty())
            {
                tmp += ", ";
            }
            tmp += "'" + s + "'";
        }
        return tmp;
    }

    /**
     * Each currency has a three-digit numeric code, a three-letter code and a display name,
     * matching the ISO 4217 pairs for these four currencies.
     */
    public enum Valuta
    {

        RSD("941", "RSD", "Dinar"),
        EUR("978", "EUR", "Euro"),
        CHF("756", "CHF", "Švajcarski franak"),
        USD("840", "USD", "Američki dolar");
        public String sifra;
        public String oznaka;
        public String naziv;

        Valuta(String sifra, String oznaka, String naziv)
        {
            this.sifra  = sifra;
            this.oznaka = oznaka;
            this.naziv  = naziv;
        }
    }

    public enum SifreBolovanjaEnum
    {

        BOLOVANJE_DO_30_DANA("BDO30", "Bolovanje do 30 dana"),
        BOLOVANJE_PREKO_30_DANA("BP30", "Bolovanje preko 30 dana"),
        TRUDNICKO_BOLOVANJE("TBOL", "Trudničko bolovanje"),
        PORODILJSKO_BOLOVANJE("PBOL", "Porodiljsko bolovanje"),
        BOLOVANJE_NEGA_DETETA("NDBOL", "Bolovanje zbog nege deteta");

        /**
         * Case-insensitive search by code; the first match wins, and an unknown or null code gives
         * an empty string.
         */
        public static String getNazivForSifra(String sifra)
        {
            String nazivb = "";

            for (SifreBolovanjaEnum e : SifreBolovanjaEnum.values())
            {
                if (e.sifra.equalsIgnoreCase(sifra))
                {
                    nazivb = e.naziv;
                    break;
                }
            }

            return nazivb;

        }
        public String sifra, naziv;

        SifreBolovanjaEnum(String sifra, String naziv)
        {
            this.sifra = sifra;
            this.naziv = naziv;
        }

    }

    /**
     * Pairs a sick-leave code with a month count and a start date stored as text. BDO30 appears
     * twice, with 3 months from 2000-01-01 and 12 months from 2014-08-01, so getSifra alone does
     * not single out an entry.
     */
    public enum ObracuniZaProsekNaknadeEnum
    {
        BOLOVANJE_DO_30_DANA_1(SifreBolovanjaEnum.BOLOVANJE_DO_30_DANA.sifra, 3, "2000-01-01"),
        BOLOVANJE_DO_30_DANA(SifreBolovanjaEnum.BOLOVANJE_DO_30_DANA.sifra, 12, "2014-08-01"),
        BOLOVANJE_PREKO_30_DANA(SifreBolovanjaEnum.BOLOVANJE_PREKO_30_DANA.sifra, 3, "2000-01-01"),
        TRUDNICKO_BOLOVANJE(SifreBolovanjaEnum.TRUDNICKO_BOLOVANJE.sifra, 3, "2000-01-01"),
        PORODILJSKO_BOLOVANJE(SifreBolovanjaEnum.PORODILJSKO_BOLOVANJE.sifra, 12, "2000-01-01");
        String sifra;
        private final int mes;
        private final String datumOd;

        ObracuniZaProsekNaknadeEnum(String sifra, int mes, String datumOd)
        {
            this.sifra = sifra;
            this.mes = mes;
            this.datumOd = datumOd;
        }

        public String getSifra()
        {
            return sifra;
        }

        public int getBrMes()
        {
            return mes;
        }

        public String getDatumOd()
        {
            return datumOd;
        }

    }

    /**
     * Date helpers on java.sql.Date. EMPTY_DATE and CURR_DATE are fixed when the class loads, so
     * CURR_DATE keeps the load day for as long as the process runs.
     */
    public static class PlateDate
    {
        /**
         * Computed once when the class loads; EMPTY_DATE keeps only the year and month of
         * NorverioDate.getEmptyDate() and pins the day to 1, so time of day and day of month never
         * affect comparisons against it.
         */
        private static final java.util.Date ed = NorverioDate.getEmptyDate();
        public static final Date EMPTY_DATE = new Date(ed.getYear(), ed.getMonth(), 1);
        /**
         * The calendar is read once for CURR_DATE, which keeps only the year, month and day, at
         * midnight.
         */
        private static final Calendar cal = Calendar.getInstance();
        public static final Date CURR_DATE = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        /**
         * Adds days through Calendar, so months and years roll over correctly: 2024-01-30 plus 3
         * gives 2024-02-02, and a negative count goes back. The result is a new Date at midnight,
         * and the input is left unchanged.
         */
        public static Date addDays(Date date, int days)
        {
            // kcal keeps the current time of day, because set(y, m, d) leaves the hour fields as
            // they are; only the date parts are copied out below, so that time never reaches the
            // result.
            Calendar kcal = Calendar.getInstance();

            kcal.set(1900 + date.getYear(), date.getMonth(), date.getDate());
            kcal.add(Calendar.DATE, days);

            // The day of month starts at 1, so setMonth below cannot overflow before setDate runs;
            // starting on day 31 and setting February would otherwise roll into March.
            Date date1 = new Date(2000, 1, 1);

            date1.setYear(kcal.get(Calendar.YEAR) - 1900);
            date1.setMonth(kcal.get(Calendar.MONTH));
            date1.setDate(kcal.get(Calendar.DATE));
            return date1;
        }

        /**
         * Follows Calendar.add, which pins the day to the last valid one: 2024-01-31 plus one
         * month gives 2024-02-29. The copy-out below works the same way as in addDays.
         */
        public static Date addMonths(Date date, int months)
        {
            Calendar kcal = Calendar.getInstance();

            kcal.set(1900 + date.getYear(), date.getMonth(), date.getDate());
            kcal.add(Calendar.MONTH, months);

            Date date1 = new Date(100, 0, 1);

            date1.setYear(kcal.get(Calendar.YEAR) - 1900);
            date1.setMonth(kcal.get(Calendar.MONTH));
            date1.setDate(kcal.get(Calendar.DATE));
            return date1;
        }

        /**
         * Returns only the last day number as text: '2024-02-10' gives '29', and '2023-02-10'
         * gives '28'. Only the year and month parts are read.
         */
        public static String lastDayInMonth(String datum)
        {
            String[] datmat = datum.split("-");
            int god = Integer.valueOf(datmat[0]);
            int mes = Integer.valueOf(datmat[1]) - 1;
            Calendar calx = new GregorianCalendar(god, mes, 1);
            int maxDatum = calx.getActualMaximum(Calendar.DAY_OF_MONTH);

            return String.valueOf(maxDatum);
        }

        /**
         * Keeps the given year and month text and appends the last day: '2024-02-10' gives
         * '2024-02-29', and '2024-2-10' gives '2024-2-29' with the one-digit month kept.
         */
        public static String lastDateInMonth(String datum)
        {
            String[] datmat = datum.split("-");
            int god = Integer.valueOf(datmat[0]);
            int mes = Integer.valueOf(datmat[1]) - 1;
            Calendar calx = new GregorianCalendar(god, mes, 1);
            int maxDatum = calx.getActualMaximum(Calendar.DAY_OF_MONTH);
            String datumm = datmat[0] + "-" + datmat[1] + "-" + maxDatum;
            return String.valueOf(datumm);
        }

        /**
         * Moves a date to the last day of its month, e.g. 2024-02-10 to 2024-02-29, through the
         * same day-1 copy-out as addMonths.
         */
        public static Date lastDateInMonth(Date date) throws Exception
        {
            Calendar kcal = Calendar.getInstance();

            kcal.set(1900 + date.getYear(), date.getMonth(), date.getDate());
            int maxDatum = kcal.getActualMaximum(Calendar.DAY_OF_MONTH);
            kcal.set(Calendar.DATE, maxDatum);

            Date date1 = new Date(100, 0, 1);

            date1.setYear(kcal.get(Calendar.YEAR) - 1900);
            date1.setMonth(kcal.get(Calendar.MONTH));
            date1.setDate(kcal.get(Calendar.DATE));
            return date1;
        }

        /**
         * Parses yyyy-mm-dd with one- or two-digit month and day; any other number of
         * dash-separated parts throws. The deprecated constructor is lenient, so 2024-02-30
         * becomes 2024-03-01, and a non-numeric part throws NumberFormatException.
         */
        public static Date dateFromSqlString(String datum) throws Exception
        {
            String[] matDat = datum.split("[-]");

            if (matDat.length != 3)
            {
                throw new Exception("Uneti parametar " + datum + " nije u formatu GGGG-[M]M-[D]D");
            }

            int god = Integer.valueOf(matDat[0]) - 1900;
            int mes = Integer.valueOf(matDat[1]) - 1;
            int dan = Integer.valueOf(matDat[2]);
            Date dat = new Date(god, mes, dan);
            return dat;
        }

        /**
         * Formats as day.month.year with zero padding, e.g. 05.03.2024, building a new
         * SimpleDateFormat on each call.
         */
        public static String srDateFormat(Date date)
        {
            String pattern = "dd.MM.yyyy";
            SimpleDateFormat fmt = new SimpleDateFormat(pattern);

            return fmt.format(date);
        }

        /**
         * Reads the month number from the second dash-separated part and returns its Serbian name
         * in upper case; a number outside 1 to 12 gives an empty string, and text without a dash
         * throws.
         */
        public static String getMesecIme(String date)
        {
            String[] dateMat = date.split("[-]");
            Integer mes = Integer.valueOf(dateMat[1]);

            String mesec = "";

            switch (mes)
            {
                case 1:
                    mesec = "JANUAR";

                    break;

                case 2:
                    mesec = "FEBRUAR";

                    break;

                case 3:
                    mesec = "MART";

                    break;

                case 4:
                    mesec = "APRIL";

                    break;

                case 5:
                    mesec = "MAJ";

                    break;

                case 6:
                    mesec = "JUN";

                    break;

                case 7:
                    mesec = "JUL";

                    break;

                case 8:
                    mesec = "AVGUST";

                    break;

                case 9:
                    mesec = "SEPTEMBAR";

                    break;

                case 10:
                    mesec = "OKTOBAR";

                    break;

                case 11:
                    mesec = "NOVEMBAR";

                    break;

                case 12:
                    mesec = "DECEMBAR";

                    break;
            }
            return mesec;
        }
    }

    public enum TipObracunaPlateEnum
    {

        UGOVORENA_CENA_RADA_BRUTO("Ugovorena cena rada - bruto"),
        CENA_SAT_NETO("Cena po satu rada - neto"),
        UGOVOR_O_DELU_NETO("Ugovor o delu - neto");

        TipObracunaPlateEnum(String naziv)
        {
            this.naziv = naziv;
        }
        private final String naziv;

        public final String getNaziv()
        {
            return naziv;
        }
    }

    public enum TipObracunaDoprinosaEnum
    {

        BRUTO("Bruto iznos"),
        NAJNIZA_OSNOVICA("Najniža osnovica doprinosa"),
        NAJVISA_OSNOVICA("Najviša osnovica doprinosa");

        TipObracunaDoprinosaEnum(String naziv)
        {
            this.naziv = naziv;
        }
        private final String naziv;

        public final String getNaziv()
        {
            return naziv;
        }
    }

    public enum PrevoznoSredstvoEnum
    {
        SLUZBENO_VOZILO("Sluzbeno putnicko vozilo"),
        SOPSTVENO_VOZILO("Sopstveno vozilo"),
        TERETNO_VOZILO("Teretno vozilo"),
        AVION("Avion"),
        VOZ("Voz"),
        AUTOBUS("Autobus"),
        OSTALO("Ostalo");
        private final String naziv;

        PrevoznoSredstvoEnum(String naziv)
        {
            this.naziv = naziv;
        }

        public final String getNaziv()
        {
            return naziv;
        }

        /**
         * Display names in declaration order, as a new Vector on each call.
         */
        public static Vector<String> getData()
        {
            Vector<String> rezVec = new Vector<String>(0);
            for (PrevoznoSredstvoEnum e : PrevoznoSredstvoEnum.values())
            {
                rezVec.add(e.getNaziv());
            }
            return rezVec;
        }
    }

    /**
     * isplataLD is true only for the first three statuses, codes 00 to 02.
     */
    public enum SifreStatusRadaEnum
    {

        NEODREDJENO_RADNO_VREME("Neodredjeno radno vreme", "00", true),
        ODREDJENO_RADNO_VREME("Odredjeno radno vreme", "01", true),
        UGOVOR_O_DELU("Rad po ugovoru o delu", "02", true),
        UCENIK("Ucenik", "03", false),
        ZADRUGA("Zadruga", "04", false),
        TRENKWALDER("Trenkwalder", "05", false),

        NSZ("NSZ", "06", false);

        public final String getNaziv()
        {
            return naziv;
        }

        public final String getSifra()
        {
            return sifra;
        }

        public final boolean getIsplataLD()
        {
            return isplataLD;
        }

        /**
         * Exact match on the code; an unknown or null code gives an empty string, because
         * equals(null) is false.
         */
        public static final String getNazivSifra(String sifra)
        {
            String naziv = "";

            for (SifreStatusRadaEnum statusRada : SifreStatusRadaEnum.values())
            {
                if (statusRada.sifra.equals(sifra))
                {
                    naziv = statusRada.naziv;

                    break;
                }
            }
            return naziv;
        }

        private SifreStatusRadaEnum(String naziv, String sifra, boolean isplataLD)
        {
            this.naziv = naziv;
            this.sifra = sifra;
            this.isplataLD = isplataLD;
        }
        private final String naziv;
        private final String sifra;
        private final boolean isplataLD;
        /**
         * These static arrays are declared after the constants, so they are built once the
         * constants exist; RADNICI_SQL reads '00', '01'.
         */
        private static final String[] radnici =
        {
            NEODREDJENO_RADNO_VREME.getSifra(), ODREDJENO_RADNO_VREME.getSifra()
        };

        public static final String RADNICI_SQL = matToSqlString(radnici);
        private static final String[] zadrugari =
        {
            ZADRUGA.getSifra()
        };
        public static final String ZADRUGARI_SQL = matToSqlString(zadrugari);
        private static final String[] ucenici =
        {
            UCENIK.getSifra()
        };
        public static final String UCENICI_SQL = matToSqlString(ucenici);
        private static final String[] ugovor_o_delu =
        {
            UGOVOR_O_DELU.getSifra()
        };
        public static final String UGOVOR_O_DELU_SQL = matToSqlString(ugovor_o_delu);

        private static final String[] TRENKWALDER_MAT =
        {
            TRENKWALDER.getSifra()
        };

        public static final String TRENKWALDER_SQL = matToSqlString(TRENKWALDER_MAT);

        private static final String[] NSZ_MAT =
        {
            NSZ.getSifra()
        };
        public static final String NSZ_SQL = matToSqlString(NSZ_MAT);
    };

	/**
	 * Employee-side contribution and tax codes, each tied to a relief group code and a run type
	 * (RO, BP30O or PBO). R54 has both empty, so a lookup finds it only when an empty group and an
	 * empty run type are passed.
	 */
	public enum SifreDoprinosaRadnikEnum{
        DOPRINOS_ZA_ZO							("Doprinos za ZO na teret radnika",							"R01",      SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"RO"),
        DOPRINOS_ZA_PIO							("Doprinos za PIO na teret radnika",						"R02", 		SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"RO"),
        DOPRINOS_ZA_ON							("Doprinos za ON na teret radnika",							"R03", 		SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"RO"),
        POREZ_NA_DOHODAK_GRADJANA				("Porez na dohodak gradjana",								"R07",      SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"RO"),

        DOPRINOS_ZA_ZO_BOLOVANJE_PREKO_30_DANA	("Doprinos za ZO na teret radnika za bolovanje preko 30 dana",		"R37",      SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"BP30O"),
        DOPRINOS_ZA_PIO_BOLOVANJE_PREKO_30_DANA	("Doprinos za PIO na teret radnika za bolovanje preko 30 dana",		"R38", 		SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"BP30O"),
        DOPRINOS_ZA_ON_BOLOVANJE_PREKO_30_DANA	("Doprinos za ON na teret radnika za bolovanje preko 30 dana",		"R39", 		SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"BP30O"),
        POREZ_NA_NAKNADE_BOLOVANJE_PREKO_30_DANA("Porez na naknade za bolovanje preko 30 dana",					"R52",      SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"BP30O"),

        DOPRINOS_ZA_ZO_PORODILJE				("Doprinos za ZO na teret radnika za porodilje",					"R34", 		SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"PBO"),
        DOPRINOS_ZA_PIO_PORODILJE				("Doprinos za PIO na teret radnika za porodilje",					"R35",      SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"PBO"),
        DOPRINOS_ZA_ON_PORODILJE				("Doprinos za ON na teret radnika za porodilje",					"R36",      SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"PBO"),
        POREZ_NA_NAKNADE_PORODILJE				("Porez na naknade za porodiljsko odsustvo",					"R56",          SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),"PBO"),

        DOPRINOS_ZA_ZO_PENZIONERI   			("Doprinos za ZO za penzionere na teret radnika",					"R001",    SifreGrupaOlaksicaEnum.BEZ_OLAKSICA_PENZIONERI.getSifra(),"RO"),
        DOPRINOS_ZA_PIO_PENZIONERI   			("Doprinos za PIO za penzionerena teret radnika",					"R002",   SifreGrupaOlaksicaEnum.BEZ_OLAKSICA_PENZIONERI.getSifra(),"RO"),
        DOPRINOS_ZA_ON_PENZIONERI   			("Doprinos za ON za penzionerena teret radnika",					"R003",    SifreGrupaOlaksicaEnum.BEZ_OLAKSICA_PENZIONERI.getSifra(),"RO"),
        POREZ_NA_DOHODAK_GRADJANA_PENZIONERI 	("Porez na dohodak za penzionere",									"R007",      SifreGrupaOlaksicaEnum.BEZ_OLAKSICA_PENZIONERI.getSifra(),"RO"),

        POREZ_NA_NAKNADE_INVALIDI				("Porez na naknade za invalide",								"R54",          "", "");

        private final String naziv;
        private final String sifra;
        private final String sifraGrupeOlaksica;
        private final String tipObracunaPlate;

        /**
         * Regular-run codes for both relief groups, taxes included: 'R01', 'R02', 'R03', 'R07',
         * 'R001', 'R002', 'R003', 'R007'.
         */
        private static final String[] DOPRINOSI_RADNIK_MAT = new String[]{
                DOPRINOS_ZA_ZO                          .getSifra(),
                DOPRINOS_ZA_PIO                         .getSifra(),
                DOPRINOS_ZA_ON                          .getSifra(),
                POREZ_NA_DOHODAK_GRADJANA               .getSifra(),
                DOPRINOS_ZA_ZO_PENZIONERI               .getSifra(),
                DOPRINOS_ZA_PIO_PENZIONERI              .getSifra(),
                DOPRINOS_ZA_ON_PENZIONERI               .getSifra(),
                POREZ_NA_DOHODAK_GRADJANA_PENZIONERI    .getSifra(),
        };
        public static final String DOPRINOSI_RADNIK_SQL = matToSqlString(DOPRINOSI_RADNIK_MAT);


        private static final String[] DOPRINOSI_RADNIK_BP30_MAT = new String[]{
                DOPRINOS_ZA_ZO_BOLOVANJE_PREKO_30_DANA  .getSifra(),
                DOPRINOS_ZA_PIO_BOLOVANJE_PREKO_30_DANA .getSifra(),
                DOPRINOS_ZA_ON_BOLOVANJE_PREKO_30_DANA  .getSifra(),
                POREZ_NA_NAKNADE_BOLOVANJE_PREKO_30_DANA.getSifra()
        };
        public static final String DOPRINOSI_RADNIK_BP30_SQL = matToSqlString(DOPRINOSI_RADNIK_BP30_MAT);

        private static final String[] DOPRINOSI_RADNIK_PORODILJE_MAT = new String[]{
                DOPRINOS_ZA_ZO_PORODILJE            .getSifra(),
                DOPRINOS_ZA_PIO_PORODILJE           .getSifra(),
                DOPRINOS_ZA_ON_PORODILJE            .getSifra(),
                POREZ_NA_NAKNADE_PORODILJE          .getSifra()
        };
        public static final String DOPRINOSI_RADNIK_PORODILJE_SQL = matToSqlString(DOPRINOSI_RADNIK_PORODILJE_MAT);

        /**
         * Every tax code of the enum; getSifraPorez and getSifrePorez use this list to tell taxes
         * from contributions, and getSifreDopRadnik takes everything outside it.
         */
        public static final String[] POREZI_ZAPOSLENI_MAT = new String[]{
                POREZ_NA_DOHODAK_GRADJANA               .getSifra(),
                POREZ_NA_DOHODAK_GRADJANA_PENZIONERI    .getSifra(),
                POREZ_NA_NAKNADE_BOLOVANJE_PREKO_30_DANA.getSifra(),
                POREZ_NA_NAKNADE_PORODILJE              .getSifra(),
                POREZ_NA_NAKNADE_INVALIDI               .getSifra()
        };
        public static final String POREZI_ZAPOSLENI_SQL = matToSqlString(POREZI_ZAPOSLENI_MAT);
        public static final ArrayList<String> POREZI_ZAPOSLENI_LIST = new ArrayList<>(Arrays.asList(POREZI_ZAPOSLENI_MAT));

        /**
         * Each of the ZO, PIO and ON lists holds one code per run type plus the pensioner code;
         * getSifraZO, getSifraPIO and getSifraON search them.
         */
        public static final String[] DOPRINOSI_ZO_ZAPOSLENI_MAT = new String[]{
                DOPRINOS_ZA_ZO_PORODILJE			.getSifra(),
                DOPRINOS_ZA_ZO_BOLOVANJE_PREKO_30_DANA.getSifra(),
                DOPRINOS_ZA_ZO						.getSifra(),
                DOPRINOS_ZA_ZO_PENZIONERI           .getSifra()
        };
        public static final String DOPRINOSI_ZO_ZAPOSLENI_SQL = matToSqlString(DOPRINOSI_ZO_ZAPOSLENI_MAT);
        public static final ArrayList<String> DOPRINOSI_ZO_ZAPOSLENI_LIST = new ArrayList<>(Arrays.asList(DOPRINOSI_ZO_ZAPOSLENI_MAT));

        public static final String[] DOPRINOSI_PIO_ZAPOSLENI_MAT = new String[]{
                DOPRINOS_ZA_PIO_PORODILJE					.getSifra(),
                DOPRINOS_ZA_PIO_BOLOVANJE_PREKO_30_DANA  	.getSifra(),
                DOPRINOS_ZA_PIO								.getSifra(),
                DOPRINOS_ZA_PIO_PENZIONERI                  .getSifra()
        };
        public static final String DOPRINOSI_PIO_ZAPOSLENI_SQL = matToSqlString(DOPRINOSI_PIO_ZAPOSLENI_MAT);
        public static final ArrayList<String> DOPRINOSI_PIO_ZAPOSLENI_LIST = new ArrayList<>(Arrays.asList(DOPRINOSI_PIO_ZAPOSLENI_MAT));

        /**
         * PIO split by source: the RO list holds the regular and pensioner codes, and the FOND
         * list the BP30O and PBO codes.
         */
        public static final String[] DOPRINOSI_PIO_RO_ZAPOSLENI_MAT = new String[]{
                DOPRINOS_ZA_PIO                 .getSifra(),
                DOPRINOS_ZA_PIO_PENZIONERI      .getSifra()
        };
        public static final String DOPRINOSI_PIO_RO_ZAPOSLENI_SQL = matToSqlString(DOPRINOSI_PIO_RO_ZAPOSLENI_MAT);
        public static final ArrayList<String> DOPRINOSI_PIO_RO_ZAPOSLENI_LIST = new ArrayList<>(Arrays.asList(DOPRINOSI_PIO_RO_ZAPOSLENI_MAT));

        public static final String[] DOPRINOSI_PIO_FOND_ZAPOSLENI_MAT = new String[]{
                DOPRINOS_ZA_PIO_PORODILJE					.getSifra(),
                DOPRINOS_ZA_PIO_BOLOVANJE_PREKO_30_DANA  	.getSifra()
        };
        public static final String DOPRINOSI_PIO_FOND_ZAPOSLENI_SQL = matToSqlString(DOPRINOSI_PIO_FOND_ZAPOSLENI_MAT);
        public static final ArrayList<String> DOPRINOSI_PIO_FOND_ZAPOSLENI_LIST = new ArrayList<>(Arrays.asList(DOPRINOSI_PIO_FOND_ZAPOSLENI_MAT));

        public static final String[] DOPRINOSI_ON_ZAPOSLENI_MAT = new String[]{
                DOPRINOS_ZA_ON_PORODILJE					.getSifra(),
                DOPRINOS_ZA_ON_BOLOVANJE_PREKO_30_DANA  	.getSifra(),
                DOPRINOS_ZA_ON								.getSifra(),
                DOPRINOS_ZA_ON_PENZIONERI                   .getSifra()

        };
        public static final String DOPRINOSI_ON_ZAPOSLENI_SQL = matToSqlString(DOPRINOSI_ON_ZAPOSLENI_MAT);
        public static final ArrayList<String> DOPRINOSI_ON_ZAPOSLENI_LIST = new ArrayList<>(Arrays.asList(DOPRINOSI_ON_ZAPOSLENI_MAT));





        SifreDoprinosaRadnikEnum(final String naziv, final String sifra, final String sifraGrupeOlaksica, final String tipObracunaPlate)
		{
			this.naziv 					= naziv;
			this.sifra 					= sifra;
			this.sifraGrupeOlaksica 	= sifraGrupeOlaksica;
			this.tipObracunaPlate 		= tipObracunaPlate;
		}

		public final String getNaziv()
		{
			return naziv;
		}

		public final String getSifra()
		{
			return sifra;
		}

		public final String getSifraGrupeDoprinosa()    {    return sifraGrupeOlaksica;    }


        /**
         * Finds the tax code for a relief group and run type after folding regular runs into RO:
         * ('00', 'NRO') gives R07 and ('001', 'RO') gives R007, while a group with no tax entry
         * gives an empty string. Group codes are compared exactly and run types without regard to
         * case.
         */
        public static String getSifraPorez(String sifraGrOlaksica, String tipObracuna)
        {
        	String sifra = "";

        	// Spajamo sve tipove obracuna plate koji se tiretaju kao redovni obracun plate
            if (REDOVNI_OBRAC_LIST.contains(tipObracuna)) {
                tipObracuna = "RO";
            }

            for (SifreDoprinosaRadnikEnum e : values()) {
                if (e.sifraGrupeOlaksica.equals(sifraGrOlaksica)
                        && e.tipObracunaPlate.equalsIgnoreCase(tipObracuna)
                        && POREZI_ZAPOSLENI_LIST.contains(e.sifra))
                    return e.sifra;
            }
            return sifra;
        }

        /**
         * All tax codes for one run type, in declaration order: RO gives R07 and R007, BP30O gives
         * R52, and PBO gives R56.
         */
        public static ArrayList<String> getSifrePorez(String tipObracuna)
        {
        	ArrayList<String> poreziList = new ArrayList<>();

            // Spajamo sve tipove obracuna plate koji se tiretaju kao redovni obracun plate
            if (REDOVNI_OBRAC_LIST.contains(tipObracuna)) {
                tipObracuna = "RO";
            }

            for (SifreDoprinosaRadnikEnum e : values()) {
                if (e.tipObracunaPlate.equalsIgnoreCase(tipObracuna) &&
                        POREZI_ZAPOSLENI_LIST.contains(e.sifra))
                    poreziList.add(e.sifra);
            }
            return poreziList;
        }

        /**
         * The contribution side of the same split: RO gives R01, R02, R03, R001, R002, R003, and
         * BP30O gives R37, R38, R39.
         */
        public static ArrayList<String> getSifreDopRadnik(String tipObracuna)
        {
        	ArrayList<String> doprinosList = new ArrayList<>();

            // Spajamo sve tipove obracuna plate koji se tiretaju kao redovni obracun plate
            if (REDOVNI_OBRAC_LIST.contains(tipObracuna)) {
                tipObracuna = "RO";
            }

            for (SifreDoprinosaRadnikEnum e : values()) {
                if (e.tipObracunaPlate.equalsIgnoreCase(tipObracuna) &&
                        !POREZI_ZAPOSLENI_LIST.contains(e.sifra))
                    doprinosList.add(e.sifra);
            }
            return doprinosList;
        }

        /**
         * Unlike the tax lookups, tipObracuna is matched as given, without folding into RO, so NRO
         * or ONS finds nothing and gives an empty string; pass RO for every regular run.
         */
        public static String getSifraPIO(String sifraGrOlaksica, String tipObracuna)
        {
            String sifra = "";

            for (SifreDoprinosaRadnikEnum e : values()) {
                if (e.sifraGrupeOlaksica.equals(sifraGrOlaksica)
                        && e.tipObracunaPlate.equalsIgnoreCase(tipObracuna)
                        && DOPRINOSI_PIO_ZAPOSLENI_LIST.contains(e.sifra))
                    return e.sifra;
            }

            return sifra;
        }

        /**
         * The same matching as getSifraPIO against the ZO list: ('00', 'BP30O') gives R37 and
         * ('001', 'RO') gives R001.
         */
        public static String getSifraZO(String sifraGrOlaksica, String tipObracuna)
        {
            String sifra = "";
            for (SifreDoprinosaRadnikEnum e : values()) {
                if (e.sifraGrupeOlaksica.equals(sifraGrOlaksica)
                        && e.tipObracunaPlate.equalsIgnoreCase(tipObracuna)
                        && DOPRINOSI_ZO_ZAPOSLENI_LIST.contains(e.sifra))
                    return e.sifra;
            }
            return sifra;
        }

        /**
         * ON variant of the same lookup: ('00', 'PBO') gives R36.
         */
        public static String getSifraON(String sifraGrOlaksica, String tipObracuna)
        {
            String sifra = "";

            for (SifreDoprinosaRadnikEnum e : values()) {
                if (e.sifraGrupeOlaksica.equals(sifraGrOlaksica)
                        && e.tipObracunaPlate.equalsIgnoreCase(tipObracuna)
                        && DOPRINOSI_ON_ZAPOSLENI_LIST.contains(e.sifra))
                    return e.sifra;
            }
            return sifra;
        }

        /**
         * Exact code match; null, empty or unknown input gives null.
         */
        public static SifreDoprinosaRadnikEnum getEnumZaSifru(String sifra)
        {
            if(sifra==null || sifra.length()<1) return null;

            for(SifreDoprinosaRadnikEnum e : values())
            {
                if(e.getSifra().equals(sifra)) return e;
            }

            return null;
        }

	}

    public enum SifrePlacanjaEnum {
        ZARADE_ZAPOSLENIH("240", "Zarade i druga primanja zaposlenih"),
        ZARADE_OBUSTAVE("241", "Obustave od zarada");

        private final String naziv;
        private final String sifra;

        private SifrePlacanjaEnum(String naziv, String sifra) {
            this.naziv = naziv;
            this.sifra = sifra;
        }

        public final String getNaziv() {
            return this.naziv;
        }

        public final String getSifra() {
            return this.sifra;
        }
    }

    /**
     * Employer-side counterpart with P codes. The BP30O codes go P19, P18, P17 for ZO, PIO, ON, so
     * their numbers run opposite to that order, and P20 has an empty group and run type, like R54.
     */
    public enum SifreDoprinosaPoslodavacEnum {
        DOPRINOS_ZA_ZO("Doprinos za ZO na teret poslodavca", "P11", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(), "RO"),
        DOPRINOS_ZA_PIO("Doprinos za PIO na teret poslodavca", "P12", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(), "RO"),
        DOPRINOS_ZA_ON("Doprinos za ON na teret poslodavca", "P13", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(), "RO"),
        DOPRINOS_ZA_ZO_BOLOVANJE_PREKO_30_DANA("Doprinos za ZO na teret poslodavca za bolovanje preko 30 dana", "P19", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(), "BP30O"),
        DOPRINOS_ZA_PIO_BOLOVANJE_PREKO_30_DANA("Doprinos za PIO na teret poslodavca za bolovanje preko 30 dana", "P18", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(), "BP30O"),
        DOPRINOS_ZA_ON_BOLOVANJE_PREKO_30_DANA("Doprinos za ON na teret poslodavca za bolovanje preko 30 dana", "P17", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(), "BP30O"),
        DOPRINOS_ZA_ZO_PORODILJE("Doprinos za ZO na teret poslodavca za porodilje", "P15", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(), "PBO"),
        DOPRINOS_ZA_PIO_PORODILJE("Doprinos za PIO na teret poslodavca za porodilje", "P14", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(), "PBO"),
        DOPRINOS_ZA_ON_PORODILJE("Doprinos za ON na teret poslodavca za porodilje", "P16", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(), "PBO"),

        // doprinosi za penzionere
        DOPRINOS_ZA_ZO_PENZIONERI("Doprinos za ZO na teret poslodavca za penzionere", "P011", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA_PENZIONERI.getSifra(), "RO"),
        DOPRINOS_ZA_PIO_PENZIONERI("Doprinos za PIO na teret poslodavca za penzionere", "P012", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA_PENZIONERI.getSifra(), "RO"),
        DOPRINOS_ZA_ON_PENZIONERI("Doprinos za ON na teret poslodavca za penzionere", "P013", SifreGrupaOlaksicaEnum.BEZ_OLAKSICA_PENZIONERI.getSifra(), "RO"),
        DOPRINOS_ZA_ZO_INVALIDE_II_i_III_KATEGORIJA("Doprinos za ZO za invalide II i III kategorije na teret poslodavca", "P20", "", "");

        private final String naziv;
        private final String sifra;
        private final String sifraGrupeOlaksica;
        private final String tipObracunaPlate;

        private SifreDoprinosaPoslodavacEnum(String naziv, String sifraDoprinosa, String sifraGrupeDoprinosa, String tipObracunaPlate) {
            this.naziv = naziv;
            this.sifra = sifraDoprinosa;
            this.sifraGrupeOlaksica = sifraGrupeDoprinosa;
            this.tipObracunaPlate = tipObracunaPlate;
        }

        public final String getNaziv() {
            return this.naziv;
        }

        public final String getSifra() {
            return this.sifra;
        }

        public final String getSifraGrupeDoprinosa() {
            return this.sifraGrupeOlaksica;
        }

        /**
         * The current employer SQL lists hold only ZO and PIO codes; each _STARI variant adds the
         * ON codes of the same run type.
         */
        private static final String[] DOPRINOSI_POSLODAVAC_MAT
                = new String[]{DOPRINOS_ZA_ZO.getSifra(),
                    DOPRINOS_ZA_PIO.getSifra(),
                    DOPRINOS_ZA_ZO_PENZIONERI.getSifra(),
                    DOPRINOS_ZA_PIO_PENZIONERI.getSifra()};
        /**
         * Reads 'P11', 'P12', 'P011', 'P012'.
         */
        public static final String DOPRINOSI_POSLODAVAC_SQL = PlateCommonDefinitions.matToSqlString(DOPRINOSI_POSLODAVAC_MAT);

        // stare sifre doprinosa, ukljucujuci doprinose za ON
        private static final String[] DOPRINOSI_POSLODAVAC_STARI_MAT
                = new String[]{DOPRINOS_ZA_ZO.getSifra(),
                    DOPRINOS_ZA_PIO.getSifra(),
                    DOPRINOS_ZA_ON.getSifra(),
                    DOPRINOS_ZA_ZO_PENZIONERI.getSifra(),
                    DOPRINOS_ZA_PIO_PENZIONERI.getSifra(),
                    DOPRINOS_ZA_ON_PENZIONERI.getSifra()};
        public static final String DOPRINOSI_POSLODAVAC_STARI_SQL = PlateCommonDefinitions.matToSqlString(DOPRINOSI_POSLODAVAC_STARI_MAT);

        private static final String[] DOPRINOSI_POSLODAVAC_BP30_MAT
                = new String[]{DOPRINOS_ZA_ZO_BOLOVANJE_PREKO_30_DANA.getSifra(),
                    DOPRINOS_ZA_PIO_BOLOVANJE_PREKO_30_DANA.getSifra()};
        public static final String DOPRINOSI_POSLODAVAC_BP30_SQL = PlateCommonDefinitions.matToSqlString(DOPRINOSI_POSLODAVAC_BP30_MAT);
        private static final String[] DOPRINOSI_POSLODAVAC_BP30_STARI_MAT
                = new String[]{DOPRINOS_ZA_ZO_BOLOVANJE_PREKO_30_DANA.getSifra(),
                    DOPRINOS_ZA_PIO_BOLOVANJE_PREKO_30_DANA.getSifra(),
                    DOPRINOS_ZA_ON_BOLOVANJE_PREKO_30_DANA.getSifra()};
        public static final String DOPRINOSI_POSLODAVAC_BP30_STARI_SQL = PlateCommonDefinitions.matToSqlString(DOPRINOSI_POSLODAVAC_BP30_STARI_MAT);

        private static final String[] DOPRINOSI_POSLODAVAC_PORODILJE_MAT
                = new String[]{DOPRINOS_ZA_ZO_PORODILJE.getSifra(),
                    DOPRINOS_ZA_PIO_PORODILJE.getSifra()};
        public static final String DOPRINOSI_POSLODAVAC_PORODILJE_SQL
                = PlateCommonDefinitions.matToSqlString(DOPRINOSI_POSLODAVAC_PORODILJE_MAT);
        private static final String[] DOPRINOSI_POSLODAVAC_PORODILJE_STARI_MAT
                = new String[]{DOPRINOS_ZA_ZO_PORODILJE.getSifra(),
                    DOPRINOS_ZA_PIO_PORODILJE.getSifra(),
                    DOPRINOS_ZA_ON_PORODILJE.getSifra()};
        public static final String DOPRINOSI_POSLODAVAC_PORODILJE_STARI_SQL
                = PlateCommonDefinitions.matToSqlString(DOPRINOSI_POSLODAVAC_PORODILJE_STARI_MAT);

        private static final String[] DOPRINOSI_POSLODAVAC_RO_PIO_MAT
                = new String[]{DOPRINOS_ZA_PIO.getSifra(),
                    DOPRINOS_ZA_PIO_PENZIONERI.getSifra()};
        public static final String DOPRINOSI_POSLODAVAC_RO_PIO_SQL
                = PlateCommonDefinitions.matToSqlString(DOPRINOSI_POSLODAVAC_RO_PIO_MAT);

        private static final String[] DOPRINOSI_POSLODAVAC_FOND_PIO_MAT
                = new String[]{DOPRINOS_ZA_PIO_BOLOVANJE_PREKO_30_DANA.getSifra(),
                    DOPRINOS_ZA_PIO_PORODILJE.getSifra()};
        public static final String DOPRINOSI_POSLODAVAC_FOND_PIO_SQL
                = PlateCommonDefinitions.matToSqlString(DOPRINOSI_POSLODAVAC_FOND_PIO_MAT);

        private static final String[] DOPRINOSI_POSLODAVAC_PIO_MAT
                = new String[]{DOPRINOS_ZA_PIO.getSifra(),
                    DOPRINOS_ZA_PIO_PENZIONERI.getSifra(),
                    DOPRINOS_ZA_PIO_BOLOVANJE_PREKO_30_DANA.getSifra(),
                    DOPRINOS_ZA_PIO_PORODILJE.getSifra()};
        /**
         * The PIO and ZO lists cover all run types and both relief groups, and getSifraPIO and
         * getSifraZO search them.
         */
        public static final ArrayList<String> DOPRINOSI_PIO_POSLODAVAC_LIST
                = new ArrayList<>(Arrays.asList(DOPRINOSI_POSLODAVAC_PIO_MAT));

        private static final String[] DOPRINOSI_POSLODAVAC_ZO_MAT
                = new String[]{DOPRINOS_ZA_ZO.getSifra(),
                    DOPRINOS_ZA_ZO_PENZIONERI.getSifra(),
                    DOPRINOS_ZA_ZO_BOLOVANJE_PREKO_30_DANA.getSifra(),
                    DOPRINOS_ZA_ZO_PORODILJE.getSifra()};
        public static final ArrayList<String> DOPRINOSI_ZO_POSLODAVAC_LIST
                = new ArrayList<>(Arrays.asList(DOPRINOSI_POSLODAVAC_ZO_MAT));

        private static final String[] DOPRINOSI_POSLODAVAC_ON_MAT
                = new String[]{};
        public static final ArrayList<String> DOPRINOSI_ON_POSLODAVAC_LIST
                = new ArrayList<>(Arrays.asList(DOPRINOSI_POSLODAVAC_ON_MAT));

        /**
         * Folds regular runs into RO and returns every code of that run type in declaration order:
         * NRO gives P11, P12, P13, P011, P012, P013, and an empty string gives P20.
         */
        public static ArrayList<String> getSifraDopPoslodavac(String tipObracuna) {
            ArrayList<String> doprinosList = new ArrayList<>();
            // svi redovni tipovi obracuna koriste sifre za RO
            if (REDOVNI_OBRAC_LIST.contains(tipObracuna)) {
                tipObracuna = "RO";
            }
            for (SifreDoprinosaPoslodavacEnum e : SifreDoprinosaPoslodavacEnum.values()) {
                if (e.tipObracunaPlate.equalsIgnoreCase(tipObracuna)) {
                    doprinosList.add(e.sifra);
                }
            }
            return doprinosList;
        }

        /**
         * tipObracuna is matched as given, as in the employee enum, so pass RO for a regular run:
         * ('00', 'BP30O') gives P18.
         */
        public static String getSifraPIO(String sifraGrOlaksica, String tipObracuna) {
            String sifra = "";
            for (SifreDoprinosaPoslodavacEnum e : SifreDoprinosaPoslodavacEnum.values()) {
                if (e.sifraGrupeOlaksica.equals(sifraGrOlaksica)
                        && e.tipObracunaPlate.equalsIgnoreCase(tipObracuna)
                        && DOPRINOSI_PIO_POSLODAVAC_LIST.contains(e.sifra)) {
                    return e.sifra;
                }
            }
            return sifra;
        }

        /**
         * ZO variant: ('00', 'PBO') gives P15.
         */
        public static String getSifraZO(String sifraGrOlaksica, String tipObracuna) {
            String sifra = "";
            for (SifreDoprinosaPoslodavacEnum e : SifreDoprinosaPoslodavacEnum.values()) {
                if (e.sifraGrupeOlaksica.equals(sifraGrOlaksica)
                        && e.tipObracunaPlate.equalsIgnoreCase(tipObracuna)
                        && DOPRINOSI_ZO_POSLODAVAC_LIST.contains(e.sifra)) {
                    return e.sifra;
                }
            }
            return sifra;
        }

        public static String getSifraON(String sifraGrOlaksica, String tipObracuna) {
            String sifra = "";
            for (SifreDoprinosaPoslodavacEnum e : SifreDoprinosaPoslodavacEnum.values()) {
                if (e.sifraGrupeOlaksica.equals(sifraGrOlaksica) && e.tipObracunaPlate.equalsIgnoreCase(tipObracuna)
                        && DOPRINOSI_ON_POSLODAVAC_LIST.contains(e.sifra)) {
                    return e.sifra;
                }
            }
            return sifra;
        }

        /**
         * Returns the constant with exactly this code, or null for null, empty or unknown input.
         */
        public static SifreDoprinosaPoslodavacEnum getEnumZaSifru(String sifra) {
            if (sifra != null && sifra.length() >= 1) {
                for (SifreDoprinosaPoslodavacEnum e : SifreDoprinosaPoslodavacEnum.values()) {
                    if (e.getSifra().equals(sifra)) {
                        return e;
                    }
                }
            }

            return null;
        }
    }

    /**
     * Per calendar year and sex, the minimum age and seniority as years plus months; starosna
     * separates the two kinds of condition, so each year and sex has one false and one true entry.
     * ZENE_2017, for example, asks for an age of 55 years 8 months and 37 years 6 months of
     * seniority.
     */
    public static enum UsloviZaPenzijuEnum
    {
        //USTEDNA
        //muski                 2013    54/0     40/0    
        MUSKARCI_2013(2013, "muški", 54, 0, 40,0,false),
        MUSKARCI_2014(2014, "muški", 54, 4, 40,0,false),
        MUSKARCI_2015(2015, "muški", 55, 0, 40,0,false),
        MUSKARCI_2016(2016, "muški", 55, 8, 40,0,false),
        MUSKARCI_2017(2017, "muški", 56, 4, 40,0,false),
        MUSKARCI_2018(2018, "muški", 57, 0, 40,0,false),
        MUSKARCI_2019(2019, "muški", 57, 8, 40,0,false),
        MUSKARCI_2020(2020, "muški", 58, 4, 40,0,false),
        MUSKARCI_2021(2021, "muški", 59, 0, 40,0,false),
        MUSKARCI_2022(2022, "muški", 59, 6, 40,0,false),
        MUSKARCI_2023(2023, "muški", 60, 0, 40,0,false),
        MUSKARCI_2024(2024, "muški", 60, 0, 40,0,false),
        MUSKARCI_2025(2025, "muški", 60, 0, 40,0,false),
        MUSKARCI_2026(2026, "muški", 60, 0, 40,0,false),
        MUSKARCI_2027(2027, "muški", 60, 0, 40,0,false),
        MUSKARCI_2028(2028, "muški", 60, 0, 40,0,false),
        MUSKARCI_2029(2029, "muški", 60, 0, 40,0,false),
        MUSKARCI_2030(2030, "muški", 60, 0, 40,0,false),
        MUSKARCI_2031(2031, "muški", 60, 0, 40,0,false),
        MUSKARCI_2032(2032, "muški", 60, 0, 40,0,false),
        
        //STAROSNA
        //muski                 
        //VV                        Starost           Staž        
        STAROSNA_M_2013(2013,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2014(2014,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2015(2015,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2016(2016,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2017(2017,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2018(2018,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2019(2019,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2020(2020,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2021(2021,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2022(2022,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2023(2023,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2024(2024,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2025(2025,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2026(2026,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2027(2027,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2028(2028,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2029(2029,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2030(2030,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2031(2031,   "muški", 65, 0, 15,0,true),
        STAROSNA_M_2032(2032,   "muški", 65, 0, 15,0,true),
        
        //zenski            2013    53/4      35/4
        ZENE_2013(2013,   "ženski", 53, 4, 35,4,false),
        ZENE_2014(2014,   "ženski", 53, 8, 35,8,false),
        ZENE_2015(2015,   "ženski", 54, 4, 36,4,false),
        ZENE_2016(2016,   "ženski", 55, 0, 37,0,false),
        ZENE_2017(2017,   "ženski", 55, 8, 37,6,false),
        ZENE_2018(2018,   "ženski", 56, 4, 38,0,false),
        ZENE_2019(2019,   "ženski", 57, 0, 38,6,false),
        ZENE_2020(2020,   "ženski", 57, 8, 39,0,false),
        ZENE_2021(2021,   "ženski", 58, 4, 39,4,false),
        ZENE_2022(2022,   "ženski", 59, 0, 39,8,false),
        ZENE_2023(2023,   "ženski", 59, 6, 40,0,false),
        ZENE_2024(2024,   "ženski", 60, 0, 40,0,false),
        ZENE_2025(2025,   "ženski", 60, 0, 40,0,false),
        ZENE_2026(2026,   "ženski", 60, 0, 40,0,false),
        ZENE_2027(2027,   "ženski", 60, 0, 40,0,false),
        ZENE_2028(2028,   "ženski", 60, 0, 40,0,false),
        ZENE_2029(2029,   "ženski", 60, 0, 40,0,false),
        ZENE_2030(2030,   "ženski", 60, 0, 40,0,false),
        ZENE_2031(2031,   "ženski", 60, 0, 40,0,false),
        ZENE_2032(2032,   "ženski", 60, 0, 40,0,false),
        
        //STAROSNA ZENE
        //        Godine         Mesec   Staz
        STAROSNA_Z_2013(2013,"ženski", 60, 0, 15, 0, true),
        STAROSNA_Z_2014(2014,"ženski", 60, 0, 15, 0, true),
        STAROSNA_Z_2015(2015,"ženski", 60, 6, 15, 0, true),
        STAROSNA_Z_2016(2016,"ženski", 61, 0, 15, 0, true),
        STAROSNA_Z_2017(2017,"ženski", 61, 6, 15, 0, true),
        STAROSNA_Z_2018(2018,"ženski", 62, 0, 15, 0, true),
        STAROSNA_Z_2019(2019,"ženski", 62, 6, 15, 0, true),
        STAROSNA_Z_2020(2020,"ženski", 63, 0, 15, 0, true),
        STAROSNA_Z_2021(2021,"ženski", 63, 2, 15, 0, true),
        STAROSNA_Z_2022(2022,"ženski", 63, 4, 15, 0, true),
        STAROSNA_Z_2023(2023,"ženski", 63, 6, 15, 0, true),
        STAROSNA_Z_2024(2024,"ženski", 63, 8, 15, 0, true),
        STAROSNA_Z_2025(2025,"ženski", 63,10, 15, 0, true),
        STAROSNA_Z_2026(2026,"ženski", 64, 0, 15, 0, true),
        STAROSNA_Z_2027(2027,"ženski", 64, 2, 15, 0, true),
        STAROSNA_Z_2028(2028,"ženski", 64, 4, 15, 0, true),
        STAROSNA_Z_2029(2029,"ženski", 64, 6, 15, 0, true),
        STAROSNA_Z_2030(2030,"ženski", 64, 8, 15, 0, true),
        STAROSNA_Z_2031(2031,"ženski", 64,10, 15, 0, true),
        STAROSNA_Z_2032(2032,"ženski", 65, 0, 15, 0, true);

        public final int godina;
        public final String pol;
        public final int godStarosti,  mesStarosti, godStaz, mesStaz;
        public final boolean starosna;

        UsloviZaPenzijuEnum(int godina, String pol, int godStarosti,int mesStarosti, int godStaz, int mesStaz, boolean starosna)
        {
            this.godina = godina;
            this.pol = pol;
            this.godStarosti = godStarosti;
            this.mesStarosti = mesStarosti;
            this.godStaz = godStaz;
            this.mesStaz = mesStaz;
            this.starosna = starosna;
        }

    }

    public static enum OsnovicaZaPausalEnum
    {

        JUGOTEHNA("JUGOTEHNA"), PIONIR("PIONIR");
        private final String opis;

        OsnovicaZaPausalEnum(String opis)
        {
            this.opis = opis;
        }

        public final String getOpis()
        {
            return opis;
        }
    }

    public static enum TipIspraveEnum
    {

        LICNA_KARTA(1, "Lična karta"),
        IZBEGLICKA_LEGITIMACIJA(2, "Izbeglička legitimacija"),
        PASOS(3, "Pasoš");
        public final int sifra;
        public final String opis;

        TipIspraveEnum(int sifra, String opis)
        {
            this.sifra = sifra;
            this.opis = opis;
        }

        /**
         * Finds the numeric code for a document description without regard to case; an unknown
         * text gives 0, a value no constant uses.
         */
        public static int getSifra(String opisDok)
        {
            int sifraDok = 0;
            for (TipIspraveEnum e : values())
            {
                if (e.opis.equalsIgnoreCase(opisDok))
                {
                    sifraDok = e.sifra;
                    break;
                }
            }
            return sifraDok;
        }

        /**
         * Reverse lookup by code; an unknown code gives an empty string.
         */
        public static String getOpis(int sifraDok)
        {
            String opisDok = "";
            for (TipIspraveEnum e : values())
            {
                if (e.sifra == sifraDok)
                {
                    opisDok = e.opis;
                    break;
                }
            }
            return opisDok;
        }
    }

    public static enum PrimanjaUgovorODeluEnum
    {

        OSIGURANJE_PO_DRUGOM_OSNOVU("1", "Osiguranje po drugom osnovu"),
        BEZ_OSIGURANJA_PO_DRUGOM_OSNOVU("2", "Bez osiguranje po drugom osnovu"),
        NIJE_OBVEZNIK_DOPRINOSA("3", "Nije obveznik_doprinosa"),
        OMLADINSKE_I_STUDENTSKE_ZADRUGE("4", "Omladinske i studentske zadruge"),
        DOPUNSKI_RAD("5", "Dopunski rad");

        private final String sifra, naziv;

        PrimanjaUgovorODeluEnum(String sifra, String naziv)
        {
            this.sifra = sifra;
            this.naziv = naziv;
        }

        public final String getNaziv()
        {
            return naziv;
        }

        public final String getSifra()
        {
            return sifra;
        }

        /**
         * getOpis maps a code to its naziv and getSifra a naziv to its code, both without regard
         * to case and both giving an empty string when nothing matches.
         */
        public static String getOpis(String sifraDok)
        {
            String opisDok = "";
            for (PrimanjaUgovorODeluEnum e : values())
            {

                if (e.sifra.equalsIgnoreCase(sifraDok))
                {
                    opisDok = e.naziv;
                    break;
                }
            }
            return opisDok;
        }
        
        public static String getSifra(String nazivDok)
        {
            String opisDok = "";
            for (PrimanjaUgovorODeluEnum e : values())
            {

                if (e.naziv.equalsIgnoreCase(nazivDok))
                {
                    opisDok = e.sifra;
                    break;
                }
            }
            return opisDok;
        }
        
        /**
         * getData lists the display names and getValues the constant names, both in declaration
         * order.
         */
        public static Vector<String> getData()
        {
            Vector<String> rezVec = new Vector(0);
            for (PrimanjaUgovorODeluEnum e : values())
            {
                rezVec.add(e.getNaziv());
            }
            return rezVec;
        }

        public static Vector<String> getValues()
        {
            Vector<String> rezVec = new Vector(0);
            for (PrimanjaUgovorODeluEnum e : values())
            {
                rezVec.add(e.name());
            }
            return rezVec;
        }

        /**
         * Differs from getSifra: the naziv comparison here is case-sensitive, and a miss or an
         * empty input gives null instead of an empty string.
         */
        public static String getSifraZaEnum(String enumvalue)
        {
            if (enumvalue == null || enumvalue.length() < 1)
            {
                return null;
            }
            for (PrimanjaUgovorODeluEnum e : PrimanjaUgovorODeluEnum.values())
            {
                PrimanjaUgovorODeluEnum.values();
                if (e.getNaziv().equals(enumvalue))
                {
                    return e.getSifra();
                }

            }
            return null;
        }


    }      

    /**
     * The third constructor argument is a charge kind such as UOD_DOPRINOS, stored in the field
     * named sifraGrupeOlaksica; the codes R01 to R07 are the same texts as in
     * SifreDoprinosaRadnikEnum.
     */
    public static enum SifreDoprinosaUgovorODeluEnum
    {

        DOPRINOS_ZA_ZO("Doprinos za ZO na teret radnika", "R01", "UOD_DOPRINOS"),
        DOPRINOS_ZA_PIO("Doprinos za PIO na teret radnika", "R02", "UOD_DOPRINOS"),
        DOPRINOS_ZA_ON("Doprinos za ON na teret radnika", "R03", "UOD_DOPRINOS"),
        POREZ_NA_DOHODAK_GRADJANA("Porez na dohodak gradjana", "R07", "UOD_POREZ"),
        NORMIRANI_TROSKOVI("Normirani troskovi", "NT", "UOD_NORMIRANI_TROSKOVI");
        private final String naziv, sifra;
        private final String sifraGrupeOlaksica;
        /**
         * The four charge codes without NT: 'R01', 'R02', 'R03', 'R07'.
         */
        public static final String UGOVOR_O_DELU_MAT[] =
        {
            DOPRINOS_ZA_ZO.getSifra(),
            DOPRINOS_ZA_PIO.getSifra(),
            DOPRINOS_ZA_ON.getSifra(),
            POREZ_NA_DOHODAK_GRADJANA.getSifra()
        };
        public static final String UGOVOR_O_DELU_SQL = matToSqlString(UGOVOR_O_DELU_MAT);
        public static final ArrayList<String> UGOVOR_O_DELU_LIST = new ArrayList(Arrays.asList(UGOVOR_O_DELU_MAT));

        SifreDoprinosaUgovorODeluEnum(String naziv, String sifra, String vrstaNameta)
        {
            this.naziv = naziv;
            this.sifra = sifra;
            this.sifraGrupeOlaksica = vrstaNameta;
        }

        public final String getNaziv()
        {
            return naziv;
        }

        public final String getSifra()
        {
            return sifra;
        }

        public final String getSifraGrupeDoprinosa()
        {
            return sifraGrupeOlaksica;
        }

        /**
         * Returns the first code whose charge kind equals the argument exactly:
         * UGOVOR_O_DELU_DOPRINOS gives R01, UGOVOR_O_DELU_POREZ gives R07 and
         * UGOVOR_O_DELU_NORMIRANI_TROSKOVI gives NT; anything else gives an empty string.
         */
        public static String getSifraPorez(String sifraGrOlaksica)
        {
            String sifra = "";
            for (SifreDoprinosaUgovorODeluEnum e : values())
            {
                if (e.sifraGrupeOlaksica.equals(sifraGrOlaksica))
                {
                    return e.sifra;
                }
            }
            return sifra;
        }

        public static Vector<String> getData()
        {
            Vector<String> rezVec = new Vector(0);
            for (SifreDoprinosaUgovorODeluEnum e : values())
            {
                rezVec.add(e.getNaziv());
            }
            return rezVec;
        }

        /**
         * Searches SifreDoprinosaRadnikEnum, not this enum, so R01, R02, R03 and R07 resolve to
         * the employee-side constants with those codes, and NT gives null.
         */
        public static SifreDoprinosaRadnikEnum getEnumZaSifru(String sifra)
        {
            if (sifra == null || sifra.length() < 1)
            {
                return null;
            }
            for (SifreDoprinosaRadnikEnum e : SifreDoprinosaRadnikEnum.values())
            {
                if (e.getSifra().equals(sifra))
                {
                    return e;
                }
            }
            return null;
        }

    }

    /**
     * One account per contribution or tax code; several codes share an account, so an account does
     * not identify a single code.
     */
    public static enum KontaZaShemuPoPresudiSudaEnum
    {

        //jedan konto po sifri doprinosa
        KONTO_ZA_P11("P11", "453590"),
        KONTO_ZA_P12("P12", "453590"),
        KONTO_ZA_P13("P13", "453590"),
        KONTO_ZA_P23("P23", "469300"),
        KONTO_ZA_P24("P24", "469300"),
        KONTO_ZA_P26("P26", "469300"),
        KONTO_ZA_R01("R01", "452590"),
        KONTO_ZA_R02("R02", "452590"),
        KONTO_ZA_R03("R03", "452590"),
        KONTO_ZA_R07("R07", "451590");
        private final String sifraDoprinosa;
        private final String konto;

        KontaZaShemuPoPresudiSudaEnum(String sifraDoprinosa, String konto)
        {
            this.sifraDoprinosa = sifraDoprinosa;
            this.konto = konto;
        }

        public final String getSifraDoprinosa()
        {
            return sifraDoprinosa;
        }

        public final String getKonto()
        {
            return konto;
        }
    }
    
    public static class NorverioMailDefs
    {
        public static String SMPT_HOST = "mail.example";
        public static String SMPT_PORT = "25";
        public static String[] MAIL_ADMINS_MAT = {"admin1@mail.example", "admin2@mail.example"};
    }

    /**
     * Replaces Š, Đ, Ž, Č and Ć in both cases with ASCII letters, Đ and đ becoming two letters,
     * and deletes double quotes, apostrophes and slashes: Šećer/Đak becomes SecerDjak. Other
     * non-ASCII characters pass through unchanged.
     */
    public static String clearName(String s)
    {
        String name = s;
        // Šđčćž
        name = name.replaceAll("[\u0160]", "S");//Š
        name = name.replaceAll("[\u0161]", "s");//š
        name = name.replaceAll("[\u0110]", "Dj");//Đ
        name = name.replaceAll("[\u0111]", "dj");//đ
        name = name.replaceAll("[\u017D]", "Z");//Ž
        name = name.replaceAll("[\u017E]", "z");//ž
        name = name.replaceAll("[\u010C]", "C");//Č
        name = name.replaceAll("[\u010D]", "c");//č
        name = name.replaceAll("[\u0106]", "C");//Ć
        name = name.replaceAll("[\u0107]", "c");//ć
        name = name.replaceAll("[\"]", "");
        name = name.replaceAll("[']", "");
        name = name.replaceAll("[/]", "");
        return name;
    }

    /**
     * Lists the distinct first characters of klasifikacija for organisational units holding people
     * whose workplace is not in unit '9999' (the OJ_UCENICI value) and whose radni_staz end date
     * is at or before EMPTY_DATE, the sentinel the seniority queries treat as no date. The result
     * is sorted by that character.
     */
    public static ArrayList<String> getOgranci(NorverioTaskData td) throws Exception
    {
        ArrayList<String> ogrList = new ArrayList();
        
        Connection conn = td.getConn();
        // Each join carries the aktivan and vazeci tests of its tables, so a row failing them
        // drops out of the inner join; EMPTY_DATE is formatted through Date.toString as
        // yyyy-mm-dd.
        String sqlcmd = String.format("SELECT DISTINCT substring(of.klasifikacija, 1, 1) AS ogranak \n" + 
                                      "FROM %s.radno_mesto AS rm \n" +
                                      "  JOIN %s.licni_podaci AS lp \n" +
                                                  "  ON rm.aktivan AND rm.vazeci AND lp.aktivan AND lp.vazeci \n" +
                                                  "  AND lp.jmbg = rm.sifra AND rm.oj != '%s' \n" +
                                                  "    JOIN %s.radni_staz AS rs \n" +
                                                  "    ON rs.aktivan AND rs.vazeci AND rs.sifra = rm.sifra \n" +
                                                  "    AND rs.datum_prekid_rad <= '%s' \n" +
                                                  "      JOIN %s.organizacija_firme AS of \n" +
                                                  "      ON of.aktivan AND of.vazeci AND of.sifra = rm.oj \n" +
                                      "ORDER BY ogranak",
                                      td.getSchema(NorverioTabele.SCHEMA.RADNO_MESTO),
                                      td.getSchema(NorverioTabele.SCHEMA.LICNI_PODACI),
                                      "9999",
                                      td.getSchema(NorverioTabele.SCHEMA.RADNI_STAZ),
                                      PlateDate.EMPTY_DATE,
                                      td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME));
        ResultSet rs = AL.executeQuery(conn, sqlcmd);
        while(rs.next())
        {
            ogrList.add(rs.getString("ogranak"));
        }
        rs.close();
        
        return ogrList;
    }

    /**
     * Reads ogranak from the first active, valid firma row; an empty table gives an empty string,
     * and with several rows the database's row order decides which one is used.
     */
    public static String getOgranak(NorverioTaskData td) throws Exception
    {
        String ogranak = "";
        Connection conn = td.getConn();
        
        String sqlcmd = String.format("SELECT ogranak \n" +
                                        "FROM %s.firma \n" +
                                        "WHERE aktivan AND vazeci \n",
                td.getSchema(NorverioTabele.SCHEMA.FIRMA));
        ResultSet rs = AL.executeQuery(conn, sqlcmd);
        if (rs.next())
            ogranak = rs.getString("ogranak");
        
        rs.close();
        
        return ogranak;
    }

    /**
     * Two steps: the firm's ogranak, read as in getOgranak, then every unit whose klasifikacija
     * starts with it. With no firm row, ogranak stays empty and the second query compares the
     * first character with ''.
     */
    public static Vector<String> getOjOgranka(NorverioTaskData td) throws Exception
    {
        Vector<String> ojVec = new Vector();
        String ogranak = "";
        
        Connection conn = td.getConn();
        
        String sqlcmd = String.format("SELECT ogranak \n" +
                                        "FROM %s.firma \n" +
                                        "WHERE aktivan AND vazeci \n",
                td.getSchema(NorverioTabele.SCHEMA.FIRMA));
        ResultSet rs = AL.executeQuery(conn, sqlcmd);
        if (rs.next())
            ogranak = rs.getString("ogranak");
        rs.close();
        
        sqlcmd = String.format("SELECT sifra \n" +
                                "FROM %s.organizacija_firme \n" +
                                "WHERE aktivan AND vazeci AND substring(klasifikacija, 1, 1) = '%s' \n", 
                                td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME),
                                ogranak);
        rs = AL.executeQuery(conn, sqlcmd);
        while (rs.next())
            ojVec.add(rs.getString("sifra"));
        rs.close();
        
        return ojVec;
    }

	/**
	 * Quotes the branches from getOgranci as an IN list; with none it returns '' so that an IN
	 * clause built from it stays valid SQL and matches only an empty value.
	 */
	public static String getOgranciSql(NorverioTaskData td) throws Exception
	{
		ArrayList<String> ogrList = PlateCommonDefinitions.getOgranci(td);
		String ogrSql = "";
		for (String s : ogrList)
		{
			if (!ogrSql.isEmpty())
				ogrSql += ", ";
			ogrSql += "'" + s + "'";
		}
		ogrSql = ogrSql.isEmpty() ? "''" : ogrSql;
		return ogrSql;
	}

	/**
	 * selOgrSql goes into IN (...) as it is, so it must be a quoted list such as getOgranciSql
	 * returns; an empty string would leave IN () in the query.
	 */
	public static Vector<String> getOjZaOgranak(NorverioTaskData td, String selOgrSql) throws Exception
	{
		Connection conn = td.getConn();
		Vector<String> ojVec = new Vector<>();
		String sqlcmd = String.format("SELECT sifra \n"
				+ "FROM %s.organizacija_firme \n"
				+ "WHERE substring(klasifikacija, 1, 1) IN (%s) \n"
				+ "  AND aktivan AND vazeci \n",
			td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME), selOgrSql);
		ResultSet rs = AL.executeQuery(conn, sqlcmd);
		while (rs.next())
		{
			ojVec.add(rs.getString("sifra"));
		}
		rs.close();
		return ojVec;
	}

	/**
	 * Resolves a group name in two steps: the schema of the group's firma entity from grupa and
	 * grupa_entitet, then ogranak from that schema's firma table. If either step finds no row, it
	 * closes its result set and throws Exception with the NE_POSTOJI_PODATAK text.
	 */
	public static String getOgranakZaGrupu(NorverioTaskData td, String grupa) throws Exception
	{
		String ogranak = "";
		Connection conn = td.getConn();

		// apostrofi u nazivu grupe se udvajaju da ne bi prekinuli SQL literal
		String grupaSql = grupa == null ? null : grupa.replace("'", "''");
		// A null grupa is formatted as the text null, so the query looks for a group whose opis is
		// literally null.
		String sqlcmd = String.format("SELECT ge.schema \n"
				+ "FROM %s.grupa AS g \n"
				+ "  JOIN %s.grupa_entitet AS ge \n"
				+ "  ON g.aktivan AND g.vazeci AND g.opis = '%s' \n"
				+ "  AND ge.aktivan AND ge.vazeci AND g.opis = ge.grupa and ge.entitet = 'firma' \n",
			td.getSchema(NorverioTabele.SCHEMA.GRUPA),
			td.getSchema(NorverioTabele.SCHEMA.GRUPA_ENTITET),
			grupaSql);
		ResultSet rs = AL.executeQuery(conn, sqlcmd);
		String schemaFirma = "";
		if (rs.next())
		{
			schemaFirma = rs.getString("schema");
		}
		else
		{
			rs.close();
			throw new Exception("Ne postoji podatak");
		}
		rs.close();

		// The schema name read above goes in unquoted, as an identifier.
		sqlcmd = String.format("SELECT ogranak FROM %s.firma WHERE aktivan AND vazeci ",
			schemaFirma);
		rs = AL.executeQuery(conn, sqlcmd);
		if (rs.next())
		{
			ogranak = rs.getString("ogranak");
		}
		else
		{
			rs.close();
			throw new Exception("Ne postoji podatak");
		}
		rs.close();

		return ogranak;
	}

	/**
	 * True only when the user holds the Plate right and the special all-branches right has a level
	 * above 1; a level of 1 or below, or no Plate right, gives false. A Korisnik_pravaTable is
	 * built on the task's connection and schema on each call.
	 */
	public static boolean sviOgranciPlateAuth(NorverioTaskData td)
	{
		boolean sviOgranciAuth = false;
		Connection conn = td.getConn();
		int ogranciAuth = 0;
		Korisnik_pravaTable kpt = new Korisnik_pravaTable(conn, td.getSchema(NorverioTabele.SCHEMA.KORISNIK_PRAVA));
		boolean imapravoPlate = kpt.korisnikImaPravo(NorverioAutorizacija.Plate);
		if (imapravoPlate)
		{
			ogranciAuth = kpt.getKorisnikPravo(NorverioAutorizacija.Kadrovi_Posebna_autorizacija_za_sve_ogranke);
			if (ogranciAuth > 1)
				sviOgranciAuth = true;
		}

		return sviOgranciAuth;
	}

	/**
	 * Same rule as sviOgranciPlateAuth, but any one of four personnel rights takes the place of
	 * the Plate right; the || chain stops at the first right found.
	 */
	public static boolean sviOgranciKadroviAuth(NorverioTaskData td)
	{
		boolean sviOgranciAuth = false;
		Connection conn = td.getConn();
		int ogranciAuth = 0;
		Korisnik_pravaTable kpt = new Korisnik_pravaTable(conn, td.getSchema(NorverioTabele.SCHEMA.KORISNIK_PRAVA));
		boolean imapravoKadrovi = kpt.korisnikImaPravo(NorverioAutorizacija.Kadrovi_Podaci_o_radniku_Radnici_izmena)
				|| kpt.korisnikImaPravo(NorverioAutorizacija.Kadrovi_Podaci_o_radniku_Radnici_pregled)
				|| kpt.korisnikImaPravo(NorverioAutorizacija.Kadrovi_Podaci_o_radniku_Radnici_unos)
				|| kpt.korisnikImaPravo(NorverioAutorizacija.Kadrovi_Izvestaji_Pregled_zaposlenih);
		if (imapravoKadrovi)
		{
			ogranciAuth = kpt.getKorisnikPravo(NorverioAutorizacija.Kadrovi_Posebna_autorizacija_za_sve_ogranke);
			if (ogranciAuth > 1)
				sviOgranciAuth = true;
		}

		return sviOgranciAuth;
	}

	/**
	 * Sectors keyed by a single letter, A to I, in declaration order.
	 */
	public static enum Sektor
	{
		KABINET_DIREKTORA("A", "Kabinet Direktora"),
		SEKTOR_INFORMACIONIH_TEHNOLOGIJA("B", "Sektor informacionih tehnologija"),
		SEKTOR_OBEZBEĐENJA_KVALITETA_I_BEZBEDNOSTI_PROIZVODA("C", "Sektor obezbeđenja kvaliteta i bezbednosti proizvoda"),
		SEKTOR_NABAVKE("D", "Sektor nabavke"),
		SEKTOR_PROIZVODNJE("E", "SektorProizvodnje"),
		SEKTORP_RODAJE("F", "SektorProdaje"),
		SEKTOR_MARKETINGA("G", "SektorMarketinga"),
		Sektor_Finansija_I_Racunovodstva("H", "SektorFinansijaIRacunovodstva"),
		SEKTOR_ZA_LJUDSKE_RESURSE_I_ZAJEDNICKE_POSLOVE("I", "SektorZaLjudskeResurseIZajednickePoslove");

		private final String sifra;
		private final String naziv;

		Sektor(String sifra, String naziv)
		{
			this.sifra = sifra;
			this.naziv = naziv;
		}

		public String getSifra()
		{
			return sifra;
		}

		public String getNaziv()
		{
			return naziv;
		}
	}
	
	/**
	 * Payment codes by purpose; OBU and KDOP share 246, and PBO and BP30O share 247.
	 */
	public static enum SifrePlacanja
	{
		// Lokalne konstante za odredjivanje sifre placanja
		SIFRA_PLAC_OBU("246", ""),
		SIFRA_PLAC_RO("240", "RO"),
		SIFRA_PLAC_PBO("247", "PBO"),
		SIFRA_PLAC_BP30O("247", "BP30O"),
		SIFRA_PLAC_SDOP("253", ""),
		SIFRA_PLAC_RDOP("254", ""),
		SIFRA_PLAC_KDOP("246", "");
		
		private final String sifra;
		private final String tipObrac;
		
		
		SifrePlacanja(String sifra, String tipObrac)
		{
			this.sifra = sifra;
			this.tipObrac = tipObrac;
		}
		
		/**
		 * Regular runs give 240, BP30O and PBO give 247 regardless of case, and anything else
		 * gives an empty string; a null tipObrac passes the first test as false and then throws at
		 * the second.
		 */
		public static String getSifraPlacNeto(String tipObrac)
		{
			String sifra = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				sifra = SIFRA_PLAC_RO.sifra;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				sifra = SIFRA_PLAC_BP30O.sifra;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				sifra = SIFRA_PLAC_PBO.sifra;
			return sifra;
		}
		
		/**
		 * This and the getters after it ignore tipObrac and return a fixed code.
		 */
		public static String getSifraPlacObustave(String tipObrac)
		{
			return SIFRA_PLAC_OBU.sifra;
		}
		
		public static String getSifraPlacSamodop(String tipObrac)
		{
			return SIFRA_PLAC_SDOP.sifra;
		}
		
		public static String getSifraPlacRepubldop(String tipObrac)
		{
			return SIFRA_PLAC_RDOP.sifra;
		}
		
		public static String getSifraPlacKomore(String tipObrac)
		{
			return SIFRA_PLAC_KDOP.sifra;
		}
		
		
	}
	
	/**
	 * Each constant holds a reference prefix ending in a dash and the run type it belongs to. The
	 * getters choose in the same order as getSifraPlacNeto: regular runs first, then BP30O, then
	 * PBO, with an empty string for anything else.
	 */
	public static enum PozivNaBrZaduzenja
	{
		// Lokalne konstante za odredjivanje poziv na broj za zaduzenja
		RO_NETO_KONTO("LD-450000-", "RO"),
		RO_OBUSTAVE_KONTO("LD-450000-", "RO"),
		RO_POREZ_KONTO("LD-451500-", "RO"),
		RO_DOP_RADN_KONTO("LD-452300-", "RO"),
		RO_DOP_POSL_KONTO("LD-453300-", "RO"),
		RO_POR_DOP_KONTO("LD-453490-", "RO"),
		PBO_NETO_KONTO("LD-454000-", "PBO"),
		PBO_OBUSTAVE_KONTO("LD-454000-", "PBO"),
		PBO_POREZ_KONTO("LD-455000-", "PBO"),
		PBO_DOP_RADN_KONTO("LD-455000-", "PBO"),
		PBO_DOP_POSL_KONTO("LD-456000-", "PBO"),
		PBO_POR_DOP_KONTO("", "PBO"),
		BP30_NETO_KONTO("LD-454100-", "BP30O"),
		BP30_OBUSTAVE_KONTO("LD-454100-", "BP30O"),
		BP30_POREZ_KONTO("LD-455100-", "BP30O"),
		BP30_DOP_RADN_KONTO("LD-455100-", "BP30O"),
		BP30_DOP_POSL_KONTO("LD-455100-", "BP30O"),
		BP30_POR_DOP_KONTO("LD-455900-", "BP30O");

		private final String tipObracuna;
		private final String pozNaBroj;
		
		public static String POREZ = "Porez";
		public static String OBUSTAVE = "Obustave";
		public static String DOPRINOSI_RADNIK = "Doprinosi radnik";		
		public static String DOPRINOSI_POSLODAVAC = "Doprinosi poslodavac";
		public static String ZBIRNO_POREZ_DOPRINOS = "Objed. porezi i dopr.";
		
		PozivNaBrZaduzenja(String pozNaBroj, String tipObracuna)
		{
			this.pozNaBroj = pozNaBroj;
			this.tipObracuna = tipObracuna;
		}

		/**
		 * getNetoKonto("ONS") gives LD-450000- because ONS is in REDOVNI_OBRAC_LIST, and BP30O
		 * gives LD-454100-.
		 */
		public static String getNetoKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_NETO_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_NETO_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_NETO_KONTO.pozNaBroj;
			return konto;
		}

		public static String getDopRadnikKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_DOP_RADN_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_DOP_RADN_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_DOP_RADN_KONTO.pozNaBroj;
			return konto;
		}

		public static String getPorezKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_POREZ_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_POREZ_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_POREZ_KONTO.pozNaBroj;
			return konto;
		}

		public static String getDopPoslKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_DOP_POSL_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_DOP_POSL_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_DOP_POSL_KONTO.pozNaBroj;
			return konto;
		}

		/**
		 * For PBO the stored prefix is empty, so this result looks the same as the one for an
		 * unknown run type.
		 */
		public static String getPorezDopZbirnoKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_POR_DOP_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_POR_DOP_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_POR_DOP_KONTO.pozNaBroj;
			return konto;
		}

		public static String getObustaveKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_OBUSTAVE_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_OBUSTAVE_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_OBUSTAVE_KONTO.pozNaBroj;
			return konto;
		}
	}

	/**
	 * Each reason with the number of paid days it grants, from 1 to 5, and its text.
	 */
	public static enum ResenjaPlacenoOdsustvo
	{
		SKLAPANJE_BRAKA(5, "sklapanja braka"),
		PORODJAJ_SUPRUGE(5, "porođaja supruge"),
		PORODJAJ_DRUGOG_CLANA_UZE_PORODICE(1, "porođaja drugog člana uže porodice"),
		TEZE_BOLESTI_UZE_PORODICE(5, "teže bolesti člana uže porodice"),
		ZASTITE_I_OTKLANJANJA_STETNIH_POSLEDICA_U_DOMACINSTVU_PROUZROKOVANIH_ELEMENTARNOM_NEPOGODOM(3, "zaštite i otklanjanja štetnih posledica u domaćinstvu prouzrokovanih elementarnom nepogodom"),
		SELIDBE_SOPSTVENOG_DOMACINSTVA_U_ISTOM_MESTU(1, "selidbe sopstvenog domaćinstva u istom mestu"),
		SELIDBE_SOPSTVENOG_DOMACINSTVA_U_DRUGOM_MESTU(3, "selidbe sopstvenog domaćinstva u drugom mestu"),
		POLAGANJA_STUCNOG_ILI_DRUGOG_ISPITA(1, "polaganja stručnog ili drugog ispita"),
		UCESTVOVANJE_NA_SPORTSKOM_TAKMICENJU(5, "učestvovanja na sporskom takmičenju"),
		SMRT_CLANA_UZE_PORODICE_BRACNOG_DRUGA(2, "smrti člana uže porodice bračnog druga"),
		OBAVLJANJA_NEODLOZNIH_PRIVATNIH_POSLOVA(2, "obavljanja neodložnih privatnih poslova"),
		SMRT_CLANA_UZE_PORODICE(5, "smrti člana uže porodice"),
		DOBROVOLJNO_DAVANJE_KRVI(2, "dobrovoljnog davanja krvi"),
		SLAVA(1, "slave");

		private final int brojDana;
		private final String razlog;

		ResenjaPlacenoOdsustvo(int brojDana, String razlog)
		{
			this.brojDana = brojDana;
			this.razlog = razlog;
		}

		public int getBrojDana()
		{
			return brojDana;
		}

		public String getRazlog()
		{
			return razlog;
		}
	}
	
	public static enum SuperKorisniciZaIzdraduPravnihDokumenata
	{
		ADMINISTRATOR("administrator");
		
		private final String superKorisnik;
		
		SuperKorisniciZaIzdraduPravnihDokumenata(String superKorisnik)
		{
			this.superKorisnik = superKorisnik;
		}

		public String getSuperKorisnik() {
			return superKorisnik;
		}
	}
	
	public static enum SuperKorisniciZaPregledKadrova
	{		
		ADMINISTRATOR("administrator"),
		AVRAM_MILENKOVIC("korisnik.jedan"),
		SVETLANA_BOJANIC("korisnik.dva"),
		MARIJA_NOVAK("korisnik.tri");
		
		private final String superKorisnik;
		
		SuperKorisniciZaPregledKadrova(String superKorisnik)
		{
			this.superKorisnik = superKorisnik;
		}

		public String getSuperKorisnik() {
			return superKorisnik;
		}
	}
	
	public static enum SuperKorisniciZaPregledPlata
	{
		ADMINISTRATOR("administrator"),
		AVRAM_MILENKOVIC("korisnik.jedan"),
		SVETLANA_BOJANIC("korisnik.dva"),
		MARIJA_NOVAK("korisnik.tri"),
		IZABELLA_NEMETH("korisnik.cetiri");
				
		private final String superKorisnik;
		
		SuperKorisniciZaPregledPlata(String superKorisnik)
		{
			this.superKorisnik = superKorisnik;
		}
		
		public String getSuperKorisnik()
		{
			return superKorisnik;
		}

		/**
		 * Exact, case-sensitive match against the stored login strings; null or any other text
		 * gives false.
		 */
		public static boolean isSuperUser(String korisnik)
		{
			for (SuperKorisniciZaPregledPlata provera : SuperKorisniciZaPregledPlata.values())
			{
				if (provera.getSuperKorisnik().equals(korisnik))
				{
					return true;					
				}
			}
			return false;
		}
	}
	
	/**
	 * Returns the first of three fixed directories that contains a file named soffice, trailing
	 * slash included, so the result joins directly with a file name; if none matches, the result
	 * is an empty string. Only existence is checked, not whether the file can run.
	 */
	public static String getLibreOfficeProgramPath()
	{
		String path = "";
		final String[] LIBRE_OFFICE_DIRS_MAT = {"/usr/lib64/libreoffice/program/","/opt/libreoffice/program/","/usr/lib/libreoffice/program/"};
		final List<String> LIBRE_OFFICE_DIRS_LIST = Arrays.asList(LIBRE_OFFICE_DIRS_MAT);
		for(String dir : LIBRE_OFFICE_DIRS_LIST)
		{
			File f = new File(dir + "soffice");
			if(f.exists())
			{
				return dir;
			}        
		}
		return path;
	}

	public static enum DokumentaRadnika
	{
		ANEKS_UGOVORA_O_RADU("AUR", "Aneks ugovora o radu"),
		UGOVOR_O_RADU_ODREDJENO("URO", "Ugovor o radu na odredjeno"),
		UGOVOR_O_RADU_NEODREDJENO("URN", "Ugovor o radu na ne odredjeno"),
		PRESTANAK_RADA_NA_ODREDJENO("PRO", "Rešenje o prestanku rada na odredjeno"),
		SPORAZUMNI_RASKID("SRU", "Sporazumni raskid ugovora o radu");

		private final String sifra;
		private final String naziv;

		DokumentaRadnika(String sifra, String naziv)
		{
			this.sifra = sifra;
			this.naziv = naziv;
		}
	}

	/**
	 * When os.name contains linux in any case, returns the bare name of the first of four reader
	 * commands found in /usr/bin, checked in a fixed order; on other systems, or when none exists,
	 * the result is an empty string.
	 */
	public static String getLinuxPdfReader()
	{
		String pdfReader = "";
		String os = System.getProperty("os.name");
		File fpdf;
		if (os.toLowerCase().contains("linux"))
		{
			pdfReader = "okular";
			fpdf = new File("/usr/bin/" + pdfReader);
			if (!fpdf.exists())
			{
				pdfReader = "evince";
				fpdf = new File("/usr/bin/" + pdfReader);
				if (!fpdf.exists())
				{
					pdfReader = "kpdf";
					fpdf = new File("/usr/bin/" + pdfReader);
					if (!fpdf.exists())
					{
						pdfReader = "xpdf";
						fpdf = new File("/usr/bin/" + pdfReader);
						if (!fpdf.exists())
						{
							pdfReader = "";
						}
					}
				}
			}
		}

		return pdfReader;
	}

}
