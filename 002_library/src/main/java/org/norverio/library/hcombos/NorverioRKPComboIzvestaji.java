/*
 * Shows a combo for picking a document from rkp_robno_knjizno_pismo, together with its date,
 * brojnal, kupac, the partner's naziv and a comma list of linked otpremnice. init runs once and
 * looks up its three schemas from the task data, not from the caller. It then builds
 * comboBoxFakture with the inner FaktureSQL builder, which searches five columns at once.
 * setInitialItemSifra loads one document by brojdok and hands it to setItem, which selects it and
 * updates the panel's model. The history name is built from a prefix, the subfirm's maticnibroj
 * and the caller's name, and setSqlFilter extends it with a filter hash. Other methods use
 * comboBoxFakture, so init must come first.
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

public class NorverioRKPComboIzvestaji extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * One label per selected column, in the order of ITEMS_FOR_SELECT and the POZICIJA constants
     * below.
     */
    public static final String[] ATRIBUTI_POPUPA = {
        /*00*/"Brojdok :",
        /*01*/"Datdok :",
        /*02*/"Brojnal :",
        /*03*/"Otpremnice :",
        /*04*/"Objekat :",
        /*05*/"Kupac :",
        /*06*/"Naziv :"
    };
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    NorverioHierarchyComboBox comboBoxFakture;
    public static final String IME_HISTORY_ZA_COMBO_FAKTURE = "fakture1";

    public static final int COMBO_FAKTURE = 0;
    public static final int COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJDOK = 0;
    public static final int COMBO_FAKTURE_POZICIJA_ATRIBUTA_DATEDOK = 1;
    public static final int COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJNAL = 2;
    public static final int COMBO_FAKTURE_POZICIJA_ATRIBUTA_OTPREMNICE = 3;
    public static final int COMBO_FAKTURE_POZICIJA_ATRIBUTA_OBJEKAT = 4;
    public static final int COMBO_FAKTURE_POZICIJA_ATRIBUTA_KUPAC = 5;
    public static final int COMBO_FAKTURE_POZICIJA_ATRIBUTA_NAZIV = 6;

    /**
     * array_agg gathers every matching shipment's brojdok for a document into one string. For
     * example, shipments A1 and A2 give "A1,A2".
     */
    public static final String ITEMS_FOR_SELECT
            = " dir.brojdok,"
            + "  dir.datdok,"
            + "  dir.brojnal,"
            + "  array_to_string(array_agg(dot.brojdok), ',') AS otpremnice, "
            + "\t'',"
            + "  dir.kupac,"
            + "  par.naziv ";

    /**
     * The placeholders take the rkp, partneri and dot schemas in that order. The LEFT JOINs keep
     * documents that have no partner or no shipments. In the no-shipment case, array_to_string
     * drops the aggregated null and yields an empty string.
     */
    public static final String SELECT_FROM
            = "   %s.rkp_robno_knjizno_pismo AS dir "
            + "\tLEFT JOIN %s.partneri par "
            + "   ON par.partner = dir.kupac AND par.aktivan AND par.vazeci "
            + " LEFT JOIN %s.dot_otpremnice_domacih_kupaca AS dot "
            + "   ON dot.faktura = dir.brojdok AND dot.aktivan AND dot.vazeci";

    /**
     * GROUP BY lists every non-aggregated column, as array_agg requires; the fourth placeholder is
     * the quoted brojdok.
     */
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT " + ITEMS_FOR_SELECT + " FROM " + SELECT_FROM + " WHERE  dir.aktivan AND dir.vazeci AND dir.brojdok ='%s' "
            + " GROUP BY dir.brojdok, dir.datdok, dir.brojnal, dir.kupac, par.naziv ";

    private String shema_dir_racuni_domacih_kupaca;
    private String shema_dot_otpremnice_domacih_kupaca;
    private String shema_partneri;

    class FaktureSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // navodnici se dupliraju da ne bi prekinuli SQL literal
            String sel = selection == null ? null : selection.replace("'", "''");
            // The arguments follow the template: the three schemas for SELECT_FROM, then the same
            // text for each of the five ILIKE conditions, then the filter.
            String sql = String.format(FAKTURE_SQL,
                    shema_dir_racuni_domacih_kupaca,
                    shema_partneri,
                    shema_dot_otpremnice_domacih_kupaca,
                    sel,
                    sel,
                    sel,
                    sel,
                    sel,
                    sqlFilter);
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
    FaktureSQL faktureSQL = new FaktureSQL();
    /**
     * datdok is cast to text so that a date can be matched with ILIKE. Results are sorted by
     * brojdok from its tenth character on, so "ABCDEFGHI123" sorts by "123".
     */
    private String FAKTURE_SQL = " SELECT " + ITEMS_FOR_SELECT + " FROM " + SELECT_FROM + " WHERE  "
            + "dir.aktivan AND dir.vazeci  AND "
            + "(      dir.brojdok ILIKE '%%%s%%' "
            + "   OR dir.datdok::text ILIKE '%%%s%%' "
            + "   OR dir.brojnal ILIKE '%%%s%%'"
            + "   OR dir.kupac ILIKE '%%%s%%'"
            + "   OR par.naziv ILIKE '%%%s%%'"
            + "    ) "
            + " %s "
            + " GROUP BY dir.brojdok, dir.datdok, dir.brojnal, dir.kupac, par.naziv "
            + " ORDER BY SUBSTRING(dir.brojdok,10)";

    public void init(NorverioTaskData tda, Connection conna, String initialValue, String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;

        td = tda;
        connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        // The schemas are looked up from td rather than passed in, which is why this init has no
        // schema parameter.
        shema_dir_racuni_domacih_kupaca = td.getSchema(NorverioTabele.SCHEMA.RKP_ROBNO_KNJIZNO_PISMO);
        shema_dot_otpremnice_domacih_kupaca = td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA);
        shema_partneri = td.getSchema(NorverioTabele.SCHEMA.PARTNERI);

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_FAKTURE + mab + imeZaHistoru.trim();
        comboBoxFakture = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Fakture", connUserDB, faktureSQL);

        setPopupSadrzaj(parents);

        if (initialValue != null && !initialValue.trim().isEmpty()) {
            // A blank initial value leaves the combo untouched.
            setInitialItemSifra(initialValue);
        }

    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxFakture.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxFakture.isMultiSelection();
    }

    public void setFocus() {
        comboBoxFakture.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {

        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
        } else {
            // The arguments follow the same schema order as SELECT_FROM, then the brojdok with its
            // quotes doubled.
            String sql = String.format(SELECT_ITEM_FOR_SIFRA,
                    shema_dir_racuni_domacih_kupaca,
                    shema_partneri,
                    shema_dot_otpremnice_domacih_kupaca,
                    sifra.replace("'", "''"));
            String item = setInitialValue(connUserDB, sql);
            setItem(item);
        }
    }

    /**
     * The row becomes a one-item model, stored both as the initial value and, through setValues,
     * as the current value.
     */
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
            // Column 0, the document's brojdok, becomes the combo text and the tooltip key.
            String part = val.getValFromCombo(COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJDOK);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    /**
     * Vraca sifru trenutno selektovanog dokumenta
     *
     * @return
     */
    public String getSelectedItemBrojDok() {
        return getValues().getItemFromCombo(COMBO_FAKTURE, COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJDOK);
    }

    /**
     * Dodatni where filter u select. Filter se odnosi samo na where predikat. Mora pocinjati sa AND.
     *
     * @return
     */
    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Dodatni where filter u select. Filter se odnosi samo na where predikat. Mora pocinjati sa AND.
     *
     * @param sqlFilter
     */
    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter != null && !sqlFilter.trim().isEmpty()) {
            this.sqlFilter = sqlFilter;
            // Whitespace is removed and the text lowercased before hashing, so filters that differ
            // only in spacing or case share one history.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxFakture.setHistory(his);
        } else {
            this.sqlFilter = "";
            comboBoxFakture.setHistory(osnovnoImeZaHistory);
        }
    }

    /**
     * Postavalja da li se koristi history ili ne
     *
     * @param b
     */
    public void setUseHistory(boolean b) {
        // Passed straight to the combo, so init must run first.
        comboBoxFakture.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }

}
