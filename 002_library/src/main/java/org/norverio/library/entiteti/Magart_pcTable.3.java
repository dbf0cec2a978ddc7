package org.norverio.library.entiteti;

import java.sql.Connection;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.OzvanicenjeInterface;

/**
 * Klasa java prikaza za tabelu MAGART_PC.
 */
public class Magart_pcTable implements NorverioTable {

    public enum Status {
        OK,
        SQL_ERROR,
        NEMA_DOVOLJNO_NA_STANJU,
        MAGART_NE_POSTOJI,
        MAGART_POSTOJI
    }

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
    private Status status = Status.OK;

    public a data;
    private static String message = null;
    
    // da li je trenutno automatski proces
    public static boolean isAutmatskiProces = false;
    public static boolean isAutmatskiProcesVisakManjak = false;
    public static String connStringZaResurse = "";
    private static boolean isPDA = false;
    // parametar iz koga se preuzmu prethodne stope poreza
    public static String prethodneStopePoreza;

    private boolean checkStanjeIzlaz(NorverioDFP trazenaKol, String trazeniKontigent) throws Exception {
        //ako možemo da oduzmemo traženu kol od stanja u slučaju izlaznog
        //dokumenta, a da pritom stanje ne postane negativno izlazimo....

        NorverioDFP stanje = data.ulkol.subtract(data.izkol);
        // Passes only when stock (in minus out) covers the requested quantity plus the amount
        // already reserved. Example: in 10, out 3, reserved 2 gives 7, so a request of 5 passes
        // and a request of 6 fails.
        if (stanje.lessThan(trazenaKol.add(rezervisano))) {
            // The status is set only on failure and is never reset to OK here, so it stays set
            // after a later check passes.
            status = Status.NEMA_DOVOLJNO_NA_STANJU;
            // The message is static, so the text from the latest failure is shared by every
            // instance and overwrites any earlier one.
            message = String.format("Za ozvaničenje dokumenta %s nema dovoljno na stanju u magacinu %s, artikal %s, kontigent %s!\nTražena količina je %s a raspoloživo %s (stanje je %s, a rezervisano %s).",
                    brojDokZapocetog, data.magacin, data.artikal, trazeniKontigent, trazenaKol, stanje.subtract(rezervisano), stanje, rezervisano);
            return false;
        }
        return true;
    }

    /**
     * Reserved quantity and the started document number are static, so all instances share them
     * and see the values from the last run.
     */
    private static NorverioDFP rezervisano = NorverioDFP.NULA;
    private static String brojDokZapocetog = null;

    @Override
    public void setUsername(String username) {
        data.username = username;
    }

    /**
     * Sets the static flags the shared run reads, then starts it with commit enabled. The method
     * is synchronized on the class, so another synchronized entry point cannot change these flags
     * while this run is in progress.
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
     * Same as the overload above, with the surplus/shortage flag turned off.
     */
    public static synchronized String ozvanicenjeDokumentaAutomatskogPrijema(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, String connStringZaResurse) throws Exception {
        return ozvanicenjeDokumentaAutomatskogPrijema(td,connection, brojdok,addFunc,tipOzvanicenja,connStringZaResurse,false);
    }
    
    /**
     * Turns on both the automatic and the surplus/shortage flags. isPDA and the previous tax rates
     * are reset so that values left by an earlier call are not carried over.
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
     * This is the only wrapper here that passes the caller's withCommit value to the shared run.
     * It also clears the surplus/shortage flag left by an earlier automatic call.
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
     * The automatic flags are cleared here, but connStringZaResurse is not, so it keeps the value
     * from the last automatic call.
     */
    public static synchronized String ozvanicenjeDokumentaPrijemnice(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, boolean isPDA) throws Exception {
        Magart_pcTable.isPDA = isPDA;
        Magart_pcTable.isAutmatskiProcesVisakManjak = false;
        Magart_pcTable.isAutmatskiProces = false;
        Magart_pcTable.prethodneStopePoreza = "";
        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, true, null);
    }

    /**
     * Every manual entry point resets all static flags, because they persist between calls.
     */
    public static synchronized String ozvanicenjeDokumenta(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja) throws Exception {
        Magart_pcTable.isPDA = false;
        Magart_pcTable.isAutmatskiProcesVisakManjak = false;
        Magart_pcTable.isAutmatskiProces = false;
        Magart_pcTable.prethodneStopePoreza = "";
        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, true, null);
    }

    /**
     * Same as the overload above, but the caller decides whether the run commits.
     */
    public static synchronized String ozvanicenjeDokumenta(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja, boolean withCommit) throws Exception {
        Magart_pcTable.isPDA = false;
        Magart_pcTable.isAutmatskiProcesVisakManjak = false;
        Magart_pcTable.isAutmatskiProces = false;
        Magart_pcTable.prethodneStopePoreza = "";
        return ozvanicenjeDokumenta(td, connection, brojdok, addFunc, tipOzvanicenja, withCommit, null);
    }
    
    /**
     * The only entry point that sets the previous tax rates. All other entry points set them to an
     * empty string.
     */
    public static synchronized String ozvanicenjeDokumentaKalkulacije(NorverioTaskData td, Connection connection, String brojdok, OzvanicenjeInterface addFunc, TipOzvanicenja tipOzvanicenja,String prethodnaStopaPorez) throws Exception {
        Magart_pcTable.isPDA = false;
        Magart_pcTable.isAutmatskiProcesVisakManjak = false;
        Magart_pcTable.isAutmatskiProces = false;
        Magart_pcTable.prethodneStopePoreza = prethodnaStopaPorez;
        return ozvanicenjeDokumenta(td,connection, brojdok,addFunc,tipOzvanicenja, true, null);
    }

}
