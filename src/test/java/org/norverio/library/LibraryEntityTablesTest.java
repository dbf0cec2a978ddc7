/*
 * Exercises the library's entity table classes against a running database, the way an outside
 * module would use them. Each database test starts the application, opens a connection from the
 * group's pool, takes a task context for the dummy authorization entry and asks that context for
 * the schema of the table it needs. Rows are written through the table objects or by raw SQL on
 * the same connection, then checked through the tables' own reading and computing methods. Most
 * tests undo their writes with a rollback in a finally block so later tests start from the same
 * data. Two helpers support the tests: pamti records the statements a table opens, and
 * bacenoPosleDijaloga runs a call on its own thread so the library's error dialog can be closed
 * before the thrown error is collected.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;


import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.CommonDocs;
import org.norverio.library.entiteti.Dni_domaci_nalog_nabavkaTable;
import org.norverio.library.entiteti.Dot_otpremnice_domacih_kupacaTable;
import org.norverio.library.entiteti.Dpr_domaci_prijem_stavkaTable;
import org.norverio.library.entiteti.FirmaTable;
import org.norverio.library.entiteti.Ini_inostrani_nalog_nabavkaTable;
import org.norverio.library.entiteti.Inn_interni_nalog_nabavkaTable;
import org.norverio.library.entiteti.Izd_izdatnica_za_proizvodnjuTable;
import org.norverio.library.entiteti.Kategorija_partneraTable.KategorijaPartneraEnum;
import org.norverio.library.entiteti.Magart_ulaz_izlazTable;
import org.norverio.library.entiteti.Mmi_medjumagacinski_izlaz_stavkaTable;
import org.norverio.library.entiteti.Mmp_medjumagacinski_prijem_stavkaTable;
import org.norverio.library.entiteti.Mpr_razduzenjeTable;
import org.norverio.library.entiteti.Mpr_razduzenje_stavkaTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.entiteti.Racuni_partneraTable;
import org.norverio.library.entiteti.Razlozi_prekida_radnog_odnosaTable;
import org.norverio.library.entiteti.Sastavnica_programaTable;
import org.norverio.library.entiteti.Sitan_inventar_promeneTable;
import org.norverio.library.entiteti.Z_plan_posetaTable;

/**
 * An entity table as a module outside the tree uses it: the schema from the firm's entity map, a row
 * written through norverio.artikli_insert (a new version, the old one kept inactive), read back into the
 * Data class, and deleted by a version with vazeci=false.
 */
class LibraryEntityTablesTest {

    /**
     * Unlike the other database tests this one commits twice, so its versions of article R000101
     * stay in the database after the run, ending as a deleted version; other tests must not rely
     * on that code being free.
     */
    @Test
    void articleIsVersionedReadAndDeleted() throws Exception {
        // The group info supplies the pool name for the connection, and the task taken on that
        // connection decides the schema of every table used below.
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.ARTIKLI);
            // Only this assertion depends on the test firm's entity map placing articles in
            // firma1; everything after it works in whatever schema was returned.
            assertEquals("firma1", sema);

            ArtikliTable at = new ArtikliTable(conn, sema);
            at.data.sifra = "R000101";
            at.data.naziv = "Vijak M6";
            at.data.jm = "KOM";
            // The same object is written twice with only naziv changed, and both ids are kept. The
            // reads below check that the second write made a new version and that the first became
            // inactive.
            long first = at.insertData();
            at.data.naziv = "Vijak M6x20";
            long second = at.insertData();
            conn.commit();

            ArtikliTable read = new ArtikliTable(conn, sema);
            // A lookup by code must find the newest version: the id of the second write and its
            // name.
            read.getArtikalForSifra("R000101");
            assertEquals(second, read.data.id);
            assertEquals("Vijak M6x20", read.data.naziv);
            // The username is never set by the test, so it is filled in by the write itself.
            assertEquals("tester", read.data.username);
            // Reading by the first id still works and gives the old name with aktivan false, so a
            // lookup by id also reaches inactive versions.
            read.getArtikalForID(first);
            assertEquals("Vijak M6", read.data.naziv);
            assertFalse(read.data.aktivan);

