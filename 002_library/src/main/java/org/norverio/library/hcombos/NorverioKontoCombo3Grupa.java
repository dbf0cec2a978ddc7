/*
 * Provides a panel with one hierarchical combo box for choosing an account from the chart of
 * accounts in the schema passed to init, using the task's database connection. Each keystroke goes
 * through KontoSQL.makeSQLCommand, which builds a query limited to active, valid three-character
 * account codes. A short prefix searches by group, and anything else does a substring search on
 * code or name. An item is one string of four fields (code, A/S, posting mode, name) joined by " ∙
 * ", and the getters read fields back by position. init must run first, because it creates
 * comboBoxKonto and reads the chart's digit count from persistent preferences.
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

public class NorverioKontoCombo3Grupa extends NorverioComboBoxPanel {

    /**
     * Set at the start of init so that repeated calls return at once; it is cleared again only
     * when reading the preference fails.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();

    NorverioTaskData td;
    Connection connUserDB;

    //dodatni uslov koji se dodaje na kraj upita
    private String sqlFilter = "";

    //broj cifara sifre konta u kontnom planu
    private int brojCifaraKontnogPlana = 0;

    private boolean grupno = true;//oznacava da li se primenjuje pretraga po grupama

    /////////////////////////////////////////////////////////////////
    // Konstante, UI, itd
    /////////////////////////////////////////////////////////////////
    public static final String[] ATRIBUTI_POPUPA = {"\u0160ifra :", "S/A :", "Na\u010din knji\u017eenja :", "Naziv :"};

    NorverioHierarchyComboBox comboBoxKonto;
    String shemaKonto;

    //osnovni kljuc za history
    public static final String IME_HISTORY_ZA_COMBO_KONTO = "AsoftKontoCB3Grupa";

    public static final int COMBO_KONTO = 0;

    /**
     * Field positions inside one item string; they follow the column order of KONTO_SQL and of the
     * string built in setInitialItemSifra, so all three must change together.
     */
    public static final int COMBO_KONTO_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_KONTO_POZICIJA_ATRIBUTA_SINTAN = 1;
    public static final int COMBO_KONTO_POZICIJA_ATRIBUTA_NACKNJ = 2;
    public static final int COMBO_KONTO_POZICIJA_ATRIBUTA_NAZIV = 3;

    /**
     * The doubled %% become literal SQL wildcards, so with input "ab" the condition is "
     * LENGTH(sifra)=3 AND (sifra ILIKE '%ab%' OR naziv ILIKE '%ab%') ".
     */
    public static final String FILTER_ZA_VECE_OD_BROJA_KONT_PLANA = " LENGTH(sifra)=3 AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') ";
    /**
     * With input "20" this becomes " LENGTH(sifra)=3 AND sifra LIKE '20%'", a case-sensitive
     * prefix match on the code only.
     */
    public static final String FILTER_GRUPNO = " LENGTH(sifra)=3 AND sifra LIKE '%s%%'";

    /**
     * Arguments are schema, search filter and sqlFilter; sqlFilter is placed directly before ORDER
     * BY, and sintan turns the partner flag into 'A' or 'S'.
     */
    public static final String KONTO_SQL = "SELECT sifra,CASE WHEN partner THEN 'A' ELSE 'S' END AS sintan,nacknj,naziv FROM %s.konto WHERE aktivan AND vazeci AND  %s %sORDER BY sifra";

    //udvaja apostrofe da bi se tekst bezbedno ugradio u SQL literal
    private static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    class KontoSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {

            String filter = "";
            String escaped = escapeSql(selection);
            //kraci unos od broja cifara kontnog plana trazi po grupi
            if (!selection.trim().isEmpty() && selection.trim().length() < brojCifaraKontnogPlana && grupno) {
                // Example: with brojCifaraKontnogPlana = 6, "20" (length 2 < 6) takes this branch;
                // while the value is still 0, this branch is never taken.
                filter = String.format(FILTER_GRUPNO, escaped);
            }
            else {
                // Used for empty input, for input at least as long as the chart's digit count, and
                // whenever grupno is false.
                filter = String.format(FILTER_ZA_VECE_OD_BROJA_KONT_PLANA, escaped, escaped);
            }

            String sql = String.format(KONTO_SQL, shemaKonto, filter,
                    sqlFilter);
            return sql;
        }

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            return -1;
        }

    };

    KontoSQL kontoSQL = new KontoSQL();

    /**
     * Overloads pass a null history suffix and useHistory false.
     */
    public void init(NorverioTaskData tda, Connection conna, String sparta)
            throws Exception {
        init(tda, conna, sparta, null);
    }

    public void init(NorverioTaskData tda, Connection conna, String sparta, String imeZaHistoru)
            throws Exception {
        init(tda, conna, sparta, imeZaHistoru, false);
    }

    public void init(NorverioTaskData tda, Connection conna, String sparta, String imeZaHistoru,
            boolean useHistory)
            throws Exception {
        if (initUradjen) {
            return;
        }
        
        initUradjen = true;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        td = tda;
        connUserDB = conna;
        shemaKonto = sparta;

        try {
            brojCifaraKontnogPlana
                    = NorverioPersistentPreferences.getInt(td.getNorverioGroupInfo(), "broj_cifara_sifre_konta");
        } catch (Exception ex) {
            AL.logException(ex, "AsoftKontoCombo3Grupa", 0);
            // Clearing the flag lets a later init call try again after the rethrown exception.
            initUradjen = false;
            throw ex;
        }

        // Ime za history
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history key combines a fixed prefix, the subfirm's maticnibroj and the trimmed
        // caller suffix, so each firm and each use site keeps its own history.
        osnovnoImeZaHistory = "AsoftKontoCB3Grupa" + mab + imeZaHistoru.trim();

        comboBoxKonto = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Kontni plan", connUserDB, kontoSQL, 30, 10, useHistory);
        // setPopupSadrzaj runs after the combo is built, so it sees the parents list in the state
        // the NorverioHierarchyComboBox constructor leaves it.
        setPopupSadrzaj(parents);
    }

    @Override
    public void setLRUAsInitialValue()
            throws Exception {

        String item = comboBoxKonto.getItemFromHistory(0);
        // An empty history leaves the combo unchanged.
        if (item == null) {
            return;
        }

        // The stored item is split on the same separator used when items are built, and its first
        // field (the code) is passed on as the sifra.
        String[] items = comboBoxKonto.getItemFromHistory(0).split(" \u2219 ");
        String partner = items[0];

        setInitialItemSifra(partner);
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxKonto.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxKonto.isMultiSelection();
    }

    public NorverioHierarchyComboBox getCombo() {
        return comboBoxKonto;
    }

    public void setInitialItemSifra(String sifra)
            throws Exception {
        // A null or blank code clears the combo instead of querying.
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        KontoTable konto = new KontoTable(connUserDB, shemaKonto);
        konto.getKontoForSifra(sifra);

        // Rebuilt in the same field order and with the same separator as the query rows, so select
        // and the position getters can find each field.
        String item = konto.data.sifra + " \u2219 "
                + ((konto.data.partner) ? ("A") : ("S"))
                + " \u2219 " + konto.data.nacknj + " \u2219 " + konto.data.naziv;

        comboBoxKonto.select(item);

        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        // The same single-item model becomes both the initial value and the current value.
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model skips the display text and tooltip and goes straight to the parent.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getKonto() {
        return getSelectedItemSifra();
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_KONTO, COMBO_KONTO_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSelectedItemNaziv() {
        return getValues().getItemFromCombo(COMBO_KONTO, COMBO_KONTO_POZICIJA_ATRIBUTA_NAZIV);
    }

    public long getSelectedItemID(KontoTable konto)
            throws Exception {
        String selitem = getSelectedItemSifra();
        // An empty selection gives -1 without touching the database; otherwise the caller's
        // KontoTable is loaded and its id returned.
        if (selitem.equals("")) {
            return -1;
        }
        konto.getKontoForSifra(selitem);
        return konto.data.id;
    }

    public String getSelectedItemDugPot() {
        return getValues().getItemFromCombo(COMBO_KONTO, COMBO_KONTO_POZICIJA_ATRIBUTA_NACKNJ);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // Must be called after init, because it uses comboBoxKonto; a null or blank filter returns
        // to the base history key.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxKonto.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // Promenio ime za history
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxKonto.setHistory(his);
        }
    }

    public int getBrojCifaraKontnogPlana() {
        return brojCifaraKontnogPlana;
    }

    public void setBrojCifaraKontnogPlana(int brojCifaraKontnogPlana) {
        // Only read by makeSQLCommand, so a new value takes effect from the next search.
        this.brojCifaraKontnogPlana = brojCifaraKontnogPlana;
    }

    public boolean isGrupno() {
        return grupno;
    }

    public void setGrupno(boolean grupno) {
        this.grupno = grupno;
    }

}
