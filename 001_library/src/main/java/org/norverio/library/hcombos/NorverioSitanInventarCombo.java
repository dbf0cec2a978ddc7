/*
 * Wraps a hierarchy combo box for choosing a sitan_inventar row, searched by sifra, naziv, oj or
 * inventory account among rows that are both aktivan and vazeci. init must run first: it fixes the
 * schema, builds a history name from the company's maticnibroj and creates the combo box with the
 * OsSQL builder. While the user types, the combo box asks OsSQL for the query. setInitialItemSifra
 * loads one row through Sitan_inventarTable, formats it in the query's column order and passes it
 * to setValues, which shows only the sifra. setSqlFilter changes only the extra WHERE text used by
 * later queries.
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
import org.norverio.library.entiteti.Sitan_inventarTable;

public class NorverioSitanInventarCombo extends NorverioComboBoxPanel{
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Labels follow the selected column order, matching the POZICIJA constants 0 to 4.
     */
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :", "OJ :", "Konto inventara :", "Datum isknjizenja :"};
    
    private String sqlFilter = "";
    
    NorverioHierarchyComboBox comboBoxOS;
    String shemaOS;
    
    public static final String IME_HISTORY_ZA_COMBO_OS = "SitanInventarCB";
    public static final int COMBO_OS = 0;
    
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_NAZIV = 1;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_OJ = 2;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_KONTO = 3;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_DATUM_ISKNJIZENJA = 4;
    
    // doubles single quotes so a value can be placed inside an SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    class OsSQL extends NorverioHierarchyComboBoxSelect {

        public OsSQL(){}
        
        @Override
        public String makeSQLCommand(String parentItem){
            String escaped = escapeSql(parentItem);
            // The search text fills all four ILIKE patterns, so 12 becomes ILIKE '%12%' on sifra,
            // naziv, oj and konto_sitnog_inventara. sqlFilter follows the closing parenthesis
            // unchanged, so a non-empty filter must begin with a connective such as AND. OS_SQL is
            // read only when a query is built, so declaring it after osSQL does no harm.
            String sql = String.format(OS_SQL, shemaOS, escaped, escaped, escaped, escaped, sqlFilter); 
            return NorverioString.removeDuplicateWhitespace(sql);    
        }
        
        @Override
        public boolean isOKSifra(){
            return true;
        }
        
        @Override
        public int setPosition(Vector<String> items) {
            // Returns -1 for any item list.
            int position = -1;
            return position;
        }

    }
    OsSQL osSQL = new OsSQL();
    
    // parameters: schema, search text (four times), additional filter
    private String OS_SQL = "SELECT sifra, naziv, oj, konto_sitnog_inventara, datum_isknjizenja " +
            "FROM %s.sitan_inventar " +  
            "WHERE aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR oj ILIKE '%%%s%%' " +
            "OR konto_sitnog_inventara ILIKE '%%%s%%') %s";

    public void init(NorverioTaskData tda, Connection conna, String shemaOS, String initialValue, String imeZaHistoru) {
        // Later calls return at once and keep the first schema and connection.
        if (initUradjen){
            return;
        }
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.shemaOS = shemaOS;
        
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: maticnibroj 123 and history name " a " give SitanInventarCB123a.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OS + mab + imeZaHistoru.trim();
        
        // comboBoxOS is only created here, so the other methods need init first.
        comboBoxOS = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "OS", connUserDB, osSQL);
         setPopupSadrzaj(parents);
         
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            this.setInitialItemSifra(initialValue);
        }
    }
    
    @Override
    public void setMultiSelection(boolean b) {
        comboBoxOS.setMultiSelection(b);
    }
    
     @Override
     public boolean isMultiSelection() {
         return comboBoxOS.isMultiSelection();
     }

    public void setFocus() {
        comboBoxOS.requestFocusInWindow();
        
    }
    
    public void setInitialItemSifra(String sifra) {
       // Any exception during the lookup or formatting is logged and not rethrown, so the caller
       // gets no error signal.
       try{
        if(sifra == null || sifra.trim().equals("")){
            this.resetComboBox();
            return;
        }
        
        Sitan_inventarTable os = new Sitan_inventarTable(connUserDB, shemaOS);
        os.getInventarForSifra(sifra);
        // The fields are joined with " ∙ " in the column order of OS_SQL, so position 0 is the
        // sifra that setValues reads.
        String item = os.data.sifra + " \u2219 " + os.data.naziv + " \u2219 " +
                                            os.data.oj + " \u2219 " + os.data.konto_sitnog_inventara + " \u2219 " +
                                            os.data.datum_isknjizenja;
        comboBoxOS.select(item);
        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        // Stored as both the initial and the current value.
        this.setInitialValCombos(cv);
        this.setValues(cv);
       }
       catch(Exception ex){
           AL.logException(ex);
       }
    }
    
    @Override
    public void setValues(ComboDataModel val){
        if(!val.isEmpty()){
            // Only the sifra becomes the combo text and the tooltip key.
            String part = val.getValFromCombo(COMBO_OS_POZICIJA_ATRIBUTA_SIFRA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part); 
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra(){
       return getValues().getItemFromCombo(COMBO_OS, COMBO_OS_POZICIJA_ATRIBUTA_SIFRA);
    }
    
    public String getOS(){
        // Gives the same result as getSelectedItemSifra.
        return getSelectedItemSifra();
    }
    
    public String getSqlFilter() {
        return sqlFilter;
    }
    
     public void setSqlFilter(String sqlFilter) {
        // The history name is left unchanged here, so all filters share one history. A null or
        // blank value clears the filter.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }

}
