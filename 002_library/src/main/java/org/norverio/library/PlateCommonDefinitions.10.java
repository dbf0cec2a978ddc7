package org.norverio.library;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Korisnik_pravaTable;

/**
 * Shared definitions for payroll and personnel: payroll code lists, organisation and branch
 * lookups, user-rights checks, and helpers that locate LibreOffice and a PDF reader on Linux.
 */
public class PlateCommonDefinitions 
{

	public static final List<String> REDOVNI_OBRAC_LIST = Arrays.asList(REDOVNI_OBRAC_MAT);

	public static String getOgranciSql(NorverioTaskData td) throws Exception
	{
		// Builds a comma-separated list of quoted branch codes for an SQL IN clause, e.g.
		// ["1","3"] gives '1', '3'. Codes are quoted as they are, without doubling apostrophes.
		ArrayList<String> ogrList = PlateCommonDefinitions.getOgranci(td);
		String ogrSql = "";
		for (String s : ogrList)
		{
			if (!ogrSql.isEmpty())
				ogrSql += ", ";
			ogrSql += "'" + s + "'";
		}
		// An empty branch list becomes '' so that a caller's "IN (...)" stays valid SQL and
		// matches no real branch instead of failing with an empty IN ().
		ogrSql = ogrSql.isEmpty() ? "''" : ogrSql;
		return ogrSql;
	}

	/**
	 * selOgrSql is inserted verbatim into the IN clause, so it must already be a quoted list such
	 * as the output of getOgranciSql. Only the first character of klasifikacija is compared with
	 * the branch codes.
	 */
	public static Vector<String> getOjZaOgranak(NorverioTaskData td, String selOgrSql) throws Exception
	{
		Connection conn = td.getConn();
		Vector<String> ojVec = new Vector<>();
		String sqlcmd = String.format("SELECT sifra \n"
				+ "FROM %s.organizacija_firme \n"
				+ "WHERE substring(klasifikacija, 1, 1) IN (%s) \n"
				+ "  AND aktivan AND vazeci \n",
			td.getSchema(NorverioTabele.SCHEMA.ORGANIZACIJA_FIRME), selOgrSql);
		ResultSet rs = AL.executeQuery(conn, sqlcmd);
		while (rs.next())
		{
			ojVec.add(rs.getString("sifra"));
		}
		rs.close();
		return ojVec;
	}

	/**
	 * Two-step lookup: group description to the company schema through grupa_entitet, then the
	 * branch of the active company in that schema. Either step with no row throws "Ne postoji
	 * podatak"; if several rows match, only the first is used.
	 */
	public static String getOgranakZaGrupu(NorverioTaskData td, String grupa) throws Exception
	{
		String ogranak = "";
		Connection conn = td.getConn();

		// apostrofi u nazivu grupe se udvajaju da ne bi prekinuli SQL literal
		String grupaSql = grupa == null ? null : grupa.replace("'", "''");
		String sqlcmd = String.format("SELECT ge.schema \n"
				+ "FROM %s.grupa AS g \n"
				+ "  JOIN %s.grupa_entitet AS ge \n"
				+ "  ON g.aktivan AND g.vazeci AND g.opis = '%s' \n"
				+ "  AND ge.aktivan AND ge.vazeci AND g.opis = ge.grupa and ge.entitet = 'firma' \n",
			td.getSchema(NorverioTabele.SCHEMA.GRUPA),
			td.getSchema(NorverioTabele.SCHEMA.GRUPA_ENTITET),
			grupaSql);
		ResultSet rs = AL.executeQuery(conn, sqlcmd);
		String schemaFirma = "";
		if (rs.next())
		{
			schemaFirma = rs.getString("schema");
		}
		else
		{
			rs.close();
			throw new Exception("Ne postoji podatak");
		}
		rs.close();

		// schemaFirma comes from the database and is used unquoted as a schema name in the next
		// query.
		sqlcmd = String.format("SELECT ogranak FROM %s.firma WHERE aktivan AND vazeci ",
			schemaFirma);
		rs = AL.executeQuery(conn, sqlcmd);
		if (rs.next())
		{
			ogranak = rs.getString("ogranak");
		}
		else
		{
			rs.close();
			throw new Exception("Ne postoji podatak");
		}
		rs.close();

		return ogranak;
	}

