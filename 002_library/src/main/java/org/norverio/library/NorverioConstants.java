/*
 * Gathers the application's shared settings in one holder: module lists, timing values, preference
 * key texts, colors and borders, and fixed codes for firms, warehouses and branches. Beside the
 * plain fields sit small helpers: factories that build a Swing FontUIResource sized from the font
 * currently stored under a UIManager key, a membership test over a fixed set of firm codes, and
 * lookups that turn a place name or a list of sales warehouses into warehouse codes. The nested
 * ASORTIMAN class loads partner codes with one SQL query per new NorverioTaskData object and then
 * creates objects keyed by firm code. Several fields are non-final statics (module_selected,
 * NORVERIO_BUSY_ICON, DEBUG and others), so any code can change them and every reader sees the
 * change. Parallel structures, such as the module arrays and the MODULES enum, or the branch enums
 * and their letter lookups, have to be edited together to stay in step.
 */
package org.norverio.library;

import java.awt.Color;
import java.awt.Dimension;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

import org.norverio.library.entiteti.NorverioTabele;

/**
 * klasa koja opisuje konstante
 *
 */
public class NorverioConstants {
	/**
	 * Display labels for the modules, kept at the same positions as module_class and the MODULES
	 * constants: index 6 is "Robno materijalno" here and "RobnoMaterijalno" in module_class, and
	 * MODULES.ROBNOMATERIJALNO has ordinal 6. Inserting an entry in one of the three without the
	 * others shifts every later pairing by one.
	 */
	public static final String[] modules = {"Finansije i knjigovodstvo", "Marketing", "Nabavka", "Prodaja", "Maloprodaja", "Proizvodnja", "Robno materijalno", "Uvoz i izvoz",	"Transport",
		"Kadrovi", "Plate", "Osnovna sredstva", "Šifarnici", "Poslovi administratora", "Servis", "Restoran", "Recepcija", "Hotelsko poslovanje", "Tehnički nadzor"};
	/**
	 * Same modules written without spaces or diacritics; for example the label with Š at index 12
	 * above appears here as "Sifarnici", so every value in this array is plain ASCII.
	 */
	public static final String[] module_class = {"Finansije", "Marketing", "Nabavka", "Prodaja", "Maloprodaja", "Proizvodnja", "RobnoMaterijalno", "UvozIzvoz", "Transport",
		"Kadrovi", "Plate", "OsnovnaSredstva", "Sifarnici", "PosloviAdministratora", "Servis","Restoran", "Recepcija", "HotelskoPoslovanje", "TehnickiNadzor"};
	//module_id
	public enum MODULES {
		/**
		 * Declaration order fixes each ordinal, and it matches the array positions above:
		 * FINANSIJE is ordinal 0 and TEHNICKINADZOR is 18, the last of 19 constants.
		 */
		FINANSIJE, MARKETING, NABAVKA, PRODAJA, MALOPRODAJA, PROIZVODNJA, 
		ROBNOMATERIJALNO, UVOZIZVOZ, TRANSPORT, KADROVI, PLATE, OSNOVNASREDSTVA, 
		SIFARNICI, POSLOVIADMINISTRATORA, SERVIS, RESTORAN, RECEPCIJA, HOTELSKOPOSLOVANJE, TEHNICKINADZOR;
	};
	/**
	 * One int per module position, each starting at 0. The field is neither final nor copied, so
	 * any code can replace the array or change a slot, and every reader sees the new value.
	 */
	public static int[] module_selected = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

	
	//progres bar status
	public static final String TAB_PROGRES_BAR_URL = "norverio-pbar.gif";
	/**
	 * Starts as null and nothing in this class assigns it, so code reading it has to cope with
	 * null until an icon is stored; TAB_PROGRES_BAR_URL above is only a file name and is not
	 * loaded here.
	 */
	public static ImageIcon NORVERIO_BUSY_ICON = null;
	
	/**
	 * These three codes are 0, 1 and 2, but unlike the E_ codes below they are not final and can
	 * be reassigned while the program runs.
	 */
	public static int UKLJUCENJE_APLIKACIJE = 0;
	public static int INSTALACIJA_APLIKACIJE = 1;
	public static int IZBOR_GRUPE = 2;
	
	/**
	 * Mutable static flag, false by default; a change made anywhere applies to all code that reads
	 * it afterwards.
	 */
	public static boolean DEBUG = false;
	public static final int NORVERIO_PORT = 33333;	
	public static final int NORVERIO_OO_PORT = 44444;   //porta za OpenOffice
	public static final String NORVERIO_OO_HOST = "127.0.0.1";
	/**
	 * Four distinct result codes, 0 through 3; comparing against these fields instead of bare ints
	 * keeps any renumbering in one place.
	 */
	public static final int E_SUCCESSFUL = 0;
	public static final int E_CONNECTION = 1;
	public static final int E_INIT = 2;
	public static final int E_FAILED = 3;
	public static final String NORVERIO_PANEL = "Norverio informacioni panel";
	public static final String NORVERIO_ADMINISTRATOR = "administrator";
	public static final String NORVERIO_REMOTE_ADMINISTRATOR = "remote";
	public static final String NORVERIO_ID = "norverio_id";
	public static final String NORVERIO_LANGUAGE = "norverio_language";
	public static final String NORVERIO_COUNTRY = "norverio_country";
	/**
	 * Built once, when the class is initialized, from the user.name system property; for a user
	 * "user1" the value is "user1/norverio". A later change to the property does not alter it, and
	 * if the property were absent, string concatenation would produce "null/norverio".
	 */
	public static final String NORVERIO_PREFS = System.getProperty("user.name") + "/norverio";
	public static String NORVERIO_DB_VERSION = "1.0.0";
	
	//mail
	public static String NORVERIO_SMTP_HOST = "mail.company.example";
	public static String NORVERIO_SMTP_PORT = "25";
	public static String NORVERIO_SMTP_SENDER = "sender@company.example";
	public static String NORVERIO_SMTP_RECEIVER = "receiver@company.example";
	
	public static String NORVERIO_FIRMA_DEMO_USER = "777777-1";
	public static String NORVERIO_DEMO_USER = "demouser";
	public static String NORVERIO_ONLY_SCHEMA = "adefault_posloviadministratora";
	
	/**
	 * Dimension has public, mutable width and height fields, so a caller that changes this shared
	 * object changes it for every other user of the constant.
	 */
	public static Dimension GROUP_ICON_DIMENSION = new Dimension(54, 24);
	
	//informacije o iskoriscenosti memorije
	public final static int MEMORY_STATUS_REFRESH_TIME = 5; //[sec]
	
	//login logoff podaci i vremena
	public final static int NORVERIO_LOGOFF_IN_SEC = 300;  					// u sec
	/**
	 * Both this value and the 300 above are in seconds, so the logoff span is five minutes and
	 * this value is one tenth of it.
	 */
	public final static int NORVERIO_DISPLAY_LOGOFF_DIALOG_IN_SEC = 30; 	// u sec
	
	public final static int NORVERIO_MESSAGE_REFRESH_TIME = 30;				// poruke, svaki 30 [sec]
	/**
	 * NORVERIO_SAVE_PREFS_TIME and the two ADMIN_WAIT values below carry no unit comment, unlike
	 * their neighbours, so their unit has to be checked at the point of use before they are
	 * changed.
	 */
	public final static int NORVERIO_SAVE_PREFS_TIME = 1200;
	public final static int ADMIN_REQUEST_REFRESH_TIME = 10; //[sec]
	public final static int USER_EXTRA_TIME = 3; //[sec]
	public final static int ADMIN_WAIT_FOR_REMNANT_LOGINS = 2;
	public final static int ADMIN_WAIT_FOR_REMNANT_LOGOFFS = 2;
	
	//tool tip vremena u ms
	public final static int TOOL_TIP_INITIAL_VALUE = 500;
	/**
	 * Both values are milliseconds as the heading says: 500 is half a second and 10000 is ten
	 * seconds.
	 */
	public final static int TOOL_TIP_DISMISSAL_VALUE = 10000;
	
