/*
 * Computes interest and discount amounts over a date range and closes open general-ledger postings
 * against each other. kamata and eskont both delegate to kamataEskont, which returns the day
 * count, divisor, coefficient and amount for one span. dajKamatneDane splits a span by calendar
 * year into KamatniDani rows and carries each year's result into the next year's base. zatvaranje
 * runs either closing by balance or closing by matching amounts. Both read gk_promene in key order
 * through one cursor, group the rows, mark the closed ones under a new protocol id, and then
 * commit or roll back the connection as one unit.
 */
package org.norverio.library;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Vector;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Gk_nalogTable;
import org.norverio.library.entiteti.Gk_promeneTable;
import org.norverio.library.entiteti.KontoTable;
import org.norverio.library.entiteti.Protokol_zatvaranjaTable;

/**
 * Holds only static helpers; the private constructor below keeps it from being instantiated.
 */
public final class NorverioApplFunctions {
	/**
	 * PROPROCIONALNA_METODA scales the rate linearly by days over the period length;
	 * KONFORMNA_METODA raises (1 + rate/100) to that fraction, so shorter spans compound to the
	 * same yearly or monthly rate.
	 */
	public enum NacinObracunaKamate {
		//konformna metoda
		//(1+p)^d/godina ili (1+p)^d/mesec
		KONFORMNA_METODA, PROPROCIONALNA_METODA
	};
	/**
	 * Picks the divisor for the day fraction: the number of days in the start date's year, or in
	 * the start date's month.
	 */
	public enum PeriodObracunaKamate {
		//koji po nivou: za dan 1/godina ili 1/mesec
		NA_GODISNJEM_NIVOU, NA_MESECNOM_NIVOU
	};
	private NorverioApplFunctions() {
	}


	/**
	 * Interest on iznos at stopa percent from datumOd to datumDo; the end day is not counted.
	 * Returns the four-element array built in kamataEskont.
	 */
	public static Object[] kamata(
		Date datumOd,
		Date datumDo,
		NorverioDFP stopa,
		NorverioDFP iznos,
		NacinObracunaKamate nacin,
		PeriodObracunaKamate zaPeriod
	) throws Exception {
		return kamataEskont(
			datumOd,
			datumDo,
			stopa,
			iznos,
			nacin,
			zaPeriod,
			true
		);
	}

	/**
	 * Discount on iznos: same inputs as kamata, but one extra day is counted, and the conformal
	 * coefficient comes from the present value 1 - 1/(1+s)^t instead of the growth (1+s)^t - 1.
	 */
	public static Object[] eskont(
		Date datumOd,
		Date datumDo,
		NorverioDFP stopa,
		NorverioDFP iznos,
		NacinObracunaKamate nacin,
		PeriodObracunaKamate zaPeriod
	) throws Exception {
		return kamataEskont(
			datumOd,
			datumDo,
			stopa,
			iznos,
			nacin,
			zaPeriod,
			false
		);
	}	

	/**
	 * Shared body of kamata and eskont; the kamata flag selects interest (true) or discount
	 * (false). Dates are read through GregorianCalendar in the default time zone, and a reversed
	 * range throws.
	 */
	private static Object[] kamataEskont(
		Date datumOdUtil,
		Date datumDoUtil,
		NorverioDFP stopa,
		NorverioDFP iznos,
		NacinObracunaKamate nacin,
		PeriodObracunaKamate zaPeriod,
		boolean kamata
	) throws Exception {

		// Layout: [0] day count, [1] divisor in days, [2] coefficient, [3] computed amount. It is
		// returned unchanged for an empty span.
		Object[] result = {
			new Integer(0),
			new Integer(0),
			NorverioDFP.NULA,
			NorverioDFP.NULA
		};

		GregorianCalendar datumOd = new GregorianCalendar();
		datumOd.setTime(datumOdUtil);

		GregorianCalendar datumDo = new GregorianCalendar();
		datumDo.setTime(datumDoUtil);

		// A negative difference means datumDo is before datumOd; it is rejected with both dates in
		// ANSI form in the message.
		int brojDana = NorverioDiffDate.getDiffDays(datumOd, datumDo);
		if (brojDana < 0) {
			String msg =
				String.format(
					"Obracun kamate/eskont - neispravan period %s-%s",
					NorverioDate.ansiDate(datumOd),
					NorverioDate.ansiDate(datumDo));
			throw new Exception(msg);
		}
		// The same start and end day yields zero days and a zero amount, even for a discount,
		// because the extra day is added only after this check.
		if (brojDana == 0) {
			return result;
		}
		// Discount counts both end days, so a 30-day difference becomes 31.
		if (!kamata) {
			brojDana++;
		}

		int zaKolikoDana;
		// Day-of-year of 31 December of the start year gives that year's length, 365 or 366 in a
		// leap year. The end year's length is not used even when the span crosses a year.
		if (zaPeriod == PeriodObracunaKamate.NA_GODISNJEM_NIVOU) {
			GregorianCalendar gc =
				new GregorianCalendar(
					datumOd.get(GregorianCalendar.YEAR),
					GregorianCalendar.DECEMBER,
					31
				);
			zaKolikoDana =
				gc.get(GregorianCalendar.DAY_OF_YEAR);
		} else {
			// Monthly mode divides by the length of the start date's month, e.g. 28 for a non-leap
			// February.
			zaKolikoDana =
				datumOd.getActualMaximum(GregorianCalendar.DATE);
		}

		NorverioDFP koeficijent = null;
		NorverioDFP obracunato = null;
		// Linear formula with the rate itself as the coefficient. Example: iznos 1000, stopa 12,
		// 30 days and divisor 365 give 1000 * 30 * 12 / 36500 = 9.86.
		if (nacin == NacinObracunaKamate.PROPROCIONALNA_METODA) {
			koeficijent = stopa;
			obracunato =
				iznos
					.multiply(brojDana)
					.multiply(koeficijent)
					.divide(100.00D * zaKolikoDana);
		} else {
			if (!kamata) {
				// Discount: koeficijent = 1 - 1/(1 + s/100)^(d/N). Example: stopa 10 with d equal
				// to N gives 1 - 1/1.1 = 0.0909, so 1000 is discounted by 90.91.
				NorverioDFP pow =
					NorverioDFP.JEDAN
						.add(stopa.divide(NorverioDFP.STO))
						.pow((double)brojDana / zaKolikoDana);
				koeficijent =
					NorverioDFP.JEDAN
						.subtract(NorverioDFP.JEDAN
							.divide(pow));
			} else {
				// Interest: koeficijent = (1 + s/100)^(d/N) - 1. Example: stopa 1 in monthly mode
				// over 15 of 30 days gives 1.01^0.5 - 1 = 0.004988.
				koeficijent =
					NorverioDFP.JEDAN
						.add(stopa.divide(NorverioDFP.STO))
						.pow((double)brojDana / zaKolikoDana)
						.subtract(NorverioDFP.JEDAN);
			}
		
			// The amount is taken from the coefficient as a fraction, before the coefficient is
			// scaled below.
			obracunato =
				iznos
					.multiply(koeficijent);
			// Stored as a percentage comparable to stopa, so 0.0909 becomes 9.09. The proportional
			// branch already holds stopa in that form.
			koeficijent = koeficijent.multiply(NorverioDFP.STO);
		}
		// The int values are autoboxed to Integer, matching the initial element types.
		result[0] = brojDana;
		result[1] = zaKolikoDana;
		result[2] = koeficijent;
		result[3] = obracunato;

		return result;
	}

