/*
 * Provides a pick-list panel of rooms from the prostorije table, searched by sifra or naziv and
 * shown as "sifra ∙ naziv". init fixes the connection, schema and a per-company history key, and
 * builds the hierarchy combo around the inner SQL builder. An initial room is loaded by sifra
 * through ProstorijeTable, not through a SQL string. Unlike the neighbouring combos, it has no
 * selection by id, and changing the SQL filter leaves the history key unchanged.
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
import org.norverio.library.entiteti.ProstorijeTable;

public class NorverioProstorijeCombo extends NorverioComboBoxPanel {


    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;
    private String sqlFilter = "";

    public static final String[] ATRIBUTI_POPUPA = {
        "Šifra :",
        "Naziv :"
    };
    
    NorverioHierarchyComboBox comboBoxProstorije;
    String shemaPROSTORIJE;

    public static final String IME_HISTORY_ZA_COMBO_PROSTORIJE = "ProstorijeCB";

    public static final int COMBO_PROSTORIJE = 0;
    public static final int COMBO_PROSTORIJE_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_PROSTORIJE_POZICIJA_ATRIBUTA_NAZIV = 1;



    /**
     * Placeholders are schema, the typed text for sifra and naziv, and the raw extra filter;
     * trailing spaces are collapsed by removeDuplicateWhitespace.
     */
    private String PROSTORIJE_SQL = "SELECT sifra,naziv "
                        + "FROM %s.prostorije "
                        + "WHERE  aktivan AND vazeci "
                        + "AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') "
                        + "%s"
                        + "                          ";

    class ProstorijeSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // single quotes are doubled so typed text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // The typed text fills both ILIKE patterns, so "ab" matches rooms whose sifra or naziv
            // contains "ab".
            String sql = String.format(PROSTORIJE_SQL, shemaPROSTORIJE, safeSelection, safeSelection, sqlFilter);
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

    ProstorijeSQL prosSQL = new ProstorijeSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaPROSTORIJE, String initialValue, String imeZaHistoru) {
        // After the first init, further calls do nothing.
        if (initUradjen) {
            return;
        }
        initUradjen = true;

        td = tda;
        connUserDB = conna;

        this.shemaPROSTORIJE = shemaPROSTORIJE;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The key combines "ProstorijeCB", the company's maticnibroj and the trimmed caller name.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_PROSTORIJE + mab + imeZaHistoru.trim();

        comboBoxProstorije = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "PROSTORIJE",
                connUserDB, prosSQL);

        setPopupSadrzaj(parents);

        if ((initialValue != null)
                && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }

    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxProstorije.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxProstorije.isMultiSelection();
    }

    public void setFocus() {
        comboBoxProstorije.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        try {
            if ((sifra == null) || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }

            // The room is fetched by sifra through the table class, so no SQL is built here.
            ProstorijeTable pros = new ProstorijeTable(connUserDB, shemaPROSTORIJE);
            pros.getProstorijaForSifra(sifra);

            // The display item is assembled from the fetched sifra and naziv joined by " ∙ ".
            String item = pros.data.sifra + " ∙ " + pros.data.naziv;

            comboBoxProstorije.select(item);

            Vector<String> v = new Vector<String>();

            v.add(item);

            ComboDataModel cv = new ComboDataModel(v);

            // Stored as the initial values before the current values are set.
            setInitialValCombos(cv);

            setValues(cv);
        } catch (Exception ex) {
            // Failures while loading are logged and swallowed, so the combo keeps its previous
            // state.
            AL.logException(ex);
        }
    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model skips text and tooltip but still reaches the parent.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_PROSTORIJE);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_PROSTORIJE,
                COMBO_PROSTORIJE_POZICIJA_ATRIBUTA_SIFRA);
    }

    /**
     * Same result as getSelectedItemSifra.
     */
    public String getProstorije() {
        return getSelectedItemSifra();
    }
    
    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // Only stores the filter; the combo's history key stays the same.
        if ((sqlFilter == null) || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }
}
