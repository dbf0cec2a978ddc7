/*
 * Gives a selection panel for active, valid partners, searched by partner code or name within a
 * configurable schema. One of the init methods must run first: it stores the connection and
 * schema, builds a history key and creates the hierarchy combo with the inner PartnerSQL builder,
 * which turns typed text into a case-insensitive substring query. Preselecting by code loads one
 * partner row, joins its six fields into a display string and pushes that into the panel's value
 * model. setSqlFilter appends an extra SQL fragment to every search and moves the combo to a
 * history key tied to that fragment.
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
import org.norverio.library.entiteti.ServerTable;

public class NorverioPartner extends NorverioComboBoxPanel {

    /**
     * Set at the start of either init method, before any other work, so any later init call
     * returns immediately, even if the first one failed and was only logged.
     */
    boolean initUradjen = false;
    /**
     * Passed to the hierarchy combo constructor and then to setPopupSadrzaj; this class does not
     * add to it directly.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Labels passed along with the displayed value when setValues builds the tooltip.
     */
    public static final String[] ATRIBUTI_POPUPA = {
        "Partner :", "Naziv :"
    };
    private String sqlFilter = "";
    /**
     * Inserted just before sqlFilter in every search query; nothing in this class assigns it, so
     * it stays empty.
     */
    private String mestoSqlFilter = "";
    /**
     * History key built by init, restored whenever the SQL filter is cleared.
     */
    private String osnovnoImeZaHistory = "";
    NorverioHierarchyComboBox comboBoxPartner;
    String shemaPartner;
    public static final String IME_HISTORY_ZA_COMBO_MAGACIN = "MagacinCB";
    public static final int COMBO_PARTNER = 0;
    public static final int COMBO_PARTNER_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_PARTNER_POZICIJA_ATRIBUTA_NAZIV = 1;

    class PartnerSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {

            // Doubles single quotes so the text stays inside the quoted ILIKE patterns; null
            // becomes empty, giving '%%', which matches any non-null code or name.
            String text = quoteLiteralText(selection);
            // Example: schema s and typed O'Ne give FROM s.partneri ... (partner ILIKE '%O''Ne%'
            // OR naziv ILIKE '%O''Ne%') followed by the two filter fragments; each %% in the
            // template becomes a literal % wildcard.
            String sql = String.format(PARTNER_SQL, shemaPartner, text, text, mestoSqlFilter, sqlFilter);
            // Collapses the doubled spaces left by the template and by empty filters.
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
    PartnerSQL partnerSQL = new PartnerSQL();

    private static String quoteLiteralText(String value) {
        return value == null ? "" : value.replace("'", "''");
    }
    /**
     * The two trailing %s take mestoSqlFilter and sqlFilter straight after the closing
     * parenthesis, so each fragment has to start with its own connective such as AND.
     */
    private String PARTNER_SQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa FROM %s.partneri "
            + "WHERE  aktivan AND vazeci AND (partner ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') %s %s ";

    public void init(NorverioTaskData tda, Connection conna, String shemaMagacin, String initialValue,
            String imeZaHistoru) {
        init(tda, conna, shemaMagacin, initialValue, imeZaHistoru, false);
    }

    public void init(NorverioTaskData tda, Connection conna, String shemaMagacin, String initialValue,
            String imeZaHistoru, boolean ignoremesto) {
        try {
            if (initUradjen) {
                return;
            }
            initUradjen = true;
            this.td = tda;
            this.connUserDB = conna;
            this.shemaPartner = shemaMagacin;
            if (imeZaHistoru == null) {
                imeZaHistoru = "";
            }
            ServerTable server = new ServerTable(conna, td.getSchema(NorverioTabele.SCHEMA.SERVER));
            server.getServer("default");
            // Example: prefix MagacinCB, registration number 12345 and suffix Kupci give
            // MagacinCB12345Kupci, so each sub-company keeps its own history.
            String mab = "" + tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
            this.osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_MAGACIN + mab + imeZaHistoru.trim();
            comboBoxPartner = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Partner",
                    connUserDB, partnerSQL);

            // Runs after the combo is constructed, because the constructor receives parents.
            setPopupSadrzaj(parents);
            // Blank initial values are skipped, since setInitialItemSifra would reset the panel
            // for them.
            if (initialValue != null && !initialValue.trim().isEmpty()) {
                setInitialItemSifra(initialValue);
            }

        } catch (Exception ex) {
            // Failures are logged and swallowed; if one occurs before the combo is created,
            // comboBoxPartner stays null and the methods that delegate to it will throw.
            AL.logException(ex);
        }

    }

    /**
     * Works without task data: the history key uses the fixed segment library instead of a
     * registration number, and no server lookup is made.
     */
    public void initfromlib(Connection conna, String shemaMagacin, String initialValue,
            String imeZaHistoru) {
        try {
            if (initUradjen) {
                return;
            }
            initUradjen = true;

            this.connUserDB = conna;
            this.shemaPartner = shemaMagacin;
            if (imeZaHistoru == null) {
                imeZaHistoru = "";
            }

            String mab = "library";
            this.osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_MAGACIN + mab + imeZaHistoru.trim();
            comboBoxPartner = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "Magacin",
                    connUserDB, partnerSQL);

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
        // Delegates to the combo, so init must already have created it.
        comboBoxPartner.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxPartner.isMultiSelection();
    }

    public void setFocus() {
        comboBoxPartner.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) {
        try {
            // A null or blank code clears the panel instead of looking anything up.
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }
            PartneriTable partner = new PartneriTable(connUserDB, shemaPartner);
            partner.getPartnerForSifra(sifra);

            // Joins the six columns with a bullet separator in the same order as the SELECT list
            // in PARTNER_SQL, so the partner code comes first.
            String item = partner.data.partner + " \u2219 " + partner.data.matbroj + " \u2219 "
                    + partner.data.jmbg + " \u2219 " + partner.data.pib + " \u2219 "
                    + partner.data.naziv + " \u2219 " + partner.data.adresa;
            // The item is selected in the combo, then stored as the initial value, then as the
            // current value through setValues.
            comboBoxPartner.select(item);
            Vector<String> v = new Vector<String>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);

            setValues(cv);

        } catch (Exception ex) {
            AL.logException(ex);
        }
    }

    @Override
    public void setValues(ComboDataModel val) {
        // An empty model skips display text and tooltip and goes straight to the base class.
        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Attribute 0 of combo 0 is the partner code, the first field of the display string.
        return super.getValues().getItemFromCombo(0, COMBO_PARTNER_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    public void setSqlFilter(String sqlFilter) {

        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
            this.comboBoxPartner.setHistory(osnovnoImeZaHistory);
        } else {
            this.sqlFilter = sqlFilter;
            // Whitespace is removed and case folded before hashing, so " AND grad = 'X' " and "and
            // GRAD='x'" both become andgrad='x' and share one history; a negative hash adds a
            // minus sign to the key.
            String his = osnovnoImeZaHistory + NorverioString.removeAllWhitespace(sqlFilter).toLowerCase().hashCode();
            this.comboBoxPartner.setHistory(his);
        }
    }

}
