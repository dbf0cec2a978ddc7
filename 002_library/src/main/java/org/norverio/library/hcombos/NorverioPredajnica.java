/*
 * Shows a single combo box for picking a brojdok from ppd_proizvodnja_predajnica in a caller-given
 * schema, limited to rows that are both aktivan and vazeci. init runs once and creates
 * comboPredajnica, wiring it to the inner GOSSQL builder, which turns typed text into a
 * case-insensitive substring search plus the optional sqlFilter. Preselection goes through
 * setInitialItemSifra or setSelectedItemId; each loads one row and hands it to setItem, which
 * updates the combo and the panel's model. The other methods use comboPredajnica, so init must be
 * called first.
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

public class NorverioPredajnica extends NorverioComboBoxPanel {

    /**
     * Set before any work in init so that repeated init calls return at once and never build a
     * second combo.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Tooltip labels, indexed by column position in ITEMS_FOR_SELECT; there is one column, so
     * there is one label.
     */
    public static final String[] ATRIBUTI_POPUPA = {
        /*00*/"Predajnica :"
    };
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    NorverioHierarchyComboBox comboPredajnica;
    String shemaPredajnica;
    public static final String IME_HISTORY_ZA_PREDAJNICU = "TrgEsPut";

    public static final int COMBO_PREDAJNICA = 0;
    public static final int COMBO_PREDAJNICA_POZICIJA_ATRIBUTA_SIFRA = 0;

    public static final String ITEMS_FOR_SELECT = " brojdok ";

    /**
     * The id is inserted without quotes; a long id of 42 formats as "WHERE id =42".
     */
    public static final String SELECT_ITEM_FOR_ID = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.ppd_proizvodnja_predajnica WHERE id =%s ";
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.ppd_proizvodnja_predajnica WHERE aktivan AND vazeci AND brojdok ='%s' ";

    class GOSSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // navodnici se dupliraju da ne bi prekinuli SQL literal
            String sel = selection == null ? null : selection.replace("'", "''");
            // Placeholders are schema, search text and filter; each %% becomes a literal %, so
            // typing ab yields brojdok ILIKE '%ab%'. A null selection formats as the text null.
            String sql = String.format(GRUPA_PREDAJNICA_SQL, shemaPredajnica, sel, sqlFilter);
            // Collapses the runs of spaces left by the padded template.
            sql = NorverioString.removeDuplicateWhitespace(sql);
            return sql;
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
    GOSSQL gosSQL = new GOSSQL();
    /**
     * Although gosSQL is created before this field is assigned, makeSQLCommand reads it only when
     * called, by which time it is set.
     */
    private String GRUPA_PREDAJNICA_SQL = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.ppd_proizvodnja_predajnica WHERE aktivan AND vazeci  AND (brojdok ILIKE '%%%s%%')    %s ";

    public void init(NorverioTaskData tda, Connection conna, String shemaPredajnica, String initialValue, String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;

        td = tda;
        this.connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaPredajnica = shemaPredajnica;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        // The subfirm's maticnibroj goes into the history name, so each subfirm keeps its own
        // history.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = IME_HISTORY_ZA_PREDAJNICU + mab + imeZaHistoru.trim();
        comboPredajnica = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Predajnica", connUserDB, gosSQL);

        setPopupSadrzaj(parents);

        // A blank initial value leaves the combo untouched instead of resetting it.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }

    }

    @Override
    public void setMultiSelection(boolean b) {
        comboPredajnica.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboPredajnica.isMultiSelection();
    }

    public void setFocus() {
        comboPredajnica.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {

        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
        } else {
            String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaPredajnica, sifra.replace("'", "''"));
            String item = setInitialValue(connUserDB, sql);
            setItem(item);
        }
    }

    public void setSelectedItemId(long id) {
        // Ids below 1 mean "nothing selected" and clear the combo instead of querying.
        if (id < 1) {
            resetComboBox();
            return;
        }

        String sql = String.format(SELECT_ITEM_FOR_ID, shemaPredajnica, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * The one-row result becomes a one-item model that is stored both as the initial value and,
     * through the overridden setValues, as the current value.
     */
    private void setItem(String item) {
        comboPredajnica.select(item);
        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        if (!val.isEmpty()) {
            // The combo's visible text is column 0, the brojdok.
            String part = val.getValFromCombo(COMBO_PREDAJNICA_POZICIJA_ATRIBUTA_SIFRA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    /**
     * Vraca sifru trenutno selektovanog dokumenta
     *
     * @return
     */
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_PREDAJNICA, COMBO_PREDAJNICA_POZICIJA_ATRIBUTA_SIFRA);
    }

    /**
     * Dodatni where filter u select. Filter se odnosi samo na where predikat. Mora pocinjati sa AND.
     *
     * @return
     */
    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Dodatni where filter u select. Filter se odnosi samo na where predikat. Mora pocinjati sa AND.
     *
     * @param sqlFilter
     */
    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter != null && !sqlFilter.trim().isEmpty()) {
            this.sqlFilter = sqlFilter;
            // The filter is stripped of all whitespace and lowercased before hashing, so "AND x =
            // 1" and "and x=1" share the same history name, while different filters get separate
            // histories.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboPredajnica.setHistory(his);
        } else {
            this.sqlFilter = "";
            comboPredajnica.setHistory(osnovnoImeZaHistory);
        }
    }

    /**
     * Postavalja da li se koristi history ili ne
     *
     * @param b
     */
    public void setUseHistory(boolean b) {
        comboPredajnica.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }

}
