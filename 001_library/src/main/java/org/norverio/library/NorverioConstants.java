/*
 * Holds the program's shared settings as static members: module names in four index-aligned forms,
 * several int codes, network ports, result codes, preference key texts, timing values, colors and
 * borders, a company-number check and a family of font helpers. Most members are compile-time
 * constants. module_selected, DEBUG, NORVERIO_BUSY_ICON, the three codes after it, the String
 * settings from NORVERIO_DB_VERSION on and GROUP_ICON_DIMENSION are writable static state, and
 * every caller shares it. Each font helper ends in makeFontUIResource. That method reads the
 * current size for a Swing UIManager key and returns a new font of the requested family, style and
 * adjusted size without installing it.
 */
package org.norverio.library;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Every member is static, so nothing here needs an instance, and static initializers run in the
 * textual order of the fields below.
 */
public class NorverioConstants {

    /**
     * Display labels, with spaces and diacritics. Entry i stands for the same module as entry i of
     * module_class, MODULES and module_selected. For example, index 10 is "Plate" here and in
     * module_class, and it is MODULES.PLATE, whose ordinal() is 10. Adding or removing a module
     * means editing all four at the same position, or later indexes stop lining up.
     */
    public static final String[] modules = new String[]
            {
                    "Finansije i knjigovodstvo",
                    "Marketing",
                    "Nabavka",
                    "Prodaja",
                    "Maloprodaja",
                    "Proizvodnja",
                    "Robno materijalno",
                    "Uvoz i izvoz",
                    "Transport",
                    "Kadrovi",
                    "Plate",
                    "Osnovna sredstva",
                    "Šifarnici",
                    "Poslovi administratora",
                    "Servis",
                    "Restoran",
                    "Recepcija",
                    "Hotelsko poslovanje",
                    "Tehnički nadzor",
            };

    /**
     * Same order as modules, but spaces and diacritics are dropped and words are joined, so
     * "Šifarnici" becomes "Sifarnici". Each entry in upper case equals the name() of the MODULES
     * constant at the same index, as "UvozIzvoz" and UVOZIZVOZ show. So
     * MODULES.valueOf(module_class[i].toUpperCase(Locale.ROOT)) gives the enum value for index i.
     */
    public static final String module_class[] = new String[]
            {
                    "Finansije",
                    "Marketing",
                    "Nabavka",
                    "Prodaja",
                    "Maloprodaja",
                    "Proizvodnja",
                    "RobnoMaterijalno",
                    "UvozIzvoz",
                    "Transport",
                    "Kadrovi",
                    "Plate",
                    "OsnovnaSredstva",
                    "Sifarnici",
                    "PosloviAdministratora",
                    "Servis",
                    "Restoran",
                    "Recepcija",
                    "HotelskoPoslovanje",
                    "TehnickiNadzor"
            };

    /**
     * Declaration order fixes ordinal(), so moving a constant changes which index of the three
     * arrays it maps to.
     */
    public enum MODULES {
        FINANSIJE,
        MARKETING,
        NABAVKA,
        PRODAJA,
        MALOPRODAJA,
        PROIZVODNJA,
        ROBNOMATERIJALNO,
        UVOZIZVOZ,
        TRANSPORT,
        KADROVI,
        PLATE,
        OSNOVNASREDSTVA,
        SIFARNICI,
        POSLOVIADMINISTRATORA,
        SERVIS,
        RESTORAN,
        RECEPCIJA,
        HOTELSKOPOSLOVANJE,
        TEHNICKINADZOR
    }

    /**
     * One int per module at the same indexes as modules, all 0 when the class loads. Neither the
     * field nor the array is final, so any code can change single entries or replace the whole
     * array, and every reader sees that one shared state.
     */
    public static int[] module_selected = new int[]
            {
                    0, /* finansije */
                    0, /* marketing */
                    0, /* nabavka */
                    0, /* prodaja */
                    0, /* maloprodaja */
                    0, /* proizvodnja */
                    0, /* robno materijalno */
                    0, /* uvoz i izvoz */
                    0, /* transport */
                    0, /* kadrovi */
                    0, /* plate */
                    0, /* osnovna sredstva */
                    0, /* sifarnici */
                    0, /* poslovi administratora */
                    0, /* servis */
                    0, /* restoran */
                    0, /* recepcija */
                    0, /* hotelsko poslovanje */
                    0, /* tehnicki nadzor */
            };

