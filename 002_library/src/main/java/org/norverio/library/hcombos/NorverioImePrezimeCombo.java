/*
 * Lets the user pick a person from licni_podaci joined with opstina on the permanent municipality
 * code, searching by JMBG, first name, last name, address or municipality name. init stores the
 * connection and both schemas, builds the history key and the hierarchy combo, and hands it the
 * inner ImePrezimeSQL query builder. Each item is one string of JMBG, full name, address and
 * municipality joined by " ∙ ". setInitialItemSifra builds such a string from table lookups, and
 * setLRUAsInitialValue splits the newest history entry back to its JMBG. The query builder reads
 * the schema and filter fields on every call, so setSqlFilter and setSchema change the following
 * searches.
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
import org.norverio.library.entiteti.Licni_podaciTable;
import org.norverio.library.entiteti.OpstinaTable;

public class NorverioImePrezimeCombo extends NorverioComboBoxPanel{
    
    /**
     * Set on the first init so later calls return at once.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    
    NorverioTaskData td;
    Connection connUserDB;

    
    /**
     * Appended as-is after the search condition; empty means no extra condition.
     */
    private String sqlFilter = "";
    
    /**
     * Labels for the four item parts, in the order of the positions below.
     */
    public static final String [] ATRIBUTI_POPUPA = { "Jmbg :", "Ime i Prezime :","Adresa :","Mesto :" };
    
    NorverioHierarchyComboBox comboBoxImePrezime;
    
    String shemaImePrezime;
    String shemaOpstina;
    
    public static final String IME_HISTORY_ZA_COMBO_IME_PREZIME = "IPCB";
    public static final int COMBO_IME_PREZIME = 0;
    public static final int COMBO_IME_PREZIME_POZICIJA_ATRIBUTA_JMBG = 0;
    public static final int COMBO_IME_PREZIME_POZICIJA_ATRIBUTA_IME_PREZIME = 1;
    public static final int COMBO_IME_PREZIME_POZICIJA_ATRIBUTA_ADRESA = 2;
    public static final int COMBO_IME_PREZIME_POZICIJA_ATRIBUTA_MESTO = 3;
     
    /**
     * Format order: person schema, municipality schema, search text five times, filter. %% becomes
     * %, so typed ab gives ILIKE '%ab%' on each of the five columns.
     */
    private String IME_PREZIME_SQL = "SELECT "+
         "lp.jmbg, "+
         "lp.ime||' '||lp.prezime, "+
         "lp.adresastalna, "+
         "op.naziv "+
        "FROM %s.licni_podaci as lp, "+ 
        "     %s.opstina as op "+
        "WHERE lp.aktivan AND lp.vazeci "+
        "      and op.aktivan AND op.vazeci "+
        "      and lp.opstina_stalna = op.sifra "+
        "      and (lp.jmbg ILIKE '%%%s%%' OR lp.ime ILIKE '%%%s%%' OR lp.prezime ILIKE '%%%s%%' "+
        "           OR  lp.adresastalna ILIKE '%%%s%%' OR op.naziv ILIKE '%%%s%%') %s ";
    
    /**
     * Udvostruci apostrofe da bi tekst bio bezbedan unutar SQL literala
     */
    private static String escapeSql(String s){
        // Doubles apostrophes, e.g. D'A to D''A, so the text stays one literal; null stays null.
        return s == null ? null : s.replace("'", "''");
    }
    
    class ImePrezimeSQL extends NorverioHierarchyComboBoxSelect{
        @Override
        public String makeSQLCommand(String txt)  {
            String safeTxt = escapeSql(txt);
            // The same escaped text fills all five ILIKE slots.
            String sql = String.format(IME_PREZIME_SQL,shemaImePrezime,shemaOpstina, safeTxt,safeTxt,safeTxt,safeTxt,safeTxt,sqlFilter);
            return NorverioString.removeDuplicateWhitespace(sql);
        }
        
        @Override
        public boolean isOKSifra() {
            // Every code is accepted, and setPosition gives -1 for any list.
            return true;
        }
        @Override
        public int setPosition(Vector<String> items) {
            return -1;
        }
    }

    ImePrezimeSQL ipSQL = new ImePrezimeSQL();
    
    public void init(NorverioTaskData tda,  Connection conna, String shemaIP, String shemaO, String initialValue, String imeZaHistoru  ){
        // Delegates with useHistory false.
        init(tda, conna, shemaIP, shemaO, initialValue, imeZaHistoru, false);
    }
    
    public void init(NorverioTaskData tda,  Connection conna, String shemaIP, String shemaO, String initialValue, String imeZaHistoru, boolean useHistory  ){
        
        // The flag is set before any other step, so a repeated call, even after a failed first
        // one, is ignored.
        if (initUradjen) return;
        initUradjen = true;
        td  = tda;
        connUserDB =  conna;
        shemaImePrezime = shemaIP;shemaOpstina = shemaO;
        // Null becomes empty so the trim below does not fail; the name then ends the key, e.g.
        // "IPCB" + maticni broj + trimmed name.
        if ( imeZaHistoru ==null) imeZaHistoru = "";
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = NorverioImePrezimeCombo.IME_HISTORY_ZA_COMBO_IME_PREZIME + mab + imeZaHistoru.trim();
        
        // Built before setPopupSadrzaj and before the initial selection, which use it.
        comboBoxImePrezime = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Licni podaci radnika", connUserDB, ipSQL, 30, 10 , useHistory);
                
        setPopupSadrzaj(parents);
        
        if ( initialValue!=null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
        
    }
    
    @Override
    public void setLRUAsInitialValue() throws Exception{
        // Returns without change when the history has no first entry.
        String item = comboBoxImePrezime.getItemFromHistory(0);
        if ( item == null) return;
        // Items are joined with " ∙ ", so an entry "J ∙ I P ∙ A ∙ M" splits into four parts and
        // "J" is taken as the JMBG.
        String[] items = comboBoxImePrezime.getItemFromHistory(0).split(" ∙ ");
        String jmbg = items[0];
        setInitialItemSifra(jmbg);
    }
    
    /**
     *  Da li multi selekcija ... odabir vise itema
     * @param b 
     */
    @Override
    public void setMultiSelection(boolean b){
        comboBoxImePrezime.setMultiSelection(b);
    }
    @Override
    public boolean isMultiSelection(){
        return comboBoxImePrezime.isMultiSelection();
    }
    
    
    /**
     * Postavimo fokus na glavnu komponentu 
     */
    public void setFocus(){
        comboBoxImePrezime.requestFocusInWindow();
    }
    
    /**
     *    Ucitaj Licneg Podatke Radnika po JMBG  
     * @param jmbg 
     */
    public void setInitialItemSifra(String jmbg){
        try{
            // A null or blank JMBG resets the combo without any lookup.
            if ( jmbg == null || jmbg.trim().equals("")) {
                resetComboBox();
                return;
            }

            Licni_podaciTable lp = new Licni_podaciTable(connUserDB, shemaImePrezime);
            OpstinaTable op  = new OpstinaTable(connUserDB, shemaOpstina);
            lp.getLicniPodaciForSifra(jmbg);
            // The person's permanent municipality code drives the second lookup, whose naziv ends
            // the item.
            String sifraOpst = lp.data.opstina_stalna;
            op.getOpstinaForSifra(sifraOpst);
            // Same layout and separator that setLRUAsInitialValue splits on.
            String item = lp.data.jmbg+" ∙ "+lp.data.ime+" "+lp.data.prezime+" ∙ "+lp.data.adresastalna+" ∙ "+
            op.data.naziv;
            comboBoxImePrezime.select(item);
            Vector<String> v = new  Vector<String>(); v.add(item);
            ComboDataModel cv = new  ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        }catch(Exception ex){
            // Any exception is logged and not rethrown, so the caller gets no error.
            AL.logException(ex, false);
        }
        
    }
    
    /**
     * Postavi u sve print atribute vrednosti-delove odabraneGOe iz itema. da bi se u ostalim delovima program pristupilo vrednostima preko naziva
     * 
     * @param val 
     */
    @Override
    public void setValues(ComboDataModel val  ){
        if ( !val.isEmpty()){
            // For a non-empty model the first value, the JMBG line, becomes display text and
            // tooltip under the four labels.
            String jmbg = val.getValFromCombo(0);
            val.setTextCombo(jmbg);
            val.setToolTipText( ATRIBUTI_POPUPA , jmbg);
        }
        super.setValues(val);
    }
    
    public String getSelectedItemSifra(){
        return getValues().getItemFromCombo( COMBO_IME_PREZIME, COMBO_IME_PREZIME_POZICIJA_ATRIBUTA_JMBG); 
    }
    public String getJMBG(){
        return getSelectedItemSifra();
    }
    public String getImePrezime(){
        // Full name, position 1 of combo 0.
        return getValues().getItemFromCombo(COMBO_IME_PREZIME, COMBO_IME_PREZIME_POZICIJA_ATRIBUTA_IME_PREZIME);
    }
    
    public String getSqlFilter() {
            return sqlFilter;
    }    
    /**
     *  Uslov po kome se menja popup, po prosledjenoj vrednosti menja sql i vraca promenjeno ili izbrisano
     * @param sqlFilter , (expr. and vazeci = true ), bez ( WHERE ...) i bez menjanja imena history kljuca
     */
    
    public void setSqlFilter(String sqlFilter) {
        // Null or blank clears the filter; the history key is left as it is.
        if ( sqlFilter != null  && !sqlFilter.trim().isEmpty()){
            this.sqlFilter = sqlFilter;
        } else {        // reset na ono sto treba
            this.sqlFilter = "";
        }
    }
    
    /**
     *  Ako menjaamo schemu, izaberemo novo time sad program generise novi sql
     * @param schema 
     */
    public void setSchema(String schema){
        // Only the person schema changes; shemaOpstina keeps its value.
        shemaImePrezime = schema;
        ipSQL = new ImePrezimeSQL();
        // The new builder is handed to the combo, which uses it for the next search.
        comboBoxImePrezime.setSql(ipSQL);
    }
    
}
