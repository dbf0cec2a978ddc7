package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.junit.jupiter.api.Test;
import org.norverio.TestDb;
import org.norverio.library.PlateCommonDefinitions.NorverioStazObracun;
import org.norverio.library.PlateCommonDefinitions.SifreDoprinosaRadnikEnum;
import org.norverio.library.PlateCommonDefinitions.SifreGrupaOlaksicaEnum;

/** Payroll rules an ERP payroll module calls: seniority, seniority pay, hours fund, tax codes. */
class PlateCommonDefinitionsTest {

    private static final Date KRAJ_2024 = Date.valueOf("2024-12-31");

    /**
     * Seniority is the prior service plus the service from the start of employment to the given
     * date; seniority pay counts the prior service only where sav_staz_za_minrad says so, at the
     * percent in force in prosecan_ld.
     */
    @Test
    void stazIMinuliRadIzRadnogStaza() throws Exception {
        try (Connection conn = TestDb.connect(); Statement st = conn.createStatement()) {
            st.execute("INSERT INTO firma1.radni_staz (sifra, datum_zasnovan_rad, ukupan_prethodni_staz, sav_staz_za_minrad)"
                    + " VALUES ('0101980710001', '2015-03-01', '4 god 6 mes 0 dan', true),"
                    + " ('0202985710002', '2015-03-01', '4 god 6 mes 0 dan', false);"
                    + "INSERT INTO firma1.radni_staz (sifra, datum_zasnovan_rad, datum_pocetak_mirovanja, dat_prestanak_mirovanja)"
                    + " VALUES ('0303990710003', '2020-01-01', '2021-03-01', '2021-05-31');"
                    + "INSERT INTO firma1.prosecan_ld (datum_mesec, procenat_minuli_rad)"
                    + " VALUES ('2020-01-01', 0.4), ('2024-01-01', 0.5), ('2025-06-01', 0.9)");
            String radnici = "'0101980710001', '0202985710002', '0303990710003'";

            TreeMap<String, int[]> staz = NorverioStazObracun.obracunStaza(conn, "firma1", radnici, KRAJ_2024);
            // 9 years 10 months with the firm + 4 years 6 months before
            assertArrayEquals(new int[] {14, 4, 0}, staz.get("0101980710001"));
            // 5 years with the firm less a leave of 3 months
            assertArrayEquals(new int[] {4, 9, 0}, staz.get("0303990710003"));

            assertEquals(0.5, NorverioStazObracun.setProcMinuliRad(conn, "firma1", KRAJ_2024).doubleValue(), 1e-9);
            TreeMap<String, NorverioDFP> minuliRad = NorverioStazObracun.minuliRad(conn, "firma1", radnici, KRAJ_2024);
            assertEquals(7.0, minuliRad.get("0101980710001").doubleValue(), 1e-9);
            assertEquals(4.5, minuliRad.get("0202985710002").doubleValue(), 1e-9);
        }
    }

    /** Eight hours for every Monday to Friday of the month; a span must stay in one month. */
    @Test
    void fondSatiMeseca() throws Exception {
        assertEquals(176, PlateCommonDefinitions.getFondSati(Date.valueOf("2024-12-10")));
        assertEquals(40, PlateCommonDefinitions.getFondSati(Date.valueOf("2024-12-02"), Date.valueOf("2024-12-08")));
        assertThrows(Exception.class,
                () -> PlateCommonDefinitions.getFondSati(Date.valueOf("2024-11-25"), Date.valueOf("2024-12-06")));
    }

    /** A supplementary run (NRO) is taxed as the regular run; pensioners have their own codes. */
    @Test
    void sifrePorezaPoTipuObracuna() {
        assertEquals("R07", SifreDoprinosaRadnikEnum.getSifraPorez(SifreGrupaOlaksicaEnum.BEZ_OLAKSICA.getSifra(),
                PlateCommonDefinitions.NAKNADNI_OBRACUN));
        assertEquals("R007", SifreDoprinosaRadnikEnum.getSifraPorez(
                SifreGrupaOlaksicaEnum.BEZ_OLAKSICA_PENZIONERI.getSifra(), PlateCommonDefinitions.REDOVAN_OBRACUN));
        assertEquals("[R37, R38, R39]",
                SifreDoprinosaRadnikEnum.getSifreDopRadnik(PlateCommonDefinitions.BOL_PREKO_30_OBRAC).toString());
    }

    /** A seniority query that fails is reported, as for seniority pay, not returned as an empty map. */
    @Test
    void stazJaviNeuspeloCitanje() throws Exception {
        RunningMain.start();
        try (Connection conn = TestDb.connect()) {
            for (Callable<?> obracun : List.<Callable<?>>of(
                    () -> NorverioStazObracun.obracunStaza(conn, "nema_seme", "'0101980710001'", KRAJ_2024),
                    () -> NorverioStazObracun.obracunStazaUGrupi(conn, "nema_seme", "'0101980710001'", KRAJ_2024))) {
                FutureTask<?> poziv = new FutureTask<>(obracun);
                new Thread(poziv).start();
                RunningMain.closeErrorDialog(poziv);
                assertThrows(ExecutionException.class, poziv::get);
            }
        }
    }
}