    public static final String TAB_PROGRES_BAR_URL = "norverio-pbar.gif";
    /**
     * null when the class loads, and stays null until other code assigns it, so any read before
     * then gets null.
     */
    public static ImageIcon NORVERIO_BUSY_ICON = null;

    /**
     * Three distinct codes: 0, 1 and 2. They are not final, so they are not compile-time
     * constants. They cannot serve as case labels in a switch, and an assignment to one changes
     * the value every reader sees.
     */
    public static int UKLJUCENJE_APLIKACIJE = 0;
    public static int INSTALACIJA_APLIKACIJE = 1;
    public static int IZBOR_GRUPE = 2;

    /**
     * Writable shared flag, false at class load. Setting it once affects every reader in the
     * program.
     */
    public static boolean DEBUG = false;

    /**
     * Both ports lie in the TCP range 0 to 65535. NORVERIO_OO_HOST is the IPv4 loopback address,
     * so a connection made with it and NORVERIO_OO_PORT stays on the same machine.
     */
    public static final int NORVERIO_PORT = 33333;
    public static final int NORVERIO_OO_PORT = 44444;
    public static final String NORVERIO_OO_HOST = "127.0.0.1";

    /**
     * Four distinct result codes with success as 0. A comparison with E_SUCCESSFUL alone tells
     * success apart from the three other outcomes.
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
     * Built once when the class loads, from the user.name system property, for example
     * "jdoe/norverio". Changing that property later does not change this value.
     */
    public static final String NORVERIO_PREFS = System.getProperty("user.name") + "/norverio";

    /**
     * These String settings are not final, so the texts here are only starting values that any
     * code may overwrite at run time. NORVERIO_SMTP_PORT is kept as text, so code that needs a
     * number must parse it; Integer.parseInt gives 25.
     */
    public static String NORVERIO_DB_VERSION = "1.0.0";
    public static String NORVERIO_SMTP_HOST = "mail.company.example";
    public static String NORVERIO_SMTP_PORT = "25";
    public static String NORVERIO_SMTP_SENDER = "sender@company.example";
    public static String NORVERIO_SMTP_RECEIVER = "receiver@company.example";
    public static String NORVERIO_FIRMA_DEMO_USER = "777777-1";
    public static String NORVERIO_DEMO_USER = "demouser";
    public static String NORVERIO_ONLY_SCHEMA = "adefault_posloviadministratora";

    /**
     * One shared, mutable Dimension of 54 by 24. Dimension exposes public width and height fields,
     * so a change through any reference changes the size every reader gets. The non-final field
     * can also be pointed at another object.
     */
    public static java.awt.Dimension GROUP_ICON_DIMENSION = new java.awt.Dimension(54, 24);
    /**
     * Timing values. The names ending in _SEC are in seconds; NORVERIO_LOGOFF_IN_SEC of 300 is 5
     * minutes. The unit of the other refresh values is not fixed here, so check the code that uses
     * them.
     */
    public static final int MEMORY_STATUS_REFRESH_TIME = 5;
    public static final int NORVERIO_LOGOFF_IN_SEC = 300;
    /**
     * Its value of 30 is less than NORVERIO_LOGOFF_IN_SEC, which is 300.
     */
    public static final int NORVERIO_DISPLAY_LOGOFF_DIALOG_IN_SEC = 30;
    public static final int NORVERIO_MESSAGE_REFRESH_TIME = 30;
    public static final int NORVERIO_SAVE_PREFS_TIME = 1200;

    public static final int ADMIN_REQUEST_REFRESH_TIME = 10;

    public static final int USER_EXTRA_TIME = 3;
    
    public static final int ADMIN_WAIT_FOR_REMNANT_LOGINS = 2;
    public static final int ADMIN_WAIT_FOR_REMNANT_LOGOFFS = 2;
    
