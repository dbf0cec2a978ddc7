package org.norverio.library;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.norverio.library.entiteti.NorverioTabele;

public class PlateCommonDefinitions
{

    /**
     * One constant per calendar year (godina) and pol. Constants with starosna true hold the
     * starosna conditions; the others hold the conditions listed under USTEDNA. Age and staz are
     * each split into whole years plus months. For example, ZENE_2017 needs 55 years 8 months of
     * age (668 months) and 37 years 6 months of staz (450 months). The year runs 2013 to 2032 in
     * each of the four groups, so a lookup outside that range finds no constant.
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
        /**
         * Month parts are kept below 12 in every constant, so years * 12 + months gives the total
         * in months.
         */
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
         * The match ignores case. Unknown text, or null (equalsIgnoreCase(null) is false), returns
         * 0, which no constant uses as its sifra.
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
         * Returns "" when no constant has that sifra.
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
         * Looks up naziv by sifra, ignoring case. Null or an unknown sifra returns "".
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
        
        /**
         * The reverse of getOpis: sifra by naziv, ignoring case, and "" when not found.
         */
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
         * Nazivi in declaration order. That order is the order shown in lists built from this
         * Vector.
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

        /**
         * Constant names rather than nazivi, in declaration order.
         */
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
         * Matches on naziv, not name(), despite the parameter name. The comparison is exact and
         * case-sensitive. Null, empty or unmatched input returns null, whereas getSifra returns ""
         * in that case.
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
         * These static fields read the constants, which works because Java initialises enum
         * constants before the rest of the static fields. The array holds R01, R02, R03 and R07 in
         * that order. NT (normirani troskovi) is left out of the array, the SQL string and the
         * list.
         */
        public static final String UGOVOR_O_DELU_MAT[] =
        {
            DOPRINOS_ZA_ZO.getSifra(),
            DOPRINOS_ZA_PIO.getSifra(),
            DOPRINOS_ZA_ON.getSifra(),
            POREZ_NA_DOHODAK_GRADJANA.getSifra()
        };
        /**
         * Built once at class load from UGOVOR_O_DELU_MAT. If a code is added to or removed from
         * the array, this string and UGOVOR_O_DELU_LIST follow it.
         */
        public static final String UGOVOR_O_DELU_SQL = matToSqlString(UGOVOR_O_DELU_MAT);
        /**
         * This is a separate ArrayList, so adding to or removing from it leaves UGOVOR_O_DELU_MAT
         * unchanged.
         */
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
         * Returns the sifra of the first constant in declaration order whose group matches. For
         * "UOD_DOPRINOS" that is R01, even though R02 and R03 share the group. Unknown or null
         * input gives "".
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
         * Returns null for null or empty input. It searches SifreDoprinosaRadnikEnum, not this
         * enum, and also returns null when nothing matches.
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
     * One konto per sifra doprinosa. Several codes share a konto: P11 to P13 use 453590, P23 to
     * P26 use 469300, and R01 to R03 use 452590.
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
     * Replaces Serbian Latin diacritics with ASCII letters and removes double quotes, single
     * quotes and slashes. Đ and đ become two letters, so the result can be longer than the input:
     * "Đorđe" becomes "Djorđe" after the Đ step and "Djordje" after the đ step. A null argument
     * throws NullPointerException on the first replaceAll.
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
        // Quote and slash removal runs after the letter replacements. Each step works on a
        // different character, so the order of the steps does not change the result.
        name = name.replaceAll("[\"]", "");
        name = name.replaceAll("[']", "");
        name = name.replaceAll("[/]", "");
        return name;
    }

    public static ArrayList<String> getOgranci(NorverioTaskData td) throws Exception
    {
        ArrayList<String> ogrList = new ArrayList();
        
        Connection conn = td.getConn();
        // Distinct first characters of klasifikacija, taken from org units that have employees.
        // Every joined row must be aktivan and vazeci. Employees in oj '9999' are excluded. An
        // employee counts only when datum_prekid_rad compares at or below PlateDate.EMPTY_DATE.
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
        // Rows arrive sorted by ogranak, so the list is ordered and has no duplicates.
        ResultSet rs = AL.executeQuery(conn, sqlcmd);
        while(rs.next())
        {
            ogrList.add(rs.getString("ogranak"));
        }
        rs.close();
        
        return ogrList;
    }

    public static String getOgranak(NorverioTaskData td) throws Exception
    {
        // Only the first active, valid row of firma is read. With no such row the result stays "".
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

    public static Vector<String> getOjOgranka(NorverioTaskData td) throws Exception
    {
        Vector<String> ojVec = new Vector();
        String ogranak = "";
        
        Connection conn = td.getConn();
        
        String sqlcmd = String.format("SELECT ogranak \n" +
                                        "FROM %s.firma \n" +
                                        "WHERE aktivan AND vazeci \n",
                td.getSchema(NorverioTabele.SCHEMA.FIRMA));
        // The same firma lookup as getOgranak. If there is no row, the next query runs with an
        // empty ogranak.
        ResultSet rs = AL.executeQuery(conn, sqlcmd);
        if (rs.next())
            ogranak = rs.getString("ogranak");
        rs.close();
        
        // Returns the sifra of every active, valid org unit whose klasifikacija starts with the
        // company's ogranak.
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
}
