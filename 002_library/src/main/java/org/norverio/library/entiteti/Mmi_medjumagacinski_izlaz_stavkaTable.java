/*
 * Maps rows of the mmi_medjumagacinski_izlaz_stavka table onto the single reusable StavkaPodaci
 * held in data, and writes that object back through a stored procedure. rsToData caches column
 * labels from the first result set it sees, and toString walks the same cache, so toString shows
 * nothing until a row has been read. azurirajIznos picks an exit price from price, average-price
 * and receipt rows and sets iznos from it. obracunMMI recomputes a weighted average price for one
 * document and article and pushes it into every line, the linked receipt lines and their document
 * totals. Every write goes through insertData, which sends all fields of data at once.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDokumentaRM;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.StavkaZaObracun;

/**
 * Holds one line at a time: the lookup methods and rsToData overwrite data in place, so callers
 * that need several lines create one instance per line, as getMmiStavkeForBrojdokArtikal does.
 */
public class Mmi_medjumagacinski_izlaz_stavkaTable implements NorverioTable, NorverioDokumentaRM {

    /**
     * The current line. rsToData replaces only fields whose column is in the result set, so any
     * field missing from a query keeps its previous or default value.
     */
    public StavkaPodaci data;
    protected Connection conn;
    /**
     * Identity of the result set whose metadata filled colName and colType. rsToData compares it
     * by reference to decide whether the cached labels can be reused.
     */
    private ResultSet rs = null;
    /**
     * Schema name. It is formatted directly into the SQL text of the instance queries and is also
     * the first input argument of the insert procedure.
     */
    protected String sema;
    /**
     * Column labels of the last result set, in column order. It stays null until rsToData
     * succeeds, and toString returns an empty string while it is null.
     */
    public String[] colName = null;
    /**
     * JDBC type codes matching colName position by position. They are filled together with the
     * labels.
     */
    public int[] colType = null;
    /**
     * Read once when the class loads. It is the default username of every new StavkaPodaci, before
     * the constructor tries to replace it.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    /**
     * Set to StavkaPodaci.class in the constructor. No method shown here reads it.
     */
    Class dataClass;

    /**
     * Inner (non-static) class, so it can only be created through an enclosing instance. Its field
     * names match the column labels that rsToData and toString compare against.
     */
    public class StavkaPodaci {

        public long id = 0L;
        public String brojdok = "";
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = false;
        public int rb = 0;
        public boolean storno = false;
        public String sifra = "";
        public String jm = "";
        public String klas = "";
        public String mag_prijema = "";
        public String pozicija = "";
        /**
         * NorverioDFP amounts start at zero so that insertData can call BigDecimalValue on every
         * amount of a fresh line without a prior read.
         */
        public NorverioDFP kolicina = new NorverioDFP(0.0d);
        public NorverioDFP iznos = new NorverioDFP(0.0d);
        public NorverioDFP cena = new NorverioDFP(0.0d);
        public NorverioDFP plancena = new NorverioDFP(0.0d);
        public NorverioDFP prodcena = new NorverioDFP(0.0d);
        public NorverioDFP prodcena1 = new NorverioDFP(0.0d);
        public NorverioDFP prodcena2 = new NorverioDFP(0.0d);
        public NorverioDFP prodcena3 = new NorverioDFP(0.0d);
        public NorverioDFP proscena = new NorverioDFP(0.0d);
        public NorverioDFP kalkcena = new NorverioDFP(0.0d);
        public String veza_prijem = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * Epoch zero. insertData never sends this field; it passes 0L in the ts slot instead.
         */
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        /**
         * The three Date fields start at the same placeholder date. azurirajIznos treats that date
         * in datumIzlaza as "no date given".
         */
        public Date datdok = Date.valueOf("1900-01-01");
        public String tip_prenosa = "";
        public String kontigent = "";
        public NorverioDFP mpcena = new NorverioDFP(0.0d);
        public NorverioDFP nabcena = new NorverioDFP(0.0d);
        public boolean realna_nabavna_vrednost = false;
        public String opis = "";
        public Date datproiz = Date.valueOf("1900-01-01");
        public Date datvazido = Date.valueOf("1900-01-01");
        public String smena = "";
        public long serod = 0L;
        public long serdo = 0L;
        public String tip_izbora_artikla = "";
        public String izbornasifra = "";
        public int pakkol = 0;
        public String sema_knjizenja = "";
        public Timestamp ts_proizvodnja = new Timestamp(0L);
        public String za_upotrebu = "";
        /**
         * The only amount that defaults to one rather than zero.
         */
        public NorverioDFP koeficijent_prerade = new NorverioDFP(1.0D);
        public String porstopa = "";
        public long id_porstopa = 0L;
        public NorverioDFP iznospdv = new NorverioDFP(0.0d);
        public String info_pc = "";
    };

    /**
     * The constructor runs no query. It only stores the connection and schema and prepares an
     * empty line.
     */
    public Mmi_medjumagacinski_izlaz_stavkaTable(Connection conn, String sema) {
        data = new StavkaPodaci();
        this.conn = conn;
        this.sema = sema;
        dataClass = StavkaPodaci.class;
        try {
            // Any Throwable here, including a failed cast or a null result from getImeKorisnika's
            // receiver, is swallowed. In that case username keeps the system user name taken from
            // USER_NAME.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable ex) {
        }
    }

