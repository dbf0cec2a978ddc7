package org.norverio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.help.HelpBroker;
import javax.swing.AbstractButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.FontUIResource;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.norverio.jobs.DataJobs;
import org.norverio.jobs.DesktopJobs;
import org.norverio.jobs.DeviceJobs;
import org.norverio.jobs.OfficeJobs;
import org.norverio.jobs.StockJobs;
import org.norverio.library.AL;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioDbUtility;
import org.norverio.library.NorverioDesktopPanel;
import org.norverio.library.NorverioEvent;
import org.norverio.library.NorverioFontData;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioInternalFrame;
import org.norverio.library.NorverioLoginDialog;
import org.norverio.library.NorverioPanelLAF;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioPopupCommandListener;
import org.norverio.library.NorverioServerGroupInfo;
import org.norverio.library.NorverioSignalEvent;
import org.norverio.library.NorverioSplashScreen;
import org.norverio.library.NorverioStatusBar;
import org.norverio.library.NorverioTabbedPane;
import org.norverio.library.NorverioTableHelper;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.PlateCommonDefinitions;
import org.norverio.library.prefs.Util;
import org.norverio.library.prefs.XMLLocalPreferences;
import org.norverio.library.prefs.XMLPreferencesData;

/**
 * The program that starts the library: the fields the library reads by name (AL.getMainField), the
 * static methods it calls by reflection, login, server and firm choice, and the main window.
 */
public class Main {

    /** The fields AL.getMainField reads, typed as the built library classes cast them. */
    public static class ac {
        public static Logger log = Logger.getLogger("org.norverio");
        public static String aLanguage = "sr", aCountry = "RS", languageConstant = "sr", countryConstant = "RS";
        /**
         * Built once, from the initial values: later changes to aLanguage or aCountry do not reach
         * aLocale.
         */
        public static Locale aLocale = new Locale(aLanguage, aCountry);
        public static NorverioGroupInfo tekucagrupa;
        public static JFrame frame;
        public static Boolean testNorverio = Boolean.FALSE;
        public static NorverioStatusBar statusBar;
        public static XMLLocalPreferences aPrefs;
        public static XMLPreferencesData userPrefs, serverPrefs;
        public static Map<String, NorverioFontData> uiFonts = new HashMap<>();
        public static HelpBroker hb;
        public static Hashtable<JScrollPane, NorverioGroupInfo> groups = new Hashtable<>();
        public static String[] args = new String[0];
        public static JSplitPane splitPanel;
        public static JDesktopPane mainPanel;
        public static NorverioPopupCommandListener pml;
        public static NorverioEvent mainSignal = new NorverioEvent();
        public static Boolean closeAllTabsInProgress = Boolean.FALSE;
        public static NorverioSplashScreen assClassLoad;
        public static String NORVERIO_CONNECTION_POOL_NAME = "norverio";
        public static Object NORVERIO_LOG = new File(System.getProperty("user.home"), "norverio/asoftlib.log");
        public static String USER_NAME = System.getProperty("user.name"), USER_HOST = "localhost", USER_HOST_IP = "127.0.0.1",
                OS_NAME = System.getProperty("os.name"), JAVA_VERSION = System.getProperty("java.version"), JDBC_VERSION = "";
    }

    /** The server's name in NorverioServerGroupInfo; its row in the server table is 'default'. */
    static final String SERVER = "default";
    /** The JDBC URL (with user and password) of the database, from a setting. */
    static String jdbcUrl;

    /** Where the divider was when the status bar hid the job list. */
    static int listDivider;

    /** Jobs the left-hand list of each firm opens, by title. */
    public static final Map<String, Job> JOBS = new LinkedHashMap<>();

    static {
        // The list of each firm shows titles in this order. A title registered again replaces the
        // earlier job but keeps its first place.
        DataJobs.register(JOBS);
        DesktopJobs.register(JOBS);
        OfficeJobs.register(JOBS);
        DeviceJobs.register(JOBS);
        StockJobs.register(JOBS);
    }

    /** One job the main window can open for the current firm. */
    public interface Job {
        void open(NorverioGroupInfo grp) throws Exception;
    }

    public static void main(String[] args) throws Exception {
        ac.args = args;
        start();
    }