	//scroll pane block increment
	public final static int SCROLL_PANE_BLOCK_INCREMENT = 50;
	/**
	 * A single character, U+1B00, which is not a regular-expression metacharacter, so the string
	 * can be passed to String.split as it stands without quoting.
	 */
	public final static String DELIMITER = "\u1b00";
	
	public static enum tipZatvaranja {
		ZATVARANJE_PO_SALDU, ZATVARANJE_PREMA_KONTU
	};
		
	/**
	 * Each color is built from decimal red, green and blue components that must lie in 0..255; new
	 * Color throws IllegalArgumentException outside that range, and because these are static
	 * initializers, such an error would stop the whole class from initializing.
	 */
	public static final Color greenNorverio = new Color(26, 94, 31);
	public static final Color blueNorverio = new Color(0, 0, 204);
	public static final Color redNorverio = new Color(102, 0, 51);
	public static final Color blackNorverio = new Color(51, 51, 51);
	public static final Color violetNorverio = new Color(204, 0, 204);
	public static final Color orangeNorverio = new Color(255, 102, 0);
	public static final Color DISABLED_TEXT_COLOR = new Color(100, 100, 100);
	
	
	
	public final static String DUMMY_EAN = "7777777777777";
	public final static String DUMMY_KONTIGENT = "00000000-000-0000-000000";

	public final static String DEFAULT_KONTO_OSNOVNOG_SREDSTVA = "000000";
	
	/**
	 * Embedded regex flags: (?i) turns on case-insensitive matching and (?u) extends it to Unicode
	 * case folding. A pattern prefixed with this string therefore matches "š" against "Š", which
	 * (?i) alone, being limited to ASCII, would not.
	 */
	public static final String REGEX_CASE_INSENSITIVE = "(?i)(?u)";
	/**
	 * Each value spells its own identifier, so DPR.equals("DPR") holds; the field names and texts
	 * have to stay identical for code that compares against either.
	 */
	public final static String DPR="DPR", VER="VER", SAS="SAS", REC="REC", TEP="TEP", RNP="RNP",
		TRM="TRM", PPD="PPD", PIP="PIP", DNI="DNI", INI="INI", IZD="IZD", PPV="PPV", MPN="MPN", DOT="DOT",
		MMI="MMI", MMP="MMP", PRN="PRN", POP="POP";
	

	//nazivi podesavanja
	public static final String PREF_FB_BROJAC_DOMACI_IZLAZNI_RACUN_NA_NIVOU_FIRME = "brojac_domaci_izlazni_racun_na_nivou_firme";
	/**
	 * Code that uses these keys sees only the string value. Renaming a constant keeps its meaning,
	 * but editing its text creates a different key.
	 */
	public static final String PREF_FB_BROJAC_IZVOZ_IZLAZNI_RACUN_NA_NIVOU_FIRME = "brojac_izvoz_izlazni_racun_na_nivou_firme";
	
	public static final String PREF_FS_BROJ_MAGACINA_ZA_RACUN_SA_VISE_OTPREMNICA_DOMACI = "broj_magacina_za_racun_sa_vise_otpremnica_domaci";
	public static final String PREF_FS_BROJ_MAGACINA_ZA_RACUN_SA_VISE_OTPREMNICA_IZVOZ = "broj_magacina_za_racun_sa_vise_otpremnica_izvoz";
	
	public final static String PREF_FI_BROJ_CIFARA_SIFRE_KONTA = "broj_cifara_sifre_konta";
	public final static String PREF_FS_NE_ULAZI_U_PDV_UNAPRED_PLACENI_TROSKOVI = "ne_ulazi_u_pdv_unapred_placeni_troskovi";
	public final static String PREF_FS_PDV_RAZGRANICENI_TROSKOVI = "pdv_razgraniceni_troskovi";
	
	//sifra zemlje i valute
	public final static String PREF_FS_SIFRA_ZEMLJE = "sifra_zemlje";
	public final static String PREF_FS_SIFRA_VALUTE = "sifra_valute";

	public static final String PREF_FS_STATUS_PREFERENCE = "statusPreferenca";
	public static final String PREF_FS_URL_WEB_FIRME = "urlweb_2";
	
	public static final String PREF_FA_ZIRO_RACUN_FAKTURA_ARRAY = "ZiroRacunFakturaArray";
	
	public static final String PREF_FB_PRIJEMNICE_SE_RADE_SA_KALKULACIJOM = "prijemnice_se_rade_sa_kalkulacijom";
	/**
	 * The key text contains Č, a non-ASCII character, so the source has to be compiled with an
	 * encoding that reads it correctly; otherwise the resulting key string differs.
	 */
	public static final String PREF_FB_RAČUN_SE_RADI_NA_MEMORANDUMU = "račun_se_radi_na_memorandumu";
	
	public final static String PREF_FS_LIMIT_ZA_POREZ_ZA_REPREZENTACIJU = "limit_za_porez_za_reprezentaciju";
	
	//norverio print support
	public static final String PREF_FI_NORVERIO_PRINT_SUPPORT_PAGESIZE = "NorverioPrintSupport_pagesize";
	public static final String PREF_FB_NORVERIO_PRINT_SUPPORT_OK = "NorverioPrintSupport_OK";
	
	public final static String PREF_FS_PRODAJNI_MAGACINI_NA_LOKACIJI = "prodajni_magacini_na_lokaciji";
	
	/**
	 * These three keys share one stem and differ only by the trailing 0, 1 or nothing, so a change
	 * to the stem must keep all three distinct.
	 */
	public static final String PREF_LI_ROBNI_RACUN_IZBOR_TEKUCIH_RACUNA_SIRINA0 = "RobniRacunRacuniIFziroracuni0";
	public static final String PREF_LI_ROBNI_RACUN_IZBOR_TEKUCIH_RACUNA_SIRINA1 = "RobniRacunRacuniIFziroracuni1";
	public static final String PREF_LR_ROBNI_RACUN_IZBOR_TEKUCIH_RACUNA_RECTANGLE = "RobniRacunRacuniIFziroracuni";
	
	public static final String PREF_LI_IZMENA_TEKUCEG_RACUNA_TABLE = "izmenaTekucegRacunaTable";


	public static final String PREF_LI_NORVERIO_IZBOR_GOT_PROIZ_POZ = "NorverioIzborGotProizPoz";

	//messages on and off beep
	public static final String PREF_LB_MESSAGE_BEEP_ALARM = "message_beep_alarm"; 
	public static final String PREF_LB_NARUDZBENICE_WARNINGS = "narudzbenice_warnings";
	
	// PDV izbor i datum od, do
	public static final String PREF_LI_PDV_IZBOR = "PdvIzbor";
	public static final String PREF_LT_PDV_IZBOR_DAT_OD  = "PdvIzborDatOd";
	public static final String PREF_LT_PDV_IZBOR_DAT_DO  = "PdvIzborDatDo";

	//karticegk
	public static final String PREF_LI_KARTICE_GK_TIP =	"karticegk_tip";
	public static final String PREF_LI_KARTICE_GK_SORT =	"karticegk_sort";

	//devkarticegk
	public static final String PREF_LI_DEVKARTICE_GK_TIP =	"devkarticegk_tip";
	public static final String PREF_LI_DEVKARTICE_GK_SORT =	"devkarticegk_sort";
	
	//preferences panel component width/height
	public static final String PREF_LR_NORVERIO_INITIAL_PREFS_PANEL_SIZE = "NorverioInitialPrefsPanelsize";

	//messages split pane divider locations
	public static final String PREF_LI_MESSAGES_MAIN_SPLIT_PANE_DIVIDER_LOCATION = "MessagesMainSplitPaneDividerLocation";
	public static final String PREF_LI_MESSAGES_RIGHT_SPLIT_PANE_DIVIDER_LOCATION = "MessagesRightSplitPaneDividerLocation";

	//statusbar
	public static final String PREF_LB_STATUS_BAR_CLICK_TABBED = "statusbarTBclickTabbed";

	//main panel divider location
	public final static String PREF_LI_MAIN_PANEL_DIVIDER_LOCATION = "MainPanelDividerLocation";
	
