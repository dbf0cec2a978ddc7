/*
 * Provides a Swing panel for picking a business partner from a database-backed hierarchy combo box
 * whose search query depends on the partner class and category passed to init. init stores the
 * connection and schema names, builds the SQL template, popup labels, history key, border title
 * and category filter, then creates the combo box on the first call and reuses it on later calls.
 * As the user types, the inner PartneriSQL object fills the current template with the typed text,
 * so searches follow the most recent init. Preset partners are shown as one string of fields
 * joined by " ∙ ", and getSelectedItemSifra reads item 0, position 0 back as the code.
 */
package org.norverio.library.hcombos;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JPanel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable;
import org.norverio.library.entiteti.Kategorija_partneraTable;
import org.norverio.library.entiteti.Klasa_partneraTable;
import org.norverio.library.entiteti.PartneriTable;

/**
 * init must run before searches, setInitialItemSifra, the no-argument getSelectedItemID or
 * multi-selection calls, because the templates, the partneri table and comboBoxPartneri are null
 * until then.
 */
public class NorverioPartneriCombo extends NorverioComboBoxPanel {

    /**
     * Set once the combo box is built; together with the null check in init it keeps later init
     * calls from building a second combo box.
     */
    boolean initUradjen = false;
    /**
     * Handed to the combo box constructor and to setPopupSadrzaj on the first init; this class
     * only passes it on.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList();
    JPanel contentpane;
    NorverioTaskData td;
    /**
     * The connection the combo box searches through and that the foreign-partner lookup in
     * setInitialItemSifra queries.
     */
    Connection connUserDB;
    /**
     * Schema qualifiers formatted into the queries: spart prefixes partneri, sptt prefixes
     * postanski_broj and szem prefixes zemlja.
     */
    String spart;
    String sptt;
    String szem;
    Kategorija_partneraTable.KategorijaPartneraEnum kapart;
    /**
     * Chooses which template makeSQLCommand fills and which labels, key and title setKlasaPartnera
     * sets; it must be non-null because both switch on it.
     */
    PartnerPikerKlasaPartneraEnum klasaPart;
    NorverioHierarchyComboBox comboBoxPartneri;
    /**
     * Each template is assigned only by setKlasaPartnera for the matching class, so only the one
     * for the current klasaPart is sure to be set; the others stay null or keep text from an
     * earlier init.
     */
    String partneriDomacePravnoLiceSQL;
    String partneriDomaceFizLiceSQL;
    String partneriDomacePravnoIFizLiceSQL;
    String partneriStranoFizLiceSQL;
    String partneriSVISQL;
    String partneriDomaceNabavkaSQL;
    /**
     * Category filter placed after the search conditions and before ORDER BY: either an "AND
     * kategorija='...'" clause or an empty string.
     */
    String selKat;

    /**
     * History key passed to the combo box; built from a class prefix, mab and the history name.
     */
    String nazivCB;
    String borderTitle;
    String imeZaHistoru;
    /**
     * maticnibroj of the podfirma taken from the task data; it is part of every history key, so
     * different podfirma values give different keys.
     */
    String mab;
    /**
     * Created in init for the spart schema; setInitialItemSifra(String) and the no-argument
     * getSelectedItemID use it, and each lookup overwrites its data.
     */
    PartneriTable partneri = null;
    /**
     * Static, so all instances share it: each init replaces it through setKlasaPartnera, and
     * setValues uses whatever the latest init of any instance left as tooltip labels.
     */
    public static String[] ATRIBUTI_POPUPA = {"Partner :", "JMBG :", "Naziv :", "Adresa :"};
    public static final int COMBO_PARTNERI = 0;

//    atributi combo-va sa popup listama
    public static final int COMBO_PARTNERI_POZICIJA_ATRIBUTA_SIFRA = 0;

    /**
     * Each constant pairs its name with a quoted, comma-separated list of partner class values for
     * an IN (...) filter on the first character of the partner code; DOMACA_NABAVKA, UVOZ,
     * PLACANJA and the combined values join several classes.
     */
    public enum PartnerPikerKlasaPartneraEnum {

