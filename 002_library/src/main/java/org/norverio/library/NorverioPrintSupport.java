/*
 * Base class for text reports: a subclass supplies start() and printHeader() and calls print() and
 * end(), while this class formats each line, breaks pages and writes the output. Every constructor
 * funnels into NorverioPrintSupportCommon, which builds the progress dialog when there is a UI,
 * picks the next numbered file name and opens a .txt report and a .log page index. The OK listener
 * then writes the index header and runs start() either directly or through run() on an
 * NorverioThread. printLocal appends formatted lines, adding a form feed, an index record and
 * printHeader() whenever curline passes pagesize, and end() writes the last index record, patches
 * the header, stores templates in a .tag file and signals the viewer. The flags valid,
 * izvestajutoku and closeinprogrees are shared with the abort button and the worker thread and
 * decide which of these steps may still run.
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
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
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
import javax.swing.WindowConstants;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.norverio.library.openoffice.NorverioOOPrintSupport;
import org.norverio.library.rossi.dfp.dfp;

// --------------------------------------------------------------------------
abstract public class NorverioPrintSupport implements Runnable, NorverioSignalListener {
// --------------------------------------------------------------------------
  public static enum FORMATS { BOOLEAN, STRING, INTEGER, UNSIGNED_INTEGER, DECIMAL_NUMBER, DATE, TIME };
  /**
   * Integer field: 'I' followed by some '#' and at least one '0', by '#' only, or by '0' only. The
   * alternatives are tried in that order, so "I##0" matches whole and "I##" matches through the
   * (#+) branch.
   */
  public static final Pattern pInteger = Pattern.compile("^I((#*0+)|(#+)|(0+))");
  /**
   * Same shape as pInteger but behind 'U'; picture takes the absolute value for these fields.
   */
  public static final Pattern pUInteger = Pattern.compile("^U((#*0+)|(#+)|(0+))");
  /**
   * String field: an 'S' followed by at least one more 'S', so a lone "S" stays literal text; the
   * field width equals the number of S characters.
   */
  public static final Pattern pString = Pattern.compile("^S(S+)");
  /**
   * Date field in one of three literal shapes; "D0000000" is listed before "D00000", so the longer
   * form wins when both would fit.
   */
  public static final Pattern pDate = Pattern.compile("((^D0\\.00\\.0000)|(^D0000000)|(^D00000))");
  /**
   * Time field, accepted only as the literal "T0:00:00".
   */
  public static final Pattern pTime = Pattern.compile("(^T0:00:00)");
  /**
   * Default lines per page, and also the fallback whenever the entered page size is unreadable or
   * out of range.
   */
  public static final int PREPORUCENI_PAGESIZE    = 64;
  /**
   * Inclusive bounds that the OK listener accepts for the page size.
   */
  public static final int MIN_PAGESIZE    = 10;
  public static final int MAX_PAGESIZE    = 77;
  /**
   * Index records are padded with '*' to INDEX_LINESIZE - 1 = 31 characters. With the 2-byte
   * writeUTF length prefix and a newline byte, each record takes 34 bytes in the .log file.
   */
  public static final int INDEX_LINESIZE  = 32;
  /**
   * The three bytes of the UTF-8 byte-order mark, written once at the start of the .txt file.
   */
  public static final int UTF8_MAGIC_1    = 239;
  public static final int UTF8_MAGIC_2    = 187;
  public static final int UTF8_MAGIC_3    = 191;
  /**
   * Tags inside a template. The text up to the last end tag is a tag header that identifyTemplate
   * stores for the .tag file, and only the text after it is formatted.
   */
  public static final String NORVERIO_START_TAG = "<norverio>";
  public static final String NORVERIO_END_TAG = "</norverio>";
  
  /**
   * Tag name of an embedded block that printLocal cuts out of the template and hands to
   * ooInstance.
   */
  public static final String NORVERIO_OO_TAG = "oooasoft";
  public static final String NORVERIO_OOSTART_TAG = "<" + NORVERIO_OO_TAG + ">";
  public static final String NORVERIO_OOEND_TAG = "</" + NORVERIO_OO_TAG + ">";
  
  /**
   * Gates printing and ending. It is set once the output files are open and cleared by end(), so
   * prints after end() and any repeated end() calls are ignored.
   */
  protected boolean valid = false;
  protected Date danas = new Date();
  protected String filePath;
  /**
   * Report file name, "<reportName>-NNNNNN.txt", or "<reportName>.txt" when reportNameWithExt is
   * false.
   */
  public String fileName;
  protected String fileNameWithoutExt;
  protected String fileNameIndex;
  protected String fileNameTag;
  
  /**
   * Lines per page. In the UI case it may come from saved preferences, and the OK listener
   * replaces it with the value entered in the dialog.
   */
  protected int pagesize = PREPORUCENI_PAGESIZE;
  /**
   * When true, the OK button is clicked automatically once the dialog is shown, so the report
   * starts without user input.
   */
  protected boolean withoutOK = true;
  /**
   * Longest raw line printed so far, measured before the template id prefix is added; end() writes
   * it into the index header.
   */
  protected int maxlinesize = 0;
  /**
   * Lines on the current page. Starting at 999 makes the first print exceed any page size, which
   * opens page 1 together with its header.
   */
  protected int curline = 999;
  /**
   * Number of the page being written; it stays 0 until the first print.
   */
  protected int curpage = 0;
  protected JFrame frame;
  /**
   * Internal frame of the calling task. When it is set, page-size preferences are loaded and
   * saved, and the dialog blocks this frame.
   */
  protected NorverioInternalFrame aif;
  protected NorverioAppl ap;
  /**
   * Set by the constructors that take neither a frame nor an NorverioAppl. Then no dialog is
   * built, start() runs before the constructor returns, and no viewer opens.
   */
  protected boolean withoutUI;
  protected String moduleName;
  protected String reportName;
  protected File fprt;
  protected File fndx;
  protected File ftag;
  /**
   * Report body (.txt), page index (.log) and template store (.tag). The first two stay open from
   * the constructor until end(); the .tag file is opened and closed only inside end().
   */
  protected RandomAccessFile prtout;
  protected RandomAccessFile prtoutndx;
  protected RandomAccessFile prtouttag;
  
  protected JInternalFrame jif;
  /**
   * Locks used only by getPanel and getJIF.
   */
  protected final Object syncJIF = new Object();
  protected NorverioPrintSupportForm apsf;
  protected final Object syncAPSF = new Object();
  /**
   * Blocks input to the calling frame or desktop pane while the dialog is up; the abort handler
   * and signalReceived switch it off.
   */
  protected NorverioBlocker blocker;
  /**
   * Set once the OK listener has started the report. Together with at, it tells the abort handler
   * whether the files must be finished or deleted.
   */
  protected boolean izvestajutoku = false;
  /**
   * Set once by the abort handler, so later clicks on the abort button do nothing; run() also
   * checks it to end an interrupted report.
   */
  protected boolean closeinprogrees = false;
  protected JLabel brojStrane;
  protected JLabel listaPath;
  /**
   * One-shot flag, read and cleared by the next printLocal call, which then joins the arguments
   * instead of parsing a template.
   */
  protected boolean printWithoutTemplate = false;
  /**
   * Page orientation handed to every NorverioReportViewer this class creates.
   */
  protected boolean printOrientationPortret = true;
  private boolean showReportViewer = true;
  /**
   * Output folder for the no-UI constructor that takes one; it replaces the default path and is
   * created during setup.
   */
  private String folder = null;

  protected NorverioFormattedTextField brojredova;
  protected NorverioOKbutton bOK;
  protected JLabel formiranjeIzvestaja;
  protected JLabel stranaBroj;

//
  private static byte[] bnewline;
  private boolean testCase = false;