	//new message
	public static final String PREF_LI_NEW_MESSAGE_V_DIVIDER_LOCATION = "NewMessageVDividerLocation";
	public static final String PREF_LI_NEW_MESSAGE_H_DIVIDER_LOCATION = "NewMessageHDividerLocation";
	public static final String PREF_LR_NEW_MESSAGE_PANEL_SIZE = "NewMessagePanelSize";
	
	//potpisnik
	public static final String PREF_LS_NORVERIO_POTPISNIK_NA_FAKTURI = "NorverioPotpisnikNaFakturi";

	//kartice rm
	public static final String PREF_LI_KARTICE_RM_TIP = "karticerm_tip";
	public static final String PREF_LI_KARTICE_RM_IZBORDOK = "karticerm_izbordok";
	
	//finansijsko pismo
	public static final String PREF_LR_FINANSIJSKO_PISMO_NAPOMENA = "FinansijskoPismoFnapomena";
	public static final String PREF_LR_ROBNI_RACUN_RACUNI_NAPOMENA = "RobniRacunRacuniIFnapomena";
	public static final String PREF_LI_PREGLED_ZA_FAKTURISANJE = "PregledZaFakturisanje";
	//iz glavne fakture
	public static final String PREF_LR_PRIKAZ_OTPREMNICE_IZ_FAKTURE_DIALOG = "PrikazOtpremniceIzFaktureDialog";
	//iz norverio izmena faktura iframe
	public static final String PREF_LR_IZMENA_FAKTURE_IFRAME = "IzmenaFaktureIFrame";

	//izbor po datumu računa
	public static final String IZBOR_PO_DATUMU_RACUNA = "IzborPoDatumuRacunaRR";

	//izbor po datumu računa - datum od, datum do
	public static final String PREF_LT_PDV_IZBOR_RR_DATOD  = "PdvIzborRRDatOd";
	public static final String PREF_LT_PDV_IZBOR_RR_DATDO  = "PdvIzborRRDatDo";
	
	//izbor robnih računa
	public static final String PREF_LB_IZBOR_ROBNIH_RACUNA = "IzborRobnihRacunaRR";

	//prozori:
	//iz glavne napravljene fakture
	public static final String PREF_LR_IZMENA_STAVKE_FAKTURE_IFRAME = "IzmenaStavkeFaktureIFrame";
	public static final String PREF_LS_SIFRA_USLUGA_ZA_AVANSNI_RACUN = "SifraUslugaZaAvansniRacun";

	public static final String PREF_LR_IZMENA_FAKTURE_USLUGA_IFRAME = "IzmenaFaktureUslugaIFrame";

	public static final String PREF_LR_IZMENA_FAKTURE_AVANS_IFRAME = "IzmenaFaktureAvansIFrame";

	//stavke fakture: izmena, pregled
	public static final String PREF_LI_IZMENA_FAKTURE_STAVKE_IZMENA = "IzmenaFaktureStavke-Izmena";
	public static final String PREF_LI_IZMENA_FAKTURE_STAVKE_PREGLED = "IzmenaFaktureStavke-Pregled";
	public static final String PREF_LI_IZMENA_FAKTURE_STAVKE = "IzmenaFaktureStavke";
	
	public static final String PREF_LS_NORVERIO_POTPISNIK_FKP = "NorverioPotpisnikFKP";
	//šifra usluge za fkp
	public static final String PREF_LS_SIFRA_USLUGA_ZA_FINANSIJSKO_KP = "SifraUslugaZaFinansijskoKP";
	
	public final static String PREF_FB_KONTROLA_RADNI_NALOG_TREBOVANJE = "kontrola_radni_nalog_trebovanje";
	public final static String PREF_FB_KONTROLA_TREBOVANJE_IZDATNICA = "kontrola_trebovanje_izdatnica";
	public final static String PREF_FS_PREDAJNICA_PREDACUJE_KARANTIN = "predajnica_predacuje_karantin";
	public final static String PREF_FS_MAGACIN_KARANTINA = "magacin_karantina";
	public final static String PREF_FS_REFERENTNA_SIFRA_ZA_PROIZVODNJU = "referentna_sifra_za_proizvodnju";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_TREBOVANJE = "broj_obrasca_trebovanje";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_RADNI_NALOG = "broj_obrasca_radni_nalog";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_PREDAJA = "broj_obrasca_predaja";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_PLAN_M = "broj_obrasca_plana";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_PLAN_G = "broj_obrasca_plana_g";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_PLAN_RM = "broj_obrasca_plana_rm";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_POVRATNICA_M = "broj_obrasca_povratnica_m";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_NARUDZBENICA = "broj_obrasca_narudzbenice";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_OTPREMNICA = "broj_obrasca_otpremnice";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_FAKTURA = "broj_obrasca_faktura";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_KARTON_IDENTIFIKACIJE = "broj_obrasca_karton_identifikacije";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_PIP = "broj_obrasca_prijemnice_iz_proizvodnje";
	public final static String PREF_FS_BROJ_OBRASCA_STAMPA_IZD = "broj_obrasca_izdatnice";
	
	public final static String PREF_FB_AUTOMATSKO_RACUNANJE_STAZA = "automatsko_racunanje_staza";
	public final static String PREF_FB_NAKNADA_ZA_TOPLI_OBROK = "naknada_za_topli_obrok";
	public final static String PREF_FB_PROMENLJIVI_KOEFICIJENT = "promenljivi_koeficijent";
	/**
	 * The key text says "grupnu" while the constant name says ZBIRNU; lookups go by the value, so
	 * the name can be changed but the text cannot without changing the key.
	 */
	public final static String PREF_FB_SIFRA_BANKE_ZA_ZBIRNU_ISPLATU = "sifra_banke_za_grupnu_isplatu";
	public final static String PREF_FB_OSNOVICA_ZA_NAGRADE = "osnovica_za_nagrade";
	
	// knjizenje za sve grupe
	public final static String PREF_FB_KNJ_LD_ZA_SVE_GRUPE = "knjizenje_za_sve_grupe";
	
	//godisnji odmor
	public final static String PREF_FB_MIN_BROJ_DANA_GO = "min_broj_dana_go";
	public final static String PREF_FB_MAX_BROJ_DANA_GO = "max_broj_dana_go";
	public final static String PREF_FB_GO_VETERANI_ZENE = "go_veterani_zene";
	public final static String PREF_FB_GO_VETERANI_MUSKI = "go_veterani_muski";
	
	public final static String LD_MAIL_SENDER = "ld_mail_sender";
	
	//kontrola datuma dokumenta
	public static final String PREF_FB_KONTROLA_DATUMA_DOKUMENTA = "kontrola_datuma_dokumenta";
	
	//kontrola stanja za datum dokumenta
	public static final String PREF_FB_KONTROLA_STANJA_ZA_DATUM_DOKUMENTA = "kontrola_stanja_za_datum_dokumenta";
	
	//slanje mail-a o gresci
	public static final String PREF_FB_SLANJE_MAILA_O_GRESCI = "slanja_mail-a_o_gresci";
	
	//knjizenja
	public static final String PREF_LS_KNJIZENJE_DUR1 = "";
	public static final String PREF_LS_KNJIZENJE_DUR2 = "";
	public static final String PREF_LS_KNJIZENJE_DUR3 = "";
	public static final String PREF_LS_KNJIZENJE_DPR = "";
	public static final String PREF_LS_KNJIZENJE_DOT = "";
	public static final String PREF_LS_KNJIZENJE_IZD = "";
	public static final String PREF_LS_KNJIZENJE_DIR = "";
	public static final String PREF_LS_KNJIZENJE_MMI = "";
	public static final String PREF_LS_KNJIZENJE_MMP = "";
	public static final String PREF_LS_KNJIZENJE_IIR = "";
	public static final String PREF_LS_KNJIZENJE_PIP = "";
	public static final String PREF_LS_KNJIZENJE_DAR = "";
	public static final String PREF_LS_KNJIZENJE_RKP = "";
	public static final String PREF_LS_KNJIZENJE_FKP = "";
	
