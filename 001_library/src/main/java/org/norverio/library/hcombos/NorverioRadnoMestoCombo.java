/*
 * Provides a picker for active, valid rows of sifre_radno_mesto in a schema the caller supplies,
 * built around one NorverioHierarchyComboBox. init sets up the combo box once, and later calls are
 * ignored. RmSQL then serves typed searches over sifra and naziv, with the optional sqlFilter
 * appended. Known codes or ids are read through Sifre_radno_mestoTable and shown as "sifra ∙
 * naziv" items. The same separator lets setLRUAsInitialValue take the code back out of the newest
 * history entry.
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
import org.norverio.library.entiteti.Sifre_radno_mestoTable;

public class NorverioRadnoMestoCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;

    private String sqlFilter = "";
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    NorverioHierarchyComboBox comboBoxRM;
    String shemaRM;

//  ime fora za history
    public static final String IME_HISTORY_ZA_COMBO_RM = "RmCB";
    public static final int COMBO_RM = 0;

    public static final int COMBO_RM_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_RM_POZICIJA_ATRIBUTA_NAZIV = 1;

//  data za sql setovanje popuz liste
    private String RM_SQL = "SELECT sifra,naziv FROM %s.sifre_radno_mesto WHERE  aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') %s                          ";

    class RmSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // escape quotes so typed text stays inside the SQL string literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // Quotes in the typed text are doubled before formatting, while the schema and filter
            // are inserted as given.
            String sql = String.format(RM_SQL, shemaRM, safeSelection, safeSelection, sqlFilter);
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

    RmSQL rmSQL = new RmSQL();

    /**
     * The five-argument form delegates with useHistory set to false.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaRM, String initialValue, String imeZaHistoru) {
        init(tda, conna, shemaRM, initialValue, imeZaHistoru, false);
    }

    public void init(NorverioTaskData tda, Connection conna, String shemaRM, String initialValue, String imeZaHistoru, boolean useHistory) {

        // Repeated calls return here, so the schema, connection and history key from the first
        // call stay in effect.
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.shemaRM = shemaRM;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history key is "RmCB" followed by maticnibroj and the trimmed name, for example
        // "RmCB123" when the name is null.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_RM + mab + imeZaHistoru.trim();

        comboBoxRM = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "RM", connUserDB, rmSQL, 30, 10, useHistory);

        setPopupSadrzaj(parents);

        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setLRUAsInitialValue() throws Exception {
        // Entry 0 of the history is taken as the most recent choice; if it is null, nothing
        // changes.
        String item = comboBoxRM.getItemFromHistory(0);
        if (item == null) {
            return;
        }
        // The stored text is split on the same " ∙ " that setInitialItemSifra writes, so "05 ∙
        // Magacioner" yields the code "05", which is then looked up again.
        String[] items = comboBoxRM.getItemFromHistory(0).split(" ∙ ");
        String partner = items[0];
        setInitialItemSifra(partner);
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxRM.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxRM.isMultiSelection();
    }

    public void setFocus() {
        comboBoxRM.requestFocusInWindow();
    }

    /**
     * A null or blank code clears the combo box. Any exception from the lookup or the update is
     * logged and not rethrown, so the caller cannot tell whether the selection changed.
     */
    public void setInitialItemSifra(String sifra) {
        try {
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }

            Sifre_radno_mestoTable rm = new Sifre_radno_mestoTable(connUserDB, shemaRM);
            rm.getRadnoMestoForSifra(sifra);
            // The item text is the code and the name joined by " ∙ ", the form that
            // setLRUAsInitialValue splits.
            String item = rm.data.sifra + " ∙ " + rm.data.naziv;
            comboBoxRM.select(item);

            Vector<String> v = new Vector<String>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);

            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    public void setInitialItemId(long id) {
        // Ids below 1 clear the selection without touching the database.
        if (id < 1L) {
            resetComboBox();
            return;
        }
        try {
            Sifre_radno_mestoTable rm = new Sifre_radno_mestoTable(connUserDB, shemaRM);
            rm.getRadnoMestoForId(id);
            String item = rm.data.sifra + " ∙ " + rm.data.naziv;
            comboBoxRM.select(item);

            Vector<String> v = new Vector<String>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);

            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Finds the id by reading the row again for the currently selected code. Any exception, such
     * as no selection or a failed query, is logged and the method returns -1.
     */
    public long getOJId() {
        try {
            String oj = getRM();
            Sifre_radno_mestoTable rm = new Sifre_radno_mestoTable(connUserDB, shemaRM);
            rm.getRadnoMestoForSifra(oj);
            return rm.data.id;
        } catch (Exception ex) {
            AL.logInfo("NorverioRMPicker.getPartnerId()");
            return -1l;
        }
    }

    @Override
    public void setValues(ComboDataModel val) {
        // For a non-empty model, the value of combo 0 is used as both the display text and the
        // labelled tooltip before the superclass stores the model.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_RM);

            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(
                COMBO_RM, COMBO_RM_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getRM() {
        return getSelectedItemSifra();
    }

    public String getRMNaziv() {
        // The name is attribute 1 of combo 0, next to the code at attribute 0.
        return getValues().getItemFromCombo(
                COMBO_RM, COMBO_RM_POZICIJA_ATRIBUTA_NAZIV);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * A null or whitespace-only filter is stored as "". The history key is not changed here, so
     * searches with different filters share one history.
     */
    public void setSqlFilter(String sqlFilter) {
        if ((sqlFilter == null) || (sqlFilter.trim().isEmpty())) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }

}
