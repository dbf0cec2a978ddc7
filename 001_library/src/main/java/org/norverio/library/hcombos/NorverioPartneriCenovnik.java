/*
 * Builds a panel with two linked hierarchical combos: one for picking a partner, and one for the
 * chosen partner's active price lists from artikli_cene_kupac. init stores the connection, schema
 * names and partner class and category in fields. setKlasaPartnera then chooses the partner SQL
 * template, popup labels, history name and border title, and setKategorijaPartnera builds the
 * extra category condition. The combos are built only on the first call; later calls only change
 * the partner combo's history name and border title. Each combo gets its query text from an inner
 * select class, which fills a format template with escaped user input.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPanel;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Kategorija_partneraTable.KategorijaPartneraEnum;
import org.norverio.library.entiteti.Klasa_partneraTable.KlasaPartneraEnum;
import org.norverio.library.entiteti.PartneriTable;

public class NorverioPartneriCenovnik extends NorverioComboBoxPanel{

	/**
	 * Set once the combos exist, so init does not build them again.
	 */
	boolean 						initUradjen=false;
	/**
	 * The list shared by both combos built in init and handed to setPopupSadrzaj, which ties them
	 * together as one hierarchy.
	 */
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
	JPanel 							contentpane;
	NorverioTaskData 					td;
	Connection 						connUserDB;
	String 							spart;
	String 							sptt;
	String 							szem;
	KategorijaPartneraEnum 			kapart;
	KlasaPartneraEnum 				klpart;
	NorverioHierarchyComboBox 			comboBoxPartneri;
	// SQL
	String 	partneriSQL1; 	// i ostali
	String 	partneriSQL2; 	// Domace fiz. 	- JMBG
	String 	partneriSQL34; 	// Strano pr. i fiz. 			- Naziv zemlje
	String 	selKat; 		// ukljucenje kategorije
	String 	nazivCB; 		// Naziv za history
	String 	borderTitle; 	// Naslov
	String 	imeZaHistoru; 	// Ime za historiju koje sadzi informaciju o poduzecu u pitanju
	String 	mab;			// MATBROJ podfirme
	/**
	 * Created in init for the partner schema; no code here reads it afterwards.
	 */
	PartneriTable 		partneri=null;

	/**
	 * Static, so each setKlasaPartnera call replaces the labels for every instance of this class,
	 * not just the one being initialised.
	 */
	public static String[] ATRIBUTI_POPUPA_PARTNERA=new String[] {"Partner :","JMBG :","Naziv :","Adresa :"};

	//Definiranje indeksa komponenti u paneli -------------------Pocetak----------------------------------------------------//
	public static final int COMBO_PARTNERI									 			= 0; //index komponente u  Composite komponentama
	public static final int COMBO_PARTNERI_POZICIJA_ATRIBUTA_SIFRA 						= 0; //Indexi atributa u popup panelama
	//Definiranje indeksa komponenti u paneli ---------------------Kraj -------------------------------------------------//

	//Ovisno od Klase partnera potrebna implementacija call_back metode u klasi PartneriSQL
	class PartneriSQL extends NorverioHierarchyComboBoxSelect{
		/**
		 * Builds the partner search query for the current partner class, with the typed text
		 * placed in each ILIKE pattern. For example, input O'Neil becomes O''Neil, giving ILIKE
		 * '%O''Neil%', because %% in the template formats to a literal %.
		 */
		@Override
		public String makeSQLCommand(String selection){
			// navodnici se dupliraju da unos ne bi mijenjao SQL
			if (selection!=null) selection=selection.replace("'","''");
			String sql;
			// Argument order must match the template that setKlasaPartnera stored for the same
			// class. The domestic-physical template takes schema, class value, four search terms
			// and the category filter; the foreign template takes three schemas, class value, five
			// terms and the filter; the default takes schema, five terms and the filter.
			switch (klpart) {
			case DOMACE_FIZICKO_LICE:
				// The class value is compared with the first character of the partner code, so
				// only codes starting with that value match.
				sql=String.format(partneriSQL2,spart,klpart.getValue(),selection,selection,selection,selection,selKat);
				break;
			case STRANO_PRAVNO_LICE:
			case STRANO_FIZICKO_LICE:
				sql=String.format(partneriSQL34,spart,sptt,szem,klpart.getValue(),selection,selection,selection,selection,selection,selKat);
				break;
			default:
			sql=String.format(partneriSQL1,spart,selection,selection,selection,selection,selection,selKat);
				break;
			}
			return sql;
		}
		public boolean isOKSifra(){return true;}
		public int setPosition(Vector<String> items){return -1;}
	}

	PartneriSQL 	partneriSQL = new PartneriSQL();
	
	
	String 		osnovnoImeZaHistoryArtikliCene;
	
	NorverioHierarchyComboBox comboBoxArtikliCeneKupci;

	String 		shemaArtikliCeneKupci;

	public static String[] ATRIBUTI_POPUPA_ARTIKLI_CENE_KUPAC= new String[] { "Kupac :","Ugovor :", "ISO Kod :", "Valuta :", "Datum :" };

	//history
	public static final String IME_HISTORY_ZA_COMBO_ARTIKLI_CENE_KUPAC = "arcCB2";
	
	//Definiranje indeksa komponenti u paneli -------------------Pocetak----------------------------------------------------//
	public static final int COMBO_ARTIKLI_CENE_KUPAC =1; //index komponente u  Composite komponentama

	//Indexi atributa u popup panelama
	public static final int COMBO_ARTIKLI_CENE_KUPAC_POZICIJA_ATRIBUTA_KUPAC 			=0; 
	public static final int COMBO_ARTIKLI_CENE_KUPAC_POZICIJA_ATRIBUTA_UGOVOR			=1; 
	public static final int COMBO_ARTIKLI_CENE_KUPAC_POZICIJA_ATRIBUTA_ISKOD			=2; 
	public static final int COMBO_ARTIKLI_CENE_KUPAC_POZICIJA_ATRIBUTA_VALUTA			=3; 
	public static final int COMBO_ARTIKLI_CENE_KUPAC_POZICIJA_ATRIBUTA_TSCENE			=4; 
	//Definiranje indeksa komponenti u paneli ---------------------Kraj -------------------------------------------------//


	private String ARTIKLI_CENE_KUPAC_SQL=
			"SELECT distinct  kupac, ugovor, isokod, valuta, tscene FROM %s.artikli_cene_kupac WHERE  aktivan AND vazeci AND kupac = '%s'                      ";

	/**
	 * Builds the price-list query for whichever partner is currently selected in the partner
	 * combo. It does not use the typed text at all.
	 */
	class ArtikliCeneKupacSQL extends NorverioHierarchyComboBoxSelect{
		public String makeSQLCommand(String selection) {
			// Reads column 0, the partner code, from the partner combo's current selection. Quotes
			// are doubled before the code goes into the kupac literal.
			String kupac=partneriSQL.getValueFromSelection(COMBO_PARTNERI_POZICIJA_ATRIBUTA_SIFRA);
			if (kupac!=null) kupac=kupac.replace("'","''");
			String sql = String.format(ARTIKLI_CENE_KUPAC_SQL,shemaArtikliCeneKupci,kupac);
			return NorverioString.removeDuplicateWhitespace(sql);				
		}
		public boolean isOKSifra()					{return true;}
		public int setPosition(Vector<String> items){return -1;}
	}
	ArtikliCeneKupacSQL artikliCeneKupacSQL = new ArtikliCeneKupacSQL();


	public void init(NorverioTaskData tda, Connection conna, String sparta,String sptta,String szema
			, String shemaArtikliCeneKupci
			, KlasaPartneraEnum klparta,KategorijaPartneraEnum kaparta,String imeZaHistoru) throws Exception {
		// Runs before setKlasaPartnera, which appends imeZaHistoru to the history name.
		if (imeZaHistoru==null) imeZaHistoru="";
		this.imeZaHistoru=imeZaHistoru;
		
		this.shemaArtikliCeneKupci=shemaArtikliCeneKupci;

		// mab must be set before setKlasaPartnera, since it goes into every partner history name.
		mab=tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		partneri = new PartneriTable(conna,sparta);
		
		td=tda;
		connUserDB=conna;
		spart=sparta;
		sptt=sptta;
		szem=szema;
		klpart=klparta;
		kapart=kaparta;
		// Must run after the fields above are set: setKlasaPartnera reads mab, imeZaHistoru and
		// kapart, and setKategorijaPartnera reads klpart.
		setKlasaPartnera(klpart);
		setKategorijaPartnera(kapart);
		if (!initUradjen && comboBoxPartneri==null) {
			comboBoxPartneri	= new NorverioHierarchyComboBox(parents,this,nazivCB,borderTitle,connUserDB, 	partneriSQL);

			// For example, a maticnibroj of 123 gives the history name arcCB2123.
			osnovnoImeZaHistoryArtikliCene=IME_HISTORY_ZA_COMBO_ARTIKLI_CENE_KUPAC+mab;
			comboBoxArtikliCeneKupci	= new NorverioHierarchyComboBox(parents,this, osnovnoImeZaHistoryArtikliCene,"Cenovnik",connUserDB, 	artikliCeneKupacSQL);
			
			// Registers the price-list combo to follow changes in column 0 (the partner code) of
			// the partner combo's selection, which is the value ArtikliCeneKupacSQL reads.
			comboBoxArtikliCeneKupci.addListenerSelectionChangeInParent(partneriSQL, COMBO_PARTNERI_POZICIJA_ATRIBUTA_SIFRA);
			comboBoxArtikliCeneKupci.setUseHistory(false);
			
			setPopupSadrzaj(parents);
			initUradjen=true;
		} else {
			// The combos already exist, so only the history name and title from the new class and
			// category are applied; the SQL templates and selKat updated above take effect through
			// the existing select objects.
			comboBoxPartneri.setHistory(nazivCB);
			comboBoxPartneri.setBorderTitle(borderTitle);
		}
	}

	/**
	 * The history name is a class prefix plus mab plus imeZaHistoru. For example, the default
	 * class with mab 123 and imeZaHistoru x gives CB1123x, and a category of BANKA adds -Banka to
	 * the title.
	 */
	private void setKlasaPartnera(KlasaPartneraEnum klpart){
		switch (klpart) {		
		case DOMACE_FIZICKO_LICE:
			ATRIBUTI_POPUPA_PARTNERA=new String[] {"Partner :","JMBG :","Naziv partnera:","Adresa :"};
			// %% stays a literal % after String.format; every %s is filled by makeSQLCommand.
			partneriSQL2="SELECT partner,jmbg,naziv,adresa FROM %s.partneri WHERE aktivan AND vazeci AND substring(partner,1,1)='%s' AND partner NOT ilike '%%-zapocet-%%' AND (partner ILIKE '%%%s%%' OR jmbg ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR adresa ILIKE '%%%s%%') %s ORDER BY naziv";
			nazivCB="CB2"+mab+imeZaHistoru;
			borderTitle="Domaće fizičko lice"+getNameKategorijaPartnera(kapart);
			break;
		case STRANO_PRAVNO_LICE:
		case STRANO_FIZICKO_LICE:
			ATRIBUTI_POPUPA_PARTNERA=new String[] {"Partner :","Šifra zemlje :","Naziv zemlje:","Naziv partnera:","Adresa partnera:"};
			// Joins partners to postal codes and countries, so a partner whose postal code or
			// country row is inactive or not valid is left out.
			partneriSQL34="SELECT p.partner,z.sifra,z.naziv,p.naziv,p.adresa FROM %s.partneri as p JOIN %s.postanski_broj ptt ON ptt.zemlja=p.zemlja JOIN %s.zemlja z ON z.sifra=ptt.zemlja WHERE p.posta=ptt.sifra AND p.aktivan AND p.vazeci AND ptt.aktivan AND ptt.vazeci AND z.aktivan AND z.vazeci AND substring(partner,1,1)='%s' AND p.partner NOT ilike '%%-zapocet-%%' AND (p.partner ILIKE '%%%s%%' OR z.sifra ILIKE '%%%s%%' OR z.naziv ILIKE '%%%s%%' OR p.naziv ILIKE '%%%s%%' OR p.adresa ILIKE '%%%s%%') %s ORDER BY p.naziv";
			if (klpart==KlasaPartneraEnum.STRANO_PRAVNO_LICE) {
				nazivCB="CB3"+mab+imeZaHistoru;
				borderTitle="Strano pravno lice"+getNameKategorijaPartnera(kapart);
			} else {
				nazivCB="CB4"+mab+imeZaHistoru;
				borderTitle="Strano fizičko lice"+getNameKategorijaPartnera(kapart);				
			}
			break;
		default:
			ATRIBUTI_POPUPA_PARTNERA=new String[] {"Partner :","Mat broj :","PIB :","Naziv :","Adresa :"};
			partneriSQL1="SELECT partner,matbroj,pib,naziv,adresa FROM %s.partneri WHERE aktivan AND vazeci AND partner NOT ilike '%%-zapocet-%%' AND (partner ILIKE '%%%s%%' OR matbroj ILIKE '%%%s%%' OR pib ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR adresa ILIKE '%%%s%%') %s ORDER BY naziv"; 
			nazivCB="CB1"+mab+imeZaHistoru;
			borderTitle="Partneri"+getNameKategorijaPartnera(kapart);
			break;
		}
	}

	/**
	 * selKat is inserted just before ORDER BY, so it must be empty or begin with AND.
	 */
	private void setKategorijaPartnera(KategorijaPartneraEnum kapart){
		switch (kapart) {
		case  DOBAVLJAC:
		case BANKA:
		case OSIGURAVAJUCE_DRUSTVO:
			selKat = "AND kategorija='" +  kapart.getValue() + "'";
			break;
		case FIRMA:
			// For FIRMA, domestic legal entities get no category condition; every other class is
			// limited to the FIRMA category.
			if (klpart == KlasaPartneraEnum.DOMACE_PRAVNO_LICE) {
				selKat =  "";
			} else {
				selKat = "AND kategorija='" +  kapart.getValue() + "'";
			}
			break;
		default:
			selKat = "";
			break;		
		}
	}

	private String getNameKategorijaPartnera(KategorijaPartneraEnum kapart){
		switch (kapart) {
		case  DOBAVLJAC:    return "-Dobavljač";
		case BANKA:         return "-Banka";
		case OSIGURAVAJUCE_DRUSTVO: return "-Osiguravajuće društvo";
		case FIRMA:			return "-Firma";
		default: return "";		
		}
	}

	public void setMultiSelection(boolean b){
		comboBoxPartneri.setMultiSelection(b);
	}
	public boolean isMultiSelection(){return comboBoxPartneri.isMultiSelection();}
	
	
	/**
	 * Shows the price-list combo's value (component index 1) as the combo text and as the tooltip
	 * with the price-list labels, then passes the model on to the base panel.
	 */
	public void setValues(ComboDataModel val){
		if (!val.isEmpty()){
			String part = val.getValFromCombo(COMBO_ARTIKLI_CENE_KUPAC);
			val.setTextCombo(part);
			val.setToolTipText(ATRIBUTI_POPUPA_ARTIKLI_CENE_KUPAC, part);
		}
		super.setValues(val);
	}
}