    public static final int TOOL_TIP_INITIAL_VALUE = 500;
    public static final int TOOL_TIP_DISMISSAL_VALUE = 10000;

    public static final int SCROLL_PANE_BLOCK_INCREMENT = 50;

    /**
     * A String of one char, so joining n fields with it adds n - 1 chars. It is not one of the
     * ASCII regex metacharacters, so String.split(DELIMITER) splits on it literally.
     */
    public static final String DELIMITER = "\u1b00";

    public enum tipZatvaranja {
        ZATVARANJE_PO_SALDU,
        ZATVARANJE_PREMA_KONTU
    }

    /**
     * The three-int Color constructor takes 0 to 255 per component and sets alpha to 255, so these
     * colors are fully opaque. Color is immutable, so none of these shared instances can be
     * changed through any reference.
     */
    public static final java.awt.Color greenNorverio = new java.awt.Color(26, 94, 31);
    public static final java.awt.Color blueNorverio = new java.awt.Color(0, 0, 204);
    public static final java.awt.Color redNorverio = new java.awt.Color(102, 0, 51);
    public static final java.awt.Color blackNorverio = new java.awt.Color(51, 51, 51);
    public static final java.awt.Color violetNorverio = new java.awt.Color(204, 0, 204);
    public static final java.awt.Color orangeNorverio = new java.awt.Color(255, 102, 0);
    /**
     * Color used for disabled text.
     */
    public static final java.awt.Color DISABLED_TEXT_COLOR = new java.awt.Color(100, 100, 100);

    /**
     * Thirteen characters, the length of an EAN-13 code.
     */
    public static final String DUMMY_EAN = "7777777777777";
    /**
     * Digit groups of 8, 3, 4 and 6 characters separated by hyphens.
     */
    public static final String DUMMY_KONTIGENT = "00000000-000-0000-000000";
    public static final String DEFAULT_KONTO_OSNOVNOG_SREDSTVA = "000000";
    public static final String EDI_MAGACIN = "MEDI";

    public static final String DPR = "DPR";
    public static final String VER = "VER";
    public static final String SAS = "SAS";
    public static final String TEP = "TEP";
    public static final String RNP = "RNP";
    public static final String TRM = "TRM";
    public static final String PPD = "PPD";
    public static final String PIP = "PIP";
    public static final String DNI = "DNI";
    public static final String INI = "INI";
    public static final String IZD = "IZD";
    public static final String PPV = "PPV";
    public static final String MPN = "MPN";
    public static final String DOT = "DOT";

    /**
     * Each value is the literal key text. Changing a value, not just the constant's name, makes
     * the constant address a different entry than before.
     */
    public static final String PREF_FB_BROJAC_DOMACI_IZLAZNI_RACUN_NA_NIVOU_FIRME = "brojac_domaci_izlazni_racun_na_nivou_firme";
    public static final String PREF_FB_BROJAC_IZVOZ_IZLAZNI_RACUN_NA_NIVOU_FIRME = "brojac_izvoz_izlazni_racun_na_nivou_firme";
    public static final String PREF_FS_BROJ_MAGACINA_ZA_RACUN_SA_VISE_OTPREMNICA_DOMACI = "broj_magacina_za_racun_sa_vise_otpremnica_domaci";
    public static final String PREF_FS_BROJ_MAGACINA_ZA_RACUN_SA_VISE_OTPREMNICA_IZVOZ = "broj_magacina_za_racun_sa_vise_otpremnica_izvoz";
    public static final String PREF_FI_BROJ_CIFARA_SIFRE_KONTA = "broj_cifara_sifre_konta";
    public static final String PREF_FS_SIFRA_ZEMLJE = "sifra_zemlje";
    public static final String PREF_FS_SIFRA_VALUTE = "sifra_valute";
    public static final String PREF_FS_STATUS_PREFERENCE = "statusPreferenca";
    public static final String PREF_FS_URL_WEB_FIRME = "urlweb_2";
    public static final String PREF_FA_ZIRO_RACUN_FAKTURA_ARRAY = "ZiroRacunFakturaArray";
    public static final String PREF_FB_PRIJEMNICE_SE_RADE_SA_KALKULACIJOM = "prijemnice_se_rade_sa_kalkulacijom";
    /**
     * Unlike its neighbours, this key text contains the non-ASCII letter č, so its bytes differ
     * between encodings such as UTF-8 and ISO-8859-2 wherever it is written out.
     */
    public static final String PREF_FB_RAČUN_SE_RADI_NA_MEMORANDUMU = "račun_se_radi_na_memorandumu";
    public static final String PREF_FS_LIMIT_ZA_POREZ_ZA_REPREZENTACIJU = "limit_za_porez_za_reprezentaciju";
    public static final String PREF_FI_NORVERIO_PRINT_SUPPORT_PAGESIZE = "NorverioPrintSupport_pagesize";
    public static final String PREF_FB_NORVERIO_PRINT_SUPPORT_OK = "NorverioPrintSupport_OK";
    public static final String PREF_FS_PRODAJNI_MAGACINI_NA_LOKACIJI = "prodajni_magacini_na_lokaciji";

