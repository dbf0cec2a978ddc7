/*
 * Builds a Swing panel in which a hierarchical combo box of small-inventory groups feeds a
 * single-selection list of picked codes, with one button removing the highlighted entry and
 * another clearing the whole list. The constructor only builds and lays out the components.
 * initPicker must be called before use: it attaches the listeners, sets the button icons,
 * initializes the combo with task data, connection and schema, and hands the combo, the list and
 * the change-event name to the inherited picker fields. The inherited superclass keeps the
 * selection state and supplies the callbacks and getIzabrane.
 */
package org.norverio.library.hpicker;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;

/**
 * Picker panel for small-inventory groups: a hierarchical combo box feeds a list of chosen codes,
 * with buttons to remove one entry or clear the list. Selection bookkeeping lives in
 * NorverioListPikerPanel; this class only wires and configures it.
 */
public class NorverioGrupaSitnogInventara extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Both this field and conn stay null until initPicker copies its arguments into them.
     */
    String schema;
    Connection conn;
    /**
     * Starts empty and is filled in initPicker; the focus-cycle machinery reads it through
     * getNorverioFocusOrder.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Assigned to the inherited SELECTION_CHANGE in initPicker, so selection-change notifications
     * from this panel use this name.
     */
    public static final String AG_SELECTION_CHANGE = "NorverioGrupaSitnogIventaraChanged";
    /**
     * Records the flag given to initPicker; setSingleSelection changes only the combo box and
     * leaves this field as it was.
     */
    private boolean singleSel;

    /** Creates new form NorverioGrupaSitnogInventara */
    public NorverioGrupaSitnogInventara() {
        // Only creates and lays out the components; no listeners exist until initPicker runs.
        initComponents();
    }

    /** Wires the listeners, initializes the combo box and configures the picker. */
    public void initPicker(NorverioTaskData tda, Connection conna, String schemaa, boolean singleSel, String pickername) throws Exception {
        // The listeners are added here rather than in the constructor, so each further call to
        // initPicker adds another copy and every event then runs its handler once per call.
        listaOdabranihElemenata.addKeyListener(new java.awt.event.KeyAdapter() {

            public void keyPressed(java.awt.event.KeyEvent evt) {
                keyDelete(evt);
            }
        });
        delB.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                delBAction(evt);
            }
        });
        emptyB.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent evt) {
                emptyBAction(evt);
            }
        });
        // The combo box reports choices as property changes, and every one is forwarded to the
        // inherited comboBoxValueChange.
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
        this.singleSel = singleSel;

        // listModel is inherited, so entries that the superclass adds or removes appear in this
        // list.
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        conn = conna;
        schema = schemaa;

        // Registers the combo box through set01 and also as the default component of the focus
        // order.
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);

        // The last two arguments are passed as null.
        comboBox.init(tda, conna, schemaa, null,null);
        // Inverts the flag: singleSel false gives a multi-selecting combo box, and true gives one
        // choice at a time.
        comboBox.setMultiSelection(!singleSel);
        if (pickername == null) {
            pickername = "";
        }
        // Walks tda's group info down to the podfirma data without null checks, so tda must
        // already carry this information. For example, maticnibroj "123" with pickername "x" gives
        // "123AAGPx", and a null pickername gives "123AAGP".
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        pickername = mab + "AAGP" + pickername;
        this.pickername = pickername;
        // These inherited fields are only set here, after the combo box is initialized, so the
        // superclass logic has no combo, list or event name before initPicker returns.
        SELECTION_CHANGE = AG_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // Turns off restoring a previously saved selection for this picker.
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        // Hides the combo box's own selected-item display and its reset button, so chosen entries
        // are shown only in the list beside it.
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    @Override
    public void setInitialValue(String sifra) {
        // A null code is ignored. Any failure while presetting the combo box is logged and
        // swallowed, so the panel still works, just without an initial value.
        if (sifra != null) {
            try {
                comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }

    /**
     * Affects only the combo box's selection mode; the singleSel field keeps its earlier value.
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Takes the first chosen code and returns "" when nothing is chosen, for example ["A1","B2"]
     * gives "A1" and an empty vector gives "".
     */
    public String getPrviIzabraniDokument() {
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0) {
            res = voj.get(0);
        }
        return res;
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        listaTT = new org.norverio.library.NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList<String>();
        comboBox = new org.norverio.library.hcombos.NorverioGrupaSitnogInventara();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista amortizacionih grupa koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor grupe sitnog inventara"));
        magacinL.setText("Grupe sitnog inventara");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // One highlighted row at a time, so deleting by key or by the delete button always removes
        // a single entry.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        setLayout(layout);
        // Horizontally, the list stretches to fill the width, with the button column 12 pixels
        // from the right edge. The combo box has a preferred width of 436 and keeps a fixed
        // 50-pixel gap on its right.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(magacinL)
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jScrollPane1, 0, 0, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                        .add(12, 12, 12))
                    .add(layout.createSequentialGroup()
                        .add(comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
                        .add(50, 50, 50))))
        );
        // Vertically, the delete button sits at the top of the list, and the empty button sits at
        // the bottom after a flexible gap of at least 110 pixels.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(magacinL)
                .add(2, 2, 2)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 110, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
        getAccessibleContext().setAccessibleName("Izbor grupe sitnog inventara");
    }//GEN-END:initComponents

    /**
     * Swing's setEnabled does not pass down to child components, so each child is switched
     * explicitly before the panel itself.
     */
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    public NorverioFocusOrder getNorverioFocusOrder() {
        return this.norverioFocusOrder;
    }

    /**
     * Reports this panel as not focusable as a container, even though it supplies a focus order.
     */
    public boolean isFocusableContainer() {
        return (false);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.hcombos.NorverioGrupaSitnogInventara comboBox;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JList listaOdabranihElemenata;
    protected org.norverio.library.NorverioToolTip listaTT;
    protected javax.swing.JLabel magacinL;
    // End of variables declaration//GEN-END:variables
}
