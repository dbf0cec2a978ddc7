/*
 * Builds a panel in which an LP combo box feeds a list of chosen entries, with one button that
 * removes the selected entry and one that clears the list. The constructor only creates and lays
 * out the components. initPicker must run next: it wires the listeners, attaches the inherited
 * listModel, configures the combo and assigns the base-class fields (hierComboBox, lista,
 * SELECTION_CHANGE, POZICIJA_ATRIBUTA_SIFRA) that the inherited delete, history and SQL methods
 * read. Picks made in the combo reach the list through the base class's comboBoxValueChange, which
 * then fires the selection-change property and notifies the enclosing form.
 */
package org.norverio.library.hpicker;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/***** L/P picker panel
 *
 * sastoji se od combo box-a i liste u kojoj se nalaze odabrana lica
 *
 */
public class NorverioLPPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {
    String schema;
    Connection conn;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    /**
     * Holds the same text that initPicker assigns to the inherited SELECTION_CHANGE, so outside
     * listeners can register with this constant for the events that fireSelectionChanged sends.
     */
    public static final String LP_SELECTION_CHANGE = "LPSelectionChanged";

    /**
     * Creates new form NorverioLPPicker
     */
    public NorverioLPPicker() {
        // Builds only the components and the layout; hierComboBox and lista stay null until
        // initPicker runs, so delete and clear actions depend on that call having happened.
        initComponents();
    }

    /**
     * Meant to be called once, because each call adds another set of listeners and every key press
     * or click would then be handled again; singleSel true turns off multi-selection in the combo,
     * which makes each pick replace the list instead of appending to it.
     */
    public void initPicker(NorverioTaskData tda, Connection conna,
            String schemaa, boolean singleSel, String pickername) throws Exception {
        // The Delete key on the list goes through keyDelete to delBAction, so it behaves exactly
        // like the delete button.
        listaOdabranihElemenata.addKeyListener(
                new KeyAdapter() {

                    @Override
                    public void keyPressed(KeyEvent evt) {
                        keyDelete(evt);
                    }
                });
        delB.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        delBAction(evt);
                    }
                });

        emptyB.addActionListener(
                new java.awt.event.ActionListener() {

                    @Override
                    public void actionPerformed(java.awt.event.ActionEvent evt) {
                        emptyBAction(evt);
                    }
                });
        // The combo reports finished picks as property changes; comboBoxValueChange ignores every
        // property name except the finished-pick event.
        comboBox.addPropertyChangeListener(
                new java.beans.PropertyChangeListener() {

                    @Override
                    public void propertyChange(java.beans.PropertyChangeEvent evt) {
                        comboBoxValueChange(evt);
                    }
                });

        // The list shows the inherited listModel, the single store that every base-class getter
        // and action reads.
        listaOdabranihElemenata.setModel(listModel);

        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));

        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);

        this.conn = conna;
        this.schema = schemaa;
        // The combo is both the first and the default component in this panel's focus order.
        norverioFocusOrder.set01(comboBox);
        this.norverioFocusOrder.setDefaultComponent(comboBox);
        this.comboBox.init(tda, conna, schemaa, "", pickername);

        comboBox.setMultiSelection(!singleSel);
        // The history key is built as maticnibroj, then "AOJP", then the picker name, with null
        // treated as empty; for example maticnibroj 123 and name X give "123AOJPX".
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        if (pickername == null) {
            pickername = "";
        }
        this.pickername = mab + "AOJP" + pickername;

        SELECTION_CHANGE = "LPSelectionChanged";
        // Items are split on " ∙ " and the part at index 2 is taken as the code, so "a ∙ b ∙ 42"
        // yields "42".
        POZICIJA_ATRIBUTA_SIFRA = 2;

        // bitno za sve komponente koje nasledjuju NorverioListPickerPanel
        hierComboBox = comboBox;
        lista = listaOdabranihElemenata;

        // This has to come after pickername is assigned, because a restoring mode builds the
        // history store from pickername; NO_RESTORE only clears nameStore and loads nothing.
        setRestoreLastSelection(NorverioListPikerPanel.RestoreSelection.NO_RESTORE);

        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    @Override
    public void setInitialValue(String sifra) {
        if (sifra != null) {
            try {
                this.comboBox.setInitialItemSifra(sifra);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
    }

    public void setSingleSelection(boolean singleSelection) {
        this.comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Returns the code of the first list entry, or "" when the list is empty; this is the same
     * result as the inherited getPrviIzabrani.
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
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT
     * modify this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        listaTT = new org.norverio.library.NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList<String>();
        comboBox = new org.norverio.library.hcombos.NorverioLPCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo"
        );
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo"
        );
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali"
        );

        setBackground(new Color(198, 243, 255));
        setBorder(BorderFactory.createTitledBorder("Izbor LP"));
        magacinL.setText("LP:");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the label sits on its own row; below it the combo is stacked above the
        // scroll list and both stretch, while the two buttons form a narrow column on the right
        // followed by a fixed 12 px gap.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(layout.createSequentialGroup()
                                        .add(magacinL)
                                        .addContainerGap())
                                .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                                .add(GroupLayout.LEADING, comboBox, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE)
                                                .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                                                .add(emptyB, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                .add(delB, GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                                        .add(12, 12, 12))))
        );
        // Vertically the order is label, a 4 px gap, then the combo at its preferred height; delB
        // sits at the top and emptyB at the bottom of the column beside the list, separated by a
        // gap of at least 22 px that stretches.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                        .add(magacinL)
                        .add(4, 4, 4)
                        .add(comboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                                .add(layout.createSequentialGroup()
                                        .add(delB, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED, 22, Short.MAX_VALUE)
                                        .add(emptyB, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE))
                                .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                        .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    @Override
    public void setEnabled(boolean enable) {
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    @Override
    public boolean isFocusableContainer() {
        return false;
    }

    /**
     * The SQL filter is stored in the combo; this panel only passes it through in both directions.
     */
    public String getSqlFilter() {
        return comboBox.getSqlFilter();
    }

    public void setSqlFilter(String sqlFilter) {
        this.comboBox.setSqlFilter(sqlFilter);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.hcombos.NorverioLPCombo comboBox;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JScrollPane jScrollPane1;
    /**
     * The visible list of chosen entries; the base class reaches it through the lista field.
     */
    protected javax.swing.JList<String> listaOdabranihElemenata;
    protected org.norverio.library.NorverioToolTip listaTT;
    protected javax.swing.JLabel magacinL;
    // End of variables declaration//GEN-END:variables
}
