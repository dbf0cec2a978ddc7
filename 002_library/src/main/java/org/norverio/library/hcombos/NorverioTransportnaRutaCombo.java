/*
 * Wraps one hierarchical combo box that searches active, valid transport routes in a configurable
 * schema and shows each as code and name joined by " ∙ ". init builds the combo once and wires it
 * to the inner SQL builder, which reads the current schema and extra filter each time it forms a
 * query. Selected values pass through setValues into a one-item data model, and the getters read
 * code or name from it by position. init must run before any method that touches comboBoxOJ.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Z_trans_ruteTable;

public class NorverioTransportnaRutaCombo extends NorverioComboBoxPanel {
    
    /**
     * Set by the first init call, after which every later init returns without changing anything.
     */
    boolean initUradjen = false; 
    private String osnovnoImeZaHistory = "";
    
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    NorverioTaskData td;
    Connection connUserDB;
    private String sqlFilter = "";
    
    public static final String ATRIBUTI_POPUPA[] ={"Šifra :", "Naziv :"};
    
    NorverioHierarchyComboBox comboBoxOJ;
    String shemaOJ;
    public static final String IME_HISTORY_ZA_COMBO_OJ = "OjCB";
    public static final int COMBO_OJ = 0;
    public static final int COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV = 1;
    
    /**
     * With selection ab, schema s and an empty filter this yields WHERE aktivan AND vazeci AND
     * (sifra ILIKE '%ab%' OR naziv ILIKE '%ab%'), because String.format turns each %% into a
     * single %, so the typed text matches anywhere in code or name.
     */
    private String OJ_SQL = 
        "SELECT sifra, naziv FROM %s.z_trans_rute as p WHERE "
            + " aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR "
            + " naziv ILIKE '%%%s%%') %s   "
            + "                        ";
    
    class OjSQL extends NorverioHierarchyComboBoxSelect{
        @Override
        public String makeSQLCommand(String selection) {
         
            // double the quotes so the typed text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // sqlFilter lands verbatim after the closing parenthesis, so a non-empty filter must
            // begin with its own connector such as AND, and removeDuplicateWhitespace then
            // collapses the padding.
            String sql = 
                    String.format(OJ_SQL,  shemaOJ
                            , safeSelection, safeSelection, sqlFilter
                    );
            
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            // Every code is accepted here, and setPosition returns -1 whatever items it is given.
            return true;
        }
  
        @Override
        public int setPosition(Vector<String> items){
            return -1;
        }
    };
    
    OjSQL ojSQL = new OjSQL();
    
    public void init(NorverioTaskData tda, Connection conna, String shemaOJ,
            String initialValue, String imeZaHistoru){
         init(tda, conna, shemaOJ, initialValue, imeZaHistoru, 
                false);
    }
    
    public void init(NorverioTaskData tda, Connection conna, String shemaOJ,
            String initialValue, String imeZaHistoru, boolean useHistory){
        
        if(initUradjen ) {
            return;
        }
        initUradjen = true;
  
        td = tda;
        connUserDB = conna;
        
          this.shemaOJ= shemaOJ;
          // A null suffix becomes empty so the trim below cannot throw.
          if (imeZaHistoru == null) {
              imeZaHistoru = "";
          }
          
          String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
          
          // Example: maticnibroj 123 and suffix " a " give OjCB123a, so the history key differs
          // per maticnibroj of the current podfirma.
          osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OJ
                  + mab
                  + imeZaHistoru.trim();
          
        // useHistory comes from the caller, and the five-argument init passes false.
        comboBoxOJ = new NorverioHierarchyComboBox(parents, this, 
                osnovnoImeZaHistory, "OJ",
                connUserDB, ojSQL,30, 10, useHistory);
        
        setPopupSadrzaj(parents);
        // A null or blank initial value leaves the combo untouched.
        if(initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }
    
    @Override
    public void setLRUAsInitialValue() throws Exception {
        //probaj da nadjes prvo mesto u history combo boxu       
        String item = comboBoxOJ.getItemFromHistory(0);
        if (item == null) {
            return;
        }
        
        // Example: the history entry "R7 ∙ North" splits into R7, which is then looked up as a
        // code.
        String[] items = comboBoxOJ.getItemFromHistory(0).split(" ∙ ");
        String partner = items[0];
        setInitialItemSifra(partner);
    }
    
    

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxOJ.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxOJ.isMultiSelection();
    }
    
    
    public void setFocus(){
    comboBoxOJ.requestFocusInWindow();
    }
         
    public void setInitialItemSifra(String sifra) {
        try {
            // A null or blank code clears the combo instead of querying the table.
            if(sifra == null || sifra.trim().equals("") ) {
                resetComboBox();
                return;
            }
            
            // Exceptions from the lookup or the selection are logged through AL and not rethrown.
            Z_trans_ruteTable oj = new Z_trans_ruteTable(connUserDB,shemaOJ);
            oj.getTransportnaRutaForSifra(sifra);
            // Builds the same "code ∙ name" form that setLRUAsInitialValue splits apart.
            String item = oj.data.sifra + " ∙ " + oj.data.naziv;
            
            comboBoxOJ.select(item);
            
            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
    }
    
    
    
    @Override
    public void setValues(ComboDataModel val) {
        // For a non-empty model the first value becomes the displayed text and the tooltip, while
        // an empty model goes to the superclass unchanged.
        if(!val.isEmpty())  {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }
    
    public String getSelectedItemSifra(){
        // Reads position 0 of combo 0 from the current values, and getOJNaziv reads position 1.
        return getValues().getItemFromCombo(COMBO_OJ, COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA);
    }
    
    public String getOJ(){
        return getSelectedItemSifra();
    }
    
    public String getOJNaziv(){
        return getValues().getItemFromCombo(COMBO_OJ, COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV);
    }
    
    
    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // Null or whitespace-only filters are stored as empty, so makeSQLCommand appends nothing.
        if(sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            return;
        }
        this.sqlFilter = sqlFilter;
    }
    
    public void setSchema(String schema) {
        shemaOJ = schema;
        // Requires init first, since comboBoxOJ is null until then, and the new builder is handed
        // to the combo so later searches use the new schema.
        ojSQL = new OjSQL();
        comboBoxOJ.setSql(ojSQL);
    }
   
}
