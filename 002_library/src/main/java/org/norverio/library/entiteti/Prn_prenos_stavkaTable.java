/*
 * Reads and saves prn_prenos_stavka rows in the schema held in sema, loading a found row into the
 * inherited data through rsToData and saving data through a stored database function. Static
 * helpers select the aktivan and vazeci rows of one brojdok and article (sifra) and sum their
 * kolicina and iznos. obracunPRN combines those sums with the PC and quantity stored through
 * Magart_pcTable to get a new PC. It writes that PC into each row and, when the document's total
 * kolicina is not positive, into the linked Mmp receipt rows and the document headers, then stores
 * the result back through Magart_pcTable; with brisanje set it clears the info_pc marks instead.
 * azurirajIznos separately sets iznos from a price chosen by the issuing warehouse's tipzal.
 */
package org.norverio.library.entiteti;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.StavkaZaObracun;

/**
 * Uses conn, sema and data inherited from Mmi_medjumagacinski_izlaz_stavkaTable and overrides its
 * loading and saving so they work on prn_prenos_stavka.
 */
public class Prn_prenos_stavkaTable extends Mmi_medjumagacinski_izlaz_stavkaTable
        implements NorverioTable{

    /**
     * Instance queries use this connection and schema; the static helpers instead take both from
     * NorverioTaskData.
     */
    public Prn_prenos_stavkaTable(Connection conn, String sema) {
        super(conn, sema);
    }
    
    @Override
    public long insertData() throws SQLException {
        CallableStatement cs = null;
        long id = 0;
        try {
            // The function is always called in the norverio schema; the target schema travels only
            // as parameter 2. Placeholder 1 is the return value and placeholders 2 to 52 are the
            // 51 inputs.
            cs = conn.prepareCall("{? = call norverio.prn_prenos_stavka_insert(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)}");
            cs.registerOutParameter(1, java.sql.Types.BIGINT);
            cs.setString(2, sema);
            cs.setString(3, data.brojdok);
            cs.setString(4, data.oblast);
            cs.setString(5, data.kategorija);
            cs.setString(6, data.brojnal);
            cs.setBoolean(7, data.duguje);
            cs.setInt(8, data.rb);
            cs.setBoolean(9, data.storno);
            cs.setString(10, data.sifra);
            cs.setString(11, data.jm);
            cs.setString(12, data.klas);
            cs.setString(13, data.mag_prijema);
            cs.setString(14, data.pozicija);
            cs.setBigDecimal(15, data.kolicina.BigDecimalValue());
            cs.setBigDecimal(16, data.iznos.BigDecimalValue());
            cs.setBigDecimal(17, data.cena.BigDecimalValue());
            cs.setBigDecimal(18, data.plancena.BigDecimalValue());
            cs.setBigDecimal(19, data.prodcena.BigDecimalValue());
            cs.setBigDecimal(20, data.prodcena1.BigDecimalValue());
            cs.setBigDecimal(21, data.prodcena2.BigDecimalValue());
            cs.setBigDecimal(22, data.prodcena3.BigDecimalValue());
            cs.setBigDecimal(23, data.proscena.BigDecimalValue());
            cs.setBigDecimal(24, data.kalkcena.BigDecimalValue());
            cs.setString(25,data.veza_prijem);
            cs.setDate(26, data.datdok);
            cs.setString(27,data.tip_prenosa);
            cs.setString(28,data.kontigent);
            cs.setBigDecimal(29, data.mpcena.BigDecimalValue());
            cs.setBigDecimal(30, data.nabcena.BigDecimalValue());
            cs.setBoolean(31, data.realna_nabavna_vrednost);
            cs.setString(32, data.opis);
            cs.setDate(33, data.datproiz);
            cs.setDate(34, data.datvazido);
            cs.setString(35, data.smena);
            cs.setLong(36, data.serod);
            cs.setLong(37, data.serdo);
            cs.setString(38, data.tip_izbora_artikla);
            cs.setString(39, data.izbornasifra);
            cs.setInt(40, data.pakkol);
            cs.setString(41, data.sema_knjizenja);
            cs.setTimestamp(42, data.ts_proizvodnja);
            cs.setString(43, data.za_upotrebu);
            cs.setBoolean(44, data.vazeci);
            cs.setString(45, data.slike);
            cs.setString(46, data.zvuk);
            cs.setString(47, data.video);
            cs.setString(48, data.username);
            // Parameter 49 is always sent as 0 rather than taken from data.
            cs.setLong(49, 0);
            cs.setString(50, data.host);
            cs.setBoolean(51, data.aktivan);
            cs.setString(52, data.info_pc);
            
            cs.execute();
            // getLong reads the registered BIGINT result; a SQL NULL result would come back as 0.
            id = cs.getLong(1);
        } catch (SQLException ex) {
            throw ex;
        } finally {
            if (cs!=null) {
                cs.close();
            }
            cs = null;
        }
        return id;
    }

    @Override
    public void getStavkaForID(long id) {
        // Built with String.format rather than parameters; the id is a long formatted with %d.
        String sqlQuery = String.format("SELECT * FROM  %s.prn_prenos_stavka WHERE id=%d" , sema, id);
        Statement  stmt = null; 
        ResultSet rset = null;
        
        try {
            stmt = conn.createStatement() ;
            rset = stmt.executeQuery(sqlQuery);
            if ( rset.next() == false )
            	throw new SQLException("Ne postoji stavka za id = '" + id + "'", "notfnd");
            rsToData(rset);
        } catch (SQLException ex) {
            AL.logException(ex);
        } finally {
            if (rset!=null) {
                try {
                    rset.close();
                    rset = null;
                } catch (Exception ex) {
                }
            }
            if (stmt!=null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch(Exception ex ) {}
            }
        }
    }

    @Override
    public void getMmiStavkaForBrojdokRb(String brojdok, int rb) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.prn_prenos_stavka WHERE aktivan AND brojdok = ? AND rb = ?", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, brojdok, rb);
        try {
            if ( rset.next() == false )
        	throw new Exception("Nepostoji stavka PRN za '" + brojdok + " Rb: " + rb + "' notfnd");
            rsToData(rset);
        } finally {
            // The result set is closed in every case, including when the not-found exception is
            // thrown.
            AL.closeResultSet(rset);
        }
    }
    
    /**
     * Loads into data an aktivan row matching kontigent and izbornasifra, throwing when none
     * exists.
     */
    public void getStavkaForKontigentIzbornaSifra(String kontigent, String izbornaSifra) throws Exception {
        // LIMIT 1 with no ORDER BY: when several rows match, the database decides which one is
        // loaded.
        String sqlQuery = String.format("SELECT * FROM  %s.prn_prenos_stavka WHERE aktivan AND kontigent = ? AND izbornasifra = ? LIMIT 1", sema);
        ResultSet rset = AL.executePreparedQuery(conn, sqlQuery, kontigent, izbornaSifra);
        try {
            if ( rset.next() == false )
        	throw new Exception("Nepostoji stavka PRN za kontigent:'" + kontigent + "' izbornaSifra: '"+ izbornaSifra + "' notfnd");
            rsToData(rset);
        } finally {
            AL.closeResultSet(rset);
        }
    }

    /**
     * Returns one new table object per aktivan and vazeci row of the document and article, each
     * bound to the task's connection and PRN schema rather than to any existing instance; the list
     * is empty when nothing matches. obracunPRN walks this list to update rows.
     */
    public static ArrayList<Prn_prenos_stavkaTable> getPrnStavkeForBrojdokArtikal(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        String sqlQuery = String.format("SELECT * FROM  %s.prn_prenos_stavka WHERE aktivan AND vazeci and brojdok = ? AND sifra = ?", 
                        td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
        ResultSet rset = AL.executePreparedQuery(td.getConn(), sqlQuery, brojdok, artikal);
        ArrayList<Prn_prenos_stavkaTable> lista = new ArrayList<>();
        try {
            while (rset.next()) {
                Prn_prenos_stavkaTable stavka = new Prn_prenos_stavkaTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
                stavka.rsToData(rset);
                lista.add(stavka);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rset);
        }
        return lista;
    }

    /**
     * Sets data.iznos to kolicina times a unit price chosen by the tipzal of the warehouse whose
     * code is inside brojdok. A failed warehouse lookup is only logged; a failing price query logs
     * and returns before iznos is touched.
     */
    public void azurirajIznos(NorverioTaskData td) {
        NorverioDFP cenaIzlaz = NorverioDFP.NULA;
        NorverioDFP proscenaIzlaz = NorverioDFP.NULA;
        String sqlACF = null;
        String sqlMPC = null;
        ResultSet rsetACF = null;
        ResultSet rsetMPC = null;
        
        Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(conn, 
                                            td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
        Magart_pcTable mpct =new Magart_pcTable(conn, 
                        td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
        // Takes the four characters at indexes 13 to 16 of brojdok as the issuing warehouse code;
        // a brojdok shorter than 17 characters throws StringIndexOutOfBoundsException here,
        // outside any try.
        String magacinIzlaz = data.brojdok.substring(13, 17);
        MagacinTable mtIzlaz = new MagacinTable(conn,
                                    td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
        Magart_ulaz_izlazTable muit = new Magart_ulaz_izlazTable(conn, 
                                        td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
        
        try{
            // An empty code skips the lookup, and a failed lookup is only logged; in both cases
            // the queries below use whatever mtIzlaz.data already holds.
            if ( !magacinIzlaz.equals("")) {
                mtIzlaz.getMagacinForSifra(magacinIzlaz.trim());
            }
        } catch (Exception ex) {
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.getCene 0", 0);
        }
       // Takes the newest aktivan, vazeci artikli_cene_firma row by tscene, while the magart_pc
       // query takes the article's row for the issuing warehouse. These two schemas are looked up
       // by string key rather than by the NorverioTabele.SCHEMA constants used above.
       sqlACF = String.format("select * from %s.artikli_cene_firma where aktivan and vazeci and sifra=? ORDER BY tscene DESC LIMIT 1", td.getSchema("artikli_cene_firma"));
       sqlMPC = String.format("select * from %s.magart_pc where aktivan and vazeci and artikal=? and magacin=?", td.getSchema("magart_pc"));
        try{
            rsetACF = AL.executePreparedQuery(conn, sqlACF,data.sifra);
            // With no price row, acft.data is not loaded; likewise proscenaIzlaz stays NULA when
            // no magart_pc row exists.
            if ( rsetACF.next() ){
             acft.rsToData(rsetACF);
            }

            rsetMPC = AL.executePreparedQuery(conn, sqlMPC,data.sifra,mtIzlaz.data.sifra);
            if ( rsetMPC.next() ){
                   mpct.rsToData(rsetMPC);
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

        // A kontigent longer than 24 characters is split on runs of spaces. The first part is the
        // kontigent, and the second and third are joined into a Timestamp, which Timestamp.valueOf
        // accepts only as yyyy-mm-dd hh:mm:ss[.fffffffff], throwing IllegalArgumentException
        // otherwise. Fewer than three parts throw ArrayIndexOutOfBoundsException. Shorter values
        // are used whole, with ts_proizvodnja as the receipt time.
        if (data.kontigent.length() > 24) {
            kontigent = data.kontigent.split(" +")[0];
            tsPrijema = Timestamp.valueOf(data.kontigent.split(" +")[1] + " " + data.kontigent.split(" +")[2]);
        } else {
            kontigent = data.kontigent;
            tsPrijema = data.ts_proizvodnja;
        }
        // Loads the matching receipt record into muit; only its nabcena is used, in the
        // NABAVNA_CENA case.
        muit.readPrijem(mtIzlaz.data.sifra, data.sifra, kontigent, tsPrijema, data.pozicija,
                false, data.za_upotrebu, data.datproiz, data.datvazido, data.smena);
        // MALOPRODAJNA_CENA, PLANSKA_CENA and PRODAJNA_CENA take mpcena, plancena and prodcena
        // from the newest firm price row, NABAVNA_CENA takes the receipt's nabcena and
        // PROSECNA_CENA takes the magart_pc prosecna_cena. Any other tipzal leaves cenaIzlaz at
        // NULA, so iznos becomes zero.
        if (mtIzlaz.data.tipzal.getValue().equals("MALOPRODAJNA_CENA")) {
            cenaIzlaz = new NorverioDFP(acft.data.mpcena);
        } else if (mtIzlaz.data.tipzal.getValue().equals("NABAVNA_CENA")) {
            cenaIzlaz = muit.data.nabcena;
        } else if (mtIzlaz.data.tipzal.getValue().equals("PLANSKA_CENA")) {
            cenaIzlaz = new NorverioDFP(acft.data.plancena);
        } else if (mtIzlaz.data.tipzal.getValue().equals("PRODAJNA_CENA")) {
            cenaIzlaz = new NorverioDFP(acft.data.prodcena);
        } else if (mtIzlaz.data.tipzal.getValue().equals("PROSECNA_CENA")) {
            cenaIzlaz = proscenaIzlaz;
        }
        
        try {
            // For example, under PLANSKA_CENA with plancena 12.50 and kolicina 4, iznos becomes
            // 50.00; a failure here is logged and iznos keeps its old value.
            data.iznos = cenaIzlaz.multiply(data.kolicina);
        } catch(Exception ex) {
            AL.logException(ex, "Mmi_medjumagacinski_izlaz_stavkaTable.azurirajIznos", 0);
        }
    }
    
    /**
     * Returns true only if each aktivan, vazeci row of the document and article with kolicina
     * above zero leads, through veza_prijem and rb, to a receipt item whose info_pc is not empty.
     * Rows with zero or negative kolicina are not checked, no matching rows gives true, and any
     * exception gives false.
     */
    public static boolean dozvoljenObracunPC(NorverioTaskData td, String brojdok, String artikal) {
        // The table name comes from the constant's getValue() and the schema from the task data,
        // so both parts follow the same NorverioTabele.SCHEMA entry.
        String sql = String.format("select * from %s.%s where aktivan and vazeci and "
                + "brojdok = ? and sifra = ? ", 
                td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA), 
                NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA.getValue());
        ResultSet rs = null;
        
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
            while (rs.next()) {
                Prn_prenos_stavkaTable stavka = new Prn_prenos_stavkaTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
                stavka.rsToData(rs);
                if (stavka.data.kolicina.greaterThan(NorverioDFP.NULA)) {
                    Mmp_medjumagacinski_prijem_stavkaTable mmpS = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                    mmpS.getMMPSForSifra(stavka.data.veza_prijem, stavka.data.rb);
                    if (mmpS.data.info_pc.isEmpty()) return false;
                }
            }
        } catch (Exception e) {
            return false;
        } finally {
            AL.closeResultSet(rs);
        }
        return true;
    }
    /**
     * Sums kolicina over the same aktivan, vazeci rows that getPrnStavkeForBrojdokArtikal returns.
     * SUM always yields one row, so when nothing matches getBigDecimal returns null for the SQL
     * NULL, and the NULA fallback below is not what the caller receives.
     */
    public static NorverioDFP getKolicinaZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        String sql = String.format("select sum(kolicina) as kolicina from %s.%s where aktivan and vazeci and "
                + "brojdok = ? and sifra = ? ", td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA), 
                NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA.getValue());
        ResultSet rs = null;
        
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
            if (rs.next()) {
                return new NorverioDFP(rs.getBigDecimal("kolicina"));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rs);
        }
        return new NorverioDFP(NorverioDFP.NULA);
    }

    /**
     * Same as getKolicinaZaObracunPC but sums iznos, giving the value this document adds to the
     * weighted average.
     */
    public static NorverioDFP getVrednostZaObracunPC(NorverioTaskData td, String brojdok, String artikal) throws Exception {
        String sql = String.format("select sum(iznos) as vrednost from %s.%s where aktivan and vazeci and "
                + "brojdok = ? and sifra = ? ", td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA), 
                NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA.getValue());
        ResultSet rs = null;
        
        try {
            rs = AL.executePreparedQuery(td.getConn(), sql, brojdok, artikal);
            if (rs.next()) {
                return new NorverioDFP(rs.getBigDecimal("vrednost"));
            }
        } catch (Exception e) {
            throw e;
        } finally {
            AL.closeResultSet(rs);
        }
        return new NorverioDFP(NorverioDFP.NULA);
    }
    /**
     * Recomputes the PC of the article in the warehouse that CommonDocs.getMagacinDoc derives from
     * brojdok and writes it into the document's rows; with brisanje set it clears the marks an
     * earlier run left. Returns a StavkaZaObracun for the first linked receipt item only when the
     * document's total kolicina is zero or less, otherwise null.
     */
    public static StavkaZaObracun obracunPRN(NorverioTaskData td, String brojdok, String artikal, String brojDokPokrenuoOPC,
            String korisnik, String host, boolean brisanje) throws Exception {
        if (brisanje) {
            StavkaZaObracun retStr = null;
            // In the delete branch the summed kolicina only decides whether the linked receipt is
            // also read; no price is changed.
            NorverioDFP novaKolicina = getKolicinaZaObracunPC(td, brojdok, artikal);
            ArrayList<Prn_prenos_stavkaTable> listaStavki = getPrnStavkeForBrojdokArtikal(td, brojdok, artikal);
            for (Prn_prenos_stavkaTable stavka : listaStavki) {
                if (novaKolicina.lessThanEqual(NorverioDFP.NULA)) {
                    stavka.data.info_pc = "";
                    stavka.insertData();
                    AL.logInfo(String.format("OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d",
                                        stavka.data.brojdok, stavka.data.sifra, stavka.data.rb));
                    Mmp_medjumagacinski_prijem_stavkaTable mmpS = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(),
                            td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                    mmpS.getMMPSForSifra(stavka.data.veza_prijem,stavka.data.rb);
                    // Only the first row builds the result, taking datdok and sifra from the
                    // receipt item and commit_number from its header.
                    if (retStr == null) {
                        Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(),
                                td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
                        mmpTable.getMMPForSifra(mmpS.data.brojdok);
                        retStr = new StavkaZaObracun("", mmpS.data.datdok, mmpS.data.sifra, 
                                CommonDocs.getMagacinDoc(mmpS.data.brojdok), mmpTable.data.commit_number);
                    }
                } else {
                    stavka.data.info_pc = "";
                    stavka.insertData();
                    AL.logInfo(String.format("OPC - BRISANJE - Dokument: %s, artikal: %s, stavka_rb: %d",
                                        stavka.data.brojdok, stavka.data.sifra, stavka.data.rb));
                }
            }
            // After every row is cleared, the info_pc stored through Magart_pcTable for the
            // warehouse and article is removed as well.
            Magart_pcTable.obrisiInfoPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
            return retStr;
        }
        StavkaZaObracun retStr = null;
        // The PC and quantity currently stored for the warehouse and article, combined with this
        // document's sums, give the weighted average below.
        NorverioDFP poslednjaPC = Magart_pcTable.getPC(td, CommonDocs.getMagacinDoc(brojdok), artikal);
        NorverioDFP novaPC = NorverioDFP.NULA;
        NorverioDFP novaKolicina  = getKolicinaZaObracunPC(td, brojdok, artikal);
        NorverioDFP prethodnaKolicina = Magart_pcTable.getPCkolicina(td,CommonDocs.getMagacinDoc(brojdok), artikal);
        NorverioDFP promenaKolicine = novaKolicina;
        if (novaKolicina.lessThanEqual(NorverioDFP.NULA)) { // PC ostaje ista, ako se nista ne prenosi
            novaPC = poslednjaPC;
        } else {
            NorverioDFP prethodnaVrednost = prethodnaKolicina.multiply(poslednjaPC);
            NorverioDFP novaVrednost = getVrednostZaObracunPC(td, brojdok, artikal);
            // Weighted average of the stored and new values over the combined quantity. For
            // example, stored quantity 10 at PC 5 is worth 50; a document adding kolicina 4 worth
            // iznos 32 gives (32 + 50) / (4 + 10) = 82 / 14, about 5.857, with rounding done by
            // NorverioDFP.
            novaPC = (novaVrednost.add(prethodnaVrednost)).divide(novaKolicina.add(prethodnaKolicina));
        }
        ArrayList<Prn_prenos_stavkaTable> listaStavki = getPrnStavkeForBrojdokArtikal(td, brojdok, artikal);
        // One timestamp is taken for the whole run, so every row gets the same info_pc, and
        // lastInfoPC holds that value or stays empty when the list is empty.
        Timestamp tsNow = CommonDocs.getCurrentTimestamp(td);
        String lastInfoPC = "";

        for (Prn_prenos_stavkaTable stavka : listaStavki) {
            // With a zero or negative total, the kept PC also becomes each row's cena and iznos,
            // and the change is carried to the PRN header, the linked Mmp receipt item and its
            // header.
            if (novaKolicina.lessThanEqual(NorverioDFP.NULA)) {
                stavka.data.proscena = novaPC;
                stavka.data.cena = novaPC;
                stavka.data.iznos = stavka.data.kolicina.multiply(stavka.data.cena);
                stavka.data.info_pc =  CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
                lastInfoPC = stavka.data.info_pc;
                stavka.insertData();
                AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s",
                                        stavka.data.brojdok, stavka.data.sifra, stavka.data.rb, stavka.data.proscena, brojDokPokrenuoOPC));

                Prn_prenosTable prnTable = new Prn_prenosTable(td.getConn(), 
                                td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS));
                // The header is reloaded and re-summed only after this row has been saved, and
                // this repeats once for each row.
                prnTable.getMMIForSifra(stavka.data.brojdok);
                prnTable.data.iznos = prnTable.getSumaIznosaStavki(td);
                prnTable.insertData();
                
                Mmp_medjumagacinski_prijem_stavkaTable mmpS = new Mmp_medjumagacinski_prijem_stavkaTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
                // The receipt item found by veza_prijem and this row's rb gets the same cena, its
                // iznos is recomputed from its own kolicina, and its header total is then
                // refreshed.
                mmpS.getMMPSForSifra(stavka.data.veza_prijem, stavka.data.rb);
                mmpS.data.cena = novaPC;
                mmpS.data.iznos = mmpS.data.kolicina.multiply(mmpS.data.cena);
                mmpS.insertData();
                
                Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(), 
                        td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
                mmpTable.getMMPForSifra(mmpS.data.brojdok);
                mmpTable.data.iznos = mmpTable.getSumaIznosaStavki(td);
                mmpTable.insertData();
                // Unlike the delete branch, this result has no date and a commit number of 0.
                if (retStr == null) {
                    retStr = new StavkaZaObracun("", null, mmpS.data.sifra, 
                            CommonDocs.getMagacinDoc(mmpS.data.brojdok), 0);
                }
            } else {
                // With a positive total, only proscena and info_pc change; the transferred cena
                // and iznos are kept.
                stavka.data.proscena = novaPC;
                stavka.data.info_pc =  CommonDocs.getObracunInfoPC(tsNow, brojDokPokrenuoOPC, korisnik, host);
                lastInfoPC = stavka.data.info_pc ;
                stavka.insertData();
                AL.logInfo(String.format("OPC - Dokument: %s, artikal: %s, stavka_rb: %d, nova_pc: %s, pokrenuo: %s",
                                        stavka.data.brojdok, stavka.data.sifra, stavka.data.rb, stavka.data.proscena, brojDokPokrenuoOPC));
            }
        }
        // Stores the new PC with quantity prethodnaKolicina + novaKolicina (14 in the example
        // above) and the info_pc of the last row saved.
        Magart_pcTable.updatePC(td, CommonDocs.getMagacinDoc(brojdok), artikal, lastInfoPC, 
                novaPC, prethodnaKolicina.add(promenaKolicine));
        return retStr;
    }
    
    
}
