/*
 * Provides a combo-box panel for picking a work-status code and name from the sifre_status_rada
 * table of a given schema, limited to active and valid rows when searching. init builds a
 * NorverioHierarchyComboBox around the inner SQL builder and a history key, and runs only once;
 * methods that touch that combo need init to have run first. A lookup by code or id feeds one row
 * through setItem, and setValues then shows its code as text and tooltip. setSqlFilter appends a
 * raw SQL fragment to every search and switches the combo to a history key derived from that
 * fragment.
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

public class NorverioSifreStatusRadaCombo extends NorverioComboBoxPanel{
    /**
     * Makes init one-shot: later calls return at once and change nothing.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    
    private String sqlFilter = "";
    private String imeZaHistoru = "";
   
    NorverioHierarchyComboBox comboBoxSifreStatusRada;
    String shemaStatusRada;
    
    public static final String IME_HISTORY_ZA_COMBO_SIFRE_STATUS_RADA = "ssr";
    public static final int COMBO_SIFRE_STATUS_RADA = 0;
    
    public static final int COMBO_SIFRE_STATUS_RADA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_SIFRE_STATUS_RADA_POZICIJA_ATRIBUTA_NAZIV = 1;
    
    public static final String ITEMS_FOR_SELECT = " sifra,naziv ";
    /**
     * The id is filled in as plain decimal text, so it needs no quoting, and this lookup does not
     * check the active or valid flags.
     */
    public static final String SELECT_ITEM_FOR_ID = " SELECT  sifra,naziv  FROM %s.sifre_status_rada WHERE id =%s ";
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT  sifra,naziv  FROM %s.sifre_status_Rada "
                                                + "WHERE  aktivan AND vazeci AND sifra ='%s' ";
    // parameters: schema, search text (twice), additional filter
    private String SIFRE_STATUS_RADA_SQL =    " SELECT  sifra,naziv  FROM %s.sifre_status_rada "
                                            + "WHERE  aktivan AND vazeci "
                                            + " AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  %s ";
    
    // doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    class SifreStatusRadaSQL extends NorverioHierarchyComboBoxSelect {

        public SifreStatusRadaSQL() {
        }
        
        @Override
        public String makeSQLCommand(String parentItem) {
            String escaped = escapeSql(parentItem);
            // The escaped text fills both ILIKE patterns, so "ab" matches any code or name
            // containing ab in any case; sqlFilter goes in unescaped after them and must start
            // with its own AND.
            String sql = String.format(SIFRE_STATUS_RADA_SQL, shemaStatusRada, escaped, escaped, sqlFilter); 
            return NorverioString.removeDuplicateWhitespace(sql);    
        }
        
        @Override
        public boolean isOKSifra(){
            // Accepts every code.
            return true;
        }
        
        @Override
        public int setPosition(Vector<String> items) {
            // Returns -1 for any list, so no position is picked from the loaded items.
            int position = -1;
            return position;
        }

    }
    /**
     * Single builder instance handed to the combo in init.
     */
    SifreStatusRadaSQL  sifreRadnoMestoSQL = new SifreStatusRadaSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaStatusRada, String initialValue, String imeZaHistoru) {
        if (initUradjen){
            return;
        }
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaStatusRada = shemaStatusRada;
        
        // Only the parameter is normalised here, for the history key below; the field was already
        // assigned.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // With maticnibroj "123" and suffix " a " the key is "ssr123a", so histories stay separate
        // per subfirm and per caller-supplied suffix.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_SIFRE_STATUS_RADA + mab + imeZaHistoru.trim();
       
        comboBoxSifreStatusRada = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Statusa rada", connUserDB, sifreRadnoMestoSQL);
         setPopupSadrzaj(parents);
         
        // A null or blank initial value leaves the combo untouched.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            this.setInitialItemSifra(initialValue);
        }
    }
    
    @Override
    public void setMultiSelection(boolean b) {
        comboBoxSifreStatusRada.setMultiSelection(b);
    }
    
     @Override
     public boolean isMultiSelection() {
         return comboBoxSifreStatusRada.isMultiSelection();
     }

    public void setFocus() {
        comboBoxSifreStatusRada.requestFocusInWindow();
        
    }
    
    public void setInitialItemSifra(String sifra){
        // A null or blank code resets the combo instead of querying.
        if (sifra == null || sifra.trim().equals("")) {
            this.resetComboBox();
            return;
        }
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaStatusRada, escapeSql(sifra));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    public void setSelectedItemId(long id) {
        // Ids below 1 reset the combo instead of querying.
        if (id < 1) {
            this.resetComboBox();
            return;
        }
        String sql = String.format(SELECT_ITEM_FOR_ID, shemaStatusRada, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
        
    }

    private void setItem(String item) {
        // The fetched row is selected in the combo and also stored, as a one-item model, both as
        // the initial value and as the current value.
        comboBoxSifreStatusRada.select(item);
        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        this.setInitialValCombos(cv);
        this.setValues(cv);
        
    }
    
    @Override
    public void setValues(ComboDataModel val){
        // An empty model skips the text and tooltip but is still passed to the parent; otherwise
        // the code at attribute position 0 becomes the visible text.
        if(!val.isEmpty()){
            String part = val.getValFromCombo(COMBO_SIFRE_STATUS_RADA_POZICIJA_ATRIBUTA_SIFRA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part); 
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra(){
       // Reads attribute 0 (the code) of combo 0 from the current values.
       return getValues().getItemFromCombo(COMBO_SIFRE_STATUS_RADA, COMBO_SIFRE_STATUS_RADA_POZICIJA_ATRIBUTA_SIFRA);
    }
    
    public String getSqlFilter() {
        return sqlFilter;
    }
    
     // each distinct filter keeps its own history
     public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxSifreStatusRada.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // " AND x = 1 " becomes "andx=1" before hashing, so filters that differ only in
            // whitespace or case share one history; a negative hashCode adds a minus sign to the
            // key.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxSifreStatusRada.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
       comboBoxSifreStatusRada.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }
}
