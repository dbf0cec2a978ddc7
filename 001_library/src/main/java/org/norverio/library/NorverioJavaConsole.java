/*
 * Adds a searchable, wrap-capable Swing front end to the platform deployment console window and
 * routes standard output and error into java.util.logging with a file handler. getInstance builds
 * the console at most once and keeps everything in static fields; display and changeLogFile call
 * it on demand, then either show the window or reconfigure logging. changeLogFile resets the
 * LogManager, attaches a FileHandler to the root logger and, while no logger named stdout exists
 * yet, swaps System.out and System.err for logging streams that also forward to the streams
 * captured at that moment. importComsole opens a fresh log file and appends the console's current
 * text to it, and generate expands %-patterns into the default log file name.
 */
package org.norverio.library;

import com.sun.deploy.ui.UIFactory;
import com.sun.deploy.util.ConsoleTraceListener;
import com.sun.deploy.util.ConsoleWindow;
import com.sun.deploy.util.Trace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.GregorianCalendar;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

/**
 * All state is static, so an instance only marks that setup has finished; callers test
 * getInstance() against null to learn whether a console exists.
 */
public class NorverioJavaConsole {

   /**
    * Window created in getInstance; every UI accessor below reaches the text area and content pane
    * through it.
    */
   private static com.sun.deploy.util.ConsoleWindow console;

   private static NorverioConsoleController controller;
   private static com.sun.deploy.util.ConsoleTraceListener ctl;
   private static JScrollPane scroller;
   private static JPanel pane;
   private static JCheckBox wrap;
   private static JTextField tfind;
   private static JButton go;
   private static WordSearcher searcher;
   private static String word;
   private static JTextArea ta;
   /**
    * Installed on the console text area in getInstance, so find results are drawn with this
    * highlighter instead of the text area's default one.
    */
   private static javax.swing.text.Highlighter highlighter =  new UnderlineHighlighter(null);

   /**
    * Set only at the very end of getInstance, so an early return there leaves it null and the next
    * call runs the whole setup again.
    */
   private static NorverioJavaConsole ajc;

   /**
    * When true, getInstance builds the console even if the deployment configuration does not ask
    * for it or cannot be read; both display overloads set it before calling getInstance.
    */
   private static boolean unconditional = false;
   /**
    * Standard streams as they were before Trace redirected stdio, saved so the process's original
    * output stays reachable.
    */
   private static PrintStream stdout_java;
   /**
    * Streams that were current when changeLogFile first installed the logging streams; the
    * LoggingOutputStream instances also write to them.
    */
   private static PrintStream stdout_console;
   private static PrintStream stderr_java;
   private static PrintStream stderr_console;
   /**
    * Absolute or caller-given path of the log file the current FileHandler writes to;
    * importComsole appends to it.
    */
   private static String fileoutname;
   private static int count = 1;

   public static com.sun.deploy.util.ConsoleWindow getConsole() {
      return console;
   }

   public static PrintStream getStdout_java() {
      return stdout_java;
   }

   public static PrintStream getStdout_console() {
      return stdout_console;
   }

   public static PrintStream getStderr_java() {
      return stderr_java;
   }

   public static PrintStream getStderr_console() {
      return stderr_console;
   }

   public static String getFileoutname() {
      return fileoutname;
   }

   private static boolean withTime = true;
   
   public static boolean isWithTime() {
      return withTime;
   }

   public static void setWithTime(boolean aWithTime) {
      withTime = aWithTime;
   }

