/*
 * Lets the user split a quantity of one article in one warehouse across receipt lots and the
 * storage positions inside each lot. KontigentTreeThread reads the open lots in the background,
 * and ucitajPozicije hangs each lot's positions under it, with stock reduced by what PDA item
 * lines already issued; done then installs the tree table model, renderers and editors. Amounts
 * typed into the tree's issue column pass through EditorIzdato, which caps them, mirrors them as
 * rows of the DataSet-backed kontigentJXT table and has izracunajUkupnuKolicinu refresh the
 * totals. OK turns those rows into NorverioIzborKontigentaIFArtikal items, fires
 * NorverioIzborKontigentaIfOk and hides the frame so callers can read getVector, getArtikl and
 * getArtiklPrenos. The requested, chosen, remaining and available quantities are shared fields
 * that the constructors, the focus handler, the editor and the renderers all read and write.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.entiteti.Magart_ulaz_izlazTable;
import org.norverio.library.entiteti.Vrsta_artiklaTable;
import org.jdesktop.binding.BindingContext;
import org.jdesktop.dataset.DataRow;
import org.jdesktop.dataset.DataSet;
import org.jdesktop.dataset.DataTable;
import org.jdesktop.dataset.provider.sql.JDBCDataConnection;
import org.jdesktop.dataset.provider.sql.SQLCommand;
import org.jdesktop.dataset.provider.sql.SQLDataProvider;
import org.jdesktop.swingx.binding.BindingContextSupport;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * OK and Cancel only hide the frame, so the object stays alive for the caller to read results from
 * after the OK event.
 */
public class NorverioIzborKontigentaIF extends javax.swing.JInternalFrame {

    private Connection conn = null;
    /**
     * Selections handed in from an earlier use of the dialog. When it is not null, ucitajPozicije
     * prefills matching positions from it, and totals are derived from the chosen table instead of
     * starting at the full quantity. OK replaces it with a new vector built from the table.
     */
    private Vector<NorverioIzborKontigentaIFArtikal> v;
    private String sqlQuery;
    private Statement stmt = null;
    private ResultSet rset = null;
    private NorverioTaskData td = null;
    /**
     * Invisible root of the tree. Each worker replaces it; lots are its children and positions sit
     * one level lower.
     */
    private IzborKontigentaTreeNode top;
    private IzborKontigentaTreeTableModel vModel;
    String magacin = null;
    String artikal = null;
    String artikalPrenos = null;
    NorverioDesktopPanel dtp;
    String jm;
    private NotEditing noEditor = new NotEditing();
    private EditorIzdato editorIzdato = new EditorIzdato();
    private OstatakRenderer ostatakRenderer = new OstatakRenderer();
    private TableColumnModelExt colModel;
    private SQLCommand cmd;
    private SQLDataProvider kontigentProvider;
    private DataTable kontigentDataTable = null;
    private DataSet dsKontigent = null;
    private BindingContext ctxKontigent = null;
    /**
     * Requested quantity. kolicinaFTFFocusLost caps it at ukupnoStanje, and
     * izracunajUkupnuKolicinu subtracts the chosen total from it to get the remainder.
     */
    NorverioDFP kolicina;
    /**
     * Sum of column 2 of the chosen table, rebuilt from zero on every call of
     * izracunajUkupnuKolicinu.
     */
    NorverioDFP ukupnaKolicina = NorverioDFP.NULA;
    /**
     * Available stock over all loaded positions. Each worker resets it, and ucitajPozicije adds to
     * it on the event thread, one position at a time.
     */
    NorverioDFP ukupnoStanje = NorverioDFP.NULA;
    /**
     * kolicina minus ukupnaKolicina; EditorIzdato uses it as the most that a single edit may add.
     */
    NorverioDFP preostalaKolicina;
    /**
     * New amount minus old amount of an edited chosen row, written by uporediStaruINovuKolicinu
     * and read right after that call.
     */
    NorverioDFP razlikaStareINoveKol;
    /**
     * View row of kontigentJXT whose description the floating opisIF window is editing; opisIFBok
     * writes the text back into this row.
     */
    int selektovanRedZaOpis;
    KontigentTreeThread kontigentTreeThread;
    /**
     * Set only by the third constructor; it keeps artikalHCBPropertyChange from enabling the
     * hidden quantity field.
     */
    private boolean otpremnice = false;
    /**
     * When set, the conversion combo is shown and must be filled before OK, each item gets the
     * conversion code, and OK stores amounts as negative numbers.
     */
    private boolean prenosRobeIMaterijala;
    private boolean slanjeNaDoradu = false;
    /**
     * When set, ucitajPozicije always uses the position query without the join to receipt lines,
     * so position rows get no rb label.
     */
    private boolean prijemIzDorade = false;

