/*
 * Offers a searchable combo for picking one active, valid row of amortizacione_grupe in a schema
 * given to init. init builds the inner NorverioHierarchyComboBox with a per-maticnibroj history
 * key and the amortSQL generator, so every other method that touches comboBoxAmort needs init to
 * have run. A row shows as sifra, datum_vazenja, stopa, mg and naziv joined by " ∙ ", and the
 * position constants give each field's index. Initial values are loaded by code from the database,
 * and the chosen code is read back from the ComboDataModel and can be turned into a row id.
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
import org.norverio.library.entiteti.Amortizacione_grupeTable;

public class NorverioAmortizacioneGrupeCombo extends NorverioComboBoxPanel {

    /**
     * After the first init, later calls return at once and keep the first connection and schema.
     */
    boolean initUradjen = false;
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;
    private String osnovnoImeZaHistory = "";
    String samort;
    NorverioHierarchyComboBox comboBoxAmort;
    public static final String IME_HISTORY_ZA_COMBO_AMORT_GRUPE = "NorverioAmortizacioneGrupeCB";
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Datum važenja :", "Stopa :", "MG :", "Naziv :"};
    public static final int COMBO_AMORT_GRUPE = 0;
    public static final int COMBO_AMORT_GRUPE_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_AMORT_GRUPE_POZICIJA_ATRIBUTA_DATUM_VAZENJA = 1;
    public static final int COMBO_AMORT_GRUPE_POZICIJA_ATRIBUTA_STOPA = 2;
    public static final int COMBO_AMORT_GRUPE_POZICIJA_ATRIBUTA_MG = 3;
    public static final int COMBO_AMORT_GRUPE_POZICIJA_ATRIBUTA_NAZIV = 4;

    /**
     * The three %s slots take the schema and the typed text twice. Each %% prints a literal %, so
     * typing 12 searches with the pattern '%12%' on sifra and naziv.
     */
    public static final String AMORT_SQL = "SELECT sifra,datum_vazenja,stopa,mg,naziv FROM %s.amortizacione_grupe WHERE aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') ORDER BY sifra";

    NorverioHierarchyComboBoxSelect amortSQL = new NorverioHierarchyComboBoxSelect() {
        @Override
        public String makeSQLCommand(String selection) {
            // quotes in the typed text must not end the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            String sql = String.format(AMORT_SQL,
                    samort, safeSelection, safeSelection);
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
    };

    public void init(NorverioTaskData tda, Connection conna, String samorta) throws Exception {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.samort = samorta;

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Each maticnibroj gets its own history key.
        this.osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_AMORT_GRUPE + mab;
        comboBoxAmort = new NorverioHierarchyComboBox(parents, this,
                osnovnoImeZaHistory, "Amortizacione grupe", connUserDB,
                amortSQL);
        setPopupSadrzaj(parents);
    }

    @Override
    public void setMultiSelection(boolean b) {
        // This and the next two methods pass straight to the inner combo, which is null until
        // init, so a call before init throws NullPointerException.
        comboBoxAmort.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxAmort.isMultiSelection();
    }

    public void setFocus() {
        comboBoxAmort.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) throws Exception {
        // A null or blank code resets the combo rather than looking up a row.
        if ((sifra == null) || (sifra.trim().equals(""))) {
            resetComboBox();
            return;
        }

        Amortizacione_grupeTable Amortizacione_grupeTable = new Amortizacione_grupeTable(connUserDB, samort);
        Amortizacione_grupeTable.getAmortizacionaGrupaForSifra(sifra);

        // The field order matches the SELECT and ATRIBUTI_POPUPA, and the text ends with a
        // separator.
        String item = Amortizacione_grupeTable.data.sifra + " ∙ "
                + Amortizacione_grupeTable.data.datum_vazenja + " ∙ "
                + Amortizacione_grupeTable.data.stopa + " ∙ "
                + Amortizacione_grupeTable.data.mg + " ∙ "
                + Amortizacione_grupeTable.data.naziv + " ∙ ";

        // The inner combo selects the text first. The same one-item model is then stored as the
        // initial value and shown as the current one.
        comboBoxAmort.select(item);

        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // Only a non-empty model gets its display text and tooltip set from combo 0. The
        // superclass is called in both cases.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_AMORT_GRUPE);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Position 0 is sifra, COMBO_AMORT_GRUPE_POZICIJA_ATRIBUTA_SIFRA.
        return getValues().getItemFromCombo(COMBO_AMORT_GRUPE, 0);
    }

    public long getSelectedItemID(Amortizacione_grupeTable Amortizacione_grupeTable) throws Exception {
        String selitem = getSelectedItemSifra();
        // An empty code returns -1 without touching the table. Otherwise the passed-in table is
        // filled by code and its id is returned.
        if (selitem.equals("")) {
            return -1;
        }
        Amortizacione_grupeTable.getAmortizacionaGrupaForSifra(selitem);
        return Amortizacione_grupeTable.data.id;
    }

    public NorverioHierarchyComboBox getComboBoxAmortizacioneGrupe() {
        return comboBoxAmort;
    }

}
