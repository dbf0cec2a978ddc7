/*
 * Wraps a single-level hierarchy combo that searches active, valid order types by code or name in
 * a given schema. init must run first: it stores the connection and schema, builds the history
 * key, and creates the combo with the inner SQL builder. The builder reads the schema and the
 * shared sqlFilter field each time it builds a query, so a filter set later still applies to later
 * searches. Initial selection, setValues and getSelectedItemSifra all work on items of the form
 * code ∙ name.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable;

/**
 * 
 * Predstavlja NorverioVrsta Naloga combo
 * 
 */

public class NorverioVrstaNaloga extends NorverioComboBoxPanel {

	/**
	 * Extra condition appended after the search clause; it is never null because setSqlFilter
	 * turns null into an empty string.
	 */
	private String sqlFilter = "";
	/**
	 * Makes init run its body only once per instance.
	 */
	boolean initUradjen = false;
	private String osnovnoImeZaHistory = "";

	/**
	 * parents je lista roditelja ( predaka ) za selektovanu stavku
	 * 
	 */
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();

	NorverioTaskData td;

	Connection connUserDB;

	/**
	 * niz atributa koji se prikazuju u popupu kad se predje mis preko
	 * komponente, raspored u nizu kao u stavci combo-a (sifra,naziv)
	 */
	public final static String[] ATRIBUTI_POPUPA = { "Šifra :", "Naziv :" };

	NorverioHierarchyComboBox comboBoxGkVrstaNaloga;
	
	String shemaGkVrstaNaloga;

	public static final String IME_HISTORY_ZA_COMBO_COMBO_GK_VRSTA_NALOGA = "VrsteNaloga";
	/**
	 * Nivo comba vrste naloga
	 * 
	 */
	public final static int COMBO_GK_VRSTA_NALOGA = 0;
	
	/**
	 * Pozicije atributa u stavci comba (sifra, naziv)
	 *
	 */
	public static final int COMBO_GK_VRSTA_NALOGA_POZICIJA_ATRIBUTA_SIFRA = 0;
	public static final int COMBO_GK_VRSTA_NALOGA_POZICIJA_ATRIBUTA_NAZIV = 1;
	

	/**
	 * Placeholders in order are the schema, the search text twice inside % wildcards, and the raw
	 * extra condition. For example, schema s, text ab and an empty filter give WHERE aktivan AND
	 * vazeci AND (sifra ILIKE '%ab%' OR naziv ILIKE '%ab%') order by naziv. The filter lands right
	 * after the closing parenthesis, so it has to start with its own connector such as AND.
	 */
	public static final String GK_VRSTA_NALOGA_SQL = "SELECT sifra,naziv                                                                               FROM                                                                                                                    %s.gk_vrsta_naloga                                                WHERE                                                                                            aktivan AND vazeci AND                                                                        (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') %s order by naziv                   ";

	class GkVrstaNalogaSQL extends NorverioHierarchyComboBoxSelect {

		@Override
		public String makeSQLCommand(String selection) {
			// navodnici u tekstu pretrage se dupliraju da ne bi prekinuli SQL literal
			String safeSelection = selection == null ? null : selection.replace("'", "''");
			String sql = String.format(GK_VRSTA_NALOGA_SQL, shemaGkVrstaNaloga, safeSelection, safeSelection, sqlFilter);
			// Collapses the padding spaces of the template into single spaces.
			return NorverioString.removeDuplicateWhitespace(sql);
		}

		@Override
		public boolean isOKSifra() {
			return true;
		}

		@Override
		public int setPosition(Vector<String> parts) {
			return -1;
		}

		@Override
		public boolean searchAlwaysDataBaseForPosition() {
			return true;
		}
	}

	GkVrstaNalogaSQL gkVrstaNalogaSQL = new GkVrstaNalogaSQL();


