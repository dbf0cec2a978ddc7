package org.norverio.library.hcombos;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioString;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;

/**
 * <p>
 * U ovoj klasi vrsi se izbor zemlje u prvom combou, a u drugom se vrsi izbor
 * postanskog broja koji pripada toj zemlji. U drugom combou bice dostupno samo
 * postanskih brojeva koji pripadaju izabranoj zemlji Kao sifra zemlje koristi
 * se ISO kod zemlje izdat od strane UN.
 * <p>
 */
public class NorverioZemljaPosta extends NorverioComboBoxPanel {

    /**
     * Guard flag for init: once set, later init calls return at once and their arguments are
     * ignored. isInit exposes it.
     */
    boolean initUradjen = false;
    private String osnovnoImeZaHistoryZemlja = "";
    private String osnovnoImeZaHistoryPosBroj = "";
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    NorverioTaskData td;
    Connection connUserDB;

    public static final String[] ATRIBUTI_POPUPA = {
        "Šifra zemlje:",
        "Kod zemlje:",
        "Naziv zemlje:",
        "Šifra pošte:",
        "Naziv pošte:"};
    private String imeZaHistoru = "";
    // ZEMLJA
    NorverioHierarchyComboBox comboBoxZemlja;
    //shema u kojoj je tabela zemlja
    String shemaZemlja;

    public static final String IME_HISTORY_ZA_COMBO_ZEMLJA = "zemlja";

    public static final int COMBO_ZEMLJA = 0;

    /**
     * Attribute positions are derived from COMBO_ZEMLJA*2. With COMBO_ZEMLJA = 0 they give 0, 1
     * and 2, matching the column order sifra, isokod, naziv in COMBO_ZEMLJA_ITEMS_FOR_SELECT.
     * Reordering those columns shifts what these constants read.
     */
    public static final int COMBO_ZEMLJA_POZICIJA_ATRIBUTA_SIFRA = (COMBO_ZEMLJA * 2) + 0;
    public static final int COMBO_ZEMLJA_POZICIJA_ATRIBUTA_ISOKOD = (COMBO_ZEMLJA * 2) + 1;
    public static final int COMBO_ZEMLJA_POZICIJA_ATRIBUTA_NAZIV = (COMBO_ZEMLJA * 2) + 2;


    // select koji pravi elemente u kombou pri izboru zemlje - broj atributa = COMBO_ZEMLJA*2 +3	
    public static final String COMBO_ZEMLJA_ITEMS_FOR_SELECT = " sifra , isokod ,naziv ";

    public static final String COMBO_ZEMLJA_SELECT_ITEM_FOR_ID =
            " SELECT " + COMBO_ZEMLJA_ITEMS_FOR_SELECT + " FROM %s.zemlja WHERE id =%s ";
    public static final String COMBO_ZEMLJA_SELECT_ID_FOR_SIFRA =
            " SELECT id FROM %s.zemlja WHERE  aktivan AND vazeci AND sifra ='%s' ";
    public static final String COMBO_ZEMLJA_SELECT_ITEM_FOR_SIFRA =
            " SELECT " + COMBO_ZEMLJA_ITEMS_FOR_SELECT + " FROM %s.zemlja WHERE  aktivan AND vazeci AND sifra ='%s' ";
    /**
     * In String.format, %% becomes a literal %, so the typed text is wrapped as ILIKE '%text%'.
     * The text placeholder appears twice, so callers must pass the selection twice.
     */
    private String ZEMLJA_SQL =
            " SELECT " + COMBO_ZEMLJA_ITEMS_FOR_SELECT + " FROM %s.zemlja WHERE  aktivan AND vazeci "
            + " AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  ";

    /**
     * Navodnici u tekstu se dupliraju da ne bi prekinuli SQL literal.
     */
    private static String sqlTekst(String tekst) {
        // Null passes through unchanged. String.format would then put the word null into the
        // query.
        return tekst == null ? null : tekst.replace("'", "''");
    }