        DOMACE_PRAVNO_LICE("DOMACE_PRAVNO_LICE", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue()),
        DOMACE_FIZICKO_LICE("DOMACE_FIZICKO_LICE", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.getValue()),
        STRANO_PRAVNO_LICE("STRANO_PRAVNO_LICE", Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue()),
        STRANO_FIZICKO_LICE("STRANO_FIZICKO_LICE", Klasa_partneraTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.getValue()),
        SVI("SVI", Klasa_partneraTable.KlasaPartneraEnum.SVI.getValue()),
        DOMACA_NABAVKA("DOMACA_NABAVKA", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.getValue()),
        DOMACA_PRODAJA("DOMACA_PRODAJA", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue()),
        UVOZ("UVOZ", Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.getValue()),
        IZVOZ("IZVOZ", Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue()),
        PLACANJA("PLACANJA", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.getValue()),
        PRAVNA_LICA("PRAVNA_LICA", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue()),
        DOMACE_PRAVNO_LICE_I_FIZICKO("DOMACE_PRAVNO_LICE_I_FIZICKO", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.getValue()),
        STRANO_PRAVNO_LICE_I_FIZICKO("STRANO_PRAVNO_LICE_I_FIZICKO", Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.getValue()),
        /**
         * Carries no classes; init disables the panel for it, and neither makeSQLCommand nor
         * setKlasaPartnera has a case for it, so sql stays "" and the previous template, key and
         * title remain.
         */
        BEZ_PARTNERA("BEZ_PARTNERA");

        private final String commaSeparatedVal;
        private final String val;

        PartnerPikerKlasaPartneraEnum(String val) {

            commaSeparatedVal = "";
            this.val = val;

        }

        /**
         * Each klasa is wrapped in single quotes and joined with commas; for example class values
         * p and q give 'p','q', ready for IN (%s). The one-argument form leaves the list empty.
         */
        PartnerPikerKlasaPartneraEnum(String val, String klasa1) {

            commaSeparatedVal = "'" + klasa1 + "'";
            this.val = val;

        }

        PartnerPikerKlasaPartneraEnum(String val, String klasa1, String klasa2) {

            commaSeparatedVal = "'" + klasa1 + "','" + klasa2 + "'";
            this.val = val;

        }

        PartnerPikerKlasaPartneraEnum(String val, String klasa1, String klasa2, String klasa3) {

            commaSeparatedVal = "'" + klasa1 + "','" + klasa2 + "','" + klasa3 + "'";
            this.val = val;

        }

        PartnerPikerKlasaPartneraEnum(String val, String klasa1, String klasa2, String klasa3, String klasa4) {

            commaSeparatedVal = "'" + klasa1 + "','" + klasa2 + "','" + klasa3 + "','" + klasa4 + "'";
            this.val = val;

        }

        ;

        public String getCommaSeparatedKlase() {
            return commaSeparatedVal;
        }

        public String getValue() {
            return val;
        }

        /**
         * Maps the class of a posting-order type to the picker value of the same name; null input,
         * or a class with no matching branch, gives null.
         */
        public static PartnerPikerKlasaPartneraEnum getEnumZaVrstuNaloga(Gk_vrsta_nalogaTable.KlasaPartneraEnum klasa) {

            if (klasa == null) {
                return null;
            }

            if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.DOMACA_NABAVKA.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.DOMACA_NABAVKA;
            }

            if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.DOMACA_PRODAJA.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.DOMACA_PRODAJA;
            }

