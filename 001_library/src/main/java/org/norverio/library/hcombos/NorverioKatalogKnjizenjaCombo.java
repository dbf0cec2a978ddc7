/*
 * Wraps a hierarchy combo box listing the top-level entries (parent = 0) of katalog_knjizenja in
 * the schema given to init. Each entry shows its name, its type and a comma-separated list of the
 * konto values of its active child rows. An optional posting type narrows both the query and the
 * history key. The inner ArtikliSQL builds the query from the shared sknjizenje and tipKnjizenja
 * fields, and setInitialItemSifra loads an entry by name and shows it through setInitialValue and
 * setValues. The object can be built empty and initialised later, or initialised by its
 * constructor; either way init takes effect only once.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Katalog_knjizenjaTable;

public class NorverioKatalogKnjizenjaCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    NorverioTaskData td;
    Connection connUserDB;

    /**
     * Labels for the three query columns, matching the position constants below.
     */
    public static final String ATRIBUTI_POPUPA[] = {"Naziv knjiženja :", "Tip knjiženja :", "Konta :"};
    
    String sknjizenje;
    NorverioHierarchyComboBox comboBoxKnjizenje;
    public static final String IME_HISTORY_ZA_COMBO_KNJIZENJE = "AkCBHI3";
    
    
    public static final int COMBO_KNJIZENJE = 0;    
    public static final int KNJIZENJE_POZICIJA_ATRIBUTA_NAZIV_KNJIZENJA = 0;
    public static final int KNJIZENJE_POZICIJA_ATRIBUTA_TIP_KNJIZENJA = 1;
    public static final int KNJIZENJE_POZICIJA_ATRIBUTA_KONTA = 2;
    
    
    /**
     * For each top-level row, the inner subquery collects the konto of the active, valid rows
     * whose parent equals that row's id_tree, sorts them and joins them with ", ". The schema is
     * filled in twice, then the search text twice, then the type clause.
     */
    public static final String KNJIZENJE_SQL = "SELECT knj.naziv_knjizenja,        knj.tip_knjizenja,        (SELECT array_to_string (array (SELECT konto                                          FROM (SELECT konto                                                FROM %s.katalog_knjizenja                                                 WHERE aktivan and vazeci                                                  and parent = knj.id_tree                                                ORDER BY konto) as konta), ', ')) as konta FROM %s.katalog_knjizenja as knj WHERE knj.aktivan and knj.vazeci    AND (knj.naziv_knjizenja ILIKE '%%%s%%' OR knj.tip_knjizenja ILIKE '%%%s%%')   AND knj.parent = 0 %s ORDER BY knj.naziv_knjizenja";

    class ArtikliSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // With no type set no condition is added; otherwise " and tip_knjizenja='...'" follows
            // knj.parent = 0, and the unqualified column refers to knj, the only table in the
            // outer FROM.
            String tipSel = (tipKnjizenja == null) ? "" : String.format(" and tip_knjizenja='%s'", tipKnjizenja.getValue());
            String sel = quoteLiteral(selection);
            // Arguments follow the placeholder order: subquery schema, outer schema, the search
            // text twice, then the type clause.
            String sql = String.format(KNJIZENJE_SQL, sknjizenje, sknjizenje, sel, sel, tipSel);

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
    ArtikliSQL artikliSQL = new ArtikliSQL();

    private static String quoteLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    /**
     * null means entries of every type are listed.
     */
    private NorverioKnjizenjaEnum.TipoviKnjizenjaEnum tipKnjizenja = null;

    /**
     * Leaves the combo box unset until init is called.
     */
    public NorverioKatalogKnjizenjaCombo() {
          
    }   
    
    public NorverioKatalogKnjizenjaCombo(NorverioTaskData tda, Connection conna, String shemaknjizenje, NorverioKnjizenjaEnum.TipoviKnjizenjaEnum tipKnjiz, String imeZaHistoru) {
        init(tda, conna, shemaknjizenje, tipKnjiz, imeZaHistoru);
    }

    public void init(NorverioTaskData tda, Connection conna, String shemaknjizenje, NorverioKnjizenjaEnum.TipoviKnjizenjaEnum tipKnjiz, String imeZaHistoru) {
        if (initUradjen) {
            return;
        } else {
            initUradjen = true;
        }
        this.tipKnjizenja = tipKnjiz;

        this.td = tda;
        this.connUserDB = conna;

        this.sknjizenje = shemaknjizenje;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        // The type value's hash is appended to the history suffix, so each posting type keeps its
        // own history.
        if (tipKnjizenja != null) {
            imeZaHistoru += imeZaHistoru + tipKnjizenja.getValue().hashCode();
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_KNJIZENJE + mab + imeZaHistoru.trim();

        comboBoxKnjizenje = new NorverioHierarchyComboBox(parents, NorverioKatalogKnjizenjaCombo.this, osnovnoImeZaHistory, "Knjiženje", connUserDB, artikliSQL);
        setPopupSadrzaj(parents);
    }

    public void setFocus() {
        comboBoxKnjizenje.requestFocusInWindow();
    }

    public void setInitialItemSifra(String nazivKnjizenja) throws Exception {
        if (nazivKnjizenja == null || nazivKnjizenja.trim().equals("")) {
            resetComboBox();
            return;
        }
        // When the name matches the current selection, the current item is reselected and no query
        // runs.
        if (nazivKnjizenja.equals(getSelectedItemNazivKnjizenja())) {
            comboBoxKnjizenje.select(getSelectedItem());
            return;
        }

        Katalog_knjizenjaTable katalog = new Katalog_knjizenjaTable(connUserDB, sknjizenje);
        katalog.setKnjizenje(nazivKnjizenja);
        setInitialValue(katalog);
    }
    
    /**
     * Only name and type come from the table; the konta part is left empty, unlike rows returned
     * by KNJIZENJE_SQL.
     */
    private void setInitialValue(Katalog_knjizenjaTable artikliTable) {
        String item = artikliTable.data.naziv_knjizenja
                + " \u2219 " + artikliTable.data.tip_knjizenja
                + " \u2219 " + "";

        comboBoxKnjizenje.select(item);
        Vector<String> v = new Vector();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        // The one-element model is stored as both the initial and the current value.
        setInitialValCombos(cv);
        setValues(cv);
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
    
    /**
     * Reads the name from position 0 of the first combo's selected value.
     */
    public String getSelectedItemNazivKnjizenja() {
        return getValues().getItemFromCombo(COMBO_KNJIZENJE, KNJIZENJE_POZICIJA_ATRIBUTA_NAZIV_KNJIZENJA);
    }

    public String getSelectedKatalog() {
        return getSelectedItemNazivKnjizenja();
    }

}
