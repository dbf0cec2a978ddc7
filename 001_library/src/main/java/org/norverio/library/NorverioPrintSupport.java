/*
 * Base class for paginated text reports: a subclass implements start(), printHeader() and
 * prekid(), feeds lines through print() and finishes with end(). The constructor picks the next
 * numbered file name under the user's norverio/liste/<module> folder, opens a .txt report and a
 * .log page index, and queues a Swing dialog. That dialog's OK button writes the index header and
 * runs the report body on the event thread or on a NorverioThread, and its abort button ends or
 * discards the report. print() expands a field template through parseLine() and picture(), starts
 * a new page with a form feed, an index entry and printHeader() when the page is full, and
 * prefixes each line with a one-character template id. end() closes the files, patches the index
 * header, writes a .tag file of tagged templates and fires displayViewerSignal, which this object
 * listens to so signalReceived() opens a report viewer; with the static contentOnly flag set
 * beforehand, lines collect in memory instead.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.norverio.library.openoffice.NorverioOOPrintSupport;
import org.norverio.library.rossi.dfp.dfp;

/**
 * Implements Runnable so a NorverioThread can run the report body through run(), and listens to
 * its own displayViewerSignal so that end() leads to signalReceived().
 */
public abstract class NorverioPrintSupport implements Runnable, NorverioSignalListener {

    /**
     * Output kinds for picture(); parseLine() picks one from the letter that opens a field (S, I,
     * U, N, D, T), while BOOLEAN is reached only by calling picture() directly.
     */
    public static enum FORMATS {

        BOOLEAN, STRING, INTEGER, UNSIGNED_INTEGER, DECIMAL_NUMBER, DATE, TIME
    }
    /**
     * Integer field: 'I' followed by '#'s then '0's, by '#'s only, or by '0's only, e.g. "I##00";
     * the match stops at a '#' that follows a '0'. parseLine() swaps the 'I' for the next mask
     * character, so "I##00" becomes the five-character DecimalFormat mask "###00".
     */
    public static final Pattern pInteger = Pattern.compile("^I((#*0+)|(#+)|(0+))");
    /**
     * Same shape as pInteger with a leading 'U'; picture() prints the absolute value.
     */
    public static final Pattern pUInteger = Pattern.compile("^U((#*0+)|(#+)|(0+))");
    /**
     * String field: 'S' plus at least one more 'S', so a lone S stays literal text; the whole run,
     * e.g. "SSSS", is the mask and gives a width of 4.
     */
    public static final Pattern pString = Pattern.compile("^S(S+)");
    /**
     * Date field in one of three shapes; once the 'D' is turned into '0', "D0000000" yields the
     * mask "00000000", the one mask for which picture() strips every dot.
     */
    public static final Pattern pDate = Pattern.compile("((^D0\\.00\\.0000)|(^D0000000)|(^D00000))");
    /**
     * Time field, which becomes the mask "00:00:00" once the 'T' is replaced.
     */
    public static final Pattern pTime = Pattern.compile("(^T0:00:00)");
    /**
     * Rows per page used when none is stored, or when the entered value is out of range or not a
     * number.
     */
    public static final int PREPORUCENI_PAGESIZE = 64;
    /**
     * Bounds checked by the OK button; a value outside 10..77 falls back to 64.
     */
    public static final int MIN_PAGESIZE = 10;
    public static final int MAX_PAGESIZE = 77;
    /**
     * Width of an index header row counting its newline; rows are padded with '*' to 31 characters
     * of text so that end() can rewrite them in place.
     */
    public static final int INDEX_LINESIZE = 32;

    /**
     * The UTF-8 byte order mark, written once at the start of the report file, just before the
     * first form feed.
     */
    public static final int UTF8_MAGIC_1 = 0xEF;
    public static final int UTF8_MAGIC_2 = 0xBB;
    public static final int UTF8_MAGIC_3 = 0xBF;
    /**
     * Tags that mark a template as identified; the whole template is kept as its identity and only
     * the text after the last closing tag is formatted.
     */
    public static final String NORVERIO_START_TAG = "<norverio>";
    public static final String NORVERIO_END_TAG = "</norverio>";
    /**
     * The <oooasoft> section is cut out of a template by print() and handed, with the formatted
     * line, to ooInstance.print().
     */
    public static final String NORVERIO_OO_TAG = "oooasoft";
    public static final String NORVERIO_OOSTART_TAG = "<oooasoft>";
    public static final String NORVERIO_OOEND_TAG = "</oooasoft>";

    /**
     * True from the end of construction until end(); while false, print() writes nothing and a
     * repeated end() stops after ooInstance.end().
     */
    protected boolean valid = false;
    protected Date danas = new Date();
    protected String filePath;
    protected String fileName;
    protected String fileNameWithoutExt;
    protected String fileNameIndex;
    protected String fileNameTag;
    protected int pagesize = PREPORUCENI_PAGESIZE;
    protected boolean withoutOK = true;
    /**
     * Longest formatted line seen, measured before the id prefix and the right trim; end() stores
     * it in the index linesize row.
     */
    protected int maxlinesize = 0;
    /**
     * Starts above any allowed page size so that the first print() opens page 1; setPageBreak()
     * puts it back to force a break.
     */
    protected int curline = 999;
    /**
     * Number of the page being written; it stays 0 until the first print().
     */
    protected int curpage = 0;
    protected JFrame frame;
    protected NorverioInternalFrame aif;
    protected NorverioAppl ap;
    protected String moduleName;
    protected String reportName;
    protected File fprt;
    protected File fndx;
    protected File ftag;
    protected RandomAccessFile prtout;
    protected RandomAccessFile prtoutndx;
    protected RandomAccessFile prtouttag;
    protected JInternalFrame jif;
    protected NorverioPrintSupportForm apsf;
    protected final Object syncAPSF = new Object();
    protected NorverioBlocker blocker;
    /**
     * Set by the OK button once the report has started; the abort handler uses it to choose
     * between ending the report and deleting its files.
     */
    protected boolean izvestajutoku = false;
    /**
     * Set once by the abort handler; it blocks a second abort and a later OK click, and tells
     * run() to end the report as interrupted.
     */
    protected boolean closeinprogrees = false;
    protected JLabel brojStrane;
    protected JLabel listaPath;
    /**
     * One-shot flag set by printWithoutParse() and cleared by the next print().
     */
    protected boolean printWithoutTemplate = false;
    protected boolean printOrientationPortret = true;
    /**
     * Turned off for content-only instances; when false, signalReceived() still closes the dialog
     * but opens no viewer.
     */
    private boolean showReportViewer = true;
    protected NorverioFormattedTextField brojredova;
    protected NorverioOKbutton bOK;
    protected JLabel formiranjeIzvestaja;
    protected JLabel stranaBroj;
    /**
     * Platform line separator as UTF-8 bytes, or a single 0x0A if UTF-8 encoding is refused; every
     * line and page break in the report file ends with it.
     */
    private static byte[] bnewline;

