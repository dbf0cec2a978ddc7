/*
 * Offers a searchable combo over active, valid rows of the artikli table in a schema given to
 * init, showing sifra2, naziv and sifra joined by " ∙ ". The text typed by the user is matched
 * against sifra, sifra2 and naziv, and sqlFilter can narrow the search further. The TIP_SIFRE
 * value given to init picks both the column that setInitialItemSifra looks up and the field that
 * getSelectedItemSifra returns. init must come first, since it builds the inner combo and sets
 * that type. Initial values can come from a code or from an id, and both paths end in
 * setInitialValue, which selects the text and stores it as the initial and current model.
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
import org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE;
import org.norverio.library.entiteti.ArtikliTable;

public class NorverioArtikiSif2NazSifCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;
    private String sqlFilter = "";
    private String osnovnoImeZaHistory = "";
    String sartikli;
    NorverioHierarchyComboBox comboBoxArtikli;
    /**
     * Read by setInitialItemSifra and getSelectedItemSifra.
     */
    private TIP_SIFRE tipSifreKojiTrebaVratiti;
    public static final String IME_HISTORY_ZA_COMBO_ARTIKAL = "AsoftSif2NazSifHB";
    public static final String[] ATRIBUTI_POPUPA = {"Šifra2 :", "Naziv :", "Šifra :"};
    public static final int COMBO_ARTIKAL = 0;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2 = 0;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_NAZIV = 1;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA = 2;

    /**
     * The slots, in order, take the schema, the typed text three times and the extra filter. Each
     * %% prints a literal %, so typed text t becomes '%t%'. The filter goes in after the closing
     * parenthesis, before ORDER BY.
     */
    public static final String ARTIKLI_SQL
            = "SELECT sifra2,naziv,sifra  FROM %s.artikli WHERE aktivan AND vazeci"
            + " AND (sifra ILIKE '%%%s%%'  OR sifra2 ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') %s ORDER BY sifra";

    NorverioHierarchyComboBoxSelect artikliSQL = new NorverioHierarchyComboBoxSelect() {
        @Override
        public String makeSQLCommand(String selection) {
            // quotes in the typed text must not end the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            String sql = String.format(ARTIKLI_SQL, sartikli, safeSelection,
                    safeSelection, safeSelection, sqlFilter);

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

    public void init(NorverioTaskData tda, Connection conna, String sparta, TIP_SIFRE tipSifre, String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.sartikli = sparta;
        this.tipSifreKojiTrebaVratiti = tipSifre;
        // A null suffix counts as empty.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The key joins the constant, the maticnibroj and the trimmed suffix, so with 123 and "
        // kupci " it becomes AsoftSif2NazSifHB123kupci.
        this.osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_ARTIKAL + mab + imeZaHistoru.trim();
        comboBoxArtikli = new NorverioHierarchyComboBox(parents, this,
                osnovnoImeZaHistory, "Artikal", connUserDB, artikliSQL);

        setPopupSadrzaj(parents);
    }

    public void setFocus() {
        comboBoxArtikli.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) throws Exception {
        // A null or blank code resets the combo with no query.
        if ((sifra == null) || (sifra.trim().equals(""))) {
            resetComboBox();
            return;
        }

        ArtikliTable artikliTable = new ArtikliTable(connUserDB, sartikli);
        // The TIP_SIFRE value picks the column searched. A value outside these four loads nothing
        // before setInitialValue.
        if (tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA)) {
            artikliTable.getArtikalForSifra(sifra);
        } else if (tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA1)) {
            artikliTable.getArtikalForSifra1(sifra);
        } else if (tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA2)) {
            artikliTable.getArtikalForSifra2(sifra);
        } else if (tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA3)) {
            artikliTable.getArtikalForSifra3(sifra);
        }
        setInitialValue(artikliTable);
    }

    public void setInitialValueID(Long id) throws Exception {
        ArtikliTable artikliTable = new ArtikliTable(connUserDB, sartikli);
        artikliTable.getArtikalForID(id);
        setInitialValue(artikliTable);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // Null or blank becomes "". Any other text is kept as given and placed straight into the
        // WHERE clause, so it needs its own leading connective such as AND.
        if ((sqlFilter == null) || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }

    private void setInitialValue(ArtikliTable artikliTable) {
        // Same field order as the SELECT and ATRIBUTI_POPUPA. Only naziv is trimmed, and the text
        // has no trailing separator.
        String item = artikliTable.data.sifra2 + " ∙ "
                + artikliTable.data.naziv.trim() + " ∙ "
                + artikliTable.data.sifra;

        // The inner combo selects the text first. The one-item model then becomes both the initial
        // value and the current value.
        comboBoxArtikli.select(item);

        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // A non-empty model gets combo 0 as its display text and a tooltip labelled by
        // ATRIBUTI_POPUPA. An empty one passes to the superclass unchanged.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_ARTIKAL);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // SIFRA reads field 2 and SIFRA2 reads field 0. SIFRA1 and SIFRA3 fall through to "".
        if (tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA)) {
            return getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
        }
        if (tipSifreKojiTrebaVratiti.equals(TIP_SIFRE.SIFRA2)) {
            return getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2);
        }
        return "";
    }

    public long getSelectedItemID(ArtikliTable artikliTable) throws Exception {
        String selitem = getSelectedItemSifra();
        // The configured code is used only to see whether anything is selected. An empty result
        // gives -1, so this is always -1 for SIFRA1 and SIFRA3.
        if (selitem.equals("")) {
            return -1;
        }
        // The lookup always uses the sifra field, position 2, whatever type was set in init.
        artikliTable.getArtikalForSifra(getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA));
        return artikliTable.data.id;
    }
}
