/*
 * Builds a three-level cascading picker of classification, then article, then packaging of that
 * article, each level a NorverioHierarchyComboBox whose select object writes its SQL from the
 * current selection of the level above. init must run once before use: it creates the three boxes
 * on a shared parents list and wires article to the classification code and packaging to the
 * article's klas and sifra. setSelectedItemSifra works the other way, looking up each level's row
 * from an article code and EAN and loading them into the selects and the panel. setValues turns
 * the packaging row into display text and a tooltip with the article name inserted.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPanel;

import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioErrorDialog;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.NorverioTabele;

public class NorverioPakovanjeCombo extends NorverioComboBoxPanel {
    /**
     * Guard for init: set before the boxes are created, so every later init call returns without
     * touching the new arguments.
     */
    boolean initUradjen = false;
    /**
     * The same list goes to all three box constructors and then to setPopupSadrzaj.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    Connection connUserDB;

    NorverioTaskData td = null;
    ArtikliTable artikal = null;

    /**
     * Matches the first character of sifra against one letter; ArtikalSQL formats it once for each
     * bit set in tipArtikla.
     */
    static String sql_tip_artikla_subset = " substring(sifra, 1, 1)='%s' ";
    /**
     * Bit flags that can be combined, e.g. 1 | 4 = 5 selects both 'G' and 'P' articles.
     */
    public static final int TIP_ARTIKLA_GOTOV_PROIZVOD = 1;
    public static final int TIP_ARTIKLA_ROBA = 2;
    public static final int TIP_ARTIKLA_POLUPROIZVOD = 4;

    /**
     * 0 or any value not above zero adds no type clause to the article query.
     */
    private int tipArtikla = 0;

    /**
     * Nine labels in the order setValues builds its parts: the packaging row's klas and sifra, the
     * article name, then tippak, jm, ean, naziv, neto and bruto.
     */
    public static final String[] ATRIBUTI_POPUPA =
            new String[]{"Klasifikacija :", "Sifra :", "Naziv artikla :", "Tip pakovanja :", "JM :"
                    , "EAN :", "Naziv pakovanja :", "NETO :", "BRUTO :"};


    /**
     * Classification code that drops the klas filter in ArtikalSQL and relaxes both isOKSifra
     * checks.
     */
    public static final String SVE_KLASIFIKACIJE_SIFRA = "000000";

    public boolean koristi_se = true;
    /**
     * koristi_se affects the article query only while this is true.
     */
    public boolean filter_koristi_se = false;
    private String osnovnoImeZaHistoryKlas = "";
    private String osnovnoImeZaHistoryArt = "";
    private String osnovnoImeZaHistoryPak = "";

    /**
     * Values are tippak codes, compared with column 2 of packaging rows in
     * ArtikliPakovanjaSQL.setPosition.
     */
    public enum PAKOVANJE_DEFAULT {
        JEDINICNO("1"), TRANSPORTNO("3"), PALETNO("4");
        String tip = "";

        PAKOVANJE_DEFAULT(String s) {
            tip = s;
        }

        public String toString() {
            return tip;
        }

        /**
         * Any other code falls back to TRANSPORTNO, the field's default; a null argument throws
         * NullPointerException from equals.
         */
        public static PAKOVANJE_DEFAULT getEnum(String val) {
            if (val.equals("1")) return JEDINICNO;
            if (val.equals("3")) return TRANSPORTNO;
            if (val.equals("4")) return PALETNO;
            return TRANSPORTNO;

        }
    }

    private PAKOVANJE_DEFAULT pakovanje_default = PAKOVANJE_DEFAULT.TRANSPORTNO;

    // Doubles single quotes so user text can be placed inside an SQL string literal
    static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    NorverioHierarchyComboBox comboBoxKlas;
    String schemaKlasifikacijaArtikala;
    public static final String IME_HISTORY_ZA_COMBO_KLASIFIKACIJA = "P1";
    public static final int COMBO_KLASIFIKACIJA = 0;
    public static final int COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA = 0;
    public static final int COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_NAZIV = 1;

    public static final String COMBO_KLASIFIKACIJA_ITEMS_FOR_SELECT = " sifra,naziv ";
    /**
     * Placeholders are the schema and the sifra; setSelectedItemSifra uses this to fetch the one
     * row for a known code.
     */
    public static final String COMBO_KLASIFIKACIJA_SELECT_ITEM_FOR_SIFRA = " SELECT  sifra,naziv  FROM %s.klasifikacija_artikala WHERE  aktivan AND vazeci AND sifra ='%s' ";

    /**
     * After formatting, %%%s%% becomes %text%, so searching "ab" gives ILIKE '%ab%', a
     * case-insensitive substring match on sifra or naziv.
     */
    public static final String KLASIFIKACIJA_SQL =
            "SELECT  sifra,naziv  FROM %s.klasifikacija_artikala                           WHERE aktivan AND vazeci AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%') ORDER BY sifra                                                              ";

    /**
     * Top level: its query depends only on the typed text, not on any other box.
     */
    class KlasifikacijaSQL extends NorverioHierarchyComboBoxSelect {
        @Override
        public String makeSQLCommand(String selection) {
            String safeSelection = escapeSql(selection);
            String sql = String.format(KLASIFIKACIJA_SQL, schemaKlasifikacijaArtikala, safeSelection, safeSelection);
            return sql;
        }

        @Override
        public boolean isOKSifra() {
            // Every classification row is accepted.
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            // No preferred row; -1 is the same value ArtikliPakovanjaSQL returns when nothing
            // matches.
            return -1;
        }
    }

    KlasifikacijaSQL klasSQL = new KlasifikacijaSQL();


    NorverioHierarchyComboBox comboBoxArt;
    String schemaArtikli;
    public static final String IME_HISTORY_ZA_COMBO_ARTIKAL = "P2";
    public static final int COMBO_ARTIKAL = 1;
    public static final int COMBO_ARTIKAL_POZICIJA_ATRIBUTA_KLAS = 0;
    public static final int COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA = 1;
    public static final int COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2 = 2;
    public static final int COMBO_ARTIKAL_POZICIJA_ATRIBUTA_NAZIV = 3;

    public static final String COMBO_ARTIKAL_ITEMS_FOR_SELECT = " klas,sifra,sifra2,naziv ";
    public static final String COMBO_ARTIKAL_SELECT_ITEM_FOR_SIFRA =
            " SELECT  klas,sifra,sifra2,naziv  FROM %s.artikli WHERE  aktivan AND vazeci and koristi_se AND sifra ='%s' ";
    /**
     * Placeholders in order: schema, usage filter, klas filter, three copies of the search text,
     * type filter.
     */
    public static final String ARTIKLI_SQL =
            "SELECT  klas,sifra,sifra2,naziv  FROM %s.artikli as art " +
                    "WHERE aktivan AND vazeci and koristi_se %s %s " +
                    "AND (sifra ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR sifra2 ILIKE '%%%s%%' ) %s  " +
                    "ORDER BY klas,sifra";

    class ArtikalSQL extends NorverioHierarchyComboBoxSelect {
        @Override
        public String makeSQLCommand(String selection) {
            // Current classification code from the parent box; only the sifra column is used.
            String klasSifra = klasSQL.getValueFromSelection(COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA);
            String klas = "";
            // The all-classifications code leaves a blank so articles of every klas are listed.
            if (SVE_KLASIFIKACIJE_SIFRA.equals(klasSifra)) {
                klas = " ";
            } else {
                klas = " AND klas = '" + klasSifra + "'";
            }
            StringBuilder sb = new StringBuilder("");
            // Builds one parenthesised OR group. " AND (" is exactly 6 characters, so a length
            // above 6 means a condition is already in place and " OR " is needed. With tipArtikla
            // = 3 the result is " AND ( ...='G'  OR  ...='R' ) ".
            if (tipArtikla > 0) {
                sb.append(" AND (");
                if ((tipArtikla & TIP_ARTIKLA_GOTOV_PROIZVOD) == TIP_ARTIKLA_GOTOV_PROIZVOD) {
                    sb.append(String.format(sql_tip_artikla_subset, "G"));
                }
                if ((tipArtikla & TIP_ARTIKLA_ROBA) == TIP_ARTIKLA_ROBA) {
                    if (sb.length() > 6) {
                        sb.append(" OR ");
                    }
                    sb.append(String.format(sql_tip_artikla_subset, "R"));
                }
                if ((tipArtikla & TIP_ARTIKLA_POLUPROIZVOD) == TIP_ARTIKLA_POLUPROIZVOD) {
                    if (sb.length() > 6) {
                        sb.append(" OR ");
                    }
                    sb.append(String.format(sql_tip_artikla_subset, "P"));
                }
                sb.append(") ");
            }
            String koris = "";
            // Three outcomes: no clause, only used articles, or only unused ones.
            if (filter_koristi_se) {
                if (koristi_se) {
                    koris = " AND koristi_se ";
                } else {
                    koris = " AND NOT koristi_se ";
                }
            }
            // The search text is escaped; the klas code goes in as read from the parent selection.
            String safeSelection = escapeSql(selection);
            String sql = String.format(ARTIKLI_SQL, schemaArtikli, koris, klas, safeSelection, safeSelection, safeSelection,
                    sb.toString(), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));

            return sql;
        }

        @Override
        public boolean isOKSifra() {
            // An article row fits if its klas column equals the chosen classification, or if the
            // all-classifications code is chosen.
            String klas = klasSQL.getValueFromSelection(COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA);
            String sifra = getValueFromSelection(COMBO_ARTIKAL_POZICIJA_ATRIBUTA_KLAS);
            if (SVE_KLASIFIKACIJE_SIFRA.equals(klas)) return true;
            return klas.equals(sifra);
        }

        @Override
        public int setPosition(Vector<String> items) {
            return -1;
        }

        @Override
        public boolean emulateEnter() {
            return false;
        }
    }

    ArtikalSQL artSQL = new ArtikalSQL();

    NorverioHierarchyComboBox comboBoxPak;
    String schemaArtikliPakovanja;
    public static final String IME_HISTORY_ZA_ARTIKLI_PAKOVANJA = "P3";
    public static final int COMBO_ARTIKLI_PAKOVANJA = 2;
    public static final int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_KLAS = 0;
    public static final int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_SIFRA = 1;
    public static final int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_TIPPAK = 2;
    public static final int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_JM = 3;
    public static final int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_EAN = 4;
    public static final int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_NETOJM = 6;
    public static final int COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_BRUTOJM = 7;

    /**
     * The first column is a quoted literal filled with the article's klas, so packaging rows carry
     * the classification at position 0, as article rows do.
     */
    public static final String COMBO_ARTIKLI_PAKOVANJA_ITEMS_FOR_SELECT = " '%s', sifra,tippak,jm,ean,naziv,netojm,brutojm ";
    public static final String COMBO_ARTIKLI_PAKOVANJA_SELECT_ITEM_FOR_SIFRA =
            " SELECT  '%s', sifra,tippak,jm,ean,naziv,netojm,brutojm  FROM %s.artikli_pakovanja WHERE  aktivan AND vazeci AND ean='%s' AND sifra='%s'";
    /**
     * Only rows in use with tippak below 5 as an integer, sorted by sifra then tippak.
     */
    public static final String ARTIKLI_PAKOVANJA_SQL =
            "SELECT  '%s', sifra,tippak,jm,ean,naziv,netojm,brutojm FROM %s.artikli_pakovanja WHERE aktivan AND vazeci " +
                    "AND u_upotrebi AND sifra='%s' AND tippak::int < 5 ORDER BY sifra,tippak";

    class ArtikliPakovanjaSQL extends NorverioHierarchyComboBoxSelect {
        @Override
        public String makeSQLCommand(String selection) {
            // klas comes from the article row, not the classification box, so the literal column
            // holds the article's own klas even under the all-classifications code.
            String klas = artSQL.getValueFromSelection(COMBO_ARTIKAL_POZICIJA_ATRIBUTA_KLAS);
            String art = artSQL.getValueFromSelection(COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
            String sql = String.format(ARTIKLI_PAKOVANJA_SQL, klas, schemaArtikliPakovanja,
                    art);
            return sql;
        }

        @Override
        public boolean isOKSifra() {
            String klas = klasSQL.getValueFromSelection(COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA);
            String art = artSQL.getValueFromSelection(COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
            String artPakKlas = getValueFromSelection(COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_KLAS);
            String artPakSifra = getValueFromSelection(COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_SIFRA);
            // A blank classification reports the article through mail and rejects the row.
            if (klas == null || klas.trim().isEmpty()) {
                mail(art);
                return false;
            }
            // Under the all-classifications code only the article code has to match, since the
            // row's klas is the article's own.
            if (SVE_KLASIFIKACIJE_SIFRA.equals(klas)) return art.equals(artPakSifra);
            return (klas.equals(artPakKlas) && art.equals(artPakSifra));
        }

        @Override
        public boolean searchAlwaysDataBaseForPosition() {
            return true;
        }

        @Override
        public int setPosition(Vector<String> items) {
            int i = 0;
            for (String string : items) {
                // Rows are columns joined by " ∙ ". Index 2 is tippak, so with the default
                // TRANSPORTNO the first row with "3" there is chosen. The extra row has a text
                // label at index 2 and never matches.
                String[] ss = string.split(" \u2219 ");
                if (ss[2].trim().equals(pakovanje_default.toString())) {
                    return i;
                }
                i++;
            }
            return -1;
        }

        @Override
        public boolean insertExtraRows() {
            return true;
        }

        // Extra row for packaging in the article's unit of measure, marked by the EAN 7777777777777
        @Override
        public Vector<String> getExtraRows() {
            // The article is reloaded into the shared artikal only to read its unit of measure. A
            // failed lookup is just logged, and the row is still built from artikal.data.
            String klas = klasSQL.getValueFromSelection(COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA);
            String art = artSQL.getValueFromSelection(COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
            try {
                artikal.getArtikalForSifra(art);
            } catch (Exception ex) {
                AL.logException(ex);
            }
            // Same eight columns as a query row (klas, sifra, label in the tippak slot, jm, the
            // marker EAN, blank naziv, neto and bruto), so splitting and the position constants
            // work on it unchanged.
            String item = klas + " \u2219 " +
                    art + " \u2219 " +
                    "U jedinici mere " + " \u2219 " +
                    artikal.data.jm + " \u2219 " + "7777777777777" + " \u2219 " + " " + " \u2219 " + " " + " \u2219 " + " ";
            Vector<String> rows = new Vector<>();
            rows.add(item);
            return rows;
        }

        @Override
        public boolean emulateEnter() {
            // Confirms the choice on its own only when the packaging list holds exactly one row.
            return comboBoxPak.getModel().getSize() == 1;
        }
    }

    ArtikliPakovanjaSQL artikliPakovanjaSQL = new ArtikliPakovanjaSQL();
    String initValue;


    /**
     * Same as the full init with history turned off.
     */
    public void init(NorverioTaskData td, Connection conn, String schemaKlasifikacijaArtikala,
                     String schemaArtikli, String schemaArtikliPakovanja, String initValue) throws Exception {
        init(td, conn, schemaKlasifikacijaArtikala, schemaArtikli, schemaArtikliPakovanja, initValue, false);
    }

    public void init(NorverioTaskData td, Connection conn, String schemaKlasifikacijaArtikala,
                     String schemaArtikli, String schemaArtikliPakovanja, String initVal, boolean useHistory) throws Exception {

        if (initUradjen) {
            return;
        }

        this.td = td;

        initUradjen = true;
        this.connUserDB = conn;
        this.schemaKlasifikacijaArtikala = schemaKlasifikacijaArtikala;
        this.schemaArtikli = schemaArtikli;
        this.schemaArtikliPakovanja = schemaArtikliPakovanja;

        // getExtraRows reads through this table, so it must exist before the packaging box builds
        // its list.
        artikal = new ArtikliTable(connUserDB, schemaArtikli);

        initValue = initVal;
        if (initValue != null) initValue = initVal.trim();

        // The company's maticnibroj is appended to each history name, e.g. "P1" + maticnibroj, so
        // stored history is kept per company.
        String mab = td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

        // combo klasifikacija
        osnovnoImeZaHistoryKlas = IME_HISTORY_ZA_COMBO_KLASIFIKACIJA + mab;
        comboBoxKlas = new NorverioHierarchyComboBox(parents,
                this, osnovnoImeZaHistoryKlas,
                "Klasifikacija",
                connUserDB,
                klasSQL, 30, 10, useHistory);

        // combo artikli
        osnovnoImeZaHistoryArt = IME_HISTORY_ZA_COMBO_ARTIKAL + mab;
        comboBoxArt = new NorverioHierarchyComboBox(parents,
                this, osnovnoImeZaHistoryArt, "Artikal",
                connUserDB, artSQL, 30, 10, useHistory);

        // The article box follows the classification box's sifra column.
        comboBoxArt.addListenerSelectionChangeInParent(klasSQL, COMBO_KLASIFIKACIJA_POZICIJA_ATRIBUTA_SIFRA);

        // combo artikli pakovanja
        osnovnoImeZaHistoryPak = IME_HISTORY_ZA_ARTIKLI_PAKOVANJA + mab;
        comboBoxPak = new NorverioHierarchyComboBox(parents,
                this, osnovnoImeZaHistoryPak, "Pakovanja artikla",
                connUserDB, artikliPakovanjaSQL, 30, 10, useHistory);
        int[] pozocijeAtributa = new int[]{COMBO_ARTIKAL_POZICIJA_ATRIBUTA_KLAS,
                COMBO_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA};
        // The packaging box follows both klas and sifra of the selected article.
        comboBoxPak.addListenerSelectionChangeInParent(artSQL, pozocijeAtributa);

        setPopupSadrzaj(parents);
    }

    @Override
    public void setValues(ComboDataModel values) {

        // An empty model builds no text, but it still reaches the superclass.
        if(!values.isEmpty()){
            String part = "";
            String[] artPak = values.getValFromCombo(COMBO_ARTIKLI_PAKOVANJA).split(" \u2219 ");
            // Accumulates every packaging column, inserting the article name before tippak. The
            // tooltip is set on each pass, so the last call gets the full text with a trailing
            // separator.
            for(int i=0;i<artPak.length;i++){
                if(i== COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_TIPPAK){
                    part+=values.getItemFromCombo(COMBO_ARTIKAL,COMBO_ARTIKAL_POZICIJA_ATRIBUTA_NAZIV);
                    part+=" \u2219 ";
                }
                part+=artPak[i];
                part+=" \u2219 ";
                values.setToolTipText(ATRIBUTI_POPUPA,part);
            }
            values.setTextCombo(part);
        }
        super.setValues(values);
    }

    /**
     * Position 4 of the packaging row; for the extra unit-of-measure row this is the marker EAN.
     */
    public String getSelectedItemEAN()
    {
        return getValues().getItemFromCombo(COMBO_ARTIKLI_PAKOVANJA,COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_EAN);
    }
    public String getSelectedItemSifra()
    {
        return getValues().getItemFromCombo(COMBO_ARTIKLI_PAKOVANJA,COMBO_ARTIKLI_PAKOVANJA_POZICIJA_ATRIBUTA_SIFRA);
    }

    public void setSelectedItemSifra(String sifraArtikla, String ean) {

        // Null or blank code clears the whole picker.
        if (sifraArtikla == null || sifraArtikla.trim().equals("")) {
            resetComboBox();
            return;
        }

        try
        {
            String sql = "";

            // A separate table object, so the shared artikal used by getExtraRows is not changed
            // here.
            ArtikliTable artikli = new ArtikliTable(connUserDB, schemaArtikli);
            artikli.getArtikalForSifra(sifraArtikla);
            String klasifikacija = artikli.data.klas;

            sql = String.format(COMBO_KLASIFIKACIJA_SELECT_ITEM_FOR_SIFRA, schemaKlasifikacijaArtikala, escapeSql(klasifikacija));
            // Order matters: classification and article are set on their selects before the
            // packaging step, because getExtraRows reads both of them.
            String itemKlasifikacija = setInitialValue(connUserDB, sql);
            klasSQL.setSifra(itemKlasifikacija);

            sql = String.format(COMBO_ARTIKAL_SELECT_ITEM_FOR_SIFRA, schemaArtikli, escapeSql(sifraArtikla));
            String itemArtikal = setInitialValue(connUserDB, sql);
            artSQL.setSifra(itemArtikal);

            String itemArtikliPakovanja;
            // The marker EAN is never looked up in artikli_pakovanja; the row is rebuilt through
            // getExtraRows instead.
            if ("7777777777777".equals(ean)) {
                itemArtikliPakovanja = artikliPakovanjaSQL.getExtraRows().get(0);
                artikliPakovanjaSQL.setSifra(itemArtikliPakovanja);
            } else {
                sql = String.format(COMBO_ARTIKLI_PAKOVANJA_SELECT_ITEM_FOR_SIFRA, escapeSql(klasifikacija), schemaArtikliPakovanja,
                        escapeSql(ean), escapeSql(sifraArtikla));
                itemArtikliPakovanja = setInitialValue(connUserDB, sql);
                artikliPakovanjaSQL.setSifra(itemArtikliPakovanja);
            }

            Vector<String> v = new Vector<String>();

            v.add(itemKlasifikacija);
            v.add(itemArtikal);
            v.add(itemArtikliPakovanja);

            // Vector order matches the box indices COMBO_KLASIFIKACIJA, COMBO_ARTIKAL and
            // COMBO_ARTIKLI_PAKOVANJA.
            ComboDataModel cv = new ComboDataModel(v);

            // The same model serves as both the initial and the current value.
            setInitialValCombos(cv);
            setValues(cv);

            return;

        }
        catch (Throwable ex)
        {
            // Any Throwable from a lookup or a formatting step clears the picker without telling
            // the user.
            resetComboBox();
            return;
        }
    }

    /**
     * Bit mask of TIP_ARTIKLA_* flags, read when the article query is next built.
     */
    public void setTipArtikla(int tipArtikla) {
        this.tipArtikla = tipArtikla;
    }

    public void setDefaultPakovanje(PAKOVANJE_DEFAULT pd) {
        this.pakovanje_default = pd;
    }

    /**
     * upotreba picks used or unused articles; primeniFilter decides whether that choice filters at
     * all.
     */
    public void koristiSe(boolean upotreba, boolean primeniFilter) {
        koristi_se = upotreba;
        filter_koristi_se = primeniFilter;
    }

    /**
     * Called when a packaging row is checked with no classification. It puts the message in the
     * status bar of the current group's selected application tab, if a panel and app are found,
     * and then mails it.
     */
    public void mail(String artikal) {
        String receivers = "support.one@mail.example ∙ support.two@mail.example";
        String body = "Za artikal " + artikal + " nije definisana klasifikacija!";

        NorverioGroupInfo tekucagrupa = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        JPanel p = (JPanel) tekucagrupa.rightTabbedPane.getSelectedComponent();
        if (p != null) {
            NorverioAppl app = NorverioTaskData.getAppByPanel(tekucagrupa.getApps(), p);
            if (app != null) {
                app.setSBTextForTab(null, body);
            }
        }

        String subject = "Artikal nema klasifikaciju!!!";
        NorverioErrorDialog.mailMessage(subject, body, receivers);
    }
}
