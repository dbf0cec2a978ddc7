/*
 * Wraps a single hierarchy combo for choosing an active, valid account from a schema's konto
 * table. The inner select object builds the query from the typed text in one of two modes: a
 * prefix match when grouping is on and the text is shorter than the configured code length,
 * otherwise a substring match on code or name among accounts at least that long. init must run
 * first; it reads the code length from persistent preferences, builds the combo under a history
 * key and fills the popup. Items are shown as code ∙ S/A ∙ nacknj ∙ name, and the getters read
 * those attributes by position.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.KontoTable;

public class NorverioKontoCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;

    private String osnovnoImeZaHistory = "";

    //<editor-fold defaultstate="collapsed" desc="Parent">
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Deo2">
    NorverioTaskData td;
    Connection connUserDB;
    //</editor-fold>

    private String sqlFilter = "";
    /**
     * Configured code length read in init; the length of the typed text is compared against it to
     * pick the query mode, and it is the minimum code length in the substring mode.
     */
    private int brojCifaraKontnogPlana = 0;
    /**
     * When false the prefix mode is never chosen, so every query uses the substring filter.
     */
    private boolean grupno = true;

    //<editor-fold defaultstate="collapsed" desc="Attributes">
    public static final String[] ATRIBUTI_POPUPA = {"\u0160ifra :", "S/A :", "Na\u010din knji\u017eenja :", "Naziv :"};
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="deo 5 - combos">
    NorverioHierarchyComboBox comboBoxKonto;
    String shemaKonto;
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="History">
    public static final String IME_HISTORY_ZA_COMBO_KONTO ="NorverioKontoCB";
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Poyicija combo u parentu">
    public static final int COMBO_KONTO = 0;
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Pozicije akributa combo-a u klasi">
    public static final int COMBO_KONTO_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_KONTO_POZICIJA_ATRIBUTA_SINTAN = 1;
    public static final int COMBO_KONTO_POZICIJA_ATRIBUTA_NACKNJ = 2;
    public static final int COMBO_KONTO_POZICIJA_ATRIBUTA_NAZIV = 3;
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="SQL">
    public static final String FILTER_ZA_VECE_OD_BROJA_KONT_PLANA
            = " LENGTH(sifra)>=%s AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') ";
    /**
     * Arguments are the minimum code length, the prefix length and the prefix itself; both lengths
     * are the typed text's trimmed length.
     */
    public static final String FILTER_GRUPNO
            = " LENGTH(sifra)>=%s AND SUBSTRING(sifra,1,%s) = '%s'";
    /**
     * Arguments are the schema, the mode filter and sqlFilter. sqlFilter sits directly before
     * ORDER BY with no space between, so a non-empty one needs a leading connective such as AND
     * and a trailing space.
     */
    public static final String KONTO_SQL
            = "SELECT sifra,CASE WHEN partner THEN 'A' ELSE 'S' END AS sintan,nacknj,naziv FROM %s.konto WHERE aktivan AND vazeci AND  %s %sORDER BY sifra";
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="NorverioHierarchyComboBoxSelect">
    class KontoSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public int setPosition(java.util.Vector<String> items) {
            return -1;
        }

        //<editor-fold defaultstate="collapsed" desc="makeSQLCommand">
        @Override
        public String makeSQLCommand(String selection) {

            String filter = "";
            // With code length 3 and grouping on, typed 10 gives LENGTH(sifra)>=2 AND
            // SUBSTRING(sifra,1,2) = '10', listing every account code of two or more characters
            // starting with 10. Typed 1000, or blank text, goes to the else branch:
            // LENGTH(sifra)>=3 AND (sifra ILIKE '%1000%' OR naziv ILIKE '%1000%'); for blank text
            // the pattern is %% and every account of length 3 or more matches.
            if (!selection.trim().isEmpty() && selection.trim().length() < brojCifaraKontnogPlana && grupno) {

                // single quotes doubled so the typed text stays inside the SQL literal
                String safeSelection = selection.replace("'", "''");
                filter = String.format(FILTER_GRUPNO, selection.trim().length(), selection.trim().length(), safeSelection);
            } else {
                String safeSelection = selection.replace("'", "''");
                filter = String.format(FILTER_ZA_VECE_OD_BROJA_KONT_PLANA, brojCifaraKontnogPlana, safeSelection, safeSelection);

            }
            String sql = String.format(KONTO_SQL
                    , shemaKonto
                    , filter
                    , sqlFilter
            );

            return sql;

        }
//</editor-fold>

        @Override
        public boolean isOKSifra() {
            return true;
        }
    }
