/*
 * Lets the user pick an interdepartmental handover list document by typing search text. `init` or
 * `initfromlib` must run first, and only its first call has any effect. It stores the connection
 * and schema, builds the hierarchy combo with the `MPLSQL` query builder and a history name, and
 * can preselect one document. For each search, `MPLSQL` matches the typed text against several
 * columns and adds the extra filter from `setSqlFilter`. Each item is nine attributes joined by "
 * ∙ ", in the order of `ATRIBUTI_POPUPA`, and the first attribute is read back as the document
 * number.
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
import org.norverio.library.entiteti.Mpl_medjuodeljenska_predajna_listaTable;

/**
 * Komponenta za definisanje medjuodeljenske lste u svim modulima
 * 
 */
public class NorverioMedjodeljenskaPredajnaLista extends NorverioComboBoxPanel {

    /**
     * Set by the first `init` or `initfromlib` call so that every later call returns at once;
     * nothing in this class clears it.
     */
    boolean initUradjen = false;
    /**
     * Handed both to the hierarchy combo and to `setPopupSadrzaj`, so the popup works on the same
     * list the combo fills.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Opis atributa u popup-u
     */
    public static final String[] ATRIBUTI_POPUPA = {"Broj dok.", "Dat.dok", "PJ izdavanja",
        "PJ prijema", "Status", "Datum trebovanja", "Datum izdavanja", "Datum prijema", "Opis"};
    /**
     * Appended unchanged as the last part of the WHERE clause, so it must be empty or start with
     * its own AND/OR.
     */
    private String sqlFilter = "";
    /**
     * Base history key built in `init`; `setSqlFilter` builds one derived key per filter from it.
     */
    private String osnovnoImeZaHistory = "";
    //objekat za combo mpl
    NorverioHierarchyComboBox comboBoxMPL;
    String shemaMPL;
    public static final String IME_HISTORY_ZA_COMBO_MPL = "MPLCB";
    /**
     * uvek prvi
     */
    public static final int COMBO_MPL = 0;
    /**
     * These positions follow both the SELECT column order in `MPL_SQL` and the labels in
     * `ATRIBUTI_POPUPA`, so all three must change together.
     */
    public static final int COMBO_MPL_POZICIJA_ATRIBUTA_BROJDOK = 0;
    public static final int COMBO_MPL_POZICIJA_ATRIBUTA_DATDOK = 1;
    public static final int COMBO_MPL_POZICIJA_ATRIBUTA_OJ_IZDAVANJA = 2;
    public static final int COMBO_MPL_POZICIJA_ATRIBUTA_OJ_PRIJEMA = 3;
    public static final int COMBO_MPL_POZICIJA_ATRIBUTA_STATUS = 4;
    public static final int COMBO_MPL_POZICIJA_ATRIBUTA_DATUM_TREBOVANJA = 5;
    public static final int COMBO_MPL_POZICIJA_ATRIBUTA_DATUM_IZDAVANJA = 6;
    public static final int COMBO_MPL_POZICIJA_ATRIBUTA_DATUM_PRIJEMA = 7;
    public static final int COMBO_MPL_POZICIJA_ATRIBUTA_OPIS = 8;

    /**
     * Six placeholders: the schema, the search text five times, then the extra filter. `~*` is
     * PostgreSQL case-insensitive regex matching, so the typed text acts as a regex. `datdok` is
     * cast to text so dates can match too. Only rows that are both `aktivan` and `vazeci` are
     * returned.
     */
    private String MPL_SQL
            = "SELECT brojdok,datdok,oj_izdavanja,oj_prijema,status,datum_trebovanja,datum_izdavanja,datum_prijema,opis "
            + "FROM %s.mpl_medjuodeljenska_predajna_lista "
            + "WHERE "
            + " aktivan AND vazeci "
            + "AND (brojdok ~* '%s' OR datdok::text ~* '%s' OR oj_izdavanja ~* '%s' OR  oj_prijema ~* '%s' "
            + "OR opis ~* '%s') %s ";

    /**
     * Query builder that the hierarchy combo calls with the current typed text.
     */
    class MPLSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // navodnici se dupliraju da unos ne bi prekinuo SQL literal
            String selectionSql = selection.replace("'", "''");
            // For example, with selection "12" and an empty filter, the query contains "brojdok ~*
            // '12' OR datdok::text ~* '12' …" and ends with no extra condition.
            String sql = String.format(MPL_SQL, shemaMPL, selectionSql,
                    selectionSql, selectionSql, selectionSql, selectionSql, sqlFilter);
            //ukloni dupla space-a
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
    /**
     * Single instance handed to the combo in both init variants.
     */
    MPLSQL mplSQL = new MPLSQL();

    /**
     * Defiisnje komponentu
     *
     * @param tda
     * @param conna
     * @param shema
     * @param initialValue
     * @param imeZaHistoru
     */
    public void init(NorverioTaskData tda, Connection conna, String shema, String initialValue, String imeZaHistoru) {
        // Delegates to the six-argument form with `ignoremesto` set to false.
        init(tda, conna, shema, initialValue, imeZaHistoru, false);
    }

