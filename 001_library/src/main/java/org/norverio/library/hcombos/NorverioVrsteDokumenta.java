/*
 * Provides a picker over document types from posldog_vrste_dokumenata, limited to rows that are
 * active, valid and have imamagacin set. init runs once. It stores the connection and schema,
 * makes a history name from "VD", the company number and a trimmed suffix, and creates the
 * NorverioHierarchyComboBox with PosldogVrsteDokumenataSQL supplying queries. A supplied code is
 * looked up through Posldog_vrste_dokumenataTable and installed as a "sifra ∙ naziv" item in both
 * the initial and the current value. setValues prepares display text and a tooltip, and
 * getSelectedItemSifra reads the code back.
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
import org.norverio.library.entiteti.Posldog_vrste_dokumenataTable;

public class NorverioVrsteDokumenta extends NorverioComboBoxPanel
{

    /**
     * After the first init this is true, and every later init returns immediately.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    
    NorverioTaskData td;
    Connection connUserDB;
    
    public static final String[] ATRIBUTI_POPUPA
        = {
            "Šifra :",
            "Naziv :"
        };
    NorverioHierarchyComboBox comboBoxPosldogVrsteDokumenata;
    
    String shemaPosldogVrsteDokumenata;
    
    public static final String IME_HISTORY_ZA_COMBO_POSLDOG_VRSTE_DOKUMENATA
        = "VD";
    
    public static final int COMBO_POSLDOG_VRSTE_DOKUMENATA = 0;
    
    public static final int COMBO_POSLDOG_VRSTE_DOKUMENATA_POZICIJA_ATRIBUTA_SIFRA = 0;
    
    public static final int COMBO_POSLDOG_VRSTE_DOKUMENATA_POZICIJA_ATRIBUTA_NAZIV = 1;
    
    /**
     * Besides the substring match on sifra or naziv, rows must have imamagacin true. The padding
     * spaces are collapsed by NorverioString.removeDuplicateWhitespace, and '%%%s%%' formats as
     * '%text%', e.g. "ra" gives '%ra%'.
     */
    public static final String POSLDOG_VRSTE_DOKUMENATA_SQL
        = "SELECT sifra,naziv                                                                               FROM                                                                                                                    %s.posldog_vrste_dokumenata                                       WHERE                                                                                            aktivan AND vazeci AND imamagacin AND                                                         (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')                                     ";
        /**
         * Uses shemaPosldogVrsteDokumenata from the outer panel each time it builds a query, so
         * queries follow the schema given to init.
         */
        class PosldogVrsteDokumenataSQL extends NorverioHierarchyComboBoxSelect
        {
            
            @Override
            public String makeSQLCommand(String selection)
            {
                // single quotes are doubled so the search text stays inside the SQL literal
                String safeSelection = selection == null ? null : selection.replace("'", "''");
                String sql = String.format(POSLDOG_VRSTE_DOKUMENATA_SQL, shemaPosldogVrsteDokumenata, safeSelection, safeSelection);
                
                return NorverioString.removeDuplicateWhitespace(sql);
            }
            
            @Override
            public boolean isOKSifra()
            {
                // Gives true unconditionally.
                return true;
            }
            
            @Override
            public int setPosition(Vector<String> items)
            {
                // Gives -1 for any list of items.
                return -1;
            }
        }
    
    PosldogVrsteDokumenataSQL posldogVrsteDokumenataSQL = new PosldogVrsteDokumenataSQL();
    
    public void init(NorverioTaskData tda, Connection conna, String shemaPosldogVrsteDokumenata, String initialValue, String imeZaHistoru)
    {
        if (initUradjen)
        {
            return;
        }
        
        // Set before the combo is built, so even a failing first init is never retried by a later
        // call.
        initUradjen = true;
        
        td = tda;
        connUserDB = conna;
        this.shemaPosldogVrsteDokumenata = shemaPosldogVrsteDokumenata;
        
        if (imeZaHistoru == null)
        {
            imeZaHistoru = "";
        }
        // Requires tda to reach a podfirma row, since maticnibroj is read without null checks.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Company 9 with suffix " p " gives "VD9p".
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_POSLDOG_VRSTE_DOKUMENATA + mab + imeZaHistoru.trim();
        
        comboBoxPosldogVrsteDokumenata = new NorverioHierarchyComboBox(parents, this,
                                                                    osnovnoImeZaHistory, "Vrsta dokumenta", connUserDB, posldogVrsteDokumenataSQL);
        setPopupSadrzaj(parents);
        
        // Blank or null initial values skip the lookup, leaving the combo without a preset
        // selection.
        if (initialValue != null && !initialValue.trim().isEmpty())
        {
            setInitialItemSifra(initialValue);
        }
    }
    
    @Override
    public void setMultiSelection(boolean b)
    {
        comboBoxPosldogVrsteDokumenata.setMultiSelection(b);
    }
    
    @Override
    public boolean isMultiSelection()
    {
        return comboBoxPosldogVrsteDokumenata.isMultiSelection();
    }
    
    public void setFocus()
    {
        comboBoxPosldogVrsteDokumenata.requestFocusInWindow();
    }
    
    public void setInitialItemSifra(String sifra)
    {
        
        try
        {
            // A null or blank code resets the combo and performs no database access.
            if (sifra == null || sifra.trim().equals(""))
            {
                resetComboBox();
                return;
            }
            Posldog_vrste_dokumenataTable vrstaDokumenta = new Posldog_vrste_dokumenataTable(connUserDB, shemaPosldogVrsteDokumenata);
            vrstaDokumenta.getVrstaDokForSifra(sifra);
            
            // A row with code "A1" and name "X" produces "A1 ∙ X".
            String item = vrstaDokumenta.data.sifra + " ∙ " + vrstaDokumenta.data.naziv;
            
            comboBoxPosldogVrsteDokumenata.select(item);
            
            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            // The one-item model is stored as the initial value and then passed through setValues
            // to become the current value.
            setInitialValCombos(cv);
            setValues(cv);
        }
        catch (Exception ex)
        {
            
            // Lookup or selection failures are logged only; the method returns normally and the
            // caller learns nothing of the failure.
            AL.logException(ex);
        }
        
    }
    
    @Override
    public void setValues(ComboDataModel val)
    {
        // An empty model bypasses text and tooltip setup and is passed directly to the base class.
        if (!val.isEmpty())
        {
            String part = val.getValFromCombo(COMBO_POSLDOG_VRSTE_DOKUMENATA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }
    
    public String getSelectedItemSifra()
    {
        // Returns attribute 0 of combo 0, named by the constants as the code.
        return getValues().getItemFromCombo(COMBO_POSLDOG_VRSTE_DOKUMENATA, COMBO_POSLDOG_VRSTE_DOKUMENATA_POZICIJA_ATRIBUTA_SIFRA);
    }
}