    static {
        String newline = System.getProperty("line.separator");
        try {
            bnewline = newline.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException ex) {
            bnewline = new byte[1];
            bnewline[0] = 0x0A;
        }
    }
    private boolean testCase = false;
    /**
     * Each entry is a one-character id followed by the full template it was given to; end() writes
     * the entries to the .tag file in the order they were assigned.
     */
    private Vector<String> templates = new Vector<String>();
    /**
     * Id character prefixed to every written line; a space for templates without an end tag.
     */
    protected String currentID = "";
    private boolean reportNameWithExt = true;
    private NorverioEvent displayViewerSignal;
    /**
     * Outer instance for the OK listener, which hands it to NorverioThread as the Runnable.
     */
    private NorverioPrintSupport THIS = this;
    private NorverioThread at = null;
    private boolean asofthread = false;
    /**
     * Byte offset where the first page starts: 3 BOM bytes, the 0x0C form feed and the newline, so
     * 5 with a one-byte separator. fp1 holds the start of the current page and fp the position at
     * the latest break.
     */
    private long fp = 4 + bnewline.length;
    private long fp1 = fp;
    /**
     * Makes the BOM be written only before the first form feed.
     */
    private boolean firstWrite = true;
    private JTabbedPane lowerTabbedPane;
    private NorverioGroupInfo currentgroup;
    private NorverioOOPrintSupport ooInstance;
    /**
     * Cleared by errorMesage(); end() then skips ooInstance.end() and signalReceived() opens no
     * viewer.
     */
    private boolean postojiOpenOffice = true;

    public NorverioOOPrintSupport getOoInstance() {
        return ooInstance;
    }

    public void setOoInstance(NorverioOOPrintSupport ooInstance) {
        this.ooInstance = ooInstance;
    }

    /**
     * Report body, run on the event thread by the OK button when asofthread is false.
     */
    public abstract void start() throws Exception;

    /**
     * Report body for the threaded case, called by run() with the running NorverioThread.
     */
    public abstract void start(NorverioThread at) throws Exception;

    /**
     * Called by the abort handler before the files are closed, so that the body can stop.
     */
    public abstract void prekid();

    /**
     * Called by print() at each page break, after the form feed and before the lines that caused
     * the break; whatever it prints becomes the page header.
     */
    public abstract void printHeader() throws Exception;

    /**
     * For a plain JFrame host: the dialog goes into the frame's content pane, and the viewer later
     * replaces that content pane.
     */
    public NorverioPrintSupport(JFrame frame, String moduleName, String reportName) throws Exception {
        if (frame == null) {
            throw new Exception("JFrame is null moduleName=" + moduleName + " reportName=" + reportName);
        }
        this.frame = frame;
        NorverioPrintSupportCommon(null, moduleName, reportName, null);
    }

    /**
     * Same as the frame constructor, except that testCase is passed on to the viewer through
     * setTestCase().
     */
    public NorverioPrintSupport(JFrame frame, String moduleName, String reportName, boolean testCase) throws Exception {
        this.testCase = testCase;
        if (frame == null) {
            throw new Exception("JFrame is null moduleName=" + moduleName + " reportName=" + reportName);
        }
        this.frame = frame;
        NorverioPrintSupportCommon(null, moduleName, reportName, null);
    }

    /**
     * For a task in the main application: the dialog is centred on the task panel and the task's
     * internal frame stays blocked while the dialog is open.
     */
    public NorverioPrintSupport(NorverioAppl ap, String moduleName, String reportName) throws Exception {
        if (ap == null) {
            throw new Exception("NorverioAppl is null moduleName=" + moduleName + " reportName=" + reportName);
        }
        this.aif = ap.td.getNorverioIFrame();
        NorverioPrintSupportCommon(ap, moduleName, reportName, null);
    }

    /**
     * Puts the dialog on the desktop pane that holds pane, and opens the finished report as a new
     * tab of pane.
     */
    public NorverioPrintSupport(NorverioAppl ap, String moduleName, String reportName, JTabbedPane pane) throws Exception {
        if (ap == null) {
            throw new Exception("NorverioAppl is null moduleName=" + moduleName + " reportName=" + reportName);
        }
        this.aif = ap.td.getNorverioIFrame();
        NorverioPrintSupportCommon(ap, moduleName, reportName, pane);
    }

    /**
     * With asofthread true, the OK button runs the report on a NorverioThread, which calls
     * start(at) through run().
     */
    public NorverioPrintSupport(NorverioAppl ap, String moduleName, String reportName, boolean asofthread) throws Exception {
        this(ap, moduleName, reportName, asofthread, true);
    }

    /**
     * With reportNameWithExt false the sequence number is dropped, so every run reuses
     * reportName.txt and .log and truncates them.
     */
    public NorverioPrintSupport(NorverioAppl ap, String moduleName, String reportName, boolean asofthread, boolean reportNameWithExt) throws Exception {
        if (ap == null) {
            throw new Exception("NorverioAppl is null moduleName=" + moduleName + " reportName=" + reportName);
        }
        this.reportNameWithExt = reportNameWithExt;
        this.aif = ap.td.getNorverioIFrame();
        this.asofthread = asofthread;
        NorverioPrintSupportCommon(ap, moduleName, reportName, null);
    }

    public NorverioPrintSupport(NorverioAppl ap, String moduleName, String reportName, boolean asofthread, JTabbedPane pane) throws Exception {
        if (ap == null) {
            throw new Exception("NorverioAppl is null moduleName=" + moduleName + " reportName=" + reportName);
        }
        this.aif = ap.td.getNorverioIFrame();
        this.asofthread = asofthread;
        NorverioPrintSupportCommon(ap, moduleName, reportName, pane);
    }

    /**
     * Read only by the frame-host branch of signalReceived().
     */
    public void setTestCase() {
        testCase = true;
    }

    /**
     * Text collected in content-only mode; sw is created by the first print().
     */
    public String getContent() {
        return sw.toString();
    }

    /**
     * Shared constructor body. It runs on the caller's thread: the dialog is only queued for the
     * event thread, while the report and index files are created and truncated at once, so they
     * exist before any button can be pressed.
     */
    protected void NorverioPrintSupportCommon(NorverioAppl ap, String moduleName, String reportName, JTabbedPane pane) throws Exception {
        if ((moduleName == null) || (reportName == null)) {
            throw new Exception("NorverioPrintSupport something is null moduleName=" + moduleName + " reportName=" + reportName);
        }
        this.ap = ap;
        this.moduleName = moduleName;
        this.reportName = reportName;
        this.lowerTabbedPane = pane;

        displayViewerSignal = new NorverioEvent();
        displayViewerSignal.addSignalListener(this);

        if (ap != null) {
            currentgroup = ap.td.getNorverioGroupInfo();
        }

        // contentOnly is read once and reset, so it affects only the next instance built; no_files
        // keeps the value for this one.
        no_files = contentOnly;
        contentOnly = false;

        if (no_files) {
            showReportViewer = false;
        }

        // Builds the dialog on the event thread; listaPath, brojredova, bOK and the labels stay
        // null until this has run.
        Runnable updateGUI = new Runnable() {
            @Override
            public void run() {
                apsf = new NorverioPrintSupportForm();
                final NorverioPrekidbutton bPrekid = apsf.getPrekidButton();
                bPrekid.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // closeinprogrees makes the handler act only once, whether it is reached
                        // from the button or from closing the dialog.
                        if (!closeinprogrees) {
                            closeinprogrees = true;
                            // Unblocks the host and tells the OpenOffice side and the subclass to
                            // stop before the files are touched.
                            if (blocker != null) {
                                blocker.setBlockingEnabled(false);
                            }
                            if (ooInstance != null) {
                                ooInstance.prekid();
                            }
                            prekid();
                            // A report that has started is marked as interrupted and closed
                            // normally through end(), so the viewer still opens (a body still
                            // running on its own thread writes the files, so run() does that
                            // there); one that has not started has its empty files deleted.
                            if (izvestajutoku && at == null) {
                                try {
                                    endPrekinut();
                                } catch (Exception ex) {
                                }
                            } else if (!izvestajutoku) {
                                // Not started yet: nothing has been written, so both files are
                                // closed and deleted.
                                if (!no_files) {
                                    try {
                                        prtout.close();
                                    } catch (java.io.IOException ex) {
                                    }
                                    try {
                                        prtoutndx.close();
                                    } catch (java.io.IOException ex) {
                                    }
                                    fprt.delete();
                                    fndx.delete();
                                }
                            }
                            Runnable updateGUI = new Runnable() {
                                @Override
                                public void run() {
                                    if (jif != null) {
                                        jif.dispose();
                                    }
                                }
                            };
                            SwingUtilities.invokeLater(updateGUI);
                        }

                    }
                });

