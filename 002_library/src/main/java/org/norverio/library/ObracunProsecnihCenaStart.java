package org.norverio.library;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.TreeMap;
import java.util.TreeSet;

import org.norverio.library.entiteti.NorverioTabele.SCHEMA;
import org.norverio.library.entiteti.CommonDocs;
import org.norverio.library.entiteti.Dot_otpremnice_domacih_kupacaTable;
import org.norverio.library.entiteti.Dot_otpremnice_domacih_kupaca_stavkaTable;
import org.norverio.library.entiteti.Dpr_domaci_prijemTable;
import org.norverio.library.entiteti.Dpr_domaci_prijem_stavkaTable;
import org.norverio.library.entiteti.GrupaTable;
import org.norverio.library.entiteti.Izd_izdatnica_za_proizvodnjuTable;
import org.norverio.library.entiteti.Izd_izdatnica_za_proizvodnju_stavkaTable;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.entiteti.Magart_pcTable;
import org.norverio.library.entiteti.Mmi_medjumagacinski_izlazTable;
import org.norverio.library.entiteti.Mmi_medjumagacinski_izlaz_stavkaTable;
import org.norverio.library.entiteti.Mmp_medjumagacinski_prijemTable;
import org.norverio.library.entiteti.Mmp_medjumagacinski_prijem_stavkaTable;
import org.norverio.library.entiteti.Mpr_razduzenjeTable;
import org.norverio.library.entiteti.Mpr_razduzenje_stavkaTable;
import org.norverio.library.entiteti.Prn_prenosTable;
import org.norverio.library.entiteti.Prn_prenos_stavkaTable;

/**
 * Ova klasa je namenjena da pokrene obracun prosecnih cena. Pokrece se sa dokumenta za ulaz ili za izlaz SAMO ako je to
 * odgovarajuci magacin.
 */
public class ObracunProsecnihCenaStart {

	/**
	 * Provera da li je grupa za obracun. Obracuni se mogu raditi samo u grupama iz 2012 godine i novijim.
	 * 
	 * Ova metoda baca Exception ako grupa nije iz 2012 ili je starija od 2012.
	 * 
	 * @param td
	 */
	public void checkGrupaZaObracun(NorverioTaskData td) throws Exception {
		GrupaTable grupa = new GrupaTable(td.getConn(), td.getSchema(SCHEMA.GRUPA));
		grupa.getGrupaForSifra(Long.valueOf(td.getNorverioGroupInfo().getPodfirma()));
		if (grupa.data.poslovna_godina < 2012) {
			throw new Exception("Nije grupa iz 2012. godine ili novija!");
		}
	}

	/**
	 * Glavna metoda za pokretanje obracuna.
	 * 
	 * Pocetni element RUN liste je dokument sa koga se poziva ova metoda. Proverava se i da li je ulazni parametar brojdok
	 * ispravan, tako sto se poziva metoda checkMagacin (boolean).
	 * 
	 * @param td
	 * @param brojdok
	 * @param newThread
	 *            - ako je true, onda pokrece novu nit, ako je false, pokrece obracun u trenutnoj niti. U oba slucaja se
	 *            koristi nova transakcija.
	 */
	public void startObracun(final NorverioTaskData td, final String brojdok, boolean newThread) {

		// The group check throws for business years before 2012; the run then stops with only a
		// log entry, and the caller is not told.
		try {
			checkGrupaZaObracun(td);
		} catch (Exception e) {
			AL.logException(e, false);
			return;
		}

		// Any exception from the warehouse check ends the run silently, without logging, just as a
		// non-average-price warehouse does.
		try {
			if (!checkMagacin(td, CommonDocs.getMagacinDoc(brojdok))) {
				return;
			}
		} catch (Exception ex) {
			return;
		}

		// checkTotalLock is expected to throw while a global lock is active; in that case the
		// calculation is skipped and the error is only logged.
		try {
			ObracunProsecnihCenaLock isTotalLock = new ObracunProsecnihCenaLock();
			isTotalLock.checkTotalLock(td);
		} catch (Exception e) {
			AL.logException(e, false);
			return;
		}

		// Both branches run the same sequence on a new connection with autocommit turned off:
		// delete the existing calculation from this document, then recalculate each article and
		// cascade. The first error is logged and stops the whole run.
		if (!newThread) {
			NorverioTaskData tdNew = null;
			try {
				tdNew = getNewTD(td);

				TreeSet<StavkaZaObracun> setObracuna = new TreeSet<StavkaZaObracun>();
				// Here samoBezInfoPC is false, so articles are taken from every line, including
				// lines that already have info_pc filled in.
				TreeSet<String> setArtikala = getArtikliFromBrojDok(tdNew, brojdok, false);
				String magacinDokumenta = CommonDocs.getMagacinDoc(brojdok);

				try {
					// The deletion commits on its own. If the later recalculation fails, the
					// deleted state stays committed and is not rolled back.
					obrisiObracun(tdNew, new ArrayList<String>(setArtikala), brojdok);
				} catch (Exception e) {
					AL.logException(e, false);
					return;
				}

				for (String artikal : setArtikala) {
					setObracuna.add(new StavkaZaObracun(brojdok, null, artikal, magacinDokumenta, 0));
				}
				while (!setObracuna.isEmpty()) {
					StavkaZaObracun stavka = setObracuna.pollFirst();
					ObracunProsecnihCena obracun = new ObracunProsecnihCena(tdNew);
					try {
						setObracuna.addAll(obracun.runListaObracuna(brojdok, stavka.artikal, stavka.magacin));
					} catch (Exception e) {
						AL.logException(e, false);
						return;
					}
				}
			} catch (Exception e) {
				AL.logException(e, false);
				return;
			} finally {
				zatvoriKonekciju(tdNew);
			}
		} else {
			Thread thread = new Thread(new Runnable() {

				@Override
				public void run() {

					NorverioTaskData tdNew = null;
					try {
						tdNew = getNewTD(td);
						TreeSet<StavkaZaObracun> setObracuna = new TreeSet<StavkaZaObracun>();
						TreeSet<String> setArtikala = getArtikliFromBrojDok(tdNew, brojdok, false);
						String magacinDokumenta = CommonDocs.getMagacinDoc(brojdok);

						try {
							obrisiObracun(tdNew, new ArrayList<String>(setArtikala), brojdok);
						} catch (Exception e) {
							AL.logException(e, false);
							return;
						}

						for (String artikal : setArtikala) {
							setObracuna.add(new StavkaZaObracun(brojdok, null, artikal, magacinDokumenta, 0));
						}
						while (!setObracuna.isEmpty()) {
							StavkaZaObracun stavka = setObracuna.pollFirst();
							ObracunProsecnihCena obracun = new ObracunProsecnihCena(tdNew);
							try {
								setObracuna.addAll(obracun.runListaObracuna(brojdok, stavka.artikal, stavka.magacin));
							} catch (Exception e) {
								AL.logException(e, false);
								return;
							}
						}

					} catch (Exception e) {
						AL.logException(e, false);
						return;
					} finally {
						zatvoriKonekciju(tdNew);
					}
				}
			});
			thread.start();
		}

	}

