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
import org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Vrsta_artiklaTable;

/* Opis : klasa za biranje artikala sa istorijom selektovanih vrsti artikala i artikala  */
public class NorverioArtikliHistoryCombo extends NorverioComboBoxPanel{

 // da bi se init() pozivao samo jednom  
 boolean initUradjen=false;
 // zajednicki hijerarhijski nivoi za combo vrste artikala i combo artikala
 ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();

 NorverioTaskData td;
 Connection connUserDB;
 // osnovno ime ce biti NorverioVrstaArtikalaCBHI<mab>[+imeZaHistoru]
 private String osnovnoImeZaHistoryVrstaArtikla="";
 private String osnovnoImeZaHistoryArtikli="";
 String shemaVrastaArtikli;
 NorverioHierarchyComboBox comboBoxVrstaArtikala;
 public static final String IME_HISTORY_ZA_COMBO_VRSTA_ARTIKLA="NorverioVrstaArtikalaCBHI";
//pozicije navigacije kroz izabrane podatke  
 public static final int COMBO_VRSTA_ARTIKLA=0;
 public static final int VRSTA_ARTIKLA_POZICIJA_ATRIBUTA_SIFRA=0;
 public static final int VRSTA_ARTIKLA_POZICIJA_ATRIBUTA_NAZIV=1;
//AND (sifra IN ('01','02',...)); ako nije setirana vrsta artikala, filter sadrzi sve vrste     
public static final String VRSTA_ARTIKLA_SQL=" SELECT '-' AS sifra,'BEZ OBZIRA NA VRSTU ARTIKLA' AS naziv UNION ALL( SELECT sifra , naziv "+ 
       " FROM %s.vrsta_artikla WHERE aktivan AND vazeci AND (sifra IN (%s) AND naziv ILIKE '%%%s%%') ORDER BY naziv )";

 // udvostrucava apostrofe da tekst ne bi mogao da izadje iz SQL literala
 private static String escapeSql(String s){
  return s == null ? null : s.replace("'", "''");
 }
 
 class VrstaArtikalaSQL extends NorverioHierarchyComboBoxSelect{

 private String filterForSifra = "";     

 @Override
 public String makeSQLCommand(String selection){
  // The %% in the template becomes a literal %, so the escaped selection is wrapped as ILIKE
  // '%text%'. filterForSifra is already quoted, for example '01','02'.
  String sql = String.format(VRSTA_ARTIKLA_SQL,shemaVrastaArtikli,filterForSifra,escapeSql(selection));
  return sql;
 }
 @Override
 public boolean isOKSifra(){
  return true;
 } 
 @Override
 public int setPosition(Vector<String> items){
  return -1;
 }
/**
 * Setovani podskup iz vseukupnog skupa vrsta artikala
 *
 * @param vrsteArtikala*/
private void setVrsteArtikala(Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala){
 // The filter is cleared first, so repeated calls replace the list instead of appending to it.
 filterForSifra = "";
 if(vrsteArtikala == null){
  vrsteArtikala = Vrsta_artiklaTable.VrsteArtikalaEnum.values();
 }
 for (Vrsta_artiklaTable.VrsteArtikalaEnum vrstaArtikla : vrsteArtikala) {
  if (!filterForSifra.isEmpty()) {
   filterForSifra += ",";
  }

  // Each value is quoted and joined by commas. Two kinds with values 01 and 02 give '01','02'.
  filterForSifra += "'" + vrstaArtikla.getValue() + "'";
 }
}
}
 
 VrstaArtikalaSQL vrstaArtikalaSQL=new VrstaArtikalaSQL();


