package org.norverio.library.hpicker;

import java.awt.Container;
import java.sql.Connection;
import java.util.Vector;

import javax.swing.JDesktopPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioFocusCycleRootContainer;
import org.norverio.library.NorverioFocusOrder;
import org.norverio.library.NorverioPanel;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Jedinice_meraTable;
import org.norverio.library.entiteti.Vrsta_artiklaTable;
import org.norverio.library.hcombos.NorverioArtikliHistoryCombo;
import org.norverio.library.picker.NorverioPikerPanel;

/**
 * Picker za izbor jednog artikla po sifri ili nazivu.
 */
public class NorverioArtikalNazivSifraPicker extends NorverioPikerPanel 
implements NorverioFocusCycleRootContainer{
    String schemaArtikal;
    String schemaJM;
    Connection conn;
    /**
     * Created by initPicker, so setInitialValueID treats null here as "not initialized yet".
     */
    ArtikliTable artikliTable = null;
    static boolean updateLocation = false;
    JDesktopPane browseParent = null;
    
    // sifra poslednjeg izabranog artikla
    String initialValue = "";
    /**
     * Code taken from the last finished combo selection, or "" when the combo was emptied or
     * reset; getArtikal returns this rather than the combo's live text.
     */
    String selectedItem = "";
    
    /**
     * Holds the combo as the first focus component once initPicker has called set01.
     */
    private NorverioFocusOrder norverioFocusOrder = new NorverioFocusOrder();
    
    /**
     * Fired with old value false and new value true, so the two values always differ and every
     * finished selection reaches listeners, even a repeat of the same article.
     */
    public static final String PROPERTY_ART_SEL_CHANGED = "artikalSelectionChanged";
     /**
     * Creates new form picker for Artikli
     */
    public NorverioArtikalNazivSifraPicker(){
        initComponents();
    }

    /**
     * Inicijalizujte picker za izbor artikala
     * Koristi se NorverioArtikliHistoryCombo
     * 
     * @param td
     * @param conna
     * @param schemaArtikala
     * @param shemaVrstaArtikla
     * @param schemaJMa
     * @param imeZaHistory 
     */
    public void initPicker(NorverioTaskData td, Connection conna, String schemaArtikala, String shemaVrstaArtikla, String schemaJMa,
    String imeZaHistory){
        // Delegates with the SIFRA code type and a null array of article kinds.
        initPicker(td, conna, schemaArtikala, shemaVrstaArtikla, schemaJMa, 
        org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, null, imeZaHistory);
    }
    
    /**
     * Inicijalizujte picker za izbor artikala
     * Koristi se NorverioArtikliHistoryCombo
     * 
     * @param td
     * @param conna
     * @param schemaArtikala
     * @param schemaVrstaArtika
     * @param schemaJMa
     * @param vrsteArtikala
     * @param imeZaHistory 
     */
    public void initPicker(NorverioTaskData td, Connection conna, String schemaArtikala, String schemaVrstaArtika, String schemaJMa,
    Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala, String imeZaHistory){
        initPicker(td, conna, schemaArtikala, schemaVrstaArtika, schemaJMa, 
        org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA, vrsteArtikala, imeZaHistory);
    }

    /**
     * Inicijalizujte picker za izbor artikala
     * Koristi se NorverioArtikliHistoryCombo
     * 
     * @param td
     * @param conna
     * @param schemaArtikala
     * @param shemaVrstaArtikla
     * @param schemaJMa
     * @param tipSifre
     * @param vrsteArtikala
     * @param imeZaHistory 
     */
    public void initPicker(NorverioTaskData td, Connection conna, String schemaArtikala, String shemaVrstaArtikla, String schemaJMa,
            org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE tipSifre, Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala,
            String imeZaHistory) {
        // Connection and schema must be stored before the ArtikliTable is built from them; the
        // combo is initialized last, after it joins the focus order.
        conn = conna;
        schemaArtikal = schemaArtikala;
        schemaJM = schemaJMa;
        artikliTable = new ArtikliTable(conn, schemaArtikal);
        norverioFocusOrder.set01(artikalACB);
        artikalACB.init(td, conna, schemaArtikal, shemaVrstaArtikla, tipSifre, vrsteArtikala, imeZaHistory);
    }
    
    public void setFocus(){
        artikalACB.requestFocusInWindow();
    }
    
    /**
     * Resetuj picker za izbor artikala
     */
    public void resetPicker() {
        // Clearing both strings makes them equal, so a later checkFormChanged removes this picker
        // from the form's changed values instead of reporting one.
        artikalACB.resetComboBox();
        selectedItem = "";
        initialValue = "";
    }
    
    /**
     * The cast relies on the TitledBorder installed by initComponents; replacing the border with
     * any other type makes this throw ClassCastException.
     */
    public void setBorderText(String text) {
        ((javax.swing.border.TitledBorder) getBorder()).setTitle(text);
    }

    public void setInitialValue(String sifra) {
        // initialValue is recorded before the combo call, so it is kept even when the combo
        // throws; the exception is only logged.
        initialValue = sifra;
        try {
            artikalACB.setInitialItemSifra(sifra);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

   /**
     * Postavite artikal na osnovu ID-ja artikla.
     * 
     * @param id
     */
    public void setInitialValueID(Long id) {
        // Returns silently for a null or zero ID, and before initPicker has run.
        if (id == null || 0L == id || artikliTable == null) {
            return;
        }
        try {
            artikalACB.setInitialValueID(id);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    public String getArtikal(){
        return selectedItem;
    }
    
    public String getArtikalNaziv(){
        Vector<String> v = artikalACB.getValues().getValCombos();
        if (v != null && !v.isEmpty())
           return v.get(1).split(" \u2219 ")[5].trim();
        return "";
    }
    
    public String getArtikaSifra2(){
        Vector<String> v = artikalACB.getValues().getValCombos();
        if (v != null && !v.isEmpty())
           return v.get(1).split(" \u2219 ")[3];
        return "";
    }
    
    public String getArtikalNazivISifra3(){
        // Field 4 of the same split, untrimmed; "e" for the example above.
        Vector<String> v = artikalACB.getValues().getValCombos();
        if (v != null && !v.isEmpty())
           return v.get(1).split(" \u2219 ")[4];
        return "";
    }
    
    public String getSelectedItem() {
        // Asks the combo directly, so it can differ from getArtikal until the combo fires its
        // finished event.
        return artikalACB.getSelectedItem();
    }
    
    public String getJMArtikla(){
    try {
        String artikal = getArtikal();
        ArtikliTable at = new ArtikliTable(conn, schemaArtikal);
        at.getArtikalForSifra(artikal);
        
        Jedinice_meraTable jmTable = new Jedinice_meraTable(conn, schemaJM);
        jmTable.getJMForSifra(at.data.jm);
        
        String jmString = jmTable.data.sifra + " \u2219 " + jmTable.data.naziv;
        return jmString;
    } catch (Exception ex) {
            AL.logInfo("NorverioArtikalNazivSifraPicker.getArtikalId()");
            return null;
    }
    }
    
    public long getArtikalId(){
    // Builds a fresh ArtikliTable on each call and returns -1 when the lookup throws.
    try {
        String artikal = getArtikal();
        ArtikliTable at = new ArtikliTable(conn, schemaArtikal);
        at.getArtikalForSifra(artikal);
        return at.data.id;
    } catch (Exception ex) {
            AL.logInfo("NorverioArtikalNazivSifraPicker.getArtikalId()");
            return -1;
    }
    }   

    /**
     * Javlja prvoj nadredjenoj NorverioPanel formi da li se izbor promenio.
     */
    public void checkFormChanged() {
        // Walks up the parent chain to the first NorverioPanel and stops there; with no such
        // ancestor the loop ends at null and nothing is reported.
        Container c = getParent();
        String izabrani = getArtikal();
        // samo kad picker nadje Formu dolazi do izlaska iz petlje
        while (c != null) {
            if (!(c instanceof NorverioPanel)) {
                c = c.getParent();
                continue;
            }
            NorverioPanel p = (NorverioPanel) c;
            // A choice equal to initialValue withdraws this picker from the form's changed values,
            // any other choice reports the new code; fireOKButton runs in both cases.
            if (izabrani.equals(initialValue)) {
                p.removeValueChanged(this);
            } else {
                p.valueChanged(this, izabrani);
            }
            p.fireOKButton();
            break;
        }
    }
    
    private void fireSelectionChanged() {
        // Property listeners are notified before the enclosing form is.
        firePropertyChange(PROPERTY_ART_SEL_CHANGED, false, true);
        checkFormChanged();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
private void initComponents() {
        browseButtonTT = new NorverioToolTip();
        artikalACBTT = new NorverioToolTip();
        artikalL = new javax.swing.JLabel();

        artikalACB = new NorverioArtikliHistoryCombo();

        browseButtonTT.setTTText("<HTML>\nSlu\u017ei za  izbor artikla prema  delu naziva ili \u0161ifre (najmanje 3 znaka)<BR>\niz polja za izbor artikala.\n</HTML>");
        artikalACBTT.setTTText("<HTML>Izbor artikala koja su do sada naj\u010de\u0161\u0107e kori\u0161\u0107eni.<BR>\nUkoliko artikal ne postoji u spisku,<BR>\nmo\u017eete ukucati njegovu \u0161ifru ili naziv i pritiskom na ENTER dodati<BR>\nili ga izaberite iz spiska .\n</HTML>");
        artikalACBTT.setObj(artikalACB);

        setBorder(javax.swing.BorderFactory.createTitledBorder("Izbor artikla"));


        artikalL.setText("  Artikal: ");

        
        // Every property change of the combo is routed to artikalACBPropertyChange, which filters
        // by name.
        artikalACB.addPropertyChangeListener(new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent evt) {
                artikalACBPropertyChange(evt);
            }
        });
        

        // The label keeps a fixed width of 61 while the combo starts at 441 and takes all extra
        // width.
        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(artikalL, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 61, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(artikalACB, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 441, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(artikalACB, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(artikalL))
                .addContainerGap(17, Short.MAX_VALUE))
        );
        
    }// </editor-fold>//GEN-END:initComponents

    private void artikalACBPropertyChange(java.beans.PropertyChangeEvent evt) {
        // Only the combo's finished event changes the selection; other property changes are
        // ignored.
        if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
            org.norverio.library.ComboDataModel val =
                    (org.norverio.library.ComboDataModel) evt.getNewValue();
            if (!val.isEmpty()) {
                String sadrzajComba =
                        val.getValFromCombo(1);
                String selItemSt = sadrzajComba.split(" \u2219 ")[1];
                selectedItem = selItemSt;
            } else {
                // An empty model still fires the selection change, so listeners learn the choice
                // was cleared.
                selectedItem = "";
            }
            fireSelectionChanged();
        }
    }
    
    @Override
    public void setEnabled(boolean enable){
        // The combo is enabled or disabled explicitly because Swing's setEnabled does not cascade
        // to child components.
        artikalACB.setEnabled(enable);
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
    
 // Variables declaration - do not modify//GEN-BEGIN:variables
    protected org.norverio.library.NorverioToolTip artikalACBTT;
    protected org.norverio.library.hcombos.NorverioArtikliHistoryCombo artikalACB;
    public javax.swing.JLabel artikalL;
    protected org.norverio.library.NorverioToolTip browseButtonTT;
    // End of variables declaration//GEN-END:variables
}
