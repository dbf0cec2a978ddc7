package org.norverio.library;

public class PlateCommonDefinitions {
    public enum OstalaPrimanjaEnum {
        PUTNI_NALOG("Putni nalog", "PN"),
        PREVOZ("Prevoz", "PR"),
        UGOVOR("Ugovor", "UG"),
        NAGRADA("Nagrada", "NAG"),
        PAUSAL_DOD("Paušalni dodatak", "PD"),
        /**
         * Three entries share the same opis, so only sifra tells them apart when looking one up.
         */
        POSEBAN_PAUSAL_DOD("Paušalni dodatak", "PDP"),
        PAUSAL_DOD_SLOB_DANI("Paušalni dodatak", "PDSD"),
        PAUSAL_DOD_ONS("Pauš. dodatak za obrač. po nalogu suda", "PDONS"),
        REGRES("Regres", "RG"),
        JUBIL_NAG("Jubilarna nagrada", "JN"),
        ;

        public final String opis;
        public final String sifra;

        /**
         * Parameter order is opis then sifra, the reverse of SocijalniUsloviGO.
         */
        OstalaPrimanjaEnum(String opis, String sifra) {
            this.sifra = sifra;
            this.opis = opis;
        }
    }

    /**
     * Accepts digits with optional dot as thousands separator and comma as decimal mark, e.g.
     * "1.234,56" or "0,5"; the integer part's digits are 1-9 only, so "10" or "105" do not match.
     */
    public static final String DOUBLE_REGEXP = "[1-9]{1,3}(\\.{0,1}[0-9]{3})?(,([0-9])+)?|0,([0-9]+)";

    public static final String NE_POSTOJI_PODATAK = "Ne postoji podatak";

    public static final String OJ_UCENICI = "9999";
    public static final String RM_UCENICI = "999999";

    public static final String OJ_UGOVOR_O_DELU = "9996";
    public static final String RM_UGOVOR_O_DELU = "999996";

    public static final String MUSKI_POL = "muški";
    public static final String ZENSKI_POL = "ženski";

    public static final String PLATA_EMAIL_FOLDER = "e-mail";

    public static final NorverioDFP MAX_OSN_DOP = NorverioDFP.PET;
    /**
     * Lower bound paired with MAX_OSN_DOP; together they set the allowed range for the base.
     */
    public static final NorverioDFP MIN_OSN_DOP = new NorverioDFP(0.35);

    /**
     * Number of months used when averaging or summing wages over a quarter.
     */
    public static final int BR_MES_USKL = 3; //broj meseci u kvartalu (za usklađivanje zarada)

    public static final String SHEMA_PRENOS_DANI = "prenos_dana_cira";
    public static final String TABELA_PRENOS_DANI = "preneti_dani";

    public static final String OSNIVAC = "OSNIVAC";

    public static final String SEPARATOR = ":";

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
         * Dates are ISO strings compared as text, so they must keep the yyyy-MM-dd form;
         * sifraPrimanja is taken from JUBIL_NAG so the two stay in step.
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

}
