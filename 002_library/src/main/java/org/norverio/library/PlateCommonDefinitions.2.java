package org.norverio.library;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TreeMap;
import org.norverio.library.picker.NorverioGodinaMesecDanPicker;

public class PlateCommonDefinitions {

    // Sets, computes and totals employment seniority (staz) and the prior-work amounts derived from it.
    public static class NorverioStazObracun {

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
        private static java.util.Date pocMirovanja = PlateDate.EMPTY_DATE;
        private static java.util.Date krajMirovanja = PlateDate.EMPTY_DATE;
        public final static NorverioDFP minProcMinuliRad = new NorverioDFP(0.4);
        private static NorverioDFP procMinuliRad = minProcMinuliRad;

        public static void setProcMinuliRad(NorverioDFP procMinRad) {
            procMinuliRad = procMinRad;
        }

        private static Date dateFromSqlString(String datum) {
            String[] matDat = datum.split("[-]");
            int god = Integer.valueOf(matDat[0]) - 1900;
            int mes = Integer.valueOf(matDat[1]) - 1;
            int dan = Integer.valueOf(matDat[2]);
            Date dat = new Date(god, mes, dan);
            return dat;
        }

        public final static Date DATUM_RAD_FIRMA = dateFromSqlString("2014-07-31");

        public static NorverioDFP setProcMinuliRad(Connection conn, String schema, Date date) throws SQLException {

            String sqlcmd = String.format(
                    "SELECT procenat_minuli_rad \n"
                    + "FROM %s.prosecan_ld \n"
                    + "WHERE datum_mesec <= '%s' AND aktivan AND vazeci \n"
                    + "ORDER BY datum_mesec DESC \n"
                    + "LIMIT 1", schema, date.toString()
            );

            ResultSet rs = AL.executeQuery(conn, sqlcmd);
            if (rs.next()) {
                procMinuliRad = new NorverioDFP(rs.getString("procenat_minuli_rad"));
            }
            return procMinuliRad;
        }

        public static NorverioDFP getProcMinuliRad() {
            return procMinuliRad;
        }

        public static void setPrethodniStaz(int god, int mes, int dan) {
            yPre = god;
            mPre = mes;
            dPre = dan;
        }

        public static void setPrethodniStazUGrupi(int god, int mes, int dan) {
            yPreUG = god;
            mPreUG = mes;
            dPreUG = dan;
        }

        public static void setPasivniStaz(int god, int mes, int dan) {
            yPasivan = god;
            mPasivan = mes;
            dPasivan = dan;
        }

        public static void setMirovanjeStaz(int god, int mes, int dan) {
            yMirovanje = god;
            mMirovanje = mes;
            dMirovanje = dan;
        }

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

        public static int[] obracunStaza(java.util.Date odd, java.util.Date dod) {
            int godStaz = 0;
            int mesStaz = 0;
            int danStaz = 0;
            int[] stazMat = {0, 0, 0};

            stazMat = staz(odd, dod);
            int yFirma = stazMat[0];
            int mFirma = stazMat[1];
            int dFirma = stazMat[2];
            if (krajMirovanja.after(dod)) { // kraj mirovanja posle krajnjeg datuma dod zamenuti sa dod
                krajMirovanja = dod;
            }
            stazMat = staz(pocMirovanja, krajMirovanja);

            yMirovanje = stazMat[0];
            mMirovanje = stazMat[1];
            dMirovanje = stazMat[2];

            godStaz = yPre + yPreUG + yFirma - yMirovanje;
            mesStaz = mPre + mPreUG + mFirma - mMirovanje;
            danStaz = dPre + dPreUG + dFirma - dMirovanje;

            yPreUG = 0;
            mPreUG = 0;
            dPreUG = 0;

            if (danStaz >= 31) {
                mesStaz += (danStaz / 31); //celi deo
                danStaz %= 31; // ostatak
            }

            if (mesStaz >= 12) {
                godStaz += (mesStaz / 12); //celi deo
                mesStaz %= 12; // ostatak
            }

            if (godStaz < 0 || mesStaz < 0 || danStaz < 0) {
                godStaz = 0;
                mesStaz = 0;
                danStaz = 0;
            }

            return new int[]{godStaz, mesStaz, danStaz};
        }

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

