/*
 * Provides a pick-list panel of document types from the posldog_vrste_dokumenata table in a
 * caller-given schema, filtered by typed text and an optional extra SQL condition. init must run
 * first: it stores the connection and schema, builds the hierarchy combo with the inner SQL
 * builder, and fixes a history key per company. A row can be chosen by sifra or by id. Either path
 * runs a single-row query and routes the resulting item string through setItem into the panel's
 * values. The getters then read sifra or tabela from that stored model, and the id through a
 * separate table lookup.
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
import org.norverio.library.entiteti.Posldog_vrste_dokumenataTable;

public class NorverioPoslDogVrsteDokumenta extends NorverioComboBoxPanel {

    /**
     * Set by the first init call so later calls return at once, keeping the first connection,
     * schema and combo.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();

    NorverioTaskData td;
    Connection connUserDB;

    /**
     * Tooltip labels, in the same order as the sifra, naziv, tabela columns and the POZICIJA
     * constants below.
     */
    public static final String[] ATRIBUTI_POPUPA = {
        "Šifra :",
        "Naziv :",
        "Tabela :"
    };

    private String sqlFilter = "";

    private String imeZaHistoru = "";

    NorverioHierarchyComboBox comboBoxPosldogVrsteDokumenata;

    String shemaPosldogVrsteDokumenata;

    public static final String IME_HISTORY_ZA_COMBO_POSLDOG_VRSTE_DOKUMENATA = "pdvd";

    public static final int COMBO_POSLDOG_VRSTE_DOKUMENATA = 0;
    public static final int COMBO_POSLDOG_VRSTE_DOKUMENATA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_POSLDOG_VRSTE_DOKUMENATA_POZICIJA_ATRIBUTA_NAZIV = 1;
    public static final int COMBO_POSLDOG_VRSTE_DOKUMENATA_POZICIJA_ATRIBUTA_TABELA = 2;

    public static final String ITEMS_FOR_SELECT = " sifra,naziv,tabela ";

    public static final String SELECT_ITEM_FOR_ID
            = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.posldog_vrste_dokumenata WHERE id =%s ";

    public static final String SELECT_ITEM_FOR_SIFRA
            = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.posldog_vrste_dokumenata WHERE  aktivan AND vazeci AND sifra ='%s' ";

    /**
     * Placeholders in order are schema, the typed text three times, then sqlFilter as raw SQL
     * appended after the WHERE clause; %% gives a literal %, so typed "ab" becomes sifra ILIKE
     * '%ab%'.
     */
    private String POSLDOG_VRSTE_DOKUMENATA_SQL = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.posldog_vrste_dokumenata "
            + "WHERE  aktivan AND vazeci  "
            + "AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%' OR  tabela ILIKE '%%%s%%' ) "
            + " %s ";

    class PosldogVrsteDokumenataSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // single quotes are doubled so typed text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // Argument order must follow the template: schema, the same escaped text for sifra,
            // naziv and tabela, then the filter.
            String sql = String.format(POSLDOG_VRSTE_DOKUMENATA_SQL,
                    shemaPosldogVrsteDokumenata,
                    safeSelection,
                    safeSelection, safeSelection, sqlFilter);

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

    PosldogVrsteDokumenataSQL posldogVrsteDokumenataSQL = new PosldogVrsteDokumenataSQL();

    public void init(NorverioTaskData tda,
            Connection conna,
            String shemaPosldogVrsteDokumenata,
            String initialValue,
            String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;

        td = tda;
        connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;

        this.shemaPosldogVrsteDokumenata = shemaPosldogVrsteDokumenata;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        // The company's maticnibroj is part of the key, so each company keeps its own history,
        // e.g. "pdvd" + maticnibroj + trimmed imeZaHistoru.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_POSLDOG_VRSTE_DOKUMENATA + mab + imeZaHistoru.trim();

        comboBoxPosldogVrsteDokumenata = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Vrste dokumenata",
                connUserDB, posldogVrsteDokumenataSQL);

        // The popup is built from the same parents list that was handed to the combo constructor.
        setPopupSadrzaj(parents);

        if ((initialValue != null) && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxPosldogVrsteDokumenata.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxPosldogVrsteDokumenata.isMultiSelection();
    }

    public void setFocus() {
        comboBoxPosldogVrsteDokumenata.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {

        // A null or blank sifra clears the combo instead of querying.
        if ((sifra == null) || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        // Quotes in sifra are doubled because it is placed inside a quoted SQL literal; only
        // active, valid rows match.
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaPosldogVrsteDokumenata, sifra.replace("'", "''"));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    public void setSelectedItemId(long id) {
        // Ids below 1 are treated as no selection.
        if (id < 1) {
            resetComboBox();
            return;
        }

        String sql = String.format(SELECT_ITEM_FOR_ID, shemaPosldogVrsteDokumenata, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * Selects the item in the combo, wraps it as a one-element model, and stores it first as the
     * initial values and then as the current values.
     */
    private void setItem(String item) {
        comboBoxPosldogVrsteDokumenata.select(item);

        Vector<String> v = new Vector<String>();

        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);

        setInitialValCombos(cv);

        setValues(cv);

    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model skips the text and tooltip setup but is still passed to the parent.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_POSLDOG_VRSTE_DOKUMENATA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_POSLDOG_VRSTE_DOKUMENATA,
                COMBO_POSLDOG_VRSTE_DOKUMENATA_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSelectedItemTabela() {
        return getValues().getItemFromCombo(COMBO_POSLDOG_VRSTE_DOKUMENATA,
                COMBO_POSLDOG_VRSTE_DOKUMENATA_POZICIJA_ATRIBUTA_TABELA);
    }

    /**
     * Reads the sifra of the current selection and queries the table for it to obtain the id; it
     * throws if that lookup throws.
     */
    public long getSelectedItemID() throws Exception {
        Posldog_vrste_dokumenataTable table = new Posldog_vrste_dokumenataTable(connUserDB, shemaPosldogVrsteDokumenata);
        table.getVrstaDokForSifra(getSelectedItemSifra());
        return table.data.id;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // A blank filter is stored as "" and the combo goes back to the base history key.
        if ((sqlFilter == null) || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxPosldogVrsteDokumenata.setHistory(osnovnoImeZaHistory);

        } else {
            this.sqlFilter = sqlFilter;
            // Whitespace is stripped and case lowered before hashing, so "AND x=1" and "and x = 1"
            // share one history; a negative hash adds a '-' to the key.
            String his = osnovnoImeZaHistory
                    + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxPosldogVrsteDokumenata.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        comboBoxPosldogVrsteDokumenata.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }
}
