/*
 * Shows a searchable combo box of active, valid invoices from dir_racuni_domacih_kupaca in a
 * caller-given schema, each item carrying brojdok and datdok. The panel is set up once by init,
 * which builds a history key and a NorverioHierarchyComboBox driven by the inner FakturaUslugaSQL
 * query builder. As the user types, that builder fills the search text and the current sqlFilter
 * into the query. setInitialItemSifra and setSelectedItemId look up one invoice and pass it
 * through setItem into the combo data model. setSqlFilter narrows later searches and switches the
 * history key to match the filter.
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
import org.norverio.library.entiteti.Dir_racuni_domacih_kupacaTable;

public class NorverioFakturaUslugaCombo extends NorverioComboBoxPanel {

    /**
     * Set by the first init call; later init calls return at once, so the combo box and its
     * history key are built only once per panel.
     */
    boolean initUradjen = false;

    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;

    public static final String[] ATRIBUTI_POPUPA = {"Broj fakture :", "Datum fakture :"};
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    NorverioHierarchyComboBox comboBoxFakturaUsluga;
    String shemaFakturaUsluga;

    public final static String IME_HISTORY_ZA_COMBO_FAKTURA_USLUGA = "FakturaUslCmb";
    public final static int COMBO_FAKTURA_USLUGA = 0;
    public final static int COMBO_FAKTURA_USLUGA_POZICIJA_ATRIBUTA_BROJDOK = 0;
    public final static int COMBO_FAKTURA_USLUGA_POZICIJA_ATRIBUTA_DATDOK = 1;
    public static final String ITEMS_FOR_SELECT = "brojdok,datdok ";
    public static final String SELECT_ITEM_FOR_ID = " SELECT brojdok,datdok  FROM %s.dir_racuni_domacih_kupaca as dir WHERE id =%s ";
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT brojdok,datdok  FROM %s.dir_racuni_domacih_kupaca as dir WHERE  aktivan AND vazeci AND brojdok ='%s' ";

    /**
     * The doubled percent signs leave literal % wildcards after formatting, so the search text is
     * matched case-insensitively anywhere in brojdok. The final %s receives sqlFilter raw after
     * the closing parenthesis, so a filter must continue the WHERE clause, for example " AND
     * kupac='X'".
     */
    private String FAKTURA_USLUGA_SQL = " SELECT brojdok,datdok  FROM %s.dir_racuni_domacih_kupaca as dir WHERE aktivan AND vazeci " +
            " AND (brojdok ILIKE '%%%s%%')  %s ";

    class  FakturaUslugaSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // apostrofi se dupliraju da ne bi prekinuli SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // With schema "s1", selection "12" and an empty filter, this yields "... FROM
            // s1.dir_racuni_domacih_kupaca ... AND (brojdok ILIKE '%12%')" before whitespace is
            // collapsed.
            var sql = String.format(FAKTURA_USLUGA_SQL, shemaFakturaUsluga, safeSelection, sqlFilter);
            sql = NorverioString.removeDuplicateWhitespace(sql);
            return sql;
        }

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            return -1;   // Nikad ne selektuj situ
        }
    }
    FakturaUslugaSQL fakturaUslugaSQL = new FakturaUslugaSQL();

    /**
     * The schema must be passed here, because every later query formats it in. tda must expose the
     * sub-company table, since its maticnibroj is read for the history key.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaFakturaUsluga, String initialValue, String imeZaHistoru) {
        if(initUradjen) {
            return;
        }

        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.imeZaHistoru=imeZaHistoru;
        this.shemaFakturaUsluga=shemaFakturaUsluga;

        // This reassigns only the parameter, which keeps trim() below from throwing on null. The
        // field was already set from the raw argument above.
        if(imeZaHistoru==null) imeZaHistoru="";
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history key joins the constant prefix, the sub-company maticnibroj and the trimmed
        // caller name. Panels in different sub-companies or under different names therefore keep
        // separate histories.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_FAKTURA_USLUGA+mab+imeZaHistoru.trim();
        comboBoxFakturaUsluga = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Faktura usluga", connUserDB, fakturaUslugaSQL);

        setPopupSadrzaj(parents);

        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    public void setMultiSelection(boolean b) {
        comboBoxFakturaUsluga.setMultiSelection(b);
    }

    public boolean isMultiSelection() {
        return comboBoxFakturaUsluga.isMultiSelection();
    }

    public void setFocus() {
        editPrikaz.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {

        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        // Apostrophes are doubled here as in the search, so a brojdok like O'1 becomes the literal
        // 'O''1'.
        var sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaFakturaUsluga, sifra.replace("'", "''"));
        var item = setInitialValue(connUserDB, sql);
        setItem(item);

    }

    public void setSelectedItemId(long id) {

        // Zero and negative ids are treated as no selection and clear the combo.
        if (id < 1) {
            resetComboBox();
            return;
        }

        var sql = String.format(SELECT_ITEM_FOR_ID, shemaFakturaUsluga, id);
        var item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * Selects the row in the underlying combo box, then wraps it as a one-item model. The wrapped
     * model is stored as the initial value and also shown through setValues.
     */
    private void setItem(String item) {

        comboBoxFakturaUsluga.select(item);

        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {

        // For a non-empty model, the first combo's value becomes the displayed text. Its tooltip
        // is labelled with ATRIBUTI_POPUPA, whose order matches the BROJDOK and DATDOK positions.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    /** Vraca šifru izabrane stavke. */
    public String getSelectedItemSifra() {
        return getValues().getValFromCombo(0);
    }

    /**
     * The lookup uses the selected item's brojdok against Dir_racuni_domacih_kupacaTable with this
     * combo's schema.
     */
    public long getSelectedItemID() throws Exception {
        // The invoice id is not part of the combo item, so it is fetched again by the selected
        // brojdok (combo 0, attribute 0). Any exception from the lookup propagates to the caller.
        var table = new Dir_racuni_domacih_kupacaTable(connUserDB, shemaFakturaUsluga);
        table.getRacunForBrojDok(getValues().getItemFromCombo(COMBO_FAKTURA_USLUGA, COMBO_FAKTURA_USLUGA_POZICIJA_ATRIBUTA_BROJDOK));
        return table.data.id;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxFakturaUsluga.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // A non-empty filter gets its own history key: the base key plus the hash of the
            // lowercased filter after whitespace removal. Filters that differ only in letter case
            // therefore share one history.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxFakturaUsluga.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        comboBoxFakturaUsluga.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }


}