	/**
	 * Splits the span into one KamatniDani per calendar year, in chronological order, and computes
	 * each year's interest or discount with the same formulas as kamataEskont. Each year's result
	 * is added to the base before the next year is computed, so later years accrue on the grown
	 * amount. The returned objects carry the per-year coefficient and amount.
	 */
	public static ArrayList<KamatniDani> dajKamatneDane(
		Date datumOd,
		Date datumDo,
		NorverioDFP stopa,
		NorverioDFP iznos,
		NacinObracunaKamate nacin,
		PeriodObracunaKamate zaPeriod,
		boolean kamata
	) throws Exception {

		GregorianCalendar odDat = new GregorianCalendar();
		odDat.setTime(datumOd);

		GregorianCalendar doDat = new GregorianCalendar();
		doDat.setTime(datumDo);

		ArrayList<KamatniDani> lista = new ArrayList<KamatniDani>();

		// Year boundaries are parsed as midnight in the default time zone, with no time part.
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

		KamatniDani kdOd = null;
		KamatniDani kdDo = null;

		int godinaOd = odDat.get(GregorianCalendar.YEAR);
		int godinaDo = doDat.get(GregorianCalendar.YEAR);
		// Within one year the span comes from the millisecond difference divided by a day's
		// length, rounded. The end day is not counted and no discount day is added here.
		if (godinaOd == godinaDo) {
			int brojDanaUGodiniOd = 0;
			// Rounding after the double division absorbs a one-hour daylight-saving offset, e.g.
			// 29.958 days become 30.
			int brojDana =
				new Long(Math.round(
					(doDat.getTimeInMillis() -
						odDat.getTimeInMillis()) / (24d * 60 * 60 * 1000))
				).intValue();
			if (zaPeriod == PeriodObracunaKamate.NA_GODISNJEM_NIVOU) {
				GregorianCalendar gc =
					new GregorianCalendar(
						godinaOd, 11, 31);
				brojDanaUGodiniOd = gc.get(GregorianCalendar.DAY_OF_YEAR);
			} else {
				brojDanaUGodiniOd =
					odDat.getActualMaximum(GregorianCalendar.DATE);
			}
			kdOd =
				new KamatniDani(
					godinaOd,
					brojDana,
					brojDanaUGodiniOd,
					datumOd,
					datumDo);
			lista.add(kdOd);
		} else {
			// First segment: from the start date through 31 December of the start year.
			long krajGodineOd = format.parse("31.12." + godinaOd).getTime();
			long doKrajaGodineOd = krajGodineOd - odDat.getTimeInMillis();
			// Integer division drops any partial day, and +1 counts 31 December itself. Example: a
			// start one day before 31 December, at midnight, gives 1 + 1 = 2 days.
			int danaDoKrajaGodineOd =
				new Long(doKrajaGodineOd /
					(24 * 60 * 60 * 1000)).intValue() + 1;
			int brojDanaUGodiniOd = 0;
			// Discount adds one more day to each boundary segment, as kamataEskont does for a
			// whole span.
			if (!kamata) {
				danaDoKrajaGodineOd++;
			}
			if (zaPeriod == PeriodObracunaKamate.NA_GODISNJEM_NIVOU) {
				GregorianCalendar gc =
					new GregorianCalendar(godinaOd, 11, 31);
				brojDanaUGodiniOd = gc.get(GregorianCalendar.DAY_OF_YEAR);
			} else {
				brojDanaUGodiniOd =
					odDat.getActualMaximum(GregorianCalendar.DATE);
			}
			kdOd =
				new KamatniDani(
					godinaOd,
					danaDoKrajaGodineOd,
					brojDanaUGodiniOd,
					datumOd,
					godinaOd!=godinaDo?new java.util.Date(krajGodineOd):datumDo);
			lista.add(kdOd);
			if (godinaOd != godinaDo) {
				// Last segment: from 1 January of the end year through the end date, with +1
				// counting 1 January. Example: an end date two days after 1 January, at midnight,
				// gives 2 + 1 = 3 days.
				long krajGodineDo = format.parse("1.1." + godinaDo).getTime();

				long doKrajaGodineDo = doDat.getTimeInMillis() - krajGodineDo;
				int danaDoKrajaGodineDo =
					new Long(Math.round(doKrajaGodineDo /
						(24d * 60 * 60 * 1000))).intValue() + 1;
				int brojDanaUGodiniDo = 0;
				if (!kamata) {
					danaDoKrajaGodineDo++;
				}
				// The divisor here comes from the end year, or from the end date's month in
				// monthly mode.
				if (zaPeriod == PeriodObracunaKamate.NA_GODISNJEM_NIVOU) {
					GregorianCalendar gc =
						new GregorianCalendar(
							godinaDo,
							11,
							31);
					brojDanaUGodiniDo = gc.get(GregorianCalendar.DAY_OF_YEAR);
				} else {
					brojDanaUGodiniDo =
						doDat.getActualMaximum(GregorianCalendar.DATE);
				}
				kdDo =
					new KamatniDani(
						godinaDo,
						danaDoKrajaGodineDo,
						brojDanaUGodiniDo,
						new java.util.Date(krajGodineDo),
						datumDo);
			}

			// Each year strictly between the two gets a full-year segment from 1 January to 31
			// December. None is created when the years are adjacent.
			for (int i=godinaOd + 1; i<godinaDo; i++) {
				int brDana = 0;
				int brDanaGod = 0;
				GregorianCalendar gcStart =
					new GregorianCalendar(i, 0, 1);
				GregorianCalendar gcEnd =
					new GregorianCalendar(i, 11, 31);

				// The divisor is the length of the year, in monthly mode of datumOd's month.
				brDanaGod = gcEnd.get(GregorianCalendar.DAY_OF_YEAR);
				if (zaPeriod == PeriodObracunaKamate.NA_GODISNJEM_NIVOU) {
					brDana = gcEnd.get(GregorianCalendar.DAY_OF_YEAR);
				} else {
					// In monthly mode a middle year also counts all of its days.
					brDana = gcEnd.get(GregorianCalendar.DAY_OF_YEAR);
					brDanaGod = odDat.getActualMaximum(GregorianCalendar.DATE);
				}
				KamatniDani kd =
					new KamatniDani(
						i, brDana, brDanaGod, gcStart.getTime(), gcEnd.getTime());
				lista.add(kd);
			}

			// The end-year segment is appended after the middle years so the list stays
			// chronological, which the compounding loop below depends on.
			if (kdDo != null) {
				lista.add(kdDo);
			}
		}

		// Walks the segments in order. koeficijent and obracunato are overwritten for each
		// segment, never summed.
		NorverioDFP koeficijent = NorverioDFP.NULA;
		NorverioDFP obracunato = NorverioDFP.NULA;
		Iterator<KamatniDani> dani = lista.iterator();
		while (dani.hasNext()) {
			KamatniDani kd = dani.next();

			if (nacin == NacinObracunaKamate.PROPROCIONALNA_METODA) {
				// Proportional: the coefficient is stopa and the amount is iznos * days * stopa /
				// (100 * divisor), as in kamataEskont.
				koeficijent = stopa;
				obracunato =
					iznos
						.multiply(kd.brojDana)
						.multiply(koeficijent)
						.divide(100.00D * kd.brojDanaGodina);
			} else {
				// Same conformal formulas as kamataEskont, using the segment's days and divisor.
				if (!kamata) {
					NorverioDFP pow =
						NorverioDFP.JEDAN
							.add(stopa.divide(NorverioDFP.STO))
							.pow((double)kd.brojDana / kd.brojDanaGodina);
					koeficijent =
						NorverioDFP.JEDAN
							.subtract(NorverioDFP.JEDAN
								.divide(pow));
				} else {
					koeficijent =
						NorverioDFP.JEDAN
							.add(stopa.divide(NorverioDFP.STO))
							.pow((double)kd.brojDana / kd.brojDanaGodina)
							.subtract(NorverioDFP.JEDAN);
				}

				obracunato =
					iznos
						.multiply(koeficijent);
			}
			// The next segment starts from the increased amount. Example with proportional 10% on
			// full years: 1000 earns 100 in the first year, and the second year's interest is
			// taken on 1100, giving 110.
			iznos = iznos.add(obracunato);

			// Unlike kamataEskont, the conformal coefficient is stored as a fraction such as
			// 0.0909, not multiplied by 100; the proportional one is stopa.
			kd.koeficient = koeficijent;
			kd.kamata = obracunato;
		}

		return lista;
	}
	/**
	 * One year's slice of an interest span: the year, counted days, divisor days and covered
	 * dates. koeficient and kamata start at zero and are filled by dajKamatneDane after
	 * construction.
	 */
	public static class KamatniDani {
		int godina;
		int brojDana;
		int brojDanaGodina;
		NorverioDFP koeficient = NorverioDFP.NULA;
		NorverioDFP kamata = NorverioDFP.NULA;
		java.util.Date datumOd;
		java.util.Date datumDo;
		KamatniDani(int godina, int brojDana, int brojDanaGodina,
			java.util.Date datumOd, java.util.Date datumDo) {

			this.godina = godina;
			this.brojDana = brojDana;
			this.brojDanaGodina = brojDanaGodina;
			this.datumOd = datumOd;
			this.datumDo = datumDo;
		}
		public int getGodina() { return godina; }
		public int getBrojDana() { return brojDana; }
		public int getBrojDanaGodina() { return brojDanaGodina; }
		public NorverioDFP getKoeficient() { return koeficient; }
		public NorverioDFP getKamata() { return kamata; }
		public java.util.Date getDatumOd() { return datumOd; }
		public java.util.Date getDatumDo() { return datumDo; }
	}