   /**
    * Does nothing when no console can be created; otherwise a new default log file is chosen
    * first, so the console text lands in that new file rather than the previous one.
    */
   public static void importComsole() {
      NorverioJavaConsole aj = NorverioJavaConsole.getInstance();
      if (aj != null) {
         ConsoleWindow cw = NorverioJavaConsole.getConsole();
         JTextArea taL = cw.getTextArea();
         NorverioJavaConsole.changeLogFile(null);
         String fn = NorverioJavaConsole.getFileoutname();

         BufferedWriter out = null;
         try {
            // Opened in append mode with UTF-8, so anything the FileHandler has already written to
            // the same file is kept and the console text follows it; write errors are swallowed
            // and only close errors are printed.
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fn, true), "UTF8"));
            out.write(taL.getText());
         } catch (Throwable ex) {
         } finally {
            if (out != null) {
               try {
                  out.close();
               } catch (Throwable ex) {
                  ex.printStackTrace();
               }
            }
         }
      }

   }

   /**
    * Private so that only getInstance creates the instance, and only after the console is fully
    * set up.
    */
   private NorverioJavaConsole() {
   }

   /**
    * Trims the field text, asks the searcher for an offset and scrolls the text area to the
    * rectangle of that offset; -1 means no match and leaves the view unchanged. For example, with
    * "Exception" first found at offset 120, the view scrolls so the character at 120 is visible.
    */
   private static void find() {
      word = tfind.getText().trim();
      int offset = searcher.search(word);
      if (offset != -1) {
         try {
            ta.scrollRectToVisible(ta.modelToView(offset));
         } catch (BadLocationException e) {
         }
      }
   }

   /**
    * Returns null when AL.isWebStart() is true or when the console is not wanted, and the cached
    * instance once setup has finished. Otherwise it redirects stdio through Trace, creates the
    * controller, trace listener and window, then adds the Wrap box, the Find field and the Go
    * button to the window's button panel.
    */
   public static NorverioJavaConsole getInstance() {

      if (AL.isWebStart()) {
         return null;
      }
      if (ajc != null) {
         return ajc;
      }
      try {
         // Without unconditional, the console is built only when the deployment property
         // deployment.console.startup.mode equals "SHOW"; any other value returns null.
         if (!(unconditional || com.sun.deploy.config.Config.getProperty("deployment.console.startup.mode").equals("SHOW"))) {
            return null;
         }
      } catch (Throwable ex) {
         // Reading the property failed, so only a forced request continues with setup.
         if (!unconditional) {
            return null;
         }
      }

      // Captured before redirectStdioStderr so these still refer to the streams that were current
      // before the redirect.
      stdout_java = System.out;
      stderr_java = System.err;
      // Trace state is reset and basic tracing turned on before the listener is attached, so the
      // version and help lines printed below go through the new listener.
      com.sun.deploy.util.Trace.redirectStdioStderr();
      com.sun.deploy.util.Trace.resetTraceLevel();
      com.sun.deploy.util.Trace.setInitialTraceLevel();
      com.sun.deploy.util.Trace.setBasicTrace(true);

      controller = NorverioConsoleController.getInstance();
      ctl = new ConsoleTraceListener(controller);
      console = ConsoleWindow.create(controller);
      getConsole().showConsole(true);
      getConsole().setTitle("Norverio Java console");
      controller.setConsole(getConsole());
      if (ctl == null) {
         return null;
      }
      ctl.setConsole(getConsole());
      Trace.addTraceListener(ctl);

      ctl.print(com.sun.deploy.util.ConsoleHelper.displayVersion() + "\n");
      ctl.print(com.sun.deploy.util.ConsoleHelper.displayHelp());
// Get the button panel.
      Container cont = getConsole().getContentPane();
      Component[] comp = cont.getComponents();
      // Scans the window's direct children; if several scroll panes or panels exist, the last of
      // each kind wins, and pane must end up non-null for the additions below.
      for (Component c : comp) {
         if (c instanceof JScrollPane) {
            scroller = (JScrollPane) c;
         } else if (c instanceof JPanel) {
            pane = (JPanel) c;
         }
      }
// Place the console at the top-left corner of the screen under the mouse.
      Rectangle screen = UIFactory.getMouseScreenBounds();
      // The window is placed at the origin of the screen bounds returned by
      // UIFactory.getMouseScreenBounds and given a fixed 800 by 600 size.
      getConsole().setBounds(screen.x, screen.y, 800, 600);
      wrap = new JCheckBox("Wrap");
      pane.add(new JLabel("    "));
      pane.add(wrap);
      wrap.addActionListener(new ActionListener() {

         // ta is read when the box is clicked, not when the listener is created, so it is already
         // assigned by then; the text is set to itself so the whole content is laid out again
         // under the new wrap setting.
         public void actionPerformed(ActionEvent evt) {
            ta.setLineWrap(wrap.isSelected());
            ta.setText(ta.getText());
         }
      });

      tfind = new JTextField();
      tfind.setPreferredSize(new Dimension(200, 24));
      pane.add(new JLabel("    Find "));
      pane.add(tfind);

      go = new JButton("Go");
      pane.add(new JLabel("  "));
      pane.add(go);
      go.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent evt) {
            find();
         }
      });

      // Search, highlighting and the shortcut juggling below all act on the window's own text area
      // rather than a new component.
      ta = getConsole().getTextArea();
      searcher = new WordSearcher(ta);
      ta.setHighlighter(highlighter);

      /**
       While the find field has focus, the console's single-key shortcuts are
       removed from the text area so that typing in the field does not trigger
       them; they are registered again when the field loses focus.
       */
      tfind.addActionListener(new ActionListener() {

         public void actionPerformed(ActionEvent evt) {
            find();
         }
      });
      tfind.addFocusListener(new FocusListener() {
         ActionListener runJcov;
         ActionListener dumpThreadStack;
         ActionListener reloadProxyConfig;
         ActionListener reloadPolicyConfig;
         ActionListener clearClassLoaderCache;
         ActionListener showClassLoaderCache;
         ActionListener logging;
         ActionListener showThreads;
         ActionListener showSystemProperties;
         ActionListener showHelp;
         ActionListener showMemory;
         ActionListener clearConsole;
         ActionListener runGC;
         ActionListener runFinalize;
         ActionListener closeConsole;
         ActionListener traceLevel0;
         ActionListener traceLevel1;
         ActionListener traceLevel2;
         ActionListener traceLevel3;
         ActionListener traceLevel4;
         ActionListener traceLevel5;

         // Each shortcut is a plain key with no modifiers; its current action is saved in the
         // matching field before the binding is removed, so focusLost can put back exactly what
         // was there.
         public void focusGained(FocusEvent e) {
            runJcov = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_J, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_J, 0));
            dumpThreadStack = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_V, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_V, 0));
            reloadProxyConfig = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));
            reloadPolicyConfig = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_R, 0));
            clearClassLoaderCache = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_X, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_X, 0));
            showClassLoaderCache = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_L, 0));
            logging = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_O, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_O, 0));
            showThreads = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0));
            showSystemProperties = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_S, 0));
            showHelp = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_H, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_H, 0));
            showMemory = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_M, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_M, 0));
            clearConsole = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_C, 0));
            runGC = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_G, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_G, 0));
            runFinalize = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
            closeConsole = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_Q, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_Q, 0));
            traceLevel0 = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_0, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_0, 0));
            traceLevel1 = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_1, 0));
            traceLevel2 = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_2, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_2, 0));
            traceLevel3 = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_3, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_3, 0));
            traceLevel4 = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_4, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_4, 0));
            traceLevel5 = ta.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_5, 0));
            ta.unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_5, 0));

         }

         // Only keys that had an action when focus was gained are bound again; a key that had none
         // stays unbound, and all restored bindings use WHEN_IN_FOCUSED_WINDOW.
         public void focusLost(FocusEvent e) {
            if (runJcov != null) ta.registerKeyboardAction(runJcov, KeyStroke.getKeyStroke(KeyEvent.VK_J, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (dumpThreadStack != null)ta.registerKeyboardAction(dumpThreadStack, KeyStroke.getKeyStroke(KeyEvent.VK_V, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (reloadProxyConfig != null)ta.registerKeyboardAction(reloadProxyConfig, KeyStroke.getKeyStroke(KeyEvent.VK_P, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (reloadPolicyConfig != null)ta.registerKeyboardAction(reloadPolicyConfig, KeyStroke.getKeyStroke(KeyEvent.VK_R, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (clearClassLoaderCache != null)ta.registerKeyboardAction(clearClassLoaderCache, KeyStroke.getKeyStroke(KeyEvent.VK_X, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (showClassLoaderCache != null)ta.registerKeyboardAction(showClassLoaderCache, KeyStroke.getKeyStroke(KeyEvent.VK_L, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (logging != null)ta.registerKeyboardAction(logging, KeyStroke.getKeyStroke(KeyEvent.VK_O, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (showThreads != null)ta.registerKeyboardAction(showThreads, KeyStroke.getKeyStroke(KeyEvent.VK_T, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (showSystemProperties != null)ta.registerKeyboardAction(showSystemProperties, KeyStroke.getKeyStroke(KeyEvent.VK_S, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (showHelp != null)ta.registerKeyboardAction(showHelp, KeyStroke.getKeyStroke(KeyEvent.VK_H, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (showMemory != null)ta.registerKeyboardAction(showMemory, KeyStroke.getKeyStroke(KeyEvent.VK_M, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (clearConsole != null)ta.registerKeyboardAction(clearConsole, KeyStroke.getKeyStroke(KeyEvent.VK_C, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (runGC != null)ta.registerKeyboardAction(runGC, KeyStroke.getKeyStroke(KeyEvent.VK_G, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (runFinalize != null)ta.registerKeyboardAction(runFinalize, KeyStroke.getKeyStroke(KeyEvent.VK_F, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (closeConsole != null)ta.registerKeyboardAction(closeConsole, KeyStroke.getKeyStroke(KeyEvent.VK_Q, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (traceLevel0 != null)ta.registerKeyboardAction(traceLevel0, KeyStroke.getKeyStroke(KeyEvent.VK_0, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (traceLevel1 != null)ta.registerKeyboardAction(traceLevel1, KeyStroke.getKeyStroke(KeyEvent.VK_1, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (traceLevel2 != null)ta.registerKeyboardAction(traceLevel2, KeyStroke.getKeyStroke(KeyEvent.VK_2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (traceLevel3 != null)ta.registerKeyboardAction(traceLevel3, KeyStroke.getKeyStroke(KeyEvent.VK_3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (traceLevel4 != null)ta.registerKeyboardAction(traceLevel4, KeyStroke.getKeyStroke(KeyEvent.VK_4, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
            if (traceLevel5 != null)ta.registerKeyboardAction(traceLevel5, KeyStroke.getKeyStroke(KeyEvent.VK_5, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
         }
      });
      pane.validate();
      // Creating the instance last is what marks setup as finished for later getInstance, display
      // and changeLogFile calls.
      ajc = new NorverioJavaConsole();
      return ajc;
   }

   /**
    * cond is stored before getInstance runs, so true forces the console to be built regardless of
    * the deployment setting; if no console exists afterwards, nothing is shown.
    */
   public static void display(boolean visible, boolean cond) {
      unconditional = cond;
      if (ajc == null) {
         ajc = NorverioJavaConsole.getInstance();
      }
      if (ajc != null) {
         NorverioJavaConsole.getConsole().showConsole(visible);
      }

   }

   /**
    * Like the two-argument overload, but switches logging to fileoutname before showing; a null
    * name lets changeLogFile pick a generated temp file.
    */
   public static void display(boolean visible, boolean cond, String fileoutname) {
      unconditional = cond;
      if (ajc == null) {
         ajc = NorverioJavaConsole.getInstance();
      }
      if (ajc != null) {
         NorverioJavaConsole.changeLogFile(fileoutname);
         NorverioJavaConsole.getConsole().showConsole(visible);
      }
   }

   // Either an absolute path or relative to current directory.
   private static File generate(String pattern, int generation, int unique) throws IOException {
      // Builds the path one '/'-separated segment at a time, with %t and %h replacing everything
      // read so far by a base directory. For "logs/app.txt" with unique 2, "logs" becomes the
      // parent, word ends as "app.txt", no %u was seen, so ".2" is added and the result is
      // logs/app.txt.2.
      File file = null;
      String word = "";
      char ch;
      char ch2;
      int ix = 0;

      boolean sawg = false;
      boolean sawu = false;
      while (ix < pattern.length()) {
         ch = pattern.charAt(ix);
         ix++;
         ch2 = 0;
         // Only the character after '%' is lowercased, so %T and %t behave the same; a '%' at the
         // very end leaves ch2 at 0 and is kept literally.
         if (ix < pattern.length()) {
            ch2 = Character.toLowerCase(pattern.charAt(ix));
         }
         // A slash closes the current word as a directory level; an empty word still creates a
         // File step from it.
         if (ch == '/') {
            if (file == null) {
               file = new File(word);
            } else {
               file = new File(file, word);
            }
            word = "";
            continue;
         } else if (ch == '%') {
            // Falls back to user.home when java.io.tmpdir is unset; any path built before %t is
            // discarded.
            if (ch2 == 't') {
               String tmpDir = System.getProperty("java.io.tmpdir");
               if (tmpDir == null) {
                  tmpDir = System.getProperty("user.home");
               }
               file = new File(tmpDir);
               ix++;
               word = "";
               continue;
            } else if (ch2 == 'h') {
               file = new File(System.getProperty("user.home"));
               // %h is refused, with an IOException, when the native isSetUID check reports true.
               if (isSetUID()) {
                  throw new IOException("can't use %h in set UID program");
               }
               ix++;
               word = "";
               continue;
            } else if (ch2 == 'g') {
               word = word + generation;
               sawg = true;
               ix++;
               continue;
            } else if (ch2 == 'u') {
               GregorianCalendar date = new GregorianCalendar();
               int day = date.get(GregorianCalendar.DATE);
               int mon = date.get(GregorianCalendar.MONTH) + 1;
               int year = date.get(GregorianCalendar.YEAR);
               int hour = date.get(GregorianCalendar.HOUR_OF_DAY);
               int minute = date.get(GregorianCalendar.MINUTE);
               int sec = date.get(GregorianCalendar.SECOND);
               int msec = date.get(GregorianCalendar.MILLISECOND);
               String str = String.format("%04d%02d%02d%02d%02d%02d%03d", year, mon, day, hour, minute, sec, msec);
               word = word + str;
               sawu = true;
               ix++;
               continue;
            } else if (ch2 == '%') {
               word = word + "%";
               ix++;
               continue;
            }
         }
         word = word + ch;
      }
      // The generation number is added as a suffix only when count is above 1 and the pattern did
      // not already place it with %g.
      if (count > 1 && !sawg) {
         word = word + "." + generation;
      }
      // The unique number is added only when it is positive and no %u timestamp already made the
      // name distinct.
      if (unique > 0 && !sawu) {
         word = word + "." + unique;
      }
      // A pattern ending in '/' leaves word empty, so the last directory itself is returned.
      if (word.length() > 0) {
         if (file == null) {
            file = new File(word);
         } else {
            file = new File(file, word);
         }
      }
      return file;
   }

   private static native boolean isSetUID();

   /**
    * Ensures the console exists and does nothing if it does not; LogManager.reset() removes and
    * closes every handler, so the previous log file is released before the new FileHandler opens.
    */
   public static void changeLogFile(String newfileoutname) {
      if (ajc == null) {
         ajc = getInstance();
      }
      if (ajc != null) {
         LogManager l1 = LogManager.getLogManager();
         l1.reset();
         Handler fileHandler = null;

         try {
            if (newfileoutname == null) {
               File f = null;
               // Tries up to 100 candidates and stops at the first that does not exist yet; if all
               // exist, the last candidate is used. With the default pattern each candidate is the
               // temp directory plus "asoftappl-", the timestamp and ".log".
               for (int i = 0; i < 100; i++) {
                  f = generate("%t/asoftappl-%u.log", 0, i);
                  if (!f.exists()) {
                     break;
                  }
               }
               fileoutname = f.getAbsolutePath();
            } else {
               fileoutname = newfileoutname;
            }
            // The second argument opens the file in append mode, so reusing a name adds to its
            // existing contents.
            fileHandler = new FileHandler(fileoutname, true);
            fileHandler.setFormatter(new MyCustomFormatter());

            // Attached to the root logger so records from any logger whose parent chain reaches
            // the root end up in the file.
            Logger log = Logger.getLogger("");
            log.addHandler(fileHandler);

            final LogManager logManager = LogManager.getLogManager();
            java.util.logging.Logger logger = logManager.getLogger("stdout");

            // The stdout logger only exists after this block has run, so System.out and System.err
            // are replaced at most once while it stays registered, and later calls do not wrap the
            // logging streams around themselves.
            if (logger == null) {
               stdout_console = System.out;
               stderr_console = System.err;
               logger = java.util.logging.Logger.getLogger("stdout");


               // Each LoggingOutputStream gets a dedicated logger and level, and the streams that
               // were current just before, so output is both logged and passed on; the
               // PrintStreams autoflush.
               LoggingOutputStream los = new LoggingOutputStream(logger, StdOutErrLevel.STDOUT, getStdout_console());
               System.setOut(new PrintStream(los, true));

               logger = java.util.logging.Logger.getLogger("stderr");
               los = new LoggingOutputStream(logger, StdOutErrLevel.STDERR, getStderr_console());
               System.setErr(new PrintStream(los, true));
            }

         } catch (IOException ex) {
            // Both failures are only logged through java.util.logging, and the console setup stays
            // in place.
            Logger.getLogger(NorverioJavaConsole.class.getName()).log(Level.SEVERE, null, ex);
         } catch (SecurityException ex) {
            Logger.getLogger(NorverioJavaConsole.class.getName()).log(Level.SEVERE, null, ex);
         }
      }
   }
}
