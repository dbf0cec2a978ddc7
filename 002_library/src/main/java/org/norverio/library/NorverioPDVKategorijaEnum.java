/*
 * Defines a fixed set of PDV categories, each holding one display label that names an article
 * (član) of a law, and converts between constants, constant names and labels. getValue and
 * getTooltip return the label; getEnum turns a label back into a constant; getStringForEnum turns
 * either a constant name or a label into the label. The two instance methods map a category to an
 * article number, or -1, and the three static list builders return label lists for UI choices.
 * None of these keeps mutable state, so calls can come in any order.
 */
package org.norverio.library;

import java.util.Vector;

/**
 * The label literals are repeated by hand in getEnum and getStringForEnum rather than read from
 * val, so a label edited here must be edited identically in both methods, or lookups by the new
 * label will fail.
 */
public enum NorverioPDVKategorijaEnum {

	/**
	 * Labels are all distinct, which is what lets getEnum map a label back to exactly one
	 * constant; PRAZNO's label is the empty string.
	 */
	SA_PRAVOM_NA_ODBITAK("Sa pravom na odbitak")                                  
	,BEZ_PRAVA_NA_ODBITAK("Bez prava na odbitak po članu 29")                        
	,BEZ_PRAVA_NA_ODBITAK_NIJE_PREDMET_OPOREZIVANJA("Bez prava na odbitak po članu 29-nije predmet oporezivanja")       
	,OBRACUN_SRAZMERNOG_ODBITKA("Obračun srazmernog odbitka po članu 30")                     
	,BEZ_PRAVA_NA_ODBITAK_CLAN_28("Bez prava na odbitak po članu 28") 
	,NIJE_PREDMET_OPOREZIVANJA_CLAN_12_ST_4_6("Nije predmet oporezivanja, član 12, stav 4,6")
	,OBAVEZNICI_KOJI_NISU_U_SISTEMU("Obaveznici koji nisu u sistemu pdv-a po članu 33")
	,OBAVEZNICI_POLJOPRIVREDNICI("Promet dobara poljoprivrednici po članu 34 zak")
	,OSLOBODJENJE_PDV_3("Oslobođenje pdv-a po članu 3 zak")
	,OSLOBODJENJE_PDV_3_s1("Oslobođenje pdv-a po članu 3, stav 1")
	,OSLOBODJENJE_PDV_25("Oslobođenje pdv-a po članu 25 zak")
	,OSLOBODJENJE_PDV_25_s2_t1("Oslobođenje pdv-a po članu 25, stav 2, tačka 1")
	,OSLOBODJENJE_PDV_25_s2_t2("Oslobođenje pdv-a po članu 25, stav 2, tačka 2")
	,OSLOBODJENJE_PDV_25_s2_t3a("Oslobođenje pdv-a po članu 25, stav 2, tačka 3a")
	,OSLOBODJENJE_PDV_25_s2_t4("Oslobođenje pdv-a po članu 25, stav 2, tačka 4")	
	,OSLOBODJENJE_PDV_25_TAKSA("Oslobođenje pdv-a po članu 25 taksa")
	,OSLOBODJENJE_PDV_25_8d1("Oslobođenje pdv-a po članu 25 zak-8d1")
	,OSLOBODJENJE_PDV_25_8d2("Oslobođenje pdv-a po članu 25 zak-8d2")
	,OSLOBODJENJE_PDV_24("Oslobođenje pdv-a po članu 24 zak")	
	,OSLOBODJENJE_PDV_24_s1_t16("Oslobođenje pdv-a po članu 24, stav 1, tačka 16")	
	,OSLOBODJENJE_PDV_8("Oslobođenje pdv-a po članu 8 zak")	
	,OSLOBODJENJE_PDV_9("Oslobođenje pdv-a po članu 9 zak")	
	,OSLOBODJENJE_PDV_17("Oslobođenje pdv-a po članu 17 zak")  									
	,OSLOBODJENJE_PDV_17_8a2("Oslobođenje pdv-a po članu 17 zak-8a2")  									
	,OSLOBODJENJE_PDV_17_8v2("Oslobođenje pdv-a po članu 17 zak-8v2")  									
	,OSLOBODJENJE_PDV_17_NE_ULAZI_U_POPDV("Oslobođenje pdv-a po članu 17 zak-ne ulazi u POPDV")
	,OSLOBODJENJE_PDV_35("Oslobođenje pdv-a po članu 35 zak")  									
	,OSLOBODJENJE_PDV_39("Oslobođenje pdv-a po članu 39 zak")
	,OSLOBODJENJE_PDV_6("Oslobođenje pdv-a po članu 6 zak") 									
	,OSLOBODJENJE_PDV_12("Oslobođenje pdv-a po članu 12 zak") 
	,OBRACUN_PDV_10_s2_t3("Obračun pdv-a po članu 10, stav 2, tačka 3 zak")
	,OBRACUN_PDV_10_s2_t2("Obračun pdv-a po članu 10, stav 2, tačka 2 zak")
	,OBRACUN_PDV_10_s2_t1("Obračun pdv-a po članu 10, stav 2, tačka 1 zak")    
	,OSLOBODJENJE_PDV_65("Oslobođenje pdv-a po članu 65 zak")  
	,OSLOBODJENJE_PDV_38A("Oslobođenje pdv-a po članu 38a zak")  
	,OBRACUN_PDV_10_s1_t3("Obračun pdv-a po članu 10, stav 1, tačka 3 zak")
	,PRAZNO("");
	
