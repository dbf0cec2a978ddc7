/*
 * Three nested enums each pair a constant with a fixed string key and can resolve a key string
 * back to its constant. Two of the enums also keep a constant whose key is the empty string, so
 * stored empty text has a constant of its own. Lookup always goes through a static getEnum(String)
 * on the enum itself: a chain of exact, case-sensitive equals checks that returns null for null
 * input or an unmatched key. getEnum never throws. TipoviKnjizenjaEnum also has getOpis(String),
 * which maps the same keys to display text. There is no shared mutable state, and the methods need
 * no call order.
 */
package org.norverio.library;

/**
 * Outer holder for the three enums, with no fields or methods of its own. Refer to the nested
 * types as NorverioKnjizenjaEnum.TipoviKnjizenjaEnum, NorverioKnjizenjaEnum.DokumentaEnum and
 * NorverioKnjizenjaEnum.VrstaVrednostiEnum, or import them directly. Since the enums are nested,
 * they are implicitly static and need no instance of this class.
 */
public class NorverioKnjizenjaEnum {

    /**
     * Constants whose key strings are resolved by getEnum and described by getOpis. A key goes out
     * through getValue() and comes back through getEnum(). For every constant,
     * getEnum(c.getValue()) == c, because each value below has its own branch in getEnum and the
     * empty value has the isEmpty branch. Adding a constant therefore also needs a branch in
     * getEnum, and a branch in getOpis if the constant should show text. Without them, lookup of
     * the new key returns null.
     */
    public enum TipoviKnjizenjaEnum {
        /**
         * Each constant's key here is spelled the same as its Java name, so getValue() and name()
         * return the same text. BEZ_KNJIZENJA at the end is the exception. Keys are compared
         * exactly, so renaming a constant without changing its string keeps stored keys working.
         * Changing the string breaks lookup of keys already saved in the old spelling.
         */
        KNJIZENJE_DPR("KNJIZENJE_DPR"),
        KNJIZENJE_LD("KNJIZENJE_LD"),
        KNJIZENJE_RACUNA_TROSKOVA("KNJIZENJE_RACUNA_TROSKOVA"),
        KNJIZENJE_INO_RACUNA_TROSKOVA("KNJIZENJE_INO_RACUNA_TROSKOVA"),
        KNJIZENJE_IZLAZNIH_RACUNA("KNJIZENJE_IZLAZNIH_RACUNA"),
        KNJIZENJE_INOSTRANIH_IZLAZNIH_RACUNA("KNJIZENJE_INOSTRANIH_IZLAZNIH_RACUNA"),
        KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE("KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE"),
        KNJIZENJE_POVRACAJA_U_PROIZVODNJU("KNJIZENJE_POVRACAJA_U_PROIZVODNJU"),
        KNJIZENJE_POVRACAJA_IZ_PROIZVODNJE("KNJIZENJE_POVRACAJA_IZ_PROIZVODNJE"),
        KNJIZENJE_IZDATNICE_ZA_PROIZVODNJU("KNJIZENJE_IZDATNICE_ZA_PROIZVODNJU"),
        KNJIZENJE_MEDJUMAGACINSKOG_IZLAZA("KNJIZENJE_MEDJUMAGACINSKOG_IZLAZA"),
        KNJIZENJE_MEDJUMAGACINSKOG_ULAZA("KNJIZENJE_MEDJUMAGACINSKOG_ULAZA"),
        KNJIZENJE_OTPREMNICE("KNJIZENJE_OTPREMNICE"),
        /**
         * Keys ending in _MP are separate, complete strings, not a modifier on a shorter key.
         * getEnum("KNJIZENJE_OTPREMNICE_MP") reaches its own branch and never matches
         * KNJIZENJE_OTPREMNICE, because equals compares whole strings.
         */
        KNJIZENJE_OTPREMNICE_MP("KNJIZENJE_OTPREMNICE_MP"),
        KNJIZENJE_RAZDUZENJA_MP("KNJIZENJE_RAZDUZENJA_MP"),
        KNJIZENJE_BLAGAJNA_MP("KNJIZENJE_BLAGAJNA_MP"),
        KNJIZENJE_NIVELACIJE_MP("KNJIZENJE_NIVELACIJE_MP"),
        KNJIZENJE_VISKA_MP("KNJIZENJE_VISKA_MP"),
        KNJIZENJE_ZAMENE_MP("KNJIZENJE_ZAMENE_MP"),
        KNJIZENJE_MANJKA_MP("KNJIZENJE_MANJKA_MP"),
        KNJIZENJE_OSNOVNOG_SREDSTVA("KNJIZENJE_OSNOVNOG_SREDSTVA"),
        KNJIZENJE_SITNOG_INVENTARA("KNJIZENJE_SITNOG_INVENTARA"),
        KNJIZENJE_FINANSIJSKIH_PISAMA("KNJIZENJE_FINANSIJSKIH_PISAMA"),
        KNJIZENJE_ROBNIH_ODOBRENJA_ZADUZENJA("KNJIZENJE_ROBNIH_ODOBRENJA_ZADUZENJA"),
        KNJIZENJE_AVANSNIH_RACUNA("KNJIZENJE_AVANSNIH_RACUNA"),
        KNJIZENJE_NIVELACIJE_CENA("KNJIZENJE_NIVELACIJE_CENA"),
        /**
         * The POVEZANA_LICA and ZAVISNA_LICA variants below, and the ROBA and GOTOVI_PROIZVODI
         * splits, are distinct keys with distinct constants. Code that should treat a family of
         * variants alike has to list each constant. The shared prefix of the names gives no
         * grouping that the enum can see.
         */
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
        KNJIZENJE_KURSIRANJA("KNJIZENJE_KURSIRANJA"),
        KNJIZENJE_OTPADA("KNJIZENJE_OTPADA"),
        KNJIZENJE_ZAMENE_ARTIKLA("KNJIZENJE_ZAMENE_ARTIKLA"),
        KNJIZENJE_PRIJEMA_IZVAN_FIRME("KNJIZENJE_PRIJEMA_IZVAN_FIRME"),
        KNJIZENJE_URK("KNJIZENJE_URK"),
        KNJIZENJE_BONOVA_ZA_TOPLI_OBROK("KNJIZENJE_BONOVA_ZA_TOPLI_OBROK"),
        KNJIZENJE_PLATNOG_PROMETA("KNJIZENJE_PLATNOG_PROMETA"),
        /**
         * BEZ_KNJIZENJA is the one constant whose key differs from its name: its value is the
         * empty string. getValue() returns "" and name() returns "BEZ_KNJIZENJA". getEnum("")
         * returns this constant. getEnum("BEZ_KNJIZENJA") returns null, because no branch compares
         * against that text. The built-in valueOf behaves the other way round, so code that stores
         * keys must use getValue() and getEnum() consistently.
         */
        BEZ_KNJIZENJA("");


        /**
         * Key string set once by the constructor for each constant and never changed. It is the
         * text that getValue() exposes and that getEnum() compares against.
         */
        private final String val;

        /**
         * Enum constructors run once per constant, when the enum class is initialised. The string
         * literal given in each constant declaration above becomes that constant's key.
         */
        private TipoviKnjizenjaEnum(String val) {
            this.val = val;
        }

        /**
         * Returns the stored key, not name(). The two are equal for every constant except
         * BEZ_KNJIZENJA, which yields "". Use this method, not name() or toString(), when writing
         * a key that getEnum will later read back.
         */
        public String getValue() {
            return this.val;
        }


