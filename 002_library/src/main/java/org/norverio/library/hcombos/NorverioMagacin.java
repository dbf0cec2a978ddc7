/*
 * Lets the user search for and pick a warehouse from the magacin table of a given schema, with
 * each one shown as "sifra ∙ naziv". The inner MagacinSQL builds each search from the typed text
 * plus three filters: a place filter set once in init, the caller's sqlFilter, and a branch
 * criterion for one hard-coded firm from 2018 on. init or initfromlib must run first, since they
 * create comboBoxMagacin. initZaPocetakGodineForm and setFieldsZaPocetakGodineForm supply the firm
 * table, year and klasifikacija schema used when the task's podfirma has no maticni broj, and
 * setSqlFilter also switches the combo to a separate history for each filter.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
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
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.FirmaTable;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.entiteti.ServerTable;

public class NorverioMagacin extends NorverioComboBoxPanel{
    
    /**
     * Schema passed to the klasifikacija lookup when a branch's warehouses are found through its
     * klasifikacije.
     */
    String semaoj ;
    /**
     * Firm and year used by makeSQLCommand; refreshed from the task when its podfirma has a
     * maticni broj, otherwise they keep the values set by the ZaPocetakGodineForm methods.
     */
    FirmaTable firmatable ;
    short poslovnaGodinaGrupe ;
    
    boolean initUradjen = false;
    
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    
    NorverioTaskData td;
	Connection connUserDB;
    
    //definise nazive atributa u prvom nivou combo boxa
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    
    private String sqlFilter = ""; //postavljati npr. ono sto je iza where
    /**
     * Place restriction built once in init; cleared when the branch criterion applies.
     */
    private String mestoSqlFilter = "";
    private String osnovnoImeZaHistory = ""; 
    
        private final String milspedMagacini = " OR m.sifra='0017' or m.sifra = '0488' ";

    
    
    NorverioHierarchyComboBox comboBoxMagacin;
    String shemaMagacin;

    public static final String IME_HISTORY_ZA_COMBO_MAGACIN = "MagacinCB";
    public static final int   COMBO_MAGACIN = 0;
    public static final int   COMBO_MAGACIN_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int   COMBO_MAGACIN_POZICIJA_ATRIBUTA_NAZIV = 1;
    
   
    /**
     * Seven %s slots in order: schema, excluded tipmag value, search text twice, place filter,
     * sqlFilter, branch criterion. Each %% is a literal %, so the text matches anywhere in sifra
     * or naziv.
     */
    private final String MAGACIN_SQL = "SELECT m.sifra, m.naziv \n" +
				                    	"FROM %s.magacin m \n" +
				                    	"WHERE m.aktivan AND m.vazeci \n" + 
                                        "AND m.tipmag <> '%s' \n" +
				                        "AND (m.sifra ILIKE '%%%s%%' OR  m.naziv ILIKE '%%%s%%') %s %s \n" +
                                         "  %s\n";//placeholder za kriterijum ogranka
 
    /**
     * Query builder the combo calls with the typed text; isOKSifra accepts every value.
     */
    class MagacinSQL extends NorverioHierarchyComboBoxSelect
    {

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public String makeSQLCommand(String selection) {
            String kriterijum_ogranak ="";
            String sqlInMagacini;
            
            
            FirmaTable ft = td.getNorverioGroupInfo().getPodfirmaTable();
            
            // Only a podfirma with a maticni broj overwrites firmatable and the year. Otherwise
            // firmatable must already be set, or reading its data throws a NullPointerException.
            if(!ft.data.maticnibroj.isEmpty()){  
            firmatable = ft;
            poslovnaGodinaGrupe = td.getNorverioGroupInfo().getGrupaTable().data.poslovna_godina;
            }
            
            
            String ogranak = firmatable.data.ogranak;
            String firmamb = firmatable.data.maticnibroj;
            // The criterion applies only for the one hard-coded firm number, a branch other than
            // Subotica and Beograd, and business year 2018 or later.
            boolean uslov_za_ogranak = firmamb.equals("17450689") && !ogranak.equals(NorverioConstants.PionirOgranciKlasifikacija.Subotica.getValue()) 
                                            && !ogranak.equals(NorverioConstants.PionirOgranciKlasifikacija.Beograd.getValue())
                                                && poslovnaGodinaGrupe >= 2018;
            ArrayList<String> magacini = td.getNorverioGroupInfo().getMagaciniOgranka(); 
           
            
                //bez podfirme se magacini ogranka traze preko klasifikacija
                if(ft.data.maticnibroj.isEmpty() && firmamb.equals("17450689") && poslovnaGodinaGrupe >= 2018)
                {
                    // Only for the hard-coded firm from 2018 on. Any exception is swallowed, so
                    // magacini keeps the list from getMagaciniOgranka.
                    try {
                        
                ArrayList<String> KlasifikacijeOgranka = NorverioApplFunctions.getKlasifikacijeZaOgranak(td.getConn(), semaoj, 
                                (ogranak.equals(NorverioConstants.PionirOgranciKlasifikacija.Subotica.getValue())? "" : ogranak)); // za Suboticu se uzimaju klasifikacije svih ogranaka
                    
                ArrayList<String> MagaciniOgranka = NorverioApplFunctions.getMagaciuniZaKlasifikacije(td.getConn(), semaoj, shemaMagacin, KlasifikacijeOgranka,"");
                // The warehouse codes found through the klasifikacije replace the list from group
                // info.
                magacini = MagaciniOgranka;
                    } catch (Exception e) {
                            
                        }
            }
            
            
            // When applied, the IN list limits results to the branch's warehouse codes. Both
            // sqlFilter and mestoSqlFilter are cleared in the fields, so they stay empty for later
            // searches as well.
            if(uslov_za_ogranak && !magacini.isEmpty() && magacini != null){
                
                sqlInMagacini = NorverioApplFunctions.getSqlInStringZaKlasifikacije(magacini); 
                kriterijum_ogranak = " AND m.sifra in " +  sqlInMagacini +
                                     " \n";
                
                sqlFilter = "";
                mestoSqlFilter ="";
            }   
            
            // Single quotes are doubled so the text stays inside the ILIKE literals, e.g. D'A
            // becomes D''A.
            String safeSelection = selection == null ? null : selection.replace("'", "''");
             // Example: schema "mg", typed "04", no filters and no criterion give WHERE m.aktivan
             // AND m.vazeci AND m.tipmag <> (that type) AND (m.sifra ILIKE '%04%' OR m.naziv ILIKE
             // '%04%').
             String sql =  String.format( MAGACIN_SQL, shemaMagacin,MagacinTable.TipMagEnum.ODLEZAVANJE_ROBE_MEDJUMAGACINSKI.getValue(), 
                    safeSelection, safeSelection, mestoSqlFilter, sqlFilter, kriterijum_ogranak);
            return NorverioString.removeDuplicateWhitespace(sql);
        
        }

        @Override
        public int setPosition(Vector<String> vector) {
            return -1;
        }
        
    }
    
    MagacinSQL magacinSQL = new MagacinSQL();
    
    /**
     * Same as the full init with the place filter allowed.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaMagacin, String initialValue, String imeZaHistoru) {
        init( tda,  conna,  shemaMagacin,  initialValue,  imeZaHistoru, false );
    } 
    /**
     * The whole setup runs in one try, so a failure is only logged and may leave the panel without
     * a combo; a repeat call is ignored.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaMagacin, String initialValue, String imeZaHistoru, boolean ignoremesto ) {
        try{
        if(initUradjen)
            return;
        
            initUradjen = true;
            
      
        td = tda;
	connUserDB = conna;
        this.shemaMagacin = shemaMagacin;
        
        
        if(imeZaHistoru == null)
            imeZaHistoru = "";
        
        String firmaMesto = tda.getNorverioGroupInfo().getPodfirmaTable().data.mesto;
        // The place of the server row named "default" is compared with the podfirma's place.
        ServerTable server = new ServerTable( conna , td.getSchema(NorverioTabele.SCHEMA.SERVER));
        server.getServer("default");
        
        //ako mesto servera nije mesto firme, prikazuju se samo magacini iz mesta firme
        if(!ignoremesto && !server.data.mesto.equals(firmaMesto))
                mestoSqlFilter = String.format(" AND (m.mesto ilike '%%%s%%'  "
                + "OR m.sifra='0017' or m.sifra = '0488' ) ", firmaMesto);
        // Runs after the place check, so for this firm number the place filter is always removed,
        // whatever ignoremesto says.
        if("17243047".equals(tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj ))
            mestoSqlFilter = "";
        // For this firm number the filter is also removed unless the firm's place is Prokuplje,
        // compared ignoring case.
        if("17510142".equals(tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj )
                && !tda.getNorverioGroupInfo().getPodfirmaTable().data.mesto.equalsIgnoreCase("prokuplje"))
            mestoSqlFilter = "";
        
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Example: maticni broj "100" and suffix "x" give the history key "MagacinCB100x".
        osnovnoImeZaHistory = "MagacinCB" +  mab + imeZaHistoru.trim();
        
        comboBoxMagacin = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Magacin", connUserDB, magacinSQL );
       
        setPopupSadrzaj(parents);
         
        if(initialValue != null && !initialValue.trim().isEmpty())
            setInitialItemSifra(initialValue);
        }catch(Exception ex)
        {
            AL.logException(ex);
        }
   }
    
     /**
      * Stores the firm table, year and klasifikacija schema before init, so makeSQLCommand has
      * them when the task's podfirma has no maticni broj; they are stored even if init was already
      * done.
      */
     public void initZaPocetakGodineForm(NorverioTaskData tda, Connection conna, String shemaMagacin, String initialValue, String imeZaHistoru, boolean ignoremesto, String semaoj, FirmaTable ft, short poslovnaGodinaGrupe) {
        this.semaoj = semaoj;
        this.firmatable = ft;
        this.poslovnaGodinaGrupe = poslovnaGodinaGrupe;
        this.init( tda,   conna,   shemaMagacin,   initialValue,   imeZaHistoru, ignoremesto );
    }
     
     /**
      * Updates the same three fields without running init.
      */
     public void setFieldsZaPocetakGodineForm(String semaoj, FirmaTable ft, short poslovnaGodinaGrupe) {
        this.semaoj = semaoj;
        this.firmatable = ft;
        this.poslovnaGodinaGrupe= poslovnaGodinaGrupe;
        
    }
     
     
     /**
      * Needs no task data: td is not set, no place filter is built, and the history key uses
      * "library" where init uses the maticni broj.
      */
     public void initfromlib(  Connection conna, String shemaMagacin, String initialValue, String imeZaHistoru) {
        try{
        if(initUradjen)
            return;
        
            initUradjen = true;
            
        
        connUserDB = conna;
        this.shemaMagacin = shemaMagacin;
        
        
        if(imeZaHistoru == null)
            imeZaHistoru = "";
      
        
        String mab = "library";
        
        osnovnoImeZaHistory = "MagacinCB"+  mab + imeZaHistoru.trim();
        
        comboBoxMagacin = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Magacin", connUserDB, magacinSQL );
       
        setPopupSadrzaj(parents);
         
        if(initialValue != null && !initialValue.trim().isEmpty())
            setInitialItemSifra(initialValue);
        }catch(Exception ex)
        {
            AL.logException(ex);
        }
   }
    
   @Override
    public void setMultiSelection(boolean b) {
        comboBoxMagacin.setMultiSelection(b); 
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxMagacin.isMultiSelection();
    }
   
    public void setFocus()
    {
        comboBoxMagacin.requestFocusInWindow();
    }
    
    /**
     * A blank sifra resets the combo. Otherwise the warehouse is loaded, and its "sifra ∙ naziv"
     * string is selected and stored as both the initial and the current value; exceptions are only
     * logged.
     */
    public void setInitialItemSifra(String sifra) {
        try{
            if(sifra == null || sifra.trim().equals("")){
                resetComboBox();
                return;
            }
          
            MagacinTable magacin = new MagacinTable(connUserDB, shemaMagacin);
            magacin.getMagacinForSifra(sifra);
            
            String item = magacin.data.sifra + " \u2219 " + magacin.data.naziv;
            
            
            comboBoxMagacin.select(item);
            
            Vector<String> v = new Vector();
            v.add(item);
            
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
            
        }catch(Exception ex){
            AL.logException(ex);
        }
    }
    
    
    @Override
    public void setValues(ComboDataModel val){
        // For a non-empty model the first-level value becomes the text and tooltip; an empty model
        // goes straight to the parent.
        if(!val.isEmpty()){
           String part = val.getValFromCombo(COMBO_MAGACIN);
           val.setTextCombo(part);
           val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
       super.setValues(val);
    }
    
    public String getSelectedItemSifra() 
    {
        // Code of the selected warehouse: attribute 0 of combo 0.
        return getValues().getItemFromCombo(COMBO_MAGACIN, COMBO_MAGACIN_POZICIJA_ATRIBUTA_SIFRA);
    }
    
    
    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Needs init, since it switches comboBoxMagacin's history. Null or blank clears the filter and
     * returns to the base history. Other text is appended verbatim after the search condition, so
     * it must start with its own operator. Its history key adds the hashCode of the filter,
     * lowercased after NorverioString.removeAllWhitespace, so filters that differ only in case
     * share one history.
     */
    public void setSqlFilter(String sqlFilter) {
        if(sqlFilter == null || sqlFilter.trim().isEmpty()){
            this.sqlFilter = "";
            comboBoxMagacin.setHistory(this.osnovnoImeZaHistory);
        }    
        else{
            //za svaki filter se vodi posebna istorija
            this.sqlFilter = sqlFilter;
            String his = this.osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxMagacin.setHistory(his);
        }
    }
}