 String shemaArtikli;
 NorverioHierarchyComboBox comboBoxArtikli;
 private TIP_SIFRE tipSifreKojiTrebaVratiti; // setuje se u inicijalizaciji
 public static final String IME_HISTORY_ZA_COMBO_ARTIKAL="NorverioArtikliCBHI";
 public static final String[] ATRIBUTI_POPUPA = new String[]{"Klasifikacija :","Šifra :","Šifra1 :","Šifra2 :","Šifra3 :","Naziv :"};
 public static final int COMBO_ARTIKAL=1; 
 public static final int ARTIKAL_POZICIJA_ATRIBUTA_KLAS=0;
 public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA=1;       
 public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA1=2;
 public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2=3;
 public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA3=4;
 public static final int ARTIKAL_POZICIJA_ATRIBUTA_NAZIV=5;
 public static final String ARTIKLI_SQL ="SELECT klas,sifra,sifra1,sifra2,sifra3,naziv FROM %s.artikli WHERE aktivan AND vazeci AND sifra LIKE '%s%%'"+
                                         " AND (sifra ILIKE '%%%s%%' OR sifra1 ILIKE '%%%s%%' OR sifra2 ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') ORDER BY klas,sifra";
  // bez filtera po vrsti artikla
 public static final String ARTIKLI_SQL_BEZ_PODELE ="SELECT klas,sifra,sifra1,sifra2,sifra3,naziv FROM %s.artikli WHERE aktivan AND vazeci"+
                                                    " AND (sifra ILIKE '%%%s%%' OR sifra1 ILIKE '%%%s%%' OR sifra2 ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') ORDER BY klas,sifra";
class ArtikliSQL extends NorverioHierarchyComboBoxSelect{
    @Override
 public String makeSQLCommand(String selection){
  // '-' u vrsta_artikla comboBox iskljucuje filter po vrsti artikala
  String tipArtikla=vrstaArtikalaSQL.getValueFromSelection(VRSTA_ARTIKLA_POZICIJA_ATRIBUTA_SIFRA);
  String sql="";
  String sel=escapeSql(selection);
  // "-" is the sifra of the first UNION row, "BEZ OBZIRA NA VRSTU ARTIKLA". Choosing that row
  // drops the kind filter.
  if("-".equals(tipArtikla))
      sql=String.format(ARTIKLI_SQL_BEZ_PODELE,shemaArtikli,sel,sel,sel,sel);
  else
        sql=String.format(ARTIKLI_SQL,shemaArtikli,escapeSql(tipArtikla),sel,sel,sel,sel);
  return sql;
 }
 @Override
 public boolean isOKSifra(){
  return true;
 } 
 @Override
 public int setPosition(Vector<String> items){
  return -1;
 }
 
}

ArtikliSQL artikliSQL=new ArtikliSQL();
/**
 * Inicijalizacija
 * @param tipSifre koju vrednost treba vratiti?
 * @param imeZaHistoru dodatak imenu pod kojim se pamti istorija combo-a,
 *         da bi razliciti combo-i imali razlicite istorije
 */
public void init(NorverioTaskData tda, Connection conna, String sparta,String shemVrstaArtikla,TIP_SIFRE tipSifre,String imeZaHistoru){
  init(tda, conna, sparta, shemVrstaArtikla, tipSifre, null, imeZaHistoru);

}

public void init(NorverioTaskData tda, Connection conna, String sparta,String shemVrstaArtikla,TIP_SIFRE tipSifre,
                        Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala,String imeZaHistoru){
 // init() runs only once per instance. Later calls return at once, so a new schema or code type
 // cannot be set by calling it again.
 if(initUradjen)return;
 initUradjen=true;
 td=tda;
 connUserDB=conna; 
 shemaArtikli=sparta;
 shemaVrastaArtikli=shemVrstaArtikla;
// A null code type falls back to SIFRA. Every later branch on tipSifreKojiTrebaVratiti relies on
// it being non-null.
if(tipSifre==null) tipSifreKojiTrebaVratiti=TIP_SIFRE.SIFRA; else tipSifreKojiTrebaVratiti=tipSifre;
 if(imeZaHistoru==null)imeZaHistoru="";

 // The IN filter is built before the combo that uses vrstaArtikalaSQL is created. Its first query
 // therefore already sees the chosen subset, or all enum values when the subset is null.
 vrstaArtikalaSQL.setVrsteArtikala(vrsteArtikala);

 String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
 // The history name is the prefix, the company's maticnibroj and the trimmed suffix. With mab
 // "123" and suffix " X " it becomes NorverioVrstaArtikalaCBHI123X, so each company and each suffix
 // keeps its own history.
 osnovnoImeZaHistoryVrstaArtikla=IME_HISTORY_ZA_COMBO_VRSTA_ARTIKLA+mab+imeZaHistoru.trim();
 // Both combos are added to the shared parents list. The vrsta combo must be created first so that
 // it sits at index COMBO_VRSTA_ARTIKLA (0) and the artikli combo at COMBO_ARTIKAL (1).
 comboBoxVrstaArtikala = new NorverioHierarchyComboBox(parents, this,osnovnoImeZaHistoryVrstaArtikla,"Vrsta Artikala",connUserDB,
                                                                                                                 vrstaArtikalaSQL);
 comboBoxVrstaArtikala.setUseHistory(false);
 //ako je zadat podskup vrsta artikala, u model idu samo te vrste
 if (vrsteArtikala != null && vrsteArtikala.length > 0) {
  setVrsteArtikala(vrsteArtikala, comboBoxVrstaArtikala);
 }


 
 osnovnoImeZaHistoryArtikli= IME_HISTORY_ZA_COMBO_ARTIKAL+mab+imeZaHistoru.trim();
 comboBoxArtikli = new NorverioHierarchyComboBox(parents, this,osnovnoImeZaHistoryArtikli,"Artikal",connUserDB,
                                                                                                artikliSQL);
 // When the selected vrsta changes, the artikli combo reloads. ArtikliSQL reads that vrsta's sifra
 // from attribute position 0.
 comboBoxArtikli.addListenerSelectionChangeInParent(vrstaArtikalaSQL,VRSTA_ARTIKLA_POZICIJA_ATRIBUTA_SIFRA);
 
 // This is called only after both combos exist, so the popup covers both levels.
 setPopupSadrzaj(parents);

}

@Override
public void setMultiSelection(boolean b){
 // Multi-selection applies only to the article combo. The kind combo stays single-select.
 comboBoxArtikli.setMultiSelection(b);
}

@Override
public boolean isMultiSelection(){
 return comboBoxArtikli.isMultiSelection();
}

/**
 * Setovanje podskupa vrsta artikala
 *
 * @param vrsteArtikala*/
public void setVrsteArtikala(Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala) {
 vrstaArtikalaSQL.setVrsteArtikala(vrsteArtikala);

}

private void setVrsteArtikala(Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala, NorverioHierarchyComboBox comboBoxVrstaArtikala){
    String itemVrstaArtkla=null;
    Vrsta_artiklaTable vrsteArtikliTable = new Vrsta_artiklaTable(connUserDB,shemaVrastaArtikli);
    
    Vector<String> val = new Vector<String>();
    for(Vrsta_artiklaTable.VrsteArtikalaEnum vrsteArtikalaEnum:vrsteArtikala){
     // A kind whose lookup fails is logged and left out of the list, so the remaining kinds still
     // load.
     try{
         vrsteArtikliTable.getNazivForSifra(vrsteArtikalaEnum.getValue());
         // Items use the form "sifra ∙ naziv". The separator and order must match
         // VRSTA_ARTIKLA_POZICIJA_ATRIBUTA_SIFRA/NAZIV.
         itemVrstaArtkla=vrsteArtikliTable.data.sifra+" \u2219 "+ vrsteArtikliTable.data.naziv;
         val.add(itemVrstaArtkla);
     }catch(Exception ex){AL.logException(ex);}
 }
comboBoxVrstaArtikala.setVectorToModel(val,10);
}

public void setFocus(){
 this.requestFocusInWindow();
}

/**
 * Setuj artikal iz odredjene šeme na aktuelni koji
 * odgovara šifri
 *
 * @param sifra šifra artikla po tipu šifre zadatom u init(); prazna resetuje combo
 * @throws Exception
 */
public void setInitialItemSifra(String sifra) throws Exception{
 
 // Null, empty or blank input clears both combos and does no lookup.
 if(sifra==null||sifra.trim().equals("")){
  resetComboBox();
  return;
 }
 ArtikliTable artikliTable = new ArtikliTable(connUserDB, shemaArtikli);

 Vrsta_artiklaTable vrsteArtikliTable = new Vrsta_artiklaTable(connUserDB, shemaVrastaArtikli);

 // The lookup column follows the code type set in init(), so the caller's code must be of that
 // same type.
 if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA)) {
     artikliTable.getArtikalForSifra(sifra);
 } else if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA1)) {
     artikliTable.getArtikalForSifra1(sifra);
   } else if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA2)) {
       artikliTable.getArtikalForSifra2(sifra);
   }else if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA3)) {
        artikliTable.getArtikalForSifra3(sifra);
 }
 // The kind is looked up from the article that was found, so both combos show a matching pair.
 vrsteArtikliTable.getNazivForSifra(artikliTable.getVrstaArtikala());

 //isto kao kod pocetnih vrednosti  i ovde ide isti metod setInitialValCombos(cv);
 setInitialValue(artikliTable, vrsteArtikliTable);

}

