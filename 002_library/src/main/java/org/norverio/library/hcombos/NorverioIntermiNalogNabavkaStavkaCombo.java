/*
 * Lets a user pick one line of the inn_interni_nalog_nabavka_stavka table, identified by brojdok
 * and artikal, from a searchable combo panel, and load the picked article. init or initfromlib
 * runs once and creates one NorverioHierarchyComboBox, whose INNSQL member turns typed text into a
 * PostgreSQL query over the configured schema. setInitialItemSifra loads a line by brojdok and
 * artikal and shows it in the query's field order, and setValues sets the display text and
 * tooltip. The selection is read back as artikal or brojdok. getArtikal turns the artikal into an
 * ArtikliTable, using the schema held by td, and setSqlFilter narrows later queries and switches
 * history.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Inn_interni_nalog_nabavka_stavkaTable;

public class NorverioIntermiNalogNabavkaStavkaCombo extends NorverioComboBoxPanel {

    /**
     * Set before any work in init or initfromlib, so repeated calls return at once, even after a
     * first call that failed and only logged its exception.
     */
    boolean initUradjen = false;
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    /**
     * Needed by getArtikal for the ARTIKLI schema. init takes it from its caller; initfromlib
     * creates it as its last step.
     */
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Tooltip labels, matched index for index with the selected columns and the
     * COMBO_INN_POZICIJA_ATRIBUTA_* constants.
     */
    final public static String[] ATRIBUTI_POPUPA = {"Artikal :", "Broj.dok :", "Dat.dok :", "Kolicina", "Opis"};
    private String sqlFilter = "";
    private String osnovnoImeZaHistory = "";

    //INN
    NorverioHierarchyComboBox comboBoxINN;
    String shemaINN;

    /**
     * The same prefix as in NorverioIntermiNalogNabavka, so for equal maticnibroj and imeZaHistoru
     * both panels build the same history key.
     */
    public static final String IME_HISTORY_ZA_COMBO_INN = "INNCB";
    public final static int COMBO_INN = 0;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_ARTIKAL = 0;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_BROJDOK = 1;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_DATDOK = 2;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_NARUCENA_KOLICINA = 3;
    public static final int COMBO_INN_POZICIJA_ATRIBUTA_OPIS = 4;

    /**
     * Placeholders: schema, the search text four times, then sqlFilter, which follows the
     * parenthesis and so has to start like "AND ...". ~* is a case-insensitive regex match over
     * artikal, brojdok, datdok as text and opis. narucena_kolicina is selected but not searched,
     * so typing a quantity finds only rows where those digits appear in another column.
     */
    private String INN_SQL =
            "SELECT artikal,brojdok,datdok,narucena_kolicina,opis "
            + "FROM %s.inn_interni_nalog_nabavka_stavka "
            + "WHERE  aktivan AND vazeci AND (artikal ~* '%s' OR brojdok ~* '%s' OR datdok::text ~* '%s' OR opis ~* '%s') %s ";

    /**
     * Reads shemaINN and sqlFilter from the enclosing panel at each call, so filter changes apply
     * to the next search.
     */
    class INNSQL extends NorverioHierarchyComboBoxSelect {

        /**
         * String.valueOf makes a null selection the literal text "null"; the escaped text fills
         * all four match slots.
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

    public void init(NorverioTaskData tda, Connection conna, String shemaINN, String initialValueBrojdok, String initialValueArtikal, String imeZaHistoru) {
        init(tda, conna, shemaINN, initialValueBrojdok, initialValueArtikal, imeZaHistoru, false);
    }

    /**
     * Creates comboBoxINN, which every delegating method below needs. The history key is INNCB
     * plus the company's maticnibroj plus the trimmed imeZaHistoru, e.g. "INNCB123stavke" for
     * maticnibroj 123 and " stavke". An initial line is shown only when both brojdok and artikal
     * are non-blank; exceptions are logged, not thrown.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaINN, String initialValueBrojdok, String initialValueArtikal, String imeZaHistoru, boolean ignoremesto) {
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

            comboBoxINN = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "InterniNalogaZaNabavkuStavka", connUserDB, innSQL);

            setPopupSadrzaj(parents);
            if (initialValueBrojdok != null && !initialValueBrojdok.trim().isEmpty() && initialValueArtikal != null && !initialValueArtikal.trim().isEmpty()) {
                setInitialItemSifra(initialValueBrojdok, initialValueArtikal);
            }
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Variant without task data: td is made for the current group and "library" stands in for the
     * company id in the history key.
     */
    public void initfromlib(Connection conna, String shemaINN, String initialValueBrojdok, String initialValueArtikal, String imeZaHistoru) {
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

            comboBoxINN = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "InterniNalogaZaNabavkuStavka", connUserDB, innSQL);

            setPopupSadrzaj(parents);
            if (initialValueBrojdok != null && !initialValueBrojdok.trim().isEmpty() && initialValueArtikal != null && !initialValueArtikal.trim().isEmpty()) {
                setInitialItemSifra(initialValueBrojdok, initialValueArtikal);
            }
            // Runs after the combo and the initial value are set up, so if an earlier step throws,
            // td is left null and getArtikal has no task data to read the schema from.
            td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conna, (NorverioGroupInfo) AL.getMainField("tekucagrupa"));
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    /**
     * Like the other delegating methods, needs comboBoxINN from a completed init.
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
     * Only brojdok is checked here: a null or blank one resets the combo, while artikal goes to
     * the lookup as given. The loaded line is joined with " ∙ " in query order, selected in the
     * combo, stored as the initial value and applied through setValues.
     */
    public void setInitialItemSifra(String brojdok, String artikal) {
        try {
            if (brojdok == null || brojdok.trim().equals("")) {
                resetComboBox();
                return;
            }

            Inn_interni_nalog_nabavka_stavkaTable inn = new Inn_interni_nalog_nabavka_stavkaTable(connUserDB, shemaINN);
            inn.getStavkaNalogaZaNabavkuForBrojDokArtikal(brojdok, artikal);

            // fields in the same order as the columns of INN_SQL
            String item = inn.data.artikal + " ∙ " + inn.data.brojdok + " ∙ " + NorverioDate.ansiDate(inn.data.datdok) + " ∙ " + inn.data.narucena_kolicina + " ∙ " + inn.data.opis;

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
     * For a non-empty model, the first combo's value becomes the display text and its fields are
     * labelled with ATRIBUTI_POPUPA in the tooltip before the model goes to the base class.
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
     * Returns the artikal field at index 0, which getArtikal uses as the article code.
     */
    public String getSelectedItemSifra() {
        String selitem = getValues().getItemFromCombo(COMBO_INN, COMBO_INN_POZICIJA_ATRIBUTA_ARTIKAL);
        return selitem;
    }

    /**
     * Returns the brojdok field at index 1 of the selection.
     */
    public String getSelectedItemNalog() {
        String selitem = getValues().getItemFromCombo(COMBO_INN, COMBO_INN_POZICIJA_ATRIBUTA_BROJDOK);
        return selitem;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Returns null when nothing is selected. Otherwise it loads the article from the ARTIKLI
     * schema of the task data, which init and initfromlib set.
     */
    public ArtikliTable getArtikal() throws Exception {
        String selitem = getSelectedItemSifra();
        if (selitem.equals("")) {
            return null;
        }
        // The article table is read from the ARTIKLI schema held by td, not from shemaINN.
        ArtikliTable artikliTable = new ArtikliTable(connUserDB, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        artikliTable.getArtikalForSifra(selitem);
        return artikliTable;
    }

    /**
     * A null or blank filter is cleared and the base history key is restored. Otherwise the key
     * gets the hashCode of the filter lowercased and stripped of whitespace, so filters that
     * differ only in case or spacing share a history; a negative hashCode puts a minus sign in the
     * key.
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
