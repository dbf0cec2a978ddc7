package org.norverio.library;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Holds the work-time code table and the fixed code groups built from it. The enum is fully
 * initialized before the static fields below read from it.
 */
public class PlateCommonDefinitions {

    /**
     * Enum za sifre radnog vremena
     *
     */
    public enum SifreRadnoVremeEnum {
        /**
         * The constructor takes its flags by position: naziv, sifra, naknada, bolovanje,
         * redovanRad, zbirniPrikaz, imaSati, evidentiraSe. Swapping two booleans in a row still
         * compiles but silently changes the code's meaning. The declaration order also sets the
         * order returned by values() and by getToVec.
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
        NAKNADE_INVALIDIMA_II_KATEGORIJE("Naknade invalidima II kategorije", "095", true, false, true, true, false,false),
        BOLOVANJE_PREKO_30_DANA_POVREDA_NA_RADU_096("Bolovanje preko 30 dana povreda na radu ", "096", true, true, false, false, true, true),
        PORODILJSKO_ODSUSTVO_097("Porodiljsko odsustvo ", "097", true, true, false, false, true, true),
        NAKNADE_INVALIDIMA_III_KATEGORIJE("Naknade invalidima III kategorije", "098", true, false, true, true, false,true),
        MINULI_RAD_099("Minuli rad", "099", true, false, false, true, false,true),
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

        /**
         * Each code string is three characters with leading zeros kept ("001", not "1"), because
         * lookups compare with exact equals. The codes must stay unique, since getEnumZaSifru
         * returns the first match in declaration order.
         */
        private final String naziv;
        private final String sifra;
        private final boolean naknada;
        private final boolean bolovanje;
        private final boolean redovanRad;
        private final boolean zbirniPrikaz;
        private final boolean imaSati;
        private final boolean evidentiraSe;

        private SifreRadnoVremeEnum(String naziv, String sifra, boolean naknada, boolean bolovanje, boolean redRad, boolean zbirp, boolean imaSati, boolean evidentiraSe) {
            this.naziv = naziv;
            this.sifra = sifra;
            // The assignment order here differs from the parameter order, but each field still
            // gets its own parameter.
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
         * Returns null for null, empty or unknown input, so callers must check for null. The match
         * is case-sensitive and checks every constant in turn. For example, "091" gives
         * BOLOVANJE_DO_30_DANA_091, while "91" gives null.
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
            Vector<String> toSifreVec = new Vector<>();
            for (SifreRadnoVremeEnum e : SifreRadnoVremeEnum.values()) {
                // Selects by the redovanRad flag, not by a code range. This also takes in 087,
                // 095, 098, 020 and 105. With the current table that is 20 codes plus 887, for 21
                // entries. Code 015 is left out by comparing its code string.
                if (e.isRedovanRad() && !e.getSifra().equalsIgnoreCase(SLUZBENI_PUT_015.getSifra())) {
                    toSifreVec.add(e.getSifra());
                }
            }
            // Code 887 has redovanRad false, so it would not pass the filter above and is added
            // here by hand.
            toSifreVec.add(KORISTI_RL_887.getSifra());
            new ArrayList<String>(toSifreVec);
            return toSifreVec;
        }
    }
    /**
     * The night-shift group, read in this array order. TRECA_SMENA_SQL and TRECA_SMENA_LIST are
     * both built from this same array.
     */
    public static final String[] TRECA_SMENA_MAT = {
        SifreRadnoVremeEnum.NOCNI_RAD_004.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_007.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_NA_DRZAVNI_PRAZNIK_009.getSifra(),
		SifreRadnoVremeEnum.RAD_NOCU_NA_DRZAVNI_PRAZNIK_105.getSifra(),
        SifreRadnoVremeEnum.NOCNI_RAD_REZIJA_PROIZVODNJA_013.getSifra()};
    /**
     * Built once, while the class initializes. Later changes to the array do not show up in this
     * string.
     */
    public static final String TRECA_SMENA_SQL = matToSqlString(TRECA_SMENA_MAT);
    /**
     * Arrays.asList is backed by the array itself. A write to an element of TRECA_SMENA_MAT shows
     * up in this list. The list has a fixed size, so add and remove throw
     * UnsupportedOperationException.
     */
    public static final List<String> TRECA_SMENA_LIST = Arrays.asList(TRECA_SMENA_MAT);

    public static final String[] GODISNJI_ODMOR = { SifreRadnoVremeEnum.GODISNJI_ODMOR_075.getSifra() };
    public static final String GODISNJI_ODMOR_SQL = matToSqlString(GODISNJI_ODMOR);

