/*
 * Lets the user pick a fixed-asset group from the grupa_osnovnih_sredstava table of a given schema
 * through a hierarchy combo box, and lets code preset or read that choice. init runs once: it
 * stores the connection and schema, builds the history key and the combo, and hands the combo the
 * inner GOSSQL object, which turns typed text into a search over active, valid rows. Presetting by
 * code or by id runs a lookup query through the inherited setInitialValue, then pushes the
 * returned line into the combo and the panel values. The schema, the filter and the history base
 * are shared fields, and the methods that use the combo need init to have run first.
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

/**
 *  Grupa osnovnih sredstava panel.
 *
 */
public class NorverioGrupaOsnovnihSredstava extends NorverioComboBoxPanel{
    
    /**
     * Set by the first init call, so every later call returns at once.
     */
    boolean initUradjen = false;
    /**
     * History key base: the constant prefix, the sub-firm maticni broj and the trimmed history
     * name, e.g. "TrgPut123x" for maticni broj "123" and name " x ".
     */
    private String osnovnoImeZaHistory = "";
    
    /**
     * The same list goes to the combo constructor and to setPopupSadrzaj in init.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    
    NorverioTaskData td;
    Connection connUserDB;
    
    public static final String [] ATRIBUTI_POPUPA = { "Šifra :", "Naziv :" };
    
    /**
     * Extra SQL appended after the search condition; an empty string adds nothing to the query.
     */
    private String sqlFilter = "";
    
    private String imeZaHistoru = "";
    
    NorverioHierarchyComboBox comboGrupaOsnovnihSredstava;
    
    String shemaGrupaOsnovnihSredstava;
    
    public static final String IME_HISTORY_ZA_GRUPA_OSNOVNIH_SREDSTAVA = "TrgPut";
    public static final int COMBO_GRUPA_OSNOVNIH_SREDSTAVA = 0;
    public static final int COMBO_GRUPA_OSNOVNIH_SREDSTAVA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_GRUPA_OSNOVNIH_SREDSTAVA_POZICIJA_ATRIBUTA_NAZIV = 1;
    
    
    public static final String ITEMS_FOR_SELECT =" sifra,naziv ";
    /**
     * Finds a row by numeric id and, unlike SELECT_ITEM_FOR_SIFRA, has no aktivan or vazeci
     * condition.
     */
    public static final String SELECT_ITEM_FOR_ID=
     " SELECT "+ITEMS_FOR_SELECT+
     " FROM %s.grupa_osnovnih_sredstava WHERE id =%s ";
    
    public static final String SELECT_ITEM_FOR_SIFRA =
    " SELECT "+ITEMS_FOR_SELECT+" FROM %s.grupa_osnovnih_sredstava WHERE  aktivan AND vazeci AND sifra ='%s' ";
    
    /**
     * Placeholders in order: schema, search text twice, extra filter. Each %% becomes a literal %,
     * so the text ab yields sifra ILIKE '%ab%', a case-insensitive contains match on code or name.
     */
    private String GRUPA_OSNOVNIH_SREDSTAVA_SQL= " SELECT "+ITEMS_FOR_SELECT+" FROM %s.grupa_osnovnih_sredstava WHERE  aktivan AND vazeci "+ 
         " AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') " + " %s " ;
    
    /**
     * Udvostruci apostrofe da bi tekst bio bezbedan unutar SQL literala
     */
    private static String escapeSql(String s){
        // Doubles each apostrophe so the text stays one SQL string literal, e.g. D'A becomes D''A;
        // null is returned as null.
        return s == null ? null : s.replace("'", "''");
    }
    
    /**
     * Reads the shema and sqlFilter fields at every call, so a later setSqlFilter takes effect on
     * the next search without rebuilding the combo.
     */
    class GOSSQL extends NorverioHierarchyComboBoxSelect{
        
        @Override
        public String makeSQLCommand(String txt)  {
            String safeTxt = escapeSql(txt);
            String sql = String.format(GRUPA_OSNOVNIH_SREDSTAVA_SQL,shemaGrupaOsnovnihSredstava, safeTxt,safeTxt,sqlFilter);
            return NorverioString.removeDuplicateWhitespace(sql);
        }
        
        @Override
        public boolean isOKSifra() {
            // Every code is accepted, and setPosition returns -1 for any list; neither method
            // looks at its input.
            return true;
        }
    
        @Override
        public int setPosition(Vector<String> items) {
            return -1;
        }
                
    }
    
    GOSSQL gosSQL = new GOSSQL();
    