    /**
     * Copies the current row of rs into data. The caller must have already moved rs onto a row
     * with next(). Columns are matched by exact label, and labels with no matching branch are
     * skipped.
     */
    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is read again only on the first call or when a different ResultSet object is
        // passed. Repeated calls while iterating one result set reuse the cached labels.
        if ((colName == null) || (this.rs != rs)) {
            try {
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i = 1; i <= cols; i++) {
                    colName[i - 1] = rsmd.getColumnLabel(i);
                    colType[i - 1] = rsmd.getColumnType(i);
                }
                // Stored only after every label was read, so a metadata failure does not leave a
                // half-filled cache tied to this result set.
                this.rs = rs;
            } catch (SQLException ex) {
                // On a metadata failure both caches are cleared, so the next call tries again.
                colName = null;
                colType = null;
            }
        }
        try {
            // Positions are 1-based for JDBC and 0-based for the cache, hence i - 1 below.
            int cols = colName.length;
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                // A SQL NULL read through getLong, getInt or getBoolean gives 0 or false, as JDBC
                // defines. getString, getDate and getTimestamp give null, which replaces the
                // non-null default.
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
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
                } else if (cn.equals("storno")) {
                    data.storno = rs.getBoolean(i);
                } else if (cn.equals("sifra")) {
                    data.sifra = rs.getString(i);
                } else if (cn.equals("jm")) {
                    data.jm = rs.getString(i);
                } else if (cn.equals("klas")) {
                    data.klas = rs.getString(i);
                } else if (cn.equals("mag_prijema")) {
                    data.mag_prijema = rs.getString(i);
                } else if (cn.equals("pozicija")) {
                    data.pozicija = rs.getString(i);
                } else if (cn.equals("kolicina")) {
                    // Each numeric column is read as BigDecimal and wrapped in a new NorverioDFP,
                    // so data never shares the result set's object.
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznos")) {
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("cena")) {
                    data.cena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("plancena")) {
                    data.plancena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena")) {
                    data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena1")) {
                    data.prodcena1 = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena2")) {
                    data.prodcena2 = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena3")) {
                    data.prodcena3 = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("proscena")) {
                    data.proscena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("kalkcena")) {
                    data.kalkcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("veza_prijem")) {
                    data.veza_prijem = rs.getString(i);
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
                } else if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
                } else if (cn.equals("tip_prenosa")) {
                    data.tip_prenosa = rs.getString(i);
                } else if (cn.equals("kontigent")) {
                    data.kontigent = rs.getString(i);
                } else if (cn.equals("mpcena")) {
                    data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("nabcena")) {
                    data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("realna_nabavna_vrednost")) {
                    data.realna_nabavna_vrednost = rs.getBoolean(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("datproiz")) {
                    data.datproiz = rs.getDate(i);
                } else if (cn.equals("datvazido")) {
                    data.datvazido = rs.getDate(i);
                } else if (cn.equals("smena")) {
                    data.smena = rs.getString(i);
                } else if (cn.equals("serod")) {
                    data.serod = rs.getLong(i);
                } else if (cn.equals("serdo")) {
                    data.serdo = rs.getLong(i);
                } else if (cn.equals("tip_izbora_artikla")) {
                    data.tip_izbora_artikla = rs.getString(i);
                } else if (cn.equals("izbornasifra")) {
                    data.izbornasifra = rs.getString(i);
                } else if (cn.equals("pakkol")) {
                    data.pakkol = rs.getInt(i);
                } else if (cn.equals("sema_knjizenja")) {
                    data.sema_knjizenja = rs.getString(i);
                } else if (cn.equals("ts_proizvodnja")) {
                    data.ts_proizvodnja = rs.getTimestamp(i);
                } else if (cn.equals("za_upotrebu")) {
                    data.za_upotrebu = rs.getString(i);
                } else if (cn.equals("koeficijent_prerade")) {
                    data.koeficijent_prerade = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("porstopa")) {
                    data.porstopa = rs.getString(i);
                } else if (cn.equals("id_porstopa")) {
                    data.id_porstopa = rs.getLong(i);
                } else if (cn.equals("iznospdv")) {
                    data.iznospdv = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("info_pc")) {
                    data.info_pc = rs.getString(i);
                }

            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     *
     * Vraca ID koji je dodeljen transakciji
     */
    @Override
    public long insertData() throws SQLException {
        // Sends every field of data to the stored procedure and returns the BIGINT the procedure
        // reports in slot 1. data.id is neither sent nor updated from that result, so callers that
        // need the new id must use the return value.
        CallableStatement insProc = null;
        long id = 0L;
        try {
            // JDBC escape syntax for a function call. There is one placeholder for the return
            // value and 55 inputs, and the set calls below fill positions 2 through 56 in the
            // procedure's order, so adding a column means changing both this string and the
            // numbering.
            insProc = conn.prepareCall("{? = call norverio.mmi_medjumagacinski_izlaz_stavka_insert("
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            // The out parameter must be registered before execute, or getLong(1) below has nothing
            // to read.
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
            insProc.setString(2, sema); // schema
            insProc.setString(3, data.brojdok); // brojdok
            insProc.setString(4, data.oblast); // oblast
            insProc.setString(5, data.kategorija); // kategorija
            insProc.setString(6, data.brojnal); // brojnal
            insProc.setBoolean(7, data.duguje); // duguje
            insProc.setInt(8, data.rb); // rb
            insProc.setBoolean(9, data.storno); // storno
            insProc.setString(10, data.sifra); // sifra
            insProc.setString(11, data.jm); // jm
            insProc.setString(12, data.klas); // klas
            insProc.setString(13, data.mag_prijema); // mag_prijema
            insProc.setString(14, data.pozicija); // pozicija
            insProc.setBigDecimal(15, data.kolicina.BigDecimalValue()); // kolicina
            insProc.setBigDecimal(16, data.iznos.BigDecimalValue()); // iznos
            insProc.setBigDecimal(17, data.cena.BigDecimalValue()); // cena
            insProc.setBigDecimal(18, data.plancena.BigDecimalValue()); // plancena
            insProc.setBigDecimal(19, data.prodcena.BigDecimalValue()); // prodcena
            insProc.setBigDecimal(20, data.prodcena1.BigDecimalValue()); // prodcena1
            insProc.setBigDecimal(21, data.prodcena2.BigDecimalValue()); // prodcena2
            insProc.setBigDecimal(22, data.prodcena3.BigDecimalValue()); // prodcena3
            insProc.setBigDecimal(23, data.proscena.BigDecimalValue()); // proscena
            insProc.setBigDecimal(24, data.kalkcena.BigDecimalValue()); // kalkcena
            insProc.setString(25, data.veza_prijem); // veza_prijem
            insProc.setBoolean(26, data.vazeci); // vazeci
            insProc.setString(27, data.slike); // slike
            insProc.setString(28, data.zvuk); // zvuk
            insProc.setString(29, data.video); // video
            insProc.setString(30, data.username); // username
            // A constant 0 is passed for ts whatever data.ts holds.
            insProc.setLong(31, 0L); // ts
            insProc.setString(32, data.host); // host
            insProc.setBoolean(33, data.aktivan); // aktivan
            // The Date and Timestamp fields are passed as they are. A null left by rsToData for a
            // SQL NULL column is handed to the driver unchanged.
            insProc.setDate(34, data.datdok); // datdok
            insProc.setString(35, data.tip_prenosa); // tip_prenosa
            insProc.setString(36, data.kontigent); // kontigent
            insProc.setBigDecimal(37, data.mpcena.BigDecimalValue()); // mpcena
            insProc.setBigDecimal(38, data.nabcena.BigDecimalValue()); // nabcena
            insProc.setBoolean(39, data.realna_nabavna_vrednost); // realna_nabavna_vrednost
            insProc.setString(40, data.opis); // opis
            insProc.setDate(41, data.datproiz); // datproiz
            insProc.setDate(42, data.datvazido); // datvazido
            insProc.setString(43, data.smena); // smena
            insProc.setLong(44, data.serod); // serod
            insProc.setLong(45, data.serdo); // serdo
            insProc.setString(46, data.tip_izbora_artikla); // tip_izbora_artikla
            insProc.setString(47, data.izbornasifra); // izbornasifra
            insProc.setInt(48, data.pakkol); // pakkol
            insProc.setString(49, data.sema_knjizenja); // sema_knjizenja
            insProc.setTimestamp(50, data.ts_proizvodnja); // ts_proizvodnja
            insProc.setString(51, data.za_upotrebu); // za_upotrebu
            insProc.setBigDecimal(52, data.koeficijent_prerade.BigDecimalValue()); // koeficijent_prerade
            insProc.setString(53, data.porstopa); // porstopa
            insProc.setLong(54, data.id_porstopa); // id_porstopa
            insProc.setBigDecimal(55, data.iznospdv.BigDecimalValue()); // iznospdv
            insProc.setString(56, data.info_pc); // info pc obracun

            insProc.execute();

            // Read after execute. It stays 0 only if execute throws, and in that case the
            // exception propagates instead of a value being returned.
            id = insProc.getLong(1);

        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed on both success and failure, so each call opens and releases
            // its own CallableStatement.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        // The id produced by the procedure.
        return id;
    }

    /**
     * Builds "label=value " for each cached column, in result-set order, and ends with a newline.
     * For example, a query returning only id and rb for id 7 and rb 2 prints "id=7 rb=2 \n".
     * Fields without a cached column are left out, and labels with no branch print with an empty
     * value.
     */
    @Override
    public String toString() {
        // Before any successful rsToData there are no labels, so the result is empty rather than a
        // listing of the defaults.
        if (colName == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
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
            } else if (cn.equals("storno")) {
                v = String.valueOf(data.storno);
            } else if (cn.equals("sifra")) {
                v = data.sifra;
            } else if (cn.equals("jm")) {
                v = data.jm;
            } else if (cn.equals("klas")) {
                v = data.klas;
            } else if (cn.equals("mag_prijema")) {
                v = data.mag_prijema;
            } else if (cn.equals("pozicija")) {
                v = data.pozicija;
            } else if (cn.equals("kolicina")) {
                v = data.kolicina.toString();
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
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
            } else if (cn.equals("veza_prijem")) {
                v = data.veza_prijem;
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
                v = String.valueOf(data.ts);
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("datdok")) {
                v = String.valueOf(data.datdok);
            } else if (cn.equals("tip_prenosa")) {
                v = data.tip_prenosa;
            } else if (cn.equals("kontigent")) {
                v = data.kontigent;
            } else if (cn.equals("mpcena")) {
                v = data.mpcena.toString();
            } else if (cn.equals("nabcena")) {
                v = data.nabcena.toString();
            } else if (cn.equals("realna_nabavna_vrednost")) {
                v = String.valueOf(data.realna_nabavna_vrednost);
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("datproiz")) {
                v = String.valueOf(data.datproiz);
            } else if (cn.equals("datvazido")) {
                v = String.valueOf(data.datvazido);
            } else if (cn.equals("smena")) {
                v = data.smena;
            } else if (cn.equals("serod")) {
                v = String.valueOf(data.serod);
            } else if (cn.equals("serdo")) {
                v = String.valueOf(data.serdo);
            } else if (cn.equals("tip_izbora_artikla")) {
                v = data.tip_izbora_artikla;
            } else if (cn.equals("izbornasifra")) {
                v = data.izbornasifra;
            } else if (cn.equals("pakkol")) {
                v = String.valueOf(data.pakkol);
            } else if (cn.equals("sema_knjizenja")) {
                v = data.sema_knjizenja;
            } else if (cn.equals("ts_proizvodnja")) {
                v = String.valueOf(data.ts_proizvodnja);
            } else if (cn.equals("za_upotrebu")) {
                v = data.za_upotrebu;
            } else if (cn.equals("koeficijent_prerade")) {
                v = data.koeficijent_prerade.toString();
            } else if (cn.equals("porstopa")) {
                v = data.porstopa;
            } else if (cn.equals("id_porstopa")) {
                v = String.valueOf(data.id_porstopa);
            } else if (cn.equals("iznospdv")) {
                v = data.iznospdv.toString();
            } else if (cn.equals("info_pc")) {
                v = data.info_pc;
            }
            // A null String field is appended as the text "null" by StringBuilder.
            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Loads the line with the given id into data. A missing row does not throw out of this method.
     * The not-found SQLException is raised inside the try and lands in the same catch as real
     * database errors, so callers cannot tell the two apart and data keeps its earlier values.
     */
    public void getStavkaForID(long id) {

        // Schema and id are formatted into the SQL text. %d accepts the long directly. The table
        // name is fixed and only the schema varies.
        String sqlQuery = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first matching row is read, though id is expected to pick at most one.
            if (rset.next()) {
                rsToData(rset);
            } else {
                // The second argument becomes the SQLState, marking the not-found case with
                // "notfnd".
                throw new SQLException("Ne postoji stavka za id = '" + id + "'", "notfnd");
            }
        } catch (SQLException se) {
            AL.logException(se);
        } finally {
            // Both closes are wrapped separately, so a failure closing the result set still lets
            // the statement close. Errors from either close are ignored.
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Overwrites only the in-memory username. It reaches the database on the next insertData.
     */
    @Override
    public void setUsername(String username) {
        this.data.username = username;
    }

    /**
     * An empty body, so calls through the NorverioDokumentaRM interface have no effect for this
     * line type.
     */
    @Override
    public void ozvanicenjeAzuriranjeIDs(NorverioTaskData td) throws Exception {
    }

    /**
     * Only the overload that also takes an exit date is usable here. This one always throws.
     */
    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Collects what a stock update needs for this line: the article, quantity, value, batch code
     * with its timestamp, and the firm prices valid on datumIzlaza. data.sifra, data.kontigent and
     * data.kolicina must already be loaded, for example by one of the lookup methods.
     */
    @Override
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td, Date datumIzlaza) throws Exception {
        NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();
        ArtikliTable art = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        // Loads the article for this line's code into a fresh ArtikliTable, which is handed over
        // whole as podaci.at.
        art.getArtikalForSifra(data.sifra);
        podaci.at = art;
        podaci.kolicina = data.kolicina;
        // The batch code is the first 24 characters, trimmed. kontigent must be at least 24
        // characters long, or substring throws StringIndexOutOfBoundsException before any price is
        // read.
        podaci.kontigent = data.kontigent.substring(0, 24).trim();
        podaci.pozicija = data.pozicija;
        podaci.vrednost = data.iznos;
        // Exactly 24 characters means the batch carries no time of its own, so the production
        // timestamp of the line is used instead.
        if (data.kontigent.length() == 24) {
            podaci.tsKontigenta = data.ts_proizvodnja;
        } else {
            // Anything longer is expected to have one separator at index 24 and a timestamp from
            // index 25 on. Timestamp.valueOf accepts only the yyyy-[m]m-[d]d hh:mm:ss[.f...] form
            // and throws IllegalArgumentException otherwise.
            String ts = data.kontigent.substring(25);
            Timestamp timestamp = null;
            timestamp = Timestamp.valueOf(ts);
            podaci.tsKontigenta = timestamp;
        }
        // nadji cene
        String sql = String.format("SELECT tscene, plancena, prodcena, mpcena FROM %s.artikli_cene_firma WHERE sifra=? AND tscene<=? AND aktivan AND vazeci ORDER BY tscene DESC LIMIT 1", td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        // Picks the newest active, valid price row whose tscene is not after datumIzlaza, using
        // DESC order with LIMIT 1, for the article of this line.
        ResultSet rs1 = AL.executePreparedQuery(conn, sql, new Object[]{data.sifra, datumIzlaza});
        // If no price row qualifies, podaci.cene is left as NorverioPodaciZaAzuriranjeMagArt set
        // it up. Only the three price columns are copied into a new Artikli_cene_firmaTable.
        if (rs1.next()) {
            podaci.cene = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
            podaci.cene.data.plancena = new NorverioDFP(rs1.getBigDecimal("plancena"));
            podaci.cene.data.prodcena = new NorverioDFP(rs1.getBigDecimal("prodcena"));
            podaci.cene.data.mpcena = new NorverioDFP(rs1.getBigDecimal("mpcena"));
        }
        return podaci;
    }

    /**
     * Recomputes data.iznos as exit price times kolicina. It does not save: callers must call
     * insertData afterwards to store the new value. If the price or average-price query fails, the
     * method returns early and iznos keeps its old value.
     */
    public void azurirajIznos(NorverioTaskData td, Date datumIzlaza) {
        // Both prices start at NorverioDFP.NULA. If no branch below assigns cenaIzlaz, iznos
        // becomes zero.
        NorverioDFP cenaIzlaz = NorverioDFP.NULA;
        NorverioDFP proscenaIzlaz = NorverioDFP.NULA;
        String sqlACF = null,
                sqlMPC = null;
        ResultSet rsetACF = null, rsetMPC = null;
        Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(conn, td.getSchema("artikli_cene_firma"));
        Magart_pcTable mpct = new Magart_pcTable(conn, td.getSchema("magart_pc"));
        // The issuing warehouse code sits at characters 13 to 16 of brojdok (substring end index
        // 17 is exclusive). brojdok must therefore be at least 17 characters long, and this line
        // runs before the try, so a shorter value throws out of the method.
        String magacinIzlaz = data.brojdok.substring(13, 17);
        MagacinTable mtIzlaz = new MagacinTable(conn, td.getSchema("magacin"));
        Magart_ulaz_izlazTable muit = new Magart_ulaz_izlazTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
        try {
            // For the visak area the warehouse is read from veza_prijem instead, at the same
            // positions.
            if (data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.visak.getValue())) {
                magacinIzlaz = data.veza_prijem.substring(13, 17);
            }
            // A failed warehouse lookup is only logged, and mtIzlaz keeps its defaults, which then
            // feed the magart_pc query and the tipmag and tipzal checks below.
            if (!magacinIzlaz.isEmpty()) {
                mtIzlaz.getMagacinForSifra(magacinIzlaz.trim());
            }
        } catch (Exception ex) {
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.getCene 0", 0);
        }
        // Firm price valid on datumIzlaza: the newest active, valid row with tscene not after that
        // date.
        sqlACF = String.format("select * from %s.artikli_cene_firma where aktivan and vazeci and sifra=? AND tscene<=? ORDER BY tscene DESC LIMIT 1", td.getSchema("artikli_cene_firma"));
        // Average-price row for this article in the issuing warehouse. Unlike the firm price it
        // has no date filter.
        sqlMPC = String.format("select * from %s.magart_pc where aktivan and vazeci and artikal=? and magacin=?", td.getSchema("magart_pc"));
        try {
            // If no price row matches, acft keeps its default prices, and those defaults are what
            // the branches below read.
            rsetACF = AL.executePreparedQuery(conn, sqlACF, new Object[]{data.sifra, datumIzlaza});
            if (rsetACF.next()) {
                acft.rsToData(rsetACF);
            }
            // Uses mtIzlaz.data.sifra, the code as loaded from the warehouse table, not the
            // substring taken from brojdok.
            rsetMPC = AL.executePreparedQuery(conn, sqlMPC, new Object[]{data.sifra, mtIzlaz.data.sifra});
            if (rsetMPC.next()) {
                mpct.rsToData(rsetMPC);
                // proscenaIzlaz changes from zero only when a magart_pc row exists.
                proscenaIzlaz = mpct.data.prosecna_cena;
            }
        } catch (Exception ex) {
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.getCene 1", 0);
            return;
        } finally {
            AL.closeResultSet(rsetACF);
            AL.closeResultSet(rsetMPC);
        }
        String kontigent;
        Timestamp tsPrijema;
        // A kontigent longer than 24 characters is split on runs of spaces. The first token is the
        // batch code, and the second and third form the time for Timestamp.valueOf, so the code
        // itself must contain no space. getDataForMagArt cuts the same string at fixed positions
        // instead.
        if (data.kontigent.length() > 24) {
            kontigent = data.kontigent.split(" +")[0];
            tsPrijema = Timestamp.valueOf(data.kontigent.split(" +")[1] + " " + data.kontigent.split(" +")[2]);
        } else {
            kontigent = data.kontigent;
            tsPrijema = data.ts_proizvodnja;
        }
        // Looks up the receipt for this warehouse, article, batch and batch time. Of its results,
        // only muit.data.nabcena is used, in the NABAVNA_CENA case below.
        muit.readPrijem(mtIzlaz.data.sifra, data.sifra, kontigent, tsPrijema, data.pozicija, false, data.za_upotrebu, data.datproiz, data.datvazido, data.smena);
        // Transfer types containing "MP_" are decided by the article code alone. Warehouse type
        // and area are not consulted.
        if (data.tip_prenosa.contains("MP_")) {
            // zavisi od tipa artikla
            if (data.sifra.startsWith("G")) {
                // A code starting with "G" selects the planned price, as in the branches below.
                cenaIzlaz = new NorverioDFP(acft.data.plancena);
            } else {
                // Any code not starting with "G" takes the average price from magart_pc, or zero
                // when no row was found.
                cenaIzlaz = proscenaIzlaz;
            }
        } else
        {
            // The visak area prices by warehouse type first. Only codes starting with "G", "A",
            // "M" or "R" get a price outside retail, and any other code leaves cenaIzlaz at zero.
            if (data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.visak.getValue())) {
                // ako je magacin Maloprodajni uzmi mpcenu
                if (mtIzlaz.data.tipmag.equals(MagacinTable.TipMagEnum.MALOPRODAJA)) {
                    // The same NorverioDFP object as acft.data.mpcena is assigned, not a copy. The
                    // multiply below produces a new value for iznos.
                    cenaIzlaz = acft.data.mpcena;
                } else {
                    // zavisi od tipa
                    if (data.sifra.startsWith("G")) {
                        // planska
                        cenaIzlaz = acft.data.plancena;
                    } else if (data.sifra.startsWith("A") || data.sifra.startsWith("M") || data.sifra.startsWith("R")) {
                        // po cenu na fakturi za koju zadjes na dokument
                        try {
                            Date datDok;
                            // When datumIzlaza is still the placeholder default date, the current
                            // time from NorverioDate is used as the cut-off for receipts.
                            if (datumIzlaza.toString().equals("1900-01-01")) {
                                datDok = new Date((new NorverioDate()).getTime());
                            } else {
                                datDok = datumIzlaza;
                            }
                            // Finds domestic receipt lines for the article dated on or before
                            // datDok whose document number contains "-<warehouse code>-". ilike
                            // makes the match case-insensitive in PostgreSQL. Ordering by brojdok
                            // DESC and reading only the first row takes the highest document
                            // number, not necessarily the latest date.
                            String sql = String.format("SELECT cena, datdok FROM %s.dpr_domaci_prijem_stavka "
                                    + "WHERE artikal=? AND datdok<=? AND brojdok ilike (?) AND aktivan AND vazeci AND NOT storno "
                                    + "ORDER BY brojdok DESC", td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                            // The pattern wraps the warehouse code in hyphens and % wildcards, so
                            // for warehouse code W1 it is "%-W1-%", and only numbers with that
                            // code as a separate segment match.
                            ResultSet rset = AL.executePreparedQuery(conn, sql,
                                    new Object[]{data.sifra, datDok, "%-" + mtIzlaz.data.sifra + "-%"});
                            if (rset.next()) {
                                cenaIzlaz = new NorverioDFP(rset.getBigDecimal("cena"));
                            } else {
                                // Without such a receipt the firm selling price is used.
                                cenaIzlaz = acft.data.prodcena;
                            }
                        } catch (Exception ex) {
                            AL.logException(ex, "MedjumagacinskiPrenosTab.getCene 1", 0);
                        }
                    }
                }
            } else if (data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.manjak.getValue())
                    || data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.otpis.getValue())
                    || data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.skart.getValue())) {
                // ako je magacin Maloprodajni uzmi mpcenu
                if (mtIzlaz.data.tipmag.equals(MagacinTable.TipMagEnum.MALOPRODAJA)) {
                    // The manjak, otpis and skart areas share this choice. Outside retail, "G"
                    // codes take the planned price and "A", "M" and "R" codes take the average
                    // price.
                    cenaIzlaz = acft.data.mpcena;
                } else {
                    // zavisi od tipa
                    if (data.sifra.startsWith("G")) {
                        // planska
                        cenaIzlaz = acft.data.plancena;
                    } else if (data.sifra.startsWith("A") || data.sifra.startsWith("M") || data.sifra.startsWith("R")) {
                        // prosecna
                        cenaIzlaz = proscenaIzlaz;
                    }
                }
            } else {
                // All other areas are priced by the warehouse's tipzal setting. A value matching
                // none of the five names leaves cenaIzlaz at zero.
                if ((mtIzlaz.data.tipzal.getValue()).equals("MALOPRODAJNA_CENA")) {
                    cenaIzlaz = new NorverioDFP(acft.data.mpcena);
                } else if (mtIzlaz.data.tipzal.getValue().equals("NABAVNA_CENA")) {
                    // The purchase price comes from the receipt found by readPrijem above. If
                    // nothing was found, it is whatever muit.data holds by default.
                    cenaIzlaz = muit.data.nabcena;
                } else if (mtIzlaz.data.tipzal.getValue().equals("PLANSKA_CENA")) {
                    cenaIzlaz = new NorverioDFP(acft.data.plancena);
                } else if (mtIzlaz.data.tipzal.getValue().equals("PRODAJNA_CENA")) {
                    cenaIzlaz = new NorverioDFP(acft.data.prodcena);
                } else if (mtIzlaz.data.tipzal.getValue().equals("PROSECNA_CENA")) {
                    cenaIzlaz = proscenaIzlaz;
                }
            }
        }
        try {
            // Worked example: cenaIzlaz 12.50 and kolicina 4 give iznos 50.00. A failure in
            // multiply is logged and leaves iznos unchanged.
            data.iznos = cenaIzlaz.multiply(data.kolicina);
        } catch (Exception ex) {
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.azurirajIznos", 0);
        }
    }

    // gleda po brojdok i rb
    public void getMmiStavkaForBrojdokRb(String brojdok, int rb) throws Exception {

        // Loads the first active line with this document number and line number. Validity (vazeci)
        // is not filtered here, unlike getMmiStavkaForBrojdokPrijemaRb.
        String sqlQuery = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE aktivan AND brojdok = ? AND rb = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok, rb});
        try {
            if (rset.next()) {
                rsToData(rset);
                return;
            } else {
                // The "notfnd" marker is part of the message text, because a plain Exception
                // carries no SQLState.
                throw new Exception("Nepostoji stavka MMI za '" + brojdok + " Rb: " + rb + "' notfnd");
            }
        } finally {
            // The result set is closed whether the row was found, missing or failed to load.
            AL.closeResultSet(rset);
        }
    }

    // gleda po brojdok prijema i rb
    public void getMmiStavkaForBrojdokPrijemaRb(String brojDokPrijema, int rb) throws Exception {

        // Looks the line up through its receiving document, veza_prijem, rather than its own
        // brojdok, and accepts only active, valid rows.
        String sqlQuery = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE aktivan AND vazeci AND veza_prijem = ? AND rb = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojDokPrijema, rb});
        try {
            if (rset.next()) {
                rsToData(rset);
                return;
            } else {
                throw new Exception("Nepostoji stavka MMI za '" + brojDokPrijema + " Rb: " + rb + "' notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    // gleda po brojdok i rb
    public static String getEanStavkaForBrojdokRb(String brojdok, int rb, Connection conn, String sema) throws Exception {

        // Static, so it needs no instance. It reads just the izbornasifra column and never touches
        // any data object.
        String sqlQuery = String.format("SELECT izbornasifra FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE aktivan AND brojdok = ? AND rb = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{brojdok, rb});
        try {
            if (rset.next()) {
                // Returns the value of the first matching row, which may be null for a SQL NULL.
                return rset.getString("izbornasifra");
            } else {
                throw new Exception("Nepostoji stavka MMI za '" + brojdok + " Rb: " + rb + "' notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }
    
    // gleda po brojdok i artikal - moze biti vise od jedne stavke
    public static ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable> getMmiStavkeForBrojdokArtikal(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        // Returns every active, valid line of one document for one article. The list is empty when
        // there are none, and it never returns null.
        String sqlQuery = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE aktivan AND vazeci and brojdok = ? AND sifra = ?", td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
        ResultSet rset = AL.executePreparedQuery(td.getConn(), sqlQuery, new Object[]{brojdok, artikal});
        ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable> lista = new ArrayList<>();
        try {
            while (rset.next()) {
				//ubaci u listu
                Mmi_medjumagacinski_izlaz_stavkaTable stavka = new Mmi_medjumagacinski_izlaz_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
                stavka.rsToData(rset);
                lista.add(stavka);
            }
            // The list is returned before the finally block closes the result set. That is safe
            // because every row has already been copied into its own data object.
            return lista;
        } catch (Exception ex) {
            throw ex;
        } finally {
            AL.closeResultSet(rset);
        }
    }
    
	// proverava da li je za sve stavke koje spadaju pod MMI uradjena prosecna cena (proveravaju se stavke iz prijema iz firme/dorade ukoliko postoje u MMP)
    public static boolean dozvoljenObracunPC(NorverioTaskData td, String brojdok, String artikal) {
        // The table name comes from the enum value and the schema from td, giving the same table
        // that getMmiStavkeForBrojdokArtikal reads.
        String sql = String.format("select * from %s.%s where aktivan and vazeci and brojdok = ? and sifra = ? ",
                td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA),
                NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA.getValue());
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, new Object[]{brojdok, artikal});
            while (rs.next()) {
                // Only rsToData is used on this object, and it does not depend on the schema
                // passed here.
                Mmi_medjumagacinski_izlaz_stavkaTable stavka = new Mmi_medjumagacinski_izlaz_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
                stavka.rsToData(rs);
                // proveri veza ulaz - ukoliko je slanje na doradu
                if (stavka.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.slanjeNaDoradu.getValue())) {
                    // Only positive quantities sent for finishing are checked. Zero or negative
                    // quantities in that area pass without a lookup.
                    if (stavka.data.kolicina.greaterThan(NorverioDFP.NULA)) {
                        Mmp_medjumagacinski_prijem_stavkaTable mmpS = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                        mmpS.getMMPSForSifra(stavka.data.veza_prijem, stavka.data.rb);
                        // An empty info_pc on the linked receipt line means the average price
                        // there has not been computed, which blocks the calculation for this
                        // document.
                        if (mmpS.data.info_pc.isEmpty()) {
                            return false;
                        }
                    }
                } else if (stavka.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.manjak.getValue())) {
                    // manjak se u MMI ne proverava
                    return true;
                }
                else if (stavka.data.kolicina.lessThan(NorverioDFP.NULA)) {
                    // ovo je za stornirane
                    Mmp_medjumagacinski_prijem_stavkaTable mmpS = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                    // Lines in other areas with negative quantity are checked through their
                    // receipt line too. They block only when that receipt line is still valid.
                    mmpS.getMMPSForSifra(stavka.data.veza_prijem, stavka.data.rb);
                    // An invalid receipt line never blocks, even with an empty info_pc.
                    if(mmpS.data.info_pc.isEmpty() && mmpS.data.vazeci)
                        return false;
                }
            }
            // Reached when no line blocked, including when the document has no matching lines at
            // all.
            return true;
        } catch (Exception ex) {
            // Any error, such as a missing receipt line, answers false instead of propagating.
            return false;
        }
        finally{
            AL.closeResultSet(rs);
        }
    }
    
    /**
     * Runs the average-price calculation for one document and article, or undoes it when brisanje
     * is true. It rewrites every active, valid line through insertData, updates linked receipt
     * lines and document totals, and returns a StavkaZaObracun for the first receipt touched, or
     * null when none was.
     */
    public static StavkaZaObracun obracunMMI(NorverioTaskData td, String brojdok, String artikal, String brojDokPokrenuoOPC,String korisnik,String host,
            boolean brisanje)throws Exception
    {
        // Undo path: every line loses its info_pc and is saved again. Only lines for which a
        // receipt is read also produce the returned StavkaZaObracun, and that carries the receipt
        // date and commit number.
        if (brisanje) {
            StavkaZaObracun retStr = null;
            // Sum of kolicina over the document's active, valid lines for this article. Its sign
            // decides below which lines also read their receipt.
            NorverioDFP novaKolicina = getKolicinaZaObracunPC(td,brojdok,artikal);
            Mmi_medjumagacinski_izlazTable mmiTable = new Mmi_medjumagacinski_izlazTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
            // Loads the document header. Its oblast, not the lines' own oblast, selects the
            // branch.
            mmiTable.getMMIForSifra(brojdok);
            if (mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.slanjeNaDoradu.getValue())) {
                ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable> listaStavki = Mmi_medjumagacinski_izlaz_stavkaTable.getMmiStavkeForBrojdokArtikal(td, brojdok, artikal);
                for (Mmi_medjumagacinski_izlaz_stavkaTable stavka : listaStavki) {
                    // When sending for finishing, the receipt is read only if the summed quantity
                    // is zero or less. Otherwise the line is only cleared.
                    if (novaKolicina.lessThanEqual(NorverioDFP.NULA)) {
                        stavka.data.info_pc = "";
                        // insertData receives the whole line again with info_pc emptied. No id is
                        // passed to the procedure, so it identifies the row from the other fields.
                        stavka.insertData();
                        AL.logInfo(String.format("OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d", stavka.data.brojdok, stavka.data.sifra, stavka.data.rb));
                        // procitaj i MMP
                        Mmp_medjumagacinski_prijem_stavkaTable mmpS = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                        mmpS.getMMPSForSifra(stavka.data.veza_prijem, stavka.data.rb);
                        Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
                        mmpTable.getMMPForSifra(mmpS.data.brojdok);
                        if (retStr == null) {
                            // Only the first receipt visited fills retStr. Later ones are read but
                            // not returned.
                            retStr = new StavkaZaObracun("", mmpS.data.datdok, mmpS.data.sifra, CommonDocs.getMagacinDoc(mmpS.data.brojdok),mmpTable.data.commit_number);
                        }
                    }
                    else {
                        stavka.data.info_pc = "";
                        stavka.insertData();
                        AL.logInfo(String.format("OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d", stavka.data.brojdok, stavka.data.sifra, stavka.data.rb));
                    }
                }
            }
            else
            {
                // Other areas read the receipt when the summed quantity is zero or more, the
                // reverse of the finishing case.
                ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable> listaStavki = Mmi_medjumagacinski_izlaz_stavkaTable.getMmiStavkeForBrojdokArtikal(td,brojdok, artikal);
                for (Mmi_medjumagacinski_izlaz_stavkaTable stavka : listaStavki) {
                    // Lines in both branches are cleared and saved identically. The branches
                    // differ only in whether the receipt is read.
                    if (novaKolicina.greaterThanEqual(NorverioDFP.NULA))  {
                        stavka.data.info_pc = "";
                        stavka.insertData();
                        AL.logInfo(String.format("OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d", stavka.data.brojdok, stavka.data.sifra, stavka.data.rb));
                        // procitaj i MMP (ako nije prijem iz dorade)
                        if(!mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.prijemIzDorade.getValue())){
                            // For prijemIzDorade no receipt is read, so retStr can stay null here.
                            Mmp_medjumagacinski_prijem_stavkaTable mmpS = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                            mmpS.getMMPSForSifra(stavka.data.veza_prijem, stavka.data.rb);
                            Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
                            mmpTable.getMMPForSifra(mmpS.data.brojdok);
                            if (retStr == null) {
                                retStr = new StavkaZaObracun("", mmpS.data.datdok, mmpS.data.sifra, CommonDocs.getMagacinDoc(mmpS.data.brojdok),mmpTable.data.commit_number);
                            }
                        }
                    }
                    else {
                        stavka.data.info_pc = "";
                        stavka.insertData();
                        AL.logInfo(String.format("OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d", stavka.data.brojdok, stavka.data.sifra, stavka.data.rb));
                    }
                }
            }
            
            // brisi u PC
            Magart_pcTable.obrisiInfoPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
            // May be null. The undo path never reaches the magart_pc update at the end of the
            // method.
            return retStr;
        }
        // Calculation path. novaPC is a quantity-weighted average of the stored average price and
        // this document's value. For example, a stored 10 units at 5.00 plus 5 units worth 30.00
        // gives (50.00 + 30.00) / 15, about 5.33.
        StavkaZaObracun retStr = null;
        // uzmi poslednju prosecnu cenu i kolicinu u magart_pc
        NorverioDFP poslednjaPC = Magart_pcTable.getPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
        NorverioDFP novaPC = NorverioDFP.NULA;
        // A signed quantity. The branches below use its absolute value in divisors and its sign to
        // decide whether to average.
        NorverioDFP novaKolicina = getKolicinaZaObracunPC(td,brojdok,artikal);
        NorverioDFP prethodnaKolicina = Magart_pcTable.getPCkolicina(td, CommonDocs.getMagacinDoc(brojdok), artikal);
        NorverioDFP promenaKolicine = NorverioDFP.NULA;
        Mmi_medjumagacinski_izlazTable mmiTable = new Mmi_medjumagacinski_izlazTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
        // The header's oblast and its links veza_ulaz and veza are read below.
        mmiTable.getMMIForSifra(brojdok);
        String lastInfoPC = "";
        /* ako je salje na doradu nova pc je poslednja ako novaKoilcina <= 0
        * ovaj set je ovde jer nije upisan u MMP tako da ne moze ici pretrazivanje nize po oblastima koje postoje samo za primarno MMI
        */
        if (mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.slanjeNaDoradu.getValue())) {
            // For finishing, the stored quantity later changes by the signed summed quantity.
            promenaKolicine = novaKolicina;
            // A summed quantity of zero or less keeps the stored price unchanged.
            if (novaKolicina.lessThanEqual(NorverioDFP.NULA)) {
                novaPC = poslednjaPC;
            } else {
                // Value already held at the old average. The document's own value is its summed
                // iznos taken as absolute.
                NorverioDFP prethodnaVrednost = prethodnaKolicina.multiply(poslednjaPC);
                NorverioDFP novaVrednost =  getVrednostZaObracunPC(td, brojdok, artikal).abs();
                // No zero check here. A zero divisor would need both the absolute quantity and the
                // stored quantity to be zero, which cannot happen in this branch because
                // novaKolicina is positive.
                novaPC = novaVrednost.add(prethodnaVrednost).divide(novaKolicina.abs().add(prethodnaKolicina));            
            }
            ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable> listaStavki = Mmi_medjumagacinski_izlaz_stavkaTable.getMmiStavkeForBrojdokArtikal(td, brojdok, artikal);
            // One timestamp is taken for the whole run, so every line stamped in this call gets
            // the same info_pc text.
            Timestamp tsNow = CommonDocs.getCurrentTimestamp(td);
            for (Mmi_medjumagacinski_izlaz_stavkaTable stavka : listaStavki) {
                // novaKolicina is fixed before the loop, so every line of the document takes the
                // same one of the two branches.
                if (novaKolicina.lessThanEqual(NorverioDFP.NULA)) {
                    stavka.data.proscena = novaPC;
                    stavka.data.cena = novaPC;
                    stavka.data.iznos = stavka.data.kolicina.multiply(stavka.data.cena);
                    // info_pc is what dozvoljenObracunPC and getPCSaPrethodnogIzlaza test for
                    // emptiness to tell whether a line has been priced.
                    stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
                    lastInfoPC = stavka.data.info_pc;
                    stavka.insertData();
                    AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s", stavka.data.brojdok, stavka.data.sifra, stavka.data.rb, stavka.data.proscena,brojDokPokrenuoOPC));
                    // UPDATE izlaz dok
                    mmiTable.data.iznos  = mmiTable.getSumaIznosaStavki(td);
                    // The header total is summed again and saved after each line, so it reflects
                    // every line saved so far.
                    mmiTable.insertData();
                    // UPDATE MMP
                    Mmp_medjumagacinski_prijem_stavkaTable mmpS = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                    mmpS.getMMPSForSifra(stavka.data.veza_prijem, stavka.data.rb);
                    mmpS.data.cena = novaPC;
                    mmpS.data.iznos = mmpS.data.kolicina.multiply(mmpS.data.cena);
                    // The receipt line takes the same price, and its iznos is recomputed from its
                    // own kolicina, not copied from the issue line.
                    mmpS.insertData();
                    // UPDATE MMP dok
                    Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
                    mmpTable.getMMPForSifra(mmpS.data.brojdok);
                    mmpTable.data.iznos  = mmpTable.getSumaIznosaStavki(td);
                    // The receipt header total is refreshed the same way after each line.
                    mmpTable.insertData();
                    if (retStr == null) {
                        // Unlike the undo path, the returned item carries a null date and commit
                        // number 0.
                        retStr = new StavkaZaObracun("", null, mmpS.data.sifra, CommonDocs.getMagacinDoc(mmpS.data.brojdok),0L);
                    }
                }
                else {
                    // With a positive summed quantity only proscena and info_pc change. cena and
                    // iznos keep their values, and no receipt is touched.
                    stavka.data.proscena = novaPC;
                    stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
                    lastInfoPC = stavka.data.info_pc;
                    stavka.insertData();
                    AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s", stavka.data.brojdok, stavka.data.sifra, stavka.data.rb, stavka.data.proscena,brojDokPokrenuoOPC));
                }
            }
        }
        else {
            // prolazi u drugom slucaju
            
            NorverioDFP vrednostMMI = NorverioDFP.NULA;
            // ako je primarno i medjumagacinsko izlaz, kolicina je negativna
            promenaKolicine = novaKolicina.negate();
            // u slucaju kada je raspoloziva kolicina 0, sva dokumenta imaju ista cenu koja je poslednja
            boolean stornoBezMMP = false;
            // Set only when the linked receipt document is invalid. Its lines then take cena from
            // the earlier issue rather than from the average.
            NorverioDFP stornoPC = NorverioDFP.NULA;
            // manjak, or a summed quantity of zero or more, keeps the stored price. Only a
            // negative summed quantity outside manjak is averaged.
            if (mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.manjak.getValue())
               || novaKolicina.greaterThanEqual(NorverioDFP.NULA))  {
                // Still kept for doradaSirovina, but vrednostMMI then carries the document's
                // absolute value to the finishing receipt in the loop.
                novaPC = poslednjaPC;
                // vrednostMMI is filled only here, so it is zero for every other area in this
                // branch.
                if(mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.doradaSirovina.getValue())){
                    vrednostMMI = getVrednostZaObracunPC(td, brojdok, artikal).abs();
                }
            } else {
                // Averaging branch: the summed quantity is negative.
                NorverioDFP prethodnaVrednost = prethodnaKolicina.multiply(poslednjaPC);
				// primarno treba uzeti MMP za vezu ulaz, a ako je storno, uzeti cenu od izlaza
                Mmp_medjumagacinski_prijemTable mmpTabela = new Mmp_medjumagacinski_prijemTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
                // The receipt header linked through veza_ulaz decides where the value comes from.
                mmpTabela.getMMPForSifra(mmiTable.data.veza_ulaz);
                NorverioDFP novaVrednost = NorverioDFP.NULA;
                // A valid receipt means the document's own summed value is used, as absolute.
                if(mmpTabela.data.vazeci){
                    novaVrednost = getVrednostZaObracunPC(td, brojdok, artikal).abs();
                } else {
                    stornoBezMMP = true;
                    // For an invalid receipt the price comes from the first line for this article
                    // on the document linked by veza. That line must already carry an average
                    // price, or getPCSaPrethodnogIzlaza throws and the whole calculation stops.
                    stornoPC = getPCSaPrethodnogIzlaza(td, mmiTable.data.veza, artikal);
                    // For example, stornoPC 4.00 and a summed quantity of -3 give a value of
                    // 12.00.
                    novaVrednost = stornoPC.multiply(novaKolicina.abs());
                }
                vrednostMMI = new NorverioDFP(novaVrednost);
                // The divisor is the absolute quantity plus the stored quantity, so -3 and 10 give
                // 13.
                NorverioDFP divWith = novaKolicina.abs().add(prethodnaKolicina);
                NorverioDFP vredn = novaVrednost.add(prethodnaVrednost);
                // When both divisor and numerator are zero, the price is set to zero instead of
                // dividing. For example, a stored 0 units at 0 plus a document of 0 units worth 0
                // gives 0.
                if(divWith.equalDFP(NorverioDFP.NULA) && vredn.equalDFP(NorverioDFP.NULA))
                    novaPC = NorverioDFP.NULA;
                else
                    novaPC = novaVrednost.add(prethodnaVrednost).divide(novaKolicina.abs().add(prethodnaKolicina));            
            }
            // The same line set that the two sums above were taken over.
            ArrayList<Mmi_medjumagacinski_izlaz_stavkaTable> listaStavki = Mmi_medjumagacinski_izlaz_stavkaTable.getMmiStavkeForBrojdokArtikal(td, brojdok, artikal);
            Timestamp tsNow = CommonDocs.getCurrentTimestamp(td);
            for (Mmi_medjumagacinski_izlaz_stavkaTable stavka : listaStavki) {
                // The same test as before the loop, so all lines take the same branch.
                if (mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.manjak.getValue())
                   || novaKolicina.greaterThanEqual(NorverioDFP.NULA))  {
                    // PC ostaje kakva je bila, preracunava se iznos
                    stavka.data.proscena = novaPC;
                    // In this branch the kept price is also written as cena, and iznos is
                    // recomputed from it.
                    stavka.data.cena = novaPC;
                    stavka.data.iznos = stavka.data.kolicina.multiply(stavka.data.cena);
                    // VAT is recomputed only for manjak, otpis and skart lines whose code starts
                    // with the first letter given by MATERIJAL's value. Other lines keep their
                    // stored iznospdv.
                    if((mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.manjak.getValue())
                       || mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.otpis.getValue())
                       || mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.skart.getValue()))
                            && stavka.data.sifra.substring(0, 1).equals(Vrsta_artiklaTable.VrsteArtikalaEnum.MATERIJAL.getValue()) ){
                        Poreske_stope_artikalaTable stopeT = new Poreske_stope_artikalaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
                        stopeT.getStopaForID(stavka.data.id_porstopa);
                        // iznospdv becomes iznos times stopa divided by NorverioDFP.STO, using the
                        // rate looked up by the line's id_porstopa.
                        stavka.data.iznospdv = stavka.data.iznos.multiply(stopeT.data.stopa.divide(NorverioDFP.STO)); // POREZ
                    }
                    stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
                    lastInfoPC = stavka.data.info_pc;
                    // After saving, the line's price and the quantity |novaKolicina| +
                    // prethodnaKolicina are passed to Magart_pcTable.updatePC for every line, and
                    // once more at the end of the method.
                    stavka.insertData();
                    // update MAGART_PC
                    Magart_pcTable.updatePC(td, CommonDocs.getMagacinDoc(brojdok), artikal, stavka.data.info_pc, 
                                stavka.data.proscena,novaKolicina.abs().add(prethodnaKolicina));
                    
                    AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s", stavka.data.brojdok, stavka.data.sifra, stavka.data.rb, stavka.data.proscena,brojDokPokrenuoOPC));
                    // UPDATE izlaz dok
                    mmiTable.data.iznos  = mmiTable.getSumaIznosaStavki(td);
                    // The header's iznos is summed again and saved after each line.
                    mmiTable.insertData();
                    // uraditi ovo u zavisnosti od oblasti
                    if(!mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.prijemIzDorade.getValue())){
                        // The branch taken depends on the header's area: doradaSirovina updates
                        // the finishing receipt by value, prijemIzvanFirme updates a domestic
                        // receipt, and the rest update the linked receipt at the new price.
                        if(mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.doradaSirovina.getValue())){ // dorada sirovina
                            Mmp_medjumagacinski_prijem_stavkaTable mmpS = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                            try{
                                mmpS.getMMPSForSifra(stavka.data.veza_prijem, stavka.data.rb);
                            }catch(Exception ex){
                                // Azuriranje realne vrednosti prijema iz dorade
                                if(stavka.data.rb > 1)
                                    continue;
                                // Rethrowing aborts the whole calculation. Lines already saved in
                                // this call are not rolled back here.
                                throw ex; 
                            }
                            // The receipt line takes the document's whole absolute value. For
                            // example, a value of 90.00 over a receipt quantity of 30 gives cena
                            // 3.00.
                            mmpS.data.iznos = new NorverioDFP(vrednostMMI);
                            // The price is derived from the value, so a receipt line with zero
                            // quantity divides by zero.
                            mmpS.data.cena = mmpS.data.iznos.divide(mmpS.data.kolicina);
                            mmpS.insertData();
                            Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
                            mmpTable.getMMPForSifra(mmpS.data.brojdok);
                            mmpTable.data.iznos  = mmpTable.getSumaIznosaStavki(td);
                            mmpTable.insertData();
                            if (retStr == null) {
                                retStr =new StavkaZaObracun("", null, mmpS.data.sifra, CommonDocs.getMagacinDoc(mmpS.data.brojdok),0L);
                            }
                        } else if(mmiTable.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.prijemIzvanFirme.getValue())){ // uvoz MMI u DPR
                            // The domestic receipt line is found through veza_prijem and the same
                            // line number rb as the issue line.
                            Dpr_domaci_prijem_stavkaTable dprS = new Dpr_domaci_prijem_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                            // The second argument to getPrijemForBrojDok below is passed as true.
                            // Its meaning is not shown here.
                            dprS.getDPRSForBrojdokIRb(stavka.data.veza_prijem, stavka.data.rb);
                            dprS.data.cena = novaPC;
                            dprS.data.iznos = dprS.data.kolicina.multiply(dprS.data.cena);
                            dprS.insertData();
                            Dpr_domaci_prijemTable dpr = new Dpr_domaci_prijemTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM));
                            dpr.getPrijemForBrojDok(dprS.data.brojdok,true);
                            dpr.data.iznos = dpr.getSumaIznosaStavki(td);
                            dpr.insertData();
                            if(retStr == null)
                                retStr = new StavkaZaObracun("", null, dprS.data.artikal, CommonDocs.getMagacinDoc(dprS.data.brojdok),0L);
                        }
                        else{ //ostali prenosi u primarno MMP
                            // The default case assumes every line has a matching receipt line by
                            // veza_prijem and rb. A missing one propagates as an exception.
                            Mmp_medjumagacinski_prijem_stavkaTable mmpS = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                            mmpS.getMMPSForSifra(stavka.data.veza_prijem, stavka.data.rb);
                            mmpS.data.cena = novaPC;
                            mmpS.data.iznos = mmpS.data.kolicina.multiply(mmpS.data.cena);
                            mmpS.insertData();
                            Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
                            mmpTable.getMMPForSifra(mmpS.data.brojdok);
                            mmpTable.data.iznos  = mmpTable.getSumaIznosaStavki(td);
                            mmpTable.insertData();
                            if (retStr == null) {
                                retStr =new StavkaZaObracun("", null, mmpS.data.sifra, CommonDocs.getMagacinDoc(mmpS.data.brojdok),0L);
                            }
                        }
                    }
                }
                else 
                {
                    // Every line gets the averaged price in proscena, while cena and iznos change
                    // only in the invalid-receipt case.
                    stavka.data.proscena = novaPC;
                    // With an invalid linked receipt, cena comes from the earlier issue. For
                    // example, 4.00 times -3 units gives an iznos of -12.00.
                    if(stornoBezMMP){
                        stavka.data.cena = stornoPC;
                        stavka.data.iznos = stavka.data.kolicina.multiply(stavka.data.cena);
                    }
                    stavka.data.info_pc = CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
                    lastInfoPC = stavka.data.info_pc;
                    stavka.insertData();
                    // The header total is refreshed only when line amounts changed.
                    if(stornoBezMMP){
                        mmiTable.data.iznos = mmiTable.getSumaIznosaStavki(td);
                        mmiTable.insertData();
                    }
                    // Sends the same price and quantity for every line, with that line's info_pc.
                    Magart_pcTable.updatePC(td, CommonDocs.getMagacinDoc(brojdok), artikal, stavka.data.info_pc, 
                            stavka.data.proscena,novaKolicina.abs().add(prethodnaKolicina));
                    AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s", stavka.data.brojdok, stavka.data.sifra, stavka.data.rb, stavka.data.proscena,brojDokPokrenuoOPC));
                }
            }
        }
        // update MAGART_PC
        Magart_pcTable.updatePC(td, CommonDocs.getMagacinDoc(brojdok), artikal, lastInfoPC, novaPC,
                prethodnaKolicina.add(promenaKolicine));
        // The updatePC call just above uses prethodnaKolicina plus promenaKolicine. Outside
        // finishing, promenaKolicine is the negated sum, so a sum of -5 with 10 stored passes 15,
        // the same as the calls in the loop. A sum of 5 passes 5, while the loop calls passed 15.
        // lastInfoPC stays empty when the document has no lines.
        return retStr;
    }
    
    /**
     * Returns the average price already stored on the first line for this article of the given
     * document. It throws if there are no such lines, or if that line was never priced, because
     * info_pc is empty.
     */
    private static NorverioDFP getPCSaPrethodnogIzlaza(NorverioTaskData td, String brojdokOsnovnogMMI, String artikal) throws Exception{
        // vrati stavku MMI prenosa koja se odnosi na ovaj artikal
        Mmi_medjumagacinski_izlazTable vezaMMI = new Mmi_medjumagacinski_izlazTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
        // Loads the header of the linked document. Its lines for the article are then listed
        // through getStavkeMMIzaArtikal.
        vezaMMI.getMMIForSifra(brojdokOsnovnogMMI);
        Iterator iterator = vezaMMI.getStavkeMMIzaArtikal(td, artikal).iterator();
        if(iterator.hasNext()){
            Mmi_medjumagacinski_izlaz_stavkaTable stavka = (Mmi_medjumagacinski_izlaz_stavkaTable) iterator.next();
            // Only the first line returned is checked. Later lines for the same article are
            // ignored.
            if(stavka.data.info_pc.isEmpty())
                throw new Exception("Nije uradjena prosecna cena za dokument: " + brojdokOsnovnogMMI + " i artikal: " + artikal + "!");
            else
                return stavka.data.proscena; // uzmi prosecnu cenu od tog vezanog
        }
        else
            throw new Exception("Ne postoje stavke za dokument: " + brojdokOsnovnogMMI + " i artikal: " + artikal + "!");

    } 
    
    /**
     * Summed kolicina of the active, valid lines for one document and article. With no matching
     * lines, SQL SUM returns one row holding NULL, getBigDecimal gives null, and that null goes to
     * the NorverioDFP constructor as it is.
     */
    public static NorverioDFP getKolicinaZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception{
        // Counts the same rows that getMmiStavkeForBrojdokArtikal lists, so the sum and the
        // updated lines match.
        String sql = String.format("select sum(kolicina) as kolicina from %s.%s where aktivan and vazeci and brojdok = ? and sifra = ? ",
                td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA),
                NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA.getValue());
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, new Object[]{brojdok, artikal});
            // An aggregate without GROUP BY returns exactly one row, so next() is true even when
            // no line matches.
            if(rs.next())
                return new NorverioDFP(rs.getBigDecimal("kolicina"));
            else
                return new NorverioDFP(NorverioDFP.NULA);
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Summed iznos over the same rows as getKolicinaZaObracunPC. Callers take its absolute value,
     * so the sign of the stored amounts does not matter there.
     */
    public static NorverioDFP getVrednostZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception{
        String sql = String.format("select sum(iznos) as vrednost from %s.%s where aktivan and vazeci and brojdok = ? and sifra = ? ",
                td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA),
                NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA.getValue());
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, new Object[]{brojdok, artikal});
            // As with the quantity sum, no matching lines means a NULL sum and a null BigDecimal
            // passed to NorverioDFP.
            if(rs.next())
                return new NorverioDFP(rs.getBigDecimal("vrednost"));
            else
                return new NorverioDFP(NorverioDFP.NULA);
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * This method and the three below answer the NorverioTable interface with constants. They
     * report -1 as the code length, and only isAlphaNumeric returns true.
     */
    @Override
    public int getSifraLength() {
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
}
