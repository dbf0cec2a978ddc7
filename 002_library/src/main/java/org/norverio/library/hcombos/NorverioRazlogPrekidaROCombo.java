/*
 * Wraps a hierarchy combo for choosing a row of razlozi_prekida_radnog_odnosa, searching active,
 * valid rows whose sifra or naziv contains the typed text. init builds the combo once, with
 * history off unless the six-argument overload turns it on. Afterwards a value can be preset by
 * sifra, by id or from the most recent history entry. Each of these paths loads the row, forms
 * "sifra ∙ naziv", selects it and stores it as both initial and current value. The getters read
 * sifra or naziv back from the selected item by position.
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
import org.norverio.library.entiteti.Razlozi_prekida_radnog_odnosaTable;

public class NorverioRazlogPrekidaROCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    private String sqlFilter = "";
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    NorverioHierarchyComboBox comboBoxRP;
    String shemaRP;
    public static final String IME_HISTORY_ZA_COMBO_RP = "RmCB";
    public static final int COMBO_RP = 0;
    public static final int COMBO_RP_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_RP_POZICIJA_ATRIBUTA_NAZIV = 1;
    /**
     * The slots take the schema, the search text twice (once for sifra, once for naziv), and then
     * the filter, which is appended verbatim and must begin with a connector such as AND.
     */
    private String RP_SQL = "SELECT sifra,naziv FROM %s.razlozi_prekida_radnog_odnosa WHERE "
            + " aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') %s                          ";

    class RpSQL extends NorverioHierarchyComboBoxSelect {

        public RpSQL() {
            super();
        }

        @Override
        public String makeSQLCommand(String selection) {
            // escape quotes so the typed text stays a string literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // Text "uv" gives (sifra ILIKE '%uv%' OR naziv ILIKE '%uv%') followed by the filter.
            String sql = String.format(RP_SQL, shemaRP, safeSelection, safeSelection, sqlFilter);
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            //Do not display error message
            return true;
        }

        /**
         * Empty select
         */
        @Override
        public int setPosition(Vector<String> items) {
            //do not set position
            return -1;
        }
    }
    RpSQL rmSQL = new RpSQL();

    /**
     * Keeps history off by passing false to the full overload.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaRM, String initialValue, String imeZaHistoru) {
        init(tda, conna, shemaRM, initialValue, imeZaHistoru, false);
    }

    public void init(NorverioTaskData tda, Connection conna, String shemaRM, String initialValue, String imeZaHistoru,
            boolean useHistory) {
        // Only the first init call takes effect, whichever overload made it.
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.shemaRP = shemaRM;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_RP + mab + imeZaHistoru.trim();
        // useHistory goes into the combo's constructor together with 30 and 10, which are passed
        // on unchanged.
        comboBoxRP = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory,
                "Razlog",
                connUserDB,
                rmSQL, 30, 10, useHistory);
        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setLRUAsInitialValue() throws Exception {        
        String item = comboBoxRP.getItemFromHistory(COMBO_RP);
        // Null means combo 0 has no history entry, so nothing is preset.
        if (item == null) {
            return;
        }
        String[] items = comboBoxRP.getItemFromHistory(COMBO_RP).split(" ∙ ");
        // The text before the first " ∙ " is the sifra: "07 ∙ Naziv" yields "07", which is then
        // reloaded so the row's current naziv is shown.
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

    public void setInitialItemSifra(String sifra) {
        try {
            // Blank input resets the combo. Otherwise the row is loaded, shown as "sifra ∙ naziv"
            // and stored, and any exception is logged and swallowed without reaching the caller.
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }
            Razlozi_prekida_radnog_odnosaTable rm = new Razlozi_prekida_radnog_odnosaTable(connUserDB, shemaRP);
            rm.getRazlogForSifra(sifra);            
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

    public void setInitialItemId(long id) {
        // Ids below 1, such as 0, clear the combo instead of querying.
        if (id < 1) {
            resetComboBox();
            return;
        }        
        try {
            Razlozi_prekida_radnog_odnosaTable rm = new Razlozi_prekida_radnog_odnosaTable(connUserDB, shemaRP);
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

    @Override
    public void setValues(ComboDataModel val) {

        // An empty model goes straight to the superclass, with no text or tooltip set.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_RP);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    /**
     * Returns Šifra of the reason selected in the combo
     */
    public String getSelectedItemSifra() {
        return (getValues().getItemFromCombo(COMBO_RP, COMBO_RP_POZICIJA_ATRIBUTA_SIFRA));
    }
    /**
     * Returns the same value as getSelectedItemSifra.
     */
    public String getRM() {
        return getSelectedItemSifra();
    }

    public String getRMNaziv() {
        // Position 1 of the selected item, which is the naziv part of "sifra ∙ naziv".
        return (getValues().getItemFromCombo(COMBO_RP, COMBO_RP_POZICIJA_ATRIBUTA_NAZIV));
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // Null or blank filters become "", so the query's last slot always receives a string.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }
}