            // A delete is one more write: the current version is loaded, marked not valid with
            // vazeci=false and written back through the same insertData.
            read.getArtikalForSifra("R000101");
            read.data.vazeci = false;
            read.insertData();
            conn.commit();
            // Once the code has no valid version, the lookup by code throws. Only the notfnd
            // suffix of the message is pinned, not the rest of the text.
            Exception e = assertThrows(Exception.class, () -> new ArtikliTable(conn, sema).getArtikalForSifra("R000101"));
            assertTrue(e.getMessage().endsWith("notfnd"), e.getMessage());
            // The existence check on the deleted code must return without throwing; its result is
            // not asserted.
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
            // The update clears the date on every row of the firm table. It is never committed,
            // and the rollback in the finally block restores it.
            st.execute("UPDATE " + sema + ".firma SET datumupisaregistar = NULL");
            try {
                FirmaTable ft = new FirmaTable(conn, sema);
                ft.getFirma();
                // The spaces on both sides of the field make the match exact. A field whose name
                // merely ends in datumupisaregistar, or a null shown without the field name, would
                // not pass.
                assertTrue(ft.toString().contains(" datumupisaregistar=null "), ft.toString());
            } finally {
                conn.rollback();
            }
        }
    }

    /** A partner whose address column is NULL still gives its address line, here empty. */
    @Test
    void partnerWithoutAddressGivesAddressLine() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.PARTNERI);
            PartneriTable pt = new PartneriTable(conn, sema);
            pt.data.partner = "P0101";
            pt.data.naziv = "Bez adrese";
            // The address is set to null explicitly, so the insert stores a NULL column rather
            // than whatever default the Data class holds.
            pt.data.adresa = null;
            pt.insertData();
            try {
                pt.getPartnerForSifra("P0101");
                // The same schema is passed for both schema arguments. The NULL address must come
                // out as an empty string, not as null and not as the text null.
                assertEquals("", pt.getAdresaMestoZemlja(conn, sema, sema));
            } finally {
                conn.rollback();
            }
        }
    }

    /** Every partner category code, "8" and "0" included, reads back as its own category. */
    @Test
    void partnerCategoryCodesReadBack() {
        for (KategorijaPartneraEnum k : KategorijaPartneraEnum.values()) {
            // getEnum applied to each constant's own code must return that constant. Two constants
            // sharing a code, or a code that getEnum does not handle, make this fail.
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
            // The article is inserted first, uncommitted, on the same connection, so the receipt
            // line below refers to a code the stock lookup can see.
            at.insertData();
            try {
                Mmp_medjumagacinski_prijem_stavkaTable st = new Mmp_medjumagacinski_prijem_stavkaTable(conn,
                        td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                st.data.sifra = "R000102";
                // K-17 is far shorter than 24 characters. The expected result is that it passes
                // through unchanged.
                st.data.kontigent = "K-17";
                // The line object is never written to the database; getDataForMagArt works from
                // its fields, the task context and the given date.
                NorverioPodaciZaAzuriranjeMagArt p = st.getDataForMagArt(td, Date.valueOf("2024-01-01"));
                assertEquals("K-17", p.kontigent);
                // ts_proizvodnja is never set by the test, so this checks only that the lot
                // timestamp is copied from the line, whatever its default is.
                assertEquals(st.data.ts_proizvodnja, p.tsKontigenta);
            } finally {
                conn.rollback();
            }
        }
    }

    /** A regular document number without a warehouse follows the regular numbers, not a storno's 900001. */
    @Test
    void regularDocNumberSkipsStornoRange() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String table = td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS) + ".prn_prenos";
            // One regular number with counter 000005 and one storno number with counter 900001 are
            // stored in the same table, so a search that ignores the range would see 900001 as the
            // highest.
            st.execute("INSERT INTO " + table + " (brojdok) VALUES ('20240105-PRN-000005'), ('20240106-PRN-900001')");
            try {
                // With an empty warehouse code, the regular search must skip the 900001 row and
                // add one to the highest regular counter: 000005 becomes 000006, kept six digits
                // wide.
                assertEquals("000006", CommonDocs.getTableMaxDocNum(conn, "PRN", "", table));
                // The overload with true searches the storno range instead: 900001 becomes 900002.
                assertEquals("900002", CommonDocs.getTableMaxDocNum(conn, "PRN", "", table, true));
            } finally {
                conn.rollback();
            }
        }
    }

    /** The last purchase price of an article from a supplier is the price of the newest receipt line. */
    @Test
    void lastPurchasePriceIsTheNewestReceipt() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
            try {
                // The DPR document type row names dpr_domaci_prijem as its table, with imamagacin
                // true and knjizise false. It is set up in the same transaction as the lines.
                st.execute("insert into " + td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA) + ".posldog_vrste_dokumenata"
                        + " (sifra, naziv, tabela, imamagacin, knjizise) values ('DPR', 'Domaći prijem', 'dpr_domaci_prijem', true, false)");
                // Two lines have the same supplier D9001 and article R000103: P-1 at price 10 and
                // P-2 at price 12. The expected 12 makes P-2 the newest line.
                st.execute("insert into " + sema + ".dpr_domaci_prijem_stavka (brojdok, rb, partner, artikal, kolicina, cena)"
                        + " values ('P-1', 1, 'D9001', 'R000103', 5, 10), ('P-2', 1, 'D9001', 'R000103', 5, 12)");
                // The price is compared as text, so it must print as 12 with no trailing decimal
                // places.
                assertEquals("12", Magart_ulaz_izlazTable.getPoslednjaNabavnaCena(td, conn, "R000103", "D9001").toString());
            } finally {
                conn.rollback();
            }
        }
    }

    /** A receipt correction for an article whose stock rows are all below zero goes to the last of them. */
    @Test
    void correctionOfStockBelowZeroGoesToTheLastRow() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ);
            try {
                st.execute("insert into " + sema + ".magart_ulaz_izlaz (magacin, artikal, prijem, ulkol, izkol)"
                        + " values ('0104', 'R000401', '20240401-DPR-0104-000001', 10, 13)");
                Dpr_domaci_prijem_stavkaTable dps = new Dpr_domaci_prijem_stavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                dps.data.brojdok = "20240402-DPR-0104-000002";
                dps.data.artikal = "R000401";
                dps.data.kolicina = new NorverioDFP("5");
                // The receipt correction of 5 has no positive row to go to. The expected result is
                // that it lands on the last row below zero.
                Magart_ulaz_izlazTable.korekcijaStanjaArtiklaMagacin(conn, sema, dps);
                try (ResultSet rs = st.executeQuery("select sum(ulkol - izkol) from " + sema + ".magart_ulaz_izlaz"
                        + " where aktivan and magacin = '0104' and artikal = 'R000401'")) {
                    rs.next();
                    // The sum covers only active rows: -3 + 5 = 2. compareTo is used so that a
                    // result such as 2.000 also passes.
                    assertEquals(0, rs.getBigDecimal(1).compareTo(new java.math.BigDecimal("2")));
                }
            } finally {
                conn.rollback();
            }
        }
    }

    /** A receipt line reads back its calculation mark, and its storno line finds the line it reverses (veza). */
    @Test
    void receiptLineReadsBackAndItsStornoFindsIt() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
            try {
                Dpr_domaci_prijem_stavkaTable st = new Dpr_domaci_prijem_stavkaTable(conn, sema);
                st.data.brojdok = "20240405-DPR-0103-000011";
                st.data.rb = 1;
                st.data.artikal = "R000302";
                st.data.vazeci = true;
                // datum_osoba_kalk is a free text of date and person; the read below must return
                // it character for character.
                st.data.datum_osoba_kalk = "05.04.2024 tester";
                st.insertData();
                Dpr_domaci_prijem_stavkaTable storno = new Dpr_domaci_prijem_stavkaTable(conn, sema);
                storno.data.brojdok = "20240406-DPR-0103-000012";
                storno.data.rb = 1;
                storno.data.artikal = "R000302";
                // The storno line links to the original only through veza, which holds the
                // original's brojdok, and it is marked with storno=true.
                storno.data.veza = st.data.brojdok;
                storno.data.storno = true;
                storno.insertData();

                Dpr_domaci_prijem_stavkaTable read = new Dpr_domaci_prijem_stavkaTable(conn, sema);
                // The line is read back by its document number and line number 1 into a fresh
                // object, so the value cannot be left over from the object that wrote it.
                read.getDPRSForBrojdokIRb(st.data.brojdok, 1);
                assertEquals("05.04.2024 tester", read.data.datum_osoba_kalk);
                // Another fresh object is used, so the storno lookup cannot pass on data left over
                // from the read above.
                read = new Dpr_domaci_prijem_stavkaTable(conn, sema);
                // The storno line itself is handed over, and the result must be the line it
                // reverses, found through veza.
                read.getStavkaForStorno(storno, true);
                assertEquals(st.data.brojdok, read.data.brojdok);
            } finally {
                conn.rollback();
            }
        }
    }

    /**
     * A transfer at the average price (MP_RB) is worth the average price times the quantity; so is an MP_ transfer
     * (here MP_VP) of an article whose code only contains a G, on both sides.
     */
    @Test
    void averagePriceTransferIsPriceTimesQuantity() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            try {
                st.execute("insert into " + td.getSchema(NorverioTabele.SCHEMA.MAGACIN) + ".magacin (sifra, naziv) values ('0917', 'Izlazni')");
                // Warehouse 0917 has an average price of 2.5 for both articles. The second
                // article's code contains a G, which is the case covered after the first check.
                st.execute("insert into " + td.getSchema(NorverioTabele.SCHEMA.MAGART_PC) + ".magart_pc (magacin, artikal, prosecna_cena)"
                        + " values ('0917', 'R000104', 2.5), ('0917', 'RG00104', 2.5)");
                Mmp_medjumagacinski_prijem_stavkaTable stavka = new Mmp_medjumagacinski_prijem_stavkaTable(conn,
                        td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                stavka.data.sifra = "R000104";
                stavka.data.tip_prenosa = "MP_RB";
                // veza_izdatnica names the issue note number that the receipt side uses; the
                // matching issue line below carries the same number as its brojdok.
                stavka.data.veza_izdatnica = "20240101-MMI-0917-000001";
                stavka.data.kolicina = new NorverioDFP(4);
                stavka.azurirajIznos(td, Date.valueOf("2024-01-01"));
                // For MP_RB, 2.5 × 4 gives an amount of 10.
                assertEquals("10", stavka.data.iznos.toString());
                Mmi_medjumagacinski_izlaz_stavkaTable izlaz = new Mmi_medjumagacinski_izlaz_stavkaTable(conn,
                        td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
                izlaz.data.sifra = "RG00104";
                izlaz.data.tip_prenosa = "MP_VP";
                izlaz.data.brojdok = "20240101-MMI-0917-000001";
                izlaz.data.kolicina = new NorverioDFP(4);
                // The issue side is computed for RG00104 with MP_VP, using the same quantity of 4.
                izlaz.azurirajIznos(td, Date.valueOf("2024-01-01"));
                // The receipt object is reused with only its code and transfer type changed.
                // veza_izdatnica and the quantity stay as before.
                stavka.data.sifra = "RG00104";
                stavka.data.tip_prenosa = "MP_VP";
                stavka.azurirajIznos(td, Date.valueOf("2024-01-01"));
                // Both sides must give 2.5 × 4 = 10 for the G article under MP_VP, matching the
                // MP_RB case.
                assertEquals(java.util.List.of("10", "10"), java.util.List.of(izlaz.data.iznos.toString(), stavka.data.iznos.toString()));
            } finally {
                conn.rollback();
            }
        }
    }

    /** Recomputing a retail discharge's amounts puts the total of its lines, tax included, into the header. */
    @Test
    void retailDischargeTotalReachesTheHeader() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            try {
                st.execute("insert into " + td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA) + ".mpr_razduzenje_stavka"
                        + " (brojdok, rb, artikal, kolicina, cena, porstopa) values ('20240110-MPR-0917-000001', 1, 'R000105', 3, 12.5, '0'),"
                        + " ('20240110-MPR-0917-000001', 2, 'R000106', 2, 10, '18')");
                Mpr_razduzenjeTable mpr = new Mpr_razduzenjeTable(conn, td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE));
                mpr.data.brojdok = "20240110-MPR-0917-000001";
                mpr.data.datdok = Date.valueOf("2024-01-10");
                // Only brojdok and datdok are set on the header, which is never inserted. The
                // recomputation fills iznos on the object from the lines stored under that number.
                mpr.azurirajIznose(td, false);
                // 61.5 is the 57.5 of the two lines with the tax of each line's porstopa code
                // added.
                assertEquals("61.5", mpr.data.iznos.toString());
            } finally {
                conn.rollback();
            }
        }
    }

    /** Two objects added to a visit day before the plan is saved are both kept. */
    @Test
    void visitPlanEditsAddUp() {
        // The table is built with a null connection, so dodajObjekat and the poseteInsert text it
        // builds must work without the database.
        Z_plan_posetaTable plan = new Z_plan_posetaTable(null, "firma1");
        // The selected days are given as a literal in the same brace form the database uses, so
        // they are split into Pon and Uto.
        plan.data.poseteSelect = "{Pon,Uto}";
        // As the expected text shows, day 1 is the first listed day, Pon. The two calls add the
        // pairs 12-3 and 14-5 to it.
        plan.dodajObjekat(1, "12", "3");
        plan.dodajObjekat(1, "14", "5");
        // Both additions must survive, in order. Each day becomes a $$-quoted array element, its
        // objects follow as /first-second, and Uto, which has none, stays bare.
        assertEquals("ARRAY[$$Pon/12-3/14-5$$,$$Uto$$]", plan.data.poseteInsert);
    }

    /** The connection behind a proxy that keeps each statement it makes, to see them closed after a call. */
    private static Connection pamti(Connection conn, List<Statement> napravljeni) {
        // A dynamic proxy over the Connection interface: every call goes through the handler, and
        // the table under test sees an ordinary connection.
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, (p, m, a) -> {
            try {
                Object r = m.invoke(conn, a);
                // Prepared and callable statements are Statement subtypes, so they are recorded
                // too. The objects recorded are the real ones the driver returned, so isClosed
                // reports their real state.
                if (r instanceof Statement) {
                    napravljeni.add((Statement) r);
                }
                return r;
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /** A shipping note with one line: its lines and its totals are read, and the statements read with are closed. */
    @Test
    void shippingNoteLinesAndTotalsCloseTheirStatements() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA);
            st.execute("insert into " + sema + ".dot_otpremnice_domacih_kupaca_stavka (brojdok, rb, artikal, kolicina, cena)"
                    + " values ('20240105-DOT-0101-000001', 1, 'R000105', 2, 12.5)");
            try {
                List<Statement> napravljeni = new ArrayList<>();
                // The table gets the recording proxy, so every statement it opens while reading
                // ends up in napravljeni.
                Dot_otpremnice_domacih_kupacaTable dot = new Dot_otpremnice_domacih_kupacaTable(pamti(conn, napravljeni), sema);
                dot.data.brojdok = "20240105-DOT-0101-000001";
                assertEquals(1, dot.getStavkeOtpremnice(td).size());
                dot.azurirajIznose(td, false);
                // The one line gives 2 × 12.5 = 25 before tax.
                assertEquals("25", dot.data.iznosbp.toString());
                // Exactly two statements must be opened across the two calls, and all of them must
                // already be closed when the calls return.
                assertEquals(2, napravljeni.size());
                for (Statement s : napravljeni) {
                    assertTrue(s.isClosed());
                }
            } finally {
                conn.rollback();
            }
        }
    }

    /** A bill of materials id with no active row is reported to the caller. */
    @Test
    void missingProgramBomIdThrows() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.SASTAVNICA_PROGRAMA);
            // The table has only id and aktivan and no rows, so the lookup of id 1 finds no active
            // row.
            st.execute("create table " + sema + ".sastavnica_programa (id bigint, aktivan boolean)");
            try {
                // The lookup runs on a thread of its own, so this thread stays free to close the
                // error dialog while the call is still under way.
                FutureTask<Void> poziv = new FutureTask<>(() -> {
                    new Sastavnica_programaTable(conn, sema).getStavkaForID(1);
                    return null;
                });
                new Thread(poziv).start();
                // the user sees the error in the library's error dialog first
                RunningMain.closeErrorDialog(poziv);
                // get rethrows the failure wrapped in ExecutionException. The message of the cause
                // must name the missing id as id=1.
                ExecutionException e = assertThrows(ExecutionException.class, poziv::get);
                assertTrue(e.getCause().getMessage().contains("id=1"), e.getCause().getMessage());
            } finally {
                conn.rollback();
            }
        }
    }

    /** Runs the call on its own thread, closes the library's error dialog it shows, and returns what the call threw. */
    private static Throwable bacenoPosleDijaloga(Callable<?> call) throws Exception {
        FutureTask<?> poziv = new FutureTask<>(call);
        new Thread(poziv).start();
        RunningMain.closeErrorDialog(poziv);
        // If the call returns normally, the assertion fails here. Otherwise the cause unwrapped
        // from the ExecutionException is what the caller of the table method would have received.
        return assertThrows(ExecutionException.class, poziv::get).getCause();
    }

    /** A partner account id with no active row is reported to the caller. */
    @Test
    void missingPartnerAccountIdThrows() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.RACUNI_PARTNERA);
            // The table has only id and aktivan and no rows, so no account with id 1 exists.
            st.execute("create table " + sema + ".racuni_partnera (id bigint, aktivan boolean)");
            try {
                Throwable e = bacenoPosleDijaloga(() -> {
                    new Racuni_partneraTable(conn, sema).getStavkaForID(td, 1);
                    return null;
                });
                // For this table the missing id is reported as "za 1" in the message, not in the
                // id= form used by the bill of materials lookup.
                assertTrue(e.getMessage().contains("za 1"), e.getMessage());
            } finally {
                conn.rollback();
            }
        }
    }

    /** A small-inventory count asked for without a date fails in its query, and the caller gets the failure, not "counted". */
    @Test
    void smallInventoryCountQueryFailureThrows() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.SITAN_INVENTAR_PROMENE);
            // The table has the columns the count query reads but no rows, so the failure can only
            // come from the null date, not from missing data.
            st.execute("create table " + sema + ".sitan_inventar_promene (sifra text, tip text, datum_isknjizenja date, aktivan boolean, vazeci boolean)");
            try {
                Throwable e = bacenoPosleDijaloga(() -> new Sitan_inventar_promeneTable(conn, sema).postojiPopisanSitanInventar("SI1", null));
                // The cause must be the SQLException itself. A normal return, such as a
                // not-counted answer, would fail inside the helper.
                assertTrue(e instanceof java.sql.SQLException, String.valueOf(e));
            } finally {
                conn.rollback();
            }
        }
    }

    /**
     * Closing by balance over three accounts closes each account's items among themselves: a debit on
     * one account and a credit on another stay open, the account whose items balance is closed.
     */
    @Test
    void balanceClosingKeepsAccountsApart() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE);
            try {
                // Three accounts are defined, each closed per account, and four items are posted.
                // The 100 debit on 201000 and the 100 credit on 202000 would net to zero if
                // accounts were mixed, while 203000 balances on its own at 30 against 30.
                // norverio.protokol_zatvaranja_insert is defined here to return a fixed id, so the
                // closing run can call it.
                st.execute("create table " + sema + ".konto (sifra text, zatvaranje text, devkonto boolean, vazeci boolean, aktivan boolean);"
                        + "insert into " + sema + ".konto values ('201000', 'konto', false, true, true), ('202000', 'konto', false, true, true),"
                        + " ('203000', 'konto', false, true, true);"
                        + "create table " + sema + ".gk_promene (id serial, konto text, oj text default '', partner text default 'K1',"
                        + " opis text default '', dug numeric default 0, pot numeric default 0, dugdev numeric default 0, potdev numeric default 0,"
                        + " valuta text default '941', aktivan boolean default true, proknjizen boolean default true, zatvorena boolean default false,"
                        + " brojzatvaranja int default 0, vrsta_zatvaranja text default '');"
                        + "insert into " + sema + ".gk_promene (konto, dug, pot) values ('201000', 100, 0), ('202000', 0, 100),"
                        + " ('203000', 30, 0), ('203000', 0, 30);"
                        + "create function norverio.protokol_zatvaranja_insert(text, text, boolean, text, text, text, text, bigint, text, boolean)"
                        + " returns bigint language sql as 'select 7::bigint'");
                // Closing by balance is run over the three accounts through the plain application
                // object of the task. The remaining arguments are left null, false or NULA.
                NorverioApplFunctions.zatvaranje(Main.plainAppl(td), new Vector<>(List.of("201000", "202000", "203000")),
                        NorverioConstants.tipZatvaranja.ZATVARANJE_PO_SALDU, null, null, false, NorverioDFP.NULA, null, null);
                // The closed items' accounts are listed in id order, so the expected text also
                // fixes how many items are closed.
                ResultSet rs = st.executeQuery("select string_agg(konto, ',' order by id) from " + sema + ".gk_promene where zatvorena");
                rs.next();
                // Only the two 203000 items may be closed. A 201000 or 202000 entry here would
                // mean items of different accounts were closed against each other.
                assertEquals("203000,203000", rs.getString(1));
            } finally {
                conn.rollback();
                // The drops do not rely on the rollback alone: they remove the tables and the
                // function even if they were committed during the run. if exists makes them do
                // nothing when the rollback has already removed them, and the commit makes the
                // drops last.
                st.execute("drop table if exists " + sema + ".konto, " + sema + ".gk_promene;"
                        + "drop function if exists norverio.protokol_zatvaranja_insert(text, text, boolean, text, text, text, text, bigint, text, boolean)");
                conn.commit();
            }
        }
    }

    /** A termination reason looked up by code "1" is the row with code 1, not one whose code contains 1. */
    @Test
    void terminationReasonLoadsExactCode() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.RAZLOZI_PREKIDA_RADNOG_ODNOSA);
            st.execute("create table " + sema + ".razlozi_prekida_radnog_odnosa (id bigint, sifra text, naziv text, aktivan boolean, vazeci boolean);"
                    + "insert into " + sema + ".razlozi_prekida_radnog_odnosa values (1, '10', 'Deset', true, true), (2, '1', 'Jedan', true, true)");
            try {
                Razlozi_prekida_radnog_odnosaTable r = new Razlozi_prekida_radnog_odnosaTable(conn, sema);
                r.getRazlogForSifra("1");
                assertEquals("Jedan", r.data.naziv);
            } finally {
                conn.rollback();
            }
        }
    }

    /** A purchase order number whose counter part is not a number makes the next number fail, not restart at 000001. */
    @Test
    void purchaseOrderNumberQueryFailureThrows() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.INN_INTERNI_NALOG_NABAVKA);
            st.execute("create table " + sema + ".inn_interni_nalog_nabavka (brojdok text, aktivan boolean, vazeci boolean);"
                    + "insert into " + sema + ".inn_interni_nalog_nabavka values ('20240101-INN-0000-000005', true, true), ('20240101-INN-0000-A7', true, true)");
            try {
                // Any RuntimeException passes. A returned number, including 000006 or 000001,
                // fails the test.
                assertThrows(RuntimeException.class, () -> new Inn_interni_nalog_nabavkaTable(conn, sema).getNoviBrojNaloga("20240102"));
            } finally {
                conn.rollback();
            }
        }
    }

    /** A retail discharge line looked up on a lost connection reports the failure to the caller. */
    @Test
    void retailDischargeLineLookupOnLostConnectionThrows() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        // The connection is opened outside try-with-resources because it must be closed by hand
        // before the lookup, after the task and schema have been taken from it.
        Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test");
        NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
        String sema = td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA);
        // After this close, any statement the table tries to run meets a closed connection.
        conn.close();
        Throwable e = bacenoPosleDijaloga(() -> {
            new Mpr_razduzenje_stavkaTable(conn, sema).getOtpremForBrojDokRb("20240101-MPR-0001-000001", 1);
            return null;
        });
        // The SQLException raised on the closed connection must reach the caller unchanged.
        assertTrue(e instanceof java.sql.SQLException, String.valueOf(e));
    }

    /** A purchase order whose zakoga text is unknown reads and prints, zakoga as null. */
    @Test
    void purchaseOrderWithUnknownZakogaPrints() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            Ini_inostrani_nalog_nabavkaTable ini = new Ini_inostrani_nalog_nabavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.INI_INOSTRANI_NALOG_NABAVKA));
            Dni_domaci_nalog_nabavkaTable dni = new Dni_domaci_nalog_nabavkaTable(conn, td.getSchema(NorverioTabele.SCHEMA.DNI_DOMACI_NALOG_NABAVKA));
            // A literal select supplies a one-row result with brojdok and zakoga, so no table is
            // needed. Nothing is written, so there is no rollback.
            try (ResultSet rs = st.executeQuery("select 'N-1' as brojdok, 'uvoza' as zakoga")) {
                rs.next();
                // Both tables read the same current row; rsToData does not move the cursor between
                // the two calls.
                ini.rsToData(rs);
                dni.rsToData(rs);
            }
            // toString prints each field as name=value followed by a space and ends the row with a
            // newline. The unknown text uvoza must map to null rather than throw or keep the raw
            // text.
            assertEquals("brojdok=N-1 zakoga=null \n", ini.toString());
            assertEquals("brojdok=N-1 zakoga=null \n", dni.toString());
        }
    }

    /** A production issue note whose line reversal fails in the database gives that failure to the caller. */
    @Test
    void failedIssueLineReversalThrows() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test"); Statement st = conn.createStatement()) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA);
            try {
                st.execute("insert into " + sema + ".izd_izdatnica_za_proizvodnju_stavka (brojdok, rb, artikal, kolicina, iznos)"
                        + " values ('20240201-IZD-0104-000001', 1, 'R000501', 5, 60);"
                        + "alter table " + sema + ".izd_izdatnica_za_proizvodnju_stavka add constraint izd_bez_negativne check (kolicina >= 0) not valid");
                // Unlike the other tables, this constructor takes the task context as well as the
                // connection and schema.
                Izd_izdatnica_za_proizvodnjuTable izd = new Izd_izdatnica_za_proizvodnjuTable(td, conn,
                        td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU));
                izd.data.brojdok = "20240201-IZD-0104-000001";
                // The storno number uses the 900001 range. Any exception passes, but its message
                // must name the constraint.
                Exception e = assertThrows(Exception.class, () -> izd.storno("20240202-IZD-0104-900001"));
                assertTrue(e.getMessage().contains("izd_bez_negativne"), e.getMessage());
            } finally {
                conn.rollback();
            }
        }
    }

    /** A shipping note without an order code is made official with its customer's id. */
    @Test
    void shippingNoteWithoutOrderGetsCustomerId() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            PartneriTable pt = new PartneriTable(conn, td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
            pt.data.partner = "P0103";
            pt.data.naziv = "Kupac bez narudzbenice";
            // The partner's id returned by the insert is what the shipping note must receive.
            long id = pt.insertData();
            try {
                Dot_otpremnice_domacih_kupacaTable dot = new Dot_otpremnice_domacih_kupacaTable(conn,
                        td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
                dot.data.kupac = "P0103";
                // Only kupac is set and there is no order code, so the customer's id can only come
                // from a partner lookup by that code.
                dot.ozvanicenjeAzuriranjeIDs(td);
                // The id must equal the one the partner insert returned.
                assertEquals(id, dot.data.id_kupac);
            } finally {
                conn.rollback();
            }
        }
    }

    /**
     * Monthly interest days from 15 June 2020 to 15 June 2022 in a summer-time zone: each year's days over the length of
     * June, the full middle year included, and the last year up to its summer date in full.
     */
    @Test
    void monthlyInterestDaysOverThreeYears() throws Exception {
        TimeZone zona = TimeZone.getDefault();
        // The default zone is changed to one with summer time, where some days are 23 or 25 hours
        // long. It is restored in finally so that later tests keep the JVM's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Belgrade"));
        StringBuilder dani = new StringBuilder();
        try {
            // The calendars are built in the zone just set. The flags select the proportional
            // method at a monthly level, and the result lists one entry per calendar year.
            for (NorverioApplFunctions.KamatniDani kd : NorverioApplFunctions.dajKamatneDane(
                    new GregorianCalendar(2020, Calendar.JUNE, 15).getTime(), new GregorianCalendar(2022, Calendar.JUNE, 15).getTime(),
                    NorverioDFP.JEDAN, NorverioDFP.STO, NorverioApplFunctions.NacinObracunaKamate.PROPROCIONALNA_METODA,
                    NorverioApplFunctions.PeriodObracunaKamate.NA_MESECNOM_NIVOU, true, false)) {
                // Each entry is written as year, days counted in that year, a slash, and the day
                // base the method divides by.
                dani.append(kd.getGodina()).append(' ').append(kd.getBrojDana()).append('/').append(kd.getBrojDanaGodina()).append(' ');
            }
        } finally {
            TimeZone.setDefault(zona);
        }
        // 200 is the 16 days left in June plus the 184 of July to December, and 165 is the 151
        // days of January to May plus 14 of June, so the end date itself is not counted. With 365
        // for the middle year the total is 730, and every entry divides by 30.
        assertEquals("2020 200/30 2021 365/30 2022 165/30 ", dani.toString());
    }
}
