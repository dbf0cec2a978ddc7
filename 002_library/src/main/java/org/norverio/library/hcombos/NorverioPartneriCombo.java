/*
 * Provides a Swing partner picker that runs a database search for each search text and lists the
 * matching partners in a NorverioHierarchyComboBox, with a row of ten classification check boxes
 * added below it. An init call stores the schemas, connection, partner class and category, then
 * setKlasaPartnera builds, for that class, a String.format SQL template, the popup labels, the
 * history key and the border title; the combo box is created on the first init and reused by later
 * ones. On each search the inner PartneriSQL fills the current template with the escaped search
 * text, the category fragment in selKat and a classification filter read from the check boxes.
 * Toggling a check box rebuilds the template, so the selected classification columns are also
 * selected. Initial values are set from a partner code or maticni broj and are stored as ' ∙
 * '-joined fields whose first field is the partner code that getSelectedItemSifra reads back.
 */
package org.norverio.library.hcombos;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.norverio.library.AL;
import org.norverio.library.NorverioComboBoxPanel;
import org.norverio.library.NorverioHierarchyComboBox;
import org.norverio.library.NorverioHierarchyComboBoxSelect;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioToolTip;
import org.norverio.library.ComboDataModel;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Gk_vrsta_nalogaTable;
import org.norverio.library.entiteti.Kategorija_partneraTable;
import org.norverio.library.entiteti.Klasa_partneraTable;
import org.norverio.library.entiteti.PartneriTable;

/**
 * A combo box for input of partners
 */

public class NorverioPartneriCombo extends NorverioComboBoxPanel {

    /**
     * Each constant pairs a name string with a quoted, comma-separated list of partner class
     * values. Most templates place that list in substring(partner,1,1) IN (...), so a partner
     * matches when the first character of its code equals one of the values. UVOZ, for example,
     * lists both the STRANO_PRAVNO_LICE and STRANO_FIZICKO_LICE values, so both foreign kinds are
     * offered. PRAVNA_LICA and PLACANJA use the SVI template, which has no IN clause, so their
     * lists do not affect the search.
     */
    public enum PartnerPikerKlasaPartneraEnum {
        DOMACE_PRAVNO_LICE("DOMACE_PRAVNO_LICE", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue()), 
        DOMACE_FIZICKO_LICE("DOMACE_FIZICKO_LICE", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.getValue()), 
        STRANO_PRAVNO_LICE("STRANO_PRAVNO_LICE", Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue()), 
        STRANO_FIZICKO_LICE("STRANO_FIZICKO_LICE", Klasa_partneraTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.getValue()), 
        SVI("SVI", Klasa_partneraTable.KlasaPartneraEnum.SVI.getValue()), 
        DOMACA_NABAVKA("DOMACA_NABAVKA", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue(), 
                Klasa_partneraTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.getValue()), 
        DOMACA_PRODAJA("DOMACA_PRODAJA", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue()), 
        UVOZ("UVOZ", Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue(), 
                Klasa_partneraTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.getValue()), 
        IZVOZ("IZVOZ", Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue()), 
        PLACANJA("PLACANJA", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.getValue()), 
        PRAVNA_LICA("PRAVNA_LICA", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue()), 
        DOMACE_PRAVNO_LICE_I_FIZICKO("DOMACE_PRAVNO_LICE_I_FIZICKO", Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.getValue()), 
        STRANO_PRAVNO_LICE_I_FIZICKO("STRANO_PRAVNO_LICE_I_FIZICKO", Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.getValue(), Klasa_partneraTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.getValue()), 
        /**
         * SLOBODAN_SQL takes its whole query from setSlobodanSQL, and its class list is never
         * read. BEZ_PARTNERA uses the one-argument constructor and has no case in setKlasaPartnera
         * or makeSQLCommand.
         */
        SLOBODAN_SQL("", Klasa_partneraTable.KlasaPartneraEnum.SVI.getValue()), BEZ_PARTNERA("BEZ_PARTNERA");
        
        /**
         * The list is ready for IN (...): each value is wrapped in single quotes and joined by
         * commas with no spaces. It is empty for BEZ_PARTNERA.
         */
        private final String commaSeparatedVal;
        /**
         * Holds the constant's name as a string; it is empty for SLOBODAN_SQL.
         */
        private final String val;

        /**
         * Used only by BEZ_PARTNERA, which restricts nothing and therefore needs no class list.
         */
        PartnerPikerKlasaPartneraEnum(String val) {
            this.commaSeparatedVal = "";
            this.val = val;
        }

        /**
         * A single value v gives the list 'v'.
         */
        PartnerPikerKlasaPartneraEnum(String val, String klasa1) {
            this.commaSeparatedVal = "'" + klasa1 + "'";
            this.val = val;
        }

        /**
         * Two values a and b give 'a','b'. The wider constructors follow the same quoting pattern.
         */
        PartnerPikerKlasaPartneraEnum(String val, String klasa1, String klasa2) {
            this.commaSeparatedVal = "'" + klasa1 + "','" + klasa2 + "'";
            this.val = val;
        }

        PartnerPikerKlasaPartneraEnum(String val, String klasa1, String klasa2, String klasa3) {
            this.commaSeparatedVal = "'" + klasa1 + "','" + klasa2 + "','" + klasa3 + "'";
            this.val = val;
        }

        /**
         * Only PLACANJA uses four values, and it lists all four partner classes.
         */
        PartnerPikerKlasaPartneraEnum(String val, String klasa1, String klasa2, String klasa3, String klasa4) {
            this.commaSeparatedVal = "'" + klasa1 + "','" + klasa2 + "','" + klasa3 + "','" + klasa4 + "'";
            this.val = val;
        }

        public String getCommaSeparatedKlase() {
            return this.commaSeparatedVal;
        }

        public String getValue() {
            return this.val;
        }

