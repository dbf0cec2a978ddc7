package org.norverio.library.entiteti;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.util.GregorianCalendar;

import org.norverio.library.AL;
import org.norverio.library.NorverioDate;
import org.norverio.library.NorverioDiffDate;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTable;
import org.norverio.library.NorverioTaskData;

public class Magart_pcTable implements NorverioTable {

	private static boolean isStorno = false;
	private static boolean neVrsiSeKontrolaDatuma = false;
	public static java.util.Date poslednjiDatum = null;
	public static boolean datumPrePoslednjegDatumaDokumenta = false;
	public static boolean isAutmatskiProces = false;

	/**
	 * Returns an empty string when the document date is acceptable, otherwise a message for the
	 * user. Hard failures also set datumPrePoslednjegDatumaDokumenta.
	 */
	public static String proveriDatumDokumenta(NorverioTaskData td, Connection connection, String tableNameMaster,
			String semaMaster, String brojDok, MagacinTable magT, boolean pocetnoStanje) throws Exception {
		// Automatic processes skip every date check and report no error.
		if (isAutmatskiProces) {
			return "";
		}
		// "Today" is taken from the local clock at call time, both for the weekday and for datum
		// below.
		GregorianCalendar kalendar = new GregorianCalendar();
		String sqlStavke = String.format(
				"SELECT poslovna_godina FROM  %s.grupa WHERE aktivan and vazeci and podfirma=?",
				td.getSchema(NorverioTabele.SCHEMA.GRUPA));
		String sqlDatDok = String.format("SELECT * FROM  %s.%s WHERE aktivan and brojdok=?", semaMaster, tableNameMaster);

		ResultSet rs = null;
		ResultSet rsDatDok = null;

		// Opening balance documents and the global switch also bypass the checks. The queries
		// above are only built as strings and have not run yet.
		if (neVrsiSeKontrolaDatuma || pocetnoStanje) {
			return "";
		} else {
			try {
				rs = AL.executePreparedQuery(connection, sqlStavke, Long.valueOf(td.getNorverioGroupInfo().getPodfirma()));
				rsDatDok = AL.executePreparedQuery(connection, sqlDatDok, new Object[] { brojDok });
				java.util.Date datum = new java.util.Date();
				new java.sql.Date(datum.getTime());
				java.sql.Date datumDokumenta = null;
				int godina = 0;
				int godinaTekuca = 0;

				// If no active, valid group row exists, godinaTekuca stays 0, so every document
				// fails the year check.
				if (rs.next()) {
					godinaTekuca = rs.getInt("poslovna_godina");
				}

				if (rsDatDok.next()) {
					datumDokumenta = rsDatDok.getDate("datdok");
				}

				// Only the year is taken from the ISO "yyyy-mm-dd" text of the date. If no active
				// row matches brojDok, datumDokumenta is still null here and this throws, which
				// the catch below logs and rethrows.
				godina = Integer.valueOf(datumDokumenta.toString().substring(0, 4));
				if (godina != godinaTekuca) {
					// The static flag stays true after any rejection. This method never resets it.
					datumPrePoslednjegDatumaDokumenta = true;
					return "Godina datuma dokumenta mora biti u tekućoj poslovnoj godini!";
				}

				// poslednjiDatum is shared static state. It must be set by the caller for the
				// current warehouse before this check, or the ordering test is skipped.
				if (poslednjiDatum != null) {
					if (datumDokumenta.before(poslednjiDatum)) {
						datumPrePoslednjegDatumaDokumenta = true;
						return "Datum dokumenta " + datumDokumenta + " je pre " + poslednjiDatum + " (datuma poslednjeg dokumenta)!";
					}
				}

				// On Monday the allowed range reaches back to Friday, on Friday it reaches forward to Monday
				int dan = kalendar.get(GregorianCalendar.DAY_OF_WEEK);
				// The hard check runs only when the group preference (default true) and the
				// warehouse flag are both on and the document is not a storno. Otherwise the same
				// windows only produce a warning text without setting
				// datumPrePoslednjegDatumaDokumenta.
				if (NorverioPersistentPreferences.getBoolean(td.getNorverioGroupInfo(), "kontrola_datuma_dokumenta", true) && magT.data.kontrola_datuma && !isStorno) {
					if (dan == GregorianCalendar.MONDAY) {
						// getDiffDays(datumDokumenta, datum) is positive when the document lies in
						// the past. Monday allows up to 3 days back (Friday) and 1 day ahead.
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 3) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti pre datuma od petka!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -1) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti posle sutrašnjeg datuma!";
						} else {
							return "";
						}
					} else if (dan == GregorianCalendar.FRIDAY) {
						// On Friday the window mirrors Monday: up to 3 days ahead (Monday) and 1
						// day back.
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -3) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti posle datuma od ponedeljka!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 1) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti pre jučerašnjeg datuma!";
						} else {
							return "";
						}

					} else {
						// Other weekdays allow one day back and one day ahead. Saturday and Sunday
						// also land here.
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 1) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti pre jučerašnjeg datuma!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -1) {
							datumPrePoslednjegDatumaDokumenta = true;
							return "Datum dokumenta: " + datumDokumenta + " za magacin: " + magT.data.sifra + " - "
									+ magT.data.naziv + " ne sme biti posle sutrašnjeg datuma!";
						}
					}
					return "";
				} else {
					if (dan == GregorianCalendar.MONDAY) {
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 3) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unazad za " + NorverioDiffDate.getDiffDays(datumDokumenta, datum) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -1) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unapred za " + NorverioDiffDate.getDiffDays(datum, datumDokumenta) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						}
					} else if (dan == GregorianCalendar.FRIDAY) {
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -3) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unapred za " + NorverioDiffDate.getDiffDays(datum, datumDokumenta) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 1) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unazad za " + NorverioDiffDate.getDiffDays(datumDokumenta, datum) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						}

					} else {
						if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) > 1) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unazad za " + NorverioDiffDate.getDiffDays(datumDokumenta, datum) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						} else if (NorverioDiffDate.getDiffDays(datumDokumenta, datum) < -1) {
							return "Dokumenta magacina: " + magT.data.sifra + " - " + magT.data.naziv + " napravljen\n"
									+ "je unapred za " + NorverioDiffDate.getDiffDays(datum, datumDokumenta) + " dana, "
									+ "datum dokumenta je: " + datumDokumenta + "!";
						}
					}
				}
			} catch (Exception ex) {
				AL.logException(ex,
						"MagArtPC.proveriDatumDokumentaUnazad. Broj dokumenta: " + brojDok,
						0);
				throw ex;
			}
		}

		return "";
	}

	public static java.util.Date poslednjiDatumFaktureZaMagacin(NorverioTaskData td, String magacin, String sema, String tabela)
			throws Exception {
		// The warehouse code is held in characters 14-17 of the document number
		String query = String.format("SELECT max(datdok) as datum FROM %s.%s " + "WHERE aktivan AND vazeci "
				+ "and substring(brojdok, 14, 4) = ?", sema, tabela);
		ResultSet rs = null;
		try {
			rs = AL.executePreparedQuery(td.getConn(), query, new Object[] { magacin });
			if (rs.next()) {
				Date maxDate = rs.getDate("datum");
				// No matching documents gives a NULL max, so the method returns null and the
				// caller has no lower bound.
				if (maxDate == null) {
					return null;
				}
				NorverioDate najveciDatum = new NorverioDate(maxDate.toString(), true);
				return najveciDatum.getDate();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// The result set is closed on every path, including when the query throws.
			AL.closeResultSet(rs);
		}
		return null;
	}
}