	public void init(NorverioTaskData tda,Connection conna, String shemaGkVrstaNaloga,String initialValue,String imeZaHistoru) {

		// Repeat calls are ignored, so the connection, schema and history key from the first call
		// stay in effect.
		if ( initUradjen ) return;
		initUradjen = true;
		
		this.td = tda;
		this.connUserDB = conna;
		this.shemaGkVrstaNaloga = shemaGkVrstaNaloga;
		if ( imeZaHistoru == null ) imeZaHistoru = "";
		String mab =  tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		// A null suffix counts as empty and the suffix is trimmed; for example, maticni broj 123
		// and suffix " x " give VrsteNaloga123x.
		osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_COMBO_GK_VRSTA_NALOGA + mab + imeZaHistoru.trim();

		
		// connUserDB and gkVrstaNalogaSQL must already be set here; the combo and the popup share
		// the same parents list.
		comboBoxGkVrstaNaloga = new NorverioHierarchyComboBox(parents,this, osnovnoImeZaHistory,"Vrsta naloga", this.connUserDB, this.gkVrstaNalogaSQL);

		this.setPopupSadrzaj(parents);
		
		// A blank or null initial value leaves the combo empty and runs no lookup.
		if ( initialValue != null && !initialValue.trim().isEmpty() ) { 
				this.setInitialItemSifra(initialValue);
		}
	}

	//----------1------------
	//set multi
	//---------------------------
	
	@Override
	public void setMultiSelection ( boolean multi ) {
		comboBoxGkVrstaNaloga.setMultiSelection(multi);
	}
	
	@Override
	public boolean isMultiSelection () {
		return comboBoxGkVrstaNaloga.isMultiSelection();
	}
	
	/**
	 * Forward to combo box
	 * 
	 */
	public void setFocus() {
		comboBoxGkVrstaNaloga.requestFocusInWindow();

	}

	//------2---------------
	//set initial using sifra
	//---------------------------
	public void setInitialItemSifra(String sifra) {

		try {
			// A blank code clears the combo instead of querying.
			if (sifra == null || sifra.trim().equals("")) {
				resetComboBox();
				return;
			}
			// Uses the connection and schema stored by init, so it only works after init; any
			// exception is logged and not rethrown.
			Gk_vrsta_nalogaTable vrstaNaloga = new Gk_vrsta_nalogaTable(connUserDB,shemaGkVrstaNaloga);
			vrstaNaloga.getVrstaForSifra(sifra);
			
			// Display text is the code, a spaced U+2219 bullet, then the name, e.g. 01 ∙ Ulazni.
			String item = vrstaNaloga.data.sifra + " \u2219 " + vrstaNaloga.data.naziv;


			comboBoxGkVrstaNaloga.select(item);
			
			Vector<String> v = new Vector<String>();
			v.add(item);
			ComboDataModel cv = new ComboDataModel( v);
			// The same one-item model is recorded as the initial value and then shown, so
			// setValues fills the text and tooltip from it.
			setInitialValCombos(cv);
			setValues(cv);

		} catch (Exception ex) {
			AL.logException(ex, false);
		}

	}

	//------3---------------
	//setValues: tekst comba i popup
	//---------------------------
	
	@Override
	public void setValues(ComboDataModel val ) {
		// For a non-empty model, the first value becomes the combo text and also fills the tooltip
		// under the Šifra and Naziv labels; an empty model goes straight to the superclass.
		if ( !val.isEmpty()) {
			String part = val.getValFromCombo(0);
			val.setTextCombo(part);
			
			//---popup part---
			val.setToolTipText(ATRIBUTI_POPUPA,part); // popunjen	
		}
		
		super.setValues(val);
	}
	
	
	//--------4--------------------
	
	public String getSelectedItemSifra() {
		// Item 0 and attribute 0 match COMBO_GK_VRSTA_NALOGA and the code position constant, so
		// this returns the code part.
		return this.getValues().getItemFromCombo(0, 0);
	}

	
	public String getSqlFilter() {
		return sqlFilter;
	}

	/**
	 * Dodatni SQL uslov koji se dodaje u WHERE deo upita; null ili prazan string brise filter.
	 */
	public void setSqlFilter(String sqlFilter) {
		// Whitespace-only text also clears the filter; any other text is kept untrimmed and
		// applies from the next query build.
		if ( sqlFilter == null || sqlFilter.trim().isEmpty() ) {
			this.sqlFilter = "";
		} else {
			this.sqlFilter = sqlFilter;
		}
		
	}
}
