/*
 * Provides a panel with one hierarchical combo box for choosing a person from the licni_podaci
 * table in the schema passed to init. Searches go through OjSQL, which matches the typed text
 * against the whole row cast to text, limited to active and valid rows, with an optional sqlFilter
 * appended. Items hold ime, prezime and jmbg joined by " ∙ ", and the selected key returned by
 * getSelectedItemSifra is the jmbg field. init must run before the other methods, because it
 * creates comboBoxLP.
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
import org.norverio.library.entiteti.Licni_podaciTable;

public class NorverioLPCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();

    NorverioTaskData td;
    Connection connUserDB;

    //dodatni uslov koji se dodaje na kraj upita
    private String sqlFilter = "";

    /////////////////////////////////////////////////////////////////
    // Konstante, UI, itd
    /////////////////////////////////////////////////////////////////
    public static final String[] ATRIBUTI_POPUPA = {"Ime :", "Prezime :", "JMBG :"};

    NorverioHierarchyComboBox comboBoxLP;
    String shemaLP;

    public static final String IME_HISTORY_ZA_COMBO_LP = "lpCB";

    public static final int COMBO_LP = 0;

    /**
     * Field positions follow the SELECT column order: ime, prezime, jmbg.
     */
    public static final int COMBO_LP_POZICIJA_ATRIBUTA_IME = 0;

    public static final int COMBO_LP_POZICIJA_ATRIBUTA_PREZIME = 1;
    public static final int COMBO_LP_POZICIJA_ATRIBUTA_JMBG = 2;

    //pretraga regularnim izrazom po celom redu tabele
    private String LP_SQL = "SELECT ime,prezime,jmbg FROM %s.licni_podaci tabela WHERE  aktivan AND vazeci AND ( tabela::text ~* '%s' ) %s                          ";

    //udvaja apostrofe da bi se tekst bezbedno ugradio u SQL literal
    private static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    OjSQL lpSQL = new OjSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaOJ, String initialValue, String imeZaHistoru) {
        // The short overload turns history off.
        init(tda, conna, shemaOJ, initialValue, imeZaHistoru, false);
    }

    public void init(NorverioTaskData tda, Connection conna, String shemaOJ, String initialValue, String imeZaHistoru, boolean useHistory) {
        // Only the first call has any effect; later calls return even if they pass different
        // arguments.
        if (initUradjen) {
            return;
        }

        initUradjen = true;

        td = tda;
        connUserDB = conna;
        shemaLP = shemaOJ;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        // Ime za history
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The key is the "lpCB" prefix, the subfirm's maticnibroj and the trimmed suffix.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_LP + mab + imeZaHistoru.trim();

        comboBoxLP = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Licni Podaci", connUserDB, lpSQL, 30, 10, useHistory);
        setPopupSadrzaj(parents);

        // The initial value is applied after the combo exists, because setInitialItemSifra selects
        // in it.
        if (initialValue != null && !initialValue.trim().isEmpty()) {

            setInitialItemSifra(initialValue);

        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxLP.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxLP.isMultiSelection();
    }

    public void setFocus() {
        comboBoxLP.requestFocusInWindow();
    }

    public void setInitialItemSifra(String jmbg) {
        try {
            if (jmbg == null || jmbg.trim().equals("")) {
                resetComboBox();
                return;
            }

            Licni_podaciTable oj = new Licni_podaciTable(connUserDB, shemaLP);
            // The row is looked up by jmbg, which is also why the setter takes a jmbg and not a
            // name.
            oj.getLicniPodaciForSifra(jmbg);

            // Built in the same order as the query columns, so the position constants also apply
            // to this item.
            String item = oj.data.ime + " \u2219 " + oj.data.prezime + " \u2219 " + oj.data.jmbg;
            comboBoxLP.select(item);

            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {

            // Failures are only logged, so init and other callers get no exception.
            AL.logException(ex);
        }
    }

    @Override
    public void setValues(ComboDataModel val) {
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);

            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Returns the third field (jmbg), not the first.
        return getValues().getItemFromCombo(COMBO_LP, COMBO_LP_POZICIJA_ATRIBUTA_JMBG);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {

        // Unlike the other combos, changing the filter keeps the same history key.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }

    class OjSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // The input goes into a case-insensitive POSIX regex (~*) against the whole row as
            // text; only apostrophes are doubled, so characters such as . or * act as pattern
            // operators, and the text "ana" matches a row with "ana" in any column.
            String sql = String.format(LP_SQL, shemaLP, escapeSql(selection), sqlFilter);
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            // Returns -1 for every item list.
            return -1;
        }

    };

}