	/**
	 * Immutable label set once per constant by the constructor; it is the only per-constant data,
	 * and both getters return it unchanged.
	 */
	private final String val;
	private NorverioPDVKategorijaEnum(String val) {
	    this.val = val;
	  }
	
	/**
	 * Returns exactly the same string as getValue; the two getters differ only in that this one is
	 * declared final.
	 */
	public final String getTooltip() {
		return this.val;
	}
	public String getValue() {
		return val;
	}



	/**
	 * Vraca broj clana zakona po kojem vazi oslobodjenje ili obracun, ili -1 ako ga nema
	 */
	public int getOslobodjenjeClan(NorverioPDVKategorijaEnum e) {
		// Starts at -1 so that any category with no article in this mapping returns -1 without an
		// explicit assignment. The method ignores this and reads only the argument e, so it can be
		// called on any constant, e.g. PRAZNO.getOslobodjenjeClan(OSLOBODJENJE_PDV_9) returns 9.
		int res=-1;
		// A switch on a null enum reference throws NullPointerException, so e must not be null
		// here or in getBezPravaNaOdbitak.
		switch (e) { 
		case SA_PRAVOM_NA_ODBITAK:	
		case BEZ_PRAVA_NA_ODBITAK:					
		case BEZ_PRAVA_NA_ODBITAK_NIJE_PREDMET_OPOREZIVANJA:
		case OBRACUN_SRAZMERNOG_ODBITKA:
		case BEZ_PRAVA_NA_ODBITAK_CLAN_28:
		case NIJE_PREDMET_OPOREZIVANJA_CLAN_12_ST_4_6:
			// These six deduction-related categories deliberately get no article here; their
			// numbers come from getBezPravaNaOdbitak instead, so this method returns -1 for them.
			break;
		case OBAVEZNICI_KOJI_NISU_U_SISTEMU:
			res = 33;
			break;
		// Every sub-point variant of an article collapses to the bare article number, e.g.
		// OSLOBODJENJE_PDV_25_s2_t3a and OSLOBODJENJE_PDV_25_TAKSA both return 25, so the result
		// cannot tell variants apart.
		case OSLOBODJENJE_PDV_25:
			res = 25;
			break;
		case OSLOBODJENJE_PDV_25_s2_t1:
			res = 25;
			break;
		case OSLOBODJENJE_PDV_25_s2_t2:
			res = 25;
			break;
		case OSLOBODJENJE_PDV_25_s2_t3a:
			res = 25;
			break;
		case OSLOBODJENJE_PDV_25_s2_t4:
			res = 25;
			break;
		case OSLOBODJENJE_PDV_25_TAKSA:
			res = 25;
			break;
		case OSLOBODJENJE_PDV_25_8d1:
			res = 25;
			break;
		case OSLOBODJENJE_PDV_25_8d2:
			res = 25;
			break;			
		case OSLOBODJENJE_PDV_24:
			res = 24;
			break;
		case OSLOBODJENJE_PDV_8:
			res = 8;
			break;
		case OSLOBODJENJE_PDV_9:
			res = 9;
			break;
		case OSLOBODJENJE_PDV_17:
			res = 17;
			break;
		case OSLOBODJENJE_PDV_17_8a2:
			res = 17;
			break;
		case OSLOBODJENJE_PDV_17_8v2:
			res = 17;
			break;
		case OSLOBODJENJE_PDV_17_NE_ULAZI_U_POPDV:
			res = 17;
			break;
		case OSLOBODJENJE_PDV_35:
			res = 35;
			break;
		case OSLOBODJENJE_PDV_39:
			res = 39;
			break;
		case OSLOBODJENJE_PDV_3:
			res = 3;
			break;
		case OSLOBODJENJE_PDV_3_s1:
			res = 3;
			break;		
		case OSLOBODJENJE_PDV_6:
			res = 6;
			break;	
		case OSLOBODJENJE_PDV_12:
			res = 12;
			break;
		case OBRACUN_PDV_10_s2_t3:
			res = 10;
			break;
		case OBRACUN_PDV_10_s2_t2:
			res = 10;
			break;
			
		case OBRACUN_PDV_10_s2_t1:
			res = 10;
			break;
		case OSLOBODJENJE_PDV_65:
			res = 65;
			break;
		case OSLOBODJENJE_PDV_38A:
			// The result is an int, so the letter in 38a is dropped and this category yields 38.
			res = 38;
			break;
		case OBRACUN_PDV_10_s1_t3:
			res = 10;
			break;
		case OSLOBODJENJE_PDV_24_s1_t16:
			res = 24;
			break;
		// This is the only category that returns a number from both this method and
		// getBezPravaNaOdbitak, 34 in each.
		case OBAVEZNICI_POLJOPRIVREDNICI:
			res = 34;
			break;
		// Every constant except PRAZNO has its own case above, so only PRAZNO reaches this branch
		// and gets -1.
		default:
			break;
		}		
		return res;
	}
	
