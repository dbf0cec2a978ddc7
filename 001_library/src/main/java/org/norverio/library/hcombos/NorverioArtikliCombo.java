/*
 * Provides a combo panel for finding an article by typing part of one of its codes or its name,
 * then returning the chosen code, database id or full row. init must run first: it stores the
 * connection and schema, picks the code type and builds comboBoxArtikli around an ArtikliSQL query
 * builder. The other methods use comboBoxArtikli, so calling them before init fails. A chosen item
 * is one string of six fields joined by " ∙ ", and the getters read fields out of it by the
 * position constants.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.ArtikliTable;

public class NorverioArtikliCombo extends NorverioComboBoxPanel {

    /**
     * Makes init run once; later calls return early and ignore their arguments.
     */
    private boolean initUradjen = false;
    /**
     * The same list is handed to the hierarchy combo and to setPopupSadrzaj.
     */
    private ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    private NorverioTaskData td;
    private Connection connUserDB;
    /**
     * Base history key set in init; setSqlFilter derives per-filter keys from it.
     */
    private String osnovnoImeZaHistoryArtikli = "";
    /**
     * Extra SQL placed after the search condition; empty adds no restriction.
     */
    private String sqlFilter = "";
    
    String shemaArtikli;
    NorverioHierarchyComboBox comboBoxArtikli;

    /**
     * Decides which code column setInitialItemSifra looks up by and getSelectedItemSifra returns;
     * SIFRA when init gets null.
     */
    private org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE tipSifreKojiTrebaVratiti;

    public static final String IME_HISTORY_ZA_COMBO_ARTIKAL = "NorverioArtikliCBHI";
    /**
     * Labels for the tooltip of a selected item, in the same order as the item's fields.
     */
    public static final String[] ATRIBUTI_POPUPA = {"Klasifikacija :", "\u0160ifra :", "\u0160ifra1 :", "\u0160ifra2 :",
            "\u0160ifra3 :", "Naziv :"};
    public static final int COMBO_ARTIKAL = 0;
    /**
     * Field indexes inside the selected item string, following the SELECT column order klas,
     * sifra, sifra1, sifra2, sifra3, naziv.
     */
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_KLAS = 0;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA = 1;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA1 = 2;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2 = 3;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA3 = 4;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_NAZIV = 5;

    class ArtikliSQL extends NorverioHierarchyComboBoxSelect {

        /**
         * The same escaped text fills all four ILIKE patterns; %% in the template becomes a
         * literal %, so typing ab gives '%ab%'. A null selection is formatted by String.format as
         * the text null.
         */
        @Override
        public String makeSQLCommand(String selection) {
            // tekst pretrage ide u SQL literal, pa se apostrofi udvajaju
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            String sql = String.format(ARTIKLI_SQL, shemaArtikli, safeSelection, safeSelection, safeSelection, safeSelection, sqlFilter );
            return sql;
        }

        @Override
        public boolean isOKSifra(){
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            return -1;
        }

    }
    ArtikliSQL artikliSQL = new ArtikliSQL();

    /**
     * Placeholders in order are the schema, four copies of the search text, then sqlFilter, so a
     * non-empty filter must be a valid SQL continuation such as one starting with AND.
     */
    public static final String ARTIKLI_SQL = "SELECT klas,sifra,sifra1,sifra2,sifra3,naziv FROM %s.artikli WHERE aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR sifra1 ILIKE '%%%s%%' OR sifra2 ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') %s ORDER BY klas,sifra";

    public void init(NorverioTaskData tda, Connection conna, String sparta, String shemVrstaArtikla, org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE tipSifre, String imeZaHistoru) {

        if (initUradjen) {
            return;
        }
        initUradjen = true;

        td = tda;
        connUserDB = conna;
        this.shemaArtikli = sparta;

        // ako tipSifre nije zadan, podrazumijeva se SIFRA
        if (tipSifre == null) {
            this.tipSifreKojiTrebaVratiti = org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA;
        } else {
            this.tipSifreKojiTrebaVratiti = tipSifre;
        }

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        // The key joins the constant prefix, this company's maticnibroj and the trimmed caller
        // suffix, so each company and each caller-given name keeps its own history.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistoryArtikli = IME_HISTORY_ZA_COMBO_ARTIKAL + mab + imeZaHistoru.trim();

        // comboBoxArtikli is created only here.
        comboBoxArtikli = new NorverioHierarchyComboBox(parents, this, this.osnovnoImeZaHistoryArtikli, "Artikal", connUserDB, artikliSQL);
        setPopupSadrzaj(parents);

    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxArtikli.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxArtikli.isMultiSelection();
    }

    public void setFocus() {
        requestFocusInWindow();
    }

    /** 
     * Postavlja pocetnu vrijednost prema sifri (po tipu sifre zadanom u init). Prazna sifra resetuje combo.
     * @param sifra
     * @throws Exception
     */
    public void setInitialItemSifra(String sifra) throws Exception {

        // Null, empty or blank input clears the combo without touching the database.
        if (sifra == null || (sifra != null && sifra.trim().equals(""))) {
            resetComboBox();
            return;
        }

        ArtikliTable artikliTable = new ArtikliTable(connUserDB, shemaArtikli);

        // The lookup column follows the configured code type; the filled table is then shown by
        // setInitialValue.
        if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA)) {
            artikliTable.getArtikalForSifra(sifra);

        } else if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA1)) {
            artikliTable.getArtikalForSifra1(sifra);

        } else if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA2)) {
            artikliTable.getArtikalForSifra2(sifra);

        } else if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA3)) {
            artikliTable.getArtikalForSifra3(sifra);

        }

        setInitialValue(artikliTable);

    }

    public void setInitialValueID(Long id) throws Exception {
        ArtikliTable artikliTable = new ArtikliTable(connUserDB, shemaArtikli);
        artikliTable.getArtikalForID(id);
        setInitialValue(artikliTable);
    }

    private void setInitialValue(ArtikliTable artikliTable) {

        // Joins the six fields with " ∙ " in the order the position constants expect; only naziv
        // is trimmed.
        String itemArtikal = artikliTable.data.klas + " \u2219 " + artikliTable.data.sifra + " \u2219 " + artikliTable.data.sifra1 + " \u2219 " + artikliTable.data.sifra2 + " \u2219 " + artikliTable.data.sifra3 + " \u2219 " + artikliTable.data.naziv.trim();

        // The item is selected in the inner combo, then wrapped in a one-entry model that becomes
        // both the initial and the current value.
        comboBoxArtikli.select(itemArtikal);

        Vector<String> v = new Vector<String>();
        v.add(itemArtikal);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model skips the text and tooltip and goes straight to the superclass.
        if( !val.isEmpty() ) {
            // The first entry becomes the visible text, and the tooltip labels its fields with
            // ATRIBUTI_POPUPA.
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {

        // Reads the field for the configured code type; if the type matches none of the four
        // branches, "" is returned.
        if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA)) {
            return getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);

        } else if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA1)) {
            return getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA1);

        } else if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA2)) {
            return getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2);

        } else if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA3)) {
            return getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA3);

        }

        return "";
    }

    /**
     * Returns -1 when nothing is selected. Otherwise it fills the caller's table by the SIFRA
     * field and returns that row's id.
     */
    public long getSelectedItemID(ArtikliTable artikliTable) throws Exception {    //minus 1 ako ne nadje

        String selitem = getSelectedItemSifra();
        
        if (selitem.equals("")) {
            return -1;
        }

        // Looks up by the SIFRA position even when another code type is configured; only the
        // emptiness check above uses the configured type.
        artikliTable.getArtikalForSifra(getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA));
        return artikliTable.data.id;
    }
    
    /**
     * Works like getSelectedItemID but builds its own table on the stored connection and schema.
     */
    public ArtikliTable getArtikal() throws Exception {    //null ako nista nije selektovano

        String selitem = getSelectedItemSifra();
        
        if (selitem.equals("")) {
            return null;
        }

        ArtikliTable artikliTable = new ArtikliTable(connUserDB, shemaArtikli);
        artikliTable.getArtikalForSifra(getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA));
        
        return artikliTable;
    }

    public void setSqlFilter(String sqlFilter) {
        // A null or blank filter clears the filter and restores the base history key.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxArtikli.setHistory(osnovnoImeZaHistoryArtikli);
        } else {
            this.sqlFilter = sqlFilter;
            //zaseban history za svaki filter
            String his = osnovnoImeZaHistoryArtikli + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxArtikli.setHistory(his);
        }
    }

}
