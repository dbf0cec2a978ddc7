package org.norverio.library;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlateCommonDefinitions{

	public static final List<String> REDOVNI_OBRAC_LIST = Arrays.asList(REDOVNI_OBRAC_MAT);
    public static final String BEZ_OLAKSICA = "00";

	/**
	 * Each constant carries a display name, its code, a relief-group code and a payroll-run type;
	 * lookups match on the last three, so declaration order decides which match the getSifra*
	 * methods return first.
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

        /**
         * This entry has empty relief group and run type, so only a lookup passing empty strings
         * can match it; it still counts as a tax through POREZI_ZAPOSLENI_MAT.
         */
        POREZ_NA_NAKNADE_INVALIDI				("Porez na naknade za invalide",								"R54",          "", "");

        private final String naziv;
        private final String sifra;
        private final String sifraGrupeOlaksica;
        private final String tipObracunaPlate;

        /**
         * Codes for the regular run ("RO"), covering both ordinary and pensioner rows. Order
         * matters only for the generated SQL text.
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
        /**
         * Built during enum class initialisation, after all constants exist, so getSifra() on each
         * constant returns its code here.
         */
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
         * Membership in this array is what separates a tax from a contribution in getSifraPorez,
         * getSifrePorez and getSifreDopRadnik; a new tax code must be added here or it will be
         * treated as a contribution.
         */
        public static final String[] POREZI_ZAPOSLENI_MAT = new String[]{
                POREZ_NA_DOHODAK_GRADJANA               .getSifra(),
                POREZ_NA_DOHODAK_GRADJANA_PENZIONERI    .getSifra(),
                POREZ_NA_NAKNADE_BOLOVANJE_PREKO_30_DANA.getSifra(),
                POREZ_NA_NAKNADE_PORODILJE              .getSifra(),
                POREZ_NA_NAKNADE_INVALIDI               .getSifra()
        };
        public static final String POREZI_ZAPOSLENI_SQL = matToSqlString(POREZI_ZAPOSLENI_MAT);
        /**
         * Mutable copy, so a caller that changes this list changes how every later
         * tax/contribution split is decided.
         */
        public static final ArrayList<String> POREZI_ZAPOSLENI_LIST = new ArrayList<>(Arrays.asList(POREZI_ZAPOSLENI_MAT));

        /**
         * Groups ZO codes across all run types; getSifraZO then narrows by relief group and run
         * type.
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
         * PIO codes for the regular run only.
         */
        public static final String[] DOPRINOSI_PIO_RO_ZAPOSLENI_MAT = new String[]{
                DOPRINOS_ZA_PIO                 .getSifra(),
                DOPRINOS_ZA_PIO_PENZIONERI      .getSifra()
        };
        public static final String DOPRINOSI_PIO_RO_ZAPOSLENI_SQL = matToSqlString(DOPRINOSI_PIO_RO_ZAPOSLENI_MAT);
        public static final ArrayList<String> DOPRINOSI_PIO_RO_ZAPOSLENI_LIST = new ArrayList<>(Arrays.asList(DOPRINOSI_PIO_RO_ZAPOSLENI_MAT));

        /**
         * PIO codes for the sick-leave-over-30-days and maternity runs.
         */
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

		/**
		 * Returns the relief-group code, even though the method name says contribution group.
		 */
		public final String getSifraGrupeDoprinosa()    {    return sifraGrupeOlaksica;    }


        /**
         * Returns the first tax code whose relief group matches exactly and whose run type matches
         * ignoring case, or "" when none does. Example: ("00" group code, "RO") yields "R07" if
         * BEZ_OLAKSICA's code is "00", since that row is declared before R007.
         */
        public static String getSifraPorez(String sifraGrOlaksica, String tipObracuna)
        {
        	String sifra = "";

        	// Spajamo sve tipove obracuna plate koji se tiretaju kao redovni obracun plate
            if (REDOVNI_OBRAC_LIST.contains(tipObracuna)) {
                tipObracuna = "RO";
            }

            for (SifreDoprinosaRadnikEnum e : values()) {
                // A null sifraGrOlaksica never matches here; a null tipObracuna throws when it
                // reaches equalsIgnoreCase unless no loop iteration gets that far.
                if (e.sifraGrupeOlaksica.equals(sifraGrOlaksica)
                        && e.tipObracunaPlate.equalsIgnoreCase(tipObracuna)
                        && POREZI_ZAPOSLENI_LIST.contains(e.sifra))
                    return e.sifra;
            }
            return sifra;
        }

        /**
         * All tax codes for a run type, in declaration order, ignoring relief group; for "RO" that
         * is R07 and R007. An unknown type gives an empty list.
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
         * Complement of getSifrePorez: every non-tax code for the run type. For "BP30O" the result
         * is R37, R38, R39.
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
         * Unlike getSifraPorez, this does not fold regular-run variants into "RO", so the caller
         * must already pass "RO", "BP30O" or "PBO" or get "".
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
         * Same contract as getSifraPIO, but for ZO codes; no run-type folding is done.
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
         * Same contract as getSifraPIO, but for ON codes; no run-type folding is done.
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
         * Reverse lookup by exact, case-sensitive code; null or empty input and unknown codes
         * return null rather than throwing.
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
}
