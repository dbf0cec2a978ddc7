package org.norverio.library;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

import org.norverio.library.entiteti.CommonDocs;
import org.norverio.library.entiteti.Dot_otpremnice_domacih_kupaca_stavkaTable;
import org.norverio.library.entiteti.Dpr_domaci_prijem_stavkaTable;
import org.norverio.library.entiteti.Izd_izdatnica_za_proizvodnju_stavkaTable;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.entiteti.Magart_pcTable;
import org.norverio.library.entiteti.Mmi_medjumagacinski_izlaz_stavkaTable;
import org.norverio.library.entiteti.Mmp_medjumagacinski_prijem_stavkaTable;
import org.norverio.library.entiteti.Mpr_razduzenje_stavkaTable;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;
import org.norverio.library.entiteti.Prn_prenos_stavkaTable;

/**
 * Obracun prosecnih cena (pokretna prosecna cena) za jedan artikal u jednom magacinu.
 *
 * Dokumenti magacina (DPR, DOT, PRN, MMI, MMP, IZD, MPR) se obracunavaju hronoloski, po datumu
 * dokumenta pa po commit number-u. Obracunat dokument ima popunjen info_pc na stavkama, a stanje
 * obracuna (poslednja prosecna cena i kolicina) se vodi u magart_pc. Sam obracun jednog dokumenta
 * rade staticke metode obracunXXX klasa stavki; ova klasa pravi listu dokumenata i vodi redosled.
 *
 * Obracun jednog dokumenta moze promeniti cenu vezanog dokumenta u drugom magacinu (MMI/PRN ka
 * MMP, MMP ka MMI/PRN, MMI ka DPR); za takve magacine se vracaju StavkaZaObracun koje pozivalac
 * (ObracunProsecnihCenaStart) stavlja u svoj red za obracun.
 */
public class ObracunProsecnihCena {

	/**
	 * Oznaka pokretaca koju salje rucni obracun. Rucni obracun radi u transakciji pozivaoca, pa se
	 * tada ne radi ni commit ni lock magacina.
	 */
	private static final String RUCNI_START = "MANUAL START";

	/** Broj pokusaja i razmak u sekundama za lock magacina, isto kao kod brisanja obracuna. */
	private static final int LOCK_POKUSAJA = 30;
	private static final int LOCK_INTERVAL = 10;

	/**
	 * Vrsta dokumenta: oznaka, tabela stavki, tabela zaglavlja (datdok, commit_number) i kolona sa
	 * sifrom artikla u tabeli stavki.
	 */
	private static final class VrstaDok {
		final String oznaka;
		final SCHEMA stavke;
		final SCHEMA zaglavlje;
		final String kolonaArtikla;

		VrstaDok(String oznaka, SCHEMA stavke, SCHEMA zaglavlje, String kolonaArtikla) {
			this.oznaka = oznaka;
			this.stavke = stavke;
			this.zaglavlje = zaglavlje;
			this.kolonaArtikla = kolonaArtikla;
		}
	}

	/**
	 * This order only sets the union order; the query sorts the documents. A new kind also needs a
	 * case in dozvoljenObracun and obracun, which switch on oznaka. Item tables name the article
	 * in "artikal" or "sifra".
	 */
	private static final VrstaDok[] VRSTE = {
			new VrstaDok("DPR", SCHEMA.DPR_DOMACI_PRIJEM_STAVKA, SCHEMA.DPR_DOMACI_PRIJEM, "artikal"),
			new VrstaDok("DOT", SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA, SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA, "artikal"),
			new VrstaDok("PRN", SCHEMA.PRN_PRENOS_STAVKA, SCHEMA.PRN_PRENOS, "sifra"),
			new VrstaDok("MMI", SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA, SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ, "sifra"),
			new VrstaDok("MMP", SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA, SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM, "sifra"),
			new VrstaDok("IZD", SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA, SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU, "artikal"),
			new VrstaDok("MPR", SCHEMA.MPR_RAZDUZENJE_STAVKA, SCHEMA.MPR_RAZDUZENJE, "artikal") };

	/** Dokument iz liste za obracun. */
	private static final class DokumentZaObracun {
		final String brojdok;
		final String vrsta;
		final Date datdok;
		final long commitNumber;