    class ZemljaSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // navodnici u unetom tekstu se dupliraju da ne bi prekinuli SQL literal
            String tekstSelekcije = sqlTekst(selection);
            // With selection O'Ne the literal becomes 'O''Ne', so the quote stays inside the ILIKE
            // pattern. The schema name is inserted as given.
            String sql = String.format(ZEMLJA_SQL, shemaZemlja, tekstSelekcije, tekstSelekcije);
            return NorverioString.removeDuplicateWhitespace(sql);
        }

        @Override
        public boolean isOKSifra() {
            // Every code is accepted as valid for this combo.
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            // Returns -1 for every item list, so no position is picked here.
            return -1;
        }
    }
    ZemljaSQL zemljaSQL = new ZemljaSQL();

    // POSTANSKI BROJ
    NorverioHierarchyComboBox comboBoxPostanskiBroj;
    //shema u kojoj je tabela postanski_broj
    String shemaPosta;
    public static final String IME_HISTORY_ZA_COMBO_POSTANSKI_BROJ = "pos_broj";
    public static final int COMBO_POSTANSKI_BROJ = 1;
    public static final int COMBO_POSTANSKI_BROJ_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_POSTANSKI_BROJ_POZICIJA_ATRIBUTA_NAZIV = 1;
    // select koji pravi elemente u kombou pri izboru postanskog broja - 
    public static final String COMBO_POSTANSKI_BROJ_ITEMS_FOR_SELECT = " sifra,naziv ";
    public static final String COMBO_POSTANSKI_BROJ_SELECT_ITEM_FOR_ID =
            " SELECT " + COMBO_POSTANSKI_BROJ_ITEMS_FOR_SELECT + " FROM %s.postanski_broj WHERE id =%s ";
    public static final String COMBO_POSTANSKI_BROJ_SELECT_ID_FOR_SIFRA =
            " SELECT id FROM %s.postanski_broj WHERE  aktivan AND vazeci "
            + " AND zemlja ='%s' AND sifra ='%s' ";
    public static final String COMBO_POSTANSKI_BROJ_SELECT_ITEM_FOR_SIFRA =
            " SELECT " + COMBO_POSTANSKI_BROJ_ITEMS_FOR_SELECT + " FROM %s.postanski_broj WHERE  aktivan AND vazeci "
            + " AND zemlja ='%s' AND sifra ='%s' ";
    /**
     * Same pattern as ZEMLJA_SQL, with an extra zemlja filter before the text. Format arguments
     * are schema, country code, then the text twice.
     */
    private String POSTANSKI_BROJ_SQL =
            " SELECT " + COMBO_POSTANSKI_BROJ_ITEMS_FOR_SELECT + " FROM %s.postanski_broj WHERE  aktivan AND vazeci "
            + " AND zemlja ='%s' AND (sifra ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%')  ";

    class PostanskiBrojSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // The country filter is value 0 of the country combo's selection, which is its sifra.
            // A country must be selected before this query gives rows for a real country.
            String sifraZemlje = sqlTekst(zemljaSQL.getValueFromSelection(0));
            // navodnici u unetom tekstu se dupliraju da ne bi prekinuli SQL literal
            String tekstSelekcije = sqlTekst(selection);
            // Argument order must match POSTANSKI_BROJ_SQL: schema, country, text, text.
            String sql = String.format(POSTANSKI_BROJ_SQL, shemaPosta, sifraZemlje, tekstSelekcije, tekstSelekcije);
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
    PostanskiBrojSQL postanskiBrojSQL = new PostanskiBrojSQL();

    /**
     * Kreiranje komponente za izbor poštanskog broja
     *
     * @param tda podaci za zadatak
     * @param conna konekcija
     * @param shemaZemlja naziv sheme iz koje se čita sadržaj za izbor zemlje
     * @param shemaPosta naziv sheme iz koje se čita sadržaj za izbor poštanskog
     * broja
     * @param initialValueZemlja vrednost
     * @param initialValuePosta vrednost tekuća
     * @param imeZaHistoru koji se koristi za odvajanje history combova !!!!!!!
     * Ako za isti shemaZemlja bude konekcija ka drugoj bazi(dva zaposlena sa
     * istim imenima i prezimenima) onda zbog ISTOG! history-ja bice
     * pogresno!!!!!
     */
    public void init(NorverioTaskData tda, Connection conna, String shemaZemlja, String shemaPosta, String initialValueZemlja, String initialValuePosta, String imeZaHistoru) {
        if (initUradjen) {
            return;
        }
        initUradjen = true;
        this.td = tda;
        this.connUserDB = conna;
        this.imeZaHistoru = imeZaHistoru;
        this.shemaZemlja = shemaZemlja;
        this.shemaPosta = shemaPosta;
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        // The history names join a fixed prefix, the subcompany's maticnibroj and the trimmed
        // imeZaHistoru. For example "zemlja" + "123" + "x" gives "zemlja123x". Equal names on
        // different databases share one history.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        // kreira se combo za zemlju
        osnovnoImeZaHistoryZemlja = IME_HISTORY_ZA_COMBO_ZEMLJA + mab + imeZaHistoru.trim();
        comboBoxZemlja = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistoryZemlja, "Zemlja", connUserDB, zemljaSQL);
        // kreira se combo za poštanski broj
        osnovnoImeZaHistoryPosBroj = IME_HISTORY_ZA_COMBO_POSTANSKI_BROJ + mab + imeZaHistoru.trim();
        comboBoxPostanskiBroj =
                new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistoryPosBroj, "Poštanski broj", connUserDB, postanskiBrojSQL);
        // This ties the postal combo to the country combo's value at position 0. A change of
        // country then reaches the postal query.
        comboBoxPostanskiBroj.addListenerSelectionChangeInParent(zemljaSQL, 0);
        // Trimming is switched off on the panel and on both combos.
        this.setTrim(false);
        comboBoxZemlja.setTrim(false);
        comboBoxPostanskiBroj.setTrim(false);
        setPopupSadrzaj(parents);

        // Both initial values must be non-blank. Otherwise only the default country is selected
        // and the postal code stays empty.
        if (initialValueZemlja != null && !initialValueZemlja.trim().isEmpty() && initialValuePosta != null && !initialValuePosta.trim().isEmpty()) {
            setInitialItemSifra(initialValueZemlja, initialValuePosta);
        } else {
            // default vrednost u kombou je Srbija 
            String sql =
                    String.format(COMBO_ZEMLJA_SELECT_ITEM_FOR_SIFRA, shemaZemlja, "688");
            // The item text is read from the database so that select matches a real row.
            String itemZemlja = getItemValue(connUserDB, sql);
            // vrši se selekcija prvog unosa, e da bi drugi combo imao šta da prikaže
            comboBoxZemlja.select(itemZemlja);
        }
    }

    /**
     * Ova funkcija treba prvo da napuni combo za postanski broj onim vrednostima koje pripadaju
     * Za trenutno izabranu zemlju. Tek onda se te vrednosti mogu izabrati.
     *
     * @param sifraZemlja
     * @param sifraPosta
     */
    public void setInitialItemSifra(String sifraZemlja, String sifraPosta) {

        if (sifraZemlja != null && !sifraZemlja.trim().equals("")
                && sifraPosta != null && !sifraPosta.trim().equals("")) {
            // The user-supplied codes are quote-doubled before being formatted into the literals.
            String sql =
                    String.format(COMBO_ZEMLJA_SELECT_ITEM_FOR_SIFRA, shemaZemlja, sqlTekst(sifraZemlja));
            // vrši se selekcija prvog unosa u history-ju prvog comboboksa ZEMLJA
            // !!! VRSI SE PRETRAGA DB DA BI SE U HISTORY-JU PRETRAZIO UNOS KOJI JE UBACEN! inace se nece naci vrednost za history!		
            String itemZemlja = getItemValue(connUserDB, sql);
            // Postal codes are unique only within a country, so the query filters on both country
            // and postal code.
            sql = String.format(COMBO_POSTANSKI_BROJ_SELECT_ITEM_FOR_SIFRA, shemaPosta, sqlTekst(sifraZemlja), sqlTekst(sifraPosta));
            String itemPosta = getItemValue(connUserDB, sql);
            // setItem selects the country before the postal code.
            setItem(itemZemlja, itemPosta);
        } else {
            // A blank country or postal code clears the component instead of selecting anything.
            resetComboBox();
        }
    }

    private void setItem(String itemZemlja, String itemPosta) {
        // vrši se selekcija prvog unosa, e da bi drugi combo imao šta da prikaže
        comboBoxZemlja.select(itemZemlja);
        // vrši se selekcija poštanskog broja u drugom combou
        comboBoxPostanskiBroj.select(itemPosta);
        // ovom metodom se komponenta obavestava sta je ubaceno
        Vector<String> v = new Vector<String>();
        // The order must match COMBO_ZEMLJA = 0 and COMBO_POSTANSKI_BROJ = 1.
        v.add(itemZemlja);
        v.add(itemPosta);
        ComboDataModel cv = new ComboDataModel(v);
        // The same model is stored as the initial value and as the current value.
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setValues(ComboDataModel val) {

        if (!val.isEmpty()) {
            // The display text is "country item ∙ postal item". The same text is used for the
            // tooltip.
            String part = val.getValFromCombo(0) + " \u2219 " + val.getValFromCombo(1);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        // An empty model skips the text and tooltip and is passed on unchanged.
        super.setValues(val);
    }

    /**
     * Vraća šifru poštanskog broja
     *
     * @return
     */
    public String getSifraPoste() {
        // Reads position 0 of the postal combo's value, which is sifra in
        // COMBO_POSTANSKI_BROJ_ITEMS_FOR_SELECT.
        return getValues().getItemFromCombo(COMBO_POSTANSKI_BROJ, COMBO_POSTANSKI_BROJ_POZICIJA_ATRIBUTA_SIFRA);
    }

    /**
     * Vraća naziv poštanskog broja.
     *
     * @return
     */
    public String getNazivPoste() {
        return getValues().getItemFromCombo(COMBO_POSTANSKI_BROJ, COMBO_POSTANSKI_BROJ_POZICIJA_ATRIBUTA_NAZIV);
    }

    /**
     * Vraća ID??? selektovan poštanskog broja
     *
     * @return
     */
    public long getIDPoste() throws SQLException {
        String sifraZemlja = getSifraZemlje();
        String sifraPosta = getSifraPoste();
        // The codes are bound as parameters. Only the schema name is formatted into the text.
        String sql = String.format(" SELECT id FROM %s.postanski_broj WHERE  aktivan AND vazeci "
                + " AND zemlja = ? AND sifra = ? ", shemaPosta);
        PreparedStatement ps = connUserDB.prepareStatement(sql);
        try {
            ps.setString(1, sifraZemlja);
            ps.setString(2, sifraPosta);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getLong("id");
            }
        } finally {
            // Closing the statement also closes its ResultSet, including on the early return.
            ps.close();
        }
        // A missing row throws rather than returning a sentinel id. The message shows both codes.
        throw new SQLException(String.format("Za sifru zemlje(%s) i sifru poste(%s) ne postoji posta!", sifraZemlja, sifraPosta));
    }

    /**
     * Vraća ID??? selektovane zemlje
     *
     * @return
     */
    public long getIDZemlje() throws SQLException {

        String sifraZemlja = getSifraZemlje();
        // The lookup uses only the country code and returns the first active, valid row's id.
        String sql = String.format(" SELECT id FROM %s.zemlja WHERE  aktivan AND vazeci AND sifra = ? ", shemaZemlja);
        PreparedStatement ps = connUserDB.prepareStatement(sql);
        try {
            ps.setString(1, sifraZemlja);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getLong("id");
            }
        } finally {
            ps.close();
        }
        // No matching country throws instead of returning an id.
        throw new SQLException(String.format("Za sifru zemlje(%s) ne postoji unos!", sifraZemlja));
    }

    /**
     * Vraća šifru izabrane zemlje.
     *
     * @return
     */
    public String getSifraZemlje() {
        return getValues().getItemFromCombo(COMBO_ZEMLJA, COMBO_ZEMLJA_POZICIJA_ATRIBUTA_SIFRA);
    }

    public String getSelectedItemZemlja() {
        return getValues().getValFromCombo(COMBO_ZEMLJA);
    }

    public String getSelectedItemPostanskiBroj() {
        return getValues().getValFromCombo(COMBO_POSTANSKI_BROJ);
    }

    public void setUseHistory(boolean b) {
        comboBoxZemlja.setUseHistory(b);
        comboBoxPostanskiBroj.setUseHistory(b);
    }

    public boolean isInit() {
        return initUradjen;
    }
}
