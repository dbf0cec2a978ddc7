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
import org.norverio.library.entiteti.Dur_domaci_ulazni_racuniTable;

/**
 * Combo panel for selecting an incoming invoice. Searches match broj or dobavljac, and values are
 * kept as broj, datrac, dobavljac, ukneto, ukporez.
 */
public class NorverioUlazniRacunCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;
    String shemaDurDomaciUlazniRacun;
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    public final static String[] ATRIBUTI_POPUPA = {
        "Broj :",
        "Datum računa :",
        "Dobavljač :",
        "Neto iznos :",
        "Porez :",
    };
    NorverioHierarchyComboBox comboBoxUlazniRacun;
    // comboBoxes index i pozicije
    public final static String IME_HISTORY_ZA_COMBO_ULAZNI_RACUN = "UlazniRacuni1";
    static public final int COMBO_ULAZNI_RACUN = 0;
    /**
     * The positions must follow the column order in ITEMS_FOR_SELECT and the labels in
     * ATRIBUTI_POPUPA.
     */
    public final static int COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_BROJ = 0;
    public final static int COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_DAT_RAC = 1;
    public final static int COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_DOBAVLJAC = 2;
    public final static int COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_UKPNO_NETO = 3;
    public final static int COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_UKUPAN_POREZ = 4;
    public final static String ITEMS_FOR_SELECT = " broj, datrac,dobavljac, ukneto, ukporez  ";
    public final static String SELECT_ITEM_FOR_ID = " SELECT " + ITEMS_FOR_SELECT
    + " FROM %s.dur_domaci_ulazni_racuni"
    + " WHERE id =%s ";
    /**
     * Here broj plays the role of sifra. The initial-value lookup and getSelectedItemSifra both
     * use it.
     */
    public final static String SELECT_ITEM_FOR_SIFRA = " SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.dur_domaci_ulazni_racuni"
            + " WHERE  aktivan AND vazeci"
            + " AND broj ='%s' ";
    /**
     * Each %% becomes a literal %, so "12" matches with "broj ILIKE '%12%'". The padding collapses
     * in makeSQLCommand.
     */
    private String COMBO_ULAZNI_RACUN_SQL = "SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.dur_domaci_ulazni_racuni"
            + " WHERE  aktivan AND vazeci"
            + " AND   (broj ILIKE '%%%s%%' OR  dobavljac ILIKE '%%%s%%') %s"
            + "                                                 ";

    // udvostrucava apostrofe da vrijednost ostane unutar SQL literala
    private static String escapeSql(String value) {
        // Apostrophes are doubled so the value stays inside the SQL literal. Null passes through
        // as null.
        return value == null ? null : value.replace("'", "''");
    }

    class UlazniRacunSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String filterString) {
            String sql = String.format(COMBO_ULAZNI_RACUN_SQL, shemaDurDomaciUlazniRacun,
                    escapeSql(filterString), escapeSql(filterString), sqlFilter);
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
    // callback objekat za Combo-te, iz NorverioComboBox-a...
    UlazniRacunSQL ulazniRacinSQL = new UlazniRacunSQL();

    /**
     *
     * @param tda objekat koji nosi podatke o repositoriju, userInfo itd...
     * @param conna konekcija ka repositoriju
     * @param shemaDurDomaciUlazniRacun sema u kojoj su tabele
     * @param imeZaHistoru String za variranje name-ova history i klasa
     * (NorverioComboBox) koje koriste ove comboBoxove. Zeljeno je za slucajeve
     * kada u pojedinim task-ovima se na razlicit nacin koriste iste šifre
     * (mogu biti i istog tipa i duzine)...
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaDurDomaciUlazniRacun,
            String initialValue, String imeZaHistoru) {
        // Only the first init is applied, and any later arguments are ignored.
        if (initUradjen) {
        	return;
        }
        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.shemaDurDomaciUlazniRacun = shemaDurDomaciUlazniRacun;
        if (imeZaHistoru == null) {
        	imeZaHistoru = ""; // rade "null" (nedefinisan) history name
        }
        this.imeZaHistoru = imeZaHistoru;
        // Napravimo konacno ime history name-ova:
        // tako da razlicite komponente ne koriste iste fajlove za history
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history name is the prefix, then maticnibroj, then the trimmed imeZaHistoru, so each
        // firm and use gets its own history.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_ULAZNI_RACUN + mab + imeZaHistoru.trim();
        // I sada na standardan nacin kreiramo...
        comboBoxUlazniRacun = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory,
                "Ulazni računi", connUserDB, ulazniRacinSQL);
        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxUlazniRacun.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxUlazniRacun.isMultiSelection();
    }

    public void setFocus() {
        comboBoxUlazniRacun.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        if (sifra != null && !sifra.trim().equals("")) {
            String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaDurDomaciUlazniRacun, escapeSql(sifra));
            String item = setInitialValue(connUserDB, sql);
            setItem(item);
        } else {
            resetComboBox();
        }
    }

    public void setSelectedItemId(long id) {
        // Ids below 1 reset the combo.
        if (id < 1) {
            resetComboBox();
        } else {
            String sql = String.format(SELECT_ITEM_FOR_ID, shemaDurDomaciUlazniRacun, id);
            String item = setInitialValue(connUserDB, sql);
            setItem(item);
        }
    }

    /**
     * The order is select, then store as the initial value, then apply as the current value
     * through setValues.
     */
    private void setItem(String item) {
        comboBoxUlazniRacun.select(item);
        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        if (!val.isEmpty()) {
            String part =  val.getValFromCombo(COMBO_ULAZNI_RACUN);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        // iz NorverioComboBoxPanela...
        super.setValues(val);
    }

    /**
     * getSelectedItemSifra - za trenutnu selekciju (ulazni racun) vraca
     * broj..
     *
     * @return
     */
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_ULAZNI_RACUN, COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_BROJ);
    }
    
    /**
     * This re-reads the invoice by the selected broj to obtain its id. Failures propagate as an
     * Exception.
     */
    public long getSelectedItemID() throws Exception {
    	Dur_domaci_ulazni_racuniTable table = new Dur_domaci_ulazni_racuniTable(connUserDB, shemaDurDomaciUlazniRacun);
    	table.getRacunForBroj(getSelectedItemSifra());
    	return table.data.id;
    }

    /**
     * Metoda koja informiše da li je komponenta neinicijalizovana
     */
    @Override
    public boolean isEmpty() {
    	// A whitespace-only broj counts as empty. This assumes getSelectedItemSifra is never null.
    	return (getSelectedItemSifra().trim().isEmpty());
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * setSqlFilter - osnovni parametar komponente, da odredi šta la se traži u
     * DB...
     *
     * @param sqlFilter - string koji cer dodati u SQL upit vezano za traženje
     * podataka iz tabele ulaznih racuna...
     */
    public void setSqlFilter(String sqlFilter) {
        String his;
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxUlazniRacun.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // The filter's hash is appended after removing whitespace and lower-casing, so
            // equivalent spellings share one history. The hash may be negative.
            his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxUlazniRacun.setHistory(his); // evidentno treba promijeniti history jer se moze izmijeniti i iskomentarisati filter sa podacima
        }
    }

    public void setUseHistory(boolean b) {
        comboBoxUlazniRacun.setUseHistory(b);
    }

    public boolean isInit() {
    	return initUradjen;
    }
}