    /**
     * The text of PREF_LR_ROBNI_RACUN_IZBOR_TEKUCIH_RACUNA_RECTANGLE is a prefix of these two,
     * which only add 0 or 1, so a search by that prefix matches all three.
     */
    public static final String PREF_LI_ROBNI_RACUN_IZBOR_TEKUCIH_RACUNA_SIRINA0 = "RobniRacunRacuniIFziroracuni0";
    public static final String PREF_LI_ROBNI_RACUN_IZBOR_TEKUCIH_RACUNA_SIRINA1 = "RobniRacunRacuniIFziroracuni1";
    public static final String PREF_LR_ROBNI_RACUN_IZBOR_TEKUCIH_RACUNA_RECTANGLE = "RobniRacunRacuniIFziroracuni";
    public static final String PREF_LI_IZMENA_TEKUCEG_RACUNA_TABLE = "izmenaTekucegRacunaTable";
    public static final String PREF_LI_NORVERIO_IZBOR_GOT_PROIZ_POZ = "NorverioIzborGotProizPoz";
    public static final String PREF_LB_MESSAGE_BEEP_ALARM = "message_beep_alarm";
    public static final String PREF_LI_PDV_IZBOR = "PdvIzbor";
    public static final String PREF_LT_PDV_IZBOR_DAT_OD = "PdvIzborDatOd";
    public static final String PREF_LT_PDV_IZBOR_DAT_DO = "PdvIzborDatDo";
    public static final String PREF_LI_KARTICE_GK_TIP = "karticegk_tip";
    public static final String PREF_LI_KARTICE_GK_SORT = "karticegk_sort";
    public static final String PREF_LI_DEVKARTICE_GK_TIP = "devkarticegk_tip";
    public static final String PREF_LI_DEVKARTICE_GK_SORT = "devkarticegk_sort";
    public static final String PREF_LR_NORVERIO_INITIAL_PREFS_PANEL_SIZE = "NorverioInitialPrefsPanelsize";
    public static final String PREF_LI_MESSAGES_MAIN_SPLIT_PANE_DIVIDER_LOCATION = "MessagesMainSplitPaneDividerLocation";
    public static final String PREF_LI_MESSAGES_RIGHT_SPLIT_PANE_DIVIDER_LOCATION = "MessagesRightSplitPaneDividerLocation";
    public static final String PREF_LB_STATUS_BAR_CLICK_TABBED = "statusbarTBclickTabbed";
    public static final String PREF_LI_MAIN_PANEL_DIVIDER_LOCATION = "MainPanelDividerLocation";
    public static final String PREF_LI_NEW_MESSAGE_V_DIVIDER_LOCATION = "NewMessageVDividerLocation";
    public static final String PREF_LI_NEW_MESSAGE_H_DIVIDER_LOCATION = "NewMessageHDividerLocation";
    public static final String PREF_LR_NEW_MESSAGE_PANEL_SIZE = "NewMessagePanelSize";
    public static final String PREF_LS_NORVERIO_POTPISNIK_NA_FAKTURI = "NorverioPotpisnikNaFakturi";
    public static final String PREF_LI_KARTICE_RM_TIP = "karticerm_tip";
    public static final String PREF_LI_KARTICE_RM_IZBORDOK = "karticerm_izbordok";
    public static final String PREF_LR_FINANSIJSKO_PISMO_NAPOMENA = "FinansijskoPismoFnapomena";

