/*
 * Provides a picker for reasons for ending an employment relationship, taken from active, valid
 * rows of razlozi_prekida_radnog_odnosa in a schema the caller supplies. init runs once and
 * creates the combo box. RpSQL answers typed searches over sifra and naziv, with the optional
 * sqlFilter appended. A code is turned into a "sifra ∙ naziv" item by a parameterised query. An id
 * is resolved through Razlozi_prekida_radnog_odnosaTable. Both paths select the item and store it
 * as the initial and current value in the same way.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Razlozi_prekida_radnog_odnosaTable;

public class NorverioRazlogPrekidaROCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;

    private String sqlFilter = "";
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    NorverioHierarchyComboBox comboBoxRP;
    String shemaRP;

//  ime fora za history
    public static final String IME_HISTORY_ZA_COMBO_RP = "RmCB";
    public static final int COMBO_RP = 0;

    public static final int COMBO_RP_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_RP_POZICIJA_ATRIBUTA_NAZIV = 1;

//  data za sql setovanje popuz liste
    private String RP_SQL = "SELECT sifra,naziv FROM %s.razlozi_prekida_radnog_odnosa WHERE  aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') %s                          ";

    class RpSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // escape quotes so typed text stays inside the SQL string literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // Only the typed text has its quotes doubled; the schema and filter go into the SQL
            // exactly as they are.
            String sql = String.format(RP_SQL, shemaRP, safeSelection, safeSelection, sqlFilter);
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
     * This one select object builds every popup search and is handed to the combo box in init.
     */
    RpSQL rmSQL = new RpSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaRM, String initialValue, String imeZaHistoru) {
        init(tda, conna, shemaRM, initialValue, imeZaHistoru, false);
    }

    /**
     * The schema argument is stored in shemaRP, and a second call returns without changing
     * anything.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaRM, String initialValue, String imeZaHistoru, boolean useHistory) {

        if (initUradjen) {
            return;
        }
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.shemaRP = shemaRM;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history key combines the prefix, maticnibroj and the trimmed name; a null name
        // counts as "".
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_RP + mab + imeZaHistoru.trim();

        comboBoxRP = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Razlog", connUserDB, rmSQL, 30, 10, useHistory);

        setPopupSadrzaj(parents);

        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setLRUAsInitialValue() throws Exception {
        // Entry 0 of the history is treated as the latest pick; a null entry leaves the picker as
        // it is.
        String item = comboBoxRP.getItemFromHistory(0);
        if (item == null) {
            return;
        }
        // Splitting on " ∙ " takes back the code that setInitialItemSifra put at the front of the
        // item, for example "K1 ∙ Sporazum" gives "K1".
        String[] items = comboBoxRP.getItemFromHistory(0).split(" ∙ ");
        String partner = items[0];
        setInitialItemSifra(partner);
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxRP.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxRP.isMultiSelection();
    }

    public void setFocus() {
        comboBoxRP.requestFocusInWindow();
    }

    /**
     * A null or blank code clears the picker instead of running a query.
     */
    public void setInitialItemSifra(String sifra) {
        try {
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }

            // The code is looked up in razlozi_prekida_radnog_odnosa in schema shemaRP; a failure is
            // only logged and the selection stays unchanged.
            String item = itemRazlogaZaSifru(sifra);
            comboBoxRP.select(item);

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
     * Binding the code as a parameter means quotes in it need no escaping, while the schema is
     * still joined into the text. No matching row throws an SQLException, which
     * setInitialItemSifra catches. Only the first row is read. The statement is closed in finally
     * even when the query throws, and closing it also closes its ResultSet.
     */
    private String itemRazlogaZaSifru(String sifra) throws SQLException {
        String sql = "SELECT sifra,naziv FROM " + shemaRP + ".razlozi_prekida_radnog_odnosa WHERE aktivan AND vazeci AND sifra = ?";
        PreparedStatement ps = connUserDB.prepareStatement(sql);
        try {
            ps.setString(1, sifra);
            ResultSet rs = ps.executeQuery();
            if (!rs.next()) {
                throw new SQLException("Nema razloga za sifru " + sifra);
            }
            return rs.getString(1) + " ∙ " + rs.getString(2);
        } finally {
            ps.close();
        }
    }

    public void setInitialItemId(long id) {
        // Any id below 1 resets the picker before any database access.
        if (id < 1L) {
            resetComboBox();
            return;
        }
        try {
            Razlozi_prekida_radnog_odnosaTable rm = new Razlozi_prekida_radnog_odnosaTable(connUserDB, shemaRP);
            // An id lookup goes through the table class rather than the local query; any exception
            // is logged, and the combo box and values are updated only if all steps succeed.
            rm.getRazlogForId(id);
            String item = rm.data.sifra + " ∙ " + rm.data.naziv;
            comboBoxRP.select(item);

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
     * Finds the id of the selected code by reading the row again. Any exception is logged and the
     * method returns -1.
     */
    public long getOJId() {
        try {
            String oj = getRM();
            Razlozi_prekida_radnog_odnosaTable rm = new Razlozi_prekida_radnog_odnosaTable(connUserDB, shemaRP);
            rm.getRazlogForSifra(oj);
            return rm.data.id;
        } catch (Exception ex) {
            AL.logInfo("NorverioRMPicker.getPartnerId()");
            return -1l;
        }
    }

    @Override
    public void setValues(ComboDataModel val) {
        // For a non-empty model, the value of combo 0 becomes the display text and a tooltip
        // labelled "Šifra :" and "Naziv :".
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_RP);

            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(
                COMBO_RP, COMBO_RP_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getRM() {
        return getSelectedItemSifra();
    }

    public String getRMNaziv() {
        // Attribute 1 of combo 0 holds the name of the selected reason.
        return getValues().getItemFromCombo(
                COMBO_RP, COMBO_RP_POZICIJA_ATRIBUTA_NAZIV);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * A blank or null filter is stored as ""; the history key stays the one set in init.
     */
    public void setSqlFilter(String sqlFilter) {
        if ((sqlFilter == null) || (sqlFilter.trim().isEmpty())) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }

}
