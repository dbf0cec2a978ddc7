/*
 * Static helpers for interest and discount calculation, for closing gk_promene rows, and for
 * lookups of classifications, OJ codes and warehouses. kamata and eskont return a result for one
 * period through kamataEskont, while dajKamatneDane splits a period into calendar-year segments
 * and compounds across them, returning KamatniDani items. zatvaranje is the entry point for
 * closing: it runs either the balance-based zatvaranjeSaldo or the pair-matching zatvaranjeKonto
 * on the caller's connection, then commits, or rolls back and rethrows. Both closing routines walk
 * one sorted result set, mark closed rows with a protocol id from noviProtokol and report totals
 * on the status bar. The lookup methods build SQL IN lists through getSqlInStringZaKlasifikacije
 * and quote text values with sqlText.
 */
package org.norverio.library;

import java.awt.Color;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
 * Holds only static methods and nested types; the private constructor keeps it from being
 * instantiated.
 */
public final class NorverioApplFunctions {

	/**
	 * Selects how the rate is applied: KONFORMNA_METODA compounds by raising (1 + stopa/100) to
	 * days/denominator, PROPROCIONALNA_METODA scales the rate linearly by days/denominator.
	 */
	public static enum NacinObracunaKamate {
		KONFORMNA_METODA,
		PROPROCIONALNA_METODA
	}
	
	/**
	 * Selects the day-count denominator. NA_GODISNJEM_NIVOU uses the number of days in the start
	 * date's year (365 or 366). NA_MESECNOM_NIVOU uses the number of days in the start date's
	 * month (28 to 31).
	 */
	public static enum PeriodObracunaKamate {
		NA_GODISNJEM_NIVOU,
		NA_MESECNOM_NIVOU
	}
	
	
	/**
	 * One segment of an interest period, as built by dajKamatneDane. The constructor fills in the
	 * period data. dajKamatneDane sets koeficient and kamata afterwards, and until then both stay
	 * NorverioDFP.NULA.
	 */
	public static class KamatniDani {
		
		int godina;
		/**
		 * Days counted in this segment; this is the numerator of the days/denominator ratio.
		 */
		int brojDana;
		/**
		 * Denominator for the segment, taken from the year length or the month length according to
		 * PeriodObracunaKamate.
		 */
		int brojDanaGodina;
		/**
		 * Segment bounds; for a full middle year they are 1 January and 31 December of that year.
		 */
		Date datumOd;
		Date datumDo;
		/**
		 * Rate factor for the segment as a fraction of the amount, not a percentage, so 1% is
		 * stored as 0.01.
		 */
		NorverioDFP koeficient =  NorverioDFP.NULA;
		NorverioDFP kamata =  NorverioDFP.NULA;
		
		/**
		 * Package-private, so only code in this package creates segments.
		 */
		KamatniDani( int godina, int brojDana, int brojDanaGodina, Date datumOd, Date datumDo ) {
			
			this.godina =  godina;
			this.brojDana =  brojDana;
			this.brojDanaGodina =  brojDanaGodina;
			this.datumOd = datumOd;
			this.datumDo = datumDo;
			
		}

		public int getGodina() {
			return godina;
		}

		public int getBrojDana() {
			return brojDana;
		}

		public int getBrojDanaGodina() {
			return brojDanaGodina;
		}

		public NorverioDFP getKoeficient() {
			return koeficient;
		}

		public NorverioDFP getKamata() {
			return kamata;
		}
		
		public Date getDatumOd(){
			return datumOd;
		}
		
		public Date getDatumDo(){
			return datumDo;
		}
		
	}

	private NorverioApplFunctions() {
	}
	
	// Escapes single quotes for use inside an SQL string literal
	private static String sqlText( String s ) {
		return s == null ? null : s.replace("'", "''");
	}
	
	
	/**
	 * Interest for one period. Delegates with kamata=true and returns {days (Integer), denominator
	 * (Integer), rate factor, interest amount}.
	 */
	public static Object[] kamata( Date datumOd, Date datumDo, NorverioDFP stopa, NorverioDFP iznos, NacinObracunaKamate nacin, PeriodObracunaKamate zaPeriod ) throws Exception {
		
		return kamataEskont( datumOd, datumDo, stopa, iznos, nacin, zaPeriod, true);
		
	}
	
