/*
 * Keeps running per-warehouse, per-article stock totals in MAGART_PC: quantities and values in and
 * out, plus two average prices. It also performs the official posting (ozvaničenje) of warehouse
 * documents. MagartPcData holds one row; rsToData fills it by column label and insertData writes
 * it through the stored function magart_pc_insert. azuriranjeUlaza and azuriranjeIzlaza apply one
 * receipt or issue line to that row and to the matching Magart_ulaz_izlazTable lot record. The
 * static ozvanicenjeDokumenta entry points lock a resource, give the draft a final number, walk
 * its lines, call those two methods and commit or roll back in a finally block. Many static fields
 * carry document kind and options between these steps, and setStaticPromenljive clears most of
 * them when each posting starts.
 */
package org.norverio.library.entiteti;
import static org.norverio.library.NorverioDFP.NULA;

import java.net.InetAddress;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDbUtility;
import org.norverio.library.NorverioDiffDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioSMTP;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioTransakcije;
import org.norverio.library.ObracunProsecnihCenaStart;
import org.norverio.library.OzvanicenjeInterface;

/**
 * Klasa java prikaza za tabelu MAGART_PC.
 *
 * Knjiga skladišnih prosečnih cena
 */
public class Magart_pcTable implements NorverioTable {

    /**
     * Static, so every constructor overwrites it from NorverioConstants for all instances; it is
     * only read as the first element of the mail arrays sent on posting errors and on wrong
     * MMI/MMP prices.
     */
    private static String SMPT_HOST;

    /**
     * Result of the last lookup or check. readMagArtPC sets MAGART_POSTOJI, MAGART_NE_POSTOJI or
     * SQL_ERROR, and checkStanjeIzlaz sets NEMA_DOVOLJNO_NA_STANJU. The enum is also compared with
     * Magart_ulaz_izlazTable.getStatus(), so that class reports its lot lookups with these same
     * values.
     */
    public enum Status {
        OK, SQL_ERROR, NEMA_DOVOLJNO_NA_STANJU, MAGART_NE_POSTOJI, MAGART_POSTOJI
    };

    /**
     * Chooses the path through ozvanicenjeDokumenta. KALKULACIJA goes to ozvanicenjeKalkulacije
     * and MEDJUMAGACINSKI_ULAZ_VAZECI to aktivirajMMulaz. MEDJUMAGACINSKI_ULAZ saves lines without
     * moving stock except for OS_RB, SI_RB and abfal. NEEVIDENTIRANA_PRODAJA lets azuriranjeIzlaza
     * create missing rows and lots. The value is also kept as a string in tipOzvanicen.
     */
    public enum TipOzvanicenja {

        DOKUMENT, DOKUMENT_POVRATNICA, KALKULACIJA, MEDJUMAGACINSKI_ULAZ, MEDJUMAGACINSKI_IZLAZ,
        MEDJUMAGACINSKI_IZLAZ_ULAZ, MEDJUMAGACINSKI_ULAZ_VAZECI, NEEVIDENTIRANA_PRODAJA
    }

    /**
     * The row being read or updated; azuriranjeUlaza replaces it wholesale with a freshly built
     * row when magacin/artikal has no active valid row yet, so later reads see the new object.
     */
    public MagartPcData data;
    private Connection conn;
    /**
     * Remembers which ResultSet colName and colType describe, so rsToData reads metadata once per
     * result set instead of once per row.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels and JDBC types in result-set order; toString prints only these columns, so it
     * returns an empty string until rsToData has run.
     */
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    // filteri kontigenta koje koristi getSifraIsPrenosRobeIMaterijala
    public static String zaUpotrebu = null;
    /**
     * Lot attributes (zaUpotrebu, datPrizvodnje, datVaziDo, smena) copied from each document line
     * during posting. proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta,
     * postojiKontigentUMagartu callers and getSifraIsPrenosRobeIMaterijala read them as query
     * parameters, so they must hold the current line's values before those calls.
     * setStaticPromenljive nulls them; the same-named parameters of azuriranjeUlaza and
     * azuriranjeIzlaza shadow them.
     */
    public static Date datPrizvodnje = null;
    public static Date datVaziDo = null;
    public static String smena = null;
    /**
     * The lot record written by the last azuriranjeUlaza or azuriranjeIzlaza on this instance;
     * getMagartUI hands it out, so it is only meaningful after one of those calls.
     */
    Magart_ulaz_izlazTable magUI;
    
    /**
     * String form of the TipOzvanicenja of the posting in progress. azuriranjeIzlaza calls equals
     * on it, so ozvanicenjeDokumenta must set it (it does, right after setStaticPromenljive nulls
     * it) before any issue is applied.
     */
    static String tipOzvanicen;

    Class classA;

    /**
     * One MAGART_PC row. ulkol and izkol are cumulative quantities in and out, and ulvred and
     * izvred the matching values, so stock is ulkol − izkol. izvredpc is a second out-value:
     * azuriranjeUlaza derives prosecna_cena from ulvred − izvredpc, while prosnabcena comes from
     * ulvred − izvred.
     */
    public class MagartPcData {

        public long id;
        public String magacin;
        public String artikal;
        public String dokzu;
        public String dokzi;
        public NorverioDFP ulkol;
        public NorverioDFP izkol;
        public NorverioDFP ulvred;
        public NorverioDFP izvred;
        public NorverioDFP prosnabcena;
        public boolean vazeci;
        public String slike;
        public String zvuk;
        public String video;
        public String username;
        public Timestamp ts;
        public String host;
        public boolean aktivan;
        public NorverioDFP prosecna_cena;
        public boolean imajos;
        public NorverioDFP izvredpc;
        public String info_pc;
        public NorverioDFP kolicina_iz_obracuna;
        public java.sql.Date datum_godisnje_cene;
        public NorverioDFP godisnja_prosecna_cena;

        /**
         * Defaults give a zero row: numeric fields zero, strings empty, vazeci, aktivan and imajos
         * true, ts the epoch. A new row built in azuriranjeUlaza starts from these values and
         * overrides only quantity, value, documents and averages.
         */
        public MagartPcData() {
            id = 0;
            magacin = "";
            artikal = "";
            dokzu = "";
            dokzi = "";
            ulkol = new NorverioDFP(0);
            izkol = new NorverioDFP(0);
            ulvred = new NorverioDFP(0);
            izvred = new NorverioDFP(0);
            prosnabcena = new NorverioDFP(0);
            vazeci = true;
            slike = "";
            zvuk = "";
            video = "";
            // USER_NAME is the JVM's user.name property; the outer constructor replaces it with
            // the group's user name when that lookup succeeds.
            username = USER_NAME;
            ts = new Timestamp(0);
            host = "";
            aktivan = true;
            prosecna_cena = new NorverioDFP(0);
            imajos = true;
            izvredpc = new NorverioDFP(0);
            info_pc = "";
            kolicina_iz_obracuna = new NorverioDFP(0d);
            datum_godisnje_cene = java.sql.Date.valueOf("1900-01-01")  ;
            godisnja_prosecna_cena = new NorverioDFP(0d);
        }
    }

    /**
     * Each instance works on one connection and schema. conn is used by readMagArtPC, insertData
     * and lockMagArtPC, and sema is inserted into their SQL and passed to magart_pc_insert.
     */
    public Magart_pcTable(Connection conn, String sema) {
        data = new MagartPcData();
        this.conn = conn;
        this.sema = sema;
        classA = MagartPcData.class;
        SMPT_HOST = NorverioConstants.NORVERIO_SMTP_HOST;
        try {
            // Any Throwable while reading the current group is swallowed, so outside a running
            // main application the username simply stays the system user name.
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws java.sql.SQLException {
        // Metadata is re-read only on the first call or when a different ResultSet arrives.
        // Callers that loop with while (rset.next()) and call rsToData per row reuse the same
        // label arrays. If metadata reading fails, both arrays are set to null.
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
            // Labels are matched exactly and case-sensitively. Columns not listed are ignored, and
            // fields whose column is absent keep their earlier values, either the defaults or
            // those of a previously read row. A partial SELECT therefore leaves the rest of data
            // unchanged.
            for (int i = 1; i <= cols; i++) {
                String cn = colName[i - 1];
                if (cn.equals("id")) {
                    data.id = rs.getLong(i);
                } else if (cn.equals("magacin")) {
                    data.magacin = rs.getString(i);
                } else if (cn.equals("artikal")) {
                    data.artikal = rs.getString(i);
                } else if (cn.equals("dokzu")) {
                    data.dokzu = rs.getString(i);
                } else if (cn.equals("dokzi")) {
                    data.dokzi = rs.getString(i);
                } else if (cn.equals("ulkol")) {
                    // A NULL numeric column reaches the NorverioDFP constructor as a null BigDecimal;
                    // how that is handled depends on NorverioDFP.
                    data.ulkol = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("izkol")) {
                    data.izkol = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("ulvred")) {
                    data.ulvred = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("izvred")) {
                    data.izvred = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("prosnabcena")) {
                    data.prosnabcena = new NorverioDFP(rs.getBigDecimal(i));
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
                } else if (cn.equals("prosecna_cena")) {
                    data.prosecna_cena = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("imajos")) {
                    data.imajos = rs.getBoolean(i);
                } else if (cn.equals("izvredpc")) {
                    data.izvredpc = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("info_pc")) {
                    data.info_pc = rs.getString(i);
                } else if (cn.equals("kolicina_iz_obracuna")) {
                    data.kolicina_iz_obracuna = new NorverioDFP(rs.getBigDecimal(i));
                } else if (cn.equals("datum_godisnje_cene")) {
                    data.datum_godisnje_cene = rs.getDate(i);
                } else if (cn.equals("godisnja_prosecna_cena")) {
                    data.godisnja_prosecna_cena = new NorverioDFP(rs.getBigDecimal(i));
                }
            }
        } catch (SQLException ex) {
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0;
        try {
            // The function's own schema is written as norverio in the call text; the data schema
            // travels separately as parameter 2.
            insProc = conn.prepareCall("{? = call norverio.magart_pc_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, Types.BIGINT);
            insProc.setString(2, sema);
            insProc.setString(3, data.magacin);
            insProc.setString(4, data.artikal);
            insProc.setString(5, data.dokzu);
            insProc.setString(6, data.dokzi);
            insProc.setBigDecimal(7, data.ulkol.BigDecimalValue());
            insProc.setBigDecimal(8, data.izkol.BigDecimalValue());
            insProc.setBigDecimal(9, data.ulvred.BigDecimalValue());
            insProc.setBigDecimal(10, data.izvred.BigDecimalValue());
            insProc.setBigDecimal(11, data.prosnabcena.BigDecimalValue());
            insProc.setBoolean(12, data.vazeci);
            insProc.setString(13, data.slike);
            insProc.setString(14, data.zvuk);
            insProc.setString(15, data.video);
            insProc.setString(16, data.username);
            // Position 17 carries 0 instead of data.ts, so the timestamp the function stores does
            // not come from this object.
            insProc.setLong(17, 0);
            insProc.setString(18, data.host);
            insProc.setBoolean(19, data.aktivan);
            insProc.setBigDecimal(20, data.prosecna_cena.BigDecimalValue());
            insProc.setBoolean(21, data.imajos);
            insProc.setBigDecimal(22, data.izvredpc.BigDecimalValue());
            insProc.setString(23, data.info_pc);
            insProc.setBigDecimal(24, data.kolicina_iz_obracuna.BigDecimalValue());
            insProc.setDate(25, data.datum_godisnje_cene);
            insProc.setBigDecimal(26, data.godisnja_prosecna_cena.BigDecimalValue());
            insProc.execute();
            // Out-parameter 1 is read only after execute; the finally block closes the statement
            // whether or not execution succeeded.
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
            } else if (cn.equals("magacin")) {
                v = data.magacin;
            } else if (cn.equals("artikal")) {
                v = data.artikal;
            } else if (cn.equals("dokzu")) {
                v = data.dokzu;
            } else if (cn.equals("dokzi")) {
                v = data.dokzi;
            } else if (cn.equals("ulkol")) {
                v = data.ulkol.toString();
            } else if (cn.equals("izkol")) {
                v = data.izkol.toString();
            } else if (cn.equals("ulvred")) {
                v = data.ulvred.toString();
            } else if (cn.equals("izvred")) {
                v = data.izvred.toString();
            } else if (cn.equals("prosnabcena")) {
                v = data.prosnabcena.toString();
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
                // ts and datum_godisnje_cene can be null after reading a NULL column, and
                // they then print as null.
                v = String.valueOf(data.ts);
            } else if (cn.equals("host")) {
                v = data.host;
            } else if (cn.equals("aktivan")) {
                v = String.valueOf(data.aktivan);
            } else if (cn.equals("prosecna_cena")) {
                v = data.prosecna_cena.toString();
            } else if (cn.equals("imajos")) {
                v = String.valueOf(data.imajos);
            } else if (cn.equals("izvredpc")) {
                v = data.izvredpc.toString();
            } else if (cn.equals("info_pc")) {
                v = data.info_pc;
            } else if (cn.equals("kolicina_iz_obracuna")) {
                v = data.kolicina_iz_obracuna.toString();
            } else if (cn.equals("datum_godisnje_cene")) {
                v = String.valueOf(data.datum_godisnje_cene);
            } else if (cn.equals("godisnja_prosecna_cena")) {
                v = data.godisnja_prosecna_cena.toString();
            }

            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * status is per instance, but message just below is static. A message written by any instance,
     * including through this.message, is what every getMessage call and the error mails see.
     */
    private Status status = Status.OK;
    private static String message = null;
    /**
     * Document-kind flags for returns (povraćaj), annex and rework receipts. ozvanicenjeDokumenta
     * sets them from the header and lines. azuriranjeUlaza uses them to price returns at the
     * current average, and proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta uses them to pick
     * its message. setStaticPromenljive clears them all.
     */
    private static boolean isPovracajMmUProizvodnju = false;
    private static boolean isPovracajUProizvodnjuBezKarantina = false;
    private static boolean isPovracajPrijema = false;
    private static boolean isStornoPovracajPrijema = false;
    private static boolean isPovracajMmUOdlezavanje = false;
    private static boolean isAnexDPR = false;
    private static boolean isPrijemIzDorade = false;
    private static boolean isPovracajOdKupca = false;
    /**
     * The planned-price lookup uses this shared static date. Callers set it before a receipt, and
     * it is shared by every instance.
     *
     * 1900-01-01 stands for "no document date yet". setStaticPromenljive restores it.
     */
    public static Date datdok = Date.valueOf("1900-01-01");
    /**
     * Transfer type from the MMI, PRN or MMP header. It is dereferenced for MMI lines, in
     * azuriranjeIzlaza for negative DOT/MMI issues and when deciding whether MEDJUMAGACINSKI_ULAZ
     * lines move stock. Those paths therefore need the header branch to have set it.
     */
    private static CommonDocs.MedjumagacinskiPrenosi tipPrenosa;
    private static boolean isStorno = false;
    private static boolean isVisak = false;
    private static boolean isManjak = false;
    private static boolean isOtpis = false;
    private static boolean isSkart = false;
    private static boolean isZamena = false;
    /**
     * Quantity held back for PDA picking; checkStanjeIzlaz requires stock ≥ requested +
     * rezervisano. It is set per MMI line in interactive mode and reset to NULA for each posting.
     */
    private static NorverioDFP rezervisano = NorverioDFP.NULA;
    private static boolean radiseMMKrozPDA = false;
    /**
     * Marks that the document-date warning was already shown in this posting, so it appears once
     * per document rather than once per line; it is cleared after commit, rollback or a refusal.
     */
    private static boolean izvrsenaKontrolaDatuma = false;
    private static boolean isDoradaSirovina = false;
    /**
     * When true, proveriDatumDokumenta returns an empty message without looking at the date. It is
     * set for surplus (višak), for shortage-type documents in the following calendar year, for
     * ZAMENA receipts, for automatic MMP activation and while an inventory count is running.
     */
    private static boolean neVrsiSeKontrolaDatuma = false;
    /**
     * Draft number of the document being posted, used only in the checkStanjeIzlaz message text.
     */
    private static String brojDokZapocetog = null;
    /**
     * With isPDA true, any date-check message aborts the posting with an exception instead of a
     * dialog.
     */
    private static boolean isPDA = false;
    public final static String EXCEPTION_MSSG_PDA_DATUM_DOKUMENTA = "Proveriti ispravnost datuma prijema dokumenta: ";
    /**
     * Set by radUProslojGodini: true when the business year is the previous calendar year. It
     * loosens date control for ZAMENA receipts and for MMI shortage, write-off and scrap, and
     * keeps the line date for MMI issues.
     */
    public static boolean isRadIzNaredneKalendarskeGodine = false;
    // parametar iz koga se preuzmu prethodne stope poreza
    public static String prethodneStopePoreza;
    /**
     * Latest datdok among valid documents of the same kind in this warehouse;
     * proveriDatumDokumenta rejects any document dated before it.
     */
    public static java.util.Date poslednjiDatum;
    /**
     * Set by proveriDatumDokumenta when a date breaks a hard rule (wrong year, before the last
     * document, outside the weekday window under strict control). The posting code then throws
     * instead of asking the user.
     */
    public static boolean datumPrePoslednjegDatumaDokumenta = false;
    /**
     * Value of the system property Ekskluziva, or an empty string when absent; the date checks
     * compare it with IskljucenaKontrolaDatuma.
     */
    public final static String EKSKLUZIVA = (System.getProperty("Ekskluziva") == null) ? "" : System.getProperty("Ekskluziva");
    /**
     * Trace text built during posting; both strings are attached to the error mail and to the
     * wrong-price mails from isDobreCeneKodMmiMmp.
     */
    public static String display_output = "";
    public static String display_output_stavka = "";
    // da li je trenutno automatski proces
    public static boolean isAutmatskiProces = false;
    /**
     * When true, the average-price recalculation (ObracunProsecnihCenaStart) is not started after
     * posting. Only the entry points set it; setStaticPromenljive leaves it alone.
     */
    public static boolean isAutmatskiProcesVisakManjak = false;

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * JDBC URL for the separate resource-lock connection in automatic mode, opened through
     * DriverManager; interactive postings use the group's pool name instead.
     */
    public static String connStringZaResurse = "";

    /**
     * The query selects row broj=0 of magart_pc_lock FOR UPDATE. In SQL such a row lock lasts
     * until the transaction on conn ends, so concurrent postings that take it run one after
     * another up to commit or rollback.
     */
    private void lockMagArtPC() throws SQLException {
        String lockQuery = String.format("SELECT * FROM %s.magart_pc_lock WHERE broj=0 FOR UPDATE ", sema);
        AL.executeQuery(conn, lockQuery);
    }
    
    /**
     * Looks up the single active, valid row for magacin+artikal and loads it into data. A missing
     * row still returns true with MAGART_NE_POSTOJI, and only an exception returns false with
     * SQL_ERROR. Callers must therefore check status, not just the return value.
     */
    public boolean readMagArtPC(String magacin, String artikal){
    String sqlQuery = String.format("SELECT * FROM %s.magart_pc WHERE magacin=? and artikal=? and aktivan and vazeci"
                , sema);

        PreparedStatement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, magacin);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();

            // Only the first matching row is read; the WHERE clause limits it to aktivan and
            // vazeci rows.
            if (rset.next()) {
                rsToData(rset);
                this.status = Status.MAGART_POSTOJI;
                this.message = String.format("Pronadjen MagArt_pc za magacin %s, artikal %s",magacin, artikal);
            } else {
                this.status = Status.MAGART_NE_POSTOJI;
                this.message = String.format("Nije pronadjen MagArt_pc za magacin %s, artikal %s",magacin, artikal);
            }

        } catch (Exception ex) {
            AL.logException(ex);
            this.status = Status.SQL_ERROR;
            this.message = String.format("Greska prilikom citanja MagArt_pc za magacin %s, artikal %s",magacin, artikal);
            return false;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ex) {
                    AL.logException(ex);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ex) {
                    AL.logException(ex);
                }
            }
        }
        return true;
    }
    
