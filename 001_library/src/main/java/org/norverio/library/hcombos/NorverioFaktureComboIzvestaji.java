/*
 * Offers a single-level picker over rows of dir_racuni_domacih_kupaca joined with partneri. Each
 * row carries brojdok, datdok, brojnal, the sorted otpremnice linked to it, objekat, kupac and the
 * partner naziv. FaktureSQL builds the search from the typed text plus an optional raw SQL filter,
 * and setSqlFilter switches the combo's history name so each distinct filter keeps its own
 * history. init must run once before the other methods, because it reads the three schema names
 * and creates the combo. An initial brojdok is looked up with an exact-match query.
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

	/**
	 * Set before any work in init, so repeated calls return at once; isInit exposes it.
	 */
	boolean initUradjen = false;
	
	
	//Ulaz
	private  String osnovnoImeZaHistory = "";
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData td;
	Connection connUserDB;
	
	


	// Popup

	public static final String[] ATRIBUTI_POPUPA = { "Brojdok :", "Datdok :", "Brojnal :", "Otpremnice :",  "Objekat :","Kupac :","Naziv :" };
	/**
	 * Raw SQL fragment inserted just before ORDER BY; an empty string adds no condition.
	 */
	private String sqlFilter = "";

	/**
	 * Holds the init argument as passed, which may be null, because the null replacement in init
	 * changes only the parameter.
	 */
	private String imeZaHistoru = "";

	NorverioHierarchyComboBox comboBoxFakture;
	public static final String IME_HISTORY_ZA_COMBO_FAKTURE = "fakture1";
	public static final int  COMBO_FAKTURE = 0;
	/**
	 * Column positions in the query result, in SELECT order; they line up with the seven
	 * ATRIBUTI_POPUPA labels.
	 */
	public static final int  COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJDOK = 0;
	public static final int  COMBO_FAKTURE_POZICIJA_ATRIBUTA_DATEDOK = 1;
	public static final int  COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJNAL = 2;
	public static final int  COMBO_FAKTURE_POZICIJA_ATRIBUTA_OTPREMNICE = 3;
	public static final int  COMBO_FAKTURE_POZICIJA_ATRIBUTA_OBJEKAT = 4;
	public static final int  COMBO_FAKTURE_POZICIJA_ATRIBUTA_KUPAC = 5;
	public static final int  COMBO_FAKTURE_POZICIJA_ATRIBUTA_NAZIV = 6;
	
	
	public static final String ITEMS_FOR_SELECT = " dir.brojdok,        \n dir.datdok,         \n dir.brojnal,        \n\tARRAY(SELECT dot.brojdok FROM %s.dot_otpremnice_domacih_kupaca AS dot    WHERE dot.faktura = dir.brojdok AND dot.aktivan AND dot.vazeci ORDER BY dot.brojdok) AS otpremnice,\n\tdir.objekat ,       \n dir.kupac,          \n par.naziv           \n";
	

	public static final String SELECT_FROM = "   %s.dir_racuni_domacih_kupaca AS dir                             \n\tJOIN %s.partneri par                                            \n\tON par.partner = dir.kupac AND par.aktivan AND par.vazeci       \n";
	
	/**
	 * Exact lookup of one row by brojdok for the initial value. Its placeholders are the
	 * otpremnice schema, the document schema, the partner schema and the number. Unlike the
	 * search, it does not require DIR inside the number.
	 */
	public static final String SELECT_ITEM_FOR_SIFRA = " SELECT  dir.brojdok,        \n dir.datdok,         \n dir.brojnal,        \n\tARRAY(SELECT dot.brojdok FROM %s.dot_otpremnice_domacih_kupaca AS dot    WHERE dot.faktura = dir.brojdok AND dot.aktivan AND dot.vazeci ORDER BY dot.brojdok) AS otpremnice,\n\tdir.objekat ,       \n dir.kupac,          \n par.naziv           \n FROM    %s.dir_racuni_domacih_kupaca AS dir                             \n\tJOIN %s.partneri par                                            \n\tON par.partner = dir.kupac AND par.aktivan AND par.vazeci       \n WHERE  dir.aktivan AND dir.vazeci AND dir.brojdok ='%s' ";
	
	// SQL
	private String FAKTURE_SQL = " SELECT  dir.brojdok,        \n dir.datdok,         \n dir.brojnal,        \n\tARRAY(SELECT dot.brojdok FROM %s.dot_otpremnice_domacih_kupaca AS dot    WHERE dot.faktura = dir.brojdok AND dot.aktivan AND dot.vazeci ORDER BY dot.brojdok) AS otpremnice,\n\tdir.objekat ,       \n dir.kupac,          \n par.naziv           \n FROM    %s.dir_racuni_domacih_kupaca AS dir                             \n\tJOIN %s.partneri par                                            \n\tON par.partner = dir.kupac AND par.aktivan AND par.vazeci       \n WHERE  dir.aktivan AND dir.vazeci AND    SUBSTRING(dir.brojdok,10,3)='DIR'  AND (      dir.brojdok ILIKE '%%%s%%'    OR dir.datdok::text ILIKE '%%%s%%'    OR dir.brojnal ILIKE '%%%s%%'   OR dir.objekat ILIKE '%%%s%%'   OR dir.kupac ILIKE '%%%s%%'   OR par.naziv ILIKE '%%%s%%'    )  %s  ORDER BY SUBSTRING(dir.brojdok,10)";
	private String shema_dir_racuni_domacih_kupaca;;
	private String shema_dot_otpremnice_domacih_kupaca;
	private String shema_partneri;;

	// Udvostrucuje apostrofe da bi tekst bio bezbedan unutar SQL literala
	private static String escapeSql(String text) {
		return text == null ? null : text.replace("'", "''");
	}

	class FaktureSQL extends NorverioHierarchyComboBoxSelect {
		@Override
		public String makeSQLCommand(String selection) {
			selection = escapeSql(selection);
			// Ten placeholders: three schemas, the text six times for the six ILIKE tests, then
			// sqlFilter as is. sqlFilter follows a closing parenthesis, so it must begin with a
			// connective such as AND. Only rows with DIR at characters 10 to 12 of brojdok are
			// returned, ordered by brojdok from character 10 on. datdok is cast to text so a
			// fragment like 03 can match a date.
			String sql = String.format(FAKTURE_SQL, shema_dot_otpremnice_domacih_kupaca, shema_dir_racuni_domacih_kupaca,shema_partneri, selection, 
					selection, selection, selection, selection, selection, sqlFilter );
			return NorverioString.removeDuplicateWhitespace(sql);
		}

		// Ima SQL koji vraca sifre
		@Override
		public boolean isOKSifra() {
			return true;
		}

		// Ako ima, pomera combo box iz slepog u pozicioniran
		@Override
		public int setPosition(Vector<String> items) {
			return -1;
		}

	}

	// SQL
	FaktureSQL faktureSQL = new FaktureSQL();


	public void init(NorverioTaskData tda, Connection conna, String initialValue, String imeZaHistoru) {
		
		//Don't made second time init
		if(this.initUradjen)
			return;
		this.initUradjen = true;
		
		this.td = tda;
		this.connUserDB = conna;
		this.imeZaHistoru = imeZaHistoru;
		
		// FaktureSQL reads these fields each time it builds a query, so they must be set before
		// any search runs.
		shema_dir_racuni_domacih_kupaca = td.getSchema(NorverioTabele.SCHEMA.DIR_RACUNI_DOMACIH_KUPACA);
		shema_dot_otpremnice_domacih_kupaca = td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA);;
		shema_partneri = td.getSchema(NorverioTabele.SCHEMA.PARTNERI);;

		if (imeZaHistoru == null) {
			imeZaHistoru = "";
		}

		// Prepare History name for internal combo.
		String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		// Example: fakture1 with maticnibroj 12345678 and suffix x gives fakture112345678x;
		// setSqlFilter derives its filter-specific names from this base.
		osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_FAKTURE + mab + imeZaHistoru.trim();//Mora da se sačuva zbog kom se filtrira history sa filterom kojiji se setuje
		comboBoxFakture = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory,
				"Fakture", this.connUserDB, faktureSQL);
		

		setPopupSadrzaj(parents);

		// Mark initial code as selected item.
		if (initialValue != null && !initialValue.trim().isEmpty()) {
			setInitialItemSifra(initialValue);
		}

	}

	@Override
	public void setMultiSelection(boolean b) {
		// Delegates to the single combo, which exists only after init.
		comboBoxFakture.setMultiSelection(b);

	}

	@Override
	public boolean isMultiSelection() {
		return comboBoxFakture.isMultiSelection();
	}

	public void setFocus() {
		comboBoxFakture.requestFocusInWindow();

	}

	/**
	 * Postavlja početnu vrednost sifre u Combo box za proizvoljnu šifru; ako je šifra prazna, onda je
	 * inicijalno polje prazno.
	 *
	 * @param sifra
	 */
	public void setInitialItemSifra(String sifra) {
		// Inicijalno polje je prazno ako je sifra prazna
		if (sifra == null || sifra.trim().equals("")) {
			// Blank input clears the combo without running a query.
			resetComboBox();
			return;
		}

		// Ako je item, kreira ga upitom
		String sql = String.format(SELECT_ITEM_FOR_SIFRA, shema_dot_otpremnice_domacih_kupaca, shema_dir_racuni_domacih_kupaca, shema_partneri, escapeSql(sifra));
		// setInitialValue runs the exact-match query on the user connection and returns the item
		// string that setItem shows.
		String item = setInitialValue(connUserDB, sql);
		setItem(item);
	}

	

	private void setItem(String item) {

		// Selects the item in the combo, then wraps it as the only entry of a one-level model that
		// is stored as initial state and shown through setValues.
		comboBoxFakture.select(item);
		Vector<String> v = new Vector<String>();
		v.add(item);
		ComboDataModel cv = new ComboDataModel(v);

		setInitialValCombos(cv);
		setValues(cv);

	}

	@Override
	public void setValues(ComboDataModel val) {
		if (!val.isEmpty()) {
			// The constant equals 0, which is also the index of the only level, so the text field
			// and tooltip show that level's value.
			String part = val.getValFromCombo(COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJDOK);
			val.setTextCombo(part);
			val.setToolTipText(ATRIBUTI_POPUPA, part);
		}

		super.setValues(val);
	}

	public String getSelectedItemBrojDok() {
		// Level 0, attribute 0: the brojdok of the selected row.
		return getValues().getItemFromCombo(COMBO_FAKTURE_POZICIJA_ATRIBUTA_BROJDOK, 0);
	}

	public String getSqlFilter() {
		return sqlFilter;
	}

	public void setSqlFilter(String sqlFilter) {
		// Null or blank resets to no filter and restores the base history name.
		if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
			//Reset
			this.sqlFilter = "";
			// Poništi osnovni history sa filterom
			this.comboBoxFakture.setHistory(this.osnovnoImeZaHistory);
		} else {
			this.sqlFilter = sqlFilter;
			//Prepare History name for filter combo.
			String his = this.osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
			this.comboBoxFakture.setHistory(his);
		}
	}
	
	/**
	 * Uključuje/isključuje history.
	 * 
	 * @param b
	 */
	public void setUseHistory(boolean b) {
		// Passed straight to the combo, so it works only after init.
		comboBoxFakture.setUseHistory(b);
	}

	public boolean isInit() {
		return this.initUradjen ;
	}

}