/**
 * Inicijalna vrednost koja ide u koboBox
 *
 * @param id artikla
 * @throws Exception
 */
public void setInitialValueID(Long id) throws Exception{

 ArtikliTable artikliTable = new ArtikliTable(connUserDB,shemaArtikli);       
 artikliTable.getArtikalForID(id);
 Vrsta_artiklaTable vrsteArtikliTable = new Vrsta_artiklaTable(connUserDB,shemaVrastaArtikli);
 vrsteArtikliTable.getNazivForSifra(artikliTable.getVrstaArtikala());

 setInitialValue(artikliTable, vrsteArtikliTable);

}

private void setInitialValue(ArtikliTable artikliTable, Vrsta_artiklaTable vrsteArtikliTable){

 String itemVrstaArtkla=vrsteArtikliTable.data.sifra+" \u2219 "+
   vrsteArtikliTable.data.naziv;
 // The field order klas, sifra, sifra1, sifra2, sifra3, naziv must match ATRIBUTI_POPUPA and the
 // ARTIKAL_POZICIJA_ATRIBUTA_* indices 0 to 5.
 String itemArtikal=artikliTable.data.klas+" \u2219 "+
   artikliTable.data.sifra+" \u2219 "+
   artikliTable.data.sifra1+" \u2219 "+
   artikliTable.data.sifra2+" \u2219 "+
   artikliTable.data.sifra3+" \u2219 "+
   artikliTable.data.naziv.trim();
 comboBoxVrstaArtikala.select(itemVrstaArtkla);
 comboBoxArtikli.select(itemArtikal);
 Vector<String> v = new Vector<String>();
 v.add(itemVrstaArtkla);
 v.add(itemArtikal);
 // The vector order, kind first and article second, matches COMBO_VRSTA_ARTIKLA and COMBO_ARTIKAL.
 ComboDataModel cv = new ComboDataModel(v);
 
 // The same model is stored as the initial value and as the current value.
 setInitialValCombos(cv);
 setValues(cv);
}

