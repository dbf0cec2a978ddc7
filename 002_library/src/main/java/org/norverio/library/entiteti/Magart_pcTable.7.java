package org.norverio.library.entiteti;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.OzvanicenjeInterface;

public class Magart_pcTable implements NorverioTable  {
	
	public static String zaUpotrebu = null;
	public static Date datPrizvodnje = null;
	public static Date datVaziDo = null;
	public static String smena = null;
	
	private static boolean isPovracajMmUProizvodnju = false;
	private static boolean isPovracajUProizvodnjuBezKarantina = false;
	private static boolean isPovracajPrijema = false;
	private static boolean isPovracajOdKupca = false;
	
	private static boolean isVisak = false;
	private static boolean isManjak = false;
	private static boolean isOtpis = false;
	private static boolean isSkart = false;
	private static boolean neVrsiSeKontrolaDatuma = false;
	
	public static boolean isRadIzNaredneKalendarskeGodine = false;
	public static boolean isAutmatskiProces = false;
	
	public static String proveraStanjaIDatumaPrijemaKontigentaZaDatumDokumenta(NorverioTaskData td, Connection connection,
	 String brojDok, String artikal, String magacin, String kontigent, String pozicija, Date datDok, NorverioDFP kolicina) throws Exception {
		String sql;
		Object[] params;
		// The all-zero kontigent marks an entry without a real receipt; it is compared as a
		// literal, so any other value takes the receipt-lookup branch.
		if (kontigent.equals("00000000-000-0000-000000")) {
			// For surplus, shortage, write-off, scrap or an automatic run the placeholder
			// kontigent is not checked at all, and an empty string means no error.
			if (isVisak || isManjak || isOtpis || isSkart || isAutmatskiProces)
				return "";
			
			// Placeholder kontigent: the latest MMP receipt on or before datDok for this exact lot
			// (position, usage, production and expiry dates, shift) gives both the receipt date
			// and the current quantity.
			sql = String.format("SELECT mmp.datdok, mui.ulkol-mui.izkol as stanje FROM %s.mmp_medjumagacinski_prijem_stavka as mmp " +
			 "JOIN %s.magart_ulaz_izlaz as mui ON mui.aktivan AND mui.vazeci AND mui.magacin=SUBSTRING(mmp.brojdok, 14, 4) AND " +
			 "mui.artikal=mmp.sifra AND mui.prijem=substring(mmp.kontigent, 1, 24) AND mui.pozicija=mmp.pozicija AND mui.zaupotrebu=mmp.za_upotrebu AND " +
			 "mui.datproiz=mmp.datproiz AND mui.datvazido=mmp.datvazido AND mui.smena=mmp.smena " +
			 "WHERE SUBSTRING(brojdok, 14, 4)=? AND mmp.sifra=? AND substring(mmp.kontigent, 1, 24)=?" +
			 " AND mmp.pozicija=? AND mmp.za_upotrebu=? AND mmp.datproiz=? AND mmp.datvazido=? AND mmp.smena=?" +
			 " AND mmp.datdok<=? AND mmp.vazeci AND mmp.aktivan ORDER BY mmp.datdok DESC LIMIT 1", 
			 td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA), td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
			params = new Object[] {magacin, artikal, kontigent, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena, datDok};
		} else { 
			// For a surplus the stock is checked in the receiving warehouse of the MMI document,
			// so magacin is replaced before it is bound below.
			if (isVisak) {
				Mmi_medjumagacinski_izlazTable mmit = new Mmi_medjumagacinski_izlazTable(connection, 
				 td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ));
				mmit.getMMIForSifra(brojDok);
				magacin = mmit.data.mag_prijema;
			}
			
			// Finds the latest date on or before datDok on which this receipt reached the
			// warehouse, through MM transfer, domestic receipt, production receipt or customer
			// delivery; no row means the receipt arrived later.
			sql = String.format("SELECT mmp.datdok FROM %s.magart_ulaz_izlaz AS mui " +
			 "JOIN %s.mmi_medjumagacinski_izlaz_stavka AS mmi ON mui.otprem=mmi.brojdok AND mmi.aktivan AND mmi.vazeci " +
			 "JOIN %s.mmp_medjumagacinski_prijem_stavka AS mmp ON mmi.veza_prijem=mmp.brojdok AND mmp.aktivan AND mmp.vazeci AND mmp.datdok<=? WHERE mmi.mag_prijema=? AND " +
			 "mui.prijem=? AND mui.vazeci AND mui.otprem<>'' " +
			 "UNION DISTINCT (SELECT dpr.datdok FROM %s.magart_ulaz_izlaz  as mui " +
			 "JOIN %s.dpr_domaci_prijem as dpr ON mui.prijem=dpr.brojdok AND dpr.aktivan AND dpr.vazeci " +
			 "WHERE mui.prijem=? AND dpr.datdok<=? AND mui.vazeci AND mui.aktivan LIMIT 1) " +
			 "UNION DISTINCT (SELECT pip.datdok FROM %s.magart_ulaz_izlaz  as mui " +
			 "JOIN %s.pip_prijemnica_iz_proizvodnje as pip ON mui.prijem=pip.brojdok AND pip.aktivan AND pip.vazeci " +
			 "WHERE magacin=? AND mui.prijem=? AND pip.datdok<=? AND mui.vazeci AND mui.aktivan LIMIT 1) " +
			 "UNION DISTINCT (SELECT dot.datdok FROM %s.magart_ulaz_izlaz  as mui JOIN %s.dot_otpremnice_domacih_kupaca as dot " +
			 "ON mui.prijem=dot.brojdok AND dot.aktivan AND dot.vazeci WHERE magacin=? AND mui.prijem=? AND dot.datdok<=?" +
			 " AND mui.vazeci AND mui.aktivan LIMIT 1) " +
			 "ORDER BY datdok DESC LIMIT 1", td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA),
			 td.getSchema(NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA), 
			 td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM),
			 td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.PIP_PRIJEMNICA_IZ_PROIZVODNJE),
			 td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA));
			params = new Object[] {datDok, magacin, kontigent, kontigent, datDok, magacin, kontigent, datDok, magacin, kontigent, datDok};
		}
		
		// Both query branches are run through the same call, so each params array must list its
		// values in the order its placeholders appear; the second branch repeats kontigent and
		// datDok for each UNION part.
		ResultSet rs = AL.executePreparedQuery(connection, sql, params);
		if (rs.next()) {
			
			NorverioDFP stanje;
			if (!kontigent.equals("00000000-000-0000-000000")) {								
				// Rebuilds the stock as it was on datDok: the first movement row, by id, with an
				// issue dated after datDok gets that quantity added back to its current
				// balance.
				sql = String.format("SELECT mui.id, mui.ulkol - mui.izkol + dot.kolicina as stanje " +
						"FROM %s.magart_ulaz_izlaz as mui " + 
						"JOIN %s.dot_otpremnice_domacih_kupaca_stavka as dot ON dot.brojdok=mui.otprem AND dot.artikal=mui.artikal AND dot.proizvodnja=mui.prijem AND " +
						"dot.pozicija=mui.pozicija AND dot.za_upotrebu=mui.zaupotrebu AND dot.datproiz=mui.datproiz AND dot.datvazido=mui.datvazido AND " +
						"dot.smena=mui.smena AND dot.vazeci AND dot.aktivan WHERE mui.magacin=? AND mui.artikal=? " +
						"AND mui.prijem=? AND mui.pozicija=? AND mui.zaupotrebu=? " +
						"AND mui.datproiz=? AND mui.datvazido=? AND mui.smena=? AND dot.datdok>?" +
						" AND mui.vazeci UNION DISTINCT " +
						"(SELECT mui.id, mui.ulkol - mui.izkol + mmi.kolicina as stanje FROM %s.magart_ulaz_izlaz as mui " + 
						"JOIN %s.mmi_medjumagacinski_izlaz_stavka as mmi ON mmi.brojdok=mui.otprem AND mmi.sifra=mui.artikal AND mmi.kontigent ilike (mui.prijem || '%%') AND " +
						"mmi.pozicija=mui.pozicija AND mmi.za_upotrebu=mui.zaupotrebu AND mmi.datproiz=mui.datproiz AND mmi.datvazido=mui.datvazido AND " +
						"mmi.smena=mui.smena AND mmi.vazeci AND mmi.aktivan WHERE mui.magacin=? AND mui.artikal=? " +
						"AND mui.prijem=? AND mui.pozicija=? AND mui.zaupotrebu=?" +
						" AND mui.datproiz=? AND mui.datvazido=? AND mui.smena=? AND mmi.datdok>?" +
						" AND mui.vazeci) UNION DISTINCT " +
						"(SELECT mui.id, mui.ulkol - mui.izkol + izd.kolicina as stanje FROM %s.magart_ulaz_izlaz as mui " + 
						"JOIN %s.izd_izdatnica_za_proizvodnju_stavka as izd ON izd.brojdok=mui.otprem AND izd.artikal=mui.artikal AND izd.kontigent ilike (mui.prijem || '%%') AND " +
						"izd.pozicija=mui.pozicija AND izd.za_upotrebu=mui.zaupotrebu AND izd.datproiz=mui.datproiz AND izd.datvazido=mui.datvazido AND " +
						"izd.smena=mui.smena AND izd.vazeci AND izd.aktivan WHERE mui.magacin=? AND mui.artikal=? " +
						"AND mui.prijem=? AND mui.pozicija=? AND mui.zaupotrebu=? " +
						"AND mui.datproiz=? AND mui.datvazido=? AND mui.smena=? AND izd.datdok>?" +
						" AND mui.vazeci) ORDER BY id LIMIT 1", 
						td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA_STAVKA),
						td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA),
						td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ), td.getSchema(NorverioTabele.SCHEMA.IZD_IZDATNICA_ZA_PROIZVODNJU_STAVKA));
				
				
				rs = AL.executePreparedQuery(connection, sql, new Object[] {
						magacin, artikal, kontigent, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena, datDok,
						magacin, artikal, kontigent, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena, datDok,
						magacin, artikal, kontigent, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena, datDok});
				if (rs.next()) {
					stanje = new NorverioDFP(rs.getBigDecimal("stanje"));
				}
				else { //Nema kasnijih izlaza, uzima se trenutno stanje
						sql = String.format("SELECT mui.id, mui.ulkol - mui.izkol as stanje FROM %s.magart_ulaz_izlaz as mui WHERE mui.magacin=? AND mui.artikal=? " +
						"AND mui.prijem=? AND mui.pozicija=? AND mui.zaupotrebu=? " +
						"AND mui.datproiz=? AND mui.datvazido=? AND mui.smena=? AND mui.aktivan AND mui.vazeci ", 
						td.getSchema(NorverioTabele.SCHEMA.MAGART_ULAZ_IZLAZ));
						
						rs = AL.executePreparedQuery(connection, sql, new Object[] {magacin, artikal,
						kontigent, pozicija, zaUpotrebu, datPrizvodnje, datVaziDo, smena});
						if (rs.next()) {
							stanje = new NorverioDFP(rs.getBigDecimal("stanje"));
						} else {
							stanje = NorverioDFP.NULA;
						}
					}
			}
			else
				stanje = new NorverioDFP(rs.getBigDecimal("stanje"));
			
			// Shortfall is reported only when stock is below kolicina and the document is not
			// surplus, shortage, write-off or scrap.
			if (!stanje.greaterThanEqual(kolicina) && !(isVisak || isManjak || isOtpis || isSkart))
			{
				// The return wording is used for receipt returns, customer returns, and
				// MM-to-production returns whose number contains "PIP"; every other case gets the
				// outgoing-document wording.
				if (!isPovracajPrijema && !isPovracajOdKupca && (!(isPovracajMmUProizvodnju || isPovracajUProizvodnjuBezKarantina) || !brojDok.contains("PIP"))) {
					return "Za izabrani prijem: " + kontigent + " za artikal: " + artikal + " nema dovoljno na \n" +
					  "stanju izlaznog magacina na datum izlaznog dokumenta: " + datDok;
				}
				else {
					return "Za povraćaj izabranog prijema: " + kontigent + " za artikal: " + artikal + "\nnema dovoljno na stanju magacina na datum dokumenta povraćaja: " + datDok;
				}
			}
		}
		else {
			if (!isPovracajPrijema && !isPovracajOdKupca && (!(isPovracajMmUProizvodnju || isPovracajUProizvodnjuBezKarantina) || !brojDok.contains("PIP"))) {
				return "Izabrani prijem: " + kontigent + " za artikal: " + artikal +
				  " je primljen na \n" +
				  "stanje izlaznog magacina posle datuma izlaznog dokumenta: " + datDok;
			} else {
				return "Datum dokumenta povraćaja ne može biti pre datuma\ndokumenta prijema: " + kontigent + "!";
			}
		}
		// An empty string means the check passed; callers treat any other text as the error
		// message.
		return  "";
	}
	
	/**
	 * Sets neVrsiSeKontrolaDatuma from the warehouse's stocktake flag and, during a stocktake,
	 * rejects document dates before the stocktake date or after today.
	 */
	public static void isPopisUToku(NorverioTaskData td, Connection conn, String magacin, OzvanicenjeInterface addFunc, String brojdok) throws Exception {
		Date danasnji = new Date(new java.util.Date().getTime());		
		Date datDokumenta = null;
		boolean popisUToku = false;
		
		String sql = String.format("SELECT obrada_popisa_u_toku, datum_popisa FROM %s.magacin WHERE aktivan AND vazeci AND sifra = ?",
				td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
		
		ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[] {magacin});
		if (rset.next()) {
			Date datumPopisa = rset.getDate("datum_popisa");
			popisUToku = rset.getBoolean("obrada_popisa_u_toku");
			
			if (popisUToku) {
				neVrsiSeKontrolaDatuma = true;
				// Only MMI and MMP documents take a date from addFunc; for any other type
				// datDokumenta stays null and the date comparison below throws.
				if (CommonDocs.getVrstaDoc(brojdok).equals("MMI"))
					datDokumenta = addFunc.getDatumIzlaznogDokumenta();
				else if (CommonDocs.getVrstaDoc(brojdok).equals("MMP"))
					datDokumenta = addFunc.getDatumUlaznogDokumenta();
				
				if (datDokumenta.before(datumPopisa) || datDokumenta.after(danasnji)) {
					Runnable run = new Runnable() {
						public void run() {
							Object[] options = {"OK"};
							JOptionPane.showOptionDialog(
			                        td.getNorverioPanel(),
			                        "Datum dokumenta ne sme biti pre datuma popisa magacina: " + datumPopisa 
			                        + ", a posle današnjeg datuma!",
			                        "Neispravan datum dokumenta",
			                        JOptionPane.OK_OPTION,
			                        JOptionPane.INFORMATION_MESSAGE, null,
			                        options, options[0]);
						}
					};
					// The dialog is queued on the Swing thread while the exception is thrown at
					// once, so the caller's flow is halted whether or not the dialog has shown
					// yet.
					SwingUtilities.invokeLater(run);
					throw new Exception("Datum dokumenta ne sme biti pre datuma popisa magacina: " + datumPopisa 
		                    + ", a posle današnjeg datuma!");
				}
			}
			else
				neVrsiSeKontrolaDatuma = false;
		}
	}
	
	/**
	 * Returns the date to use for a document entered for the business year just before the current
	 * calendar year: the last day of that year before the cutoff, an exception after it, and
	 * datumDokumenta unchanged otherwise.
	 */
	public static Date radUProslojGodini(Date datumDokumenta) throws Exception {
		NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
		short poslovnaGodina = agi.getGrupaTable().data.poslovna_godina;
		
		NorverioDate danasnji = new NorverioDate();
		int godina = danasnji.getYear();
		
		// The cutoff is built from godina + "0401", so entry for the previous year stays allowed
		// until that date, e.g. business year 2023 entered in 2024 is accepted until 2024-04-01.
		NorverioDate prviMart = new NorverioDate(godina + "0401", false);
		
		if ((godina - poslovnaGodina == 1) && danasnji.getTime() >= prviMart.getTime()) {
			Runnable run = new Runnable() {
				public void run() {
					Object[] options = {"OK"};
					JOptionPane.showOptionDialog(
	                        null,
	                        "Posle 28.02. ne mogu se unositi robno-materijalna\ndokumenta za prethodnu poslovnu godinu!",
	                        "Rad u prethodnoj godini",
	                        JOptionPane.OK_OPTION,
	                        JOptionPane.INFORMATION_MESSAGE, null,
	                        options, options[0]);
				}
			};
			SwingUtilities.invokeLater(run);
			isRadIzNaredneKalendarskeGodine = true;
			throw new Exception("Posle 28.02. ne mogu se unositi robno-materijalna dokumenta za prethodnu poslovnu godinu!");
		}
		else if (((godina - poslovnaGodina) == 1) && danasnji.getTime() < prviMart.getTime()) {
			isRadIzNaredneKalendarskeGodine = true;
			// The document date is forced to the closing day of the business year, e.g.
			// poslovnaGodina 2023 gives 2023-12-31.
			return new Date(new NorverioDate(poslovnaGodina + "1231", false).getTime());
		}
		// Any year gap other than one, including entry within the business year itself, leaves the
		// flag off and the date as given.
		isRadIzNaredneKalendarskeGodine = false;
		return datumDokumenta;	
	}
	
	public static NorverioDFP getIzdatoIzPsStavke(Connection conn, NorverioTaskData td, String art, 
	  String mag, String prijem, String poz, String smena, Date datproiz, Date datvaz, String zaupotrebu) throws Exception {
		
		// The query text is built before the null check below; it is only executed when the PDA
		// item table is defined.
		String sql = String.format("SELECT sum(izdato_kg) as izdato FROM public.%s WHERE artikal = ? AND magacin = ? " +
		 "AND prijem = ? AND pozicija = ? AND  smena = ? AND datproiz = ? AND datum_vaz_do = ? AND zaupotrebu = ? AND prijem <> '' " +
		 "AND status IN (3, 4, 5)", AL.getPDATabelaStavki(td));
		
		// Without a PDA item table nothing can have been issued through a PDA, so zero is
		// returned; the log is suppressed in automatic runs.
		if (AL.getPDATabelaStavki(td) == null) {
			if (!isAutmatskiProces)
				AL.logInfo("Nije definisana tabela stavki za PDA uredjaj! - Magart_pcTable.getIzdatoIzPsStavke");
			
			return NorverioDFP.NULA;
		}
		ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[] {art, mag, prijem, 
		 poz, smena, datproiz, datvaz, zaupotrebu});
		if (rset.next()) {
			// sum() returns one row even when nothing matches, with a null value in that case.
			return new NorverioDFP(rset.getBigDecimal("izdato"));
		}
		return NorverioDFP.NULA;
	}
	
	/**
	 * True when at least one PDA item with status 3, 4 or 5 is linked through nd3 to the given MMI
	 * document.
	 */
	public static boolean isMMPrenosPrekoPDA(Connection conn, NorverioTaskData td, String brDokMMI) throws Exception {
		
		String sql = String.format("SELECT * FROM public.%s JOIN %s.nd3_narudzbenice_domacih_kupaca_mmp AS nd3 ON nd3.aktivan AND nd3.vazeci " +
		 "AND nd3.veza=nalog_id AND nd3.mmi_izlazni_dokument=? WHERE status IN (3, 4, 5)", 
		 AL.getPDATabelaStavki(td), td.getSchema(NorverioTabele.SCHEMA.ND3_NARUDZBENICE_DOMACIH_KUPACA_MMP), brDokMMI);
		
		if (AL.getPDATabelaStavki(td) == null) {
			if (!isAutmatskiProces)
				AL.logInfo("Nije definisana tabela stavki za PDA uredjaj! - Magart_pcTable.isMMPrenosPrekoPDA");
			
			return false;
		}
		
		ResultSet rset = AL.executePreparedQuery(conn, sql, new Object[] {brDokMMI});
		
		if (rset.next())
			return true;
		
		return false;
	}
	
	/**
	 * True when the order behind the delivery note, from nd0 or nd1, whichever is found first, has
	 * an active approval/charge record; the tipoz value itself is not used.
	 */
	public static boolean isRobnoOdobrenje(NorverioTaskData td, Connection connection, String brDok) throws Exception {
		String sql = String.format("SELECT tipoz FROM %s.noz_narudzbenice_odobrenje_zaduzenje WHERE brojdok=" +
			 "(SELECT nd0.broj_nzo FROM %s.dot_otpremnice_domacih_kupaca AS dot JOIN %s.nd0_narudzbenice_domacih_kupaca AS nd0 ON " +
			 "dot.narudzbenica=nd0.brojdok and nd0.aktivan WHERE dot.brojdok=? AND dot.aktivan " +
			 "UNION ALL (SELECT nd1.broj_nzo FROM %s.dot_otpremnice_domacih_kupaca AS dot " +
			 "JOIN %s.nd1_narudzbenice_domacih_kupaca_str AS nd1 ON " +
			 "dot.narudzbenica=nd1.brojdok and nd1.aktivan WHERE dot.brojdok=? AND dot.aktivan) LIMIT 1) and aktivan and brojdok<>'' and id<>0", 
			 td.getSchema(NorverioTabele.SCHEMA.NOZ_NARUDZBENICE_ODOBRENJE_ZADUZENJE), td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA), 
			 td.getSchema(NorverioTabele.SCHEMA.ND0_NARUDZBENICE_DOMACIH_KUPACA), td.getSchema(NorverioTabele.SCHEMA.DOT_OTPREMNICE_DOMACIH_KUPACA), 
			 td.getSchema(NorverioTabele.SCHEMA.ND1_NARUDZBENICE_DOMACIH_KUPACA_STR));
		
		ResultSet rset = AL.executePreparedQuery(connection, sql, new Object[] {brDok, brDok});
		if (rset.next())
			return true;
		
		return false;
	}


}
