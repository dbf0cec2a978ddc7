/*
 * Builds a bordered Swing panel for choosing konto entries and wires it into the inherited
 * NorverioListPikerPanel behaviour. The panel holds a konto combo, a "Grupni izbor" check box, a
 * whole-number field for a digit count, a single-selection list of chosen entries and two delete
 * buttons. The constructor creates the widgets and attaches only the number-field and check-box
 * listeners. initPicker then attaches the rest, initialises the combo and loads the digit count
 * from persistent preferences. The number field and the check box forward their values to the
 * combo. The reading methods get the sifra through the inherited getSifraFromItem and other parts
 * by splitting each list entry on " ∙ ".
 */
package org.norverio.library.hpicker;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.hcombos.NorverioKontoCombo;

/**
 * Follows the same wiring pattern as NorverioKlasifikacijaArtikalaPicker, adding the digit-count
 * field and the group check box.
 */
public class NorverioKontoPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer{
    String schema;
    Connection conn;
    /**
     * Focus order that initPicker fills with the digit-count field first and the combo second.
     */
    private NorverioFocusOrder norverioFocusOrder=new NorverioFocusOrder();
    
    
    /**
     * initPicker stores this into the inherited SELECTION_CHANGE.
     */
    public static final String KONTO_SELECTION_CHANGE="KontoSelectionChanged";
    protected NorverioKontoCombo comboBox;
    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected javax.swing.JCheckBox grupnoCheckBox;
    protected JScrollPane jScrollPane1;
    /**
     * Whole-number field for the digit count; every new value is pushed to the combo by
     * kontoPropertyChange.
     */
    protected javax.swing.JFormattedTextField konto;
    protected JList listaOdabranihElemenata;
    protected NorverioToolTip listaTT;
    protected JLabel magacinL;
    
    /**
     * Returns the hierarchy combo held inside the konto combo, not the konto combo itself.
     */
    public NorverioHierarchyComboBox getCombo(){
        return comboBox.getCombo();
    }
    
