/*
 * A Swing panel for picking partners. A partner combo box feeds chosen entries into a list that
 * the NorverioListPikerPanel base class manages, while five partner-class checkboxes and a
 * category popup narrow what the combo box offers. After construction, initPicker must run to wire
 * the listeners and icons, call the combo box's init with the connection and schema, and fill the
 * base-class fields. Each checkbox click and each popup choice calls odabirPartnera, which
 * rebuilds an SQL fragment from the checkbox states and the kategorija field and passes it to the
 * combo box's setSqlFilter. The label partnerL also shows the names of the categories picked from
 * the popup.
 */
package org.norverio.library.hpicker;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.Kategorija_partneraTable;
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.hcombos.NorverioPartner;
import org.jdesktop.layout.GroupLayout;

/**
 * Also acts as a focus cycle root, and answers with its own NorverioFocusOrder, whose default
 * component is the combo box.
 */
public class NorverioPartnerKategorijaPicker extends NorverioListPikerPanel implements
        NorverioFocusCycleRootContainer {

    /**
     * Both connection fields are filled by initPicker; no other shown code reads them.
     */
    String schema;
    Connection conn;
    static boolean updateLocation = false;
    /**
     * initPicker passes comboBox to both set01 and setDefaultComponent of this focus order.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Event name that initPicker copies into the base class's SELECTION_CHANGE field.
     */
    public static final String PARTNER_SELECTION_CHANGE = "PartnerSelectionChanged";
    /**
     * Created by popUpMenu on its first call and reused afterwards, so the menu items and their
     * shared listener are built only once.
     */
    JPopupMenu popup = null;
    PopupActionListener popupActionListner = null;

    /**
     * Handles a choice from the category popup. A JMenuItem without an explicit action command
     * reports its text, which popUpMenu sets to "value-name", so the part before the first "-" is
     * the category value.
     */
    class PopupActionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {

            String name = e.getActionCommand().toString().split("-")[0];

            // The value "0" clears the category: the label goes back to "Partner:", kategorija
            // becomes 0 and the filter is rebuilt without a category clause.
            if (name.equals("0")) {
                partnerL.setText("Partner:");
                name = "";
                kategorija = 0;
                odabirPartnera();

            } else {

                // Any other value is handed to getEnum to find the matching category constant.
                kategPart = Kategorija_partneraTable.KategorijaPartneraEnum.getEnum(name);

                String partner = "";

                // The label grows with each pick. Removing the last character of "Partner:" gives
                // "Partner", so picking X shows "Partner ( tip: X)". A later pick Y drops the
                // closing ")" and shows "Partner ( tip: X, Y)". A name the label already contains
                // leaves the text unchanged.
                if (partnerL.getText().equals("Partner:")) {

                    partner = partnerL.getText().substring(0, partnerL.getText().length() - 1) + " ( tip: ";
                    partnerL.setText(partner + kategPart.toString() + ")");

                } else if (!partnerL.getText().contains(kategPart.toString())) {

                    partner = partnerL.getText().substring(0, partnerL.getText().length() - 1) + ", ";
                    partnerL.setText(partner + kategPart.toString() + ")");
                }

                // kategorija takes only the value of this latest pick, and that value is what
                // odabirPartnera puts into the category clause.
                kategorija = new Integer(kategPart.getValue());

                odabirPartnera();

            }


        }
    }
    /**
     * The category last picked from the popup; it stays null until the first nonzero pick.
     */
    Kategorija_partneraTable.KategorijaPartneraEnum kategPart = null;
    /**
     * The popup value that means "no category"; it equals the "0" that PopupActionListener tests
     * against.
     */
    static final String SVI_PARTNERI = "0";
    /**
     * 0 adds no category clause to the filter; any other value adds kategorija = 'n' to the
     * filter.
     */
    Integer kategorija = 0;

    /**
     * Creates new form NorverioPartnerKategorijaPicker
     */
    public NorverioPartnerKategorijaPicker() {

        // Builds only the generated components; initPicker must be called before the picker is
        // usable.
        initComponents();
    }

    /**
     * Wires listeners and icons, binds the combo box to the connection and schema, and fills the
     * base-class fields that NorverioListPikerPanel works with. Any exception is only logged, so the
     * picker can be left partly initialised.
     */
    public void initPicker(Connection con, NorverioTaskData AD, String schema, boolean singleSelection,
            String pickername) {

        // The steps run in order, so an exception in an early step also skips the icons, the combo
        // box init and the base-class field assignments that follow it.
        try {

            // Key presses in the list of chosen partners go to the base-class handler keyDelete.
            listaOdabranihElemenata.addKeyListener(new KeyAdapter() {

                @Override
                public void keyPressed(KeyEvent evt) {
                    keyDelete(evt);
                }
            });

            // Clicking delB goes to the base class's delBAction.
            delB.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    delBAction(evt);
                }
            });

            // Puts the label back to "Partner:" before emptyBAction runs; kategorija and the
            // checkbox states keep their values.
            emptyB.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    partnerL.setText("Partner:");
                    emptyBAction(evt);
                }
            });

            // Every property change from the combo box is forwarded to comboBoxValueChange.
            comboBox.addPropertyChangeListener(new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent evt) {
                    comboBoxValueChange(evt);
                }
            });

            // The base class's listModel backs the visible list of chosen partners.
            listaOdabranihElemenata.setModel(this.listModel);

            // Both icons are loaded from the library jar by file name.
            ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
            ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

            delB.setIcon(iconDel);

            emptyB.setIcon(iconEmpty);

            conn = con;
            this.schema = schema;

            norverioFocusOrder.set01(comboBox);
            norverioFocusOrder.setDefaultComponent(comboBox);
            // The combo box receives pickername exactly as passed, possibly null; the
            // null-to-empty replacement below only affects the key stored in this.pickername.
            this.comboBox.init(AD, con, schema, null, pickername);
            comboBox.setMultiSelection(!singleSelection);

            if (pickername == null) {
                pickername = "";
            }

            // The stored pickername is the maticnibroj from the group info, then "AMP", then the
            // given name. For example, maticnibroj "100" with pickername "izv" gives "100AMPizv",
            // and a null pickername gives "100AMP".
            String maticniBroj = AD.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
            this.pickername = maticniBroj + "AMP" + pickername;
            this.SELECTION_CHANGE = PARTNER_SELECTION_CHANGE;
            // The next lines hand the base class the selection event name, attribute position 0,
            // and the combo box and list it works with.
            this.POZICIJA_ATRIBUTA_SIFRA = 0;
            this.hierComboBox = comboBox;
            this.lista = listaOdabranihElemenata;

            // The last selection is not restored when the picker opens.
            this.setRestoreLastSelection(RestoreSelection.NO_RESTORE);

            // Hides the combo box's own selected-item display and its reset button, since chosen
            // partners appear in the list instead.
            comboBox.setSelectedItemVisible(false);
            comboBox.setVisibleButtonResetCombo(false);

        } catch (Exception ex) {
            Logger.getLogger(NorverioPartnerKategorijaPicker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    /**
     * A null sifra returns at once, so neither initialValue nor the combo box changes.
     */
    public void setInitialValue(String sifra) {

        if (sifra == null) {
            return;
        }

        try {

            this.initialValue = sifra;
            // The code is kept in the base-class initialValue and also passed to the combo box as
            // its starting item.
            this.comboBox.setInitialItemSifra(sifra);

        } catch (Exception ex) {
            Logger.getLogger(NorverioPartnerKategorijaPicker.class.getName()).log(
                    Level.SEVERE, null, ex);
        }
    }

    /**
     * The combo box uses the opposite flag: single selection means multi-selection is off.
     */
    public void setSingleSelection(boolean singleSelection) {

        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Builds the category popup on the first call and returns the same instance on later calls.
     */
    private JPopupMenu popUpMenu() {

        if (popup == null) {

            popup = new JPopupMenu();
            popupActionListner = new PopupActionListener();

            JMenuItem menuItem = null;

            // One menu item per category constant, in the enum's declared order, all sharing one
            // PopupActionListener.
            for (Kategorija_partneraTable.KategorijaPartneraEnum tp : Kategorija_partneraTable.KategorijaPartneraEnum.values()) {

                // The text "value-name" is also the action command that PopupActionListener splits
                // on "-".
                menuItem = new JMenuItem(tp.getValue() + "-" + tp.toString());
                menuItem.addActionListener(popupActionListner);
                popup.add(menuItem);
            }
        }

        return popup;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Generated setup: tooltips, the label, the two delete buttons, the list, the "kat"
        // button, the combo box and five class checkboxes.
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        browseButtonTT = new org.norverio.library.NorverioToolTip();
        kontoACBTT = new org.norverio.library.NorverioToolTip();
        listaKontaTT = new org.norverio.library.NorverioToolTip();
        partnerL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList<>();
        katPartneraB = new javax.swing.JButton();
        comboBox = new org.norverio.library.hcombos.NorverioPartner();
        domacePravnoCB = new javax.swing.JCheckBox();
        inoPravnoCB = new javax.swing.JCheckBox();
        domFizCB = new javax.swing.JCheckBox();
        inoFizCB = new javax.swing.JCheckBox();
        ostaloCB = new javax.swing.JCheckBox();

        // delButtonTT and emptyButtonTT are attached to their buttons through setObj; the other
        // three tooltips only get text here.
        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Služi za  izbor magacina");

        kontoACBTT.setTTText("<HTML>Izbor magacina koje su do sada najčešće korišćene.<BR>\nUkoliko magacin ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili ga izaberite iz spiska.\n</HTML>");

        listaKontaTT.setTTText("Lista magacina koje ste izabrali");

        // A light blue background and a titled border mark the panel as a partner chooser.
        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor partnera"));

        partnerL.setText("Partner:");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        // The small "kat" button opens the category popup.
        katPartneraB.setFont(new java.awt.Font("DejaVu Sans", 0, 10)); // NOI18N
        katPartneraB.setText("kat");
        katPartneraB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                katPartneraBActionPerformed(evt);
            }
        });

        // Each of the five checkboxes has its own handler, and every handler just calls
        // odabirPartnera.
        domacePravnoCB.setText("Dom.pravno");
        domacePravnoCB.setToolTipText("Domaće pravno lice");
        domacePravnoCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                domacePravnoCBActionPerformed(evt);
            }
        });

        inoPravnoCB.setText("Ino.pravno");
        inoPravnoCB.setToolTipText("Inostrano pravno lice");
        inoPravnoCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inoPravnoCBActionPerformed(evt);
            }
        });

        domFizCB.setText("Dom.fizičko");
        domFizCB.setToolTipText("Domaće fizičko lice");
        domFizCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                domFizCBActionPerformed(evt);
            }
        });

        inoFizCB.setText("Ino.fizičko");
        inoFizCB.setToolTipText("Inostrano fizičko lice");
        inoFizCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                inoFizCBActionPerformed(evt);
            }
        });

        ostaloCB.setText("Ostalo");
        ostaloCB.setToolTipText("Ostalo");
        ostaloCB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ostaloCBActionPerformed(evt);
            }
        });

        // Horizontally, the label, the combo box, the list and the checkbox row share the left
        // column, and the "kat", emptyB and delB buttons share a narrow right column.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(partnerL)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(12, 12, 12)
                                .add(domacePravnoCB)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(inoPravnoCB)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(domFizCB)
                                .add(8, 8, 8)
                                .add(inoFizCB)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(ostaloCB))
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jScrollPane1, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(katPartneraB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Vertically, the label comes first, then the combo box with "kat", then the list with
        // delB at its top and emptyB at its bottom, and last the baseline-aligned checkbox row.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(partnerL)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, katPartneraB))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 22, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(domacePravnoCB)
                    .add(inoPravnoCB)
                    .add(domFizCB)
                    .add(inoFizCB)
                    .add(ostaloCB))
                .addContainerGap())
        );
    }//GEN-END:initComponents

    private void katPartneraBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_katPartneraBActionPerformed

        // The popup opens at the button's top-left corner in panel coordinates, so it appears over
        // the button.
        popUpMenu().show(this, katPartneraB.getBounds().x, katPartneraB.getBounds().y);

    }//GEN-LAST:event_katPartneraBActionPerformed

    private void domacePravnoCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_domacePravnoCBActionPerformed

        odabirPartnera();

    }//GEN-LAST:event_domacePravnoCBActionPerformed

    private void inoPravnoCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inoPravnoCBActionPerformed

        odabirPartnera();

    }//GEN-LAST:event_inoPravnoCBActionPerformed

    private void domFizCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_domFizCBActionPerformed

        odabirPartnera();

    }//GEN-LAST:event_domFizCBActionPerformed

    private void inoFizCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_inoFizCBActionPerformed

        odabirPartnera();

    }//GEN-LAST:event_inoFizCBActionPerformed

    private void ostaloCBActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ostaloCBActionPerformed

        odabirPartnera();

    }//GEN-LAST:event_ostaloCBActionPerformed

    /**
     * Turns the five checkbox states and kategorija into a single SQL fragment for the combo box.
     * The checkbox states are read here, not kept anywhere else, so the order in which boxes were
     * clicked has no effect.
     */
    private void odabirPartnera() {

        String kriterijum = "";
        String klasa = "";

        if (domacePravnoCB.isSelected()) {

            // Each selected class adds its value in single quotes followed by ", ". The order is
            // always domestic legal, foreign legal, domestic natural, foreign natural, other.
            klasa = klasa + "'" + PartneriTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue() + "', ";
        }

        if (inoPravnoCB.isSelected()) {

            klasa = klasa + "'" + PartneriTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue() + "', ";
        }

        if (domFizCB.isSelected()) {

            klasa = klasa + "'" + PartneriTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.getValue() + "', ";
        }

        if (inoFizCB.isSelected()) {

            klasa = klasa + "'" + PartneriTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.getValue() + "', ";
        }

        if (ostaloCB.isSelected()) {

            klasa = klasa + "'" + PartneriTable.KlasaPartneraEnum.OSTALO.getValue() + "', ";
        }

        // klasa is either empty or ends in ", ". Removing two characters gives, for example, "'p',
        // 'q'", and the clause becomes " AND substring(partner,1,1) IN ('p', 'q')", which matches
        // a partner code by its first character.
        if (!klasa.trim().isEmpty()) {

            klasa = klasa.substring(0, klasa.length() - 2);

            kriterijum = " AND substring(partner,1,1) IN (" + klasa + ")";

        } else {

            kriterijum = "";
        }

        // With kategorija 0, no category clause is added; with 7, " AND kategorija = '7' " is
        // appended after any class clause.
        if (kategorija == 0) {

            kriterijum = kriterijum + "";

        } else {

            kriterijum = kriterijum + " AND kategorija = '" + kategorija + "' ";
        }

        // The fragment starts with " AND", or is empty when no box is ticked and no category is
        // set. The public setSqlFilter passes to this same combo box setter.
        comboBox.setSqlFilter(kriterijum);
    }

    /**
     * Enables or disables every interactive child, then the panel itself.
     */
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);

        domacePravnoCB.setEnabled(enable);
        inoPravnoCB.setEnabled(enable);
        domFizCB.setEnabled(enable);
        inoFizCB.setEnabled(enable);
        ostaloCB.setEnabled(enable);

        katPartneraB.setEnabled(enable);
        super.setEnabled(enable);
    }

    public NorverioFocusOrder getNorverioFocusOrder() {

        return norverioFocusOrder;
    }

    /**
     * The panel reports itself as not focusable as a container, while getNorverioFocusOrder() names
     * comboBox as the default component.
     */
    public boolean isFocusableContainer() {

        return false;
    }

    /**
     * Both accessors go straight to the combo box, which holds the filter.
     */
    public String getSqlFilter() {
        return this.comboBox.getSqlFilter();
    }

    public void setSqlFilter(String sql) {
        this.comboBox.setSqlFilter(sql);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    /**
     * The combo box partners are picked from; initPicker also registers it with the base class as
     * hierComboBox.
     */
    protected org.norverio.library.hcombos.NorverioPartner comboBox;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    /**
     * The checkbox fields are public; odabirPartnera reads their selected state each time it runs.
     */
    public javax.swing.JCheckBox domFizCB;
    public javax.swing.JCheckBox domacePravnoCB;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    public javax.swing.JCheckBox inoFizCB;
    public javax.swing.JCheckBox inoPravnoCB;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JButton katPartneraB;
    protected org.norverio.library.NorverioToolTip kontoACBTT;
    protected org.norverio.library.NorverioToolTip listaKontaTT;
    /**
     * The list of chosen partners; initPicker gives it the base-class listModel and registers it
     * as lista.
     */
    protected javax.swing.JList listaOdabranihElemenata;
    protected javax.swing.JCheckBox ostaloCB;
    /**
     * Shows "Partner:" or the picked category names; PopupActionListener reads this text to decide
     * how to extend it.
     */
    protected javax.swing.JLabel partnerL;
    // End of variables declaration//GEN-END:variables
}