	/**
	 * Entry point for closing postings. ZATVARANJE_PO_SALDU closes by balance and may open a new
	 * order for split postings; every other type closes by matching amounts. iznos is passed on as
	 * the tolerance. All work uses the parent's connection and ends in one commit, or in a
	 * rollback plus rethrow on any exception.
	 */
	public static void zatvaranje(
		NorverioAppl parent,
		Vector<String> vKonta,
		NorverioConstants.tipZatvaranja tz,
		Date datumDo,
		String partner,
		boolean sveStavke,
		NorverioDFP iznos,
		Date datumNaloga,
		Date datumPDV) throws Exception {

		try {

			if (tz == NorverioConstants.tipZatvaranja.ZATVARANJE_PO_SALDU) {
				String brojZapocetog =
					zatvaranjeSaldo(
						parent,
						vKonta,
						datumDo,
						partner,
						sveStavke,
						iznos,
						datumNaloga,
						datumPDV
					);
				// When balance closing created a started order, it is posted with today's date in
				// both date arguments. zatvaranjeSaldo returns null when no row was split, and
				// nothing is posted then.
				java.util.Date danasnjiDatum = new java.util.Date();
				if (brojZapocetog != null) {
					Gk_nalogTable.knjizenjeNovogZapocetogNaloga(
						parent, brojZapocetog, danasnjiDatum, danasnjiDatum, "");
				}
			} else {
				zatvaranjeKonto(
					parent,
					vKonta,
					datumDo,
					partner,
					sveStavke,
					iznos
				);
			}
			// Commits the protocol row, the inserted split rows and the closing updates together.
			parent.td.getConn().commit();

		} catch (Exception ex) {

			// Undoes everything written on this connection since the last commit, then rethrows
			// the original exception to the caller.
			parent.td.getConn().rollback();

			throw ex;
		}
	}

