/*
 * Provides a search combo over codes held in a session temp table, sifre_ogranak_enum. If the
 * existence check fails, init creates that table and fills it from the PionirOgranciKlasifikacija
 * enum. After that setup, the flow matches the other hcombos panels. The inner SifreOgranakSQL
 * builds the filtered ILIKE search on each call. Preselecting by code or id runs a one-row query
 * through setInitialValue, and setItem passes the result to the combo and the panel's value model.
 * Every query names the temp table directly, so the schema passed to init is stored but not used
 * by them.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;

public class NorverioSifreOgranakCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;
    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    private String sqlFilter = "";
    private String imeZaHistoru = "";

    NorverioHierarchyComboBox comboBoxOgranakRada;
    String shemaOgranak;

    public static final String IME_HISTORY_ZA_COMBO_SIFRE_OGRANAK = "srms";
    public static final int COMBO_SIFRE_OGRANAK = 0;
    public static final int COMBO_SIFRE_OGRANAK_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_SIFRE_OGRANAK_POZICIJA_ATRIBUTA_NAZIV = 1;

    /**
     * Temp table name, used without a schema in every query. A temp table lives only for its
     * connection's session, so init checks for it on the connection it is given.
     */
    public static final String SIFRE_OGRANAK_ENUM = "sifre_ogranak_enum";
    public static final String ITEMS_FOR_SELECT = "sifra, naziv ";
    public static final String SELECT_ITEM_FOR_ID = " SELECT sifra, naziv  FROM %s WHERE id = %s ";
    public static final String SELECT_ITEM_FOR_SIFRA = " SELECT sifra, naziv  FROM %s WHERE aktivan AND vazeci AND sifra = '%s' ";
    /**
     * The %% pairs become literal % wildcards around the typed text; the last %s appends sqlFilter
     * as-is after the WHERE conditions.
     */
    private String SIFRE_OGRANAK_SQL = " SELECT sifra, naziv  FROM %s WHERE aktivan AND vazeci  AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  %s ";

    class SifreOgranakSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {

            // single quotes are doubled so typed text stays inside the SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");

            // Reads sqlFilter from the outer instance at call time, so a setSqlFilter change
            // applies to the next search.
            String sql = String.format(SIFRE_OGRANAK_SQL, SIFRE_OGRANAK_ENUM, safeSelection, safeSelection, sqlFilter);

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

    SifreOgranakSQL sifreOgranakSQL = new SifreOgranakSQL();

    public void init(NorverioTaskData tda, Connection conna, String shemaSifreOgranak, String initialValue, String imeZaHistoru) {

        // A repeated init returns silently and changes nothing.
        if (initUradjen) {
            return;
        }

        initUradjen = true;

        this.td = tda;
        this.connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;

        String sqlcmd = "";

        try {
            // Only a thrown SQLException is treated as the table being absent and leads to the
            // build below.
            AL.tempTableExists(conna, SIFRE_OGRANAK_ENUM);

        } catch (SQLException e) {
            // temp table is missing, so it is created and filled from the enum
            try {

                sqlcmd = String.format("CREATE TEMP TABLE %s ( \n"
                        + "  id serial, \n"
                        + "  sifra varchar, \n"
                        + "  naziv varchar, \n"
                        + "  aktivan boolean DEFAULT true, \n"
                        + "  vazeci boolean DEFAULT true \n"
                        + "); \n", SIFRE_OGRANAK_ENUM);

                // Adds one INSERT per enum constant, with sifra from getValue and naziv from
                // getEnum of that value. All statements are appended to the CREATE and run as one
                // script by a single executeUpdate.
                for (NorverioConstants.PionirOgranciKlasifikacija ogr : NorverioConstants.PionirOgranciKlasifikacija.values()) {
                    sqlcmd = sqlcmd + String.format("INSERT INTO %s (sifra, naziv) \n"
                            + "VALUES( '" + ogr.getValue() + "', '" + NorverioConstants.PionirOgranciKlasifikacija.getEnum(ogr.getValue()) + "' ); \n", SIFRE_OGRANAK_ENUM);
                }

                // Rolling back first discards any open transaction, so the commit below covers
                // only this script. Under JDBC, rollback throws in auto-commit mode, and that
                // exception lands in the catch below.
                conna.rollback();
                // A read-only connection is made writable only for the script and is set back to
                // read-only after the commit.
                if (conna.isReadOnly()) {
                    conna.setReadOnly(false);
                    AL.executeUpdate(conna, sqlcmd);
                    conna.commit();
                    conna.setReadOnly(true);
                } else {
                    AL.executeUpdate(conna, sqlcmd);
                    conna.commit();
                }

            } catch (Exception ex) {
                // On failure, init returns here with initUradjen already true, without creating
                // the combo or setting the history key.
                AL.logException(ex);
                return;
            }
        }

        this.shemaOgranak = shemaSifreOgranak;

        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

        // The maticnibroj of the podfirma table is part of the key; for example, srms, mab 12345
        // and the suffix x give srms12345x.
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_SIFRE_OGRANAK + mab + imeZaHistoru.trim();

        comboBoxOgranakRada = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Ogranak", connUserDB, sifreOgranakSQL);

        setPopupSadrzaj(parents);

        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }

    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxOgranakRada.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxOgranakRada.isMultiSelection();
    }

    public void setFocus() {
        comboBoxOgranakRada.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        // A blank code clears the combo; otherwise the quotes are doubled and only an active,
        // valid row matches.
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
        } else {

            String sql = String.format(SELECT_ITEM_FOR_SIFRA, SIFRE_OGRANAK_ENUM, sifra.replace("'", "''"));
            String item = setInitialValue(connUserDB, sql);

            setItem(item);

        }

    }

    public void setSelectedItemId(long id) {

        // Ids below 1 clear the combo; a valid id is numeric, so it is formatted without quotes.
        if (id < 1) {
            resetComboBox();
        } else {
            String sql = String.format(SELECT_ITEM_FOR_ID, SIFRE_OGRANAK_ENUM, id);
            String item = setInitialValue(connUserDB, sql);

            setItem(item);
        }

    }

    /**
     * Selects the item in the combo, then makes it a one-entry model used as both the initial
     * value and the current value.
     */
    private void setItem(String item) {
        comboBoxOgranakRada.select(item);

        Vector<String> v = new Vector();
        v.add(item);

        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);

        setValues(cv);

    }

    @Override
    public void setValues(ComboDataModel val) {

        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_SIFRE_OGRANAK);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }

        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_SIFRE_OGRANAK, COMBO_SIFRE_OGRANAK_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {
        // A blank filter restores the base history key. Otherwise the key gets the hash of the
        // filter with whitespace removed and letters lower-cased, so filters that differ only in
        // spacing or case share one history list.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxOgranakRada.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;

            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxOgranakRada.setHistory(his);

        }
    }

    public void setUseHistory(boolean b) {
        comboBoxOgranakRada.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }

}