    /**
     * Defiisnje komponentu
     *
     * @param tda
     * @param conna
     * @param shema
     * @param initialValue
     * @param imeZaHistoru
     * @param ignoremesto
     */
    public void init(NorverioTaskData tda, Connection conna, String shema, String initialValue, String imeZaHistoru, boolean ignoremesto) {
        // Any failure during setup is only logged, so the caller gets no signal that the combo may
        // not exist.
        try {
            // A repeated call is ignored even if it passes a different connection or schema.
            if (initUradjen) {
                return;
            }
            initUradjen = true;
            td = tda;
            connUserDB = conna;
            shemaMPL = shema;
            if (imeZaHistoru == null) {
                imeZaHistoru = "";
            }
            // The subsidiary's `maticnibroj` goes into the history name, so each subsidiary keeps
            // its own history, for example "MPLCB" + `maticnibroj` + "Prijem".
            String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
            osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_MPL + mab + imeZaHistoru.trim();
            comboBoxMPL = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory,
                    "MedjodeljenskaPredajnaLista", connUserDB, mplSQL);

            // Must come after the combo is built, because the combo fills `parents`.
            setPopupSadrzaj(parents);
            if (initialValue != null && !initialValue.trim().isEmpty()) {
                setInitialItemSifra(initialValue);
            }
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Variant for use without NorverioTaskData. td stays null, so only code that does not read td may
     * run after it.
     */
    public void initfromlib(Connection conna, String shema, String initialValue, String imeZaHistoru) {
        try {
            if (initUradjen) {
                return;
            }
            initUradjen = true;
            connUserDB = conna;
            shemaMPL = shema;
            if (imeZaHistoru == null) {
                imeZaHistoru = "";
            }
            // A fixed "library" takes the place of `maticnibroj`, so all users of this variant
            // share one history per `imeZaHistoru`.
            String mab = "library";
            osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_MPL + mab + imeZaHistoru.trim();
            comboBoxMPL = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory,
                    "MedjodeljenskaPredajnaLista", connUserDB, mplSQL);

            setPopupSadrzaj(parents);
            if (initialValue != null && !initialValue.trim().isEmpty()) {
                setInitialItemSifra(initialValue);
            }
        } catch (Exception ex) {
            AL.logException(ex);
        }

    }

    @Override
    public void setMultiSelection(boolean b) {
        // Like the other delegating methods, this one needs `comboBoxMPL`, which only init
        // creates.
        comboBoxMPL.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxMPL.isMultiSelection();
    }

    public void setFocus() {
        comboBoxMPL.requestFocusInWindow();
    }

    /**
     * Postavlja da pocetna vrednost combo box-a bude proizvoljan stavke sa
     * specificnom sifrom dok.
     *
     * @param brojdok
     */
    public void setInitialItemSifra(String brojdok) {
        try {
            // A null or blank number clears the selection instead of looking anything up.
            if (brojdok == null || brojdok.trim().equals("")) {
                resetComboBox();
                return;
            }
            Mpl_medjuodeljenska_predajna_listaTable mplt
                    = new Mpl_medjuodeljenska_predajna_listaTable(connUserDB, shemaMPL);
            // Loads the row for this document number into `mplt.data` from `shemaMPL`.
            mplt.getListaForBrojDok(brojdok);
            // Builds the item in the same nine-attribute order as the query, with dates formatted
            // through `ansiDate`, so it matches items that come from searches.
            String item = mplt.data.brojdok + " ∙ "
                    + NorverioDate.ansiDate(mplt.data.datdok) + " ∙ "
                    + mplt.data.oj_izdavanja + " ∙ "
                    + mplt.data.oj_prijema + " ∙ "
                    + mplt.data.status + " ∙ "
                    + NorverioDate.ansiDate(mplt.data.datum_trebovanja) + " ∙ "
                    + NorverioDate.ansiDate(mplt.data.datum_izdavanja) + " ∙ "
                    + NorverioDate.ansiDate(mplt.data.datum_prijema) + " ∙ "
                    + mplt.data.opis;
            comboBoxMPL.select(item);

            // Wraps the single item in a model used both as the initial value and as the current
            // value.
            Vector<String> v = new Vector();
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
        // An empty model goes to the superclass unchanged.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            // The first item becomes the shown text, and its tooltip pairs each " ∙ " part with
            // its label from `ATRIBUTI_POPUPA`.
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }

        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Reads attribute 0 of the first item, which is the `brojdok` position.
        return getValues().getItemFromCombo(0, 0);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Omgaucuje user-u da doda svoj fitler na sql.
     *
     * @param sqlFilter
     */
    public void setSqlFilter(String sqlFilter) {
        // A null or blank filter goes back to the base history, so unfiltered searches share one
        // history.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxMPL.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // Each filter gets its own history. Whitespace is removed and the text lowercased
            // before hashing, so "AND status='X'" and "and status = 'x'" share a history.
            // `hashCode` can be negative, which adds a minus sign to the name. The stored filter
            // itself keeps its original text.
            String his = this.osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxMPL.setHistory(his);
        }
    }
}