    public static final String PREF_LR_ROBNI_RACUN_RACUNI_NAPOMENA = "RobniRacunRacuniIFnapomena";

    public static final String PREF_LI_PREGLED_ZA_FAKTURISANJE = "PregledZaFakturisanje";

    public static final String PREF_LR_PRIKAZ_OTPREMNICE_IZ_FAKTURE_DIALOG = "PrikazOtpremniceIzFaktureDialog";

    public static final String PREF_LR_IZMENA_FAKTURE_IFRAME = "IzmenaFaktureIFrame";

    /**
     * Its value follows the same key style as its neighbours, though the constant lacks the PREF_
     * prefix.
     */
    public static final String IZBOR_PO_DATUMU_RACUNA = "IzborPoDatumuRacunaRR";

    public static final String PREF_LT_PDV_IZBOR_RR_DATOD = "PdvIzborRRDatOd";
    public static final String PREF_LT_PDV_IZBOR_RR_DATDO = "PdvIzborRRDatDo";
    public static final String PREF_LB_IZBOR_ROBNIH_RACUNA = "IzborRobnihRacunaRR";

    public static final String PREF_LR_IZMENA_STAVKE_FAKTURE_IFRAME = "IzmenaStavkeFaktureIFrame";

    public static final String PREF_LS_SIFRA_USLUGA_ZA_AVANSNI_RACUN = "SifraUslugaZaAvansniRacun";
    public static final String PREF_LR_IZMENA_FAKTURE_USLUGA_IFRAME = "IzmenaFaktureUslugaIFrame";

    public static final String PREF_LR_IZMENA_FAKTURE_AVANS_IFRAME = "IzmenaFaktureAvansIFrame";
    /**
     * The text of PREF_LI_IZMENA_FAKTURE_STAVKE is a prefix of both these keys, which add
     * "-Izmena" and "-Pregled".
     */
    public static final String PREF_LI_IZMENA_FAKTURE_STAVKE_IZMENA = "IzmenaFaktureStavke-Izmena";
    public static final String PREF_LI_IZMENA_FAKTURE_STAVKE_PREGLED = "IzmenaFaktureStavke-Pregled";
    public static final String PREF_LI_IZMENA_FAKTURE_STAVKE = "IzmenaFaktureStavke";

    public static final String PREF_LS_NORVERIO_POTPISNIK_FKP = "NorverioPotpisnikFKP";

    public static final String PREF_LS_SIFRA_USLUGA_ZA_FINANSIJSKO_KP = "SifraUslugaZaFinansijskoKP";

    public static final String PREF_FB_KONTROLA_RADNI_NALOG_TREBOVANJE = "kontrola_radni_nalog_trebovanje";

    public static final String PREF_FB_KONTROLA_TREBOVANJE_IZDATNICA = "kontrola_trebovanje_izdatnica";

    public static final String PREF_FS_PREDAJNICA_PREDACUJE_KARANTIN = "predajnica_predacuje_karantin";

    public static final String PREF_FS_MAGACIN_KARANTINA = "magacin_karantina";

    public static final String PREF_FS_REFERENTNA_SIFRA_ZA_PROIZVODNJU = "referentna_sifra_za_proizvodnju";

    public static final String PREF_FB_AUTOMATSKO_RACUNANJE_STAZA = "automatsko_racunanje_staza";

    public static final String PREF_FB_NAKNADA_ZA_TOPLI_OBROK = "naknada_za_topli_obrok";

    public static final String PREF_FB_KONTROLA_DATUMA_DOKUMENTA = "kontrola_datuma_dokumenta";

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

    public static final String PREF_FS_LIMIT_ZA_RAZLIKU_NA_ULAZNIM_RACUNIMA = "limit_za_razliku_na_ulaznim_racunima";

