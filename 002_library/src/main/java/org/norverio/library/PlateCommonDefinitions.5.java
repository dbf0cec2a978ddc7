package org.norverio.library;
import java.util.Arrays;
import java.util.List;

/*
 * Payroll work-time code groups (overtime, absence, overhead and similar groups),
 * most of them also kept as an SQL string and some as a list.
 */
public class PlateCommonDefinitions {

    /**
     * Each group array must be declared above the constant built from it. Static fields initialise
     * in text order, so moving the array below its derived field would hand the builder a null
     * array during class loading.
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
    /**
     * Built once when the class loads, from the array's contents at that moment. Later writes to
     * array elements never reach this string.
     */
    public static final String EVIDENCIJA_RADA_NAKNADE_EXCEPTIONS_SQL = matToSqlString(EVIDENCIJA_RADA_NAKNADE_EXCEPTIONS_MAT);
        
    /**
     * Codes listed here overlap with ODSUTAN, but the two groups are kept separately.
     * NEPLACENO_ODSUSTVO_071, NEOPRAVDANI_IZOSTACNCI_073, BOLOVANJE_PREKO_30_DANA_094 and
     * PORODILJSKO_ODSUSTVO_097 are in ODSUTAN but not here. KORISTI_RL_887, GO_RADI_ZA_RL_889 and
     * PLACENI_DAN_RADI_ZA_RL_890 are here but not in ODSUTAN. Adding a code to one group does not
     * add it to the other.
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
     * This group is kept in three forms: the array, an SQL string and a list. Editing the array
     * literal updates all three, because both derived fields are built from it.
     */
    public static final String[] PREKOVREMENI_RAD = {
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_REZIJA_005.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_PO_UCINKU_006.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_007.getSifra(),
        SifreRadnoVremeEnum.PREKOVREMENI_RAD_NOCU_NA_DRZAVNI_PRAZNIK_009.getSifra()
    };
    public static final String PREKOVREMENI_RAD_SQL = matToSqlString(PREKOVREMENI_RAD);
    /**
     * Arrays.asList returns a fixed-size view over this same array, not a copy. add and remove
     * throw UnsupportedOperationException, and set writes straight into PREKOVREMENI_RAD. A change
     * made through set shows in the array but not in PREKOVREMENI_RAD_SQL, which was already
     * built.
     */
    public static final List<String> PREKOVREMENI_RAD_LIST = Arrays.asList(PREKOVREMENI_RAD);
    
    /**
     * Only an array form exists for this group. Nothing here derives an SQL string or a list from
     * it.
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
     * This group is a superset of PROSEK_ZA_NAKNADE_BP30. Beyond that group's twelve codes, it
     * adds overtime, business travel, advance, allowance and similar codes, 31 entries in all.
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
     * This array currently holds exactly the same twelve codes, in the same order, as
     * PROSEK_ZA_NAKNADE_PORBOL. They are independent arrays, so an edit to one leaves the other
     * unchanged.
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
    /**
     * Because the source arrays are equal, this string and PROSEK_ZA_NAKNADE_PORBOL_SQL are built
     * from identical input.
     */
    public static final String PROSEK_ZA_NAKNADE_BP30_SQL = matToSqlString(PROSEK_ZA_NAKNADE_BP30);
    
    /**
     * Independent of PROSEK_ZA_NAKNADE_BP30 even though the contents match. See that group before
     * changing either one.
     */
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
     * This group includes overtime codes 006, 007 and 009 from PREKOVREMENI_RAD, but not
     * PREKOVREMENI_RAD_REZIJA_005.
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
    /**
     * This list is a view backed by PROIZVODNI_RAD_MAT and has a fixed size, as with the other
     * lists in this class.
     */
    public static final List<String> PROIZVODNI_RAD_MAT_LIST = Arrays.asList(PROIZVODNI_RAD_MAT);
    
    /**
     * SPREMANJE_POGONA_014 appears here but not in PROIZVODNI_RAD_MAT. No code is shared between
     * this group and that one.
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
     * The group has two entries, the meal code and the meal-compensation code. The same two codes
     * also appear in EVIDENCIJA_RADA_NAKNADE_EXCEPTIONS_MAT.
     */
    public static final String[] SIFRE_RADA_NETO_NA_BRUTO = {
        SifreRadnoVremeEnum.TOPLI_OBROK_083.getSifra(),
        SifreRadnoVremeEnum.NAKNADA_TOPLI_OBROK_079.getSifra()
    };
    public static final String SIFRE_RADA_NETO_NA_BRUTO_SQL = matToSqlString(SIFRE_RADA_NETO_NA_BRUTO);
    public static final List<String> SIFRE_RADA_NETO_NA_BRUTO_LIST = Arrays.asList(SIFRE_RADA_NETO_NA_BRUTO);
    
    /**
     * Besides work codes, this group mixes in sick-leave codes 090, 091 and 092, paid-leave codes
     * 106 and COVID_PLACENO_ODSUSTVO, and PAUSALNI_DODATAK_089. Longer sick leave (094, 096) and
     * 65 percent paid leave (011) are not included.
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
     * This group holds only regular, night and preparation work codes. Overtime, holiday, Saturday
     * and absence codes are left out.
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
    /**
     * This list shares storage with PUTNI_TROSKOVI_RADNA_VREMENA. Its size and order are exactly
     * those of the array literal above.
     */
    public static final List<String> PUTNI_TROSKOVI_RADNA_VREMENA_LIST = Arrays.asList(PUTNI_TROSKOVI_RADNA_VREMENA);
}
