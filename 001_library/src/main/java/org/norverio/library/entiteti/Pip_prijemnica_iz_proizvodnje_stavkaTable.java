/*
 * Moves rows of the pip_prijemnica_iz_proizvodnje_stavka table between JDBC and one in-memory
 * Stavka record held in data. Rows flow in through rsToData, which the lookup methods
 * getStavkaForID and getPrijemStavkaForSifraiRb call after positioning a result set. They flow out
 * through insertData, which passes data's fields to a stored procedure. getDataForMagArt bundles
 * the loaded item with article and price lookups. colName is cached by rsToData and is also read
 * by toString, so toString prints nothing until at least one row has been read. conn and sema are
 * fixed at construction and used by every query.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

/**
 * Holds one mutable record plus cached column metadata, so an instance reads or builds one item at
 * a time and is not meant to be shared between concurrent readers.
 */
public class Pip_prijemnica_iz_proizvodnje_stavkaTable implements NorverioTable {

    /**
     * One row's values; strings start empty, numbers zero, dates 1900-01-01, vremeulaza midnight
     * and ts the epoch, while duguje, rezervacijautoku, vazeci and aktivan start true, and these
     * defaults are what insertData sends for any field never assigned.
     */
    public class Stavka {
        public long id = 0;
        public String brojdok = "";
        public java.sql.Date datdok = java.sql.Date.valueOf("1900-01-01");
        public String oblast = "";
        public String kategorija = "";
        public String brojnal = "";
        public boolean duguje = true;
        public int rb = 0;
        public boolean storno = false;
        public boolean rezervacijautoku = true;
        public String artikal = "";
        public NorverioDFP kolicina = new NorverioDFP(0.0);
        public NorverioDFP nabcena = new NorverioDFP(0.0);
        public NorverioDFP plancena = new NorverioDFP(0.0);
        public NorverioDFP prodcena = new NorverioDFP(0.0);
        public NorverioDFP mpcena = new NorverioDFP(0.0);
        public NorverioDFP iznos = new NorverioDFP(0.0);
        public String pakovanje = "";
        public int pakkol = 0;
        public String tip_izbora_artikla = "";
        public String izbornasifra = "";
        public String pozicija = "";
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        /**
         * Starts as the JVM's user.name property; the constructor replaces it with the current
         * group's user name when that lookup succeeds.
         */
        public String username = USER_NAME;
        public Timestamp ts = new Timestamp(0);
        public String host = "";
        public boolean aktivan = true;
        public String kontigent = "";
        public String brojrn = "";
        public String oj = "";
        public NorverioDFP cena = new NorverioDFP(0.0);
        public NorverioDFP kalkcena = new NorverioDFP(0.0);
        public NorverioDFP proscena = new NorverioDFP(0.0);
        public String jm = "";
        public java.sql.Date datproiz = java.sql.Date.valueOf("1900-01-01");
        public java.sql.Date datvazido = java.sql.Date.valueOf("1900-01-01");
        public String smena = "";
        public long serod = 0;
        public long serdo = 0;
        public Time vremeulaza = Time.valueOf("00:00:00");
        public String sema_knjizenja = "";
        public String opis = "";
        public String vreme_zavrsetka = "";
        public java.sql.Date datum_kontrole = java.sql.Date.valueOf("1900-01-01");
        public String za_upotrebu = "";
        public String opis_kontrole = "";
    };

    /**
     * The single record every method reads or writes; rsToData overwrites fields in place, so
     * fields for columns missing from a query keep their earlier values.
     */
    public Stavka data;

    private Connection conn;
    /**
     * The result set whose metadata is cached in colName and colType; rsToData compares against it
     * by reference.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels in result order, where index i-1 belongs to JDBC column i; null before the
     * first read and after a metadata failure.
     */
    public String[] colName = null;
    /**
     * java.sql.Types codes parallel to colName, filled together with it.
     */
    public int[] colType = null;

    public static final String USER_NAME = System.getProperty("user.name");

    Class stavkaClass;