    /**
     * Returns the stored prosecna_cena only when info_pc is non-empty. Otherwise, including when
     * no row exists, it falls back to MagacinTable.getPoslednjaPCZaMagacinArtikal. For example,
     * info_pc "x" with a stored price of 12.5 gives 12.5, while info_pc "" always gives the
     * fallback value.
     */
    public static synchronized NorverioDFP getPC(NorverioTaskData td, String magacin, String artikal) throws Exception{
        String sqlQuery = String.format("SELECT prosecna_cena,info_pc FROM %s.magart_pc WHERE magacin=? and artikal=? and aktivan and vazeci"
                , td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
        PreparedStatement stmt = null;
        ResultSet rset = null;
        
         try {
            stmt = td.getConn().prepareStatement(sqlQuery);
            stmt.setString(1, magacin);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            String info_pc;
            NorverioDFP prosecna_cena;
            if (rset.next()) {
                info_pc = rset.getString("info_pc");
                // A present row with a non-empty info_pc but NULL prosecna_cena is returned as an
                // NorverioDFP built from null, not as NULA.
                prosecna_cena = new NorverioDFP(rset.getBigDecimal("prosecna_cena"));
            }
            else {
                info_pc = null;
                prosecna_cena = NorverioDFP.NULA;
            }
            // A missing row leaves info_pc null, so the NULA assigned above is never returned; it
            // only fills the variable.
            if (info_pc != null && !info_pc.isEmpty()) {
                return prosecna_cena;
            }
            else {
                return MagacinTable.getPoslednjaPCZaMagacinArtikal(td, magacin, artikal);
            }
            
        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC.getPC. Za magacin: " + magacin + ", artikal: " + artikal, 0);
            throw ex;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ex) {
                    AL.logException(ex);
                }
            }
            
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ex) {
                    AL.logException(ex);
                }
            }
        }
    }
    
    /**
     * Same rule as getPC for kolicina_iz_obracuna: a non-empty info_pc returns the stored
     * quantity, and an empty or missing one falls back to
     * MagacinTable.getKolicinaZaMagacinArtikal.
     */
    public static synchronized NorverioDFP getPCkolicina(NorverioTaskData td, String magacin, String artikal) throws Exception{
        String sqlQuery = String.format("SELECT info_pc,kolicina_iz_obracuna FROM %s.magart_pc WHERE magacin=? and artikal=? and aktivan and vazeci"
                , td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
        PreparedStatement stmt = null;
        ResultSet rset = null;

         try {
            stmt = td.getConn().prepareStatement(sqlQuery);
            stmt.setString(1, magacin);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            String info_pc;
            NorverioDFP kolicina_iz_obracuna;
            if (rset.next()) {
                info_pc = rset.getString("info_pc");
                kolicina_iz_obracuna = new NorverioDFP(rset.getBigDecimal("kolicina_iz_obracuna"));
            }
            else {
                info_pc = null;
                kolicina_iz_obracuna = NorverioDFP.NULA;
            }
            if (info_pc != null && !info_pc.isEmpty()) {
                return kolicina_iz_obracuna;
            }
            else {
                return MagacinTable.getKolicinaZaMagacinArtikal(td, magacin, artikal);
            }
            
        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC.getPCkolicina. Za magacin: " + magacin + ", artikal: " + artikal, 0);
            throw ex;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ex) {
                    AL.logException(ex);
                }
            }
            
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ex) {
                    AL.logException(ex);
                }
            }
        }
    }
    
    /**
     * Empties info_pc for the active, valid row, so getPC and getPCkolicina fall back to
     * MagacinTable until updatePC writes info_pc again.
     */
    public static synchronized void obrisiInfoPC(NorverioTaskData td, String magacin, String artikal) throws Exception{
        String sqlUpdate = String.format("%s", "")
                .concat("UPDATE %s.magart_pc set info_pc = '' where magacin=? and artikal=? and aktivan and vazeci ");
                
        // The first format yields an empty string, so the text is only the concatenated UPDATE;
        // this second format fills its single schema placeholder.
        String update = String.format(sqlUpdate
                , td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));

        PreparedStatement stmt = null;
        try {
            stmt = td.getConn().prepareStatement(update);
            stmt.setString(1, magacin);
            stmt.setString(2, artikal);
            stmt.executeUpdate();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
            
    }
    
    /**
     * Writes info_pc, kolicina_iz_obracuna and prosecna_cena together. A null pc or kolicinaPC
     * becomes SQL NULL. The update count is not checked, so no active valid row means nothing
     * changes and no error is raised.
     */
    public static synchronized void updatePC(NorverioTaskData td, String magacin, String artikal, String infoPC, NorverioDFP pc, NorverioDFP kolicinaPC) throws Exception{
        String sqlUpdate = String.format("%s", "")
                .concat("UPDATE %s.magart_pc set info_pc = ?, kolicina_iz_obracuna = ?, prosecna_cena = ? ")
                .concat("WHERE magacin=? and artikal=? and aktivan and vazeci");
                
        String update = String.format(sqlUpdate
                , td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));

        PreparedStatement stmt = null;
        try {
            stmt = td.getConn().prepareStatement(update);
            stmt.setString(1, infoPC);
            // The SET order is info_pc, kolicina_iz_obracuna, prosecna_cena, so quantity binds to
            // position 2 and price to position 3.
            stmt.setBigDecimal(2, kolicinaPC == null ? null : kolicinaPC.BigDecimalValue());
            stmt.setBigDecimal(3, pc == null ? null : pc.BigDecimalValue());
            stmt.setString(4, magacin);
            stmt.setString(5, artikal);
            stmt.executeUpdate();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
            
    }

    /**
     * Applies one receipt line: it updates or creates the MAGART_PC row, updates or creates the
     * lot record in Magart_ulaz_izlazTable, optionally saves the DPR line with its average price,
     * then writes the lot and the row. Each failure queues a dialog on the Swing event thread
     * through invokeLater and throws. The caller's finally block then rolls back the transaction.
     */
    public void azuriranjeUlaza(Connection connection, String brojdok, MagacinTable mt, ArtikliTable at, NorverioDFP kol, NorverioDFP vrednost, String kontigent, String pozicija, java.sql.Timestamp tsprijem, NorverioDFP nabcena, String zaUpotrebu, Date datPrizvodnje, Date datVaziDo, String smena, Dpr_domaci_prijem_stavkaTable dpst) throws Exception {

        // The readMagArtPC return value is ignored here; SQL errors are detected through status
        // right below.
        readMagArtPC(mt.data.sifra, at.data.sifra);
        if (status == Status.SQL_ERROR) {  
            Runnable run = new Runnable() {
                @Override
                public void run() {

                    Object[] options = {"OK"};
                    JOptionPane.showOptionDialog(null, "1 azuriranjeUlaza: " + Status.SQL_ERROR.toString() + "!", "azuriranjeUlaza", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

                }

            };
            SwingUtilities.invokeLater(run);
            throw new Exception("1 azuriranjeUlaza:" + Status.SQL_ERROR.toString());
        }
        // Existing row: averages are recomputed from current stock. For example, ulkol 100 and
        // izkol 40 give stock 60, and ulvred 1200 and izvred 480 give value 720. Receiving 20
        // worth 300 gives new stock 80 and prosnabcena (720+300)/80 = 12.75.
        if (status == Status.MAGART_POSTOJI) {
            // Ak ima u magacinu
            NorverioDFP dosadasnjeStanje = data.ulkol.subtract(data.izkol);
            NorverioDFP dosadasnjaVrednost = data.ulvred.subtract(data.izvred);
            NorverioDFP dosadasnjaVrednostPC = data.ulvred.subtract(data.izvredpc);

            NorverioDFP novoStanje = dosadasnjeStanje.add(kol);
            NorverioDFP novaProsecnaCena, novaProsecnaCenaPC;

            // A receipt that brings stock to exactly zero (for example, a return of −60 against
            // stock 60) sets both averages to zero instead of dividing by zero.
            if (novoStanje.equalDFP(new NorverioDFP(0))) {
                novaProsecnaCena = new NorverioDFP(0);
                novaProsecnaCenaPC = new NorverioDFP(0);
            } else {
                novaProsecnaCena = dosadasnjaVrednost.add(vrednost).divide(novoStanje);
                novaProsecnaCenaPC = dosadasnjaVrednostPC.add(vrednost).divide(novoStanje);
            }

            // Quantity and dokzu always change. Value and averages change only under the
            // conditions below, so dokzu already holds this document's number when the PRN test
            // reads it.
            data.ulkol = data.ulkol.add(kol);
            data.dokzu = brojdok;
            // Returns enter at the current average rather than their own value: 5 units at
            // prosecna_cena 12.75 add 63.75 to ulvred. The averages computed above used the
            // original value, but the condition below keeps them from being stored for these
            // return kinds.
            if (isPovracajPrijema || isPovracajMmUProizvodnju || isPovracajMmUOdlezavanje || isPovracajUProizvodnjuBezKarantina) {
                vrednost = kol.multiply(data.prosecna_cena);
            }
            // A zero-value receipt raises quantity only; ulvred and both averages stay as they
            // were.
            if (!vrednost.equalDFP(NULA)) {
                data.ulvred = data.ulvred.add(vrednost);
                // PLANSKA_CENA warehouses take the value but never get new averages here. For
                // other warehouses, PRN documents and every return kind are excluded as well.
                if (!mt.data.tipzal.equals(MagacinTable.TipZalEnum.PLANSKA_CENA)) {
                    if (!data.dokzu.contains("PRN") && !isPovracajPrijema && !isPovracajOdKupca && !isPovracajMmUProizvodnju && !isPovracajMmUOdlezavanje && !isPovracajUProizvodnjuBezKarantina) { 
                        data.prosnabcena = novaProsecnaCena;
                        // prosnabcena changes for every non-planned warehouse, but prosecna_cena
                        // only when tipzal is not PROSECNA_CENA; average-price warehouses keep
                        // their prosecna_cena here.
                        if (!mt.data.tipzal.equals(MagacinTable.TipZalEnum.PROSECNA_CENA)) {
                            data.prosecna_cena = novaProsecnaCenaPC;
                        }
                    }
                }
            }
        } else {
            // Ak nema u magacinu
            Magart_pcTable newmpc = new Magart_pcTable(connection, sema);
            newmpc.data.magacin = mt.data.sifra;
            newmpc.data.artikal = at.data.sifra;
            newmpc.data.ulkol = kol;
            newmpc.data.dokzu = brojdok;
            if (!vrednost.equalDFP(NULA)) {
                newmpc.data.ulvred = vrednost;
                NorverioDFP novaProsecnaCena = vrednost.divide(kol);
                newmpc.data.prosnabcena = novaProsecnaCena;
                newmpc.data.prosecna_cena = novaProsecnaCena;
            }
            // The new row replaces data, so the insertData at the end writes it; the temporary
            // instance is not used further.
            data = newmpc.data;
        }
        // The lot is identified by warehouse, article, kontigent, receipt timestamp, position,
        // for-use flag, production and expiry dates and shift. readPrijem is asked for an open lot
        // (false), and an existing one is increased rather than duplicated.
        magUI = new Magart_ulaz_izlazTable(connection, sema);
        //simulacija magartmp u ulaz izlaz
        magUI.readPrijem(mt.data.sifra, at.data.sifra, kontigent, tsprijem, pozicija, false, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
        if (magUI.getStatus() == Status.MAGART_POSTOJI) {
            // ak ima kontigent za artikal
            magUI.data.ulkol = magUI.data.ulkol.add(kol);
        } else {
            //ak nema kontigent za artikal
            magUI.data.ulkol = kol;
        }
        magUI.data.artikal = at.data.sifra;
        magUI.data.magacin = mt.data.sifra;
        magUI.data.nabcena = nabcena;
        magUI.data.prijem = kontigent;
        magUI.data.pozicija = pozicija;
        magUI.data.tsprijem = tsprijem;
        // A lot is closed (zavrsen) once everything received has also been issued; a receipt that
        // restores a fully issued lot reopens it.
        if (magUI.data.ulkol.equalDFP(magUI.data.izkol)) {
            magUI.data.zavrsen = true;
        } else {
            magUI.data.zavrsen = false;
        }
        magUI.data.zaupotrebu = zaUpotrebu;
        magUI.data.datproiz = datPrizvodnje;
        magUI.data.datvazido = datVaziDo;
        magUI.data.smena = smena;

        // Only the DPR receipt line is passed here, and only for opening-balance documents.
        // Articles starting with G get the planned price valid on the static datdok; others get
        // prosecna_cena as it stands after the update above. The line is saved before the lot and
        // row.
        if(dpst != null){
            if (dpst.data.artikal.startsWith("G")) {
                Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(connection, sema);
                acft.getCenaNaDan(dpst.data.artikal, datdok);

                dpst.data.proscena = acft.data.plancena;
            } else {
                dpst.data.proscena = data.prosecna_cena;
            }
            dpst.insertData();
        }
       // ZA SVE PRIJEME U DPR_DOMACI_PRIJEM poseduju kontigent patternom tako da nje prazan brojdok
        if (magUI.data.prijem.equals("")){
        
            // Reached when the lot has an empty prijem (kontigent). The posting stops with an
            // SQLException, and because the DPR line insert above is in the same transaction, it
            // is undone by the caller's rollback.
            status = Status.SQL_ERROR;
            message = "Dokument se ne moze ozvaniciti, obavestiti administratora!";

            Runnable run = new Runnable() {
                public void run() {
                    Object[] options = {"OK"};
                    JOptionPane.showOptionDialog(null, message, "azuriranjeUlaza", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                }
            };
            
            SwingUtilities.invokeLater(run);
            throw new SQLException(message);
        }
        
        // Lot first, then the MAGART_PC row; for each, an id of 0 from insertData counts as
        // failure and aborts with the numbered message.
        if (magUI.insertData() == 0) {
            // ak ovo padne, to je sql error
            status = Status.SQL_ERROR;
            message = String.format("Greska prilikom inserta MagArt_ulaz_izlaz za magacin %s, artikal %s", magUI.data.magacin, magUI.data.artikal);

            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Object[] options = {"OK"};
                    JOptionPane.showOptionDialog(null, "2 azuriranjeUlaza: " + message + "!", "azuriranjeUlaza", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

                }
            };
            SwingUtilities.invokeLater(run);
            throw new Exception("2 azuriranjeUlaza" + message);
        }
        if (insertData() == 0) {
            status = Status.SQL_ERROR;
            message = String.format("Greska prilikom inserta MagArt_pc za magacin %s, artikal %s", magUI.data.magacin, magUI.data.artikal);

            Runnable run = new Runnable() {
                @Override
                public void run() {
                    Object[] options = {"OK"};
                    JOptionPane.showOptionDialog(null, "3 azuriranjeUlaza: " + message + "!", "azuriranjeUlaza", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

                }
            };
            SwingUtilities.invokeLater(run);
            throw new Exception("3 azuriranjeUlaza" + message);
        }

    }

    /**
     * Applies one issue line. It checks the row and its stock, adds the issue to the row totals,
     * finds the lot, checks lot stock, adds the issue to the lot, creates a lot record for allowed
     * missing-lot cases, and writes both. Negative quantities act as reversals and raise stock
     * again.
     */
    public void azuriranjeIzlaza(Connection connection, String brojdok, MagacinTable mt, ArtikliTable at, NorverioDFP kol, NorverioDFP vrednost, String kontigent, Timestamp tsKontigenta, String pozicija, String zaUpotrebu, Date datPrizvodnje, Date datVaziDo, String smena, NorverioTaskData td, NorverioDFP nije_za_izdavanje) throws Exception {
        // For IZD documents the article code is replaced by sifra3 when that is set; the caller's
        // ArtikliTable object is changed as well.
        if(brojdok.contains("IZD") && !at.data.sifra3.equals("")){
            at.data.sifra = at.data.sifra3;
        }        
       
        // False only on an SQL error; a missing row is handled through status further down.
        if (!readMagArtPC(mt.data.sifra, at.data.sifra)) {
            Runnable run = new Runnable() {
                public void run() {
                    Object[] options = {"OK"};
                    JOptionPane.showOptionDialog(null, "1 azuriranjeIzlaza: " + message + "!", "azuriranjeIzlaza", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                }

            };
            SwingUtilities.invokeLater(run);
            throw new Exception("1 azuriranjeIzlaza" + message);
        }
        try {
            // Row-level check against data's totals. With no row, data still holds the previous or
            // default values (zero for a new instance), so any positive quantity fails here while
            // negative reversals pass.
            if (!this.checkStanjeIzlaz(kol, kontigent)) {
                Runnable run = new Runnable() {
                    public void run() {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "2 azuriranjeIzlaza: " + message + "!", "azuriranjeIzlaza", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                    }
                };
                SwingUtilities.invokeLater(run);
                throw new Exception("2 azuriranjeIzlaza" + message);
            }
        } catch (Exception ex) {
            AL.logException(ex);
            throw ex;
        }

        String[] dok = brojdok.split("-");
        new NorverioDate(dok[0], false);
        
        magUI = new Magart_ulaz_izlazTable(connection, sema);
        
        // Without a row, only NEEVIDENTIRANA_PRODAJA or an IZD reversal (negative quantity) may
        // continue; everything else stops with message 6.
        if (status != Status.MAGART_POSTOJI && !tipOzvanicen.equals(Magart_pcTable.TipOzvanicenja.NEEVIDENTIRANA_PRODAJA.toString())) {

            if (!(brojdok.contains("IZD") && kol.lessThan(NULA))) {

                Runnable run = new Runnable() {

                    public void run() {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "6 azuriranjeIzlaza", "azuriranjeIzlaza", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                    }

                };
                SwingUtilities.invokeLater(run);
                throw new Exception("6 azuriranjeIzlaza");

            }
        }
        // Row totals change before the lot is validated; a later throw leaves them only in memory,
        // because insertData runs at the end.
        data.dokzi = brojdok;
        data.izkol = data.izkol.add(kol);
        data.izvred = data.izvred.add(vrednost);
        data.izvredpc = data.izvredpc.add(vrednost);

        if (!mt.data.tipzal.equals(MagacinTable.TipZalEnum.PLANSKA_CENA)) {
            NorverioDFP stanje = data.ulkol.subtract(data.izkol);
            NorverioDFP vrednostPC = data.ulvred.subtract(data.izvredpc);
            if (stanje.equalDFP(new NorverioDFP(0))) {
                new NorverioDFP(0);
            } else {
                vrednostPC.divide(stanje);
            }
        }
        
        // Returns (DOKUMENT_POVRATNICA) look for an open lot. Other issues look for a closed one
        // (zavrsen true) unless they are negative DOT/MMI issues or IZD storno. MMI reversals
        // other than returns to production or to ageing (odležavanje) also drop the position from
        // the key.
        if (tipOzvanicen.equals(Magart_pcTable.TipOzvanicenja.DOKUMENT_POVRATNICA.toString())) {
            magUI.readPrijem(mt.data.sifra, at.data.sifra, kontigent, tsKontigenta, pozicija, false, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
        } else {
            
            boolean zavrsen = true;

            if (((brojdok.contains("DOT") || brojdok.contains("MMI"))  
                    && kol.lessThan(NULA)) || (brojdok.contains("IZD") && isStorno)) {
                        zavrsen = false;
                        if (brojdok.contains("MMI") && !(tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.povracajOdlezavanje) || tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.povracajProizvodnja))) {
                            pozicija = "";
                        }
            }
            
            magUI.readPrijem(mt.data.sifra, at.data.sifra, kontigent, tsKontigenta, pozicija, zavrsen, zaUpotrebu, datPrizvodnje, datVaziDo, smena);

        }
        // In interactive mode the quarantine warehouse code comes from group preferences, but only
        // when the preference says receipts go through quarantine; in automatic mode
        // sifraKarantina stays empty.
        boolean imaKarantin = false;
        String sifraKarantina = "";

        if (!isAutmatskiProces) {
            imaKarantin = NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "predajnica_predacuje_karantin");
            if (imaKarantin) {
                sifraKarantina = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), "magacin_karantina");
            }
        }
        boolean nepostojiDummyKontigentZaManjakOtpisSkart = false;
        // A missing lot is an error unless it is a negative IZD/DOT, the quarantine warehouse or
        // NEEVIDENTIRANA_PRODAJA. For shortage, write-off or scrap with the all-zero kontigent, it
        // is instead flagged so a lot record is created below.
        if ( ! (kol.lessThan(NULA) && (brojdok.contains("-IZD-") || brojdok.contains("-DOT-"))) && !magUI.getStatus().equals(Status.MAGART_POSTOJI) && !mt.data.sifra.equals(sifraKarantina) && !tipOzvanicen.equals(Magart_pcTable.TipOzvanicenja.NEEVIDENTIRANA_PRODAJA.toString())) {
                if (kontigent.equals("00000000-000-0000-000000") && (isManjak || isOtpis || isSkart)) {
                    nepostojiDummyKontigentZaManjakOtpisSkart = true;
                } else {

                    status = magUI.getStatus();

                    final String art = at.data.sifra;
                    final String mag = mt.data.sifra;
                    final String kont = kontigent;

                    if (!isAutmatskiProces) {
                        Runnable run = new Runnable() {
                            @Override
                            public void run() {
                                Object[] options = {"OK"};
                                JOptionPane.showOptionDialog(null, "3 azuriranjeIzlaza: za artikal " + art + " za izabrani kontigent: " + kont + " nema dovoljno na stanju u magacinu: " + mag + "!", "azuriranjeIzlaza", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

                            }
                        };
                        SwingUtilities.invokeLater(run);
                    }
                    throw new Exception("3 azuriranjeIzlaza" + " za artikal " + at.data.sifra + " za izabrani kontigent: " + kontigent + " nema dovoljno na stanju u magacinu: " + mt.data.sifra + "!");

                }
        }

        // Interactive mode asks the lot for its own stock check and stores the answer in the
        // static message; an empty string means enough stock. Automatic mode skips the check.
        if (!isAutmatskiProces) {
            //checkstanje na ovom mestu zbog za ukupno na stanju u magacinu odredjenog artikla
            message = magUI.checkStanjeIzlaz(kol, td, brojdok, radiseMMKrozPDA);
        }else {
            message = "";
        }
        // Shortage, write-off and scrap on the all-zero kontigent proceed even when the lot
        // reports too little stock.
        if (!message.equals("")) {
                if (!(kontigent.equals("00000000-000-0000-000000") && (isManjak || isOtpis || isSkart))) {
                    
                    status = magUI.getStatus();
                    Runnable run = new Runnable() {
                        @Override
                        public void run() {
                            Object[] options = {"OK"};
                            JOptionPane.showOptionDialog(null, "4 azuriranjeIzlaza: " + message + "!", "azuriranjeIzlaza", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        }
                    };
                    SwingUtilities.invokeLater(run);
                    throw new Exception("4 azuriranjeIzlaza" + message);
                }
        }
        // Example: lot ulkol 50, izkol 30, issue 20 gives izkol 50, and the lot is marked closed.
        magUI.data.izkol = magUI.data.izkol.add(kol);

        if (magUI.data.izkol.equalDFP(magUI.data.ulkol)) {
            magUI.data.zavrsen = true;
        } else {
            magUI.data.zavrsen = false;
        }
        
        magUI.data.otprem = brojdok;
        
        // nije_za_izdavanje is accumulated on the lot only when the caller supplies it.
        if (nije_za_izdavanje != null) {
            magUI.data.nije_za_izdavanje = magUI.data.nije_za_izdavanje.add(nije_za_izdavanje);
        }

         // Because && binds tighter than ||, there are four separate cases: a negative issue into
         // the quarantine warehouse on a missing lot, a negative DOT/IZD on a missing lot,
         // NEEVIDENTIRANA_PRODAJA, and the flagged shortage, write-off or scrap lot. In each case
         // the lot key fields are filled from the arguments.
         if (magUI.getStatus().equals(Status.MAGART_NE_POSTOJI) && kol.lessThan(NULA) && imaKarantin && sifraKarantina.equals(mt.data.sifra)
                || magUI.getStatus().equals(Status.MAGART_NE_POSTOJI) && kol.lessThan(NULA) && (brojdok.contains("-DOT-") || brojdok.contains("-IZD-"))
                || tipOzvanicen.equals(Magart_pcTable.TipOzvanicenja.NEEVIDENTIRANA_PRODAJA.toString()) || nepostojiDummyKontigentZaManjakOtpisSkart) {

            // zapis za kontigent koji jos ne postoji u ulaz/izlaz
            magUI.data.magacin = mt.data.sifra;
            magUI.data.artikal = at.data.sifra;
            magUI.data.prijem = kontigent;
            magUI.data.tsprijem = tsKontigenta;
            magUI.data.pozicija = pozicija;
            magUI.data.zaupotrebu = zaUpotrebu;
            magUI.data.datproiz = datPrizvodnje;
            magUI.data.datvazido = datVaziDo;
            magUI.data.smena = smena;

            // NEEVIDENTIRANA_PRODAJA and IZD reversals also fill the row identity; when the row
            // did not exist, its totals start from this issue alone.
            if (tipOzvanicen.equals(TipOzvanicenja.NEEVIDENTIRANA_PRODAJA.toString()) || (brojdok.contains("-IZD-") && kol.lessThan(NULA))) {
                    data.magacin = mt.data.sifra;
                    data.artikal = at.data.sifra;
                    data.dokzu = brojdok;

                if (status.equals(Status.MAGART_NE_POSTOJI)) {
                    data.izkol = kol;
                    data.ulkol = NULA;
                    data.izvred = vrednost;
                    data.ulvred = NULA;
                    // Average from the issue itself, for example value −50 over quantity −4 gives
                    // 12.5; prosecna_cena is again left alone for PROSECNA_CENA warehouses.
                    NorverioDFP novaProsecnaCena = vrednost.divide(kol);
                    data.prosnabcena = novaProsecnaCena;
                    if (!mt.data.tipzal.equals(MagacinTable.TipZalEnum.PROSECNA_CENA)) {
                        data.prosecna_cena = novaProsecnaCena;
                    }
                    data.izvredpc = vrednost;
                }
                // The lot gets the current time as receipt timestamp and the same per-unit price
                // as its nabcena.
                magUI.data.tsprijem = new Timestamp(new NorverioDate().getTime());
                magUI.data.nabcena = vrednost.divide(kol);
            } else  if (!nepostojiDummyKontigentZaManjakOtpisSkart){
                NorverioDFP nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection, kontigent, at.data.sifra, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena, mt.data.sifra);
                if (nabcena.equalDFP(NULA)) {
                    Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                    dpt.getPrijemForBrojDok(kontigent, true);
                    nabcena = Magart_ulaz_izlazTable.getPoslednjaNabavnaCena(td, connection, at.data.sifra, dpt.data.dobavljac);
                }
                magUI.data.nabcena = nabcena;
            }

        } 

        // The lot write's result is not checked, unlike the MAGART_PC write that follows.
        magUI.insertData();

        try {
            
            if (insertData() == 0) {
                status = Status.SQL_ERROR;
                message = String.format("Greska prilikom azuriranja izlaza MagArt_pc za magacin %s, artikal %s", mt.data.sifra, at.data.sifra);
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "5 azuriranjeIzlaza: " + message + "!", "azuriranjeIzlaza", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                    }
                };
                SwingUtilities.invokeLater(run);
                throw new Exception("5 azuriranjeIzlaza:" + message);
            }
        } catch (SQLException ex) {
            AL.logException(ex);
            throw ex;
        }
        
    }

    public Magart_ulaz_izlazTable getMagartUI() {
        return magUI;
    }

    /**
     * Example: ulkol 100 and izkol 70 give stock 30. A request of 25 with 10 reserved needs 35, so
     * it fails, and the message reports 20 available (30 − 10).
     */
    private boolean checkStanjeIzlaz(NorverioDFP trazenaKol, String trazeniKontigent) throws Exception {
        //ako možemo da oduzmemo traženu kol od stanja u slučaju izlaznog
        //dokumenta, a da pritom stanje ne postane negativno izlazimo....

        NorverioDFP stanje = data.ulkol.subtract(data.izkol);
        if (stanje.lessThan(trazenaKol.add(rezervisano))) {
            status = Status.NEMA_DOVOLJNO_NA_STANJU;
            message = String.format("Za ozvaničenje dokumenta %s nema dovoljno na stanju u magacinu %s, artikal %s, kontigent %s!\nTražena količina je %s a raspoloživo %s (stanje je %s, a rezervisano %s).",
                    brojDokZapocetog, data.magacin, data.artikal, trazeniKontigent, trazenaKol, stanje.subtract(rezervisano), stanje, rezervisano);
            return false;
        }
        return true;
    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Automatic receipt entry point: sets automatic mode, the resource connection URL and the
     * visakManjak switch, clears PDA and previous tax rates, and always commits. These statics
     * survive setStaticPromenljive, so they stay set until another entry point overwrites them.
     */
    public static synchronized String ozvanicenjeDokumentaAutomatskogPrijema(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, String connStringZaResurse, boolean visakManjak) throws Exception {
        Magart_pcTable.isAutmatskiProces = true;
        Magart_pcTable.connStringZaResurse = connStringZaResurse;
        Magart_pcTable.isPDA = false;
        Magart_pcTable.prethodneStopePoreza = "";
        Magart_pcTable.isAutmatskiProcesVisakManjak = visakManjak;
        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, true, null);
    }
    /**
     * Same as the overload above with visakManjak false, so the average-price recalculation runs
     * after commit.
     */
    public static synchronized String ozvanicenjeDokumentaAutomatskogPrijema(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, String connStringZaResurse) throws Exception {
        return ozvanicenjeDokumentaAutomatskogPrijema(td,connection, brojdok,addFunc,tipOzvanicenja,connStringZaResurse,false);
    }
    
    /**
     * Automatic MMI/MMP posting. isAutmatskiProcesVisakManjak is forced to true, so no
     * average-price recalculation is started afterwards.
     */
    public static synchronized String ozvanicenjeDokumentaAutomatskogMMIMMP(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, String connStringZaResurse) throws Exception {
        Magart_pcTable.isAutmatskiProcesVisakManjak = true;
        Magart_pcTable.isAutmatskiProces = true;
        Magart_pcTable.connStringZaResurse = connStringZaResurse;
        Magart_pcTable.isPDA = false;
        Magart_pcTable.prethodneStopePoreza = "";
        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, true, null);
    }

    /**
     * Automatic delivery-note posting; here the caller decides whether the posting commits.
     */
    public static synchronized String ozvanicenjeAutomatskeOtpremnice(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, boolean withCommit, String connStringZaResurse) throws Exception {
        isAutmatskiProcesVisakManjak = false;
        Magart_pcTable.isAutmatskiProces = true;
        Magart_pcTable.connStringZaResurse = connStringZaResurse;
        Magart_pcTable.isPDA = false;
        Magart_pcTable.prethodneStopePoreza = "";
        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, withCommit, null);
    }

    /**
     * Interactive receipt posting; the caller's isPDA turns date warnings into hard errors.
     */
    public static synchronized String ozvanicenjeDokumentaPrijemnice(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, boolean isPDA) throws Exception {
        Magart_pcTable.isPDA = isPDA;
        Magart_pcTable.isAutmatskiProcesVisakManjak = false;
        Magart_pcTable.isAutmatskiProces = false;
        Magart_pcTable.prethodneStopePoreza = "";
        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, true, null);
    }

    /**
     * Interactive posting with default options and commit.
     */
    public static synchronized String ozvanicenjeDokumenta(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja) throws Exception {
        Magart_pcTable.isPDA = false;
        Magart_pcTable.isAutmatskiProcesVisakManjak = false;
        Magart_pcTable.isAutmatskiProces = false;
        Magart_pcTable.prethodneStopePoreza = "";
        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, true, null);
    }

    /**
     * Interactive posting where the caller chooses whether to commit; the nested MMP posting for
     * MEDJUMAGACINSKI_IZLAZ uses this with false so both share one transaction.
     */
    public static synchronized String ozvanicenjeDokumenta(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, boolean withCommit) throws Exception {
        Magart_pcTable.isPDA = false;
        Magart_pcTable.isAutmatskiProcesVisakManjak = false;
        Magart_pcTable.isAutmatskiProces = false;
        Magart_pcTable.prethodneStopePoreza = "";
        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, withCommit, null);
    }
    
    /**
     * Calculation posting. prethodnaStopaPorez, when non-empty, replaces the tax-rate lookup in
     * ozvanicenjeKalkulacije and has the form sifra/id/stopa for four rates separated by |.
     */
    public static synchronized String ozvanicenjeDokumentaKalkulacije(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja,String prethodnaStopaPorez) throws Exception {
        Magart_pcTable.isPDA = false;
        Magart_pcTable.isAutmatskiProcesVisakManjak = false;
        Magart_pcTable.isAutmatskiProces = false;
        Magart_pcTable.prethodneStopePoreza = prethodnaStopaPorez;
        return ozvanicenjeDokumenta(td,connection, brojdok,addFunc,tipOzvanicenja, true, null);
    }

	/**
	 * Main posting routine. It resets statics, takes the document resource lock on a separate
	 * connection, handles KALKULACIJA and MEDJUMAGACINSKI_ULAZ_VAZECI early, and requires a draft
	 * number. It then assigns the final number, saves the header, locks MAGART_PC and applies
	 * every line to stock, renumbers and links the documents, and commits, releases the lock and
	 * starts price recalculation in nested finally blocks. It returns the final number, or "MMI
	 * MMP" joined by a space for transfers.
	 */
	public static synchronized String ozvanicenjeDokumenta(
			NorverioTaskData td,
			Connection connection, String brojdok,
			OzvanicenjeInterface addFunc,
			TipOzvanicenja tipOzvanicenja, boolean withCommit,
			String zahtevaniDatumObrade) throws Exception {
		// Trace strings start empty for each posting; only the error mails and the wrong-price
		// mails read them.
		display_output_stavka = "";
		display_output = "ozvanicenjeDokumenta brojdok:" + brojdok
				+ " tipOzvanicenja:" + tipOzvanicenja + " withCommit:"
				+ withCommit + " zahtevaniDatumObrade:" + zahtevaniDatumObrade
				+ "\n";
		// Must run before anything else reads the statics: each posting, nested ones included,
		// starts with cleared flags.
		setStaticPromenljive();
		boolean povratIzProizvodnje = false;
		// The document kind is derived from the draft number and compared with the three-letter
		// codes below.
		String vrstaDok = CommonDocs.getVrstaDoc(brojdok);
		String sqlStavke = null;
		String tableNameMaster = null;
		String tableNameStavke = null;
		String semaMaster = null;
		String semaStavke = null;
		boolean commitNeeded = false;
		boolean dugpot = false;
		boolean imaStavke = false;
		boolean realna_nabavna_vrednost = true;
		ResultSet rset = null;
		String brojDokMMP = null;
		String zvanicanBrojDokMMP = null;
		String zvanicanBrojDokumenta = null;
		NorverioPodaciZaAzuriranjeMagArt podaci = null;
		long id_master = 0;
		String mmpVezaIzdatnica = null;
		NorverioTransakcije transakcija = null;
		String messSubject = "";
		String messText = "";
		Boolean pocetnoStanje = false;
        // Set after the reset, because azuriranjeIzlaza compares against it for every issue line.
        tipOzvanicen = tipOzvanicenja.toString();
        String brojdokOriginalaPovracajaDPR = "";
		// Used only for DPR, to detect returns and find the original receipt number (veza) that a
		// return goes back into.
		Dpr_domaci_prijemTable dptPovracaj = new Dpr_domaci_prijemTable(
				connection,
				td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM));
		boolean sendmail = true;
		String zauzetiResurs = null;
		String zauzetiResursMMP = null;
		String zauzetiDBCP = null;
		String zauzetiSema = null;
		NorverioGroupInfo zauzetiAgi = null;
		Connection zauzetiConn = null;
		// The task is marked busy here and cleared only on the commit path in the final block.
		td.setBusy(true);
		
		// Rework-of-raw-material transfers (doradaSirovina) lock through the multi-resource call
		// instead of the single one, and their resource is not released on the normal path at the
		// end.
		if (vrstaDok.equals("MMI")) {
			Mmi_medjumagacinski_izlazTable mmit = new Mmi_medjumagacinski_izlazTable(
					connection,
					td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
			mmit.getMMIForSifra(brojdok);
			if (mmit.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.doradaSirovina
					.getValue())) {
				isDoradaSirovina = true;
			} else {
				isDoradaSirovina = false;
			}
		} else if (vrstaDok.equals("MMP")) {
			Mmp_medjumagacinski_prijemTable mmpt = new Mmp_medjumagacinski_prijemTable(
					connection,
					td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
			mmpt.getMMPForSifra(brojdok);
			if (mmpt.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.doradaSirovina
					.getValue())) {
				isDoradaSirovina = true;
			} else {
				isDoradaSirovina = false;
			}
		}
		// Every kind except KALKULACIJA locks a resource named after the warehouse with suffix
		// -OPC-OZV. Interactive mode opens a pool connection. Automatic mode opens one from
		// connStringZaResurse and ends the JVM with System.exit(1) if that fails.
		if (tipOzvanicenja != TipOzvanicenja.KALKULACIJA) {
            display_output = display_output + "ozvanicenjeDokumenta NOT KALKULACIJA\n";
			try {
				zauzetiAgi = td.getNorverioGroupInfo();
                if (!isAutmatskiProces) {
                    zauzetiDBCP = zauzetiAgi.getPoolName();
                    zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP,
                            "ozvanicenjeDokumenta");
                } else {
					try {
						Connection conn = DriverManager
								.getConnection(connStringZaResurse);
						conn.setAutoCommit(false);
						zauzetiConn = conn;
					} catch (Exception ex) {
						System.out
								.println("MagArtPC.ozvanicenjeDokumenta DB connection error:"
										+ ex);
						System.exit(1);
					}
				}

				zauzetiSema = zauzetiAgi
						.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);
				zauzetiConn.setAutoCommit(false);
				zauzetiResurs = CommonDocs.getMagacinDoc(brojdok) + "-OPC-OZV";
              if (isDoradaSirovina) {
					AL.zauzmiDocumentIzMultiResursa(
							zauzetiResurs, brojdok, zauzetiConn, zauzetiSema);
				} else {
					AL.startMultiLockResursAndLockDocument(zauzetiResurs,
							brojdok, zauzetiConn, zauzetiSema);
				}
				// Whatever the resource calls did on zauzetiConn is committed at once,
				// independently of the document transaction on connection.
				zauzetiConn.commit();
			} catch (Throwable ex) {
				AL.logException(
						ex,
						"1 MagArtPC.ozvanicenjeDokumenta brojdok="
								+ brojdok,0);
				Exception newEx = new Exception(
						"\n1 MagArtPC.ozvanicenjeDokumenta. U toku ozvaničenja dokumenta="
								+ brojdok + " dogodilo se sledeće\n"
								+ ex.getMessage() + " " + ex.getCause());
				throw newEx;
			}
		}
		// Calculations return the draft number unchanged after ozvanicenjeKalkulacije; nothing
		// here commits connection.
		if (tipOzvanicenja == TipOzvanicenja.KALKULACIJA) {
			if (!ozvanicenjeKalkulacije(td, connection, brojdok, addFunc)) {
				throw new Exception(
						"2 MagArtPC.ozvanicenjeDokumenta. TipOzvanicenja=KALKULACIJA brojdok="
								+ brojdok);
			}
			transakcija = NorverioTransakcije.KALKULACIJA_DPR;
			messSubject = "Uradjena kalkulacija:" + brojdok;
			messText = "Uradjena kalkulacija:" + brojdok;
			td.sendMessage(connection, transakcija, messSubject, messText);
			return brojdok;
		}
		// Activation of an intermediate-warehouse receipt is handed over together with the
		// resource connection, which aktivirajMMulaz releases and closes itself.
		if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_ULAZ_VAZECI) {
            display_output = display_output + "ozvanicenjeDokumenta MEDJUMAGACINSKI_ULAZ_VAZECI\n";
			if (!aktivirajMMulaz(td, connection, brojdok, addFunc,
					zauzetiConn, zauzetiSema, zauzetiResurs)) {
				throw new Exception(
						"3 MagArtPC.ozvanicenjeDokumenta. TipOzvanicenja=MEDJUMAGACINSKI_ULAZ_VAZECI brojdok="
								+ brojdok);
			}
			transakcija = NorverioTransakcije.VAZECI_MMP;
			messSubject = "Medjumagacinski prijem:" + brojdok;
			messText = "Medjumagacinski prijem:" + brojdok;
			td.sendMessage(connection, transakcija, messSubject, messText);
			return brojdok;
		}
        display_output = display_output + "ozvanicenjeDokumenta NOT MEDJUMAGACINSKI_ULAZ_VAZECI\n";
        final String brDokZapocet = brojdok;
		// Only draft numbers containing -Zapocet- can be posted. Otherwise the resource is
		// released, its connection closed and the posting aborted.
		if (!brojdok.contains("-Zapocet-")) {
			Runnable run = new Runnable() {
				public void run() {
					Object[] options = { "OK" };
					JOptionPane
							.showOptionDialog(
									null,
									"Broj započetok dokumenta: "
											+ brDokZapocet
											+ " nije ispravno formiran!",
									"", JOptionPane.YES_NO_OPTION,
									JOptionPane.INFORMATION_MESSAGE, null,
									options, options[0]);
				}
			};
			SwingUtilities.invokeLater(run);
			try {
				if (isDoradaSirovina) {
					AL.oslobodiDocumentIzMultiResursa(zauzetiResurs, zauzetiConn,
							zauzetiSema, brojdok, message);
				} else {
					AL.oslobodiResurs(zauzetiResurs, zauzetiConn, zauzetiSema,
							brojdok, message);
				}
				zauzetiConn.commit();
			} catch (Throwable ex) {
				AL.logException(ex, "4 MagArtPC.ozvanicenjeDokumenta brojdok="
						+ brojdok, 0);
			} finally {
				zauzetiConn.close();
				zauzetiConn = null;
			}
			throw new Exception(
					"4 MagArtPC.ozvanicenjeDokumenta.TipOzvanicenja=KALKULACIJA brojdok="
							+ brojdok);
		}
		// The inner try turns any Throwable into an error mail and rethrow; the outer finally
		// decides on commit, releases the resource and starts recalculation.
		try {
			try {
				MagacinTable mt = new MagacinTable(connection,
						td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
				Magart_pcTable magArtPC = new Magart_pcTable(
						connection,
						td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
				Ppd_proizvodnja_predajnicaTable predajnicaTable = null;
				// The warehouse comes from the document number, and its tipzal, tipmag and
				// kontrola_datuma drive the price and date rules below.
				mt.getMagacinForSifra(CommonDocs.getMagacinDoc(brojdok));
				// These four return flags are cleared again here; setStaticPromenljive has already
				// cleared them once.
				isPovracajPrijema = false;
				isPovracajOdKupca = false;
				isPovracajMmUProizvodnju = false;
				isPovracajUProizvodnjuBezKarantina = false;
				// A DPR return (povraćaj or povraćaj od kupca) records the original receipt from
				// the header's veza; that number later replaces the kontigent so the goods go back
				// into the original lot.
				if (vrstaDok.equals("DPR")) {
					dptPovracaj.getPrijemForBrojDok(brojdok, false);
					if (dptPovracaj.isPovracaj(brojdok, false)) {
						brojdokOriginalaPovracajaDPR = dptPovracaj.data.veza;
						isPovracajPrijema = true;
					}
					if (dptPovracaj.isPovracajOdKupca(brojdok, false)) {
						brojdokOriginalaPovracajaDPR = dptPovracaj.data.veza;
						isPovracajOdKupca = true;
					}
				}
				// The final number is built for today's date unless zahtevaniDatumObrade is given.
				// It also uses the three characters of the draft starting at index 9 and the
				// warehouse code.
				zvanicanBrojDokumenta = CommonDocs.makeFinalDocNumber(td,
						connection, 
								zahtevaniDatumObrade == null ? NorverioDate.dateDokDanas() : zahtevaniDatumObrade,
								brojdok.substring(9, 12), 
								mt.data.sifra);
				// addFunc is told the final number before any line is processed.
				if (addFunc != null) {
					addFunc.dobijenJeBrojDokumenta(zvanicanBrojDokumenta);
				}
                display_output = display_output + "ozvanicenjeDokumenta 2\n";
				if (vrstaDok.equals("DPR")) {

                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";
					Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM));
					dpt.getPrijemForBrojDok(brojdok, false);
					pocetnoStanje = dpt.data.pocetno_stanje;
					// Opening balances (pocetno_stanje) skip the ID update and only record who
					// calculated them and when.
					if (!pocetnoStanje) {
						dpt.ozvanicenjeAzuriranjeIDs(td);
					} else {
						NorverioGroupInfo currentgroup = ((NorverioGroupInfo) AL
								.getMainField("tekucagrupa"));
						String username = currentgroup.getImeKorisnika();
						dpt.data.datum_osoba_kalk = NorverioDate
								.ansiDate(new NorverioDate().getDate()) + " " + username;
					}
					// The header remembers its draft number, and an empty veza defaults to the
					// final number.
					dpt.data.vezazapocet = brojdok;
					if (dpt.data.veza.equals("")) {
						dpt.data.veza = zvanicanBrojDokumenta;
					}

					dpt.azurirajIznose_DPR_DUR(td, true);
                    // Interactive postings take the booking scheme from group preferences;
                    // automatic ones get a fixed intdok text instead.
                    if (!isAutmatskiProces) {
						String semaknjizenja = NorverioPersistentPreferences
								.getString(td.getNorverioGroupInfo(),
										NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_DPR
												.getValue());
						dpt.data.sema_knjizenja = semaknjizenja;
					}else
					{
						dpt.data.intdok = "partner-1-2-3-primljeno";
					}
					// Regular interactive receipts pass the date through radUProslojGodini, which
					// may move it to the end of the previous business year; opening balances and
					// automatic postings keep the header date.
					if (!pocetnoStanje && !isAutmatskiProces) {
						datdok = radUProslojGodini(dpt.data.datdok);
						dpt.data.datdok = datdok;
					} else {
						datdok = dpt.data.datdok;
					}
					// The header id becomes id_domaci_prijem of every saved line.
					id_master = dpt.insertData();
					dugpot = dpt.data.duguje;
					// ZAMENA (article exchange) receipts may put goods back into an existing lot;
					// in the following calendar year they also skip date control.
					if (dpt.data.oblast
							.equals(Dpr_domaci_prijemTable.OBLAST.ZAMENA_ARTIKLA
									.getValue())) {
						isZamena = true;
					} else {
						isZamena = false;
					}
					tableNameMaster = CommonDocs.getTableName(td, connection,
							vrstaDok);
					tableNameStavke = tableNameMaster + "_stavka";
					semaMaster = td
							.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM);
					semaStavke = td
							.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
					if (!isAutmatskiProces) {
						transakcija = NorverioTransakcije.OZVANICENJE_DPR;
					}
					messSubject = "Ozvanicen dokument:"
							+ zvanicanBrojDokumenta;
					messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
					if (isZamena && isRadIzNaredneKalendarskeGodine) {
						neVrsiSeKontrolaDatuma = true;
					} else {
						neVrsiSeKontrolaDatuma = false;
					}
					// Receipts from rework or from outside the company set isPrijemIzDorade, which
					// stops the commit when posted as the receiving half of
					// MEDJUMAGACINSKI_IZLAZ_ULAZ.
					if (dpt.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.prijemIzDorade.getValue()) ||
							dpt.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.prijemIzvanFirme.getValue())) {
						isPrijemIzDorade = true;
					} else {
						isPrijemIzDorade = false;
					}
				} else if (vrstaDok.equals("MPN")) {


                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

					// Price-level documents (nivelacija) get their booking scheme and adjusted
					// date, and the header is saved; their lines are only saved below.
					Mpn_nivelacija_cenaTable mpt = new Mpn_nivelacija_cenaTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.MPN_NIVELACIJA_CENA));
					mpt.getNivelacijaForBrojDok(brojdok);
					mpt.data.vezazapocet = brojdok;
					if (mpt.data.vezazapocet.equals("")) {
						mpt.data.vezazapocet = zvanicanBrojDokumenta;
					}
					String semaknjizenja = "";
					semaknjizenja = NorverioPersistentPreferences.getString(
							td.getNorverioGroupInfo(),
							NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_NIVELACIJE_CENA
									.getValue());
					mpt.data.sema_knjizenja = semaknjizenja;
					datdok = radUProslojGodini(mpt.data.datdok);
					mpt.data.datdok = datdok;
					id_master = mpt.insertData();
					dugpot = mpt.data.duguje;
					mpt.data.datdok = datdok;
					tableNameMaster = CommonDocs.getTableName(td, connection,
							vrstaDok);
					tableNameStavke = tableNameMaster + "_stavka";
					semaMaster = td
							.getSchema(NorverioTabele.SCHEMA.MPN_NIVELACIJA_CENA);
					semaStavke = td
							.getSchema(NorverioTabele.SCHEMA.MPN_NIVELACIJA_CENA_STAVKA);
					transakcija = NorverioTransakcije.OZVANICENJE_MPN;
					messSubject = "Ozvanicen dokument:"
							+ zvanicanBrojDokumenta;
					messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
				} else if (vrstaDok.equals("IZD")) {

                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

					// IZD headers are not saved here; the final UPDATE writes the new number and
					// the summed iznos.
					Izd_izdatnica_za_proizvodnjuTable izd = new Izd_izdatnica_za_proizvodnjuTable(
							td,
							connection,
							td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU));

					izd.getIzdatnicaForSifra(brojdok);
					dugpot = izd.data.duguje;
					datdok = radUProslojGodini(izd.data.datdok);
					izd.data.datdok = datdok;
					tableNameMaster = CommonDocs.getTableName(td, connection,
							vrstaDok);
					tableNameStavke = tableNameMaster + "_stavka";
					semaMaster = td
							.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU);
					semaStavke = td
							.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA);
					transakcija = NorverioTransakcije.OZVANICENJE_IZD;
					messSubject = "Ozvanicen dokument:"
							+ zvanicanBrojDokumenta;
					messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
				} else if (vrstaDok.equals("MMI")) {

                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

					Mmi_medjumagacinski_izlazTable mmi = new Mmi_medjumagacinski_izlazTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
					// veza_ulaz names the paired MMP draft that is posted as a nested document
					// after the lines.
					mmi.getMMIForSifra(brojdok);
					brojDokMMP = mmi.data.veza_ulaz;
					dugpot = mmi.data.duguje;
					if (!isAutmatskiProces) {
						datdok = radUProslojGodini(mmi.data.datdok);
					}
					mmi.data.datdok = datdok;
					// tipPrenosa is read later for every MMI line (retail price check, PDA,
					// purchase price), so it must be set here.
					tipPrenosa = mmi.data.tip_prenosa;
					tableNameMaster = CommonDocs.getTableName(td, connection,
							vrstaDok);
					tableNameStavke = tableNameMaster + "_stavka";
					semaMaster = td
							.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ);
					semaStavke = td
							.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA);
					transakcija = NorverioTransakcije.OZVANICENJE_MMI;
					messSubject = "Ozvanicen dokument:"
							+ zvanicanBrojDokumenta;
					messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;

					// At most one of surplus (višak), shortage (manjak), write-off (otpis) and
					// scrap (škart) is true, chosen from the header's oblast.
					if (mmi.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.visak
							.getValue())) {
						isVisak = true;
						isManjak = false;
						isOtpis = false;
						isSkart = false;
					} else if (mmi.data.oblast
							.equals(CommonDocs.MedjumagacinskiPrenosi.manjak.getValue())) {
						isManjak = true;
						isVisak = false;
						isOtpis = false;
						isSkart = false;
					} else if (mmi.data.oblast
							.equals(CommonDocs.MedjumagacinskiPrenosi.otpis.getValue())) {
						isOtpis = true;
						isVisak = false;
						isManjak = false;
						isSkart = false;
					} else if (mmi.data.oblast
							.equals(CommonDocs.MedjumagacinskiPrenosi.skart.getValue())) {
						isSkart = true;
						isVisak = false;
						isManjak = false;
						isOtpis = false;
					} else {
						isVisak = false;
						isManjak = false;
						isOtpis = false;
						isSkart = false;
					}
					// Shortage, write-off and scrap skip date control only in the following
					// calendar year; surplus always skips it.
					if (isManjak || isOtpis || isSkart) {
						if (isRadIzNaredneKalendarskeGodine) {
							neVrsiSeKontrolaDatuma = true;
						} else {
							neVrsiSeKontrolaDatuma = false;
						}
					} else if (isVisak) {
						neVrsiSeKontrolaDatuma = true;
					} else {
						neVrsiSeKontrolaDatuma = false;
					}
				} else if (vrstaDok.equals("PRN")) {


                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

					// PRN transfers follow the MMI pattern, including a paired receipt in
					// veza_ulaz, and report under the MMI transaction.
					Prn_prenosTable prn = new Prn_prenosTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS));
					prn.getMMIForSifra(brojdok);
					brojDokMMP = prn.data.veza_ulaz;
					dugpot = prn.data.duguje;
					datdok = radUProslojGodini(prn.data.datdok);
					prn.data.datdok = datdok;
					tipPrenosa = prn.data.tip_prenosa;
					tableNameMaster = CommonDocs.getTableName(td, connection,
							vrstaDok);
					tableNameStavke = tableNameMaster + "_stavka";
					semaMaster = td
							.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS);
					semaStavke = td
							.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA);
					transakcija = NorverioTransakcije.OZVANICENJE_MMI;
					messSubject = "Ozvanicen dokument:"
							+ zvanicanBrojDokumenta;
					messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
				} else if (vrstaDok.equals("MMP")) {

                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

					// For MMP, the header's veza_izlaz is copied onto each line as veza_izdatnica
					// unless the transfer is to fixed assets (OS_RB) or small inventory (SI_RB).
					Mmp_medjumagacinski_prijemTable mmp = new Mmp_medjumagacinski_prijemTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
					mmp.getMMPForSifra(brojdok);
					dugpot = mmp.data.duguje;
                    if (!isAutmatskiProces) {
                        datdok = radUProslojGodini(mmp.data.datdok);
                    }
					mmp.data.datdok = datdok;
					tipPrenosa = mmp.data.tip_prenosa;

					tableNameMaster = CommonDocs.getTableName(td, connection,
							vrstaDok);
					tableNameStavke = tableNameMaster + "_stavka";
					semaMaster = td
							.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);
					semaStavke = td
							.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);
					mmpVezaIzdatnica = mmp.data.veza_izlaz;
					transakcija = NorverioTransakcije.OZVANICENJE_MMP;
					messSubject = "Ozvanicen dokument:"
							+ zvanicanBrojDokumenta;
					messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;

					// The surplus/shortage flags are set only in the MMI branch of the current
					// call; they decide whether MMP date control is skipped.
					if (isVisak && isRadIzNaredneKalendarskeGodine) {
						neVrsiSeKontrolaDatuma = true;
					} else if (isManjak || isOtpis || isSkart) {
						neVrsiSeKontrolaDatuma = true;
					} else {
						neVrsiSeKontrolaDatuma = false;
					}
				} else if (vrstaDok.equals("DOT")) {


                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

					// DOT headers get new IDs and recomputed amounts before saving; the
					// notification text is filled only when this posting commits.
					Dot_otpremnice_domacih_kupacaTable dot = new Dot_otpremnice_domacih_kupacaTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
					dot.getOtpremForBrojDok(brojdok, false);
					dot.ozvanicenjeAzuriranjeIDs(td);
					dot.azurirajIznose(td, true);
                    if (!isAutmatskiProces) {
                        datdok = radUProslojGodini(dot.data.datdok);
                    } else {
                        datdok =  dot.data.datdok;
                    }
					dot.data.datdok = datdok;
					id_master = dot.insertData();
					dugpot = dot.data.duguje;
					tableNameMaster = CommonDocs.getTableName(td, connection,
							vrstaDok);
					tableNameStavke = tableNameMaster + "_stavka";
					semaMaster = td
							.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA);
					semaStavke = td
							.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA);
					transakcija = NorverioTransakcije.OZVANICENJE_DOT;
					if (withCommit) {
						messSubject = "Ozvanicen dokument:"
								+ zvanicanBrojDokumenta;
						messText = "Ozvanicen dokument:"
								+ zvanicanBrojDokumenta;
					}
				} 
				else if (vrstaDok.equals("MPR")) {


                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

					// MPR headers follow DOT, but keep their own date in both modes.
					Mpr_razduzenjeTable dot = new Mpr_razduzenjeTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE));

					dot.getOtpremForBrojDok(brojdok, false);
					dot.ozvanicenjeAzuriranjeIDs(td);
					dot.azurirajIznose(td, true);
                    if (!isAutmatskiProces) {
                        datdok = dot.data.datdok;
                    } else {
                        datdok = dot.data.datdok;
                    }
					dot.data.datdok = datdok;
					id_master = dot.insertData();
					dugpot = dot.data.duguje;
					tableNameMaster = CommonDocs.getTableName(td, connection,
							vrstaDok);
					tableNameStavke = tableNameMaster + "_stavka";
					semaMaster = td
							.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE);
					semaStavke = td
							.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA);
					transakcija = NorverioTransakcije.OZVANICENJE_DOT;
					if (withCommit) {
						messSubject = "Ozvanicen dokument:"
								+ zvanicanBrojDokumenta;
						messText = "Ozvanicen dokument:"
								+ zvanicanBrojDokumenta;
					}
				} 	
				else if (vrstaDok.equals("PIP")) {


                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

					// PIP receipts from production can be returns. Without the quarantine
					// preference they set isPovracajUProizvodnjuBezKarantina, which sends the
					// goods back into the original lot.
					Pip_prijemnica_iz_proizvodnjeTable dpt = new Pip_prijemnica_iz_proizvodnjeTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE));
					dpt.getPrijemForBrojDok(brojdok, false);
					datdok = radUProslojGodini(dpt.data.datdok);
					dpt.data.datdok = datdok;
					if (dpt.data.oblast
							.equals(CommonDocs.MedjumagacinskiPrenosi.povracajIzProizvodnje
									.getValue())) {
						povratIzProizvodnje = true;
					}
					id_master = dpt.insertData();
					dugpot = dpt.data.duguje;
					tableNameMaster = CommonDocs.getTableName(td, connection,
							vrstaDok);
					tableNameStavke = tableNameMaster + "_stavka";
					semaMaster = td
							.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE);
					semaStavke = td
							.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA);
					transakcija = NorverioTransakcije.OZVANICENJE_PIP;
					messSubject = "Ozvanicen dokument:"
							+ zvanicanBrojDokumenta;
					messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;

					predajnicaTable = new Ppd_proizvodnja_predajnicaTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.PPD_PROIZVODNJA_PREDAJNICA));

					boolean imaKarantin = NorverioPersistentPreferences
							.getBoolean(td.getNorverioGroupInfo(),
									"predajnica_predacuje_karantin");
					if ((dpt.data.oblast
							.equals(CommonDocs.MedjumagacinskiPrenosi.povracajProizvodnja
									.getValue()) || dpt.data.oblast
							.equals(CommonDocs.MedjumagacinskiPrenosi.povracajIzProizvodnje
									.getValue()))
							&& !imaKarantin) {
						isPovracajUProizvodnjuBezKarantina = true;
					} else {
						isPovracajUProizvodnjuBezKarantina = false;
					}

					// A delivery from production (predajnica) may have only one receipt; a second
					// ordinary PIP for it is refused, while returns are allowed.
					String prijemnica = dpt.isPrijemnicaForPredajnica(dpt.data.predajnica);
					if (!prijemnica.equals("")
							&& !isPovracajUProizvodnjuBezKarantina && !isPovracajMmUProizvodnju) {
						final String predajnica = dpt.data.predajnica;
						Runnable run = new Runnable() {
							public void run() {
								Object[] options = { "OK" };
								JOptionPane
										.showOptionDialog(
												td.getNorverioIFrame(),
												"Dokument prijema se ne može ozvaničiti, jer za predajnicu: "
														+ predajnica
														+ "\n vec postoji prijemnica: "
														+ prijemnica + "!",
												"Ozvaničenje",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, options, options[0]);
							}
						};
						SwingUtilities.invokeLater(run);
						throw new Exception(
								"4.1 MagArtPC.ozvanicenjeDokumenta brojdok="
										+ brojdok
										+ "\nDokument prijema se ne "
										+ "može ozvaničiti, jer za predajnicu: "
										+ predajnica
										+ "\n vec postoji prijemnica: "
										+ prijemnica + "!");
					}
					// The predajnica is loaded so its prijemnica field can receive the final
					// number after the lines.
					if (!isPovracajMmUProizvodnju && !isPovracajUProizvodnjuBezKarantina) {
						predajnicaTable.getPredajnicaForSifra(dpt.data.predajnica);
					}
				} else {
					// Only DPR, MPN, IZD, MMI, PRN, MMP, DOT, MPR and PIP can be posted.
					throw new Exception(
							"Za broj dokumenta: "
									+ brojdok
									+ " nije predvidjena vrsta dokumenta!");
				}
				// Computed once per posting, from valid documents of the same table and warehouse,
				// for the date checks.
				poslednjiDatum = poslednjiDatumFaktureZaMagacin(td,
						CommonDocs.getMagacinDoc(brojdok), semaMaster,
						tableNameMaster);
				// Taken on the document connection, so the lock lasts until this posting commits
				// or rolls back.
				magArtPC.lockMagArtPC();
				// Guards against a kind code that does not appear in the number it was derived
				// from.
				if (!brojdok.contains(vrstaDok)) {
					if (!isAutmatskiProces) {
						Runnable run = new Runnable() {
							public void run() {
								Object[] options = { "OK" };
								JOptionPane
										.showOptionDialog(
												td.getNorverioIFrame(),
												"Vrsta dokumenta:"
														+ vrstaDok
														+ " nije kao sto je u broju dokumenta: "
														+ brojdok
														+ "!\n\nOva nije smelo nikako da se dogodi, obavestite administratora da vam izvrsi\nreinstalaciju jave.",
												"Ozvaničenje",
												JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, options, options[0]);
							}
						};
						SwingUtilities.invokeLater(run);
					}
					throw new Exception(
							"Vrsta dokumenta:"
									+ vrstaDok
									+ " nije kao sto je u broju dokumenta: "
									+ brojdok + "!");
				}
				display_output_stavka = display_output_stavka + "broj dokumenta: " + brojdok + " - stavke\n";
				// Active lines are processed in rb order; the table is formed from the master
				// schema and the _stavka suffix.
				sqlStavke = String.format(
						"SELECT * FROM  %s.%s WHERE aktivan and brojdok=? ORDER BY rb",
						semaMaster, tableNameStavke);
				rset = izvrsiUpit(connection, sqlStavke, brojdok);
				// One timestamp for the whole document: every new lot created by this posting gets
				// the same tsprijem.
				Timestamp tsNow = new Timestamp(new java.util.Date().getTime());
				// iznos sums line amounts for the kinds whose headers are updated with a total.
				// nabcena carries over between lines, so a line whose branch sets no price reuses
				// the previous line's value (NULA before the first line).
				NorverioDFP iznos = NorverioDFP.NULA;
				NorverioDFP nabcena = NorverioDFP.NULA;
				Dpr_domaci_prijem_stavkaTable dpst = null;
				// Each branch loads its line, prepares podaci (article, quantity, value,
				// kontigent, price data), finds a purchase price, saves the line and copies its
				// lot attributes into the statics. The shared part after the branches then moves
				// stock.
				while (rset.next()) {
					imaStavke = true;
					// Still 0 when the trace line is written, because each branch sets rbStavke
					// only after loading its line.
					int rbStavke = 0;
					display_output_stavka = display_output_stavka + "ulazak u stavke\n";
					if (vrstaDok.equals("DPR")) {



                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok + " stavka rb " + rbStavke + "\n";

						dpst = new Dpr_domaci_prijem_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
						dpst.rsToData(rset);

                        // For a povracaj line, the remaining returnable quantity plus this line
                        // must not go negative. For example, 10 still returnable and a line of −12
                        // give −2, and the posting is refused.
                        NorverioDFP kolicinaZaPovracaj = dpst.getPreostalaKolicinaZaPovracaj()
                                .add(dpst.data.kolicina);

                        if(kolicinaZaPovracaj.lessThan(NorverioDFP.NULA) &&
								dpst.data.oblast.equals("povracaj")){
                        	final Dpr_domaci_prijem_stavkaTable dpstRun = dpst;
                            Runnable run = new Runnable() {
                                public void run() {
                                    Object[] options = { "OK" };
                                    JOptionPane
                                            .showOptionDialog(

                                                    td.getNorverioIFrame(),
                                                    "Dokument se ne može ozvaničiti, jer ukupan povraćaj artikal "
                                                            + dpstRun.data.artikal
                                                            + "\npod rednim brojem "
                                                            + dpstRun.data.rb
                                                            + ". prelazi primljenu količinu!",
                                                    "Ozvaničenje",
                                                    JOptionPane.YES_NO_OPTION,
                                                    JOptionPane.INFORMATION_MESSAGE,
                                                    null, options, options[0]);
                                }
                            };
                            SwingUtilities.invokeLater(run);
                            throw new Exception(
                                    "5 MagArtPC.ozvanicenjeDokumenta brojdok="
                                            + brojdok
                                            + ", artikal="
                                            + dpstRun.data.artikal);
                        }
						// A storno of a return keeps the original receipt number from the line's
						// veza.
						if (dptPovracaj.isStornoPovracaj(brojdok, false)) {
							isStornoPovracajPrijema = true;
							brojdokOriginalaPovracajaDPR = dpst.data.veza;
						} else {
							isStornoPovracajPrijema = false;
						}

						Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
						// M and A articles skip the price lookup; for others, an SQLException
						// means no price-list entry for the document date and stops the posting.
						try {
							if (!dpst.data.artikal.startsWith("M")
									&& !dpst.data.artikal.startsWith("A")) {
								acft.getCenaNaDan(dpst.data.artikal, datdok);
							}
						} catch (SQLException e) {
							final Dpr_domaci_prijem_stavkaTable dpstRun = dpst;
							if (!isAutmatskiProces) {
								Runnable run = new Runnable() {
									public void run() {
										Object[] options = { "OK" };
										JOptionPane
												.showOptionDialog(
														null,
														"Za artikal: "
																+ dpstRun.data.artikal
																+ " ne postoje cene u cenovniku!",
														"",
														JOptionPane.YES_NO_OPTION,
														JOptionPane.INFORMATION_MESSAGE,
														null, options,
														options[0]);
									}
								};
								SwingUtilities.invokeLater(run);
							}
							throw new Exception(
									"6 MagArtPC.ozvanicenjeDokumenta brojdok='"
											+ brojdok
											+ "', ne postoje cene u cenovniku za artikal='"
											+ dpstRun.data.artikal + "'");
						}
						// Receipts into goods (ROBA) and wholesale (VELEPRODAJA) warehouses need a
						// non-zero selling price on the document date.
						if (mt.data.tipmag
								.equals(MagacinTable.TipMagEnum.ROBA)
								&& acft.data.prodcena.equalDFP(NorverioDFP.NULA)) {
							final Dpr_domaci_prijem_stavkaTable dpstRun = dpst;
							if (!isAutmatskiProces) {
								Runnable run = new Runnable() {
									public void run() {
										Object[] options = { "OK" };
										JOptionPane
												.showOptionDialog(
														null,
														"Prijem u magacin robe nije moguće izvršiti,\nzato što za artikal: "
																+ dpstRun.data.artikal
																+ " ne postoji prodajna cena\nkoja je neophodna za KEPU izveštaj prodajnog magacina !",
														"",
														JOptionPane.YES_NO_OPTION,
														JOptionPane.INFORMATION_MESSAGE,
														null, options,
														options[0]);
									}
								};
								SwingUtilities.invokeLater(run);
							}
							throw new Exception(
									"7 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok + ", artikal="
											+ dpstRun.data.artikal);
						}
						if (mt.data.tipmag
								.equals(MagacinTable.TipMagEnum.VELEPRODAJA)
								&& acft.data.prodcena.equalDFP(NorverioDFP.NULA)) {
							final Dpr_domaci_prijem_stavkaTable dpstRun = dpst;
							Runnable run = new Runnable() {
								public void run() {
									Object[] options = { "OK" };
									JOptionPane
											.showOptionDialog(
													null,
													"Prijem u magacin veleprodaje nije moguće izvršiti, jer za artikal: "
															+ dpstRun.data.artikal
															+ " ne postoji prodajna cena!",
													"",
													JOptionPane.YES_NO_OPTION,
													JOptionPane.INFORMATION_MESSAGE,
													null, options, options[0]);
								}
							};
							SwingUtilities.invokeLater(run);
							throw new Exception(
									"8 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok + ", artikal="
											+ dpstRun.data.artikal);
						}
						dpst.getPreostalaKolicinaZaPovracaj().add(
								dpst.data.kolicina);
						podaci = dpst.getDataForMagArt(td);
						// The lot price is read with the draft kontigent before podaci.kontigent
						// is replaced below; the new lot itself is keyed by the final document
						// number.
						nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(
								td, connection, podaci.kontigent,
								dpst.data.artikal, dpst.data.pozicija,
								dpst.data.za_upotrebu, dpst.data.datproiz,
								dpst.data.datvazido, dpst.data.smena,
								CommonDocs.getMagacinDoc(dpst.data.brojdok));
						podaci.kontigent = zvanicanBrojDokumenta;
						// Returns reuse the original lot's receipt timestamp so they land on the
						// same lot record; all other receipts use the shared posting timestamp.
						if (dpst.data.oblast
								.equals(Dpr_domaci_prijemTable.OBLAST.POVRACAJ_DPR
										.getValue())
								|| dpst.data.oblast
										.equals(Dpr_domaci_prijemTable.OBLAST.POVRACAJ_OD_KUPCA_DPR
												.getValue())) {
							podaci.tsKontigenta = Magart_ulaz_izlazTable
									.getTsPrijem(
											td,
											connection,
											CommonDocs.getMagacinDoc(zvanicanBrojDokumenta),
											dpst.data.artikal,
											brojdokOriginalaPovracajaDPR,
											dpst.data.pozicija,
											dpst.data.za_upotrebu,
											dpst.data.datproiz,
											dpst.data.datvazido,
											dpst.data.smena);
						} else {
							podaci.tsKontigenta = tsNow;
						}
						// Opening balances skip the line ID update, just as their header did.
						if (!pocetnoStanje) {
							dpst.ozvanicenjeAzuriranjeIDs(td);
						}
						dpst.data.id_domaci_prijem = id_master;
						rbStavke = dpst.data.rb;
						if (dpst.data.veza.equals("")) {
							dpst.data.veza = zvanicanBrojDokumenta;
						}

						// The booking scheme follows the header: fixed assets, small inventory or,
						// in interactive mode, regular DPR. In automatic mode the line keeps its
						// own scheme.
						Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM));
						dpt.getPrijemForBrojDok(dpst.data.brojdok, false);
						String semaknjizenja = "";
						if (dpt.data.za_osnovna_sredstva) {
							semaknjizenja = NorverioPersistentPreferences
									.getString(
											td.getNorverioGroupInfo(),
											NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_OSNOVNOG_SREDSTVA
													.getValue());
						} else if (dpt.data.za_sitan_inventar) {
							semaknjizenja = NorverioPersistentPreferences
									.getString(
											td.getNorverioGroupInfo(),
											NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_SITNOG_INVENTARA
													.getValue());
						} else if (!isAutmatskiProces) {
							semaknjizenja = NorverioPersistentPreferences
									.getString(
											td.getNorverioGroupInfo(),
											NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_DPR
													.getValue());
						}
                        if (!isAutmatskiProces) {
							dpst.data.sema_knjizenja = semaknjizenja;
                        }
						// A storno line that is not a return storno also saves its counterpart
						// line marked storno, and sets isAnexDPR. The stock update then goes into
						// the lot named by the line's veza instead of a new lot.
						if (dpst.data.storno && !isStornoPovracajPrijema) {
							Dpr_domaci_prijem_stavkaTable dpstStorno = new Dpr_domaci_prijem_stavkaTable(
									connection, td
											.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
							dpstStorno.getStavkaForStorno(dpst, true);
							dpstStorno.data.storno = true;
							dpstStorno.insertData();
							isAnexDPR = true;
							brojdokOriginalaPovracajaDPR = dpst.data.veza;

						} else {
							isAnexDPR = false;
						}
						// Receipts against an internal procurement order (-INN-) store the final
						// number and received quantity on the order line, and close the order when
						// all its lines are received.
						if (dpst.data.broj_naloga_nabavke.contains("-INN-")) {
							Inn_interni_nalog_nabavkaTable inn = new Inn_interni_nalog_nabavkaTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.INN_INTERNI_NALOG_NABAVKA));
							Inn_interni_nalog_nabavka_stavkaTable inns = new Inn_interni_nalog_nabavka_stavkaTable(
									connection,
									td.getSchema(
											NorverioTabele.SCHEMA.INN_INTERNI_NALOG_NABAVKA_STAVKA));
							
							// When the description contains " ∙ ", the order line's article code
							// is taken from the last eight characters of the description, trimmed.
							if(dpst.data.opis.contains(" ∙ ")) {
								inns.getStavkaNalogaZaNabavkuForBrojDokArtikal(
										dpst.data.broj_naloga_nabavke,
										dpst.data.opis.substring(dpst.data.opis.length() - 8).trim());
							}else {
								inns.getStavkaNalogaZaNabavkuForBrojDokArtikal(
										dpst.data.broj_naloga_nabavke,
										dpst.data.artikal);
							}
							
							inns.data.kontigent = zvanicanBrojDokumenta;
							inns.data.nabavljena_kolicina = dpst.data.kolicina;
							inns.insertData();
							boolean primljeneSveStavke = inns.primljeneSveStavke();
							if (primljeneSveStavke) {
								inn.getNalogZaNabavkuForBrojDok(inns.data.brojdok);
								inn.data.zavrsen_nalog = true;
								inn.insertData();
							}

						}
						// The line is saved with the possibly adjusted date, and its lot
						// attributes become the statics used by the checks and updates below.
						dpst.data.datdok = datdok;
						dpst.insertData();
						zaUpotrebu = dpst.data.za_upotrebu;
						datPrizvodnje = dpst.data.datproiz;
						datVaziDo = dpst.data.datvazido;
						smena = dpst.data.smena;

					} else if (vrstaDok.equals("MPN")) {


                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok + " stavka rb " + rbStavke + "\n";

						// MPN lines get the booking scheme and date and are saved; their stock
						// effect comes from the shared part below.
						Mpn_nivelacija_cena_stavkaTable ncst = new Mpn_nivelacija_cena_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.MPN_NIVELACIJA_CENA_STAVKA));
						ncst.rsToData(rset);
						String semaknjizenja = NorverioPersistentPreferences
								.getString(
										td.getNorverioGroupInfo(),
										NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_NIVELACIJE_CENA
												.getValue());
						ncst.data.sema_knjizenja = semaknjizenja;
						ncst.data.datdok = datdok;
						ncst.insertData();

					} else if (vrstaDok.equals("IZD")) {


                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok + " stavka rb " + rbStavke + "\n";

						Izd_izdatnica_za_proizvodnju_stavkaTable izds = new Izd_izdatnica_za_proizvodnju_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
						izds.rsToData(rset);
						// The issue line's price and amount are recomputed from MAGART_PC, and the
						// header total accumulates them.
						izds.azurirajCenuIznos(td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
						iznos = iznos.add(izds.data.iznos);
						podaci = izds.getDataForMagArt(td);
						rbStavke = izds.data.rb;
						izds.data.datdok = datdok;
						izds.insertData();

						ArtikliTable at = new ArtikliTable(connection,
								td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));

						try {
							at.getArtikalForSifra(izds.data.artikal);
						} catch (Exception ex) {
							AL.logException(
									ex,
									"9 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok + ", artikal="
											+ izds.data.artikal,0);
						}

						// When the article has a sifra3, the lot price is looked up under that
						// code, matching the substitution done in azuriranjeIzlaza.
						String sifraArtiklaKojiSeAzurira;
						if (at.data.sifra3.equals("")) {
							sifraArtiklaKojiSeAzurira = at.data.sifra;
						} else {
							sifraArtiklaKojiSeAzurira = at.data.sifra3;
						}

						nabcena = Magart_ulaz_izlazTable
								.getCenaUKontigentu(td, connection,
										podaci.kontigent,
										sifraArtiklaKojiSeAzurira,
										izds.data.pozicija,
										izds.data.za_upotrebu,
										izds.data.datproiz, izds.data.datvazido,
										izds.data.smena,
										CommonDocs
												.getMagacinDoc(izds.data.brojdok));
						zaUpotrebu = izds.data.za_upotrebu;
						datPrizvodnje = izds.data.datproiz;
						datVaziDo = izds.data.datvazido;
						smena = izds.data.smena;
						// Sticky: once any line is storno, isStorno stays true for the rest of the
						// document and relaxes later checks.
						if (izds.data.storno) {
							isStorno = true;
						}

					} else if (vrstaDok.equals("MMI")) {


                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok + " stavka rb " + rbStavke + "\n";
						Mmi_medjumagacinski_izlaz_stavkaTable mmis = new Mmi_medjumagacinski_izlaz_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
						mmis.rsToData(rset);

                        // The source warehouse is taken from the line's own document number.
                        String mag = CommonDocs.getMagacinDoc(mmis.data.brojdok);
                        // Ako se izvršava ne autmatski proces
                        if(!isAutmatskiProces) {
                            // Interactive mode only: for transfers picked via PDA, nothing is
                            // reserved. Otherwise the quantity already issued in PDA lines for
                            // this lot is reserved, and checkStanjeIzlaz subtracts it.
                            if (isMMPrenosPrekoPDA(connection, td,
                                    mmis.data.brojdok)) {
                                rezervisano = NorverioDFP.NULA;
                                radiseMMKrozPDA = true;
                            } else {
                                rezervisano = getIzdatoIzPsStavke(connection,
                                        td, mmis.data.sifra, mag,
                                        mmis.data.kontigent, mmis.data.pozicija,
                                        mmis.data.smena, mmis.data.datproiz,
                                        mmis.data.datvazido,
                                        mmis.data.za_upotrebu);
                                radiseMMKrozPDA = false;
                            }
                        }
						// Returns to production and to ageing (odležavanje) are negated, so the
						// issue logic below adds them back to stock.
						if (mmis.data.tip_prenosa
								.equals(CommonDocs.MedjumagacinskiPrenosi.povracajProizvodnja
										.getValue())) {
							mmis.data.kolicina = mmis.data.kolicina.negate();
							isPovracajMmUProizvodnju = true;
						} else if (mmis.data.tip_prenosa
								.equals(CommonDocs.MedjumagacinskiPrenosi.povracajOdlezavanje
										.getValue())) {
							mmis.data.kolicina = mmis.data.kolicina.negate();
							isPovracajMmUOdlezavanje = true;
						}
						Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
						// Prices are looked up on the exit document date supplied by addFunc; a
						// missing price-list entry stops the posting.
						try {
							acft.getCenaNaDan(mmis.data.sifra,
									addFunc.getDatumIzlaznogDokumenta());
							display_output_stavka = display_output_stavka + "acft.getCenaNaDan("
									+ mmis.data.sifra + ", "
                                    + addFunc.getDatumIzlaznogDokumenta() + ")\n";
						} catch (SQLException e) {
							final Mmi_medjumagacinski_izlaz_stavkaTable mmisRun = mmis;
							Runnable run = new Runnable() {
								public void run() {
									Object[] options = { "OK" };
									JOptionPane
											.showOptionDialog(
													null,
													"Za artikal: "
															+ mmisRun.data.sifra
															+ " ne postoje cene u cenovniku!",
													"",
													JOptionPane.YES_NO_OPTION,
													JOptionPane.INFORMATION_MESSAGE,
													null, options, options[0]);
								}
							};
							SwingUtilities.invokeLater(run);
							throw new Exception(
									"10 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok + ", artikal="
											+ mmis.data.sifra);
						}
						// Transfer types containing _MP go into a retail warehouse and need a
						// non-zero retail price (mpcena).
						if (acft.data.mpcena.equalDFP(NorverioDFP.NULA)
								&& tipPrenosa.getValue().contains("_MP")) {
							final Mmi_medjumagacinski_izlaz_stavkaTable mmisRun = mmis;
							Runnable run = new Runnable() {
								public void run() {
									Object[] options = { "OK" };
									JOptionPane
											.showOptionDialog(
													null,
													"Prenos u maloprodajni magacin nije moguće izvršiti, jer za artikal: "
															+ mmisRun.data.sifra
															+ " ne postoji maloprodajna cena!",
													"",
													JOptionPane.YES_NO_OPTION,
													JOptionPane.INFORMATION_MESSAGE,
													null, options, options[0]);
								}
							};
							SwingUtilities.invokeLater(run);
							throw new Exception(
									"11 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok + ", artikal="
											+ mmisRun.data.sifra);
						}
						mmis.azurirajIznos(td,
								addFunc.getDatumIzlaznogDokumenta());
						// For shortage, write-off and scrap, VAT uses the rate valid on the exit
						// date. G and R articles use selling price × quantity, for example 200 × 3
						// × 20 / 100 = 120; others use the line amount.
						if (isManjak || isOtpis || isSkart) {
							ArtikliTable at = new ArtikliTable(connection,
									td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
							at.getArtikalForSifra(mmis.data.sifra);
							Poreske_stope_artikalaTable port = new Poreske_stope_artikalaTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
							port.getStopaForSifra(at.data.tarifa,
									addFunc.getDatumIzlaznogDokumenta());
							mmis.data.porstopa = port.data.sifra;
							mmis.data.id_porstopa = port.data.id;
							
							if (mmis.data.sifra.contains("G")
									|| mmis.data.sifra.contains("R")) {
								mmis.data.iznospdv = acft.data.prodcena
										.multiply(mmis.data.kolicina)
										.multiply(port.data.stopa)
										.divide(NorverioDFP.STO);
							}else {
								mmis.data.iznospdv = mmis.data.iznos
										.multiply(port.data.stopa)
										.divide(NorverioDFP.STO);
							}
						}
						iznos = iznos.add(mmis.data.iznos);
						podaci = mmis.getDataForMagArt(td,
								addFunc.getDatumIzlaznogDokumenta());
						rbStavke = mmis.data.rb;
						// Reset per line; only the last-supplier-price fallback below marks the
						// price as not real.
						realna_nabavna_vrednost = true;
						mmis.data.datdok = datdok;
						mmis.insertData();
						// For G articles issued from a DPR lot (not rework receipts, not surplus,
						// not the all-zero kontigent), the price comes from the lot.
						if (!mmis.data.oblast
								.equals(CommonDocs.MedjumagacinskiPrenosi.prijemIzDorade
										.getValue())
								&& !mmis.data.oblast
										.equals(CommonDocs.MedjumagacinskiPrenosi.visak
												.getValue())
								&& !mmis.data.kontigent.equals("00000000-000-0000-000000")
								&& mmis.data.kontigent.contains("DPR")
								&& mmis.data.sifra.startsWith("G")) {
							nabcena = Magart_ulaz_izlazTable
									.getCenaUKontigentu(
											td,
											connection,
											podaci.kontigent,
											mmis.data.sifra,
											mmis.data.pozicija,
											mmis.data.za_upotrebu,
											mmis.data.datproiz,
											mmis.data.datvazido,
											mmis.data.smena, mag);
							if (nabcena.equalDFP(NorverioDFP.NULA)) {
								// When the lot price is zero, transfers into retail from a
								// non-retail type take the source warehouse average (via getPC)
								// unless the receiving line is priced "cena iz cenovnika".
								if (!tipPrenosa.getValue().contains("MP_")
										&& tipPrenosa.getValue().contains(
												"_MP")) {
									Mmp_medjumagacinski_prijem_stavkaTable mmpst = new Mmp_medjumagacinski_prijem_stavkaTable(
											connection,
											td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
									mmpst.getMMPSForSifra(mmis.data.veza_prijem,
											rbStavke);
									// Lines priced from the price list keep the zero lot price.
									if (!mmpst.data.kategorija
											.equals("cena iz cenovnika")) {
										nabcena = getPC(td,
												mmpst.data.mag_izdatnice,
												mmis.data.sifra);
									}
								} else if (!tipPrenosa.getValue().equals(
										"MP_MP")
										&& !podaci.kontigent
												.equals("00000000-000-0000-000000")) {
									// Other non-retail transfers with a real kontigent fall back
									// to the last price from the receipt's supplier.
									Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(
											connection,
											td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
									dpt.getPrijemForBrojDok(podaci.kontigent,
											true);
									nabcena = Magart_ulaz_izlazTable
											.getPoslednjaNabavnaCena(td,
													connection, mmis.data.sifra,
													dpt.data.dobavljac);
									realna_nabavna_vrednost = false;
								}
							}
						} else if (mmis.data.kontigent.equals("00000000-000-0000-000000")
								&& (mmis.data.oblast
										.equals(CommonDocs.MedjumagacinskiPrenosi.visak
												.getValue())
										|| mmis.data.oblast
												.equals(CommonDocs.MedjumagacinskiPrenosi.manjak
														.getValue())
										|| mmis.data.oblast
												.equals(CommonDocs.MedjumagacinskiPrenosi.otpis
														.getValue())
										|| mmis.data.oblast
												.equals(CommonDocs.MedjumagacinskiPrenosi.skart
														.getValue()))) {
							// Surplus, shortage, write-off and scrap on the all-zero kontigent use
							// the line's own price.
							nabcena = mmis.data.cena;
						}
						zaUpotrebu = mmis.data.za_upotrebu;
						datPrizvodnje = mmis.data.datproiz;
						datVaziDo = mmis.data.datvazido;
						smena = mmis.data.smena;
						if (mmis.data.storno) {
							isStorno = true;
						}
					} else if (vrstaDok.equals("PRN")) {


                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok + " stavka rb " + rbStavke + "\n";
						// PRN lines are recalculated and saved like MMI lines, with their own
						// price lookup that also uses the alternative article code izbornasifra.
						Prn_prenos_stavkaTable mmis = new Prn_prenos_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
						mmis.rsToData(rset);
						mmis.azurirajIznos(td);
						iznos = iznos.add(mmis.data.iznos);
						podaci = mmis.getDataForMagArt(td,
								addFunc.getDatumIzlaznogDokumenta());
						rbStavke = mmis.data.rb;
						realna_nabavna_vrednost = true;
						mmis.data.datdok = datdok;
						mmis.insertData();
						// By operator precedence this reads (no B and no F in the code) or a real
						// kontigent; B/F articles on the all-zero kontigent skip the lookup.
						if (!mmis.data.sifra.contains("B") && !mmis.data.sifra
								.contains("F")
								|| !podaci.kontigent
										.equals("00000000-000-0000-000000")) {
							nabcena = Magart_ulaz_izlazTable
									.getCenaUKontigentuPrenosRobeIMaterijala(
											td,
											connection,
											podaci.kontigent,
											mmis.data.sifra,
											mmis.data.izbornasifra,
											mmis.data.pozicija,
											mmis.data.za_upotrebu,
											mmis.data.datproiz,
											mmis.data.datvazido,
											mmis.data.smena);
						}
						// A zero price with a real kontigent again falls back to the last supplier
						// price and is marked not real.
						if (nabcena.equalDFP(NorverioDFP.NULA)
								&& !podaci.kontigent
										.equals("00000000-000-0000-000000")) {
							Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
							dpt.getPrijemForBrojDok(podaci.kontigent, true);
							nabcena = Magart_ulaz_izlazTable
									.getPoslednjaNabavnaCena(td, connection,
											mmis.data.sifra, dpt.data.dobavljac);
							realna_nabavna_vrednost = false;
						}
						zaUpotrebu = mmis.data.za_upotrebu;
						datPrizvodnje = mmis.data.datproiz;
						datVaziDo = mmis.data.datvazido;
						smena = mmis.data.smena;
						if (mmis.data.storno) {
							isStorno = true;
						}
					} else if (vrstaDok.equals("MMP")) {

                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok + " stavka rb " + rbStavke + "\n";
						Mmp_medjumagacinski_prijem_stavkaTable mmps = new Mmp_medjumagacinski_prijem_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
						Mmi_medjumagacinski_izlaz_stavkaTable mmis = null;
						mmps.rsToData(rset);
						// Returns to production and ageing are negated, mirroring the MMI side.
						if (mmps.data.tip_prenosa
								.equals(CommonDocs.MedjumagacinskiPrenosi.povracajProizvodnja
										.getValue())
								|| mmps.data.tip_prenosa
										.equals(CommonDocs.MedjumagacinskiPrenosi.povracajOdlezavanje
												.getValue())) {
							mmps.data.kolicina = mmps.data.kolicina.negate();
						}

						mmps.azurirajIznos(td,
								addFunc.getDatumIzlaznogDokumenta());
						Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
						try {
							// Waste (abfal) is priced on the line's own date; otherwise
							// interactive mode uses the entry document date and automatic mode the
							// exit document date.
							if (mmps.data.tip_prenosa
									.equals(CommonDocs.MedjumagacinskiPrenosi.abfal
											.getValue())) {
								acft.getCenaNaDan(mmps.data.sifra,
										mmps.data.datdok);
							} else {
                                if (!isAutmatskiProces) {
									acft.getCenaNaDan(mmps.data.sifra,
											addFunc.getDatumUlaznogDokumenta());
                                } else
                                {
                                    acft.getCenaNaDan(mmps.data.sifra,
                                            addFunc.getDatumIzlaznogDokumenta());
                                }
							}
						} catch (SQLException e) {
							final Mmp_medjumagacinski_prijem_stavkaTable mmpsRun = mmps;
                            if (!isAutmatskiProces) {
								Runnable run = new Runnable() {
									public void run() {
										Object[] options = { "OK" };
										JOptionPane
												.showOptionDialog(
														null,
														"Za artikal: "
																+ mmpsRun.data.sifra
																+ " ne postoje cene u cenovniku!",
														"",
														JOptionPane.YES_NO_OPTION,
														JOptionPane.INFORMATION_MESSAGE,
														null, options,
														options[0]);
									}
								};
								SwingUtilities.invokeLater(run);
							}
							throw new Exception(
									"12 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok + ", artikal="
											+ mmpsRun.data.sifra);
						}
						if (isManjak || isOtpis || isSkart) {
							ArtikliTable at = new ArtikliTable(connection,
									td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
							at.getArtikalForSifra(mmps.data.sifra);
							Poreske_stope_artikalaTable port = new Poreske_stope_artikalaTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
							port.getStopaForSifra(at.data.tarifa,
									addFunc.getDatumUlaznogDokumenta());
							mmps.data.porstopa = port.data.sifra;
							mmps.data.id_porstopa = port.data.id;
							if (mmps.data.sifra.contains("G")
									|| mmps.data.sifra.contains("R")) { 
								mmps.data.iznospdv = acft.data.prodcena
										.multiply(mmps.data.kolicina)
										.multiply(port.data.stopa)
										.divide(NorverioDFP.STO);
							}else {
								mmps.data.iznospdv = mmps.data.iznos
										.multiply(port.data.stopa)
										.divide(NorverioDFP.STO);
							}
						}
						iznos = iznos.add(mmps.data.iznos);
						podaci = mmps.getDataForMagArt(td,
								addFunc.getDatumIzlaznogDokumenta());
						rbStavke = mmps.data.rb;
						// Goods and finished-product warehouses need a selling price for the
						// receipt date, and wholesale warehouses likewise below.
						if ((mt.data.tipmag
								.equals(MagacinTable.TipMagEnum.ROBA) || mt.data.tipmag
								.equals(MagacinTable.TipMagEnum.GOTOVI_PROIZVODI))
								&& acft.data.prodcena.equalDFP(NorverioDFP.NULA)) {
							final Mmp_medjumagacinski_prijem_stavkaTable mmpsRun = mmps;
							final String magPrijem = mt.data.sifra;
                            if (!isAutmatskiProces) {
								Runnable run = new Runnable() {
									public void run() {
										Object[] options = { "OK" };
										JOptionPane
												.showOptionDialog(
														null,
														"Prenos u magacin prijema: "
																+ magPrijem
																+ " nije moguće izvršiti, jer za artikal: "
																+ mmpsRun.data.sifra
																+ "\nne postoji prodajna cena ili je nula za izabrani datum dokumenta!",
														"",
														JOptionPane.YES_NO_OPTION,
														JOptionPane.INFORMATION_MESSAGE,
														null, options,
														options[0]);
									}
								};
								SwingUtilities.invokeLater(run);
							}
							throw new Exception(
									"13 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok + ", artikal="
											+ mmpsRun.data.sifra);
						}
						if (mt.data.tipmag
								.equals(MagacinTable.TipMagEnum.VELEPRODAJA)
								&& acft.data.prodcena.equalDFP(NorverioDFP.NULA)) {
							final Mmp_medjumagacinski_prijem_stavkaTable mmpsRun = mmps;
							Runnable run = new Runnable() {
								public void run() {
									Object[] options = { "OK" };
									JOptionPane
											.showOptionDialog(
													null,
													"Prenos u magacin veleprodaje nije moguće izvršiti, jer za artikal: "
															+ mmpsRun.data.sifra
															+ " ne postoji prodajna cena!",
													"",
													JOptionPane.YES_NO_OPTION,
													JOptionPane.INFORMATION_MESSAGE,
													null, options, options[0]);
								}
							};
							SwingUtilities.invokeLater(run);
							throw new Exception(
									"14 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok + ", artikal="
											+ mmpsRun.data.sifra);
						}
						if (!tipPrenosa
								.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB)
								&& !tipPrenosa
										.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB)) {
							mmps.data.veza_izdatnica = mmpVezaIzdatnica;
						}
						// Waste is valued at the planned price, for example 2.5 × 40 = 100.
						if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.abfal)) {
							mmps.data.cena = acft.data.plancena;
							mmps.data.iznos = mmps.data.cena.multiply(
									mmps.data.kolicina);
						}
						mmps.data.datdok = datdok;
						mmps.insertData();
						realna_nabavna_vrednost = true;
						// The exit line comes from a PRN or an MMI table, depending on the linked
						// document; the PRN table object is assignable to the MMI type.
						if (mmps.data.veza_izdatnica.contains("PRN")) {
							mmis = new Prn_prenos_stavkaTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
						} else {
							mmis = new Mmi_medjumagacinski_izlaz_stavkaTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
						}
						// The purchase price depends on the type: present value of the fixed
						// asset, small-inventory price, zero for waste, otherwise from the linked
						// exit line or lot.
						if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB)) {
							try {
								nabcena = Osnovna_sredstvaTable
										.getSadasnjaVrednostOS(td, connection,
												mmps.data.veza_izdatnica);
							} catch (Exception ex) {
								AL.logException(
										ex,
										"15 MagArtPC.ozvanicenjeDokumenta brojdok="
												+ brojdok
												+ ", artikal="
												+ mmps.data.sifra,0,false);
							}
						} else if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB)) {
							nabcena = Sitan_inventarTable.getCenaSI(td,
									connection, mmps.data.veza_izdatnica);
						} else if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.abfal)) {
							nabcena = NorverioDFP.NULA;
						} else {
							mmis.getMmiStavkaForBrojdokRb(
									mmps.data.veza_izdatnica, mmps.data.rb);
							// For PRN sources, the exit line's nabcena is used under the same B/F
							// rule as the PRN branch.
							if (mmps.data.veza_izdatnica.contains("PRN")) {
								if (!mmis.data.sifra.contains("B") && !mmis.data.sifra
										.contains("F")
										|| !podaci.kontigent
												.equals("00000000-000-0000-000000")) {
									nabcena = mmis.data.nabcena;
								}
							} else if (mmps.data.oblast
									.equals(CommonDocs.MedjumagacinskiPrenosi.doradaSirovina
											.getValue())) {
								// Rework transfers use the receiving line's own price.
								nabcena = mmps.data.cena;
							} else if (!mmps.data.kontigent.equals("00000000-000-0000-000000")) {
									nabcena = Magart_ulaz_izlazTable
											.getCenaUKontigentu(
													td,
													connection,
													podaci.kontigent,
													mmps.data.sifra,
													mmis.data.pozicija,
													mmps.data.za_upotrebu,
													mmps.data.datproiz,
													mmps.data.datvazido,
													mmps.data.smena,
													CommonDocs
															.getMagacinDoc(mmps.data.brojdok));
							}
						}
						// A remaining zero price for a G article from a DPR lot, on an ordinary
						// transfer with a real kontigent, falls back to the last supplier price.
						if (!tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB)
								&& !tipPrenosa
										.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB)
								&& !tipPrenosa
										.equals(CommonDocs.MedjumagacinskiPrenosi.abfal)
								&& !tipPrenosa
										.equals(CommonDocs.MedjumagacinskiPrenosi.AB_GP)
								&& !tipPrenosa
										.equals(CommonDocs.MedjumagacinskiPrenosi.visak)
								&& !tipPrenosa
										.equals(CommonDocs.MedjumagacinskiPrenosi.manjak)
								&& !tipPrenosa
										.equals(CommonDocs.MedjumagacinskiPrenosi.otpis)
								&& !tipPrenosa
										.equals(CommonDocs.MedjumagacinskiPrenosi.skart)
								&& !mmps.data.kontigent
										.equals("00000000-000-0000-000000")
								&& nabcena.equalDFP(NorverioDFP.NULA)
								&& !mmps.data.oblast
										.equals(CommonDocs.MedjumagacinskiPrenosi.doradaSirovina
												.getValue())
								&& mmis.data.kontigent.contains("DPR")
								&& mmis.data.sifra.startsWith("G")) {
							Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
							dpt.getPrijemForBrojDok(podaci.kontigent, true);
							nabcena = Magart_ulaz_izlazTable
									.getPoslednjaNabavnaCena(td, connection,
											mmps.data.sifra, dpt.data.dobavljac);
							realna_nabavna_vrednost = false;
						}
						// Transfers out of fixed assets mark the asset as written off today.
						if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB)) {
							Osnovna_sredstvaTable ost = new Osnovna_sredstvaTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA));
							ost.getSredstvoForSifra(mmps.data.veza_izdatnica);
							ost.data.datum_isknjizenja = new Date(
									new java.util.Date().getTime());
							ost.insertData();
						} else if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB)) {
							// Transfers out of small inventory record a change. When the remaining
							// stock reaches exactly zero, the inventory item also gets the
							// write-off date.
							Sitan_inventar_promeneTable sipt = new Sitan_inventar_promeneTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.SITAN_INVENTAR_PROMENE));
							Sitan_inventarTable sit = new Sitan_inventarTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.SITAN_INVENTAR));
							sit.getInventarForSifra(mmps.data.veza_izdatnica);
							sipt.data.sifra = mmps.data.veza_izdatnica;
							sipt.data.datum_isknjizenja = addFunc.getDatumUlaznogDokumenta();
							sipt.data.kolicina = mmps.data.kolicina;
							sipt.data.vrednost = mmps.data.kolicina
									.multiply(Sitan_inventarTable.getCenaSI(td,
											connection, mmps.data.veza_izdatnica));
							sipt.data.opis = "Prenet sitan inventar u robu po dokumentu: "
									+ zvanicanBrojDokumenta;
							NorverioDFP preostalaKolicina;
							preostalaKolicina = new NorverioDFP(sit
									.getStanje(td, connection)).subtract(mmps.data.kolicina);
							if (preostalaKolicina.equals(NorverioDFP.NULA)) {
								sit.data.datum_isknjizenja = sipt.data.datum_isknjizenja;
								sit.insertData();
							}
							sipt.insertData();
						}
						zaUpotrebu = mmps.data.za_upotrebu;
						datPrizvodnje = mmps.data.datproiz;
						datVaziDo = mmps.data.datvazido;
						smena = mmps.data.smena;
						if (mmps.data.storno) {
							isStorno = true;
						}
					} else if (vrstaDok.equals("DOT")) {


                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok
								+ " stavka rb " + rbStavke + "\n";
						Dot_otpremnice_domacih_kupaca_stavkaTable dots = new Dot_otpremnice_domacih_kupaca_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA));
						dots.rsToData(rset);
						// DOT lines get new IDs and are saved; NEEVIDENTIRANA_PRODAJA stores the
						// final number in proizvodnja, which is also the kontigent of its new lot.
						// No price is looked up here, so nabcena keeps the previous value.
						dots.ozvanicenjeAzuriranjeIDs(td);
						podaci = dots.getDataForMagArt(td);
						rbStavke = dots.data.rb;
						realna_nabavna_vrednost = true;
						dots.data.datdok = datdok;
						if (tipOzvanicenja == TipOzvanicenja.NEEVIDENTIRANA_PRODAJA) {
							dots.data.proizvodnja = zvanicanBrojDokumenta;
						}
						dots.insertData();
						zaUpotrebu = dots.data.za_upotrebu;
						datPrizvodnje = dots.data.datproiz;
						datVaziDo = dots.data.datvazido;
						smena = dots.data.smena;
					} else if (vrstaDok.equals("MPR")) {


                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok
								+ " stavka rb " + rbStavke + "\n";
						Mpr_razduzenje_stavkaTable dots = new Mpr_razduzenje_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.MPR_RAZDUZENJE_STAVKA));
						dots.rsToData(rset);
						dots.ozvanicenjeAzuriranjeIDs(td);
						podaci = dots.getDataForMagArt(td);
						rbStavke = dots.data.rb;
						realna_nabavna_vrednost = true;
						dots.data.datdok = datdok;
						dots.insertData();
						zaUpotrebu = dots.data.za_upotrebu;
						datPrizvodnje = dots.data.datproiz;
						datVaziDo = dots.data.datvazido;
						smena = dots.data.smena;
					} 
					else if (vrstaDok.equals("PIP")) {


                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok + " stavka rb " + rbStavke + "\n";

						// PIP returns without quarantine save the line early with the date. Their
						// price comes from the original lot named in the line's kontigent;
						// ordinary PIP lines use podaci.kontigent.
						Pip_prijemnica_iz_proizvodnje_stavkaTable pipt = new Pip_prijemnica_iz_proizvodnje_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA));
						pipt.rsToData(rset);

						if (isPovracajUProizvodnjuBezKarantina) {
							pipt.data.datdok = datdok;
							pipt.insertData();
						}
						podaci = pipt.getDataForMagArt(td);
						brojdokOriginalaPovracajaDPR = pipt.data.kontigent;
						if (isPovracajUProizvodnjuBezKarantina) {
							nabcena = Magart_ulaz_izlazTable
									.getCenaUKontigentu(
											td,
											connection,
											brojdokOriginalaPovracajaDPR,
											pipt.data.artikal,
											pipt.data.pozicija,
											pipt.data.za_upotrebu,
											pipt.data.datproiz,
											pipt.data.datvazido,
											pipt.data.smena,
											CommonDocs
													.getMagacinDoc(pipt.data.brojdok));
						} else {
							nabcena = Magart_ulaz_izlazTable
									.getCenaUKontigentu(
											td,
											connection,
											podaci.kontigent,
											pipt.data.artikal,
											pipt.data.pozicija,
											pipt.data.za_upotrebu,
											pipt.data.datproiz,
											pipt.data.datvazido,
											pipt.data.smena,
											CommonDocs
													.getMagacinDoc(pipt.data.brojdok));
						}
						// As for DPR, the new lot is keyed by the final number after the price
						// lookup.
						podaci.kontigent = zvanicanBrojDokumenta;
						// Returns take the original lot's receipt timestamp, or the epoch when the
						// line has the all-zero kontigent.
						if (isPovracajUProizvodnjuBezKarantina || isPovracajMmUProizvodnju) {
							if(!pipt.data.kontigent.equals("00000000-000-0000-000000")) {
								podaci.tsKontigenta = Magart_ulaz_izlazTable
										.getTsPrijem(
												td,
												connection,
												CommonDocs
														.getMagacinDoc(brojdokOriginalaPovracajaDPR),
												pipt.data.artikal,
												brojdokOriginalaPovracajaDPR,
												pipt.data.pozicija,
												pipt.data.za_upotrebu,
												pipt.data.datproiz,
												pipt.data.datvazido,
												pipt.data.smena);
							}else {
								podaci.tsKontigenta = new Timestamp(0);
							}	
						} else {
							podaci.tsKontigenta = tsNow;
						}
						// PIP lines are valued at their planned price.
						pipt.data.cena = pipt.data.plancena;
						rbStavke = pipt.data.rb;
						if (!isPovracajUProizvodnjuBezKarantina) {
							pipt.data.datdok = datdok;
						}
						pipt.insertData();
						zaUpotrebu = pipt.data.za_upotrebu;
						datPrizvodnje = pipt.data.datproiz;
						datVaziDo = pipt.data.datvazido;
						smena = pipt.data.smena;
						// Only returns without quarantine add planned price × quantity to the
						// header total.
						if (isPovracajUProizvodnjuBezKarantina) {
							iznos = iznos.add(podaci.cene.data.plancena
									.multiply(pipt.data.kolicina));
						}
					} 
					// Stored for the insufficient-stock message in checkStanjeIzlaz.
					brojDokZapocetog = brojdok;
                    display_output_stavka = display_output_stavka + "ozvanicenjeDokumenta 3\n";
					// Plain MEDJUMAGACINSKI_ULAZ postings only save lines, except for OS_RB, SI_RB
					// and waste. Stock for these receipts is added when the receipt is later
					// activated through aktivirajMMulaz.
					if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_ULAZ
							&& !tipPrenosa
									.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB)
							&& !tipPrenosa
									.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB)
							&& !tipPrenosa
									.equals(CommonDocs.MedjumagacinskiPrenosi.abfal)) {
						continue;
					}
					// The header's duguje flag selects the receiving side (azuriranjeUlaza);
					// otherwise the line is an issue handled after this block.
					if (dugpot) {
						// For ZAMENA, the original lot is the first 24 characters of the line's
						// veza.
						if (isZamena) {
							brojdokOriginalaPovracajaDPR = dpst.data.veza
									.substring(0, 24);
						}
						// The DPR line is passed on only for opening balances, so only then does
						// azuriranjeUlaza store an average price on it.
						if (!pocetnoStanje) {
							dpst = null;
						}
						// Returns must find the original lot received before the document date
						// with enough stock on it.
						if (isPovracajPrijema
								|| isPovracajOdKupca
								|| ((isPovracajMmUProizvodnju || isPovracajUProizvodnjuBezKarantina)
										&& vrstaDok.equals("PIP") && !povratIzProizvodnje)) {
							String proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta = proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta(
									td,
									connection,
									brojdok,
									podaci.at.data.sifra,
									mt.data.sifra,
									brojdokOriginalaPovracajaDPR,
									podaci.pozicija, datdok,
									podaci.kolicina);
							if (!proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta
									.equals("")) {
								final String poruka = proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta;
								Runnable run = new Runnable() {
									public void run() {
										Object[] options = { "OK" };
										JOptionPane
												.showOptionDialog(
														td.getNorverioIFrame(),
														poruka,
														"Ozvaničenje",
														JOptionPane.YES_NO_OPTION,
														JOptionPane.INFORMATION_MESSAGE,
														null, options,
														options[0]);
									}
								};
								SwingUtilities.invokeLater(run);
								throw new Exception(
										"16 MagArtPC.ozvanicenjeDokumenta brojdok="
												+ brojdok
												+ ", artikal="
												+ podaci.at.data.sifra);
							}
						}
						// Decides for ZAMENA whether the goods go back into an existing lot or
						// start a new one.
						boolean postojiKontigentUMagartu = postojiKontigentUMagartu(
								connection, td, podaci.at.data.sifra,
								mt.data.sifra, brojdokOriginalaPovracajaDPR,
								podaci.pozicija, zaUpotrebu, datPrizvodnje,
								datVaziDo, smena);
						// Ordinary receipts create or extend a lot keyed by podaci.kontigent;
						// shortage, write-off and scrap do not touch stock at all. Annex storno,
						// returns, ZAMENA with an existing lot and PIP returns go to the else
						// branch, into the original lot.
						if (!isAnexDPR
								&& !isPovracajPrijema
								&& !isStornoPovracajPrijema
								&& !isPovracajOdKupca
								&& (!isZamena || !postojiKontigentUMagartu)
								&& (!isPovracajMmUProizvodnju
										&& !isPovracajUProizvodnjuBezKarantina || !vrstaDok
											.equals("PIP"))) {
							if (!isManjak && !isOtpis && !isSkart) {
								display_output_stavka = display_output_stavka + "magArtPC.azuriranjeUlaza(...)\n";
								magArtPC.azuriranjeUlaza(
										connection,
										zvanicanBrojDokumenta,
										mt,
										podaci.at,
										podaci.kolicina,
										podaci.vrednost,
										podaci.kontigent,
										podaci.pozicija, podaci.tsKontigenta,
										nabcena, zaUpotrebu, datPrizvodnje,
										datVaziDo, smena, dpst);
							}
						} else {
							magArtPC.azuriranjeUlaza(
									connection,
									zvanicanBrojDokumenta,
									mt,
									podaci.at,
									podaci.kolicina,
									podaci.vrednost,
									brojdokOriginalaPovracajaDPR,
									podaci.pozicija, podaci.tsKontigenta,
									nabcena, zaUpotrebu, datPrizvodnje,
									datVaziDo, smena, dpst);
						}
						// addFunc receives the average as it stands after the update on this row.
						if (addFunc != null) {
							String msg = addFunc.izracunataJeCena(
									brojdok, podaci.at.data.sifra,
									rbStavke, magArtPC.data.prosecna_cena,
									nabcena, realna_nabavna_vrednost,
									podaci.cene, podaci.kontigent + " "
											+ podaci.tsKontigenta);
                            display_output_stavka = display_output_stavka + "addFunc.izracunataJeCena(...)\n";
                            display_output_stavka = display_output_stavka + podaci.at.data.sifra
									+ ":  " + msg;
						}
						// PDA postings throw on any date message. Otherwise the first message in a
						// posting is shown in a modal dialog on the calling thread.
						String proveriDatumDokumentaPoruka = proveriDatumDokumenta(
								td, connection, tableNameMaster,
								semaMaster, brojdok, mt, pocetnoStanje);
						if (!proveriDatumDokumentaPoruka.equals("") && isPDA) {
							throw new Exception(
									"Proveriti ispravnost datuma prijema dokumenta: "
											+ brojdok
											+ "!\n"
											+ proveriDatumDokumentaPoruka);
						} else if (!proveriDatumDokumentaPoruka.equals("")
								&& !izvrsenaKontrolaDatuma) {
							Object[] options = { "OK" };
							JOptionPane.showOptionDialog(td.getNorverioIFrame(),
									proveriDatumDokumentaPoruka, "Ozvaničenje",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.INFORMATION_MESSAGE, null, options,
									options[0]);
							izvrsenaKontrolaDatuma = true;
							// Under strict control, or after a hard date failure, the posting
							// throws only when EKSKLUZIVA equals IskljucenaKontrolaDatuma or the
							// date broke a hard rule; otherwise izvrsenaKontrolaDatuma is cleared
							// and the next line checks again.
							if (NorverioPersistentPreferences.getBoolean(
									td.getNorverioGroupInfo(),
									"kontrola_datuma_dokumenta", true)
									&& mt.data.kontrola_datuma
									&& !isStorno && !pocetnoStanje
									|| datumPrePoslednjegDatumaDokumenta) {
								izvrsenaKontrolaDatuma = false;
								if (EKSKLUZIVA.equals("IskljucenaKontrolaDatuma")
										|| datumPrePoslednjegDatumaDokumenta) {
									sendmail = false;
									throw new Exception(
											"17 MagArtPC.ozvanicenjeDokumenta. Za brojdok="
													+ brojdok
													+ " - "
													+ proveriDatumDokumentaPoruka);
								}
							} else {
								// Without strict control the user confirms the date; answering Ne
								// (index 1) aborts the posting.
								Object[] optionsNew = { "Da", "Ne" };
								int n = JOptionPane.showOptionDialog(
										td.getNorverioIFrame(),
										"Da li zaista želite da ozvaničite dokument \n sa navedenim datumom dokumenta?",
										"Ozvaničenje",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										optionsNew, optionsNew[1]);
								if (n == 1) {
									izvrsenaKontrolaDatuma = false;
									throw new Exception(
											"18 MagArtPC.ozvanicenjeDokumenta brojdok="
													+ brojdok);
								}
							}
						}
						// The receiving side is done for this line; the issue logic below is
						// skipped.
						continue;
					}
					// For addFunc, average-price warehouses report the current average (via getPC)
					// and others the planned price, both taken before the issue is applied.
					NorverioDFP prosecna_cena = null;
					if (addFunc != null) {
						if (mt.data.tipzal
								.equals(MagacinTable.TipZalEnum.PROSECNA_CENA)) {
							prosecna_cena = getPC(td, mt.data.sifra,
									podaci.at.data.sifra);
						} else {
							prosecna_cena = podaci.cene.data.plancena;
						}
						String msg = addFunc.izracunataJeCena(
								brojdok, podaci.at.data.sifra, rbStavke,
								prosecna_cena, nabcena, realna_nabavna_vrednost,
								podaci.cene, podaci.kontigent + " "
										+ podaci.tsKontigenta);
                        display_output_stavka = display_output_stavka + "addFunc.izracunataJeCena(...)\n";
                        display_output_stavka = display_output_stavka + podaci.at.data.sifra
								+ ":  " + msg;
					}
					// Issue side: the same date rules, except that under strict control it throws
					// when EKSKLUZIVA is not IskljucenaKontrolaDatuma, and the dialog is queued
					// with invokeLater.
					String proveriDatumDokumentaPoruka = proveriDatumDokumenta(
							td, connection, tableNameMaster,
							semaMaster, brojdok, mt, pocetnoStanje);
					if (!proveriDatumDokumentaPoruka.equals("") && isPDA) {
						throw new Exception(
								"Proveriti ispravnost datuma prijema dokumenta: "
										+ brojdok
										+ "\n!"
										+ proveriDatumDokumentaPoruka);
					} else if (!proveriDatumDokumentaPoruka.equals("")
							&& !izvrsenaKontrolaDatuma) {
						final String poruka = proveriDatumDokumentaPoruka;
						Runnable run = new Runnable() {
							public void run() {
								Object[] options = { "OK" };
								JOptionPane.showOptionDialog(
										td.getNorverioIFrame(), poruka,
										"Ozvaničenje",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.INFORMATION_MESSAGE, null,
										options, options[0]);
							}
						};
						SwingUtilities.invokeLater(run);
						izvrsenaKontrolaDatuma = true;
						if (NorverioPersistentPreferences.getBoolean(
								td.getNorverioGroupInfo(),
								"kontrola_datuma_dokumenta", true)
								&& mt.data.kontrola_datuma
								&& !isStorno
								|| datumPrePoslednjegDatumaDokumenta) {
							izvrsenaKontrolaDatuma = false;
							if (!EKSKLUZIVA.equals("IskljucenaKontrolaDatuma")
									|| datumPrePoslednjegDatumaDokumenta) {
								sendmail = false;
								throw new Exception(
										"19 MagArtPC.ozvanicenjeDokumenta. Za brojdok="
												+ brojdok
												+ " - "
												+ proveriDatumDokumentaPoruka);
							}
						} else {
							Object[] optionsNew = { "Da", "Ne" };
							int n = JOptionPane
									.showOptionDialog(
											td.getNorverioIFrame(),
											"Da li zaista želite da ozvaničite dokument \n sa navedenim datumom dokumenta?",
											"Ozvaničenje",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.QUESTION_MESSAGE, null,
											optionsNew, optionsNew[1]);
							if (n == 1) {
								izvrsenaKontrolaDatuma = false;
								throw new Exception(
										"20 MagArtPC.ozvanicenjeDokumenta brojdok="
												+ brojdok);
							}
						}
					}
					// Ordinary MMI issues in the current year are checked against the exit
					// document date from addFunc rather than the header date.
					if (brojdok.contains("MMI") && !isRadIzNaredneKalendarskeGodine 
							&& !isStorno) {
						datdok = addFunc.getDatumIzlaznogDokumenta();
					}
					// Stock at the document date is checked except for NEEVIDENTRANA_PRODAJA,
					// goods-approval (robno odobrenje) delivery notes and automatic mode; messages
					// for MPR documents are ignored.
					if (tipOzvanicenja != TipOzvanicenja.NEEVIDENTIRANA_PRODAJA
							&& !isRobnoOdobrenje(td, connection, brojdok)
                            && !isAutmatskiProces ) {
						String proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta = proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta(
								td, connection, brojdok, podaci.at.data.sifra,
								mt.data.sifra, podaci.kontigent, podaci.pozicija,
								datdok, podaci.kolicina);
						if (!proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta
								.equals("") && !brojdok.contains("MPR")) {
							final String poruka = proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta;
							Runnable run = new Runnable() {
								public void run() {
									Object[] options = { "OK" };
									JOptionPane.showOptionDialog(
											td.getNorverioIFrame(), poruka,
											"Ozvaničenje",
											JOptionPane.YES_NO_OPTION,
											JOptionPane.INFORMATION_MESSAGE, null,
											options, options[0]);
								}
							};
							SwingUtilities.invokeLater(run);
							throw new Exception(
									"21 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok
											+ " poruka="
											+ proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta);
						}
					}
					// NEEVIDENTIRANA_PRODAJA issues against a lot named by the final number
					// itself, which azuriranjeIzlaza creates when missing.
					if (tipOzvanicenja == TipOzvanicenja.NEEVIDENTIRANA_PRODAJA) {
						magArtPC.azuriranjeIzlaza(connection,
								zvanicanBrojDokumenta, mt, podaci.at,
								podaci.kolicina, podaci.vrednost,
								zvanicanBrojDokumenta, podaci.tsKontigenta,
								podaci.pozicija, zaUpotrebu, datPrizvodnje,
								datVaziDo, smena, td,podaci.nije_za_izdavanje);
					} else if (!isVisak && !mt.data.sifra.equals("0217") && !mt.data.sifra.equals("0498")) {
						magArtPC.azuriranjeIzlaza(connection,
								zvanicanBrojDokumenta, mt, podaci.at,
								podaci.kolicina, podaci.vrednost,
								podaci.kontigent, podaci.tsKontigenta,
								podaci.pozicija, zaUpotrebu, datPrizvodnje,
								datVaziDo, smena, td,podaci.nije_za_izdavanje);
					}
					display_output_stavka = display_output_stavka + "magArtPC.azuriranjeIzlaza(...)\n";
					if (vrstaDok.equals("MMI")) {
						Mmi_medjumagacinski_izlazTable mmit = new Mmi_medjumagacinski_izlazTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
						mmit.getMMIForSifra(brojdok);
						if (mmit.data.tip_prenosa
								.equals(CommonDocs.MedjumagacinskiPrenosi.GP_GP)
								&& !prosecna_cena.equalDFP(podaci.cene.data.plancena)) {
						}
					}
				}
				// Captured before the nested MMP posting, because that call runs
				// setStaticPromenljive and clears isPovracajMmUProizvodnju.
				boolean povracajMmUProizvodnjuDok = isPovracajMmUProizvodnju;
				// After all lines, the header and lines get the final number and are marked valid;
				// the way this is done depends on the posting type.
				if (imaStavke) {
					String sqlUpdate = null;
					if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ) {
						// Transfers into small inventory (MR_SI) create one inventory item per
						// distinct article, numbered from getNextSifra.
						if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.MR_SI)) {
							int siSifra = Sitan_inventarTable.getNextSifra(connection,
									td.getSchema(NorverioTabele.SCHEMA.SITAN_INVENTAR));
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,vazeci=true,"
											+ "iznos=%s WHERE aktivan AND brojdok=?",
											semaMaster, tableNameMaster,
											iznos.toString());
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, brojdok);
							String sqlArtikal = String
									.format("SELECT DISTINCT(sifra) FROM  %s.%s"
											+ " WHERE brojdok = ? AND aktivan",
											semaStavke, tableNameStavke);
							ResultSet rsetArtikal = izvrsiUpit(
									connection, sqlArtikal, brojdok);
							while (rsetArtikal.next()) {
								// The number is zero-padded to seven digits, so 41 becomes
								// 0000041, and it increases by one per article.
								String sifra = NorverioPrintSupport.picture(siSifra,
										NorverioPrintSupport.FORMATS.INTEGER, "0000000");
								String artikal = rsetArtikal.getString("sifra");
								sqlUpdate = String.format("UPDATE %s.%s SET"
										+ " brojdok=?,veza_prijem=?,vazeci=true"
										+ " WHERE aktivan AND brojdok=?"
										+ " AND sifra = ?", semaStavke,
										tableNameStavke);
								izvrsiUpdate(connection, sqlUpdate,
										zvanicanBrojDokumenta, sifra, brojdok, artikal);
								siSifra = siSifra + 1;
								
								// These sums select by the final number and vazeci, so they only
								// work because the lines were renumbered and validated just above.
								String sqlSum = String
										.format("SELECT SUM(kolicina) as kol,"
												+ " SUM(iznos) as izn "
													+ "FROM  %s.%s"
													+ " WHERE brojdok = ?"
													+ " AND sifra = ? AND aktivan"
													+ " AND vazeci", semaStavke,
												tableNameStavke);
								String sqlIzbSif = String
										.format("SELECT izbornasifra FROM "
												+ " %s.%s WHERE brojdok = ?"
												+ " AND sifra = ? AND aktivan"
												+ " AND vazeci LIMIT 1", semaStavke,
												tableNameStavke);
								// Issue lines are negative, so the sums are negated to give
								// positive quantity and value for the register.
								NorverioDFP kol = NorverioDFP.NULA, izn = NorverioDFP.NULA;
								String siMagacinskaSifra = null;
								try {
									rset = izvrsiUpit(connection,
											sqlSum, zvanicanBrojDokumenta, artikal);
									if (rset.next()) {
										// The sums are negated to get positive values for the
										// register.
										kol = new NorverioDFP(rset.getBigDecimal("kol"))
												.negate();
										izn = new NorverioDFP(rset.getBigDecimal("izn"))
												.negate();
									}
									rset = izvrsiUpit(connection,
											sqlIzbSif, zvanicanBrojDokumenta, artikal);
									if (rset.next()) {
										siMagacinskaSifra = rset
												.getString("izbornasifra");
									}
								} catch (Exception ex) {
									AL.logException(
											ex,
											"22 MagArtPC.ozvanicenjeDokumenta brojdok="
													+ brojdok,0);
								}
								
								ArtikliTable at = new ArtikliTable(connection,
										td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));
								at.getArtikalForSifra(siMagacinskaSifra);
								Sitan_inventarTable sit = new Sitan_inventarTable(
										connection,
										td.getSchema(NorverioTabele.SCHEMA.SITAN_INVENTAR));
								sit.data.sifra = sifra;
								sit.data.sifra_u_magacinu = siMagacinskaSifra;
								sit.data.naziv = at.data.naziv;
								sit.data.puni_naziv = at.data.naziv;
								sit.data.kolicina = kol;
								sit.data.nabavna_vrednost = izn;
								sit.data.konto_sitnog_inventara = "000000";
								sit.insertData();
							}
						} 
						else {
								// The paired MMP is posted first as MEDJUMAGACINSKI_ULAZ.
								// Interactive mode passes withCommit false so it shares this
								// transaction, and a null result ends the posting with null.
								if(!isAutmatskiProces) {
									zvanicanBrojDokMMP = ozvanicenjeDokumenta(
											td,
											connection,
											brojDokMMP,
											addFunc,
											TipOzvanicenja.MEDJUMAGACINSKI_ULAZ,
											false);
									if (zvanicanBrojDokMMP == null) {
										return null;
									}
								}else {
									// Automatic mode goes through
									// ozvanicenjeDokumentaAutomatskogMMIMMP, which passes
									// withCommit true to the nested posting.
									zvanicanBrojDokMMP = ozvanicenjeDokumentaAutomatskogMMIMMP(
											td,
											connection,
											brojDokMMP,
											addFunc,
											TipOzvanicenja.MEDJUMAGACINSKI_ULAZ,connStringZaResurse);
								}
						
							// Cross links: MMI header veza_ulaz, MMI lines veza_prijem, MMP header
							// veza_izlaz and MMP lines veza_izdatnica all point at the other
							// document's final number.
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,veza_ulaz=?,vazeci=true,"
											+ "iznos=%s WHERE aktivan and brojdok=?",
											semaMaster, tableNameMaster,
											iznos.toString());
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, zvanicanBrojDokMMP, brojdok);
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,veza_prijem=?,vazeci=true "
											+ "WHERE aktivan and brojdok=?",
											semaStavke, tableNameStavke);
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, zvanicanBrojDokMMP, brojdok);
							String tableNameMMP, semaMasterMMP, semaStavkeMMP;
							tableNameMMP = CommonDocs.getTableName(td, connection,
									"MMP");
							String tableNameMMPStavke = tableNameMMP + "_stavka";
							semaMasterMMP = td
									.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);
							semaStavkeMMP = td
									.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA);
							sqlUpdate = String
									.format("UPDATE %s.%s SET veza_izlaz=? WHERE aktivan and brojdok=?",
											semaMasterMMP, tableNameMMP);
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, zvanicanBrojDokMMP);
							sqlUpdate = String
									.format("UPDATE %s.%s SET veza_izdatnica=? WHERE aktivan and brojdok=?",
											semaStavkeMMP, tableNameMMPStavke);
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, zvanicanBrojDokMMP);
							// The result becomes "MMI MMP". Final numbers are 24 characters, and
							// later code splits at the space or takes characters 0–24 and 25–49.
							zvanicanBrojDokumenta += " " + zvanicanBrojDokMMP;
						}
						
					} else if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_ULAZ) {
						// Receipts of fixed assets, small inventory and waste become valid now;
						// all others stay invalid until aktivirajMMulaz activates them.
						boolean vazeci;
						if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB)
								|| tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB)
								|| tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.abfal)) {
							vazeci = true;
						} else {
							vazeci = false;
						}
						sqlUpdate = String
								.format("UPDATE %s.%s SET brojdok=?,iznos=%s,vazeci=%s WHERE aktivan and brojdok=?",
										semaMaster, tableNameMaster,
										iznos.toString(), vazeci);
						izvrsiUpdate(connection, sqlUpdate,
								zvanicanBrojDokumenta, brojdok);
						sqlUpdate = String
								.format("UPDATE %s.%s SET brojdok=?,vazeci=%s WHERE aktivan and brojdok=?",
										semaStavke, tableNameStavke, vazeci);
						izvrsiUpdate(connection, sqlUpdate,
								zvanicanBrojDokumenta, brojdok);
					} else if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ) {
                        display_output_stavka = display_output_stavka + "azuriranje broja dok\n";
						// As the exit half, the paired receipt is posted in the same mode as
						// MEDJUMAGACINSKI_IZLAZ_ULAZ. In that nested call the final block skips
						// the commit for MMP (and for DPR rework receipts), leaving it to this
						// call.
						if ((vrstaDok.equals("MMI") || vrstaDok.equals("PRN"))) {
							if (zahtevaniDatumObrade != null) {
								zvanicanBrojDokMMP = ozvanicenjeDokumenta(
										td,
										connection,
										brojDokMMP,
										addFunc,
										TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ,
										withCommit, zahtevaniDatumObrade);
							} else if(isAutmatskiProces) {
								// The automatic visakManjak setting is passed on, so the nested
								// posting also skips price recalculation.
								if(isAutmatskiProcesVisakManjak) {
									zvanicanBrojDokMMP = ozvanicenjeDokumentaAutomatskogPrijema(
											td,
											connection,
											brojDokMMP,
											addFunc,
											TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ,connStringZaResurse, true);
								}else {
									zvanicanBrojDokMMP = ozvanicenjeDokumentaAutomatskogPrijema(
											td,
											connection,
											brojDokMMP,
											addFunc,
											TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ,connStringZaResurse);
								}
							} else {
								zvanicanBrojDokMMP = ozvanicenjeDokumenta(
										td, connection, brojDokMMP, addFunc,
										TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ);
							}
							if (zvanicanBrojDokMMP == null) {
								throw new Exception(
										"23 MagArtPC.ozvanicenjeDokumenta brojdok="
												+ brojdok);
							}
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,veza_ulaz=?,vazeci=true,"
											+ "iznos=%s WHERE aktivan and brojdok=?",
											semaMaster, tableNameMaster,
											iznos.toString());
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, zvanicanBrojDokMMP, brojdok);
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,veza_prijem=?,vazeci=true "
											+ "WHERE aktivan and brojdok=?",
											semaStavke, tableNameStavke);
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, zvanicanBrojDokMMP, brojdok);
							String tableNameMMP, semaMasterMMP, semaStavkeMMP;
							tableNameMMP = CommonDocs.getTableName(td, connection,
									"MMP");
							String tableNameMMPStavke = tableNameMMP + "_stavka";
							semaMasterMMP = td
									.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);
							semaStavkeMMP = td
									.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA);
							sqlUpdate = String
									.format("UPDATE %s.%s SET veza_izlaz=? WHERE aktivan and brojdok=?",
											semaMasterMMP, tableNameMMP);
							String[] parametriMMP = { zvanicanBrojDokumenta,
									zvanicanBrojDokMMP };
							// When the paired receipt is a DPR, its header gets veza and
							// dostavnica, and its lines get veza, instead of the MMP link columns.
							if (zvanicanBrojDokMMP.contains("DPR")) {
								semaMasterMMP = td
										.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM);
								semaStavkeMMP = td
										.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
								tableNameMMP = CommonDocs.getTableName(td,
										connection, "DPR");
								tableNameMMPStavke = tableNameMMP + "_stavka";
								sqlUpdate = String
										.format("UPDATE %s.%s SET veza=?, dostavnica=? WHERE"
												+ " aktivan and brojdok=?",
												semaMasterMMP, tableNameMMP);
								parametriMMP = new String[] { zvanicanBrojDokumenta,
										zvanicanBrojDokumenta, zvanicanBrojDokMMP };
							}
							izvrsiUpdate(connection, sqlUpdate, parametriMMP);
							sqlUpdate = String
									.format("UPDATE %s.%s SET veza_izdatnica=? WHERE aktivan and brojdok=?",
											semaStavkeMMP, tableNameMMPStavke);
							if (zvanicanBrojDokMMP.contains("DPR")) {
								sqlUpdate = String
										.format("UPDATE %s.%s SET veza=? WHERE aktivan and brojdok=?",
												semaStavkeMMP, tableNameMMPStavke);
							}
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, zvanicanBrojDokMMP);
							zvanicanBrojDokumenta += " " + zvanicanBrojDokMMP;
						} else {
							// The receiving half (or any other kind posted as IZLAZ_ULAZ) is
							// validated and returns directly; the finally block still runs,
							// without commit for MMP.
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,iznos=%s,vazeci=true WHERE aktivan and brojdok=?",
											semaMaster, tableNameMaster,
											iznos.toString());
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, brojdok);
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,vazeci=true WHERE aktivan and brojdok=?",
											semaStavke, tableNameStavke);
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, brojdok);
							return zvanicanBrojDokumenta;
						}
					} else {
						// Most kinds just get the final number and validity; IZD and PIP returns
						// without quarantine also store the summed iznos.
						if (!vrstaDok.equals("IZD")
								&& !isPovracajUProizvodnjuBezKarantina) {
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,vazeci=true WHERE aktivan and brojdok=?",
											semaMaster, tableNameMaster);
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, brojdok);
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,vazeci=true WHERE aktivan and brojdok=?",
											semaStavke, tableNameStavke);
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, brojdok);
							// An ordinary PIP records its final number on the predajnica it
							// receives.
							if (vrstaDok.equals("PIP")
									&& !isPovracajMmUProizvodnju
									&& !isPovracajUProizvodnjuBezKarantina) {
								predajnicaTable.data.prijemnica = zvanicanBrojDokumenta;
								predajnicaTable.insertData();
							}
						} else {
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,vazeci=true,iznos=%s WHERE aktivan and brojdok=?",
											semaMaster, tableNameMaster,
											iznos.toString());
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, brojdok);
							sqlUpdate = String
									.format("UPDATE %s.%s SET brojdok=?,vazeci=true WHERE aktivan and brojdok=?",
											semaStavke, tableNameStavke);
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, brojdok);
						}
					}
					// A return into production issued by MMI produces and posts a PIP receipt for
					// the paired MMP.
					if (vrstaDok.equals("MMI") && povracajMmUProizvodnjuDok) {
						pravljenjePIPKodPovracaja(td, connection, addFunc,
								semaMaster, zvanicanBrojDokMMP);
					}
					// Interactive postings that produced an MMP check its prices and may still
					// throw before commit.
					if (zvanicanBrojDokumenta.contains("MMP") && !isAutmatskiProces) {
						dobriPodaci(td, connection, zvanicanBrojDokumenta,
								tipOzvanicenja);
					}
					commitNeeded = true;
				} else {
					// A document without active lines is refused in interactive mode; in automatic
					// mode nothing is flagged for commit, so the final block rolls back.
					if (!isAutmatskiProces) {
						Runnable run = new Runnable() {
							public void run() {
								Object[] options = { "OK" };
								JOptionPane
										.showOptionDialog(
												null,
												"Dokument nema stavki i ne može se ozvaničiti",
												"", JOptionPane.YES_NO_OPTION,
												JOptionPane.INFORMATION_MESSAGE,
												null, options, options[0]);
							}
						};
						sendmail = false;
						SwingUtilities.invokeLater(run);
						throw new Exception("Dokument: " + brojdok
								+ " nema stavki i ne može se ozvaničiti");
					}
				}
			} catch (Throwable t) {
				
				// On any failure, a diagnostic is built from the trace while trying not to run out
				// of memory, the document lock is released, developers are mailed and the error is
				// rethrown.
				Runtime.getRuntime().gc();
				long len = display_output_stavka.length(), len1 = 0;
	
				String msg = "24 MagArtPC.ozvanicenjeDokumenta brojdok=" + brojdok
						+ " display_output_stavka.length()="+len;
				
				String msg1 = "";
				
				try {
					len1 = msg.length()+1;
					msg1 = msg +"\n" + display_output_stavka;
					display_output_stavka = null;
					Runtime.getRuntime().gc();
					display_output_stavka = "";
				}
				catch (Throwable t1) {
					// Rough string size estimate: two bytes per character plus 45, rounded down to
					// a multiple of 8. For 100000 characters, (200045/8)×8 = 200040 bytes. If the
					// estimate exceeds free memory, only the first 8 KB of the trace is mailed.
					long bytes = ((len*2 + 45) / 8) * 8;
					long bytes1 = ((len1*2 + 45) / 8) * 8;
					long freeMem = Runtime.getRuntime().freeMemory();
					long lenx = bytes+bytes1;
					if (lenx > freeMem) {
						lenx -= 8*1024;
						if (lenx > 0) {
							msg1 = msg +"\n" + display_output_stavka.substring(0, 8*1024);
							display_output_stavka = null;
							Runtime.getRuntime().gc();
							display_output_stavka = "";
						}
					}
				}

				String username = "";
				String userhost = "";
				String userhostip = "";
				String javaversion = "";
				String osname = "";
				try {
					// User, host, Java version and OS come from main fields, or from system
					// properties and InetAddress when those are unavailable.
					username = (String)AL.getMainField("USER_NAME");
					userhost = (String)AL.getMainField("USER_HOST");
					userhostip = (String)AL.getMainField("USER_HOST_IP");
					javaversion = (String)AL.getMainField("JAVA_VERSION");
					osname = (String)AL.getMainField("OS_NAME");
				} catch (Throwable tt) {
					username = System.getProperty("user.name");
					try {
						InetAddress ia = InetAddress.getLocalHost();
						userhost = ia.getHostName();
						userhostip = ia.getHostAddress();
					} catch (Throwable thr) {
						userhost = "localhost";
						userhostip = "127.0.0.1";
					}
					javaversion = System.getProperty("java.version");
					osname = System.getProperty("os.name");
				}
				
				msg1 +="User name: " + username + "\n"
						+"User host: " + userhost + "\n"
						+"User host IP address: " + userhostip + "\n"
						+"OS NAME: " + osname + "\n"
						+"JAVA VERSION: " + javaversion + "\n";
				Exception e = new Exception(msg, t);
				AL.logException(e, msg, 0,false);
                // This release call is used for every document kind on the error path, rework or
                // not, and is committed on the resource connection at once.
                AL.oslobodiDocumentIzMultiResursa(zauzetiResurs,zauzetiConn,zauzetiSema,brojdok,message);
                zauzetiConn.commit();
				
				msg1 += AL.formatException(t, false);
				String strMail1[] = { SMPT_HOST, "developer.one@company.example",
						"developer.two@company.example",
						"Throwable error/exception u toku ozvanicenjeDokumenta " + brojdok,
						msg1, "25" };
				String strMail2[] = { SMPT_HOST, "developer.one@company.example",
						"developer.three@company.example",
						"Throwable error/exception u toku ozvanicenjeDokumenta " + brojdok,
						msg1, "25" };
				// sendmail is false for refused dates and empty documents, so those user errors
				// send no mail; it is set back to true afterwards.
				if (sendmail) {
					NorverioSMTP.sendMessage(strMail1);
					NorverioSMTP.sendMessage(strMail2);
				}
				sendmail = true;
				throw e;
			}
		} finally {
			// The line result set is closed here; the statement behind it is left to the pool.
			if (rset != null) {
				try {
					rset.close();
					rset = null;
				} catch (Exception ex) {
				}
			}
			boolean commitDone = false;
			try {
		 		// The receiving half of an IZLAZ_ULAZ transfer (MMP, or DPR from rework) never
		 		// commits itself, because the outer MMI/PRN posting commits both.
		 		if (!(tipOzvanicenja.ordinal() == TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ.ordinal()
						&& (vrstaDok.equals("MMP") || (vrstaDok
								.equals("DPR") && isPrijemIzDorade)))) {
					if (withCommit) {
						try {
							if (commitNeeded) {
								if (transakcija != null && commitNeeded) {
									td.sendMessage(connection, transakcija,
											messSubject, messText);
								}
								// Commit numbers go to the MMP table, or to the DPR table when an
								// MMI was paired with a DPR.
								String tabelaMMP, semaMMP;
								tabelaMMP = CommonDocs.getTableName(td,
										connection, "MMP");
								semaMMP = td
										.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);
								if (zvanicanBrojDokumenta.contains("MMI")
										&& zvanicanBrojDokumenta.contains("DPR")) {
									tabelaMMP = CommonDocs.getTableName(td,
											connection, "DPR");
									semaMMP = td
											.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM);
								}
								if (vrstaDok.equals("MMI")
										|| vrstaDok.equals("PRN")) {
									// For MMI/PRN the first 24 characters are the exit document,
									// and the receipt gets its own commit number.
									String brDok = zvanicanBrojDokumenta
											.substring(0, 24).trim();
									CommonDocs.setCommitNumber(connection, td,
											semaMaster, tableNameMaster,
											brDok);
									CommonDocs.setCommitNumber(connection, td,
											semaMMP, tabelaMMP,
											zvanicanBrojDokMMP);
								} else {
									CommonDocs.setCommitNumber(connection, td,
											semaMaster, tableNameMaster,
											zvanicanBrojDokumenta);
								}
								// Automatic mode does not call commit here; commitDone is set so
								// the recalculation below still runs.
								if (isAutmatskiProces) {
									commitDone = true;
								}else if(vrstaDok.equals("MMI") || vrstaDok.equals("MMP")){
									// MMI/MMP transfers are committed only after
									// isDobreCeneKodMmiMmp accepts the prices, or at once when
									// the mail preference is off.
									if (!NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "slanja_mail-a_o_gresci", true)
											|| isDobreCeneKodMmiMmp(connection, semaMMP,
												zvanicanBrojDokumenta, brojdok, brojDokMMP)) {
										connection.commit();
										commitDone = true;
									}else {
										// Wrong MMI/MMP prices undo the whole posting and tell the
										// user; commitDone stays false, so no recalculation
										// starts.
										connection.rollback();
										Object[] options = { "OK" };
										if(!isAutmatskiProces){
											JOptionPane
											.showOptionDialog(
													null,
													"Za izabrani dokument nije moguce izvrsiti ozvanicenje jer cene artikala \n"
													+ "nisu ispravne. Neophodno je odmah obavestiti administratora!!!",
													"Greska pri ozvanicenju",
													JOptionPane.YES_NO_OPTION,
													JOptionPane.INFORMATION_MESSAGE,
													null, options, options[0]);
										}									
									}
								}else {
									connection.commit();
									commitDone = true;
								}
								// The once-per-posting date warning flag is cleared whether the
								// posting committed or rolled back.
								izvrsenaKontrolaDatuma = false;
							} else {
								connection.rollback();
								izvrsenaKontrolaDatuma = false;
							}
							td.setBusy(false);
						} catch (SQLException ex) {
							// An SQL failure during commit rolls back and turns the result into
							// null; the resource is still released below.
							zvanicanBrojDokumenta = null;
							connection.rollback();
							izvrsenaKontrolaDatuma = false;
							 AL.logException(ex);
						}
					}
				}
			} finally {
				try {
					// The resource is released with the final number (only the MMI part for
					// transfers) and committed; rework transfers keep theirs. The resource
					// connection is closed in every case.
					if (zauzetiResurs != null) {
						try {
							String zvanicniBrdok = zvanicanBrojDokumenta;
							if (!isDoradaSirovina) {
								if (vrstaDok.equals("MMI")) {
									zvanicniBrdok = zvanicanBrojDokumenta
											.substring(
													0,
													24).trim();
								}
								AL.oslobodiResurs(zauzetiResurs,
										zauzetiConn, zauzetiSema,
										brojdok,
										zvanicniBrdok);
								zauzetiConn.commit();
								zauzetiResurs = null;
							}
						} catch (Throwable ex) {
							AL.logException(
									ex,
									"25 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok,0);
						} finally {
							zauzetiConn.close();
							zauzetiConn = null;
						}
					}
				} finally {
					// After a commit, average-price recalculation starts for each number in the
					// result. Automatic mode skips DPR numbers, the visakManjak mode skips all of
					// them, and errors are only logged.
					if (commitDone) {
						try {
							String[] nizDokumenata = zvanicanBrojDokumenta
									.split(" ");
							for (String dokument : nizDokumenata) {
								try {
									if (!isAutmatskiProces || !dokument.contains("DPR")) {
										if(!isAutmatskiProcesVisakManjak){
											ObracunProsecnihCenaStart obracunStart = new ObracunProsecnihCenaStart();
											obracunStart.startObracun(td, dokument,!isAutmatskiProces);
										}
									}
								} catch (Exception e1) {
									AL.logException(e1,false);
								}
							}
						} catch (Exception ex) {
							AL.logException(ex,false);
						}
					}
				}
			}
		}
		return zvanicanBrojDokumenta;
	}

	/**
	 * Binds every parameter as a string in order and closes the statement; the returned update
	 * count is ignored by the posting code.
	 */
	private static int izvrsiUpdate(Connection connection, String sql,
			String... parametri) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			for (int i = 0; i < parametri.length; i++) {
				ps.setString(i + 1, parametri[i]);
			}
			return ps.executeUpdate();
		}
	}

	/**
	 * On success the statement stays open under the returned result set; on failure it is closed
	 * before rethrowing.
	 */
	private static ResultSet izvrsiUpit(Connection connection, String sql,
			String... parametri) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < parametri.length; i++) {
				ps.setString(i + 1, parametri[i]);
			}
			// (not ps.closeOnCompletion(): the DBCP 1.4 pool's statements lack it; the pool closes them with the connection)
			return ps.executeQuery();
		} catch (SQLException ex) {
			ps.close();
			throw ex;
		}
	}


    /**
     * Vraca false ako na MMI i/ili MMP dokumentu postoji bar jedan artikal G
     * cija cena nije planska (tada se salje i mail sa stavkama dokumenta),
     * kao i kada dodje do greske.
     */
    public static boolean isDobreCeneKodMmiMmp(Connection connection, String sema, String brojDokumenta, String brojDokMMI, String brojDokMMP) {

        // The combined number "MMI MMP" is split by position: the MMI part is characters 0–24 and
        // the MMP part 25–49. A single document number is used whole.
        String sql = "", mmi = "", mmp = "", brojdokParam = "";
        if (brojDokumenta.contains("MMI") && brojDokumenta.contains("MMP")) {
            mmi = brojDokumenta.substring(0, 24);
            mmp = brojDokumenta.substring(25, 49);
        } else if (brojDokumenta.contains("MMI") && !brojDokumenta.contains("MMP")) {
            mmi = brojDokumenta;
        } else if (!brojDokumenta.contains("MMI") && brojDokumenta.contains("MMP")) {
            mmp = brojDokumenta;
        }

        // Starts as true. Any MMI or MMP line of a G article whose cena differs from plancena
        // makes it false; in the SQL text, %% becomes the LIKE wildcard.
        boolean ret = true;
        if (brojDokumenta.contains("-MMI-") || brojDokumenta.contains("-MMP-")) { // dokumenat jeste MMI i/ili MMP

            try {
                ResultSet rs;
                if (brojDokumenta.contains("-MMI-")) {
                    sql = String.format("SELECT * FROM %s.mmi_medjumagacinski_izlaz_stavka"
                            + " WHERE aktivan AND vazeci AND brojdok=?"
                            + " AND sifra ilike 'G%%'"
                            + " AND cena <> plancena", sema);
                    brojdokParam = mmi;
                    rs = AL.executePreparedQuery(connection, sql, new Object[]{brojdokParam});
                    while (rs.next()) {
                        ret = false;
                    }
                }
                if (brojDokumenta.contains("-MMP-")) {
                    sql = String.format("SELECT * FROM %s.mmp_medjumagacinski_prijem_stavka"
                            + " WHERE aktivan AND vazeci AND brojdok=?"
                            + " AND sifra ilike 'G%%'"
                            + " AND cena <> plancena", sema);
                    brojdokParam = mmp;
                    rs = AL.executePreparedQuery(connection, sql, new Object[]{brojdokParam});
                    while (rs.next()) {
                        ret = false;
                    }
                }

            } catch (Exception ex) {
                AL.logException(ex);
                return false;
            }
        }
        // When prices are wrong, every line of the affected documents is mailed with the lot data,
        // all static flags and both trace strings.
        try {
            ResultSet rs;
            if (!ret) {

                if (brojDokumenta.contains("-MMI-")) {
                    sql = String.format("SELECT * FROM %s.mmi_medjumagacinski_izlaz_stavka"
                            + " WHERE aktivan AND vazeci AND brojdok=?", sema);
                    brojdokParam = mmi;
                }

                rs = AL.executePreparedQuery(connection, sql, new Object[]{brojdokParam});
                while (rs.next()) {

                    String username = (String) AL.getMainField("USER_NAME");
                    String userhost = (String) AL.getMainField("USER_HOST");
                    String msg = "username=" + username + "\n"
                            + "userhost=" + userhost + "\n"
                            + "brojDok=" + brojDokMMI + "\n"
                            + "sifraArtikla=" + rs.getString("sifra") + "\n"
                            + "rbStavke=" + rs.getString("rb") + "\n"
                            + "prosecnaCena=" + rs.getBigDecimal("proscena") + "\n"
                            + "planskaCena=" + rs.getBigDecimal("plancena") + "\n"
                            + "cena=" + rs.getBigDecimal("cena") + "\n"
                            + "kontigent=" + rs.getString("kontigent");

                    msg += "\n----------Vrednosti static promenljivih----------\n";
                    msg += "zaUpotrebu = " + zaUpotrebu;
                    msg += "\nsmena = " + smena;
                    msg += "\ntipOzvanicen = " + tipOzvanicen;
                    msg += "\ndatPrizvodnje  = " + datPrizvodnje;
                    msg += "\ndatVaziDo = " + datVaziDo;
                    msg += "\nmessage = " + message;
                    msg += "\nisPovracajMmUProizvodnju = " + isPovracajMmUProizvodnju;
                    msg += "\nisPovracajUProizvodnjuBezKarantina = " + isPovracajUProizvodnjuBezKarantina;
                    msg += "\nisPovracajPrijema = " + isPovracajPrijema;
                    msg += "\nisStornoPovracajPrijema = " + isStornoPovracajPrijema;
                    msg += "\nisPovracajMmUOdlezavanje = " + isPovracajMmUOdlezavanje;
                    msg += "\nisAnexDPR = " + isAnexDPR;
                    msg += "\nisPrijemIzDorade = " + isPrijemIzDorade;
                    msg += "\nisPovracajOdKupca = " + isPovracajOdKupca;
                    msg += "\ndatdok = " + datdok;
                    msg += "\ntipPrenosa = " + tipPrenosa;
                    msg += "\nisStorno = " + isStorno;
                    msg += "\nisVisak = " + isVisak;
                    msg += "\nisManjak = " + isManjak;
                    msg += "\nisOtpis = " + isOtpis;
                    msg += "\nisSkart = " + isSkart;
                    msg += "\nisZamena = " + isZamena;
                    msg += "\nrezervisano = " + rezervisano;
                    msg += "\nradiseMMKrozPDA = " + radiseMMKrozPDA ;
                    msg += "\nizvrsenaKontrolaDatuma = " + izvrsenaKontrolaDatuma ;
                    msg += "\nisDoradaSirovina = " + isDoradaSirovina ;
                    msg += "\nneVrsiSeKontrolaDatuma = " + neVrsiSeKontrolaDatuma ;
                    msg += "\nbrojDokZapocetog = " + brojDokZapocetog ;
                    msg += "\nisRadIzNaredneKalendarskeGodine = " + isRadIzNaredneKalendarskeGodine;
                    msg += "\nposlednjiDatum = " + poslednjiDatum  ;
                    msg += "\ndatumPrePoslednjegDatumaDokumenta = " + datumPrePoslednjegDatumaDokumenta;
                    msg += "\nisPDA = " + isPDA;
                    msg += "\nisAutmatskiMMP = " + isAutmatskiProces;
                    msg += "\nprethodneStopePoreza = " + prethodneStopePoreza;
                    msg += "\n---------------------------------------------------\n";
                    msg += display_output;

                    String[] strMail1 = {SMPT_HOST, "sender.one@mail.example", "recipient.one@mail.example", "MMx pogresne cene za G,P " + brojDokMMI, msg +"\n" + display_output_stavka, "25"};
                    String[] strMail2 = {SMPT_HOST, "sender.one@mail.example", "recipient.two@mail.example", "MMx pogresne cene za G,P " + brojDokMMI, msg+"\n" + display_output_stavka, "25"};
                    NorverioSMTP.sendMessage(strMail1);
                    NorverioSMTP.sendMessage(strMail2);
                }

                if (brojDokumenta.contains("-MMP-")) {
                    sql = String.format("SELECT * FROM %s.mmp_medjumagacinski_prijem_stavka"
                            + " WHERE aktivan AND vazeci AND brojdok=?", sema);
                    brojdokParam = mmp;
                }
                rs = AL.executePreparedQuery(connection, sql, new Object[]{brojdokParam});
                while (rs.next()) {

                    String username = (String) AL.getMainField("USER_NAME");
                    String userhost = (String) AL.getMainField("USER_HOST");
                    String msg = "username=" + username + "\n"
                            + "userhost=" + userhost + "\n"
                            + "brojDok=" + brojDokMMP + "\n"
                            + "sifraArtikla=" + rs.getString("sifra") + "\n"
                            + "rbStavke=" + rs.getString("rb") + "\n"
                            + "prosecnaCena=" + rs.getBigDecimal("proscena") + "\n"
                            + "planskaCena=" + rs.getBigDecimal("plancena") + "\n"
                            + "cena=" + rs.getBigDecimal("cena") + "\n"
                            + "kontigent=" + rs.getString("kontigent");

                    msg += "zaUpotrebu = " + zaUpotrebu;
                    msg += "\nsmena = " + smena;
                    msg += "\ntipOzvanicen = " + tipOzvanicen;
                    msg += "\ndatPrizvodnje  = " + datPrizvodnje;
                    msg += "\ndatVaziDo = " + datVaziDo;
                    msg += "\nmessage = " + message;
                    msg += "\nisPovracajMmUProizvodnju = " + isPovracajMmUProizvodnju;
                    msg += "\nisPovracajUProizvodnjuBezKarantina = " + isPovracajUProizvodnjuBezKarantina;
                    msg += "\nisPovracajPrijema = " + isPovracajPrijema;
                    msg += "\nisStornoPovracajPrijema = " + isStornoPovracajPrijema;
                    msg += "\nisPovracajMmUOdlezavanje = " + isPovracajMmUOdlezavanje;
                    msg += "\nisAnexDPR = " + isAnexDPR;
                    msg += "\nisPrijemIzDorade = " + isPrijemIzDorade;
                    msg += "\nisPovracajOdKupca = " + isPovracajOdKupca;
                    msg += "\ndatdok = " + datdok;
                    msg += "\ntipPrenosa = " + tipPrenosa;
                    msg += "\nisStorno = " + isStorno;
                    msg += "\nisVisak = " + isVisak;
                    msg += "\nisManjak = " + isManjak;
                    msg += "\nisOtpis = " + isOtpis;
                    msg += "\nisSkart = " + isSkart;
                    msg += "\nisZamena = " + isZamena;
                    msg += "\nrezervisano = " + rezervisano;
                    msg += "\nradiseMMKrozPDA = " + radiseMMKrozPDA;
                    msg += "\nizvrsenaKontrolaDatuma = " + izvrsenaKontrolaDatuma ;
                    msg += "\nisDoradaSirovina = " + isDoradaSirovina ;
                    msg += "\nneVrsiSeKontrolaDatuma = " + neVrsiSeKontrolaDatuma ;
                    msg += "\nbrojDokZapocetog = " + brojDokZapocetog ;
                    msg += "\nisRadIzNaredneKalendarskeGodine = " + isRadIzNaredneKalendarskeGodine;
                    msg += "\nposlednjiDatum = " + poslednjiDatum  ;
                    msg += "\ndatumPrePoslednjegDatumaDokumenta = " + datumPrePoslednjegDatumaDokumenta;
                    msg += "\nisPDA = " + isPDA;
                    msg += "\nisAutmatskiMMP = " + isAutmatskiProces;
                    msg += "\nprethodneStopePoreza = " + prethodneStopePoreza;
                    msg += display_output;

                    String[] strMail1 = {SMPT_HOST, "sender.one@mail.example", "recipient.one@mail.example", "MMx pogresne cene za G,P " + brojDokMMP, msg +"\n" + display_output_stavka, "25"};
                    String[] strMail2 = {SMPT_HOST, "sender.one@mail.example", "recipient.two@mail.example", "MMx pogresne cene za G,P " + brojDokMMP, msg +"\n" + display_output_stavka, "25"};
                    NorverioSMTP.sendMessage(strMail1);
                    NorverioSMTP.sendMessage(strMail2);
                }
            }
            return ret;

        } catch (Exception ex) {
            AL.logException(ex);
            return false;
        }
    }

    /**
     * Clears the per-posting state. It does not touch the mode switches set by the entry points
     * (isAutmatskiProces, isAutmatskiProcesVisakManjak, isPDA, prethodneStopePoreza,
     * connStringZaResurse) or the trace strings.
     */
    public static void setStaticPromenljive() {
        tipOzvanicen = null;
        smena = null;
        zaUpotrebu = null;
        datVaziDo = null;
        datPrizvodnje = null;
        message = null;
        isStornoPovracajPrijema = false;
        isPovracajPrijema = false;
        isPovracajUProizvodnjuBezKarantina = false;
        isPovracajMmUProizvodnju = false;
        isPovracajOdKupca = false;
        isPrijemIzDorade = false;
        isAnexDPR = false;
        isPovracajMmUOdlezavanje = false;
        datdok = Date.valueOf("1900-01-01");
        tipPrenosa = null;
        isZamena = false;
        isSkart = false;
        isOtpis = false;
        isManjak = false;
        isVisak = false;
        isStorno = false;
        rezervisano = NorverioDFP.NULA;
        neVrsiSeKontrolaDatuma = false;
        isDoradaSirovina = false;
        izvrsenaKontrolaDatuma = false;
        radiseMMKrozPDA = false;
        brojDokZapocetog = null;

        // The last-document date is reset to the same fixed initial value as datdok, not to null,
        // until the posting recomputes it.
        isRadIzNaredneKalendarskeGodine = false;
        poslednjiDatum = Date.valueOf("1900-01-01");
        datumPrePoslednjegDatumaDokumenta = false;
    }

    /**
     * Extra price check for the MMP half of an IZLAZ_ULAZ transfer, using the MMP number from
     * character 25 of the combined number. It compares each line with the previous one and throws,
     * after a modal dialog, when the prices look copied from the average instead of the planned
     * price.
     */
    public static void dobriPodaci(NorverioTaskData td, Connection connection, String zvanicanBrojDokumenta, TipOzvanicenja tipOzvanicenja) throws Exception {
        String artikal, artikalPrethodni = "";
        NorverioDFP cena = NorverioDFP.NULA;
        NorverioDFP planskaCena = NorverioDFP.NULA;
        NorverioDFP prosecnaCena = NorverioDFP.NULA;
        // The previous values start at −1 so that the first line never counts as different.
        NorverioDFP cenaPrethodna = NorverioDFP.JEDAN.negate();
        NorverioDFP planskaCenaPrethodna = NorverioDFP.JEDAN.negate();
        NorverioDFP prosecnaCenaPrethodna = NorverioDFP.JEDAN.negate();
        boolean razlicitiArtikli = false;
        boolean razlicitaCena = false;
        boolean razlicitaProsecnaCena = false;
        boolean razlicitaPlanskaCena = false;
        if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ) {

            String brojdokMMP = zvanicanBrojDokumenta.substring(25);
            String sql = String.format("SELECT * FROM %s.mmp_medjumagacinski_prijem_stavka WHERE aktivan AND vazeci AND brojdok=?", td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
            try {
                ResultSet rs = AL.executePreparedQuery(connection, sql, new Object[]{brojdokMMP});
                while (rs.next()) {
                    artikal = rs.getString("sifra");
                    cena = new NorverioDFP(rs.getBigDecimal("cena"));
                    planskaCena = new NorverioDFP(rs.getBigDecimal("plancena"));
                    prosecnaCena = new NorverioDFP(rs.getBigDecimal("proscena"));
                    if (!artikal.equals(artikalPrethodni) && !artikalPrethodni.equals("")) {
                        razlicitiArtikli = true;
                    }
                    if (!cena.equalDFP(cenaPrethodna) && !cenaPrethodna.equalDFP(NorverioDFP.JEDAN.negate())) {
                        razlicitaCena = true;
                    }
                    if (!prosecnaCena.equalDFP(prosecnaCenaPrethodna) && !prosecnaCenaPrethodna.equalDFP(NorverioDFP.JEDAN.negate())) {
                        razlicitaProsecnaCena = true;
                    }
                    if (!planskaCena.equalDFP(planskaCenaPrethodna) && !planskaCenaPrethodna.equalDFP(NorverioDFP.JEDAN.negate())) {
                        razlicitaPlanskaCena = true;
                    }
                    // For GP_MP transfers, a G line whose price equals its average while the
                    // average differs from the planned price is refused at once.
                    if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.GP_MP)
                            && artikal.startsWith("G")
                            && !prosecnaCena.equalDFP(planskaCena)
                            && cena.equalDFP(prosecnaCena)) {
                        int rb = rs.getInt("rb");
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "Dokument se ne možete ozvaničiti jer cena na artiklu pod rednim brojem "
                                + rb + ". nije planska nego prosecna!\nObavezno obavestite administratora!",
                                "Kontrola dokumenata MMP",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE,
                                null, options, options[0]);
                        throw new Exception("Dokument: " + brojdokMMP + " ne možete ozvaničiti jer cene na dokumentu nisu dobre!");
                    }

                    artikalPrethodni = artikal;
                    cenaPrethodna = cena;
                    planskaCenaPrethodna = planskaCena;
                    prosecnaCenaPrethodna = prosecnaCena;
                }
                // Several articles with differing averages and planned prices but one identical
                // price are also refused. For example, averages 10, 12 and 15, planned prices 11,
                // 13 and 16, and every price 9 give a refusal.
                if ((razlicitiArtikli) && (razlicitaProsecnaCena) && (razlicitaPlanskaCena) && (!razlicitaCena)) {
                    Object[] options = {"OK"};
                    JOptionPane.showOptionDialog(null, "Dokument ne možete ozvaničiti jer cene na dokumentu nisu dobre!\nObavezno obavestite administratora!",
                            "Kontrola dokumenata MMP",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE,
                            null, options, options[0]);
                    throw new Exception("Dokument: " + brojdokMMP + " ne možete ozvaničiti jer cene na dokumentu nisu dobre!");
                }
            } catch (Exception ex) {
                AL.logException(ex, "MagArtPC.dobriPodaci", 0);
                throw ex;
            }
        }
    }

	/**
	 * Returns an empty string when the date is acceptable, and a message otherwise. Automatic
	 * mode, neVrsiSeKontrolaDatuma and opening balances skip the check. It reads the business year
	 * and the header date, then applies the year, last-document and weekday rules.
	 */
	public static String proveriDatumDokumenta(NorverioTaskData td, Connection connection, String tableNameMaster,
			String semaMaster, String brojDok, MagacinTable magT, boolean pocetnoStanje) throws Exception {
		if (isAutmatskiProces) {
			return "";
		}
		GregorianCalendar kalendar = new GregorianCalendar();
		String sqlStavke = String.format(
				"SELECT poslovna_godina FROM  %s.grupa WHERE aktivan and vazeci and podfirma=?",
				td.getSchema(NorverioTabele.SCHEMA.GRUPA));
		String sqlDatDok = String.format("SELECT * FROM  %s.%s WHERE aktivan and brojdok=?", semaMaster, tableNameMaster);

		ResultSet rs = null;
		ResultSet rsDatDok = null;

		if (neVrsiSeKontrolaDatuma || pocetnoStanje) {
			return "";
		} else {
			try {
				rs = AL.executePreparedQuery(connection, sqlStavke, Long.valueOf(td.getNorverioGroupInfo().getPodfirma()));
				rsDatDok = AL.executePreparedQuery(connection, sqlDatDok, new Object[] { brojDok });
				java.util.Date datum = new java.util.Date();
				new java.sql.Date(datum.getTime());
				java.sql.Date datumDokumenta = null;
				int godina = 0;
				int godinaTekuca = 0;

				if (rs.next()) {
					godinaTekuca = rs.getInt("poslovna_godina");
				}

				if (rsDatDok.next()) {
					datumDokumenta = rsDatDok.getDate("datdok");
				}

				// The year is the first four characters of the SQL date's text, so a document from
				// another business year is always a hard failure.
				godina = Integer.valueOf(datumDokumenta.toString().substring(0, 4));
				if (godina != godinaTekuca) {
					datumPrePoslednjegDatumaDokumenta = true;
					return "Godina datuma dokumenta mora biti u tekućoj poslovnoj godini!";
				}

				if (poslednjiDatum != null) {
					if (datumDokumenta.before(poslednjiDatum)) {
						datumPrePoslednjegDatumaDokumenta = true;
						return "Datum dokumenta " + datumDokumenta + " je pre " + poslednjiDatum + " (datuma poslednjeg dokumenta)!";
					}
				}

				// On Monday the allowed range reaches back to Friday, on Friday it reaches forward to Monday
				int dan = kalendar.get(GregorianCalendar.DAY_OF_WEEK);
				// Strict control (preference, warehouse flag, not storno) returns hard messages
				// and sets datumPrePoslednjegDatumaDokumenta; without it the same ranges give
				// softer warnings.
				if (NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "kontrola_datuma_dokumenta", true) && magT.data.kontrola_datuma && !isStorno) {
					// The day difference is positive when the document is in the past. On a
					// Monday, up to 3 days back is allowed, so the previous Friday passes and
					// Thursday fails; more than 1 day ahead fails.
					if (dan == GregorianCalendar.MONDAY) {
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 3) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti pre datuma od petka!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -1) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti posle sutrašnjeg datuma!";
						} else {
							return "";
						}
					} else if (dan == GregorianCalendar.FRIDAY) {
						// On a Friday, up to 3 days ahead is allowed, reaching the following
						// Monday, and at most 1 day back.
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -3) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti posle datuma od ponedeljka!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 1) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti pre jučerašnjeg datuma!";
						} else {
							return "";
						}

					} else {
						// On other days the window is one day back to one day ahead.
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 1) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti pre jučerašnjeg datuma!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -1) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti posle sutrašnjeg datuma!";
						}
					}
					return "";
				} else {
					if (dan == GregorianCalendar.MONDAY) {
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 3) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unazad za " + NorverioDiffDate.getDiffDays(datumDokumenta, datum) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -1) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unapred za " + NorverioDiffDate.getDiffDays(datum, datumDokumenta) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						}
					} else if (dan == GregorianCalendar.FRIDAY) {
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -3) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unapred za " + NorverioDiffDate.getDiffDays(datum, datumDokumenta) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 1) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unazad za " + NorverioDiffDate.getDiffDays(datumDokumenta, datum) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						}

					} else {
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 1) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unazad za " + NorverioDiffDate.getDiffDays(datumDokumenta, datum) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -1) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unapred za " + NorverioDiffDate.getDiffDays(datum, datumDokumenta) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						}
					}
				}
			} catch (Exception ex) {
				AL.logException(ex,
						"MagArtPC.proveriDatumDokumentaUnazad. Broj dokumenta: " + brojDok,
						0);
				throw ex;
			}
		}

		return "";
	}

	/**
	 * Returns the newest datdok among valid documents whose number carries this warehouse code, or
	 * null when there are none.
	 */
	public static java.util.Date poslednjiDatumFaktureZaMagacin(NorverioTaskData td, String magacin, String sema, String tabela)
			throws Exception {
		// The warehouse code is held in characters 14-17 of the document number
		String query = String.format("SELECT max(datdok) as datum FROM %s.%s " + "WHERE aktivan AND vazeci "
				+ "and substring(brojdok, 14, 4) = ?", sema, tabela);
		ResultSet rs = null;
		try {
			rs = AL.executePreparedQuery(td.getConn(), query, new Object[] { magacin });
			if (rs.next()) {
				Date maxDate = rs.getDate("datum");
				if (maxDate == null) {
					return null;
				}
				// The SQL date goes through NorverioDate and comes back as a java.util.Date.
				NorverioDate najveciDatum = new NorverioDate(maxDate.toString(), true);
				return najveciDatum.getDate();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rs);
		}
		return null;
	}
	
	/**
	 * Returns an empty string when the lot was on stock before datDok with at least kolicina
	 * available, and a message otherwise. It reads the static lot attributes, so the current
	 * line's values must already be copied into them.
	 */
	public static String proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta(NorverioTaskData td, Connection connection,
	 String brojDok, String artikal, String magacin, String kontigent, String pozicija, Date datDok, NorverioDFP kolicina) throws Exception {
		String sql;
		Object[] params;
		// With the all-zero kontigent, the check uses the latest MMP receipt of this lot up to the
		// date, and its current lot stock. Surplus, shortage, write-off, scrap and automatic mode
		// skip it entirely.
		if (kontigent.equals("00000000-000-0000-000000")) {
			if (isVisak || isManjak || isOtpis || isSkart || isAutmatskiProces)
				return "";
			
			sql = String.format("SELECT mmp.datdok, mui.ulkol-mui.izkol as stanje FROM %s.mmp_medjumagacinski_prijem_stavka as mmp " +
			 "JOIN %s.magart_ulaz_izlaz as mui ON mui.aktivan AND mui.vazeci AND mui.magacin=SUBSTRING(mmp.brojdok, 14, 4) AND " +
			 "mui.artikal=mmp.sifra AND mui.prijem=substring(mmp.kontigent, 1, 24) AND mui.pozicija=mmp.pozicija AND mui.zaupotrebu=mmp.za_upotrebu AND " +
			 "mui.datproiz=mmp.datproiz AND mui.datvazido=mmp.datvazido AND mui.smena=mmp.smena " +
			 "WHERE SUBSTRING(brojdok, 14, 4)=? AND mmp.sifra=? AND substring(mmp.kontigent, 1, 24)=?" +
			 " AND mmp.pozicija=? AND mmp.za_upotrebu=? AND mmp.datproiz=? AND mmp.datvazido=? AND mmp.smena=?" +
			 " AND mmp.datdok<=? AND mmp.vazeci AND mmp.aktivan ORDER BY mmp.datdok DESC LIMIT 1", 
			 td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA), td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
			params = new Object[] {magacin, artikal, kontigent, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena, datDok};
		} else { 
			// Surplus checks against the MMI's receiving warehouse instead of the given one.
			if (isVisak) {
				Mmi_medjumagacinski_izlazTable mmit = new Mmi_medjumagacinski_izlazTable(connection, 
				 td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
				mmit.getMMIForSifra(brojDok);
				magacin = mmit.data.mag_prijema;
			}
			
			// Finds the latest date up to datDok on which the lot entered. That can be through an
			// MMI→MMP transfer into the warehouse, a DPR receipt, a PIP receipt or a DOT document
			// named by the kontigent. The eleven parameters follow the placeholders in order.
			sql = String.format("SELECT mmp.datdok FROM %s.magart_ulaz_izlaz AS mui " +
			 "JOIN %s.mmi_medjumagacinski_izlaz_stavka AS mmi ON mui.otprem=mmi.brojdok AND mmi.aktivan AND mmi.vazeci " +
			 "JOIN %s.mmp_medjumagacinski_prijem_stavka AS mmp ON mmi.veza_prijem=mmp.brojdok AND mmp.aktivan AND mmp.vazeci AND mmp.datdok<=? WHERE mmi.mag_prijema=? AND " +
			 "mui.prijem=? AND mui.vazeci AND mui.otprem<>'' " +
			 "UNION DISTINCT (SELECT dpr.datdok FROM %s.magart_ulaz_izlaz  as mui " +
			 "JOIN %s.dpr_domaci_prijem as dpr ON mui.prijem=dpr.brojdok AND dpr.aktivan AND dpr.vazeci " +
			 "WHERE mui.prijem=? AND dpr.datdok<=? AND mui.vazeci AND mui.aktivan LIMIT 1) " +
			 "UNION DISTINCT (SELECT pip.datdok FROM %s.magart_ulaz_izlaz  as mui " +
			 "JOIN %s.pip_prijemnica_iz_proizvodnje as pip ON mui.prijem=pip.brojdok AND pip.aktivan AND pip.vazeci " +
			 "WHERE magacin=? AND mui.prijem=? AND pip.datdok<=? AND mui.vazeci AND mui.aktivan LIMIT 1) " +
			 "UNION DISTINCT (SELECT dot.datdok FROM %s.magart_ulaz_izlaz  as mui JOIN %s.dot_otpremnice_domacih_kupaca as dot " +
			 "ON mui.prijem=dot.brojdok AND dot.aktivan AND dot.vazeci WHERE magacin=? AND mui.prijem=? AND dot.datdok<=?" +
			 " AND mui.vazeci AND mui.aktivan LIMIT 1) " +
			 "ORDER BY datdok DESC LIMIT 1", td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA),
			 td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA), 
			 td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM),
			 td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE),
			 td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
			params = new Object[] {datDok, magacin, kontigent, kontigent, datDok, magacin, kontigent, datDok, magacin, kontigent, datDok};
		}
		
		ResultSet rs = AL.executePreparedQuery(connection, sql, params);
		// No row means the lot was received after the document date, which gets its own message
		// below.
		if (rs.next()) {
			
			NorverioDFP stanje;
			if (!kontigent.equals("00000000-000-0000-000000")) {								
				// Estimates stock at the date as current lot stock plus the quantity of the
				// earliest later DOT, MMI or IZD issue, picking the lowest lot id. Without later
				// issues it uses current stock, or NULA when no lot exists.
				sql = String.format("SELECT mui.id, mui.ulkol - mui.izkol + dot.kolicina as stanje " +
						"FROM %s.magart_ulaz_izlaz as mui " + 
						"JOIN %s.dot_otpremnice_domacih_kupaca_stavka as dot ON dot.brojdok=mui.otprem AND dot.artikal=mui.artikal AND dot.proizvodnja=mui.prijem AND " +
						"dot.pozicija=mui.pozicija AND dot.za_upotrebu=mui.zaupotrebu AND dot.datproiz=mui.datproiz AND dot.datvazido=mui.datvazido AND " +
						"dot.smena=mui.smena AND dot.vazeci AND dot.aktivan WHERE mui.magacin=? AND mui.artikal=? " +
						"AND mui.prijem=? AND mui.pozicija=? AND mui.zaupotrebu=? " +
						"AND mui.datproiz=? AND mui.datvazido=? AND mui.smena=? AND dot.datdok>?" +
						" AND mui.vazeci UNION DISTINCT " +
						"(SELECT mui.id, mui.ulkol - mui.izkol + mmi.kolicina as stanje FROM %s.magart_ulaz_izlaz as mui " + 
						"JOIN %s.mmi_medjumagacinski_izlaz_stavka as mmi ON mmi.brojdok=mui.otprem AND mmi.sifra=mui.artikal AND mmi.kontigent ilike (mui.prijem || '%%') AND " +
						"mmi.pozicija=mui.pozicija AND mmi.za_upotrebu=mui.zaupotrebu AND mmi.datproiz=mui.datproiz AND mmi.datvazido=mui.datvazido AND " +
						"mmi.smena=mui.smena AND mmi.vazeci AND mmi.aktivan WHERE mui.magacin=? AND mui.artikal=? " +
						"AND mui.prijem=? AND mui.pozicija=? AND mui.zaupotrebu=?" +
						" AND mui.datproiz=? AND mui.datvazido=? AND mui.smena=? AND mmi.datdok>?" +
						" AND mui.vazeci) UNION DISTINCT " +
						"(SELECT mui.id, mui.ulkol - mui.izkol + izd.kolicina as stanje FROM %s.magart_ulaz_izlaz as mui " + 
						"JOIN %s.izd_izdatnica_za_proizvodnju_stavka as izd ON izd.brojdok=mui.otprem AND izd.artikal=mui.artikal AND izd.kontigent ilike (mui.prijem || '%%') AND " +
						"izd.pozicija=mui.pozicija AND izd.za_upotrebu=mui.zaupotrebu AND izd.datproiz=mui.datproiz AND izd.datvazido=mui.datvazido AND " +
						"izd.smena=mui.smena AND izd.vazeci AND izd.aktivan WHERE mui.magacin=? AND mui.artikal=? " +
						"AND mui.prijem=? AND mui.pozicija=? AND mui.zaupotrebu=? " +
						"AND mui.datproiz=? AND mui.datvazido=? AND mui.smena=? AND izd.datdok>?" +
						" AND mui.vazeci) ORDER BY id LIMIT 1", 
						td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA),
						td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA),
						td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
				
				
				rs = AL.executePreparedQuery(connection, sql, new Object[] {
						magacin, artikal, kontigent, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena, datDok,
						magacin, artikal, kontigent, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena, datDok,
						magacin, artikal, kontigent, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena, datDok});
				if (rs.next()) {
					stanje = new NorverioDFP(rs.getBigDecimal("stanje"));
				}
				else { //Nema kasnijih izlaza, uzima se trenutno stanje
						sql = String.format("SELECT mui.id, mui.ulkol - mui.izkol as stanje FROM %s.magart_ulaz_izlaz as mui WHERE mui.magacin=? AND mui.artikal=? " +
						"AND mui.prijem=? AND mui.pozicija=? AND mui.zaupotrebu=? " +
						"AND mui.datproiz=? AND mui.datvazido=? AND mui.smena=? AND mui.aktivan AND mui.vazeci ", 
						td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
						
						rs = AL.executePreparedQuery(connection, sql, new Object[] {magacin, artikal,
						kontigent, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena});
						if (rs.next()) {
							stanje = new NorverioDFP(rs.getBigDecimal("stanje"));
						} else {
							stanje = NorverioDFP.NULA;
						}
					}
			}
			else
				stanje = new NorverioDFP(rs.getBigDecimal("stanje"));
			
			// Surplus, shortage, write-off and scrap are never refused for quantity here.
			if (!stanje.greaterThanEqual(kolicina) && !(isVisak || isManjak || isOtpis || isSkart))
			{
				// Returns get a message worded for the return date; other documents get one worded
				// for the exit warehouse.
				if (!isPovracajPrijema && !isPovracajOdKupca && (!(isPovracajMmUProizvodnju || isPovracajUProizvodnjuBezKarantina) || !brojDok.contains("PIP"))) {
					return "Za izabrani prijem: " + kontigent + " za artikal: " + artikal + " nema dovoljno na \n" +
					  "stanju izlaznog magacina na datum izlaznog dokumenta: " + datDok;
				}
				else {
					return "Za povraćaj izabranog prijema: " + kontigent + " za artikal: " + artikal + "\nnema dovoljno na stanju magacina na datum dokumenta povraćaja: " + datDok;
				}
			}
		}
		else {
			if (!isPovracajPrijema && !isPovracajOdKupca && (!(isPovracajMmUProizvodnju || isPovracajUProizvodnjuBezKarantina) || !brojDok.contains("PIP"))) {
				return "Izabrani prijem: " + kontigent + " za artikal: " + artikal +
				  " je primljen na \n" +
				  "stanje izlaznog magacina posle datuma izlaznog dokumenta: " + datDok;
			} else {
				return "Datum dokumenta povraćaja ne može biti pre datuma\ndokumenta prijema: " + kontigent + "!";
			}
		}
		return  "";
	}
	
	/**
	 * When the warehouse has an inventory count in progress, date control is switched off and an
	 * MMI or MMP date must lie between the count date and today. Otherwise date control is
	 * switched back on. Other document kinds leave datDokumenta null.
	 */
	public static void isPopisUToku(NorverioTaskData td, Connection conn, String magacin, OzvanicenjeInterface addFunc, String brojdok) throws Exception {
		Date danasnji = new Date(new java.util.Date().getTime());		
		Date datDokumenta = null;
		boolean popisUToku = false;
		
		String sql = String.format("SELECT obrada_popisa_u_toku, datum_popisa FROM %s.magacin WHERE aktivan AND vazeci AND sifra = ?",
				td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
		
		ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[] {magacin});
		if (rset.next()) {
			Date datumPopisa = rset.getDate("datum_popisa");
			popisUToku = rset.getBoolean("obrada_popisa_u_toku");
			
			if (popisUToku) {
				neVrsiSeKontrolaDatuma = true;
				if (CommonDocs.getVrstaDoc(brojdok).equals("MMI"))
					datDokumenta = addFunc.getDatumIzlaznogDokumenta();
				else if (CommonDocs.getVrstaDoc(brojdok).equals("MMP"))
					datDokumenta = addFunc.getDatumUlaznogDokumenta();
				
				if (datDokumenta.before(datumPopisa) || datDokumenta.after(danasnji)) {
					Runnable run = new Runnable() {
						public void run() {
							Object[] options = {"OK"};
							JOptionPane.showOptionDialog(
			                        td.getNorverioPanel(),
			                        "Datum dokumenta ne sme biti pre datuma popisa magacina: " + datumPopisa 
			                        + ", a posle današnjeg datuma!",
			                        "Neispravan datum dokumenta",
			                        JOptionPane.OK_OPTION,
			                        JOptionPane.INFORMATION_MESSAGE, null,
			                        options, options[0]);
						}
					};
					SwingUtilities.invokeLater(run);
					throw new Exception("Datum dokumenta ne sme biti pre datuma popisa magacina: " + datumPopisa 
		                    + ", a posle današnjeg datuma!");
				}
			}
			else
				neVrsiSeKontrolaDatuma = false;
		}
	}
	
	/**
	 * Compares today's calendar year with the group's business year. If the business year is the
	 * previous one, posting is refused from the cutoff built from the current year plus "0401"
	 * onward. Before the cutoff the date becomes December 31 of the business year. In every other
	 * case the date is returned unchanged.
	 */
	public static Date radUProslojGodini(Date datumDokumenta) throws Exception {
		NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
		short poslovnaGodina = agi.getGrupaTable().data.poslovna_godina;
		
		NorverioDate danasnji = new NorverioDate();
		int godina = danasnji.getYear();
		
		NorverioDate prviMart = new NorverioDate(godina + "0401", false);
		
		// Both previous-year branches also set isRadIzNaredneKalendarskeGodine, which later
		// relaxes date control for some document kinds.
		if ((godina - poslovnaGodina == 1) && danasnji.getTime() >= prviMart.getTime()) {
			Runnable run = new Runnable() {
				public void run() {
					Object[] options = {"OK"};
					JOptionPane.showOptionDialog(
	                        null,
	                        "Posle 28.02. ne mogu se unositi robno-materijalna\ndokumenta za prethodnu poslovnu godinu!",
	                        "Rad u prethodnoj godini",
	                        JOptionPane.OK_OPTION,
	                        JOptionPane.INFORMATION_MESSAGE, null,
	                        options, options[0]);
				}
			};
			SwingUtilities.invokeLater(run);
			isRadIzNaredneKalendarskeGodine = true;
			throw new Exception("Posle 28.02. ne mogu se unositi robno-materijalna dokumenta za prethodnu poslovnu godinu!");
		}
		else if (((godina - poslovnaGodina) == 1) && danasnji.getTime() < prviMart.getTime()) {
			isRadIzNaredneKalendarskeGodine = true;
			return new Date(new NorverioDate(poslovnaGodina + "1231", false).getTime());
		}
		isRadIzNaredneKalendarskeGodine = false;
		return datumDokumenta;	
	}
	
	/**
	 * Sums izdato_kg over PDA lines with the listed statuses for one lot. When no PDA line table
	 * is configured it returns NULA, logging that only in interactive mode.
	 */
	public static NorverioDFP getIzdatoIzPsStavke(Connection conn, NorverioTaskData td, String art, 
	  String mag, String prijem, String poz, String smena, Date datproiz, Date datvaz, String zaupotrebu) throws Exception {
		
		String sql = String.format("SELECT sum(izdato_kg) as izdato FROM public.%s WHERE artikal = ? AND magacin = ? " +
		 "AND prijem = ? AND pozicija = ? AND  smena = ? AND datproiz = ? AND datum_vaz_do = ? AND zaupotrebu = ? AND prijem <> '' " +
		 "AND status IN (3, 4, 5)", AL.getPDATabelaStavki(td));
		
		if (AL.getPDATabelaStavki(td) == null) {
			if (!isAutmatskiProces)
				AL.logInfo("Nije definisana tabela stavki za PDA uredjaj! - Magart_pcTable.getIzdatoIzPsStavke");
			
			return NorverioDFP.NULA;
		}
		ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[] {art, mag, prijem, 
		 poz, smena, datproiz, datvaz, zaupotrebu});
		if (rset.next()) {
			return new NorverioDFP(rset.getBigDecimal("izdato"));
		}
		return NorverioDFP.NULA;
	}
	
	/**
	 * True when a PDA line with the listed statuses belongs to an nd3 MMP order whose exit
	 * document is this MMI; false also when no PDA table is configured.
	 */
	public static boolean isMMPrenosPrekoPDA(Connection conn, NorverioTaskData td, String brDokMMI) throws Exception {
		
		String sql = String.format("SELECT * FROM public.%s JOIN %s.nd3_narudzbenice_domacih_kupaca_mmp AS nd3 ON nd3.aktivan AND nd3.vazeci " +
		 "AND nd3.veza=nalog_id AND nd3.mmi_izlazni_dokument=? WHERE status IN (3, 4, 5)", 
		 AL.getPDATabelaStavki(td), td.getSchema(NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP), brDokMMI);
		
		if (AL.getPDATabelaStavki(td) == null) {
			if (!isAutmatskiProces)
				AL.logInfo("Nije definisana tabela stavki za PDA uredjaj! - Magart_pcTable.isMMPrenosPrekoPDA");
			
			return false;
		}
		
		ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[] {brDokMMI});
		
		if (rset.next())
			return true;
		
		return false;
	}
	
	/**
	 * Follows the delivery note to its nd0 or nd1 order and that order's broj_nzo, and returns
	 * true if an active, numbered noz record exists for it.
	 */
	public static boolean isRobnoOdobrenje(NorverioTaskData td, Connection connection, String brDok) throws Exception {
		String sql = String.format("SELECT tipoz FROM %s.noz_narudzbenice_odobrenje_zaduzenje WHERE brojdok=" +
			 "(SELECT nd0.broj_nzo FROM %s.dot_otpremnice_domacih_kupaca AS dot JOIN %s.nd0_narudzbenice_domacih_kupaca AS nd0 ON " +
			 "dot.narudzbenica=nd0.brojdok and nd0.aktivan WHERE dot.brojdok=? AND dot.aktivan " +
			 "UNION ALL (SELECT nd1.broj_nzo FROM %s.dot_otpremnice_domacih_kupaca AS dot " +
			 "JOIN %s.nd1_narudzbenice_domacih_kupaca_str AS nd1 ON " +
			 "dot.narudzbenica=nd1.brojdok and nd1.aktivan WHERE dot.brojdok=? AND dot.aktivan) LIMIT 1) and aktivan and brojdok<>'' and id<>0", 
			 td.getSchema(NorverioTabele.SCHEMA.NOZ_NARUDZBENICE_ODOBRENJE_ZADUZENJE), td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA), 
			 td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA), td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA), 
			 td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
		
		ResultSet rset = AL.executePreparedQuery(connection, sql, new Object[] {brDok, brDok});
		if (rset.next())
			return true;
		
		return false;
	}

    /**
     * Returns the article code of the newest valid PRN line whose izbornasifra and kontigent
     * prefix match, using the static lot attributes; returns an empty string when none is found.
     */
    public static String getSifraIsPrenosRobeIMaterijala(Connection connection, NorverioTaskData td, String artikal, String kontigent, String pozicija) throws Exception {
        String sql = String.format("SELECT sifra FROM %s.prn_prenos_stavka "
                + "WHERE izbornasifra=? AND kontigent ilike ? AND pozicija=? AND za_upotrebu=? AND datproiz=? AND datvazido=? AND smena=? AND aktivan AND vazeci "
                + "ORDER BY datdok DESC", td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
        ResultSet rs = AL.executePreparedQuery(connection, sql, artikal, kontigent + "%", pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
        if (rs.next()) {
            return rs.getString("sifra");
        }
        return "";
    }

    /**
     * Applies a calculation to its receipt. It handles calculation lines without a cost invoice,
     * sets each matching receipt line's tax rate, price, discount, dependent costs and prices, and
     * updates the lot price and fixed-asset value. It then saves the header and deletes inactive
     * calculation lines. Any exception returns false after logging.
     */
    private static synchronized boolean ozvanicenjeKalkulacije(NorverioTaskData td,
            final Connection connection, final String brojdok, OzvanicenjeInterface addFunc) throws Exception {

        boolean commitNeeded = false;
        Dpr_domaci_prijem_stavkaTable dpst = new Dpr_domaci_prijem_stavkaTable(connection, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
        Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM));
        Dpr_kalkulacija_stavkaTable dpkst = new Dpr_kalkulacija_stavkaTable(connection, td.getSchema(NorverioTabele.SCHEMA.DPR_KALKULACIJA_STAVKA));
        new Magart_pcTable(connection, td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
        Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(connection, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
        String sqlStavke = String.format("SELECT * FROM  %s.dpr_kalkulacija_stavka WHERE aktivan and vazeci and brojdok=? and ulazni_racun_troska = ''",
                td.getSchema(NorverioTabele.SCHEMA.DPR_KALKULACIJA_STAVKA));

        ResultSet rset = null, rs = null, rs1 = null;
        try {
            rset = AL.executePreparedQuery(connection, sqlStavke, brojdok);
        } catch (SQLException ex) {
            AL.logException(ex, "MagArtPC.ozvanicenjeKalkulacije. Broj dokumenta: " + brojdok, 0);
            final String brojDokumenta = brojdok;
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    final Object[] options = {"OK"};
                    JOptionPane.showOptionDialog(null,
                            "Nije pronadjena kalkulacija za domaci prijem:" + brojDokumenta, "", JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                }
            };
            SwingUtilities.invokeLater(run);
            throw new Exception("Nije pronadjena kalkulacija za domaci prijem:" + brojdok);
        }
        NorverioGroupInfo currentgroup = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        String username = currentgroup.getImeKorisnika();
        String datum_osoba_kalk = NorverioDate.ansiDate(new NorverioDate().getDate()) + " " + username;
        try {
            dpt.getPrijemForBrojDok(brojdok);
            while (rset.next()) {
                dpkst.rsToData(rset);
                Date datumdok = dpt.data.datdok;
                // The previous rates are taken by position: 0 for the 18 code, 1 for 8, 2 for 5
                // and 3 for 0. Each entry is split on / into sifra, id and stopa, and any other
                // code aborts the calculation.
                if (!prethodneStopePoreza.equals("")) {  // prethodne stope u obliku sifra/id/stopa, odvojene sa |
                    String[] stopePoreza = prethodneStopePoreza.split("\\|");
                    if (dpkst.data.porstopa.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_18.getValue())) {
                        psa.data.id = Long.valueOf(stopePoreza[0].split("/")[1]);
                        psa.data.sifra = stopePoreza[0].split("/")[0];
                        psa.data.stopa = new NorverioDFP(stopePoreza[0].split("/")[2]);
                    } else {
                        if (dpkst.data.porstopa.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_8.getValue())) {
                            psa.data.id = Long.valueOf(stopePoreza[1].split("/")[1]);
                            psa.data.sifra = stopePoreza[1].split("/")[0];
                            psa.data.stopa = new NorverioDFP(stopePoreza[1].split("/")[2]);
                        } else {
                            if (dpkst.data.porstopa.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_5.getValue())) {
                                psa.data.id = Long.valueOf(stopePoreza[2].split("/")[1]);
                                psa.data.sifra = stopePoreza[2].split("/")[0];
                                psa.data.stopa = new NorverioDFP(stopePoreza[2].split("/")[2]);
                            } else {
                                if (dpkst.data.porstopa.equals(Poreske_stope_artikalaTable.SifreStopaEnum.PORESKA_STOPA_0.getValue())) {
                                    psa.data.id = Long.valueOf(stopePoreza[3].split("/")[1]);
                                    psa.data.sifra = stopePoreza[3].split("/")[0];
                                    psa.data.stopa = new NorverioDFP(stopePoreza[3].split("/")[2]);
                                } else {
                                    throw new Exception("Interna greška način =" + prethodneStopePoreza);
                                }
                            }
                        }
                    }
                } else {
                    psa.getStopaForSifra(dpkst.data.porstopa, datumdok);
                }
                String sqlStavkePrijema = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan AND vazeci AND brojdok = ? AND artikal = ? AND rb = ?",
                        td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                rs = AL.executePreparedQuery(connection, sqlStavkePrijema, brojdok, dpkst.data.artikal, dpkst.data.rb);
                NorverioDFP uk_trosak = NorverioDFP.NULA;
                // Dependent costs for a line are summed from calculation lines that name a cost
                // invoice and point at the same article and rb.
                String sqlZaIznosDodatnogTroska = String.format("SELECT SUM(iznoszavisnitroskovi) AS iznoszavisnitroskovi FROM  %s.dpr_kalkulacija_stavka"
                        + " WHERE aktivan AND vazeci AND brojdok = ? AND artikal = ? AND rb_artikla = ? AND ulazni_racun_troska <> ''",
                        td.getSchema(NorverioTabele.SCHEMA.DPR_KALKULACIJA_STAVKA));
                rs1 = AL.executePreparedQuery(connection, sqlZaIznosDodatnogTroska, brojdok, dpkst.data.artikal, dpkst.data.rb);
                if (rs1.next() && (new NorverioDFP(rs1.getBigDecimal("iznoszavisnitroskovi"))).unequalDFP(NorverioDFP.NULA)) {
                    uk_trosak = new NorverioDFP(rs1.getBigDecimal("iznoszavisnitroskovi"));
                }
                rs.beforeFirst();
                while (rs.next()) {
                    dpst.rsToData(rs);
                    dpst.data.porstopa = psa.data.sifra;
                    dpst.data.id_porstopa = psa.data.id;
                    dpst.data.cena = dpkst.data.cena;
                    dpst.data.rabproc = dpkst.data.rabproc;
                    dpst.data.iznoszavisnitroskovi = uk_trosak;
                    // Example: quantity 10 × price 5 = 50; 10% discount = 5; plus dependent costs
                    // of 4 gives iznos 49, and the unit price becomes 49/10 = 4.9.
                    NorverioDFP vrednost = dpst.data.kolicina.multiply(dpst.data.cena);
                    dpst.data.iznosrabat = vrednost.multiply(dpst.data.rabproc.divide(NorverioDFP.STO));
                    dpst.data.iznos = (vrednost.subtract(dpst.data.iznosrabat)).add(dpst.data.iznoszavisnitroskovi);
                    // iznospdv is computed from the recalculated iznos.
                    dpst.data.iznospdv = dpst.data.iznos.multiply(psa.data.stopa.divide(NorverioDFP.STO));
                    dpst.data.cena = dpst.data.iznos.divide(dpst.data.kolicina);
                    dpst.data.plancena = dpkst.data.plancena;
                    dpst.data.prodcena = dpkst.data.prodcena;
                    dpst.data.prodcena1 = dpkst.data.prodcena1;
                    dpst.data.prodcena2 = dpkst.data.prodcena2;
                    dpst.data.prodcena3 = dpkst.data.prodcena3;
                    dpkst.data.id_porstopa = psa.data.id;
                    NorverioDFP novaProsecnaCena = NorverioDFP.NULA;

                    // For fixed-asset receipts the asset's purchase value becomes the new unit
                    // price, matched by article and supplier invoice.
                    if (dpt.data.za_osnovna_sredstva) {
                        String sqlQuery = String.format("UPDATE %s.osnovna_sredstva"
                                + " SET nabavna_vrednost = ?"
                                + " WHERE aktivan AND vazeci AND sifra_u_magacinu = ? AND broj_ulaznog_racuna = ?", td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA));
                        AL.executePreparedUpdate(connection, sqlQuery, dpst.data.cena, dpst.data.artikal, dpt.data.racundob);
                    }
                    // proscena gets the calculation price, not the recomputed unit price, and the
                    // lot's purchase price is updated to the recomputed one.
                    dpst.data.proscena = dpkst.data.cena;
                    dpst.data.datum_osoba_kalk = datum_osoba_kalk;
                    dpst.data.username = username;
                    dpst.insertData();
                    dpkst.insertData();
                    Magart_ulaz_izlazTable.updateNabCenaKontigenta(td, connection, CommonDocs.getMagacinDoc(dpst.data.brojdok), dpkst.data.artikal,
                            dpst.data.brojdok, dpst.data.cena);
                }
            }

            dpt.setStarePoreskeStope(prethodneStopePoreza);
            dpt.data.datum_osoba_kalk = datum_osoba_kalk;
            dpt.azurirajIznose_DPR_DUR(td, false);

            dpt.ozvanicenjeAzuriranjeIDs(td);
            dpt.insertData();
            // Only rows already marked inactive are deleted.
            String sqlDelete = String.format("DELETE FROM %s.dpr_kalkulacija_stavka WHERE aktivan=false AND brojdok=?",
                    td.getSchema(NorverioTabele.SCHEMA.DPR_KALKULACIJA_STAVKA));
            AL.executePreparedUpdate(connection, sqlDelete, brojdok);
            commitNeeded = true;

        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC ozvanicenjeKalkulacije 0. Broj dokumenta: " + brojdok, 0);
            return false;
        }
        return true;
    }

    /**
     * Builds a PIP draft that brings goods returned from an MMI back into production. It copies
     * the MMI header and lines, fills lot details from the original PIP or DPR line, and then
     * posts the draft through the five-argument ozvanicenjeDokumenta, which resets the statics and
     * commits.
     */
    private static synchronized void pravljenjePIPKodPovracaja(NorverioTaskData td, Connection connection,
            OzvanicenjeInterface addFunc, String semaMaster, String mmpBrojDokumenta) {
        String brojPipZapoceti = "";
        try {
            String sqlMasterPovracaj = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz WHERE aktivan and vazeci and veza_ulaz=?",
                    semaMaster);
            ResultSet rsetMaster = AL.executePreparedQuery(connection, sqlMasterPovracaj, mmpBrojDokumenta);
            String sqlStavkePovracaj = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE aktivan and vazeci and veza_prijem=? ORDER BY rb",
                    semaMaster);
            ResultSet rsetStavke = AL.executePreparedQuery(connection, sqlStavkePovracaj, mmpBrojDokumenta);
            String sqlStavkeKontigent = null;
            Pip_prijemnica_iz_proizvodnjeTable pipt = new Pip_prijemnica_iz_proizvodnjeTable(connection, td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE));
            MagacinTable mt = new MagacinTable(connection, td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE));
            // The warehouse code is read from characters 13–17 of the MMI number, the same
            // positions the SQL substring(brojdok, 14, 4) uses.
            if (rsetMaster.next()) {
                // sifra magacina iz broja dokumenta
                mt.getMagacinForSifra(rsetMaster.getString("brojdok").substring(13, 17));
                brojPipZapoceti = CommonDocs.makeTempDocNumber(td, connection, NorverioDate.dateDokDanas(), "PIP", mt.data.sifra);
                pipt.data.brojdok = brojPipZapoceti;
                pipt.data.datdok = rsetMaster.getDate("datdok");
                pipt.data.veza = rsetMaster.getString("brojdok");
                pipt.data.oj = mt.data.oj;
                pipt.data.iznos = new NorverioDFP(rsetMaster.getBigDecimal("iznos"));
                pipt.data.opis = "Povracaj gotovih proizvoda u proizvodnju";
                pipt.data.primio = rsetMaster.getString("magacioner");
                pipt.data.vremeulaza = "00:00:00";
                pipt.data.ciljni_magacin = mt.data.sifra;
                pipt.data.oblast = CommonDocs.MedjumagacinskiPrenosi.povracajProizvodnja.getValue();
                pipt.data.sema_knjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(),
                        NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE.getValue());
                pipt.data.oblast = CommonDocs.MedjumagacinskiPrenosi.povracajProizvodnja.getValue();
                while (rsetStavke.next()) {
                    Pip_prijemnica_iz_proizvodnje_stavkaTable pipst = new Pip_prijemnica_iz_proizvodnje_stavkaTable(connection,
                            td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA));
                    Pip_prijemnica_iz_proizvodnje_stavkaTable pipstKontigent = new Pip_prijemnica_iz_proizvodnje_stavkaTable(connection,
                            td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA));
                    Artikli_pakovanjaTable apt = new Artikli_pakovanjaTable(connection, td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_PAKOVANJA));
                    pipst.data.brojdok = pipt.data.brojdok;
                    pipst.data.datdok = pipt.data.datdok;
                    pipst.data.rb = rsetStavke.getInt("rb");
                    pipst.data.artikal = rsetStavke.getString("sifra");
                    pipst.data.kolicina = new NorverioDFP(rsetStavke.getBigDecimal("kolicina"));
                    pipst.data.iznos = new NorverioDFP(rsetStavke.getBigDecimal("iznos"));
                    pipst.data.nabcena = new NorverioDFP(rsetStavke.getBigDecimal("nabcena"));
                    pipst.data.plancena = new NorverioDFP(rsetStavke.getBigDecimal("plancena"));
                    pipst.data.prodcena = new NorverioDFP(rsetStavke.getBigDecimal("prodcena"));
                    pipst.data.mpcena = new NorverioDFP(rsetStavke.getBigDecimal("mpcena"));
                    pipst.data.cena = new NorverioDFP(rsetStavke.getBigDecimal("cena"));
                    pipst.data.kalkcena = new NorverioDFP(rsetStavke.getBigDecimal("kalkcena"));
                    pipst.data.kontigent = rsetStavke.getString("kontigent");
                    // An alternative code (izbornasifra) selects the packaging type through the
                    // EAN lookup.
                    if (!rsetStavke.getString("izbornasifra").equals("")) {
                        apt.getForEAN(rsetStavke.getString("izbornasifra"));
                        pipst.data.pakovanje = apt.data.tippak;
                    }
                    pipst.data.pakkol = rsetStavke.getInt("pakkol");
                    pipst.data.izbornasifra = rsetStavke.getString("izbornasifra");
                    // The lot details come from the original PIP or DPR line with the same
                    // article, dates, shift and use flag; PIP sources also copy inspection data.
                    if (rsetStavke.getString("kontigent").contains("PIP")) {
                        sqlStavkeKontigent = String.format("SELECT * FROM  %s.pip_prijemnica_iz_proizvodnje_stavka WHERE aktivan and vazeci and brojdok=? and artikal=? and datproiz=? and datvazido=? and smena=? and za_upotrebu=? ORDER BY rb",
                                td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA));
                    } else if (rsetStavke.getString("kontigent").contains("DPR")) {
                        sqlStavkeKontigent = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan and vazeci and brojdok=? and artikal=? and datproiz=? and datvazido=? and smena=? and za_upotrebu=? ORDER BY rb",
                                td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                    }
                    ResultSet rsetStavkeKontigent = AL.executePreparedQuery(connection, sqlStavkeKontigent, rsetStavke.getString("kontigent"),
                            rsetStavke.getString("sifra"), rsetStavke.getDate("datproiz"), rsetStavke.getDate("datvazido"),
                            rsetStavke.getString("smena"), rsetStavke.getString("za_upotrebu"));
                    if (rsetStavkeKontigent.next()) {
                        pipstKontigent.rsToData(rsetStavkeKontigent);
                        pipst.data.brojrn = pipstKontigent.data.brojrn;
                        pipst.data.jm = pipstKontigent.data.jm;
                        pipst.data.datproiz = pipstKontigent.data.datproiz;
                        pipst.data.datvazido = pipstKontigent.data.datvazido;
                        pipst.data.smena = pipstKontigent.data.smena;
                        pipst.data.serod = pipstKontigent.data.serod;
                        pipst.data.serdo = pipstKontigent.data.serdo;
                        pipst.data.za_upotrebu = pipstKontigent.data.za_upotrebu;
                        pipst.data.opis = "Povracaj gotovih proizvoda u proizvodnju";
                        if (rsetStavke.getString("kontigent").contains("PIP")) {
                            pipst.data.datum_kontrole = pipstKontigent.data.datum_kontrole;
                            pipst.data.brojrn = pipstKontigent.data.brojrn;
                            pipst.data.vreme_zavrsetka = pipstKontigent.data.vreme_zavrsetka;
                            pipst.data.opis_kontrole = pipstKontigent.data.opis_kontrole;
                        }
                    }
                    pipst.data.sema_knjizenja = NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE.getValue();
                    // The header is saved again with each line, before that line.
                    pipt.insertData();
                    pipst.insertData();
                }
            }
            ozvanicenjeDokumenta(td, connection, brojPipZapoceti, addFunc, TipOzvanicenja.DOKUMENT);
        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC pravljenjePIPKodPovracaja. Broj dokumenta: " + brojPipZapoceti, 0);
            // Failures are logged and rethrown unchecked, so the calling posting fails as well.
            throw new RuntimeException(ex);
        }
    }
	
	/**
	 * Parameter order matches the SET list: username, ts, host, then brojdok in the WHERE clause.
	 */
	private static void izvrsiAzuriranjeVazeci(Connection connection, String sql, String username,
			Timestamp ts, String host, String brojdok) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			ps.setString(1, username);
			ps.setTimestamp(2, ts);
			ps.setString(3, host);
			ps.setString(4, brojdok);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
	
	/**
	 * Activates an MMP that was saved without stock. For each line it finds the exit line, prices
	 * the lot, applies azuriranjeUlaza under the MMP number and reports to addFunc. It then checks
	 * the date, marks header and lines valid, commits and releases the resource. It returns false
	 * on any failure, after rollback.
	 */
	private static synchronized boolean aktivirajMMulaz(NorverioTaskData td,
			Connection connection, String brojdok,
			OzvanicenjeInterface addFunc, Connection zauzetiConn, String zauzetiSema, String zauzetiResurs) throws Exception {
		boolean commitNeeded = false;
		boolean commitDone = false;
		new Mmp_medjumagacinski_prijemTable (connection , td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
		Mmp_medjumagacinski_prijem_stavkaTable mmps = new Mmp_medjumagacinski_prijem_stavkaTable (connection , td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
		Magart_pcTable magArtPC = new Magart_pcTable(connection , td.getSchema (NorverioTabele.SCHEMA.MAGART_PC));
		String sqlStavke = String.format("SELECT * FROM  %s.mmp_medjumagacinski_prijem_stavka WHERE aktivan and brojdok=?" , td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
		ResultSet rset = null;
				
		td.setBusy(true);
		try {
			// Lines are read whether valid or not, since these receipts were saved invalid.
			PreparedStatement psStavke = connection.prepareStatement(sqlStavke);
			psStavke.setString(1, brojdok);
			rset = psStavke.executeQuery();
		} catch (final SQLException ex) {
			AL.logException(ex);
			final String brojDokumenta = brojdok; 
			if (!isAutmatskiProces) {
				Runnable run = new Runnable() {
					public void run() {
						Object[] options = {"OK"};
						JOptionPane.showOptionDialog(null,
								"Nije pronadjen medjumagacinski prijem:" + brojDokumenta,
								"",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.INFORMATION_MESSAGE,
								null,
								options,
								options[0]);						
					}
				};
				SwingUtilities.invokeLater(run);
			}
			throw new Exception("Nije pronadjen medjumagacinski prijem:" + brojdok);
		}
		int rbStavke = 0;
		NorverioDFP nabcena;
		boolean realna_nabavna_vrednost = true;
		String zaUpotrebu1 = null;
		Date datPrizvodnje1 = null;
		Date datVaziDo1 = null;
		String smena1 = null;
		MagacinTable mt = new MagacinTable(connection, td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
		String sifmag = CommonDocs.getMagacinDoc(brojdok);
		mt.getMagacinForSifra(sifmag);

		try {
			// The MAGART_PC lock is held until this activation commits or rolls back.
			magArtPC.lockMagArtPC();
			while (rset.next()) {
				mmps.rsToData(rset);
				//Dobijamo RB
				rbStavke = mmps.data.rb;
				realna_nabavna_vrednost = true;
				Mmi_medjumagacinski_izlaz_stavkaTable mmis;
				String sifraArtikla = "";
				if (mmps.data.veza_izdatnica.contains("PRN")) {
					sifraArtikla = mmps.data.izbornasifra;
					mmis = new Prn_prenos_stavkaTable(connection , td.getSchema (NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
				} else {
					sifraArtikla = mmps.data.sifra;
					mmis = new Mmi_medjumagacinski_izlaz_stavkaTable(connection , td.getSchema (NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
				}
				// The exit line is found by linked number and the same rb, so both documents must
				// keep matching line numbers. PRN sources price the lot under izbornasifra.
				mmis.getMmiStavkaForBrojdokRb(mmps.data.veza_izdatnica, mmps.data.rb);
				//Ucitavamo ulazne podatke za azuriranje magacina
				NorverioPodaciZaAzuriranjeMagArt podaci = mmps.getDataForMagArt(td, mmis.data.datdok);
				//Nabavna cena u kontigentu
				nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection,
						podaci.kontigent, sifraArtikla,
						mmis.data.pozicija, mmps.data.za_upotrebu, mmps.data.datproiz, 
						mmps.data.datvazido, mmps.data.smena, 
						CommonDocs.getMagacinDoc(mmps.data.brojdok), isAutmatskiProces);
				//Ne postoji cena u kontigentu, onda gledam poslednju cenu u nabavi
				if (nabcena.equalDFP(NorverioDFP.NULA) && !podaci.kontigent.equals("00000000-000-0000-000000")) {
					Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable (connection , td.getSchema (NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
					dpt.getPrijemForBrojDok(podaci.kontigent, true);
					nabcena = Magart_ulaz_izlazTable.getPoslednjaNabavnaCena(td, connection,
							mmps.data.sifra, dpt.data.dobavljac);
					realna_nabavna_vrednost = false;
				}
				mmps.data.veza_izdatnica.substring(13,17);
				zaUpotrebu1 = mmps.data.za_upotrebu;
				datPrizvodnje1 = mmps.data.datproiz;
				datVaziDo1 = mmps.data.datvazido;
				smena1 = mmps.data.smena;
				
				// The DPR line argument is null, so no line is updated inside azuriranjeUlaza.
				magArtPC.azuriranjeUlaza(connection, brojdok,
						mt, podaci.at, podaci.kolicina, podaci.vrednost, podaci.kontigent,
						podaci.pozicija, podaci.tsKontigenta, 
						nabcena, zaUpotrebu1, datPrizvodnje1, datVaziDo1, smena1, null);
				if (addFunc != null) {
					addFunc.izracunataJeCena(brojdok, podaci.at.data.sifra,rbStavke ,magArtPC.data.prosecna_cena, nabcena, realna_nabavna_vrednost, podaci.cene, podaci.kontigent + " " + podaci.tsKontigenta);
				}
			}
			if (addFunc != null) {
				addFunc.dobijenJeBrojDokumenta(brojdok);
			}
			// Automatic activations skip date control.
			if (isAutmatskiProces) {
				neVrsiSeKontrolaDatuma = true;
			}
			// KONTROLA DATUMA DOKUMENTA
			String proveriDatumDokumentaPoruka = proveriDatumDokumenta (td, connection, "mmp_medjumagacinski_prijem", td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM), brojdok, mt, false);
			if (!proveriDatumDokumentaPoruka.equals("") && isPDA) {
				throw new Exception("Proveriti ispravnost datuma prijema dokumenta: " + brojdok + "!" + "\n" + proveriDatumDokumentaPoruka);
			}
			if (!proveriDatumDokumentaPoruka.equals("") && !izvrsenaKontrolaDatuma) {
				final String proveriDatumDokumentaPorukaE = proveriDatumDokumentaPoruka;
				final NorverioTaskData tdE = td;
				if (!isAutmatskiProces) {
					Runnable run = new Runnable() {
						public void run() {
							Object[] options = {"OK"};
							JOptionPane.showOptionDialog(
									tdE.getNorverioIFrame(),
									proveriDatumDokumentaPorukaE,
									"Ozvaničenje",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.INFORMATION_MESSAGE,
									null,
									options,
									options[0]);
						}
					};
					SwingUtilities.invokeLater(run);
				}
				//Oznacava da je kontrola datuma izvrsena
				izvrsenaKontrolaDatuma = true;
				// Under strict control, or after a hard date failure, activation fails unless
				// EKSKLUZIVA is IskljucenaKontrolaDatuma and no hard rule was broken; otherwise
				// the user may confirm or refuse.
				if ((NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "kontrola_datuma_dokumenta", true) && mt.data.kontrola_datuma && !isStorno) || datumPrePoslednjegDatumaDokumenta) {
					izvrsenaKontrolaDatuma = false;
					if (!EKSKLUZIVA.equals("IskljucenaKontrolaDatuma") || datumPrePoslednjegDatumaDokumenta) {
						throw new Exception ("1 MagArtPC aktivirajMMulaz. Za brojdok=" + brojdok + " - " + proveriDatumDokumentaPoruka);
					}
				} else {
					if (!isAutmatskiProces) {
						Object[] optionsNew = {"Da", "Ne"};
						int n = JOptionPane.showOptionDialog(td.getNorverioIFrame(),
								"Da li zaista želite da ozvaničite dokument \n sa navedenim datumom dokumenta?",
								"Ozvaničenje",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								optionsNew,
								optionsNew[1]);
						if (n == 1) {
							izvrsenaKontrolaDatuma = false;
							return false;
						}
					}
				}
			}

			Timestamp ts = CommonDocs.getCurrentTimestamp(td);
			String IP;
			//Kod automatskog procesa uzima se adresa lokalne masine
			if (isAutmatskiProces) {
				// In automatic mode the host written on the rows is the local machine's address.
				InetAddress ia = InetAddress.getLocalHost();
				IP = ia.getHostAddress();
			} else {
				IP = (String) AL.getMainField("USER_HOST_IP");			
			}

			String sqlUpdate = String.format("UPDATE %s.mmp_medjumagacinski_prijem SET vazeci=true, username=?, ts=?, host=? WHERE brojdok=? and aktivan" ,
					td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
			izvrsiAzuriranjeVazeci(connection, sqlUpdate, td.getNorverioGroupInfo ().getImeKorisnika (), ts, IP, brojdok);
			sqlUpdate = String.format("UPDATE %s.mmp_medjumagacinski_prijem_stavka SET vazeci=true, username=?, ts=?, host=? " +
					"WHERE brojdok=? and aktivan" ,
					td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
			izvrsiAzuriranjeVazeci(connection, sqlUpdate, td.getNorverioGroupInfo ().getImeKorisnika (), ts, IP, brojdok);

			commitNeeded = true;
		} catch (Exception ex) {
			AL.logException(ex, "2 MagArtPC aktivirajMMulaz. Za brojdok=" + brojdok, 0);
			return false;
		} finally {
			try {
				// Interactive activations commit here; automatic ones only record the commit
				// number and leave committing to the surrounding process.
				if (commitNeeded) {
					CommonDocs.setCommitNumber(connection, td, td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM), CommonDocs.getTableName(td, connection, "MMP"), brojdok);
					if (!isAutmatskiProces) {
						connection.commit();
					}
					commitDone = true;
					izvrsenaKontrolaDatuma = false;
					if (zauzetiResurs != null) {
						try {
							AL.oslobodiResurs(zauzetiResurs, zauzetiConn, zauzetiSema);
							zauzetiConn.commit();
							zauzetiResurs = null;
						} catch (Exception ex) {
							AL.logException(ex, "3 MagArtPC aktivirajMMulaz. Za brojdok=" + brojdok, 0);
						}
					}
					td.setBusy(false);
				} else {
					// Any failure undoes the activation, releases the resource and returns false.
					connection.rollback();
					izvrsenaKontrolaDatuma = false;
					if (zauzetiResurs != null) {
						try {
							AL.oslobodiResurs(zauzetiResurs, zauzetiConn, zauzetiSema);
							zauzetiConn.commit();
							zauzetiResurs = null;
						} catch (Exception ex) {
							AL.logException(ex, "4 MagArtPC aktivirajMMulaz. Za brojdok=" + brojdok, 0);
						}
					}
					return false;
				}
			} catch (SQLException ex) {
				AL.logException(ex, "5 MagArtPC aktivirajMMulaz. Za brojdok=" + brojdok, 0);
				return false;
			} finally {
				try {
					// Price recalculation follows a committed activation unless the visakManjak
					// mode is on; the resource connection is closed in every case.
					if (commitDone && !isAutmatskiProcesVisakManjak) {
						ObracunProsecnihCenaStart obracunStart = new ObracunProsecnihCenaStart();
						obracunStart.startObracun(td, brojdok, !isAutmatskiProces);
					}
				} catch (Exception e) {
					AL.logException(e, false);
				}
				try {
					zauzetiConn.close();
				} catch (SQLException e) {
					AL.logException(e, false);
				}
			}
		}
		return true;
	}

    /**
     * These four overrides describe the key to NorverioTable: no fixed length (−1) and
     * alphanumeric characters only.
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

    /**
     * Returns a new instance holding the latest valid row for the same warehouse and article with
     * an earlier ts; with no such row it keeps zero defaults.
     */
    public Magart_pcTable getPreviousItem(NorverioTaskData td) throws SQLException {
        Magart_pcTable prevItem = new Magart_pcTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
        prevItem.getItemBeforeTime(td, this.data.magacin, this.data.artikal, null, this.data.ts);
        return prevItem;
    }

    public void getItemBeforeTime(NorverioTaskData td,
                                  String magacin,
                                  String artikal,
                                  Date datum,
                                  Timestamp ts) throws SQLException {

        // Values are formatted straight into the SQL text, so magacin and artikal must not contain
        // quotes; ts is written through its toString.
        String query = String.format("SELECT * FROM %s.%s "
                        + "WHERE VAZECI "
                        + "AND MAGACIN = '%s' AND ARTIKAL = '%s' "
                        + "  AND TS < '%s' ORDER BY TS DESC LIMIT 1",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC.getValue(),
                magacin,
                artikal,
                ts);

        ResultSet rset = AL.executeQuery(td.getConn(),query);
        if (rset.next()) {
            this.rsToData(rset);
        }
    }


    /**
     * True when no valid row for the warehouse and article has a later ts than the given one.
     */
    public boolean isLastTS(NorverioTaskData td,
                            String magacin,
                            String artikal,
                            Date datum,
                            Timestamp ts) throws SQLException {

        String query = String.format("SELECT * FROM %s.%s "
                        + "WHERE VAZECI "
                        + "AND MAGACIN = '%s' AND ARTIKAL = '%s' "
                        + "  AND TS > '%s' ORDER BY TS DESC LIMIT 1",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC,
                magacin,
                artikal,
                ts);

        ResultSet rset = null;
        rset = AL.executeQuery(td.getConn(),query);
        if (rset.next()) {
            return false;
        }

        return true;
    }


    /**
     * Uses positional VALUES in table column order. id and the slike…host columns use DEFAULT, and
     * no values are given for the columns after izvredpc, so info_pc and the later fields are not
     * taken from data.
     */
    public void insertMagartPCstavka(NorverioTaskData td) throws SQLException{

        String insertStatement = String.format("INSERT INTO %s.%s VALUES("
                + "DEFAULT, '%s', '%s', '%s', '%s', %s, %s, %s, %s, %s, %s, DEFAULT, DEFAULT, DEFAULT, DEFAULT, DEFAULT, DEFAULT, %s, %s, %s, %s)"
                ,td.getSchema(NorverioTabele.SCHEMA.MAGART_PC)
                ,NorverioTabele.SCHEMA.MAGART_PC.toString()
                ,data.magacin
                ,data.artikal
                ,data.dokzu
                ,data.dokzi
                ,data.ulkol.BigDecimalValue().toString()
                ,data.izkol.BigDecimalValue().toString()
                ,data.ulvred.BigDecimalValue().toString()
                ,data.izvred.BigDecimalValue().toString()
                ,data.prosnabcena.BigDecimalValue().toString()
                ,data.vazeci?"true":"false"
                ,data.aktivan?"true":"false"
                ,data.prosecna_cena.BigDecimalValue().toString()
                ,data.imajos?"true":"false"
                ,data.izvredpc.BigDecimalValue().toString());

        AL.executeUpdate(td.getConn(), insertStatement);
    }

    /**
     * Returns every valid row for the warehouse and article after ts, oldest first, each in its
     * own instance.
     */
    public static ArrayList<Magart_pcTable> getItemsAfterTime(NorverioTaskData td,
                                                              String magacin,
                                                              String artikal,
                                                              Date datum,
                                                              Timestamp ts) throws SQLException {
        ArrayList<Magart_pcTable> lista = new ArrayList<Magart_pcTable>();

        String query = String.format("SELECT * FROM %s.%s "
                        + "WHERE VAZECI "
                        + "AND MAGACIN = '%s' AND ARTIKAL = '%s' "
                        + "  AND TS > '%s' ORDER BY TS ASC ",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC,
                magacin,
                artikal,
                ts);

        ResultSet rset = null;
        rset = AL.executeQuery(td.getConn(),query);
        while (rset.next()) {
            Magart_pcTable stavka = new Magart_pcTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
            stavka.rsToData(rset);
            lista.add(stavka);
        }

        return lista;
    }


    /**
     * Writes prosCena into both prosnabcena and prosecna_cena, and copies izvred into izvredpc, so
     * both average tracks are realigned; values are embedded via NorverioDFP.toString.
     */
    public static void updateKolicinaIznosPC(NorverioTaskData td,
        long id,
        NorverioDFP ulkol,
        NorverioDFP izkol,
        NorverioDFP ulvred,
        NorverioDFP izvred,
        NorverioDFP prosCena) throws Exception {

        String update = String.format("UPDATE %s.%s SET ULKOL = %s, IZKOL = %s, "
                        + "ULVRED = %s, IZVRED = %s, PROSNABCENA = %s, "
                        + "PROSECNA_CENA = %s, IZVREDPC = %s " +
                        "WHERE ID = %d",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC.toString(),
                ulkol,
                izkol,
                ulvred,
                izvred,
                prosCena,
                prosCena,
                izvred,
                id);

        AL.executeUpdate(td.getConn(), update);
    }

    /**
     * Only the id is formatted into the text; both document numbers are bound as parameters.
     */
    public static void updateDokZuZi(NorverioTaskData td, long id, String dokzu, String dokzi) throws Exception {

        String update = String.format("UPDATE %s.%s SET DOKZU = ?, DOKZI = ? WHERE ID = %d",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC.toString(),
                id);

        AL.executePreparedUpdate(td.getConn(), update, dokzu, dokzi);

    }
    public void getMagartPCForID(NorverioTaskData td, long id) throws SQLException{

        String query = String.format("SELECT * FROM %s.%s "
                        + "WHERE ID = %d ",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC.getValue(),
                id);

        ResultSet rset = AL.executeQuery(td.getConn(),query);
        if (rset.next()) {
            this.rsToData(rset);
        }
    }


    /**
     * Loads the oldest valid row that names the document as receipt (dokzu) or issue (dokzi).
     */
    public void getMagartPCForDokument(NorverioTaskData td, String brojDok) throws Exception {

        String query = String.format("select * from %s.%s where vazeci and (dokzu ='%s' or dokzi = '%s') "
                + "order by ts asc "
                + "limit 1",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC),
                NorverioTabele.SCHEMA.MAGART_PC.getValue(),
                brojDok,
                brojDok);

        ResultSet rset = AL.executeQuery(td.getConn(),query);
        if (rset.next()) {
            this.rsToData(rset);
        }

    }

    /**
     * If dokzu changed since the previous row, this row came from a receipt and dokzu is returned;
     * otherwise dokzi. For example, a previous dokzu A and this dokzu B give B.
     */
    public String getDocForMagPC(NorverioTaskData td) throws SQLException {

        Magart_pcTable prevMagPC = this.getPreviousItem(td);
        if (!prevMagPC.data.dokzu.equals(this.data.dokzu)) return this.data.dokzu;
        else return this.data.dokzi;
    }

    /**
     * Only DPR lines are handled. Their quantity is added to ulkol of the existing row, or a new
     * row is created with just the quantity; values and averages are not touched.
     */
    public static void korekcijaStanja(Connection conn, String sema, Object obj) throws Exception {
        Magart_pcTable mpct = null;
        if (obj instanceof  Dpr_domaci_prijem_stavkaTable) {
            Dpr_domaci_prijem_stavkaTable dps = (Dpr_domaci_prijem_stavkaTable)obj;
            String sqlQuery = String.format("SELECT * FROM %s.magart_pc WHERE magacin='%s' and artikal='%s' and aktivan and vazeci",
                    sema, CommonDocs.getMagacinDoc(dps.data.brojdok), dps.data.artikal);
            ResultSet rset = null;
            try {
                rset = AL.executePreparedQuery(conn, sqlQuery);
                if (rset.next()) {
                    mpct = new Magart_pcTable(conn, sema);
                    mpct.rsToData(rset);
                    mpct.data.ulkol = mpct.data.ulkol.add(dps.data.kolicina);
                } else {
                    mpct = new Magart_pcTable(conn, sema);
                    mpct.data.magacin = CommonDocs.getMagacinDoc(dps.data.brojdok);
                    mpct.data.artikal = dps.data.artikal;
                    mpct.data.dokzu = dps.data.brojdok;
                    mpct.data.ulkol = dps.data.kolicina;
                    mpct.data.vazeci = true;
                }
                mpct.insertData();
            } finally {
                // If the query itself throws, rset is still null when this line runs.
                rset.close();
            }
        }

    }

    /**
     * True when any active, valid lot record exists for the article, warehouse, receipt, position,
     * dates, shift and use flag; dates are embedded through their string form.
     */
    private static synchronized boolean postojiKontigentUMagartu(Connection conn,
                                                          NorverioTaskData td,
                                                          String artikal,
                                                          String magacin,
                                                          String veza,
                                                          String pozicija,
                                                          String zaUpotrebu,
                                                          Date datPrizvodnje,
                                                          Date datVaziDo,
                                                          String smena) throws Exception {

        ResultSet rset = null;

        try {
            String sqlQuery = String.format("SELECT * FROM "
                            + " %s.magart_ulaz_izlaz "
                            + "WHERE aktivan AND vazeci AND artikal = '%s' AND magacin = '%s' "
                            + "AND prijem = '%s' AND pozicija = '%s' and datproiz = '%s' and datvazido = '%s' and smena = '%s' "
                            + "and zaupotrebu='%s'",
                    td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ),
                    artikal,
                    magacin,
                    veza,
                    pozicija,
                    datPrizvodnje,
                    datVaziDo,
                    smena,
                    zaUpotrebu);

            rset = AL.executePreparedQuery(conn, sqlQuery);
            if (rset.next()) {
                return true;
            }
            return false;

        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Returns all active, valid rows of the warehouse ordered by article, each in its own
     * instance.
     */
    public static ArrayList<Magart_pcTable> getSpisakStavkiZaMagacin(NorverioTaskData td, String magacin) throws Exception {
        ArrayList<Magart_pcTable> listaStavki = new ArrayList<>();

        String sqlQuery = String.format("SELECT * FROM %s.magart_pc " +
                        "WHERE aktivan and vazeci and magacin = '%s' order by artikal",
                td.getSchema(NorverioTabele.SCHEMA.MAGART_PC), magacin);

        ResultSet rset = null;
        try {
            rset = AL.executePreparedQuery(td.getConn(), sqlQuery);
            while (rset.next()) {
                Magart_pcTable magart = new Magart_pcTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
                magart.rsToData(rset);
                listaStavki.add(magart);
            }
            return listaStavki;
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rset);
        }
    }

}