	/**
	 * True only when the user has the payroll right and the all-branches right has a level above
	 * 1. Level 1 or 0 counts as no access to all branches.
	 */
	public static boolean sviOgranciPlateAuth(NorverioTaskData td)
	{
		boolean sviOgranciAuth = false;
		Connection conn = td.getConn();
		int ogranciAuth = 0;
		Korisnik_pravaTable kpt = new Korisnik_pravaTable(conn, td.getSchema(NorverioTabele.SCHEMA.KORISNIK_PRAVA));
		boolean imapravoPlate = kpt.korisnikImaPravo(NorverioAutorizacija.Plate);
		if (imapravoPlate)
		{
			ogranciAuth = kpt.getKorisnikPravo(NorverioAutorizacija.Kadrovi_Posebna_autorizacija_za_sve_ogranke);
			// The threshold is strictly greater than 1, and it matches sviOgranciKadroviAuth.
			if (ogranciAuth > 1)
				sviOgranciAuth = true;
		}

		return sviOgranciAuth;
	}

	/**
	 * Same all-branches rule as sviOgranciPlateAuth, but it is gated on any one of the four
	 * personnel viewing or editing rights instead of the payroll right.
	 */
	public static boolean sviOgranciKadroviAuth(NorverioTaskData td)
	{
		boolean sviOgranciAuth = false;
		Connection conn = td.getConn();
		int ogranciAuth = 0;
		Korisnik_pravaTable kpt = new Korisnik_pravaTable(conn, td.getSchema(NorverioTabele.SCHEMA.KORISNIK_PRAVA));
		boolean imapravoKadrovi = kpt.korisnikImaPravo(NorverioAutorizacija.Kadrovi_Podaci_o_radniku_Radnici_izmena)
				|| kpt.korisnikImaPravo(NorverioAutorizacija.Kadrovi_Podaci_o_radniku_Radnici_pregled)
				|| kpt.korisnikImaPravo(NorverioAutorizacija.Kadrovi_Podaci_o_radniku_Radnici_unos)
				|| kpt.korisnikImaPravo(NorverioAutorizacija.Kadrovi_Izvestaji_Pregled_zaposlenih);
		if (imapravoKadrovi)
		{
			ogranciAuth = kpt.getKorisnikPravo(NorverioAutorizacija.Kadrovi_Posebna_autorizacija_za_sve_ogranke);
			if (ogranciAuth > 1)
				sviOgranciAuth = true;
		}

		return sviOgranciAuth;
	}

	public static enum Sektor
	{
		KABINET_DIREKTORA("A", "Kabinet Direktora"),
		SEKTOR_INFORMACIONIH_TEHNOLOGIJA("B", "Sektor informacionih tehnologija"),
		SEKTOR_OBEZBEĐENJA_KVALITETA_I_BEZBEDNOSTI_PROIZVODA("C", "Sektor obezbeđenja kvaliteta i bezbednosti proizvoda"),
		SEKTOR_NABAVKE("D", "Sektor nabavke"),
		SEKTOR_PROIZVODNJE("E", "SektorProizvodnje"),
		SEKTORP_RODAJE("F", "SektorProdaje"),
		SEKTOR_MARKETINGA("G", "SektorMarketinga"),
		Sektor_Finansija_I_Racunovodstva("H", "SektorFinansijaIRacunovodstva"),
		SEKTOR_ZA_LJUDSKE_RESURSE_I_ZAJEDNICKE_POSLOVE("I", "SektorZaLjudskeResurseIZajednickePoslove");

		private final String sifra;
		private final String naziv;

		Sektor(String sifra, String naziv)
		{
			this.sifra = sifra;
			this.naziv = naziv;
		}

		public String getSifra()
		{
			return sifra;
		}

		public String getNaziv()
		{
			return naziv;
		}
	}
	
	/**
	 * Payment codes are not unique: PBO and BP30O share 247, and OBU and KDOP share 246. Never
	 * look up a constant by its code.
	 */
	public static enum SifrePlacanja
	{
		// Lokalne konstante za odredjivanje sifre placanja
		SIFRA_PLAC_OBU("246", ""),
		SIFRA_PLAC_RO("240", "RO"),
		SIFRA_PLAC_PBO("247", "PBO"),
		SIFRA_PLAC_BP30O("247", "BP30O"),
		SIFRA_PLAC_SDOP("253", ""),
		SIFRA_PLAC_RDOP("254", ""),
		SIFRA_PLAC_KDOP("246", "");
		