	/**
	 * Vraca broj clana zakona za kategorije bez prava na odbitak, ili -1 ako ga nema
	 */
	public int getBezPravaNaOdbitak(NorverioPDVKategorijaEnum e) {
		// Same -1 default as getOslobodjenjeClan; the two methods split the categories so that,
		// apart from OBAVEZNICI_POLJOPRIVREDNICI, at most one of them returns a number other than
		// -1 for a given constant.
		int res=-1;
		switch (e) { 
		// Returns 34, the same number getOslobodjenjeClan gives for this constant.
		case OBAVEZNICI_POLJOPRIVREDNICI:
			res = 34;
			break;
		case SA_PRAVOM_NA_ODBITAK:	
			// SA_PRAVOM_NA_ODBITAK returns -1 from both methods, as does PRAZNO.
			break;
		case BEZ_PRAVA_NA_ODBITAK:					
			res = 29;
			break;
		case BEZ_PRAVA_NA_ODBITAK_NIJE_PREDMET_OPOREZIVANJA:
			// Returns 290 rather than 29, so callers can tell this category from
			// BEZ_PRAVA_NA_ODBITAK, which returns 29, even though both labels cite article 29.
			res = 290;
			break;
		case OBRACUN_SRAZMERNOG_ODBITKA:		
			res = 30;
			break;
		case BEZ_PRAVA_NA_ODBITAK_CLAN_28:
			res = 28;
			break;
		case NIJE_PREDMET_OPOREZIVANJA_CLAN_12_ST_4_6:
			// Returns 12 here while getOslobodjenjeClan returns -1 for this constant;
			// OSLOBODJENJE_PDV_12 is the reverse, giving 12 there and -1 here.
			res = 12;
			break;
		case OBAVEZNICI_KOJI_NISU_U_SISTEMU:
		case OSLOBODJENJE_PDV_25:
		case OSLOBODJENJE_PDV_25_s2_t1:
		case OSLOBODJENJE_PDV_25_s2_t2:
		case OSLOBODJENJE_PDV_25_s2_t3a:
		case OSLOBODJENJE_PDV_25_s2_t4:
		case OSLOBODJENJE_PDV_25_TAKSA:
		case OSLOBODJENJE_PDV_25_8d1:
		case OSLOBODJENJE_PDV_25_8d2:
		case OSLOBODJENJE_PDV_24: 
		case OSLOBODJENJE_PDV_8:
		case OSLOBODJENJE_PDV_9:
		case OSLOBODJENJE_PDV_17:
		case OSLOBODJENJE_PDV_17_8a2:
		case OSLOBODJENJE_PDV_17_8v2:	
		case OSLOBODJENJE_PDV_17_NE_ULAZI_U_POPDV:
		case OSLOBODJENJE_PDV_35:
		case OSLOBODJENJE_PDV_39:
		case OSLOBODJENJE_PDV_3:
		case OSLOBODJENJE_PDV_3_s1:
		case OSLOBODJENJE_PDV_6:
		case OSLOBODJENJE_PDV_12:
		case OBRACUN_PDV_10_s2_t3:
		case OBRACUN_PDV_10_s2_t2:			
		case OBRACUN_PDV_10_s2_t1:
		case OSLOBODJENJE_PDV_65:
		case OSLOBODJENJE_PDV_38A:
		case OBRACUN_PDV_10_s1_t3:
		case OSLOBODJENJE_PDV_24_s1_t16:
			// All categories listed here, the exemption and calculation ones plus
			// OBAVEZNICI_KOJI_NISU_U_SISTEMU, return -1 from this method.
			break;
		default:
			break;
		}

		return res;
	}
	
