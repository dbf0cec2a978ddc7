/*
 * Wraps one hierarchy combo box for picking a partner account. Its search finds active, valid
 * racuni_partnera rows, joins each to its partner, and matches the typed text anywhere in the
 * account, ignoring case. init must run first, because it stores the task data and connection and
 * builds both the query template and the combo that every other method uses. Items have the form
 * "racun ∙ partner ∙ naziv", whether they come from a typed search or from setInitialItemSifra
 * loading one account, and setValues turns the chosen item into the combo text and tooltip.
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
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.PartneriTable;
import org.norverio.library.entiteti.Racuni_partneraTable;

public class NorverioRacuniPartnera extends NorverioComboBoxPanel {

    /**
     * Guards init so that only the first call builds the combo; later calls return without
     * changing schema, connection or history name.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    /**
     * The same list goes to the combo's constructor and to setPopupSadrzaj, so the combo and the
     * panel share it.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Inserted verbatim after the ILIKE condition and before ORDER BY, so a non-empty filter must
     * continue the WHERE clause, for example "AND rp.partner = 5".
     */
    private String sqlFilter = "";
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    NorverioHierarchyComboBox comboBoxRacuniPartnera;
    String shemaRacuniPartnera;
    public static final String IME_HISTORY_ZA_COMBO_COMBO_RACUNI_PARTNERA = "RacuniPartnera";
    public static final int COMBO_RACUNI_PARTNERA = 0;
    /**
     * Positions inside one item, in the same order (racun, partner, naziv) in which the query and
     * setInitialItemSifra build items.
     */
    public static final int COMBO_RACUNI_PARTNERA_POZICIJA_ATRIBUTA_RACUN = 0;
    public static final int COMBO_RACUNI_PARTNERA_POZICIJA_ATRIBUTA_PARTNER = 1;
    public static final int COMBO_RACUNI_PARTNERA_POZICIJA_ATRIBUTA_PARTNER_NAZIV = 2;
    /**
     * Filled only in init, because the partneri schema comes from the task data; the three
     * remaining %s slots take schema, search text and filter.
     */
    String RACUNI_PARTNERA_SQL = "";

    class RacuniPartneraSQL extends NorverioHierarchyComboBoxSelect {

        public RacuniPartneraSQL() {
            super();
        }

        @Override
        public String makeSQLCommand(String selection) {
            // escape quotes so the typed text stays a string literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            // With schema "s1", text "ab'c" and no filter, the condition becomes rp.racun ILIKE
            // '%ab''c%', because %%%s%% wraps the text in SQL wildcards.
            String sql = String.format(RACUNI_PARTNERA_SQL, shemaRacuniPartnera, safeSelection, sqlFilter);
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            //Do not display error message
            return true;
        }

        /**
         * Empty select
         */
        @Override
        public int setPosition(Vector<String> items) {
            //do not set position
            return -1;
        }
    }
    RacuniPartneraSQL racuniPartneraSQL = new RacuniPartneraSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaRacuniPartnera, String initialValue, String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.shemaRacuniPartnera = shemaRacuniPartnera;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        // The partneri schema is joined into the string now rather than formatted later, so the
        // template keeps exactly the three %s placeholders that makeSQLCommand fills.
        RACUNI_PARTNERA_SQL = "SELECT rp.racun,rp.partner,p.naziv "
                + "                                FROM  %s.racuni_partnera as rp "
                + "                            join "+td.getSchema(NorverioTabele.SCHEMA.PARTNERI)+".partneri p on p.aktivan and p.vazeci and p.partner=rp.partner "
                + "    WHERE                                                             "
                + " rp.aktivan AND rp.vazeci AND                                        "
                + "rp.racun ILIKE '%%%s%%' %s "
                + "order by rp.racun,rp.partner";

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Prefix "RacuniPartnera", maticnibroj "123" and caller name " Pos " give the history key
        // "RacuniPartnera123Pos", so each podfirma and each caller keeps its own history.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_COMBO_RACUNI_PARTNERA + mab + imeZaHistoru.trim();
        comboBoxRacuniPartnera = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory,
                "Računi partnera",
                connUserDB,
                racuniPartneraSQL);
        setPopupSadrzaj(parents);

        // A blank initial value leaves the combo untouched here, whereas calling
        // setInitialItemSifra with it would reset the combo.
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }


    @Override
    public void setMultiSelection(boolean b) {
        comboBoxRacuniPartnera.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxRacuniPartnera.isMultiSelection();
    }

    public void setFocus() {
        comboBoxRacuniPartnera.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        try {
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }
            // Read the account row and its partner from the DB
            Racuni_partneraTable racuniPartnera = new Racuni_partneraTable(connUserDB, shemaRacuniPartnera);
            racuniPartnera.getRacuniForRacun(sifra);
            PartneriTable partneri = new PartneriTable(connUserDB,  td.getSchema(NorverioTabele.SCHEMA.PARTNERI));
            partneri.getPartnerForSifra(racuniPartnera.data.partner);
            // Builds the same "racun ∙ partner ∙ naziv" form the search returns, so
            // getSelectedItemSifra finds the account at position 0.
            String item = racuniPartnera.data.racun + " ∙ " + racuniPartnera.data.partner + " ∙ " + partneri.data.naziv;
            comboBoxRacuniPartnera.select(item);

            Vector<String> v = new Vector<String>();
            v.add(item);

            // The one-item model becomes the initial values and, through setValues, the shown text
            // and tooltip.
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    @Override
    public void setValues(ComboDataModel val) {

        // An empty model skips the text and tooltip and goes straight to the superclass.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_RACUNI_PARTNERA);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    /**
     * Returns the account (racun) selected in the combo
     */
    public String getSelectedItemSifra() {
        return (getValues().getItemFromCombo(COMBO_RACUNI_PARTNERA, COMBO_RACUNI_PARTNERA_POZICIJA_ATRIBUTA_RACUN));
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // Null or whitespace-only filters are stored as "", so the query's filter slot always
        // receives a string.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }
}
