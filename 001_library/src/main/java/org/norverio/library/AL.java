/*
 * Static helpers shared by the whole application: AL binds once to the running main object, then
 * reads its public fields by reflection to find the logger, language settings, current group, main
 * frame and help broker. Logging adds a ":PID=n:" prefix and, when it can be found, a server name,
 * and can open an error dialog. The JDBC wrappers check their arguments, bind typed parameters and
 * can guard one statement with a savepoint. Larger routines replay dump scripts, copy tables
 * between schemas, extend class and library paths at run time for office integration, and cache
 * per-task table names. AL_init must run before any method that calls getMainField, because that
 * method dereferences the stored main object.
 */
package org.norverio.library;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.win32.StdCallLibrary;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.PropertyResourceBundle;
import java.util.TreeMap;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

import org.apache.log4j.Logger;
import org.norverio.guide.NorverioGuide;
import org.norverio.library.db.NorverioDBUtil;
import org.norverio.library.db.ITableInfo;
import org.norverio.library.db.IndexKey;
import org.norverio.library.db.PrimaryKey;
import org.norverio.library.db.TableColumnInfo;
import org.norverio.library.db.TableInfo;
import org.norverio.library.jna.win32.Registry;
import org.norverio.library.rossi.dfp.dfp;

public class AL {

    /**
     * Builds the path lib/deploy.jar under java.home and, only when dalPostojiFile finds a
     * readable regular file there, adds it to the system class loader as a jar URL. A failure is
     * logged without a dialog, so startup continues without the jar.
     */
    public static void setPathToDeployJarFile() {
        String beanJar = System.getProperty("java.home") + File.separator + "lib" + File.separator + "deploy.jar";
        if (dalPostojiFile(beanJar)) {
            try {
                addOpenofficeJARtoPath(beanJar);
            } catch (Exception ex) {
                AL.logException(ex, false);
            }
        }
    }

    /**
     * Category chosen by getArgType for each argument; the prepared-statement executors switch on
     * it to pick a JDBC setter, and any category without a case there ends in an exception.
     */
    public enum DATA_TYPE {
        BOOL, BYTE, SHORT, INTEGER, LONG, FLOAT, DOUBLE, BIG_INTEGER, BIG_DECIMAL, NORVERIO_DFP, DFP, CHAR, STRING, DATE, SQLDATE, GDATE, TIMESTAMP, UNKNOWN
    }
    /**
     * Read once when the class loads; getPID and the static block below both test it for the text
     * "windows".
     */
    public final static String OS_NAME = System.getProperty("os.name");
    public static boolean WINDOWS;
    public static boolean LINUX;
    static {
        // Any os.name that does not contain "windows" in any letter case sets LINUX, so every
        // non-Windows system takes the Linux branches.
        if (OS_NAME.toLowerCase().indexOf("windows") != -1) {
            AL.WINDOWS = true;
            AL.LINUX = false;
        } else {
            AL.WINDOWS = false;
            AL.LINUX = true;
        }
    }
    public final static String NEWLINE = System.getProperty("line.separator");
    /**
     * -1 marks "not yet asked"; getPID replaces it on its first call and then returns the cached
     * value.
     */
    private static long PID = -1L;
    /**
     * Built lazily by getPIDFormat and put at the front of every logged message.
     */
    public static String PID_FORMAT = null;
    public static String FORMATED_ROUTER_ADDRESS = "", FORMATED_PROVIDER_NAME = "";
    /**
     * Level codes for logException(e, description, type): LOG_INFO logs at info, LOG_FATAL at
     * fatal, and LOG_ERROR or any other value at error.
     */
    public static final int LOG_ERROR = -1;
    public static final int LOG_INFO = 0;
    public static final int LOG_FATAL = 1;
    /**
     * Set only by the first AL_init call; getMainField reads fields through it.
     */
    private static Object main = null;
    /**
     * Class Main$ac, loaded through main's class loader and cached by getMainField and
     * norverioGuideStart.
     */
    private static Class cMain = null;
    public static Logger log = null;
    /**
     * Holds the SQLState of the last exception that formatException walked, or "" after
     * sqlExecuteUpdate resets it; getSQLState returns it.
     */
    private static String SQLState;
    public static final NorverioDFP STOPA_POREZA_18 = NorverioDFP.OSAMNAEST;
    public static final NorverioDFP STOPA_POREZA_8 = NorverioDFP.OSAM;
    public static final NorverioDFP STOPA_POREZA_5 = NorverioDFP.PET;
    public final static String PUTANJA_ZA_OFFICEBEAN_DLL_3_2 = "C:\\Program Files\\OpenOffice.org 3\\program";
    public final static String PUTANJA_ZA_OFFICEBEAN_DLL = "C:\\Program Files\\OpenOffice.org 3\\Basis\\program";
    public final static String PUTANJA_ZA_OFFICEBEAN_DLL_DEPEN = "C:\\Program Files\\OpenOffice.org 3\\URE\\bin";
    public final static String ROOT_KEY_PATH = "SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
    public final static String KEY_PATH = "Path";
    /**
     * Executable paths found by getOpenOfficeAppPath; once one is set, later calls on that OS
     * return it without any lookup.
     */
    private static String unixApp = null, winApp = null;
    /**
     * Starts true, so OpenOffice detection messages are logged at info until
     * getOpenOfficeAppPathSetDebug(false) is called.
     */
    private static boolean openOfficeAppPathDebug = true;
    private static final String SOFT_CLS_APP = "Software\\CLASSES\\Applications";
    private static final String OPENOFFICE = "SOFTWARE\\OpenOffice.org\\OpenOffice.org";
    private static final String SH_ED_COM = "shell\\edit\\command";
    /**
     * Cache for the getPDATabela* methods: the task data and warehouse of the last successful
     * lookup, with the two table names read from mc_config for them.
     */
    private static NorverioTaskData pdaTd = null;
    private static String pdaMagacin = null;
    private static String pdaTabelaNaloga = null;
    private static String pdaTabelaStavki = null;
    /**
     * Loaded once by getNorverioModuleVersion and reused for every module name.
     */
    private static Properties versionProperties = null;
    /**
     * These match the index returned by getNorverioSimpleOptionPane with its default choices: 0
     * for the first button, 1 for the second.
     */
    public static int SIMPLE_ANSWER_DA = 0;
    public static int SIMPLE_ANSWER_NE = 1;

    /**
     * Private constructor; every member is static.
     */
    private AL() {
    }

    public static void AL_init(Object main) {
        // Base location of the library message bundle; a language and country suffix and
        // ".properties" are added below.
        String JAR_PATH_LIBRARY_MESSAGE_BUNDLE = "class://org.norverio.library.AL/org/norverio/library/res/NorverioLibraryMessagesBundle";

        // Only the first call binds; later calls do nothing, even when they pass a different
        // object.
        if (AL.main == null) {
            AL.main = main;
            /*JEDNOM ZA CELU APLIKACIJU*/
            // log se preuzima iz maina i koristi za celu aplikaciju
            AL.log = (Logger) getMainField("log");
            /* KOD ZA BUNDLE */

            String lang = (String) getMainField("aLanguage");
            // When the main language equals its language constant the base bundle is loaded,
            // otherwise the localized one; for example language "en" and country "US" give the
            // file suffix "_en_US.properties".
            String langConst = (String) getMainField("languageConstant");
            String country = (String) getMainField("aCountry");

            try {
                URL NORVERIO_LIBRARY_MESSAGES_BUNDLE;
                if (lang.equals(langConst)) {
                    NORVERIO_LIBRARY_MESSAGES_BUNDLE = new URL(JAR_PATH_LIBRARY_MESSAGE_BUNDLE + ".properties");
                } else {
                    NORVERIO_LIBRARY_MESSAGES_BUNDLE = new URL(JAR_PATH_LIBRARY_MESSAGE_BUNDLE + "_" + lang + "_" + country + ".properties");
                }

                // The loaded bundle is registered with Arb.addBundle so its keys become available
                // to Arb.getString.
                InputStream is = NORVERIO_LIBRARY_MESSAGES_BUNDLE.openStream();
                PropertyResourceBundle norverioLibraryMessagesBundle = new PropertyResourceBundle(is);
                // dodaj ovaj bundle u bundle
                org.norverio.library.Arb.addBundle(norverioLibraryMessagesBundle);
            } catch (MalformedURLException e) {
                // Bundle failures are logged at fatal but do not stop init, because main and log
                // are already set at this point.
                log.fatal(Arb.getString("Neuspesno kreiranje library URL: ") + e.getMessage());
            } catch (IOException e) {
                log.fatal(Arb.getString("Neuspesno kreiranje library URL stream: ") + e.getMessage());
            }
        /* KOD ZA BUNDLE KRAJ */

        }
    }

    /**
     * Reads a public field of org.norverio.Main$ac from the main object; the loaded class is cached.
     * A null name throws NullPointerException, and any failure throws IllegalArgumentException.
     * AL_init must run first, because main is dereferenced here.
     */
    public static Object getMainField(String name) {

        if (name == null) {
            throw new NullPointerException("AL.getMainField");
        }
        try {
            // Main$ac is loaded with initialization off and through main's own loader, so its
            // static initializer is not run here and the class comes from the loader that holds
            // the main object.
            if (cMain == null) {
                Class mainClass = main.getClass();
                cMain = Class.forName("org.norverio.Main$ac", false, mainClass.getClassLoader());
            }
            // getField finds only public fields, inherited ones included. For a static field the
            // main argument is ignored, while an instance field needs main to be an instance of
            // Main$ac.
            Field f = cMain.getField(name);
            return f.get(main);
        } catch (Exception e) {
            // Every failure, such as main still null, a missing field or an access error, surfaces
            // as this same IllegalArgumentException without the underlying cause.
            throw new IllegalArgumentException("AL.getMainField");
        }
    }

