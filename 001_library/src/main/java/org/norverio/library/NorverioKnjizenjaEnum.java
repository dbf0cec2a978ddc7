/*
 * Three nested enums map fixed string keys to constants; the outer class only groups them and has
 * no state or methods of its own. Each constant stores a string spelled exactly like its own name,
 * except the two BEZ_ constants, which store the empty string. Each enum's static getEnum turns a
 * stored string back into its constant by exact, case-sensitive comparison, and returns null for
 * null or unrecognised input instead of throwing. TipoviKnjizenjaEnum also has getOpis, which maps
 * the same strings to display labels. When a type is added, getEnum, getOpis and the constant list
 * must therefore be kept in step.
 */
package org.norverio.library;

/**
 * Acts only as a namespace: code reaches the enums as NorverioKnjizenjaEnum.TipoviKnjizenjaEnum
 * and so on. Nested enums are implicitly static, so no instance of this class is ever needed to
 * use them.
 */
public class NorverioKnjizenjaEnum {
    
    /**
     * Declaration order fixes ordinal() and the order of values(). Inserting a constant in the
     * middle shifts the ordinal of every constant after it, while appending at the end leaves
     * existing ordinals unchanged.
     */
    public enum TipoviKnjizenjaEnum{
        /**
         * The constructor argument is the string that getValue returns and that getEnum and
         * getOpis match against. For every constant except BEZ_KNJIZENJA it is spelled exactly
         * like the constant, so name() and getValue() agree; both give "KNJIZENJE_LD" for
         * KNJIZENJE_LD.
         */
        KNJIZENJE_DPR("KNJIZENJE_DPR"),
        KNJIZENJE_LD("KNJIZENJE_LD"),
        KNJIZENJE_RACUNA_TROSKOVA("KNJIZENJE_RACUNA_TROSKOVA"),
        KNJIZENJE_IZLAZNIH_RACUNA("KNJIZENJE_IZLAZNIH_RACUNA"),
        KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE("KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE"),
        KNJIZENJE_IZDATNICE_ZA_PROIZVODNJU("KNJIZENJE_IZDATNICE_ZA_PROIZVODNJU"),
        KNJIZENJE_MEDJUMAGACINSKOG_IZLAZA("KNJIZENJE_MEDJUMAGACINSKOG_IZLAZA"),
        KNJIZENJE_MEDJUMAGACINSKOG_ULAZA("KNJIZENJE_MEDJUMAGACINSKOG_ULAZA"),
        KNJIZENJE_OTPREMNICE("KNJIZENJE_OTPREMNICE"),
        KNJIZENJE_OSNOVNOG_SREDSTVA("KNJIZENJE_OSNOVNOG_SREDSTVA"),
        KNJIZENJE_SITNOG_INVENTARA("KNJIZENJE_SITNOG_INVENTARA"),
        KNJIZENJE_FINANSIJSKIH_PISAMA("KNJIZENJE_FINANSIJSKIH_PISAMA"),
        KNJIZENJE_ROBNIH_ODOBRENJA_ZADUZENJA("KNJIZENJE_ROBNIH_ODOBRENJA_ZADUZENJA"),
        KNJIZENJE_AVANSNIH_RACUNA("KNJIZENJE_AVANSNIH_RACUNA"),
        KNJIZENJE_NIVELACIJE_CENA("KNJIZENJE_NIVELACIJE_CENA"),
        KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_ROBA("KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_ROBA"),
        KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_GOTOVI_PROIZVODI("KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_GOTOVI_PROIZVODI"),
        KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_ROBA("KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_ROBA"),
        KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_GOTOVI_PROIZVODI("KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_GOTOVI_PROIZVODI"),
        KNJIZENJE_PRIJEMNICA_ZAVISNA_LICA("KNJIZENJE_PRIJEMNICA_ZAVISNA_LICA"),
        KNJIZENJE_PRIJEMNICA_POVEZANA_LICA("KNJIZENJE_PRIJEMNICA_POVEZANA_LICA"),
        KNJIZENJE_OSNOVNOG_SREDSTVA_POVEZANA_LICA("KNJIZENJE_OSNOVNOG_SREDSTVA_POVEZANA_LICA"),
        KNJIZENJE_OSNOVNOG_SREDSTVA_ZAVISNA_LICA("KNJIZENJE_OSNOVNOG_SREDSTVA_ZAVISNA_LICA"),
        KNJIZENJE_SITNOG_INVENTARA_ZAVISNA_LICA("KNJIZENJE_SITNOG_INVENTARA_ZAVISNA_LICA"),
        KNJIZENJE_SITNOG_INVENTARA_POVEZANA_LICA("KNJIZENJE_SITNOG_INVENTARA_POVEZANA_LICA"),
        KNJIZENJE_ZAVISNIH_TROSKOVA_ZAVISNA_LICA("KNJIZENJE_ZAVISNIH_TROSKOVA_ZAVISNA_LICA"),
        KNJIZENJE_ZAVISNIH_TROSKOVA_POVEZANA_LICA("KNJIZENJE_ZAVISNIH_TROSKOVA_POVEZANA_LICA"),
        KNJIZENJE_ZAVISNIH_TROSKOVA("KNJIZENJE_ZAVISNIH_TROSKOVA"),
        KNJIZENJE_IZLAZNIH_RACUNA_USLUGE("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE"),
        KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_POVEZANA_LICA("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_POVEZANA_LICA"),
        KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAVISNA_LICA("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAVISNA_LICA"),
        KNJIZENJE_PRIJEMNICE_POCETNOG_STANJA("KNJIZENJE_PRIJEMNICE_POCETNOG_STANJA"),
        KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_DEVIZNA_KLAUZULA("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_DEVIZNA_KLAUZULA"),
        KNJIZENJE_PRENOSNICA("KNJIZENJE_PRENOSNICA"),
        KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP"),
        KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_POVEZANA_LICA("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_POVEZANA_LICA"),
        KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_ZAVISNA_LICA("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_ZAVISNA_LICA"),
        KNJIZENJE_IZLAZNIH_RACUNA_GOTOVI_PROIZVODI("KNJIZENJE_IZLAZNIH_RACUNA_GOTOVI_PROIZVODI"),
        /**
         * Stores the empty string, so getValue() returns "" while name() still returns
         * "BEZ_KNJIZENJA". getEnum("") yields this constant, but getEnum("BEZ_KNJIZENJA") falls
         * through every branch and returns null, whereas the built-in valueOf("BEZ_KNJIZENJA")
         * would find it.
         */
        BEZ_KNJIZENJA("");
                    
