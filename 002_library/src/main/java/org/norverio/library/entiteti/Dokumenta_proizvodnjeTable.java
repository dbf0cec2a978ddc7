/*
 * Loads, searches, numbers, soft-deletes and inserts rows of a schema-qualified
 * dokumenta_proizvodnje table, and checks inventory-list spreadsheets before they are saved as
 * such documents. Every query builds its SQL with String.format to insert the schema name, binds
 * the remaining values, and copies the first matching row into a DokumentaData holder through
 * rsToData, which caches the result set's column labels. Some lookups fill the current object and
 * others return a new one. In SQL, document numbers are split on '-': the first part is matched
 * against a unit code, the second against a year, and the third is read as a sequence number. The
 * sheet checks find an end row from named ranges, walk the rows from a fixed start row, and read
 * cells at column indexes taken from enum ordinals.
 */
package org.norverio.library.entiteti;

import com.sun.star.table.CellRangeAddress;
import com.sun.star.table.XCellRange;

import java.awt.Rectangle;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioTable;
import org.norverio.library.openoffice.QI;
import org.norverio.library.openoffice.calc.NorverioOOCalcSheet;

/**
 * Wraps one row of the document table at a time in the data field. Lookup methods either overwrite
 * that field or return a new instance. insertData writes the field back through the connection
 * given to the constructor.
 */
public class Dokumenta_proizvodnjeTable implements NorverioTable {
    /**
     * Holds the current row. zvanicnaPopisnaListaMagacina, zvanicnaPopisnaListaMagacinaZaDatum and
     * rsToData overwrite it in place. The find and vrati methods fill a separate new instance
     * instead.
     */
    public DokumentaData data;
    /**
     * Connection used only by insertData. The query methods take their own Connection argument,
     * which may be a different connection.
     */
    private Connection conn;
    /**
     * Result set whose metadata is cached in colName and colType. rsToData re-reads the metadata
     * only when it receives a different result set object.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels in result-set order. Element i-1 belongs to JDBC column i. The array stays
     * null until rsToData has seen a result set.
     */
    public String colName[] = null;
    /**
     * java.sql.Types codes parallel to colName, taken from the same metadata pass.
     */
    public int colType[] = null;

    /**
     * Read once, when the class loads, from the JVM user.name property. Every new DokumentaData
     * starts with this as its username.
     */
    public static final String USER_NAME = System.getProperty("user.name");

    /**
     * Set to DokumentaData.class by the constructor.
     */
    Class dataClass;
    /**
     * One field per table column, with defaults that an insert sends unchanged if the caller does
     * not set them. Values loaded by rsToData replace the defaults, and SQL NULLs arrive as null
     * for strings, dates and byte arrays, and as false or 0 for booleans and long.
     */
    public class DokumentaData {
        public long id = 0;
        public String brojdok = "";
        public String tip_dokumenta = "";
        /**
         * Same calendar date that daLiJeIspravanDatum treats as "no date" and accepts without a
         * range check.
         */
        public Date datum_dok = Date.valueOf("1900-01-01");
        public String opis = "";
        public byte[] sadrzaj = new byte[0];
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * Epoch zero. insertData does not send this field.
         */
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
    }

    /**
     * Row index where data rows begin, passed as the row argument to the sheet accessors. Of
     * these, only the warehouse start row is read in this class, by the expiry-date check and the
     * supplier check. Two other sheet checks start at a literal 8 instead.
     */
    public static final int POCETNI_RED_POPISNE_LISTE_MAGACINA = 8;
    public static final int POCETNI_RED_POPISNE_LISTE_MAGACINA_OBRADA = 8;
    public static final int POCETNI_RED_POPISNE_LISTE_SITAN_INVENTAR = 7;
    public static final int POCETNI_RED_POPISNE_LISTE_SITAN_INVENTAR_OBRADA = 7;
    public static final int POCETNI_RED_POPISNE_LISTE_OSNOVNA_SREDSTVA = 7;
    public static final int POCETNI_RED_POPISNE_LISTE_OSNOVNA_SREDSTVA_OBRADA = 7;

    /**
     * Start rows for the plain list and the daily inventory layouts. They pair with
     * KolonePopisneListeEnum and KoloneDnevniInventarEnum.
     */
    public static final int POCETNI_RED_POPISNE_LISTE = 7;
    public static final int POCETNI_RED_DNEVNI_INVENTAR = 4;

    /**
     * Text markers for the supplier-exists column: a dot when a supplier is present, empty when
     * none is. proveraPostojanjaPodatakaZaDobavljaca tests the empty form with a literal "".
     */
    public static final String POSTOJI_DOBAVLJAC = ".";
    public static final String NE_POSTOJI_DOBAVLJAC = "";
    /**
     * Marker that proveraPodatakaMilspedPopisa looks for in the supplier-exists column. Finding it
     * in any row makes that check return false.
     */
    public static final String MILSPED_NEPOSTOJECI_DATUM = "*";

    public static final String PASSWORD_ZA_POPISNE_LISTE = "CHANGE_ME";

    /**
     * Each ordinal is a sheet column index: SIFRA2 is column 0, NAZIV 1, POPISANA_KOLICINA 5 and
     * JM 6. The UNUSED entries only hold places, so removing or reordering any constant shifts
     * every later column.
     */
    public enum KolonePopisneListeEnum {
        SIFRA2,
        NAZIV,
        UNUSED1,
        UNUSED2,
        UNUSED3,
        POPISANA_KOLICINA,
        JM
    }

