/*
 * Lets a user pick one row of the inn_interni_nalog_nabavka table from a searchable combo panel
 * and reads the picked row back. init or initfromlib runs once and builds a single
 * NorverioHierarchyComboBox, whose INNSQL member turns the typed text into a PostgreSQL query over
 * the configured schema. setInitialItemSifra shows a known brojdok by loading its row and
 * formatting it in the query's field order. setValues then puts the first field in the display
 * text and labels all fields in the tooltip. setSqlFilter narrows later queries and moves the
 * combo to a separate history.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Inn_interni_nalog_nabavkaTable;

public class NorverioIntermiNalogNabavka extends NorverioComboBoxPanel {

    /**
     * Set at the start of init or initfromlib, so only the first of those calls does anything; it
     * stays true even if that call then fails and only logs the exception.
     */
    boolean initUradjen = false;
    /**
     * The same list object is handed to the combo box constructor and to setPopupSadrzaj, so the
     * panel and its combo work on one list.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Tooltip labels in the same order as the selected columns and the
     * COMBO_INN_POZICIJA_ATRIBUTA_* indexes; changing one of the three means changing the other
     * two.
     */
    final public static String[] ATRIBUTI_POPUPA = {"Broj.dok :", "Dat.dok :", "OJ", "Završen nalog", "Datum odobrenja", "Datum porudžbine", "Datum prijema nabavka", "Nalog nabavka", "Opis"};
    /**
     * Extra SQL appended verbatim after the match condition; an empty string adds no narrowing.
     */
    private String sqlFilter = "";
    /**
     * History key without the filter suffix, built in init or initfromlib; setSqlFilter derives
     * the filtered key from it.
     */
    private String osnovnoImeZaHistory = "";

    //INN
    NorverioHierarchyComboBox comboBoxINN;
    /**
     * Schema that qualifies the table name, both in the search query and in the single-row lookup.
     */
    String shemaINN;

    public static final String IME_HISTORY_ZA_COMBO_INN = "INNCB";
    public final static int COMBO_INN = 0;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_BROJDOK = 0;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_DATDOK = 1;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_OJ = 2;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_ZAVRSEN_NALOG = 3;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_DATUM_ODOBRENJA = 4;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_DATUM_PORUDZBINE = 5;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_DATUM_PRIJEMA_NABAVKA = 6;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_NALOG_NABAVKA = 7;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_OPIS = 8;

    /**
     * Placeholders in order: schema, the search text four times, then sqlFilter. The ~* operator
     * is a case-insensitive regular-expression match, so the typed text is a pattern: "1.2" also
     * matches "142". datdok is cast to text so it can be matched the same way. The filter lands
     * after the closing parenthesis, so it must continue the WHERE clause, for example "AND oj =
     * '10'".
     */
    private String INN_SQL =
            "SELECT brojdok,datdok,oj,zavrsen_nalog,datum_odobrenja,datum_porudzbine,datum_prijema_nabavka,nalog_nabavka,opis "
            + "FROM %s.inn_interni_nalog_nabavka "
            + "WHERE  aktivan AND vazeci AND (brojdok ~* '%s' OR datdok::text ~* '%s' OR nalog_nabavka ~* '%s' OR opis ~* '%s') %s ";

    /**
     * Supplies the combo box with its query. It reads shemaINN and sqlFilter from the enclosing
     * panel at each call, so a later setSqlFilter affects the next search.
     */
    class INNSQL extends NorverioHierarchyComboBoxSelect {

        /**
         * Builds the search query from the typed text. String.valueOf turns a null selection into
         * the text "null", which is then searched for like any other input.
         */
        @Override
        public String makeSQLCommand(String selection) {
            // quotes are doubled so the value stays inside the SQL string literal
            String text = String.valueOf(selection).replace("'", "''");
            String sql = String.format(INN_SQL, shemaINN, text, text, text, text, sqlFilter);
            sql = NorverioString.removeDuplicateWhitespace(sql);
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
    }
    INNSQL innSQL = new INNSQL();

    /**
     * Same as the six-argument init with ignoremesto false.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaINN, String initialValue, String imeZaHistoru) {
        init(tda, conna, shemaINN, initialValue, imeZaHistoru, false);
    }

    /**
     * Must run before any method that touches comboBoxINN, because this is where it is created.
     * The history key joins INNCB, the company's maticnibroj and the trimmed imeZaHistoru:
     * maticnibroj 123 and " prijem " give "INNCB123prijem". Exceptions are logged, not thrown.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaINN, String initialValue, String imeZaHistoru, boolean ignoremesto) {
        try {
            if (initUradjen) {
                return;
            }
            initUradjen = true;
            td = tda;
            connUserDB = conna;
            this.shemaINN = shemaINN;

            if (imeZaHistoru == null) {
                imeZaHistoru = "";
            }
            String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
            osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_INN + mab + imeZaHistoru.trim();

            // Created before setInitialItemSifra runs, because that method calls
            // comboBoxINN.select.
            comboBoxINN = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "InterniNalogaZaNabavku", connUserDB, innSQL);

            setPopupSadrzaj(parents);
            // A blank initial value leaves the combo untouched instead of resetting it.
            if (initialValue != null && !initialValue.trim().isEmpty()) {
                setInitialItemSifra(initialValue);
            }
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Like init but without task data: td is not set, and the literal "library" replaces the
     * company's maticnibroj in the key, giving "INNCBlibrary" for an empty imeZaHistoru.
     */
    public void initfromlib(Connection conna, String shemaINN, String initialValue, String imeZaHistoru) {
        try {
            if (initUradjen) {
                return;
            }
            initUradjen = true;
            connUserDB = conna;
            this.shemaINN = shemaINN;

            if (imeZaHistoru == null) {
                imeZaHistoru = "";
            }
            String mab = "library";
            osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_INN + mab + imeZaHistoru.trim();

            comboBoxINN = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "InterniNalogaZaNabavku", connUserDB, innSQL);

            setPopupSadrzaj(parents);
            if (initialValue != null && !initialValue.trim().isEmpty()) {
                setInitialItemSifra(initialValue);
            }
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Delegates to comboBoxINN, so, like the other delegating methods, it needs a completed init
     * first.
     */
    @Override
    public void setMultiSelection(boolean b) {
        comboBoxINN.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxINN.isMultiSelection();
    }

    public void setFocus() {
        comboBoxINN.requestFocusInWindow();
    }

    /**
     * Shows the order with the given brojdok as if the user had picked it; a null or blank number
     * resets the combo instead. The row is loaded through Inn_interni_nalog_nabavkaTable and
     * joined with " ∙ ", with dates formatted by NorverioDate.ansiDate. The item is then selected,
     * the one-item model is stored as the initial value, and it is applied through setValues.
     */
    public void setInitialItemSifra(String brojdok) {
        try {
            if (brojdok == null || brojdok.trim().equals("")) {
                resetComboBox();
                return;
            }

            Inn_interni_nalog_nabavkaTable inn = new Inn_interni_nalog_nabavkaTable(connUserDB, shemaINN);
            inn.getNalogZaNabavkuForBrojDok(brojdok);

            // fields in the same order as the columns of INN_SQL
            String item = inn.data.brojdok + " ∙ " + NorverioDate.ansiDate(inn.data.datdok) + " ∙ " + inn.data.oj + " ∙ " + inn.data.zavrsen_nalog + " ∙ " + NorverioDate.ansiDate(inn.data.datum_odobrenja)
                    + " ∙ " + NorverioDate.ansiDate(inn.data.datum_porudzbine)
                    + " ∙ " + NorverioDate.ansiDate(inn.data.datum_prijema_nabavka)
                    + " ∙ " + inn.data.nalog_nabavka
                    + " ∙ " + inn.data.opis;

            comboBoxINN.select(item);
            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * For a non-empty model, the first combo's value becomes the display text and its parts are
     * labelled with ATRIBUTI_POPUPA in the tooltip; an empty model goes to the base class
     * unchanged.
     */
    @Override
    public void setValues(ComboDataModel val) {
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    /**
     * Returns the brojdok part of the current selection, the field at index 0.
     */
    public String getSelectedItemSifra() {
        String selitem = getValues().getItemFromCombo(COMBO_INN, COMBO_INN_POZICIJA_ATRIBUTA_BROJDOK);
        return selitem;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * A null or blank filter is cleared and the base history key is restored. Otherwise the filter
     * is stored, and the key gets the hashCode of the filter lowercased with all whitespace
     * removed, so "AND oj='1'" and "and oj = '1'" share one history. hashCode can be negative, so
     * the key may contain a minus sign.
     */
    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            String his = osnovnoImeZaHistory;
            comboBoxINN.setHistory(his);
        } else {
            this.sqlFilter = sqlFilter;
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxINN.setHistory(his);
        }
    }
}
