/*
 * Swing panel around one NorverioHierarchyComboBox for picking one or more rows of
 * Tipovi_karakteristika_artikla, each shown as a "sifra ∙ naziv" string. init must be called once
 * before use: it stores the task data, connection and schema that the nested AdHocGrupeSQL and
 * setInitialItemSifra read, builds the combo under a per-subcompany history name and registers the
 * panel as its own property listener. Typed text becomes a search query through AdHocGrupeSQL.
 * getSqlInString and getSqlAdHocGrupe turn the chosen items into SQL fragments by splitting each
 * naziv part on commas. When the combo reports it has finished, propertyChange rebuilds the HTML
 * tooltip from the selection.
 */
package org.norverio.library.hcombos;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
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
import org.norverio.library.entiteti.Tipovi_karakteristika_artiklaTable;

public class AdHocGrupe extends NorverioComboBoxPanel implements PropertyChangeListener {

    // <editor-fold defaultstate="collapsed" desc="Trivijalna polja">
    boolean initUradjen = false;
    /**
     * Ime istorije combo box-a; sastoji se od osnovnog imena, maticnog broja
     * podfirme i imena zadatog pri inicijalizaciji.
     */
    private String osnovnoImeZaHistory = "";
    /**
     * Passed both to the combo and to setPopupSadrzaj; nothing is added to it in this class.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    //</editor-fold>
    // <editor-fold defaultstate="collapsed" desc="Pomocna polja">
    NorverioTaskData td;
    /**
     * Set in init and read by AdHocGrupeSQL and setInitialItemSifra, so both need init to have
     * run.
     */
    java.sql.Connection connUserDB;
    String shema;
    /**
     * Text appended after the search condition by makeSQLCommand; setSqlFilter turns null or blank
     * input into "".
     */
    private String sqlFilter = "";
    private String imeHistoru = "";
    /**
     * Tooltip row labels, indexed by the position of each part in a "sifra ∙ naziv" item: 0 for
     * the code, 1 for the name.
     */
    public static final String[] ATRIBUTI_POPUPA = {
        "Šifra :", "Naziv :"
    };
    //</editor-fold>
    NorverioHierarchyComboBox comboBoxAdHocGrupe;

    public static final String IME_HISTORY_ZA_AD_HOC_GRUPE = "ad_hoc_grupe";
    public static final int AD_HOC_GRUPE = 0;
    public static final int AD_HOC_GRUPE_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int AD_HOC_GRUPE_POZICIJA_ATRIBUTA_NAZIV = 1;

    /**
     * Format arguments are the schema, the search text twice and then sqlFilter; %% gives a
     * literal %, so the search "ab" becomes ILIKE '%ab%' on both columns, and the trailing spaces
     * are later collapsed by removeDuplicateWhitespace.
     */
    private final String AD_HOC_GRUPE_SQL =
            "SELECT sifra,naziv "
            + "FROM %s.Tipovi_karakteristika_artikla "
            + "WHERE  aktivan AND vazeci "
            + "AND   (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%') %s                          ";

    /**
     * Query provider handed to the combo; it reads shema and sqlFilter from the enclosing panel
     * each time it builds a query, so a later setSqlFilter affects the searches that follow.
     */
    class AdHocGrupeSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // navodnici u unetom tekstu se dupliraju da ne bi prekinuli SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            String sql = String.format(AD_HOC_GRUPE_SQL, shema, safeSelection, safeSelection, sqlFilter);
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
    AdHocGrupeSQL adHocGrupeSQL = new AdHocGrupeSQL();

    //<editor-fold defaultstate="collapsed" desc="Inicijalizacije i setovi">
    public void init(NorverioTaskData tda, java.sql.Connection conna, String shema, String initialValue, String imeZaHistoru) {
        init(tda, conna, shema, initialValue, imeZaHistoru, false);
    }

