/*
 * Lets the user pick an article packaging through three chained selectors: classification, then
 * article, then that article's packaging. Each level has an inner selector object that builds the
 * SQL for its list from the typed text and the selection one level up, and the article and
 * packaging levels check that a chosen row fits its parent. init must run first; it creates the
 * three combo boxes over the shared parents list and wires the article list to refresh on
 * classification changes and the packaging list on article changes. setSelectedItemSifra fills all
 * three levels from an article code and EAN, and setValues turns the selection into display and
 * tooltip text.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.NorverioTabele;

public class NorverioPakovanjeCombo extends NorverioComboBoxPanel {
	
	/**
	 * Set by the first init call; later calls return at once, so schemas, connection and combos
	 * cannot be rebound.
	 */
	boolean initUradjen=false;
	
	/**
	 * Shared by the three combo boxes built in init, in creation order; setPopupSadrzaj reads it
	 * afterwards.
	 */
	ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
	Connection connUserDB;
	NorverioTaskData td=null;
	ArtikliTable artikal=null;
	/**
	 * Matches rows whose article code starts with the given letter; ArtikalSQL fills in G, R or P
	 * and joins the parts with OR.
	 */
	static String sql_tip_artikla_subset=" substring(sifra, 1, 1)='%s' ";
	
	/**
	 * Bit flags for tipArtikla; a sum selects several kinds, e.g. 3 allows G and R codes, while 0
	 * applies no kind filter.
	 */
	public final static int TIP_ARTIKLA_GOTOV_PROIZVOD=1; //001
	public final static int TIP_ARTIKLA_ROBA=2; 			//010
	public final static int TIP_ARTIKLA_POLUPROIZVOD=4; //100
	
	/*
	 * 0 = 000
	 * 1 = 001
	 * 2 = 010
	 * 3 = 011
	 * 4 = 100
	 * 5 = 101
	 * 6 = 110
	 * 7 = 111
	 */
	
	private int tipArtikla=0; //ako je 0 sve je OK
	
	/**
	 * Labels for the tooltip, in the order setValues writes fields: the packaging row's fields
	 * with the article name inserted before the packaging type.
	 */
	public final static String[] ATRIBUTI_POPUPA = 
		{"Klasifikacija :",
		"Sifra :",
		"Naziv artikla :",
		"Tip pakovanja :",
		"JM :",
		"EAN :",
		"Naziv pakovanja :",
		"NETO :",	
		"BRUTO :"
	};
	
	/**
	 * When the classification selection has this code, the article query drops its classification
	 * condition and both child checks skip the classification match.
	 */
	public final static String SVE_KLASIFIKACIJE_SIFRA="000000";
	
	public boolean koristi_se = true;
	public boolean filter_koristi_se=false;
	
	private String osnovnoImeZaHistoryKlas = "";
	private String osnovnoImeZaHistoryArt = "";
	private String osnovnoImeZaHistoryPak = "";
	
	/**
	 * Packaging type codes compared against the tippak field of packaging rows to choose the
	 * default position in the packaging list.
	 */
	public static enum PAKOVANJE_DEFAULT {

		
		JEDINICNO("1"),
		TRANSPORTNO("3"),		
		PALETNO("4");
		
		String tip="";		
		
		private PAKOVANJE_DEFAULT(String str) {
			this.tip=str;
		}		
		
		@Override
		public String toString() {
			return tip;
		}
		
	/**
	 * Maps a tippak code to its constant; any other value falls back to TRANSPORTNO, and a null
	 * argument throws on s.equals.
	 */
	public static PAKOVANJE_DEFAULT getEnum(String s){
			
			if(s.equals("1"))
				return PAKOVANJE_DEFAULT.JEDINICNO;
			
			if(s.equals("3"))
				return PAKOVANJE_DEFAULT.TRANSPORTNO;
			
			if(s.equals("4"))
				return PAKOVANJE_DEFAULT.PALETNO;
				
			return PAKOVANJE_DEFAULT.TRANSPORTNO;
		}
	}
	
	/**
	 * Read by ArtikliPakovanjaSQL.setPosition; change it with setDefaultPakovanje.
	 */
	private PAKOVANJE_DEFAULT pakovanje_default = PAKOVANJE_DEFAULT.TRANSPORTNO;
	
	
	
	//Klasifikacija ------------------------------------------------------------------------
	NorverioHierarchyComboBox comboBoxKlas;	
	String schemaKlasifikacijaArtikala;
	
	public final static String IME_HISTORY_ZA_COMBO_KLASIFIKACIJA = "P1";

	public final static int COMBO_KLASIFIKACIJA = 0;
	public final static int COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA = 0;
	
	public static final int COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_NAZIV = 1;
	
	public static final String COMBO_KLASIFIKACIJA_ITEMS_FOR_SELECT = " sifra,naziv ";
	public static  final String COMBO_KLASIFIKACIJA_SELECT_ITEM_FOR_SIFRA=
	" SELECT  sifra,naziv  FROM %s.klasifikacija_artikala WHERE  aktivan AND vazeci AND sifra ='%s' "; 
	
	// Doubles single quotes so typed search text stays inside the SQL literal
	private static String escapeSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Supplies the classification list: the typed text is searched in both code and name, every
	 * row is accepted and no position is preselected.
	 */
	class KlasifikacijaSQL extends  NorverioHierarchyComboBoxSelect {

		@Override
		public String makeSQLCommand(String selection) {
			
			String sql = String.format(KLASIFIKACIJA_SQL, schemaKlasifikacijaArtikala, escapeSql(selection), escapeSql(selection));
			
			return sql;
			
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

	KlasifikacijaSQL klasSQL = new KlasifikacijaSQL() ;
	//--------------------------------------------------------------------------------------
	
	//Artikli ------------------------------------------------------------------------
	NorverioHierarchyComboBox comboBoxArt;
	String schemaArtikli;
	
	public final static String IME_HISTORY_ZA_COMBO_ARTIKAL = "P2";

	public final static int COMBO_ARTIKAL = 1;
	public final static int COMBO_ARTIKAL_POZICIJA_ATRIBUTA_KLAS = 0;
	public final static int COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA = 1;	
	public static final int COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2 = 2;
	public static final int COMBO_ARTIKAL_POZICIJA_ATRIBUTA_NAZIV = 3;
	
	public static final String COMBO_ARTIKAL_ITEMS_FOR_SELECT = " klas,sifra,sifra2,naziv ";
	
	public static  final String COMBO_ARTIKAL_SELECT_ITEM_FOR_SIFRA=
	" SELECT  klas,sifra,sifra2,naziv  FROM %s.artikli WHERE  aktivan AND vazeci AND sifra ='%s' "; 
	
	public static  final String ARTIKLI_SQL=
			"SELECT  klas,sifra,sifra2,naziv  FROM %s.artikli as art WHERE aktivan AND vazeci %s %s AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR sifra2 ILIKE '%%%s%%' ) %s  ORDER BY klas,sifra";
	
	
	/**
	 * Supplies the article list, filtered by the chosen classification, the kind bitmask and the
	 * optional usage flag.
	 */
	class ArtikalSQL extends  NorverioHierarchyComboBoxSelect {

		@Override
		public String makeSQLCommand(String selection) {
			
			// Reads the code field of the current classification row, position 0 of its
			// sifra,naziv columns.
			String klasSifra = klasSQL.getValueFromSelection(COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA);
			
			String klas = "";
			
			if(SVE_KLASIFIKACIJE_SIFRA.equals(klasSifra))
				klas = " ";
			else
				klas = " AND klas = '"+escapeSql(klasSifra)+"'";
			
			StringBuffer sb = new StringBuffer("");
			
			
			// For tipArtikla 5 this builds " AND ( substring(sifra, 1, 1)='G'  OR
			// substring(sifra, 1, 1)='P' ) ".
			if(tipArtikla > 0)
			{			
								
				sb.append(" AND (");					
				
					if((tipArtikla & TIP_ARTIKLA_GOTOV_PROIZVOD)==TIP_ARTIKLA_GOTOV_PROIZVOD)
					{
						sb.append(String.format(sql_tip_artikla_subset, "G"));					
					}
					
					if((tipArtikla & TIP_ARTIKLA_ROBA)==TIP_ARTIKLA_ROBA)
					{						
						// " AND (" is six characters, so a longer buffer means an earlier
						// condition was added and an OR must precede this one.
						if(sb.length() > 6 )
							{ sb.append(" OR ");}
						
						sb.append(String.format(sql_tip_artikla_subset, "R"));
					}
					
					if((tipArtikla & TIP_ARTIKLA_POLUPROIZVOD)==TIP_ARTIKLA_POLUPROIZVOD)
					{						
						if(sb.length() > 6 )
							{ sb.append(" OR ");}
						
						sb.append(String.format(sql_tip_artikla_subset, "P"));
					}				
				sb.append(") ");				
			}
			
			String koris = "";
			
			// The usage filter applies only after koristiSe(..., true); otherwise both used and
			// unused articles are listed.
			if(filter_koristi_se)
			{
				if(koristi_se)
					koris=" AND koristi_se ";
				else
					koris=" AND NOT koristi_se ";
			}
			
			// Placeholders in order: schema, usage condition, classification condition, the typed
			// text three times for the code, name and second code ILIKE searches, then the kind
			// conditions.
			String sql = String.format(ARTIKLI_SQL,
					schemaArtikli,koris, klas, escapeSql(selection),escapeSql(selection),escapeSql(selection), sb.toString(),
					td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));		
					
			return sql;		
		}
		
		@Override
		public boolean isOKSifra() {
					
			
			String klas = klasSQL.getValueFromSelection(COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA);
			
			// A row fits when all classifications are selected or when its klas field equals the
			// selected classification code.
			return klas.equals(SVE_KLASIFIKACIJE_SIFRA)?true:klas.equals(getValueFromSelection(COMBO_ARTIKAL_POZICIJA_ATRIBUTA_KLAS));
		}

		@Override
		public int setPosition(Vector<String> items) {			
			return -1;
		}
		
		@Override
		public boolean emulateEnter() {				
			return false;
		}
	}
		
	ArtikalSQL artSQL = new ArtikalSQL() ;
	//---end--------------------------------------------------------------------------------
	
	//Artikli Pakovanja ------------------------------------------------------------------------
	NorverioHierarchyComboBox comboBoxPak;
	String schemaArtikliPakovanja;
	
	public final static String IME_HISTORY_ZA_ARTIKLI_PAKOVANJA = "P3";

	public final static int COMBO_ARTIKLI_PAKOVANJA = 2;
	
	public final static int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_KLAS = 0;
	public final static int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_SIFRA = 1;
	public final static int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_TIPPAK = 2;
	public final static int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_JM = 3;
	public final static int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_EAN = 4;	
	public static final int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_NETOJM = 6;
	public static final int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_BRUTOJM = 7;
	
	public static final String COMBO_ARTIKLI_PAKOVANJA_ITEMS_FOR_SELECT = " %s,sifra,tippak,jm,ean,naziv,netojm,brutojm ";	
	
	public static  final String COMBO_ARTIKLI_PAKOVANJA_SELECT_ITEM_FOR_SIFRA=
	" SELECT  %s,sifra,tippak,jm,ean,naziv,netojm,brutojm  FROM %s.artikli_pakovanja WHERE  aktivan AND vazeci AND ean='%s' ";
	
	
	public static  final String ARTIKLI_PAKOVANJA_SQL=
			"SELECT  %s,sifra,tippak,jm,ean,naziv,netojm,brutojm FROM %s.artikli_pakovanja WHERE aktivan AND vazeci AND u_upotrebi AND sifra='%s' ORDER BY sifra,tippak";	
	
	/**
	 * Supplies the packagings of the selected article, adds one synthetic row for the article's
	 * own unit, and preselects the row of the default packaging type.
	 */
	class ArtikliPakovanjaSQL extends  NorverioHierarchyComboBoxSelect {
		
		@Override
		public String makeSQLCommand(String selection) {			
			// The article's classification is substituted in the first column position of the
			// query; the article code is escaped into the WHERE clause.
			String klas = artSQL.getValueFromSelection(COMBO_ARTIKAL_POZICIJA_ATRIBUTA_KLAS);
			
			String art = artSQL.getValueFromSelection(COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
			
			String sql = String.format(ARTIKLI_PAKOVANJA_SQL,
					klas, schemaArtikliPakovanja, escapeSql(art)  );
					
			return sql;
		}
		
			
		@Override
		public boolean isOKSifra() {
					
			String klas = klasSQL.getValueFromSelection(COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA);
			
			String art = artSQL.getValueFromSelection(COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
			
			String artPakKlas = getValueFromSelection(COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_KLAS);
			String artPakSifra = getValueFromSelection(COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_SIFRA);
			
			// The packaging row must always belong to the selected article; under a specific
			// classification its first field must also equal that classification code.
			boolean isOK = SVE_KLASIFIKACIJE_SIFRA.equals(klas) ? 
					(
						 //pak iz klas rn	
						 art.equals(artPakSifra)
					): 
					(
						//pak iz iste klas kao artikal pak & art	
						klas.equals(artPakKlas) &&
						art.equals(artPakSifra)
					);
			
			return isOK;
		}
		
		@Override
		public boolean searchAlwaysDataBaseForPosition() {
			return true;
		}

		@Override
		public int setPosition(Vector<String> items) {			
			int i=0;
			for (String string : items) {							
				// Rows are fields joined by " ∙ ", and field 2 is tippak. With the default
				// TRANSPORTNO, the first row whose tippak trims to "3" is returned; -1 when none
				// matches.
				String[] ss = string.split(" \u2219 ");
				if(ss[NorverioPakovanjeCombo.COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_TIPPAK].trim().equals(pakovanje_default.toString()))
				{
					return i;					
				}
				i++;
				
			}
			return -1;
		}
		
		@Override
		public boolean insertExtraRows() {
			return true;
		}

		/**
		 * Needs init to have created artikal. A failed article lookup is only logged, and the row
		 * is still built from artikal.data.
		 */
		@Override
		public Vector<String> getExtraRows() {	
			
			String klas = klasSQL.getValueFromSelection(COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA);
			String art = artSQL.getValueFromSelection(COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
			
			try {
				
				artikal.getArtikalForSifra(art);				
				
			} catch (Exception e) {				
				AL.logException(e);
			}			
			
			// Eight fields matching the packaging columns: classification, article code, a text in
			// the packaging type position, the article's unit, the marker EAN that
			// setSelectedItemSifra recognizes, and three blank fields.
			String item = 
					klas+" \u2219 "+
					art+" \u2219 "+
					"U jedinici mere "+" \u2219 "+
					artikal.data.jm+" \u2219 "+
					"7777777777777"+" \u2219 "+
					" "+" \u2219 "+
					" "+" \u2219 "+
					" ";
			
			Vector<String> rows = new Vector<>(); 
			
			rows.add(item);
			
			return rows;
		}
		
		@Override
		public boolean emulateEnter() {
			
			// Triggers an automatic Enter only when the packaging list holds exactly one entry.
			return 
					comboBoxPak
					.getModel()
					.getSize()==1; 
			
		}
	}
	
	ArtikliPakovanjaSQL artikliPakovanjaSQL = new ArtikliPakovanjaSQL();
	
	/**
	 * Typed text is searched as a substring in both code and name through ILIKE; each %% yields a
	 * literal percent sign.
	 */
	public final static String KLASIFIKACIJA_SQL =
			"SELECT  sifra,naziv  FROM %s.klasifikacija_artikala                           WHERE aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') ORDER BY sifra                                                              ";
	//---end--------------------------------------------------------------------------------
	
	String initValue;
	
	public void init( 
			NorverioTaskData td,
			Connection conn, 
			String schemaKlasifikacijaArtikala,
			String schemaArtikli,			
			String schemaArtikliPakovanja,
			String initValue) throws Exception {	
		
		init(td, conn, schemaKlasifikacijaArtikala, schemaArtikli, schemaArtikliPakovanja, initValue,false);
	}
	
	/**
	 * Stores the connection and the three schema names, then builds the combos in parent order
	 * (classification, article, packaging), each with a history name made of its P prefix plus
	 * maticnibroj from the task's group info.
	 */
	public void init( 
			NorverioTaskData td,
			Connection conn, 
			String schemaKlasifikacijaArtikala,
			String schemaArtikli,			
			String schemaArtikliPakovanja,
			String initValueArg,
			boolean useHistory) throws Exception {
		
		// td is only assigned after this check, so a repeated call keeps the first task data.
		if(initUradjen) 		return;		
		this.td = td;
		initUradjen=true;	
		
		this.connUserDB = conn;		
		this.schemaKlasifikacijaArtikala=schemaKlasifikacijaArtikala;
		this.schemaArtikli=schemaArtikli;		
		this.schemaArtikliPakovanja=schemaArtikliPakovanja;
		// Used by the packaging selector's extra row to read the article's unit.
		artikal = new ArtikliTable(conn,schemaArtikli);
		
		initValue=initValueArg;
		if(initValue!=null)	initValue = initValueArg.trim();
		
		String maticniBroj = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
		
		osnovnoImeZaHistoryKlas= IME_HISTORY_ZA_COMBO_KLASIFIKACIJA+maticniBroj;
		comboBoxKlas = new NorverioHierarchyComboBox(parents, this,osnovnoImeZaHistoryKlas,
				"Klasifikacija", connUserDB, klasSQL, 30,10,useHistory);
		
		osnovnoImeZaHistoryArt = IME_HISTORY_ZA_COMBO_ARTIKAL+maticniBroj;
		// The article list is then told to refresh when the classification code field changes.
		comboBoxArt = new NorverioHierarchyComboBox(parents, this,osnovnoImeZaHistoryArt,
				"Artikal", connUserDB, artSQL, 30,10,useHistory);
		//Dodati u combo artikal da se osvezava kad se promeni sifra klas
		comboBoxArt.addListenerSelectionChangeInParent(klasSQL, COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA);
		
		osnovnoImeZaHistoryPak = IME_HISTORY_ZA_ARTIKLI_PAKOVANJA+maticniBroj;
		comboBoxPak = new NorverioHierarchyComboBox(parents, this,osnovnoImeZaHistoryPak,
				"Pakovanja artikla", connUserDB, artikliPakovanjaSQL, 30,10,useHistory);
		
		
		// The packaging list refreshes when the article's klas or sifra field changes.
		int[] pozocijeAtributa = {				
				COMBO_ARTIKAL_POZICIJA_ATRIBUTA_KLAS,
				COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA	
			};
		
		//Dodati u combo pakovanja da se osvezava kad se promeni sifra artikla
		comboBoxPak.addListenerSelectionChangeInParent(artSQL, pozocijeAtributa);
		
		//Dodeli da popupovi imaju isti sadrzaj kao combo
		setPopupSadrzaj(parents);
		
	}
	
	/**
	 * Builds the combo text from the packaging selection, putting the article name from the
	 * article combo before field 2, e.g. klas ∙ sifra ∙ name ∙ tippak ∙ and so on; the tooltip is
	 * set from the growing text after each field. Empty values go straight to the parent.
	 */
	@Override
	public void setValues(ComboDataModel val) {
		
		if(!val.isEmpty()){
			
			String part = "";
			String[] artPak = val.getValFromCombo(COMBO_ARTIKLI_PAKOVANJA).split(" \u2219 ");
				
			for (int i = 0; i < artPak.length; i++) {
				
				// Inserting before field 2 keeps the text aligned with ATRIBUTI_POPUPA, whose
				// third label is the article name.
				if(i==COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_TIPPAK)
				{	
					part+=val.getItemFromCombo(COMBO_ARTIKAL,COMBO_ARTIKAL_POZICIJA_ATRIBUTA_NAZIV);
					part+=" \u2219 ";
				}	
				
				part+=artPak[i];
				part+=" \u2219 ";
				
					
				val.setToolTipText(ATRIBUTI_POPUPA, part);
			}		
		
			val.setTextCombo(part);
		
		}
		
		// Runs for empty and non-empty values alike, after the text has been set.
		super.setValues(val);
	}

	public String getSelectedItemEAN(){
		return getValues().getItemFromCombo(COMBO_ARTIKLI_PAKOVANJA, COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_EAN);
	}
	
	public String getSelectedItemSifra(){
		return getValues().getItemFromCombo(COMBO_ARTIKLI_PAKOVANJA, COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_SIFRA);
	}
	
	/**
	 * Selects all three levels for an article code and packaging EAN; a blank code, or any error
	 * including a failed lookup, resets the combo instead.
	 */
	public void setSelectedItemSifra(String sifraArtikla, String ean) {
		
		if(sifraArtikla == null || sifraArtikla.trim().equals("")){
			resetComboBox();
			return;
		}
		
		try {
			String sql = "";
			// Reads the article to learn its classification, which drives both the classification
			// lookup and the packaging query.
			ArtikliTable artikli = new ArtikliTable(connUserDB, schemaArtikli);
			artikli.getArtikalForSifra(sifraArtikla);
			
			String klasifikacija = artikli.data.klas;
			
			
			sql = String.format(COMBO_KLASIFIKACIJA_SELECT_ITEM_FOR_SIFRA, 
					schemaKlasifikacijaArtikala, escapeSql(klasifikacija));
			// Classification and article items are set first; the marker EAN branch calls
			// getExtraRows, which reads its codes from these two selectors.
			String itemKlasifikacija = setInitialValue(connUserDB, sql);
			klasSQL.setSifra(itemKlasifikacija);
			
			
			sql = String.format(COMBO_ARTIKAL_SELECT_ITEM_FOR_SIFRA, 
					schemaArtikli, escapeSql(sifraArtikla));
			
			String itemArtikal = setInitialValue(connUserDB, sql);
			artSQL.setSifra(itemArtikal);
			
			
			String itemArtikliPakovanja = null;
			
			// The marker EAN is the one written into the synthetic row, so that row is rebuilt
			// rather than queried from artikli_pakovanja.
			if("7777777777777".equals(ean))
			{				
				itemArtikliPakovanja = artikliPakovanjaSQL.getExtraRows().get(0);
				artikliPakovanjaSQL.setSifra(itemArtikliPakovanja);
			}else
			{
				sql = String.format(COMBO_ARTIKLI_PAKOVANJA_SELECT_ITEM_FOR_SIFRA, 
					klasifikacija, schemaArtikliPakovanja, escapeSql(ean));
				itemArtikliPakovanja = setInitialValue(connUserDB, sql);
				artikliPakovanjaSQL.setSifra(itemArtikliPakovanja);
			}
			
			Vector<String> v = new Vector<String>();
			v.add(itemKlasifikacija);
			v.add(itemArtikal);
			v.add(itemArtikliPakovanja);
			
			ComboDataModel cv = new ComboDataModel(v);
			// The three items are passed in combo order (classification, article, packaging),
			// matching indices 0, 1 and 2.
			setInitialValCombos(cv);
			setValues(cv);			
		} catch (Throwable e) {
			resetComboBox();
		}	
		
	}

	/**
	 * Takes a sum of the TIP_ARTIKLA flags; it is read when the article query is next built.
	 */
	public void setTipArtikla(int tipArtikla) {
		this.tipArtikla = tipArtikla;
	}
	
	public void setDefaultPakovanje(PAKOVANJE_DEFAULT pakovanje_default) {
		this.pakovanje_default=pakovanje_default;
	}
	
	/**
	 * koristiSe picks used or unused articles; primeniFilter decides whether the article query
	 * filters on it at all.
	 */
	public void koristiSe(boolean koristiSe,boolean primeniFilter) {
		this.koristi_se=koristiSe;
		this.filter_koristi_se=primeniFilter;
	}
	
}
