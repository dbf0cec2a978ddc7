/*
 * Lets the user pick one or more objects that belong to a single partner through a
 * NorverioObjektiKupca combo box, listing the chosen entries with buttons to remove one or all of
 * them. The constructor only builds the Swing components. initPicker then wires the listeners to
 * the inherited NorverioListPikerPanel handlers, creates the Objekti_kupcaTable, sets the focus
 * order and the picker name, and leaves the panel disabled. setSifraPartnera must run next: it
 * clears the list, initializes the combo filtered to that partner and enables the panel.
 * getObjekat then turns the first list entry back into an object row for the stored partner.
 */
package org.norverio.library.hpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.combos.NorverioCarinskaTarifaCombo;
import org.norverio.library.combos.NorverioKlasifikacijaArtikalaCombo;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Objekti_kupcaTable;

public class NorverioObjekatPartneraPicker extends NorverioListPikerPanel implements  NorverioFocusCycleRootContainer {
    /**
     * Schema passed to initPicker; it is used to build objektiTable and again each time
     * setSifraPartnera re-initializes the combo box.
     */
    String schemaObjekata;
    String schemaVrstaArt; 
    java.sql.Connection conn;
    /**
     * Stays null until initPicker builds it, and getObjekat checks for that so it can throw a
     * clear exception.
     */
    Objekti_kupcaTable objektiTable=null;
    /**
     * Only written by setLayer.
     */
    int layer=-1;
    public NorverioCarinskaTarifaCombo carinskaTarifaCombo;
    public NorverioKlasifikacijaArtikalaCombo klasifikacijaArtCombo;
    NorverioTaskData td;
    ArrayList<NorverioAppl> apps=new ArrayList<NorverioAppl>(0);    
    /**
     * Keyboard focus order for this panel; initPicker registers comboBox in it as the first and
     * default component.
     */
    private NorverioFocusOrder norverioFocusOrder= new NorverioFocusOrder();
    
    /**
     * Maps each selection mode to a lower-case string and back again.
     */
    public enum TIP_COMBO_BOX_OBJEKTI{
        SINGLE("single"),
        MULTI("multi");
        private final String val;
        
        TIP_COMBO_BOX_OBJEKTI(String val){
            this.val = val;
        }
       
        public String getValue(){
            return val;
        }
        
        /**
         * Matching is exact and case-sensitive. "single" and "multi" give the two constants, while
         * null or any other text, such as "Single", gives null rather than an exception.
         */
        public static TIP_COMBO_BOX_OBJEKTI getEnum(String ime){
            if (ime==null) return null;
            if (ime.equals("single")) return TIP_COMBO_BOX_OBJEKTI.SINGLE;
            else if (ime.equals("multi")) return TIP_COMBO_BOX_OBJEKTI.MULTI;
            else return null;
        }
    }  
   
    /**
     * initPicker assigns this to the inherited SELECTION_CHANGE, so selection events from this
     * panel carry this name.
     */
    public static final String OBJEKAT_SELECTION_CHANGE = "artikalSelectionChanged"; // NOT LOCALIZABLE, just an event name
    /**
     * Partner whose objects the combo offers. It is null until setSifraPartnera runs, which
     * compares against it to skip resetting for the same partner.
     */
    String partner_sifra=null;
    
    /** Creates new form NorverioObjekatPartneraPicker */
    public NorverioObjekatPartneraPicker() {
        
        // Only creates and lays out the components; the panel is not usable until initPicker and
        // then setSifraPartnera have run.
        initComponents();
    }
    