                // Stored preferences exist only for a task host; a frame host always starts with
                // 64 rows and an automatic OK.
                if (aif != null) {
                    pagesize = NorverioPersistentPreferences.getInt(ap.td.getNorverioGroupInfo(), "NorverioPrintSupport_pagesize", PREPORUCENI_PAGESIZE);
                    withoutOK = NorverioPersistentPreferences.getBoolean(ap.td.getNorverioGroupInfo(), "NorverioPrintSupport_OK", true);
                }
                brojredova = apsf.getBrojredovaFTF();
                brojredova.setText(String.valueOf(pagesize));

                formiranjeIzvestaja = apsf.getFormiranjeIzvestajaL();
                formiranjeIzvestaja.setText("");
                stranaBroj = apsf.getStranaBrojL();
                stranaBroj.setText("");
                brojStrane = apsf.getBrojStraneL();
                brojStrane.setText("");
                listaPath = apsf.getListaPathL();

                bOK = apsf.getOKbutton();
                bOK.addActionListener(new OKActionListener());

                // Closable, but not resizable, maximizable or iconifiable at creation;
                // setResizable(true) below then allows resizing.
                jif = new JInternalFrame("Dijalog za izveštaj", false, true, false);
                jif.setLayout(new BorderLayout());
                jif.add(apsf, BorderLayout.CENTER);
                jif.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
                InternalFrameListener l = new InternalFrameListener() {

                    @Override
                    public void internalFrameOpened(InternalFrameEvent e) {
                    }

                    @Override
                    public void internalFrameClosing(InternalFrameEvent e) {
                        // Closing the dialog counts as pressing the abort button.
                        bPrekid.doClick();
                    }

                    @Override
                    public void internalFrameClosed(InternalFrameEvent e) {
                    }

                    @Override
                    public void internalFrameIconified(InternalFrameEvent e) {
                    }

                    @Override
                    public void internalFrameDeiconified(InternalFrameEvent e) {
                    }

                    @Override
                    public void internalFrameActivated(InternalFrameEvent e) {
                    }

                    @Override
                    public void internalFrameDeactivated(InternalFrameEvent e) {
                    }
                };
                jif.addInternalFrameListener(l);
                jif.setResizable(true);
                jif.setBounds(10, 10, 600, 350);
                jif.setVisible(true);

                Container c;
                JDesktopPane blockedpane = null;

