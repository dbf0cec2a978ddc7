/*
 * Shows a combo-box panel for picking a service code, filled by an SQL query that joins
 * organization units with services across two schemas. `init` must run before anything else: it
 * builds the hierarchy combo with the `OjSQL` query builder and the history key, fills the popup
 * and can apply a starting selection. Later `init` calls do nothing until `uradiInitPonovo` clears
 * the flag. A selection travels as a "code ∙ name" string: the setters build it from an
 * `Organizacija_firmeTable` lookup and push it into both the combo and the panel values. The
 * getters read the code and name back by attribute position.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Organizacija_firmeTable;

public class NorverioSluzbaCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";

    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    NorverioTaskData td;
    Connection connUserDB;
    private String sqlFilter = "";

    public static final String ATRIBUTI_POPUPA[] = {"Šifra :", "Naziv :"};

    NorverioHierarchyComboBox comboBoxSluzba;
    String shemaSluzba;
    String shemaOrganizacijaFirme;
    String izabraniOgranciSQL;

    public static final String IME_HISTORY_ZA_COMBO_SLUZBA = "OjCB";
    public static final int COMBO_SLUZBA = 0;
    public static final int COMBO_SLUZBA_POZICIJA_ATRIBUTA_SIFRA = 0;

    public static final int COMBO_SLUZBA_POZICIJA_ATRIBUTA_NAZIV = 1;
    /**
     * Placeholders are filled in order: organization schema, service schema, the branch list after
     * IN (so it must be a parenthesized list), then `sqlFilter` inserted raw into the join. The
     * service code is characters 3–4 of `klasifikacija` and the branch is character 1, so "AB07X"
     * gives service "07" and branch "A".
     */
    private final String SLUZBA_SQL = "SELECT DISTINCT substring(of.klasifikacija, 3, 2) as sluzba, s.naziv\n"
            + "FROM %s.organizacija_firme AS of\n"
            + "  JOIN %s.sluzbe AS s\n"
            + "  ON s.sifra = substring(of.klasifikacija, 3, 2) AND s.aktivan AND s.vazeci\n"
            + "  AND of.aktivan AND of.vazeci\n"
            + "  AND substring(of.klasifikacija, 1, 1) IN %s\n"
            + "  %s\n"
            + "ORDER BY sluzba";

    class OjSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {

            // The fields are read on every call, so a changed `sqlFilter` takes effect on the next
            // query without rebuilding this object. The `selection` argument is not used.
            String sql = String.format(SLUZBA_SQL,
                    shemaOrganizacijaFirme, shemaSluzba, izabraniOgranciSQL, sqlFilter);

            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            // Any code is accepted.
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            return -1;
        }
    }
    ;
    
    OjSQL ojSQL = new OjSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaSluzba, String izabraniOgranciSQL,
            String initialValue, String imeZaHistoru) {
        init(tda, conna, shemaSluzba, izabraniOgranciSQL, initialValue, imeZaHistoru, false);
    }

    public void init(NorverioTaskData tda, Connection conna, String shemaSluzba, String izabraniOgranciSQL,
            String initialValue, String imeZaHistoru, boolean useHistory) {
        // A repeated call returns here, even with different arguments, leaving the first
        // configuration in place.
        if (initUradjen) {
            return;
        }
        initUradjen = true;

        td = tda;
        connUserDB = conna;
        this.shemaSluzba = shemaSluzba;
        shemaOrganizacijaFirme = td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME);
        this.izabraniOgranciSQL = izabraniOgranciSQL;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

        // The history key is separated per subcompany registration number and per caller suffix.
        // For example, number "123" and suffix " x " give "OjCB123x".
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_SLUZBA + mab + imeZaHistoru.trim();

        comboBoxSluzba = new NorverioHierarchyComboBox(parents, this,
                osnovnoImeZaHistory, "Sluzba", connUserDB, ojSQL, 30, 10, useHistory);

        setPopupSadrzaj(parents);
        // A blank or null initial value leaves the combo as built.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }
    
    @Override
    public void setLRUAsInitialValue() throws Exception {
  //probaj da nadjes prvo mesto u history combo boxu       
        String item = comboBoxSluzba.getItemFromHistory(0);
        if (item == null) {
            return;
        }
        
        // The history entry has the same "code ∙ name" form that the setters build, so element 0
        // is the service code.
        String[] items = comboBoxSluzba.getItemFromHistory(0).split(" ∙ ");
        String partner = items[0];
        setInitialItemSifra(partner);
    }
    
    @Override
    public void setMultiSelection(boolean b) {
        comboBoxSluzba.setMultiSelection(b);
        
    }

    @Override
    public boolean isMultiSelection() {
       return comboBoxSluzba.isMultiSelection();
    }

    public void setFocus() {
        comboBoxSluzba.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        try {
            // A blank code clears the combo instead of querying the database.
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }

            Organizacija_firmeTable oj = new Organizacija_firmeTable(connUserDB, shemaOrganizacijaFirme);
            oj.getOrgForSifra(sifra);
            // This text format is what `setLRUAsInitialValue` and `getAllCBItems` later parse
            // apart.
            String item = oj.data.sifra + " ∙ " + oj.data.naziv;

            comboBoxSluzba.select(item);

            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            // The item becomes both the remembered initial value and the current value.
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            // Failures are only logged, so callers get no signal that the selection was not
            // applied.
            AL.logException(ex, false);
        }
    }

    public void setInitialItemId(long id) {

        // Ids below 1 are treated as "no selection".
        if (id < 1) {
            resetComboBox();
            return;
        }

        try {
            Organizacija_firmeTable oj = new Organizacija_firmeTable(connUserDB, shemaOrganizacijaFirme);                              
            oj.getOrgForID(id);
            String item = oj.data.sifra + " ∙ " + oj.data.naziv;
            
            comboBoxSluzba.select(item);
            
            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    public long getSluzbaId() {
        try {
            // Resolves the id through the selected code, and any exception on the way yields -1.
            String oj = getSluzba();
            Organizacija_firmeTable ojt = new Organizacija_firmeTable(connUserDB, shemaOrganizacijaFirme);
            ojt.getOrgForSifra(oj);
                    
            return ojt.data.id;
        } catch (Exception ex) {
            AL.logInfo("NorverioPartnerPicker.getPartnerId()");
            return -1;
        }
    }

    @Override
    public void setValues(ComboDataModel val) {
        // For a non-empty model, the first value becomes both the shown text and the tooltip,
        // labeled with `ATRIBUTI_POPUPA`.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Reads attribute 0 (code) of combo 0, the only combo this panel holds.
        return getValues().getItemFromCombo(COMBO_SLUZBA, COMBO_SLUZBA_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSluzba() {
        return getSelectedItemSifra();
    }

    public String getSluzbaNaziv() {
        return getValues().getItemFromCombo(COMBO_SLUZBA, COMBO_SLUZBA_POZICIJA_ATRIBUTA_NAZIV);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // Null or blank collapses to "", so the query's last placeholder adds no condition.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            return;
        }
        this.sqlFilter = sqlFilter;
    }

    public void setSchema(String schema) {
        shemaSluzba = schema;
        // Installs a fresh query builder in the combo. This needs `init` to have created
        // `comboBoxSluzba` first.
        ojSQL = new OjSQL();
        comboBoxSluzba.setSql(ojSQL);
    }

    public HashMap<String, String> getAllCBItems() {

        HashMap<String, String> hmap = new HashMap<>();

        int size = comboBoxSluzba.getItemCount();

        for (int i = 0; i < size; i++) {
            String rowValue = comboBoxSluzba.getItemAt(i).toString();

            // The key is the first two characters and the value is the text after "∙ ", so "07 ∙
            // Finance" maps "07" to "Finance". A repeated key keeps the last item.
            String key = rowValue.substring(0, 2); 
            int indexOfDot = rowValue.indexOf('∙') + 2;
            String value = rowValue.substring(indexOfDot);

            hmap.put(key, value);
        }

        return hmap;
    }
    
    public void uradiInitPonovo() {
        // Only clears the guard, so the next `init` call rebuilds the combo and rereads every
        // argument.
        initUradjen = false;
    }

}
