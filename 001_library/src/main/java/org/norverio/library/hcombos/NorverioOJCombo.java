/*
 * Builds a single-level picker for organisational units, filled by a SQL search over the
 * organizacija_firme table of the given schema. init must run first. It creates the one hierarchy
 * combo fed by OjSQL, keys its history on the firm's registration number, and may preselect a
 * code. Rows can then be loaded by code, by database id or from the most recent history entry.
 * Each one goes into the shared combo model as "sifra ∙ naziv", from which the getters read the
 * code, the name or, through a second lookup, the id.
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
import org.norverio.library.entiteti.Organizacija_firmeTable;

public class NorverioOJCombo extends NorverioComboBoxPanel {

    /**
     * Set at the start of init, so a second init call does nothing.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";

    //Za fokus
    ArrayList<NorverioHierarchyComboBox>  parents = new ArrayList<>();
    
    NorverioTaskData td;
    Connection connUserDB;
    
    /**
     * Appended verbatim at the end of the search query; stays "" when no filter is set.
     */
    private String sqlFilter = "";
    
    //Const
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    //Komponente
    NorverioHierarchyComboBox comboBoxOJ;
    //Shema u kojoj se nalaze tabele za organizacione jedinice
    String shemaOJ;
    //KONSTANTE ZA OJ - KOMBO
    public static final String IME_HISTORY_ZA_COMBO_OJ = "OjCB";
    public static final int COMBO_OJ = 0;
    public static final int COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV = 1;
    /**
     * The %% pairs become literal % after formatting, so the typed text is matched anywhere in
     * code or name. The trailing spaces are collapsed later.
     */
    private String OJ_SQL = "SELECT sifra,naziv FROM %s.organizacija_firme WHERE  aktivan AND vazeci "
            + "AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') %s  "
            + "                        ";
    //KRAJ KONSTANTE OJ  - KOMBO

    //Udvaja apostrofe za upotrebu unutar SQL string literala
    private static String escapeSql(String value) {
        // A null value passes through unchanged; "o'k" becomes "o''k".
        return value == null ? null : value.replace("'", "''");
    }
    
    class OjSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            String safeSelection = escapeSql(selection);
            // Example: schema "s1" and selection "pr" give FROM s1.organizacija_firme ... (sifra
            // ILIKE '%pr%' OR naziv ILIKE '%pr%') followed by the filter.
            String sql = String.format(OJ_SQL, shemaOJ, safeSelection, safeSelection, sqlFilter);            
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

    OjSQL ojSQL = new OjSQL();

    public NorverioOJCombo() {
    }

    /**
     * Same as the six-argument init with useHistory false.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaOJ, String initialValue, String imeZaHistoru) {
        init(tda, conna, shemaOJ, initialValue, imeZaHistoru,false);
    }
    
    /**
     * Needs task data for the registration number. It has no catch, so exceptions from the lookups
     * or the combo constructor reach the caller.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaOJ, String initialValue, String imeZaHistoru, boolean useHistory) {
        if (initUradjen) return;
        initUradjen = true;  
        td = tda;
        connUserDB = conna;
        this.shemaOJ = shemaOJ;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        //kreiram history po maticnom broju
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: number "123" and suffix " A " give "OjCB123A".
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OJ + mab + imeZaHistoru.trim();
        // The combo joins parents before setPopupSadrzaj takes that list, so this order must stay.
        comboBoxOJ = new NorverioHierarchyComboBox(parents,this, osnovnoImeZaHistory, "OJ",connUserDB,ojSQL, 30, 10 , useHistory);
        //Dodajem combo boxesove
        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }
    
    @Override 
    public void setLRUAsInitialValue() throws Exception{
        // Takes history entry 0; with no entry the current selection is kept.
        String item = comboBoxOJ.getItemFromHistory(0);
        if (item==null) return;
        // Splits on the spaced bullet, so "05 ∙ Nabavka" yields "05" as the code; text without the
        // separator is passed on whole.
        String[] items = comboBoxOJ.getItemFromHistory(0).split(" \u2219 ");
        String partner = items[0];
        setInitialItemSifra(partner);
    }
    @Override
    public void setMultiSelection(boolean b) {
        this.comboBoxOJ.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return this.comboBoxOJ.isMultiSelection();
    }

    public void setFocus() {
        comboBoxOJ.requestFocusInWindow();
    }

    /**
     * A null or blank code clears the combo; otherwise the row found by code is shown and stored
     * as the initial value. Errors are logged.
     */
    public void setInitialItemSifra(String sifra) {
        try {
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }
            //Select item
            Organizacija_firmeTable oj = new Organizacija_firmeTable(connUserDB, shemaOJ);
            oj.getOrgForSifra(sifra);
            //povlacim item
            String item = oj.data.sifra + " \u2219 " + oj.data.naziv;
            //selektujem item u modelu
            comboBoxOJ.select(item);
            //Popunjavam inicijalnu vrednost
            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Ids below 1 clear the combo; otherwise it works like setInitialItemSifra but looks the row
     * up by id.
     */
    public void setInitialItemId(long id) {
        if (id<1){
            resetComboBox();
            return;
        }
        try {
            //Select item
            Organizacija_firmeTable oj = new Organizacija_firmeTable(connUserDB, shemaOJ);
            oj.getOrgForID(id);
            //povlacim item
            String item = oj.data.sifra + " \u2219 " + oj.data.naziv;
            //selektujem item u modelu
            comboBoxOJ.select(item);
            //Popunjavam inicijalnu vrednost
            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Takes the code of the current selection and looks it up again to get its id; any exception
     * is logged and gives -1.
     */
    public long getOJId(){
        try {
            //return oj set
            String oj = getOJ();
            Organizacija_firmeTable ojt = new Organizacija_firmeTable(connUserDB, this.shemaOJ);
            ojt.getOrgForSifra(oj);
            return ojt.data.id;
        }catch (Exception ex){
            AL.logInfo("NorverioPartnerPicker.getPartnerId()");
        }
        return -1;
    }
    
    @Override
    public void setValues(ComboDataModel val) {
        // An empty model is stored as is. Otherwise the entry of combo 0 becomes the display text
        // and tooltip before the superclass stores it.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_OJ);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }
    //Getters

    public String getSelectedItemSifra() {
        // Position 0 of combo 0 holds the code from the "sifra ∙ naziv" item.
        return getValues().getItemFromCombo(COMBO_OJ, COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getOJ() {
        return getSelectedItemSifra();
    }

    public String getOJNaziv() {
        // Position 1 holds the name part.
        return getValues().getItemFromCombo(COMBO_OJ, COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV);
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
        // The history name is not changed, so one history serves every filter, and this works even
        // before init.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }


}
