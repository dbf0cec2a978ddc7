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
import org.norverio.library.entiteti.Ugovor_kupacTable;

/**
 * Combo panel for selecting a customer contract. Searches match sifra or kupac, and values are
 * kept as sifra, datumdo, rokplacanja, rok_isporuke, kupac.
 */
public class NorverioUgovorCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;
    String shemaUgovorKupac;
    private String sqlFilter = "";
    private String imeZaHistoru = "";
    public final static String[] ATRIBUTI_POPUPA = {
        "Šifra :",
        "Datum do :",
        "Rok plaćanja :",
        "Rok isporuke :",
        "Kupac :",
    };
    NorverioHierarchyComboBox comboBoxUgovorKupac;
    // comboBoxes index i pozicije
    public final static String IME_HISTORY_ZA_COMBO_UGOVOR_KUPAC = "UgovorKupacA";
    static public final int COMBO_UGOVOR_KUPAC = 0;
    /**
     * The attribute positions must follow the column order in ITEMS_FOR_SELECT and the labels in
     * ATRIBUTI_POPUPA.
     */
    public final static int COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_SIFRA = 0;
    public final static int COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_DATUMDO = 1;
    public final static int COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_ROKPLACANJA = 2;
    public final static int COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_ROK_ISPORUKE = 3;
    public final static int COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_ROK_KUPAC = 4;
    public final static String ITEMS_FOR_SELECT = " sifra,datumdo,rokplacanja,rok_isporuke,kupac ";
    public final static String SELECT_ITEM_FOR_ID = " SELECT " + ITEMS_FOR_SELECT
    + " FROM %s.ugovor_kupac"
    + " WHERE id =%s ";
    public final static String SELECT_ITEM_FOR_SIFRA = " SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.ugovor_kupac"
            + " WHERE  aktivan AND vazeci"
            + " AND sifra ='%s' ";
    public final static String SELECT_ITEM_FOR_SIFRA_AND_KUPAC = " SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.ugovor_kupac"
            + " WHERE  aktivan AND vazeci"
            + " AND sifra ='%s' and kupac = '%s' ";
    /**
     * Each %% yields a literal % wildcard, so "ab" becomes "'%ab%'". The trailing padding is
     * collapsed by removeDuplicateWhitespace.
     */
    private String COMBO_UGOVOR_KUPAC_SQL = "SELECT " + ITEMS_FOR_SELECT
            + " FROM %s.ugovor_kupac"
            + " WHERE  aktivan AND vazeci"
            + " AND   (sifra ILIKE '%%%s%%' OR  kupac ILIKE '%%%s%%') %s"
            + "                                                 ";

    // udvostrucava apostrofe da vrijednost ostane unutar SQL literala
    private static String escapeSql(String value) {
        // Doubling apostrophes keeps a value such as O'Neil inside the quoted literal as O''Neil.
        // Null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    class UgovorKupacSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String filterString) {
            String sql = String.format(COMBO_UGOVOR_KUPAC_SQL, shemaUgovorKupac,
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
    UgovorKupacSQL ugovorKupacSQL = new UgovorKupacSQL();

    /**
     *
     * @param tda objekat koji nosi podatke o repositoriju, userInfo itd...
     * @param conna konekcija ka repositoriju
     * @param shemaUgovorKupac sema u kojoj su tabele
     * @param imeZaHistoru String za variranje name-ova history i klasa
     * (NorverioComboBox) koje koriste ove comboBoxove. Zeljeno je za slucajeve
     * kada u pojedinim task-ovima se na razlicit nacin koriste iste šifre
     * (mogu biti i istog tipa i duzine)...
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaUgovorKupac, String initialValue,
            String imeZaHistoru) {
        // Initialization happens only once. Repeated calls return without changing anything.
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.shemaUgovorKupac = shemaUgovorKupac;
        if (imeZaHistoru == null) {
        	imeZaHistoru = ""; // rade "null" (nedefinisan) history name
        }
        this.imeZaHistoru = imeZaHistoru;
        // Napravimo konacno ime history name-ova:
        // tako da razlicite komponente ne koriste iste fajlove za history
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history name is the prefix, then maticnibroj, then the trimmed imeZaHistoru. This
        // separates history per firm and per use.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_UGOVOR_KUPAC + mab + imeZaHistoru.trim();
        // I sada na standardan nacin kreiramo...
        comboBoxUgovorKupac = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory,
                "Ugovor", connUserDB, ugovorKupacSQL);
        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxUgovorKupac.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxUgovorKupac.isMultiSelection();
    }

    public void setFocus() {
        comboBoxUgovorKupac.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        if (sifra != null && !sifra.trim().equals("")) {
            String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaUgovorKupac, escapeSql(sifra));
            String item = setInitialValue(connUserDB, sql);
            setItem(item);
        } else {
            resetComboBox();
        }
    }

    /**
     * Only sifra is checked for blankness. A null kupac is formatted as the text null inside the
     * quotes.
     */
    public void setInitialItemSifraKupac(String sifra, String kupac) {
        if (sifra != null && !sifra.trim().equals("")) {
            String sql = String.format(SELECT_ITEM_FOR_SIFRA_AND_KUPAC, shemaUgovorKupac, escapeSql(sifra),
                    escapeSql(kupac));
            String item = setInitialValue(connUserDB, sql);
            setItem(item);
        } else {
            resetComboBox();
        }
    }
    
    public void setSelectedItemId(long id) {
        // Ids below 1 clear the combo instead of being queried.
        if (id < 1) {
            resetComboBox();
        } else {
            String sql = String.format(SELECT_ITEM_FOR_ID, shemaUgovorKupac, id);
            String item = setInitialValue(connUserDB, sql);
            setItem(item);
        }
    }
    
    /**
     * The combo is selected first. The same one-item model then becomes both the initial value and
     * the current value.
     */
    private void setItem(String item) {
        comboBoxUgovorKupac.select(item);
        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // For an empty model the text and tooltip update is skipped, but the base setValues still
        // runs.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_UGOVOR_KUPAC);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        // iz NorverioComboBoxPanela...
        super.setValues(val);
    }

    /**
     * getSelectedItemSifra - za trenutnu selekciju (ugovor) vraca
     * sifru..
     *
     * @return
     */
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_UGOVOR_KUPAC, COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_SIFRA);
    }
    
    /**
     * The id is looked up again by the selected sifra, and any failure from the table lookup
     * propagates as an Exception.
     */
    public long getSelectedItemID() throws Exception {
    	Ugovor_kupacTable table = new Ugovor_kupacTable(connUserDB, shemaUgovorKupac);
    	table.getUgovorForSifra(getSelectedItemSifra());
    	return table.data.id;
    }

    /**
     * Metoda koja informiše da li je komponenta neinicijalizovana
     */
    @Override
    public boolean isEmpty() {
    	// Blank means whitespace-only counts as empty. This relies on getSelectedItemSifra
    	// returning a non-null string.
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
     * podataka iz tabele ugovora...
     */
    public void setSqlFilter(String sqlFilter) {
        String his;
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxUgovorKupac.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // The history name is suffixed with the hashCode of the filter after stripping
            // whitespace and lower-casing. Filters that differ only by spacing or case therefore
            // share history.
            his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxUgovorKupac.setHistory(his); // evidentno treba promijeniti history jer se moze izmijeniti i iskomentarisati filter sa podacima
        }
    }

    public void setUseHistory(boolean b) {
        comboBoxUgovorKupac.setUseHistory(b);
    }

    public boolean isInit() {
    	return initUradjen;
    }
}
