/*
 * Provides a panel with one hierarchical combo box for choosing an active, valid user from the
 * korisnik table in the schema given to init. Typed text is matched case-insensitively against ime
 * or punoime through ObjektiKupcaSQL, and an optional sqlFilter is appended to that query. Items
 * hold the ime and punoime fields; the getters read them back by position. Initial values can be
 * set by ime or by id, and both paths end in setItem, which selects the item and stores it as both
 * the initial and the current value. init must run before the other methods, because it creates
 * comboBoxKorisnik.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.KorisnikTable;

public class NorverioKorisnik extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();

    NorverioTaskData td;
    Connection connUserDB;

    /////////////////////////////////////////////////////////////////
    // Konstante, UI, itd
    /////////////////////////////////////////////////////////////////
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :", "Adresa :"};
    NorverioHierarchyComboBox comboBoxKorisnik;
    String shemaKorisnik;
    public static final String IME_HISTORY_ZA_COMBO_KORISNIK = "korS";

    public static final int COMBO_KORISNIK = 0;

    public static final int COMBO_KORISNIK_POZICIJA_ATRIBUTA_IME = 0;

    public static final int COMBO_KORISNIK_POZICIJA_ATRIBUTA_PUNOIME = 1;

    /**
     * Shared column list for both single-row lookups, so their rows have the same field order as
     * search results.
     */
    public static final String ITEMS_FOR_SELECT = " ime,punoime ";

    /**
     * The id is inserted through %s as plain digits, with no quoting.
     */
    public static final String SELECT_ITEM_FOR_ID = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.korisnik WHERE id =%s ";

    /**
     * Exact match on ime, limited to active and valid users.
     */
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT " + ITEMS_FOR_SELECT + " FROM %s.korisnik WHERE " + " aktivan AND vazeci" + " AND ime ='%s' ";

    /**
     * Arguments are schema, the search text twice, then a trailing clause: sqlFilter during
     * search, or an ORDER BY/LIMIT clause in setInitialItemSifra.
     */
    private String KORISNIK_SQL = " SELECT  ime,punoime  FROM %s.korisnik WHERE  aktivan AND vazeci  AND (ime ILIKE '%%%s%%' OR  punoime ILIKE '%%%s%%')  %s ";

    //udvaja apostrofe da bi se tekst bezbedno ugradio u SQL literal
    private static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    class ObjektiKupcaSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            String escaped = escapeSql(selection);
            String sql = String.format(KORISNIK_SQL, shemaKorisnik, escaped, escaped, sqlFilter);
            // Collapses the repeated spaces left by the template and by an empty trailing clause.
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
    };

    ObjektiKupcaSQL objektiKupcaSQL = new ObjektiKupcaSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaObjektiKupca, String initialValue, String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;

        td = tda;
        connUserDB = conna;
        shemaKorisnik = shemaObjektiKupca;

        this.imeZaHistoru = imeZaHistoru;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        // Ime za history
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The key is the "korS" prefix, the subfirm's maticnibroj and the trimmed suffix, so
        // histories are kept apart per firm and per use site.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_KORISNIK + mab + imeZaHistoru.trim();

        comboBoxKorisnik = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Korisnik", connUserDB, objektiKupcaSQL);
        setPopupSadrzaj(parents);

        // The initial value is applied only after the combo exists, because setItem uses it.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxKorisnik.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxKorisnik.isMultiSelection();
    }

    public void setFocus() {
        comboBoxKorisnik.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        String escaped = escapeSql(sifra);
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaKorisnik, escaped);
        // The first attempt needs an exact ime match.
        String item = setInitialValue(connUserDB, sql);

        //ako nema tacnog pogotka po imenu, uzima se poslednji slican
        if (item == null) {
            // The fallback reuses the search template with the highest id first, so for "mar" the
            // newest user whose ime or punoime contains "mar" is chosen.
            sql = String.format(KORISNIK_SQL, shemaKorisnik, escaped, escaped, " ORDER BY id DESC LIMIT 1 \n");
            item = setInitialValue(connUserDB, sql);
        }
        if (item == null) {
            // If neither query finds a row, the raw text itself becomes the item.
            item = sifra;
        }

        setItem(item);
    }

    public void setSelectedItemId(long id) {
        // Ids below 1 clear the combo instead of querying.
        if (id < 1) {
            resetComboBox();
            return;
        }
        String sql = String.format(SELECT_ITEM_FOR_ID, shemaKorisnik, id);
        String item = setInitialValue(connUserDB, sql);

        setItem(item);
    }

    private void setItem(String item) {
        // select runs before the models are set; the single-item vector is used as both the
        // initial value and the current value.
        comboBoxKorisnik.select(item);

        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // Only a non-empty model gets its display text and tooltip, built from the ATRIBUTI_POPUPA
        // labels.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);

            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra()
    {
        return getValues().getItemFromCombo(COMBO_KORISNIK, COMBO_KORISNIK_POZICIJA_ATRIBUTA_IME);
    }

    public String getSelectedItemImePrezime()
    {
        return getValues().getItemFromCombo(COMBO_KORISNIK, COMBO_KORISNIK_POZICIJA_ATRIBUTA_PUNOIME);
    }

    public long getSelectedItemID()
            throws Exception {
        // The id is not stored in the item, so it is read again from the database by the selected
        // ime.
        KorisnikTable table = new KorisnikTable(connUserDB, shemaKorisnik);
        table.getKorisnikForSifra(getSelectedItemSifra());
        return table.data.id;
    }

    private String imeZaHistoru = "";
    private String sqlFilter = "";

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            // Clearing the filter returns the combo to the base history key; comboBoxKorisnik must
            // already exist.
            this.sqlFilter = "";
            comboBoxKorisnik.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // Promenio ime za history
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();

            comboBoxKorisnik.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        // Delegates to the combo created in init, so it must be called after init.
        comboBoxKorisnik.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }

}
