/*
 * Panel for picking one or more business partners for reports. A partner combo box feeds picked
 * entries into a list beside it, and two buttons remove one entry or all of them. After
 * construction, one of the public initializers must run, and each of them funnels into the private
 * init. init connects the list, buttons and combo to handlers inherited from
 * NorverioListPikerPanel, builds the partner and postal-code tables, and sets up the combo for a
 * partner class and category. It then fills the inherited fields for the combo, list, event name
 * and storage key. Enabling or disabling the panel reaches the buttons, list and combo, and focus
 * starts at the combo.
 */
package org.norverio.library.hpicker;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable;
import org.norverio.library.entiteti.Kategorija_partneraTable;
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.entiteti.Postanski_brojTable;
import org.norverio.library.hcombos.NorverioPartneriCombo;

public class NorverioPartnerPickerIzvestaji extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Schema names kept from init. partneriTable and postaTable read from schemaPartner and
     * schemaPosta. schemaPosta stays null when an initializer without a postal schema was used.
     */
    String schemaPartner;
    String schemaPosta;
    java.sql.Connection conn;
    PartneriTable partneriTable = null;
    Postanski_brojTable postaTable = null;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    private String schemaZemlja;
    /**
     * Public so callers can match this event name. init copies it into the inherited
     * SELECTION_CHANGE field.
     */
    public static final String PARTNER_SELECTION_CHANGE = "partnerSelectionChange";

    /**
     * Creates new form NorverioPartnerPickerIzvestaji
     */
    public NorverioPartnerPickerIzvestaji() {
        // Builds only the Swing controls. The panel has no listeners, icons, tables or combo data
        // until one of the initializers runs.
        initComponents();
    }

    /**
     * Takes a Gk_vrsta_nalogaTable.KlasaPartneraEnum and converts it with getEnumZaVrstuNaloga
     * into the combo's own class enum before delegating. All other arguments pass through
     * unchanged.
     */
    public void initPicker(Connection conna, NorverioTaskData td,
            Gk_vrsta_nalogaTable.KlasaPartneraEnum klasa,
            Kategorija_partneraTable.KategorijaPartneraEnum kategorija,
            String schemaPartnera,
            String schemaPTT,
            String schemaZemlja,
            boolean singleSel, String imeZaHistory) {
        init(conna, td, schemaPartnera, schemaPTT, schemaZemlja, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.getEnumZaVrstuNaloga(klasa), kategorija, singleSel, imeZaHistory);
    }

    /**
     * Same as the overload above, but it takes the combo's class enum directly, so no conversion
     * is needed.
     */
    public void initPicker(Connection conna, NorverioTaskData td,
            NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum klasa,
            Kategorija_partneraTable.KategorijaPartneraEnum kategorija,
            String schemaPartnera,
            String schemaPTT,
            String schemaZemlja,
            boolean singleSel, String imeZaHistory) {
        init(conna, td, schemaPartnera, schemaPTT, schemaZemlja, klasa, kategorija, singleSel, imeZaHistory);
    }

    /**
     * Uses SVI for both class and category and passes no postal or country schema, so postaTable
     * is built with a null schema.
     */
    public void initSviPartneriPicker(Connection conna, NorverioTaskData td, String schemaPartnera, boolean singleSel, String imeZaHistory) {
        init(conna, td,
                schemaPartnera, null, null, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.SVI, Kategorija_partneraTable.KategorijaPartneraEnum.SVI, singleSel, imeZaHistory);
    }

    /**
     * Fixed to DOMACE_PRAVNO_LICE with the FIRMA category. This overload passes a null postal
     * schema, the next one accepts it, and neither takes a country schema.
     */
    public void initDomacePravnoLiceFirmaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, boolean singleSel, String imeZaHistory) {
        init(conna, td, schemaPartnera, null, null, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE, Kategorija_partneraTable.KategorijaPartneraEnum.FIRMA, singleSel, imeZaHistory);
    }

    public void initDomacePravnoLiceFirmaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, boolean singleSel, String imeZaHistory) {
        init(conna, td, schemaPartnera, schemaPTT, null, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE, Kategorija_partneraTable.KategorijaPartneraEnum.FIRMA, singleSel, imeZaHistory);
    }

    /**
     * Same pairing as the FIRMA variants but with the BANKA category. It also comes with and
     * without a postal schema.
     */
    public void initDomacePravnoLiceBankaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, boolean singleSel, String imeZaHistory) {
        init(conna, td, schemaPartnera, null, null, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE, Kategorija_partneraTable.KategorijaPartneraEnum.BANKA, singleSel, imeZaHistory);
    }

    public void initDomacePravnoLiceBankaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, boolean singleSel, String imeZaHistory) {
        init(conna, td, schemaPartnera, schemaPTT, null, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE, Kategorija_partneraTable.KategorijaPartneraEnum.BANKA, singleSel, imeZaHistory);
    }

    /**
     * Pairs DOMACE_FIZICKO_LICE with OSTALO rather than FIRMA or BANKA. Both the postal and
     * country schemas are null.
     */
    public void initDomaceFizickoLicePicker(Connection conna, NorverioTaskData td, String schemaPartnera, boolean singleSel, String imeZaHistory) {
        init(conna, td, schemaPartnera, null, null, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.DOMACE_FIZICKO_LICE, Kategorija_partneraTable.KategorijaPartneraEnum.OSTALO, singleSel, imeZaHistory);
    }

    /**
     * The foreign-partner presets take all three schemas, country included, unlike the domestic
     * presets, which pass null for it.
     */
    public void initStranoPravnoLiceFirmaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String schemaZemlja, boolean singleSel, String imeZaHistory) {
        init(conna, td, schemaPartnera, schemaPTT, schemaZemlja, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE, Kategorija_partneraTable.KategorijaPartneraEnum.FIRMA, singleSel, imeZaHistory);
    }

    public void initStranoPravnoLiceBankaPicker(Connection conna, NorverioTaskData td, String schemaPartnera, String schemaPTT, String schemaZemlja, boolean singleSel, String imeZaHistory) {
        init(conna, td, schemaPartnera, schemaPTT, schemaZemlja, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE, Kategorija_partneraTable.KategorijaPartneraEnum.BANKA, singleSel, imeZaHistory);
    }

    /**
     * Shared setup behind every public initializer. Each call adds another key listener, two
     * button listeners and a combo property listener, so calling it twice makes every event get
     * handled twice.
     */
    private void init(Connection conna, NorverioTaskData td, String sparta, String sptta, String szema, NorverioPartneriCombo.PartnerPikerKlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta, boolean singleSel, String imeZaHistory) {
        // Key presses in the chosen-items list go to the inherited keyDelete handler.
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                keyDelete(evt);
            }
        });

