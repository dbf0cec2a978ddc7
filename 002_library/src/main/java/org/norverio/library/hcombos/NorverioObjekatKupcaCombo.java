/*
 * Builds a panel around one hierarchy combo box for choosing a customer site, read from
 * objekti_kupca joined to partneri. init must run first and only once: it stores the task data,
 * connection, schema and history name, then creates the combo with the inner query builder, which
 * later reads those fields. Typed search text goes through makeSQLCommand; a preset item comes
 * from a lookup query by id or by customer and code, then setItem selects it and routes a one-item
 * model through setValues for display text and tooltip. Getters read customer and code back from
 * attribute positions of the current values.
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
import org.norverio.library.entiteti.Objekti_kupcaTable;

public class NorverioObjekatKupcaCombo extends NorverioComboBoxPanel {

	boolean initUradjen = false;
	private String osnovnoImeZaHistory = "";
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
	NorverioTaskData td;
	Connection connUserDB;

	/**
	 * Labels for the tooltip built in setValues; their order matches the columns of
	 * ITEMS_FOR_SELECT and the position constants below.
	 */
	public static final String[] ATRIBUTI_POPUPA = { "Kupac :", "Nazvi kupca :", "Šifra :", "Naziv :", "Adresa :" };
	

	private String sqlFilter = "";
	private String imeZaHistoru = "";

	NorverioHierarchyComboBox comboBoxObjektiKupca;

	String shemaObjektiKupca;

	public static final String IME_HISTORY_ZA_COMBO_OBJEKTI_KUPCA = "ObjKup";
	public static final int COMBO_OBJEKTI_KUPCA = 0;

	/**
	 * Column indexes within ITEMS_FOR_SELECT, e.g. SIFRA = 2 picks o.sifra.
	 */
	public static final int COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_KUPAC = 0;
	public static final int COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_KUPAC_NAZIV = 1;
	public static final int COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_SIFRA = 2;
	public static final int COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_NAZIV = 3;
	public static final int COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_ADRESA = 4;

	public static final String ITEMS_FOR_SELECT = 	  " o.kupac,p.naziv,o.sifra,o.naziv,o.adresa ";
	/**
	 * The first two placeholders take the objekti_kupca schema and the partneri schema; this
	 * lookup by id does not check the active and valid flags.
	 */
	public static final String SELECT_ITEM_FOR_ID =   " SELECT  o.kupac,p.naziv,o.sifra,o.naziv,o.adresa  FROM %s.objekti_kupca as o, %s.partneri as p WHERE o.kupac = p.partner AND o.id =%s ";
	/**
	 * Unlike the id lookup, this matches only active and valid rows of both tables.
	 */
	public static final String SELECT_ITEM_FOR_SIFRA =  " SELECT  o.kupac,p.naziv,o.sifra,o.naziv,o.adresa  FROM %s.objekti_kupca as o, %s.partneri as p WHERE  o.aktivan AND o.vazeci and p.aktivan and p.vazeci and o.kupac = p.partner and o.kupac = '%s' AND o.sifra ='%s'  ";
	  
	
	
	/**
	 * Each %% yields a literal %, so the search text is wrapped as a pattern: "ab" gives o.kupac
	 * ilike '%ab%'. The four middle placeholders receive the same text, and the last one appends
	 * sqlFilter as is.
	 */
	private String OBJEKTI_KUPCA_SQL =   " SELECT "+ITEMS_FOR_SELECT+" FROM %s.objekti_kupca as o, %s.partneri as p "+
										 "WHERE  o.aktivan AND o.vazeci  and p.aktivan and p.vazeci and o.kupac = p.partner " +
										 "AND (o.kupac ilike '%%%s%%' or o.sifra ILIKE '%%%s%%' OR  o.naziv ILIKE '%%%s%%' or p.naziv ilike '%%%s%%') "+
										 " %s ";


	class ObjektiKupcaSQL extends NorverioHierarchyComboBoxSelect {

		@Override
		public int setPosition(Vector<String> items) {
			return -1;
		}

		@Override
		public String makeSQLCommand(String selection) {
			// Apostrophes are doubled so the text stays inside the quoted patterns, e.g. O'Neil
			// becomes O''Neil.
			String safeSelection = escapeSql(selection);
			String sql = String.format(OBJEKTI_KUPCA_SQL, shemaObjektiKupca, td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
					safeSelection, safeSelection, safeSelection, safeSelection,sqlFilter);

			return NorverioString.removeDuplicateWhitespace(sql);
		}

		@Override
		public boolean isOKSifra() {
			return true;
		}
	    

	}

	ObjektiKupcaSQL objektiKupcaSQL = new ObjektiKupcaSQL();

	// Udvaja apostrofe da bi vrednost bila bezbedna unutar SQL string literala
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}


	public void init(NorverioTaskData tda, Connection conna, String shemaObjektiKupca,  String imeZaHistoru) {

		init(tda, conna, shemaObjektiKupca, null, null, imeZaHistoru);
	}



	public void init(NorverioTaskData tda, Connection conna, String shemaObjektiKupca, String initialKupac ,String initialSifra ,String imeZaHistoru) {
		
		// Later calls are ignored, so the first call's connection, schema and history name stay in
		// force.
		if (initUradjen) {
			return;
		}

		initUradjen = true;

		this.td = tda;
		this.connUserDB = conna;
		this.imeZaHistoru = imeZaHistoru;
		this.shemaObjektiKupca = shemaObjektiKupca;



		if (imeZaHistoru == null) {
			imeZaHistoru = "";
		}

		// The history key joins "ObjKup", the firm's maticnibroj and the trimmed name, e.g. name "
		// A " gives "ObjKup" + mab + "A", keeping each firm's history apart.
		String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OBJEKTI_KUPCA + mab + imeZaHistoru.trim();


		// Must come after the fields above are set, because the query builder reads
		// shemaObjektiKupca and td when it formats SQL.
		comboBoxObjektiKupca = new NorverioHierarchyComboBox( parents, this, osnovnoImeZaHistory,
				"Objekti kupca", connUserDB, objektiKupcaSQL);
		
		
		setPopupSadrzaj(parents);

		
		// Both customer and code must be non-blank to preload an item.
		if(initialKupac!=null && !initialKupac.trim().isEmpty() &&  initialSifra!=null && !initialSifra.trim().isEmpty()) {
			setInitialItemSifra (  initialKupac  ,  initialSifra); 
		}	
		
		

	}


	@Override
	public void setMultiSelection(boolean bool) {
		comboBoxObjektiKupca.setMultiSelection(bool);

	}


	@Override
	public boolean isMultiSelection() {

		return comboBoxObjektiKupca.isMultiSelection();
	}



	public void setFocus() {
		comboBoxObjektiKupca.requestFocusInWindow();

	}
	
	public void setInitialItemSifra ( String kupac,  String sifra ) {
		
		
		// Only the code is checked here; a blank code clears the combo instead of querying.
		if(sifra == null || sifra.trim().equals("")){
			this.resetComboBox();
			return;
		}
		
		String sql = String.format(SELECT_ITEM_FOR_SIFRA, shemaObjektiKupca, td.getSchema(NorverioTabele.SCHEMA.PARTNERI),
				escapeSql(kupac), escapeSql(sifra)
				);

		String item = this.setInitialValue(connUserDB, sql);

		setItem(item);

		
	}
	public void setSelectedItemId(long id) {
		
		
		// Ids below 1 clear the combo without a query.
		if (id < 1) {
			this.resetComboBox();
			return;
		}

		String sql = String.format(SELECT_ITEM_FOR_ID, shemaObjektiKupca, td.getSchema(NorverioTabele.SCHEMA.PARTNERI), id );

		String item = this.setInitialValue(connUserDB, sql);

		setItem(item);

	}




	/**
	 * Selects the item in the combo, wraps it in a one-element model, records it as the initial
	 * value and applies it, so the display text and tooltip update.
	 */
	private void setItem(String item) {

		comboBoxObjektiKupca.select(item);
		Vector<String> v = new Vector<String>();
		v.add(item);
		ComboDataModel cv = new ComboDataModel(v);
		
		setInitialValCombos(cv);
		
		setValues(cv);
		
	}

	@Override
	public void setValues(ComboDataModel val) {
		// An empty model skips text and tooltip but is still passed to the parent.
		if (!val.isEmpty()) {

			String part = val.getValFromCombo(0);
			val.setTextCombo( part  );
			val.setToolTipText(ATRIBUTI_POPUPA, part);

		}
		
		super.setValues(val);
	}


	public String getSelectedItemSifra() {
	
		return this.getValues().getItemFromCombo(COMBO_OBJEKTI_KUPCA, COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_SIFRA);
	}
	
	public String getSelectedItemKupac() {
		
		return this.getValues().getItemFromCombo(COMBO_OBJEKTI_KUPCA, COMBO_OBJEKTI_KUPCA_POZICIJA_ATRIBUTA_KUPAC);
	}

	/**
	 * The id is looked up again by customer and code.
	 */
	public long getSelectedItemID() throws Exception {

		// Depends on getObjekatForSifra filling table.data for the currently selected customer and
		// code.
		Objekti_kupcaTable table = new Objekti_kupcaTable (connUserDB, shemaObjektiKupca);
		table.getObjekatForSifra(getSelectedItemKupac(), getSelectedItemSifra());

		return table.data.id;

	}
	

	

	public String getSqlFilter() {
		return sqlFilter;
	}
	

	/**
	 * Postavlja SQL filter i prilagodjava ime history-ja zadatom filteru.
	 */

	public void setSqlFilter(String sqlFilter) {
		
		if(sqlFilter != null && !sqlFilter.trim().isEmpty()) {
			this.sqlFilter = sqlFilter;
			
			// Whitespace is removed and case lowered before hashing, so "a = 1" and "A=1" share
			// one history; the hash may be negative and is appended with its sign.
			String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
			comboBoxObjektiKupca.setHistory(his);
			
		}else {
			this.sqlFilter = "" ;  // ponistava filter koji je prethodno zadan
			comboBoxObjektiKupca.setHistory(osnovnoImeZaHistory);
		}
	}
	
	
	public void setUseHistory(boolean bool) {
		comboBoxObjektiKupca.setUseHistory(bool);
	}
	
	
	/**
	 * Becomes true on the first init call and stays true.
	 */
	public boolean isInit() {
		return initUradjen;
	}
}
