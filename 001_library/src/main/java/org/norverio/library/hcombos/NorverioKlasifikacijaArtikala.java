/*
 * Wraps a single hierarchy combo for picking an active, valid article classification from a given
 * schema. The inner select object turns the typed text into a query against that schema's
 * klasifikacija_artikala table, optionally narrowed by a caller-supplied SQL fragment. init must
 * run before any other method that touches the combo: it stores the task data, connection and
 * schema, builds the combo under a history key and can preload a code. Chosen values are shown as
 * code ∙ name text, and the code is read back as attribute 0 of the first selected item.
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
import org.norverio.library.entiteti.Klasifikacija_artikalaTable;

public class NorverioKlasifikacijaArtikala extends NorverioComboBoxPanel {

    /**
     * Set by the first init call; every later init call returns at once, so the combo and history
     * key are built only once per panel.
     */
    boolean initUradjen = false;

    /**
     * History key for the combo, built in init from the fixed prefix, the subsidiary's maticnibroj
     * and the caller's trimmed suffix; setSqlFilter derives per-filter keys from this base.
     */
    private String osnovnoImeZaHistory = "";

    //<editor-fold defaultstate="collapsed" desc="Parent">
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Deo2">
    NorverioTaskData td;
    Connection connUserDB;
    //</editor-fold>

    private String sqlFilter = "";

    //<editor-fold defaultstate="collapsed" desc="Attributes">
    public static final String[] ATRIBUTI_POPUPA = {"\u0160ifra :", "Naziv :"};
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="deo 5 - combos">
    NorverioHierarchyComboBox comboBoxKlasifikacijaArtikla;
    /**
     * Schema name set by init; it qualifies the table in every query and is also passed to the
     * table object in setInitialItemSifra.
     */
    String shemaKlasifikiacijaArtikala;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="History">
    public static final String IME_HISTORY_ZA_COMBO_KLASIFIKACIJA_ARTIKALA ="KlasArtika";
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Poyicija combo u parentu">
    public static final int COMBO_KLASIFIKACIJA_ARTIKALA = 0;
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Pozicije akributa combo-a u klasi">
    public static final int COMBO_KLASIFIKACIJA_ARTIKALA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_KLASIFIKACIJA_ARTIKALA_POZICIJA_ATRIBUTA_NAZIV = 1;
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="SQL">
    public static final String KLASIFIKACIJA_ARTIKALA_SQL
            = "SELECT sifra,naziv                                                                               FROM                                                                                                                    %s.klasifikacija_artikala                                         WHERE                                                                                            aktivan AND  vazeci AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  %s          ";
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="NorverioHierarchyComboBoxSelect">
    class TarifniBrojSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public int setPosition(java.util.Vector<String> items) {
            return -1;
        }

        //<editor-fold defaultstate="collapsed" desc="makeSQLCommand">
        @Override
        public String makeSQLCommand(String selection) {

            // single quotes doubled so the typed text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // Placeholders are filled with the schema, the typed text twice, then sqlFilter, and
            // each %% becomes a literal %. For schema s1, typed text ab and no filter, the
            // condition is aktivan AND vazeci AND (sifra ILIKE '%ab%' OR naziv ILIKE '%ab%'),
            // matching ab anywhere in code or name regardless of case. A non-empty sqlFilter
            // follows the closing parenthesis directly, so it needs its own leading connective
            // such as AND.
            String sql = String.format(KLASIFIKACIJA_ARTIKALA_SQL
                    , shemaKlasifikiacijaArtikala
                    , safeSelection
                    , safeSelection
                    , sqlFilter
            );
            return NorverioString.removeDuplicateWhitespace(sql);

        }
//</editor-fold>

        @Override
        public boolean isOKSifra() {
            return true;
        }
    }
//</editor-fold>

    TarifniBrojSQL kasifikacijaArtikalaSQL = new TarifniBrojSQL();

    //<editor-fold defaultstate="collapsed" desc="init">
    public void init(NorverioTaskData tda, Connection conna, String shemaKlaArt, String initialValue, String imeZaHistoru) {

        if (initUradjen) {
            return;
        }
        initUradjen = true;

        this.td = tda;
        this.connUserDB = conna;
        this.shemaKlasifikiacijaArtikala = shemaKlaArt;

        // A null suffix becomes empty so the trim and concatenation below cannot fail.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        // The maticnibroj is part of the key, so each subsidiary keeps its own history; for
        // example suffix " x " with maticnibroj 123 gives KlasArtika123x.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_KLASIFIKACIJA_ARTIKALA + mab + imeZaHistoru.trim();

        //<editor-fold defaultstate="collapsed" desc="Deo 5 - combos">
        comboBoxKlasifikacijaArtikla = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Klasifikacija", connUserDB, kasifikacijaArtikalaSQL);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="setPopupSadrzaj">
        setPopupSadrzaj(parents);
//</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="LRU">
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            // Null or blank initial values are skipped, so the combo starts with no selection.
            setInitialItemSifra(initialValue);
        }
        //</editor-fold>

    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setMultiSelection">
    @Override
    public void setMultiSelection(boolean b) {
        comboBoxKlasifikacijaArtikla.setMultiSelection(b);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="isMultiSelection">
    @Override
    public boolean isMultiSelection() {
        return comboBoxKlasifikacijaArtikla.isMultiSelection();
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setFocus">
    public void setFocus() {
        comboBoxKlasifikacijaArtikla.requestFocusInWindow();
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setInitialItemSifra">
    public void setInitialItemSifra(String sifra) {
        try {

            // A null or blank code clears the combo instead of looking one up.
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }

            // Looks the code up in the same schema and builds the display item in code ∙ name
            // form, the two attributes labelled by ATRIBUTI_POPUPA.
            Klasifikacija_artikalaTable klasifikacija = new Klasifikacija_artikalaTable(connUserDB, shemaKlasifikiacijaArtikala);
            klasifikacija.getAlternativna_klasifikacijaForSifra(sifra);
            String item = klasifikacija.data.sifra + " \u2219 " + klasifikacija.data.naziv;

            Vector<String> v = new Vector<String>();
            v.add(item);

            // The same single-item model is registered as the initial value and then applied as
            // the current value.
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            // Lookup and model errors are only logged, not rethrown, so a caller gets no signal
            // that the code was not set.
            AL.logException(ex);
        }
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setValues">
    @Override
    public void setValues(ComboDataModel val) {

        // For a non-empty model the first value becomes both the visible text and the tooltip,
        // labelled with ATRIBUTI_POPUPA; the parent class then stores the model.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getSelectedItemSifra">
    public String getSelectedItemSifra() {
        // Attribute position 0 of item 0 is the code, per
        // COMBO_KLASIFIKACIJA_ARTIKALA_POZICIJA_ATRIBUTA_SIFRA.
        return getValues().getItemFromCombo(0, 0);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setSqlFilter">
    public void setSqlFilter(String sqlFilter) {
        // Each distinct filter gets its own history key: whitespace is removed and the text
        // lowercased before hashing, so " AND x=1" and "and X = 1" both become andx=1 and share
        // one key, while a blank filter restores the base key. Needs init first, since the combo
        // is used.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxKlasifikacijaArtikla.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxKlasifikacijaArtikla.setHistory(his);
        }
    }
//</editor-fold>
}
