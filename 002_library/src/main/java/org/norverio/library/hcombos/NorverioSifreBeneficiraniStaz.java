/*
 * Provides a search combo over the sifre_beneficirani_staz table of a schema the caller gives,
 * listing active, valid sifra and naziv pairs that match the typed text. init may run only once.
 * It builds a NorverioHierarchyComboBox around the inner SifreBeneficiraniStazSQL, whose
 * makeSQLCommand reads the schema and sqlFilter fields on each call. Preselecting by code or id
 * runs a one-row query through setInitialValue, and setItem then passes the result to the combo
 * and to the panel's value model. Every method except init and the filter getter uses the combo,
 * so init must come first.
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

public class NorverioSifreBeneficiraniStaz extends NorverioComboBoxPanel {

    /**
     * Set by the first init; a second init throws instead of rebuilding the combo.
     */
    boolean initUradjen = false;

    private String osnovnoImeZaHistory = "";

    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;

    /**
     * Tooltip labels, in the same order as the attribute positions: sifra at 0, naziv at 1.
     */
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};

    private String sqlFilter = "";

    private String imeZaHistoru = "";

    NorverioHierarchyComboBox comboBoxSifreBeneficiraniStaz;

    String shemaSifreBeneficiraniStaz;

    public static final String IME_HISTORY = "korSw2";
    public static final int COMBO_SIFRE_BENEFICIRANI_STAZ = 0;
    public static final int COMBO_SIFRE_BENEFICIRANI_STAZ_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_SIFRE_BENEFICIRANI_STAZ_POZICIJA_ATRIBUTA_NAZIV = 1;
    public static final String ITEMS_FOR_SELECT = " distinct sifra , naziv ";
    public static final String SELECT_ITEM_FOR_ID = " SELECT  distinct sifra , naziv  FROM %s.sifre_beneficirani_staz WHERE id =%s ";
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT  distinct sifra , naziv  FROM %s.sifre_beneficirani_staz WHERE  aktivan AND vazeci AND sifra ='%s' ";
    /**
     * Each %% becomes a literal %, so the search text ab yields sifra ILIKE '%ab%' OR naziv ILIKE
     * '%ab%'. The last %s appends sqlFilter after the WHERE conditions, so a non-empty filter must
     * read as their continuation, such as AND sifra <> '01'.
     */
    private String SIFRE_RADNO_VREME_SQL = " SELECT  distinct sifra , naziv  FROM %s.sifre_beneficirani_staz WHERE  aktivan AND vazeci  AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  %s ";

    /**
     * Reads the schema and sqlFilter from the outer instance at each call, so a new filter applies
     * to the next search without rebuilding the combo.
     */
    class SifreBeneficiraniStazSQL extends NorverioHierarchyComboBoxSelect {
        @Override
        public String makeSQLCommand(String selection) {

            // single quotes are doubled so typed text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");

            String sql = String.format(SIFRE_RADNO_VREME_SQL, shemaSifreBeneficiraniStaz, safeSelection, safeSelection, sqlFilter);

            // Collapses the run of spaces left where an empty filter was inserted.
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

    SifreBeneficiraniStazSQL sifreBeneficiraniStazSQL = new SifreBeneficiraniStazSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaSifreBebeficiraniStaz, String initialValue, String imeZaHistoru) {

        if (initUradjen) {
            throw new RuntimeException("Init je vec uradjen!!!!");
        }

        initUradjen = true;

        this.td = tda;
        this.connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;

        this.shemaSifreBeneficiraniStaz = shemaSifreBebeficiraniStaz;

        // Only the parameter is normalized here; the imeZaHistoru field keeps whatever value was
        // passed in.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

        // Example: mab 12345 and the suffix " a " give korSw212345a. setSqlFilter extends this
        // same base key.
        osnovnoImeZaHistory = IME_HISTORY + mab + imeZaHistoru.trim();

        comboBoxSifreBeneficiraniStaz = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Sifre", connUserDB, sifreBeneficiraniStazSQL);

        setPopupSadrzaj(parents);

        // A blank initial value leaves the combo unselected.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }

    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxSifreBeneficiraniStaz.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxSifreBeneficiraniStaz.isMultiSelection();
    }

    public void setFocus() {
        comboBoxSifreBeneficiraniStaz.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
        } else {

            // Doubling the quotes keeps the code inside the literal; only an active, valid row
            // matches.
            String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaSifreBeneficiraniStaz, sifra.replace("'", "''"));
            String item = setInitialValue(connUserDB, sql);

            setItem(item);

        }

    }

    public void setSelectedItemId(long id) {

        // Ids below 1 count as no selection and clear the combo; a valid id is numeric, so it is
        // formatted without quotes.
        if (id < 1) {
            resetComboBox();
        } else {
            String sql = String.format(SELECT_ITEM_FOR_ID, shemaSifreBeneficiraniStaz, id);
            String item = setInitialValue(connUserDB, sql);

            setItem(item);
        }

    }

    /**
     * Selects the item in the combo, then wraps it in a one-entry model that becomes both the
     * initial value and the current value.
     */
    private void setItem(String item) {
        comboBoxSifreBeneficiraniStaz.select(item);

        Vector<String> v = new Vector();
        v.add(item);

        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);

        setValues(cv);

    }

    @Override
    public void setValues(ComboDataModel val) {

        // An empty model gets no text or tooltip but still reaches the superclass.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_SIFRE_BENEFICIRANI_STAZ);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }

        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_SIFRE_BENEFICIRANI_STAZ, COMBO_SIFRE_BENEFICIRANI_STAZ_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // A blank filter restores the base history key. Otherwise the key gets the hash of the
        // filter with whitespace removed and letters lower-cased, so AND x = 1 and and x=1 share
        // one history list, kept apart from unfiltered searches.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxSifreBeneficiraniStaz.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;

            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxSifreBeneficiraniStaz.setHistory(his);

        }
    }

    public void setUseHistory(boolean b) {
        comboBoxSifreBeneficiraniStaz.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }

}
