package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Artikli_pakovanjaTable;

/**
 * Predstavlja Combo Box koji poseduje podatke vezane za Artikle u magacinu kao i za pakovanja artikala.
 */

public class NorverioArtikliMagacinHistoryCombo extends NorverioComboBoxPanel{
	boolean initUradjen=false;	
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	NorverioTaskData td;
	Connection connUserDB;
	/**
	 * When false, init builds no packaging combo, and setInitial and setValues use only the
	 * article item.
	 */
	private boolean imaPakovanje = true;
	
	private String osnovnoImeZaHistoryMagArt = "";
	private String osnovnoImeZaHistoryPakovanje = "";	
	
	/**
	 * Chooses between MAGART_SQL and MAGART_SQL_SVI_ARTIKLI in makeSQLCommand, which reads it on
	 * every query and not only during init.
	 */
	private boolean sviArtikli = false;
	
	/**
	 * Labels for the fields of the tooltip built by setValues; setValues replaces this static
	 * array, so the replacement is seen by every instance of the class.
	 */
	public static String[] ATRIBUTI_POPUPA = new String[]{"Klasifikacija :"
															,"Sifra :"
															,"Šifra1 :"
															,"Šifra2 :"
															,"Tip pakovanja :"
															,"EAN :"
															,"Naziv :"};
	
	String sart;
	
	NorverioHierarchyComboBox comboBoxMagArt;	
	
	/**
	 * init appends the maticnibroj of the current podfirma to this prefix to form the article
	 * combo's history name.
	 */
	public static final String IME_HISTORY_ZA_COMBO_MAGACIN_ARTIKAL = "AsoftArtikliMagacinCB1";
	public static final int COMBO_MAGACIN_ARTIKAL = 0;
	/**
	 * Field positions in an article row, following the column order klas, sifra, sifra1, sifra2,
	 * naziv of both article queries.
	 */
	public static final	int COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_KLAS = 0;
	public static final	int COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA = 1;
	public static final	int COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA1 = 2;
	public static final	int COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2 = 3;
	public static final	int COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_NAZIV = 4;
	
	//Samo artikli sa pozitivnim stanjem u magacinu
	public static final String MAGART_SQL = "SELECT klas,sifra,sifra1,sifra2,naziv FROM %s.artikli WHERE aktivan AND vazeci " 
		+ "AND (sifra ILIKE '%%%s%%' OR sifra1 ILIKE '%%%s%%' OR sifra2 ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR prn_veza_artikli ILIKE '%%%s%%') " 
		+ "AND sifra IN (SELECT artikal FROM %s.magart_ulaz_izlaz WHERE magacin='%s' AND (ulkol-izkol>0) AND aktivan AND vazeci) ORDER BY klas,sifra";
	//Svi artikli iz magacina, i oni bez stanja
	public static final String MAGART_SQL_SVI_ARTIKLI = "SELECT klas,sifra,sifra1,sifra2,naziv FROM %s.artikli WHERE aktivan AND vazeci " 
			+ "AND (sifra ILIKE '%%%s%%' OR sifra1 ILIKE '%%%s%%' OR sifra2 ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') " 
			+ "AND sifra IN (SELECT artikal FROM %s.magart_ulaz_izlaz WHERE magacin='%s' AND aktivan AND vazeci) ORDER BY klas,sifra";

	class MagartSQL extends NorverioHierarchyComboBoxSelect {
		
		public String makeSQLCommand(String filter){		
			// Single quotes are doubled so typed text stays inside the SQL literal, e.g. ab'c
			// becomes 'ab''c'; %% in the template prints as a literal %, so the filter ab is
			// matched as '%ab%' anywhere in each column.
			String safeFilter = filter == null ? null : filter.replace("'", "''");
			String sql;
			// The all-articles query takes the filter four times and also lists articles whose
			// movement rows have no positive ulkol-izkol; the default query takes it five times,
			// adding prn_veza_artikli to the match.
			if(sviArtikli){
				sql = String.format(MAGART_SQL_SVI_ARTIKLI, sart, safeFilter, safeFilter,safeFilter,safeFilter, smagart,escapeLiteral(magacin));
			}else{
				sql = String.format(MAGART_SQL, sart, safeFilter, safeFilter,safeFilter,safeFilter,safeFilter, smagart,escapeLiteral(magacin));
			}
			return sql;					
		}	
		
