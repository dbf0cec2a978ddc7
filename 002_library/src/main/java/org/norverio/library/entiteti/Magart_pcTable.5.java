package org.norverio.library.entiteti;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;

import javax.swing.JOptionPane;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioSMTP;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Magart_pcTable implements NorverioTable {

    private static String SMPT_HOST;
    private ResultSet rs = null;
    public static String zaUpotrebu = null;
    public static Date datPrizvodnje = null;
    public static Date datVaziDo = null;
    public static String smena = null;
    static String tipOzvanicen;

    /**
     * The kind of document being made official. dobriPodaci acts only on
     * MEDJUMAGACINSKI_IZLAZ_ULAZ.
     */
    public enum TipOzvanicenja {
        DOKUMENT, DOKUMENT_POVRATNICA, KALKULACIJA, MEDJUMAGACINSKI_ULAZ, MEDJUMAGACINSKI_IZLAZ, MEDJUMAGACINSKI_IZLAZ_ULAZ, MEDJUMAGACINSKI_ULAZ_VAZECI, NEEVIDENTIRANA_PRODAJA
    };
    private static String message = null;
    private static boolean isPovracajMmUProizvodnju = false;
    private static boolean isPovracajUProizvodnjuBezKarantina = false;
    private static boolean isPovracajPrijema = false;
    private static boolean isStornoPovracajPrijema = false;
    private static boolean isPovracajMmUOdlezavanje = false;
    private static boolean isAnexDPR = false;
    private static boolean isPrijemIzDorade = false;
    private static boolean isPovracajOdKupca = false;
    /**
     * 1900-01-01 stands for "no document date yet". setStaticPromenljive restores it.
     */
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
    public static boolean isRadIzNaredneKalendarskeGodine = false;
    public static String prethodneStopePoreza;
    public static java.util.Date poslednjiDatum;
    public static boolean datumPrePoslednjegDatumaDokumenta = false;

    public static String display_output = "";
    public static String display_output_stavka = "";
    public static boolean isAutmatskiProces = false;


    /**
     * Vraca false ako na MMI i/ili MMP dokumentu postoji bar jedan artikal G
     * cija cena nije planska (tada se salje i mail sa stavkama dokumenta),
     * kao i kada dodje do greske.
     */
    public static boolean isDobreCeneKodMmiMmp(Connection connection, String sema, String brojDokumenta, String brojDokMMI, String brojDokMMP) {

        String sql = "", mmi = "", mmp = "", brojdokParam = "";
        // A combined number holds the MMI part in characters 0 to 23 and the MMP part in 25 to 48,
        // with one separator at 24. Both parts must be exactly 24 characters long. A shorter
        // string throws StringIndexOutOfBoundsException here, before any try block, so it reaches
        // the caller.
        if (brojDokumenta.contains("MMI") && brojDokumenta.contains("MMP")) {
            mmi = brojDokumenta.substring(0, 24);
            mmp = brojDokumenta.substring(25, 49);
        } else if (brojDokumenta.contains("MMI") && !brojDokumenta.contains("MMP")) {
            mmi = brojDokumenta;
        } else if (!brojDokumenta.contains("MMI") && brojDokumenta.contains("MMP")) {
            mmp = brojDokumenta;
        }

        boolean ret = true;
        // The split above tests "MMI"/"MMP" without dashes, but the queries run only when the
        // dashed forms "-MMI-" or "-MMP-" are present. Without them ret stays true and no mail is
        // sent.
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
                    // Only the presence of a row matters. One G article whose price differs from
                    // the plan price is enough to return false.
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
        try {
            ResultSet rs;
            // The mail pass runs only after a mismatch was found. It then reads every active,
            // valid item of the document, not only the mismatched ones, so the mail shows the
            // whole document.
            if (!ret) {

                if (brojDokumenta.contains("-MMI-")) {
                    sql = String.format("SELECT * FROM %s.mmi_medjumagacinski_izlaz_stavka"
                            + " WHERE aktivan AND vazeci AND brojdok=?", sema);
                    brojdokParam = mmi;
                }

                rs = AL.executePreparedQuery(connection, sql, new Object[]{brojdokParam});
                // One pair of mails is sent per item row. A document with 10 items sends 20 mails.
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

                    // Appends a snapshot of the static document state. It helps explain how the
                    // document reached the wrong prices, so keep this list in step with the
                    // fields.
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

                    // The last element is the SMTP port as text, "25". The subject carries
                    // brojDokMMI, the caller's number, not the substring taken above.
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

                    // Unlike the MMI mail, this body has no header line or separator before the
                    // static values.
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
            // true means no G item on the checked documents has a price other than the plan price.
            return ret;

        } catch (Exception ex) {
            AL.logException(ex);
            return false;
        }
    }

    /**
     * Resets the per-document static state to its defaults before the next document is processed.
     * isPDA, prethodneStopePoreza, display_output, display_output_stavka and isAutmatskiProces are
     * not touched here.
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
        // 1900-01-01 serves as the "no date yet" value, matching the field initializer.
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

        isRadIzNaredneKalendarskeGodine = false;
        // poslednjiDatum is declared as java.util.Date but receives a java.sql.Date, which is a
        // subclass.
        poslednjiDatum = Date.valueOf("1900-01-01");
        datumPrePoslednjegDatumaDokumenta = false;
    }

    /**
     * Checks item prices on the MMP half of a combined MMI/MMP document before it is made
     * official. It shows a dialog and throws when the prices are inconsistent. For every other
     * TipOzvanicenja it does nothing.
     */
    public static void dobriPodaci(NorverioTaskData td, Connection connection, String zvanicanBrojDokumenta, TipOzvanicenja tipOzvanicenja) throws Exception {
        String artikal, artikalPrethodni = "";
        NorverioDFP cena = NorverioDFP.NULA;
        NorverioDFP planskaCena = NorverioDFP.NULA;
        NorverioDFP prosecnaCena = NorverioDFP.NULA;
        // -1 marks "no previous row", so the first row never counts as a difference. This relies
        // on real prices never being -1.
        NorverioDFP cenaPrethodna = NorverioDFP.JEDAN.negate();
        NorverioDFP planskaCenaPrethodna = NorverioDFP.JEDAN.negate();
        NorverioDFP prosecnaCenaPrethodna = NorverioDFP.JEDAN.negate();
        boolean razlicitiArtikli = false;
        boolean razlicitaCena = false;
        boolean razlicitaProsecnaCena = false;
        boolean razlicitaPlanskaCena = false;
        if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ_ULAZ) {

            // Everything from index 25 on is the MMP number, following the same fixed layout as in
            // isDobreCeneKodMmiMmp.
            String brojdokMMP = zvanicanBrojDokumenta.substring(25);
            String sql = String.format("SELECT * FROM %s.mmp_medjumagacinski_prijem_stavka WHERE aktivan AND vazeci AND brojdok=?", td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
            try {
                ResultSet rs = AL.executePreparedQuery(connection, sql, new Object[]{brojdokMMP});
                while (rs.next()) {
                    artikal = rs.getString("sifra");
                    cena = new NorverioDFP(rs.getBigDecimal("cena"));
                    planskaCena = new NorverioDFP(rs.getBigDecimal("plancena"));
                    prosecnaCena = new NorverioDFP(rs.getBigDecimal("proscena"));
                    // The empty previous code plays the same role for articles as -1 does for
                    // prices: the first row is skipped.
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
                    // tipPrenosa must already be set for the current document.
                    // setStaticPromenljive leaves it null, and equals on null throws
                    // NullPointerException. The rule: on a GP_MP transfer, a G article must carry
                    // the plan price. A price equal to an average that differs from the plan means
                    // the wrong price was taken.
                    if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.GP_MP)
                            && artikal.startsWith("G")
                            && !prosecnaCena.equalDFP(planskaCena)
                            && cena.equalDFP(prosecnaCena)) {
                        int rb = rs.getInt("rb");
                        Object[] options = {"OK"};
                        // The dialog is modal and blocks until OK. The exception that follows
                        // stops the document from being made official.
                        JOptionPane.showOptionDialog(null, "Dokument se ne možete ozvaničiti jer cena na artiklu pod rednim brojem "
                                + rb + ". nije planska nego prosecna!\nObavezno obavestite administratora!",
                                "Kontrola dokumenata MMP",
                                JOptionPane.YES_NO_OPTION,
                                JOptionPane.INFORMATION_MESSAGE,
                                null, options, options[0]);
                        throw new Exception("Dokument: " + brojdokMMP + " ne možete ozvaničiti jer cene na dokumentu nisu dobre!");
                    }

                    // The previous values are updated only after the checks, so each row is
                    // compared with the row before it.
                    artikalPrethodni = artikal;
                    cenaPrethodna = cena;
                    planskaCenaPrethodna = planskaCena;
                    prosecnaCenaPrethodna = prosecnaCena;
                }
                // The pattern rejected here is several different articles whose average and plan
                // prices vary while the transfer price is the same on every row. That points to
                // one price copied onto all items. Example: rows with plan 10 and 12 but cena 15
                // on both.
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
}