    /**
     * Only stores the connection and schema name; no query runs here.
     */
    public Pip_prijemnica_iz_proizvodnje_stavkaTable(Connection conn, String sema) {
        super();
        data = new Stavka();
        this.conn = conn;
        this.sema = sema;
        stavkaClass = Stavka.class;

        // A missing group, a non-NorverioGroupInfo value or any other Throwable is swallowed,
        // leaving username at USER_NAME.
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }

    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {

        // Metadata is read again only for a different ResultSet object or an empty cache, so
        // calling this for each row of one result reuses the labels without asking the driver
        // again.
        if (colName == null || this.rs != rs) {
            try {

                ResultSetMetaData rsmd = rs.getMetaData();

                int cols = rsmd.getColumnCount();

                colName = new String[cols];
                colType = new int[cols];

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

        try {
            int cols = colName.length;

            // Labels are matched case-sensitively against fixed names and unknown labels are
            // skipped. For example, SELECT id, kolicina updates only data.id and data.kolicina.
            // SQL NULL comes back as null for strings, dates, times and timestamps, 0 for
            // getLong/getInt and false for getBoolean.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("brojdok")) {
                    data.brojdok = rs.getString(i);
                } else if (cn.equals("datdok")) {
                    data.datdok = rs.getDate(i);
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
                } else if (cn.equals("rezervacijautoku")) {
                    data.rezervacijautoku = rs.getBoolean(i);
                } else if (cn.equals("artikal")) {
                    data.artikal = rs.getString(i);
                } else if (cn.equals("kolicina")) {
                    data.kolicina = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("nabcena")) {
                    data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("plancena")) {
                    data.plancena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prodcena")) {
                    data.prodcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("mpcena")) {
                    data.mpcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("iznos")) {
                    data.iznos = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("pakovanje")) {
                    data.pakovanje = rs.getString(i);
                } else if (cn.equals("pakkol")) {
                    data.pakkol = rs.getInt(i);
                } else if (cn.equals("tip_izbora_artikla")) {
                    data.tip_izbora_artikla = rs.getString(i);
                } else if (cn.equals("izbornasifra")) {
                    data.izbornasifra = rs.getString(i);
                } else if (cn.equals("pozicija")) {
                    data.pozicija = rs.getString(i);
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
                } else if (cn.equals("kontigent")) {
                    data.kontigent = rs.getString(i);
                } else if (cn.equals("brojrn")) {
                    data.brojrn = rs.getString(i);
                } else if (cn.equals("oj")) {
                    data.oj = rs.getString(i);
                } else if (cn.equals("cena")) {
                    data.cena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("kalkcena")) {
                    data.kalkcena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("proscena")) {
                    data.proscena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("jm")) {
                    data.jm = rs.getString(i);
                } else if (cn.equals("datproiz")) {
                    data.datproiz = rs.getDate(i);
                }  else if (cn.equals("datvazido")) {
                    data.datvazido = rs.getDate(i);
                }else if (cn.equals("smena")) {
                    data.smena = rs.getString(i);
                } else if (cn.equals("serod")) {
                    data.serod = rs.getLong(i);
                } else if (cn.equals("serdo")) {
                    data.serdo = rs.getLong(i);
                } else if (cn.equals("vremeulaza")) {
                    data.vremeulaza = rs.getTime(i);
                } else if (cn.equals("sema_knjizenja")) {
                    data.sema_knjizenja = rs.getString(i);
                } else if (cn.equals("opis")) {
                    data.opis = rs.getString(i);
                } else if (cn.equals("vreme_zavrsetka")) {
                    data.vreme_zavrsetka = rs.getString(i);
                } else if (cn.equals("datum_kontrole")) {
                    data.datum_kontrole = rs.getDate(i);
                } else if (cn.equals("za_upotrebu")) {
                    data.za_upotrebu = rs.getString(i);
                } else if (cn.equals("opis_kontrole")) {
                    data.opis_kontrole = rs.getString(i);
                }
            }

        } catch (SQLException ex) {
            throw ex;
        }

    }

