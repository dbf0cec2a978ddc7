/*
 * Reads rows of the schema's magacin table into one shared MagacinData record, inserts that record
 * through the norverio.magacin_insert procedure, and offers lookups built on it. rsToData maps
 * columns by label and caches the label array for each ResultSet; toString reuses that array, so
 * it prints nothing before a read. getMagacinForSifra loads one active, valid row by code, and
 * getTipCeneForMagacin and daLiJeMagacinRobaMaterijal call it, so they overwrite data as a side
 * effect. Static helpers sum the stock quantity and find the latest average price for a magacin
 * and artikal by scanning the item tables of several document kinds. The nested enums convert
 * between stored text and constants.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Keeps one connection and schema name for its lifetime, and every instance method reads and
 * writes the same data object, so a later lookup replaces whatever an earlier one loaded.
 */
public class MagacinTable implements NorverioTable {

    /**
     * The single record that rsToData fills, insertData sends and the lookup methods read; it is
     * public, so callers set its fields directly before calling insertData.
     */
    public MagacinTable.MagacinData data;
    private Connection conn;
    /**
     * Identity of the ResultSet whose labels sit in colName; rsToData compares with != rather than
     * equals, so only a different object triggers a metadata reread.
     */
    private ResultSet rs = null;
    /**
     * Schema name, formatted into every instance query and passed as the first procedure input in
     * insertData.
     */
    private String sema;
    /**
     * Column labels of the last result set read, in column order; null until the first successful
     * rsToData, and toString returns an empty string while it is null.
     */
    public String [] colName = null;
    /**
     * JDBC type codes from java.sql.Types, parallel to colName and filled in the same loop.
     */
    public int [] colType = null;
    /**
     * The JVM user.name, read once when the class loads; it is the starting username of every new
     * MagacinData until the constructor or setUsername replaces it.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * Plain field record whose initializers are what insertData sends for anything the caller
     * leaves unset, for example datum_popisa 1900-01-01 and ts at epoch millisecond 0. Fields
     * whose columns are absent from a result set keep their previous values, because rsToData
     * assigns only labels it finds.
     */
    public class MagacinData {

        public long id = 0;
        public String sifra = "";
        public String naziv = "";
        public String adresa = "";
        public String mesto = "";
        public String oj = "";
        /**
         * These three defaults keep the enum fields non-null on a fresh record, which insertData
         * and toString need because they call getValue on them.
         */
        public TipMagEnum tipmag = TipMagEnum.GOTOVI_PROIZVODI;
        public TipZalEnum tipzal = TipZalEnum.PROSECNA_CENA;
        public TipPcEnum tippc = TipPcEnum.PO_PROSECNOJ_METODI;
        public boolean lager = true;
        public String konto = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String tip_cene_za_ulaz = "";
        public String sifra_za_fakturu = "";
        public boolean izvoz = true;
        public boolean investicioni_materijal_roba = true;
        public boolean kontrola_datuma = true;
        public String sifra_partnera = "";
        public boolean obrada_popisa_u_toku = false;
        public Date datum_popisa = Date.valueOf("1900-01-01");
        public String telefon = "";
        public String email = "";
        public String sinhronizacija = "";
        public boolean proizvodi_za_sklopove = false;
    }

    /**
     * The stored text of each constant equals its name, so getValue output passed back to getEnum
     * returns the same constant.
     */
    public enum TipMagEnum {

        GOTOVI_PROIZVODI("GOTOVI_PROIZVODI"),
        VELEPRODAJA("VELEPRODAJA"),
        PROIZVODNJA("PROIZVODNJA"),
        PROIZVODNJA_ABFAL_ZA_UPOTREBU("PROIZVODNJA_ABFAL_ZA_UPOTREBU"),
        PROIZVODNJA_ABFAL_SKART("PROIZVODNJA_ABFAL_SKART"),
        MATERIJAL("MATERIJAL"),
        ROBA("ROBA"),
        MALOPRODAJA("MALOPRODAJA"),
        REZERVNI_DELOVI("REZERVNI_DELOVI"),
        CARINSKI_MAGACIN("CARINSKI_MAGACIN"),
        KONSIGNACIJA_DATE_ROBE("KONSIGNACIJA_DATE_ROBE"),
        KONSIGNACIJA_PRIMLJENE_ROBE("KONSIGNACIJA_PRIMLJENE_ROBE"),
        DORADA_DATE_ROBE("DORADA_DATE_ROBE"),
        DORADA_PRIMLJENE_ROBE("DORADA_PRIMLJENE_ROBE"),
        IZVOZ_ROBA("IZVOZ_ROBA"),
        POLUPROIZVODI("POLUPROIZVODI"),
        IZVOZ_SOPSTVENI_PROIZVOD("IZVOZ_SOPSTVENI_PROIZVOD"),
        ODLEZAVANJE_ROBE_MEDJUMAGACINSKI("ODLEZAVANJE_ROBE_MEDJUMAGACINSKI"),
        ODLEZAVANJE_ROBE("ODLEZAVANJE_ROBE"),
        OSNOVNA_SREDSTVA("OSNOVNA_SREDSTVA"),
        TEHNICKI_MATERIJAL("TEHNICKI_MATERIJAL"),
        VISAK_MANJAK_SKART_OTPIS("VISAK_MANJAK_SKART_OTPIS"),
        OTPAD("OTPAD"),;
        private final String val;

        TipMagEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * toString is not overridden, so it yields the constant name, and each underscore becomes
         * a space; PROIZVODNJA_ABFAL_SKART gives "PROIZVODNJA ABFAL SKART".
         */
        public static String getTipIme(TipMagEnum tip) {

            String ime = tip.toString().replaceAll("_", " ");
            return ime;
        }

        /**
         * Exact, case-sensitive match on the stored text. Unlike valueOf, null or any unlisted
         * text such as "roba" or "ROBA " returns null rather than throwing.
         */
        public static TipMagEnum getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("GOTOVI_PROIZVODI")) {
                return GOTOVI_PROIZVODI;
            }
            if (ime.equals("VELEPRODAJA")) {
                return VELEPRODAJA;
            }
            if (ime.equals("PROIZVODNJA")) {
                return PROIZVODNJA;
            }
            if (ime.equals("PROIZVODNJA_ABFAL_ZA_UPOTREBU")) {
                return PROIZVODNJA_ABFAL_ZA_UPOTREBU;
            }
            if (ime.equals("PROIZVODNJA_ABFAL_SKART")) {
                return PROIZVODNJA_ABFAL_SKART;
            }
            if (ime.equals("MATERIJAL")) {
                return MATERIJAL;
            }
            if (ime.equals("ROBA")) {
                return ROBA;
            }
            if (ime.equals("MALOPRODAJA")) {
                return MALOPRODAJA;
            }
            if (ime.equals("REZERVNI_DELOVI")) {
                return REZERVNI_DELOVI;
            }
            if (ime.equals("CARINSKI_MAGACIN")) {
                return CARINSKI_MAGACIN;
            }
            if (ime.equals("KONSIGNACIJA_DATE_ROBE")) {
                return KONSIGNACIJA_DATE_ROBE;
            }
            if (ime.equals("KONSIGNACIJA_PRIMLJENE_ROBE")) {
                return KONSIGNACIJA_PRIMLJENE_ROBE;
            }
            if (ime.equals("DORADA_DATE_ROBE")) {
                return DORADA_DATE_ROBE;
            }
            if (ime.equals("DORADA_PRIMLJENE_ROBE")) {
                return DORADA_PRIMLJENE_ROBE;
            }
            if (ime.equals("IZVOZ_ROBA")) {
                return IZVOZ_ROBA;
            }
            if (ime.equals("POLUPROIZVODI")) {
                return POLUPROIZVODI;
            }
            if (ime.equals("IZVOZ_SOPSTVENI_PROIZVOD")) {
                return IZVOZ_SOPSTVENI_PROIZVOD;
            }
            if (ime.equals("ODLEZAVANJE_ROBE_MEDJUMAGACINSKI")) {
                return ODLEZAVANJE_ROBE_MEDJUMAGACINSKI;
            }
            if (ime.equals("ODLEZAVANJE_ROBE")) {
                return ODLEZAVANJE_ROBE;
            }
            if (ime.equals("OSNOVNA_SREDSTVA")) {
                return OSNOVNA_SREDSTVA;
            }
            if (ime.equals("TEHNICKI_MATERIJAL")) {
                return TEHNICKI_MATERIJAL;
            }
            if (ime.equals("VISAK_MANJAK_SKART_OTPIS")) {
                return VISAK_MANJAK_SKART_OTPIS;
            }
            if (ime.equals("OTPAD")) {
                return OTPAD;
            }
            return null;
        }
    }

    /**
     * Same text-to-constant scheme as TipMagEnum, with four constants.
     */
    public enum TipPcEnum {

        PO_PROSECNOJ_METODI("PO_PROSECNOJ_METODI"),
        PO_FIFO_METODI("PO_FIFO_METODI"),
        PO_LIFO_METODI("PO_LIFO_METODI"),
        NEPRIMENLJIVO("NEPRIMENLJIVO"),;
        private final String val;

        TipPcEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Display form with underscores turned into spaces; PO_FIFO_METODI gives "PO FIFO METODI".
         */
        public static String getTipPCIme(TipPcEnum tip) {

            String ime = tip.toString().replaceAll("_", " ");
            return ime;
        }

        /**
         * Null or unlisted text returns null, and matching is case-sensitive.
         */
        public static TipPcEnum getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("PO_PROSECNOJ_METODI")) {
                return PO_PROSECNOJ_METODI;
            }
            if (ime.equals("PO_FIFO_METODI")) {
                return PO_FIFO_METODI;
            }
            if (ime.equals("PO_LIFO_METODI")) {
                return PO_LIFO_METODI;
            }
            if (ime.equals("NEPRIMENLJIVO")) {
                return NEPRIMENLJIVO;
            }
            return null;
        }
    }

    /**
     * Maps a magacin code to a fixed konto string through constants named MAG_ plus the code;
     * several codes share the same string.
     */
    public enum KontoIzdatnice {
        MAG_0043("930000"),
        MAG_0004("000"),
        MAG_0341("000"),
        MAG_0361("100"),
        MAG_0391("200"),
        MAG_0392("210"),
        MAG_0061("000"),
        MAG_0071("100"),
        MAG_0343("100"),
        MAG_0045("100"),
        MAG_0050("100"),
        MAG_0060("100"),
        MAG_0041("100"),
        MAG_0080("100"),
        MAG_0000("100"),
        MAG_0001("100"),
        MAG_0003("100"),
        MAG_0048("100"),
        MAG_0097("100"),
        MAG_0098("100"),
        MAG_0099("100"),
        MAG_0010("153"),
        MAG_0006("100"),
        MAG_0007("100"),
        MAG_0362("100"),
        MAG_0030("000"),
        MAG_5361("100"),
        MAG_5365("100"),
        MAG_5416("200"),
        MAG_4361("100"),
        MAG_4391("100"),
        NISTA("000");
        private final String val;

        KontoIzdatnice(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Unlike the other lookups this never returns null: null or an unlisted code falls back to
         * NISTA, whose value is "000". For example "0043" gives MAG_0043 with value "930000",
         * while "43" gives NISTA because the match is on the exact string.
         */
        public static KontoIzdatnice getEnum(String sifraMagacina) {

            if (sifraMagacina == null) {
                return KontoIzdatnice.NISTA;
            }
            if (sifraMagacina.equals("0043")) {
                return MAG_0043;
            }
            if (sifraMagacina.equals("0004")) {
                return MAG_0004;
            }
            if (sifraMagacina.equals("0341")) {
                return MAG_0341;
            }
            if (sifraMagacina.equals("0361")) {
                return MAG_0361;
            }
            if (sifraMagacina.equals("0391")) {
                return MAG_0391;
            }
            if (sifraMagacina.equals("0392")) {
                return MAG_0392;
            }
            if (sifraMagacina.equals("0061")) {
                return MAG_0061;
            }
            if (sifraMagacina.equals("0071")) {
                return MAG_0071;
            }
            if (sifraMagacina.equals("0045")) {
                return MAG_0045;
            }
            if (sifraMagacina.equals("0050")) {
                return MAG_0050;
            }
            if (sifraMagacina.equals("0060")) {
                return MAG_0060;
            }
            if (sifraMagacina.equals("0041")) {
                return MAG_0041;
            }
            if (sifraMagacina.equals("0080")) {
                return MAG_0080;
            }
            if (sifraMagacina.equals("0000")) {
                return MAG_0000;
            }
            if (sifraMagacina.equals("0001")) {
                return MAG_0001;
            }
            if (sifraMagacina.equals("0003")) {
                return MAG_0003;
            }
            if (sifraMagacina.equals("0048")) {
                return MAG_0048;
            }
            if (sifraMagacina.equals("0097")) {
                return MAG_0097;
            }
            if (sifraMagacina.equals("0098")) {
                return MAG_0098;
            }
            if (sifraMagacina.equals("0099")) {
                return MAG_0099;
            }
            if (sifraMagacina.equals("0010")) {
                return MAG_0010;
            }
            if (sifraMagacina.equals("0006")) {
                return MAG_0006;
            }
            if (sifraMagacina.equals("0007")) {
                return MAG_0007;
            }
            if (sifraMagacina.equals("0362")) {
                return MAG_0362;
            }
            if (sifraMagacina.equals("0343")) {
                return MAG_0343;
            }
            if (sifraMagacina.equals("0030")) {
                return MAG_0030;
            }
            if (sifraMagacina.equals("5361")) {
                return MAG_5361;
            }
            if (sifraMagacina.equals("5365")) {
                return MAG_5365;
            }
            if (sifraMagacina.equals("5416")) {
                return MAG_5416;
            }
            if (sifraMagacina.equals("4361")) {
                return MAG_4361;
            }
            if (sifraMagacina.equals("4391")) {
                return MAG_4391;
            }
            return NISTA;
        }
    }

    /**
     * Five constants whose stored text equals the name; getTipCeneForMagacin returns this text in
     * its non-ulaz case.
     */
    public enum TipZalEnum {
        PROSECNA_CENA("PROSECNA_CENA"),
        PLANSKA_CENA("PLANSKA_CENA"),
        NABAVNA_CENA("NABAVNA_CENA"),
        PRODAJNA_CENA("PRODAJNA_CENA"),
        MALOPRODAJNA_CENA("MALOPRODAJNA_CENA");
        private final String val;

        TipZalEnum(String val) {
            this.val = val;
        }

        public String getValue() {
            return val;
        }

        /**
         * Null or unlisted text returns null, and matching is case-sensitive.
         */
        public static TipZalEnum getEnum(String ime) {
            if (ime == null) {
                return null;
            }
            if (ime.equals("PROSECNA_CENA")) {
                return PROSECNA_CENA;
            }
            if (ime.equals("PLANSKA_CENA")) {
                return PLANSKA_CENA;
            }
            if (ime.equals("NABAVNA_CENA")) {
                return NABAVNA_CENA;
            }
            if (ime.equals("PRODAJNA_CENA")) {
                return PRODAJNA_CENA;
            }
            if (ime.equals("MALOPRODAJNA_CENA")) {
                return MALOPRODAJNA_CENA;
            }
            return null;
        }
    }

    /**
     * Runs no query; it only stores the connection and schema, so connection problems first
     * surface on a later query.
     */
    public MagacinTable(Connection conn, String sema) {
        data = new MagacinTable.MagacinData();
        this.conn = conn;
        this.sema = sema;
        dataClass = MagacinData.class;
        // Any Throwable from this block, such as a failed cast or a group object that is null, is
        // caught, and the username set from USER_NAME stays.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch (Throwable e) {
            // bez tekuce grupe ostaje sistemski korisnik
        }
    }

    /*
     * Puni data iz tekuceg reda; nazivi kolona se citaju iz metapodataka
     * samo kad se promeni ResultSet.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Labels are reread when none are cached yet or when a different ResultSet object arrives;
        // reading further rows of the same set reuses the arrays, so each row costs only the label
        // comparisons.
        if (colName == null || this.rs != rs) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                // JDBC columns are 1-based and the arrays 0-based, hence i - 1. getColumnLabel
                // honours SQL aliases, so a column selected AS naziv fills data.naziv.
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType = null;
            }
        }
        try
        {
            int cols = colName.length;
            // Each label is matched exactly against the field names. Unrecognized labels are
            // ignored, and if a label occurs twice the later column wins.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // For SQL NULL, getLong gives 0 and getBoolean gives false, so a null flag reads
                // as false even where the field defaults to true.
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("naziv")) {
                    data.naziv = rs.getString(i);
                } else if (cn.equals("adresa")) {
                    data.adresa = rs.getString(i);
                } else if (cn.equals("mesto")) {
                    data.mesto = rs.getString(i);
                } else if (cn.equals("oj")) {
                    data.oj = rs.getString(i);
                } else if (cn.equals("tipmag")) {
                    data.tipmag = MagacinTable.TipMagEnum.getEnum(rs.getString(i));
                } else if (cn.equals("tipzal")) {
                    data.tipzal = MagacinTable.TipZalEnum.getEnum(rs.getString(i));
                } else if (cn.equals("tippc")) {
                    data.tippc = MagacinTable.TipPcEnum.getEnum(rs.getString(i));
                } else if (cn.equals("lager")) {
                    data.lager = rs.getBoolean(i);
                } else if (cn.equals("konto")) {
                    data.konto = rs.getString(i);
                } else if (cn.equals("vazeci")) {
                    data.vazeci = rs.getBoolean(i);
                } else if (cn.equals("slike")) {
                    data.slike = rs.getString(i);
                } else if (cn.equals("zvuk")) {
                    data.zvuk = rs.getString(i);
                } else if (cn.equals("video")) {
                    data.video = rs.getString(i);
                } else if (cn.equals("username")) {
                    data.username = rs.getString(i);
                } else if (cn.equals("ts")) {
                    data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                } else if (cn.equals("tip_cene_za_ulaz")) {
                    data.tip_cene_za_ulaz = rs.getString(i);
                } else if (cn.equals("sifra_za_fakturu")) {
                    data.sifra_za_fakturu = rs.getString(i);
                } else if (cn.equals("izvoz")) {
                    data.izvoz = rs.getBoolean(i);
                } else if (cn.equals("investicioni_materijal_roba")) {
                    data.investicioni_materijal_roba = rs.getBoolean(i);
                } else if (cn.equals("kontrola_datuma")) {
                    data.kontrola_datuma = rs.getBoolean(i);
                } else if (cn.equals("sifra_partnera")) {
                    data.sifra_partnera = rs.getString(i);
                } else if (cn.equals("obrada_popisa_u_toku")) {
                    data.obrada_popisa_u_toku = rs.getBoolean(i);
                } else if (cn.equals("datum_popisa")) {
                    data.datum_popisa = rs.getDate(i);
                } else if (cn.equals("telefon")) {
                    data.telefon = rs.getString(i);
                } else if (cn.equals("email")) {
                    data.email = rs.getString(i);
                } else if (cn.equals("sinhronizacija")) {
                    data.sinhronizacija = rs.getString(i);
                } else if (cn.equals("proizvodi_za_sklopove")) {
                    data.proizvodi_za_sklopove = rs.getBoolean(i);
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

/**
 * Calls the insert procedure and returns the id it reports. data.id is neither sent nor updated,
 * so after the insert data.id still holds its previous value.
 */
@Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // The call has one return slot and 31 inputs. The set calls below must follow the
            // procedure's parameter order exactly: the schema first, then the MagacinData fields
            // in declaration order without id.
            insProc = conn.prepareCall("{? = call norverio.magacin_insert("
                    + "?,?,?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?)}");
            // prvi parametar je id novog sloga koji procedura vraca
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.sifra);
            insProc.setString(4, data.naziv);
            insProc.setString(5, data.adresa);
            insProc.setString(6, data.mesto);
            insProc.setString(7, data.oj);
            // Precondition: tipmag, tipzal and tippc must be non-null. They are by default, but
            // rsToData sets them to null when it reads text that matches no constant.
            insProc.setString(8, data.tipmag.getValue());
            insProc.setString(9, data.tipzal.getValue());
            insProc.setString(10, data.tippc.getValue());
            insProc.setBoolean(11, data.lager);
            insProc.setString(12, data.konto);
            insProc.setBoolean(13, data.vazeci);
            insProc.setString(14, data.slike);
            insProc.setString(15, data.zvuk);
            insProc.setString(16, data.video);
            insProc.setString(17, data.username);
            // Slot 18 is where ts falls in field order, but it always receives the long 0, and
            // data.ts is never sent.
            insProc.setLong(18, 0);
            insProc.setString(19, data.host);
            insProc.setBoolean(20, data.aktivan);
            insProc.setString(21, data.tip_cene_za_ulaz);
            insProc.setString(22, data.sifra_za_fakturu);
            insProc.setBoolean(23, data.izvoz);
            insProc.setBoolean(24, data.investicioni_materijal_roba);
            insProc.setBoolean(25, data.kontrola_datuma);
            insProc.setString(26, data.sifra_partnera);
            insProc.setBoolean(27, data.obrada_popisa_u_toku);
            insProc.setDate(28, data.datum_popisa);
            insProc.setString(29, data.telefon);
            insProc.setString(30, data.email);
            insProc.setString(31, data.sinhronizacija);
            insProc.setBoolean(32, data.proizvodi_za_sklopove);
            insProc.execute();
            // Read only after execute; getLong gives 0 if the procedure returns SQL NULL.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    /**
     * Prints label=value pairs for exactly the columns of the last result set read, in their
     * order, each followed by a space, with a final newline. With labels id and sifra, id 7 and
     * sifra "0043", the result is "id=7 sifra=0043 " plus the newline. Values come from current
     * data, so fields changed after the read show their new values.
     */
    @Override
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("naziv")) {
                v = data.naziv;
            } else if (cn.equals("adresa")) {
                v = data.adresa;
            } else if (cn.equals("mesto")) {
                v = data.mesto;
            } else if (cn.equals("oj")) {
                v = data.oj;
            } else if (cn.equals("tipmag")) {
                v = data.tipmag.getValue();
            } else if (cn.equals("tipzal")) {
                v = data.tipzal.getValue();
            } else if (cn.equals("tippc")) {
                v = data.tippc.getValue();
            } else if (cn.equals("lager")) {
                v = String.valueOf(data.lager);
            } else if (cn.equals("konto")) {
                v = data.konto;
            } else if (cn.equals("vazeci")) {
                v = String.valueOf(data.vazeci);
            } else if (cn.equals("slike")) {
                v = data.slike;
            } else if (cn.equals("zvuk")) {
                v = data.zvuk;
            } else if (cn.equals("video")) {
                v = data.video;
            } else if (cn.equals("username")) {
                v = data.username;
            } else if (cn.equals("ts")) {
                // String.valueOf prints "null" for a null ts or datum_popisa instead of throwing.
                v = String.valueOf(data.ts);
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("tip_cene_za_ulaz")) {
                v = data.tip_cene_za_ulaz;
            } else if (cn.equals("sifra_za_fakturu")) {
                v = data.sifra_za_fakturu;
            } else if (cn.equals("izvoz")) {
                v = String.valueOf(data.izvoz);
            } else if (cn.equals("investicioni_materijal_roba")) {
                v = String.valueOf(data.investicioni_materijal_roba);
            } else if (cn.equals("kontrola_datuma")) {
                v = String.valueOf(data.kontrola_datuma);
            } else if (cn.equals("sifra_partnera")) {
                v = data.sifra_partnera;
            } else if (cn.equals("obrada_popisa_u_toku")) {
                v = String.valueOf(data.obrada_popisa_u_toku);
            } else if (cn.equals("datum_popisa")) {
                v = String.valueOf(data.datum_popisa);
            } else if (cn.equals("telefon")) {
                v = data.telefon;
            } else if (cn.equals("email")) {
                v = data.email;
            } else if (cn.equals("sinhronizacija")) {
                v = data.sinhronizacija;
            } else if (cn.equals("proizvodi_za_sklopove")) {
                v = String.valueOf(data.proizvodi_za_sklopove);
            }
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Loads the active, valid row with the given code into data. The schema is formatted into the
     * query text and the code is bound as a parameter. If several rows match, only the first
     * returned is read. A missing row throws SQLException with SQLState notfnd and leaves data
     * unchanged.
     */
    public void getMagacinForSifra(String sifra) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.magacin"
                + " WHERE aktivan and vazeci"
                + " and sifra=?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{sifra});
        try {
            if (rset.next()) {
                this.rsToData(rset);
            } else {
                throw new SQLException("Nepostoji magacin '" + sifra + "'", "notfnd");
            }
        } finally {
            // Closing in finally releases the result set on both the found and the not-found
            // paths.
            AL.closeResultSet(rset);
        }
    }

    /**
     * @param sifraMagacina
     * @param ulaz
     * @return String
     * @throws Exception
     */
    public String getTipCeneForMagacin(String sifraMagacina, boolean ulaz) throws Exception {
        // Loads the magacin first, so data is replaced and a missing code throws the notfnd
        // SQLException. With ulaz true it returns the tip_cene_za_ulaz column as stored; otherwise
        // it returns the tipzal constant's text, such as PROSECNA_CENA.
        String tipCene = "";
        this.getMagacinForSifra(sifraMagacina);
        if (ulaz) {
            tipCene = data.tip_cene_za_ulaz;
        } else {
            tipCene = data.tipzal.getValue();
        }
        return tipCene;
    }

    /**
     * Static, so it takes its own connection and schema. It returns the code of the first active,
     * valid magacin of type VISAK_MANJAK_SKART_OTPIS. The query has no ORDER BY, so among several
     * matches the database decides which comes first. If none is found it throws SQLException with
     * SQLState notfnd.
     */
    public static String getMagacinZaVisakManjakOtpisSkart(Connection conn, String sema) throws Exception {
        String mag = null;
        // The type text is placed into the query as a literal, so no parameters are bound.
        String tipmag = MagacinTable.TipMagEnum.VISAK_MANJAK_SKART_OTPIS.getValue();
        String sqlQuery = String.format("SELECT sifra FROM "
                + " %s.magacin WHERE aktivan and vazeci and tipmag='%s'", sema, tipmag);
        ResultSet rset = null;
        try {
            rset = AL.executePreparedQuery(conn, sqlQuery);
            if (rset.next()) {
                mag = rset.getString("sifra");
            } else {
                throw new SQLException("Nepostoji virtuelni magacin za '" + tipmag + "'!", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
        return mag;
    }

    /**
     * Computes the quantity of artikal in magacin as one SQL sum over seven item tables, each in
     * the schema td gives for it. Incoming documents (dpr, prn, mmp) add their kolicina and
     * outgoing ones (dot, izd, mpr) add its negation. A row counts only when characters 14 to 17
     * of brojdok equal the magacin code and info_pc is non-empty.
     */
    public static NorverioDFP getKolicinaZaMagacinArtikal(NorverioTaskData td, String magacin, String artikal) throws Exception {
        NorverioDFP kolicina = new NorverioDFP(NorverioDFP.NULA);
        // Each branch wraps its sum in a case so an empty branch yields 0. The mmi branch instead
        // sums per-row values and gives NULL when it is empty, which the outer sum skips. An mmi
        // row is negated unless its oblast equals the slanjeNaDoradu value; then the two negations
        // cancel and the row adds. dpr also drops storno rows unless their cena is nonzero. The
        // eight format arguments fill placeholders in text order, so the oblast value sits between
        // the prn and mmi schemas.
        String sqlSelect = String.format("select sum(kolicina) as kolicina from "
                + "((SELECT case when sum(kolicina) is null then 0 else sum(kolicina) "
                + "end as kolicina FROM %s.dpr_domaci_prijem_stavka "
                + " WHERE aktivan and vazeci and (not storno or (storno and cena<>0)) "
                + "and substring(brojdok, 14, 4)=? and info_pc <> '' and artikal = ?) "
                + "union all (SELECT case when sum(-kolicina) is null then 0 else sum(-kolicina) "
                + "end as kolicina FROM %s.dot_otpremnice_domacih_kupaca_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and artikal = ?) "
                + "union all (SELECT case when sum(kolicina) is null then 0 else sum(kolicina) "
                + "end  as kolicina FROM %s.prn_prenos_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and sifra = ?) "
                + "union all (SELECT sum(kolicina) as kolicina from (SELECT (case when oblast = '%s' then -1 else 1 end) * case when -kolicina is null then 0 else -kolicina "
                + "end as kolicina FROM %s.mmi_medjumagacinski_izlaz_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and sifra = ?) "
                + "as inner_mmi) "
                + "union all (SELECT case when sum(kolicina) is null then 0 else sum(kolicina) "
                + "end as kolicina FROM %s.mmp_medjumagacinski_prijem_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and sifra = ?) "
                + "union all (SELECT case when sum(-kolicina) is null then 0 else sum(-kolicina) "
                + "end as kolicina FROM %s.izd_izdatnica_za_proizvodnju_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and artikal = ?)"
                + "union all (SELECT case when sum(-kolicina) is null then 0 else sum(-kolicina) "
                + "end as kolicina FROM %s.mpr_razduzenje_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and artikal = ?) "
                + ") as unutra",
                td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA),
                td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA),
                td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA),
                CommonDocs.MedjumagacinskiPrenosi.slanjeNaDoradu.getValue(), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA),
                td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA),
                td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA),
                td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA));
        ResultSet resSet = null;
        try {
            // Fourteen bound values, magacin then artikal once per branch in branch order; adding
            // or reordering a branch means changing this array to match.
            resSet = AL.executePreparedQuery(td.getConn(), sqlSelect, new Object[]{
                magacin, artikal, magacin, artikal, magacin, artikal, magacin, artikal,
                magacin, artikal, magacin, artikal, magacin, artikal});
            // An aggregate always returns one row, and six branches always yield a number, so
            // kolicina is non-null. Example: dpr 100, dot 30, an ordinary mmi of 10 and mpr 5 give
            // 100 - 30 - 10 - 5 = 55.
            if (resSet.next()) {
                kolicina = new NorverioDFP(resSet.getBigDecimal("kolicina"));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(resSet);
        }
        return kolicina;
    }

    /**
     * Returns the proscena of the most recent qualifying row across six item tables, not including
     * mpr. A row's time is the first ';'-separated field of info_pc cast to a timestamp. Each
     * branch keeps only its own newest row, and the outer query picks the newest of those, up to
     * six. The magacin test on brojdok characters 14 to 17 and the non-empty info_pc filter match
     * getKolicinaZaMagacinArtikal.
     */
    public static NorverioDFP getPoslednjaPCZaMagacinArtikal(NorverioTaskData td, String magacin, String artikal) throws Exception {
        NorverioDFP prosecnaCena = new NorverioDFP(NorverioDFP.NULA);
        String sqlSelect = String.format("select proscena, ts from "
                + "((SELECT proscena, cast(split_part(info_pc, ';', 1) as Timestamp) as ts "
                + " FROM %s.dpr_domaci_prijem_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and artikal = ? "
                + " order by ts desc limit 1) "
                + "union all (SELECT proscena, cast(split_part(info_pc, ';', 1) as Timestamp) as ts "
                + " FROM %s.dot_otpremnice_domacih_kupaca_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and artikal = ? "
                + " order by ts desc limit 1) "
                + "union all (SELECT proscena, cast(split_part(info_pc, ';', 1) as Timestamp) as ts "
                + " FROM %s.prn_prenos_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and sifra = ? "
                + " order by ts desc limit 1) "
                + "union all (SELECT proscena, cast(split_part(info_pc, ';', 1) as Timestamp) as ts "
                + " FROM %s.mmi_medjumagacinski_izlaz_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and sifra = ? "
                + " order by ts desc limit 1) "
                + "union all (SELECT proscena, cast(split_part(info_pc, ';', 1) as Timestamp) as ts "
                + " FROM %s.mmp_medjumagacinski_prijem_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and sifra = ? "
                + " order by ts desc limit 1) "
                + "union all (SELECT proscena, cast(split_part(info_pc, ';', 1) as Timestamp) as ts "
                + " FROM %s.izd_izdatnica_za_proizvodnju_stavka "
                + " WHERE aktivan and vazeci and substring(brojdok, 14, 4)=? and info_pc <> '' and artikal = ? "
                + " order by ts desc limit 1)) as unutra order by ts desc limit 1",
                    td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA),
                    td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA),
                    td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA),
                    td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA),
                    td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA),
                    td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
        ResultSet resSet = null;
        try {
            // Twelve bound values, magacin then artikal for each of the six branches in order,
            // matching the six schema format arguments.
            resSet = AL.executePreparedQuery(td.getConn(), sqlSelect, new Object[]{
                magacin, artikal, magacin, artikal, magacin, artikal,
                magacin, artikal, magacin, artikal, magacin, artikal});
            // When no row qualifies in any table, the result set is empty and the NULA default is
            // returned.
            if (resSet.next()) {
                prosecnaCena = new NorverioDFP(resSet.getBigDecimal("proscena"));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(resSet);
        }
        return prosecnaCena;
    }

    /**
     * Returns true only for a found magacin whose tipmag is ROBA or MATERIJAL. Lookup errors,
     * including notfnd, are logged and reported as false rather than thrown, and a successful
     * lookup also replaces data.
     */
    public boolean daLiJeMagacinRobaMaterijal(String magacin) {
        MagacinTable.TipMagEnum tip_magacina = null;
        try {
            this.getMagacinForSifra(magacin);
            tip_magacina = data.tipmag;
        } catch (Exception e) {
            AL.logException(e);
        }
        // Null also covers a found row whose tipmag text matched no constant.
        if (tip_magacina == null) {
            return false;
        }
        if (!tip_magacina.equals(MagacinTable.TipMagEnum.ROBA)
                && !tip_magacina.equals(MagacinTable.TipMagEnum.MATERIJAL)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a parenthesized, quoted list of the codes of active, valid GOTOVI_PROIZVODI and ROBA
     * magacins, sorted by code, in the form an SQL IN clause takes.
     */
    public String getSqlInStringGotoviProizvodiRoba() throws Exception {
        ResultSet rset = null;
        String sqlString = "(";
        String sqlQuery = String.format("SELECT sifra FROM "
                + " %s.magacin WHERE aktivan and vazeci "
                + "      and (tipmag='%s' or tipmag='%s') "
                + "\norder by sifra \n",
                sema, MagacinTable.TipMagEnum.GOTOVI_PROIZVODI.getValue(),
                MagacinTable.TipMagEnum.ROBA.getValue());
        try {
            rset = AL.executePreparedQuery(conn, sqlQuery);
            while (rset.next()) {
                // Each code is followed by a comma: codes 0001 and 0043 build "('0001','0043',"
                // and the return below replaces the last comma with ")", giving "('0001','0043')".
                sqlString += "'" + rset.getString("sifra") + "',";
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rset);
        }
        return sqlString.substring(0, sqlString.length() - 1) + ")";
    }

    /**
     * Replaces the username chosen in the constructor; insertData sends whichever value is set
     * last, and a later rsToData that reads a username column replaces it again.
     */
    @Override
    public void setUsername(String username) {
        this.data.username = username;
    }

    /**
     * Codes are four characters long, the same width the stock queries take from brojdok.
     */
    @Override
    public int getSifraLength() {
        return 4;
    }

    /**
     * Of the three format checks only isAlphaNumeric returns true, so codes are treated as
     * alphanumeric rather than purely numeric or purely alphabetic.
     */
    @Override
    public boolean isNumeric() {
        return false;
    }

    @Override
    public boolean isAlpha() {
        return false;
    }

    @Override
    public boolean isAlphaNumeric() {
        return true;
    }
}
