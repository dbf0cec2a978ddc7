package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE;
import org.norverio.library.combos.NorverioMagacinTableCombo;
import org.norverio.library.combos.NorverioValutaTableCombo;
import org.norverio.library.combos.NorverioVerzijaTableCombo;
import org.norverio.library.combos.NorverioVrsteNalogaHistoryCB;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Posldog_vrste_dokumenataTable;
import org.norverio.library.entiteti.ValutaTable;
import org.norverio.library.hcombos.NorverioArtikliHistoryCombo;
import org.norverio.library.hcombos.NorverioPoslDogVrsteDokumenta;

/** Pick-lists: the code/name items of a table's active, valid rows, filtered, and the chosen row. */
class LibraryPickListTest {

    /** The currency combo lists the active currencies of its starting codes and selects the initial one. */
    @Test
    void currencyComboListsActiveStartingCurrencies() throws Exception {
        // Each test gets the program's group from RunningMain.start() and opens its own connection
        // on that group's pool.
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.VALUTA);
            // USD goes in as a valid row. CHF gets a valid and a non-valid row, and JPY a valid
            // one. Neither CHF nor JPY may be listed, so the combo does not simply list every
            // valid row.
            valuta(conn, sema, "840", "USD", "Americki dolar", true);
            valuta(conn, sema, "756", "CHF", "Svajcarski franak", true);
            valuta(conn, sema, "756", "CHF", "Svajcarski franak", false);
            valuta(conn, sema, "392", "JPY", "Japanski jen", true);
            conn.commit();