        /**
         * Final and set once by the constructor, so each constant's value is fixed for the life of
         * the class and seen the same way by every reader of the constant.
         */
        private final String val;

        /**
         * Enum constructors are implicitly private and run once per constant when the enum class
         * is initialised. The argument is stored as given, with no check that it matches the
         * constant's name.
         */
        private TipoviKnjizenjaEnum(String val) {
            this.val = val;
        }

        /**
         * Returns the stored key rather than name(); the two differ only for BEZ_KNJIZENJA, where
         * this gives "". This is the form that getEnum and getOpis accept back.
         */
        public String getValue() {
            return val;
        }

        /**
         * Reverse of getValue: for every constant x, getEnum(x.getValue()) returns x, since there
         * is one equals branch per non-empty value plus one for "". Unlike valueOf it never
         * throws. Null and any unmatched string come back as null, including differently cased
         * text such as "knjizenje_ld" or a key with surrounding spaces, so callers must handle a
         * null result.
         */
        public static TipoviKnjizenjaEnum getEnum(String ime) {
            // Checked first so that the ime.equals calls below cannot throw a
            // NullPointerException.
            if (ime == null) {
                return null;
            }

            // Each branch is an exact whole-string match, so a key that is a prefix of a longer
            // one cannot be confused with it; "KNJIZENJE_IZLAZNIH_RACUNA" never matches
            // KNJIZENJE_IZLAZNIH_RACUNA_USLUGE. Branch order changes only how many comparisons
            // run, not the result. A constant added to the enum without a branch here would make
            // getEnum return null for its own value.
            if (ime.equals("KNJIZENJE_DPR")) {
                return KNJIZENJE_DPR;
            }

            if (ime.equals("KNJIZENJE_LD")) {
                return KNJIZENJE_LD;
            }

            if (ime.equals("KNJIZENJE_RACUNA_TROSKOVA")) {
                return KNJIZENJE_RACUNA_TROSKOVA;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA")) {
                return KNJIZENJE_IZLAZNIH_RACUNA;
            }

            if (ime.equals("KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE")) {
                return KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE;
            }

            if (ime.equals("KNJIZENJE_IZDATNICE_ZA_PROIZVODNJU")) {
                return KNJIZENJE_IZDATNICE_ZA_PROIZVODNJU;
            }

            if (ime.equals("KNJIZENJE_MEDJUMAGACINSKOG_IZLAZA")) {
                return KNJIZENJE_MEDJUMAGACINSKOG_IZLAZA;
            }

            if (ime.equals("KNJIZENJE_MEDJUMAGACINSKOG_ULAZA")) {
                return KNJIZENJE_MEDJUMAGACINSKOG_ULAZA;
            }

            if (ime.equals("KNJIZENJE_OTPREMNICE")) {
                return KNJIZENJE_OTPREMNICE;
            }

            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA")) {
                return KNJIZENJE_OSNOVNOG_SREDSTVA;
            }

            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA")) {
                return KNJIZENJE_SITNOG_INVENTARA;
            }

