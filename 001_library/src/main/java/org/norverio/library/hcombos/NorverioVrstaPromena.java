/*
 * Provides a picker over active, valid change-type rows from gk_vrsta_promene. An extra SQL
 * fragment can narrow the rows, and the history name can switch to match. init, in either
 * overload, runs once and creates the NorverioHierarchyComboBox with GkVrstaPromeneSQL and a
 * useHistory flag. setTipPickera then chooses the filter and history name together, and
 * makeSQLCommand appends the current sqlFilter to every query it builds. A code is turned into a
 * "sifra ∙ naziv" item via Gk_vrsta_promeneTable. setLRUAsInitialValue restores the most recent
 * history entry the same way.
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
import org.norverio.library.entiteti.Gk_vrsta_promeneTable;

public class NorverioVrstaPromena extends NorverioComboBoxPanel
{

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();

    NorverioTaskData td;
    Connection connUserDB;

    String shemaOJ;

  /**
   * Raw SQL text appended after the search condition; setSqlFilter keeps it as "" instead of null,
   * so an unset filter adds nothing to the query.
   */
  private String sqlFilter="";
  /**
   * Holds the untrimmed history suffix passed to init.
   */
  private String imeHistoru="";
  
    public static final String[] ATRIBUTI_POPUPA
            = {
                "Šifra :",
                "Naziv :"
            };
    NorverioHierarchyComboBox comboBoxGkVrstaPromene;

    public static final String IME_HISTORY_ZA_COMBO_GK_VRSTA_PROMENE
            = "GkVrstProme";

    public static final int COMBO_GK_VRSTA_PROMENE = 0;

    public static final int COMBO_GK_VRSTA_PROMENE_POZICIJA_ATRIBUTA_SIFRA = 0;

    public static final int COMBO_GK_VRSTA_PROMENE_POZICIJA_ATRIBUTA_NAZIV = 1;

    /**
     * The fourth %s takes sqlFilter, so search "a" with filter "and dug" becomes "... (sifra ILIKE
     * '%a%' OR naziv ILIKE '%a%') and dug" once whitespace is collapsed.
     */
    private String GK_VRSTA_PROMENE_SQL
            = "SELECT sifra,naziv "
            + "FROM %s.gk_vrsta_promene "
            + "WHERE "
            + " aktivan AND vazeci AND "
            + " "
            + " (sifra ILIKE '%%%s%%' "
            + "OR  naziv ILIKE '%%%s%%') %s  "
            + "                        ";

    class GkVrstaPromeneSQL extends NorverioHierarchyComboBoxSelect
    {

        @Override
        public String makeSQLCommand(String selection)
        {
            // single quotes are doubled so the search text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // Reads shemaOJ and sqlFilter at call time, so a filter changed by setTipPickera
            // applies to the next search without rebuilding the combo.
            String sql = String.format(GK_VRSTA_PROMENE_SQL, shemaOJ, safeSelection, safeSelection, sqlFilter);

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

    GkVrstaPromeneSQL gkVrstaPromeneSQL = new GkVrstaPromeneSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaOJ, String initialValue, String imeZaHistoru)
    {
        // The five-argument form is the same as passing useHistory false.
        init(tda, conna, shemaOJ, initialValue, imeZaHistoru, false);
    }

    public void init(NorverioTaskData tda, Connection conna, String shemaOJ, String initialValue, String imeZaHistoru, boolean useHistory)
    {
        if (initUradjen)
        {
            return;
        }
        // Set before any other work, so a second init, with either overload, is ignored.
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.shemaOJ = shemaOJ;
        if (imeZaHistoru == null)
        {
            imeZaHistoru = "";
        }
        imeHistoru=imeZaHistoru;
        // tda must reach a podfirma row; maticnibroj is read without null checks.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The suffix is not trimmed here, so company 7 with suffix " a" gives "GkVrstProme7 a".
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_GK_VRSTA_PROMENE + mab + imeZaHistoru;
        comboBoxGkVrstaPromene = new NorverioHierarchyComboBox(parents, this,
                                                            osnovnoImeZaHistory, "Vrsta promene", connUserDB, gkVrstaPromeneSQL, 30, 10, useHistory);
        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty())
        {
            setInitialItemSifra(initialValue);
        }

    }

    @Override
    public void setLRUAsInitialValue() throws Exception
    {
        // Index 0 of the history is the entry used; null means nothing to restore, and the value
        // is left as it is.
        String item = comboBoxGkVrstaPromene.getItemFromHistory(0);
        if (item == null)
        {
            return;
        }
        // "A1 ∙ X" splits into "A1" and "X"; only the code is kept, and setInitialItemSifra
        // reloads the full row from the database.
        String[] items = comboBoxGkVrstaPromene.getItemFromHistory(0).split(" ∙ ");
        String partner = items[0];

        setInitialItemSifra(partner);
    }

    @Override
    public void setMultiSelection(boolean b)
    {
        comboBoxGkVrstaPromene.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection()
    {
        return comboBoxGkVrstaPromene.isMultiSelection();
    }

    public void setFocus()
    {
        comboBoxGkVrstaPromene.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra)
    {

        try
        {
            // A null or blank code resets the combo and returns before any lookup.
            if (sifra == null || sifra.trim().equals(""))
            {
                resetComboBox();

                return;
            }
            Gk_vrsta_promeneTable oj = new Gk_vrsta_promeneTable(connUserDB, shemaOJ);
            oj.getVPForSifra(sifra);
            // Code and name are joined with " ∙ ", the same separator setLRUAsInitialValue splits
            // on.
            String item = oj.data.sifra + " ∙ " + oj.data.naziv;

            comboBoxGkVrstaPromene.select(item);

            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);

            // The one-item model becomes the initial value and then the current value.
            setInitialValCombos(cv);

            setValues(cv);

        }
        catch (Exception ex)
        {

            // Errors are logged and not rethrown, so callers such as setLRUAsInitialValue complete
            // normally.
            AL.logException(ex, false);
        }

    }

    @Override
    public void setValues(ComboDataModel val)
    {
        // An empty model goes straight to the base class without text or tooltip.
        if (!val.isEmpty())
        {
            String part = val.getValFromCombo(COMBO_GK_VRSTA_PROMENE);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra()
    {
        // Reads attribute 0 of combo 0, the code slot.
        return getValues().getItemFromCombo(COMBO_GK_VRSTA_PROMENE, COMBO_GK_VRSTA_PROMENE_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getVP()
    {
        return getSelectedItemSifra();
    }

    public String getSqlFilter()
    {
        return sqlFilter;
    }

    public void setTipPickera(String tipPickera)
    {
        // tipPickera must be non-null, and init must have run so the combo exists. "dug" selects
        // filter "and dug" with history suffix "dug".
        if(tipPickera.equals("dug"))
        {
            setSqlFilter("and dug");
            comboBoxGkVrstaPromene.setHistory(osnovnoImeZaHistory+"dug");
        }
        else if (tipPickera.equals("pot"))
        {
            // "pot" uses the history suffix "notdug" with the negated filter, so each mode keeps a
            // separate history.
            comboBoxGkVrstaPromene.setHistory(osnovnoImeZaHistory+"notdug");
            setSqlFilter("and not dug");
        }
        else if (tipPickera.equals("dugpot"))
        {
            // "dugpot" and every unrecognised value fall back to the base history name and no
            // filter.
            comboBoxGkVrstaPromene.setHistory(osnovnoImeZaHistory);
            setSqlFilter("");
        }
        else
        {
            comboBoxGkVrstaPromene.setHistory(osnovnoImeZaHistory);
            setSqlFilter("");
        }
    }

    public void setSqlFilter(String sqlFilter)
    {
        // Null or whitespace-only input is stored as "", so the fourth %s in the query formats as
        // nothing.
        if(sqlFilter == null || sqlFilter.trim().isEmpty())
            this.sqlFilter = "";
        else
            this.sqlFilter = sqlFilter;
    }
}
