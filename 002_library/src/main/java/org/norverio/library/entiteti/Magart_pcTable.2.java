package org.norverio.library.entiteti;
import static org.norverio.library.NorverioDFP.NULA;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Magart_pcTable implements NorverioTable {

    public MagArtPcData data;
    private String sema;
    public static String smena = null;
    Magart_ulaz_izlazTable magUI;
    /**
     * This is compared against TipOzvanicenja names in azuriranjeIzlaza. It must be set before
     * that method runs or the comparison throws.
     */
    static String tipOzvanicen;
    
    
    public static enum TipOzvanicenja {
        DOKUMENT, DOKUMENT_POVRATNICA, KALKULACIJA, MEDJUMAGACINSKI_ULAZ, MEDJUMAGACINSKI_IZLAZ, MEDJUMAGACINSKI_IZLAZ_ULAZ, MEDJUMAGACINSKI_ULAZ_VAZECI, NEEVIDENTIRANA_PRODAJA;
    }
    
    public enum Status {

        OK, SQL_ERROR, NEMA_DOVOLJNO_NA_STANJU, MAGART_NE_POSTOJI, /*u smislu magacinskog mesta*/ MAGART_POSTOJI/*u smislu magacinskog mesta*/;
    }
    private Status status = Status.OK;
    private static String message = null;
    private static boolean isPovracajMmUProizvodnju = false;
    private static boolean isPovracajUProizvodnjuBezKarantina = false;
    private static boolean isPovracajPrijema = false;
    private static boolean isPovracajMmUOdlezavanje = false;
    private static boolean isPovracajOdKupca = false;
    /**
     * The planned-price lookup uses this shared static date. Callers set it before a receipt, and
     * it is shared by every instance.
     */
    public static Date datdok = Date.valueOf("1900-01-01");
    private static CommonDocs.MedjumagacinskiPrenosi tipPrenosa;
    private static boolean isStorno = false;
    private static boolean isManjak = false;
    private static boolean isOtpis = false;
    private static boolean isSkart = false;
    private static boolean radiseMMKrozPDA = false;
    public static boolean isAutmatskiProces = false;

    public void azuriranjeUlaza(Connection connection, String brojdok, MagacinTable mt, ArtikliTable at, NorverioDFP kol, NorverioDFP vrednost, String kontigent, String pozicija, java.sql.Timestamp tsprijem, NorverioDFP nabcena, String zaUpotrebu, Date datPrizvodnje, Date datVaziDo, String smena, Dpr_domaci_prijem_stavkaTable dpst) throws Exception {

        readMagArtPC(mt.data.sifra, at.data.sifra);
        if (status == Status.SQL_ERROR) {  
            // The dialog is posted to the Swing thread and the exception is thrown right away, so
            // the caller unwinds without waiting for the user to press OK.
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
        if (status == Status.MAGART_POSTOJI) {
            // Ak ima u magacinu
            NorverioDFP dosadasnjeStanje = data.ulkol.subtract(data.izkol);
            NorverioDFP dosadasnjaVrednost = data.ulvred.subtract(data.izvred);
            NorverioDFP dosadasnjaVrednostPC = data.ulvred.subtract(data.izvredpc);

            NorverioDFP novoStanje = dosadasnjeStanje.add(kol);
            NorverioDFP novaProsecnaCena, novaProsecnaCenaPC;

            // When the receipt brings on-hand quantity to exactly zero (a negative stock plus a
            // matching receipt), the average is set to 0 instead of dividing by zero.
            if (novoStanje.equalDFP(new NorverioDFP(0))) {
                novaProsecnaCena = new NorverioDFP(0);
                novaProsecnaCenaPC = new NorverioDFP(0);
            } else {
                // Weighted average: (on-hand value + incoming value) / new quantity. Example: 10
                // units worth 100 plus 5 units worth 80 gives 180 / 15 = 12. The computation must
                // run before ulkol is updated below, because it reads the old ulkol minus izkol.
                novaProsecnaCena = dosadasnjaVrednost.add(vrednost).divide(novoStanje);
                // The PC variant subtracts izvredpc instead of izvred, so the two averages can
                // diverge once outflows were booked at different values.
                novaProsecnaCenaPC = dosadasnjaVrednostPC.add(vrednost).divide(novoStanje);
            }

            data.ulkol = data.ulkol.add(kol);
            data.dokzu = brojdok;
            // Returns are revalued at the current prosecna_cena, so they add value at the existing
            // average and do not move it.
            if (isPovracajPrijema || isPovracajMmUProizvodnju || isPovracajMmUOdlezavanje || isPovracajUProizvodnjuBezKarantina) {
                vrednost = kol.multiply(data.prosecna_cena);
            }
            // A zero-value receipt changes quantity only. Neither the stored value nor either
            // average price is touched.
            if (!vrednost.equalDFP(NULA)) {
                data.ulvred = data.ulvred.add(vrednost);
                if (!mt.data.tipzal.equals(MagacinTable.TipZalEnum.PLANSKA_CENA)) {
                    // Documents containing "PRN" and all return kinds leave the averages as they
                    // are. Only ordinary receipts recompute them.
                    if (!data.dokzu.contains("PRN") && !isPovracajPrijema && !isPovracajOdKupca && !isPovracajMmUProizvodnju && !isPovracajMmUOdlezavanje && !isPovracajUProizvodnjuBezKarantina) { 
                        data.prosnabcena = novaProsecnaCena;
                        // In a PROSECNA_CENA warehouse only prosnabcena follows the new average.
                        // prosecna_cena keeps its current value.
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
                // For a first receipt the average is simply value / quantity, e.g. 80 / 5 = 16. A
                // zero kol with a nonzero value reaches this division unguarded.
                NorverioDFP novaProsecnaCena = vrednost.divide(kol);
                newmpc.data.prosnabcena = novaProsecnaCena;
                newmpc.data.prosecna_cena = novaProsecnaCena;
            }
            // The freshly built row replaces this object's data, so the insertData() call at the
            // end writes the new magacin/artikal row.
            data = newmpc.data;
        }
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
        // The lot is marked finished when everything received has also gone out. A new receipt
        // normally reopens it.
        if (magUI.data.ulkol.equalDFP(magUI.data.izkol)) {
            magUI.data.zavrsen = true;
        } else {
            magUI.data.zavrsen = false;
        }
        magUI.data.zaupotrebu = zaUpotrebu;
        magUI.data.datproiz = datPrizvodnje;
        magUI.data.datvazido = datVaziDo;
        magUI.data.smena = smena;

        if(dpst != null){
            // For articles whose code starts with "G", the receipt line takes the planned price
            // valid on datdok. All other articles take the warehouse average computed above.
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
        
        // The lot row is written before the warehouse row. If the second insert fails, the first
        // stays unless the connection is rolled back.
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

    public void azuriranjeIzlaza(Connection connection, String brojdok, MagacinTable mt, ArtikliTable at, NorverioDFP kol, NorverioDFP vrednost, String kontigent, Timestamp tsKontigenta, String pozicija, String zaUpotrebu, Date datPrizvodnje, Date datVaziDo, String smena, NorverioTaskData td, NorverioDFP nije_za_izdavanje) throws Exception {
        // For IZD documents with a non-empty sifra3, the caller's ArtikliTable is changed in
        // place. All later lookups and the written rows use sifra3.
        if(brojdok.contains("IZD") && !at.data.sifra3.equals("")){
            at.data.sifra = at.data.sifra3;
        }        
       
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
        // Parses the first dash-separated segment of brojdok as a date and discards the result.
        // Any exception it throws still aborts the issue before anything is changed.
        new NorverioDate(dok[0], false);
        
        magUI = new Magart_ulaz_izlazTable(connection, sema);
        
        // An issue normally needs an existing warehouse row. The exceptions are unregistered sales
        // and negative IZD quantities (reversals), which may create one.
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
        data.dokzi = brojdok;
        // izvred and izvredpc grow by the same amount here. Their difference comes only from
        // receipts.
        data.izkol = data.izkol.add(kol);
        data.izvred = data.izvred.add(vrednost);
        data.izvredpc = data.izvredpc.add(vrednost);

        // These results are discarded, so issuing never changes the stored averages. The division
        // is still guarded against zero stock.
        if (!mt.data.tipzal.equals(MagacinTable.TipZalEnum.PLANSKA_CENA)) {
            NorverioDFP stanje = data.ulkol.subtract(data.izkol);
            NorverioDFP vrednostPC = data.ulvred.subtract(data.izvredpc);
            if (stanje.equalDFP(new NorverioDFP(0))) {
                new NorverioDFP(0);
            } else {
                vrednostPC.divide(stanje);
            }
        }
        
        if (tipOzvanicen.equals(Magart_pcTable.TipOzvanicenja.DOKUMENT_POVRATNICA.toString())) {
            magUI.readPrijem(mt.data.sifra, at.data.sifra, kontigent, tsKontigenta, pozicija, false, zaUpotrebu, datPrizvodnje, datVaziDo, smena);
        } else {
            
            boolean zavrsen = true;

            // Negative DOT/MMI issues and reversed IZD issues look up lots that are not finished.
            // All other issues pass zavrsen = true to readPrijem.
            if (((brojdok.contains("DOT") || brojdok.contains("MMI"))  
                    && kol.lessThan(NULA)) || (brojdok.contains("IZD") && isStorno)) {
                        zavrsen = false;
                        // For MMI reversals, other than returns to maturation or production, the
                        // lot is searched without a position.
                        if (brojdok.contains("MMI") && !(tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.povracajOdlezavanje) || tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.povracajProizvodnja))) {
                            pozicija = "";
                        }
            }
            
            magUI.readPrijem(mt.data.sifra, at.data.sifra, kontigent, tsKontigenta, pozicija, zavrsen, zaUpotrebu, datPrizvodnje, datVaziDo, smena);

        }
        boolean imaKarantin = false;
        String sifraKarantina = "";

        if (!isAutmatskiProces) {
            imaKarantin = NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "predajnica_predacuje_karantin");
            if (imaKarantin) {
                sifraKarantina = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), "magacin_karantina");
            }
        }
        boolean nepostojiDummyKontigentZaManjakOtpisSkart = false;
        // A missing lot is an error, except for negative IZD/DOT quantities, the quarantine
        // warehouse, unregistered sales, and the dummy lot used for shortages, write-offs and
        // scrap. That last case is flagged and handled below.
        if ( ! (kol.lessThan(NULA) && (brojdok.contains("-IZD-") || brojdok.contains("-DOT-"))) && !magUI.getStatus().equals(Status.MAGART_POSTOJI) && !mt.data.sifra.equals(sifraKarantina) && !tipOzvanicen.equals(Magart_pcTable.TipOzvanicenja.NEEVIDENTIRANA_PRODAJA.toString())) {
                // The all-zero lot code marks shortage, write-off and scrap entries that carry no
                // real lot.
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

        // Automatic processes skip the total-stock check, and the empty message then lets them
        // through.
        if (!isAutmatskiProces) {
            //checkstanje na ovom mestu zbog za ukupno na stanju u magacinu odredjenog artikla
            message = magUI.checkStanjeIzlaz(kol, td, brojdok, radiseMMKrozPDA);
        }else {
            message = "";
        }
        if (!message.equals("")) {
                // A stock-check failure is forgiven only for dummy-lot shortage, write-off or
                // scrap entries.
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
        magUI.data.izkol = magUI.data.izkol.add(kol);

        // The lot closes exactly when issued equals received. Negative quantities can reopen it.
        if (magUI.data.izkol.equalDFP(magUI.data.ulkol)) {
            magUI.data.zavrsen = true;
        } else {
            magUI.data.zavrsen = false;
        }
        
        magUI.data.otprem = brojdok;
        
        if (nije_za_izdavanje != null) {
            magUI.data.nije_za_izdavanje = magUI.data.nije_za_izdavanje.add(nije_za_izdavanje);
        }

         // These are the cases where no lot row exists yet and one is built from the call
         // arguments: quarantine reversals, negative DOT/IZD, unregistered sales, and dummy
         // shortage/write-off/scrap lots.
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

            if (tipOzvanicen.equals(TipOzvanicenja.NEEVIDENTIRANA_PRODAJA.toString()) || (brojdok.contains("-IZD-") && kol.lessThan(NULA))) {
                    data.magacin = mt.data.sifra;
                    data.artikal = at.data.sifra;
                    data.dokzu = brojdok;

                if (status.equals(Status.MAGART_NE_POSTOJI)) {
                    data.izkol = kol;
                    data.ulkol = NULA;
                    data.izvred = vrednost;
                    data.ulvred = NULA;
                    // With no warehouse row, this issue creates it with an outflow only, priced at
                    // value / kol. A zero kol is not guarded here.
                    NorverioDFP novaProsecnaCena = vrednost.divide(kol);
                    data.prosnabcena = novaProsecnaCena;
                    if (!mt.data.tipzal.equals(MagacinTable.TipZalEnum.PROSECNA_CENA)) {
                        data.prosecna_cena = novaProsecnaCena;
                    }
                    data.izvredpc = vrednost;
                }
                // New lots from reversals or unregistered sales are stamped with the current time.
                magUI.data.tsprijem = new Timestamp(new NorverioDate().getTime());
                magUI.data.nabcena = vrednost.divide(kol);
            } else  if (!nepostojiDummyKontigentZaManjakOtpisSkart){
                NorverioDFP nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection, kontigent, at.data.sifra, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena, mt.data.sifra);
                // If the lot holds no purchase price, the last purchase price from that receipt's
                // supplier is used.
                if (nabcena.equalDFP(NULA)) {
                    Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(connection, td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
                    dpt.getPrijemForBrojDok(kontigent, true);
                    nabcena = Magart_ulaz_izlazTable.getPoslednjaNabavnaCena(td, connection, at.data.sifra, dpt.data.dobavljac);
                }
                magUI.data.nabcena = nabcena;
            }

        } 

        // The result of this lot insert is ignored, unlike in azuriranjeUlaza. Only a failed
        // warehouse-row insert aborts the method.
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

    /**
     * Returns the lot row from the last receipt or issue. It is null before either has run.
     */
    public Magart_ulaz_izlazTable getMagartUI() {
        return magUI;
    }

}