		DokumentZaObracun(String brojdok, String vrsta, Date datdok, long commitNumber) {
			this.brojdok = brojdok;
			this.vrsta = vrsta;
			this.datdok = datdok;
			this.commitNumber = commitNumber;
		}
	}

	private final NorverioTaskData td;

	/**
	 * @param td
	 *            task data cija konekcija nosi transakciju obracuna
	 */
	public ObracunProsecnihCena(NorverioTaskData td) {
		this.td = td;
	}

	/**
	 * Obracunava redom sve neobracunate dokumente (stavke sa praznim info_pc) za artikal u magacinu.
	 * Obracun staje na prvom dokumentu kome jos nije dozvoljen obracun (npr. MMP ciji MMI jos nije
	 * obracunat); nastavlja se kada se obracuna vezani dokument.
	 *
	 * Osim za rucni obracun, magacin se zakljucava za vreme obracuna, a na kraju se radi commit
	 * (rollback i ponovo bacen izuzetak kod greske).
	 *
	 * @param brojDokPokrenuoOPC
	 *            dokument koji je pokrenuo obracun (upisuje se u info_pc)
	 * @return stavke za obracun drugih magacina cije je dokumente ovaj obracun promenio; brojdok
	 *         tih stavki je brojDokPokrenuoOPC
	 */
	public Collection<? extends StavkaZaObracun> runListaObracuna(String brojDokPokrenuoOPC, String artikal, String magacin)
			throws Exception {
		// A TreeSet, so StavkaZaObracun must be Comparable, and items that compare equal are
		// returned once.
		TreeSet<StavkaZaObracun> zaObracun = new TreeSet<StavkaZaObracun>();

		if (!isMagacinZaProsecnuCenu(magacin)) {
			return zaObracun;
		}

		// Any other starter, null included, runs in its own transaction under the warehouse lock.
		boolean sopstvenaTransakcija = !RUCNI_START.equals(brojDokPokrenuoOPC);
		ObracunProsecnihCenaLock lock = new ObracunProsecnihCenaLock();
		if (sopstvenaTransakcija) {
			// Taken before try: if waiting for the lock fails, finally does not unlock a lock this
			// call never held.
			lock.waitForMagacinLock(td, magacin, brojDokPokrenuoOPC, LOCK_POKUSAJA, LOCK_INTERVAL);
		}

		try {
			String korisnik = td.getNorverioGroupInfo().getImeKorisnika();
			String host = CommonDocs.getHostIp(td);
			// A missing host is stored as an empty string.
			if (host == null) {
				host = "";
			}

			// Documents go strictly by date and commit order, because each average price builds on
			// the state the previous document left.
			for (DokumentZaObracun dok : getListaDokumenata(artikal, magacin, false, null, 0)) {
				if (!dozvoljenObracun(dok, artikal)) {
					AL.logInfo(String.format("OPC - Obracun zaustavljen na dokumentu: %s, artikal: %s, magacin: %s, pokrenuo: %s",
							dok.brojdok, artikal, magacin, brojDokPokrenuoOPC));
					// The run stops rather than skips, since a later document must not be reckoned
					// on a state that lacks this one.
					break;
				}
				StavkaZaObracun vezana = obracun(dok, artikal, brojDokPokrenuoOPC, korisnik, host, false);
				if (vezana != null) {
					// The caller gets the number of the starting document, not the one whose
					// reckoning produced the item.
					vezana.brojdok = brojDokPokrenuoOPC;
					zaObracun.add(vezana);
				}
			}

			if (sopstvenaTransakcija) {
				// Committed inside try, so a failing commit is rolled back too.
				td.getConn().commit();
			}
		} catch (Exception e) {
			if (sopstvenaTransakcija) {
				td.getConn().rollback();
			}
			throw e;
		} finally {
			if (sopstvenaTransakcija) {
				lock.unlockMagacin(td, magacin);
			}
		}

		return zaObracun;
	}

