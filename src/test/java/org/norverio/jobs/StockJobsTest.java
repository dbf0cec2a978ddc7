/*
 * Drives the stock jobs from the main window on rows each test inserts by plain SQL under its own
 * warehouse, article and document numbers, so tests do not see each other's data. otvori opens a
 * job and finds its panel in the newest tab with that title, pritisni presses a button and waits
 * until the status names an outcome, and the tests then compare database columns or Swing models.
 * The average price tests cover a full calculation, a cancel from a given document, a receipt
 * without calculation, a warehouse held by another user and the total lock. The chooser tests open
 * quota and finished-product receipt windows and check their tree rows, chosen rows, quantity
 * limits and which thread updates their fields.
 */
package org.norverio.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.TestDb;
import org.norverio.library.DobavljacZaKontigent;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioFormattedTextField;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioIzborGPOdobrenjaIF;
import org.norverio.library.NorverioIzborKontigentaIF;
import org.norverio.library.NorverioIzborKontigentaIFArtikal;
import org.norverio.library.NorverioNovaStavkabutton;
import org.norverio.library.NorverioNumericField;
import org.norverio.library.NorverioOKbutton;
import org.norverio.library.RunningMain;

/**
 * The stock jobs opened from the main window on data each test makes, in its own warehouse:
 * average prices over receipts and a delivery, the cancelled calculation, and the locks.
 */
class StockJobsTest {

