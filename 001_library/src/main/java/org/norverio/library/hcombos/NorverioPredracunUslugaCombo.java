/*
 * Provides a pick-list panel of service pro-forma invoices from pru_predracun_usluga, showing and
 * searching only the brojdok column. init wires the connection, schema and a per-company history
 * key into a hierarchy combo. That combo builds its search SQL through the inner class from the
 * typed text plus an optional raw SQL filter. Selection by brojdok or by id loads one row and
 * passes the resulting item through setItem into the panel's values. The selected brojdok is read
 * back by position, and the id through a table lookup.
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
import org.norverio.library.entiteti.Pru_predracun_uslugaTable;

public class NorverioPredracunUslugaCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();

    NorverioTaskData td;
    Connection connUserDB;

    /**
     * A single tooltip label, because each item carries only brojdok.
     */
    public static final String[] ATRIBUTI_POPUPA = {
        "Broj predračuna :",
    };

    private String sqlFilter = "";

    private String imeZaHistoru = "";

    NorverioHierarchyComboBox comboBoxPredracunUsluga;

    String shemaPredracunUsluga;

    public static final String IME_HISTORY_ZA_COMBO_PREDRACUN_USLUGA = "PRUCmb";

    public static final int COMBO_PREDRACUN_USLUGA = 0;
    public static final int COMBO_PREDRACUN_USLUGA_POZICIJA_ATRIBUTA_BROJDOK = 0;

    public static final String ITEMS_FOR_SELECT = "brojdok ";

    public static final String SELECT_ITEM_FOR_ID
            = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.pru_predracun_usluga as pru WHERE id =%s ";

    public static final String SELECT_ITEM_FOR_SIFRA
            = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.pru_predracun_usluga as pru WHERE  aktivan AND vazeci AND brojdok ='%s' ";

    /**
     * Placeholders are schema, the typed text once, and the extra filter; for typed "12" the
     * condition becomes brojdok ILIKE '%12%'.
     */
    private String PREDRACUN_USLUGA_SQL = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.pru_predracun_usluga as pru "
            + "WHERE aktivan AND vazeci  "
            + "AND (brojdok ILIKE '%%%s%%') "
            + " %s ";

    class PredracunUslugaSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // single quotes are doubled so typed text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // Three arguments for three placeholders; the typed text has its quotes doubled before
            // it goes inside the ILIKE literal.
            String sql = String.format(PREDRACUN_USLUGA_SQL,
                    shemaPredracunUsluga,
                    safeSelection,
                     sqlFilter);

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

    PredracunUslugaSQL pradracunUslugaSQL = new PredracunUslugaSQL();

    public void init(NorverioTaskData tda,
            Connection conna,
            String shemaPredracunUsluga,
            String initialValue,
            String imeZaHistoru) {
        // A repeated init is ignored, so the first schema and connection stay in use.
        if (initUradjen) {
            return;
        }
        initUradjen = true;

        td = tda;
        connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;

        this.shemaPredracunUsluga = shemaPredracunUsluga;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history key joins "PRUCmb", the company's maticnibroj and the trimmed caller name,
        // so histories do not mix across companies.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_PREDRACUN_USLUGA + mab + imeZaHistoru.trim();

        comboBoxPredracunUsluga = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Predračun usluga",
                connUserDB, pradracunUslugaSQL);

        setPopupSadrzaj(parents);

        // A non-blank initial value is loaded as a brojdok through setInitialItemSifra.
        if ((initialValue != null) && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxPredracunUsluga.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxPredracunUsluga.isMultiSelection();
    }

    public void setFocus() {
        editPrikaz.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {

        // A null or blank brojdok resets the combo.
        if ((sifra == null) || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        // The argument is matched against brojdok, restricted to active, valid rows.
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaPredracunUsluga, sifra.replace("'", "''"));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    public void setSelectedItemId(long id) {
        // Any id below 1 clears the selection instead of querying.
        if (id < 1) {
            resetComboBox();
            return;
        }

        String sql = String.format(SELECT_ITEM_FOR_ID, shemaPredracunUsluga, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * The item is selected in the combo and then stored as both the initial and the current value
     * model, in that order.
     */
    private void setItem(String item) {
        comboBoxPredracunUsluga.select(item);

        Vector<String> v = new Vector<String>();

        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);

        setInitialValCombos(cv);

        setValues(cv);

    }

    @Override
    public void setValues(ComboDataModel val) {
        if (!val.isEmpty()) {
            // The value of the first and only combo becomes the displayed text and the tooltip.
            String part = val.getValFromCombo(COMBO_PREDRACUN_USLUGA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    /**
     * Returns brojdok despite the method name, since that is the only column at position 0.
     */
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_PREDRACUN_USLUGA,
                COMBO_PREDRACUN_USLUGA_POZICIJA_ATRIBUTA_BROJDOK);
    }

    /**
     * Looks the row up again by brojdok to obtain its id; any failure propagates as an exception.
     */
    public long getSelectedItemID() throws Exception {
        Pru_predracun_uslugaTable table = new Pru_predracun_uslugaTable(connUserDB, shemaPredracunUsluga);
        table.getPRUForBrojDok(getSelectedItemSifra());
        return table.data.id;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // Clearing the filter also switches the combo back to the base history key.
        if ((sqlFilter == null) || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxPredracunUsluga.setHistory(osnovnoImeZaHistory);

        } else {
            this.sqlFilter = sqlFilter;
            // A non-blank filter gets its own history key from the hash of its lowercased,
            // whitespace-free text, so equivalent filters share history.
            String his = osnovnoImeZaHistory
                    + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxPredracunUsluga.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        comboBoxPredracunUsluga.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }
}
