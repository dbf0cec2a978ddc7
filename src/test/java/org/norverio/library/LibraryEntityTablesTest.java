package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Date;
import java.sql.Statement;

import org.junit.jupiter.api.Test;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.FirmaTable;
import org.norverio.library.entiteti.Kategorija_partneraTable.KategorijaPartneraEnum;
import org.norverio.library.entiteti.Mmp_medjumagacinski_prijem_stavkaTable;
import org.norverio.library.entiteti.NorverioTabele;

/**
 * An entity table as a module outside the tree uses it: the schema from the firm's entity map, a row
 * written through norverio.artikli_insert (a new version, the old one kept inactive), read back into the
 * Data class, and deleted by a version with vazeci=false.
 */
class LibraryEntityTablesTest {

    @Test
    void articleIsVersionedReadAndDeleted() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.ARTIKLI);
            assertEquals("firma1", sema);

            ArtikliTable at = new ArtikliTable(conn, sema);
            at.data.sifra = "R000101";
            at.data.naziv = "Vijak M6";
            at.data.jm = "KOM";
            long first = at.insertData();
            at.data.naziv = "Vijak M6x20";
            long second = at.insertData();
            conn.commit();

            ArtikliTable read = new ArtikliTable(conn, sema);
            read.getArtikalForSifra("R000101");
            assertEquals(second, read.data.id);
            assertEquals("Vijak M6x20", read.data.naziv);
            assertEquals("tester", read.data.username);
            read.getArtikalForID(first);
            assertEquals("Vijak M6", read.data.naziv);
            assertFalse(read.data.aktivan);

            read.getArtikalForSifra("R000101");
            read.data.vazeci = false;
            read.insertData();
            conn.commit();
            Exception e = assertThrows(Exception.class, () -> new ArtikliTable(conn, sema).getArtikalForSifra("R000101"));
            assertTrue(e.getMessage().endsWith("notfnd"), e.getMessage());
            new ArtikliTable(conn, sema).postojiArtikalZaSifra("R000101");
        }
    }

    /** The firm with no registration date prints the date as null. */
    @Test
    void firmWithoutRegistrationDatePrints() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.FIRMA);
            st.execute("UPDATE " + sema + ".firma SET datumupisaregistar = NULL");
            try {
                FirmaTable ft = new FirmaTable(conn, sema);
                ft.getFirma();
                assertTrue(ft.toString().contains(" datumupisaregistar=null "), ft.toString());
            } finally {
                conn.rollback();
            }
        }
    }

    /** Every partner category code, "8" and "0" included, reads back as its own category. */
    @Test
    void partnerCategoryCodesReadBack() {
        for (KategorijaPartneraEnum k : KategorijaPartneraEnum.values()) {
            assertEquals(k, KategorijaPartneraEnum.getEnum(k.getValue()));
        }
    }

    /** A receipt line with a lot code shorter than 24 characters still gives its stock data. */
    @Test
    void shortLotCodeGivesStockData() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            ArtikliTable at = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
            at.data.sifra = "R000102";
            at.data.naziv = "Navrtka M6";
            at.data.jm = "KOM";
            at.insertData();
            try {
                Mmp_medjumagacinski_prijem_stavkaTable st = new Mmp_medjumagacinski_prijem_stavkaTable(conn,
                        td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                st.data.sifra = "R000102";
                st.data.kontigent = "K-17";
                NorverioPodaciZaAzuriranjeMagArt p = st.getDataForMagArt(td, Date.valueOf("2024-01-01"));
                assertEquals("K-17", p.kontigent);
                assertEquals(st.data.ts_proizvodnja, p.tsKontigenta);
            } finally {
                conn.rollback();
            }
        }
    }
}
