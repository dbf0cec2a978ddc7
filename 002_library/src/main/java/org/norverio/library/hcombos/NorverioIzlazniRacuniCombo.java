/*
 * Lets a user pick one row of dir_racuni_domacih_kupaca from a searchable combo panel and read
 * back its brojdok or id. init runs once and builds a single NorverioHierarchyComboBox, whose
 * IzlazniRacunSQL member turns typed text into a substring search on brojdok and kupac. A row can
 * be preselected by brojdok or by id: both build a one-row query, let the base class's
 * setInitialValue turn it into an item, and hand that item to setItem. setSqlFilter narrows later
 * searches and switches the history key.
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

public class NorverioIzlazniRacuniCombo extends NorverioComboBoxPanel {

    /**
     * Set at the start of init so only its first call has an effect; isInit reports it.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    String shemaDir;
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    /**
     * Tooltip labels, one per column of ITEMS_FOR_SELECT and per
     * COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_* index.
     */
    final public static String[] ATRIBUTI_POPUPA = {"Broj :", "Datum računa :", "Dobavljač :", "Neto iznos :", "Porez :"};
    //IZLAZNI RAČUN
    NorverioHierarchyComboBox comboBoxIzlazniRacun;
    public static final String IME_HISTORY_ZA_COMBO_IZLAZNI_RACUN = "IzlazniRacuni1";
    public final static int COMBO_IZLAZNI_RACUN = 0;
    public static final int COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_BROJ = 0;
    public static final int COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_DAT_RAC = 1;
    public static final int COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_DOBAVLJAC = 2;
    public static final int COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_UKPNO_NETO = 3;
    public static final int COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_UKUPAN_POREZ = 4;

    /**
     * Shared column list, so searches and both single-row lookups return fields in the same order
     * and the tooltip positions line up.
     */
    public final static String ITEMS_FOR_SELECT = " brojdok, datdok, kupac, iznos, porez  ";
    /**
     * The id is formatted into the query as a bare number, without quotes.
     */
    public final static String SELECT_ITEM_FOR_ID =
            " SELECT " + ITEMS_FOR_SELECT + " "
            + "FROM %s.dir_racuni_domacih_kupaca "
            + "WHERE id =%s ";

    /**
     * Exact match on brojdok among active, valid rows; the caller doubles quotes before
     * formatting.
     */
    public final static String SELECT_ITEM_FOR_SIFRA =
            " SELECT " + ITEMS_FOR_SELECT + " "
            + "FROM %s.dir_racuni_domacih_kupaca "
            + "WHERE  aktivan AND vazeci AND brojdok ='%s' ";

    /**
     * In String.format, %% yields a literal %, so typed "12" becomes brojdok ILIKE '%12%': a
     * case-insensitive substring match in which a typed % or _ still acts as a LIKE wildcard.
     * sqlFilter follows the parenthesis and must continue the WHERE clause.
     */
    private String COMBO_IZLAZNI_RACUN_SQL
            = "SELECT "
            + ITEMS_FOR_SELECT + " "
            + "FROM %s.dir_racuni_domacih_kupaca "
            + "WHERE  aktivan AND vazeci AND  "
            + " (brojdok ILIKE '%%%s%%' OR  kupac ILIKE '%%%s%%') %s                                                 ";

    class IzlazniRacunSQL extends NorverioHierarchyComboBoxSelect {

        /**
         * String.valueOf turns a null selection into "null"; schema and filter are read from the
         * panel on each call.
         */
        @Override
        public String makeSQLCommand(String selection) {
            // quotes are doubled so the value stays inside the SQL string literal
            String text = String.valueOf(selection).replace("'", "''");
            String sql = String.format(COMBO_IZLAZNI_RACUN_SQL, shemaDir, text, text, sqlFilter);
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
    IzlazniRacunSQL izlazniRacunSQL = new IzlazniRacunSQL();

    /**
     * Exceptions are not caught here, so a failing company lookup reaches the caller with
     * initUradjen already true. The history key is IzlazniRacuni1 plus maticnibroj plus the
     * trimmed imeZaHistoru, e.g. "IzlazniRacuni1123" for maticnibroj 123 and an empty name.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaDir, String initialValue, String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.shemaDir = shemaDir;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        this.imeZaHistoru = imeZaHistoru;
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_IZLAZNI_RACUN + mab + imeZaHistoru.trim();

        comboBoxIzlazniRacun = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Izlazni računi", connUserDB, izlazniRacunSQL);

        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }

    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxIzlazniRacun.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxIzlazniRacun.isMultiSelection();
    }

    public void setFocus() {
        comboBoxIzlazniRacun.requestFocusInWindow();
    }

    /**
     * A null or blank sifra resets the combo; otherwise the quote-escaped brojdok is looked up by
     * exact match.
     */
    public void setInitialItemSifra(String sifra) {

        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }
        // quotes are doubled so the value stays inside the SQL string literal
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaDir, sifra.replace("'", "''"));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * Ids below 1, including 0, reset the combo instead of querying.
     */
    public void setSelectedItemId(long id) {
        if (id < 1) {
            resetComboBox();
            return;
        }
        String sql = String.format(SELECT_ITEM_FOR_ID, shemaDir, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * Selects the item in the combo, stores a one-item model as the initial value and applies it
     * through setValues, in that order.
     */
    private void setItem(String item) {
        comboBoxIzlazniRacun.select(item);
        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    /**
     * For a non-empty model, the first combo's value becomes the display text and the tooltip
     * labels its fields with ATRIBUTI_POPUPA.
     */
    @Override
    public void setValues(ComboDataModel val) {
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(0, COMBO_IZLAZNI_RACUN_POZICIJA_ATRIBUTA_BROJ);
    }

    /**
     * Looks up the row by the selected brojdok and returns its id, so each call queries the
     * database.
     */
    public long getSelectedItemID() throws Exception {
        Dir_racuni_domacih_kupacaTable table = new Dir_racuni_domacih_kupacaTable(connUserDB, shemaDir);
        table.getRacunForBrojDok(getSelectedItemSifra());
        return table.data.id;
    }

    /**
     * Emptiness is judged by the brojdok part alone: a selection whose first field is blank counts
     * as empty.
     */
    @Override
    public boolean isEmpty() {
        if (this.getSelectedItemSifra().trim().isEmpty()) {
            return true;
        }
        return false;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * A null or blank filter is cleared and the base key is restored. Otherwise the key gets the
     * hashCode of the lowercased, whitespace-free filter, so filters that differ only in spacing
     * or case share a history.
     */
    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            String his = osnovnoImeZaHistory;
            comboBoxIzlazniRacun.setHistory(his);
        } else {
            this.sqlFilter = sqlFilter;
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxIzlazniRacun.setHistory(his);
        }
    }

    /**
     * Delegates to the combo, so it needs init first.
     */
    public void setUseHistory(boolean b) {
        comboBoxIzlazniRacun.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }

}