    /** Everything the program does when started, up to the main window with the firms. */
    static void start() throws Exception {
        installClassUrls();
        jdbcUrl = setting("jdbc", "jdbc:postgresql://localhost:5432/norverio?user=postgres");
        NorverioConstants.NORVERIO_SMTP_HOST = setting("smtp_host", "localhost");
        NorverioConstants.NORVERIO_SMTP_PORT = setting("smtp_port", "25");
        NorverioConstants.NORVERIO_SMTP_SENDER = setting("smtp_sender", ac.USER_NAME + "@localhost");
        // Copies of the values as they stand now; the sender is not copied.
        PlateCommonDefinitions.NorverioMailDefs.SMPT_HOST = NorverioConstants.NORVERIO_SMTP_HOST;
        PlateCommonDefinitions.NorverioMailDefs.SMPT_PORT = NorverioConstants.NORVERIO_SMTP_PORT;
        try {
            InetAddress host = InetAddress.getLocalHost();
            ac.USER_HOST = host.getHostName();
            ac.USER_HOST_IP = host.getHostAddress();
        } catch (IOException e) {
            // localhost stays
        }
        AL.AL_init(new ac()); // the library's own start first: it makes ~/norverio, where the local preferences live
        ac.aPrefs = NorverioPersistentPreferences.localPref;
        AL.setNorverioFonts();
        // Expected as "r,g,b", e.g. "30,60,90". Any other count of parts is ignored. A non-number
        // or a part outside 0-255 throws out of start. Put into UIManager before createFrame, so
        // the desktop pane is built with it.
        String[] boja = ac.aPrefs.get("Desktop.background", "").split(","); // kept by "Boja radne površine"
        if (boja.length == 3) {
            UIManager.put("Desktop.background",
                    new ColorUIResource(Integer.parseInt(boja[0]), Integer.parseInt(boja[1]), Integer.parseInt(boja[2])));
        }
        ac.pml = new NorverioPopupCommandListener() {
            @Override
            public void popupCommand(String tab, NorverioAppl appl) {
                removeFromRightPanel(appl);
            }

            @Override
            public void popupCommand(String tab, boolean select, int pos) {
            }
        };
        // Waits for the frame, because the login dialog uses ac.frame as its owner.
        SwingUtilities.invokeAndWait(Main::createFrame);

        // Closed when start returns; tasks open their own pooled connections (newTask).
        try (Connection conn = DriverManager.getConnection(jdbcUrl)) {
            ac.JDBC_VERSION = conn.getMetaData().getDriverVersion();
            NorverioServerGroupInfo sgi = login(conn);
            // A cancelled login disposes the frame without opening any firm.
            if (sgi == null) {
                ac.frame.dispose();
                return;
            }
            openFirms(sgi, conn);
            // Runs only after login and the firms; a non-numeric pda_port throws here.
            DeviceJobs.startPdaListener(Integer.parseInt(setting("pda_port", "0")));
        }
    }

