/*
 * Offers a two-level picker: the first combo lists active articles that have positive stock
 * (ulkol-izkol>0) in one warehouse and are filtered by the typed text, and an optional second
 * combo lists the packagings of the chosen article. init must run first; it builds the combos,
 * links the packaging combo to changes in the article combo and can preselect initial values. Each
 * combo item is one string whose fields are joined by " ∙ ", and every method here splits or
 * builds items by position in that layout. setValues turns the article and packaging items into
 * the panel's display text and tooltip.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Vector;

import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.ArtikliTable;
import org.norverio.library.entiteti.Artikli_pakovanjaTable;

public class NorverioArtikliMagacinHistoryCombo extends NorverioComboBoxPanel {

    /**
     * Makes init run only once; later calls return at once and change nothing.
     */
    boolean initUradjen = false;

    /**
     * Passed to each combo's constructor and then to setPopupSadrzaj, so both combos share this
     * one list.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<>();
    NorverioTaskData td;
    Connection connUserDB;
    private boolean imaPakovanje = true;
    private String osnovnoImeZaHistoryMagArt = "";
    private String osnovnoImeZaHistoryPakovanje = "";
    
    /**
     * The labels line up by position with the fields of the display text. Because the array is
     * static and setValues replaces it, the last setValues call on any instance decides it.
     */
    public static String[] ATRIBUTI_POPUPA = new String[]{"Klasifikacija :", "Sifra :", "Šifra1 :", "Šifra2 :", "Tip pakovanja :", "EAN :", "Naziv :"};

    /** MAGART **/
    String sart;
    NorverioHierarchyComboBox comboBoxMagArt;
    public static final String IME_HISTORY_ZA_COMBO_MAGACIN_ARTIKAL = "AsoftArtikliMagacinCB1";
    public static final int COMBO_MAGACIN_ARTIKAL = 0;
    public static final int COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_KLAS = 0;
    public static final int COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA = 1;
    public static final int COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA1 = 2;
    public static final int COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA2 = 3;
    public static final int COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_NAZIV = 4;
    /**
     * Placeholders in order: article schema, the search text four times, stock schema, warehouse.
     * Each %% becomes a literal %, so typing "ab" gives sifra ILIKE '%ab%', which is a substring
     * match.
     */
    public static final String MAGART_SQL = "SELECT klas,sifra,sifra1,sifra2,naziv "
            + "FROM %s.artikli WHERE aktivan AND vazeci AND (sifra ILIKE '%%%s%%' "
            + "OR sifra1 ILIKE '%%%s%%' "
            + "OR sifra2 ILIKE '%%%s%%' "
            + "OR naziv ILIKE '%%%s%%') "
            + "AND sifra IN (SELECT artikal FROM %s.magart_ulaz_izlaz WHERE magacin='%s' AND (ulkol-izkol>0) AND aktivan AND vazeci) "
            + "ORDER BY klas,sifra";
    
    class MagartSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // escape single quotes so the typed text stays inside the SQL literal
            String escaped = escapeLiteral(selection);
            // The argument order must follow the placeholders of MAGART_SQL exactly.
            String sql = String.format(MAGART_SQL, sart, escaped, escaped, escaped, escaped, smagart, escapeLiteral(magacin));
            return sql;
        }
        
        @Override
        public boolean isOKSifra() {
            // Any article selection is accepted.
            return true;
        }
        
        @Override
        public int setPosition(Vector<String> items) {
            // Returns -1 for every list, unlike the packaging select, which searches for a row
            // index.
            return -1;
        }
        
    }
    MagartSQL magartSQL = new MagartSQL();

    private static String escapeLiteral(String value) {
        // Doubles each single quote, so O'Neil becomes O''Neil. Null passes through unchanged.
        return value == null ? null : value.replace("'", "''");
    }
    
    /** PAKOVANJA **/
    String sartpak;
    NorverioHierarchyComboBox comboBoxPak;
    public static final String IME_HISTORY_ZA_COMBO_PAKOVANJA = "AsoftArtikalPakovanjaCB1";
    public static final int COMBO_PAKOVANJA = 1;
    public static final int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_KLAS = 0;
    public static final int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_SIFRA = 1;
    public static final int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_TIP_PAKOVANJA = 2;
    public static final int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_JM = 3;
    public static final int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_EAN = 4;
    public static final int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_NAZIV = 5;
    public static final int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_NETOJM = 6;
    public static final int COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_BRUTOJM = 7;
    /**
     * The first placeholder receives the article's klasifikacija as raw text in the select list,
     * so each row starts with it and its field positions match the article item.
     */
    public static final String ARTIKLI_PAKOVANJA_SQL = "SELECT %s,sifra,tippak,jm,ean,naziv,netojm,brutojm FROM %s.artikli_pakovanja WHERE aktivan AND vazeci AND sifra='%s' ORDER BY sifra,tippak";

    class PakovanjaSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String selection) {
            // An article row must already be selected: field 0 is klasifikacija and field 1 is the
            // article sifra.
            String[] magart = magartSQL.getSifra().split(" ∙ ");
            String sql = String.format(ARTIKLI_PAKOVANJA_SQL, magart[0], sartpak, escapeLiteral(magart[1]));
            return sql;
        }
        
        @Override
        public boolean isOKSifra() {
            // A packaging is valid only if its sifra (field 1) equals the sifra of the currently
            // selected article.
            String sifraPakArtikal = getValueFromSelection(1);
            String sifraArtikla = magartSQL.getValueFromSelection(1);
            return sifraPakArtikal.equals(sifraArtikla);
        }
        
        @Override
        public int setPosition(Vector<String> items) {
            int i = 0;
            for (String string : items) {
                String ss[] = string.split(" ∙ ");
                // 0 - klasifikacija, 1 - sifra, 2 - tip pakovanja
                if ("3".equals(ss[2])) {
                    return i;
                }
                i++;
            }
            return -1;
        }
        
        @Override
        public boolean searchAlwaysDataBaseForPosition() {
            return true;
        }
        
        @Override
        public boolean insertExtraRows() {
            // The placeholder row is added only when the query returned no packagings.
            return comboBoxPak.getModel().getSize() == 0;           
        }
        
        @Override
        public Vector<String> getExtraRows() {
            String[] magart = magartSQL.getSifra().split(" ∙ ");
            String klas = magart[0]; // klasifikacija
            String art= magart[1]; // artikal
            // Builds eight fields: klas, sifra, a blank, a blank, the 13-digit constant as EAN
            // (field 4), then three blanks. getPakovanje recognises that constant to restore this
            // row.
            String item = klas + " ∙ " + art + " ∙ " + " " + " ∙ " + " " + " ∙ " + "7777777777777" + " ∙ " + " " + " ∙ " + " " + " ∙ " + " ";
            Vector<String> rows = new Vector<>();
            rows.add(item);
            return rows;
        }
        
        @Override
        public boolean emulateEnter() {
            // Enter is emulated when exactly one row is present, for example only the placeholder
            // row.
            return comboBoxPak.getModel().getSize() == 1;           
        }
    }
    PakovanjaSQL pakovanjaSQL = new PakovanjaSQL();

    String smagart;
    String initValueArtikal;
    String initialValuePakovane;
    String magacin;

    public void init(NorverioTaskData tda,
            Connection conna,
            String sarta,
            String smagarta,
            String sartpaka,
            String initValueArtikal,
            String initialValuePakovane,
            String magacina,
            boolean imaPakovanje) throws Exception {

        if (initUradjen) {
            return;
        }
        initUradjen = true;
        td = tda;
        connUserDB = conna;
        sart = sarta;
        smagart = smagarta;
        sartpak = sartpaka;
        this.initValueArtikal = initValueArtikal;
        this.initialValuePakovane = initialValuePakovane;
        this.imaPakovanje = imaPakovanje;
        magacin = magacina;

        // Each history name gets this value of the subfirm as a suffix.
        String mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        osnovnoImeZaHistoryMagArt = IME_HISTORY_ZA_COMBO_MAGACIN_ARTIKAL + mab;
        comboBoxMagArt = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistoryMagArt,
                "Artikli sa stanjem u magacinu " + magacin, connUserDB, magartSQL);
        // History is switched off for the article combo.
        comboBoxMagArt.setUseHistory(false);
        osnovnoImeZaHistoryPakovanje = IME_HISTORY_ZA_COMBO_PAKOVANJA + mab;
        if (imaPakovanje) {
            comboBoxPak = new NorverioHierarchyComboBox(parents, this, osnovnoImeZaHistoryPakovanje,
                    "Pakovanja artikla", connUserDB, pakovanjaSQL);
            // Ties the packaging combo to selection changes in the article combo, so its list
            // follows the chosen article.
            comboBoxPak.addListenerSelectionChangeInParent(magartSQL,1);
        }
        
        // Called only after both combos are built, so the popup gets the full list.
        setPopupSadrzaj(parents);
        if (initValueArtikal != null) {
            initValueArtikal = initValueArtikal.trim();
            // An initial value is applied only when one was given. Its surrounding spaces are
            // trimmed first.
            setInitial(initValueArtikal, initialValuePakovane);
        }
    }

    public void setInitial(String artikal, String pakovanje) throws Exception {

        // A null or blank article resets the combos instead of looking anything up.
        if (artikal == null || artikal.trim().equals("")) {
            resetComboBox();
            return;
        }
        ArtikliTable art = new ArtikliTable(connUserDB, sart);
        art.getArtikalForSifra(artikal);
        // The item is built in the same five-field order as the MAGART_SQL columns, so select can
        // match a row from the list.
        String itemArtikal = art.data.klas + " ∙ " + art.data.sifra + " ∙ " + art.data.sifra1 + " ∙ " + art.data.sifra2 + " ∙ " + art.data.naziv.trim();
        comboBoxMagArt.select(itemArtikal);

        Vector<String> val = new Vector<>();
        val.add(itemArtikal);
        if (imaPakovanje) {
            // The packaging item goes second, so its index equals COMBO_PAKOVANJA (1).
            val.add(getPakovanje(pakovanje, art.data.klas));
        }
        ComboDataModel cv = new ComboDataModel(val);
        setInitialValCombos(cv);
        setValues(cv);
        
    }

    private String getPakovanje(String pakovanje, String klas) throws Exception{
        if (pakovanje == null || pakovanje.isEmpty()) {
            // The blank row has eight fields (seven separators), so setValues can still read
            // fields 2 and 4.
            return "  ∙   ∙   ∙   ∙   ∙   ∙   ∙  ";
        }
        if ("7777777777777".equals(pakovanje)) {
            // Rebuilds the placeholder row from the article combo, which setInitial has just
            // selected.
            return pakovanjaSQL.getExtraRows().get(0);
        }
        Artikli_pakovanjaTable pak = new Artikli_pakovanjaTable(connUserDB, sartpak);
        // Looks the packaging up by EAN, not by sifra.
        pak.getPakovanjeForEAN(pakovanje);
        return klas + " ∙ " + pak.data.sifra + " ∙ " + pak.data.tippak + " ∙ " + pak.data.jm + " ∙ " + pak.data.ean + " ∙ " + pak.data.naziv + " ∙ " + pak.data.netojm + " ∙ " + pak.data.brutojm;
    }
    
    @Override
    public void setValues(ComboDataModel val) {
        // An empty model skips formatting but is still passed to super.
        if (!val.isEmpty()) {
            String[] art = val.getValFromCombo(0).split(" ∙ ");
            String tt = "";
            if (imaPakovanje) {
                String[] pak = val.getValFromCombo(1).split(" ∙ ");
                // Seven fields: article klas, sifra, sifra1 and sifra2, then packaging tip
                // (pak[2]) and EAN (pak[4]), then the article naziv. They match the seven labels
                // set on the next line.
                tt = art[0] + " ∙ " + art[1] + " ∙ " + art[2] + " ∙ " + art[3] + " ∙ " + pak[2] + " ∙ " + pak[4] + " ∙ " + art[4];
                ATRIBUTI_POPUPA = new String[]{"Klasifikacija :", "Sifra :", "Šifra1 :", "Šifra2 :", "Tip pakovanja :", "EAN :", "Naziv :"};
            } else {
                tt = art[0] + " ∙ " + art[1] + " ∙ " + art[2] + " ∙ " + art[3] + " ∙ " + art[4];
                // Without packaging, five article fields line up with five labels.
                ATRIBUTI_POPUPA = new String[]{"Klasifikacija :", "Sifra :", "Šifra1 :", "Šifra2 :", "Naziv :"};
            }
            val.setTextCombo(tt);
            val.setToolTipText(ATRIBUTI_POPUPA, tt);
        }
        super.setValues(val);
    }
    
    public String getSelectedItemEAN() {
        // Reads field 4 (EAN) of combo 1, so it only means something when a packaging combo
        // exists.
        return getValues().getItemFromCombo(COMBO_PAKOVANJA, COMBO_PAKOVANJA_POZICIJA_ATRIBUTA_EAN);
    }

    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(COMBO_MAGACIN_ARTIKAL, COMBO_MAGACIN_ARTIKAL_POZICIJA_ATRIBUTA_SIFRA);
    }
    public void setSelectedItemSifra(String sifra) {
        
    }
    
}
