/*
 * Static helper hub that the rest of the program calls for logging, JDBC work, Office discovery
 * and resource locking. Class initialization detects the OS, sets a JNA library path on Linux when
 * /usr/lib/libc.so is absent, and runs the private constructor that configures log4j. AL_init then
 * stores the main application object; getMainField reads the public fields of org.norverio.Main$ac
 * from it, and logging, dialogs and locking all depend on that. The execute helpers log failures,
 * store the SQLState in one shared static field and can wrap the work in a savepoint. The
 * okupirani_resursi table serves as a lock table: zauzmiResurs claims a row, dalJeSlobodanResurs
 * checks it and oslobodiResurs releases it by moving end_ts past start_ts.
 */
package org.norverio.library;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.win32.StdCallLibrary;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.RollingFileAppender;
import org.norverio.guide.NorverioGuide;
import org.norverio.library.db.NorverioDBUtil;
import org.norverio.library.db.ITableInfo;
import org.norverio.library.db.IndexKey;
import org.norverio.library.db.PrimaryKey;
import org.norverio.library.db.TableColumnInfo;
import org.norverio.library.db.TableInfo;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.entiteti.Okupirani_resursiTable;
import org.norverio.library.fm.fm.FM;
import org.norverio.library.fm.fm.FMFilterDataItem;
import org.norverio.library.jna.win32.Registry;
import org.norverio.library.prefs.XMLLocalPreferences;
import org.norverio.library.rossi.dfp.dfp;

/**
 * AL class sa sve konstante i statičke metode 
 */
public class AL {
  public static long START_UP_TIME = 0;

  /**
   * Adds the JRE's lib/deploy.jar and then jfxrt.jar to the internal class loader through
   * addOpenofficeJARtoPath. jfxrt.jar is looked for first in lib and then in lib/ext. The result
   * is false if deploy.jar is missing, if jfxrt.jar is in neither place, or if adding jfxrt.jar
   * fails. A failure to add deploy.jar is only logged and does not change the result. true means
   * jfxrt.jar was added.
   */
  public static boolean setPathToDeployJarFile() {
    String myJar =
        System.getProperty("java.home")
            + File.separator
            + "lib"
            + File.separator
            + "deploy.jar";

    // deploy.jar must exist: when it does not, jfxrt.jar is not even searched for and the method
    // returns at once.
    if (!AL.dalPostojiFile(myJar)) {
      AL.logInfo("Ne postoji: " + myJar);
      return false;
    }
    
    try {
      AL.addOpenofficeJARtoPath(myJar);
    } catch (Exception ex) {
      AL.logException(ex, false);
    }
    
    // myJar is reused for the second jar. The lib/ext location is tried only when lib/jfxrt.jar is
    // absent, so when both are missing the log names only the lib/ext path.
    myJar = 
        System.getProperty("java.home")
            + File.separator
            + "lib"
            + File.separator
            + "jfxrt.jar";
    if (!AL.dalPostojiFile(myJar)) {
      myJar = 
          System.getProperty("java.home")
              + File.separator
              + "lib"
              + File.separator
              + "ext"+File.separator+"jfxrt.jar";
      if (!AL.dalPostojiFile(myJar)) {       
        AL.logInfo("Ne postoji: " + myJar);
        return false;
      } else {
        try {
          AL.addOpenofficeJARtoPath(myJar);
          return true;
        } catch (Exception ex) {
          AL.logException(ex, false);
          return false;
        }
      }
    } else {
      try {
        AL.addOpenofficeJARtoPath(myJar);
        return true;
      } catch (Exception ex) {
        AL.logException(ex, false);
        return false;
      }
    }
  }
  
  /**
   * Classification made by getArgType and used by the prepared-statement binders. Their switch has
   * no case for BIG_INTEGER or UNKNOWN, so such arguments reach the default branch and throw
   * before the statement runs.
   */
  public enum DATA_TYPE {
    BOOL, 
    BYTE, 
    SHORT, 
    INTEGER, 
    LONG, 
    FLOAT, 
    DOUBLE, 
    BIG_INTEGER, 
    BIG_DECIMAL, 
    NORVERIO_DFP, 
    DFP, 
    CHAR, 
    STRING, 
    DATE, 
    SQLDATE, 
    GDATE, 
    TIMESTAMP, 
    UNKNOWN
  }

  // WINDOWS or LINUX
  public static final String OS_NAME = System.getProperty("os.name");
  /**
   * Set once by the static initializer, and exactly one of the pair is true afterwards. Every OS
   * whose name does not contain "windows" counts as LINUX, including macOS.
   */
  public static boolean WINDOWS = false;
  public static boolean LINUX = false;

  /** Separator linija */
  public static final String NEWLINE = System.getProperty("line.separator");

  /** Radni direktorijum */
  public static final String USER_DIR = System.getProperty("user.dir");

  /** Home direktorijum korisnika */
  public static final String USER_HOME = System.getProperty("user.home");

  /** Separator foldera */
  public static final String FILE_SEPARATOR = System.getProperty("file.separator");

  /** Statička referenca na aktivni log4j Logger */
  public static Logger log = null;

  static {
    /** OS */
    if (OS_NAME.toLowerCase().contains("windows")) {
      // os.name is matched case-insensitively, so "Windows 10" and "windows server" both take this
      // branch.
      WINDOWS = true;
      LINUX = false;
    } else {
      WINDOWS = false;
      LINUX = true;
    }

    try {
      // Only on Linux, and only when /usr/lib/libc.so is missing, the JNA platform library path is
      // filled in first. This runs before anything touches LIBCLibrary, so getPID can later load
      // libc from a multiarch directory.
      if (LINUX) {
        File libc = new File("/usr/lib/libc.so");
        if (!libc.exists()) {
          make_jna_platform_library_path_natty_jna();
        }
      }
      // inicijalizacija loggera
      new AL();
    } catch (Throwable e) {
      // Any failure here, including one from the constructor, is only printed, so class
      // initialization still completes. logInfo and logException print to standard output whenever
      // log is null.
      e.printStackTrace();
    }
  }
  
  /**
   * Writes a default console log4j.properties under ~/norverio if there is none, then adds a rolling
   * file appender (about 42 MB per file, 10 backups). The program exits if either of these fails.
   */
  private AL() {
    
    // The logger is assigned before the properties file is handled, so the logException call
    // further down in this constructor already has a logger to write to.
    log = Logger.getLogger(AL.class);
    // Only ~/norverio itself is created, with mkdir rather than mkdirs. If the home directory does
    // not exist, mkdir fails and the dialog-and-exit path below runs.
    String norverioDirName = System.getProperty("user.home") + "/norverio";
    String logfName = norverioDirName + "/log4j.properties";
    File logFile = new File(logfName);
    // Proveriti log
    if (!logFile.exists()) {
      OutputStream outBuffer = null;
      try {
        // ako ne postoji NORVERIO direktorijum kreiraj
        File norverioDir = new File(norverioDirName);
        if (!norverioDir.exists()) {
          // A false result from mkdir becomes a bare IOException, so the catch below handles a
          // failed mkdir and a failed write the same way.
          if (!norverioDir.mkdir()) throw new IOException();
        }

        // log fajl (log4j.properties)
        String[] log4j = {
          "log4j.rootCategory=DEBUG, dest1\n",
          "log4j.appender.dest1=org.apache.log4j.ConsoleAppender\n",
          "log4j.appender.dest1.layout=org.apache.log4j.PatternLayout\n",
          "log4j.appender.dest1.layout.ConversionPattern=%d{ISO8601} [%t] %C %L %p %m %n\n"
        };
        // open stream
        outBuffer = new BufferedOutputStream(new FileOutputStream(logfName));
        // create log4j.properties
        for (String s : log4j) {
          // getBytes uses the platform default charset. The four lines are plain ASCII, so every
          // charset gives the same bytes.
          outBuffer.write(s.getBytes());
        }
      } catch (IOException e) {
        JOptionPane.showMessageDialog(
            null,
            "<html>U toku pokretanja aplikacije došlo je do sledeće greške:<br><br>"
                + AL.formatException(e, true)
                + "<br>Program ne može da radi bez odgovarajućeg log file-a i zato se prekida.</html>",
            "NorverioLibrary greška pri startovanju",
            JOptionPane.ERROR_MESSAGE);
        System.exit(1);
      } finally {
        if (outBuffer != null) {
          try {
            outBuffer.close();
          } catch (IOException e) {
          }
        }
      }
    }

    /* Kreiraj logger ID i config */
    PropertyConfigurator.configure(System.getProperty("user.home") + "/norverio/log4j.properties");

    /* Postavi Level */
    log.setLevel(Level.DEBUG);

    // The file appender uses the same conversion pattern as the console appender in the generated
    // properties file, so the console and the file get lines in the same format.
    String pattern1 = "%d{ISO8601} [%t] %C %L %p %m %n";

    PatternLayout layout = new PatternLayout(pattern1);

    RollingFileAppender appender = null;
    try {
      appender =
          new RollingFileAppender(
              layout, System.getProperty("user.home") + "/norverio/asoftlib.log", true);
      // Init appender
      appender.setMaximumFileSize(42431000L);
      appender.setMaxBackupIndex(10);
    } catch (Throwable e) {
      // LOG_FATAL turns on the error dialog, but getMainField throws while AL_init has not run
      // yet, and logException swallows that. The result is a log line followed by exit status 1.
      AL.logException(e, "Failed to create library log file: " + e.getMessage(), AL.LOG_FATAL);
      System.exit(1);
    }

    // Dodaj appender u root-a
    log.addAppender(appender);

    // Prvi log u novi fajl
    log.info(
        "\n"
            + "------------------------------------------------------------------\n"
            + "Library log start\n"
            + "------------------------------------------------------------------");
   
  }

  /**
   * Builds a path-separator list of the library directories that exist, multiarch directories
   * first, and stores it in jna.platform.library.path. On 64-bit Intel the candidates are
   * /usr/lib/x86_64-linux-gnu, /lib/x86_64-linux-gnu, /usr/lib and /lib. ARM uses
   * "arm-linux-gnueabi". On a CPU matched by none of the tests cpu stays "", which gives
   * "-linux-gnu".
   */
  private static void make_jna_platform_library_path_natty_jna() {
    String cpu = "";
    String libc = "gnu";

    if (isIntel()) {
      cpu = Platform.is64Bit() ? "x86_64" : "i386";
    } else if (isPPC()) {
      cpu = Platform.is64Bit() ? "powerpc64" : "powerpc";
    } else if (isARM()) {
      cpu = "arm";
      libc = "gnueabi";
    }

    String multiArchPath = cpu + "-linux-" + libc;
    // archPath is empty, so the third and fourth candidates equal the last two and an existing
    // /usr/lib appears twice. For example,
    // "/usr/lib/x86_64-linux-gnu:/usr/lib:/lib:/usr/lib:/lib".
    String archPath = "";
    String platformPath = "";
    String sep = "";
    String[] paths = {
      "/usr/lib/" + multiArchPath,
      "/lib/" + multiArchPath,
      "/usr/lib" + archPath,
      "/lib" + archPath,
      "/usr/lib",
      "/lib"
    };

    for (int i = 0; i < paths.length; ++i) {
      File dir = new File(paths[i]);
      if (dir.exists() && dir.isDirectory()) {
        platformPath += sep + paths[i];
        // The separator is set only after the first hit, so the list never starts with a
        // separator.
        sep = File.pathSeparator;
      }
    }

    // When no candidate directory exists, the property is left as it was instead of being set to
    // "".
    if (!"".equals(platformPath)) {
      System.setProperty("jna.platform.library.path", platformPath);
    }
  }

  /**
   * Exact comparison against os.arch after lowercasing and trimming. "amd64" is accepted next to
   * "x86_64" because JVMs report 64-bit x86 under both names.
   */
  public static boolean isIntel() {
    String arch = System.getProperty("os.arch").toLowerCase().trim();
    return arch.equals("i386") || arch.equals("x86_64") || arch.equals("amd64");
  }

  public static boolean isPPC() {
    String arch = System.getProperty("os.arch").toLowerCase().trim();
    return arch.equals("ppc") || arch.equals("ppc64");
  }

  /**
   * Only the exact value "arm" matches, so os.arch values such as "aarch64" or "armv7l" are not
   * treated as ARM here.
   */
  public static boolean isARM() {
    String arch = System.getProperty("os.arch").toLowerCase().trim();
    return arch.equals("arm");
  }

  /*************************************************************/
  /**
   * Inicijalizacija biblioteke podacima iz glavne aplikacije
   * @param main
   */
  public static void AL_init(Object main) {
    // The bundle base name gets either ".properties" or "_<lang>_<country>.properties". For
    // example, lang "en" and country "US" give ..._en_US.properties.
    String JAR_PATH_LIBRARY_MESSAGE_BUNDLE =
        "class://org.norverio.library.AL/org/norverio/library/res/NorverioLibraryMessagesBundle";
    // Runs only once: after the first call AL.main is set and later calls do nothing, so the first
    // main object wins and its bundle is the one added.
    if (AL.main == null) {
      AL.main = main;
      // The constructor's logger is replaced by the main application's logger, so every later
      // logging helper writes to that one. If the field holds null, the helpers fall back to
      // standard output.
      log = (Logger) AL.getMainField("log");
      String lang = (String) AL.getMainField("aLanguage");
      String langConst = (String) AL.getMainField("languageConstant");
      String country = (String) AL.getMainField("aCountry");
      try {
        URL NORVERIO_LIBRARY_MESSAGES_BUNDLE;
        // lang must be non-null here, because a null value throws a NullPointerException that is
        // not caught below. When lang equals languageConstant the base bundle without a locale
        // suffix is used.
        if (lang.equals(langConst)) {
          NORVERIO_LIBRARY_MESSAGES_BUNDLE = new URL(JAR_PATH_LIBRARY_MESSAGE_BUNDLE + ".properties");
        } else {
          NORVERIO_LIBRARY_MESSAGES_BUNDLE =
              new URL(
                  JAR_PATH_LIBRARY_MESSAGE_BUNDLE + "_" + lang + "_" + country + ".properties");
        }
        // The whole stream is read into a PropertyResourceBundle and passed to Arb.addBundle.
        // Arb.getString is then used for the translated fatal messages below.
        InputStream is = NORVERIO_LIBRARY_MESSAGES_BUNDLE.openStream();
        PropertyResourceBundle norverioLibraryMessagesBundle = new PropertyResourceBundle(is);
        Arb.addBundle(norverioLibraryMessagesBundle);
      } catch (MalformedURLException e) {
        // Failures are logged at fatal level but not rethrown. AL.main is already set, so a later
        // AL_init will not try again.
        log.fatal(Arb.getString("Neuspesno kreiranje library URL: ") + e.getMessage());
      } catch (IOException e) {
        log.fatal(Arb.getString("Neuspesno kreiranje library URL stream: ") + e.getMessage());
      }
    }
  }

  /*************************************************************/
  /**
   * Vrati vrednost javnog polja iz org.norverio.Main$ac
   * @param name
   * @return
   */
  public static Object getMainField(String name) {
    // Looks up a public field by name in the nested class org.norverio.Main$ac and reads it with
    // f.get(AL.main). The class is loaded without initialization through the main object's class
    // loader and cached in cMain. For a static field the instance argument is ignored.
    if (name == null) {
      throw new NullPointerException("AL.getMainField");
    }
    // Every failure becomes an IllegalArgumentException without a cause: a missing field, an
    // access error, and AL.main still null because AL_init has not run. Callers that can run early
    // catch it.
    try {
      if (AL.cMain == null) {
        Class mainClass = AL.main.getClass();
        AL.cMain = Class.forName("org.norverio.Main$ac", false, mainClass.getClassLoader());
      }
      Field f = AL.cMain.getField(name);
      return f.get(AL.main);
    } catch (Exception e) {
      throw new IllegalArgumentException("AL.getMainField");
    }
  }

