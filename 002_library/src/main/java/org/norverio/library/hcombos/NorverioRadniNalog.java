/*
 * Wraps a hierarchy combo box for choosing a work order by its brojdok, searching active, valid
 * rnp_radni_nalog rows whose number contains the typed text. init must run first; it creates the
 * combo with a history key built from the podfirma and the caller's name. setInitialItemSifra and
 * setSelectedItemId each build a lookup query, get one item string from setInitialValue and pass
 * it to setItem, which selects it and stores it as both initial and current value. setSqlFilter
 * also switches the combo's history, so each filter keeps its own list.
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

public class NorverioRadniNalog extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    public static final String[] ATRIBUTI_POPUPA = {"Radni nalog :"};
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    NorverioHierarchyComboBox comboRadniNalog;
    String shemaRadniNalog;
    public static final String IME_HISTORY_ZA_RADNI_NALOG = "TrgEsPut";
    public static final int COMBO_RADNI_NALOG = 0;
    public static final int COMBO_RADNI_NALOG_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final String ITEMS_FOR_SELECT = " brojdok ";
    /**
     * Formats the id as an unquoted number and, unlike the lookup by number, does not check
     * aktivan or vazeci.
     */
    public static final String SELECT_ITEM_FOR_ID = " SELECT  brojdok  FROM %s.rnp_radni_nalog WHERE id =%s ";
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT  brojdok  FROM %s.rnp_radni_nalog WHERE aktivan AND vazeci AND brojdok ='%s' ";
    /**
     * The slots take the schema, the search text wrapped in % wildcards, and the caller's filter,
     * which is appended verbatim and so must begin with a connector such as AND.
     */
    private String GRUPA_RADNI_NALOG_SQL = " SELECT  brojdok  FROM %s.rnp_radni_nalog WHERE aktivan AND vazeci "
            + " AND (brojdok ILIKE '%%%s%%')  %s ";
    class GOSSQL extends NorverioHierarchyComboBoxSelect {

        public GOSSQL() {
            super();
        }

        @Override
        public String makeSQLCommand(String selection) {
            // escape quotes so the typed text stays a string literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // Text "12/3" with an empty filter gives brojdok ILIKE '%12/3%' as the last condition.
            String sql = String.format(GRUPA_RADNI_NALOG_SQL, shemaRadniNalog, safeSelection, sqlFilter);
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            //Do not display error message
            return true;
        }

        /**
         * Empty select
         */
        @Override
        public int setPosition(Vector<String> items) {
            //do not set position
            return -1;
        }
    }
    GOSSQL gosSQL = new GOSSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaRadniNalog, String initialValue, String imeZaHistoru) {
        // Only the first call builds the combo; later calls leave every field as it is.
        if (initUradjen) {
            return;
        }
        initUradjen = true;

        this.td = tda;
        this.connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaRadniNalog = shemaRadniNalog;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // "TrgEsPut" plus maticnibroj "123" plus an empty name gives the history key
        // "TrgEsPut123".
        osnovnoImeZaHistory = IME_HISTORY_ZA_RADNI_NALOG + mab + imeZaHistoru.trim();
        comboRadniNalog = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory,
                "Radni nalog",
                connUserDB,
                this.gosSQL);
        setPopupSadrzaj(parents);

        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboRadniNalog.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboRadniNalog.isMultiSelection();
    }

    public void setFocus() {
        comboRadniNalog.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }
        // Read the work order from the DB
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaRadniNalog, sifra.replace("'", "''"));
        String item = setInitialValue(this.connUserDB, sql);
        setItem(item);
    }

    public void setSelectedItemId(long id) {
        // Ids below 1, such as 0, clear the combo instead of querying.
        if (id < 1) {
            resetComboBox();
            return;
        }
        String sql = String.format(SELECT_ITEM_FOR_ID, shemaRadniNalog, id);
        String item = setInitialValue(this.connUserDB, sql);
        setItem(item);
    }

    /**
     * Both lookups end here: the item is selected, then wrapped in a one-element model used as
     * initial values and, through setValues, as the shown text and tooltip.
     */
    private void setItem(String item) {
        comboRadniNalog.select(item);
        Vector<String> v = new Vector<String>();
        v.add(item);

        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_RADNI_NALOG);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    /**
     * Returns the work order number (brojdok) selected in the combo
     */
    public String getSelectedItemSifra() {
        return (getValues().getItemFromCombo(COMBO_RADNI_NALOG, COMBO_RADNI_NALOG_POZICIJA_ATRIBUTA_SIFRA));
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Uses comboRadniNalog, so init must already have run.
     */
    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboRadniNalog.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // Whitespace is stripped and case lowered before hashing, so " AND x = 1" and "and
            // x=1" share one history key: the base key followed by that hash.
            String his = osnovnoImeZaHistory + (NorverioString.removeAllWhitespace(sqlFilter).toLowerCase()).hashCode();
            comboRadniNalog.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        comboRadniNalog.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }
}