                if (frame != null) {
                    frame.getContentPane().add(jif);
                } else {
                    // Centres the 600x350 dialog on the task panel; for example a 1000x700 panel
                    // gives x=200 and y=175, and a panel no larger keeps 10,10.
                    Rectangle rect = ap.td.getNorverioPanel().getBounds();
                    int jifWidth = 600;
                    int x = 10;
                    int y = 10;
                    if (rect.width > jifWidth) {
                        x = (rect.width - jifWidth) / 2;
                    }
                    if (rect.height > 350) {
                        y = (rect.height - 350) / 2;
                    }
                    jif.setBounds(x, y, jifWidth, 350);
                    // Walks up from the tab pane to the nearest JDesktopPane to host the dialog;
                    // the blocker is set up on that pane but left off.
                    if (lowerTabbedPane != null) {
                        c = lowerTabbedPane;
                        if (!(c instanceof JDesktopPane)) {
                            c = c.getParent();
                            while (c != null) {
                                if (c instanceof JDesktopPane) {
                                    blockedpane = (JDesktopPane) c;
                                    blockedpane.add(jif);
                                    break;
                                }
                                c = c.getParent();
                            }
                        } else {
                            blockedpane = (JDesktopPane) c;
                            blockedpane.add(jif);
                        }
                        if (blockedpane != null) {
                            blocker = NorverioBlocker.Instance();
                            blocker.setRestrictedComponents(new Component[]{blockedpane});
                            blocker.setBlockingEnabled(false);
                        }
                    } else {
                        // Without a tab pane the dialog sits on the task panel, and the task's
                        // internal frame stays blocked until the report ends or is aborted.
                        blockedpane = ap.td.getNorverioPanel();
                        blockedpane.add(jif);
                        if (aif != null) {
                            blocker = NorverioBlocker.Instance();
                            blocker.setRestrictedComponents(new Component[]{aif});
                            blocker.setBlockingEnabled(true);
                        }
                    }
                    jif.moveToFront();
                }

            }
        };
        SwingUtilities.invokeLater(updateGUI);

        // Reports live in <home>/norverio/liste/<moduleName>; the next number is one more than the
        // highest existing reportName-NNNNNN.txt.
        filePath = System.getProperty("user.home") + File.separator + "norverio" + File.separator + "liste" + File.separator + moduleName;
        final String reportNameDash = reportName + "-";
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                boolean b = false;
                if (name.startsWith(reportNameDash) && name.endsWith(".txt")) {
                    b = true;
                }
                return b;
            }
        };
        File dir = new File(filePath);
        File[] files = dir.listFiles(filter);
        String sequence;
        // A missing or empty folder starts numbering at 1.
        if (files == null || files.length == 0) {
            sequence = "000000";
        } else {
            Vector<String> vf = new Vector<String>(files.length);
            for (File f : files) {
                vf.add(f.getName());
            }
            // The six digits are zero-padded, so sorting the names as text also sorts them by
            // number; for example rep-000003.txt and rep-000012.txt give 000012, and the new file
            // is rep-000013.txt.
            Collections.sort(vf);
            sequence = vf.get(files.length - 1).substring(reportNameDash.length(), reportNameDash.length() + 6);
        }
        int seq = Integer.valueOf(sequence);
        seq++;
        if (reportNameWithExt) {
            fileNameWithoutExt = String.format("%s-%06d", reportName, seq);
        } else {
            fileNameWithoutExt = new String(reportName);
        }
        fileName = String.format("%s.txt", fileNameWithoutExt);
        fileNameIndex = String.format("%s.log", fileNameWithoutExt);
        fprt = new File(filePath + File.separator + fileName);
        // Both files are truncated because a name without a number can point at an earlier run's
        // output.
        if (!no_files) {
            prtout = new RandomAccessFile(fprt, "rw");
            prtout.setLength(0);
            fndx = new File(filePath + File.separator + fileNameIndex);
            prtoutndx = new RandomAccessFile(fndx, "rw");
            prtoutndx.setLength(0);
        }
        // Queued after the dialog builder, so the event thread runs it second and the labels and
        // OK button already exist; with withoutOK it presses OK at once.
        Runnable updateGUI1 = new Runnable() {
            public void run() {
               listaPath.setText(filePath + File.separator + fileName);
               if (withoutOK) {
                   bOK.doClick();
               }
            }
        };
        SwingUtilities.invokeLater(updateGUI1);

        // Set last, so that print() and the OK button do nothing if construction threw.
        valid = true;
    }

    /**
     * Starts the report: it checks the page size, locks the form, writes the index header and runs
     * the body. It acts only once, and not after an abort.
     */
    class OKActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            if (valid && !closeinprogrees && !izvestajutoku) {
                izvestajutoku = true;
                try {
                    // Non-numbers and values outside 10..77 become 64; for example "80" gives 64,
                    // while "40" stays 40.
                    pagesize = Integer.valueOf(brojredova.getText());
                    if ((pagesize < MIN_PAGESIZE) || (pagesize > MAX_PAGESIZE)) {
                        pagesize = PREPORUCENI_PAGESIZE;
                    }
                } catch (NumberFormatException ex) {
                    pagesize = PREPORUCENI_PAGESIZE;
                }
                if (aif != null) {
                    try {
                        NorverioPersistentPreferences.setInt(ap.td.getNorverioGroupInfo(), "NorverioPrintSupport_pagesize", pagesize, 1);
                    } catch (Exception ex) {
                        AL.logException(ex, "NorverioPrintSupport OK button", 0);
                    }
                }
                Runnable updateGUI = new Runnable() {
                    final NorverioPrekidbutton bPrekid = apsf.getPrekidButton();
                    @Override
                    public void run() {
                        brojredova.setEnabled(false);
                        bOK.setEnabled(false);
                        bPrekid.setBackground(Color.RED);
                        bPrekid.setForeground(Color.WHITE);
                        formiranjeIzvestaja.setText("Formiranje izveštaja je u toku ...");
                        stranaBroj.setText("Strana broj:");
                        brojStrane.setText("1");
                    }
                };
                SwingUtilities.invokeLater(updateGUI);

                try {
                    if (!no_files) {
                        // Four header rows; the linesize and pagenum rows hold placeholders that
                        // end() overwrites in place, so these rows must keep their fixed width.
                        prtoutndx.writeUTF("norverio xxxxxxxxxxxxxxxxxxxxxxxxx");
                        prtoutndx.writeByte(0x0A);
                        String x = String.format("pagesize=%03d ", pagesize);
                        int lenx = x.length();
                        x = x + NorverioString.repeat('*', INDEX_LINESIZE - lenx - 1);
                        prtoutndx.writeUTF(x);
                        prtoutndx.writeByte(0x0A);
                        x = String.format("linesize=%03d ", 0);
                        lenx = x.length();
                        x = x + NorverioString.repeat('*', INDEX_LINESIZE - lenx - 1);
                        prtoutndx.writeUTF(x);
                        prtoutndx.writeByte(0x0A);
                        x = "pagenum=000000 xxxxxxxxxxxxxxxx";
                        prtoutndx.writeUTF(x);
                        prtoutndx.writeByte(0x0A);
                    }

                    // With asofthread the report runs on a separate NorverioThread through run();
                    // otherwise start() runs right here on the event thread.
                    if (asofthread) {
                        at = new NorverioThread(ap.td, THIS, moduleName + "-" + reportName);
                        at.start();
                    } else {
                        start();
                    }
                } catch (Exception ex) {
                    AL.logException(ex, "NorverioPrintSupport start", 0);
                }
            }
        }
    }

    /**
     * Returns the dialog form, which is null until the queued builder has run on the event thread.
     */
    public JPanel getPanel() {
        synchronized (syncAPSF) {
            return apsf;
        }
    }

    /**
     * Entry point for the NorverioThread. A missing native library or class turns off the viewer and
     * shows a message; any other error still runs end() so the files are closed and the index is
     * finalized.
     */
    @Override
    public void run() {
        try {
            // The subclass writes the whole report here and normally calls end() itself.
            start(at);
            // After an abort the marker and end() come here, on the thread that wrote the report,
            // unless the body has ended the report itself.
            if (closeinprogrees && valid) {
                endPrekinut();
            }
        } catch (UnsatisfiedLinkError us) {
            errorMesage(us);
        } catch (NoClassDefFoundError ex) {
            errorMesage(ex);
        } catch (Throwable ex) {
            try {
                end();
            } catch (Exception ex2) {
            }
            // The error is logged after end() has closed the files.
            AL.logException(ex, "NorverioPrintSupport run", 0, false);
        }
        // Cleared so that a later end() does not call done() on a thread whose work is finished.
        at = null;
    }

    /**
     * Logs the error and clears postojiOpenOffice, so that end() skips ooInstance.end() and no
     * viewer is opened; it then ends the report and shows an error dialog over the main frame,
     * which it looks up through AL.
     */
    void errorMesage(Throwable us) {
        AL.logException(us, false);
        postojiOpenOffice = false;
        try {
            end();
        } catch (Exception ex) {
        }
        JOptionPane.showMessageDialog((Frame) AL.getMainField("frame"),
                "Nismo u mogućnosti da obezbedimo office dokument !\n" +
                "Vi nemate instaliran razvojni deo OpenOffice software.\n\n" +
                "Obavestite administratora sistema da Vam podesi OpenOffice.",
                "Greška", JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void signalReceived(NorverioSignalEvent evt) {
        if (blocker != null) {
            blocker.setBlockingEnabled(false);
        }
        jif.dispose();
        jif = null;
        if (showReportViewer && postojiOpenOffice) {
            // Path without extension; the viewer is given the shared base name of the report's
            // files.
            String reportPath = filePath + File.separator + fileNameWithoutExt;
            if (frame != null) {
                NorverioReportViewer viewer = new NorverioReportViewer(null);
                if (testCase) {
                    viewer.setTestCase();
                }
                viewer.setPageOrientation(printOrientationPortret);
                try {
                    viewer.setFileName(reportPath);
                    frame.setContentPane(viewer);
                    frame.repaint();
                    frame.validate();
                    return;
                } catch (java.io.FileNotFoundException fnfe) {
                    AL.logException(fnfe);
                }
            }
            if (lowerTabbedPane == null) {
                try {
                    // Opens a new task in the caller's group; Main.addTask is looked up by name at
                    // run time and invoked as a static method.
                    NorverioTaskData newtd = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, null, currentgroup);
                    newtd.setTitle(fileNameWithoutExt);
                    newtd.setTooltip("");
                    Object[] arguments = new Object[]{newtd, new NorverioReportViewerAppl(newtd, reportPath)};
                    Class c = Class.forName("org.norverio.Main");
                    Class[] p1 = new Class[]{NorverioTaskData.class, NorverioAppl.class};
                    Method m = c.getMethod("addTask", p1);
                    NorverioReportViewerAppl newInstance = null;
                    Object obj = m.invoke(null, arguments);
                    newInstance = (NorverioReportViewerAppl) obj;
                } catch (java.io.FileNotFoundException ex) {
                } catch (Exception ex) {
                    AL.logException(ex);
                }
            } else {
                NorverioReportViewer viewer = new NorverioReportViewer(ap.td, lowerTabbedPane);
                viewer.setPageOrientation(printOrientationPortret);
                try {
                    viewer.setFileName(reportPath);
                    lowerTabbedPane.addTab(fileName, viewer);
                    int ndx = lowerTabbedPane.indexOfComponent(viewer);
                    lowerTabbedPane.setTabComponentAt(ndx, new NorverioButtonTabComponent(fileName, lowerTabbedPane, false, true, null));
                    lowerTabbedPane.setSelectedIndex(ndx);
                } catch (java.io.FileNotFoundException fnfe) {
                }
            }
        }
    }

    /**
     * Task wrapper that shows one finished report in a maximized internal frame on its task panel.
     */
    public class NorverioReportViewerAppl extends NorverioAppl {

        private Object closeTabIndicator;
        NorverioTaskData td1;

        public NorverioReportViewerAppl(NorverioTaskData td, String fileName) throws java.io.FileNotFoundException {
            super(td);
            td1 = td;
            NorverioReportViewer viewer = new NorverioReportViewer(td);
            viewer.setPageOrientation(printOrientationPortret);
            try {
                viewer.setFileName(fileName);
                JInternalFrame jif = new JInternalFrame(viewer.indexer.fileName, false, false);
                try {
                    jif.setMaximum(true);
                } catch (Exception ex) {
                }
                jif.setMaximizable(false);
                jif.setContentPane(viewer);
                jif.setVisible(true);
                td.getNorverioPanel().add(jif);
            } catch (java.io.FileNotFoundException fnfe) {
                // On a missing file the new tab is closed before the exception is rethrown to
                // signalReceived().
                try {
                    closeTab();
                } catch (Exception e) {
                }
                throw fnfe;
            }
        }

        @Override
        public Object mozeLiZatvaranjeTaba() {
            return this;
        }

        @Override
        public void signalReceived(NorverioSignalEvent evt) {
        }

        @Override
        public void setCloseTabIndicator(Object closeTabIndicator) {
            this.closeTabIndicator = closeTabIndicator;
        }
    }

    /**
     * Writes args as plain text, with no template fields: printWithoutParse("Total") gives "
     * Total". No template is identified, so the line keeps the id of the previous templated line.
     */
    public final void printWithoutParse(String args) throws Exception {
        printWithoutTemplate = true;
        print(null, (Object) args);
    }

    /**
     * Formats one template with args and appends the result, which may span several lines. A page
     * break happens before writing when these lines would take curline past pagesize: the finished
     * page gets its index entry and printHeader() runs, so the header lands at the top of the new
     * page ahead of these lines.
     */
    public final void print(String tem, final Object... args) throws Exception {

        // Calls made after end(), or before construction finished, are ignored.
        if (!valid) {
            return;
        }

        int startOOTag = -1;
        int endOOTag = -1;
        // Content-only mode collects text in memory, created on first use.
        if (no_files && sw == null) {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
        }

        if (tem != null) {
            startOOTag = tem.lastIndexOf(NORVERIO_OOSTART_TAG);
            endOOTag = tem.lastIndexOf(NORVERIO_OOEND_TAG) + NORVERIO_OOEND_TAG.length();
        }

        String template;
        // Only the last <oooasoft> section is removed; the rest of the template, including any
        // <norverio> prefix, is parsed.
        if (startOOTag != -1 && endOOTag != -1) {
            template = tem.substring(0, startOOTag) + tem.substring(endOOTag);
        } else {
            template = tem;
        }
        String line = "";
        if (printWithoutTemplate) {
            for (Object s : args) {
                line += " " + s;
            }
            printWithoutTemplate = false;
        } else {
            // A single trailing newline is dropped, so "A\n" gives one line; the split below keeps
            // empty lines, so "A\n\nB" gives three.
            String templ = (template.endsWith("\n")) ? template.substring(0, template.length() - 1) : template;
            line = parseLineInstance(templ, args);
        }

        if (ooInstance != null && startOOTag != -1 && endOOTag != -1) {
            ooInstance.print(template, tem.substring(startOOTag, endOOTag), line, args);
        }

        String x;
        String[] lines = line.split("\\n", -1);

        if (!no_files) {
            // All lines of one call are counted together, so a multi-line block is kept on one
            // page even if it is longer than pagesize; after a break, the count starts with this
            // block and header lines add to it.
            curline += lines.length;
            if (curline > pagesize) {
                curpage++;
                curline = lines.length;
                Runnable updateGUI = new Runnable() {
                    @Override
                    public void run() {
                        brojStrane.setText(String.valueOf(curpage));
                    }
                };
                SwingUtilities.invokeLater(updateGUI);
                if (firstWrite) {
                    firstWrite = false;
                    prtout.writeByte(UTF8_MAGIC_1);
                    prtout.writeByte(UTF8_MAGIC_2);
                    prtout.writeByte(UTF8_MAGIC_3);
                }
                // Every page, the first one too, starts with a form-feed line.
                prtout.writeByte(0x0C);
                prtout.write(bnewline);
                fp = prtout.getFilePointer();
                // Size of the page just finished. It is 0 on the first break, where fp1 already
                // points past the BOM and form feed, so no entry is written; for example fp1=5 and
                // fp=1205 write "p000001=000000000005 len=001200".
                long ps = fp - fp1;
                if (ps > 0) {
                    x = String.format("p%06d=%012d len=%06d", curpage - 1, fp1, ps);
                    prtoutndx.writeUTF(x);
                    prtoutndx.writeByte(0x0A);
                    fp1 = fp;
                }
                // printHeader() normally prints through print(), which replaces currentID; the id
                // is restored so that this call's lines keep their own.
                String savedID = "" + currentID;
                printHeader();
                currentID = "" + savedID;
            }
        }

        // maxlinesize uses the line before the id prefix and the right trim, so it reflects the
        // template width rather than the stored width.
        for (final String xx : lines) {
            int y = xx.length();
            if (y > maxlinesize) {
                maxlinesize = y;
            }
            x = currentID + xx;
            if (no_files) {
                pw.println(x);
            } else {
                // Trailing spaces are dropped in the file; a content-only instance keeps them.
                prtout.write(NorverioString.trimRight(x).getBytes("UTF-8"));
                prtout.write(bnewline);
            }
        }
    }

    /**
     * Marks a started report as interrupted and ends it; the abort handler and run() both use it.
     */
    private void endPrekinut() throws Exception {
        // The marker lines are not counted in curline, so they can run past the page size.
        if (!no_files) {
            prtout.write(bnewline);
            prtout.write(" P R E K I N U T  I Z V E Š T A J  !".getBytes("UTF-8"));
            prtout.write(bnewline);
        } else if (pw != null) {
            pw.println();
            pw.println(" P R E K I N U T  I Z V E Š T A J  !");
            pw.println();
        }
        end();
    }

    /**
     * Finishes the report: writes the last page entry, closes the files, rewrites the linesize and
     * pagenum header rows, writes the .tag file and then signals the viewer. A second call only
     * repeats ooInstance.end().
     */
    public final void end() throws Exception {
        // Runs before the valid check, so the OpenOffice side is ended on every call.
        if (postojiOpenOffice && ooInstance != null) {
            ooInstance.end();
        }
        AL.logInfo("End method reached");
        if (!valid) {
            return;
        }
        // Cleared first, so that print() stops and any repeated end() returns above.
        valid = false;

        Runnable updateGUI = new Runnable() {
            @Override
            public void run() {
                brojStrane.setText(String.valueOf(curpage));
            }
        };
        SwingUtilities.invokeLater(updateGUI);
        if (!no_files) {
            // The last page's entry uses curpage itself, while breaks log curpage - 1. With no
            // print() at all, fp is 0 and ps negative, so no entry is written and pagenum stays
            // 000000.
            fp = prtout.getFilePointer();
            long ps = fp - fp1;
            String x;
            if (ps > 0) {
                x = String.format("p%06d=%012d len=%06d", curpage, fp1, ps);
                prtoutndx.writeUTF(x);
                prtoutndx.writeByte(0x0A);
            }
            prtout.close();

            // A closing row after the page entries, in the same form as the first header row.
            prtoutndx.writeUTF("norverio xxxxxxxxxxxxxxxxxxxxxxxxx");
            prtoutndx.writeByte(0x0A);
            // Each header row is a 2-byte writeUTF length, 31 characters of text and one 0x0A
            // byte, so 34 bytes; 2*32+4 = 68 skips the "norverio" and "pagesize" rows and lands on
            // the "linesize" row.
            prtoutndx.seek(INDEX_LINESIZE * 2 + 4); // preskoci prva dva reda indeksa (po 34 bajta) do reda linesize
            x = String.format("linesize=%03d ", maxlinesize);
            int lenx = x.length();
            x = x + NorverioString.repeat('*', INDEX_LINESIZE - lenx - 1);
            prtoutndx.writeUTF(x);
            prtoutndx.writeByte(0x0A);
            x = String.format("pagenum=%06d xxxxxxxxxxxxxxxx", curpage);
            prtoutndx.writeUTF(x);
            prtoutndx.writeByte(0x0A);
            prtoutndx.close();

            // The .tag file exists only if some template carried an end tag; each entry is the id
            // character followed by the template, in writeUTF form.
            if (templates.size() > 0) {
                fileNameTag = String.format("%s.tag", fileNameWithoutExt);
                ftag = new File(filePath + File.separator + fileNameTag);
                prtouttag = new RandomAccessFile(ftag, "rw");
                prtouttag.setLength(0);
                for (String s : templates) {
                    prtouttag.writeUTF(s);
                }
                prtouttag.close();
            }
        }

        // Leads to signalReceived() and to any listener added with addNorverioSignalListener().
        displayViewerSignal.signal(0);
        // Tells the NorverioThread that the report is finished.
        if (at != null) {
            at.done();
        }
    }

    /**
     * Returns the id of a tagged template, giving it the next free id the first time it is seen,
     * or a space for an untagged template. Ids are characters from code 33 ('!') upward, in order
     * of first use, and the exception is thrown once the next code would pass 126 ('~'); the third
     * distinct tagged template gets '#'. Matching compares the whole template text, tags included.
     */
    String identifyTemplate(String template) throws Exception {
        int i = 0;
        for (String s : templates) {
            if (s.substring(1).equals(template)) {
                String id = NorverioString.substring(s, 0, 1);
                return id;
            }
            i++;
        }
// vidi da li ima </norverio> i prvo poklapanje bez nje. ako nema ni jedno poklapanje vrati " "
        int pos = getEndPosition(template, false);
        if (pos == -1) {
            return " ";
        }
        i += 33;
        char c = (char) i;
        if (i > 126) {
            throw new Exception("Too many templates, max of 95 reached");
        }
        String id = "" + c;
        templates.add(id + template);
        return id;
    }

    /**
     * Sets currentID as a side effect and, for a tagged template, formats only the text after its
     * last end tag.
     */
    String parseLineInstance(String template, Object... args) throws Exception {
        currentID = identifyTemplate(template);
        if (currentID.equals(" ")) {
            return parseLine(template, args);
        }
        String templ = template.substring(getEndPosition(template, true));
        return parseLine(templ, args);
    }

    /**
     * Returns the text of field nth, counted from 1 across all template lines, as it appears in
     * line, or null if the template has fewer fields. Template line k is paired with line k of
     * line, and the field's column comes from the template, so the result holds while the fields
     * before it on that line printed exactly their mask width. An nth of 0 or less throws at the
     * first field.
     */
    public static String getNthFieldFromLine(String line, String template, int nth) throws Exception {
        int lent = template.length();
        int i = 0;
        int fld = 0;
        int ii = -1;
        String[] lines = template.split("\\n", -1);
        String[] linex = line.split("\\n", -1);

        for (final String oneline : lines) {
            lent = oneline.length();
            i = 0;
            ii++;

            while (i < lent) {
                char c = oneline.charAt(i);
                int lenm = 1;
                boolean nextField = false;
                String txt;
                Matcher m;

                switch (c) {
                    case '~':
                        nextField = true;
                        break;
                    case 'D':
                        m = pDate.matcher(oneline.substring(i));

                        if (m.find()) {
                            txt = m.group();
                            // The width is the matched length; the leading letter counts as one
                            // mask column, so "D0.00.0000" spans 10 columns.
                            txt = txt.charAt(1) + txt.substring(1);
                            lenm = txt.length();
                            nextField = true;
                        }
                        break;

                    case 'I':
                        m = pInteger.matcher(oneline.substring(i));

                        if (m.find()) {
                            txt = m.group();
                            txt = txt.charAt(1) + txt.substring(1);
                            lenm = txt.length();
                            nextField = true;
                        }
                        break;

                    case 'U':
                        m = pUInteger.matcher(oneline.substring(i));

                        if (m.find()) {
                            txt = m.group();
                            txt = txt.charAt(1) + txt.substring(1);
                            lenm = txt.length();
                            nextField = true;
                        }
                        break;

                    case 'N':
                        txt = oneline.substring(i + 1);
                        char c0 = txt.charAt(0);
                        switch (c0) {
                            case '0':
                            case '#':
                            case ',':
                            case '.':
                                boolean err = false;
                                int n0 = 0;
                                int dp = 0;
                                int group = 0;
                                int n = 0;

                                lenm = txt.length();
                                for (int j = 0; j < lenm; j++) {
                                    char cn = txt.charAt(j);

                                    if (cn == '0') {
                                        n0++;
                                    } else if (cn == '#') {
                                        if ((n0 != 0) || (dp != 0)) {
                                            err = true;
                                        }
                                    } else if (cn == '.') {
                                        if (dp != 0) {
                                            err = true;
                                        } else {
                                            dp++;
                                        }
                                    } else if (cn == ',') {
                                        if (dp != 0) {
                                            err = true;
                                        } else {
                                            group++;
                                        }
                                    } else {
                                        // kraj maske
                                        break;
                                    }
                                    if (err) {
                                        break;
                                    }
                                    n++;
                                }

                                if (err || (n == 0)) {
                                    throw new Exception("getNthFieldFromLine N error pos=" + i);
                                }
                                // As in parseLine(), the field spans the 'N' plus n mask
                                // characters.
                                txt = txt.charAt(0) + txt.substring(0, n);
                                lenm = n + 1;
                                nextField = true;
                                break;

                            default:
                        }
                        break;

                    case 'S':
                        m = pString.matcher(oneline.substring(i));

                        if (m.find()) {
                            txt = m.group();
                            lenm = txt.length();
                            nextField = true;
                        }
                        break;

                    case 'T':
                        m = pTime.matcher(oneline.substring(i));

                        if (m.find()) {
                            txt = m.group();
                            txt = txt.charAt(1) + txt.substring(1);
                            lenm = txt.length();
                            nextField = true;
                        }
                        break;

                    default:
                        break;
                }

                // Field numbering continues across template lines.
                if (nextField) {
                    fld++;
                    if (fld > nth) {
                        throw new Exception("getNthFieldFromLine invalid field index " + nth);
                    } else if (fld == nth) {
                        String x = "";
                        // The appended newline stops the copy when the field runs past the end of
                        // the formatted line, for example a line whose trailing spaces were
                        // trimmed.
                        String xline = linex[ii] + "\n";
                        for (int j = i, k = 0; k < lenm; k++) {
                            char cc = xline.charAt(j);
                            if (cc == '\n') {
                                break;
                            }
                            x = x + cc;
                            j++;
                        }
                        return x;
                    }
                }
                i += lenm;
            }
        }

        return null;
    }

    /**
     * Walks the template left to right, copying literal characters and replacing each field with
     * the next argument formatted by picture(), one argument per field in order. D, I, U, N, S and
     * T start a field only when followed by their mask shape, so literal text matching a shape,
     * such as "SS", also becomes a field. For example "Br: I000 SSSS" with the Integer 5 and the
     * String "ab" gives "Br: 0005 ab  ".
     */
    public static String parseLine(String template, final Object... args) throws Exception {
        String outStr = "";
        String cs = null;
        int lent = template.length();
        int i = 0;
        int fld = 0;

        while (i < lent) {
            char c = template.charAt(i);
            int lenm = 1;
            boolean nextField = false;
            String txt;
            Matcher m;

            switch (c) {
                case '~':
                    // A '~' field takes exactly one template column and must receive a Character
                    // argument, which is printed as is.
                    if (!(args[fld] instanceof Character)) {
                        throw new Exception("parseLine ~ error field=" + args[fld] + "'" + outStr + "'");
                    }
                    cs = "" + (Character) args[fld];
                    nextField = true;
                    break;

                case 'D':
                    m = pDate.matcher(template.substring(i));

                    if (m.find()) {
                        txt = m.group();
                        // The letter is replaced by the mask's first character, so the mask has
                        // the field's full width: "D0.00.0000" becomes "00.00.0000".
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        cs = picture(args[fld], FORMATS.DATE, txt);
                        nextField = true;
                        break;
                    }

                    cs = "" + c;
                    break;

                case 'I':
                    m = pInteger.matcher(template.substring(i));

                    if (m.find()) {
                        txt = m.group();
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        cs = picture(args[fld], FORMATS.INTEGER, txt);
                        nextField = true;
                        break;
                    }

                    cs = "" + c;
                    break;

                case 'U':
                    m = pUInteger.matcher(template.substring(i));

                    if (m.find()) {
                        txt = m.group();
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        cs = picture(args[fld], FORMATS.UNSIGNED_INTEGER, txt);
                        nextField = true;
                        break;
                    }

                    cs = "" + c;
                    break;

                case 'N':
                    // N masks are scanned by hand: '#' only before any '0' or '.', a single '.',
                    // and ',' only before the '.'; the first other character ends the mask.
                    txt = template.substring(i + 1);
                    char c0 = txt.charAt(0);

                    switch (c0) {
                        case '0':
                        case '#':
                        case ',':
                        case '.':
                            boolean err = false;
                            int n0 = 0;
                            int dp = 0;
                            int group = 0;
                            int n = 0;

                            lenm = txt.length();
                            for (int j = 0; j < lenm; j++) {
                                char cn = txt.charAt(j);

                                if (cn == '0') {
                                    n0++;
                                } else if (cn == '#') {
                                    if ((n0 != 0) || (dp != 0)) {
                                        err = true;
                                    }
                                } else if (cn == '.') {
                                    if (dp != 0) {
                                        err = true;
                                    } else {
                                        dp++;
                                    }
                                } else if (cn == ',') {
                                    if (dp != 0) {
                                        err = true;
                                    } else {
                                        group++;
                                    }
                                } else {
                                    // kraj maske
                                    break;
                                }
                                if (err) {
                                    break;
                                }
                                n++;
                            }

                            if (err || (n == 0)) {
                                throw new Exception("parseLine N error field=" + args[fld] + "'" + outStr + "'");
                            }
                            // The 'N' is replaced by a copy of the first mask character, so
                            // "N#,##0.00" gives the 9-character mask "##,##0.00".
                            txt = txt.charAt(0) + txt.substring(0, n);
                            lenm = n + 1;
                            cs = picture(args[fld], FORMATS.DECIMAL_NUMBER, txt);
                            nextField = true;
                            break;

                        default:
                            // An 'N' that is not followed by a mask character is literal text.
                            cs = "N";
                    }
                    break;

                case 'S':
                    m = pString.matcher(template.substring(i));

                    if (m.find()) {
                        txt = m.group();
                        lenm = txt.length();
                        cs = picture(args[fld], FORMATS.STRING, txt);
                        nextField = true;
                        break;
                    }

                    cs = "" + c;
                    break;

                case 'T':
                    m = pTime.matcher(template.substring(i));

                    if (m.find()) {
                        txt = m.group();
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        cs = picture(args[fld], FORMATS.TIME, txt);
                        nextField = true;
                        break;
                    }

                    cs = "" + c;
                    break;

                default:
                    cs = "" + c;
            }
            outStr += cs;
            i += lenm;
            if (nextField) {
                fld++;
                if (fld > args.length) {
                    throw new Exception("Invalid args.length '" + outStr + "'");
                }
            }
        }
        return outStr;
    }

    /**
     * Pads numbers with spaces.
     */
    public static final String picture(Object field, FORMATS form, String mask) throws Exception {
        return picture(field, form, mask, ' ');
    }

    /**
     * Formats one value by form. Numeric results are padded on the left with lead to at least the
     * mask length and never cut, strings are padded on the right and cut to the mask length, and
     * dates and times are not padded. The value's kind comes from AL.getArgType and must suit the
     * form, or an exception is thrown.
     */
    public static final String picture(Object field, FORMATS form, String mask, char lead) throws Exception {

        String txt;
        int i;

        if (mask == null) {
            throw new Exception("Picture mask is null");
        }
        AL.DATA_TYPE dt = AL.getArgType(field);
        if (dt == AL.DATA_TYPE.UNKNOWN) {
            throw new Exception("Unknown data type field=" + field);
        }

        switch (form) {
            case BOOLEAN:

                if (dt != AL.DATA_TYPE.BOOL) {
                    throw new Exception("Invalid boolean type field=" + field);
                }
                txt = ((Boolean) field).booleanValue() ? "T" : "F";
                break;

            case STRING:
                switch (dt) {
                    case CHAR:
                        txt = "" + (char) field;
                        break;
                    case STRING:
                        txt = "" + (String) field;
                        break;
                    default:
                        throw new Exception("Invalid string type field=" + field);
                }
                // With the mask "SSSS", "ab" becomes "ab  " and "abcdef" becomes "abcd".
                int lenm = mask.length();
                String m = "%-" + lenm + "s";
                txt = String.format(m, txt);
                int lent = txt.length();
                if (lent > lenm) {
                    txt = txt.substring(0, lenm);
                }
                break;

            case INTEGER:
            case UNSIGNED_INTEGER:
                switch (dt) {
                    case CHAR:
                        i = Integer.valueOf((char) field);
                        break;
                    case STRING:
                        i = Integer.valueOf((String) field);
                        break;
                    case BYTE:
                        i = ((Byte) field).byteValue();
                        break;
                    case SHORT:
                        i = ((Short) field).shortValue();
                        break;
                    case INTEGER:
                        i = ((Integer) field).intValue();
                        break;
                    case LONG:
                        // Values are narrowed to int: fractions are dropped, and a Long or
                        // BigInteger outside the int range keeps only its low 32 bits.
                        i = ((Long) field).intValue();
                        break;
                    case FLOAT:
                        i = ((Float) field).intValue();
                        break;
                    case DOUBLE:
                        i = ((Double) field).intValue();
                        break;
                    case BIG_INTEGER:
                        i = ((BigInteger) field).intValue();
                        break;
                    case BIG_DECIMAL:
                        i = ((BigDecimal) field).intValue();
                        break;
                    case NORVERIO_DFP:
                        i = Integer.valueOf(((NorverioDFP) field).toString());
                        break;
                    case DFP:
                        i = Integer.valueOf(((dfp) field).toString());
                        break;
                    default:
                        throw new Exception("Invalid data type field=" + field);
                }
                if (form == FORMATS.UNSIGNED_INTEGER) {
                    // With the mask "####0", -42 prints as "  -42" for INTEGER and as "   42" for
                    // UNSIGNED_INTEGER.
                    i = Math.abs(i);
                }
                DecimalFormat df = new DecimalFormat(mask);
                df.setParseIntegerOnly(true);

                txt = df.format(i);

                lent = txt.length();
                lenm = mask.length();

                if (lent < lenm) {
                    txt = NorverioString.repeat(lead, lenm - lent) + txt;
                }
                break;

            case DECIMAL_NUMBER:
                NorverioDFP ii;

                switch (dt) {
                    case CHAR:
                        ii = new NorverioDFP((char) field);
                        break;
                    case STRING:
                        ii = new NorverioDFP((String) field);
                        break;
                    case BYTE:
                        ii = new NorverioDFP(((Byte) field).byteValue());
                        break;
                    case SHORT:
                        ii = new NorverioDFP(((Short) field).shortValue());
                        break;
                    case INTEGER:
                        ii = new NorverioDFP(((Integer) field).intValue());
                        break;
                    case LONG:
                        ii = new NorverioDFP(((Long) field).longValue());
                        break;
                    case FLOAT:
                        ii = new NorverioDFP(((Float) field).floatValue());
                        break;
                    case DOUBLE:
                        ii = new NorverioDFP(((Double) field).doubleValue());
                        break;
                    case BIG_INTEGER:
                        ii = new NorverioDFP(((BigInteger) field).intValue());
                        break;
                    case BIG_DECIMAL:
                        ii = new NorverioDFP((BigDecimal) field);
                        break;
                    case NORVERIO_DFP:
                        ii = new NorverioDFP((NorverioDFP) field);
                        break;
                    case DFP:
                        ii = new NorverioDFP((dfp) field);
                        break;
                    default:
                        throw new Exception("Invalid data type field=" + field);
                }
                df = new DecimalFormat(mask);
                // DecimalFormat uses the default locale's separators; 1234.5 with "##,##0.00" is
                // "1,234.50" in an English locale, padded to " 1,234.50".
                txt = df.format(ii.BigDecimalValue());

                lent = txt.length();
                lenm = mask.length();
                if (lent < lenm) {
                    txt = NorverioString.repeat(lead, lenm - lent) + txt;
                }
                break;

            case DATE:
                Date datum;

                switch (dt) {
                    case DATE:
                        datum = (Date) field;
                        break;
                    case SQLDATE:
                        datum = new Date(((java.sql.Date) field).getTime());
                        break;
                    case GDATE:
                        datum = ((GregorianCalendar) field).getTime();
                        break;
                    default:
                        throw new Exception("Invalid date type field=" + field);
                }
                // Uses the default locale's medium date style; the mask only chooses between
                // removing every dot ("00000000") and dropping a trailing dot.
                txt = DateFormat.getDateInstance(DateFormat.MEDIUM).format(datum);
                if (mask.equals("00000000")) {
                    txt = txt.replaceAll("\\.", "");
                } else if (txt.endsWith(".")) {
                    txt = txt.substring(0, txt.length() - 1);
                }
                break;

            case TIME:
                Date datumvr;

                switch (dt) {
                    case DATE:
                        datumvr = (Date) field;
                        break;
                    case SQLDATE:
                        datumvr = new Date(((java.sql.Date) field).getTime());
                        break;
                    case GDATE:
                        datumvr = ((GregorianCalendar) field).getTime();
                        break;
                    default:
                        throw new Exception("Invalid time type field=" + field);
                }
                // Dots in the locale's time text become colons; only the mask "short" removes
                // them, and parseLine() always passes "00:00:00".
                txt = DateFormat.getTimeInstance(DateFormat.MEDIUM).format(datumvr);
                txt = txt.replaceAll("\\.", ":");
                if (mask.equals("short")) {
                    txt = txt.replaceAll(":", "");
                }
                break;

            default:
                txt = mask;
        }
        return txt;
    }

    /**
     * The next print() starts a new page and writes its header first.
     */
    public void setPageBreak() {
        curline = 999;
    }

    /**
     * Listeners are told when end() finishes, along with this object's own viewer handling.
     */
    public void addNorverioSignalListener(NorverioSignalListener asl) {
        if (displayViewerSignal != null) {
            displayViewerSignal.addSignalListener(asl);
        }
    }

    /**
     * Returns exactly duzina characters: s right-aligned in spaces, or its first duzina characters
     * if it is longer. For example ("42", 5) gives "   42" and ("abcdef", 3) gives "abc"; null or
     * empty gives all spaces.
     */
    public static String alignRight(String s, int duzina) {
        char[] white_space = new char[duzina];
        for (int i = 0; i < white_space.length; i++) {
            white_space[i] = ' ';
        }

        if (s != null && !s.isEmpty()) {
            // ako je s duze od duzina, ispisuje se samo pocetak od s
            int start = 0; // da ne baci exception
            if (white_space.length >= s.length()) {
                start = white_space.length - s.length();
            }

            for (int i = start; i < white_space.length; i++) {
                white_space[i] = s.charAt(i - start);
            }

        }
        return new String(white_space); // nikad null

    }

    /**
     * @return the showReportViewer
     */
    public boolean isShowReportViewer() {
        return showReportViewer;
    }

    /**
     * @param showReportViewer the showReportViewer to set
     */
    public void setShowReportViewer(boolean showReportViewer) {
        this.showReportViewer = showReportViewer;
    }

    /**
     * Full path of the .txt file, available once the queued dialog code has filled the label;
     * empty before that.
     */
    public String getReportFullPath() {
        if (listaPath == null) {
            return "";
        }

        return listaPath.getText();
    }

    /**
     * Position of the last "</norverio>" or "</oooasoft>", whichever comes later, or -1 if neither
     * exists. With ukljuciDuzinuTaga it is the index just after that tag.
     */
    public static int getEndPosition(String tempate, boolean ukljuciDuzinuTaga) {
        int pos1 = tempate.lastIndexOf(NORVERIO_END_TAG);
        int pos2 = tempate.lastIndexOf(NORVERIO_OOEND_TAG);

        int pos = Math.max(pos1, pos2);

        if (ukljuciDuzinuTaga) {
            // When neither tag is present the sum is 10 rather than -1, so the true form is used
            // only after the false form has found a tag, as parseLineInstance() does through
            // identifyTemplate().
            return pos + ((pos2 == pos) ? NORVERIO_OOEND_TAG.length() : NORVERIO_END_TAG.length());
        } else {
            return pos;
        }
    }

    /**
     * Fixed at construction from contentOnly; when true, no report, index or tag file is touched,
     * print() does no paging, and lines go to pw.
     */
    private boolean no_files = false;
    /**
     * Created by the first print() in content-only mode and read by getContent().
     */
    StringWriter sw = null;
    PrintWriter pw = null;
    /**
     * Switch for the next instance only: the shared constructor copies it into no_files and resets
     * it, so it must be set just before each content-only construction.
     */
    public static boolean contentOnly = false;
}