	/**
	 * Ova metoda pokrece obracun u posebnoj niti, tako sto pokrece novu transakciju. Ulazni parametar brojdok mora biti iz
	 * odgovarajuceg magacina. To je odredjeno u enum-u MagacinTable.TipZalEnum. Nit koja pokrece obracun cuva transakciju u
	 * objektu koji se prosledjuje kao parametar u konstruktor klase ObracunProsecnihCena.
	 * 
	 * @param td
	 * @param brojdok
	 */
	public void startObracun(final NorverioTaskData td, final String brojdok) {

		try {
			checkGrupaZaObracun(td);
		} catch (Exception e) {
			AL.logException(e, false);
			return;
		}

		try {
			if (!checkMagacin(td, CommonDocs.getMagacinDoc(brojdok))) {
				return;
			}
		} catch (Exception ex) {
			return;
		}

		try {
			ObracunProsecnihCenaLock isTotalLock = new ObracunProsecnihCenaLock();
			isTotalLock.checkTotalLock(td);
		} catch (Exception e) {
			AL.logException(e, false);
			return;
		}

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				NorverioTaskData tdNew = null;
				try {
					tdNew = getNewTD(td);
					TreeSet<StavkaZaObracun> setObracuna = new TreeSet<StavkaZaObracun>();
					TreeSet<String> setArtikala = getArtikliFromBrojDok(tdNew, brojdok, false);
					String magacinDokumenta = CommonDocs.getMagacinDoc(brojdok);

					try {
						obrisiObracun(tdNew, new ArrayList<String>(setArtikala), brojdok);
					} catch (Exception e) {
						AL.logException(e, false);
						return;
					}

					for (String artikal : setArtikala) {
						setObracuna.add(new StavkaZaObracun(brojdok, null, artikal, magacinDokumenta, 0));
					}
					while (!setObracuna.isEmpty()) {
						StavkaZaObracun stavka = setObracuna.pollFirst();
						ObracunProsecnihCena obracun = new ObracunProsecnihCena(tdNew);
						try {
							setObracuna.addAll(obracun.runListaObracuna(brojdok, stavka.artikal, stavka.magacin));
						} catch (Exception e) {
							AL.logException(e, false);
							return;
						}
					}

				} catch (Exception e) {
					AL.logException(e, false);
					return;
				} finally {
					zatvoriKonekciju(tdNew);
				}
			}
		});
		thread.start();
	}

	/**
	 * Ova metoda proverava da li je prosledjeni magacin odgovarajuci. Magacin mora biti za zalihe po prosecnoj ceni. Ovo se
	 * odredjuje poljem tipzal iz MagacinTable.
	 * 
	 * @param td
	 * @param magacin
	 * @return
	 * @throws Exception
	 */
	private boolean checkMagacin(NorverioTaskData td, String magacin) throws Exception {
		MagacinTable magTable = new MagacinTable(td.getConn(), td.getSchema(SCHEMA.MAGACIN));
		magTable.getMagacinForSifra(magacin);

		// Only the PROSECNA_CENA stock type qualifies; any other tipzal returns false.
		if (magTable.data.tipzal.equals(MagacinTable.TipZalEnum.PROSECNA_CENA)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Pretvara ArrayList MagacinArtikalDokument objekata u TreeSet StavkaZaObracun objekata. Prolazi kroz sve elemente i
	 * razvrstava ih u grupe po magacinu, a zatim iz te grupe pravi stavke za obracun. Sve stavke imaju kao broj dokumenta
	 * najstariji dokument iz liste.
	 * 
	 * @param td
	 * @param lista
	 * @return
	 */
	private TreeSet<StavkaZaObracun> getSetObracunaFromListaMagArtDok(NorverioTaskData td, ArrayList<MagacinArtikalDokument> lista)
			throws Exception {

		// Every item is started from the single oldest document in the list, even when it came
		// from a later document, so no item can begin after a change that affects it.
		String najstariji = getNajstarijiDokFromListaMagArtDok(td, lista);

		TreeMap<String, TreeSet<String>> mapaMagacinArtikal = new TreeMap<String, TreeSet<String>>();
		TreeSet<StavkaZaObracun> setStavki = new TreeSet<StavkaZaObracun>();

		for (MagacinArtikalDokument mad : lista) {
			// Items are grouped by warehouse, with duplicate articles collapsing inside each
			// TreeSet, so each (magacin, artikal) pair is calculated only once.
			if (mapaMagacinArtikal.containsKey(mad.magacin)) {
				TreeSet<String> set = mapaMagacinArtikal.get(mad.magacin);
				set.add(mad.artikal);
				mapaMagacinArtikal.put(mad.magacin, set);
			} else {
				TreeSet<String> set = new TreeSet<String>();
				set.add(mad.artikal);
				mapaMagacinArtikal.put(mad.magacin, set);
			}
		}

		for (String magacin : mapaMagacinArtikal.keySet()) {
			for (String artikal : mapaMagacinArtikal.get(magacin)) {
				setStavki.add(new StavkaZaObracun(najstariji, null, artikal, magacin, 0));
			}
		}

		return setStavki;
	}

	/**
	 * Pronalazi najstariji dokument u listi MagacinArtikalDokument. Uzima u obzir datum dokumenta i commit number, tako da je
	 * prvi dokument sa najstarijim datumom, a onda i najstarijim commitom.
	 * 
	 * @param td
	 * @param lista
	 * @return
	 */
	private String getNajstarijiDokFromListaMagArtDok(NorverioTaskData td, ArrayList<MagacinArtikalDokument> lista) throws Exception {
		// An empty list throws here, which means the threaded startObracun only logs this error
		// and does nothing.
		if (lista.isEmpty()) {
			throw new Exception("Lista je prazna!");
		}

		String najstariji = lista.get(0).dokument;

		// "Oldest" is ordered by document date first, with the smaller commit number breaking a
		// tie. Each comparison reloads both documents from the database, so a list of n items
		// costs about 4n lookups.
		for (MagacinArtikalDokument mad : lista) {
			if (getDatdok(td, mad.dokument).before(getDatdok(td, najstariji))) {
				najstariji = mad.dokument;
			} else if (getDatdok(td, mad.dokument).equals(getDatdok(td, najstariji))) {
				if (getCommitNumber(td, mad.dokument) < getCommitNumber(td, najstariji)) {
					najstariji = mad.dokument;
				}
			}
		}

		return najstariji;
	}

	/**
	 * Ova metoda pokrece obracun u posebnoj niti za prosledjenu listu magacina, artikala i dokumenata. Obracun krece od
	 * najstarijeg dokumenta iz liste.
	 * 
	 * @param td
	 * @param lista
	 */
	public void startObracun(final NorverioTaskData td, final ArrayList<MagacinArtikalDokument> lista) {

		try {
			checkGrupaZaObracun(td);
		} catch (Exception e) {
			AL.logException(e, false);
			return;
		}

		try {
			ObracunProsecnihCenaLock isTotalLock = new ObracunProsecnihCenaLock();
			isTotalLock.checkTotalLock(td);
		} catch (Exception e) {
			AL.logException(e, false);
			return;

		}

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				NorverioTaskData tdNew = null;
				try {
					tdNew = getNewTD(td);
					// A new transaction connection is opened before any work, so the calculation
					// does not share a transaction with the caller's td.
					TreeSet<StavkaZaObracun> setObracuna = getSetObracunaFromListaMagArtDok(tdNew, lista);
					ArrayList<String> listaArtikala = new ArrayList<String>();
					for (StavkaZaObracun stavka : setObracuna) {
						if (!listaArtikala.contains(stavka.artikal)) {
							listaArtikala.add(stavka.artikal);
						}
					}

					try {
						// The deletion is run for the oldest document before recalculating, so
						// that the recalculation starts from a rolled-back state.
						obrisiObracun(tdNew, listaArtikala, getNajstarijiDokFromListaMagArtDok(tdNew, lista));
					} catch (Exception e) {
						AL.logException(e, false);
						return;
					}

					while (!setObracuna.isEmpty()) {
						StavkaZaObracun stavka = setObracuna.pollFirst();
						ObracunProsecnihCena obracun = new ObracunProsecnihCena(tdNew);
						try {
							setObracuna.addAll(obracun.runListaObracuna(stavka.brojdok, stavka.artikal, stavka.magacin));
						} catch (Exception e) {
							AL.logException(e, false);
							return;
						}
					}

				} catch (Exception e) {
					AL.logException(e, false);
					return;
				} finally {
					zatvoriKonekciju(tdNew);
				}
			}
		});
		thread.start();
	}

	/**
	 * 
	 * Vraca novi NorverioTaskData task data objekat, sa pratecom konekcijom koja zavisi od Pool podesavanja.
	 * 
	 * @param td
	 * @return
	 * @throws Exception
	 */
	private NorverioTaskData getNewTD(NorverioTaskData td) throws Exception {
		NorverioGroupInfo agi = td.getNorverioGroupInfo();

		String conn;
		// When no pool name is set, the connection falls back to
		// Magart_pcTable.connStringZaResurse.
		if (agi.getPoolName() == null) {
			conn = Magart_pcTable.connStringZaResurse;
		} else {
			conn = agi.getPoolName();
		}

		Connection zauzetiConn = NorverioDbUtility.openConnection(conn, "ObracunProsecnihCenaStart.getNewTD");
		// Autocommit is turned off so that obrisiObracun's explicit commit and rollback control
		// the transaction.
		zauzetiConn.setAutoCommit(false);

		NorverioTaskData tdNew = NorverioTaskData.nextTask(td.getAuth(), zauzetiConn, agi);

		return tdNew;
	}

	/**
	 * Zatvara konekciju objekta dobijenog iz getNewTD, uz rollback nezavrsene transakcije.
	 */
	private void zatvoriKonekciju(NorverioTaskData tdNew) {
		if (tdNew == null) {
			return;
		}
		try {
			tdNew.getConn().rollback();
		} catch (Exception e) {
			AL.logException(e, false);
		}
		try {
			tdNew.getConn().close();
		} catch (Exception e) {
			AL.logException(e, false);
		}
	}

	/**
	 * Ova metoda sluzi za obracun prilikom brisanja zapisa. Metoda prima listu artikala (ArrayList) i dokument od koga treba
	 * vratiti obracun. Vrsi obracun za svaki artikal iz liste. Metoda pravi lock za sve magacine za koje se vrsi obracun.
	 * 
	 * Metoda baca izuzetak ako je doslo do greske i radi rollback.
	 * 
	 * @param td
	 * @param listaArtikala
	 * @param dokument
	 *            - najstariji dokument za korigovati.
	 * @return uvek null
	 * @throws Exception
	 */
	public ArrayList<String> obrisiObracun(NorverioTaskData td, ArrayList<String> listaArtikala, String dokument) throws Exception {

		try {
			// If the document's warehouse is not an average-price warehouse, or the check throws,
			// this returns null without any change and without an error.
			if (!checkMagacin(td, CommonDocs.getMagacinDoc(dokument))) {
				return null;
			}
		} catch (Exception ex) {
			return null;
		}

		// Unlike the other methods, this check looks for "DOT" without the dashes.
		if (dokument.contains("DOT")) {
			Dot_otpremnice_domacih_kupacaTable dotT = new Dot_otpremnice_domacih_kupacaTable(td.getConn(),
					td.getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
			dotT.getOtpremForBrojDok(dokument, true);
			// Only delivery notes dated before today get their calculation deleted. A note dated
			// today or later returns null without taking any lock or making any change.
			if (!dotT.data.datdok.before(NorverioDate.dateFromString(NorverioDate.dateDokDanas(), false))) {
				// za otpremnice sa danasnjim ili kasnijim datumom se obracun ne brise
				return null;
			}
		}

		ObracunProsecnihCenaLock isTotalLock = new ObracunProsecnihCenaLock();
		isTotalLock.checkTotalLock(td);

		ArrayList<String> lokovaniMagacini = new ArrayList<String>();

		try {
			long commitNumber = getCommitNumber(td, dokument);
			String magacinDok = CommonDocs.getMagacinDoc(dokument);
			Date datdok = getDatdok(td, dokument);

			TreeSet<StavkaZaObracun> setObracuna = new TreeSet<StavkaZaObracun>();
			for (String artikal : listaArtikala) {
				// The brojdok field is left empty here; the date and commit number of the document
				// are what mark the point from which the calculation is rolled back.
				setObracuna.add(new StavkaZaObracun("", datdok, artikal, magacinDok, commitNumber));
			}
			ObracunProsecnihCena obracun = new ObracunProsecnihCena(td);
			// The set is a work queue: each pass can add further (artikal, magacin) items, for
			// example from transfers into other warehouses, and the loop runs until nothing new is
			// produced. Items that are already queued are not added twice because the TreeSet
			// drops duplicates.
			while (!setObracuna.isEmpty()) {
				StavkaZaObracun stavka = setObracuna.pollFirst();

				// svaki magacin se zakljucava samo jednom
				if (!lokovaniMagacini.contains(stavka.magacin)) {
					ObracunProsecnihCenaLock lock = new ObracunProsecnihCenaLock();
					lock.waitForMagacinLock(td, stavka.magacin, "info", 30, 10);
					lokovaniMagacini.add(stavka.magacin);
				}

				TreeSet<StavkaZaObracun> stavkaSet = obracun.runListaObracunaBrisanje(stavka.artikal, stavka.magacin,
						stavka.datdok, stavka.commitNumber);
				setObracuna.addAll(stavkaSet);
			}

			// Commit happens only after the whole cascade has finished. Any failure rolls back
			// every item, and the finally block still releases every warehouse lock taken so far.
			td.getConn().commit();
		} catch (Exception e) {
			td.getConn().rollback();
			throw e;
		} finally {
			// The unlock runs after the commit or rollback, so other processes cannot see
			// half-recalculated prices.
			for (String magacin : lokovaniMagacini) {
				ObracunProsecnihCenaLock lock = new ObracunProsecnihCenaLock();
				lock.unlockMagacin(td, magacin);
			}
		}

		return null;

	}

	/**
	 * Vraca commit number za dati brojdok. Trazi commit_number ako je brojdok iz tabele DOT, DPR, PRN, MMP, MMI, IZD i MPR.
	 * 
	 * @param td
	 * @param brojdok
	 * @return
	 * @throws Exception
	 */
	public long getCommitNumber(NorverioTaskData td, String brojdok) throws Exception {

		// The document type is found by a "-XXX-" marker inside the number. The order of these
		// checks matters if a number ever contains more than one marker, and an unknown type
		// throws.
		if (brojdok.contains("-DPR-")) {
			Dpr_domaci_prijemTable dprTable = new Dpr_domaci_prijemTable(td.getConn(), td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
			dprTable.getPrijemForBrojDok(brojdok);
			return dprTable.data.commit_number;
		} else if (brojdok.contains("-DOT-")) {
			// TODO da li DOT treba da ide odavde?
			Dot_otpremnice_domacih_kupacaTable dotTable = new Dot_otpremnice_domacih_kupacaTable(td.getConn(),
					td.getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
			dotTable.getOtpremForBrojDok(brojdok, true);
			return dotTable.data.commit_number;
		} else if (brojdok.contains("-PRN-")) {
			Prn_prenosTable prnTable = new Prn_prenosTable(td.getConn(), td.getSchema(SCHEMA.PRN_PRENOS));
			prnTable.getMMIForSifra(brojdok);
			return prnTable.data.commit_number;
		} else if (brojdok.contains("-MMI-")) {
			Mmi_medjumagacinski_izlazTable mmiTable = new Mmi_medjumagacinski_izlazTable(td.getConn(),
					td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
			mmiTable.getMMIForSifra(brojdok);
			return mmiTable.data.commit_number;
		} else if (brojdok.contains("-MMP-")) {
			Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(),
					td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
			mmpTable.getMMPForSifra(brojdok);
			return mmpTable.data.commit_number;
		} else if (brojdok.contains("-IZD-")) {
			Izd_izdatnica_za_proizvodnjuTable izdTable = new Izd_izdatnica_za_proizvodnjuTable(td.getConn(),
					td.getSchema(SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU));
			izdTable.getIzdatnicaForSifra(brojdok);
			return izdTable.data.commit_number;
		} else if (brojdok.contains("-MPR-")) {
			Mpr_razduzenjeTable mprTable = new Mpr_razduzenjeTable(td.getConn(), td.getSchema(SCHEMA.MPR_RAZDUZENJE));
			mprTable.getOtpremForBrojDok(brojdok, true);
			return mprTable.data.commit_number;
		} else {
			throw new Exception("Nije odgovarajuci tip dokumenta za obracun! Broj dokumenta: " + brojdok);
		}

	}

	/**
	 * Pomocna metoda koja trazi datum dokumenta za prosledjeni brojdok.
	 * 
	 * @param td
	 * @param brojdok
	 * @return
	 * @throws Exception
	 */
	public Date getDatdok(NorverioTaskData td, String brojdok) throws Exception {

		if (brojdok.contains("-DPR-")) {
			Dpr_domaci_prijemTable dprTable = new Dpr_domaci_prijemTable(td.getConn(), td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
			dprTable.getPrijemForBrojDok(brojdok);
			return dprTable.data.datdok;
		} else if (brojdok.contains("-DOT-")) {
			// TODO da li DOT treba da ide odavde?
			Dot_otpremnice_domacih_kupacaTable dotTable = new Dot_otpremnice_domacih_kupacaTable(td.getConn(),
					td.getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
			dotTable.getOtpremForBrojDok(brojdok, true);
			return dotTable.data.datdok;
		} else if (brojdok.contains("-PRN-")) {
			Prn_prenosTable prnTable = new Prn_prenosTable(td.getConn(), td.getSchema(SCHEMA.PRN_PRENOS));
			prnTable.getMMIForSifra(brojdok);
			return prnTable.data.datdok;
		} else if (brojdok.contains("-MMI-")) {
			Mmi_medjumagacinski_izlazTable mmiTable = new Mmi_medjumagacinski_izlazTable(td.getConn(),
					td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
			mmiTable.getMMIForSifra(brojdok);
			return mmiTable.data.datdok;
		} else if (brojdok.contains("-MMP-")) {
			Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(),
					td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
			mmpTable.getMMPForSifra(brojdok);
			return mmpTable.data.datdok;
		} else if (brojdok.contains("-IZD-")) {
			Izd_izdatnica_za_proizvodnjuTable izdTable = new Izd_izdatnica_za_proizvodnjuTable(td.getConn(),
					td.getSchema(SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU));
			izdTable.getIzdatnicaForSifra(brojdok);
			return izdTable.data.datdok;
		} else if (brojdok.contains("-MPR-")) {
			Mpr_razduzenjeTable mprTable = new Mpr_razduzenjeTable(td.getConn(), td.getSchema(SCHEMA.MPR_RAZDUZENJE));
			mprTable.getOtpremForBrojDok(brojdok, true);
			return mprTable.data.datdok;
		} else {
			throw new Exception("Nije odgovarajuci tip dokumenta za obracun! Broj dokumenta: " + brojdok);
		}
	}

	/**
	 * Ova metoda pokrece rucni obracun u okviru prosledjene transakcije.
	 * 
	 * @param td
	 * @param listaMagacina
	 *            moze biti null ili prazna lista, a tada se uzimaju svi magacini. Ako je prosledjena lista dokumenata,
	 *            sluzi kao filter za magacine dokumenata.
	 * @param listaArtikala
	 *            moze biti null ili prazna lista. Ako je prosledjena lista dokumenata, sluzi kao filter za artikle sa
	 *            dokumenata.
	 * @param listaDokumenata
	 *            moze biti null ili prazna lista.
	 * @return uvek null
	 */
	public ArrayList<String> startObracun(NorverioTaskData td, ArrayList<String> listaMagacina, ArrayList<String> listaArtikala,
			ArrayList<String> listaDokumenata) throws Exception {

		// This manual run stays inside the caller's transaction: it neither commits nor rolls
		// back, and it takes no warehouse locks.
		ObracunProsecnihCenaLock isTotalLock = new ObracunProsecnihCenaLock();
		isTotalLock.checkTotalLock(td);

		Timestamp tsStart = CommonDocs.getCurrentTimestamp(td);
		AL.logInfo("OBRACUN PROSECNIH CENA: START - " + tsStart.toString());

		TreeSet<StavkaZaObracun> setObracuna = new TreeSet<StavkaZaObracun>();

		// With no documents, the lists of warehouses and articles choose what gets calculated.
		// With documents, those lists only filter the documents' warehouses and articles, and an
		// empty list means no filter.
		if ((listaDokumenata == null) || (listaDokumenata.isEmpty())) {
			// nema dokumenata, postoji ili nepostoji lista magacina

			if ((listaArtikala == null) || (listaArtikala.isEmpty())) {
				// nema dokumenata, nema artikala, postoji ili nepostoji lista magacina
				TreeSet<String> setMagacina;
				if ((listaMagacina == null) || (listaMagacina.isEmpty())) {
					setMagacina = setSvihMagacina(td);
				} else {
					setMagacina = new TreeSet<String>(listaMagacina);
				}

				setObracuna = setObracunaZaSetMagacinaZaSveArtikle(td, setMagacina);

				while (!setObracuna.isEmpty()) {
					StavkaZaObracun stavka = setObracuna.pollFirst();
					ObracunProsecnihCena obracun = new ObracunProsecnihCena(td);
					setObracuna.addAll(obracun.runListaObracuna("MANUAL START", stavka.artikal, stavka.magacin));
				}
			} else {
				// nema dokumenata, postoji lista artikala, postoji ili nepostoji lista magacina
				TreeSet<String> setArtikala = new TreeSet<String>(listaArtikala);

				// The queue is drained after each article, so one article's whole cascade ends
				// before the next article starts.
				for (String artikal : setArtikala) {
					TreeSet<String> setMagacina;
					if ((listaMagacina == null) || (listaMagacina.isEmpty())) {
						setMagacina = setSvihMagacina(td);
					} else {
						setMagacina = new TreeSet<String>(listaMagacina);
					}

					for (String magacin : setMagacina) {
						setObracuna.add(new StavkaZaObracun("MANUAL START", null, artikal, magacin, 0));
					}

					while (!setObracuna.isEmpty()) {
						StavkaZaObracun stavka = setObracuna.pollFirst();
						ObracunProsecnihCena obracun = new ObracunProsecnihCena(td);
						setObracuna.addAll(obracun.runListaObracuna("MANUAL START", stavka.artikal, stavka.magacin));
					}

				}
			}

		} else {
			// postoji lista dokumenata, listaMagacina i listaArtikala sluze kao filteri

			for (String brojdok : listaDokumenata) {
				String magacinDokumenta = CommonDocs.getMagacinDoc(brojdok);
				if (((listaMagacina != null) && (!listaMagacina.isEmpty()))) {
					if (!listaMagacina.contains(magacinDokumenta)) {
						// ako nije u listi dozvoljenih magacina - preskoci dokument
						continue;
					}
				}
				// In a manual run, lines that already have info_pc filled in are skipped.
				TreeSet<String> setArtikala = getArtikliFromBrojDok(td, brojdok, true);

				for (String artikal : setArtikala) {
					if (((listaArtikala != null) && (!listaArtikala.isEmpty()))) {
						if (!listaArtikala.contains(artikal)) {
							// ako nije u listi dozvoljenih artikala - preskoci stavku
							continue;
						}
					}
					setObracuna.add(new StavkaZaObracun(brojdok, null, artikal, magacinDokumenta, 0));
				}
			}

			while (!setObracuna.isEmpty()) {
				StavkaZaObracun stavka = setObracuna.pollFirst();
				ObracunProsecnihCena obracun = new ObracunProsecnihCena(td);
				setObracuna.addAll(obracun.runListaObracuna("MANUAL START", stavka.artikal, stavka.magacin));
			}

		}

		Timestamp tsEnd = CommonDocs.getCurrentTimestamp(td);

		// The difference of two instants is passed through Timestamp.toString, which formats in
		// the local zone, so the zone offset is subtracted first to make the clock part read as a
		// duration. Example: a 90 s run in a +01:00 zone gives 90000 - 3600000 ms, which prints as
		// 00:01:30.
		long trajanje = tsEnd.getTime() - tsStart.getTime();
		GregorianCalendar g = new GregorianCalendar();
		long dodatak = g.getTimeZone().getOffset(tsEnd.getTime());
		trajanje = trajanje - dodatak;
		Timestamp tsTrajanje = new Timestamp(trajanje);

		AL.logInfo("OBRACUN PROSECNIH CENA: END - " + tsEnd.toString());
		// substring(11) drops the "yyyy-mm-dd " prefix of the Timestamp text and keeps only
		// hh:mm:ss.fff. Runs of 24 hours or more wrap around and lose the day part.
		AL.logInfo("Ukupno trajanje obracuna: " + tsTrajanje.toString().substring(11));
		return null;
	}

	/**
	 * Vraca set artikala sa stavki prosledjenog dokumenta. Ako je samoBezInfoPC true, preskacu se stavke sa popunjenim
	 * info_pc.
	 * 
	 * @param td
	 * @param brojdok
	 * @return
	 * @throws Exception
	 */
	private TreeSet<String> getArtikliFromBrojDok(NorverioTaskData td, String brojdok, boolean samoBezInfoPC) throws Exception {

		TreeSet<String> artikliSet = new TreeSet<String>();

		if (brojdok.contains("-DPR-")) {
			Dpr_domaci_prijemTable dprTable = new Dpr_domaci_prijemTable(td.getConn(), td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM));
			dprTable.getPrijemForBrojDok(brojdok);
			for (Dpr_domaci_prijem_stavkaTable stavka : dprTable.getStavkePrijemnice(td)) {
				if (samoBezInfoPC) {
					if (!stavka.data.info_pc.isEmpty()) {
						continue;
					}
				}
				artikliSet.add(stavka.data.artikal);
			}
		} else if (brojdok.contains("-DOT-")) {
			// TODO da li DOT treba da ide odavde?
			Dot_otpremnice_domacih_kupacaTable dotTable = new Dot_otpremnice_domacih_kupacaTable(td.getConn(),
					td.getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
			dotTable.getOtpremForBrojDok(brojdok, true);
			for (Dot_otpremnice_domacih_kupaca_stavkaTable stavka : dotTable.getStavkeOtpremnice(td)) {
				if (samoBezInfoPC) {
					if (!stavka.data.info_pc.isEmpty()) {
						continue;
					}
				}
				artikliSet.add(stavka.data.artikal);
			}
		} else if (brojdok.contains("-PRN-")) {
			Prn_prenosTable prnTable = new Prn_prenosTable(td.getConn(), td.getSchema(SCHEMA.PRN_PRENOS));
			prnTable.getMMIForSifra(brojdok);
			for (Prn_prenos_stavkaTable stavka : prnTable.getStavkePrenosnice(td)) {
				if (samoBezInfoPC) {
					if (!stavka.data.info_pc.isEmpty()) {
						continue;
					}
				}
				artikliSet.add(stavka.data.sifra);
			}
		} else if (brojdok.contains("-MMI-")) {
			Mmi_medjumagacinski_izlazTable mmiTable = new Mmi_medjumagacinski_izlazTable(td.getConn(),
					td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
			mmiTable.getMMIForSifra(brojdok);
			for (Mmi_medjumagacinski_izlaz_stavkaTable stavka : mmiTable.getStavkeMMI(td)) {
				if (samoBezInfoPC) {
					if (!stavka.data.info_pc.isEmpty()) {
						continue;
					}
				}
				artikliSet.add(stavka.data.sifra);
			}
		} else if (brojdok.contains("-MMP-")) {
			Mmp_medjumagacinski_prijemTable mmpTable = new Mmp_medjumagacinski_prijemTable(td.getConn(),
					td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
			mmpTable.getMMPForSifra(brojdok);
			for (Mmp_medjumagacinski_prijem_stavkaTable stavka : mmpTable.getStavkeMMP(td)) {
				if (samoBezInfoPC) {
					if (!stavka.data.info_pc.isEmpty()) {
						continue;
					}
				}
				artikliSet.add(stavka.data.sifra);
			}
		} else if (brojdok.contains("-IZD-")) {
			Izd_izdatnica_za_proizvodnjuTable izdTable = new Izd_izdatnica_za_proizvodnjuTable(td.getConn(),
					td.getSchema(SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU));
			izdTable.getIzdatnicaForSifra(brojdok);
			for (Izd_izdatnica_za_proizvodnju_stavkaTable stavka : izdTable.getStavkeIZD(td)) {
				if (samoBezInfoPC) {
					if (!stavka.data.info_pc.isEmpty()) {
						continue;
					}
				}
				artikliSet.add(stavka.data.artikal);
			}
		} else if (brojdok.contains("-MPR-")) {
			Mpr_razduzenjeTable mprTable = new Mpr_razduzenjeTable(td.getConn(), td.getSchema(SCHEMA.MPR_RAZDUZENJE));
			mprTable.getOtpremForBrojDok(brojdok, true);
			for (Mpr_razduzenje_stavkaTable stavka : mprTable.getStavkeMpr(td)) {
				if (samoBezInfoPC) {
					if (!stavka.data.info_pc.isEmpty()) {
						continue;
					}
				}
				artikliSet.add(stavka.data.artikal);
			}
		} else {
			throw new Exception("Nije odgovarajuci tip dokumenta za obracun! Broj dokumenta: " + brojdok);
		}

		return artikliSet;
	}

	/**
	 * Odredjuje set svih magacina koji su za zalihe po prosecnoj ceni, aktivni i vazeci.
	 * 
	 * @param td
	 * @return
	 * @throws Exception
	 */
	private TreeSet<String> setSvihMagacina(NorverioTaskData td) throws Exception {

		TreeSet<String> setMag = new TreeSet<String>();

		// The schema and table names come from configuration and the enum value, and they are
		// inserted into the SQL text by formatting.
		String query = String.format("select * from %s.%s " + "where aktivan and vazeci and tipzal = '%s' ",
				td.getSchema(SCHEMA.MAGACIN), SCHEMA.MAGACIN.getValue(), MagacinTable.TipZalEnum.PROSECNA_CENA.getValue());

		ResultSet rset = null;
		try {
			rset = AL.executePreparedQuery(td.getConn(), query);

			while (rset.next()) {
				MagacinTable magacin = new MagacinTable(td.getConn(), td.getSchema(SCHEMA.MAGACIN));
				magacin.rsToData(rset);

				setMag.add(magacin.data.sifra);
			}
		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rset);
		}

		return setMag;
	}

	/**
	 * Pravi set za obracun za sve stavke za prosledjene magacine. Set koji vraca je napunjen sa StavkaZaObracun.
	 * 
	 * @param setMagacina
	 * @return
	 */
	private TreeSet<StavkaZaObracun> setObracunaZaSetMagacinaZaSveArtikle(NorverioTaskData td, TreeSet<String> setMagacina)
			throws Exception {

		TreeSet<StavkaZaObracun> setObracuna = new TreeSet<StavkaZaObracun>();

		for (String magacin : setMagacina) {
			setObracuna.addAll(setObracunaZaMagacinZaSveArtkle(td, magacin));
		}

		return setObracuna;
	}

	/**
	 * Pravi set za obracun za sve stavke za prosledjeni magacin. Set koji vraca je napunjen sa StavkaZaObracun.
	 * 
	 * @param magacin
	 * @return
	 */
	private TreeSet<StavkaZaObracun> setObracunaZaMagacinZaSveArtkle(NorverioTaskData td, String magacin) throws Exception {

		TreeSet<StavkaZaObracun> setObracuna = new TreeSet<StavkaZaObracun>();

		ResultSet rset = null;

		// magacin se ubacuje u SQL literal, pa se apostrofi dupliraju
		String magacinSql = magacin.replace("'", "''");

		// The seven line tables are joined with UNION ALL and deduplicated by the outer DISTINCT.
		// Only active, valid lines with an empty info_pc are included.
		String query = String
				.format("select distinct artikal from "
						+ "(select distinct artikal from %s.%s where aktivan and vazeci and substring(brojdok,14,4) = '%s' and "
						+ "info_pc='' "
						+ "union all "
						+ "select distinct artikal from %s.%s where aktivan and vazeci and substring(brojdok,14,4) = '%s' and "
						+ "info_pc='' "
						+ "union all "
						+ "select distinct sifra as artikal from %s.%s where aktivan and vazeci and substring(brojdok,14,4) = '%s' and "
						+ "info_pc='' "
						+ "union all "
						+ "select distinct sifra as artikal from %s.%s where aktivan and vazeci and substring(brojdok,14,4) = '%s' and "
						+ "info_pc='' "
						+ "union all "
						+ "select distinct sifra as artikal from %s.%s where aktivan and vazeci and substring(brojdok,14,4) = '%s' and "
						+ "info_pc='' "
						+ "union all "
						+ "select distinct artikal from %s.%s where aktivan and vazeci and substring(brojdok,14,4) = '%s' and "
						+ "info_pc=''  "
						+ "union all "
						+ "select distinct artikal from %s.%s where aktivan and vazeci and substring(brojdok,14,4) = '%s' and "
						+ "info_pc='' "
						+ ") as inner_sel "
						+ "order by artikal",
						td.getSchema(SCHEMA.DPR_DOMACI_PRIJEM_STAVKA),
						SCHEMA.DPR_DOMACI_PRIJEM_STAVKA.getValue(),
						magacinSql,
						td.getSchema(SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA),
						SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA.getValue(),
						magacinSql,
						td.getSchema(SCHEMA.PRN_PRENOS_STAVKA),
						SCHEMA.PRN_PRENOS_STAVKA.getValue(),
						magacinSql,
						td.getSchema(SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA),
						SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA.getValue(),
						magacinSql,
						td.getSchema(SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA),
						SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA.getValue(),
						magacinSql,
						td.getSchema(SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA),
						SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA.getValue(),
						magacinSql,
						td.getSchema(SCHEMA.MPR_RAZDUZENJE_STAVKA),
						SCHEMA.MPR_RAZDUZENJE_STAVKA.getValue(),
						magacinSql
				);

		try {
			rset = AL.executePreparedQuery(td.getConn(), query);

			while (rset.next()) {
				setObracuna.add(new StavkaZaObracun("MANUAL START", null, rset.getString("artikal"), magacin, 0));
			}

		} catch (Exception e) {
			throw e;
		} finally {
			AL.closeResultSet(rset);
		}

		return setObracuna;
	}

	/**
	 * Klasa sluzi da napravi objekat magacin_artikal_dokument, koji se koristi za obracun zalihe.
	 */
	public class MagacinArtikalDokument {

		String magacin;
		String artikal;
		String dokument;

		public MagacinArtikalDokument(String magacin, String artikal, String dokument) {
			this.magacin = magacin;
			this.artikal = artikal;
			this.dokument = dokument;
		}

	}

}
