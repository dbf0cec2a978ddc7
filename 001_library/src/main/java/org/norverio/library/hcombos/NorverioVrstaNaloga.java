/*
 * Provides a picker over active, valid order-type rows from gk_vrsta_naloga in a caller-given
 * schema, built the same way as the other hierarchy combos. init runs once. It stores the
 * connection and schema, builds a history name that includes the company number, and creates the
 * NorverioHierarchyComboBox with GkVrstaNalogaSQL as its query source. When a code is supplied,
 * setInitialItemSifra looks it up through Gk_vrsta_nalogaTable and installs "sifra ∙ naziv" as
 * both the initial and the current value. setValues adds display text and a tooltip, and
 * getSelectedItemSifra returns the code part of the stored value.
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
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable;

public class NorverioVrstaNaloga extends NorverioComboBoxPanel
{

    /**
     * Guards init; after the first call, later calls change nothing, whatever their arguments.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();

    NorverioTaskData td;
    Connection connUserDB;

    public static final String[] ATRIBUTI_POPUPA
            =
            {
                "Šifra :",
                "Naziv :"
            };
    NorverioHierarchyComboBox comboBoxGkVrstaNaloga;

    String shemaGkVrstaNaloga;

    public static final String IME_HISTORY_ZA_COMBO_COMBO_GK_VRSTA_NALOGA
            = "VrsteNaloga";

    public static final int COMBO_GK_VRSTA_NALOGA = 0;

    public static final int COMBO_GK_VRSTA_NALOGA_POZICIJA_ATRIBUTA_SIFRA = 0;

    public static final int COMBO_GK_VRSTA_NALOGA_POZICIJA_ATRIBUTA_NAZIV = 1;

    /**
     * The wide space padding is collapsed by NorverioString.removeDuplicateWhitespace before use.
     * Rows are sorted by naziv, and each '%%%s%%' formats to a '%text%' pattern, e.g. "12" gives
     * sifra ILIKE '%12%' OR naziv ILIKE '%12%'.
     */
    public static final String GK_VRSTA_NALOGA_SQL
            = "SELECT sifra,naziv                                                                               FROM                                                                                                                    %s.gk_vrsta_naloga                                                WHERE                                                                                            aktivan AND vazeci AND                                                                        (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  order by naziv                     ";

    /**
     * Reads shemaGkVrstaNaloga from the enclosing panel when each query is built, so it reflects
     * the schema set in init.
     */
    class GkVrstaNalogaSQL extends NorverioHierarchyComboBoxSelect
    {

        @Override
        public String makeSQLCommand(String selection)
        {
            // single quotes are doubled so the search text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            String sql = String.format(GK_VRSTA_NALOGA_SQL, shemaGkVrstaNaloga, safeSelection, safeSelection);

            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra()
        {
            // Returns true for every call.
            return true;
        }

        @Override
        public int setPosition(Vector<String> items)
        {
            // Returns -1 whatever the items vector holds.
            return -1;
        }
    }

    GkVrstaNalogaSQL gkVrstaNalogaSQL = new GkVrstaNalogaSQL();

    /**
     * tda must not be null and must reach a podfirma row, because maticnibroj is read through the
     * chain without checks.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaGkVrstaNaloga, String initialValue, String imeZaHistoru)
    {
        if (initUradjen)
        {
            return;
        }

        initUradjen = true;

        td = tda;
        connUserDB = conna;
        this.shemaGkVrstaNaloga = shemaGkVrstaNaloga;

        if (imeZaHistoru == null)
        {
            imeZaHistoru = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Company number 55 with suffix " x " gives "VrsteNaloga55x", since the suffix is trimmed.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_COMBO_GK_VRSTA_NALOGA + mab + imeZaHistoru.trim();

        comboBoxGkVrstaNaloga = new NorverioHierarchyComboBox(parents, this,
                                                           osnovnoImeZaHistory, "Vrsta naloga", connUserDB, gkVrstaNalogaSQL);
        setPopupSadrzaj(parents);

        // Only a non-blank initial value triggers a database lookup; otherwise the combo starts
        // with no selection set here.
        if (initialValue != null && !initialValue.trim().isEmpty())
        {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b)
    {
        comboBoxGkVrstaNaloga.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection()
    {
        return comboBoxGkVrstaNaloga.isMultiSelection();
    }

    public void setFocus()
    {
        comboBoxGkVrstaNaloga.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra)
    {

        try
        {
            // A null or whitespace-only code resets the combo and skips the table lookup.
            if (sifra == null || sifra.trim().equals(""))
            {
                resetComboBox();
                return;
            }
            Gk_vrsta_nalogaTable vrstaNaloga = new Gk_vrsta_nalogaTable(connUserDB, shemaGkVrstaNaloga);
            vrstaNaloga.getVrstaForSifra(sifra);

            // Builds the display form, code then " ∙ " then name, e.g. "A1 ∙ X".
            String item = vrstaNaloga.data.sifra + " ∙ " + vrstaNaloga.data.naziv;

            comboBoxGkVrstaNaloga.select(item);

            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            // The one-item model is stored first as the initial value and then as the current
            // value.
            setInitialValCombos(cv);
            setValues(cv);
        }
        catch (Exception ex)
        {

            // Any failure in lookup or selection is logged and swallowed, so the method returns
            // normally.
            AL.logException(ex);
        }

    }

    @Override
    public void setValues(ComboDataModel val)
    {
        // An empty model bypasses the text and tooltip step and goes directly to the base class.
        if (!val.isEmpty())
        {
            String part = val.getValFromCombo(COMBO_GK_VRSTA_NALOGA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra()
    {
        // Returns attribute 0 of combo 0, which the constants label as the code.
        return getValues().getItemFromCombo(COMBO_GK_VRSTA_NALOGA, COMBO_GK_VRSTA_NALOGA_POZICIJA_ATRIBUTA_SIFRA);
    }
}
