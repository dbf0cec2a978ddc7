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

import org.norverio.library.AL;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Magart_pcTable implements NorverioTable {

    private static String SMPT_HOST;

    public enum Status {
        OK, SQL_ERROR, NEMA_DOVOLJNO_NA_STANJU, MAGART_NE_POSTOJI, MAGART_POSTOJI
    };

    public enum TipOzvanicenja {

        DOKUMENT, DOKUMENT_POVRATNICA, KALKULACIJA, MEDJUMAGACINSKI_ULAZ, MEDJUMAGACINSKI_IZLAZ,
        MEDJUMAGACINSKI_IZLAZ_ULAZ, MEDJUMAGACINSKI_ULAZ_VAZECI, NEEVIDENTIRANA_PRODAJA
    }

    public MagartPcData data;
    private Connection conn;
    private ResultSet rs = null;
    private String sema;
    public String[] colName = null;
    public int[] colType = null;
    public static final String USER_NAME = System.getProperty("user.name");
    public static String zaUpotrebu = null;
    public static Date datPrizvodnje = null;
    public static Date datVaziDo = null;
    public static String smena = null;
    Magart_ulaz_izlazTable magUI;
    
    static String tipOzvanicen;

    Class classA;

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

    public Magart_pcTable(Connection conn, String sema) {
        data = new MagartPcData();
        this.conn = conn;
        this.sema = sema;
        classA = MagartPcData.class;
        SMPT_HOST = NorverioConstants.NORVERIO_SMTP_HOST;
        try {
            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            data.username = agi.getImeKorisnika();
        } catch (Throwable t) {
        }
    }

    @Override
    public void rsToData(ResultSet rs) throws java.sql.SQLException {
        // Column labels and types are cached and read again only when a different ResultSet is
        // passed, so repeated calls for rows of the same result set skip the metadata lookup.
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
            // Columns are matched by label, so a query with aliases or only some of the columns
            // fills just the matching fields and leaves the rest at their previous values.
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
            // The procedure takes 25 inputs after the returned id: schema, then the row fields in
            // table order. Placeholder indexes are shifted by one because index 1 is the BIGINT
            // out parameter.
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
            // The timestamp slot is always sent as 0, so whatever is in data.ts is never written
            // by this insert.
            insProc.setLong(17, 0);
            insProc.setString(18, data.host);
            insProc.setBoolean(19, data.aktivan);
            insProc.setBigDecimal(20, data.prosecna_cena.BigDecimalValue());
            insProc.setBoolean(21, data.imajos);
            insProc.setBigDecimal(22, data.izvredpc.BigDecimalValue());
            insProc.setString(23, data.info_pc);
            insProc.setBigDecimal(24, data.kolicina_iz_obracuna.BigDecimalValue());
            // A null date is passed through to the procedure as SQL NULL; the data constructor
            // defaults it to 1900-01-01 so a freshly built record never sends null here.
            insProc.setDate(25, data.datum_godisnje_cene);
            insProc.setBigDecimal(26, data.godisnja_prosecna_cena.BigDecimalValue());
            insProc.execute();
            // The returned id is not copied into data.id; callers that need it must take the
            // return value.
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
        // Without a prior rsToData there is no column list, so nothing is printed; output follows
        // the column order of the last read result set, not the field order.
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
                // toString() on them would then throw.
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
            } else if (cn.equals("info_pc")) {
                v = data.info_pc;
            } else if (cn.equals("kolicina_iz_obracuna")) {
                v = data.kolicina_iz_obracuna.toString();
            } else if (cn.equals("datum_godisnje_cene")) {
                v = data.datum_godisnje_cene.toString();
            } else if (cn.equals("godisnja_prosecna_cena")) {
                v = data.godisnja_prosecna_cena.toString();
            }

            sb.append(cn).append("=").append(v).append(" ");
        }
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Status belongs to the instance, but message is static, so the last message written by any
     * instance is what getMessage returns for all of them.
     */
    private Status status = Status.OK;
    private static String message = null;
    private static boolean isPovracajMmUProizvodnju = false;
    private static boolean isPovracajUProizvodnjuBezKarantina = false;
    private static boolean isPovracajPrijema = false;
    private static boolean isStornoPovracajPrijema = false;
    private static boolean isPovracajMmUOdlezavanje = false;
    private static boolean isAnexDPR = false;
    private static boolean isPrijemIzDorade = false;
    private static boolean isPovracajOdKupca = false;
    public static Date datdok = Date.valueOf("1900-01-01");
    private static CommonDocs.MedjumagacinskiPrenosi tipPrenosa;
    private static boolean isStorno = false;
    private static boolean isVisak = false;
    private static boolean isManjak = false;
    private static boolean isOtpis = false;
    private static boolean isSkart = false;
    private static boolean isZamena = false;
    private static NorverioDFP rezervisano = NorverioDFP.NULA;
    private static boolean radiseMMKrozPDA = false;
    private static boolean izvrsenaKontrolaDatuma = false;
    private static boolean isDoradaSirovina = false;
    private static boolean neVrsiSeKontrolaDatuma = false;
    private static String brojDokZapocetog = null;
    private static boolean isPDA = false;
    public final static String EXCEPTION_MSSG_PDA_DATUM_DOKUMENTA = "Proveriti ispravnost datuma prijema dokumenta: ";
    public static boolean isRadIzNaredneKalendarskeGodine = false;
    public static String prethodneStopePoreza;
    public static java.util.Date poslednjiDatum;
    public static boolean datumPrePoslednjegDatumaDokumenta = false;
    public final static String EKSKLUZIVA = (System.getProperty("Ekskluziva") == null) ? "" : System.getProperty("Ekskluziva");
    public static String display_output = "";
    public static String display_output_stavka = "";
    public static boolean isAutmatskiProces = false;
    public static boolean isAutmatskiProcesVisakManjak = false;

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public static String connStringZaResurse = "";

    private void lockMagArtPC() throws SQLException {
        // Locks the single row with broj=0 in magart_pc_lock until the surrounding transaction
        // ends, serializing work on magart_pc across connections. It only has effect when the
        // connection is not in auto-commit.
        String lockQuery = String.format("SELECT * FROM %s.magart_pc_lock WHERE broj=0 FOR UPDATE ", sema);
        AL.executeQuery(conn, lockQuery);
    }
    
    /**
     * Reads the active, valid row for the warehouse and article into data. Returns false only on
     * an exception; a missing row still returns true, so callers must check getStatus for
     * MAGART_NE_POSTOJI.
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

            // Only the first matching row is used; any further rows for the same pair are ignored.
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
     * Returns the stored average price only when info_pc is non-empty; a missing row, a null or an
     * empty info_pc falls back to the latest price computed by MagacinTable. Synchronized on the
     * class, so all the static price methods run one at a time within this JVM.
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
                // NULA is never returned from this branch, because a null info_pc always leads to
                // the fallback.
                prosecna_cena = NorverioDFP.NULA;
            }
            if (info_pc != null && !info_pc.isEmpty()) {
                return prosecna_cena;
            }
            else {
                return MagacinTable.getPoslednjaPCZaMagacinArtikal(td, magacin, artikal);
            }
            
        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC.getPC. Za magacin: " + magacin + ", artikal: " + artikal, 0);
            // The exception is logged with the warehouse and article and then rethrown, so the
            // caller still sees it.
            throw ex;
        } finally {
            // The statement is closed before the result set here; closing a statement also closes
            // its result set under JDBC, so the second close acts on an already closed set.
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
     * Same rule as getPC for the quantity: the stored kolicina_iz_obracuna is used only while
     * info_pc is non-empty, otherwise the quantity comes from MagacinTable.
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
     * Clearing info_pc to an empty string makes getPC and getPCkolicina fall back to MagacinTable
     * for this pair until updatePC sets it again.
     */
    public static synchronized void obrisiInfoPC(NorverioTaskData td, String magacin, String artikal) throws Exception{
        // The first format call yields an empty string, and the real template with its %s schema
        // slot is formatted in the next statement.
        String sqlUpdate = String.format("%s", "")
                .concat("UPDATE %s.magart_pc set info_pc = '' where magacin=? and artikal=? and aktivan and vazeci ");
                
        String update = String.format(sqlUpdate
                , td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));

        PreparedStatement stmt = null;
        try {
            stmt = td.getConn().prepareStatement(update);
            stmt.setString(1, magacin);
            stmt.setString(2, artikal);
            // Updates every active, valid row for the pair; no row matching is not an error.
            stmt.executeUpdate();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
            
    }
    
    /**
     * Writes the cached price and quantity together with info_pc. Passing a non-empty infoPC makes
     * getPC and getPCkolicina return these stored values; an empty one makes them ignore the
     * stored values.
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
            // A null kolicinaPC or pc is written as SQL NULL rather than zero.
            stmt.setBigDecimal(2, kolicinaPC == null ? null : kolicinaPC.BigDecimalValue());
            stmt.setBigDecimal(3, pc == null ? null : pc.BigDecimalValue());
            stmt.setString(4, magacin);
            stmt.setString(5, artikal);
            // The affected row count is not checked, so if the pair has no active, valid row
            // nothing is written and no error is raised.
            stmt.executeUpdate();
        } finally {
            if (stmt != null) {
                stmt.close();
            }
        }
            
    }

}
