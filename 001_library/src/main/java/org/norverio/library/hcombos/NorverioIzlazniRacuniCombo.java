/*
 * Wraps one hierarchy combo box that searches the active, valid rows of dir_racuni_domacih_kupaca
 * in the schema given to init, matching the typed text against brojdok or kupac. init builds the
 * combo around the inner select object. That object's makeSQLCommand builds the search query from
 * the shared shemaDir and sqlFilter fields. setInitialItemSifra and setSelectedItemId fetch a
 * single row through setInitialValue and push it through setItem and setValues. The selection is
 * read back by its brojdok, and getSelectedItemID reloads the row to get its id. init must run
 * first, because the combo box, schema and connection are only set there.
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
import org.norverio.library.entiteti.Dir_racuni_domacih_kupacaTable;

public class NorverioIzlazniRacuniCombo extends NorverioComboBoxPanel 
{

    /**
     * Once set, later init calls return at once, so the first connection, schema and history name
     * are kept.
     */
    boolean initUradjen = false;
    /**
     * Built in init from the constant prefix, the subfirm's maticnibroj and the trimmed caller
     * suffix; setSqlFilter falls back to it when the filter is cleared.
     */
    private String osnovnoImeZaHistory = "";   
    
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    NorverioTaskData td;
    Connection connUserDB;
    String shemaDir;
    /**
     * SQL text placed after the search condition in the query; an empty string adds no condition.
     */
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    
    
    /**
     * Tooltip labels, one per selected column, in the same order as ITEMS_FOR_SELECT and the
     * position constants below.
     */
    public static final String ATRIBUTI_POPUPA[] = {"Broj :", "Datum računa :", "Dobavljač :", "Neto iznos :", "Porez :"};
    
    
    NorverioHierarchyComboBox comboBoxUlazniRacun;

    public static final String IME_HISTORY_ZA_COMBO_IZLAZNI_RACUN = "UlazniRacuni1";
    
     public static final int COMBO_IZLAZNI_RACUN = 0;
    
    public static final int COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_BROJ = 0;
    public static final int COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_DAT_RAC = 1;
    public static final int COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_DOBAVLJAC = 2;
    public static final int COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_UKPNO_NETO = 3;
    public static final int COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_UKUPAN_POREZ = 4;
    
    public static final String ITEMS_FOR_SELECT = " brojdok, datdok, kupac, iznos, porez  ";
    public static final String SELECT_ITEM_FOR_ID = " SELECT "+ITEMS_FOR_SELECT+" FROM %s.dir_racuni_domacih_kupaca WHERE id =%s ";
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT "+ITEMS_FOR_SELECT+" FROM %s.dir_racuni_domacih_kupaca WHERE  aktivan AND vazeci AND brojdok ='%s' ";

    /**
     * In String.format, %% gives a literal %, so the search is a contains match: typing 12 gives
     * brojdok ILIKE '%12%'. The trailing %s receives sqlFilter.
     */
    private String COMBO_IZLAZNI_RACUN_SQL = "SELECT "+ITEMS_FOR_SELECT+" FROM %s.dir_racuni_domacih_kupaca WHERE  aktivan AND vazeci AND " +  
            "  (brojdok ILIKE '%%%s%%' OR  kupac ILIKE '%%%s%%') %s                                                 ";  
  
    class IzlazniRacunSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // Doubling single quotes keeps the typed text inside the SQL literal, so O'Neil
            // becomes O''Neil.
            String sel = quoteLiteral(selection);
            String sql = String.format(COMBO_IZLAZNI_RACUN_SQL, shemaDir, sel, sel, sqlFilter);
            // Collapses the padding spaces of the template before the query is handed to the
            // combo.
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
    
    IzlazniRacunSQL ulazniRacinSQL = new IzlazniRacunSQL();

    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
   

    public void init(NorverioTaskData tda, Connection conna, String shemaDir, String initialValue, String imeZaHistoru) {
        if (initUradjen) {
            return;
        } else {
            initUradjen = true;
        }
        this.td = tda;
        this.connUserDB = conna;
        this.shemaDir = shemaDir;
        
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        this.imeZaHistoru = imeZaHistoru;
        // Including maticnibroj keeps a separate history for each subfirm.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_IZLAZNI_RACUN + mab + imeZaHistoru.trim();

        comboBoxUlazniRacun = new NorverioHierarchyComboBox(parents, NorverioIzlazniRacuniCombo.this, osnovnoImeZaHistory, "Izlazni računi", connUserDB, ulazniRacinSQL);
        setPopupSadrzaj(parents);
        // A null or blank initial value leaves the combo empty; otherwise the row is looked up by
        // brojdok.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxUlazniRacun.setMultiSelection(b);
    }
    
    @Override
    public boolean isMultiSelection() {
        return comboBoxUlazniRacun.isMultiSelection();
    }

    public void setFocus() {
        comboBoxUlazniRacun.requestFocusInWindow();
    }

   
    public void setInitialItemSifra(String sifra) {
        // A null or blank code clears the combo without running a query.
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaDir, quoteLiteral(sifra));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }
   
    public void setSelectedItemId(long id) {
        // Ids below 1 count as no selection and reset the combo.
        if (id < 1) {
            resetComboBox();
            return;
        }
        String sql = String.format(SELECT_ITEM_FOR_ID, shemaDir, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }
    
    /**
     * Selects the row string in the combo and wraps it in a one-element model that serves as both
     * the initial and the current value.
     */
    private void setItem(String item) {
        comboBoxUlazniRacun.select(item);
        Vector<String> v = new Vector();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model skips the text and tooltip setup and goes straight to the superclass.
        if (!val.isEmpty()) {
            // The first combo's value becomes the display text, and its parts are labelled with
            // ATRIBUTI_POPUPA for the tooltip.
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }
   
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_IZLAZNI_RACUN, COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_BROJ);
    }
    
    /**
     * Runs a new query on every call and returns the id that getRacunForBrojDok loaded into
     * table.data for the selected brojdok.
     */
    public long getSelectedItemID() throws Exception {
        Dir_racuni_domacih_kupacaTable table = new Dir_racuni_domacih_kupacaTable(connUserDB, shemaDir);
        table.getRacunForBrojDok(getSelectedItemSifra());
        return table.data.id;
    }
 
    @Override
    public boolean isEmpty() {
        // The combo counts as empty when the brojdok part of the selection is blank after
        // trimming.
        if(getSelectedItemSifra().trim().isEmpty()) {
            return true;
        }
        return false;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // Clearing the filter also restores the base history name, so unfiltered searches share
        // one history.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxUlazniRacun.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // The filter is stripped of whitespace and lowercased before hashing, so "AND x=1" and
            // "and  x = 1" both hash "andx=1" and share one history key.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxUlazniRacun.setHistory(his);
        }
    }
    
    public void setUseHistory(boolean b) {
        comboBoxUlazniRacun.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }   
}