        public static int[] staz(java.util.Date odd, java.util.Date dod) {
            if (odd.equals(dod)) {
                return new int[]{0, 0, 0};
            }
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

            if (mesDo < mesOd) {
                mesDo += 12;
                godStaz--;
            }

            mesStaz = mesDo - mesOd;

            if (danDo < danOd) {
                danStaz = danDo + 31 - danOd + 1;
                mesStaz = mesDo - mesOd - 1;
            } else {
                danStaz = danDo - danOd + 1;
            }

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

            if (godStaz < 0 || mesStaz < 0 || danStaz < 0) {
                godStaz = 0;
                mesStaz = 0;
                danStaz = 0;
            }
            return godStaz;
        }

        public static TreeMap<String, NorverioDFP> minuliRadOld(Connection conn, String schema, String jmbgSql, Date datumDo) {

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

                    String staz = rs.getString("ukupan_prethodni_staz");
                    stazMat = stringToMat(staz);
                    godPre = stazMat[0];
                    mesPre = stazMat[1];
                    danPre = stazMat[2];

                    staz = rs.getString("pasivan_staz");
                    stazMat = stringToMat(staz);
                    godPas = stazMat[0];
                    mesPas = stazMat[1];
                    danPas = stazMat[2];

                    setPasivniStaz(godPas, mesPas, danPas);
                    setPrethodniStaz(godPre, mesPre, danPre);
                    setMirovanjeStaz(datPocMirovanja, datKrajMirovanja);
                    int stazmr = stazZaMinuliRad(datPocRada, datKrajRada); // racun staza po godinama

                    NorverioDFP minRad = new NorverioDFP(procMinuliRad.multiply(stazmr));
                    minRadMap.put(jmbg, minRad);
                }

            } catch (Exception e) {
                AL.logException(e);
            }

            return minRadMap;

        }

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

                    java.util.Date datPocMirovanja = PlateDate.CURR_DATE;
                    java.util.Date datKrajMirovanja = PlateDate.CURR_DATE;

                    String staz = rs.getString("ukupan_prethodni_staz_u_grupi");
                    stazMat = stringToMat(staz);
                    if(!rs.getString("staz_pre_grupe").isEmpty()){
                        String stazPre = rs.getString("staz_pre_grupe");
                        stazPreG = stringToMat(stazPre);
                        stazMat = saberiStaz(stazMat, stazPreG);
                    }

                    godPre = stazMat[0];
                    mesPre = stazMat[1];
                    danPre = stazMat[2];

                    godPas = 0;
                    mesPas = 0;
                    danPas = 0;

                    setPasivniStaz(godPas, mesPas, danPas);
                    setPrethodniStaz(godPre, mesPre, danPre);
                    setMirovanjeStaz(datPocMirovanja, datKrajMirovanja);
                    int stazmr = stazZaMinuliRad(datPocRada, datKrajRada); // racun staza po godinama

                    NorverioDFP minRad = new NorverioDFP(procMinuliRad.multiply(stazmr));
                    minRadMap.put(jmbg, minRad);
                }

            } catch (Exception e) {
                AL.logException(e);
            }

            return minRadMap;

        }

        private static int[] stringToMat(String str) {

            int[] data = {0, 0, 0}; // ako je u bazi prazno polja vrednosti ce ostati {0,0,0}

            try {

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
                if (gmd.length < 3) {
                    return data;
                }

                g = gmd[0].trim();
                m = gmd[1].trim();
                d = gmd[2].trim();
                data = new int[]{Integer.valueOf(g), Integer.valueOf(m), Integer.valueOf(d)};

            } catch (Exception e) {
                AL.logException(e, false);
            }

            return data;
        }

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
                    stazMat = NorverioGodinaMesecDanPicker.stringToMat(staz);
                    prethodniStazUGrupi = NorverioGodinaMesecDanPicker.stringToMat(ukupan_prethodni_staz_u_grupi);

                    godPre = stazMat[0];
                    mesPre = stazMat[1];
                    danPre = stazMat[2];

                    setPasivniStaz(0, 0, 0);
                    setPrethodniStaz(godPre, mesPre, danPre);
                    setMirovanjeStaz(datPocMirovanja, datKrajMirovanja);
                    setPrethodniStazUGrupi(prethodniStazUGrupi[0], prethodniStazUGrupi[1], prethodniStazUGrupi[2]);
                    int[] stazRadMat = {0, 0, 0};
                    stazRadMat = obracunStaza(datPocRada, datKrajRada);
                    jmbgStazMap.put(jmbg, stazRadMat);
                }

            } catch (Exception e) {
                AL.logException(e);
            }
            return jmbgStazMap;
        }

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
                    stazMat = NorverioGodinaMesecDanPicker.stringToMat(staz);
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
            }

            return jmbgStazMap;
        }

    }

}