	/**
	 * Inverse of getValue: returns the constant whose label equals ime exactly, case and
	 * diacritics included, so getEnum(x.getValue()) == x holds for every constant. Constant names
	 * such as "OSLOBODJENJE_PDV_9" are not accepted and give null.
	 */
	public static NorverioPDVKategorijaEnum getEnum(String ime)
	{
		// Null input gives null instead of throwing, which is also the result for any unknown
		// label.
		if(ime==null)
			return null;
		// Comparison is String.equals, so surrounding spaces or a trailing separator added by the
		// list builders below make the match fail and the method return null.
		if (ime.equals("Sa pravom na odbitak")) {
			return SA_PRAVOM_NA_ODBITAK;
		} else if (ime.equals("Bez prava na odbitak po članu 29")) {
			return BEZ_PRAVA_NA_ODBITAK;
		} else if (ime.equals("Obaveznici koji nisu u sistemu pdv-a po članu 33")) {
		 	return OBAVEZNICI_KOJI_NISU_U_SISTEMU;
		} else if (ime.equals("Obračun srazmernog odbitka po članu 30")) {
			return OBRACUN_SRAZMERNOG_ODBITKA;
		} else if (ime.equals("Oslobođenje pdv-a po članu 25 zak")) {
		 	return OSLOBODJENJE_PDV_25;
		} else if (ime.equals("Oslobođenje pdv-a po članu 25, stav 2, tačka 1")) {
		 	return OSLOBODJENJE_PDV_25_s2_t1;		 	
		} else if (ime.equals("Oslobođenje pdv-a po članu 25, stav 2, tačka 2")) {
		 	return OSLOBODJENJE_PDV_25_s2_t2;
		} else if (ime.equals("Oslobođenje pdv-a po članu 25, stav 2, tačka 3a")) {
		 	return OSLOBODJENJE_PDV_25_s2_t3a;
		} else if (ime.equals("Oslobođenje pdv-a po članu 25, stav 2, tačka 4")) {
		 	return OSLOBODJENJE_PDV_25_s2_t4; 	
		} else if (ime.equals("Oslobođenje pdv-a po članu 25 taksa")) {
		 	return OSLOBODJENJE_PDV_25_TAKSA; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 25 zak-8d1")) {
		 	return OSLOBODJENJE_PDV_25_8d1; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 25 zak-8d2")) {
		 	return OSLOBODJENJE_PDV_25_8d2;		 	
		} else if (ime.equals("Oslobođenje pdv-a po članu 24 zak")) {
		 	return OSLOBODJENJE_PDV_24; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 3 zak")) {
		 	return OSLOBODJENJE_PDV_3; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 3, stav 1")) {
		 	return OSLOBODJENJE_PDV_3_s1; 	
		} else if (ime.equals("Oslobođenje pdv-a po članu 8 zak")) {
		 	return OSLOBODJENJE_PDV_8; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 9 zak")) {
		 	return OSLOBODJENJE_PDV_9; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 17 zak")) {
		 	return OSLOBODJENJE_PDV_17; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 17 zak-8a2")) {
		 	return OSLOBODJENJE_PDV_17_8a2; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 17 zak-8v2")) {
		 	return OSLOBODJENJE_PDV_17_8v2; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 17 zak-ne ulazi u POPDV")) {
		 	return OSLOBODJENJE_PDV_17_NE_ULAZI_U_POPDV; 
		} else if (ime.equals("Promet dobara poljoprivrednici po članu 34 zak")) {
		 	return OBAVEZNICI_POLJOPRIVREDNICI;
		} else if (ime.equals("Oslobođenje pdv-a po članu 35 zak")) {
		 	return OSLOBODJENJE_PDV_35; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 39 zak")) {
		 	return OSLOBODJENJE_PDV_39; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 6 zak")) {
		 	return OSLOBODJENJE_PDV_6; 
		} else if (ime.equals("Oslobođenje pdv-a po članu 12 zak")) {
		 	return OSLOBODJENJE_PDV_12; 
		} else if (ime.equals("Obračun pdv-a po članu 10, stav 2, tačka 3 zak")) {
		 	return OBRACUN_PDV_10_s2_t3; 		
		} else if (ime.equals("Obračun pdv-a po članu 10, stav 2, tačka 2 zak")) {
		 	return OBRACUN_PDV_10_s2_t2; 		
		} else if (ime.equals("Obračun pdv-a po članu 10, stav 2, tačka 1 zak")) {
		 	return OBRACUN_PDV_10_s2_t1;
		} else if (ime.equals("Bez prava na odbitak po članu 29-nije predmet oporezivanja")) {
		 	return BEZ_PRAVA_NA_ODBITAK_NIJE_PREDMET_OPOREZIVANJA;		 	
		} else if (ime.equals("Bez prava na odbitak po članu 28")) {
		 	return BEZ_PRAVA_NA_ODBITAK_CLAN_28;
		} else if (ime.equals("Oslobođenje pdv-a po članu 65 zak")) {
		 	return OSLOBODJENJE_PDV_65;	
		} else if (ime.equals("Oslobođenje pdv-a po članu 38a zak")) {
		 	return OSLOBODJENJE_PDV_38A;
		} else if (ime.equals("Nije predmet oporezivanja, član 12, stav 4,6")) {
		 	return NIJE_PREDMET_OPOREZIVANJA_CLAN_12_ST_4_6;
		} else if (ime.equals("Obračun pdv-a po članu 10, stav 1, tačka 3 zak")) {
		 	return OBRACUN_PDV_10_s1_t3;
		} else if (ime.equals("Oslobođenje pdv-a po članu 24, stav 1, tačka 16")) {
		 	return OSLOBODJENJE_PDV_24_s1_t16;		 	
		} else if (ime.equals("")) {
		 	return PRAZNO;		 
		} else
			return null;
	}
	