    /**
     * Reads a library resource fully into memory in 4096-byte chunks and returns the bytes; on any
     * failure, including a null URL from getLibraryResourceURL, it logs without a dialog and
     * returns an empty array, so length 0 means "not found".
     */
    public static byte[] getLibraryImageIconFromJar(String resourcename) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
            URL url = getLibraryResourceURL(resourcename);
            InputStream in = url.openStream();
            try {
                byte[] buffer = new byte[4096];
                int length;
                while ((length = in.read(buffer)) != -1) {
                    out.write(buffer, 0, length);
                }
            } finally {
                // Closed in finally so the stream is released even when a read fails midway.
                in.close();
            }
            return out.toByteArray();
        } catch (Throwable t) {
            AL.logException(t, false);
            return new byte[0];
        }
    }

    /**
     * The URL uses the class scheme, which needs a registered protocol handler; without one the
     * constructor throws MalformedURLException and this method returns null.
     */
    public static URL getLibraryResourceURL(String name) {
        URL url;
        try {
            url = new URL("class://org.norverio.library.AL/org/norverio/library/res/" + name);
        } catch (MalformedURLException e) {
            url = null;
        }
        return url;
    }

    /**
     * Builds a readable message from the exception's toString and, for SQLException, the SQLState
     * and vendor code of it and of every exception linked through getNextException. Each entry
     * ends with "<br>" in html mode or "\n" otherwise, and the static SQLState ends as the state
     * of the last link.
     */
    public static String formatException(Throwable e, boolean html) {
        String sep = html ? "<br>" : "\n";
        String msg = e.toString() + sep;
        if (e instanceof SQLException) {
            SQLException se = (SQLException) e;
            SQLState = se.getSQLState();
            msg += "SQLState: " + SQLState + sep;
            msg += "Vendor: " + se.getErrorCode() + sep;

            SQLException ex = se;
            // Follows the getNextException chain to its end; an exception with one linked
            // exception yields six entries in total.
            while ((ex = ex.getNextException()) != null) {
                msg += ex.toString() + sep;
                SQLState = ex.getSQLState();
                msg += "SQLState: " + SQLState + sep;
                msg += "Vendor: " + ex.getErrorCode() + sep;
            }
        }
        return msg;
    }

    /**
     * Same as logException(e, true): it logs and also shows the error dialog.
     */
    public static void logException(Throwable e) {
        logException(e, true);
    }

    /**
     * Logs the exception and its stack trace at error level, or to stdout if there is no logger
     * yet. It shows the error dialog only when requested and testNorverio is false. Problems with the
     * dialog are swallowed.
     */
    public static void logException(Throwable e, boolean displayErrorDialog) {
        // A null exception gives an empty message and an empty stack trace, so only the server and
        // PID prefixes are logged.
        String msg = e == null ? "" : formatException(e, false);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (e != null) {
            e.printStackTrace(pw);
        }
        String details = sw.toString();
        String serverName = "";
        // The server name comes from the main field tekucagrupa; any failure there, including
        // AL_init not run yet, just leaves the prefix empty.
        try {
            NorverioGroupInfo currentgroup = (NorverioGroupInfo) getMainField("tekucagrupa");
            serverName = "Server: " + currentgroup.getServerGroupInfo().getServerName() + " ";
        } catch (Exception ex) {
        }
        // Resulting line order: server name, then ":PID=n:", then the formatted exception, then
        // the stack trace.
        msg = getPIDFormat() + msg;

        if (AL.log != null) {
            AL.log.error(serverName + msg + details);
        } else {
            System.out.println(serverName + msg + details);
        }
        if (displayErrorDialog) {
            try {
                // If the field testNorverio cannot be read or is null, the Throwable catch below
                // swallows the error and no dialog appears.
                boolean testNorverio = ((Boolean) getMainField("testNorverio")).booleanValue();
                if (!testNorverio) {
                    JFrame frame = (JFrame) getMainField("frame");
                    NorverioErrorDialog.showDialog(frame, "Norverio greška !", e);
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Shows the dialog for every type except LOG_INFO, so LOG_ERROR, LOG_FATAL and unknown codes
     * all open it.
     */
    public static void logException(Throwable e, String description, int type) {
        logException(e, description, type, (type != AL.LOG_INFO));
    }

    public static void logException(Throwable e, String description, int type, boolean displayErrorDialog) {
        String msg = e == null ? "" : formatException(e, false);
        // The description goes before the exception text and the PID prefix before both; for
        // example description "Save" with PID 1234 gives ":PID=1234:Save: java.sql.SQLException:
        // ...".
        if (description != null) {
            msg = description + ": " + msg;
        }
        msg = getPIDFormat() + msg;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        if (e != null) {
            e.printStackTrace(pw);
        }
        String details = sw.toString();
        String serverName = "";
        try {
            NorverioGroupInfo currentgroup = (NorverioGroupInfo) getMainField("tekucagrupa");
            serverName = "Server: " + currentgroup.getServerGroupInfo().getServerName() + " ";
        } catch (Exception ex) {
        }
        if (AL.log != null) {
            // The level is chosen only when a logger exists; without one, every type goes to
            // standard output in the same way.
            switch (type) {
                case LOG_INFO:
                    AL.log.info(serverName + msg + details);
                    break;
                case LOG_FATAL:
                    AL.log.fatal(serverName + msg + details);
                    break;
                default:
                    AL.log.error(serverName + msg + details);
            }
        } else {
            System.out.println(serverName + msg + details);
        }
        if (displayErrorDialog) {
            try {
                boolean testNorverio = ((Boolean) getMainField("testNorverio")).booleanValue();
                if (!testNorverio) {
                    JFrame frame = (JFrame) getMainField("frame");
                    NorverioErrorDialog.showDialog(frame, "Norverio greška !", e);
                }
            } catch (Throwable t) {
            }
        }

    }

    /**
     * Logs one line at info with the PID prefix, or prints it when AL_init has not yet supplied a
     * logger.
     */
    public static void logInfo(String description) {
        description = getPIDFormat() + description;
        if (AL.log != null) {
            AL.log.info(description);
        } else {
            System.out.println(description);
        }
    }

    /**
     * Null until formatException or sqlExecuteUpdate first sets it; the value is shared by all
     * threads.
     */
    public static String getSQLState() {
        return SQLState;
    }

    /**
     * Runs one update and never throws an SQL error: it returns "" on success, or the
     * HTML-formatted error text, which is also logged at info after the prefix when a logger
     * exists.
     */
    public static String sqlExecuteUpdate(Statement stmt, String str, String prefix) {
        String msg = "";
        // Reset first so getSQLState after this call shows "" on success and this call's state on
        // failure.
        SQLState = "";
        try {
            stmt.executeUpdate(str);
        } catch (Exception e) {
            msg = formatException(e, true);
            if (AL.log != null) {
                AL.log.info(prefix + msg);
            }
        }
        return msg;
    }

    /**
     * The second SQLException argument is the SQLState, so callers can test getSQLState() for
     * "nullcon" or "nullsql" to tell bad input from a server error.
     */
    public static int executeUpdate(Connection con, String sql) throws SQLException {
        if (con == null) {
            throw new SQLException("sqlExecuteUpdate con is null", "nullcon");
        }
        if (sql == null || sql.equals("")) {
            throw new SQLException("sqlExecuteUpdate sql is null or empty", "nullsql");
        }
        int result = -1;
        Statement stmt = null;
        // The statement is created here and closed in finally, so it is released whether the
        // update succeeds or throws; the update count is returned as is.
        try {
            stmt = con.createStatement();
            result = stmt.executeUpdate(sql);
        } finally {
            closeStatement(stmt);
            stmt = null;
        }
        return result;
    }

    /**
     * Runs one update inside a savepoint: a failure rolls back only this statement and leaves
     * earlier work in the transaction intact. JDBC does not allow savepoints in auto-commit mode,
     * so the connection must have auto-commit off.
     */
    public static int executeUpdateWithSavePoint(Connection con, String sql) throws SQLException {
        int result = -1;
        Savepoint sp = null;
        boolean success = false;
        // Kept so that, if releasing or rolling back the savepoint also fails, the original SQL
        // error is rethrown instead of the later one.
        SQLException sourceexception = null;
        // Locks the connection so the savepoint, statement and release of one call cannot
        // interleave with another thread that uses these wrappers on the same connection.
        synchronized (con) {
            try {
                sp = con.setSavepoint();
                result = AL.executeUpdate(con, sql);
                success = true;
            } catch (SQLException e) {
                sourceexception = e;
                throw e;
            } finally {
                if (sp != null) {
                    try {
                        if (success) {
                            con.releaseSavepoint(sp);
                        } else {
                            // success is false after any exception, including runtime ones that
                            // the SQLException catch does not see, so every failure rolls back to
                            // the savepoint.
                            con.rollback(sp);
                        }
                    } catch (Throwable t) {
                        String msg = formatException(t, false);
                        AL.logInfo("executeUpdateWithSavePoint finally exception:\n" + msg);
                        // An exception thrown from finally replaces the one in flight; when the
                        // statement itself succeeded and only the release failed, a new
                        // SQLException wraps the release error.
                        if (sourceexception != null) {
                            throw sourceexception;
                        } else {
                            throw new java.sql.SQLException("executeUpdateWithSavePoint finally exception", t);
                        }
                    }
                }
            }

        }
        return result;
    }

    /**
     * Defaults to a scroll-insensitive, read-only result set.
     */
    public static ResultSet executeQuery(Connection con, String sql) throws SQLException {
        return executeQuery(con, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, sql);
    }

    public static ResultSet executeQuery(Connection con, int sensitivityType, String sql) throws SQLException {
        return executeQuery(con, sensitivityType, ResultSet.CONCUR_READ_ONLY, sql);
    }

    /**
     * The statement stays open and belongs to the caller, who should release it with
     * closeResultSet, which closes it through rs.getStatement.
     */
    public static ResultSet executeQuery(Connection con, int sensitivityType, int concurrenceType, String sql) throws SQLException {
        if (con == null) {
            throw new SQLException("executeQuery con is null", "nullcon");
        }
        if (sql == null || sql.equals("")) {
            throw new SQLException("executeQuery sql is null or empty", "nullsql");
        }
        Statement stmt = null;
        ResultSet rs = null;
        stmt = con.createStatement();
        // A fetch-size hint of 100 rows per round trip to the server.
        stmt.setFetchSize(100);
        rs = stmt.executeQuery(sql);
        return rs;
    }

    /**
     * The savepoint is released as soon as executeQuery returns, while the result set stays open
     * for the caller to read and close.
     */
    public static ResultSet executeQueryWithSavePoint(Connection con, String sql) throws SQLException {
        Savepoint sp = null;
        boolean success = false;
        ResultSet rs = null;
        SQLException sourceexception = null;
        synchronized (con) {
            try {
                sp = con.setSavepoint();
                rs = AL.executeQuery(con, sql);
                success = true;
            } catch (SQLException e) {
                sourceexception = e;
                throw e;
            } finally {
                if (sp != null) {
                    try {
                        if (success) {
                            con.releaseSavepoint(sp);
                        } else {
                            con.rollback(sp);
                        }
                    } catch (Throwable t) {
                        String msg = formatException(t, false);
                        AL.logInfo("executeQueryWithSavePoint finally exception:\n" + msg);
                        if (sourceexception != null) {
                            throw sourceexception;
                        } else {
                            throw new java.sql.SQLException("executeQueryWithSavePoint finally exception", t);
                        }
                    }
                }
            }
        }
        return rs;
    }

    /**
     * Maps a Java value to a DATA_TYPE by instanceof tests. null matches none of them and gives
     * UNKNOWN, which the prepared executors reject.
     */
    public static DATA_TYPE getArgType(Object o) {
        if (o instanceof Boolean) {
            return DATA_TYPE.BOOL;
        }
        if (o instanceof Byte) {
            return DATA_TYPE.BYTE;
        }
        if (o instanceof Short) {
            return DATA_TYPE.SHORT;
        }
        if (o instanceof Integer) {
            return DATA_TYPE.INTEGER;
        }
        if (o instanceof Long) {
            return DATA_TYPE.LONG;
        }
        if (o instanceof Float) {
            return DATA_TYPE.FLOAT;
        }
        if (o instanceof Double) {
            return DATA_TYPE.DOUBLE;
        }
        if (o instanceof BigInteger) {
            return DATA_TYPE.BIG_INTEGER;
        }
        if (o instanceof BigDecimal) {
            return DATA_TYPE.BIG_DECIMAL;
        }
        if (o instanceof NorverioDFP) {
            return DATA_TYPE.NORVERIO_DFP;
        }
        if (o instanceof dfp) {
            return DATA_TYPE.DFP;
        }
        if (o instanceof Character) {
            return DATA_TYPE.CHAR;
        }
        if (o instanceof String) {
            return DATA_TYPE.STRING;
        }
        // Timestamp is tested before java.util.Date because it extends Date; in the other order a
        // Timestamp would be bound as a date and lose its time of day.
        if (o instanceof java.sql.Timestamp) {
            return DATA_TYPE.TIMESTAMP;
        }
        // A java.sql.Date also passes this test, so it is reported as DATE and rebound as a new
        // java.sql.Date with the same millisecond value.
        if (o instanceof java.util.Date) {
            return DATA_TYPE.DATE;
        }
        if (o instanceof java.sql.Date) {
            return DATA_TYPE.SQLDATE;
        }
        if (o instanceof GregorianCalendar) {
            return DATA_TYPE.GDATE;
        }
        return DATA_TYPE.UNKNOWN;
    }

    /**
     * Binds args in order to the placeholders and runs the query with a scroll-insensitive,
     * read-only result set.
     */
    public static ResultSet executePreparedQuery(Connection con, String sel, Object... args) throws Exception {
        return executePreparedQuery(con, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY, sel, args);
    }

    public static ResultSet executePreparedQuery(Connection con, int sensitivityType, String sel, Object... args) throws Exception {
        return executePreparedQuery(con, sensitivityType, ResultSet.CONCUR_READ_ONLY, sel, args);
    }

    /**
     * The prepared statement is not closed here; the caller releases it by passing the result set
     * to closeResultSet.
     */
    public static ResultSet executePreparedQuery(Connection con, int sensitivityType, int concurrenceType, String sel, Object... args) throws Exception {
        if (con == null) {
            throw new SQLException("executePreparedQuery con is null", "nullcon");
        }
        if (sel == null || sel.equals("")) {
            throw new SQLException("executePreparedQuery sel is null or empty", "nullsel");
        }
        ResultSet rs = null;
        PreparedStatement prep = con.prepareStatement(sel, sensitivityType, concurrenceType);
        // JDBC placeholders count from 1, so args[i] goes to position i + 1; for example ("abc",
        // 5) gives setString(1, "abc") and setInt(2, 5).
        for (int i = 0; i < args.length; i++) {
            int j = i + 1;
            DATA_TYPE dt = getArgType(args[i]);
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
                    prep.setBigDecimal(j, ((BigDecimal) args[i]));
                    break;
                case NORVERIO_DFP:
                    // Both decimal wrapper types are sent as BigDecimal; a plain dfp value is
                    // first wrapped in a NorverioDFP to convert it.
                    prep.setBigDecimal(j, ((NorverioDFP) args[i]).BigDecimalValue());
                    break;
                case DFP:
                    prep.setBigDecimal(j, (new NorverioDFP((dfp) args[i]).BigDecimalValue()));
                    break;
                case CHAR:
                    // A Character is sent as a one-character string.
                    prep.setString(j, ((Character) args[i]).toString());
                    break;
                case STRING:
                    prep.setString(j, (String) args[i]);
                    break;
                case DATE:
                    // Only the millisecond value moves into the java.sql.Date; what part the
                    // server keeps depends on the column type.
                    prep.setDate(j, new java.sql.Date(((java.util.Date) args[i]).getTime()));
                    break;
                case SQLDATE:
                    prep.setDate(j, (java.sql.Date) args[i]);
                    break;
                case TIMESTAMP:
                    prep.setTimestamp(j, (java.sql.Timestamp) args[i]);
                    break;
                case GDATE:
                    // A GregorianCalendar becomes a java.sql.Date from its current time in
                    // milliseconds.
                    prep.setDate(j, new java.sql.Date(((java.util.GregorianCalendar) args[i]).getTime().getTime()));
                    break;
                case UNKNOWN:
                default:
                    // Types without a case, such as UNKNOWN (any null) and BIG_INTEGER, end here;
                    // the index in the message starts at 0, so it is one less than the placeholder
                    // number.
                    throw new Exception("executePreparedQuery UNKNOWN data type arg" + i);
            }
        }
        rs = prep.executeQuery();
        return rs;
    }

    /**
     * Like executeQueryWithSavePoint but with bound parameters. A binding failure is a plain
     * Exception that the catch does not record, yet it still rolls back to the savepoint because
     * success stays false.
     */
    public static ResultSet executePreparedQueryWithSavePoint(Connection con, String sel, Object... args) throws Exception {
        ResultSet rs = null;
        Savepoint sp = null;
        boolean success = false;
        SQLException sourceexception = null;
        synchronized (con) {
            try {
                sp = con.setSavepoint();
                rs = AL.executePreparedQuery(con, sel, args);
                success = true;
            } catch (SQLException e) {
                sourceexception = e;
                throw e;
            } finally {
                if (sp != null) {
                    try {
                        if (success) {
                            con.releaseSavepoint(sp);
                        } else {
                            con.rollback(sp);
                        }
                    } catch (Throwable t) {
                        String msg = formatException(t, false);
                        AL.logInfo("executePreparedQueryWithSavePoint finally exception:\n" + msg);
                        if (sourceexception != null) {
                            throw sourceexception;
                        } else {
                            throw new java.sql.SQLException("executePreparedQueryWithSavePoint finally exception", t);
                        }
                    }
                }
            }
        }
        return rs;
    }

    /**
     * Binds like executePreparedQuery but on a default prepared statement, runs executeUpdate and
     * returns the row count.
     */
    public static int executePreparedUpdate(Connection con, String sel, Object... args) throws Exception {
        if (con == null) {
            throw new SQLException("executePreparedUpdate con is null", "nullcon");
        }
        if (sel == null || sel.equals("")) {
            throw new SQLException("executePreparedUpdate sel is null or empty", "nullsel");
        }
        PreparedStatement prep = con.prepareStatement(sel);
        for (int i = 0; i < args.length; i++) {
            int j = i + 1;
            DATA_TYPE dt = getArgType(args[i]);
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
                    prep.setBigDecimal(j, ((BigDecimal) args[i]));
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
                    prep.setDate(j, new java.sql.Date(((java.util.Date) args[i]).getTime()));
                    break;
                case SQLDATE:
                    prep.setDate(j, (java.sql.Date) args[i]);
                    break;
                case TIMESTAMP:
                    prep.setTimestamp(j, (java.sql.Timestamp) args[i]);
                    break;
                case GDATE:
                    prep.setDate(j, new java.sql.Date(((java.util.GregorianCalendar) args[i]).getTime().getTime()));
                    break;
                case UNKNOWN:
                default:
                    throw new Exception("executePreparedQuery UNKNOWN data type arg" + i);
            }
        }
        int res;
        try {
            // The statement is closed in finally only around execution; an exception while binding
            // leaves this method before that try.
            res = prep.executeUpdate();
        } finally {
            closeStatement(prep);
            prep = null;
        }
        return res;
    }

    /**
     * Runs executePreparedUpdate inside a savepoint, with the same locking, rollback and exception
     * rules as executeUpdateWithSavePoint.
     */
    public static int executePreparedUpdateWithSavePoint(Connection con, String sel, Object... args) throws Exception {
        int result = -1;
        Savepoint sp = null;
        boolean success = false;
        SQLException sourceexception = null;
        synchronized (con) {
            try {
                sp = con.setSavepoint();
                result = AL.executePreparedUpdate(con, sel, args);
                success = true;
            } catch (SQLException e) {
                sourceexception = e;
                throw e;
            } finally {
                if (sp != null) {
                    try {
                        if (success) {
                            con.releaseSavepoint(sp);
                        } else {
                            con.rollback(sp);
                        }
                    } catch (Throwable t) {
                        String msg = formatException(t, false);
                        AL.logInfo("executePreparedUpdateWithSavePoint finally exception:\n" + msg);
                        if (sourceexception != null) {
                            throw sourceexception;
                        } else {
                            throw new java.sql.SQLException("executePreparedUpdateWithSavePoint finally exception", t);
                        }

                    }
                }
            }

        }
        return result;
    }

    /**
     * Closes the statement's current result set and then the statement, swallowing every
     * SQLException; null is accepted and does nothing.
     */
    public static void closeStatement(Statement stmt) {
        if (stmt != null) {
            ResultSet rs1 = null;
            try {
                // Closed before the statement so an open cursor is released even if closing the
                // statement fails.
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

    /**
     * Rolls back the whole transaction, not a savepoint; a failure is logged with the error
     * dialog.
     */
    public static void rollback(Connection con) {
        if (con != null) {
            try {
                con.rollback();
            } catch (SQLException e) {
                AL.logException(e);
            }
        }
    }

    /**
     * Closes the statement that produced rs, which also closes rs under JDBC rules; if
     * getStatement returns null, closeStatement does nothing and rs stays open.
     */
    public static void closeResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                Statement stmt = rs.getStatement();
                closeStatement(stmt);
            } catch (Exception e) {
            }
            rs = null;
        }
    }

    /**
     * Closes only the result set and leaves its statement open for further use.
     */
    public static void closeResultSetOnly(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception e) {
            }
            rs = null;
        }
    }

    /**
     * Puts a backslash before every single quote and backslash, for example it's becomes it\'s;
     * null gives "". copyTable uses it for the text of COMMENT statements.
     */
    public static String sqlEscape(String str) {
        if (str == null) {
            return "";
        }
        StringBuffer s = new StringBuffer(str);
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\'' || s.charAt(i) == '\\') {
                // i++ steps past the inserted backslash, so the loop does not escape the same
                // character again on the next pass.
                s.insert(i++, '\\');
            }
        }
        return s.toString();
    }

    /**
     * Vraca enumerator entry-ja jar file-a u kome se nalazi zadati resurs.
     * 
     * @param className
     * @param resName
     * @return
     * @throws java.lang.ClassNotFoundException
     * @throws java.io.IOException
     */
    public static Enumeration<JarEntry> enumerateNorverioJar(String className, String resName) throws ClassNotFoundException, IOException {
        try {
            // Class.forName loads and initializes the named class; its loader is then asked for
            // the resource.
            Class c = Class.forName(className);
            ClassLoader cl = c.getClassLoader();
            URL u = cl.getResource(resName);
            String ustr = u.toString();
            // Keeps everything up to and including "!/", so jar:file:/x/a.jar!/org/x.hs becomes
            // jar:file:/x/a.jar!/ and the connection opens the whole jar. A resource outside a jar
            // has no "!/", the substring keeps one character, and the URL constructor throws
            // MalformedURLException.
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

    /**
     * Returns the resource URL from the named class's loader, or null when that loader cannot find
     * it; the class itself must load or ClassNotFoundException is thrown.
     */
    public static URL getURLForNorverioJar(String className, String resName) throws ClassNotFoundException, IOException {
        try {
            Class c = Class.forName(className);
            ClassLoader cl = c.getClassLoader();
            URL u = cl.getResource(resName);
            return u;
        } catch (ClassNotFoundException e) {
            throw e;
        }
    }

    /**
     * Same as the three-argument form with ignoreLangplpgsql false.
     */
    public static void batchFromPgDump(Connection conn, InputStream[] streams) throws UnsupportedEncodingException, IOException, SQLException {
        batchFromPgDump(conn, streams, false);
    }

    /**
     * Replays SQL dump text read as UTF-8: each stream is read line by line, lines are joined into
     * whole statements, and they go into one batch that runs every 100 statements and again at the
     * end. Setval calls are held back and run after each batch, and unqualified names get the
     * current search_path schema inserted.
     */
    public static void batchFromPgDump(Connection conn, InputStream[] streams, boolean ignoreLangplpgsql) throws UnsupportedEncodingException, IOException, SQLException {
        Statement stmt = null;
        Statement stmtNew = null;
        // search_path holds the schema of the last "set search_path = X, ..." line; it starts
        // empty, so names qualified before any such line get only a leading ".".
        String search_path = "", serchPath = "set search_path = ";
        // Deferred "select pg_catalog.setval(" statements, run on their own statement after each
        // batch executes.
        Vector<String> v = new Vector<String>();
        int posNextVal = -1;
        try {
            stmt = conn.createStatement();
            // Null entries in streams are skipped; the command counter restarts for each stream
            // while the batch statement is shared by all of them.
            for (int i = 0; i < streams.length; i++) {
                if (streams[i] == null) {
                    continue;
                }
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(streams[i], "UTF-8"));
                String inputLine = "", readLine;
                String buffer = "", buffercf = "";
                boolean cf = false;
                // Counts statements added to the batch for this stream; every hundredth one
                // triggers executeBatch.
                int command = 0;
                // Counts unescaped single quotes in the statement so far; an odd count means a
                // string literal is still open across the line break.
                int numSingleQuting = 0;
                while ((readLine = in.readLine()) != null) {

                    // neparan numSingleQuting: red se nastavlja na prethodni string
                    if (numSingleQuting % 2 != 0) {
                        // Inside an open literal the new line is kept with its newline, and none
                        // of the skip or rewrite rules below apply to it.
                        inputLine += "\n" + readLine;
                    } else {
                        // regular
                        inputLine = readLine;
                        // A fresh line starts with no open quote.
                        numSingleQuting = 0;
                        // Outside a function body, blank lines and "--" comments are dropped;
                        // inside one they are kept.
                        if (!cf && (inputLine.equals("") || (inputLine.startsWith("--")))) {
                            continue;/* skipuj komentare i prazne redove od dumpa */
                        }
                        // sad (posle komentara i praznih redova) vidi ako je create function
                        if (inputLine.toLowerCase().startsWith("create function ")) {
                            // From here on lines collect in buffercf until a line ending in
                            // "language plpgsql;" or starting with "$$;" closes the body.
                            buffercf = inputLine + "\n";
                            cf = true;
                            continue;
                        }

                        // provera da li je search_path postavljen
                        if (inputLine.toLowerCase().startsWith(serchPath)) {
                            // Takes the text between the prefix and the first comma, so "SET
                            // search_path = acc, pg_catalog;" gives "acc"; a line with no comma
                            // makes substring throw StringIndexOutOfBoundsException, which nothing
                            // here catches.
                            int commapos = inputLine.indexOf(',');
                            search_path = inputLine.substring(serchPath.length(), commapos);
                        }
                        // Client-encoding lines are dropped; the connection's own encoding stays
                        // in force.
                        if (inputLine.toLowerCase().startsWith("set client_encoding")) {
                            continue;
                        }
                        // provera za setval
                        if (inputLine.toLowerCase().startsWith("select pg_catalog.setval(")) {
                            // Offset 26 is just past "select pg_catalog.setval('". If no dot
                            // follows it the schema is inserted, so setval('s_id', 5) becomes
                            // setval('acc.s_id', 5); a dot anywhere later on the line leaves the
                            // line unchanged.
                            if (inputLine.substring(26).indexOf('.') == -1) { // tacka nije pre apostrofa
                                inputLine = inputLine.substring(0, 26) + search_path + "." + inputLine.substring(26);
                            }
                            // The line is deferred, not batched, and does not add to the statement
                            // count.
                            v.add(inputLine);
                            continue;
                        }
                        // provera za nextval
                        if ((posNextVal = inputLine.toLowerCase().indexOf("nextval('")) != -1) {
                            // Offset posNextVal + 9 is just past "nextval('", so
                            // nextval('t_id_seq'::regclass) becomes
                            // nextval('acc.t_id_seq'::regclass); a dot anywhere after nextval on
                            // the line suppresses the insertion.
                            if (inputLine.substring(posNextVal).indexOf('.') == -1) {
                                inputLine = inputLine.substring(0, posNextVal + 9) + search_path + "." + inputLine.substring(posNextVal + 9);
                            }
                        }
                    }

                    // Quotes are counted on the raw line and only outside a function body, so
                    // quotes inside a body never hold a line open.
                    if (!cf) {
                        for (int pos = 0; pos != -1;) {
                            pos = readLine.indexOf('\'', pos);
                            if (pos == -1) {
                                break;
                            }
                            // count check for backslash scape
                            int posbackSlash = pos - 1;
                            // A quote preceded by an odd number of backslashes is escaped and not
                            // counted: in it\'s there is one backslash, so that quote does not
                            // count.
                            int backSlash = 0;
                            for (; (posbackSlash >= 0 && readLine.charAt(posbackSlash) == '\\'); posbackSlash--, backSlash++) {
                            }
                            if ((backSlash % 2) == 0) {
                                numSingleQuting++;
                            }
                            pos += 1;
                        }
                    }
                    // With a literal still open, the next line is awaited before any
                    // end-of-statement test.
                    if (numSingleQuting % 2 != 0) {
                        continue;
                    }

                    // A body ends here: the closing line joins buffercf, and that text becomes the
                    // statement in buffer unless it is the CREATE PROCEDURAL LANGUAGE line to be
                    // ignored.
                    if (readLine.toLowerCase().endsWith("language plpgsql;") || (readLine.toLowerCase().startsWith("$$;"))) {
                        buffercf += inputLine + "\n";
                        // The compare is on the current statement line without surrounding
                        // whitespace, so earlier text in buffercf does not stop the match.
                        // Otherwise the statement is sent.
                        if (ignoreLangplpgsql && inputLine.trim().equalsIgnoreCase("CREATE PROCEDURAL LANGUAGE plpgsql;")) {
                            buffer = "";
                        } else {
                            buffer = buffercf;
                        }
                        // inputLine is cleared and cf dropped so that execution falls through:
                        // only a newline is added to buffer, and the ';' ending the raw line then
                        // sends the whole body as one batch entry.
                        inputLine = "";
                        cf = false;
                    }
                    // Still inside a body: keep collecting and do not send anything.
                    if (cf) {
                        buffercf += inputLine + "\n";
                        continue;
                    }

                    // createTable marks that the statement was already added in its rewritten form
                    // below.
                    buffer += inputLine + "\n";
                    boolean createTable = false;
                    // A statement is complete when the raw line ends with ';' or is empty.
                    if (readLine.endsWith(";") || readLine.equals("")) {
                        // The test looks for "create table" anywhere in the statement, then checks
                        // the text before the first '(' for a dot; a statement with no '(' after
                        // it makes that substring throw.
                        if ((posNextVal = buffer.toLowerCase().indexOf("create table")) != -1) {
                            int bracketpos = buffer.substring(posNextVal).indexOf('(');
                            if (buffer.substring(posNextVal, posNextVal + bracketpos).indexOf('.') == -1) { // tacka nije pre zagrade
                                // The unqualified CREATE TABLE is sent with search_path set to
                                // public and pg_catalog, with the schema inserted after "create
                                // table " (13 characters), then search_path is set back; for
                                // example CREATE TABLE t ( becomes CREATE TABLE acc.t (.
                                stmt.addBatch("SET search_path = public, pg_catalog;");
                                buffer = buffer.substring(0, posNextVal + 13) + search_path + "." + buffer.substring(posNextVal + 13);
                                stmt.addBatch(buffer);
                                stmt.addBatch("SET search_path = " + search_path + ", pg_catalog;");
                                createTable = true;
                            }
                        }

                        // Counted once per statement, whatever its form.
                        command++;
                        if (!createTable) {
                            stmt.addBatch(buffer);
                        }
                        if (command % 100 == 0) {
                            // Every 100 statements the batch runs first, then the deferred setval
                            // calls run on a separate statement, so they come after the statements
                            // already sent, which can create their sequences.
                            stmt.executeBatch();

                            // odlozeni setval iskazi se izvrsavaju posle batch-a u posebnom stmt
                            if (v.size() != 0) {
                                // A new statement is used because the batch statement still has
                                // its batch in use; it is closed once the deferred calls are done.
                                stmtNew = conn.createStatement();
                                for (String s : v) {
                                    stmtNew.execute(s);
                                }
                                v.clear();
                                stmtNew.close();
                            }
                        }

                        // buffer is cleared only after a complete statement; an unfinished
                        // statement keeps growing across lines.
                        buffer = "";
                    }
                }
                // Only the reader is closed here; the stream objects belong to the caller.
                in.close();
            }
            // A final flush for fewer than 100 pending statements, followed by any setval calls
            // still held.
            stmt.executeBatch();
            if (v.size() != 0) {
                stmt.close();
                stmt = conn.createStatement();
                for (String s : v) {
                    stmt.execute(s);
                }
            }
        } catch (java.sql.BatchUpdateException e) {
            // BatchUpdateException is also an SQLException. Both are rethrown as a new
            // SQLException whose message is formatException's text, so the text of every linked
            // next exception survives while the original object does not.
            String msg = formatException(e, false);
            throw new SQLException(msg);
        } catch (java.sql.SQLException e) {
            String msg = formatException(e, false);
            throw new SQLException(msg);
        } finally {
            // Both statements are closed here on every path, and errors while closing are
            // swallowed.
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception ex) {
                }
            }
            if (stmtNew != null) {
                try {
                    stmtNew.close();
                    stmtNew = null;
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Same as the six-argument form with foreign keys created.
     */
    public static void copyTable(Connection conn, String fromsema, String tosema, String tablename, boolean defonly) throws Exception {
        copyTable(conn, fromsema, tosema, tablename, defonly, false);
    }

    /**
     * 
     * @param conn
     * @param fromsema
     * @param tosema
     * @param tablename
     * @param defonly
     * @param withoutFkeys ne kreiraju se strani kljucevi
     * @throws java.lang.Exception
     */
    public static void copyTable(Connection conn, String fromsema, String tosema, String tablename, boolean defonly, boolean withoutFkeys) throws Exception {
        // Null arguments, the same schema on both sides in any letter case, and an empty table
        // name are rejected before any database work.
        if (conn == null || fromsema == null || tosema == null || tablename == null) {
            throw new Exception("copyTable: some arg is null (" + (fromsema == null ? "null" : fromsema) + ", " + (tosema == null ? "null" : tosema) + ", " + (tablename == null ? "null" : tablename) + ")");
        }
        if (fromsema.equalsIgnoreCase(tosema)) {
            throw new Exception("copyTable: fromsema == tosema (" + fromsema + ", " + tosema + ", " + tablename + ")");
        }
        if (tablename.equals("")) {
            throw new Exception("copyTable: empty tablename (" + fromsema + ", " + tosema + ", " + tablename + ")");
        }

        // Table-type filter passed to NorverioDBUtil.getTables when the source indexes are read.
        String[] types = {"TABLE"};
        DatabaseMetaData mdata = null;
        try {
            mdata = conn.getMetaData();
        } catch (SQLException ex) {
            throw new Exception("copyTable: fromsema == tosema (" + fromsema + ", " + tosema + ", " + tablename + ") getMetaData error");
        }

        ITableInfo tif = null;
        // Looks up the target table; only an SQLException whose SQLState is AS001 is tolerated.
        // Because tif is overwritten on the next line, this lookup only serves to stop on any
        // other error.
        try {
            tif = NorverioDBUtil.getTableInfo(conn, tosema, tablename);
        } catch (SQLException e) {
            String sqlstate = e.getSQLState();
            if (sqlstate == null || !sqlstate.equals("AS001")) {
                throw e;
            }
        }
        // Everything else is taken from the source table: its columns, its foreign keys rewritten
        // for tosema, the CREATE TABLE text with a GRANT to PUBLIC, and the data copy statement.
        tif = NorverioDBUtil.getTableInfo(conn, fromsema, tablename);
        TableColumnInfo[] tcif = NorverioDBUtil.getColumnInfo(conn, tif);
        ArrayList<String> fks = NorverioDBUtil.getForeignKeySQL(conn, tosema, tif);
        String ct = NorverioDBUtil.getCreateTableSql(conn, tosema, tif);
        ct += String.format(";GRANT ALL ON TABLE %s TO PUBLIC", NorverioDBUtil.getQualifiedTableName(tosema, tablename));
        String cd = NorverioDBUtil.copyTableSql(conn, tosema, tif);
        String progress = "";
        Statement stmt = null;

        // Sequences are created first, one per column whose default starts with "nextval('", so
        // the new table's defaults refer to sequences that already exist.
        for (TableColumnInfo poljeTmp : tcif) {
            String defval = poljeTmp.getDefaultValue();
            if (defval != null && defval.startsWith("nextval('")) {
                // create sequence
                BigDecimal last_value = new BigDecimal("1");
                BigDecimal min_value = new BigDecimal("1");
                BigDecimal cache_value = new BigDecimal("1");
                boolean is_cycled = false;
                String cycle = "";

                BigDecimal increment_by = new BigDecimal("1");

                // Splitting the default on quotes gives the sequence name in sp[1]; any schema
                // part before a dot is dropped, so nextval('src.t_id_seq'::regclass) gives
                // t_id_seq, and a name without a dot is kept whole.
                String[] sp = defval.split("'");
                String seq = sp[1];
                int subseq = seq.indexOf('.');
                String newseq = seq.substring(subseq + 1);
                ResultSet rset = null;
                try {
                    stmt = conn.createStatement();
                    // With defonly the sequence keeps its defaults of 1, so it restarts from 1.
                    // Otherwise the source sequence's settings are read. START is its last_value,
                    // or the value after it once the source sequence has been called.
                    if (!defonly) {
                        String createBody = String.format("SELECT increment_by, min_value, last_value, cache_value, is_cycled, is_called FROM %s.%s", fromsema, newseq);
                        rset = stmt.executeQuery(createBody);
                        if (rset.next()) {
                            increment_by = rset.getBigDecimal("increment_by");
                            min_value = rset.getBigDecimal("min_value");
                            last_value = rset.getBigDecimal("last_value");
                            // After nextval has been called the next value is last_value +
                            // increment_by: last_value 41 with increment 1 gives START 42 when
                            // is_called is true, and START 41 when it is false.
                            if (rset.getBoolean("is_called")) {
                                last_value = last_value.add(increment_by);
                            }
                            cache_value = rset.getBigDecimal("cache_value");
                            is_cycled = rset.getBoolean("is_cycled");
                            if (is_cycled) {
                                cycle = " CYCLE";
                            }
                        }
                    }
                    // The sequence is created in tosema with no maximum and the CYCLE flag copied;
                    // the GRANT follows in the same execute call, separated by ';'.
                    String createBody = String.format("CREATE SEQUENCE %s.%s INCREMENT " + increment_by + " MINVALUE " + min_value + " NO MAXVALUE START " + last_value + " CACHE " + cache_value + cycle + ";", tosema, newseq);
                    createBody += String.format("GRANT ALL ON TABLE %s.%s TO PUBLIC", tosema, newseq);
                    stmt.execute(createBody);
                } catch (java.sql.SQLException e) {
                    throw e;

                } finally {
                    if (stmt != null) {
                        try {
                            stmt.close();
                            stmt = null;
                        } catch (Exception e2) {
                        }
                    }

                    if (rset != null) {
                        try {
                            rset.close();
                            rset = null;
                        } catch (Exception e2) {
                        }

                    }
                }

            }
        }

        // progress names the current step before each statement; on an SQLException it is added as
        // a next exception (below), so formatException shows which step failed.
        try {
            String targetTable = NorverioDBUtil.getQualifiedTableName(tosema, tablename);

            progress = "Create table " + targetTable + " (create)";
            stmt = conn.createStatement();
            stmt.execute(ct);
            stmt.close();
            stmt = null;

            // table comment
            String remarks = tif.getRemarks();
            // Remarks are quoted with sqlEscape, which puts backslashes before quotes and
            // backslashes.
            if (remarks != null) {
                String sqlcmd = String.format("COMMENT ON TABLE %s IS '%s';\n", targetTable, sqlEscape(remarks));
                progress = "Create table " + targetTable + " (table comment)";
                stmt = conn.createStatement();
                stmt.execute(sqlcmd);
                stmt.close();
                stmt = null;
            }

            for (TableColumnInfo poljeTmp : tcif) {
                String comment = poljeTmp.getRemarks();
                if (comment != null) {
                    String sqlcmd = String.format("COMMENT ON COLUMN %s.%s IS '%s';\n", targetTable, poljeTmp.getColumnName(), sqlEscape(comment));
                    progress = "Create table " + targetTable + " (table column comment)";
                    stmt = conn.createStatement();
                    stmt.execute(sqlcmd);
                    stmt.close();
                    stmt = null;
                }
            }

            // With defonly only the structure is created and no rows are copied.
            if (!defonly) {
                progress = "Create table " + targetTable + " (copy data)";
                stmt = conn.createStatement();
                stmt.execute(cd);
                stmt.close();
                stmt = null;
            }
            // Foreign keys come after the data copy, so the copied rows are not checked one at a
            // time during the insert.
            if (!withoutFkeys) {
                progress = "Create table " + targetTable + " (foreign keys)";
                for (String s : fks) {
                    stmt = conn.createStatement();
                    stmt.execute(s);
                    stmt.close();
                    stmt = null;
                }
            }

            progress = "Create table " + targetTable + " (indexes)";
            {// indexes
                TableInfo[] tables = null;
                try {
                    // Index data comes from the source table's metadata; only the first table the
                    // lookup returns is used.
                    tables = NorverioDBUtil.getTables(mdata, null, fromsema, tablename, types);
                } catch (java.sql.SQLException ex) {
                    throw new Exception("copyTable: fromsema == tosema (" + fromsema + ", " + tosema + ", " + tablename + ") getTables error");
                }
                tables[0].makePrimaryKeyInfo();
                ArrayList<PrimaryKey> pk = tables[0].getPrimaryKeys();
                tables[0].makeIndexKeyInfo();
                ArrayList<IndexKey> ik = tables[0].getIndexKeys();
                // No primary key and no index means there is nothing more to create.
                if (pk.size() == 0 && ik.size() == 0) {
                    return;
                }
                // The count test treats equal list sizes as meaning every index is a primary key.
                // In that case there is nothing left to create, so it logs and returns.
                if (ik.size() == pk.size()) {
                    AL.logInfo("copyTable: (" + fromsema + ", " + tosema + ", " + tablename + ") ne postoji ni jedan index");
                    return;
                }
                // The loop needs all rows of one index to be adjacent in ik, because the inner
                // loop collects columns only while the index name stays the same.
                int j = 0, len = ik.size();
                IndexKey ix = ik.get(j);
                while (j < len) {
                    boolean pkey = false;
                    // An index whose name matches a primary key name is skipped, since the CREATE
                    // TABLE text is expected to cover the primary key.
                    for (PrimaryKey px : pk) {
                        if (ix.getINDEX_NAME().equals(px.getPK_NAME())) {
                            pkey = true;
                            break;
                        }
                    }
                    // Skipped rows are passed one at a time; ix moves only while j is in range.
                    if (pkey) {
                        if (++j < len) {
                            ix = ik.get(j);
                        }
                        continue;
                    }
                    // pkey==false
                    String iname = ix.getINDEX_NAME();
                    String sql;
                    // Non-unique indexes become CREATE INDEX and unique ones a UNIQUE constraint;
                    // index ix_a on a ascending and b descending gives CREATE INDEX ix_a ON dst.t
                    // (a, b desc).
                    if (ix.getNON_UNIQUE() == true) {
                        sql = "CREATE INDEX " + ix.getINDEX_NAME() + " ON " + tosema + "." + tablename + " (";
                    } else {
                        // ALTER TABLE norverio.mg_pzp_tmp ADD CONSTRAINT norverio_mg_pzp_tmp_pk_org_kod UNIQUE (org_kod);
                        sql = "ALTER TABLE ONLY " + tosema + "." + tablename + " ADD CONSTRAINT " + ix.getINDEX_NAME() + " UNIQUE (";
                    }
                    boolean ft = true;
                    boolean id1 = false;
                    while (j < len && iname.equals(ix.getINDEX_NAME())) {
                        String ocististring = ix.getCOLUMN_NAME() + "";
                        sql += ocististring;
                        String ad = ix.getASC_OR_DESC();
                        // "A" means ascending; null, which the driver returns when the order is
                        // unknown, is treated as ascending; any other value adds desc.
                        if (ad != null && !ad.equals("A")) {
                            sql += " desc";
                        }
                        // j moves to the next row; a comma is added only when that row still
                        // belongs to the same index, so the list never ends with a comma.
                        if (++j < len) {
                            ix = ik.get(j);
                            if (iname.equals(ix.getINDEX_NAME())) {
                                sql += ",";
                            }
                        }
                    }

                    sql += ")";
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
                }// while
            }// indexes

            return;
        } catch (java.sql.SQLException e) {
            // The original exception is rethrown with a new SQLException holding the step name
            // linked to it as next exception.
            java.sql.SQLException ex = new java.sql.SQLException(progress);
            e.setNextException(ex);
            throw e;
        } finally {
            if (stmt != null) {
                try {
                    stmt.close();
                    stmt = null;
                } catch (Exception e2) {
                }
            }
        }
    }

    /**
     * true when NorverioDBUtil.getTableInfo returns without an SQLException; null arguments give
     * false, while runtime exceptions from the lookup are not caught.
     */
    public static boolean tableExists(Connection conn, String sema, String tablename) {
        if (conn == null || sema == null || tablename == null) {
            return false;
        }
        // Any SQLException counts as "does not exist", connection errors included.
        try {
            NorverioDBUtil.getTableInfo(conn, sema, tablename);
            return true;
        } catch (java.sql.SQLException e) {
            return false;
        }
    }

    /**
     * Returns the MD5 of the bytes as 32 lowercase hex digits, two per byte; on any failure it
     * prints the error and returns null.
     */
    public static String convertToMD5(byte[] intext) {
        try {
            StringBuffer sb = new StringBuffer();
            MessageDigest md5;
            md5 = MessageDigest.getInstance("MD5");
            String hashed_key;
            byte[] md5rslt = md5.digest(intext);
            for (int i = 0; i < md5rslt.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255, so byte -1 becomes ff
                // rather than a negative value.
                int val = (0x000000ff & ((int) md5rslt[i]));
                if (val < 0x10)
                // convert to hex digit and perform zero-padding
                {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            hashed_key = sb.toString();
            return hashed_key;
        } catch (Exception e2) {
            System.out.println(e2);
            return null;
        }
    }

    /**
     * Starts from c's parent, so c itself is never returned even if it is a JPanel; returns null
     * when no ancestor is a JPanel.
     */
    public static javax.swing.JPanel getPanelAncestor(java.awt.Component c) {
        javax.swing.JPanel p;
        for (java.awt.Component parent = c.getParent(); parent != null; parent = parent.getParent()) {
            if ((parent instanceof javax.swing.JPanel)) {
                p = (javax.swing.JPanel) parent;
                return p;
            }
        }
        return null;
    }

    public static void waitSeconds(int seconds) {
        try {
            // seconds * 1000 is int arithmetic, so values above 2147483 overflow to a negative
            // delay and sleep throws IllegalArgumentException; an interrupt is printed and the
            // method returns early.
            Thread.sleep(seconds * 1000);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public static void waitSeconds(double seconds) {
        try {
            // The delay is truncated to whole milliseconds: 1.5 gives 1500 ms and 0.0004 gives 0.
            Thread.sleep((int) (seconds * 1000));

        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same delay as waitSeconds(int), but an interrupt is passed to the caller.
     */
    public static void waitSecondsEx(int seconds) throws InterruptedException {
        Thread.sleep(seconds * 1000);
    }

    /**
     * Copies a jar held in Main's resources to a temporary file, finds its manifest and returns
     * every line of it in order. The do-while also adds the null that ends the file, so the vector
     * always ends with a null element.
     */
    public static Vector<String> redosledKreiranjaTabela() throws IOException {
        Vector<String> tables = new Vector<String>(0);
        String NORVERIO_PGDUMP_JAR = "class://org.norverio.Main/org/norverio/res/norverio-pgdump.jar";
        URL url = new URL(NORVERIO_PGDUMP_JAR);
        InputStream is = url.openStream();
        // The given name is only a prefix; the temporary file gets the default suffix. It is
        // deleted both at JVM exit and explicitly at the end of this method.
        File fname = File.createTempFile("norverio-pgdump-temp.jar", null);
        fname.deleteOnExit();
        String tmpfile = fname.getAbsolutePath();
        // Copied byte by byte through buffered streams; both streams are closed once the copy
        // completes.
        InputStream inBuffer = new BufferedInputStream(is);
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
            } catch (IOException ex) {
            }
        }

        if (outBuffer != null) {
            try {
                outBuffer.close();
            } catch (IOException ex) {
            }
        }

        JarFile jarFile = new JarFile(tmpfile);
        Enumeration jents = jarFile.entries();
        byte[] jbuf = new byte[8092];
        while (jents.hasMoreElements()) {
            JarEntry entry = (JarEntry) jents.nextElement();
            String jarName = entry.getName();
            int posSeparator = jarName.lastIndexOf('/');
            // Only the last path segment is compared in lower case, so the first entry named
            // manifest.mf in any folder and any letter case is read.
            String strKey = jarName.substring(posSeparator + 1).toLowerCase();
            if (strKey.equals("manifest.mf")) {
                InputStream ijars = jarFile.getInputStream(entry);
                BufferedReader br = new BufferedReader(new InputStreamReader(ijars));
                String line = null;
                do {
                    line = br.readLine();
                    tables.add(line);
                } while (line != null);
                break;

            }
        }
        jarFile.close();
        fname.delete();
        return tables;
    }

    /**
     * Returns the full version() text and throws SQLException with SQLState "min_db_version" when
     * the major and minor numbers are below 8.2.
     */
    public static String getPostgreSQLServerVersion(Connection conn) throws SQLException {
        Statement stmt = null;
        ResultSet rset = null;
        String postgreSQLServerVersion = "";
        int version = 0, subversion = 0;
        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery("select version()");
            if (rset.next()) {
                postgreSQLServerVersion = rset.getString(1);
                // The major number is taken from offset 11, just after the product name and a
                // space, up to the first dot; "PostgreSQL 9.6.3 on ..." gives pos 12 and major 9.
                int pos = postgreSQLServerVersion.indexOf('.');
                if (pos > 11) {// PostgreSQL je dugo ime
                    String sversion = postgreSQLServerVersion.substring(11, pos);
                    version = Integer.valueOf(sversion);
                    // Digits after that dot form the minor number: for 9.6.3 the scan stops at the
                    // second dot and gives 6, and "10.4" gives 10 and 4.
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
            // If the text has no dot past offset 11, version stays 0 and this check throws.
            if (version < 8 || (version == 8 && subversion < 2)) {
                throw new java.sql.SQLException("Potrebno je da verzija PostgreSQL Server-a bude minimalno 8.2", "min_db_version");
            }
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

    /**
     * Writes the resource into outPath under the last path segment of the URL. An existing file is
     * deleted when deleteIfExists is set, and otherwise an NorverioException is thrown.
     */
    public static void copyResourceToUserFileSystem(URL url, String outPath, boolean deleteIfExists) throws Exception {
        File fx = new File(outPath);
        // mkdirs() ne daje istinu ako direktorijum vec postoji
        fx.mkdirs();
        // The file name is the last segment of the URL path, so .../res/logo.png with outPath
        // /tmp/x gives /tmp/x/logo.png.
        String path = outPath + (outPath.endsWith("/") ? "" : "/");
        path += url.getFile().substring(url.getFile().lastIndexOf("/") + 1);
        File file = new File(path);
        boolean exist = file.exists();
        // An existing file is deleted only when deleteIfExists is set; the delete result is not
        // checked, and the new FileOutputStream overwrites the file anyway.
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
            // Bytes are copied one at a time through buffered streams, and both streams are closed
            // in finally.
            outBuffer = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int bytedata = inBuffer.read();
                if (bytedata == -1) {
                    break;
                }
                outBuffer.write(bytedata);
            }
        } finally {
            if (inBuffer != null) {
                try {
                    inBuffer.close();
                } catch (IOException ex) {
                }
            }

            if (outBuffer != null) {
                try {
                    outBuffer.close();
                } catch (IOException ex) {
                }
            }
        }
        return;
    }

    /**
     * Accepts whatever Double.parseDouble accepts, including "NaN", "1e3" and values with spaces
     * around them; null or empty gives false.
     */
    public static boolean isNumeric(String pattern) {
        try {
            Double.parseDouble(pattern);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Only values in int range pass, so "2147483648" gives false; null gives false.
     */
    public static boolean isInteger(String pattern) {
        try {
            Integer.parseInt(pattern);
            return true;
        } catch (Throwable ex) {
        }
        return false;
    }

    /**
     * Returns the ASCII digits at the start of the string: "123abc" gives "123", while "abc" and
     * "" give null; a null argument throws NullPointerException.
     */
    public static String getLeadingNumber(String pattern) {
        String result = "";
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c >= '0' && c <= '9') {
                result += c;
            } else {
                break;
            }
        }
        return result.equals("") ? null : result;
    }

    /**
     * Scales to fit inside the target box while keeping the aspect ratio, with integer division.
     */
    public static Image getScaledInstance(Image img, int targetWidth, int targetHeight, int hints) {
        int imgW = img.getWidth(null), imgH = img.getHeight(null);
        // Width first, then height: 800x600 into 400x400 gives 400x300 after the first step, and
        // the second step leaves it unchanged.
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

    /**
     * Reads a UTF-8 text file into a list of lines without their line terminators.
     */
    public static ArrayList<String> fileToArray(String filename) throws Exception {
        File f = new File(filename);
        BufferedReader in = null;
        ArrayList<String> arr = new ArrayList<String>();
        try {
            in = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
            String readLine = null;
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

    /**
     * Writes the strings back to back in UTF-8 with no separator, so lines from fileToArray come
     * out joined unless the caller adds the newlines.
     */
    public static void arrayListToFile(ArrayList<String> arr, String filename) throws Exception {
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

    /**
     * Streams the file through MD5 in 8 KB blocks. I/O errors become RuntimeException, and a
     * failure while closing also throws.
     */
    public static String MD5File(String filename) throws java.security.NoSuchAlgorithmException, java.io.FileNotFoundException {

        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
        File f = new File(filename);
        InputStream is = new FileInputStream(f);
        byte[] buffer = new byte[8192];
        int read = 0;
        try {
            while ((read = is.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            // BigInteger.toString(16) drops leading zeros, so the result can be shorter than 32
            // digits, unlike convertToMD5.
            BigInteger bigInt = new BigInteger(1, md5sum);
            String output = bigInt.toString(16);
            return output;
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file " + filename + " for MD5", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                throw new RuntimeException("Unable to close input stream " + filename + " for MD5 calculation", e);
            }
        }
    }

    /**
     * Reads a whole file into a byte array sized from File.length(), using a single read call.
     */
    public static byte[] fileToByteArray(String filename) throws FileNotFoundException, IOException {
        File f = new File(filename);
        InputStream is = null;
        try {
            is = new FileInputStream(f);
            byte[] buffer = new byte[(int) f.length()];
            is.read(buffer);
            return buffer;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Creates or overwrites the file with buf and returns the File object.
     */
    public static File byteArrayToFile(String filename, byte[] buf) throws FileNotFoundException, IOException {
        File f = new File(filename);
        OutputStream os = null;
        try {
            os = new FileOutputStream(f);
            os.write(buf);
            return f;
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    /**
     * Makes office classes loadable at run time. On Windows it finds the installation through the
     * registry and may add native directories to the system PATH; elsewhere it uses fixed
     * directories. Then it adds every jar it finds to the system class loader and prints the full
     * class path.
     */
    public static void setOpenoffice(boolean windows) throws Exception {
        String instalacijaOO = "";
        if (windows) {
            // No executable found means the method logs and returns without changing any path.
            String xx = getOpenOfficeAppPath();
            if (xx == null) {
                AL.logInfo("\n OPENOFFICE NIJE INSTALIRAN !!!!\n");
                return;
            }
            setOfficeWindowLibraryPath();
            // The install root is the text before "program\soffice.exe"; for example
            // C:\Apps\Office\program\soffice.exe gives C:\Apps\Office\.
            instalacijaOO = xx.substring(0, xx.lastIndexOf("program\\soffice.exe"));
        } else {
            // On other systems a fixed native directory is added to the library search path and a
            // fixed jar directory is used.
            AL.addDirToJavaLibraryPath("/usr/lib/openoffice/basis-link/program");
            instalacijaOO = "/usr/share/java/openoffice/";
        }
        AL.logInfo("\n INSSTAL DIR OPENOFFICE :" + instalacijaOO);
        String putanja_za_officebean_unoil;
        String putanja_za_Juh_Jurt_Ridl;
        if (windows) {
            // On Windows the jars come from two subfolders of the install root; elsewhere all five
            // sit in one directory.
            putanja_za_officebean_unoil = instalacijaOO + "Basis" + File.separator + "program" + File.separator + "classes";
            putanja_za_Juh_Jurt_Ridl = instalacijaOO + "URE" + File.separator + "java";
        } else {
            putanja_za_officebean_unoil = instalacijaOO;
            putanja_za_Juh_Jurt_Ridl = instalacijaOO;
        }


        String beanJar = putanja_za_officebean_unoil + File.separator + "officebean.jar";
        String path = "";

        // Each missing jar is only logged, so a partial set is loaded without an error.
        if (!AL.dalPostojiFile(beanJar)) {
            AL.logInfo("\nNe postoji: " + beanJar);
        } else {
            AL.addOpenofficeJARtoPath(beanJar);
        }

        String unoilJar = putanja_za_officebean_unoil + File.separator + "unoil.jar";
        if (!AL.dalPostojiFile(unoilJar)) {
            AL.logInfo("\nNe postoji: " + unoilJar);
        } else {
            AL.addOpenofficeJARtoPath(unoilJar);
        }

        String juhJar = putanja_za_Juh_Jurt_Ridl + File.separator + "juh.jar";
        if (!AL.dalPostojiFile(juhJar)) {
            AL.logInfo("\nNe postoji: " + juhJar);
        } else {
            AL.addOpenofficeJARtoPath(juhJar);
        }

        String jurtJar = putanja_za_Juh_Jurt_Ridl + File.separator + "jurt.jar";
        if (!AL.dalPostojiFile(jurtJar)) {
            AL.logInfo("\nNe postoji: " + jurtJar);
        } else {
            AL.addOpenofficeJARtoPath(jurtJar);
        }

        String ridlJar = putanja_za_Juh_Jurt_Ridl + File.separator + "ridl.jar";
        if (!AL.dalPostojiFile(ridlJar)) {
            AL.logInfo("\nNe postoji: " + ridlJar);
        } else {
            AL.addOpenofficeJARtoPath(ridlJar);
        }

        // The cast needs the system class loader to be a URLClassLoader; otherwise it throws
        // ClassCastException.
        URLClassLoader sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader();
        URL[] urls = sysloader.getURLs();

        AL.logInfo("\n\nSVI JAR-ovi U PUTANJI\n\n ");
        for (int i = 0; i < urls.length; i++) {
            System.out.println("" + urls[i].toString());
        }
        System.out.println("\n\n");
    }

    /**
     * Checks the machine-wide Path environment value in the registry for three fixed office
     * directories, puts any missing ones in front of it, writes the value back as an expandable
     * string and offers a restart.
     */
    private static void setOfficeWindowLibraryPath() throws Exception {
        boolean postojiOfficeBeanDLL = false, postojiOfficeBeanDLL_3_2 = false, postojiOfficeBeanDLLDEPEN = false;

        String path = Registry.getStringValue(Registry.REGISTRY_ROOT_KEY.LOCAL_MACHINE, ROOT_KEY_PATH, KEY_PATH);
        if (path != null) {
            String dodaj = "";
            // Entries are compared exactly after trimming, so a directory written with a trailing
            // backslash or different letter case counts as missing.
            String[] paths = path.split(";");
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
            } else {
                // Each missing directory is put in front of the ones found before it, so with all
                // three missing the order is DEPEN, then 3_2, then DLL, then the old Path.
                dodaj = PUTANJA_ZA_OFFICEBEAN_DLL + ";" + dodaj;
            }

            if (postojiOfficeBeanDLL_3_2) {
                AL.logInfo("\n\nU PATH-u JE:\n " + PUTANJA_ZA_OFFICEBEAN_DLL_3_2);
            } else {
                dodaj = PUTANJA_ZA_OFFICEBEAN_DLL_3_2 + ";" + dodaj;
            }

            if (postojiOfficeBeanDLLDEPEN) {
                AL.logInfo("\n\nU PATH-u JE:\n " + PUTANJA_ZA_OFFICEBEAN_DLL_DEPEN);
            } else {
                dodaj = PUTANJA_ZA_OFFICEBEAN_DLL_DEPEN + ";" + dodaj;
            }

            // Nothing missing means no registry write and no dialog.
            if (dodaj.trim().isEmpty()) {
                return;
            }
            path = dodaj + ";" + path;
            Registry.setStringValueRegExpandSz(Registry.REGISTRY_ROOT_KEY.LOCAL_MACHINE, ROOT_KEY_PATH, KEY_PATH, path);

            AL.logInfo("\n\nDODAT PATH!:\n " + path);

            Object[] options = {"Da",
                "Ne"};
            // Button 0 ("Da") means restart; closing the dialog returns -1 and counts as no.
            int n = JOptionPane.showOptionDialog(((javax.swing.JFrame) AL.getMainField("frame")),
                    "Morate restartovati racunar,da bi mogli da koristite openoffice!\n" +
                    "Da li zelite sada da restartujete racunar?",
                    "Upozorenje!",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[1]);
            if (n == 0) {//da
                // Asks the system to reboot; a failure to start the command is only logged.
                String[] cmdArray = new String[]{"shutdown", "-r"};

                try {
                    Runtime.getRuntime().exec(cmdArray);
                } catch (Throwable ex) {
                    AL.logException(ex, false);
                }
                // The JVM exits 10 seconds later whether or not the reboot command started.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(10 * 1000);
                        } catch (Throwable ex) {
                        }
                        System.exit(0);
                    }
                }).start();

            }
        } else {
            AL.logInfo("\n\nPROVERITI DA LI POSTOJI U PATH-u:\n " + PUTANJA_ZA_OFFICEBEAN_DLL + "\n" + PUTANJA_ZA_OFFICEBEAN_DLL_DEPEN);
        }
    }

    public static void addOpenofficeJARtoPath(String path) throws Exception {
        path = "jar:file:///" + path.replace('\\', '/') + "!/";
        AL.addURLtoSystemClassLoader(new URL(path));
    }

    public static boolean dalPostojiFile(String file) {
        File exeFile = new File(file);
        // true only for an existing, readable regular file; every check is logged at info with its
        // result.
        boolean ok = exeFile.exists() && exeFile.isFile() && exeFile.canRead();
        AL.logInfo("\nPOSTOJI FILE---(" + ok + ")---:    " + file);
        return ok;
    }

    /**
     * Turns the detection messages of getOpenOfficeAppPath and checkWinSoftClsApp on or off.
     */
    public static void getOpenOfficeAppPathSetDebug(boolean onoff) {
        openOfficeAppPathDebug = onoff;
    }

    /**
     * Determine whether the OS is a supported Unix system, and if so return the OS name.
     * 
     * @return the name of the Unix OS, or null if not supported
     */
    private static String checkSupportedUnix() {
        if (System.getProperty("os.name").toLowerCase().indexOf("linux") >= 0) {
            return "GNU/Linux";
        }
        // this isn't comprehensive!
        return null;
    }

    /**
     * Get the application path for execution. The application must be in the PATH environment variable or you must give the
     * full path to the executable.
     * 
     * @return If on Unix, this method will return the command to use in order to execute it. "ooffice" and "soffice" are accepted.
     *         If on Windows, this method will return the full path to the executable "soffice.exe".
     * 
     */
    public static String getOpenOfficeAppPath() {
        // Windows?
        if (System.getProperty("os.name").toLowerCase().indexOf("windows") >= 0) {
            // On Windows a cached path is returned at once; LOCAL_MACHINE is searched before
            // CURRENT_USER.
            getOpenOfficeAppPathDebug("getAppPath: Windows launcher");
            // use the previsouly detected application
            if (winApp != null) {
                getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: Using previously detected application: " + winApp);
                return winApp;
            }
            // in LOCAL_MACHINE then in CURRENT_USER
            winApp = checkWinSoftClsApp(Registry.REGISTRY_ROOT_KEY.LOCAL_MACHINE);
            // A failed search is not cached, so each later call searches the registry again.
            if (winApp == null) {
                winApp = checkWinSoftClsApp(Registry.REGISTRY_ROOT_KEY.CURRENT_USER);
            }
            // A found path is cached in winApp, so the registry is searched once per run.
            if (winApp != null) {
                return winApp;
            }
            getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: Unable to find OpenOffice.org executable");
            return null;
        }
        String unixOs;
        // Unix?
        if ((unixOs = checkSupportedUnix()) != null) {
            getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: UNIX (" + unixOs + ") launcher");
            // use the previsouly detected application
            if (unixApp != null) {
                getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: Using previously detected application: " + unixApp);
                return unixApp;
            }
            // Check for availability of soffice first.
            try {
                // The which exit code decides: 0 means found. Only the command name is returned
                // and cached, not its full path, with soffice preferred over ooffice.
                if (Runtime.getRuntime().exec("which soffice").waitFor() == 0) {
                    getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: Found soffice");
                    unixApp = "soffice";
                    return unixApp;
                }
                if (Runtime.getRuntime().exec("which ooffice").waitFor() == 0) {
                    getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: Found ooffice");
                    unixApp = "ooffice";
                    return unixApp;
                }
            } catch (IOException e2) {
                // The one-argument logException also shows the error dialog.
                AL.logException(e2);
                return null;
            } catch (InterruptedException e3) {
                AL.logException(e3);
                return null;
            }
            getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: Unable to find OpenOffice.org executable");
            return null;
        }
        getOpenOfficeAppPathDebug(" getOpenOfficeAppPath: Unsupported operating system: " + System.getProperty("os.name"));
        return null;
    }

    /**
     * Looks up the OpenOffice.org executable in the Windows registry, first under SOFTWARE\OpenOffice.org\OpenOffice.org,
     * then under Software\Classes\Applications.
     * 
     * @param root entry in the Windows Registry HKEY_LOCAL_MACHINE or HKEY_CURRENT_USER
     * @return full path to the detected application or null if not detected
     */
    private static String checkWinSoftClsApp(Registry.REGISTRY_ROOT_KEY root) {
        // single level enum
        try {
            // First the subkeys of the product key, each with a Path value; then the application
            // keys, each with the value named by SH_ED_COM.
            String[] appKey = Registry.getSubKeys(root, OPENOFFICE);
            // Versions are sorted as strings and the first readable file wins, so "10.0" comes
            // before "3.2".
            AbstractList<String> versions = new LinkedList<String>();
            if (appKey != null) {
                getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Got key " + root + OPENOFFICE);
                for (String key : appKey) {
                    getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Found " + OPENOFFICE + "\\" + key);
                    versions.add(key);
                }
                Collections.sort(versions);
                for (String key : versions) {
                    // [FULL PATH of exe]
                    final String exePath = Registry.getStringValue(root, OPENOFFICE + "\\" + key + "\\", "Path");
                    // A version without a Path value is skipped; a path to a missing or unreadable
                    // file is logged and the next version is tried.
                    if (exePath != null) {
                        getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Checking " + key + " [" + exePath + "]");
                        File exeFile = new File(exePath);
                        boolean ok = exeFile.exists() && exeFile.isFile() && exeFile.canRead();
                        exeFile = null;
                        if (ok) {
                            getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Postoji FILE = " + exePath);
                            return exePath;
                        } else {
                            getOpenOfficeAppPathDebug(" checkWinSoftClsApp: NE postoji FILE = " + exePath);
                        }
                    }
                }
            }
            appKey = Registry.getSubKeys(root, SOFT_CLS_APP);
            versions = new LinkedList<String>();
            if (appKey != null) {
                getOpenOfficeAppPathDebug("checkWinSoftClsApp: Got key " + root + SOFT_CLS_APP);
                for (String key : appKey) {
                    // Only application subkeys whose name starts with "OpenOffice.org" are tried.
                    if (key.startsWith("OpenOffice.org")) {
                        getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Found " + SOFT_CLS_APP + "\\" + key);
                        versions.add(key);
                    }
                }
                Collections.sort(versions);
                for (String key : versions) {
                    // HKEY_LOCAL_MACHINE\Software\Classes\Applications\OpemOffice.org X.X\shell\edit\command\* </br> [FULL PATH of exe]
                    final String exePath = Registry.getStringValue(root, SOFT_CLS_APP + "\\" + key + "\\", SH_ED_COM);
                    if (exePath != null) {
                        getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Checking " + key + " [" + exePath + "]");
                        File exeFile = new File(exePath);
                        boolean ok = exeFile.exists() && exeFile.isFile() && exeFile.canRead();
                        exeFile = null;
                        if (ok) {
                            getOpenOfficeAppPathDebug(" checkWinSoftClsApp: Postoji FILE = " + exePath);
                            return exePath;
                        } else {
                            getOpenOfficeAppPathDebug(" checkWinSoftClsApp: NE postoji FILE = " + exePath);
                        }
                    }
                }
            }
            return null;
        } catch (Exception e2) {
            // Any registry error is logged with the dialog, and the search ends with null.
            AL.logException(e2);
        }
        return null;
    }

    /**
     * Logs OpenOffice detection diagnostic messages when debugging is turned on.
     */
    public static void getOpenOfficeAppPathDebug(String message) {
        if (!openOfficeAppPathDebug) {
            // turned off
            return;
        }
        AL.logInfo("Debug OPENOFFICE: " + message);
    }

    /**
     * Adds u to the system class loader by calling its protected addURL method through reflection;
     * classes already on the path are still found first, since the new URL goes at the end.
     */
    public static void addURLtoSystemClassLoader(URL u) throws Exception {

        // The cast needs the system class loader to be a URLClassLoader; every reflection failure
        // passes to the caller.
        URLClassLoader sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader();
        sysloader.getURLs();
        Class sysclass = URLClassLoader.class;

        Class[] parameters = new Class[]{
            URL.class
        };

        Method method = sysclass.getDeclaredMethod("addURL", parameters);
        method.setAccessible(true);
        // invoke wraps any exception from addURL in InvocationTargetException.
        method.invoke(sysloader, u);
    }

    public static void addURLtoExtensionClassLoader(URL u) throws IOException {
        // The extension loader is the parent of the system loader and must also be a
        // URLClassLoader; after adding, all its URLs are logged.
        URLClassLoader sysloader = (URLClassLoader) ClassLoader.getSystemClassLoader().getParent();
        Class sysclass = URLClassLoader.class;
        Class[] parameters = new Class[]{
            URL.class
        };
        try {
            Method method = sysclass.getDeclaredMethod("addURL", parameters);
            method.setAccessible(true);
            method.invoke(sysloader, u);
            for (URL url : sysloader.getURLs()) {
                AL.logInfo("Extension ClassPath member: " + url.getFile());
            }
        } catch (Throwable t) {
            // Every failure, the cast excepted, is wrapped in one IOException.
            throw new IOException("Error, could not add URL to system classloader", t);
        }
    }

    /**
     * Extends the native library search list by replacing ClassLoader's private static usr_paths
     * array with a copy that has s appended; later native library loads then search it too.
     */
    public static void addDirToJavaLibraryPath(String s) throws IOException {
        try {
            // This enables the java.library.path to be modified at runtime
            Field field = ClassLoader.class.getDeclaredField("usr_paths");
            field.setAccessible(true);
            // The array is read directly; the exact string s must not already be present, or
            // nothing changes.
            String[] paths = (String[]) field.get(null);

            boolean postoji = false;

            for (int i = 0; i < paths.length; i++) {
                if (s.equals(paths[i])) {
                    postoji = true;
                }
                System.out.println("JAVA_LIBRARY_PATH=" + paths[i]);
            }

            // Every entry is printed before this check, even when s is already present.
            if (postoji) {
                return;
            }

            // A new array one element longer is built and set, rather than the old array being
            // changed.
            String[] tmp = new String[paths.length + 1];
            System.arraycopy(paths, 0, tmp, 0, paths.length);
            tmp[paths.length] = s;
            field.set(null, tmp);
        } catch (IllegalAccessException e) {
            // Both reflection failures become IOException with a fixed message and no cause.
            throw new IOException("Failed to get permissions to set library path");
        } catch (NoSuchFieldException e) {
            throw new IOException("Failed to get field handle to set library path");
        }
    }

    /**
     * Deletes a directory together with its contents without following symbolic links.
     * 
     * @param dir
     *            directory to delete.
     * @return true if deletion is ok, otherwise false.
     */
    public static boolean safeDeleteDir(File dir) {
        // to see if this directory is actually a symbolic link to a directory,
        // we want to get its canonical path - that is, we want to get the path
        // of the actual directory that it points to.
        File candir;
        // A path with "." or ".." segments also has a canonical form that differs from its
        // absolute form, so new File("a/../b") returns false without deleting anything.
        try {
            candir = dir.getCanonicalFile();
        } catch (IOException e) {
            return false;
        }
        // a symbolic link has a different canonical path than its actual path,
        // unless it's a link to itself
        if (!candir.equals(dir.getAbsoluteFile())) {
            // this file is a symbolic link, and there's no reason for us to
            // follow it, because then we might be deleting something outside of
            // the directory we were told to delete.
            return false;
        }
        // now we go through all of the files and subdirectories in the
        // directory and delete them one by one
        File[] files = candir.listFiles();
        // listFiles returns null for a non-directory or unreadable directory; then only the final
        // delete of dir is tried.
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                // in case this directory is actually a symbolic link, or it's
                // empty, we want to try to delete the link before we try
                // anything
                boolean deleted = file.delete();
                if (!deleted) {
                    // deleting the file failed, so maybe it's a non-empty
                    // directory
                    if (file.isDirectory()) {
                        // The result of the inner call is ignored; anything left inside makes the
                        // final delete of this directory fail and return false.
                        safeDeleteDir(file);
                    }
                }
            }
        }

        // now that we tried to clear the directory out, we can try to delete it
        // again
        return dir.delete();
    }

    /**
     * Returns the prefix, a dash and 17 digits of the current local time: year (4), month (2), day
     * (2), hour in 24-hour form (2), minute (2), second (2) and millisecond (3); two calls in the
     * same millisecond give the same name.
     */
    public static String createTempName(String prefix) {
        GregorianCalendar date = new GregorianCalendar();
        int day = date.get(GregorianCalendar.DAY_OF_MONTH);
        // Calendar months count from 0, hence the +1 so the month prints as 01 to 12.
        int mon = date.get(GregorianCalendar.MONTH) + 1;
        int year = date.get(GregorianCalendar.YEAR);
        int hour = date.get(GregorianCalendar.HOUR_OF_DAY);
        int minute = date.get(GregorianCalendar.MINUTE);
        int sec = date.get(GregorianCalendar.SECOND);
        int msec = date.get(GregorianCalendar.MILLISECOND);
        String str = String.format("%s-%04d%02d%02d%02d%02d%02d%03d", prefix, year, mon, day, hour, minute, sec, msec);
        return str;
    }

    /**
     * Opens the help window at topic id, or at "top" when id is empty. The help broker is built
     * once and stored back into the static main field hb, and every error is logged at info with
     * no dialog.
     */
    public static void norverioGuideStart(String id) {
        try {
            HelpBroker hb = (HelpBroker) AL.getMainField("hb");
            java.util.Locale aLocale = (java.util.Locale) AL.getMainField("aLocale");
            // With no stored broker, the help set is read from the guide's .hs resource through
            // the guide class's loader, and the broker gets the main locale.
            if (hb == null) {
                // find the jar file containing the helpset
                NorverioGuide ag = new NorverioGuide();
                ClassLoader loader = ag.getClass().getClassLoader();
                URL url = AL.getURLForNorverioJar("org.norverio.guide.NorverioGuide", "org/norverio/guide/NorverioGuide.hs");
                HelpSet hs = new HelpSet(loader, url);
                hb = hs.createHelpBroker();
                hb.setLocale(aLocale);
                try {
                    // The same lazy load of Main$ac as in getMainField; set(null, ...) works only
                    // because hb is a static field.
                    if (cMain == null) {
                        Class mainClass = main.getClass();
                        cMain = Class.forName("org.norverio.Main$ac", false, mainClass.getClassLoader());
                    }
                    Field f = cMain.getField("hb");
                    f.set(null, hb);
                } catch (Exception e) {
                    throw new IllegalArgumentException("AL.getMainField");
                }
            }
            // A null id throws NullPointerException here, which the outer catch logs.
            if (!id.equals("")) {
                hb.setCurrentID(id);
            } else {
                hb.setCurrentID("top");
            }
            hb.setDisplayed(true);
        } catch (Exception ee) {
            // Type 0 is LOG_INFO, so help failures are logged at info and show no dialog.
            AL.logException(ee, "NorverioGuide", 0);
        }
    }

    /**
     * Bounds of the default screen's default configuration, in virtual-desktop coordinates.
     */
    public static Rectangle getDefaultScreenBounds() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();
    }

    public static Rectangle getVirtualBounds() {
        // The start rectangle sits at (0,0) with size zero, and union keeps it, so the result
        // always includes the point (0,0).
        Rectangle virtualBounds = new Rectangle();
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] gs = ge.getScreenDevices();

        // Joins the bounds of every configuration of every screen into one rectangle.
        for (GraphicsDevice gd : gs) {
            GraphicsConfiguration[] gc = gd.getConfigurations();
            for (GraphicsConfiguration graphicsConfiguration : gc) {
                virtualBounds = virtualBounds.union(graphicsConfiguration.getBounds());
            }
        }
        return virtualBounds;
    }

    public static Rectangle getCorrectedVirtualBounds(Rectangle rect) {
        // shifts the rectangle relative to the origin of the default screen
        Rectangle correctedVirtualBounds = new Rectangle(rect);
        // Moves rect so its coordinates are measured from the default screen's corner: with that
        // screen at (1280, 0), a rect at (0, 0) becomes (-1280, 0).
        Point p = getDefaultScreenBounds().getLocation();
        correctedVirtualBounds.setLocation(
                (int) (correctedVirtualBounds.getX() - p.getX()),
                (int) (correctedVirtualBounds.getY() - p.getY()));
        return correctedVirtualBounds;
    }

    /**
     * Reads keys named "NorverioFont_X", "NorverioFontStyle_X" and "NorverioFontSize_X" from preferences
     * and applies them to UIManager "X.font". Then every font in the map is re-put into UIManager
     * as a new FontUIResource.
     */
    public static void setNorverioFonts() throws BackingStoreException {
        // The node path comes from NorverioConstants; NorverioPersistentPreferences prepares it
        // before the font keys are read.
        Preferences aPrefs = null;
        aPrefs = Preferences.userRoot().node(NorverioConstants.NORVERIO_PREFS);
        NorverioPersistentPreferences.initPreferences(aPrefs);
        boolean asoftid = aPrefs.getBoolean("norverio_id", false);

        // Map from UIManager key such as "Label.font" to the font data held for it; the second
        // pass rebuilds every entry in it.
        Map<String, NorverioFontData> uiFonts = NorverioFontSelection.getAllUIFontResources();

        // attempt to restore any norverio font selections from the preferences if fonts have their perspective Norverio prefs set
        Map<String, String> prefFontName = new TreeMap<String, String>();
        Map<String, String> prefFontStyle = new TreeMap<String, String>();
        Map<String, String> prefFontSize = new TreeMap<String, String>();

        // Keys are split on "_": NorverioFont_Label gives component "Label"; only the second part
        // is kept, so any further "_" parts are dropped.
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
            // The UIManager value must be a FontUIResource or the cast throws; a missing key is
            // skipped.
            if (uiFont == null) {
                continue;
            }

            String fname = prefFontName.get(el);
            if (fname.equals("")) {
                continue;
            }
            int style;
            String xx = prefFontStyle.get(el);
            // An empty style keeps the current one; otherwise it is parsed as the integer Font
            // style, for example 1 for bold.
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

            // If name, style and size all match the current font, nothing is changed.
            if (style == uiFont.getStyle() && size == uiFont.getSize() && fname.equals(uiFont.getName())) {
                continue;

            }
            // if java font parameters have differ from Norverio font data we put Norverio font data into the UIFont
            FontUIResource thisFont = new FontUIResource(fname, style, size);
            // The new font goes into UIManager at once and also into the map, so the second pass
            // keeps the change.
            UIManager.put(key, thisFont);
            // we put them also into map
            NorverioFontData afd = new NorverioFontData(key, fname, size, style);
            uiFonts.put(key, afd);

        }

        // After the preference maps are released, a second pass puts a fresh FontUIResource built
        // from the map data for every key back into UIManager.
        prefFontSize = null;
        prefFontStyle = null;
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

    /**
     * Centers aWindow over frame, then moves it inside the primary screen size. frame must be
     * showing, or getLocationOnScreen throws IllegalComponentStateException.
     */
    public static void centerWindow(JFrame frame, Window aWindow) {
        Dimension parent = frame.getSize();
        Dimension window = aWindow.getSize();
        int xCoord, yCoord;
        // A frame at (100, 100) of size 800x600 with a 400x300 window gives x = 100 + 400 - 200 =
        // 300 and y = 100 + 300 - 150 = 250.
        xCoord = frame.getLocationOnScreen().x + (parent.width / 2 - window.width / 2);
        yCoord = frame.getLocationOnScreen().y + (parent.height / 2 - window.height / 2);

        // compensate for off screen areas
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // A right edge past the screen is pulled back: window width 400 at x 800 on a 1024-wide
        // screen gives excess 176 and x 624.
        int xOffScreenExcess = xCoord + window.width - screen.width;
        if (xOffScreenExcess > 0) {
            xCoord -= xOffScreenExcess;
        }

        // The left clamp runs after the right one, so a window wider than the screen ends at x =
        // 0.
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
    }

    /**
     * Caches the table names for the last NorverioTaskData it saw. A hit returns the cached value
     * without a query, even if an earlier query found no row.
     */
    public static String getPDATabelaNaloga(NorverioTaskData td) throws Exception {
        // The cache is keyed by task data only and not by warehouse, so names stored by a
        // ZaMagacin call are returned here for the same td.
        if (pdaTd != null && pdaTd.equals(td)) {
            return pdaTabelaNaloga;
        } else {
            // Reads the first mc_config row for the task's sub-company name, inside a savepoint,
            // and fills both cached table names.
            String podfirma = td.getNorverioGroupInfo().getPodfirmaNaziv();
            String sql = "select * from mc_config where norverio_podfirma=?";
            ResultSet rs = null;
            rs = AL.executePreparedQueryWithSavePoint(td.getConn(), sql, String.valueOf(podfirma));
            // With no row, pdaTd is not updated, so the next call queries again, and the returned
            // name is whatever was cached before.
            if (rs.next()) {
                pdaTabelaNaloga = rs.getString("nalog_table_ime");
                pdaTabelaStavki = rs.getString("stavke_table_ime");
                pdaTd = td;
            }
            // closeResultSet also closes the statement created by
            // executePreparedQueryWithSavePoint.
            AL.closeResultSet(rs);
            return pdaTabelaNaloga;
        }
    }

    // getPDATabelaNaloga koju tako treba promeniti,uzeti u obzir i magacin iz naloga svakako !
    // ova za specijalne slucajeve(direktan poziv...) 
    public static String getPDATabelaNalogaZaMagacin(NorverioTaskData td, String magacin) throws Exception {
        // Both keys are required: null task data or a null warehouse throws before any lookup.
        if (td == null) {
            throw new Exception("NorverioTaskData = null: nije moguce odrediti podfirmu");
        }
        if (magacin == null) {
            throw new Exception("Magacin = null: nije definisan magacin");
        }
        // A hit needs the same task data and the same warehouse as the last successful lookup.
        if (pdaTd != null && pdaTd.equals(td) && pdaMagacin != null && pdaMagacin.equals(magacin)) {
            return pdaTabelaNaloga;
        } else {
            String podfirma = td.getNorverioGroupInfo().getPodfirmaNaziv();
            String sql = "select * from mc_config where norverio_podfirma=? and magacin=?";
            ResultSet rs = null;
            // Cleared before the query, so no matching row returns null, while pdaTd, pdaMagacin
            // and pdaTabelaStavki keep their old values.
            pdaTabelaNaloga = null;
            rs = AL.executePreparedQueryWithSavePoint(td.getConn(), sql, String.valueOf(podfirma), magacin);
            if (rs.next()) {
                pdaTabelaNaloga = rs.getString("nalog_table_ime");
                pdaTabelaStavki = rs.getString("stavke_table_ime");
                pdaTd = td;
                pdaMagacin = magacin;
            }
            AL.closeResultSet(rs);
            return pdaTabelaNaloga;
        }
    }

    /**
     * Companion of getPDATabelaNaloga, sharing its cache and query, and returning the items table
     * name.
     */
    public static String getPDATabelaStavki(NorverioTaskData td) throws Exception {
        if (pdaTd != null && pdaTd.equals(td)) {
            return pdaTabelaStavki;
        } else {
            // On a miss the same query refreshes both names, so a later getPDATabelaNaloga for the
            // same td is answered from the cache.
            String podfirma = td.getNorverioGroupInfo().getPodfirmaNaziv();
            String sql = "select * from mc_config where norverio_podfirma=?";
            ResultSet rs = null;
            rs = AL.executePreparedQueryWithSavePoint(td.getConn(), sql, String.valueOf(podfirma));
            if (rs.next()) {
                pdaTabelaNaloga = rs.getString("nalog_table_ime");
                pdaTabelaStavki = rs.getString("stavke_table_ime");
                pdaTd = td;
            }
            AL.closeResultSet(rs);
        }
        return pdaTabelaStavki;
    }

    /**
     * Companion of getPDATabelaNalogaZaMagacin, returning the items table name for the task data
     * and warehouse.
     */
    public static String getPDATabelaStavkiZaMagacin(NorverioTaskData td, String magacin) throws Exception {
        if (td == null) {
            throw new Exception("NorverioTaskData = null: nije moguce odrediti podfirmu");
        }
        if (magacin == null) {
            throw new Exception("Magacin = null: nije definisan magacin");
        }
        if (pdaTd != null && pdaTd.equals(td) && pdaMagacin != null && pdaMagacin.equals(magacin)) {
            return pdaTabelaStavki;
        } else {
            String podfirma = td.getNorverioGroupInfo().getPodfirmaNaziv();
            String sql = "select * from mc_config where norverio_podfirma=? and magacin=?";
            ResultSet rs = null;
            // Cleared before the query, so no matching row returns null here while the orders name
            // stays as cached.
            pdaTabelaStavki = null;
            rs = AL.executePreparedQueryWithSavePoint(td.getConn(), sql, String.valueOf(podfirma), magacin);
            if (rs.next()) {
                pdaTabelaNaloga = rs.getString("nalog_table_ime");
                pdaTabelaStavki = rs.getString("stavke_table_ime");
                pdaTd = td;
                pdaMagacin = magacin;
            }
            AL.closeResultSet(rs);

        }
        return pdaTabelaStavki;
    }

    /**
     * PID-a of current process
     * @return PID
     */
    public static long getPID() {
        if (PID == -1L) {
            // The native call is chosen by OS name and reached through JNA; only the interface
            // used is initialized, so only its library is loaded.
            if (AL.OS_NAME.toLowerCase().indexOf("windows") != -1) {
                PID = Kernel32Library.INSTANCE.GetCurrentProcessId();
            } else {
                PID = LIBCLibrary.INSTANCE.getpid();
            }
        }
        return PID;
    }

    public static String getPIDFormat() {
        if (AL.PID_FORMAT == null) {
            // Built once, for example ":PID=1234:", and reused in every log line.
            AL.PID_FORMAT = ":PID=" + AL.getPID() + ":";
        }
        return PID_FORMAT;
    }

    /**
     * JNA binding to the Windows kernel library; INSTANCE is loaded when the interface is first
     * used.
     */
    public static interface Kernel32Library extends StdCallLibrary {

        Kernel32Library INSTANCE = (Kernel32Library) Native.loadLibrary("Kernel32", Kernel32Library.class);

        int GetCurrentProcessId();
    }

    /**
     * JNA binding to the C library for getpid on non-Windows systems.
     */
    public interface LIBCLibrary extends Library {

        LIBCLibrary INSTANCE = (LIBCLibrary) Native.loadLibrary("libc", LIBCLibrary.class);

        int getpid();
    }

    /**
     * Returns "class.method(linija:n)" for a frame of the current stack; level 0 is the method
     * that called getCallerMethod, 1 is its caller, and so on.
     */
    public static String getCallerMethod(int level) {
        Throwable t = new Throwable();
        // One is added because frame 0 of the new Throwable is getCallerMethod itself.
        level += 1;
        if (t != null) {
            StackTraceElement[] elements = t.getStackTrace();
            String callerMethodName = "";
            String callerClassName = "";
            int callerMethodLine = 0;
            // A level past the stack depth gives ".(linija:0)".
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

    /**
     * Returns the value of moduleName + ".version" from version.properties in Main's resources; a
     * missing key gives null and a failure is logged and gives "".
     */
    public static String getNorverioModuleVersion(String moduleName) {
        String returnValue = "";
        try {
            URL url = getURLForNorverioJar("org.norverio.Main", "org/norverio/res/version.properties");

            // The properties are assigned before load, so a failed load leaves an empty object
            // cached, and later calls return null without retrying.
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

    public static int getNorverioSimpleOptionPane(java.awt.Component parent, String title, String message, String... options) {

        // A null or empty choice list falls back to "Da" and "Ne", which match SIMPLE_ANSWER_DA
        // and SIMPLE_ANSWER_NE.
        if (options == null || options.length == 0) {
            options = new String[]{"Da", "Ne"};
        }
        if (options.length > 0) {
            // Returns the index of the chosen button, with the first as default, or
            // JOptionPane.CLOSED_OPTION (-1) when the dialog is closed.
            return JOptionPane.showOptionDialog(parent, message, title,
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[0]);
        } else {
            return -1;
        }

    }

    public static boolean isWebStart() {
        boolean isWS = false;
        // Use reflection to prevent compile-time dependency 
        try {
            // Loaded by name through reflection: a missing class, or a lookup that fails outside
            // Web Start, lands in the catch and gives false.
            Class svcManager = Class.forName("javax.jnlp.ServiceManager");
            Method lookup = svcManager.getDeclaredMethod("lookup", String.class);
            // attempt to access object (throws exception if not WS) 
            lookup.invoke(null, "javax.jnlp.BasicService");
            // success, running in WS environment 
            isWS = true;
        } catch (Throwable thr) {
            // failure,not running in WS environment
            isWS = false;
        }
        return isWS;
    }

    public static void invokeAndWait(final Runnable run) {

        // On the event thread the runnable runs at once, because SwingUtilities.invokeAndWait
        // throws an Error when called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            run.run();
        } else {
            try {
                // Elsewhere the caller waits for the event thread; an interrupt or an exception
                // from the runnable is rethrown wrapped in RuntimeException.
                SwingUtilities.invokeAndWait(run);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            } catch (InvocationTargetException ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
