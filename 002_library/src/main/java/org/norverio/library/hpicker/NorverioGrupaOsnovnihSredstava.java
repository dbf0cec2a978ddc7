/*
 * A Swing panel for choosing fixed-asset groups, built on the same pattern as the tariff picker: a
 * combo above a list of chosen groups, with buttons to remove one or all. initPicker must run
 * before use. It attaches the listeners, binds the list to the inherited listModel, sets up the
 * combo with no initial value and fills the inherited picker fields. Results are read through
 * getPrviIzabraniDokument, which takes the first item from the inherited getIzabrane.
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
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;

public class NorverioGrupaOsnovnihSredstava extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    String schema;
    Connection conn;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Copied into the inherited SELECTION_CHANGE by initPicker.
     */
    public final static String AG_SELECTION_CHANGE = "NorverioGrupaOsnovnihSredstavaChanged";
    /**
     * Records the initPicker argument only; setSingleSelection changes the combo's mode but leaves
     * this field unchanged.
     */
    private boolean singleSel;

    /**
     * Creates new form NorverioGrupaOsnovnihSredstava
     */
    public NorverioGrupaOsnovnihSredstava() {
        initComponents();
    }

    /**
     * Each call attaches a fresh set of list, button and combo listeners. Nothing in this class
     * reads conn and schema after they are stored.
     */
    public void initPicker(NorverioTaskData tda, Connection conna, String schemaa, boolean singleSel, String pickername) throws Exception {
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
        this.singleSel = singleSel;
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel, iconEmpty;
        iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        conn = conna;
        schema = schemaa;
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        // The initial code and name are passed as null, so the combo starts empty until
        // setInitialValue is called.
        comboBox.init(tda, conna, schemaa, null, null);
        comboBox.setMultiSelection(!singleSel);
        if (pickername == null) {
            pickername = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Same key scheme as the tariff picker but with AAGP; for example 12345678 and an empty
        // name give 12345678AAGP.
        this.pickername = mab + "AAGP" + pickername;
        SELECTION_CHANGE = AG_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA = 0;
        this.hierComboBox = comboBox;
        lista = listaOdabranihElemenata;
        setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);
        //podesavanje vidljivosti
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus() {
        // The boolean result of requestFocusInWindow is ignored, so an unsuccessful focus request
        // passes silently.
        this.comboBox.requestFocusInWindow();
    }

    @Override
    public void setInitialValue(String sifra) {
        // Unlike the tariff picker, a null code is skipped here instead of being passed to the
        // combo, and other failures are logged and swallowed.
        if (sifra != null) {
            try {
                comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }

    public void setSingleSelection(boolean singleSelection) {
        this.comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Returns the first selected item, or an empty string rather than null when nothing is
     * selected.
     */
    public String getPrviIzabraniDokument() {
        String res = "";
        Vector<String> voj = getIzabrane();
        if (voj.size() > 0) {
            res = voj.get(0);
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

        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList<String>();
        // Fully qualified because the combo class has the same simple name as this panel.
        comboBox = new org.norverio.library.hcombos.NorverioGrupaOsnovnihSredstava();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista amortizacionih grupa koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor grupe osnovnih sredstava"));

        magacinL.setText("Grupe osnovnih sredstava");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        // No horizontal scroll bar is shown, so long entries are clipped at the list's width.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Only one list entry can be highlighted at a time.
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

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
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 436, Short.MAX_VALUE)
                            .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                        .add(12, 12, 12))))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(magacinL)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(2, 2, 2)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 110, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void setEnabled(boolean enable) {
        // Each child is switched explicitly because Swing's setEnabled on a container does not
        // reach its children.
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.hcombos.NorverioGrupaOsnovnihSredstava comboBox;
    protected javax.swing.JButton delB;
    protected NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JList listaOdabranihElemenata;
    protected NorverioToolTip listaTT;
    protected javax.swing.JLabel magacinL;
    // End of variables declaration//GEN-END:variables

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        // As in the tariff picker, the panel stays out of the focus cycle and focus goes to the
        // combo held in norverioFocusOrder.
        return false;
    }

}