//</editor-fold>

    KontoSQL kontoSQL = new KontoSQL();

    //<editor-fold defaultstate="collapsed" desc="init">
    public void init(NorverioTaskData tda, Connection conna, String sparta) throws Exception {

        // Delegates with no history suffix.
        init(tda, conna, sparta, null);
    }

    public void init(NorverioTaskData tda, Connection conna, String sparta, String imeZaHistoru) throws Exception {

        // History use is off unless the five-argument overload is called with true.
        init(tda, conna, sparta, imeZaHistoru, false);
    }

    public void init(NorverioTaskData tda, Connection conna, String sparta, String imeZaHistoru, boolean useHistory) throws Exception {

        if (initUradjen) {
            return;
        }
        initUradjen = true;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        this.td = tda;
        this.connUserDB = conna;
        shemaKonto = sparta;

        // If the code length cannot be read, init throws before the combo is built and clears
        // initUradjen, so a later init call can retry.
        try {
            this.brojCifaraKontnogPlana = NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), "broj_cifara_sifre_konta");
        } catch (Exception ex) {
            AL.logException(ex, "NorverioKontoCombo", 0);
            initUradjen = false;
            throw ex;
        }

        // The maticnibroj is part of the key, so each subsidiary keeps its own history list; a
        // null suffix was turned into empty above.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_KONTO + mab + imeZaHistoru.trim();

        //<editor-fold defaultstate="collapsed" desc="Deo 5 - combos">
        comboBoxKonto = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Kontni plan", connUserDB, kontoSQL, 30, 10, useHistory);
        //</editor-fold>

        //<editor-fold defaultstate="collapsed" desc="setPopupSadrzaj">
        setPopupSadrzaj(parents);
//</editor-fold>

    }

    @Override
    public void setLRUAsInitialValue() throws Exception {
        // Uses history entry 0; with no entry nothing changes. The entry is split on the same " ∙
        // " separator that setInitialItemSifra writes, and its first part, the code, is looked up
        // again in the table.
        String item = comboBoxKonto.getItemFromHistory(0);

        if (item == null) {
            return;
        }
        String[] items = comboBoxKonto.getItemFromHistory(0).split(" \u2219 ");

        String partner = items[0];
        setInitialItemSifra(partner);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setMultiSelection">
    @Override
    public void setMultiSelection(boolean b) {
        comboBoxKonto.setMultiSelection(b);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="isMultiSelection">
    @Override
    public boolean isMultiSelection() {
        return comboBoxKonto.isMultiSelection();
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getCombo">
    public NorverioHierarchyComboBox getCombo() {
        return comboBoxKonto;
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setInitialItemSifra">
    public void setInitialItemSifra(String sifra) throws Exception {
        // A null or blank code clears the combo instead of looking one up.
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        // Unlike the classification combo, lookup errors here propagate to the caller.
        KontoTable kontoTable = new KontoTable(connUserDB, shemaKonto);
        kontoTable.getKontoForSifra(sifra);

        // Rebuilds the four-part item in the order of the query's columns; an account with partner
        // true shows A in the second part and S otherwise. The combo is pointed at that item, then
        // the single-item model becomes both the initial and the current value.
        String item = kontoTable.data.sifra + " \u2219 " + (kontoTable.data.partner ? "A" : "S") + " \u2219 " + kontoTable.data.nacknj + " \u2219 " + kontoTable.data.naziv;
        comboBoxKonto.select(item);

        Vector<String> v = new Vector<String>();
        v.add(item);

        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setValues">
    @Override
    public void setValues(ComboDataModel val) {

        // For a non-empty model the first value becomes the visible text and the tooltip, labelled
        // with the four ATRIBUTI_POPUPA entries.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getKonto">
    public String getKonto() {
        return getSelectedItemSifra();
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getSelectedItemSifra">
    public String getSelectedItemSifra() {
        // Attribute positions follow the COMBO_KONTO_POZICIJA constants: 0 code, 1 S/A, 2 nacknj,
        // 3 name.
        return getValues().getItemFromCombo(0, 0);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getSelectedItemNaziv">
    public String getSelectedItemNaziv() {
        // Position 3 is the name.
        return getValues().getItemFromCombo(0, 3);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getSelectedItemID">
    public long getSelectedItemID(KontoTable kontoTable) throws Exception {
        // An empty code returns -1 without touching the table; otherwise the passed table is
        // loaded with the matching row as a side effect and that row's id is returned.
        String selitem = getSelectedItemSifra();
        if (selitem.equals("")) {
            return -1;
        }

        kontoTable.getKontoForSifra(selitem);

        return kontoTable.data.id;
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getSelectedItemDugPot">
    public String getSelectedItemDugPot() {
        // Position 2 is the nacknj column.
        return getValues().getItemFromCombo(0, 2);
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getSqlFilter">
    public String getSqlFilter() {
        return sqlFilter;
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setSqlFilter">
    public void setSqlFilter(String sqlFilter) {
        // Each distinct filter gets its own history key: whitespace is removed and the text
        // lowercased before hashing, so filters differing only in spacing or case share one
        // history, while a blank filter restores the base key. Needs init first.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxKonto.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxKonto.setHistory(his);
        }
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="getBrojCifaraKontnogPlana">
    public int getBrojCifaraKontnogPlana() {
        return brojCifaraKontnogPlana;
    }
//</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="setBrojCifaraKontnogPlana">
    public void setBrojCifaraKontnogPlana(int brojCifaraKontnogPlana) {
        // Replaces the value read in init; the next query uses it both for choosing the mode and
        // as the minimum length.
        this.brojCifaraKontnogPlana = brojCifaraKontnogPlana;
    }
//</editor-fold>

    public boolean isGrupno() {
        return grupno;
    }

    /**
     * Read by kontoSQL on each query, so changing it switches the prefix mode on or off for the
     * next search.
     */
    public void setGrupno(boolean grupno) {
        this.grupno = grupno;
    }

}
