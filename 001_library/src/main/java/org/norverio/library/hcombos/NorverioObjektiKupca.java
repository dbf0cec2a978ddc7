/*
 * Builds a single-level picker for customer sites, searched by code or name in the objekti_kupca
 * table of the given schema. Each row carries code, name and address, in that order, matching the
 * three popup labels and position constants. init must run first. It creates the one hierarchy
 * combo fed by ObjektiKupcaSQL and keys its history on the firm's registration number. Rows are
 * preselected by code or id through a one-row query. setItem puts the result into the shared combo
 * model, and getSelectedItemID maps the chosen code back to an id.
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
import org.norverio.library.entiteti.Objekti_kupcaTable;

public class NorverioObjektiKupca extends NorverioComboBoxPanel {

    /**
     * Exposed through isInit and set at the start of init, so a second init call does nothing.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";

    //Za fokus
    ArrayList<NorverioHierarchyComboBox>  parents = new ArrayList<>();
    
    NorverioTaskData td;
    Connection connUserDB;
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :", "Adresa :"};
    private String sqlFilter = "";
    /**
     * The raw argument is stored here, so this field can hold null even though init replaces the
     * local copy with "".
     */
    private String imeZaHistoru = "";
    
    //Komponente
    NorverioHierarchyComboBox comboBoxObjektiKupca;
    //Shema u kojoj se nalaze tabele za objekte kupca
    String shemaObjektiKupca;
    //KONSTANTE ZA Objekti Kupca  - KOMBO
    public static final String IME_HISTORY_ZA_COMBO_OBJEKTI_KUPCA = "ObjKup";
    public static final int COMBO_OBJEKTI_KUPCA = 0;
    public static final int COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_NAZIV = 1;
    public static final int COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_ADRESA = 2;
    /**
     * Shared column list, so that every query returns code, name and address in the order the
     * position constants expect.
     */
    public static final String ITEMS_FOR_SELECT = " sifra,naziv,adresa ";
    /**
     * The id is formatted as a decimal number without quotes.
     */
    public static final String SELECT_ITEM_FOR_ID = " SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.objekti_kupca WHERE id =%s ";
    
    /**
     * The code is quoted and escaped, and only active, valid rows match.
     */
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.objekti_kupca WHERE  aktivan AND vazeci AND sifra ='%s' ";
    /**
     * The %% pairs become literal %, so "ab" matches codes or names containing "ab"; the last %s
     * takes the caller's filter.
     */
    private String OBJEKTI_KUPCA_SQL = " SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.objekti_kupca "
            + "WHERE  aktivan AND vazeci  "
            + "AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  %s ";

    //KRAJ KONSTANTE Objekti Kupca   - KOMBO

    //Udvaja apostrofe za upotrebu unutar SQL string literala
    private static String escapeSql(String value) {
        // A null value passes through unchanged; "o'k" becomes "o''k".
        return value == null ? null : value.replace("'", "''");
    }

    class ObjektiKupcaSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            String safeSelection = escapeSql(selection);
            // The address column is selected but not searched.
            String sql = String.format(OBJEKTI_KUPCA_SQL, shemaObjektiKupca, safeSelection, safeSelection, sqlFilter);
            
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            return -1;
        }
    }

    ObjektiKupcaSQL objektiKupcaSQL = new ObjektiKupcaSQL();

    public NorverioObjektiKupca() {
    }

    public void init(NorverioTaskData tda, Connection conna, String shemaObjektiKupca, String initialValue, String imeZaHistoru) {
        if (initUradjen) return;
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaObjektiKupca = shemaObjektiKupca;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        //kreiram history po maticnom broju
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: number "123" and suffix " X " give "ObjKup123X".
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OBJEKTI_KUPCA + mab + imeZaHistoru.trim();
        // The combo joins parents before setPopupSadrzaj takes that list, so this order must stay.
        comboBoxObjektiKupca = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Objekti kupca",connUserDB,objektiKupcaSQL);

        //Dodajem combo boxesove
        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        this.comboBoxObjektiKupca.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return this.comboBoxObjektiKupca.isMultiSelection();
    }

    public void setFocus() {
        comboBoxObjektiKupca.requestFocusInWindow();
    }

    /**
     * A null or blank code clears the combo. Otherwise the one-row query goes to the inherited
     * setInitialValue, and the item it returns goes to setItem.
     */
    public void setInitialItemSifra(String sifra) {
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        String sql =  String.format(SELECT_ITEM_FOR_SIFRA,shemaObjektiKupca,escapeSql(sifra));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }
    
      /**
       * Ids below 1 clear the combo; otherwise it is the same path as by code, with the id query.
       */
      public void setSelectedItemId(long id) {
        if (id < 1) {
            resetComboBox();
            return;
        }

        String sql =  String.format(SELECT_ITEM_FOR_ID,shemaObjektiKupca,id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }
    /**
     * Selects the item, then stores a one-item model as the initial value and as the current
     * values, in that order.
     */
    private void setItem(String item) {

        //selektujem item u modelu
        comboBoxObjektiKupca.select(item);
        //Popunjavam inicijalnu vrednost
        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
        
    }
    @Override
    public void setValues(ComboDataModel val) {
        // An empty model is stored as is. Otherwise the entry of combo 0 becomes the display text
        // and a tooltip built from the three labels.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_OBJEKTI_KUPCA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    //Getters
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_OBJEKTI_KUPCA, COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_SIFRA);
    }

    /**
     * Looks the selected code up again to get the id; failures are thrown to the caller.
     */
    public long getSelectedItemID() throws Exception{ 
        
        Objekti_kupcaTable table = new Objekti_kupcaTable(connUserDB, shemaObjektiKupca);
        table.getObjekatForSifra(getSelectedItemSifra());
        return table.data.id;
    }
    /**
     * @return the sqlFilter
     */
    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * @param sqlFilter the sqlFilter to set
     */
    public void setSqlFilter(String sqlFilter) {
        // Uses the combo, so it must follow init; a cleared filter goes back to the base history
        // name.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxObjektiKupca.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // Whitespace is removed and the text lower-cased before hashing, so filters that
            // differ only in spacing or case share one history.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxObjektiKupca.setHistory(his);
        }
    }

    /**
     * Needs a completed init, since it calls the inner combo.
     */
    public void setUseHistory(boolean b){
        comboBoxObjektiKupca.setUseHistory(b);
    }
    
    public boolean isInit(){
        return initUradjen;
    }

}
