/*
 * Reads per-year day arrays from the radnidani table to count days flagged 1 and the other days in
 * a date range, and to list flagged dates within one year. getRadneDane does the counting and
 * returns both counts as "a,b". getRadniDani and getNeradniDani split that string and each return
 * one half. getRadniDaniDatumi reads the array as ':'-joined text and builds a java.sql.Date for
 * each positive entry.
 */
package org.norverio.library;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.RadnidaniTable;

public class RadniDani {
	final static String RAZLICITE_GODINE = "Godine perioda za koji se odredjuju radni dani su različite";
	final static String PROBLEM_DANI     = "Problem u odredjivanju broja radnih / neradnih dana";
		
	/**
	  Vraca broj radnih i neradnih dana u periodu u obliku "radni,neradni", ili null u slucaju greske.
	  Parametar godVerzija je oblika godina-verzija; od njega se uzima verzija (deo posle crtice).
	 */
	public static String getRadneDane(NorverioTaskData td,String godVerzija,Date periodOd,Date periodDo){
		Statement stmt=null;
		ResultSet rs = null;

		RadnidaniTable rdtPeriod=null;
		// Only a starting value; getDani replaces it before any element is read.
		byte[] nizRadnihDana=new byte[366];		
		
		Calendar kalendarOd = new GregorianCalendar();  
		Calendar kalendarDo = new GregorianCalendar();  
		int radniDani=0;
		int neradniDani=0;
		
		Date datum;
		
		datum=periodOd;
		kalendarOd.setTime(datum);		
		int dOd=kalendarOd.get(GregorianCalendar.DAY_OF_YEAR); 
		int yOd=kalendarOd.get(GregorianCalendar.YEAR);
		datum=periodDo;
		kalendarDo.setTime(datum);
		int dDo=kalendarDo.get(GregorianCalendar.DAY_OF_YEAR); 
		int yDo=kalendarDo.get(GregorianCalendar.YEAR);
		godVerzija.substring(0, 4);
		// The version is everything after the fifth character with single quotes doubled for the
		// SQL literal, e.g. "2024-2" gives "2".
		String verzijaGod = godVerzija.substring(5).replace("'", "''");
		
		Connection conn		= td.getConn();
		String sema = td.getSchema(NorverioTabele.SCHEMA.RADNIDANI);
		try {
			
			stmt = conn.createStatement();
			rdtPeriod=new RadnidaniTable(conn, sema);		
			
			String sql;
			
			if (yOd==yDo) {
				
				//ako je godina ista, najpre uzeti niz iz baze za odredjenu verziju
				sql = "select * from " + sema + ".radnidani where godina='" + yOd + "-" + verzijaGod + "' and aktivan and vazeci";
				rs = stmt.executeQuery(sql);
				if (rs.next()){
					rdtPeriod.rsToData(rs);
				} else {
					//ako nije nadjena odredjena verzija
					sql = "select * from " + sema + ".radnidani where godina='" + yOd + "-" + "' and aktivan and vazeci";
					rs = stmt.executeQuery(sql);	
					if (rs.next()){
						rdtPeriod.rsToData(rs);
					}
				}				
										
				nizRadnihDana=rdtPeriod.getDani();
				
				// Indexes are zero-based: dOd 1 and dDo 31 read indexes 0 to 30, all of January.
				for (int i=dOd-1;i<dDo;i++) {												
					// Byte.valueOf("1",2) parses binary "1", so only a byte equal to 1 counts in
					// radniDani; every other value counts in neradniDani.
					if(nizRadnihDana[i] == (Byte.valueOf("1",2).byteValue())){
		                 radniDani++;
					} else {
		                 neradniDani++;
					}
				}												
			} else {				
				// Each year from yOd to yDo is looked up separately, and a year with no matching
				// row adds to neither count.
				for (int k=yOd;k<=yDo;k++) {
					//treba iz baze proveriti da li postoji k godina,
					//ukoliko postoji citaju se podaci
					boolean postoji = false;
				
					sql = "select * from " + sema + ".radnidani where godina='" + k + "-" + verzijaGod + "' and aktivan and vazeci";
					rs = stmt.executeQuery(sql);
					if (rs.next()){
						rdtPeriod.rsToData(rs);
						postoji = true;
						
					} else {
						//ako nije nadjena odredjena verzija
						sql = "select * from " + sema + ".radnidani where godina='" + k + "-" + "' and aktivan and vazeci";
						rs = stmt.executeQuery(sql);	
						if (rs.next()){
							rdtPeriod.rsToData(rs);
							postoji = true;
						}
					}	
					
					if (postoji) {
						// Year length follows the Gregorian leap rule on the row's first four
						// characters, e.g. 2024 gives 366 and 1900 gives 365.
						int godina= Integer.valueOf(rdtPeriod.data.godina.substring(0, 4));
						int brojDanaUGodini;
						if (godina % 4 == 0 && (godina % 100 != 0 || godina % 400 == 0)) {
							brojDanaUGodini = 366;
						} else {
							brojDanaUGodini = 365;						
						}
						nizRadnihDana=rdtPeriod.getDani();
						// The first year counts from dOd to its end, the last from its first day
						// to dDo, and middle years in full. For example, 30 Dec 2023 to 2 Jan 2024
						// counts 2 days from each year.
						if (godina==yOd) {
							for (int i=dOd-1;i<brojDanaUGodini;i++) {								
								if(nizRadnihDana[i] == (Byte.valueOf("1",2).byteValue())){
					                 radniDani++;
								} else {
					                 neradniDani++;
								}
							}
						} else if (godina==yDo) {
							for (int i=0;i<dDo;i++) {								
								if(nizRadnihDana[i] == (Byte.valueOf("1",2).byteValue())){
					                 radniDani++;
								} else {
					                 neradniDani++;
								}
							}
						} else {
							for (int i=0;i<brojDanaUGodini;i++) {								
								if(nizRadnihDana[i] == (Byte.valueOf("1",2).byteValue())){
					                 radniDani++;
								} else {
					                 neradniDani++;
								}
							}							
						}
					}
				}
			}
			
			return radniDani+","+neradniDani;
		}catch(Exception ex) {
			AL.logException(ex);
			return null;
		}finally{
			try{
				if(rs!=null){rs.close();rs=null;}								
			}catch(Exception e){AL.logException(e);}
			try{
				if(stmt!=null){stmt.close();stmt=null;}				
			}catch(Exception e){AL.logException(e);}
	    }		
	}
	
