/*
 * Finds, for one warehouse code (magacin) and a cutoff date, which articles trace back to any of a
 * given list of suppliers, and collects for each article a sorted set of slash-joined trace keys
 * in asortiman. The constructor reads the debug switch, maps each business year of the group to
 * its NorverioTabele, then runs processMagacin for the current year; that method hands over to
 * processMagacinAfter2012 for one fixed maticnibroj. Both flows query through executeQuery on the
 * task's connection, trace kontigents to suppliers with DobavljacZaKontigent, resolve
 * partner-change receipts into izmenapartneramap and apply that map last. Callers read the results
 * through the getters after construction.
 */
package org.norverio.library;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Dpr_domaci_prijemTable;
import org.norverio.library.entiteti.Dpr_domaci_prijem_stavkaTable;

/**
 * All computation happens inside the constructor, so an instance is complete once it exists; the
 * two getters hand out the live collections, not copies, and changes a caller makes to them show
 * up here.
 */
public class AsortimanArtikalaDobavljacaZaMagacin {

    /**
     * Public and static, so once any constructor switches it on it stays on for every later
     * instance in the process; nothing in this class sets it back to false.
     */
    public static boolean DEBUG = false;
    private final NorverioTaskData td;
    private final NorverioAutorizacija auth;
    /**
     * Taken from the group info; only this year is processed, although godinagrupa holds a table
     * set for every year of the group.
     */
    private int poslovna_godina;
    private Connection conn;
    private final ArrayList<String> dobavljaci;
    /**
     * Starts null in each new instance and is assigned only in
     * localAsortimanArtikalaDobavljacaZaMagacin, so every construction reads the main arguments
     * again.
     */
    private String[] args;

    /**
     * Row holder for one receipt line; godina, brojdok, dobavljac, datvazido and smena are the
     * values joined into the trace keys stored in asortiman.
     */
    class DataNabavka {

        int godina;
        String brojdok;
        boolean ps;
        String artikal;
        String dobavljac;
        String datvazido;
        String smena;
        DataNabavka poOsnovu;
    }

    /**
     * Maps article code to a TreeMap used as a sorted set: every value put is true and only the
     * keys matter. A key is a slash-joined trace such as year/supplier document/supplier/receiving
     * document/kontigent/smena; the older flow writes six parts, the after-2012 flow seven, and
     * the last part marks the source ("x" for a direct purchase, "y" for a partner change).
     */
    private final Map<String, Map<String, Boolean>> asortiman = new TreeMap<>();

    /**
     * Returns the field itself, so the caller sees the same map the constructor filled.
     */
    public Map<String, Map<String, Boolean>> getAsortiman() {
        return asortiman;
    }

    /**
     * Returns the same list that was passed in or built in the constructor, not a copy.
     */
    public ArrayList<String> getDobavljaci() {
        return dobavljaci;
    }
    /**
     * Business year to the table set for that year; filled in the constructor before processing,
     * and a year with no entry makes both process methods return without adding anything.
     */
    private final Map<Integer, NorverioTabele> godinagrupa = new TreeMap<>();
    /**
     * Collects the numbers of the warehouse's opening-balance (pocetno_stanje) receipts; only
     * processMagacin fills it.
     */
    private final Map<String, Boolean> dprps = new TreeMap<>();

    /**
     * Key is a 24-character receipt number followed directly by an article code, value is the new
     * partner; both flows fill it from reversal records and read it in their final pass, which
     * splits the key at position 24.
     */
    private final Map<String, String> izmenapartneramap = new TreeMap<>();
    /**
     * Prefixes matched against the opis of partner-change receipts; the text after the prefix is
     * what the lookups below slice.
     */
    private static final String IZMENJEN_PARTNER_ZA = "Izmenjen partner za ";
    private static final String STORNO_OD = "Storno od ";
    private static final String STORNIRANO_SA = "Stornirano sa ";

    // AsortimanArtikalaDobavljacaZaMagacin
    public AsortimanArtikalaDobavljacaZaMagacin(NorverioTaskData td, NorverioAutorizacija auth, String magacin, String dobavljac, String datumdo) throws Exception {
        // The single supplier is wrapped in a one-element list, so both constructors share one
        // computation path.
        this.td = td;
        this.auth = auth;
        dobavljaci = new ArrayList<>();
        dobavljaci.add(dobavljac);
        localAsortimanArtikalaDobavljacaZaMagacin(td, auth, magacin, datumdo);
    }

    // AsortimanArtikalaDobavljacaZaMagacin
    public AsortimanArtikalaDobavljacaZaMagacin(NorverioTaskData td, NorverioAutorizacija auth, String magacin, ArrayList<String> dobavljaci, String datumdo) throws Exception {
        this.td = td;
        this.auth = auth;
        // The caller's list is kept as given; its order decides the order of the supplier
        // placeholders bound in every query.
        this.dobavljaci = dobavljaci;
        localAsortimanArtikalaDobavljacaZaMagacin(td, auth, magacin, datumdo);
    }

    /**
     * Runs the whole computation: debug switch, per-year schemas, processing of the current year,
     * then an optional debug dump of the result.
     */
    private void localAsortimanArtikalaDobavljacaZaMagacin(NorverioTaskData td, NorverioAutorizacija auth, String magacin, String datumdo) throws Exception {
        // A failure to read the main arguments, including a null array, which throws on the length
        // check, is caught and ignored, leaving debug output off.
        if (args == null) {
            try {
                String[] argsx = (String[]) AL.getMainField("args");
                if (argsx.length > 0) {
                    args = argsx;
                }
            } catch (Throwable ef) {
            }
        }
        if (args != null && args.length > 0) {
            for (String arg : args) {
                // The match ignores case, and one matching argument is enough to turn debug
                // logging on.
                if (arg.equalsIgnoreCase("debugAsortimanArtikalaDobavljacaZaMagacin")) {
                    DEBUG = true;
                    break;
                }
            }
        }

        // Every query in this instance runs on this one connection, through executeQuery.
        conn = td.getConn();

        ArrayList<String> godinegrupe = td.getNorverioGroupInfo().getPoslovneGodine();
        poslovna_godina = td.getNorverioGroupInfo().getPoslovnaGodinaGrupe();

        for (String s : godinegrupe) {
            String[] res = s.split("\u1b00");
            int god = Integer.valueOf(res[0]);
            NorverioTabele norverioTabele = new NorverioTabele(conn, res[1], null);
            godinagrupa.put(god, norverioTabele);
        }
        // Only the current business year is passed, so results cover that year's documents plus
        // whatever DobavljacZaKontigent traces further back.
        processMagacin(poslovna_godina, magacin, datumdo);
        if (DEBUG) {
            AL.logInfo("*** Asortiman ***");
        }
        // The loop only builds a printable list of each article's keys for the debug log; with
        // DEBUG off it has no visible effect.
        ArrayList<String> arr = new ArrayList<>();
        for (String s : asortiman.keySet()) {
            Map<String, Boolean> artikli = asortiman.get(s);
            arr.clear();
            arr.addAll(artikli.keySet());
            if (DEBUG) {
                AL.logInfo(s + " " + arr.toString());
            }
        }
        if (DEBUG) {
            AL.logInfo("Kraj loga AsortimanArtikalaDobavljacaZaMagacin");
        }
    }

