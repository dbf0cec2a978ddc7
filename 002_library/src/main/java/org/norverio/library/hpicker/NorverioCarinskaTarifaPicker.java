/*
 * A Swing panel for choosing customs tariff entries. A tariff combo sits above a list of chosen
 * entries, with buttons to remove one entry or all of them. The panel is unusable until initPicker
 * runs: it attaches the listeners, binds the list to the inherited listModel, creates the tariff
 * table and sets up the combo. It also fills the inherited fields pickername, SELECTION_CHANGE,
 * POZICIJA_ATRIBUTA_SIFRA, hierComboBox and lista, so the base panel's handlers act on this combo
 * and list. List entries are strings with the tariff code before " ∙ ", and both getters split on
 * that separator to recover codes.
 */
package org.norverio.library.hpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.Carinska_tarifa_artikalaTable;

public class NorverioCarinskaTarifaPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    /**
     * Set by initPicker and then passed on to the tariff table.
     */
    Connection conn;
    /**
     * Stays null until initPicker runs, and getCarinskuTarifu relies on that to detect an
     * uninitialised picker; after that one instance is reloaded on every lookup.
     */
    Carinska_tarifa_artikalaTable tarifaTable = null;
    NorverioTaskData td;
    ArrayList<NorverioAppl> apps = new ArrayList<NorverioAppl>(0);
    /**
     * Copied into the inherited SELECTION_CHANGE by initPicker.
     */
    public static final String TARIFA_SELECTION_CHANGE = "TarifaSelectionChanged";
    private String schemaCarinskeTarife;

    /**
     * Holds the combo as both the first and the default focus component, and is handed out through
     * getNorverioFocusOrder.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();

    /**
     * Creates new form NorverioCarinskaTarifaPicker
     */
    public NorverioCarinskaTarifaPicker() {
        initComponents();
    }

    /**
     * Passes singleSel as false, so this overload always gives a multi-selection combo.
     */
    public void initPicker(NorverioTaskData td, Connection conna, String schemaCarinskeTarife, String initSifraTarife, String pickername) {
        initPicker(td, conna, schemaCarinskeTarife, initSifraTarife, false, pickername);
    }

    /**
     * Call once after construction and before any getter. Each call attaches another key listener,
     * two button listeners and a property listener.
     */
    public void initPicker(NorverioTaskData td, Connection conna, String schemaCarinskeTarife, String initSifraTarife, boolean singleSel, String pickername) {
        conn = conna;
        this.schemaCarinskeTarife = schemaCarinskeTarife;
        this.td = td;

        // A key press in the list goes to the inherited keyDelete, and the two buttons go to
        // delBAction and emptyBAction.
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
        // Every property change fired by the combo is forwarded to the inherited
        // comboBoxValueChange.
        comboBox.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
        // The list displays the inherited listModel, which is the same model both getters below
        // read.
        listaOdabranihElemenata.setModel(listModel);
        tarifaTable = new Carinska_tarifa_artikalaTable(conn, schemaCarinskeTarife);
        ImageIcon iconDel, iconEmpty;
        iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        comboBox.init(td, conna, schemaCarinskeTarife, initSifraTarife, pickername);
        // The flag is inverted because the combo stores multi-selection while the caller passes
        // single-selection.
        comboBox.setMultiSelection(!singleSel);
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        // Without this, concatenation would put the literal text null into the key, so a null name
        // gives a key like 12345678ASCT instead.
        if (pickername == null) {
            pickername = "";
        }
        String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The key is the subfirm's maticnibroj, then ASCT, then the name; for example 12345678 and
        // Izvoz give 12345678ASCTIzvoz.
        this.pickername = mab + "ASCT" + pickername;
        SELECTION_CHANGE = TARIFA_SELECTION_CHANGE;
        // The code sits at position 0, the same first segment the getters take after splitting.
        POZICIJA_ATRIBUTA_SIFRA = 0;
        this.hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);
        //podesavanje vidljivosti
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus() {

    }

    /**
     * Reads the state from the combo instead of keeping a separate field, so it always matches
     * setSingleSelection.
     */
    public boolean isSingleSelection() {
        return !comboBox.isMultiSelection();
    }

    public void setSingleSelection(boolean singleSelection) {
        this.comboBox.setMultiSelection(!singleSelection);
    }

    @Override
    public void setInitialValue(String sifra) {
        // Any failure from the combo is logged and swallowed, so the caller never sees the error.
        // A null sifra is passed straight through.
        try {
            comboBox.setInitialItemSifra(sifra);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Only the first list entry is used. An entry such as "8471 ∙ name" looks up code 8471 and
     * returns the shared tarifaTable instance, so a later call reloads the object an earlier
     * caller still holds. Returns null for an empty list or a blank code.
     */
    public Carinska_tarifa_artikalaTable getCarinskuTarifu() throws Exception {
        if (tarifaTable == null) {
            throw new Exception("Picker - nije inicijalizovan");
        }
        if (listModel.isEmpty()) {
            return null;
        }
        // An entry with no separator gives a one-element array, so the whole string is taken as
        // the code.
        String[] sifArt = ((String) listModel.get(0)).split(" ∙ ");
        String s = sifArt[0];
        // An entry like " ∙ x" splits into an empty first segment and returns null here.
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        tarifaTable.getTarifaForSifra(s);
        return tarifaTable;
    }

    /**
     * Returns one code per list entry, in list order, keeping duplicates and blank codes. An empty
     * list gives an empty vector.
     */
    public Vector<String> getSelectedSifreTarifa() {

        Vector<String> res = new Vector<String>();
        for (int i = 0; i < listModel.size(); i++) {
            String[] sifArt = ((String) listModel.get(i)).split(" ∙ ");
            res.add(sifArt[0]);
        }
        return res;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        browseButtonTT = new NorverioToolTip();
        artikliACBTT = new NorverioToolTip();
        buttonGroup1 = new javax.swing.ButtonGroup();
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        newButtonTT = new NorverioToolTip();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList<String>();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        comboBox = new org.norverio.library.hcombos.NorverioCarinskaTarifaCombo();

        browseButtonTT.setTTText("<HTML>Služi za  izbor artikla, <BR>\nprema klasifikaciji ili vrsti artikla ili<BR>\nprema delu naziva (najmanje 3 slova)<BR>\niz polja artikal</HTML>");

        artikliACBTT.setTTText("<HTML>Izbor artikala koji su do sada najčešće korišćeni.<BR>\nUkoliko artikal ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili je izaberite iz spiska.\n</HTML>");

        delButtonTT.setTTText("Služi za brisanje izabranog artikla iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih artikala iz liste levo");
        emptyButtonTT.setObj(emptyB);

        newButtonTT.setTTText("Unos artikla");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor carinske tarife"));

        jScrollPane1.setViewportView(listaOdabranihElemenata);

        delB.setFocusable(false);
        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setFocusable(false);
        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jLabel3.setText("Carinska Tarifa:");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE)
                            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 35, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jLabel3)
                .add(8, 8, 8)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 18, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Swing does not cascade setEnabled to child components, so each control is switched
     * explicitly before the panel itself.
     */
    @Override
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected NorverioToolTip artikliACBTT;
    protected NorverioToolTip browseButtonTT;
    protected javax.swing.ButtonGroup buttonGroup1;
    /**
     * The same instance is assigned to the inherited hierComboBox in initPicker.
     */
    protected org.norverio.library.hcombos.NorverioCarinskaTarifaCombo comboBox;
    protected javax.swing.JButton delB;
    protected NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected javax.swing.JLabel jLabel3;
    protected javax.swing.JScrollPane jScrollPane1;
    /**
     * Declared as a raw JList; initPicker gives it listModel and assigns it to the inherited
     * lista.
     */
    protected javax.swing.JList listaOdabranihElemenata;
    protected NorverioToolTip newButtonTT;
// End of variables declaration//GEN-END:variables

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    /**
     * Returning false keeps the panel itself out of the focus cycle, so focus goes to the combo
     * registered in norverioFocusOrder.
     */
    @Override
    public boolean isFocusableContainer() {
        return false;
    }

}