            if (ime.equals("KNJIZENJE_FINANSIJSKIH_PISAMA")) {
                return KNJIZENJE_FINANSIJSKIH_PISAMA;
            }

            if (ime.equals("KNJIZENJE_ROBNIH_ODOBRENJA_ZADUZENJA")) {
                return KNJIZENJE_ROBNIH_ODOBRENJA_ZADUZENJA;
            }

            if (ime.equals("KNJIZENJE_AVANSNIH_RACUNA")) {
                return KNJIZENJE_AVANSNIH_RACUNA;
            }

            if (ime.equals("KNJIZENJE_NIVELACIJE_CENA")) {
                return KNJIZENJE_NIVELACIJE_CENA;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_ROBA")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_ROBA;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_GOTOVI_PROIZVODI")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_GOTOVI_PROIZVODI;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_ROBA")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_ROBA;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_GOTOVI_PROIZVODI")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_GOTOVI_PROIZVODI;
            }

            if (ime.equals("KNJIZENJE_PRIJEMNICA_ZAVISNA_LICA")) {
                return KNJIZENJE_PRIJEMNICA_ZAVISNA_LICA;
            }

            if (ime.equals("KNJIZENJE_PRIJEMNICA_POVEZANA_LICA")) {
                return KNJIZENJE_PRIJEMNICA_POVEZANA_LICA;
            }

            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA_POVEZANA_LICA")) {
                return KNJIZENJE_OSNOVNOG_SREDSTVA_POVEZANA_LICA;
            }

            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA_ZAVISNA_LICA")) {
                return KNJIZENJE_OSNOVNOG_SREDSTVA_ZAVISNA_LICA;
            }

            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA_ZAVISNA_LICA")) {
                return KNJIZENJE_SITNOG_INVENTARA_ZAVISNA_LICA;
            }

            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA_POVEZANA_LICA")) {
                return KNJIZENJE_SITNOG_INVENTARA_POVEZANA_LICA;
            }

            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA_ZAVISNA_LICA")) {
                return KNJIZENJE_ZAVISNIH_TROSKOVA_ZAVISNA_LICA;
            }

            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA_POVEZANA_LICA")) {
                return KNJIZENJE_ZAVISNIH_TROSKOVA_POVEZANA_LICA;
            }

            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA")) {
                return KNJIZENJE_ZAVISNIH_TROSKOVA;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_USLUGE;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_POVEZANA_LICA")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_POVEZANA_LICA;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAVISNA_LICA")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAVISNA_LICA;
            }

            if (ime.equals("KNJIZENJE_PRIJEMNICE_POCETNOG_STANJA")) {
                return KNJIZENJE_PRIJEMNICE_POCETNOG_STANJA;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_DEVIZNA_KLAUZULA")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_DEVIZNA_KLAUZULA;
            }

            if (ime.equals("KNJIZENJE_PRENOSNICA")) {
                return KNJIZENJE_PRENOSNICA;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_POVEZANA_LICA")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_POVEZANA_LICA;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_ZAVISNA_LICA")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_ZAVISNA_LICA;
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_GOTOVI_PROIZVODI")) {
                return KNJIZENJE_IZLAZNIH_RACUNA_GOTOVI_PROIZVODI;
            }

            // Maps the empty key to BEZ_KNJIZENJA, the value that constant stores; this is the
            // only input that reaches it through getEnum.
            if (ime.equals("")) {
                return BEZ_KNJIZENJA;
            }

            // Reached by any non-null string that matched none of the branches above, so an
            // unknown key and a null key give the same null result.
            return null;
        }
        
        /**
         * Takes the raw key string, not a constant, and returns the label text for that key.
         * Callers holding a constant pass its getValue(), so getOpis(KNJIZENJE_LD.getValue())
         * returns "Knjiženje ličnih dohodaka". It recognises the same set of strings as getEnum,
         * returns "" for "", and returns null for null or an unknown key, matching exactly and
         * case-sensitively.
         */
        public static String getOpis(String ime){
            // Same guard as in getEnum: without it the equals calls below would throw on a null
            // argument.
            if (ime == null) {
                return null;
            }
            
            // The branches mirror those of getEnum one for one. A new constant needs a branch here
            // as well, or its label lookup returns null even though getEnum accepts the key.
            // Labels are literal text, diacritics included, and are returned exactly as written.
            if (ime.equals("KNJIZENJE_DPR")) {
                return "Knjiženje prijemnica robe i materijala";
            }

            if (ime.equals("KNJIZENJE_LD")) {
                return "Knjiženje ličnih dohodaka";
            }

            if (ime.equals("KNJIZENJE_RACUNA_TROSKOVA")) {
                return "Knjiženje ulaznih računa troškova";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA")) {
                return "Knjiženje izlaznih računa";
            }

            if (ime.equals("KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE")) {
                return "Knjiženje prijemnice iz proizvodnje";
            }

            if (ime.equals("KNJIZENJE_IZDATNICE_ZA_PROIZVODNJU")) {
                return "Knjiženje izdatnice za proizvodnju";
            }

            if (ime.equals("KNJIZENJE_MEDJUMAGACINSKOG_IZLAZA")) {
                return "Knjiženje međumagacinskog izlaza";
            }

            if (ime.equals("KNJIZENJE_MEDJUMAGACINSKOG_ULAZA")) {
                return "Knjiženje međumagacinskog ulaza";
            }

            if (ime.equals("KNJIZENJE_OTPREMNICE")) {
                return "Knjiženje otpremnice";
            }

            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA")) {
                return "Knjiženje osnovnog sredstva";
            }

            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA")) {
                return "Knjiženje sitnog inventara";
            }

            if (ime.equals("KNJIZENJE_FINANSIJSKIH_PISAMA")) {
                return "Knjiženje finansijskih pisama";
            }

            if (ime.equals("KNJIZENJE_ROBNIH_ODOBRENJA_ZADUZENJA")) {
                return "Knjiženje robnog odobrenja zaduženja";
            }

            if (ime.equals("KNJIZENJE_AVANSNIH_RACUNA")) {
                return "Knjiženje avansnih računa";
            }

            if (ime.equals("KNJIZENJE_NIVELACIJE_CENA")) {
                return "Knjiženje nivelacije cena MP";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_ROBA")) {
                return "Knjiženje izlaznih računa povezana lica roba";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_GOTOVI_PROIZVODI")) {
                return "Knjiženje izlaznih računa povezana lica gotovi proizvodi";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_ROBA")) {
                return "Knjiženje izlaznih računa zavisna lica roba";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_GOTOVI_PROIZVODI")) {
                return "Knjiženje izlaznih računa zavisna lica gotovi proizvodi";
            }

            if (ime.equals("KNJIZENJE_PRIJEMNICA_ZAVISNA_LICA")) {
                return "Knjiženje prijemnica zavisna lica";
            }

            if (ime.equals("KNJIZENJE_PRIJEMNICA_POVEZANA_LICA")) {
                return "Knjiženje prijemnica povezana lica";
            }

            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA_POVEZANA_LICA")) {
                return "Knjiženje osnovnog sredstva povezana lica";
            }

            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA_ZAVISNA_LICA")) {
                return "Knjiženje osnovnog sredstva zavisna lica";
            }

            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA_ZAVISNA_LICA")) {
                return "Knjiženje sitnog inventara zavisna lica";
            }

            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA_POVEZANA_LICA")) {
                return "Knjiženje sitnog inventara povezana lica";
            }

            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA_ZAVISNA_LICA")) {
                return "Knjiženje zavisnih troskova zavisna lica";
            }

            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA_POVEZANA_LICA")) {
                return "Knjiženje zavisnih troskova povezana lica";
            }

            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA")) {
                return "Knjiženje zavisnih troskova";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE")) {
                return "Knjiženje izlaznih računa - usluge";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_POVEZANA_LICA")) {
                return "Knjiženje izlaznih računa - usluge povezana lica";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAVISNA_LICA")) {
                return "Knjiženje izlaznih računa - usluge zavisna lica";
            }

            if (ime.equals("KNJIZENJE_PRIJEMNICE_POCETNOG_STANJA")) {
                return "Knjizenje prijemnice pocetnog stanja";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_DEVIZNA_KLAUZULA")) {
                return "Knjiženje izlaznih računa - usluge - devizna klauzula";
            }

            if (ime.equals("KNJIZENJE_PRENOSNICA")) {
                return "Knjiženje prenosnica";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP")) {
                return "Knjiženje izlaznih računa - usluge zakup";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_POVEZANA_LICA")) {
                return "Knjiženje izlaznih računa - usluge zakup povezana lica";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_ZAVISNA_LICA")) {
                return "Knjiženje izlaznih računa - usluge zakup zavisna lica";
            }

            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_GOTOVI_PROIZVODI")) {
                return "Knjiženje izlaznih računa - gotovi proizvodi";
            }

            // The empty key, which belongs to BEZ_KNJIZENJA, gets an empty label rather than null,
            // so a caller can tell this key apart from an unknown one.
            if (ime.equals("")) {
                return "";
            }
            
            // Unrecognised keys return null, so a caller that places the label straight into text
            // has to deal with this case.
            return null;
        }
    }
    
    /**
     * Holds a separate key set laid out like TipoviKnjizenjaEnum: stored values equal the names,
     * one BEZ_ constant stores the empty string, and getEnum does the reverse lookup. It has no
     * label method.
     */
    public enum DokumentaEnum{
        /**
         * Each constructor argument repeats the constant's name, so getValue() of DUGUJE is
         * "DUGUJE" and getEnum("DUGUJE") returns DUGUJE. The space before the parenthesis has no
         * effect.
         */
        DUGUJE ("DUGUJE"),
        POTRAZUJE ("POTRAZUJE"),
        STORNO_DUGUJE ("STORNO_DUGUJE"),
        STORNO_POTRAZUJE ("STORNO_POTRAZUJE"),
        POTRAZUJE2 ("POTRAZUJE2"),
        KONTO_DOBAVLJACA ("KONTO_DOBAVLJACA"),
        KONTO_KUPACA ("KONTO_KUPACA"),
        KONTO_MAGACIN_TROSAK ("KONTO_MAGACIN_TROSAK"),
        KONTO_POREZ_18 ("KONTO_POREZ_18"),
        KONTO_POREZ_8 ("KONTO_POREZ_8"),
        KONTO_POREZ_5 ("KONTO_POREZ_5"),
        KONTO_KALO ("KONTO_KALO"),
        KONTO_RAZLIKA_U_CENI ("KONTO_RAZLIKA_U_CENI"),
        KONTO_PREUZIMANJA_POGONSKOG ("KONTO_PREUZIMANJA_POGONSKOG"),
        KONTO_MAGACINA_POGONSKOG_KNJIGOVODSTVA ("KONTO_MAGACINA_POGONSKOG_KNJIGOVODSTVA"),
        UKALKULISANI_POREZ_OPSTA_STOPA ("UKALKULISANI_POREZ_OPSTA_STOPA"),
        UKALKULISANI_POREZ_POSEBNA_STOPA ("UKALKULISANI_POREZ_POSEBNA_STOPA"),
        PRIHOD_OD_PRODAJE_ROBE_18 ("PRIHOD_OD_PRODAJE_ROBE_18"),
        PRIHOD_OD_PRODAJE_ROBE_8 ("PRIHOD_OD_PRODAJE_ROBE_8"),
        KONTO_TROSKA ("KONTO_TROSKA"),
        KONTO_INTERNA_DOKUMENTA_MAGACIN_DUG ("KONTO_INTERNA_DOKUMENTA_MAGACIN_DUG"),
        KONTO_INTERNA_DOKUMENTA_MAGACIN_POT ("KONTO_INTERNA_DOKUMENTA_MAGACIN_POT"),
        KONTO_KUPACA_DEVIZNA_KLAUZULA ("KONTO_KUPACA_DEVIZNA_KLAUZULA"),
        PRIHOD_USLUGE_DEVIZNA_KLAUZULA ("PRIHOD_USLUGE_DEVIZNA_KLAUZULA"),
        KONTO_KUPACA_INVESTICIONI ("KONTO_KUPACA_INVESTICIONI"),
        KONTO_POREZ_18_INVESTICIONI ("KONTO_POREZ_18_INVESTICIONI"),
        KONTO_POREZ_8_INVESTICIONI ("KONTO_POREZ_8_INVESTICIONI"),
        PRIHOD_OD_PRODAJE_ROBE_18_INVESTICIONI ("PRIHOD_OD_PRODAJE_ROBE_18_INVESTICIONI"),
        PRIHOD_OD_PRODAJE_ROBE_8_INVESTICIONI ("PRIHOD_OD_PRODAJE_ROBE_8_INVESTICIONI"),
        KONTO_DOBAVLJACA_INVESTICIONI ("KONTO_DOBAVLJACA_INVESTICIONI"),
        KONTO_POREZ_5_INVESTICIONI ("KONTO_POREZ_5_INVESTICIONI"),
        KONTO_MAGACIN_TROSAK_INVESTICIONI ("KONTO_MAGACIN_TROSAK_INVESTICIONI"),
        KONTO_TROSKA_INVESTICIONI ("KONTO_TROSKA_INVESTICIONI"),
        KONTO_PREUZIMANJA_POGONSKOG_INVESTICIONI ("KONTO_PREUZIMANJA_POGONSKOG_INVESTICIONI"),
        KONTO_DOBAVLJAC_UVOZNIK ("KONTO_DOBAVLJAC_UVOZNIK"),
        KONTO_DOBAVLJAC_UVOZNIK_POVEZANA ("KONTO_DOBAVLJAC_UVOZNIK_POVEZANA"),
        KONTO_DOBAVLJAC_UVOZNIK_ZAVISNA ("KONTO_DOBAVLJAC_UVOZNIK_ZAVISNA"),
        KONTO_DOBAVLJAC_PREVOZ ("KONTO_DOBAVLJAC_PREVOZ"),
        CARINA ("CARINA"),
        KONTO_DOBAVLJACA_POVEZANA ("KONTO_DOBAVLJACA_POVEZANA"),
        KONTO_DOBAVLJACA_ZAVISNA ("KONTO_DOBAVLJACA_ZAVISNA"),
        KONTO_POREZ_UVOZ_18_PLACEN ("KONTO_POREZ_UVOZ_18_PLACEN"),
        KONTO_POREZ_UVOZ_8_PLACEN ("KONTO_POREZ_UVOZ_8_PLACEN"),
        KONTO_POREZ_UVOZ_18_NEPLACEN ("KONTO_POREZ_UVOZ_18_NEPLACEN"),
        KONTO_POREZ_UVOZ_8_NEPLACEN ("KONTO_POREZ_UVOZ_8_NEPLACEN"),
        KONTO_DORADA_IZNOS("KONTO_DORADA_IZNOS"),
        KONTO_DORADA_VREDNOST("KONTO_DORADA_VREDNOST"),
        KONTO_DORADA_USLUGA("KONTO_DORADA_USLUGA"),
        POREZ_PRIMLJENI_AVANSI_DUG("POREZ_PRIMLJENI_AVANSI_DUG"),
        POREZ_PRIMLJENI_AVANSI_POT("POREZ_PRIMLJENI_AVANSI_POT"),
        /**
         * As with BEZ_KNJIZENJA, this constant stores "", so getValue() returns "" while name()
         * returns "BEZ_KONTA". Only getEnum("") reaches it.
         */
        BEZ_KONTA("");
        
        /**
         * Final and set once per constant by the constructor below, then only read through
         * getValue.
         */
        private final String val;

        /**
         * Stores the argument unchanged; the enum itself never checks it against the constant's
         * name.
         */
        private DokumentaEnum(String val) {
            this.val = val;
        }

        /**
         * Returns the stored key, which equals name() for every constant here except BEZ_KONTA.
         */
        public String getValue() {
            return val;
        }

        /**
         * Behaves like TipoviKnjizenjaEnum.getEnum: exact, case-sensitive matching, BEZ_KONTA for
         * "", null for null or unknown input, and never an exception. The branches run in a
         * different order from the declarations above. That is harmless because every key is
         * distinct and matched whole, but it makes a missing branch for a new constant easy to
         * overlook; every declared constant currently has one.
         */
        public static DokumentaEnum getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            
            // The first branch tests KONTO_DOBAVLJACA rather than the first declared constant;
            // order only affects how many equals calls run before a match.
            if (ime.equals("KONTO_DOBAVLJACA")) {
                return KONTO_DOBAVLJACA;
            }
            
            if (ime.equals("KONTO_MAGACIN_TROSAK")) {
                return KONTO_MAGACIN_TROSAK;
            }
            
            if (ime.equals("KONTO_POREZ_18")) {
                return KONTO_POREZ_18;
            }
            
            if (ime.equals("KONTO_POREZ_8")) {
                return KONTO_POREZ_8;
            }
            
            if (ime.equals("KONTO_POREZ_5")) {
                return KONTO_POREZ_5;
            }
            
            if (ime.equals("KONTO_KALO")) {
                return KONTO_KALO;
            }
            
            if (ime.equals("KONTO_RAZLIKA_U_CENI")) {
                return KONTO_RAZLIKA_U_CENI;
            }
            
            if (ime.equals("KONTO_PREUZIMANJA_POGONSKOG")) {
                return KONTO_PREUZIMANJA_POGONSKOG;
            }
            
            if (ime.equals("KONTO_MAGACINA_POGONSKOG_KNJIGOVODSTVA")) {
                return KONTO_MAGACINA_POGONSKOG_KNJIGOVODSTVA;
            }
            
            if (ime.equals("UKALKULISANI_POREZ_OPSTA_STOPA")) {
                return UKALKULISANI_POREZ_OPSTA_STOPA;
            }
            
            if (ime.equals("UKALKULISANI_POREZ_POSEBNA_STOPA")) {
                return UKALKULISANI_POREZ_POSEBNA_STOPA;
            }
            
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_18")) {
                return PRIHOD_OD_PRODAJE_ROBE_18;
            }
            
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_8")) {
                return PRIHOD_OD_PRODAJE_ROBE_8;
            }
            
            if (ime.equals("KONTO_KUPACA")) {
                return KONTO_KUPACA;
            }
            
            // "POTRAZUJE" and "POTRAZUJE2" are separate whole-string branches, so "POTRAZUJE"
            // returns POTRAZUJE and never POTRAZUJE2, whichever is tested first.
            if (ime.equals("DUGUJE")) {
                return DUGUJE;
            }
            
            if (ime.equals("POTRAZUJE")) {
                return POTRAZUJE;
            }
            
            if (ime.equals("STORNO_DUGUJE")) {
                return STORNO_DUGUJE;
            }
            
            if (ime.equals("STORNO_POTRAZUJE")) {
                return STORNO_POTRAZUJE;
            }
            
            if (ime.equals("POTRAZUJE2")) {
                return POTRAZUJE2;
            }
            
            if (ime.equals("KONTO_TROSKA")) {
                return KONTO_TROSKA;
            }
            
            if (ime.equals("KONTO_INTERNA_DOKUMENTA_MAGACIN_DUG")) {
                return KONTO_INTERNA_DOKUMENTA_MAGACIN_DUG;
            }
            
            if (ime.equals("KONTO_INTERNA_DOKUMENTA_MAGACIN_POT")) {
                return KONTO_INTERNA_DOKUMENTA_MAGACIN_POT;
            }
            
            if (ime.equals("KONTO_KUPACA_DEVIZNA_KLAUZULA")) {
                return KONTO_KUPACA_DEVIZNA_KLAUZULA;
            }
            
            if (ime.equals("PRIHOD_USLUGE_DEVIZNA_KLAUZULA")) {
                return PRIHOD_USLUGE_DEVIZNA_KLAUZULA;
            }
            
            if (ime.equals("KONTO_KUPACA_INVESTICIONI")) {
                return KONTO_KUPACA_INVESTICIONI;
            }
            
            if (ime.equals("KONTO_POREZ_18_INVESTICIONI")) {
                return KONTO_POREZ_18_INVESTICIONI;
            }
            
            if (ime.equals("KONTO_POREZ_8_INVESTICIONI")) {
                return KONTO_POREZ_8_INVESTICIONI;
            }
            
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_18_INVESTICIONI")) {
                return PRIHOD_OD_PRODAJE_ROBE_18_INVESTICIONI;
            }
            
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_8_INVESTICIONI")) {
                return PRIHOD_OD_PRODAJE_ROBE_8_INVESTICIONI;
            }
            
            if (ime.equals("KONTO_DOBAVLJACA_INVESTICIONI")) {
                return KONTO_DOBAVLJACA_INVESTICIONI;
            }
            
            if (ime.equals("KONTO_POREZ_5_INVESTICIONI")) {
                return KONTO_POREZ_5_INVESTICIONI;
            }
            
            if (ime.equals("KONTO_MAGACIN_TROSAK_INVESTICIONI")) {
                return KONTO_MAGACIN_TROSAK_INVESTICIONI;
            }
            
            if (ime.equals("KONTO_TROSKA_INVESTICIONI")) {
                return KONTO_TROSKA_INVESTICIONI;
            }
            
            if (ime.equals("KONTO_PREUZIMANJA_POGONSKOG_INVESTICIONI")) {
                return KONTO_PREUZIMANJA_POGONSKOG_INVESTICIONI;
            }
            
            if (ime.equals("KONTO_DOBAVLJAC_UVOZNIK")) {
                return KONTO_DOBAVLJAC_UVOZNIK;
            }
            
            if (ime.equals("KONTO_DOBAVLJAC_UVOZNIK_POVEZANA")) {
                return KONTO_DOBAVLJAC_UVOZNIK_POVEZANA;
            }
            
            if (ime.equals("KONTO_DOBAVLJAC_UVOZNIK_ZAVISNA")) {
                return KONTO_DOBAVLJAC_UVOZNIK_ZAVISNA;
            }
            
            if (ime.equals("CARINA")) {
                return CARINA;
            }
            
            if (ime.equals("KONTO_DOBAVLJAC_PREVOZ")) {
                return KONTO_DOBAVLJAC_PREVOZ;
            }
            
            if (ime.equals("KONTO_DOBAVLJACA_POVEZANA")) {
                return KONTO_DOBAVLJACA_POVEZANA;
            }
            
            if (ime.equals("KONTO_DOBAVLJACA_ZAVISNA")) {
                return KONTO_DOBAVLJACA_ZAVISNA;
            }
            
            if (ime.equals("KONTO_POREZ_UVOZ_18_PLACEN")) {
                return KONTO_POREZ_UVOZ_18_PLACEN;
            }
            
            if (ime.equals("KONTO_POREZ_UVOZ_8_PLACEN")) {
                return KONTO_POREZ_UVOZ_8_PLACEN;
            }
            
            if (ime.equals("KONTO_POREZ_UVOZ_18_NEPLACEN")) {
                return KONTO_POREZ_UVOZ_18_NEPLACEN;
            }
            
            if (ime.equals("KONTO_POREZ_UVOZ_8_NEPLACEN")) {
                return KONTO_POREZ_UVOZ_8_NEPLACEN;
            }
            
            if (ime.equals("KONTO_DORADA_IZNOS")) {
                return KONTO_DORADA_IZNOS;
            }
            
            if (ime.equals("KONTO_DORADA_VREDNOST")) {
                return KONTO_DORADA_VREDNOST;
            }
            
            if (ime.equals("KONTO_DORADA_USLUGA")) {
                return KONTO_DORADA_USLUGA;
            }
            
            if (ime.equals("POREZ_PRIMLJENI_AVANSI_DUG")) {
                return POREZ_PRIMLJENI_AVANSI_DUG;
            }
            
            if (ime.equals("POREZ_PRIMLJENI_AVANSI_POT")) {
                return POREZ_PRIMLJENI_AVANSI_POT;
            }

            // Only the empty string reaches BEZ_KONTA through this method.
            if (ime.equals("")) {
                return BEZ_KONTA;
            }
            
            // A null result here covers any non-null key that matched no branch; a null argument
            // was already answered with null at the top.
            return null;
        }
    }
    
    /**
     * Unlike the other two enums, this one has no empty-string constant. Every stored value equals
     * its name, so getValue() and name() agree for all eleven constants.
     */
    public enum VrstaVrednostiEnum{
        IZNOS("IZNOS"),
        IZNOS_BEZ_POREZA_8("IZNOS_BEZ_POREZA_8"),
        IZNOS_BEZ_POREZA_18("IZNOS_BEZ_POREZA_18"),
        IZNOS_BEZ_POREZA("IZNOS_BEZ_POREZA"),
        OSNOVICA("OSNOVICA"),
        POREZ_UKUPAN("POREZ_UKUPAN"),
        POREZ_18("POREZ_18"),
        POREZ_8("POREZ_8"),
        POREZ_5("POREZ_5"),
        IZNOS_ZAVISNI("IZNOS_ZAVISNI"),
        VREDNOST("VREDNOST");

        /**
         * Final, assigned once in the constructor, and returned unchanged by getValue.
         */
        private final String val;

        private VrstaVrednostiEnum(String val) {
            this.val = val;
        }

        /**
         * Gives the same text as name() for every constant in this enum, since none stores a
         * different string.
         */
        public String getValue() {
            return val;
        }

        /**
         * Exact, case-sensitive reverse of getValue. Because there is no empty-string constant,
         * getEnum("") returns null here, while the other two enums return their BEZ_ constant for
         * "". Null input also returns null rather than throwing.
         */
        public static VrstaVrednostiEnum getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            
            // "IZNOS" matches only IZNOS and not the longer IZNOS_BEZ_POREZA or IZNOS_ZAVISNI
            // keys, because equals compares the whole string. Likewise "IZNOS_BEZ_POREZA" and
            // "IZNOS_BEZ_POREZA_8" have separate branches.
            if (ime.equals("IZNOS")) {
                return IZNOS;
            }
            
            if (ime.equals("IZNOS_BEZ_POREZA")) {
                return IZNOS_BEZ_POREZA;
            }
            
            if (ime.equals("IZNOS_BEZ_POREZA_8")) {
                return IZNOS_BEZ_POREZA_8;
            }
            
            if (ime.equals("IZNOS_BEZ_POREZA_18")) {
                return IZNOS_BEZ_POREZA_18;
            }
            
            if (ime.equals("OSNOVICA")) {
                return OSNOVICA;
            }
            
            if (ime.equals("POREZ_UKUPAN")) {
                return POREZ_UKUPAN;
            }
            
            if (ime.equals("POREZ_18")) {
                return POREZ_18;
            }
            
            if (ime.equals("POREZ_8")) {
                return POREZ_8;
            }
            
            if (ime.equals("POREZ_5")) {
                return POREZ_5;
            }
            
            if (ime.equals("IZNOS_ZAVISNI")) {
                return IZNOS_ZAVISNI;
            }
            
            if (ime.equals("VREDNOST")) {
                return VREDNOST;
            }
            
            // Every non-null string that matched none of the eleven branches ends here. That
            // includes "" and the names of constants from the other two enums, such as
            // "KONTO_KUPACA".
            return null;
        }
    }
}