            if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.UVOZ.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.UVOZ;
            }

            if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.IZVOZ.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.IZVOZ;
            }

            if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.PLACANJA.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.PLACANJA;
            }

            if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.BEZ_PARTNERA.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.BEZ_PARTNERA;
            }

            return null;
        }

        /**
         * Maps only the five classes with matching names; anything else, or null, returns null,
         * and passing that on to init makes the switch in setKlasaPartnera throw
         * NullPointerException.
         */
        public static PartnerPikerKlasaPartneraEnum getEnumZalasaPartnera(Klasa_partneraTable.KlasaPartneraEnum klasa) {

            if (klasa == null) {
                return null;
            }

            if (Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE;
            }

            if (Klasa_partneraTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.DOMACE_FIZICKO_LICE;
            }

            if (Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE;
            }

            if (Klasa_partneraTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.STRANO_FIZICKO_LICE;
            }

            if (Klasa_partneraTable.KlasaPartneraEnum.SVI.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.SVI;
            }

            return null;
        }
    }

    /**
     * Search callback given to the combo box; it reads the outer instance's fields on each call,
     * so a later init changes the next search.
     */
    class PartneriSQL extends NorverioHierarchyComboBoxSelect {

        @Override
        public String makeSQLCommand(String value) {
            String sql = "";
            // double the quotes so the typed text stays inside the SQL literal
            if (value != null) {
                value = value.replace("'", "''");
            }
            // The %s slots are filled in order: schema, class list, the typed text once per ILIKE
            // column, then selKat; %% in a template becomes a literal %, so '%%%s%%' turns into a
            // contains match. Example: typing O'Neil for DOMACE_FIZICKO_LICE puts O''Neil into six
            // '%O''Neil%' patterns, and a row matches if any of those columns contains it,
            // ignoring case.
            switch (klasaPart) {
                case DOMACE_PRAVNO_LICE_I_FIZICKO:
                    sql = String.format(partneriDomacePravnoIFizLiceSQL, spart, klasaPart.getCommaSeparatedKlase(), value, value, value, value, value, value, selKat);
                    break;
                case DOMACE_FIZICKO_LICE:
                    sql = String.format(partneriDomaceFizLiceSQL, spart, klasaPart.getCommaSeparatedKlase(), value, value, value, value, value, value, selKat);
                    break;
                case DOMACE_PRAVNO_LICE:
                case DOMACA_PRODAJA:
                    sql = String.format(partneriDomacePravnoLiceSQL, spart, klasaPart.getCommaSeparatedKlase(), value, value, value, value, value, value, selKat);
                    break;
                case STRANO_PRAVNO_LICE:
                case STRANO_FIZICKO_LICE:
                case UVOZ:
                case IZVOZ:
                case STRANO_PRAVNO_LICE_I_FIZICKO:
                    // The foreign query takes three schemas before the class list and has five
                    // ILIKE columns, hence five copies of the value.
                    sql = String.format(partneriStranoFizLiceSQL, spart, sptt, szem, klasaPart.getCommaSeparatedKlase(), value, value, value, value, value, selKat);

                    break;
                case SVI:
                case PRAVNA_LICA:
                case PLACANJA:
                    // This template has no class filter, so the class lists of SVI, PRAVNA_LICA
                    // and PLACANJA are not used and every class is searched.
                    sql = String.format(partneriSVISQL, spart, value, value, value, value, value, value, selKat);
                    break;
                case DOMACA_NABAVKA:
                    // Five ILIKE columns here: jmbg is left out of the search.
                    sql = String.format(partneriDomaceNabavkaSQL, spart, klasaPart.getCommaSeparatedKlase(), value, value, value, value, value, selKat);
                    break;
            }

            // BEZ_PARTNERA matches no case, so the result is "".
            return sql;
        }

        @Override
        public boolean isOKSifra() {
            // Unconditionally true.
            return true;
        }

        @Override
        public int setPosition(Vector<String> data) {
            // Returns -1 for every data vector, ignoring its contents.
            return -1;
        }
    }
    /**
     * Created with the panel, before init; the same instance is handed to the combo box on the
     * first init.
     */
    PartneriSQL partneriSQL = new PartneriSQL();

    /**
     * No history name; goes through the Klasa_partneraTable overload with imeZaHistoru null.
     */
    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema,
            Klasa_partneraTable.KlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta) throws Exception {
        init(tda, conna, sparta, sptta, szema, klparta, kaparta, null);
    }

    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema,
            Klasa_partneraTable.KlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta, String imeZaHistoru) throws Exception {
        // Converts the class through getEnumZalasaPartnera, so only its five matching classes give
        // a usable value.
        init(tda, conna, sparta, sptta, szema, PartnerPikerKlasaPartneraEnum.getEnumZalasaPartnera(klparta), kaparta, imeZaHistoru);
    }

    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema,
            PartnerPikerKlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta) throws Exception {
        init(tda, conna, sparta, sptta, szema, klparta, kaparta, null);
    }

    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema,
            PartnerPikerKlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta, String imeZaHistoru) throws Exception {
        // History use is off unless the full overload is called directly.
        init(tda, conna, sparta, sptta, szema, klparta, kaparta, imeZaHistoru, false);
    }

    /**
     * Stores the arguments, derives templates, labels, key, title and filter, then builds or
     * updates the combo box and sets the enabled state.
     */
    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema,
            PartnerPikerKlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta, String imeZaHistoru, boolean useHistoru) throws Exception {
        // String concatenation would turn null into the text "null" at the end of the history key.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        // Read before setKlasaPartnera, which puts mab into every key.
        mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;

        // A new table is created on each init, so later lookups use the latest schema.
        partneri = new PartneriTable(conna, sparta);
        td = tda;
        connUserDB = conna;
        spart = sparta;
        sptt = sptta;
        szem = szema;
        // Both fields must be stored before the two setters: setKlasaPartnera reads kapart for
        // titles, and setKategorijaPartnera reads klasaPart.
        klasaPart = klparta;
        kapart = kaparta;

        setKlasaPartnera(klasaPart);
        setKategorijaPartnera(kapart);

        // Only the first init passes the search object and useHistoru to the combo box; later
        // calls update key and title only, so their useHistoru is ignored.
        if (!initUradjen && comboBoxPartneri == null) {
            comboBoxPartneri = new NorverioHierarchyComboBox(parents, this, nazivCB, borderTitle, connUserDB, partneriSQL, 30, 10, useHistoru);

            setPopupSadrzaj(parents);
            initUradjen = true;
        } else {
            comboBoxPartneri.setHistory(nazivCB);
            comboBoxPartneri.setBorderTitle(borderTitle);
        }

        // Any class other than BEZ_PARTNERA re-enables the panel, so a later init can turn it back
        // on.
        if (PartnerPikerKlasaPartneraEnum.BEZ_PARTNERA.equals(klparta)) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }

    /**
     * Sets the popup labels, search template, history key and border title for klpart.
     */
    private void setKlasaPartnera(PartnerPikerKlasaPartneraEnum klpart) {

        switch (klpart) {
            case DOMACE_PRAVNO_LICE_I_FIZICKO:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Mat broj :", "JMBG :", "PIB :", "Naziv partnera:", "Adresa :"};

                partneriDomacePravnoIFizLiceSQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa FROM %s.partneri "
                        + "WHERE aktivan AND vazeci AND substring(partner,1,1) IN(%s) "
                        + "AND partner NOT ilike '%%-zapocet-%%' "
                        + "AND (partner ILIKE '%%%s%%' OR matbroj ILIKE '%%%s%%' OR jmbg ILIKE '%%%s%%' "
                        + "OR pib ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR adresa ILIKE '%%%s%%') "
                        + "%s "
                        + "ORDER BY naziv";

                // Example: with mab M and imeZaHistoru X the key is "DPFL0MX"; for category BANKA
                // the title becomes "Domaće fizičko ili pravno lice-Banka".
                nazivCB = "DPFL" + "0" + mab + imeZaHistoru;
                borderTitle = "Domaće fizičko ili pravno lice" + getNameKategorijaPartnera(kapart);
                break;
            case DOMACE_FIZICKO_LICE:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Mat broj :", "JMBG :", "PIB :", "Naziv partnera:", "Adresa :"};

                partneriDomaceFizLiceSQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa FROM %s.partneri "
                        + "WHERE aktivan AND vazeci AND substring(partner,1,1) IN(%s) "
                        + "AND partner NOT ilike '%%-zapocet-%%' "
                        + "AND (partner ILIKE '%%%s%%' OR matbroj ILIKE '%%%s%%' OR jmbg ILIKE '%%%s%%' "
                        + "OR pib ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR adresa ILIKE '%%%s%%') "
                        + "%s "
                        + "ORDER BY naziv";

                nazivCB = "DFL" + "1" + mab + imeZaHistoru;
                borderTitle = "Domaće fizičko lice" + getNameKategorijaPartnera(kapart);
                break;
            case DOMACE_PRAVNO_LICE:
            case DOMACA_PRODAJA:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Mat broj :", "JMBG :", "PIB :", "Naziv :", "Adresa :"};

                partneriDomacePravnoLiceSQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa FROM %s.partneri "
                        + "WHERE aktivan AND vazeci AND substring(partner,1,1) IN (%s) "
                        + "AND partner NOT ilike '%%-zapocet-%%' "
                        + "AND (partner ILIKE '%%%s%%' OR matbroj ILIKE '%%%s%%' OR jmbg ILIKE '%%%s%%' OR pib ILIKE '%%%s%%'"
                        + " OR naziv ILIKE '%%%s%%' OR adresa ILIKE '%%%s%%') "
                        + "%s "
                        + "ORDER BY naziv";

                nazivCB = "DMP" + "1" + mab + imeZaHistoru;
                borderTitle = "Domaće pravno lice" + getNameKategorijaPartnera(kapart);
                break;
            case STRANO_PRAVNO_LICE:
            case STRANO_FIZICKO_LICE:
            case UVOZ:
            case IZVOZ:
            case STRANO_PRAVNO_LICE_I_FIZICKO:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Šifra zemlje :", "Naziv zemlje:", "Naziv partnera:", "Adresa partnera:"};

                // Inner joins with active, valid postanski_broj and zemlja rows mean a foreign
                // partner without such rows is never found; p.posta must match the postal code.
                partneriStranoFizLiceSQL = "SELECT p.partner,z.sifra,z.naziv,p.naziv,p.adresa "
                        + "FROM %s.partneri as p "
                        + "JOIN %s.postanski_broj ptt ON ptt.zemlja=p.zemlja "
                        + " JOIN %s.zemlja z ON z.sifra=ptt.zemlja "
                        + "WHERE p.posta=ptt.sifra AND p.aktivan AND p.vazeci AND ptt.aktivan AND ptt.vazeci AND z.aktivan AND z.vazeci "
                        + "AND substring(partner,1,1) IN (%s) "
                        + "AND p.partner NOT ilike '%%-zapocet-%%' "
                        + "AND (p.partner ILIKE '%%%s%%' OR z.sifra ILIKE '%%%s%%' OR z.naziv ILIKE '%%%s%%' "
                        + "OR p.naziv ILIKE '%%%s%%' OR p.adresa ILIKE '%%%s%%') "
                        + "%s "
                        + "ORDER BY p.naziv";
                // Only STRANO_PRAVNO_LICE takes the STP1 key and legal-entity title; the other
                // four cases, IZVOZ included, share STF1 and the natural-person title, and so
                // share one history.
                if (klpart == PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE) {
                    nazivCB = "STP1" + mab + imeZaHistoru;
                    borderTitle = "Strano pravno lice" + getNameKategorijaPartnera(kapart);
                } else {
                    nazivCB = "STF1" + mab + imeZaHistoru;
                    borderTitle = "Strano fizičko lice" + getNameKategorijaPartnera(kapart);
                }
                break;
            case SVI:
            case PRAVNA_LICA:
            case PLACANJA:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Mat broj :", "JMBG :", "PIB :", "Naziv partnera:", "Adresa :"};

                partneriSVISQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa "
                        + "FROM %s.partneri "
                        + "WHERE aktivan AND vazeci "
                        + "AND partner NOT ilike '%%-zapocet-%%' "
                        + "AND (partner ILIKE '%%%s%%' OR matbroj ILIKE '%%%s%%' OR jmbg ILIKE '%%%s%%' "
                        + "OR pib ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR adresa ILIKE '%%%s%%') "
                        + "%s "
                        + "ORDER BY naziv,partner ";
                nazivCB = "SVI" + "2" + mab + imeZaHistoru;
                // No category suffix here, though selKat can still filter by category.
                borderTitle = "Partner ";
                break;
            case DOMACA_NABAVKA:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Mat broj :", "JMBG :", "PIB :", "Naziv :", "Adresa :"};

                partneriDomaceNabavkaSQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa FROM %s.partneri "
                        + "WHERE aktivan AND vazeci AND substring(partner,1,1) IN (%s) "
                        + "AND partner NOT ilike '%%-zapocet-%%' "
                        + "AND (partner ILIKE '%%%s%%' OR  matbroj ILIKE '%%%s%%' OR  pib ILIKE '%%%s%%' "
                        + "OR  naziv ILIKE '%%%s%%' OR  adresa ILIKE '%%%s%%') "
                        + "%s "
                        + "ORDER BY naziv";

                nazivCB = "DMN" + mab + imeZaHistoru;
                borderTitle = "Partner " + getNameKategorijaPartnera(kapart);
                break;

        }
    }

    /**
     * Builds selKat for the category; kapart must not be null because of the switch. Example:
     * DOBAVLJAC gives "AND kategorija='v'" with v from getValue().
     */
    private void setKategorijaPartnera(Kategorija_partneraTable.KategorijaPartneraEnum kapart) {
        switch (kapart) {

            case BANKA:
            case OSIGURAVAJUCE_DRUSTVO:
            case DOBAVLJAC:
                selKat = "AND kategorija='" + kapart.getValue() + "'";
                break;
            // FIRMA adds no filter, whatever the class.
            case FIRMA:
                if (klasaPart == PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE) {
                    selKat = "";
                } else {
                    selKat = "";
                }
                break;
            default:
                selKat = "";
                break;
        }
    }

    /**
     * Suffix appended to border titles, beginning with a hyphen; other categories add nothing.
     */
    private String getNameKategorijaPartnera(Kategorija_partneraTable.KategorijaPartneraEnum ka) {
        switch (ka) {
            case BANKA:
                return "-Banka";

            case OSIGURAVAJUCE_DRUSTVO:
                return "-Osiguravajuće društvo";

            case DOBAVLJAC:
                return "-Dobavljač";

            case FIRMA:
                return "-Firma";
            default:
                return "";
        }
    }

    /**
     * Restores the newest history entry: item 0 is split on " ∙ " and its first part is used as
     * the partner code, so "K1 ∙ 123 ∙ Name" selects K1. A null entry changes nothing, and
     * failures are logged without being rethrown.
     */
    @Override
    public void setLRUAsInitialValue() throws Exception {
        String item = comboBoxPartneri.getItemFromHistory(0);
        if (item == null) {
            return;
        }
        String[] items = comboBoxPartneri.getItemFromHistory(0).split(" \u2219 ");
        String partner = items[0];
        try {
            setInitialItemSifra(partner);
        } catch (Throwable ex) {
            AL.logException(ex, false);
        }
    }

    public void setInitialItemSifra(String sifra) throws Exception {
        // Uses the table created by init.
        setInitialItemSifra(partneri, sifra);
    }

    /**
     * Loads the partner, builds its display string by class, selects it and stores it as both
     * initial and current value; a null or blank code resets the combo box instead.
     */
    public void setInitialItemSifra(PartneriTable partneriTable, String sifra) throws Exception {
        if (sifra == null || sifra.trim().equals("")) {
            resetComboBox();
            return;
        }
        String item = "";
        // Fills partneriTable.data, and the switch relies on the class reported after this load.
        partneriTable.getPartnerForSifra(sifra);
        switch (partneriTable.getKlasuPartnera()) {
            case DOMACE_FIZICKO_LICE:
                // Domestic natural persons show JMBG instead of matbroj and PIB.
                item = partneriTable.data.partner + " \u2219 " + partneriTable.data.jmbg
                        + " \u2219 " + partneriTable.data.naziv + " \u2219 " + partneriTable.data.adresa;
                break;

            case STRANO_PRAVNO_LICE:
            case STRANO_FIZICKO_LICE:

                String zsifra = "";
                String znaziv = "";
                // Country code and name come from a separate query joined on the postal and
                // country schemas; the code has its quotes doubled for the literal.
                String sel = String.format("SELECT p.partner,z.sifra,z.naziv,p.naziv,p.adresa "
                        + "FROM %s.partneri as p "
                        + "LEFT JOIN %s.postanski_broj ptt ON ptt.zemlja=p.zemlja "
                        + "LEFT JOIN %s.zemlja z ON z.sifra=ptt.zemlja "
                        + "WHERE p.posta=ptt.sifra AND p.aktivan AND p.vazeci AND partner='%s'",
                        spart, sptt, szem, sifra.replace("'", "''"));
                ResultSet rs = AL.executeQueryWithSavePoint(connUserDB, sel);
                try {
                    // Only the first row is used; with no row the display falls back to a
                    // placeholder.
                    if (rs.next()) {
                        partneriTable.data.partner = rs.getString(1);
                        zsifra = rs.getString(2);
                        znaziv = rs.getString(3);
                        partneriTable.data.naziv = rs.getString(4);
                        partneriTable.data.adresa = rs.getString(5);
                    } else {
                        // zsifra and znaziv stay "", so the item still has five fields.
                        partneriTable.data.partner = "***NEPOZNAT PARTNER***";
                        partneriTable.data.adresa = partneriTable.data.naziv = "";
                    }
                } finally {
                    AL.closeResultSet(rs);
                }
                item = partneriTable.data.partner + " \u2219 " + zsifra + " \u2219 " + znaziv + " \u2219 " + partneriTable.data.naziv + " \u2219 " + partneriTable.data.adresa;
                break;

            default:
                // Domestic legal persons and all other classes reload the partner and show matbroj
                // and PIB.
                partneriTable.getPartnerForSifra(sifra);
                item = partneriTable.data.partner + " \u2219 " + partneriTable.data.matbroj
                        + " \u2219 " + partneriTable.data.pib + " \u2219 " + partneriTable.data.naziv
                        + " \u2219 " + partneriTable.data.adresa;
                break;
        }

        comboBoxPartneri.select(item);

        // The single item is wrapped in a model so it can be stored as the initial value and
        // passed through setValues, which adds text and tooltip.
        Vector<String> v = new Vector();
        v.add(item);
        ComboDataModel cv = new ComboDataModel(v);
        setInitialValCombos(cv);
        setValues(cv);
    }

    @Override
    public void setMultiSelection(boolean b) {
        comboBoxPartneri.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxPartneri.isMultiSelection();
    }

    @Override
    public void setValues(ComboDataModel val) {
        // The first value becomes the combo text and the tooltip, labelled with ATRIBUTI_POPUPA;
        // an empty model goes straight to the parent.
        if (!val.isEmpty()) {
            final String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);

        }

        super.setValues(val);
    }

    /**
     * Reads item 0, position 0, which for items built here is the partner code.
     */
    public String getSelectedItemSifra() {
        ComboDataModel cdm = getValues();
        return cdm.getItemFromCombo(0, 0);
    }

    /**
     * An empty code returns -1 without a lookup; otherwise the partner is loaded into the caller's
     * table, overwriting its data, and its id is returned.
     */
    public long getSelectedItemID(PartneriTable partneriTable) throws Exception {
        String selitem = getSelectedItemSifra();
        if (selitem.equals("")) {
            return -1;
        }

        partneriTable.getPartnerForSifra(selitem);
        return partneriTable.data.id;
    }

    public NorverioHierarchyComboBox getComboBoxPartner() {
        return comboBoxPartneri;
    }

    /**
     * Same as the overload above, but uses the table created by init.
     */
    public long getSelectedItemID() throws Exception {
        String selitem = getSelectedItemSifra();
        if (selitem.equals("")) {
            return -1;
        }

        partneri.getPartnerForSifra(selitem);
        return partneri.data.id;
    }
}
