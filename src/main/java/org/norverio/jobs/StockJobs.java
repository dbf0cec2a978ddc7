/*
 * Registers six stock jobs, each keyed by its title, and each opens a task with its own
 * authorization and shows one panel as the task's content. ObracunPanel, ZakljucavanjePanel and
 * DobavljacPanel run their button work through uPozadini on a named thread, and the returned text
 * lands in the panel's status label on the event thread. The average price calculation locks each
 * chosen warehouse, commits or rolls back, always unlocks what it locked, and then lists the
 * magart_pc rows. IzborPanel instead hosts the library's choice window on its own desktop and
 * copies the confirmed choice into its table.
 */
package org.norverio.jobs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.norverio.Main;
import org.norverio.library.AL;
import org.norverio.library.DobavljacZaKontigent;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDesktopPanel;
import org.norverio.library.NorverioIzborGPOdobrenjaIF;
import org.norverio.library.NorverioIzborKontigentaIF;
import org.norverio.library.NorverioIzborKontigentaIFArtikal;
import org.norverio.library.NorverioResourceException;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioUklanjanjeDokumenataZapocetForm;
import org.norverio.library.ObracunProsecnihCenaLock;
import org.norverio.library.ObracunProsecnihCenaStart;
import org.norverio.library.entiteti.CommonDocs;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;

/** Jobs of the main window: average prices, quotas and approvals, document clean-up. */
public final class StockJobs {

    /**
     * Each title is both the map key and the task title given to otvori; OBRACUN is also handed to
     * lockMagacin with every warehouse lock.
     */
    static final String OBRACUN = "Obračun prosečnih cena";
    static final String ZAKLJUCAVANJE = "Zaključavanje obračuna prosečnih cena";
    static final String KONTIGENTI = "Izbor kontigenta";
    static final String GP_ODOBRENJA = "Izbor prijemnica gotovih proizvoda";
    static final String DOBAVLJAC = "Dobavljač za kontigent";
    static final String UKLANJANJE = "Uklanjanje započetih dokumenata";

