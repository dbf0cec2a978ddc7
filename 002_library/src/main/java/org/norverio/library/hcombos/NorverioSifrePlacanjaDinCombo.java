/*
 * Provides a search combo over sifre_placanja_dinarske rows in a given schema. The code shown is
 * oblik joined with osnov, and items read as code ∙ opis. init builds the combo around the inner
 * SpdSQL query builder. Preselecting by code or id loads a Sifre_placanja_dinarskeTable row,
 * rebuilds the item text and passes it to the combo and the panel's value model.
 * setInitialItemSifra and getSPDId split a code the same way, taking the first character as oblik
 * and the rest as osnov. Lookup errors are logged rather than thrown, and the filter here does not
 * change the history key.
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
import org.norverio.library.entiteti.Sifre_placanja_dinarskeTable;

public class NorverioSifrePlacanjaDinCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;

    private String osnovnoImeZaHistory = "";

    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;

    private String sqlFilter = "";

    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Opis :"};

    NorverioHierarchyComboBox comboBoxSPD;

    String shemaSpd;

    public static final String IME_HISTORY_ZA_COMBO_SPD = "SPDCB";
    public static final int COMBO_SPD = 0;
    public static final int COMBO_SPD_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_SPD_POZICIJA_ATRIBUTA_NAZIV = 1;

    /**
     * Matches the typed text against the oblik||osnov concatenation and against opis;
     * removeDuplicateWhitespace later collapses the trailing spaces.
     */
    private String SPD_SQL = "SELECT oblik||osnov as sifra,opis FROM %s.sifre_placanja_dinarske WHERE "
            + " aktivan AND vazeci AND (oblik||osnov ILIKE '%%%s%%' OR  opis ILIKE '%%%s%%') %s "
            + "                         ";

    class SpdSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // single quotes are doubled so typed text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            String sql = String.format(SPD_SQL, shemaSpd, safeSelection, safeSelection, sqlFilter);
            return NorverioString.removeDuplicateWhitespace(sql);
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

    SpdSQL spdSQL = new SpdSQL();

    /**
     * Shorthand for the full init with history use turned off.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaSpd, String initialValue, String imeZaHistoru) {
        init(tda, conna, shemaSpd, initialValue, imeZaHistoru, false);
    }

    public void init(NorverioTaskData tda, Connection conna, String shemaSpd, String initialValue, String imeZaHistoru, boolean useHistory) {

        // A repeated init returns silently and changes nothing.
        if (initUradjen) {
            return;
        }

        initUradjen = true;

        this.td = tda;
        this.connUserDB = conna;

        this.shemaSpd = shemaSpd;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        comboBoxSPD = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "SPD", connUserDB, spdSQL, 30, 10, useHistory);

        setPopupSadrzaj(parents);

        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
    }

    @Override
    public void setLRUAsInitialValue() throws Exception {
        // Takes entry 0 of the combo history; when that entry is null, nothing changes.
        String item = comboBoxSPD.getItemFromHistory(0);
        if (item == null) {
            return;
        }

        // Example: the history entry 289 ∙ Opis splits into 289 and Opis, and 289 is then looked
        // up as a code.
        String[] items = comboBoxSPD.getItemFromHistory(0).split(" ∙ ");
        String sifra = items[0];
        setInitialItemSifra(sifra);
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxSPD.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxSPD.isMultiSelection();
    }

    public void setFocus() {
        comboBoxSPD.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        try {
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
            } else {

                Sifre_placanja_dinarskeTable spd = new Sifre_placanja_dinarskeTable(connUserDB, shemaSpd);

                // Splits the code by position: 289 gives oblik 2 and osnov 89, and a one-character
                // code gives an empty osnov.
                String oblik = sifra.substring(0, 1);
                String osnov = sifra.substring(1);

                spd.getSPForSifra(oblik, osnov);

                // Rebuilds the item text from the loaded row in the same code ∙ opis form that
                // setLRUAsInitialValue splits.
                String item = spd.data.oblik + spd.data.osnov + " ∙ " + spd.data.opis;

                comboBoxSPD.select(item);

                Vector<String> v = new Vector();
                v.add(item);

                ComboDataModel cv = new ComboDataModel(v);
                setInitialValCombos(cv);

                setValues(cv);

            }
        } catch (Exception ex) {
            // Any failure during the lookup or selection is logged with the false flag and not
            // rethrown.
            AL.logException(ex, false);
        }

    }

    public void setInitialItemId(long id) {

        // Ids below 1 clear the combo; for other ids, any lookup failure is logged and not
        // rethrown.
        if (id < 1) {
            resetComboBox();
        } else {

            try {
                Sifre_placanja_dinarskeTable spd = new Sifre_placanja_dinarskeTable(connUserDB, shemaSpd);

                spd.getSPForID(id);

                String item = spd.data.oblik + spd.data.osnov + " ∙ " + spd.data.opis;

                comboBoxSPD.select(item);

                Vector<String> v = new Vector();
                v.add(item);

                ComboDataModel cv = new ComboDataModel(v);
                setInitialValCombos(cv);

                setValues(cv);

            } catch (Exception ex) {
                AL.logException(ex);
            }
        }

    }

    public long getSPDId() {
        try {
            // Splits the selected code the same way as setInitialItemSifra to load the row and
            // return its id. Any exception, including one caused by a null selection reaching
            // substring, gives -1.
            String sp = getSP();

            Sifre_placanja_dinarskeTable spt = new Sifre_placanja_dinarskeTable(connUserDB, shemaSpd);

            String oblik = sp.substring(0, 1);
            String osnov = sp.substring(1);

            spt.getSPForSifra(oblik, osnov);

            return spt.data.id;

        } catch (Exception ex) {
            AL.logInfo("NorverioPartnerPicker.getPartnerId()");

            return -1;
        }
    }

    @Override
    public void setValues(ComboDataModel val) {

        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_SPD);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }

        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_SPD, COMBO_SPD_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSP() {

        return getSelectedItemSifra();
    }

    public String getSPDNaziv() {
        return getValues().getItemFromCombo(COMBO_SPD, COMBO_SPD_POZICIJA_ATRIBUTA_NAZIV);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Only stores the filter, which SpdSQL reads at the next search; unlike the sibling combos,
     * this does not change the history key.
     */
    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";

        } else {
            this.sqlFilter = sqlFilter;
        }
    }

    /**
     * Replaces the schema, then builds a fresh SpdSQL and hands it to the combo, which must
     * already exist, so init has to run first.
     */
    public void setSchema(String schema) {
        shemaSpd = schema;
        spdSQL = new SpdSQL();
        comboBoxSPD.setSql(spdSQL);
    }

}