    /**
     * Column layout of the daily inventory sheet, with ordinals as column indexes: RB is 1, SIFRA
     * 2, KOLICINA 5 and JM 6. Column 0 is a placeholder.
     */
    public enum KoloneDnevniInventarEnum {
        UNUSED1,
        RB,
        SIFRA,
        SIFRA2,
        NAZIV,
        KOLICINA,
        JM
    }

    /**
     * The text of each constant is the value stored in and compared against the tip_dokumenta
     * column. Query methods bind getValue(), so changing a string breaks lookups of documents
     * already stored.
     */
    public enum TipDokumentaEnum {
        POPISNA_LISTA("Popisna lista"),
        DNEVNI_INVENTAR("Dnevni inventar"),
        POPISNA_LISTA_MAGACINA("Popisna lista magacina"),
        POPISNA_LISTA_MAGACINA_OBRADA("Popisna lista magacina obrada"),
        PORESKA_AMORTIZACIJA_PRVA_GR("Poreska amortizacija prva grupa"),
        PORESKA_AMORTIZACIJA_OSTALE_GR_2019_01_01("Poreska amortizacija ostale grupe 2019"),
        PORESKA_AMORTIZACIJA_OSTALE_GR("Poreska amortizacija ostale grupe"),
        PORESKA_AMORTIZACIJA_SESTA_GR("Poreska amortizacija za nematerijalna ulaganja"),
        POPISNA_LISTA_SITAN_INVENTAR("Popisna lista sitan inventar"),
        POPISNA_LISTA_SITAN_INVENTAR_OBRADA("Popisna lista sitan inventar obrada"),
        POPISNA_LISTA_OSNOVNA_SREDSTVA("Popisna lista osnovna sredstva"),
        POPISNA_LISTA_OSNOVNA_SREDSTVA_OBRADA("Popisna lista osnovna sredstva obrada");

        private final String val;

        TipDokumentaEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Maps stored text back to a constant by exact, case-sensitive comparison. Null or unknown
         * text gives null. The chain has one branch per constant, so a new constant needs its own
         * branch here, or its text will come back as null.
         */
        public static TipDokumentaEnum getEnum(String ime) {
            if (ime == null) return null;
            if (ime.equals("Popisna lista"))
                return POPISNA_LISTA;
            else if (ime.equals("Dnevni inventar"))
                return DNEVNI_INVENTAR;
            else if (ime.equals("Popisna lista magacina"))
                return POPISNA_LISTA_MAGACINA;
            else if (ime.equals("Popisna lista magacina obrada"))
                return POPISNA_LISTA_MAGACINA_OBRADA;
            else if (ime.equals("Poreska amortizacija prva grupa"))
                return PORESKA_AMORTIZACIJA_PRVA_GR;
            else if (ime.equals("Poreska amortizacija ostale grupe"))
                return PORESKA_AMORTIZACIJA_OSTALE_GR;
            else if (ime.equals("Popisna lista sitan inventar"))
                return POPISNA_LISTA_SITAN_INVENTAR;
            else if (ime.equals("Popisna lista sitan inventar obrada"))
                return POPISNA_LISTA_SITAN_INVENTAR_OBRADA;
            else if (ime.equals("Popisna lista osnovna sredstva"))
                return POPISNA_LISTA_OSNOVNA_SREDSTVA;
            else if (ime.equals("Popisna lista osnovna sredstva obrada"))
                return POPISNA_LISTA_OSNOVNA_SREDSTVA_OBRADA;
            else if (ime.equals("Poreska amortizacija ostale grupe 2019"))
                return PORESKA_AMORTIZACIJA_OSTALE_GR_2019_01_01;
            else if (ime.equals("Poreska amortizacija za nematerijalna ulaganja"))
                return PORESKA_AMORTIZACIJA_SESTA_GR;
            return null;
        }
    }

    /**
     * Status texts stored in the opis column. The official-list lookups accept only rows whose
     * opis equals the ZAVRSEN text.
     */
    public enum StatusDokumentaEnum {
        ZAPOCET("Zapocet"),
        ZAVRSEN("Zavrsen");

        private final String val;

        StatusDokumentaEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Exact, case-sensitive match. Null or any other text returns null.
         */
        public static StatusDokumentaEnum getEnum(String ime) {
            if (ime == null) return null;
            if (ime.equals("Zapocet"))
                return ZAPOCET;
            if (ime.equals("Zavrsen"))
                return ZAVRSEN;
            return null;
        }
    }

    /**
     * Warehouse list columns, with ordinals as indexes: RB 0, SIFRA 1, KONTIGENT 6, DATUM_VAZENJA
     * 8, ZA_UPOTREBU 10, POPISANA_KOLICINA 11 and POSTOJI_DOBAVLJAC 12. The sheet checks read
     * these positions directly.
     */
    public enum KolonePopisneListeMagacinaEnum {
        RB, SIFRA, SIFRA2, NAZIV, CENA_ART, JM, KONTIGENT, DATUM_PROIZVODNJE, DATUM_VAZENJA, SMENA,
        ZA_UPOTREBU, POPISANA_KOLICINA, POSTOJI_DOBAVLJAC, ID_DOBAVLJAC, SIFRA_DOBAVLJAC, NAZIV_DOBAVLJAC
    }

    /**
     * Processed warehouse list, with ZA_UPOTREBU moved to the end at index 16. POPISANA_KOLICINA
     * is 10, KNJIGOVODSTVENA_KOLICINA 11 and KOLICINA_MANJAK 13, so the colour range used in the
     * processing check covers columns 10 to 13: four cells per row.
     */
    public enum KolonePopisneListeMagacinaObradaEnum {
        RB,
        SIFRA,
        SIFRA2,
        NAZIV,
        CENA_ART,
        JM,
        KONTIGENT,
        DATUM_PROIZVODNJE,
        DATUM_VAZENJA,
        SMENA,
        POPISANA_KOLICINA,
        KNJIGOVODSTVENA_KOLICINA,
        KOLICINA_VISAK,
        KOLICINA_MANJAK,
        VREDNOST_VISAK,
        VREDNOST_MANJAK,
        ZA_UPOTREBU
    }

