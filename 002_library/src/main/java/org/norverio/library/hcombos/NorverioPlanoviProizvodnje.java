/*
 * Gives a selection panel for finished, active, valid production plans from plan_prodaje, keyed by
 * document number. init stores the connection and schema, builds a per-sub-company history key and
 * creates the hierarchy combo with the inner GOSSQL builder, which searches document numbers by
 * substring. A plan can be preselected by document number or by id; both paths run a one-row query
 * through the base class's setInitialValue and hand the result to setItem. setSqlFilter narrows
 * searches and gives each distinct filter its own history key.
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
import org.norverio.library.entiteti.Plan_prodajeTable;

public class NorverioPlanoviProizvodnje extends NorverioComboBoxPanel {

    /**
     * Set before the rest of init runs, so repeated init calls return immediately; isInit exposes
     * it.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";

    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    NorverioTaskData td;
    Connection connUserDB;
    public static final String[] ATRIBUTI_POPUPA = {
        "Brojdok :", "Verzija :"
    };

    private String sqlFilter = "";
    /**
     * Holds the argument as passed, before the null check in init, so it can be null.
     */
    private String imeZaHistoru = "";

    NorverioHierarchyComboBox comboPlanoviProizvodnje;
    String shemaPlanoviProizvodnje;
    public static final String IME_HISTORY_ZA_PLANOVI_PROIZVODNJE = "TrgEsPut";
    public static final int COMBO_PLANOVI_PROIZVODNJE = 0;
    public static final int COMBO_PLANOVI_PROIZVODNJE_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_PLANOVI_PROIZVODNJE_POZICIJA_ATRIBUTA_VERZIJA = 1;

    /**
     * One column list shared by the search and both single-row lookups, so every result has the
     * document number at attribute 0 and the version at 1.
     */
    public static final String ITEMS_FOR_SELECT = " brojdok, verzija ";

    /**
     * The id is inserted unquoted; setSelectedItemId fills it only from a long.
     */
    public static final String SELECT_ITEM_FOR_ID =
            " SELECT " + ITEMS_FOR_SELECT + " FROM %s.plan_prodaje WHERE id =%s ";

    /**
     * Only plans in status ZAVRSEN match, the same restriction as the search, so a code for an
     * unfinished plan finds no row.
     */
    public static final String SELECT_ITEM_FOR_SIFRA =
            " SELECT " + ITEMS_FOR_SELECT + " FROM %s.plan_prodaje WHERE aktivan AND vazeci AND brojdok ='%s' "
            + "AND status = '" + Plan_prodajeTable.STATUS.ZAVRSEN.getValue() + "' ";

    class GOSSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {

            // Example: typed 12'A gives brojdok ILIKE '%12''A%' followed by the filter fragment;
            // null text gives '%%', which matches any non-null document number.
            String sql = String.format(GRUPA_PLANOVI_PROIZVODNJE_SQL, shemaPlanoviProizvodnje, quoteLiteralText(selection), sqlFilter);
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
    GOSSQL gosSQL = new GOSSQL();

    private static String quoteLiteralText(String value) {
        return value == null ? "" : value.replace("'", "''");
    }
    /**
     * The final %s takes sqlFilter after the status condition, so a filter has to begin with its
     * own connective such as AND.
     */
    private String GRUPA_PLANOVI_PROIZVODNJE_SQL =
            " SELECT " + ITEMS_FOR_SELECT + " FROM %s.plan_prodaje WHERE  aktivan AND vazeci  AND (brojdok ILIKE '%%%s%%') AND status = '" + Plan_prodajeTable.STATUS.ZAVRSEN.getValue() + "'  %s ";

    public void init(NorverioTaskData tda, Connection conna, String shemaMagacin, String initialValue,
            String imeZaHistoru) {
        if (initUradjen) {
            return;
        }

        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaPlanoviProizvodnje = shemaMagacin;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        // Unlike NorverioPartner, this init has no exception handling, so a failure here reaches the
        // caller after initUradjen is already set.
        String mab = "" + tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: prefix TrgEsPut, registration number 12345 and suffix Plan give
        // TrgEsPut12345Plan.
        this.osnovnoImeZaHistory = IME_HISTORY_ZA_PLANOVI_PROIZVODNJE + mab + imeZaHistoru.trim();
        comboPlanoviProizvodnje = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Planovi proizvodnje",
                connUserDB, gosSQL);

        setPopupSadrzaj(parents);
        // Blank initial values are skipped rather than resetting the panel.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }

    }

    @Override
    public void setMultiSelection(boolean b) {
        // Delegates to the combo, so init must have run first.
        comboPlanoviProizvodnje.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboPlanoviProizvodnje.isMultiSelection();
    }

    public void setFocus() {
        comboPlanoviProizvodnje.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {

        // A null or blank code clears the panel without a query.
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }
        // Doubles single quotes so the code stays inside its quoted literal.
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaPlanoviProizvodnje, quoteLiteralText(sifra));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    public void setSelectedItemId(long id) {
        // Zero and negative ids clear the panel instead of querying.
        if (id < 1) {
            resetComboBox();
            return;
        }
        String sql = String.format(SELECT_ITEM_FOR_ID, shemaPlanoviProizvodnje, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * Shared by both preselection paths: selects the row in the combo, stores it as the initial
     * value first, then as the current value.
     */
    private void setItem(String item) {
        comboPlanoviProizvodnje.select(item);

        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model skips display text and tooltip.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return super.getValues().getItemFromCombo(COMBO_PLANOVI_PROIZVODNJE, COMBO_PLANOVI_PROIZVODNJE_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {

        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            this.comboPlanoviProizvodnje.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // Whitespace is stripped and case folded before hashing, so filters differing only in
            // spacing or case share one history; a negative hash adds a minus sign.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            this.comboPlanoviProizvodnje.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        // Delegates to the combo and needs init to have run.
        this.comboPlanoviProizvodnje.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }

}
