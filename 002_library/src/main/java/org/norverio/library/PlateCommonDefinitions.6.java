package org.norverio.library;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Vector;

/**
 * Payroll constants, SQL list helpers, enums for travel costs, currencies, sick leave,
 * pay calculation types and employment status, and a helper class for dates.
 */
public class PlateCommonDefinitions
{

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

    /**
     * Must stay below the array: static fields initialise in source order, and it reads the array
     * at load time.
     */
    public static final String PUTNI_TROSKOVI_RADNA_VREMENA_PROSIRENO_SQL = matToSqlString(PUTNI_TROSKOVI_RADNA_VREMENA_PROSIRENO);

    /**
     * Arrays.asList is backed by the public array, so writing an element of the array also changes
     * this list; the list cannot grow or shrink.
     */
    public static final List<String> PUTNI_TROSKOVI_RADNA_VREMENA_PROSIRENO_LIST = Arrays.asList(PUTNI_TROSKOVI_RADNA_VREMENA_PROSIRENO);

    public static final String UGOVOR_O_DELU_DOPRINOS = "UOD_DOPRINOS";
    public static final String UGOVOR_O_DELU_POREZ    = "UOD_POREZ";
    public static final String UGOVOR_O_DELU_NORMIRANI_TROSKOVI = "UOD_NORMIRANI_TROSKOVI";

    public static final String SHEMA_KNJIZENJA_PO_PRESUDI_SUDA = "LD knjizenje po presudi suda";

    public enum ObracunPutnogTroskaEnum
    {
        /**
         * The iznos values are plain ints; PUTNI_TROSAK_PROCENAT_POREZA is a percentage (10),
         * while the other two are amounts.
         */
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
     * Produces the body of an SQL IN list, e.g. {"001","002"} gives "'001', '002'". Values are
     * quoted but inner quotes are not escaped, so elements must not contain "'". An empty array
     * gives "", which "IN ()" rejects as invalid SQL.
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
     * Same output rules as matToSqlString, for lists; empty gives "" and a null element becomes
     * 'null'.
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
         * Code matching ignores case. An unknown or null code returns "" rather than null.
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

    public enum ObracuniZaProsekNaknadeEnum
    {
        /**
         * Two entries share the BDO30 code. The 3-month one applies from 2000-01-01 and the
         * 12-month one from 2014-08-01; lookups by code alone cannot tell them apart, so the date
         * has to be used as well.
         */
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
         * CURR_DATE is frozen at class load, not read on each access. A process that runs past
         * midnight keeps the old day, so callers needing today must build a fresh date.
         */
        private static final Calendar cal = Calendar.getInstance();
        public static final Date CURR_DATE = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

        public static Date addDays(Date date, int days)
        {
            Calendar kcal = Calendar.getInstance();

            kcal.set(1900 + date.getYear(), date.getMonth(), date.getDate());
            kcal.add(Calendar.DATE, days);

            // The starting value here is overwritten by the three setters below. Year, month and
            // day are set one at a time, so a day that does not exist in an intermediate month can
            // roll over. Example: the seed (3900-02-01) set to year 2024-100, then month 1, then
            // day 31 gives 31 Feb, which normalises into March.
            Date date1 = new Date(2000, 1, 1);

            date1.setYear(kcal.get(Calendar.YEAR) - 1900);
            date1.setMonth(kcal.get(Calendar.MONTH));
            date1.setDate(kcal.get(Calendar.DATE));
            return date1;
        }

        public static Date addMonths(Date date, int months)
        {
            Calendar kcal = Calendar.getInstance();

            kcal.set(1900 + date.getYear(), date.getMonth(), date.getDate());
            kcal.add(Calendar.MONTH, months);

            // Same setter sequence as addDays. The seed is the first of a month, so setMonth alone
            // never overflows; only setDate can carry into the next month if the seed's month is
            // shorter.
            Date date1 = new Date(100, 0, 1);

            date1.setYear(kcal.get(Calendar.YEAR) - 1900);
            date1.setMonth(kcal.get(Calendar.MONTH));
            date1.setDate(kcal.get(Calendar.DATE));
            return date1;
        }

        /**
         * Input must start "yyyy-M..."; only the year and month parts are read, so the day part
         * may be anything or missing. Returns only the day count as text, e.g. "2024-02-10" gives
         * "29".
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
         * The year and month text is copied as given, so "2024-2-10" gives "2024-2-29" without
         * zero padding. Fewer than two "-" parts throws ArrayIndexOutOfBoundsException;
         * non-numeric parts throw NumberFormatException.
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
         * The declared Exception is never thrown by this body; it stays in the signature, so
         * callers must still handle it.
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
         * Exactly three "-" parts are required, but their ranges are not checked: java.sql.Date is
         * lenient, so "2024-13-40" rolls into 2025 instead of failing. Non-numeric parts throw
         * NumberFormatException.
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
         * A new SimpleDateFormat is built on each call because the class is not thread safe and
         * PlateDate is shared statically.
         */
        public static String srDateFormat(Date date)
        {
            String pattern = "dd.MM.yyyy";
            SimpleDateFormat fmt = new SimpleDateFormat(pattern);

            return fmt.format(date);
        }

        /**
         * Reads the month from the second "-" part. Values outside 1 to 12 return an empty string;
         * fewer than two parts throws.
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
         * Returns the display names in declaration order, building a new Vector on each call.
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
         * Unlike SifreBolovanjaEnum, matching here is case sensitive. An unknown code returns "".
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
         * Enum constants are created before these statics run, so getSifra() is already usable
         * here. RADNICI_SQL covers only the open-ended and fixed-term statuses, e.g. "'00', '01'".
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

}