    /**
     * inicijalizacija 
     * @param tda 
     * @param conna 
     * @param schemaGrupaOsnovnihSredstava za sql
     * @param initialValue sifra grupe koja ce biti odabrana
     * @param imeZaHistoru
     */
    public void init(NorverioTaskData tda, Connection conna, String schemaGrupaOsnovnihSredstava, String initialValue, String imeZaHistoru ){
        
        // The flag is set before any other step, so a repeated call does nothing, even if the
        // first one threw.
        if (initUradjen) return;
        initUradjen = true;
        td  = tda;
        connUserDB =  conna;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaGrupaOsnovnihSredstava = schemaGrupaOsnovnihSredstava;
        String imeCombo = imeZaHistoru;
        // A null history name counts as empty so the trim below does not fail.
        if ( imeZaHistoru ==null) imeCombo = "";
        // tda must carry group info with a sub-firm row; its maticni broj makes the history key
        // differ per sub-firm.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = NorverioGrupaOsnovnihSredstava.IME_HISTORY_ZA_GRUPA_OSNOVNIH_SREDSTAVA + mab + imeCombo.trim();
        
        // Built before setPopupSadrzaj and before the initial selection, both of which rely on it.
        comboGrupaOsnovnihSredstava = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Grupa osnovnih sredstava", connUserDB, gosSQL);
        
        setPopupSadrzaj(parents);
        
        // A null or blank initial value leaves the combo as built.
        if ( initialValue!=null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
        
    }
    
     /**
      *  Da li multi selekcija ... odabir vise itema
      * @param b 
      */
    @Override
    public void setMultiSelection(boolean b){
        comboGrupaOsnovnihSredstava.setMultiSelection(b);
    }
    @Override
    public boolean isMultiSelection(){
        return comboGrupaOsnovnihSredstava.isMultiSelection();
    }

    
     /**
     * Postavimo fokus na glavnu komponentu 
     */
    public void setFocus(){
        comboGrupaOsnovnihSredstava.requestFocusInWindow();
    }
    
    /**
     * Postavi grupu sredstava na vrednost sa odredjenom sifrom 
     * @param sifra 
     */
    public void setInitialItemSifra(String sifra){
        // A null or blank code resets the combo instead of querying.
        if ( sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }
        // The code is escaped because it lands inside the quoted sifra literal.
        String sql = String.format( SELECT_ITEM_FOR_SIFRA ,shemaGrupaOsnovnihSredstava, escapeSql(sifra));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }
    
    /**
     * Postavi item na  vrednost sa odredjenim id
     * @param id 
     */
    public void setSelectedItemId(long  id){
        // Zero and negative ids reset the combo; an id such as 42 formats to WHERE id =42.
        if ( id < 1 ) {
            resetComboBox();
            return;
        }
        String sql = String.format( SELECT_ITEM_FOR_ID ,shemaGrupaOsnovnihSredstava, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);         
    }

    private void setItem(String item){
        // Selects the line in the combo, then wraps it as a one-item model that is stored both as
        // the initial values and as the current values.
        comboGrupaOsnovnihSredstava.select(item);
        Vector<String> v = new  Vector<String>(); v.add(item);
        ComboDataModel cv = new  ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    
    /**
     * Postavi u sve print atribute vrednosti-delove odabraneGOe iz itema. da bi se u ostalim delovima program pristupilo vrednostima preko naziva
     * 
     * @param val 
     */
    @Override
    public void setValues(ComboDataModel val  ){
        // For a non-empty model the first value becomes both the display text and the tooltip,
        // labelled with ATRIBUTI_POPUPA; an empty model goes straight to the parent.
        if ( !val.isEmpty()){
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText( ATRIBUTI_POPUPA , part);
        }
        super.setValues(val);
    }
    
    public String getSelectedItemSifra(){
        // Position 0 of combo 0 holds the code.
        return getValues().getItemFromCombo( COMBO_GRUPA_OSNOVNIH_SREDSTAVA, COMBO_GRUPA_OSNOVNIH_SREDSTAVA_POZICIJA_ATRIBUTA_SIFRA); 
    }
    
    public String getSqlFilter() {
            return sqlFilter;
    }    
    /**
     *  Uslov po kome se menja popup, po prosledjenoj vrednosti menja sql i vraca promenjeno ili izbrisano
     * @param sqlFilter , (expr. and vazeci = true ), bez ( WHERE ...)
     */
    
    public void setSqlFilter(String sqlFilter) {
        if ( sqlFilter != null  && !sqlFilter.trim().isEmpty()){
            this.sqlFilter = sqlFilter;
            // Whitespace is removed and case lowered before hashing, so "AND x" and "and  x" both
            // hash "andx" and share one history key; the hash may be negative.
            String his  = osnovnoImeZaHistory +  NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboGrupaOsnovnihSredstava.setHistory(his);
        } else {        // reset na ono sto treba
            this.sqlFilter = "";
            // Clearing the filter also restores the base history key.
            comboGrupaOsnovnihSredstava.setHistory(osnovnoImeZaHistory);
        }
    }
    
    public void setUseHistory( boolean b) {
        comboGrupaOsnovnihSredstava.setUseHistory(b);
    }    
    
    public boolean isInit(){return initUradjen;}
    
}