    /**
     * Eight-digit numbers kept as text so that leading zeros survive. Three of them begin with 0,
     * and parsing "07325916" to an int would give 7325916, which no longer equals the constant.
     */
    public static final String MB_PIONIR = "17450689";
    public static final String MB_AMASIS = "17243047";
    public static final String MB_PARACIN = "17510142";
    public static final String MB_SWEETVISION = "17556681";
    public static final String MB_HISSAR = "07325916";
    public static final String MB_TOPFOOD = "08760101";
    public static final String MB_BUCK = "07796013";
    public static final String MB_METRO = "17482700";

    /**
     * Returns true only when mb equals one of the first six MB_ constants; the last two MB_
     * constants give false here. The test is String.equals, so a value with surrounding spaces or
     * without its leading zero gives false. A null mb throws NullPointerException because equals
     * is called on it.
     */
    public static final boolean firmaJeIzAgroup(String mb) {
        if( mb.equals(MB_PIONIR) || mb.equals(MB_AMASIS) || mb.equals(MB_PARACIN) ||
            mb.equals(MB_SWEETVISION) || mb.equals(MB_HISSAR) || mb.equals(MB_TOPFOOD))
            return true;
        else
            return false;
    }

    /**
     * Only the size is taken from the font registered under name. The family comes from fn and the
     * style from style, whatever the registered font had. A Font stored under name that is not a
     * FontUIResource makes the cast throw ClassCastException.
     */
    static private FontUIResource makeFontUIResource(String name, String fn, int style, int incdec) {
        FontUIResource fui = (FontUIResource) UIManager.get(name);
        // With no entry under name, the size falls back to 11. With a 12-point entry and incdec 2
        // the result is 14 points; with the fallback and incdec -3 it is 8. The sum is used as it
        // is.
        int fsize = (fui == null ? 11 : fui.getSize());
        // The result is a new object and is not put back into UIManager, so a caller must install
        // it. A caller that puts a +1 result back and asks again compounds it: 12, then 13, then
        // 14. Being a UIResource, Swing replaces it when a new look and feel is installed.
        return new FontUIResource(fn, style, fsize + incdec);
    }

    /**
     * The one-argument form uses style 0 and incdec 0. Style 0 equals Font.PLAIN, so the result is
     * a plain font at the current size. Every NorverioFontUI_ family below follows the same pattern
     * and differs only in the UIManager key it reads.
     */
    public static final FontUIResource NorverioFontUI_Button(String fn) {
        return NorverioFontUI_Button(fn, 0, 0);
    }

    /**
     * Two-argument form. incdec 0 keeps the current size, so style Font.BOLD with a 12-point
     * Button.font gives a bold 12-point font in family fn.
     */
    public static final FontUIResource NorverioFontUI_Button(String fn, int style) {
        return NorverioFontUI_Button(fn, style, 0);
    }

