/*
 * Provides a single-level picker of currency rows, each shown as code and name, on top of
 * NorverioComboBoxPanel. init must run first. It stores the connection and schema, builds a
 * history name for the company, and creates the NorverioHierarchyComboBox, handing it the inner
 * ValutaSQL so the combo can ask for a fresh query on each search. A code given at start or later
 * is loaded through ValutaTable, shown as "sifra ∙ naziv", and kept as a one-item ComboDataModel.
 * setValues fills its text and tooltip before the base class stores it, and getSelectedItemSifra
 * and getValuta read the code back out.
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
import org.norverio.library.entiteti.ValutaTable;

public class NorverioValutaCombo extends NorverioComboBoxPanel
{

    /**
     * Set by the first init call, so any later init returns at once and ignores its new arguments.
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
    NorverioHierarchyComboBox comboBoxValuta;

    String shemaValuta;

    public static final String IME_HISTORY_ZA_COMBO_VALUTA
            = "ValutaCB";

    public static final int COMBO_VALUTA = 0;

    public static final int COMBO_VALUTA_POZICIJA_ATRIBUTA_SIFRA = 0;

    public static final int COMBO_VALUTA_POZICIJA_ATRIBUTA_NAZIV = 1;

    /**
     * Each %% pair survives String.format as a literal %, so search text "ab" yields "sifra ILIKE
     * '%ab%' OR naziv ILIKE '%ab%'", a case-insensitive substring match on either column.
     */
    private String VALUTA_SQL
            = "SELECT sifra,naziv "
            + "FROM %s.valuta "
            + "WHERE "
            + " aktivan AND vazeci AND "
            + "(sifra ILIKE '%%%s%%' "
            + "OR  naziv ILIKE '%%%s%%')";

    /**
     * Reads shemaValuta from the outer object each time a query is built, so queries only name the
     * right schema after init has set it; a null schema formats as "null.valuta".
     */
    class ValutaSQL extends NorverioHierarchyComboBoxSelect
    {

        @Override
        public String makeSQLCommand(String selection)
        {
            // single quotes are doubled so the search text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            String sql = String.format(VALUTA_SQL, shemaValuta, safeSelection, safeSelection);

            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra()
        {
            return true;
        }

        @Override
        public int setPosition(Vector<String> items)
        {
            return -1;
        }
    }

    ValutaSQL valutaSQL = new ValutaSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaValuta, String initialValue, String imeZaHistoru)
    {
        if (initUradjen)
        {
            return;
        }

        initUradjen = true;

        td = tda;
        connUserDB = conna;
        this.shemaValuta = shemaValuta;

        if (imeZaHistoru == null)
        {
            imeZaHistoru = "";
        }
        // Assumes tda yields group info with a podfirma row, since the chain is followed without
        // null checks.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // With company number 123 and suffix " ulaz " the name is "ValutaCB123ulaz"; the suffix is
        // trimmed, and a null suffix was already turned into "".
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_VALUTA + mab + imeZaHistoru.trim();

        comboBoxValuta = new NorverioHierarchyComboBox(parents, this,
                                                    osnovnoImeZaHistory, "Valuta", connUserDB, valutaSQL);
        setPopupSadrzaj(parents);

        // A blank initial value leaves the new combo untouched instead of going through the reset
        // branch of setInitialItemSifra.
        if (initialValue != null && !initialValue.trim().isEmpty())
        {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setMultiSelection(boolean b)
    {
        comboBoxValuta.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection()
    {
        return comboBoxValuta.isMultiSelection();
    }

    public void setFocus()
    {
        comboBoxValuta.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra)
    {
        try
        {
            // A null or blank code clears the combo and returns before any database lookup.
            if (sifra == null || sifra.trim().equals(""))
            {
                resetComboBox();
                return;
            }
            ValutaTable valuta = new ValutaTable(connUserDB, shemaValuta);

            valuta.getValutaForSifra(sifra);
            // Code "A1" with name "X" gives the item "A1 ∙ X".
            String item = valuta.data.sifra + " ∙ " + valuta.data.naziv;

            comboBoxValuta.select(item);

            Vector<String> v = new Vector<>();
            v.add(item);
            // The same one-item model is passed as the initial value and then as the current
            // value.
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        }
        catch (Exception ex)
        {

            // Lookup and selection errors are only logged, so the caller gets no sign that the
            // code was not applied.
            AL.logException(ex);
        }

    }

    @Override
    public void setValues(ComboDataModel val)
    {
        // An empty model skips the text and tooltip step and goes straight to the base class.
        if (!val.isEmpty())
        {
            String part = val.getValFromCombo(COMBO_VALUTA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra()
    {
        // Reads attribute 0 of combo 0, the slot the constants name as the code.
        return getValues().getItemFromCombo(COMBO_VALUTA, COMBO_VALUTA_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getValuta()
    {
        return getSelectedItemSifra();
    }
}
