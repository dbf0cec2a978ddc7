/*
 * Offers one searchable combo over visit cycles from z_ciklus_poseta, each row showing sifra and
 * datum_pocetka as text. OjSQL builds the query on each search from the stored schema, the typed
 * filter and an optional extra SQL condition. init creates the combo once, and
 * setInitialItemSifra, setLRUAsInitialValue and setValues fill the panel's display text and
 * tooltip from a single row.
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
import org.norverio.library.entiteti.Z_ciklus_posetaTable;

/**
   Predstavlja Combo Box sa ciklusima poseta.
*/

public class NorverioCiklusCombo extends NorverioComboBoxPanel{
	boolean initUradjen=false;	
	private String osnovnoImeZaHistory = "";
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();	
	NorverioTaskData td;
	Connection connUserDB;
	
	/**
	 * Appended verbatim after the ILIKE clause, so a non-empty value must begin with a connective
	 * such as AND; setSqlFilter turns null or blank into "".
	 */
	private String sqlFilter = "";
	
	public static final String[] ATRIBUTI_POPUPA = new String[]{"Šifra :",
															"Naziv :"};
	
	NorverioHierarchyComboBox comboBoxOJ;	
	
	String shemaOJ;
	
	public static final String IME_HISTORY_ZA_COMBO_OJ = "OjCB";
	public static final int COMBO_OJ = 0;

	public static final	int COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA = 0;
	public static final	int COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV = 1;
	
	/**
	 * Placeholders in order: schema, the filter inside '%...%', then sqlFilter.
	 */
	private String OJ_SQL = "SELECT sifra, datum_pocetka::varchar as naziv FROM %s.z_ciklus_poseta WHERE  aktivan AND vazeci AND (sifra ILIKE '%%%s%%') %s                          ";
	
	class OjSQL extends NorverioHierarchyComboBoxSelect {
		
		public String makeSQLCommand(String filter){						
			// Quotes are doubled before formatting; the filter 12 becomes sifra ILIKE '%12%'.
			String safeFilter = filter == null ? null : filter.replace("'", "''");
			String sql = String.format(OJ_SQL,shemaOJ,safeFilter,sqlFilter);
			return NorverioString.removeDuplicateWhitespace(sql);					
		}	
		
		public boolean isOKSifra(){
			return true;
		}
		
		public int setPosition(Vector<String> items){
			return -1;
		}
		
	}
	
	OjSQL ojSQL = new OjSQL();
	
	public void init(NorverioTaskData tda,Connection conna,String shemaOJ,String initialValue, String imeZaHistoru){
		init(tda, conna, shemaOJ, initialValue, imeZaHistoru, false);
	}		
	
	/**
	 * The history name joins the prefix, the podfirma's maticnibroj and the trimmed imeZaHistoru,
	 * with null treated as empty; the shorter overload passes useHistory as false.
	 */
	public void init(NorverioTaskData tda,Connection conna,String shemaOJ,String initialValue, String imeZaHistoru, boolean useHistory){
		if(initUradjen){
			return;
		}
		initUradjen=true;
		
		td = tda;
		connUserDB = conna;
		this.shemaOJ = shemaOJ;		
		
		if(imeZaHistoru==null){
			imeZaHistoru="";
		}		
		String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OJ + mab + imeZaHistoru.trim();
		comboBoxOJ = new NorverioHierarchyComboBox(parents,this,osnovnoImeZaHistory,"OJ",connUserDB,ojSQL,30,10,useHistory);
		setPopupSadrzaj(parents);
		
		if(initialValue!=null && !initialValue.trim().isEmpty()){
			setInitialItemSifra(initialValue);
		}		
		
	}
	
	public void setLRUAsInitialValue() throws Exception{
		
		// History entry 0 is split, and its first field, the sifra, becomes the initial value;
		// with no entry the panel is left unchanged.
		String item = comboBoxOJ.getItemFromHistory(0);
		if(item==null){
			return;
		}
		
		String [] items = comboBoxOJ.getItemFromHistory(0).split(" \u2219 ");
		String partner = items[0];
		setInitialItemSifra(partner);		
	}
	
	public void setMultiSelection(boolean b){
		comboBoxOJ.setMultiSelection(b);
	}
	
	public boolean isMultiSelection(){
		return comboBoxOJ.isMultiSelection();
	}
	
	public void setFocus(){
		comboBoxOJ.requestFocusInWindow();
	}

	/**
	 * Exceptions from the lookup are caught and handed to AL.logException instead of being thrown
	 * to the caller.
	 */
	public void setInitialItemSifra(String sifra){
		try{		
			if(sifra==null || sifra.trim().equals("")){
				resetComboBox();
				return;
			}
			
			Z_ciklus_posetaTable oj = new Z_ciklus_posetaTable(connUserDB, shemaOJ);
			oj.getCiklusForSifra(sifra);		
			
			// Uses the same two fields as a query row: sifra and datum_pocetka as text.
			String item = oj.data.sifra + " \u2219 " + oj.data.datum_pocetka.toString();
							
			comboBoxOJ.select(item);			
			
			Vector<String> v = new Vector<String>();
			v.add(item);
			
			ComboDataModel cv = new ComboDataModel(v);		
				
			setInitialValCombos(cv);
			
			setValues(cv);
		}catch (Exception ex) {
			AL.logException(ex,false);
		}	
	}
	
	public void setValues(ComboDataModel val){	
			
		if(!val.isEmpty()){
			String part = val.getValFromCombo(COMBO_OJ);
			
			// The whole row is both the display text and the tooltip, its two fields labelled by
			// ATRIBUTI_POPUPA.
			val.setTextCombo(part);			
			val.setToolTipText(ATRIBUTI_POPUPA, part);
			
		}
		
    	super.setValues(val);
	}	
		
	public String getSelectedItemSifra(){		
		return getValues().getItemFromCombo(COMBO_OJ, COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA);
	}
	
	public String getOJ(){		
		return getSelectedItemSifra();
	}
	
	public String getOJNaziv(){		
		return getValues().getItemFromCombo(COMBO_OJ, COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV);
	}

	public String getSqlFilter() {
		return sqlFilter;
	}

	public void setSqlFilter(String sqlFilter) {
		if(sqlFilter==null || sqlFilter.trim().isEmpty()){
			this.sqlFilter = "";
		} else{
			this.sqlFilter = sqlFilter;
		}		
	}
	
	/**
	 * Builds a fresh select and installs it so that later queries use the new schema; comboBoxOJ
	 * exists only after init.
	 */
	public void setSchema(String schema){
		this.shemaOJ = schema;
		this.ojSQL = new OjSQL();
		comboBoxOJ.setSql(ojSQL);
	}
}