@Override
 public void setValues(ComboDataModel val){
   if (!val.isEmpty()) {
    // The visible text and the tooltip use only the article part. The tooltip labels come from
    // ATRIBUTI_POPUPA by position.
    String part = val.getValFromCombo(COMBO_ARTIKAL);
    val.setTextCombo(part);
    val.setToolTipText(ATRIBUTI_POPUPA, part);
 }
    super.setValues(val);
 }

/**
 * Šifra izabranog artikla po tipu šifre zadatom u init(), inace ""
 */
public String getSelectedItemSifra() {
    
// The returned column follows the code type from init(). Any other type returns "".
if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA))
 return getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
  else if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA1))
       return getValues().getItemFromCombo(COMBO_ARTIKAL,ARTIKAL_POZICIJA_ATRIBUTA_SIFRA1);
  else if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA2))
       return getValues().getItemFromCombo(COMBO_ARTIKAL,ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2);
  else if(tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA3))
      return getValues().getItemFromCombo(COMBO_ARTIKAL,ARTIKAL_POZICIJA_ATRIBUTA_SIFRA3);
 return "";
}
/**
 * Vraca id izabranog artikla
 *
 * @return -1 ako nije selektovan ni jedan artikal
 * @throws Exception
 */
public long getSelectedItemID(ArtikliTable artikliTable) throws Exception{
 String selitem=getSelectedItemSifra();
 // An empty selection returns -1 without querying the table.
 if(selitem.equals("")) return -1;
 
 // The passed-in table is loaded with the found article, so the caller can read more of its data
 // after the call.
 artikliTable.getArtikalForSifra(getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA));
 return artikliTable.data.id;
}
    
public ArtikliTable getArtikal() throws Exception{
     String selitem=getSelectedItemSifra();
     // When nothing is selected, null is returned and no table is created.
     if(selitem.equals("")) return null;
 
     ArtikliTable artikliTable = new ArtikliTable(this.connUserDB,shemaArtikli);
     artikliTable.getArtikalForSifra(getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA));
     return artikliTable;
}    
    
 
}
