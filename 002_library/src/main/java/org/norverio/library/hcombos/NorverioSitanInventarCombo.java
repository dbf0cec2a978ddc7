/*
 * Provides a combo-box panel for picking small-inventory rows from the sitan_inventar table in a
 * caller-given schema. Each row is shown with five attributes: sifra, naziv, oj, konto and the
 * write-off date. init builds the hierarchy combo with the inner select object and a history name
 * from a constant, the company's maticnibroj and a caller suffix, then optionally preselects an
 * item. The inner select object reads the outer schema and sqlFilter on every search.
 * setInitialItemSifra loads one row by code with a prepared statement, selects it and passes it to
 * setValues, which sets the combo text and tooltip.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Osnovna_sredstvaTable;

public class NorverioSitanInventarCombo extends NorverioComboBoxPanel{
    /**
     * Guard for init; repeated calls return silently.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    private String sqlFilter = "";
    /**
     * Tooltip labels; their order matches attribute positions 0 to 4.
     */
    public final static String[] ATRIBUTI_POPUPA =
            new String[]{"Šifra :", "Naziv :", "Sitan inventar :","Konto inventara :","Datum isknjizenja :"};

    NorverioHierarchyComboBox comboBoxOS;
    String shemaOS;

    public final static String IME_HISTORY_ZA_COMBO_OS = "SitanInventarCB";
    public final static int COMBO_OS = 0;
    public final static int COMBO_OS_POZICIJA_ATRIBUTA_SIFRA = 0;
    public final static int COMBO_OS_POZICIJA_ATRIBUTA_NAZIV = 1;
    public final static int COMBO_OS_POZICIJA_ATRIBUTA_OJ = 2;
    public final static int COMBO_OS_POZICIJA_ATRIBUTA_KONTO = 3;
    public final static int COMBO_OS_POZICIJA_ATRIBUTA_DATUM_ISKNJIZENJA = 4;
    /**
     * Placeholders are the schema, the search text four times (sifra, naziv, oj, konto) and a
     * trailing filter; %% yields literal %, so "ab" matches any of the four columns containing
     * "ab" in any case.
     */
    private String
            OS_SQL = "SELECT " +
                "sifra, " +
                "naziv, " +
                "oj, " +
                "konto_sitnog_inventara, " +
                "datum_isknjizenja " +
                "FROM " +
                "%s.sitan_inventar " +
                "WHERE " +
                "aktivan " +
                "AND vazeci " +
                "AND (" +
                "sifra ILIKE '%%%s%%'" +
                " OR naziv ILIKE '%%%s%%'" +
                " OR oj ILIKE '%%%s%%'" +
                " OR konto_sitnog_inventara ILIKE '%%%s%%') %s";

    class OsSQL extends NorverioHierarchyComboBoxSelect {
        @Override
//        %s   shemaOS
//        %s   ilike polje
//        %s   ilike polje
//        %s   ilike polje
//        %s    konto_sitnog_inventara ILIKE
//        %s   and additional filter
        public String makeSQLCommand(String selection) {
            // escape quotes in user input
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // The filter is inserted as it stands and must be SQL that can follow the closing
            // parenthesis, such as AND oj = '1'.
            String sql = String.format(OS_SQL, shemaOS, safeSelection,safeSelection,safeSelection, safeSelection, sqlFilter);
            return NorverioString.removeDuplicateWhitespace(sql);
        }
        @Override
        public boolean isOKSifra() {
            // Accepts every code.
            return true;
        }
        @Override
        public int setPosition(Vector<String> items) {
            // Returns -1 for any item list.
            return -1;
        }
    }
    OsSQL osSQL = new OsSQL();
    public void init(NorverioTaskData tda, Connection conna, String shemaOS , String initialValue, String imeZaHistoru) {
        if (initUradjen)
            return;
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.shemaOS = shemaOS;
        if (imeZaHistoru == null)
            imeZaHistoru = "";
        // mab + ime
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: maticnibroj M and suffix " x " give "SitanInventarCB" + M + "x".
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OS + mab + imeZaHistoru.trim();
        comboBoxOS = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "SI", connUserDB, osSQL);
        this.setPopupSadrzaj(parents);

        // Only a non-blank initial value triggers a lookup.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }
    @Override
    public void setMultiSelection(boolean b) {
        comboBoxOS.setMultiSelection(b);
    }
    @Override
    public boolean isMultiSelection() {
        return comboBoxOS.isMultiSelection();
    }
    public void setFocus() {
        comboBoxOS.requestFocusInWindow();
    }
    public void setInitialItemSifra(String sifra) {
        try {
        // A blank code resets the combo instead of querying.
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }
        String item = "";
        // The schema is concatenated into the text and the code is bound as a parameter; only
        // active, valid rows match, and only the first row is read.
        try (PreparedStatement ps = connUserDB.prepareStatement("SELECT sifra, naziv, oj, konto_sitnog_inventara, datum_isknjizenja FROM " + shemaOS + ".sitan_inventar WHERE aktivan AND vazeci AND sifra = ?")) {
            ps.setString(1, sifra);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    // Joins the five columns with " ∙ " in attribute order; a null column appears
                    // as the text null.
                    item = rs.getString(1) + " \u2219 " + rs.getString(2) + " \u2219 " + rs.getString(3) + " \u2219 " + rs.getString(4) + " \u2219 " + rs.getString(5);
                }
            }
        }
        // If no row matched, item is still the empty string and is selected and shown as such.
        comboBoxOS.select(item);
        // prikaz
        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }
    @Override
    public void setValues(ComboDataModel val) {
        // An empty model goes straight to the superclass.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_OS);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_OS, COMBO_OS_POZICIJA_ATRIBUTA_SIFRA);
    }
    public String getOS() {
        // Returns the selected sifra.
        return getSelectedItemSifra();
    }
    public String getSqlFilter() {
        return sqlFilter;
    }
    public void setSqlFilter(String sqlFilter) {
        // Only stores the filter; the history name set in init stays unchanged.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }
}