    /**
     * The history name is "ad_hoc_grupe" followed by the subcompany's maticnibroj and the given
     * name, e.g. 123 and "x" give "ad_hoc_grupe123x"; a null name counts as empty.
     */
    public void init(NorverioTaskData tda, java.sql.Connection conna, String shema, String initialValue, String imeZaHistoru, boolean useHistory) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        td = tda;
        this.connUserDB = conna;
        this.shema = shema;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        this.imeHistoru = imeZaHistoru;
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        this.osnovnoImeZaHistory = IME_HISTORY_ZA_AD_HOC_GRUPE + mab + imeZaHistoru;
        // Podesimo combo
        comboBoxAdHocGrupe = new NorverioHierarchyComboBox(parents, this, this.osnovnoImeZaHistory, "Tipovi karakteristika artikla", connUserDB, adHocGrupeSQL, 30, 10, useHistory);
        setPopupSadrzaj(parents);
        // initialValue je samo sifra (npr. 12), bez naziva
        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }
        // Registered only after the initial item is set, so events fired while setting it are not
        // handled by propertyChange.
        this.addPropertyChangeListener(this);
    }

    @Override
    public void setLRUAsInitialValue() throws Exception {
        // Takes the latest history entry for the AD_HOC_GRUPE slot, keeps the text before " ∙ " as
        // the code and selects that row; with no history nothing changes.
        String item = comboBoxAdHocGrupe.getItemFromHistory(AD_HOC_GRUPE);
        if (item == null) {
            return;
        }
        String[] items = comboBoxAdHocGrupe.getItemFromHistory(AD_HOC_GRUPE).split(" \u2219 ");
        String partner = items[0];   // sifra je prvi deo stavke iz istorije
        setInitialItemSifra(partner);
    }

    // </editor-fold>
    @Override
    public void setMultiSelection(boolean b) {
        comboBoxAdHocGrupe.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxAdHocGrupe.isMultiSelection();
    }

    public void setFocus() {
        comboBoxAdHocGrupe.requestFocusInWindow();
    }

    /**
     * Postavlja combo na stavku sa zadatom sifrom; prazna sifra resetuje
     * combo.
     *
     * @param sifra
     */
    public void setInitialItemSifra(String sifra) {
        try {
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }
            // Loads the row for the code, builds its "sifra ∙ naziv" string, selects it and stores
            // it as both the initial and the current value; any exception is caught and passed to
            // AL.logException, so callers never see a failure.
            Tipovi_karakteristika_artiklaTable table = new Tipovi_karakteristika_artiklaTable(connUserDB, shema);
            table.getForSifra(sifra);
            String item = table.data.sifra + " \u2219 " + table.data.naziv;

            comboBoxAdHocGrupe.select(item);
            Vector<String> v = new Vector<>();
            v.add(item);
            ComboDataModel cv = new ComboDataModel(v);
            setInitialValCombos(cv);
            setValues(cv);
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
    }

    @Override
    public void setValues(ComboDataModel val) {
        // Pre postavljanja vrednosti pripremimo tekst i tooltip
        if (!val.isEmpty()) {
            // The first value becomes the combo's text and, together with the labels, its tooltip;
            // an empty model goes to super unchanged.
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        // Part 0, the code, of item 0.
        return getValues().getItemFromCombo(0, 0);
    }

    /**
     * Vraca sifru izabrane stavke.
     */
    public String getTip() {
        return this.getSelectedItemSifra();
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Prazan ili null filter se cuva kao prazan string.
     */
    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }

    public String getSqlInString() throws Exception {
        return getSqlInString(false);
    }

    public String getSqlInString(boolean numeric) throws Exception {

        // Builds an IN list from the comma-separated naziv part of each selected item; with no
        // selection the combo's first value is used, and if that is empty too the result is null.
        // E.g. "7 ∙ a, b" gives ('a','b'), or (a,b) when numeric is true; quotes are doubled only
        // in the quoted form.
        String res = "(";

        Vector<String> tmp = new Vector<>();

        Vector<String> selected = this.getValues().getValSelection();
        if (selected.isEmpty()) {
            String x = this.getValues().getValFromCombo(0);
            if (x == null || x.isEmpty()) {
                return null;
            }
            tmp.add(x);
            selected = tmp;
        }

        // Pokreni enumeraciju kroz vektor i pokupi stringove za sql iz njega
        for (String s : selected) {
            // s je oblika "sifra ∙ naziv"; drugi deo se deli po zarezu
            String[] arr = (s.split(" \u2219 "));
            String[] arr1 = arr[1].split(",");
            for (String s1 : arr1) {
                if (numeric) {
                    res += s1.trim() + ",";
                } else {
                    res += "'" + s1.trim().replace("'", "''") + "',";
                }
            }

        }

        // If res is still "(", no part was added; otherwise the trailing comma is replaced by the
        // closing parenthesis.
        if (res.equals("(")) {
            throw new Exception("AdHocGrupe getSqlInString empty result", new Throwable("notfnd"));
        } else {
            res = res.substring(0, res.length() - 1) + ")";
        }

        return res;
    }

    /**
     * Pravi SQL relaciju grupe (klasifikacija, rang) od izabranih stavki, npr.
     * SELECT * FROM (VALUES ('a',1),('b',2)) as grupe (klasifikacija,rang)
     */
    public String getSqlAdHocGrupe() {
        String sql = "";
        String grupa = "";
        int rang = 0;
        // Falls back to the first combo value like getSqlInString and returns null when that is
        // empty too. Rang counts across all items rather than per item: "1 ∙ x,y" and "2 ∙ z" give
        // ('x',1),('y',2),('z',3).
        Vector<String> tmp = new Vector<>();

        Vector<String> selected = this.getValues().getValSelection();
        if (selected.isEmpty()) {
            String x = this.getValues().getValFromCombo(0);
            if (x == null || x.isEmpty()) {
                return null;
            }
            tmp.add(x);
            selected = tmp;
        }
        
        sql = "SELECT * FROM  (VALUES ";

        // Pokreni enumeraciju kroz vektor i pokupi stringove za sql iz njega
        for (String s : selected) {
            // s je oblika "sifra ∙ naziv"; drugi deo se deli po zarezu
            String[] arr = (s.split(" \u2219 "));
            String[] arr1 = arr[1].split(",");
            
            for (String s1 : arr1) {
                grupa = s1.trim();
                rang ++;
                sql += "('" + grupa.replace("'", "''") + "'," + rang + "),";
            }
        }
        // Drops the comma after the last tuple.
        sql = sql.substring(0, sql.length() - 1);
        sql += ") as grupe (klasifikacija,rang)";
        return sql;
    }

    public Vector<String> getSelected() {
        return getValues().getValSelection();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only the combo's finished event is handled, and its new value carries the ComboDataModel
        // with the selection.
        if ("NorverioHierarchyComboBoxFinished".equals(evt.getPropertyName())) {
            ComboDataModel dm = (ComboDataModel) evt.getNewValue();
            Vector<String> sel = dm.getValSelection();
           Vector<String> tmp = new Vector<>();
            String ttext = "";
            // An empty selection falls back to the panel's own first value, not the event's model;
            // if that is also empty, the tooltip keeps its previous text.
            if(sel.isEmpty()){
                String x = this.getValues().getValFromCombo(0);
                if(x==null || x.isEmpty())
                    return;
                tmp.add(x);
                sel = tmp;
            }

            if (!sel.isEmpty()) {
                ttext = "<html><table>";

                // Kreni skroz odozgo
                for (String s : sel) {
                    String[] items = s.split(" \u2219 ");
                    // Each " ∙ " part gets one labelled row, so "7 ∙ a" gives a Šifra row with 7
                    // and a Naziv row with a; a horizontal rule closes each item.
                    for (int i = 0; i < items.length; i++) {
                        ttext += "<tr><td align=\"right\"><b>" + ATRIBUTI_POPUPA[i] + "</b></td><td>"
                                + items[i] + "</td></tr>";
                    }
                    ttext += "<tr><td colspan=2><hr></tr>";
                }
                ttext += "</table></html>";
            }
            tooltip.setToolTipText(ttext);
        }
    }
}