  /*************************************************************/
  /**
   * Ucitaj resurs biblioteke kao niz bajtova
   * @param resourcename
   * @return
   */
  public static byte[] getLibraryImageIconFromJar(String resourcename) {
    // Copies the resource into memory in 4 KB chunks. Every failure, including a null URL from
    // getLibraryResourceURL, is logged without a dialog and gives an empty array, so callers check
    // the length instead of catching.
    try {
      ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
      URL url = AL.getLibraryResourceURL(resourcename);
      InputStream in = url.openStream();
      try {
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
          out.write(buffer, 0, length);
        }
      } finally {
        in.close();
      }
      return out.toByteArray();
    } catch (Throwable t) {
      AL.logException(t, false);
      return new byte[0];
    }
  }

  /*************************************************************/
  /**
   * URL resursa biblioteke
   * @param name
   * @return
   */
  public static URL getLibraryResourceURL(String name) {
    // new URL throws MalformedURLException when no handler is installed for the protocol, and the
    // method then returns null. Callers must expect null before opening a stream.
    URL url;
    try {
      url = new URL("class://org.norverio.library.AL/org/norverio/library/res/" + name);
    } catch (MalformedURLException e) {
      url = null;
    }
    return url;
  }

  /*************************************************************/
  /*                       STATIC_VARS                         */
  /*************************************************************/
  /** PID tekuceg procesa */
  private static long PID = -1l;
  /** Formatirani PID */
  public static String PID_FORMAT = null;

  public static String FORMATED_ROUTER_ADDRESS = "";

  public static String FORMATED_PROVIDER_NAME = "";

  /** Log 4j logger is error */
  public static final int LOG_ERROR = -1;

  /** Log 4j logger is info */
  public static final int LOG_INFO = 0;

  /** Log 4j logger is fatal */
  public static final int LOG_FATAL = 1;

  /*************************************************************/
  /*                       STATIC_VARS                         */
  /*************************************************************/

  private static Object main;
  /**
   * Cached Class object for Main$ac. It is filled lazily by getMainField or by norverioGuideStart,
   * whichever runs first, and reused after that.
   */
  private static Class cMain;

  /**
   * Single static slot shared by every caller. formatException, formatExceptionWithoutTrace and
   * the execute helpers write it, so getSQLState returns whichever of them wrote last.
   */
  private static String SQLState;

  /**
   * The first group is greedy, so a line is split at its last whitespace-delimited DEFAULT,
   * case-insensitively. Group 1 is the column text before it and group 2 the default expression
   * after it.
   */
  private static final Pattern PATTERN_DEFAULT_BYTEA =
      Pattern.compile("^(.+)[\\s]+DEFAULT[\\s]+(.+)$", Pattern.CASE_INSENSITIVE);

  // OpenOffice begin
  // -------------------------------------------------------
  // W I N D O W S
  public static final String PATH_ZA_OPEN_OFFICEBEAN_DLL_3_2 =
      "C:\\Program Files\\OpenOffice.org 3\\program";
  public static final String PATH_ZA_OPEN_OFFICEBEAN_DLL =
      "C:\\Program Files\\OpenOffice.org 3\\Basis\\program";
  public static final String PATH_ZA_OPEN_OFFICEBEAN_DLL_DEPEN =
      "C:\\Program Files\\OpenOffice.org 3\\URE\\bin";

  /**
   * Unlike the OpenOffice constants these are not final, because setOpenoffice overwrites them
   * with directories under the LibreOffice install it finds in the registry.
   */
  public static String PATH_ZA_LIBRE_OFFICEBEAN_DLL_3_2 =
      "C:\\Program Files\\LibreOffice 3\\program";
  public static String PATH_ZA_LIBRE_OFFICEBEAN_DLL =
      "C:\\Program Files\\LibreOffice 3\\Basis\\program";
  public static String PATH_ZA_LIBRE_OFFICEBEAN_DLL_DEPEN =
      "C:\\Program Files\\LibreOffice 3\\URE\\bin";

  /**
   * Registry key that holds the machine-wide environment. setOfficeWindowLibraryPath reads its
   * Path value and writes it back.
   */
  public static final String ROOT_KEY_PATH =
      "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
  public static final String KEY_PATH = "Path";

  // UNIX
  public static final String[] LINUX_SEARCH_PATH = {
    "/usr/lib/libreoffice",
    "/usr/lib/openoffice",
    "/usr/lib/ure",
    "/usr/lib64/libreoffice",
    "/usr/lib64/openoffice",
    "/usr/lib64/ure"
  };

  /**
   * Search root used by findFile in setOpenoffice when /opt/openoffice4 exists. Only this tree is
   * searched for the jars in that case.
   */
  public static final String[] LINUX_SEARCH_PATH_OO4 = {
    "/opt/openoffice4/program/classes",
  };

  /**
   * Search root used in setOpenoffice when /opt/libreoffice4.1 exists. Only officebean.jar and
   * unoil.jar use it; the ure jars use the install's ure/share/java directory.
   */
  public static final String[] LINUX_SEARCH_PATH_LO41 = {
    "/opt/libreoffice4.1/program/classes",
  };

  /**
   * setOpenoffice checks these in order when neither /opt install exists, and appends only the
   * first existing one to the native library path.
   */
  public static final String[] LINUX_OFFICE_LIBRARY_PATH = {
    "/usr/lib/openoffice/basis-link/program",
    "/usr/lib/libreoffice/basis-link/program",
    "/usr/lib64/openoffice/basis-link/program",
    "/usr/lib64/libreoffice/basis-link/program",
    "/usr/lib64/libreoffice/program",
    "/usr/lib/libreoffice/program",
  };

  // OpenOffice end
  // -------------------------------------------------------

  private static String unixApp = null;
  /**
   * Cache for getOpenOfficeAppPath on Windows. Once non-null it is returned for every later call
   * whatever office key is passed, so the first successful lookup fixes the result.
   */
  private static String winApp = null;

  private static boolean openOfficeAppPathDebug = true;

  /** Za izvršno okruženje OpenOffice.org */
  public static final String SOFT_CLS_APP = "Software\\CLASSES\\Applications";

  public static final String OPENOFFICE_PATH = "SOFTWARE\\OpenOffice.org\\OpenOffice.org";
  public static final String LIBREOFFICE_PATH = "SOFTWARE\\LibreOffice\\LibreOffice";
  public static final String LIBREOFFICE_PATH_WOW6432node =
      "SOFTWARE\\Wow6432Node\\LibreOffice\\LibreOffice";
  /**
   * Value name read under each Applications subkey by the second pass of checkWinSoftClsApp.
   */
  private static final String SH_ED_COM = "shell\\edit\\command";

  /**
   * Cache for the mc_config lookups: the task data and magacin that the cached table names below
   * belong to. Task data is compared with equals. getPDATabelaKorisnika clears it to force a fresh
   * query.
   */
  private static NorverioTaskData pdaTd = null;
  private static String pdaMagacin = null;
  private static String pdaTabelaNaloga = null;
  private static String pdaTabelaStavki = null;
  private static String pdaTabelaKorisnika = null;

  /**
   * Loaded on the first call to getNorverioModuleVersionFromVersionFile and kept for the rest of
   * the run.
   */
  private static Properties versionProperties = null;

  /**
   * These equal the button indexes returned by getNorverioSimpleOptionPane for its default options
   * {"Da", "Ne"}.
   */
  public static int SIMPLE_ANSWER_DA = 0;
  public static int SIMPLE_ANSWER_NE = 1;

  /** Uslov za aktivne i vazece redove, za WHERE deo upita */
  public static final String selectAktivanVazeci = " aktivan and vazeci ";

  // EXE fajl koji se nadje
  private static String OFFICE_EXE_FULL_PATH = null;

  /**
   * Written by the property listener in openFileDialog just before the modal dialog is disposed,
   * then returned by that method.
   */
  private static List<File> selectedFiles;

  /**
   * Registry Locale values that checkWindowsLocale accepts, compared without regard to case.
   */
  public static final String[] WINDOWS_LOCALE_VALID = {
    "0000081A",
    "0000241A",
    "0000181A",
    "00000C1A"
  };

  /*************************************************************/
  /**
   * Formatira objekat izuzetka u string
   */
  public static String formatException(Throwable e, boolean html) {

    // For an SQLException the head is getMessage rather than toString, so no class name appears.
    // Then come SQLState and vendor code for it and for each chained next exception, and finally
    // the stack trace. Every SQLState read is stored in the shared field, so afterwards it holds
    // the last one in the chain.
    String sep = (html) ? ("<br>") : ("\n");
    // e must not be null: toString is called here before any null check.
    String msg = e.toString() + sep;

    if (e instanceof SQLException) {
      SQLException se = (SQLException) e;

      // prvo je vazno samo da imamo SQL poruku
      msg = se.getMessage() + sep;

      // With html true every part is separated by <br>, for example "msg<br>SQLState: X<br>Vendor:
      // 0<br>", ready for an HTML JOptionPane message.
      SQLState = se.getSQLState();
      msg += "SQLState: " + SQLState + sep;
      msg += "Vendor: " + se.getErrorCode() + sep;
      SQLException ex = se;
      while (null != (ex = ex.getNextException())) {
        msg += ex.getMessage() + sep;
        SQLState = ex.getSQLState();
        msg += "SQLState: " + SQLState + sep;
        msg += "Vendor: " + ex.getErrorCode() + sep;
      }
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      e.printStackTrace(pw);
      String details = sw.toString();

      msg += sep + details;
      return msg;
    }

    // For a Throwable that is not an SQLException the result is toString, a separator, then the
    // printed stack trace.
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);

    if (e != null) {
      e.printStackTrace(pw);
    }

    String details = sw.toString();

    msg += sep + details;

    return msg;
  }

  /*************************************************************/
  /**
   * Formatira izuzetak kao formatException, ali bez stack trace-a
   */
  public static String formatExceptionWithoutTrace(Throwable e, boolean html) {

    // Same layout as formatException but with no stack trace. Chained SQLExceptions are shown with
    // toString, and walking the chain also updates the shared SQLState.
    String sep = (html) ? ("<br>") : ("\n");
    String msg = e.toString() + sep;

    if (e instanceof SQLException) {
      SQLException se = (SQLException) e;

      SQLState = se.getSQLState();
      msg += "SQLState: " + SQLState + sep;
      msg += "Vendor: " + se.getErrorCode() + sep;
      SQLException ex = se;
      while (null != (ex = ex.getNextException())) {
        msg += ex.toString() + sep;
        SQLState = ex.getSQLState();
        msg += "SQLState: " + SQLState + sep;
        msg += "Vendor: " + ex.getErrorCode() + sep;
      }
      return msg;
    }
    return msg;
  }

  /*************************************************************/
  
  public static void logException(Throwable e) {
    // The one-argument form always asks for the error dialog. Code that may run without a UI, or
    // before AL_init, should pass false to the two-argument form.
    AL.logException(e, true);
  }

  /**
   * Loguj izuzetak
   * @param e
   * @param displayErrorDialog
   */
  public static void logException(Throwable e, boolean displayErrorDialog) {

    // A null e is allowed: the message is empty and no trace is printed, so the log line has only
    // the server and PID prefixes.
    String msg = (e == null) ? ("") : (AL.formatExceptionWithoutTrace(e, false));

    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);

    if (e != null) {
      e.printStackTrace(pw);
    }

    String details = sw.toString();
    
		// The server name is best effort. Before AL_init, or without a current group, getMainField
		// or the getters throw and the prefix stays "".
		String serverName = "";
		
		try {
			NorverioGroupInfo currentgroup = (NorverioGroupInfo)getMainField("tekucagrupa");
			serverName = "Server: "+currentgroup.getServerGroupInfo().getServerName()+" ";
		} catch (Exception ignore) {
		}

		// The line reads server prefix, PID prefix, message, stack trace, for example "Server: X
		// :PID=1234:java.io.IOException: ...".
		msg = AL.getPIDFormat() + msg;
		
    if (log != null) {
      log.error(serverName+msg + details);
    } else {
      System.out.println(serverName+msg + details);
    }

    // The dialog appears only when Main$ac reports testNorverio false and a frame can be read. Any
    // failure on this path is swallowed, so the dialog never turns logging into an exception.
    if (displayErrorDialog) {
      try {
        boolean testNorverio = (Boolean) AL.getMainField("testNorverio");
        if (!testNorverio) {
          JFrame frame = (JFrame) AL.getMainField("frame");

          NorverioErrorDialog.showDialog(frame, "Norverio greška !", e);
        }
      } catch (Throwable ignorable) {
      }
    }
  }

  /**
   * 
   * @param e
   * @param description
   * @param type
   */
  public static void logException(Throwable e, String description, int type) {
    // The dialog is on for every type except LOG_INFO, so LOG_ERROR and LOG_FATAL both try to show
    // it.
    AL.logException(e, description, type, (type != LOG_INFO));
  }

  /*************************************************************/
  /**
   * Loguj izuzetak
   * @param e
   * @param description
   * @param type
   * @param displayErrorDialog
   */
  public static void logException(
      Throwable e, String description, int type, boolean displayErrorDialog) {

    String msg = (e == null) ? ("") : (AL.formatExceptionWithoutTrace(e, false));
    // The description goes before the formatted exception, then the PID goes before both. For
    // example, description "Load" gives ":PID=42:Load: java.io.IOException: x".
    if (description != null) msg = description + ": " + msg;
    
    msg = AL.getPIDFormat() + msg;
    
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);

    if (e != null) {
      e.printStackTrace(pw);
    }

    String details = sw.toString();

		String serverName = "";
		
		try {
			NorverioGroupInfo currentgroup = (NorverioGroupInfo)getMainField("tekucagrupa");
			serverName = "Server: "+currentgroup.getServerGroupInfo().getServerName()+" ";
		} catch (Exception ignore) {
		}

    if (log != null) {
      // A type value that matches none of the constants is logged at error level, the same as
      // LOG_ERROR.
      switch (type) {
        case AL.LOG_INFO:
          log.info(serverName+msg + details);
          break;
        case AL.LOG_FATAL:
          log.fatal(serverName+msg + details);
          break;
        case AL.LOG_ERROR:
        default:
          log.error(serverName+msg + details);
      }
    } else {
      System.out.println(serverName+msg + details);
    }

    if (displayErrorDialog) {
      try {
        boolean testNorverio = (Boolean) AL.getMainField("testNorverio");
        if (!testNorverio) {
          JFrame frame = (JFrame) AL.getMainField("frame");

          NorverioErrorDialog.showDialog(frame, "Norverio greška !", e);
        }
      } catch (Throwable ignorable) {
      }
    }
  }

  /*************************************************************/
  /**
   * Loguj informaciju
   * @param description
   */
  public static void logInfo(String description) {
  	// Every info line gets the PID prefix, for example ":PID=42:Ne postoji: /path".
  	description = getPIDFormat() + description;
    if (log != null) log.info(description);
    else System.out.println(description);
  }

  /*************************************************************/
  /**
   * Vraca SQLState, vazi tek nakon sto se napravi sqlExecute...
   * @return
   */
  public static String getSQLState() {
    // sqlExecuteUpdate resets the value to "" before it runs. The other execute helpers write it
    // only when they fail, so a successful call leaves the previous value in place.
    return SQLState;
  }

  /*************************************************************/
  /**
   * Log-uj SQL
   * @param stmt
   * @param str
   * @param prefix
   * @return
   */
  public static String sqlExecuteUpdate(Statement stmt, String str, String prefix) {
    // Never throws for a failing statement. It returns "" on success and the HTML-formatted
    // exception text on failure, and logs that text at info level after prefix.
    String msg = "";
    // The reset means getSQLState reports "" after a successful call instead of a state left by an
    // earlier failure.
    SQLState = "";

    try {
      stmt.executeUpdate(str);
    } catch (Exception e) {
      msg = AL.formatException(e, true);
      if (log != null) log.info(prefix + msg);
    }
    return msg;
  }

  /*************************************************************/
  /**
   * Izvrši update
   * <p>Bacaj dalje Exception i loguj dole
   * @param con
   * @param sql
   * @return
   * @throws SQLException
   */
  public static int executeUpdate(Connection con, String sql) throws SQLException {
    // Argument errors are SQLExceptions with the custom SQLStates "nullcon" and "nullsql", so
    // callers can tell them apart from database failures.
    if (con == null) {
      throw new SQLException("sqlExecuteUpdate con is null", "nullcon");
    }
    if (sql == null || sql.equals("")) {
      throw new SQLException("sqlExecuteUpdate sql is null or empty", "nullsql");
    }
    int result = -1;
    Statement stmt = null;
    // The statement is created outside the try, so a failure here propagates unchanged and is not
    // logged.
    stmt = con.createStatement();
    try {
      result = stmt.executeUpdate(sql);
    } catch (Throwable ex) {
      String msg = "Execute update exception\n" + "SQL:\n" + sql;
      AL.logInfo(msg);
      if (ex instanceof SQLException) {
        SQLState = ((SQLException) ex).getSQLState();
        throw new SQLException(msg, SQLState, ex);
      }
      throw new SQLException(msg, ex);
    } finally {
      // Runs on success and on failure. closeStatement also closes any open result set and ignores
      // close errors.
      AL.closeStatement(stmt);
      stmt = null;
    }
    return result;
  }

  /*************************************************************/
  /**
   * Izvrsi update sa save point-om
   * @param con
   * @param sql
   * @return
   * @throws SQLException
   */
  public static int executeUpdateWithSavePoint(Connection con, String sql) throws SQLException {
    // Runs executeUpdate inside a savepoint while holding the connection's monitor, so other
    // callers synchronizing on the same connection object wait. On success the savepoint is
    // released. On failure the work done since the savepoint is rolled back and the surrounding
    // transaction can go on.
    int result = -1;

    Savepoint sp = null;
    boolean success = false;
    SQLException sourceexception = null;
    synchronized (con) {
      try {
        sp = con.setSavepoint();
        result = AL.executeUpdate(con, sql);

        success = true;
      } catch (SQLException exsql) {
        String msg = "Execute update with save point exception\n" + "SQL:\n" + sql;
        AL.logInfo(msg);
        sourceexception = new SQLException(msg, exsql.getSQLState(), exsql);
        // The wrapped exception is kept in sourceexception so the finally block can rethrow it if
        // cleanup fails. That way the cleanup error does not hide the original failure.
        throw sourceexception;
      } finally {
        if (sp != null) {
          try {
            if (success) {
              con.releaseSavepoint(sp);
            } else {
              // A failure before any database work, such as setSavepoint throwing, leaves sp null,
              // and then neither release nor rollback is attempted.
              con.rollback(sp);
            }
          } catch (Throwable t) {
            String msg = AL.formatException(t, false);
            AL.logInfo("executeUpdateWithSavePoint finally exception:\n" + msg);
            if (sourceexception != null) {
              throw sourceexception;
            } else {
              throw new SQLException("executeUpdateWithSavePoint finally exception", t);
            }
          }
        }
      }
    }
    return result;
  }

  /*************************************************************/
  /**
   * ResultSet rezultata i log u slucaju greske
   * @param con
   * @param sql
   * @return
   * @throws SQLException
   */
  public static ResultSet executeQuery(Connection con, String sql) throws SQLException {
    // Default form: a scroll-insensitive, read-only result set.
    return AL.executeQuery(
        con,
        ResultSet.TYPE_SCROLL_INSENSITIVE,
        ResultSet.CONCUR_READ_ONLY,
        sql);
  }

  /*************************************************************/
  /**
   * ResultSet rezultata i log u slucaju greske
   * @param con
   * @param sensitivityType
   * @param sql
   * @return
   * @throws SQLException
   */
  public static ResultSet executeQuery(Connection con, int sensitivityType, String sql)
      throws SQLException {
    return AL.executeQuery(con, sensitivityType, ResultSet.CONCUR_READ_ONLY, sql);
  }

  /*************************************************************/
  /**
   * Izvrši query
   * @param con
   * @param sensitivityType
   * @param concurrenceType
   * @param sql
   * @return
   * @throws SQLException
   */
  public static ResultSet executeQuery(
      Connection con, int sensitivityType, int concurrenceType, String sql) throws SQLException {
    // The same guard pattern as executeUpdate, with the custom SQLStates "nullcon" and "nullsql".
    if (con == null) {
      throw new SQLException("executeQuery con is null", "nullcon");
    }
    if (sql == null || sql.equals("")) {
      throw new SQLException("executeQuery sql is null or empty", "nullsql");
    }
    Statement stmt = null;
    ResultSet rs = null;

    stmt = con.createStatement(sensitivityType, concurrenceType);
    // The fetch size of 100 only asks the driver to fetch rows in batches of that size; drivers
    // may ignore it for some result set types.
    stmt.setFetchSize(100);
    try {
      rs = stmt.executeQuery(sql);
      // The statement stays open together with the returned ResultSet. Callers release both with
      // closeResultSet, which reaches the statement through getStatement.
      return rs;
    } catch (Throwable ex) {
      String msg = "Execute query exception\n" + "SQL:\n" + sql;
      AL.logInfo(msg);
      if (ex instanceof SQLException) {
        SQLState = ((SQLException) ex).getSQLState();
      } else {
        SQLState = "";
      }
      // A failure that is not an SQLException stores "" as SQLState, so getSQLState afterwards
      // does not report a stale database state.
      throw new SQLException(msg, SQLState, ex);
    }
  }

  /*************************************************************/
  /**
   * Izvrši query sa save point-om
   * @param con
   * @param sql
   * @return
   * @throws SQLException
   */
  public static ResultSet executeQueryWithSavePoint(Connection con, String sql)
      throws SQLException {
    // Same savepoint pattern as executeUpdateWithSavePoint. The savepoint is released right after
    // the query runs, while the caller still reads the returned ResultSet.
    ResultSet rs = null;

    Savepoint sp = null;
    boolean success = false;
    SQLException sourceexception = null;
    synchronized (con) {
      try {
        sp = con.setSavepoint();
        rs = AL.executeQuery(con, sql);
        success = true;
      } catch (SQLException exsql) {
        String msg = "Execute query with save point exception\n" + "SQL:\n" + sql;
        AL.logInfo(msg);
        sourceexception = new SQLException(msg, exsql.getSQLState(), exsql);
        throw sourceexception;
      } finally {
        if (sp != null) {
          try {
            if (success) {
              con.releaseSavepoint(sp);
            } else {
              con.rollback(sp);
            }
          } catch (Throwable t) {
            String msg = AL.formatException(t, false);
            AL.logInfo("executeQueryWithSavePoint finally exception:\n" + msg);
            if (sourceexception != null) {
              throw sourceexception;
            } else {
              // With no earlier exception, a cleanup failure is wrapped with the SQL text as
              // message so the failing query is visible.
              throw new SQLException("SQL UPIT=\n" + sql, t);
            }
          }
        }
      }
    }
    return rs;
  }

  /**
   * The order of the tests matters. Timestamp is tested before Date because it extends
   * java.util.Date and so keeps its time of day. java.sql.Date also extends java.util.Date and is
   * therefore classed as DATE, which binds as a date just the same. null matches no test and gives
   * UNKNOWN.
   */
  public static DATA_TYPE getArgType(Object o) {
    if (o instanceof Boolean) return DATA_TYPE.BOOL;
    if (o instanceof Byte) return DATA_TYPE.BYTE;
    if (o instanceof Short) return DATA_TYPE.SHORT;
    if (o instanceof Integer) return DATA_TYPE.INTEGER;
    if (o instanceof Long) return DATA_TYPE.LONG;
    if (o instanceof Float) return DATA_TYPE.FLOAT;
    if (o instanceof Double) return DATA_TYPE.DOUBLE;
    if (o instanceof java.math.BigInteger) return DATA_TYPE.BIG_INTEGER;
    if (o instanceof java.math.BigDecimal) return DATA_TYPE.BIG_DECIMAL;
    if (o instanceof NorverioDFP) return DATA_TYPE.NORVERIO_DFP;
    if (o instanceof dfp) return DATA_TYPE.DFP;
    if (o instanceof Character) return DATA_TYPE.CHAR;
    if (o instanceof String) return DATA_TYPE.STRING;
    if (o instanceof Timestamp) return DATA_TYPE.TIMESTAMP;
    if (o instanceof Date) return DATA_TYPE.DATE;
    if (o instanceof java.sql.Date) return DATA_TYPE.SQLDATE;
    if (o instanceof java.util.GregorianCalendar) return DATA_TYPE.GDATE;
    return DATA_TYPE.UNKNOWN;
  }

  /*************************************************************/
  /**
   * Izvrši prepared query
   * @param con
   * @param sel
   * @param args
   * @return
   * @throws Exception
   */
  public static ResultSet executePreparedQuery(Connection con, String sel, Object... args)
      throws Exception {
    // Default form: a scroll-insensitive, read-only result set, like executeQuery.
    return AL.executePreparedQuery(
        con,
        ResultSet.TYPE_SCROLL_INSENSITIVE,
        ResultSet.CONCUR_READ_ONLY,
        sel,
        args);
  }

  /*************************************************************/
  /**
   * Izvrši prepared query
   * @param con
   * @param sensitivityType
   * @param sel
   * @param args
   * @return
   * @throws Exception
   */
  public static ResultSet executePreparedQuery(
      Connection con, int sensitivityType, String sel, Object... args) throws Exception {
    return executePreparedQuery(con, sensitivityType, ResultSet.CONCUR_READ_ONLY, sel, args);
  }

  /*************************************************************/
  /**
   * Izvrši prepared query
   * @param con
   * @param sensitivityType
   * @param concurrenceType
   * @param sel
   * @param args
   * @return
   * @throws Exception
   */
  public static ResultSet executePreparedQuery(
      Connection con, int sensitivityType, int concurrenceType, String sel, Object... args)
      throws Exception {
    // Same argument guards as executeQuery. The custom SQLState for an empty statement here is
    // "nullsel".
    if (con == null) {
      throw new SQLException("executePreparedQuery con is null", "nullcon");
    }
    if (sel == null || sel.equals("")) {
      throw new SQLException("executePreparedQuery sel is null or empty", "nullsel");
    }

    ResultSet rs = null;

    // Prepared with the requested scroll and concurrency types. The statement stays open with the
    // returned ResultSet, as in executeQuery.
    PreparedStatement prep = con.prepareStatement(sel, sensitivityType, concurrenceType);

    // Arguments bind in order to placeholders 1..n, since j = i + 1. A null argument or an
    // unsupported type stops binding with a plain Exception naming the index, before the query
    // runs.
    for (int i = 0; i < args.length; i++) {
      int j = i + 1;
      DATA_TYPE dt = AL.getArgType(args[i]);

      switch (dt) {
        case BOOL:
          prep.setBoolean(j, ((Boolean) args[i]).booleanValue());
          break;
        case BYTE:
          prep.setByte(j, ((Byte) args[i]).byteValue());
          break;
        case SHORT:
          prep.setShort(j, ((Short) args[i]).shortValue());
          break;
        case INTEGER:
          prep.setInt(j, ((Integer) args[i]).intValue());
          break;
        case LONG:
          prep.setLong(j, ((Long) args[i]).longValue());
          break;
        case FLOAT:
          prep.setFloat(j, ((Float) args[i]).floatValue());
          break;
        case DOUBLE:
          prep.setDouble(j, ((Double) args[i]).doubleValue());
          break;
        case BIG_DECIMAL:
          prep.setBigDecimal(j, (BigDecimal) args[i]);
          break;
        case NORVERIO_DFP:
          // Both decimal types are bound as BigDecimal. A dfp value is first wrapped in
          // NorverioDFP to get its BigDecimalValue.
          prep.setBigDecimal(j, ((NorverioDFP) args[i]).BigDecimalValue());
          break;
        case DFP:
          prep.setBigDecimal(j, (new NorverioDFP((dfp) args[i]).BigDecimalValue()));
          break;
        case CHAR:
          // A Character is bound as a one-character string.
          prep.setString(j, ((Character) args[i]).toString());
          break;
        case STRING:
          prep.setString(j, (String) args[i]);
          break;
        case DATE:
          // A java.util.Date is turned into a java.sql.Date from its milliseconds and bound with
          // setDate, so the parameter is an SQL date.
          prep.setDate(j, new java.sql.Date(((Date) args[i]).getTime()));
          break;
        case SQLDATE:
          prep.setDate(j, (java.sql.Date) args[i]);
          break;
        case TIMESTAMP:
          prep.setTimestamp(j, (Timestamp) args[i]);
          break;
        case GDATE:
          // A GregorianCalendar is bound through its time in milliseconds, also as an SQL date.
          prep.setDate(
              j, new java.sql.Date(((java.util.GregorianCalendar) args[i]).getTime().getTime()));
          break;
        default:
          throw new Exception("executePreparedQuery UNKNOWN data type arg" + i);
      }
    }
    try {
      rs = prep.executeQuery();
      return rs;
    } catch (Throwable ex) {
      // The log and the exception message list each argument's toString on its own line, then the
      // SQL. For example, arguments (5, "ab") give "PARAMETRI:\n5\nab\nSQL:\n...".
      StringBuilder b = new StringBuilder();
      b.append("Execute prepared query exception\n" + "PARAMETRI:\n");
      for (int i = 0; i < args.length; i++) {
        b.append(args[i].toString() + "\n");
      }
      b.append("SQL:\n" + sel);
      AL.logInfo(b.toString());
      if (ex instanceof SQLException) {
        SQLState = ((SQLException) ex).getSQLState();
      } else {
        SQLState = "";
      }
      throw new SQLException(b.toString(), SQLState, ex);
    }
  }

  /*************************************************************/
  /**
   * Izvrši prepared query sa save point-om
   * @param con
   * @param sel
   * @param args
   * @return
   * @throws Exception
   */
  public static ResultSet executePreparedQueryWithSavePoint(
      Connection con, String sel, Object... args) throws Exception {
    // Same savepoint pattern as the other WithSavePoint helpers, with the default
    // scroll-insensitive, read-only result set. The savepoint is released while the returned
    // ResultSet is still open.
    ResultSet rs = null;

    Savepoint sp = null;
    boolean success = false;
    SQLException sourceexception = null;
    synchronized (con) {
      try {
        sp = con.setSavepoint();
        rs = AL.executePreparedQuery(con, sel, args);
        success = true;
      } catch (SQLException exsql) {
        StringBuilder b = new StringBuilder();
        b.append("Execute prepared query with save point exception\n" + "PARAMETRI:\n");
        // The argument listing uses toString on each argument, so it builds the same message
        // layout as executePreparedQuery.
        for (int i = 0; i < args.length; i++) {
          b.append(args[i].toString() + "\n");
        }
        b.append("SQL:\n" + sel);
        AL.logInfo(b.toString());
        sourceexception = new SQLException(b.toString(), exsql.getSQLState(), exsql);
        throw sourceexception;
      } finally {
        if (sp != null) {
          try {
            if (success) {
              con.releaseSavepoint(sp);
            } else {
              con.rollback(sp);
            }
          } catch (Throwable t) {
            String msg = AL.formatException(t, false);
            AL.logInfo("executePreparedQueryWithSavePoint finally exception:\n" + msg);
            if (sourceexception != null) {
              throw sourceexception;
            } else {
              throw new SQLException("executePreparedQueryWithSavePoint finally exception", t);
            }
          }
        }
      }
    }
    return rs;
  }

  /*************************************************************/
  /**
   * Izvrši prepared update
   * @param con
   * @param sel
   * @param args
   * @return
   * @throws Exception
   */
  public static int executePreparedUpdate(Connection con, String sel, Object... args)
      throws Exception {

    // Binds exactly like executePreparedQuery, but prepares the statement with default type and
    // concurrency, closes it in finally and returns the update count.
    if (con == null) {
      throw new SQLException("executePreparedUpdate con is null", "nullcon");
    }
    if (sel == null || sel.equals("")) {
      throw new SQLException("executePreparedUpdate sel is null or empty", "nullsel");
    }

    PreparedStatement prep = con.prepareStatement(sel);

    for (int i = 0; i < args.length; i++) {
      int j = i + 1;
      DATA_TYPE dt = AL.getArgType(args[i]);

      switch (dt) {
        case BOOL:
          prep.setBoolean(j, ((Boolean) args[i]).booleanValue());
          break;
        case BYTE:
          prep.setByte(j, ((Byte) args[i]).byteValue());
          break;
        case SHORT:
          prep.setShort(j, ((Short) args[i]).shortValue());
          break;
        case INTEGER:
          prep.setInt(j, ((Integer) args[i]).intValue());
          break;
        case LONG:
          prep.setLong(j, ((Long) args[i]).longValue());
          break;
        case FLOAT:
          prep.setFloat(j, ((Float) args[i]).floatValue());
          break;
        case DOUBLE:
          prep.setDouble(j, ((Double) args[i]).doubleValue());
          break;
        case BIG_DECIMAL:
          prep.setBigDecimal(j, (BigDecimal) args[i]);
          break;
        case NORVERIO_DFP:
          prep.setBigDecimal(j, ((NorverioDFP) args[i]).BigDecimalValue());
          break;
        case DFP:
          prep.setBigDecimal(j, (new NorverioDFP((dfp) args[i]).BigDecimalValue()));
          break;
        case CHAR:
          prep.setString(j, ((Character) args[i]).toString());
          break;
        case STRING:
          prep.setString(j, (String) args[i]);
          break;
        case DATE:
          prep.setDate(j, new java.sql.Date(((Date) args[i]).getTime()));
          break;
        case SQLDATE:
          prep.setDate(j, (java.sql.Date) args[i]);
          break;
        case TIMESTAMP:
          prep.setTimestamp(j, (Timestamp) args[i]);
          break;
        case GDATE:
          prep.setDate(
              j, new java.sql.Date(((java.util.GregorianCalendar) args[i]).getTime().getTime()));
          break;
        default:
          throw new Exception("executePreparedQuery UNKNOWN data type arg" + i);
      }
    }
    // res is returned only when executeUpdate succeeds; every failure leaves through the rethrow
    // below.
    int res = 0;
    try {
      res = prep.executeUpdate();
    } catch (Throwable ex) {
      StringBuilder b = new StringBuilder();
      b.append("Execute prepared query exception\n" + "PARAMETRI:\n");
      for (int i = 0; i < args.length; i++) {
        b.append(args[i].toString() + "\n");
      }
      b.append("SQL:\n" + sel);
      AL.logInfo(b.toString());
      if (ex instanceof SQLException) {
        SQLState = ((SQLException) ex).getSQLState();
      } else {
        SQLState = "";
      }
      throw new SQLException(b.toString(), SQLState, ex);
    } finally {
      AL.closeStatement(prep);
      prep = null;
    }
    return res;
  }

  /*************************************************************/
  /**
   * Izvrši prepared update sa save point-om
   * @param con
   * @param sel
   * @param args
   * @return
   * @throws Exception
   */
  public static int executePreparedUpdateWithSavePoint(Connection con, String sel, Object... args)
      throws Exception {
    // Same savepoint pattern as executeUpdateWithSavePoint, around executePreparedUpdate.
    int res = -1;
    Savepoint sp = null;
    boolean success = false;
    SQLException sourceexception = null;
    synchronized (con) {
      try {
        sp = con.setSavepoint();
        res = AL.executePreparedUpdate(con, sel, args);
        success = true;
      } catch (SQLException exsql) {
        StringBuilder b = new StringBuilder();
        b.append("Execute prepared update with save point exception\n" + "PARAMETRI:\n");
        for (int i = 0; i < args.length; i++) {
          b.append(args[i].toString() + "\n");
        }
        b.append("SQL:\n" + sel);
        AL.logInfo(b.toString());
        sourceexception = new SQLException(b.toString(), exsql.getSQLState(), exsql);
        throw sourceexception;
      } finally {
        if (sp != null) {
          try {
            if (success) {
              con.releaseSavepoint(sp);
            } else {
              con.rollback(sp);
            }
          } catch (Throwable t) {
            String msg = AL.formatException(t, false);
            AL.logInfo("executePreparedUpdateWithSavePoint finally exception:\n" + msg);
            if (sourceexception != null) {
              throw sourceexception;
            } else {
              throw new SQLException("executePreparedUpdateWithSavePoint finally exception", t);
            }
          }
        }
      }
    }
    return res;
  }

  /**
   * Zatvara statement i njegov ResultSet
   * @param stmt
   */
  public static void closeStatement(Statement stmt) {
    // Closes the statement's current result set first and then the statement. Each SQLException is
    // ignored, so the second close still runs after the first one fails.
    if (stmt != null) {
      ResultSet rs1 = null;
      try {
        ResultSet rs = stmt.getResultSet();
        rs1 = rs;
        if (rs != null) {
          rs.close();
        }
      } catch (SQLException e) {
      }
      try {
        stmt.close();
      } catch (SQLException e) {
      }
      stmt = null;
      rs1 = null;
    }
  }

  /*************************************************************/
  /**
   * Rollback konekcije
   * @param con
   */
  public static void rollback(Connection con) {
    // A null connection is ignored. A failed rollback goes to the one-argument logException, which
    // may show the error dialog, and is not rethrown.
    if (con != null) {
      try {
        con.rollback();
      } catch (SQLException e) {
        AL.logException(e);
      }
    }
  }

  /**
   * Zatvori i stmt
   * @param rs
   */
  public static void closeResultSet(ResultSet rs) {
    // Closes the result set by way of its statement: closeStatement closes the current result set
    // and then the statement. Use closeResultSetOnly when the statement is owned elsewhere and
    // must stay open.
    if (rs != null) {
      try {
        java.sql.Statement stmt = rs.getStatement();
        AL.closeStatement(stmt);
      } catch (Exception e) {
      }
      rs = null;
    }
  }

  /**
   * Zatvori osim statementa
   * @param rs
   */
  public static void closeResultSetOnly(ResultSet rs) {
    // Closes only the result set and ignores errors; its statement stays open.
    if (rs != null) {
      try {
        rs.close();
      } catch (Exception e) {
      }
      rs = null;
    }
  }

  /**
   * Doubles every single quote and every backslash so the value can sit inside a '...' SQL
   * literal. null gives "". For example, O'Neil becomes O''Neil and C:\x becomes C:\\x.
   */
  public static String sqlEscapeQuote(String str) {
    if (str == null) return "";
    StringBuilder s = new StringBuilder(str);
    int i;
    for (i = 0; i < s.length(); i++) {
      if (s.charAt(i) == '\'') {
        // The i++ inside the insert call steps over the character just inserted, so it is not seen
        // again and doubled a second time.
        s.insert(i++, "'");
      } else if (s.charAt(i) == '\\') {
        s.insert(i++, '\\');
      }
    }
    return s.toString();
  }

  /*************************************************************/
  public static Enumeration<JarEntry> enumerateNorverioJar(String className, String resName)
      throws ClassNotFoundException, IOException {
    // Finds resName through className's class loader and cuts the URL after the first "!/" to get
    // the jar root. For example, jar:file:/a/N.jar!/x/y.txt becomes jar:file:/a/N.jar!/. It then
    // lists that jar's entries. The resource must be inside a jar: otherwise indexOf gives -1, the
    // cut keeps one character and the new URL fails.
    try {
      Class c = Class.forName(className);
      ClassLoader cl = c.getClassLoader();
      URL u = cl.getResource(resName);
      String ustr = u.toString();
      ustr = ustr.substring(0, ustr.indexOf("!/") + 2);
      u = new URL(ustr);
      JarURLConnection juc = (JarURLConnection) u.openConnection();
      JarFile jf = juc.getJarFile();
      return jf.entries();
    } catch (ClassNotFoundException e) {
      throw e;
    } catch (IOException e) {
      throw e;
    }
  }

  /*************************************************************/
  /** Vrati URL za jar preko className  i resName-a */
  public static URL getURLForNorverioJar(String className, String resName)
      throws ClassNotFoundException, IOException {
    // Class.forName loads and initializes className. The returned URL is null when the resource is
    // not found.
    try {
      Class c = Class.forName(className);
      ClassLoader cl = c.getClassLoader();
      URL u = cl.getResource(resName);
      return u;
    } catch (ClassNotFoundException e) {
      throw e;
    }
  }

  public static void batchFromPgDump(Connection conn, InputStream inputStreams[])
      throws UnsupportedEncodingException, IOException, SQLException {
    // Default form: the statement that creates the plpgsql language is kept.
    AL.batchFromPgDump(conn, inputStreams, false);
  }

  /**
   * Replays pg_dump-style SQL text from each stream, read as UTF-8, as JDBC batches. Lines are
   * joined into statements until one ends with ';'. Lines inside an open string literal are kept
   * together, and CREATE FUNCTION bodies are collected until their closing line. Unqualified names
   * in CREATE TABLE, nextval and setval get the schema of the last SET search_path line. Batches
   * run every 100 statements; setval calls are held and run after each batch.
   */
  public static void batchFromPgDump(
      Connection conn, InputStream inputStreams[], boolean ignoreLangplpgsql)
      throws UnsupportedEncodingException, IOException, SQLException {
    Statement stmt = null;
    Statement stmtNew = null;
    // Starts as "" for each call. The qualification steps below use whatever value it holds at the
    // moment they run.
    String search_path = "";
    String serchPath = "set search_path = ";
    // Holds the setval statements so they run only after the statements batched before them.
    Vector<String> v = new Vector<String>();
    int posNextVal = -1;

    try {

      stmt = conn.createStatement();

      for (int i = 0; i < inputStreams.length; i++) {
        if (inputStreams[i] == null) continue;

        BufferedReader in =
            new BufferedReader(new InputStreamReader(inputStreams[i], "UTF-8"));

        String readLine;
        String inputLine = "";
        String buffer = "";
        String buffercf = "";
        boolean cf = false;
        int command = 0;
        // Count of unescaped quotes in the current statement. An odd count means a literal is
        // still open, so the next line is joined with a newline and skips the filtering below.
        int numSingleQuting = 0;

        while ((readLine = in.readLine()) != null) {

          if ((numSingleQuting % 2) != 0) {
            inputLine += "\n" + readLine;
          } else {

            // Only lines that begin a new logical line pass through parseColumnDefinition and the
            // filters; continuation lines of an open literal are joined raw.
            inputLine = parseColumnDefinition(readLine);
            numSingleQuting = 0;

            // Blank lines and "--" comments are dropped only outside a function body, so a
            // function keeps its own blank lines and comments.
            if (!cf) {

              if (inputLine.equals("")) {
                continue;
              }
              if (inputLine.startsWith("--")) {
                continue;
              }
            }

            // Function mode begins: the header line goes into buffercf instead of buffer, and the
            // lines that follow are collected there until the closing line.
            if (inputLine.toLowerCase().startsWith("create function ")) {
              buffercf = inputLine + "\n";
              cf = true;
              continue;
            }
            // For example, "SET search_path = sales, pg_catalog;" gives "sales". The prefix is
            // matched on the lower-cased line but cut from the original, so the case is kept. The
            // line must contain a comma or substring throws.
            if (inputLine.toLowerCase().startsWith(serchPath)) {
              int commapos = inputLine.indexOf(',');
              search_path = inputLine.substring(serchPath.length(), commapos);
            }

            // These session settings from newer pg_dump output are skipped rather than sent to the
            // server.
            if (inputLine.toLowerCase().startsWith("set client_encoding")
                || inputLine.toLowerCase().startsWith("set lock_timeout")
                || inputLine.toLowerCase().startsWith("set idle_in_transaction_session_timeout")
                || inputLine.toLowerCase().startsWith("select pg_catalog.set_config")
                || inputLine.toLowerCase().startsWith("set row_security")) {
              continue;
            }

            // "select pg_catalog.setval('" is 26 characters, so the schema goes right after the
            // opening quote. For example, SELECT pg_catalog.setval('seq_id', 42, true); becomes
            // ...setval('sales.seq_id', 42, true);. A dot anywhere in the rest of the line stops
            // the rewrite.
            if (inputLine.toLowerCase().startsWith("select pg_catalog.setval(")) {
              if (inputLine.substring(26).indexOf('.') == -1) {
                inputLine = (inputLine.substring(0, 26) + search_path + "." + inputLine.substring(26));
              }
              v.add(inputLine);
              continue;
            }

            // "nextval('" is 9 characters, so the schema goes right after its quote. For example,
            // nextval('seq_id'::regclass) becomes nextval('sales.seq_id'::regclass). A dot
            // anywhere later in the line stops the rewrite.
            posNextVal = inputLine.toLowerCase().indexOf("nextval('");
            if (posNextVal != -1) {
              if (inputLine.substring(posNextVal).indexOf('.') == -1) {
                inputLine =
                    (inputLine.substring(0, posNextVal + 9)
                        + search_path
                        + "."
                        + inputLine.substring(posNextVal + 9));
              }
            }
          }
          if (!cf) {
            // broji apostrofe koji nisu escape-ovani
            for (int pos = 0; pos != -1; pos++) {
              // Counts quotes in the raw line that have an even number of backslashes right before
              // them (0, 2, ...). An odd run escapes the quote: in it\'s the quote has one
              // backslash before it and is not counted.
              pos = readLine.indexOf('\'', pos);
              if (pos == -1) break;
              int posbackSlash = pos - 1;
              int backSlash = 0;
              while (posbackSlash >= 0 && readLine.charAt(posbackSlash) == '\\') {
                posbackSlash--;
                backSlash++;
              }
              if ((backSlash % 2) == 0) {
                numSingleQuting++;
              }
            }
          }
          // While a literal stays open the line is held. The next iteration appends the following
          // raw line to inputLine.
          if ((numSingleQuting % 2) != 0) {
            continue;
          }
          // The closing line is tested on readLine. It completes buffercf, which then replaces
          // buffer as the statement to queue.
          if (readLine.toLowerCase().endsWith("language plpgsql;")
              || readLine.toLowerCase().startsWith("$$;")) {
            buffercf += inputLine + "\n";
            // When ignoreLangplpgsql is set, the statement that creates the plpgsql language is
            // dropped. The comparison is against the current statement line without surrounding
            // whitespace, so earlier text in buffercf does not stop the match.
            if (ignoreLangplpgsql && inputLine.trim().equalsIgnoreCase("CREATE PROCEDURAL LANGUAGE plpgsql;")) buffer = "";
            else buffer = buffercf;
            // inputLine is cleared so the buffer append below adds only a newline after the
            // finished function text. The line already ends in ';', so the function is queued on
            // this same pass.
            inputLine = "";
            cf = false;
          }
          // In function mode every line, blank ones included, goes into the function text and
          // nothing is queued.
          if (cf) {
            buffercf += inputLine + "\n";
          } else {

            buffer += inputLine + "\n";
            boolean createTable = false;

            // A statement ends at a raw line ending in ';' (or an empty raw line). buffer then
            // holds all its lines.
            if (readLine.endsWith(";") || readLine.equals("")) {

              // For an unqualified CREATE TABLE (no dot between "create table" and the first '('),
              // the schema goes in at offset 13, the length of "create table ". For example,
              // CREATE TABLE artikal ( becomes CREATE TABLE sales.artikal (. Around it the batch
              // sets search_path to public first and back to the dump's schema afterwards.
              if ((posNextVal = buffer.toLowerCase().indexOf("create table")) != -1) {
                int bracketpos = buffer.substring(posNextVal).indexOf('(');
                if (buffer.substring(posNextVal, posNextVal + bracketpos).indexOf('.') == -1) {

                  stmt.addBatch("SET search_path = public, pg_catalog;");

                  buffer =
                      (buffer.substring(0, posNextVal + 13)
                          + search_path
                          + "."
                          + buffer.substring(posNextVal + 13));
                  stmt.addBatch(buffer);
                  stmt.addBatch("SET search_path = " + search_path + ", pg_catalog;");
                  createTable = true;
                }
              }
              // command counts queued statements across all streams. Every 100th one flushes the
              // batch, and the held setval calls then run on a separate statement.
              command++;
              if (!createTable) {
                stmt.addBatch(buffer);
              }
              if (command % 100 == 0) {
                stmt.executeBatch();
                if (!v.isEmpty()) {
                  stmtNew = conn.createStatement();
                  for (String s : v) {
                    stmtNew.execute(s);
                  }
                  v.clear();
                  stmtNew.close();
                }
              }
              // buffer is cleared only at a statement end, so an unterminated tail is not sent
              // when the input ends.
              buffer = "";
            }
          }
        }
        in.close();
      }
      // Final flush after all streams. The remaining held setval calls run on a fresh statement
      // once the batch has finished.
      stmt.executeBatch();
      if (!v.isEmpty()) {
        stmt.close();
        stmt = conn.createStatement();
        for (String s : v) {
          stmt.execute(s);
        }
      }
    } catch (BatchUpdateException e) {
      // Batch and SQL errors are rethrown as new SQLExceptions carrying the formatted text,
      // chained next exceptions included, and the SQLState; the original is not attached as cause.
      String msg = AL.formatException(e, false);
      throw new SQLException(msg, e.getSQLState());
    } catch (SQLException e) {
      String msg = AL.formatException(e, false);
      throw new SQLException(msg, e.getSQLState());
    } finally {
      if (stmt != null) {
        try {
          stmt.close();
          stmt = null;
        } catch (Exception e) {
        }
      }
      if (stmtNew != null) {
        try {
          stmtNew.close();
          stmtNew = null;
        } catch (Exception e) {
        }
      }
    }
  }

  /**
   * batchFromPgDump applies this to every line outside an open literal, not just column
   * definitions, so most lines take the no-match path and come back as given.
   */
  private static String parseColumnDefinition(String definition) {
    String string = definition;

    Matcher matcher = PATTERN_DEFAULT_BYTEA.matcher(string);
    if (matcher.matches()) {

      string = matcher.group(1).trim();
      String stringhex = matcher.group(2).trim();

      // The Java literal stands for the text '\\x'::bytea, with two backslashes, which is the form
      // this check expects at the start of the default expression.
      if (string.matches("(.*\\s)?bytea") && stringhex.startsWith("'\\\\x'::bytea")) {

        // Replaces the first literal '\\x' with an empty literal, so a column line such as "data
        // bytea DEFAULT '\\x'::bytea" becomes "data bytea DEFAULT ''::bytea". Only lines whose
        // text before DEFAULT ends in the type bytea are rewritten; every other line is returned
        // unchanged.
        string = definition.replaceFirst("'\\\\\\\\x'", "''");
      } else {
        string = definition;
      }
    }

    return string;
  }

  /*************************************************************/

  public static void copyTable(Connection conn, String fromsema, String tosema, String tablename,
      boolean defonly)
      throws Exception {
    // Defaults: foreign keys are created and the asoftkonsolidacija flag is false.
    AL.copyTable(conn, fromsema, tosema, tablename, defonly, false);
  }

  /*************************************************************/

  public static void copyTable(Connection conn, String fromsema, String tosema, String tablename,
      boolean defonly, boolean withoutFkeys)
      throws Exception {
    // Default: the asoftkonsolidacija flag is false.
    AL.copyTable(conn, fromsema, tosema, tablename, defonly, withoutFkeys, false);
  }

  /*************************************************************/

  public static void copyTable(Connection conn, String fromsema, String tosema, String tablename,
      boolean defonly, boolean withoutFkeys, boolean asoftkonsolidacija)
      throws Exception {

    // Copies one table from fromsema to tosema in this order: the sequences used by nextval
    // defaults, the table plus GRANT ALL to PUBLIC, table and column comments, the data unless
    // defonly, the foreign keys unless withoutFkeys, and the indexes that do not belong to the
    // primary key. The SQL texts come from NorverioDBUtil.
    if (conn == null || fromsema == null || tosema == null || tablename == null) {
      throw new Exception(
          "copyTable: some arg is null ("
              + ((fromsema == null) ? "null" : (fromsema))
              + ", "
              + ((tosema == null) ? "null" : (tosema))
              + ", "
              + ((tablename == null) ? "null" : (tablename))
              + ")");
    }

    // The schema names are compared without regard to case.
    if (fromsema.equalsIgnoreCase(tosema)) {
      throw new Exception(
          "copyTable: fromsema == tosema (" + fromsema + ", " + tosema + ", " + tablename + ")");
    }

    if (tablename.equals("")) {
      throw new Exception(
          "copyTable: empty tablename (" + fromsema + ", " + tosema + ", " + tablename + ")");
    }

    String[] types = {"TABLE"};

    DatabaseMetaData mdata = null;

    {
      // The metadata is kept for the index lookup at the end of the copy.
      try {
        mdata = conn.getMetaData();
      } catch (SQLException ex) {
        throw new Exception(
            "copyTable: fromsema == tosema ("
                + fromsema
                + ", "
                + tosema
                + ", "
                + tablename
                + ") getMetaData error");
      }
    }
    // proveriti da li vec postoji tabela u destinacionoj shemi
    // --------------------------------------------------------------------------------
    {
      try {
        // Only an SQLException with SQLState AS001 is tolerated here; any other SQLException
        // propagates. When the lookup succeeds the method carries on.
        NorverioDBUtil.getTableInfo(conn, tosema, tablename);
      } catch (SQLException e) {
        String sqlstate = e.getSQLState();
        if (sqlstate == null || !sqlstate.equals("AS001")) {
          throw e;
        }
      }
    }
    // kopirati tabelu
    // --------------------------------------------------------------------------------
    {
      // All generated SQL (create, foreign keys, data copy) is built from the source table's
      // metadata before anything is run, so a metadata error stops the copy before any change is
      // made.
      ITableInfo tif = NorverioDBUtil.getTableInfo(conn, fromsema, tablename);
      TableColumnInfo tcif[] = NorverioDBUtil.getColumnInfo(conn, tif);

      ArrayList<String> fks = NorverioDBUtil.getForeignKeySQL(conn, tosema, tif);

      String ct = NorverioDBUtil.getCreateTableSql(conn, tosema, tif);

      // ct becomes two statements joined by ';' and run by a single execute call.
      ct = ct + String.format(";GRANT ALL ON TABLE %s TO PUBLIC",
              NorverioDBUtil.getQualifiedTableName(tosema, tablename));

      String cd = NorverioDBUtil.copyTableSql(conn, tosema, tif, asoftkonsolidacija);

      String progress = "";

      Statement stmt = null;

      for (TableColumnInfo poljeTmp : tcif) {
        // Each column whose default starts with nextval(' gets its sequence created in tosema
        // before the table, so the copied default can refer to it.
        String defval = poljeTmp.getDefaultValue();
        // kolona sa sekvencom: kreirati sekvencu u destinacionoj shemi
        if (defval != null && defval.startsWith("nextval('")) {

          // With defonly these values are used as they are, giving INCREMENT 1 MINVALUE 1 START 1
          // CACHE 1 and no CYCLE.
          BigDecimal last_value = new BigDecimal("1");
          BigDecimal min_value = new BigDecimal("1");
          BigDecimal cache_value = new BigDecimal("1");
          boolean is_cycled = false;
          String cycle = "";
          BigDecimal increment_by = new BigDecimal("1");

          // The sequence name is the text between the first pair of quotes. Everything up to its
          // first dot is dropped, so nextval('src.seq_id'::regclass) gives seq_id.
          String sp[] = defval.split("'");
          String seq = sp[1];
          int subseq = seq.indexOf('.');
          String newseq = seq.substring(subseq + 1);
          ResultSet rset = null;

          try {
            stmt = conn.createStatement();
            if (!defonly) {
              String serverver = AL.getPostgreSQLServerVersion(conn);

              // Splits the "version()|major.minor" result of getPostgreSQLServerVersion. For
              // example, "...|12.4" gives 12 and 4.
              String[] arr = serverver.split("\\|");
              
              String arr1[] = arr[1].split("\\.");

              int vernum = Integer.valueOf(arr1[0]);
              int subver = Integer.valueOf(arr1[1]);
              String createBody;
              
              // od verzije 10 podaci o sekvenci su u pg_sequences
              if (vernum > 9) {
                createBody =
                    String.format(
                        "SELECT increment_by, min_value, last_value, cache_size AS cache_value, cycle AS is_cycled FROM pg_sequences WHERE schemaname='%s' AND sequencename='%s'",
                        fromsema,
                        newseq);
              } else {
                createBody =
                    String.format(
                        "SELECT increment_by, min_value, last_value, cache_value, is_cycled FROM %s.%s",
                        fromsema,
                        newseq);
              }

              rset = stmt.executeQuery(createBody);
              if (rset.next()) {

                increment_by = rset.getBigDecimal("increment_by");
                min_value = rset.getBigDecimal("min_value");
                last_value = rset.getBigDecimal("last_value");
                // pg_sequences reports a null last_value for a sequence never used, and that is
                // treated as 0 so START becomes 1. Otherwise START is last_value + 1, for example
                // 41 gives 42, so the copy continues after the last value the source issued.
                if (last_value == null) {
                  last_value = BigDecimal.ZERO;
                }
                last_value = last_value.add(BigDecimal.ONE);
                cache_value = rset.getBigDecimal("cache_value");
                is_cycled = rset.getBoolean("is_cycled");

                if (is_cycled) cycle = " CYCLE";
              }
            }

            // For example, "CREATE SEQUENCE dst.seq_id INCREMENT 1 MINVALUE 1 NO MAXVALUE START 42
            // CACHE 1;GRANT ALL ON TABLE dst.seq_id TO PUBLIC", two statements in one execute.
            String createBody =
                String.format(
                    "CREATE SEQUENCE %s.%s INCREMENT "
                        + increment_by
                        + " MINVALUE "
                        + min_value
                        + " NO MAXVALUE START "
                        + last_value
                        + " CACHE "
                        + cache_value
                        + cycle
                        + ";",
                    tosema,
                    newseq);
            createBody +=
                String.format("GRANT ALL ON TABLE %s.%s TO PUBLIC", tosema, newseq);

            stmt.execute(createBody);

          } catch (SQLException e) {
            throw e;
          } finally {
            if (stmt != null) {
              try {
                stmt.close();
                stmt = null;
              } catch (Exception e) {
              }
            }
            if (rset != null) {
              try {
                rset.close();
                rset = null;
              } catch (Exception e) {
              }
            }
          }
        }
      }

      try {
        // kreirati tabelu
        String targetTable = NorverioDBUtil.getQualifiedTableName(tosema, tablename);

        // progress names the step in progress. When an SQLException occurs it is chained to it so
        // the caller sees which step failed.
        progress = "Create table " + targetTable + " (create)";
        stmt = conn.createStatement();
        stmt.execute(ct);
        stmt.close();
        stmt = null;

        // komentari tabele i kolona
        String remarks = tif.getRemarks();
        // Comments are quoted with sqlEscapeQuote. Table and column comments are copied only when
        // the source has them.
        if (remarks != null) {
          String sqlcmd =
              String.format(
                  "COMMENT ON TABLE %s IS '%s';\n", targetTable, sqlEscapeQuote(remarks));

          progress = "Create table " + targetTable + " (table comment)";
          stmt = conn.createStatement();
          stmt.execute(sqlcmd);
          stmt.close();
          stmt = null;
        }
        for (TableColumnInfo poljeTmp : tcif) {
          String comment = poljeTmp.getRemarks();
          if (comment != null) {
            String sqlcmd =
                String.format(
                    "COMMENT ON COLUMN %s.%s IS '%s';\n",
                    targetTable, poljeTmp.getColumnName(), sqlEscapeQuote(comment));

            progress = "Create table " + targetTable + " (table column comment)";
            stmt = conn.createStatement();
            stmt.execute(sqlcmd);
            stmt.close();
            stmt = null;
          }
        }

        // cd, built up front by copyTableSql, fills the new table from the source table.
        if (!defonly) {
          progress = "Create table " + targetTable + " (copy data)";
          stmt = conn.createStatement();
          stmt.execute(cd);
          stmt.close();
          stmt = null;
        }

        // Each foreign key statement runs on its own Statement, in the order getForeignKeySQL
        // returned them.
        if (!withoutFkeys) {
          progress = "Create table " + targetTable + " (foreign keys)";
          Iterator<String> i = fks.iterator();
          while (i.hasNext()) {
            stmt = conn.createStatement();
            stmt.execute(i.next());
            stmt.close();
            stmt = null;
          }
        }

        progress = "Create table " + targetTable + " (indexes)";

        TableInfo[] tables = null;
        {
          try {
            // The index list is read from the source table, using the metadata fetched at the
            // start.
            tables = NorverioDBUtil.getTables(mdata, null, fromsema, tablename, types);
          } catch (SQLException ex) {
            throw new Exception(
                "copyTable: fromsema == tosema ("
                    + fromsema
                    + ", "
                    + tosema
                    + ", "
                    + tablename
                    + ") getTables error");
          }
        }
        tables[0].makePrimaryKeyInfo();
        ArrayList<PrimaryKey> pk = tables[0].getPrimaryKeys();
        tables[0].makeIndexKeyInfo();
        ArrayList<IndexKey> ik = tables[0].getIndexKeys();

        if (!pk.isEmpty() || !ik.isEmpty()) {
          // An index list the same size as the primary key list holds only primary key indexes,
          // which came with CREATE TABLE. Nothing is left to create, so it is logged (except for
          // konfiguracija_knjizenja) and the copy ends.
          if (ik.size() == pk.size()
              && !tablename.equals("konfiguracija_knjizenja"))
          {
            AL.logInfo(
                "copyTable: ("
                    + fromsema
                    + ", "
                    + tosema
                    + ", "
                    + tablename
                    + ") ne postoji ni jedan index");
            return;
          }
          // Walks the index-column rows in order. Rows of one index must be adjacent: each run
          // with the same INDEX_NAME becomes one statement. Primary-key index rows are stepped
          // over one row at a time.
          int j = 0;
          int len = ik.size();
          IndexKey ix = ik.get(j);
          while (j < len) {

            boolean pkey = false;

            for (PrimaryKey px : pk) {
              if (ix.getINDEX_NAME().equals(px.getPK_NAME())) {
                // index koji odgovara primarnom kljucu
                pkey = true;
                break;
              }
            }
            // When the last row is a primary-key row, ++j reaches len and the loop ends without
            // reading past the list.
            if (pkey) {

              if (++j < len) {
                ix = ik.get(j);
              }

            } else {

              String iname = ix.getINDEX_NAME();
              String ocististring;
              String sql;
              // A non-unique index becomes CREATE INDEX; a unique one becomes ADD CONSTRAINT ...
              // UNIQUE. For example, columns a and b, b descending, give "CREATE INDEX ix ON dst.t
              // (a,b desc)".
              if (ix.getNON_UNIQUE()) {
                sql =
                    "CREATE INDEX " + ix.getINDEX_NAME() + " ON " + tosema + "." + tablename + " (";
              } else {
                sql =
                    "ALTER TABLE ONLY "
                        + tosema
                        + "."
                        + tablename
                        + " ADD CONSTRAINT "
                        + ix.getINDEX_NAME()
                        + " UNIQUE (";
              }
              boolean ft = true;
              boolean id1 = false;

              // sve kolone istog index-a
              while (j < len && iname.equals(ix.getINDEX_NAME())) {

                // Adds one column per row of the same index. A comma is added only when the next
                // row still has the same index name.
                ocististring = "" + ix.getCOLUMN_NAME();

                sql += ocististring;
                String ad = ix.getASC_OR_DESC();
                // null or "A" means ascending. Any other value adds " desc" to that column.
                if (ad != null && !ad.equals("A")) {
                  sql += " desc";
                }
                if (++j < len) {
                  ix = ik.get(j);
                  if (iname.equals(ix.getINDEX_NAME())) {
                    sql += ',';
                  }
                }
              }
              sql += ')';
              try {
                stmt = conn.createStatement();
                stmt.executeUpdate(sql);
                stmt.close();
                stmt = null;
              } finally {
                if (stmt != null) {

                  try {

                    stmt.close();

                    stmt = null;

                  } catch (Exception e) {

                  }
                }
              }
            }
          }
        }
      } catch (SQLException e) {
        // The original exception is rethrown with a new one chained as next exception. The new one
        // carries the step text, such as "Create table dst.t (copy data)", and the same SQLState.
        SQLException ex = new SQLException(progress, e.getSQLState());
        e.setNextException(ex);
        throw e;
      } finally {
        if (stmt != null) {
          try {
            stmt.close();
            stmt = null;
          } catch (Exception e) {
          }
        }
      }
      // --------------------------------------------------------------------------------
    }
  }

  /*************************************************************/

  public static boolean tableExists(Connection conn, String sema, String tablename) {
    // Any SQLException from the lookup, not only a missing table, gives false. Null arguments give
    // false too.
    if (conn == null || sema == null || tablename == null) return false;
    try {
      ITableInfo temp = NorverioDBUtil.getTableInfo(conn, sema, tablename);
      return true;
    } catch (SQLException e) {
    }
    return false;
  }

  /*************************************************************/

  public static boolean tempTableExists(Connection conn, String tablename) throws SQLException {
    if (conn == null || tablename == null) return false;

    // Looks for an ordinary table (relkind 'r') with this name in a pg_temp_* schema that
    // pg_table_is_visible reports as visible to this session.
    String sqlcmd =
        String.format(
            "SELECT n.nspname, c.relname FROM pg_class AS c JOIN pg_namespace AS n ON n.oid = c.relnamespace"
                + " WHERE c.relname = '%s'"
                + "    AND c.relkind = 'r'"
                + "    AND n.nspname ~ '^pg_temp_'"
                + "    AND pg_table_is_visible(c.oid) ",
            sqlEscapeQuote(tablename));
    try {
      ResultSet rs = AL.executeQuery(conn, sqlcmd);
      // The result is true when the table is found. When it is not found, the method throws an
      // SQLException with message NEMA_TEMPT instead of returning false, so callers test by
      // catching.
      if (!rs.next()) throw new SQLException(AL.NEMA_TEMPT);
    } catch (SQLException e) {
      throw e;
    }
    return true;
  }

  /**
   * Message of the SQLException thrown by tempTableExists when no row is found; callers can
   * compare getMessage with it.
   */
  public static final String NEMA_TEMPT = "Temp tabela ne postoji";

  /*************************************************************/


  public static String convertToMD5(byte[] intext) {
    // Returns the 32-character lowercase hex MD5 of the bytes. Each byte below 0x10 gets a leading
    // zero, for example 0x0a gives "0a". On failure it prints the exception and returns null.
    try {
      StringBuilder sb = new StringBuilder();
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] md5rslt = md5.digest(intext);
      for (int i = 0; i < md5rslt.length; ++i) {
        int val = (0xFF & md5rslt[i]);
        if (val < 0x10) sb.append("0");
        sb.append(Integer.toHexString(val));
      }
      String hashed_key = sb.toString();
      return hashed_key;
    } catch (Exception e2) {
      System.out.println(e2);
      return null;
    }
  }

  /*************************************************************/
  public static JPanel getPanelAncestor(Component c) {

    // vraca prvi JPanel medju roditeljima komponente
    Container p = c.getParent();
    // The search starts at the parent, so c itself is never returned even when it is a JPanel.
    // null means no ancestor is a JPanel.
    while (p != null) {
      if (p instanceof JPanel) return (JPanel) p;
      else p = p.getParent();
    }
    return null;
  }

  /*************************************************************/
  public static void waitSeconds(int seconds) {
    // seconds * 1000 is int arithmetic, so values above 2147483 overflow. An interruption is
    // printed and swallowed, and sleep has already cleared the thread's interrupted flag.
    try {
      Thread.sleep(seconds * 1000);
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  public static void waitSeconds(double seconds) {
    // Milliseconds are truncated: 1.5 gives 1500 ms and 0.0004 gives 0.
    try {
      Thread.sleep((int) (seconds * 1000));
    } catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  public static void waitSecondsEx(int seconds) throws InterruptedException {
    // Same as waitSeconds(int) but hands InterruptedException to the caller.
    Thread.sleep(seconds * 1000);
  }

  /*************************************************************/
  public static Vector<String> redosledKreiranjaTabela() throws IOException {

    // Copies the embedded norverio-pgdump.jar to a temp file that is deleted when the JVM exits.
    // It then returns every line of the first entry named manifest.mf, matched without regard to
    // case or folder. If there is no such entry the vector is empty.
    Vector<String> tables = new Vector<String>(0);

    String NORVERIO_PGDUMP_JAR = "class://org.norverio.Main/org/norverio/res/norverio-pgdump.jar";
    URL url = new URL(NORVERIO_PGDUMP_JAR);
    InputStream is = url.openStream();
    File fname = File.createTempFile("norverio-pgdump-temp.jar", null);
    fname.deleteOnExit();
    String tmpfile = fname.getAbsolutePath();

    InputStream inBuffer = new BufferedInputStream(is);

    // The copy goes one byte at a time through buffered streams. Both streams are closed before
    // the jar is opened, so the temp file is complete.
    OutputStream outBuffer = new BufferedOutputStream(new FileOutputStream(fname));
    while (true) {
      int bytedata = inBuffer.read();
      if (bytedata == -1) {
        break;
      }
      outBuffer.write(bytedata);
    }

    if (inBuffer != null) {
      try {
        inBuffer.close();
      } catch (IOException e) {
      }
    }
    if (outBuffer != null) {
      try {
        outBuffer.close();
      } catch (IOException e) {
      }
    }

    JarFile jarFile = new JarFile(tmpfile);
    Enumeration jents = jarFile.entries();

    byte[] jbuf = new byte[8092];
    while (jents.hasMoreElements()) {
      JarEntry entry = (JarEntry) jents.nextElement();
      String jarName = entry.getName();
      int posSeparator = jarName.lastIndexOf('/');
      String strKey = jarName.substring(posSeparator + 1).toLowerCase();
      if (!strKey.equals("manifest.mf")) {
        continue;
      }
      InputStream ijars = jarFile.getInputStream(entry);
      BufferedReader br = new BufferedReader(new InputStreamReader(ijars));
      String line = null;

      // The do/while adds readLine's final null as well, so the last element of the vector is
      // null.
      do {
        line = br.readLine();
        tables.add(line);
      } while (line != null);

      break;
    }
    return tables;
  }

  /*************************************************************/
  public static String getPostgreSQLServerVersion(Connection conn) throws SQLException {
    // Parses select version(), whose text starts "PostgreSQL " (11 characters). The major version
    // is the text from index 11 to the first dot, and the minor version is the run of digits after
    // that dot. For example, "PostgreSQL 12.4 on ..." gives "PostgreSQL 12.4 on ...|12.4".
    Statement stmt = null;
    ResultSet rset = null;
    String postgreSQLServerVersion = "";
    int version = 0;
    int subversion = 0;

    try {

      stmt = conn.createStatement();
      rset = stmt.executeQuery("select version()");
      if (rset.next()) {
        postgreSQLServerVersion = rset.getString(1);
        int pos = postgreSQLServerVersion.indexOf('.');
        // When no dot appears after index 11, version stays 0 and the minimum check below rejects
        // the server.
        if (pos > 11) {
          String sversion = postgreSQLServerVersion.substring(11, pos);
          try {
            version = Integer.valueOf(sversion);
          } catch (NumberFormatException e) {
            // When the text between index 11 and the first dot is not a plain integer,
            // NorverioString.parseInt is used instead.
            version = NorverioString.parseInt(sversion);
          }
          int posod = pos + 1;
          char ch;
          do {
            pos++;
            ch = postgreSQLServerVersion.charAt(pos);
          } while (Character.isDigit(ch));
          sversion = postgreSQLServerVersion.substring(posod, pos);
          subversion = Integer.valueOf(sversion);
        }
      }
      // Servers below 8.2, such as 8.1 or 7.4, are rejected with SQLState "min_db_version". The
      // result set and statement are closed either way.
      if ((version < 8) || (version == 8 && subversion < 2)) {
        throw new SQLException(
            "Potrebno je da verzija PostgreSQL Server-a bude minimalno 8.2", "min_db_version");
      }
      postgreSQLServerVersion += "|" + version + "." + subversion;

    } finally {
      if (rset != null) {
        try {
          rset.close();
          rset = null;
        } catch (Exception e) {
        }
      }
      if (stmt != null) {
        try {
          stmt.close();
          stmt = null;
        } catch (Exception e) {
        }
      }
    }
    return postgreSQLServerVersion;
  }

  /*************************************************************/
  public static String getPostgreSQLJDBCdriverVersion(Connection conn) throws SQLException {
    // Returns the driver version that the connection's metadata reports.
    DatabaseMetaData mdata = null;
    try {
      mdata = conn.getMetaData();
    } catch (SQLException ex) {
      throw ex;
    }
    return mdata.getDriverVersion();
  }

  /*************************************************************/
  public static void copyResourceToUserFileSystem(URL url, String outPath, boolean deleteIfExists)
      throws Exception {

    // Creates outPath and its parents, then copies the resource to outPath/<last URL segment>. For
    // example, .../res/logo.png with outPath /tmp/x gives /tmp/x/logo.png. An existing target is
    // deleted when deleteIfExists is set; otherwise a NorverioException is thrown before anything
    // is written.
    File fx = new File(outPath);
    fx.mkdirs();

    String path = outPath + ((outPath.endsWith("/")) ? ("") : ("/"));
    path += url.getFile().substring(url.getFile().lastIndexOf("/") + 1);

    File file = new File(path);
    boolean exist = file.exists();
    if (deleteIfExists && exist) {
      file.delete();
    } else if (exist) {
      throw new NorverioException("Path exists:'" + path + "'");
    }

    InputStream inBuffer = null;
    OutputStream outBuffer = null;
    try {
      InputStream is = url.openStream();

      if (is == null) {
        return;
      }

      inBuffer = new BufferedInputStream(is);
      if (inBuffer == null) {
        return;
      }

      outBuffer = new BufferedOutputStream(new FileOutputStream(file));
      while (true) {
        int bytedata = inBuffer.read();
        if (bytedata == -1) {
          // End of input returns from inside the loop. The finally block still closes both
          // streams, and closing the buffered output flushes the last bytes.
          return;
        }
        outBuffer.write(bytedata);
      }
    } finally {
      if (inBuffer != null) {
        try {
          inBuffer.close();
        } catch (IOException e) {
        }
      }
      if (outBuffer != null) {
        try {
          outBuffer.close();
        } catch (IOException e) {
        }
      }
    }
  }

  /*************************************************************/
  /**
   * Vraca true ako je string isNumeric
   * @param pattern
   * @return
   */
  public static boolean isNumeric(String pattern) {
    // Anything Double.parseDouble accepts counts as numeric, including "NaN", "Infinity", "1e5",
    // "2d" and text with surrounding spaces. null makes parseDouble throw, which is caught, so the
    // result is false.
    try {
      Double.parseDouble(pattern);
    } catch (Throwable ex) {
      return false;
    }
    return true;
  }

  /*************************************************************/
  /**
   * Vraca true ako je string isInteger
   * @param pattern
   * @return
   */
  public static boolean isInteger(String pattern) {
    // Only whole numbers in long range pass. "+5" and "-5" pass; "5.0", " 5" and
    // "9223372036854775808" do not.
    try {
      Long.parseLong(pattern);
    } catch (Throwable ex) {
      return false;
    }
    return true;
  }
  /*******************************************************************/
  /**
   * Vraca cifre sa pocetka stringa ili null ako ih nema
   * @param pattern
   * @return
   */
  public static String getLeadingNumber(String pattern) {
    // Only ASCII 0-9 count. "123abc" gives "123"; "abc" and "" give null; a null argument throws.
    String result = "";
    for (int i = 0; i < pattern.length(); i++) {
      char c = pattern.charAt(i);
      if (c < '0' || c > '9') break;
      else result += c;
    }
    return (result.equals("")) ? (null) : (result);
  }
  /*******************************************************************/
  /**
   * Skalira sliku tako da stane u zadate dimenzije uz ocuvanje odnosa strana.
   * @param img
   * @param targetWidth
   * @param targetHeight
   * @param hints
   * @return
   */
  public static Image getScaledInstance(Image img, int targetWidth, int targetHeight, int hints) {

    // Scales down only: first to the width limit, then to the height limit if the image is still
    // too tall, keeping the ratio with integer division. For example, 400x300 into 200x100 gives
    // 200x150 and then 133x100. An image already small enough keeps its size.
    int imgW = img.getWidth(null);
    int imgH = img.getHeight(null);

    if (imgW > targetWidth) {
      imgH = (imgH * targetWidth) / imgW;
      imgW = targetWidth;
    }

    if (imgH > targetHeight) {
      imgW = (imgW * targetHeight) / imgH;
      imgH = targetHeight;
    }

    return img.getScaledInstance(imgW, imgH, hints);
  }

  /*************************************************************/
  /**
   * Lines to array
   * @param filename
   * @return
   * @throws Exception
   */
  public static ArrayList<String> fileToArray(String filename) throws Exception {

    // Reads the file as UTF-8, one element per line, without line terminators. The reader is
    // closed even when reading fails.
    File f = new File(filename);
    BufferedReader in = null;

    ArrayList<String> arr = new ArrayList<String>();

    String readLine;

    try {
      in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));

      while ((readLine = in.readLine()) != null) {
        arr.add(readLine);
      }

    } finally {
      if (in != null) {
        in.close();
      }
    }
    return arr;
  }

  /*************************************************************/
  /**
   * Array to file
   * @param arr
   * @throws Exception
   */
  public static void arrayListToFile(ArrayList<String> arr, String filename) throws Exception {

    // Writes each string exactly as given, with no separator, so lines read with fileToArray need
    // their line ends added back before they are written with this method.
    BufferedWriter out = null;

    try {
      out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(filename), "UTF8"));

      for (String s : arr) {
        out.write(s);
      }
    } finally {
      if (out != null) {
        out.close();
      }
    }
  }

  /*************************************************************/

  public static String MD5File(String filename)
      throws NoSuchAlgorithmException, FileNotFoundException {

    // Streams the file through MD5 in 8 KB blocks and formats the 128-bit digest as 32 lowercase
    // hex digits; %032x pads the leading zeros. A missing file throws FileNotFoundException before
    // the try; read and close failures become RuntimeExceptions.
    MessageDigest digest = MessageDigest.getInstance("MD5");
    File f = new File(filename);
    InputStream is = new FileInputStream(f);
    byte[] buffer = new byte[8192];
    int read = 0;
    try {
      while ((read = is.read(buffer)) > 0) {
        digest.update(buffer, 0, read);
      }
      byte[] md5sum = digest.digest();
      BigInteger bigInt = new BigInteger(1, md5sum);
      String output = String.format("%032x", bigInt);
      return output;
    } catch (IOException e) {
      throw new RuntimeException("Unable to process file " + filename + " for MD5", e);
    } finally {
      try {
        is.close();
      } catch (IOException e) {
        throw new RuntimeException(
            "Unable to close input stream " + filename + " for MD5 calculation", e);
      }
    }
  }

  /*************************************************************/
  /**
   * Binary File to Byte Array
   * @param filename
   * @return
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static byte[] fileToByteArray(String filename) throws FileNotFoundException, IOException {

    // Reads the file into an array sized from File.length, using a single read call.
    File f = new File(filename);
    InputStream is = null;
    try {
      is = new FileInputStream(f);
      byte[] buffer = new byte[(int) f.length()];
      int read = is.read(buffer);
      return buffer;
    } finally {
      if (is != null) {
        is.close();
      }
    }
  }

  /*************************************************************/
  /**
   * Binary Byte Array to File
   * @param filename
   * @return
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static File byteArrayToFile(String filename, byte[] buf)
      throws FileNotFoundException, IOException {

    // Creates or truncates the file, writes buf and returns the File.
    File f = new File(filename);
    OutputStream os = null;
    try {
      os = new FileOutputStream(f);
      os.write(buf);
    } finally {
      if (os != null) {
        os.close();
      }
    }
    return f;
  }

  /*************************************************************/

  public static ArrayList<String> setOpenoffice(boolean windows, boolean addopenofficejartopath)
      throws Exception {

    // Locates an OpenOffice or LibreOffice install, stores its executable in OFFICE_EXE_FULL_PATH
    // and returns the UNO jars found, in the order officebean, unoil, juh, jurt, ridl, leaving out
    // missing ones. On Windows the install comes from the registry; elsewhere /opt/openoffice4,
    // then /opt/libreoffice4.1, then a /usr layout are tried. With addopenofficejartopath the jars
    // also go into the internal class loader and the native directory into the library path.
    String instalacijaOO = "";

    boolean libreOfice = false;
    boolean oo401 = false;
    boolean lo41 = false;
    String opt_openoffice4 = "/opt/openoffice4/";
    String opt_libreoffice41 = "/opt/libreoffice4.1/";

    ArrayList<String> jars = new ArrayList<String>();

    if (windows) {
      // The registry is tried in this order: OpenOffice key, LibreOffice key, LibreOffice under
      // Wow6432Node. A LibreOffice hit also points the three LibreOffice DLL paths at the install
      // that was found.
      String xx = AL.getOpenOfficeAppPath(AL.OPENOFFICE_PATH);
      if (xx == null) {
        xx = AL.getOpenOfficeAppPath(AL.LIBREOFFICE_PATH);
        if (xx != null) {
          AL.OFFICE_EXE_FULL_PATH = xx;
          libreOfice = true;
          // The install root is the text before "program\soffice.exe". For example,
          // C:\LO\program\soffice.exe gives C:\LO\. The found path must contain that suffix,
          // otherwise substring(0, -1) throws.
          instalacijaOO =
              xx.substring(
                  0, xx.lastIndexOf("program\\soffice.exe"));
          AL.PATH_ZA_LIBRE_OFFICEBEAN_DLL_3_2 = instalacijaOO + "program";
          AL.PATH_ZA_LIBRE_OFFICEBEAN_DLL = instalacijaOO + "Basis\\program";
          AL.PATH_ZA_LIBRE_OFFICEBEAN_DLL_DEPEN = instalacijaOO + "URE\\bin";
        } else {
          xx = AL.getOpenOfficeAppPath(AL.LIBREOFFICE_PATH_WOW6432node);
          if (xx != null) {
            AL.OFFICE_EXE_FULL_PATH = xx;
            libreOfice = true;
            instalacijaOO =
                xx.substring(
                    0, xx.lastIndexOf("program\\soffice.exe"));
            AL.PATH_ZA_LIBRE_OFFICEBEAN_DLL_3_2 = instalacijaOO + "program";
            AL.PATH_ZA_LIBRE_OFFICEBEAN_DLL = instalacijaOO + "Basis\\program";
            AL.PATH_ZA_LIBRE_OFFICEBEAN_DLL_DEPEN = instalacijaOO + "URE\\bin";
          }
        }
      } else {
        AL.OFFICE_EXE_FULL_PATH = xx;
        instalacijaOO =
            xx.substring(0, xx.lastIndexOf("program\\soffice.exe"));
      }

      // With no Office found, the list is empty and OFFICE_EXE_FULL_PATH stays null, so
      // getOfficeExeFullPath will search again on its next call.
      if (xx == null) { // OOo
        AL.OFFICE_EXE_FULL_PATH = xx;

        AL.logInfo("\n OFFICE NIJE INSTALIRAN !!!!\n");
        return jars;
      }

      if (addopenofficejartopath) {
        AL.setOfficeWindowLibraryPath(libreOfice);
      }

    } else {

      // On non-Windows systems, an /opt/openoffice4 directory takes precedence over
      // /opt/libreoffice4.1, and both take precedence over the /usr layout.
      oo401 = new File(opt_openoffice4).exists();
      if (oo401) {
        AL.OFFICE_EXE_FULL_PATH = opt_openoffice4 + "program/soffice";
        if (addopenofficejartopath) {
          AL.addDirToJavaLibraryPath(opt_openoffice4 + "program");
        }
        instalacijaOO = opt_openoffice4 + "program/classes/";

      } else {
        lo41 = new File(opt_libreoffice41).exists();
        if (lo41) {
          AL.OFFICE_EXE_FULL_PATH = opt_libreoffice41 + "program/soffice";
          if (addopenofficejartopath) {
            AL.addDirToJavaLibraryPath(opt_libreoffice41 + "program");
          }
          instalacijaOO = opt_libreoffice41 + "program/classes/";

        } else {

          // The fallback assumes /usr/bin/soffice and jars under /usr/share/java/openoffice. Only
          // the first existing LINUX_OFFICE_LIBRARY_PATH entry goes into the library path.
          AL.OFFICE_EXE_FULL_PATH = "/usr/bin/soffice";

          for (String dir : AL.LINUX_OFFICE_LIBRARY_PATH) {

            if (!new File(dir).exists()) {
              continue;
            }

            if (addopenofficejartopath) {
              AL.addDirToJavaLibraryPath(dir);
            }
            break;
          }

          instalacijaOO = "/usr/share/java/openoffice/";
        }
      }
    }

    AL.logInfo("\n INSTALL DIR OFFICE :" + instalacijaOO);

    String putanja_za_officebean_unoil4 = "";
    StringBuilder sb = new StringBuilder();

    String putanja_za_officebean_unoil;
    String putanja_za_Juh_Jurt_Ridl;
    // On Windows, officebean and unoil are looked for in Basis\program\classes first and in
    // program\classes (putanja_za_officebean_unoil4) second. juh, jurt and ridl are looked for in
    // URE\java first.
    if (windows) {
      putanja_za_officebean_unoil =
          instalacijaOO + "Basis" + File.separator + "program" + File.separator + "classes";
      putanja_za_officebean_unoil4 =
          instalacijaOO + "program" + File.separator + "classes";

      putanja_za_Juh_Jurt_Ridl = instalacijaOO + "URE" + File.separator + "java";

    } else {
      putanja_za_officebean_unoil = instalacijaOO;
      if (lo41) {
        putanja_za_Juh_Jurt_Ridl = opt_libreoffice41 + "ure" + "/share/java/";
      } else {
        putanja_za_Juh_Jurt_Ridl = instalacijaOO;
      }
    }
    sb.append(AL.NEWLINE).append("OFFICE JARS").append(AL.NEWLINE);

    // On Windows the path is built directly. Elsewhere findFile searches the chosen roots
    // recursively and returns the first match or null.
    String beanJar =
        AL.WINDOWS
            ? putanja_za_officebean_unoil + File.separator + "officebean.jar"
            : AL.findFile(
                "officebean.jar",
                oo401
                    ? LINUX_SEARCH_PATH_OO4
                    : (lo41 ? LINUX_SEARCH_PATH_LO41 : LINUX_SEARCH_PATH));

    if (beanJar != null && AL.dalPostojiFile(beanJar)) {
      jars.add(beanJar);
      sb.append(beanJar).append(AL.NEWLINE);
      if (addopenofficejartopath) {
        AL.addOpenofficeJARtoPath(beanJar);
      }
    } else if (AL.WINDOWS
        && AL.dalPostojiFile(
            putanja_za_officebean_unoil4 + File.separator + "officebean.jar")) {
      String x = putanja_za_officebean_unoil4 + File.separator + "officebean.jar";
      jars.add(x);
      sb.append(putanja_za_officebean_unoil4)
          .append(File.separator)
          .append("officebean.jar")
          .append(AL.NEWLINE);
      if (addopenofficejartopath) {
        AL.addOpenofficeJARtoPath(
            putanja_za_officebean_unoil4 + File.separator + "officebean.jar");
      }
    } else {
      sb.append("Ne postoji: officebean.jar").append(AL.NEWLINE);
    }
    /**************************************************************/
    String unoilJar =
        AL.WINDOWS
            ? putanja_za_officebean_unoil + File.separator + "unoil.jar"
            : AL.findFile(
                "unoil.jar",
                oo401
                    ? LINUX_SEARCH_PATH_OO4
                    : (lo41 ? LINUX_SEARCH_PATH_LO41 : LINUX_SEARCH_PATH));

    if (unoilJar != null && AL.dalPostojiFile(unoilJar)) {
      jars.add(unoilJar);
      sb.append(unoilJar).append(AL.NEWLINE);
      if (addopenofficejartopath) {
        AL.addOpenofficeJARtoPath(unoilJar);
      }
    } else if (AL.WINDOWS
        && AL.dalPostojiFile(putanja_za_officebean_unoil4 + File.separator + "unoil.jar")) {
      String x = putanja_za_officebean_unoil4 + File.separator + "unoil.jar";
      jars.add(x);
      sb.append(putanja_za_officebean_unoil4)
          .append(File.separator)
          .append("unoil.jar")
          .append(AL.NEWLINE);
      if (addopenofficejartopath) {
        AL.addOpenofficeJARtoPath(
            putanja_za_officebean_unoil4 + File.separator + "unoil.jar");
      }
    } else {
      sb.append("Ne postoji: unoil.jar").append(AL.NEWLINE);
    }
    /**************************************************************/

    String juhJar =
        AL.WINDOWS
            ? putanja_za_Juh_Jurt_Ridl + File.separator + "juh.jar"
            : AL.findFile(
                "juh.jar",
                oo401
                    ? LINUX_SEARCH_PATH_OO4
                    : (lo41 ? new String[] {putanja_za_Juh_Jurt_Ridl} : LINUX_SEARCH_PATH));

    // On Windows juhJar is never null, so the URE\java path is not tested: only
    // program\classes\juh.jar is checked and added. On LibreOffice 4.1 a juh.jar missing from
    // ure/share/java is searched for again under program/classes.
    boolean imajuh = (juhJar != null);
    if (!imajuh) {
      if (!AL.WINDOWS && lo41) {
        putanja_za_Juh_Jurt_Ridl = instalacijaOO;
        juhJar = AL.findFile("juh.jar", putanja_za_Juh_Jurt_Ridl);

        if (juhJar == null) {
          sb.append("Ne postoji: juh.jar").append(AL.NEWLINE);
        } else {
          jars.add(juhJar);
          sb.append(juhJar).append(AL.NEWLINE);
          if (addopenofficejartopath) {
            AL.addOpenofficeJARtoPath(juhJar);
          }
        }
      } else {
        sb.append("Ne postoji: juh.jar").append(AL.NEWLINE);
      }
    } else if (AL.WINDOWS
        && AL.dalPostojiFile(putanja_za_officebean_unoil4 + File.separator + "juh.jar")) {
      String x = putanja_za_officebean_unoil4 + File.separator + "juh.jar";
      jars.add(x);
      sb.append(putanja_za_officebean_unoil4)
          .append(File.separator)
          .append("juh.jar")
          .append(AL.NEWLINE);
      if (addopenofficejartopath) {
        AL.addOpenofficeJARtoPath(
            putanja_za_officebean_unoil4 + File.separator + "juh.jar");
      }
    } else if (AL.WINDOWS) {
      sb.append("Ne postoji: juh.jar").append(AL.NEWLINE);
    } else {
      jars.add(juhJar);
      sb.append(juhJar).append(AL.NEWLINE);
      if (addopenofficejartopath) {
        AL.addOpenofficeJARtoPath(juhJar);
      }
    }
    /**************************************************************/
    String jurtJar =
        AL.WINDOWS
            ? putanja_za_Juh_Jurt_Ridl + File.separator + "jurt.jar"
            : AL.findFile(
                "jurt.jar",
                oo401
                    ? LINUX_SEARCH_PATH_OO4
                    : (lo41 ? new String[] {putanja_za_Juh_Jurt_Ridl} : LINUX_SEARCH_PATH));

    if (jurtJar != null && AL.dalPostojiFile(jurtJar)) {
      jars.add(jurtJar);
      sb.append(jurtJar).append(AL.NEWLINE);
      if (addopenofficejartopath) {
        AL.addOpenofficeJARtoPath(jurtJar);
      }
    } else if (AL.WINDOWS
        && AL.dalPostojiFile(putanja_za_officebean_unoil4 + File.separator + "jurt.jar")) {
      String x = putanja_za_officebean_unoil4 + File.separator + "jurt.jar";
      jars.add(x);
      sb.append(putanja_za_officebean_unoil4)
          .append(File.separator)
          .append("jurt.jar")
          .append(AL.NEWLINE);

      if (addopenofficejartopath) {
        AL.addOpenofficeJARtoPath(
            putanja_za_officebean_unoil4 + File.separator + "jurt.jar");
      }

    } else {
      sb.append("Ne postoji: jurt.jar").append(AL.NEWLINE);
    }
    /**************************************************************/
    String ridlJar =
        AL.WINDOWS
            ? putanja_za_Juh_Jurt_Ridl + File.separator + "ridl.jar"
            : AL.findFile(
                "ridl.jar",
                oo401
                    ? LINUX_SEARCH_PATH_OO4
                    : (lo41 ? new String[] {putanja_za_Juh_Jurt_Ridl} : LINUX_SEARCH_PATH));

    if (ridlJar != null && AL.dalPostojiFile(ridlJar)) {
      jars.add(ridlJar);
      sb.append(ridlJar).append(AL.NEWLINE);
      if (addopenofficejartopath) {
        AL.addOpenofficeJARtoPath(ridlJar);
      }
    } else if (AL.WINDOWS
        && AL.dalPostojiFile(putanja_za_officebean_unoil4 + File.separator + "ridl.jar")) {
      String x = putanja_za_officebean_unoil4 + File.separator + "ridl.jar";
      jars.add(x);
      sb.append(putanja_za_officebean_unoil4)
          .append(File.separator)
          .append("ridl.jar")
          .append(AL.NEWLINE);
      if (addopenofficejartopath) {
        AL.addOpenofficeJARtoPath(
            putanja_za_officebean_unoil4 + File.separator + "ridl.jar");
      }

    } else {
      sb.append("Ne postoji: ridl.jar").append(AL.NEWLINE);
    }
    /**************************************************************/
    AL.logInfo(sb.toString());
    // ispisati sve jar-ove u putanji
    if (AL.sysloader != null) {
      java.net.URL[] urls = AL.sysloader.getURLs();
      sb = new StringBuilder();
      sb.append(AL.NEWLINE).append("SVI JAR-ovi U PUTANJI:").append(AL.NEWLINE);
      for (int i = 0; i < urls.length; i++) {
        sb.append(urls[i]).append(AL.NEWLINE);
      }
      AL.logInfo(sb.toString());
    }

    return jars;
  }

  /**
   * Dodaj putanje office DLL-ova u sistemski PATH (registry)
   * @param libreOfice
   * @throws Exception
   */
  private static void setOfficeWindowLibraryPath(boolean libreOfice) throws Exception {
    // Reads the machine Path from the registry and prepends the Office program directory and the
    // URE bin directory when they are not already entries. Entries are compared after trimming,
    // with case significant. If either the Basis\program or the program directory is present, no
    // program directory is added.
    boolean postojiOfficeBeanDLL = false;
    boolean postojiOfficeBeanDLL_3_2 = false;
    boolean postojiOfficeBeanDLLDEPEN = false;

    String path =
        Registry.getStringValue(
            Registry.REGISTRY_ROOT_KEY.LOCAL_MACHINE, AL.ROOT_KEY_PATH, AL.KEY_PATH);

    if (path != null) {
      // ubaciti u putanju
      String dodaj = "";
      String[] paths = path.split(";");

      String PUTANJA_ZA_OFFICEBEAN_DLL =
          (libreOfice) ? (AL.PATH_ZA_LIBRE_OFFICEBEAN_DLL) : (AL.PATH_ZA_OPEN_OFFICEBEAN_DLL);

      String PUTANJA_ZA_OFFICEBEAN_DLL_3_2 =
          (libreOfice)
              ? (AL.PATH_ZA_LIBRE_OFFICEBEAN_DLL_3_2)
              : (AL.PATH_ZA_OPEN_OFFICEBEAN_DLL_3_2);

      String PUTANJA_ZA_OFFICEBEAN_DLL_DEPEN =
          (libreOfice)
              ? (AL.PATH_ZA_LIBRE_OFFICEBEAN_DLL_DEPEN)
              : (AL.PATH_ZA_OPEN_OFFICEBEAN_DLL_DEPEN);

      for (String putanja : paths) {
        System.out.println("PATH=" + putanja);

        if (PUTANJA_ZA_OFFICEBEAN_DLL.equals(putanja.trim())) {
          postojiOfficeBeanDLL = true;
        }
        if (PUTANJA_ZA_OFFICEBEAN_DLL_3_2.equals(putanja.trim())) {
          postojiOfficeBeanDLL_3_2 = true;
        }

        if (PUTANJA_ZA_OFFICEBEAN_DLL_DEPEN.equals(putanja.trim())) {
          postojiOfficeBeanDLLDEPEN = true;
        }
      }

      if (postojiOfficeBeanDLL) {
        AL.logInfo("\n\nU PATH-u JE:\n " + PUTANJA_ZA_OFFICEBEAN_DLL);

      } else if (postojiOfficeBeanDLL_3_2) {
        AL.logInfo("\n\nU PATH-u JE:\n " + PUTANJA_ZA_OFFICEBEAN_DLL_3_2);
      } else {
        // When neither directory is present, the final value is "<URE bin>;<Basis program>;;<old
        // Path>". dodaj keeps its trailing ';' and another is added before path.
        dodaj = PUTANJA_ZA_OFFICEBEAN_DLL + ';' + dodaj;
      }

      if (postojiOfficeBeanDLLDEPEN) {
        AL.logInfo("\n\nU PATH-u JE:\n " + PUTANJA_ZA_OFFICEBEAN_DLL_DEPEN);
      } else {

        dodaj = PUTANJA_ZA_OFFICEBEAN_DLL_DEPEN + ';' + dodaj;

      }

      if (dodaj.trim().isEmpty()) {
        return;

      }

      path = dodaj + ';' + path;

      // The new value is written as REG_EXPAND_SZ. The running process's own environment is not
      // changed by this write. A null Path leaves the registry untouched.
      Registry.setStringValueRegExpandSz(
          Registry.REGISTRY_ROOT_KEY.LOCAL_MACHINE, AL.ROOT_KEY_PATH, AL.KEY_PATH, path);

      AL.logInfo("\n\nDODAT PATH!:\n " + path);

    }
  }

  /**
   * Dodaj jar u putanju class loader-a
   * @throws Exception
   */
  public static void addOpenofficeJARtoPath(String path) throws Exception {

    path = "jar:file:///" + path.replace('\\', '/') + "!/";

    AL.addURLtoSystemClassLoader(new URL(path));
  }

  /**
   * true only for an existing, readable regular file; directories give false.
   */
  public static boolean dalPostojiFile(String file) {
    File exeFile = new File(file);
    boolean ok = exeFile.exists() && exeFile.isFile() && exeFile.canRead();
    return ok;
  }

  public static void getOpenOfficeAppPathSetDebug(boolean onoff) {
    openOfficeAppPathDebug = onoff;
  }

  /**
   * Linux is the only system recognized here. On any other non-Windows system getOpenOfficeAppPath
   * logs the OS as unsupported and returns null.
   */
  private static String checkSupportedUnix() {
    if (System.getProperty("os.name").toLowerCase().contains("linux")) {
      return "GNU/Linux";
    }

    return null;
  }

  /**
   * On Windows: the cached winApp if set; otherwise the office key under LOCAL_MACHINE, then under
   * CURRENT_USER; for the LibreOffice key, finally a Path entry containing "libreoffice". On
   * Linux: "soffice" or "ooffice" found with which, cached in unixApp. Otherwise null.
   */
  public static String getOpenOfficeAppPath(String office) {

    if (System.getProperty("os.name").toLowerCase().contains("windows")) {
      AL.getOpenOfficeAppPathDebug("getAppPath: Windows launcher");

      if (winApp != null) {
        AL.getOpenOfficeAppPathDebug(
            " getOpenOfficeAppPath: Using previously detected application: " + winApp);
        return winApp;
      }

      winApp = AL.checkWinSoftClsApp(Registry.REGISTRY_ROOT_KEY.LOCAL_MACHINE, office);

      if (winApp == null) {
        winApp = AL.checkWinSoftClsApp(Registry.REGISTRY_ROOT_KEY.CURRENT_USER, office);
      }

      if (winApp != null) {
        return winApp;
      }

      winApp = AL.checkWinSoftClsApp(Registry.REGISTRY_ROOT_KEY.LOCAL_MACHINE, office);

      if (winApp != null) {
        return winApp;
      }

      if (office.equalsIgnoreCase(LIBREOFFICE_PATH)) {
        String oooExeFile = "";
        Map<String, String> envMap = System.getenv();
        l1:
        for (String p : envMap.keySet()) {
          // For example, the entry C:\Program Files\LibreOffice\program gives
          // ...\program\soffice.exe. A non-empty result is the existing file when the labelled
          // break ran, otherwise the last candidate tried.
          if (p.equalsIgnoreCase("PATH")) {
            String path = envMap.get(p);
            String pathMat[] = path.split(File.pathSeparator);
            for (String lop : pathMat) {
              if (lop.toLowerCase().contains("libreoffice")) {
                oooExeFile = (lop + File.separator + "soffice.exe");
                File f = new File(oooExeFile);
                if (f.exists()) {
                  break l1;
                }
              }
            }
          }
        }
        if (!oooExeFile.isEmpty()) {
          return oooExeFile;
        }
      }

      AL.getOpenOfficeAppPathDebug(
          " getOpenOfficeAppPath: Unable to find OpenOffice.org executable");
    } else {
      // Fetch UNIX OpenOffice.org executable path

      String unixOs = AL.checkSupportedUnix();

      if (unixOs != null) {
        AL.getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: UNIX (" + unixOs + ") launcher");

        if (unixApp != null) {
          AL.getOpenOfficeAppPathDebug(
              " getOpenOfficeAppPath: Using previously detected application: " + unixApp);
          return unixApp;
        }

        // which exits with 0 when the command is on PATH. The bare command name is returned and
        // cached, not its full path.
        try {
          // Check for soffice
          if (Runtime.getRuntime().exec("which soffice").waitFor() == 0) {
            AL.getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: Found soffice");
            unixApp = "soffice";
            return "soffice";
          }
          // Check for ooffice
          else if (Runtime.getRuntime().exec("which ooffice").waitFor() == 0) {
            AL.getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: Found ooffice");
            unixApp = "ooffice";
            return "ooffice";
          }
        } catch (IOException e) {
          AL.logException(e);
          return null;
        } catch (InterruptedException e) {
          AL.logException(e);
          return null;
        }
        AL.getOpenOfficeAppPathDebug(
            " getOpenOfficeAppPath: Unable to find OpenOffice.org executable");
      } else {
        AL.getOpenOfficeAppPathDebug(
            " getOpenOfficeAppPath: Unsupported operating system: "
                + System.getProperty("os.name"));
      }
    }

    return null;
  }

  /**
   * Two passes. The first reads the Path value of each subkey of the office key, in sorted order.
   * The second reads the shell\edit\command value of each Applications subkey starting with
   * "OpenOffice.org". The first value naming an existing readable file is returned. Sorting is by
   * string, so "10.0" comes before "9.0".
   */
  private static String checkWinSoftClsApp(Registry.REGISTRY_ROOT_KEY root, String office) {
    try {
      String[] appKey = null;

      appKey = Registry.getSubKeys(root, office);

      AbstractList<String> versions = new LinkedList<String>();

      if (appKey != null) {
        AL.getOpenOfficeAppPathDebug(" checkWinSoftClsApp: KLjuc " + root + office);
        for (String key : appKey) {
          AL.getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Found " + office + "\\" + key);
          versions.add(key);
        }
        Collections.sort(versions);
        String exePath;

        for (String key : versions) {

          exePath = Registry.getStringValue(root, office + "\\" + key + "\\", "Path");

          if (exePath != null) {
            AL.getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Checking " + key + " [" + exePath
                + "]");

            File exeFile = new File(exePath);
            boolean ok = exeFile.exists() && exeFile.isFile() && exeFile.canRead();
            exeFile = null;

            if (ok) {
              AL.getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Postoji FILE = " + exePath);
              return exePath;
            } else {
              AL.getOpenOfficeAppPathDebug(" checkWinSoftClsApp: NE postoji FILE = " + exePath);
            }
          }
        }
      }

      appKey = Registry.getSubKeys(root, AL.SOFT_CLS_APP);

      versions = new LinkedList<String>();
      String exePath;
      if (appKey != null) {
        AL.getOpenOfficeAppPathDebug(
            "checkWinSoftClsApp: Got key " + root + AL.SOFT_CLS_APP);
        for (String key : appKey) {
          if (key.startsWith("OpenOffice.org")) {
            AL.getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Found " + SOFT_CLS_APP + "\\" + key);
            versions.add(key);
          }
        }
        Collections.sort(versions);
        for (String key : versions) {

          exePath = Registry.getStringValue(root, SOFT_CLS_APP + "\\" + key + "\\", SH_ED_COM);

          if (exePath != null) {
            AL.getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Checking " + key + " [" + exePath
                + "]");

            File exeFile = new File(exePath);
            boolean ok = exeFile.exists() && exeFile.isFile() && exeFile.canRead();
            exeFile = null;

            if (ok) {
              AL.getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Postoji FILE = " + exePath);
              return exePath;
            } else {
              AL.getOpenOfficeAppPathDebug(" checkWinSoftClsApp: NE postoji FILE = " + exePath);
            }
          }
        }
      } else {
        return null;
      }
    } catch (Exception e) {
      // Registry errors are logged with the error dialog and give null, so the caller moves on to
      // its next lookup.
      AL.logException(e);
      return null;
    }
    return null;
  }

  /**
   * Logs every message at info level with a fixed prefix.
   */
  public static void getOpenOfficeAppPathDebug(String message) {
    AL.logInfo(" MODE 2 Debug OFFICE : " + message);
  }

  /*************************************************************/
  private static URLClassLoader sysloader;

  /**
   * Dodaj URL u interni URLClassLoader
   * @param u
   * @throws Exception
   */
  public static void addURLtoSystemClassLoader(URL u) throws Exception {
    // The URL goes to a private URLClassLoader created on first use, whose parent is the system
    // class loader, not to the system loader itself. Classes from these jars are only reachable
    // through that loader. The first URL is passed to the constructor and then added again through
    // the reflective addURL call.
    if (sysloader == null) {
      URL urls1[] = new URL[1];
      urls1[0] = u;
      sysloader = new URLClassLoader(urls1);
    }

    Class sysclass = URLClassLoader.class;
    Class parameters[] = {URL.class};

    Method method = sysclass.getDeclaredMethod("addURL", parameters);

    method.setAccessible(true);
    method.invoke(sysloader, u);
  }

  public static void addURLtoExtensionClassLoader(URL u) throws IOException {
    // Adds to the same internal loader, which must already exist: while sysloader is null the
    // reflective call fails and the error comes back as an IOException. After adding, every URL
    // the loader holds is logged.
    Class sysclass = URLClassLoader.class;
    Class parameters[] = {URL.class};

    try {
      Method method = sysclass.getDeclaredMethod("addURL", parameters);
      method.setAccessible(true);
      method.invoke(sysloader, new Object[] {u});
      for (java.net.URL url : sysloader.getURLs()) {
        AL.logInfo("Extension ClassPath member: " + url.getFile());
      }
    } catch (Throwable t) {
      throw new IOException("Error, could not add URL to system classloader", t);
    }
  }

  public static void addDirToJavaLibraryPath(String s) throws IOException {
    // Appends s to ClassLoader's private usr_paths array, the cached form of java.library.path
    // that System.loadLibrary searches. Changing the property after startup would not reach that
    // cache. An exact match already present stops the method, and every current entry is logged
    // first.
    try {
      Field field = ClassLoader.class.getDeclaredField("usr_paths");
      field.setAccessible(true);
      String[] paths = (String[]) (String[]) field.get(null);  
      boolean postoji=false;
      for (int i = 0; i < paths.length; i++) {
        if (s.equals(paths[i])) {
          postoji=true;
        }
        AL.logInfo("JAVA_LIBRARY_PATH="+paths[i]);
      }
      if (postoji) {
        return;
      }
      String[] tmp = new String[paths.length + 1];
      System.arraycopy(paths,0,tmp,0,paths.length);
      tmp[paths.length] = s;
      field.set(null,tmp);
    } catch (IllegalAccessException e) {
      throw new IOException("Failed to get permissions to set library path");
    } catch (NoSuchFieldException e) {
      throw new IOException("Failed to get field handle to set library path");
    }
  }

  /*************************************************************/
  /**
   * Brise sadrzaj direktorijuma i sam direktorijum. Ne prati simbolicke linkove.
   * Vraca rezultat brisanja samog direktorijuma.
   * @param dir
   * @return
   */
  public static boolean safeDeleteDir(File dir) {
    // Returns false without deleting when the canonical path differs from the absolute path, which
    // is how a symbolic link or a path with . or .. parts shows up. A symbolic link inside the
    // directory is removed by File.delete without being followed.
    File candir;
    try {
      candir = dir.getCanonicalFile();
    } catch (IOException e) {
      return false;
    }

    if (!candir.equals(dir.getAbsoluteFile())) {
      return false;
    }

    File[] files = candir.listFiles();
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        File file = files[i];
        // Each child is first deleted directly. A non-empty subdirectory fails that and is handed
        // to the recursive call, which empties it and then deletes it. Individual failures are not
        // reported, and the final dir.delete then returns false.
        boolean deleted = file.delete();
        if (!deleted) {
          if (file.isDirectory()) {
            AL.safeDeleteDir(file);
          }
        }
      }
    }

    return dir.delete();
  }

  /*************************************************************/
  public static String createTempName(String prefix) {

    // Appends the local time to prefix as yyyyMMddHHmmssSSS: "rpt" gives "rpt-" followed by 17
    // digits. Calendar months count from 0, hence the + 1.
    GregorianCalendar date = new GregorianCalendar();
    int day = date.get(Calendar.DATE);
    int mon = date.get(Calendar.MONTH) + 1;
    int year = date.get(Calendar.YEAR);

    int hour = date.get(Calendar.HOUR_OF_DAY);
    int minute = date.get(Calendar.MINUTE);
    int sec = date.get(Calendar.SECOND);
    int msec = date.get(Calendar.MILLISECOND);

    String str =
        String.format(
            "%s-%04d%02d%02d%02d%02d%02d%03d",
            prefix, year, mon, day, hour, minute, sec, msec);

    return str;
  }

  /**
   * Start guide with id, ime ili full ako je ""
   * @param id
   */
  /*************************************************************/
  public static void norverioGuideStart(String id) {
    // Opens JavaHelp at id, or at "top" when id is "". The HelpBroker is stored in Main$ac's
    // static field hb, so it is built from NorverioGuide.hs only on the first call and reused
    // after that. Errors, including a null id, are logged at info level without a dialog.
    try {
      javax.help.HelpBroker hb = (HelpBroker) AL.getMainField("hb");
      Locale aLocale = (Locale) AL.getMainField("aLocale");
      if (hb == null) {

        // The instance is created only to get a class loader that can see the help set files.
        NorverioGuide ag = new NorverioGuide();
        ClassLoader loader = ag.getClass().getClassLoader();

        URL url = getURLForNorverioJar("org.norverio.guide.NorverioGuide", "org/norverio/guide/NorverioGuide.hs");
        HelpSet hs = new HelpSet(loader, url);

        hb = hs.createHelpBroker();
        hb.setLocale(aLocale);

        try {
          if (AL.cMain == null) {
            Class mainClass = AL.main.getClass();
            AL.cMain = Class.forName("org.norverio.Main$ac", false, mainClass.getClassLoader());
          }
          Field f = AL.cMain.getField("hb");
          f.set(null, hb);
        } catch (Exception e) {
          throw new IllegalArgumentException("AL.getMainField");
        }
      }
      if (!id.equals("")) {
        hb.setCurrentID(id);
      } else {
        hb.setCurrentID("top");
      }
      hb.setDisplayed(true);
    } catch (Exception ee) {
      AL.logException(ee, "NorverioGuide", LOG_INFO);
    }
  }

  /*************************************************************/
  /**
   * Granice podrazumevanog ekrana
   * @return
   */
  public static Rectangle getDefaultScreenBounds() {
    // Bounds of the default screen in virtual-desktop coordinates; the origin is not 0,0 when the
    // default screen is not the leftmost or topmost one.
    return GraphicsEnvironment.getLocalGraphicsEnvironment()
        .getDefaultScreenDevice()
        .getDefaultConfiguration()
        .getBounds();
  }

  /**
   * Unija granica svih ekrana
   * @return
   */
  public static Rectangle getVirtualBounds() {
    // The bounds of the combined display area. This is the entire virtual desktop (union of all
    // monitors)
    Rectangle virtualBounds = new Rectangle();

    // The union starts from an empty Rectangle at 0,0, so the result always contains the origin.
    GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    for (GraphicsDevice gd : ge.getScreenDevices()) {
      for (GraphicsConfiguration gc : gd.getConfigurations()) {
        virtualBounds = virtualBounds.union(gc.getBounds());
      }
    }

    return virtualBounds;
  }
  
  /** Pomeri pravougaonik relativno u odnosu na poziciju podrazumevanog ekrana
   * @param rect
   * @return
   */
  public static Rectangle getCorrectedVirtualBounds(Rectangle rect) {
    // Shifts rect by minus the default screen's origin. With the default screen at (1920, 0), a
    // rectangle at (0, 0) moves to (-1920, 0); with the default screen at (0, 0) nothing moves.
    Rectangle correctedVirtualBounds = new Rectangle(rect);
    Point p = AL.getDefaultScreenBounds().getLocation();
    correctedVirtualBounds.setLocation(
        (int) (correctedVirtualBounds.getX() - (int) p.getX()),
        (int) (correctedVirtualBounds.getY() - (int) p.getY()));

    return correctedVirtualBounds;
  }

  /**
   * Reads keys named "NorverioFont_X", "NorverioFontStyle_X" and "NorverioFontSize_X" from the local
   * preferences (as the font job keeps them) and applies them to UIManager "X.font" and to the main
   * program's uiFonts. Then every font in that map is re-put into UIManager as a new FontUIResource.
   */
  public static void setNorverioFonts() {
    XMLLocalPreferences aPrefs = NorverioPersistentPreferences.localPref;

    Map<String, NorverioFontData> uiFonts = (Map<String, NorverioFontData>) getMainField("uiFonts");

    // attempt to restore any norverio font selections from the preferences if fonts have their perspective Norverio prefs set
    Map<String, String> prefFontName = new TreeMap<String, String>();
    Map<String, String> prefFontStyle = new TreeMap<String, String>();
    Map<String, String> prefFontSize = new TreeMap<String, String>();

    // Keys are split at '_', so "NorverioFontStyle_Label" gives the map key "Label". Only the part
    // up to the second '_' is kept, and keys without '_' are ignored.
    for (String el : aPrefs.keys()) {
      String[] ss = el.split("_");
      if (ss.length > 1) {
        if (ss[0].equals("NorverioFont")) {
          prefFontName.put(ss[1], aPrefs.get(el, ""));
        } else if (ss[0].equals("NorverioFontStyle")) {
          prefFontStyle.put(ss[1], aPrefs.get(el, ""));
        } else if (ss[0].equals("NorverioFontSize")) {
          prefFontSize.put(ss[1], aPrefs.get(el, ""));
        }
      }
    }

    // put the values obtained from the Preferences into the font map
    for (String el : prefFontName.keySet()) {

      // get the symbolic 'key' into the font map which corresponds to particular component of a Swing widget
      String key = el + ".font";
      // if the value from the Preferences have differ from the JVM's default values get the
      // font from Resource Bundle and change them
      FontUIResource uiFont = (FontUIResource) UIManager.get(key);
      // Only keys whose current UIManager value exists are processed. A value that is not a
      // FontUIResource makes the cast throw.
      if (uiFont == null) {
        continue;
      }

      String fname = prefFontName.get(el);
      if (fname.equals("")) {
        continue;
      }
      int style;
      // Every name entry needs a style entry and a size entry, because a missing one makes get
      // return null and equals throw. An empty value keeps the current style or size; otherwise it
      // is parsed as an integer, for example style "1" for bold and size "12".
      String xx = prefFontStyle.get(el);
      if (xx.equals("")) {
        style = uiFont.getStyle();
      } else {
        style = Integer.valueOf(xx);
      }
      int size;
      xx = prefFontSize.get(el);
      if (xx.equals("")) {
        size = uiFont.getSize();
      } else {
        size = Integer.valueOf(xx);
      }

      // A font identical to the current one is skipped, so uiFonts receives only entries that
      // actually change.
      if (style == uiFont.getStyle() && size == uiFont.getSize() && fname.equals(uiFont.getName())) {
        continue;

      }
      // if java font parameters have differ from Norverio font data we put Norverio font data into the UIFont
      FontUIResource thisFont = new FontUIResource(fname, style, size);
      UIManager.put(key, thisFont);
      // we put them also into map
      NorverioFontData afd = new NorverioFontData(key, fname, size, style);
      uiFonts.put(key, afd);

    }

    prefFontSize = null;
    prefFontStyle = null;
    // The second pass re-puts every entry of uiFonts as a new FontUIResource, including entries
    // the main program placed there before this call.
    prefFontName = null;

    // second iteration - change UIFonts with this new values and get them ready for use
    for (String key : uiFonts.keySet()) {
      // get map font data
      NorverioFontData fd = uiFonts.get(key);
      // get uifonts
      FontUIResource uiFont = (FontUIResource) UIManager.get(key);
      // create Norverio font info
      FontUIResource thisFont = new FontUIResource(fd.getFontName(), fd.getFontStyle(), fd.getFontSize());

      // put Norverio FontResources
      UIManager.put(key, thisFont);

    }

  }
  

  /*************************************************************/


  public static void centerWindow(JFrame frame, Window aWindow) {
    // centriraj prozor u odnosu na frame
    Dimension parent = frame.getSize();
    // Centres aWindow on frame. frame must be showing, because getLocationOnScreen throws
    // otherwise.
    Dimension window = aWindow.getSize();
    int xCoord = frame.getLocationOnScreen().x + ((parent.width / 2) - (window.width / 2));
    int yCoord = frame.getLocationOnScreen().y + ((parent.height / 2) - (window.height / 2));

    // zadrzati prozor unutar ekrana
    Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
    // The window is clamped inside the default screen size: first pulled back by any overflow,
    // then floored at 0. For example, screen width 1920, window width 800 and x 1500 give an
    // overflow of 380 and x 1120.
    int xOffScreenExcess = xCoord + window.width - screen.width;
    if (xOffScreenExcess > 0) {
      xCoord -= xOffScreenExcess;
    }
    if (xCoord < 0) {
      xCoord = 0;
    }

    int yOffScreenExcess = yCoord + window.height - screen.height;
    if (yOffScreenExcess > 0) {
      yCoord -= yOffScreenExcess;
    }
    if (yCoord < 0) {
      yCoord = 0;
    }

    aWindow.setLocation(xCoord, yCoord);
  } // centerWindow

  /**
   * Reads the nalog, stavke and korisnik table names from the first mc_config row for the task's
   * podfirma and caches them with td. With no row it throws.
   */
  public static String getPDATabelaNaloga(NorverioTaskData td) throws Exception {
    // The cache is keyed on td only, so this returns whatever the last lookup for this td stored,
    // whether magacin-specific or not.
    if (AL.pdaTd != null && AL.pdaTd.equals(td)) {
      return AL.pdaTabelaNaloga;
    }
    String podfirma = td.getNorverioGroupInfo().getPodfirmaNaziv();
    String sql = String.format("select * from mc_config where norverio_podfirma='%s'", sqlEscapeQuote(podfirma));

    ResultSet rs = AL.executeQueryWithSavePoint(td.getConn(), sql);
    if (rs.next()) {
      AL.pdaTabelaNaloga = rs.getString("nalog_table_ime");
      AL.pdaTabelaStavki = rs.getString("stavke_table_ime");
      AL.pdaTabelaKorisnika = rs.getString("korisnik_table_ime");
      AL.pdaTd = td;
      AL.closeResultSet(rs);
      return AL.pdaTabelaNaloga;
    }
    throw new Exception("Izgleda da nisu definisane tabele: ps_nalog i ps_stavka");
  }

  public static String getPDATabelaKorisnika(NorverioTaskData td) throws Exception {
    // Only getPDATabelaNaloga fills pdaTabelaKorisnika, so the cache is cleared to force that
    // method to query instead of answering from the cache.
    AL.pdaTd = null;
    AL.pdaMagacin = null;
    AL.getPDATabelaNaloga(td);
    return AL.pdaTabelaKorisnika;
  }

  public static String getPDATabelaNalogaZaMagacin(NorverioTaskData td, String magacin)
      throws Exception {
    if (td == null) {
      throw new Exception("NorverioTaskData = null: nije moguce odrediti podfirmu");
    }
    if (magacin == null) {
      throw new Exception("Magacin = null: nije definisan magacin");
    }
    // A cache hit needs both the same td and the same magacin.
    if (AL.pdaTd != null
        && AL.pdaTd.equals(td)
        && AL.pdaMagacin != null
        && AL.pdaMagacin.equals(magacin)) {
      return AL.pdaTabelaNaloga;
    }
    String podfirma = td.getNorverioGroupInfo().getPodfirmaNaziv();
    String sql =
        String.format(
            "select * from mc_config where norverio_podfirma='%s' and magacin='%s'",
            sqlEscapeQuote(podfirma),
            sqlEscapeQuote(magacin));
    ResultSet rs = null;
    // Cleared before the query, so a missing row makes this return null instead of throwing as
    // getPDATabelaNaloga does.
    AL.pdaTabelaNaloga = null;
    rs = AL.executeQueryWithSavePoint(td.getConn(), sql);
    if (rs.next()) {
      AL.pdaTabelaNaloga = rs.getString("nalog_table_ime");
      AL.pdaTabelaStavki = rs.getString("stavke_table_ime");
      AL.pdaTd = td;
      AL.pdaMagacin = magacin;
    }
    AL.closeResultSet(rs);
    return AL.pdaTabelaNaloga;
  }

  public static String getPDATabelaStavki(NorverioTaskData td) throws Exception {
    // Like getPDATabelaNaloga but returns the stavke name. With no row nothing is stored, and the
    // current value of pdaTabelaStavki is returned.
    if (AL.pdaTd != null && AL.pdaTd.equals(td)) {
      return AL.pdaTabelaStavki;
    }
    String podfirma = td.getNorverioGroupInfo().getPodfirmaNaziv();
    String sql = String.format("select * from mc_config where norverio_podfirma='%s'", sqlEscapeQuote(podfirma));
    ResultSet rs = null;
    rs = AL.executeQueryWithSavePoint(td.getConn(), sql);
    if (rs.next()) {
      AL.pdaTabelaNaloga = rs.getString("nalog_table_ime");
      AL.pdaTabelaStavki = rs.getString("stavke_table_ime");
      AL.pdaTd = td;
    }
    AL.closeResultSet(rs);
    return AL.pdaTabelaStavki;
  }

  public static String getPDATabelaStavkiZaMagacin(NorverioTaskData td, String magacin)
      throws Exception {
    if (td == null) {
      throw new Exception("NorverioTaskData = null: nije moguce odrediti podfirmu");
    }
    if (magacin == null) {
      throw new Exception("Magacin = null: nije definisan magacin");
    }

    if (AL.pdaTd != null
        && AL.pdaTd.equals(td)
        && AL.pdaMagacin != null
        && AL.pdaMagacin.equals(magacin)) {
      return AL.pdaTabelaStavki;
    }

    String podfirma = td.getNorverioGroupInfo().getPodfirmaNaziv();
    String sql =
        String.format(
            "select * from mc_config where norverio_podfirma='%s' and magacin='%s'",
            sqlEscapeQuote(podfirma),
            sqlEscapeQuote(magacin));
    ResultSet rs = null;
    // Cleared before the query, so a missing row gives null.
    AL.pdaTabelaStavki = null;
    rs = AL.executeQueryWithSavePoint(td.getConn(), sql);
    if (rs.next()) {
      AL.pdaTabelaNaloga = rs.getString("nalog_table_ime");
      AL.pdaTabelaStavki = rs.getString("stavke_table_ime");
      AL.pdaTd = td;
      AL.pdaMagacin = magacin;
    }
    AL.closeResultSet(rs);

    return AL.pdaTabelaStavki;
  }

  /**
   * JNA binding for GetCurrentProcessId. INSTANCE loads Kernel32 when the interface is first
   * initialized, which getPID does only on Windows.
   */
  public interface Kernel32Library extends StdCallLibrary {
    Kernel32Library INSTANCE = (Kernel32Library) Native.loadLibrary("Kernel32", Kernel32Library.class);

    int GetCurrentProcessId();
  }

  /**
   * JNA binding for getpid. On Linux the static initializer may already have set
   * jna.platform.library.path so that libc can be found.
   */
  public interface LIBCLibrary extends Library {
    LIBCLibrary INSTANCE = (LIBCLibrary) Native.loadLibrary("libc", LIBCLibrary.class);

    int getpid();
  }

  public static long getPID() {
    // Looked up once and cached; -1 means not looked up yet. On Linux a failure to load libc gives
    // 0, which is cached, so the prefix then reads ":PID=0:". A failure on Windows is not caught.
    if (AL.PID == -1) {
      if (AL.OS_NAME.toLowerCase().contains("windows")) {
        // Windows
        PID = Kernel32Library.INSTANCE.GetCurrentProcessId();
      } else {
        // Linux
        try {
          PID = LIBCLibrary.INSTANCE.getpid();
        } catch (Throwable t) {
          PID = 0;
        }
      }
    }
    return PID;
  }

  public static String getPIDFormat() {
    // Built once, for example ":PID=4711:", and put at the start of log lines by the logging
    // helpers.
    if (PID_FORMAT == null) {
      PID_FORMAT = ":PID=" + getPID() + ":";
    }
    return PID_FORMAT;
  }

  /**
   * Level 0 is the method that called getCallerMethod. Each step up moves one frame further out,
   * since frame 0 is getCallerMethod itself. For example, inside foo() called from bar(), level 1
   * gives "...bar(linija:NN)". A level beyond the stack gives ".(linija:0)".
   */
  public static String getCallerMethod(int level) {
    Throwable t = new Throwable();
    level++;
    if (t != null) {
      StackTraceElement[] elements = t.getStackTrace();
      String callerMethodName = "";
      String callerClassName = "";
      int callerMethodLine = 0;
      if (elements.length > level) {
        callerMethodName = elements[level].getMethodName();
        callerClassName = elements[level].getClassName();
        callerMethodLine = elements[level].getLineNumber();
      }
      return callerClassName + "." + callerMethodName + "(linija:" + callerMethodLine + ")";
    } else {
      return "";
    }
  }

  /** Verzija modula ili Norverio jar-a iz datuma poslednje izmene jar fajla */
  public static String getNorverioModuleVersion(String moduleName) {
    String returnValue = "";
    String asoftdist = "";
    String asoftdistlib = "";
    String java_class_path = System.getProperty("java.class.path");

    String[] arr = java_class_path.split(File.pathSeparator);

    for (String s : arr) {
      // Module jars are expected in a "lib" folder next to Norverio.jar on the class path. The
      // version is the jar's modification time, as yyyy.MM.dd.HH.mm.ss. The result is "" if the
      // file is not found.
      if (s.endsWith("Norverio.jar")) {
        // For example, the class path entry /app/Norverio.jar with module "Pos" gives
        // /app/lib/Pos.jar. The first entry ending in Norverio.jar is used.
        int ndx = s.indexOf("Norverio.jar");
        if (ndx != -1) {
          asoftdist = s.substring(0, ndx) + "Norverio.jar";
          asoftdistlib =
              s.substring(0, ndx)
                  + "lib"
                  + File.separatorChar
                  + moduleName
                  + ".jar";
          break;
        }
      }
    }

    // When Norverio.jar is not on the class path, both candidate paths stay "". new File("") does
    // not exist, so "" is returned.
    String fn = moduleName.equals("Norverio") ? asoftdist : asoftdistlib;

    File f = new File(fn);
    if (f.exists()) {
      long lastModDate = f.lastModified();
      Calendar cal = Calendar.getInstance();
      cal.setTimeInMillis(lastModDate);
      returnValue =
          String.format(
              "%4d.%02d.%02d.%02d.%02d.%02d",
              cal.get(Calendar.YEAR),
              cal.get(Calendar.MONTH) + 1,
              cal.get(Calendar.DAY_OF_MONTH),
              cal.get(Calendar.HOUR_OF_DAY),
              cal.get(Calendar.MINUTE),
              cal.get(Calendar.SECOND));
    }

    return returnValue;
  }

  /**
   * Looks up "<module>.version", for example "Norverio.version", in version.properties. The
   * properties are loaded once; if that load fails the cache stays empty and later calls return
   * null. An absent key gives null; an exception gives the value held before it.
   */
  public static String getNorverioModuleVersionFromVersionFile(String moduleName) {
    String returnValue = "";

    try {
      URL url = getURLForNorverioJar("org.norverio.Main", "org/norverio/res/version.properties");
      if (versionProperties == null) {
        versionProperties = new Properties();
        versionProperties.load(url.openStream());
      }
      returnValue = versionProperties.getProperty(moduleName + ".version");
    } catch (Exception ex) {
      AL.logException(ex, false);
    }
    return returnValue;
  }

  /**
   * Returns the index of the chosen button, 0 for the first option, or -1 when the dialog is
   * closed. With no options given the buttons are "Da" and "Ne", matching SIMPLE_ANSWER_DA and
   * SIMPLE_ANSWER_NE.
   */
  public static int getNorverioSimpleOptionPane(
      Component parent, String title, String message, String... options) {
    if ((options == null) || (options.length == 0)) {
      options = new String[] {"Da", "Ne"};
    }
    if (options.length > 0) {
      return JOptionPane.showOptionDialog(
          parent,
          message,
          title,
          JOptionPane.OK_CANCEL_OPTION,
          JOptionPane.QUESTION_MESSAGE,
          null,
          options,
          options[0]);
    }
    return -1;
  }

  /**
   * true only when javax.jnlp.ServiceManager can be loaded and its lookup of BasicService
   * succeeds. A missing class or a failed lookup gives false.
   */
  public static boolean isWebStart() {
    try {
      final Class svcManager = Class.forName("javax.jnlp.ServiceManager");
      final Method lookup = svcManager.getDeclaredMethod("lookup", String.class);
      lookup.invoke(null, "javax.jnlp.BasicService");
    } catch (Throwable thr) {
      return false;
    }
    return true;
  }

  /**
   * Runs directly when already on the event dispatch thread, where SwingUtilities.invokeAndWait
   * would refuse. Otherwise it blocks until the dispatch thread has run it. An exception from run
   * arrives wrapped in InvocationTargetException and is rewrapped as a RuntimeException.
   */
  public static void invokeAndWait(Runnable run) {
    if (SwingUtilities.isEventDispatchThread()) {
      run.run();
    } else {
      try {
        SwingUtilities.invokeAndWait(run);
      } catch (InterruptedException ex) {
        throw new RuntimeException(ex);
      } catch (InvocationTargetException ex) {
        throw new RuntimeException(ex);
      }
    }
  }

  /*************************************************************/

  public static synchronized void dalJeSlobodanMultiResurs(
      String sres, Connection conn, String sema  ) throws Exception {
    
    // Looks for an active row for sres whose start_ts is after end_ts, which marks a claim not yet
    // released. With no row the method returns and the resource counts as free. Otherwise it shows
    // a warning and throws NorverioResourceException with the holder, host and start time.
    String sqlQuery = String.format("SELECT * FROM  %s.okupirani_resursi WHERE aktivan and vazeci AND start_ts > end_ts AND sifra_resursa = '%s' ", sema, sqlEscapeQuote(sres));
    ResultSet rset = AL.executeQuery(conn, sqlQuery);
    if(!rset.next())
      return;
    
    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);
    resTable.rsToData(rset);
    // The IP comes from Main$ac's USER_HOST_IP, or from the local host address when that field
    // cannot be read or proveriIPAdresu fails. In the fallback, exceptions from proveriIPAdresu
    // propagate.
    String IP = null;
    //IP adresa
    try {
      IP=(String) AL.getMainField("USER_HOST_IP");
      proveriIPAdresu();
    } catch (Throwable t) {
      try {
        
        InetAddress ia = InetAddress.getLocalHost();  
        IP = ia.getHostAddress();
        
        proveriIPAdresu();

      } catch (UnknownHostException ex) {
        throw ex;
      }
    }  
    
    NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
    
    String m = "";
    if (resTable.data.username.equals(agi.getImeKorisnika()) && IP.equals(resTable.data.host)) {
      // The first four characters of the resource code are shown as the magacin, so codes shorter
      // than four characters throw here. The wording depends on whether the holder is this user on
      // this host.
      m = "Na magacinu \"" + resTable.data.sifra_resursa.substring(0, 4) + "\" je u toku " +
      "obračun prosečne cene ili ozvaničenje u nekom od vaših Norverio tabova."; 
    } else {
     m="U magacinu \"" + resTable.data.sifra_resursa.substring(0,4) + "\"" 
          + " je već u toku rad od strane korisnika: " + resTable.data.username 
          + "\n"+ "na računaru " + resTable.data.host + "  i zato "
          + "nije moguć obračun prosečne cene ili ozvaničenje za taj magacin." 
          + "\n" + "Za dodatna objašnjenja obratite se Vašem administratoru sistema."  
          ;
    }
    String msg = "Resurs " + "\"" +  resTable.data.sifra_resursa + "" + "\" je zauzet!"
      + "\n" + "Od strane korisnika:" + resTable.data.username + " sa adrese računara:" + resTable.data.host 
      + " vreme:" + resTable.data.start_ts.toString();
    
    // -------------------------------------------------------------------------------------------------------------
    JOptionPane.showMessageDialog(null,
                                  m,
                                  "Upozorenje!",                              
                                  JOptionPane.WARNING_MESSAGE);
    throw new NorverioResourceException(resTable.data.username,
                                     resTable.data.host,
                                     resTable.data.start_ts.toString(),
                                     msg);
  }

  /**
   * Same check as the three-argument form. The warning dialog is shown only when showMsg is true;
   * the exception is thrown either way.
   */
  public static synchronized void dalJeSlobodanMultiResurs(
          String sres, Connection conn, String sema, boolean showMsg ) throws Exception {

    String sqlQuery = String.format("SELECT * FROM  %s.okupirani_resursi WHERE aktivan and vazeci AND start_ts > end_ts AND sifra_resursa = '%s' ", sema, sqlEscapeQuote(sres));
    ResultSet rset = AL.executeQuery(conn, sqlQuery);
    if(!rset.next())
      return;

    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);
    resTable.rsToData(rset);
    String IP = null;
    //IP adresa
    try {
      IP=(String) AL.getMainField("USER_HOST_IP");
      proveriIPAdresu();
    } catch (Throwable t) {
      try {

        InetAddress ia = InetAddress.getLocalHost();
        IP = ia.getHostAddress();

        proveriIPAdresu();

      } catch (UnknownHostException ex) {
        throw ex;
      }
    }

    NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");

    String m = "";
    if (resTable.data.username.equals(agi.getImeKorisnika()) && IP.equals(resTable.data.host)) {
      m = "Na magacinu \"" + resTable.data.sifra_resursa.substring(0, 4) + "\" je u toku " +
              "obračun prosečne cene ili ozvaničenje u nekom od vaših Norverio tabova.";
    } else {
      m="U magacinu \"" + resTable.data.sifra_resursa.substring(0,4) + "\"" +
              " je već u toku rad od strane korisnika: " + resTable.data.username +
              "\n"+ "na računaru " + resTable.data.host + "  i zato "+
              "nije moguć obračun prosečne cene ili ozvaničenje za taj magacin." +
              "\n" + "Za dodatna objašnjenja obratite se Vašem administratoru sistema." ;
    }
    String msg = "Resurs " + "\"" +  resTable.data.sifra_resursa + "" + "\" je zauzet!" +
    "Od strane korisnika:" + resTable.data.username + " sa adrese računara:" + resTable.data.host +
            " vreme:" + resTable.data.start_ts.toString();

    // -------------------------------------------------------------------------------------------------------------
    if (showMsg) {
      JOptionPane.showMessageDialog(null,
              m,
              "Upozorenje!",
              JOptionPane.WARNING_MESSAGE);
    }
    throw new NorverioResourceException(resTable.data.username,
            resTable.data.host,
            resTable.data.start_ts.toString(),
            msg);
  }

  
  /**
   * Checks that res is free, then stores a row marking it taken by this host: end_ts at epoch 0
   * and start_ts now, so start_ts is after end_ts. multy_doc is true. Methods are synchronized on
   * AL.class, which orders callers within this JVM only; the table is what other machines see.
   */
  public static synchronized void startMultiLockResurs(String res, Connection conn,String sema) throws Exception {
    
    if(res==null||res.isEmpty()) {
      throw new Exception("Resurs nesme bit null ili prazan!");
    }
    
    dalJeSlobodanMultiResurs(res,conn,sema);
    
    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);
    
    String IP=null;
    //IP adresa
    try {
      IP=(String) AL.getMainField("USER_HOST_IP");
      proveriIPAdresu();
    } catch (Throwable t) {
      try {
        
        InetAddress ia = InetAddress.getLocalHost();  
        IP = ia.getHostAddress();
        
        proveriIPAdresu();

      } catch (UnknownHostException ex) {
        throw ex;
      }
    }
    
    resTable.data.sifra_resursa=res;
    resTable.data.end_ts=new Timestamp(0L);
    resTable.data.start_ts=new Timestamp(System.currentTimeMillis());
    resTable.data.host=IP;
    resTable.data.aktivan = true;
    resTable.data.vazeci = true;
    resTable.data.multy_doc = true;
    
    resTable.insertData();
   
  }
  /**
   * Makes sure a row exists for the magacin code and locks it with SELECT ... FOR UPDATE in the
   * caller's transaction. If the row exists, the first select has taken the lock and the method
   * returns. Otherwise a row is stored with multy_doc false and selected again to lock it.
   */
  public static synchronized void zuzmiMagacinForUpdateMultiLockResurs(
      Connection conn,
      String sema,
      String magacin ) throws Exception {

    String sqlsel="select id from "+sema+".okupirani_resursi where sifra_resursa='" + sqlEscapeQuote(magacin) +"' for update";

    
    ResultSet rs = null;
    try {

      rs=AL.executeQuery(conn, sqlsel);
      if (rs.next()) {
        return;
      }

      Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);
      
      String IP=null;
      //IP adresa
      try {
        IP=(String) AL.getMainField("USER_HOST_IP");
        proveriIPAdresu();
      } catch (Throwable t) {
        try {
          
          InetAddress ia = InetAddress.getLocalHost();  
          IP = ia.getHostAddress();
          
          proveriIPAdresu();

        } catch (UnknownHostException ex) {
          throw ex;
        }
      }
      
      resTable.data.sifra_resursa=magacin;
      resTable.data.end_ts=new Timestamp(0L);
      resTable.data.start_ts=new Timestamp(System.currentTimeMillis());
      resTable.data.host=IP;
      resTable.data.aktivan = true;
      resTable.data.vazeci = true;
      resTable.data.multy_doc = false;
      
      
      resTable.insertData();
      

      rs = AL.executeQuery(conn, sqlsel);

    } finally {

      // Closing the result set does not release the row lock. It lasts until the connection's
      // transaction ends, or only for the statement itself under autocommit.
      AL.closeResultSet(rs);
    }
  }
  
  /**
   * Checks that res is free, locks or creates the row for its first four characters as the
   * magacin, then stores a row for res with document added to its dokumenta list. res must be at
   * least four characters long.
   */
  public static synchronized void startMultiLockResursAndLockDocument(
      String res, 
      String document, 
      Connection conn, 
      String sema ) throws Exception {
    
    AL.dalJeSlobodanMultiResurs(res,conn,sema);
    
    zuzmiMagacinForUpdateMultiLockResurs(conn,sema,res.substring(0, 4));


    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);
    
    String IP=null;
    //IP adresa
    try {
      IP=(String) AL.getMainField("USER_HOST_IP");
      proveriIPAdresu();
    } catch (Throwable t) {
      try {
        
        InetAddress ia = InetAddress.getLocalHost();  
        IP = ia.getHostAddress();
        
        proveriIPAdresu();

      } catch (UnknownHostException ex) {
        throw ex;
      }
    }
    
    resTable.data.sifra_resursa=res;
    resTable.data.end_ts=new Timestamp(0L);
    resTable.data.start_ts=new Timestamp(System.currentTimeMillis());
    resTable.data.host=IP;
    resTable.data.aktivan = true;
    resTable.data.vazeci = true;
    resTable.data.multy_doc = false;
   
    // addZauzet adds document only if it is not already a whole entry of the comma-separated list.
    resTable.data.dokumenta=AL.addZauzet(resTable.data.dokumenta,document);
    
    resTable.insertData();
    
  }
  
  /**
   * Same as the four-argument form, but the warning dialog from the free check is shown only when
   * ShowMsg is true.
   */
  public static synchronized void startMultiLockResursAndLockDocument(
          String res,
          String document,
          Connection conn,
          String sema,
          boolean ShowMsg ) throws Exception {

    AL.dalJeSlobodanMultiResurs(res,conn,sema,ShowMsg);

    zuzmiMagacinForUpdateMultiLockResurs(conn,sema,res.substring(0, 4));


    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);

    String IP=null;
    //IP adresa
    try {
      IP=(String) AL.getMainField("USER_HOST_IP");
      proveriIPAdresu();
    } catch (Throwable t) {
      try {

        InetAddress ia = InetAddress.getLocalHost();
        IP = ia.getHostAddress();

        proveriIPAdresu();

      } catch (UnknownHostException ex) {
        throw ex;
      }
    }

    resTable.data.sifra_resursa=res;
    resTable.data.end_ts=new Timestamp(0L);
    resTable.data.start_ts=new Timestamp(System.currentTimeMillis());
    resTable.data.host=IP;
    resTable.data.aktivan = true;
    resTable.data.vazeci = true;
    resTable.data.multy_doc = false;

    resTable.data.dokumenta=AL.addZauzet(resTable.data.dokumenta,document);

    resTable.insertData();

  }

  /**
   * Requires an active, unreleased row for res. Otherwise it warns and throws
   * NorverioResourceException with empty holder fields. The row is then loaded with getResours,
   * document is added to dokumenta and the row is stored again.
   */
  public static synchronized void zauzmiDocumentIzMultiResursa(
          String res,
          String document,
          Connection conn,
          String sema ) throws Exception {

    if(res==null||res.isEmpty()) {
      throw new Exception("Resurs nesme bit null ili prazan!");
    }

    String sqlQuery = String.format("SELECT * FROM  %s.okupirani_resursi WHERE aktivan and vazeci AND start_ts > end_ts AND sifra_resursa = '%s' ", sema, sqlEscapeQuote(res));
    ResultSet rset = executeQuery(conn, sqlQuery);
    if(!rset.next())
    {
      String msg = "Resurs "  + res + " nije zauzet!" +
              "Morate prvo da zauzmete resurs i potom dodati zauzet dokument!" ;

      JOptionPane.showMessageDialog(null,
              msg,
              "Upozorenje!",
              JOptionPane.WARNING_MESSAGE);
      throw new NorverioResourceException("",
              "",
              "",
              msg);
    }

    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);
    resTable.getResours(res);

    // Called for its side effects only: it may throw or send an alert when the address starts with
    // 127.
    proveriIPAdresu();

    resTable.data.sifra_resursa=res;

    resTable.data.dokumenta=AL.addZauzet(resTable.data.dokumenta,document);

    resTable.insertData();

  }

    /*************************************************************/
  public static synchronized void oslobodiDocumentIzMultiResursa(
          String res,
	      Connection conn,
	      String sema,
              String docZap,
              String docOzv ) throws Exception {


    
    // Marks a document as finished by replacing docZap with "docZap->docOzv", for example "D1,D2"
    // with D1 and Z9 gives "D1->Z9,D2". replaceAll treats docZap as a regular expression and
    // matches inside longer codes, so D10 would become D1->Z90.
    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);
    resTable.getResours(res);
    
    proveriIPAdresu();
    resTable.data.sifra_resursa=res;
    resTable.data.dokumenta = resTable.data.dokumenta.replaceAll(docZap, (docZap + "->" + docOzv));
    resTable.insertData();    
  }
  
  /*************************************************************/
  public static synchronized void oslobodiResurs(
          String res, 
	      Connection conn, 
	      String sema,
          String docZap,
          String docOzv ) throws Exception {
    
    
    // Releases res: end_ts becomes now, which is after start_ts, so the free checks see the
    // resource as available. The host is recorded, and the document entry is rewritten as in
    // oslobodiDocumentIzMultiResursa.
    String IP=null;
    //IP adresa
    try {
      IP=(String) AL.getMainField("USER_HOST_IP");
      proveriIPAdresu();
    } catch (Throwable t) {
      try {
        
        InetAddress ia = InetAddress.getLocalHost();  
        IP = ia.getHostAddress();
        
        proveriIPAdresu();

      } catch (UnknownHostException ex) {
        throw ex;
      }
    }
    
    
    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);
    resTable.getResours(res);
    
    Timestamp t = new Timestamp(System.currentTimeMillis());
    
    resTable.data.end_ts=t;
    resTable.data.host=IP;
    resTable.data.dokumenta = resTable.data.dokumenta.replaceAll(docZap, (docZap + "->" + docOzv));

    resTable.insertData();
    
  }
  
  public static synchronized void endMultiLockResurs(
      String res,
      Connection conn,
      String sema ) throws Exception {
    // Delegates to the three-argument oslobodiResurs, which releases the row without touching
    // dokumenta.
    oslobodiResurs(res,conn,sema);
  }

