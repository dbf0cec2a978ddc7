/*
 * Gives a selection panel for active, valid tax rates from poreske_stope_artikala, showing code,
 * name and rate. init stores the connection and schema, builds a per-sub-company history key and
 * creates the hierarchy combo with the inner PoreskeStopeArtikalaSQL builder, which searches code
 * and name by substring. A rate can be preselected by code or by id through single-row queries run
 * by the base class's setInitialValue, then setItem. getSelectedItemID turns the selected code
 * into a row id by looking up the rate at one of two fixed reference dates, and setSqlFilter
 * narrows searches with one history key per filter.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Poreske_stope_artikalaTable;

public class NorverioPoreskeStopeArtikala extends NorverioComboBoxPanel {

    /**
     * Set before the rest of init runs, so repeated calls return immediately; isInit exposes it.
     */
    boolean initUradjen = false;

    private String osnovnoImeZaHistory = "";

    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    NorverioTaskData td;
    Connection connUserDB;
    //ovaj niz mora da postoji
    public static final String[] ATRIBUTI_POPUPA = {
        "Šifra :", "Naziv :", "Stopa :"
    };

    private String sqlFilter = "";
    /**
     * Holds the argument as passed, before the null check in init, so it can be null.
     */
    private String imeZaHistoru = "";

    NorverioHierarchyComboBox comboBoxPoreskaStopaArtikala;
    String shemaPoreskeStopeArtikala;

    /**
     * First segment of the history key, followed by the registration number and trimmed suffix.
     */
    public static final String IME_HISTORY_ZA_COMBO_PORESKE_STOPE_ARTIKALA = "PSart";
    /**
     * Redni broj comboBoxa u asoftcomboboxpanelu
     */
    public static final int COMBO_PORESKE_STOPE_ARTIKALA = 0;
    /**
     * Positions follow the column order of ITEMS_FOR_SELECT: code, name, rate.
     */
    public static final int COMBO_PORESKE_STOPE_ARTIKALA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_PORESKE_STOPE_ARTIKALA_POZICIJA_ATRIBUTA_NAZIV = 1;
    public static final int COMBO_PORESKE_STOPE_ARTIKALA_POZICIJA_ATRIBUTA_STOPA = 2;

    /**
     * Polja koja zelimo u selektu za setvalue iz baze podataka
     */
    public static final String ITEMS_FOR_SELECT = " sifra,naziv,stopa ";

    /**
     * The id is inserted unquoted; setSelectedItemId fills it only from a long.
     */
    public static final String SELECT_ITEM_FOR_ID =
            " SELECT " + ITEMS_FOR_SELECT + " FROM %s.poreske_stope_artikala WHERE id =%s ";

    /**
     * Restricted to active, valid rows, like the search query.
     */
    public static final String SELECT_ITEM_FOR_SIFRA =
            " SELECT " + ITEMS_FOR_SELECT + " FROM %s.poreske_stope_artikala WHERE  aktivan AND vazeci AND sifra ='%s' ";

    class PoreskeStopeArtikalaSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {

            // Quotes are doubled once and the result is used for both ILIKE patterns.
            String text = quoteLiteralText(selection);
            // Example: typed pd gives (sifra ILIKE '%pd%' OR naziv ILIKE '%pd%') followed by the
            // filter; null gives '%%', matching any non-null code or name.
            String sql = String.format(PORESKE_STOPE_ARTIKALA_SQL, shemaPoreskeStopeArtikala, text, text, sqlFilter);
            // Collapses the doubled spaces left by the template and an empty filter.
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            // Returns -1 for every item list.
            return -1;
        }

    }

    PoreskeStopeArtikalaSQL poreskeStopeArtikalaSQL = new PoreskeStopeArtikalaSQL();

    private static String quoteLiteralText(String value) {
        return value == null ? "" : value.replace("'", "''");
    }
    /**
     * The final %s takes sqlFilter, which has to start with its own connective such as AND.
     */
    private String PORESKE_STOPE_ARTIKALA_SQL =
            " SELECT " + ITEMS_FOR_SELECT + " FROM %s.poreske_stope_artikala WHERE  aktivan AND vazeci  "
            + "AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  %s ";

    public void init(NorverioTaskData tda, Connection conna, String shemaPoreskeStopeArtikala, String initialValue,
            String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaPoreskeStopeArtikala = shemaPoreskeStopeArtikala;
        // Runs after the field copy, so only the local variable is replaced.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        String mab = "" + tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: PSart, registration number 12345 and suffix Opsti give PSart12345Opsti.
        this.osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_PORESKE_STOPE_ARTIKALA + mab + imeZaHistoru.trim();
        comboBoxPoreskaStopaArtikala = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Poreska stopa",
                connUserDB, poreskeStopeArtikalaSQL);

        setPopupSadrzaj(parents);
        // Blank initial values are skipped, leaving the panel as created.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        // Delegates to the combo, so init must have run first.
        comboBoxPoreskaStopaArtikala.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxPoreskaStopaArtikala.isMultiSelection();
    }

    public void setFocus() {
        comboBoxPoreskaStopaArtikala.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {

        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }
        // Doubling quotes keeps the code inside its quoted literal.
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaPoreskeStopeArtikala, quoteLiteralText(sifra));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    public void setSelectedItemId(long id) {
        // Ids below 1 clear the panel without querying.
        if (id < 1) {
            resetComboBox();
            return;
        }
        String sql = String.format(SELECT_ITEM_FOR_ID, shemaPoreskeStopeArtikala, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * Selects the row in the combo, stores it as the initial value, then as the current value.
     */
    private void setItem(String item) {
        comboBoxPoreskaStopaArtikala.select(item);

        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);

        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model goes straight to the base class without text or tooltip.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Returns the code, the first selected column.
        return super.getValues().getItemFromCombo(COMBO_PORESKE_STOPE_ARTIKALA, COMBO_PORESKE_STOPE_ARTIKALA_POZICIJA_ATRIBUTA_SIFRA);
    }    
    
    /**
     * Ako je stopa 8%
     *  uzima se dana 1.1.2014
     * Sve ostale se uzima od dana 1.10.2012
     * @return
     * @throws Exception 
     */
    public long getSelectedItemID() throws Exception {
    	
    	// Loads one rate row for the selected code at a reference date and returns its id; any
    	// lookup exception reaches the caller.
    	Poreske_stope_artikalaTable table = new Poreske_stope_artikalaTable(connUserDB, shemaPoreskeStopeArtikala); 
         
        // The PORESKA_STOPA_8 code is looked up at a later reference date than every other code;
        // the selected code is read again for each lookup.
        if (getSelectedItemSifra().equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue())){
        	table.getStopaForSifra(getSelectedItemSifra(), NorverioDate.dateFromString("2014-01-01", true));
        } else {
        	table.getStopaForSifra(getSelectedItemSifra(), NorverioDate.dateFromString("2012-10-01", true));
        }
         
        return table.data.id;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {

        // A blank filter restores the base history key.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            this.comboBoxPoreskaStopaArtikala.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // Whitespace is stripped and case folded before hashing, so equivalent filters share
            // one history; a negative hash adds a minus sign.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            this.comboBoxPoreskaStopaArtikala.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        // Delegates to the combo and needs init to have run.
        this.comboBoxPoreskaStopaArtikala.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }

}
