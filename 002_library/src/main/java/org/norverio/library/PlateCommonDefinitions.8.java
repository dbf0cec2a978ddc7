package org.norverio.library;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlateCommonDefinitions {

    public static final List<String> REDOVNI_OBRAC_LIST = Arrays.asList(PlateCommonDefinitions.REDOVNI_OBRAC_MAT);
    public static final String BEZ_OLAKSICA = "00";

    public enum SifrePlacanjaEnum {
        ZARADE_ZAPOSLENIH("240", "Zarade i druga primanja zaposlenih"),
        ZARADE_OBUSTAVE("241", "Obustave od zarada");

        private final String naziv;
        private final String sifra;

        /**
         * Arguments are stored in the order given, so each constant's first value is what getNaziv
         * returns and its second is what getSifra returns.
         */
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
        /**
         * This entry has an empty group and an empty type. The type lookups match it only when an
         * empty string is passed. It is also in none of the code sets, so getSifraPIO, getSifraZO
         * and getSifraON never return it.
         */
        DOPRINOS_ZA_ZO_INVALIDE_II_i_III_KATEGORIJA("Doprinos za ZO za invalide II i III kategorije na teret poslodavca", "P20", "", "");

        private final String naziv;
        private final String sifra;
        private final String sifraGrupeOlaksica;
        private final String tipObracunaPlate;

        /**
         * The third argument is stored as the relief-group code (sifraGrupeOlaksica), which
         * getSifraDopPoslodavac's siblings compare against.
         */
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
         * Enum constants are created before any static field of the enum, so these arrays can
         * safely read the constants' codes. Moving such a field into a constant's constructor
         * would see it still null.
         */
        private static final String[] DOPRINOSI_POSLODAVAC_MAT
                = new String[]{DOPRINOS_ZA_ZO.getSifra(),
                    DOPRINOS_ZA_PIO.getSifra(),
                    DOPRINOS_ZA_ZO_PENZIONERI.getSifra(),
                    DOPRINOS_ZA_PIO_PENZIONERI.getSifra()};
        /**
         * The SQL strings are built once, at class load, from the arrays above. Changing an array
         * later does not change its SQL string.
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
         * These lists are public and mutable. getSifraPIO and getSifraZO read them on every call,
         * so adding to or removing from them changes what those lookups return.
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

        /**
         * Empty, so getSifraON never finds a match and always returns an empty string.
         */
        private static final String[] DOPRINOSI_POSLODAVAC_ON_MAT
                = new String[]{};
        public static final ArrayList<String> DOPRINOSI_ON_POSLODAVAC_LIST
                = new ArrayList<>(Arrays.asList(DOPRINOSI_POSLODAVAC_ON_MAT));

        /**
         * Returns the codes of every entry whose type matches, ignoring case, in declaration
         * order. For example, "RO" gives P11, P12, P13, P011, P012 and P013. A null or unknown
         * type gives an empty list, never null.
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
         * Returns the first PIO code, in declaration order, whose group and type both match.
         * Unlike getSifraDopPoslodavac, this does not map regular types to "RO", so the caller
         * must pass the stored type itself. A null group or no match returns an empty string. For
         * example, the BEZ_OLAKSICA_PENZIONERI group with "RO" gives P012.
         */
        public static String getSifraPIO(String sifraGrOlaksica, String tipObracuna) {
            String sifra = "";
            for (SifreDoprinosaPoslodavacEnum e : SifreDoprinosaPoslodavacEnum.values()) {
                // The group is compared case-sensitively, while the type ignores case.
                if (e.sifraGrupeOlaksica.equals(sifraGrOlaksica)
                        && e.tipObracunaPlate.equalsIgnoreCase(tipObracuna)
                        && DOPRINOSI_PIO_POSLODAVAC_LIST.contains(e.sifra)) {
                    return e.sifra;
                }
            }
            return sifra;
        }

        /**
         * Same lookup as getSifraPIO, restricted to the ZO list. For example, the
         * BEZ_OLAKSICA_PENZIONERI group with "RO" gives P011.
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

        /**
         * Same lookup restricted to the ON list, which is empty.
         */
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
         * Exact, case-sensitive match on the code. Returns null for null, empty or unknown input,
         * so callers must check the result.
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
}
