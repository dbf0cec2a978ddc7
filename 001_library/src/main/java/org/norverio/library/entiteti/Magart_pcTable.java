/*
 * Keeps a running card per warehouse and article in magart_pc, holding cumulative incoming and
 * outgoing quantities and values and two average prices, and posts warehouse documents against
 * those cards. ozvanicenjeDokumenta loads a draft document and its items, takes a row lock, and
 * for each item calls azuriranjeUlaza for receipts or azuriranjeIzlaza for issues. Each of those
 * reads the card through readMagArtPC, recomputes the totals, writes a lot row through
 * Magart_ulaz_izlazTable and writes the card back through insertData. After the items it renames
 * the document to its final number, may post a linked receipt by calling itself, and then commits
 * or rolls back. Static flags, the transfer type and the batch attributes are shared between the
 * static posting code and the instance update methods, so ozvanicenjeDokumenta must set them
 * before the update methods run.
 */
package org.norverio.library.entiteti;

import static org.norverio.library.NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_DPR;
import static org.norverio.library.NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_NIVELACIJE_CENA;
import static org.norverio.library.NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_OSNOVNOG_SREDSTVA;
import static org.norverio.library.NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE;
import static org.norverio.library.NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_SITNOG_INVENTARA;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JOptionPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDiffDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioPrintSupport;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.NorverioTransakcije;
import org.norverio.library.OzvanicenjeInterface;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;
import org.norverio.library.entiteti.CommonDocs.MedjumagacinskiPrenosi;

public class Magart_pcTable implements NorverioTable {

    /**
     * The card currently held by this instance. rsToData fills it from a row, azuriranjeUlaza and
     * azuriranjeIzlaza change it in place, and insertData sends every field of it to the stored
     * procedure. azuriranjeUlaza may replace the whole object with a fresh one when no card exists
     * yet.
     */
    public MagArtPCData data;
    private Connection conn;
    /**
     * The ResultSet whose metadata is cached in colName and colType. rsToData compares each
     * incoming ResultSet against it by reference and rereads the metadata only when a different
     * ResultSet arrives.
     */
    private ResultSet rs = null;
    private String sema;
    /**
     * Column labels and JDBC types of the cached ResultSet, as parallel arrays where index i-1
     * belongs to JDBC column i. They stay null until the first row is read, and toString returns
     * an empty string while colName is null.
     */
    public String[] colName = null;
    public int[] colType = null;
    /**
     * Read once when the class loads. Each new MagArtPCData starts with it as username, and the
     * constructor then tries to replace it with the name of the current group's user.
     */
    public static final String USER_NAME = System.getProperty("user.name");
    /**
     * Batch attributes of the item being posted. ozvanicenjeDokumenta writes these four static
     * fields for each item and passes them to the update methods, and azuriranjeUlaza and
     * azuriranjeIzlaza take parameters with the same names that hide these fields. Being static,
     * they are shared by all instances and keep the last item's values after a call ends.
     */
    public static String zaUpotrebu = null;
    public static Date datPrizvodnje = null;
    public static Date datVaziDo = null;
    public static String smena = null;
    /**
     * The lot row handled by the latest azuriranjeUlaza or azuriranjeIzlaza call. Each of those
     * methods creates a new object, and getMagartUI hands it out afterwards.
     */
    Magart_ulaz_izlazTable magUI;
    /**
     * Name of the TipOzvanicenja passed to the latest ozvanicenjeDokumenta call, compared by
     * string in azuriranjeIzlaza. It must be set before azuriranjeIzlaza runs, because that method
     * calls equals on it.
     */
    static String tipOzvanicen;
    Class dataClass;

    /**
     * One magart_pc row. The field names match the column labels that rsToData and toString look
     * for, and the defaults of zero, empty and true make a new object a blank active card.
     */
    public class MagArtPCData {

        /**
         * Filled from the id column when present. insertData does not pass it; the procedure
         * returns its own id instead.
         */
        public long id = 0L;
        public String magacin = "";
        public String artikal = "";
        public String dokzu = "";
        public String dokzi = "";
        /**
         * Cumulative incoming and outgoing quantities. The stock on hand is always derived as
         * ulkol minus izkol and is never stored, for example 10 in and 4 out gives 6.
         */
        public NorverioDFP ulkol = new NorverioDFP(0);
        public NorverioDFP izkol = new NorverioDFP(0);
        /**
         * Cumulative incoming and outgoing values. ulvred minus izvred is the stock value that
         * azuriranjeUlaza uses for prosnabcena.
         */
        public NorverioDFP ulvred = new NorverioDFP(0);
        public NorverioDFP izvred = new NorverioDFP(0);
        /**
         * Average price kept next to prosecna_cena. azuriranjeUlaza computes it from ulvred minus
         * izvred, while prosecna_cena uses ulvred minus izvredpc.
         */
        public NorverioDFP prosnabcena = new NorverioDFP(0);
        public boolean vazeci = true;
        public String slike = "";
        public String zvuk = "";
        public String video = "";
        public String username = USER_NAME;
        /**
         * Starts at epoch zero. insertData sends 0L in the timestamp slot and never sends this
         * field.
         */
        public java.sql.Timestamp ts = new java.sql.Timestamp(0L);
        public String host = "";
        public boolean aktivan = true;
        /**
         * The average price that callers read through getPC and that addFunc receives. Incoming
         * returns are valued at this price.
         */
        public NorverioDFP prosecna_cena = new NorverioDFP(0);
        public boolean imajos = true;
        /**
         * Outgoing value used only for the prosecna_cena calculation. azuriranjeIzlaza increases
         * it together with izvred by the same amount.
         */
        public NorverioDFP izvredpc = new NorverioDFP(0);
    }

    /**
     * Outcome of the last lookup or check on an instance. MAGART_POSTOJI and MAGART_NE_POSTOJI
     * report whether a card was found and are not errors; NEMA_DOVOLJNO_NA_STANJU comes from the
     * stock checks.
     */
    public enum Status {

        OK,
        SQL_ERROR,
        NEMA_DOVOLJNO_NA_STANJU,
        MAGART_NE_POSTOJI,
        MAGART_POSTOJI
    }

    /**
     * Selects the path through ozvanicenjeDokumenta. KALKULACIJA and MEDJUMAGACINSKI_ULAZ_VAZECI
     * leave early to their own methods, and the three MEDJUMAGACINSKI types control which final
     * updates and nested calls run. NEEVIDENTIRANA_PRODAJA lets azuriranjeIzlaza proceed even when
     * no card exists.
     */
    public enum TipOzvanicenja {

        DOKUMENT,
        DOKUMENT_POVRATNICA,
        KALKULACIJA,
        MEDJUMAGACINSKI_ULAZ,
        MEDJUMAGACINSKI_IZLAZ,
        MEDJUMAGACINSKI_IZLAZ_ULAZ,
        MEDJUMAGACINSKI_ULAZ_VAZECI,
        NEEVIDENTIRANA_PRODAJA
    }

    /**
     * Set by readMagArtPC, checkStanjeIzlaz and the update methods. Every call overwrites them, so
     * read them right after the call they describe.
     */
    private Status status = Status.OK;
    private String message = null;
    /**
     * Return flags shared between the static posting code and azuriranjeUlaza. When any of the
     * four production, transfer or receipt return flags is set, azuriranjeUlaza values an incoming
     * item at the card's current average price instead of the document value, and no return flag
     * lets the averages be recomputed. The posting loop also uses them to decide which lot a
     * receipt goes to.
     */
    private static boolean isPovracajMmUProizvodnju = false;
    private static boolean isPovracajUProizvodnjuBezKarantina = false;
    private static boolean isPovracajPrijema = false;
    private static boolean isPovracajMmUOdlezavanje = false;
    /**
     * Set for each DPR item: true when the item is a storno, false otherwise. It is never reset at
     * the start of ozvanicenjeDokumenta, so it keeps the last DPR item's value across calls until
     * the next DPR item sets it.
     */
    private static boolean isAnexDPR = false;
    private static boolean isPrijemIzDorade = false;
    private static boolean isPovracajOdKupca = false;
    /**
     * Document date of the master being posted, copied onto every item before the item is saved.
     * Each master branch sets it.
     */
    public static Date datdok = Date.valueOf("1900-01-01");
    /**
     * Transfer type of the last MMI, PRN or MMP master loaded. azuriranjeIzlaza reads it for MMI
     * numbers with a negative quantity, and the MMP item code and the final updates read it too;
     * for other document types it keeps whatever an earlier call left.
     */
    private static MedjumagacinskiPrenosi tipPrenosa;
    /**
     * Reset at the start of every ozvanicenjeDokumenta call and set by storno items of IZD, MMI,
     * PRN and MMP documents. While it is true, proveriDatumDokumenta skips the check of how far
     * back the document date may lie.
     */
    private static boolean isStorno = false;