    /**
     * The form that the shorter forms call. Across families only the UIManager key passed on
     * changes.
     */
    public static final FontUIResource NorverioFontUI_Button(String fn, int style, int incdec) {
        return makeFontUIResource("Button.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_CheckBox(String fn) {
        return NorverioFontUI_CheckBox(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_CheckBox(String fn, int style) {
        return NorverioFontUI_CheckBox(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_CheckBox(String fn, int style, int incdec) {
        return makeFontUIResource("CheckBox.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_ComboBox(String fn) {
        return NorverioFontUI_ComboBox(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_ComboBox(String fn, int style) {
        return NorverioFontUI_ComboBox(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_ComboBox(String fn, int style, int incdec) {
        return makeFontUIResource("ComboBox.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_DesktopIcon(String fn) {
        return NorverioFontUI_DesktopIcon(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_DesktopIcon(String fn, int style) {
        return NorverioFontUI_DesktopIcon(fn, style, 0);
    }

    /**
     * The key is read from the UIManager defaults on each call, so a call made after a
     * look-and-feel change bases the size on the new defaults.
     */
    public static final FontUIResource NorverioFontUI_DesktopIcon(String fn, int style, int incdec) {
        return makeFontUIResource("DesktopIcon.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_EditorPane(String fn) {
        return NorverioFontUI_EditorPane(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_EditorPane(String fn, int style) {
        return NorverioFontUI_EditorPane(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_EditorPane(String fn, int style, int incdec) {
        return makeFontUIResource("EditorPane.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_FormattedTextField(String fn) {
        return NorverioFontUI_FormattedTextField(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_FormattedTextField(String fn, int style) {
        return NorverioFontUI_FormattedTextField(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_FormattedTextField(String fn, int style, int incdec) {
        return makeFontUIResource("FormattedTextField.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_InternalFrame(String fn) {
        return NorverioFontUI_InternalFrame(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_InternalFrame(String fn, int style) {
        return NorverioFontUI_InternalFrame(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_InternalFrame(String fn, int style, int incdec) {
        return makeFontUIResource("InternalFrame.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_Label(String fn) {
        return NorverioFontUI_Label(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_Label(String fn, int style) {
        return NorverioFontUI_Label(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_Label(String fn, int style, int incdec) {
        return makeFontUIResource("Label.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_List(String fn) {
        return NorverioFontUI_List(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_List(String fn, int style) {
        return NorverioFontUI_List(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_List(String fn, int style, int incdec) {
        return makeFontUIResource("List.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_Menu(String fn) {
        return NorverioFontUI_Menu(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_Menu(String fn, int style) {
        return NorverioFontUI_Menu(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_Menu(String fn, int style, int incdec) {
        return makeFontUIResource("Menu.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_MenuBar(String fn) {
        return NorverioFontUI_MenuBar(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_MenuBar(String fn, int style) {
        return NorverioFontUI_MenuBar(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_MenuBar(String fn, int style, int incdec) {
        return makeFontUIResource("MenuBar.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_MenuItem(String fn) {
        return NorverioFontUI_MenuItem(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_MenuItem(String fn, int style) {
        return NorverioFontUI_MenuItem(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_MenuItem(String fn, int style, int incdec) {
        return makeFontUIResource("MenuItem.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_OptionPane(String fn) {
        return NorverioFontUI_OptionPane(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_OptionPane(String fn, int style) {
        return NorverioFontUI_OptionPane(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_OptionPane(String fn, int style, int incdec) {
        return makeFontUIResource("OptionPane.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_Panel(String fn) {
        return NorverioFontUI_Panel(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_Panel(String fn, int style) {
        return NorverioFontUI_Panel(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_Panel(String fn, int style, int incdec) {
        return makeFontUIResource("Panel.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_PasswordField(String fn) {
        return NorverioFontUI_PasswordField(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_PasswordField(String fn, int style) {
        return NorverioFontUI_PasswordField(fn, style, 0);
    }

    /**
     * Returns a new font only; a password field shows the new font only once a caller installs the
     * result.
     */
    public static final FontUIResource NorverioFontUI_PasswordField(String fn, int style, int incdec) {
        return makeFontUIResource("PasswordField.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_PopupMenu(String fn) {
        return NorverioFontUI_PopupMenu(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_PopupMenu(String fn, int style) {
        return NorverioFontUI_PopupMenu(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_PopupMenu(String fn, int style, int incdec) {
        return makeFontUIResource("PopupMenu.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_RadioButton(String fn) {
        return NorverioFontUI_RadioButton(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_RadioButton(String fn, int style) {
        return NorverioFontUI_RadioButton(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_RadioButton(String fn, int style, int incdec) {
        return makeFontUIResource("RadioButton.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_TabbedPane(String fn) {
        return NorverioFontUI_TabbedPane(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_TabbedPane(String fn, int style) {
        return NorverioFontUI_TabbedPane(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_TabbedPane(String fn, int style, int incdec) {
        return makeFontUIResource("TabbedPane.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_Table(String fn) {
        return NorverioFontUI_Table(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_Table(String fn, int style) {
        return NorverioFontUI_Table(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_Table(String fn, int style, int incdec) {
        return makeFontUIResource("Table.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_TableHeader(String fn) {
        return NorverioFontUI_TableHeader(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_TableHeader(String fn, int style) {
        return NorverioFontUI_TableHeader(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_TableHeader(String fn, int style, int incdec) {
        return makeFontUIResource("TableHeader.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_TextArea(String fn) {
        return NorverioFontUI_TextArea(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_TextArea(String fn, int style) {
        return NorverioFontUI_TextArea(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_TextArea(String fn, int style, int incdec) {
        return makeFontUIResource("TextArea.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_TextField(String fn) {
        return NorverioFontUI_TextField(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_TextField(String fn, int style) {
        return NorverioFontUI_TextField(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_TextField(String fn, int style, int incdec) {
        return makeFontUIResource("TextField.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_TextPane(String fn) {
        return NorverioFontUI_TextPane(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_TextPane(String fn, int style) {
        return NorverioFontUI_TextPane(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_TextPane(String fn, int style, int incdec) {
        return makeFontUIResource("TextPane.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_TitledBorder(String fn) {
        return NorverioFontUI_TitledBorder(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_TitledBorder(String fn, int style) {
        return NorverioFontUI_TitledBorder(fn, style, 0);
    }

    /**
     * If the current look and feel has no TitledBorder.font entry, the size here comes from the
     * fallback of 11 in makeFontUIResource, plus incdec.
     */
    public static final FontUIResource NorverioFontUI_TitledBorder(String fn, int style, int incdec) {
        return makeFontUIResource("TitledBorder.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_ToggleButton(String fn) {
        return NorverioFontUI_ToggleButton(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_ToggleButton(String fn, int style) {
        return NorverioFontUI_ToggleButton(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_ToggleButton(String fn, int style, int incdec) {
        return makeFontUIResource("ToggleButton.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_ToolBar(String fn) {
        return NorverioFontUI_ToolBar(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_ToolBar(String fn, int style) {
        return NorverioFontUI_ToolBar(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_ToolBar(String fn, int style, int incdec) {
        return makeFontUIResource("ToolBar.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_ToolTip(String fn) {
        return NorverioFontUI_ToolTip(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_ToolTip(String fn, int style) {
        return NorverioFontUI_ToolTip(fn, style, 0);
    }

    public static final FontUIResource NorverioFontUI_ToolTip(String fn, int style, int incdec) {
        return makeFontUIResource("ToolTip.font", fn, style, incdec);
    }

    public static final FontUIResource NorverioFontUI_Tree(String fn) {
        return NorverioFontUI_Tree(fn, 0, 0);
    }

    public static final FontUIResource NorverioFontUI_Tree(String fn, int style) {
        return NorverioFontUI_Tree(fn, style, 0);
    }

    /**
     * Tree.font is the last family. A new family needs the same three overloads, each passing its
     * own key to makeFontUIResource.
     */
    public static final FontUIResource NorverioFontUI_Tree(String fn, int style, int incdec) {
        return makeFontUIResource("Tree.font", fn, style, incdec);
    }

    /**
     * Declaration order fixes ordinal(), from 0 for UP to 3 for VERTICAL.
     */
    public enum GRADIENT_PAINT_ORIENTATION {
        UP,
        DOWN,
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Must stay above the border that uses it. Static fields initialize in textual order, and
     * naming it by simple name in an earlier initializer is an illegal forward reference that does
     * not compile.
     */
    public static final java.awt.Color NORVERIO_COLOR_FOCUS_GAINED = new java.awt.Color(76, 160, 64);
    /**
     * Both borders are 2 pixels thick, and a LineBorder's insets equal its thickness. Swapping
     * between the focus border and the error border keeps the component's insets at 2 per side, so
     * its content does not shift. Each border is created once at class load and shared by every
     * component it is set on.
     */
    public static final javax.swing.border.Border NORVERIO_COMPONENT_FOCUS_GAINED = BorderFactory.createLineBorder(NORVERIO_COLOR_FOCUS_GAINED, 2);
    public static final javax.swing.border.Border NORVERIO_COMPONENT_ERROR_BORDER = BorderFactory.createLineBorder(java.awt.Color.RED, 2);

    public static final java.awt.Color PIKER_LINE_COLOR = new java.awt.Color(232, 232, 232);

    /**
     * "focusOwner" is the property name that KeyboardFocusManager uses when it fires a change of
     * the focus owner. A listener registered under this name hears only that change.
     */
    public static final String PROPERTY_FOCUS_OWNER = "focusOwner";
}
