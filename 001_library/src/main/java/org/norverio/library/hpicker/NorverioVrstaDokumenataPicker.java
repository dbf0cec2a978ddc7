/*
 * A titled Swing panel for choosing document types. A document-type combo supplies the choices, a
 * list holds the chosen types, and two buttons delete one or all of them. The constructor lays out
 * the widgets and attaches tooltips. initPicker, which takes the connection before the task data,
 * wires the list's key handler, both buttons and the combo's property changes to handlers
 * inherited from NorverioListPikerPanel and initialises the combo. Focus goes to the combo through
 * a NorverioFocusOrder, and enabling is pushed to every child before the panel itself.
 */
package org.norverio.library.hpicker;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;

/**
 * Za izbor vrsta dokumenata.
 */
public class NorverioVrstaDokumenataPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer
{
    /**
     * Filled in from initPicker's arguments; both are also passed to the combo.
     */
    String schema;
    Connection conn;
    // Focus ---------------------------------------
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /** Creates new form NorverioVrstaDokumenataPicker */
    public NorverioVrstaDokumenataPicker() {

        initComponents();
    }

    /**
     * Povezuje listu, dugmad i combo sa zadatom konekcijom, šemom i imenom pikera.
     */
    public void initPicker(Connection conna,NorverioTaskData td,String schemaa,
            boolean singleSel, String pickername) {

        // Registered anew on each initPicker call, so the panel relies on one call; repeating it
        // would fire every handler twice per event.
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
        // The list renders the inherited listModel, so changes made to that model appear
        // immediately.
        listaOdabranihElemenata.setModel(listModel);
        javax.swing.ImageIcon iconDel = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        javax.swing.ImageIcon iconEmpty = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        // Stored as passed, with no check for null.
        conn = conna;
        schema = schemaa;
        // --- Focus -------------------
        norverioFocusOrder.set01(comboBox);
        // Only the combo is put into the focus order, and it is the default target as well.
        norverioFocusOrder.setDefaultComponent(comboBox);
        // The fourth argument to the combo's init is null here, and pickername reaches the combo
        // before the null check further down.
        comboBox.init(td, conna, schemaa, null, pickername);
        // The flag is negated: singleSel true means one document type at a time.
        comboBox.setMultiSelection(!singleSel);
        // Replaces a null name with "" so the concatenation below never inserts the text "null".
        if(pickername==null){pickername="";}
        // td must provide group info and a subcompany table; a missing link throws
        // NullPointerException before the rest of the setup runs.
        String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: maticnibroj "100200" with pickername "ul" builds "100200AVDul", and with null
        // builds "100200AVD".
        this.pickername = mab + "AVD" + pickername;
        // Switches the inherited event name to "KlasifikacijaSelectionChanged".
        SELECTION_CHANGE = NorverioVrstaDokumenataPicker.POSLDOG_VRSTE_DOKUMENATA_SELECTION_CHANGE;
        // The inherited POZICIJA_ATRIBUTA_SIFRA is set to 0, then the base panel is given this
        // combo and list.
        POZICIJA_ATRIBUTA_SIFRA = 0;
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        // The last selection is not restored, and the combo is told to hide its selected item and
        // reset button.
        this.setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    /**
     * Focus request on the combo only, effective when the window already has focus.
     */
    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    /**
     * null is ignored; any other code goes straight to the combo, and any unchecked exception from
     * it reaches the caller.
     */
    public void setInitialValue(String sifra) {
        if (sifra != null) {
            comboBox.setInitialItemSifra(sifra);
        }

    }

    /**
     * true restricts the combo to a single pick by clearing its multi-selection.
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {

        // Creates all widgets and tooltips; the list model, icons, listeners and combo data are
        // added later in initPicker.
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        browseButtonTT = new NorverioToolTip();
        kontoACBTT = new NorverioToolTip();
        listaKontaTT = new NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList();
        // The document-type combo; initPicker gives it task data, connection, schema and the
        // picker name.
        comboBox = new org.norverio.library.hcombos.NorverioVrsteDokumenta();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        browseButtonTT.setTTText("Služi za  izbor magacina");

        // HTML tooltip attached to the combo; the BR tags split it into three lines.
        kontoACBTT.setTTText("<HTML>Izbor magacina koje su do sada najčešće korišćene.<BR>\nUkoliko magacin ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili ga izaberite iz spiska.\n</HTML>");
        kontoACBTT.setObj(comboBox);

        listaKontaTT.setTTText("Lista magacina koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor vrste dokumenata"));
        magacinL.setText("Vrste dokumenata:");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Single selection keeps delete actions to one row, and horizontal scrolling is turned
        // off.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        // GroupLayout from org.jdesktop.layout manages the label, combo, list and buttons.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // Horizontally: the label on its own row, then the combo (from 130 pixels) and the list
        // sharing one column, beside a button column at least 32 wide, with a 12-pixel right
        // margin.
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(magacinL)
                        .addContainerGap())
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
                            .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                        .add(12, 12, 12))))
        );
        // Vertically: label, the combo at preferred height, then delB (24) and emptyB (23) with a
        // stretchable gap of at least 22, while the list alongside starts at 0 and takes the
        // remaining height.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(magacinL)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 22, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>

    /**
     * Each child is enabled or disabled explicitly, since Swing does not carry the panel's enabled
     * state down to children.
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
     * The focus order set up in initPicker, with the combo as its only and default component.
     */
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    /**
     * Returns false so focus goes through norverioFocusOrder to the combo rather than to the
     * panel.
     */
    @Override
    public boolean isFocusableContainer() {
        return false;
    }
    // Variables declaration - do not modify
    public static final String POSLDOG_VRSTE_DOKUMENATA_SELECTION_CHANGE = "KlasifikacijaSelectionChanged";
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected org.norverio.library.hcombos.NorverioVrsteDokumenta comboBox;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    protected org.norverio.library.NorverioToolTip kontoACBTT;
    protected org.norverio.library.NorverioToolTip listaKontaTT;
    protected javax.swing.JList listaOdabranihElemenata;
    protected javax.swing.JLabel magacinL;
    // End of variables declaration
}