		private final String sifra;
		private final String tipObrac;
		
		
		SifrePlacanja(String sifra, String tipObrac)
		{
			this.sifra = sifra;
			this.tipObrac = tipObrac;
		}
		
		/**
		 * Gives the net-pay payment code for a calculation type. Regular types come from
		 * REDOVNI_OBRAC_LIST and are matched case-sensitively, BP30O and PBO are matched ignoring
		 * case, and any other type gives "". A null tipObrac throws NullPointerException when it
		 * is not in the list.
		 */
		public static String getSifraPlacNeto(String tipObrac)
		{
			String sifra = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				sifra = SIFRA_PLAC_RO.sifra;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				sifra = SIFRA_PLAC_BP30O.sifra;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				sifra = SIFRA_PLAC_PBO.sifra;
			return sifra;
		}
		
		/**
		 * tipObrac is ignored here and in the three methods below; each one always returns a
		 * single fixed code.
		 */
		public static String getSifraPlacObustave(String tipObrac)
		{
			return SIFRA_PLAC_OBU.sifra;
		}
		
		public static String getSifraPlacSamodop(String tipObrac)
		{
			return SIFRA_PLAC_SDOP.sifra;
		}
		
		public static String getSifraPlacRepubldop(String tipObrac)
		{
			return SIFRA_PLAC_RDOP.sifra;
		}
		
		public static String getSifraPlacKomore(String tipObrac)
		{
			return SIFRA_PLAC_KDOP.sifra;
		}
		
		
	}
	
	/**
	 * The constructor takes pozNaBroj first and tipObracuna second, which is the reverse of the
	 * field declaration order. Several constants share one prefix, and PBO_POR_DOP_KONTO is empty,
	 * so getPorezDopZbirnoKonto("PBO") returns "".
	 */
	public static enum PozivNaBrZaduzenja
	{
		// Lokalne konstante za odredjivanje poziv na broj za zaduzenja
		RO_NETO_KONTO("LD-450000-", "RO"),
		RO_OBUSTAVE_KONTO("LD-450000-", "RO"),
		RO_POREZ_KONTO("LD-451500-", "RO"),
		RO_DOP_RADN_KONTO("LD-452300-", "RO"),
		RO_DOP_POSL_KONTO("LD-453300-", "RO"),
		RO_POR_DOP_KONTO("LD-453490-", "RO"),
		PBO_NETO_KONTO("LD-454000-", "PBO"),
		PBO_OBUSTAVE_KONTO("LD-454000-", "PBO"),
		PBO_POREZ_KONTO("LD-455000-", "PBO"),
		PBO_DOP_RADN_KONTO("LD-455000-", "PBO"),
		PBO_DOP_POSL_KONTO("LD-456000-", "PBO"),
		PBO_POR_DOP_KONTO("", "PBO"),
		BP30_NETO_KONTO("LD-454100-", "BP30O"),
		BP30_OBUSTAVE_KONTO("LD-454100-", "BP30O"),
		BP30_POREZ_KONTO("LD-455100-", "BP30O"),
		BP30_DOP_RADN_KONTO("LD-455100-", "BP30O"),
		BP30_DOP_POSL_KONTO("LD-455100-", "BP30O"),
		BP30_POR_DOP_KONTO("LD-455900-", "BP30O");

		private final String tipObracuna;
		private final String pozNaBroj;
		
		public static String POREZ = "Porez";
		public static String OBUSTAVE = "Obustave";
		public static String DOPRINOSI_RADNIK = "Doprinosi radnik";		
		public static String DOPRINOSI_POSLODAVAC = "Doprinosi poslodavac";
		public static String ZBIRNO_POREZ_DOPRINOS = "Objed. porezi i dopr.";
		
		PozivNaBrZaduzenja(String pozNaBroj, String tipObracuna)
		{
			this.pozNaBroj = pozNaBroj;
			this.tipObracuna = tipObracuna;
		}