    /**
     * Each parameter is sent as Types.OTHER, which leaves type inference to the server, so the
     * dates can be passed as strings. If execution fails, the statement is closed here.
     */
    private ResultSet executeQuery(String sql, Object... params) throws SQLException {
        // On success the statement is left open because the returned ResultSet depends on it;
        // callers close the result set in their finally blocks with AL.closeResultSet.
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i], Types.OTHER);
            }
            // (not ps.closeOnCompletion(): the DBCP 1.4 pool's statements lack it; the pool closes them with the connection)
            return ps.executeQuery();
        } catch (SQLException e) {
            // Closing here keeps a statement whose execution failed from staying open; the
            // original exception is then rethrown unchanged.
            ps.close();
            throw e;
        }
    }

    /**
     * Returns the first active, valid receipt number matching a LIKE pattern, e.g. "%0400-000001"
     * matches any brojdok ending in that text; there is no ORDER BY, so with several matches the
     * database decides which one comes first. Throws a NOTFOUND exception when nothing matches.
     */
    String getDPRBrojdok(String sema, String kontigent) throws Exception {
        ResultSet rs = null;
        String sel = String.format(
                "SELECT brojdok FROM  %s.dpr_domaci_prijem WHERE aktivan and vazeci and brojdok like ?",
                sema);
        if (DEBUG) {
            AL.logInfo("getDPRBrojdok " + sel);
        }
        try {
            rs = executeQuery(sel, kontigent);
            if (rs.next()) {
                return rs.getString(1);
            }
            throw (new Exception("NOTFOUND Shema=" + sema + " kontigent=" + kontigent));
        } finally {
            AL.closeResultSet(rs);
        }
    }

    /**
     * Looks up one receipt by exact number and returns brojdok, then dobavljac (eight spaces when
     * it is empty, keeping the width fixed), then pocetno_stanje, joined in SQL into a single
     * string; throws NOTFOUND when no row exists.
     */
    String getDPRBrojdokPartnerMMP(String sema, String kontigentMMP) throws Exception {
        ResultSet rs = null;
        String sel = String.format(
                "SELECT brojdok||case (dobavljac) when '' then '        ' else dobavljac end||pocetno_stanje FROM  %s.dpr_domaci_prijem"
                + " WHERE aktivan and vazeci and brojdok=?",
                sema);
        if (DEBUG) {
            AL.logInfo("getDPRBrojdokPartnerMMP " + sel);
        }
        try {
            rs = executeQuery(sel, kontigentMMP);
            if (rs.next()) {
                return rs.getString(1);
            }
            throw (new Exception("NOTFOUND Shema=" + sema + " kontigentMMP=" + kontigentMMP));
        } finally {
            AL.closeResultSet(rs);
        }
    }

    /**
     * A null artikal drops the article filter and its placeholder, so all active, valid lines of
     * the document come back; otherwise only that article's lines. Each row fills a new table
     * object through rsToData, and any failure is rethrown with brojdok and artikal added to the
     * message.
     */
    final ArrayList<Dpr_domaci_prijem_stavkaTable> getStavkeForBrojDokArtikal(String sema, String brojDok, String artikal) throws Exception {
        String x = (artikal == null ? "" : " AND artikal=?");
        String sqlQuery = String.format(
                "SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE brojdok=? %s AND aktivan AND vazeci",
                sema, x);
        if (DEBUG) {
            AL.logInfo("getDPRBrojdokPartnerMMP " + sqlQuery);
        }
        ResultSet rset = null;
        ArrayList<Dpr_domaci_prijem_stavkaTable> lista = new ArrayList<>();
        try {
            // The argument count has to match the placeholders: one with no article filter, two
            // with it.
            rset = artikal == null ? executeQuery(sqlQuery, brojDok) : executeQuery(sqlQuery, brojDok, artikal);
            while (rset.next()) {
                Dpr_domaci_prijem_stavkaTable stavka = new Dpr_domaci_prijem_stavkaTable(conn, sema);
                stavka.rsToData(rset);
                lista.add(stavka);
            }
        } catch (Exception e) {
            throw new Exception("DB error getStavkeForBrojDokArtikal brojdok=" + brojDok + " artikal" + artikal + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rset);
        }
        return lista;
    }

    /**
     * Fills asortiman for one year and warehouse up to datumdo, querying direct purchases,
     * kontigents issued from opening-balance receipts, kontigents received by interwarehouse
     * transfer (MMP), and partner changes, in that order.
     */
    final void processMagacin(int godina, String magacin, String datumdo) throws Exception {
        // For one fixed maticnibroj of the sub-firm the after-2012 flow runs instead, and none of
        // the steps below run.
        if (td.getNorverioGroupInfo().getPodfirmaTable().data.maticnibroj.equals("17450689")) {
            processMagacinAfter2012(godina, magacin, datumdo);
            return;
        }
        // Selektuj sve kontigente od pocetka godine
        NorverioTabele norverioTabele = godinagrupa.get(godina);
        if (norverioTabele == null) {
            return;
        }
        // The schema resolved for DPR_DOMACI_PRIJEM_STAVKA is used for every table in the queries
        // below, including the dot and mmi tables.
        String ROBNOMATERIJALNO_SCHEMA = norverioTabele.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
        if (DEBUG) {
            AL.logInfo("Za magacin godina=" + godina + " magacin=" + magacin + " do datuma=" + datumdo);
        }
        
        // Shared lookup object: each getStavkaForBrojDokRb call below overwrites dprs.data with
        // the line just read.
        Dpr_domaci_prijem_stavkaTable dprs = new Dpr_domaci_prijem_stavkaTable(conn, ROBNOMATERIJALNO_SCHEMA);

        if (DEBUG) {
            AL.logInfo("*** " + godina + " " + magacin + " ***");
        }
        ResultSet rs = null;

        // Da li se u magacinu vodi pocetno stanje
        String sel = String.format(
                "SELECT dpr.brojdok\n"
                + "  FROM %s.dpr_domaci_prijem as dpr\n"
                + "  WHERE dpr.aktivan and dpr.vazeci and substring(dpr.brojdok,14,4)=? and dpr.pocetno_stanje",
                ROBNOMATERIJALNO_SCHEMA);
        try {
            rs = executeQuery(sel, magacin);
            while (rs.next()) {
                String brojdok = rs.getString(1);
                dprps.put(brojdok, true);
            }
        } catch (Exception e) {
            throw new Exception("DB dpr.pocetno_stanje select error. Magacin=" + magacin + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rs);
        }
        // No opening-balance receipt is not an error; it is only logged, and the later steps still
        // run.
        if (dprps.size() < 1) {
            if (DEBUG) {
                AL.logInfo("Za magacin=" + magacin + " nije uradjena prijemnica PS");
            }
        }

        // Da li se iz PS nesto odvajalo i dokle
        class DataPS {

            String kontigent;
            String smena;
            String artikal;
        }
        // Holds each distinct kontigent, smena and article that left the opening-balance receipts
        // through DOT shipments or MMI transfers up to datumdo, ordered by kontigent and smena.
        ArrayList<DataPS> izPS = new ArrayList<>();
        sel = String.format(
                "with prethodnagodina as(\n"
                + "with dprps as(\n"
                + "  SELECT dpr.brojdok\n"
                + "  FROM %s.dpr_domaci_prijem as dpr\n"
                + "  WHERE dpr.aktivan and dpr.vazeci and substring(dpr.brojdok,14,4)=? and dpr.pocetno_stanje\n"
                + "),\n"
                + "stavke as(\n"
                + "  SELECT dots.artikal, dots.proizvodnja as kontigent, dots.smena\n"
                + "  FROM %s.dot_otpremnice_domacih_kupaca_stavka as dots\n"
                + "  join dprps on dprps.brojdok=dots.proizvodnja\n"
                + "  WHERE dots.aktivan and dots.vazeci and substring(dots.brojdok,14,4)=? and dots.datdok<=?\n"
                + "  UNION ALL\n"
                + "  SELECT mmis.sifra as artikal, mmis.kontigent, mmis.smena\n"
                + "  FROM %s.mmi_medjumagacinski_izlaz_stavka as mmis\n"
                + "  join dprps on dprps.brojdok=mmis.kontigent\n"
                + "  WHERE mmis.aktivan and mmis.vazeci and substring(mmis.brojdok,14,4)=? and mmis.datdok<=?\n"
                + ")\n"
                + "select distinct kontigent, smena, artikal from stavke order by kontigent,smena\n"
                + ")\n"
                + "select * from prethodnagodina",
                ROBNOMATERIJALNO_SCHEMA, ROBNOMATERIJALNO_SCHEMA, ROBNOMATERIJALNO_SCHEMA);
        try {
            // Parameters in placeholder order: magacin for the dprps filter, then magacin and
            // datumdo for the dot branch, then magacin and datumdo for the mmi branch.
            rs = executeQuery(sel, magacin, magacin, datumdo, magacin, datumdo);
            while (rs.next()) {
                DataPS d = new DataPS();
                d.kontigent = rs.getString(1);
                d.smena = rs.getString(2);
                d.artikal = rs.getString(3);
                izPS.add(d);
            }
        } catch (Exception e) {
            throw new Exception("DB dpr.pocetno_stanje select error. Magacin=" + magacin + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rs);
        }
        if (izPS.size() < 1) {
            if (DEBUG) {
                AL.logInfo("Za magacin=" + magacin + " nema ništa izdato iz prijemnica PS");
            }
        }

        // Builds one placeholder per supplier, e.g. three suppliers give "in(?,?,?)", so supplier
        // codes are bound as parameters and not pasted into the SQL.
        String partnerin = "in(";
        String skup = "";
        boolean ft = true;
        for (String s : dobavljaci) {
            String comma = ft ? "" : ",";
            ft = false;
            skup += comma + "?";
        }
        partnerin += skup + ")";

        // Kojim dobavljacima se po prijemu PS odvajao 
        sel = String.format(
                "with dprps as(\n"
                + "  SELECT dpr.brojdok\n"
                + "  FROM %s.dpr_domaci_prijem as dpr \n"
                + "  WHERE dpr.aktivan and dpr.vazeci and substring(dpr.brojdok,14,4)=? and dpr.pocetno_stanje\n"
                + "),\n"
                + "nabavke as(\n"
                + "SELECT dprs.brojdok, dprs.artikal, dprs.partner\n"
                + "FROM %s.dpr_domaci_prijem_stavka as dprs\n"
                + "left join dprps on dprps.brojdok=dprs.brojdok\n"
                + "join %s.dpr_domaci_prijem dpr on dpr.brojdok=dprs.brojdok\n"
                + "WHERE dprs.aktivan and dprs.vazeci and substring(dprs.brojdok,14,4)=? and dprs.datdok<=? and dprps.brojdok is null and dprs.partner %s and dpr.oblast!='%s'\n"
                + ")\n"
                + "select * from nabavke\n"
                + "order by 1,2",
                ROBNOMATERIJALNO_SCHEMA, ROBNOMATERIJALNO_SCHEMA, ROBNOMATERIJALNO_SCHEMA, partnerin, Dpr_domaci_prijemTable.OBLAST.IZMENA_PARTNERA.getValue());
        // Bound in placeholder order: magacin for the dprps filter, magacin and datumdo for the
        // line filter, then the suppliers in list order for the in(...) list.
        ArrayList<Object> params = new ArrayList<>();
        params.add(magacin);
        params.add(magacin);
        params.add(datumdo);
        params.addAll(dobavljaci);
        try {
            rs = executeQuery(sel, params.toArray());
            while (rs.next()) {
                DataNabavka d = new DataNabavka();
                d.godina = godina;
                d.brojdok = rs.getString(1);
                d.ps = false;
                d.artikal = rs.getString(2);
                d.dobavljac = rs.getString(3);
                d.poOsnovu = null;

                Map<String, Boolean> a = asortiman.get(d.artikal);
                if (a == null) {
                    a = new TreeMap<>();
                }
                // Key example: year 2015 and receipt R from partner P give "2015/R/P/R/R/x"; the
                // receipt number fills all three document positions and the trailing x marks a
                // direct purchase.
                a.put(d.godina + "/" + d.brojdok + "/" + d.dobavljac + "/" + d.brojdok + "/" + d.brojdok + "/x", true);
                asortiman.put(d.artikal, a);
            }
        } catch (Exception e) {
            throw new Exception("DB nabavka select error. Magacin=" + magacin + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rs);
        }
        // Both maps are keyed by the receipt number from index 9 on, 15 characters long, e.g.
        // "DPR-0400-000001" out of "20150106-DPR-0400-000001"; prvimap holds reversal records,
        // trecimap holds partner-change records.
        Map<String, String> prvimap = new TreeMap<>();
        Map<String, String> trecimap = new TreeMap<>();
        sel = String.format(
                "with izmenapart as(\n"
                + "SELECT brojdok, opis, dobavljac\n"
                + "FROM %s.dpr_domaci_prijem as dpr\n"
                + "WHERE dpr.aktivan and dpr.vazeci and dpr.oblast='%s' and substring(dpr.brojdok,14,4)=?\n"
                + ")\n"
                + "select * from izmenapart",
                ROBNOMATERIJALNO_SCHEMA, Dpr_domaci_prijemTable.OBLAST.IZMENA_PARTNERA.getValue());
        rs = null;
        try {
            rs = executeQuery(sel, magacin);
            while (rs.next()) {
                String brojdok = rs.getString(1);
                String opis = rs.getString(2);
                String partner = rs.getString(3);
                // A partner-change record stores its dobavljac followed by the rest of its opis; a
                // reversal stores the rest of its opis; an opis with neither prefix is skipped.
                if (opis.startsWith(IZMENJEN_PARTNER_ZA)) {
                    trecimap.put(brojdok.substring(9), partner + opis.substring(IZMENJEN_PARTNER_ZA.length()));
                } else if (opis.startsWith(STORNIRANO_SA)) {
                    prvimap.put(brojdok.substring(9), opis.substring(STORNIRANO_SA.length()));
                }
            }
        } catch (Exception e) {
            throw new Exception("DB izmena partnera select error. Magacin=" + magacin + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rs);
        }

        // For each reversal, characters 17 to 31 of its remaining opis form the 15-character key
        // into trecimap, and the first eight characters of the value found there are taken as the
        // partner. s.substring(4) turns "DPR-0400-000001" into "0400-000001", so the search is
        // "%0400-000001"; every line of the receipt found is then mapped, receipt number plus
        // article, to that partner.
        for (String s : prvimap.keySet()) {
            String opis = prvimap.get(s);
            String treci = opis.substring(17, 32);
            String partner = trecimap.get(treci).substring(0, 8);
            String bd;
            try {
                bd = getDPRBrojdok(ROBNOMATERIJALNO_SCHEMA, "%" + s.substring(4));
                ArrayList<Dpr_domaci_prijem_stavkaTable> arr = getStavkeForBrojDokArtikal(ROBNOMATERIJALNO_SCHEMA, bd, null);
                for (Dpr_domaci_prijem_stavkaTable ds : arr) {
                    izmenapartneramap.put(bd + ds.data.artikal, partner);
                }
            } catch (Exception e) {
                // A failed lookup for one reversal is logged and the loop goes on with the next
                // one.
                AL.logException(e, false);
            } finally {
                AL.closeResultSet(rs);
            }
        }
        class DataMMP {

            String kontigent;
            String smena;
            String artikal;
        }
        // Holds each distinct kontigent, smena and article received by interwarehouse transfer
        // into this warehouse up to datumdo.
        ArrayList<DataMMP> izMMP = new ArrayList<>();
        // Excludes kontigents containing "DOT", those whose first 24 characters name an
        // opening-balance receipt, and those containing "-" + magacin + "-", e.g. "-0400-", which
        // carry this warehouse's own segment.
        sel = String.format(
                "with dprps as(\n"
                + "  SELECT dpr.brojdok\n"
                + "  FROM %s.dpr_domaci_prijem as dpr \n"
                + "  WHERE dpr.aktivan and dpr.vazeci and substring(dpr.brojdok,14,4)=? and dpr.pocetno_stanje\n"
                + "),\n"
                + "\n"
                + "stavkemmp as(\n"
                + "SELECT mmps.sifra as artikal, mmps.kontigent, mmps.smena\n"
                + "FROM %s.mmp_medjumagacinski_prijem_stavka as mmps \n"
                + "left join dprps on dprps.brojdok=substring(mmps.kontigent,1,24)\n"
                + "WHERE mmps.aktivan and mmps.vazeci and substring(mmps.brojdok,14,4)=? and mmps.datdok<=? and position('DOT' IN mmps.kontigent)=0 and dprps.brojdok is null and position('-' || ? || '-' IN mmps.kontigent)=0\n"
                + ")\n"
                + "select distinct kontigent, smena, artikal from stavkemmp order by kontigent,smena, artikal",
                ROBNOMATERIJALNO_SCHEMA, ROBNOMATERIJALNO_SCHEMA);
        try {
            // Order: magacin for dprps, magacin and datumdo for the MMP lines, then magacin again
            // for the position test.
            rs = executeQuery(sel, magacin, magacin, datumdo, magacin);
            while (rs.next()) {
                DataMMP d = new DataMMP();
                d.kontigent = rs.getString(1);
                d.smena = rs.getString(2);
                d.artikal = rs.getString(3);
                izMMP.add(d);
            }
        } catch (Exception e) {
            throw new Exception("DB kontigenti MMP select error. Magacin=" + magacin + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rs);
        }

        // ================================= LOGIKA ASORTIMANA =====================================
        // za svaki artikal po svim kontigentima se gleda koji je njegov poslednji put od kog dobavljaca isao
        // i ako među dobavljačima barem jedan od onih koje smo zadali to znači da je taj artikal iz tog kontigenta pripadao tom dobavljacu
        DobavljacZaKontigent dzk = new DobavljacZaKontigent(td);

        if (izPS.isEmpty()) {
            if (DEBUG) {
                AL.logInfo("Za magacin=" + magacin + " nema ništa u prijemnicama PS");
            }
        } else {
            // Obradi kontigente koji su izdati iz PS
            for (DataPS ka : izPS) {
                String kont = "";
                try {
                    // Reads the opening-balance line by kontigent number and rb, with smena parsed
                    // as an integer; the line's opis holds the kontigent it came from, and only a
                    // 15-character opis is traced further.
                    dprs.getStavkaForBrojDokRb(ka.kontigent, Integer.valueOf(ka.smena));
                    kont = dprs.data.opis;
                    if (kont.length() == 15) {
                        dzk.getDobavljacZaKontigent(kont, dprs.data.smena, dprs.data.artikal);
                        String[] result = dzk.getResult();
                        // The first matching supplier adds the key and ends the search, so one
                        // kontigent adds at most one key per article.
                        for (String s : dobavljaci) {
                            if (s.equals(result[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()])) {
                                Map<String, Boolean> a = asortiman.get(dprs.data.artikal);
                                if (a == null) {
                                    a = new TreeMap<>();
                                }
                                // Key: traced year, traced supplier document and supplier, then
                                // this opening-balance receipt, the kontigent taken from opis, and
                                // the smena.
                                a.put(result[DobavljacZaKontigent.RESULT_INDEX.GODINA.ordinal()] + "/" + result[DobavljacZaKontigent.RESULT_INDEX.BROJDOK.ordinal()] + "/" + result[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()] + "/"
                                        + dprs.data.brojdok + "/" + kont + "/" + dprs.data.smena, true);
                                asortiman.put(dprs.data.artikal, a);
                                break;
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Any failure for one kontigent, including a non-numeric smena or an
                    // untraceable kontigent, is logged and the loop continues with the next.
                    AL.logException(t, "Neispravan kontigent " + magacin + "/" + kont + "/" + dprs.data.smena + "/" + dprs.data.artikal + " ili ne postoji u prethodnim godinama.\n" + t, 0, false);
                }
            }
        }

        if (izMMP.isEmpty()) {
            if (DEBUG) {
                AL.logInfo("Za magacin=" + magacin + " nema ništa primljeno sa MMP");
            }
        } else {
            // Obradi kontigente koji su primljeni sa MMP
            for (DataMMP ka : izMMP) {
                // The first 24 characters of the MMP kontigent are the source receipt number that
                // gets traced; unlike the opening-balance loop, a failure here is not caught and
                // ends construction.
                dzk.getDobavljacZaKontigent(ka.kontigent.substring(0, 24), ka.smena, ka.artikal);
                String[] result = dzk.getResult();
                for (String s : dobavljaci) {
                    if (s.equals(result[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()])) {
                        Map<String, Boolean> a = asortiman.get(ka.artikal);
                        if (a == null) {
                            a = new TreeMap<>();
                        }
                        // The traced supplier document fills both the second and fourth parts, and
                        // the 24-character kontigent fills the fifth.
                        a.put(result[DobavljacZaKontigent.RESULT_INDEX.GODINA.ordinal()] + "/" + result[DobavljacZaKontigent.RESULT_INDEX.BROJDOK.ordinal()] + "/" + result[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()] + "/"
                                + result[DobavljacZaKontigent.RESULT_INDEX.BROJDOK.ordinal()] + "/" + ka.kontigent.substring(0, 24) + "/" + ka.smena, true);
                        asortiman.put(ka.artikal, a);
                        break;
                    }
                }
            }
        }
        // Runs after every other step, so partner changes add to keys already collected; the first
        // 24 characters of the map key are the receipt number and the rest is the article. Only
        // partners in the supplier list count, and the key ends in "/y".
        for (String s : izmenapartneramap.keySet()) {
            String bd = s.substring(0, 24);
            String art = s.substring(24);
            String partner = izmenapartneramap.get(s);

            boolean fnd = false;
            for (String d : dobavljaci) {
                if (partner.equals(d)) {
                    fnd = true;
                    break;
                }
            }
            if (fnd) {
                Map<String, Boolean> a = asortiman.get(art);
                if (a == null) {
                    a = new TreeMap<>();
                }
                a.put(godina + "/" + bd + "/" + partner + "/" + bd + "/" + bd + "/y", true);
                asortiman.put(art, a);
            }
        }
    }

    /**
     * Seven-part-key flow: direct purchases, return receipts with their partner resolved, partner
     * changes, MMP receipts and MMP receipts based on PRN, each traced to a supplier and kept only
     * when that supplier is in the list.
     */
    final void processMagacinAfter2012(int godina, String magacin, String datumdo) throws Exception {
        // Selektuj sve kontigente od pocetka godine
        NorverioTabele norverioTabele = godinagrupa.get(godina);
        if (norverioTabele == null) {
            return;
        }

        String ROBNOMATERIJALNO_SCHEMA = norverioTabele.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA);
        norverioTabele.getSchema(NorverioTabele.SCHEMA.ARTIKLI);
        if (DEBUG) {
            AL.logInfo("Za magacin godina=" + godina + " magacin=" + magacin + " do datuma=" + datumdo);
        }

        if (DEBUG) {
            AL.logInfo("*** " + godina + " " + magacin + " ***");
        }

        // Kojim dobavljacima se po prijemu PS odvajao 
        String partnerin = "in(";
        String skup = "";
        boolean ft = true;
        for (String s : dobavljaci) {
            String comma = ft ? "" : ",";
            ft = false;
            skup += comma + "?";
        }
        partnerin += skup + ")";
        ResultSet rs = null;

        // IMA da postoji bar jedan partner
        String sel = String.format(
                "SELECT dprs.brojdok, dprs.artikal, dprs.partner, dprs.datvazido, dprs.smena\n"
                + "FROM %s.dpr_domaci_prijem_stavka AS dprs\n"
                + "WHERE dprs.aktivan AND dprs.vazeci AND substring(dprs.brojdok,14,4)=? AND dprs.datdok<=? AND dprs.partner %s AND dprs.oblast NOT ILIKE '%%povra%%'\n"
                + "ORDER BY 1,2",
                ROBNOMATERIJALNO_SCHEMA, partnerin);
        ArrayList<Object> params = new ArrayList<>();
        params.add(magacin);
        params.add(datumdo);
        // Order: magacin, datumdo, then the suppliers in list order.
        params.addAll(dobavljaci);
        try {
            rs = executeQuery(sel, params.toArray());
            while (rs.next()) {
                DataNabavka d = new DataNabavka();
                d.godina = godina;
                d.brojdok = rs.getString(1);
                d.ps = false;
                d.artikal = rs.getString(2);
                d.dobavljac = rs.getString(3);
                d.datvazido = rs.getString(4);
                d.smena = rs.getString(5);
                d.poOsnovu = null;

                Map<String, Boolean> a = asortiman.get(d.artikal);
                if (a == null) {
                    a = new TreeMap<>();
                }
                // Key example: year 2015, receipt R, partner P, datvazido D, smena S give
                // "2015/R/P/R/R/D/S".
                a.put(d.godina + "/" + d.brojdok + "/" + d.dobavljac + "/" + d.brojdok + "/" + d.brojdok + "/" + d.datvazido + "/" + d.smena, true);
                asortiman.put(d.artikal, a);
            }
        } catch (Exception e) {
            throw new Exception("DB nabavka select error. Magacin=" + magacin + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rs);
        }

        // Obrada povratnice i storno od povratnice.
        // IMA da postoji partner a izbaciti ako partner nije u zadatim daliocima, izzabrati partnera po prioritetu: dpr pa dot, po value
        rs = null;
        // Return receipt lines of this warehouse whose veza names a different document; the
        // partner is taken from the matching non-return receipt line (same veza document, article,
        // datvazido and smena) or, failing that, from the DOT shipment's kupac. The dprx and dotx
        // sets are not restricted to this warehouse.
        sel = String.format(
                "WITH\n"
                + "dprx AS(\n"
                + "  SELECT dprs.brojdok, dprs.artikal, dprs.partner, dprs.datvazido, dprs.smena\n"
                + "  FROM %s.dpr_domaci_prijem_stavka AS dprs\n"
                + "  WHERE dprs.aktivan AND dprs.vazeci AND dprs.datdok<=? AND dprs.oblast NOT ILIKE '%%povra%%'\n"
                + "),\n"
                + "dotx as(\n"
                + "  SELECT dot.brojdok, dot.kupac AS partner\n"
                + "  FROM %s.dot_otpremnice_domacih_kupaca AS dot\n"
                + "  WHERE dot.aktivan AND dot.vazeci AND dot.datdok<=?\n"
                + ")\n"
                + "\n"
                + "SELECT dprs.brojdok, dprs.artikal, dprs.partner, dprs.datvazido, dprs.smena,  dpr.partner AS dprpartner, dot.partner AS dotpartner\n"
                + "FROM %s.dpr_domaci_prijem_stavka AS dprs\n"
                + "LEFT JOIN dprx dpr ON dpr.brojdok=dprs.veza AND dpr.artikal=dprs.artikal AND dpr.datvazido=dprs.datvazido AND dpr.smena=dprs.smena\n"
                + "LEFT JOIN dotx dot ON dot.brojdok=dprs.veza\n"
                + "WHERE dprs.aktivan AND dprs.vazeci AND substring(dprs.brojdok,14,4)=? AND dprs.datdok<=? AND "
                + " dprs.oblast ILIKE '%%povra%%' AND dprs.brojdok!=dprs.veza\n"
                + "ORDER BY dprs.brojdok,dprs.rb",
                ROBNOMATERIJALNO_SCHEMA, ROBNOMATERIJALNO_SCHEMA, ROBNOMATERIJALNO_SCHEMA);
        try {
            // Order: datumdo for dprx, datumdo for dotx, then magacin and datumdo for the return
            // lines themselves.
            rs = executeQuery(sel, datumdo, datumdo, magacin, datumdo);
            while (rs.next()) {
                DataNabavka d = new DataNabavka();
                d.godina = godina;
                d.brojdok = rs.getString(1);
                d.ps = false;
                d.artikal = rs.getString(2);
                d.dobavljac = rs.getString(3);
                d.datvazido = rs.getString(4);
                d.smena = rs.getString(5);
                d.poOsnovu = null;

                String dprpartner = rs.getString("dprpartner");
                String dotpartner = rs.getString("dotpartner");
                // The DPR partner takes priority over the DOT partner; when both are null the
                // exception is rewrapped by the catch below and ends construction.
                if (dprpartner == null) {
                    d.dobavljac = dotpartner;
                } else {
                    d.dobavljac = dprpartner;
                }
                if (d.dobavljac == null) {
                    throw new Exception("Za DPR=" + d.brojdok + " i artikal=" + d.artikal + " dprpartner i dotpartner su null");
                }
                // The SQL does not filter these rows by supplier, so the supplier list is checked
                // here before anything is stored.
                boolean fnd = false;
                for (String x : dobavljaci) {
                    if (x.equals(d.dobavljac)) {
                        fnd = true;
                        break;
                    }
                }
                if (fnd) {
                    Map<String, Boolean> a = asortiman.get(d.artikal);
                    if (a == null) {
                        a = new TreeMap<>();
                    }
                    a.put(d.godina + "/" + d.brojdok + "/" + d.dobavljac + "/" + d.brojdok + "/" + d.brojdok + "/" + d.datvazido + "/" + d.smena, true);
                    asortiman.put(d.artikal, a);
                }
            }
        } catch (Exception e) {
            throw new Exception("DB nabavka select error. Magacin=" + magacin + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rs);
        }

        // Promene partnera u izdatnicama
        Map<String, String> prvimap = new TreeMap<>();
        Map<String, String> trecimap = new TreeMap<>();
        sel = String.format(
                "with izmenapart as(\n"
                + "SELECT brojdok, opis, dobavljac\n"
                + "FROM %s.dpr_domaci_prijem as dpr\n"
                + "WHERE dpr.aktivan and dpr.vazeci and dpr.oblast='%s' and substring(dpr.brojdok,14,4)=?\n"
                + ")\n"
                + "select * from izmenapart",
                ROBNOMATERIJALNO_SCHEMA, Dpr_domaci_prijemTable.OBLAST.IZMENA_PARTNERA.getValue());
        rs = null;
        try {
            rs = executeQuery(sel, magacin);
            while (rs.next()) {
                String brojdok = rs.getString(1);
                String opis = rs.getString(2);
                String partner = rs.getString(3);
                if (opis.startsWith(IZMENJEN_PARTNER_ZA)) {
                    trecimap.put(brojdok.substring(9), partner + opis.substring(IZMENJEN_PARTNER_ZA.length()));
                } else if (opis.startsWith(STORNIRANO_SA)) {
                    prvimap.put(brojdok.substring(9), opis.substring(STORNIRANO_SA.length()));
                }
            }
        } catch (Exception e) {
            throw new Exception("DB izmena partnera select error. Magacin=" + magacin + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rs);
        }

        for (String s : prvimap.keySet()) {
            String opis = prvimap.get(s);
            String treci = opis.substring(17, 32);
            String partner = trecimap.get(treci).substring(0, 8);
            String bd;
            try {
                bd = getDPRBrojdok(ROBNOMATERIJALNO_SCHEMA, "%" + s.substring(4));
                ArrayList<Dpr_domaci_prijem_stavkaTable> arr = getStavkeForBrojDokArtikal(ROBNOMATERIJALNO_SCHEMA, bd, null);
                for (Dpr_domaci_prijem_stavkaTable ds : arr) {
                    izmenapartneramap.put(bd + ds.data.artikal, partner);
                }
            } catch (Exception e) {
                AL.logException(e, false);
            } finally {
                AL.closeResultSet(rs);
            }
        }
        class DataMMP {

            String kontigent;
            Date datvazido;
            String artikal;
            String prnartikal;
            String smena;
        }
        // izMMP holds ordinary MMP receipts; izPRNMMP holds MMP receipts whose veza_izdatnica
        // contains PRN, where the article traced (izbornasifra) differs from the article received
        // (sifra).
        ArrayList<DataMMP> izMMP = new ArrayList<>();
        ArrayList<DataMMP> izPRNMMP = new ArrayList<>();
        // Same exclusions as the MMP query of processMagacin, plus rows linked to a PRN document,
        // which the next query collects instead; datvazido replaces smena in the tracing.
        sel = String.format(
                "with dprps as(\n"
                + "  SELECT dpr.brojdok\n"
                + "  FROM %s.dpr_domaci_prijem as dpr \n"
                + "  WHERE dpr.aktivan and dpr.vazeci and substring(dpr.brojdok,14,4)=? and dpr.pocetno_stanje\n"
                + "),\n"
                + "\n"
                + "stavkemmp as(\n"
                + "SELECT mmps.sifra as artikal, mmps.kontigent, mmps.datvazido, mmps.smena\n"
                + "FROM %s.mmp_medjumagacinski_prijem_stavka as mmps \n"
                + "left join dprps on dprps.brojdok=substring(mmps.kontigent,1,24)\n"
                + "WHERE mmps.aktivan and mmps.vazeci and substring(mmps.brojdok,14,4)=? and mmps.datdok<=? and position('DOT' IN mmps.kontigent)=0 and dprps.brojdok is null and position('-' || ? || '-' IN mmps.kontigent)=0 AND position('PRN' IN mmps.veza_izdatnica)=0\n"
                + ")\n"
                + "select distinct kontigent, datvazido, artikal, smena from stavkemmp order by kontigent,datvazido,artikal, smena",
                ROBNOMATERIJALNO_SCHEMA, ROBNOMATERIJALNO_SCHEMA);
        try {
            rs = executeQuery(sel, magacin, magacin, datumdo, magacin);
            while (rs.next()) {
                DataMMP d = new DataMMP();
                d.kontigent = rs.getString(1);
                d.datvazido = rs.getDate(2);
                d.artikal = rs.getString(3);
                d.smena = rs.getString(4);
                izMMP.add(d);
            }
        } catch (Exception e) {
            throw new Exception("DB kontigenti MMP select error. Magacin=" + magacin + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rs);
        }

        // No datdok filter is applied here, only the warehouse and the PRN link; izbornasifra goes
        // to prnartikal and sifra to artikal.
        sel = String.format(
                "WITH\n"
                + "prnmmp as(\n"
                + "  select distinct kontigent, datvazido, izbornasifra, sifra, smena\n"
                + "  from %s.mmp_medjumagacinski_prijem_stavka\n"
                + "  where aktivan and vazeci and veza_izdatnica like '%%PRN%%' and substring(brojdok,14,4)=? \n"
                + ")\n"
                + "select p.kontigent, p.datvazido, p.izbornasifra, sifra, smena\n"
                + "from prnmmp p\n"
                + "order by 1",
                ROBNOMATERIJALNO_SCHEMA);
        try {
            rs = executeQuery(sel, magacin);
            while (rs.next()) {
                DataMMP d = new DataMMP();
                d.kontigent = rs.getString(1);
                d.datvazido = rs.getDate(2);
                d.prnartikal = rs.getString(3);
                d.artikal = rs.getString(4);
                d.smena = rs.getString(5);
                izPRNMMP.add(d);
            }
        } catch (Exception e) {
            throw new Exception("DB kontigenti MMP PRN select error. Magacin=" + magacin + " " + AL.formatException(e, false));
        } finally {
            AL.closeResultSet(rs);
        }

        // ================================= LOGIKA ASORTIMANA =====================================
        // za svaki artikal po svim kontigentima se gleda koji je njegov poslednji put od kog dobavljaca isao
        // i ako među dobavljačima barem jedan od onih koje smo zadali to znači da je taj artikal iz tog kontigenta pripadao tom dobavljacu
        DobavljacZaKontigent dzk = new DobavljacZaKontigent(td);

        if (izMMP.isEmpty()) {
            if (DEBUG) {
                AL.logInfo("Za magacin=" + magacin + " nema ništa primljeno sa MMP");
            }
        } else {
            // Obradi kontigente koji su primljeni sa MMP
            for (DataMMP ka : izMMP) {
                // This overload traces by datvazido rather than smena; a failure is not caught and
                // ends construction.
                dzk.getDobavljacZaKontigent(ka.kontigent.substring(0, 24), ka.datvazido, ka.artikal);
                String[] result = dzk.getResult();
                for (String s : dobavljaci) {
                    if (s.equals(result[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()])) {
                        Map<String, Boolean> a = asortiman.get(ka.artikal);
                        if (a == null) {
                            a = new TreeMap<>();
                        }
                        a.put(result[DobavljacZaKontigent.RESULT_INDEX.GODINA.ordinal()] + "/" + result[DobavljacZaKontigent.RESULT_INDEX.BROJDOK.ordinal()] + "/" + result[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()] + "/"
                                + result[DobavljacZaKontigent.RESULT_INDEX.BROJDOK.ordinal()] + "/" + ka.kontigent.substring(0, 24) + "/" + ka.datvazido + "/" + ka.smena, true);
                        asortiman.put(ka.artikal, a);
                        break;
                    }
                }
            }
        }
        // ================================= PRN kao MMP ===================================================
        // case kada je poslednji put primljen sa PRN
        if (izPRNMMP.isEmpty()) {
            if (DEBUG) {
                AL.logInfo("Za magacin=" + magacin + " nema ništa primljeno sa MMP iz PRN");
            }
        } else {
            // Obradi kontigente koji su primljeni sa MMP iz PRN
            for (DataMMP ka : izPRNMMP) {
                // Traced with prnartikal, the article that passed through the supplier chain, not
                // the article received.
                dzk.getDobavljacZaKontigent(ka.kontigent.substring(0, 24), ka.datvazido, ka.prnartikal);
                String[] result = dzk.getResult();
                for (String s : dobavljaci) {
                    if (s.equals(result[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()])) {

                        // For one fixed kontigent, seven listed prnartikal codes are replaced by
                        // other fixed codes before the key is stored. The change is made on the
                        // list element itself, so the move step below also sees the replaced code.
                        if (ka.kontigent.substring(0, 24).equals("20150106-DPR-0400-000001") && ka.prnartikal.equals("M009520")) {
                            ka.prnartikal = "R000867";
                        } else if (ka.kontigent.substring(0, 24).equals("20150106-DPR-0400-000001") && ka.prnartikal.equals("M009519")) {
                            ka.prnartikal = "R008986";
                        } else if (ka.kontigent.substring(0, 24).equals("20150106-DPR-0400-000001") && ka.prnartikal.equals("M009525")) {
                            ka.prnartikal = "R000871";
                        } else if (ka.kontigent.substring(0, 24).equals("20150106-DPR-0400-000001") && ka.prnartikal.equals("M009518")) {
                            ka.prnartikal = "R004152";
                        } else if (ka.kontigent.substring(0, 24).equals("20150106-DPR-0400-000001") && ka.prnartikal.equals("M009521")) {
                            ka.prnartikal = "R008914";
                        } else if (ka.kontigent.substring(0, 24).equals("20150106-DPR-0400-000001") && ka.prnartikal.equals("M009517")) {
                            ka.prnartikal = "R000847";
                        } else if (ka.kontigent.substring(0, 24).equals("20150106-DPR-0400-000001") && ka.prnartikal.equals("M009523")) {
                            ka.prnartikal = "R004183";
                        }
                        Map<String, Boolean> a = asortiman.get(ka.prnartikal);
                        if (a == null) {
                            a = new TreeMap<>();
                        }
                        a.put(result[DobavljacZaKontigent.RESULT_INDEX.GODINA.ordinal()] + "/" + result[DobavljacZaKontigent.RESULT_INDEX.BROJDOK.ordinal()] + "/" + result[DobavljacZaKontigent.RESULT_INDEX.DOBAVLJAC.ordinal()] + "/"
                                + result[DobavljacZaKontigent.RESULT_INDEX.BROJDOK.ordinal()] + "/" + ka.kontigent.substring(0, 24) + "/" + ka.datvazido + "/" + ka.smena, true);
                        asortiman.put(ka.prnartikal, a);
                        break;
                    }
                }
            }
            // Obrada izmene artikla
            Map<String, Map<String, Boolean>> premesteno = new TreeMap<>();
            for (DataMMP d : izPRNMMP) {
                if (d.prnartikal != null) {
                    Map<String, Boolean> a = asortiman.get(d.prnartikal);
                    if (a != null) {
                        Map<String, Boolean> t = premesteno.get(d.artikal);
                        if (t == null) {
                            t = new TreeMap<>();
                            premesteno.put(d.artikal, t);
                        }
                        t.putAll(a);
                    }
                }
            }
            // Obrada izmene artikla
            for (DataMMP d : izPRNMMP) {
                if (d.prnartikal != null) {
                    asortiman.remove(d.prnartikal);
                }
            }
            // Moved keys are merged into the received article's existing set, or become its set
            // when it had none.
            for (Map.Entry<String, Map<String, Boolean>> e : premesteno.entrySet()) {
                Map<String, Boolean> a = asortiman.get(e.getKey());
                if (a == null) {
                    asortiman.put(e.getKey(), e.getValue());
                } else {
                    a.putAll(e.getValue());
                }
            }
        }

        // Same final partner-change pass as the older flow, with keys ending in "/y/y" to match
        // the seven-part format.
        for (String s : izmenapartneramap.keySet()) {
            String bd = s.substring(0, 24);
            String art = s.substring(24);
            String partner = izmenapartneramap.get(s);

            boolean fnd = false;
            for (String d : dobavljaci) {
                if (partner.equals(d)) {
                    fnd = true;
                    break;
                }
            }
            if (fnd) {
                Map<String, Boolean> a = asortiman.get(art);
                if (a == null) {
                    a = new TreeMap<>();
                }
                a.put(godina + "/" + bd + "/" + partner + "/" + bd + "/" + bd + "/y/y", true);
                asortiman.put(art, a);
            }
        }
    }
}
