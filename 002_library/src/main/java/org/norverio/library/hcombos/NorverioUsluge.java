/*
 * Provides a search-as-you-type picker for services from the usluge table, built on one
 * NorverioHierarchyComboBox. init runs once: it stores the connection and schema, builds the
 * history name and creates the box, which asks UslugeSQL for the query on each search. Selecting
 * by code or by id loads a code and short name through setItem into the panel's value model. The
 * code is read back from that model and used to find the row id. setSqlFilter changes the filter
 * and the history name together.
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
import org.norverio.library.entiteti.UslugeTable;

@SuppressWarnings("serial")
public class NorverioUsluge extends NorverioComboBoxPanel {
	/**
	 * Guards init, so a later call returns at once and the first setup stays.
	 */
	boolean initUradjen = false;
	
	private String osnovnoImeZaHistory = "";
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData td;
	Connection connUserDB;
	
	// DISPLAY atributi koji se pojavljuju za pojedinacni item toolTipova
	public static final String[] ATRIBUTI_POPUPA = 
		{"Šifra :",
		"Naziv :"};

	/**
	 * Appended last in the search query; an empty string adds no condition.
	 */
	private String sqlFilter = "";
	private String imeZaHistoru = "";
	
	NorverioHierarchyComboBox comboBoxUsluge;
	String shemaUsluge;

	// ---------------POCETAK KOMBO_USLUGE dio
	// stringovi za selekciju polja u sql, tip = 0
	public static final String IME_HISTORY_ZA_COMBO_USLUGE = "UslCmb";

	// zapamceni brojevi od hijerearhija / stabala u combo boksu
	public static final int COMBO_USLUGE = 0;

	/**
	 * Indexes into a selected row, matching the sifra, skrnaziv column order and the two labels in
	 * ATRIBUTI_POPUPA.
	 */
	public static final int COMBO_USLUGE_POZICIJA_ATRIBUTA_SIFRA = 0;
	public static final int COMBO_USLUGE_POZICIJA_ATRIBUTA_NAZIV = 1;

	// polja koja ce se biti prikazana u Comboboxu i Tree PopupObjekatu
	public static final String ITEMS_FOR_SELECT = 
			" sifra,skrnaziv ";

	/**
	 * Finds by id without the aktivan and vazeci conditions.
	 */
	public static final String SELECT_ITEM_FOR_ID = " SELECT "+ITEMS_FOR_SELECT+" FROM %s.usluge" + " WHERE id =%s ";

	/** Upit za "select" jedne usluge iz baze, za sifru usluge. */
	public static final String SELECT_ITEM_FOR_SIFRA = " SELECT "+ITEMS_FOR_SELECT+" FROM %s.usluge" 
			+ " WHERE "
			+ " aktivan AND vazeci AND sifra ='%s' ";

	// string za selekciju podataka za definisanje kombo boksa, tip = 0
	private String USLUGE_SQL = " SELECT "+ITEMS_FOR_SELECT+" FROM %s.usluge" 
			+ " WHERE "
			+ " aktivan AND vazeci " 
			+ " AND "
			+ "(sifra ILIKE '%%%s%%' OR "
			+ " skrnaziv ILIKE '%%%s%%') "
			+ " %s ";

	// Udvostrucuje apostrofe da vrijednost ostane unutar SQL literala.
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil; null stays null and is formatted as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Gradi SQL upit za pretragu usluga po sifri ili nazivu.
	 */
	class UslugeSQL extends NorverioHierarchyComboBoxSelect {

		@Override
		public String makeSQLCommand(String selection) {
			// The typed text fills both ILIKE patterns, where %% yields a literal %, so searching
			// for ab matches sifra or skrnaziv containing ab. sqlFilter is added after that
			// condition, unescaped, so a non-empty filter must begin with a connective such as
			// AND.
			String sql = String.format(USLUGE_SQL, shemaUsluge, escapeSql(selection), escapeSql(selection), sqlFilter);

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

	UslugeSQL uslugeSQL = new UslugeSQL();

	public NorverioUsluge() {
		super();
	}

	public void init(NorverioTaskData tda, Connection conna, String shemaUsluge, String initialValue, String imeZaHistoru ) {
		if(initUradjen)return;
		initUradjen = true;
		this.td=tda;
		this.connUserDB = conna;
		// The field keeps the argument as given, even null; only the local value used for the
		// history name is replaced with an empty string below.
		this.imeZaHistoru=imeZaHistoru;
		this.shemaUsluge=shemaUsluge;
		
		if(imeZaHistoru==null)imeZaHistoru="";
		String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		// The maticnibroj in the name keeps a separate history for each group.
		osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_USLUGE+mab+imeZaHistoru.trim();
		
		comboBoxUsluge = new NorverioHierarchyComboBox(parents, this,osnovnoImeZaHistory, "Usluge", connUserDB, uslugeSQL);

		setPopupSadrzaj(parents);
		// The initial value is loaded after the box exists; a blank value leaves it unchanged.
		if (initialValue != null && !initialValue.trim().isEmpty()) {
			setInitialItemSifra(initialValue);
		}

	}

	/**
	 * Metode koje propagiraju setMultiselection na kombo boks.
	 */
	@Override
	public void setMultiSelection(boolean b) {
		comboBoxUsluge.setMultiSelection(b);
	}

	/**
	 * Metode koje propagiraju isMultiselection na kombo boks.
	 */
	@Override
	public boolean isMultiSelection() {

		return comboBoxUsluge.isMultiSelection();
	}

	/**
	 * Metode koje daje fokus kombo listi.
	 */
	public void setFocus() {
		comboBoxUsluge.requestFocusInWindow();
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
		String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaUsluge, escapeSql(sifra));
		String item = setInitialValue(connUserDB, sql);
		setItem(item);
	}
	

	public void setSelectedItemId(long id) {
		// Ids below 1 clear the box; a valid id is written as plain digits.
		if (id < 1){
			resetComboBox();
			return;
		}
		String sql = String.format(SELECT_ITEM_FOR_ID, shemaUsluge, id);
		String item = setInitialValue(connUserDB, sql);
		setItem(item);
	}

	/**
	 * Selects the item, then stores a new one-element model as the initial value before setValues
	 * shows it.
	 */
	private void setItem(String item) {
		comboBoxUsluge.select(item);
		Vector<String> v = new Vector<String>();
		v.add(item);
		ComboDataModel cv = new ComboDataModel(v);
		setInitialValCombos(cv);
		setValues(cv);
	}

	@Override
	public void setValues(ComboDataModel val) {
		if(!val.isEmpty()){
			// Index 0 is the same as COMBO_USLUGE.
			String part = val.getValFromCombo(0);
			val.setTextCombo(part);
			val.setToolTipText(ATRIBUTI_POPUPA, part);
		}
		super.setValues(val);
	}

	public String getSelectedItemSifra() {
		return getValues().getItemFromCombo(COMBO_USLUGE, COMBO_USLUGE_POZICIJA_ATRIBUTA_SIFRA);
	}

	public String getSelectedItemNaziv() {
		// Position 1 holds skrnaziv, the short name.
		return getValues().getItemFromCombo(COMBO_USLUGE, COMBO_USLUGE_POZICIJA_ATRIBUTA_NAZIV);
	}

	/**
	 * Finds the id again by code, because the row in the box has no id column; errors propagate as
	 * Exception.
	 */
	public long getSelectedItemID() throws Exception {
		UslugeTable table = new UslugeTable(connUserDB, shemaUsluge);
		table.getUslugaForSifra(getSelectedItemSifra());
		return table.data.id;
	}

	public String getSqlFilter() {
		return sqlFilter;
	}

	public void setSqlFilter(String sqlFilter) {
		if(sqlFilter!=null && !sqlFilter.trim().isEmpty()){
			this.sqlFilter = sqlFilter;
			// Filters that differ only in whitespace or case share one history, since they give
			// the same hashCode suffix.
			String his = osnovnoImeZaHistory+NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
			comboBoxUsluge.setHistory(his);
		}else{
			// A null or blank filter means no filter and the base history name.
			this.sqlFilter = "";
			comboBoxUsluge.setHistory(osnovnoImeZaHistory);
		}
	}

	public void setUseHistory(boolean b){
		comboBoxUsluge.setUseHistory(b);
	}
	
	public boolean isInit() {
		return initUradjen;
	}
	
}