    /**
     * Any Throwable from the group lookup is swallowed, so an instance made where no current group
     * is registered keeps USER_NAME as its username.
     */
    public Magart_pcTable(Connection conn, String sema) {
        data = new MagArtPCData();
        this.conn = conn;
        this.sema = sema;
        dataClass = MagArtPCData.class;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws SQLException {
        // Metadata is read again only for a new ResultSet or after a failed read. Rows from the
        // same ResultSet reuse the cached labels, which saves a metadata call for each row when a
        // caller loops over rows.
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
            // Columns are matched by label, and labels this class does not know are ignored. data
            // is not cleared first, so a query returning only some columns, such as SELECT
            // prosecna_cena, changes just that field and leaves the others from the previous row.
            int cols = colName.length;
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
                }
            }
        } catch (SQLException ex) {
            // The SQLException is rethrown unchanged. The catch adds no handling, so callers see
            // the driver's own exception.
            throw ex;
        }
    }

    @Override
    public long insertData() throws SQLException {
        CallableStatement insProc = null;
        long id = 0L;
        try {
            insProc = conn.prepareCall(
                "{? = call norverio.magart_pc_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            insProc.registerOutParameter(1, java.sql.Types.BIGINT);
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
            // The timestamp position receives a constant 0L and not data.ts.
            insProc.setLong(17, 0L);
            insProc.setString(18, data.host);
            insProc.setBoolean(19, data.aktivan);
            insProc.setBigDecimal(20, data.prosecna_cena.BigDecimalValue());
            insProc.setBoolean(21, data.imajos);
            insProc.setBigDecimal(22, data.izvredpc.BigDecimalValue());
            insProc.execute();
            // The id from the out parameter is returned. azuriranjeUlaza and azuriranjeIzlaza
            // treat zero as a failed write.
            id = insProc.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            // The statement is closed whether the call succeeded or threw, and the SQLException
            // from the call still propagates.
            if (insProc != null) {
                insProc.close();
            }
            insProc = null;
        }
        return id;
    }

    @Override
    public String toString() {
        // Nothing can be printed before rsToData has cached the column labels.
        if (colName == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        // Builds one "name=value " pair for each cached column, in the order of the result, and
        // ends with a newline. For columns id and magacin with id 5 the text starts "id=5
        // magacin=".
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
                v = data.ts.toString();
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
            }
            sb.append(cn + "=" + v + " ");
        }
        sb.append("\n");
        return sb.toString();
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    private void lockMagArtPC() throws SQLException {
        // The schema is inserted into the SQL text. SELECT FOR UPDATE locks the rows of
        // magart_pc_lock until the connection commits or rolls back, so two postings on the same
        // schema run their item loops one after the other. ozvanicenjeDokumenta and
        // aktivirajMMulaz take this lock before their item loops.
        String lockQuery = String.format(
            "SELECT * FROM %s.magart_pc_lock FOR UPDATE ",
            sema);
        AL.executeQuery(conn, lockQuery);
    }

    /**
     * Returns false only when the query throws, which sets status to SQL_ERROR. Found and not
     * found both return true, so callers must read status to tell them apart.
     */
    public boolean readMagArtPC(String magacin, String artikal) {
        String sqlQuery = String.format(
            "SELECT * FROM %s.magart_pc WHERE magacin=? and artikal=? and aktivan and vazeci", sema);
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.prepareStatement(sqlQuery);
            stmt.setString(1, magacin);
            stmt.setString(2, artikal);
            rset = stmt.executeQuery();
            if (rset.next()) {
                rsToData(rset);
                status = Status.MAGART_POSTOJI;
                message = String.format(
                    "Pronadjen MagArt_pc za magacin %s, artikal %s",
                    magacin, artikal);
            } else {
                status = Status.MAGART_NE_POSTOJI;
                message = String.format(
                    "Nije pronadjen MagArt_pc za magacin %s, artikal %s",
                    magacin, artikal);
            }
        } catch (Exception e) {
            AL.logException(e);
            status = Status.SQL_ERROR;
            message = String.format(
                "Greska prilikom citanja MagArt_pc za magacin %s, artikal %s",
                magacin, artikal);
            return false;
        } finally {
            // Both objects are closed in finally, and close errors are only logged, so a failure
            // to close never changes the returned result or status.
            if (rset != null) {
                try {
                    rset.close();

                    rset = null;
                } catch (Exception e) {
                    AL.logException(e);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();

                    stmt = null;
                } catch (Exception e) {
                    AL.logException(e);
                }
            }

        }

        return true;
    }

    /**
     * Static and synchronized on the class, with its own query rather than an instance. Returns
     * NorverioDFP.NULA both when no active valid card exists and when the query fails, which is
     * logged, so a caller cannot tell a missing card from an error by the result alone.
     */
    public static synchronized NorverioDFP getPC(Connection conn,
        String sema, String magacin, String artikal) {
        NorverioDFP prosecna_cena;

        String sqlQuery = String.format("SELECT prosecna_cena FROM %s.magart_pc WHERE magacin=? and artikal=? and aktivan and vazeci", sema);
        ResultSet rset = null;
        try {
            rset = AL.executePreparedQuery(conn, sqlQuery, magacin, artikal);
            if (rset.next()) {
                prosecna_cena = new NorverioDFP(rset.getBigDecimal("prosecna_cena"));
            } else {
                prosecna_cena = NorverioDFP.NULA;
            }

        } catch (Exception e) {
            AL.logException(e, "MagArtPC.getPC", 0);
            return NorverioDFP.NULA;
        } finally {
            if (rset != null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception e) {
                    AL.logException(e);
                }
            }
        }
        return prosecna_cena;
    }

    /**
     * Posts one incoming item. The card is read, then either updated or created in memory, then
     * the matching lot row is updated or started. The lot row is written first and the card
     * second. Any failure shows a modal dialog and throws, so the caller must roll back the
     * connection.
     */
    public void azuriranjeUlaza(String brojdok, MagacinTable mt, ArtikliTable at,
        NorverioDFP kol, NorverioDFP vrednost, String kontigent, String pozicija,
        Timestamp tsprijem, NorverioDFP nabcena, String zaUpotrebu, Date datPrizvodnje,
        Date datVaziDo, String smena, Dpr_domaci_prijem_stavkaTable dpst) throws Exception {

        // The boolean result is not used here; status carries all three outcomes and is checked
        // below.
        readMagArtPC(mt.data.sifra, at.data.sifra);
        if (status == Status.SQL_ERROR) {
            Object[] options = {"OK"};
            JOptionPane.showOptionDialog(null,
                "1 azuriranjeUlaza: " + Status.SQL_ERROR.toString() + "!",
                "azuriranjeUlaza",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options[0]);
            throw new Exception("1 azuriranjeUlaza:" + Status.SQL_ERROR.toString());
        }

        // Worked example for an existing card: ulkol 10, izkol 4, ulvred 100, izvred 40 gives
        // stock 6 and value 60. Receiving kol 4 with vrednost 50 gives a new stock of 10 and a new
        // average of (60 + 50) / 10 = 11.
        if (status == Status.MAGART_POSTOJI) {
            // azuriraj
            NorverioDFP dosadasnjeStanje = data.ulkol.subtract(data.izkol);
            NorverioDFP dosadasnjaVrednost = data.ulvred.subtract(data.izvred);
            NorverioDFP dosadasnjaVrednostPC = data.ulvred.subtract(data.izvredpc);
            NorverioDFP novoStanje = dosadasnjeStanje.add(kol);
            NorverioDFP novaProsecnaCena;
            NorverioDFP novaProsecnaCenaPC;

            // When the new stock would be exactly zero, for example stock -3 receiving 3, both
            // averages are set to zero instead of dividing by zero.
            if (novoStanje.equalDFP(new NorverioDFP(0))) {
                novaProsecnaCena = new NorverioDFP(0);
                novaProsecnaCenaPC = new NorverioDFP(0);
            } else {
                novaProsecnaCena = dosadasnjaVrednost.add(vrednost).divide(novoStanje);
                novaProsecnaCenaPC = dosadasnjaVrednostPC.add(vrednost).divide(novoStanje);
            }

            // The incoming quantity is always added, even when the value is zero. The value and
            // the averages change only in the branch below.
            data.ulkol = data.ulkol.add(kol);
            data.dokzu = brojdok;
            // For production, transfer and receipt returns the item is valued at the card's own
            // average, for example 3 units at prosecna_cena 12 gives 36. The averages computed
            // above came from the document value and are not applied for these returns, because
            // the condition below excludes them.
            if (isPovracajPrijema || isPovracajMmUProizvodnju || isPovracajMmUOdlezavanje || isPovracajUProizvodnjuBezKarantina) {
                vrednost = kol.multiply(data.prosecna_cena);
            }
            // A zero value leaves ulvred and both averages unchanged, so the quantity rises
            // without any change in value.
            if (!vrednost.equalDFP(NorverioDFP.NULA)) {
                data.ulvred = data.ulvred.add(vrednost);
                // Warehouses with the planned-price type never get new averages here, though
                // ulvred still grows. Document numbers containing "PRN" and all return kinds,
                // including returns from customers, also keep their current averages.
                if (!mt.data.tipzal.equals(MagacinTable.TipZalEnum.PLANSKA_CENA)) {
                    if (!(data.dokzu.contains("PRN")) && !isPovracajPrijema && !isPovracajOdKupca && !isPovracajMmUProizvodnju && !isPovracajMmUOdlezavanje && !isPovracajUProizvodnjuBezKarantina) {
                        data.prosnabcena = novaProsecnaCena;
                        data.prosecna_cena = novaProsecnaCenaPC;
                    }
                }
            }
        } else {
            // napravi novi zapis
            Magart_pcTable newmpc = new Magart_pcTable(conn, sema);
            // newmpc is used only to get a fresh MagArtPCData with blank defaults and the current
            // user. With a zero value the new card keeps ulvred and both averages at zero.
            newmpc.data.magacin = mt.data.sifra;
            newmpc.data.artikal = at.data.sifra;
            newmpc.data.ulkol = kol;
            newmpc.data.dokzu = brojdok;
            if (!vrednost.equalDFP(NorverioDFP.NULA)) {
                newmpc.data.ulvred = vrednost;
                // A new card takes its first price as value / kol. With kol zero the division
                // result depends on NorverioDFP. Only a non-zero value reaches this line.
                NorverioDFP novaProsecnaCena = vrednost.divide(kol);
                newmpc.data.prosnabcena = novaProsecnaCena;
                newmpc.data.prosecna_cena = novaProsecnaCena;
            }

            // Replacing data drops every field of the previously held card, so insertData later
            // writes only the new card's values.
            data = newmpc.data;
        }
        // A new lot object is made on every call. readPrijem looks for an existing lot by
        // warehouse, article, lot number, receipt time, position and batch attributes, with the
        // boolean argument false.
        magUI = new Magart_ulaz_izlazTable(conn, sema);
        magUI.readPrijem(mt.data.sifra, at.data.sifra, kontigent,
            tsprijem, pozicija, false, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
        // An existing lot adds the quantity, for example 5 plus 2 gives 7; a missing lot starts at
        // the incoming quantity.
        if (magUI.getStatus() == Status.MAGART_POSTOJI) {
            magUI.data.ulkol = magUI.data.ulkol.add(kol);
        } else {
            magUI.data.ulkol = kol;
        }

        magUI.data.artikal = at.data.sifra;
        magUI.data.magacin = mt.data.sifra;
        magUI.data.nabcena = nabcena;
        magUI.data.prijem = kontigent;
        magUI.data.otprem = "";
        magUI.data.pozicija = pozicija;
        magUI.data.tsprijem = tsprijem;
        // The lot is marked finished exactly when its incoming and outgoing quantities are equal.
        if (magUI.data.ulkol.equalDFP(magUI.data.izkol)) {
            magUI.data.zavrsen = true;
        } else {
            magUI.data.zavrsen = false;
        }
        magUI.data.zaupotrebu = zaUpotrebu;
        magUI.data.datproiz = datPrizvodnje;
        magUI.data.datvazido = datVaziDo;
        magUI.data.smena = smena;
        // The caller passes a non-null item only for DPR documents that carry an initial state.
        // That item is saved again with the card's prosecna_cena after this update, which may be
        // the new card's price.
        if (dpst != null) {
            dpst.data.proscena = this.data.prosecna_cena;
            dpst.insertData();
        }
        // A lot with an empty prijem aborts before anything is written, and the SQLException
        // leaves the rollback to the caller. Otherwise the lot row is written before the card, so
        // a failed card write comes after a lot write that only the caller's rollback undoes.
        if (!magUI.data.prijem.equals("")) {
            if (magUI.insertData() == 0) {
                status = Status.SQL_ERROR;
                message = String.format(
                    "Greska prilikom inserta MagArt_ulaz_izlaz za magacin %s, artikal %s",
                    magUI.data.magacin, magUI.data.artikal);
                Object[] options = {"OK"};
                JOptionPane.showOptionDialog(null,
                    "2 azuriranjeUlaza: " + message + "!",
                    "azuriranjeUlaza",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    options,
                    options[0]);
                throw new Exception("2 azuriranjeUlaza" + message);
            }
            // insertData() returns the id from norverio.magart_pc_insert. A zero id is treated as a
            // failed write.
            if (insertData() == 0) {
                status = Status.SQL_ERROR;
                message = String.format(
                    "Greska prilikom inserta MagArt_pc za magacin %s, artikal %s",
                    magUI.data.magacin, magUI.data.artikal);
                Object[] options = {"OK"};
                JOptionPane.showOptionDialog(null,
                    "3 azuriranjeUlaza: " + message + "!",
                    "azuriranjeUlaza",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    options,
                    options[0]);
                throw new Exception("3 azuriranjeUlaza" + message);
            }
        } else {
            status = Status.SQL_ERROR;
            message = "Dokument se ne moze ozvaniciti, obavestiti administratora!";
            Object[] options = {"OK"};
            JOptionPane.showOptionDialog(null,
                message,
                "azuriranjeUlaza",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options[0]);
            throw new SQLException(message);
        }

    }

    /**
     * Posts one outgoing item. It checks card stock, finds the lot, checks lot stock, updates
     * both, and writes the lot and then the card. Failures show a numbered modal dialog and throw.
     * It relies on tipOzvanicen and, for MMI numbers, tipPrenosa having been set by
     * ozvanicenjeDokumenta.
     */
    public void azuriranjeIzlaza(String brojdok, MagacinTable mt,
        ArtikliTable at, NorverioDFP kol, NorverioDFP vrednost,
        String kontigent, Timestamp tsKontigenta, String pozicija, String zaUpotrebu,
        Date datPrizvodnje, Date datVaziDo, String smena, NorverioTaskData td) throws Exception {

        // For IZD numbers an article with a non-empty sifra3 is posted under sifra3. The change is
        // made on the caller's ArtikliTable object, so the caller sees the new sifra afterwards.
        if (brojdok.contains("IZD") && !at.data.sifra3.equals("")) {
            at.data.sifra = at.data.sifra3;
        }

        // False here means only a query error. A missing card falls through and is handled by the
        // status test further down.
        if (!readMagArtPC(mt.data.sifra, at.data.sifra)) {
            Object[] options = {"OK"};
            JOptionPane.showOptionDialog(null,
                "1 azuriranjeIzlaza: " + message + "!",
                "azuriranjeIzlaza",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options[0]);
            throw new Exception("1 azuriranjeIzlaza" + message);
        }
        try {
            // The card must hold at least the requested quantity; for example with 6 on hand a
            // request for 7 fails with NEMA_DOVOLJNO_NA_STANJU. A negative quantity passes
            // whenever the stock is not below it.
            if (!checkStanjeIzlaz(kol)) {
                Object[] options = {"OK"};
                JOptionPane.showOptionDialog(null,
                    "2 azuriranjeIzlaza: " + message + "!",
                    "azuriranjeIzlaza",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    options,
                    options[0]);
                throw new Exception("2 azuriranjeIzlaza" + message);
            }
        } catch (Exception ex) {
            // The catch logs and rethrows, including the exception thrown just above, so that
            // failure is logged before it reaches the caller.
            AL.logException(ex);
            throw ex;
        }
        String[] dok = brojdok.split("-");
        // The first dash-separated part of the document number is passed to NorverioDate, and the
        // result is not kept. Only a parse exception thrown there would have an effect.
        new NorverioDate(dok[0], false);
        magUI = new Magart_ulaz_izlazTable(conn, sema);
        // The card is updated only when it exists or for an unrecorded sale; every other case
        // falls to the final else, which shows dialog 6 and throws.
        if (status == Status.MAGART_POSTOJI || tipOzvanicen.equals(TipOzvanicenja.NEEVIDENTIRANA_PRODAJA.toString())) {
            // izvred and izvredpc grow by the same value, so their difference stays as it was
            // before this issue.
            data.dokzi = brojdok;
            data.izkol = data.izkol.add(kol);
            data.izvred = data.izvred.add(vrednost);
            data.izvredpc = data.izvredpc.add(vrednost);
            if (!mt.data.tipzal.equals(MagacinTable.TipZalEnum.PLANSKA_CENA)) {
                NorverioDFP stanje = data.ulkol.subtract(data.izkol);
                NorverioDFP vrednostPC = data.ulvred.subtract(data.izvredpc);
                // For warehouses without a planned price, prosecna_cena is reset to zero when the
                // stock reaches exactly zero, for example 10 in and 10 out.
                if (stanje.equalDFP(new NorverioDFP(0))) {
                    NorverioDFP novaProsecnaCenaPC = new NorverioDFP(0);
                    data.prosecna_cena = novaProsecnaCenaPC;
                } else {
                    vrednostPC.divide(stanje);
                }

            }
            // For return documents the lot is looked up with the given position and the boolean
            // argument false. For other documents the boolean argument is computed first.
            if (tipOzvanicen.equals(TipOzvanicenja.DOKUMENT_POVRATNICA.toString())) {
                magUI.readPrijem(mt.data.sifra, at.data.sifra, kontigent, tsKontigenta,
                    pozicija, false, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
            } else {
                boolean zavrsen = true;
                // A negative quantity on a DOT or MMI number looks the lot up with false instead
                // of true. For MMI numbers whose transfer type is neither of the two return types
                // the position is also cleared. The && stops early, so tipPrenosa is read only for
                // MMI numbers.
                if (((brojdok.contains("DOT")) || (brojdok.contains("MMI"))) && kol.lessThan(NorverioDFP.NULA)) {
                    zavrsen = false;
                    if ((brojdok.contains("MMI")) && (!tipPrenosa.equals(MedjumagacinskiPrenosi.povracajOdlezavanje)) && (!tipPrenosa.equals(MedjumagacinskiPrenosi.povracajProizvodnja))) {
                        pozicija = "";
                    }
                }

                magUI.readPrijem(mt.data.sifra, at.data.sifra, kontigent, tsKontigenta,
                    pozicija, zavrsen, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
            }
            // The quarantine warehouse code is read only when the quarantine preference is on;
            // otherwise sifraKarantina stays empty.
            boolean imaKarantin = NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "predajnica_predacuje_karantin");
            String sifraKarantina = "";
            if (imaKarantin) {
                sifraKarantina = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), "magacin_karantina");
            }
            // The issue goes ahead when any of four cases holds: a negative quantity on a number
            // containing "-IZD-", an existing lot, the quarantine warehouse, or an unrecorded
            // sale. Anything else gets dialog 3 with the lot's status copied into this instance.
            if (((kol.lessThan(NorverioDFP.NULA)) && brojdok.contains("-IZD-")) || magUI.getStatus().equals(Status.MAGART_POSTOJI) || mt.data.sifra.equals(sifraKarantina) || tipOzvanicen.equals(TipOzvanicenja.NEEVIDENTIRANA_PRODAJA.toString())) {
                // A second stock check, this time on the lot. It mirrors the card check but reads
                // the lot's own incoming and outgoing quantities.
                if (!magUI.checkStanjeIzlaz(kol)) {
                    status = magUI.getStatus();
                    Object[] options = {"OK"};
                    JOptionPane.showOptionDialog(null,
                        "4 azuriranjeIzlaza: " + message + "!",
                        "azuriranjeIzlaza",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.INFORMATION_MESSAGE,
                        null,
                        options,
                        options[0]);
                    throw new Exception("4 azuriranjeIzlaza" + message);
                }
                // The lot's outgoing quantity grows, and the lot counts as finished exactly when
                // it equals the incoming quantity.
                magUI.data.izkol = magUI.data.izkol.add(kol);
                if (magUI.data.izkol.equalDFP(magUI.data.ulkol)) {
                    magUI.data.zavrsen = true;
                } else {
                    magUI.data.zavrsen = false;
                }
                magUI.data.otprem = brojdok;
                // The || is evaluated last, so an unrecorded sale always enters. The other way in
                // is a missing lot together with a negative quantity into the quarantine warehouse
                // while the quarantine preference is on. Both cases fill a new lot from the
                // arguments.
                if ((magUI.getStatus().equals(Status.MAGART_NE_POSTOJI)) && ((kol.lessThan(NorverioDFP.NULA)) && (imaKarantin) && (sifraKarantina.equals(mt.data.sifra))) || tipOzvanicen.equals(TipOzvanicenja.NEEVIDENTIRANA_PRODAJA.toString())) {
                    magUI.data.magacin = mt.data.sifra;
                    magUI.data.artikal = at.data.sifra;
                    magUI.data.prijem = kontigent;
                    magUI.data.tsprijem = tsKontigenta;
                    magUI.data.pozicija = pozicija;
                    magUI.data.zaupotrebu = zaUpotrebu;
                    magUI.data.datproiz = datPrizvodnje;
                    magUI.data.datvazido = datVaziDo;
                    magUI.data.smena = smena;

                    // For an unrecorded sale the card takes the warehouse, the article and the
                    // document as dokzu. A card that did not exist gets out-only totals that
                    // replace the amounts added above, with its price set to value over quantity:
                    // kol 2 and vrednost 30 give 15.
                    if (tipOzvanicen.equals(TipOzvanicenja.NEEVIDENTIRANA_PRODAJA.toString())) {
                        data.magacin = mt.data.sifra;
                        data.artikal = at.data.sifra;
                        data.dokzu = brojdok;
                        if (status.equals(Status.MAGART_NE_POSTOJI)) {
                            data.izkol = kol;
                            data.ulkol = NorverioDFP.NULA;
                            data.izvred = vrednost;
                            data.ulvred = NorverioDFP.NULA;
                            NorverioDFP novaProsecnaCena = vrednost.divide(kol);
                            data.prosnabcena = novaProsecnaCena;
                            data.prosecna_cena = novaProsecnaCena;
                            data.izvredpc = vrednost;
                        }
                        // The lot timestamp set above is replaced by the current time, and the
                        // lot's purchase price is value over quantity.
                        magUI.data.tsprijem = new java.sql.Timestamp(new NorverioDate().getTime());
                        magUI.data.nabcena = (vrednost.divide(kol));
                    } else {

                        // Other new lots take the lot's purchase price. When that is zero, the
                        // method falls back to the last purchase price from the supplier on the
                        // receipt that created the lot.
                        NorverioDFP nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, conn, kontigent, at.data.sifra,
                            pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
                        if (nabcena.equalDFP(NorverioDFP.NULA)) {
                            Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(this.conn, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                            dpt.getPrijemForBrojDok(kontigent, true);
                            nabcena = Magart_ulaz_izlazTable.getPoslednjaNabavnaCena(td, conn, at.data.sifra, dpt.data.dobavljac);
                        }
                        magUI.data.nabcena = nabcena;
                    }

                }
                // The lot row is written first and the card second.
                magUI.insertData();
                try {
                    if (insertData() == 0) {
                        status = Status.SQL_ERROR;
                        message = String.format(
                            "Greska prilikom azuriranja izlaza MagArt_pc za magacin %s, artikal %s",
                            mt.data.sifra, at.data.sifra);
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null,
                            "5 azuriranjeIzlaza: " + message + "!",
                            "azuriranjeIzlaza",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE,
                            null,
                            options,
                            options[0]);
                        throw new Exception("5 azuriranjeIzlaza:" + message);
                    }
                } catch (SQLException ex) {
                    AL.logException(ex);
                    throw ex;
                }
            } else {
                status = magUI.getStatus();
                Object[] options = {"OK"};
                JOptionPane.showOptionDialog(null,
                    "3 azuriranjeIzlaza: za artikal " + at.data.sifra + " za izabrani kontigent: " + kontigent + " nema dovoljno na stanju u magacinu: " + mt.data.sifra + "!",
                    "azuriranjeIzlaza",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    options,
                    options[0]);

                throw new Exception("3 azuriranjeIzlaza");
            }
        } else {
            Object[] options = {"OK"};
            JOptionPane.showOptionDialog(null,
                "6 azuriranjeIzlaza",
                "azuriranjeIzlaza",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE,
                null,
                options,
                options[0]);
            throw new Exception("6 azuriranjeIzlaza");
        }
    }

    /**
     * Null until azuriranjeUlaza or azuriranjeIzlaza has run on this instance.
     */
    public Magart_ulaz_izlazTable getMagartUI() {
        return magUI;
    }

    /**
     * Computes stock as ulkol minus izkol from the held card and fails when it is below the
     * requested quantity, with the quantities written into message. It reads only data and never
     * queries the database.
     */
    private boolean checkStanjeIzlaz(NorverioDFP trazenaKol) throws Exception {
        NorverioDFP stanje = data.ulkol.subtract(data.izkol);
        if (stanje.lessThan(trazenaKol)) {
            status = Status.NEMA_DOVOLJNO_NA_STANJU;
            message = String.format(
                "Nema dovoljno na stanju MagArt_pc za magacin %s, artikal %s, kolicina %s, raspolozivo %s",
                data.magacin, data.artikal, trazenaKol, stanje);
            return false;
        }

        return true;
    }

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Shortcut that commits at the end and uses today's date for the final number.
     */
    public static synchronized String ozvanicenjeDokumenta(NorverioTaskData td, Connection connection,
        String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja) throws Exception {

        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, true, null);

    }

    /**
     * Same as the full form with no requested processing date.
     */
    public static synchronized String ozvanicenjeDokumenta(NorverioTaskData td, Connection connection,
        String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, boolean withCommit) throws Exception {

        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, withCommit, null);

    }

    /**
     * Posts a draft document and returns its final number, two numbers joined by a space for
     * linked issue and receipt pairs, or null when a check stops it after showing a dialog.
     * Exceptions are logged and rethrown. Unless this is the chained receipt step, the finally
     * block commits when the item phase completed and otherwise rolls back. It is synchronized on
     * the class and can call itself for linked receipts.
     */
    public static synchronized String ozvanicenjeDokumenta(NorverioTaskData td, Connection connection,
        String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, boolean withCommit, String zahtevaniDatumObrade) throws Exception {
        // The document type decides which master and item branches run. A type matching none of
        // them leaves the table names null.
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
        long id_master = 0L;
        String mmpVezaIzdatnica = null;
        NorverioTransakcije transakcija = null;
        String messSubject = "";
        String messText = "";
        Boolean pocetnoStanje = false;
        // Stored for azuriranjeIzlaza. Two flags are reset here, and the others are reset inside
        // the try.
        tipOzvanicen = tipOzvanicenja.toString();
        isPovracajMmUOdlezavanje = false;
        isStorno = false;
        String brojdokOriginalaPovracajaDPR = "";
        Dpr_domaci_prijemTable dptPovracaj = new Dpr_domaci_prijemTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));

        // Recalculation returns the draft number unchanged after sending the KALKULACIJA_DPR
        // message, or null when ozvanicenjeKalkulacije reports failure.
        if (tipOzvanicenja == TipOzvanicenja.KALKULACIJA) {
            if (ozvanicenjeKalkulacije(td, connection, brojdok, addFunc) == false) {
                return null;
            }
            transakcija = NorverioTransakcije.KALKULACIJA_DPR;
            messSubject = "Uradjena kalkulacija:" + brojdok;
            messText = "Uradjena kalkulacija:" + brojdok;
            td.sendMessage(connection, transakcija, messSubject, messText);
            return brojdok;
        }

        // Activation of a transfer receipt goes through aktivirajMMulaz, which commits or rolls
        // back by itself, and returns the draft number.
        if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_ULAZ_VAZECI) {
            if (aktivirajMMulaz(td, connection, brojdok, addFunc) == false) {
                return null;
            }
            transakcija = NorverioTransakcije.VAZECI_MMP;
            messSubject = "Medjumagacinski prijem:" + brojdok;
            messText = "Medjumagacinski prijem:" + brojdok;
            td.sendMessage(connection, transakcija, messSubject, messText);
            return brojdok;
        }

        try {
            MagacinTable mt = new MagacinTable(connection, td.getSchema(SCHEMA.MAGACIN));
            Magart_pcTable magArtPC = new Magart_pcTable(connection, td.getSchema(SCHEMA.MAGART_PC));
            Ppd_proizvodnja_predajnicaTable predajnicaTable = null;
            // The warehouse is taken from the draft number through CommonDocs.getMagacinDoc and is
            // used for every item of the document.
            mt.getMagacinForSifra(CommonDocs.getMagacinDoc(brojdok));
            // These four return flags are reset here. isAnexDPR and isPrijemIzDorade keep their
            // values from earlier calls until they are set again.
            isPovracajPrijema = false;
            isPovracajOdKupca = false;
            isPovracajMmUProizvodnju = false;
            isPovracajUProizvodnjuBezKarantina = false;
            if (vrstaDok.equals("DPR")) {
                // For a DPR that is a return, from the supplier side or from a customer, the
                // original receipt in veza becomes the lot that the items are later posted into.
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

            // The final number comes from the requested date or today, the three characters at
            // positions 9 to 11 of the draft number, and the warehouse. The draft number must be
            // at least 12 characters long, or substring throws.
            zvanicanBrojDokumenta = CommonDocs.makeFinalDocNumber(td, connection,
                (zahtevaniDatumObrade == null) ? NorverioDate.dateDokDanas() : zahtevaniDatumObrade,
                brojdok.substring(9, 12), mt.data.sifra);

            // The callback learns the final number before any item is processed.
            if (addFunc != null) {
                addFunc.dobijenJeBrojDokumenta(zvanicanBrojDokumenta);
            }

            if (vrstaDok.equals("DPR")) {
                // The DPR master is read again, gets new IDs unless it carries an initial state,
                // keeps the draft number in vezazapocet and the final number in veza when veza was
                // empty, and is saved with recomputed amounts and the configured posting scheme.
                // Its id is linked to each item later.
                Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
                dpt.getPrijemForBrojDok(brojdok, false);
                pocetnoStanje = dpt.data.pocetno_stanje;
                if (!pocetnoStanje) {
                    dpt.ozvanicenjeAzuriranjeIDs(td);
                }

                dpt.data.vezazapocet = brojdok;
                if (dpt.data.veza.equals("")) {
                    dpt.data.veza = zvanicanBrojDokumenta;
                }
                dpt.azurirajIznose(td, true);
                String semaknjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), KNJIZENJE_DPR.getValue());
                dpt.data.sema_knjizenja = semaknjizenja;
                id_master = dpt.insertData();
                dugpot = dpt.data.duguje;
                // dugpot chooses between the receipt path and the issue path for every item, and
                // datdok is later copied onto each item.
                datdok = dpt.data.datdok;
                tableNameMaster = CommonDocs.getTableName(td, connection, vrstaDok);
                tableNameStavke = tableNameMaster + "_stavka";
                semaMaster = td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM);
                semaStavke = td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
                transakcija = NorverioTransakcije.OZVANICENJE_DPR;
                messSubject = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
            } else if (vrstaDok.equals("MPN")) {
                // The price-level master is saved with its posting scheme. Its items are saved
                // with that scheme and the master's date.
                Mpn_nivelacija_cenaTable mpt = new Mpn_nivelacija_cenaTable(connection, td.getSchema(SCHEMA.MPN_NIVELACIJA_CENA));
                mpt.getNivelacijaForBrojDok(brojdok);
                mpt.data.vezazapocet = brojdok;
                if (mpt.data.vezazapocet.equals("")) {
                    mpt.data.vezazapocet = zvanicanBrojDokumenta;
                }
                String semaknjizenja = "";
                semaknjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), KNJIZENJE_NIVELACIJE_CENA.getValue());
                mpt.data.sema_knjizenja = semaknjizenja;
                id_master = mpt.insertData();
                dugpot = mpt.data.duguje;
                datdok = mpt.data.datdok;
                tableNameMaster = CommonDocs.getTableName(td, connection, vrstaDok);
                tableNameStavke = tableNameMaster + "_stavka";
                semaMaster = td.getSchema(SCHEMA.MPN_NIVELACIJA_CENA);
                semaStavke = td.getSchema(SCHEMA.MPN_NIVELACIJA_CENA_STAVKA);
                transakcija = NorverioTransakcije.OZVANICENJE_MPN;
                messSubject = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
            } else if (vrstaDok.equals("IZD")) {
                // The IZD master is only read here. It is renamed at the end together with the sum
                // of its item amounts.
                Izd_izdatnica_za_proizvodnjuTable izd = new Izd_izdatnica_za_proizvodnjuTable(td, connection, td.getSchema(SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU));
                izd.getIzdatnicaForSifra(brojdok);
                dugpot = izd.data.duguje;
                datdok = izd.data.datdok;
                tableNameMaster = CommonDocs.getTableName(td, connection, vrstaDok);
                tableNameStavke = tableNameMaster + "_stavka";
                semaMaster = td.getSchema(SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU);
                semaStavke = td.getSchema(SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA);
                transakcija = NorverioTransakcije.OZVANICENJE_IZD;
                messSubject = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
            } else if (vrstaDok.equals("MMI")) {
                // brojDokMMP is the linked transfer receipt, posted later by a nested call.
                // tipPrenosa becomes the static transfer type, and isPrijemIzDorade is set when
                // the area is the rework-receipt area.
                Mmi_medjumagacinski_izlazTable mmi = new Mmi_medjumagacinski_izlazTable(connection, td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
                mmi.getMMIForSifra(brojdok);
                brojDokMMP = mmi.data.veza_ulaz;
                dugpot = mmi.data.duguje;
                datdok = mmi.data.datdok;
                tipPrenosa = mmi.data.tip_prenosa;
                tableNameMaster = CommonDocs.getTableName(td, connection, vrstaDok);
                tableNameStavke = tableNameMaster + "_stavka";
                semaMaster = td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ);
                semaStavke = td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA);
                transakcija = NorverioTransakcije.OZVANICENJE_MMI;
                messSubject = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                String oblast = mmi.data.oblast;
                MedjumagacinskiPrenosi tipPrenosa = Magart_pcTable.tipPrenosa;
                if (oblast.equals(MedjumagacinskiPrenosi.prijemIzDorade.getValue())) {
                    isPrijemIzDorade = true;
                }
            } else if (vrstaDok.equals("PRN")) {
                // PRN follows the MMI pattern, with its own tables but the same transaction and
                // message type.
                Prn_prenosTable prn = new Prn_prenosTable(connection, td.getSchema(SCHEMA.PRN_PRENOS));
                prn.getMMIForSifra(brojdok);
                brojDokMMP = prn.data.veza_ulaz;
                dugpot = prn.data.duguje;
                datdok = prn.data.datdok;
                tipPrenosa = prn.data.tip_prenosa;
                tableNameMaster = CommonDocs.getTableName(td, connection, vrstaDok);
                tableNameStavke = tableNameMaster + "_stavka";
                semaMaster = td.getSchema(SCHEMA.PRN_PRENOS);
                semaStavke = td.getSchema(SCHEMA.PRN_PRENOS_STAVKA);
                transakcija = NorverioTransakcije.OZVANICENJE_MMI;
                messSubject = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
            } else if (vrstaDok.equals("MMP")) {
                // mmpVezaIzdatnica, the linked issue document, is copied onto the items unless the
                // transfer type is OS_RB or SI_RB.
                Mmp_medjumagacinski_prijemTable mmp = new Mmp_medjumagacinski_prijemTable(connection, td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
                mmp.getMMPForSifra(brojdok);
                dugpot = mmp.data.duguje;
                datdok = mmp.data.datdok;
                tipPrenosa = mmp.data.tip_prenosa;
                tableNameMaster = CommonDocs.getTableName(td, connection, vrstaDok);
                tableNameStavke = tableNameMaster + "_stavka";
                semaMaster = td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);
                semaStavke = td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);
                mmpVezaIzdatnica = mmp.data.veza_izlaz;
                transakcija = NorverioTransakcije.OZVANICENJE_MMP;
                messSubject = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
            } else if (vrstaDok.equals("DOT")) {
                Dot_otpremnice_domacih_kupacaTable dot = new Dot_otpremnice_domacih_kupacaTable(connection, td.getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
                dot.getOtpremForBrojDok(brojdok, false);
                dot.ozvanicenjeAzuriranjeIDs(td);
                dot.azurirajIznose(td, true);
                id_master = dot.insertData();
                dugpot = dot.data.duguje;
                datdok = dot.data.datdok;
                tableNameMaster = CommonDocs.getTableName(td, connection, vrstaDok);
                tableNameStavke = tableNameMaster + "_stavka";
                semaMaster = td.getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA);
                semaStavke = td.getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA);
                transakcija = NorverioTransakcije.OZVANICENJE_DOT;
                // The subject and text stay empty when withCommit is false. The message is sent
                // only inside the commit block, which also requires withCommit.
                if (withCommit) {
                    messSubject = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                    messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                }

            } else if (vrstaDok.equals("PIP")) {
                Pip_prijemnica_iz_proizvodnjeTable dpt = new Pip_prijemnica_iz_proizvodnjeTable(connection, td.getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE));
                dpt.getPrijemForBrojDok(brojdok, false);
                id_master = dpt.insertData();
                dugpot = dpt.data.duguje;
                datdok = dpt.data.datdok;
                tableNameMaster = CommonDocs.getTableName(td, connection, vrstaDok);
                tableNameStavke = tableNameMaster + "_stavka";
                semaMaster = td.getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE);
                semaStavke = td.getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA);
                transakcija = NorverioTransakcije.OZVANICENJE_PIP;
                messSubject = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                messText = "Ozvanicen dokument:" + zvanicanBrojDokumenta;
                // pravi predajnicu proizvodnje ako nije dokument pravljen zbog povracaja u proizvodnju
                predajnicaTable = new Ppd_proizvodnja_predajnicaTable(connection, td.getSchema(SCHEMA.PPD_PROIZVODNJA_PREDAJNICA));
                boolean imaKarantin = NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "predajnica_predacuje_karantin");
                if (dpt.data.oblast.equals(MedjumagacinskiPrenosi.povracajProizvodnja.getValue()) && !imaKarantin) {
                    isPovracajUProizvodnjuBezKarantina = true;
                } else {
                    isPovracajUProizvodnjuBezKarantina = false;
                }
                if (!isPovracajMmUProizvodnju && !isPovracajUProizvodnjuBezKarantina) {
                    predajnicaTable.getPredajnicaForSifra(dpt.data.predajnica);
                }
            }
            // The lock is taken after the master rows are saved and before the items are read, and
            // it is held until the commit or rollback in finally.
            magArtPC.lockMagArtPC();
            // Items are read by draft number in rb order. The schema used for the item table is
            // semaMaster.
            sqlStavke = String.format(
                "SELECT * FROM  %s.%s WHERE aktivan and brojdok=? ORDER BY rb",
                semaMaster, tableNameStavke);
            rset = AL.executePreparedQuery(connection, sqlStavke, brojdok);

            // One timestamp for the whole document, used as the receipt time of every new lot it
            // creates.
            Timestamp tsNow = new Timestamp(new java.util.Date().getTime());
            NorverioDFP iznos = NorverioDFP.NULA;
            NorverioDFP nabcena = NorverioDFP.NULA;
            Dpr_domaci_prijem_stavkaTable dpst = null;
            // Each item goes through its type branch, which fills podaci and nabcena and saves the
            // item, and then through the shared posting below. imaStavke records that at least one
            // item was seen.
            while (rset.next()) {
                imaStavke = true;
                int rbStavke = 0;
                if (vrstaDok.equals("DPR")) {
                    dpst = new Dpr_domaci_prijem_stavkaTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                    dpst.rsToData(rset);
                    // A return item cannot exceed what is still returnable. With 3 still
                    // returnable and an item of -5 the sum is -2, so the method shows a dialog and
                    // returns null without posting.
                    NorverioDFP kolicinaZaPovracaj = dpst.getPreostalaKolicinaZaPovracaj();
                    kolicinaZaPovracaj = kolicinaZaPovracaj.add(dpst.data.kolicina);
                    if (kolicinaZaPovracaj.lessThan(NorverioDFP.NULA) && dpst.data.oblast.equals("povracaj")) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(td.getNorverioIFrame(), "Dokument se ne može ozvaničiti, jer ukupan povraćaj artikal " + dpst.data.artikal + "\npod rednim brojem " + dpst.data.rb + ". prelazi primljenu količinu!", "Ozvaničenje",
                            JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        return null;
                    }
                    // proveravamo da li postoji aktivna cena u cenovniku firme za prodajnu cenu u prijemu robe za prodaju
                    Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(connection, td.getSchema(SCHEMA.ARTIKLI_CENE_FIRMA));
                    // getCenaNaDan throws SQLException when the article has no price for that
                    // date. The method then shows a dialog and returns null, and the finally block
                    // rolls back.
                    try {
                        acft.getCenaNaDan(dpst.data.artikal, dpst.data.datdok);
                    } catch (SQLException e) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "Za artikal: " + dpst.data.artikal + " ne postoje cene u cenovniku!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        return null;
                    }
                    // Goods and wholesale warehouses need a non-zero selling price before a
                    // receipt is accepted.
                    if (mt.data.tipmag.equals(MagacinTable.TipMagEnum.ROBA) && (acft.data.prodcena.equalDFP(NorverioDFP.NULA))) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "Prijem u magacin robe nije moguće izvršiti, jer za artikal: " + dpst.data.artikal + " ne postoji prodajna cena!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        return null;
                    }
                    if ((mt.data.tipmag.equals(MagacinTable.TipMagEnum.VELEPRODAJA)) && (acft.data.prodcena.equalDFP(NorverioDFP.NULA))) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "Prijem u magacin veleprodaje nije moguće izvršiti, jer za artikal: " + dpst.data.artikal + " ne postoji prodajna cena!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        return null;
                    }

                    kolicinaZaPovracaj = dpst.getPreostalaKolicinaZaPovracaj();
                    kolicinaZaPovracaj = kolicinaZaPovracaj.add(dpst.data.kolicina);
                    // The purchase price is read from the item's original lot before the lot
                    // number is replaced, so the new lot takes the final document number and tsNow
                    // while keeping the old lot's price.
                    podaci = dpst.getDataForMagArt(td);
                    nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection, podaci.kontigent, dpst.data.artikal,
                        dpst.data.pozicija, dpst.data.za_upotrebu, dpst.data.datproiz,
                        dpst.data.datvazido, dpst.data.smena);
                    podaci.kontigent = zvanicanBrojDokumenta;
                    podaci.tsKontigenta = tsNow;

                    if (!pocetnoStanje) {
                        dpst.ozvanicenjeAzuriranjeIDs(td);
                    }

                    // Links the item to the master row saved above.
                    dpst.data.id_domaci_prijem = id_master;
                    rbStavke = dpst.data.rb;
                    if (dpst.data.veza.equals("")) {
                        dpst.data.veza = zvanicanBrojDokumenta;
                    }

                    // The posting scheme depends on the master: fixed assets first, then small
                    // inventory, otherwise the ordinary DPR scheme.
                    Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
                    dpt.getPrijemForBrojDok(dpst.data.brojdok, false);
                    String semaknjizenja = "";
                    if (dpt.data.za_osnovna_sredstva) {
                        semaknjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), KNJIZENJE_OSNOVNOG_SREDSTVA.getValue());
                    } else if (dpt.data.za_sitan_inventar) {
                        semaknjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), KNJIZENJE_SITNOG_INVENTARA.getValue());
                    } else {
                        semaknjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), KNJIZENJE_DPR.getValue());
                    }
                    dpst.data.sema_knjizenja = semaknjizenja;
                    // A storno item saves a counterpart built by getStavkaForStorno, marks it as
                    // storno and posts into the item's veza lot through isAnexDPR.
                    if (dpst.data.storno) {
                        Dpr_domaci_prijem_stavkaTable dpstStorno = new Dpr_domaci_prijem_stavkaTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                        dpstStorno.getStavkaForStorno(dpst, true);
                        dpstStorno.data.storno = true;
                        dpstStorno.insertData();
                        isAnexDPR = true;
                        brojdokOriginalaPovracajaDPR = dpst.data.veza;
                    } else {
                        isAnexDPR = false;
                    }
                    dpst.data.datdok = datdok;
                    dpst.insertData();
                    // The item's batch attributes go into the static fields that are passed to the
                    // update methods below.
                    zaUpotrebu = dpst.data.za_upotrebu;
                    datPrizvodnje = dpst.data.datproiz;
                    datVaziDo = dpst.data.datvazido;
                    smena = dpst.data.smena;
                } else if (vrstaDok.equals("MPN")) {
                    Mpn_nivelacija_cena_stavkaTable ncst = new Mpn_nivelacija_cena_stavkaTable(connection, td.getSchema(SCHEMA.MPN_NIVELACIJA_CENA_STAVKA));
                    ncst.rsToData(rset);
                    String semaknjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), KNJIZENJE_NIVELACIJE_CENA.getValue());
                    ncst.data.sema_knjizenja = semaknjizenja;
                    ncst.data.datdok = datdok;
                    ncst.insertData();
                } else if (vrstaDok.equals("IZD")) {
                    // IZD items get price and amount from the card schema, and the amounts add up
                    // to the master's total. A failed article lookup is only logged, and sifra3
                    // takes the place of sifra when present, as in azuriranjeIzlaza.
                    Izd_izdatnica_za_proizvodnju_stavkaTable izds = new Izd_izdatnica_za_proizvodnju_stavkaTable(connection, td.getSchema(SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
                    izds.rsToData(rset);
                    izds.azurirajCenuIznos(td.getSchema(SCHEMA.MAGART_PC));
                    iznos = iznos.add(izds.data.iznos);
                    podaci = izds.getDataForMagArt(td);
                    rbStavke = izds.data.rb;
                    izds.data.datdok = datdok;
                    izds.insertData();
                    ArtikliTable at = new ArtikliTable(connection, td.getSchema(SCHEMA.ARTIKLI));
                    try {
                        at.getArtikalForSifra(izds.data.artikal);
                    } catch (Exception ex) {
                        AL.logException(ex, "IzdatnicaZaProizvodnjuTab.izmenaStavkeBMouseReleased 2", 0);
                    }
                    String sifraArtiklaKojiSeAzurira = "";
                    if (at.data.sifra3.equals("")) {
                        sifraArtiklaKojiSeAzurira = at.data.sifra;
                    } else {
                        sifraArtiklaKojiSeAzurira = at.data.sifra3;
                    }
                    nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection, podaci.kontigent, sifraArtiklaKojiSeAzurira,
                        izds.data.pozicija, izds.data.za_upotrebu, izds.data.datproiz,
                        izds.data.datvazido, izds.data.smena);
                    zaUpotrebu = izds.data.za_upotrebu;
                    datPrizvodnje = izds.data.datproiz;
                    datVaziDo = izds.data.datvazido;
                    smena = izds.data.smena;
                    if (izds.data.storno) {
                        isStorno = true;
                    }
                } else if (vrstaDok.equals("MMI")) {
                    Mmi_medjumagacinski_izlaz_stavkaTable mmis = new Mmi_medjumagacinski_izlaz_stavkaTable(connection, td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
                    mmis.rsToData(rset);
                    // Returns to production or odlezavanje flip the quantity's sign and set the
                    // flag that makes azuriranjeUlaza value the item at the card average.
                    if (mmis.data.tip_prenosa.equals(MedjumagacinskiPrenosi.povracajProizvodnja.getValue())) {
                        mmis.data.kolicina = mmis.data.kolicina.negate();
                        isPovracajMmUProizvodnju = true;
                    } else if (mmis.data.tip_prenosa.equals(MedjumagacinskiPrenosi.povracajOdlezavanje.getValue())) {
                        mmis.data.kolicina = mmis.data.kolicina.negate();
                        isPovracajMmUOdlezavanje = true;
                    }
                    Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(connection, td.getSchema(SCHEMA.ARTIKLI_CENE_FIRMA));
                    try {
                        // The price date comes from addFunc, so this branch needs a non-null
                        // addFunc.
                        acft.getCenaNaDan(mmis.data.sifra, addFunc.getDatumUlaznogDokumenta());
                    } catch (SQLException e) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "Za artikal: " + mmis.data.sifra + " ne postoje cene u cenovniku!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        return null;
                    }
                    // A transfer whose type value contains "_MP" needs a non-zero retail price.
                    if (acft.data.mpcena.equalDFP(NorverioDFP.NULA) && tipPrenosa.getValue().contains("_MP")) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "Prenos u maloprodajni magacin nije moguće izvršiti, jer za artikal: " + mmis.data.sifra + " ne postoji maloprodajna cena!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        return null;
                    }
                    mmis.azurirajIznos(td);
                    iznos = iznos.add(mmis.data.iznos);
                    podaci = mmis.getDataForMagArt(td);
                    rbStavke = mmis.data.rb;
                    realna_nabavna_vrednost = true;
                    mmis.data.datdok = datdok;
                    mmis.insertData();
                    String oblast = mmis.data.oblast;
                    MedjumagacinskiPrenosi tipPrenosa = Magart_pcTable.tipPrenosa;
                    // Outside the rework-receipt area the lot price is used. When that price is
                    // zero, a transfer into retail from a non-retail type needs the receipt item
                    // category "cena iz cenovnika", and MP_MP always aborts. Other types fall back
                    // to the supplier's last purchase price and are marked as not the real
                    // purchase value.
                    if (!oblast.equals(MedjumagacinskiPrenosi.prijemIzDorade.getValue())) {
                        nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection, podaci.kontigent, mmis.data.sifra,
                            mmis.data.pozicija, mmis.data.za_upotrebu, mmis.data.datproiz,
                            mmis.data.datvazido, mmis.data.smena);
                        if (nabcena.equalDFP(NorverioDFP.NULA)) {
                            if ((!tipPrenosa.getValue().contains("MP_")) && (tipPrenosa.getValue().contains("_MP"))) {
                                Mmp_medjumagacinski_prijem_stavkaTable mmpst = new Mmp_medjumagacinski_prijem_stavkaTable(connection, td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                                mmpst.getMMPSForSifra(mmis.data.veza_prijem, rbStavke);
                                if (!mmpst.data.kategorija.equals("cena iz cenovnika")) {
                                    Object[] options = {"OK"};
                                    JOptionPane.showOptionDialog(null, "Prenos u maloprodajni magacin nije moguće izvršiti, jer za artikal: " + mmis.data.sifra + " za prijem: " + mmis.data.kontigent + " ne postoji nabavna cena!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                                    return null;
                                }
                            } else if (tipPrenosa.getValue().equals("MP_MP")) {
                                Object[] options = {"OK"};
                                JOptionPane.showOptionDialog(null, "Prenos u maloprodajni magacin nije moguće izvršiti, jer za artikal: " + mmis.data.sifra + " za prijem: " + mmis.data.kontigent + " ne postoji nabavna cena!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                                return null;
                            } else {
                                Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                                dpt.getPrijemForBrojDok(podaci.kontigent, true);
                                nabcena = Magart_ulaz_izlazTable.getPoslednjaNabavnaCena(td, connection, mmis.data.sifra, dpt.data.dobavljac);
                                realna_nabavna_vrednost = false;
                            }
                        }
                    }
                    zaUpotrebu = mmis.data.za_upotrebu;
                    datPrizvodnje = mmis.data.datproiz;
                    datVaziDo = mmis.data.datvazido;
                    smena = mmis.data.smena;
                    if (mmis.data.storno) {
                        isStorno = true;
                    }
                } else if (vrstaDok.equals("PRN")) {
                    Prn_prenos_stavkaTable mmis = new Prn_prenos_stavkaTable(connection, td.getSchema(SCHEMA.PRN_PRENOS_STAVKA));
                    mmis.rsToData(rset);
                    mmis.azurirajIznos(td);
                    iznos = iznos.add(mmis.data.iznos);
                    podaci = mmis.getDataForMagArt(td);
                    rbStavke = mmis.data.rb;
                    realna_nabavna_vrednost = true;
                    mmis.data.datdok = datdok;
                    mmis.insertData();
                    // PRN items price the lot through the goods and material variant, which also
                    // takes izbornasifra. A zero result falls back to the supplier's last price.
                    nabcena = Magart_ulaz_izlazTable.getCenaUKontigentuPrenosRobeIMaterijala(td, connection,
                        podaci.kontigent, mmis.data.sifra, mmis.data.izbornasifra, mmis.data.pozicija,
                        mmis.data.za_upotrebu, mmis.data.datproiz, mmis.data.datvazido, mmis.data.smena);
                    if (nabcena.equalDFP(NorverioDFP.NULA)) {
                        Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                        dpt.getPrijemForBrojDok(podaci.kontigent, true);
                        nabcena = Magart_ulaz_izlazTable.getPoslednjaNabavnaCena(td, connection, mmis.data.sifra, dpt.data.dobavljac);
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
                    Mmp_medjumagacinski_prijem_stavkaTable mmps = new Mmp_medjumagacinski_prijem_stavkaTable(connection, td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                    Mmi_medjumagacinski_izlaz_stavkaTable mmis = null;
                    mmps.rsToData(rset);
                    // Return transfer types flip the quantity's sign before the amount is
                    // recomputed.
                    if (mmps.data.tip_prenosa.equals(MedjumagacinskiPrenosi.povracajProizvodnja.getValue()) || mmps.data.tip_prenosa.equals(MedjumagacinskiPrenosi.povracajOdlezavanje.getValue())) {
                        mmps.data.kolicina = mmps.data.kolicina.negate();
                    }
                    mmps.azurirajIznos(td);
                    iznos = iznos.add(mmps.data.iznos);
                    podaci = mmps.getDataForMagArt(td);
                    rbStavke = mmps.data.rb;
                    Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(connection, td.getSchema(SCHEMA.ARTIKLI_CENE_FIRMA));
                    try {
                        // abfal prices by the item's own date, and every other transfer type uses
                        // the date of the incoming document from addFunc.
                        if (mmps.data.tip_prenosa.equals(MedjumagacinskiPrenosi.abfal.getValue())) {
                            acft.getCenaNaDan(mmps.data.sifra, mmps.data.datdok);
                        } else {
                            acft.getCenaNaDan(mmps.data.sifra, addFunc.getDatumUlaznogDokumenta());
                        }
                    } catch (SQLException e) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "Za artikal: " + mmps.data.sifra + " ne postoje cene u cenovniku!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        return null;
                    }
                    if (mt.data.tipmag.equals(MagacinTable.TipMagEnum.ROBA) && (acft.data.prodcena.equalDFP(NorverioDFP.NULA))) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "Prenos u magacin robe nije moguće izvršiti, jer za artikal: " + mmps.data.sifra + " ne postoji prodajna cena!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        return null;
                    }
                    if ((mt.data.tipmag.equals(MagacinTable.TipMagEnum.VELEPRODAJA)) && (acft.data.prodcena.equalDFP(NorverioDFP.NULA))) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(null, "Prenos u magacin veleprodaje nije moguće izvršiti, jer za artikal: " + mmps.data.sifra + " ne postoji prodajna cena!", "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                        return null;
                    }

                    if ((!tipPrenosa.equals(MedjumagacinskiPrenosi.OS_RB)) && (!tipPrenosa.equals(MedjumagacinskiPrenosi.SI_RB))) {
                        mmps.data.veza_izdatnica = mmpVezaIzdatnica;
                    }
                    // abfal items are valued at the planned price, for example 4 units at 2.5 give
                    // an amount of 10.
                    if (tipPrenosa.equals(MedjumagacinskiPrenosi.abfal)) {
                        mmps.data.cena = acft.data.plancena;
                        mmps.data.iznos = acft.data.plancena.multiply(mmps.data.kolicina);
                    }
                    mmps.data.datdok = datdok;
                    mmps.insertData();
                    realna_nabavna_vrednost = true;
                    // The source item is read from PRN or MMI items depending on the linked issue
                    // number. The Prn type is assigned to the Mmi-typed variable, so it is a
                    // subtype of it.
                    if (mmps.data.veza_izdatnica.contains("PRN")) {
                        mmis = new Prn_prenos_stavkaTable(connection, td.getSchema(SCHEMA.PRN_PRENOS_STAVKA));
                    } else {
                        mmis = new Mmi_medjumagacinski_izlaz_stavkaTable(connection, td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
                    }
                    // The price source follows the transfer type. OS_RB uses the asset's present
                    // value, and a failure is only logged, leaving nabcena from the previous item.
                    // SI_RB uses the inventory price, and abfal uses zero. Other types read the
                    // lot through the source item's position.
                    if ((tipPrenosa.equals(MedjumagacinskiPrenosi.OS_RB))) {
                        try {
                            nabcena = Osnovna_sredstvaTable.getSadasnjaVrednostOS(td, connection, mmps.data.veza_izdatnica);
                        } catch (Exception ex) {
                            AL.logException(ex, "Magart_pc.ozvanicenjeDokumenta", 0, false);
                        }
                    } else if ((tipPrenosa.equals(MedjumagacinskiPrenosi.SI_RB))) {
                        nabcena = Sitan_inventarTable.getCenaSI(td, connection, mmps.data.veza_izdatnica);
                    } else if ((tipPrenosa.equals(MedjumagacinskiPrenosi.abfal))) {
                        nabcena = NorverioDFP.NULA;
                    } else {
                        mmis.getMmiStavkaForBrojdokRb(mmps.data.veza_izdatnica, mmps.data.rb);
                        if (mmps.data.veza_izdatnica.contains("PRN")) {
                            nabcena = Magart_ulaz_izlazTable.getCenaUKontigentuPrenosRobeIMaterijala(td, connection,
                                podaci.kontigent, mmps.data.sifra, mmps.data.izbornasifra, mmis.data.pozicija, mmps.data.za_upotrebu,
                                mmps.data.datproiz, mmps.data.datvazido, mmps.data.smena);
                        } else if ((mmps.data.oblast.equals(MedjumagacinskiPrenosi.doradaSirovina.getValue()))) {
                            nabcena = NorverioDFP.NULA;
                        } else {

                            nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection, podaci.kontigent, mmps.data.sifra,
                                mmis.data.pozicija, mmps.data.za_upotrebu, mmps.data.datproiz,
                                mmps.data.datvazido, mmps.data.smena);
                        }
                    }
                    // Apart from OS_RB, SI_RB, abfal and the rework raw-material area, a zero
                    // price falls back to the supplier's last purchase price.
                    if ((!tipPrenosa.equals(MedjumagacinskiPrenosi.OS_RB)) && (!tipPrenosa.equals(MedjumagacinskiPrenosi.SI_RB)) && (!tipPrenosa.equals(MedjumagacinskiPrenosi.abfal)) && (nabcena.equalDFP(NorverioDFP.NULA))) {
                        if (!mmps.data.oblast.equals(MedjumagacinskiPrenosi.doradaSirovina.getValue())) {
                            Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                            dpt.getPrijemForBrojDok(podaci.kontigent, true);
                            nabcena = Magart_ulaz_izlazTable.getPoslednjaNabavnaCena(td, connection, mmps.data.sifra, dpt.data.dobavljac);
                            realna_nabavna_vrednost = false;
                        }
                    }
                    // OS_RB stamps today's write-off date on the fixed asset. SI_RB records a
                    // small-inventory change, and the inventory itself gets the write-off date
                    // when its stock minus the transferred quantity is zero.
                    if ((tipPrenosa.equals(MedjumagacinskiPrenosi.OS_RB))) {
                        Osnovna_sredstvaTable ost = new Osnovna_sredstvaTable(connection, td.getSchema(SCHEMA.OSNOVNA_SREDSTVA));
                        ost.getSredstvoForSifra(mmps.data.veza_izdatnica);
                        ost.data.datum_isknjizenja = new java.sql.Date((new java.util.Date()).getTime());
                        ost.insertData();
                    } else if ((tipPrenosa.equals(MedjumagacinskiPrenosi.SI_RB))) {
                        Sitan_inventar_promeneTable sipt = new Sitan_inventar_promeneTable(connection, td.getSchema(SCHEMA.SITAN_INVENTAR_PROMENE));
                        Sitan_inventarTable sit = new Sitan_inventarTable(connection, td.getSchema(SCHEMA.SITAN_INVENTAR));
                        sit.getInventarForSifra(mmps.data.veza_izdatnica);
                        sipt.data.sifra = mmps.data.veza_izdatnica;
                        sipt.data.datum_isknjizenja = addFunc.getDatumUlaznogDokumenta();
                        sipt.data.kolicina = mmps.data.kolicina;
                        sipt.data.vrednost = mmps.data.kolicina.multiply(Sitan_inventarTable.getCenaSI(td, connection, mmps.data.veza_izdatnica));
                        sipt.data.opis = "Prenet sitan inventar u robu po dokumentu: " + zvanicanBrojDokumenta;
                        if (sit.getStanje(td, connection).subtract(mmps.data.kolicina).equals(NorverioDFP.NULA)) {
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
                    Dot_otpremnice_domacih_kupaca_stavkaTable dots = new Dot_otpremnice_domacih_kupaca_stavkaTable(connection, td.getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA));
                    dots.rsToData(rset);
                    // DOT items get new IDs. For an unrecorded sale the item's proizvodnja is set
                    // to the final number.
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
                } else if (vrstaDok.equals("PIP")) {
                    Pip_prijemnica_iz_proizvodnje_stavkaTable pipt = new Pip_prijemnica_iz_proizvodnje_stavkaTable(connection, td.getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA));
                    pipt.rsToData(rset);
                    // A return without quarantine saves the item with the master's date and reads
                    // the purchase price from the item's own lot. Other PIP items read it from
                    // podaci.kontigent.
                    if (isPovracajUProizvodnjuBezKarantina) {
                        pipt.data.datdok = datdok;
                        pipt.insertData();
                    }
                    podaci = pipt.getDataForMagArt(td);
                    brojdokOriginalaPovracajaDPR = pipt.data.kontigent;
                    if (isPovracajUProizvodnjuBezKarantina) {
                        nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection, brojdokOriginalaPovracajaDPR, pipt.data.artikal,
                            pipt.data.pozicija, pipt.data.za_upotrebu, pipt.data.datproiz,
                            pipt.data.datvazido, pipt.data.smena);
                    } else {
                        nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection, podaci.kontigent, pipt.data.artikal,
                            pipt.data.pozicija, pipt.data.za_upotrebu, pipt.data.datproiz, pipt.data.datvazido,
                            pipt.data.smena);
                    }
                    podaci.kontigent = zvanicanBrojDokumenta;

                    // Ordinary PIP lots start at tsNow, while returns keep the receipt time of the
                    // original lot so that they post back into that lot.
                    if (!isPovracajUProizvodnjuBezKarantina && !isPovracajMmUProizvodnju) {
                        podaci.tsKontigenta = tsNow;
                    } else {
                        podaci.tsKontigenta = Magart_ulaz_izlazTable.getTsPrijem(td, connection, CommonDocs.getMagacinDoc(zvanicanBrojDokumenta), pipt.data.artikal,
                            brojdokOriginalaPovracajaDPR, pipt.data.pozicija, pipt.data.za_upotrebu, pipt.data.datproiz,
                            pipt.data.datvazido, pipt.data.smena);
                    }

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

                    // Only returns without quarantine add to the amount, at planned price times
                    // quantity, which is written onto the master at the end.
                    if (isPovracajUProizvodnjuBezKarantina) {
                        iznos = iznos.add(podaci.cene.data.plancena.multiply(pipt.data.kolicina));
                    }
                }

                // In the nested receipt step for a transfer, items are saved but not posted to the
                // cards unless the transfer type is OS_RB, SI_RB or abfal.
                if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_ULAZ) {
                    if (((!tipPrenosa.equals(MedjumagacinskiPrenosi.OS_RB)) && (!tipPrenosa.equals(MedjumagacinskiPrenosi.SI_RB)) && (!tipPrenosa.equals(MedjumagacinskiPrenosi.abfal)))) {
                        continue;
                    }
                }
                if (dugpot) {
                    // The DPR item reaches azuriranjeUlaza only for initial-state documents;
                    // otherwise it is dropped.
                    if (!pocetnoStanje) {
                        dpst = null;
                    }
                    // Ordinary receipts post into podaci.kontigent. DPR returns and storno, and
                    // PIP production returns, post into the original lot. For example, an MMI with
                    // the production-return flag and no DPR flags meets the first condition,
                    // because it is not a PIP.
                    if ( ((isAnexDPR == false) && (isPovracajPrijema == false) && (isPovracajOdKupca == false)) && ( ((isPovracajMmUProizvodnju == false) && (isPovracajUProizvodnjuBezKarantina == false)) || (vrstaDok.equals("PIP") == false)) ) {
                        magArtPC.azuriranjeUlaza(zvanicanBrojDokumenta, mt, podaci.at,
                            podaci.kolicina, podaci.vrednost, podaci.kontigent,
                            podaci.pozicija, podaci.tsKontigenta, nabcena, zaUpotrebu,
                            datPrizvodnje, datVaziDo, smena, dpst);
                    } else {
                        magArtPC.azuriranjeUlaza(zvanicanBrojDokumenta, mt, podaci.at,
                            podaci.kolicina, podaci.vrednost, brojdokOriginalaPovracajaDPR,
                            podaci.pozicija, podaci.tsKontigenta, nabcena, zaUpotrebu,
                            datPrizvodnje, datVaziDo, smena, dpst);
                    }
                    // The callback gets the card's average after this receipt, together with the
                    // purchase price and whether that price was real.
                    if (addFunc != null) {
                        addFunc.izracunataJeCena(brojdok, podaci.at.data.sifra, rbStavke,
                            magArtPC.data.prosecna_cena, nabcena, realna_nabavna_vrednost, podaci.cene, podaci.kontigent + " " + podaci.tsKontigenta);
                    }
                    // The document date is checked after each item. A non-empty message shows a
                    // dialog and returns null, and the finally block rolls back.
                    String proveriDatumDokumentaPoruka = proveriDatumDokumenta(td, connection, tableNameMaster, semaMaster, brojdok, mt);
                    if (!proveriDatumDokumentaPoruka.equals("")) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(td.getNorverioIFrame(), proveriDatumDokumentaPoruka,
                            "Ozvaničenje", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                            options, options[0]);
                        return null;
                    }
                } else { // ako nije dugpot se radi azuriranje Izlaza...
                    NorverioDFP prosecna_cena = null;
                    if (addFunc != null) {
                        // On the issue path the average is read before the issue, so the callback
                        // sees the price the goods left at.
                        prosecna_cena = getPC(connection, td.getSchema(SCHEMA.MAGART_PC), mt.data.sifra, podaci.at.data.sifra);
                        addFunc.izracunataJeCena(brojdok, podaci.at.data.sifra, rbStavke,
                            prosecna_cena, nabcena, realna_nabavna_vrednost, podaci.cene, podaci.kontigent + " " + podaci.tsKontigenta);
                    }
                    String proveriDatumDokumentaPoruka = proveriDatumDokumenta(td, connection, tableNameMaster, semaMaster, brojdok, mt);
                    if (!proveriDatumDokumentaPoruka.equals("")) {
                        Object[] options = {"OK"};
                        JOptionPane.showOptionDialog(td.getNorverioIFrame(), proveriDatumDokumentaPoruka,
                            "Ozvaničenje", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                            options, options[0]);
                        return null;
                    }
                    // An unrecorded sale posts against a lot named after the final document
                    // number.
                    if (tipOzvanicenja == TipOzvanicenja.NEEVIDENTIRANA_PRODAJA) {
                        magArtPC.azuriranjeIzlaza(zvanicanBrojDokumenta, mt, podaci.at, podaci.kolicina,
                            podaci.vrednost, zvanicanBrojDokumenta, podaci.tsKontigenta, podaci.pozicija, zaUpotrebu,
                            datPrizvodnje, datVaziDo, smena, td);
                    } else {
                        magArtPC.azuriranjeIzlaza(zvanicanBrojDokumenta, mt, podaci.at, podaci.kolicina,
                            podaci.vrednost, podaci.kontigent, podaci.tsKontigenta, podaci.pozicija, zaUpotrebu,
                            datPrizvodnje, datVaziDo, smena, td);
                    }
                    if (vrstaDok.equals("MMI")) {
                        Mmi_medjumagacinski_izlazTable mmit = new Mmi_medjumagacinski_izlazTable(connection, td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
                        mmit.getMMIForSifra(brojdok);
                        if ((mmit.data.tip_prenosa.equals(MedjumagacinskiPrenosi.GP_GP)) && (!prosecna_cena.equalDFP(podaci.cene.data.plancena))) {
                        }
                    }
                }
            }

            // Kept in a local variable because nested calls below reset the static flag, while the
            // PIP step at the end needs this document's value.
            boolean povracajMmUProizvodnjuDok = isPovracajMmUProizvodnju;
            // With no items, commitNeeded stays false, so the finally block rolls back, yet the
            // final number is still returned.
            if (imaStavke) {
                String sqlUpdate = null;
                if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ) {
                    // An MR_SI issue creates one small-inventory record for each distinct article,
                    // with codes counting up from getNextSifra. The master total is written into
                    // the SQL text through iznos.toString.
                    if (tipPrenosa.equals(MedjumagacinskiPrenosi.MR_SI)) {
                        int siSifra = Sitan_inventarTable.getNextSifra(connection, td.getSchema(SCHEMA.SITAN_INVENTAR));
                        sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,vazeci=true,iznos=%s WHERE aktivan AND brojdok=?",
                            semaMaster, tableNameMaster, iznos.toString());
                        AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, brojdok);
                        String sqlArtikal = String.format("SELECT DISTINCT(sifra) FROM  %s.%s WHERE brojdok = ? AND aktivan",
                            semaStavke, tableNameStavke);
                        ResultSet rsetArtikal = AL.executePreparedQuery(connection, sqlArtikal, brojdok);
                        while (rsetArtikal.next()) {
                            String sifra = NorverioPrintSupport.picture(new Integer(siSifra), NorverioPrintSupport.FORMATS.INTEGER, "0000000");
                            String artikal = rsetArtikal.getString("sifra");
                            sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,veza_prijem=?,vazeci=true WHERE aktivan AND brojdok=? AND sifra = ?",
                                semaStavke, tableNameStavke);
                            AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, sifra, brojdok, artikal);
                            siSifra++;
                            String sqlSum = String.format("SELECT SUM(kolicina) as kol, SUM(iznos) as izn FROM  %s.%s WHERE brojdok = ? AND sifra = ? AND aktivan AND vazeci",
                                semaStavke, tableNameStavke);
                            String sqlIzbSif = String.format("SELECT izbornasifra FROM  %s.%s WHERE brojdok = ? AND sifra = ? AND aktivan AND vazeci LIMIT 1",
                                semaStavke, tableNameStavke);
                            NorverioDFP kol = NorverioDFP.NULA;
                            NorverioDFP izn = NorverioDFP.NULA;
                            String siMagacinskaSifra = null;
                            try {
                                // The items were already renamed, so the sums are read by the
                                // final number and negated, for example a summed quantity of -5
                                // gives 5. A query failure is only logged and leaves zero totals
                                // and a null warehouse code.
                                rset = AL.executePreparedQuery(connection, sqlSum, zvanicanBrojDokumenta, artikal);
                                if (rset.next()) {
                                    kol = new NorverioDFP(rset.getBigDecimal("kol")).negate();
                                    izn = new NorverioDFP(rset.getBigDecimal("izn")).negate();
                                }
                                rset = AL.executePreparedQuery(connection, sqlIzbSif, zvanicanBrojDokumenta, artikal);
                                if (rset.next()) {
                                    siMagacinskaSifra = rset.getString("izbornasifra");
                                }
                            } catch (Exception ex) {
                                AL.logException(ex, "Magart_pc.ozvanicenjeDokumenta", 0);
                            }
                            ArtikliTable at = new ArtikliTable(connection, td.getSchema(SCHEMA.ARTIKLI));
                            at.getArtikalForSifra(siMagacinskaSifra);
                            Sitan_inventarTable sit = new Sitan_inventarTable(connection, td.getSchema(SCHEMA.SITAN_INVENTAR));
                            sit.data.sifra = sifra;
                            sit.data.sifra_u_magacinu = siMagacinskaSifra;
                            sit.data.naziv = at.data.naziv;
                            sit.data.puni_naziv = at.data.naziv;
                            sit.data.kolicina = kol;
                            sit.data.nabavna_vrednost = izn;
                            sit.data.konto_sitnog_inventara = "000000";
                            sit.insertData();
                        }
                    } else {
                        // The linked receipt is posted by a nested call without its own commit. A
                        // null result stops this document as well. Then both documents are renamed
                        // and linked to each other, and the two numbers are returned joined by a
                        // space.
                        zvanicanBrojDokMMP = ozvanicenjeDokumenta(td, connection, brojDokMMP, addFunc,
                            TipOzvanicenja.MEDJUMAGACINSKI_ULAZ, false);
                        if (zvanicanBrojDokMMP == null) {
                            return null;
                        }
                        sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,veza_ulaz=?,vazeci=true,iznos=%s WHERE aktivan and brojdok=?",
                            semaMaster, tableNameMaster, iznos.toString());
                        AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, zvanicanBrojDokMMP, brojdok);
                        sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,veza_prijem=?,vazeci=true WHERE aktivan and brojdok=?",
                            semaStavke, tableNameStavke);
                        AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, zvanicanBrojDokMMP, brojdok);
                        String tableNameMMP = CommonDocs.getTableName(td, connection, "MMP");
                        String tableNameMMPStavke = tableNameMMP + "_stavka";
                        String semaMasterMMP = td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);
                        String semaStavkeMMP = td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA);
                        sqlUpdate = String.format("UPDATE %s.%s SET veza_izlaz=? WHERE aktivan and brojdok=?",
                            semaMasterMMP, tableNameMMP);
                        AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, zvanicanBrojDokMMP);
                        sqlUpdate = String.format("UPDATE %s.%s SET veza_izdatnica=? WHERE aktivan and brojdok=?",
                            semaStavkeMMP, tableNameMMPStavke);
                        AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, zvanicanBrojDokMMP);
                        zvanicanBrojDokumenta = zvanicanBrojDokumenta + " " + zvanicanBrojDokMMP;
                    }
                } else if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_ULAZ) {
                    // The receipt becomes valid at once only for OS_RB, SI_RB and abfal; other
                    // types are saved with vazeci false.
                    boolean vazeci = false;
                    if (tipPrenosa.equals(MedjumagacinskiPrenosi.OS_RB)
                        || tipPrenosa.equals(MedjumagacinskiPrenosi.SI_RB)
                        || tipPrenosa.equals(MedjumagacinskiPrenosi.abfal)) {
                        vazeci = true;
                    }
                    sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,iznos=%s,vazeci=%s WHERE aktivan and brojdok=?",
                        semaMaster, tableNameMaster, iznos.toString(), Boolean.valueOf(vazeci));
                    AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, brojdok);
                    sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,vazeci=%s WHERE aktivan and brojdok=?",
                        semaStavke, tableNameStavke, Boolean.valueOf(vazeci));
                    AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, brojdok);
                } else if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ) {
                    // Within a chained issue and receipt, a document other than MMI or PRN is the
                    // receipt side. It is renamed, made valid and returned before commitNeeded is
                    // set, and the finally rule skips the commit for MMP and rework DPR so the
                    // outer call commits them.
                    if (!vrstaDok.equals("MMI") && !vrstaDok.equals("PRN")) {
                        sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,iznos=%s,vazeci=true WHERE aktivan and brojdok=?",
                            semaMaster, tableNameMaster, iznos.toString());
                        AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, brojdok);
                        sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,vazeci=true WHERE aktivan and brojdok=?",
                            semaStavke, tableNameStavke);
                        AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, brojdok);
                        return zvanicanBrojDokumenta;
                    }
                    // The linked receipt runs in the same chained mode. Without a requested date
                    // the shortcut overload is used, which passes withCommit true.
                    if (zahtevaniDatumObrade != null) {
                        zvanicanBrojDokMMP = ozvanicenjeDokumenta(td, connection, brojDokMMP, addFunc,
                            TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ, withCommit, zahtevaniDatumObrade);
                    } else {
                        zvanicanBrojDokMMP = ozvanicenjeDokumenta(td, connection, brojDokMMP, addFunc,
                            TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ);
                    }
                    if (zvanicanBrojDokMMP == null) {
                        return null;
                    }
                    sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,veza_ulaz=?,vazeci=true,iznos=%s WHERE aktivan and brojdok=?",
                        semaMaster, tableNameMaster, iznos.toString());
                    AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, zvanicanBrojDokMMP, brojdok);
                    sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,veza_prijem=?,vazeci=true WHERE aktivan and brojdok=?",
                        semaStavke, tableNameStavke);
                    AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, zvanicanBrojDokMMP, brojdok);
                    String tableNameMMP = CommonDocs.getTableName(td, connection, "MMP");
                    String tableNameMMPStavke = tableNameMMP + "_stavka";
                    String semaMasterMMP = td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM);
                    String semaStavkeMMP = td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA);
                    sqlUpdate = String.format("UPDATE %s.%s SET veza_izlaz=? WHERE aktivan and brojdok=?",
                        semaMasterMMP, tableNameMMP);
                    // When the linked receipt is a DPR, its veza and dostavnica, and its items'
                    // veza, get the issue number instead of the MMP link fields.
                    if (zvanicanBrojDokMMP.contains("DPR")) {
                        semaMasterMMP = td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM);
                        semaStavkeMMP = td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
                        tableNameMMP = CommonDocs.getTableName(td, connection, "DPR");
                        tableNameMMPStavke = tableNameMMP + "_stavka";
                        sqlUpdate = String.format("UPDATE %s.%s SET veza=?, dostavnica=? WHERE aktivan and brojdok=?",
                            semaMasterMMP, tableNameMMP);
                        AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, zvanicanBrojDokumenta, zvanicanBrojDokMMP);
                    } else {
                        AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, zvanicanBrojDokMMP);
                    }
                    sqlUpdate = String.format("UPDATE %s.%s SET veza_izdatnica=? WHERE aktivan and brojdok=?",
                        semaStavkeMMP, tableNameMMPStavke);
                    if (zvanicanBrojDokMMP.contains("DPR")) {
                        sqlUpdate = String.format("UPDATE %s.%s SET veza=? WHERE aktivan and brojdok=?",
                            semaStavkeMMP, tableNameMMPStavke);
                    }
                    AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, zvanicanBrojDokMMP);
                    zvanicanBrojDokumenta = zvanicanBrojDokumenta + " " + zvanicanBrojDokMMP;
                } else if (!vrstaDok.equals("IZD") && !isPovracajUProizvodnjuBezKarantina) {
                    // Other types apart from IZD and returns to production without quarantine only
                    // get renamed and marked valid. An ordinary PIP also saves its handover record
                    // linked to the final number.
                    sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,vazeci=true WHERE aktivan and brojdok=?",
                        semaMaster, tableNameMaster);
                    AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, brojdok);
                    sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,vazeci=true WHERE aktivan and brojdok=?",
                        semaStavke, tableNameStavke);
                    AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, brojdok);
                    if (vrstaDok.equals("PIP") && !isPovracajMmUProizvodnju && !isPovracajUProizvodnjuBezKarantina) {
                        predajnicaTable.data.prijemnica = zvanicanBrojDokumenta;
                        predajnicaTable.insertData();
                    }
                } else {
                    // IZD documents and returns to production without quarantine are renamed
                    // together with the summed amount.
                    sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,vazeci=true,iznos=%s WHERE aktivan and brojdok=?",
                        semaMaster, tableNameMaster, iznos.toString());
                    AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, brojdok);
                    sqlUpdate = String.format("UPDATE %s.%s SET brojdok=?,vazeci=true WHERE aktivan and brojdok=?",
                        semaStavke, tableNameStavke);
                    AL.executePreparedUpdate(connection, sqlUpdate, zvanicanBrojDokumenta, brojdok);
                }
                // A return to production by MMI builds and posts a PIP for the returned goods from
                // the linked receipt's final number.
                if (vrstaDok.equals("MMI") && povracajMmUProizvodnjuDok) {
                    pravljenjePIPKodPovracaja(td, connection, addFunc, semaMaster, zvanicanBrojDokMMP);
                }
                // The only place that allows a commit. Every early return and every exception
                // before it leads to a rollback in finally.
                commitNeeded = true;
            }
            return zvanicanBrojDokumenta;

        } catch (Exception e) {
            // Logged and rethrown. The finally block still runs and rolls back, because
            // commitNeeded is false on every path that reaches here.
            AL.logException(e);
            throw e;
        } finally {
            if (rset != null) {
                try {
                    rset.close();

                    rset = null;
                } catch (Exception e) {
                }
            }
            // u ulancanom ozvanicenju MMP (ili DPR iz dorade) commit se preskace
            if ((tipOzvanicenja.ordinal() != TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ.ordinal()
                    || (!vrstaDok.equals("MMP") && (!vrstaDok.equals("DPR") || !isPrijemIzDorade))) && withCommit) {
                // The message is sent only when committing. Commit and rollback failures are
                // logged and not thrown, so the caller gets the number even if the commit failed.
                try {
                    if (commitNeeded) {
                        if ((transakcija != null) && (commitNeeded)) {
                            td.sendMessage(connection, transakcija, messSubject, messText);
                        }
                        connection.commit();
                    } else {
                        connection.rollback();
                    }
                } catch (SQLException ex) {
                    AL.logException(ex);
                }
            }
        }
    }

    /**
     * Returns an empty string when the document may be posted, otherwise the message to show. It
     * reads the business year for the current subfirm and the document date from the master table,
     * and exceptions are logged and rethrown.
     */
    public static synchronized String proveriDatumDokumenta(NorverioTaskData td, Connection connection,
        String tableNameMaster, String semaMaster, String brojDok, MagacinTable magT)
            throws Exception {
        GregorianCalendar kalendar = new GregorianCalendar();

        String sqlStavke = String.format("SELECT poslovna_godina FROM  %s.grupa WHERE aktivan and vazeci and podfirma=?",
            td.getSchema(SCHEMA.GRUPA));
        String sqlDatDok = String.format("SELECT datdok FROM  %s.%s WHERE aktivan and brojdok=?",
            semaMaster, tableNameMaster);
        ResultSet rs = null;
        ResultSet rsDatDok = null;

        try {
            rs = AL.executePreparedQuery(connection, sqlStavke, Long.valueOf(td.getNorverioGroupInfo().getPodfirma()));
            rsDatDok = AL.executePreparedQuery(connection, sqlDatDok, brojDok);
            java.util.Date datum = new java.util.Date();
            Date datumDanas = new java.sql.Date(datum.getTime());
            Date datumDokumenta = null;
            int godina = 0;
            int godinaTekuca = 0;
            if (rs.next()) {
                godinaTekuca = rs.getInt("poslovna_godina");
            }
            if (rsDatDok.next()) {
                datumDokumenta = rsDatDok.getDate("datdok");
            }
            // The back-dating window applies only when the preference (default true) and the
            // warehouse's kontrola_datuma are both on and no storno item was seen. DAY_OF_WEEK 2
            // is Calendar.MONDAY, which allows a difference up to 3 from getDiffDays; other days
            // allow up to 1.
            if (NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "kontrola_datuma_dokumenta", true) && (magT.data.kontrola_datuma) && (isStorno == false)) {
                int dan = kalendar.get(Calendar.DAY_OF_WEEK);
                if (dan == 2) {
                    if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 3) {
                        return "Datum dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " ne sme biti pre datuma od petka!";
                    }
                } else {
                    if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 1) {
                        return "Datum dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " ne sme biti pre jučerašnjeg datuma!";
                    }
                }
            }

            // The year is the first four characters of the date text, which java.sql.Date writes
            // year first, and it must equal poslovna_godina. When no grupa row is found the
            // business year stays 0, so every document fails.
            godina = Integer.valueOf(datumDokumenta.toString().substring(0, 4)).intValue();
            if (godina == godinaTekuca) {
                return "";
            } else {
                return "Godina datuma dokumenta mora biti u tekućoj poslovnoj godini!";
            }
        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC proveriDatumDokumenta", 0);
            throw ex;
        }
    }

    /**
     * Recomputes the receipt items of a DPR from its calculation items, feeds the new amounts into
     * the card averages or the fixed-asset values, updates the lot purchase prices and saves the
     * master. It returns true on success and false after logging any exception; only a failure of
     * the first query shows a dialog and throws.
     */
    private static synchronized boolean ozvanicenjeKalkulacije(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc) throws Exception {
        boolean commitNeeded = false;
        Dpr_domaci_prijem_stavkaTable dpst = new Dpr_domaci_prijem_stavkaTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
        Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
        Dpr_kalkulacija_stavkaTable dpkst = new Dpr_kalkulacija_stavkaTable(connection, td.getSchema(SCHEMA.DPR_KALKULACIJA_STAVKA));
        Magart_pcTable magart_pcTable = new Magart_pcTable(connection, td.getSchema(SCHEMA.MAGART_PC));
        Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(connection, td.getSchema(SCHEMA.PORESKE_STOPE_ARTIKALA));
        // Only calculation items without an incoming cost invoice drive the recalculation. The
        // items that do carry one are summed below as dependent costs.
        String sqlStavke = String.format("SELECT * FROM  %s.dpr_kalkulacija_stavka WHERE aktivan and vazeci and brojdok=? and ulazni_racun_troska = ''",
            td.getSchema(SCHEMA.DPR_KALKULACIJA_STAVKA));
        ResultSet rset = null;
        ResultSet rs = null;
        ResultSet rs1 = null;
        try {
            rset = AL.executePreparedQuery(connection, sqlStavke, brojdok);
        } catch (SQLException ex) {
            AL.logException(ex);
            Object[] options = {"OK"};
            JOptionPane.showOptionDialog(null, "Nije pronadjena kalkulacija za domaci prijem:" + brojdok, "", JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
            throw new Exception("Nije pronadjena kalkulacija za domaci prijem:" + brojdok);
        }
        NorverioGroupInfo currentgroup = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        String username = currentgroup.getImeKorisnika();
        String datum_osoba_kalk = NorverioDate.ansiDate(new NorverioDate().getDate()) + " " + username;
        try {
            while (rset.next()) {
                dpkst.rsToData(rset);
                psa.getStopaForSifra(dpkst.data.porstopa);

                String sqlStavkePrijema = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan AND vazeci AND brojdok = ? AND artikal = ? AND rb = ?",
                    td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                rs = AL.executePreparedQuery(connection, sqlStavkePrijema, brojdok, dpkst.data.artikal, dpkst.data.rb);
                NorverioDFP uk_trosak = NorverioDFP.NULA;
                String sqlZaIznosDodatnogTroska = String.format("SELECT SUM(iznoszavisnitroskovi) AS iznoszavisnitroskovi FROM  %s.dpr_kalkulacija_stavka WHERE aktivan AND vazeci AND brojdok = ? AND artikal = ? AND rb_artikla = ? AND ulazni_racun_troska <> ''",
                    td.getSchema(SCHEMA.DPR_KALKULACIJA_STAVKA));
                rs1 = AL.executePreparedQuery(connection, sqlZaIznosDodatnogTroska, brojdok, dpkst.data.artikal, dpkst.data.rb);
                // The dependent costs are used only when their sum is non-zero, otherwise
                // uk_trosak stays NULA.
                if ((rs1.next()) && (new NorverioDFP(rs1.getBigDecimal("iznoszavisnitroskovi")).unequalDFP(NorverioDFP.NULA))) {
                    uk_trosak = new NorverioDFP(rs1.getBigDecimal("iznoszavisnitroskovi"));
                }
                // Rewinding lets the item rows be read from the start. beforeFirst needs the
                // ResultSet returned by executePreparedQuery to be scrollable.
                rs.beforeFirst();
                while (rs.next()) {
                    dpst.rsToData(rs);
                    // obracuna na novo PC, rabat i drugo za sve stavke
                    dpst.data.porstopa = dpkst.data.porstopa;
                    dpst.data.id_porstopa = dpkst.data.id_porstopa;
                    dpst.data.cena = dpkst.data.cena;
                    dpst.data.rabproc = dpkst.data.rabproc;
                    dpst.data.iznoszavisnitroskovi = uk_trosak;
                    // Amount equals quantity times price, minus discount, plus dependent costs,
                    // for example 50 minus 5 plus 3 gives 48. The new purchase price is amount
                    // over quantity, so 48 over 10 gives 4.8.
                    NorverioDFP vrednost = dpst.data.kolicina.multiply(dpst.data.cena);
                    dpst.data.iznosrabat = vrednost.multiply(dpst.data.rabproc.divide(NorverioDFP.STO));
                    dpst.data.iznos = vrednost.subtract(dpst.data.iznosrabat).add(dpst.data.iznoszavisnitroskovi);
                    dpst.data.iznospdv = dpst.data.iznos.multiply(psa.data.stopa.divide(NorverioDFP.STO));
                    // nova nabavna cena
                    dpst.data.cena = dpst.data.iznos.divide(dpst.data.kolicina);
                    dpst.data.plancena = dpkst.data.plancena;
                    dpst.data.prodcena = dpkst.data.prodcena;
                    dpst.data.prodcena1 = dpkst.data.prodcena1;
                    dpst.data.prodcena2 = dpkst.data.prodcena2;
                    dpst.data.prodcena3 = dpkst.data.prodcena3;
                    dpt.getPrijemForBrojDok(brojdok);
                    NorverioDFP novaProsecnaCena = NorverioDFP.NULA;
                    if (!dpt.data.za_osnovna_sredstva && !dpt.data.za_sitan_inventar) {
                        // The card average becomes the card's stock value plus the recomputed item
                        // amount, divided by the card's stock. With stock 10, value 40 and amount
                        // 48 it becomes 8.8. A zero stock gives zero, and a missing card shows a
                        // dialog and throws.
                        magart_pcTable.readMagArtPC(CommonDocs.getMagacinDoc(dpkst.data.brojdok), dpkst.data.artikal);
                        if (magart_pcTable.status == Status.MAGART_POSTOJI) {
                            NorverioDFP dosadasnjeStanje = magart_pcTable.data.ulkol.subtract(magart_pcTable.data.izkol);
                            NorverioDFP dosadasnjaVrednost = magart_pcTable.data.ulvred.subtract(magart_pcTable.data.izvred);

                            if (dosadasnjeStanje.equalDFP(new NorverioDFP(0))) {
                                novaProsecnaCena = new NorverioDFP(0);
                            } else {
                                novaProsecnaCena = dosadasnjaVrednost.add(dpst.data.iznos).divide(dosadasnjeStanje);
                            }
                            magart_pcTable.data.ulvred = magart_pcTable.data.ulvred.add(dpst.data.iznos);
                            magart_pcTable.data.prosnabcena = novaProsecnaCena;
                            magart_pcTable.data.prosecna_cena = novaProsecnaCena;
                            magart_pcTable.insertData();
                        } else {
                            Object[] options = {"OK"};
                            JOptionPane.showOptionDialog(null, "Nije pronadjen magart_pc za domaci prijem:" + brojdok + " rb:" + dpkst.data.rb, "", JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
                            throw new Exception("Nije pronadjen magart_pc za domaci prijem:" + brojdok + " rb:" + dpkst.data.rb);
                        }
                    } else if (dpt.data.za_osnovna_sredstva) {
                        // For fixed-asset receipts the asset's purchase value is set to the new
                        // price, matched by article and supplier invoice.
                        String sqlQuery = String.format("UPDATE %s.osnovna_sredstva SET nabavna_vrednost = ? WHERE aktivan AND vazeci "
                            + "AND sifra_u_magacinu = ? AND broj_ulaznog_racuna = ?", td.getSchema(SCHEMA.OSNOVNA_SREDSTVA));
                        AL.executePreparedUpdate(connection, sqlQuery, dpst.data.cena, dpst.data.artikal, dpt.data.racundob);
                    }
                    dpst.data.proscena = dpkst.data.cena;
                    dpst.data.datum_osoba_kalk = datum_osoba_kalk;
                    dpst.data.username = username;
                    dpst.insertData();
                    // The lot created by this receipt gets the recalculated purchase price.
                    Magart_ulaz_izlazTable.updateNabCenaKontigenta(td, connection, CommonDocs.getMagacinDoc(dpst.data.brojdok), dpkst.data.artikal, dpst.data.brojdok, dpst.data.cena);
                }
            }
            dpt.data.datum_osoba_kalk = datum_osoba_kalk;
            dpt.azurirajIznose(td, false);
            dpt.ozvanicenjeAzuriranjeIDs(td);
            dpt.insertData();
            // Calculation rows of this document that are marked inactive are deleted after the
            // master is saved.
            String sqlDelete = String.format("DELETE FROM %s.dpr_kalkulacija_stavka WHERE aktivan=false AND brojdok=?",
                td.getSchema(SCHEMA.DPR_KALKULACIJA_STAVKA));
            AL.executePreparedUpdate(connection, sqlDelete, brojdok);
            commitNeeded = true;
            return true;
        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC ozvanicenjeKalkulacije 0", 0);
            return false;
        }
    }

    /**
     * Builds a temporary PIP from the MMI whose veza_ulaz is the given receipt, copying every item
     * and its lot details. It then makes that PIP official. Errors are logged and then raised to
     * the caller.
     */
    private static synchronized void pravljenjePIPKodPovracaja(NorverioTaskData td, Connection connection, OzvanicenjeInterface addFunc, String semaMaster, String mmpBrojDokumenta){
        String brojPipZapoceti = "";
        try {
            String sqlMasterPovracaj = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz WHERE aktivan and vazeci and veza_ulaz=?",
                semaMaster);
            ResultSet rsetMaster = AL.executePreparedQuery(connection, sqlMasterPovracaj, mmpBrojDokumenta);
            String sqlStavkePovracaj = String.format("SELECT * FROM  %s.mmi_medjumagacinski_izlaz_stavka WHERE aktivan and vazeci and veza_prijem=? ORDER BY rb",
                semaMaster);
            ResultSet rsetStavke = AL.executePreparedQuery(connection, sqlStavkePovracaj, mmpBrojDokumenta);
            String sqlStavkeKontigent = null;
            Pip_prijemnica_iz_proizvodnjeTable pipt = new Pip_prijemnica_iz_proizvodnjeTable(connection, td.getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE));
            // The warehouse comes from characters 13 to 16 of the MMI number, and a temporary PIP
            // number is made for it and dated today.
            MagacinTable mt = new MagacinTable(connection, td.getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE));

            if (rsetMaster.next()) {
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
                pipt.data.oblast = MedjumagacinskiPrenosi.povracajProizvodnja.getValue();
                pipt.data.sema_knjizenja = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE.getValue());
                pipt.data.oblast = MedjumagacinskiPrenosi.povracajProizvodnja.getValue();

                // Each MMI item becomes a PIP item with the same quantities, prices, lot and
                // packaging. Packaging is looked up by EAN only when izbornasifra is not empty.
                while (rsetStavke.next()) {
                    Pip_prijemnica_iz_proizvodnje_stavkaTable pipst = new Pip_prijemnica_iz_proizvodnje_stavkaTable(connection, td.getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA));
                    Pip_prijemnica_iz_proizvodnje_stavkaTable pipstKontigent = new Pip_prijemnica_iz_proizvodnje_stavkaTable(connection, td.getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA));
                    Artikli_pakovanjaTable apt = new Artikli_pakovanjaTable(connection, td.getSchema(SCHEMA.ARTIKLI_PAKOVANJA));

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
                    if (!rsetStavke.getString("izbornasifra").equals("")){
                        apt.getForEAN(rsetStavke.getString("izbornasifra"));
                        pipst.data.pakovanje = apt.data.tippak;
                    }
                    pipst.data.pakkol = rsetStavke.getInt("pakkol");
                    pipst.data.izbornasifra = rsetStavke.getString("izbornasifra");
                    // Lot details such as batch, serials and production data are copied from the
                    // first matching item of the source PIP or DPR lot. A PIP lot also passes on
                    // its quality-control fields.
                    if (rsetStavke.getString("kontigent").contains("PIP")) {
                        sqlStavkeKontigent = String.format("SELECT * FROM  %s.pip_prijemnica_iz_proizvodnje_stavka WHERE aktivan and vazeci "
                            + "and brojdok=? and artikal=? and datproiz=? and datvazido=? and smena=? and za_upotrebu=? ORDER BY rb",
                            td.getSchema(SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA));
                    }else if (rsetStavke.getString("kontigent").contains("DPR")) {
                        sqlStavkeKontigent = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan and vazeci "
                            + "and brojdok=? and artikal=? and datproiz=? and datvazido=? and smena=? and za_upotrebu=? ORDER BY rb",
                            td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                    }
                    ResultSet rsetStavkeKontigent = AL.executePreparedQuery(connection, sqlStavkeKontigent,
                        rsetStavke.getString("kontigent"), rsetStavke.getString("sifra"), rsetStavke.getDate("datproiz"),
                        rsetStavke.getDate("datvazido"), rsetStavke.getString("smena"), rsetStavke.getString("za_upotrebu"));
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
                    pipst.data.sema_knjizenja = KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE.getValue();

                    pipt.insertData();
                    pipst.insertData();
                }
            }
            // The new PIP is posted with the default commit setting, so when it succeeds the
            // nested call commits on the shared connection.
            ozvanicenjeDokumenta(td, connection, brojPipZapoceti, addFunc, TipOzvanicenja.DOKUMENT);
        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC pravljenjePIPKodPovracaja", 0);
            // Wrapping in RuntimeException keeps checked exceptions off the method signature. The
            // outer catch in ozvanicenjeDokumenta logs it and rethrows it.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Posts a transfer receipt under its own draft number without renaming it, then marks the
     * master and items valid. It commits on success and rolls back otherwise; when it rolls back,
     * the return in finally makes the result false.
     */
    private static synchronized boolean aktivirajMMulaz(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc) throws Exception {
        boolean commitNeeded = false;
        Mmp_medjumagacinski_prijemTable mmp = new Mmp_medjumagacinski_prijemTable(connection, td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
        Mmp_medjumagacinski_prijem_stavkaTable mmps = new Mmp_medjumagacinski_prijem_stavkaTable(connection, td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
        Magart_pcTable magArtPC = new Magart_pcTable(connection, td.getSchema(SCHEMA.MAGART_PC));

        String sqlStavke = String.format("SELECT * FROM  %s.mmp_medjumagacinski_prijem_stavka WHERE aktivan and brojdok=?",
            td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
        ResultSet rset = null;
        try {
            rset = AL.executePreparedQuery(connection, sqlStavke, brojdok);
        } catch (SQLException ex) {
            AL.logException(ex);
            Object[] options = {"OK"};
            JOptionPane.showOptionDialog(null, "Nije pronadjen medjumagacinski prijem:" + brojdok, "", JOptionPane.YES_NO_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
            throw new Exception("Nije pronadjen medjumagacinski prijem:" + brojdok);
        }
        NorverioGroupInfo currentgroup = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        String username = currentgroup.getImeKorisnika();
        boolean realna_nabavna_vrednost = true;
        String zaUpotrebu = null;
        Date datPrizvodnje = null;
        Date datVaziDo = null;
        String smena = null;
        MagacinTable mt = new MagacinTable(connection, td.getSchema(SCHEMA.MAGACIN));
        String sifmag = CommonDocs.getMagacinDoc(brojdok);
        mt.getMagacinForSifra(sifmag);
        try {
            magArtPC.lockMagArtPC();
            int rbStavke = 0;
            while (rset.next()) {
                mmps.rsToData(rset);
                rbStavke = mmps.data.rb;
                NorverioPodaciZaAzuriranjeMagArt podaci = mmps.getDataForMagArt(td);
                realna_nabavna_vrednost = true;
                String sifraArtikla = "";
                Mmi_medjumagacinski_izlaz_stavkaTable mmis;
                // PRN sources are posted by izbornasifra, and other sources by the item's sifra.
                // The source item supplies the position used to find the lot price.
                if (mmps.data.veza_izdatnica.contains("PRN")) {
                    sifraArtikla = mmps.data.izbornasifra;
                    mmis = new Prn_prenos_stavkaTable(connection, td.getSchema(SCHEMA.PRN_PRENOS_STAVKA));
                } else {
                    sifraArtikla = mmps.data.sifra;
                    mmis = new Mmi_medjumagacinski_izlaz_stavkaTable(connection, td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
                }
                mmis.getMmiStavkaForBrojdokRb(mmps.data.veza_izdatnica, mmps.data.rb);
                NorverioDFP nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection, podaci.kontigent,
                    sifraArtikla, mmis.data.pozicija, mmps.data.za_upotrebu, mmps.data.datproiz,
                    mmps.data.datvazido, mmps.data.smena);
                // A zero lot price falls back to the supplier's last purchase price and is
                // reported as not the real purchase value.
                if (nabcena.equalDFP(NorverioDFP.NULA)) {
                    Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                    dpt.getPrijemForBrojDok(podaci.kontigent, true);
                    nabcena = Magart_ulaz_izlazTable.getPoslednjaNabavnaCena(td, connection, mmps.data.sifra, dpt.data.dobavljac);
                    realna_nabavna_vrednost = false;
                }
                String oznMag = mmps.data.veza_izdatnica.substring(13, 17);
                zaUpotrebu = mmps.data.za_upotrebu;
                datPrizvodnje = mmps.data.datproiz;
                datVaziDo = mmps.data.datvazido;
                smena = mmps.data.smena;
                magArtPC.azuriranjeUlaza(brojdok, mt, podaci.at, podaci.kolicina, podaci.vrednost, podaci.kontigent, podaci.pozicija, podaci.tsKontigenta, nabcena, zaUpotrebu, datPrizvodnje, datVaziDo, smena, null);
                if (addFunc != null) {
                    addFunc.izracunataJeCena(brojdok, podaci.at.data.sifra, rbStavke,
                        magArtPC.data.prosecna_cena, nabcena, realna_nabavna_vrednost, podaci.cene, podaci.kontigent + " " + podaci.tsKontigenta);
                }
            }
            if (addFunc != null) {
                addFunc.dobijenJeBrojDokumenta(brojdok);
            }
            // The date check runs once, after all items are posted. A failure shows a dialog and
            // returns false, which leads to the rollback.
            String proveriDatumDokumentaPoruka = proveriDatumDokumenta(td, connection, "mmp_medjumagacinski_prijem",
                td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM), brojdok, mt);
            if (proveriDatumDokumentaPoruka.equals("") == false) {
                Object[] options = {"OK"};
                JOptionPane.showOptionDialog(td.getNorverioIFrame(), proveriDatumDokumentaPoruka,
                    "Ozvaničenje", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
                    options, options[0]);
                return false;
            }
            String sqlUpdate = String.format("UPDATE %s.mmp_medjumagacinski_prijem SET vazeci=true WHERE brojdok=? and aktivan",
                td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
            AL.executePreparedUpdate(connection, sqlUpdate, brojdok);
            sqlUpdate = String.format("UPDATE %s.mmp_medjumagacinski_prijem_stavka SET vazeci=true WHERE brojdok=? and aktivan",
                td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
            AL.executePreparedUpdate(connection, sqlUpdate, brojdok);
            commitNeeded = true;
            return true;
        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC aktivirajMMulaz 0", 0);
            return false;
        } finally {
            try {
                if (commitNeeded) {
                    connection.commit();
                } else {
                    connection.rollback();
                    return false;
                }
            } catch (SQLException ex) {
                AL.logException(ex, "MagArtPC aktivirajMMulaz 1", 0);
                return false;
            }
        }
    }

    /**
     * Reports this table's codes as alphanumeric: isNumeric and isAlpha return false and
     * isAlphaNumeric returns true.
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

    /**
     * Returns -1 rather than a code length.
     */
    @Override
    public int getSifraLength() {
        return -1;
    }
}