	/**
	 * Inserts a new closing-protocol row in the gk_promene schema and returns its generated id.
	 * Both closing methods write this id into brojzatvaranja of every row they close.
	 */
	private static long noviProtokol(NorverioAppl parent) throws Exception {

		Protokol_zatvaranjaTable zTable =
			new Protokol_zatvaranjaTable(
				parent.td.getConn(),
				parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
		long id = zTable.insertData();
		return id;
	}

	/**
	 * Closing by balance. For each group of rows sharing account, OJ and, depending on the
	 * account's settings, partner, description and currency, the smaller side (debits or credits)
	 * is closed entirely and set against the larger side's rows in order. A larger-side row that
	 * is only partly covered is split into three new rows on a started order. Returns that order's
	 * number, or null when no split happened.
	 */
	private static String zatvaranjeSaldo(
		NorverioAppl parent,
		Vector<String> vKonta,
		Date datumDo,
		String partner,
		boolean sveStavke,
		NorverioDFP tolerancija,
		Date datumNaloga,
		Date datumPDV
	) throws Exception {

		// Builds the account filter, doubling single quotes in each code. An empty vector adds no
		// filter, so all accounts are read.
		String ksel = "";
		int len = vKonta.size();
		if (len > 0) {
			int i=0;
			ksel = "and konto in(";
			for (String k: vKonta) {
				ksel += "'" + String.valueOf(k).replace("'", "''") + "'";
				if (++i < len) {
					ksel += ",";
				}
			}
			ksel += ")";
		}
		String asel =
			partner==null
				?""
				:String.format("and partner='%s'", partner.replace("'", "''"));
		// Unless sveStavke is set, only posted and still open rows are taken; with it, closed and
		// unposted rows are read too.
		String psel = sveStavke ? "" : "and proknjizen";
		String zsel = sveStavke ? "" : "and zatvorena=false";
		// The end-date bound on datnaloga is inclusive.
		String dsel =
			datumDo==null
				?""
				:"and datnaloga<='" + NorverioDate.ansiDate(NorverioDate.getNewGregorianCalendarUtil(datumDo)) + "'";

		Gk_nalogTable nt = null;
		Gk_promeneTable pt = null;

		long protokol = NorverioApplFunctions.noviProtokol(parent);

		// Sorting by konto, oj, partner, opis, valuta makes every group a contiguous run of rows,
		// which the nested loops below rely on. Rows with equal keys come in whatever order the
		// database returns them.
		String selx =
			String.format(
				"select " +
				"oj,partner,opis," +
				"dug,pot,dugdev,potdev," +
				"valuta," +
				"id,konto " +
				"from %s.gk_promene "+
				"where aktivan %s %s %s %s %s "+
				"order by konto,oj,partner,opis,valuta",
				parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
				ksel, asel, psel, zsel, dsel
			);

		java.sql.Statement stmt = null;
		java.sql.ResultSet rs = null;
		stmt = parent.td.getConn().createStatement();
		// Rows are fetched in batches of 100 during a single forward pass.
		stmt.setFetchSize(100);
		rs = stmt.executeQuery(selx);

		// Parallel lists for the current group, indexed by row position: debit, credit, foreign
		// debit, foreign credit, closing flag (0 open, nonzero closed) and row id.
		Vector<NorverioDFP> td = new Vector<NorverioDFP>();
		Vector<NorverioDFP> tp = new Vector<NorverioDFP>();
		Vector<NorverioDFP> tdd = new Vector<NorverioDFP>();
		Vector<NorverioDFP> tpd = new Vector<NorverioDFP>();
		Vector<Integer> tz = new Vector<Integer>();
		Vector<Long> tbs = new Vector<Long>();
		
		int ukupnoZ = 0;
		// count tells whether the started order already exists; bs numbers the inserted rows (rb)
		// across all groups of this run.
		int count = 0,bs=0;
		NorverioDFP ukupnoD = new NorverioDFP(0);
		NorverioDFP ukupnoP = new NorverioDFP(0);

		KontoTable tabKon = new KontoTable(parent.td.getConn(), parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.KONTO));
		// One cursor is shared by all loops. imaRed tells whether the current row is still unread,
		// imaJos whether it also belongs to the account being closed.
		boolean imaRed = rs.next();
		while (imaRed) {
			String konto = rs.getString(10);
			// Loads the account's closing level and currency flag into tabKon.data; the grouping
			// conditions below read them for every row of this account.
			tabKon.getKontoForSifra(konto);
			boolean imaJos = true;
			//OJ
			while (imaJos) {
				String memOJ;
				String sifraOJ=memOJ=rs.getString(1)	;
				//partner  ili analitika
				while (imaJos && memOJ.equals(sifraOJ)) {
					String memAn,sifraAn;
					// The partner is part of the group key only for analytic-level closing.
					// Otherwise that key part is empty and never changes.
					if(tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_ANALITIKE	|| tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS) {
						sifraAn=memAn=rs.getString(2);
					}else{
						memAn="";sifraAn="";
					}
					while (imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn)) {
						String memOp,sifraOp;
						//OPIS
						
						if(tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_OPIS	|| tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS) {
							sifraOp=memOp=rs.getString(3);
						}else{
							memOp="";sifraOp="";
						}						
						while (imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn) && sifraOp.equals(memOp)) {
							String memVal,sifraVal;
							
							// Currency accounts also split groups by currency code.
							if(tabKon.data.devkonto) {
								sifraVal=memVal=rs.getString(8);
							}else{
								memVal="";sifraVal="";
							}
							// The lists are reset for each group, so the indices below refer only
							// to rows of the current group.
							td.clear(); tp.clear(); tbs.clear();tz.clear(); tdd.clear();tpd.clear();
							
							NorverioDFP d=new NorverioDFP(0), p=new NorverioDFP(0);
							// icd and icp count rows with a nonzero debit and a nonzero credit; n
							// counts all rows.
							int n=0,icd=0,icp=0;
							while (imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn) && sifraOp.equals(memOp) && sifraVal.equals(memVal)) {
								NorverioDFP dug = new NorverioDFP(rs.getBigDecimal(4));
								NorverioDFP pot = new NorverioDFP(rs.getBigDecimal(5));
								NorverioDFP dugdev = new NorverioDFP(rs.getBigDecimal(6));
								NorverioDFP potdev = new NorverioDFP(rs.getBigDecimal(7));
					
								td.add(dug); tp.add(pot);
								tdd.add(dugdev); tpd.add(potdev);
								tbs.add(rs.getLong(9));
								tz.add(0); 
					
								d = d.add(dug);
								p = p.add(pot);
					
								if (!dug.equalDFP(NorverioDFP.NULA)) { icd++; }
								if (!pot.equalDFP(NorverioDFP.NULA)) { icp++; }
								n++;
					
								// Advances the cursor and refreshes the keys. The inner conditions
								// then end the group at the first row whose key or account differs.
								imaRed = rs.next();
								imaJos = imaRed && konto.equals(rs.getString(10));
								if (imaJos) {
									sifraOJ = rs.getString(1);
									if(tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_ANALITIKE	|| tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS) {
										sifraAn = rs.getString(2);
									}else{ sifraAn=""; }
									if(tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_OPIS	|| tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS) {
										sifraOp = rs.getString(3);
									}else{ sifraOp=""; }		
									if(tabKon.data.devkonto) {
										sifraVal=rs.getString(8);
									}else{ sifraVal=""; }
								}
							}
					
							// A group is touched only when it has both debit and credit rows; a
							// one-sided group stays open.
							if (icd != 0 && icp != 0) {
									//obracun
									NorverioDFP saldo = d.subtract(p);
									int i;
									if(!saldo.equalDFP(NorverioDFP.NULA)) {
										// dvp is 1 when debits are at least the credits, i.e.
										// credits are the smaller side, and 0 otherwise.
										int dvp = d.lessThan(p) == true ? 0 : 1;
										// Marks every row on the smaller side as closed. All n
										// rows are visited.
										for (i=0; i<n; i++) {
											if (dvp != 0) {
												if (!tp.get(i).equalDFP(NorverioDFP.NULA)) {
													tz.set(i, 1);		
												}
											} else {
												if (!td.get(i).equalDFP(NorverioDFP.NULA)) {
													tz.set(i, 1);
												}
											}
										}
					
										//prva isplata
										for (i=0; i<n-1; i++) {
											if (dvp != 0) {
												//dvp = 1
												if (!td.get(i).equalDFP(NorverioDFP.NULA)) {
													saldo = p.subtract(td.get(i));
													if (!saldo.greaterThan(NorverioDFP.NULA)) {
														// An exact cover leaves nothing to split, so the
														// remaining total is zeroed.
														if (saldo.equalDFP(NorverioDFP.NULA)) {
															p = NorverioDFP.NULA;
															tz.set(i, 1);
														} else {
															tz.set(i, 1);
														}
														break;	
													} else {
														p = p.subtract(td.get(i));
														tz.set(i, 1);
													}												
												}
											} else {
												//dvp = 0
												if (!tp.get(i).equalDFP(NorverioDFP.NULA)) {
													saldo = d.subtract(tp.get(i));
													if (!saldo.greaterThan(NorverioDFP.NULA)) {
														if (saldo.equalDFP(NorverioDFP.NULA)) {
															d = NorverioDFP.NULA;
															tz.set(i, 1);
														} else {
															tz.set(i, 1);
														}
														break;	
													} else {
														d = d.subtract(tp.get(i));
														tz.set(i, 1);
													}
												}
											}
										}
										
										// A nonzero remainder means row i, the one where the loop
										// broke or the last row, is only partly closed and gets
										// split.
										if ((dvp == 1 && !p.equalDFP(NorverioDFP.NULA)) || 
												(dvp == 0 && !d.equalDFP(NorverioDFP.NULA))) {
											// The started order of type ZAT and the posting table
											// are created on the first split only and reused for
											// later groups.
											if (++count == 1) {
												nt = Gk_nalogTable.noviZapocetiNalog(parent, "ZAT");
												pt = new Gk_promeneTable(parent.td.getConn(), parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
											}
											// Reloads the full original row by id, so the new rows
											// copy all of its other columns.
											pt.getPromenaForID(tbs.get(i));
									
											NorverioDFP sdug = new NorverioDFP(pt.data.dug);
											NorverioDFP spot = new NorverioDFP(pt.data.pot);
											NorverioDFP sdugdev = new NorverioDFP(pt.data.dugdev);
											NorverioDFP spotdev = new NorverioDFP(pt.data.potdev);
									
											// Built before broj is replaced, so the note names the
											// original order and ordinal.
											pt.data.napomena = "Zatvaranje po saldu nalog="+pt.data.broj+" rb="+ pt.data.rb;
									
											pt.data.broj = nt.data.broj;
											pt.data.zatvorena = true;
											pt.data.brojzatvaranja = (int)protokol;
											pt.data.vrsta_zatvaranja = KontoTable.ZatvaranjeEnum.PO_SALDU;
											// First new row: a closed reversal of the original
											// amount on the larger side; in the example above, a
											// debit of -50.
											if (dvp == 1) {
												sdug = sdug.negate();
												sdugdev = sdugdev.negate();
												pt.data.dug = sdug;
												pt.data.dugdev = sdugdev;
											} else {
												spot = spot.negate();
												spotdev = spotdev.negate();
												pt.data.pot = spot;
												pt.data.potdev= spotdev;
											}
									
											// Each insert takes the next ordinal. pt.data is
											// reused and changed between the three inserts.
											bs++;
											pt.data.rb = bs;
											pt.insertData();
									
											// Second new row: the covered part, still closed; in
											// the example, a debit of 20. The original sign is
											// restored first, and the rate is the original
											// local/foreign ratio rounded to 4 places.
											if (dvp == 1) {
												sdug = sdug.negate();
												sdugdev = sdugdev.negate();
												// For currency code 941, or a zero foreign amount,
												// the rate is 1; for 941 the foreign amount is zero.
												pt.data.kurs = (!memVal.equals("941") && !sdugdev.equalDFP(NorverioDFP.NULA)) 
													? sdug.divide(sdugdev) : NorverioDFP.JEDAN;
												pt.data.kurs = NorverioDFP.round(pt.data.kurs, 4);
						
												pt.data.dug = p;
												pt.data.pot = NorverioDFP.NULA;
												pt.data.dugdev = memVal.equals("941") ? NorverioDFP.NULA : p.divide(pt.data.kurs);
												pt.data.dugdev = NorverioDFP.round(pt.data.dugdev, 4);
												pt.data.potdev = NorverioDFP.NULA;
											} else {
												spot = spot.negate();
												spotdev = spotdev.negate();
												pt.data.kurs = (!memVal.equals("941") && !spotdev.equalDFP(NorverioDFP.NULA)) 
													? spot.divide(spotdev) : NorverioDFP.JEDAN;
												pt.data.kurs = NorverioDFP.round(pt.data.kurs, 4);
						
												pt.data.dug = NorverioDFP.NULA;
												pt.data.pot = d;
												pt.data.dugdev = NorverioDFP.NULA;
												pt.data.potdev = memVal.equals("941") ? NorverioDFP.NULA : d.divide(pt.data.kurs);
												pt.data.potdev = NorverioDFP.round(pt.data.potdev, 4);
											}
									
											bs++;
											pt.data.rb = bs;
											pt.insertData();
									
											// Third new row: the rest of the original amount, left
											// open below; in the example, a debit of 30. The rate
											// is again the original local amount over the original
											// foreign amount.
											if (dvp == 1) {
												sdug = sdug.subtract(p);
												pt.data.kurs = (!memVal.equals("941") && !sdugdev.equalDFP(NorverioDFP.NULA)) 
													? sdug.add(p).divide(sdugdev) : NorverioDFP.JEDAN;
												pt.data.kurs = NorverioDFP.round(pt.data.kurs, 4);
						
												pt.data.dug = sdug;
												pt.data.pot = NorverioDFP.NULA;
												pt.data.dugdev = memVal.equals("941") ? NorverioDFP.NULA : sdug.divide(pt.data.kurs);
												pt.data.dugdev = NorverioDFP.round(pt.data.dugdev, 4);
												pt.data.potdev = NorverioDFP.NULA;
											} else {
												spot = spot.subtract(d);
												pt.data.kurs = (!memVal.equals("941") && !spotdev.equalDFP(NorverioDFP.NULA)) 
													? spot.add(d).divide(spotdev) : NorverioDFP.JEDAN;
												pt.data.kurs = NorverioDFP.round(pt.data.kurs, 4);
						
												pt.data.dug = NorverioDFP.NULA;
												pt.data.pot = spot;
												pt.data.dugdev = NorverioDFP.NULA;
												pt.data.potdev = memVal.equals("941") ? NorverioDFP.NULA : spot.divide(pt.data.kurs);
												pt.data.potdev = NorverioDFP.round(pt.data.potdev, 4);
											}
									
											// The remainder row is open and carries no protocol,
											// so a later run can close it.
											pt.data.zatvorena = false;
											pt.data.brojzatvaranja = 0;
									
											bs++;
											pt.data.rb = bs;
											pt.insertData();
										}
									} else { //saldo je nula: zatvaraju se sve stavke
										// Zero balance: debits equal credits, and every row in the
										// group is closed.
										int dvp = -1;
										for (i=0;i<n; i++) {
											tz.set(i, 1);
										}
									}
									
									//markiranje
									d = new NorverioDFP(0);
									p = new NorverioDFP(0);
									
									// One UPDATE per group marks the closed original rows with
									// this protocol and the PO_SALDU type. The split row itself is
									// closed here too, while its open part lives on in the third
									// new row.
									String updX = String.format(
										"update %s.gk_promene set zatvorena=true,brojzatvaranja=%d,vrsta_zatvaranja='%s' where id in(",
										parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
										protokol,
										KontoTable.ZatvaranjeEnum.PO_SALDU.getValue()
									);
									// d and p are rebuilt from the full original amounts of the
									// marked rows, for the status totals only.
									for (i=0; i<n; i++) {
										if (tz.get(i)!=0) {	
											d = d.add(td.get(i));
											p = p.add(tp.get(i));
											updX +=
												String.format(
													"%d,",
													tbs.get(i)
												);
										}
									}
									// Drops the trailing comma. The list always holds an id here,
									// because a group reaching this point has nonzero rows on both
									// sides, and at least the smaller side is fully marked.
									updX = updX.substring(0, updX.length()-1) + ")";
									AL.executeUpdate(parent.td.getConn(), updX);
									  
									ukupnoD=ukupnoD.add(d);
									ukupnoP=ukupnoP.add(p);
							}
						}
					}
				}
			}

		}
		// Reports the protocol number and the debit and credit totals of all closed original rows.
		String info=String.format("Zatv. po saldu br.%d, dug=%s, pot=%s",protokol,ukupnoD.toString(),ukupnoP.toString());
		parent.getStatusBar().setLabelText(parent.td,info);
		parent.getStatusBar().setLabelTextColor(parent.td,null,Color.BLUE);
		// nt stays null when no group needed a split.
		return nt == null ? null : nt.data.broj;

	}

	/**
	 * Closing by matching, over the same groups as balance closing. A group whose balance is
	 * within tolerancija is closed entirely; otherwise rows whose amounts cancel are paired
	 * greedily, first to last. For currency accounts, matching uses foreign amounts and also
	 * requires the local amounts to match.
	 */
	private static void zatvaranjeKonto(
		NorverioAppl parent,
		Vector<String> vKonta,
		Date datumDo,
		String partner,
		boolean sveStavke,
		NorverioDFP tolerancija
	) throws Exception {

		String ksel = "";
		int len = vKonta.size();
		if (len > 0) {
			int i=0;
			ksel = "and konto in(";
			for (String k: vKonta) {
				ksel += "'" + String.valueOf(k).replace("'", "''") + "'";
				if (++i < len) {
					ksel += ",";
				}
			}
			ksel += ")";
		}
		String asel =
			partner==null
				?""
				:String.format("and partner='%s'", partner.replace("'", "''"));
		// Besides posted and open, this variant also requires vazeci.
		String psel = sveStavke ? "" : "and proknjizen and vazeci";
		String zsel = sveStavke ? "" : "and zatvorena=false";
		String dsel =
			datumDo==null
				?""
				:"and datnaloga<='" + NorverioDate.ansiDate(NorverioDate.getNewGregorianCalendarUtil(datumDo)) + "'";

		String selx =
			String.format(
				"select " +
				"oj,partner,opis," +
				"dug,pot,dugdev,potdev," +
				"valuta," +
				"id,konto " +
				"from %s.gk_promene "+
				"where aktivan %s %s %s %s %s "+
				"order by konto,oj,partner,opis,valuta",
				parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
				ksel, asel, psel, zsel, dsel
			);

		// The protocol row is created even when nothing ends up closed.
		long protokol = NorverioApplFunctions.noviProtokol(parent);

		java.sql.Statement stmt = null;
		java.sql.ResultSet rs = null;
		stmt = parent.td.getConn().createStatement();
		stmt.setFetchSize(100);
		rs = stmt.executeQuery(selx);

		Vector<NorverioDFP> td = new Vector<NorverioDFP>();
		Vector<NorverioDFP> tp = new Vector<NorverioDFP>();
		Vector<NorverioDFP> tddin = new Vector<NorverioDFP>();
		Vector<NorverioDFP> tpdin = new Vector<NorverioDFP>();
		Vector<Integer> tz = new Vector<Integer>();
		Vector<Long> tbs = new Vector<Long>();

		int ukupnoZ = 0;
		NorverioDFP ukupnoD = new NorverioDFP(0);
		NorverioDFP ukupnoP = new NorverioDFP(0);
		NorverioDFP ukupnoDdin = new NorverioDFP(0);
		NorverioDFP ukupnoPdin = new NorverioDFP(0);

		KontoTable tabKon = new KontoTable(parent.td.getConn(), parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.KONTO));

		// Set once any currency-account group closes rows; it switches the format of the status
		// message.
		boolean biloJeDeviznihKonta = false;
		
		//obracuni po kontima
		boolean imaRed = rs.next();
		while (imaRed) {
			String konto = rs.getString(10);
			tabKon.getKontoForSifra(konto);
			boolean imaJos = true;
			//OJ
			while (imaJos) {
				String memOJ;
				String sifraOJ=memOJ=rs.getString(1)	;
				//partner  ili analitika
				while (imaJos && memOJ.equals(sifraOJ)) {
					String memAn,sifraAn;
					if(tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_ANALITIKE	|| tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS) {
						sifraAn=memAn=rs.getString(2);
					}else{
						memAn="";sifraAn="";
					}
					while (imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn)) {
						String memOp,sifraOp;
						//OPIS
						
						if(tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_OPIS	|| tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS) {
							sifraOp=memOp=rs.getString(3);
						}else{
							memOp="";sifraOp="";
						}
						while (imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn) && sifraOp.equals(memOp)) {
							String memVal,sifraVal;
							if(tabKon.data.devkonto) {
								sifraVal=memVal=rs.getString(8);
							}else{
								memVal="";sifraVal="";
							}
						
							td.clear(); tp.clear();
							tddin.clear(); tpdin.clear();
							tbs.clear();tz.clear();
							int n=0;
							while (imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn) && sifraOp.equals(memOp) && sifraVal.equals(memVal)) {
								
								NorverioDFP dug = new NorverioDFP(rs.getBigDecimal(4));
								NorverioDFP pot = new NorverioDFP(rs.getBigDecimal(5));
								NorverioDFP dugdev = new NorverioDFP(rs.getBigDecimal(6));
								NorverioDFP potdev = new NorverioDFP(rs.getBigDecimal(7));
					
								// For currency accounts, td/tp hold foreign amounts and
								// tddin/tpdin local ones. For other accounts the local lists stay
								// empty.
								if (tabKon.data.devkonto) {
									td.add(dugdev);
									tp.add(potdev);
	
									tddin.add(dug);
									tpdin.add(pot);
								} else {
									td.add(dug);
									tp.add(pot);
								}
								
								tbs.add(rs.getLong(9));
								tz.add(0);
								
								n++;
								
					
								imaRed = rs.next();
								imaJos = imaRed && konto.equals(rs.getString(10));
								if (imaJos) {
									sifraOJ = rs.getString(1);
									if(tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_ANALITIKE	|| tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS) {
										sifraAn = rs.getString(2);
									}else{ sifraAn=""; }
									if(tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_OPIS	|| tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS) {
										sifraOp = rs.getString(3);
									}else{ sifraOp=""; }		
									if(tabKon.data.devkonto) {
										sifraVal=rs.getString(8);
									}else{ sifraVal=""; }
								}
							}

							int i, j,z=0;
							if (tabKon.data.devkonto) {
								NorverioDFP d=new NorverioDFP(0), p=new NorverioDFP(0);
								NorverioDFP ddin=new NorverioDFP(0), pdin=new NorverioDFP(0);
								for (i=0;i<n; i++) {
									d = d.add(td.get(i)); p = p.add(tp.get(i));
									ddin = ddin.add(tddin.get(i)); pdin = pdin.add(tpdin.get(i));
								}
								// Absolute balances, so a credit surplus is measured the same way
								// as a debit surplus.
								NorverioDFP saldo=d.subtract(p).abs(),saldodin = ddin.subtract(pdin).abs();
								
								//saldo u okviru tolerancije: zatvaraju se sve stavke
								if (
									saldo.subtract(tolerancija).lessThanEqual(NorverioDFP.NULA)
									&&
									saldodin.subtract(tolerancija).lessThanEqual(NorverioDFP.NULA)
								) {
									// Both balances within tolerance close the whole group.
									// Example: tolerance 0.05 with debits 100.00 and credits 99.97
									// gives 0.03 - 0.05 <= 0. Flag 4 is used here and 1 for pairs;
									// marking only tests for nonzero.
									z = n;
									for (i=0;i<n; i++) {
											tz.set(i, 4);
									}
								} else {
									// Pass 1: a debit and a later debit that sum to zero, such as
									// 100 and -100. Each row joins at most one pair, and z grows
									// by 2 per pair.
									for (i=0; i<n-1; i++) {
											if (tz.get(i)==0) {
													if (
														!td.get(i).equalDFP(NorverioDFP.NULA) &&
														!tddin.get(i).equalDFP(NorverioDFP.NULA)
													) { //mora obe
															for (j=i+1; j<n; j++) {
																	if (tz.get(j)!=0) {continue;}

																	if (
																		td.get(i).add(td.get(j)).equalDFP(NorverioDFP.NULA) &&
																		tddin.get(i).add(tddin.get(j)).equalDFP(NorverioDFP.NULA)
																	) {
																			z += 2; tz.set(i, 1); tz.set(j, 1); break;
																	}
															}
													}
											}
									}
									
									// Pass 2: two credits that cancel each other.
									for (i=0; i<n-1; i++) {
											if (tz.get(i)==0) {
													if (
														!tp.get(i).equalDFP(NorverioDFP.NULA) &&
														!tpdin.get(i).equalDFP(NorverioDFP.NULA)
													) { //mora obe
															for (j=i+1; j<n; j++) {
																	if (tz.get(j)!=0) {continue;}

																	if (
																		tp.get(i).add(tp.get(j)).equalDFP(NorverioDFP.NULA) &&
																		tpdin.get(i).add(tpdin.get(j)).equalDFP(NorverioDFP.NULA)
																	) {
																			z += 2; tz.set(i, 1); tz.set(j, 1); break;
																	}
															}
													}
											}
									}
									
									// Pass 3: a debit equal to a later credit, in both currencies.
									// With pass 4, which takes a credit and a later debit, equal
									// amounts pair in either row order.
									for (i=0; i<n-1; i++) {
												if (tz.get(i)==0) {
														if (
															!td.get(i).equalDFP(NorverioDFP.NULA) &&
															!tddin.get(i).equalDFP(NorverioDFP.NULA)
														) { //mora obe
																for (j=i+1; j<n; j++) {
																		if (tz.get(j)!=0) {continue;}
		
																		if (
																			td.get(i).subtract(tp.get(j)).equalDFP(NorverioDFP.NULA) &&
																			tddin.get(i).subtract(tpdin.get(j)).equalDFP(NorverioDFP.NULA)
																		) {
																			z += 2; tz.set(i, 1); tz.set(j, 1); break;
																		}
																}
														}
												}
										}
										
										for (i=0; i<n-1; i++) {
												if (tz.get(i)==0) {
													if (
														!tp.get(i).equalDFP(NorverioDFP.NULA) &&
														!tpdin.get(i).equalDFP(NorverioDFP.NULA)
													) { //mora obe
														for (j=i+1; j<n; j++) {
															if (tz.get(j)!=0) {continue;}
				
															if (
																tp.get(i).subtract(td.get(j)).equalDFP(NorverioDFP.NULA) &&
																tpdin.get(i).subtract(tddin.get(j)).equalDFP(NorverioDFP.NULA)
															) {
																z += 2; tz.set(i, 1); tz.set(j, 1); break;
															}
														}
													}
												}
										}
								}

								// Rows are updated only when something was closed.
								if (z != 0) {
									//markiranje
									d = new NorverioDFP(0);
									p = new NorverioDFP(0);
									ddin = new NorverioDFP(0);
									pdin = new NorverioDFP(0);
									
									// The closing type written is the account's own setting, not
									// PO_SALDU.
									String updX = String.format(
										"update %s.gk_promene set zatvorena=true,brojzatvaranja=%d,vrsta_zatvaranja='%s' where id in(",
										parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
										protokol,
										tabKon.data.zatvaranje.getValue()
									);
									for (i=0; i<n; i++) {
										if (tz.get(i)!=0) {	
											d = d.add(td.get(i));
											p = p.add(tp.get(i));

											ddin = ddin.add(tddin.get(i));
											pdin = pdin.add(tpdin.get(i));
											
											updX +=
												String.format(
													"%d",
													tbs.get(i)
												);
											updX += ",";
										}
									}
									updX = updX.substring(0, updX.length()-1) + ")";
									AL.executeUpdate(parent.td.getConn(), updX);
									biloJeDeviznihKonta = true;
									ukupnoZ+=z;
				
									ukupnoD=ukupnoD.add(d);
									ukupnoP=ukupnoP.add(p);
				
									ukupnoDdin=ukupnoDdin.add(ddin);
									ukupnoPdin=ukupnoPdin.add(pdin);
								}
							} else {
										// Non-currency accounts: the same tolerance check and four
										// passes, on local amounts only.
										NorverioDFP d=new NorverioDFP(0), p=new NorverioDFP(0);
										for (i=0;i<n; i++) {
											d = d.add(td.get(i)); p = p.add(tp.get(i));
										}
										NorverioDFP saldo=d.subtract(p).abs();
										//saldo u okviru tolerancije: zatvaraju se sve stavke
										if (
											saldo.subtract(tolerancija).lessThanEqual(NorverioDFP.NULA)
										) {
											z = n;
											for (i=0;i<n; i++) {
													tz.set(i, 4);
											}
										} else {
											// Pairing order matters: an earlier row takes the
											// first unmatched later match. Example: debits 50,
											// -50, -50 pair the first two and leave the third
											// open.
											for (i=0; i<n-1; i++) {
													if (tz.get(i)==0) {
															if (!td.get(i).equalDFP(NorverioDFP.NULA)) {
																	for (j=i+1; j<n; j++) {
																			if (tz.get(j)!=0) {
																				continue;
																			}
																			if (td.get(i).add(td.get(j)).equalDFP(NorverioDFP.NULA)) {
																					z += 2; tz.set(i, 1); tz.set(j, 1); break;
																			}
													
																	}
															}
													}
											}
											
											for (i=0; i<n-1; i++) {
													if (tz.get(i)==0) {
															if (!tp.get(i).equalDFP(NorverioDFP.NULA)) {
																	for (j=i+1; j<n; j++) {
																			if (tz.get(j)!=0) {
																				continue;
																			}
																			if (tp.get(i).add(tp.get(j)).equalDFP(NorverioDFP.NULA)) {
																					z += 2; tz.set(i, 1); tz.set(j, 1); break;
																			}
													
																	}
															}
													}
											}
											
											for (i=0; i<n-1; i++) {
														if (tz.get(i)==0) {
																if (!td.get(i).equalDFP(NorverioDFP.NULA)) {
																		for (j=i+1; j<n; j++) {
																				if (tz.get(j)!=0) { continue; }
				
																				if (td.get(i).subtract(tp.get(j)).equalDFP(NorverioDFP.NULA)) {
																					z += 2; tz.set(i, 1); tz.set(j, 1); break;
																				}
																		}
																}
														}
												}
												
												for (i=0; i<n-1; i++) {
														if (tz.get(i)==0) {
															if (!tp.get(i).equalDFP(NorverioDFP.NULA)) {
																for (j=i+1; j<n; j++) {
																	if (tz.get(j)!=0) {continue;}
						
																	if (tp.get(i).subtract(td.get(j)).equalDFP(NorverioDFP.NULA)) {
																		z += 2; tz.set(i, 1); tz.set(j, 1); break;
																	}
				
																}
															}
													}
												}
										}
										// Within tolerance every row is counted in z, so any group
										// taking that branch is marked.
										if (z!=0) {
											//markiranje
											d = new NorverioDFP(0);
											p = new NorverioDFP(0);
						
											String updX = String.format(
												"update %s.gk_promene set zatvorena=true,brojzatvaranja=%d,vrsta_zatvaranja='%s' where id in(",
												parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
												protokol,
												tabKon.data.zatvaranje.getValue()
											);
											for (i=0; i<n; i++) {
												if (tz.get(i)!=0) {	
													d = d.add(td.get(i));
													p = p.add(tp.get(i));
													updX +=
														String.format(
															"%d",
															tbs.get(i)
														);
													updX += ",";
												}
											}
											// z != 0 guarantees at least one marked id, so cutting
											// the trailing comma leaves a valid list.
											updX = updX.substring(0, updX.length()-1) + ")";
											AL.executeUpdate(parent.td.getConn(), updX);
				
											ukupnoZ+=z;
						
											ukupnoD=ukupnoD.add(d);
											ukupnoP=ukupnoP.add(p);
										} //z != 0
							}
						}
					}
				}

			}
		}

		String info = "";
		// With currency groups present, ukupnoDdin/ukupnoPdin are shown as dug/pot and
		// ukupnoD/ukupnoP as dugdev/potdev. ukupnoD and ukupnoP also include the local amounts of
		// non-currency groups.
		if (biloJeDeviznihKonta) {
			info=String.format(
				"Zatv. po kontu br.%d, stavki %d, dug=%s, pot=%s, dugdev=%s, potdev=%s",
				protokol, ukupnoZ,
				ukupnoDdin.toString(),
				ukupnoPdin.toString(),
				ukupnoD.toString(),
				ukupnoP.toString()
			);
		}else {
			info=String.format("Zatv. po kontu br.%d, stavki %d, dug=%s, pot=%s",protokol,ukupnoZ,ukupnoD.toString(),ukupnoP.toString());
		}
		parent.getStatusBar().setLabelText(parent.td,info);
		parent.getStatusBar().setLabelTextColor(parent.td,null,Color.BLUE);
	}
}