public static synchronized void oslobodiResurs(
      String res,NorverioTaskData td ) throws Exception {
	  // Takes the connection from the task and the schema that holds OKUPIRANI_RESURSI.
	  oslobodiResurs(res,td.getConn(),td.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI));
}
  
public static synchronized void zauzmiResurs(
      String res,NorverioTaskData td ) throws Exception {
	  // Uses the task's own connection, so committing or rolling back the claim is left to the
	  // owner of that connection.
	  zauzmiResurs(res,td.getConn(),td.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI));
}

  
  public static synchronized void zauzmiResursSaCommitom(
	      String res,NorverioTaskData td ) throws Exception {
	  
	// Claims the resource on a separate pooled connection and commits at once, so the claim does
	// not depend on the caller's transaction. On failure the claim is rolled back and the
	// exception rethrown; the connection is closed in every case.
	NorverioGroupInfo zauzetiAgi=td.getNorverioGroupInfo();
	String zauzetiDBCP = zauzetiAgi.getPoolName();
	Connection zauzetiConn= NorverioDbUtility.openConnection(zauzetiDBCP,"AL.zauzmiResursSaCommita");
	String zauzetiSema = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);
	zauzetiConn.setAutoCommit(false);
	
	try {
	  zauzmiResurs(res,zauzetiConn,zauzetiSema);
	  zauzetiConn.commit();
	} catch (Exception e) {
	  try {
	    zauzetiConn.rollback();
	  } catch (SQLException ignore) {
	  }
	  throw e;
	} finally {
	  zauzetiConn.close();
	}
	zauzetiConn=null;

  }

  /**
   * Zauzmi resurs na novoj konekciji bez commit-a.
   * Pozivalac mora da zavrsi transakciju i zatvori vracenu konekciju, inace resurs ostaje zakljucan.
   */
  public static synchronized Connection zauzmiResursBezCommita(
	      String res,NorverioTaskData td ) throws Exception {
	  
	// The FOR UPDATE NOWAIT row lock taken inside zauzmiResurs stays held on the returned
	// connection until it is committed or rolled back. Meanwhile other sessions trying to claim
	// the same resource get 55P03.
	NorverioGroupInfo zauzetiAgi=td.getNorverioGroupInfo();
	String zauzetiDBCP = zauzetiAgi.getPoolName();
	Connection zauzetiConn= NorverioDbUtility.openConnection(zauzetiDBCP,"AL.zauzmiResursBezCommita");
	String zauzetiSema = zauzetiAgi.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI);
        zauzetiConn.setAutoCommit(false);
	try {
	  zauzmiResurs(res,zauzetiConn,zauzetiSema);
	} catch (Exception e) {
	  try {
	    zauzetiConn.rollback();
	  } catch (SQLException ignore) {
	  }
	  zauzetiConn.close();
	  throw e;
	}
	return zauzetiConn;
  }



  /*************************************************************/
  /**
   * Dodaj jednu šifru u resurse
   * @param resArr
   * @param ukljci
   * @return
   */
  private static String addZauzet(String resArr,String ukljci){

	// Only a whole comma-separated entry equal to the code counts as already present. The leading
	// comma is stripped when the list starts out empty.
	if(("," + resArr + ",").contains("," + ukljci + ",")){
	  return resArr;  
	}
	// For example, "" plus "A" gives ",A", trimmed to "A"; "A,B" plus "C" gives "A,B,C"; "A,B"
	// plus "B" is returned unchanged.
	resArr+=","+ukljci;
	  
	if(resArr.startsWith(",")){
	  resArr = resArr.replaceFirst(",", "");
	}

    return resArr;
  }

  /*************************************************************/
  /**
   * Obriši jednu šifru iz resursa
   * @param resArr
   * @param iskljci
   * @return
   */
  private static String removeZauzet(String resArr,String iskljci){

	// Removes every regex match of iskljci, collapses ",," once, and strips leading commas. For
	// example, removing "B" from "A,B,C" gives "A,,C" and then "A,C". Trailing commas stay:
	// removing "C" gives "A,B,".
	resArr = resArr.replaceAll(iskljci, "");
	 
 
	resArr = resArr.replaceAll(",,", ",");

    while (resArr.startsWith(",")) {
      resArr = resArr.replaceFirst(",", "");
    }
    return resArr;
  }


  /**
   * 
   * @param res
   * @param td
   * @throws Exception
   */
  public static synchronized void dalJeSlobodanResurs(
	      String res,NorverioTaskData td ) throws Exception {
	  // Takes the connection and OKUPIRANI_RESURSI schema from the task; the dialog is shown.
	  dalJeSlobodanResurs(res,td.getConn(),td.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI));
  }

  public static synchronized void dalJeSlobodanResurs(
          String res,NorverioTaskData td, boolean showMsg ) throws Exception {
    // Same as the form above, but the caller chooses whether the warning dialog is shown.
    dalJeSlobodanResurs(res,td.getConn(),td.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI),showMsg);

  }

    /*************************************************************/
  public static synchronized void dalJeSlobodanResurs(
	      String res, 
	      Connection conn, 
	      String sema ) throws Exception {
    // Default: the warning dialog is shown.
    dalJeSlobodanResurs(res, conn,sema,true);
  }
  /*************************************************************/
  public static synchronized void dalJeSlobodanResurs(
          String res,
          Connection conn,
          String sema,
          boolean showMsg ) throws Exception {
    
    // The resource is free when there is no row (getResours fails with SQLState "notfnd") or when
    // end_ts is after start_ts. Otherwise the holder is reported. The wording depends on whether
    // the holder is this user on this host and whether res ends in "-OPC-OZV".
    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);
    
    try{

      resTable.getResours(res);

    } catch(Exception ex) {

        if(ex instanceof  SQLException) {
            String x = ((SQLException) ex).getSQLState();
            if(x.equals("notfnd")) {
                // nije nadjen zapis, znaci da je resurs slobodan
                return;
            }else{
                throw ex;
            }
        }
        throw ex;
    }
    
    // A claim stores end_ts at epoch 0 and start_ts now; a release sets end_ts to now. Only after
    // a release is end_ts after start_ts.
    if(resTable.data.end_ts.after(resTable.data.start_ts)){
      //resurs je slobodan
      return;
    }
    
    String IP=null;
    //IP adresa
    try {
      IP=(String) AL.getMainField("USER_HOST_IP");
      proveriIPAdresu();
    } catch (Throwable t) {
      try {
        
        InetAddress ia = InetAddress.getLocalHost();  
        IP = ia.getHostAddress();
        
        proveriIPAdresu();

      } catch (UnknownHostException ex) {
        throw ex;
      }
    }
    
    
    NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
    
    String m = "";
    if (resTable.data.username.equals(agi.getImeKorisnika()) && IP.equals(resTable.data.host)) {
      if (res.endsWith("-OPC-OZV")) {
        m = "Na magacinu \"" + res.substring(0, 4) + "\" je u toku " +
            "obračun prosečne cene ili ozvaničenje u nekom od vaših Norverio tabova."; 
  } else {
        m = "\u0160ifra \"" + res
            + "\" u ovom trenutku se ve\u0107 obra\u0111uje u jednom od va\u0161ih tabova\n                                   i zato nije mogu\u0107a izmena u ovom tabu.";
      }
    }  
    else
    {
      if(res.endsWith("-OPC-OZV")) {
        m="U magacinu \"" + res.substring(0,4) + "\"" +
            " je već u toku rad od strane korisnika: " + resTable.data.username +
            "\n"+ "na računaru " + resTable.data.host + "  i zato "+
            "nije moguć obračun prosečne cene ili ozvaničenje za taj magacin." +
            "\n" + "Za dodatna objašnjenja obratite se Vašem administratoru sistema." ;
      } else {
        m = "Šifra " + "\"" + res + "\" se u ovom trenutku obrađuje od strane korisnika: " +
          resTable.data.username + "\n" + "na računaru " + resTable.data.host
           + "  i zato Vam nije dostupna.\nZa dodatna objašnjenja obratite se Vašem administratoru" +
           " sistema.";  
      }
    }
      
      String msg = "Resurs " + "\"" +  res + "" + "\" je zauzet!" +
      "Od strane korisnika:" + resTable.data.username + " sa adrese računara:" + resTable.data.host 
      + " vreme:" + resTable.data.start_ts.toString();

      // -------------------------------------------------------------------------------------------------------------
    if (showMsg) {
      JOptionPane.showMessageDialog(null,
              m,
              "Upozorenje!",
              JOptionPane.WARNING_MESSAGE);
    }
    throw new NorverioResourceException(resTable.data.username,
                                     resTable.data.host,
                                     resTable.data.start_ts.toString(),
                                     msg);

  }
  
  /*************************************************************/
  public static synchronized void oslobodiResurs(
          String res, 
	      Connection conn, 
	      String sema ) throws Exception {
    
    
    // Sets end_ts to now and stores the row, which frees the resource for the free checks.
    // getResours must find the row, otherwise its exception propagates.
    String IP=null;
    //IP adresa
    try {
      IP=(String) AL.getMainField("USER_HOST_IP");
      proveriIPAdresu();
    } catch (Throwable t) {
      try {
        
        InetAddress ia = InetAddress.getLocalHost();  
        IP = ia.getHostAddress();
        
        proveriIPAdresu();

      } catch (UnknownHostException ex) {
        throw ex;
      }
    }
    
    
    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn,sema);
    resTable.getResours(res);
    
    Timestamp t = new Timestamp(System.currentTimeMillis());
    
    resTable.data.end_ts=t;
    resTable.data.host=IP;
    resTable.insertData();
    
    
    
  }
  
	/**
	 * Locks the active row with FOR UPDATE NOWAIT, so a row locked by another transaction fails at
	 * once with PostgreSQL's 55P03 instead of waiting. The same state is raised here when the row
	 * is present but its claim is still open, and "notfnd" when there is no row. A free row
	 * returns normally, and its lock stays held until the transaction ends.
	 */
	private static void getResursForUpdate(String sifra_resursa, Connection conn,String sema) throws Exception {
		String sqlQuery = String
				.format("SELECT * FROM  %s.okupirani_resursi WHERE aktivan and vazeci and sifra_resursa =? FOR UPDATE NOWAIT", sema);
		Object listArgs[] = new Object[1];
		listArgs[0] = sifra_resursa;
		ResultSet rset = executePreparedQuery(conn, sqlQuery, (Object[]) listArgs);
		try {
	    if (rset.next()) {
	    	Okupirani_resursiTable resTable = new Okupirani_resursiTable(
	    			conn, sema);
	    	resTable.rsToData(rset);
	    	if (!resTable.data.end_ts.after(resTable.data.start_ts)) {
	    		throw new SQLException("Resurs je trenutno zauzet '" + sifra_resursa + "'","55P03");
	      }
	    } else {
	    	throw new SQLException("Nepostoji resurs '" + sifra_resursa + "'","notfnd");
			}
		} finally {
			closeResultSet(rset);
		}
	}

  /*************************************************************/
  /**
   * Zauzmi resurs
   * @param res
   * @param conn
   * @param sema
   * @throws Exception
   */
  public static synchronized void zauzmiResurs(
	      String res,
	      Connection conn, 
	      String sema ) throws Exception {
    
    // Claims res for this host. getResursForUpdate decides whether the claim may go ahead; then
    // the row gets end_ts at epoch 0 and start_ts now and is stored with insertData. The while
    // loop runs at most once, since every path breaks, returns or throws.
    if(res==null||res.isEmpty()) {
      throw new Exception("Resurs nesme bit null ili prazan!");
    }

    Okupirani_resursiTable resTable = new Okupirani_resursiTable(conn, sema);

    String IP = null;
    // IP adresa
    try {
      IP = (String) AL.getMainField("USER_HOST_IP");
      proveriIPAdresu();
    } catch (Throwable t) {
      try {
        InetAddress ia = InetAddress.getLocalHost();
        IP = ia.getHostAddress();
        proveriIPAdresu();
      } catch (UnknownHostException ex) {
        throw ex;
			}
    }
		boolean razresenJeResurs = false;
		// Locks the row with FOR UPDATE NOWAIT. State 55P03 means another transaction holds the
		// row, or the row holds a claim not yet released: the connection is rolled back and the
		// holder is reported. "notfnd" means there is no row; a free row returns normally. In both
		// cases the claim goes ahead.
		while (!razresenJeResurs) {
			try {
				getResursForUpdate(res, conn, sema );
				break;
			} catch (Exception e) {
				if (e instanceof SQLException) {
					SQLException se = (SQLException) e;
					String SQLState = se.getSQLState();
					if (SQLState.equals("55P03")) {
						// resurs je zakljucan od strane druge transakcije
						try {
							// PostgreSQL refuses further queries in a transaction after a failed
							// statement, so the rollback comes before getResours can read the
							// holder. It also discards any earlier uncommitted work on this
							// connection.
							conn.rollback();
							resTable.getResours(res);
                            NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");

  					String m = "";
					if (resTable.data.username.equals(agi.getImeKorisnika()) && IP.equals(resTable.data.host)) {
						if (res.endsWith("-OPC-OZV")) {
							m = "Na magacinu \"" + res.substring(0, 4) + "\" je u toku " +
									"obračun prosečne cene ili ozvaničenje u nekom od vaših Norverio tabova(55P03)."; 
						} else {
								m = "\u0160ifra \"" + res
										+ "\" u ovom trenutku se ve\u0107 obra\u0111uje u jednom od va\u0161ih tabova\n                                   i zato nije mogu\u0107a izmena u ovom tabu(55P03).";
						}
					}  
					else
					{
						if(res.endsWith("-OPC-OZV"))
							m = "U magacinu \"" + res.substring(0,4) + "\"" +
									" je već u toku rad od strane korisnika: " + resTable.data.username +
									"\n"+ "na računaru " + resTable.data.host + "  i zato "+
									"nije moguć obračun prosečne cene ili ozvaničenje za taj magacin(55P03).\n" + "Za dodatna objašnjenja obratite se Vašem administratoru sistema." ;
						else
							m = "Šifra " + "\"" + res + "\" se u ovom trenutku obrađuje od strane korisnika: " +
								resTable.data.username + "" + "\n" + "na računaru " + resTable.data.host
									+ "  i zato Vam nije dostupna(55P03).\n"
									+ "Za dodatna objašnjenja obratite se Vašem administratoru" +
									" sistema.";
					}

							String msg = "Resurs " + "\"" + res + "\" je zauzet(55P03)! Od strane korisnika:"
									+ resTable.data.username + " sa adrese računara:" + resTable.data.host + " vreme:"
									+ resTable.data.start_ts.toString();

							JOptionPane.showMessageDialog(null, m, "Upozorenje!", JOptionPane.WARNING_MESSAGE);
							throw new NorverioResourceException(resTable.data.username,
									resTable.data.host,
									resTable.data.start_ts.toString(), msg);
						} catch (Exception ex) {
							throw ex;
						}
					} else if (SQLState.equals("notfnd")) {
						break;
					}else{
          throw e;
                }
				} else {
					throw e;
				}
			}  
		}    
        // start_ts after end_ts (epoch 0) is what the free checks read as taken.
        resTable.data.sifra_resursa=res;
        resTable.data.end_ts=new Timestamp(0L);
        resTable.data.start_ts=new Timestamp(System.currentTimeMillis());
        resTable.data.host=IP;
        resTable.insertData();
      }
    
  
  /************************************************************
   *Proveriti korektnost IP adresa kompjutera
   ****************************************************/
  private static void proveriIPAdresu() throws Exception {
    
    // Reads the IP the same way as its callers. When the local-host fallback gives an address
    // starting with "127" it throws. When USER_HOST_IP itself starts with "127" it sends an alert
    // through NorverioErrorDialog.mailMessage and returns normally. Any other address passes
    // silently.
    String IP=null;
    //IP adresa
    try {
      IP=(String) AL.getMainField("USER_HOST_IP");
    } catch (Throwable t) {
      try {
        
        InetAddress ia = InetAddress.getLocalHost();  
        IP = ia.getHostAddress();
        if(IP.startsWith("127")){
          String body = "Na racunaru se mora u /etc/hosts postaviti korektna IP adresa!"+
          "\n"+ "Trenutna adresa je "+IP+
          "\n"+ "Zakljucavanje resursa nece raditi korektno!";                 
          throw new Exception(body);
      }
    } catch (UnknownHostException ex) {
        throw ex;
      }
    }
    
    if(IP.startsWith("127")){
      NorverioGroupInfo agi = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
      String username = agi.getImeKorisnika();
      String receivers = "admin1@mail.example \u2219 admin2@mail.example";
      String body = "Ovo je automatski generisana poruka!"+
      "\n"+ "Na racunaru usera "+username+" mora se u /etc/hosts postaviti njegova korektna adresa!"+
      "\n"+ "Njegova trenutna adresa je "+IP+
      "\n"+ "Zakljucavanje resursa nece raditi korektno!";                 
      String subject = "U /etc/hosts nije korektno postavljena adresa!";

      NorverioErrorDialog.mailMessage(subject, body, receivers);

    }
          
  }
  
  /**
   * Checks a comma-separated list after removing spaces, then wraps the original text, spaces
   * kept, in braces as an array literal. For example, "1, 2,3" gives "{1, 2,3}". Empty items and a
   * leading or trailing comma are rejected; "" passes and gives "{}".
   */
  public static String validateAndWrapInARRAY(String vrednost) throws Exception {
    String val = vrednost.replace(" ", "");
    System.out.println("VAL="+val);
    if (val.contains(",,")) { 
      throw new Exception("Postoje dva uzastopna prazna polja!");
    } 
    if (val.endsWith(",")) { 
      throw new Exception("Unos na kraju nemoze da sadrzi ,!");
    } 
    if (val.startsWith(",")) { 
      throw new Exception("Unos na pocetku nemoze da sadrzi ,!");
    }             

    return "{"+vrednost+"}";
    
  }

  /**
   * Test da li je na podfirmi za koju je prijavljen uključen arhivski mod
   * @param agi
   * @param conn
   * @return
   * @throws Exception
   */
  public static boolean isArhiva(
          NorverioGroupInfo agi, 
          Connection conn) throws Exception {
    // Takes the podfirma name and config schema from the group info.
    return isArhiva(agi.getPodfirmaNaziv(),agi.getSchema(NorverioTabele.SCHEMA.CONFIG),conn);
  }
  /**
   * Test da li je na podfirmi za koju je prijavljen uključen arhivski mod
   * @param podfirmaNaziv
   * @param shemaConfig
   * @param conn
   * @return
   * @throws Exception
   */
  public static boolean isArhiva(
          String podfirmaNaziv,
          String shemaConfig,
          Connection conn ) throws Exception {
    
      // true when the default row of the server table has arhiva set; the config table is then not
      // read. Otherwise the active config row in shemaConfig decides, and a missing config row
      // means false. A missing server row throws NorverioException.
      ResultSet rset = null;

      try {
        java.sql.Statement stmt = conn.createStatement();        
        rset = stmt.executeQuery("select arhiva from "+NorverioConstants.NORVERIO_ONLY_SCHEMA+".server WHERE aktivan and vazeci and ime='default'");
        if(rset.next()) {
          boolean arhiva = rset.getBoolean("arhiva");
          if(arhiva){
              return true;
              }
        } else {
          NorverioException ex = new NorverioException("Ne postoji podatak za default server u tabeli "+NorverioConstants.NORVERIO_ONLY_SCHEMA+".server");
          throw ex;
        }

        // closeResultSet also closes the first statement before the variable is reused for the
        // second query.
        AL.closeResultSet(rset);

        stmt = conn.createStatement();
        rset = stmt.executeQuery("select arhiva from "+shemaConfig+".config  WHERE aktivan and vazeci ");
        if(rset.next()) {
          boolean arhiva = rset.getBoolean("arhiva");
          if(!arhiva){
            return false;
          }
        } else return false;
      } finally {
        AL.closeResultSet(rset);

      }

    return true;
  }
  
  /**
   * Returns the server process id of this connection's session as text; "" for a null connection
   * or no row.
   */
  public static String getBackendPid(Connection conn) throws SQLException {
    if( conn == null )
      return "";
      ResultSet rs = AL.executeQuery( conn, "SELECT pg_backend_pid()" );
      try {
          if( !rs.next() )
              return "";
          return rs.getString(1);
      } finally {
          AL.closeResultSet( rs );
      }
  }
  
  /**
   * Joins the three texts, multiplies by 100 (appending two zeros) and returns 98 minus the
   * remainder mod 97. For example, "1", "2", "3" give 12300, remainder 78, result "20". Results
   * run from 2 to 98 without zero padding. Non-digit text throws; joined values above
   * 92233720368547758 overflow when multiplied.
   */
  public static String kontrolniBrojMod97(String opstina, String pib, String ostalo) 
      throws Exception {
    
    String brs = opstina+pib+ostalo; 
     Long br = Long.valueOf(brs) * 100l;
     long kb = 98L - (br%97L);
    return String.valueOf(kb);
  }

    /**
     * Shows the FM file browser in a modal 800x600 dialog centred on the main frame and returns
     * the chosen files, or null when cancelled. Each filter entry maps a pattern key to its label,
     * and an all-files entry is added last. A missing or nonexistent startPath falls back to the
     * user's home.
     */
    public static List<File> openFileDialog(String caption, String startPath, Map<Object,Object> filter) {
        List<FMFilterDataItem> filterDataItems = new ArrayList<FMFilterDataItem>();
        JFrame frame = (JFrame) AL.getMainField("frame");
        final JDialog dialog = new JDialog(frame,caption);
        if (filter!=null) {
            for (Object key:filter.keySet()) {
                // The map key is used as the pattern and the value's text as the label, for
                // example key "*.pdf" with value "PDF files".
                FMFilterDataItem filterDataItem = new FMFilterDataItem(filter.get(key).toString(), false, true, new String[] {key.toString()}, 2 );
                filterDataItems.add(filterDataItem);
            }
        }
        FMFilterDataItem filterDataItem = new FMFilterDataItem("Sve - *.*", true, true, new String[] {"*.*"}, 1 );
        filterDataItems.add(filterDataItem);

        if ((startPath==null)||startPath.isEmpty()||(!new File(startPath).exists())) {
            startPath = USER_HOME;
        }
        FM fm = new FM(filterDataItems,caption);
        fm.run(startPath);
        JPanel panel = fm.getFrame();

        panel.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent e) {
                // NorverioFMOK carries the selected list and NorverioFMPrekid means cancel. Either
                // one stores the result and disposes the dialog, which lets setVisible below
                // return.
                String prop = e.getPropertyName();
                if ("NorverioFMOK".equals(prop)) {
                    selectedFiles = (List<File>)e.getNewValue();
                    dialog.dispose();
                } else if ("NorverioFMPrekid".equals(prop)) {
                    selectedFiles = null;
                    dialog.dispose();
                }
            }
        });
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setSize(800, 600);
        dialog.setModal(true);
        AL.centerWindow(frame, dialog);
        // setVisible blocks here because the dialog is modal, so selectedFiles is read only after
        // the listener has run or the dialog is closed.
        dialog.setVisible(true);
        return selectedFiles;
    }

  /**
   * Depth-first search of each root in order. It returns the absolute path of the first regular
   * file whose name matches exactly, or null. Directories are searched as soon as they are met, in
   * listFiles order, so that order decides which of several matches wins.
   */
  public static String findFile(String filename, String... search_path) throws Exception {
		for (String dir : search_path) {
			File directory = new File(dir);
			if (directory.exists()) {
				for (File file : directory.listFiles()) {
					if (file.isFile()) {
						if (file.getName().equals(filename)) {
							return file.getAbsolutePath();
						}
					} else {
						String subfile = findFile(filename, file.getAbsolutePath());
						if (subfile != null) {
							return subfile;
						}
					}
				}
			}
		}
		return null;
	}

  /**
   * On Windows, reads the user's Locale and sCountry registry values, logs them, and mails an
   * alert when Locale is not in WINDOWS_LOCALE_VALID. Any failure, including an unreadable
   * USER_HOST_IP field, is only logged.
   */
  public static void checkWindowsLocale() {
  	if (AL.WINDOWS) {
  		try {
  	  	String Locale = Registry.getStringValue(Registry.REGISTRY_ROOT_KEY.CURRENT_USER, "Control Panel\\International", "Locale");
  	  	String sCountry = Registry.getStringValue(Registry.REGISTRY_ROOT_KEY.CURRENT_USER, "Control Panel\\International", "sCountry");
  	  	boolean valid = false;

      	AL.logInfo(AL.NEWLINE + "WINDOWS LOCALE: " + sCountry + " ("+Locale+")" + AL.NEWLINE);
      	for(String locale_valid: AL.WINDOWS_LOCALE_VALID) {
      		if (locale_valid.equalsIgnoreCase(Locale)) {
      			valid = true;
      			break;
      		}
      	}
  	  	if (!valid) {
          String subject = "WINDOWS LOCALE";
          String body = "Ovo je automatski generisana poruka!" + "\n"+
          	"Na masini sa adresom "+(String) AL.getMainField("USER_HOST_IP")+" podesen je locale koji moze dovesti do problema u radu sa \"Norverio\" programom.\n" +
          	"Trenutni locale je: "+sCountry+" ("+Locale+")\n\n"+
          	"Uputstvo: \nControl Panel -> Regional and Language Options, Standards and Formats, Izabrati Serbian(Latin)";

    	    NorverioErrorDialog.mailMessage(subject, body, "admin1@mail.example");
  	  	}
  		} catch (Throwable thr) {
  			AL.logInfo(thr.getMessage());
  		}
  	}
  }
  
  /**
   * When no path is known, runs setOpenoffice in detection-only mode, so nothing is added to the
   * class path, library path or registry. The result can still be null when no Office install is
   * found.
   */
  public static String getOfficeExeFullPath() throws Exception {
    String path=AL.OFFICE_EXE_FULL_PATH;
    
    if (path==null) {
      AL.setOpenoffice(AL.WINDOWS,false);
      path=AL.OFFICE_EXE_FULL_PATH;
    }
    
    return path;
  }
  /**
   * Returns the current local time as a 12-digit yyMMddHHmmss string. First it prunes files in
   * dirName whose names start with fileName_ and end with tip, compared without regard to case.
   */
  public static String getPrintFileIndex(String dirName, String fileName, String tip) throws Exception {

    String reportNameDash = fileName+"_";
    FilenameFilter filter = (dir1, name) -> {
      boolean b = false;
      if ( name.startsWith(reportNameDash) && name.toLowerCase().endsWith(tip.toLowerCase()) ) {
        b = true;
      }
      return b;
    };
    File dir = new File(dirName);
    // listFiles returns null when dirName is missing or not a directory, and pruning is then
    // skipped.
    File filesMat[] = dir.listFiles(filter);
    // kada ima vise od 100 fajlova, obrisati 50 najstarijih
    if ((filesMat!=null)&&(filesMat.length>100)) {

      // Sorted by modification time, oldest first. The counter advances whether or not a delete
      // succeeds, so 130 files leave 80 when every delete succeeds.
      List<File> fileList = Arrays.asList(filesMat);
      fileList.sort(Comparator.comparingLong(File::lastModified));
      int i = 0;
      for(File f:fileList) {
        Path path= f.toPath();
        BasicFileAttributes fatr = Files.readAttributes(path, BasicFileAttributes.class );
        System.out.println(f.getName()+" "+fatr.creationTime().toString());
        try {
          f.delete();
        } catch(Exception e) {
          AL.logException(e);
        }
        if(++i==50)
        {
          break;
        }
      }
    }
    LocalDateTime ldt = LocalDateTime.now();
    return ldt.format(DateTimeFormatter.ofPattern("yyMMddHHmmss"));
  }

}
