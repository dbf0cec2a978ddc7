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
import org.norverio.library.entiteti.Tudje_uslugeTable;

/**
 * Combo panel for selecting an external service. Searches match sifra or naziv, and values are
 * kept as sifra, naziv, tarifa in that order.
 */
public class NorverioTudjeUsluge extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;
    public final static String[] ATRIBUTI_POPUPA = {
        "Šifra :", 
        "Naziv :",
        "Tarifa :",
    };
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    NorverioHierarchyComboBox comboBoxTudjeUsluge;
    String shemaTudjeUsluge;
    // comboBoxes index i pozicije
    public final static String IME_HISTORY_ZA_COMBO_TUDJE_USLUGE = "TUsl";
    static public final int COMBO_TUDJE_USLUGE = 0;
    /**
     * The attribute positions must follow the column order in ITEMS_FOR_SELECT and the labels in
     * ATRIBUTI_POPUPA.
     */
    public final static int COMBO_TUDJE_USLUGE_POZICIJA_ATRIBUTA_SIFRA = 0;
    public final static int COMBO_TUDJE_USLUGE_POZICIJA_ATRIBUTA_NAZIV = 1;
    public final static int COMBO_TUDJE_USLUGE_POZICIJA_ATRIBUTA_TARIFA = 2;
    public final static String ITEMS_FOR_SELECT = " sifra,naziv,tarifa ";
    public final static String SELECT_ITEM_FOR_ID = " SELECT " + ITEMS_FOR_SELECT
    + " FROM %s.tudje_usluge"
    + " WHERE id =%s ";
    public final static String SELECT_ITEM_FOR_SIFRA = " SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.tudje_usluge"
            + " WHERE  aktivan AND vazeci"
            + " AND sifra ='%s' ";
    /**
     * Each %% becomes a literal % wildcard, so filter "ab" gives "sifra ILIKE '%ab%'". The last %s
     * appends sqlFilter unchanged.
     */
    private String TUDJE_USLUGE_SQL = " SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.tudje_usluge"
            + " WHERE  aktivan AND vazeci "
            + " AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') "
            + " %s ";

    // udvostrucava apostrofe da vrijednost ostane unutar SQL literala
    private static String escapeSql(String value) {
        // Doubling apostrophes turns O'Neil into O''Neil. A null input stays null and
        // String.format prints it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    class TudjeUslugeSQL extends NorverioHierarchyComboBoxSelect {

        /**
         * @param filterString filter koji korisnik navodi za pretragu.<br>
         * @return SQL upit, ukljucujuci i prosledjeni filterString.<br>
         */
        @Override
        public String makeSQLCommand(String filterString) {
            // The filter text fills both ILIKE slots, and sqlFilter is appended after them.
            String sql = String.format(TUDJE_USLUGE_SQL, shemaTudjeUsluge, escapeSql(filterString),
                    escapeSql(filterString), sqlFilter);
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
    // callback objekat (za dobijanje SQL komande) iz NorverioComboBox..
    TudjeUslugeSQL tudjeUslugeSQL = new TudjeUslugeSQL();

    /**
     *
     * @param tda objekat koji nosi podatke o repositoriju, userInfo itd...
     * @param conna konekcija ka repositoriju
     * @param shemaTudjeUsluge sema u kojoj su tabele
     * @param initialValue pocetna vrijednost, ako postoji...
     * @param imeZaHistoru String za variranje name-ova history i klasa
     * (NorverioComboBox) koje koriste ove comboBoxove. Zeljeno je za slucajeve
     * kada u pojedinim task-ovima se na razlicit nacin koriste iste šifre
     * (mogu biti i istog tipa i duzine)...
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaTudjeUsluge, String initialValue,
            String imeZaHistoru) {
        // Only the first call takes effect. Later calls are ignored even if they pass a different
        // schema or connection.
        if (initUradjen) {
        	return;
        }
        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaTudjeUsluge = shemaTudjeUsluge;
        if (imeZaHistoru == null) {
        	imeZaHistoru = ""; // rade "null" (nedefinisan) history name
        }
        // Napravimo konacno ime history name-ova:
        // tako da razlicite komponente ne koriste iste fajlove za history
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history name is the prefix, then maticnibroj, then the trimmed imeZaHistoru. This
        // keeps different firms and uses from sharing history.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_TUDJE_USLUGE + mab + imeZaHistoru.trim();
        // I sada na standardan nacin kreiramo...
        comboBoxTudjeUsluge = new NorverioHierarchyComboBox(parents, this,
                osnovnoImeZaHistory, "Tudje usluge", connUserDB, tudjeUslugeSQL);
        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxTudjeUsluge.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxTudjeUsluge.isMultiSelection();
    }

    public void setFocus() {
        comboBoxTudjeUsluge.requestFocusInWindow();
    }

    /**
     * A blank or null sifra clears the combo instead of running a query.
     */
    public void setInitialItemSifra(String sifra) {
        if (sifra != null && !sifra.trim().equals("")) {
            String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaTudjeUsluge, escapeSql(sifra));
            String item = setInitialValue(connUserDB, sql);
            setItem(item);
        } else {
            resetComboBox();
        }
    }

    public void setSelectedItemId(long id) {
        // Ids below 1 (for example 0) are treated as no selection.
        if (id < 1) {
            resetComboBox();
        } else {
            String sql = String.format(SELECT_ITEM_FOR_ID, shemaTudjeUsluge, id);
            String item = setInitialValue(connUserDB, sql);
            setItem(item);
        }

    }

    /**
     * The order matters. The combo is selected first, then the same one-item model is stored as
     * the initial value and then as the current value.
     */
    private void setItem(String item) {
        comboBoxTudjeUsluge.select(item);
        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model skips the text and tooltip update but still reaches the base setValues.
        if (!val.isEmpty()) {
            String part =  val.getValFromCombo(COMBO_TUDJE_USLUGE);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        // base implementaion of setValues...
        super.setValues(val);
    }

    /**
     * getSelectedItemSifra - za trenutnu selekciju (tudje usluge) vraca
     * sifru..
     *
     * @return
     */
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_TUDJE_USLUGE, COMBO_TUDJE_USLUGE_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getTarifa() {
        return getValues().getItemFromCombo(COMBO_TUDJE_USLUGE, COMBO_TUDJE_USLUGE_POZICIJA_ATRIBUTA_TARIFA);
    }
    
    /**
     * This runs a second lookup by the selected sifra, so it depends on the current values holding
     * a sifra.
     */
    public long getSelectedItemID() throws Exception {
    	Tudje_uslugeTable table = new Tudje_uslugeTable(connUserDB, shemaTudjeUsluge);
    	table.getUslugaForSifra(getSelectedItemSifra());
    	return table.data.id;
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * setSqlFilter - osnovni parametar komponente, da odredi šta se traži u
     * DB...
     *
     * @param sqlFilter - string koji cer dodati u SQL upit vezano za traženje
     * podataka iz tabele usluga...
     */
    public void setSqlFilter(String sqlFilter) {
        String his;
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxTudjeUsluge.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // The suffix is the hashCode of the filter with whitespace removed and lower-cased.
            // Filters that differ only in spacing or case share one history. The hash can be
            // negative, for example "TUsl...-123".
            his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxTudjeUsluge.setHistory(his); // evidentno treba promijeniti history jer se moze izmijeniti i iskomentarisati filter sa podacima
        }
    }

    public void setUseHistory(boolean b) {
        comboBoxTudjeUsluge.setUseHistory(b);
    }

    public boolean isInit() {
    	return initUradjen;
    }
}
