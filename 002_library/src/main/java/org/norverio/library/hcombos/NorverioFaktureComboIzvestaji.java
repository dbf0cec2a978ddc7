/*
 * Shows a searchable combo box of active, valid invoices whose brojdok carries 'DIR' at characters
 * 10–12. Each item carries the invoice number, date, brojnal, the comma-joined numbers of its
 * delivery notes, the object, the buyer code and the buyer name. init resolves the three table
 * schemas from the task data once and builds a NorverioHierarchyComboBox around the inner
 * FaktureSQL builder. That builder runs a grouped, joined query for each search text.
 * setInitialItemSifra loads one invoice by exact brojdok into the combo data model. setSqlFilter
 * adds a WHERE fragment and gives each filter its own history key.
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
import org.norverio.library.entiteti.NorverioTabele;

public class NorverioFaktureComboIzvestaji extends NorverioComboBoxPanel {

    boolean initUradjen = false;

    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;

    /**
     * Seven labels, in the same order as ITEMS_FOR_SELECT and the POZICIJA_ATRIBUTA constants 0–6.
     */
    public static final String[] ATRIBUTI_POPUPA = {"Brojdok :", "Datdok :", "Brojnal :", "Otpremnice :", "Objekat :", "Kupac :", "Naziv :"};
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    NorverioHierarchyComboBox comboBoxFakture;

    public final static String IME_HISTORY_ZA_COMBO_FAKTURE = "fakture1";
    public final static int COMBO_FAKTURE = 0;
    public final static int COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJDOK = 0;
    public final static int COMBO_FAKTURE_POZICIJA_ATRIBUTA_DATEDOK = 1;
    public final static int COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJNAL = 2;
    public final static int COMBO_FAKTURE_POZICIJA_ATRIBUTA_OTPREMNICE = 3;
    public final static int COMBO_FAKTURE_POZICIJA_ATRIBUTA_OBJEKAT = 4;
    public final static int COMBO_FAKTURE_POZICIJA_ATRIBUTA_KUPAC = 5;
    public final static int COMBO_FAKTURE_POZICIJA_ATRIBUTA_NAZIV = 6;

    /**
     * array_agg gathers the brojdok of every joined delivery note, and array_to_string joins them
     * with commas. Because PostgreSQL's array_to_string skips nulls, an invoice with no delivery
     * note gets an empty string.
     */
    public static final String ITEMS_FOR_SELECT = " dir.brojdok,  dir.datdok,  dir.brojnal,  array_to_string(array_agg(dot.brojdok), ',') AS otpremnice, \tdir.objekat,  dir.kupac,  par.naziv " ;
    /**
     * Three placeholders, filled in order with the schemas of invoices, partners and delivery
     * notes. The LEFT JOINs keep invoices that have no matching partner or delivery note.
     */
    public static final String SELECT_FROM = "   %s.dir_racuni_domacih_kupaca AS dir \tLEFT JOIN %s.partneri par    ON par.partner = dir.kupac AND par.aktivan AND par.vazeci "
            + " LEFT JOIN %s.dot_otpremnice_domacih_kupaca AS dot    ON dot.faktura = dir.brojdok AND dot.aktivan AND dot.vazeci" ;

    /**
     * Unlike the search query, this lookup by exact brojdok does not apply the 'DIR' number check.
     * The GROUP BY is required by the aggregate in the select list and gives one row per invoice.
     */
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT "+ITEMS_FOR_SELECT +
            " FROM " + SELECT_FROM + " WHERE  dir.aktivan AND dir.vazeci AND dir.brojdok ='%s' " +
            " GROUP BY dir.brojdok, dir.datdok, dir.brojnal, dir.objekat, dir.kupac, par.naziv ";
    /**
     * Only rows whose brojdok has 'DIR' at characters 10–12 are listed, ordered by brojdok from
     * character 10 on. The search text is matched in six columns, with datdok cast to text so
     * ILIKE can apply. The last %s puts sqlFilter before GROUP BY, so it must continue the WHERE
     * clause.
     */
    private String FAKTURE_SQL = " SELECT "+ITEMS_FOR_SELECT +" FROM " + SELECT_FROM + " WHERE  dir.aktivan AND dir.vazeci AND " +
            "   SUBSTRING(dir.brojdok,10,3)='DIR'  AND (" +
            "      dir.brojdok ILIKE '%%%s%%'" + // 0
            "    OR dir.datdok::text ILIKE '%%%s%%'" +  // 1
            "    OR dir.brojnal ILIKE '%%%s%%'" + // 2
            "   OR dir.objekat ILIKE '%%%s%%'" + // 3
            "   OR dir.kupac ILIKE '%%%s%%'" + // 4
            "   OR par.naziv ILIKE '%%%s%%' " + // 5
            "   )  %s" +
            "  GROUP BY dir.brojdok, dir.datdok, dir.brojnal, dir.objekat, dir.kupac, par.naziv" +
            "  ORDER BY SUBSTRING(dir.brojdok,10)";
    private String shema_dir_racuni_domacih_kupaca;
    private String shema_dot_otpremnice_domacih_kupaca;
    private String shema_partneri;


    class FaktureSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // apostrofi se dupliraju da ne bi prekinuli SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // The argument order must follow the placeholders: three schemas, then the same
            // escaped text six times, then the filter. With text "12", every one of the six
            // columns is tested against '%12%'.
            var sql = String.format(FAKTURE_SQL,
                    shema_dir_racuni_domacih_kupaca,
                    shema_partneri,
                    shema_dot_otpremnice_domacih_kupaca,
                    safeSelection,
                    safeSelection, safeSelection, safeSelection,safeSelection,safeSelection, sqlFilter);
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
    FaktureSQL faktureSQL = new FaktureSQL();

    public void init(NorverioTaskData tda, Connection conna, String initialValue, String imeZaHistoru) {
        if(initUradjen) {
            return;
        }

        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.imeZaHistoru=imeZaHistoru;
        // Schemas come from the task data per table, not from the caller, so the three tables may
        // sit in different schemas.
        shema_dir_racuni_domacih_kupaca = td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA);
        shema_dot_otpremnice_domacih_kupaca = td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA);
        shema_partneri = td.getSchema(NorverioTabele.SCHEMA.PARTNERI);

        if(imeZaHistoru==null) imeZaHistoru="";
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_FAKTURE+mab+imeZaHistoru.trim();
        comboBoxFakture = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Fakture", connUserDB, faktureSQL);

        setPopupSadrzaj(parents);

        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    public void setMultiSelection(boolean b) {
        comboBoxFakture.setMultiSelection(b);
    }

    public boolean isMultiSelection() {
        return comboBoxFakture.isMultiSelection();
    }

    public void setFocus() {
        comboBoxFakture.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {

        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        // Three schema arguments fill SELECT_FROM, and the escaped brojdok fills the WHERE
        // equality.
        var sql = String.format(SELECT_ITEM_FOR_SIFRA, shema_dir_racuni_domacih_kupaca, shema_partneri,
                shema_dot_otpremnice_domacih_kupaca, sifra.replace("'", "''"));
        var item = setInitialValue(connUserDB, sql);

        setItem(item);

    }


    private void setItem(String item) {

        comboBoxFakture.select(item);

        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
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

    /** Vraca broj dokumenta izabrane fakture. */
    public String getSelectedItemBrojDok() {
        // Combo 0, attribute position 0, which is the invoice number
        // (COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJDOK).
        return getValues().getItemFromCombo(0,0);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxFakture.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // The history key becomes the base key plus the hash of the lowercased filter after
            // whitespace removal. Each distinct filter thus keeps its own list of recent choices.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxFakture.setHistory(his);
        }
    }

    public void setUseHistory(boolean b) {
        comboBoxFakture.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }


}
