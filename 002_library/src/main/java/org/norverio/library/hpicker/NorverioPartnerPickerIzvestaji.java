/*
 * A Swing panel for picking business partners for reports: the user searches in a partner combo,
 * and the chosen partners collect in a list on the left, with buttons to remove one entry or all
 * of them. The constructor only builds and lays out the widgets. One of the public init variants
 * must be called before use, and each one picks a partner class, a category and the schemas, then
 * hands off to one of two private init methods. Those methods wire the widgets to handlers
 * inherited from NorverioListPikerPanel, set up the combo, and fill the inherited fields
 * (hierComboBox, lista, SELECTION_CHANGE, pickername) that the base class works with. The combo is
 * the only entry in the focus order.
 */
package org.norverio.library.hpicker;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable;
import org.norverio.library.entiteti.Kategorija_partneraTable;
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.entiteti.Postanski_brojTable;
import org.norverio.library.hcombos.NorverioPartneriCombo;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class NorverioPartnerPickerIzvestaji extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Schema, connection and table fields are all assigned only inside the private init methods,
     * so they stay null until an init variant has run.
     */
    String schemaPartner;
    String schemaPosta;
    Connection conn;
    /**
     * Built in init from conn and schemaPartner.
     */
    PartneriTable partneriTable = null;
    /**
     * Built in init from conn and schemaPosta. Init variants that pass null for the postal schema
     * still construct it, with a null schema.
     */
    Postanski_brojTable postaTable = null;
    /**
     * Focus order owned by this container. Init puts the combo in it as both the first and the
     * default component.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    private String schemaZemlja;
    /**
     * Event name that init copies into the inherited SELECTION_CHANGE field.
     */
    public final static String PARTNER_SELECTION_CHANGE = "partnerSelectionChange";

    /**
     * Creates new form NorverioPartnerPickerIzvestaji
     */
    public NorverioPartnerPickerIzvestaji() {
        // Only creates and lays out components. Listeners, icons, the list model and the combo
        // setup are added later by an init variant, so the panel is not usable until one has been
        // called.
        initComponents();
    }

    /**
     * Same as the other initPicker, except that the order-type partner class is first turned into
     * the picker's own class enum through getEnumZaVrstuNaloga.
     */
    public void initPicker(Connection conna, NorverioTaskData td, Gk_vrsta_nalogaTable.KlasaPartneraEnum klasa, Kategorija_partneraTable.KategorijaPartneraEnum kategorija, String schemaPartnera, String schemaPTT, String schemaZemlja, boolean singleSel, String imeZaHistory) {
        init(
                conna,
                td,
                schemaPartnera,
                schemaPTT,
                schemaZemlja,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.getEnumZaVrstuNaloga(klasa),
                kategorija,
                singleSel,
                imeZaHistory);
    }

    /**
     * Passes every argument through unchanged to the enum-category init.
     */
    public void initPicker(Connection conna, NorverioTaskData td, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum klasa, Kategorija_partneraTable.KategorijaPartneraEnum kategorija, String schemaPartnera, String schemaPTT, String schemaZemlja, boolean singleSel, String imeZaHistory) {
        init(conna,
                td,
                schemaPartnera,
                schemaPTT,
                schemaZemlja,
                klasa,
                kategorija,
                singleSel,
                imeZaHistory);
    }

    /**
     * Takes the connection and the partner, postal and country schemas from td. It uses the SVI
     * class and a ready-made parenthesised category list, which goes to the string-category init
     * instead of a category enum.
     */
    public void initSvaPovezanaZavisnaIMaticnaLicaPicker(NorverioTaskData td, boolean singleSel, String imeZaHistory) {
        init(td.getConn(),
                td,
                td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
                td.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ),
                td.getSchema(NorverioTabele.SCHEMA.ZEMLJA),
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.SVI,
                "('5', '6', '7', '8')",
                singleSel,
                imeZaHistory);
    }

    /**
     * Same as initSvaPovezanaZavisnaIMaticnaLicaPicker, but the category list also contains '9'.
     */
    public void initSvaPovezanaZavisnaIMaticnaLicaInoDomacaPicker(NorverioTaskData td, boolean singleSel, String imeZaHistory) {
        init(td.getConn(),
                td,
                td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
                td.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ),
                td.getSchema(NorverioTabele.SCHEMA.ZEMLJA),
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.SVI,
                "('5', '6', '7', '8', '9')",
                singleSel,
                imeZaHistory);
    }

    /**
     * No postal or country schema is passed (both null), and both class and category are SVI.
     */
    public void initSviPartneriPicker(Connection conna, NorverioTaskData td, String schemaPartnera, boolean singleSel, String imeZaHistory) {
        init(conna,
                td,
                schemaPartnera,
                null,
                null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.SVI,
                Kategorija_partneraTable.KategorijaPartneraEnum.SVI,
                singleSel,
                imeZaHistory);
    }

    /**
     * The query is handed to the combo before init runs, so it is already in place when the combo
     * is initialised with the SLOBODAN_SQL class.
     */
    public void initSlobodanSQLPicker(Connection conna, NorverioTaskData td, String schemaPartnera, boolean singleSel, String imeZaHistory, String sql) {
        setSlobodanSQL(sql);
        init(conna,
                td,
                schemaPartnera,
                null,
                null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.SLOBODAN_SQL,
                Kategorija_partneraTable.KategorijaPartneraEnum.SVI,
                singleSel,
                imeZaHistory);
    }

    /**
     * Domestic legal entity with category FIRMA. Postal and country schemas are null; the overload
     * below accepts a postal schema.
     */
    public void initDomacePravnoLiceFirmaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, boolean singleSel, String imeZaHistory) {
        init(
                conna,
                td,
                schemaPartnera,
                null,
                null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE,
                Kategorija_partneraTable.KategorijaPartneraEnum.FIRMA,
                singleSel,
                imeZaHistory);
    }

    /**
     * Like the previous overload, but passes schemaPTT through, so postaTable and the combo get a
     * postal schema. The country schema stays null.
     */
    public void initDomacePravnoLiceFirmaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, boolean singleSel, String imeZaHistory) {
        init(
                conna,
                td,
                schemaPartnera,
                schemaPTT,
                null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE,
                Kategorija_partneraTable.KategorijaPartneraEnum.FIRMA,
                singleSel,
                imeZaHistory);
    }

    /**
     * Domestic legal entity with category BANKA and no postal or country schema.
     */
    public void initDomacePravnoLiceBankaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, boolean singleSel, String imeZaHistory) {
        init(
                conna,
                td,
                schemaPartnera,
                null,
                null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE,
                Kategorija_partneraTable.KategorijaPartneraEnum.BANKA,
                singleSel,
                imeZaHistory);
    }

    /**
     * BANKA variant that also passes the postal schema.
     */
    public void initDomacePravnoLiceBankaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, boolean singleSel, String imeZaHistory) {
        init(
                conna,
                td,
                schemaPartnera,
                schemaPTT,
                null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE,
                Kategorija_partneraTable.KategorijaPartneraEnum.BANKA,
                singleSel,
                imeZaHistory);
    }

    /**
     * Domestic natural persons with every category (SVI). No postal or country schema.
     */
    public void initDomaceFizickoLicePicker(Connection conna, NorverioTaskData td, String schemaPartnera, boolean singleSel, String imeZaHistory) {
        init(conna,
                td,
                schemaPartnera,
                null,
                null,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_FIZICKO_LICE,
                Kategorija_partneraTable.KategorijaPartneraEnum.SVI,
                singleSel,
                imeZaHistory);
    }

    /**
     * Foreign legal entity with category FIRMA. Unlike the domestic variants, this one takes and
     * passes a country schema.
     */
    public void initStranoPravnoLiceFirmaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String schemaZemlja, boolean singleSel, String imeZaHistory) {
        init(
                conna,
                td,
                schemaPartnera,
                schemaPTT,
                schemaZemlja,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE,
                Kategorija_partneraTable.KategorijaPartneraEnum.FIRMA,
                singleSel,
                imeZaHistory);
    }

    /**
     * Foreign legal entity with category BANKA, again with postal and country schemas.
     */
    public void initStranoPravnoLiceBankaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String schemaZemlja, boolean singleSel, String imeZaHistory) {
        init(
                conna,
                td,
                schemaPartnera,
                schemaPTT,
                schemaZemlja,
                NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE,
                Kategorija_partneraTable.KategorijaPartneraEnum.BANKA,
                singleSel,
                imeZaHistory);
    }

    /**
     * Shared setup for the variants that use a category enum. It wires the list and buttons to the
     * inherited handlers, binds the list to the inherited model, stores the connection and
     * schemas, and initialises the combo. It then copies the combo and list into the base-class
     * fields. The listeners are added on every call.
     */
    private void init(Connection conna, NorverioTaskData td, String sparta, String sptta, String szema, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta, boolean singleSel, String imeZaHistory) {

        // Key presses in the selected-partners list go to the inherited keyDelete.
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                keyDelete(evt);
            }
        });

        delB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                delBAction(evt);
            }
        });

        emptyB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                emptyBAction(evt);
            }
        });

        // Every property change on the combo is forwarded to the inherited comboBoxValueChange,
        // which connects combo picks to the list.
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });

        // The JList shows the inherited listModel, so anything added to that model, for example by
        // setVals, appears in the list.
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        conn = conna;
        schemaPartner = sparta;
        schemaPosta = sptta;
        schemaZemlja = szema;

        partneriTable = new PartneriTable(conn, schemaPartner);
        postaTable = new Postanski_brojTable(conn, schemaPosta);

        // If combo.init throws, the exception is only logged and setup goes on. The tooltip and
        // the three-character minimum are then skipped, but everything after the catch still runs.
        try {
            comboBox.init(td, conna, sparta, sptta, szema, klparta, kaparta, imeZaHistory);
            String s = "Neophodno je uneti bar 3 znaka radi pretrage partnera.";
            comboBox.setToolTipText(s);

            NorverioHierarchyComboBox acb = this.comboBox.getComboBoxPartner();

            // The inner hierarchy combo starts a search only after three typed characters, which
            // matches the tooltip text.
            acb.set_trazi_min_length(3);
        } catch (Exception ex) {
            AL.logException(ex);
        }

        // The flag is inverted: singleSel true turns the combo's multi-selection off.
        comboBox.setMultiSelection(!singleSel);
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        comboBox.buttonNapuniComboDisable();

        // The null check keeps the concatenation below from producing the text "null". With
        // maticnibroj M and an existing pickername P, the result is MAPPIP. An empty name gives
        // MAPPI.
        if (pickername == null) {
            pickername = "";
        }
        // Takes the maticnibroj of the podfirma record from td's group info. If any link in this
        // chain is missing, a NullPointerException is thrown outside the try block.
        String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        pickername = mab + "APPI" + pickername;

        // Sets the base-class fields that connect it to this panel's combo and list. This has to
        // happen after the widgets are wired.
        SELECTION_CHANGE = PARTNER_SELECTION_CHANGE;

        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;

        // With NO_RESTORE, the previous selection is not brought back.
        setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);

        // Hides the combo's selected-item display and its reset button.
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);

    }

    /**
     * Same steps in the same order as the other init. The only difference is that the category
     * arrives as a preformatted string such as "('5', '6', '7', '8')" and is passed to the combo's
     * string overload.
     */
    private void init(Connection conna, NorverioTaskData td, String sparta, String sptta, String szema, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum klparta, String kategorijaPartneraIn, boolean singleSel, String imeZaHistory) {

        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                keyDelete(evt);
            }
        });

        delB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                delBAction(evt);
            }
        });

        emptyB.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                emptyBAction(evt);
            }
        });

        comboBox.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });

        // Binds the list to the inherited model, as in the enum-category init.
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        conn = conna;
        schemaPartner = sparta;
        schemaPosta = sptta;
        schemaZemlja = szema;

        partneriTable = new PartneriTable(conn, schemaPartner);
        postaTable = new Postanski_brojTable(conn, schemaPosta);

        try {
            // Uses the combo init overload that takes the category as text.
            comboBox.init(td, conna, sparta, sptta, szema, klparta, kategorijaPartneraIn, imeZaHistory);
            String s = "Neophodno je uneti bar 3 znaka radi pretrage partnera.";
            comboBox.setToolTipText(s);

            NorverioHierarchyComboBox acb = this.comboBox.getComboBoxPartner();

            acb.set_trazi_min_length(3);
        } catch (Exception ex) {
            AL.logException(ex);
        }

        comboBox.setMultiSelection(!singleSel);
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        comboBox.buttonNapuniComboDisable();

        if (pickername == null) {
            pickername = "";
        }
        // Same pickername prefixing as in the other init: maticnibroj, then "APPI", then the
        // current name.
        String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        pickername = mab + "APPI" + pickername;

        SELECTION_CHANGE = PARTNER_SELECTION_CHANGE;

        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;

        setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);

        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);

    }

    /**
     * Returns the inner hierarchy combo, the one whose minimum search length init sets to 3,
     * rather than the partner combo wrapper.
     */
    public NorverioHierarchyComboBox getCombo() {
        return comboBox.getComboBoxPartner();
    }

    /**
     * Asks for focus on the combo, which is also the default component in the focus order.
     */
    public void setFocus() {

        comboBox.requestFocusInWindow();
    }

    /**
     * Zeli da selektuje partnera u Combo-u koji ima sifru sifra.
     *
     * @param sifra
     */
    @Override
    public void setInitialValue(String sifra) {
        // A null code is ignored. Any exception from the combo is logged and not rethrown, so the
        // picker stays as it was.
        if (sifra == null) {
            return;
        }
        try {
            comboBox.setInitialItemSifra(sifra);
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
    }

    /**
     * Can change the selection mode after init. The argument is inverted here just as in init.
     */
    public void setSingleSelection(boolean singleSelection) {

        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Creates the widgets and tooltips, sets the panel's look, and lays out the label, combo, list
     * and buttons with GroupLayout. Tooltips are attached through setObj only for the two buttons
     * and the list.
     */
    private void initComponents() {

        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        browseButtonTT = new NorverioToolTip();
        partnerACBTT = new NorverioToolTip();
        listaPartneraTT = new NorverioToolTip();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList();
        comboBox = new NorverioPartneriCombo();
        jLabel1 = new JLabel();

        delButtonTT.setTTText("Služi za brisanje izabranog partnera iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih partnera iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("<HTML>\nSluži za  izbor partnera prema grupnom kriterijumu<BR>\n i kraćem tekstu iz polja za izbor partnera.\n</HTML>");

        partnerACBTT.setTTText("<HTML>Izbor partnera koja su do sada najčešće korišćeni.<BR>\nUkoliko partner ne postoji u spisku,<BR>\nmožete ukucati njegov maticni broj i pritiskom na ENTER dodati<BR>\nili ga izaberite iz spiska .\n</HTML>");

        listaPartneraTT.setTTText("Lista partnera koja ste izabrali");
        listaPartneraTT.setObj(listaOdabranihElemenata);

        // Fixed light-green background and a titled border mark the panel.
        this.setBackground(new java.awt.Color(212, 252, 228));
        this.setBorder(BorderFactory.createTitledBorder("Izbor partnera"));
        String s = "<html>Neophodno je uneti bar 3 znaka radi pretrage partnera.</html>";
        this.setToolTipText(s);

        // Both buttons are kept out of keyboard focus, so traversal goes from the combo to the
        // list. From the keyboard, entries are removed through the list's key listener.
        delB.setFocusable(false);
        delB.setMargin(new Insets(2, 4, 2, 4));

        emptyB.setFocusable(false);
        emptyB.setMargin(new Insets(2, 4, 2, 4));

        // Only one list entry can be selected at a time.
        listaOdabranihElemenata.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        s = "<html>Neophodno je uneti bar 3 znaka radi pretrage partnera.</html>";
        comboBox.setToolTipText(s);

        jLabel1.setText("Partner:");

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);

        // Horizontally, the label, the combo (preferred width 106) and a row all stretch. The row
        // holds the scroll pane (preferred 76) and a column of the two 24-pixel buttons. The combo
        // and scroll pane absorb extra width.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(comboBox, GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
                        .add(jLabel1)
                                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                .add(GroupLayout.TRAILING, delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                .add(GroupLayout.TRAILING, emptyB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))))
        .addContainerGap()));
        // Vertically: label, combo at its preferred height, then the list beside the buttons. The
        // scroll pane has minimum and preferred height 0 and fills the remaining space. The
        // 12-pixel gap between the two buttons can grow, which pushes the empty button down.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                        .add(jLabel1)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                        .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 12, Short.MAX_VALUE)
                                .add(emptyB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE))
                        .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap()));
    }

    /**
     * Sets each child explicitly as well as the panel, because disabling a Swing container does
     * not disable its children.
     */
    @Override
    public void setEnabled(boolean enable) {

        delB.setEnabled(enable);
        emptyB.setEnabled(enable);

        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);

        super.setEnabled(enable);

    }

    public void setLabelText(String txt) {
        jLabel1.setText(txt);
    }

    /**
     * Clears the combo first, then removes every list entry through the inherited deleteAll.
     */
    public void resetPicker() {
        comboBox.resetComboBox();
        deleteAll();
    }

    /**
     * Only passes the query to the combo. For it to be used at init time it has to be set before
     * init, as initSlobodanSQLPicker does.
     */
    public void setSlobodanSQL(String sql) {
        comboBox.setSlobodanSQL(sql);
    }

    /**
     * Appends each string to the shared list model in iteration order, without checking for
     * duplicates and without going through the combo. A null vector throws a NullPointerException.
     */
    public void setVals(Vector<String> vals) {
        for (String val : vals) {
            listModel.addElement(val);
        }
    }

    /**
     * Component fields are protected, so subclasses can reach the widgets directly.
     */
    protected NorverioToolTip browseButtonTT;
    protected NorverioPartneriCombo comboBox;
    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected JLabel jLabel1;
    protected JScrollPane jScrollPane1;
    protected JList listaOdabranihElemenata;
    protected NorverioToolTip listaPartneraTT;
    protected NorverioToolTip partnerACBTT;

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        // Returns the focus order that init fills with the combo as first and default component.
        // Before init it is empty.
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        // Always false for this panel.
        return false;
    }
}
