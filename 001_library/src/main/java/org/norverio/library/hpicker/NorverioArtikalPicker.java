/*
 * Lets the user choose one or several articles: a NorverioArtikliHistoryCombo picks entries that
 * are collected in a JList backed by the base panel's listModel, with buttons to delete one entry,
 * clear all, or open a new-article entry task. initPicker must be called once before use; it wires
 * the list, buttons and combo to handlers of NorverioListPikerPanel, initializes the combo, and
 * sets the base-class fields (selection event name, code position, combo, list and history name)
 * that those handlers rely on. Results are read from the list: getIzabrane for the codes and
 * getArtikal for the first entry loaded from the database. New-article tasks are started through
 * org.norverio.Main by reflection and remembered in apps so removeArtikliAppl can remove them
 * later.
 */
package org.norverio.library.hpicker;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.combos.NorverioCarinskaTarifaCombo;
import org.norverio.library.combos.NorverioKlasifikacijaArtikalaCombo;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Klasifikacija_artikalaTable;
import org.norverio.library.entiteti.Vrsta_artiklaTable;

/**
 * Picker za izbor jednog ili vise artikala.
 */
public class NorverioArtikalPicker extends NorverioListPikerPanel 
implements NorverioFocusCycleRootContainer{
    String schemaArt;    
    String schemaVrstaArt;
    Connection conn;
    ArtikliTable artikliTable = null;
    Klasifikacija_artikalaTable klasArtTable;
    int layer = -1;
    public NorverioCarinskaTarifaCombo carinskaTarifaCombo;
    public NorverioKlasifikacijaArtikalaCombo klasifikacijaArtCombo;
    NorverioTaskData td;  

    /**
     * Applications opened by the new-article button, in opening order; removeArtikliAppl walks
     * this list.
     */
    ArrayList<NorverioAppl> apps = new ArrayList<NorverioAppl>(0);
    
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    
    /**
     * Same string as NorverioArtikalNazivSifraPicker.PROPERTY_ART_SEL_CHANGED, so a listener can
     * use one property name for both pickers; initPicker hands it to the base class as
     * SELECTION_CHANGE.
     */
    public static final String ARTIKAL_SELECTION_CHANGE = "artikalSelectionChanged";
    
    /**
     * Creates new form picker for Artikli
     */
    public NorverioArtikalPicker(){
        initComponents();
    }
    
    public static enum TIP_COMBO_BOX_ARTIKLI {

        SINGLE("single"),
        MULTI("multi");
        private final String val;

        TIP_COMBO_BOX_ARTIKLI(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Matches only the exact lower-case strings "single" and "multi"; null and any other text
         * give null.
         */
        public static TIP_COMBO_BOX_ARTIKLI getEnum(String ime){
           if(ime == null)
               return null;
           if(ime.equals("single"))
               return SINGLE;
           if(ime.equals("multi"))
                return MULTI;
            return null;
            
        }
    }
    
    /**
     * Funkcija koja vraca slovo tipa artikla.
     * @return slovo tipa artikla.
     */
    public char getSelectedVrstaArtikla(){
    
       // An empty list gives a blank character instead of an exception.
       if(listModel.size() == 0)
           return ' ';
       String [] sifArt = ((String)listModel.get(0)).split(" \u2219 ");
       return sifArt[1].charAt(0);
    
    }
    
    
    /**
     * Funkcija koja vraca broj selekcija u listi.
     * @return Broj selekcija u listi.
     */
    public int getBrojSelekcijaUPikeru(){
        // Counts the entries already collected in the list, not the items offered by the combo.
        return listModel.size();
    }    
    
    /**
     * Inicijalizuje ovu komponentu za izbor arikla, sa visestrukim izborom.
     * Koristi se NorverioArtikliHistoryCombo.
     *
     * @param td
     * @param conna, konekcija.
     * @param schemaArtikal
     * @param schemaVrstaArt
     * @param initSifraArt, ini sifra artikal.
     * @param vrsteArtikala
     * @param pickername
     */
    public void initPicker(NorverioTaskData td, Connection conna, String schemaArtikal,String schemaVrstaArt, String initSifraArt, 
            Vrsta_artiklaTable.VrsteArtikalaEnum []vrsteArtikala, String pickername) {
        // Passing singleSel false makes this overload always multi-selection.
        initPicker(td, conna, schemaArtikal, schemaVrstaArt, initSifraArt, false , vrsteArtikala,pickername );
    }

    /**
     * Inicijalizuje ovu komponentu za izbor arikla. Koristi se
     * NorverioArtikliHistoryCombo, sa jednim ili visestrukim izborom.
     *
     * @param td
     * @param conna, konekcija.
     * @param schemaArtikal
     * @param schemaVrstaArt
     * @param initSifraArt, ini sifra artikal.
     * @param singleSel
     * @param vrsteArtikala
     * @param pickername
     */
    public void initPicker(NorverioTaskData td, Connection conna, String schemaArtikal,String schemaVrstaArt, String initSifraArt, 
            boolean singleSel, Vrsta_artiklaTable.VrsteArtikalaEnum []vrsteArtikala, String pickername) {
        conn = conna;
        schemaArt = schemaArtikal;
        this.schemaVrstaArt = schemaVrstaArt;
        this.td = td;
        // Each call adds these listeners again, so calling initPicker twice makes every key,
        // button and combo event run its handler twice.
        listaOdabranihElemenata.addKeyListener(new KeyAdapter() {

            @Override
            public void keyPressed(KeyEvent evt) {
                keyDelete(evt);
            }
        });
        delB.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                delBAction(evt);
            }
        });
        emptyB.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                emptyBAction(evt);
            }
        });
        comboBox.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                comboBoxValueChange(evt);
            }
        });
        // The list must show listModel because every getter in this class reads listModel, not the
        // JList.
        listaOdabranihElemenata.setModel(listModel);
        
        artikliTable = new ArtikliTable(conn, schemaArt);
        ImageIcon iconDel = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_jednu.png"));
        ImageIcon iconEmpty = new ImageIcon(AL.getLibraryImageIconFromJar("brisi_sve.png"));
        delB.setIcon(iconDel);
        emptyB.setIcon(iconEmpty);
        newArtikal.setIcon(new ImageIcon(AL.getLibraryImageIconFromJar("new-button.gif")));
        
        // unos novog artikla samo uz odgovarajuce pravo pristupa
        NorverioGroupInfo grp = td.getNorverioGroupInfo();
        // The authorization array is indexed by the permission value minus one; only the values 2
        // and 3 keep the new-article button enabled, and every other value disables it.
        byte []auth = grp.getAutorizacija();
        int authInt = auth[NorverioAutorizacija.Robno_materijalno_Sifarnici_Artikli_Artikli_unos.getValue()-1];
        if(authInt != 2 && authInt != 3)
         newArtikal.setEnabled(false);
        
        
        // The combo always uses the SIFRA code type here, whatever article kinds are passed.
        comboBox.init(td, conna, schemaArtikal,schemaVrstaArt,
                org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA,vrsteArtikala, pickername);
        // The initial value is applied before the multi-selection mode is set below.
        if (initSifraArt != null) {
            setInitialValue(initSifraArt);            
        }
        // The flag is inverted: singleSel true turns multi-selection off.
        comboBox.setMultiSelection(!singleSel);
        norverioFocusOrder.set01(comboBox);
        norverioFocusOrder.setDefaultComponent(comboBox);
        
        // A null name becomes "" so the prefix is still built: company number "123" with name
        // "Prodaja" gives "123ARPProdaja".
        if(pickername == null)
            pickername = "";
        String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj; 
        this.pickername = mab + "ARP" + pickername;

         // Base-class settings; position 1 matches the code field read by getArtikal and
         // getSelectedVrstaArtikla.
         SELECTION_CHANGE = NorverioArtikalPicker.ARTIKAL_SELECTION_CHANGE;
         POZICIJA_ATRIBUTA_SIFRA = 1;
         hierComboBox = comboBox;
         lista = listaOdabranihElemenata;
         // The last selection is not restored, and the combo hides its selected item and reset
         // button because the list shows the chosen articles.
         setRestoreLastSelection(RestoreSelection.NO_RESTORE);
         comboBox.setSelectedItemVisible(false);
         comboBox.setVisibleButtonResetCombo(false);
    }
    
    public void setFocus(){
    
        comboBox.requestFocusInWindow();
    }
    
    /**
     * Vraca izabrane elemente.
     *
     * @return
     */
    public Vector<String> getResult() {
        // Same result as getSelectedSifraArt.
        return getSelectedSifraArt();
    }

    /**
     * Ukoliko je combo boks za izbor artikla je single combo boks onda postoji
     * samo jedna selekcija kao rezultat.
     *
     * @return True ako je single selection.
     */
    public boolean isSingleSelection() {
        // Single selection is derived as the negation of the combo's multi-selection flag.
        return !comboBox.isMultiSelection();
    }

    /**
     * Postavlja da li je izbor jednostruk ili visestruk.
     *
     * @param singleSelection
     */
    public void setSingleSelection(boolean singleSelection) {
        comboBox.setMultiSelection(!singleSelection);
    }

    /**
     * Postavlja pocetnu vrednost po sifri artikla.
     *
     * @param sifra
     */
    @Override
    public void setInitialValue(String sifra) {
        try {
            // Failures are only logged; the list and combo stay as they were.
            comboBox.setInitialItemSifra(sifra);            
        } catch (Exception ex) {
            AL.logException(ex);
        }

    }
    
    /**
     * Vraca artikal kao ArtikliTable.
     * @return artikal iz liste levo, SAMO PRVI ako postoji vise.
     * @throws Exception 
     */
    public ArtikliTable getArtikal() throws Exception{
        // Throws before initPicker has run and returns null for an empty list, so callers must
        // handle both.
        if (artikliTable == null)
            throw new Exception("NorverioArtikalPicker - nije inicijalizovan");
        if(listModel.size() == 0)
            return null;
        
        String [] sifArt = ((String)listModel.get(0)).split(" \u2219 ");
        // dohvati artikal u table
        artikliTable.getArtikalForSifra(sifArt[1]); 
        return artikliTable;
    }
        
    
    /**
     * Vraca izabrane sifre artikala.
     *
     * @return Izabrane sifre artikala.
     */
    public Vector<String> getSelectedSifraArt() {
        // Delegates to the base panel's getIzabrane.
        return getIzabrane();
    } 
    

    /**
     * This method is called from within the constructor to
     * initialize the form.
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
        listaOdabranihElemenata = new javax.swing.JList();
        delB = new javax.swing.JButton();
        emptyB = new javax.swing.JButton();
        newArtikal = new javax.swing.JButton();
        comboBox = new org.norverio.library.hcombos.NorverioArtikliHistoryCombo();
        jLabel3 = new javax.swing.JLabel();

        browseButtonTT.setTTText("<HTML>Slu\u017ei za  izbor artikla, <BR>\nprema klasifikaciji ili vrsti artikla ili<BR>\nprema delu naziva (najmanje 3 slova)<BR>\niz polja artikal</HTML>");

        artikliACBTT.setTTText("<HTML>Izbor artikala koji su do sada naj\u010de\u0161\u0107e kori\u0161\u0107eni.<BR>\nUkoliko artikal ne postoji u spisku, mo\u017eete ukucati \u0161ifru<BR>\ni pritiskom na ENTER dodati ili je izaberite iz spiska.\n</HTML>");

        delButtonTT.setTTText("Slu\u017ei za brisanje izabranog artikla iz liste levo");
        delButtonTT.setObj(delB);

        emptyButtonTT.setTTText("Slu\u017ei za brisanje svih artikala iz liste levo");
        emptyButtonTT.setObj(emptyB);

        newButtonTT.setTTText("Unos artikla");
        newButtonTT.setObj(newArtikal);

        setBackground(new java.awt.Color(198, 243, 255));
        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor artikla"));


        // The list and the three buttons are not focusable, so keyboard focus traversal skips
        // them.
        listaOdabranihElemenata.setFocusable(false);
        jScrollPane1.setViewportView(listaOdabranihElemenata);

        delB.setFocusable(false);

        delB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        emptyB.setFocusable(false);

        emptyB.setMargin(new java.awt.Insets(2, 4, 2, 4));

        newArtikal.setFocusable(false);

        newArtikal.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);

        newArtikal.setMargin(new java.awt.Insets(2, 4, 2, 4));
        // Only the new-article button is wired here; the delete and clear buttons get their
        // listeners in initPicker.
        newArtikal.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                newArtikalActionPerformed(evt);
            }
        });

        jLabel3.setText("Artikal:");

        // Combo and list share a column that starts at 168 and grows, while the buttons sit in a
        // 36-wide column beside the list.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel3)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, comboBox, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
                            .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(delB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 36, Short.MAX_VALUE)
                            .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(newArtikal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 36, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(jLabel3)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(comboBox, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 20, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(newArtikal, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 20, Short.MAX_VALUE)
                        .add(delB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(emptyB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 24, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1, 0, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

    private void newArtikalActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_newArtikalActionPerformed
        try {
            NorverioGroupInfo grp = td.getNorverioGroupInfo();

            // Opens a separate connection from the group's pool name for the new task instead of
            // passing the picker's own connection.
            Connection newconn = DriverManager.getConnection(grp.getPoolName());
            NorverioTaskData newtd = NorverioTaskData.nextTask(td.getAuth(), newconn,
                    td.getNorverioGroupInfo());
            newtd.setTitle("Artikli unos");
            newtd.setTooltip("Artikli unos");
            Object [] obj1 = {this};
            Object[] arguments = new Object[]{newtd,"org.norverio.robnomaterijalno.ArtikliUnos", obj1};
            // org.norverio.Main is reached by reflection, so this library does not depend on it at
            // compile time. The picker is passed so the new task can refer back to it.
            Class c = Class.forName("org.norverio.Main");
            Class[] p1 = {NorverioTaskData.class, String.class, Object []. class};
            Method m = c.getMethod("addTask", p1);
            // addTask is invoked on a null target, so it must be static; its result is cast to
            // NorverioAppl, and any failure is logged without adding to apps.
            Object objapp = m.invoke(null, arguments);
            apps.add((NorverioAppl) objapp);
        } catch (Exception ex) {
            AL.logException(ex, "NorverioArtikalPicker newArtikalActionPerformed", 0);
        }
    }//GEN-LAST:event_newArtikalActionPerformed
    /**
     * Calls the static Main.removeFromRightPanel for each remembered application; the first
     * exception stops the loop and is logged.
     */
    public void removeArtikliAppl() {
        try {
            Class c = Class.forName("org.norverio.Main");
            Class[] p1 = {NorverioAppl.class};
            for (NorverioAppl app : apps) {
                Object[] arguments = new Object[]{app};
                Method m = c.getMethod("removeFromRightPanel", p1);
                m.invoke(null, arguments);
            }
        } catch (Exception ex) {
            AL.logException(ex, "NorverioArtikalPicker newArtikalActionPerformed", 0);
        }
    }

    public void setArtikal(ArtikliTable at){
    
        // Only the code of the given table is used; the rest of its data is ignored.
        setInitialValue(at.data.sifra);
    }
    
    
    @Override
    public void setEnabled(boolean enable){
        // The new-article button is left out, so its permission-based enabled state survives this
        // call.
        delB.setEnabled(enable);
        emptyB.setEnabled(enable);
        listaOdabranihElemenata.setEnabled(enable);
        comboBox.setEnabled(enable);
        super.setEnabled(enable);
    }
    
    public void setLayer(int layer){
        this.layer = layer;
    }

    public void setVisibleNewArtikl(boolean visible){
        // Visibility is independent of the authorization check, which only changes the enabled
        // state.
        newArtikal.setVisible(visible);
    }
    
    @Override
    public NorverioFocusOrder getNorverioFocusOrder() {
        return norverioFocusOrder;
    }

    
    @Override
    public boolean isFocusableContainer() {
        return false;
    }
    
// Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.NorverioToolTip artikliACBTT;
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    protected javax.swing.ButtonGroup buttonGroup1;
    protected org.norverio.library.hcombos.NorverioArtikliHistoryCombo comboBox;
    protected javax.swing.JButton delB;
    protected org.norverio.library.NorverioToolTip delButtonTT;
    protected javax.swing.JButton emptyB;
    protected org.norverio.library.NorverioToolTip emptyButtonTT;
    protected javax.swing.JLabel jLabel3;
    protected javax.swing.JScrollPane jScrollPane1;
    protected javax.swing.JList listaOdabranihElemenata;
    protected javax.swing.JButton newArtikal;
    protected org.norverio.library.NorverioToolTip newButtonTT;
    // End of variables declaration//GEN-END:variables
}