    /** A URL of the form class://FQCN/path is the resource path of that class. */
    static void installClassUrls() {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"class".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    try {
                        URL r = Class.forName(u.getHost()).getResource(u.getPath());
                        if (r == null) {
                            throw new FileNotFoundException(u.toString());
                        }
                        URLConnection c = r.openConnection();
                        // keeps the class:// URL, so that the page's relative links stay class://
                        return new URLConnection(u) {
                            @Override
                            public void connect() throws IOException {
                                c.connect();
                            }

                            @Override
                            public InputStream getInputStream() throws IOException {
                                return c.getInputStream();
                            }

                            @Override
                            public String getContentType() {
                                return c.getContentType();
                            }
                        };
                    } catch (ClassNotFoundException e) {
                        // openConnection may throw only IOException, so a host that names no class
                        // comes out as one.
                        throw new IOException(e);
                    }
                }
            });
        } catch (Error alreadySet) {
            // a second start in the same JVM keeps the first factory
        }
    }

    /**
     * A setting: the system property norverio.KEY, else KEY= in ~/norverio/norverio.properties, else the
     * default.
     */
    public static String setting(String key, String def) throws IOException {
        // A system property wins, and the file is then not read at all. Otherwise the file is read
        // again on every call.
        String v = System.getProperty("norverio." + key);
        File f = new File(System.getProperty("user.home"), "norverio/norverio.properties");
        if (v == null && f.exists()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            }
            v = p.getProperty(key);
        }
        // "KEY=" with nothing after it gives "", not the default. The default applies only with no
        // file or no such key.
        return v != null ? v : def;
    }

    static void createFrame() {
        ac.frame = new JFrame("Norverio");
        ac.frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        ac.assClassLoad = new NorverioSplashScreen(ac.frame, new JLabel("Norverio"));
        ac.assClassLoad.splash(3);
        ac.statusBar = new NorverioStatusBar(Main::statusBarAction, Main::statusBarAction);
        Runtime r = Runtime.getRuntime();
        // The period is given in seconds and runs on the event thread. The timer is never stopped.
        new Timer(NorverioConstants.MEMORY_STATUS_REFRESH_TIME * 1000,
                e -> ac.statusBar.setMemoryStatus(r.totalMemory(), r.maxMemory(), r.freeMemory())).start();
        ac.mainPanel = new NorverioDesktopPanel() {
            @Override
            public void doLayout() {
                // the firm's task tabs fill the desktop; what the library adds to it floats above them
                for (Component c : getComponentsInLayer(FRAME_CONTENT_LAYER)) {
                    c.setSize(getSize());
                }
            }
        };
        // The empty label holds the left side until openFirms puts the firms there; 260 is pixels.
        ac.splitPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JLabel(), ac.mainPanel);
        ac.splitPanel.setDividerLocation(260);
        ac.frame.getContentPane().add(ac.splitPanel, BorderLayout.CENTER);
        ac.frame.getContentPane().add(ac.statusBar, BorderLayout.SOUTH);
        ac.frame.setSize(1100, 750);
        ac.frame.setLocationRelativeTo(null);
        ac.frame.setVisible(true);
        // On a first start the default look and feel stays.
        if ("alreadyExistPrefs".equals(ac.aPrefs.get("Preferences", ""))) {
            new NorverioPanelLAF().changePLAF(); // the look and feel and theme kept by the last choice
        }
    }

    /** The status bar's buttons, by the action commands the bar sets. */
    static void statusBarAction(ActionEvent e) {
        // Every command, the font ones too, must come from an AbstractButton, since isSelected is
        // read before the switch.
        boolean selected = ((AbstractButton) e.getSource()).isSelected();
        switch (e.getActionCommand()) {
            case "statusbarTBhideDivider": // a split pane keeps no place for a hidden side: the divider comes back
                if (selected) {
                    // A split pane keeps no place for a hidden side, so the place is saved on
                    // hiding. listDivider starts at 0, so showing before any hide puts the divider
                    // at the edge.
                    listDivider = ac.splitPanel.getDividerLocation();
                } else {
                    ac.splitPanel.setDividerLocation(listDivider);
                }
                ac.splitPanel.getLeftComponent().setVisible(!selected);
                break;
            case "statusbarTBclickTabbed":
                NorverioTabbedPane.selectTabOnClick = selected;
                break;
            case "killServer": // its firms' tasks and pools closed, their list off the window
                NorverioServerGroupInfo.getOrCreateServerGroupInfo(SERVER).dismissServerGroup(true);
                ac.splitPanel.setLeftComponent(new JLabel());
                break;
            // Each click moves every user font one point, e.g. 12 to 13. Assigning fd changes only
            // the loop variable; the put is what changes the map.
            default: // fontIncrease, fontDecrease: the user's fonts a size up or down, within NorverioFontData's bounds
                for (NorverioFontData fd : ac.uiFonts.values()) {
                    fd = new NorverioFontData(fd.getUiKey(), fd.getFontName(),
                            fd.getFontSize() + ("fontIncrease".equals(e.getActionCommand()) ? 1 : -1), fd.getFontStyle());
                    ac.uiFonts.put(fd.getUiKey(), fd);
                    UIManager.put(fd.getUiKey(), new FontUIResource(fd.getFontName(), fd.getFontStyle(), fd.getFontSize()));
                }
                // The open windows are refreshed once, after all UIManager entries are set.
                DesktopJobs.osveziProzore();
        }
    }

    /**
     * Asks for the user until korisnik accepts the name and password (or the dialog is cancelled:
     * null). The dialog itself refuses passwords shorter than its minimum.
     */
    static NorverioServerGroupInfo login(Connection conn) throws Exception {
        NorverioTaskData td = new NorverioTaskData();
        td.setConn(conn);
        // The first prompt offers the operating system's user name; after a refusal, the name last
        // typed.
        String user = ac.USER_NAME;
        while (true) {
            NorverioLoginDialog dlg = new NorverioLoginDialog(ac.frame, "Norverio", "Prijava na " + SERVER, false, user);
            if (!dlg.getOkPressed()) {
                return null;
            }
            user = dlg.getUserName();
            String pass = new String(dlg.getPassword());
            if (!NorverioTableHelper.checkUser(td, user, pass)) {
                continue;
            }
            // The new password is stored as the MD5 of its bytes in the platform default charset.
            // pass takes the new one, so the server group carries the password now valid.
            char[] newPass = dlg.getNewPassword();
            if (newPass != null) {
                AL.executePreparedUpdate(conn, "update " + NorverioConstants.NORVERIO_ONLY_SCHEMA
                        + ".korisnik set \"password\"=? where aktivan and vazeci and ime=?",
                        new Object[] {AL.convertToMD5(new String(newPass).getBytes()), user});
                pass = new String(newPass);
            }
            NorverioServerGroupInfo sgi = NorverioServerGroupInfo.getOrCreateServerGroupInfo(SERVER);
            sgi.setServerConnString(jdbcUrl);
            sgi.setImeKorisnika(user);
            try (java.sql.ResultSet rs = AL.executePreparedQuery(conn, "select id from " + NorverioConstants.NORVERIO_ONLY_SCHEMA
                    + ".korisnik where aktivan and vazeci and ime=?", new Object[] {user})) {
                // checkUser has just accepted this name, so a row is taken to exist.
                rs.next();
                sgi.setIdKorisnika(rs.getLong(1));
            }
            sgi.setPassword(pass.getBytes());
            sgi.setDefaultServer(true);
            // Called last, once the connection string, user and password are set.
            sgi.init(conn);
            return sgi;
        }
    }

    /** Opens each firm of the server with its pool; the selected firm's tab is the current group. */
    static void openFirms(NorverioServerGroupInfo sgi, Connection conn) throws Exception {
        for (Long podfirma : sgi.mpodfirmaNaziv.keySet()) {
            NorverioGroupInfo g = new NorverioGroupInfo(SERVER);
            g.setPodfirma(podfirma);
            // A firm that does not init gets no tab and no entry in ac.groups.
            if (!g.init(conn, NorverioConstants.UKLJUCENJE_APLIKACIJE)) {
                continue;
            }
            g.initPrefs(conn);
            JList<String> jobs = new JList<>(JOBS.keySet().toArray(new String[0]));
            jobs.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    if (e.getClickCount() == 2 && jobs.getSelectedValue() != null) {
                        openJob(jobs.getSelectedValue());
                    }
                }
            });
            g.leftScrollPane = new JScrollPane(jobs);
            g.rightTabbedPane = new NorverioTabbedPane();
            // Keyed by the left tab's component, which is what getSelectedComponent returns below.
            ac.groups.put(g.leftScrollPane, g);
            SwingUtilities.invokeAndWait(() -> sgi.getLeftTabbedPane().addTab(g.getPodfirmaNaziv(), g.getGroupIcon(),
                    g.leftScrollPane));
        }
        NorverioTabbedPane left = sgi.getLeftTabbedPane();
        // Registered only after every tab is in: addTab selects the first tab it adds, and that
        // selection must not go through this listener. The listener opens its own connection on
        // each change, because the start connection is closed once start returns.
        left.addChangeListener(e -> {
            try (Connection c = DriverManager.getConnection(jdbcUrl)) {
                selectGroup(ac.groups.get(left.getSelectedComponent()), c);
            } catch (Exception ex) {
                AL.logException(ex, false);
            }
        });
        // The first firm's selection happened before the listener existed, so it is made here, on
        // the start connection.
        selectGroup(ac.groups.get(left.getSelectedComponent()), conn);
        SwingUtilities.invokeAndWait(() -> ac.splitPanel.setLeftComponent(left));
    }

    /** Makes the firm the current group: its preferences and its tabs on the right. */
    static void selectGroup(NorverioGroupInfo g, Connection conn) {
        if (g == null) {
            return;
        }
        ac.tekucagrupa = g;
        try {
            ac.userPrefs = Util.getUserPrefs(g, conn);
            ac.serverPrefs = Util.getServerPrefs(g, conn);
        } catch (Exception ex) {
            AL.logException(ex, false);
        }
        // Only one firm's task tabs sit in the content layer at a time. Components in the other
        // layers stay.
        for (Component c : ac.mainPanel.getComponentsInLayer(JLayeredPane.FRAME_CONTENT_LAYER)) {
            ac.mainPanel.remove(c);
        }
        ac.mainPanel.add(g.rightTabbedPane, JLayeredPane.FRAME_CONTENT_LAYER);
        ac.mainPanel.revalidate();
    }

    /** Opens the job with that title for the current firm; a refusal (rights, data) is shown to the user. */
    public static void openJob(String title) {
        try {
            // An unknown title fails here and is shown like any refusal; a null message is shown
            // as "null".
            JOBS.get(title).open(ac.tekucagrupa);
        } catch (Exception ex) {
            AL.logException(ex, false);
            JOptionPane.showMessageDialog(ac.frame, String.valueOf(ex.getMessage()), title, JOptionPane.ERROR_MESSAGE);
        }
    }

    /** A task of the current firm on its own pooled connection, after the rights check. */
    public static NorverioTaskData newTask(NorverioAutorizacija auth, String title) throws Exception {
        // On a refusal the connection is closed here. On success it belongs to the task and is
        // released by dismissTaskData when its tab closes.
        Connection conn = NorverioDbUtility.openConnection(ac.tekucagrupa.getPoolName(), title);
        try {
            NorverioTaskData td = NorverioTaskData.nextTask(auth, conn, ac.tekucagrupa);
            td.setTitle(title);
            td.setTooltip(title);
            return td;
        } catch (Exception ex) {
            conn.close();
            throw ex;
        }
    }

    /** The application of a task whose panel needs nothing from it: it may always close and ignores signals. */
    public static NorverioAppl plainAppl(NorverioTaskData td) {
        return new NorverioAppl(td) {
            @Override
            public Object mozeLiZatvaranjeTaba() {
                return this;
            }

            @Override
            public void setCloseTabIndicator(Object c) {
            }

            @Override
            public void signalReceived(NorverioSignalEvent event) {
            }
        };
    }

    /** Opens the task with a plain application as a tab of its firm, showing the content (if any) in its frame. */
    public static NorverioAppl showTask(NorverioTaskData td, Container content) {
        NorverioAppl appl = plainAppl(td);
        addTask(td, appl);
        // With no content the frame keeps the task's own panel, set in addTask.
        if (content != null) {
            setContent(td, content);
        }
        return appl;
    }

    /** Puts the content into the task's frame, on the event thread. */
    public static void setContent(NorverioTaskData td, Container content) {
        onEdt(() -> {
            td.getNorverioIFrame().setContentPane(content);
            td.getNorverioIFrame().revalidate();
        });
    }

    /**
     * Registers the task in its firm and shows its frame as a tab on the right; the frame exists when
     * this returns, since callers then set its content and title.
     */
    public static Object addTask(NorverioTaskData td, NorverioAppl appl) {
        // A task without a group belongs to the current firm; removeFromRightPanel resolves it the
        // same way.
        NorverioGroupInfo g = td.getNorverioGroupInfo() != null ? td.getNorverioGroupInfo() : ac.tekucagrupa;
        NorverioInternalFrame f = new NorverioInternalFrame(td.getTitle() == null ? "" : td.getTitle());
        f.setContentPane(td.getPanel());
        td.setNorverioIFrame(f);
        // Registered in the firm before its tab exists.
        g.getApps().add(appl);
        onEdt(() -> {
            // NorverioInternalFrame only takes a new size at its own place: it sits at 0,0 of its tab
            JPanel tab = new JPanel(new BorderLayout());
            tab.add(f);
            g.rightTabbedPane.addTab(f.getTitle(), tab);
            f.addPropertyChangeListener("title", e -> {
                // Looked up on each change, since other tabs may have been added or removed. -1
                // once this tab is closed.
                int i = g.rightTabbedPane.indexOfComponent(tab);
                if (i >= 0) {
                    g.rightTabbedPane.setTitleAt(i, f.getTitle());
                }
            });
            f.addPropertyChangeListener(JInternalFrame.CONTENT_PANE_PROPERTY, e -> {
                f.revalidate();
                f.repaint();
            });
            f.setVisible(true);
            g.rightTabbedPane.setSelectedComponent(tab);
        });
        return appl;
    }

    /** Builds the named application by reflection from the arguments and opens it as a task. */
    public static NorverioAppl addTask(NorverioTaskData td, String className, Object[] args) throws Exception {
        // The first public constructor with as many parameters as args is taken, and the order
        // getConstructors gives is unspecified. Argument types are not matched beforehand: a
        // mismatch throws from newInstance.
        for (Constructor<?> c : Class.forName(className).getConstructors()) {
            if (c.getParameterCount() == args.length) {
                NorverioAppl appl = (NorverioAppl) c.newInstance(args);
                addTask(td, appl);
                return appl;
            }
        }
        throw new NoSuchMethodException(className + " with " + args.length + " arguments");
    }

    /**
     * The status bar's message button: the user's messages in a task of the current firm, newest first,
     * the last one shown (lastMsgId, 0 = none) selected.
     */
    public static void showMessageAppl(Long lastMsgId) throws Exception {
        NorverioTaskData td = newTask(NorverioAutorizacija.dummy_entry, "Poruke");
        DefaultTableModel model = new DefaultTableModel(new Object[] {"id", "Od", "Naslov", "Poruka", "Vreme"}, 0);
        ResultSet rs = AL.executePreparedQuery(td.getConn(), "select id, fromuser, title, poruka, ts from "
                + NorverioConstants.NORVERIO_ONLY_SCHEMA + ".messages where aktivan and vazeci and not obrisana"
                + " and touser=? order by id desc", new Object[] {ac.tekucagrupa.getImeKorisnika()});
        try {
            while (rs.next()) {
                model.addRow(new Object[] {rs.getLong(1), rs.getString(2), rs.getString(3), rs.getString(4), rs.getTimestamp(5)});
            }
        } finally {
            AL.closeResultSet(rs);
        }
        JTable table = new JTable(model);
        // A null lastMsgId matches no row. With several matches the last one stays selected, since
        // each call replaces the selection.
        for (int i = 0; i < model.getRowCount(); i++) {
            if (model.getValueAt(i, 0).equals(lastMsgId)) {
                table.setRowSelectionInterval(i, i);
            }
        }
        showTask(td, new JScrollPane(table));
    }

    /** Closes the application's tab, removes it from its firm and releases its task. */
    public static void removeFromRightPanel(NorverioAppl appl) {
        NorverioTaskData td = appl.td;
        NorverioGroupInfo g = td.getNorverioGroupInfo() != null ? td.getNorverioGroupInfo() : ac.tekucagrupa;
        g.getApps().remove(appl);
        onEdt(() -> {
            // The frame's parent is the tab panel addTask made for it.
            int i = g.rightTabbedPane.indexOfComponent(td.getNorverioIFrame().getParent());
            if (i >= 0) {
                g.rightTabbedPane.removeTabAt(i);
            }
        });
        // A task without a connection has nothing to release.
        if (td.getConn() != null) {
            td.dismissTaskData();
        }
    }

    /** Runs r on the event thread and waits for it. */
    public static void onEdt(Runnable r) {
        // On the event thread r runs directly: SwingUtilities.invokeAndWait throws an Error when
        // called from that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            // A failure of r is logged, not rethrown, so the caller goes on as if r had finished.
            try {
                SwingUtilities.invokeAndWait(r);
            } catch (Exception ex) {
                AL.logException(ex, false);
            }
        }
    }

    /** The value c makes on the event thread; its exception is thrown here. */
    public static <T> T edt(Callable<T> c) throws Exception {
        // On the event thread c is called directly, for the same reason as in onEdt.
        if (SwingUtilities.isEventDispatchThread()) {
            return c.call();
        }
        // One-element arrays carry the value and the exception out of the lambda, whose captured
        // locals must be effectively final.
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Exception ex) {
                // RuntimeExceptions are caught here too and are rethrown below with their own
                // type. An Error from c reaches the caller wrapped by invokeAndWait.
                failure[0] = ex;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }
}
