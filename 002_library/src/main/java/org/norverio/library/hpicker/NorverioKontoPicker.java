/*
 * Lays out a titled Swing panel with a NorverioKontoCombo, a single-selection list in a scroll
 * pane, buttons that remove one or all list entries, a grupno checkbox and a numeric konto field,
 * all built in the constructor. initPicker must come next. It wires the list, button and combo
 * listeners to inherited NorverioListPikerPanel handlers, sets the list model and initializes the
 * combo. It also loads the broj_cifara_sifre_konta preference into both the konto field and the
 * combo. After that, a new konto value is passed to the combo's setBrojCifaraKontnogPlana, and the
 * getters walk listModel, splitting each entry on the ∙ separator.
 */
package org.norverio.library.hpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.hcombos.NorverioKontoCombo;

/**
 * Meets NorverioFocusCycleRootContainer through getNorverioFocusOrder and isFocusableContainer
 * further down.
 */
public class NorverioKontoPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    String schema;
    Connection conn;
    /**
     * Filled in by initPicker with konto first, the combo second and konto as the default
     * component.
     */
    private NorverioFocusOrder norverioFocusOrder = new org.norverio.library.NorverioFocusOrder();
    /**
     * initPicker copies this into the inherited SELECTION_CHANGE field, replacing whatever name
     * the base class held there.
     */
    public static final String KONTO_SELECTION_CHANGE = "KontoSelectionChanged";

    public NorverioKontoPicker() {
        initComponents();
    }

    public NorverioHierarchyComboBox getCombo() {
        return comboBox.getCombo();
    }

    /**
     * Listeners are added on each call, so calling this twice makes every event fire twice. If
     * reading broj_cifara_sifre_konta fails, the method logs and throws the exception, as the
     * combo's init does, rather than leave the picker half set up.
     */
    public void initPicker(NorverioTaskData tda, Connection conna, String sema, boolean singleSel, String pickername) throws Exception {
        // Attached here rather than in the constructor, so a picker whose initPicker never ran
        // ignores key presses on the list, button clicks and combo property changes.
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                keyDelete(evt);
            }
        });
        delB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                delBAction(evt);
            }
        });
        emptyB.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                emptyBAction(evt);
            }
        });
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
        // Puts the inherited listModel behind the visible list; every getter below reads
        // listModel, so what they return is what the list shows.
        listaOdabranihElemenata.setModel(listModel);

        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        this.conn = conna;
        this.schema = sema;
        norverioFocusOrder.set01(konto);
        norverioFocusOrder.set02(comboBox);
        norverioFocusOrder.setDefaultComponent(konto);
        // The combo gets pickername before the null check further down, so it can receive null,
        // while the stored name uses "" instead.
        comboBox.init(tda, conna, sema, pickername);
        try {
            // konto.setValue fires a "value" change when the value differs, which already reaches
            // setBrojCifaraKontnogPlana through kontoPropertyChange. The explicit call after it
            // covers the case where the value was unchanged and no event fired.
            int br = org.norverio.library.NorverioPersistentPreferences.getInt(tda.getNorverioGroupInfo(), "broj_cifara_sifre_konta");
            konto.setValue(br);
            comboBox.setBrojCifaraKontnogPlana(br);
        } catch (Exception ex) {
            AL.logException(ex, "NorverioKontoCombo", 0);
            throw ex;
        }
        // The combo takes a multi-selection flag, so singleSel true becomes
        // setMultiSelection(false).
        comboBox.setMultiSelection(!singleSel);
        if (pickername == null) {
            pickername = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The stored name is maticnibroj, then AKP, then the caller's name: maticnibroj 100 with
        // pickername X gives 100AKPX, and a null pickername gives 100AKP.
        this.pickername = mab + "AKP" + pickername;
        this.SELECTION_CHANGE = KONTO_SELECTION_CHANGE;
        // These inherited fields are assigned only here in this class, so inherited methods that
        // read them see the base class's values until initPicker has run.
        POZICIJA_ATRIBUTA_SIFRA = 0;
        this.hierComboBox = this.comboBox;
        this.lista = listaOdabranihElemenata;
        this.setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    /**
     * Focus goes to the combo, not to konto, which the focus order names as its default.
     */
    public void setFocus() {
        this.comboBox.requestFocusInWindow();
    }

    /**
     * A null sifra is ignored, and any exception from the combo is logged and swallowed, so unlike
     * initPicker a bad initial value never reaches the caller.
     */
    public void setInitialValue(String sifra) {
        if (sifra == null) {
            return;
        } else {
            try {
                this.comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }

    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Converts the whole list through getIzabrane and returns the first sifra, or "" when the list
     * is empty.
     */
    public String getPrviIzabraniDokument() {
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0) {
            res = voj.get(0);
        }
        return res;
    }

    public void setSqlFilter(String sql) {
        comboBox.setSqlFilter(sql);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected NorverioKontoCombo comboBox;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JCheckBox grupnoCheckBox;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JFormattedTextField konto;
    protected javax.swing.JList listaOdabranihElemenata;
    protected org.norverio.library.NorverioToolTip listaTT;
    protected javax.swing.JLabel magacinL;
    // End of variables declaration//GEN-END:variables

    private void initComponents() {
        konto = new javax.swing.JFormattedTextField();
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        listaTT = new org.norverio.library.NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList();
        comboBox = new NorverioKontoCombo();
        grupnoCheckBox = new javax.swing.JCheckBox();

        // The "#0" pattern shows whole numbers without grouping, so 1234 shows as 1234 rather than
        // 1,234.
        konto.setFormatterFactory(new javax.swing.text.DefaultFormatterFactory(new javax.swing.text.NumberFormatter(new java.text.DecimalFormat("#0"))));
        konto.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                kontoPropertyChange(evt);
            }
        });

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);
        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);
        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor konta"));
        magacinL.setText("Konto:");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        // The box is checked before its listener exists, so this first state never reaches the
        // combo through setGrupno; the combo hears only of later toggles.
        grupnoCheckBox.setSelected(true);
        grupnoCheckBox.setText("Grupni izbor");
        grupnoCheckBox.setOpaque(false);
        grupnoCheckBox.addItemListener(new java.awt.event.ItemListener() {

            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                grupnoCheckBoxItemStateChanged(evt);
            }
        });

        // Horizontally, the scroll pane sits under a row holding the checkbox and a
        // label-over-combo column, and the two buttons share a non-resizable parallel group, which
        // gives them one common width. Vertically, delB starts 25 pixels into the area below the
        // label, emptyB follows after a stretchable gap preferring 27, and the scroll pane takes
        // the remaining height with a minimum of 0.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().addContainerGap().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE).add(layout.createSequentialGroup().add(grupnoCheckBox).addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(magacinL).add(comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE)))).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false).add(org.jdesktop.layout.GroupLayout.TRAILING, emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE).add(org.jdesktop.layout.GroupLayout.TRAILING, delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)).addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(magacinL).add(5, 5, 5).add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(layout.createSequentialGroup().add(25, 25, 25).add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 27, Short.MAX_VALUE).add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)).add(layout.createSequentialGroup().add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(grupnoCheckBox)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jScrollPane1, 0, 0, Short.MAX_VALUE))).addContainerGap()));
    }

    /**
     * Reacts only to "value". The cast needs a non-null Number, which committed "#0" edits and
     * initPicker's setValue(int) both provide.
     */
    private void kontoPropertyChange(java.beans.PropertyChangeEvent evt) {
        if ("value".equals(evt.getPropertyName())) {
            comboBox.setBrojCifaraKontnogPlana(((java.lang.Number) konto.getValue()).intValue());
        }
    }

    private void grupnoCheckBoxItemStateChanged(java.awt.event.ItemEvent evt) {
        comboBox.setGrupno(grupnoCheckBox.isSelected());
    }

    /**
     * The buttons, the list and the combo follow the panel's state, while grupnoCheckBox and konto
     * keep theirs.
     */
    public void setEnabled(boolean enable) {

        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    /**
     * Returns a new Vector on each call, holding getSifraFromItem of every entry in list order, or
     * an empty one when isEmpty is true.
     */
    public Vector<String> getIzabrane() {
        Vector<String> res = new Vector<String>();

        if (isEmpty()) {
            return res;
        }
        String tmpOJ = "";
        for (int i = 0; i < listModel.size(); i++) {
            tmpOJ = getSifraFromItem((String) listModel.get(i));
            res.addElement(tmpOJ);
        }
        return res;

    }

    /**
     * Appends each value as given, with no clearing and no duplicate check. Values should follow
     * the ∙-separated layout that the getters split on.
     */
    public void setVals(Vector<String> vals) {
        for (String val : vals) {
            listModel.addElement(val);
        }
    }

    /**
     * Returns part 2 of the item split on " ∙ ", so a ∙ b ∙ c ∙ d gives c. An item with fewer than
     * three parts throws ArrayIndexOutOfBoundsException.
     */
    public String getNacinKnjizenjaFromItem(String item) {
        return item.split(" ∙ ")[2];
    }

    /**
     * Applies getNacinKnjizenjaFromItem to every entry in order, so a single short entry makes the
     * whole call throw.
     */
    public Vector<String> getIzabraneNacinKnjizenja() {
        Vector<String> res = new Vector<String>();

        if (isEmpty()) {
            return res;
        }
        String tmpOJ = "";
        for (int i = 0; i < listModel.size(); i++) {
            tmpOJ = getNacinKnjizenjaFromItem((String) listModel.get(i));
            res.addElement(tmpOJ);
        }
        return res;

    }

    public org.norverio.library.NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    public boolean isFocusableContainer() {
        return false;
    }

    /**
     * Concatenates part 3 of every entry without a separator, and entries with three or fewer
     * parts add nothing. For example, a ∙ b ∙ c ∙ d followed by e ∙ f ∙ g gives d.
     */
    public String getSelectedNazive() {
        String names = "";

        String item = "";
        for (int i = 0; i < listModel.size(); i++) {
            item = (String) listModel.get(i);
            String[] spl = item.split(" \u2219 ");
            if (3 >= spl.length) {
                names += "";
            } else {
                names += spl[3];
            }
        }
        return names;
    }

    /**
     * Resets the combo first, then empties the list through the inherited deleteAll.
     */
    public void resetPicker(){
        comboBox.resetComboBox();
        deleteAll();
    }

}
