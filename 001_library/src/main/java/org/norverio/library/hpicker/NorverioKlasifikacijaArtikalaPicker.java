/*
 * Builds a bordered Swing panel with a classification combo box, a single-selection list of chosen
 * entries and two delete buttons, then hands the combo and the list to the inherited
 * NorverioListPikerPanel behaviour. The constructor only creates and lays out the widgets.
 * initPicker must follow before the picker is used. It attaches every listener, binds the list to
 * the inherited listModel and initialises the combo with the connection and schema. It also fills
 * the inherited fields pickername, SELECTION_CHANGE, POZICIJA_ATRIBUTA_SIFRA, hierComboBox and
 * lista. After that, combo property changes, the Delete key in the list and both buttons go to
 * inherited handlers.
 */
package org.norverio.library.hpicker;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JScrollPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.hcombos.NorverioKlasifikacijaArtikala;

/**
 * Panel that collects a list of article classifications picked through a hierarchical combo box;
 * list handling itself lives in NorverioListPikerPanel, this class only wires its own widgets into
 * it.
 */
public class NorverioKlasifikacijaArtikalaPicker extends NorverioListPikerPanel implements NorverioFocusCycleRootContainer{
    /**
     * Set only by initPicker, so it stays null until initPicker has run.
     */
    String schema;
    Connection conn;
    /**
     * Focus order of this container, returned by getNorverioFocusOrder; initPicker makes the combo
     * both its first and its default component.
     */
    private NorverioFocusOrder norverioFocusOrder=new NorverioFocusOrder();
    
    /**
     * initPicker stores this into the inherited SELECTION_CHANGE; NorverioKontoPicker stores a
     * different value there, so the two picker kinds carry distinct names.
     */
    public static final String KLASIFIKACIJA_SELECTION_CHANGE="KlasifikacijaSelectionChanged";
    protected NorverioToolTip browseButtonTT;
    protected org.norverio.library.hcombos.NorverioKlasifikacijaArtikala comboBox;
    protected JButton delB;
    protected NorverioToolTip delButtonTT;
    protected JButton emptyB;
    protected NorverioToolTip emptyButtonTT;
    protected JScrollPane jScrollPane1;
    protected NorverioToolTip kontoACBTT;
    protected NorverioToolTip listaKontaTT;
    protected javax.swing.JList listaOdabranihElemenata;
    protected javax.swing.JLabel magacinL;
    