	/**
	 * Discount for one period. Works like kamata but with kamata=false, which counts one extra day
	 * and, under the conformal method, uses the discount formula.
	 */
	public static Object[] eskont( Date datumOd, Date datumDo, NorverioDFP stopa, NorverioDFP iznos, NacinObracunaKamate nacin, PeriodObracunaKamate zaPeriod ) throws Exception {
		
		return kamataEskont( datumOd, datumDo, stopa, iznos, nacin, zaPeriod, false);
		
	}
	
	
	/**
	 * Shared calculation for kamata and eskont. It returns zeros when both dates fall on the same
	 * day and throws when datumDo comes before datumOd. The proportional method returns stopa
	 * itself as the factor. The conformal method returns the factor for the whole period as a
	 * percentage.
	 */
	private static Object[] kamataEskont( Date datumOd1, Date datumDo1, NorverioDFP stopa, NorverioDFP iznos, NacinObracunaKamate nacin, PeriodObracunaKamate zaPeriod, boolean kamata ) throws Exception {
		
		// Default result for a zero-length period: 0 days, 0 denominator, a zero factor and a zero
		// amount.
		Object result[] = { new Integer(0), new Integer(0), NorverioDFP.NULA, NorverioDFP.NULA };
		GregorianCalendar datumOd =  new GregorianCalendar();
		datumOd.setTime(datumOd1);
		GregorianCalendar datumDo =  new GregorianCalendar();
		datumDo.setTime(datumDo1);
		
		// Day difference as computed by NorverioDiffDate; a negative value means the dates are in
		// reverse order.
		int brojDana =  NorverioDiffDate.getDiffDays( datumOd,datumDo);
		
		if ( brojDana<0 ) {
			String msg = String.format("Obracun kamate/eskont - neispravan period %s-%s", NorverioDate.ansiDate(datumOd), NorverioDate.ansiDate(datumDo));
			throw new Exception(msg);
		}
		else if ( brojDana==0 ) {
			// A zero-day period returns the zeroed default without reading stopa or iznos.
			return result;
		}
		
		// Discount counts both end days, so a span from the 1st to the 10th gives 9 days for
		// kamata but 10 for eskont.
		if ( !kamata ) {
			brojDana++;
		}
		int zaKolikoDana;
		
		if (zaPeriod==PeriodObracunaKamate.NA_GODISNJEM_NIVOU) {
			// The day-of-year of 31 December is the year length: 365, or 366 in a leap year.
			GregorianCalendar gc = new GregorianCalendar(datumOd.get(Calendar.YEAR), Calendar.DECEMBER, 31);
			zaKolikoDana = gc.get(Calendar.DAY_OF_YEAR);
		}
		else {
			// Monthly mode uses the length of datumOd's month even when the period runs into later
			// months.
			zaKolikoDana = datumOd.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		NorverioDFP koeficijent = null;
		NorverioDFP obracunato = null;
		
		if (nacin==NacinObracunaKamate.PROPROCIONALNA_METODA) {

			koeficijent = stopa;
			// Example: iznos 1000, stopa 12, 30 days over 365 gives 360000 / 36500 ≈ 9.86, and the
			// returned factor is 12.
			obracunato = iznos.multiply( brojDana ).multiply(koeficijent).divide(100.0 * zaKolikoDana );
			
		}
		else { // KONFORMNA METODA

			if (!kamata) {
				
				// Discount factor 1 - 1/(1+s/100)^t. With stopa 10 over a full year, this gives 1
				// - 1/1.1 ≈ 0.0909.
				NorverioDFP pow = NorverioDFP.JEDAN.add(stopa.divide(NorverioDFP.STO)).pow((double)brojDana/(double)zaKolikoDana);
				koeficijent = NorverioDFP.JEDAN.subtract(NorverioDFP.JEDAN.divide(pow));
				
			}
			else {
				// Interest factor (1+s/100)^t - 1. With stopa 10 for 365/365 days it is 0.1, so an
				// amount of 1000 earns 100.
				koeficijent = ( NorverioDFP.JEDAN.add(stopa.divide(NorverioDFP.STO)) ).pow( (double)brojDana/(double)zaKolikoDana ).subtract(NorverioDFP.JEDAN);
			}
			
			obracunato = iznos.multiply(koeficijent);
			
			// The factor becomes a percentage only after the amount is computed, so 0.1 is
			// reported as 10.
			koeficijent = koeficijent.multiply(NorverioDFP.STO);
			
		}
		
		// Day counts are stored as boxed Integer values, so callers read result[0] and result[1]
		// as Integer.
		result[0] = brojDana; 
		result[1] = zaKolikoDana;
		result[2] = koeficijent;
		result[3] = obracunato;
		
		return result;
		
	}
	
	
	/**
	 * Splits datumOd..datumDo into calendar-year segments and computes interest or discount for
	 * each one. Each segment's result is added to iznos before the next segment, so the segments
	 * compound. poslednjiDan adds one day to the segment that ends on datumDo. kamata=false adds
	 * one day to the first and last segments, but only when the period crosses a year boundary.
	 */
	public static ArrayList<KamatniDani> dajKamatneDane( Date datumOd, Date datumDo, NorverioDFP stopa,
			NorverioDFP iznos, NacinObracunaKamate nacin, PeriodObracunaKamate zaPeriod,
			boolean kamata, boolean poslednjiDan) throws Exception {
		
		GregorianCalendar odDat = new GregorianCalendar();
		odDat.setTime(datumOd);
		GregorianCalendar doDat = new GregorianCalendar();
		doDat.setTime(datumDo);
		ArrayList<KamatniDani> lista = new ArrayList<>();
		// Parses year boundaries; the parsed dates fall at midnight in the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
		
		KamatniDani kdOd = null;
		KamatniDani kdDo = null;
		
		int godinaOd = odDat.get(Calendar.YEAR);
		int godinaDo = doDat.get(Calendar.YEAR);
		
		// A single segment covers the whole period here, and kamata does not change its day count.
		if ( godinaOd==godinaDo ) { // Ako je u istoj godini
			int brojDanaUGodiniOd = 0;
			// Whole days come from dividing a millisecond difference by 86400000, rounded, so a
			// daylight-saving change does not drop a day.
			int brojDana = new Long(Math.round((doDat.getTimeInMillis()  - odDat.getTimeInMillis()) / 86400000d)).intValue();
			
			// Counts the last day as well: from 1 March to 31 March gives 30 + 1 = 31 days.
			if (poslednjiDan) {
				 brojDana += 1;
			}
			
			if (zaPeriod == PeriodObracunaKamate.NA_GODISNJEM_NIVOU) {
				GregorianCalendar gc = new GregorianCalendar(godinaOd, Calendar.DECEMBER, 31);
				brojDanaUGodiniOd = gc.get(Calendar.DAY_OF_YEAR);
			}
			else {
				brojDanaUGodiniOd = odDat.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			
			kdOd = new KamatniDani(
					godinaOd,
					brojDana,
					brojDanaUGodiniOd,
					datumOd,
					datumDo
			);
			lista.add(kdOd);
		}
		else {
		
			// The start-year segment runs to midnight of 31 December. The division truncates and
			// then adds 1 to count both ends. For a datumOd at midnight on 15 November this gives
			// 46 + 1 = 47 days.
			long krajGodineOd = format.parse("31.12."+godinaOd).getTime();
			long doKrajaGodineOd = krajGodineOd - odDat.getTimeInMillis();
			int danaDoKrajaGodineOd = new Long(doKrajaGodineOd/86400000).intValue()+1;
			int brojDanaUGodiniOd = 0;
			
			if ( !kamata ) {
				// Discount adds one more day to the start segment.
				danaDoKrajaGodineOd += 1;
			}
			
			// The denominator for the start segment comes from datumOd's year, or from datumOd's
			// month in monthly mode.
			if (zaPeriod == PeriodObracunaKamate.NA_GODISNJEM_NIVOU) {
				GregorianCalendar gc = new GregorianCalendar(godinaOd, Calendar.DECEMBER, 31);
				brojDanaUGodiniOd = gc.get(Calendar.DAY_OF_YEAR);
			}
			else {
				brojDanaUGodiniOd = odDat.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			
			kdOd = new KamatniDani(
					godinaOd,
					danaDoKrajaGodineOd,
					brojDanaUGodiniOd,
					datumOd,
					godinaOd==godinaDo ? datumDo : new Date(krajGodineOd)
			);
			lista.add(kdOd);
			
			if ( godinaOd!=godinaDo ) {
				
				// The end-year segment starts at midnight of 1 January of datumDo's year. Its days
				// are rounded as in the same-year case, so 1 January to 10 February gives 40.
				long krajGodineDo = format.parse("1.1."+godinaDo).getTime();
				long doKrajaGodineDo = doDat.getTimeInMillis() - krajGodineDo;
				
				int danaDoKrajaGodineDo = new Long(Math.round(doKrajaGodineDo/86400000d)).intValue();
				
				if (poslednjiDan) {
					danaDoKrajaGodineDo++;
				}
				
				int brojDanaUGodiniDo = 0;
				
				// Discount also adds one day to the end segment.
				if ( !kamata ) {
					danaDoKrajaGodineDo += 1;
				}
				
				if (zaPeriod == PeriodObracunaKamate.NA_GODISNJEM_NIVOU) {
					GregorianCalendar gc = new GregorianCalendar(godinaDo, Calendar.DECEMBER, 31);
					brojDanaUGodiniDo = gc.get(Calendar.DAY_OF_YEAR);
				}
				else {
					// Monthly mode here uses the length of datumDo's month, while the start
					// segment and the middle years use datumOd's month.
					brojDanaUGodiniDo = doDat.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
				
				kdDo = new KamatniDani(
						godinaDo,
						danaDoKrajaGodineDo,
						brojDanaUGodiniDo,
						new Date(krajGodineDo),
						datumDo
				);
				
			}
			
			// Full years between the two end years; in both the yearly and the monthly mode a full
			// year counts all its days, in the monthly mode over the length of datumOd's month.
			for (int i = godinaOd+1; i < godinaDo; i++) {
				
				int brDana = 0;
				int brDanaGod = 0;
				GregorianCalendar gcStart = new GregorianCalendar(i, Calendar.JANUARY, 1);
				
				GregorianCalendar gcEnd = new GregorianCalendar(i, Calendar.DECEMBER, 31);
				
				brDanaGod = gcEnd.get(Calendar.DAY_OF_YEAR);
				
				if ( zaPeriod == PeriodObracunaKamate.NA_GODISNJEM_NIVOU ) {
					brDana = gcEnd.get(Calendar.DAY_OF_YEAR);
				}
				else {
					
					brDana = gcEnd.get(Calendar.DAY_OF_YEAR);
					brDanaGod = odDat.getActualMaximum(Calendar.DAY_OF_MONTH);
					
				}
				
				// Middle years are appended in ascending order after the start segment.
				KamatniDani kd =  new KamatniDani(i, brDana, brDanaGod, gcStart.getTime(), gcEnd.getTime());
				lista.add(kd);
			}
			// The end segment is appended last, so the list runs in year order, which the
			// compounding loop below relies on.
			if (kdDo!=null) {
				lista.add(kdDo);
			}
		}
		
		NorverioDFP koeficijent = NorverioDFP.NULA;
		NorverioDFP obracunato = NorverioDFP.NULA;
		
		// Example: 15.11.2022 to 10.02.2024, yearly, kamata, no poslednjiDan gives segments
		// 47/365, 365/365 and 40/366. With the proportional method at 10% on 1000, the first
		// segment earns 1000*47*10/36500 ≈ 12.88, and the second works on 1012.88.
		Iterator<KamatniDani> dani = lista.iterator();
		while (dani.hasNext()) {
			KamatniDani kd = dani.next();
			
			if (nacin==NacinObracunaKamate.PROPROCIONALNA_METODA) {

				// Proportional interest on the amount as grown by the earlier segments.
				obracunato = iznos.multiply( kd.brojDana ).multiply(stopa).divide(100.0 * kd.brojDanaGodina );
				// The factor here is the fraction for the segment, stopa*days/(100*denominator),
				// for example 10*47/36500 ≈ 0.0129.
				koeficijent = stopa.multiply(kd.brojDana).divide(100.0 * kd.brojDanaGodina);
				
			}
			else { // KONFORMNA METODA

				if (!kamata) {
					
					NorverioDFP pow = NorverioDFP.JEDAN.add(stopa.divide(NorverioDFP.STO)).pow((double)kd.brojDana/(double)kd.brojDanaGodina);
					koeficijent = NorverioDFP.JEDAN.subtract(NorverioDFP.JEDAN.divide(pow));
					
				}
				else {
					koeficijent = ( NorverioDFP.JEDAN.add(stopa.divide(NorverioDFP.STO)) ).pow( (double)kd.brojDana/(double)kd.brojDanaGodina ).subtract(NorverioDFP.JEDAN);
				}
				// The conformal factor stays a fraction here, unlike kamataEskont, which
				// multiplies it by 100.
				obracunato = iznos.multiply(koeficijent);
			}
			
			// Adding the result to iznos makes each later segment work on the amount plus the
			// earlier interest or discount.
			iznos = iznos.add(obracunato);
			kd.koeficient = koeficijent;
			kd.kamata = obracunato;
			
		}
		
		return lista;
		
	}

	/**
	 * Entry point for closing; tz picks the balance-based or the pair-matching routine, and iznos
	 * reaches either one as its tolerancija parameter. The caller's connection is committed once,
	 * after the chosen routine finishes. On any exception it is rolled back and the exception is
	 * rethrown.
	 */
	public static void zatvaranje(
		NorverioAppl parent,
		Vector<String> vKonta,
		NorverioConstants.tipZatvaranja tz,
		java.util.Date datumDo,
		String partner,
		boolean sveStavke,
		NorverioDFP iznos,
		Date datumNaloga,
		Date datumPDV    ) throws Exception {

		try {
			
			if ( tz==NorverioConstants.tipZatvaranja.ZATVARANJE_PO_SALDU ) {
				
				// Returns the number of the nalog opened for split rows, or null when nothing was
				// split.
				String brojZapocetog = zatvaranjeSaldo(parent,vKonta,datumDo,partner,sveStavke,iznos,datumNaloga,datumPDV);
				
				Date danasnjiDatum = new Date();
				if (brojZapocetog != null) {
					// That nalog is then posted with today's date as both dates and an empty
					// string as the last argument.
					Gk_nalogTable.knjizenjeNovogZapocetogNaloga( parent, brojZapocetog, danasnjiDatum, danasnjiDatum, "");
				}

			}
			else {
				
				zatvaranjeKonto(parent,vKonta,datumDo,partner,sveStavke,iznos);
				
			}
			
			// A single commit covers every update and insert of the run.
			parent.td.getConn().commit();
			
		}
		catch ( Exception ex ) {
			parent.td.getConn().rollback();
			throw ex;
		}

	}
	
	/**
	 * Reopens closing groups that no longer balance for the given konta, then runs a normal
	 * closing. The reopening step runs before zatvaranje's try block. An exception there
	 * propagates without the rollback that zatvaranje performs. Both steps work through the
	 * connection from parent.td.
	 */
	public static void zatvaranjeSaPrethodnimOtvaranjemPogresnih(
			NorverioAppl parent,
			Vector<String> vKonta,
			NorverioConstants.tipZatvaranja tz,
			java.util.Date datumDo,
			String partner,
			boolean sveStavke,
			NorverioDFP iznos,
			Date datumNaloga,
			Date datumPDV    ) throws Exception {
		
		otvaranjePogresnoZatvorenih( parent.td, vKonta, partner, datumDo);
		
		zatvaranje(parent, vKonta, tz, datumDo, partner, sveStavke, iznos, datumNaloga, datumPDV);

	}
	
	
	/**
	 * For each konto, the inner query finds closing numbers whose closed rows, optionally limited
	 * by partner and order date, have a nonzero debit-minus-credit sum. A group with debits of 100
	 * and a credit of 90 leaves 10 and is selected. A group of 100 against 100 is not. The outer
	 * select is not restricted by konto, partner or date. It therefore takes every active valid
	 * row that carries such a number, including rows of other konta.
	 */
	private static void otvaranjePogresnoZatvorenih( NorverioTaskData td, Vector<String> konta, String partner, Date datumDo) throws SQLException {
		
		for ( String konto : konta) {
			
			String query = String.format(
					"  select * from %s.gk_promene where aktivan and vazeci " +
					"  and brojzatvaranja in (select brojzatvaranja " +
					"                         from (select sum(dug)-sum(pot), brojzatvaranja " +
					"                               from %s.gk_promene " +
					"                               where aktivan and vazeci and zatvorena " +
					"                                 %s " +
					"                                 and konto = '%s' " +
					"                                 %s " +
					"                                 and brojzatvaranja <> 0 " +
					"                               group by brojzatvaranja " +
					"                               having sum(dug) - sum(pot) <> 0 " +
					"                               order by brojzatvaranja) as zatvaranja) " +
					"order by brojzatvaranja" ,
					td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE), 
					td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
					partner==null ? "" : String.format(" and partner = '%s' ", sqlText(partner)),
					sqlText(konto),
					datumDo==null ? "" : "and datnaloga<='"+ NorverioDate.ansiDate(NorverioDate.getNewGregorianCalendarUtil(datumDo))+"'");
			
			ResultSet rs = AL.executeQuery(td.getConn(), query);
			
			while ( rs.next() ) {

				Gk_promeneTable promena = new Gk_promeneTable(td.getConn(), td.getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
				promena.rsToData(rs);
				// Marks the row as open again: not closed, closing number 0 and closing kind NE,
				// before writing it through insertData.
				promena.data.zatvorena = false;
				promena.data.brojzatvaranja = 0;
				promena.data.vrsta_zatvaranja = KontoTable.ZatvaranjeEnum.NE;
				
				promena.insertData();
				
			}
			
			
		}
		
		
	}
	
	/**
	 * Creates one protocol row per closing run. The id returned by insertData becomes
	 * brojzatvaranja on every row closed in that run and appears in the status message.
	 */
	private static long noviProtokol( NorverioAppl parent ) throws Exception {
		
	    Protokol_zatvaranjaTable zTable = new Protokol_zatvaranjaTable(parent.td.getConn(),parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
	    
	    long id = zTable.insertData();
	    
	    return id;
	    
	}
	
	
	/**
	 * Balance-based closing. Rows are grouped by konto and OJ, and, depending on the konto's
	 * closing mode, also by partner, description and currency. A group whose debits and credits
	 * are equal is closed whole. Otherwise the larger side's rows use up the smaller side's total.
	 * The row at which that total runs out is split into a closed part and an open remainder under
	 * a new ZAT nalog.
	 */
	private static String zatvaranjeSaldo(
		NorverioAppl parent,
		Vector<String> vKonta,
		java.util.Date datumDo,
		String partner,
		boolean sveStavke,
		NorverioDFP tolerancija,
		Date datumNaloga,
		Date datumPDV    ) throws Exception {
		
		String ksel = "";
		int len = vKonta.size();
		
		// An empty konto list adds no konto filter, so rows of every konto are read.
		if ( len>0 ) {
			
			int i = 0;
			ksel = "and konto in(";
			
			for ( String k : vKonta ) {
				ksel += ( "'"+sqlText(k)+"'" );
				if ( ++i<len ) {
					ksel += ",";
				}
			}
			
			ksel += ")";
		}
		
		// The partner filter applies to every konto, whatever its closing mode.
		String asel = partner==null ? "" : String.format("and partner='%s'",sqlText(partner));
		// Without sveStavke only posted rows that are still open take part; with it, closed and
		// unposted rows are read too.
		String psel = sveStavke ? "" : "and proknjizen";
		String zsel = sveStavke ? "" : "and zatvorena=false";
		String dsel = datumDo==null ? "" : "and datnaloga<='"+NorverioDate.ansiDate(NorverioDate.getNewGregorianCalendarUtil(datumDo))+"'";
		
		Gk_nalogTable nt = null;
		Gk_promeneTable pt = null;
		
		// The protocol row is created before any rows are read, so a run that closes nothing still
		// consumes a number.
		long protokol = noviProtokol( parent );
		
		// The sort order must match the nested group-break loops below, since each loop ends when
		// its column changes value.
		String selx = String.format(
				"select oj,partner,opis,dug,pot,dugdev,potdev,valuta,id,konto from %s.gk_promene where aktivan %s %s %s %s %s order by konto,oj,partner,opis,valuta" ,
				parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
				ksel,
				asel,
				psel,
				zsel,
				dsel);
				    
		Statement stmt = null;
		ResultSet rs = null;
		stmt = parent.td.getConn().createStatement();
		stmt.setFetchSize(100);
		rs = stmt.executeQuery(selx);

		// Parallel lists for the current group, indexed by row: debit, credit, foreign debit,
		// foreign credit, closing flag and row id.
		Vector<NorverioDFP> td = new Vector<NorverioDFP>();
		Vector<NorverioDFP> tp = new Vector<NorverioDFP>();
		Vector<NorverioDFP> tdd = new Vector<NorverioDFP>();
		Vector<NorverioDFP> tpd = new Vector<NorverioDFP>();
		Vector<Integer> tz = new Vector<Integer>();
		Vector<Long> tbs = new Vector<Long>();
		
		int ukupnoZ = 0;
		
		int count = 0;
		int bs = 0;

		NorverioDFP ukupnoD = new NorverioDFP(0);
		NorverioDFP ukupnoP = new NorverioDFP(0);
		
		KontoTable tabKon = new KontoTable(parent.td.getConn(),parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.KONTO));
		
		// Walks one shared result set ordered by konto, oj, partner, opis and valuta, taking the
		// closing mode of each konto as its rows come: imaRed tells whether the current row is
		// still unread, imaJos whether it also belongs to the konto being closed.
		boolean imaRed = rs.next();
		while ( imaRed ) {
			
			String konto = rs.getString(10);
			// Loading the konto makes tabKon.data.zatvaranje and devkonto decide the grouping
			// columns for all of its rows.
			tabKon.getKontoForSifra(konto);
			
			boolean imaJos = true;
			
			while ( imaJos ) {
				
				String memOJ = rs.getString(1);
				String sifraOJ = memOJ;
				
				while ( imaJos && memOJ.equals(sifraOJ) ) {
					
					String memAn;
					String sifraAn;
					
					// Partner is a grouping key only in these two modes; otherwise an empty key
					// merges all partners.
					if ( tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_ANALITIKE ||
							tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS) {
						
						sifraAn = memAn = rs.getString(2);
						
					}
					else {
						
						sifraAn = memAn = "";
						
					}
					
					while ( imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn) ) {
						
						String memOp;
						String sifraOp;
						
						// Description is a grouping key only for NA_NIVOU_KONTO_OPIS and the
						// combined mode.
						if ( tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_OPIS ||
							tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS ) {
							sifraOp = memOp = rs.getString(3);
						}
						else {
							sifraOp = memOp = "";
						}

						while ( imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn) && sifraOp.equals(memOp) ) {
							
							String memVal;
							String sifraVal;
							
							// Currency is a grouping key only for foreign-currency konta.
							if (tabKon.data.devkonto) {
								sifraVal = memVal = rs.getString(8);
							}
							else {
								sifraVal = memVal = "";
							}
							
							// The group buffers are reused, so they are cleared at the start of
							// each group.
							td.clear();
							tp.clear();
							tbs.clear();
							tz.clear();
							tdd.clear();
							tpd.clear();
							
							NorverioDFP d = new NorverioDFP(0);
							NorverioDFP p = new NorverioDFP(0);
							int n = 0;
							int icd = 0;
							int icp = 0;
							
							while ( imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn) && sifraOp.equals(memOp) && sifraVal.equals(memVal) ) {
								
	        				    NorverioDFP dug = new NorverioDFP(rs.getBigDecimal(4));
	        				    NorverioDFP pot = new NorverioDFP(rs.getBigDecimal(5));
	        				    NorverioDFP dugdev = new NorverioDFP(rs.getBigDecimal(6));
	        				    NorverioDFP potdev = new NorverioDFP(rs.getBigDecimal(7));
	        				    td.add(dug);
					  		    tp.add(pot);
					  		    tdd.add(dugdev);
					  		    tpd.add(potdev);
				  		    	tbs.add(rs.getLong(9));
				  		    	tz.add(0);

				  		    	d = d.add(dug);
				  		    	p = p.add(pot);
				  		    	
				  		    	// icd and icp count rows with a nonzero debit or credit; a group
				  		    	// is closed only when both counts are above zero.
				  		    	if (!dug.equalDFP(NorverioDFP.NULA))
				  		    		icd ++;
				  		    	if (!pot.equalDFP(NorverioDFP.NULA))
				  		    		icp ++;
				  		    	
				  		    	n ++;
								// Reads ahead: the loop conditions compare the next row's keys,
								// and a row that starts a new group stays current for the next
								// pass.
								imaRed = rs.next();
								// A change of konto ends every nesting level at once, because
								// every loop tests imaJos.
								imaJos = imaRed && konto.equals(rs.getString(10));
								
								if (imaJos) {
									
									sifraOJ = rs.getString(1);

									if ( tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_ANALITIKE ||
											tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS ) {
										sifraAn = rs.getString(2);
									}
									else {
										sifraAn = "";
									}
									
									if ( tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_OPIS ||
											tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS ) {
										sifraOp = rs.getString(3);
									}
									else {
										sifraOp = "";
									}
									
									if (tabKon.data.devkonto) {
										sifraVal = rs.getString(8);
									}
									else {
										sifraVal = "";
									}
									
								}
							}
							
							// continue moves to the next group without marking anything, with that
							// group's first row already current.
							if ( icd==0||icp==0 ) {
								
								// Ne moze da se vrsi zatvaranje samo na jednoj strani!
								continue;
								
							}
							
							NorverioDFP saldo = d.subtract(p);
							
							int i;
							
							if ( !saldo.equalDFP(NorverioDFP.NULA) ) {
								
								// dvp is 1 when the debit total exceeds the credit total and 0
								// when credit exceeds debit; the totals cannot be equal here.
								int dvp = d.lessThan(p) ? 0 : 1;

								// Marks the rows of the smaller side, excluding the group's last
								// row, as closed.
								for ( i=0; i<n-1; i++ ) {
									if ( dvp==1 ) {
										if (!tp.get(i).equalDFP(NorverioDFP.NULA)) {
											tz.set(i, 1);
										}
									}
									else {
										if (!td.get(i).equalDFP(NorverioDFP.NULA)) {
											tz.set(i, 1);
										}
									}
								}
								
								// Walks the larger side in order, using up the smaller total. With
								// a credit total of 120 and debits of 100 then 50, the first debit
								// leaves 20. The second exceeds 20, so it is marked and the loop
								// ends with i pointing at it.
								for ( i=0; i<n-1; i++ ) {
									
									if ( dvp==1 ) {
										if (!td.get(i).equalDFP(NorverioDFP.NULA)) {
											
											saldo = p.subtract(td.get(i));
											
											if (saldo.greaterThan(NorverioDFP.NULA)) {
												p = p.subtract(td.get(i));
												tz.set(i, 1);
											}
											else if (saldo.equalDFP(NorverioDFP.NULA)) {
												p = NorverioDFP.NULA;
												tz.set(i, 1);
												break;
											}
											else {
												// The row that exceeds the remaining total is marked
												// closed here and becomes the row split below.
												tz.set(i, 1);
												break;
											}
											
										}
									}
									else {
										if (!tp.get(i).equalDFP(NorverioDFP.NULA)) {
											
											saldo = d.subtract(tp.get(i));

											if (saldo.greaterThan(NorverioDFP.NULA)) {
												d = d.subtract(tp.get(i));
												tz.set(i, 1);
											}
											else if (saldo.equalDFP(NorverioDFP.NULA)) {
												d = NorverioDFP.NULA;
												tz.set(i, 1);
												break;
											}
											else {
												tz.set(i, 1);
												break;
											}
											
										}
									}
								}
								
								// A nonzero remainder means row i is only partly covered and must
								// be split.
								if ((dvp==1 && !p.equalDFP(NorverioDFP.NULA))||
									(dvp==0 && !d.equalDFP(NorverioDFP.NULA))) {
									
									// The ZAT nalog and the row writer are created at the first
									// split only and reused for every later split in the run.
									if (++count==1) {
										nt = Gk_nalogTable.noviZapocetiNalog(parent, "ZAT");
										pt = new Gk_promeneTable(parent.td.getConn(),parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE));
									}
	
									// Loads the row to split; its values are then written out as
									// three new rows.
									pt.getPromenaForID(tbs.get(i));
									
		        				    NorverioDFP sdug = new NorverioDFP(pt.data.dug);
		        				    NorverioDFP spot = new NorverioDFP(pt.data.pot);
		        				    NorverioDFP sdugdev = new NorverioDFP(pt.data.dugdev);
		        				    NorverioDFP spotdev = new NorverioDFP(pt.data.potdev);
		        				    
		        				    // Records the source nalog and rb in the note before broj is
		        				    // switched to the new nalog.
		        				    pt.data.napomena = "Zatvaranje po saldu nalog=" + pt.data.broj + " rb=" + pt.data.rb;		        				    
		        				    pt.data.broj = nt.data.broj;
		        				    pt.data.zatvorena = true;
		        				    pt.data.brojzatvaranja = (int)protokol;
		        				    pt.data.vrsta_zatvaranja = KontoTable.ZatvaranjeEnum.PO_SALDU;
		        				    
		        				    // The first new row reverses the original on the split side.
		        				    // In the example, debit 50 becomes -50, closed under this
		        				    // protocol.
		        				    if ( dvp==1 ) {
		        				    	
		        				    	sdug = sdug.negate();
		        				    	sdugdev = sdugdev.negate();
		        				    	pt.data.dug = sdug;
		        				    	pt.data.dugdev = sdugdev;
		        				    	
		        				    }
		        				    else {
		        				    		
		        				    	spot = spot.negate();
		        				    	spotdev = spotdev.negate();
		        				    	pt.data.pot = spot;
		        				    	pt.data.potdev = spotdev;
		        				    	
		        				    }
		        				    
		        				    // rb values run across the whole run, three per split.
		        				    bs++;
		        				    pt.data.rb = bs;

		        				    pt.insertData();

		        				    // The second row gets the original sign back so the rate can
		        				    // be worked out. It carries the remaining total, 20 in the
		        				    // example, and stays marked closed under this protocol.
		        				    if ( dvp==1 ) {
	
			        				    	sdug = sdug.negate();
			        				    	sdugdev = sdugdev.negate();
			        				    	
			        				    	// The rate is the original domestic amount over its
			        				    	// foreign amount, rounded to 4 places. It is 1 when
			        				    	// valuta is "941" or the foreign amount is zero. For
			        				    	// "941" the foreign amount of the new row is set to
			        				    	// zero.
			        				    	pt.data.kurs = !memVal.equals("941") && !sdugdev.equalDFP(NorverioDFP.NULA) ? sdug.divide(sdugdev) : NorverioDFP.JEDAN;
			        				    	pt.data.kurs = NorverioDFP.round(pt.data.kurs, 4);

			        				    	pt.data.dug = p;
			        				    	pt.data.pot = NorverioDFP.NULA;
			        				    	pt.data.dugdev = memVal.equals("941") ? NorverioDFP.NULA : p.divide(pt.data.kurs);
			        				    	pt.data.dugdev = NorverioDFP.round(pt.data.dugdev, 4);
			        				    	pt.data.potdev = NorverioDFP.NULA;

				        				    
		        				    }
		        				    else {
	
			        				    	spot = spot.negate();
			        				    	spotdev = spotdev.negate();

			        				    	pt.data.kurs = !memVal.equals("941") && !spotdev.equalDFP(NorverioDFP.NULA) ? spot.divide(spotdev) : NorverioDFP.JEDAN;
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

		        				    // The third row holds what is left open, 50 - 20 = 30 in the
		        				    // example. Its rate is again derived from the original
		        				    // amounts.
		        				    if ( dvp==1 ) {
	
			        				    	sdug = sdug.subtract(p);
			        				    	
			        				    	pt.data.kurs = !memVal.equals("941") && !sdugdev.equalDFP(NorverioDFP.NULA) ? sdug.add(p).divide(sdugdev) : NorverioDFP.JEDAN;
			        				    	pt.data.kurs = NorverioDFP.round(pt.data.kurs, 4);

			        				    	pt.data.dug = sdug;
			        				    	pt.data.pot = NorverioDFP.NULA;
			        				    	pt.data.dugdev = memVal.equals("941") ? NorverioDFP.NULA : sdug.divide(pt.data.kurs);
			        				    	pt.data.dugdev = NorverioDFP.round(pt.data.dugdev, 4);
			        				    	pt.data.potdev = NorverioDFP.NULA;
			        				    	
		        				    }
		        				    else {
	
			        				    	spot = spot.subtract(d);

			        				    	pt.data.kurs = !memVal.equals("941") && !spotdev.equalDFP(NorverioDFP.NULA) ? spot.add(d).divide(spotdev) : NorverioDFP.JEDAN;
			        				    	pt.data.kurs = NorverioDFP.round(pt.data.kurs, 4);

			        				    	pt.data.dug = NorverioDFP.NULA;
			        				    	pt.data.pot = spot;
			        				    	pt.data.dugdev = NorverioDFP.NULA;
			        				    	pt.data.potdev = memVal.equals("941") ? NorverioDFP.NULA : spot.divide(pt.data.kurs);
			        				    	pt.data.potdev = NorverioDFP.round(pt.data.potdev, 4);

		        				    
		        				    }

		        				    // Only this third row is reset to open with closing number 0;
		        				    // the first two keep the closed flag and protocol set earlier.
		        				    pt.data.zatvorena = false;
		        				    pt.data.brojzatvaranja = 0;

		        				    bs++;
		        				    pt.data.rb = bs;
		        				    pt.insertData();
	        				    
								}
								
							}
							else {
								// A group whose debits and credits are equal is closed in full.
								int dvp = -1;
								for ( i=0; i<n; i++ ) {
									tz.set(i, 1);
								}
							}
							
        				    d = new NorverioDFP(0);
        				    p = new NorverioDFP(0);
        				    
        				    // All marked rows of the group are closed in one update, with this
        				    // run's protocol and kind PO_SALDU.
        				    String updX = String.format("update %s.gk_promene set zatvorena=true,brojzatvaranja=%d,vrsta_zatvaranja='%s' where id in(",
       					       parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
       					       protokol,
       					       KontoTable.ZatvaranjeEnum.PO_SALDU.getValue() );
        				    
        				    for ( i=0; i<n; i++ ) {
        				    	if ( tz.get(i)!=0 ) {
        				    		d = d.add(td.get(i));
        				    		p = p.add(tp.get(i));
        				    		updX += String.format("%d,",tbs.get(i));
        				    	}
        				    }
        				    
	        			    // Drops the trailing comma left by the loop and closes the IN list.
	        			    updX = updX.substring(0,updX.length()-1) + ")";
	        			    AL.executeUpdate(parent.td.getConn(),updX);
							
							// Totals count only the original rows marked in this group, not the
							// rows inserted by a split.
							ukupnoD = ukupnoD.add(d);
							ukupnoP = ukupnoP.add(p);
        				    
						}
					}
				}
			}
		}
		
		String info = String.format("Zatv. po saldu br.%d, dug=%s, pot=%s", protokol, ukupnoD.toString(), ukupnoP.toString());
		parent.getStatusBar().setLabelText(parent.td, info);
		parent.getStatusBar().setLabelTextColor(parent.td, null, Color.BLUE);
		
		// nt is only assigned when the first split happens, so a run with no split returns null.
		return nt == null ? null : nt.data.broj;
    
		
	}
	
	
	/**
	 * Pair-matching closing. Rows are grouped as in zatvaranjeSaldo. A group whose debit-credit
	 * difference lies within tolerancija is closed whole. Otherwise rows are closed in pairs whose
	 * amounts cancel or match. For foreign-currency konta both the foreign and the domestic
	 * amounts must pass each test. Closed rows get this run's protocol and the konto's own closing
	 * mode as vrsta_zatvaranja.
	 */
	private static void zatvaranjeKonto(
		NorverioAppl parent,
		Vector<String> vKonta,
		java.util.Date datumDo,
		String partner,
		boolean sveStavke,
		NorverioDFP tolerancija) throws Exception {
		
		String ksel = "";
		int len = vKonta.size();		
		
		if ( len>0 ) {
			
			int i = 0;
			ksel = "and p.konto in(";
			
			for ( String k : vKonta ) {
				ksel += ( "'"+sqlText(k)+"'" );
				if ( ++i<len ) {
					ksel += ",";
				}
			}
			
			ksel += ")";
		}
		
		String asel = partner==null ? "" : String.format("and partner='%s'",sqlText(partner));
		// Without sveStavke this query also requires vazeci, which the balance-based query does
		// not.
		String psel = sveStavke ? "" : "and p.proknjizen and p.vazeci";
		String zsel = sveStavke ? "" : "and p.zatvorena = false";
		String dsel = datumDo==null ? "" : "and p.datnaloga<='"+NorverioDate.ansiDate(NorverioDate.getNewGregorianCalendarUtil(datumDo))+"'";
		
		
		// For konta closed at analytics level the OJ column is read as empty, so their rows group
		// and sort across OJ values.
		String selx = String.format(
				"select case when exists " +
			            "            (select * from %s.konto k " +
			            "             where k.aktivan and k.vazeci and k.sifra = p.konto and " +
			            "             k.zatvaranje in ('%s', '%s')) " +
			            "     then '' " +
			            "    else oj end as oj, " +             
				"partner,opis,dug,pot,dugdev,potdev,valuta,id,p.konto from %s.gk_promene p where p.aktivan %s %s %s %s %s order by p.konto,oj,p.partner,p.opis,p.valuta" ,
				parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.KONTO),
				KontoTable.ZatvaranjeEnum.NA_NIVOU_ANALITIKE.getValue(),
				KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS.getValue(),				
				parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
				ksel,
				asel,
				psel,
				zsel,
				dsel);
	        	    	
		long protokol = noviProtokol( parent );
		
		Statement stmt = null;
		ResultSet rs = null;
		stmt = parent.td.getConn().createStatement();
		stmt.setFetchSize(100);
		rs = stmt.executeQuery(selx);

		// For foreign-currency konta, td and tp hold the foreign amounts and tddin and tpdin the
		// domestic ones. Otherwise td and tp hold the domestic amounts and the din lists stay
		// empty.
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
		
		KontoTable tabKon = new KontoTable(parent.td.getConn(),parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.KONTO));
		
