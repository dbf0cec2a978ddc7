/*
 * Reads, writes and queries rows of a schema-qualified magart_ulaz_izlaz table, each keyed by
 * magacin, artikal, prijem, pozicija, zaupotrebu, datproiz, datvazido and smena and carrying ulkol
 * and izkol quantities. It also looks up prices and receipt timestamps in related document tables.
 * An instance holds one row in its MagartData field: rsToData fills it from a query result by
 * column label, insertData sends it to the norverio.magart_ulaz_izlaz_insert database function,
 * and toString prints it. readPrijem and checkStanjeIzlaz record their outcome in the shared
 * status and message fields, which saPozicijeNaPoziciju reads when it moves a quantity between
 * positions using two instances. The static helpers take a connection and task data and pick
 * schemas per document kind, and several of them show a modal Swing dialog before throwing when a
 * row is missing or SQL fails.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import javax.swing.JOptionPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Magart_ulaz_izlazTable implements NorverioTable {

    /**
     * Single row buffer shared by rsToData, insertData, toString and every read method; each read
     * overwrites it in place, so a caller that needs the previous row must copy its fields before
     * the next read.
     */
    public MagartData data = null;

    private Connection conn = null;
    /**
     * Last ResultSet whose metadata was cached in colName and colType; rsToData compares by
     * reference, so a new ResultSet with identical columns still causes a fresh metadata read.
     */
    private ResultSet rs = null;
    private String sema;

    /**
     * Column labels of the cached result set in column order; null until rsToData first reads
     * metadata, and toString returns an empty string while it is null.
     */
    public String[] colName = null;
    /**
     * Parallel to colName, holding the java.sql.Types code of each column.
     */
    public int[] colType = null;
    /**
     * Login name from the JVM user.name property, used as the username default of every new
     * MagartData when the constructor cannot read the group's user name.
     */
    public final static String USER_NAME = System.getProperty("user.name");

    Class dataClass;

    /**
     * Field-per-column row holder; defaults are empty strings, zero numbers, epoch timestamps,
     * 1900-01-01 dates and true booleans, so a fresh row passed to insertData sends true for
     * zavrsen, vazeci and aktivan.
     */
    public class MagartData {
        public long id      = 0L;
        public String magacin = "";
        public String artikal = "";
        public String prijem = "";
        public String otprem = "";
        public Timestamp tsprijem = new Timestamp(0L);
        public NorverioDFP ulkol = new NorverioDFP(0);
        public NorverioDFP izkol = new NorverioDFP(0);
        public long serod   = 0L;
        public long serdo   = 0L;
        public boolean zavrsen = true;
        public boolean vazeci    = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        public Timestamp ts =  new Timestamp(0L);
        public String host  = "";
        public boolean aktivan = true;
        public String pozicija = "";
        public NorverioDFP nabcena = new NorverioDFP(0);
        public String zaupotrebu = "";
        /**
         * Date.valueOf parses the yyyy-mm-dd form; the read methods compare datproiz and datvazido
         * by equality, so a row saved with this default is found only when that same date is
         * passed.
         */
        public Date   datproiz = Date.valueOf("1900-01-01");
        public Date   datvazido = Date.valueOf("1900-01-01");
        public String smena = "";
    }

    /**
     * Maps the three stored zaupotrebu strings to constants; getValue returns the stored string.
     */
    public enum STATUS_ARTIKLA {
        ZA_UPOTREBU("za_upotrebu"),
        NIJE_ZA_UPOTREBU("nije_za_upotrebu"),
        OGRANICENA_UPOTREBA("ogranicena_upotreba");

        private final String val;
        STATUS_ARTIKLA(String val) { this.val = val;}
        public String getValue() { return val;}
        /**
         * Exact, case-sensitive match against the three stored strings; null or any other text
         * returns null, e.g. "za_upotrebu" gives ZA_UPOTREBU while "ZA_UPOTREBU" gives null.
         */
        public static STATUS_ARTIKLA getEnum(String ime) {
            if (ime==null) {
                return null;
            }
            if (ime.equals("za_upotrebu")) {
                return STATUS_ARTIKLA.ZA_UPOTREBU;
            } else if (ime.equals("nije_za_upotrebu")) {
                return STATUS_ARTIKLA.NIJE_ZA_UPOTREBU;
            } else if (ime.equals("ogranicena_upotreba")) {
                return STATUS_ARTIKLA.OGRANICENA_UPOTREBA;
            }
            return null;
        }
    }

    /**
     * Outcome of the last readPrijem or checkStanjeIzlaz that set it, starting at OK; it is not
     * reset between calls.
     */
    private Magart_pcTable.Status status = Magart_pcTable.Status.OK;
    private String message  = null;

    /**
     * The connection and schema name serve all instance queries; sema is inserted into SQL text
     * with String.format, so it must be a usable schema identifier.
     */
    public Magart_ulaz_izlazTable(Connection conn, String sema) {
        data = new MagartData();
        this.conn = conn;
        this.sema = sema;
        dataClass = MagartData.class;
        // Any failure reading the current group, including a missing or differently typed main
        // field, is swallowed and username keeps the USER_NAME default.
        try {
            NorverioGroupInfo agi  = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {}
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is reread only on the first call or when a different ResultSet object arrives,
        // so stepping through one result set row by row reuses the cached labels.
        if ((colName == null) || (this.rs != rs)) {
            try{
                ResultSetMetaData rsmd = rs.getMetaData();
                int cols = rsmd.getColumnCount();
                colName = new String[cols];
                colType = new int[cols];
                for (int i=1; i <= cols; i++) {
                    colName[i-1] = rsmd.getColumnLabel(i);
                    colType[i-1] = rsmd.getColumnType(i);
                }
                this.rs = rs;
            } catch (SQLException ex) {
                colName = null;
                colType  = null;
            }
        }
        try {
            String cn;
            // Columns are matched by label, so query column order does not matter; labels without
            // a field are ignored and fields whose column is absent keep their previous values.
            // For example, a SELECT of only zaupotrebu changes data.zaupotrebu and leaves the rest
            // of the row as it was. Numeric columns are read with getBigDecimal and wrapped in
            // NorverioDFP.
            for (int i=1, cols = colName.length; i <= cols; i++) {
                cn = colName[i - 1];
                if (cn.equals("id"))
                    data.id = rs.getLong(i);
                else if (cn.equals("magacin"))
                    data.magacin = rs.getString(i);
                else if (cn.equals("artikal"))
                    data.artikal = rs.getString(i);
                else if (cn.equals("prijem"))
                    data.prijem = rs.getString(i);
                else if (cn.equals("otprem"))
                    data.otprem = rs.getString(i);
                else if (cn.equals("tsprijem"))
                    data.tsprijem = rs.getTimestamp(i);
                else if (cn.equals("ulkol"))
                    data.ulkol = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("izkol"))
                    data.izkol = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("serod"))
                    data.serod = rs.getLong(i);
                else if (cn.equals("serdo"))
                    data.serdo = rs.getLong(i);
                else if (cn.equals("zavrsen"))
                    data.zavrsen = rs.getBoolean(i);
                else if (cn.equals("vazeci"))
                    data.vazeci = rs.getBoolean(i);
                else if (cn.equals("slike"))
                    data.slike = rs.getString(i);
                else if (cn.equals("zvuk"))
                    data.zvuk = rs.getString(i);
                else if (cn.equals("video"))
                    data.video = rs.getString(i);
                else if (cn.equals("username"))
                    data.username = rs.getString(i);
                else if (cn.equals("ts"))
                    data.ts = rs.getTimestamp(i);
                else if (cn.equals("host"))
                    data.host = rs.getString(i);
                else if (cn.equals("aktivan"))
                    data.aktivan = rs.getBoolean(i);
                else if (cn.equals("pozicija"))
                    data.pozicija = rs.getString(i);
                else if (cn.equals("nabcena"))
                    data.nabcena = new NorverioDFP(rs.getBigDecimal(i));
                else if (cn.equals("zaupotrebu"))
                    data.zaupotrebu = rs.getString(i);
                else if (cn.equals("datproiz"))
                    data.datproiz = rs.getDate(i);
                else if (cn.equals("datvazido"))
                    data.datvazido = rs.getDate(i);
                else if (cn.equals("smena"))
                    data.smena = rs.getString(i);
            }
        } catch (SQLException ex) {
            // SQL errors from the column getters reach the caller unchanged.
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc=null;
        long id = 0;
        try {
            // The schema name goes first and the row fields after it; the function's BIGINT
            // result, read from out parameter 1, becomes the return value, while data.id is
            // neither sent nor updated with it.
            insProc = conn.prepareCall("{? = call norverio.magart_ulaz_izlaz_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.magacin);
            insProc.setString(4, data.artikal);
            insProc.setString(5, data.prijem);
            insProc.setString(6, data.otprem);
            insProc.setTimestamp(7, data.tsprijem);
            insProc.setBigDecimal(8, data.ulkol.BigDecimalValue());
            insProc.setBigDecimal(9, data.izkol.BigDecimalValue());
            insProc.setLong(10, data.serod);
            insProc.setLong(11, data.serdo);
            insProc.setBoolean(12, data.zavrsen);
            insProc.setBoolean(13, data.vazeci);
            insProc.setString(14, data.slike);
            insProc.setString(15, data.zvuk);
            insProc.setString(16, data.video);
            insProc.setString(17, data.username);
            // Position 18 receives the constant 0; data.ts is not among the values sent.
            insProc.setLong(18, 0);
            insProc.setString(19, data.host);
            insProc.setBoolean(20, data.aktivan);
            insProc.setString(21, data.pozicija);
            insProc.setBigDecimal(22, data.nabcena.BigDecimalValue());
            insProc.setString(23, data.zaupotrebu);
            insProc.setDate(24, data.datproiz);
            insProc.setDate(25, data.datvazido);
            insProc.setString(26, data.smena);
            // execute must run before getLong(1), because the out parameter is filled only by
            // execution.
            insProc.execute();
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed on success and on failure, and the SQLException is rethrown
            // as is.
            if (insProc!=null)
                insProc.close();
            insProc=null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Output follows colName order, not MagartData field order, as "label=value " pairs ending
        // in a newline; columns id and magacin with values 7 and M1 give "id=7 magacin=M1 \n".
        if (colName==null)
            return "";
        StringBuffer sb=new StringBuffer();
        String cn;
        String v;
        for (int i=0; i < colName.length; i++) {
            cn = colName[i];
            // Labels without a matching field print with an empty value, e.g. "extra= ".
            v = "";
            if (cn.equals("id"))
                v = String.valueOf(data.id);
            else if (cn.equals("magacin"))
                v = data.magacin;
            else if (cn.equals("artikal"))
                v = data.artikal;
            else if (cn.equals("prijem"))
                v = data.prijem;
            else if (cn.equals("otprem"))
                v = data.otprem;
            else if (cn.equals("tsprijem"))
                v = data.tsprijem.toString();
            else if (cn.equals("ulkol"))
                v = data.ulkol.toString();
            else if (cn.equals("izkol"))
                v = data.izkol.toString();
            else if (cn.equals("serod"))
                v = String.valueOf(data.serod);
            else if (cn.equals("serdo"))
                v = String.valueOf(data.serdo);
            else if (cn.equals("zavrsen"))
                v = String.valueOf(data.zavrsen);
            else if (cn.equals("vazeci"))
                v = String.valueOf(data.vazeci);
            else if (cn.equals("slike"))
                v = data.slike;
            else if (cn.equals("zvuk"))
                v = data.zvuk;
            else if (cn.equals("video"))
                v = data.video;
            else if (cn.equals("username"))
                v = data.username;
            else if (cn.equals("ts"))
                v = data.ts.toString();
            else if (cn.equals("host"))
                v = data.host;
           else if (cn.equals("aktivan"))
                v = String.valueOf(data.aktivan);
           else if (cn.equals("pozicija"))
                v = data.pozicija;
           else if (cn.equals("nabcena"))
               v = data.nabcena.toString();
           else if (cn.equals("zaupotrebu"))
                v = data.zaupotrebu;
           else if (cn.equals("datproiz"))
               v = data.datproiz.toString();
           else if (cn.equals("datvazido"))
               v = data.datvazido.toString();
           else if (cn.equals("smena"))
               v = data.smena;
           sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Read after readPrijem or checkStanjeIzlaz to learn why a call returned false; getMessage
     * returns the matching text.
     */
    public Magart_pcTable.Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Loads the first active, valid row matching all eight key columns into data and records the
     * outcome in status and message. It returns true whenever the query ran, found or not, and
     * false only on an exception, so callers must check status for MAGART_POSTOJI.
     */
    public boolean readPrijem(String magacin, String artikal, String kontigent, Timestamp tsKontigenta, String pozicija,
                              boolean readNezavrsen, String zaUpotrebu, Date datPrizvodnje, Date datVaziDo, String smena) {

        String nezavrsen="";
        // With readNezavrsen the query also drops rows marked zavrsen, so only open rows are
        // loaded.
        if (readNezavrsen)
             nezavrsen = "and not zavrsen";
        // sema and the optional filter are spliced into the SQL text, while the key values are
        // bound as parameters in placeholder order.
        String sqlQuery=String.format("SELECT * FROM %s.magart_ulaz_izlaz WHERE magacin=? and artikal=? and prijem=? and pozicija=? and zaupotrebu=? and datproiz=? and datvazido=? and smena=? and aktivan and vazeci %s",
                sema, nezavrsen);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, magacin);
            stmt.setString(2, artikal);
            stmt.setString(3, kontigent);
            stmt.setString(4, pozicija);
            stmt.setString(5, zaUpotrebu);
            stmt.setDate(6, datPrizvodnje);
            stmt.setDate(7, datVaziDo);
            stmt.setString(8, smena);
            rset = stmt.executeQuery();
            // Only the first row is used; the query has no ORDER BY, so among several matches the
            // database decides which one that is.
            if (rset.next()) {
                rsToData(rset);
                status = Magart_pcTable.Status.MAGART_POSTOJI;
                message = String.format("Pronadjen MagArt_ulaz_izlaz za magacin %s, artikal %s, kontigent %s, tsKontigenta %s, pozicija %s",
                        magacin, artikal, kontigent, tsKontigenta, pozicija);
            }
            else {
                status = Magart_pcTable.Status.MAGART_NE_POSTOJI;
                message = String.format("Nije pronadjen MagArt_ulaz_izlaz za magacin %s, artikal %s, kontigent %s, tsKontigenta %s, pozicija %s",
                        magacin, artikal, kontigent, tsKontigenta, pozicija);
            }
        } catch(Exception e) {
            AL.logException(e);
            status = Magart_pcTable.Status.SQL_ERROR;
            message = String.format("Greska prilikom citanja MagArt_ulaz_izlaz za magacin %s, artikal %s, kontigent %s, tsKontigenta %s, pozicija %s",
                    magacin, artikal, kontigent, tsKontigenta, pozicija);
            return false;
        } finally{
            if (rset!=null) {
                try { rset.close(); rset=null;} catch(Exception e){ AL.logException(e); }
            }
            if (stmt!=null) {
                try { stmt.close(); stmt = null;} catch (Exception e){ AL.logException(e); }
            }
        }
        return true;
    }

    /**
     * Compares the available quantity, data.ulkol minus data.izkol, with the requested amount,
     * using whatever row a previous read left in data and without querying. For example ulkol 10
     * and izkol 7 give 3, so a request of 5 returns false with NEMA_DOVOLJNO_NA_STANJU and a
     * request of 2 returns true.
     */
    public boolean checkStanjeIzlaz(NorverioDFP trazenaKol) throws Exception {
        NorverioDFP stanje;
        try {
            stanje = data.ulkol.subtract(data.izkol);
        } catch (Exception ex) {
            status = Magart_pcTable.Status.NEMA_DOVOLJNO_NA_STANJU;
            message = "Greska pri izracunavanja stanja za trazenu kolicinu:" + trazenaKol;
            throw new Exception("Greska pri izracunavanja stanja za trazenu kolicinu:" + trazenaKol);
        }
        // status and message change only on failure; on success they keep the values of the
        // previous call.
        if (stanje.lessThan(trazenaKol)) {
            status = Magart_pcTable.Status.NEMA_DOVOLJNO_NA_STANJU;
            message = String.format("Nema dovoljno na stanju MagArt_ulaz_izlaz za magacin %s, artikal %s, kontigent %s, tsKontigenta %s, pozicija %s, kol %s, raspolozivo %s",
                        data.magacin, data.artikal, data.prijem, data.tsprijem, data.pozicija, trazenaKol, stanje);
            return false;
        }
        return true;
    }

    /**
     * Loads the first active, valid row matching the eight key values into data. When none exists
     * it shows a modal dialog that blocks until the user dismisses it, then throws.
     */
    public void getMagartForArtikalMagacinPrijemPozicija(String artikal, String magacin, String prijem, String pozicija,
                                                         String zaUpotrebu, Date datPrizvodnje, Date datVaziDo, String smena) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.magart_ulaz_izlaz WHERE aktivan AND vazeci AND artikal = ? AND magacin = ? AND prijem = ? AND pozicija = ? and zaupotrebu=? and datproiz=? and datvazido=? and smena=?", sema);
        // The array order matches the placeholder order of the SQL: artikal, magacin, prijem,
        // pozicija, zaupotrebu, datproiz, datvazido, smena.
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{artikal, magacin, prijem, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena});
        try {
            if (!rset.next()) {
                Object[] options = { "OK" };
                int n = JOptionPane.showOptionDialog(null,
                        "Nepostoji magart za artikal=" + artikal + ", magacin=" + magacin + ", prijem=" + prijem + ", pozicija=" + pozicija +
                        ", zaupotrebu=" + zaUpotrebu + ", datproiz=" + datPrizvodnje + "datvazido=" + datVaziDo + "smena=" + smena + " notfnd", "",
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                        null,
                        options,
                        options[0]);
                throw new Exception("Nepostoji magart za artikal=" + artikal + ", magacin="+magacin+", prijem="+prijem+
                                    ", pozicija="+pozicija+", zaupotrebu="+zaUpotrebu+", datproiz="+datPrizvodnje+
                                    "datvazido="+datVaziDo+"smena="+smena+" notfnd");
            }
            rsToData(rset);
        } finally {
            // The finally block hands rset to AL.closeResultSet on both the loaded and the
            // not-found path.
            AL.closeResultSet(rset);
        }
    }

    /**
     * Same lookup keyed only by artikal and magacin; when several positions or receipts exist for
     * the pair, the first returned row is loaded, with no ORDER BY to choose it.
     */
    public void getMagartForArtikalMagacin(String artikal, String magacin) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.magart_ulaz_izlaz WHERE aktivan AND vazeci AND artikal = ? AND magacin = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, new Object[]{artikal, magacin});
        try {
            if (!rset.next()) {
                Object[] options = { "OK" };
                int n = JOptionPane.showOptionDialog(null,
                        "Nepostoji magart za '" + artikal+ "-" + magacin + "' notfnd", "",
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                        null,
                        options,
                        options[0]);
                throw new Exception("Nepostoji magart za '" + artikal+ "-" + magacin + "' notfnd");
            }
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Returns zaupotrebu of the first active, valid row matching the other keys, or null when none
     * matches. The schema comes from the document kind derived from the kontigent text and
     * upper-cased, not from an instance, so no table object is needed.
     */
    public static String getZaUpotrebu(NorverioTaskData td, Connection connection, String sifra, String magacin, String kontigent, String pozicija,
                                       Date datProizvodnje, Date datVaziDo, String smena) throws Exception {
        String vrstaDok = CommonDocs.getVrstaDoc(kontigent).toUpperCase();
        String semaName = Posldog_vrste_dokumenataTable.getSemaStavke(td, connection, vrstaDok);
        String zaUpotrebu = null;
        String sqlQuery = String.format("SELECT zaupotrebu FROM  %s.magart_ulaz_izlaz WHERE aktivan AND vazeci AND artikal = ? AND magacin = ? AND prijem = ? AND pozicija = ? and datproiz = ? and datvazido = ? and smena = ?", semaName);
        ResultSet rset = AL.executePreparedQuery(connection, sqlQuery, new Object[]{sifra, magacin, kontigent, pozicija, datProizvodnje, datVaziDo, smena});
        try {
            if (rset.next()) {
                zaUpotrebu = rset.getString(1);
            }
        } finally {
            AL.closeResultSet(rset);
        }
        return zaUpotrebu;
    }

    public static NorverioDFP getCenaUKontigentu(NorverioTaskData td, Connection connection, String kontigent, String sifraArtikla,
                                              String pozicija, String zaUpotrebu, Date datPrizvodnje, Date vaziDo, String smena) throws Exception {
        String vrstaDok = CommonDocs.getVrstaDoc(kontigent).toUpperCase();
        String tableNameStavke=CommonDocs.getTableName(td, connection, vrstaDok) + "_stavka";
        String semaName = Posldog_vrste_dokumenataTable.getSemaStavke(td, connection, vrstaDok);
        String sqlCena, vazeciSel = "";
        // Only a kontigent containing "Zapocet" reads cena from the item table of its document
        // kind, named by appending _stavka; every other kontigent reads nabcena from
        // magart_ulaz_izlaz. vazeciSel stays empty in the Zapocet case, so that query filters on
        // aktivan only.
        if (!kontigent.contains("Zapocet")) {
             vazeciSel = "and vazeci";
        }
        if (kontigent.contains("Zapocet")) {
             sqlCena = String.format("SELECT cena FROM %s.%s WHERE brojdok=? and artikal=? and pozicija=? and za_upotrebu=? and datproiz=? and datvazido=? and smena=? and aktivan %s",
                    semaName, tableNameStavke, vazeciSel);
        } else {
             sqlCena = String.format("SELECT nabcena FROM %s.magart_ulaz_izlaz WHERE prijem=? and artikal=? and pozicija=? and zaupotrebu=? and datproiz=? and datvazido=? and smena=? and aktivan and vazeci",
                        td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
        }
        // both queries take their parameters in the same order
        Object[] params = new Object[]{kontigent, sifraArtikla, pozicija, zaUpotrebu, datPrizvodnje, vaziDo, smena};
        ResultSet rs =null;
        NorverioDFP res = null;
        try {
            rs = AL.executePreparedQuery(connection, sqlCena, params);
            // The not-found exception is a plain Exception, so it skips the SQLException handler
            // below and reaches the caller after its dialog.
            if (!rs.next()) {
                Object[] options = { "OK" };
                int n = JOptionPane.showOptionDialog(
                        null, "Nije nadjena cena za artikal= " + sifraArtikla + " u kontigentu=" + kontigent,
                        "Medjumagacinski prijem",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE,
                        null, options, options[0] );
                throw new Exception(String.format("Nije nadjena cena za artikal=%s u kontigentu=%s", sifraArtikla, kontigent));
            }
            res = new NorverioDFP(rs.getBigDecimal(1));
        } catch(SQLException ex) {
            Object[] options = { "OK" };
            int n = JOptionPane.showOptionDialog(
                    null, "Greška pri trazenju cena za artikal= " + sifraArtikla + " u kontigentu=" + kontigent,
                    "Medjumagacinski prijem",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null, options, options[0] );
            throw new Exception(String.format("Greška pri trazenju cena za artikal=%s kontigent=%s", sifraArtikla, kontigent));
        } finally {
            AL.closeResultSet(rs);
        }
        return res;
    }

    /**
     * Looks for a price under either of two article codes: the item table of the kontigent's
     * document kind first, then prn_prenos_stavka if that has no match; only when both miss does
     * the dialog appear and an exception follow.
     */
    public static NorverioDFP getCenaUKontigentuPrenosRobeIMaterijala(NorverioTaskData td, Connection connection, String kontigent,
                                                                   String sifraArtikla, String sifraArtiklaPrenosa, String pozicija, String zaUpotrebu,
                                                                   Date datPrizvodnje, Date vaziDo, String smena) throws Exception {
        String vrstaDok = CommonDocs.getVrstaDoc(kontigent).toUpperCase();
        String tableNameStavke=CommonDocs.getTableName(td, connection, vrstaDok) + "_stavka";
        String semaName = Posldog_vrste_dokumenataTable.getSemaStavke(td, connection, vrstaDok);
        String vazeciSel = "";
        String artikalPrenesen = "";
        // As in getCenaUKontigentu, the vazeci filter is added only when kontigent does not
        // contain "Zapocet".
        if (!kontigent.contains("Zapocet")) {
             vazeciSel = "and vazeci";
        }
        String sqlCena = String.format("SELECT cena FROM %s.%s WHERE brojdok=? and (artikal=? or artikal=?) and pozicija=? and za_upotrebu=? and datproiz=? and datvazido=? and smena=? and aktivan %s",
                                        semaName, tableNameStavke, vazeciSel);
        ResultSet rs =null;
        NorverioDFP res = null;
        try {
            rs = AL.executePreparedQuery(connection, sqlCena, new Object[]{kontigent, sifraArtikla, sifraArtiklaPrenosa, pozicija, zaUpotrebu, datPrizvodnje, vaziDo, smena});
            if (rs.next()) {
                res = new NorverioDFP(rs.getBigDecimal(1));
            }
            else {
                // The fallback treats kontigent as a case-insensitive ilike prefix with a trailing
                // %, so "K12" also matches "k12/3", and any % or _ inside kontigent acts as a
                // pattern character; ORDER BY ts makes the first row read the one with the lowest
                // ts.
                sqlCena = String.format("SELECT nabcena FROM %s.prn_prenos_stavka WHERE kontigent ilike ? and (izbornasifra=? or izbornasifra=?) and pozicija=? and za_upotrebu=? and datproiz=? and datvazido=? and smena=? and aktivan and vazeci ORDER BY ts",
                        td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
                rs = AL.executePreparedQuery(connection, sqlCena, new Object[]{kontigent + "%", sifraArtikla, sifraArtiklaPrenosa, pozicija, zaUpotrebu, datPrizvodnje, vaziDo, smena});
                if (!rs.next()) {
                    Object[] options = { "OK" };
                    int n = JOptionPane.showOptionDialog(null, "Nije nadjena cena za artikale: " + sifraArtikla + " i " + sifraArtiklaPrenosa + " u kontigentu:" + kontigent,
                            "",
                            JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0] );
                    throw new Exception(String.format("Nije nadjena cena za artikale:%s i %s u kontigentu:%s", sifraArtikla, sifraArtiklaPrenosa, kontigent));
                }
                res = new NorverioDFP(rs.getBigDecimal(1));
            }
        } catch(SQLException ex) {
            Object[] options = { "OK" };
            int n = JOptionPane.showOptionDialog(null, "Greška pri traženju cena za artikal: " + sifraArtikla + " i " + sifraArtiklaPrenosa + " u kontigentu:" + kontigent,
                    "",
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0] );
            throw new Exception(String.format("Greška pri traženju cena za artikal:%s i %s kontigent:%s", sifraArtikla, sifraArtiklaPrenosa, kontigent));
        } finally {
            AL.closeResultSet(rs);
        }
        return res;
    }

    /**
     * Reads cena from dpr_domaci_prijem_stavka in the DPR document kind's schema for a partner and
     * article, returning NorverioDFP.NULA when no row matches; with several matches the first
     * returned row is used, without ORDER BY.
     */
    public static NorverioDFP getPoslednjaNabavnaCena(NorverioTaskData td, Connection connection, String sifraArtikla, String partner) throws Exception {
        String semaName = Posldog_vrste_dokumenataTable.getSemaStavke(td, connection, "DPR");
        String sqlCena = String.format("SELECT cena FROM %s.dpr_domaci_prijem_stavka WHERE partner=? and artikal=? and aktivan and vazeci", semaName);
        ResultSet rs = null;
        NorverioDFP res = NorverioDFP.NULA;
        try {
            rs = AL.executePreparedQuery(connection, sqlCena, new Object[]{partner, sifraArtikla});
            if (rs.next()) {
                res = new NorverioDFP(rs.getBigDecimal(1));
            }
        } catch(SQLException ex) {
            Object[] options = { "OK" };
            int n = JOptionPane.showOptionDialog( null, "Greška pri traženju cena za artikal=" + sifraArtikla+ " partnera=" + partner,
                    "",
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
            throw new Exception(String.format("Greska pri traženju cena za artikal=%s partner=%s", sifraArtikla, partner));
        } finally {
            AL.closeResultSet(rs);
        }
        return res;
    }

    /**
     * Writes one purchase price to every magart_ulaz_izlaz row of the magacin, article and
     * kontigent, with no aktivan or vazeci filter, and then to matching item rows of those MMI,
     * PRN, MMP and IZD document kinds that are active, valid and have imamagacin set.
     */
    public static void updateNabCenaKontigenta(NorverioTaskData td, Connection connection, String magacin, String sifraArtikla,
                                               String kontigent,NorverioDFP nabcena) throws Exception {
        String sqlUpdateMagArtUI = String.format("UPDATE %s.magart_ulaz_izlaz SET nabcena=? WHERE magacin=? and artikal=? and prijem=?",td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
        AL.executePreparedUpdate(connection, sqlUpdateMagArtUI, nabcena, magacin, sifraArtikla, kontigent);

        // The table object serves only as a row reader for the document-kind query, so its data
        // field holds each kind in turn.
        Posldog_vrste_dokumenataTable vrsteDokTable =
                new Posldog_vrste_dokumenataTable(connection, td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA));
        String sqlQuery = String.format("SELECT sifra,tabela FROM %s.posldog_vrste_dokumenata WHERE aktivan and vazeci and imamagacin and (sifra='MMI' or sifra='PRN' or sifra='MMP' or sifra='IZD') order by sifra",
                td.getSchema(NorverioTabele.SCHEMA.POSLDOG_VRSTE_DOKUMENATA));
        ResultSet rset = null;
        try {
            rset = AL.executeQuery(connection, sqlQuery);
            while (rset.next()) {
                vrsteDokTable.rsToData(rset);
                String tabelaStavke = vrsteDokTable.data.tabela + "_stavka";
                String semas = Posldog_vrste_dokumenataTable.getSemaStavke(td, connection, vrsteDokTable.data.sifra);
                String nazivPoljaArtikal;
                // MMI, PRN and MMP item tables name the article column sifra, and IZD, the other
                // kind in the list, uses artikal; the column name is spliced into the SQL text
                // while the values stay bound.
                if (vrsteDokTable.data.sifra.equals("MMI") || vrsteDokTable.data.sifra.equals("PRN") || vrsteDokTable.data.sifra.equals("MMP"))
                    nazivPoljaArtikal = "sifra";
                else
                    nazivPoljaArtikal = "artikal";
                // magacin is compared with substring(brojdok,14,4), the four characters of brojdok
                // starting at character 14, not with a whole column value.
                String sqlUpdate = String.format("UPDATE %s.%s SET nabcena=? WHERE substring(brojdok,14,4)=? and %s=? and kontigent=?",
                        semas, tabelaStavke, nazivPoljaArtikal );
                AL.executePreparedUpdate(connection, sqlUpdate, nabcena, magacin, sifraArtikla, kontigent);
            }
        } catch (SQLException e) {
            AL.logException(e, "updateNabCenaKontigenta select",0);
            Object[] options = { "OK" };
            int n = JOptionPane.showOptionDialog(null, "Greška pri traženju cena za artikal=" + sifraArtikla+ " kontigent=" + kontigent,
                    "",
                    JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
            throw new Exception(String.format("Greska pri traženju cena za artikal=%s kontigent=%s",sifraArtikla, kontigent) + kontigent);
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Moves kolicina of one receipt from position saPozicije to naPoziciju: this instance loads
     * the source row, which must exist and still be open, and a second instance loads or builds
     * the destination row. It returns false on any failure, leaving the reason in status and
     * message or in the log.
     */
    public boolean saPozicijeNaPoziciju(String magacin, String artikal, String kontigent, Timestamp tsKontigenta, String zaUpotrebu,
                                        Date datPrizvodnje, Date datVaziDo, String smena, String saPozicije, String naPoziciju,
                                        NorverioDFP kolicina, Long serijaOd, Long serijaDo, boolean promeniSeriju) {
        // The boolean result is not checked; an SQL error leaves status SQL_ERROR, which fails the
        // MAGART_POSTOJI test just as a missing row does.
        readPrijem(magacin, artikal, kontigent, tsKontigenta, saPozicije, true, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
        if (this.status != Magart_pcTable.Status.MAGART_POSTOJI)
            return false;
        try {
            // Too little stock shows the prepared message in a modal dialog before returning
            // false; an exception from the check is only logged.
            if (!checkStanjeIzlaz(kolicina)) {

                Object[] options = { "OK" };
                int n = JOptionPane.showOptionDialog(null,
                        message.toString(),
                        "",
                        JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE,
                        null,
                        options,
                        options[0]);
                return false;
            }
        } catch (Exception ex) {
            AL.logException(ex);
            return false;
        }
        Magart_ulaz_izlazTable naPoz = new Magart_ulaz_izlazTable(conn, sema);
        // The destination is read without the open-rows filter, so an existing zavrsen row at that
        // position is reused and reopened when quantity is added.
        naPoz.readPrijem(magacin, artikal, kontigent, tsKontigenta, naPoziciju,false, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
        if (naPoz.status == Magart_pcTable.Status.MAGART_POSTOJI) {
            try {
                // With promeniSeriju set, an existing destination keeps its quantity and only gets
                // the new serial range.
                if (!promeniSeriju) {
                     naPoz.data.ulkol = naPoz.data.ulkol.add(kolicina);
                     naPoz.data.zavrsen = false;
                }
                naPoz.data.serod = serijaOd;
                naPoz.data.serdo = serijaDo;
            } catch (Exception ex) {
                AL.logException(ex);
                return false;
            }
        }
        else {
            // For any status other than MAGART_POSTOJI the destination is built from the call's
            // keys, takes the full kolicina as ulkol and copies nabcena from the source row.
            naPoz.data.magacin = magacin;
            naPoz.data.artikal = artikal;
            naPoz.data.ulkol   = kolicina;
            naPoz.data.prijem  = kontigent;
            naPoz.data.tsprijem = tsKontigenta;
            naPoz.data.pozicija = naPoziciju;
            naPoz.data.nabcena  = data.nabcena;
            naPoz.data.serod    = serijaOd;
            naPoz.data.serdo    = serijaDo;
            naPoz.data.zavrsen  = false;
            naPoz.data.zaupotrebu = zaUpotrebu;
            naPoz.data.datproiz = datPrizvodnje;
            naPoz.data.datvazido = datVaziDo;
            naPoz.data.smena = smena;
        }
        // The source is reduced unless only the serial range of an existing destination changed.
        // Example: source ulkol 10, izkol 4, kolicina 6 passes the check, leaves ulkol 4, which
        // equals izkol, so the source becomes zavrsen; an existing destination with ulkol 2 rises
        // to 8.
        if (!promeniSeriju || naPoz.status != Magart_pcTable.Status.MAGART_POSTOJI) {
            try {
                data.ulkol = data.ulkol.subtract(kolicina);
                if (data.ulkol.equalDFP(data.izkol)) {
                    data.zavrsen = true;
                }
                // Both rows go through insertData with the source first, so if the destination
                // write fails the source change has already been sent.
                insertData();
            } catch (Exception ex) {
                AL.logException(ex);
                return false;
            }
        }
        try {
            naPoz.insertData();
        } catch (SQLException ex) {
            AL.logException(ex);
            // On a destination failure its status and message are copied here so getStatus and
            // getMessage describe it.
            this.status = naPoz.status;
            this.message = naPoz.message;
            return false;
        }
        return true;
    }

    /**
     * Returns ulkol minus izkol of the first open, active, valid row for the article and magacin,
     * or NorverioDFP.NULA when none exists; other open rows of the same pair are not added. The
     * table name comes from the MAGART_ULAZ_IZLAZ enum value.
     */
    public NorverioDFP getStanjeArtiklaUMagacinuZaSifru(String sifraArtikla, String sifraMagacina) throws Exception {
        String sql_template = "select ulkol, izkol from %s.%s as mui where mui.aktivan and mui.vazeci and artikal=? and magacin=? and not zavrsen";

        NorverioDFP stanje = null;

        PreparedStatement stmt1 = conn.prepareStatement(String.format(sql_template, sema, NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ.getValue()));
        stmt1.setString(1, sifraArtikla);
        stmt1.setString(2, sifraMagacina);
        ResultSet rs1   = stmt1.executeQuery();
        if (rs1.next()) {
            NorverioDFP ulkol = new NorverioDFP(rs1.getBigDecimal("ulkol"));
            NorverioDFP izkol = new NorverioDFP(rs1.getBigDecimal("izkol"));
            stanje = ulkol.subtract(izkol);
        } else {
            stanje = NorverioDFP.NULA;
        }
        // Close errors are ignored so the computed value is still returned.
        try { rs1.close(); } catch (SQLException ex) {}
        try { stmt1.close(); } catch (SQLException ex) {}
        return stanje;
    }


    /**
     * Sums ulkol and izkol over all open rows whose article, joined on artikal = sifra, has sifra2
     * equal to the given code, so articles sharing one sifra2 count together. The stock table uses
     * the instance sema and the article table the task data's schema.
     */
    public NorverioDFP getStanjeArtiklaUMagacinuZaSifru2(NorverioTaskData td, String sifraArtikla, String sifraMagacina) throws Exception {
        String sql_template =
                "select sum(ulkol) as ukupna_ulkol, sum(izkol) as ukupna_izkol from %s.%s as mui, %s.%s as art where mui.aktivan and mui.vazeci and mui.magacin=? and mui.artikal=art.sifra and art.aktivan and art.vazeci and art.sifra2=? and not zavrsen";
        NorverioDFP stanje = null;
        String sql=String.format(sql_template, sema, NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ.getValue(), td.getSchema(NorverioTabele.SCHEMA.ARTIKLI), NorverioTabele.SCHEMA.ARTIKLI.getValue());
        PreparedStatement stmt1 = conn.prepareStatement(sql);
        stmt1.setString(1, sifraMagacina);
        stmt1.setString(2, sifraArtikla);
        ResultSet rs1   = stmt1.executeQuery();
        // An aggregate without GROUP BY returns one row even when nothing matches, with null sums
        // in that case.
        if (rs1.next()) {
            NorverioDFP ulkol = new NorverioDFP(rs1.getBigDecimal("ukupna_ulkol"));
            NorverioDFP izkol = new NorverioDFP(rs1.getBigDecimal("ukupna_izkol"));
            stanje = ulkol.subtract(izkol);
        } else {
            stanje = NorverioDFP.NULA;
        }
        try { rs1.close(); } catch (SQLException ex) {}
        try { stmt1.close(); } catch (SQLException ex) {}
        return stanje;
    }

    /**
     * Returns tsprijem of the first active row matching the eight keys, or null when none matches;
     * unlike readPrijem it does not require vazeci, and the schema comes from the task data rather
     * than an instance.
     */
    public static Timestamp getTsPrijem(NorverioTaskData td, Connection connection, String magacin, String sifraArtikla, String kontigent, String pozicija, String zaUpotrebu, Date datPrizvodnje, Date vaziDo, String smena) throws Exception {
        Timestamp tsPrijem = null;
        String sql = String.format("SELECT tsprijem FROM %s.magart_ulaz_izlaz WHERE magacin=? and prijem=? and artikal=? and pozicija=? and zaupotrebu=? and datproiz=? and datvazido=? and smena=? and aktivan", td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
        ResultSet rs = null;
        try {
            rs = AL.executePreparedQuery(connection, sql, new Object[]{magacin, kontigent, sifraArtikla, pozicija, zaUpotrebu, datPrizvodnje, vaziDo, smena});
            if (rs.next()) {
                tsPrijem = rs.getTimestamp(1);
            }
        } catch(SQLException ex) {
            Object[] options = { "OK" };
            int n = JOptionPane.showOptionDialog(null, "Greška pri trazenju tsprijem za artikal = " + sifraArtikla + " u magacinu= " + magacin + "u kontigentu =" + kontigent,
                                                 "Medjumagacinski prijem",
                                                 JOptionPane.YES_NO_OPTION,
                                                 JOptionPane.INFORMATION_MESSAGE,
                                                 null, options, options[0] );
            throw new Exception(String.format("Greška pri trazenju cena za artikal=%s magacin=%s kontigent=%s", sifraArtikla, magacin, kontigent));
        } finally {
            AL.closeResultSet(rs);
        }
        return tsPrijem;
    }

    /**
     * Replaces the user name chosen by the constructor; insertData sends data.username, so this
     * must run before insertData to take effect.
     */
    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Fixed answers for this table: getSifraLength gives -1, isAlphaNumeric gives true, and
     * isNumeric and isAlpha give false.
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
