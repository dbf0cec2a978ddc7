/*
 * Offers a searchable combo for picking one active, valid row of the ambalaza table in a schema
 * given to init. init must run first: it stores the connection and schema and builds the single
 * NorverioHierarchyComboBox, whose queries come from the ambalazaSQL generator. A row shows as its
 * seven columns joined by " ∙ ", in the order of ATRIBUTI_POPUPA and the position constants.
 * setInitialItemSifra builds that text from a database row, and the getters read fields back out
 * of the current ComboDataModel.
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
import org.norverio.library.entiteti.AmbalazaTable;

public class NorverioAmbalazaCombo extends NorverioComboBoxPanel {

    /**
     * Set by the first init call, so any later call changes nothing, even with other arguments.
     */
    boolean initUradjen = false;
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;
    private String osnovnoImeZaHistory = "";
    String sambalaza;
    NorverioHierarchyComboBox comboBoxAmbalaza;
    public static final String IME_HISTORY_ZA_COMBO_AMBALAZA = "NorverioAmbalazaCB";
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Tip pakovanja :", "Dužina :", "Širina :", "Visina :", "Težina :", "Naziv :"};
    public static final int COMBO_AMBALAZA = 0;
    public static final int COMBO_AMBALAZA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_AMBALAZA_POZICIJA_ATRIBUTA_TIPPAK = 1;
    public static final int COMBO_AMBALAZA_POZICIJA_ATRIBUTA_DUZINA = 2;
    public static final int COMBO_AMBALAZA_POZICIJA_ATRIBUTA_SIRINA = 3;
    public static final int COMBO_AMBALAZA_POZICIJA_ATRIBUTA_VISINA = 4;
    public static final int COMBO_AMBALAZA_POZICIJA_ATRIBUTA_TEZINA = 5;
    public static final int COMBO_AMBALAZA_POZICIJA_ATRIBUTA_NAZIV = 6;

    /**
     * The first %s is the schema. Each %% prints a literal %, so typed text t becomes the pattern
     * '%t%' in both the sifra and naziv tests.
     */
    final String AMBALAZA_SQL = "SELECT sifra,tippak,duzina,sirina,visina,tezina,naziv FROM %s.ambalaza WHERE aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') ORDER BY sifra,tippak";

    NorverioHierarchyComboBoxSelect ambalazaSQL = new NorverioHierarchyComboBoxSelect() {
        @Override
        public String makeSQLCommand(String selection) {
            // quotes in the typed text must not end the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            String sql = String.format(AMBALAZA_SQL,
                    sambalaza, safeSelection, safeSelection);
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

    public void init(NorverioTaskData tda, Connection conna, String sparta) throws Exception {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.sambalaza = sparta;

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // The history key is the constant followed by the maticnibroj of the PodfirmaTable record,
        // so each maticnibroj keeps its own history.
        this.osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_AMBALAZA + mab;
        comboBoxAmbalaza = new NorverioHierarchyComboBox(parents, this,
                osnovnoImeZaHistory, "Ambalaža", connUserDB,
                ambalazaSQL);
        // The parents list handed to the combo constructor is the same one used for the popup
        // content.
        setPopupSadrzaj(parents);
    }

    public void setInitialItemSifra(String sifra) throws Exception {
        // A null or blank code clears the combo and skips the database lookup.
        if ((sifra == null) || (sifra.trim().equals(""))) {
            resetComboBox();
            return;
        }

        AmbalazaTable ambalazaTable = new AmbalazaTable(connUserDB, sambalaza);
        ambalazaTable.getAmbalazaForSifra(sifra);

        // The text ends with a separator.
        String item = ambalazaTable.data.sifra + " ∙ "
                + ambalazaTable.data.tippak + " ∙ "
                + ambalazaTable.data.duzina + " ∙ "
                + ambalazaTable.data.sirina + " ∙ "
                + ambalazaTable.data.visina + " ∙ "
                + ambalazaTable.data.tezina + " ∙ "
                + ambalazaTable.data.naziv + " ∙ ";

        // The combo selects the text first. The one-item model then becomes both the initial value
        // and the current value.
        comboBoxAmbalaza.select(item);

        Vector<String> v = new Vector<String>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model passes to the superclass unchanged. Otherwise the combo 0 value becomes
        // the shown text and its fields are labelled with ATRIBUTI_POPUPA for the tooltip.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_AMBALAZA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Field 0 is sifra, in line with the SELECT column order.
        return getValues().getItemFromCombo(COMBO_AMBALAZA, 0);
    }

    public long getSelectedItemID(AmbalazaTable ambalazaTable) throws Exception {
        String selitem = getSelectedItemSifra();
        // With no selection this returns -1 without a query. Otherwise the caller's table is
        // loaded with the row for that code, and its id is returned.
        if (selitem.equals("")) {
            return -1;
        }
        ambalazaTable.getAmbalazaForSifra(selitem);
        return ambalazaTable.data.id;
    }

}
