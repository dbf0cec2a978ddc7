/*
 * Provides a searchable combo panel over the osnovna_sredstva rows of a given schema. init creates
 * one NorverioHierarchyComboBox and gives it the inner OsSQL builder, which turns typed text into
 * a query over active, valid rows plus an optional extra filter. setInitialItemSifra loads one row
 * by sifra, joins its seven columns into an item and passes it through setValues, and
 * getSelectedItemSifra reads column 0 back. init must run before any method that touches
 * comboBoxOS.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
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

public class NorverioOsnovnaSredstvaCombo extends NorverioComboBoxPanel {

    /**
     * Set by the first init call; any later call returns at once, so the schema, connection and
     * history name stay as first set.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();

    NorverioTaskData td;
    Connection connUserDB;
    private String sqlFilter = "";

    /**
     * Labels follow the SELECT column order and the item parts built in setInitialItemSifra, so
     * label k matches the COMBO_OS_POZICIJA_ATRIBUTA constant with value k.
     */
    public static final String[] ATRIBUTI_POPUPA = new String[]{
        "Šifra :",
        "OJ :",
        "Konto sredstva :",
        "Amortizaciona grupa :",
        "Datum aktiviranja :",
        "Datum isknjizenja :",
        "Naziv :"};
    NorverioHierarchyComboBox comboBoxOS;
    String shemaOS;

    public static final String IME_HISTORY_ZA_COMBO_OS = "OsnovnaSredstvaCB";
    public static final int COMBO_OS = 0;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_OJ = 1;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_KONTO = 2;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_AMORTIZACIONA_GRUPA = 3;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_DATUM_AKTIVIRANJA = 4;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_DATUM_ISKNJIZENJA = 5;
    public static final int COMBO_OS_POZICIJA_ATRIBUTA_NAZIV = 6;
    /**
     * Format slots are the schema, then the search pattern five times, then sqlFilter after the
     * closing parenthesis; each %% becomes a literal %, so typing abc yields ILIKE E'%abc%', a
     * case-insensitive substring match.
     */
    private String OS_SQL
            = "SELECT sifra,oj,konto_sredstva,amortizaciona_grupa,datum_aktiviranja,datum_isknjizenja,naziv "
            + " FROM %s.osnovna_sredstva "
            + " WHERE aktivan AND vazeci AND (sifra ILIKE E'%%%s%%' OR naziv ILIKE E'%%%s%%' OR oj ILIKE E'%%%s%%' OR konto_sredstva ILIKE E'%%%s%%' OR amortizaciona_grupa ILIKE E'%%%s%%') %s";

    /**
     * Doubles backslashes first, then single quotes, for use inside a PostgreSQL E'' literal;
     * O'Neil becomes O''Neil and one backslash becomes two. Null stays null.
     */
    private static String escapeLiteral(String s) {
        return s == null ? null : s.replace("\\", "\\\\").replace("'", "''");
    }

    class OsSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // quotes and backslashes are doubled so the search text stays inside the SQL literal
            String pattern = escapeLiteral(selection);
            // The same escaped text fills all five search slots, and runs of whitespace left by
            // the joined template and an empty filter are collapsed.
            String sql = String.format(OS_SQL, shemaOS, pattern, pattern, pattern, pattern, pattern, sqlFilter);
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
     * One builder is shared with the combo box in init and reads shemaOS and sqlFilter on every
     * call, so a new filter applies to the next search.
     */
    OsSQL osSQL = new OsSQL();

    /**
     *
     * @param tda
     */
    public void init(final NorverioTaskData tda, final Connection conna, String shemaOS, String initialValue, String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        this.td = tda;
        connUserDB = conna;
        this.shemaOS = shemaOS;

        // A null suffix becomes empty so the trim below cannot throw.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history name joins the fixed prefix, the maticnibroj of the podfirma and the trimmed
        // suffix, giving each such pair its own history.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OS + mab + imeZaHistoru.trim();
        comboBoxOS = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "OS", connUserDB, osSQL);
        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    //---------------------------------------------------------------------------
    @Override
    public void setMultiSelection(boolean b) {
        comboBoxOS.setMultiSelection(b);
    }

    //---------------------------------------------------------------------------
    @Override
    public boolean isMultiSelection() {
        return comboBoxOS.isMultiSelection();
    }

    public void setFocus() {
        comboBoxOS.requestFocusInWindow();
    }

    /**
     * @param sifra
     */
    public void setInitialItemSifra(String sifra) {
        try {
            // A null or blank sifra clears the combo instead of querying.
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }

            Osnovna_sredstvaTable os = new Osnovna_sredstvaTable(connUserDB, shemaOS);
            os.getSredstvoForSifra(sifra);
            // Columns are joined with " ∙ " in the same order OS_SQL selects them, which is what
            // the position constants index into.
            String item = os.data.sifra + " ∙ " + os.data.oj + " ∙ "
                    + os.data.konto_sredstva + " ∙ "
                    + os.data.amortizaciona_grupa + " ∙ " + os.data.datum_aktiviranja
                    + " ∙ " + os.data.datum_isknjizenja + " ∙ " + os.data.naziv;
            comboBoxOS.select(item);
            Vector<String> v = new Vector<String>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            // The one-item model is stored as the initial value and then shown; any failure in the
            // lookup or display is only logged, not rethrown.
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    //---------------------------------------------------------------------------
    @Override
    public void setValues(ComboDataModel val) {
        // For a non-empty model the part of combo 0 becomes both the visible text and the tooltip,
        // labelled with ATRIBUTI_POPUPA, before the base class stores it.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_OS);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    //---------------------------------------------------------------------------
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_OS, COMBO_OS_POZICIJA_ATRIBUTA_SIFRA);
    }

    //---------------------------------------------------------------------------
    public String getOS() {
        return getSelectedItemSifra();
    }

    //---------------------------------------------------------------------------
    public String getSqlFilter() {
        return sqlFilter;
    }

    //---------------------------------------------------------------------------
    public void setSqlFilter(String sqlFilter) {
        // Null or blank filters are stored as empty so the last format slot adds nothing; any
        // other text is appended unchanged after the search condition.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }

}
