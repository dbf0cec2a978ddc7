package org.norverio.library.entiteti;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDbUtility;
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

public class Magart_pcTable implements NorverioTable {
	private static String SMPT_HOST;
	public a data;
	private Connection conn;
	public static String zaUpotrebu = null;
	public static Date datPrizvodnje = null;
	public static Date datVaziDo = null;
	public static String smena = null;
    static String tipOzvanicen;

	public enum TipOzvanicenja {
		DOKUMENT, DOKUMENT_POVRATNICA, KALKULACIJA, MEDJUMAGACINSKI_ULAZ, MEDJUMAGACINSKI_IZLAZ, MEDJUMAGACINSKI_IZLAZ_ULAZ, MEDJUMAGACINSKI_ULAZ_VAZECI, NEEVIDENTIRANA_PRODAJA;
	}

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
	public static boolean isRadIzNaredneKalendarskeGodine = false;
	public static java.util.Date poslednjiDatum;
	public static boolean datumPrePoslednjegDatumaDokumenta = false;
    public static final String EKSKLUZIVA;
    public static String display_output = "";
    public static String display_output_stavka = "";
	public static boolean isAutmatskiProces = false;
	public static boolean isAutmatskiProcesVisakManjak = false;
	public static String connStringZaResurse = "";

	/**
	 * Finalizes a draft document: it locks the warehouse resource, writes the header with its
	 * official number, posts every active line to stock, renames the draft rows and commits. The
	 * method is static synchronized because its state lives in static fields, so only one
	 * finalization runs per JVM at a time. Returns the official number, or two numbers separated
	 * by a space when a linked MMP/DPR was finalized too.
	 */
	public static synchronized String ozvanicenjeDokumenta(
			NorverioTaskData td,
			Connection connection, String brojdok,
			OzvanicenjeInterface addFunc,
			TipOzvanicenja tipOzvanicenja, boolean withCommit,
			String zahtevaniDatumObrade) throws Exception {
		display_output_stavka = "";
		display_output = "ozvanicenjeDokumenta brojdok:" + brojdok
				+ " tipOzvanicenja:" + tipOzvanicenja + " withCommit:"
				+ withCommit + " zahtevaniDatumObrade:" + zahtevaniDatumObrade
				+ "\n";
		// The flags below are static and survive between calls, so they are reset first. Without
		// this, a storno or visak flag from an earlier document would leak into this one.
		setStaticPromenljive();
		boolean povratIzProizvodnje = false;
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
        // Stored statically so that helper methods called later can see which kind of finalization
        // is running.
        tipOzvanicen = tipOzvanicenja.toString();
        String brojdokOriginalaPovracajaDPR = "";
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
		// Busy is cleared only on the commit path in the finally block. The early returns for
		// KALKULACIJA and MEDJUMAGACINSKI_ULAZ_VAZECI leave it set.
		td.setBusy(true);
		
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
		// The warehouse lock is taken on its own connection and committed at once. This makes it
		// visible to other clients whatever happens to the main transaction. KALKULACIJA takes no
		// lock at all.
		if (tipOzvanicenja != TipOzvanicenja.KALKULACIJA) {
            display_output = display_output + "ozvanicenjeDokumenta NOT KALKULACIJA\n";
			try {
				zauzetiAgi = td.getNorverioGroupInfo();
                if (!isAutmatskiProces) {
                    zauzetiDBCP = zauzetiAgi.getPoolName();
                    zauzetiConn = NorverioDbUtility.openConnection(zauzetiDBCP,
                            "ozvanicenjeDokumenta");
                } else {
					// Automatic runs have no pool, so they open a plain JDBC connection from
					// connStringZaResurse. A failure here ends the whole process.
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
				// There is one lock name per warehouse, so two documents of the same warehouse
				// cannot be finalized at the same time.
				zauzetiResurs = CommonDocs.getMagacinDoc(brojdok) + "-OPC-OZV";
              // Dorada sirovina documents join an existing multi-resource lock instead of starting
              // a new one. The release in the finally block is skipped for them too.
              if (isDoradaSirovina) {
					AL.zauzmiDocumentIzMultiResursa(
							zauzetiResurs, brojdok, zauzetiConn, zauzetiSema);
				} else {
					AL.startMultiLockResursAndLockDocument(zauzetiResurs,
							brojdok, zauzetiConn, zauzetiSema);
				}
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
		// Kalkulacija is handled entirely by ozvanicenjeKalkulacije and returns here. Nothing
		// below runs, not even the commit in the finally block.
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
		// This type returns before the outer try. The commit, lock release and average-price run
		// in the finally block further down therefore do not happen on this path. The lock
		// connection is handed to aktivirajMMulaz instead.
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
		// Only draft numbers containing "-Zapocet-" are accepted. The dialog is only queued on the
		// event thread, while the exception is thrown at once, so the caller fails before the user
		// sees the message.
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
			throw new Exception(
					"4 MagArtPC.ozvanicenjeDokumenta.TipOzvanicenja=KALKULACIJA brojdok="
							+ brojdok);
		}
		try {
			try {
				MagacinTable mt = new MagacinTable(connection,
						td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
				Magart_pcTable magArtPC = new Magart_pcTable(
						connection,
						td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
				Ppd_proizvodnja_predajnicaTable predajnicaTable = null;
				mt.getMagacinForSifra(CommonDocs.getMagacinDoc(brojdok));
				// These return flags are static, so they are cleared before the DPR checks can set
				// them again for this document.
				isPovracajPrijema = false;
				isPovracajOdKupca = false;
				isPovracajMmUProizvodnju = false;
				isPovracajUProizvodnjuBezKarantina = false;
				if (vrstaDok.equals("DPR")) {
					dptPovracaj.getPrijemForBrojDok(brojdok, false);
					// A DPR can be both a return of a receipt and a return from a customer. In
					// both cases veza is taken as the original receipt, whose kontigent is reused
					// for stock.
					if (dptPovracaj.isPovracaj(brojdok, false)) {
						brojdokOriginalaPovracajaDPR = dptPovracaj.data.veza;
						isPovracajPrijema = true;
					}
					if (dptPovracaj.isPovracajOdKupca(brojdok, false)) {
						brojdokOriginalaPovracajaDPR = dptPovracaj.data.veza;
						isPovracajOdKupca = true;
					}
				}
				// The official number is built from the requested processing date (today when
				// null), the three characters at positions 9 to 11 of the draft number, and the
				// warehouse code. The draft number must be at least 12 characters long, otherwise
				// substring throws.
				zvanicanBrojDokumenta = CommonDocs.makeFinalDocNumber(td,
						connection, 
								zahtevaniDatumObrade == null ? NorverioDate.dateDokDanas() : zahtevaniDatumObrade,
								brojdok.substring(9, 12), 
								mt.data.sifra);
				// The callback receives the number before any row is written. If finalization
				// fails later, that number is never used.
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
					// Opening-balance receipts keep their IDs and are only stamped with today's
					// date and the current user's name.
					if (!pocetnoStanje) {
						dpt.ozvanicenjeAzuriranjeIDs(td);
					} else {
						NorverioGroupInfo currentgroup = ((NorverioGroupInfo) AL
								.getMainField("tekucagrupa"));
						String username = currentgroup.getImeKorisnika();
						dpt.data.datum_osoba_kalk = NorverioDate
								.ansiDate(new NorverioDate().getDate()) + " " + username;
					}
					dpt.data.vezazapocet = brojdok;
					// When there is no link, the receipt links to its own official number. The
					// same rule applies to each line further down.
					if (dpt.data.veza.equals("")) {
						dpt.data.veza = zvanicanBrojDokumenta;
					}

					dpt.azurirajIznose_DPR_DUR(td, true);
                    // Automatic runs write a fixed intdok instead of a posting scheme from
                    // preferences.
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
					// Only manual receipts that are not opening balances go through
					// radUProslojGodini. The date it returns is kept in the static datdok and
					// applied to every line.
					if (!pocetnoStanje && !isAutmatskiProces) {
						datdok = radUProslojGodini(dpt.data.datdok);
						dpt.data.datdok = datdok;
					} else {
						datdok = dpt.data.datdok;
					}
					// The generated header id is used as id_domaci_prijem on each line.
					id_master = dpt.insertData();
					dugpot = dpt.data.duguje;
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
					// A replacement receipt worked from the next calendar year skips the document
					// date check.
					if (isZamena && isRadIzNaredneKalendarskeGodine) {
						neVrsiSeKontrolaDatuma = true;
					} else {
						neVrsiSeKontrolaDatuma = false;
					}
					// Both prijemIzDorade and prijemIzvanFirme set this flag. In the finally block
					// the flag stops the commit when the DPR is finalized as the inner half of
					// MEDJUMAGACINSKI_IZLAZ_ULAZ.
					if (dpt.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.prijemIzDorade.getValue()) ||
							dpt.data.oblast.equals(CommonDocs.MedjumagacinskiPrenosi.prijemIzvanFirme.getValue())) {
						isPrijemIzDorade = true;
					} else {
						isPrijemIzDorade = false;
					}
				} else if (vrstaDok.equals("MPN")) {


                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

					Mpn_nivelacija_cenaTable mpt = new Mpn_nivelacija_cenaTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.MPN_NIVELACIJA_CENA));
					mpt.getNivelacijaForBrojDok(brojdok);
					mpt.data.vezazapocet = brojdok;
					// vezazapocet was set to brojdok just above, so this branch is taken only for
					// an empty brojdok.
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
					// The header is already inserted at this point, so this assignment does not
					// reach the database.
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
					mmi.getMMIForSifra(brojdok);
					// The linked MMP draft number is remembered here. It is finalized recursively
					// after the lines are processed.
					brojDokMMP = mmi.data.veza_ulaz;
					dugpot = mmi.data.duguje;
					// In automatic mode datdok is not recomputed. It keeps its current static
					// value.
					if (!isAutmatskiProces) {
						datdok = radUProslojGodini(mmi.data.datdok);
					}
					mmi.data.datdok = datdok;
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

					// The oblast of the MMI decides which of the four mutually exclusive
					// stock-correction flags is set. Any other oblast clears all four.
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
					// Manjak, otpis and skart skip the date check only when work is done from the
					// next calendar year. Visak always skips it.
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

					Mmp_medjumagacinski_prijemTable mmp = new Mmp_medjumagacinski_prijemTable(
							connection,
							td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
					mmp.getMMPForSifra(brojdok);
					dugpot = mmp.data.duguje;
                    // In automatic mode the MMP keeps the datdok set by the MMI processed in the
                    // same call chain.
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

					// These flags come from the MMI finalized earlier in the same chain, because
					// this branch never sets them itself.
					if (isVisak && isRadIzNaredneKalendarskeGodine) {
						neVrsiSeKontrolaDatuma = true;
					} else if (isManjak || isOtpis || isSkart) {
						neVrsiSeKontrolaDatuma = true;
					} else {
						neVrsiSeKontrolaDatuma = false;
					}
				} else if (vrstaDok.equals("DOT")) {


                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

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
					// The notification text is prepared only when this call will commit. Otherwise
					// the message stays empty.
					if (withCommit) {
						messSubject = "Ozvanicen dokument:"
								+ zvanicanBrojDokumenta;
						messText = "Ozvanicen dokument:"
								+ zvanicanBrojDokumenta;
					}
				} 
				else if (vrstaDok.equals("MPR")) {


                    display_output = display_output + "vrstaDok:" + vrstaDok + " zaglavlje brojdok:" + brojdok + "\n";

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

					// The preference says whether the predajnica goes to karantin. Without
					// karantin, returns to production are posted directly in this document.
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

					// Each predajnica may have at most one prijemnica. Return flows are exempt
					// because they do not consume a predajnica.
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
					// The predajnica is loaded here so that it can be linked to the official PIP
					// number at the end.
					if (!isPovracajMmUProizvodnju && !isPovracajUProizvodnjuBezKarantina) {
						predajnicaTable.getPredajnicaForSifra(dpt.data.predajnica);
					}
				} else {
					throw new Exception(
							"Za broj dokumenta: "
									+ brojdok
									+ " nije predvidjena vrsta dokumenta!");
				}
				// This is the latest document date already recorded for the warehouse.
				// proveriDatumDokumenta compares against it.
				poslednjiDatum = poslednjiDatumFaktureZaMagacin(td,
						CommonDocs.getMagacinDoc(brojdok), semaMaster,
						tableNameMaster);
				// The warehouse stock rows are locked before any line is posted.
				magArtPC.lockMagArtPC();
				// The document type from the lookup must also appear in the number itself. This
				// guards against posting into the wrong tables.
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
				// Only active lines are read, in rb order, so rbStavke follows the document order.
				sqlStavke = String.format(
						"SELECT * FROM  %s.%s WHERE aktivan and brojdok=? ORDER BY rb",
						semaMaster, tableNameStavke);
				rset = izvrsiUpit(connection, sqlStavke, brojdok);
				Timestamp tsNow = new Timestamp(new java.util.Date().getTime());
				NorverioDFP iznos = NorverioDFP.NULA;
				NorverioDFP nabcena = NorverioDFP.NULA;
				Dpr_domaci_prijem_stavkaTable dpst = null;
				// Each branch copies the row into its line table, fixes prices and dates, saves
				// it, and fills podaci and nabcena for the posting below.
				while (rset.next()) {
					imaStavke = true;
					int rbStavke = 0;
					display_output_stavka = display_output_stavka + "ulazak u stavke\n";
					if (vrstaDok.equals("DPR")) {



                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok + " stavka rb " + rbStavke + "\n";

						dpst = new Dpr_domaci_prijem_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
						dpst.rsToData(rset);

                        // The remaining quantity plus this line's quantity must not go below zero
                        // for a return. Example: remaining 5, line −7 gives −2, which is rejected.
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
						if (dptPovracaj.isStornoPovracaj(brojdok, false)) {
							isStornoPovracajPrijema = true;
							brojdokOriginalaPovracajaDPR = dpst.data.veza;
						} else {
							isStornoPovracajPrijema = false;
						}

						Artikli_cene_firmaTable acft = new Artikli_cene_firmaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.ARTIKLI_CENE_FIRMA));
						try {
							// Article codes starting with M or A skip the price-list lookup. acft
							// then keeps its empty data for the price checks below.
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
						// A ROBA warehouse cannot receive an article without a sales price. In
						// automatic mode no dialog is shown, but the exception is still thrown.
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
						// The cost price is read with the draft kontigent. Only then is kontigent
						// replaced by the official number, so this order must stay as it is.
						nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(
								td, connection, podaci.kontigent,
								dpst.data.artikal, dpst.data.pozicija,
								dpst.data.za_upotrebu, dpst.data.datproiz,
								dpst.data.datvazido, dpst.data.smena,
								CommonDocs.getMagacinDoc(dpst.data.brojdok));
						podaci.kontigent = zvanicanBrojDokumenta;
						// Returns reuse the timestamp of the original receipt's kontigent. Every
						// other receipt gets the time at which line processing started.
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
						if (!pocetnoStanje) {
							dpst.ozvanicenjeAzuriranjeIDs(td);
						}
						dpst.data.id_domaci_prijem = id_master;
						rbStavke = dpst.data.rb;
						if (dpst.data.veza.equals("")) {
							dpst.data.veza = zvanicanBrojDokumenta;
						}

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
						// A storno line that is not a storno of a return gets a mirror storno row.
						// It also makes the posting use the original receipt's kontigent through
						// isAnexDPR.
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
						// Lines ordered through an internal purchase order update that order's
						// line. The whole order is closed once all its lines are received.
						if (dpst.data.broj_naloga_nabavke.contains("-INN-")) {
							Inn_interni_nalog_nabavkaTable inn = new Inn_interni_nalog_nabavkaTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.INN_INTERNI_NALOG_NABAVKA));
							Inn_interni_nalog_nabavka_stavkaTable inns = new Inn_interni_nalog_nabavka_stavkaTable(
									connection,
									td.getSchema(
											NorverioTabele.SCHEMA.INN_INTERNI_NALOG_NABAVKA_STAVKA));
							
							// When the description holds " ∙ ", the article code is read from its
							// last 8 characters instead of the line's article. The description
							// must be at least 8 characters long.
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
						dpst.data.datdok = datdok;
						dpst.insertData();
						zaUpotrebu = dpst.data.za_upotrebu;
						datPrizvodnje = dpst.data.datproiz;
						datVaziDo = dpst.data.datvazido;
						smena = dpst.data.smena;

					} else if (vrstaDok.equals("MPN")) {


                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok + " stavka rb " + rbStavke + "\n";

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
						izds.azurirajCenuIznos(td.getSchema(NorverioTabele.SCHEMA.MAGART_PC));
						// iznos accumulates the total of all lines. It is written to the header
						// when the draft is renamed.
						iznos = iznos.add(izds.data.iznos);
						podaci = izds.getDataForMagArt(td);
						rbStavke = izds.data.rb;
						izds.data.datdok = datdok;
						izds.insertData();

						ArtikliTable at = new ArtikliTable(connection,
								td.getSchema(NorverioTabele.SCHEMA.ARTIKLI));

						// A failed article lookup is only logged. at then keeps its default data.
						try {
							at.getArtikalForSifra(izds.data.artikal);
						} catch (Exception ex) {
							AL.logException(
									ex,
									"9 MagArtPC.ozvanicenjeDokumenta brojdok="
											+ brojdok + ", artikal="
											+ izds.data.artikal,0);
						}

						String sifraArtiklaKojiSeAzurira;
						// sifra3, when set, replaces the article code for the cost-price lookup.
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
						if (izds.data.storno) {
							isStorno = true;
						}

					} else if (vrstaDok.equals("MMI")) {


                        display_output_stavka = display_output_stavka + "Vrsta dokumenta:" + vrstaDok + " stavka rb " + rbStavke + "\n";
						Mmi_medjumagacinski_izlaz_stavkaTable mmis = new Mmi_medjumagacinski_izlaz_stavkaTable(
								connection,
								td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
						mmis.rsToData(rset);

                        String mag = CommonDocs.getMagacinDoc(mmis.data.brojdok);
                        // Ako se izvršava ne autmatski proces
                        if(!isAutmatskiProces) {
                            // Transfers made through PDA reserve nothing. Otherwise the amount
                            // already issued from PS lines is treated as reserved.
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
						// Returns to production or to odlezavanje are stored with a negated
						// quantity, so the same issue logic books them as a receipt.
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
						// A transfer type containing "_MP" goes into a retail warehouse and
						// requires a retail price.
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
							
							// For G and R articles, VAT is sales price × quantity × rate / 100,
							// for example 100 × 2 × 20 / 100 = 40. For other articles, VAT is the
							// line amount × rate / 100.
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
						realna_nabavna_vrednost = true;
						mmis.data.datdok = datdok;
						mmis.insertData();
						// G articles from a DPR kontigent without a cost price fall back first to
						// the source warehouse average price, then to the supplier's last purchase
						// price.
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
								if (!tipPrenosa.getValue().contains("MP_")
										&& tipPrenosa.getValue().contains(
												"_MP")) {
									Mmp_medjumagacinski_prijem_stavkaTable mmpst = new Mmp_medjumagacinski_prijem_stavkaTable(
											connection,
											td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
									mmpst.getMMPSForSifra(mmis.data.veza_prijem,
											rbStavke);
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
									Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable(
											connection,
											td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
									dpt.getPrijemForBrojDok(podaci.kontigent,
											true);
									nabcena = Magart_ulaz_izlazTable
											.getPoslednjaNabavnaCena(td,
													connection, mmis.data.sifra,
													dpt.data.dobavljac);
									// Marks the price as an estimate. This is passed on to
									// izracunataJeCena.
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
							// Stock corrections without a real kontigent use the line's own price
							// as the cost.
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
						// Because && binds tighter than ||, the lookup runs for codes without B
						// and F, or for any code whose kontigent is not the placeholder.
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
							// Abfal is priced on the line's own date. Other transfers use the
							// input date, or the output date in automatic mode.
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
						// OS and SI transfers keep veza_izdatnica pointing to the asset or
						// inventory code, so it is not overwritten with the MMI link.
						if (!tipPrenosa
								.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB)
								&& !tipPrenosa
										.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB)) {
							mmps.data.veza_izdatnica = mmpVezaIzdatnica;
						}
						// For abfal, the planned price is the price: cena = plancena, iznos = cena
						// × kolicina, for example 3 × 10 = 30.
						if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.abfal)) {
							mmps.data.cena = acft.data.plancena;
							mmps.data.iznos = mmps.data.cena.multiply(
									mmps.data.kolicina);
						}
						mmps.data.datdok = datdok;
						mmps.insertData();
						realna_nabavna_vrednost = true;
						// The source line table is chosen from the link, because PRN and MMI keep
						// their lines in different tables.
						if (mmps.data.veza_izdatnica.contains("PRN")) {
							mmis = new Prn_prenos_stavkaTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
						} else {
							mmis = new Mmi_medjumagacinski_izlaz_stavkaTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
						}
						// The cost source depends on the transfer type: fixed asset present value,
						// inventory price, zero for abfal, otherwise the source line or kontigent.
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
						// Moving a fixed asset into stock writes it off in the asset register with
						// today's date.
						if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB)) {
							Osnovna_sredstvaTable ost = new Osnovna_sredstvaTable(
									connection,
									td.getSchema(NorverioTabele.SCHEMA.OSNOVNA_SREDSTVA));
							ost.getSredstvoForSifra(mmps.data.veza_izdatnica);
							ost.data.datum_isknjizenja = new Date(
									new java.util.Date().getTime());
							ost.insertData();
						} else if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB)) {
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
							// Inventory that has been moved out completely also gets its write-off
							// date on the master row.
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
						podaci.kontigent = zvanicanBrojDokumenta;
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
								// A return without a real kontigent is given the epoch timestamp.
								podaci.tsKontigenta = new Timestamp(0);
							}	
						} else {
							podaci.tsKontigenta = tsNow;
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
						// Returns without karantin add planned price × quantity to the total.
						// Other PIP lines leave iznos unchanged.
						if (isPovracajUProizvodnjuBezKarantina) {
							iznos = iznos.add(podaci.cene.data.plancena
									.multiply(pipt.data.kolicina));
						}
					} 
					brojDokZapocetog = brojdok;
                    display_output_stavka = display_output_stavka + "ozvanicenjeDokumenta 3\n";
					// When finalizing the MMP side of a transfer, no stock is posted here. OS, SI
					// and abfal are the exception, because they have no issuing side.
					if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_ULAZ
							&& !tipPrenosa
									.equals(CommonDocs.MedjumagacinskiPrenosi.OS_RB)
							&& !tipPrenosa
									.equals(CommonDocs.MedjumagacinskiPrenosi.SI_RB)
							&& !tipPrenosa
									.equals(CommonDocs.MedjumagacinskiPrenosi.abfal)) {
						continue;
					}
					// Documents that debit the warehouse (receipts) post an input and then skip
					// the issue logic below with continue.
					if (dugpot) {
						if (isZamena) {
							// For a replacement, the original receipt is the first 24 characters
							// of veza. dpst is non-null only when the document is a DPR.
							brojdokOriginalaPovracajaDPR = dpst.data.veza
									.substring(0, 24);
						}
						// The line table is passed to azuriranjeUlaza only for opening balances.
						if (!pocetnoStanje) {
							dpst = null;
						}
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
						boolean postojiKontigentUMagartu = postojiKontigentUMagartu(
								connection, td, podaci.at.data.sifra,
								mt.data.sifra, brojdokOriginalaPovracajaDPR,
								podaci.pozicija, zaUpotrebu, datPrizvodnje,
								datVaziDo, smena);
						// A new kontigent is created only for a plain receipt. Returns, annexes,
						// replacements of existing stock and production returns post onto the
						// original kontigent in the else branch. Manjak, otpis and skart post no
						// input at all.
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
						// The date check runs per line, but izvrsenaKontrolaDatuma makes the
						// dialog appear only once per document.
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
							// This dialog is shown directly, so it blocks the calling thread until
							// the user closes it.
							Object[] options = { "OK" };
							JOptionPane.showOptionDialog(td.getNorverioIFrame(),
									proveriDatumDokumentaPoruka, "Ozvaničenje",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.INFORMATION_MESSAGE, null, options,
									options[0]);
							izvrsenaKontrolaDatuma = true;
							// && binds tighter than ||, so datumPrePoslednjegDatumaDokumenta alone
							// forces the strict branch.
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
								Object[] optionsNew = { "Da", "Ne" };
								int n = JOptionPane.showOptionDialog(
										td.getNorverioIFrame(),
										"Da li zaista želite da ozvaničite dokument \n sa navedenim datumom dokumenta?",
										"Ozvaničenje",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE, null,
										optionsNew, optionsNew[1]);
								// Option index 1 is "Ne", and choosing it cancels finalization.
								if (n == 1) {
									izvrsenaKontrolaDatuma = false;
									throw new Exception(
											"18 MagArtPC.ozvanicenjeDokumenta brojdok="
													+ brojdok);
								}
							}
						}
						continue;
					}
					NorverioDFP prosecna_cena = null;
					if (addFunc != null) {
						// With average-price stock the current average price is reported.
						// Otherwise the planned price from podaci is reported.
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
					// MMI issues are dated with the output document date, except for storno and
					// work from the next year.
					if (brojdok.contains("MMI") && !isRadIzNaredneKalendarskeGodine 
							&& !isStorno) {
						datdok = addFunc.getDatumIzlaznogDokumenta();
					}
					// The stock and kontigent date check is skipped for unrecorded sales, robno
					// odobrenje and automatic runs. Its result is ignored for MPR.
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
					// Unrecorded sales issue from a kontigent named after their own official
					// number.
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
				if (imaStavke) {
					String sqlUpdate = null;
					// After all lines, the draft rows are renamed to the official number and
					// marked valid (vazeci).
					if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_IZLAZ) {
						if (tipPrenosa.equals(CommonDocs.MedjumagacinskiPrenosi.MR_SI)) {
							// Each distinct article gets the next inventory code, formatted with 7
							// digits. For example, 42 becomes "0000042".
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
								NorverioDFP kol = NorverioDFP.NULA, izn = NorverioDFP.NULA;
								String siMagacinskaSifra = null;
								try {
									rset = izvrsiUpit(connection,
											sqlSum, zvanicanBrojDokumenta, artikal);
									if (rset.next()) {
										// The sums are negated to get positive values for the
										// register. kol must be a whole number within the short
										// range, otherwise Short.valueOf throws.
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
								sit.data.kolicina = Short.valueOf(kol.toString());
								sit.data.nabavna_vrednost = izn;
								sit.data.konto_sitnog_inventara = "000000";
								sit.insertData();
							}
						} 
						else {
								if(!isAutmatskiProces) {
									// The linked MMP draft is finalized recursively as the input
									// side. The call uses the overload without a processing date.
									zvanicanBrojDokMMP = ozvanicenjeDokumenta(
											td,
											connection,
											brojDokMMP,
											addFunc,
											TipOzvanicenja.MEDJUMAGACINSKI_ULAZ,
											withCommit);
								}else {
									zvanicanBrojDokMMP = ozvanicenjeDokumentaAutomatskogMMIMMP(
											td,
											connection,
											brojDokMMP,
											addFunc,
											TipOzvanicenja.MEDJUMAGACINSKI_ULAZ,connStringZaResurse);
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
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, zvanicanBrojDokMMP);
							sqlUpdate = String
									.format("UPDATE %s.%s SET veza_izdatnica=? WHERE aktivan and brojdok=?",
											semaStavkeMMP, tableNameMMPStavke);
							izvrsiUpdate(connection, sqlUpdate,
									zvanicanBrojDokumenta, zvanicanBrojDokMMP);
							// Both official numbers are returned separated by a space. The finally
							// block splits them again for the average-price run.
							zvanicanBrojDokumenta += " " + zvanicanBrojDokMMP;
						}
						
					} else if (tipOzvanicenja == TipOzvanicenja.MEDJUMAGACINSKI_ULAZ) {
						// OS, SI and abfal inputs are valid at once. Other MMP inputs stay invalid
						// until activated with MEDJUMAGACINSKI_ULAZ_VAZECI.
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
							// The input side must return a number. Otherwise the issue side is not
							// renamed.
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
							// When the input side turned out to be a DPR, its link columns are
							// veza and dostavnica instead of veza_izlaz and veza_izdatnica.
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
							// This return happens inside the try, so the finally block still
							// commits and releases the lock.
							return zvanicanBrojDokumenta;
						}
					} else {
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
					// A return into production from MMI also produces the matching PIP.
					if (vrstaDok.equals("MMI") && isPovracajMmUProizvodnju) {
						pravljenjePIPKodPovracaja(td, connection, addFunc,
								semaMaster, zvanicanBrojDokMMP);
					}
					if (zvanicanBrojDokumenta.contains("MMP") && !isAutmatskiProces) {
						dobriPodaci(td, connection, zvanicanBrojDokumenta,
								tipOzvanicenja);
					}
					// Only documents that had lines reach this point. Only they are committed.
					commitNeeded = true;
				} else {
					// In automatic mode a document without lines passes silently, and the finally
					// block rolls it back.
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
				
				// The diagnostic log text can be very large, so memory is freed before it is
				// copied into the mail.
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
					// This estimates the bytes of the log text and the message: 2 bytes per char
					// plus 45, rounded down to a multiple of 8. For example, 1000 chars gives
					// 2040. If they do not fit in free memory, only the first 8 KB of the log is
					// sent.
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
				// Client details come from the main application fields, or from system properties
				// when those are not available.
				try {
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
                // The lock is released here, because the finally block clears it only when
                // zauzetiResurs is still set.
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
				// Mail is suppressed for expected refusals, such as date checks and empty
				// documents, then re-armed for the next call.
				if (sendmail) {
					NorverioSMTP.sendMessage(strMail1);
					NorverioSMTP.sendMessage(strMail2);
				}
				sendmail = true;
				throw e;
			}
		} finally {
			if (rset != null) {
				try {
					rset.close();
					rset = null;
				} catch (Exception ex) {
				}
			}
			boolean commitDone = false;
			try {
		 		// A nested finalization of an MMP, or of a dorada DPR, inside
		 		// MEDJUMAGACINSKI_IZLAZ_ULAZ does not commit. The outer MMI/PRN call commits both
		 		// documents together.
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
									// The first 24 characters are the issue number, and the MMP
									// number is committed separately.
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
								if (isAutmatskiProces) {
									commitDone = true;
								}else if(vrstaDok.equals("MMI") || vrstaDok.equals("MMP")){
									// MMI/MMP transfers are committed only after
									// isDobreCeneKodMmiMmp accepts the prices. When the mail
									// preference is off, they are always rolled back.
									if (NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "slanja_mail-a_o_gresci", true)) {
										if(isDobreCeneKodMmiMmp(connection, semaMMP,
												zvanicanBrojDokumenta, brojdok, brojDokMMP)) {
											connection.commit();
											commitDone = true;
										}
									}else {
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
								izvrsenaKontrolaDatuma = false;
							} else {
								connection.rollback();
								izvrsenaKontrolaDatuma = false;
							}
							td.setBusy(false);
						} catch (SQLException ex) {
							// A failed commit makes the method return null.
							zvanicanBrojDokumenta = null;
							connection.rollback();
							izvrsenaKontrolaDatuma = false;
							 AL.logException(ex);
						}
					}
				}
			} finally {
				try {
					if (zauzetiResurs != null) {
						try {
							String zvanicniBrdok = zvanicanBrojDokumenta;
							// The draft is released under the official number, trimmed to the
							// issue number for MMI.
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
					// The average-price recalculation runs only after a successful commit, once
					// for each number returned. Its failures are only logged.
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
	 * Binds every parameter as a string in order, and closes the statement after the update.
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

	private static ResultSet izvrsiUpit(Connection connection, String sql,
			String... parametri) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			for (int i = 0; i < parametri.length; i++) {
				ps.setString(i + 1, parametri[i]);
			}
			// The statement closes itself when the caller closes the ResultSet, so callers must
			// close every result they get.
			ps.closeOnCompletion();
			return ps.executeQuery();
		} catch (SQLException ex) {
			ps.close();
			throw ex;
		}
	}

}