	/**
	 * Brise obracun za artikal u magacinu od zadatog mesta (datum dokumenta i commit number) pa
	 * nadalje: obracunatim dokumentima se prazni info_pc, a u magart_pc se brise info_pc, tako da
	 * novi obracun krece od stanja poslednjeg preostalog obracunatog dokumenta. Ne radi commit ni
	 * lock; to radi pozivalac.
	 *
	 * @return stavke (sa datumom i commit number-om vezanog dokumenta) za brisanje obracuna u
	 *         drugim magacinima
	 */
	public TreeSet<StavkaZaObracun> runListaObracunaBrisanje(String artikal, String magacin, Date datdok, long commitNumber)
			throws Exception {
		TreeSet<StavkaZaObracun> zaBrisanje = new TreeSet<StavkaZaObracun>();

		if (!isMagacinZaProsecnuCenu(magacin)) {
			return zaBrisanje;
		}

		for (DokumentZaObracun dok : getListaDokumenata(artikal, magacin, true, datdok, commitNumber)) {
			// Deletion skips the dozvoljenObracun check and records no starter, user or host.
			StavkaZaObracun vezana = obracun(dok, artikal, "", "", "", true);
			if (vezana != null) {
				zaBrisanje.add(vezana);
			}
		}
		// I kada nema obracunatih dokumenata (npr. storniran je poslednji), stanje u magart_pc
		// vise ne vazi.
		Magart_pcTable.obrisiInfoPC(td, magacin, artikal);

		return zaBrisanje;
	}

	/**
	 * Da li se u magacinu zalihe vode po prosecnoj ceni.
	 */
	private boolean isMagacinZaProsecnuCenu(String magacin) throws Exception {
		MagacinTable magTable = new MagacinTable(td.getConn(), td.getSchema(SCHEMA.MAGACIN));
		magTable.getMagacinForSifra(magacin);
		return MagacinTable.TipZalEnum.PROSECNA_CENA.equals(magTable.data.tipzal);
	}

