/*
 * Wraps one hierarchical combo box that searches active, valid material requisition documents by
 * brojdok in a configurable schema. init builds the combo once and wires it to the inner SQL
 * builder, which reads the current schema and filter on each search. A document can be preselected
 * by number or by id. Both paths run a lookup query through the inherited setInitialValue and hand
 * the result to setItem, which selects it and loads it into a one-item data model. Changing the
 * filter also switches the combo to a history key specific to that filter.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;

public class NorverioTrebovanje extends NorverioComboBoxPanel {
    
    /**
     * Set by the first init call, after which every later init returns at once.
     */
    boolean initUradjen = false; 
    private String osnovnoImeZaHistory = "";
    
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    NorverioTaskData td;
    Connection connUserDB;
    public static final String ATRIBUTI_POPUPA[] ={"Trebovanje :"};
    private String sqlFilter = "";
    private String imeZaHistoru ="";
    
    NorverioHierarchyComboBox comboTrebovanje;
    String shemaTrebovanje;
    public static final String IME_HISTORY_ZA_TREBOVANJE= "TrebEsPut";
    public static final int COMBO_TREBOVANJE = 0;
    public static final int COMBO_TREBOVANJE_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final String ITEMS_FOR_SELECT = " brojdok ";
    /**
     * The long id fills %s directly, so id 42 gives WHERE id =42.
     */
    public static final String SELECT_ITEM_FOR_ID = " SELECT  brojdok  FROM %s.trm_trebovanje_materijala WHERE id =%s ";
    /**
     * Example: the number A'1 arrives here as A''1, so it stays a single literal.
     */
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT  brojdok  FROM %s.trm_trebovanje_materijala WHERE aktivan AND vazeci AND brojdok ='%s' ";
             
/**
 * With selection 12 this matches any brojdok containing 12, and the trailing %s receives sqlFilter
 * unchanged.
 */
private String GRUPA_TREBOVANJE_SQL =
    " SELECT  brojdok  FROM %s.trm_trebovanje_materijala WHERE " 
+ " aktivan AND vazeci  AND (brojdok ILIKE '%%%s%%')  %s ";
            
    
    class GOSSQL extends NorverioHierarchyComboBoxSelect{
        @Override
        public String makeSQLCommand(String selection) {
         
            // double the quotes so the typed text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            String sql = 
                    String.format(GRUPA_TREBOVANJE_SQL,  shemaTrebovanje
                            , safeSelection,  sqlFilter
                    );
            
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            return true;
        }
  
        @Override
        public int setPosition(Vector<String> items){
            return -1;
        }
    };
    
    GOSSQL gosSQL = new GOSSQL();
    
    public void init(NorverioTaskData tda, Connection conna, String shemaTrebovanje,
            String initialValue, String imeZaHistoru){
        
        if(initUradjen ) {
            return;
        }
        initUradjen = true;
  
        td = tda;
        connUserDB = conna;
        
          // The field keeps the value as given, and the null check below applies only to the local
          // copy used for the history key.
          this.imeZaHistoru = imeZaHistoru;
          this.shemaTrebovanje= shemaTrebovanje;
          if (imeZaHistoru == null) {
              imeZaHistoru = "";
          }
          
          String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
          
          // Example: maticnibroj 123 and suffix "x" give TrebEsPut123x.
          osnovnoImeZaHistory = IME_HISTORY_ZA_TREBOVANJE
                  + mab
                  + imeZaHistoru.trim();
          
        // Built with the shorter constructor, and whether history is used can be changed later
        // through setUseHistory.
        comboTrebovanje = new NorverioHierarchyComboBox(parents, this, 
                osnovnoImeZaHistory, "Trebovanje",
                connUserDB, gosSQL);
        
        setPopupSadrzaj(parents);  
        if(initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        } 
       
        
    }
    
    
   

    @Override
    public void setMultiSelection(boolean b) {
        comboTrebovanje.setMultiSelection(b);
        
    }

    @Override
    public boolean isMultiSelection() {
       return comboTrebovanje.isMultiSelection();
    }

    public void setFocus() {
        comboTrebovanje.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
             
        // A null or blank number clears the combo without querying.
        if(sifra == null || sifra.trim().equals("") ) {
            resetComboBox();
            return;
        }
        
        String sql = String.format(SELECT_ITEM_FOR_SIFRA,
                shemaTrebovanje, sifra.replace("'", "''")); 
        
        // Whatever string the inherited setInitialValue returns for the query goes straight to
        // setItem.
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }
    
    
    public void setSelectedItemId(long id){
                
        // Ids below 1 clear the combo, so 0 and negative ids never reach the database.
        if(id < 1) {
            resetComboBox();
            return;
        }
        
        String sql = String.format(SELECT_ITEM_FOR_ID,
                shemaTrebovanje, id);
        
        String item = setInitialValue(connUserDB, sql);
    
        setItem(item);
    }
    
    private void setItem(String item) {
        
        // Selects the item in the combo, then stores it as both the initial and the current value,
        // so getSelectedItemSifra sees it.
        comboTrebovanje.select(item);

        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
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
        return getValues().getItemFromCombo(COMBO_TREBOVANJE, COMBO_TREBOVANJE_POZICIJA_ATRIBUTA_SIFRA);
    }
    
    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // Both branches use comboTrebovanje, so init must run first, and clearing the filter
        // restores the base history key.
        if(sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboTrebovanje.setHistory(osnovnoImeZaHistory);
            return;
        }
        this.sqlFilter = sqlFilter;
        // Example: the filters "AND x = 1" and "and x=1" both become "andx=1" before hashing, so
        // they share one history, while different filters get separate histories.
        String his = osnovnoImeZaHistory + 
                NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
        comboTrebovanje.setHistory(his);
    }
    
    public void setUseHistory(boolean b) {
        // Requires init first, since comboTrebovanje is null until then.
        comboTrebovanje.setUseHistory(b);
    }

    public boolean isInit() {
        // True after the first init call, even when later calls were ignored.
        return initUradjen;
    }
   
}