//
  private final Vector<String> templates = new Vector<String>();
  /**
   * Id character prefixed to every printed line. parseLineInstance sets it, and printLocal
   * restores it around printHeader so that header lines leave the body's id unchanged.
   */
  protected String currentID = "";

  /**
   * Whether a six-digit sequence is added to the file name; false makes every run write to the
   * same file names.
   */
  private boolean reportNameWithExt = true;
  
  static {
    String newline = System.getProperty("line.separator");
    try { bnewline = newline.getBytes("UTF-8"); } catch (UnsupportedEncodingException ex) {
       bnewline = new byte[1];
       bnewline[0] = (byte)10;
    }
  }
  /**
   * The flag is passed on to the viewer that signalReceived creates inside a frame.
   */
  public void setTestCase() {
    testCase = true;
  }

  /**
   * Returns the text gathered when contentOnly was set. sw stays null until the first printLocal
   * call in that mode.
   */
  public String getContent() {
    return sw.toString();
  }
  
  // --------------------------------------------------------------------------
  NorverioReportViewer viewer;
// --------------------------------------------------------------------------
  protected NorverioEvent displayViewerSignal;
//
  private final NorverioPrintSupport THIS = this;
  /**
   * Worker thread while a threaded report runs; run() sets it back to null, and the abort handler
   * finishes the files itself only when it is null.
   */
  private NorverioThread at = null;
  private boolean asofthread = false;
  /**
   * File offset of the next page start. It begins at 4 + the newline length because the first page
   * break writes the three BOM bytes, a form-feed byte and a newline before page 1 content. fp1
   * holds the start of the page currently being written.
   */
  private long fp = 4 + bnewline.length;
  private long fp1 = fp;
  /**
   * Ensures the BOM is written only with the first page break.
   */
  private boolean firstWrite = true;
  private JTabbedPane lowerTabbedPane;
  /**
   * Group info captured from the calling task and reused for the viewer task in signalReceived.
   */
  private NorverioGroupInfo currentgroup;

  /**
   * Optional companion that receives the embedded tag blocks and the abort and end calls.
   */
  private NorverioOOPrintSupport ooInstance;

  public NorverioOOPrintSupport getOoInstance() {
    return ooInstance;
  }

  public void setOoInstance(NorverioOOPrintSupport ooInstance) {
    this.ooInstance = ooInstance;
  }

  /**
   * Cleared when the worker fails with a missing native library or class. end() then skips
   * ooInstance.end(), and signalReceived opens no viewer.
   */
  private boolean postojiOpenOffice = true;
 
  
// --------------------------------------------------------------------------
abstract public void start() throws Exception;
// --------------------------------------------------------------------------
abstract public void start(NorverioThread at) throws Exception;
// --------------------------------------------------------------------------
abstract public void prekid();
// --------------------------------------------------------------------------
abstract public void printHeader() throws Exception;
// --------------------------------------------------------------------------
public NorverioPrintSupport(JFrame f, String mn, String rn) throws Exception {
  // A frame is required for this UI variant; the dialog is added to its content pane.
  if (f == null) throw new Exception("JFrame is null moduleName="+mn+" reportName="+rn);
  frame = f;
  NorverioPrintSupportCommon(null, mn, rn, null);
}
// --------------------------------------------------------------------------
public NorverioPrintSupport(String mn, String rn) throws Exception {
  // withoutUI must be set before the common setup, which reads it both to skip the dialog and to
  // choose the file path.
  withoutUI =  true;
  NorverioPrintSupportCommon(null, mn, rn, null);
}
// --------------------------------------------------------------------------
public NorverioPrintSupport(String mn, String rn, String folder) throws Exception {
      withoutUI =  true;
      // folder must also be set first, because the common setup uses it in place of the default
      // path.
      this.folder = folder;
      NorverioPrintSupportCommon(null, mn, rn, null);
    }
// --------------------------------------------------------------------------
public NorverioPrintSupport(JFrame f, String mn, String rn, boolean testCase) throws Exception {
  this.testCase = testCase;
  
  if (f == null) throw new Exception("JFrame is null moduleName="+mn+" reportName="+rn);
  frame = f;
  NorverioPrintSupportCommon(null, mn, rn, null);
}
// --------------------------------------------------------------------------
public NorverioPrintSupport(NorverioAppl ap, String mn, String rn) throws Exception {
  if (ap == null) throw new Exception("NorverioAppl is null moduleName="+mn+" reportName="+rn);
  // The task's internal frame is captured for preferences and for blocking input while the dialog
  // shows.
  aif = ap.td.getNorverioIFrame();
  NorverioPrintSupportCommon(ap, mn, rn, null);
}
// --------------------------------------------------------------------------
public NorverioPrintSupport(NorverioAppl ap, String mn, String rn, JTabbedPane pane) throws Exception {
  if (ap == null) throw new Exception("NorverioAppl is null moduleName="+mn+" reportName="+rn);
  aif = ap.td.getNorverioIFrame();
  NorverioPrintSupportCommon(ap, mn, rn, pane);
}
// --------------------------------------------------------------------------
public NorverioPrintSupport(NorverioAppl ap, String mn, String rn, boolean inthread) throws Exception {
  // Threaded variant that keeps sequence-numbered file names.
  this(ap, mn, rn, inthread, true);
}
// --------------------------------------------------------------------------
public NorverioPrintSupport(NorverioAppl ap, String mn, String rn, boolean inthread, boolean reportNameWithExt) throws Exception {
  if (ap == null) throw new Exception("NorverioAppl is null moduleName="+mn+" reportName="+rn);
  this.reportNameWithExt = reportNameWithExt; 
  aif = ap.td.getNorverioIFrame();
  // When true, the OK listener runs the report body on an NorverioThread through run().
  asofthread = inthread;
  NorverioPrintSupportCommon(ap, mn, rn, null);
}
// --------------------------------------------------------------------------
// --------------------------------------------------------------------------
// --------------------------------------------------------------------------
// --------------------------------------------------------------------------
private boolean no_files = false;
/**
 * One-shot switch read by the next constructor. That constructor copies the value into no_files
 * and resets it, so only that one instance gathers output in memory instead of files.
 */
public static boolean contentOnly = false;
/**
 * Memory sink used when no_files is set; it is created on the first printLocal call.
 */