    /**
     * Opens the frame with no article chosen. The conversion combo is filtered by the warehouse
     * type: a materials warehouse offers goods, goods and wholesale warehouses offer materials,
     * and prenosMaterijalaUSitanInventar overrides both with fixed assets and small inventory. For
     * any other warehouse type, the combo is left uninitialised.
     */
    public NorverioIzborKontigentaIF(NorverioTaskData td, NorverioDesktopPanel dtp, String magacin,
            Vector<NorverioIzborKontigentaIFArtikal> v, boolean prenosRobeIMaterijala, boolean prenosMaterijalaUSitanInventar) {
        this.td = td;
        this.dtp = dtp;
        this.magacin = magacin;
        this.v = v;
        this.conn = td.getConn();
        this.prenosRobeIMaterijala = prenosRobeIMaterijala;
        // Loads the warehouse row so that its tipmag can pick the article kinds offered for
        // conversion below.
        MagacinTable magIzl = new MagacinTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGACIN));

        // init must come first because it creates every widget this constructor configures. It is
        // called outside the try, so its uncaught exceptions leave the constructor.
        init();
        try {
            artikalHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
                    td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA), null, null, magacin, false);
            // magIzl inicijalizacija
            magIzl.getMagacinForSifra(magacin); // samo za if

            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikalaRoba = {Vrsta_artiklaTable.VrsteArtikalaEnum.ROBA};
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikalaMaterijal = {Vrsta_artiklaTable.VrsteArtikalaEnum.MATERIJAL};
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikalaOsSi = {Vrsta_artiklaTable.VrsteArtikalaEnum.OSN_SREDSTVO_INVENTAR};

            if (prenosMaterijalaUSitanInventar) {
                artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA),
                        org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, vrsteArtikalaOsSi, "art_kon");
            } else if (magIzl.data.tipmag.equals(MagacinTable.TipMagEnum.MATERIJAL)) { // ako magacinIzlaz ima tip MATERIJAL
                artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA),
                        org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, vrsteArtikalaRoba, "art_kon");
            } else if (magIzl.data.tipmag.equals(MagacinTable.TipMagEnum.ROBA)) {
                artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA),
                        org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, vrsteArtikalaMaterijal, "art_kon");
            } else if (magIzl.data.tipmag.equals(MagacinTable.TipMagEnum.VELEPRODAJA)) {
                artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA),
                        org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, vrsteArtikalaMaterijal, "art_kon");
            }
            // The conversion combo is shown only for transfers; OK insists on a choice in it only
            // while it is visible.
            artikalKonverzijaHCB.setVisible(prenosRobeIMaterijala);

            setTitle("IZBOR ARTIKLA PO KONTIGENTIMA I POZICIJAMA U MAGACINU" + magacin);
            // With no quantity given, the requested amount starts at zero, so the remainder is
            // zero too.
            kolicina = NorverioDFP.NULA;
            // Without earlier selections, the remainder is simply the requested quantity. With
            // them, izracunajUkupnuKolicinu derives it from whatever the chosen table already
            // holds.
            if (v == null) {
                preostalaKolicinaFTF.setValue(kolicina);
                preostalaKolicina = kolicina;
            } else {
                kontigentiPozicijaJXTT.expandAll();
                editorIzdato.izracunajUkupnuKolicinu();
            }
            kolicinaFTF.setValue(new NorverioDFP(NorverioDFP.NULA));
            // Picking controls stay disabled until kolicinaFTFFocusLost sees a quantity above
            // zero.
            kontigentiPozicijaJXTT.setEnabled(false);
            kontigentBbrisanje.setEnabled(false);
            kontigentJXT.setEnabled(false);
            kontigentBok.setEnabled(false);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Opens the frame for a given article and quantity, with an optional starting conversion code.
     * artikal and sifraKonverzije are trimmed before the try block, so a null in either throws out
     * of the constructor instead of being logged. The conversion combo always offers goods here.
     */
    public NorverioIzborKontigentaIF(NorverioTaskData td, NorverioDesktopPanel dtp, String magacin, String artikal,
            Object kolicina, String jm, Vector<NorverioIzborKontigentaIFArtikal> v, boolean artiklEnabled,
            boolean kolicinaVisible, boolean prenosRobeIMaterijala, String sifraKonverzije) {
        this.td = td;
        this.magacin = magacin;
        this.artikal = artikal.trim();
        this.artikalPrenos = sifraKonverzije.trim();
        this.dtp = dtp;
        // kolicina must be a NorverioDFP or null; any other type fails this cast before the try
        // block.
        this.kolicina = (NorverioDFP) kolicina;
        this.jm = jm;
        this.v = v;
        this.conn = td.getConn();
        this.prenosRobeIMaterijala = prenosRobeIMaterijala;

        init();
        try {
            artikalHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
                    td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA), artikal, null, magacin, false);
            // artikal kod konverzije
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala = {Vrsta_artiklaTable.VrsteArtikalaEnum.ROBA};

            artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA),
                    org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, vrsteArtikala, "art_kon");
            artikalKonverzijaHCB.setInitialItemSifra(sifraKonverzije);

            // artiklEnabled locks or unlocks both combos together, for callers that fix the
            // article in advance.
            artikalHCB.setEnabled(artiklEnabled);
            artikalKonverzijaHCB.setEnabled(artiklEnabled);
            artikalKonverzijaHCB.setVisible(prenosRobeIMaterijala);
            kolicinaFTF.setVisible(kolicinaVisible);
            kolicinaL.setVisible(kolicinaVisible);

            setTitle("IZBOR KOLIČINA PO KONTIGENTIMA ZA PROIZVOD " + artikal + " U MAGACINU " + magacin);

            if (v == null) {
                preostalaKolicinaFTF.setValue(kolicina);
                preostalaKolicina = this.kolicina;
            } else {
                kontigentiPozicijaJXTT.expandAll();
                editorIzdato.izracunajUkupnuKolicinu();
            }
            // The field shows the passed quantity, but kolicina, the cap against stock and the
            // enabling of the picking controls change only when the field loses focus.
            kolicinaFTF.setValue(kolicina);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Variant for a fixed target quantity: it sets otpremnice, locks the article combo and hides
     * the quantity field, so the user only distributes the given amount. Unlike the second
     * constructor, it stores artikal without trimming it.
     */
    public NorverioIzborKontigentaIF(NorverioTaskData td, NorverioDesktopPanel dtp, String magacin, String artikal, Object kolicina, String jm, Vector<NorverioIzborKontigentaIFArtikal> v, boolean prenosRobeIMaterijala) {
        this.td = td;
        this.magacin = magacin;
        this.artikal = artikal;
        this.dtp = dtp;
        this.kolicina = (NorverioDFP) kolicina;
        this.jm = jm;
        this.v = v;
        this.conn = td.getConn();
        this.prenosRobeIMaterijala = prenosRobeIMaterijala;

        init();
        try {
            // Checked by artikalHCBPropertyChange so that the hidden quantity field is never
            // switched on.
            otpremnice = true;
            artikalHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
                    td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA), artikal, null, magacin, false);

            artikalHCB.setEnabled(false);
            artikalKonverzijaHCB.setVisible(prenosRobeIMaterijala);
            kolicinaFTF.setVisible(false);
            kolicinaL.setVisible(false);
            setTitle("IZBOR KOLIČINA PO KONTIGENTIMA ZA PROIZVOD " + artikal + " U MAGACINU " + magacin);
            if (v == null) {
                preostalaKolicinaFTF.setValue(kolicina);
                preostalaKolicina = this.kolicina;
            } else {
                kontigentiPozicijaJXTT.expandAll();
                editorIzdato.izracunajUkupnuKolicinu();
            }
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Builds the widgets, binds the chosen table, sets the number ranges and shows the frame
     * maximised on the desktop panel. Only the PropertyVetoException from setMaximum is caught
     * here.
     */
    public void init() {
        try {
            initComponents();

            doBindingKontigent();

            // Both read-only total fields accept 0 up to 999999999999.999 and display three
            // decimals with grouping.
            ukupnaKolicinaFTF.NorverioDFPEditor(NorverioDFP.NULA, new NorverioDFP("999999999999.999"), new DecimalFormat("#,##0.000"));
            preostalaKolicinaFTF.NorverioDFPEditor(NorverioDFP.NULA, new NorverioDFP("999999999999.999"), new DecimalFormat("#,##0.000"));
            kolicinaFTF.setMinValue(NorverioDFP.NULA);
            kolicinaFTF.setFraction(3);

            dtp.add(this);
            setBounds(dtp.getBounds());
            // A listener may veto maximising, which is the PropertyVetoException caught below. In
            // that case, setBounds has already sized the frame to the panel.
            setMaximum(true);
            setVisible(true);

            // Dodavanje opisIF u glavni prozor tako da mogu draggable:
            td.getNorverioIFrame().add(opisIF);
            opisIF.setVisible(false); // Skriva dok nije potreban
            opisIF.setBounds(10, 20, 300, 200);

            // This verifier replaces invalid text, or the exact text "0", with "1" and clears the
            // error background. It always returns true, so focus is never held in the field.
            kolicinaFTF.setInputVerifier(new NorverioVerifier() {

                @Override
                public boolean verify(JComponent jComponent) {
                    // neispravan unos ili nula se zamenjuje jedinicom
                    NorverioFormattedTextField ftf = (NorverioFormattedTextField) jComponent;
                    if (!ftf.checkValid() || ftf.getText().equals("0")) {
                        ftf.setText("1");
                        ftf.setNormalBG();
                    }
                    return true;
                }
            });
        } catch (PropertyVetoException ex) {
            AL.logException(ex);
        }
    }

    /**
     * Must be set before OK; when true, OK stores amounts as negative numbers, the same as a
     * transfer.
     */
    public void setSlanjeNaDoradu(boolean slanjeNaDoradu) {
        this.slanjeNaDoradu = slanjeNaDoradu;
    }

    /**
     * Must be set before an article is chosen, because ucitajPozicije reads it while the tree is
     * being built.
     */
    public void setPrijemIzDorade(boolean prijemIzDorade) {
        this.prijemIzDorade = prijemIzDorade;
    }

    /********** ZBOG POCETNE SIRINE KOLONA U TREE TABLI */
    private void savePrefs() {
        // Stores the current width of every column under the same key prefix that done reads back.
        // A failed write is ignored so the remaining columns are still saved. Both OK and Cancel
        // call it before the frame hides.
        TableColumnModel cm = kontigentiPozicijaJXTT.getColumnModel();
        for (int i = 0; i < kontigentiPozicijaJXTT.getColumnCount(); i++) {
            try {
                NorverioPersistentPreferences.setInt(td.getNorverioGroupInfo(),
                        "NorverioIzborKontigentIF" + i,
                        cm.getColumn(i).getWidth(), 4);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Base verifier that accepts every input; the quantity field overrides verify with its own
     * version, and verifyFormOut also returns true.
     */
    class NorverioVerifier extends InputVerifier {

        @Override
        public boolean verify(JComponent jComponent) {
            return true;
        }

        public boolean verifyFormOut(JComponent jComponent) {
            return true;
        }
    }

    /**
     * Starts a new background load for the current artikal. A non-null sql replaces the default
     * lot query, but it is still bound with the same four parameters in the same order: warehouse,
     * article, then the two usable statuses. Creating the worker clears the root, the available
     * total and the chosen table at once.
     */
    public void ucitajTree(String sql) {
        kontigentTreeThread = new KontigentTreeThread(td, sql);
        kontigentTreeThread.execute();
    }

    /**
     * Background loader for the lot and position tree. Its constructor resets shared state on the
     * calling thread, doInBackground builds the nodes, and done installs the model and sets up the
     * columns.
     */
    class KontigentTreeThread extends NorverioSwingWorker {

        String sql = null;
        ResultSet rset1 = null;

        KontigentTreeThread(NorverioTaskData td, String sql) {
            super(td);
            this.sql = sql;
            // A new root and a new binding are made here, so every reload drops the previous tree
            // and all rows already picked in kontigentJXT.
            top = new IzborKontigentaTreeNode(null);
            top.setKontigent("");
            ukupnoStanje = NorverioDFP.NULA;
            doBindingKontigent();
        }

        @Override
        protected Object doInBackground() throws Exception {
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);//procitace prvih 100 redova, pa ostale ucitati u hodu
                // Default query: one row per distinct receipt number and receipt time, for lots
                // that are active, valid and not closed, that have more received than issued, and
                // that carry one of the two usable statuses.
                sqlQuery = (sql != null) ? sql : String.format("SELECT distinct prijem, tsprijem"
                        + " FROM %s.magart_ulaz_izlaz WHERE magacin = ? AND artikal = ? AND aktivan AND vazeci AND ulkol>izkol AND NOT zavrsen AND (zaupotrebu = ? OR zaupotrebu = ?) ",
                        td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));

                rset1 = AL.executePreparedQuery(conn, sqlQuery, new Object[]{magacin, artikal,
                            Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue(),
                            Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue()});
                IzborKontigentaTreeNode node;
                int i = 0;

                // A cancelled worker stops here and keeps only the lots read so far.
                while (rset1.next() && !isCancelled()) {
                    // Pravi node kontigenta ispod top.
                    node = new IzborKontigentaTreeNode(top);
                    i++;
                    // The label is K, a running counter, then the receipt number and the receipt
                    // timestamp, separated by spaces. The timestamp text itself has a space
                    // between date and time, so split(" ") gives four parts; later code uses part
                    // 1 as the receipt and parts 1 to 3 as the lot key. This works only while the
                    // receipt number has no space. The counter also counts lots that are dropped
                    // below, so visible numbers can skip.
                    node.setKontigent("K" + i + " " + rset1.getString("prijem") + " " + rset1.getTimestamp("tsprijem"));
                    // A receipt number containing "DOT" makes ucitajPozicije use the query without
                    // the receipt-line join.
                    boolean isDOT = false;
                    if (rset1.getString("prijem").contains("DOT")) {
                        isDOT = true;
                    }

                    ucitajPozicije(node, this, isDOT);


                    /**
                     * Ako node treba da se ubaci u top to se ovde radi. Ubacuje
                     * se samo onaj koji ima minimum jednu poziciju
                     */
                    if (node.getChildCount() > 0) {
                        top.add(node);
                    }
                }
            } catch (Exception e) {
                // Errors are logged and the loop ends; the nodes already added stay under the
                // root.
                AL.logException(e, "PrijemnicaTreeThread run", 0);
                return null;
            } finally {
                AL.closeResultSet(rset1);
            }
            return null;
        }

        @Override
        protected void done() {
            // The model is built from the root that doInBackground filled. Nodes were added before
            // any model listened, so no insert events are needed.
            vModel = new IzborKontigentaTreeTableModel(top);
            kontigentiPozicijaJXTT.setTreeTableModel(vModel);

            // podesava sirinu kolona
            String staRadim = "NorverioIzborKontigentIF";
            TableColumnModel cm = kontigentiPozicijaJXTT.getColumnModel();
            // These width keys must match the ones savePrefs writes ("NorverioIzborKontigentIF" plus
            // the column index). The second argument is the default used when nothing has been
            // stored.
            cm.getColumn(0).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "0", 255));
            cm.getColumn(1).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "1", 65));
            cm.getColumn(2).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "2", 85));
            cm.getColumn(3).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "3", 75));
            cm.getColumn(4).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "4", 75));
            cm.getColumn(5).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "5", 75));
            cm.getColumn(6).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "6", 85));
            cm.getColumn(7).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "7", 85));

            // Column 9 holds the status and is squeezed to zero width. It stays in the model
            // because NorverioStanjeRenderer reads it to colour the stock.
            kontigentiPozicijaJXTT.getColumnModel().getColumn(9).setMaxWidth(0);
            // Renderers, in order: a centred position, the price with three decimals, stock
            // coloured by status, the highlighted issued amount, and a remainder computed as stock
            // minus issued.
            kontigentiPozicijaJXTT.getColumnModel().getColumn(1).setCellRenderer(new NorverioCenterTableRenderer());
            kontigentiPozicijaJXTT.getColumnModel().getColumn(2).setCellRenderer(new NorverioDecimalTableRenderer("###,###,###,##0.000"));
            kontigentiPozicijaJXTT.getColumnModel().getColumn(3).setCellRenderer(new NorverioStanjeRenderer("###,###,###,##0.000"));
            kontigentiPozicijaJXTT.getColumnModel().getColumn(4).setCellRenderer(new IzdatoRenderer());
            kontigentiPozicijaJXTT.getColumnModel().getColumn(5).setCellRenderer(ostatakRenderer);

            // Editori
            kontigentiPozicijaJXTT.getColumnModel().getColumn(1).setCellEditor(noEditor);
            // Column 4 is the only column with a working editor; the rest get NotEditing, and the
            // model also locks column 0.
            kontigentiPozicijaJXTT.getColumnModel().getColumn(2).setCellEditor(noEditor);
            kontigentiPozicijaJXTT.getColumnModel().getColumn(3).setCellEditor(noEditor);
            kontigentiPozicijaJXTT.getColumnModel().getColumn(4).setCellEditor(editorIzdato);
            kontigentiPozicijaJXTT.getColumnModel().getColumn(5).setCellEditor(noEditor);
            kontigentiPozicijaJXTT.getColumnModel().getColumn(6).setCellEditor(noEditor);
            kontigentiPozicijaJXTT.getColumnModel().getColumn(7).setCellEditor(noEditor);
            kontigentiPozicijaJXTT.getColumnModel().getColumn(8).setCellEditor(noEditor);
            kontigentiPozicijaJXTT.getColumnModel().getColumn(9).setCellEditor(noEditor);

            kontigentiPozicijaJXTT.setSelectionBackground(new Color(184, 207, 229));
        }
    }

    /**
     * Adds one child under parentNode for each position of that lot that still has stock, reading
     * warehouse rows for its receipt, the article and the warehouse. The stock shown is ulkol
     * minus izkol minus what PDA lines issued: for example, 100 received, 40 issued and 15 on PDA
     * lines gives 45, with 0 chosen and 45 left. It runs on the worker thread, so changes to the
     * chosen table and to totals are posted to the event thread.
     */
    public void ucitajPozicije(IzborKontigentaTreeNode parentNode, NorverioSwingWorker parent, boolean isDOT) {
        IzborKontigentaTreeNode proizvNode = parentNode;
        ResultSet rset1 = null;
        ResultSet rset2 = null;
        // Part 1 of the lot label is the receipt number; see the label layout in doInBackground.
        String[] sifraKontigenta = proizvNode.toString().split(" "); // prijem

        try {
            // The joined query also returns rb from the matching dpr_domaci_prijem_stavka line. It
            // is used unless receiving from finishing, unless the lot is a DOT receipt, and unless
            // the article code contains G, P or R.
            if (!prijemIzDorade && //ako se ne vrsi prijem iz dorade prikazuju se rn
                    !isDOT && !artikal.contains("G") && !artikal.contains("P") && !artikal.contains("R")) {
                sqlQuery = String.format("SELECT mag.pozicija, mag.ulkol-mag.izkol as stanje, mag.nabcena as cena, mag.zaupotrebu as zaupotrebu, mag.datproiz as datproiz, mag.datvazido as datvazido, mag.smena as smena, dpr.rb as rb FROM %s.magart_ulaz_izlaz as mag LEFT JOIN %s.dpr_domaci_prijem_stavka as dpr ON mag.prijem = dpr.brojdok AND mag.artikal=dpr.artikal AND mag.pozicija=dpr.pozicija AND mag.zaupotrebu=dpr.za_upotrebu AND mag.datproiz=dpr.datproiz AND mag.datvazido=dpr.datvazido AND mag.smena=dpr.smena AND not dpr.storno AND dpr.aktivan AND dpr.vazeci "
                        + " WHERE mag.aktivan AND mag.vazeci AND mag.prijem = ? AND mag.artikal = ? AND mag.magacin=? AND (mag.zaupotrebu=? OR mag.zaupotrebu=?) AND mag.ulkol-mag.izkol > 0 ORDER BY mag.pozicija",
                        td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                rset1 = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraKontigenta[1].trim(),
                            artikal, magacin, Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue(), Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue()});
            } else {
                // Same columns without the join; String.format ignores the second schema argument
                // because the text has only one placeholder.
                sqlQuery = String.format("SELECT mag.pozicija, mag.ulkol-mag.izkol as stanje, mag.nabcena as cena, mag.zaupotrebu as zaupotrebu, mag.datproiz as datproiz, mag.datvazido as datvazido, mag.smena as smena FROM %s.magart_ulaz_izlaz as mag"
                        + " WHERE mag.aktivan AND mag.vazeci AND mag.prijem = ? AND mag.artikal = ? AND mag.magacin=? AND (mag.zaupotrebu=? OR mag.zaupotrebu=?) AND mag.ulkol-mag.izkol > 0 ORDER BY mag.pozicija",
                        td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));

                rset1 = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifraKontigenta[1].trim(),
                            artikal, magacin, Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue(), Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue()});
            }

            // A cancelled worker stops adding positions to this lot.
            while (rset1.next() && !parent.isCancelled()) {
                // Every position costs one extra query, keyed on all the fields that identify it.
                NorverioDFP izdatoIzPsStavke = getIzdatoIzPsStavke(artikal, magacin, sifraKontigenta[1].trim(), rset1.getString("pozicija"),
                        rset1.getString("smena"), rset1.getDate("datproiz"),
                        rset1.getDate("datvazido"), rset1.getString("zaupotrebu"));
                // Example: a row with 60 in stock and 15 already on PDA lines leaves 45 as this
                // position's stock.
                NorverioDFP stanje = (new NorverioDFP(rset1.getBigDecimal("stanje"))).subtract(izdatoIzPsStavke);

                IzborKontigentaTreeNode nodeTreb = new IzborKontigentaTreeNode(parentNode);

                if (!prijemIzDorade && //ako se ne vrsi prijem iz dorade prikazuju se rn
                        !isDOT && !artikal.contains("G") && !artikal.contains("P") && !artikal.contains("R")) {
                    // Only the joined query returns column rb. Reading it in the other case would
                    // fail, so the condition must stay the same as the one that chose the query.
                    // A position with no matching receipt line has no rb and gets an empty label.
                    nodeTreb.setKontigent(rset1.getString("rb") == null ? "" : rset1.getString("rb"));
                }
                // Position nodes start with nothing issued, so the remainder equals the stock.
                nodeTreb.setPozicija(rset1.getString("pozicija"));
                nodeTreb.setCena(new NorverioDFP(rset1.getBigDecimal("cena")));
                nodeTreb.setStanje(stanje);
                nodeTreb.setIzdato(NorverioDFP.NULA);
                nodeTreb.setOstatak(stanje);
                nodeTreb.setZaUpotrebu(rset1.getString("zaupotrebu"));
                // Both dates are kept in the node as day-month-year text; see setDatProizvodnje.
                nodeTreb.setDatProizvodnje(new java.util.Date(rset1.getDate("datproiz").getTime()));
                nodeTreb.setDatumVaziDo(new java.util.Date(rset1.getDate("datvazido").getTime()));
                nodeTreb.setSmena(rset1.getString("smena"));

                if (v != null) {
                    int i = 0;
                    // Each earlier selection that matches this position by lot key, position,
                    // status, both dates and shift sets the issued amount, lowers the remainder
                    // and is copied back into the chosen table. The index passed along counts
                    // matches and is not read by unesiNovRed.
                    for (NorverioIzborKontigentaIFArtikal artikl : v) {
                        // Lot key in the form OK stores it: the receipt, date and time taken from
                        // parts 1 to 3 of the label.
                        String nodeKontigent = proizvNode.toString().split(" ")[1].trim() + " " + proizvNode.toString().split(" ")[2].trim() + " " + proizvNode.toString().split(" ")[3].trim();
                        // poredi poziciju sa vec izabranim stavkama i upisuje kolicinu u tabelu
                        if ((nodeTreb.getPozicija().equals(artikl.getPozicija())) && nodeKontigent.equals(artikl.getKontigent())
                                && nodeTreb.getZaUpotrebu().equals(artikl.getZaUpotrebu()) && (nodeTreb.getDatProizvodnjeZaProveru().equals(artikl.getDatProiz())) &&
                                (nodeTreb.getDatumVaziDoZaProveru().equals(artikl.getDatVaziDo())) && (nodeTreb.getSmena().equals(artikl.getSmena()))) {
                            // Example: a stock of 45 with 10 chosen earlier shows 10 issued and 35
                            // remaining.
                            nodeTreb.setIzdato(artikl.getKolicina());
                            nodeTreb.setOstatak((stanje.subtract(nodeTreb.getIzdato())));
                            // The row and the totals are changed on the event thread, not by this loader.
                            final int red = i;
                            SwingUtilities.invokeLater(() -> editorIzdato.unesiNovRed(artikl.getKolicina(), red, proizvNode.toString(), nodeTreb.getPozicija(),
                                    nodeTreb.getCena(), artikl.getOpis(), artikl.getZaUpotrebu(), artikl.getDatProiz(), artikl.getDatVaziDo(), artikl.getSmena()));
                            i++;
                        }
                    }
                }
                // The sum covers the stock of every position loaded. kolicinaFTFFocusLost uses it
                // as the upper limit for the requested quantity; it is added to on the event
                // thread, which reads it.
                SwingUtilities.invokeLater(() -> ukupnoStanje = ukupnoStanje.add(stanje));
                // Sve POZICIJE koje treba da se ubacuju u KONTIGENT.
                parentNode.add(nodeTreb);
            }
        } catch (Exception e) {
            AL.logException(e, "NorverioIzborKontigentaIF ucitajPozicije", 0);
        } finally {
            AL.closeResultSet(rset1);
        }
    }

    /**
     * Sums izdato_kg on the PDA item table named by AL.getPDATabelaStavki in schema public, for
     * one exact position, shift, pair of dates and status. Only lines that have a receipt and a
     * status of 3, 4 or 5 are counted. SQL errors are thrown to ucitajPozicije, whose catch ends
     * that lot's positions.
     */
    public NorverioDFP getIzdatoIzPsStavke(String art, String mag, String prijem, String poz, String smena, java.util.Date datproiz, java.util.Date datvaz, String zaupotrebu) throws Exception {
        String sql = String.format("SELECT sum(izdato_kg) as izdato FROM public.%s WHERE artikal = ?"
                + " AND magacin = ? AND prijem = ? AND pozicija = ? AND  smena = ? AND datproiz = ? AND datum_vaz_do = ? AND zaupotrebu = ? AND prijem <> ''"
                + " AND status IN (3, 4, 5)", AL.getPDATabelaStavki(td));

        ResultSet rs = AL.executePreparedQuery(conn, sql, new Object[]{art, mag, prijem, poz, smena, datproiz, datvaz, zaupotrebu});
        try {
            // An aggregate without GROUP BY returns one row, so the NULA branch is reached only if
            // no row comes back at all.
            if (rs.next()) {
                return new NorverioDFP(rs.getBigDecimal("izdato"));
            }
            return NorverioDFP.NULA;
        } finally {
            AL.closeResultSet(rs);
        }
    }

    /**
     * Sets only the field; kolicina and the remainder follow when the field next loses focus.
     */
    public void setKolicina(NorverioDFP kol) {
        kolicinaFTF.setValue(kol);
    }

    /**
     * Column order matches the columns created in doBindingKontigent, and the rest of the code
     * reads this table by index: 0 lot label, 1 position, 2 amount, 3 price, 4 description, 5
     * status, 6 and 7 dates, 8 shift.
     */
    public TableColumnModelExt createColModelKontigent() {
        TableColumnModelExt model = new DefaultTableColumnModelExt();

        TableColumnExt col = new TableColumnExt(0);
        col.setIdentifier("kontigent");
        col.setTitle("Kontigent");
        col.setPreferredWidth(200);
        model.addColumn(col);

        col = new TableColumnExt(1);
        col.setIdentifier("pozicija");
        col.setTitle("Pozicija");
        col.setCellRenderer(new NorverioCenterTableRenderer());
        col.setPreferredWidth(40);
        model.addColumn(col);

        col = new TableColumnExt(2);
        col.setIdentifier("kolicina");
        col.setTitle("Količina");
        col.setCellRenderer(new NorverioDecimalTableRenderer("###,###,###,##0.000"));
        col.setPreferredWidth(100);
        model.addColumn(col);

        col = new TableColumnExt(3);
        col.setIdentifier("cena");
        col.setTitle("Cena");
        col.setCellRenderer(new NorverioDecimalTableRenderer("###,###,###,##0.00"));
        col.setPreferredWidth(100);
        model.addColumn(col);

        col = new TableColumnExt(4);
        col.setIdentifier("opis");
        col.setTitle("Opis");
        col.setVisible(true);
        model.addColumn(col);

        col = new TableColumnExt(5);
        col.setIdentifier("za_upotrebu");
        col.setTitle("Za upotrebu");
        // The status column is hidden from view, but OK still reads it from the model.
        col.setVisible(false);
        model.addColumn(col);

        col = new TableColumnExt(6);
        col.setIdentifier("datproiz");
        col.setTitle("Datum proizvodnje");
        col.setVisible(true);
        model.addColumn(col);

        col = new TableColumnExt(7);
        col.setIdentifier("datvazido");
        col.setTitle("Vazi do");
        col.setVisible(true);
        model.addColumn(col);

        col = new TableColumnExt(8);
        col.setIdentifier("smena");
        col.setTitle("Smena");
        col.setVisible(true);
        model.addColumn(col);
        return model;
    }

    /**
     * Replaces the whole data set, so any rows picked earlier are lost. It runs in init and again
     * in every KontigentTreeThread constructor.
     */
    public void doBindingKontigent() {
        dsKontigent = new org.jdesktop.dataset.DataSet();
        kontigentDataTable = dsKontigent.createTable();
        kontigentDataTable.setName("kontigentTabela");

        kontigentDataTable.createColumn("kontigent").setType(String.class);
        kontigentDataTable.createColumn("pozicija").setType(String.class);
        kontigentDataTable.createColumn("kolicina").setType(BigDecimal.class);
        kontigentDataTable.createColumn("cena").setType(BigDecimal.class);
        kontigentDataTable.createColumn("opis").setType(String.class);
        kontigentDataTable.createColumn("za_upotrebu").setType(String.class);
        kontigentDataTable.createColumn("datproiz").setType(java.util.Date.class);
        kontigentDataTable.createColumn("datvazido").setType(java.util.Date.class);
        kontigentDataTable.createColumn("smena").setType(String.class);


        // Data provider tabele kontigenata
        kontigentProvider = new SQLDataProvider();
        // The provider gets a connection and an empty command. Nothing here asks it to load, so
        // rows enter only through unesiNovRed.
        JDBCDataConnection dc = new JDBCDataConnection(conn);
        kontigentProvider.setConnection(dc);
        cmd = new SQLCommand();
        kontigentProvider.setCommand(cmd);
        kontigentDataTable.setDataProvider(kontigentProvider);

        // binding context
        ctxKontigent = new BindingContextSupport(this);
        // The data table is registered under kontigentTabela, the same name that setDataPath uses
        // below.
        ctxKontigent.addDomainData("kontigentTabela", kontigentDataTable);
        kontigentJXT.setBindingContext(ctxKontigent);

        kontigentJXT.setSelectionModelName("selected");
        kontigentJXT.setDataPath("kontigentTabela");
        kontigentJXT.setSelectionBackground(new java.awt.Color(184, 207, 229));
        kontigentJXT.setSelectionMode(0); // jedan izabran element

        // setovanje kolona sa editorima, rendererima itd...
        colModel = createColModelKontigent();
        kontigentJXT.setColumnModel(colModel);
        kontigentJXT.setColumnControlVisible(true);
    }

    /// GET PROPERTIES:

    public String getArtikl() {
        // Trimmed when the combo finishes a choice, and trimmed in the second constructor, but not
        // in the first or third.
        return artikal;
    }

    public String getArtiklPrenos() {
        // Empty in the first and third constructors until the conversion combo finishes a choice.
        return artikalPrenos; // postavlja se u art konverziji
    }

    public NorverioDFP getKolicina() {
        // vraca UKUPNU izdatu kolicinu u svim kontigentima
        NorverioDFP kol = NorverioDFP.NULA;

        // Reads column 2 through the view, so it covers every row shown. A cell that is not a
        // NorverioDFP is logged and left out. The result is the chosen total, not the requested
        // field kolicina.
        for (int i = 0; i < kontigentJXT.getRowCount(); i++) {
            try {
                kol = kol.add((NorverioDFP) kontigentJXT.getValueAt(i, 2));
            } catch (Exception ex) {
                AL.logException(ex, "NorverioIzborKontigentaIF getKolicina", 0);
            }
        }
        return kol;
    }

    /**
     * Before OK, this is the vector passed in or set; after OK, it is the one just built from the
     * table, which may be empty.
     */
    public Vector getVector() {
        return v;
    }

    /**
     * Takes effect only for later loads and focus changes; the tree is not refreshed here.
     */
    public void setVector(Vector<NorverioIzborKontigentaIFArtikal> v) {
        this.v = v;
    }

    /**
     * One tree row: the root, a lot with its K-numbered label, or a position carrying stock,
     * issued amount, remainder, price, status, dates and shift. Position labels are rb or empty.
     */
    public class IzborKontigentaTreeNode extends DefaultMutableTreeNode {

        /**
         * Set by the constructor and used by the model's remove. The constructor does not attach
         * the node, so callers must add it to its parent themselves.
         */
        private IzborKontigentaTreeNode jParent;
        private String kontigent = "";
        private String pozicija = "";
        private NorverioDFP cena;
        private NorverioDFP stanje;
        private NorverioDFP izdato;
        /**
         * Kept as Object because OstatakRenderer and the model store whatever value the table cell
         * holds.
         */
        private Object ostatak;
        private String zaUpotrebu = "";
        /**
         * Dates are held as day-month-year text for display and parsed back by the ZaProveru
         * getters for comparisons.
         */
        private String datProizvodnje = null;
        private String datumVaziDo = null;
        private String smena = "";


        public IzborKontigentaTreeNode(IzborKontigentaTreeNode jp) {
            super();
            this.jParent = jp;
        }

        public IzborKontigentaTreeNode getJParent() {
            return jParent;
        }

        public void setKontigent(String kontigent) {
            this.kontigent = kontigent;
        }

        /**
         * The label is the tree text, and other code splits it by spaces, so it must keep the
         * layout described in doInBackground.
         */
        @Override
        public String toString() {
            return this.kontigent;
        }

        public void setPozicija(String pozicija) {
            this.pozicija = pozicija;
        }

        public String getPozicija() {
            return pozicija;
        }

        public void setCena(NorverioDFP cena) {
            this.cena = cena;
        }

        public NorverioDFP getCena() {
            return cena;
        }

        public void setStanje(NorverioDFP stanje) {
            this.stanje = stanje;
        }

        public NorverioDFP getStanje() {
            return stanje;
        }

        public void setIzdato(NorverioDFP izdato) {
            this.izdato = izdato;
        }

        public NorverioDFP getIzdato() {
            return izdato;
        }

        public void setOstatak(Object ostatak) {
            this.ostatak = ostatak;
        }

        public Object getOstatak() {
            return ostatak;
        }

        public void setZaUpotrebu(String zaUpotrebu) {
            this.zaUpotrebu = zaUpotrebu;
        }

        public String getZaUpotrebu() {
            return zaUpotrebu;
        }

        public void setDatProizvodnje(Date datumProizv) {
            String dat = NorverioDate.ansiDate(datumProizv);
            // The substrings expect ansiDate to place the year at 0 to 3, the month at 5 to 6 and
            // the day at 8 to 9. The result is stored as day-month-year with dashes.
            this.datProizvodnje = dat.substring(8, 10) + "-" + dat.substring(5, 7) + "-" + dat.substring(0, 4);
        }

        /**
         * Rebuilds a Date from the stored text, passing day, month and year in that order. Returns
         * null when no date was set. Used to match positions against chosen rows.
         */
        public Date getDatProizvodnjeZaProveru() {
            if (datProizvodnje != null) {
                return NorverioDate.getDate(Integer.valueOf(datProizvodnje.substring(0, 2)),
                        Integer.valueOf(datProizvodnje.substring(3, 5)),
                        Integer.valueOf(datProizvodnje.substring(6, 10)));
            }
            return null;
        }

        public String getDatProizvodnje() {
            return datProizvodnje;
        }

        public void setDatumVaziDo(java.util.Date datumVaziDo) {
            String dat = NorverioDate.ansiDate(datumVaziDo);
            // Same conversion as setDatProizvodnje, applied to the valid-until date.
            this.datumVaziDo = dat.substring(8, 10) + "-" + dat.substring(5, 7) + "-" + dat.substring(0, 4);
        }

        /**
         * Same parsing as getDatProizvodnjeZaProveru, for the valid-until date.
         */
        public Date getDatumVaziDoZaProveru() {
            if (datumVaziDo != null) {
                return NorverioDate.getDate(Integer.valueOf(datumVaziDo.substring(0, 2)),
                        Integer.valueOf(datumVaziDo.substring(3, 5)), Integer.valueOf(datumVaziDo.substring(6, 10)));
            }
            return null;
        }

        public String getDatumVaziDo() {
            return datumVaziDo;
        }

        public void setSmena(String smena) {
            this.smena = smena;
        }

        public String getSmena() {
            return smena;
        }
    }

    public class IzborKontigentaTreeTableModel extends DefaultTreeTableModel {

        public IzborKontigentaTreeTableModel(IzborKontigentaTreeNode root) {
            super(root);
        }

        @Override
        public int getColumnCount() {
            // Ten columns, one per node field; column 9 is the status, which done hides.
            return 10;
        }

        @Override
        public String getColumnName(int column) {
            switch (column) {
                case 0:
                    return "Kontigent";
                case 1:
                    return "Pozicija";
                case 2:
                    return "Nabavna cena";
                case 3:
                    return "Stanje";
                case 4:
                    return "Za izdavanje";
                case 5:
                    return "Preostalo";
                case 6:
                    return "Datum proizvodnje";
                case 7:
                    return "Važi do";
                case 8:
                    return "Smena";
                case 9:
                    return "Status";
                default:
                    return "";
            }
        }

        @Override
        public Object getValueAt(Object aObject, int aColumn) {
            IzborKontigentaTreeNode vTreeNode = (IzborKontigentaTreeNode) aObject;

            switch (aColumn) {
                case 0:
                    return vTreeNode.toString();
                case 1:
                    return vTreeNode.getPozicija();
                case 2:
                    return vTreeNode.getCena();
                case 3:
                    return vTreeNode.getStanje();
                case 4:
                    return vTreeNode.getIzdato();
                case 5:
                    return vTreeNode.getOstatak();
                case 6:
                    return vTreeNode.getDatProizvodnje();
                case 7:
                    return vTreeNode.getDatumVaziDo();
                case 8:
                    return vTreeNode.getSmena();
                case 9:
                    return vTreeNode.getZaUpotrebu();
                default:
                    return null;
            }
        }

        /**
         * Casts by column, so columns 2 to 4 need a NorverioDFP and columns 6 and 7 need a Date.
         * An accepted edit of column 4 lands here as the node's issued amount.
         */
        @Override
        public void setValueAt(Object value, Object node, int column) {
            IzborKontigentaTreeNode ptn = (IzborKontigentaTreeNode) node;

            switch (column) {
                case 0:
                    ptn.setKontigent((String) value);
                    break;
                case 1:
                    ptn.setPozicija((String) value);
                    break;
                case 2:
                    ptn.setCena((NorverioDFP) value);
                    break;
                case 3:
                    ptn.setStanje((NorverioDFP) value);
                    break;
                case 4:
                    ptn.setIzdato((NorverioDFP) value);
                    break;
                case 5:
                    ptn.setOstatak(value);
                    break;
                case 6:
                    ptn.setDatProizvodnje((java.util.Date) value);
                    break;
                case 7:
                    ptn.setDatumVaziDo((java.util.Date) value);
                    break;
                case 8:
                    ptn.setSmena((String) value);
                    break;
                case 9:
                    ptn.setZaUpotrebu((String) value);
                    break;
                default:
                    break;
            }
        }

        /**
         * Column 0 is locked here. The other columns are blocked by NotEditing, except column 4,
         * which uses EditorIzdato.
         */
        @Override
        public boolean isCellEditable(Object node, int column) {
            if (column == 0) {
                return false;
            }
            return true;
        }

        /*
         * Dodavanje node-a: nodesWereInserted se poziva posle umetanja
         * da bi se node odmah prikazao.
         */
        public void insertNodeInto(IzborKontigentaTreeNode newChild,
                IzborKontigentaTreeNode parent, int index) {
            // The node is inserted first, then listeners are told its index so the view shows it
            // at once.
            parent.insert(newChild, index);
            int[] newIndexs = new int[1];
            newIndexs[0] = index;
            nodesWereInserted(parent, newIndexs);
        }

        public void remove(IzborKontigentaTreeNode node, int index) {
            IzborKontigentaTreeNode parent = node.getJParent();

            // Uses jParent instead of the standard parent. The caller supplies the former index
            // because the removal event must report it.
            parent.remove(node);
            // Obavestava listenere modela o uklanjanju
            int[] newIndexs = new int[1];
            newIndexs[0] = index;
            Object[] obj = new Object[1];
            obj[0] = node;
            nodesWereRemoved(parent, newIndexs, obj);
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        jScrollPane1 = new javax.swing.JScrollPane();
        norverioJXTreeTableInPlaceEditing1 = new org.norverio.library.NorverioJXTreeTableInPlaceEditing();
        opisIF = new javax.swing.JInternalFrame();
        jScrollPane3 = new javax.swing.JScrollPane();
        opisIFTAopis = new org.norverio.library.NorverioJXTextArea();
        opisIFBok = new org.norverio.library.NorverioOKbutton();
        opisIFBprekid = new org.norverio.library.NorverioPrekidbutton();
        izborArtiklaUKojiSePrenosIF = new javax.swing.JInternalFrame();
        artikalPrenosHCB = new org.norverio.library.hcombos.NorverioArtikliMagacinHistoryCombo();
        norverioOKbutton1 = new org.norverio.library.NorverioOKbutton();
        norverioPrekidbutton1 = new org.norverio.library.NorverioPrekidbutton();
        jLabel3 = new javax.swing.JLabel();
        jScrollPane4 = new javax.swing.JScrollPane();
        norverioPanel1 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        kontigentBok = new org.norverio.library.NorverioOKbutton();
        kontigentBprekid = new org.norverio.library.NorverioPrekidbutton();
        izdatoL = new javax.swing.JLabel();
        textL = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        ukupnaKolicinaFTF = new org.norverio.library.NorverioFormattedTextField();
        preostalaKolicinaFTF = new org.norverio.library.NorverioFormattedTextField();
        kontigentSP = new javax.swing.JScrollPane();
        kontigentJXT = new org.jdesktop.swingx.JXTable();
        kontigentBbrisanje = new org.norverio.library.NorverioBrisanjeStavkebutton();
        jScrollPane2 = new javax.swing.JScrollPane();
        kontigentiPozicijaJXTT = new org.norverio.library.NorverioJXTreeTableInPlaceEditing();
        artikalL = new javax.swing.JLabel();
        kolicinaL = new javax.swing.JLabel();
        artikalHCB = new org.norverio.library.hcombos.NorverioArtikliMagacinHistoryCombo();
        kolicinaFTF = new org.norverio.library.NorverioNumericField();
        artikalKonverzijaHCB = new org.norverio.library.hcombos.NorverioArtikliHistoryCombo();

        jScrollPane1.setViewportView(norverioJXTreeTableInPlaceEditing1);

        // opisIF is a small floating editor for one chosen row's description; init moves it into
        // the main frame and hides it.
        opisIF.setVisible(true);

        opisIFTAopis.setColumns(20);
        opisIFTAopis.setRows(5);
        jScrollPane3.setViewportView(opisIFTAopis);

        // The buttons here, and in the main panel, react to mouse release listeners.
        opisIFBok.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                opisIFBokMouseReleased(evt);
            }
        });

        opisIFBprekid.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                opisIFBprekidMouseReleased(evt);
            }
        });

        org.jdesktop.layout.GroupLayout opisIFLayout = new org.jdesktop.layout.GroupLayout(opisIF.getContentPane());
        opisIF.getContentPane().setLayout(opisIFLayout);
        opisIFLayout.setHorizontalGroup(
            opisIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(opisIFLayout.createSequentialGroup()
                .add(opisIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(opisIFLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(jScrollPane3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 223, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(opisIFLayout.createSequentialGroup()
                        .add(38, 38, 38)
                        .add(opisIFBok, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 63, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(20, 20, 20)
                        .add(opisIFBprekid, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        opisIFLayout.setVerticalGroup(
            opisIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(opisIFLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 8, Short.MAX_VALUE)
                .add(opisIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(opisIFBprekid, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(opisIFBok, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        izborArtiklaUKojiSePrenosIF.setTitle("Prenos");
        izborArtiklaUKojiSePrenosIF.setVisible(true);

        artikalPrenosHCB.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                artikalPrenosHCBPropertyChange(evt);
            }
        });

        jLabel3.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", java.awt.Font.PLAIN));
        jLabel3.setText("Artikal u koji se prenosi:");

        org.jdesktop.layout.GroupLayout izborArtiklaUKojiSePrenosIFLayout = new org.jdesktop.layout.GroupLayout(izborArtiklaUKojiSePrenosIF.getContentPane());
        izborArtiklaUKojiSePrenosIF.getContentPane().setLayout(izborArtiklaUKojiSePrenosIFLayout);
        izborArtiklaUKojiSePrenosIFLayout.setHorizontalGroup(
            izborArtiklaUKojiSePrenosIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(izborArtiklaUKojiSePrenosIFLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(artikalPrenosHCB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 362, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(43, Short.MAX_VALUE))
            .add(org.jdesktop.layout.GroupLayout.TRAILING, izborArtiklaUKojiSePrenosIFLayout.createSequentialGroup()
                .addContainerGap(206, Short.MAX_VALUE)
                .add(norverioOKbutton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(34, 34, 34)
                .add(norverioPrekidbutton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(189, 189, 189))
        );

        izborArtiklaUKojiSePrenosIFLayout.linkSize(new java.awt.Component[] {norverioOKbutton1, norverioPrekidbutton1}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        izborArtiklaUKojiSePrenosIFLayout.setVerticalGroup(
            izborArtiklaUKojiSePrenosIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, izborArtiklaUKojiSePrenosIFLayout.createSequentialGroup()
                .addContainerGap(19, Short.MAX_VALUE)
                .add(izborArtiklaUKojiSePrenosIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(artikalPrenosHCB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(izborArtiklaUKojiSePrenosIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(norverioOKbutton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(norverioPrekidbutton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Closing with the title bar disposes of the frame, whereas OK and Cancel only hide it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        kontigentBok.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                kontigentBokMouseReleased(evt);
            }
        });

        kontigentBprekid.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                kontigentBprekidMouseReleased(evt);
            }
        });

        izdatoL.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));

        textL.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", java.awt.Font.BOLD));
        textL.setText("Odabrane količine po kontigentima:");

        jLabel1.setFont(NorverioConstants.NorverioFontUI_Label("Verdana",java.awt.Font.BOLD));
        jLabel1.setText("Ukupna odabrana količina:");

        jLabel2.setFont(NorverioConstants.NorverioFontUI_Label("Verdana",java.awt.Font.BOLD));
        jLabel2.setText("Ukupna preostala količina:");

        ukupnaKolicinaFTF.setBorder(null);
        ukupnaKolicinaFTF.setEditable(false);
        ukupnaKolicinaFTF.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        ukupnaKolicinaFTF.setFont(NorverioConstants.NorverioFontUI_FormattedTextField("Verdana", java.awt.Font.BOLD));
        ukupnaKolicinaFTF.setOpaque(false);

        preostalaKolicinaFTF.setBorder(null);
        preostalaKolicinaFTF.setEditable(false);
        preostalaKolicinaFTF.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        preostalaKolicinaFTF.setFont(NorverioConstants.NorverioFontUI_FormattedTextField("Verdana",java.awt.Font.BOLD));
        preostalaKolicinaFTF.setOpaque(false);

        // This empty model is replaced once doBindingKontigent sets the binding and the data path.
        kontigentJXT.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        kontigentJXT.setToolTipText("");
        kontigentJXT.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                kontigentJXTMouseReleased(evt);
            }
        });

        kontigentSP.setViewportView(kontigentJXT);

        kontigentBbrisanje.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                kontigentBbrisanjeMouseReleased(evt);
            }
        });

        // Any key pressed in the tree expands the selected path.
        kontigentiPozicijaJXTT.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                kontigentiPozicijaJXTTKeyPressed(evt);
            }
        });

        jScrollPane2.setViewportView(kontigentiPozicijaJXTT);

        artikalL.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        artikalL.setText("Artikal:");

        kolicinaL.setFont(NorverioConstants.NorverioFontUI_Label("Verdana"));
        kolicinaL.setText("*Količina:");

        // Reacts when the article combo finishes a choice; see artikalHCBPropertyChange.
        artikalHCB.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                artikalHCBPropertyChange(evt);
            }
        });

        // Leaving the quantity field applies the value: it enables picking and caps the value at
        // the stock.
        kolicinaFTF.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                kolicinaFTFFocusLost(evt);
            }
        });

        artikalKonverzijaHCB.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                artikalKonverzijaHCBPropertyChange(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(346, 346, 346)
                        .add(kontigentBbrisanje, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 150, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                            .addContainerGap()
                            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(textL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 240, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(jPanel1Layout.createSequentialGroup()
                                    .add(5, 5, 5)
                                    .add(izdatoL, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                .add(jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jLabel1))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(ukupnaKolicinaFTF, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(preostalaKolicinaFTF, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE))
                            .add(5, 5, 5))
                        .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 845, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, kontigentSP, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 845, Short.MAX_VALUE)
                        .add(jPanel1Layout.createSequentialGroup()
                            .addContainerGap()
                            .add(artikalL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, artikalKonverzijaHCB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, artikalHCB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 522, Short.MAX_VALUE))
                            .add(74, 74, 74)
                            .add(kolicinaL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(kolicinaFTF, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 103, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(354, 354, 354)
                        .add(kontigentBok, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 75, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(kontigentBprekid, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 80, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(17, 17, 17)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(artikalL)
                    .add(artikalHCB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(kolicinaFTF, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(kolicinaL)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(artikalKonverzijaHCB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(kontigentBbrisanje, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(kontigentSP, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 145, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(textL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(7, 7, 7)
                        .add(izdatoL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(jLabel1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(ukupnaKolicinaFTF, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(preostalaKolicinaFTF, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .add(9, 9, 9)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(kontigentBok, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(kontigentBprekid, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, -1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        org.jdesktop.layout.GroupLayout norverioPanel1Layout = new org.jdesktop.layout.GroupLayout(norverioPanel1);
        norverioPanel1.setLayout(norverioPanel1Layout);
        norverioPanel1Layout.setHorizontalGroup(
            norverioPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        norverioPanel1Layout.setVerticalGroup(
            norverioPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        jScrollPane4.setViewportView(norverioPanel1);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 858, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 555, Short.MAX_VALUE)
        );

        pack();
    }//GEN-END:initComponents

    /**
     * Closes the description window without saving and re-enables OK and Cancel, which were
     * disabled while it was open.
     */
    private void opisIFBprekidMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_opisIFBprekidMouseReleased
        opisIF.setVisible(false);
        kontigentBok.setEnabled(true);
        kontigentBprekid.setEnabled(true);
    }//GEN-LAST:event_opisIFBprekidMouseReleased

    private void opisIFBokMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_opisIFBokMouseReleased

        // Writes into column 4 of the row saved when the window opened, whatever row is selected
        // now.
        kontigentJXT.setValueAt(opisIFTAopis.getText(), selektovanRedZaOpis, 4);
        opisIF.setVisible(false);
        kontigentBok.setEnabled(true);
        kontigentBprekid.setEnabled(true);
    }//GEN-LAST:event_opisIFBokMouseReleased

    /**
     * A click in the description column opens the floating editor with that row's text. The
     * frame's OK and Cancel stay disabled until the editor is closed.
     */
    private void kontigentJXTMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_kontigentJXTMouseReleased

        int selektovanaKolona = kontigentJXT.getSelectedColumn();
        if (selektovanaKolona == 4) {
            selektovanRedZaOpis = kontigentJXT.getSelectedRow();
            opisIF.setVisible(true);
            opisIFTAopis.setText((String) kontigentJXT.getValueAt(selektovanRedZaOpis, selektovanaKolona));
            opisIFTAopis.requestFocus();

            kontigentBok.setEnabled(false);
            kontigentBprekid.setEnabled(false);
        }
    }//GEN-LAST:event_kontigentJXTMouseReleased

    private void kontigentBokMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_kontigentBokMouseReleased

        // Column widths are saved even when the click is ignored below.
        savePrefs();

        // Acts only while the button is enabled; kolicinaFTFFocusLost and the description window
        // change that state.
        if (kontigentBok.isEnabled()) {
            // v is replaced before the checks, so a click that beeps and returns leaves v as an
            // empty vector.
            v = new Vector<NorverioIzborKontigentaIFArtikal>();
            if (artikalHCB.getSelectedItemSifra().equals("")) {
                java.awt.Toolkit.getDefaultToolkit().beep();
                return;
            }

            // The conversion article is required only while its combo is visible.
            if (artikalKonverzijaHCB.isVisible() && artikalKonverzijaHCB.getSelectedItemSifra().equals("")) {
                java.awt.Toolkit.getDefaultToolkit().beep();
                return;
            }

            for (int i = 0; i < kontigentJXT.getRowCount(); i++) {
                // The lot key is parts 1 to 3 of the label: receipt, date and time. ucitajPozicije
                // builds the same key to match these items when the vector comes back in.
                String brojdok = kontigentJXT.getModel().getValueAt(i, 0).toString().split(" ")[1].trim();
                String date = kontigentJXT.getModel().getValueAt(i, 0).toString().split(" ")[2].trim();
                String ts = kontigentJXT.getModel().getValueAt(i, 0).toString().split(" ")[3].trim();
                String kontigent = brojdok + " " + date + " " + ts;

                NorverioIzborKontigentaIFArtikal artikl = new NorverioIzborKontigentaIFArtikal();

                artikl.setKontigent(kontigent);
                artikl.setPozicija((String) kontigentJXT.getModel().getValueAt(i, 1));
                // Transfers and sending to finishing store the amount negated; for example, 12.5
                // becomes -12.5.
                if (prenosRobeIMaterijala || slanjeNaDoradu) {
                    try {
                        artikl.setKolicina(NorverioDFP.NULA.subtract((NorverioDFP) kontigentJXT.getModel().getValueAt(i, 2)));
                    } catch (Exception ex) {
                        AL.logException(ex, "NorverioIzborKontigentaIF.kontigentBokMouseReleased", 0);
                    }
                } else {
                    artikl.setKolicina((NorverioDFP) kontigentJXT.getModel().getValueAt(i, 2));
                }
                artikl.setNabavnaCena((NorverioDFP) kontigentJXT.getModel().getValueAt(i, 3));
                artikl.setOpis((String) kontigentJXT.getModel().getValueAt(i, 4));

                if (prenosRobeIMaterijala) {
                    artikl.setIzbornaSifra(artikalKonverzijaHCB.getSelectedItemSifra());
                }

                artikl.setZaUpotrebu((String) kontigentJXT.getModel().getValueAt(i, 5));
                // getCellEditorValue fills these date cells with java.sql.Date values, which this
                // cast expects.
                artikl.setDatProiz((java.sql.Date) kontigentJXT.getModel().getValueAt(i, 6));
                artikl.setDatVaziDo((java.sql.Date) kontigentJXT.getModel().getValueAt(i, 7));
                artikl.setSmena((String) kontigentJXT.getModel().getValueAt(i, 8));
                v.add(artikl);
            }
            // Old and new values differ, so the event is not suppressed as unchanged. Listeners
            // then read getVector and the article codes.
            firePropertyChange("NorverioIzborKontigentaIfOk", "old", "new");
            // Hidden, not disposed, so the results stay readable.
            setVisible(false);
        }
    }//GEN-LAST:event_kontigentBokMouseReleased

    private void kontigentBbrisanjeMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_kontigentBbrisanjeMouseReleased

        // No selection means nothing to remove.
        int selektovan = kontigentJXT.getSelectedRow();
        if (selektovan < 0) {
            return;
        }
        // The selected view row is turned into its data table row, also while the table is sorted.
        selektovan = kontigentJXT.convertRowIndexToModel(selektovan);
        // Values are read before the row is discarded, because they are needed to find the tree
        // position to reset.
        DataRow tmpRow = kontigentDataTable.getRow(selektovan);
        String kontigent = tmpRow.getValue("kontigent").toString();
        String pozicija = (String) tmpRow.getValue("pozicija");
        String za_upotrebu = (String) tmpRow.getValue("za_upotrebu");
        Date datProizvodnje = (Date) tmpRow.getValue("datproiz");
        Date datVaziDo = (Date) tmpRow.getValue("datvazido");
        String smena = (String) tmpRow.getValue("smena");
        // discardRow drops the row from the data table. osveziTabelu then rebinds the view, and
        // the totals are recomputed.
        kontigentDataTable.discardRow(selektovan);

        osveziTabelu();
        editorIzdato.izracunajUkupnuKolicinu();

        // vraca izdato na nulu za obrisanu stavku u stablu
        for (int i = 0; i < kontigentiPozicijaJXTT.getRowCount(); i++) {
            // Walks the visible rows, so a lot is checked once for each visible row under it.
            // Repeating the reset has no further effect.
            if (kontigentiPozicijaJXTT.getPathForRow(i).getPathComponent(1).toString().equals(kontigent)) {
                IzborKontigentaTreeNode node = (IzborKontigentaTreeNode) kontigentiPozicijaJXTT.getPathForRow(i).getPathComponent(1);

                for (int j = 0; j < node.getChildCount(); j++) {
                    IzborKontigentaTreeNode nodeBrisanje = (IzborKontigentaTreeNode) node.getChildAt(j);
                    // The position is matched by position, status, both dates and shift, the same
                    // fields ucitajPozicije uses.
                    if (nodeBrisanje.getPozicija().equals(pozicija) && nodeBrisanje.getZaUpotrebu().equals(za_upotrebu)
                            && (nodeBrisanje.getDatProizvodnjeZaProveru().equals(datProizvodnje)) &&
                            (nodeBrisanje.getDatumVaziDoZaProveru().equals(datVaziDo)) && (nodeBrisanje.getSmena().equals(smena))) {
                        // The position goes back to nothing issued and its full stock as
                        // remainder.
                        nodeBrisanje.setOstatak(nodeBrisanje.getStanje());
                        nodeBrisanje.setIzdato(NorverioDFP.NULA);
                        kontigentiPozicijaJXTT.repaint();
                    }
                }
            }
        }
    }//GEN-LAST:event_kontigentBbrisanjeMouseReleased

    /**
     * Rebinds the view to the same data table with a new column model, so added, changed or
     * discarded rows show up.
     */
    public void osveziTabelu() {
        ctxKontigent = new BindingContextSupport(this);
        ctxKontigent.addDomainData("kontigentTabela", kontigentDataTable);
        kontigentJXT.setBindingContext(ctxKontigent);

        kontigentJXT.setSelectionModelName("selected");
        kontigentJXT.setDataPath("kontigentTabela");
        kontigentJXT.setSelectionMode(0); // jedan izabran element

        // setovanje kolona sa editorima, rendererima itd...
        colModel = createColModelKontigent();
        kontigentJXT.setColumnModel(colModel);
    }

    /**
     * Hides the frame without firing the OK event, so v keeps its value. Column widths are saved
     * first.
     */
    private void kontigentBprekidMouseReleased(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_kontigentBprekidMouseReleased

        savePrefs();

        if (kontigentBprekid.isEnabled()) {
            setVisible(false);
        }
    }//GEN-LAST:event_kontigentBprekidMouseReleased

    /**
     * When the article combo finishes a choice, an empty code disables the quantity field. Any
     * other code reloads the tree, which also clears the chosen rows.
     */
    private void artikalHCBPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_artikalHCBPropertyChange
        if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
            artikal = artikalHCB.getSelectedItemSifra().trim();
            if (artikal.isEmpty()) {
                kolicinaFTF.setEnabled(false);
            } else if (!artikal.isEmpty()) {
                // The third constructor keeps the quantity field hidden and disabled.
                if (!otpremnice) {
                    kolicinaFTF.setEnabled(true);
                }

                ucitajTree(null);
            }

        }
    }//GEN-LAST:event_artikalHCBPropertyChange

    private void kontigentiPozicijaJXTTKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_kontigentiPozicijaJXTTKeyPressed
        // Expanduj selektovanu granu:
        kontigentiPozicijaJXTT.expandPath(kontigentiPozicijaJXTT.getJXTree().getSelectionPath());
    }//GEN-LAST:event_kontigentiPozicijaJXTTKeyPressed

    /**
     * Applies the typed quantity. Zero disables picking and a positive value enables it. A value
     * above the available stock is cut down: with a stock of 45, typing 60 leaves 45 in the field
     * and in kolicina. ukupnoStanje grows as ucitajPozicije posts its sums, so the cap uses
     * whatever has loaded by this moment.
     */
    private void kolicinaFTFFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_kolicinaFTFFocusLost
        try {
            if (kolicinaFTF.getValueDFP().equalDFP(NorverioDFP.NULA)) {
                kontigentiPozicijaJXTT.setEnabled(false);
                kontigentBbrisanje.setEnabled(false);
                kontigentJXT.setEnabled(false);
                kontigentBok.setEnabled(false);
            } else if (kolicinaFTF.getValueDFP().greaterThan(NorverioDFP.NULA)) {
                kontigentiPozicijaJXTT.setEnabled(true);
                kontigentBbrisanje.setEnabled(true);
                kontigentJXT.setEnabled(true);
                kontigentBok.setEnabled(true);
            }
            if ((ukupnoStanje).lessThan(kolicinaFTF.getValueDFP())) { // kolicina ne moze biti veca od ukupnog stanja
                kolicinaFTF.setValue(ukupnoStanje);
                kolicina = ukupnoStanje;
            } else {
                kolicina = kolicinaFTF.getValueDFP();
            }
        } catch (Exception ex) {
            AL.logException(ex, "NorverioIzborKontigentaIF kolicinaFTFFocusLost", 0);
        }

        // Without a passed vector, the remainder restarts at the full quantity. With one, it is
        // recomputed from the chosen rows.
        if (v == null) {
            preostalaKolicinaFTF.setValue(kolicina);
            preostalaKolicina = kolicina;
        } else {
            editorIzdato.izracunajUkupnuKolicinu();
        }
        // Focus moves to the tree so the user can start picking.
        kontigentiPozicijaJXTT.requestFocus();
    }//GEN-LAST:event_kolicinaFTFFocusLost

    private void artikalPrenosHCBPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_artikalPrenosHCBPropertyChange
    }//GEN-LAST:event_artikalPrenosHCBPropertyChange

    /**
     * Keeps the chosen conversion code for getArtiklPrenos.
     */
    private void artikalKonverzijaHCBPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_artikalKonverzijaHCBPropertyChange
        if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
            artikalPrenos = artikalKonverzijaHCB.getSelectedItemSifra().trim();
        }
    }//GEN-LAST:event_artikalKonverzijaHCBPropertyChange
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.NorverioJXTreeTableInPlaceEditing norverioJXTreeTableInPlaceEditing1;
    protected org.norverio.library.NorverioOKbutton norverioOKbutton1;
    protected javax.swing.JPanel norverioPanel1;
    protected org.norverio.library.NorverioPrekidbutton norverioPrekidbutton1;
    protected org.norverio.library.hcombos.NorverioArtikliMagacinHistoryCombo artikalHCB;
    protected org.norverio.library.hcombos.NorverioArtikliHistoryCombo artikalKonverzijaHCB;
    protected javax.swing.JLabel artikalL;
    protected org.norverio.library.hcombos.NorverioArtikliMagacinHistoryCombo artikalPrenosHCB;
    protected javax.swing.JLabel izdatoL;
    protected javax.swing.JInternalFrame izborArtiklaUKojiSePrenosIF;
    protected javax.swing.JLabel jLabel1;
    protected javax.swing.JLabel jLabel2;
    protected javax.swing.JLabel jLabel3;
    protected javax.swing.JPanel jPanel1;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JScrollPane jScrollPane2;
    protected javax.swing.JScrollPane jScrollPane3;
    protected javax.swing.JScrollPane jScrollPane4;
    /**
     * Set up in init with three decimals and a minimum of zero.
     */
    protected org.norverio.library.NorverioNumericField kolicinaFTF;
    protected javax.swing.JLabel kolicinaL;
    protected org.norverio.library.NorverioBrisanjeStavkebutton kontigentBbrisanje;
    protected org.norverio.library.NorverioOKbutton kontigentBok;
    protected org.norverio.library.NorverioPrekidbutton kontigentBprekid;
    protected org.jdesktop.swingx.JXTable kontigentJXT;
    protected javax.swing.JScrollPane kontigentSP;
    protected org.norverio.library.NorverioJXTreeTableInPlaceEditing kontigentiPozicijaJXTT;
    protected javax.swing.JInternalFrame opisIF;
    protected org.norverio.library.NorverioOKbutton opisIFBok;
    protected org.norverio.library.NorverioPrekidbutton opisIFBprekid;
    protected org.norverio.library.NorverioJXTextArea opisIFTAopis;
    protected org.norverio.library.NorverioFormattedTextField preostalaKolicinaFTF;
    protected javax.swing.JLabel textL;
    protected org.norverio.library.NorverioFormattedTextField ukupnaKolicinaFTF;
    // End of variables declaration//GEN-END:variables

    public class NorverioStanjeRenderer extends DefaultTableCellRenderer {

        /**
         * formatter and applyPattern serve setValue; the field returned for each cell formats its
         * own value.
         */
        private final NumberFormat formatter;
        NorverioFormattedTextField field;

        public NorverioStanjeRenderer(String format) {
            setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
            formatter = NumberFormat.getInstance();
            if (format != null) {
                applyPattern(format);
            }
        }

        /**
         * Renders the stock in a new formatted field for each cell and colours it by the status in
         * hidden column 9. Not-for-use stock is red with a not-available hint, limited use is
         * violet with a hint, and usable stock gets only a hint.
         */
        @Override
        public Component getTableCellRendererComponent(
                JTable table, Object value, boolean isSelected,
                boolean hasFocus, int row, int column) {

            field = new NorverioFormattedTextField();
            if (table.getValueAt(row, 1) != null) {
                field.NorverioDFPEditor(NorverioDFP.NULA,
                        new NorverioDFP("999999999999.999"),
                        new DecimalFormat("#,##0.000"));
                field.setValue(value);
            }

            if (field.getValue() != null) {
                Object za_upotrebu = table.getValueAt(row, 9);
                // A missing status becomes an empty string, so the comparisons below never see
                // null.
                if (za_upotrebu == null) {
                    za_upotrebu = "";
                } else {
                    za_upotrebu = za_upotrebu.toString();
                }

                if (za_upotrebu.equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.NIJE_ZA_UPOTREBU.getValue())) {
                    field.setForeground(Color.RED);
                    field.setToolTipText("<html>Artikal sa navedenom količinom nije raspoloživ!</html>");
                } else if (za_upotrebu.equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue())) {
                    field.setForeground(NorverioConstants.violetNorverio);
                    field.setToolTipText("<html>Artikal sa navedenom količinom ima ograničenu upotrebu!</html>");
                } else if (za_upotrebu.equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue())) {
                    field.setToolTipText("<html>Artikal sa navedenom količinom je za izdavanje!</html>");
                }
            }

            if (isSelected) {
                field.setBackground(new Color(184, 207, 229));
                field.setOpaque(true);
            } else {
                field.setOpaque(false);
            }
            field.setBorder(BorderFactory.createEmptyBorder());
            return (field);
        }

        public void applyPattern(String format) {
            ((DecimalFormat) formatter).applyPattern(format);
        }

        @Override
        public void setValue(Object value) {
            if (value instanceof NorverioDFP) {
                // A NorverioDFP is formatted through its BigDecimal value; other values go
                // straight to NumberFormat.
                setText((value == null) ? "" : formatter.format(((NorverioDFP) value).BigDecimalValue()));
            } else {
                setText((value == null) ? "" : formatter.format(value));
            }
        }
    }

    /**
     * Draws the remainder as stock minus issued, and writes the shown value back through
     * table.setValueAt, which the model stores on the node. The remainder therefore follows every
     * edit of column 4 when the row repaints.
     */
    class OstatakRenderer extends JLabel implements TableCellRenderer {

        /**
         * One field is reused for every cell, so its state carries over from the previous cell
         * painted.
         */
        NorverioFormattedTextField field = new NorverioFormattedTextField();

        public OstatakRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            if (table.getValueAt(row, 1) != null) {
                field.NorverioDFPEditor(NorverioDFP.NULA, new NorverioDFP("999999999999.999"), new DecimalFormat("#,##0.000"));
                field.setValue(value);
                // The incoming value is first written back unchanged; when stock and issued are
                // both set, the computed remainder below replaces it.
                table.setValueAt(value, row, column);
            }

            NorverioDFP stanje = (NorverioDFP) table.getValueAt(row, 3);//pozicije stanje
            NorverioDFP izdato = (NorverioDFP) table.getValueAt(row, 4);//pozicije izdato
            if (stanje != null && izdato != null) {
                NorverioDFP ostatak = null;
                try {
                    ostatak = stanje.subtract(izdato);
                    // If issued exceeds stock, the full stock is shown instead of a negative
                    // number. For example, a stock of 45 with 50 issued shows 45, while 10 issued
                    // shows 35.
                    if (ostatak.lessThan(NorverioDFP.NULA)) {
                        field.setValue(stanje);
                        table.setValueAt(stanje, row, column);
                    } else {
                        field.setValue(ostatak);
                        table.setValueAt(ostatak, row, column);
                    }
                } catch (Exception ex) {
                    AL.logException(ex, "OstatakRenderer getTableCellRendererComponent", 0);
                }
            }
            if (isSelected) {
                field.setBackground(new Color(184, 207, 229));
                field.setOpaque(true);
            } else {
                field.setOpaque(false);
            }
            field.setBorder(BorderFactory.createEmptyBorder());
            return (field);
        }
    }

    /**
     * Editor for the issued column. It decides how much of a position may be taken, mirrors the
     * result into kontigentJXT and recomputes totals; the value it returns is what the model
     * stores on the node. Its izracunajUkupnuKolicinu and unesiNovRed are also called by the
     * constructors, the loader and the handlers.
     */
    class EditorIzdato extends AbstractCellEditor implements TableCellEditor {

        NorverioNumericField field = new NorverioNumericField();
        JTable table;
        int row, column;
        NorverioDFP izdato;
        NorverioDFP stanje;
        /**
         * True while the edited row is a lot row, which has nothing to issue.
         */
        boolean kontigent = false;
        /**
         * Last row appended by unesiNovRed.
         */
        DataRow novaStavka = null;

        public EditorIzdato() {

            // Trims excess decimals while typing; see fieldKeyReleased.
            field.addKeyListener(new KeyAdapter() {

                @Override
                public void keyReleased(KeyEvent evt) {
                    fieldKeyReleased(evt);
                }
            });
        }

        public void setIzdato(NorverioDFP izdato) {
            this.izdato = izdato;
        }

        /**
         * Stores novaKol minus staraKol in the shared field; for example, 70 after 20 gives 50.
         */
        public void uporediStaruINovuKolicinu(NorverioDFP staraKol, NorverioDFP novaKol) {
            try {
                razlikaStareINoveKol = novaKol.subtract(staraKol);
            } catch (Exception ex) {
                AL.logException(ex, "EditorIzdato uporediStaruINovuKolicinu ", 0);
            }
        }

        /**
         * Outcomes, in order: asking for more than the stock takes at most the stock and at most
         * the remainder plus what this row already had; zero removes the row; an amount within the
         * stock updates the row or appends one, limited by the remainder.
         */
        @Override
        public Object getCellEditorValue() {
            java.sql.Date datProizvodnje = null;
            java.sql.Date vaziDo = null;

            // Stock comes from column 3 and the new amount from the editor's field.
            stanje = (NorverioDFP) table.getValueAt(row, 3);
            izdato = field.getNumberInDisplay();
            // Lot rows return null, as getTableCellEditorComponent marked them.
            if (kontigent) {
                return null;
            } else {
                boolean nijeUTabeli = true;
                int i = 0;

                if (kontigentiPozicijaJXTT.getValueAt(row, 6) != null) {
                    // Column 6 text is day-month-year; it is reordered to year-month-day because
                    // java.sql.Date.valueOf needs that order.
                    datProizvodnje = java.sql.Date.valueOf(kontigentiPozicijaJXTT.getValueAt(row, 6).toString().substring(6, 10) + "-"
                            + kontigentiPozicijaJXTT.getValueAt(row, 6).toString().substring(3, 5) + "-" + kontigentiPozicijaJXTT.getValueAt(row, 6).toString().substring(0, 2));
                } else {
                    datProizvodnje = null;
                }

                if (kontigentiPozicijaJXTT.getValueAt(row, 7) != null) {
                    vaziDo = java.sql.Date.valueOf(kontigentiPozicijaJXTT.getValueAt(row, 7).toString().substring(6, 10) + "-"
                            + kontigentiPozicijaJXTT.getValueAt(row, 7).toString().substring(3, 5) + "-" + kontigentiPozicijaJXTT.getValueAt(row, 7).toString().substring(0, 2));
                } else {
                    vaziDo = null;
                }

                if (stanje != null && izdato != null) {
                    try {
                        // Asked for more than the position holds, for example 80 typed against a
                        // stock of 50.
                        if (stanje.subtract(izdato).lessThan(NorverioDFP.NULA)) { // izdato je vece od stanja

                            for (i = 0; i < kontigentJXT.getRowCount(); i++) {
                                if (kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() == kontigentJXT.getValueAt(i, 0)
                                        && kontigentiPozicijaJXTT.getValueAt(row, 1) == kontigentJXT.getValueAt(i, 1)) {

                                    // For a row already holding 10, with 30 remaining, the limit
                                    // is 40, which is taken because it is below the stock of 50.
                                    // With 60 remaining, the stock of 50 is taken instead.
                                    if (stanje.lessThanEqual(preostalaKolicina.add((NorverioDFP) kontigentJXT.getValueAt(i, 2)))) {
                                        izdato = stanje; //Povratna vrednost u tabelu
                                    } else {
                                        izdato = preostalaKolicina.add((NorverioDFP) kontigentJXT.getValueAt(i, 2)); //Povratna vrednost u tabelu
                                    }
                                    kontigentJXT.setValueAt(izdato, i, 2); // Updateovanje tabele
                                    nijeUTabeli = false;
                                    osveziTabelu();
                                }
                            }

                            // A new row gets the smaller of the stock and the remainder; nothing
                            // is added while the remainder is zero.
                            if (nijeUTabeli) { //stavka ne postoji u tabeli
                                if (stanje.lessThanEqual(preostalaKolicina)) {
                                    izdato = stanje;
                                } else {
                                    izdato = preostalaKolicina;
                                }

                                if (!preostalaKolicina.equalDFP(NorverioDFP.NULA)) {
                                    unesiNovRed(izdato, row, kontigentiPozicijaJXTT.getJXTree().getSelectionPath().getPathComponent(1).toString(),
                                            (String) kontigentiPozicijaJXTT.getValueAt(row, 1), (NorverioDFP) kontigentiPozicijaJXTT.getValueAt(row, 2), "",
                                            (String) kontigentiPozicijaJXTT.getValueAt(row, 9), datProizvodnje, vaziDo, (String) kontigentiPozicijaJXTT.getValueAt(row, 8));
                                }
                            }
                            izracunajUkupnuKolicinu();
                        } else if (izdato.equalDFP(NorverioDFP.NULA)) {
                            // Zero drops the matching chosen row and refreshes the view and the
                            // totals.
                            if (izdato.equalDFP(NorverioDFP.NULA)) {
                                for (i = 0; i < kontigentJXT.getRowCount(); i++) {
                                    if ((kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() == kontigentJXT.getValueAt(i, 0))
                                            && (kontigentiPozicijaJXTT.getValueAt(row, 1) == kontigentJXT.getValueAt(i, 1))) { //stavka postoji u tabeli i nju brisemo
                                        kontigentDataTable.discardRow(i);

                                        osveziTabelu();
                                        izracunajUkupnuKolicinu();
                                    }
                                }
                            }
                        } else { //stavka veca od nule ...
                            // Within the stock: a matching row is updated, otherwise a new row is
                            // appended.
                            if (kontigentJXT.getRowCount() != 0) {
                                for (i = 0; i < kontigentJXT.getRowCount(); i++) {
                                    if ((kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() == kontigentJXT.getValueAt(i, 0))
                                            && kontigentiPozicijaJXTT.getValueAt(row, 1) == kontigentJXT.getValueAt(i, 1)) {
                                        if (kontigentJXT.getValueAt(i, 2) != izdato) {
                                            uporediStaruINovuKolicinu((NorverioDFP) kontigentJXT.getValueAt(i, 2), izdato);
                                            // An increase larger than the remainder is cut. With
                                            // kolicina 100 and rows totalling 60, of which this
                                            // row has 20, 40 remains. Typing 70 means an increase
                                            // of 50, so the row becomes 40 plus 20, which is 60.
                                            if (preostalaKolicina.lessThan(razlikaStareINoveKol)) {//dodaje staru i ostatak i upisuje
                                                setIzdato(preostalaKolicina.add((NorverioDFP) kontigentJXT.getValueAt(i, 2)));
                                            }

                                            nijeUTabeli = false;
                                            kontigentJXT.setValueAt(izdato, i, 2);
                                            izracunajUkupnuKolicinu();
                                        }
                                        // Returns as soon as the matching row is handled, so later
                                        // rows are not examined.
                                        return izdato; //stavka postoji u tabeli ali se menja kolicina
                                    } else if (kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() != kontigentJXT.getValueAt(i, 0)
                                            && kontigentiPozicijaJXTT.getValueAt(row, 1) != kontigentJXT.getValueAt(i, 1)) {
                                        nijeUTabeli = true; //stavka ne postoji u tabeli
                                    }
                                }
                            } else {//tabela je prazna
                                // With no rows yet, the cap is the requested quantity itself; for
                                // example, 30 typed with kolicina 20 becomes 20.
                                nijeUTabeli = false;
                                if ((kolicina).subtract(izdato).lessThan(NorverioDFP.NULA)) {
                                    izdato = kolicina;
                                }
                                if (!izdato.equalDFP(NorverioDFP.NULA)) {

                                    unesiNovRed(izdato, row, kontigentiPozicijaJXTT.getJXTree().getSelectionPath().getPathComponent(1).toString(),
                                            (String) kontigentiPozicijaJXTT.getValueAt(row, 1), (NorverioDFP) kontigentiPozicijaJXTT.getValueAt(row, 2), "",
                                            (String) kontigentiPozicijaJXTT.getValueAt(row, 9), datProizvodnje, vaziDo, (String) kontigentiPozicijaJXTT.getValueAt(row, 8));
                                }
                                izracunajUkupnuKolicinu();
                            }
                            // No row matched: with nothing remaining the edit becomes zero,
                            // otherwise it is cut to the remainder and appended.
                            if (nijeUTabeli) {
                                if (preostalaKolicina.equalDFP(NorverioDFP.NULA)) {
                                    setIzdato(NorverioDFP.NULA);
                                    return izdato;
                                } else if (preostalaKolicina.lessThan(izdato)) {//preostala kol niza od izdato
                                    setIzdato(preostalaKolicina);
                                }

                                unesiNovRed(izdato, row, kontigentiPozicijaJXTT.getJXTree().getSelectionPath().getPathComponent(1).toString(),
                                        (String) kontigentiPozicijaJXTT.getValueAt(row, 1), (NorverioDFP) kontigentiPozicijaJXTT.getValueAt(row, 2), "",
                                        (String) kontigentiPozicijaJXTT.getValueAt(row, 9), datProizvodnje, vaziDo, (String) kontigentiPozicijaJXTT.getValueAt(row, 8));
                            }
                        }
                    } catch (Exception ex) {
                        AL.logException(ex, "EditorIzdato getCellEditorValue", 0);
                    }
                }
            }
            return izdato;
        }

        /**
         * Recomputes the chosen total from column 2 and the remainder as kolicina minus that
         * total, and lists each row's K number with its amount, joined by plus signs. For example,
         * rows of 20 from K1 and 15 from K3 give a total of 35 and, with kolicina 100, a remainder
         * of 65.
         */
        public void izracunajUkupnuKolicinu() {
            ukupnaKolicina = NorverioDFP.NULA;
            NorverioDFP stavkaKol = null;
            String izdato = "";
            String plus = " + ";
            for (int i = 0; i < kontigentJXT.getRowCount(); i++) {
                try {
                    stavkaKol = (NorverioDFP) kontigentJXT.getValueAt(i, 2);
                    ukupnaKolicina = ukupnaKolicina.add(stavkaKol);
                } catch (Exception ex) {
                    // A cell that is not a NorverioDFP is logged, and its amount is left out of
                    // the total.
                    AL.logException(ex);
                }

                // Part 0 of the lot label is the K number.
                String[] kontigent = kontigentJXT.getValueAt(i, 0).toString().split(" ");
                if (i == kontigentJXT.getRowCount() - 1) {
                    plus = "";
                }
                izdato += kontigent[0] + "(" + stavkaKol + ")" + plus;
            }
            izdatoL.setText(izdato);

            ukupnaKolicinaFTF.setValue(ukupnaKolicina);

            try {
                // If kolicina is null, the subtraction fails and is logged, and the previous
                // remainder is shown.
                preostalaKolicina = kolicina.subtract(ukupnaKolicina);
            } catch (Exception ex) {
                AL.logException(ex, "EditorIzdato izracunajUkupnuKolicinu", 0);
            }
            preostalaKolicinaFTF.setValue(preostalaKolicina);
        }

        /**
         * Appends a chosen row at the end of the data table and recomputes the totals; row is not
         * read. When the loader posts it through invokeLater, it also runs on the event thread.
         */
        public void unesiNovRed(NorverioDFP izdato, int row, String kontigent, String pozicija, NorverioDFP cena, String opis, String za_upotrebu, Date datProizvodnje, Date datVaziDo, String smena) {
            novaStavka = kontigentDataTable.appendRow();
            novaStavka.setValue("kontigent", kontigent);
            novaStavka.setValue("pozicija", pozicija);
            novaStavka.setValue("kolicina", izdato);
            novaStavka.setValue("cena", cena);
            novaStavka.setValue("opis", opis);
            novaStavka.setValue("za_upotrebu", za_upotrebu);
            novaStavka.setValue("datproiz", datProizvodnje);
            novaStavka.setValue("datvazido", datVaziDo);
            novaStavka.setValue("smena", smena);
            colModel = createColModelKontigent();
            kontigentJXT.repaint(); //zelim da osvezi tabelu.
            izracunajUkupnuKolicinu();

        }

        /**
         * Rows whose first column contains "-" are treated as lots, because a lot label holds the
         * timestamp text. They get an empty label instead of an input field. Position rows get the
         * numeric field with three decimals.
         */
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            this.table = table;
            this.row = row;
            this.column = column;

            field.setFraction(3);

            if (kontigentiPozicijaJXTT.getValueAt(row, 0).toString().contains("-")) {
                kontigent = true;
                return new JLabel(""); // ne treba korisniku da vidi
            } else {
                field.setValue(value);
                kontigent = false;
                return field;
            }
        }

        /**
         * Treats a comma as the decimal separator. When more than three digits follow it, the last
         * character of the text is removed with a beep, so 12,3456 becomes 12,345. Text without a
         * comma is left unchanged.
         */
        private void fieldKeyReleased(KeyEvent evt) {
            String txt = field.getText();
            int poz = txt.indexOf(",");
            if (poz == -1) {
                return;
            }
            if (txt.substring(poz).length() > 4) {
                field.setText(txt.substring(0, txt.length() - 1));
                java.awt.Toolkit.getDefaultToolkit().beep();
            }
        }
    }

    /**
     * Draws the issued amount in a new numeric field for each cell, on a fixed background or the
     * selection colour. The text is green when the value is set and does not equal BigDecimal
     * zero.
     */
    class IzdatoRenderer extends JLabel implements TableCellRenderer {

        public IzdatoRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            NorverioNumericField field = new NorverioNumericField();
            field.setFraction(3);

            if (table.getValueAt(row, 1) != null) {
                field.setValue(value);
            }

            if (isSelected) {
                field.setBackground(new Color(184, 207, 229));
            } else {
                field.setBackground(new Color(255, 255, 192));
            }
            field.setBorder(BorderFactory.createEmptyBorder());

            if (field.getValue() != null && !field.getValue().equals(new BigDecimal(0))) {
                field.setForeground(NorverioConstants.greenNorverio);
            }
            return field;
        }
    }

    /**
     * Editor that refuses to start, used for the read-only columns. Because isCellEditable returns
     * false, the other two methods only fill out the interface.
     */
    class NotEditing extends AbstractCellEditor implements TableCellEditor {

        public boolean isCellEditable(EventObject anEvent) {
            return false;
        }

        public Object getCellEditorValue() {
            return null;
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            return null;
        }
    }
}