		public boolean isOKSifra(){
			return true;
		}
		
		public int setPosition(Vector<String> items){
			return -1;
		}
		
	}
	
	MagartSQL magartSQL = new MagartSQL();			
			
	String sartpak;	
		
	NorverioHierarchyComboBox comboBoxPak;		
	public static final String IME_HISTORY_ZA_COMBO_PAKOVANJA = "AsoftArtikalPakovanjaCB1";
	public static final int COMBO_PAKOVANJA = 1;
	/**
	 * Field positions in a packaging row; position 0 carries the article's klas, not a packaging
	 * column.
	 */
	public static final	int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_KLAS = 0;
	public static final	int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_SIFRA = 1;
	public static final	int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_TIP_PAKOVANJA = 2;
	public static final	int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_JM = 3;
	public static final	int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_EAN = 4;
	public static final	int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_NAZIV = 5;
	public static final	int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_NETOJM = 6;
	public static final	int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_BRUTOJM = 7;
	
	/**
	 * The first placeholder is a constant column filled with the article's klas, so packaging rows
	 * begin like the article row; then come the packaging schema and the article's sifra.
	 */
	public static final String ARTIKLI_PAKOVANJA_SQL = "SELECT '%s' ,sifra,tippak,jm,ean,naziv,netojm,brutojm FROM %s.artikli_pakovanja WHERE aktivan AND vazeci AND sifra='%s' ORDER BY sifra,tippak";
	
	class PakovanjaSQL extends NorverioHierarchyComboBoxSelect {
		
		public String makeSQLCommand(String filter){						
			// The article select's getSifra is split on the separator, and its first two fields
			// are used as klas and sifra.
			String [] magart = magartSQL.getSifra().split(" \u2219 ");
			
			String sql = String.format(ARTIKLI_PAKOVANJA_SQL, escapeLiteral(magart[0]), sartpak, escapeLiteral(magart[1]));
			return sql;					
		}	
		
		public boolean isOKSifra(){
			//Pakovanja vaze samo ako se odnose na artikal izabran u magacinskom combo-u
			String sifraPakArtikal = getValueFromSelection(1);
			String sifraArtikla = magartSQL.getValueFromSelection(1);
			
			boolean imaIstuSifru = sifraPakArtikal.equals(sifraArtikla);			
			
			return imaIstuSifru;
		}		
		
		public int setPosition(Vector<String> items){
			//Prvo pakovanje sa tipom pakovanja "3"
			int i=0;
			for(String it:items){
				String [] ss = it.split(" \u2219 ");
				if("3".equals(ss[2])){
					return i;
				}
				i++;
			}	
			
			return -1;
		}		
		
		public boolean searchAlwaysDataBaseForPosition(){
			return true;
		}
		
		//Dodatni red se ubacuje samo kad artikal nema pakovanja
		public boolean insertExtraRows(){
			// An article with no packaging rows gets the one synthetic row from getExtraRows, so
			// the combo still offers an entry.
			return comboBoxPak.getModel().getSize()==0;
		}	
		
		public Vector<String> getExtraRows(){								
			
			// The synthetic row copies klas and sifra of the selected article and leaves every
			// other field blank except the fixed EAN 7777777777777, which getPakovanje recognises
			// when rebuilding this row.
			String [] magart = magartSQL.getSifra().split(" \u2219 ");
			
			String klas = magart[0];
			String art  = magart[1];
			
			//klas, sifra, tippak, jm, ean, naziv, netojm, brutojm
			String item = klas + " \u2219 " + art + " \u2219 " + " " +
						  " \u2219 " + " " + " \u2219 " + "7777777777777" +
						  " \u2219 " + " " + " \u2219 " + " " + " \u2219 " + " ";
			
			Vector<String> rows = new Vector<String>();
			rows.add(item);	
			
			return rows;			
		}			
		
		public boolean emulateEnter(){			
			return comboBoxPak.getModel().getSize()==1;
		}
				
	}	
	
	PakovanjaSQL pakovanjaSQL = new PakovanjaSQL();						
	