    public int getBrojSelekcijaUPikeru() {
        // Counts the entries in the inherited list model, which is the model the list displays
        // after initPicker.
        return this.listModel.size();
    }    
    public void initPicker(NorverioTaskData td,java.sql.Connection conna, String schemaObjekata, String initSifraObj, String pickername) {        
        // Delegates with singleSel fixed to false.
        initPicker(td,conna, schemaObjekata, initSifraObj, false, pickername);
    }
    public void initPicker(NorverioTaskData td,java.sql.Connection conna, String schemaObjekata, String initSifraObj,boolean singleSel, String pickername) {
        this.conn=conna;
        this.schemaObjekata=schemaObjekata;
        this.td=td;
        
        // Each call adds another set of listeners, so calling initPicker twice makes every key
        // press and click reach the handlers twice.
        listaOdabranihElemenata.addKeyListener(new KeyAdapter(){
            public void keyPressed(java.awt.event.KeyEvent evt) {
                keyDelete(evt);
            }
        });

        delB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                delBAction(evt);
            }
        });
        
        emptyB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                emptyBAction(evt);
            }
        });

        // Every property change fired by the combo is forwarded to the inherited
        // comboBoxValueChange.
        comboBox.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
                
        listaOdabranihElemenata.setModel(listModel);
        // One instance is created per initPicker call, using the connection and schema stored just
        // above; getObjekat reuses this instance.
        objektiTable= new Objekti_kupcaTable(conn, schemaObjekata);


        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);        
        
        // A null code leaves the combo without an initial item. At this point comboBox.init has
        // not run yet, because that happens later in setSifraPartnera.
        if (initSifraObj!=null) this.setInitialValue(initSifraObj);
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        if (pickername==null) pickername="";
        // The picker name is prefixed with the maticnibroj value of the podfirma data and the
        // literal "ARP". For example, a null name becomes "", so a maticnibroj of "123" gives
        // "123ARP".
        String mab=td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.pickername=mab+"ARP"+pickername;
        SELECTION_CHANGE=OBJEKAT_SELECTION_CHANGE;
        POZICIJA_ATRIBUTA_SIFRA=0;
        // Hands the combo and the list to the inherited fields of NorverioListPikerPanel.
        hierComboBox=comboBox;
       lista=listaOdabranihElemenata;
       // Turns off restoring the last selection, hides the selected item inside the combo and
       // hides the combo's reset button.
       this.setRestoreLastSelection(RestoreSelection.NO_RESTORE);
       this.comboBox.setSelectedItemVisible(false);
       
       this.comboBox.setVisibleButtonResetCombo(false);
       setEnabled(false);//omogucava se tek kada se postavi partner u setSifraPartnera
    }
    
    public void setSifraPartnera(String partner_sifra) {
        
        // Resets only when no partner is stored yet or the code differs, so repeating the same
        // code leaves the list and combo untouched. A null argument keeps the stored value null,
        // so every null call resets again. String.valueOf turns that null into the text "null",
        // giving the filter kupac='null'.
        if (this.partner_sifra==null || !this.partner_sifra.equals(partner_sifra)) {
            listModel.removeAllElements();
            this.partner_sifra=partner_sifra;
            comboBox.init(td, conn, schemaObjekata, null, pickername);
            // Single quotes are doubled so the code stays one SQL string literal; for example, O'R
            // becomes kupac='O''R'.
            comboBox.setSqlFilter(" and kupac='"+String.valueOf(partner_sifra).replace("'", "''")+"' ");
            // Multi-selection is switched on at every reset, which overrides any earlier
            // setSingleSelection call.
            comboBox.setMultiSelection(true);
            this.setEnabled(true);
        }
    }
    
    public void setFocus() {
        this.comboBox.requestFocusInWindow();
    }    
    public boolean isSingleSelection(){
        // Returns the inverse of the combo's multi-selection flag, so it is false right after
        // setSifraPartnera.
        return !comboBox.isMultiSelection();
    }
    public void setSingleSelection(boolean singleSelection){
        comboBox.setMultiSelection(!singleSelection);
    }    
    /**
     * Failures are logged through AL.logException and not rethrown, so the caller gets no sign
     * that the code was not applied.
     */
    public void setInitialValue(String sifra) {
        try {
            comboBox.setInitialItemSifra(sifra);
        }catch(Exception ex) {
            AL.logException(ex);
        }
    }
  
    
    /**
     * Throws if initPicker has not run and returns null when the list is empty. Otherwise it uses
     * only the first list entry and returns the same shared objektiTable instance on every call.
     */
    public Objekti_kupcaTable getObjekat() throws Exception{
        if (objektiTable==null)
            throw new Exception("NorverioObjekatPartneraPicker - nije inicijalizovan"); // NOT LOCALIZABLE
        if (listModel.isEmpty()) return null;
        // The entry is split on " ∙ " and the part before the separator is taken as the object
        // code, so "17 ∙ Main store" gives "17". An entry without the separator is used whole.
        String[] sifObj=((String)listModel.get(0)).split(" ∙ "); // NOT LOCALIZABLE
        // The lookup is scoped to the current partner_sifra as well as the object code.
        objektiTable.getObjekatForSifra(partner_sifra, sifObj[0]);
        return objektiTable;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {

        browseButtonTT = new org.norverio.library.NorverioToolTip();
        artikliACBTT = new org.norverio.library.NorverioToolTip();
        buttonGroup1 = new javax.swing.ButtonGroup();
        delButtonTT = new org.norverio.library.NorverioToolTip();
        emptyButtonTT = new org.norverio.library.NorverioToolTip();
        newButtonTT = new org.norverio.library.NorverioToolTip();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaOdabranihElemenata = new javax.swing.JList<String>();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        comboBox = new org.norverio.library.hcombos.NorverioObjektiKupca();

        browseButtonTT.setTTText("<HTML>Służi za  izbor artikla, <BR>\nprema klasifikaciji ili vrsti artikla ili<BR>\nprema delu naziva (najmanje 3 slova)<BR>\niz polja artikal</HTML>");
        artikliACBTT.setTTText("<HTML>Izbor artikala koji su do sada najčešće korišćeni.<BR>\nUkoliko artikal ne postoji u spisku, možete ukucati šifru<BR>\ni pritiskom na ENTER dodati ili je izaberite iz spiska.\n</HTML>");
        delButtonTT.setTTText("Služi za brisanje izabranog artikla iz liste levo");
        delButtonTT.setObj(delB);
        emptyButtonTT.setTTText("Služi za brisanje svih artikala iz liste levo");
        emptyButtonTT.setObj(emptyB);
        newButtonTT.setTTText("Unos artikla");

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor objekata partnera"));

        // The list and both buttons are not focusable, so keyboard focus stays on the combo box,
        // the only component in the focus order.
        listaOdabranihElemenata.setFocusable(false);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        delB.setFocusable(false);
        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setFocusable(false);
        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        jLabel3.setText("Objekat:");

        // Uses GroupLayout from the swing-layout library. The combo and the list stretch
        // horizontally, while the two buttons are held at a preferred height of 24 beside the
        // list.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jScrollPane1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jLabel3)
                .add(7, 7, 7)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    public void setArtikal(ArtikliTable at) {
        // Uses the article's sifra as the combo's initial code, and failures are logged in the
        // same way as in setInitialValue.
        setInitialValue(at.data.sifra);
    }
    
    @Override
    public void setEnabled(boolean enable) {        
        // Each child is switched explicitly along with the panel, because disabling a Swing
        // container does not disable its children.
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }

    public void setLayer(int layer){
        this.layer=layer; 
    }
     public  NorverioFocusOrder getNorverioFocusOrder(){
        // Returns the shared instance, which holds the combo only after initPicker has set it.
        return norverioFocusOrder;
    }
    /**
     * Returns false so that focus goes to the components in norverioFocusOrder, not to the panel
     * itself.
     */
    public boolean isFocusableContainer(){
        return false;
    }
  // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.NorverioToolTip artikliACBTT;
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected javax.swing.ButtonGroup buttonGroup1;
    protected org.norverio.library.hcombos.NorverioObjektiKupca comboBox;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JLabel jLabel3;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JList<String> listaOdabranihElemenata;
    protected org.norverio.library.NorverioToolTip newButtonTT;
    // End of variables declaration//GEN-END:variables
    
}
