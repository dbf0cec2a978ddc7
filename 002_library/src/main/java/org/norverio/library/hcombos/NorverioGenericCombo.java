/*
 * Base for searchable code/name combo boxes over one table, where a subclass names the table and
 * supplies the name lookup for a code. Subclasses may also rename the code and name columns. Items
 * take the form "sifra ∙ naziv", and the inner OjSQL builder searches both columns in the current
 * schema, honoring the filter. init runs once, through any of three overloads, and creates the
 * NorverioHierarchyComboBox, optionally with history. setInitialItemSifra and setLRUAsInitialValue
 * both end by showing a single item built from a code and its looked-up name. setSchema swaps in a
 * new query builder after init.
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

public abstract class NorverioGenericCombo extends NorverioComboBoxPanel {

    boolean initUradjen = false;

    private String osnovnoImeZaHistory = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;

    private String sqlFilter = "";
    public static final String[] ATRIBUTI_POPUPA = {"Šifra :", "Naziv :"};
    NorverioHierarchyComboBox comboBoxOJ;
    String shema;

    public final static String IME_HISTORY_ZA_COMBO_OJ = "OjCB";
    public final static int COMBO_OJ = 0;
    public final static int COMBO_OJ_POZICIJA_ATRIBUTA_SIFRA = 0;
    public final static int COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV = 1;

    /**
     * The result is called on every search, so a subclass may return a different table over time.
     * It is placed after "schema." in the FROM clause.
     */
    public abstract String getSQLtabela();

    public String getSQLkolonaSifra(){
        return "sifra";
    }

    public String getSQLkolonaNaziv(){
        return "naziv";
    }


    @Override
    public void setLRUAsInitialValue() throws Exception {
        // Only the most recent history entry is used. Its text is split on " ∙ " and just the code
        // part is kept. The item is then rebuilt through setInitialItemSifra, which looks the name
        // up afresh.
        var item = comboBoxOJ.getItemFromHistory(0);
        if (item == null) return;

        String[] items = comboBoxOJ.getItemFromHistory(0).split(" \u2219 ");
        String partner = items[0];
        setInitialItemSifra(partner);
    }

    class OjSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // The column names are aliased to sifra and naziv, so callers see the same attribute
            // names for any table. With code column "oj" and text "ab", the WHERE reads "(oj ILIKE
            // '%ab%' OR naziv ILIKE '%ab%')".
            String selectSql = "select "+getSQLkolonaSifra()+ " as sifra, " +getSQLkolonaNaziv()+" as naziv from %s."+ getSQLtabela() +" WHERE aktivan AND vazeci AND "+ "( "+getSQLkolonaSifra() +" ILIKE '%%%s%%' OR "+getSQLkolonaNaziv() +" ILIKE '%%%s%%') %s ";
            // apostrofi se dupliraju da ne bi prekinuli SQL literal
            String safeSelection = selection == null ? null : selection.replace("'", "''");
            var sql = String.format(selectSql, shema, safeSelection, safeSelection, sqlFilter);
            sql = NorverioString.removeDuplicateWhitespace(sql);
            return sql;
        }

        @Override
        public boolean isOKSifra() {
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            return -1;   // Nikad ne selektuj situ
        }
    }
    OjSQL ojSQL = new OjSQL();

    public void init(NorverioTaskData td, Connection conn, String shema) {
        // The shortest form starts with no initial value, an empty history name and history turned
        // off.
        init(td,conn,shema,null,"");
    }

    public void init(NorverioTaskData tda, Connection conna,  String shema, String initialValue, String imeZaHistoru) {
        init(tda,conna,shema,initialValue,imeZaHistoru,false);
    }

    public void init(NorverioTaskData tda, Connection conna,  String shema, String initialValue, String imeZaHistoru, boolean useHistory) {
        if(initUradjen) {
            return;
        }

        initUradjen = true;
        td = tda;
        connUserDB = conna;
        this.shema = shema;

        if(imeZaHistoru==null) imeZaHistoru="";
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistory = IME_HISTORY_ZA_COMBO_OJ+mab+imeZaHistoru.trim();
        comboBoxOJ = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistory, "OJ", connUserDB, ojSQL, 30, 10, useHistory);

        setPopupSadrzaj(parents);

        if (initialValue != null && !initialValue.trim().isEmpty()) {
            setInitialItemSifra(initialValue);
        }

    }

    public void setMultiSelection(boolean b) {
        comboBoxOJ.setMultiSelection(b);
    }

    public boolean isMultiSelection() {
        return comboBoxOJ.isMultiSelection();
    }

    public void setFocus() {
        comboBoxOJ.requestFocusInWindow();
    }

    public abstract String getItemNaziv(String sifra);

    public void setInitialItemSifra(String sifra) {

        // Failures from the subclass's name lookup or from selection are logged through
        // AL.logException and not rethrown. The combo then keeps its previous state.
        try {
            if (sifra == null || sifra.trim().equals("")) {
                resetComboBox();
                return;
            }

        var itemNaziv = getItemNaziv(sifra);
        // The item text joins code and name with " ∙ ", the same separator that
        // setLRUAsInitialValue splits on.
        var item = sifra+" \u2219 "+itemNaziv;

        comboBoxOJ.select(item);

        Vector<String> v = new Vector<>();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
        }catch (Exception ex){
            AL.logException(ex, false);
        }

    }




    @Override
    public void setValues(ComboDataModel val) {

        if (!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(0,0);
    }

    public String getOJ(){
        return getSelectedItemSifra();
    }

    public String getOJNaziv() {
        return getValues().getItemFromCombo(0,COMBO_OJ_POZICIJA_ATRIBUTA_NAZIV);
    }

    public String getSqlFilter() {
        return sqlFilter;
    }

    /**
     * Unlike the other combos, changing the filter here leaves the history key unchanged. The
     * filter only takes effect in the next query that OjSQL builds.
     */
    public void setSqlFilter(String sqlFilter) {
        if (sqlFilter == null || sqlFilter.trim().isEmpty()) {
            this.sqlFilter = "";
        } else {
            this.sqlFilter = sqlFilter;
        }
    }

    public void setSchema(String schema) {
        // comboBoxOJ must already exist, so init has to run first. The fresh OjSQL reads the
        // updated schema field on every query.
        this.shema = schema;
        this.ojSQL = new OjSQL();
        comboBoxOJ.setSql(this.ojSQL);
    }

}