	public static String getStringForEnum(String ime)
	{
		// Null in, null out; unlike getEnum, unknown input later yields "" rather than null.
		if(ime==null)
			return null;
		// Each branch accepts either the constant name or the label and returns the label, e.g.
		// "OSLOBODJENJE_PDV_38A" and "Oslobođenje pdv-a po članu 38a zak" both give "Oslobođenje
		// pdv-a po članu 38a zak", which can then be passed to getEnum.
		if (ime.equals("SA_PRAVOM_NA_ODBITAK")||ime.equals("Sa pravom na odbitak")) {
			return "Sa pravom na odbitak";
		} else if (ime.equals("BEZ_PRAVA_NA_ODBITAK")||ime.equals("Bez prava na odbitak po članu 29")) {
			return "Bez prava na odbitak po članu 29";
		} else if (ime.equals("OBAVEZNICI_KOJI_NISU_U_SISTEMU")||ime.equals("Obaveznici koji nisu u sistemu pdv-a po članu 33")) {
		 	return "Obaveznici koji nisu u sistemu pdv-a po članu 33";
		} else if (ime.equals("OBRACUN_SRAZMERNOG_ODBITKA")||ime.equals("Obračun srazmernog odbitka po članu 30")) {
			return "Obračun srazmernog odbitka po članu 30";
		} else if (ime.equals("OSLOBODJENJE_PDV_25")||ime.equals("Oslobođenje pdv-a po članu 25 zak")) {
		 	return "Oslobođenje pdv-a po članu 25 zak";
		} else if (ime.equals("OSLOBODJENJE_PDV_25_s2_t1")||ime.equals("Oslobođenje pdv-a po članu 25, stav 2, tačka 1")) {
		 	return "Oslobođenje pdv-a po članu 25, stav 2, tačka 1";		 	
		} else if (ime.equals("OSLOBODJENJE_PDV_25_s2_t2")||ime.equals("Oslobođenje pdv-a po članu 25, stav 2, tačka 2")) {
		 	return "Oslobođenje pdv-a po članu 25, stav 2, tačka 2";
		} else if (ime.equals("OSLOBODJENJE_PDV_25_s2_t3a")||ime.equals("Oslobođenje pdv-a po članu 25, stav 2, tačka 3a")) {
		 	return "Oslobođenje pdv-a po članu 25, stav 2, tačka 3a";
		} else if (ime.equals("OSLOBODJENJE_PDV_25_s2_t4")||ime.equals("Oslobođenje pdv-a po članu 25, stav 2, tačka 4")) {
		 	return "Oslobođenje pdv-a po članu 25, stav 2, tačka 4"; 	
		} else if (ime.equals("OSLOBODJENJE_PDV_25_TAKSA")||ime.equals("Oslobođenje pdv-a po članu 25 taksa")) {
		 	return "Oslobođenje pdv-a po članu 25 taksa"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_25_8d1")||ime.equals("Oslobođenje pdv-a po članu 25 zak-8d1")) {
		 	return "Oslobođenje pdv-a po članu 25 zak-8d1"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_25_8d2")||ime.equals("Oslobođenje pdv-a po članu 25 zak-8d2")) {
		 	return "Oslobođenje pdv-a po članu 25 zak-8d2";		 	
		} else if (ime.equals("OSLOBODJENJE_PDV_24")||ime.equals("Oslobođenje pdv-a po članu 24 zak")) {
		 	return "Oslobođenje pdv-a po članu 24 zak"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_3")||ime.equals("Oslobođenje pdv-a po članu 3 zak")) {
		 	return "Oslobođenje pdv-a po članu 3 zak"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_3_s1")||ime.equals("Oslobođenje pdv-a po članu 3, stav 1")) {
		 	return "Oslobođenje pdv-a po članu 3, stav 1";	
		} else if (ime.equals("OSLOBODJENJE_PDV_8")||ime.equals("Oslobođenje pdv-a po članu 8 zak")) {
		 	return "Oslobođenje pdv-a po članu 8 zak"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_9")||ime.equals("Oslobođenje pdv-a po članu 9 zak")) {
		 	return "Oslobođenje pdv-a po članu 9 zak"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_17")||ime.equals("Oslobođenje pdv-a po članu 17 zak")) {
		 	return "Oslobođenje pdv-a po članu 17 zak"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_17_8a2")||ime.equals("Oslobođenje pdv-a po članu 17 zak-8a2")) {
		 	return "Oslobođenje pdv-a po članu 17 zak-8a2"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_17_8v2")||ime.equals("Oslobođenje pdv-a po članu 17 zak-8v2")) {
		 	return "Oslobođenje pdv-a po članu 17 zak-8v2"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_17_NE_ULAZI_U_POPDV")||ime.equals("Oslobođenje pdv-a po članu 17 zak-ne ulazi u POPDV")) {
		 	return "Oslobođenje pdv-a po članu 17 zak-ne ulazi u POPDV"; 
		} else if (ime.equals("OBAVEZNICI_POLJOPRIVREDNICI")||ime.equals("Promet dobara poljoprivrednici po članu 34 zak")) {
		 	return "Promet dobara poljoprivrednici po članu 34 zak";
		} else if (ime.equals("OSLOBODJENJE_PDV_35")||ime.equals("Oslobođenje pdv-a po članu 35 zak")) {
		 	return "Oslobođenje pdv-a po članu 35 zak"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_39")||ime.equals("Oslobođenje pdv-a po članu 39 zak")) {
		 	return "Oslobođenje pdv-a po članu 39 zak"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_6")||ime.equals("Oslobođenje pdv-a po članu 6 zak")) {
		 	return "Oslobođenje pdv-a po članu 6 zak"; 
		} else if (ime.equals("OSLOBODJENJE_PDV_12")||ime.equals("Oslobođenje pdv-a po članu 12 zak")) {
		 	return "Oslobođenje pdv-a po članu 12 zak"; 
		} else if (ime.equals("OBRACUN_PDV_10_s2_t3")||ime.equals("Obračun pdv-a po članu 10, stav 2, tačka 3 zak")) {
		 	return "Obračun pdv-a po članu 10, stav 2, tačka 3 zak"; 		
		} else if (ime.equals("OBRACUN_PDV_10_s2_t2")||ime.equals("Obračun pdv-a po članu 10, stav 2, tačka 2 zak")) {
		 	return "Obračun pdv-a po članu 10, stav 2, tačka 2 zak"; 		
		} else if (ime.equals("OBRACUN_PDV_10_s2_t1")||ime.equals("Obračun pdv-a po članu 10, stav 2, tačka 1 zak")) {
		 	return "Obračun pdv-a po članu 10, stav 2, tačka 1 zak";
		} else if (ime.equals("BEZ_PRAVA_NA_ODBITAK_NIJE_PREDMET_OPOREZIVANJA")||ime.equals("Bez prava na odbitak po članu 29-nije predmet oporezivanja")) {
		 	return "Bez prava na odbitak po članu 29-nije predmet oporezivanja";		 	
		} else if (ime.equals("BEZ_PRAVA_NA_ODBITAK_CLAN_28")||ime.equals("Bez prava na odbitak po članu 28")) {
		 	return "Bez prava na odbitak po članu 28";
		} else if (ime.equals("OSLOBODJENJE_PDV_65")||ime.equals("Oslobođenje pdv-a po članu 65 zak")) {
		 	return "Oslobođenje pdv-a po članu 65 zak";	
		} else if (ime.equals("OSLOBODJENJE_PDV_38A")||ime.equals("Oslobođenje pdv-a po članu 38a zak")) {
		 	return "Oslobođenje pdv-a po članu 38a zak"; 
		} else if (ime.equals("NIJE_PREDMET_OPOREZIVANJA_CLAN_12_ST_4_6")||ime.equals("Nije predmet oporezivanja, član 12, stav 4,6")) {
		 	return "Nije predmet oporezivanja, član 12, stav 4,6";
		} else if (ime.equals("OBRACUN_PDV_10_s1_t3")||ime.equals("Obračun pdv-a po članu 10, stav 1, tačka 3 zak")) {
		 	return "Obračun pdv-a po članu 10, stav 1, tačka 3 zak";
		} else if (ime.equals("OSLOBODJENJE_PDV_24_s1_t16")||ime.equals("Oslobođenje pdv-a po članu 24, stav 1, tačka 16")) {
		 	return "Oslobođenje pdv-a po članu 24, stav 1, tačka 16";	
		} else if (ime.equals("PRAZNO")||ime.equals("")) {
		 	return "";
		} else
			return "";
	}
	
