/*
 * Panel for picking one or more entries from NorverioProstorijeCombo. Picked entries are collected
 * in a list beside the combo, and two buttons remove one entry or all of them. After construction,
 * initPicker must run. It connects the list, buttons and combo to handlers inherited from
 * NorverioListPikerPanel, initialises the combo, and fills the inherited fields for the combo,
 * list, event name and storage key. The panel passes an SQL filter through to the combo unchanged,
 * and getPrviIzabraniDokument reads back the first chosen entry.
 */
package org.norverio.library.hpicker;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;

public class NorverioProstorijePicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer {

    String schema;
    java.sql.Connection conn;
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    public static final String PROSTORIJE_SELECTION_CHANGE ="ProstorijeSelectionChanged";
    /**
     * Holds the singleSel value given to initPicker. setSingleSelection changes only the combo,
     * not this field.
     */
    private boolean singleSel;
    /**
     * Creates new form NorverioProstorijePicker
     */
    public NorverioProstorijePicker() {
        // Builds only the controls; initPicker adds the listeners, icons and data.
        initComponents();
    }
    /**
     * Exceptions from comboBox.init reach the caller. By then the listeners are registered, and
     * the multi-selection, name and inherited-field steps after it are skipped. Each call adds
     * another set of listeners.
     */
    public void initPicker(NorverioTaskData tda,java.sql.Connection conna,String schemaa,boolean singleSel,String pickername) throws Exception  {
        listaOdabranihElemenata.addKeyListener(new KeyAdapter(){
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

        // Every property change fired by the combo, whatever its name, goes to the inherited
        // comboBoxValueChange.
        comboBox.addPropertyChangeListener(new PropertyChangeListener(){
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
        this.singleSel=singleSel;
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new javax.swing.ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        conn = conna;
        schema = schemaa;
        // Focus order is set before the combo is initialised, with the combo as the first and
        // default target.
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        // The combo receives the raw pickername parameter, which may be null, and an empty string
        // as its fourth argument. The null replacement below affects only the stored name.
        comboBox.init(tda,conna,schemaa,"",pickername);
        comboBox.setMultiSelection(!singleSel);
        // The parameter shadows the inherited pickername field, hence this.pickername. For
        // example, maticnibroj 12345678 with pickername X1 gives 12345678AProstorijePX1, and a
        // null pickername gives 12345678AProstorijeP.
        if (pickername==null) pickername="";
        String mab=tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.pickername= mab+"AProstorijeP"+pickername;
        // Inherited settings are filled in once the combo is ready: the event name,
        // POZICIJA_ATRIBUTA_SIFRA 0, and the combo and list through hierComboBox and lista.
        SELECTION_CHANGE=PROSTORIJE_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA=0;
        hierComboBox=comboBox;
        lista=listaOdabranihElemenata;
        // No earlier selection is restored, and the combo hides its own selected-item display and
        // reset button.
        setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
    }

    public void setFocus() {
        comboBox.requestFocusInWindow();
    }

    /**
     * A null code is ignored, because the if without braces guards the whole try. Errors are
     * logged and not rethrown.
     */
    @Override
    public void setInitialValue(String sifra) {
        if(sifra!=null)
            try {
                comboBox.setInitialItemSifra(sifra);
        }catch(Exception ex) { AL.logException(ex);}
    }

    /**
     * Switches the combo between single and multi-selection after init by inverting the flag.
     */
    public void setSingleSelection(boolean singleSelection){
        comboBox.setMultiSelection(!singleSelection);
    }
    /**
     * Returns the first element of getIzabrane, or an empty string when nothing is chosen. For
     * example, entries [A, B] give A.
     */
    public String getPrviIzabraniDokument(){
        String res="";
        Vector<String> voj = getIzabrane();
        if(voj.size()>0){
            res=voj.get(0);
        }
        return res;
    }
    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Form-editor code creates the controls and tooltips, then lays them out. initPicker
        // relies on these fields already existing.
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        listaTT = new org.norverio.library.NorverioToolTip();
        magacinL = new javax.swing.JLabel();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList<>();
        comboBox = new org.norverio.library.hcombos.NorverioProstorijeCombo();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);

        listaTT.setTTText("Lista konta koje ste izabrali");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor Prostorije"));
        magacinL.setText("Prostorije");

        // The buttons also get plain Swing tooltips, besides the NorverioToolTip objects above.
        delB.setToolTipText("Služi za brisanje izabrane prostorije iz liste levo");
        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setToolTipText("Služi za brisanje svih prostorija iz liste levo");
        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        // There is no horizontal scrollbar, so entries wider than the list are cut at its edge
        // instead of scrolling.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        // The combo and the list share the left column and stretch. Both buttons share one column
        // to their right, followed by a fixed 12-pixel gap.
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
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 590, Short.MAX_VALUE)
                            .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                        .add(12, 12, 12))))
        );
        // delB sits at the top and emptyB at the bottom of the button column. The gap between them
        // is at least 124 pixels and grows with the list.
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
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 124, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }//GEN-END:initComponents
    /**
     * JComponent.setEnabled does not reach child components, so each interactive control is
     * switched before the panel itself.
     */
    @Override
    public void setEnabled(boolean enable){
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
     * The SQL filter is held by the combo. These two methods only pass it through, so a filter set
     * here is read back from the combo.
     */
    public String getSqlFilter() {
        return comboBox.getSqlFilter();
    }
    public void setSqlFilter(String sqlFilter) {
        comboBox.setSqlFilter(sqlFilter);
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.hcombos.NorverioProstorijeCombo comboBox;
    /**
     * Form-editor fields; they are protected so subclasses can reach the controls.
     */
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
