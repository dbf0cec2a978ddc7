/*
 * Provides a searchable combo panel over dot_otpremnice_domacih_kupaca rows of a given schema,
 * showing datdok and brojdok. init creates one NorverioHierarchyComboBox that calls the inner
 * OtpremniceSQL builder to match typed text against brojdok in active, valid rows, plus an
 * optional filter. An initial item can be set by brojdok or by id: each builds a lookup query,
 * runs it through the base class's setInitialValue and shows the result via setItem and setValues.
 * setSqlFilter also switches the combo's history name, so init must run before it.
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
import org.norverio.library.entiteti.Dot_otpremnice_domacih_kupacaTable;

public class NorverioOtpremniceCombo extends NorverioComboBoxPanel {

    /**
     * Set by the first init call; later calls return early, and isInit reports this flag.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();

    NorverioTaskData td;
    Connection connUserDB;

    //---------------------------------------------------------------------------
    public static final String[] ATRIBUTI_POPUPA = new String[]{
        "Šifra :"};
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    NorverioHierarchyComboBox comboBoxOtpremnice;
    String shemaOtpremince;

    public static final String IME_HISTORY_ZA_COMBO_OTPREMNICE = "otpre";
    public static final int COMBO_OTPREMNICE = 0;
    /**
     * Positions follow the ITEMS_FOR_SELECT column order: datdok is 0 and brojdok is 1.
     */
    public static final int COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_DATEDOK = 0;
    public static final int COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_BROJDOK = 1;

    public static final String ITEMS_FOR_SELECT = " datdok,brojdok ";

    /**
     * Lookup by numeric id; the id goes in unquoted and without the aktivan and vazeci checks used
     * in the brojdok lookup.
     */
    public static final String SELECT_ITEM_FOR_ID
            = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.dot_otpremnice_domacih_kupaca WHERE id =%s ";

    public static final String SELECT_ITEM_FOR_SIFRA
            = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.dot_otpremnice_domacih_kupaca WHERE "
            + " aktivan AND vazeci AND brojdok =E'%s' ";

    /**
     * Slots are the schema, the search pattern and sqlFilter; %% yields a literal %, so typing 12
     * produces brojdok ILIKE E'%12%'.
     */
    private String OTPREMNICE_SQL
            = " SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.dot_otpremnice_domacih_kupaca"
            + " WHERE aktivan AND vazeci "
            + " AND (brojdok ILIKE E'%%%s%%') %s ";

    /**
     * Doubles backslashes, then single quotes, for a PostgreSQL E'' literal, so O'Neil becomes
     * O''Neil; null stays null.
     */
    private static String escapeLiteral(String s) {
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "''");
    }

    class OtpremniceSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {

            // quotes and backslashes are doubled so the search text stays inside the SQL literal
            String pattern = escapeLiteral(selection);
            // Runs of whitespace from the joined template and an empty filter are collapsed into
            // single spaces.
            String sql = String.format(OTPREMNICE_SQL, shemaOtpremince, pattern, sqlFilter);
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

    /**
     * Shared with the combo box in init; it reads shemaOtpremince and sqlFilter on every call, so
     * later filter changes apply to the next search.
     */
    OtpremniceSQL otpremniceSQL = new OtpremniceSQL();

    /**
     *
     * @param tda
     */
    public void init(final NorverioTaskData tda, final Connection conna, String shemaOtpremnice, String initialValue, String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        this.td = tda;
        connUserDB = conna;
        // The field keeps the value as passed, null included; only the local parameter is replaced
        // by an empty string below.
        this.imeZaHistoru = imeZaHistoru;
        this.shemaOtpremince = shemaOtpremnice;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history name is the prefix, the podfirma maticnibroj and the trimmed suffix;
        // setSqlFilter uses it as the base for filtered histories.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OTPREMNICE + mab + imeZaHistoru.trim();
        comboBoxOtpremnice = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Otpremnice", connUserDB, otpremniceSQL);
        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    //---------------------------------------------------------------------------
    @Override
    public void setMultiSelection(boolean b) {
        comboBoxOtpremnice.setMultiSelection(b);
    }

    //---------------------------------------------------------------------------
    @Override
    public boolean isMultiSelection() {
        return comboBoxOtpremnice.isMultiSelection();
    }

    public void setFocus() {
        comboBoxOtpremnice.requestFocusInWindow();
    }

    /**
     * @param sifra
     */
    public void setInitialItemSifra(String sifra) {
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        // The sifra is escaped before it goes into the E'' literal of the exact brojdok match.
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaOtpremince, escapeLiteral(sifra));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * @param id
     */
    public void setSelectedItemId(long id) {
        // Ids below 1 clear the combo instead of querying, so 0 serves as no selection.
        if (id < 1) {
            resetComboBox();
            return;
        }

        String sql = String.format(SELECT_ITEM_FOR_ID, shemaOtpremince, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * Selects the item in the combo box, then stores it both as the initial value and as the
     * current value, so text and tooltip are set through setValues.
     */
    private void setItem(String item) {
        comboBoxOtpremnice.select(item);
        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);

    }

    //---------------------------------------------------------------------------
    @Override
    public void setValues(ComboDataModel val) {
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_OTPREMNICE);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    //---------------------------------------------------------------------------
    public String getSelectedItemBrojDok() {
        // Reads attribute 1, brojdok, of combo 0 from the current values.
        return getValues().getItemFromCombo(COMBO_OTPREMNICE, COMBO_OTPREMNICE_POZICIJA_ATRIBUTA_BROJDOK);
    }

    //---------------------------------------------------------------------------
    public long getSelectedItemID() throws Exception {
        // Resolves the id with a new table lookup by the selected brojdok rather than from the
        // combo text, so each call queries the database and any lookup error reaches the caller.
        Dot_otpremnice_domacih_kupacaTable table = new Dot_otpremnice_domacih_kupacaTable(connUserDB, shemaOtpremince);
        table.getOtpremForBrojDok(getSelectedItemBrojDok(), true);  // gledam samo vazece
        return table.data.id;
    }

    //---------------------------------------------------------------------------
    public String getSqlFilter() {
        return sqlFilter;
    }

    //---------------------------------------------------------------------------
    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            // Clearing the filter restores the base history name, so all unfiltered searches share
            // one history.
            comboBoxOtpremnice.setHistory(osnovnoImeZaHistory);
        } else {

            this.sqlFilter = sqlFilter;
            // Each filter gets its own history: whitespace is removed and case folded before
            // hashing, so AND x=1 and and x = 1 give the same name, the base followed by that
            // hash.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxOtpremnice.setHistory(his);
        }
    }


    //---------------------------------------------------------------------------
    /**
     * Use the history tip for add to popup
     *
     * @param b
     */
    public void setUseHistory(boolean b) {
        // Passes the flag to the inner combo box, which exists only after init.
        comboBoxOtpremnice.setUseHistory(b);
    }

    //---------------------------------------------------------------------------
    public boolean isInit() {
        return initUradjen;
    }

}
