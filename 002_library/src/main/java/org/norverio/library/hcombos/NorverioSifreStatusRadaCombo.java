/*
 * A combo panel for choosing a work-status code, where each entry is a sifra and naziv pair. init
 * runs once per instance: it makes sure a session temporary table exists, filling it from the enum
 * values when the existence check throws, and then builds the hierarchy combo, whose searches
 * query that table through the inner select class. Selecting by code or by id runs a single-row
 * query and pushes the result into both the combo and the panel's displayed values. An optional
 * SQL filter is appended to every search and also changes the history key. init has to run before
 * the other methods, because they use the combo it creates.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.PlateCommonDefinitions;

public class NorverioSifreStatusRadaCombo extends NorverioComboBoxPanel {
    /**
     * Guard that makes init one-shot, so a second call returns at once even when given different
     * arguments.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Labels for the tooltip, in the same order as the sifra and naziv attribute positions below.
     */
    public final static String [] ATRIBUTI_POPUPA =
            new String[]{"Šifra :","Naziv :"};
    private String sqlFilter = "";
    private String imeZaHistoru = "";

    NorverioHierarchyComboBox comboBoxSifreStatusRada;
    String shemaStatusRada;

    public final static String IME_HISTORY_ZA_COMBO_SIFRE_STATUS_RADA = "ssr";
    public final static int COMBO_SIFRE_STATUS_RADA = 0;
    public final static int COMBO_SIFRE_STATUS_RADA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public final static int COMBO_SIFRE_STATUS_RADA_POZICIJA_ATRIBUTA_NAZIV = 1;

    public final static String SIFRE_STATUS_RADA_ENUM = "sifre_status_rada_enum";
    public final static String ITEMS_FOR_SELECT = " sifra, naziv ";
    public final static String SELECT_ITEM_FOR_ID =
            " SELECT " + ITEMS_FOR_SELECT +
                    " FROM %s WHERE id = %s " ;
    public final static String SELECT_ITEM_FOR_SIFRA =
            " SELECT " + ITEMS_FOR_SELECT +
                    " FROM %s WHERE aktivan AND vazeci AND sifra = '%s' ";
    /**
     * The four placeholders are the table name, the search text twice, and the raw sqlFilter. %%
     * yields a literal %, so the search "ab" becomes sifra ILIKE '%ab%', a substring match. The
     * filter follows the closing parenthesis, so it must be text that can continue after the WHERE
     * clause.
     */
    private String SIFRE_STATUS_RADA_SQL =
            " SELECT " + ITEMS_FOR_SELECT + " FROM %s" +
                    " WHERE aktivan AND vazeci " +
                    " AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') " +
                    " %s ";


    class SifreStatusRadaSQL extends NorverioHierarchyComboBoxSelect {

        @Override
//        %s  SIFRE_STATUS_RADA_ENUM
//                %s   user+polje
//                %s   user+polje
//        %s   sqlFilter

        public String makeSQLCommand(String selection) {
            // escape quotes in user input
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // Single quotes are doubled so the search text stays inside its SQL string literals.
            String sql = String.format(SIFRE_STATUS_RADA_SQL,SIFRE_STATUS_RADA_ENUM,safeSelection,safeSelection,sqlFilter);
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

    }
    SifreStatusRadaSQL sifreRadnoMestoSQL = new SifreStatusRadaSQL();


    public void init(NorverioTaskData tda, Connection conna, String shemaSifreRadnoMesto , String initialValue, String imeZaHistoru) {

        if (initUradjen)
            return;

        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        String sqlcmd = "";

        try {
            // The table is created only when this check throws an SQLException; otherwise the
            // existing table is reused.
            AL.tempTableExists(conna, SIFRE_STATUS_RADA_ENUM); // sifre_status_rada_enum

        } catch (SQLException e) {
            try {
                // Builds one script: the CREATE followed by one INSERT per enum constant. aktivan
                // and vazeci default to true, so every inserted row passes the search filter.
                sqlcmd = String.format("CREATE TEMP TABLE %s ( \n" +
                        "  id serial, \n" +
                        "  sifra varchar, \n" +
                        "  naziv varchar, \n" +
                        "  aktivan boolean DEFAULT true, \n" +
                        "  vazeci boolean DEFAULT true \n"  +
                        "); \n", SIFRE_STATUS_RADA_ENUM ) ;

                for (PlateCommonDefinitions.SifreStatusRadaEnum sdre : PlateCommonDefinitions.SifreStatusRadaEnum.values()) {
                    sqlcmd += String.format ("INSERT INTO %s (sifra, naziv) \n" +
                            "VALUES( '" + sdre.getSifra()  + "', '" + sdre.getNaziv() + "' ); \n", SIFRE_STATUS_RADA_ENUM);
                }

                // Discards any uncommitted work on the connection before the script runs and is
                // committed.
                conna.rollback();
                // A read-only connection is made writable only for the script, and read-only is
                // restored after the commit.
                if(conna.isReadOnly())  {
                    conna.setReadOnly(false);
                    AL.executeUpdate(conna, sqlcmd);
                    conna.commit();
                    conna.setReadOnly(true);
                }
                else  {
                    AL.executeUpdate(conna, sqlcmd);
                    conna.commit();
                }

            }  catch(Exception ex)  {
                AL.logException(ex);
                // Returns before the combo is built, but initUradjen is already true, so a later
                // init call does not retry.
                return;
            }
        }

        shemaStatusRada = shemaSifreRadnoMesto;
        if (imeZaHistoru == null)
            imeZaHistoru = "";
        // mab + ime
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // History key: "ssr" + maticnibroj + trimmed name. For example, mab "123" and name " x "
        // give "ssr123x".
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_SIFRE_STATUS_RADA + mab + imeZaHistoru.trim();
        comboBoxSifreStatusRada = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Statusa rada", connUserDB, sifreRadnoMestoSQL);
        this.setPopupSadrzaj(parents);

        // A blank initial value leaves the combo unselected.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxSifreStatusRada.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxSifreStatusRada.isMultiSelection();
    }

    public void setFocus() {
        comboBoxSifreStatusRada.requestFocusInWindow();
    }



    public void setInitialItemSifra(String sifra) {

        // A blank code resets the combo instead of querying.
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }
        // Matches only active and valid rows, with quotes doubled as in the search.
        String sql = String.format(SELECT_ITEM_FOR_SIFRA, SIFRE_STATUS_RADA_ENUM, sifra.replace("'", "''"));
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    public void setSelectedItemId(long id) {
        // Ids below 1 reset the combo. A valid id is a number, so it goes into the query unquoted.
        if (id < 1) {
            resetComboBox();
            return;
        }

        String sql = String.format(SELECT_ITEM_FOR_ID, SIFRE_STATUS_RADA_ENUM, id);
        String item = setInitialValue(connUserDB, sql);
        setItem(item);
    }

    /**
     * Selects the item in the combo, then wraps it in a one-item model that serves as both the
     * initial and the current value.
     */
    private void setItem(String item) {
        comboBoxSifreStatusRada.select(item);

        // prikaz
        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);

    }


    @Override
    public void setValues(ComboDataModel val) {
        // An empty model is passed on untouched. Otherwise the first combo's value becomes the
        // display text and the tooltip, labelled with ATRIBUTI_POPUPA.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_SIFRE_STATUS_RADA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Returns attribute 0, the sifra, of combo 0.
        return getValues().getItemFromCombo(COMBO_SIFRE_STATUS_RADA,COMBO_SIFRE_STATUS_RADA_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // A blank filter clears it and restores the base history key.
        if (sqlFilter == null || sqlFilter.trim().isEmpty() ) {
            this.sqlFilter = "";
            comboBoxSifreStatusRada.setHistory(osnovnoImeZaHistory);
        } else  {
            this.sqlFilter = sqlFilter;
            //  Hash History modificirati ime !!!
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter ).toLowerCase().hashCode();
            comboBoxSifreStatusRada.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        comboBoxSifreStatusRada.setUseHistory(b);
    }

    /**
     * True once init has started, even if creating the table failed.
     */
    public boolean isInit() {
        return initUradjen;
    }
}
