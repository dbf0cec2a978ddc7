/*
 * Builds a two-level article picker on a combo panel: one hierarchy combo chooses an article type,
 * and a second lists articles of that type from the database. init must run first, and only its
 * first call has any effect; it stores the connection and schema names, creates the type combo,
 * then the article combo, which subscribes to the type combo's selected code. Each combo builds
 * its query from the typed text through an inner SQL builder, and the article query reads the type
 * builder's current selection. Values are read back from the panel's ComboDataModel, where entry 0
 * is the type and entry 1 the article.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Vrsta_artiklaTable;

public class NorverioArtikliHistoryCombo extends NorverioComboBoxPanel {

    /**
     * Set by the first init call; later init calls return at once, so the combos are built only
     * once.
     */
    boolean initUradjen = false;
    /**
     * Passed to both combo constructors and then to setPopupSadrzaj at the end of init.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;

    private String osnovnoImeZaHistoryVrstaArtikla = "";
    private String osnovnoImeZaHistoryArtikli = "";

    /**
     * By default the koristi_se condition is left out and the '-' row meaning any type is offered.
     */
    boolean ukljucitiKoristiSe = false;
    boolean ukljucitiBezPodele = true;

    String shemaVrastaArtikli;
    NorverioHierarchyComboBox comboBoxVrstaArtikala;
    public static final String IME_HISTORY_ZA_COMBO_VRSTA_ARTIKLA = "NorverioVrstaArtikalaCBHI";

    public static final int COMBO_VRSTA_ARTIKLA = 0;
    public static final int VRSTA_ARTIKLA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int VRSTA_ARTIKLA_POZICIJA_ATRIBUTA_NAZIV = 1;

    /**
     * The parentheses let this query follow UNION ALL with its own ORDER BY. %% yields a literal
     * percent, so a selection of ab becomes naziv ILIKE '%ab%'.
     */
    public static final String VRSTA_ARTIKLA_SQL
            = "(SELECT sifra , naziv "
            + " FROM %s.vrsta_artikla"
            + " WHERE aktivan AND vazeci AND (sifra IN (%s) AND naziv ILIKE '%%%s%%')"
            + " ORDER BY naziv)";

    // Doubles single quotes so typed text stays inside the SQL string literal
    private static String escapeSqlLiteral(String text) {
        return text == null ? null : text.replace("'", "''");
    }

    class VrstaArtikalaSQL extends NorverioHierarchyComboBoxSelect {

        /**
         * Comma-separated list of quoted type codes for the IN clause, filled by setVrsteArtikala.
         */
        private String filterForSifra = "";

        @Override
        public String makeSQLCommand(String selection) {
            // With ukljucitiBezPodele a fixed '-' row is placed ahead of the table rows, and
            // ArtikliSQL treats code '-' as no type filter.
            String x = (ukljucitiBezPodele) ? "SELECT '-' AS sifra,'BEZ OBZIRA NA VRSTU ARTIKLA' AS naziv UNION ALL" : "";
            x = x + VRSTA_ARTIKLA_SQL;
            // Placeholders in order: type schema, code list, escaped typed text.
            String sql = String.format(x, shemaVrastaArtikli, filterForSifra, escapeSqlLiteral(selection));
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

        private void setVrsteArtikala(Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala) {

            // Rebuilt from scratch on each call. A null array means every enum value, and for two
            // values X and Y the result is 'X','Y'.
            filterForSifra = "";
            if (vrsteArtikala == null) {
                vrsteArtikala = Vrsta_artiklaTable.VrsteArtikalaEnum.values();
            }

            for (Vrsta_artiklaTable.VrsteArtikalaEnum vrstaArtikla : vrsteArtikala) {
                if (!filterForSifra.isEmpty()) {
                    filterForSifra = filterForSifra + ",";
                }

                filterForSifra = filterForSifra + "'" + vrstaArtikla.getValue() + "'";
            }
        }

    }
    VrstaArtikalaSQL vrstaArtikalaSQL = new VrstaArtikalaSQL();

    String shemaArtikli;
    NorverioHierarchyComboBox comboBoxArtikli;

    /**
     * Chooses which code column is matched on lookup and returned by getSelectedItemSifra; it
     * falls back to SIFRA when init gets null.
     */
    private org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE tipSifreKojiTrebaVratiti;

    public static final String IME_HISTORY_ZA_COMBO_ARTIKAL = "NorverioArtikliCBHI";
    /**
     * Tooltip labels, one per article field, in the same order as the ARTIKAL_POZICIJA constants
     * and the columns of ARTIKLI_SQL.
     */
    public static final String[] ATRIBUTI_POPUPA = {"Klasifikacija :", "Šifra :", "Šifra1 :", "Šifra2 :", "Šifra3 :", "Naziv :"};

    public static final int COMBO_ARTIKAL = 1;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_KLAS = 0;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA = 1;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA1 = 2;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2 = 3;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_SIFRA3 = 4;
    public static final int ARTIKAL_POZICIJA_ATRIBUTA_NAZIV = 5;

    /**
     * Keeps articles whose code starts with the chosen type code and matches the text against
     * sifra, sifra1, sifra2 or naziv. Type 01 and text ab give sifra LIKE '01%' and naziv ILIKE
     * '%ab%', among others.
     */
    public static final String ARTIKLI_SQL
            = "SELECT klas,sifra,sifra1,sifra2,sifra3,naziv FROM %s.artikli WHERE aktivan AND vazeci AND sifra LIKE '%s%%' AND (sifra ILIKE '%%%s%%' OR sifra1 ILIKE '%%%s%%' OR sifra2 ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') %s ORDER BY klas,sifra";
    /**
     * Same query without the code prefix test, used when the '-' type row is selected.
     */
    public static final String ARTIKLI_SQL_BEZ_PODELE
            = "SELECT klas,sifra,sifra1,sifra2,sifra3,naziv FROM %s.artikli WHERE aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR sifra1 ILIKE '%%%s%%' OR sifra2 ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') %s ORDER BY klas,sifra";

    class ArtikliSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            selection = escapeSqlLiteral(selection);
            // Reads the code of the row selected in the type combo, so the article list follows
            // the type choice.
            String tipArtikla = escapeSqlLiteral(vrstaArtikalaSQL.getValueFromSelection(VRSTA_ARTIKLA_POZICIJA_ATRIBUTA_SIFRA));
            String sql = "";
            // Only the '-' row drops the prefix condition; any other code, including null, goes to
            // ARTIKLI_SQL.
            if ("-".equals(tipArtikla)) {
                sql = String.format(ARTIKLI_SQL_BEZ_PODELE, shemaArtikli, selection, selection, selection, selection, ((ukljucitiKoristiSe) ? "AND koristi_se" : ""));
            } else {
                // Placeholders: schema, type prefix, the text four times, then AND koristi_se or
                // nothing.
                sql = String.format(ARTIKLI_SQL, shemaArtikli, tipArtikla, selection, selection, selection, selection, ((ukljucitiKoristiSe) ? "AND koristi_se" : ""));
            }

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
    ArtikliSQL artikliSQL = new ArtikliSQL();

    public void init(NorverioTaskData tda,
            Connection conna,
            String sparta,
            String shemVrstaArtikla,
            org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE tipSifre,
            String imeZaHistoru) {
        // Passes no type list, so the filter allows every type and the type combo model is not
        // preloaded.
        init(tda, conna, sparta, shemVrstaArtikla, tipSifre, null, imeZaHistoru);
    }

    public void init(NorverioTaskData tda,
            Connection conna,
            String sparta,
            String shemVrstaArtikla,
            org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE tipSifre,
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala,
            String imeZaHistoru,
            boolean ukljucitiKoristiSe,
            boolean ukljucitiBezPodele) {
        // The flags are assigned before the delegate's guard, so a repeated call still changes
        // them although no combo is rebuilt.
        this.ukljucitiKoristiSe = ukljucitiKoristiSe;
        this.ukljucitiBezPodele = ukljucitiBezPodele;
        init(tda, conna, sparta, shemVrstaArtikla, tipSifre, vrsteArtikala, imeZaHistoru);
    }

    public void init(NorverioTaskData tda,
            Connection conna,
            String sparta,
            String shemVrstaArtikla,
            org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE tipSifre,
            Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala,
            String imeZaHistoru) {

        if (initUradjen) {
            return;
        }
        initUradjen = true;
        td = tda;

        connUserDB = conna;
        shemaArtikli = sparta;
        shemaVrastaArtikli = shemVrstaArtikla;

        if (tipSifre == null) {
            tipSifreKojiTrebaVratiti = org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA;
        } else {
            tipSifreKojiTrebaVratiti = tipSifre;
        }

        // A null suffix becomes empty so the history names below can be concatenated and trimmed.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }

        // The code filter is set before the type combo is created, ahead of any query that combo
        // builds.
        vrstaArtikalaSQL.setVrsteArtikala(vrsteArtikala);

        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // Joins the prefix, maticnibroj of the current podfirma and the trimmed suffix; a suffix
        // of ' A ' gives prefix + number + 'A'.
        osnovnoImeZaHistoryVrstaArtikla = IME_HISTORY_ZA_COMBO_VRSTA_ARTIKLA + mab + imeZaHistoru.trim();

        // Kreiramo comoBoxVrstaArtikla
        comboBoxVrstaArtikala = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistoryVrstaArtikla, "Vrsta Artikala", connUserDB, vrstaArtikalaSQL);
        comboBoxVrstaArtikala.setUseHistory(false);

        if (vrsteArtikala != null && vrsteArtikala.length > 0) {
            // A non-empty list is loaded straight into the type combo model as display items.
            setVrsteArtikala(vrsteArtikala, comboBoxVrstaArtikala);
        }

        // Kreiramo comboBoxArtikli
        osnovnoImeZaHistoryArtikli = IME_HISTORY_ZA_COMBO_ARTIKAL + mab + imeZaHistoru.trim();
        comboBoxArtikli = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistoryArtikli, "Artikal", connUserDB, artikliSQL);
        // Ties the article combo to the code column of the type builder's selection.
        comboBoxArtikli.addListenerSelectionChangeInParent(vrstaArtikalaSQL, VRSTA_ARTIKLA_POZICIJA_ATRIBUTA_SIFRA);
        // Setujemo vezu izmedu combo boxova
        setPopupSadrzaj(parents);

    }

    @Override
    public void setMultiSelection(boolean b) {
        // Applies only to the article combo; calling it before init throws NullPointerException
        // because the combo is still null.
        comboBoxArtikli.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxArtikli.isMultiSelection();
    }

    /**
     * Changes only the code filter for later type queries and does not reload a model preloaded by
     * init.
     */
    public void setVrsteArtikala(Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala) {
        vrstaArtikalaSQL.setVrsteArtikala(vrsteArtikala);
    }

    private void setVrsteArtikala(Vrsta_artiklaTable.VrsteArtikalaEnum[] vrsteArtikala, NorverioHierarchyComboBox comboBoxVrstaArtikala) {
        String itemVrstaArtkla = null;
        // One table object is reused for every lookup, and its data holds the last row read.
        Vrsta_artiklaTable vrsteArtikliTable = new Vrsta_artiklaTable(connUserDB, shemaVrastaArtikli);
        Vector<String> val = new Vector<>();
        for (Vrsta_artiklaTable.VrsteArtikalaEnum vrsteArtikalaEnum : vrsteArtikala) {
            try {
                vrsteArtikliTable.getNazivForSifra(vrsteArtikalaEnum.getValue());
                itemVrstaArtkla = vrsteArtikliTable.data.sifra + " \u2219 " + vrsteArtikliTable.data.naziv;
                val.add(itemVrstaArtkla);
            } catch (Exception ex) {
                AL.logException(ex);
            }
        }
        comboBoxVrstaArtikala.setVectorToModel(val, 10);
    }

    public void setFocus() {
        this.requestFocusInWindow();
    }

    public void setInitialItemSifra(String sifra) throws Exception {

        // Null or blank input clears the panel instead of looking up an article.
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }

        ArtikliTable artikliTable = new ArtikliTable(connUserDB, shemaArtikli);
        Vrsta_artiklaTable vrsteArtikliTable = new Vrsta_artiklaTable(connUserDB, shemaVrastaArtikli);
        // Selektuj Šifru
        if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA)) {
            artikliTable.getArtikalForSifra(sifra);
        } else if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA1)) {
            artikliTable.getArtikalForSifra1(sifra);
        } else if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA2)) {
            artikliTable.getArtikalForSifra2(sifra);
        } else if (tipSifreKojiTrebaVratiti.equals(org.norverio.library.combos.NorverioArtikliHistoryCombo.TIP_SIFRE.SIFRA3)) {
            artikliTable.getArtikalForSifra3(sifra);
        }
        vrsteArtikliTable.getNazivForSifra(artikliTable.getVrstaArtikala());
        setInitialValue(artikliTable, vrsteArtikliTable);
    }

    /**
     * Same as setInitialItemSifra but looks up by id; lookup exceptions reach the caller.
     */
    public void setInitialValueID(Long id) throws Exception {
        ArtikliTable artikliTable = new ArtikliTable(connUserDB, shemaArtikli);
        artikliTable.getArtikalForID(id);
        Vrsta_artiklaTable vrsteArtikliTable = new Vrsta_artiklaTable(connUserDB, shemaVrastaArtikli);
        vrsteArtikliTable.getNazivForSifra(artikliTable.getVrstaArtikala());
        setInitialValue(artikliTable, vrsteArtikliTable);
    }

    private void setInitialValue(ArtikliTable artikliTable, Vrsta_artiklaTable vrsteArtikliTable) {

        // Fields are joined with ' ∙ ' in the SQL column order, so positions match the
        // ARTIKAL_POZICIJA constants. Only naziv is trimmed.
        String itemVrstaArtkla = vrsteArtikliTable.data.sifra + " \u2219 " + vrsteArtikliTable.data.naziv;
        String itemArtikal = artikliTable.data.klas + " \u2219 "
                + artikliTable.data.sifra + " \u2219 "
                + artikliTable.data.sifra1 + " \u2219 "
                + artikliTable.data.sifra2 + " \u2219 "
                + artikliTable.data.sifra3 + " \u2219 "
                + artikliTable.data.naziv.trim();

        comboBoxVrstaArtikala.select(itemVrstaArtkla);
        comboBoxArtikli.select(itemArtikal);

        // Ideja je da setujemo popup ccurentValues i combo
        Vector<String> v = new Vector<String>();
        v.add(itemVrstaArtkla);
        v.add(itemArtikal);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {
        String part = "";
        // A non-empty model has its article string made the visible text and tooltip; an empty one
        // reaches the superclass unchanged.
        if (!val.isEmpty()) {
            part = val.getValFromCombo(COMBO_ARTIKAL);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    public String getSelectedItemSifra() {

        // Returns the field at the configured code type's position, or the empty string if the
        // type matches none of the four.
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

    public long getSelectedItemID(ArtikliTable artikliTable) throws Exception {
        String selitem = getSelectedItemSifra();
        // An empty code means nothing is selected and yields -1.
        if (selitem.equals("")) {
            return -1;
        }
        // The lookup always uses the main sifra field, whatever code type is configured, and fills
        // the caller's table object.
        artikliTable.getArtikalForSifra(getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA));
        return artikliTable.data.id;
    }

    public ArtikliTable getArtikal() throws Exception {
        String selitem = getSelectedItemSifra();
        if (selitem.equals("")) {
            // Returns null when nothing is selected; otherwise a new table object loaded by main
            // sifra.
            return null;
        }
        ArtikliTable artikliTable = new ArtikliTable(connUserDB, shemaArtikli);
        artikliTable.getArtikalForSifra(getValues().getItemFromCombo(COMBO_ARTIKAL, ARTIKAL_POZICIJA_ATRIBUTA_SIFRA));
        return artikliTable;
    }

}
