/*
 * Provides a search-as-you-type picker for customer contracts from the ugovor_kupac table, built
 * on one NorverioHierarchyComboBox. init must run first: it stores the connection and schema,
 * builds the history name and creates the box, which asks UgovorKupacSQL for the query each time
 * the user searches. Selecting by code, by code and customer, or by id loads one row and passes it
 * through setItem into the panel's value model. The getters read the code and customer back from
 * that model. setSqlFilter changes the search filter and the history name together.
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
import org.norverio.library.entiteti.Ugovor_kupacTable;

public class NorverioUgovorCombo extends NorverioComboBoxPanel
{
	/**
	 * Guards init, so a second call returns at once and keeps the first box, connection and
	 * schema.
	 */
	boolean initUradjen=false;
		
	/**
	 * Set in init to the prefix constant, then the maticnibroj from the group info, then the
	 * trimmed caller suffix; setSqlFilter derives filtered history names from it.
	 */
	private String osnovnoImeZaHistory = "";
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData td;
	Connection connUserDB;
	String shemaUgovorKupac;
	/**
	 * Extra SQL placed into the search query; an empty string adds no condition.
	 */
	private String sqlFilter = "";
	private String imeZaHistoru = "";
	
	// DISPLAY atributi koji se pojavljuju za pojedinacni item toolTipova
	public static final String[] ATRIBUTI_POPUPA = 
		{"Šifra :",
		"Datum do :", 
		"Rok plaćanja :",  
		"Rok isporuke :",
		"Kupac :"  };

	NorverioHierarchyComboBox comboBoxUgovorKupac;

	// ---------------POCETAK KOMBO UGOVOR KUPAC dio
	// stringovi za selekciju polja u sql, tip = 0
	public static final String IME_HISTORY_ZA_COMBO_UGOVOR_KUPAC = "UgovorKupacA";

	// zapamceni brojevi od hijerearhija / stabala u combo boksu
	public static final int COMBO_UGOVOR_KUPAC = 0;

	/**
	 * Indexes into a selected row; they follow the column order of ITEMS_FOR_SELECT and the labels
	 * in ATRIBUTI_POPUPA, so all three must change together.
	 */
	public static final int COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_SIFRA = 0;
	public static final int COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_DATUMDO = 1;
	public static final int COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_ROKPLACANJA = 2;
	public static final int COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_ROK_ISPORUKE = 3;
	public static final int COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_ROK_KUPAC = 4;

	// polja koja ce se biti prikazana u Comboboxu i Tree PopupObjekatu
	public static final String ITEMS_FOR_SELECT = " sifra,datumdo,rokplacanja,rok_isporuke,kupac " ;

	/**
	 * Finds a row by id without the aktivan, vazeci and akcija conditions, so it can return a
	 * contract that the search does not list.
	 */
	public static final String SELECT_ITEM_FOR_ID = " SELECT "+ITEMS_FOR_SELECT+ 
			" FROM %s.ugovor_kupac" 
			+ " WHERE id =%s ";

	/** Upit za "select" jednog ugovora iz baze, za sifru ugovora. */
	public static final String SELECT_ITEM_FOR_SIFRA = " SELECT "+ITEMS_FOR_SELECT+ 
			" FROM %s.ugovor_kupac" 
			+ " WHERE "
			+ " aktivan AND vazeci AND sifra ='%s'" +
					" AND NOT akcija";
	
	public static final String SELECT_ITEM_FOR_SIFRA_AND_KUPAC = " SELECT "+ITEMS_FOR_SELECT+ 
	" FROM %s.ugovor_kupac" 
	+ " WHERE "
	+ " aktivan AND vazeci AND sifra ='%s' and kupac = '%s' AND NOT akcija";

	// string za selekciju podataka za definisanje kombo boksa, tip = 0
	private String COMBO_UGOVOR_KUPAC_SQL = "SELECT "+ITEMS_FOR_SELECT+" "
			+ " FROM %s.ugovor_kupac "
			+ " WHERE "
			+ " aktivan AND vazeci AND " 
			+ "   (sifra ILIKE '%%%s%%' OR "
			+ " kupac ILIKE '%%%s%%') "
			+ " %s AND NOT akcija      "
			+""
			+ "";

	// Udvostrucuje apostrofe da vrijednost ostane unutar SQL literala.
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil; null stays null, and String.format then prints it
		// as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Gradi SQL upit za pretragu ugovora kupaca po sifri ili kupcu.
	 */
	class UgovorKupacSQL extends NorverioHierarchyComboBoxSelect {

		@Override
		public String makeSQLCommand(String selection) {
			// The typed text fills both ILIKE patterns, where %% yields a literal %, so ab finds
			// rows whose sifra or kupac contains ab in any case. sqlFilter is inserted unescaped
			// between that condition and AND NOT akcija, so a non-empty filter must be a whole
			// fragment, such as AND kupac = 'X'.
			String sql = String.format(COMBO_UGOVOR_KUPAC_SQL, shemaUgovorKupac, escapeSql(selection), escapeSql(selection), sqlFilter);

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

	UgovorKupacSQL ugovorKupacSQL = new UgovorKupacSQL();

	// --------------------KRAJ KOMBO UGOVOR KUPAC dio

	public void init(NorverioTaskData tda,
			Connection conna, String shemaUgovorKupac, String initialValue, String imeZaHistoru) {
		if(initUradjen)return;
		initUradjen=true;
		this.td = tda;
		this.connUserDB = conna;
		this.shemaUgovorKupac = shemaUgovorKupac;
		if(imeZaHistoru==null)imeZaHistoru="";
		this.imeZaHistoru = imeZaHistoru;
		
		
		String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		// The maticnibroj in the name gives each group its own history. For example, the prefix,
		// the number 123 and the suffix Prodaja give UgovorKupacA123Prodaja.
		osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_UGOVOR_KUPAC+mab+imeZaHistoru.trim();
		
		
		comboBoxUgovorKupac = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Ugovor",
				connUserDB, ugovorKupacSQL);

		setPopupSadrzaj(parents);
		// The initial value is looked up only after the box exists, because setItem selects in it.
		// A blank value leaves the box as it is instead of resetting it.
		if (initialValue != null && !initialValue.trim().isEmpty()) {
			setInitialItemSifra(initialValue);
		}


	}


	/**
	 * Metode koje propagiraju setMultiselection na kombo boks.
	 */
	@Override
	public void setMultiSelection(boolean b) {
		comboBoxUgovorKupac.setMultiSelection(b);
	}

	/**
	 * Metode koje propagiraju isMultiselection na kombo boks.
	 */
	@Override
	public boolean isMultiSelection() {

		return comboBoxUgovorKupac.isMultiSelection();
	}

	/**
	 * Metode koje daje fokus kombo listi.
	 */
	public void setFocus() {
		comboBoxUgovorKupac.requestFocusInWindow();
	}

	/**
	 * Metoda sets initial item for client program, Usage is typically set from
	 * clients.
	 * 
	 * @param sifra
	 */
	public void setInitialItemSifra(String sifra) {

		// A null or blank code clears the box and runs no query.
		if (sifra == null || sifra.trim().equals("")){
			resetComboBox();
			return;
		}
		String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaUgovorKupac, escapeSql(sifra));
		String item = setInitialValue(connUserDB, sql);
		
		setItem(item);
	}
	
	
	/**
	 * Only the code is checked for blank. A null kupac is formatted as the text null, so the query
	 * compares kupac with 'null'.
	 */
	public void setInitialItemSifraKupac(String sifra, String kupac) {

		if (sifra == null || sifra.trim().equals("")){
			resetComboBox();
			return;
		}
		String sql = String.format(SELECT_ITEM_FOR_SIFRA_AND_KUPAC, shemaUgovorKupac, escapeSql(sifra), escapeSql(kupac));
		String item = setInitialValue(connUserDB, sql);
		
		setItem(item);
	}

	public void setSelectedItemId(long id) {
		// Ids below 1 clear the box; a valid id is written as plain digits, without quotes.
		if (id < 1){
			resetComboBox();
			return;
		}
		String sql = String.format(SELECT_ITEM_FOR_ID, shemaUgovorKupac, id);
		String item = setInitialValue(connUserDB, sql);
		setItem(item);
	}

	/**
	 * Selects the item in the box, then wraps it as the only entry of a new model. That model is
	 * stored as the initial value before setValues shows it.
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
		// An empty model skips the text and tooltip step but is still passed to super.setValues.
		if(!val.isEmpty()){
			String part = val.getValFromCombo(COMBO_UGOVOR_KUPAC);
			val.setTextCombo(part);
			val.setToolTipText(NorverioUgovorCombo.ATRIBUTI_POPUPA, part);
		}
		super.setValues(val);
	}

	public String getSelectedItemSifra() {
		return  getValues().getItemFromCombo(COMBO_UGOVOR_KUPAC, COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_SIFRA);
	}

	public String getSelectedItemKupac() {
		// Position 4 is the kupac column of ITEMS_FOR_SELECT.
		return  getValues().getItemFromCombo(COMBO_UGOVOR_KUPAC, COMBO_UGOVOR_KUPAC_POZICIJA_ATRIBUTA_ROK_KUPAC);
	}
	/**
	 * Queries again by the selected code and customer, because the row in the box has no id
	 * column; lookup errors propagate as Exception.
	 */
	public long getSelectedItemID() throws Exception {
		Ugovor_kupacTable table = new Ugovor_kupacTable(connUserDB, shemaUgovorKupac);
		table.getUgovorForSifraAndKupac(getSelectedItemSifra(), getSelectedItemKupac());
		return table.data.id;
	}
	
	public Ugovor_kupacTable getUgovor() throws Exception {
		Ugovor_kupacTable table = new Ugovor_kupacTable(connUserDB, shemaUgovorKupac);
		table.getUgovorForSifraAndKupac(getSelectedItemSifra(), getSelectedItemKupac());
		return table;
	}

	@Override
	public boolean isEmpty() {
		
		if(getSelectedItemSifra().trim().isEmpty())return true;
		return false;
	}

	
	public String getSqlFilter() {
		return sqlFilter;
	}

	public void setSqlFilter(String sqlFilter) {
		// Filters that differ only in whitespace or case share one history. AND kupac='X' and and
		// kupac = 'x' both reduce to andkupac='x', so both get the same hashCode suffix, which may
		// be negative and keeps its minus sign.
		if(sqlFilter!=null && !sqlFilter.trim().isEmpty()){
			this.sqlFilter = sqlFilter;
			String his = osnovnoImeZaHistory+NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
			comboBoxUgovorKupac.setHistory(his);
		}else{
			// A null or blank filter means no filter and the base history name.
			this.sqlFilter = "";
			comboBoxUgovorKupac.setHistory(osnovnoImeZaHistory);
		}
	}
	
	public void setUseHistory(boolean b){
		comboBoxUgovorKupac.setUseHistory(b);
	}
	
	public boolean isInit() {
		return initUradjen;
	}
	
}