	/**
	 * Builds a new Vector on each call, so the caller may modify it freely. It holds 30 labels:
	 * every constant except PRAZNO, SA_PRAVOM_NA_ODBITAK, the three BEZ_PRAVA_NA_ODBITAK variants,
	 * OBRACUN_SRAZMERNOG_ODBITKA and NIJE_PREDMET_OPOREZIVANJA_CLAN_12_ST_4_6.
	 */
	public static Vector<String> getPDVKategorijeStopa0(boolean sa_separatorom)
	{
		Vector<String> vals=new Vector<String>();
		// With sa_separatorom true the suffix is space, the bullet operator U+2219, space; without
		// it the suffix is empty and the entries equal getValue exactly.
		String separator=sa_separatorom?" \u2219 ":"";
		// The suffix is appended to every entry, the last one included, so with the separator on,
		// an entry passed straight to getEnum returns null until the suffix is removed.
		vals.add(OBAVEZNICI_KOJI_NISU_U_SISTEMU.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_25.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_25_s2_t1.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_25_s2_t2.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_25_s2_t3a.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_25_s2_t4.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_25_TAKSA.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_25_8d1.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_25_8d2.getValue()+separator);
		
		// The order of these add calls is the order the list presents, and it differs from the
		// declaration order of the constants.
		vals.add(OSLOBODJENJE_PDV_6.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_24.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_3.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_3_s1.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_8.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_9.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_17.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_17_8a2.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_17_8v2.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_17_NE_ULAZI_U_POPDV.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_35.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_39.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_12.getValue()+separator);
		vals.add(OBRACUN_PDV_10_s2_t3.getValue()+separator);
		vals.add(OBRACUN_PDV_10_s2_t2.getValue()+separator);
		vals.add(OBRACUN_PDV_10_s2_t1.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_65.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_38A.getValue()+separator);
		vals.add(OBRACUN_PDV_10_s1_t3.getValue()+separator);
		vals.add(OSLOBODJENJE_PDV_24_s1_t16.getValue()+separator); 
		// OBAVEZNICI_POLJOPRIVREDNICI is also the only entry of getPDVKategorijeStopa5, so this
		// label appears in two of the three lists.
		vals.add(OBAVEZNICI_POLJOPRIVREDNICI.getValue()+separator);
		
		
		// Returned as built; nothing is sorted or deduplicated.
		return vals;
	}
	