    /**
     * Small-inventory list layout. Its processed form below appends book quantity, surplus and
     * deficit after the counted quantity.
     */
    public enum KolonePopisneListeSitanInventarEnum {
        RB, SIFRA, NAZIV, JM, POPISANA_KOLICINA
    }

    public enum KolonePopisneListeSitanInventarObradaEnum {
        RB, SIFRA, NAZIV, JM, POPISANA_KOLICINA, KNJIGOVODSTVENA_KOLICINA, KOLICINA_VISAK, KOLICINA_MANJAK
    }

    /**
     * Fixed-asset list layout, with the inventory number at index 3. Its processed form below
     * appends the same three quantity columns.
     */
    public enum KolonePopisneListeOsnovnaSredstvaEnum {
        RB, SIFRA, NAZIV, INV_BROJ, POPISANA_KOLICINA
    }

    public enum KolonePopisneListeOsnovnaSredstvaObradaEnum {
        RB, SIFRA, NAZIV, INV_BROJ, POPISANA_KOLICINA, KNJIGOVODSTVENA_KOLICINA, KOLICINA_VISAK, KOLICINA_MANJAK
    }

    /**
     * Stores the connection and schema, then tries to replace the default username with the user
     * name held in the main field "tekucagrupa". Any Throwable there, such as a missing field or a
     * different type, is swallowed, and the JVM user name stays.
     */
    public Dokumenta_proizvodnjeTable(Connection conn, String sema) {
        data = new DokumentaData();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = DokumentaData.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo)AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable e) {
        }
    }

    /**
     * Looks up an active, valid document by exact number and type, and returns a new instance
     * holding its first row. With duplicates and no ORDER BY, which row is used is not fixed. When
     * nothing matches, it throws an Exception whose cause message is "notfnd", so callers can tell
     * "absent" apart from SQL errors.
     */
    public static Dokumenta_proizvodnjeTable findForSifra(Connection conn, String shema, String sif, String tipDok) throws Exception {
        ResultSet rs = null;
        PreparedStatement ps = null;
        // The schema is inserted as text because a schema name cannot be a bind parameter. Number
        // and type are bound.
        String sel = String.format("select * from %s.dokumenta_proizvodnje " +
                                            "WHERE aktivan AND vazeci AND brojdok = ? and tip_dokumenta = ? ",
                                                    shema);

        Dokumenta_proizvodnjeTable dp = new Dokumenta_proizvodnjeTable(conn, shema);

        try {
            ps = conn.prepareStatement(sel);
            ps.setString(1, sif);
            ps.setString(2, tipDok);
            rs = ps.executeQuery();
            if (!rs.next())
                throw new Exception("Ne postoji popisna lista '" + sif + " " + tipDok + "' notfnd", new Throwable("notfnd"));
            dp.rsToData(rs);
        } finally {
            // Both closes sit in finally, so they also run when the not-found exception is thrown.
            AL.closeResultSet(rs);
            if (ps != null) ps.close();
        }
        return dp;
    }

    /**
     * Soft delete: it clears both flags on every row with this number and type, whatever their
     * current flags. No matching row is not an error, because the update count is ignored.
     */
    public static void deleteForSifra(Connection conn, String shema, String sif, String tipDok) throws Exception {
        String sel = String.format("UPDATE %s.dokumenta_proizvodnje " +
                "SET aktivan = false, vazeci = false " +
                "WHERE brojdok = ? and tip_dokumenta = ? ",
                shema);

        PreparedStatement ps = null;
        try {
            ps = conn.prepareStatement(sel);
            ps.setString(1, sif);
            ps.setString(2, tipDok);
            ps.executeUpdate();
        } finally {
            if (ps != null) ps.close();
        }
    }

    /**
     * Next sequence number for a unit and type: the largest integer third part of brojdok among
     * active, valid rows, plus one. For example, numbers "M1-x-4" and "M1-x-9" give max 9, so the
     * result is 10. With no matching rows, the aggregate still returns one row with NULL, getInt
     * reads 0, and the result is 1. A third part that is not an integer makes the cast fail, and
     * the whole query with it.
     */
    public int dodeliRbDokumenta(Connection conn, String shema, String pj, String tipDok) throws Exception {
        int rb = 0;
        ResultSet rset = null;

        PreparedStatement ps = null;
        String sql = String.format("select max(cast(split_part(brojdok, '-', 3) as integer)) as rb from %s.dokumenta_proizvodnje " +
                                              "where aktivan and vazeci " +
                                              "and split_part(brojdok, '-', 1) = ? " +
                                              "and tip_dokumenta = ? ",
                                                 shema);
        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, pj);
            ps.setString(2, tipDok);
            rset = ps.executeQuery();
            // An aggregate without GROUP BY returns exactly one row, so this branch is reached
            // only if the driver returns none.
            if (!rset.next())
                throw new Exception("Ne postoji popisna lista '" + pj + " " + tipDok+ "' notfnd", new Throwable("notfnd"));
            rb = rset.getInt("rb");
        } finally {
            AL.closeResultSet(rset);
            if (ps != null) ps.close();
        }

        return rb + 1;
    }

    /**
     * True when at least one active, valid document of this type has this unit code as the first
     * part of its number and this exact document date. It does not load the row.
     */
    public boolean postojiPopisnaLista(Connection conn, String shema, String mag, Date datum, String tipDok) throws Exception {
        boolean postoji = false;
        ResultSet rset = null;
        PreparedStatement ps = null;

        String sql = String.format("select * from %s.dokumenta_proizvodnje where aktivan and vazeci " +
                                              "      and split_part(brojdok, '-', 1) = ? " +
                                              "      and tip_dokumenta = ? " +
                                              "      and datum_dok = ? ",
                                                  shema);
        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, mag);
            ps.setString(2, tipDok);
            ps.setDate(3, datum);
            rset = ps.executeQuery();
            if (rset.next())
                postoji = true;
        } finally {
            AL.closeResultSet(rset);
            if (ps != null) ps.close();
        }

        return postoji;
    }

    /**
     * Same filter as postojiPopisnaLista, but returns a new instance loaded with the first match.
     * It throws the "notfnd" exception when none exists, so callers usually check existence first.
     */
    public Dokumenta_proizvodnjeTable vratiPopisnuListu(Connection conn, String shema, String mag, Date datum, String tipDok) throws Exception {
        Dokumenta_proizvodnjeTable dp = new Dokumenta_proizvodnjeTable(conn, shema);
        ResultSet rset = null;
        PreparedStatement ps = null;

        String sql = String.format("select * from %s.dokumenta_proizvodnje where aktivan and vazeci " +
                                        "      and split_part(brojdok, '-', 1) = ? " +
                                        "      and tip_dokumenta = ? " +
                                        "      and datum_dok = ? ",
                shema);
        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, mag);
            ps.setString(2, tipDok);
            ps.setDate(3, datum);
            rset = ps.executeQuery();
            if (!rset.next())
                throw new Exception("Ne postoji popisna lista '" + mag + " " + datum + " " + tipDok + "' notfnd", new Throwable("notfnd"));
            dp.rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
            if (ps != null) ps.close();
        }
        return dp;
    }

    /**
     * Existence test by full document number and type, without a date.
     */
    public boolean postojiPopisnaListaSI(Connection conn, String shema, String brojDok, String tipDok) throws Exception {
        boolean postoji = false;
        ResultSet rset = null;
        PreparedStatement ps = null;

        String sql = String.format("select * from %s.dokumenta_proizvodnje where aktivan and vazeci " +
                "      and brojdok = ? " +
                "      and tip_dokumenta = ? ",
                shema);
        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, brojDok);
            ps.setString(2, tipDok);
            rset = ps.executeQuery();
            if (rset.next())
                postoji = true;
        } finally {
            AL.closeResultSet(rset);
            if (ps != null) ps.close();
        }

        return postoji;
    }

    /**
     * Loads the first active, valid row with this full number and type into a new instance. It
     * throws the "notfnd" exception when there is none.
     */
    public Dokumenta_proizvodnjeTable vratiPopisnuListuSI(Connection conn, String shema, String brojDok, String tipDok) throws Exception {
        Dokumenta_proizvodnjeTable dp = new Dokumenta_proizvodnjeTable(conn, shema);
        ResultSet rset = null;
        PreparedStatement ps = null;

        String sql = String.format("select * from %s.dokumenta_proizvodnje where aktivan and vazeci " +
                        "      and brojdok = ? " +
                        "      and tip_dokumenta = ? ",
                        shema);
        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, brojDok);
            ps.setString(2, tipDok);
            rset = ps.executeQuery();
            if (!rset.next())
                throw new Exception("Ne postoji popisna lista '" + brojDok + " " + tipDok + "' notfnd", new Throwable("notfnd"));
            dp.rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
            if (ps != null) ps.close();
        }
        return dp;
    }

    /**
     * Fills this instance, not a new one, with the newest finished warehouse list for the unit.
     * Newest means the latest datum_dok, with the highest id breaking ties. It throws the "notfnd"
     * exception if the unit has no finished list.
     */
    public void zvanicnaPopisnaListaMagacina(Connection conn, String shema, String mag) throws Exception {
        ResultSet rset = null;
        PreparedStatement ps = null;

        String sql = String.format("select * from %s.dokumenta_proizvodnje " +
                                            "where aktivan and vazeci " +
                                            "and split_part(brojdok, '-', 1) = ? " +
                                            "and tip_dokumenta = ? " +
                                            "and opis = ? " +
                                            "order by datum_dok desc,opis desc,id desc limit 1 ",
                                                     shema);

        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, mag);
            ps.setString(2, TipDokumentaEnum.POPISNA_LISTA_MAGACINA.getValue());
            ps.setString(3, StatusDokumentaEnum.ZAVRSEN.getValue());
            rset = ps.executeQuery();
            if (!rset.next())
                throw new Exception("Ne postoji zvanicna popisna lista magacina '" + mag + " " + TipDokumentaEnum.POPISNA_LISTA_MAGACINA.getValue() + "' notfnd",
                        new Throwable("notfnd"));
            rsToData(rset);
        }
        finally {
            AL.closeResultSet(rset);
            if (ps != null) ps.close();
        }
    }

    /**
     * Like zvanicnaPopisnaListaMagacina, but restricted to one document date. On equal dates the
     * highest id wins. It overwrites this instance's data.
     */
    public void zvanicnaPopisnaListaMagacinaZaDatum(Connection conn, String shema, String mag, Date datum) throws Exception {
        ResultSet rset = null;
        PreparedStatement ps = null;

        String sql = String.format("select * from %s.dokumenta_proizvodnje " +
                                        "where aktivan and vazeci " +
                                        "and split_part(brojdok, '-', 1) = ? " +
                                        "and tip_dokumenta = ? " +
                                        "and opis = ? " +
                                        "and datum_dok = ? " +
                                        "order by opis desc,id desc limit 1 ",
                                            shema);

        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, mag);
            ps.setString(2, TipDokumentaEnum.POPISNA_LISTA_MAGACINA.getValue());
            ps.setString(3, StatusDokumentaEnum.ZAVRSEN.getValue());
            ps.setDate(4, datum);
            rset = ps.executeQuery();
            if (!rset.next())
                throw new Exception("Ne postoji zvanicna popisna lista magacina '" + mag + " " +
                        TipDokumentaEnum.POPISNA_LISTA_MAGACINA.getValue() + " na datum " + datum + "' notfnd", new Throwable("notfnd"));
            rsToData(rset);
        }
        finally {
            AL.closeResultSet(rset);
            if (ps != null) ps.close();
        }
    }

    /**
     * Validates the expiry-date column for rows that belong to the given articles and have a
     * non-zero counted quantity. Invalid cells are coloured red and valid ones white, and the
     * method returns false if at least one cell was marked. Other rows are left untouched.
     */
    public boolean proveraPodatakaPopisneListeMagacinaZaMilsped(NorverioOOCalcSheet sheet, Date datum,
                                                                Vector<String> spisak_artikala_milsped) throws Exception {
        boolean provera = true;

        boolean isMilsped = false;

        int end_row = -1;

        int color_red = 16711680; // red (dec)
        int color_white = 16777215;

        String[] smene = {"A", "B", "C"};
        String[] datVazNiz = new String[3];

        String[] rangenames = sheet.getElementNames();

        // The end row comes from a named range whose name starts with "kraj" but is not exactly
        // "kraj". If several exist, the last one in getElementNames order wins, because each match
        // overwrites end_row.
        for(int i = 0; i < rangenames.length; i++) {
            String name = rangenames[i];
            if (name.startsWith("kraj") && !name.equals("kraj")) {
                XCellRange xRange = sheet.getCellRange(name);
                CellRangeAddress rangeAddr = QI.XCellRangeAddressable(xRange).getRangeAddress ();
                end_row = rangeAddr.StartRow;
            }
        }

        // Without such a range, the end is one past the y position of the range "kraj". Rows run
        // from the start row up to, but not including, end_row.
        if (end_row == -1) {
            Rectangle range = sheet.getRangePosition("kraj");
            int y = range.y;
            end_row = y + 1;
        }

        int pocRed = POCETNI_RED_POPISNE_LISTE_MAGACINA;

        int brojac = 0;

        String datVaz = "";
        String smena = "";
        String artikal = "";
        String sifra = "";
        // Text form of the list date. daLiJeIspravanDatum splits it on dots and reads the third
        // part as the year, so the picture must give that order.
        String dat = NorverioPrintSupport.picture(datum, NorverioPrintSupport.FORMATS.DATE, "00.00.0000");
        NorverioDFP popisKolicina = NorverioDFP.NULA;

        while (pocRed < end_row) {
            sifra = sheet.getCellString(KolonePopisneListeMagacinaEnum.SIFRA.ordinal(), pocRed);
            // A row with an empty code belongs to the last row that had one. The article and its
            // match flag carry forward, so continuation rows of the same article are checked too.
            if (!sifra.equals("")) {
                artikal = sifra;
                isMilsped = spisak_artikala_milsped.contains(artikal);
            }

            popisKolicina = sheet.getCellNorverioDFPValue(KolonePopisneListeMagacinaEnum.POPISANA_KOLICINA.ordinal(), pocRed);

            if (!popisKolicina.equals(NorverioDFP.NULA) && isMilsped) {
                datVaz = sheet.getCellString(KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed);

                // A value that contains an apostrophe is assumed to start with one, and its first
                // character is dropped. This is done by reading the cell again.
                if (datVaz.contains("\'"))
                    datVaz =  sheet.getCellString(KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed).substring(1);

                // Three failure cases each add one to brojac and turn the cell red: an empty cell,
                // text without a dot, and text that does not split into parts of 2, 2 and 4
                // characters, as in "dd.mm.yyyy".
                if (datVaz.equals("")) {
                    sheet.setCellRangeBgColor(KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed,
                            KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed,
                            color_red);
                    brojac++;
                }
                else if (!datVaz.contains(".")) {
                    sheet.setCellRangeBgColor(KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed,
                            KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed,
                            color_red);
                    brojac++;
                } else {
                    datVazNiz = datVaz.split("\\.");
                    if (datVazNiz.length == 3 &&
                            (datVazNiz[0].length() == 2 && datVazNiz[1].length() == 2 && datVazNiz[2].length() == 4)) {
                        // Passing false selects the expiry window. For a list in year Y, years Y-2
                        // through Y+2 pass, while Y+3 or Y-3 fails.
                        if (!daLiJeIspravanDatum(datVaz, dat, false)) {
                            sheet.setCellRangeBgColor(KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed,
                                    KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed,
                                    color_red);
                            brojac++;
                        }
                        else {
                            // Valid cells are reset to white, so red marks left by an earlier run
                            // disappear once the value is corrected.
                            sheet.setCellRangeBgColor(KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed,
                                    KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed,
                                    color_white);
                        }
                    } else {
                        sheet.setCellRangeBgColor(KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed,
                                KolonePopisneListeMagacinaEnum.DATUM_VAZENJA.ordinal(), pocRed,
                                color_red);
                        brojac++;
                    }
                }
            }
            pocRed++;
        }

        if (brojac > 0)
            provera = false;

        return provera;
    }

    /**
     * Colours the text of the four quantity cells in each row from row 8 to the end row. Red means
     * counted and book quantity differ after rounding both to 3 decimals. Blue means they are
     * equal and the row has a number in RB. Black means they are equal and RB is empty. Nothing is
     * returned.
     */
    public void proveraPodatakaObradePopisneListeMagacinaZaMilsped(NorverioOOCalcSheet sheet) throws Exception {
        int end_row = -1;

        int color_red = 16711680;
        int color_blue = 255;
        int color_black = 0;

        int pocRed = 8;

        String[] rangenames = sheet.getElementNames();

        for(int i = 0; i < rangenames.length; i++) {
            String name = rangenames[i];
            if (name.startsWith("kraj") && !name.equals("kraj")) {
                XCellRange xRange = sheet.getCellRange(name);
                CellRangeAddress rangeAddr = QI.XCellRangeAddressable(xRange).getRangeAddress ();
                end_row = rangeAddr.StartRow;
            }
        }

        if (end_row == -1) {
            Rectangle range = sheet.getRangePosition("kraj");
            int y = range.y;
            end_row = y + 1;
        }

        String rb = "";

        NorverioDFP popisanaKolicina = NorverioDFP.NULA;
        NorverioDFP knjigovodstvenaKolicina = NorverioDFP.NULA;

        while (pocRed < end_row) {
            rb = sheet.getCellString(KolonePopisneListeMagacinaObradaEnum.RB.ordinal(), pocRed);
            // Rounding to 3 decimals before comparing means, for example, 1.0004 and 1.0001 both
            // become 1.000 and count as equal.
            popisanaKolicina = NorverioDFP.round(sheet.getCellNorverioDFPValue(KolonePopisneListeMagacinaObradaEnum.POPISANA_KOLICINA.ordinal(), pocRed), 3);
            knjigovodstvenaKolicina = NorverioDFP.round(sheet.getCellNorverioDFPValue(KolonePopisneListeMagacinaObradaEnum.KNJIGOVODSTVENA_KOLICINA.ordinal(), pocRed), 3);

            if (popisanaKolicina.equals(knjigovodstvenaKolicina)) {
                if (!rb.equals("")) {
                    sheet.setCellRangeCharColor(KolonePopisneListeMagacinaObradaEnum.POPISANA_KOLICINA.ordinal(), pocRed,
                            KolonePopisneListeMagacinaObradaEnum.KOLICINA_MANJAK.ordinal(), pocRed, color_blue);
                } else {
                    sheet.setCellRangeCharColor(KolonePopisneListeMagacinaObradaEnum.POPISANA_KOLICINA.ordinal(), pocRed,
                            KolonePopisneListeMagacinaObradaEnum.KOLICINA_MANJAK.ordinal(), pocRed, color_black);
                }
            } else {
                sheet.setCellRangeCharColor(KolonePopisneListeMagacinaObradaEnum.POPISANA_KOLICINA.ordinal(), pocRed,
                        KolonePopisneListeMagacinaObradaEnum.KOLICINA_MANJAK.ordinal(), pocRed, color_red);
            }

            pocRed++;
        }
    }

    /**
     * Scans rows from 8 to the end row and returns false at the first row whose supplier-exists
     * column holds the asterisk marker. It returns true otherwise. The sheet is not changed.
     */
    public boolean proveraPodatakaMilspedPopisa(NorverioOOCalcSheet sheet) throws Exception {
        int end_row = -1;
        int pocRed = 8;

        String[] rangenames = sheet.getElementNames();

        for(int i = 0; i < rangenames.length; i++) {
            String name = rangenames[i];
            if (name.startsWith("kraj") && !name.equals("kraj")) {
                XCellRange xRange = sheet.getCellRange(name);
                CellRangeAddress rangeAddr = QI.XCellRangeAddressable(xRange).getRangeAddress ();
                end_row = rangeAddr.StartRow;
            }
        }

        if (end_row == -1) {
            Rectangle range = sheet.getRangePosition("kraj");
            int y = range.y;
            end_row = y + 1;
        }

        while (pocRed < end_row) {
            String postoji_kontigent = sheet.getCellString(KolonePopisneListeMagacinaEnum.POSTOJI_DOBAVLJAC.ordinal(), pocRed);
            if (postoji_kontigent.equals(MILSPED_NEPOSTOJECI_DATUM))
                return false;
            pocRed++;
        }

        return true;
    }

    /**
     * Date of the newest active, valid warehouse list for the unit, or null when there is none.
     * The schema comes from the field set in the constructor, not from an argument, while the
     * connection is the one passed in.
     */
    public Date vratiDatumPoslednjegPopisaZaMagacin(Connection conn, String magacin) throws Exception {
        ResultSet rset = null;
        Date datum_popisa = null;

        PreparedStatement ps = null;
        String sql = String.format("select datum_dok \n" +
                "from %s.dokumenta_proizvodnje \n" +
                "where aktivan and vazeci \n" +
                "      and split_part(brojdok, '-', 1) = ?  \n" +
                "      and tip_dokumenta = ? \n" +
                "order by datum_dok desc limit 1 ",
                sema);
        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, magacin);
            ps.setString(2, TipDokumentaEnum.POPISNA_LISTA_MAGACINA.getValue());
            rset = ps.executeQuery();
            if (rset.next())
				datum_popisa = rset.getDate("datum_dok");
        } finally {
            AL.closeResultSet(rset);
            if (ps != null) ps.close();
        }

        return datum_popisa;
    }

    /**
     * Returns false at the first row that has text in KONTIGENT but an empty supplier-exists cell,
     * and true if no row has that combination. Nothing on the sheet is coloured.
     */
    public boolean proveraPostojanjaPodatakaZaDobavljaca(NorverioOOCalcSheet sheet) throws Exception {
        int end_row = -1;
        int pocRed = POCETNI_RED_POPISNE_LISTE_MAGACINA;

        String[] rangenames = sheet.getElementNames();

        for(int i = 0; i < rangenames.length; i++) {
            String name = rangenames[i];
            if (name.startsWith("kraj") && !name.equals("kraj")) {
                XCellRange xRange = sheet.getCellRange(name);
                CellRangeAddress rangeAddr = QI.XCellRangeAddressable(xRange).getRangeAddress ();
                end_row = rangeAddr.StartRow;
            }
        }

        if (end_row == -1) {
            Rectangle range = sheet.getRangePosition("kraj");
            int y = range.y;
            end_row = y + 1;
        }

        while (pocRed < end_row) {
            String kontigent = sheet.getCellString(KolonePopisneListeMagacinaEnum.KONTIGENT.ordinal(), pocRed);
            String postoji_dobavljac = sheet.getCellString(KolonePopisneListeMagacinaEnum.POSTOJI_DOBAVLJAC.ordinal(), pocRed);

            if (postoji_dobavljac.equals("") && !kontigent.equals(""))
                return false;

            pocRed++;
        }

        return true;
    }

    /**
     * Checks whether a date falls in a window built from the year of the list date. With datPr
     * true the window is 1 January of Y-2 through 31 December of Y; with false it runs to 31
     * December of Y+2. Both ends are inclusive, since only strictly before or after fails. A date
     * equal to 1900-01-01 always passes. A list date with fewer than three dot parts, or a
     * non-numeric third part, throws an unchecked exception.
     */
    public boolean daLiJeIspravanDatum(String datum, String datumPopisneListe, boolean datPr) {
        boolean uslov = true;

        /*
            datumPopisneListe - datum pod kojim se pravi dokument
            datPr             - true -> vrsi se provera datuma proizvodnje
                                false -> vrsi se provera datuma vazenja
        */

        String godinaStr = "";

        String godinaProizOdStr = "";
        String godinaProizDoStr = "";

        String godinaVaziOdStr = "";
        String godinaVaziDoStr = "";

        String datumProizOd = "";
        String datumProizDo = "";

        String datumVaziOd = "";
        String datumVaziDo  = "";

        String datumDAnsi = "";

        int godinaInt = 0;

        int godinaProizOdInt = 0;
        int godinaProizDoInt = 0;

        int godinaVaziOdInt = 0;
        int godinaVaziDoInt = 0;

        java.util.Date datumD = null;
        java.util.Date datumProizOdD = null;
        java.util.Date datumProizDoD = null;

        java.util.Date datumVaziOdD = null;
        java.util.Date datumVaziDoD = null;

        // The date's ANSI text is kept only for comparison with the 1900-01-01 "no date" value
        // below.
        datumD = NorverioDate.getDate2(datum);
        datumDAnsi = NorverioDate.ansiDate(datumD);

        String[] datNiz = datumPopisneListe.split("\\.");

        godinaStr = datNiz[2];
        godinaInt = Integer.parseInt(godinaStr);

        // datum proizvodnje od-do

        godinaProizOdInt = godinaInt - 2;
        godinaProizDoInt = godinaInt;

        godinaProizOdStr = Integer.toString(godinaProizOdInt);
        godinaProizDoStr = Integer.toString(godinaProizDoInt);

        datumProizOd = godinaProizOdStr + "-01-01";
        datumProizDo = godinaProizDoStr + "-12-31";

        datumProizOdD = NorverioDate.dateFromString(datumProizOd, true);
        datumProizDoD = NorverioDate.dateFromString(datumProizDo, true);

        // datum vazenja od-do

        godinaVaziOdInt = godinaInt - 2;
        godinaVaziDoInt = godinaInt + 2;

        godinaVaziOdStr = Integer.toString(godinaVaziOdInt);
        godinaVaziDoStr = Integer.toString(godinaVaziDoInt);

        datumVaziOd = godinaVaziOdStr + "-01-01";
        datumVaziDo = godinaVaziDoStr + "-12-31";

        datumVaziOdD = NorverioDate.dateFromString(datumVaziOd, true);
        datumVaziDoD = NorverioDate.dateFromString(datumVaziDo, true);

        if (datPr) {
            if ((datumD.before(datumProizOdD) || datumD.after(datumProizDoD)) && !datumDAnsi.equals("1900-01-01"))
                uslov = false;
        } else {
            if ((datumD.before(datumVaziOdD) || datumD.after(datumVaziDoD)) && !datumDAnsi.equals("1900-01-01"))
                uslov = false;
        }

        return uslov;
    }

    /**
     * True when an active, valid document of this type has the given year as the second
     * dash-separated part of its number. Any unit code and sequence number match.
     */
    public boolean postojiPoreskaAmortizacija(Connection conn, String shema, String godina, String tipDok) throws Exception {
        boolean postoji = false;
        ResultSet rset = null;
        PreparedStatement ps = null;

        String sql = String.format("select * from %s.dokumenta_proizvodnje where aktivan and vazeci " +
                                        "      and split_part(brojdok, '-', 2) = ? " +
                                        "      and tip_dokumenta = ? ",
                shema);
        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, godina);
            ps.setString(2, tipDok);
            rset = ps.executeQuery();
            if (rset.next())
                postoji = true;
        } finally {
            AL.closeResultSet(rset);
            if (ps != null) ps.close();
        }

        return postoji;
    }

    /**
     * Loads the first active, valid document of this type for the year into a new instance. It
     * throws an Exception with cause "notfnd" when there is none.
     */
    public Dokumenta_proizvodnjeTable vratiPoreskuAmortizaciju(Connection conn, String shema, String godina, String tipDok) throws Exception {
        Dokumenta_proizvodnjeTable dp = new Dokumenta_proizvodnjeTable(conn, shema);
        ResultSet rset = null;
        PreparedStatement ps = null;

        String sql = String.format("select * from %s.dokumenta_proizvodnje where aktivan and vazeci " +
                        "      and split_part(brojdok, '-', 2) = ? " +
                        "      and tip_dokumenta = ? ",
                shema);
        try {
            ps = conn.prepareStatement(sql);
            ps.setString(1, godina);
            ps.setString(2, tipDok);
            rset = ps.executeQuery();
            if (!rset.next())
                throw new Exception("Ne postoji poreska amortizacija za " + godina + " godinu.  ", new Throwable("notfnd"));
            dp.rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
            if (ps != null) ps.close();
        }
        return dp;
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is re-read only for the first call or for a new result set object. Repeated
        // calls while iterating one result set reuse the cached labels and types.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for(int i=1; i<=cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch(SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        // Reads only the current row, so the caller must already have moved the cursor with
        // next(). Columns are matched by exact label. Unknown labels are skipped, and fields whose
        // columns are absent keep their previous values.
        try {
            int cols = colName.length;
            for(int i=1; i<=cols; i++) {
                String cn = colName[i-1];
                if(cn.equals("id")) { data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) { data.brojdok = rs.getString(i);
                } else if (cn.equals("tip_dokumenta")) { data.tip_dokumenta = rs.getString(i);
                } else if (cn.equals("datum_dok")) { data.datum_dok = rs.getDate(i);
                } else if (cn.equals("opis")) { data.opis = rs.getString(i);
                } else if (cn.equals("sadrzaj")) { data.sadrzaj = rs.getBytes(i);
                } else if (cn.equals("vazeci")) { data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) { data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) { data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) { data.video = rs.getString(i);
                } else if (cn.equals("username")) { data.username = rs.getString(i);
                } else if (cn.equals("ts")) { data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) { data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) { data.aktivan = rs.getBoolean(i);
                }
            }


        } catch(SQLException ex) {
            throw ex;
        }
    }

    /**
     * Sends the current data to the stored procedure and returns the BIGINT it reports in output
     * parameter 1. data.id is neither sent nor updated, so callers must store the returned value
     * themselves.
     */
    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;

        try {
            // Fourteen input placeholders follow the output one. Their order must match the
            // procedure's parameter list exactly, and each set call below is numbered to that
            // position.
            insProc = conn.prepareCall(
                    "{? = call norverio.dokumenta_proizvodnje_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");

            insProc.registerOutParameter( 1, Types.BIGINT );

            insProc.setString(2, sema);
            insProc.setString(3, data.brojdok);
            insProc.setString(4, data.tip_dokumenta);
            insProc.setDate(5, data.datum_dok);
            insProc.setString(6, data.opis);
            insProc.setBytes(7, data.sadrzaj);
            insProc.setBoolean(8, data.vazeci);
            insProc.setString(9, data.slike);
            insProc.setString(10, data.zvuk);
            insProc.setString(11, data.video);
            insProc.setString(12, data.username);
            // ts is sent as 0, and the stored timestamp is whatever the insert procedure decides.
            // The procedure is called in the fixed norverio schema, with the target schema passed as
            // the first argument.
            insProc.setLong(13, 0);
            insProc.setString(14, data.host);
            insProc.setBoolean(15, data.aktivan);

            insProc.execute();
            id = insProc.getLong(1);

        } catch(SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed in finally, so a failing call still releases it before the
            // SQLException propagates.
            if (insProc != null)  insProc.close();
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Empty until rsToData has cached column names. A null datum_dok or ts loaded from the
        // database prints as null. sadrzaj prints the array identity, not its contents.
        if (colName == null) return "";
        // Writes "label=value " for each cached column in result-set order, then a newline. Labels
        // that match no field print with an empty value.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if(cn.equals("id")) { v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) { v = data.brojdok;
            } else if (cn.equals("tip_dokumenta")) { v = data.tip_dokumenta;
            } else if (cn.equals("datum_dok")) { v = String.valueOf(data.datum_dok);
            } else if (cn.equals("opis")) { v = data.opis;
            } else if (cn.equals("sadrzaj")) { v = data.sadrzaj.toString();
            } else if (cn.equals("vazeci")) { v = String.valueOf(data.vazeci);
            } else if (cn.equals("slike")) { v = data.slike;
            } else if (cn.equals("zvuk")) { v = data.zvuk;
            } else if (cn.equals("video")) { v = data.video;
            } else if (cn.equals("username")) { v = data.username;
            } else if (cn.equals("ts")) { v = String.valueOf(data.ts);
            } else if (cn.equals("host")) { v = data.host;
            } else if (cn.equals("aktivan")) { v = String.valueOf(data.aktivan);
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Overrides the username that the next insertData sends, replacing both the JVM default and
     * the one taken from "tekucagrupa".
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }
    /**
     * Fixed answers to the NorverioTable interface: -1 for the code length, false for the numeric
     * and alphabetic tests, and true only for the alphanumeric test.
     */
    @Override
    public int getSifraLength() { return -1; }
    @Override
    public boolean isNumeric() { return false; }
    @Override
    public boolean isAlpha() { return false; }
    @Override
    public boolean isAlphaNumeric() { return true; }
}
