/*
 * Provides a search-as-you-type picker for incoming invoices from dur_domaci_ulazni_racuni, built
 * on one NorverioHierarchyComboBox. init stores the connection and schema, builds the history name
 * from the maticnibroj and the caller suffix, and creates the box, which asks UlazniRacunSQL for
 * the query on each search. Selecting by invoice number or by id loads one row through setItem
 * into the panel's value model. The number is read back from that model and used to find the row
 * id. setSqlFilter changes the filter and the history name together.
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
import org.norverio.library.entiteti.Dur_domaci_ulazni_racuniTable;

public class NorverioUlazniRacunCombo extends NorverioComboBoxPanel
{
	/**
	 * init sets this flag but never checks it, so init can run again; isInit only reports whether
	 * it has run.
	 */
	boolean initUradjen = false;
	
	private String osnovnoImeZaHistory = "";
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData td;
	Connection connUserDB;
	String shemaDurDomaciUlazniRacun;
	/**
	 * Appended as the last part of the search query; an empty string adds nothing.
	 */
	private String sqlFilter = "";
	private String imeZaHistoru = "";
	
	// DISPLAY atributi koji se pojavljuju za pojedinacni item toolTipova
	public static final String[] ATRIBUTI_POPUPA = 
		{"Broj :",
		"Datum računa :",   
		"Dobavljač :",  
		"Neto iznos :",
		"Porez :"};
		

	NorverioHierarchyComboBox comboBoxUlazniRacun;

	// ---------------POCETAK KOMBO ULAZNI RACUN dio
	// stringovi za selekciju polja u sql, tip = 0
	public static final String IME_HISTORY_ZA_COMBO_ULAZNI_RACUN = "UlazniRacuni1";

	// zapamceni brojevi od hijerearhija / stabala u combo boksu
	public static final int COMBO_ULAZNI_RACUN = 0;

	/**
	 * Indexes into a selected row, in the column order of ITEMS_FOR_SELECT and the label order of
	 * ATRIBUTI_POPUPA, so all three must change together.
	 */
	public static final int COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_BROJ = 0;
	public static final int COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_DAT_RAC = 1;
	public static final int COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_DOBAVLJAC = 2;
	public static final int COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_UKPNO_NETO = 3;
	public static final int COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_UKUPAN_POREZ = 4;

	// polja koja ce se biti prikazana u Comboboxu i Tree PopupObjekatu
	public static final String ITEMS_FOR_SELECT = 
			" broj, datrac,dobavljac, ukneto, ukporez  " ;

	/**
	 * Finds by id without the aktivan and vazeci conditions that the other queries use.
	 */
	public static final String SELECT_ITEM_FOR_ID = " SELECT "+ITEMS_FOR_SELECT+ 
			" FROM %s.dur_domaci_ulazni_racuni" 
			+ " WHERE id =%s ";

	/** Upit za "select" jednog ulaznog racuna iz baze, za broj racuna. */
	public static final String SELECT_ITEM_FOR_SIFRA = " SELECT "+ITEMS_FOR_SELECT+ 
			" FROM %s.dur_domaci_ulazni_racuni" 
			+ " WHERE "
			+ " aktivan AND vazeci AND broj ='%s' ";

	// string za selekciju podataka za definisanje kombo boksa, tip = 0
	private String COMBO_ULAZNI_RACUN_SQL = "SELECT "+ITEMS_FOR_SELECT+" "
			+ " FROM %s.dur_domaci_ulazni_racuni "
			+ " WHERE "
			+ " aktivan AND vazeci AND " 
			+ "   (broj ILIKE '%%%s%%' OR "
			+ " dobavljac ILIKE '%%%s%%') "
			+ " %s                                                 "
			+""
			+ "";

	// Udvostrucuje apostrofe da vrijednost ostane unutar SQL literala.
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil; null stays null and is formatted as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Gradi SQL upit za pretragu ulaznih racuna po broju ili dobavljacu.
	 */
	class UlazniRacunSQL extends NorverioHierarchyComboBoxSelect {

		@Override
		public String makeSQLCommand(String selection) {
			// The typed text fills both ILIKE patterns, where %% yields a literal %, so 12 finds
			// invoices whose broj or dobavljac contains 12. sqlFilter comes last, unescaped, so a
			// non-empty one must begin with a connective such as AND.
			String sql = String.format(COMBO_ULAZNI_RACUN_SQL, shemaDurDomaciUlazniRacun, escapeSql(selection), escapeSql(selection), sqlFilter);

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

	UlazniRacunSQL ulazniRacinSQL = new UlazniRacunSQL();

	// --------------------KRAJ KOMBO ULAZNI RACUN dio

	public void init(NorverioTaskData tda,
			Connection conna, String shemaDurDomaciUlazniRacun, String initialValue, String imeZaHistoru) {
		// Each call sets everything again and builds a new box, replacing the earlier one.
		initUradjen=true;
		this.td = tda;
		this.connUserDB = conna;
		this.shemaDurDomaciUlazniRacun = shemaDurDomaciUlazniRacun;
		if(imeZaHistoru==null)imeZaHistoru="";
		this.imeZaHistoru = imeZaHistoru;
		
		
		String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_ULAZNI_RACUN+mab+imeZaHistoru.trim();
		
		// Empties the parents list before the new box is built, so a repeated init starts from an
		// empty list.
		parents.clear();
		
		comboBoxUlazniRacun = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Ulazni računi",
				connUserDB, ulazniRacinSQL);

		setPopupSadrzaj(parents);
		// The initial value is loaded only after the box exists; a blank value leaves the box
		// unchanged.
		if (initialValue != null && !initialValue.trim().isEmpty()) {
			setInitialItemSifra(initialValue);
		}
	}


	/**
	 * Metode koje propagiraju setMultiselection na kombo boks.
	 */
	@Override
	public void setMultiSelection(boolean b) {
		comboBoxUlazniRacun.setMultiSelection(b);
	}

	/**
	 * Metode koje propagiraju isMultiselection na kombo boks.
	 */
	@Override
	public boolean isMultiSelection() {

		return comboBoxUlazniRacun.isMultiSelection();
	}

	/**
	 * Metode koje daje fokus kombo listi.
	 */
	public void setFocus() {
		comboBoxUlazniRacun.requestFocusInWindow();
	}

	/**
	 * Metoda sets initial item for client program, Usage is typically set from
	 * clients.
	 * 
	 * @param sifra
	 */
	public void setInitialItemSifra(String sifra) {

		// A null or blank number clears the box and runs no query.
		if (sifra == null || sifra.trim().equals("")){
			resetComboBox();
			return;
		}
		// Matches broj among active, valid rows only.
		String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaDurDomaciUlazniRacun, escapeSql(sifra));
		String item = setInitialValue(connUserDB, sql);
		setItem(item);
	}

	public void setSelectedItemId(long id) {
		// Ids below 1 clear the box; a valid id is written as plain digits.
		if (id < 1){
			resetComboBox();
			return;
		}
		String sql = String.format(SELECT_ITEM_FOR_ID, shemaDurDomaciUlazniRacun, id);
		String item = setInitialValue(connUserDB, sql);
		setItem(item);
	}

	/**
	 * Selects the item, then wraps it as the only entry of a new model. That model is stored as
	 * the initial value before setValues shows it.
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
		// An empty model gets no text or tooltip but is still passed to super.setValues.
		if(!val.isEmpty()){
			String part = val.getValFromCombo(COMBO_ULAZNI_RACUN);
			val.setTextCombo(part);
			val.setToolTipText(ATRIBUTI_POPUPA, part);
			
		}
		super.setValues(val);
	}

	public String getSelectedItemSifra() {
		return  getValues().getItemFromCombo(COMBO_ULAZNI_RACUN, COMBO_ULAZNI_RACUN_POZICIJA_ATRIBUTA_BROJ);
	}

	
	/**
	 * Finds the id again by invoice number alone, because the row in the box has no id column;
	 * errors propagate as Exception.
	 */
	public long getSelectedItemID() throws Exception {
		Dur_domaci_ulazni_racuniTable table = new Dur_domaci_ulazni_racuniTable(connUserDB, shemaDurDomaciUlazniRacun);
		table.getRacunForBroj(getSelectedItemSifra());
		return table.data.id;
	}

	@Override
	public boolean isEmpty() {
		
		// Empty means the selected number is blank after trimming.
		if(getSelectedItemSifra().trim().isEmpty())return true;
		return false;
	}

	
	public String getSqlFilter() {
		return sqlFilter;
	}

	public void setSqlFilter(String sqlFilter) {
		if(sqlFilter!=null && !sqlFilter.trim().isEmpty()){
			this.sqlFilter = sqlFilter;
			// Filters that differ only in whitespace or case get the same hashCode suffix, so they
			// share one history.
			String his = osnovnoImeZaHistory+NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
			comboBoxUlazniRacun.setHistory(his);
		}else{
			// A null or blank filter means no filter and the base history name.
			this.sqlFilter = "";
			comboBoxUlazniRacun.setHistory(osnovnoImeZaHistory);
		}
	}
	
	public void setUseHistory(boolean b){
		comboBoxUlazniRacun.setUseHistory(b);
	}

	public boolean isInit() {
		return initUradjen;
	}
	
}