	/**
	 * Lista dokumenata magacina sa stavkama artikla, po datumu dokumenta, commit number-u i broju
	 * dokumenta. Za obracun (brisanje false) to su dokumenti sa neobracunatim stavkama; za brisanje
	 * dokumenti sa obracunatim stavkama od zadatog datuma i commit number-a nadalje.
	 */
	private ArrayList<DokumentZaObracun> getListaDokumenata(String artikal, String magacin, boolean brisanje, Date odDatuma,
			long odCommitNumber) throws Exception {
		StringBuilder sql = new StringBuilder();
		ArrayList<Object> parametri = new ArrayList<Object>();

		for (VrstaDok vrsta : VRSTE) {
			if (sql.length() > 0) {
				sql.append(" union all ");
			}
			// Grouped per document with min(), so several matching headers or items give one row.
			// A missing commit_number counts as 0. Only documents whose number holds the warehouse
			// code at characters 14-17 match (SQL substring is 1-based). Schema and table names
			// are formatted in because identifiers cannot be bound.
			sql.append(String.format("select s.brojdok, '%s' as vrsta, min(z.datdok) as datdok, "
					+ "min(coalesce(z.commit_number, 0)) as commit_number "
					+ "from %s.%s as s join %s.%s as z on z.brojdok = s.brojdok and z.aktivan "
					+ "where s.aktivan and s.vazeci and substring(s.brojdok, 14, 4) = ? and s.%s = ? ",
					vrsta.oznaka, td.getSchema(vrsta.stavke), vrsta.stavke.getValue(), td.getSchema(vrsta.zaglavlje),
					vrsta.zaglavlje.getValue(), vrsta.kolonaArtikla));
			// Bound per union branch in placeholder order, magacin then artikal. The deletion
			// bounds come after all branches.
			parametri.add(magacin);
			parametri.add(artikal);
			if (brisanje) {
				// coalesce makes null and '' both count as not reckoned.
				sql.append("and coalesce(s.info_pc, '') <> '' ");
			} else {
				sql.append("and coalesce(s.info_pc, '') = '' ");
			}
			sql.append("group by s.brojdok");
		}

		String upit = "select brojdok, vrsta, datdok, commit_number from (" + sql + ") as dok ";
		if (brisanje) {
			// The start point is inclusive: with day D and commit 5, a day-D document with commit
			// 5 is taken and one with commit 4 is not.
			upit += "where datdok > ? or (datdok = ? and commit_number >= ?) ";
			parametri.add(odDatuma);
			parametri.add(odDatuma);
			parametri.add(odCommitNumber);
		}
		// brojdok breaks ties, so documents with equal date and commit always come in the same
		// order.
		upit += "order by datdok, commit_number, brojdok";

		ArrayList<DokumentZaObracun> lista = new ArrayList<DokumentZaObracun>();
		Connection conn = td.getConn();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(upit);
			for (int i = 0; i < parametri.size(); i++) {
				Object p = parametri.get(i);
				// odCommitNumber arrives boxed as Long; magacin and artikal go through setString.
				if (p instanceof Date) {
					ps.setDate(i + 1, (Date) p);
				} else if (p instanceof Long) {
					ps.setLong(i + 1, (Long) p);
				} else {
					ps.setString(i + 1, (String) p);
				}
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				lista.add(new DokumentZaObracun(rs.getString("brojdok"), rs.getString("vrsta"), rs.getDate("datdok"),
						rs.getLong("commit_number")));
			}
		} finally {
			if (rs != null) {
				rs.close();
			}
			if (ps != null) {
				ps.close();
			}
		}
		return lista;
	}

	private boolean dozvoljenObracun(DokumentZaObracun dok, String artikal) throws Exception {
		// The cases must match the oznaka values of VRSTE.
		switch (dok.vrsta) {
			case "DPR":
				return Dpr_domaci_prijem_stavkaTable.dozvoljenObracunPC(td, dok.brojdok, artikal);
			case "DOT":
				return Dot_otpremnice_domacih_kupaca_stavkaTable.dozvoljenObracunPC(td, dok.brojdok, artikal);
			case "PRN":
				return Prn_prenos_stavkaTable.dozvoljenObracunPC(td, dok.brojdok, artikal);
			case "MMI":
				return Mmi_medjumagacinski_izlaz_stavkaTable.dozvoljenObracunPC(td, dok.brojdok, artikal);
			case "MMP":
				return Mmp_medjumagacinski_prijem_stavkaTable.dozvoljenObracunPC(td, dok.brojdok, artikal);
			case "IZD":
				return Izd_izdatnica_za_proizvodnju_stavkaTable.dozvoljenObracunPC(td, dok.brojdok, artikal);
			case "MPR":
				return Mpr_razduzenje_stavkaTable.dozvoljenObracunPC(td, dok.brojdok, artikal);
			default:
				throw new Exception("Nije odgovarajuci tip dokumenta za obracun! Broj dokumenta: " + dok.brojdok);
		}
	}

	/**
	 * Obracun (ili brisanje obracuna) jednog dokumenta za artikal.
	 *
	 * @return stavka za obracun magacina vezanog dokumenta ili null
	 */
	private StavkaZaObracun obracun(DokumentZaObracun dok, String artikal, String brojDokPokrenuoOPC, String korisnik,
			String host, boolean brisanje) throws Exception {
		switch (dok.vrsta) {
			// DPR, DOT, IZD and MPR change no linked document in another warehouse, so they return
			// null.
			case "DPR":
				Dpr_domaci_prijem_stavkaTable.obracunDPR(td, dok.brojdok, artikal, brojDokPokrenuoOPC, korisnik, host, brisanje);
				return null;
			case "DOT":
				Dot_otpremnice_domacih_kupaca_stavkaTable.obracunDOT(td, dok.brojdok, artikal, brojDokPokrenuoOPC, korisnik, host,
						brisanje);
				return null;
			case "PRN":
				return Prn_prenos_stavkaTable.obracunPRN(td, dok.brojdok, artikal, brojDokPokrenuoOPC, korisnik, host, brisanje);
			case "MMI":
				return Mmi_medjumagacinski_izlaz_stavkaTable.obracunMMI(td, dok.brojdok, artikal, brojDokPokrenuoOPC, korisnik,
						host, brisanje);
			case "MMP":
				return Mmp_medjumagacinski_prijem_stavkaTable.obracunMMP(td, dok.brojdok, artikal, brojDokPokrenuoOPC, korisnik,
						host, brisanje);
			case "IZD":
				Izd_izdatnica_za_proizvodnju_stavkaTable.obracunIZD(td, dok.brojdok, artikal, brojDokPokrenuoOPC, korisnik, host,
						brisanje);
				return null;
			case "MPR":
				Mpr_razduzenje_stavkaTable.obracunMPR(td, dok.brojdok, artikal, brojDokPokrenuoOPC, korisnik, host, brisanje);
				return null;
			default:
				throw new Exception("Nije odgovarajuci tip dokumenta za obracun! Broj dokumenta: " + dok.brojdok);
		}
	}
}