    /**
     * Calls the insert procedure with data's fields and returns the BIGINT it yields, which
     * getLong turns into 0 if the procedure returns SQL NULL; data.id itself is not sent or
     * updated.
     */
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {

            // The call text has a return slot plus 49 argument slots, and the setters below fill
            // positions 2 through 50 in the exact order the procedure signature expects, so
            // inserting or removing a column means renumbering every later setter.
            insProc = conn
                    .prepareCall(
                            "{? = call norverio.pip_prijemnica_iz_proizvodnje_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);

            // The schema goes in as an argument, not as part of the call text, so the procedure
            // name is always taken from the norverio schema.
            insProc.setString(2, sema);
            // From here on each position carries the Stavka field of the same order as its
            // declaration, starting with brojdok at 3, except for the ts slot.
            insProc.setString(3, data.brojdok);
            insProc.setDate(4, data.datdok);
            insProc.setString(5, data.oblast);
            insProc.setString(6, data.kategorija);
            insProc.setString(7, data.brojnal);
            insProc.setBoolean(8, data.duguje);
            insProc.setInt(9, data.rb);
            insProc.setBoolean(10, data.storno);
            insProc.setBoolean(11, data.rezervacijautoku);
            insProc.setString(12, data.artikal);
            // Money and quantity values go in as BigDecimal from NorverioDFP, so the database
            // receives the record's own scale.
            insProc.setBigDecimal(13, data.kolicina.BigDecimalValue());
            insProc.setBigDecimal(14, data.nabcena.BigDecimalValue());
            insProc.setBigDecimal(15, data.plancena.BigDecimalValue());
            insProc.setBigDecimal(16, data.prodcena.BigDecimalValue());
            insProc.setBigDecimal(17, data.mpcena.BigDecimalValue());
            insProc.setBigDecimal(18, data.iznos.BigDecimalValue());
            insProc.setString(19, data.pakovanje);
            insProc.setInt(20, data.pakkol);
            insProc.setString(21, data.tip_izbora_artikla);
            insProc.setString(22, data.izbornasifra);
            insProc.setString(23, data.pozicija);
            insProc.setBoolean(24, data.vazeci);
            insProc.setString(25, data.slike);
            insProc.setString(26, data.zvuk);
            insProc.setString(27, data.video);
            insProc.setString(28, data.username);
            // The ts slot receives the literal 0, not data.ts, so any timestamp loaded by rsToData
            // is not passed back.
            insProc.setLong(29, 0);
            insProc.setString(30, data.host);
            insProc.setBoolean(31, data.aktivan);
            insProc.setString(32, data.kontigent);
            insProc.setString(33, data.brojrn);
            insProc.setString(34, data.oj);
            insProc.setBigDecimal(35, data.cena.BigDecimalValue());
            insProc.setBigDecimal(36, data.kalkcena.BigDecimalValue());
            insProc.setBigDecimal(37, data.proscena.BigDecimalValue());
            insProc.setString(38, data.jm);
            insProc.setDate(39, data.datproiz);
            insProc.setDate(40, data.datvazido);
            insProc.setString(41, data.smena);
            insProc.setLong(42, data.serod);
            insProc.setLong(43, data.serdo);
            insProc.setTime(44, data.vremeulaza);
            insProc.setString(45, data.sema_knjizenja);
            insProc.setString(46, data.opis);
            insProc.setString(47, data.vreme_zavrsetka);
            insProc.setDate(48, data.datum_kontrole);
            insProc.setString(49, data.za_upotrebu);
            insProc.setString(50, data.opis_kontrole);

            // After execute, output parameter 1 holds the procedure's return value.
            insProc.execute();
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
     * Prints only the columns seen by the last rsToData, in result order, as name=value pairs each
     * followed by a space and then one newline. For example, columns id and artikal holding 5 and
     * A1 give "id=5 artikal=A1 " plus a newline. A null string field prints as null.
     */
    public String toString() {
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < colName.length; i++) {
            String cn = colName[i];
            String v = "";
            if (cn.equals("id")) {
                v = String.valueOf(data.id);
            } else if (cn.equals("brojdok")) {
                v = data.brojdok;
            } else if (cn.equals("datdok")) {
                v = String.valueOf(data.datdok);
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
            } else if (cn.equals("rezervacijautoku")) {
                v = String.valueOf(data.rezervacijautoku);
            } else if (cn.equals("artikal")) {
                v = data.artikal;
            } else if (cn.equals("kolicina")) {
                v = data.kolicina.toString();
            } else if (cn.equals("nabcena")) {
                v = data.nabcena.toString();
            } else if (cn.equals("plancena")) {
                v = data.plancena.toString();
            } else if (cn.equals("prodcena")) {
                v = data.prodcena.toString();
            } else if (cn.equals("mpcena")) {
                v = data.mpcena.toString();
            } else if (cn.equals("iznos")) {
                v = data.iznos.toString();
            } else if (cn.equals("pakovanje")) {
                v = data.pakovanje;
            } else if (cn.equals("pakkol")) {
                v = String.valueOf(data.pakkol);
            } else if (cn.equals("tip_izbora_artikla")) {
                v = data.tip_izbora_artikla;
            } else if (cn.equals("izbornasifra")) {
                v = data.izbornasifra;
            } else if (cn.equals("pozicija")) {
                v = data.pozicija;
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
            } else if (cn.equals("kontigent")) {
                v = data.kontigent;
            } else if (cn.equals("brojrn")) {
                v = data.brojrn;
            } else if (cn.equals("oj")) {
                v = data.oj;
            } else if (cn.equals("cena")) {
                v = data.cena.toString();
            } else if (cn.equals("kalkcena")) {
                v = data.kalkcena.toString();
            } else if (cn.equals("proscena")) {
                v = data.proscena.toString();
            } else if (cn.equals("jm")) {
                v = data.jm;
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
            } else if (cn.equals("vremeulaza")) {
                v = String.valueOf(data.vremeulaza);
            } else if (cn.equals("sema_knjizenja")) {
                v = data.sema_knjizenja;
            } else if (cn.equals("opis")) {
                v = data.opis;
            } else if (cn.equals("vreme_zavrsetka")) {
                v = data.vreme_zavrsetka;
            } else if (cn.equals("datum_kontrole")) {
                v = String.valueOf(data.datum_kontrole);
            } else if (cn.equals("za_upotrebu")) {
                v = data.za_upotrebu;
            } else if (cn.equals("opis_kontrole")) {
                v = data.opis_kontrole;
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public void getStavkaForID(long id) {
        // Both sema and id are formatted straight into the SQL text, and only rows with aktivan
        // true match.
        String sqlQuery = String.format("SELECT * FROM %s.pip_prijemnica_iz_proizvodnje_stavka WHERE aktivan and id=%d", sema, id);
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(sqlQuery);
            // Only the first matching row is loaded; if none match, data keeps its previous
            // contents.
            if (rset.next()) {
                rsToData(rset);
            }

        } catch (SQLException e) {
            AL.logException(e);
        } finally {
            if (rset != null) {
                AL.closeResultSet(rset);
            }
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException e) {
                AL.logException(e);
            }
        }

    }

    /**
     * Works on the currently loaded data, so a row must be read first. It builds fresh article and
     * price table objects on the same connection, using schema names taken from td rather than
     * this table's sema.
     */
    public NorverioPodaciZaAzuriranjeMagArt getDataForMagArt(NorverioTaskData td) throws Exception {
        Pip_prijemnica_iz_proizvodnje_stavkaTable dpst = this;
        NorverioPodaciZaAzuriranjeMagArt podaci = new NorverioPodaciZaAzuriranjeMagArt();
        ArtikliTable art = new ArtikliTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
        // The article is looked up by data.artikal, and the price on the document date datdok.
        art.getArtikalForSifra(dpst.data.artikal);

        Artikli_cene_firmaTable ct = new Artikli_cene_firmaTable(conn, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        ct.getCenaNaDan(dpst.data.artikal, dpst.data.datdok);

        podaci.at = art;
        podaci.cene = ct;
        podaci.kolicina = dpst.data.kolicina;
        podaci.pozicija = dpst.data.pozicija;
        // The document number brojdok is what goes into the kontigent slot, not data.kontigent.
        podaci.kontigent = dpst.data.brojdok;

        // The timestamp is the current clock time at the call, not the row's ts.
        podaci.tsKontigenta = new Timestamp((new java.util.Date()).getTime());

        // The value is computed from data.kolicina and data.cena, the price stored on the item,
        // not the price just loaded into ct.
        podaci.vrednost = dpst.data.kolicina.multiply(dpst.data.cena);

        return podaci;
    }

    /**
     * Returns izbornasifra from the first active row with the given document number and rb. Unlike
     * the instance lookups, it needs no loaded state and takes the connection and schema as
     * arguments.
     */
    public static String getEanStavkaForBrojdokRb(String brojdok, int rb, Connection conn, String sema) throws Exception {
        // Only the schema is formatted into the text; brojdok and rb are bound as parameters by
        // executePreparedQuery.
        String sqlQuery = String.format("SELECT izbornasifra FROM  %s.pip_prijemnica_iz_proizvodnje_stavka WHERE aktivan AND brojdok = ? AND rb = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { brojdok, rb });
        try {
            if (rset.next()) {
                return rset.getString("izbornasifra");
            } else {
                // A missing row raises a plain Exception whose message ends in notfnd, so callers
                // must inspect the message, not an SQL state.
                throw new Exception("Nepostoji stavka PIP za '" + brojdok + " Rb: " + rb + "' notfnd");
            }
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * The sifra argument is compared against brojdok. The first active match with that rb is
     * loaded into data through rsToData.
     */
    public void getPrijemStavkaForSifraiRb(String sifra, int rb) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.pip_prijemnica_iz_proizvodnje_stavka WHERE aktivan AND brojdok = ? AND rb = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[] { sifra, rb });
        try {
            if (rset.next()) {
                rsToData(rset);
            } else {
                // Here notfnd is passed as the SQLState of an SQLException, unlike the
                // message-only marker in getEanStavkaForBrojdokRb.
                throw new SQLException("Nepostoji stavka prijema '" + sifra + "'", "notfnd");
            }
        } finally {
            // The result set is closed even when the not-found exception is thrown.
            AL.closeResultSet(rset);
        }
    }

    @Override
    public void setUsername(String username) {
        // Overrides the user name that the next insertData sends, including any value set by the
        // constructor or by rsToData.
        data.username = username;

    }

    /**
     * Returns -1 where the other NorverioTable methods report format details; of the three
     * character-class flags, only alphanumeric is true.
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
