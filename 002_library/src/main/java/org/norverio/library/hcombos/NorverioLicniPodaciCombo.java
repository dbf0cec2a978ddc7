/*
 * Lets the user search for and pick one person record from the licni_podaci table of a schema
 * chosen at init, with each record shown as "jmbg ∙ prezime ime". The inner LpSQL builds the
 * search query from the typed text each time the hierarchy combo asks for one, combining the
 * schema, a branch criterion and the caller's sqlFilter. init must run first, because it stores
 * the task data and connection and creates comboBoxLP, which nearly every other method uses.
 * Preset values go through setInitialItemSifra or setInitialItemId, and the getLP getters read the
 * selected jmbg back and reload the record when they need more fields.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioApplFunctions;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Licni_podaciTable;

public class NorverioLicniPodaciCombo extends NorverioComboBoxPanel{
    
    boolean initUradjen = false;

    /**
     * History key built in init from the "LpCB" prefix, the podfirma maticni broj and the caller's
     * trimmed suffix.
     */
    private String osnovnoImeZaHistory = "";
    
    /**
     * The same list object goes both to the combo constructor and to setPopupSadrzaj, so the combo
     * and the panel's popup share it.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    
    NorverioTaskData td;
	Connection connUserDB;
    private String sqlFilter = ""; //postavljati npr. ono sto je iza where

    //definise nazive atributa u prvom nivou combo boxa
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};

    NorverioHierarchyComboBox comboBoxLP;
    String shemaLP;
    
    public static final String IME_HISTORY_ZA_COMBO_OJ = "LpCB";
    public static final int COMBO_OJ = 0;
    public static final int COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV = 1;
    
    /**
     * Five %s slots, filled in order by makeSQLCommand: schema, branch criterion, search text
     * twice, then sqlFilter. Each %% becomes a literal %, so the text matches anywhere inside jmbg
     * or prezime, and only rows that are both aktivan and vazeci come back.
     */
    private String LP_SQL = "SELECT jmbg, prezime, ime \n" +
                                                "FROM %s.licni_podaci \n" +//OBAVEZNO SEMA 
                                                 "WHERE aktivan AND vazeci \n" +
                                                    "%s"+ //placeholder za kriterijum ogranka
                                                " AND (jmbg ILIKE '%%%s%%' OR prezime ILIKE '%%%s%%') %s\n";

    /**
     * Query builder handed to the combo, which calls makeSQLCommand with whatever the user has
     * typed or picked; isOKSifra accepts every value.
     */
    class LpSQL extends NorverioHierarchyComboBoxSelect
    {

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public String makeSQLCommand(String selection) {
            String selection1="";
            String kriterijum_ogranak = "";
            
            // Branch, firm and business year are read from the task's group info on every call, so
            // a change there shows up in the next search without a new init.
            String ogranak = td.getNorverioGroupInfo().getPodfirmaTable().data.ogranak;
            String firma =  td.getNorverioGroupInfo().getGrupaTable().data.mb_firme;
            ArrayList<String> orgJedinice = td.getNorverioGroupInfo().getOJsOgranka();
            
            int poslovna_godina =  td.getNorverioGroupInfo().getGrupaTable().data.poslovna_godina;
            
            // The branch restriction applies only for the one hard-coded firm number, a branch
            // other than Subotica, and business year 2018 or later.
            boolean uslov_za_ogranak = firma.equals("17450689") && !ogranak.equals(NorverioConstants.PionirOgranciKlasifikacija.Subotica.getValue()) && poslovna_godina >= 2018;
            String sqlInOJ = NorverioApplFunctions.getSqlInStringZaKlasifikacije(orgJedinice);
            
            // When the restriction applies and the branch has org units, the sqlFilter field
            // itself is cleared, so it stays empty for this search and every later one until
            // setSqlFilter is called again.
            if(uslov_za_ogranak && !orgJedinice.isEmpty()){
                
                kriterijum_ogranak = " AND jmbg in " +  sqlInOJ+
                                     " \n";
                kriterijum_ogranak = " \n";
                
                sqlFilter = "";
                
            }            
            
            //uzima se samo sifra ispred razdelnika
            selection1 = (selection.contains( " \u2219 " ) ? selection.split( " \u2219 " )[0]:selection);
            // Single quotes are doubled so the text stays inside the ILIKE literals, e.g. D'A
            // becomes D''A.
            selection1 = selection1.replace("'", "''");
           
            // Example: schema "hr" and selection "0101 ∙ P I" with no filter keep only "0101",
            // giving a search for active, valid rows where jmbg or prezime ILIKE '%0101%'.
            String sql = String.format( LP_SQL, shemaLP, kriterijum_ogranak, selection1, selection1, sqlFilter);
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public int setPosition(Vector<String> vector) {
            return -1;
        }
        
    }
    
    LpSQL lpSQL = new LpSQL();
    
    /**
     * Sets no fields and leaves initUradjen false, so a later call to the six-argument init still
     * builds the combo.
     */
    public void init(NorverioTaskData tda, Connection conna)
    {
       //ne bi trebalo da se koristi
    }
    
    /**
     * Same as the full init with history turned off.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaLP, String initialValue, String imeZaHistoru) {
        init( tda,  conna,  shemaLP,  initialValue,  imeZaHistoru, false );
    }
    
    
    public void init(NorverioTaskData tda, Connection conna, String shemaLP, String initialValue, String imeZaHistoru, boolean useHistory) {
        
        // Any repeat call is ignored, so the schema, connection and history key from the first
        // call stay; a new schema has to go through setSchema.
        if(initUradjen)
            return;
        
            initUradjen = true;
      
        td = tda;
	connUserDB = conna;
        this.shemaLP=shemaLP;
     
        if(imeZaHistoru == null)
            imeZaHistoru = "";
        
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: maticni broj "100" and suffix " A " give the key "LpCB100A", so each podfirma
        // and caller keeps a separate history.
        osnovnoImeZaHistory = "LpCB" + mab + imeZaHistoru.trim();
        
        comboBoxLP = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Zaposleni", connUserDB, lpSQL, 30, 10, useHistory );
        setPopupSadrzaj(parents);
        
        // A null or blank initial value leaves the new combo untouched, with no reset and no
        // lookup.
        if(initialValue != null && !initialValue.trim().isEmpty())
            setInitialItemSifra(initialValue);
   }
    
    @Override
    public void setLRUAsInitialValue() throws Exception {
        // Returns quietly when the history has no first entry; otherwise the part of that entry
        // before " ∙ " is loaded through setInitialItemSifra.
        String item = comboBoxLP.getItemFromHistory(0);
        if(item == null)
            return;
        String []items = comboBoxLP.getItemFromHistory(0).split(" \u2219 ");
        String partner = items[0];
        setInitialItemSifra(partner); 
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxLP.setMultiSelection(b); 
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxLP.isMultiSelection();
    }
   
    public void setFocus()
    {
        comboBoxLP.requestFocusInWindow();
    }
    
    /**
     * A blank sifra resets the combo. Otherwise the record is loaded by jmbg and its display
     * string is selected and stored as both the initial and the current value. Any exception is
     * logged and not rethrown.
     */
    public void setInitialItemSifra(String sifra) {
        try{
            if(sifra == null || sifra.trim().equals("")){
                resetComboBox();
                return;
            }
          
            Licni_podaciTable oj = new Licni_podaciTable(connUserDB, shemaLP);
            oj.getLicniPodaciForSifra(sifra);
            
            // Example: jmbg "0101", prezime "P" and ime "I" give "0101 ∙ P I".
            String item = oj.data.jmbg + " \u2219 " + oj.data.prezime + " " +oj.data.ime;
            
            comboBoxLP.select(item);
            
            Vector<String> v = new Vector();
            v.add(item);
            
            // One-item model: setInitialValCombos records it as the starting value, and setValues
            // then fills in the text and tooltip through the override below.
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
            
        }catch(Exception ex){
            AL.logException(ex, false);
        }
    }
    
    public void setInitialItemId(long id) {
        // Ids below 1 count as no selection and reset the combo.
        if(id<1){
            resetComboBox();
            return;
        }
            
        try{
            Licni_podaciTable oj = new Licni_podaciTable(connUserDB, shemaLP);
            String jmbgZaId = "";
            // The id is first mapped to a jmbg. If no row has that id, jmbgZaId stays "" and that
            // empty value goes to the jmbg lookup.
            try (PreparedStatement ps = connUserDB.prepareStatement("SELECT jmbg FROM " + shemaLP + ".licni_podaci WHERE id = ?")) {
                ps.setLong(1, id);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next())
                        jmbgZaId = rs.getString(1);
                }
            }
            oj.getLicniPodaciForSifra( jmbgZaId );
            
            String item = oj.data.jmbg + " \u2219 " + oj.data.prezime + " " +oj.data.ime;
            
            comboBoxLP.select(item);
            
            Vector<String> v = new Vector();
            v.add(item);
            
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
            
        }catch(Exception ex){
            AL.logException(ex);
        }
    }

    /**
     * Reloads the record for the selected jmbg and returns its id; on any exception it logs and
     * returns -1.
     */
    public long getLPId(){
        try{
            String lp = getLP();
            
            Licni_podaciTable ojt =  new Licni_podaciTable(connUserDB, shemaLP);
            ojt.getLicniPodaciForSifra(lp);
            
            return ojt.data.id;
            
        }catch(Exception ex){
            AL.logInfo("NorverioLicniPodaciPicker.getLicniPodaciId()");
        }
        return -1; 
    }
    
    /**
     * Same lookup as getLPId, returning the jmbg, or "" on an exception.
     */
    public String getLPjmbg(){
        try{
            String lp = getLP();
            
            Licni_podaciTable ojt =  new Licni_podaciTable(connUserDB, shemaLP);
            ojt.getLicniPodaciForSifra(lp);
            
            return ojt.data.jmbg;
            
        }catch(Exception ex){
            AL.logInfo("NorverioLicniPodaciPicker.getLicniPodaciId()");
        }
        return "";
    }
      
    /**
     * Returns only the ime field, without prezime, or "" on an exception.
     */
    public String getLPImeRadnika(){
        try{
            String lp = getLP();
            
            Licni_podaciTable ojt =  new Licni_podaciTable(connUserDB, shemaLP);
            ojt.getLicniPodaciForSifra(lp);
         
            return ojt.data.ime;
            
        }catch(Exception ex){
            AL.logInfo("NorverioLicniPodaciPicker.getLicniPodaciId()");
        }
        return ""; 
    }
    
    
    /**
     * For a non-empty model the first-level value becomes the combo text and its tooltip, labelled
     * with ATRIBUTI_POPUPA; an empty model goes straight to the parent.
     */
    @Override
    public void setValues(ComboDataModel val){
        if(!val.isEmpty()){
           String part = val.getValFromCombo(COMBO_OJ);
           val.setTextCombo(part);
           val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
       super.setValues(val);
    }
    
    /** Vraca trenutno izabranu vrednost u komboboxevima, samo one na prvom nivou.
     * 
     * @return trenutno izabrana vrednost
     */
    public String getSelectedItemSifra() 
    {
        return getValues().getItemFromCombo(0,0);
    }
    
    /**
     * The selected jmbg, attribute 0 of the first level.
     */
    public String getLP() {
        return getSelectedItemSifra(); 
    }
    
    public String getLPNaziv() 
    {
        // Attribute 1 of the first level, the one labelled "Naziv :" in ATRIBUTI_POPUPA.
        return getValues().getItemFromCombo(0,1);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Null or blank is stored as "". Other text is appended verbatim after the search condition,
     * so it must begin with its own operator, e.g. " AND pol = 'Z'".
     */
    public void setSqlFilter(String sqlFilter) {
        if(sqlFilter == null || sqlFilter.trim().isEmpty()){
            this.sqlFilter = "";
            
        }    
        else
            this.sqlFilter = sqlFilter;
    }
    
     /**
      * Needs init to have run, since comboBoxLP is created there; the combo gets a fresh LpSQL,
      * which uses the new schema on its next search.
      */
     public void setSchema(String schema) {
        shemaLP = schema;
        lpSQL = new LpSQL();
        comboBoxLP.setSql(lpSQL);
    }
}