		boolean biloJeDeviznihKonta = false;
		
		boolean imaRed = rs.next();
		while ( imaRed ) {
			
			String konto = rs.getString(10);
			tabKon.getKontoForSifra(konto);
			
			boolean imaJos = true;
			
			while ( imaJos ) {
				
				String memOJ = rs.getString(1);
				String sifraOJ = memOJ;
				
				while ( imaJos && memOJ.equals(sifraOJ) ) {
					
					String memAn;
					String sifraAn;
					
					if ( tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_ANALITIKE ||
							tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS) {
						
						sifraAn = memAn = rs.getString(2);
						
					}
					else {
						
						sifraAn = memAn = "";
						
					}
					
					while ( imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn) ) {
						
						String memOp;
						String sifraOp;
						
						if ( tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_OPIS ||
							tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS ) {
							sifraOp = memOp = rs.getString(3);
						}
						else {
							sifraOp = memOp = "";
						}

						while ( imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn) && sifraOp.equals(memOp) ) {
							
							String memVal;
							String sifraVal;
							
							if (tabKon.data.devkonto) {
								sifraVal = memVal = rs.getString(8);
							}
							else {
								sifraVal = memVal = "";
							}
							
							td.clear();
							tp.clear();
							
							tddin.clear();
							tpdin.clear();
							
							tbs.clear();
							tz.clear();
							
							int n = 0;
							
							while ( imaJos && memOJ.equals(sifraOJ) && sifraAn.equals(memAn) && sifraOp.equals(memOp) && sifraVal.equals(memVal) ) {
								
	        				    NorverioDFP dug = new NorverioDFP(rs.getBigDecimal(4));
	        				    NorverioDFP pot = new NorverioDFP(rs.getBigDecimal(5));
	        				    NorverioDFP dugdev = new NorverioDFP(rs.getBigDecimal(6));
	        				    NorverioDFP potdev = new NorverioDFP(rs.getBigDecimal(7));
	        				    
	        				    if ( tabKon.data.devkonto ) {
	        				    	td.add(dugdev);
						  		    tp.add(potdev);
						  		    
						  		    tddin.add(dug);
						  		    tpdin.add(pot);						  		    						  		    
	        				    }
	        				    else {
	        				    	td.add(dug);
						  		    tp.add(pot);	        				    	
	        				    }

	        				    tbs.add(rs.getLong(9));
				  		    	tz.add(0);

				  		    	n ++;
				  		    	
								imaRed = rs.next();
								imaJos = imaRed && konto.equals(rs.getString(10));
								
								if (imaJos) {
									
									sifraOJ = rs.getString(1);

									if ( tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_ANALITIKE ||
											tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS ) {
										sifraAn = rs.getString(2);
									}
									else {
										sifraAn = "";
									}
									
									if ( tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_OPIS ||
											tabKon.data.zatvaranje==KontoTable.ZatvaranjeEnum.NA_NIVOU_KONTO_ANALITIKA_OPIS ) {
										sifraOp = rs.getString(3);
									}
									else {
										sifraOp = "";
									}
									
									if (tabKon.data.devkonto) {
										sifraVal = rs.getString(8);
									}
									else {
										sifraVal = "";
									}
									
								}
							}
							
							int i;
							int j;
							int z = 0;
							
							if ( tabKon.data.devkonto ) {
								
								NorverioDFP d = new NorverioDFP(0);
								NorverioDFP p = new NorverioDFP(0);
								
								NorverioDFP ddin = new NorverioDFP(0);
								NorverioDFP pdin = new NorverioDFP(0);
								
								for ( i=0; i<n; i++ ) {
									d = d.add(td.get(i));
									p = p.add(tp.get(i));
									
									ddin = ddin.add(tddin.get(i));
									pdin = pdin.add(tpdin.get(i));
									
								}
								
								// Absolute differences, so a surplus on either side counts the
								// same.
								NorverioDFP saldo = d.subtract(p).abs();
								NorverioDFP saldodin = ddin.subtract(pdin).abs();
								
								// Both differences must be within tolerancija. With 0.01, a
								// foreign difference of 0.005 and a domestic difference of 0.02
								// fails, and the group falls back to pairing.
								if ( saldo.subtract(tolerancija).lessThanEqual(NorverioDFP.NULA) && saldodin.subtract(tolerancija).lessThanEqual(NorverioDFP.NULA) ) {
									
									z = n;
									
									for ( i=0; i<n; i++ ) {
										// 4 marks a row closed as part of a whole group, while
										// pairing uses 1; the update treats any nonzero flag as
										// closed.
										tz.set(i, 4);
									}
									
								}
								else {
									
									// 1. Deo
									for ( i=0; i<n-1; i++ ) {
										// Pass one pairs two debit rows that cancel, such as 100
										// and -100, in both currencies. Each row joins at most one
										// pair, and the first later match wins.
										if ( !tz.get(i).equals(0) || 
											 td.get(i).equalDFP(NorverioDFP.NULA) || 
											 tddin.get(i).equalDFP(NorverioDFP.NULA) )  {
											continue;
										}
										for ( j=i+1; j<n; j++ ) {
											if ( !tz.get(j).equals(0) ) {
												continue;
											}

											if ( td.get(i).add(td.get(j)).equalDFP(NorverioDFP.NULA) &&
												tddin.get(i).add(tddin.get(j)).equalDFP(NorverioDFP.NULA)
									    			) {
												z += 2;
												tz.set(i, 1);
												tz.set(j, 1);
												break;
											}
										}
									}

									// 2. Deo
									for ( i=0; i<n-1; i++ ) {
										// Pass two pairs two credit rows that cancel in both
										// currencies.
										if ( !tz.get(i).equals(0) ||
											tp.get(i).equalDFP(NorverioDFP.NULA) ||
											tpdin.get(i).equalDFP(NorverioDFP.NULA)) {
											continue;
										}
										for ( j=i+1; j<n; j++ ) {
											if ( !tz.get(j).equals(0) ) {
												continue;
											}
											
											if ( tp.get(i).add(tp.get(j)).equalDFP(NorverioDFP.NULA) &&
												 tpdin.get(i).add(tpdin.get(j)).equalDFP(NorverioDFP.NULA)
													) {
												z += 2;
												tz.set(i, 1);
												tz.set(j, 1);
												break;
								    		}
										}
									}
								
									// 3. Deo
									for ( i=0; i<n-1; i++ ) {
										// Pass three pairs a debit with a later credit of the same
										// amount, for example debit 100 and credit 100, in both
										// currencies.
										if ( !tz.get(i).equals(0) ||
											td.get(i).equalDFP(NorverioDFP.NULA) ||
											tddin.get(i).equalDFP(NorverioDFP.NULA) ) {
											continue;
										}
										for ( j=i+1; j<n; j++ ) {
											if ( !tz.get(j).equals(0) ) {
												continue;
											}
		
											if ( td.get(i).subtract(tp.get(j)).equalDFP(NorverioDFP.NULA) && 
												tddin.get(i).subtract(tpdin.get(j)).equalDFP(NorverioDFP.NULA)) {
												
												z += 2;
												tz.set(i, 1);
												tz.set(j, 1);
												break;
								    		}
										}
									}
								
									// 4. Deo
									for ( i=0; i<n-1; i++ ) {
										// Pass four pairs a credit with a later debit of the same
										// amount. Only the earlier row is checked for a nonzero
										// amount on its side.
										if ( !tz.get(i).equals(0) ||
											tp.get(i).equalDFP(NorverioDFP.NULA) ||
											tpdin.get(i).equalDFP(NorverioDFP.NULA)) {
											continue;
										}
										for ( j=i+1; j<n; j++ ) {
											if ( !tz.get(j).equals(0) ) {
												continue;
											}
											
				        				    	if ( tp.get(i).subtract(td.get(j)).equalDFP(NorverioDFP.NULA) &&
				        				    		 tpdin.get(i).subtract(tddin.get(j)).equalDFP(NorverioDFP.NULA) ) {
				        				    		
				        				    		z += 2;
				        				    		tz.set(i, 1);
				        				    		tz.set(j, 1);
				        				    		break;
				        				    	}
				        						
				        					}
				        					        		
								    	}
								    }
								    
								    // Nothing is written for a group in which no row was closed.
								    if (z!=0) {

								    	d = new NorverioDFP(0);
									    p = new NorverioDFP(0);

									    ddin = new NorverioDFP(0);
									    pdin = new NorverioDFP(0);
									    
		        				    	String updX = String.format("update %s.gk_promene set zatvorena=true,brojzatvaranja=%d,vrsta_zatvaranja='%s' where id in(",
		        				    		parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
		        				    		protokol, 
		        				    		tabKon.data.zatvaranje.getValue());
		        				    	
		        				    	for ( i=0; i<n; i++ ) {
		        				    		if ( tz.get(i)!=0 ) {
		        				    			d = d.add(td.get(i));
		        				    			p = p.add(tp.get(i));
		        				    			
		        				    			ddin = ddin.add(tddin.get(i));
		        				    			pdin = pdin.add(tpdin.get(i));
		        				    			
		        				    			updX += String.format("%d",tbs.get(i));
		        				    			updX += ",";
		        				    		}
		        				    	}

		        				    	updX = updX.substring(0,updX.length()-1) + ")";
		        				    	AL.executeUpdate(parent.td.getConn(),updX);
		        				    	
		        				    	// Set only when a foreign-currency group closed rows; it
		        				    	// selects the longer status message.
		        				    	biloJeDeviznihKonta = true;
		        				    	
		        				    	ukupnoZ += z;
		        				    	ukupnoD = ukupnoD.add(d);
		        				    	ukupnoP = ukupnoP.add(p);

		        				    	ukupnoDdin = ukupnoDdin.add(ddin);
		        				    	ukupnoPdin = ukupnoPdin.add(pdin);
								    }
							}
							else {
							
								NorverioDFP d = new NorverioDFP(0);
								NorverioDFP p = new NorverioDFP(0);
								
								for ( i=0; i<n; i++ ) {
									d = d.add(td.get(i));
									p = p.add(tp.get(i));
								}
								
								NorverioDFP saldo = d.subtract(p).abs();
								
								// The whole group closes when |d - p| ≤ tolerancija, for example
								// 100.00 against 99.995 with a tolerance of 0.01; with zero
								// tolerance only an exact balance qualifies.
								if ( saldo.subtract(tolerancija).lessThanEqual(NorverioDFP.NULA) ) {
									
									z = n;
									
									for ( i=0; i<n; i++ ) {
										tz.set(i, 4);
									}
									
								}
								else {
									
									// 1. Deo
									for ( i=0; i<n-1; i++ ) {
										// The same four passes as for foreign-currency konta, but
										// on domestic amounts only.
										if ( !tz.get(i).equals(0) || td.get(i).equalDFP(NorverioDFP.NULA) )  {
											continue;
										}
										for ( j=i+1; j<n; j++ ) {
											if ( !tz.get(j).equals(0) ) {
												continue;
											}

											if ( td.get(i).add(td.get(j)).equalDFP(NorverioDFP.NULA) 
									    			) {
												z += 2;
												tz.set(i, 1);
												tz.set(j, 1);
												break;
											}
										}
									}

									// 2. Deo
									for ( i=0; i<n-1; i++ ) {
										if ( !tz.get(i).equals(0) ||
											tp.get(i).equalDFP(NorverioDFP.NULA)) {
											continue;
										}
										for ( j=i+1; j<n; j++ ) {
											if ( !tz.get(j).equals(0) ) {
												continue;
											}
											
											if ( tp.get(i).add(tp.get(j)).equalDFP(NorverioDFP.NULA)
													) {
												z += 2;
												tz.set(i, 1);
												tz.set(j, 1);
												break;
								    		}
										}
									}
								
									// 3. Deo
									for ( i=0; i<n-1; i++ ) {
										if ( !tz.get(i).equals(0) ||
											td.get(i).equalDFP(NorverioDFP.NULA) ) {
											continue;
										}
										for ( j=i+1; j<n; j++ ) {
											if ( !tz.get(j).equals(0) ) {
												continue;
											}
		
											if ( td.get(i).subtract(tp.get(j)).equalDFP(NorverioDFP.NULA) 
													) {
												z += 2;
												tz.set(i, 1);
												tz.set(j, 1);
												break;
								    		}
										}
									}
								
									// 4. Deo
									for ( i=0; i<n-1; i++ ) {
										if ( !tz.get(i).equals(0) ||
											tp.get(i).equalDFP(NorverioDFP.NULA)) {
											continue;
										}
										for ( j=i+1; j<n; j++ ) {
											if ( !tz.get(j).equals(0) ) {
												continue;
											}
											
				        				    	if ( tp.get(i).subtract(td.get(j)).equalDFP(NorverioDFP.NULA) ) {
				        				    		
				        				    		z += 2;
				        				    		tz.set(i, 1);
				        				    		tz.set(j, 1);
				        				    		break;
				        				    	}
				        						
				        					}
				        					        		
								    	}
								    }
								    
								    if (z!=0) {

								    	d = new NorverioDFP(0);
									    p = new NorverioDFP(0);
									    
		        				    	String updX = String.format("update %s.gk_promene set zatvorena=true,brojzatvaranja=%d,vrsta_zatvaranja='%s' where id in(",
		        				    		parent.getGroupInfo().getSchema(NorverioTabele.SCHEMA.GK_PROMENE),
		        				    		protokol, 
		        				    		tabKon.data.zatvaranje.getValue());
		        				    	
		        				    	for ( i=0; i<n; i++ ) {
		        				    		if ( tz.get(i)!=0 ) {
		        				    			d = d.add(td.get(i));
		        				    			p = p.add(tp.get(i));
		
		        				    			updX += String.format("%d",tbs.get(i));
		        				    			updX += ",";
		        				    		}
		        				    	}

		        				    	updX = updX.substring(0,updX.length()-1) + ")";
		        				    	AL.executeUpdate(parent.td.getConn(),updX);
		        				    	
								    	ukupnoZ += z;
								    	ukupnoD = ukupnoD.add(d);
								    	ukupnoP = ukupnoP.add(p);
								    }
							}
						}
					}
				}
			}
		}
		
		String info ="";
		
		// When a foreign-currency group closed rows, ukupnoDdin and ukupnoPdin are shown as
		// dug/pot and ukupnoD and ukupnoP as dugdev/potdev.
		if ( biloJeDeviznihKonta ) {
			
 		    info = String.format("Zatv. po kontu br.%d, stavki %d, dug=%s, pot=%s, dugdev=%s, potdev=%s", protokol, ukupnoZ, ukupnoDdin.toString(), ukupnoPdin.toString(), ukupnoD.toString(), ukupnoP.toString());
			
		}
		else {
		
			info = String.format("Zatv. po kontu br.%d, stavki %d, dug=%s, pot=%s",protokol, ukupnoZ, ukupnoD.toString(), ukupnoP.toString());
			
		}
		
		parent.getStatusBar().setLabelText(parent.td, info);
		
		
		
		parent.getStatusBar().setLabelTextColor(parent.td, null, Color.BLUE);
		
	}
	
	
	/**
	 * Returns distinct, nonempty klasifikacija values of active valid organizacija_firme rows,
	 * sorted. A nonempty ogranak keeps only values whose first character equals it, so an ogranak
	 * longer than one character matches nothing.
	 */
	public static ArrayList<String> getKlasifikacijeZaOgranak(Connection conn, String schema, String ogranak) throws Exception {

		ArrayList<String> klasifikacije = new ArrayList<String>();

		String sel =
		String.format(
			"SELECT DISTINCT klasifikacija \n" +
			"  FROM %s.organizacija_firme \n" +
			" WHERE aktivan AND vazeci AND klasifikacija <> '' ", schema);

		if (!ogranak.isEmpty()) {

			sel += " AND substring(klasifikacija, 1, 1) = '" + sqlText(ogranak) + "' ";

		}

		sel += " ORDER BY klasifikacija \n" ;

		ResultSet rs = AL.executeQuery(conn, sel);

		while (rs.next()) {

			String klas = rs.getString("klasifikacija");
			klasifikacije.add(klas);

		}

		return klasifikacije;

	}

	/**
	 * Works like getKlasifikacijeZaOgranak for several first characters at once; an empty list
	 * applies no restriction.
	 */
	public static ArrayList<String> getKlasifikacijeZaViseOgranaka(Connection conn, String schema, ArrayList<String> ogranci) throws Exception {

		ArrayList<String> klasifikacije = new ArrayList<String>();

		String sqlInOgranci = "";
		String kriterijum_ogranci = "";
		
		if (!ogranci.isEmpty()) {
			
			sqlInOgranci = getSqlInStringZaKlasifikacije(ogranci);
			kriterijum_ogranci = " AND substring(klasifikacija, 1, 1) in " + sqlInOgranci + " ";
			
		}
		
		String sel = String.format(
			"SELECT DISTINCT klasifikacija \n" +
			"FROM %s.organizacija_firme \n" +
			"WHERE aktivan AND vazeci \n" +
			"      AND klasifikacija <> '' \n" +
			"      %s\n" +
			"ORDER BY klasifikacija \n"
			,
			schema,
			kriterijum_ogranci);

		ResultSet rs = AL.executeQuery(conn, sel);

		while (rs.next()) {

			String klas = rs.getString("klasifikacija");
			klasifikacije.add(klas);

		}

		return klasifikacije;

	}


	/**
	 * Builds a quoted SQL IN list: ["A1","B2"] becomes ('A1','B2'). An empty list yields just ")",
	 * which callers detect by its length.
	 */
	public static String getSqlInStringZaKlasifikacije(ArrayList<String> klasifikacije) {

		String klasSQL = "(";
		
		for (String s : klasifikacije) {
		
			klasSQL += ("'" + sqlText(s) + "',");
		
		}
		
		// Replaces the trailing comma with the closing parenthesis; for an empty list it removes
		// the opening parenthesis instead.
		klasSQL = klasSQL.substring(0, klasSQL.length()-1) + ")";
		
		return klasSQL;
		
	}
	
	
	/**
	 * Returns the sifra of active valid organizacija_firme rows whose klasifikacija is in the
	 * filtered list, sorted. When no klasifikacija passes the filter, it returns an empty list
	 * without running a query.
	 */
	public static ArrayList<String> getOJsZaKlasifikacije(Connection conn, String schema, ArrayList<String> klasifikacije, String sektor) throws Exception {

		ArrayList<String> OJs = new ArrayList<String>();

		ArrayList<String> klasifikacije3 = new ArrayList<String>();
		  for (String s : klasifikacije) {
		    String x = s.trim();
		    // Only values four characters long after trimming pass, and the untrimmed value is
		    // kept. With a sektor, the second character of the untrimmed value must equal sektor's
		    // first, so sektor "2" keeps "A2BC" and drops "A3BC".
		    if (x.length() == 4) {
		    	if (!sektor.isEmpty()) {
		    		if (s.charAt(1) == sektor.charAt(0)) {
				    	klasifikacije3.add(s);
		    		}
		    	}
		    	else {
			    	klasifikacije3.add(s);
		    	}
		    }
		  }
		  
		String inString = getSqlInStringZaKlasifikacije(klasifikacije3);

		// A nonempty list is at least eight characters long, such as ('A2BC'), so a shorter string
		// means nothing passed the filter.
		if (inString.length() < 5)	{
			return OJs;
		}
		else {
			inString = " AND klasifikacija IN " + inString;
		}

		ResultSet rs = null;

		String sqlQuery = String.format(
			"SELECT sifra \n" +
			"FROM %s.organizacija_firme \n" +
			"WHERE aktivan AND vazeci %s \n" +
			"ORDER BY sifra \n"
			,
			schema,
			inString
		);

		try {

			rs = AL.executeQuery(conn, sqlQuery);

			while (rs.next()) {

				OJs.add(rs.getString("sifra"));

			}

		}
		catch (Exception e) {

			throw e;

		}
		finally {
			rs.close();
		}

		return OJs;

	}
	

	/**
	 * Uses the same klasifikacija filter as getOJsZaKlasifikacije. It returns the sifra of active
	 * valid magacin rows whose oj is one of the matching active valid organizacija_firme rows,
	 * sorted.
	 */
	public static ArrayList<String> getMagaciuniZaKlasifikacije(Connection conn, String schemaOJ, String schemaMag, ArrayList<String> klasifikacije, String sektor) throws Exception {

		ArrayList<String> magacini = new ArrayList<String>();

		ArrayList<String> klasifikacije3 = new ArrayList<String>();
		  for (String s : klasifikacije) {
		    String x = s.trim();
		    
		    if (x.length() == 4) {
		    	
		    	if (!sektor.isEmpty()) {
		    		if (s.charAt(1) == sektor.charAt(0)) {
				    	klasifikacije3.add(s);
		    		}
		    	}
		    	else {
			    	klasifikacije3.add(s);
		    	}
		    	
		    }
		    
		  }
		  
		String inString = getSqlInStringZaKlasifikacije(klasifikacije3);

		// The same length test as in getOJsZaKlasifikacije detects an empty list and skips the
		// query.
		if (inString.length() < 5)	{
			return magacini;
		}
		else {
			inString = " AND oj.klasifikacija IN " + inString;
		}

		ResultSet rs = null;

		String sqlQuery = 
			String.format(
				"SELECT m.sifra\n" +
				"FROM %s.organizacija_firme oj\n" +
				"JOIN %s.magacin m ON m.oj=oj.sifra AND m.aktivan AND m.vazeci\n" +
				"WHERE oj.aktivan AND oj.vazeci %s\n" +
				"ORDER BY m.sifra",
				schemaOJ,
				schemaMag,
				inString
			);

		try {

			rs = AL.executeQuery(conn, sqlQuery);

			while (rs.next()) {

				magacini.add(rs.getString("sifra"));

			}

		}
		catch (Exception e) {
			
			throw e;
			
		}
		finally {
			
			rs.close();
			
		}

		return magacini;

	}
	
}