    /** Creates new form NorverioKlasifikacijaArtikalaPicker */
    public NorverioKlasifikacijaArtikalaPicker() {
        // Only builds the widgets; no listener, model or data source is attached until initPicker
        // runs.
        initComponents();
        
    }
    /**
     * Must run once after construction and before use, because each further call attaches another
     * set of listeners and one key press or click would then be handled several times. singleSel
     * true switches the combo to single selection.
     */
    public void initPicker(Connection connection,NorverioTaskData td,
            String schemaName,boolean singleSel,String pickername){
        
        // Key presses in the chosen list go to the inherited keyDelete handler.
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
        // Every property change of the combo, whatever its property name, is passed on unfiltered
        // to the inherited comboBoxValueChange.
        comboBox.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
        
        // The list displays the inherited listModel instead of the default model it was created
        // with.
        listaOdabranihElemenata.setModel(listModel);
        ImageIcon iconDel=new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));//NOI18N
        ImageIcon iconEmpty=new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));//NOI18N
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        conn=connection;
        schema=schemaName;
        
        // The combo is both the first stop and the default focus target of this container.
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        
        // The combo receives the caller's pickername before the null check below, so it may be
        // given null.
        comboBox.init(td, connection, schemaName, null, pickername);
        
        comboBox.setMultiSelection(!singleSel);
        
        // Without this, string concatenation would insert the text "null" into the stored name.
        if(pickername==null)
            pickername="";
        
        // Example: maticnibroj "123" and label "x" give "123AKAPx", and a null label gives
        // "123AKAP". The middle part differs from the "AKP" NorverioKontoPicker uses, so the same
        // firm and label still yield different names for the two pickers.
        String maticniBroj=td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.pickername=maticniBroj +
                "AKAP"+     //klasa
                pickername; //korisnicka oznaka pickera
        
        // Configures the inherited base panel: its selection-change name, attribute position 0 for
        // the sifra, and the combo and list it works with.
        this.SELECTION_CHANGE=KLASIFIKACIJA_SELECTION_CHANGE;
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
     * Focus goes straight to the combo, the same component the focus order uses as its default.
     */
    public void setFocus(){
        comboBox.requestFocusInWindow();
    }
    
    /**
     * Postavlja vrednost u inicijalni combo
     */
    public void setInitialValue(String sifra){
        // A null sifra is ignored and the combo is left untouched.
        if(sifra!=null)
            comboBox.setInitialItemSifra(sifra);
    }
    /**
     * true means single selection, so the flag is inverted for the combo's multi-selection setter,
     * the same inversion initPicker applies to singleSel.
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    } 
    
    /**
     * Returns the first element of getIzabrane, or "" when nothing is chosen; for example, a
     * result of ["11","12"] yields "11".
     */
    public String getOneMagacin(){
        String res="";
        Vector<String> izabrane=getIzabrane();
        if(izabrane.size()>0){
            res=(String)izabrane.get(0);
        }
        return res;
    }
    
    /**
     * Called only from the constructor, so the combo, list and buttons exist before initPicker
     * wires them together.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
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
        comboBox = new NorverioKlasifikacijaArtikala();

        delButtonTT.setTTText("Služi za brisanje izabranog magacina iz liste levo");
        delButtonTT.setObj(delB);
        emptyButtonTT.setTTText("Služi za brisanje svih magacina iz liste levo");
        emptyButtonTT.setObj(emptyB);
        browseButtonTT.setTTText("Služi za  izbor magacina");
        kontoACBTT.setTTText("<HTML>Izbor magacina koje su do sada najčešće korišćene.<BR>\nUkoliko magacin ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili ga izaberite iz spiska.\n</HTML>");
        kontoACBTT.setObj(comboBox);
        listaKontaTT.setTTText("Lista magacina koje ste izabrali");
        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor klasifikacija artikala"));
        magacinL.setText("Klasifikacija:");

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));
        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));
        // With no horizontal scrollbar, long entries are cut off at the right edge instead of
        // scrolling sideways.
        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        listaOdabranihElemenata.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        // Horizontal layout: label on top, combo above the scrolling list on the left, and the
        // empty and delete buttons sharing one column on the right.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .addContainerGap()
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                            .add(magacinL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 89, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(100, 100, 100))
                        .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                                .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                                .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                            .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                .add(emptyB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32, Short.MAX_VALUE))
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                    .add(12, 12, 12))
        );
        // Vertically the combo is fixed at 20 pixels, and the delete button sits at the top beside
        // the list. The empty button sits lower, separated by a gap that prefers 16 pixels and can
        // stretch.
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                .add(layout.createSequentialGroup()
                    .add(magacinL)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                        .add(layout.createSequentialGroup()
                            .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 16, Short.MAX_VALUE)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                    .addContainerGap())
        );
    }//GEN-END:initComponents


    
    /**
     * JComponent.setEnabled does not pass the state on to children, so the buttons, list and combo
     * are switched one by one before the panel itself.
     */
    @Override
    public void setEnabled(boolean enable){
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }
    public NorverioFocusOrder getNorverioFocusOrder(){
        return norverioFocusOrder;
    }
    public boolean isFocusableContainer() {
        return false;
    }
    /**
     * Passes the SQL text unchanged to the combo; NorverioKontoPicker offers the same pass-through
     * as setSqlFilter.
     */
    public void setFilter(String sql){
        comboBox.setSqlFilter(sql);
             
    }
}
