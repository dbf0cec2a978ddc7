/*
 * A titled Swing panel for choosing work statuses. A status combo supplies the choices, a list
 * holds the chosen entries, and two buttons remove the selected entry or clear the list. The
 * constructor only builds and lays out the widgets. initPicker must be called afterwards: it wires
 * the list key handler, both buttons and the combo's property changes to handlers inherited from
 * NorverioListPikerPanel, binds the list to the inherited listModel and initialises the combo with
 * the task data, connection and schema. Focus goes through a NorverioFocusOrder whose default
 * component is the combo, and SQL filtering and the initial value are passed on to the combo.
 */
package org.norverio.library.hpicker;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;

/**
 * Za izbor statusa rada.
 */
public class NorverioStatusRadaPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer
{
    /**
     * Connection and schema stored by initPicker; the same two values are also passed straight to
     * the combo's init.
     */
    String schema;
    Connection conn;
    // Focus ---------------------------------------
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /** Creates new form NorverioStatusRadaPicker */
    public NorverioStatusRadaPicker() {

        initComponents();
    }

    /**
     * Povezuje listu, dugmad i combo sa zadatom konekcijom, šemom i imenom pikera.
     */
    public void initPicker(NorverioTaskData tda, Connection conna, String schemaa, boolean singleSel, String pickername)
            throws Exception
    {

        // Each call to initPicker registers these four listeners again, so it should run once per
        // panel; a second call would deliver every key press, click and combo change to the
        // handlers twice.
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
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
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
        // The list displays the inherited listModel, so any change made to that model shows here
        // with no further wiring.
        listaOdabranihElemenata.setModel(listModel);
        javax.swing.ImageIcon iconDel = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        javax.swing.ImageIcon iconEmpty = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        conn = conna;
        schema = schemaa;
        // --- Focus -------------------
        norverioFocusOrder.set01(comboBox);
        // The combo is both the registered entry and the default component of the focus order,
        // which is what lets isFocusableContainer return false.
        norverioFocusOrder.setDefaultComponent(comboBox);
        // The combo receives pickername before the null check below, so it can see null while this
        // panel's own name never does.
        comboBox.init(tda, conna, schemaa, "", pickername);
        // singleSel is inverted here: true limits the combo to one pick, and false turns
        // multi-selection on.
        comboBox.setMultiSelection(!singleSel);
        if (pickername == null) {
            pickername = "";
        }
        // Needs tda with group info and a subcompany table loaded, because that table's
        // maticnibroj prefixes the picker name.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: maticnibroj "100200" with pickername null gives "100200ASRP", and with "x"
        // gives "100200ASRPx", so the name differs per subcompany and per picker.
        this.pickername = mab + "ASRP" + pickername;
        // The inherited event name is replaced by this class's constant, "RMSelectionChanged".
        SELECTION_CHANGE = SR_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        // hierComboBox and lista give the base panel the same combo and list that the listeners
        // above act on.
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // Restoring the previous selection is switched off, and the combo is told to hide both its
        // selected item and its reset button.
        this.setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    /**
     * requestFocusInWindow moves focus only within a window that already holds focus; the list and
     * buttons are not asked.
     */
    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    /**
     * A null sifra leaves the combo untouched; any exception from the combo is logged through AL
     * and not rethrown.
     */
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
     * Same inversion as in initPicker: passing true restricts the combo to one pick.
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Returns the first element of getIzabrane cast to String, or "" when nothing is chosen; for
     * example, chosen entries ["07", "12"] give "07".
     */
    public String getPrviIzabraniDokument() {
        String res = "";
        Vector voj = getIzabrane();
        if (voj.size() > 0) {
            res = (String) voj.get(0);
        }
        return res;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        // Creates the fixed widgets only; icons, listeners, the list model and the combo's data
        // are supplied later by initPicker.
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList();
        comboBox = new org.norverio.library.hcombos.NorverioSifreStatusRadaCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        // Light blue background and a titled border; the label, border title and tooltip texts are
        // the visible strings set here.
        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor statusa rada"));
        magacinL.setText("Status rada:");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // One selected row at a time, which is the row delB removes, and the list never scrolls
        // sideways.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally: the label sits on its own row, the list grows from 268 pixels beside a
        // column holding both buttons with a 12-pixel right margin, and the combo stretches across
        // the full width.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(magacinL)
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 268, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 29, Short.MAX_VALUE))
                        .add(12, 12, 12))
                    .add(layout.createSequentialGroup()
                        .add(comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addContainerGap()))
            )
        );
        // Vertically: label, 4 pixels, the combo at preferred height, then the list beside delB
        // (24 high) and emptyB (23 high), separated by a gap of at least 25 that grows; the list's
        // minimum and preferred heights are 0, so it takes only the space left over.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(magacinL)
                .add(4, 4, 4)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 25, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(jScrollPane1, 0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
    }// </editor-fold>

    /**
     * Swing's setEnabled does not pass down to child components, so each child is switched before
     * the panel itself.
     */
    @Override
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    /**
     * The same instance filled by initPicker; before that call this class has set no component on
     * it.
     */
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    /**
     * Returns false, so this panel takes no focus itself; focus order goes through norverioFocusOrder
     * to the combo.
     */
    @Override
    public boolean isFocusableContainer() {
        return false;
    }

    /**
     * Get and set of the SQL filter both go to the combo; this panel keeps no copy of it.
     */
    public String getSqlFilter() {
        return comboBox.getSqlFilter();
    }

    public void setSqlFilter(String sqlFilter) {
        comboBox.setSqlFilter(sqlFilter);
    }
    // Variables declaration - do not modify
    public static final String SR_SELECTION_CHANGE = "RMSelectionChanged";
    protected org.norverio.library.hcombos.NorverioSifreStatusRadaCombo comboBox;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JList listaOdabranihElemenata;
    protected org.norverio.library.NorverioToolTip listaTT;
    protected javax.swing.JLabel magacinL;
    // End of variables declaration
}