        /**
         * Resolves a key string to its constant by testing the branches below one after another
         * and returning at the first exact match. Inputs are handled in four ways. Null returns
         * null. A known key returns its constant. The empty string returns BEZ_KNJIZENJA. Anything
         * else returns null. Unlike valueOf, the method never throws, so callers must check for
         * null to tell a missing or unrecognised key from a real constant.
         */
        public static TipoviKnjizenjaEnum getEnum(String ime) {
            // Checked first because every later branch calls ime.equals or ime.isEmpty, which
            // would throw NullPointerException on a null receiver. A null key therefore returns
            // null rather than BEZ_KNJIZENJA, so null and "" stay distinguishable.
            if (ime == null)
                return null;
            // Matching uses String.equals, which is case-sensitive and does no trimming.
            // "knjizenje_dpr" and "KNJIZENJE_DPR " (with a trailing space) both miss every branch
            // and end in the final null. Callers reading keys from user input or loose storage
            // must normalise the text first.
            if (ime.equals("KNJIZENJE_DPR"))
                return TipoviKnjizenjaEnum.KNJIZENJE_DPR;
            if (ime.equals("KNJIZENJE_LD"))
                return TipoviKnjizenjaEnum.KNJIZENJE_LD;
            if (ime.equals("KNJIZENJE_RACUNA_TROSKOVA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_RACUNA_TROSKOVA;
            if (ime.equals("KNJIZENJE_INO_RACUNA_TROSKOVA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_INO_RACUNA_TROSKOVA;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA;
            if (ime.equals("KNJIZENJE_INOSTRANIH_IZLAZNIH_RACUNA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_INOSTRANIH_IZLAZNIH_RACUNA;
            if (ime.equals("KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE"))
                return TipoviKnjizenjaEnum.KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE;
            if (ime.equals("KNJIZENJE_POVRACAJA_U_PROIZVODNJU"))
                return TipoviKnjizenjaEnum.KNJIZENJE_POVRACAJA_U_PROIZVODNJU;
            if (ime.equals("KNJIZENJE_POVRACAJA_IZ_PROIZVODNJE"))
                return TipoviKnjizenjaEnum.KNJIZENJE_POVRACAJA_IZ_PROIZVODNJE;
            if (ime.equals("KNJIZENJE_IZDATNICE_ZA_PROIZVODNJU"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZDATNICE_ZA_PROIZVODNJU;
            if (ime.equals("KNJIZENJE_MEDJUMAGACINSKOG_IZLAZA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_MEDJUMAGACINSKOG_IZLAZA;
            if (ime.equals("KNJIZENJE_MEDJUMAGACINSKOG_ULAZA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_MEDJUMAGACINSKOG_ULAZA;
            if (ime.equals("KNJIZENJE_OTPREMNICE"))
                return TipoviKnjizenjaEnum.KNJIZENJE_OTPREMNICE;
            if (ime.equals("KNJIZENJE_OTPREMNICE_MP"))
                return TipoviKnjizenjaEnum.KNJIZENJE_OTPREMNICE_MP;
            // The branches are not in declaration order; for example KNJIZENJE_NIVELACIJE_MP is
            // tested here, before KNJIZENJE_RAZDUZENJA_MP. Every key string is distinct and each
            // test is an exact equals, so at most one branch can match any input. The order
            // changes only how many comparisons run before the match, never which constant is
            // returned.
            if (ime.equals("KNJIZENJE_NIVELACIJE_MP"))
                return TipoviKnjizenjaEnum.KNJIZENJE_NIVELACIJE_MP;
            if (ime.equals("KNJIZENJE_RAZDUZENJA_MP"))
                return TipoviKnjizenjaEnum.KNJIZENJE_RAZDUZENJA_MP;
            if (ime.equals("KNJIZENJE_BLAGAJNA_MP"))
                return TipoviKnjizenjaEnum.KNJIZENJE_BLAGAJNA_MP;
            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_OSNOVNOG_SREDSTVA;
            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_SITNOG_INVENTARA;
            if (ime.equals("KNJIZENJE_FINANSIJSKIH_PISAMA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_FINANSIJSKIH_PISAMA;
            if (ime.equals("KNJIZENJE_ROBNIH_ODOBRENJA_ZADUZENJA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_ROBNIH_ODOBRENJA_ZADUZENJA;
            if (ime.equals("KNJIZENJE_AVANSNIH_RACUNA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_AVANSNIH_RACUNA;
            if (ime.equals("KNJIZENJE_NIVELACIJE_CENA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_NIVELACIJE_CENA;
            // Exact matching is what lets the shorter key KNJIZENJE_IZLAZNIH_RACUNA be tested
            // earlier without capturing the longer keys that begin with it. Take the input
            // "KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_ROBA": it fails the earlier equals test and
            // matches only here. A switch to startsWith or contains would need the longest keys
            // tested first.
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_ROBA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_ROBA;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_GOTOVI_PROIZVODI"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_GOTOVI_PROIZVODI;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_ROBA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_ROBA;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_GOTOVI_PROIZVODI"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_GOTOVI_PROIZVODI;
            if (ime.equals("KNJIZENJE_PRIJEMNICA_ZAVISNA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_PRIJEMNICA_ZAVISNA_LICA;
            if (ime.equals("KNJIZENJE_PRIJEMNICA_POVEZANA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_PRIJEMNICA_POVEZANA_LICA;
            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA_POVEZANA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_OSNOVNOG_SREDSTVA_POVEZANA_LICA;
            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA_ZAVISNA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_OSNOVNOG_SREDSTVA_ZAVISNA_LICA;
            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA_ZAVISNA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_SITNOG_INVENTARA_ZAVISNA_LICA;
            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA_POVEZANA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_SITNOG_INVENTARA_POVEZANA_LICA;
            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA_ZAVISNA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_ZAVISNIH_TROSKOVA_ZAVISNA_LICA;
            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA_POVEZANA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_ZAVISNIH_TROSKOVA_POVEZANA_LICA;
            // The plain KNJIZENJE_ZAVISNIH_TROSKOVA is tested after its two longer variants.
            // Because every test is an exact equals, this ordering is safe either way. Both orders
            // return the same constant for each input.
            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_ZAVISNIH_TROSKOVA;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_USLUGE;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_POVEZANA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_POVEZANA_LICA;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAVISNA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAVISNA_LICA;
            if (ime.equals("KNJIZENJE_PRIJEMNICE_POCETNOG_STANJA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_PRIJEMNICE_POCETNOG_STANJA;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_DEVIZNA_KLAUZULA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_DEVIZNA_KLAUZULA;
            if (ime.equals("KNJIZENJE_PRENOSNICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_PRENOSNICA;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_POVEZANA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_POVEZANA_LICA;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_ZAVISNA_LICA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_ZAVISNA_LICA;
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_GOTOVI_PROIZVODI"))
                return TipoviKnjizenjaEnum.KNJIZENJE_IZLAZNIH_RACUNA_GOTOVI_PROIZVODI;
            if (ime.equals("KNJIZENJE_KURSIRANJA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_KURSIRANJA;
            if (ime.equals("KNJIZENJE_OTPADA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_OTPADA;
            if (ime.equals("KNJIZENJE_ZAMENE_ARTIKLA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_ZAMENE_ARTIKLA;
            // The KNJIZENJE_URK test comes before KNJIZENJE_PRIJEMA_IZVAN_FIRME here, the reverse
            // of their declaration order. The _MP keys declared among the retail constants are
            // tested only near the end. A maintainer checking whether a constant has a branch must
            // search the whole chain, not just the matching position in the declaration list.
            if (ime.equals("KNJIZENJE_URK"))
                return TipoviKnjizenjaEnum.KNJIZENJE_URK;
            if (ime.equals("KNJIZENJE_PRIJEMA_IZVAN_FIRME"))
                return TipoviKnjizenjaEnum.KNJIZENJE_PRIJEMA_IZVAN_FIRME;
            if (ime.equals("KNJIZENJE_VISKA_MP"))
                return TipoviKnjizenjaEnum.KNJIZENJE_VISKA_MP;
            if (ime.equals("KNJIZENJE_MANJKA_MP"))
                return TipoviKnjizenjaEnum.KNJIZENJE_MANJKA_MP;
            if (ime.equals("KNJIZENJE_ZAMENE_MP"))
                return TipoviKnjizenjaEnum.KNJIZENJE_ZAMENE_MP;
            if (ime.equals("KNJIZENJE_BONOVA_ZA_TOPLI_OBROK"))
                return TipoviKnjizenjaEnum.KNJIZENJE_BONOVA_ZA_TOPLI_OBROK;
            if (ime.equals("KNJIZENJE_PLATNOG_PROMETA"))
                return TipoviKnjizenjaEnum.KNJIZENJE_PLATNOG_PROMETA;
            // Reached only when ime is non-null and matched none of the named keys. isEmpty is
            // true only for length zero. A whitespace-only string such as "  " is not empty, so it
            // skips this branch and returns null.
            if (ime.isEmpty())
                return TipoviKnjizenjaEnum.BEZ_KNJIZENJA;
            // Unrecognised non-empty keys end here. Returning null rather than throwing means a
            // misspelt or outdated stored key is silently absent. A caller that dereferences the
            // result, for example by calling getValue() on it, fails with NullPointerException at
            // the point of use rather than here.
            return null;
        }

        /**
         * Maps a key string, not a constant, to display text through a chain of exact equals tests
         * shaped like getEnum's. Results come in four cases. Null input gives null. A key with a
         * branch gives its text. The empty string gives "". Any other input gives null. A caller
         * holding a constant c passes c.getValue(). A key without its own branch here returns null
         * even when getEnum accepts it, so callers that show the result should handle null.
         */
        public static String getOpis(String ime) {
            // Guards the equals calls below against a null receiver. Null input yields null text,
            // which differs from the "" returned for an empty key.
            if (ime == null)
                return null;
            // Matching is case-sensitive and exact, as in getEnum. The returned literals contain
            // non-ASCII letters, so the source encoding used to compile this file decides how the
            // literals are stored. Reading the file in a different encoding would change the text
            // returned at run time.
            if (ime.equals("KNJIZENJE_DPR"))
                return "Knjiženje prijemnica robe i materijala";
            if (ime.equals("KNJIZENJE_LD"))
                return "Knjiženje ličnih dohodaka";
            if (ime.equals("KNJIZENJE_RACUNA_TROSKOVA"))
                return "Knjiženje ulaznih računa troškova";
            if (ime.equals("KNJIZENJE_INO_RACUNA_TROSKOVA"))
                return "Knjiženje inostranih ulaznih računa troškova";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA"))
                return "Knjiženje izlaznih računa";
            if (ime.equals("KNJIZENJE_INOSTRANIH_IZLAZNIH_RACUNA"))
                return "Knjiženje inostranih izlaznih računa";
            if (ime.equals("KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE"))
                return "Knjiženje prijemnice iz proizvodnje";
            if (ime.equals("KNJIZENJE_POVRACAJA_U_PROIZVODNJU"))
                return "Knjiženje povraćaja u proizvodnju";
            // Each branch returns a fixed literal, so every call for the same key yields equal
            // text and nothing is built from the key itself. Changing wording here affects only
            // display and does not touch key resolution in getEnum.
            if (ime.equals("KNJIZENJE_IZDATNICE_ZA_PROIZVODNJU"))
                return "Knjiženje izdatnice za proizvodnju";
            if (ime.equals("KNJIZENJE_MEDJUMAGACINSKOG_IZLAZA"))
                return "Knjiženje međumagacinskog izlaza";
            if (ime.equals("KNJIZENJE_MEDJUMAGACINSKOG_ULAZA"))
                return "Knjiženje međumagacinskog ulaza";
            if (ime.equals("KNJIZENJE_OTPREMNICE"))
                return "Knjiženje otpremnice";
            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA"))
                return "Knjiženje osnovnog sredstva";
            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA"))
                return "Knjiženje sitnog inventara";
            if (ime.equals("KNJIZENJE_FINANSIJSKIH_PISAMA"))
                return "Knjiženje finansijskih pisama";
            if (ime.equals("KNJIZENJE_ROBNIH_ODOBRENJA_ZADUZENJA"))
                return "Knjiženje robnog odobrenja zaduženja";
            if (ime.equals("KNJIZENJE_AVANSNIH_RACUNA"))
                return "Knjiženje avansnih računa";
            if (ime.equals("KNJIZENJE_NIVELACIJE_CENA"))
                return "Knjiženje nivelacije cena MP";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_ROBA"))
                return "Knjiženje izlaznih računa povezana lica roba";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_POVEZANA_LICA_GOTOVI_PROIZVODI"))
                return "Knjiženje izlaznih računa povezana lica gotovi proizvodi";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_ROBA"))
                return "Knjiženje izlaznih računa zavisna lica roba";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_ZAVISNA_LICA_GOTOVI_PROIZVODI"))
                return "Knjiženje izlaznih računa zavisna lica gotovi proizvodi";
            if (ime.equals("KNJIZENJE_PRIJEMNICA_ZAVISNA_LICA"))
                return "Knjiženje prijemnica zavisna lica";
            if (ime.equals("KNJIZENJE_PRIJEMNICA_POVEZANA_LICA"))
                return "Knjiženje prijemnica povezana lica";
            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA_POVEZANA_LICA"))
                return "Knjiženje osnovnog sredstva povezana lica";
            if (ime.equals("KNJIZENJE_OSNOVNOG_SREDSTVA_ZAVISNA_LICA"))
                return "Knjiženje osnovnog sredstva zavisna lica";
            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA_ZAVISNA_LICA"))
                return "Knjiženje sitnog inventara zavisna lica";
            if (ime.equals("KNJIZENJE_SITNOG_INVENTARA_POVEZANA_LICA"))
                return "Knjiženje sitnog inventara povezana lica";
            // These texts are plain literals that callers receive unchanged. Some of them spell
            // words with ASCII-only letters, for example "troskova", while others use accented
            // letters. String comparisons against this output must use the exact returned text,
            // not a normalised spelling.
            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA_ZAVISNA_LICA"))
                return "Knjiženje zavisnih troskova zavisna lica";
            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA_POVEZANA_LICA"))
                return "Knjiženje zavisnih troskova povezana lica";
            if (ime.equals("KNJIZENJE_ZAVISNIH_TROSKOVA"))
                return "Knjiženje zavisnih troskova";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE"))
                return "Knjiženje izlaznih računa - usluge";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_POVEZANA_LICA"))
                return "Knjiženje izlaznih računa - usluge povezana lica";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAVISNA_LICA"))
                return "Knjiženje izlaznih računa - usluge zavisna lica";
            // Each branch is independent, so the returned strings need not follow one pattern.
            // This literal begins with "Knjizenje", while most others begin with "Knjiženje". Code
            // that searches or groups descriptions by prefix would treat this one differently.
            if (ime.equals("KNJIZENJE_PRIJEMNICE_POCETNOG_STANJA"))
                return "Knjizenje prijemnice pocetnog stanja";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_DEVIZNA_KLAUZULA"))
                return "Knjiženje izlaznih računa - usluge - devizna klauzula";
            if (ime.equals("KNJIZENJE_PRENOSNICA"))
                return "Knjiženje prenosnica";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP"))
                return "Knjiženje izlaznih računa - usluge zakup";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_POVEZANA_LICA"))
                return "Knjiženje izlaznih računa - usluge zakup povezana lica";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_USLUGE_ZAKUP_ZAVISNA_LICA"))
                return "Knjiženje izlaznih računa - usluge zakup zavisna lica";
            if (ime.equals("KNJIZENJE_IZLAZNIH_RACUNA_GOTOVI_PROIZVODI"))
                return "Knjiženje izlaznih računa - gotovi proizvodi";
            if (ime.equals("KNJIZENJE_KURSIRANJA"))
                return "Knjiženje kursiranja";
            if (ime.equals("KNJIZENJE_OTPADA"))
                return "Knjiženje otpada";
            if (ime.equals("KNJIZENJE_ZAMENE_ARTIKLA"))
                return "Knjiženje zamene artikla";
            if (ime.equals("KNJIZENJE_URK"))
                return "Knjiženje ulaznih računa kupaca";
            if (ime.equals("KNJIZENJE_PRIJEMA_IZVAN_FIRME"))
                return "Knjiženje prijema izvan firme";
            if (ime.equals("KNJIZENJE_VISKA_MP"))
                return "Knjiženje viška u maloprodaji";
            if (ime.equals("KNJIZENJE_MANJKA_MP"))
                return "Knjiženje manjka u maloprodaji";
            if (ime.equals("KNJIZENJE_ZAMENE_MP"))
                return "Knjiženje zamene u maloprodaji";
            if (ime.equals("KNJIZENJE_BONOVA_ZA_TOPLI_OBROK"))
                return "Knjiženje bonova za topli obrok";
            if (ime.equals("KNJIZENJE_PLATNOG_PROMETA"))
                return "Knjiženje platnog prometa";
            // The empty key describes BEZ_KNJIZENJA and yields empty text rather than null. A
            // caller can put the result straight into a label without a null check for that one
            // case.
            if (ime.isEmpty())
                return "";
            // Every non-empty key that has no branch above lands here, whether it is unknown or a
            // valid key of TipoviKnjizenjaEnum with no text entry. Example:
            // getOpis(TipoviKnjizenjaEnum.KNJIZENJE_OTPREMNICE_MP.getValue()) tests
            // "KNJIZENJE_OTPREMNICE_MP" against each literal, finds no match, is not empty, and
            // returns null.
            return null;
        }
    }


    /**
     * Second key-to-constant table, built the same way as TipoviKnjizenjaEnum: each constant
     * stores a key string, getValue() returns it, and getEnum() resolves it back through exact
     * equals tests. It has no getOpis. BEZ_KONTA at the end holds the empty key. Adding a constant
     * needs a matching branch in getEnum. Without one, the new key resolves to null.
     */
    public enum DokumentaEnum {
        /**
         * Apart from BEZ_KONTA, every key in this enum is spelled the same as the constant's name.
         * These first five are declared first but tested in getEnum only after KONTO_KUPACA. That
         * order has no effect on results, because each key is matched exactly.
         */
        DUGUJE("DUGUJE"),
        POTRAZUJE("POTRAZUJE"),
        STORNO_DUGUJE("STORNO_DUGUJE"),
        STORNO_POTRAZUJE("STORNO_POTRAZUJE"),
        POTRAZUJE2("POTRAZUJE2"),
        KONTO_DOBAVLJACA("KONTO_DOBAVLJACA"),
        KONTO_KUPACA("KONTO_KUPACA"),
        KONTO_MAGACIN_TROSAK("KONTO_MAGACIN_TROSAK"),
        /**
         * The numeric suffixes here and in the names below are part of the key text, not
         * parameters. getEnum("KONTO_POREZ_18") and getEnum("KONTO_POREZ_8") reach different
         * branches. No code derives a number from these names, so reading one out of a constant
         * means parsing getValue() in the caller.
         */
        KONTO_POREZ_20("KONTO_POREZ_20"),
        KONTO_POREZ_18("KONTO_POREZ_18"),
        KONTO_POREZ_10("KONTO_POREZ_10"),
        KONTO_POREZ_8("KONTO_POREZ_8"),
        KONTO_POREZ_5("KONTO_POREZ_5"),
        KONTO_KALO("KONTO_KALO"),
        KONTO_RAZLIKA_U_CENI("KONTO_RAZLIKA_U_CENI"),
        KONTO_PREUZIMANJA_POGONSKOG("KONTO_PREUZIMANJA_POGONSKOG"),
        KONTO_MAGACINA_POGONSKOG_KNJIGOVODSTVA("KONTO_MAGACINA_POGONSKOG_KNJIGOVODSTVA"),
        UKALKULISANI_POREZ_OPSTA_STOPA("UKALKULISANI_POREZ_OPSTA_STOPA"),
        UKALKULISANI_POREZ_POSEBNA_STOPA("UKALKULISANI_POREZ_POSEBNA_STOPA"),
        PRIHOD_OD_PRODAJE_ROBE_20("PRIHOD_OD_PRODAJE_ROBE_20"),
        PRIHOD_OD_PRODAJE_ROBE_18("PRIHOD_OD_PRODAJE_ROBE_18"),
        PRIHOD_OD_PRODAJE_ROBE_8("PRIHOD_OD_PRODAJE_ROBE_8"),
        PRIHOD_OD_PRODAJE_ROBE_5("PRIHOD_OD_PRODAJE_ROBE_5"),
        PRIHOD_OD_PRODAJE_ROBE_0("PRIHOD_OD_PRODAJE_ROBE_0"),
        KONTO_TROSKA("KONTO_TROSKA"),
        KONTO_TROSKA_0("KONTO_TROSKA_0"),
        KONTO_TROSKA_5("KONTO_TROSKA_5"),
        KONTO_TROSKA_8("KONTO_TROSKA_8"),
        KONTO_TROSKA_18("KONTO_TROSKA_18"),
        KONTO_TROSKA_20("KONTO_TROSKA_20"),
        KONTO_INTERNA_DOKUMENTA_MAGACIN_DUG("KONTO_INTERNA_DOKUMENTA_MAGACIN_DUG"),
        KONTO_INTERNA_DOKUMENTA_MAGACIN_POT("KONTO_INTERNA_DOKUMENTA_MAGACIN_POT"),
        KONTO_KUPACA_DEVIZNA_KLAUZULA("KONTO_KUPACA_DEVIZNA_KLAUZULA"),
        PRIHOD_USLUGE_DEVIZNA_KLAUZULA("PRIHOD_USLUGE_DEVIZNA_KLAUZULA"),
        /**
         * The _INVESTICIONI constants are independent keys alongside their shorter names.
         * getEnum("KONTO_KUPACA_INVESTICIONI") does not match the KONTO_KUPACA branch, because
         * equals needs the whole string to be equal, so it reaches its own branch further down.
         */
        KONTO_KUPACA_INVESTICIONI("KONTO_KUPACA_INVESTICIONI"),
        KONTO_POREZ_18_INVESTICIONI("KONTO_POREZ_18_INVESTICIONI"),
        KONTO_POREZ_8_INVESTICIONI("KONTO_POREZ_8_INVESTICIONI"),
        PRIHOD_OD_PRODAJE_ROBE_18_INVESTICIONI("PRIHOD_OD_PRODAJE_ROBE_18_INVESTICIONI"),
        PRIHOD_OD_PRODAJE_ROBE_8_INVESTICIONI("PRIHOD_OD_PRODAJE_ROBE_8_INVESTICIONI"),
        KONTO_DOBAVLJACA_INVESTICIONI("KONTO_DOBAVLJACA_INVESTICIONI"),
        KONTO_POREZ_5_INVESTICIONI("KONTO_POREZ_5_INVESTICIONI"),
        KONTO_MAGACIN_TROSAK_INVESTICIONI("KONTO_MAGACIN_TROSAK_INVESTICIONI"),
        KONTO_TROSKA_INVESTICIONI("KONTO_TROSKA_INVESTICIONI"),
        KONTO_PREUZIMANJA_POGONSKOG_INVESTICIONI("KONTO_PREUZIMANJA_POGONSKOG_INVESTICIONI"),
        KONTO_DOBAVLJAC_UVOZNIK("KONTO_DOBAVLJAC_UVOZNIK"),
        KONTO_DOBAVLJAC_UVOZNIK_POVEZANA("KONTO_DOBAVLJAC_UVOZNIK_POVEZANA"),
        KONTO_DOBAVLJAC_UVOZNIK_ZAVISNA("KONTO_DOBAVLJAC_UVOZNIK_ZAVISNA"),
        KONTO_DOBAVLJAC_PREVOZ("KONTO_DOBAVLJAC_PREVOZ"),
        CARINA("CARINA"),
        KONTO_DOBAVLJACA_POVEZANA("KONTO_DOBAVLJACA_POVEZANA"),
        KONTO_DOBAVLJACA_ZAVISNA("KONTO_DOBAVLJACA_ZAVISNA"),
        KONTO_POREZ_UVOZ_18_PLACEN("KONTO_POREZ_UVOZ_18_PLACEN"),
        KONTO_POREZ_UVOZ_8_PLACEN("KONTO_POREZ_UVOZ_8_PLACEN"),
        KONTO_POREZ_UVOZ_18_NEPLACEN("KONTO_POREZ_UVOZ_18_NEPLACEN"),
        KONTO_POREZ_UVOZ_8_NEPLACEN("KONTO_POREZ_UVOZ_8_NEPLACEN"),
        KONTO_DORADA_IZNOS("KONTO_DORADA_IZNOS"),
        KONTO_DORADA_VREDNOST("KONTO_DORADA_VREDNOST"),
        KONTO_DORADA_USLUGA("KONTO_DORADA_USLUGA"),
        POREZ_PRIMLJENI_AVANSI_DUG("POREZ_PRIMLJENI_AVANSI_DUG"),
        POREZ_PRIMLJENI_AVANSI_POT("POREZ_PRIMLJENI_AVANSI_POT"),

        KONTO_POREZ_INO_USLUGE_20("KONTO_POREZ_INO_USLUGE_20"),
        KONTO_POREZ_PO_ODBITKU("KONTO_POREZ_PO_ODBITKU"),
        KONTO_POREZ_18_GRATIS("KONTO_POREZ_18_GRATIS"),
        KONTO_KUPACA_GRATIS("KONTO_KUPACA_GRATIS"),
        PRIHOD_OD_PRODAJE_ROBE_18_GRATIS("PRIHOD_OD_PRODAJE_ROBE_18_GRATIS"),

        /**
         * The KURSIRANJE block holds nine groups of eight constants, 72 in all. Each group crosses
         * VALUTNA_KLAUZULA or DEVIZNI with POZITIVNA or NEGATIVNA and with DUG or POT, and the
         * group's own suffix ends every name. The enum holds no structure for these parts; a
         * caller that wants one combination must name the exact constant or build the exact key
         * string.
         */
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_P("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_P"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_P("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_P"),
        KURSIRANJE_DEVIZNI_POZITIVNA_DUG_P("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_P"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_P("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_P"),
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_P("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_P"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_P("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_P"),
        KURSIRANJE_DEVIZNI_POZITIVNA_POT_P("KURSIRANJE_DEVIZNI_POZITIVNA_POT_P"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_POT_P("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_P"),

        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_P("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_P"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_P("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_P"),
        KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_P("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_P"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_P("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_P"),
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_P("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_P"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_P("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_P"),
        KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_P("KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_P"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_P("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_P"),

        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_P("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_P"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_P("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_P"),
        KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_P("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_P"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_P("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_P"),
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_P("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_P"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_P("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_P"),
        KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_P("KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_P"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_P("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_P"),

        /**
         * The _O groups repeat the _P layout with a different final suffix, and each full name is
         * its own key. Building a key by string concatenation, for example
         * "KURSIRANJE_DEVIZNI_POZITIVNA_DUG" + "_O", works only if the result matches a declared
         * key letter for letter. Otherwise getEnum returns null.
         */
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_O("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_O"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_O("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_O"),
        KURSIRANJE_DEVIZNI_POZITIVNA_DUG_O("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_O"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_O("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_O"),
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_O("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_O"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_O("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_O"),
        KURSIRANJE_DEVIZNI_POZITIVNA_POT_O("KURSIRANJE_DEVIZNI_POZITIVNA_POT_O"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_POT_O("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_O"),

        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_O("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_O"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_O("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_O"),
        KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_O("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_O"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_O("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_O"),
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_O("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_O"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_O("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_O"),
        KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_O("KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_O"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_O("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_O"),

        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_O("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_O"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_O("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_O"),
        KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_O("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_O"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_O("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_O"),
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_O("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_O"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_O("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_O"),
        KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_O("KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_O"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_O("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_O"),

        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_G("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_G"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_G("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_G"),
        KURSIRANJE_DEVIZNI_POZITIVNA_DUG_G("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_G"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_G("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_G"),
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_G("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_G"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_G("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_G"),
        KURSIRANJE_DEVIZNI_POZITIVNA_POT_G("KURSIRANJE_DEVIZNI_POZITIVNA_POT_G"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_POT_G("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_G"),

        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_G("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_G"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_G("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_G"),
        KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_G("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_G"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_G("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_G"),
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_G("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_G"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_G("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_G"),
        KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_G("KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_G"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_G("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_G"),

        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_G("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_G"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_G("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_G"),
        KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_G("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_G"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_G("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_G"),
        KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_G("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_G"),
        KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_G("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_G"),
        KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_G("KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_G"),
        KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_G("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_G"),

        /**
         * The INO_DEVIZNI block has three groups of four constants. It has no VALUTNA_KLAUZULA
         * variants, so the eight-member pattern of the block above does not carry over.
         * Concatenating "KURSIRANJE_INO_VALUTNA_KLAUZULA_..." yields a key that getEnum resolves
         * to null.
         */
        KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_P("KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_P"),
        KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_P("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_P"),
        KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_P("KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_P"),
        KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_P("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_P"),

        KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_POV_P("KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_POV_P"),
        KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_POV_P("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_POV_P"),
        KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_POV_P("KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_POV_P"),
        KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_POV_P("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_POV_P"),

        KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_ZAV_P("KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_ZAV_P"),
        KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_ZAV_P("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_ZAV_P"),
        KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_ZAV_P("KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_ZAV_P"),
        KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_ZAV_P("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_ZAV_P"),

        MALOPRODAJA_PRIHOD_ROBA("MALOPRODAJA_PRIHOD_ROBA"),
        MALOPRODAJA_PRIHOD_GOTOV_PROIZVOD("MALOPRODAJA_PRIHOD_GOTOV_PROIZVOD"),
        KONTO_POREZ_BEZ_ODBITKA("KONTO_POREZ_BEZ_ODBITKA"),

        PRIJEM_MP_NABAVNA_CENA_18("PRIJEM_MP_NABAVNA_CENA_18"),
        PRIJEM_MP_RAZLIKA_U_CENI_18("PRIJEM_MP_RAZLIKA_U_CENI_18"),
        PRIJEM_MP_POREZ_18("PRIJEM_MP_POREZ_18"),
        PRIJEM_MP_CENA_SA_POREZOM_18("PRIJEM_MP_CENA_SA_POREZOM_18"),
        PRIJEM_MP_NABAVNA_CENA_8("PRIJEM_MP_NABAVNA_CENA_8"),
        PRIJEM_MP_RAZLIKA_U_CENI_8("PRIJEM_MP_RAZLIKA_U_CENI_8"),
        PRIJEM_MP_POREZ_8("PRIJEM_MP_POREZ_8"),
        PRIJEM_MP_CENA_SA_POREZOM_8("PRIJEM_MP_CENA_SA_POREZOM_8"),

        /**
         * The LD constants below include long compound names. The key string for each is exactly
         * the name as written, so any change in spelling or length must be made in the constant's
         * string and in its getEnum branch together.
         */
        LD_KONTO_ZA_IZNOS_NETO_ZARADE_DUGUJE("LD_KONTO_ZA_IZNOS_NETO_ZARADE_DUGUJE"),
        LD_KONTO_ZA_IZNOS_NETO_ZARADE_POTRAZUJE("LD_KONTO_ZA_IZNOS_NETO_ZARADE_POTRAZUJE"),
        LD_KONTO_ZA_IZNOS_NETO_NAKNADE_DUGUJE("LD_KONTO_ZA_IZNOS_NETO_NAKNADE_DUGUJE"),
        LD_KONTO_ZA_IZNOS_NETO_NAKNADE_POTRAZUJE("LD_KONTO_ZA_IZNOS_NETO_NAKNADE_POTRAZUJE"),
        LD_KONTO_ZA_ZBIRNI_IZNOS_TROSKOVA_DUGUJE("LD_KONTO_ZA_ZBIRNI_IZNOS_TROSKOVA_DUGUJE"),
        LD_KONTO_ZA_ZBIRNI_IZNOS_TROSKOVA_POTRAZUJE("LD_KONTO_ZA_ZBIRNI_IZNOS_TROSKOVA_POTRAZUJE"),
        LD_PO_OJ_TROSKOVI_NETO_ZARADA("LD_PO_OJ_TROSKOVI_NETO_ZARADA"),
        LD_PO_OJ_POREZ_NA_ZARADE("LD_PO_OJ_POREZ_NA_ZARADE"),
        LD_PO_OJ_DOPRINOSI_NA_TERET_ZAPOSLENOG("LD_PO_OJ_DOPRINOSI_NA_TERET_ZAPOSLENOG"),
        LD_PO_OJ_OBAVEZE_ZA_NETO_ZARADE("LD_PO_OJ_OBAVEZE_ZA_NETO_ZARADE"),
        LD_PO_OJ_OBAVEZE_ZA_POREZ_NA_ZARADE_NA_TERET_ZAPOSLENOG("LD_PO_OJ_OBAVEZE_ZA_POREZ_NA_ZARADE_NA_TERET_ZAPOSLENOG"),
        LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_NA_ZARADE_NA_TERET_ZAPOSLENOG("LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_NA_ZARADE_NA_TERET_ZAPOSLENOG"),
        LD_PO_OJ_DOPRINOSI_NA_TERET_POSLODAVCA("LD_PO_OJ_DOPRINOSI_NA_TERET_POSLODAVCA"),
        LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_NA_ZARADE_NA_TERET_POSLODAVCA("LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_NA_ZARADE_NA_TERET_POSLODAVCA"),
        LD_PO_OJ_DOPRINOSI_PRIVREDNIM_KOMORAMA("LD_PO_OJ_DOPRINOSI_PRIVREDNIM_KOMORAMA"),
        LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_PRIVREDNIM_KOMORAMA_NA_ZARADE_NA_TERET_POSLODAVCA("LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_PRIVREDNIM_KOMORAMA_NA_ZARADE_NA_TERET_POSLODAVCA"),
        LD_PO_RADNIKU_BESPOVRATNA_POMOC("LD_PO_RADNIKU_BESPOVRATNA_POMOC"),
        LD_PORODJAJNO_POTRAZIVANJA_ZA_NAKNADU("LD_PORODJAJNO_POTRAZIVANJA_ZA_NAKNADU"),
        LD_PORODJAJNO_OBAVEZE_ZA_NETO_NAKNADE("LD_PORODJAJNO_OBAVEZE_ZA_NETO_NAKNADE"),
        LD_PORODJAJNO_POREZI_I_DOPRINOSI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG("LD_PORODJAJNO_POREZI_I_DOPRINOSI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG"),
        LD_PORODJAJNO_DOPRINOSI_NA_NAKNADE_ZARADA_NA_TERET_POSLODAVCA("LD_PORODJAJNO_DOPRINOSI_NA_NAKNADE_ZARADA_NA_TERET_POSLODAVCA"),
        LD_PORODJAJNO_POREZI_NA_TERET_ZAPOSLENOG("LD_PORODJAJNO_POREZI_NA_TERET_ZAPOSLENOG"),
        LD_BOLOVANJA_30_POTRAZIVANJA_ZA_NAKNADU("LD_BOLOVANJA_30_POTRAZIVANJA_ZA_NAKNADU"),
        LD_BOLOVANJA_30_OBAVEZE_ZA_NETO_NAKNADE("LD_BOLOVANJA_30_OBAVEZE_ZA_NETO_NAKNADE"),
        LD_BOLOVANJA_30_POREZI_I_DOPRINOSI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG("LD_BOLOVANJA_30_POREZI_I_DOPRINOSI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG"),
        LD_BOLOVANJA_30_DOPRINOSI_NA_NAKNADE_ZARADA_NA_TERET_POSLODAVCA("LD_BOLOVANJA_30_DOPRINOSI_NA_NAKNADE_ZARADA_NA_TERET_POSLODAVCA"),
        LD_BOLOVANJA_30_POREZI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG("LD_BOLOVANJA_30_POREZI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG"),

        /**
         * The IZVOZ constants form sub-blocks with different members: some have _GP and _R pairs,
         * some _PDV entries, and the _PRERACUNATA_STOPA sets have fewer members than the sets they
         * follow. Only the declarations themselves fix which combinations exist.
         */
        IZVOZ_KONTO_KUPAC_POVEZANA("IZVOZ_KONTO_KUPAC_POVEZANA"),
        IZVOZ_KONTO_PRIHOD_POVEZANA_GP("IZVOZ_KONTO_PRIHOD_POVEZANA_GP"),
        IZVOZ_KONTO_PRIHOD_POVEZANA_R("IZVOZ_KONTO_PRIHOD_POVEZANA_R"),
        IZVOZ_KONTO_TROSAK_POVEZANA_GRATIS("IZVOZ_KONTO_TROSAK_POVEZANA_GRATIS"),
        IZVOZ_KONTO_PRIHOD_POVEZANA_GRATIS_GP("IZVOZ_KONTO_PRIHOD_POVEZANA_GRATIS_GP"),
        IZVOZ_KONTO_PRIHOD_POVEZANA_GRATIS_R("IZVOZ_KONTO_PRIHOD_POVEZANA_GRATIS_R"),

        IZVOZ_KONTO_KUPAC_POVEZANA_NEREALIZOVANI("IZVOZ_KONTO_KUPAC_POVEZANA_NEREALIZOVANI"),
        IZVOZ_KONTO_PRIHOD_POVEZANA_NEREALIZOVANI_GP("IZVOZ_KONTO_PRIHOD_POVEZANA_NEREALIZOVANI_GP"),
        IZVOZ_KONTO_PRIHOD_POVEZANA_NEREALIZOVANI_R("IZVOZ_KONTO_PRIHOD_POVEZANA_NEREALIZOVANI_R"),
        IZVOZ_KONTO_PDV_POVEZANA_NEREALIZOVANI("IZVOZ_KONTO_PDV_POVEZANA_NEREALIZOVANI"),
        IZVOZ_KONTO_UMANJENJE_PRIHODA_POVEZANA_NEREALIZOVANI_GP("IZVOZ_KONTO_UMANJENJE_PRIHODA_POVEZANA_NEREALIZOVANI_GP"),
        IZVOZ_KONTO_UMANJENJE_PRIHODA_POVEZANA_NEREALIZOVANI_R("IZVOZ_KONTO_UMANJENJE_PRIHODA_POVEZANA_NEREALIZOVANI_R"),

        IZVOZ_KONTO_KUPAC_OSTALI("IZVOZ_KONTO_KUPAC_OSTALI"),
        IZVOZ_KONTO_PRIHOD_OSTALI_GP("IZVOZ_KONTO_PRIHOD_OSTALI_GP"),
        IZVOZ_KONTO_PRIHOD_OSTALI_R("IZVOZ_KONTO_PRIHOD_OSTALI_R"),
        IZVOZ_KONTO_TROSAK_OSTALI_GRATIS("IZVOZ_KONTO_TROSAK_OSTALI_GRATIS"),
        IZVOZ_KONTO_PRIHOD_OSTALI_GRATIS_GP("IZVOZ_KONTO_PRIHOD_OSTALI_GRATIS_GP"),
        IZVOZ_KONTO_PRIHOD_OSTALI_GRATIS_R("IZVOZ_KONTO_PRIHOD_OSTALI_GRATIS_R"),

        IZVOZ_KONTO_KUPAC_OSTALI_NEREALIZOVANI("IZVOZ_KONTO_KUPAC_OSTALI_NEREALIZOVANI"),
        IZVOZ_KONTO_PRIHOD_OSTALI_NEREALIZOVANI_GP("IZVOZ_KONTO_PRIHOD_OSTALI_NEREALIZOVANI_GP"),
        IZVOZ_KONTO_PRIHOD_OSTALI_NEREALIZOVANI_R("IZVOZ_KONTO_PRIHOD_OSTALI_NEREALIZOVANI_R"),
        IZVOZ_KONTO_PDV_OSTALI_NEREALIZOVANI("IZVOZ_KONTO_PDV_OSTALI_NEREALIZOVANI"),
        IZVOZ_KONTO_UMANJENJE_PRIHODA_OSTALI_NEREALIZOVANI_GP("IZVOZ_KONTO_UMANJENJE_PRIHODA_OSTALI_NEREALIZOVANI_GP"),
        IZVOZ_KONTO_UMANJENJE_PRIHODA_OSTALI_NEREALIZOVANI_R("IZVOZ_KONTO_UMANJENJE_PRIHODA_OSTALI_NEREALIZOVANI_R"),

        IZVOZ_KONTO_KUPAC_KOSOVO("IZVOZ_KONTO_KUPAC_KOSOVO"),
        IZVOZ_KONTO_PRIHOD_KOSOVO_GP("IZVOZ_KONTO_PRIHOD_KOSOVO_GP"),
        IZVOZ_KONTO_PRIHOD_KOSOVO_R("IZVOZ_KONTO_PRIHOD_KOSOVO_R"),
        IZVOZ_KONTO_PDV_KOSOVO("IZVOZ_KONTO_PDV_KOSOVO"),
        IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_GP("IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_GP"),
        IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_R("IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_R"),

        /**
         * This set has four members, fewer than the six in the set declared just before it: it has
         * no _R revenue variant and no _R reduction variant. A caller that builds such a name by
         * concatenation gets null from getEnum.
         */
        IZVOZ_KONTO_KUPAC_KOSOVO_PRERACUNATA_STOPA("IZVOZ_KONTO_KUPAC_KOSOVO_PRERACUNATA_STOPA"),
        IZVOZ_KONTO_PRIHOD_KOSOVO_GP_PRERACUNATA_STOPA("IZVOZ_KONTO_PRIHOD_KOSOVO_GP_PRERACUNATA_STOPA"),
        IZVOZ_KONTO_PDV_KOSOVO_PRERACUNATA_STOPA("IZVOZ_KONTO_PDV_KOSOVO_PRERACUNATA_STOPA"),
        IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_GP_PRERACUNATA_STOPA("IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_GP_PRERACUNATA_STOPA"),

        IZVOZ_KONTO_TROSAK_KOSOVO_GRATIS("IZVOZ_KONTO_TROSAK_KOSOVO_GRATIS"),
        IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_GP("IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_GP"),
        IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_R("IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_R"),
        IZVOZ_KONTO_PDV_KOSOVO_GRATIS("IZVOZ_KONTO_PDV_KOSOVO_GRATIS"),
        IZVOZ_KONTO_TROSAK_PDV_KOSOVO_GRATIS("IZVOZ_KONTO_TROSAK_PDV_KOSOVO_GRATIS"),

        IZVOZ_KONTO_TROSAK_KOSOVO_GRATIS_PRERACUNATA_STOPA("IZVOZ_KONTO_TROSAK_KOSOVO_GRATIS_PRERACUNATA_STOPA"),
        IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_GP_PRERACUNATA_STOPA("IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_GP_PRERACUNATA_STOPA"),
        IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_R_PRERACUNATA_STOPA("IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_R_PRERACUNATA_STOPA"),
        IZVOZ_KONTO_PDV_KOSOVO_GRATIS_PRERACUNATA_STOPA("IZVOZ_KONTO_PDV_KOSOVO_GRATIS_PRERACUNATA_STOPA"),
        IZVOZ_KONTO_TROSAK_PDV_KOSOVO_GRATIS_PRERACUNATA_STOPA("IZVOZ_KONTO_TROSAK_PDV_KOSOVO_GRATIS_PRERACUNATA_STOPA"),

        KONTO_URK_PRIHOD_GOTOVI_PROIZVODI("KONTO_URK_PRIHOD_GOTOVI_PROIZVODI"),
        KONTO_URK_PRIHOD_ROBA("KONTO_URK_PRIHOD_ROBA"),
        KONTO_TROSKA_PLATNE_KARTICE("KONTO_TROSKA_PLATNE_KARTICE"),
        KONTO_DOBAVLJACA_PLATNE_KARTICE("KONTO_DOBAVLJACA_PLATNE_KARTICE"),

        GRADJEVINARSTVO_IZLAZNI_PDV("GRADJEVINARSTVO_IZLAZNI_PDV"),
        GRADJEVINARSTVO_ULAZNI_PDV("GRADJEVINARSTVO_ULAZNI_PDV"),
        GRADJEVINARSTVO_TROSAK_MATERIJAL("GRADJEVINARSTVO_TROSAK_MATERIJAL"),
        GRADJEVINARSTVO_TROSAK_OSNOVNA_SREDSTVA("GRADJEVINARSTVO_TROSAK_OSNOVNA_SREDSTVA"),
        GRADJEVINARSTVO_DATI_AVANSI("GRADJEVINARSTVO_DATI_AVANSI"),

        /**
         * These two keys are tested last among the named branches of getEnum, just before the
         * empty-string case. Their position has no effect on results, because each test is an
         * exact equals.
         */
        KONTO_BLAGAJNE("KONTO_BLAGAJNE"),
        KONTO_PDV_U_AVANSU("KONTO_PDV_U_AVANSU"),
        /**
         * BEZ_KONTA is the only constant here whose key is not its name: getValue() returns "".
         * getEnum("") returns BEZ_KONTA, and getEnum("BEZ_KONTA") returns null. Persist
         * getValue(), not name(), if the value is read back through getEnum.
         */
        BEZ_KONTA("");

        /**
         * Key string fixed at construction for each constant. It is what getValue() exposes and
         * what getEnum() compares against.
         */
        private final String val;

        /**
         * Runs once per constant during enum class initialisation and stores the literal from the
         * declaration as that constant's key.
         */
        private DokumentaEnum(String val) {
            this.val = val;
        }

        /**
         * Returns the stored key rather than name(). The two differ only for BEZ_KONTA, whose key
         * is "".
         */
        public String getValue() {
            return this.val;
        }


        /**
         * Resolves a key to its constant by exact, case-sensitive equals tests in the order
         * written. Null input returns null, "" returns BEZ_KONTA, and any other unmatched string
         * returns null. The method never throws. With well over a hundred branches, an unknown key
         * runs through every test before reaching the final null.
         */
        public static DokumentaEnum getEnum(String ime) {
            // Must stay ahead of the equals calls, which would throw NullPointerException on a
            // null receiver. It keeps null input apart from "", which maps to BEZ_KONTA.
            if (ime == null)
                return null;
            // The first branch tests KONTO_DOBAVLJACA, not DUGUJE, so branch order does not follow
            // declaration order. An exact match cannot be shadowed by an earlier test, so this
            // order affects only how many comparisons a lookup makes.
            if (ime.equals("KONTO_DOBAVLJACA"))
                return DokumentaEnum.KONTO_DOBAVLJACA;
            if (ime.equals("KONTO_MAGACIN_TROSAK"))
                return DokumentaEnum.KONTO_MAGACIN_TROSAK;
            if (ime.equals("KONTO_POREZ_20"))
                return DokumentaEnum.KONTO_POREZ_20;
            if (ime.equals("KONTO_POREZ_18"))
                return DokumentaEnum.KONTO_POREZ_18;
            if (ime.equals("KONTO_POREZ_10"))
                return DokumentaEnum.KONTO_POREZ_10;
            if (ime.equals("KONTO_POREZ_8"))
                return DokumentaEnum.KONTO_POREZ_8;
            if (ime.equals("KONTO_POREZ_5"))
                return DokumentaEnum.KONTO_POREZ_5;
            if (ime.equals("KONTO_KALO"))
                return DokumentaEnum.KONTO_KALO;
            if (ime.equals("KONTO_RAZLIKA_U_CENI"))
                return DokumentaEnum.KONTO_RAZLIKA_U_CENI;
            if (ime.equals("KONTO_PREUZIMANJA_POGONSKOG"))
                return DokumentaEnum.KONTO_PREUZIMANJA_POGONSKOG;
            if (ime.equals("KONTO_MAGACINA_POGONSKOG_KNJIGOVODSTVA"))
                return DokumentaEnum.KONTO_MAGACINA_POGONSKOG_KNJIGOVODSTVA;
            if (ime.equals("UKALKULISANI_POREZ_OPSTA_STOPA"))
                return DokumentaEnum.UKALKULISANI_POREZ_OPSTA_STOPA;
            if (ime.equals("UKALKULISANI_POREZ_POSEBNA_STOPA"))
                return DokumentaEnum.UKALKULISANI_POREZ_POSEBNA_STOPA;
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_20"))
                return DokumentaEnum.PRIHOD_OD_PRODAJE_ROBE_20;
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_18"))
                return DokumentaEnum.PRIHOD_OD_PRODAJE_ROBE_18;
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_8"))
                return DokumentaEnum.PRIHOD_OD_PRODAJE_ROBE_8;
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_5"))
                return DokumentaEnum.PRIHOD_OD_PRODAJE_ROBE_5;
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_0"))
                return DokumentaEnum.PRIHOD_OD_PRODAJE_ROBE_0;
            if (ime.equals("KONTO_KUPACA"))
                return DokumentaEnum.KONTO_KUPACA;
            // DUGUJE, POTRAZUJE and their STORNO and POTRAZUJE2 variants are resolved here, after
            // the tax and revenue keys. "POTRAZUJE2" does not match the POTRAZUJE branch, because
            // equals compares whole strings, so it falls through to its own branch two tests
            // later.
            if (ime.equals("DUGUJE"))
                return DokumentaEnum.DUGUJE;
            if (ime.equals("POTRAZUJE"))
                return DokumentaEnum.POTRAZUJE;
            if (ime.equals("STORNO_DUGUJE"))
                return DokumentaEnum.STORNO_DUGUJE;
            if (ime.equals("STORNO_POTRAZUJE"))
                return DokumentaEnum.STORNO_POTRAZUJE;
            if (ime.equals("POTRAZUJE2"))
                return DokumentaEnum.POTRAZUJE2;
            if (ime.equals("KONTO_TROSKA"))
                return DokumentaEnum.KONTO_TROSKA;
            if (ime.equals("KONTO_TROSKA_0"))
                return DokumentaEnum.KONTO_TROSKA_0;
            if (ime.equals("KONTO_TROSKA_5"))
                return DokumentaEnum.KONTO_TROSKA_5;
            if (ime.equals("KONTO_TROSKA_8"))
                return DokumentaEnum.KONTO_TROSKA_8;
            if (ime.equals("KONTO_TROSKA_18"))
                return DokumentaEnum.KONTO_TROSKA_18;
            if (ime.equals("KONTO_TROSKA_20"))
                return DokumentaEnum.KONTO_TROSKA_20;
            if (ime.equals("KONTO_INTERNA_DOKUMENTA_MAGACIN_DUG"))
                return DokumentaEnum.KONTO_INTERNA_DOKUMENTA_MAGACIN_DUG;
            if (ime.equals("KONTO_INTERNA_DOKUMENTA_MAGACIN_POT"))
                return DokumentaEnum.KONTO_INTERNA_DOKUMENTA_MAGACIN_POT;
            if (ime.equals("KONTO_KUPACA_DEVIZNA_KLAUZULA"))
                return DokumentaEnum.KONTO_KUPACA_DEVIZNA_KLAUZULA;
            if (ime.equals("PRIHOD_USLUGE_DEVIZNA_KLAUZULA"))
                return DokumentaEnum.PRIHOD_USLUGE_DEVIZNA_KLAUZULA;
            if (ime.equals("KONTO_KUPACA_INVESTICIONI"))
                return DokumentaEnum.KONTO_KUPACA_INVESTICIONI;
            if (ime.equals("KONTO_POREZ_18_INVESTICIONI"))
                return DokumentaEnum.KONTO_POREZ_18_INVESTICIONI;
            if (ime.equals("KONTO_POREZ_8_INVESTICIONI"))
                return DokumentaEnum.KONTO_POREZ_8_INVESTICIONI;
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_18_INVESTICIONI"))
                return DokumentaEnum.PRIHOD_OD_PRODAJE_ROBE_18_INVESTICIONI;
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_8_INVESTICIONI"))
                return DokumentaEnum.PRIHOD_OD_PRODAJE_ROBE_8_INVESTICIONI;
            if (ime.equals("KONTO_DOBAVLJACA_INVESTICIONI"))
                return DokumentaEnum.KONTO_DOBAVLJACA_INVESTICIONI;
            if (ime.equals("KONTO_POREZ_5_INVESTICIONI"))
                return DokumentaEnum.KONTO_POREZ_5_INVESTICIONI;
            if (ime.equals("KONTO_MAGACIN_TROSAK_INVESTICIONI"))
                return DokumentaEnum.KONTO_MAGACIN_TROSAK_INVESTICIONI;
            if (ime.equals("KONTO_TROSKA_INVESTICIONI"))
                return DokumentaEnum.KONTO_TROSKA_INVESTICIONI;
            if (ime.equals("KONTO_PREUZIMANJA_POGONSKOG_INVESTICIONI"))
                return DokumentaEnum.KONTO_PREUZIMANJA_POGONSKOG_INVESTICIONI;
            if (ime.equals("KONTO_DOBAVLJAC_UVOZNIK"))
                return DokumentaEnum.KONTO_DOBAVLJAC_UVOZNIK;
            if (ime.equals("KONTO_DOBAVLJAC_UVOZNIK_POVEZANA"))
                return DokumentaEnum.KONTO_DOBAVLJAC_UVOZNIK_POVEZANA;
            if (ime.equals("KONTO_DOBAVLJAC_UVOZNIK_ZAVISNA"))
                return DokumentaEnum.KONTO_DOBAVLJAC_UVOZNIK_ZAVISNA;
            if (ime.equals("CARINA"))
                return DokumentaEnum.CARINA;
            if (ime.equals("KONTO_DOBAVLJAC_PREVOZ"))
                return DokumentaEnum.KONTO_DOBAVLJAC_PREVOZ;
            // KONTO_DOBAVLJACA_POVEZANA is tested long after KONTO_DOBAVLJACA. The longer key
            // never matches the earlier branch, because equals needs identical length and
            // characters, so both resolve correctly whatever their order.
            if (ime.equals("KONTO_DOBAVLJACA_POVEZANA"))
                return DokumentaEnum.KONTO_DOBAVLJACA_POVEZANA;
            if (ime.equals("KONTO_DOBAVLJACA_ZAVISNA"))
                return DokumentaEnum.KONTO_DOBAVLJACA_ZAVISNA;
            if (ime.equals("KONTO_POREZ_UVOZ_18_PLACEN"))
                return DokumentaEnum.KONTO_POREZ_UVOZ_18_PLACEN;
            if (ime.equals("KONTO_POREZ_UVOZ_8_PLACEN"))
                return DokumentaEnum.KONTO_POREZ_UVOZ_8_PLACEN;
            if (ime.equals("KONTO_POREZ_UVOZ_18_NEPLACEN"))
                return DokumentaEnum.KONTO_POREZ_UVOZ_18_NEPLACEN;
            if (ime.equals("KONTO_POREZ_UVOZ_8_NEPLACEN"))
                return DokumentaEnum.KONTO_POREZ_UVOZ_8_NEPLACEN;
            if (ime.equals("KONTO_DORADA_IZNOS"))
                return DokumentaEnum.KONTO_DORADA_IZNOS;
            if (ime.equals("KONTO_DORADA_VREDNOST"))
                return DokumentaEnum.KONTO_DORADA_VREDNOST;
            if (ime.equals("KONTO_DORADA_USLUGA"))
                return DokumentaEnum.KONTO_DORADA_USLUGA;
            if (ime.equals("POREZ_PRIMLJENI_AVANSI_DUG"))
                return DokumentaEnum.POREZ_PRIMLJENI_AVANSI_DUG;
            if (ime.equals("POREZ_PRIMLJENI_AVANSI_POT"))
                return DokumentaEnum.POREZ_PRIMLJENI_AVANSI_POT;


            // This KURSIRANJE branch is placed between other groups, ahead of
            // KONTO_POREZ_INO_USLUGE_20 and KONTO_POREZ_PO_ODBITKU. Any branch position is correct
            // as long as each key has exactly one branch. Checking for a missing key means
            // searching the whole chain.
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_P;
            if (ime.equals("KONTO_POREZ_INO_USLUGE_20"))
                return DokumentaEnum.KONTO_POREZ_INO_USLUGE_20;
            if (ime.equals("KONTO_POREZ_PO_ODBITKU"))
                return DokumentaEnum.KONTO_POREZ_PO_ODBITKU;


            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_DUG_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_P;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_P;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_POT_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_POT_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_POT_P;

            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_P;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_P;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_P;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_P;

            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_P;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_P;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_P;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_P;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_P;

            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_O;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_DUG_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_O;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_O;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_POT_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_POT_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_POT_O;

            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_O;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_O;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_O;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_O;

            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_O;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_O;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_O;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_O"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_O;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_O"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_O;

            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_G;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_DUG_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_G;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_G;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_POT_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_POT_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_POT_G;

            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_POV_G;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_POV_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_DUG_POV_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_POV_G;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_POV_G;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_POV_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_POT_POV_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_POT_POV_G;

            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_DUG_ZAV_G;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_DUG_ZAV_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_DUG_ZAV_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_DUG_ZAV_G;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_POZITIVNA_POT_ZAV_G;
            if (ime.equals("KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_G"))
                return DokumentaEnum.KURSIRANJE_VALUTNA_KLAUZULA_NEGATIVNA_POT_ZAV_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_POZITIVNA_POT_ZAV_G;
            if (ime.equals("KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_G"))
                return DokumentaEnum.KURSIRANJE_DEVIZNI_NEGATIVNA_POT_ZAV_G;

            // The INO_DEVIZNI branches mirror the three four-member groups in the declarations.
            // Each key string here must match its constant's literal exactly. Otherwise
            // getEnum(c.getValue()) would not return c.
            if (ime.equals("KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_P;
            if (ime.equals("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_P;
            if (ime.equals("KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_P;
            if (ime.equals("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_P;

            if (ime.equals("KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_POV_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_POV_P;
            if (ime.equals("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_POV_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_POV_P;
            if (ime.equals("KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_POV_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_POV_P;
            if (ime.equals("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_POV_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_POV_P;

            if (ime.equals("KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_POZITIVNA_DUG_ZAV_P;
            if (ime.equals("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_NEGATIVNA_DUG_ZAV_P;
            if (ime.equals("KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_POZITIVNA_POT_ZAV_P;
            if (ime.equals("KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_ZAV_P"))
                return DokumentaEnum.KURSIRANJE_INO_DEVIZNI_NEGATIVNA_POT_ZAV_P;

            if (ime.equals("MALOPRODAJA_PRIHOD_ROBA"))
                return DokumentaEnum.MALOPRODAJA_PRIHOD_ROBA;
            if (ime.equals("MALOPRODAJA_PRIHOD_GOTOV_PROIZVOD"))
                return DokumentaEnum.MALOPRODAJA_PRIHOD_GOTOV_PROIZVOD;
            if (ime.equals("KONTO_POREZ_BEZ_ODBITKA"))
                return DokumentaEnum.KONTO_POREZ_BEZ_ODBITKA;
            if (ime.equals("PRIJEM_MP_NABAVNA_CENA_18"))
                return DokumentaEnum.PRIJEM_MP_NABAVNA_CENA_18;
            if (ime.equals("PRIJEM_MP_RAZLIKA_U_CENI_18"))
                return DokumentaEnum.PRIJEM_MP_RAZLIKA_U_CENI_18;
            if (ime.equals("PRIJEM_MP_POREZ_18"))
                return DokumentaEnum.PRIJEM_MP_POREZ_18;
            if (ime.equals("PRIJEM_MP_CENA_SA_POREZOM_18"))
                return DokumentaEnum.PRIJEM_MP_CENA_SA_POREZOM_18;
            if (ime.equals("PRIJEM_MP_NABAVNA_CENA_8"))
                return DokumentaEnum.PRIJEM_MP_NABAVNA_CENA_8;
            if (ime.equals("PRIJEM_MP_RAZLIKA_U_CENI_8"))
                return DokumentaEnum.PRIJEM_MP_RAZLIKA_U_CENI_8;
            if (ime.equals("PRIJEM_MP_POREZ_8"))
                return DokumentaEnum.PRIJEM_MP_POREZ_8;
            if (ime.equals("PRIJEM_MP_CENA_SA_POREZOM_8"))
                return DokumentaEnum.PRIJEM_MP_CENA_SA_POREZOM_8;
            if (ime.equals("LD_KONTO_ZA_IZNOS_NETO_ZARADE_DUGUJE"))
                return DokumentaEnum.LD_KONTO_ZA_IZNOS_NETO_ZARADE_DUGUJE;
            if (ime.equals("LD_KONTO_ZA_IZNOS_NETO_ZARADE_POTRAZUJE"))
                return DokumentaEnum.LD_KONTO_ZA_IZNOS_NETO_ZARADE_POTRAZUJE;
            if (ime.equals("LD_KONTO_ZA_IZNOS_NETO_NAKNADE_DUGUJE"))
                return DokumentaEnum.LD_KONTO_ZA_IZNOS_NETO_NAKNADE_DUGUJE;
            if (ime.equals("LD_KONTO_ZA_IZNOS_NETO_NAKNADE_POTRAZUJE"))
                return DokumentaEnum.LD_KONTO_ZA_IZNOS_NETO_NAKNADE_POTRAZUJE;
            if (ime.equals("LD_KONTO_ZA_ZBIRNI_IZNOS_TROSKOVA_DUGUJE"))
                return DokumentaEnum.LD_KONTO_ZA_ZBIRNI_IZNOS_TROSKOVA_DUGUJE;
            if (ime.equals("LD_KONTO_ZA_ZBIRNI_IZNOS_TROSKOVA_POTRAZUJE"))
                return DokumentaEnum.LD_KONTO_ZA_ZBIRNI_IZNOS_TROSKOVA_POTRAZUJE;
            if (ime.equals("LD_PO_OJ_TROSKOVI_NETO_ZARADA"))
                return DokumentaEnum.LD_PO_OJ_TROSKOVI_NETO_ZARADA;
            if (ime.equals("LD_PO_OJ_POREZ_NA_ZARADE"))
                return DokumentaEnum.LD_PO_OJ_POREZ_NA_ZARADE;
            if (ime.equals("LD_PO_OJ_DOPRINOSI_NA_TERET_ZAPOSLENOG"))
                return DokumentaEnum.LD_PO_OJ_DOPRINOSI_NA_TERET_ZAPOSLENOG;
            if (ime.equals("LD_PO_OJ_OBAVEZE_ZA_NETO_ZARADE"))
                return DokumentaEnum.LD_PO_OJ_OBAVEZE_ZA_NETO_ZARADE;
            if (ime.equals("LD_PO_OJ_OBAVEZE_ZA_POREZ_NA_ZARADE_NA_TERET_ZAPOSLENOG"))
                return DokumentaEnum.LD_PO_OJ_OBAVEZE_ZA_POREZ_NA_ZARADE_NA_TERET_ZAPOSLENOG;
            if (ime.equals("LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_NA_ZARADE_NA_TERET_ZAPOSLENOG"))
                return DokumentaEnum.LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_NA_ZARADE_NA_TERET_ZAPOSLENOG;
            if (ime.equals("LD_PO_OJ_DOPRINOSI_NA_TERET_POSLODAVCA"))
                return DokumentaEnum.LD_PO_OJ_DOPRINOSI_NA_TERET_POSLODAVCA;
            if (ime.equals("LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_NA_ZARADE_NA_TERET_POSLODAVCA"))
                return DokumentaEnum.LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_NA_ZARADE_NA_TERET_POSLODAVCA;
            if (ime.equals("LD_PO_OJ_DOPRINOSI_PRIVREDNIM_KOMORAMA"))
                return DokumentaEnum.LD_PO_OJ_DOPRINOSI_PRIVREDNIM_KOMORAMA;
            if (ime.equals("LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_PRIVREDNIM_KOMORAMA_NA_ZARADE_NA_TERET_POSLODAVCA"))
                return DokumentaEnum.LD_PO_OJ_OBAVEZE_ZA_DOPRINOS_PRIVREDNIM_KOMORAMA_NA_ZARADE_NA_TERET_POSLODAVCA;
            if (ime.equals("LD_PO_RADNIKU_BESPOVRATNA_POMOC"))
                return DokumentaEnum.LD_PO_RADNIKU_BESPOVRATNA_POMOC;
            if (ime.equals("LD_PORODJAJNO_POTRAZIVANJA_ZA_NAKNADU"))
                return DokumentaEnum.LD_PORODJAJNO_POTRAZIVANJA_ZA_NAKNADU;
            if (ime.equals("LD_PORODJAJNO_OBAVEZE_ZA_NETO_NAKNADE"))
                return DokumentaEnum.LD_PORODJAJNO_OBAVEZE_ZA_NETO_NAKNADE;
            if (ime.equals("LD_PORODJAJNO_POREZI_I_DOPRINOSI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG"))
                return DokumentaEnum.LD_PORODJAJNO_POREZI_I_DOPRINOSI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG;
            if (ime.equals("LD_PORODJAJNO_DOPRINOSI_NA_NAKNADE_ZARADA_NA_TERET_POSLODAVCA"))
                return DokumentaEnum.LD_PORODJAJNO_DOPRINOSI_NA_NAKNADE_ZARADA_NA_TERET_POSLODAVCA;
            if (ime.equals("LD_PORODJAJNO_POREZI_NA_TERET_ZAPOSLENOG"))
                return DokumentaEnum.LD_PORODJAJNO_POREZI_NA_TERET_ZAPOSLENOG;
            if (ime.equals("LD_BOLOVANJA_30_POTRAZIVANJA_ZA_NAKNADU"))
                return DokumentaEnum.LD_BOLOVANJA_30_POTRAZIVANJA_ZA_NAKNADU;
            if (ime.equals("LD_BOLOVANJA_30_OBAVEZE_ZA_NETO_NAKNADE"))
                return DokumentaEnum.LD_BOLOVANJA_30_OBAVEZE_ZA_NETO_NAKNADE;
            if (ime.equals("LD_BOLOVANJA_30_POREZI_I_DOPRINOSI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG"))
                return DokumentaEnum.LD_BOLOVANJA_30_POREZI_I_DOPRINOSI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG;
            if (ime.equals("LD_BOLOVANJA_30_DOPRINOSI_NA_NAKNADE_ZARADA_NA_TERET_POSLODAVCA"))
                return DokumentaEnum.LD_BOLOVANJA_30_DOPRINOSI_NA_NAKNADE_ZARADA_NA_TERET_POSLODAVCA;
            if (ime.equals("LD_BOLOVANJA_30_POREZI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG"))
                return DokumentaEnum.LD_BOLOVANJA_30_POREZI_NA_NETO_NAKNADE_NA_TERET_ZAPOSLENOG;
            // The three GRATIS keys declared next to KONTO_POREZ_PO_ODBITKU are tested here, after
            // the LD block. A maintainer looking for a constant's branch cannot rely on finding it
            // near the constant's declared position.
            if (ime.equals("KONTO_POREZ_18_GRATIS"))
                return DokumentaEnum.KONTO_POREZ_18_GRATIS;
            if (ime.equals("KONTO_KUPACA_GRATIS"))
                return DokumentaEnum.KONTO_KUPACA_GRATIS;
            if (ime.equals("PRIHOD_OD_PRODAJE_ROBE_18_GRATIS"))
                return DokumentaEnum.PRIHOD_OD_PRODAJE_ROBE_18_GRATIS;
            if (ime.equals("IZVOZ_KONTO_KUPAC_POVEZANA"))
                return DokumentaEnum.IZVOZ_KONTO_KUPAC_POVEZANA;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_POVEZANA_GP"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_POVEZANA_GP;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_POVEZANA_R"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_POVEZANA_R;
            if (ime.equals("IZVOZ_KONTO_TROSAK_POVEZANA_GRATIS"))
                return DokumentaEnum.IZVOZ_KONTO_TROSAK_POVEZANA_GRATIS;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_POVEZANA_GRATIS_GP"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_POVEZANA_GRATIS_GP;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_POVEZANA_GRATIS_R"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_POVEZANA_GRATIS_R;

            if (ime.equals("IZVOZ_KONTO_KUPAC_POVEZANA_NEREALIZOVANI"))
                return DokumentaEnum.IZVOZ_KONTO_KUPAC_POVEZANA_NEREALIZOVANI;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_POVEZANA_NEREALIZOVANI_GP"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_POVEZANA_NEREALIZOVANI_GP;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_POVEZANA_NEREALIZOVANI_R"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_POVEZANA_NEREALIZOVANI_R;
            if (ime.equals("IZVOZ_KONTO_PDV_POVEZANA_NEREALIZOVANI"))
                return DokumentaEnum.IZVOZ_KONTO_PDV_POVEZANA_NEREALIZOVANI;
            if (ime.equals("IZVOZ_KONTO_UMANJENJE_PRIHODA_POVEZANA_NEREALIZOVANI_GP"))
                return DokumentaEnum.IZVOZ_KONTO_UMANJENJE_PRIHODA_POVEZANA_NEREALIZOVANI_GP;
            if (ime.equals("IZVOZ_KONTO_UMANJENJE_PRIHODA_POVEZANA_NEREALIZOVANI_R"))
                return DokumentaEnum.IZVOZ_KONTO_UMANJENJE_PRIHODA_POVEZANA_NEREALIZOVANI_R;

            if (ime.equals("IZVOZ_KONTO_KUPAC_OSTALI"))
                return DokumentaEnum.IZVOZ_KONTO_KUPAC_OSTALI;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_OSTALI_GP"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_OSTALI_GP;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_OSTALI_R"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_OSTALI_R;
            if (ime.equals("IZVOZ_KONTO_TROSAK_OSTALI_GRATIS"))
                return DokumentaEnum.IZVOZ_KONTO_TROSAK_OSTALI_GRATIS;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_OSTALI_GRATIS_GP"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_OSTALI_GRATIS_GP;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_OSTALI_GRATIS_R"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_OSTALI_GRATIS_R;

            if (ime.equals("IZVOZ_KONTO_KUPAC_OSTALI_NEREALIZOVANI"))
                return DokumentaEnum.IZVOZ_KONTO_KUPAC_OSTALI_NEREALIZOVANI;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_OSTALI_NEREALIZOVANI_GP"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_OSTALI_NEREALIZOVANI_GP;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_OSTALI_NEREALIZOVANI_R"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_OSTALI_NEREALIZOVANI_R;
            if (ime.equals("IZVOZ_KONTO_PDV_OSTALI_NEREALIZOVANI"))
                return DokumentaEnum.IZVOZ_KONTO_PDV_OSTALI_NEREALIZOVANI;
            if (ime.equals("IZVOZ_KONTO_UMANJENJE_PRIHODA_OSTALI_NEREALIZOVANI_GP"))
                return DokumentaEnum.IZVOZ_KONTO_UMANJENJE_PRIHODA_OSTALI_NEREALIZOVANI_GP;
            if (ime.equals("IZVOZ_KONTO_UMANJENJE_PRIHODA_OSTALI_NEREALIZOVANI_R"))
                return DokumentaEnum.IZVOZ_KONTO_UMANJENJE_PRIHODA_OSTALI_NEREALIZOVANI_R;

            if (ime.equals("IZVOZ_KONTO_KUPAC_KOSOVO"))
                return DokumentaEnum.IZVOZ_KONTO_KUPAC_KOSOVO;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_KOSOVO_GP"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_KOSOVO_GP;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_KOSOVO_R"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_KOSOVO_R;
            if (ime.equals("IZVOZ_KONTO_PDV_KOSOVO"))
                return DokumentaEnum.IZVOZ_KONTO_PDV_KOSOVO;
            if (ime.equals("IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_GP"))
                return DokumentaEnum.IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_GP;
            if (ime.equals("IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_R"))
                return DokumentaEnum.IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_R;

            // These branches follow the four-member declaration set, with no _R variant. An input
            // such as "IZVOZ_KONTO_PRIHOD_KOSOVO_R_PRERACUNATA_STOPA" matches no branch and
            // returns null.
            if (ime.equals("IZVOZ_KONTO_KUPAC_KOSOVO_PRERACUNATA_STOPA"))
                return DokumentaEnum.IZVOZ_KONTO_KUPAC_KOSOVO_PRERACUNATA_STOPA;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_KOSOVO_GP_PRERACUNATA_STOPA"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_KOSOVO_GP_PRERACUNATA_STOPA;
            if (ime.equals("IZVOZ_KONTO_PDV_KOSOVO_PRERACUNATA_STOPA"))
                return DokumentaEnum.IZVOZ_KONTO_PDV_KOSOVO_PRERACUNATA_STOPA;
            if (ime.equals("IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_GP_PRERACUNATA_STOPA"))
                return DokumentaEnum.IZVOZ_KONTO_UMANJENJE_PRIHODA_KOSOVO_GP_PRERACUNATA_STOPA;

            if (ime.equals("IZVOZ_KONTO_TROSAK_KOSOVO_GRATIS"))
                return DokumentaEnum.IZVOZ_KONTO_TROSAK_KOSOVO_GRATIS;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_GP"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_GP;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_R"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_R;
            if (ime.equals("IZVOZ_KONTO_PDV_KOSOVO_GRATIS"))
                return DokumentaEnum.IZVOZ_KONTO_PDV_KOSOVO_GRATIS;
            if (ime.equals("IZVOZ_KONTO_TROSAK_PDV_KOSOVO_GRATIS"))
                return DokumentaEnum.IZVOZ_KONTO_TROSAK_PDV_KOSOVO_GRATIS;

            if (ime.equals("IZVOZ_KONTO_TROSAK_KOSOVO_GRATIS_PRERACUNATA_STOPA"))
                return DokumentaEnum.IZVOZ_KONTO_TROSAK_KOSOVO_GRATIS_PRERACUNATA_STOPA;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_GP_PRERACUNATA_STOPA"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_GP_PRERACUNATA_STOPA;
            if (ime.equals("IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_R_PRERACUNATA_STOPA"))
                return DokumentaEnum.IZVOZ_KONTO_PRIHOD_KOSOVO_GRATIS_R_PRERACUNATA_STOPA;
            if (ime.equals("IZVOZ_KONTO_PDV_KOSOVO_GRATIS_PRERACUNATA_STOPA"))
                return DokumentaEnum.IZVOZ_KONTO_PDV_KOSOVO_GRATIS_PRERACUNATA_STOPA;
            if (ime.equals("IZVOZ_KONTO_TROSAK_PDV_KOSOVO_GRATIS_PRERACUNATA_STOPA"))
                return DokumentaEnum.IZVOZ_KONTO_TROSAK_PDV_KOSOVO_GRATIS_PRERACUNATA_STOPA;

            if (ime.equals("KONTO_URK_PRIHOD_GOTOVI_PROIZVODI"))
                return DokumentaEnum.KONTO_URK_PRIHOD_GOTOVI_PROIZVODI;
            if (ime.equals("KONTO_URK_PRIHOD_ROBA"))
                return DokumentaEnum.KONTO_URK_PRIHOD_ROBA;

            if (ime.equals("KONTO_TROSKA_PLATNE_KARTICE"))
                return DokumentaEnum.KONTO_TROSKA_PLATNE_KARTICE;
            if (ime.equals("KONTO_DOBAVLJACA_PLATNE_KARTICE"))
                return DokumentaEnum.KONTO_DOBAVLJACA_PLATNE_KARTICE;

            if (ime.equals("GRADJEVINARSTVO_IZLAZNI_PDV"))
                return DokumentaEnum.GRADJEVINARSTVO_IZLAZNI_PDV;
            if (ime.equals("GRADJEVINARSTVO_ULAZNI_PDV"))
                return DokumentaEnum.GRADJEVINARSTVO_ULAZNI_PDV;
            if (ime.equals("GRADJEVINARSTVO_TROSAK_MATERIJAL"))
                return DokumentaEnum.GRADJEVINARSTVO_TROSAK_MATERIJAL;
            if (ime.equals("GRADJEVINARSTVO_TROSAK_OSNOVNA_SREDSTVA"))
                return DokumentaEnum.GRADJEVINARSTVO_TROSAK_OSNOVNA_SREDSTVA;
            if (ime.equals("GRADJEVINARSTVO_DATI_AVANSI"))
                return DokumentaEnum.GRADJEVINARSTVO_DATI_AVANSI;
            if (ime.equals("KONTO_BLAGAJNE"))
                return DokumentaEnum.KONTO_BLAGAJNE;
            if (ime.equals("KONTO_PDV_U_AVANSU"))
                return DokumentaEnum.KONTO_PDV_U_AVANSU;

            // Reached only by non-null input that matched no named key. Only length zero counts as
            // empty, so " " returns null rather than BEZ_KONTA.
            if (ime.isEmpty())
                return DokumentaEnum.BEZ_KONTA;
            // Unknown keys come back as null rather than an exception. Callers must check the
            // result before calling getValue() or using it in a switch, which would throw
            // NullPointerException on null.
            return null;
        }
    }


    /**
     * Third key-to-constant table, built like the other two with getValue() and an exact-match
     * getEnum(). It has no constant for the empty string, so "" has no constant to resolve to and
     * getEnum("") returns null. The names end in 0, 5, 8 or 18, or have no number, and split into
     * ROBA, GP, USLUGA and OSTALO variants; every one of these is a separate key.
     */
    public enum VrstaVrednostiEnum {
        /**
         * Here every constant's key string equals its name, so getValue(), name() and toString()
         * return the same text for each constant of this enum. This holds only because no constant
         * here has a key that differs from its name.
         */
        IZNOS("IZNOS"),
        IZNOS_BEZ_POREZA_8("IZNOS_BEZ_POREZA_8"),
        IZNOS_BEZ_POREZA_18("IZNOS_BEZ_POREZA_18"),
        IZNOS_BEZ_POREZA_5("IZNOS_BEZ_POREZA_5"),
        IZNOS_BEZ_POREZA_0("IZNOS_BEZ_POREZA_0"),
        IZNOS_BEZ_POREZA("IZNOS_BEZ_POREZA"),

        /**
         * The ROBA, GP, USLUGA and OSTALO sets each have five members: the four numeric suffixes
         * plus one with none. The unsuffixed IZNOS_BEZ_POREZA_ROBA is a key of its own and is not
         * the sum of the numbered ones; no code in this enum relates their values.
         */
        IZNOS_BEZ_POREZA_8_ROBA("IZNOS_BEZ_POREZA_8_ROBA"),
        IZNOS_BEZ_POREZA_18_ROBA("IZNOS_BEZ_POREZA_18_ROBA"),
        IZNOS_BEZ_POREZA_5_ROBA("IZNOS_BEZ_POREZA_5_ROBA"),
        IZNOS_BEZ_POREZA_0_ROBA("IZNOS_BEZ_POREZA_0_ROBA"),
        IZNOS_BEZ_POREZA_ROBA("IZNOS_BEZ_POREZA_ROBA"),

        IZNOS_BEZ_POREZA_8_GP("IZNOS_BEZ_POREZA_8_GP"),
        IZNOS_BEZ_POREZA_18_GP("IZNOS_BEZ_POREZA_18_GP"),
        IZNOS_BEZ_POREZA_5_GP("IZNOS_BEZ_POREZA_5_GP"),
        IZNOS_BEZ_POREZA_0_GP("IZNOS_BEZ_POREZA_0_GP"),
        IZNOS_BEZ_POREZA_GP("IZNOS_BEZ_POREZA_GP"),

        IZNOS_BEZ_POREZA_8_USLUGA("IZNOS_BEZ_POREZA_8_USLUGA"),
        IZNOS_BEZ_POREZA_18_USLUGA("IZNOS_BEZ_POREZA_18_USLUGA"),
        IZNOS_BEZ_POREZA_5_USLUGA("IZNOS_BEZ_POREZA_5_USLUGA"),
        IZNOS_BEZ_POREZA_0_USLUGA("IZNOS_BEZ_POREZA_0_USLUGA"),
        IZNOS_BEZ_POREZA_USLUGA("IZNOS_BEZ_POREZA_USLUGA"),

        IZNOS_BEZ_POREZA_8_OSTALO("IZNOS_BEZ_POREZA_8_OSTALO"),
        IZNOS_BEZ_POREZA_18_OSTALO("IZNOS_BEZ_POREZA_18_OSTALO"),
        IZNOS_BEZ_POREZA_5_OSTALO("IZNOS_BEZ_POREZA_5_OSTALO"),
        IZNOS_BEZ_POREZA_0_OSTALO("IZNOS_BEZ_POREZA_0_OSTALO"),
        IZNOS_BEZ_POREZA_OSTALO("IZNOS_BEZ_POREZA_OSTALO"),

        /**
         * OSNOVICA, the POREZ entries and IZNOS_ZAVISNI are separate keys with no numeric variants
         * except the three POREZ rates. POREZ has variants for 18, 8 and 5 only, so
         * getEnum("POREZ_0") returns null.
         */
        OSNOVICA("OSNOVICA"),

        POREZ_UKUPAN("POREZ_UKUPAN"),
        POREZ_18("POREZ_18"),
        POREZ_8("POREZ_8"),
        POREZ_5("POREZ_5"),

        IZNOS_ZAVISNI("IZNOS_ZAVISNI"),
        /**
         * The semicolon after the last constant ends the constant list and must stay before the
         * field declaration. Adding a constant means inserting it before this semicolon and adding
         * its branch in getEnum.
         */
        VREDNOST("VREDNOST");
        /**
         * Key string set once per constant by the constructor and read by getValue() and
         * getEnum().
         */
        private final String val;

        /**
         * Runs once per constant at class initialisation and stores the declared literal as that
         * constant's key.
         */
        private VrstaVrednostiEnum(String val) {
            this.val = val;
        }

        /**
         * Returns the stored key. For this enum it always equals name(), so either one can be used
         * when writing a key that getEnum will read back.
         */
        public String getValue() {
            return this.val;
        }


        /**
         * Resolves a key by exact, case-sensitive equals tests. Null returns null, a declared key
         * returns its constant, and anything else returns null, including "". There is no
         * empty-key constant here. Each declared constant has a branch, so getEnum(c.getValue())
         * returns c for each constant c.
         */
        public static VrstaVrednostiEnum getEnum(String ime) {
            if (ime == null)
                return null;
            // The bare IZNOS here and IZNOS_BEZ_POREZA below refer to the same constants as the
            // qualified form VrstaVrednostiEnum.IZNOS used in later branches. Inside the enum
            // body, constant names resolve without the type prefix.
            if (ime.equals("IZNOS"))
                return IZNOS;
            if (ime.equals("IZNOS_BEZ_POREZA"))
                return IZNOS_BEZ_POREZA;

            // The numbered variants are tested after the unsuffixed IZNOS_BEZ_POREZA. Since equals
            // is exact, "IZNOS_BEZ_POREZA_8" never matches that earlier branch and reaches this
            // one.
            if (ime.equals("IZNOS_BEZ_POREZA_8"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_8;
            if (ime.equals("IZNOS_BEZ_POREZA_18"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_18;
            if (ime.equals("IZNOS_BEZ_POREZA_5"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_5;
            if (ime.equals("IZNOS_BEZ_POREZA_0"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_0;

            if (ime.equals("IZNOS_BEZ_POREZA_ROBA"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_ROBA;
            if (ime.equals("IZNOS_BEZ_POREZA_8_ROBA"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_8_ROBA;
            if (ime.equals("IZNOS_BEZ_POREZA_18_ROBA"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_18_ROBA;
            if (ime.equals("IZNOS_BEZ_POREZA_5_ROBA"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_5_ROBA;
            if (ime.equals("IZNOS_BEZ_POREZA_0_ROBA"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_0_ROBA;

            if (ime.equals("IZNOS_BEZ_POREZA_GP"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_GP;
            if (ime.equals("IZNOS_BEZ_POREZA_8_GP"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_8_GP;
            if (ime.equals("IZNOS_BEZ_POREZA_18_GP"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_18_GP;
            if (ime.equals("IZNOS_BEZ_POREZA_5_GP"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_5_GP;
            if (ime.equals("IZNOS_BEZ_POREZA_0_GP"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_0_GP;

            if (ime.equals("IZNOS_BEZ_POREZA_USLUGA"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_USLUGA;
            if (ime.equals("IZNOS_BEZ_POREZA_8_USLUGA"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_8_USLUGA;
            if (ime.equals("IZNOS_BEZ_POREZA_18_USLUGA"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_18_USLUGA;
            if (ime.equals("IZNOS_BEZ_POREZA_5_USLUGA"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_5_USLUGA;
            if (ime.equals("IZNOS_BEZ_POREZA_0_USLUGA"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_0_USLUGA;

            if (ime.equals("IZNOS_BEZ_POREZA_OSTALO"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_OSTALO;
            if (ime.equals("IZNOS_BEZ_POREZA_8_OSTALO"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_8_OSTALO;
            if (ime.equals("IZNOS_BEZ_POREZA_18_OSTALO"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_18_OSTALO;
            if (ime.equals("IZNOS_BEZ_POREZA_5_OSTALO"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_5_OSTALO;
            if (ime.equals("IZNOS_BEZ_POREZA_0_OSTALO"))
                return VrstaVrednostiEnum.IZNOS_BEZ_POREZA_0_OSTALO;

            // OSNOVICA and the POREZ keys are tested after the IZNOS groups. Their order relative
            // to the other branches has no effect on the constant returned.
            if (ime.equals("OSNOVICA"))
                return VrstaVrednostiEnum.OSNOVICA;
            if (ime.equals("POREZ_UKUPAN"))
                return VrstaVrednostiEnum.POREZ_UKUPAN;
            if (ime.equals("POREZ_18"))
                return VrstaVrednostiEnum.POREZ_18;
            if (ime.equals("POREZ_8"))
                return VrstaVrednostiEnum.POREZ_8;
            if (ime.equals("POREZ_5"))
                return VrstaVrednostiEnum.POREZ_5;
            if (ime.equals("IZNOS_ZAVISNI"))
                return VrstaVrednostiEnum.IZNOS_ZAVISNI;
            if (ime.equals("VREDNOST"))
                return VrstaVrednostiEnum.VREDNOST;
            // Unlike the other two getEnum methods, this one has no isEmpty branch, so the empty
            // string falls through to null together with unknown keys. Callers that store "" for a
            // missing entry get null back and need a null check.
            return null;
        }
    }

}
