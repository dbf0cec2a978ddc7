/*
 * Provides a combo-box panel for picking rows of the sifre_strucna_sprema table in a caller-given
 * schema, each shown as its sifra and naziv. init must run exactly once before the other methods.
 * It stores the connection and schema, builds the hierarchy combo with the inner select object and
 * a history name, and can preselect an item. The inner select object builds the search SQL from
 * the typed text and reads the outer schema and sqlFilter each time, so filter changes apply to
 * the next search. Single-row lookups by sifra or id go through setItem, which selects the row and
 * passes it on to setValues.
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

public class NorverioSifreStrucnaSprema extends NorverioComboBoxPanel {
    /**
     * Guard for init; a second call throws instead of rebuilding the combo.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    /**
     * Handed to both the combo and the popup in init, so they work on the same list.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Tooltip labels, in the same order as the attribute positions 0 (sifra) and 1 (naziv).
     */
    public final static String [] ATRIBUTI_POPUPA =
            new String[]{"Šifra :","Naziv :"};
    private String sqlFilter = "";
    private String imeZaHistoru = "";

    NorverioHierarchyComboBox comboBoxSifreStrucnaSprema;
    String shemaSifreStrucnaSprema;

    public final static String IME_HISTORY = "kordS";
    public final static int COMBO_SIFRE_STRUCNA_SPREMA = 0;
    public final static int COMBO_SIFRE_STRUCNA_SPREMA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public final static int COMBO_SIFRE_STRUCNA_SPREMA_POZICIJA_ATRIBUTA_NAZIV = 1;


    public final static String ITEMS_FOR_SELECT = " distinct sifra , naziv ";
    public final static String SELECT_ITEM_FOR_ID =
            " SELECT " + ITEMS_FOR_SELECT +
                    " FROM %s.sifre_strucna_sprema WHERE id =%s " ;
    public final static String SELECT_ITEM_FOR_SIFRA =
            " SELECT " + ITEMS_FOR_SELECT +
                    " FROM %s.sifre_strucna_sprema WHERE  aktivan AND vazeci AND sifra ='%s' ";
    /**
     * Placeholders are the schema, the search text twice and a trailing filter; %% yields a
     * literal %, so the text "ab" becomes ILIKE '%ab%', a case-insensitive substring match on
     * either column.
     */
    private String SQL =
            " SELECT " + ITEMS_FOR_SELECT + " FROM %s.sifre_strucna_sprema" +
                    " WHERE  aktivan AND vazeci " +
                    " AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') " +
                    " %s ";

    class SifreStrucnaSpremaSQL extends NorverioHierarchyComboBoxSelect {

        @Override
//        %s   shema
//                %s   user+polje
//                %s   user+polje
//        %s   sqlFilter

        public String makeSQLCommand(String selection) {
            // escape quotes in user input
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // The filter is inserted as it stands, so it must be valid SQL that can follow the
            // WHERE clause, for example starting with AND.
            String sql = String.format(SQL,shemaSifreStrucnaSprema,safeSelection,safeSelection,sqlFilter);
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            // Accepts every code.
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            // Returns -1 for any item list.
            return -1;
        }

    }
    SifreStrucnaSpremaSQL sifreStrucnaSpremaSQL = new SifreStrucnaSpremaSQL();


    /**
     * Precondition: tda must have group info, because its maticnibroj goes into the history name.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaSifreStrucnaSprema , String initialValue, String imeZaHistoru) {

        if (initUradjen)
            throw new RuntimeException("Init je vec uradjen!!!!");

        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;

        this.shemaSifreStrucnaSprema = shemaSifreStrucnaSprema;
        if (imeZaHistoru == null)
            imeZaHistoru = "";
        // mab + ime
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: maticnibroj M and suffix " x " give "kordS" + M + "x", so each company and
        // caller suffix gets its own history.
        osnovnoImeZaHistory = IME_HISTORY + mab + imeZaHistoru.trim();
        comboBoxSifreStrucnaSprema = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Sifre", connUserDB, sifreStrucnaSpremaSQL);
        this.setPopupSadrzaj(parents);

        // Only a non-blank initial value triggers a database lookup.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxSifreStrucnaSprema.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxSifreStrucnaSprema.isMultiSelection();
    }

    public void setFocus() {
        comboBoxSifreStrucnaSprema.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {

        // A blank code resets the combo instead of querying.
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }
        // Only active and valid rows can match, and quotes are doubled before formatting.
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaSifreStrucnaSprema, sifra.replace("'", "''"));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    public void setSelectedItemId(long id) {
        // Ids below 1 reset the combo, so 0 can mean "no selection".
        if (id < 1) {
            resetComboBox();
            return;
        }
        String sql = String.format(SELECT_ITEM_FOR_ID, shemaSifreStrucnaSprema, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * Selects the row in the combo, then wraps it in a one-entry model used both as the initial
     * value and as the current values.
     */
    private void setItem(String item) {
        comboBoxSifreStrucnaSprema.select(item);

        // prikaz
        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);

    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model goes straight to the superclass without text or tooltip.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_SIFRE_STRUCNA_SPREMA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Reads attribute position 0 (sifra) of combo 0.
        return getValues().getItemFromCombo(COMBO_SIFRE_STRUCNA_SPREMA,COMBO_SIFRE_STRUCNA_SPREMA_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty() ) {
            this.sqlFilter = "";
            // Clearing the filter returns to the base history name.
            comboBoxSifreStrucnaSprema.setHistory(osnovnoImeZaHistory);
        } else  {
            this.sqlFilter = sqlFilter;
            //  Hash History modificirati ime !!!
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter ).toLowerCase().hashCode();
            comboBoxSifreStrucnaSprema.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        comboBoxSifreStrucnaSprema.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }
}
