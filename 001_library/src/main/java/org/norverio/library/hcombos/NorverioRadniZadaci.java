/*
 * Wraps one NorverioHierarchyComboBox as a picker for rows of the radni_zadaci table in a schema
 * the caller supplies. init must run before any other method, because it stores the connection and
 * schema and creates the combo box that the other methods call into. Typed text reaches the
 * database through RadniZadaciSQL.makeSQLCommand, which searches sifra and naziv_rz and can be
 * narrowed with sqlFilter. A known sifra or id is read back with a single-row query and handed to
 * setItem, which updates both the combo box and the panel's value model.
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

public class NorverioRadniZadaci extends NorverioComboBoxPanel {

    /**
     * Set to true before any other work in init, so every later init call returns at once, even
     * when the first call threw partway through.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;

    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    NorverioHierarchyComboBox comboBoxRadniZadaci;
    String shemaRadniZadaci;

//  ime fora za history
    public static final String IME_HISTORY_ZA_COMBO_RADNI_ZADACI = "radzad";
    public static final int COMBO_RADNI_ZADACI = 0;

    public static final int COMBO_RADNI_ZADACI_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_RADNI_ZADACI_POZICIJA_ATRIBUTA_NAZIV = 1;

//  data za sql setovanje popuz liste
    public static final String ITEMS_FOR_SELECT = " sifra,naziv_rz ";
    public static final String SELECT_ITEM_FOR_ID = " SELECT  sifra,naziv_rz  FROM %s.radni_zadaci WHERE id =%s ";
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT  sifra,naziv_rz  FROM %s.radni_zadaci WHERE  aktivan AND vazeci AND sifra ='%s' ";
    /**
     * The four %s slots are filled in order with the schema, the search text twice and the filter,
     * and %% yields a literal %, so the text "ab" becomes sifra ILIKE '%ab%'; the filter is
     * appended after the closing parenthesis, so it must continue the WHERE clause, for example
     * starting with AND.
     */
    private String RADNI_ZADACI_SQL = " SELECT  sifra,naziv_rz  FROM %s.radni_zadaci WHERE  aktivan AND vazeci  AND (sifra ILIKE '%%%s%%' OR  naziv_rz ILIKE '%%%s%%')  %s ";

    class RadniZadaciSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // escape quotes so typed text stays inside the SQL string literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // Both shemaRadniZadaci and sqlFilter are read at the moment of each search, so a
            // filter set after init applies to the next query.
            String sql = String.format(RADNI_ZADACI_SQL, shemaRadniZadaci, safeSelection, safeSelection, sqlFilter);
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
     * This single instance is handed to the combo box in init and builds every search query.
     */
    RadniZadaciSQL tudjeUslugeSQL = new RadniZadaciSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaRadniZadaci, String initialValue, String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaRadniZadaci = shemaRadniZadaci;

        // The field was already assigned above, so it can still hold null while the local copy
        // becomes "" for building the key.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history key joins the prefix, the maticnibroj and the trimmed name, so maticnibroj
        // "123" with name " x " gives "radzad123x".
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_RADNI_ZADACI + mab + imeZaHistoru.trim();

        comboBoxRadniZadaci = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Radni zadaci", connUserDB, tudjeUslugeSQL);

        setPopupSadrzaj(parents);

        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxRadniZadaci.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxRadniZadaci.isMultiSelection();
    }

    public void setFocus() {
        comboBoxRadniZadaci.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        // Single quotes are doubled so the code stays one SQL literal, and only rows that are
        // aktivan and vazeci can match.
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaRadniZadaci, sifra.replace("'", "''"));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    public void setSelectedItemId(long id) {
        // Any id below 1, including 0, clears the selection and runs no query.
        if (id < 1) {
            resetComboBox();
            return;
        }

        String sql = String.format(SELECT_ITEM_FOR_ID, shemaRadniZadaci, id);
        String item = setInitialValue(connUserDB, sql);

        setItem(item);
    }

    /**
     * The one item is selected in the combo box and wrapped in a one-entry model, which is stored
     * first as the initial value and then as the current value.
     */
    private void setItem(String item) {
        comboBoxRadniZadaci.select(item);
        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);

        setInitialValCombos(cv);
        setValues(cv);

    }

    @Override
    public void setValues(ComboDataModel val) {
        // For a non-empty model, the value of combo 0 becomes both the visible text and the
        // tooltip, labelled with ATRIBUTI_POPUPA; an empty model goes to the superclass unchanged.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_RADNI_ZADACI);

            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(
                COMBO_RADNI_ZADACI, COMBO_RADNI_ZADACI_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Must run after init, because both branches use the combo box. A blank filter restores the
     * base history key. Otherwise the key gets the hash of the filter with all whitespace removed
     * and lower-cased, so "AND x=1" and "and x = 1" share one history.
     */
    public void setSqlFilter(String sqlFilter) {
        if ((sqlFilter == null) || (sqlFilter.trim().isEmpty())) {
            this.sqlFilter = "";
            comboBoxRadniZadaci.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxRadniZadaci.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        comboBoxRadniZadaci.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }

}
