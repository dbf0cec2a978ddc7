package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioKnjizenjaEnum;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.OzvanicenjeInterface;

public class Magart_pcTable implements NorverioTable {

    public a data;

    // filteri kontigenta koje koristi getSifraIsPrenosRobeIMaterijala
    public static String zaUpotrebu = null;
    public static Date datPrizvodnje = null;
    public static Date datVaziDo = null;
    public static String smena = null;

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
    public static Date datdok = Date.valueOf("1900-01-01");
    public static String prethodneStopePoreza;

    public static String getSifraIsPrenosRobeIMaterijala(Connection connection, NorverioTaskData td, String artikal, String kontigent, String pozicija) throws Exception {
        String sql = String.format("SELECT sifra FROM %s.prn_prenos_stavka "
                + "WHERE izbornasifra=? AND kontigent ilike ? AND pozicija=? AND za_upotrebu=? AND datproiz=? AND datvazido=? AND smena=? AND aktivan AND vazeci "
                + "ORDER BY datdok DESC", td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
        // The kontigent value is matched as a prefix. The remaining filters come from the static
        // fields zaUpotrebu, datPrizvodnje, datVaziDo and smena, which must be set before the
        // call. The newest matching document wins, and an empty string means no match.
        ResultSet rs = AL.executePreparedQuery(connection, sql, artikal, kontigent + "%", pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
        if (rs.next()) {
            return rs.getString("sifra");
        }
        return "";
    }

    /**
     * static synchronized, so only one calculation or PIP creation runs at a time in this JVM,
     * across all connections.
     */
    private static synchronized boolean ozvanicenjeKalkulacije(NorverioTaskData td,
            final Connection connection, final String brojdok, OzvanicenjeInterface addFunc) throws Exception {

        boolean commitNeeded = false;
        Dpr_domaci_prijem_stavkaTable dpst = new Dpr_domaci_prijem_stavkaTable(connection, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
        Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM));
        Dpr_kalkulacija_stavkaTable dpkst = new Dpr_kalkulacija_stavkaTable(connection, td.getSchema(NorverioTabele.SCHEMA.DPR_KALKULACIJA_STAVKA));
        new Magart_pcTable(connection, td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
        Poreske_stope_artikalaTable psa = new Poreske_stope_artikalaTable(connection, td.getSchema(NorverioTabele.SCHEMA.PORESKE_STOPE_ARTIKALA));
        // Only the main calculation rows are read here, the ones with an empty
        // ulazni_racun_troska. Rows that carry a cost invoice are only summed per article below as
        // dependent costs.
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
        // Every line and the header are stamped with the same "date user" string, built once
        // before the loop.
        NorverioGroupInfo currentgroup = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        String username = currentgroup.getImeKorisnika();
        String datum_osoba_kalk = NorverioDate.ansiDate(new NorverioDate().getDate()) + " " + username;
        try {
            dpt.getPrijemForBrojDok(brojdok);
            while (rset.next()) {
                dpkst.rsToData(rset);
                Date datumdok = dpt.data.datdok;
                // A non-empty prethodneStopePoreza means the calculation reuses earlier tax rates
                // instead of looking them up by document date. The string holds four entries
                // separated by "|", each in the form sifra/id/stopa, in the fixed order 18, 8, 5,
                // 0. For example, "A/7/18|B/3/8|..." gives id 7, sifra A and stopa 18 for an item
                // whose porstopa is the 18 code.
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
                                    // Any porstopa outside the four known codes aborts the whole
                                    // calculation. The outer catch logs it and the method returns
                                    // false.
                                    throw new Exception("Interna greška način =" + prethodneStopePoreza);
                                }
                            }
                        }
                    }
                } else {
                    // With no earlier rates, the rate valid on the receipt's datdok is loaded into
                    // psa.data.
                    psa.getStopaForSifra(dpkst.data.porstopa, datumdok);
                }
                String sqlStavkePrijema = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan AND vazeci AND brojdok = ? AND artikal = ? AND rb = ?",
                        td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                rs = AL.executePreparedQuery(connection, sqlStavkePrijema, brojdok, dpkst.data.artikal, dpkst.data.rb);
                NorverioDFP uk_trosak = NorverioDFP.NULA;
                // Sums the dependent costs booked against the same document, article and item
                // number (rb_artikla matched to the main row's rb). Every receipt line for that
                // item gets this total.
                String sqlZaIznosDodatnogTroska = String.format("SELECT SUM(iznoszavisnitroskovi) AS iznoszavisnitroskovi FROM  %s.dpr_kalkulacija_stavka"
                        + " WHERE aktivan AND vazeci AND brojdok = ? AND artikal = ? AND rb_artikla = ? AND ulazni_racun_troska <> ''",
                        td.getSchema(NorverioTabele.SCHEMA.DPR_KALKULACIJA_STAVKA));
                rs1 = AL.executePreparedQuery(connection, sqlZaIznosDodatnogTroska, brojdok, dpkst.data.artikal, dpkst.data.rb);
                // The sum is used only when a row comes back with a non-zero value. Otherwise
                // uk_trosak stays at zero.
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
                    NorverioDFP vrednost = dpst.data.kolicina.multiply(dpst.data.cena);
                    // Discount is a percentage of quantity times price. The dependent costs are
                    // then added on top, and cena becomes the per-unit value. Example: kolicina
                    // 10, cena 5, rabproc 20 gives vrednost 50 and iznosrabat 10. With uk_trosak
                    // 3, iznos is 43 and cena is 4.3.
                    dpst.data.iznosrabat = vrednost.multiply(dpst.data.rabproc.divide(NorverioDFP.STO));
                    // iznospdv is computed from the iznos value the row held when it was read,
                    // because iznos is only reassigned on the next line. Moving these lines
                    // changes the tax amount.
                    dpst.data.iznospdv = dpst.data.iznos.multiply(psa.data.stopa.divide(NorverioDFP.STO));
                    dpst.data.iznos = (vrednost.subtract(dpst.data.iznosrabat)).add(dpst.data.iznoszavisnitroskovi);
                    dpst.data.cena = dpst.data.iznos.divide(dpst.data.kolicina);
                    dpst.data.plancena = dpkst.data.plancena;
                    dpst.data.prodcena = dpkst.data.prodcena;
                    dpst.data.prodcena1 = dpkst.data.prodcena1;
                    dpst.data.prodcena2 = dpkst.data.prodcena2;
                    dpst.data.prodcena3 = dpkst.data.prodcena3;
                    dpkst.data.id_porstopa = psa.data.id;
                    NorverioDFP novaProsecnaCena = NorverioDFP.NULA;

