/*
 * Maps rows of the dpr_domaci_prijem_stavka table to an in-memory Data record and back, and runs
 * the lookups and average-price calculations built on those rows. Reading goes through rsToData.
 * Each instance lookup positions a result set and lets rsToData fill this object's data in place,
 * while the static list methods create one table object per row. Writing goes through insertData,
 * which passes every Data field to a stored procedure; obracunDPR uses it to rewrite items after
 * computing a new average price, and dozvoljenObracunPC is the check that decides whether that
 * computation may run. Instance methods share conn, sema and the column metadata cached by
 * rsToData.
 */
package org.norverio.library.entiteti;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPDVKategorijaEnum;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;

/**
 * Holds one item row in data, and each get method reuses that same record. A lookup that finds no
 * row therefore leaves whatever an earlier call or the field defaults put there.
 */
public class Dpr_domaci_prijem_stavkaTable implements NorverioTable,
        NorverioDokumentaRM, Serializable {

    /**
     * The record that every read, write and dump method works on; callers set its public fields
     * directly before calling insertData.
     */
    public Data data;
    /**
     * Marked transient together with rs, so serialization carries only data, sema, the column
     * arrays and dataClass.
     */
    private transient Connection conn;
    /**
     * The result set whose metadata last filled colName and colType; rsToData compares it by
     * reference to decide whether that metadata must be read again.
     */
    private transient ResultSet rs = null;
    private String sema;
    /**
     * Parallel to colType: element i-1 describes result column i. Both stay null until the first
     * successful rsToData, and toString returns an empty string while colName is null.
     */
    public String colName[] = null;
    public int colType[] = null;
    /**
     * The operating-system login name taken from the JVM property; it is the username default
     * whenever the constructor cannot read the group user.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    Class dataClass;

    /**
     * One public field per table column, each preset to a non-null default. Columns missing from a
     * result set keep these values: dates start at 1900-01-01, ts starts at epoch zero, numbers
     * start at zero.
     */
    public class Data implements Serializable {

        public long id = 0;
        public String brojdok = "";
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public int rb = 0;
        public String veza = "";
        public long id_domaci_prijem = 0;
        public String partner = "";
        public long id_partner = 0;
        public String artikal = "";
        public long id_artikal = 0;
        public String jm = "";
        public long id_jm = 0;
        public String klas = "";
        public long id_klas = 0;
        public String pozicija = "";
        public long id_pozicija = 0;
        public String oj = "";
        public long id_oj = 0;
        public String ojtros = "";
        public long id_ojtros = 0;
        public NorverioDFP kolicina = new NorverioDFP(0);
        public NorverioDFP iznos = new NorverioDFP(0);
        public NorverioDFP iznosrabat = new NorverioDFP(0);
        public NorverioDFP rabproc = new NorverioDFP(0);
        public NorverioDFP iznoszavisnitroskovi = new NorverioDFP(0);
        public NorverioDFP cena = new NorverioDFP(0);
        public NorverioDFP plancena = new NorverioDFP(0);
        public NorverioDFP prodcena = new NorverioDFP(0);
        public NorverioDFP prodcena1 = new NorverioDFP(0);
        public NorverioDFP prodcena2 = new NorverioDFP(0);
        public NorverioDFP prodcena3 = new NorverioDFP(0);
        public NorverioDFP proscena = new NorverioDFP(0);
        public NorverioDFP kalkcena = new NorverioDFP(0);
        public String porstopa = "";
        public long id_porstopa = 0;
        public NorverioDFP iznospdv = new NorverioDFP(0);
        public NorverioDFP kolicinadostavnice = new NorverioDFP(0);
        public boolean vazeci = false;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the JVM user name, and the constructor overwrites it with the group user when
         * that lookup succeeds.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public boolean storno = false;
        /**
         * Stored as text in the database; rsToData maps the text back through getEnum and
         * insertData writes getValue, so those two calls must stay inverse to each other.
         */
        public ArtikliTable.TipIzboraArtiklaEnum tip_izbora_artikla = ArtikliTable.TipIzboraArtiklaEnum.SIFRA;
        public String izbornasifra = "";
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public boolean kalk = false;
        public String datum_osoba_kalk = "";
        public String sema_knjizenja = "";
        public String opis = "";
        public NorverioPDVKategorijaEnum pdv_kategorija = NorverioPDVKategorijaEnum.PRAZNO;
        public String ispostava = "";
        public NorverioDFP ocarinjena_kolicina = new NorverioDFP(0);
        public NorverioDFP ocarinjena_vrednost = new NorverioDFP(0);
        public String broj_naloga_nabavke = "";
        public java.sql.Date datum_kontrole = java.sql.Date.valueOf("1900-01-01");
        public String za_upotrebu = "";
        public String opis_kontrole = "";
        public boolean kontrolisese = false;
        public String broj_naloga_za_analizu = "";
        public String broj_odobrenja_laba = "";
        public java.sql.Date datproiz = java.sql.Date.valueOf("1900-01-01");
        public java.sql.Date datvazido = java.sql.Date.valueOf("1900-01-01");
        public String smena = "";
        public NorverioDFP mpcena = new NorverioDFP(0.0);
        public String info_pc = "";

    }

    /**
     * Binds the connection and the schema name that every instance query formats into its SQL;
     * static methods take their schema from NorverioTaskData instead.
     */
    public Dpr_domaci_prijem_stavkaTable(Connection conn, String sema) {
        this.data = new Data();
        this.conn = conn;
        this.sema = sema;
        this.dataClass = data.getClass();
        try {
            // Any Throwable from the group lookup or the cast is swallowed, so an instance made
            // outside a running group session keeps USER_NAME as its username.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            this.data.username = agi.getImeKorisnika();
        } catch (Throwable th) {
        }

    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // column names and data types are read again only when the result set changes
        if (colName == null || this.rs != rs) {
            try {
                // Metadata is read once per new result set and cached, so repeated calls on the
                // same cursor skip straight to the column loop.
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    // Labels are stored rather than base column names, so a column alias in a
                    // select list is what has to match the branches below.
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                // On a metadata failure both arrays are reset to null, which makes the next call
                // try to read the metadata again.
                colName = null;
                colType = null;
            }
        }

        try {
            // for each column read the data from the result set into the relevant field
            int cols = colName.length;
            // Column names are matched exactly and case-sensitively. Unmatched columns are
            // ignored, so a query that returns only some columns updates only those fields and
            // leaves the rest unchanged.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    // getLong returns 0 for SQL NULL, so a missing id is indistinguishable from an
                    // id of zero.
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    // getString returns null for SQL NULL, so string fields can become null here
                    // even though their defaults are empty strings.
                    data.brojdok = rs.getString(i);
                } else if (cn.equals("oblast")) {
                    data.oblast = rs.getString(i);
                } else if (cn.equals("kategorija")) {
                    data.kategorija = rs.getString(i);
                } else if (cn.equals("brojnal")) {
                    data.brojnal = rs.getString(i);
                } else if (cn.equals("duguje")) {
                    data.duguje = rs.getBoolean(i);
                } else if (cn.equals("rb")) {
                    data.rb = rs.getInt(i);
                } else if (cn.equals("veza")) {
                    data.veza = rs.getString(i);
                } else if (cn.equals("id_domaci_prijem")) {
                    data.id_domaci_prijem = rs.getLong(i);
                } else if (cn.equals("partner")) {
                    data.partner = rs.getString(i);
                } else if (cn.equals("id_partner")) {
                    data.id_partner = rs.getLong(i);
                } else if (cn.equals("artikal")) {
                    data.artikal = rs.getString(i);
                } else if (cn.equals("id_artikal")) {
                    data.id_artikal = rs.getLong(i);
                } else if (cn.equals("jm")) {
                    data.jm = rs.getString(i);
                } else if (cn.equals("id_jm")) {
                    data.id_jm = rs.getLong(i);
                } else if (cn.equals("klas")) {
                    data.klas = rs.getString(i);
                } else if (cn.equals("id_klas")) {
                    data.id_klas = rs.getLong(i);
                } else if (cn.equals("pozicija")) {
                    data.pozicija = rs.getString(i);
                } else if (cn.equals("id_pozicija")) {
                    data.id_pozicija = rs.getLong(i);
                } else if (cn.equals("oj")) {
                    data.oj = rs.getString(i);
                } else if (cn.equals("id_oj")) {
                    data.id_oj = rs.getLong(i);
                } else if (cn.equals("ojtros")) {
                    data.ojtros = rs.getString(i);
                } else if (cn.equals("id_ojtros")) {
                    data.id_ojtros = rs.getLong(i);
                } else if (cn.equals("kolicina")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    // Every numeric money or quantity column is read as BigDecimal and wrapped; a
                    // SQL NULL reaches the NorverioDFP constructor as null.
                    data.kolicina = new NorverioDFP(bd);
                } else if (cn.equals("iznos")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.iznos = new NorverioDFP(bd);
                } else if (cn.equals("iznosrabat")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.iznosrabat = new NorverioDFP(bd);
                } else if (cn.equals("rabproc")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.rabproc = new NorverioDFP(bd);
                } else if (cn.equals("iznoszavisnitroskovi")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.iznoszavisnitroskovi = new NorverioDFP(bd);
                } else if (cn.equals("cena")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.cena = new NorverioDFP(bd);
                } else if (cn.equals("plancena")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.plancena = new NorverioDFP(bd);
                } else if (cn.equals("prodcena")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.prodcena = new NorverioDFP(bd);
                } else if (cn.equals("prodcena1")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.prodcena1 = new NorverioDFP(bd);
                } else if (cn.equals("prodcena2")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.prodcena2 = new NorverioDFP(bd);
                } else if (cn.equals("prodcena3")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.prodcena3 = new NorverioDFP(bd);
                } else if (cn.equals("proscena")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.proscena = new NorverioDFP(bd);
                } else if (cn.equals("kalkcena")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.kalkcena = new NorverioDFP(bd);
                } else if (cn.equals("porstopa")) {
                    data.porstopa = rs.getString(i);
                } else if (cn.equals("id_porstopa")) {
                    data.id_porstopa = rs.getLong(i);
                } else if (cn.equals("iznospdv")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.iznospdv = new NorverioDFP(bd);
                } else if (cn.equals("kolicinadostavnice")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.kolicinadostavnice = new NorverioDFP(bd);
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
                    // getTimestamp returns null for SQL NULL, which replaces the epoch-zero
                    // default.
                    data.ts = rs.getTimestamp(i);
                } else if (cn.equals("host")) {
                    data.host = rs.getString(i);
                } else if (cn.equals("aktivan")) {
                    data.aktivan = rs.getBoolean(i);
                } else if (cn.equals("storno")) {
                    data.storno = rs.getBoolean(i);
                } else if (cn.equals("tip_izbora_artikla")) {
                    data.tip_izbora_artikla = ArtikliTable.TipIzboraArtiklaEnum.getEnum(rs.getString(i));
                } else if (cn.equals("izbornasifra")) {
                    data.izbornasifra = rs.getString(i);
                } else if (cn.equals("datdok")) {
                    // Date columns become java.sql.Date values directly; a SQL NULL replaces the
                    // 1900-01-01 default with null.
                    data.datdok = rs.getDate(i);
                } else if (cn.equals("kalk")) {
                    data.kalk = rs.getBoolean(i);
                } else if (cn.equals("datum_osoba_kalk")) {
                    data.datum_osoba_kalk = rs.getString(i);
                } else if (cn.equals("sema_knjizenja")) {
                    data.sema_knjizenja = rs.getString(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("pdv_kategorija")) {
                    // Same text-to-enum round trip as tip_izbora_artikla, using the getValue text
                    // that insertData writes.
                    data.pdv_kategorija = NorverioPDVKategorijaEnum.getEnum(rs.getString(i));
                } else if (cn.equals("ispostava")) {
                    data.ispostava = rs.getString(i);
                } else if (cn.equals("ocarinjena_kolicina")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.ocarinjena_kolicina = new NorverioDFP(bd);
                } else if (cn.equals("ocarinjena_vrednost")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.ocarinjena_vrednost = new NorverioDFP(bd);
                } else if (cn.equals("broj_naloga_nabavke")) {
                    data.broj_naloga_nabavke = rs.getString(i);
                } else if (cn.equals("datum_kontrole")) {
                    data.datum_kontrole = rs.getDate(i);
                } else if (cn.equals("za_upotrebu")) {
                    data.za_upotrebu = rs.getString(i);
                } else if (cn.equals("opis_kontrole")) {
                    data.opis_kontrole = rs.getString(i);
                } else if (cn.equals("kontrolisese")) {
                    data.kontrolisese = rs.getBoolean(i);
                } else if (cn.equals("broj_naloga_za_analizu")) {
                    data.broj_naloga_za_analizu = rs.getString(i);
                } else if (cn.equals("broj_odobrenja_laba")) {
                    data.broj_odobrenja_laba = rs.getString(i);
                } else if (cn.equals("datproiz")) {
                    data.datproiz = rs.getDate(i);
                } else if (cn.equals("datvazido")) {
                    data.datvazido = rs.getDate(i);
                } else if (cn.equals("smena")) {
                    data.smena = rs.getString(i);
                } else if (cn.equals("mpcena")) {
                    java.math.BigDecimal bd = rs.getBigDecimal(i);
                    data.mpcena = new NorverioDFP(bd);
                } else if (cn.equals("info_pc")) {
                    data.info_pc = rs.getString(i);
                }

            }

        } catch (SQLException ex) {
            // rethrow the SQLException                
            throw ex;
        }

    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;

        long id = 0;
        try {
            // The procedure is always called in schema norverio, whatever sema holds; sema is
            // passed as its first argument instead. The seven rows of ten plus two give 72
            // argument placeholders, and the leading return placeholder makes 73 parameter
            // indices.
            insProc = conn.prepareCall("{? = call norverio." + "dpr_domaci_prijem_stavka_insert" + "("
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,"
                    + "?,?)}");

            // register returned id
            insProc.registerOutParameter(1, Types.BIGINT);
            // set parameters
            insProc.setString(2, sema);  // sema
            // Parameter indices must follow the procedure's argument order exactly. A new column
            // needs an added placeholder above and a new set call at its position, and every later
            // index shifts by one.
            insProc.setString(3, data.brojdok);
            insProc.setString(4, data.oblast);
            insProc.setString(5, data.kategorija);
            insProc.setString(6, data.brojnal);
            insProc.setBoolean(7, data.duguje);
            insProc.setInt(8, data.rb);
            insProc.setString(9, data.veza);
            insProc.setLong(10, data.id_domaci_prijem);
            insProc.setString(11, data.partner);
            insProc.setLong(12, data.id_partner);
            insProc.setString(13, data.artikal);
            insProc.setLong(14, data.id_artikal);
            insProc.setString(15, data.jm);
            insProc.setLong(16, data.id_jm);
            insProc.setString(17, data.klas);
            insProc.setLong(18, data.id_klas);
            insProc.setString(19, data.pozicija);
            insProc.setLong(20, data.id_pozicija);
            insProc.setString(21, data.oj);
            insProc.setLong(22, data.id_oj);
            insProc.setString(23, data.ojtros);
            insProc.setLong(24, data.id_ojtros);
            insProc.setBigDecimal(25, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(26, data.iznos.BigDecimalValue());
            insProc.setBigDecimal(27, data.iznosrabat.BigDecimalValue());
            insProc.setBigDecimal(28, data.rabproc.BigDecimalValue());
            insProc.setBigDecimal(29, data.iznoszavisnitroskovi.BigDecimalValue());
            insProc.setBigDecimal(30, data.cena.BigDecimalValue());
            insProc.setBigDecimal(31, data.plancena.BigDecimalValue());
            insProc.setBigDecimal(32, data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(33, data.prodcena1.BigDecimalValue());
            insProc.setBigDecimal(34, data.prodcena2.BigDecimalValue());
            insProc.setBigDecimal(35, data.prodcena3.BigDecimalValue());
            insProc.setBigDecimal(36, data.proscena.BigDecimalValue());
            insProc.setBigDecimal(37, data.kalkcena.BigDecimalValue());
            insProc.setString(38, data.porstopa);
            insProc.setLong(39, data.id_porstopa);
            insProc.setBigDecimal(40, data.iznospdv.BigDecimalValue());
            insProc.setBigDecimal(41, data.kolicinadostavnice.BigDecimalValue());
            insProc.setBoolean(42, data.vazeci);
            insProc.setString(43, data.slike);
            insProc.setString(44, data.zvuk);
            insProc.setString(45, data.video);
            insProc.setString(46, data.username);
            // The ts field is never sent; a literal long 0 occupies this argument.
            insProc.setLong(47, 0); // ts
            insProc.setString(48, data.host);
            insProc.setBoolean(49, data.aktivan);
            insProc.setBoolean(50, data.storno);
            // Enum fields go out as their getValue text, the form that rsToData reads back.
            insProc.setString(51, data.tip_izbora_artikla.getValue());
            insProc.setString(52, data.izbornasifra);
            // setDate sends the java.sql.Date field as it is, so a date read as SQL NULL is sent
            // as null.
            insProc.setDate(53, data.datdok);
            insProc.setBoolean(54, data.kalk);
            insProc.setString(55, data.datum_osoba_kalk);
            insProc.setString(56, data.sema_knjizenja);
            insProc.setString(57, data.opis);
            insProc.setString(58, data.pdv_kategorija.getValue());
            insProc.setString(59, data.ispostava);
            insProc.setBigDecimal(60, data.ocarinjena_kolicina.BigDecimalValue());
            insProc.setBigDecimal(61, data.ocarinjena_vrednost.BigDecimalValue());
            insProc.setString(62, data.broj_naloga_nabavke);
            insProc.setDate(63, data.datum_kontrole);
            insProc.setString(64, data.za_upotrebu);
            insProc.setString(65, data.opis_kontrole);
            insProc.setBoolean(66, data.kontrolisese);
            insProc.setString(67, data.broj_naloga_za_analizu);
            insProc.setString(68, data.broj_odobrenja_laba);
            insProc.setDate(69, data.datproiz);
            insProc.setDate(70, data.datvazido);
            insProc.setString(71, data.smena);
            insProc.setBigDecimal(72, data.mpcena.BigDecimalValue());
            insProc.setString(73, data.info_pc);

            insProc.execute();
            // The procedure's return value arrives through out parameter 1. It is returned to the
            // caller only and is not copied into data.id.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (insProc != null) {
                // Runs on success and on failure, so the callable statement is closed before the
                // exception from the catch block leaves the method.
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Renders only the columns seen in the last result set, so an object that was never filled
        // from a result set prints as an empty string.
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Output follows colName order, so the text mirrors the column order of the last query
        // rather than the field order of Data.
        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                v = data.brojdok;
            } else if (cn.equals("oblast")) {
                v = data.oblast;
            } else if (cn.equals("kategorija")) {
                v = data.kategorija;
            } else if (cn.equals("brojnal")) {
                v = data.brojnal;
            } else if (cn.equals("duguje")) {
                v = String.valueOf(data.duguje);
            } else if (cn.equals("rb")) {
                v = String.valueOf(data.rb);
            } else if (cn.equals("veza")) {
                v = data.veza;
            } else if (cn.equals("id_domaci_prijem")) {
                v = String.valueOf(data.id_domaci_prijem);
            } else if (cn.equals("partner")) {
                v = data.partner;
            } else if (cn.equals("id_partner")) {
                v = String.valueOf(data.id_partner);
            } else if (cn.equals("artikal")) {
                v = data.artikal;
            } else if (cn.equals("id_artikal")) {
                v = String.valueOf(data.id_artikal);
            } else if (cn.equals("jm")) {
                v = data.jm;
            } else if (cn.equals("id_jm")) {
                v = String.valueOf(data.id_jm);
            } else if (cn.equals("klas")) {
                v = data.klas;
            } else if (cn.equals("id_klas")) {
                v = String.valueOf(data.id_klas);
            } else if (cn.equals("pozicija")) {
                v = data.pozicija;
            } else if (cn.equals("id_pozicija")) {
                v = String.valueOf(data.id_pozicija);
            } else if (cn.equals("oj")) {
                v = data.oj;
            } else if (cn.equals("id_oj")) {
                v = String.valueOf(data.id_oj);
            } else if (cn.equals("ojtros")) {
                v = data.ojtros;
            } else if (cn.equals("id_ojtros")) {
                v = String.valueOf(data.id_ojtros);
            } else if (cn.equals("kolicina")) {
                v = data.kolicina.toString();
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
            } else if (cn.equals("iznosrabat")) {
                v = data.iznosrabat.toString();
            } else if (cn.equals("rabproc")) {
                v = data.rabproc.toString();
            } else if (cn.equals("iznoszavisnitroskovi")) {
                v = data.iznoszavisnitroskovi.toString();
            } else if (cn.equals("cena")) {
                v = data.cena.toString();
            } else if (cn.equals("plancena")) {
                v = data.plancena.toString();
            } else if (cn.equals("prodcena")) {
                v = data.prodcena.toString();
            } else if (cn.equals("prodcena1")) {
                v = data.prodcena1.toString();
            } else if (cn.equals("prodcena2")) {
                v = data.prodcena2.toString();
            } else if (cn.equals("prodcena3")) {
                v = data.prodcena3.toString();
            } else if (cn.equals("proscena")) {
                v = data.proscena.toString();
            } else if (cn.equals("kalkcena")) {
                v = data.kalkcena.toString();
            } else if (cn.equals("porstopa")) {
                v = data.porstopa;
            } else if (cn.equals("id_porstopa")) {
                v = String.valueOf(data.id_porstopa);
            } else if (cn.equals("iznospdv")) {
                v = data.iznospdv.toString();
            } else if (cn.equals("kolicinadostavnice")) {
                v = data.kolicinadostavnice.toString();
            } else if (cn.equals("slike")) {
                v = data.slike;
            } else if (cn.equals("zvuk")) {
                v = data.zvuk;
            } else if (cn.equals("video")) {
                v = data.video;
            } else if (cn.equals("username")) {
                v = data.username;
            } else if (cn.equals("ts")) {
                v = String.valueOf(data.ts);
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("storno")) {
                v = String.valueOf(data.storno);
            } else if (cn.equals("tip_izbora_artikla")) {
                v = data.tip_izbora_artikla.getValue();
            } else if (cn.equals("izbornasifra")) {
                v = data.izbornasifra;
            } else if (cn.equals("datdok")) {
                v = String.valueOf(data.datdok);
            } else if (cn.equals("kalk")) {
                v = String.valueOf(data.kalk);
            } else if (cn.equals("datum_osoba_kalk")) {
                v = data.datum_osoba_kalk;
            } else if (cn.equals("sema_knjizenja")) {
                v = data.sema_knjizenja;
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("pdv_kategorija")) {
                v = data.pdv_kategorija.getValue();
            } else if (cn.equals("ispostava")) {
                v = data.ispostava;
            } else if (cn.equals("ocarinjena_kolicina")) {
                v = data.ocarinjena_kolicina.toString();
            } else if (cn.equals("ocarinjena_vrednost")) {
                v = data.ocarinjena_vrednost.toString();
            } else if (cn.equals("broj_naloga_nabavke")) {
                v = data.broj_naloga_nabavke;
            } else if (cn.equals("datum_kontrole")) {
                v = String.valueOf(data.datum_kontrole);
            } else if (cn.equals("za_upotrebu")) {
                v = data.za_upotrebu;
            } else if (cn.equals("opis_kontrole")) {
                v = data.opis_kontrole;
            } else if (cn.equals("kontrolisese")) {
                v = String.valueOf(data.kontrolisese);
            } else if (cn.equals("broj_naloga_za_analizu")) {
                v = data.broj_naloga_za_analizu;
            } else if (cn.equals("broj_odobrenja_laba")) {
                v = data.broj_odobrenja_laba;
            } else if (cn.equals("datproiz")) {
                v = String.valueOf(data.datproiz);
            } else if (cn.equals("datvazido")) {
                v = String.valueOf(data.datvazido);
            } else if (cn.equals("smena")) {
                v = data.smena;
            } else if (cn.equals("mpcena")) {
                v = data.mpcena.toString();
            } else if (cn.equals("info_pc")) {
                v = data.info_pc;
            }
            // Each column is appended as name=value followed by a space, and the whole line ends
            // with a newline. A column with no branch above is printed with an empty value.
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Unlike toString, this uses a fixed field order that does not depend on colName. It covers
     * the fields from id through datdok, and it prints id_artikal under the label
     * id_sifra_artikla.
     */
    public String dumpData() {
        String s = "id=" + String.valueOf(data.id)
                + " brojdok=" + data.brojdok
                + " oblast=" + data.oblast
                + " kategorija=" + data.kategorija
                + " brojnal=" + data.brojnal
                + " duguje=" + String.valueOf(data.duguje)
                + " rb=" + String.valueOf(data.rb)
                + " veza=" + data.veza
                + " id_domaci_prijem=" + String.valueOf(data.id_domaci_prijem)
                + " partner=" + data.partner
                + " id_partner=" + String.valueOf(data.id_partner)
                + " artikal=" + data.artikal
                + " id_sifra_artikla=" + String.valueOf(data.id_artikal)
                + " jm=" + data.jm
                + " id_jm=" + String.valueOf(data.id_jm)
                + " klas=" + data.klas
                + " id_klas=" + String.valueOf(data.id_klas)
                + " pozicija=" + data.pozicija
                + " id_pozicija=" + String.valueOf(data.id_pozicija)
                + " oj=" + data.oj
                + " id_oj=" + String.valueOf(data.id_oj)
                + " ojtros=" + data.ojtros
                + " id_ojtros=" + String.valueOf(data.id_ojtros)
                + " kolicina=" + data.kolicina.toString()
                + " iznos=" + data.iznos.toString()
                + " iznosrabat=" + data.iznosrabat.toString()
                + " rabproc=" + data.rabproc.toString()
                + " iznoszavisnitroskovi=" + data.iznoszavisnitroskovi.toString()
                + " cena=" + data.cena.toString()
                + " plancena=" + data.plancena.toString()
                + " prodcena=" + data.prodcena.toString()
                + " prodcena1=" + data.prodcena1.toString()
                + " prodcena2=" + data.prodcena2.toString()
                + " prodcena3=" + data.prodcena3.toString()
                + " proscena=" + data.proscena.toString()
                + " kalkcena=" + data.kalkcena.toString()
                + " porstopa=" + data.porstopa
                + " id_porstopa=" + String.valueOf(data.id_porstopa)
                + " iznospdv=" + data.iznospdv.toString()
                + " kolicinadostavnice=" + data.kolicinadostavnice.toString()
                + " slike=" + data.slike
                + " zvuk=" + data.zvuk
                + " video=" + data.video
                + " username=" + data.username
                + " ts=" + String.valueOf(data.ts)
                + " host=" + data.host
                + " aktivan=" + String.valueOf(data.aktivan)
                + " storno=" + String.valueOf(data.storno)
                + " tip_izbora_artikla=" + data.tip_izbora_artikla.getValue()
                + " izbornasifra=" + data.izbornasifra
                + " datdok=" + String.valueOf(data.datdok);
        return s;
    }

    public void getStavkaForID(long id) {
        // Both the schema name and the numeric id are written into the SQL text itself, the id
        // through %d, so this query has no bind parameters.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first row is loaded. When there is no row, data keeps its previous
            // contents, and SQL errors are logged rather than thrown, so callers cannot tell a
            // missing row from a failed query.
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            // Close errors are swallowed, so a failure while closing the result set does not stop
            // the statement from being closed.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Returns every active, valid item of one document for one artikal as a separate object. The
     * query has no ORDER BY, so the list order is not defined.
     */
    public static ArrayList<Dpr_domaci_prijem_stavkaTable> getStavkeForBrojDokArtikal(NorverioTaskData td, String brojDok, String artikal) throws SQLException {
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND aktivan AND vazeci", td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
        PreparedStatement stmt = null;
        ResultSet rset = null;
        ArrayList<Dpr_domaci_prijem_stavkaTable> lista = new ArrayList<>();
        try {
            stmt = td.getConn().prepareStatement(sqlQuery);
            stmt.setString(1, brojDok);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            while (rset.next()) {
                // A fresh object per row keeps each list element's Data independent; each one
                // reads the result set metadata again on its own rsToData call.
                Dpr_domaci_prijem_stavkaTable stavka = new Dpr_domaci_prijem_stavkaTable(td.getConn(), td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                stavka.rsToData(rset);
                lista.add(stavka);
            }

        } catch (SQLException e) {
            // Rethrown to the caller, unlike the instance lookups in this class that only log the
            // error.
            throw e;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
        return lista;
    }

    public static ArrayList<Dpr_domaci_prijem_stavkaTable> getStavkeForBrojDok(NorverioTaskData td, String brojDok) throws SQLException {
        // Ordered by rb, so the list follows the item sequence numbers of the document.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND aktivan AND vazeci order by rb", td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
        PreparedStatement stmt = null;
        ResultSet rset = null;
        ArrayList<Dpr_domaci_prijem_stavkaTable> lista = new ArrayList<>();
        try {
            stmt = td.getConn().prepareStatement(sqlQuery);
            stmt.setString(1, brojDok);
            rset = stmt.executeQuery();
            while (rset.next()) {
                Dpr_domaci_prijem_stavkaTable stavka = new Dpr_domaci_prijem_stavkaTable(td.getConn(), td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                stavka.rsToData(rset);
                lista.add(stavka);
            }

        } catch (SQLException e) {
            throw e;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
        return lista;
    }

    public void getStavkaForBrojDokArtikalOpis(String brojDok, String artikal, String opis) {
        // Loads the first active, valid row that matches document, artikal and exact opis text; a
        // miss or an error leaves data as it was.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND opis = ? AND aktivan AND vazeci", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, brojDok);
            stmt.setString(2, artikal);
            stmt.setString(3, opis);
            rset = stmt.executeQuery();
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }

    public void getStavkaForBrojDokArtikalRb(String brojDok, String artikal, Integer rb) {
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND rb = ? AND aktivan AND vazeci", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, brojDok);
            stmt.setString(2, artikal);
            // rb is bound with setObject, which passes the Integer object as it is.
            stmt.setObject(3, rb);
            rset = stmt.executeQuery();
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }

    public void getStavkaForBrojDokArtikalDatvazido(String brojDok, String artikal, Date datvazido) throws SQLException {
        // The date is turned into text here and cast back to a date in SQL, so only the calendar
        // day takes part in the comparison.
        String dat = NorverioDate.ansiDate(datvazido);
        // With ORDER BY rb LIMIT 1, the row with the lowest rb wins when several items share
        // document, artikal and expiry date.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND datvazido = CAST(? AS date) AND aktivan AND vazeci ORDER BY rb LIMIT 1", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, brojDok);
            stmt.setString(2, artikal);
            stmt.setString(3, dat);
            rset = stmt.executeQuery();
            if (rset.next()) {
                rsToData(rset);
            } else {
                // Unlike the lookups that only log, a miss is raised as an SQLException with
                // SQLState notfnd, which callers can test through getSQLState.
                throw new SQLException("Ne postoji DPR stavka za brojDok='" + brojDok + "', artikal='" + artikal + "', datvazido='" + dat + "'", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    public void getStavkaForBrojDokRb(String brojDok, Integer rb) {
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND rb = ? AND aktivan AND vazeci", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, brojDok);
            stmt.setObject(2, rb);
            rset = stmt.executeQuery();
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);

        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }

    public void getStavkaForBrojDokRbVazeci(String brojDok, Integer rb, boolean vazeci) {
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND rb = ? AND aktivan AND vazeci=?", sema);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            // The values follow the placeholder order brojDok, rb, vazeci. Because vazeci is
            // compared to the argument, this lookup can load rows whose vazeci is false, which
            // getStavkaForBrojDokRb never does.
            rset = AL.executePreparedQuery(conn, sqlQuery, brojDok, rb, vazeci);
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (Exception e) {
            AL.logException(e);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }
    }

    public void getDPRSForBrojdokIRb(String brojDok, int rb) throws Exception {
        // Filters on aktivan only, so a row is found whatever its vazeci flag.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan and brojdok = ? and rb = ?", sema);

        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, brojDok, rb);
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                // A miss raises SQLState notfnd; the finally block closes the result set on both
                // paths.
                throw new SQLException("Nepostoji dpr '" + brojDok + "' pod rednim brojem'" + rb + "'", "notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    public void getStavkaForStorno(Dpr_domaci_prijem_stavkaTable dpst, boolean vazeci) {
        // Looks for the not-cancelled counterpart of dpst: same artikal, pozicija, za_upotrebu,
        // production date, expiry date and smena, with vazeci as requested.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND pozicija = ? AND za_upotrebu = ? AND datproiz = ? AND datvazido = ? AND smena = ? AND aktivan AND vazeci = ? AND NOT storno", sema);
        ResultSet rset = null;
        try {
            // The brojdok placeholder receives dpst.data.veza, not dpst.data.brojdok, so the match
            // is made in the document that dpst links to.
            rset = AL.executePreparedQuery(conn, sqlQuery, dpst.data.veza, dpst.data.artikal, dpst.data.pozicija, dpst.data.za_upotrebu, dpst.data.datproiz, dpst.data.datvazido, dpst.data.smena, vazeci);
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (Exception e) {
            AL.logException(e);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }

        }

    }

    public boolean postojiStavk(boolean vazeci) {
        ResultSet rset = null;
        String sqlQuery;
        // The test is case-sensitive on the first character of artikal. For other codes the full
        // item key is compared and the own rb is excluded, so this row never counts as its own
        // duplicate.
        if (!data.artikal.startsWith("X")) {
            sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND pozicija = ? AND datproiz = ? AND datvazido = ? AND smena = ? AND rb <> ? AND kolicina>0 AND aktivan AND vazeci = ?", sema);
        } else {
            // For codes starting with X, any row with positive kolicina in the same document and
            // artikal counts, whatever its pozicija, dates, smena or rb.
            sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND kolicina>0 AND aktivan AND vazeci = ?", sema);

        }
        try {
            if (!data.artikal.startsWith("X")) {
                // The values must follow the placeholder order of the query chosen above: eight
                // values for the full key, three for the short form.
                rset = AL.executePreparedQuery(conn, sqlQuery, data.brojdok, data.artikal, data.pozicija, data.datproiz, data.datvazido, data.smena, data.rb, vazeci);
            } else {
                rset = AL.executePreparedQuery(conn, sqlQuery, data.brojdok, data.artikal, vazeci);
            }

            if (rset.next()) {
                // Any matching row is enough. An exception is logged and falls through to false,
                // so a failed query reads the same as no duplicate.
                return true;
            }
        } catch (Exception e) {
            AL.logException(e);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    public void getCenaRabatZaDobavljaca(String dobavljac, String artikal, NorverioTaskData td) {
        // Joins items to their document headers so that the supplier filter applies to the header
        // while the artikal filter applies to the item; both sides must be active and valid.
        String sqlQuery = String.format("SELECT stavka.* FROM  %s.dpr_domaci_prijem_stavka as stavka, "
                + "%s.dpr_domaci_prijem as dpr WHERE stavka.aktivan AND stavka.vazeci AND dpr.aktivan AND dpr.vazeci AND dpr.brojdok = stavka.brojdok AND dpr.dobavljac = ? AND stavka.artikal = ?", sema, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            System.out.println(sqlQuery);
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, dobavljac);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            // Only the first row is loaded, and without an ORDER BY the row chosen among several
            // purchases is not defined by the query.
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (SQLException e) {
            AL.logException(e);

        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e) {
                }
            }
        }

    }

    public void getStavkaForUnique(String brojDok, String artikal, String pozicija, String za_upotrebu, Date datproiz, Date datvazido, String smena, NorverioTaskData td) {
        // The table schema comes from td rather than sema, but the query still runs on this
        // object's conn.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok = ? AND artikal = ? AND pozicija = ? "
                + "AND za_upotrebu = ? AND datproiz = ? AND datvazido = ? AND smena = ? "
                + "AND aktivan AND vazeci", td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
        ResultSet rset = null;
        try {
            // The seven values bind in placeholder order. Only the first active, valid match is
            // loaded, and errors are only logged.
            rset = AL.executePreparedQuery(conn, sqlQuery, brojDok, artikal, pozicija, za_upotrebu, datproiz, datvazido, smena);
            if (rset.next()) {
                rsToData(rset);
            }
        } catch (Exception e) {
            AL.logException(e);
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                }
            }

        }

    }

    /**
     * Returns an open result set already positioned on its first row. The caller must read that
     * row before calling next and must close the set; null means no row or a logged error.
     */
    public ResultSet getStornoStavkaForVazecaStavka(String allBrojdok, String artikal, String pozicija, String za_upotrebu,
            Date datproiz, Date datvazido, String smena, NorverioTaskData td) {

        // allBrojdok is an already formatted list for the IN clause
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok IN (%s) AND artikal = ? "
                + "AND pozicija = ? AND za_upotrebu = ? AND datproiz = ? AND datvazido = ? AND smena = ? "
                + "AND aktivan AND vazeci AND storno ", td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA),
                allBrojdok);
        ResultSet rset = null;
        try {
            // allBrojdok is written into the SQL text, so it uses no placeholder, and the six
            // values bind to the placeholders after the IN list.
            rset = AL.executePreparedQuery(conn, sqlQuery, artikal, pozicija, za_upotrebu, datproiz, datvazido, smena);
            if (rset.next()) {
                return rset;
            }
        } catch (Exception e) {
            AL.logException(e);
        }
        // Reached only when no row was returned, so the result set is closed here and the caller
        // receives null.
        AL.closeResultSet(rset);
        return null;
    }

    @Override
    public void setUsername(String username) {
        // Sets only the in-memory value; it reaches the database with the next insertData.
        this.data.username = username;
    }

    @Override
    public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
        Dpr_domaci_prijem_stavkaTable dpst = this;

        PartneriTable pt = new PartneriTable(conn, td.getSchema(SCHEMA.PARTNERI));
        // For ZAMENA_ARTIKLA documents the partner is not looked up, and id_partner keeps whatever
        // value it already held.
        if (!dpst.data.oblast.equals(Dpr_domaci_prijemTable.OBLAST.ZAMENA_ARTIKLA.getValue())) {
            pt.getPartnerForSifra(dpst.data.partner);
            dpst.data.id_partner = pt.data.id;
        }

        // One lookup object serves both oj and ojtros. Each id is copied right after its own
        // lookup, so the second lookup does not disturb id_oj.
        Organizacija_firmeTable oft = new Organizacija_firmeTable(conn, td.getSchema(SCHEMA.ORGANIZACIJA_FIRME));
        oft.getOrgForSifra(dpst.data.oj);
        dpst.data.id_oj = oft.data.id;

        // An empty ojtros skips the lookup and leaves id_ojtros unchanged.
        if (!dpst.data.ojtros.isEmpty()) {
            oft.getOrgForSifra(dpst.data.ojtros);
            dpst.data.id_ojtros = oft.data.id;
        }

        Jedinice_meraTable jmt = new Jedinice_meraTable(conn, td.getSchema(SCHEMA.JEDINICE_MERA));
        jmt.getJMForSifra(dpst.data.jm);
        dpst.data.id_jm = jmt.data.id;

        if (!dpst.data.klas.isEmpty()) {
            Klasifikacija_artikalaTable ctt = new Klasifikacija_artikalaTable(conn, td.getSchema(SCHEMA.KLASIFIKACIJA_ARTIKALA));
            try {
                ctt.getAlternativna_klasifikacijaForSifra(dpst.data.klas);
            } catch (Exception ignored) {
                // Only the klas lookup tolerates failure: any exception sets its id to 0, and that
                // 0 is stored in id_klas.
                ctt.data.id = 0;
            }
            dpst.data.id_klas = ctt.data.id;
        }

        if (!data.kalk) {
            Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(conn, td.getSchema(SCHEMA.PORESKE_STOPE_ARTIKALA));
            // The tax rate is chosen as of the document date. The step is skipped entirely when
            // kalk is set, leaving id_porstopa as it was.
            psa.getStopaForSifra(dpst.data.porstopa, dpst.data.datdok);
            dpst.data.id_porstopa = psa.data.id;
        }

        // polje pozicija ne mora biti popunjeno
        if (!dpst.data.pozicija.trim().isEmpty()) {
            // Because the check trims first, a pozicija made only of spaces is treated as empty
            // and gets no lookup.
            Magacin_pozicijaTable mpt = new Magacin_pozicijaTable(conn, td.getSchema(SCHEMA.MAGACIN_POZICIJA));
            mpt.getPozForSifra(dpst.data.pozicija);
            dpst.data.id_pozicija = mpt.data.id;
        }

        ArtikliTable at = new ArtikliTable(conn, td.getSchema(SCHEMA.ARTIKLI));
        // Exceptions from every lookup except klas propagate out of this method, and id_ fields
        // filled before the failing lookup stay updated.
        at.getArtikalForSifra(dpst.data.artikal);
        dpst.data.id_artikal = at.data.id;
    }

    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
        Dpr_domaci_prijem_stavkaTable dpst = this;
        NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();

        ArtikliTable art = new ArtikliTable(conn, td.getSchema(SCHEMA.ARTIKLI));
        art.getArtikalForSifra(dpst.data.artikal);

        Artikli_cene_firmaTable ct = new Artikli_cene_firmaTable(conn, td.getSchema(SCHEMA.ARTIKLI_CENE_FIRMA));
        try {
            // A failed price lookup is swallowed, and the price table object is still handed over
            // in whatever state that failed lookup left it.
            ct.getCenaNaDan(dpst.data.artikal, dpst.data.datdok);
        } catch (Exception ex) {
            // ostaje prazan objekat cena, greska se ne loguje
        }

        podaci.cene = ct;
        podaci.at = art;
        podaci.kolicina = dpst.data.kolicina;
        podaci.pozicija = dpst.data.pozicija;
        // The kontigent is the document number, and its timestamp is taken from the local clock at
        // the moment of the call.
        podaci.kontigent = dpst.data.brojdok;
        podaci.tsKontigenta = new Timestamp(new java.util.Date().getTime());
        // Value = kolicina × cena × (1 − rabproc/100) + iznoszavisnitroskovi. For example, 10 × 5
        // × (1 − 20/100) = 40, and dependent costs of 3 make 43.
        NorverioDFP rabat = NorverioDFP.JEDAN.subtract(dpst.data.rabproc.divide(100));
        podaci.vrednost = dpst.data.kolicina.multiply(dpst.data.cena).multiply(rabat).add(dpst.data.iznoszavisnitroskovi);

        return podaci;
    }
    
    public NorverioDFP getPreostalaKolicinaZaPovracaj() {
        // Returns the remaining stock (incoming minus outgoing quantity) of the exact lot this
        // item received, or zero when there is no lot or the query fails.
        NorverioDFP preostalaKolicina = NorverioDFP.NULA;
        String sqlQuery = String.format("SELECT (ulkol - izkol) as stanje FROM  %s.magart_ulaz_izlaz WHERE aktivan AND vazeci "
                + "AND artikal = ?  AND magacin = ? AND prijem = ? AND pozicija = ? AND datproiz = ? AND datvazido = ? AND smena = ?", sema);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            // The values follow the placeholder order. The stock location is derived from the
            // document number, and the receiving document is taken from veza.
            rset = AL.executePreparedQuery(conn, sqlQuery, 
                    data.artikal,
                    CommonDocs.getMagacinDoc(data.brojdok),
                    data.veza,
                    data.pozicija,
                    data.datproiz,
                    data.datvazido,
                    data.smena);
            if (rset.next()) {
                // Only the first row counts: for example ulkol 12 and izkol 5 give 7.
                preostalaKolicina = new NorverioDFP(rset.getBigDecimal("stanje"));
            }
        } catch (Exception e) {
            AL.logException(e);

        } finally {
            AL.closeResultSet(rset);
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
        return preostalaKolicina;
    }
    
    public boolean getPostojiPovracaj() {
        // Reports whether a return document (oblast POVRACAJ_DPR) already refers back through veza
        // to this item's lot, with the same artikal, pozicija, za_upotrebu, dates and smena.
        String sqlQuery = String.format("SELECT brojdok FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan AND vazeci AND oblast=? AND veza = ? "
                + "AND artikal = ? AND pozicija = ? AND za_upotrebu = ? AND datproiz = ? AND datvazido = ? AND smena = ?", sema);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = AL.executePreparedQuery(conn, sqlQuery, 
                    Dpr_domaci_prijemTable.OBLAST.POVRACAJ_DPR.getValue(),
                    data.veza,
                    data.artikal,
                    data.pozicija,
                    data.za_upotrebu,
                    data.datproiz,
                    data.datvazido,
                    data.smena);
            if (rset.next()) {
                // Any matching row means true. Errors are logged and give false, the same answer
                // as no return.
                return true;
            }
        } catch (Exception e) {
            AL.logException(e);

        } finally {
            AL.closeResultSet(rset);
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }

    public HashMap<String, NorverioDFP> getSumArtikalSmenaDatvazidoAutoProc(String brojdok) throws Exception {
        HashMap<String, NorverioDFP> artikliMap = new HashMap<>();

        // Sums quantities only of rows whose vazeci flag is false, grouped by artikal and expiry
        // date; the smena column takes no part in the grouping.
        String sqlQuery = String.format("SELECT artikal, datvazido, sum(kolicina) as kolicina FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan AND NOT vazeci AND brojdok = ? GROUP BY artikal, datvazido", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, brojdok);
        try {
            while (rset.next()) {
                // The key is artikal, an underscore, and the expiry date as text. A NULL date
                // turns into the text null, so artikal A gives the key A_null.
                String key = rset.getString("artikal") + "_" + rset.getString("datvazido");
                NorverioDFP value = new NorverioDFP(rset.getBigDecimal("kolicina"));
                artikliMap.put(key, value);
            }
        } finally {
            AL.closeResultSet(rset);
        }
        return artikliMap;
    }

    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td, java.sql.Date datumIzlaza) throws Exception {
        // This overload always returns null; only the one-argument form builds data.
        return null;
    }

    /**
     * Decides whether the average-price calculation may run for one document and artikal by
     * checking each active, valid item against rules chosen by its header's type. The first rule
     * that decides returns at once and skips the remaining items.
     */
    public static boolean dozvoljenObracunPC(NorverioTaskData td, String brojdok, String artikal) {
        String sql = String.format("select * from %s.%s where aktivan and vazeci "
                + "and brojdok = ? and artikal = ? ", td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA), SCHEMA.DPR_DOMACI_PRIJEM_STAVKA.getValue());
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
            while (rs.next()) {
                Dpr_domaci_prijem_stavkaTable stavka = new Dpr_domaci_prijem_stavkaTable(td.getConn(), td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                stavka.rsToData(rs);
                Dpr_domaci_prijemTable dpr = new Dpr_domaci_prijemTable(td.getConn(), td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
                // The header is reloaded for each item, although every item here shares the same
                // brojdok.
                dpr.getPrijemForBrojDok(stavka.data.brojdok);
                if (dpr.data.pocetno_stanje) {
                    // Opening-balance items pass only when characters 3 and 4 of opis are -y; for
                    // example, an opis of abc-y1 passes, while abcd or ab fail.
                    if (!(stavka.data.opis.length() >= 5 && stavka.data.opis.substring(3, 5).equals("-y"))) {
                        return false;
                    }
                } else if (dpr.data.oblast.equals(Dpr_domaci_prijemTable.OBLAST.IZMENA_PARTNERA.getValue())) {
                    // For partner-change headers, an opis starting with Storn or a filled
                    // datum_osoba_kalk allows the calculation at once. Otherwise a non-storno item
                    // blocks it, and a storno item moves on to the next row.
                    if (dpr.data.opis.startsWith("Storn")) {
                        return true;
                    } else if (!dpr.data.datum_osoba_kalk.isEmpty()) {
                        return true;
                    } else if (!stavka.data.storno) {
                        return false;
                    }
                } else if (dpr.data.oblast.equals(Dpr_domaci_prijemTable.OBLAST.ZAMENA_ARTIKLA.getValue())) {
                    if (stavka.data.kolicina.greaterThanEqual(NorverioDFP.NULA)) { // stavke sa kolicinom < 0 se preskacu
                        // Scans every item of the document, across all artikals, and blocks the
                        // calculation if any item with zero or negative quantity has no info_pc
                        // yet.
                        for (Dpr_domaci_prijem_stavkaTable stavkaZamena : Dpr_domaci_prijem_stavkaTable.getStavkeForBrojDok(td, brojdok)) {
                            if (stavkaZamena.data.kolicina.lessThanEqual(NorverioDFP.NULA)
                                    && stavkaZamena.data.info_pc.isEmpty()) {
                                return false;
                            }
                        }
                    }
                } else if (dpr.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.prijemIzvanFirme.getValue())) {
                    // For receipts from outside the firm, a negative quantity blocks the
                    // calculation.
                    if (!stavka.data.kolicina.greaterThanEqual(NorverioDFP.NULA)) {
                        return false;
                    }
                    Mmi_medjumagacinski_izlaz_stavkaTable mmiS = new Mmi_medjumagacinski_izlaz_stavkaTable(td.getConn(), td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
                    // The linked issue item is found by this item's veza and rb, and it must
                    // already carry info_pc for the calculation to proceed.
                    mmiS.getMmiStavkaForBrojdokRb(stavka.data.veza, stavka.data.rb);
                    if (mmiS.data.info_pc.isEmpty()) {
                        return false;
                    }
                } else {
                    // Every other type applies the partner-change rule to items with zero or
                    // positive quantity; negative items are passed over.
                    if (stavka.data.kolicina.greaterThanEqual(NorverioDFP.NULA)) {
                        if (!dpr.data.datum_osoba_kalk.isEmpty()) {
                            return true;
                        } else if (!stavka.data.storno) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including one from the nested lookups, is reported as not allowed.
            return false;
        } finally {
            AL.closeResultSet(rs);
        }
        // Reached when no item blocked or decided, which includes a document with no matching
        // items.
        return true;
    }

    public static NorverioDFP getKolicinaZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        // Storno rows count only when cena is non-zero. For example, rows 10, a storno row −10 at
        // price 0, and a storno row −4 at price 5 sum to 6.
        String sql = String.format("select sum(kolicina) as kolicina from %s.%s where aktivan and vazeci "
                + "and (not storno or (storno and cena<>0)) and brojdok = ? and artikal = ? ", td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA), SCHEMA.DPR_DOMACI_PRIJEM_STAVKA.getValue());
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
            if (rs.next()) {
                return new NorverioDFP(rs.getBigDecimal("kolicina"));
            } else {
                return new NorverioDFP(NorverioDFP.NULA);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rs);
        }
    }

    public static NorverioDFP getVrednostZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        // Uses the same row filter as getKolicinaZaObracunPC; for example, 10 at price 5 plus −4
        // at price 5 gives 30.
        String sql = String.format("select sum(cena*kolicina) as vrednost from %s.dpr_domaci_prijem_stavka "
                + "where aktivan and vazeci and (not storno or (storno and cena<>0)) and brojdok = ? and artikal = ? ", td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
            if (rs.next()) {
                return new NorverioDFP(rs.getBigDecimal("vrednost"));
            } else {
                return new NorverioDFP(NorverioDFP.NULA);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rs);
        }
    }

    public static boolean obracunDPR(NorverioTaskData td, String brojdok, String artikal, String brojDokPokrenuoOPC, String korisnik, String host, boolean brisanje) throws Exception {
        // Deletion mode clears info_pc on every active, valid item of this document and artikal,
        // rewrites each one, and then clears the matching price record; no price is computed.
        if (brisanje) {
            ArrayList<Dpr_domaci_prijem_stavkaTable> listaStavki = Dpr_domaci_prijem_stavkaTable.getStavkeForBrojDokArtikal(td, brojdok, artikal);
            for (Dpr_domaci_prijem_stavkaTable stavka : listaStavki) {
                stavka.data.info_pc = "";
                stavka.insertData();
                AL.logInfo(String.format("OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d", stavka.data.brojdok, stavka.data.artikal, stavka.data.rb));
            }
            Magart_pcTable.obrisiInfoPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
            return true;
        }

        // The previous quantity and average price come from the price record of the stock location
        // derived from the document.
        NorverioDFP prethodnaKolicina = Magart_pcTable.getPCkolicina(td, CommonDocs.getMagacinDoc(brojdok), artikal);
        NorverioDFP poslednjaPC = Magart_pcTable.getPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
        // For example, 100 units at 10 give a previous value of 1000.
        NorverioDFP prethodnaVrednost = prethodnaKolicina.multiply(poslednjaPC);

        NorverioDFP novaPC = NorverioDFP.NULA;
        NorverioDFP novaKolicina = Dpr_domaci_prijem_stavkaTable.getKolicinaZaObracunPC(td, brojdok, artikal);

        Dpr_domaci_prijemTable dprT = new Dpr_domaci_prijemTable(td.getConn(), td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
        dprT.getPrijemForBrojDok(brojdok);

        // kolicina za upis u magart_pc
        NorverioDFP promenaKolicine = novaKolicina;
        boolean zamenaCene = false;
        // Cancelling a partner change keeps the last average price.
        if (dprT.data.oblast.equals(Dpr_domaci_prijemTable.OBLAST.IZMENA_PARTNERA.getValue())
                && dprT.data.opis.startsWith("Storn")) {
            novaPC = poslednjaPC; // proscena se ne menja prilikom storna
        } else if (dprT.data.oblast.equals(Dpr_domaci_prijemTable.OBLAST.ZAMENA_ARTIKLA.getValue())) { // treba menjati proscenu
            // A replacement whose net quantity is zero or below keeps the last price and sets
            // zamenaCene, so the items below are repriced to it.
            if (novaKolicina.lessThanEqual(NorverioDFP.NULA)) {
                novaPC = poslednjaPC;
                zamenaCene = true;
            } else {
                NorverioDFP novaVrednost = Dpr_domaci_prijem_stavkaTable.getVrednostZaObracunPC(td, brojdok, artikal);
                // Weighted average: a new value of 600 for 50 units on top of 1000 for 100 units
                // gives 1600 / 150, about 10.67.
                novaPC = novaVrednost.add(prethodnaVrednost).divide(novaKolicina.add(prethodnaKolicina));
            }
        } else if (novaKolicina.lessThanEqual(NorverioDFP.NULA)) {
            // For ANEX_DPR documents with zero or negative net quantity, the price is still
            // recomputed unless everything is zero or the combined value and the combined quantity
            // are both zero; those cases keep the last price.
            if (dprT.data.oblast.equals(Dpr_domaci_prijemTable.OBLAST.ANEX_DPR.getValue())) {
                NorverioDFP novaVrednost = Dpr_domaci_prijem_stavkaTable.getVrednostZaObracunPC(td, brojdok, artikal);
                if (novaKolicina.equalDFP(NorverioDFP.NULA) && prethodnaKolicina.equalDFP(NorverioDFP.NULA) && novaVrednost.equalDFP(NorverioDFP.NULA)) {
                    novaPC = poslednjaPC;
                } else {
                    NorverioDFP ukVrednost = novaVrednost.add(prethodnaVrednost);
                    NorverioDFP ukKolicina = novaKolicina.add(prethodnaKolicina);
                    if (ukVrednost.equalDFP(NorverioDFP.NULA) && ukKolicina.equalDFP(NorverioDFP.NULA)) {
                        novaPC = poslednjaPC;
                    } else {
                        novaPC = novaVrednost.add(prethodnaVrednost).divide(novaKolicina.add(prethodnaKolicina));
                    }
                }
            } else { // u ovom slucaju novaKolicina je <= 0, ostaje stara pc
                novaPC = poslednjaPC;
            }
        } else {
            // The normal case of a positive net quantity always takes the weighted average.
            NorverioDFP novaVrednost = Dpr_domaci_prijem_stavkaTable.getVrednostZaObracunPC(td, brojdok, artikal);
            novaPC = novaVrednost.add(prethodnaVrednost).divide(novaKolicina.add(prethodnaKolicina));
        }

        // Every item of this document and artikal receives the new average price and is rewritten
        // through insertData.
        ArrayList<Dpr_domaci_prijem_stavkaTable> listaStavki = Dpr_domaci_prijem_stavkaTable.getStavkeForBrojDokArtikal(td, brojdok, artikal);
        // A single timestamp is taken for the whole run, so every item written here carries the
        // same info_pc text.
        Timestamp tsNow = CommonDocs.getCurrentTimestamp(td);
        String lastInfoPC = "";
        for (Dpr_domaci_prijem_stavkaTable stavka : listaStavki) {
            stavka.data.proscena = novaPC;
            if (zamenaCene) {// na zamenjenim stavkama treba staviti novu cenu
                stavka.data.cena = novaPC;
                // For example, −5 units at a new price of 12 give an iznos of −60.
                stavka.data.iznos = stavka.data.kolicina.multiply(stavka.data.cena);
            }
            stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
            lastInfoPC = stavka.data.info_pc;
            stavka.insertData();
            if (zamenaCene) {
                // This block sits inside the item loop, so with several items the document's
                // non-negative items and its header total are rewritten once for each item.
                for (Dpr_domaci_prijem_stavkaTable stavkaZamena : Dpr_domaci_prijem_stavkaTable.getStavkeForBrojDok(td, brojdok)) {
                    if (stavkaZamena.data.kolicina.greaterThanEqual(NorverioDFP.NULA)) {
                        stavkaZamena.data.cena = novaPC;
                        stavkaZamena.data.iznos = stavkaZamena.data.kolicina.multiply(stavkaZamena.data.cena);
                        stavkaZamena.insertData();
                    }
                }
                // The header total is recomputed from the item amounts after the repricing and
                // then rewritten.
                dprT.data.iznos = dprT.getSumaIznosaStavki(td);
                dprT.insertData();
            }
            AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s",
                    stavka.data.brojdok, stavka.data.artikal, stavka.data.rb, stavka.data.proscena, brojDokPokrenuoOPC));
        }

        // The stored quantity becomes previous plus net new quantity: 100 + 50 = 150. lastInfoPC
        // stays empty when the document had no matching items.
        Magart_pcTable.updatePC(td, CommonDocs.getMagacinDoc(brojdok), artikal, lastInfoPC, novaPC, prethodnaKolicina.add(promenaKolicine));
        return true;
    }

    public static ArrayList<Dpr_domaci_prijem_stavkaTable> getStavkeIzPovracaja(Connection connection, String shema, String brojDok) throws SQLException {
        // Selects active, valid items of one document whose oblast is povracaj or povracajOdKupca,
        // in rb order.
        String query = String.format("select * from %s.dpr_domaci_prijem_stavka where aktivan and vazeci and brojdok = ? and "
                + "(oblast = 'povracaj' or oblast = 'povracajOdKupca') order by rb ", shema);
        ArrayList<Dpr_domaci_prijem_stavkaTable> lista = new ArrayList<>();
        // The statement is prepared before the try, and the finally block closes it together with
        // the result set on both the success and the failure path.
        PreparedStatement ps = connection.prepareStatement(query);
        ResultSet rset = null;
        try {
            ps.setString(1, brojDok);
            rset = ps.executeQuery();
            while (rset.next()) {
                Dpr_domaci_prijem_stavkaTable stavka = new Dpr_domaci_prijem_stavkaTable(connection, shema);
                stavka.rsToData(rset);
                lista.add(stavka);
            }
        } finally {
            AL.closeResultSet(rset);
            ps.close();
        }
        return lista;
    }

    @Override
    public int getSifraLength() {
        // Fixed answers for code-format questions: the length query gives −1, and of the three
        // type checks only isAlphaNumeric reports true.
        return -1;
    }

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

    /**
     * Looks up an artikal's opening-balance price for one stock location in the schemas of the
     * following business year; it returns zero when none is found.
     */
    public static NorverioDFP getPocetnaCenaIzSledeceGodineZaMagacinArtikal(NorverioTaskData td, String magacin, String artikal) throws Exception {
        String semaDPR = td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM);
        String semaDPRstavka = td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
        // cena se trazi u semama sledece poslovne godine
        Integer poslovnaGodina = (int) td.getNorverioGroupInfo().getPoslovnaGodinaGrupe();
        Integer sledecaPoslovnaGodina = poslovnaGodina + 1;
        // Every occurrence of the current year's digits in the schema name is replaced by the next
        // year's; for example, with year 5, s5 becomes s6.
        semaDPR = semaDPR.replace(poslovnaGodina.toString(), sledecaPoslovnaGodina.toString());
        semaDPRstavka = semaDPRstavka.replace(poslovnaGodina.toString(), sledecaPoslovnaGodina.toString());

        // SQL substring is 1-based, so characters 14 to 17 of the document number must equal
        // magacin. The pattern ___-y% accepts any three characters followed by -y, ignoring case,
        // and %% yields a literal % through String.format.
        String sql = String.format("SELECT dprs.cena FROM %s.dpr_domaci_prijem_stavka as dprs "
                + "join %s.dpr_domaci_prijem as dpr on dpr.aktivan and dpr.vazeci and dpr.brojdok = dprs.brojdok and dpr.pocetno_stanje "
                + "WHERE dprs.aktivan and dprs.vazeci and substring(dprs.brojdok, 14, 4) =  ? and dprs.opis ilike '___-y%%' and dprs.artikal = ?",
                semaDPRstavka, semaDPR);
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, magacin, artikal);
            if (rs.next()) {
                return new NorverioDFP(rs.getBigDecimal("cena"));
            } else {
                return NorverioDFP.NULA;
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rs);
        }

    }

    public ArrayList<Dpr_domaci_prijem_stavkaTable> getStavkeForBrojDokArtikalAutoProc(String brojDok, String artikal) throws SQLException {
        // An empty or null artikal drops the artikal filter, so all rows of the document are
        // returned.
        String x = (artikal == null || artikal.isEmpty()) ? ""
                : " AND artikal=?";
        // Selects only rows whose vazeci flag is false, in rb order, and builds each one into its
        // own object that shares this instance's conn and sema.
        String sqlQuery = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok=? %s AND aktivan AND NOT vazeci ORDER BY rb",
                sema, x);
        ResultSet rs1 = null;
        ArrayList<Dpr_domaci_prijem_stavkaTable> stavke = new ArrayList<>();
        try {
            PreparedStatement ps = conn.prepareStatement(sqlQuery);
            ps.setString(1, brojDok);
            // The second parameter is bound only when the artikal filter is present in the SQL
            // text, so the parameter count always matches the placeholders.
            if (!x.isEmpty()) {
                ps.setString(2, artikal);
            }
            rs1 = ps.executeQuery();
            while (rs1.next()) {
                Dpr_domaci_prijem_stavkaTable stavka = new Dpr_domaci_prijem_stavkaTable(conn, sema);
                stavka.rsToData(rs1);
                stavke.add(stavka);
            }
        } finally {
            AL.closeResultSet(rs1);
        }
        return stavke;
    }
}