	/**
	 * Same construction as getPDVKategorijeStopa0 but with a single entry, so the result always
	 * has size 1.
	 */
	public static Vector<String> getPDVKategorijeStopa5(boolean sa_separatorom)
	{
		Vector<String> vals=new Vector<String>();
		String separator=sa_separatorom?" \u2219 ":"";
		// Its label is the same string that getPDVKategorijeStopa0 adds, so a caller combining the
		// two lists gets this entry twice.
		vals.add(OBAVEZNICI_POLJOPRIVREDNICI.getValue()+separator);
		return vals;
	}
	
	/**
	 * Holds three labels, SA_PRAVOM_NA_ODBITAK, BEZ_PRAVA_NA_ODBITAK and
	 * BEZ_PRAVA_NA_ODBITAK_CLAN_28; none of them appears in the other two lists.
	 */
	public static Vector<String> getPDVKategorijeStopa20(boolean sa_separatorom)
	{
		Vector<String> vals=new Vector<String>();
		String separator=sa_separatorom?" \u2219 ":"";
		// The separator suffix is handled as in the other builders, so with sa_separatorom true,
		// getEnum cannot read these entries back directly either.
		vals.add(SA_PRAVOM_NA_ODBITAK.getValue()+separator);
		vals.add(BEZ_PRAVA_NA_ODBITAK.getValue()+separator);
		vals.add(BEZ_PRAVA_NA_ODBITAK_CLAN_28.getValue()+separator);
		return vals;
	}
}
