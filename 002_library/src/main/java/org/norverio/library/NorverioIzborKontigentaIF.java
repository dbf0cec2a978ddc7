/*
 * Shows an internal frame in which the user splits a requested quantity of one article in one
 * warehouse over kontigents (prijem values) and their positions. A KontigentTreeThread loads the
 * data off the event thread, one tree node per prijem with stock left, and ucitajPozicije adds one
 * child per position with stanje, izdato and ostatak; done() then installs the tree table model.
 * Editing column 4 goes through EditorIzdato, which caps the amount and adds, updates or removes a
 * row in the DataSet-backed selection table kontigentJXT. izracunajUkupnuKolicinu keeps
 * ukupnaKolicina and preostalaKolicina = kolicina − ukupnaKolicina in step. In dummy-kontigent
 * mode a modal sub-frame adds rows without a real prijem. The OK button turns the rows into v and
 * fires "NorverioIzborKontigentaIfOk".
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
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
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.norverio.library.combos.NorverioMagacinPozicijaCombo;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Artikli_pakovanjaTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.entiteti.Magacin_pozicijaTable;
import org.norverio.library.entiteti.Magart_ulaz_izlazTable;
import org.norverio.library.entiteti.Vrsta_artiklaTable;
import org.norverio.library.hcombos.NorverioArtikliHistoryCombo;
import org.norverio.library.hcombos.NorverioArtikliMagacinHistoryCombo;
import org.norverio.library.picker.NorverioHistoryDatePicker;
import org.jdesktop.binding.BindingContext;
import org.jdesktop.dataset.DataRow;
import org.jdesktop.dataset.DataSet;
import org.jdesktop.dataset.DataTable;
import org.jdesktop.dataset.provider.sql.JDBCDataConnection;
import org.jdesktop.dataset.provider.sql.SQLCommand;
import org.jdesktop.dataset.provider.sql.SQLDataProvider;
import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.binding.BindingContextSupport;
import org.jdesktop.swingx.table.DefaultTableColumnModelExt;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.table.TableColumnModelExt;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

public class NorverioIzborKontigentaIF extends javax.swing.JInternalFrame {

    /**
     * Taken from td.getConn() in each constructor. The tree queries, the PDA sum, the article-link
     * lookup, the packing check and the data provider built in doBindingKontigent all use it.
     */
    private Connection conn = null;
    /**
     * Carries entries in and out. When it is non-null at load time, the loader matches its entries
     * against the tree, copies their amounts into izdato and turns them into selection rows.
     * kontigentBokMouseReleased replaces it with one entry per selection row before it fires the
     * OK event.
     */
    private Vector<NorverioIzborKontigentaIFArtikal> v;
    /**
     * Holds the last SQL text built. doInBackground and ucitajPozicije both write it, so it only
     * holds the most recent statement.
     */
    private String sqlQuery;
    private Statement stmt = null;
    private ResultSet rset = null;
    private NorverioTaskData td = null;
    /**
     * Root of the tree. Its label is empty and each child is a kontigent node. Every
     * KontigentTreeThread constructor makes a new root, and done() hands it to a new model.
     */
    private IzborKontigentaTreeNode top;
    private IzborKontigentaTreeTableModel vModel;
    /**
     * Warehouse code. It is bound into the tree queries, the PDA sum and the position combo, and
     * it is shown in the frame title.
     */
    private String magacin = null;
    /**
     * Article code. The first constructor leaves it null until artikalHCBPropertyChange sets it
     * from the combo, and the third constructor trims it on entry. ucitajPozicije tests it for the
     * letters G, P, R, B and F, and kontigentBokMouseReleased tests it for a leading R.
     */
    private String artikal = null;
    /**
     * Code of the article that the stock is converted into. It is set from sifraKonverzije in the
     * third constructor and from artikalKonverzijaHCB each time that combo finishes a selection.
     */
    private String artikalPrenos = null;
    private NorverioDesktopPanel dtp;
    private String jm;
    /**
     * Shared editor and renderer instances, installed on the tree table columns in
     * KontigentTreeThread.done(). editorIzdato also owns the total calculation that the
     * constructors and handlers call.
     */
    private NotEditing noEditor = new NotEditing();
    private EditorIzdato editorIzdato = new EditorIzdato();
    private OstatakRenderer ostatakRenderer = new OstatakRenderer();
    /**
     * Column model of kontigentJXT. createColModelKontigent builds a new one, and
     * doBindingKontigent and osveziTabelu install it after each binding.
     */
    private TableColumnModelExt colModel;
    private SQLCommand cmd;
    private SQLDataProvider kontigentProvider;
    /**
     * Backing table of the selection rows. Its columns, in model order, are kontigent, pozicija,
     * kolicina, cena, opis, za_upotrebu, datproiz, datvazido and smena. Each run of
     * doBindingKontigent replaces it, which drops all earlier rows.
     */
    private DataTable kontigentDataTable = null;

    private DataSet dsKontigent = null;
    private BindingContext ctxKontigent = null;
    /**
     * Requested total and the base of preostalaKolicina = kolicina − ukupnaKolicina.
     * kolicinaFTFFocusLost sets it from the field and caps it at ukupnoStanje unless dummy mode is
     * on.
     */
    private NorverioDFP kolicina;
    /**
     * Sum of column 2 over the selection rows. izracunajUkupnuKolicinu rebuilds it from scratch,
     * and okBMouseReleased also adds a new dummy row to it directly.
     */
    private NorverioDFP ukupnaKolicina = NorverioDFP.NULA;
    private NorverioDFP ukupnoStanje = NorverioDFP.NULA;
    /**
     * Quantity still to be assigned; EditorIzdato uses it as the cap for new or larger amounts.
     * Example: kolicina 10 with rows of 4 and 3 leaves 3, so a new row can take at most 3.
     */
    private NorverioDFP preostalaKolicina;
    /**
     * Set by uporediStaruINovuKolicinu to the new amount minus the old one, and read right after
     * that call in getCellEditorValue. It has no meaning between edits.
     */
    private NorverioDFP razlikaStareINoveKol;
    /**
     * View row of kontigentJXT whose opis is being edited in opisIF. kontigentJXTMouseReleased
     * sets it, and opisIFBokMouseReleased writes the text back into that row.
     */
    int selektovanRedZaOpis;
    private KontigentTreeThread kontigentTreeThread;
    /**
     * Only the fourth constructor sets this to true. While it is true, choosing an article does
     * not enable kolicinaFTF.
     */
    private boolean otpremnice = false;
    /**
     * Transfer modes. Either one makes artikalKonverzijaHCB visible. With slanjeNaDoradu they make
     * kontigentBokMouseReleased store negated quantities, and only these two transfer modes set
     * izbornaSifra on the entries.
     */
    private boolean prenosRobeIMaterijala;
    private boolean prenosAbfalaUGotoveProizvode;
    /**
     * Set through setSlanjeNaDoradu. Like the transfer modes, it negates the quantities written to
     * v.
     */
    private boolean slanjeNaDoradu = false;
    /**
     * Set through setPrijemIzDorade. When it is true, ucitajPozicije uses the short query, without
     * receipt-item details, for every kontigent.
     */
    private boolean prijemIzDorade = false;
    private NorverioMagacinPozicijaCombo pozicijeCombo;
    /**
     * Turns on the dummy sub-frame, the position combo and the blocker in init. It also lets
     * EditorIzdato and kolicinaFTFFocusLost accept amounts above the loaded stock.
     */
    private boolean saDummyKontigentom = false;
    /**
     * Stays true until kolicinaFTFFocusLost has offered the dummy sub-frame once. The first
     * constructor clears it when dummy mode is off, and the third constructor always clears it.
     */
    private boolean prviUnosSaDummyKontigentom = true;
    /**
     * Created only in dummy mode. Blocking is turned on when the dummy sub-frame opens and off
     * when it closes through okB or prekidB.
     */
    private NorverioBlocker blocker;
    /**
     * When true, the queries drop the zaupotrebu filter and stock is ulkol − izkol without
     * subtracting nije_za_izdavanje. It also skips the whole-piece check for R articles on OK.
     */
    private boolean isVMOS;
    /**
     * Replacement mode. OK then requires exactly one selection row and a remaining quantity of
     * NorverioDFP.NULA. The loader keeps the tree and buttons enabled with the quantity field
     * locked.
     */
    private boolean isZamena;
    /**
     * Set by proveriVezuSifaraZaPrenosRobeIMaterijala, from the pool of td.getNorverioGroupInfo(),
     * when the user agrees to clone an article.
     */
    private Connection connection;
    
//<editor-fold defaultstate="collapsed" desc="KONSTRUKTORI">    
    public NorverioIzborKontigentaIF(NorverioTaskData td, NorverioDesktopPanel dtp, 
                                  String magacin, boolean saDummyKontigentom,
                                  Vector<NorverioIzborKontigentaIFArtikal> v, 
                                  boolean prenosRobeIMaterijala, boolean prenosMaterijalaUSitanInventar,
                                  boolean prenosAbfalaUGotoveProizvode, boolean isVMOS) {
        
        // Fields are stored before init() because init reads dtp, td, conn, magacin and
        // saDummyKontigentom to add the frame and, in dummy mode, to build the position combo.
        this.td = td;
        this.dtp = dtp;
        this.magacin= magacin;
        this.v = v;
        this.saDummyKontigentom = saDummyKontigentom;
        this.conn = td.getConn();
        this.prenosRobeIMaterijala = prenosRobeIMaterijala;
        this.prenosAbfalaUGotoveProizvode = prenosAbfalaUGotoveProizvode;
        this.isVMOS = isVMOS;
        
        // Filled by getMagacinForSifra below; its tipmag decides which article kind the conversion
        // combo offers.
        MagacinTable magIzl = new MagacinTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
        
        // Without dummy mode, kolicinaFTFFocusLost no longer opens the dummy sub-frame
        // automatically the first time.
        if (!saDummyKontigentom) {
            prviUnosSaDummyKontigentom = false;
        }
        // init creates the components, so the combos below can only be set up after it.
        init();     
        try {
            // The article argument is null, so the user picks the article. That choice then fires
            // artikalHCBPropertyChange, which loads the tree.
            artikalHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), 
                    td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ),  
                    td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA), 
                    null, null, magacin, false, saDummyKontigentom);
            
            magIzl.getMagacinForSifra(magacin);
            
            // One-element filters for the conversion combo, one per article kind.
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikalaRoba =         {Vrsta_artiklaTable.VrsteArtikalaEnum.ROBA};
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikalaMaterijal =    {Vrsta_artiklaTable.VrsteArtikalaEnum.MATERIJAL};
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikalaOsSi =         {Vrsta_artiklaTable.VrsteArtikalaEnum.OSN_SREDSTVO_INVENTAR};
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikalaGP =           {Vrsta_artiklaTable.VrsteArtikalaEnum.GOTOV_PROIZVOD};
            // Kind offered for conversion: OSN_SREDSTVO_INVENTAR for the sitan-inventar transfer.
            // Otherwise it depends on the warehouse type: MATERIJAL gives ROBA, ROBA and
            // VELEPRODAJA give MATERIJAL, and both abfal types give GOTOV_PROIZVOD. Any other type
            // leaves the combo without init.
            if (prenosMaterijalaUSitanInventar) {
                artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), 
                            td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA), 
                            org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, 
                            vrsteArtikalaOsSi, "art_kon");
            } else {
            
                if (magIzl.data.tipmag.equals(MagacinTable.TipMagEnum.MATERIJAL)) {
                    artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), 
                            td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA), 
                            org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, 
                            vrsteArtikalaRoba, "art_kon");
                } else if (magIzl.data.tipmag.equals(MagacinTable.TipMagEnum.ROBA)) {
                    artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), 
                            td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA), 
                            org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, 
                            vrsteArtikalaMaterijal, "art_kon");
                } else if (magIzl.data.tipmag.equals(MagacinTable.TipMagEnum.VELEPRODAJA)) {
                    artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), 
                            td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA), 
                            org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, 
                            vrsteArtikalaMaterijal, "art_kon");
                } else if (magIzl.data.tipmag.equals(MagacinTable.TipMagEnum.PROIZVODNJA_ABFAL_ZA_UPOTREBU) 
                        || magIzl.data.tipmag.equals(MagacinTable.TipMagEnum.PROIZVODNJA_ABFAL_SKART)) {
                    artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), 
                            td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA), 
                            org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, 
                            vrsteArtikalaGP, "art_kon");
                }
            }
            // The combo is shown only in a transfer mode. For prenosRobeIMaterijala it is disabled
            // because proveriVezuSifaraZaPrenosRobeIMaterijala fills it from the article link; for
            // abfal transfers the user chooses.
            if (prenosRobeIMaterijala == false 
                    && prenosAbfalaUGotoveProizvode == false) {
                artikalKonverzijaHCB.setVisible(false);                                
            } else {
                artikalKonverzijaHCB.setVisible(true);                                
                if (prenosRobeIMaterijala == true) {
                    artikalKonverzijaHCB.setEnabled(false);
                } else {
                    artikalKonverzijaHCB.setEnabled(true);
                }
            }
                   
            setTitle("IZBOR ARTIKLA PO KONTIGENTIMA I POZICIJAMA U MAGACINU" + magacin);
            // The requested quantity starts at NorverioDFP.NULA and is set later by
            // kolicinaFTFFocusLost.
            kolicina = NorverioDFP.NULA;
            // With no earlier entries the remaining quantity equals the requested one. Otherwise
            // the totals are recomputed from the selection table.
            if (v == null) {
                preostalaKolicinaFTF.setValue(kolicina);
                preostalaKolicina = kolicina;
            } else {
                kontigentiPozicijaJXTT.expandAll();
                editorIzdato.izracunajUkupnuKolicinu();
            }
            
            // The selection controls stay disabled until kolicinaFTFFocusLost sees a quantity
            // above NorverioDFP.NULA.
            kolicinaFTF.setValue(new NorverioDFP(NorverioDFP.NULA));
            kontigentiPozicijaJXTT.setEnabled(false);
            kontigentBbrisanje.setEnabled(false);
            kontigentJXT.setEnabled(false);
            kontigentBok.setEnabled(false);
            novaStavkaANSB.setEnabled(false);
            
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }
    
    public NorverioIzborKontigentaIF(NorverioTaskData td, NorverioDesktopPanel dtp, 
                                  String magacin, boolean saDummyKontigentom,
                                  Vector<NorverioIzborKontigentaIFArtikal> v, 
                                  boolean prenosRobeIMaterijala, boolean prenosMaterijalaUSitanInventar,
                                  boolean prenosAbfalaUGotoveProizvode, boolean isVMOS, NorverioDFP kolicina) {
        // Runs the first constructor, then fixes the requested quantity. It enables the selection
        // controls that constructor disabled and locks the quantity field so the amount cannot
        // change.
        this(td, dtp, magacin, saDummyKontigentom, v, prenosRobeIMaterijala, prenosMaterijalaUSitanInventar,
                prenosAbfalaUGotoveProizvode, isVMOS);

        this.kolicina = kolicina;
        kolicinaFTF.setValue(kolicina);
        
        // Marks replacement mode for the OK check and for the loader, which enables these controls
        // again after each kontigent.
        isZamena = true;
        
        kontigentiPozicijaJXTT.setEnabled(true);
        kontigentBbrisanje.setEnabled(true);
        kontigentJXT.setEnabled(true);
        kontigentBok.setEnabled(true);
        
        kolicinaFTF.setEnabled(false);
       
    }
    
        
    public NorverioIzborKontigentaIF(NorverioTaskData td, NorverioDesktopPanel dtp, String magacin, String artikal, 
                                  Object kolicina, String jm, 
                                  Vector<NorverioIzborKontigentaIFArtikal> v, 
                                  boolean artiklEnabled, boolean kolicinaVisible, 
                                  boolean prenosRobeIMaterijala, 
                                  boolean prenosAbfalaUGotoveProizvode, 
                                  String sifraKonverzije,
                                  boolean saDummyKontigentom,
                                  boolean isVMOS) {
        // Variant with the article known in advance. The caller also decides whether the article
        // combos can change and whether the quantity field is shown.
        this.td = td;
        this.magacin = magacin;
        // artikal and sifraKonverzije are trimmed here, so both must be non-null.
        this.artikal = artikal.trim();
        this.artikalPrenos = sifraKonverzije.trim();
        this.dtp = dtp;
        // kolicina must be an NorverioDFP; any other type fails this cast.
        this.kolicina = (NorverioDFP) kolicina;
        this.jm = jm;
        this.v = v;
        this.saDummyKontigentom = saDummyKontigentom;
        // In this variant kolicinaFTFFocusLost never opens the dummy sub-frame on its own, even in
        // dummy mode.
        prviUnosSaDummyKontigentom = false;
        this.isVMOS = isVMOS;
        this.conn = td.getConn();
        this.prenosRobeIMaterijala = prenosRobeIMaterijala;
        this.prenosAbfalaUGotoveProizvode = prenosAbfalaUGotoveProizvode;
        
        init();        
        try {
            // A failure to prefill the article combo is logged, and the rest of the frame is still
            // set up.
            try {
                artikalHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
                        td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ),
                        td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA), 
                        artikal, null, magacin, false, saDummyKontigentom);
            } catch (Exception e) {
                AL.logException(e, false);
            }             
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikalaRoba = { Vrsta_artiklaTable.VrsteArtikalaEnum.ROBA };
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikalaGP = { Vrsta_artiklaTable.VrsteArtikalaEnum.GOTOV_PROIZVOD };
            
            // Abfal transfers convert into GOTOV_PROIZVOD articles and every other case into ROBA;
            // the known conversion code is then preselected.
            if (prenosAbfalaUGotoveProizvode) {                
                artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
                    td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA),
                    org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA,
                    vrsteArtikalaGP, "art_kon");
            } else {
                artikalKonverzijaHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
                        td.getSchema(NorverioTabele.SCHEMA.VRSTA_ARTIKLA),
                        org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA,
                        vrsteArtikalaRoba, "art_kon");
            }

            artikalKonverzijaHCB.setInitialItemSifra(sifraKonverzije);
            // artiklEnabled applies to both article combos.
            artikalHCB.setEnabled(artiklEnabled);
            artikalKonverzijaHCB.setEnabled(artiklEnabled);
            if (prenosRobeIMaterijala == false 
                    && prenosAbfalaUGotoveProizvode == false) {
                artikalKonverzijaHCB.setVisible(false);                
            } else {
                artikalKonverzijaHCB.setVisible(true);                                
            }
            
            // kolicinaVisible also decides, through novaStavkaANSB, whether a dummy row can be
            // added.
            kolicinaFTF.setVisible(kolicinaVisible);
            kolicinaL.setVisible(kolicinaVisible);
            novaStavkaANSB.setEnabled(kolicinaVisible);
            setTitle("IZBOR KOLIČINA PO KONTIGENTIMA ZA PROIZVOD " + artikal + " U MAGACINU " + magacin);
            
            // Without earlier entries the whole passed quantity is still to be assigned.
            if (v == null) {
               preostalaKolicinaFTF.setValue(kolicina);
               preostalaKolicina = this.kolicina;
            } else {
                kontigentiPozicijaJXTT.expandAll();
                editorIzdato.izracunajUkupnuKolicinu();
            }

            kolicinaFTF.setValue(kolicina);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }
    
    
    
    public NorverioIzborKontigentaIF(NorverioTaskData td, NorverioDesktopPanel dtp, String magacin, String artikal, Object kolicina, String jm, 
                                  Vector<NorverioIzborKontigentaIFArtikal> v, boolean prenosRobeIMaterijala, boolean isZamena) {
        // Variant in which otpremnice is set. The quantity field is hidden unless isZamena, dummy
        // mode stays off and artikal is stored untrimmed.
        this.td = td;
        this.magacin = magacin;
        this.artikal = artikal;
        this.dtp = dtp;
        this.kolicina = (NorverioDFP) kolicina;
        this.jm = jm;
        this.v = v;
        this.isZamena = isZamena;
        this.conn = td.getConn();
        this.prenosRobeIMaterijala = prenosRobeIMaterijala;
        
        init();
        try {
            // From now on artikalHCBPropertyChange never enables kolicinaFTF.
            otpremnice = true;
            artikalHCB.init(td, conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI),
                    td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ),
                    td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA), 
                    artikal, null, magacin, false, saDummyKontigentom);
            
            // Only replacement mode lets the article be changed.
            if (isZamena == true) {
                artikalHCB.setEnabled(true);
            } else {
                artikalHCB.setEnabled(false);
            }
                
            // The conversion combo is visible exactly when prenosRobeIMaterijala is set.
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
            
            // Replacement mode shows the passed quantity read-only and enables the selection
            // controls at once, before any kontigent is loaded.
            if (isZamena == true) {
                kontigentiPozicijaJXTT.setEnabled(true);
                kontigentBbrisanje.setEnabled(true);
                kontigentJXT.setEnabled(true);
                kontigentBok.setEnabled(true);
                
                kolicinaFTF.setVisible(true);
                kolicinaFTF.setEnabled(false);
                kolicinaFTF.setValue(kolicina);
            }
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }
    