    private StockJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
        // Every job ignores its grp argument and differs only in authorization and panel.
        jobs.put(OBRACUN, grp -> {
            NorverioTaskData td = otvori(NorverioAutorizacija.Usluzni_programi_Robno_materijalno_Obracun_prosecne_cene_na_zahtev,
                    OBRACUN);
            Main.setContent(td, new ObracunPanel(td));
        });
        jobs.put(ZAKLJUCAVANJE, grp -> {
            NorverioTaskData td = otvori(NorverioAutorizacija.Robno_materijalno_Obracuni__Obracun_prosecne_cene, ZAKLJUCAVANJE);
            Main.setContent(td, new ZakljucavanjePanel(td));
        });
        jobs.put(KONTIGENTI, grp -> {
            NorverioTaskData td = otvori(NorverioAutorizacija.Robno_materijalno_Izdavanje_robe_Izdavanje__otpremnica__medjumagacinski_, KONTIGENTI);
            // false makes the panel open the quota choice window rather than the production
            // receipt one.
            Main.setContent(td, new IzborPanel(td, false));
        });
        jobs.put(GP_ODOBRENJA, grp -> {
            NorverioTaskData td = otvori(NorverioAutorizacija.Robno_materijalno_Proizvodnja_Prijemnica_gotovih_proizvoda, GP_ODOBRENJA);
            Main.setContent(td, new IzborPanel(td, true));
        });
        jobs.put(DOBAVLJAC, grp -> {
            NorverioTaskData td = otvori(NorverioAutorizacija.Robno_materijalno_Prijem_Robe, DOBAVLJAC);
            Main.setContent(td, new DobavljacPanel(td));
        });
        jobs.put(UKLANJANJE, grp -> {
            NorverioTaskData td = otvori(NorverioAutorizacija.Usluzni_programi_Robno_materijalno, UKLANJANJE);
            Main.setContent(td, new NorverioUklanjanjeDokumenataZapocetForm(td));
        });
    }

    /** A task of the current firm with its application registered in the main window. */
    private static NorverioTaskData otvori(NorverioAutorizacija auth, String naslov) throws Exception {
        // Opens the task under the given authorization and keeps only its task data, which every
        // panel uses for its connection and schemas.
        return Main.showTask(Main.newTask(auth, naslov), null).td;
    }

    /** Work of a button, off the event thread; its outcome (or refusal) goes to the status label. */
    private static void uPozadini(JLabel status, String naziv, Posao posao) {
        // The label changes on the caller's thread before the worker starts; for button clicks
        // that is the event thread.
        status.setText(naziv + "...");
        Thread t = new Thread(() -> {
            String poruka;
            try {
                // Holding the label's monitor runs the work of one panel one job at a time: a
                // second click starts a thread that waits here until the first job returns.
                synchronized (status) {
                    poruka = posao.uradi();
                }
            } catch (Exception ex) {
                // Any failure, including unchecked ones, is logged and turned into status text, so
                // the thread never ends without updating the label.
                AL.logException(ex, false);
                poruka = "Greška: " + ex.getMessage();
            }
            // An effectively final copy, because poruka is assigned in two branches and cannot be
            // captured by the lambda.
            String p = poruka;
            // Swing components are changed only on the event thread, so the result is posted
            // there.
            SwingUtilities.invokeLater(() -> status.setText(p));
        }, naziv);
        t.start();
    }

    /**
     * One piece of button work; its return value becomes the status text, and a throw becomes
     * "Greška: " plus the message.
     */
    interface Posao {
        String uradi() throws Exception;
    }

    /**
     * Splits a comma list, trims each part and drops empty ones: " 01, ,02," gives [01, 02], and
     * an empty text gives an empty list.
     */
    private static ArrayList<String> lista(String tekst) {
        ArrayList<String> l = new ArrayList<>();
        for (String s : tekst.split(",")) {
            if (!s.trim().isEmpty()) {
                l.add(s.trim());
            }
        }
        return l;
    }

    // Average prices -----------------------------------------------------------------------------

    /**
     * Recomputes the moving average prices of the chosen warehouses (all average price warehouses
     * when empty) and articles (all when empty) over the documents not yet calculated, with each
     * warehouse locked for the run; or cancels the calculation from a document on.
     */
    static final class ObracunPanel extends JPanel {
        final NorverioTaskData td;
        final JTextField magacini = new JTextField(12);
        final JTextField artikli = new JTextField(12);
        final JTextField dokument = new JTextField(24);
        final JButton pokreni = new JButton("Pokreni obračun");
        final JButton ponisti = new JButton("Poništi obračun od dokumenta");
        final JLabel status = new JLabel(" ");
        /**
         * Filled only by prikaziStanje, which replaces all rows on each call.
         */
        final DefaultTableModel stanje = new DefaultTableModel(
                new Object[] {"Magacin", "Artikal", "Prosečna cena", "Količina iz obračuna", "Info PC"}, 0);

        ObracunPanel(NorverioTaskData td) {
            super(new BorderLayout());
            this.td = td;
            JPanel polja = new JPanel(new GridLayout(0, 2));
            polja.add(new JLabel("Magacini (prazno: svi po prosečnoj ceni)"));
            polja.add(magacini);
            polja.add(new JLabel("Artikli (prazno: svi)"));
            polja.add(artikli);
            polja.add(new JLabel("Dokument za poništavanje obračuna"));
            polja.add(dokument);
            JPanel dugmad = new JPanel(new FlowLayout(FlowLayout.LEFT));
            dugmad.add(pokreni);
            dugmad.add(ponisti);
            JPanel gore = new JPanel(new BorderLayout());
            gore.add(polja, BorderLayout.CENTER);
            gore.add(dugmad, BorderLayout.SOUTH);
            add(gore, BorderLayout.NORTH);
            add(new JScrollPane(new JTable(stanje)), BorderLayout.CENTER);
            add(status, BorderLayout.SOUTH);
            // The field texts are read when the work runs on the worker thread, not at the moment
            // of the click.
            pokreni.addActionListener(e -> uPozadini(status, "Obračun u toku",
                    () -> obracunaj(magacini.getText(), artikli.getText())));
            // Besides the document number, ponisti also reads the article field as a filter.
            ponisti.addActionListener(e -> uPozadini(status, "Poništavanje u toku", () -> ponisti(dokument.getText().trim())));
        }

        /**
         * Returns the status text; a refused lock or start is reported as text after a rollback,
         * while any other failure is rolled back and rethrown for uPozadini to report.
         */
        String obracunaj(String mag, String art) throws Exception {
            ObracunProsecnihCenaStart start = new ObracunProsecnihCenaStart();
            // This check runs before the try, so if it fails nothing is locked and no rollback is
            // done.
            start.checkGrupaZaObracun(td);
            // Only a blank field means all average price warehouses; a text of only commas yields
            // an empty list, which is passed on as it is.
            ArrayList<String> listaMagacina = mag.trim().isEmpty() ? magaciniPoProsecnojCeni() : lista(mag);
            ObracunProsecnihCenaLock lock = new ObracunProsecnihCenaLock();
            // Records each warehouse once its lock succeeded, so if locking fails on the third of
            // three only the first two are unlocked in finally.
            ArrayList<String> zakljucani = new ArrayList<>();
            try {
                for (String m : listaMagacina) {
                    lock.lockMagacin(td, m, OBRACUN);
                    zakljucani.add(m);
                }
                start.startObracun(td, listaMagacina, lista(art), null);
                // The commit comes before the finally block, so the locks are released only after
                // the results are stored.
                td.getConn().commit();
            } catch (NorverioResourceException ex) {
                td.getConn().rollback();
                return "Obračun nije moguć: " + ex.getMessage();
            } catch (Exception ex) {
                td.getConn().rollback();
                throw ex;
            } finally {
                for (String m : zakljucani) {
                    lock.unlockMagacin(td, m);
                }
            }
            // The state is shown only after a successful run, and by then the locks are already
            // released.
            prikaziStanje(listaMagacina);
            return "Obračun završen";
        }

        /**
         * Returns status text; NorverioResourceException is reported as a refusal, while other
         * exceptions, such as an unknown document kind, go to uPozadini.
         */
        String ponisti(String brojdok) throws Exception {
            TreeSet<String> art = artikliDokumenta(brojdok);
            // Emptiness is checked before filtering: a document with A, B and C and the filter
            // "B,D" leaves [B], and a filter matching none leaves an empty list that is still
            // passed on.
            if (art.isEmpty()) {
                return "Dokument " + brojdok + " nema stavki";
            }
            ArrayList<String> filter = lista(artikli.getText());
            if (!filter.isEmpty()) {
                art.retainAll(filter);
            }
            try {
                new ObracunProsecnihCenaStart().obrisiObracun(td, new ArrayList<>(art), brojdok);
            } catch (NorverioResourceException ex) {
                return "Poništavanje nije moguće: " + ex.getMessage();
            }
            ArrayList<String> m = new ArrayList<>();
            // The warehouse is taken from the document number, so only that warehouse's state is
            // listed.
            m.add(CommonDocs.getMagacinDoc(brojdok));
            prikaziStanje(m);
            return "Obračun poništen od dokumenta " + brojdok;
        }

        /** The active average price warehouses of the firm. */
        ArrayList<String> magaciniPoProsecnojCeni() throws Exception {
            ArrayList<String> l = new ArrayList<>();
            try (ResultSet rs = AL.executePreparedQuery(td.getConn(), "select sifra from " + td.getSchema(SCHEMA.MAGACIN)
                    + ".magacin where aktivan and vazeci and tipzal = ? order by sifra",
                    MagacinTable.TipZalEnum.PROSECNA_CENA.getValue())) {
                while (rs.next()) {
                    l.add(rs.getString(1));
                }
            }
            return l;
        }

        /** The articles on the lines of a stock document, by its kind (VVV in the number). */
        TreeSet<String> artikliDokumenta(String brojdok) throws Exception {
            SCHEMA stavke;
            String kolona = "artikal";
            // Four kinds keep their article in the column "artikal" and three, PRN, MMI and MMP,
            // in "sifra"; any other kind throws.
            switch (CommonDocs.getVrstaDoc(brojdok)) {
                case "DPR":
                    stavke = SCHEMA.DPR_DOMACI_PRIJEM_STAVKA;
                    break;
                case "DOT":
                    stavke = SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA;
                    break;
                case "IZD":
                    stavke = SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA;
                    break;
                case "MPR":
                    stavke = SCHEMA.MPR_RAZDUZENJE_STAVKA;
                    break;
                case "PRN":
                    stavke = SCHEMA.PRN_PRENOS_STAVKA;
                    kolona = "sifra";
                    break;
                case "MMI":
                    stavke = SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA;
                    kolona = "sifra";
                    break;
                case "MMP":
                    stavke = SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA;
                    kolona = "sifra";
                    break;
                default:
                    throw new Exception("Nije odgovarajuci tip dokumenta za obracun! Broj dokumenta: " + brojdok);
            }
            // A TreeSet keeps the articles sorted and without duplicates, even though the query
            // already asks for distinct values.
            TreeSet<String> art = new TreeSet<>();
            // The table name comes from the chosen line schema and its value, and the document
            // number is bound as a parameter.
            try (ResultSet rs = AL.executePreparedQuery(td.getConn(), "select distinct " + kolona + " from "
                    + td.getSchema(stavke) + "." + stavke.getValue() + " where aktivan and vazeci and brojdok = ?", brojdok)) {
                while (rs.next()) {
                    art.add(rs.getString(1));
                }
            }
            return art;
        }

        /** Shows the calculation state (magart_pc) of the warehouses. */
        void prikaziStanje(ArrayList<String> listaMagacina) throws Exception {
            // Rows are collected on the worker thread, and the table model is touched only in the
            // later event-thread block.
            ArrayList<Object[]> redovi = new ArrayList<>();
            for (String m : listaMagacina) {
                try (ResultSet rs = AL.executePreparedQuery(td.getConn(), "select magacin, artikal, prosecna_cena,"
                        + " kolicina_iz_obracuna, info_pc from " + td.getSchema(SCHEMA.MAGART_PC)
                        + ".magart_pc where aktivan and vazeci and magacin = ? order by artikal", m)) {
                    while (rs.next()) {
                        redovi.add(new Object[] {rs.getString(1), rs.getString(2), rs.getBigDecimal(3), rs.getBigDecimal(4),
                                rs.getString(5)});
                    }
                }
            }
            td.getConn().commit();
            SwingUtilities.invokeLater(() -> {
                // Clearing first means each call replaces the earlier listing rather than adding
                // to it.
                stanje.setRowCount(0);
                for (Object[] r : redovi) {
                    stanje.addRow(r);
                }
            });
        }
    }

    /**
     * Takes and releases the firm-wide lock of the average price calculation; while it is held no
     * calculation starts.
     */
    static final class ZakljucavanjePanel extends JPanel {
        final NorverioTaskData td;
        final JButton zakljucaj = new JButton("Zaključaj obračun");
        final JButton otkljucaj = new JButton("Otključaj obračun");
        final JLabel status = new JLabel(" ");

        ZakljucavanjePanel(NorverioTaskData td) {
            super(new BorderLayout());
            this.td = td;
            JPanel dugmad = new JPanel(new FlowLayout(FlowLayout.LEFT));
            dugmad.add(zakljucaj);
            dugmad.add(otkljucaj);
            add(dugmad, BorderLayout.NORTH);
            add(status, BorderLayout.CENTER);
            // A refused lock is shown with its message; after a successful lock the label shows
            // the state read afresh.
            zakljucaj.addActionListener(e -> uPozadini(status, "Zaključavanje", () -> {
                try {
                    new ObracunProsecnihCenaLock().lockTotal(td);
                } catch (NorverioResourceException ex) {
                    return "Zaključavanje nije moguće: " + ex.getMessage();
                }
                return stanje();
            }));
            // Unlocking has no refusal branch, so any failure appears as "Greška" text.
            otkljucaj.addActionListener(e -> uPozadini(status, "Otključavanje", () -> {
                new ObracunProsecnihCenaLock().unlockTotal(td);
                return stanje();
            }));
            // Reads the lock state once when the panel is built, so the label is filled before the
            // first click.
            uPozadini(status, "Provera", this::stanje);
        }

        /**
         * checkTotalLock signals a held lock by throwing NorverioResourceException, whose user,
         * host and vreme fields are shown; a normal return means free.
         */
        String stanje() throws Exception {
            try {
                new ObracunProsecnihCenaLock().checkTotalLock(td);
                return "Obračun prosečnih cena je slobodan";
            } catch (NorverioResourceException ex) {
                return "Obračun prosečnih cena je zaključan (" + ex.user + ", " + ex.host + ", " + ex.vreme + ")";
            }
        }
    }

    // Quotas and approvals ------------------------------------------------------------------------

    /**
     * Asks for warehouse, article and quantity and opens the library's choice window on the task:
     * quotas (stock by receipt and position) or, for finished goods, production receipts. The
     * choice confirmed there is listed below.
     */
    static final class IzborPanel extends JPanel {
        final NorverioTaskData td;
        final boolean gotoviProizvodi;
        final JTextField magacin = new JTextField(6);
        final JTextField artikal = new JTextField(12);
        final JTextField ean = new JTextField(13);
        /**
         * The quantity starts at 1 and is parsed into NorverioDFP on each click.
         */
        final JTextField kolicina = new JTextField("1", 8);
        final JButton izbor = new JButton("Izbor");
        /**
         * The choice windows are internal frames placed on this desktop, between the fields and
         * the result table.
         */
        final NorverioDesktopPanel desktop = new NorverioDesktopPanel();
        final DefaultTableModel izabrano = new DefaultTableModel(
                new Object[] {"Artikal", "Kontigent", "Pozicija", "Količina", "Nabavna cena"}, 0);
        /**
         * The window of the last click; each new click disposes it before opening another.
         */
        JInternalFrame prozor;

        IzborPanel(NorverioTaskData td, boolean gotoviProizvodi) {
            super(new BorderLayout());
            this.td = td;
            this.gotoviProizvodi = gotoviProizvodi;
            JPanel polja = new JPanel(new FlowLayout(FlowLayout.LEFT));
            polja.add(new JLabel("Magacin"));
            polja.add(magacin);
            polja.add(new JLabel("Artikal"));
            polja.add(artikal);
            if (gotoviProizvodi) {
                polja.add(new JLabel("EAN"));
                polja.add(ean);
            }
            polja.add(new JLabel("Količina"));
            polja.add(kolicina);
            polja.add(izbor);
            add(polja, BorderLayout.NORTH);
            add(desktop, BorderLayout.CENTER);
            JScrollPane dole = new JScrollPane(new JTable(izabrano));
            dole.setPreferredSize(new java.awt.Dimension(400, 120));
            add(dole, BorderLayout.SOUTH);
            izbor.addActionListener(e -> otvoriIzbor());
        }

        void otvoriIzbor() {
            try {
                if (prozor != null) {
                    prozor.dispose();
                }
                // If parsing the quantity or building a window throws, the exception is only
                // logged, and the status of the panel is not changed.
                NorverioDFP kol = new NorverioDFP(kolicina.getText().trim());
                if (gotoviProizvodi) {
                    prozor = new NorverioIzborGPOdobrenjaIF(td, desktop, magacin.getText().trim(), artikal.getText().trim(),
                            ean.getText().trim(), kol, "", null);
                    // it puts itself where the desktop lies in this panel (below the fields), so its bottom would be hidden
                    prozor.setLocation(0, 0);
                } else {
                    // the window loads the given article's quotas itself
                    prozor = new NorverioIzborKontigentaIF(td, desktop, magacin.getText().trim(),
                            artikal.getText().trim(), kol, "", null, false, true, false, false, "", false, false);
                }
                // A final local refers to the window this listener was attached to, since prozor
                // is replaced on the next click.
                JInternalFrame f = prozor;
                // Both window kinds fire the same property name when their choice is confirmed.
                f.addPropertyChangeListener("NorverioIzborKontigentaIfOk", ev -> prikazi(f));
            } catch (Exception ex) {
                AL.logException(ex, false);
            }
        }

        /**
         * Takes the vector from whichever window kind fired, reads each element as
         * NorverioIzborKontigentaIFArtikal and replaces the table rows with them.
         */
        void prikazi(JInternalFrame f) {
            java.util.Vector<?> v = f instanceof NorverioIzborGPOdobrenjaIF ? ((NorverioIzborGPOdobrenjaIF) f).getVector()
                    : ((NorverioIzborKontigentaIF) f).getVector();
            izabrano.setRowCount(0);
            for (Object o : v) {
                NorverioIzborKontigentaIFArtikal a = (NorverioIzborKontigentaIFArtikal) o;
                izabrano.addRow(new Object[] {a.getArtikal(), a.getKontigent(), a.getPozicija(), a.getKolicina(), a.getNabavnaCena()});
            }
        }
    }

    /** Finds the supplier of a quota (the receipt it came in on) for an article. */
    static final class DobavljacPanel extends JPanel {
        final NorverioTaskData td;
        final JTextField kontigent = new JTextField(24);
        final JTextField artikal = new JTextField(12);
        /**
         * java.sql.Date.valueOf accepts only year-month-day text such as the default; anything
         * else throws IllegalArgumentException, which uPozadini shows as "Greška".
         */
        final JTextField vaziDo = new JTextField("1900-01-01", 10);
        final JButton pronadji = new JButton("Pronađi dobavljača");
        final JLabel status = new JLabel(" ");

        DobavljacPanel(NorverioTaskData td) {
            super(new BorderLayout());
            this.td = td;
            JPanel polja = new JPanel(new GridLayout(0, 2));
            polja.add(new JLabel("Kontigent (prijemnica)"));
            polja.add(kontigent);
            polja.add(new JLabel("Artikal"));
            polja.add(artikal);
            polja.add(new JLabel("Važi do (gggg-mm-dd)"));
            polja.add(vaziDo);
            JPanel gore = new JPanel(new BorderLayout());
            gore.add(polja, BorderLayout.CENTER);
            gore.add(pronadji, BorderLayout.SOUTH);
            add(gore, BorderLayout.NORTH);
            add(status, BorderLayout.CENTER);
            pronadji.addActionListener(e -> uPozadini(status, "Pretraga", () -> {
                DobavljacZaKontigent dzk = new DobavljacZaKontigent(td);
                dzk.getDobavljacZaKontigent(kontigent.getText().trim(), java.sql.Date.valueOf(vaziDo.getText().trim()),
                        artikal.getText().trim());
                // The result is an array indexed by the ordinal of RESULT_INDEX, one slot per
                // value.
                String[] r = dzk.getResult();
                // The lookup's work on the connection is committed before the answer is read out.
                td.getConn().commit();
                // A null supplier slot means no receipt was found for that quota.
                if (r[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()] == null) {
                    return "Nema podataka za kontigent " + kontigent.getText().trim();
                }
                return "Dobavljač: " + r[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()].trim() + ", prijemnica: "
                        + r[DobavljacZaKontigent.RESULT_INDEX.BROJDOK.ordinal()] + ", godina: "
                        + r[DobavljacZaKontigent.RESULT_INDEX.GODINA.ordinal()];
            }));
        }
    }
}