        /**
         * Maps a Gk_vrsta_nalogaTable.KlasaPartneraEnum value to the picker constant of the same
         * name. It returns null for a null argument and for any value other than the six tested,
         * so callers must handle null before passing the result on to init.
         */
        public static PartnerPikerKlasaPartneraEnum getEnumZaVrstuNaloga(Gk_vrsta_nalogaTable.KlasaPartneraEnum klasa) {
            if (klasa == null) {
                return null;
            } else if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.DOMACA_NABAVKA.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.DOMACA_NABAVKA;
            } else if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.DOMACA_PRODAJA.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.DOMACA_PRODAJA;
            } else if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.UVOZ.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.UVOZ;
            } else if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.IZVOZ.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.IZVOZ;
            } else if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.PLACANJA.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.PLACANJA;
            } else if (Gk_vrsta_nalogaTable.KlasaPartneraEnum.BEZ_PARTNERA.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.BEZ_PARTNERA;
            }
            return null;
        }

        /**
         * Used by the init overloads that take Klasa_partneraTable.KlasaPartneraEnum. A null
         * result reaches the switch in setKlasaPartnera, and switching on null throws
         * NullPointerException, so only the five mapped values work there.
         */
        public static PartnerPikerKlasaPartneraEnum getEnumZalasaPartnera(Klasa_partneraTable.KlasaPartneraEnum klasa) {
            if (klasa == null) {
                return null;
            } else if (Klasa_partneraTable.KlasaPartneraEnum.DOMACE_PRAVNO_LICE.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.DOMACE_PRAVNO_LICE;
            } else if (Klasa_partneraTable.KlasaPartneraEnum.DOMACE_FIZICKO_LICE.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.DOMACE_FIZICKO_LICE;
            } else if (Klasa_partneraTable.KlasaPartneraEnum.STRANO_PRAVNO_LICE.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.STRANO_PRAVNO_LICE;
            } else if (Klasa_partneraTable.KlasaPartneraEnum.STRANO_FIZICKO_LICE.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.STRANO_FIZICKO_LICE;
            } else if (Klasa_partneraTable.KlasaPartneraEnum.SVI.equals(klasa)) {
                return PartnerPikerKlasaPartneraEnum.SVI;
            }
            return null;
        }
    }
    /**
     * Becomes true once the combo box is built. Together with the null check on comboBoxPartneri,
     * it makes later init calls update the existing combo box instead of building a second one.
     */
    boolean initUradjen = false;
    /**
     * The same list is passed to the combo box constructor and to setPopupSadrzaj.
     */
    ArrayList<NorverioHierarchyComboBox> parents = new ArrayList<NorverioHierarchyComboBox>();
    JPanel contentpane;
    NorverioTaskData td;
    Connection connUserDB;
    /**
     * Returned unchanged as the query when the class is SLOBODAN_SQL. It stays empty until
     * setSlobodanSQL is called.
     */
    String slobodanSQL = "";
    /**
     * Schema of the partneri table. It is the first format argument of every template and the
     * schema given to the PartneriTable built in init.
     */
    String spart;
    /**
     * This field and szem hold the schemas used in the postanski_broj and zemlja joins. When init
     * receives null for them, they default to the schemas reported by the task data.
     */
    String sptt;
    String szem;
    /**
     * Category used for the border title suffix and by setKategorijaPartnera. It is null when init
     * received the category as text.
     */
    Kategorija_partneraTable.KategorijaPartneraEnum kapart;
    /**
     * Chooses which template makeSQLCommand formats, and is read by setKategorijaPartnera.
     */
    PartnerPikerKlasaPartneraEnum klasaPart;
    NorverioHierarchyComboBox comboBoxPartneri;
    /**
     * Each template is rebuilt by setKlasaPartnera only when its own class is chosen, so only the
     * template of the current class reflects the current check boxes.
     */
    String partneriDomacePravnoLiceSQL;
    String partneriDomaceFizLiceSQL;
    String partneriDomacePravnoIFizLiceSQL;
    String partneriStranoFizLiceSQL;
    String partneriSVISQL;
    String partneriDomaceNabavkaSQL;
    /**
     * An SQL fragment placed after the search conditions and before the classification filter; an
     * empty string means no category restriction.
     */
    String selKat;
    /**
     * History key for the combo box: a class prefix, then mab, then imeZaHistoru.
     */
    String nazivCB;
    String borderTitle;
    /**
     * Suffix of the history key, so pickers of the same class can keep separate histories; init
     * turns null into an empty string.
     */
    String imeZaHistoru;
    /**
     * The podfirma maticnibroj, read in init before setKlasaPartnera because it becomes part of
     * the history key.
     */
    String mab;
    /**
     * Lookup table built in init and used by the one-argument setInitialItemSifra and by
     * getSelectedItemID(); it is null before init.
     */
    PartneriTable partneri = null;
    /**
     * Static, so all instances share it: setKlasaPartnera replaces the array and setValues reads
     * it for tooltip labels. The starting four labels line up with the four-field
     * DOMACE_FIZICKO_LICE item.
     */
    public static String ATRIBUTI_POPUPA[] = {"Partner :", "JMBG :", "Naziv :", "Adresa :"};
    public static final int COMBO_PARTNERI = 0;
    /**
     * Index of the partner code within a ' ∙ '-joined item. Every item built in this class puts
     * the code first.
     */
    public static final int COMBO_PARTNERI_POZICIJA_ATRIBUTA_SIFRA = 0;

    /**
     * Supplies the combo box with the SQL to run for a given search text, using the state that
     * init and the check boxes left in the outer picker.
     */
    class PartneriSQL extends NorverioHierarchyComboBoxSelect {
        @Override
        public String makeSQLCommand(String selection) {
            // escape quotes so the search text stays inside the SQL literals
            if (selection != null) {
                selection = selection.replace("'", "''");
            }
            // Quotes are doubled before this split, so the text moved to the classification filter
            // is escaped too.
            String kl = "";
            // When any classification box is checked, the search text filters classification codes
            // and the main ILIKE conditions get an empty string, so their '%%' patterns match any
            // non-null column. For example, 'ab' with box 2 checked keeps rows whose k2 is a code
            // matching '%ab%', whatever their names are.
            if(isKl()) {
                kl = selection;
                selection = "";
            }
            
            String sql = "";
            // klasaPart is null before init, and a switch on null throws NullPointerException.
            // BEZ_PARTNERA has no case here, so it yields an empty string.
            switch (klasaPart) {
                case DOMACE_PRAVNO_LICE_I_FIZICKO:
                    // The arguments follow the placeholders in order: the schema, the class list,
                    // six copies of the search text, selKat and the classification filter, which
                    // is ten values for ten %s. After formatting, '%%%s%%' becomes '%text%'.
                    sql = String.format(partneriDomacePravnoIFizLiceSQL, spart, klasaPart.getCommaSeparatedKlase(), selection, selection, selection, selection, selection, selection, selKat, getFilterKlasifikacije(kl));
                    break;
                case DOMACE_FIZICKO_LICE:
                    sql = String.format(partneriDomaceFizLiceSQL, spart, klasaPart.getCommaSeparatedKlase(), selection, selection, selection, selection, selection, selection, selKat, getFilterKlasifikacije(kl));
                    break;
                case DOMACE_PRAVNO_LICE:
                case DOMACA_PRODAJA:
                    sql = String.format(partneriDomacePravnoLiceSQL, spart, klasaPart.getCommaSeparatedKlase(), selection, selection, selection, selection, selection, selection, selKat, getFilterKlasifikacije(kl));
                    break;
                case STRANO_PRAVNO_LICE:
                case STRANO_FIZICKO_LICE:
                case UVOZ:
                case IZVOZ:
                case STRANO_PRAVNO_LICE_I_FIZICKO:
                    // Eleven values: the partneri, postanski_broj and zemlja schemas, the class
                    // list, five search copies (partner, country code, country name, name,
                    // address), selKat and the filter.
                    sql = String.format(partneriStranoFizLiceSQL, spart, sptt, szem, klasaPart.getCommaSeparatedKlase(), selection, selection, selection, selection, selection, selKat, getFilterKlasifikacije(kl));
                    break;
                case SVI:
                case PRAVNA_LICA:
                case PLACANJA:
                    // This template has no class list, so only nine values are passed.
                    sql = String.format(partneriSVISQL, spart, selection, selection, selection, selection, selection, selection, selKat, getFilterKlasifikacije(kl));
                    break;
                case DOMACA_NABAVKA:
                    // Only five search copies, because this template leaves jmbg out of its
                    // conditions.
                    sql = String.format(partneriDomaceNabavkaSQL, spart, klasaPart.getCommaSeparatedKlase(), selection, selection, selection, selection, selection, selKat, getFilterKlasifikacije(kl));
                    break;
                case SLOBODAN_SQL:
                    // The search text and the check boxes play no part in this case.
                    sql = slobodanSQL;
                    break;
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
    PartneriSQL partneriSQL = new PartneriSQL();

    /**
     * Same as the next overload, with no history name.
     */
    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema, PartnerPikerKlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta) throws Exception {
        init(tda, conna, sparta, sptta, szema, klparta, kaparta, null);
    }

    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema, PartnerPikerKlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta, String imeZaHistoru) throws Exception {
        init(tda, conna, sparta, sptta, szema, klparta, kaparta, imeZaHistoru, false);
    }
    
    /**
     * Takes the category as raw SQL list text instead of an enum.
     */
    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema, PartnerPikerKlasaPartneraEnum klparta, String kategorijaPartneraIn, String imeZaHistoru) throws Exception {
        init(tda, conna, sparta, sptta, szema, klparta, kategorijaPartneraIn, imeZaHistoru, false);
    }
    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema, PartnerPikerKlasaPartneraEnum klparta, String kategorijaPartneraIn, String imeZaHistoru, boolean useHistoru) throws Exception {
        // Concatenating null would put the word "null" into the history key, so null is turned
        // into an empty string first.
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        this.imeZaHistoru = imeZaHistoru;
        // Must be set before setKlasaPartnera, which builds nazivCB from it.
        mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        partneri = new PartneriTable(conna, sparta);
        td = tda;
        connUserDB = conna;
        spart = sparta;
        // A null schema argument falls back to the schema that the task data reports for postal
        // codes; the zemlja schema below follows the same rule.
        if (sptta == null) {
            sptt = tda.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ);
        } else {
            sptt = sptta;
        }
        if (szema == null) {
            szem = tda.getSchema(NorverioTabele.SCHEMA.ZEMLJA);
        } else {
            szem = szema;
        }
        klasaPart = klparta;
        // With kapart null, getNameKategorijaPartnera returns "", so border titles get no category
        // suffix.
        kapart = null;
        // Must run before the combo box is created or updated, because it produces the nazivCB and
        // borderTitle used there.
        setKlasaPartnera(klasaPart);
        // The text is inserted unchanged after IN, so the caller must pass a complete list
        // expression such as ('A','B'). The fragment is read only when a query is built.
        selKat = " and kategorija in " + kategorijaPartneraIn + " ";
        // The first call builds the combo box. Later calls only refresh the history key and border
        // title, because the class may have changed since then.
        if (!initUradjen && comboBoxPartneri == null) {
            comboBoxPartneri = new NorverioHierarchyComboBox(parents, this, nazivCB, borderTitle, connUserDB, partneriSQL, 30, 10, useHistoru);
            setPopupSadrzaj(parents);
            initUradjen = true;
        } else {
            comboBoxPartneri.setHistory(nazivCB);
            comboBoxPartneri.setBorderTitle(borderTitle);
        }
        // The check-box panel is added only when the pane has no extra content yet. Each getPane
        // call also registers listeners again, so calling it twice would duplicate them.
        NorverioHierarchyComboBox.ComboContainer p = comboBoxPartneri.getPane();
        if (!p.existExtraContent()) {
            p.addExtraContent(getPane());
        }
        p.setVisibleExtraContent(true);
        // BEZ_PARTNERA disables the picker. Every other class enables it, so a later init can turn
        // it back on.
        if(PartnerPikerKlasaPartneraEnum.BEZ_PARTNERA.equals(klparta)) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }
    
    /**
     * Unlike the text variant, this one keeps the category enum for the title suffix and sets
     * selKat through setKategorijaPartnera. kaparta must not be null, because that method switches
     * on it.
     */
    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema, PartnerPikerKlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta, String imeZaHistoru, boolean useHistoru) throws Exception {
        if (imeZaHistoru == null) {
            imeZaHistoru = "";
        }
        this.imeZaHistoru = imeZaHistoru;
        mab = tda.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj;
        partneri = new PartneriTable(conna, sparta);
        td = tda;
        connUserDB = conna;
        spart = sparta;
        if (sptta == null) {
            sptt = tda.getSchema(NorverioTabele.SCHEMA.POSTANSKI_BROJ);
        } else {
            sptt = sptta;
        }
        if (szema == null) {
            szem = tda.getSchema(NorverioTabele.SCHEMA.ZEMLJA);
        } else {
            szem = szema;
        }
        klasaPart = klparta;
        // Assigned before setKlasaPartnera so the border title built there already carries the
        // category suffix.
        kapart = kaparta;
        setKlasaPartnera(klasaPart);
        setKategorijaPartnera(kapart);
        if (!initUradjen && comboBoxPartneri == null) {
            comboBoxPartneri = new NorverioHierarchyComboBox(parents, this, nazivCB, borderTitle, connUserDB, partneriSQL, 30, 10, useHistoru);
            setPopupSadrzaj(parents);
            initUradjen = true;
        } else {
            comboBoxPartneri.setHistory(nazivCB);
            comboBoxPartneri.setBorderTitle(borderTitle);
        }
        NorverioHierarchyComboBox.ComboContainer p = comboBoxPartneri.getPane();
        if (!p.existExtraContent()) {
            p.addExtraContent(getPane());
        }
        p.setVisibleExtraContent(true);
        if(PartnerPikerKlasaPartneraEnum.BEZ_PARTNERA.equals(klparta)) {
            setEnabled(false);
        } else {
            setEnabled(true);
        }
    }
    

    /**
     * Same as the next overload, with no history name.
     */
    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema, Klasa_partneraTable.KlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta) throws Exception {
        init(tda, conna, sparta, sptta, szema, klparta, kaparta, null);
    }

    public void init(NorverioTaskData tda, Connection conna, String sparta, String sptta, String szema, Klasa_partneraTable.KlasaPartneraEnum klparta, Kategorija_partneraTable.KategorijaPartneraEnum kaparta, String imeZaHistoru) throws Exception {
        // Converts the class enum through getEnumZalasaPartnera. Only its five mapped values give
        // a usable picker class.
        init(tda, conna, sparta, sptta, szema, PartnerPikerKlasaPartneraEnum.getEnumZalasaPartnera(klparta), kaparta, imeZaHistoru);
    }
    /**
     * The class last passed to setKlasaPartnera. The check-box listener reuses it to rebuild the
     * template when a classification box changes.
     */
    PartnerPikerKlasaPartneraEnum klpart;

    /**
     * For the given class, sets the popup labels, the SQL template (with the currently checked
     * classification columns added to its SELECT list), the history key and the border title. Only
     * the template field of that class is rewritten. A class with no case, such as BEZ_PARTNERA,
     * leaves every field as it was.
     */
    private void setKlasaPartnera(PartnerPikerKlasaPartneraEnum klpart) {
        this.klpart = klpart;
        switch (klpart) {
            case DOMACE_PRAVNO_LICE_I_FIZICKO:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Mat broj :", "JMBG :", "PIB :", "Naziv partnera:", "Adresa :"};
                // Selects active, valid partners whose code starts with one of the listed class
                // values, skipping codes that contain '-zapocet-', where any of six columns
                // contains the search text. The category and classification fragments follow, and
                // rows are ordered by naziv. Literal % signs are doubled because the string is a
                // format template.
                partneriDomacePravnoIFizLiceSQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa " + getKoloneKlasifikacije() + "FROM %s.partneri WHERE aktivan AND vazeci AND substring(partner,1,1) IN(%s) AND partner NOT ilike '%%-zapocet-%%' AND "
                        + "(partner ILIKE '%%%s%%' OR matbroj ILIKE '%%%s%%' OR jmbg ILIKE '%%%s%%' OR pib ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR adresa ILIKE '%%%s%%') %s %s ORDER BY naziv";
                // With mab "123" and no history name, the key is "DPFL0123".
                nazivCB = "DPFL0" + mab + imeZaHistoru;
                borderTitle = "Domaće fizičko ili pravno lice" + getNameKategorijaPartnera(kapart);
                break;
            case DOMACE_FIZICKO_LICE:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Mat broj :", "JMBG :", "PIB :", "Naziv partnera:", "Adresa :"};
                partneriDomaceFizLiceSQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa " + getKoloneKlasifikacije() + "FROM %s.partneri WHERE aktivan AND vazeci AND substring(partner,1,1) IN(%s) AND partner NOT ilike '%%-zapocet-%%' AND "
                        + "(partner ILIKE '%%%s%%' OR matbroj ILIKE '%%%s%%' OR jmbg ILIKE '%%%s%%' OR pib ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR adresa ILIKE '%%%s%%') %s %s ORDER BY naziv";
                nazivCB = "DFL1" + mab + imeZaHistoru;
                borderTitle = "Domaće fizičko lice" + getNameKategorijaPartnera(kapart);
                break;
            case DOMACE_PRAVNO_LICE:
            case DOMACA_PRODAJA:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Mat broj :", "JMBG :", "PIB :", "Naziv :", "Adresa :"};
                partneriDomacePravnoLiceSQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa " + getKoloneKlasifikacije() + "FROM %s.partneri WHERE aktivan AND vazeci AND substring(partner,1,1) IN (%s) AND partner NOT ilike '%%-zapocet-%%' AND "
                        + "(partner ILIKE '%%%s%%' OR matbroj ILIKE '%%%s%%' OR jmbg ILIKE '%%%s%%' OR pib ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR adresa ILIKE '%%%s%%') %s  %s ORDER BY naziv";
                nazivCB = "DMP1" + mab + imeZaHistoru;
                borderTitle = "Domaće pravno lice" + getNameKategorijaPartnera(kapart);
                break;
            case STRANO_PRAVNO_LICE:
            case STRANO_FIZICKO_LICE:
            case UVOZ:
            case IZVOZ:
            case STRANO_PRAVNO_LICE_I_FIZICKO:
                // Five labels, matching the five columns of the foreign-partner query.
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Šifra zemlje :", "Naziv zemlje:", "Naziv partnera:", "Adresa partnera:"};
                // Left joins keep partners that have no matching postal code or country, with null
                // country columns. Such rows can still match through the partner code, name or
                // address conditions.
                partneriStranoFizLiceSQL = "SELECT p.partner,z.sifra,z.naziv,p.naziv,p.adresa " + getKoloneKlasifikacije() + "FROM %s.partneri as p LEFT OUTER JOIN %s.postanski_broj ptt ON "
                        + "ptt.zemlja=p.zemlja AND p.posta=ptt.sifra AND ptt.aktivan AND ptt.vazeci LEFT OUTER JOIN %s.zemlja z ON z.sifra=ptt.zemlja AND z.aktivan AND z.vazeci WHERE  p.aktivan AND p.vazeci AND  substring(partner,1,1) IN (%s) AND p.partner NOT ilike '%%-zapocet-%%' AND "
                        + "(p.partner ILIKE '%%%s%%' OR z.sifra ILIKE '%%%s%%' OR z.naziv ILIKE '%%%s%%' OR p.naziv ILIKE '%%%s%%' OR p.adresa ILIKE '%%%s%%') %s %s ORDER BY p.naziv";
                // Only STRANO_PRAVNO_LICE gets the STP1 key. The other four foreign classes share
                // the STF1 key and the title "Strano fizičko lice", so they share one history.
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
                // No class restriction applies here. Rows are ordered by naziv and then by
                // partner, so partners with the same name keep a fixed order.
                partneriSVISQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa " + getKoloneKlasifikacije() + "FROM %s.partneri WHERE aktivan AND vazeci AND partner NOT ilike '%%-zapocet-%%' AND "
                        + "(partner ILIKE '%%%s%%' OR matbroj ILIKE '%%%s%%' OR jmbg ILIKE '%%%s%%' OR pib ILIKE '%%%s%%' OR naziv ILIKE '%%%s%%' OR adresa ILIKE '%%%s%%') %s %s ORDER BY naziv,partner ";
                nazivCB = "SVI2" + mab + imeZaHistoru;
                // This title never carries a category suffix.
                borderTitle = "Partner ";
                break;
            case DOMACA_NABAVKA:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Mat broj :", "JMBG :", "PIB :", "Naziv :", "Adresa :"};
                // jmbg is selected but not searched: the template has five conditions, so callers
                // pass five search copies.
                partneriDomaceNabavkaSQL = "SELECT partner,matbroj,jmbg,pib,naziv,adresa " + getKoloneKlasifikacije() + "FROM %s.partneri WHERE aktivan AND vazeci AND substring(partner,1,1) IN (%s) AND partner NOT ilike '%%-zapocet-%%' AND "
                        + "(partner ILIKE '%%%s%%' OR  matbroj ILIKE '%%%s%%' OR  pib ILIKE '%%%s%%' OR  naziv ILIKE '%%%s%%' OR  adresa ILIKE '%%%s%%') %s %s ORDER BY naziv";
                nazivCB = "DMN" + mab + imeZaHistoru;
                borderTitle = "Partner " + getNameKategorijaPartnera(kapart);
                break;
            // No template is built, because the query comes from slobodanSQL. This class shares
            // the SVI2 history key with SVI, PRAVNA_LICA and PLACANJA.
            case SLOBODAN_SQL:
                ATRIBUTI_POPUPA = new String[]{"Partner :", "Mat broj :", "JMBG :", "PIB :", "Naziv partnera:", "Adresa :"};
                nazivCB = "SVI2" + mab + imeZaHistoru;
                borderTitle = "Partner ";
                break;
        }
    }

    /**
     * The six listed categories restrict partners to an exact kategorija match, for example AND
     * kategorija='<value>'. FIRMA and every other category clear the restriction. A null argument
     * throws NullPointerException in the switch. The text-based init does not call this method and
     * sets selKat itself.
     */
    public void setKategorijaPartnera(Kategorija_partneraTable.KategorijaPartneraEnum kapart) {
        switch (kapart) {
            case BANKA:
            case OSIGURAVAJUCE_DRUSTVO:
            case DOBAVLJAC:
            case POVEZANO_PRAVNO_LICE:
            case ZAVISNO_PRAVNO_LICE:
            case MATICNO_PRAVNO_LICE:
                selKat = "AND kategorija='" + kapart.getValue() + "'";
                break;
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
     * Only four categories get a suffix. Null and every other category give "", so the title is
     * left as it is.
     */
    private String getNameKategorijaPartnera(Kategorija_partneraTable.KategorijaPartneraEnum kapart) {
        if (kapart == null) {
            return "";
        }
        switch (kapart) {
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
    
    @Override
    public void setLRUAsInitialValue() throws Exception {
        // Index 0 of the history is used, and an empty history leaves the picker untouched.
        String item = comboBoxPartneri.getItemFromHistory(0);
        if (item == null) {
            return;
        }
        // History entries use the same ' ∙ ' joining as the items built by setInitialItemSifra, so
        // the first piece is the partner code.
        String items[] = comboBoxPartneri.getItemFromHistory(0).split(" ∙ ");
        String partner = items[0];
        // Exceptions and errors from restoring the entry are logged through AL.logException and
        // not rethrown.
        try {
            setInitialItemSifra(partner);
        } catch (Throwable ex) {
            AL.logException(ex, false);
        }
    }

    /**
     * Sets the partner with the given code as the initial value of the combo box;
     * an empty code resets the combo box.
     */
    public void setInitialItemSifra(String sifra) throws Exception {
        setInitialItemSifra(partneri, sifra);
    }

    /**
     * A null or blank code resets the combo box. Otherwise the method builds one display item from
     * the partner record and installs it as both the initial value and the current value.
     */
    public void setInitialItemSifra(PartneriTable partneriTable, String sifra) throws Exception {
        if ((sifra == null) || (sifra.trim().equals(""))) {
            resetComboBox();
            return;
        }
        String item = "";
        // Loads the partner into partneriTable.data. The class read from it then chooses which
        // fields the item shows.
        partneriTable.getPartnerForSifra(sifra);
        switch (partneriTable.getKlasuPartnera()) {
            case DOMACE_FIZICKO_LICE:
                // Four fields, matching the default four popup labels.
                item = partneriTable.data.partner + " ∙ " + partneriTable.data.jmbg + " ∙ " + partneriTable.data.naziv + " ∙ " + partneriTable.data.adresa;
                break;
            case STRANO_PRAVNO_LICE:
            case STRANO_FIZICKO_LICE:
                // Foreign partners need country code and name, so a separate join query reads
                // them. The code's quotes are doubled before it goes into the literal.
                String sel = String.format("SELECT p.partner,z.sifra,z.naziv,p.naziv,p.adresa FROM %s.partneri as p LEFT JOIN %s.postanski_broj ptt ON ptt.zemlja=p.zemlja AND p.posta=ptt.sifra LEFT JOIN %s.zemlja z ON z.sifra=ptt.zemlja WHERE  p.aktivan AND p.vazeci AND partner='%s'", spart, sptt, szem, sifra.replace("'", "''"));
                String zsifra = "";
                String znaziv = "";
                // The result set is closed in finally, even when reading a column fails.
                ResultSet rs = AL.executeQueryWithSavePoint(connUserDB, sel);
                try {
                    if (rs.next()) {
                        partneriTable.data.partner = rs.getString(1);
                        zsifra = rs.getString(2);
                        znaziv = rs.getString(3);
                        partneriTable.data.naziv = rs.getString(4);
                        partneriTable.data.adresa = rs.getString(5);
                    } else {
                        // When no row is found, a placeholder code and an empty name and address
                        // are used, so an item is still built and selected.
                        partneriTable.data.partner = "***NEPOZNAT PARTNER***";
                        partneriTable.data.adresa = partneriTable.data.naziv = "";
                    }
                } finally {
                    AL.closeResultSet(rs);
                }
                item = partneriTable.data.partner + " ∙ " + zsifra + " ∙ " + znaziv + " ∙ " + partneriTable.data.naziv + " ∙ " + partneriTable.data.adresa;
                break;
            default:
                partneriTable.getPartnerForSifra(sifra);
                // Domestic and other partners show matbroj and pib after the code.
                item = partneriTable.data.partner + " ∙ " + partneriTable.data.matbroj + " ∙ " + partneriTable.data.pib + " ∙ " + partneriTable.data.naziv + " ∙ " + partneriTable.data.adresa;
                break;
        }
        // The item is selected in the combo box, then a one-item model is stored as the initial
        // value and shown through setValues, which also sets its text and tooltip.
        comboBoxPartneri.select(item);
        Vector<String> v = new Vector<String>();
         v.add(item);
         ComboDataModel cv = new ComboDataModel(v);
         setInitialValCombos(cv);
         setValues(cv);
    }
    
    /**
     * Works like setInitialItemSifra, but looks the partner up by maticni broj; the
     * foreign-partner query filters on matbroj instead of partner.
     */
    public void setInitialItemSifraForMaticniBroj(PartneriTable partneriTable, String mb) throws Exception {
        if ((mb == null) || (mb.trim().equals(""))) {
            resetComboBox();
            return;
        }
        String item = "";
        // Fills partneriTable.data for the given maticni broj; the class read from that record
        // picks the display fields below.
        partneriTable.getPartnerForMaticniBroj(mb);
        switch (partneriTable.getKlasuPartnera()) {
            case DOMACE_FIZICKO_LICE:
                item = partneriTable.data.partner + " ∙ " + partneriTable.data.jmbg + " ∙ " + partneriTable.data.naziv + " ∙ " + partneriTable.data.adresa;
                break;
            case STRANO_PRAVNO_LICE:
            case STRANO_FIZICKO_LICE:
                String sel = String.format("SELECT p.partner,z.sifra,z.naziv,p.naziv,p.adresa FROM %s.partneri as p LEFT JOIN %s.postanski_broj ptt ON ptt.zemlja=p.zemlja AND p.posta=ptt.sifra LEFT JOIN %s.zemlja z ON z.sifra=ptt.zemlja WHERE  p.aktivan AND p.vazeci AND matbroj='%s'", spart, sptt, szem, mb.replace("'", "''"));
                String zsifra = "";
                String znaziv = "";
                ResultSet rs = AL.executeQueryWithSavePoint(connUserDB, sel);
                try {
                    if (rs.next()) {
                        partneriTable.data.partner = rs.getString(1);
                        zsifra = rs.getString(2);
                        znaziv = rs.getString(3);
                        partneriTable.data.naziv = rs.getString(4);
                        partneriTable.data.adresa = rs.getString(5);
                    } else {
                        partneriTable.data.partner = "***NEPOZNAT PARTNER***";
                        partneriTable.data.adresa = partneriTable.data.naziv = "";
                    }
                } finally {
                    AL.closeResultSet(rs);
                }
                item = partneriTable.data.partner + " ∙ " + zsifra + " ∙ " + znaziv + " ∙ " + partneriTable.data.naziv + " ∙ " + partneriTable.data.adresa;
                break;
            default:
                partneriTable.getPartnerForMaticniBroj(mb);
                item = partneriTable.data.partner + " ∙ " + partneriTable.data.matbroj + " ∙ " + partneriTable.data.pib + " ∙ " + partneriTable.data.naziv + " ∙ " + partneriTable.data.adresa;
                break;
        }
        comboBoxPartneri.select(item);
         Vector<String> v = new Vector<String>();
         v.add(item);
         ComboDataModel cv = new ComboDataModel(v);
         setInitialValCombos(cv);
         setValues(cv);
    }

    @Override
    public void setMultiSelection(boolean b) {
        // Multi-selection lives entirely in the inner combo box.
        comboBoxPartneri.setMultiSelection(b);
    }

    @Override
    public boolean isMultiSelection() {
        return comboBoxPartneri.isMultiSelection();
    }
    
    /**
     * For a model that is not empty, the first value becomes the combo text and its tooltip,
     * labelled from the shared ATRIBUTI_POPUPA. An empty model goes straight to the superclass.
     */
    @Override
    public void setValues(ComboDataModel val) {
        if(!val.isEmpty()) {
            String part = val.getValFromCombo(0);
            val.setTextCombo(part);
            val.setToolTipText(ATRIBUTI_POPUPA, part);
        }
        super.setValues(val);
    }

    /**
     * Reads field 0 of the first selected item, which is the partner code. Callers treat "" as
     * "nothing selected".
     */
    public String getSelectedItemSifra() {
        return getValues().getItemFromCombo(0, COMBO_PARTNERI_POZICIJA_ATRIBUTA_SIFRA);
    }

    /**
     * Returns -1 when nothing is selected. Otherwise it reloads the partner into the given table,
     * so that table's data holds the full record afterwards.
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
     * Same as the overload above, but uses the table built in init.
     */
    public long getSelectedItemID() throws Exception {
        String selitem = getSelectedItemSifra();
        if (selitem.equals("")) {
            return -1;
        }
        partneri.getPartnerForSifra(selitem);
        return partneri.data.id;
    }

    /**
     * Read only when the class is SLOBODAN_SQL. The text is returned as the query exactly as
     * given, so it must be complete SQL.
     */
    public void setSlobodanSQL(String sql) {
        slobodanSQL = sql;
    }
    
    NorverioToolTip toolTip = new NorverioToolTip();
    /**
     * Boxes 1 to 10 correspond to columns k1 to k10 and to the tables klasifikacija1_partnera to
     * klasifikacija10_partnera.
     */
    JCheckBox jCheckBox1 = new JCheckBox();
    JCheckBox jCheckBox2 = new JCheckBox();
    JCheckBox jCheckBox3 = new JCheckBox();
    JCheckBox jCheckBox4 = new JCheckBox();
    JCheckBox jCheckBox5 = new JCheckBox();
    JCheckBox jCheckBox6 = new JCheckBox();
    JCheckBox jCheckBox7 = new JCheckBox();
    JCheckBox jCheckBox8 = new JCheckBox();
    JCheckBox jCheckBox9 = new JCheckBox();
    JCheckBox jCheckBox10 = new JCheckBox();
    /**
     * Checks or clears all ten classification boxes at once.
     */
    JCheckBox svi = new JCheckBox();

    /**
     * Builds the classification row and registers listeners on every call, so it is meant to run
     * once per instance. init calls it only while the pane has no extra content.
     */
    public JPanel getPane() {
        // A box change rebuilds the template for the current class, so the column list in the
        // SELECT follows the checked boxes.
        ItemListener itemL = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                setKlasaPartnera(klpart);
            }
        };
        
        // Copies this box's state to all ten boxes. Each box whose state actually changes fires
        // itemL, so checking it with nothing checked rebuilds the template up to ten times.
        svi.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                boolean s = e.getStateChange() == ItemEvent.SELECTED;
                jCheckBox1.setSelected(s);
                jCheckBox2.setSelected(s);
                jCheckBox3.setSelected(s);
                jCheckBox4.setSelected(s);
                jCheckBox5.setSelected(s);
                jCheckBox6.setSelected(s);
                jCheckBox7.setSelected(s);
                jCheckBox8.setSelected(s);
                jCheckBox9.setSelected(s);
                jCheckBox10.setSelected(s);
            }
        });
        jCheckBox1.addItemListener(itemL);
        jCheckBox2.addItemListener(itemL);
        jCheckBox3.addItemListener(itemL);
        jCheckBox4.addItemListener(itemL);
        jCheckBox5.addItemListener(itemL);
        jCheckBox6.addItemListener(itemL);
        jCheckBox7.addItemListener(itemL);
        jCheckBox8.addItemListener(itemL);
        jCheckBox9.addItemListener(itemL);
        jCheckBox10.addItemListener(itemL);
        
        JPanel kriterijum = new JPanel();
        JLabel l = new JLabel("Klasifikacije:");
        toolTip.setTTText("<html>Izborom jedne ili više klasifikacija<br>omogućena je selekcija partnera po definisanim korisničkim grupama partnera."
                + "<br>Tekst za pretraživanje u tom slučaju je podselekcija izabrane klasifikacije."
                + "<br>U slucaju da nije izabrana ni jedna klasifikacija, tekst za pretraživanje se odnosi na sve partnere</html>");
        toolTip.setObj(l);
        kriterijum.add(l);
        jCheckBox1.setText("1");
        kriterijum.add(jCheckBox1);
        jCheckBox2.setText("2");
        kriterijum.add(jCheckBox2);
        jCheckBox3.setText("3");
        kriterijum.add(jCheckBox3);
        jCheckBox4.setText("4");
        kriterijum.add(jCheckBox4);
        jCheckBox5.setText("5");
        kriterijum.add(jCheckBox5);
        jCheckBox6.setText("6");
        kriterijum.add(jCheckBox6);
        jCheckBox7.setText("7");
        kriterijum.add(jCheckBox7);
        jCheckBox8.setText("8");
        kriterijum.add(jCheckBox8);
        jCheckBox9.setText("9");
        kriterijum.add(jCheckBox9);
        jCheckBox10.setText("10");
        kriterijum.add(jCheckBox10);
        svi.setText("Sve klasifikacije");
        kriterijum.add(svi);
        return kriterijum;
    }

    /**
     * Appended after adresa and before FROM. For example, boxes 1 and 3 give " , k1  , k3 ", and
     * no checked box gives "".
     */
    private String getKoloneKlasifikacije() {
        StringBuilder kl = new StringBuilder();
        if (jCheckBox1.isSelected()) {
            kl.append(" , k1 ");
        }
        if (jCheckBox2.isSelected()) {
            kl.append(" , k2 ");
        }
        if (jCheckBox3.isSelected()) {
            kl.append(" , k3 ");
        }
        if (jCheckBox4.isSelected()) {
            kl.append(" , k4 ");
        }
        if (jCheckBox5.isSelected()) {
            kl.append(" , k5 ");
        }
        if (jCheckBox6.isSelected()) {
            kl.append(" , k6 ");
        }
        if (jCheckBox7.isSelected()) {
            kl.append(" , k7 ");
        }
        if (jCheckBox8.isSelected()) {
            kl.append(" , k8 ");
        }
        if (jCheckBox9.isSelected()) {
            kl.append(" , k9 ");
        }
        if (jCheckBox10.isSelected()) {
            kl.append(" , k10 ");
        }
        return kl.toString();
    }

    /**
     * Builds one subquery condition per checked box, each limiting kN to active, valid codes of
     * its own classification table that contain the given text. The conditions are joined with OR,
     * so a partner matching any checked classification qualifies.
     */
    private String getFilterKlasifikacije(String selection) {
        StringBuilder kl = new StringBuilder();
        if (jCheckBox1.isSelected()) {
            // The separator goes in only when an earlier condition exists, so the first one is not
            // preceded by OR.
            if (!kl.toString().isEmpty()) {
                kl.append(" OR ");
            }
            kl.append(" k1 IN (SELECT sifra FROM ");
            // Each classification table's schema comes from the task data, not from spart.
            kl.append(td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA1_PARTNERA));
            kl.append(".klasifikacija1_partnera WHERE aktivan and vazeci   AND sifra ILIKE '%").append(selection).append("%') ");
        }
        if (jCheckBox2.isSelected()) {
            if (!kl.toString().isEmpty()) {
                kl.append(" OR ");
            }
            kl.append(" k2 IN (SELECT sifra FROM ");
            kl.append(td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA2_PARTNERA));
            kl.append(".klasifikacija2_partnera WHERE aktivan and vazeci   AND sifra ILIKE '%").append(selection).append("%') ");
        }
        if (jCheckBox3.isSelected()) {
            if (!kl.toString().isEmpty()) {
                kl.append(" OR ");
            }
            kl.append(" k3 IN (SELECT sifra FROM ");
            kl.append(td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA3_PARTNERA));
            kl.append(".klasifikacija3_partnera WHERE aktivan and vazeci    AND sifra ILIKE '%").append(selection).append("%') ");
        }
        if (jCheckBox4.isSelected()) {
            if (!kl.toString().isEmpty()) {
                kl.append(" OR ");
            }
            kl.append(" k4 IN (SELECT sifra FROM ");
            kl.append(td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA4_PARTNERA));
            kl.append(".klasifikacija4_partnera WHERE aktivan and vazeci  AND sifra ILIKE '%").append(selection).append("%') ");
        }
        if (jCheckBox5.isSelected()) {
            if (!kl.toString().isEmpty()) {
                kl.append(" OR ");
            }
            kl.append(" k5 IN (SELECT sifra FROM ");
            kl.append(td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA5_PARTNERA));
            kl.append(".klasifikacija5_partnera WHERE aktivan and vazeci    AND sifra ILIKE '%").append(selection).append("%') ");
        }
        if (jCheckBox6.isSelected()) {
            if (!kl.toString().isEmpty()) {
                kl.append(" OR ");
            }
            kl.append(" k6 IN (SELECT sifra FROM ");
            kl.append(td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA6_PARTNERA));
            kl.append(".klasifikacija6_partnera WHERE aktivan and vazeci   AND sifra ILIKE '%").append(selection).append("%') ");
        }
        if (jCheckBox7.isSelected()) {
            if (!kl.toString().isEmpty()) {
                kl.append(" OR ");
            }
            kl.append(" k7 IN (SELECT sifra FROM ");
            kl.append(td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA7_PARTNERA));
            kl.append(".klasifikacija7_partnera WHERE aktivan and vazeci   AND sifra ILIKE '%").append(selection).append("%') ");
        }
        if (jCheckBox8.isSelected()) {
            if (!kl.toString().isEmpty()) {
                kl.append(" OR ");
            }
            kl.append(" k8 IN (SELECT sifra FROM ");
            kl.append(td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA8_PARTNERA));
            kl.append(".klasifikacija8_partnera WHERE aktivan and vazeci  AND sifra ILIKE '%").append(selection).append("%') ");
        }
        if (jCheckBox9.isSelected()) {
            if (!kl.toString().isEmpty()) {
                kl.append(" OR ");
            }
            kl.append(" k9 IN (SELECT sifra FROM ");
            kl.append(td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA9_PARTNERA));
            kl.append(".klasifikacija9_partnera WHERE aktivan and vazeci   AND sifra ILIKE '%").append(selection).append("%') ");
        }
        if (jCheckBox10.isSelected()) {
            if (!kl.toString().isEmpty()) {
                kl.append(" OR ");
            }
            kl.append(" k10 IN (SELECT sifra FROM ");
            kl.append(td.getSchema(NorverioTabele.SCHEMA.KLASIFIKACIJA10_PARTNERA));
            kl.append(".klasifikacija10_partnera WHERE aktivan and vazeci  AND sifra ILIKE '%").append(selection).append("%') ");
        }
        // The conditions are wrapped only when present. Boxes 1 and 3 give " AND (  k1 IN (...) OR
        // k3 IN (...) ) ", and no checked box adds nothing to the query.
        if (!kl.toString().isEmpty()) {
            kl.insert(0, " AND ( ");
            kl.append(" ) ");
        }
        return kl.toString();
    }
    
    /**
     * Checks the same ten boxes as getFilterKlasifikacije. So whenever makeSQLCommand blanks the
     * main search text, the classification filter is not empty.
     */
    private boolean isKl() {
        if (jCheckBox1.isSelected()) {
            return true;
        }
        if (jCheckBox2.isSelected()) {
            return true;
        }
        if (jCheckBox3.isSelected()) {
            return true;
        }
        if (jCheckBox4.isSelected()) {
            return true;
        }
        if (jCheckBox5.isSelected()) {
            return true;
        }
        if (jCheckBox6.isSelected()) {
            return true;
        }
        if (jCheckBox7.isSelected()) {
            return true;
        }
        if (jCheckBox8.isSelected()) {
            return true;
        }
        if (jCheckBox9.isSelected()) {
            return true;
        }
        if (jCheckBox10.isSelected()) {
            return true;
        }
        return false;

    }
}