    /**
     * Sifre placenog odsustva
     */
    public static final String[] PLACENO_ODSUSTVO = {SifreRadnoVremeEnum.PLACENO_ODSUSTVO_076.getSifra(),
            SifreRadnoVremeEnum.PLACENO_ODSUSTVO_65_POSTO_011.getSifra(), SifreRadnoVremeEnum.PLACENO_ODSUSTVO_50_POSTO_106.getSifra(), SifreRadnoVremeEnum.COVID_PLACENO_ODSUSTVO.getSifra()};
    /**
     * Covers four paid-leave codes: 076, 011, 106 and 107.
     */
    public static final String PLACENO_ODSUSTVO_SQL = matToSqlString(PLACENO_ODSUSTVO);

    /**
     * Sifre za koje je bitno da se taj rad ne uzima u obzir u obracunu LD-a
     */
    public static final String[] NE_ULAZI_U_OBRACUN_LD_MAT = {SifreRadnoVremeEnum.RADI_ZA_RL_888.getSifra(),
        SifreRadnoVremeEnum.RAD_SUBOTOM_RADI_ZA_RL_891.getSifra()
    };
    /**
     * This list and the SQL string below come from the same array and so hold the same two codes,
     * 888 and 891. Both are also in RADI_ZA_RL, which adds 889 and 890.
     */
    public static final List<String> NE_ULAZI_U_OBRACUN_LD_LIST = Arrays.asList(NE_ULAZI_U_OBRACUN_LD_MAT);
    public static final String NE_ULAZI_U_OBRACUN_LD_SQL = matToSqlString(NE_ULAZI_U_OBRACUN_LD_MAT);

    public static final String[] RADI_ZA_RL = {SifreRadnoVremeEnum.RADI_ZA_RL_888.getSifra(),
        SifreRadnoVremeEnum.GO_RADI_ZA_RL_889.getSifra(),
        SifreRadnoVremeEnum.PLACENI_DAN_RADI_ZA_RL_890.getSifra(),
        SifreRadnoVremeEnum.RAD_SUBOTOM_RADI_ZA_RL_891.getSifra()
    };
    public static final String RADI_ZA_RL_SQL = matToSqlString(RADI_ZA_RL);
    public static final List<String> RADI_ZA_RL_LIST = Arrays.asList(RADI_ZA_RL);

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
    public static final List<String> ISPLATA_NAKNADE_SIFRE_LIST = Arrays.asList(ISPLATA_NAKNADE_SIFRE_MAT);

    /**
     * These four codes, together with the three in BOL_TERET_ZO_MAT, cover every constant that has
     * bolovanje set to true.
     */
    public static final String[] BOL_TERET_FIRME_MAT = { 
        SifreRadnoVremeEnum.TRUDNICKO_BOLOVANJE_DO_30_DANA_090.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_091.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_DO_30_DANA_POVREDA_NA_RADU_092.getSifra(),
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_POVREDA_NA_RADU_096.getSifra() };
    public static final String BOL_TERET_FIRME_SQL = matToSqlString(BOL_TERET_FIRME_MAT);
    public static final List<String> BOL_TERET_FIRME_LIST = Arrays.asList(BOL_TERET_FIRME_MAT);

    /**
     * 094 and 103 also appear in BOL_PREKO_30_DANA_MAT. Code 097 also appears in
     * PORODILJSKO_BOL_MAT. Any change to these codes has to be repeated in both groups.
     */
    public static final String[] BOL_TERET_ZO_MAT = { 
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_094.getSifra(),
        SifreRadnoVremeEnum.PORODILJSKO_ODSUSTVO_097.getSifra(),
        SifreRadnoVremeEnum.ODRZAVANJE_TRUDNOCE_PREKO_30_DANA_103.getSifra() };
    public static final String BOL_TERET_ZO_SQL = matToSqlString(BOL_TERET_ZO_MAT);
    public static final List<String> BOL_TERET_ZO_LIST = Arrays.asList(BOL_TERET_ZO_MAT);

    public static final String[] BOL_PREKO_30_DANA_MAT = { 
        SifreRadnoVremeEnum.BOLOVANJE_PREKO_30_DANA_094.getSifra(),
        SifreRadnoVremeEnum.ODRZAVANJE_TRUDNOCE_PREKO_30_DANA_103.getSifra() };
    public static final String BOL_PREKO_30_DANA_SQL = matToSqlString(BOL_PREKO_30_DANA_MAT);
    public static final List<String> BOL_PREKO_30_DANA_LIST = Arrays.asList(BOL_PREKO_30_DANA_MAT);

    public static final String[] PORODILJSKO_BOL_MAT = { 
        SifreRadnoVremeEnum.PORODILJSKO_ODSUSTVO_097.getSifra() };
    public static final String PORODILJSKO_BOL_SQL = matToSqlString(PORODILJSKO_BOL_MAT);
    public static final List<String> PORODILJSKO_BOL_LIST = Arrays.asList(PORODILJSKO_BOL_MAT);


}