StringWriter sw = null;
PrintWriter pw = null;
// --------------------------------------------------------------------------
public NorverioPrintSupport(NorverioAppl ap, String mn, String rn, boolean inthread, JTabbedPane pane) throws Exception {
  if (ap == null) throw new Exception("NorverioAppl is null moduleName="+mn+" reportName="+rn);
  aif = ap.td.getNorverioIFrame();
  asofthread = inthread;
  NorverioPrintSupportCommon(ap, mn, rn, pane);
}
// --------------------------------------------------------------------------
protected final void NorverioPrintSupportCommon(NorverioAppl ap1, String mn, String rn, JTabbedPane pane) throws Exception {
  // Module and report names are required, since they form the folder and the file names.
  if (mn  == null || rn  == null) throw new Exception("NorverioPrintSupport: moduleName="+mn+" OR reportName="+rn+" is null");
  
  ap           = ap1;
  moduleName  = mn;
  reportName = rn;
  lowerTabbedPane = pane;

  // The object listens to its own signal, so end() reaches signalReceived.
  displayViewerSignal = new NorverioEvent();
  displayViewerSignal.addSignalListener(this);

  if (ap != null)
    currentgroup = ap.td.getNorverioGroupInfo();

  // contentOnly is consumed here: this instance opens no files and shows no viewer.
  no_files = contentOnly;
  contentOnly = false;
  if (no_files) this.showReportViewer = false;

  if (withoutUI) {
    this.showReportViewer = false;
  } else {
    // Dialog construction runs on the EDT, immediately when already on it, otherwise queued.
    Runnable updateGUI = new Runnable() {
    // --------------------------------------------------------------------------
    @Override
    public void run() {
    // --------------------------------------------------------------------------
      apsf     = new NorverioPrintSupportForm();
      final NorverioPrekidbutton bPrekid  = apsf.getPrekidButton();
      // Abort handler. closeinprogrees makes it run only once, and closing the dialog window also
      // routes here through doClick.
      bPrekid.addActionListener(new ActionListener() { @Override public void actionPerformed(ActionEvent e) {
        if (!closeinprogrees) {
          closeinprogrees = true;
          if (blocker != null) blocker.setBlockingEnabled(false);
          
          if (ooInstance != null) {
            ooInstance.prekid();
          }
          
          prekid();
          // If the report has started, the file is closed through end() with an abort marker; a
          // body still running on its own thread writes the files, so run() does that there.
          // Otherwise the empty .txt and .log files are closed and deleted.
          if (izvestajutoku && at == null) {
            try {
              THIS.endPrekinut();
            } catch (Exception ex) {}
          } else if (!izvestajutoku && !no_files) {
            try { prtout.close();    } catch (IOException ex) {}
            try { prtoutndx.close(); } catch (IOException ex) {}
            fprt.delete();
            fndx.delete();
          }
          // Disposing the dialog is a GUI call, so it is done on the EDT.
          Runnable updateGUI = new Runnable() {
            @Override
            public void run() {
              if (jif != null)
                jif.dispose();
            } // run
          }; // Runnable
          if (SwingUtilities.isEventDispatchThread()) {
            updateGUI.run();
          }
          else {
            SwingUtilities.invokeLater(updateGUI);
          }
        }
      }}); // [Prekidbutton]
      if (aif != null) {
        // Saved preferences override the defaults only when a calling task frame exists.
        pagesize = NorverioPersistentPreferences.getInt(ap1.td.getNorverioGroupInfo(), "NorverioPrintSupport_pagesize", PREPORUCENI_PAGESIZE);
        withoutOK    = NorverioPersistentPreferences.getBoolean(ap1.td.getNorverioGroupInfo(), "NorverioPrintSupport_OK",   true);
      }
      brojredova   = apsf.getBrojredovaFTF();
      // Shows the page size, which the user may edit before pressing OK.
      brojredova.setText(String.valueOf(pagesize));
      formiranjeIzvestaja  = apsf.getFormiranjeIzvestajaL();
      formiranjeIzvestaja.setText("");
      stranaBroj  = apsf.getStranaBrojL();
      stranaBroj.setText("");
      brojStrane  = apsf.getBrojStraneL();
      brojStrane.setText("");
      listaPath   = apsf.getListaPathL();
      bOK  = apsf.getOKbutton();
      bOK.addActionListener(new OKActionListener());
      jif = new JInternalFrame("Dijalog za izveštaj", false,  true, false);
      jif.setLayout(new BorderLayout());
      jif.add(apsf, BorderLayout.CENTER);
      jif.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      InternalFrameListener l = new InternalFrameListener() {
        @Override public void internalFrameOpened(InternalFrameEvent e) {}
        // Closing the dialog window is treated as an abort.
        @Override public void internalFrameClosing(InternalFrameEvent e) { bPrekid.doClick(); }
        @Override public void internalFrameClosed(InternalFrameEvent e) {}
        @Override public void internalFrameIconified(InternalFrameEvent e) {}
        @Override public void internalFrameDeiconified(InternalFrameEvent e) {}
        @Override public void internalFrameActivated(InternalFrameEvent e) {}
        @Override public void internalFrameDeactivated(InternalFrameEvent e) {}
      };
      jif.addInternalFrameListener(l);
      jif.setResizable(true);
      // These bounds hold for the frame case; the desktop case recentres the dialog below.
      jif.setBounds(10, 10, 600, 350);
      jif.setVisible(true);
      if (frame != null) {
        frame.getContentPane().add(jif);
      } else {
        JDesktopPane blockedpane = null;
        Rectangle rect = ap.td.getNorverioPanel().getBounds();
        int jifWidth = 600;
        int x = 10;
        int y = 10;

        // Centres the 600x350 dialog in the task panel. For a 1000x800 panel, x = (1000-600)/2 =
        // 200 and y = (800-350)/2 = 225; a side that is too small keeps 10.
        if (rect.width > jifWidth) x = ((rect.width - jifWidth)/2);
        if (rect.height > 350) y = ((rect.height - 350)/2);
        jif.setBounds(x, y, jifWidth, 350);

        // With a lower tabbed pane, the dialog goes into the nearest JDesktopPane at or above that
        // pane.
        if (lowerTabbedPane != null) {
          Component comp = lowerTabbedPane;
          if (!(comp instanceof JDesktopPane)) {
            // Walks up the parents until a JDesktopPane is found. If none is found, the dialog is
            // added nowhere and no blocker is set.
            Container c = comp.getParent();
            while (c != null) {
              if (c instanceof JDesktopPane) {
                blockedpane = (JDesktopPane)c;
                blockedpane.add(jif);
                break;
              } else c = c.getParent();
            }
          } else {
            blockedpane = (JDesktopPane)comp;
            blockedpane.add(jif);
          }

          // The blocker is set up for the desktop pane but left disabled here.
          if (blockedpane != null) {
            blocker = NorverioBlocker.Instance();
            blocker.setRestrictedComponents(new Component[]{blockedpane});
            blocker.setBlockingEnabled(false);
          }
        } else {
          // Without a tabbed pane, the dialog goes into the task panel and the task's frame is
          // blocked while it shows.
          blockedpane = ap.td.getNorverioPanel();
          blockedpane.add(jif);
          if (aif != null) {
            blocker = NorverioBlocker.Instance();
            blocker.setRestrictedComponents(new Component[]{aif});
            blocker.setBlockingEnabled(true);
          }
        }
        // Keeps the dialog above the other internal frames in its container.
        jif.moveToFront();
      } // if (frame != null)
    } // run
  }; // Runnable
  if (SwingUtilities.isEventDispatchThread()) {
    updateGUI.run();
  }
  else {
    SwingUtilities.invokeLater(updateGUI);
  }
  } // if (withoutUI) / else
  // Reports are written under the home folder in norverio/liste/<module>. Without a UI, a fixed path
  // is used unless a folder was given.
  filePath =  (withoutUI ? "/home/appuser" : System.getProperty("user.home")) + File.separator + "norverio" + File.separator + "liste" + File.separator + mn;

  // A given folder replaces the fixed path and is created here, since the mkdirs call below runs
  // only with a UI.
  if (withoutUI && (folder != null)) {
      filePath = folder;
      File dirs = new File(filePath);
      dirs.mkdirs();
    }
  
  // Only files named "<reportName>-...txt" count toward the sequence.
  final String reportNameDash = reportName + "-";
  FilenameFilter filter = new FilenameFilter(){
    @Override public boolean accept(File dir, String name) {
     boolean b = false;
     if (name.startsWith(reportNameDash) && name.endsWith(".txt")) b = true;
     return b;
    }
  };

  File dir = new File(filePath);
  // listFiles returns null for a missing folder, and the check below treats that like an empty
  // folder.
  if (!withoutUI) dir.mkdirs();
  File[] files = dir.listFiles(filter);

  String sequence;
  // Picks the next sequence. Names sort as text, and six zero-padded digits sort like numbers:
  // with R-000007.txt and R-000012.txt the last name is R-000012.txt, its digits give 12, and the
  // new run uses 13. An empty folder gives 000000 and therefore 1.
  if (files == null || files.length == 0) {
    sequence = "000000";
  } else {
    Vector<String> vf = new Vector<String>(files.length);
    for (File f : files) {
      vf.add(f.getName());
    }
    Collections.sort(vf);
    sequence = vf.get(files.length-1).substring(reportNameDash.length(), reportNameDash.length() + 6);
  }
  int seq;
  try {
    // Six characters that are not all digits, such as "abc.tx" taken from R-abc.txt, fail here and
    // restart the count at 1.
    seq = Integer.valueOf(sequence);
  } catch (Throwable t) {
    seq = 0;
  }
  seq++;

  // Without the sequence suffix, every run reuses the same file names. The files are opened in
  // "rw" mode and truncated, so no older bytes remain past the new end.
  if (reportNameWithExt)
      fileNameWithoutExt = String.format("%s-%06d", reportName, seq);
   else 
      fileNameWithoutExt = reportName; 

  fileName = String.format("%s.txt", fileNameWithoutExt);

  // The page index shares its base name with the .txt file but ends in .log.
  fileNameIndex = String.format("%s.log", fileNameWithoutExt);

  fprt = new File(filePath + File.separator + fileName);
  if (!no_files) {
    prtout = new RandomAccessFile(fprt, "rw");
    prtout.setLength(0);
    fndx = new File(filePath + File.separator + fileNameIndex);
    prtoutndx = new RandomAccessFile(fndx, "rw");
    prtoutndx.setLength(0);
  }
  
  // Without a UI the OK listener runs at once with a null event. The no-UI constructors never set
  // asofthread, so the whole report body runs here, inside the constructor.
  if (withoutUI) {
    AL.logInfo("    Start of report " + fprt);
    valid = true;
    OKActionListener listenner = new OKActionListener();
    listenner.actionPerformed(null);
  } else {
    // Queued after the dialog runnable, so listaPath already exists when this runs. With withoutOK
    // set, the OK button is clicked on the user's behalf.
    Runnable updateGUI1 = new Runnable() {
      @Override
      public void run() {
        listaPath.setText(filePath + File.separator + fileName);
        if (withoutOK) {
          valid = true;
          bOK.doClick();
        }
      }
    };
    SwingUtilities.invokeLater(updateGUI1);
    // valid is set right away so the OK button works whenever the user clicks it.
    valid = true;
  } // if / else
}
// --------------------------------------------------------------------------
    class OKActionListener implements ActionListener {
    // --------------------------------------------------------------------------
      @Override public void actionPerformed(ActionEvent e) {

        // Starts the report only once, never after an abort, and never before the files are open.
        if (valid && !closeinprogrees && !izvestajutoku) {
          izvestajutoku = true;
          try {
            // Without a UI, brojredova is null, so the exception lands in the catch below and the
            // page size becomes 64.
            pagesize =  Integer.valueOf(brojredova.getText());
            // Out-of-range values also fall back: 80 or 5 become 64, while 10 and 77 are kept.
            if (pagesize < MIN_PAGESIZE || pagesize > MAX_PAGESIZE) pagesize = 64;
          } catch (Throwable t) {
            pagesize = 64;
          }
          // Saves the accepted size for the next report of this task.
          if (aif != null) try { NorverioPersistentPreferences.setInt(ap.td.getNorverioGroupInfo(), "NorverioPrintSupport_pagesize", pagesize, 1); } catch (Exception ex) { AL.logException(ex, "NorverioPrintSupport OK button", 0); }
          if (!withoutUI) {
            Runnable updateGUI = new Runnable() {
              final NorverioPrekidbutton bPrekid  = apsf.getPrekidButton();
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
            if (SwingUtilities.isEventDispatchThread()) {
              updateGUI.run();
            } else {
              SwingUtilities.invokeLater(updateGUI);
            }
          }
          try {
            if (!no_files) {
              // Index header of four 31-character records: a "norverio" marker, the page size, a
              // line-size placeholder and a page-count placeholder. end() overwrites the last two
              // in place.
              prtoutndx.writeUTF("norverio xxxxxxxxxxxxxxxxxxxxxx");
              prtoutndx.writeByte('\n');

              // For pagesize 64, "pagesize=064 " has 13 characters, so 32 - 13 - 1 = 18 stars
              // bring the record to 31.
              String x = String.format("pagesize=%03d ", pagesize);
              int lenx = x.length();
              x += NorverioString.repeat('*', INDEX_LINESIZE-lenx-1);
              prtoutndx.writeUTF(x);
              prtoutndx.writeByte('\n');
              
              // Zero for now; end() rewrites this record at offset 68 with the real longest line.
              x = String.format("linesize=%03d ", 0);
              lenx = x.length();
              x += NorverioString.repeat('*', INDEX_LINESIZE-lenx-1);
              prtoutndx.writeUTF(x);
              prtoutndx.writeByte('\n');

              // Placeholder with the same 31-character width as the record end() writes over it.
              x = "pagenum=000000 xxxxxxxxxxxxxxxx";
              prtoutndx.writeUTF(x);
              prtoutndx.writeByte('\n');
            }
            
            // In threaded mode the report body runs through run() on an NorverioThread. Otherwise
            // start() runs on the caller's thread, which may be the EDT.
            if (asofthread) {
              // The thread calls run(), which in turn calls start(at).
              at = new NorverioThread(ap.td, THIS, moduleName + "-" + reportName);
              at.start();
            } else {
              start();
            }
          } catch (Exception ex) { AL.logException(ex, "NorverioPrintSupport start", 0); }
        } // if valid / !closeinprogress / !izvestajutoku
      } // actionPerformed
    }

    /**
     * Returns the dialog panel, which is null without a UI or before the EDT has built it.
     */
    public JPanel getPanel() {
      synchronized (syncAPSF) {
        return apsf;
      }
    }

    /**
     * Null without a UI, before the dialog is built, or after signalReceived has disposed it.
     */
    public JInternalFrame getJIF() {
      synchronized (syncJIF) {
        return jif;
      }
    }

    /**
     * Body of threaded reports, run on the NorverioThread created by the OK listener.
     */
    @Override public void run( ) {
      try {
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
        // Any other failure still runs end(), so the files are closed and the index is completed
        // before the error is logged.
        try {end(); } catch (Exception er){}
        AL.logException(ex, "NorverioPrintSupport run", 0, false);
      }
      at = null;
    } // run

    /**
     * Clearing postojiOpenOffice before end() stops end() from calling ooInstance.end() and stops
     * signalReceived from opening a viewer. The message dialog appears only with a UI.
     */
    void errorMesage(Throwable us) {  
        AL.logException(us, false);
        postojiOpenOffice = false;
        try {end(); } catch (Exception er){}
        if (!withoutUI) {
          JOptionPane.showMessageDialog((Frame)AL.getMainField("frame"), 
                    "Nismo u mogućnosti da obezbedimo office dokument !\n" +
                    "Vi nemate instaliran razvojni deo Office software.\n\n" +
                    "Obavestite administratora sistema da Vam podesi Office.", 
                    "Greška", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Set by signalReceived or by NorverioReportViewerAppl; it stays null without a UI.
     */
    public NorverioReportViewer getNorverioReportViewer() {
      return viewer;
    }

    @Override
    public void signalReceived(NorverioSignalEvent evt) {
      // Without a UI there is no dialog to close and no viewer to open.
      if (withoutUI) return;
      String reportPath;
      
      if (blocker != null) blocker.setBlockingEnabled(false);
      // The progress dialog is closed before any viewer opens.
      jif.dispose();
      jif = null;

      if (showReportViewer && postojiOpenOffice) { 
        // The path has no extension: the viewer gets the base name shared by the .txt and .log
        // files.
        reportPath = filePath + File.separator + fileNameWithoutExt;
        // Frame case: the viewer replaces the frame's whole content pane.
        if (frame != null) {
          viewer = new NorverioReportViewer(null);
          if (testCase) viewer.setTestCase();
          
          viewer.setPageOrientation(printOrientationPortret);
          try {
              viewer.setFileName(reportPath);
              frame.setContentPane(viewer);
              frame.repaint();
              frame.validate();
              return;
            } catch (Exception fnfe) {
              // A missing file is ignored quietly; other errors are logged.
              if (!(fnfe instanceof FileNotFoundException)) AL.logException(fnfe);
            }
          }
        // Without a lower tabbed pane, the viewer is opened as a new task through
        // org.norverio.Main.addTask, found by reflection.
        if (lowerTabbedPane == null) {
          // new application (window - internal frame - application)
          try {
            // Builds task data for the new task in the caller's group and titles it with the file
            // base name.
            NorverioTaskData newtd = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, null, currentgroup);
            newtd.setTitle(fileNameWithoutExt);
            newtd.setTooltip("");
            // The viewer application is built while the argument array is filled, so its internal
            // frame already sits in the new task panel before addTask is invoked.
            Object[] arguments = new Object[] {newtd, new NorverioReportViewerAppl(newtd, reportPath)};
            Class c = Class.forName("org.norverio.Main");
            Class[] p1 = {NorverioTaskData.class, NorverioAppl.class};
            // addTask(NorverioTaskData, NorverioAppl) is looked up by reflection and invoked as a
            // static method.
            Method m = c.getMethod("addTask", p1);
            NorverioReportViewerAppl newInstance = null;
            Object obj = m.invoke(null, arguments);
            newInstance = (NorverioReportViewerAppl) obj;
            } catch (FileNotFoundException fnfe) {
            } catch (Exception ex) {
              AL.logException(ex);
          }
        } else {
            // new tab in bottom tabbed pane
            
            viewer = new NorverioReportViewer(ap.td, lowerTabbedPane);
            viewer.setPageOrientation(printOrientationPortret);

          try {
              viewer.setFileName(reportPath);
              lowerTabbedPane.addTab(fileName, viewer);
              int ndx = lowerTabbedPane.indexOfComponent(viewer);
              lowerTabbedPane.setTabComponentAt(ndx, new NorverioButtonTabComponent(fileName, lowerTabbedPane, false, true, null));
              lowerTabbedPane.setSelectedIndex(ndx);
          } catch (Exception fnfe) {
              if (!(fnfe instanceof FileNotFoundException)) AL.logException(fnfe);
          }
        }
      }
    } // signalReceived
    
    /**
     * Task application for a viewer opened as a separate task. Being an inner class, it sets the
     * enclosing object's viewer field and uses its orientation.
     */
    public class NorverioReportViewerAppl extends NorverioAppl {
   
        private Object closeTabIndicator;

        NorverioTaskData td1;
        public NorverioReportViewerAppl(NorverioTaskData td, String fileName) throws Exception {
            super(td);
            td1 = td;
            viewer = new NorverioReportViewer(td);
            viewer.setPageOrientation(printOrientationPortret);
            try {
                viewer.setFileName(fileName);
                // The internal frame is titled with the indexer's file name, then maximized and
                // kept from being maximized again or resized through the button.
                JInternalFrame jif = new JInternalFrame(viewer.indexer.fileName, false, false);
                try {
                    jif.setMaximum(true);
                } catch (Exception e) { }
                jif.setMaximizable(false);
                jif.setContentPane(viewer);
                jif.setVisible(true);
                td.getNorverioPanel().add(jif);
            } catch (Exception fnfe) {
                // On failure, the half-built tab is closed before the exception is passed on to
                // the caller.
                try { closeTab(); } catch (Exception e) { }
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
    } //  NorverioReportViewerAppl

    /**
     * Prints the text as is, after one blank. print(null, template) passes the text as the only
     * argument, and printLocal puts a blank before each argument.
     */
    public final void printWithoutParse(String template) throws Exception {
      printWithoutTemplate = true;
      print(null, template);
    }
    // --------------------------------------------------------------------------
    public final void printWithoutParseNoBlank(String template) throws Exception {
      printWithoutTemplate = true;
      printLocal(false, null, template);
    }
    // --------------------------------------------------------------------------
    public final void print(String template, Object... args
                      ) throws Exception {
        // A call without arguments is printed literally, so any mask in it is not expanded; with
        // arguments the template is parsed.
        if (args == null || args.length == 0) {
          printWithoutParseNoBlank(template);
        } else {
          printLocal(true, template, args);
        }
    }
    // --------------------------------------------------------------------------
    private void printLocal(boolean withBlank, String tem, Object... args
                      ) throws Exception {

      // Prints after end(), or before the files are open, are dropped.
      if (!valid) return;
      int startOOTag = -1;
      int endOOTag = -1;

      if (no_files && sw == null) {
        sw = new StringWriter();
        pw = new PrintWriter(sw);
      }

      String template;
      if (tem != null) {
          // Only the last embedded tag block is cut out.
          startOOTag = tem.lastIndexOf(NORVERIO_OOSTART_TAG);
          endOOTag = tem.lastIndexOf(NORVERIO_OOEND_TAG) + NORVERIO_OOEND_TAG.length();
      }

      if (startOOTag != -1 && endOOTag != -1) {
          template = tem.substring(0, startOOTag) + tem.substring(endOOTag);
      } else {
          template = tem;
      }
  
      String line = "";
      if (printWithoutTemplate) {
        // Each argument is appended after its blank, so printWithoutParse("abc") gives " abc".
        for (Object s : args) line = line + (withBlank?" ":"") + s ;
        printWithoutTemplate = false;
      } else {
        // One trailing newline is dropped so it does not add an empty last line.
        String templ = template.endsWith("\n") ? template.substring(0, template.length()-1) : template;
        line = parseLineInstance(templ, args);
      }

      // The companion receives the stripped template, the cut-out block, the formatted line and
      // the raw arguments.
      if (ooInstance != null && startOOTag != -1 && endOOTag != -1) {
          ooInstance.print(template, tem.substring(startOOTag, endOOTag), line, args);
      }
      
      int y;
      // The -1 limit keeps trailing empty strings, so "a\n" counts as two lines.
      String[] lines = line.split("\\n", -1);
      if (!no_files) {
        // Page-break check: with pagesize 64, curline 62 and three new lines, 65 > 64 opens a new
        // page that starts with curline 3.
        curline += lines.length;
        if (curline > pagesize) {
          curpage++;
          curline = lines.length;
          if (!withoutUI) {
            Runnable updateGUI = new Runnable() {
              @Override
              public void run() {
                brojStrane.setText(String.valueOf(curpage));
              }
            };
            if (SwingUtilities.isEventDispatchThread()) {
              updateGUI.run();
            } else {
              SwingUtilities.invokeLater(updateGUI);
            }
          }
          if (firstWrite) {
            firstWrite = false;
            prtout.writeByte(UTF8_MAGIC_1);
            prtout.writeByte(UTF8_MAGIC_2);
            prtout.writeByte(UTF8_MAGIC_3);
          }
          // A form feed and a newline start each page; their bytes count toward the previous
          // page's length in the index.
          prtout.writeByte(12);
          prtout.write(bnewline);
          fp =  prtout.getFilePointer();
          // On the first break the file pointer equals the initial fp1, so ps is 0 and no record
          // is written. Later breaks record the previous page as its number, start offset and byte
          // length.
          long ps = fp - fp1;
          if (ps > 0) {
            // With a one-byte line separator, page 1 starts at offset 5; if it spans 3000 bytes,
            // this writes "p000001=000000000005 len=003000", which is 31 characters.
            String x1 = String.format("p%06d=%012d len=%06d", curpage-1, fp1, ps);
            prtoutndx.writeUTF(x1);
            prtoutndx.writeByte('\n');
            fp1 = fp;
          }
          // printHeader prints through printLocal, and so through parseLineInstance, which changes
          // currentID; the body's id is therefore saved and put back. The header's lines count
          // toward the new page, because curline was already reset.
          String savedID = currentID+"";
          printHeader();
          currentID = savedID + "";
        }
      }
      for (String x1 : lines) {
        y = x1.length();
        if (y > maxlinesize) {
          maxlinesize = y;
        }

        // The template id becomes the first character of the stored line, after maxlinesize has
        // taken the line's length.
        x1 = currentID + x1;

        if (no_files) {
          pw.println(x1);
        } else {
          // Trailing blanks are trimmed, and the line is written as UTF-8.
          prtout.write(NorverioString.trimRight(x1).getBytes("UTF-8"));
          prtout.write(bnewline);
        }
      }
    }
// --------------------------------------------------------------------------
    // Marks a started report as interrupted and ends it; the abort handler and run() both use it.
    private void endPrekinut() throws Exception {
      // The marker goes to the file or to the memory writer, whichever this instance uses. pw is
      // still null if nothing was printed.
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
// --------------------------------------------------------------------------
    public final void end() throws Exception {
      long ps;
 
      if (!withoutUI) AL.logInfo("End method reached");
      
      // end() does nothing on an instance that never became valid or has already ended.
      if (!valid) return;
      valid = false;

      // The companion is ended only while the office part is known to load.
      if (postojiOpenOffice && ooInstance != null) {
          ooInstance.end();
      }
      
      if (!withoutUI) {
        Runnable updateGUI = new Runnable() {
          @Override
          public void run() {
            brojStrane.setText(String.valueOf(curpage));
          } // run
        }; // Runnable
        if (SwingUtilities.isEventDispatchThread()) {
          updateGUI.run();
        }
        else {
          SwingUtilities.invokeLater(updateGUI);
        }
      }
      if (!no_files) {
        // The final page record uses curpage itself, since no later break will write it. With
        // three pages, the breaks wrote p000001 and p000002, and this writes p000003.
        fp =  prtout.getFilePointer();
        ps = fp-fp1;
        if (ps > 0) {
          String x = String.format("p%06d=%012d len=%06d", curpage, fp1, ps);
          prtoutndx.writeUTF(x);
          prtoutndx.writeByte('\n');
        }
        // The index is finished after the report file is closed. The trailing "norverio" record marks
        // the end, and the header is then patched in place.
        prtout.close();
        prtoutndx.writeUTF("norverio xxxxxxxxxxxxxxxxxxxxxx");
        prtoutndx.writeByte('\n');
        prtoutndx.seek(68); // start of the linesize record in the index header
        String x = String.format("linesize=%03d ", maxlinesize);
        int lenx = x.length();
        x += NorverioString.repeat('*', INDEX_LINESIZE-lenx-1);
        prtoutndx.writeUTF(x);
        prtoutndx.writeByte('\n');
        // Like the placeholder, "pagenum=%06d " plus 16 x's totals 31 chars, followed by a newline.
        x = String.format("pagenum=%06d xxxxxxxxxxxxxxxx", curpage);
        prtoutndx.writeUTF(x);
        prtoutndx.writeByte('\n');
        prtoutndx.close();
        
        // Tag headers are written back to back as writeUTF strings, each with its id character
        // first and nothing between them except the length prefixes.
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
      if (withoutUI) {
        AL.logInfo("    End of report " + fprt);
      } else {
        // Signals every registered listener, including this object, which closes the dialog and
        // opens the viewer.
        displayViewerSignal.signal(0);
      }
      // Tells the worker thread that the report is finished.
      if (at != null)
          at.done();
    } // end
// --------------------------------------------------------------------------
// --------------------------------------------------------------------------
// --------------------------------------------------------------------------
// --------------------------------------------------------------------------
    String identifyTemplate(String template) throws Exception {

      // Returns the id of a tag header seen before; the id is the character stored in front of it.
      int i = 0;
      for (String s : templates) {
        if (s.substring(1).equals(template)) {
          // exists
          String id = NorverioString.substring(s, 0, 1);
          return id;
        }
        i++;
      }
      int pos = getEndPosition(template, false);
      // A template with neither </norverio> nor </oooasoft> is not stored in the .tag file and gets
      // the blank id.
      if (pos == -1) {
        // does not need templates, set id to blank
        return " ";
      }
      // else add template
      i += 33;
      char c = (char)i;
      if (i > 126) throw new Exception("Too many templates, max of 95 reached");
      String id = "" + c;
      templates.add(id + template);
      return id;
    }
// --------------------------------------------------------------------------
    String parseLineInstance(String template, Object... args) throws Exception {
 
      // Sets currentID as a side effect; printLocal prefixes that id to every line.
      currentID = identifyTemplate(template);
      if (currentID.equals(" ")) {
        return parseLine(template, args);
      } else {
        // For "<norverio>abc</norverio>XYZ", the last end tag starts at 13 and is 11 long, so
        // formatting starts at 24 with "XYZ".
        String templ = template.substring(getEndPosition(template, true));
        return parseLine(templ, args);
      }
    }
// --------------------------------------------------------------------------
   public static String getNthFieldFromLine(String line, String template, int nth) throws Exception {
       // Finds the nth field (1-based) of a template and cuts the text at the same column and
       // width from the matching line of a formatted output. This relies on each field having
       // produced exactly its template width. It throws for nth below 1 and returns null when the
       // template has fewer fields.
       int lent = template.length();
       int lenm;
       int i = 0;
        int fld = 0;
        String x="";
       
       boolean nextField;
       
       int ii = -1;
       // Template lines and output lines are paired by their index.
       String[] lines = template.split("\\n", -1);
       String[] linex = line.split("\\n", -1);
       for (String oneline : lines) {
            lent = oneline.length();
            i = 0;
            ii++;
            while (i < lent) {
            char c = oneline.charAt(i);
            lenm = 1;
            nextField = false;
            switch (c) {
                case 'I':
                    Matcher m1 = pInteger.matcher(oneline.substring(i));
                    if (m1.find()) {
                        String txt = m1.group();
                        // lenm becomes the width of the template field, including its letter.
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        nextField = true;
                    }
                    break;
                case 'U':
                    Matcher mu = pUInteger.matcher(oneline.substring(i));
                    if (mu.find()) {
                        String txt = mu.group();
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        nextField = true;
                    }
                    break;
                case 'N':
                    String txt = oneline.substring(i+1);
                    boolean err = false;
                    int n = 0;
                    char cn;
                    char c0 = txt.length() > 0 ? txt.charAt(0) : ' ';
                    switch (c0) {
                        case '#' :case '0' : case '.' : case ',' :
                            int n0 = 0, dp = 0, group = 0;
                            for (int j=0;j<txt.length();j++) {
                                cn = txt.charAt(j);
                                if (cn == '#') {
                                    if (n0 != 0 || dp != 0) {err = true; break;}
                                } else if (cn == '0') {
                                    n0++;
                                } else if (cn == '.') {
                                    if (dp != 0) {err = true; break;}
                                    dp++;
                                } else if (cn == ',') {
                                    if (dp != 0) {err = true; break;}
                                    group++;
                                } else break;
                                n++;
                            } // for
                            if (err || n == 0) throw new Exception("getNthFieldFromLine N error pos=" + i);
                            // The mask is the first scanned character followed by the n scanned
                            // characters, so its length n + 1 matches the field width including
                            // 'N'.
                            txt = txt.charAt(0) + txt.substring(0, n);
                            lenm = n + 1;
                            nextField = true;
                    } // switch(c0)
                    break;
                case 'S':
                    Matcher m2 = pString.matcher(oneline.substring(i));
                    if (m2.find()) {
                        txt = m2.group();
                        lenm = txt.length();
                        nextField = true;
                    }
                    break;
                case 'D':
                    Matcher m3 = pDate.matcher(oneline.substring(i));
                    if (m3.find()) {
                        txt = m3.group();
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        nextField = true;
                    }
                    break;
                case 'T':
                    Matcher m4 = pTime.matcher(oneline.substring(i));
                    if (m4.find()) {
                        txt = m4.group();
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        nextField = true;
                    }
                    break;

                // A '~' field is one character wide.
                case '~':
                    nextField = true;
                    break;
            } // switch (c)
            if (nextField) {
                fld++;
                if (fld > nth) throw new Exception("getNthFieldFromLine invalid field index " + nth);
                if (fld == nth) {
                    x = "";
                    // A newline is appended so the copy stops at the end of a short output line
                    // instead of running past it.
                    String xline = linex[ii]+"\n";
                    int j=i;
                    char cc;
                    for (int k=0;k<lenm;k++) {
                        cc = xline.charAt(j);
                        if (cc == '\n') break;
                        x += cc;
                        j++;
                    }
                    return x;

                }
            }
            i += lenm;
            } // while
       } // for lines
       return null;
    }
// --------------------------------------------------------------------------
    
    public static String parseLine(String template, Object... args) throws Exception {

        // Walks the template one position at a time. A recognised field letter with its mask is
        // replaced by the next argument, formatted by picture; every other character is copied.
        // Arguments are used in order, one per field.
        String outStr = "", cs = null;
        int lent = template.length();
        int lenm;
        int i = 0;
        int fld = 0;
        
        boolean nextField;
       
        int n;
        boolean err; 
        int n0, dp, group;

        while (i < lent) {
            char c = template.charAt(i);
            lenm = 1;
            nextField = false;
            switch (c) {
                case 'I':
                    Matcher m1 = pInteger.matcher(template.substring(i));
                    if (m1.find()) {
                        String txt = m1.group();
                        // The field letter is replaced by a copy of the first mask character, so
                        // the mask is as wide as the template field: "I##0" gives the mask "###0",
                        // and 42 prints as "  42".
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        cs = picture(args[fld], FORMATS.INTEGER, txt);
                        nextField = true;
                    } else cs = "" + c;
                    break;
                case 'U':
                    Matcher mu = pUInteger.matcher(template.substring(i));
                    if (mu.find()) {
                        String txt = mu.group();
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        cs = picture(args[fld], FORMATS.UNSIGNED_INTEGER, txt);
                        nextField = true;
                    } else cs = "" + c;
                    break;
                case 'N':
                    String txt = template.substring(i+1);
                    char cn;
                    char c0 = txt.length() > 0 ? txt.charAt(0) : ' ';
                    switch (c0) {
                        // A decimal mask is some '#'s before any '0' or '.', then '0's, at most
                        // one '.', and ','s only before the '.'. The first other character ends
                        // it.
                        case '#' :case '0' : case '.' : case ',' :
                            err = false; n0 = 0; dp = 0; group = 0; n = 0;
                            for (int j=0;j<txt.length();j++) {
                                cn = txt.charAt(j);
                                if (cn == '#') {
                                    if (n0 != 0 || dp != 0) {err = true; break;}
                                } else if (cn == '0') {
                                    n0++;
                                } else if (cn == '.') {
                                    if (dp != 0) {err = true; break;}
                                    dp++;
                                } else if (cn == ',') {
                                    if (dp != 0) {err = true; break;}
                                    group++;
                                } else break;
                                n++;
                            } // for
                            if (err || n == 0) throw new Exception("parseLine N error field=" + args[fld] + "'" + outStr + "'");
                            // For "N#,##0.00", the scan takes 8 characters and the mask becomes
                            // "##,##0.00", nine wide like the template field.
                            txt = txt.charAt(0) + txt.substring(0, n);
                            lenm = n + 1;
                            cs = picture(args[fld], FORMATS.DECIMAL_NUMBER, txt);
                            nextField = true;
                            break;
                        default:
                            // 'N' followed by anything else is plain text.
                            cs = "N";
                    } // switch(c0)
                    break;
                case 'S':
                    Matcher m2 = pString.matcher(template.substring(i));
                    if (m2.find()) {
                        txt = m2.group();
                        lenm = txt.length();
                        cs = picture(args[fld], FORMATS.STRING, txt);
                        nextField = true;
                    } else cs = "" + c;
                    break;
                case 'D':
                    Matcher m3 = pDate.matcher(template.substring(i));
                    if (m3.find()) {
                        txt = m3.group();
                        // "D0.00.0000" becomes the mask "00.00.0000", and "D0000000" becomes
                        // "00000000", which picture prints without dots.
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        cs = picture(args[fld], FORMATS.DATE, txt);
                        nextField = true;
                    } else cs = "" + c;
                    break;
                case 'T':
                    Matcher m4 = pTime.matcher(template.substring(i));
                    if (m4.find()) {
                        txt = m4.group();
                        txt = txt.charAt(1) + txt.substring(1);
                        lenm = txt.length();
                        cs = picture(args[fld], FORMATS.TIME, txt);
                        nextField = true;
                    } else cs = "" + c;
                    break;

                case '~':
                    // The '~' field takes a Character argument and prints it as is.
                    if (!(args[fld] instanceof Character)) throw new Exception("parseLine ~ error field=" + args[fld] + "'" + outStr + "'");
                    cs = "" + (Character)args[fld];
                    nextField = true;
                    break;
                default:
                    cs = "" + c;
            } // switch (c)
            outStr += cs;
            i += lenm;
            if (nextField) {
                fld++;
                // More fields than arguments stop with an exception.
                if (fld > args.length) throw new Exception("Invalid args.length '" + outStr + "'");;
            }
        } // while

        return outStr;
  }
// --------------------------------------------------------------------------
    public static String picture(Object field, FORMATS form, String mask) throws Exception {
          // Numbers are padded on the left with blanks.
          return picture(field, form, mask, ' ');
    };
// --------------------------------------------------------------------------
    public static String pictureZeroBlank(Object field, FORMATS form, String mask) throws Exception {
          // Prints blanks as wide as the mask when a numeric value equals zero. Other values, and
          // types outside the numeric list, go to picture unchanged.
          if (mask == null) throw new Exception("Picture mask is null");
          AL.DATA_TYPE dt = AL.getArgType(field);
          if (dt == AL.DATA_TYPE.UNKNOWN) throw new Exception("Unknown data type field=" + field);
          NorverioDFP i;
          switch (dt) {
                  case CHAR:
                      i = new NorverioDFP((Character)field);
                      break;
                  case STRING:
                      i = new NorverioDFP((String)field);
                      break;
                  case BYTE:
                      i = new NorverioDFP((Byte)field);
                      break;
                  case SHORT:
                      i = new NorverioDFP((Short)field);
                      break;
                  case INTEGER:
                      i = new NorverioDFP((Integer)field);
                      break;
                  case LONG:
                      i = new NorverioDFP((Long)field);
                      break;
                  case FLOAT:
                      i = new NorverioDFP((Float)field);
                      break;
                  case DOUBLE:
                      i = new NorverioDFP((Double)field);
                      break;
                  case BIG_INTEGER:
                      i = new NorverioDFP(new BigDecimal((BigInteger)field));
                      break;
                  case BIG_DECIMAL:
                      i = new NorverioDFP((BigDecimal)field);
                      break;
                  case NORVERIO_DFP:
                      i = new NorverioDFP((NorverioDFP)field);
                      break;
                  case DFP:
                      i = new NorverioDFP((dfp)field);
                      break;
                  default:
                      return picture(field, form, mask, ' ');
            }
          // For the mask "###0.00", a zero value gives seven blanks.
          if (i.equalDFP(NorverioDFP.NULA)) {
            int lenm = mask.length();
            return NorverioString.repeat(' ', lenm);
          } else 
            return picture(field, form, mask, ' ');
    };
// --------------------------------------------------------------------------
    public static String picture(Object field, FORMATS form, String mask, char lead) throws Exception {
          // Converts the field by its runtime type and formats it according to form. Each form
          // accepts only some types and throws for the rest. Numeric results are padded on the
          // left with lead up to the mask length, but are never shortened.
          if (mask == null) throw new Exception("Picture mask is null");
          AL.DATA_TYPE dt = AL.getArgType(field);
          if (dt == AL.DATA_TYPE.UNKNOWN) throw new Exception("Unknown data type field=" + field);
          switch (form) {
            case BOOLEAN:
              if (dt != AL.DATA_TYPE.BOOL) throw new Exception("Invalid boolean type field=" + field);
              // The mask is ignored for booleans.
              return ((Boolean)field).booleanValue() ? "T" : "F" ;
            case STRING:
              String txt1;
              switch (dt) {
                  case CHAR:
                      txt1 = "" + (Character)field;
                      break;
                  case STRING:
                      txt1 = "" + (String)field;
                      break;
                  default:
                      throw new Exception("Invalid string type field=" + field);
              }
              int lenm = mask.length();
              // Left-justifies the text to the mask width and cuts longer text: with "SSSS", "ab"
              // gives "ab  " and "abcdef" gives "abcd".
              String m = "%-" + lenm + "s";
              txt1 = String.format(m, txt1);
              int lent = txt1.length();
              if (lent > lenm) txt1 = txt1.substring(0, lenm);
              return txt1;
            case INTEGER:
            case UNSIGNED_INTEGER:
              int i;
              switch (dt) {
                  case CHAR:
                      i = Integer.valueOf((Character)field);
                      break;
                  case STRING:
                      // A string that is not an integer throws NumberFormatException.
                      i = Integer.valueOf((String)field);
                      break;
                  case BYTE:
                      i = (Byte)field;
                      break;
                  case SHORT:
                      i = (Short)field;
                      break;
                  case INTEGER:
                      i = (Integer)field;
                      break;
                  case LONG:
                      // Wider and fractional types are narrowed with intValue, so any fraction is
                      // dropped.
                      i = ((Long)field).intValue();
                      break;
                  case FLOAT:
                      i = ((Float)field).intValue();
                      break;
                  case DOUBLE:
                      i = ((Double)field).intValue();
                      break;
                  case BIG_INTEGER:
                      i = ((BigInteger)field).intValue();
                      break;
                  case BIG_DECIMAL:
                      i = ((BigDecimal)field).intValue();
                      break;
                  case NORVERIO_DFP:
                      i = Integer.valueOf(((NorverioDFP)field).toString());
                      break;
                  case DFP:
                      i = Integer.valueOf(((dfp)field).toString());
                      break;
                  default: 
                      throw new Exception("Invalid data type field=" + field);
              }
              // With the unsigned form, -42 prints as 42.
              if (form == FORMATS.UNSIGNED_INTEGER) i = Math.abs(i);
              // With the mask "0000", 42 formats as "0042"; with "###0" it formats as "42" and is
              // then padded to "  42".
              DecimalFormat df = new DecimalFormat (mask);
              df.setParseIntegerOnly( true );
              txt1 = df.format(i);
              lent = txt1.length();
              lenm = mask.length();
              if (lent < lenm) txt1 = NorverioString.repeat(lead, lenm-lent) + txt1;
              return txt1;
            case DECIMAL_NUMBER:
              NorverioDFP d;
              switch (dt) {
                  case CHAR:
                      d = new NorverioDFP((Character)field);
                      break;
                  case STRING:
                      d = new NorverioDFP((String)field);
                      break;
                  case BYTE:
                      d = new NorverioDFP((Byte)field);
                      break;
                  case SHORT:
                      d = new NorverioDFP((Short)field);
                      break;
                  case INTEGER:
                      d = new NorverioDFP((Integer)field);
                      break;
                  case LONG:
                      d = new NorverioDFP((Long)field);
                      break;
                  case FLOAT:
                      d = new NorverioDFP((Float)field);
                      break;
                  case DOUBLE:
                      d = new NorverioDFP((Double)field);
                      break;
                  case BIG_INTEGER:
                      d = new NorverioDFP(new BigDecimal((BigInteger)field));
                      break;
                  case BIG_DECIMAL:
                      d = new NorverioDFP((BigDecimal)field);
                      break;
                  case NORVERIO_DFP:
                      d = new NorverioDFP((NorverioDFP)field);
                      break;
                  case DFP:
                      d = new NorverioDFP((dfp)field);
                      break;
                  default: 
                      throw new Exception("Invalid data type field=" + field);
              }
              df = new DecimalFormat (mask);
              // Formatting uses the default locale's separators. In an English locale, 1234.5 with
              // "##,##0.00" gives "1,234.50", eight characters, which is padded to nine.
              txt1 = df.format(d.BigDecimalValue());
              lent = txt1.length();
              lenm = mask.length();
              if (lent < lenm) txt1 = NorverioString.repeat(lead, lenm-lent) + txt1;
              return txt1;
            case DATE:
              Date datum;
              switch (dt) {
                  case DATE:
                    datum = (Date)field;
                    break;
                  case SQLDATE:
                    datum = new Date(((java.sql.Date)field).getTime());
                    break;
                  case GDATE:
                    datum = ((GregorianCalendar)field).getTime();
                    break;
                  default: 
                      throw new Exception("Invalid date type field=" + field);
              }
              // Uses the default locale's medium date style. The mask matters only when it is
              // exactly "00000000", which removes every dot; otherwise only a trailing dot is cut.
              txt1 = DateFormat.getDateInstance(DateFormat.MEDIUM ).format(datum);
              if ( mask.equals("00000000")) {
                  txt1 = txt1.replaceAll("\\.", "");
              } else if (txt1.endsWith(".")) {
                  txt1 = txt1.substring(0, txt1.length()-1);
              }
              return txt1;
            case TIME:
              Date cal;
              switch (dt) {
                  case DATE:
                    cal = (Date)field;
                    break;
                  case SQLDATE:
                    cal = new Date(((java.sql.Date)field).getTime());
                    break;
                  case GDATE:
                    cal = ((GregorianCalendar)field).getTime();
                    break;
                  default: 
                      throw new Exception("Invalid time type field=" + field);
              }
              // Medium time style of the default locale, with dots turned into colons; the mask
              // "short" removes the colons as well.
              txt1 = DateFormat.getTimeInstance(DateFormat.MEDIUM ).format(cal);
              txt1 = txt1.replaceAll("\\.", ":");
              if ( mask.equals("short")) {
                  txt1 = txt1.replaceAll(":", "");
              }
              return txt1;
          }
          return mask;
    };
// --------------------------------------------------------------------------
// --------------------------------------------------------------------------
  public void setPageBreak() {
    // Forces a new page, with form feed and header, on the next print.
    curline = 999;
  }
// --------------------------------------------------------------------------
  public void addNorverioSignalListener(NorverioSignalListener asl) {
    // Adds another listener for the end-of-report signal. Such listeners are reached only in the
    // UI case, since end() signals only there.
    if (displayViewerSignal != null)
          displayViewerSignal.addSignalListener(asl);
  }

public static String alignRight(String s, int duzina) {
      // Right-aligns s in a field of duzina blanks: alignRight("abc", 5) gives "  abc". A longer s
      // keeps its first duzina characters, so alignRight("abcdef", 4) gives "abcd"; null or empty
      // gives all blanks.
      char[] white_space = new char[duzina];

       for (int i = 0; i < white_space.length; i++) {
           white_space[i] = ' ';
       }
       if (s == null || s.isEmpty()) {
           return new String(white_space);
       }

       int start = 0;
       if (white_space.length >= s.length()) {
           start = white_space.length - s.length();
       }
       for (int i = start; i < white_space.length; i++) {
           white_space[i] = s.charAt(i - start);
       }

      return new String(white_space);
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
        // Takes effect when signalReceived runs at the end of a UI report.
        this.showReportViewer = showReportViewer;
    }

    public String getReportFullPath() {
      // The path appears in the label only in the UI case, so without a UI this returns an empty
      // string.
      if (listaPath == null) {
          return "";
      } 
      return listaPath.getText();
    }

    static public int getEndPosition(String tempate, boolean ukljuciDuzinuTaga) {
        // Returns the start of whichever end tag occurs last, or -1 when neither occurs. With
        // ukljuciDuzinuTaga, that tag's length is added, giving the first position after it; the
        // only caller passing true does so after identifyTemplate has found a tag.
        int pos1 = tempate.lastIndexOf(NORVERIO_END_TAG);
        int pos2 = tempate.lastIndexOf(NORVERIO_OOEND_TAG);
        int pos = Math.max(pos1, pos2);
        if (ukljuciDuzinuTaga) {
            return pos + (pos2 == pos ? NORVERIO_OOEND_TAG.length(): NORVERIO_END_TAG.length());
        } else {
            return pos;
        }
    }

} // NorverioPrintSupport