                    if (dpt.data.za_osnovna_sredstva) {
                        String sqlQuery = String.format("UPDATE %s.osnovna_sredstva"
                                + " SET nabavna_vrednost = ?"
                                + " WHERE aktivan AND vazeci AND sifra_u_magacinu = ? AND broj_ulaznog_racuna = ?", td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA));
                        // For fixed-asset receipts, the asset's purchase value is set to the new
                        // per-unit cena. The asset is matched by warehouse article code and the
                        // supplier invoice number of the receipt.
                        AL.executePreparedUpdate(connection, sqlQuery, dpst.data.cena, dpst.data.artikal, dpt.data.racundob);
                    }
                    dpst.data.proscena = dpkst.data.cena;
                    dpst.data.datum_osoba_kalk = datum_osoba_kalk;
                    dpst.data.username = username;
                    dpst.insertData();
                    dpkst.insertData();
                    // Propagates the recalculated unit cost to the stock batch of this document in
                    // the receipt's warehouse.
                    Magart_ulaz_izlazTable.updateNabCenaKontigenta(td, connection, CommonDocs.getMagacinDoc(dpst.data.brojdok), dpkst.data.artikal,
                            dpst.data.brojdok, dpst.data.cena);
                }
            }

            // The rates used are stored on the receipt header. Header totals are then recomputed
            // from the updated lines before the header is written.
            dpt.setStarePoreskeStope(prethodneStopePoreza);
            dpt.data.datum_osoba_kalk = datum_osoba_kalk;
            dpt.azurirajIznose_DPR_DUR(td, false);

            dpt.ozvanicenjeAzuriranjeIDs(td);
            dpt.insertData();
            // Clears the inactive calculation rows of this document once the new rows are written.
            String sqlDelete = String.format("DELETE FROM %s.dpr_kalkulacija_stavka WHERE aktivan=false AND brojdok=?",
                    td.getSchema(NorverioTabele.SCHEMA.DPR_KALKULACIJA_STAVKA));
            AL.executePreparedUpdate(connection, sqlDelete, brojdok);
            commitNeeded = true;

        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC ozvanicenjeKalkulacije 0. Broj dokumenta: " + brojdok, 0);
            // Errors after the initial query are logged and reported as false, not thrown.
            return false;
        }
        return true;
    }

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
            if (rsetMaster.next()) {
                // sifra magacina iz broja dokumenta
                mt.getMagacinForSifra(rsetMaster.getString("brojdok").substring(13, 17));
                // The receipt gets a temporary number for today's date in that warehouse. It is
                // formalized afterwards by ozvanicenjeDokumenta.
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
                // One receipt line is created per return line, in rb order, keeping the original
                // rb.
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
                    // The package type is looked up only when the line carries a selection code,
                    // used as an EAN.
                    if (!rsetStavke.getString("izbornasifra").equals("")) {
                        apt.getForEAN(rsetStavke.getString("izbornasifra"));
                        pipst.data.pakovanje = apt.data.tippak;
                    }
                    pipst.data.pakkol = rsetStavke.getInt("pakkol");
                    pipst.data.izbornasifra = rsetStavke.getString("izbornasifra");
                    // The batch code tells which document type the batch came from, a production
                    // receipt (PIP) or a domestic receipt (DPR). The matching line is read from
                    // the corresponding table.
                    if (rsetStavke.getString("kontigent").contains("PIP")) {
                        sqlStavkeKontigent = String.format("SELECT * FROM  %s.pip_prijemnica_iz_proizvodnje_stavka WHERE aktivan and vazeci and brojdok=? and artikal=? and datproiz=? and datvazido=? and smena=? and za_upotrebu=? ORDER BY rb",
                                td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE_STAVKA));
                    } else if (rsetStavke.getString("kontigent").contains("DPR")) {
                        sqlStavkeKontigent = String.format("SELECT * FROM  %s.dpr_domaci_prijem_stavka WHERE aktivan and vazeci and brojdok=? and artikal=? and datproiz=? and datvazido=? and smena=? and za_upotrebu=? ORDER BY rb",
                                td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                    }
                    // The batch code itself is the source document number. Date of production,
                    // expiry, shift and use are matched so the same physical batch is found.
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
                        // Quality-control fields exist only on production receipt lines, so they
                        // are copied only for PIP batches.
                        if (rsetStavke.getString("kontigent").contains("PIP")) {
                            pipst.data.datum_kontrole = pipstKontigent.data.datum_kontrole;
                            pipst.data.brojrn = pipstKontigent.data.brojrn;
                            pipst.data.vreme_zavrsetka = pipstKontigent.data.vreme_zavrsetka;
                            pipst.data.opis_kontrole = pipstKontigent.data.opis_kontrole;
                        }
                    }
                    pipst.data.sema_knjizenja = NorverioKnjizenjaEnum.TipoviKnjizenjaEnum.KNJIZENJE_PRIJEMNICE_IZ_PROIZVODNJE.getValue();
                    pipt.insertData();
                    pipst.insertData();
                }
            }
            ozvanicenjeDokumenta(td, connection, brojPipZapoceti, addFunc, TipOzvanicenja.DOKUMENT);
        } catch (Exception ex) {
            AL.logException(ex, "MagArtPC pravljenjePIPKodPovracaja. Broj dokumenta: " + brojPipZapoceti, 0);
        }
    }
}