	//limit za razliku na ulaznim računima
	public static final String PREF_FS_LIMIT_ZA_RAZLIKU_NA_ULAZNIM_RACUNIMA = "limit_za_razliku_na_ulaznim_racunima";

	//datum zadnjeg cenovnika
	public static final String PREFS_DATUM_ZADNJEG_CENOVNIKA = "datum_zadnjeg_cenovnika";

	//parovi konta
	public static final String PREF_FS_PAROVI_KONTA = "parovi_konta";
	
	//klase konta
	public static final String PREF_FS_KLASE_KONTA_GOTOVINA = "klase_konta_gotovina";
	public static final String PREF_FS_KLASE_KONTA_OBAVEZE = "klase_konta_obaveze";
	
	//tipovi ulaznih računa za benzin
	public static final String PREF_FS_TIPOVI_ULAZNIH_RACUNA_ZA_BENZIN = "tipovi_ulaznih_racuna_za_benzin";
	
	//SemaKnjizenjaCarina PrelazniRacunUgovora
	public static final String PREF_FS_SEMA_KNJIZENJA_CARINA_PRELAZNI_RACUN_UGOVORA = "sema_knjizenja_carina_prelazni_racun_ugovora";
	
	//sifra usluge za fkp
	public static final String PREF_FS_SIFRA_USLUGE_ZA_FKP_ZA_DIR = "sifra_usluge_za_fkp_za_dir";
	
	//kontrola datuma naloga po vrsti naloga
	public static final String PREF_FS_KONTROLA_DATUMA_NALOGA_PO_VRSTI_NALOGA = "kontrola_datuma_naloga_po_vrsti_naloga";
	public static final String PREF_FD_KOREKCIJA_PLANSKE_VREDNOSTI = "korekcija_planske_vrednosti";
	
		
	//maticni brojevi firmi
	public final static String MB_PIONIR = "17450689";	
	public final static String MB_AMASIS = "17243047";
	public final static String MB_PARACIN = "17510142";
	public final static String MB_SWEETVISION = "17556681";
	/**
	 * Kept as strings, so a leading zero such as the one in this value survives; stored as an int,
	 * 07325916 would lose it and compare unequal to the text.
	 */
	public final static String MB_HISSAR = "07325916";
	public final static String MB_TOPFOOD = "08760101";
	public final static String MB_ALCO_GROUP = "20245816";
	public final static String MB_A_TIPO = "17489577";
	public final static String MB_FOREST = "20368799";
	public final static String MB_NAS_STAN = "07052715";
	public final static String MB_DOWNTOWN = "21015628";
	public final static String MB_TURISTICKI_SVET = "17240706";
	public final static String MB_SOLID_HEAT = "17489577";
	public final static String MB_JUGOTEHNA = "07018304";
	public final static String MB_CALUX_ANAGNI = "21113492";
	public final static String MB_COBEX = "07018142";
	public final static String MB_SM_NET = "21306924";
	public final static String MB_ALCO_GROUP_HOTELI = "21504734";
	public final static String MB_ENOSIS = "21590207";
	public final static String MB_INO_PARTNERI_MASTER = "33333335"; 
	public final static String MB_INO_PARTNERI_DOWNTOWN = "33333337";	
	
	//organizacione jedinice i ogranci
	public final static String IZVOR_OJ = "9000";
	public final static String SLOBODA_OJ = "9100";
	public final static String IZVOR_OGRANAK = "izvor";
	public final static String SLOBODA_OGRANAK = "sloboda";
	public final static String PIONIR_OGRANAK = "pionir";
	
	public final static String IZVOR_OS_SI = "03";
	public final static String SLOBODA_OS_SI = "04";
	
	//RGB boja F0E8FC	/	240, 232, 252
	public final static int RO_INT = 15788284;
	/**
	 * RO_INT is this hex read as one number: 240·65536 + 232·256 + 252 = 15788284, so new
	 * Color(RO_INT) and a color parsed from RO_HEX are the same. Changing one without the other
	 * splits them.
	 */
	public final static String RO_HEX = "F0E8FC";
	
	public final static String MB_BUCK = "07796013";
	public final static String MB_METRO = "17482700";
	public final static String MB_MERCATOR = "06886671";
	public final static String MB_IDEA = "06423566";
	public final static String MB_DIS = "07617003";
	public final static String MB_UNIVEREXPORT = "08207259";
	public final static String MB_GRUPA_UNIVER = "08060720";
	public final static String MB_PREST = "20149370";
	public final static String MB_VU_DEDINJE = "17864955";
	public final static String MB_DELHAIZE = "17569171";

	public final static String EAN_PIONIR_FIRMA = "8602300000005";
	
	/**
	 * Builds a FontUIResource with family fn and the given style, sized relative to the font
	 * currently stored under the UIManager key name: the base is that font's size, or 11 when the
	 * key has no value, and incdec is added to it. For example, Label.font at 12 points with
	 * incdec 2 gives 14, and an absent key with incdec -1 gives 10. UIManager.get returns Object,
	 * so a stored value under the key that is not a FontUIResource makes the cast throw
	 * ClassCastException.
	 */
	private static FontUIResource makeFontUIResource(String name, String fn, int style, int incdec) {
		FontUIResource fui = (FontUIResource)UIManager.get(name);
		int fsize = fui == null ? 11 : fui.getSize();
		return new FontUIResource(fn, style, fsize + incdec);
	}
	
