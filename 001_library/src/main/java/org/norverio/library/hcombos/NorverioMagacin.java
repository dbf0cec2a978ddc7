/*
 * Builds a single-level warehouse picker whose dropdown rows come from a SQL search over the
 * chosen schema's magacin table. One of the two init methods must run first. It stores the
 * connection and schema, works out the history name, creates the one hierarchy combo that
 * MagacinSQL feeds, and may preselect a code. setInitialItemSifra and setValues load a row into
 * the shared combo model as "sifra ∙ naziv" text, and getSelectedItemSifra reads the code back.
 * setSqlFilter adds a WHERE fragment that the next search uses and switches to a history kept for
 * that filter.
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
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.entiteti.ServerTable;

public class NorverioMagacin extends NorverioComboBoxPanel {

    /**
     * Set before any other work in either init, so once one has begun, later calls to either init
     * return at once, even if the first ended in a logged exception.
     */
    boolean initUradjen = false;
    
    //Za fokus
    ArrayList<NorverioHierarchyComboBox>  parents = new ArrayList<>();
    
    NorverioTaskData td;
    Connection connUserDB;
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    /**
     * Appended verbatim as the last part of the search query; it stays "" when no filter is set,
     * so the format adds nothing there.
     */
    private String sqlFilter = "";
    //Filter po mestu firme, kada se razlikuje od mesta servera
    private String mestoSqlFilter = "";
    /**
     * Built in init; setSqlFilter goes back to this name when the filter is cleared.
     */
    private String osnovnoImeZaHistory = "";
    //Komponente
    NorverioHierarchyComboBox comboBoxMagacin;
    //Shema u kojoj se nalaze tabele za artikle,cenovnici,magacin
    String shemaMagacin;
    //KONSTANTE ZA MAGACIN - KOMBO=========================================================================================
    public static final String IME_HISTORY_ZA_COMBO_MAGACIN = "MagacinCB";
    public static final int COMBO_MAGACIN = 0;
    public static final int COMBO_MAGACIN_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_MAGACIN_POZICIJA_ATRIBUTA_NAZIV = 1;
    /**
     * After String.format each %% pair becomes a literal %, so the typed text is matched as a
     * substring of code or name; the last two %s take the place filter and then the caller's
     * filter.
     */
    private String MAGACIN_SQL = "SELECT sifra,naziv FROM %s.magacin WHERE  aktivan AND vazeci "
            + "AND tipmag <> '%s' AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') %s %s ";

    //KRAJ KONSTANTE MAGACIN  - KOMBO===================================================================================

    //Udvaja apostrofe za upotrebu unutar SQL string literala
    private static String escapeSql(String value) {
        // A null value passes through unchanged, and String.format renders it as "null"; otherwise
        // "o'k" becomes "o''k".
        return value == null ? null : value.replace("'", "''");
    }

    class MagacinSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            String safeSelection = escapeSql(selection);
            // Example: schema "s1" and selection "ab" give FROM s1.magacin ... (sifra ILIKE '%ab%'
            // OR naziv ILIKE '%ab%'); rows whose tipmag equals that enum value are always left
            // out.
            String sql = String.format(MAGACIN_SQL, shemaMagacin,
                    MagacinTable.TipMagEnum.ODLEZAVANJE_ROBE_MEDJUMAGACINSKI.getValue(), safeSelection, safeSelection, mestoSqlFilter, sqlFilter);            
            // Collapses the runs of spaces that the empty filter slots leave behind.
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            // Returns -1 whatever the item list holds; no position is computed here.
            return -1;
        }
    }

    MagacinSQL magacinSQL = new MagacinSQL();

    public NorverioMagacin() {
    }

    /**
     * Needs task data to read the subfirm's place and registration number; any exception inside is
     * logged and not rethrown.
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaMagacin, String initialValue, String imeZaHistoru) {
        try {
            if (initUradjen) return;
            initUradjen = true;
            td = tda;
            connUserDB = conna;
            this.shemaMagacin = shemaMagacin;

            if (imeZaHistoru == null) {
                imeZaHistoru = "";
            }
            // The place condition is added only when the "default" server row's mesto differs from
            // the subfirm's: server "A" and firm "B" give " AND mesto = 'B' ".
            String firmaMesto = tda.getNorverioGroupInfo().getPodfirmaTable().data.mesto;
            //Filter for mesto if server mesto <> firmaMesto
            ServerTable server = new ServerTable(conna, td.getSchema(NorverioTabele.SCHEMA.SERVER));
            server.getServer("default");
            if (!server.data.mesto.equals(firmaMesto)){
                mestoSqlFilter = String.format(" AND mesto = '%s' ", firmaMesto);
            }

            //kreiram history po maticnom broju
            String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
            // Example: registration number "123" and suffix " Izlaz " give "MagacinCB123Izlaz", so
            // each firm keeps a separate history.
            osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_MAGACIN + mab + imeZaHistoru.trim();
            // The new combo goes into parents, which setPopupSadrzaj then uses as popup content,
            // so it must be created before that call.
            comboBoxMagacin = new NorverioHierarchyComboBox(parents,this, osnovnoImeZaHistory, "Magacin",connUserDB,magacinSQL);

            //Dodajem combo boxesove
            setPopupSadrzaj(parents);
            // A null or blank initial value leaves the combo as created rather than resetting it.
            if (initialValue != null && !initialValue.trim().isEmpty()) {
                setInitialItemSifra(initialValue);
            }
            
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }
    
    /**
     * Variant without task data: the history is keyed on the fixed text "library", no place filter
     * is added and td stays null.
     */
    public void initfromlib(Connection conna, String shemaMagacin, String initialValue, String imeZaHistoru) {
        try {
            if (initUradjen) return;
            initUradjen = true;
            connUserDB = conna;
            this.shemaMagacin = shemaMagacin;

            if (imeZaHistoru == null) {
                imeZaHistoru = "";
            }

            String mab = "library";
            osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_MAGACIN + mab + imeZaHistoru.trim();
            comboBoxMagacin = new NorverioHierarchyComboBox(parents,this, osnovnoImeZaHistory, "Magacin",connUserDB,magacinSQL);

            //Dodajem combo boxesove
            setPopupSadrzaj(parents);
            if (initialValue != null && !initialValue.trim().isEmpty()) {
                setInitialItemSifra(initialValue);
            }
            
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }
    

    @Override
    public void setMultiSelection(boolean b) {
        // Delegates to the inner combo, so init must have completed first.
        this.comboBoxMagacin.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return this.comboBoxMagacin.isMultiSelection();
    }

    public void setFocus() {
        comboBoxMagacin.requestFocusInWindow();
    }

    /**
     * A null or blank code clears the combo. Otherwise the row is looked up by code, and its
     * "sifra ∙ naziv" text becomes both the selection and the initial value. Errors are logged,
     * not thrown.
     */
    public void setInitialItemSifra(String sifra) {
        try {
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }
            //Select item
            MagacinTable magacin = new MagacinTable(connUserDB, shemaMagacin);
            magacin.getMagacinForSifra(sifra);
            //povlacim item
            String item = magacin.data.sifra + " \u2219 " + magacin.data.naziv;
            //selektujem item u modelu
            comboBoxMagacin.select(item);
            //Popunjavam inicijalnu vrednost
            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            // Stored as the initial value before setValues, so both hold the same one-item model.
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model skips decoration. Otherwise the entry of combo 0 becomes the display text
        // and, with the ATRIBUTI_POPUPA labels, the tooltip, before the superclass stores the
        // model.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(COMBO_MAGACIN);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Position 0 of combo 0 is the code part of the stored "sifra ∙ naziv" item.
        return getValues().getItemFromCombo(COMBO_MAGACIN, COMBO_MAGACIN_POZICIJA_ATRIBUTA_SIFRA);
    }

    /**
     * @return the sqlFilter
     */
    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * @param sqlFilter the sqlFilter to set
     */
    public void setSqlFilter(String sqlFilter) {
        // Uses comboBoxMagacin, so it must be called after init.
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            comboBoxMagacin.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // Whitespace is removed and the text lower-cased before hashing, so " AND x=1" and
            // "and X = 1" share one history. A negative hash adds a minus sign to the name.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            comboBoxMagacin.setHistory(his);
        }
    }

}