	/**
	 * Doubles single quotes for values put inside SQL string literals; null passes through, and
	 * String.format then prints it as null.
	 */
	private static String escapeLiteral(String value){
		return value == null ? null : value.replace("'", "''");
	}
				
	String smagart;		
	
	String initValueArtikal;
	String initialValuePakovane;
	
	String magacin;
	
	/**
	 * Stores schemas and values for the select objects, builds the article combo and, if
	 * imaPakovanje, the packaging combo, then applies the initial values. A second call returns at
	 * once, so its arguments are ignored.
	 */
	public void init(NorverioTaskData tda,Connection conna,String sarta,String smagarta,String sartpaka,String initValueArtikal,String initialValuePakovane, String magacina, boolean imaPakovanje) throws Exception{
		
		if(initUradjen){
			return;
		}
		initUradjen=true;		

		td = tda;
		connUserDB = conna;
		sart = sarta;
		
		smagart = smagarta;
		sartpak = sartpaka;	
		this.initValueArtikal = initValueArtikal;
		this.initialValuePakovane = initialValuePakovane;
		this.imaPakovanje = imaPakovanje;	
		magacin = magacina;
		
		//Inicijalizacija MAG ART combo
		String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		osnovnoImeZaHistoryMagArt = IME_HISTORY_ZA_COMBO_MAGACIN_ARTIKAL + mab;
		// The article combo's title includes the warehouse code, and its history is switched off
		// right after creation.
		comboBoxMagArt = new NorverioHierarchyComboBox(parents,this,osnovnoImeZaHistoryMagArt,"Artikli sa stanjem u magacinu "+magacin,connUserDB,magartSQL);	
		comboBoxMagArt.setUseHistory(false);
		
		osnovnoImeZaHistoryPakovanje = IME_HISTORY_ZA_COMBO_PAKOVANJA + mab;
		if(imaPakovanje){
		//Inicijalizacija PAKOVANJA ZA ARTIKAL combo
			
			comboBoxPak = new NorverioHierarchyComboBox(parents,this,osnovnoImeZaHistoryPakovanje,"Pakovanja artikla",connUserDB,pakovanjaSQL);	
			// The packaging combo is tied to selection changes in the article select at field 1,
			// the article sifra.
			comboBoxPak.addListenerSelectionChangeInParent(magartSQL,COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
			
		}
		
		setPopupSadrzaj(parents);
		
		//Ako se prosledjuje sifra artikla tada i Ean pakovanja !
		if(initValueArtikal!=null){			
			// Only the parameter is trimmed; the field initValueArtikal keeps the value as passed.
			initValueArtikal = initValueArtikal.trim();
			setInitial(initValueArtikal,initialValuePakovane);
		}
	}
	
	public void init(NorverioTaskData tda,Connection conna,String sarta,String smagarta,String sartpaka,String initValueArtikal,String initialValuePakovane, String magacina, boolean imaPakovanje, boolean sviArtikliIKojihNemaNaStanju) throws Exception{
		//Sa sviArtikli se prikazuju i artikli bez stanja u magacinu
		sviArtikli = sviArtikliIKojihNemaNaStanju;
		// The flag is set before delegating; if init already ran, only the flag changes, and
		// makeSQLCommand picks it up on the next query.
		init(tda,conna,sarta,smagarta,sartpaka,initValueArtikal,initialValuePakovane,magacina,imaPakovanje);
		
	}
	
	public void setInitial(String artikal,String pakovanje) throws Exception{
		
		// A null or blank article clears the panel instead of querying the database.
		if(artikal==null || artikal.trim().equals("")){
			resetComboBox();
			return;
		}
		
		ArtikliTable art = new ArtikliTable(connUserDB,sart);
		art.getArtikalForSifra(artikal);	
		// The item uses the five fields of an article query row in the same order; only naziv is
		// trimmed.
		String itemArtikal = art.data.klas+" \u2219 "+art.data.sifra+" \u2219 "
				+art.data.sifra1+" \u2219 "+art.data.sifra2+" \u2219 "+art.data.naziv.trim();
		
		comboBoxMagArt.select(itemArtikal);					
		
		Vector<String> val = new Vector<String>();				
		val.add(itemArtikal);		
		
		if(imaPakovanje){
			// Packaging is looked up by EAN, and the article's klas fills field 0, as
			// ARTIKLI_PAKOVANJA_SQL does.
			val.add(getPakovanje(pakovanje, art.data.klas));
		}
		
		ComboDataModel cv = new ComboDataModel(val);		
			
		setInitialValCombos(cv);	
		
		setValues(cv);		
	}
	
	private String getPakovanje(String pakovanje,String klas) throws Exception{
		if((pakovanje==null || pakovanje.isEmpty())){
			// An empty packaging yields eight blank fields, so the split in setValues still finds
			// indexes 2 and 4.
			return "  \u2219   \u2219   \u2219   \u2219   \u2219   \u2219   \u2219  ";
		}else{			
		
			// The synthetic EAN rebuilds the extra row from the article select's current selection
			// instead of reading the database.
			if("7777777777777".equals(pakovanje)){ //Dodatni red bez pakovanja
				return pakovanjaSQL.getExtraRows().get(0);
			}
			
			Artikli_pakovanjaTable pak = new Artikli_pakovanjaTable(connUserDB,sartpak);
			pak.getPakovanjeForEAN(pakovanje);
			
			return klas+" \u2219 "+pak.data.sifra
					+" \u2219 "+pak.data.tippak+" \u2219 "+pak.data.jm
					+" \u2219 "+pak.data.ean+" \u2219 "+pak.data.naziv
					+" \u2219 "+pak.data.netojm+" \u2219 "+pak.data.brutojm;
			
		}
	}	
	
	public void setValues(ComboDataModel val){	
		
		if(!val.isEmpty()){
			// Example: article "A ∙ 100 ∙ X ∙ Y ∙ Vijak" and packaging "A ∙ 100 ∙ 3 ∙ kom ∙ 123 ∙
			// …" give "A ∙ 100 ∙ X ∙ Y ∙ 3 ∙ 123 ∙ Vijak", with tippak and EAN placed before
			// naziv.
			String [] art = val.getValFromCombo(COMBO_MAGACIN_ARTIKAL).split(" \u2219 ");//artikal
			
			String tt="";
							
			if(imaPakovanje){
				String [] pak = val.getValFromCombo(COMBO_PAKOVANJA).split(" \u2219 ");//pakovanje
				
				tt = art[0]+" \u2219 "
						+art[1]+" \u2219 "
						+art[2]+" \u2219 "
						+art[3]+" \u2219 "
						+pak[2]+" \u2219 "
						+pak[4]+" \u2219 "
						+art[4];
				
				// Seven labels match the seven fields of tt; without packaging the array shrinks
				// to five.
				ATRIBUTI_POPUPA = new String[]{"Klasifikacija :"
						,"Sifra :"
						,"Šifra1 :"
						,"Šifra2 :"
						,"Tip pakovanja :"
						,"EAN :"
						,"Naziv :"};
			}else{
				tt = art[0]+" \u2219 "
						+art[1]+" \u2219 "
						+art[2]+" \u2219 "
						+art[3]+" \u2219 "
						+art[4];
				
				ATRIBUTI_POPUPA = new String[]{"Klasifikacija :"
						,"Sifra :"
						,"Šifra1 :"
						,"Šifra2 :"						
						,"Naziv :"};
			}
									
			val.setTextCombo(tt);			
			val.setToolTipText(ATRIBUTI_POPUPA, tt);
			
		}
		
    	// An empty model skips the formatting and goes straight to the base class.
    	super.setValues(val);
	}

	public String getSelectedItemEAN(){		
		// Reads field 4 of the packaging combo; for the synthetic row this is 7777777777777.
		return getValues().getItemFromCombo(COMBO_PAKOVANJA,COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_EAN);
	}
	
	public String getSelectedItemTipPakovanje(){		
		return getValues().getItemFromCombo(COMBO_PAKOVANJA,COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_TIP_PAKOVANJA);
	}
	
	public String getSelectedItemSifra(){		
		return getValues().getItemFromCombo(COMBO_MAGACIN_ARTIKAL,COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
	}
	
	
	public void setSelectedItemSifra(String sifra){		
	} 
		
}
