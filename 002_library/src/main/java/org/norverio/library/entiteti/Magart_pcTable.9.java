package org.norverio.library.entiteti;

import java.net.InetAddress;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.norverio.library.AL;
import org.norverio.library.NorverioDFP;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioPodaciZaAzuriranjeMagArt;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.ObracunProsecnihCenaStart;
import org.norverio.library.OzvanicenjeInterface;

/**
 * Knjiga skladišnih prosečnih cena
 */

public class Magart_pcTable implements NorverioTable {
	public a data;
	
	public static String smena = null;
	public static Date datdok = Date.valueOf("1900-01-01");
	private static boolean isStorno = false;
	private static boolean izvrsenaKontrolaDatuma = false;
	private static boolean neVrsiSeKontrolaDatuma = false;
	private static boolean isPDA = false;
	public static boolean datumPrePoslednjegDatumaDokumenta = false;
    public static final String EKSKLUZIVA;
	
	public static boolean isAutmatskiProces = false;
	public static boolean isAutmatskiProcesVisakManjak = false;
	
	/**
	 * Parameter order must match the placeholders: username, ts, host, brojdok. The statement is
	 * closed even if the update fails.
	 */
	private static void izvrsiAzuriranjeVazeci(Connection connection, String sql, String username,
			Timestamp ts, String host, String brojdok) throws SQLException {
		PreparedStatement ps = connection.prepareStatement(sql);
		try {
			ps.setString(1, username);
			ps.setTimestamp(2, ts);
			ps.setString(3, host);
			ps.setString(4, brojdok);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
	
	/**
	 * Synchronized and static, so only one intermediate-warehouse receipt is posted at a time
	 * across all threads. The static date-check flags below depend on this.
	 */
	private static synchronized boolean aktivirajMMulaz(NorverioTaskData td,
			Connection connection, String brojdok,
			OzvanicenjeInterface addFunc, Connection zauzetiConn, String zauzetiSema, String zauzetiResurs) throws Exception {
		boolean commitNeeded = false;
		boolean commitDone = false;
		new Mmp_medjumagacinski_prijemTable (connection , td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
		Mmp_medjumagacinski_prijem_stavkaTable mmps = new Mmp_medjumagacinski_prijem_stavkaTable (connection , td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
		Magart_pcTable magArtPC = new Magart_pcTable(connection , td.getSchema (NorverioTabele.SCHEMA.MAGART_PC));
		String sqlStavke = String.format("SELECT * FROM  %s.mmp_medjumagacinski_prijem_stavka WHERE aktivan and brojdok=?" , td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
		ResultSet rset = null;
				
		td.setBusy(true);
		try {
			PreparedStatement psStavke = connection.prepareStatement(sqlStavke);
			psStavke.setString(1, brojdok);
			rset = psStavke.executeQuery();
		} catch (final SQLException ex) {
			AL.logException(ex);
			final String brojDokumenta = brojdok; 
			if (!isAutmatskiProces) {
				Runnable run = new Runnable() {
					public void run() {
						Object[] options = {"OK"};
						JOptionPane.showOptionDialog(null,
								"Nije pronadjen medjumagacinski prijem:" + brojDokumenta,
								"",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.INFORMATION_MESSAGE,
								null,
								options,
								options[0]);						
					}
				};
				SwingUtilities.invokeLater(run);
			}
			throw new Exception("Nije pronadjen medjumagacinski prijem:" + brojdok);
		}
		int rbStavke = 0;
		NorverioDFP nabcena;
		boolean realna_nabavna_vrednost = true;
		String zaUpotrebu1 = null;
		Date datPrizvodnje1 = null;
		Date datVaziDo1 = null;
		String smena1 = null;
		MagacinTable mt = new MagacinTable(connection, td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
		String sifmag = CommonDocs.getMagacinDoc(brojdok);
		mt.getMagacinForSifra(sifmag);

		try {
			// The price book is locked before any item is processed. Every azuriranjeUlaza call in
			// the loop runs under that lock.
			magArtPC.lockMagArtPC();
			while (rset.next()) {
				mmps.rsToData(rset);
				//Dobijamo RB
				rbStavke = mmps.data.rb;
				realna_nabavna_vrednost = true;
				Mmi_medjumagacinski_izlaz_stavkaTable mmis;
				String sifraArtikla = "";
				// Items linked to a transfer document are read from the transfer items and keyed
				// by izbornasifra instead of sifra.
				if (mmps.data.veza_izdatnica.contains("PRN")) {
					sifraArtikla = mmps.data.izbornasifra;
					mmis = new Prn_prenos_stavkaTable(connection , td.getSchema (NorverioTabele.SCHEMA.PRN_PRENOS_STAVKA));
				} else {
					sifraArtikla = mmps.data.sifra;
					mmis = new Mmi_medjumagacinski_izlaz_stavkaTable(connection , td.getSchema (NorverioTabele.SCHEMA.MMI_MEDJUMAGACINSKI_IZLAZ_STAVKA));
				}
				mmis.getMmiStavkaForBrojdokRb(mmps.data.veza_izdatnica, mmps.data.rb);
				//Ucitavamo ulazne podatke za azuriranje magacina
				NorverioPodaciZaAzuriranjeMagArt podaci = mmps.getDataForMagArt(td, mmis.data.datdok);
				//Nabavna cena u kontigentu
				nabcena = Magart_ulaz_izlazTable.getCenaUKontigentu(td, connection,
						podaci.kontigent, sifraArtikla,
						mmis.data.pozicija, mmps.data.za_upotrebu, mmps.data.datproiz, 
						mmps.data.datvazido, mmps.data.smena, 
						CommonDocs.getMagacinDoc(mmps.data.brojdok), isAutmatskiProces);
				//Ne postoji cena u kontigentu, onda gledam poslednju cenu u nabavi
				if (nabcena.equalDFP(NorverioDFP.NULA) && !podaci.kontigent.equals("00000000-000-0000-000000")) {
					Dpr_domaci_prijemTable dpt = new Dpr_domaci_prijemTable (connection , td.getSchema (NorverioTabele.SCHEMA.DPR_DOMACI_PRIJEM_STAVKA));
					dpt.getPrijemForBrojDok(podaci.kontigent, true);
					nabcena = Magart_ulaz_izlazTable.getPoslednjaNabavnaCena(td, connection,
							mmps.data.sifra, dpt.data.dobavljac);
					realna_nabavna_vrednost = false;
				}
				mmps.data.veza_izdatnica.substring(13,17);
				zaUpotrebu1 = mmps.data.za_upotrebu;
				datPrizvodnje1 = mmps.data.datproiz;
				datVaziDo1 = mmps.data.datvazido;
				smena1 = mmps.data.smena;
				
				magArtPC.azuriranjeUlaza(connection, brojdok,
						mt, podaci.at, podaci.kolicina, podaci.vrednost, podaci.kontigent,
						podaci.pozicija, podaci.tsKontigenta, 
						nabcena, zaUpotrebu1, datPrizvodnje1, datVaziDo1, smena1, null);
				if (addFunc != null) {
					// Each item's computed average price is reported to the caller together with
					// its contingent and contingent timestamp.
					addFunc.izracunataJeCena(brojdok, podaci.at.data.sifra,rbStavke ,magArtPC.data.prosecna_cena, nabcena, realna_nabavna_vrednost, podaci.cene, podaci.kontigent + " " + podaci.tsKontigenta);
				}
			}
			if (addFunc != null) {
				addFunc.dobijenJeBrojDokumenta(brojdok);
			}
			if (isAutmatskiProces) {
				// Automatic runs turn the date check off in a static field, and nothing in this
				// method resets it.
				neVrsiSeKontrolaDatuma = true;
			}
			// KONTROLA DATUMA DOKUMENTA
			String proveriDatumDokumentaPoruka = proveriDatumDokumenta (td, connection, "mmp_medjumagacinski_prijem", td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM), brojdok, mt, false);
			// On PDA any date message is fatal, with no dialog.
			if (!proveriDatumDokumentaPoruka.equals("") && isPDA) {
				throw new Exception("Proveriti ispravnost datuma prijema dokumenta: " + brojdok + "!" + "\n" + proveriDatumDokumentaPoruka);
			}
			// The static flag makes a date warning block only the first attempt. A repeated call
			// for the same document skips straight to posting. The flag is cleared again on commit
			// or rollback.
			if (!proveriDatumDokumentaPoruka.equals("") && !izvrsenaKontrolaDatuma) {
				final String proveriDatumDokumentaPorukaE = proveriDatumDokumentaPoruka;
				final NorverioTaskData tdE = td;
				if (!isAutmatskiProces) {
					Runnable run = new Runnable() {
						public void run() {
							Object[] options = {"OK"};
							JOptionPane.showOptionDialog(
									tdE.getNorverioIFrame(),
									proveriDatumDokumentaPorukaE,
									"Ozvaničenje",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.INFORMATION_MESSAGE,
									null,
									options,
									options[0]);
						}
					};
					SwingUtilities.invokeLater(run);
				}
				//Oznacava da je kontrola datuma izvrsena
				izvrsenaKontrolaDatuma = true;
				// The check is strict when the preference (default true) and the warehouse flag
				// are on and this is not a reversal, or whenever the date precedes the last
				// document date. The flag is cleared so the next attempt checks again.
				if ((NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "kontrola_datuma_dokumenta", true) && mt.data.kontrola_datuma && !isStorno) || datumPrePoslednjegDatumaDokumenta) {
					izvrsenaKontrolaDatuma = false;
					// The IskljucenaKontrolaDatuma setting relaxes only the strict branch. A date
					// before the last document date always throws.
					if (!EKSKLUZIVA.equals("IskljucenaKontrolaDatuma") || datumPrePoslednjegDatumaDokumenta) {
						throw new Exception ("1 MagArtPC aktivirajMMulaz. Za brojdok=" + brojdok + " - " + proveriDatumDokumentaPoruka);
					}
				} else {
					if (!isAutmatskiProces) {
						Object[] optionsNew = {"Da", "Ne"};
						int n = JOptionPane.showOptionDialog(td.getNorverioIFrame(),
								"Da li zaista želite da ozvaničite dokument \n sa navedenim datumom dokumenta?",
								"Ozvaničenje",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE,
								null,
								optionsNew,
								optionsNew[1]);
						// Index 1 is "Ne", which is also the default button. Declining rolls back
						// through the finally block.
						if (n == 1) {
							izvrsenaKontrolaDatuma = false;
							return false;
						}
					}
				}
			}

			Timestamp ts = CommonDocs.getCurrentTimestamp(td);
			String IP;
			//Kod automatskog procesa uzima se adresa lokalne masine
			if (isAutmatskiProces) {
				InetAddress ia = InetAddress.getLocalHost();
				IP = ia.getHostAddress();
			} else {
				IP = (String) AL.getMainField("USER_HOST_IP");			
			}

			// The header and its items get the same timestamp, user and host, so both show the
			// same posting.
			String sqlUpdate = String.format("UPDATE %s.mmp_medjumagacinski_prijem SET vazeci=true, username=?, ts=?, host=? WHERE brojdok=? and aktivan" ,
					td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM));
			izvrsiAzuriranjeVazeci(connection, sqlUpdate, td.getNorverioGroupInfo ().getImeKorisnika (), ts, IP, brojdok);
			sqlUpdate = String.format("UPDATE %s.mmp_medjumagacinski_prijem_stavka SET vazeci=true, username=?, ts=?, host=? " +
					"WHERE brojdok=? and aktivan" ,
					td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM_STAVKA));
			izvrsiAzuriranjeVazeci(connection, sqlUpdate, td.getNorverioGroupInfo ().getImeKorisnika (), ts, IP, brojdok);

			commitNeeded = true;
		} catch (Exception ex) {
			AL.logException(ex, "2 MagArtPC aktivirajMMulaz. Za brojdok=" + brojdok, 0);
			return false;
		} finally {
			try {
				// A return in this finally block overrides any return from the try, so the
				// rollback branch always reports false.
				if (commitNeeded) {
					// The commit number is written before the commit so it is saved in the same
					// transaction as the price updates.
					CommonDocs.setCommitNumber(connection, td, td.getSchema (NorverioTabele.SCHEMA.MMP_MEDJUMAGACINSKI_PRIJEM), CommonDocs.getTableName(td, connection, "MMP"), brojdok);
					// In an automatic process the connection is not committed here. Committing is
					// left to whoever owns the connection.
					if (!isAutmatskiProces) {
						connection.commit();
					}
					commitDone = true;
					izvrsenaKontrolaDatuma = false;
					// The reserved resource is released on its own connection and committed
					// separately. A failure there is only logged and does not undo the posted
					// receipt.
					if (zauzetiResurs != null) {
						try {
							AL.oslobodiResurs(zauzetiResurs, zauzetiConn, zauzetiSema);
							zauzetiConn.commit();
							zauzetiResurs = null;
						} catch (Exception ex) {
							AL.logException(ex, "3 MagArtPC aktivirajMMulaz. Za brojdok=" + brojdok, 0);
						}
					}
					td.setBusy(false);
				} else {
					connection.rollback();
					izvrsenaKontrolaDatuma = false;
					if (zauzetiResurs != null) {
						try {
							AL.oslobodiResurs(zauzetiResurs, zauzetiConn, zauzetiSema);
							zauzetiConn.commit();
							zauzetiResurs = null;
						} catch (Exception ex) {
							AL.logException(ex, "4 MagArtPC aktivirajMMulaz. Za brojdok=" + brojdok, 0);
						}
					}
					return false;
				}
			} catch (SQLException ex) {
				AL.logException(ex, "5 MagArtPC aktivirajMMulaz. Za brojdok=" + brojdok, 0);
				return false;
			} finally {
				// The average-price recalculation starts only after a real commit and never in the
				// surplus/shortage run. Its errors are logged and do not change the result.
				try {
					if (commitDone && !isAutmatskiProcesVisakManjak) {
						ObracunProsecnihCenaStart obracunStart = new ObracunProsecnihCenaStart();
						obracunStart.startObracun(td, brojdok, !isAutmatskiProces);
					}
				} catch (Exception e) {
					AL.logException(e, false);
				}
			}
		}
		return true;
	}
}