	/**
	 * Every NorverioFontUI_* family follows one pattern: the one-argument form uses style 0
	 * (Font.PLAIN) and no size change, the two-argument form keeps the current size, and the
	 * three-argument form delegates to makeFontUIResource with that component's UIManager font
	 * key.
	 */
	public static FontUIResource NorverioFontUI_Button(String fn) { return NorverioFontUI_Button(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_Button(String fn, int style) { return NorverioFontUI_Button(fn, style, 0); }
	/**
	 * Worked case: with Button.font at 12 points, ("Dialog", 1, 2) returns a bold 14-point Dialog
	 * font, since style 1 is Font.BOLD.
	 */
	public static FontUIResource NorverioFontUI_Button(String fn, int style, int incdec) {
		// The result is only returned; nothing here writes it back with UIManager.put, so the
		// defaults stay unchanged until a caller installs it.
		return makeFontUIResource("Button.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_CheckBox(String fn) { return NorverioFontUI_CheckBox(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_CheckBox(String fn, int style) { return NorverioFontUI_CheckBox(fn, style, 0); }
	public static FontUIResource NorverioFontUI_CheckBox(String fn, int style, int incdec) {
		return makeFontUIResource("CheckBox.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_ComboBox(String fn) { return NorverioFontUI_ComboBox(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_ComboBox(String fn, int style) { return NorverioFontUI_ComboBox(fn, style, 0); }
	public static FontUIResource NorverioFontUI_ComboBox(String fn, int style, int incdec) {
		return makeFontUIResource("ComboBox.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_DesktopIcon(String fn) { return NorverioFontUI_DesktopIcon(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_DesktopIcon(String fn, int style) { return NorverioFontUI_DesktopIcon(fn, style, 0); }
	public static FontUIResource NorverioFontUI_DesktopIcon(String fn, int style, int incdec) {
		return makeFontUIResource("DesktopIcon.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_EditorPane(String fn) { return NorverioFontUI_EditorPane(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_EditorPane(String fn, int style) { return NorverioFontUI_EditorPane(fn, style, 0); }
	public static FontUIResource NorverioFontUI_EditorPane(String fn, int style, int incdec) {
		return makeFontUIResource("EditorPane.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_FormattedTextField(String fn) { return NorverioFontUI_FormattedTextField(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_FormattedTextField(String fn, int style) { return NorverioFontUI_FormattedTextField(fn, style, 0); }
	public static FontUIResource NorverioFontUI_FormattedTextField(String fn, int style, int incdec) {
		return makeFontUIResource("FormattedTextField.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_InternalFrame(String fn) { return NorverioFontUI_InternalFrame(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_InternalFrame(String fn, int style) { return NorverioFontUI_InternalFrame(fn, style, 0); }
	public static FontUIResource NorverioFontUI_InternalFrame(String fn, int style, int incdec) {
		return makeFontUIResource("InternalFrame.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_Label(String fn) { return NorverioFontUI_Label(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_Label(String fn, int style) { return NorverioFontUI_Label(fn, style, 0); }
	public static FontUIResource NorverioFontUI_Label(String fn, int style, int incdec) {
		return makeFontUIResource("Label.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_List(String fn) { return NorverioFontUI_List(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_List(String fn, int style) { return NorverioFontUI_List(fn, style, 0); }
	public static FontUIResource NorverioFontUI_List(String fn, int style, int incdec) {
		return makeFontUIResource("List.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_Menu(String fn) { return NorverioFontUI_Menu(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_Menu(String fn, int style) { return NorverioFontUI_Menu(fn, style, 0); }
	public static FontUIResource NorverioFontUI_Menu(String fn, int style, int incdec) {
		return makeFontUIResource("Menu.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_MenuBar(String fn) { return NorverioFontUI_MenuBar(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_MenuBar(String fn, int style) { return NorverioFontUI_MenuBar(fn, style, 0); }
	public static FontUIResource NorverioFontUI_MenuBar(String fn, int style, int incdec) {
		return makeFontUIResource("MenuBar.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_MenuItem(String fn) { return NorverioFontUI_MenuItem(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_MenuItem(String fn, int style) { return NorverioFontUI_MenuItem(fn, style, 0); }
	public static FontUIResource NorverioFontUI_MenuItem(String fn, int style, int incdec) {
		return makeFontUIResource("MenuItem.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_OptionPane(String fn) { return NorverioFontUI_OptionPane(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_OptionPane(String fn, int style) { return NorverioFontUI_OptionPane(fn, style, 0); }
	public static FontUIResource NorverioFontUI_OptionPane(String fn, int style, int incdec) {
		return makeFontUIResource("OptionPane.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_Panel(String fn) { return NorverioFontUI_Panel(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_Panel(String fn, int style) { return NorverioFontUI_Panel(fn, style, 0); }
	public static FontUIResource NorverioFontUI_Panel(String fn, int style, int incdec) {
		return makeFontUIResource("Panel.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_PasswordField(String fn) { return NorverioFontUI_PasswordField(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_PasswordField(String fn, int style) { return NorverioFontUI_PasswordField(fn, style, 0); }
	public static FontUIResource NorverioFontUI_PasswordField(String fn, int style, int incdec) {
		return makeFontUIResource("PasswordField.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_PopupMenu(String fn) { return NorverioFontUI_PopupMenu(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_PopupMenu(String fn, int style) { return NorverioFontUI_PopupMenu(fn, style, 0); }
	public static FontUIResource NorverioFontUI_PopupMenu(String fn, int style, int incdec) {
		return makeFontUIResource("PopupMenu.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_RadioButton(String fn) { return NorverioFontUI_RadioButton(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_RadioButton(String fn, int style) { return NorverioFontUI_RadioButton(fn, style, 0); }
	public static FontUIResource NorverioFontUI_RadioButton(String fn, int style, int incdec) {
		return makeFontUIResource("RadioButton.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_TabbedPane(String fn) { return NorverioFontUI_TabbedPane(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_TabbedPane(String fn, int style) { return NorverioFontUI_TabbedPane(fn, style, 0); }
	public static FontUIResource NorverioFontUI_TabbedPane(String fn, int style, int incdec) {
		return makeFontUIResource("TabbedPane.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_Table(String fn) { return NorverioFontUI_Table(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_Table(String fn, int style) { return NorverioFontUI_Table(fn, style, 0); }
	public static FontUIResource NorverioFontUI_Table(String fn, int style, int incdec) {
		return makeFontUIResource("Table.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_TableHeader(String fn) { return NorverioFontUI_TableHeader(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_TableHeader(String fn, int style) { return NorverioFontUI_TableHeader(fn, style, 0); }
	public static FontUIResource NorverioFontUI_TableHeader(String fn, int style, int incdec) {
		return makeFontUIResource("TableHeader.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_TextArea(String fn) { return NorverioFontUI_TextArea(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_TextArea(String fn, int style) { return NorverioFontUI_TextArea(fn, style, 0); }
	public static FontUIResource NorverioFontUI_TextArea(String fn, int style, int incdec) {
		return makeFontUIResource("TextArea.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_TextField(String fn) { return NorverioFontUI_TextField(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_TextField(String fn, int style) { return NorverioFontUI_TextField(fn, style, 0); }
	public static FontUIResource NorverioFontUI_TextField(String fn, int style, int incdec) {
		return makeFontUIResource("TextField.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_TextPane(String fn) { return NorverioFontUI_TextPane(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_TextPane(String fn, int style) { return NorverioFontUI_TextPane(fn, style, 0); }
	public static FontUIResource NorverioFontUI_TextPane(String fn, int style, int incdec) {
		return makeFontUIResource("TextPane.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_TitledBorder(String fn) { return NorverioFontUI_TitledBorder(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_TitledBorder(String fn, int style) { return NorverioFontUI_TitledBorder(fn, style, 0); }
	public static FontUIResource NorverioFontUI_TitledBorder(String fn, int style, int incdec) {
		return makeFontUIResource("TitledBorder.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_ToggleButton(String fn) { return NorverioFontUI_ToggleButton(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_ToggleButton(String fn, int style) { return NorverioFontUI_ToggleButton(fn, style, 0); }
	public static FontUIResource NorverioFontUI_ToggleButton(String fn, int style, int incdec) {
		return makeFontUIResource("ToggleButton.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_ToolBar(String fn) { return NorverioFontUI_ToolBar(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_ToolBar(String fn, int style) { return NorverioFontUI_ToolBar(fn, style, 0); }
	public static FontUIResource NorverioFontUI_ToolBar(String fn, int style, int incdec) {
		return makeFontUIResource("ToolBar.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_ToolTip(String fn) { return NorverioFontUI_ToolTip(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_ToolTip(String fn, int style) { return NorverioFontUI_ToolTip(fn, style, 0); }
	public static FontUIResource NorverioFontUI_ToolTip(String fn, int style, int incdec) {
		return makeFontUIResource("ToolTip.font", fn, style, incdec);
	}
	
	public static FontUIResource NorverioFontUI_Tree(String fn) { return NorverioFontUI_Tree(fn, 0, 0); }
	public static FontUIResource NorverioFontUI_Tree(String fn, int style) { return NorverioFontUI_Tree(fn, style, 0); }
	public static FontUIResource NorverioFontUI_Tree(String fn, int style, int incdec) {
		return makeFontUIResource("Tree.font", fn, style, incdec);
	}
	public static enum GRADIENT_PAINT_ORIENTATION { UP, DOWN, HORIZONTAL, VERTICAL };
	/**
	 * Tests by exact string equality against twelve of the firm constants above; any other value,
	 * including codes of the other firms listed in this class, returns false. Calling it with null
	 * throws NullPointerException, because equals is called on the argument itself.
	 */
	public static boolean firmaJeIzAgroup(String mb) {
		return mb.equals(MB_PIONIR) || mb.equals(MB_AMASIS) || mb.equals(MB_PARACIN)
		    || mb.equals(MB_SWEETVISION) || mb.equals(MB_HISSAR) || mb.equals(MB_TOPFOOD)
		    || mb.equals(MB_ALCO_GROUP) || mb.equals(MB_FOREST) || mb.equals(MB_NAS_STAN)
		    || mb.equals(MB_DOWNTOWN) || mb.equals(MB_TURISTICKI_SVET) || mb.equals(MB_A_TIPO);
	}
	
	public static final Color NORVERIO_COLOR_FOCUS_GAINED = new Color(76, 160, 64);
	/**
	 * A 2-pixel line border in the focus color; a line border keeps no per-component state, so
	 * this one shared object can be set on many components at once.
	 */
	public static final Border NORVERIO_COMPONENT_FOCUS_GAINED = BorderFactory.createLineBorder(NORVERIO_COLOR_FOCUS_GAINED, 2);
	public static final Border NORVERIO_COMPONENT_ERROR_BORDER = BorderFactory.createLineBorder(Color.RED, 2);
	/**
	 * Each channel is 0xe8, that is 232, so the color is a light gray with equal red, green and
	 * blue.
	 */
	public static final Color PIKER_LINE_COLOR = new Color(0xe8, 0xe8, 0xe8);
	/**
	 * Matches the property name that KeyboardFocusManager reports focus-owner changes under, so it
	 * can be passed to addPropertyChangeListener to follow focus.
	 */
	public static final String PROPERTY_FOCUS_OWNER = "focusOwner";
	
	public final static String OFFICE_EXTERNAL_VIEWER = "Prikaz office dok. izvan Norverio-a";
	public final static String ALWAYS_SOFFICE = "Koristi uvek LibreOffice";
	public static enum PARAMS {APPL, ARTIKAL, ARTIKAL_NAZIV, ARTIKAL_SIFRA2, ARTIKAL_KLASA, ARTIKLI, BROJDOK, BROJNAL,
		CENA_PROSECNA, CENA_NABAVNA, DATDOK, TABBEDPANE, DATUM, DATUM_OD, DATUM_DO, MAGACIN, MAGACINI,
		KOLICINA_ULAZNA, KOLICINA_IZLAZNA, KUPAC, IZNOS_ULAZNI, IZNOS_IZLAZNI, OBJEKAT, STANJE, SALDO, P1, P2, P3, INTDOK, INFOPC,
		STANJE_DOT, STANJE_DPR_ZAMENA, VREDNOST_PROSECNA_DOT, VREDNOST_PROSECNA_IZD,
		VREDNOST_PRODAJNA_DOT, VREDNOST_PROSECNA_DPR_ZAMENA, KONTIGENT, SMENA,
		DATVAZIDO, KOLICINA_POVRAT, VREDNOST_POVRAT};
	public final static byte[] NORVERIO_NTP = {-84, 16, 30, 40}; // norverio ntp IP address 172.16.30.40
	
	/**
	 * Warehouse codes are compared as text, so "0017" and "17" count as different codes; the
	 * leading zeros are part of each value.
	 */
	public final static String MILSPED_MAGACIN_GOTOVIH_PROIZVODA = "0017";
	public final static String MILSPED_MAGACIN_GOTOVIH_PROIZVODA_POVRACAJ = "0110";
	public final static String MILSPED_MAGACIN_TRGOVACKE_ROBE = "0488";
	public final static String MILSPED_MAGACIN_TRGOVACKE_ROBE_POVRACAJ = "0489";

	public final static String MILSPED_MAGACIN_GOTOVIH_PROIZVODA_TRANZIT = "0217";
	public final static String MILSPED_MAGACIN_TRGOVACKE_ROBE_TRANZIT = "0498";
	public final static String MILSPED_MAGACIN_POVRATNICA_GP_PARACIN = "0015";

	public final static String MERCATOR_MAGACIN_ZA_FAKTURISANJE = "MERC";
	public final static String UNIVEREXPORT_MAGACIN_ZA_FAKTURISANJE = "UNIE";
	public final static String GRUPA_UNIVER_MAGACIN_ZA_FAKTURISANJE = "UNIG";
	
	//magacini za povratnice od kupaca
	public final static String MILSPED_MAGACIN_POVRATNICA_GP_SUBOTICA = "0011";
	public final static String MILSPED_MAGACIN_POVRATNICA_GP_ZEMUN = "0002";
	public final static String MILSPED_MAGACIN_POVRATNICA_ROBA_SUBOTICA = "0400";
	public final static String MILSPED_MAGACIN_POVRATNICA_ROBA_PARACIN = "0443";
	public final static String MILSPED_MAGACIN_POVRATNICA_ROBA_ZEMUN = "0423";
	
	//magacin u koji se knjiži za povracaj robe korisnika javnih sredstava
	public final static String MAGACIN_KORISNIKA_JAVNIH_SREDSTAVA = "KJSM";
	
	public final static String PREST_MAGACIN_ZA_FAKTURISANJE = "PRES";
	public final static String MAGACIN_KUPACA_SA_OTPREMNICOM = "OTPR";
	
	public final static String SEQ_COMMIT_NUMBER = "commit_number";
	
	/**
	 * Holds one firm code, its display name and its partner code. The shared object from
	 * getInstance carries none of these and serves only to create the keyed objects through
	 * getAsortimanZaMatBroj and getAsortiman. Its static state, the two maps and the object last
	 * passed to getInstance, is common to every ASORTIMAN.
	 */
	public static class ASORTIMAN {
		/**
		 * Replaced on each reload in getInstance, so a reference obtained earlier keeps working
		 * but is no longer the cached object.
		 */
		protected static ASORTIMAN instance = null;
		
		//podaci
		protected String name = "";
		String sifra;
		String matbroj;
		
		static NorverioTaskData td = null;
		
		//maticni broj -> sifra partnera
		static HashMap<String, String> sifra_mat_broj;
		/**
		 * Fixed map from four firm codes to display names, filled once by the static block below;
		 * getAsortiman searches its values and the keyed constructor reads it by key.
		 */
		static final HashMap<String, String> names = new HashMap<String, String>();
		static {
			// The keys are the same four codes the query in getInstance asks for, so each named
			// entry can receive a partner code.
			names.put(MB_PIONIR, "ASORTIMAN PIONIR");
			names.put(MB_HISSAR, "ASORTIMAN HISSAR");
			names.put(MB_AMASIS, "ASORTIMAN AMASIS");
			names.put(MB_PARACIN, "ASORTIMAN PARACIN");
		}
		
		
		/**
		 * Reloads the partner map and creates a fresh instance only when atd is a different object
		 * from the one given on the previous call; passing the same object again returns the
		 * cached instance without querying. The test is by reference, so two distinct objects with
		 * equal content still trigger a reload.
		 */
		public static ASORTIMAN getInstance(NorverioTaskData atd) {
			if (td != atd) {
				td = atd;
				
				//init statik
				ResultSet rs = null;
				// Selects only rows where both aktivan and vazeci are true, so SQL rows where
				// either is false or NULL are left out. The first %s takes the table name and the
				// other four take the firm codes, each placed inside quotes in the text.
				String sql = "SELECT partner, matbroj FROM %s WHERE aktivan AND vazeci AND matbroj in ('%s', '%s', '%s', '%s')";
				try {
					// String.format fills the placeholders in argument order: the value from
					// schemaTable first, then the four codes in the order listed here.
					sql = String.format(sql, NorverioTableHelper.ATH.schemaTable(td, NorverioTabele.SCHEMA.PARTNERI), MB_PIONIR, MB_HISSAR, MB_PARACIN, MB_AMASIS);
					rs = AL.executePreparedQueryWithSavePoint(td.conn, sql);
					
					// The map is created only after the query call returns, so if that call
					// throws, the map from the previous load, or null on the first load, stays in
					// place. A failure while reading rows leaves a partly filled new map.
					sifra_mat_broj = new HashMap<String, String>();
					// Maps each firm code to its partner; if two rows share one code, HashMap.put
					// keeps the partner from the row read last.
					while (rs.next()) {
						sifra_mat_broj.put(rs.getString("matbroj"), rs.getString("partner"));
					}
				} catch (Exception ex) {
					// The catch block itself has no throw, so unless that call throws, execution
					// continues to the instance creation below even after a failed load.
					AL.logException(ex, false);
				} finally {
					// Runs on both the success and the failure path; rs is still null here if the
					// query call itself threw.
					AL.closeResultSet(rs);
				}
				
				// Sits outside the try, so a new instance replaces the cached one whether or not
				// the load succeeded.
				instance = new ASORTIMAN();
			}
			
			return instance;
		}
		
		/**
		 * Called from getInstance; name keeps its initial value while sifra and matbroj stay null,
		 * so getSifra on the shared object returns null.
		 */
		protected ASORTIMAN() {}
		
		/**
		 * Reads the static map that getInstance fills, so getInstance must have run first; before
		 * that the map field is null and get throws NullPointerException. A code not present in
		 * the maps yields a null name and a null sifra.
		 */
		protected ASORTIMAN(String matbroj) {
			this.name = names.get(matbroj);
			this.matbroj = matbroj;
			this.sifra = sifra_mat_broj.get(matbroj);
		}
		
		/**
		 * Creates a new object on every call; nothing is cached, so two calls with the same code
		 * give equal content but distinct objects.
		 */
		public ASORTIMAN getAsortimanZaMatBroj(String matbroj) {
			return new ASORTIMAN(matbroj);
		}
		
		/**
		 * Linear search over the four names: a firma text equal to one of the display names
		 * returns a new object for that name's code, for example the name stored for MB_HISSAR
		 * yields an object whose sifra is the partner loaded for that code. No match, including
		 * null, returns null; the values are all different, so HashMap's iteration order cannot
		 * change the result.
		 */
		public ASORTIMAN getAsortiman(String firma) {
			for (String key : names.keySet()) {
				if (names.get(key).equals(firma))
					return new ASORTIMAN(key);
			}
			
			return null;
		}
		
		public String getSifra() {
			return sifra;
		}
		
		/**
		 * Returns the display name, so the shared instance shows its initial name, and an object
		 * built for an unknown code returns null.
		 */
		@Override
		public String toString() {
			return name;
		}
	}
	
	/**
	 * Each location holds three warehouse codes and a name, and the name text equals the
	 * constant's name(), for example NIS holds "NIS". PARACIN has no third code, so getValueH
	 * returns null for it and callers must allow for that.
	 */
	public static enum lokacijaMagacin {
		
		BEOGRAD("0012", "0402", "0462", "BEOGRAD"), NIS("0016", "0401", "0466", "NIS"), PARACIN("0013", "0403", null, "PARACIN"), SUBOTICA("0011", "0400", "0460", "SUBOTICA");
		
		private final String gotovProizvod;
		private final String roba;
		private final String hemija;
		private final String lokacija;
		
		private lokacijaMagacin(String gotovProizvod, String roba, String hemija, String lokacija) {
			this.gotovProizvod = gotovProizvod;
			this.roba = roba;
			this.hemija = hemija;
			this.lokacija = lokacija;
		}
		
		public String getValueGP() { return this.gotovProizvod; }

		public String getValueR() { return this.roba; }

		public String getValueH() { return this.hemija; }
		
		public String getLokacija() { return this.lokacija; }
	};
	
	//metoda za vraćanje niza sa šiframa magacina: gp, r, h na lokaciji
	public static String[] getMagaciniTtNaLokaciji(NorverioAppl parentAppl) {
		// Slot 0 gets the getValueGP code, slot 1 getValueR, slot 2 getValueH (null for PARACIN)
		// and slot 3 the location name; if no sales warehouse matches, all four slots stay null.
		String[] magaciniLokacija = new String[4];
		String bg = lokacijaMagacin.BEOGRAD.getValueGP();
		String nis = lokacijaMagacin.NIS.getValueGP();
		String paracin = lokacijaMagacin.PARACIN.getValueGP();
		String subotica = lokacijaMagacin.SUBOTICA.getValueGP();
		
		// The for-each below needs a non-null array from getSifreProdajnihMagacina; an empty array
		// skips the loop and returns four nulls.
		NorverioGroupInfo agi = parentAppl.getGroupInfo();
		String[] prodajniMagacini = agi.getSifreProdajnihMagacina();
		
		// Only the getValueGP codes are compared, and the first matching entry in the list wins
		// because of the break. For example, the list {"0001", "0013"} skips "0001", matches
		// PARACIN on "0013" and returns {"0013", "0403", null, "PARACIN"}.
		for (String prodMag : prodajniMagacini) {
			if (prodMag.equals(bg)) {
				magaciniLokacija[0] = bg;
				magaciniLokacija[1] = lokacijaMagacin.BEOGRAD.getValueR();
				magaciniLokacija[2] = lokacijaMagacin.BEOGRAD.getValueH();
				magaciniLokacija[3] = lokacijaMagacin.BEOGRAD.getLokacija();
				break;
			} else if (prodMag.equals(nis)) {
				magaciniLokacija[0] = nis;
				magaciniLokacija[1] = lokacijaMagacin.NIS.getValueR();
				magaciniLokacija[2] = lokacijaMagacin.NIS.getValueH();
				magaciniLokacija[3] = lokacijaMagacin.NIS.getLokacija();
				break;
			} else if (prodMag.equals(paracin)) {
				magaciniLokacija[0] = paracin;
				magaciniLokacija[1] = lokacijaMagacin.PARACIN.getValueR();
				magaciniLokacija[2] = lokacijaMagacin.PARACIN.getValueH();
				magaciniLokacija[3] = lokacijaMagacin.PARACIN.getLokacija();
				break;
			} else if (prodMag.equals(subotica)) {
				magaciniLokacija[0] = subotica;
				magaciniLokacija[1] = lokacijaMagacin.SUBOTICA.getValueR();
				magaciniLokacija[2] = lokacijaMagacin.SUBOTICA.getValueH();
				magaciniLokacija[3] = lokacijaMagacin.SUBOTICA.getLokacija();
				break;
				
			}
		}
		return magaciniLokacija;
	}
	
	/**
	 * Three-digit code per location. getSifraLokacijaSkladista matches the input against the
	 * constant names, so renaming a constant changes which text it accepts.
	 */
	public static enum lokacijaSkladista {
		
		BEOGRAD("011"), NIS("018"), PARACIN("035"), SUBOTICA("024");
		
		private final String sifraSkladista;
		
		private lokacijaSkladista(String sifraSkladista) {
			this.sifraSkladista = sifraSkladista;
		}
		
		public String getValueSkladista() { return this.sifraSkladista; }
	};

	//metoda za vraćanje šifre skladišta za naziv mesta
	public static String getSifraLokacijaSkladista(String mesto) {
		// Returned as it is when the name matches no location.
		String skladiste = "";
		
		String bgSkladiste = lokacijaSkladista.BEOGRAD.getValueSkladista();
		String nisSkladiste = lokacijaSkladista.NIS.getValueSkladista();
		String paracinSkladiste = lokacijaSkladista.PARACIN.getValueSkladista();
		String suboticaSkladiste = lokacijaSkladista.SUBOTICA.getValueSkladista();
		
		// The input is upper-cased with the default locale and compared with name(), so "Subotica"
		// becomes "SUBOTICA" and returns "024". A name written with a diacritic, such as "Niš",
		// becomes "NIŠ" and matches nothing; a null mesto throws NullPointerException.
		if (mesto.toUpperCase().equals(lokacijaSkladista.BEOGRAD.toString())) {
			skladiste = bgSkladiste;
		} else if (mesto.toUpperCase().equals(lokacijaSkladista.NIS.toString())) {
			skladiste = nisSkladiste;
		} else if (mesto.toUpperCase().equals(lokacijaSkladista.PARACIN.toString())) {
			skladiste = paracinSkladiste;
		} else if (mesto.toUpperCase().equals(lokacijaSkladista.SUBOTICA.toString())) {
			skladiste = suboticaSkladiste;
		}
		
		return skladiste;
	}
	
	/**
	 * Both values are created once, at class initialization, and the same two objects are shared
	 * by every user of these constants.
	 */
	public static final NorverioDFP DOZVOLJENI_ODNOS_NOVE_I_STARE_CENE_U_CENOVNIKU_POSKUPLJENJE =
			new NorverioDFP(1.50);
	public static final NorverioDFP DOZVOLJENI_ODNOS_NOVE_I_STARE_CENE_U_CENOVNIKU_POJEFTINJENJE =
			new NorverioDFP(0.50);
	
	/**
	 * Plain holder of three public, mutable strings. Dates are kept as text in year-month-day
	 * form, in which plain string comparison agrees with date order; the field names contain š and
	 * č, so the same note on source encoding applies.
	 */
	public static class DevizniRau10duniData {
		public String datumOtvaranja;
		public String datumGašenja;
		public String račun;

		public DevizniRau10duniData(String datumOtvaranja1, String datumGašenja1, String račun1) {
			datumOtvaranja = datumOtvaranja1;
			datumGašenja = datumGašenja1;
			račun = račun1;
		}
	}

	/**
	 * Built by an anonymous TreeMap subclass whose instance initializer adds six firm codes, each
	 * mapped to its own list. The map is sorted by code text, and its getClass() differs from
	 * TreeMap.class. The final modifier fixes only the reference; put on the map and add on the
	 * lists still work.
	 */
	public static final Map<String, ArrayList<DevizniRau10duniData>> devizniRačuni =
		new TreeMap<String, ArrayList<DevizniRau10duniData>>() {{
			{
				// Each nested block declares its own list and d, so no list is shared between
				// keys; within a list, entries stay in the order added, the earlier opening first.
				ArrayList<DevizniRau10duniData> računi = new ArrayList<DevizniRau10duniData>();
				DevizniRau10duniData d;
				d = new DevizniRau10duniData("2009-01-08", "2013-10-09", "50031000/00-701-0000006.5");
				računi.add(d);
				d = new DevizniRau10duniData("2013-10-10", "1900-01-01", "RS 3527500 10222109179 84");
				računi.add(d);
				put(NorverioConstants.MB_AMASIS, računi);
			}{
				ArrayList<DevizniRau10duniData> računi = new ArrayList<DevizniRau10duniData>();
				DevizniRau10duniData d;
				d = new DevizniRau10duniData("2009-01-08", "2013-08-31", "50031000/00-701-0003341.9");
				računi.add(d);
				d = new DevizniRau10duniData("2013-09-01", "1900-01-01", "10222232190 39");
				računi.add(d);
				put(NorverioConstants.MB_ALCO_GROUP, računi);
			}{
				ArrayList<DevizniRau10duniData> računi = new ArrayList<DevizniRau10duniData>();
				DevizniRau10duniData d;
				d = new DevizniRau10duniData("2009-01-08", "2013-07-31", "50031000/00-701-0002742.7");
				računi.add(d);
				d = new DevizniRau10duniData("2013-08-01", "1900-01-01", "10222103983 55");
				računi.add(d);
				put(NorverioConstants.MB_NAS_STAN, računi);
			}{
				ArrayList<DevizniRau10duniData> računi = new ArrayList<DevizniRau10duniData>();
				DevizniRau10duniData d;
				d = new DevizniRau10duniData("2013-08-08", "1900-01-01", "275-10222239637-08");
				računi.add(d);
				put(NorverioConstants.MB_A_TIPO, računi);
			}{
				ArrayList<DevizniRau10duniData> računi = new ArrayList<DevizniRau10duniData>();
				DevizniRau10duniData d;
				d = new DevizniRau10duniData("2015-01-01", "1900-01-01", "275-10222838521-87");
				računi.add(d);
				put(NorverioConstants.MB_TURISTICKI_SVET, računi);
			}{
				ArrayList<DevizniRau10duniData> računi = new ArrayList<DevizniRau10duniData>();
				DevizniRau10duniData d;
				d = new DevizniRau10duniData("2013-08-23", "1900-01-01", "275-0010222109183-72");
				računi.add(d);
				put(NorverioConstants.MB_PARACIN, računi);
			}
	}};
	
		public enum PionirOgranciKlasifikacija
		{
			
			Beograd("A"),
			Subotica("B"),
			Paracin("C"),
			Prokuplje("D"),
			Zemun("E"),
			Arandjelovac("F"),
			Sabac("G"),
			Zlatibor("H"),
			VrnjackaBanja("I");
			
			private final String val;

			PionirOgranciKlasifikacija(String val) {
				this.val = val;
			}

			public String getValue() {
				return val;
			}

			/**
			 * Matches the code exactly and is case-sensitive: "E" returns Zemun, while "e", any
			 * other text and null return null.
			 */
			public static PionirOgranciKlasifikacija getEnum(String ime) {
				if (ime == null) return null;
				else if (ime.equals("A")) return Beograd;
				else if (ime.equals("B")) return Subotica;
				else if (ime.equals("C")) return Paracin;
				else if (ime.equals("D")) return Prokuplje;
				else if (ime.equals("E")) return Zemun;
				else if (ime.equals("F")) return Arandjelovac;
				else if (ime.equals("G")) return Sabac;
				else if (ime.equals("H")) return Zlatibor;
				else if (ime.equals("I")) return VrnjackaBanja;
				else return null;
			}
		};

		/**
		 * Same letter scheme as the branch enum above, A to I, with getEnum as the inverse of
		 * getValue; a new constant has to be added to both.
		 */
		public enum PionirSektoriKlasifikacija {

			KabinetDirektora("A"),
			SektorInformacionihTehnologija("B"),
			SektorObezbeđenjaKvalitetaIBezbednostiProizvoda("C"),
			SektorNabavke("D"),
			SektorProizvodnje("E"),
			SektorProdaje("F"),
			SektorMarketinga("G"),
			SektorFinansijaIRacunovodstva("H"),
			SektorZaLjudskeResurseIZajednickePoslove("I");

			private final String val;
		    
		    PionirSektoriKlasifikacija(String val) {
		        this.val = val;
		    }
		    
			public String getValue() {
				return val;
			}

			/**
			 * Exact, case-sensitive match: "F" returns SektorProdaje, while lower-case letters,
			 * unknown text and null return null.
			 */
			public static PionirSektoriKlasifikacija getEnum(String ime) {
				if (ime == null) return null;
				else if (ime.equals("A")) return KabinetDirektora;
				else if (ime.equals("B")) return SektorInformacionihTehnologija;
				else if (ime.equals("C")) return SektorObezbeđenjaKvalitetaIBezbednostiProizvoda;
				else if (ime.equals("D")) return SektorNabavke;
				else if (ime.equals("E")) return SektorProizvodnje;
				else if (ime.equals("F")) return SektorProdaje;
				else if (ime.equals("G")) return SektorMarketinga;
				else if (ime.equals("H")) return SektorFinansijaIRacunovodstva;
				else if (ime.equals("I")) return SektorZaLjudskeResurseIZajednickePoslove;
				else return null;
			}
		};

		/***
		 * lista proizvodnih ogranaka
		 */
		public static ArrayList<String> getProizvodniOgranci() {
			// Returns a new list on each call, ["B", "C", "D", "E"], so a caller can change it
			// without affecting other callers.
			ArrayList<String> ogranci = new ArrayList<String>();
			ogranci.add(PionirOgranciKlasifikacija.Subotica.getValue());
			ogranci.add(PionirOgranciKlasifikacija.Paracin.getValue());
			ogranci.add(PionirOgranciKlasifikacija.Prokuplje.getValue());
			ogranci.add(PionirOgranciKlasifikacija.Zemun.getValue());
			return ogranci; 
		}

		/***
		 * lista ogranaka za hotele
		 */
		public static ArrayList<String> getOgranciZaHotele() {
			// New list on each call holding the last four letters, ["F", "G", "H", "I"]; together
			// with getNisuHoteliOgranci it covers all nine branch codes.
			ArrayList<String> ogranci = new ArrayList<String>();
			ogranci.add(PionirOgranciKlasifikacija.Arandjelovac.getValue());
			ogranci.add(PionirOgranciKlasifikacija.Sabac.getValue());
			ogranci.add(PionirOgranciKlasifikacija.Zlatibor.getValue());
			ogranci.add(PionirOgranciKlasifikacija.VrnjackaBanja.getValue());
			return ogranci; 
		}
		
		/***
		 * svi ogranci osim hotelskih
		 */
		public static ArrayList<String> getNisuHoteliOgranci() {
			// New list ["B", "C", "D", "A", "E"]: the production list plus Beograd's "A", placed
			// fourth instead of in letter order, so callers relying on position see "A" at index
			// 3.
			ArrayList<String> ogranci = new ArrayList<String>();
			ogranci.add(PionirOgranciKlasifikacija.Subotica.getValue());
			ogranci.add(PionirOgranciKlasifikacija.Paracin.getValue());
			ogranci.add(PionirOgranciKlasifikacija.Prokuplje.getValue());
			ogranci.add(PionirOgranciKlasifikacija.Beograd.getValue());
			ogranci.add(PionirOgranciKlasifikacija.Zemun.getValue());
			return ogranci; 
		}
		
}