    /** A warehouse by average prices holding article art: receipts 10 @ 100 and 10 @ 130, a delivery of 5. */
    static void dveNabavkeIIsporuka(String mag, String art) throws Exception {
        // The warehouse keeps stock by average price, and the article gets a row in magart_pc that
        // the calculation fills.
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            st.execute("insert into firma1.magacin (sifra, naziv, tipzal) values ('" + mag + "', 'Magacin " + mag
                    + "', 'PROSECNA_CENA')");
            st.execute("insert into firma1.magart_pc (magacin, artikal) values ('" + mag + "', '" + art + "')");
            // Commit numbers 1, 2 and 3 order the two receipts and the delivery; the document
            // numbers carry the warehouse code so tests with different codes never share
            // documents.
            prijem(st, "20240301-DPR-" + mag + "-000001", "2024-03-01", 1, art, 10, 100);
            prijem(st, "20240302-DPR-" + mag + "-000002", "2024-03-02", 2, art, 10, 130);
            String dot = "20240303-DOT-" + mag + "-000001";
            // The delivery takes 5 of the 20 received; with (10 × 100 + 10 × 130) / 20 = 115 as
            // the average, 15 remain at 115.
            st.execute("insert into firma1.dot_otpremnice_domacih_kupaca (brojdok, datdok, commit_number) values ('" + dot
                    + "', '2024-03-03', 3)");
            st.execute("insert into firma1.dot_otpremnice_domacih_kupaca_stavka (brojdok, rb, artikal, kolicina, cena, datdok)"
                    + " values ('" + dot + "', 1, '" + art + "', 5, 150, '2024-03-03')");
        }
    }

    static void prijem(Statement st, String brojdok, String datum, int commit, String art, int kol, int cena) throws Exception {
        // The receipt header gets a non-empty datum_osoba_kalk; the test of an uncalculated
        // receipt blanks it to make the calculation stop there.
        st.execute("insert into firma1.dpr_domaci_prijem (brojdok, datdok, commit_number, datum_osoba_kalk) values ('" + brojdok
                + "', '" + datum + "', " + commit + ", '" + datum + " kalkulant')");
        st.execute("insert into firma1.dpr_domaci_prijem_stavka (brojdok, rb, artikal, kolicina, cena, datdok) values ('"
                + brojdok + "', 1, '" + art + "', " + kol + ", " + cena + ", '" + datum + "')");
    }

    static String tekst(String sql) throws Exception {
        // Returns the first column of the first row as text, or null when the query finds no row.
        try (Connection c = TestDb.connect(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** Opens the job and returns the content of its new tab once it is there. */
    @SuppressWarnings("unchecked")
    static <T> T otvori(String naslov, Class<T> sadrzaj) throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        // Tabs are checked from the last one down after opening, so a tab of the same job left by
        // an earlier test is only returned when the new one holds no such component.
        Main.JOBS.get(naslov).open(g);
        return RunningMain.waitFor(() -> {
            for (int i = g.rightTabbedPane.getTabCount() - 1; i >= 0; i--) {
                Component c = g.rightTabbedPane.getComponentAt(i);
                // Unlike tab in the office tests, the title has to match exactly.
                if (naslov.equals(g.rightTabbedPane.getTitleAt(i)) && c instanceof java.awt.Container) {
                    T t = nadji((java.awt.Container) c, sadrzaj);
                    if (t != null) {
                        return t;
                    }
                }
            }
            return null;
        });
    }

    /** The first component of that class in the container's tree. */
    @SuppressWarnings("unchecked")
    static <T> T nadji(java.awt.Container c, Class<T> k) {
        // The container itself is returned when it matches; otherwise children are searched depth
        // first in getComponents order and the first match wins.
        if (k.isInstance(c)) {
            return (T) c;
        }
        for (Component d : c.getComponents()) {
            if (d instanceof java.awt.Container) {
                T t = nadji((java.awt.Container) d, k);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Presses the button and waits until the status tells the outcome (starts with one of the words). */
    static String pritisni(JButton b, JLabel status, String... ishodi) throws Exception {
        // The click runs through invokeAndWait so the action has started before the status is
        // polled.
        SwingUtilities.invokeAndWait(b::doClick);
        return RunningMain.waitFor(() -> {
            // Failure prefixes are passed along with the success one so a failed run ends the wait
            // and the assertion shows the status text.
            for (String i : ishodi) {
                if (status.getText().startsWith(i)) {
                    return status.getText();
                }
            }
            return null;
        });
    }

    @Test
    void prosecnaCenaPosleDveNabavkeIIsporuke() throws Exception {
        dveNabavkeIIsporuka("0043", "A1");
        StockJobs.ObracunPanel p = otvori(StockJobs.OBRACUN, StockJobs.ObracunPanel.class);
        SwingUtilities.invokeAndWait(() -> p.magacini.setText("0043"));
        assertEquals("Obračun završen", pritisni(p.pokreni, p.status, "Obračun završen", "Obračun nije", "Greška"));
        // compareTo is used because equals on BigDecimal also compares scale, and the column may
        // hold 115 with trailing decimal zeros.
        assertEquals(0, new BigDecimal("115").compareTo(new BigDecimal(tekst(
                "select prosecna_cena from firma1.magart_pc where aktivan and magacin = '0043' and artikal = 'A1'"))));
        // 20 received minus 5 delivered leaves 15 as the quantity from the calculation.
        assertEquals(0, new BigDecimal("15").compareTo(new BigDecimal(tekst(
                "select kolicina_iz_obracuna from firma1.magart_pc where aktivan and magacin = '0043' and artikal = 'A1'"))));
        // The delivery line is priced at the average in force when it left, 115.
        assertEquals(0, new BigDecimal("115").compareTo(new BigDecimal(tekst("select proscena from"
                + " firma1.dot_otpremnice_domacih_kupaca_stavka where aktivan and brojdok = '20240303-DOT-0043-000001'"))));
    }

    /**
     * A fixed info_pc value written by the test, so it can tell which rows the cancel cleared and
     * which kept it.
     */
    static final String OBRACUNAT = "2024-03-04 10:00:00.0;MANUAL START;tester;127.0.0.1";

    @Test
    void ponistenObracunBriseInfoPcOdDokumentaNadalje() throws Exception {
        dveNabavkeIIsporuka("0044", "A2");
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // The rows are set up as a finished calculation would leave them: the first receipt at
            // 100, the second and the delivery at 115, and magart_pc at 115 for 15.
            st.execute("update firma1.dpr_domaci_prijem_stavka set info_pc = '" + OBRACUNAT + "', proscena = case when brojdok"
                    + " like '20240301%' then 100 else 115 end where artikal = 'A2'");
            st.execute("update firma1.dot_otpremnice_domacih_kupaca_stavka set info_pc = '" + OBRACUNAT + "', proscena = 115"
                    + " where artikal = 'A2'");
            st.execute("update firma1.magart_pc set info_pc = '" + OBRACUNAT + "', prosecna_cena = 115, kolicina_iz_obracuna = 15"
                    + " where magacin = '0044'");
        }
        StockJobs.ObracunPanel p = otvori(StockJobs.OBRACUN, StockJobs.ObracunPanel.class);
        // The cancel starts from the second receipt, so the first receipt lies before it and the
        // delivery after it.
        SwingUtilities.invokeAndWait(() -> p.dokument.setText("20240302-DPR-0044-000002"));
        assertEquals("Obračun poništen od dokumenta 20240302-DPR-0044-000002",
                pritisni(p.ponisti, p.status, "Obračun poništen", "Poništavanje nije", "Dokument", "Greška"));
        // The earlier receipt keeps its mark, while the chosen document, the later delivery and
        // the magart_pc row are cleared.
        assertEquals(OBRACUNAT, tekst("select info_pc from firma1.dpr_domaci_prijem_stavka where aktivan and artikal = 'A2'"
                + " and brojdok = '20240301-DPR-0044-000001'"));
        assertEquals("", tekst("select info_pc from firma1.dpr_domaci_prijem_stavka where aktivan and artikal = 'A2'"
                + " and brojdok = '20240302-DPR-0044-000002'"));
        assertEquals("", tekst("select info_pc from firma1.dot_otpremnice_domacih_kupaca_stavka where aktivan and artikal = 'A2'"));
        assertEquals("", tekst("select info_pc from firma1.magart_pc where aktivan and magacin = '0044'"));
    }

    @Test
    void nekalkulisanPrijemZaustavljaObracun() throws Exception {
        dveNabavkeIIsporuka("0045", "A3");
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // Blanking datum_osoba_kalk marks the second receipt as not calculated.
            st.execute("update firma1.dpr_domaci_prijem set datum_osoba_kalk = '' where brojdok = '20240302-DPR-0045-000002'");
        }
        StockJobs.ObracunPanel p = otvori(StockJobs.OBRACUN, StockJobs.ObracunPanel.class);
        SwingUtilities.invokeAndWait(() -> p.magacini.setText("0045"));
        // The run still reports success, having stopped before the second receipt.
        assertEquals("Obračun završen", pritisni(p.pokreni, p.status, "Obračun završen", "Obračun nije", "Greška"));
        // Only the first receipt counts, so the average is its price of 100.
        assertEquals(0, new BigDecimal("100").compareTo(new BigDecimal(tekst(
                "select prosecna_cena from firma1.magart_pc where aktivan and magacin = '0045'"))));
        // The receipt the run stopped at and the delivery after it get no info_pc.
        assertEquals("", tekst("select info_pc from firma1.dpr_domaci_prijem_stavka where aktivan"
                + " and brojdok = '20240302-DPR-0045-000002'"));
        assertEquals("", tekst("select info_pc from firma1.dot_otpremnice_domacih_kupaca_stavka where aktivan and artikal = 'A3'"));
    }

    @Test
    void magacinDrugogKorisnikaOdbijaObracun() throws Exception {
        dveNabavkeIIsporuka("0046", "A4");
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // A database function records the warehouse's resource as taken by the user drugi from
            // another address, before the job tries to take it.
            st.execute("select norverio.okupirani_resursi_insert('adefault_posloviadministratora', '0046-OPC-OZV',"
                    + " now()::timestamp, 'epoch', true, '', '', '', 'drugi', 0, '10.0.0.9', true, false, '')");
        }
        StockJobs.ObracunPanel p = otvori(StockJobs.OBRACUN, StockJobs.ObracunPanel.class);
        SwingUtilities.invokeAndWait(() -> p.magacini.setText("0046"));
        String ishod = pritisni(p.pokreni, p.status, "Obračun završen", "Obračun nije", "Greška");
        // The refusal names the user holding the warehouse.
        assertTrue(ishod.startsWith("Obračun nije moguć") && ishod.contains("drugi"), ishod);
        assertEquals("", tekst("select info_pc from firma1.magart_pc where aktivan and magacin = '0046'"));
        // The other user's record is left as it was, still with start_ts after end_ts.
        assertEquals("drugi", tekst("select username from adefault_posloviadministratora.okupirani_resursi where aktivan"
                + " and sifra_resursa = '0046-OPC-OZV' and start_ts > end_ts"));
    }

    @Test
    void zakljucanObracunSePokreceTekPosleOtkljucavanja() throws Exception {
        dveNabavkeIIsporuka("0047", "A5");
        StockJobs.ZakljucavanjePanel z = otvori(StockJobs.ZAKLJUCAVANJE, StockJobs.ZakljucavanjePanel.class);
        // The lock panel first reports the current state; waiting for it makes sure the buttons
        // act on a loaded panel.
        RunningMain.waitFor(() -> z.status.getText().startsWith("Obračun prosečnih cena je") ? z : null);
        // The unlock is in finally so a failed check does not leave the total lock in place for
        // the other tests.
        try {
            assertTrue(pritisni(z.zakljucaj, z.status, "Obračun prosečnih cena je", "Zaključavanje nije", "Greška")
                    .startsWith("Obračun prosečnih cena je zaključan"));
            StockJobs.ObracunPanel p = otvori(StockJobs.OBRACUN, StockJobs.ObracunPanel.class);
            SwingUtilities.invokeAndWait(() -> p.magacini.setText("0047"));
            // While locked, a calculation for any warehouse is refused and writes nothing to
            // magart_pc.
            assertTrue(pritisni(p.pokreni, p.status, "Obračun završen", "Obračun nije", "Greška").startsWith("Obračun nije moguć"));
            assertEquals("", tekst("select info_pc from firma1.magart_pc where aktivan and magacin = '0047'"));
        } finally {
            assertEquals("Obračun prosečnih cena je slobodan",
                    pritisni(z.otkljucaj, z.status, "Obračun prosečnih cena je", "Greška"));
        }
        // After the unlock the lock's record no longer has start_ts after end_ts.
        assertFalse(Boolean.parseBoolean(tekst("select start_ts > end_ts from adefault_posloviadministratora.okupirani_resursi"
                + " where aktivan and sifra_resursa = 'OPC-TOTAL-LOCK'")));
    }

    @Test
    void dobavljacKontigentaJeDobavljacPrijemnice() throws Exception {
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // A receipt header with supplier 00001234 and one item of A6 with its valid-to date;
            // the lookup takes the receipt number as the quota.
            st.execute("insert into firma1.dpr_domaci_prijem (brojdok, datdok, dobavljac) values"
                    + " ('20240306-DPR-0049-000001', '2024-03-06', '00001234')");
            st.execute("insert into firma1.dpr_domaci_prijem_stavka (brojdok, rb, artikal, kolicina, datvazido) values"
                    + " ('20240306-DPR-0049-000001', 1, 'A6', 4, '2025-03-06')");
        }
        StockJobs.DobavljacPanel p = otvori(StockJobs.DOBAVLJAC, StockJobs.DobavljacPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            p.kontigent.setText("20240306-DPR-0049-000001");
            p.artikal.setText("A6");
            p.vaziDo.setText("2025-03-06");
        });
        // The status names the supplier and the receipt it came from.
        assertTrue(pritisni(p.pronadji, p.status, "Dobavljač", "Nema", "Greška")
                .startsWith("Dobavljač: 00001234, prijemnica: 20240306-DPR-0049-000001"));
    }

    @Test
    void dobavljacPrijemaBezVezeSaPrenosomJavljaGresku() throws Exception {
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // A transfer item linked to an issue, whose quota names a receipt that was never
            // inserted.
            st.execute("insert into firma1.mmp_medjumagacinski_prijem_stavka (brojdok, rb, sifra, veza_izdatnica, kontigent) values"
                    + " ('20240308-MMP-0057-000001', 1, 'A11', '20240308-MMI-0057-000001', '20240308-DPR-0057-000001')");
        }
        StockJobs.DobavljacPanel p = otvori(StockJobs.DOBAVLJAC, StockJobs.DobavljacPanel.class);
        // The lookup is called directly on the panel's data connection rather than through a
        // button.
        DobavljacZaKontigent dzk = new DobavljacZaKontigent(p.td);
        try {
            // the quota's receipt is not there and the transfer came from an issue, not a PRN
            assertThrows(Exception.class, () -> dzk.getDobavljacZaKontigent("20240308-MMP-0057-000001", 1,
                    "20240308-DPR-0057-000001", java.sql.Date.valueOf("2025-03-08"), "A11"));
        } finally {
            // The rollback in finally drops whatever the failed lookup left open on the panel's
            // connection.
            p.td.getConn().rollback();
        }
    }

    /** Stock of article art in warehouse mag from one receipt, on position P01, fit for use. */
    static void kontigent(String mag, String art, String prijem) throws Exception {
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // One stock row on position P01 for shift 1: 10 in and 4 out, so 6 on hand, the figure
            // the later checks expect.
            st.execute("insert into firma1.magart_ulaz_izlaz (magacin, artikal, prijem, tsprijem, pozicija, ulkol, izkol, nabcena,"
                    + " zaupotrebu, smena) values ('" + mag + "', '" + art + "', '" + prijem + "', '2024-03-07 08:00', 'P01', 10, 4,"
                    + " 50, 'za_upotrebu', '1')");
            // The article gets a name so the chooser can list it.
            st.execute("insert into firma1.artikli (sifra, naziv) values ('" + art + "', 'Artikal " + art + "')");
        }
    }

    /** The choice window the panel opened lists a row naming the receipt. */
    static String nadjiKontigent(StockJobs.IzborPanel p, String prijem) throws Exception {
        return RunningMain.waitFor(() -> {
            // The panel sets prozor when it opens the choice window; until then there is nothing
            // to search.
            if (p.prozor == null) {
                return null;
            }
            // Every table in the window is searched, first column only, and the first value
            // containing the receipt number is returned.
            for (javax.swing.JTable t : tabele(p.prozor)) {
                for (int r = 0; r < t.getRowCount(); r++) {
                    Object v = t.getValueAt(r, 0);
                    if (v != null && v.toString().contains(prijem)) {
                        return v.toString();
                    }
                }
            }
            return null;
        });
    }

    static java.util.List<javax.swing.JTable> tabele(java.awt.Container c) {
        java.util.List<javax.swing.JTable> l = new java.util.ArrayList<>();
        // Collected depth first; tables nested in other components are found too.
        for (Component k : c.getComponents()) {
            if (k instanceof javax.swing.JTable) {
                l.add((javax.swing.JTable) k);
            }
            if (k instanceof java.awt.Container) {
                l.addAll(tabele((java.awt.Container) k));
            }
        }
        return l;
    }

    @Test
    void izborKontigentaNudiPrijemSaStanjem() throws Exception {
        kontigent("0051", "A7", "20240307-DPR-0051-000001");
        // Two receipts of the same article, each with 6 on hand on P01.
        kontigent("0051", "A7", "20240307-DPR-0051-000002");
        StockJobs.IzborPanel p = otvori(StockJobs.KONTIGENTI, StockJobs.IzborPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            p.magacin.setText("0051");
            p.artikal.setText("A7");
            p.kolicina.setText("2");
            // The chooser opens for 2 of A7 from the panel's fields.
            p.izbor.doClick();
        });
        // The receipt's row shows a label before the receipt number.
        assertTrue(nadjiKontigent(p, "20240307-DPR-0051-000002").startsWith("K2 20240307-DPR-0051-000002"));
        // the receipts are loaded once (two loads at a time list them twice: K2, K1, K2)
        assertEquals(1, p.td.getSwingWorkerGroup().size());
        JXTreeTable tt = nadji(p.prozor, JXTreeTable.class);
        NorverioOKbutton ok = nadji(p.prozor, NorverioOKbutton.class);
        SwingUtilities.invokeAndWait(() -> {
            // 2 typed for K2's position, then K1's row clicked, then OK
            tt.expandAll();
            // Column 4 of the tree is where a quantity to take from a position is typed.
            tt.editCellAt(3, 4);
            ((JTextComponent) tt.getEditorComponent()).setText("2");
            tt.setRowSelectionInterval(0, 0);
            // The OK button is driven by a dispatched mouse-release event rather than doClick.
            ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        });
        // The chosen row keeps the position where the quantity was typed, not the receipt row
        // selected afterwards.
        assertTrue(p.izabrano.getValueAt(0, 1).toString().startsWith("20240307-DPR-0051-000002"));
    }

    @Test
    void izborPrijemnicaGotovihProizvodaNudiPrijemnicu() throws Exception {
        kontigent("0052", "G8", "20240307-PIP-0052-000001");
        // The finished-products chooser lists receipts from production, made here with a PIP
        // number.
        StockJobs.IzborPanel p = otvori(StockJobs.GP_ODOBRENJA, StockJobs.IzborPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            p.magacin.setText("0052");
            p.artikal.setText("G8");
            p.izbor.doClick();
        });
        assertTrue(nadjiKontigent(p, "20240307-PIP-0052-000001").startsWith("P1 20240307-PIP-0052-000001"));
        // scrolled into view, the chooser's OK takes a click on its middle
        NorverioOKbutton ok = nadji(p.prozor, NorverioOKbutton.class);
        Component[] pod = new Component[1];
        SwingUtilities.invokeAndWait(() -> {
            // The OK button is scrolled into view and its centre converted to the panel's
            // coordinates.
            ok.scrollRectToVisible(new java.awt.Rectangle(ok.getSize()));
            java.awt.Point s = SwingUtilities.convertPoint(ok, ok.getWidth() / 2, ok.getHeight() / 2, p);
            pod[0] = SwingUtilities.getDeepestComponentAt(p, s.x, s.y);
        });
        // The deepest component at that point must be the OK button or inside it, so nothing else
        // covers it.
        assertTrue(SwingUtilities.isDescendingFrom(pod[0], ok), String.valueOf(pod[0]));
    }

    @Test
    void pozicijaSaStavkomPrijemniceIzProizvodnjeJednomUStablu() throws Exception {
        kontigent("0053", "G9", "20240307-PIP-0053-000001");
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // A production receipt item for the same receipt and shift, next to the stock row.
            st.execute("insert into firma1.pip_prijemnica_iz_proizvodnje_stavka (brojdok, rb, artikal, kolicina, smena, kalkcena)"
                    + " values ('20240307-PIP-0053-000001', 1, 'G9', 10, '1', 60)");
        }
        StockJobs.IzborPanel p = otvori(StockJobs.GP_ODOBRENJA, StockJobs.IzborPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            p.magacin.setText("0053");
            p.artikal.setText("G9");
            p.izbor.doClick();
        });
        nadjiKontigent(p, "20240307-PIP-0053-000001");
        JXTreeTable tt = nadji(p.prozor, JXTreeTable.class);
        SwingUtilities.invokeAndWait(tt::expandAll);
        // the receipt and its one position, whose stock 6 is counted once
        assertEquals(2, tt.getRowCount());
        // The receipt row shows 6, the 10 in less 4 out, counted once despite the item row.
        assertEquals(6.0, ((org.norverio.library.NorverioDFP) tt.getValueAt(0, 3)).doubleValue());
    }

    static <T> java.util.List<T> svi(java.awt.Container c, Class<T> k) {
        java.util.List<T> l = new java.util.ArrayList<>();
        // Like tabele but for any class; a matching container is still searched.
        for (Component d : c.getComponents()) {
            if (k.isInstance(d)) {
                l.add(k.cast(d));
            }
            if (d instanceof java.awt.Container) {
                l.addAll(svi((java.awt.Container) d, k));
            }
        }
        return l;
    }

    /**
     * Opens a choice window on the panel's desktop with 2 chosen earlier from the receipt's position P01
     * (as a caller passes them back when it opens the window again), waits for its tree and the chosen
     * row, and returns the values its number fields got from another thread meanwhile.
     */
    static java.util.List<String> otvoriSaRanijim(StockJobs.IzborPanel p, String kontigent,
            java.util.function.Function<java.util.Vector<NorverioIzborKontigentaIFArtikal>, JInternalFrame> prozor) throws Exception {
        // An earlier choice of 2 from P01 on shift 1, as a caller hands it back when reopening the
        // window.
        NorverioIzborKontigentaIFArtikal ranije = new NorverioIzborKontigentaIFArtikal();
        ranije.setKontigent(kontigent);
        ranije.setPozicija("P01");
        ranije.setSmena("1");
        ranije.setKolicina(new NorverioDFP("2"));
        // A copy-on-write list because the listeners may add from threads other than the test's.
        java.util.List<String> vanNiti = new java.util.concurrent.CopyOnWriteArrayList<>();
        // the fields are watched from the moment the window is put on the desktop, before it starts loading
        p.desktop.addContainerListener(new java.awt.event.ContainerAdapter() {
            @Override
            public void componentAdded(java.awt.event.ContainerEvent e) {
                for (NorverioFormattedTextField f : svi((java.awt.Container) e.getChild(), NorverioFormattedTextField.class)) {
                    f.addPropertyChangeListener("value", v -> {
                        // Only value changes made off the event thread are recorded; the callers
                        // expect none.
                        if (!SwingUtilities.isEventDispatchThread()) {
                            vanNiti.add(String.valueOf(v.getNewValue()));
                        }
                    });
                }
            }
        });
        // The window is built on the event thread from the given factory with the earlier choice.
        SwingUtilities.invokeAndWait(() -> p.prozor = prozor.apply(new java.util.Vector<>(java.util.List.of(ranije))));
        JXTreeTable tt = nadji(p.prozor, JXTreeTable.class);
        // The tree has rows once loading has finished.
        RunningMain.waitFor(() -> tt.getRowCount() > 0 ? tt : null);
        // An empty invokeAndWait lets events already queued run before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        // The table of chosen rows, the one that is not the tree, holds exactly the earlier
        // choice.
        assertTrue(tabele(p.prozor).stream().anyMatch(t -> !(t instanceof JXTreeTable) && t.getRowCount() == 1));
        return vanNiti;
    }

    @Test
    void ranijiIzborSeUnosiNaNitiDogadjaja() throws Exception {
        kontigent("0054", "G10", "20240307-PIP-0054-000001");
        kontigent("0056", "A13", "20240307-DPR-0056-000001");
        StockJobs.IzborPanel gp = otvori(StockJobs.GP_ODOBRENJA, StockJobs.IzborPanel.class);
        // For the finished-products window the earlier choice names the bare receipt number.
        assertEquals(java.util.List.of(), otvoriSaRanijim(gp, "20240307-PIP-0054-000001", v -> {
            try {
                return new NorverioIzborGPOdobrenjaIF(gp.td, gp.desktop, "0054", "G10", "", new NorverioDFP("5"), "", v);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }));
        StockJobs.IzborPanel k = otvori(StockJobs.KONTIGENTI, StockJobs.IzborPanel.class);
        // For the quota window the earlier choice names the receipt followed by its receipt
        // timestamp.
        assertEquals(java.util.List.of(), otvoriSaRanijim(k, "20240307-DPR-0056-000001 2024-03-07 08:00:00.0",
                v -> new NorverioIzborKontigentaIF(k.td, k.desktop, "0056", "A13", new NorverioDFP("5"), "", v, false, true,
                        false, false, "", false, false)));
    }

    @Test
    void kolicinaBezOznaceneIzabraneStavke() throws Exception {
        kontigent("0055", "A12", "20240307-DPR-0055-000001");
        // Two articles in the same warehouse, so the article can be switched later.
        kontigent("0055", "A14", "20240307-DPR-0055-000002");
        StockJobs.IzborPanel p = otvori(StockJobs.KONTIGENTI, StockJobs.IzborPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            p.magacin.setText("0055");
            p.artikal.setText("A12");
            p.kolicina.setText("2");
            p.izbor.doClick();
        });
        nadjiKontigent(p, "20240307-DPR-0055-000001");
        JXTreeTable tt = nadji(p.prozor, JXTreeTable.class);
        SwingUtilities.invokeAndWait(() -> {
            // 1 of the 2 taken from the position, the chosen row left unselected, then the quantity field left
            tt.expandAll();
            // 1 is typed for the position, and stopCellEditing commits it to the model.
            tt.editCellAt(1, 4);
            ((JTextComponent) tt.getEditorComponent()).setText("1");
            tt.getCellEditor().stopCellEditing();
            // Clearing every table's selection leaves no chosen row marked.
            for (javax.swing.JTable t : tabele(p.prozor)) {
                t.clearSelection();
            }
            NorverioNumericField kol = nadji(p.prozor, NorverioNumericField.class);
            // The focus listeners are called directly to act as if the quantity field had been
            // left.
            for (FocusListener l : kol.getFocusListeners()) {
                l.focusLost(new FocusEvent(kol, FocusEvent.FOCUS_LOST));
            }
        });
        // The 1 taken is the only chosen row.
        assertTrue(tabele(p.prozor).stream().anyMatch(t -> !(t instanceof JXTreeTable) && t.getRowCount() == 1));
        assertTrue(nadji(p.prozor, NorverioNovaStavkabutton.class).isEnabled());
        // another article picked with the quantity still there: its list of chosen rows starts empty
        org.norverio.library.hcombos.NorverioArtikliMagacinHistoryCombo artikal = nadji(p.prozor,
                org.norverio.library.hcombos.NorverioArtikliMagacinHistoryCombo.class);
        SwingUtilities.invokeAndWait(() -> {
            try {
                // Switching article with the quantity still set must list the new article's
                // receipt; nadjiKontigent waits for it.
                artikal.setInitial("A14", null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        nadjiKontigent(p, "20240307-DPR-0055-000002");
    }

    @Test
    void brisanjeIzSortiraneTabeleIzabranih() throws Exception {
        kontigent("0059", "G11", "20240307-PIP-0059-000001");
        kontigent("0059", "G11", "20240307-PIP-0059-000002");
        java.util.Vector<NorverioIzborKontigentaIFArtikal> ranije = new java.util.Vector<>();
        // Two earlier choices from two receipts with quantities 1 and 2.
        for (int i = 1; i <= 2; i++) {
            NorverioIzborKontigentaIFArtikal a = new NorverioIzborKontigentaIFArtikal();
            a.setKontigent("20240307-PIP-0059-00000" + i);
            a.setPozicija("P01");
            a.setSmena("1");
            a.setKolicina(new NorverioDFP(String.valueOf(i)));
            ranije.add(a);
        }
        StockJobs.IzborPanel p = otvori(StockJobs.GP_ODOBRENJA, StockJobs.IzborPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            try {
                p.prozor = new NorverioIzborGPOdobrenjaIF(p.td, p.desktop, "0059", "G11", "", new NorverioDFP("5"), "", ranije);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The chosen table is found once both earlier rows are shown.
        org.jdesktop.swingx.JXTable izabrane = RunningMain.waitFor(() -> (org.jdesktop.swingx.JXTable) tabele(p.prozor).stream()
                .filter(t -> !(t instanceof JXTreeTable) && t.getRowCount() == 2).findFirst().orElse(null));
        org.norverio.library.NorverioBrisanjeStavkebutton brisanje = nadji(p.prozor, org.norverio.library.NorverioBrisanjeStavkebutton.class);
        String[] obrisana = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            // sorted by receipt so that the first row shown is not the first one in the data, which is then deleted
            izabrane.toggleSortOrder(0);
            if (izabrane.convertRowIndexToModel(0) == 0) {
                izabrane.toggleSortOrder(0);
            }
            izabrane.setRowSelectionInterval(0, 0);
            obrisana[0] = izabrane.getValueAt(0, 0).toString();
            // The delete button is driven by a dispatched mouse-release event.
            brisanje.dispatchEvent(new MouseEvent(brisanje, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
        });
        assertEquals(1, izabrane.getRowCount());
        // The model's remaining row differs from the row deleted through the view, so the delete
        // maps the view index to the model.
        assertFalse(izabrane.getModel().getValueAt(0, 0).toString().equals(obrisana[0]), obrisana[0]);
    }

    @Test
    void zamenaZakljucavaKolicinuNaNitiDogadjaja() throws Exception {
        kontigent("0060", "A16", "20240307-DPR-0060-000001");
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // The warehouse is typed ROBA.
            st.execute("insert into firma1.magacin (sifra, naziv, tipmag) values ('0060', 'Magacin 0060', 'ROBA')");
        }
        StockJobs.IzborPanel p = otvori(StockJobs.KONTIGENTI, StockJobs.IzborPanel.class);
        java.util.List<Object> vanNiti = new java.util.concurrent.CopyOnWriteArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            // a replacement of 2: the quantity field stays locked once the article is picked
            p.prozor = new NorverioIzborKontigentaIF(p.td, p.desktop, "0060", false, null, false, false, false, false, new NorverioDFP("2"));
            // The listener records changes to the quantity field's enabled state that happen off
            // the event thread.
            nadji(p.prozor, NorverioNumericField.class).addPropertyChangeListener("enabled", e -> {
                if (!SwingUtilities.isEventDispatchThread()) {
                    vanNiti.add(e.getNewValue());
                }
            });
            try {
                // Picking the article starts loading its receipts.
                nadji(p.prozor, org.norverio.library.hcombos.NorverioArtikliMagacinHistoryCombo.class).setInitial("A16", null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        nadjiKontigent(p, "20240307-DPR-0060-000001");
        // An empty invokeAndWait lets queued events run before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(java.util.List.of(), vanNiti);
        // The quantity field ends up disabled for the replacement.
        assertFalse(nadji(p.prozor, NorverioNumericField.class).isEnabled());
    }

    @Test
    void novaPozicijaNosiEanINajviseSvojeStanje() throws Exception {
        kontigent("0089", "G89", "20240307-PIP-0089-000001");
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // A second position P02 on the same receipt, also 10 in and 4 out, so 6 on hand.
            st.execute("insert into firma1.magart_ulaz_izlaz (magacin, artikal, prijem, tsprijem, pozicija, ulkol, izkol, nabcena,"
                    + " zaupotrebu, smena) values ('0089', 'G89', '20240307-PIP-0089-000001', '2024-03-07 08:00', 'P02', 10, 4,"
                    + " 50, 'za_upotrebu', '1')");
        }
        StockJobs.IzborPanel p = otvori(StockJobs.GP_ODOBRENJA, StockJobs.IzborPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            p.magacin.setText("0089");
            p.artikal.setText("G89");
            // An EAN and 10 asked are entered before opening the chooser.
            p.ean.setText("8600000000089");
            p.kolicina.setText("10");
            p.izbor.doClick();
        });
        nadjiKontigent(p, "20240307-PIP-0089-000001");
        JXTreeTable tt = nadji(p.prozor, JXTreeTable.class);
        SwingUtilities.invokeAndWait(() -> {
            // 2 from one position, then 8 of the 10 asked from the other, which holds 6
            tt.expandAll();
            // After expanding the one receipt, rows 1 and 2 are its two positions: 2 is typed for
            // the first and 8 for the second.
            for (int r = 1; r <= 2; r++) {
                tt.editCellAt(r, 4);
                ((JTextComponent) tt.getEditorComponent()).setText(r == 1 ? "2" : "8");
                tt.getCellEditor().stopCellEditing();
            }
        });
        javax.swing.JTable izabrane = tabele(p.prozor).stream().filter(t -> !(t instanceof JXTreeTable) && t.getRowCount() == 2)
                .findFirst().get();
        // The second chosen row carries the EAN in column 2.
        assertEquals("8600000000089", izabrane.getModel().getValueAt(1, 2));
        // The 8 asked is cut to the position's 6 in column 3.
        assertEquals(6.0, ((NorverioDFP) izabrane.getModel().getValueAt(1, 3)).doubleValue());
    }

    @Test
    void drugiArtikalOgranicavaKolicinuSvojimStanjem() throws Exception {
        kontigent("0063", "A20", "20240307-DPR-0063-000001");
        // Two articles, each with 6 on hand.
        kontigent("0063", "A21", "20240307-DPR-0063-000002");
        StockJobs.IzborPanel p = otvori(StockJobs.KONTIGENTI, StockJobs.IzborPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            p.magacin.setText("0063");
            p.artikal.setText("A20");
            p.kolicina.setText("2");
            p.izbor.doClick();
        });
        nadjiKontigent(p, "20240307-DPR-0063-000001");
        org.norverio.library.hcombos.NorverioArtikliMagacinHistoryCombo artikal = nadji(p.prozor,
                org.norverio.library.hcombos.NorverioArtikliMagacinHistoryCombo.class);
        SwingUtilities.invokeAndWait(() -> {
            try {
                artikal.setInitial("A21", null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The second article's receipt must be listed before its quantity is set.
        nadjiKontigent(p, "20240307-DPR-0063-000002");
        NorverioNumericField kol = nadji(p.prozor, NorverioNumericField.class);
        SwingUtilities.invokeAndWait(() -> {
            // 10 asked of A21, which holds 6: cut to its 6, not to the 12 of both articles loaded
            kol.setValue(new NorverioDFP("10"));
            for (FocusListener l : kol.getFocusListeners()) {
                l.focusLost(new FocusEvent(kol, FocusEvent.FOCUS_LOST));
            }
        });
        // 10 is cut to A21's own 6.
        assertEquals(6.0, kol.getValueDFP().doubleValue());
    }

    @Test
    void izmenaStavkeBezKontigentaUSortiranojTabeli() throws Exception {
        kontigent("0064", "A22", "20240307-DPR-0064-000001");
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // the entry window for rows without a quota lists the warehouse's positions
            st.execute("create table if not exists firma1.magacin_pozicija (id serial, sifra text default '',"
                    + " magacin text default '', opis text default '', aktivan boolean default true, vazeci boolean default true)");
        }
        StockJobs.IzborPanel p = otvori(StockJobs.KONTIGENTI, StockJobs.IzborPanel.class);
        // The quota window is opened directly for 3 of A22.
        SwingUtilities.invokeAndWait(() -> p.prozor = new NorverioIzborKontigentaIF(p.td, p.desktop, "0064", "A22",
                new NorverioDFP("3"), "", null, false, true, false, false, "", true, false));
        nadjiKontigent(p, "20240307-DPR-0064-000001");
        JXTreeTable tt = nadji(p.prozor, JXTreeTable.class);
        // The entry window for rows without a quota is looked for among the panel's internal
        // frames by its title.
        JInternalFrame unos = svi(p, JInternalFrame.class).stream()
                .filter(f -> "Stavka bez kontigenta".equals(f.getTitle())).findFirst().get();
        NorverioNovaStavkabutton nova = nadji(p.prozor, NorverioNovaStavkabutton.class);
        NorverioOKbutton ok = nadji(unos, NorverioOKbutton.class);
        NorverioNumericField kol = nadji(unos, NorverioNumericField.class);
        java.util.Map<String, javax.swing.JRadioButton> status = new java.util.HashMap<>();
        // The status buttons are kept by their text.
        svi(unos, javax.swing.JRadioButton.class).forEach(b -> status.put(b.getText(), b));
        boolean[] popunjeno = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            // of the 3 asked: 1 from the quota, 1 restricted without one; the table sorted so that row shows first,
            // then that row edited to 2 and not for use
            try {
                tt.expandAll();
                // 1 is taken from the quota's position, then a second row is added without a
                // quota: 1, dated, restricted use.
                tt.editCellAt(1, 4);
                ((JTextComponent) tt.getEditorComponent()).setText("1");
                tt.getCellEditor().stopCellEditing();
                nova.dispatchEvent(new MouseEvent(nova, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
                kol.setValue(new NorverioDFP("1"));
                for (org.norverio.library.picker.NorverioHistoryDatePicker d
                        : svi(unos, org.norverio.library.picker.NorverioHistoryDatePicker.class)) {
                    d.setDate(java.sql.Date.valueOf("2024-03-07"));
                }
                status.get("ogranicena_upotreba").setSelected(true);
                ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
                org.jdesktop.swingx.JXTable izabrane = (org.jdesktop.swingx.JXTable) tabele(p.prozor).stream()
                        .filter(t -> !(t instanceof JXTreeTable) && t.getRowCount() == 2).findFirst().get();
                // The sort is toggled until view row 0 shows model row 1, the row without a quota.
                izabrane.toggleSortOrder(0);
                if (izabrane.convertRowIndexToModel(0) == 0) {
                    izabrane.toggleSortOrder(0);
                }
                izabrane.setRowSelectionInterval(0, 0);
                // With that row selected, the new-row button opens the entry form filled from it.
                nova.dispatchEvent(new MouseEvent(nova, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
                popunjeno[0] = status.get("ogranicena_upotreba").isSelected();
                kol.setValue(new NorverioDFP("2"));
                status.get("nije_za_upotrebu").setSelected(true);
                ok.dispatchEvent(new MouseEvent(ok, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        // The form came back with the row's restricted status selected.
        assertTrue(popunjeno[0]);
        javax.swing.table.TableModel izabrane = tabele(p.prozor).stream()
                .filter(t -> !(t instanceof JXTreeTable) && t.getRowCount() == 2).findFirst().get().getModel();
        // The quota row keeps its status while the row without a quota, edited through the sorted
        // view, gets the new status.
        assertEquals("za_upotrebu", izabrane.getValueAt(0, 5));
        assertEquals("nije_za_upotrebu", izabrane.getValueAt(1, 5));
        // the total and the remaining amount: all 3 taken, none left
        assertEquals(java.util.List.of(0.0, 3.0), svi(p.prozor, NorverioFormattedTextField.class).stream()
                .filter(f -> !f.isEditable()).map(f -> f.getValueDFP().doubleValue()).sorted().toList());
    }
}