    /** Creates new form NorverioKontoPicker */
    public NorverioKontoPicker() {
        // Runs initComponents, so the digit-count and check-box listeners are already active
        // before initPicker.
        initComponents();
        
    }
    /**
     * Must be called once before use, as each call adds its listeners again. If the digit count
     * preference cannot be read, the exception is logged and thrown, as the combo's init does,
     * rather than leave the picker half set up.
     */
    public void initPicker(NorverioTaskData taskData,Connection connection,
            String schemaName,boolean singleSel,String pickername) throws Exception{
        
        // The Delete key, the two buttons and combo changes are routed to inherited handlers, as
        // in the classification picker.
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
        comboBox.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
        
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel=new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));//NOI18N
        ImageIcon iconEmpty=new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));//NOI18N
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        conn=connection;
        schema=schemaName;
        
        // Unlike setFocus, which targets the combo, the focus order starts at the digit-count
        // field and uses it as its default.
        norverioFocusOrder.set01(konto);
        norverioFocusOrder.set02(comboBox);
        norverioFocusOrder.setDefaultComponent(konto);
        
        // The combo is initialised before the digit count is applied, and it gets the caller's
        // pickername before null is turned into "".
        comboBox.init(taskData,connection, schemaName, pickername);
        
        try{
            // Setting a new value fires the field's "value" property change, so
            // kontoPropertyChange already forwards the count to the combo; the explicit call after
            // it passes the same number again.
            int brojCifara = NorverioPersistentPreferences.getInt(
                    taskData.getNorverioGroupInfo(),"broj_cifara_sifre_konta");
            konto.setValue(brojCifara);
            comboBox.setBrojCifaraKontnogPlana(brojCifara);
        }catch(Exception ex){
            AL.logException(ex, "NorverioKontoCombo", 0);
            throw ex;
        }
        
        // singleSel true means single selection, hence the inversion.
        comboBox.setMultiSelection(!singleSel);
        
        // Keeps the text "null" out of the concatenated name.
        if(pickername==null)
            pickername="";
        
        // Example: maticnibroj "123" and label "k1" give "123AKPk1", and a null label gives
        // "123AKP".
        String maticniBroj=taskData.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.pickername=maticniBroj +
                "AKP"+     //klasa
                pickername; //korisnicka oznaka pickera
        
        // Configures the inherited base panel with the event name, attribute position 0 for the
        // sifra, and the combo and list to use.
        this.SELECTION_CHANGE=KONTO_SELECTION_CHANGE;
        this.POZICIJA_ATRIBUTA_SIFRA=0;
        hierComboBox=comboBox;
        lista=listaOdabranihElemenata;
        
        // No earlier selection is restored, and the combo neither shows its selected item nor
        // offers its reset button.
        this.setRestoreLastSelection(RestoreSelection.NO_RESTORE);
        comboBox.setSelectedItemVisible(false);
        comboBox.setVisibleButtonResetCombo(false);
        
    }
    /**
     * Focus goes to the combo, not to the digit-count field that the focus order names as its
     * default.
     */
    public void setFocus(){
        comboBox.requestFocusInWindow();
    }
    
    /**
     * Postavlja vrednost u inicijalni combo
     */
    public void setInitialValue(String sifra){
        // A null sifra is ignored, and any exception from the combo is logged and swallowed so the
        // caller is not interrupted.
        if(sifra!=null){
            try{
                comboBox.setInitialItemSifra(sifra);
            }catch(Exception ex){
                AL.logException(ex);
            }
        }
    }
    /**
     * true means single selection, so the flag is inverted for the combo's multi-selection setter.
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }
    
    /**
     * Returns the first sifra from getIzabrane, or "" when the list is empty.
     */
    public String getPrviIzabraniDokument(){
        String res="";
        Vector<String> izabrane=getIzabrane();
        if(izabrane.size()>0){
            res=(String)izabrane.get(0);
        }
        return res;
    }
    /**
     * Passes the SQL text unchanged to the combo.
     */
    public void setSqlFilter(String sql){
        comboBox.setSqlFilter(sql);
    }
    /**
     * Creates the widgets and attaches the digit-count and check-box listeners; every other
     * listener waits for initPicker.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        konto = new javax.swing.JFormattedTextField();
        delButtonTT = new NorverioToolTip();
        emptyButtonTT = new NorverioToolTip();
        listaTT = new NorverioToolTip();
        magacinL = new JLabel();
        delB = new JButton();
        emptyB = new JButton();
        jScrollPane1 = new JScrollPane();
        listaOdabranihElemenata = new JList();
        comboBox = new NorverioKontoCombo();
        grupnoCheckBox = new javax.swing.JCheckBox();

        // DecimalFormat "#0" handles whole numbers without grouping, so a count such as 5 is shown
        // and parsed as "5".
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
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        // The box is checked before its listener is added, so this starting state is not sent to
        // the combo; setGrupno is called only on later toggles.
        grupnoCheckBox.setSelected(true);
        grupnoCheckBox.setText("Grupni izbor");
        grupnoCheckBox.setOpaque(false);
        grupnoCheckBox.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                grupnoCheckBoxItemStateChanged(evt);
            }
        });

        // Horizontal layout: check box beside the label and combo column, the list below across
        // the left, and the empty and delete buttons in a right column at least 41 pixels wide.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 178, Short.MAX_VALUE)
                    .add(layout.createSequentialGroup()
                        .add(grupnoCheckBox)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(magacinL)
                            .add(comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 61, Short.MAX_VALUE))))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertically the delete button is pushed 25 pixels down to sit beside the list, and the
        // empty button sits lower after a stretchable gap.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(magacinL)
                .add(5, 5, 5)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(25, 25, 25)
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 27, Short.MAX_VALUE)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(grupnoCheckBox))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane1, 0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
    }//GEN-END:initComponents

    /**
     * Reacts only to "value" changes; the value is read as a Number and passed on as an int, for
     * example 4 calls setBrojCifaraKontnogPlana(4).
     */
    private void kontoPropertyChange(java.beans.PropertyChangeEvent evt) {//GEN-FIRST:event_kontoPropertyChange
        if("value".equals(evt.getPropertyName())){
            comboBox.setBrojCifaraKontnogPlana(((Number)konto.getValue()).intValue());
        }
    }//GEN-LAST:event_kontoPropertyChange

    /**
     * Forwards the check box state to the combo on every toggle.
     */
    private void grupnoCheckBoxItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_grupnoCheckBoxItemStateChanged
        comboBox.setGrupno(grupnoCheckBox.isSelected());
    }//GEN-LAST:event_grupnoCheckBoxItemStateChanged
    

    
    
    
    /**
     * Swing does not cascade the enabled state, so the buttons, list and combo are switched
     * individually before the panel itself.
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
    public Vector<String> getIzabrane(){
        Vector<String> res=new Vector<String>();
        if(isEmpty())
            return res;
        for(int i=0;i<listModel.size();i++){
            String item=(String)listModel.get(i);
            String sifra=getSifraFromItem(item);
            res.addElement(sifra);
        }
        return res;
    }
    /**
     * Splits the entry on " ∙ " (space, U+2219, space) and takes the third part, so "a ∙ b ∙ c ∙
     * d" gives "c"; an entry with fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public String getNacinKnjizenjaFromItem(String item){
        String nacin=item.split(" \u2219 ")[2];
        return nacin;
    }
    /**
     * Same walk as getIzabrane but collects the third part of each entry, so the two results stay
     * index-aligned entry by entry.
     */
    public Vector<String> getIzabraneNacinKnjizenja(){
        Vector<String> res=new Vector<String>();
        if(isEmpty())
            return res;
        for(int i=0;i<listModel.size();i++){
            String item=(String)listModel.get(i);
            String nacin=getNacinKnjizenjaFromItem(item);
            res.addElement(nacin);
        }
        return res;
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
     * Appends the fourth part of each entry with no separator, so "1 ∙ x ∙ y ∙ Alpha" and "2 ∙ x ∙
     * y ∙ Beta" give "AlphaBeta". An empty list gives "", and an entry with fewer than four parts
     * throws.
     */
    public String getSelectedNazive(){
        String names="";
        String item="";
        for(int i=0;i<listModel.size();i++){
            item=(String)listModel.get(i);
            names+=item.split(" \u2219 ")[3];
        }
        return names;
    }
    /**
     * Clears the combo first, then removes every chosen entry through the inherited deleteAll.
     */
    public void resetPicker(){
        comboBox.resetComboBox();
        deleteAll();
    }
    
}