//</editor-fold>    
    
    
    //<editor-fold desc="INIT" defaultstate="collapsed">
    
    @SuppressWarnings("LeakingThisInConstructor")
    public final void init() {
        try {
            // initComponents must run first. doBindingKontigent then binds kontigentJXT to an
            // empty selection table.
            initComponents();
            doBindingKontigent();
            
            // Both total fields accept values from NorverioDFP.NULA up to 999999999999.999 and
            // show three decimals. kolicinaFTF gets the same lower bound and three decimals.
            ukupnaKolicinaFTF.NorverioDFPEditor(NorverioDFP.NULA, new NorverioDFP("999999999999.999"), new DecimalFormat("#,##0.000"));
            preostalaKolicinaFTF.NorverioDFPEditor(NorverioDFP.NULA, new NorverioDFP("999999999999.999"), new DecimalFormat("#,##0.000"));
            kolicinaFTF.setMinValue(NorverioDFP.NULA);
            kolicinaFTF.setFraction(3);
            
            // The frame joins dtp, takes its bounds and is maximised. setMaximum can throw
            // PropertyVetoException, which the catch below logs.
            dtp.add(this);
            setBounds(dtp.getBounds());
            setMaximum(true);
            setVisible(true);
            // The opis editor lives in td.getNorverioIFrame() and stays hidden until the user
            // clicks column 4 of kontigentJXT.
            td.getNorverioIFrame().add(opisIF);
            opisIF.setVisible(false);
            opisIF.setBounds(10, 20, 300, 200);

            
            // Replaces an invalid entry or the text "0" with "1" and always returns true, so focus
            // can always leave the field. Example: typing 0 and tabbing away leaves 1 in the field
            // before kolicinaFTFFocusLost runs.
            kolicinaFTF.setInputVerifier(new NorverioVerifier() {
                @Override
                public boolean verify(JComponent jComponent) {
                    NorverioFormattedTextField ftf = (NorverioFormattedTextField) jComponent;
                        if (!ftf.checkValid() || ftf.getText().equals("0")) {
                            ftf.setText("1");
                            ftf.setNormalBG();
                        }                 
                    return true;
                }
            });
            // The new-item button is visible only in dummy mode.
            novaStavkaANSB.setVisible(false);
            if (saDummyKontigentom) {
                // Dummy mode: pozicijeCombo fills stavkaCBTpozicija with the warehouse positions.
                // The dummy sub-frame is added to td.getNorverioIFrame() and hidden, with
                // za_upotrebu preselected and both date pickers started.
                Magacin_pozicijaTable pozicijeTable = new Magacin_pozicijaTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGACIN_POZICIJA));
                pozicijeCombo = new NorverioMagacinPozicijaCombo(stavkaCBTpozicija, pozicijeTable, conn, td.getSchema(NorverioTabele.SCHEMA.MAGACIN_POZICIJA), (String) null, false, magacin);
                novaStavkaANSB.setVisible(true);
                td.getNorverioIFrame().add(dummyKontigentIF);
                dummyKontigentIF.setBounds(100, 200, 700, 300);
                dummyKontigentIF.setVisible(false);
                novaStavkaANSB.setVisible(true);
                zaUpotrebuRB.setSelected(true);
                datVazenjaHDP.initPicker("datVazenjaHDP", null);
                datProizvodnjeHDP.initPicker("datproizvodnjeHDP", null);
                
                // The blocker gets the main-frame controls. Blocking is turned on when the
                // sub-frame opens, and okBMouseReleased and prekidBMouseReleased turn it off
                // again.
                blocker = NorverioBlocker.Instance();
                blocker.setRestrictedComponents(new Component[]{artikalHCB, kolicinaFTF, kontigentJXT, kontigentBbrisanje, 
                    novaStavkaANSB, kontigentJXT, kontigentBok, kontigentBprekid});
            }

        } catch (PropertyVetoException ex) {
            AL.logException(ex);
        }
    }
    
    //</editor-fold>
    
    
    public void setSlanjeNaDoradu(boolean slanjeNaDoradu) {
        this.slanjeNaDoradu = slanjeNaDoradu;
    }
    
    public void setPrijemIzDorade(boolean prijemIzDorade) {
        this.prijemIzDorade = prijemIzDorade;
    }
    
    private void savePrefs() {
        TableColumnModel cm = kontigentiPozicijaJXTT.getColumnModel();
        // Widths are saved under "NorverioIzborGotProizPoz<i>". Failures for single columns are
        // ignored.
        for (int i = 0; i < kontigentiPozicijaJXTT.getColumnCount(); i++) {
            try {
                NorverioPersistentPreferences.setInt(td.getNorverioGroupInfo(), "NorverioIzborGotProizPoz" + i, cm.getColumn(i).getWidth(), 4);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Base verifier that accepts everything; init overrides verify for kolicinaFTF. verifyFormOut
     * is an extra hook that also returns true.
     */
    class NorverioVerifier extends InputVerifier {

        public boolean verify(JComponent jComponent) {
            return true;
        }

        public boolean verifyFormOut(JComponent jComponent) {
            return true;
        }
    }

    /**
     * Starts a new background load. Its constructor has already reset the tree root, ukupnoStanje
     * and the selection table. A null sql means the default kontigent query for magacin and
     * artikal.
     */
    public void ucitajTree(String sql) {
        kontigentTreeThread = new KontigentTreeThread(td, sql);
        kontigentTreeThread.execute();
    }

    /**
     * Background loader for the kontigent tree. doInBackground builds nodes under top, and done()
     * hands top to a new model on the event thread.
     */
    class KontigentTreeThread extends NorverioSwingWorker {

        String sql = null;
        ResultSet rset1 = null;

        KontigentTreeThread(NorverioTaskData td, String sql) {
            super(td);
            this.sql = sql;
            // The tree root, the stock total and the binding are rebuilt for every load, so
            // selecting another article starts with an empty selection table and a fresh tree.
            top = new IzborKontigentaTreeNode(null);
            top.setKontigent("");
            ukupnoStanje = NorverioDFP.NULA;
            doBindingKontigent();
        }

        @Override
        protected Object doInBackground() throws Exception {
            try {
                stmt = conn.createStatement();
                stmt.setFetchSize(100);
                String zaUpotrebu;
                // With VMOS every usage status counts. Otherwise only za_upotrebu and
                // ogranicena_upotreba lots produce kontigents.
                if (isVMOS) {
                    zaUpotrebu = " ";
                } else {
                    zaUpotrebu = "AND (zaupotrebu='za_upotrebu' OR zaupotrebu='ogranicena_upotreba')";
                }
                // A caller-supplied sql must take magacin and artikal as its two parameters, in
                // that order, and return prijem and tsprijem. The default lists each active,
                // valid, unfinished prijem with ulkol > izkol once, ordered by prijem.
                sqlQuery = sql != null ? sql : String.format("SELECT distinct prijem, tsprijem FROM %s.magart_ulaz_izlaz WHERE magacin = ? AND artikal = ? AND aktivan AND vazeci AND ulkol>izkol AND NOT zavrsen %s ORDER BY prijem"
                        , td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), zaUpotrebu);
                rset1 = AL.executePreparedQuery(conn, sqlQuery, magacin, artikal);
                // i numbers the kontigent labels and is increased before the positions are loaded,
                // so a kontigent that ends up without positions still uses up a number. Example:
                // if the second prijem has no positions, the tree shows K1 and K3.
                int i = 0;
                boolean unetDummyKontigent = false;
                // Reading stops early once the worker is cancelled; the nodes built so far still
                // reach done().
                while (rset1.next() && !isCancelled()) {
                    IzborKontigentaTreeNode node = new IzborKontigentaTreeNode(top);
                    boolean isDOT = false;
                    // A prijem containing DOT takes the short position query in ucitajPozicije.
                    if (rset1.getString("prijem").contains("DOT")) {
                        isDOT = true;
                    }
                    // dummy kontigent se u stablo unosi samo jednom
                    if (rset1.getString("prijem").trim().equals("00000000-000-0000-000000") && unetDummyKontigent == true){
                        continue;
                    } else {
                        ++i;
                        // Label format: K<i>, then prijem, then the Timestamp text, which has a
                        // space between date and time. Splitting on spaces gives K<i>, prijem,
                        // date and time at indexes 0–3. ucitajPozicije and
                        // kontigentBokMouseReleased depend on this, so prijem must not contain
                        // spaces.
                        node.setKontigent("K" + i + " " + rset1.getString("prijem") + " " + rset1.getTimestamp("tsprijem"));
                        ucitajPozicije(node, this, isDOT);
                        // Only kontigents with at least one position are attached. The dummy flag
                        // is set only at that point, so a dummy entry without positions does not
                        // block a later one.
                        if (node.getChildCount() > 0) {
                            top.add(node);
                            if (rset1.getString("prijem").trim().equals("00000000-000-0000-000000")){
                                unetDummyKontigent = true;
                            }
                        }
                    }
                }
                // In dummy mode, each earlier entry with the dummy kontigent code becomes a K0
                // row, and the button switches to editing that item.
                if (saDummyKontigentom) {
                    if (v != null) {
                        Iterator it = v.iterator();
                        NorverioIzborKontigentaIFArtikal artikl;
                        while (it.hasNext()) {
                            artikl = (NorverioIzborKontigentaIFArtikal) it.next();
                            if (artikl.getKontigent().trim().equals("00000000-000-0000-000000")){
                                // The row, the totals and the button are changed on the event thread.
                                final NorverioIzborKontigentaIFArtikal dummy = artikl;
                                SwingUtilities.invokeLater(() -> {
                                    editorIzdato.unesiNovRed(dummy.getKolicina(), kontigentJXT.getRowCount(),
                                        "K0 " + dummy.getKontigent(),
                                        dummy.getPozicija(),
                                        dummy.getNabavnaCena(),
                                        dummy.getOpis(),
                                        dummy.getZaUpotrebu(),
                                        dummy.getDatProiz(),
                                        dummy.getDatVaziDo(),
                                        dummy.getSmena());
                                    novaStavkaANSB.setText("Izmena stavke");
                                    novaStavkaANSB.setEnabled(false);
                                });
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // On failure the error is logged and done() still installs whatever nodes were
                // built.
                AL.logException(e, "KontigentTreeThread run", 0);
            } finally {
                AL.closeResultSet(rset1);
            }
            return null;
        }

        @Override
        protected void done() {
            // Runs on the event thread after doInBackground, so the model swap and the column
            // setup below change the table on that thread.
            vModel = new IzborKontigentaTreeTableModel(top);
            kontigentiPozicijaJXTT.setTreeTableModel(vModel);

            String staRadim = "NorverioIzborKontigentIF";
            TableColumnModel cm = kontigentiPozicijaJXTT.getColumnModel();
            // The widths are read under the "NorverioIzborKontigentIF" keys, while savePrefs writes
            // "NorverioIzborGotProizPoz" keys. Widths saved by savePrefs therefore do not come back
            // here.
            cm.getColumn(0).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "0", 255));
            cm.getColumn(1).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "1", 65));
            cm.getColumn(2).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "2", 85));
            cm.getColumn(3).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "3", 75));
            cm.getColumn(4).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "4", 75));
            cm.getColumn(5).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "5", 75));
            cm.getColumn(6).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "6", 85));
            cm.getColumn(7).setPreferredWidth(NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), staRadim + "7", 85));
            // Column 9 carries zaupotrebu, which the stock renderer reads, but is shrunk to width
            // 0.
            kontigentiPozicijaJXTT.getColumnModel().getColumn(9).setMaxWidth(0);          
            // Column 3 colours the stock by usage status, column 4 shows izdato and column 5
            // derives ostatak. Only column 4 has a real editor; columns 1–3 and 5–9 get noEditor,
            // and the model's isCellEditable closes column 0.
            kontigentiPozicijaJXTT.getColumnModel().getColumn(1).setCellRenderer(new NorverioCenterTableRenderer());
            kontigentiPozicijaJXTT.getColumnModel().getColumn(2).setCellRenderer(new NorverioDecimalTableRenderer("###,###,###,##0.000"));
            kontigentiPozicijaJXTT.getColumnModel().getColumn(3).setCellRenderer(new NorverioStanjeRenderer("###,###,###,##0.000"));
            kontigentiPozicijaJXTT.getColumnModel().getColumn(4).setCellRenderer(new IzdatoRenderer());
            kontigentiPozicijaJXTT.getColumnModel().getColumn(5).setCellRenderer(ostatakRenderer);
            kontigentiPozicijaJXTT.getColumnModel().getColumn(1).setCellEditor(noEditor);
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
     * Adds one child per position of the kontigent in parentNode and subtracts PDA-issued amounts
     * from each position's stock; the prijem is read from the node label. It runs on the loader
     * thread, so table and total updates go through invokeLater. parent is checked for
     * cancellation between rows.
     */
    public void ucitajPozicije(IzborKontigentaTreeNode parentNode, NorverioSwingWorker parent, boolean isDOT) {
        ResultSet rset1 = null;
        ResultSet rset2 = null;
        // Index 1 of the label is the prijem.
        String[] sifraKontigenta = parentNode.toString().split(" ");

        try {
            String stanjeMagacina;
            String zaUpotrebu;
            // VMOS stock is ulkol − izkol of each lot. Otherwise nije_za_izdavanje is also
            // subtracted and only za_upotrebu and ogranicena_upotreba lots are read. Both variants
            // still require ulkol − izkol > 0.
            if (isVMOS) {
                stanjeMagacina = "mag.ulkol-mag.izkol";
                zaUpotrebu = " ";
            } else {
                stanjeMagacina = "mag.ulkol-mag.izkol-mag.nije_za_izdavanje";
                zaUpotrebu = "(mag.zaupotrebu='za_upotrebu' OR mag.zaupotrebu='ogranicena_upotreba') AND ";
            }
            // The detailed query joins the receipt items for rb, opis and pocetno_stanje. It is
            // used only outside prijemIzDorade, for a non-DOT prijem, and for an article code that
            // contains none of G, P, R, B or F. Example: M12 takes it, while R12 or MB1 take the
            // short query.
            if (prijemIzDorade == false && isDOT == false  
                    && !artikal.contains("G")
                    && !artikal.contains("P")
                    && !artikal.contains("R")
                    && !artikal.contains("B")
                    && !artikal.contains("F")) {
                sqlQuery = String.format("SELECT mag.pozicija, %s as stanje, mag.nabcena as cena, mag.zaupotrebu as zaupotrebu, mag.datproiz as datproiz, mag.datvazido as datvazido, mag.smena as smena, dpr.rb as rb, dpr.opis as opis, dp.pocetno_stanje as pocetno_stanje " +
                                         "FROM %s.magart_ulaz_izlaz as mag " +
                                         "LEFT JOIN %s.dpr_domaci_prijem_stavka as dpr ON mag.prijem = dpr.brojdok AND mag.artikal=dpr.artikal AND mag.pozicija=dpr.pozicija AND mag.zaupotrebu=dpr.za_upotrebu AND mag.datproiz=dpr.datproiz AND mag.datvazido=dpr.datvazido AND mag.smena=dpr.smena AND not dpr.storno AND dpr.aktivan AND dpr.vazeci " +
                                         "LEFT JOIN %s.dpr_domaci_prijem as dp ON dp.brojdok=dpr.brojdok and dp.aktivan and dp.vazeci " +
                                         "WHERE mag.aktivan AND mag.vazeci " +
                                         "AND mag.prijem = ? AND mag.artikal = ? " +
                                         "AND mag.magacin=? " +
                                         "AND %s mag.ulkol-mag.izkol > 0 " +
                                         "ORDER BY mag.pozicija", stanjeMagacina, td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA), td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM), zaUpotrebu);
                // Both queries take prijem, artikal and magacin as parameters, in this order.
                rset1 = AL.executePreparedQuery(conn, sqlQuery, sifraKontigenta[1].trim(), artikal, magacin);
            } else {
                sqlQuery = String.format("SELECT mag.pozicija, %s as stanje, mag.nabcena as cena, mag.zaupotrebu as zaupotrebu, mag.datproiz as datproiz, mag.datvazido as datvazido, mag.smena as smena "
                        + "FROM %s.magart_ulaz_izlaz as mag WHERE mag.aktivan AND mag.vazeci AND mag.prijem = ? AND mag.artikal = ? AND mag.magacin=? AND %s mag.ulkol-mag.izkol > 0 ORDER BY mag.pozicija", stanjeMagacina, td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), zaUpotrebu);
                rset1 = AL.executePreparedQuery(conn, sqlQuery, sifraKontigenta[1].trim(), artikal, magacin);
            }
            NorverioDFP izdatoIzPsStavke;
            while (rset1.next() && !parent.isCancelled()) {
                // Example: a lot with 50 left and 12 already taken on the PDA gets stanje 38.
                izdatoIzPsStavke = getIzdatoIzPsStavke(artikal, magacin, sifraKontigenta[1].trim(), rset1.getString("pozicija"), rset1.getString("smena"), rset1.getDate("datproiz"), rset1.getDate("datvazido"), rset1.getString("zaupotrebu"));
                NorverioDFP stanje = new NorverioDFP(rset1.getBigDecimal("stanje")).subtract(izdatoIzPsStavke);
                IzborKontigentaTreeNode nodeTreb = new IzborKontigentaTreeNode(parentNode);
                // Position labels come only from the detailed query. With no receipt item the
                // label is empty; an opening-balance item shows rb, a bullet and opis; otherwise
                // the label is rb alone. The short query leaves the label empty.
                if (prijemIzDorade == false && isDOT == false  
                        && !artikal.contains("G")
                        && !artikal.contains("P")
                        && !artikal.contains("R")
                        && !artikal.contains("B")
                        && !artikal.contains("F")) {
                    if(rset1.getString("rb") == null){
                        nodeTreb.setKontigent("");
                    }else if(rset1.getBoolean("pocetno_stanje")) {
                        nodeTreb.setKontigent(rset1.getString("rb") + " "+ ' ' + '\u2219' + ' ' + " " + rset1.getString("opis"));
                    } else {
                        nodeTreb.setKontigent(rset1.getString("rb"));
                    }
                }
                nodeTreb.setPozicija(rset1.getString("pozicija"));
                nodeTreb.setCena(new NorverioDFP(rset1.getBigDecimal("cena")));
                nodeTreb.setStanje(stanje);
                // Nothing is issued at first, so ostatak starts equal to stanje.
                nodeTreb.setIzdato(NorverioDFP.NULA);
                nodeTreb.setOstatak(stanje);
                nodeTreb.setZaUpotrebu(rset1.getString("zaupotrebu"));
                // Both dates must be present. A null date throws here, and the catch below then
                // ends this kontigent's loop.
                nodeTreb.setDatProizvodnje(new Date(rset1.getDate("datproiz").getTime()));
                nodeTreb.setDatumVaziDo(new Date(rset1.getDate("datvazido").getTime()));
                nodeTreb.setSmena(rset1.getString("smena"));
                // An earlier entry matches when position, kontigent, usage status, both dates and
                // shift are equal. A match copies its amount into izdato, lowers ostatak by it and
                // queues a selection row.
                if (v != null) {
                    int i = 0;
                    Iterator it = v.iterator();
                    NorverioIzborKontigentaIFArtikal artikl;
                    
                    while (it.hasNext()) {
                        artikl = (NorverioIzborKontigentaIFArtikal) it.next();
                        // Rebuilds prijem, date and time from the label, in the same form that
                        // kontigentBokMouseReleased writes into each entry.
                        String nodeKontigent = parentNode.toString().split(" ")[1].trim()
                                + " " + parentNode.toString().split(" ")[2].trim()
                                + " " + parentNode.toString().split(" ")[3].trim();
                        
                        if (nodeTreb.getPozicija().equals(artikl.getPozicija()) 
                                && nodeKontigent.equals(artikl.getKontigent())
                                && nodeTreb.getZaUpotrebu().equals(artikl.getZaUpotrebu())
                                && nodeTreb.getDatProizvodnjeZaProveru().equals(artikl.getDatProiz())
                                && nodeTreb.getDatumVaziDoZaProveru().equals(artikl.getDatVaziDo())
                                && nodeTreb.getSmena().equals(artikl.getSmena())) {
                            nodeTreb.setIzdato(artikl.getKolicina());
                            nodeTreb.setOstatak(stanje.subtract(nodeTreb.getIzdato()));
                            // i counts only matches inside this position node, so the row argument
                            // passed here is a local index.
                            // The row and the totals are changed on the event thread, not by
                            // this loader.
                            final NorverioIzborKontigentaIFArtikal izabran = artikl;
                            final int red = i;
                            SwingUtilities.invokeLater(() -> editorIzdato.unesiNovRed(izabran.getKolicina(), red, 
                                    parentNode.toString(), 
                                    nodeTreb.getPozicija(), 
                                    nodeTreb.getCena(), 
                                    izabran.getOpis(),
                                    izabran.getZaUpotrebu(),
                                    izabran.getDatProiz(),
                                    izabran.getDatVaziDo(),
                                    izabran.getSmena()));
                            ++i;
                        }
                    }
                }
                
                // ukupnoStanje adds up the stock of this load (KontigentTreeThread resets it).
                // kolicinaFTFFocusLost uses it as the upper limit for the requested quantity; it
                // is added to on the event thread, which reads it.
                SwingUtilities.invokeLater(() -> ukupnoStanje = ukupnoStanje.add(stanje));
                // The position node is attached only after all its values are set.
                parentNode.add(nodeTreb);
            }
            // In replacement mode the controls are enabled again after each kontigent.
            if (isZamena == true) {
                // The buttons and the quantity field are set on the event thread, not by this loader.
                SwingUtilities.invokeLater(() -> {
                    kontigentiPozicijaJXTT.setEnabled(true);
                    kontigentBbrisanje.setEnabled(true);
                    kontigentJXT.setEnabled(true);
                    kontigentBok.setEnabled(true);
                    kolicinaFTF.setEnabled(false);
                });
            }
        } catch (Exception e) {
            AL.logException(e, "NorverioIzborKontigentaIF ucitajPozicije", 0);
        }        
        finally {
            AL.closeResultSet(rset1);
        }
    }

    // Kolicina koja je za datu stavku magacina vec izdata preko PDA uredjaja
    public NorverioDFP getIzdatoIzPsStavke(String art, String mag, String prijem, String poz, String smena, Date datproiz, Date datvaz, String zaupotrebu) throws Exception {

        // Without a PDA item table, nothing is subtracted from the stock.
        if (AL.getPDATabelaStavki(td) == null) {
            AL.logInfo("Nije definisana tabela stavki za PDA uredjaj! - NorverioIzborKontigentaIF.getIzdatoIzPsStavke");
            return NorverioDFP.NULA;
        }

        // The two dates are written into the SQL as text, where a java.sql.Date prints as
        // yyyy-mm-dd. Only items with status 3, 4 or 5 and a non-empty prijem are summed.
        String sql = String.format("SELECT sum(izdato_kg) as izdato FROM public.%s "
                + "WHERE artikal = ? AND magacin = ? AND prijem = ? AND pozicija = ? AND  smena = ? "
                + "AND datproiz = '%s' AND datum_vaz_do = '%s' AND zaupotrebu = ? AND prijem <> '' AND status IN (3, 4, 5)",
                AL.getPDATabelaStavki(td),
                datproiz,
                datvaz
        );
        // The placeholders take art, mag, prijem, poz, smena and zaupotrebu, in this order.
        ResultSet rs = AL.executePreparedQuery(conn, sql, art, mag, prijem, poz, smena, zaupotrebu);
        try {
            if (rs.next()) {
                // sum() over no rows gives one row with a null value. That is passed on to the
                // NorverioDFP constructor as it is.
                return NorverioDFP.round(new NorverioDFP(rs.getBigDecimal("izdato")), 9);
            }

            return NorverioDFP.NULA;
        } finally {
            AL.closeResultSet(rs);
        }
    }

    
    /**
     * Only the field changes; kolicina follows when kolicinaFTF loses focus.
     */
    public void setKolicina(NorverioDFP kol) {
        kolicinaFTF.setValue(kol);
    }
    
    
    
    /**
     * Model indexes 0–8 follow the column order of kontigentDataTable. Hiding za_upotrebu shifts
     * the later view indexes down by one: through kontigentJXT, view 5 is datproiz, 6 is datvazido
     * and 7 is smena. getModel() and kontigentDataTable still use 5 for za_upotrebu.
     */
    public TableColumnModelExt createColModelKontigent() {
        TableColumnModelExt model = new DefaultTableColumnModelExt();
        TableColumnExt col;

        // Kontigent
        col = new TableColumnExt(0);
        col.setIdentifier("kontigent");
        col.setTitle("Kontigent");
        col.setPreferredWidth(200);
        model.addColumn(col);

        // Pozicija
        col = new TableColumnExt(1);
        col.setIdentifier("pozicija");
        col.setTitle("Pozicija");
        col.setCellRenderer(new NorverioCenterTableRenderer());
        col.setPreferredWidth(40);
        model.addColumn(col);

        // Količina
        col = new TableColumnExt(2);
        col.setIdentifier("kolicina");
        col.setTitle("Količina");
        col.setCellRenderer(new NorverioDecimalTableRenderer("###,###,###,##0.000"));
        col.setPreferredWidth(100);
        model.addColumn(col);

        // Cena
        col = new TableColumnExt(3);
        col.setIdentifier("cena");
        col.setTitle("Cena");
        col.setCellRenderer(new NorverioDecimalTableRenderer("###,###,###,##0.00"));
        col.setPreferredWidth(100);
        model.addColumn(col);
        
        // Opis
        col = new TableColumnExt(4);
        col.setIdentifier("opis");
        col.setTitle("Opis");
        col.setVisible(true);
        model.addColumn(col);

        //Stanje upotrebe
        col = new TableColumnExt(5);
        col.setIdentifier("za_upotrebu");
        col.setTitle("Za upotrebu");
        // Hidden, so every view index after it is one lower than its model index.
        col.setVisible(false);
        model.addColumn(col);
        
        // Datum proizvodnje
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
     * Creates a new DataSet, table and binding on every call, so earlier selection rows are
     * dropped. init and each KontigentTreeThread constructor call it. The provider gets an empty
     * SQLCommand.
     */
    public void doBindingKontigent() {
        dsKontigent = new DataSet();
        kontigentDataTable = dsKontigent.createTable();
        kontigentDataTable.setName("kontigentTabela");
        kontigentDataTable.createColumn("kontigent").setType(String.class);
        kontigentDataTable.createColumn("pozicija").setType(String.class);
        kontigentDataTable.createColumn("kolicina").setType(BigDecimal.class);
        kontigentDataTable.createColumn("cena").setType(BigDecimal.class);
        kontigentDataTable.createColumn("opis").setType(String.class);
        kontigentDataTable.createColumn("za_upotrebu").setType(String.class);
        kontigentDataTable.createColumn("datproiz").setType(Date.class);
        kontigentDataTable.createColumn("datvazido").setType(Date.class);
        kontigentDataTable.createColumn("smena").setType(String.class);
        

        kontigentProvider = new SQLDataProvider();
        JDBCDataConnection dc = new JDBCDataConnection(conn);
        kontigentProvider.setConnection(dc);
        cmd = new SQLCommand();
        kontigentProvider.setCommand(cmd);
        kontigentDataTable.setDataProvider(kontigentProvider);
        
        // Add a BindingContext to the frame
        ctxKontigent = new BindingContextSupport(this);
        ctxKontigent.addDomainData("kontigentTabela", kontigentDataTable);

        // The custom column model is installed after binding, so its titles, renderers and the
        // hidden za_upotrebu column apply to the bound table.
        ctxKontigent.bind(kontigentJXT, "kontigentTabela");
        kontigentJXT.setSelectionBackground(new Color(184, 207, 229));
        kontigentJXT.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
       
        colModel = createColModelKontigent();
        
        kontigentJXT.setColumnModel(colModel);
        kontigentJXT.setColumnControlVisible(true);
      
    }
    
    public String getArtikl() {
        return artikal;
    }
    
    public String getArtiklPrenos() {
        return artikalPrenos;
    }
    
    
    // Suma kolicina svih kontigenata za jedan artikal
    public NorverioDFP getKolicina() {
        // Sums column 2 across all selected rows. A row whose value is not an NorverioDFP is logged
        // and skipped.
        NorverioDFP kol = NorverioDFP.NULA;
        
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
     * After OK this is the vector built from the selection rows.
     */
    public Vector getVector() {
        return v;
    }
    
    
    public void setVector(Vector<NorverioIzborKontigentaIFArtikal> v) {
        this.v = v;
    }
    
    //<editor-fold desc="TREE NODE">
    
    public class IzborKontigentaTreeNode extends DefaultMutableTreeNode {

        /**
         * Parent given at construction and kept apart from the DefaultMutableTreeNode parent that
         * add() sets; the model's remove uses it.
         */
        private IzborKontigentaTreeNode jParent;
        /**
         * Label returned by toString. It is "K<i> prijem date time" for kontigent nodes, and
         * rb-based or empty for position nodes.
         */
        private String kontigent = "";
        private String pozicija = "";
        private NorverioDFP cena;
        private NorverioDFP stanje;
        private NorverioDFP izdato;
        /**
         * Typed as Object because the model stores whatever column 5 receives; the code here puts
         * NorverioDFP values in it.
         */
        private Object ostatak;
        private String zaUpotrebu = "";
        /**
         * Dates are kept as dd-mm-yyyy text, the form shown in columns 6 and 7, which EditorIzdato
         * parses back.
         */
        private String datProizvodnje = null;
        private String datumVaziDo = null;
        private String smena = "";

        public IzborKontigentaTreeNode(IzborKontigentaTreeNode jp) {
            this.jParent = jp;
        }

        public IzborKontigentaTreeNode getJParent() {
            return jParent;
        }

        public void setKontigent(String kontigent) {
            this.kontigent = kontigent;
        }

        @Override
        public String toString() {
            return kontigent;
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

        /**
         * Expects NorverioDate.ansiDate to put year, month and day at positions 0–3, 5–6 and 8–9,
         * and reorders them into dd-mm-yyyy.
         */
        public void setDatProizvodnje(Date datumProizv) {
            String dat = NorverioDate.ansiDate(datumProizv);
            this.datProizvodnje = dat.substring(8, 10) + "-" + dat.substring(5, 7) + "-" + dat.substring(0, 4);
        }

        /**
         * Turns the text back into a Date for equality checks against entries and selection rows.
         * Returns null when no date was ever set.
         */
        public Date getDatProizvodnjeZaProveru() {
            if(datProizvodnje != null) {
                return NorverioDate.getDate(Integer.valueOf(datProizvodnje.substring(0, 2)), Integer.valueOf(datProizvodnje.substring(3, 5)), Integer.valueOf(datProizvodnje.substring(6, 10)));
            } else {
                return null;
            }
        }

        public String getDatProizvodnje() {
            return datProizvodnje;
        }

        public void setDatumVaziDo(Date datumVaziDo) {
            String dat = NorverioDate.ansiDate(datumVaziDo);
            this.datumVaziDo = dat.substring(8, 10) + "-" + dat.substring(5, 7) + "-" + dat.substring(0, 4);
        }

        public Date getDatumVaziDoZaProveru() {
            if(datumVaziDo != null) {
                return NorverioDate.getDate(Integer.valueOf(datumVaziDo.substring(0, 2)), Integer.valueOf(datumVaziDo.substring(3, 5)), Integer.valueOf(datumVaziDo.substring(6, 10)));
            } else {
                return null;
            }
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
    
    
    /**
     * Tree table model over IzborKontigentaTreeNode with ten columns. The column switches in
     * getValueAt and setValueAt must match the renderers and editors installed in done().
     */
    public class IzborKontigentaTreeTableModel extends NorverioTreeNodeTreeTableModel {

        public IzborKontigentaTreeTableModel(IzborKontigentaTreeNode root) {
            super(root);
        }

        public int getColumnCount() {
            return 10;
        }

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
            }
            return null;
        }

        /**
         * Columns 6 and 7 expect a Date here, although getValueAt returns their text.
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
                    ptn.setDatProizvodnje((Date) value);
                    break;
                case 7:
                    ptn.setDatumVaziDo((Date) value);
                    break;
                case 8:
                    ptn.setSmena((String) value);
                    break;
                case 9:
                    ptn.setZaUpotrebu((String) value);
                    break;
            }
        }

        /**
         * Only the label column is closed here; the editors set in done() decide which other
         * columns can really be edited.
         */
        public boolean isCellEditable(Object node, int column) {
            if (column != 0) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Inserts the node and notifies listeners, so the tree table updates without rebuilding
         * the model.
         */
        public void insertNodeInto(IzborKontigentaTreeNode newChild, IzborKontigentaTreeNode parent, int index) {
            parent.insert(newChild, index);
            int[] newIndexs = new int[1];
            newIndexs[0] = index;
            nodesWereInserted(parent, newIndexs);
        }

        /**
         * Removes the node from its jParent parent and reports the given index, which must be the
         * node's former position in that parent.
         */
        public void remove(IzborKontigentaTreeNode node, int index) {
            IzborKontigentaTreeNode parent = (IzborKontigentaTreeNode) node.getJParent();
            parent.remove(node);
            int[] newIndexs = new int[1];
            newIndexs[0] = index;
            Object[] obj = new Object[1];
            obj[0] = node;
            nodesWereRemoved(parent, newIndexs, obj);
        }
    }
    //</editor-fold>
    
    
    //<editor-fold desc="EDITOR">
    

    
    public void proveriVezuSifaraZaPrenosRobeIMaterijala(String sif) {
        // Reads the linked article code of sif.
        String sql = String.format("SELECT prn_veza_artikli FROM %s.artikli WHERE sifra = ? AND aktivan AND vazeci", td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        String vrstaArtikla = null;
        NorverioGroupInfo zauzetiAgi = null;
        String zauzetiDBCP = null;
        try {
            ResultSet rs = AL.executePreparedQuery(conn, sql, sif);
            if (rs.next()) {
                // An empty link offers cloning. A code containing M or A becomes a new R article,
                // and one containing R a new M article; M and A are tested first. Any other code
                // leaves the dialog text null. Ne is the default button.
                if (rs.getString("prn_veza_artikli").equals("")) {
                    int n = 0;
                    String text = null;
                    Object[] options = {"Da", "Ne"};
                    if (sif.contains("M") || sif.contains("A")) {
                        vrstaArtikla = "R";
                        text = "Da li želite da napravite novu robu tako"
                                + "\nšto ćete kopirati izabrani materijal?";
                    } else if (sif.contains("R")) {
                        vrstaArtikla = "M";
                        text = "Da li želite da napravite novi materijal tako"
                                + "\nšto ćete kopirati izabranu robu?";
                    }
                    n = JOptionPane.showOptionDialog(NorverioIzborKontigentaIF.this,
                            text,
                            "Kopiranje artikla",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null, //do not use a custom Icon
                            options, //the titles of buttons
                            options[1]); //default button title
                    // Yes opens a pool connection into connection and shows the cloning frame with
                    // a SignalerPretraga callback. It disables the main buttons until that
                    // callback runs.
                    if (n == JOptionPane.YES_OPTION) {
                        zauzetiAgi = td.getNorverioGroupInfo();
                        zauzetiDBCP = zauzetiAgi.getPoolName();
                        connection = NorverioDbUtility.openConnection(zauzetiDBCP, "proveriVezuSifaraZaPrenosRobeIMaterijala");
                        ArtikalKloniranjeIFrame artikalKloniranjeIF = new ArtikalKloniranjeIFrame(new SignalerPretraga(), td, sif, vrstaArtikla, true);
                        td.getNorverioIFrame().add(artikalKloniranjeIF);
                        artikalKloniranjeIF.setBounds(100, 100,553, 260);
                        artikalKloniranjeIF.setVisible(true);
                        artikalKloniranjeIF.moveToFront();
                        kontigentBbrisanje.setEnabled(false);
                        kontigentBprekid.setEnabled(false);
                        kontigentBok.setEnabled(false);
                    }
                } else {
                    // An existing link is preselected in the conversion combo.
                    artikalKonverzijaHCB.setInitialItemSifra(rs.getString("prn_veza_artikli"));
                }
                
            }
            
        } catch (Exception ex) {
            AL.logException(ex, "NorverioIzborKontigentaIF.proveriVezuSifaraZaPrenosRobeIMaterijala", 0);
        } 
    }
        
    /**
     * Callback from the cloning frame. A returned ArtikliTable sets the conversion combo to its
     * code and commits td.getConn(). The main buttons are enabled again whether or not data came
     * back.
     */
    private class SignalerPretraga implements NorverioSignalListener {

        @Override
        public void signalReceived(NorverioSignalEvent evt) {
            if (evt.getData() != null) {
                ArtikliTable at = (ArtikliTable) evt.getData();
                try {
                    artikalKonverzijaHCB.setInitialItemSifra(at.data.sifra);
                    td.getConn().commit();
                } catch (Exception ex) {
                    AL.logException(ex, "NorverioIzborKontigentaIF.SignalerPretraga.signalReceived", 0);
                }
            }
            kontigentBbrisanje.setEnabled(true);
            kontigentBprekid.setEnabled(true);
            kontigentBok.setEnabled(true);
        }

    }
    
    /**
     * Editor that refuses every edit, so the cells that use it are display-only.
     */
    class NotEditing extends AbstractCellEditor implements TableCellEditor {
        
        public NotEditing() {
            
        }
        @Override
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
    
    
    
    
    /**
     * Stock renderer that builds a new field on each call and shows the value only when column 1
     * is non-null. It colours the value by the hidden column 9 status: red for nije_za_upotrebu,
     * violet for ogranicena_upotreba and unchanged for za_upotrebu, each with its tooltip.
     */
    public class NorverioStanjeRenderer extends DefaultTableCellRenderer {

        private final NumberFormat formatter;
        NorverioFormattedTextField field;

        public NorverioStanjeRenderer(String format) {
            super();
            setHorizontalAlignment(TRAILING);
            formatter = NumberFormat.getInstance();
            if (format != null) {
                applyPattern(format);
            }
        }

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {

            field = new NorverioFormattedTextField();

            if (table.getValueAt(row, 1) != null) {
                field.NorverioDFPEditor(NorverioDFP.NULA, new NorverioDFP("999999999999.999"), new DecimalFormat("#,##0.000"));
                field.setValue(value);
            }
            if (field.getValue() != null) {
                Object za_upotrebu = table.getValueAt(row, 9);
                if(za_upotrebu == null) {
                    za_upotrebu = "";
                } else {
                    za_upotrebu = za_upotrebu.toString();
                }

                if(za_upotrebu.equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.NIJE_ZA_UPOTREBU.getValue())) {
                    field.setForeground(Color.RED);
                    field.setToolTipText("<html>Artikal sa navedenom količinom nije raspoloživ!</html>");                    
                } else if(za_upotrebu.equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue())) {
                    field.setForeground(NorverioConstants.violetNorverio);
                    field.setToolTipText("<html>Artikal sa navedenom količinom ima ograničenu upotrebu!</html>");                    
                } else if(za_upotrebu.equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue())) {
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
            return field;
        }

        public final void applyPattern(String format) {
            ((DecimalFormat) formatter).applyPattern(format);
        }

        public void setValue(Object value) {
            if (value instanceof NorverioDFP) {
                setText((value == null) ? "" : formatter.format(((NorverioDFP) value).BigDecimalValue()));
            } else {
                setText((value == null) ? "" : formatter.format(value));
            }
        }
    }
    
   
    
    /**
     * Ostatak renderer that shares one field across cells. Besides painting, it writes the
     * computed value back with table.setValueAt, so column 5 of the node follows izdato on every
     * repaint.
     */
    class OstatakRenderer extends JLabel implements TableCellRenderer {

        NorverioFormattedTextField field = new NorverioFormattedTextField();

        public OstatakRenderer() {
            super();          
        }
        
        @Override
        public Component getTableCellRendererComponent(JTable table, 
                Object value, 
                boolean isSelected, 
                boolean hasFocus, 
                int row, 
                int column) {
            if (table.getValueAt(row, 1) != null) {
                field.NorverioDFPEditor(NorverioDFP.NULA, new NorverioDFP("999999999999.999"),
                                new DecimalFormat("#,##0.000"));
                field.setValue(value);
                table.setValueAt(value, row, column);
            }
            
            // ostatak = stanje − izdato, but a negative result shows stanje instead. Example:
            // stanje 20 and izdato 5 give 15; stanje 20 and izdato 25 give 20. Kontigent rows have
            // no stanje and keep the raw value.
            NorverioDFP stanje = (NorverioDFP) table.getValueAt(row, 3);
            NorverioDFP izdato = (NorverioDFP) table.getValueAt(row, 4);
            if (stanje == null || izdato == null) {
            } else {
                NorverioDFP ostatak = null;
                try {
                    ostatak = stanje.subtract(izdato);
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
            if(isSelected) {
                field.setBackground(new Color(184, 207, 229));
                field.setOpaque(true);
            } else {
                field.setOpaque(false);
            }
            field.setBorder(BorderFactory.createEmptyBorder());
            return field;
        }
        
        
    }
    
    /**
     * Editor for column 4, the amount to issue. getTableCellEditorComponent records table, row and
     * column. getCellEditorValue caps the typed amount against stanje, preostalaKolicina and
     * kolicina, then adds, updates or removes the matching selection row.
     */
    class EditorIzdato extends AbstractCellEditor implements TableCellEditor{
        
        NorverioNumericField field = new NorverioNumericField();
        JTable table;
        int row;
        int column;
        NorverioDFP izdato;
        NorverioDFP stanje;
        /**
         * True while the edited row is a kontigent node. getCellEditorValue then returns null
         * without touching the selection.
         */
        boolean kontigent = false;
        DataRow novaStavka = null;
        
        public EditorIzdato() {
            // Keeps at most three digits after the decimal comma while the user types.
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
        
        public void uporediStaruINovuKolicinu(NorverioDFP staraKol, NorverioDFP novaKol)  {
            try {
                razlikaStareINoveKol = novaKol.subtract(staraKol);
            } catch (Exception ex) {
                AL.logException(ex, "EditorIzdato uporediStaruINovuKolicinu ", 0);
            }
        }
        
        /**
         * Called when editing stops. JTable writes the returned value back into column 4 with
         * setValueAt, so the cap applied here becomes the node's izdato.
         */
        public Object getCellEditorValue() {
            java.sql.Date datProizvodnje = null;
            java.sql.Date vaziDo = null;
            
            stanje = (NorverioDFP) table.getValueAt(row, 3);
            izdato = field.getNumberInDisplay();
            if (kontigent == true) {
                return null;
            }
            boolean nijeUTabeli = true;
            int i = 0;
            // Columns 6 and 7 hold dd-mm-yyyy text, which is reordered to yyyy-mm-dd for
            // java.sql.Date.valueOf.
            if (kontigentiPozicijaJXTT.getValueAt(row, 6) != null) {
                datProizvodnje = java.sql.Date.valueOf(((String)kontigentiPozicijaJXTT.getValueAt(row, 6)).substring(6, 10) + "-" + ((String)kontigentiPozicijaJXTT.getValueAt(row, 6)).substring(3, 5) + "-" + ((String)kontigentiPozicijaJXTT.getValueAt(row, 6)).substring(0, 2));
            } else {
                datProizvodnje = null;
            }            
                    
            if (kontigentiPozicijaJXTT.getValueAt(row, 7) != null) {
                vaziDo = java.sql.Date.valueOf(((String)kontigentiPozicijaJXTT.getValueAt(row, 7)).substring(6, 10) + "-" + ((String)kontigentiPozicijaJXTT.getValueAt(row, 7)).substring(3, 5) + "-" + ((String)kontigentiPozicijaJXTT.getValueAt(row, 7)).substring(0, 2));
            } else {
                vaziDo = null;
                
            }
            if (stanje == null || izdato == null) {
            } else {
                try {
                    // The typed amount exceeds the stock. A selection row matches when its label
                    // and position are the very objects shown in this tree row. Outside dummy mode
                    // the amount becomes stanje, or preostalaKolicina plus the row's current
                    // amount if that is lower: stanje 30, typed 40, current 10 and remaining 5
                    // give 15. In dummy mode only the second cap applies, so the amount may exceed
                    // stanje.
                    if (stanje.subtract(izdato).lessThan(NorverioDFP.NULA)) {
                        for (i = 0; i < kontigentJXT.getRowCount(); i++) {
                            if (kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() == kontigentJXT.getValueAt(i, 0) && kontigentiPozicijaJXTT.getValueAt(row, 1) == kontigentJXT.getValueAt(i, 1)) {
                                if (saDummyKontigentom) {
                                    if (izdato.greaterThan(preostalaKolicina.add((NorverioDFP) kontigentJXT.getValueAt(i,2)))) {
                                        izdato = preostalaKolicina.add((NorverioDFP) kontigentJXT.getValueAt(i,2));
                                    }
                                } else {
                                    if (stanje.lessThanEqual(preostalaKolicina.add((NorverioDFP) kontigentJXT.getValueAt(i,2)))) {
                                        izdato = stanje;
                                    } else {
                                        izdato = preostalaKolicina.add((NorverioDFP) kontigentJXT.getValueAt(i,2));
                                    }
                                }
                                kontigentJXT.setValueAt(izdato, i, 2);
                                nijeUTabeli = false;
                                osveziTabelu();
                            }
                        }
                        // No row matched. The amount is capped at stanje or preostalaKolicina, or
                        // only at preostalaKolicina in dummy mode, and a row is appended unless
                        // nothing remains outside dummy mode. Example: stanje 30, typed 40 and
                        // remaining 12 give a new row of 12.
                        if (nijeUTabeli) {
                            if (saDummyKontigentom) {
                                if (izdato.greaterThan(preostalaKolicina)) {
                                    izdato = preostalaKolicina;
                                }
                            } else {
                                if (stanje.lessThanEqual(preostalaKolicina)) {
                                    izdato = stanje;
                                } else {
                                    izdato = preostalaKolicina;
                                }
                            }
                            if (preostalaKolicina.equalDFP(NorverioDFP.NULA) == false || saDummyKontigentom) {
                                unesiNovRed(izdato, row, kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString(),
                                    (String) kontigentiPozicijaJXTT.getValueAt(row, 1), (NorverioDFP) kontigentiPozicijaJXTT.getValueAt(row, 2), "", (String) kontigentiPozicijaJXTT.getValueAt(row, 9),
                                    datProizvodnje, vaziDo, (String) kontigentiPozicijaJXTT.getValueAt(row, 8));
                            }
                        }
                        izracunajUkupnuKolicinu();
                            
                    } else if (izdato.equalDFP(NorverioDFP.NULA)) {
                        if (izdato.equalDFP(NorverioDFP.NULA) ) {
                            for (i = 0; i < kontigentJXT.getRowCount(); i++) {
                                if (kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() == kontigentJXT.getValueAt(i, 0) && kontigentiPozicijaJXTT.getValueAt(row, 1) == kontigentJXT.getValueAt(i, 1)) {
                                    kontigentDataTable.discardRow(i);
                                    // Each removal rebinds the table and recomputes the totals.
                                    osveziTabelu();
                                    izracunajUkupnuKolicinu();
                                    
                                }
                            }
                        }

                    } else {
                            //prolazi kroz magart stavke koje su unete da vidi da li se poklapa sa editovanom vrednošću
                            if (kontigentJXT.getRowCount() != 0) {
                                for (i = 0; i < kontigentJXT.getRowCount(); i++) {
                                    if (kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() == kontigentJXT.getValueAt(i, 0) && kontigentiPozicijaJXTT.getValueAt(row, 1) == kontigentJXT.getValueAt(i, 1)) {
                                        // The comparison uses reference inequality, so it is true
                                        // whenever the table holds a different NorverioDFP instance,
                                        // even one of equal value. The branch then runs and
                                        // rewrites the same value.
                                        if (kontigentJXT.getValueAt(i, 2) != izdato) {
                                            // Example: old 10, new 18, remaining 5. The difference
                                            // of 8 exceeds 5, so the amount becomes 5 + 10 = 15
                                            // before it is written.
                                            uporediStaruINovuKolicinu((NorverioDFP)kontigentJXT.getValueAt(i, 2), izdato);
                                            if (preostalaKolicina.lessThan(razlikaStareINoveKol)) {
                                                setIzdato(preostalaKolicina.add((NorverioDFP)kontigentJXT.getValueAt(i, 2)));
                                            }
                                            nijeUTabeli = false;
                                            kontigentJXT.setValueAt(izdato, i, 2);
                                            izracunajUkupnuKolicinu();
                                        }
                                        // A matching row ends the edit here with the amount,
                                        // capped if needed.
                                        return izdato;
                                    } else if (kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString() != kontigentJXT.getValueAt(i, 0) && kontigentiPozicijaJXTT.getValueAt(row, 1) != kontigentJXT.getValueAt(i, 1)) {
                                        nijeUTabeli = true;
                                    }
                                }
                            } else {
                                // Empty selection: the amount is capped at the requested kolicina,
                                // and a row is appended unless it is zero. Example: kolicina 10
                                // and 12 typed give a row of 10.
                                nijeUTabeli = false;
                                if (kolicina.subtract(izdato).lessThan(NorverioDFP.NULA)) {
                                    izdato = kolicina;
                                }
                                if (izdato.equalDFP(NorverioDFP.NULA) == false) {
                                unesiNovRed(izdato, row, kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString(),
                                    (String) kontigentiPozicijaJXTT.getValueAt(row, 1), (NorverioDFP) kontigentiPozicijaJXTT.getValueAt(row, 2), "", (String) kontigentiPozicijaJXTT.getValueAt(row, 9),
                                    datProizvodnje, vaziDo, (String) kontigentiPozicijaJXTT.getValueAt(row, 8));
                                }
                                izracunajUkupnuKolicinu();
                            }
                            // No row matched. With nothing remaining the amount becomes zero and
                            // no row is added. Otherwise it is capped at preostalaKolicina and a
                            // row is appended; example: remaining 6 and 9 typed give 6.
                            if (nijeUTabeli) {
                                if (preostalaKolicina.equalDFP(NorverioDFP.NULA)) {
                                    setIzdato(NorverioDFP.NULA);
                                    return izdato;
                                } else if (preostalaKolicina.lessThan(izdato)) {
                                    setIzdato(preostalaKolicina);
                                }
                                unesiNovRed(izdato, row, kontigentiPozicijaJXTT.getPathForRow(row).getPathComponent(1).toString(),
                                    (String) kontigentiPozicijaJXTT.getValueAt(row, 1), (NorverioDFP) kontigentiPozicijaJXTT.getValueAt(row, 2), "", (String) kontigentiPozicijaJXTT.getValueAt(row, 9),
                                    datProizvodnje, vaziDo, (String) kontigentiPozicijaJXTT.getValueAt(row, 8));
                            }
                    }
                } catch(Exception ex) {
                    AL.logException(ex, "EditorIzdato getCellEditorValue", 0);
                }
            }
            return izdato;
            
        }
        
        /**
         * Sets ukupnaKolicina to the sum of column 2 and preostalaKolicina to kolicina −
         * ukupnaKolicina. The summary label lists the first label token of each row with its
         * amount rounded to 3 places, joined by " + ". Example: rows K1 with 4 and K3 with 3 and
         * kolicina 10 give a total of 7, a remainder of 3 and a label listing K1 and K3.
         */
        public void izracunajUkupnuKolicinu() {
            ukupnaKolicina = NorverioDFP.NULA;
            NorverioDFP stavkaKol = null;
            String izdato1 = "";
            String[] kontigent1;
            String plus = " + ";

            for (int i = 0; i < kontigentJXT.getRowCount(); i++) {
                try {
                    stavkaKol = (NorverioDFP)kontigentJXT.getValueAt(i, 2);
                    ukupnaKolicina = ukupnaKolicina.add(stavkaKol);
                } catch (Exception ex) {
                    AL.logException(ex);
                }
                // Index 0 of the label is K<i>, or K0 for dummy rows.
                kontigent1 = kontigentJXT.getValueAt(i, 0).toString().split(" ");
                // No separator follows the last row.
                if(i == (kontigentJXT.getRowCount() - 1)) {
                    plus = "";
                }
                try {
                    izdato1 = izdato1 + kontigent1[0] + "(" + NorverioDFP.round(stavkaKol, 3) + ")" + plus;
                } catch (Exception ex) {
                    AL.logException(ex, "EditorIzdato izracunajUkupnuKolicinu 1", 0);
                }
            }
            izdatoL.setText(izdato1);
            ukupnaKolicinaFTF.setValue(ukupnaKolicina);
            try {
                preostalaKolicina = kolicina.subtract(ukupnaKolicina);
            } catch (Exception ex) {
                AL.logException(ex, "EditorIzdato izracunajUkupnuKolicinu", 0);
            }
            preostalaKolicinaFTF.setValue(preostalaKolicina);
            
        }
        
        /**
         * Appends a selection row with all nine values and recomputes the totals. Callers pass the
         * kontigent label as shown in the tree, or "K0 " plus the dummy code.
         */
        public void unesiNovRed(NorverioDFP izdato, 
                                int row, String kontigent, 
                                String pozicija, 
                                NorverioDFP cena, 
                                String opis, 
                                String za_upotrebu, 
                                Date datProizvodnje, 
                                Date datVaziDo, 
                                String smena) {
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
            kontigentJXT.repaint();
            izracunajUkupnuKolicinu();
        }
        
        public Component getTableCellEditorComponent(JTable table, 
                Object value, 
                boolean isSelected, 
                int row, 
                int column) {
            // Remembers the cell for getCellEditorValue. Kontigent labels start with K<i>, so any
            // label containing K gets an empty label instead of the number field.
            this.table = table;
            this.row = row;
            this.column = column;
            
            field.setFraction(3);
            // red kontigenta (ne pozicije) se ne edituje
            if (kontigentiPozicijaJXTT.getValueAt(row, 0).toString().contains("K")) {
                kontigent = true;
                return new JLabel("");
            }
            field.setValue(value);
            kontigent = false;
            return field;
        }
        
        /**
         * The decimal separator is a comma. A fourth digit after it is dropped with a beep: 1,2345
         * becomes 1,234. Text without a comma is left alone.
         */
        private void fieldKeyReleased(KeyEvent evt) {
            String txt = field.getText();
            int poz = txt.indexOf(",");
            if (poz == -1) {
                return;
            }
            if (txt.substring(poz).length() > 4) {
                field.setText(txt.substring(0, txt.length() -1 ));
                Toolkit.getDefaultToolkit().beep();
            }
        }
        
    }
    
    
    /**
     * Renderer for column 4. It builds a new numeric field per cell with three decimals, pale
     * yellow unless selected, and uses green text when the value is set and not equal to new
     * BigDecimal(0).
     */
    class IzdatoRenderer extends JLabel implements TableCellRenderer{
        public IzdatoRenderer() {
            super();
        }
        
        public Component getTableCellRendererComponent(JTable table, 
                Object value, 
                boolean isSelected, 
                boolean hasFocus, 
                int row, 
                int column) {

            NorverioNumericField field = new NorverioNumericField();
            field.setFraction(3);
            
            if (table.getValueAt(row, 1) != null) {
                field.setValue(value);
            }
            
            if(isSelected) {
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
    
    //</editor-fold>
    
    
    
    //<editor-fold defaultstate="collapsed" desc="Generated Code">
    protected NorverioArtikliMagacinHistoryCombo artikalHCB;
    protected NorverioArtikliHistoryCombo artikalKonverzijaHCB;
    protected JLabel artikalL;
    protected NorverioArtikliMagacinHistoryCombo artikalPrenosHCB;
    protected NorverioJXTreeTableInPlaceEditing norverioJXTreeTableInPlaceEditing1;
    protected NorverioOKbutton norverioOKbutton1;
    protected JPanel norverioPanel1;
    protected NorverioPrekidbutton norverioPrekidbutton1;
    protected ButtonGroup buttonGroup1;
    protected NorverioHistoryDatePicker datProizvodnjeHDP;
    protected NorverioHistoryDatePicker datVazenjaHDP;
    /**
     * Modal sub-frame for entering a row without a real kontigent; init places it only in dummy
     * mode.
     */
    protected JInternalFrame dummyKontigentIF;
    protected JLabel eanL;
    protected JInternalFrame izborArtiklaUKojiSePrenosIF;
    protected JLabel izdatoL;
    protected JLabel jLabel1;
    protected JLabel jLabel10;
    protected JLabel jLabel13;
    protected JLabel jLabel14;
    protected JLabel jLabel15;
    protected JLabel jLabel2;
    protected JLabel jLabel3;
    protected JLabel jLabel4;
    protected JLabel jLabel5;
    protected JLabel jLabel6;
    protected JLabel jLabel8;
    protected JPanel jPanel1;
    protected JScrollPane jScrollPane1;
    protected JScrollPane jScrollPane2;
    protected JScrollPane jScrollPane3;
    protected JScrollPane jScrollPane4;
    protected JScrollPane jScrollPane5;
    protected NorverioNumericField kolicinaFTF;
    protected JLabel kolicinaL;
    protected NorverioNumericField kolicinaNF;
    protected NorverioBrisanjeStavkebutton kontigentBbrisanje;
    protected NorverioOKbutton kontigentBok;
    protected NorverioPrekidbutton kontigentBprekid;
    /**
     * Selection table bound to kontigentDataTable, with one row per chosen kontigent and position.
     */
    protected JXTable kontigentJXT;
    protected JScrollPane kontigentSP;
    /**
     * Tree table of kontigents and positions; its model is set in KontigentTreeThread.done().
     */
    protected NorverioJXTreeTableInPlaceEditing kontigentiPozicijaJXTT;
    protected JRadioButton nijeZaUpotrebuRB;
    protected NorverioNovaStavkabutton novaStavkaANSB;
    protected JRadioButton ogranicenaUpotrebaRB;
    protected NorverioOKbutton okB;
    protected JInternalFrame opisIF;
    protected NorverioOKbutton opisIFBok;
    protected NorverioPrekidbutton opisIFBprekid;
    protected NorverioJXTextArea opisIFTAopis;
    protected JTextArea opisTA;
    protected NorverioPrekidbutton prekidB;
    protected NorverioFormattedTextField preostalaKolicinaFTF;
    protected JTextField smenaTF;
    protected NorverioComboBoxTreeTable stavkaCBTpozicija;
    protected JLabel textL;
    protected NorverioFormattedTextField ukupnaKolicinaFTF;
    protected JRadioButton zaUpotrebuRB;
    //</editor-fold>    

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        norverioJXTreeTableInPlaceEditing1 = new NorverioJXTreeTableInPlaceEditing();
        opisIF = new javax.swing.JInternalFrame();
        jScrollPane3 = new javax.swing.JScrollPane();
        opisIFTAopis = new NorverioJXTextArea();
        opisIFBok = new NorverioOKbutton();
        opisIFBprekid = new NorverioPrekidbutton();
        izborArtiklaUKojiSePrenosIF = new javax.swing.JInternalFrame();
        artikalPrenosHCB = new NorverioArtikliMagacinHistoryCombo();
        norverioOKbutton1 = new NorverioOKbutton();
        norverioPrekidbutton1 = new NorverioPrekidbutton();
        jLabel3 = new javax.swing.JLabel();
        // Created as a modal internal frame; init adds it to td.getNorverioIFrame() only in dummy
        // mode.
        dummyKontigentIF = new NorverioInternalFrame.NorverioModalInternalFrame();
        okB = new NorverioOKbutton();
        prekidB = new NorverioPrekidbutton();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        eanL = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jLabel13 = new javax.swing.JLabel();
        jLabel14 = new javax.swing.JLabel();
        jLabel15 = new javax.swing.JLabel();
        kolicinaNF = new NorverioNumericField();
        datProizvodnjeHDP = new NorverioHistoryDatePicker();
        datVazenjaHDP = new NorverioHistoryDatePicker();
        smenaTF = new javax.swing.JTextField();
        zaUpotrebuRB = new javax.swing.JRadioButton();
        ogranicenaUpotrebaRB = new javax.swing.JRadioButton();
        nijeZaUpotrebuRB = new javax.swing.JRadioButton();
        jScrollPane5 = new javax.swing.JScrollPane();
        opisTA = new javax.swing.JTextArea();
        stavkaCBTpozicija = new NorverioComboBoxTreeTable();
        buttonGroup1 = new javax.swing.ButtonGroup();
        jScrollPane4 = new javax.swing.JScrollPane();
        norverioPanel1 = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        kontigentBok = new NorverioOKbutton();
        kontigentBprekid = new NorverioPrekidbutton();
        izdatoL = new javax.swing.JLabel();
        textL = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        ukupnaKolicinaFTF = new NorverioFormattedTextField();
        preostalaKolicinaFTF = new NorverioFormattedTextField();
        kontigentSP = new javax.swing.JScrollPane();
        kontigentJXT = new JXTable();
        kontigentBbrisanje = new NorverioBrisanjeStavkebutton();
        jScrollPane2 = new javax.swing.JScrollPane();
        kontigentiPozicijaJXTT = new NorverioJXTreeTableInPlaceEditing();
        artikalL = new javax.swing.JLabel();
        kolicinaL = new javax.swing.JLabel();
        artikalHCB = new NorverioArtikliMagacinHistoryCombo();
        kolicinaFTF = new NorverioNumericField();
        artikalKonverzijaHCB = new NorverioArtikliHistoryCombo();
        novaStavkaANSB = new NorverioNovaStavkabutton();

        jScrollPane1.setViewportView(norverioJXTreeTableInPlaceEditing1);

        opisIF.setVisible(true);

        opisIFTAopis.setColumns(20);
        opisIFTAopis.setRows(5);
        jScrollPane3.setViewportView(opisIFTAopis);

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
                        .add(opisIFBprekid, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        opisIFLayout.setVerticalGroup(
            opisIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(opisIFLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 8, Short.MAX_VALUE)
                .add(opisIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(opisIFBprekid, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(opisIFBok, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        izborArtiklaUKojiSePrenosIF.setTitle("Prenos");
        izborArtiklaUKojiSePrenosIF.setVisible(true);

        artikalPrenosHCB.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                artikalPrenosHCBPropertyChange(evt);
            }
        });

        jLabel3.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", 0));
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
                .add(norverioOKbutton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(34, 34, 34)
                .add(norverioPrekidbutton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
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
                    .add(norverioOKbutton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(norverioPrekidbutton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        dummyKontigentIF.setResizable(true);
        dummyKontigentIF.setTitle("Stavka bez kontigenta");
        dummyKontigentIF.setVisible(true);

        okB.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                okBMouseReleased(evt);
            }
        });

        prekidB.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                prekidBMouseReleased(evt);
            }
        });

        jLabel4.setText("Kontigent:");

        // Shows the dummy kontigent code that okBMouseReleased stores in new rows.
        jLabel5.setText("00000000-000-0000-000000");

        jLabel6.setText("Ean:");

        jLabel8.setText("Količina:");

        jLabel10.setText("Pozicija:");

        jLabel13.setText("Smena:");

        jLabel14.setText("Kontrola kvaliteta:");

        jLabel15.setText("Opis:");

        kolicinaNF.setFraction(3);

        datProizvodnjeHDP.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Datum proizvodnje", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));

        datVazenjaHDP.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Datum važenja", javax.swing.border.TitledBorder.LEADING, javax.swing.border.TitledBorder.TOP));

        // The three usage radio buttons exclude one another. Their captions are the zaupotrebu
        // values used in the queries and by the Magart_ulaz_izlazTable status checks.
        buttonGroup1.add(zaUpotrebuRB);
        zaUpotrebuRB.setText("za_upotrebu");

        buttonGroup1.add(ogranicenaUpotrebaRB);
        ogranicenaUpotrebaRB.setText("ogranicena_upotreba");

        buttonGroup1.add(nijeZaUpotrebuRB);
        nijeZaUpotrebuRB.setText("nije_za_upotrebu");

        opisTA.setColumns(20);
        opisTA.setRows(5);
        jScrollPane5.setViewportView(opisTA);

        stavkaCBTpozicija.setFont(NorverioConstants.NorverioFontUI_ComboBox("Verdana", 0));

        org.jdesktop.layout.GroupLayout dummyKontigentIFLayout = new org.jdesktop.layout.GroupLayout(dummyKontigentIF.getContentPane());
        dummyKontigentIF.getContentPane().setLayout(dummyKontigentIFLayout);
        dummyKontigentIFLayout.setHorizontalGroup(
            dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dummyKontigentIFLayout.createSequentialGroup()
                .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(dummyKontigentIFLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel6)
                            .add(jLabel4)
                            .add(jLabel13)
                            .add(jLabel14)
                            .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(jLabel10)
                                .add(jLabel8)))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(dummyKontigentIFLayout.createSequentialGroup()
                                .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(eanL, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
                                    .add(jLabel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 192, Short.MAX_VALUE)
                                    .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, stavkaCBTpozicija, 0, 0, Short.MAX_VALUE)
                                        .add(org.jdesktop.layout.GroupLayout.LEADING, kolicinaNF, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 144, Short.MAX_VALUE))
                                    .add(smenaTF, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jLabel15))
                            .add(zaUpotrebuRB)
                            .add(ogranicenaUpotrebaRB)
                            .add(nijeZaUpotrebuRB))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jScrollPane5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                .add(datProizvodnjeHDP, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(datVazenjaHDP, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 188, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(dummyKontigentIFLayout.createSequentialGroup()
                        .add(246, 246, 246)
                        .add(okB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(18, 18, 18)
                        .add(prekidB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        dummyKontigentIFLayout.setVerticalGroup(
            dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(dummyKontigentIFLayout.createSequentialGroup()
                .addContainerGap()
                .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(dummyKontigentIFLayout.createSequentialGroup()
                        .add(datProizvodnjeHDP, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(datVazenjaHDP, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel15)
                            .add(jScrollPane5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(dummyKontigentIFLayout.createSequentialGroup()
                        .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel4)
                            .add(jLabel5))
                        .add(10, 10, 10)
                        .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(eanL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 15, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel6))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel8)
                            .add(kolicinaNF, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(jLabel10, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(stavkaCBTpozicija, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE))
                        .add(9, 9, 9)
                        .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(smenaTF, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel13))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(zaUpotrebuRB)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(ogranicenaUpotrebaRB)
                            .add(jLabel14))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(nijeZaUpotrebuRB)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 16, Short.MAX_VALUE)
                .add(dummyKontigentIFLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(okB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(prekidB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(21, 21, 21))
        );

        // Closing the frame disposes it, while OK and cancel only hide it.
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

        textL.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", 1));
        textL.setText("Odabrane količine po kontigentima:");

        jLabel1.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", 1));
        jLabel1.setText("Ukupna odabrana količina:");

        jLabel2.setFont(NorverioConstants.NorverioFontUI_Label("Verdana", 1));
        jLabel2.setText("Ukupna preostala količina:");

        ukupnaKolicinaFTF.setBorder(null);
        ukupnaKolicinaFTF.setEditable(false);
        ukupnaKolicinaFTF.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        ukupnaKolicinaFTF.setFont(NorverioConstants.NorverioFontUI_FormattedTextField("Verdana", 1));
        ukupnaKolicinaFTF.setOpaque(false);

        preostalaKolicinaFTF.setBorder(null);
        preostalaKolicinaFTF.setEditable(false);
        preostalaKolicinaFTF.setHorizontalAlignment(javax.swing.JTextField.LEFT);
        preostalaKolicinaFTF.setFont(NorverioConstants.NorverioFontUI_FormattedTextField("Verdana", 1));
        preostalaKolicinaFTF.setOpaque(false);

        kontigentJXT.setModel(new javax.swing.table.DefaultTableModel(new Object[][]{}, new String[]{}));
        kontigentJXT.setToolTipText("");
        // A mouse release on the selection table either opens the opis editor for column 4 or
        // updates novaStavkaANSB.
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

        // Any key in the tree table expands the selected path.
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

        // Choosing an article reloads the tree through artikalHCBPropertyChange.
        artikalHCB.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                artikalHCBPropertyChange(evt);
            }
        });

        // Leaving the quantity field applies the requested quantity.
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

        novaStavkaANSB.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseReleased(java.awt.event.MouseEvent evt) {
                novaStavkaANSBMouseReleased(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1Layout.createSequentialGroup()
                            .addContainerGap()
                            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(textL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 240, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(jPanel1Layout.createSequentialGroup()
                                    .add(5, 5, 5)
                                    .add(izdatoL, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 562, Short.MAX_VALUE)))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                .add(jLabel2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(jLabel1))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                                .add(ukupnaKolicinaFTF, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(preostalaKolicinaFTF, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE))
                            .add(5, 5, 5))
                        .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 899, Short.MAX_VALUE)
                        .add(org.jdesktop.layout.GroupLayout.LEADING, kontigentSP, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 899, Short.MAX_VALUE)
                        .add(jPanel1Layout.createSequentialGroup()
                            .addContainerGap()
                            .add(artikalL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 50, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, artikalKonverzijaHCB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, artikalHCB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 576, Short.MAX_VALUE))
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
            .add(jPanel1Layout.createSequentialGroup()
                .add(186, 186, 186)
                .add(kontigentBbrisanje, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 150, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 291, Short.MAX_VALUE)
                .add(novaStavkaANSB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(164, 164, 164))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(17, 17, 17)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(artikalL)
                    .add(artikalHCB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 19, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(kolicinaFTF, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(kolicinaL)))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(artikalKonverzijaHCB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 205, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(kontigentBbrisanje, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(novaStavkaANSB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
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
                    .add(kontigentBok, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(kontigentBprekid, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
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
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 557, Short.MAX_VALUE)
        );

        pack();
    }

    /**
     * Closes the opis editor without saving. novaStavkaANSB is enabled when the selected row holds
     * the dummy code or the button text is Nova stavka, and disabled otherwise; a row must be
     * selected.
     */
    private void opisIFBprekidMouseReleased(java.awt.event.MouseEvent evt) {
        opisIF.setVisible(false);
        kontigentBok.setEnabled(true);
        kontigentBprekid.setEnabled(true);
        if (kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 0).toString().contains("00000000-000-0000-000000") == false && novaStavkaANSB.getText().equals("Nova stavka") == false) {
            novaStavkaANSB.setEnabled(false);
        } else {
            novaStavkaANSB.setEnabled(true);
        }
    }

    private void opisIFBokMouseReleased(java.awt.event.MouseEvent evt) {
        // Writes the text into view column 4 (opis) of the row remembered when the editor opened.
        kontigentJXT.setValueAt(opisIFTAopis.getText(), selektovanRedZaOpis, 4);
        opisIF.setVisible(false);
        kontigentBok.setEnabled(true);
        kontigentBprekid.setEnabled(true);
        novaStavkaANSB.setEnabled(false);
        if (kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 0).toString().contains("00000000-000-0000-000000") == false && novaStavkaANSB.getText().equals("Nova stavka") == false) {
            novaStavkaANSB.setEnabled(false);
        } else {
            novaStavkaANSB.setEnabled(true);
        }
    }

    private void kontigentJXTMouseReleased(java.awt.event.MouseEvent evt) {
        int selektovanaKolona = kontigentJXT.getSelectedColumn();

        // View column 4 is opis. Clicking it opens the opis editor and disables the main buttons
        // until the editor closes. Other clicks enable novaStavkaANSB for a K0 dummy row or while
        // its text is Nova stavka.
        if (selektovanaKolona == 4) {
            selektovanRedZaOpis = kontigentJXT.getSelectedRow();
            opisIF.setVisible(true);

            opisIFTAopis.setText((String) kontigentJXT.getValueAt(selektovanRedZaOpis, selektovanaKolona));
            opisIFTAopis.requestFocus();
            kontigentBok.setEnabled(false);
            kontigentBprekid.setEnabled(false);
            novaStavkaANSB.setEnabled(false);

        } else if (kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 0).toString().contains("K0 00000000-000-0000-000000") || novaStavkaANSB.getText().equals("Nova stavka")) {
            novaStavkaANSB.setEnabled(true);
        } else {
            novaStavkaANSB.setEnabled(false);
        }
    }

    private void kontigentBokMouseReleased(java.awt.event.MouseEvent evt) {
        // Column widths are saved even when the button is disabled; the isEnabled test then makes
        // the release do nothing else.
        savePrefs();
        if (kontigentBok.isEnabled()) {
            // v is replaced before the checks, so any early return below leaves it as an empty
            // vector.
            v = new Vector<NorverioIzborKontigentaIFArtikal>();

            // An article must be chosen, and in a transfer mode also a conversion article;
            // otherwise the release only beeps.
            if (artikalHCB.getSelectedItemSifra().equals("")) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }

            if (artikalKonverzijaHCB.isVisible() && artikalKonverzijaHCB.getSelectedItemSifra().equals("")) {
                Toolkit.getDefaultToolkit().beep();
                return;
            }
            
            // Replacement needs a single selection row that covers the whole requested quantity,
            // so preostalaKolicina must equal NorverioDFP.NULA.
            if (isZamena == true) {
                if (preostalaKolicinaFTF.getValueDFP().equalDFP(NorverioDFP.NULA) == false
                        || kontigentJXT.getRowCount() != 1) {
                    Object[] options = {"OK"};
                    JOptionPane.showOptionDialog(this, 
                            "Kod zamene artikala neophodno je izabrati samo jedan "
                            + "\nkontigent u ukupnoj zahtevanoj količini!",
                            "Ozvaničenje",
                            JOptionPane.OK_OPTION,
                            JOptionPane.INFORMATION_MESSAGE,
                            null, //do not use a custom Icon
                            options, //the titles of buttons
                            options[0]); //default button title
                    return;
                }
            }

            for (int i = 0; i < kontigentJXT.getRowCount(); i++) {
                // Label parts: index 1 is prijem, and for K<i> rows indexes 2 and 3 are date and
                // time. A K0 row has only its code, so its kontigent becomes the code followed by
                // two spaces, which the loader's trim() removes again.
                String brojdok = kontigentJXT.getModel().getValueAt(i, 0).toString().split(" ")[1].trim();
                String date = "";
                String ts = "";
                if (kontigentJXT.getModel().getValueAt(i, 0).toString().split(" ")[0].trim().equals("K0")) {

                } else {
                    date = kontigentJXT.getModel().getValueAt(i, 0).toString().split(" ")[2].trim();
                    ts = kontigentJXT.getModel().getValueAt(i, 0).toString().split(" ")[3].trim();
                }
                String kontigent = brojdok + " " + date + " " + ts;
                NorverioIzborKontigentaIFArtikal artikl;
                artikl = new NorverioIzborKontigentaIFArtikal();
                artikl.setArtikal(artikal);
                artikl.setKontigent(kontigent);
                artikl.setPozicija((String) kontigentJXT.getModel().getValueAt(i, 1));
                // Transfers and slanjeNaDoradu store the amount negated, so 7 becomes −7.
                if (prenosRobeIMaterijala
                        || prenosAbfalaUGotoveProizvode
                        || slanjeNaDoradu) {
                    try {
                        artikl.setKolicina(NorverioDFP.NULA.subtract((NorverioDFP) kontigentJXT.getModel().getValueAt(i, 2)));
                    } catch (Exception ex) {
                        AL.logException(ex, "NorverioIzborKontigentaIF.kontigentBokMouseReleased 1", 0);
                    }
                } else {                    
                    // For non-VMOS R articles with a tippak 3 packing, the weight per piece is
                    // netojm / komada, and each amount must be a whole number of pieces unless jm
                    // is KD. Example: netojm 12 and komada 4 give 3 per piece, so 9 passes as 3
                    // pieces and 10 is rejected. A rejection or a failure returns without firing
                    // the OK event.
                    if (artikal.startsWith("R") && isVMOS == false) {
                        String sql = String.format("SELECT * FROM %s.artikli_pakovanja WHERE sifra = ? AND tippak='3' AND aktivan AND vazeci", td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
                        try {
                            ResultSet rs = AL.executePreparedQuery(conn, sql, artikal);
                            Artikli_pakovanjaTable apt = new Artikli_pakovanjaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
                            if (rs.next()) {
                                apt.rsToData(rs);
                                NorverioDFP tezinaPoKomadu = apt.data.netojm.divide(apt.data.komada);
                                NorverioDFP kol = ((NorverioDFP) kontigentJXT.getModel().getValueAt(i, 2)).divide(tezinaPoKomadu);
                                String jm = apt.data.jm;
                                if (!kol.subtract(NorverioDFP.round(kol, 0)).equalDFP(NorverioDFP.NULA) &&
                                        !jm.equals("KD")) {
                                    Object[] options = {"OK"};
                                    JOptionPane.showOptionDialog(this, "Za sve kontigente količina mora biti ceo broj komada!",
                                    "Izbor kontigenta",
                                    JOptionPane.OK_OPTION,
                                    JOptionPane.INFORMATION_MESSAGE,
                                    null, //do not use a custom Icon
                                    options, //the titles of buttons
                                    options[0] //default button title
                                    );
                                    return;
                                }
                            }
                        } catch (Exception ex) {
                            AL.logException(ex, "NorverioIzborKontigentaIF.kontigentBokMouseReleased 2", 0);
                            return;
                        }
                    }
                    artikl.setKolicina((NorverioDFP) kontigentJXT.getModel().getValueAt(i, 2));
                }
                
                // Model indexes are used from here on, so column 5 is za_upotrebu.
                artikl.setNabavnaCena((NorverioDFP) kontigentJXT.getModel().getValueAt(i, 3));
                artikl.setOpis((String) kontigentJXT.getModel().getValueAt(i, 4));
                
                if (prenosRobeIMaterijala == true || prenosAbfalaUGotoveProizvode == true) {
                    artikl.setIzbornaSifra(artikalKonverzijaHCB.getSelectedItemSifra());
                }
               
                artikl.setZaUpotrebu((String) kontigentJXT.getModel().getValueAt(i, 5));
                artikl.setDatProiz((java.sql.Date) kontigentJXT.getModel().getValueAt(i, 6));
                artikl.setDatVaziDo((java.sql.Date) kontigentJXT.getModel().getValueAt(i, 7));
                artikl.setSmena((String) kontigentJXT.getModel().getValueAt(i, 8));

                // Articles containing B or F on the dummy kontigent get the fixed EAN shown.
                if((artikal.contains("B") ||
                   artikal.contains("F")) && artikl.getKontigent().contains("00000000-000-0000-000000")){
                    artikl.setEan("7777777777777");
                }

                v.add(artikl);
            }

            // The old and new values differ, so the event is not suppressed as unchanged. The
            // frame and the dummy sub-frame are then hidden, not disposed.
            firePropertyChange("NorverioIzborKontigentaIfOk", "old", "new");
            dummyKontigentIF.setVisible(false);
            setVisible(false);
        }
    }
    
    /**
     * Removes the selected row and recomputes the totals. It then resets the matching tree
     * position to izdato NorverioDFP.NULA and ostatak = stanje. Removing a dummy row sets
     * novaStavkaANSB back to Nova stavka.
     */
    private void kontigentBbrisanjeMouseReleased(java.awt.event.MouseEvent evt) {
        int selektovan = kontigentJXT.getSelectedRow();
        if (selektovan < 0) return;
        // The selected view row is turned into its data table row, also while the table is sorted.
        selektovan = kontigentJXT.convertRowIndexToModel(selektovan);
        DataRow tmpRow = kontigentDataTable.getRow(selektovan);
        // The values are copied out before discardRow, because the tree search below needs them
        // after the row is gone.
        String kontigent = tmpRow.getValue("kontigent").toString();
        String pozicija = (String) tmpRow.getValue("pozicija");
        String za_upotrebu = (String) tmpRow.getValue("za_upotrebu");
        Date datProizvodnje = (Date) tmpRow.getValue("datproiz");
        Date datVaziDo = (Date) tmpRow.getValue("datvazido");
        String smena = (String) tmpRow.getValue("smena");
        kontigentDataTable.discardRow(selektovan);
        osveziTabelu();
        editorIzdato.izracunajUkupnuKolicinu();
        if (kontigent.contains("00000000-000-0000-000000")) {
            novaStavkaANSB.setText("Nova stavka");
        }
        IzborKontigentaTreeNode nodeBrisanje;
        IzborKontigentaTreeNode node;
        
        // Visible rows are scanned, and component 1 of each path is the kontigent node, so a
        // kontigent with several visible rows goes through the same reset more than once.
        for (int i = 0; i < kontigentiPozicijaJXTT.getRowCount(); i++) {
            if (kontigentiPozicijaJXTT.getPathForRow(i).getPathComponent(1).toString().equals(kontigent)) {
                node = (IzborKontigentaTreeNode) kontigentiPozicijaJXTT.getPathForRow(i).getPathComponent(1);
                for (int j = 0; j < node.getChildCount(); j++) {
                    nodeBrisanje = (IzborKontigentaTreeNode) node.getChildAt(j);
                    // A position matches on pozicija, usage status, both dates and shift, the same
                    // keys the loader uses for earlier entries.
                    if (nodeBrisanje.getPozicija().equals(pozicija) && 
                        nodeBrisanje.getZaUpotrebu().equals(za_upotrebu) &&
                        nodeBrisanje.getDatProizvodnjeZaProveru().equals(datProizvodnje) &&
                        nodeBrisanje.getDatumVaziDoZaProveru().equals(datVaziDo) &&
                        nodeBrisanje.getSmena().equals(smena)) {
                        nodeBrisanje.setOstatak(nodeBrisanje.getStanje());                              
                        nodeBrisanje.setIzdato(NorverioDFP.NULA);
                        kontigentiPozicijaJXTT.repaint();
                    }
                }
            }
        }
    }
    
    /**
     * Rebinds kontigentJXT to the same data table after a row is removed or rewritten. It installs
     * the column model again, so the hidden za_upotrebu column and the renderers stay in place.
     */
    public void osveziTabelu() {
        ctxKontigent = new BindingContextSupport(this);
        ctxKontigent.addDomainData("kontigentTabela", kontigentDataTable);
        ctxKontigent.bind(kontigentJXT, "kontigentTabela");
        kontigentJXT.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        colModel = createColModelKontigent();
        kontigentJXT.setColumnModel(colModel);
    }

    /**
     * Cancel saves the widths and hides the frames. No event fires, and v keeps its previous
     * contents.
     */
    private void kontigentBprekidMouseReleased(java.awt.event.MouseEvent evt) {
        savePrefs();
        if (kontigentBprekid.isEnabled()) {
            dummyKontigentIF.setVisible(false);
            setVisible(false);
        }
    }

    /**
     * Runs when the article combo finishes a choice. The conversion choice is cleared before
     * artikal takes the new code.
     */
    private void artikalHCBPropertyChange(java.beans.PropertyChangeEvent evt) {
        if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
            try {
                artikalKonverzijaHCB.setInitialItemSifra(null);
            } catch (Exception ex) {
                AL.logException(ex, "NorverioIzborKontigentaIF artikalHCBPropertyChange", 0);
            }
            artikal = artikalHCB.getSelectedItemSifra().trim();
            // In prenosRobeIMaterijala mode, the article link either fills the conversion combo or
            // leads to the cloning offer.
            if (prenosRobeIMaterijala) {
                proveriVezuSifaraZaPrenosRobeIMaterijala(artikalHCB.getSelectedItemSifra());
            }
            // With no article, quantity entry and new items are turned off, the total shows
            // NorverioDFP.NULA and the remaining field shows the current quantity.
            if (artikal.isEmpty()) {
                kolicinaFTF.setEnabled(false);
                novaStavkaANSB.setEnabled(false);
                ukupnaKolicina = NorverioDFP.NULA;
                ukupnaKolicinaFTF.setValue(ukupnaKolicina);
                preostalaKolicinaFTF.setValue(kolicinaFTF.getNumberInDisplay());
            } else if (!artikal.isEmpty()) {
                if (otpremnice == false) {
                    kolicinaFTF.setEnabled(true);
                }

                // Reloading also empties the selection table, because the loader's constructor
                // binds it again.
                ucitajTree(null);

                // The selection check runs only when a row of the selection table is selected.
                if ((kolicinaFTF.getNumberInDisplay().equals(NorverioDFP.NULA)) == false && kontigentJXT.getSelectedRow() >= 0 && kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 0) != null) {
                    if (kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 0).toString().contains("00000000-000-0000-000000") == false && novaStavkaANSB.getText().equals("Nova stavka") == false) {
                        novaStavkaANSB.setEnabled(false);
                    } else {
                        novaStavkaANSB.setEnabled(true);
                    }
                }

            }
        }

    }

    private void kontigentiPozicijaJXTTKeyPressed(java.awt.event.KeyEvent evt) {
        kontigentiPozicijaJXTT.expandPath(kontigentiPozicijaJXTT.getJXTree().getSelectionPath());
    }
    
        
    /**
     * Applies the requested quantity when the field loses focus. It turns the selection controls
     * on or off, caps the quantity at the loaded stock outside dummy mode, recomputes the totals
     * and sets up novaStavkaANSB.
     */
    private void kolicinaFTFFocusLost(java.awt.event.FocusEvent evt) {
        try {
            if (artikalHCB.getSelectedItemSifra().equals("")) {
                return;
            }
            
            // Zero disables the selection controls; a positive value enables them.
            if (kolicinaFTF.getValueDFP().equalDFP(NorverioDFP.NULA)) {
                kontigentiPozicijaJXTT.setEnabled(false);
                kontigentBbrisanje.setEnabled(false);
                kontigentJXT.setEnabled(false);
                kontigentBok.setEnabled(false);
                novaStavkaANSB.setEnabled(false);
            } else if (kolicinaFTF.getValueDFP().greaterThan(NorverioDFP.NULA)) {
                kontigentiPozicijaJXTT.setEnabled(true);
                kontigentBbrisanje.setEnabled(true);
                kontigentJXT.setEnabled(true);
                kontigentBok.setEnabled(true);
            }
            
            // Example: with a stock of 40 and 50 typed, outside dummy mode both the field and
            // kolicina become 40. In dummy mode kolicina stays 50.
            if (ukupnoStanje.lessThan(kolicinaFTF.getValueDFP())) {

                if (saDummyKontigentom) {
                    kolicina = kolicinaFTF.getNumberInDisplay();
                } else {
                    kolicinaFTF.setValue(ukupnoStanje);
                    kolicina = ukupnoStanje;
                }
            } else {
                kolicina = kolicinaFTF.getValueDFP();
            }
        } catch (Exception ex) {
            AL.logException(ex, "NorverioIzborKontigentaIF kolicinaFTFFocusLost", 0);
        }
        
        // In dummy mode with no earlier entries, the remaining amount is set straight to the field
        // value. Otherwise izracunajUkupnuKolicinu derives it from the selection rows.
        if (v == null && saDummyKontigentom) {
            preostalaKolicinaFTF.setValue(kolicinaFTF.getNumberInDisplay());
            preostalaKolicina = kolicinaFTF.getNumberInDisplay();
        } else {
            editorIzdato.izracunajUkupnuKolicinu();
        }
        kontigentiPozicijaJXTT.requestFocus();
        
        // The four branches differ only in whether novaStavkaANSB is enabled. It is off when
        // nothing remains, on when there are no rows, on when a dummy row is selected or the text
        // is Nova stavka, and off otherwise. Each branch offers the dummy sub-frame once while
        // prviUnosSaDummyKontigentom is set, and unosDummyKontigenta shows it only if the button
        // is enabled.
        if (preostalaKolicinaFTF.getValueDFP().equals(NorverioDFP.NULA)) {
            novaStavkaANSB.setEnabled(false);
            if (prviUnosSaDummyKontigentom) {
                unosDummyKontigenta();
                blocker.setBlockingEnabled(true);
                prviUnosSaDummyKontigentom = false;
            }
        } else if (kontigentJXT.getRowCount() == 0) {
            novaStavkaANSB.setEnabled(true);
            if (prviUnosSaDummyKontigentom) {
                unosDummyKontigenta();
                blocker.setBlockingEnabled(true);
                prviUnosSaDummyKontigentom = false;
            }
        } else if ((kontigentJXT.getSelectedRow() >= 0 && kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 0).toString().contains("00000000-000-0000-000000")) ||
                novaStavkaANSB.getText().equals("Nova stavka")) {
            novaStavkaANSB.setEnabled(true);
            if (prviUnosSaDummyKontigentom) {
                unosDummyKontigenta();
                blocker.setBlockingEnabled(true);
                prviUnosSaDummyKontigentom = false;
            }
        } else {
            novaStavkaANSB.setEnabled(false);
            if (prviUnosSaDummyKontigentom) {
                unosDummyKontigenta();
                blocker.setBlockingEnabled(true);
                prviUnosSaDummyKontigentom = false;
            }
        }
    }    
    
    private void artikalPrenosHCBPropertyChange(java.beans.PropertyChangeEvent evt) {   
    }
    
    private void artikalKonverzijaHCBPropertyChange(java.beans.PropertyChangeEvent evt) {   
        if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
            artikalPrenos = artikalKonverzijaHCB.getSelectedItemSifra().trim();
        }
    }
    
    /**
     * Opens the dummy sub-frame and turns blocking on.
     */
    private void novaStavkaANSBMouseReleased(java.awt.event.MouseEvent evt) {                                             
        unosDummyKontigenta();
        blocker.setBlockingEnabled(true);
    }   
    
    /**
     * Prepares and shows the dummy sub-frame, but only while novaStavkaANSB is enabled. For Izmena
     * stavke the fields are filled from the selected row using view indexes; otherwise they are
     * cleared.
     */
    public void unosDummyKontigenta() {
        if (novaStavkaANSB.isEnabled()) {
            if (novaStavkaANSB.getText().equals("Izmena stavke")) {
                kolicinaNF.setValue(kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 2));
                pozicijeCombo.setSelectedItemSifra(kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 1).toString());
                smenaTF.setText(kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 7).toString());
                datProizvodnjeHDP.setInitialValue((Date) kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 5));
                datVazenjaHDP.setInitialValue((Date) kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 6));
                opisTA.setText(kontigentJXT.getValueAt(kontigentJXT.getSelectedRow(), 4).toString());
                // za_upotrebu is hidden in the view, so it is read from the data table at the
                // model row of the selection.
                if (kontigentDataTable.getValue(kontigentJXT.convertRowIndexToModel(kontigentJXT.getSelectedRow()), "za_upotrebu").equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue())) {
                    zaUpotrebuRB.setSelected(true);
                } else if (kontigentDataTable.getValue(kontigentJXT.convertRowIndexToModel(kontigentJXT.getSelectedRow()), "za_upotrebu").equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue())) {
                    ogranicenaUpotrebaRB.setSelected(true);
                } else if (kontigentDataTable.getValue(kontigentJXT.convertRowIndexToModel(kontigentJXT.getSelectedRow()), "za_upotrebu").equals(Magart_ulaz_izlazTable.STATUS_ARTIKLA.NIJE_ZA_UPOTREBU.getValue())) {
                    nijeZaUpotrebuRB.setSelected(true);
                }
                
            } else {
                kolicinaNF.setText("");
                pozicijeCombo.setSelectedItemSifra("");
                smenaTF.setText("");
                datProizvodnjeHDP.initPicker();
                datVazenjaHDP.initPicker();
                opisTA.setText("");
            }   
        
            dummyKontigentIF.setVisible(true);
            
            try {
                // The entry may take at most what remains plus the quantity already in the field.
                // Example: editing a row of 4 with 3 remaining gives a limit of 7.
                kolicinaNF.setMaxValue(preostalaKolicinaFTF.getValueDFP().add(kolicinaNF.getNumberInDisplay()));
            } catch (Exception ex) {
                AL.logException(ex, "NorverioIzborGotovihProizvodaIF.novaStavkaANSBMouseReleased", 0);
            }
        }
    } 
    
    /**
     * Closes the dummy sub-frame and stores its values. An edit updates the selected row and
     * recomputes the totals; a new entry appends a K0 row with the dummy code.
     */
    private void okBMouseReleased(java.awt.event.MouseEvent evt) {   
        DataRow novaStavka = null;
        String zaUpotrebu = "";
        int selektovaniRed = 0;
        dummyKontigentIF.setVisible(false);
        blocker.setBlockingEnabled(false);
        new Date();     
        try {
            if (novaStavkaANSB.getText().equals("Izmena stavke")) {
                selektovaniRed = kontigentJXT.getSelectedRow();
                // View indexes: 1 pozicija, 2 kolicina, 4 opis, 5 datproiz, 6 datvazido and 7
                // smena. za_upotrebu is hidden and is set through the data table.
                kontigentJXT.setValueAt(stavkaCBTpozicija.getSelectedItem(), selektovaniRed, 1);
                kontigentJXT.setValueAt(kolicinaNF.getNumberInDisplay(), selektovaniRed, 2);
                kontigentJXT.setValueAt(opisTA.getText(), selektovaniRed, 4);
                kontigentJXT.setValueAt(new java.sql.Date(datProizvodnjeHDP.getDate().getTime()), selektovaniRed, 5);
                kontigentJXT.setValueAt(new java.sql.Date(datVazenjaHDP.getDate().getTime()), selektovaniRed, 6);
                kontigentJXT.setValueAt(smenaTF.getText(), selektovaniRed, 7);
                if (zaUpotrebuRB.isSelected()) {
                    zaUpotrebu = Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue();
                } else if (ogranicenaUpotrebaRB.isSelected()) {
                    zaUpotrebu = Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue();
                } else if (nijeZaUpotrebuRB.isSelected()) {
                    zaUpotrebu = Magart_ulaz_izlazTable.STATUS_ARTIKLA.NIJE_ZA_UPOTREBU.getValue();
                }
                // za_upotrebu is written through the data table at the model index of the selected
                // view row.
                kontigentDataTable.setValue(kontigentJXT.convertRowIndexToModel(selektovaniRed), "za_upotrebu", zaUpotrebu);
                editorIzdato.izracunajUkupnuKolicinu();
            } else {
                if (zaUpotrebuRB.isSelected()) {
                    zaUpotrebu = Magart_ulaz_izlazTable.STATUS_ARTIKLA.ZA_UPOTREBU.getValue();
                } else if (ogranicenaUpotrebaRB.isSelected()) {
                    zaUpotrebu = Magart_ulaz_izlazTable.STATUS_ARTIKLA.OGRANICENA_UPOTREBA.getValue();
                } else if (nijeZaUpotrebuRB.isSelected()) {
                    zaUpotrebu = Magart_ulaz_izlazTable.STATUS_ARTIKLA.NIJE_ZA_UPOTREBU.getValue();
                }
                // The new row gets no cena.
                novaStavka = kontigentDataTable.appendRow();
                novaStavka.setValue("kontigent", "K0 00000000-000-0000-000000");
                novaStavka.setValue("pozicija", stavkaCBTpozicija.getSelectedItem());
                novaStavka.setValue("kolicina", kolicinaNF.getNumberInDisplay());
                novaStavka.setValue("opis", opisTA.getText());
                novaStavka.setValue("za_upotrebu", zaUpotrebu);
                novaStavka.setValue("datproiz", new java.sql.Date(datProizvodnjeHDP.getDate().getTime()));
                novaStavka.setValue("datvazido", new java.sql.Date(datVazenjaHDP.getDate().getTime()));
                novaStavka.setValue("smena", smenaTF.getText());
                colModel = createColModelKontigent();
                kontigentJXT.repaint();
                // A new dummy row changes the totals here. Edits recompute them from the table.
                preostalaKolicina = preostalaKolicina.subtract(kolicinaNF.getNumberInDisplay());
                ukupnaKolicina = ukupnaKolicina.add(kolicinaNF.getNumberInDisplay());
                preostalaKolicinaFTF.setValue(preostalaKolicina);
                ukupnaKolicinaFTF.setValue(ukupnaKolicina);
                // This branch runs only when the text is not Izmena stavke, so it always switches
                // the text to Izmena stavke, and the next opening edits this row.
                if (novaStavkaANSB.getText().equals("Izmena stavke")) {
                    novaStavkaANSB.setText("Nova stavka");
                } else {
                    novaStavkaANSB.setText("Izmena stavke");
                }
            }
            
        } catch (Exception ex) {
            AL.logException(ex, "NorverioIzborGotovihProizvodaIF.okBMouseReleased", 0);
        }
    }                                  

    /**
     * Closes the dummy sub-frame without changes and turns blocking off.
     */
    private void prekidBMouseReleased(java.awt.event.MouseEvent evt) {   
        dummyKontigentIF.setVisible(false);
        blocker.setBlockingEnabled(false);
    }
}
