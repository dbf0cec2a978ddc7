/*
 * Lets the user pick an organizational unit (`sifra`, `naziv`) from `organizacija_firme`. The
 * first `init` call stores the context, builds the hierarchy combo with `OjSQL` and a history key,
 * and can preselect a unit. For each search, `OjSQL` builds the query and may limit it to the
 * units of a branch. In super-user mode, enabled by `uradiInitPonovo`, that list is the units
 * whose classification starts with given branch codes; otherwise it is the branch units from group
 * info. Items are "sifra ∙ naziv"; `getOJ`, `getOJNaziv` and `getOJId` read them back.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioApplFunctions;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Organizacija_firmeTable;

public class NorverioOJCombo extends NorverioComboBoxPanel {

    /**
     * Blocks repeated init; only `uradiInitPonovo` clears it.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Can be cleared by `OjSQL` while it builds a branch-restricted query, not only by
     * `setSqlFilter`.
     */
    private String sqlFilter = "";    
    /**
     * When true, the query is never limited to the branch's units.
     */
    private boolean sviOgranci = false;
    private boolean superKorisnik = false;
    /**
     * Text of a SQL IN list, placed right after "in" in the super-user classification query; set
     * only by `uradiInitPonovo`.
     */
    private String sqlInOgranci = "";

    /**
     * Opis atributa u popup-u
     */
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    //objekat za combo oj
    NorverioHierarchyComboBox comboBoxOJ;
    String shemaOJ;
    public static final String IME_HISTORY_ZA_COMBO_OJ = "OjCB";
    /**
     * uvek prvi
     */
    public static final int COMBO_OJ = 0;
    public static final int COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV = 1;

    /**
     * `%%` gives a literal `%`, so the typed text matches as a substring of code or name without
     * regard to case. For example, "hr" gives "sifra ILIKE '%hr%' OR naziv ILIKE '%hr%'". The
     * placeholders are the schema, the branch criterion, the text twice, and the filter.
     */
    private String OJ_SQL = "SELECT sifra,naziv \n"
            + "FROM %s.organizacija_firme \n"
            + "WHERE aktivan AND vazeci \n"
            + "%s AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') %s\n";

    class OjSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            String sql = "";
            String selection1 = "";
            String kriterijum_ogranak = "";
            // Reads group info from `td` on every search, so `init` must have set `td`.
            String ogranak = td.getNorverioGroupInfo().getPodfirmaTable().data.ogranak;
            String firma = td.getNorverioGroupInfo().getGrupaTable().data.mb_firme;
            ArrayList<String> orgJedinice = new ArrayList<>();
            ArrayList<String> klasifikacije = new ArrayList<>();

            // Super-user path, in two queries: first the distinct non-empty classifications whose
            // first character is in `sqlInOgranci`, then the codes of all units that carry one of
            // those classifications.
            if (superKorisnik) {
                String kriterijum_ogranci = " AND substring(klasifikacija, 1, 1) in " + sqlInOgranci + " ";
                String getK = String.format("SELECT DISTINCT klasifikacija\n"
                        + "  FROM %s.organizacija_firme\n"
                        + " WHERE aktivan AND vazeci\n"
                        + "AND klasifikacija <> ''\n"
                        + "%s\n"
                        + "ORDER BY klasifikacija", shemaOJ, kriterijum_ogranci);

                try {
                    ResultSet rsK = AL.executeQuery(connUserDB, getK);
                    while (rsK.next()) {
                        String klas = rsK.getString("klasifikacija");
                        klasifikacije.add(klas);
                    }
                } catch (SQLException ex) {
                    AL.logException(ex);
                }
                String inString = NorverioApplFunctions.getSqlInStringZaKlasifikacije(klasifikacije);
                inString = " AND klasifikacija IN " + inString;
                String getOJ = String.format("SELECT sifra \n"
                        + "FROM %s.organizacija_firme \n"
                        + "WHERE aktivan AND vazeci %s \n"
                        + "ORDER BY sifra \n", shemaOJ, inString);
                try {
                    ResultSet rsOJ = AL.executeQuery(connUserDB, getOJ);
                    while (rsOJ.next()) {
                        orgJedinice.add(rsOJ.getString("sifra"));
                    }
                } catch (Exception e) {
                    AL.logException(e);
                }
            } else {
                // korisnik koji nije super korisnik: OJ njegovog ogranka
                orgJedinice = td.getNorverioGroupInfo().getOJsOgranka();
            }

            int poslovna_godina = td.getNorverioGroupInfo().getGrupaTable().data.poslovna_godina;
            //ogranci firme
            boolean uslov_za_ogranak = firma.equals("17450689") && !ogranak.equals(NorverioConstants.PionirOgranciKlasifikacija.Subotica.getValue()) && poslovna_godina >= 2018;
            //lista OJ za IN uslov
            String sqlInOJ = NorverioApplFunctions.getSqlInStringZaKlasifikacije(orgJedinice);
            // When the restriction applies, it replaces any user filter by clearing the
            // `sqlFilter` field itself. The filter is then gone for later searches too.
            if (uslov_za_ogranak && !orgJedinice.isEmpty() && !sviOgranci) {
                kriterijum_ogranak = " AND sifra in " + sqlInOJ + " \n";
                sqlFilter = "";
            }
            selection1 = selection;
            // A picked item such as "HR ∙ Ljudski resursi" is cut back to its code "HR" before
            // matching.
            if (selection.contains(" ∙ ")) {
                selection1 = selection.split(" ∙ ")[0];
            }
            // navodnici se dupliraju da unos ne bi prekinuo SQL literal
            selection1 = selection1.replace("'", "''");
            sql = String.format(OJ_SQL, shemaOJ, kriterijum_ogranak, selection1, selection1, sqlFilter);
            //ukloni dupla space-a
            sql = NorverioString.removeDuplicateWhitespace(sql);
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
    /**
     * Replaced by `setSchema` so that the combo gets a builder bound to the new schema.
     */
    OjSQL ojSQL = new OjSQL();

    /**
     * Definisje komponentu combo box organizaconih jedinica
     *
     * @param tda
     * @param conna
     * @param shemaOJ
     * @param initialValue oj npr. HR
     * @param imeZaHistoru
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaOJ, String initialValue, String imeZaHistoru) {
        // Defaults: no history and no all-branches mode.
        init(tda, conna, shemaOJ, initialValue, imeZaHistoru, false, false);
    }

    /**
     * Defiinsie komponentu combo box organizacionih jedinica
     *
     * @param tda
     * @param conna
     * @param shemaOJ
     * @param initialValue - oj npr. HR*
     * @param imeZaHistoru
     * @param useHistory Da li se koristi history
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaOJ, String initialValue, String imeZaHistoru, boolean useHistory) {
        init(tda, conna, shemaOJ, initialValue, imeZaHistoru, useHistory, false);

    }

    /**
     * Defiinsie komponentu combo box organizacionih jedinica
     *
     * @param tda
     * @param conna
     * @param shemaOJ
     * @param initialValue - oj npr. HR*
     * @param imeZaHistoru
     * @param useHistory Da li se koristi history
     * @param sviOgranci
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaOJ, String initialValue, String imeZaHistoru, boolean useHistory, boolean sviOgranci) {
        // No effect after the first call, unless `uradiInitPonovo` has reset the flag.
        if (initUradjen) {
            return;
        }
        this.sviOgranci = sviOgranci;
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.shemaOJ = shemaOJ;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Per-subsidiary history key, for example "OjCB" + `maticnibroj` + the trimmed
        // `imeZaHistoru`.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OJ + mab + imeZaHistoru.trim();
        comboBoxOJ = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory,
                "OJ", connUserDB, ojSQL, 30, 10, useHistory);
        setPopupSadrzaj(parents);
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setLRUAsInitialValue() throws Exception {
        // With no history entry, nothing is preselected.
        String item = comboBoxOJ.getItemFromHistory(0);
        if (item == null) {
            return;
        }
        // Reads history entry 0 again and takes the part before the first " ∙ ", which is the
        // code, for example "HR" from "HR ∙ Ljudski resursi".
        String items[] = comboBoxOJ.getItemFromHistory(0).split(" ∙ ");
        String partner = items[0];
        setInitialItemSifra(partner);
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxOJ.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxOJ.isMultiSelection();
    }

    public void setFocus() {
        comboBoxOJ.requestFocusInWindow();
    }

    /**
     * Postavlja da pocetna vrednost combo box-a bude OJ sa specificnom
     * sifrom
     *
     * @param sifra
     */
    public void setInitialItemSifra(String sifra) {
        try {
            // A null or blank code clears the combo.
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }
            Organizacija_firmeTable oj = new Organizacija_firmeTable(connUserDB, shemaOJ);
            oj.getOrgForSifra(sifra);
            // Same "sifra ∙ naziv" format as the query results, which `getOJ` and `getOJNaziv`
            // depend on.
            String item = oj.data.sifra + " ∙ " + oj.data.naziv;
            comboBoxOJ.select(item);

            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
    }

    public void setInitialItemId(long id) {
        // Ids below 1 clear the combo instead of being looked up.
        if (id < 1) {
            resetComboBox();
            return;
        }
        try {
            Organizacija_firmeTable oj = new Organizacija_firmeTable(connUserDB, shemaOJ);
            oj.getOrgForID(id);
            String item = oj.data.sifra + " ∙ " + oj.data.naziv;
            comboBoxOJ.select(item);

            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    public long getOJId() {
        // Looks up the selected code again to get its database id; any exception gives -1.
        try {
            String oj = getOJ();
            Organizacija_firmeTable ojt = new Organizacija_firmeTable(connUserDB, shemaOJ);
            ojt.getOrgForSifra(oj);
            return ojt.data.id;
        } catch (Exception ex) {
            AL.logInfo("NorverioPartnerPicker.getPartnerId()");
        }
        return -1;
    }

    @Override
    public void setValues(ComboDataModel val) {
        // Shows the first item as text, with a tooltip labelled by `ATRIBUTI_POPUPA`; an empty
        // model goes to the superclass unchanged.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(0, 0);
    }
    
    /**
     * Sifra OJ
     * @return 
     */
    public String getOJ() {
        return getSelectedItemSifra();
    }
    
    /**
     * Naziv OJ za izabrani sifru OJ
     * @return 
     */
    public String getOJNaziv() {
        // Attribute 1 of the first item is the name.
        return getValues().getItemFromCombo(0, 1);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Omgaucuje user-u da doda svoj fitler na sql.
     *
     * @param sqlFilter
     */
    public void setSqlFilter(String sqlFilter) {
        // Stores the filter without touching the history, and a blank value becomes an empty
        // string.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }

    public void setSchema(String schema) {
        // A new `OjSQL` is built and handed to the combo so that later searches use the new
        // schema; `comboBoxOJ` must already exist.
        shemaOJ = schema;
        ojSQL = new OjSQL();
        comboBoxOJ.setSql(ojSQL);
    }

    /**
     * Omogucava ponovni init kombo box-a i ukljucuje rezim super korisnika
     *
     * @param sqlInOgranci
     */
    public void uradiInitPonovo(String sqlInOgranci) {
        // Only sets flags. The next `init` call rebuilds the combo in super-user mode, and nothing
        // here turns that mode off again.
        initUradjen = false;
        superKorisnik = true;
        this.sqlInOgranci = sqlInOgranci;
    }
}