		/**
		 * The getters below all follow the same pattern: regular types, then BP30O, then PBO,
		 * otherwise "". The order matters only if a type were both in REDOVNI_OBRAC_LIST and equal
		 * to BP30O or PBO.
		 */
		public static String getNetoKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_NETO_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_NETO_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_NETO_KONTO.pozNaBroj;
			return konto;
		}

		public static String getDopRadnikKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_DOP_RADN_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_DOP_RADN_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_DOP_RADN_KONTO.pozNaBroj;
			return konto;
		}

		public static String getPorezKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_POREZ_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_POREZ_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_POREZ_KONTO.pozNaBroj;
			return konto;
		}

		public static String getDopPoslKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_DOP_POSL_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_DOP_POSL_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_DOP_POSL_KONTO.pozNaBroj;
			return konto;
		}

		public static String getPorezDopZbirnoKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_POR_DOP_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_POR_DOP_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_POR_DOP_KONTO.pozNaBroj;
			return konto;
		}

		public static String getObustaveKonto(String tipObrac)
		{
			String konto = "";
			if (REDOVNI_OBRAC_LIST.contains(tipObrac))
				konto = PozivNaBrZaduzenja.RO_OBUSTAVE_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("BP30O"))
				konto = PozivNaBrZaduzenja.BP30_OBUSTAVE_KONTO.pozNaBroj;
			else if (tipObrac.equalsIgnoreCase("PBO"))
				konto = PozivNaBrZaduzenja.PBO_OBUSTAVE_KONTO.pozNaBroj;
			return konto;
		}
	}

	/**
	 * brojDana is the number of paid leave days granted for each reason, e.g. 5 for
	 * SKLAPANJE_BRAKA. razlog is a genitive phrase meant to complete a sentence.
	 */
	public static enum ResenjaPlacenoOdsustvo
	{
		SKLAPANJE_BRAKA(5, "sklapanja braka"),
		PORODJAJ_SUPRUGE(5, "porođaja supruge"),
		PORODJAJ_DRUGOG_CLANA_UZE_PORODICE(1, "porođaja drugog člana uže porodice"),
		TEZE_BOLESTI_UZE_PORODICE(5, "teže bolesti člana uže porodice"),
		ZASTITE_I_OTKLANJANJA_STETNIH_POSLEDICA_U_DOMACINSTVU_PROUZROKOVANIH_ELEMENTARNOM_NEPOGODOM(3, "zaštite i otklanjanja štetnih posledica u domaćinstvu prouzrokovanih elementarnom nepogodom"),
		SELIDBE_SOPSTVENOG_DOMACINSTVA_U_ISTOM_MESTU(1, "selidbe sopstvenog domaćinstva u istom mestu"),
		SELIDBE_SOPSTVENOG_DOMACINSTVA_U_DRUGOM_MESTU(3, "selidbe sopstvenog domaćinstva u drugom mestu"),
		POLAGANJA_STUCNOG_ILI_DRUGOG_ISPITA(1, "polaganja stručnog ili drugog ispita"),
		UCESTVOVANJE_NA_SPORTSKOM_TAKMICENJU(5, "učestvovanja na sporskom takmičenju"),
		SMRT_CLANA_UZE_PORODICE_BRACNOG_DRUGA(2, "smrti člana uže porodice bračnog druga"),
		OBAVLJANJA_NEODLOZNIH_PRIVATNIH_POSLOVA(2, "obavljanja neodložnih privatnih poslova"),
		SMRT_CLANA_UZE_PORODICE(5, "smrti člana uže porodice"),
		DOBROVOLJNO_DAVANJE_KRVI(2, "dobrovoljnog davanja krvi"),
		SLAVA(1, "slave");

		private final int brojDana;
		private final String razlog;

		ResenjaPlacenoOdsustvo(int brojDana, String razlog)
		{
			this.brojDana = brojDana;
			this.razlog = razlog;
		}

		public int getBrojDana()
		{
			return brojDana;
		}

		public String getRazlog()
		{
			return razlog;
		}
	}
	
	public static enum SuperKorisniciZaIzdraduPravnihDokumenata
	{
		ADMINISTRATOR("administrator");
		
		private final String superKorisnik;
		
		SuperKorisniciZaIzdraduPravnihDokumenata(String superKorisnik)
		{
			this.superKorisnik = superKorisnik;
		}

		public String getSuperKorisnik() {
			return superKorisnik;
		}
	}
	
	public static enum SuperKorisniciZaPregledKadrova
	{		
		ADMINISTRATOR("administrator"),
		AVRAM_MILENKOVIC("korisnik.jedan"),
		SVETLANA_BOJANIC("korisnik.dva"),
		MARIJA_NOVAK("korisnik.tri");
		
		private final String superKorisnik;
		
		SuperKorisniciZaPregledKadrova(String superKorisnik)
		{
			this.superKorisnik = superKorisnik;
		}

		public String getSuperKorisnik() {
			return superKorisnik;
		}
	}
	
	public static enum SuperKorisniciZaPregledPlata
	{
		ADMINISTRATOR("administrator"),
		AVRAM_MILENKOVIC("korisnik.jedan"),
		SVETLANA_BOJANIC("korisnik.dva"),
		MARIJA_NOVAK("korisnik.tri"),
		IZABELLA_NEMETH("korisnik.cetiri");
				
		private final String superKorisnik;
		
		SuperKorisniciZaPregledPlata(String superKorisnik)
		{
			this.superKorisnik = superKorisnik;
		}
		
		public String getSuperKorisnik()
		{
			return superKorisnik;
		}

		/**
		 * Exact, case-sensitive match on the user name. A null korisnik returns false because
		 * equals(null) is false.
		 */
		public static boolean isSuperUser(String korisnik)
		{
			for (SuperKorisniciZaPregledPlata provera : SuperKorisniciZaPregledPlata.values())
			{
				if (provera.getSuperKorisnik().equals(korisnik))
				{
					return true;					
				}
			}
			return false;
		}
	}
	
	/**
	 * Returns the first of these directories that contains soffice, checked in the listed order,
	 * with the trailing slash kept so callers can append the executable name. Returns "" when none
	 * is found.
	 */
	public static String getLibreOfficeProgramPath()
	{
		String path = "";
		final String[] LIBRE_OFFICE_DIRS_MAT = {"/usr/lib64/libreoffice/program/","/opt/libreoffice/program/","/usr/lib/libreoffice/program/"};
		final List<String> LIBRE_OFFICE_DIRS_LIST = Arrays.asList(LIBRE_OFFICE_DIRS_MAT);
		for(String dir : LIBRE_OFFICE_DIRS_LIST)
		{
			File f = new File(dir + "soffice");
			if(f.exists())
			{
				return dir;
			}        
		}
		return path;
	}

	public static enum DokumentaRadnika
	{
		ANEKS_UGOVORA_O_RADU("AUR", "Aneks ugovora o radu"),
		UGOVOR_O_RADU_ODREDJENO("URO", "Ugovor o radu na odredjeno"),
		UGOVOR_O_RADU_NEODREDJENO("URN", "Ugovor o radu na ne odredjeno"),
		PRESTANAK_RADA_NA_ODREDJENO("PRO", "Rešenje o prestanku rada na odredjeno"),
		SPORAZUMNI_RASKID("SRU", "Sporazumni raskid ugovora o radu");

		private final String sifra;
		private final String naziv;

		DokumentaRadnika(String sifra, String naziv)
		{
			this.sifra = sifra;
			this.naziv = naziv;
		}
	}

	/**
	 * Only Linux is checked, and only /usr/bin. Readers are tried in the order okular, evince,
	 * kpdf, xpdf, and the first one present wins. The result is "" on other systems or when none
	 * is installed.
	 */
	public static String getLinuxPdfReader()
	{
		String pdfReader = "";
		String os = System.getProperty("os.name");
		File fpdf;
		// os.name is compared in lower case, so "Linux" matches.
		if (os.toLowerCase().contains("linux"))
		{
			pdfReader = "okular";
			fpdf = new File("/usr/bin/" + pdfReader);
			if (!fpdf.exists())
			{
				pdfReader = "evince";
				fpdf = new File("/usr/bin/" + pdfReader);
				if (!fpdf.exists())
				{
					pdfReader = "kpdf";
					fpdf = new File("/usr/bin/" + pdfReader);
					if (!fpdf.exists())
					{
						pdfReader = "xpdf";
						fpdf = new File("/usr/bin/" + pdfReader);
						if (!fpdf.exists())
						{
							pdfReader = "";
						}
					}
				}
			}
		}

		return pdfReader;
	}

}
