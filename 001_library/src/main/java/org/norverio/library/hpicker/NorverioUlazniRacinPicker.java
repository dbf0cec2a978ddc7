/*
 * A titled Swing panel for picking incoming invoices. An invoice combo supplies the choices, a
 * list collects the picked entries, and two buttons remove one entry or clear them all.
 * Construction only builds the widgets. initPicker then connects the list, the buttons and the
 * combo's property changes to handlers inherited from NorverioListPikerPanel, binds the list to
 * the inherited listModel and initialises the combo. Focus, enabling, the initial value and the
 * SQL filter are routed to the combo. getPrviIzabraniDokument reads the first chosen entry back
 * from the base panel.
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
 * Za pikanje ulaznih računa.
 */
public class NorverioUlazniRacinPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Set from initPicker's arguments, which also go to the combo's init unchanged.
     */
    String schema;
    Connection conn;
    // Focus ---------------------------------------
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /**
     * Creates new form NorverioUlazniRacinPicker
     */
    public NorverioUlazniRacinPicker() {

        initComponents();
    }

    /**
     * Povezuje listu, dugmad i combo sa zadatom konekcijom, šemom i imenom pikera.
     */
    public void initPicker(NorverioTaskData tda, Connection conna, String schemaa, boolean singleSel, String pickername) throws Exception {

        // Listeners are added on every initPicker call, so calling it twice would make each event
        // reach its handler twice; the panel expects one call.
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                keyDelete(evt);
            }
        });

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
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
        // Binding to the inherited listModel means whatever the base panel puts in that model is
        // what the user sees.
        listaOdabranihElemenata.setModel(listModel);
        javax.swing.ImageIcon iconDel = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        javax.swing.ImageIcon iconEmpty = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        // Plain assignments with no checks; null values are passed to the combo as they are.
        conn = conna;
        schema = schemaa;
        // --- Focus -------------------
        norverioFocusOrder.set01(comboBox);
        // The combo is the only component given to the focus order and is also its default, so
        // focus entering this container lands on the combo.
        norverioFocusOrder.setDefaultComponent(comboBox);
        // pickername is still the caller's value here, possibly null; the null check below affects
        // only this panel's own name.
        comboBox.init(tda, conna, schemaa, "", pickername);
        // Inverted flag: singleSel true gives single selection, false allows several invoices.
        comboBox.setMultiSelection(!singleSel);
        // Guards the concatenation below so that null turns into an empty suffix rather than the
        // text "null".
        if (pickername == null) {
            pickername = "";
        }
        // tda must carry group info and a subcompany table; its maticnibroj makes the picker name
        // specific to the subcompany.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: maticnibroj "100200" and pickername "main" produce "100200AULPmain", and a null
        // pickername produces "100200AULP".
        this.pickername = mab + "AULP" + pickername;
        // The base panel's event name becomes "ULRSelectionChanged" for this picker.
        SELECTION_CHANGE = ULAZNI_RACUN_SELECTION_CHANGE;
        // The inherited POZICIJA_ATRIBUTA_SIFRA is fixed at 0 for this combo.
        POZICIJA_ATRIBUTA_SIFRA = 0;
        // Hands the base panel the combo and list that the wired handlers work with.
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // No previous selection is restored, and the combo hides its selected item and its reset
        // button.
        this.setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    /**
     * Asks for focus on the combo only; requestFocusInWindow has no effect unless the window
     * already holds focus.
     */
    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    /**
     * Ignores null; if the combo throws while setting the code, the exception is logged with AL
     * and swallowed, so callers never see it.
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
     * true means one invoice at a time, since the combo's multi-selection flag is the negation.
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * First chosen entry as a String, or "" if the chosen vector is empty; for example, ["R-5",
     * "R-9"] yields "R-5".
     */
    public String getPrviIzabraniDokument() {
        String res = "";
        Vector voj = getIzabrane();
        if (voj.size() > 0) {
            res = (String) voj.get(0);
        }
        return res;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        // Builds the widgets and layout only; everything that needs a connection or task data
        // waits for initPicker.
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList();
        // The invoice combo, created here and initialised with task data, connection and schema in
        // initPicker.
        comboBox = new org.norverio.library.hcombos.NorverioUlazniRacunCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        // Light blue background and a titled border naming the panel's purpose.
        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor ulaznog računa"));
        magacinL.setText("Ulazni račun");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Single-row selection, so the delete button and key handler act on one entry.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        // Horizontally: the label on its own row, then the list and combo stacked in one column
        // whose combo starts at 130 pixels, beside a button column at least 32 wide, with a
        // 12-pixel right margin.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(layout.createSequentialGroup()
                                        .add(magacinL)
                                        .addContainerGap())
                                .add(layout.createSequentialGroup()
                                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                                .add(jScrollPane1, 0, 0, Short.MAX_VALUE)
                                                .add(comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE))
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                                .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                                        .add(12, 12, 12)))));
        // Vertically: label, a 4-pixel gap, the combo at preferred height, then delB (24 high)
        // above emptyB (23 high) with a gap of at least 24 between them; the list beside them has
        // height 0, 0 and unbounded, so it fills what is left.
        layout.setVerticalGroup(
                layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .add(magacinL)
                        .add(4, 4, 4)
                        .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                .add(layout.createSequentialGroup()
                                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 24, Short.MAX_VALUE)
                                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                        .addContainerGap())
                );
    }// </editor-fold>

    /**
     * Child components do not follow the panel's enabled state in Swing, so each one is set
     * explicitly before super.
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
     * Returns the order configured in initPicker, holding the combo as its single and default
     * component.
     */
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    /**
     * The panel is not itself a focus target; norverioFocusOrder sends default focus to the combo.
     */
    @Override
    public boolean isFocusableContainer() {
        return false;
    }

    /**
     * The filter lives in the combo; this getter and the setter below only pass it through.
     */
    public String getSqlFilter() {
        return comboBox.getSqlFilter();
    }

    public void setSqlFilter(String sqlFilter) {
        comboBox.setSqlFilter(sqlFilter);
    }
    // Variables declaration - do not modify
    public static final String ULAZNI_RACUN_SELECTION_CHANGE = "ULRSelectionChanged";
    protected org.norverio.library.hcombos.NorverioUlazniRacunCombo comboBox;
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
