/*
 * Wraps a hierarchy combo box for picking a row of kamatni_uslovi from the schema given to init,
 * searching both kamatni_uslov and opis. The inner KUSQL formats KU_SQL with the shared sku field.
 * setInitialItemSifra instead loads a row through Kamatni_usloviTable and builds the display
 * string itself, so its field order must match KU_SQL's columns and ATRIBUTI_POPUPA. The chosen
 * code is read back from the combo model, and getSelectedItemID turns it into an id using a table
 * the caller supplies. init has to be called before the other methods.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Kamatni_usloviTable;

public class NorverioKamatniUsloviCombo extends NorverioComboBoxPanel {

    /**
     * Makes init run only once; repeated calls keep the first connection and schema.
     */
    boolean initUradjen = false;
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    NorverioTaskData td;
    Connection connUserDB;
    private String osnovnoImeZaHistory = "";
    /**
     * Labels for the six columns of KU_SQL, in order, matching the position constants below.
     */
    public static final String ATRIBUTI_POPUPA[] = {"Kamatni uslov :", "Datum važenja :", "Redovna kamata :", "Zatezna kamata :", "Provizija naknade :", "Opis :"};      
    String sku;
    NorverioHierarchyComboBox comboBoxKamatniUslovi;
    public static final String IME_HISTORY_ZA_COMBO_KAMATNI_USLOVI = "NorverioKamatniUsloviCB";

    public static final int COMBO_KAMATNI_USLOVI = 0;
    public static final int COMBO_KAMATNI_USLOVI_POZICIJA_ATRIBUTA_KAMATNI_USLOV = 0;
    public static final int COMBO_KAMATNI_USLOVI_POZICIJA_ATRIBUTA_DATUM_VAZENJA = 1;
    public static final int COMBO_KAMATNI_USLOVI_POZICIJA_ATRIBUTA_REDOVNA_KAMATA = 2;
    public static final int COMBO_KAMATNI_USLOVI_POZICIJA_ATRIBUTA_ZATEZNA_KAMATA = 3;
    public static final int COMBO_KAMATNI_USLOVI_POZICIJA_ATRIBUTA_PROVIZIJA_NAK = 4;
    public static final int COMBO_KAMATNI_USLOVI_POZICIJA_ATRIBUTA_OPIS = 5;
    
    /**
     * Each rate column is the percentage cast to text with its code appended, giving one display
     * column per rate. Rows are sorted by code, then by validity date descending, so the newest
     * version of a code comes first.
     */
    public static final String KU_SQL = "SELECT kamatni_uslov," + 
            "datum_od_kada_vazi," + 
            "procenat_redovne_kamate::text||kod_redovne_kamate," + 
            "procenat_zatezne_kamate::text||kod_zatezne_kamate," + 
            "procenat_provizije_naknade::text||kod_provizije_naknade," + 
            "opis FROM %s.kamatni_uslovi " + 
            "WHERE aktivan AND vazeci AND (kamatni_uslov ILIKE '%%%s%%' OR opis ILIKE '%%%s%%') ORDER BY kamatni_uslov,datum_od_kada_vazi desc";

   
    class KUSQL extends NorverioHierarchyComboBoxSelect {
        @Override
        public String makeSQLCommand(String selection) {
            // Doubling single quotes keeps the typed text inside the SQL literal.
            String sel = quoteLiteral(selection);
            // The same text fills both ILIKE patterns; this query takes no extra filter.
            String sql = String.format(KU_SQL, sku, sel, sel);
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
    KUSQL kuSQL = new KUSQL();

    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    public void init(NorverioTaskData tda, Connection conna, String sparta) throws Exception {
        if (initUradjen) {
            return;
        } else {
            initUradjen = true;
        }
        
        this.td = tda;
        this.connUserDB = conna;
        this.sku = sparta;

        String ime = IME_HISTORY_ZA_COMBO_KAMATNI_USLOVI;
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history name is unique to each subfirm through its maticnibroj.
        osnovnoImeZaHistory = ime + mab;

        comboBoxKamatniUslovi = new NorverioHierarchyComboBox(parents, NorverioKamatniUsloviCombo.this, osnovnoImeZaHistory, "Kamatni uslovi", connUserDB, kuSQL);
        setPopupSadrzaj(parents);
    }
 
    public void setInitialItemSifra(String sifra) throws Exception {
        if (sifra == null || sifra.trim().equals("")) {
            // A null or blank code clears the combo without touching the database.
            resetComboBox();
        } else {
            Kamatni_usloviTable kuTable = new Kamatni_usloviTable(connUserDB, sku);
            kuTable.getKamatniUslovForSifra(sifra);

            String item = kuTable.data.kamatni_uslov
                    + " \u2219 " + kuTable.data.datum_od_kada_vazi
                    + " \u2219 " + kuTable.data.procenat_redovne_kamate + kuTable.data.kod_redovne_kamate
                    + " \u2219 " + kuTable.data.procenat_zatezne_kamate + kuTable.data.kod_zatezne_kamate
                    + " \u2219 " + kuTable.data.procenat_provizije_naknade + kuTable.data.kod_provizije_naknade
                    + " \u2219 " + kuTable.data.opis;

            comboBoxKamatniUslovi.select(item);
            Vector<String> v = new Vector();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            // The one-element model is stored as both the initial and the current value.
            setInitialValCombos(cv);
            setValues(cv);
        }
    }
    
    @Override
    public void setValues(ComboDataModel val) {
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
         }
         super.setValues(val);
    }
   
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_KAMATNI_USLOVI, COMBO_KAMATNI_USLOVI_POZICIJA_ATRIBUTA_KAMATNI_USLOV);
    }
    
    public long getSelectedItemID(Kamatni_usloviTable kuTable) throws Exception {
        String selitem = getSelectedItemSifra();
        // An empty code returns -1 without querying. Otherwise the supplied table must already be
        // bound to a connection and schema, and after the lookup its data holds the found row.
        if(selitem.equals(""))
            return -1;
        
        kuTable.getKamatniUslovForSifra(selitem);
        return kuTable.data.id;
    }  
    
}