//dodavanje listenera
        delB.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delBAction(evt);
            }
        });
        emptyB.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                emptyBAction(evt);
            }
        });

        // Every property change fired by the combo, whatever its property name, goes to the
        // inherited comboBoxValueChange.
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }

        });
        // The list displays the inherited listModel, so entries added to or removed from that
        // model show here.
        listaOdabranihElemenata.setModel(listModel);

        ImageIcon iconDel = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        // The connection and schemas are stored before the tables are built from them on the
        // following lines.
        conn = conna;
        schemaPartner = sparta;

        schemaPosta = sptta;
        schemaZemlja = szema;

        // postaTable gets a null schema whenever the chosen initializer passed none.
        partneriTable = new PartneriTable(conn, schemaPartner);
        postaTable = new Postanski_brojTable(conn, schemaPosta);

        // A failure while initialising the combo is only logged, so the rest of the setup below
        // still runs.
        try {
            comboBox.init(td, conna, sparta, sptta, szema, klparta, kaparta, imeZaHistory);
        } catch (Exception ex) {
            AL.logException(ex);
        }
        // singleSel is inverted because the combo is set in terms of multi-selection. For example,
        // singleSel true gives setMultiSelection(false).
        comboBox.setMultiSelection(!singleSel);
        // Makes the combo the first and default focus target; getNorverioFocusOrder returns this
        // order.
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        // This is the inherited pickername field, not imeZaHistory, which went only to the combo.
        // Without the null check, string concatenation would append the text null: with
        // maticnibroj 12345678 the result would be 12345678APPInull instead of 12345678APPI.
        if (pickername == null)
            pickername = "";
        // The prefix is the maticnibroj of the current podfirma from the task data. A null td
        // fails here with an exception, outside the try above.
        String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        pickername = mab + "APPI" + pickername;
        // Inherited settings are filled in after the combo is ready: the event name,
        // POZICIJA_ATRIBUTA_SIFRA 0, and the combo and list, exposed through hierComboBox and
        // lista.
        SELECTION_CHANGE = PARTNER_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // No earlier selection is restored. The combo hides its own selected-item display and
        // reset button, and chosen entries are shown in the list instead.
        setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    /**
     * Returns the inner hierarchy combo held by the partner combo, not the partner combo itself.
     */
    public NorverioHierarchyComboBox getCombo() {
        return comboBox.getComboBoxPartner();
    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    /**
     * A null code is ignored. Errors from the combo are logged and not rethrown, so callers cannot
     * tell whether the value was applied.
     */
    @Override
    public void setInitialValue(String sifra) {
        if (sifra != null) {
            try {
                comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }

    /**
     * Can change the mode after init, with the same inversion. Only the combo is affected.
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    private void initComponents() {

        // Form-editor code creates every control and tooltip, then lays them out. init relies on
        // these fields already existing.
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        browseButtonTT = new org.norverio.library.NorverioToolTip();
        partnerACBTT = new org.norverio.library.NorverioToolTip();
        listaPartneraTT = new org.norverio.library.NorverioToolTip();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList<>();
        comboBox = new org.norverio.library.hcombos.NorverioPartneriCombo();
        jLabel1 = new javax.swing.JLabel();

        // Each setObj call attaches the tooltip text to the component it describes.
        delButtonTT.setTTText("Služi za brisanje izabranog partnera iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih partnera iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("<HTML>\nSluži za  izbor partnera prema grupnom kriterijumu<BR>\n"
                +" i kraćem tekstu iz polja za izbor partnera.\n</HTML>");

        partnerACBTT.setTTText("<HTML>Izbor partnera koja su do sada najčešće korišćeni.<BR>\n"
                +"Ukoliko partner ne postoji u spisku,<BR>\n"
                +"možete ukucati njegov maticni broj i pritiskom na ENTER dodati<BR>\n"
                +"ili ga izaberite iz spiska .\n</HTML>");

        listaPartneraTT.setTTText("Lista partnera koja ste izabrali");
        listaPartneraTT.setObj(listaOdabranihElemenata);

        setBackground(new java.awt.Color(212, 252, 228));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor partnera"));


        // Neither button ever takes keyboard focus, so focus stays on the combo and list.
        delB.setFocusable(false);
        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setFocusable(false);
        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        // Only one list entry can be selected at a time.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        jLabel1.setText("Partner:");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // The label and combo span the full width. The list stretches from a preferred 76 pixels,
        // and both buttons keep a fixed 24 pixels to its right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(comboBox, javax.swing.GroupLayout.DEFAULT_SIZE, 106, Short.MAX_VALUE)
                    .add(jLabel1)
                    .add(2, layout.createSequentialGroup()
                        .add(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(2, delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(2, emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        // Label, combo, then the list row. In the button column delB sits at the top and emptyB at
        // the bottom, with a gap of at least 14 pixels that grows with the list.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jLabel1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 14, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * JComponent.setEnabled does not reach child components, so each interactive control is
     * switched before the panel itself.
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
     * Clears the combo first, then empties the chosen list through the inherited deleteAll.
     */
    public void resetPicker() {
        comboBox.resetComboBox();
        deleteAll();
    }

    /**
     * The combo is the only component this order has, and only after init has run.
     */
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        return false;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    /**
     * Form-editor fields; they are protected so subclasses can reach the controls.
     */
    protected org.norverio.library.hcombos.NorverioPartneriCombo comboBox;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JLabel jLabel1;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JList listaOdabranihElemenata;
    protected org.norverio.library.NorverioToolTip listaPartneraTT;
    protected org.norverio.library.NorverioToolTip partnerACBTT;

// End of variables declaration//GEN-END:variables
}