            // A one-element array lets the lambda on the event thread hand the combo back to the
            // test thread.
            NorverioValutaTableCombo[] combo = new NorverioValutaTableCombo[1];
            CountDownLatch loaded = new CountDownLatch(1);
            SwingUtilities.invokeAndWait(() -> {
                combo[0] = new NorverioValutaTableCombo();
                // The listener is added before init, so an "initFinished" fired during init itself
                // is still counted.
                combo[0].addPropertyChangeListener("initFinished", e -> loaded.countDown());
                combo[0].init(conn, sema, null, "840", true);
            });
            // This wait runs on the test thread after invokeAndWait has returned. The 30 s limit
            // turns a load that never signals into a failure instead of a hang.
            assertTrue(loaded.await(30, TimeUnit.SECONDS));
            List<String> items = new ArrayList<>();
            // Items are read on the event thread, like any other Swing component state.
            SwingUtilities.invokeAndWait(() -> {
                for (int i = 0; i < combo[0].getItemCount(); i++) {
                    items.add(String.valueOf(combo[0].getItemAt(i)));
                }
            });
            // An item's text is the code, " ∙ " (U+2219) and the name. 941 is not inserted in this
            // test, so it must already be in the schema.
            assertTrue(items.contains("840 \u2219 Americki dolar"), items.toString());
            assertTrue(items.contains("941 \u2219 Srpski dinar"), items.toString());
            // The trailing space makes the match exact: "756 " matches only code 756, never a
            // longer code such as 7560.
            assertFalse(items.stream().anyMatch(s -> s.startsWith("756 ") || s.startsWith("392 ")), items.toString());
            assertEquals("840", combo[0].getSelectedItemSifra());
            assertEquals("Americki dolar", combo[0].getSelectedItemNaziv());
        }
    }

    /** The version combo of a firm without product versions finishes its load, waited for, with nothing selected. */
    @Test
    void versionComboWithoutVersionsFinishesEmpty() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.VER_VERZIJA_PROIZVODA);
            NorverioVerzijaTableCombo[] combo = new NorverioVerzijaTableCombo[1];
            SwingUtilities.invokeAndWait(() -> combo[0] = new NorverioVerzijaTableCombo());

            // init runs on a separate thread and is abandoned after 30 s, so a load that never
            // finishes fails the test instead of blocking it.
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> combo[0].init(conn, sema, null, null, true, true, ""));
            assertEquals(0, combo[0].getItemCount());
            // -1 is JComboBox's index for no selection.
            assertEquals(-1, combo[0].getSelectedIndex());
        }
    }

    /** The order-type combo of a firm without an order-type table finishes its load instead of waiting forever. */
    @Test
    void orderTypeComboWithoutTableFinishes() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.GK_VRSTA_NALOGA);
            NorverioVrsteNalogaHistoryCB[] combo = new NorverioVrsteNalogaHistoryCB[1];
            SwingUtilities.invokeAndWait(() -> combo[0] = new NorverioVrsteNalogaHistoryCB());

            // This test has no other assertion: it passes as long as initPicker returns within the
            // limit.
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> combo[0].initPicker(td, conn, sema, null));
        }
    }

    /** The warehouse combo, loaded and waited for on the event thread as a form does, lists the warehouses and selects the initial one. */
    @Test
    void warehouseComboWaitedForOnTheEventThreadLoads() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.MAGACIN);
            MagacinTable mt = new MagacinTable(conn, sema);
            mt.data.sifra = "M731";
            mt.data.naziv = "Magacin repromaterijala";
            mt.insertData();
            conn.commit();

            NorverioMagacinTableCombo[] combo = new NorverioMagacinTableCombo[1];
            // The whole init runs inside invokeAndWait, as on a form. If init waited for work
            // queued on the event thread, it could never return, and the timeout reports that.
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> SwingUtilities.invokeAndWait(() -> {
                combo[0] = new NorverioMagacinTableCombo();
                combo[0].init(conn, sema, null, "M731", true, true);
            }));
            assertEquals("M731", Main.edt(() -> combo[0].getSelectedItemSifra()));
        }
    }

    /** The article combo shows an article chosen by code with its kind, and refuses a deleted one. */
    @Test
    void articleComboSelectsByCode() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.ARTIKLI);
            ArtikliTable at = new ArtikliTable(conn, sema);
            // The same data object is reused for every insert below.
            at.data.sifra = "R000201";
            at.data.naziv = "Matica M6";
            at.insertData();
            at.data.sifra = "R000202";
            at.data.naziv = "Podloska M6";
            at.insertData();
            // Only vazeci changes before this insert, and R000202 is expected to be refused at the
            // end of the test.
            at.data.vazeci = false;
            at.insertData();
            conn.commit();

            NorverioArtikliHistoryCombo[] combo = new NorverioArtikliHistoryCombo[1];
            SwingUtilities.invokeAndWait(() -> {
                combo[0] = new NorverioArtikliHistoryCombo();
                combo[0].init(td, conn, sema, td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA), TIP_SIFRE.SIFRA, "test");
            });
            combo[0].setInitialItemSifra("R000201");
            assertEquals("R000201", combo[0].getSelectedItemSifra());
            assertEquals("Matica M6", combo[0].getArtikal().data.naziv);
            // Any exception type satisfies this check.
            assertThrows(Exception.class, () -> combo[0].setInitialItemSifra("R000202"));
        }
    }

    /** An article combo that works with the article's first alternate code gives the id of the article chosen by that code. */
    @Test
    void articleComboByAlternateCodeGivesItsId() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.ARTIKLI);
            ArtikliTable at = new ArtikliTable(conn, sema);
            at.data.sifra = "R000211";
            // sifra1 is the alternate code. The combo below is built with TIP_SIFRE.SIFRA1, so it
            // is looked up by "K-211", not by "R000211".
            at.data.sifra1 = "K-211";
            at.data.naziv = "Vijak M8";
            // insertData returns the new row's id, which is compared with the combo's id below.
            long id = at.insertData();
            conn.commit();

            NorverioArtikliHistoryCombo[] combo = new NorverioArtikliHistoryCombo[1];
            SwingUtilities.invokeAndWait(() -> {
                combo[0] = new NorverioArtikliHistoryCombo();
                combo[0].init(td, conn, sema, td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA), TIP_SIFRE.SIFRA1, "test-sifra1");
            });
            combo[0].setInitialItemSifra("K-211");
            assertEquals("K-211", combo[0].getSelectedItemSifra());
            assertEquals(id, combo[0].getSelectedItemID(new ArtikliTable(conn, sema)));
            assertEquals("Vijak M8", combo[0].getArtikal().data.naziv);
        }
    }

    /** The document-type combo gives the id of the chosen document type. */
    @Test
    void documentTypeComboGivesIdOfChosenType() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            String sema = td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA);
            Posldog_vrste_dokumenataTable vt = new Posldog_vrste_dokumenataTable(conn, sema);
            vt.data.sifra = "PKT";
            vt.data.naziv = "Probni dokument";
            vt.data.tabela = "pkt_probni";
            long id = vt.insertData();
            conn.commit();

            NorverioPoslDogVrsteDokumenta[] combo = new NorverioPoslDogVrsteDokumenta[1];
            SwingUtilities.invokeAndWait(() -> {
                combo[0] = new NorverioPoslDogVrsteDokumenta();
                // "PKT" is passed as the initial code, so it is selected without a separate call.
                combo[0].init(td, conn, sema, "PKT", "test");
            });
            assertEquals("PKT", combo[0].getSelectedItemSifra());
            assertEquals(id, combo[0].getSelectedItemID());
        }
    }

    /**
     * Inserts one currency row through a new ValutaTable. vazeci false gives a row the pick-lists
     * must leave out.
     */
    private static void valuta(Connection conn, String sema, String sifra, String oznaka, String naziv, boolean vazeci)
            throws Exception {
        ValutaTable vt = new ValutaTable(conn, sema);
        vt.data.sifra = sifra;
        vt.data.oznaka = oznaka;
        vt.data.naziv = naziv;
        vt.data.vazeci = vazeci;
        vt.insertData();
    }
}
