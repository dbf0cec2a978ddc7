/*
 * Builds a panel with one hierarchical combo that searches active tax rates (sifra, naziv, stopa)
 * in poreske_stope_artikala of a given schema. init runs once: it sets the history name, builds
 * the combo and can preselect an initial code. setInitialItemSifra and setSelectedItemId each
 * fetch one row with setInitialValue, and setItem pushes it into the combo and the panel values.
 * setSqlFilter adds a condition to the search query and switches to a history name tied to that
 * filter.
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
import org.norverio.library.entiteti.Poreske_stope_artikalaTable;

public class NorverioPoreskeStopeArtikala extends NorverioComboBoxPanel {

	boolean 									initUradjen=false;
	private String 								osnovnoImeZaHistory = "";
	ArrayList<NorverioHierarchyComboBox> 			parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData 								td;
	Connection 									connUserDB;
	public static final String[] 				ATRIBUTI_POPUPA = new String[] {"Šifra :","Naziv :","Stopa :" };
	private String 								sqlFilter = "";
	/**
	 * Suffix added to the history name after trimming.
	 */
	private String 								imeZaHistoru = "";//Ovo je ime dijela historije koje sadrzi zvrsno poduzece

	NorverioHierarchyComboBox 						comboBoxPoreskaStopaArtikala;
	
	String shemaPoreskeStopeArtikala;
	
	
	//Definiranje indeksa komponenti u paneli -------------------Pocetak----------------------------------------------------//
	public static final String IME_HISTORY_ZA_COMBO_PORESKE_STOPE_ARTIKALA = "PSart";
	
	public static final int COMBO_PORESKE_STOPE_ARTIKALA =0; //index komponente u  Composite komponentama

	//Indexi atributa u popup panelama
	public static final int COMBO_PORESKE_STOPE_ARTIKALA_POZICIJA_ATRIBUTA_SIFRA 			=0; 
	public static final int COMBO_PORESKE_STOPE_ARTIKALA_POZICIJA_ATRIBUTA_NAZIV			=1; 
	public static final int COMBO_PORESKE_STOPE_ARTIKALA_POZICIJA_ATRIBUTA_STOPA			=2; 
	//Definiranje indeksa komponenti u paneli ---------------------Kraj -------------------------------------------------//

	
	//Kolone poreske stope artikala za select
	public final static String ITEMS_FOR_SELECT=" sifra"
												+ ","	+"naziv"
												+ ","	+"stopa ";
	
	/**
	 * The id is formatted in unquoted, so it is compared as a number.
	 */
	public final static String SELECT_ITEM_FOR_ID =" SELECT " 
		+ ITEMS_FOR_SELECT
		+" FROM %s.poreske_stope_artikala WHERE id =%s ";

	public final static String SELECT_ITEM_FOR_SIFRA =  " SELECT " 
		+ ITEMS_FOR_SELECT
		+" FROM %s.poreske_stope_artikala WHERE  aktivan AND vazeci AND sifra ='%s' ";
	
	
	/**
	 * Placeholders, in order: schema, the search text twice, then the extra filter. %% formats to
	 * a literal %, so text ab gives ILIKE '%ab%'.
	 */
	private String PORESKE_STOPE_ARTIKALA_SQL =
		" SELECT " 
			+ ITEMS_FOR_SELECT
		+" FROM %s.poreske_stope_artikala WHERE  aktivan AND vazeci "
			+ " AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') "
			+ " %s ";

	class PoreskeStopeArtikalaSQL extends NorverioHierarchyComboBoxSelect{
		public String makeSQLCommand(String selection){
			// navodnici se dupliraju da unos ne bi mijenjao SQL
			if (selection!=null) selection=selection.replace("'","''");
			String sql = String.format(PORESKE_STOPE_ARTIKALA_SQL,shemaPoreskeStopeArtikala,selection,selection
					,sqlFilter);
			return NorverioString.removeDuplicateWhitespace(sql);				
		}
		public boolean isOKSifra()                 {return true;}
		public int setPosition(Vector<String> items){return -1;}
	}
	PoreskeStopeArtikalaSQL poreskeStopeArtikalaSQL  = new PoreskeStopeArtikalaSQL();


	public void init(NorverioTaskData tda, Connection conna, 
			String shemaPoreskeStopeArtikala, 
			String initialValue,
			String imeZaHistoru		
			){
		// Any later init call does nothing, even with a different schema or initial value.
		if (initUradjen) return;
		initUradjen=true;
		td=tda;connUserDB=conna;this.imeZaHistoru=imeZaHistoru;
		this.shemaPoreskeStopeArtikala=shemaPoreskeStopeArtikala;
		// Turns null into an empty string so the trim below works.
		if (imeZaHistoru==null){
			imeZaHistoru="";
		} 
		String mab=tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;


		// For example, maticnibroj 123 and imeZaHistoru " a " give PSart123a.
		osnovnoImeZaHistory=IME_HISTORY_ZA_COMBO_PORESKE_STOPE_ARTIKALA+mab+imeZaHistoru.trim();



		comboBoxPoreskaStopaArtikala	= new NorverioHierarchyComboBox(parents,this,
				osnovnoImeZaHistory,
				"Poreska stopa",
				connUserDB, poreskeStopeArtikalaSQL);
		setPopupSadrzaj(parents);
		
		// Inicijalni podaci
		if (initialValue != null && !initialValue.trim().isEmpty() )
			setInitialItemSifra(initialValue);

	}

	public void setMultiSelection(boolean b){
		comboBoxPoreskaStopaArtikala.setMultiSelection(b);
	}
	public boolean isMultiSelection(){return comboBoxPoreskaStopaArtikala.isMultiSelection();}

	public void setFocus(){
		comboBoxPoreskaStopaArtikala.requestFocusInWindow();
	}
	
	//Postavlja sifru u combo i puni ostale komponente
	public void setInitialItemSifra(String sifra) {
		// An empty or blank code clears the combo instead of running a query.
		if (sifra==null || sifra.trim().equals("") ) {
			resetComboBox();
			return;
		}
		final String sql=String.format(SELECT_ITEM_FOR_SIFRA,shemaPoreskeStopeArtikala,sifra.replace("'","''"));
		String item=setInitialValue(connUserDB,sql);
		setItem(item);
	}

	/**setSelectedItemId - select item by id in table samo kada je setMultiSelection False
	 * @param id
	 */
	public void setSelectedItemId(final long id){
		// Ids below 1 clear the combo instead of running a lookup.
		if (id<1){
			resetComboBox();
			return;
		}
		final String sql=String.format(SELECT_ITEM_FOR_ID,this.shemaPoreskeStopeArtikala,id);
		String item=setInitialValue(connUserDB,sql);
		setItem(item);
	}

	/**
	 * Selects the row in the combo, wraps it in a one-element model, stores that as the initial
	 * value, and shows it through setValues.
	 */
	private void setItem(String item){
		comboBoxPoreskaStopaArtikala.select(item);
		Vector<String> v=new Vector<String>();
		v.add(item);
		ComboDataModel cv=new ComboDataModel(v);
		setInitialValCombos(cv);
		setValues(cv);
	}
	

	/**
	 * Uses the value at index 0 as both the combo text and the tooltip with the rate labels.
	 */
	public void setValues(ComboDataModel val){
		if (!val.isEmpty()){
			String part = val.getValFromCombo(COMBO_PORESKE_STOPE_ARTIKALA_POZICIJA_ATRIBUTA_SIFRA);
			val.setTextCombo(part);
			val.setToolTipText(ATRIBUTI_POPUPA, part);
		}
		super.setValues(val);
	}

	/**getSelectedItemSifra u slucaju setMultiSelection=false 
	 * @return sifra poreske stope
	 */
	public String getSelectedItemSifra(){
		return getValues().getItemFromCombo(COMBO_PORESKE_STOPE_ARTIKALA, COMBO_PORESKE_STOPE_ARTIKALA_POZICIJA_ATRIBUTA_SIFRA);
	}
	
	/**getSelectedItemID - dobavi id za izabrani item u slucaju setMultiSelection=false 
	 * @return id
	 * @throws Exception 
	 */
	public long getSelectedItemID() throws Exception {
		// Looks the row up again by the selected code to get its id, so it needs a live connection
		// and the schema passed to init.
		Poreske_stope_artikalaTable tb=new Poreske_stope_artikalaTable(connUserDB, this.shemaPoreskeStopeArtikala);
		tb.getStopaForSifra(getSelectedItemSifra());
		return tb.data.id;
	}
	

	public String getSqlFilter() {
		return sqlFilter;
	}
	/***
	 * @param sqlFilter - dopunski filter za poreske stope,
	 * dodaje se na kraj WHERE uslova
	 */
	public void setSqlFilter(String sqlFilter) {
		// A null or blank filter clears the condition and goes back to the base history name.
		if (sqlFilter==null || sqlFilter.trim().isEmpty()){
			this.sqlFilter = "";
			comboBoxPoreskaStopaArtikala.setHistory(osnovnoImeZaHistory);
			return;
		}
		
		this.sqlFilter = sqlFilter;
		// The filter is stripped of whitespace and lowercased before hashing, so filters that
		// differ only in spacing or case share one history. For example, AND stopa > 0 becomes
		// andstopa>0, and its hashCode is appended as a decimal number that may be negative.
		final String his=osnovnoImeZaHistory
				+NorverioString.removeAllWhitespace(sqlFilter)
				.toLowerCase()
				.hashCode();
		comboBoxPoreskaStopaArtikala.setHistory(his);
	}

	public void setUseHistory(boolean b){
		comboBoxPoreskaStopaArtikala.setUseHistory(b);
	}
	
	
	public boolean isInit(){
		return initUradjen;
	}
}