	/**
	 * Returns the first number of getRadneDane's string, e.g. "21,10" gives 21.
	 */
	public static int getRadniDani(NorverioTaskData td,String godVerzija, Date datumOd, Date datumDo) throws Exception{
		int rd=0;
		
		String dani = getRadneDane(td,godVerzija,datumOd,datumDo);
		String[] rdmat=dani.split("[,]");
		if (rdmat.length==2){
			rd=Integer.valueOf(rdmat[0]);
		}else {
			throw new Exception(PROBLEM_DANI);
		}
		
		return rd;
	}
	
	/**
	 * Returns the second number, e.g. "21,10" gives 10.
	 */
	public static int getNeradniDani(NorverioTaskData td,String godVerzija, Date datumOd, Date datumDo) throws Exception{
		int rd=0;
		
		String dani = getRadneDane(td,godVerzija,datumOd,datumDo);
		String[] rdmat=dani.split("[,]");
		if (rdmat.length==2){
			rd=Integer.valueOf(rdmat[1]);
		}else {
			throw new Exception(PROBLEM_DANI);
		}
		
		return rd;
	}
	
	public static Vector<java.sql.Date> getRadniDaniDatumi(NorverioTaskData td,String godVerzija, Date datumOd, Date datumDo) throws Exception{
		// getYear counts years since 1900, hence the 1900+ below; the java.sql.Date constructor
		// takes the same offset form.
		int godina=datumDo.getYear();
		if (godina!=datumOd.getYear()){
			throw new Exception(RAZLICITE_GODINE);
		}
		
		String dani="";		
		Vector<java.sql.Date> dateVec=new Vector<java.sql.Date>(0);

		Connection conn		= td.getConn();
	    ResultSet rs = null; 		
	    
	    // Here godVerzija must match godina exactly. array_to_string joins the dan array with ':'
	    // so that it splits into one entry per day.
	    String sqlcmd = String.format("SELECT array_to_string(dan, '%s') AS dani FROM %s.radnidani WHERE aktivan AND vazeci AND godina = '%s' ", 
	    		":", td.getSchema(NorverioTabele.SCHEMA.RADNIDANI), godVerzija.replace("'", "''"));
	    
	    rs = AL.executeQuery(conn, sqlcmd);
	    try {
	    	if (rs.next()){
	    		dani=rs.getString("dani");
	    	}
	    } finally {
	    	// The statement is taken before the result set is closed so both can be released.
	    	Statement st = rs.getStatement();
	    	rs.close();
	    	if (st!=null){st.close();}
	    }
	    
	    String[] danimat = dani.split("[:]");
		
		int mesec = datumOd.getMonth();
	    Calendar cal = new GregorianCalendar(1900+godina, mesec, 1);

		cal.set(1900+godina, mesec, datumOd.getDate());
		// Day of year for both ends comes from the calendar, e.g. 1 March 2024 gives 61 because
		// 2024 is a leap year.
		int Oddaygod=cal.get(Calendar.DAY_OF_YEAR);		
		cal.set(1900+godina, datumDo.getMonth(), datumDo.getDate());
		int Dodaygod=cal.get(Calendar.DAY_OF_YEAR);
		
		for (int i=Oddaygod-1;i<Dodaygod;i++){
			int rd=Integer.valueOf(danimat[i]);
			if(rd>0){
				// Each positive entry is turned back into month and day by setting DAY_OF_YEAR on
				// the same calendar.
				cal.set(Calendar.DAY_OF_YEAR, i+1);
				mesec = cal.get(Calendar.MONTH);
				int dan = cal.get(Calendar.DAY_OF_MONTH);
				java.sql.Date d = new java.sql.Date(godina, mesec, dan);
				dateVec.add(d);
			}
		}
		
		return dateVec;		
  }
}
