/*
 * Builds and manages one Swing console frame whose read-only text area receives what is written to
 * System.out and System.err, and switches java.util.logging output to a file. getInstance creates
 * the frame lazily, installs text-area streams in place of System.out and System.err, and records
 * them in static fields. changeLogFile resets logging and attaches a file handler to the root
 * logger; while no logger named stdout is registered, it also routes the current System.out and
 * System.err through loggers named stdout and stderr. display shows or hides the frame, and
 * importComsole appends the text area's contents to a newly named log file. These methods share
 * state through static fields, with ajc holding the single frame.
 */
package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Serves as the ActionListener for its own Clear and Copy buttons; the private constructor means
 * frames come only from getInstance.
 */
public class NorverioJavaConsole7 extends JFrame implements ActionListener {
    // Components of the Text Area Pane.
    private static final String CLEAR_TOOLTIP = "Clear the contents of the console";
    private static final String COPY_TOOLTIP = "Copy the contents of the window to the clipboard";

    /**
     * Console text; handed to the TextAreaOutputStream7 streams in redirectSystemMessages and read
     * by getTextArea, importComsole and the searcher.
     */
    private JTextArea ta;
    private JButton clearButton;
    private JButton copyButton;
    /**
     * The wrap box, find field, Go button, searcher and last search word are static, although they
     * belong to the single frame built in getInstance.
     */
    private static JCheckBox wrap;
    private static JTextField tfind;
    private static JButton go;
    private static WordSearcher7 searcher;
    private static String word;

    /**
     * The single frame; null until getInstance succeeds, and left null whenever AL.isWebStart()
     * returns true.
     */
    private static NorverioJavaConsole7 ajc = null;
    /**
     * Last cond passed to either display overload; in the two-argument one a true value shows the
     * frame regardless of the startup-mode property.
     */
    private static boolean unconditional = false;
    /**
     * Assigned in getInstance right after redirectSystemMessages, so these hold the text-area
     * PrintStreams rather than the streams the JVM started with.
     */
    private static PrintStream stdout_java;
    /**
     * Assigned in changeLogFile from whatever System.out and System.err are at that moment, just
     * before those are replaced by logging streams.
     */
    private static PrintStream stdout_console;
    private static PrintStream stderr_java;
    private static PrintStream stderr_console;
    /**
     * Absolute path of the current log file, set by changeLogFile from its argument or from a
     * generated name in the temp directory.
     */
    private static String fileoutname;
    /**
     * Read only by generate, where a value above 1 appends .generation to names whose pattern
     * lacks %g; nothing in this class changes it from 1.
     */
    private static int count = 1; // The number of files to use.
    private static boolean withTime = true;

    public static NorverioJavaConsole7 getConsole() {
        return ajc;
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

    /**
     * Throws NullPointerException if called before getInstance has built the frame, since ajc is
     * then null.
     */
    public static JTextArea getTextArea() {
        return ajc.ta;
    }

    public static boolean isWithTime() {
        return withTime;
    }

    public static void setWithTime(boolean aWithTime) {
        withTime = aWithTime;
    }

    private NorverioJavaConsole7() {
    }

    /**
     * Trims the search text, lets the searcher highlight every match, and scrolls so the first
     * match is visible; an empty or unmatched word leaves the view in place but still clears
     * earlier highlights.
     */
    private void find() {
        word = tfind.getText().trim();
        int offset = searcher.search(word);
        if (offset != -1) {
            try {
                ta.scrollRectToVisible(ta.modelToView(offset));
            } catch (BadLocationException e) {
                // ignore
            }
        }
    }

    /**
     * Clear empties the whole text area; Copy puts its full text on the system clipboard, with the
     * StringSelection acting as both the contents and the clipboard owner.
     */
    public void actionPerformed(ActionEvent evt) {
        Object src = evt.getSource();
        if (src == clearButton) {
            ta.setText("");
        } else if (src == copyButton) {
            Toolkit tk = copyButton.getToolkit();
            Clipboard clip = tk.getSystemClipboard();
            StringSelection sel = new StringSelection(ta.getText());
            clip.setContents(sel, sel);
        }
    }

    /**
     * Replaces System.out and System.err with PrintStreams over TextAreaOutputStream7 objects
     * bound to ajc.ta, each given a prefix and the stream it replaces. ajc must already be set;
     * getInstance calls this only after creating the frame.
     */
    public static void redirectSystemMessages() {
        TextAreaOutputStream7 tao1 = new TextAreaOutputStream7("System.out: ", ajc.ta);
        // Read before System.setOut, so the wrapper is given the stream that was active until now.
        tao1.system_stream = System.out;
        PrintStream out = new PrintStream(tao1);
        System.setOut(out);

        TextAreaOutputStream7 tao2 = new TextAreaOutputStream7("System.err: ", ajc.ta);
        tao2.system_stream = System.err;
        PrintStream err = new PrintStream(tao2);
        System.setErr(err);
    }

    /**
     * Calls changeLogFile(null) to move logging to a freshly generated file in the temp directory,
     * then appends the text area's entire text to that file as UTF-8. Nothing happens when
     * getInstance returns null; write failures are swallowed and only a failure to close is
     * printed.
     */
    public static void importComsole() {
        NorverioJavaConsole7 consoleL = NorverioJavaConsole7.getInstance();
        if (consoleL != null) {
            JTextArea taL = NorverioJavaConsole7.getTextArea();
            NorverioJavaConsole7.changeLogFile(null);
            String fn = NorverioJavaConsole7.getFileoutname();
            BufferedWriter out = null;
            try {
                // Opened in append mode, so text already in the file is kept and the console text
                // follows it.
                out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fn, true), "UTF8"));
                out.write(taL.getText());
            } catch (Throwable ex) {
                // ignore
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
     * Builds the frame on the first successful call and returns the same object on later ones.
     * Returns null when AL.isWebStart() is true or when building throws, in which case the
     * exception goes to AL.logException.
     */
    public static NorverioJavaConsole7 getInstance() {
        try {
            // Da li smo kao web start
            if (AL.isWebStart()) {
                return null;
            }
            if (ajc == null) {
                ajc = new NorverioJavaConsole7();
                ajc.setTitle("Norverio Java 7 Console");

                // Creating a TextArea panel with buttons at bottom
                Container content_pain = ajc.getContentPane();
                // The scrolling text area fills the center; a flow panel of controls runs along
                // the bottom.
                content_pain.setLayout(new BorderLayout());

                ajc.ta = new JTextArea(20, 60);
                // Read-only, so Clear is the only way the user can change the text.
                ajc.ta.setEditable(false);
                JScrollPane scroller = new JScrollPane(ajc.ta);

                content_pain.add(scroller, BorderLayout.CENTER);
                JPanel p1 = new JPanel(new FlowLayout());
                content_pain.add(p1, BorderLayout.SOUTH);
                ajc.clearButton = new JButton("Clear");
                ajc.clearButton.setToolTipText(CLEAR_TOOLTIP);
                ajc.clearButton.addActionListener(ajc);
                p1.add(ajc.clearButton);

                ajc.copyButton = new JButton("Copy");
                ajc.copyButton.setToolTipText(COPY_TOOLTIP);
                ajc.copyButton.addActionListener(ajc);
                p1.add(ajc.copyButton);

                wrap = new JCheckBox("Wrap");
                p1.add(new JLabel("    "));
                p1.add(wrap);

                // Toggles line wrapping, then sets the text to its own current value so the
                // document is refilled under the new wrap mode.
                wrap.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        ajc.ta.setLineWrap(wrap.isSelected());
                        ajc.ta.setText(ajc.ta.getText());
                    }
                });

                // Find
                tfind = new JTextField();
                // The fixed preferred size keeps the find field 200 by 24 pixels, since FlowLayout
                // lays components out at their preferred sizes.
                tfind.setPreferredSize(new Dimension(200, 24));
                p1.add(new JLabel("    Find "));
                p1.add(tfind);
                go = new JButton("Go");
                p1.add(new JLabel("  "));
                p1.add(go);
                go.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent evt) {
                        ajc.find();
                    }
                });

                // Window bounds and close behaviour.
                ajc.setBounds(10, 10, 800, 600);
                // Closing the window only hides it, so the frame, its text and the static
                // references remain usable by later display calls.
                ajc.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                // The redirect runs before stdout_java and stderr_java are read, so those fields
                // capture the new text-area streams.
                redirectSystemMessages();

                stdout_java = System.out;
                stderr_java = System.err;

                searcher = new WordSearcher7(ajc.ta);
            }
            return ajc;
        } catch (Throwable ex) {
            // ajc is assigned before the setup steps, so if one of them throws, later calls find
            // ajc set and return it without repeating the setup.
            AL.logException(ex, false);
        }
        return null;
    }

    /**
     * The frame is shown only if visible is true and either cond is true or the system property
     * norverio.console7.startup.mode is "show", in any case. With the property unset, the mode
     * defaults to "hide". cond is also stored in unconditional.
     */
    public static void display(boolean visible, boolean cond) {
        try {
            unconditional = cond;
            if (ajc == null) {
                // getInstance can still return null, and then nothing below runs.
                ajc = NorverioJavaConsole7.getInstance();
            }
            if (ajc != null) {
                try {
                    String console_startap_mode = System.getProperty("norverio.console7.startup.mode");
                    console_startap_mode = console_startap_mode == null ? "hide" : console_startap_mode;
                    // Example: visible true, cond false and the property unset give mode hide, so
                    // visible becomes false; with cond true it stays true.
                    visible &= (console_startap_mode.equalsIgnoreCase("show") || unconditional);
                } catch (Exception ex) {
                    // If reading the property fails, the message is logged and visible keeps the
                    // caller's value.
                    AL.logInfo(ex.getMessage());
                }
                ajc.setVisible(visible);
            }
        } catch (Throwable ex) {
            AL.logException(ex, false);
        }
    }

    /**
     * Unlike the two-argument overload, ignores the startup-mode property and applies visible as
     * given, after switching logging to fileoutname; a null name makes changeLogFile generate one
     * in the temp directory.
     */
    public static void display(boolean visible, boolean cond, String fileoutname) {
        unconditional = cond;
        if (ajc == null) {
            ajc = NorverioJavaConsole7.getInstance();
        }
        if (ajc != null) {
            changeLogFile(fileoutname);
            ajc.setVisible(visible);
        }
    }

    /**
     * Builds a File from a pattern: / separates path segments, %t is the temp directory (user.home
     * if that property is missing), %h is user.home, %g inserts generation, %u a timestamp and %%
     * a literal percent. Example: logs/app.log with generation 2 and unique 3 gives the file
     * app.log.3 inside logs, since count is 1 and no %u appears.
     */
    private static File generate(String pattern, int generation, int unique) throws IOException {
        File file = null; // Complete file name
        String word = ""; // Versioned file name
        int ix = 0;
        boolean sawg = false;
        boolean sawu = false;
        // ix has already moved past ch when ch2 is read, so each %-code branch increments ix again
        // to skip its letter; ch2 is 0 at the end of the pattern, so a trailing % is copied
        // literally.
        while (ix < pattern.length()) {
            char ch = pattern.charAt(ix);
            ix++;
            char ch2 = 0;
            if (ix < pattern.length()) {
                ch2 = Character.toLowerCase(pattern.charAt(ix));
            }
            // Each / turns the text gathered so far into a path segment under the current file and
            // starts a new segment.
            if (ch == '/') {
                if (file == null) {
                    file = new File(word);
                } else {
                    file = new File(file, word);
                }
                word = "";
                continue;
            } else if (ch == '%') {
                // %t and %h replace the file built so far with their directory, so any earlier
                // segments are dropped.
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
                    // When isSetUID returns true, %h is refused with an IOException.
                    if (isSetUID()) { // Check the home directory is the process user.
                        // Set-UID programs can't use the home directory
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
                    // Timestamp down to milliseconds
                    GregorianCalendar d = new GregorianCalendar();
                    int datum = d.get(GregorianCalendar.DATE);
                    int mjesec = d.get(GregorianCalendar.MONTH) + 1;
                    int godina = d.get(GregorianCalendar.YEAR);
                    int sat = d.get(GregorianCalendar.HOUR_OF_DAY);
                    int minut = d.get(GregorianCalendar.MINUTE);
                    int sekund = d.get(GregorianCalendar.SECOND);
                    int mili_sekund = d.get(GregorianCalendar.MILLISECOND);
                    // Zero-padded year, month, day, hour, minute, second and millisecond, joined
                    // into 17 digits; GregorianCalendar months start at 0, hence the +1 above.
                    String str_date = String.format("%04d%02d%02d%02d%02d%02d%03d", godina, mjesec, datum, sat, minut, sekund, mili_sekund);
                    word = word + str_date;
                    sawu = true;
                    ix++;
                    continue;
                } else if (ch2 == '%') {
                    word = word + "%";
                    ix++;
                    continue;
                }
            }
            // Ordinary characters, and a % followed by any other letter, are copied as they stand;
            // the letter after such a % is copied on the next pass.
            word = word + ch;
        }
        // Suffixes are added only when the pattern lacks the matching code: .generation when count
        // exceeds 1, .unique when unique is positive.
        if (count > 1 && !sawg) {
            word = word + "." + generation;
        }
        if (unique > 0 && !sawu) {
            word = word + "." + unique;
        }
        // An empty final word, as for a pattern ending in /, returns the directory alone; an empty
        // pattern returns null.
        if (word.length() > 0) {
            if (file == null) {
                file = new File(word);
            } else {
                file = new File(file, word);
            }
        }
        return file;
    }

    /**
     * Native with no body here; generate calls it only on meeting %h.
     */
    private native static boolean isSetUID();

    /**
     * Resets the LogManager, adds a FileHandler with MyCustomFormatter7 to the root logger, and,
     * while no stdout logger is registered, routes System.out and System.err through loggers. Does
     * nothing if no frame can be obtained; IO and security failures are logged at SEVERE.
     */
    public static void changeLogFile(String newfileoutname) {
        if (ajc == null) {
            ajc = NorverioJavaConsole7.getInstance();
        }
        if (ajc != null) {
            LogManager logManager = LogManager.getLogManager();
            // reset closes and removes the existing handlers first, so the previous file handler
            // is released before the new file is opened.
            logManager.reset();
            Handler fileHandler = null;
            try {
                if (newfileoutname == null) {
                    // naci jedinstveno ime logfile-a
                    File f = null;
                    // Up to 100 candidates are tried until one does not exist; if all 100 exist,
                    // the last is used anyway. This pattern contains %u, so i never appears in the
                    // name and candidates differ only by their millisecond timestamp.
                    for (int i = 0; i < 100; i++) {
                        f = generate("%t/asoftappl-%u.log", 0, i);
                        if (f.exists()) {
                            continue;
                        }
                        break;
                    }
                    fileoutname = f.getAbsolutePath();
                } else {
                    fileoutname = newfileoutname;
                }
                // Root logger
                fileHandler = new FileHandler(fileoutname, true);
                fileHandler.setFormatter(new MyCustomFormatter7());
                // An empty name returns the root logger, so every logger that passes records up to
                // the root writes to this file.
                Logger log = Logger.getLogger("");
                log.addHandler(fileHandler);
                // LogManager.getLogger returns null when no logger of that name exists, so the
                // redirection below runs only while stdout is not yet registered.
                Logger logger = logManager.getLogger("stdout");
                if (logger == null) {
                    // Redirect stdout_console & stderr_console to logging
                    stdout_console = System.out;
                    stderr_console = System.err;
                    logger = Logger.getLogger("stdout");
                    // The stream captured just above goes to each LoggingOutputStream7 together
                    // with its logger and level; the new PrintStreams flush automatically on
                    // println.
                    LoggingOutputStream7 los = new LoggingOutputStream7(logger, StdOutErrLevel7.STDOUT, getStdout_console());
                    System.setOut(new PrintStream(los, true));
                    logger = Logger.getLogger("stderr");
                    los = new LoggingOutputStream7(logger, StdOutErrLevel7.STDERR, getStderr_console());
                    System.setErr(new PrintStream(los, true));
                }
            } catch (IOException ex) {
                Logger.getLogger(NorverioJavaConsole7.class.getName()).log(Level.SEVERE, null, ex);
            } catch (SecurityException ex) {
                Logger.getLogger(NorverioJavaConsole7.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Highlights every case-insensitive occurrence of a word in a text component with its own
     * painter, so a new search can remove its previous highlights and leave those of other
     * painters alone.
     */
    static class WordSearcher7 {
        protected JTextComponent comp;
        protected DefaultHighlighter defaultHighlighter;
        protected Highlighter.HighlightPainter painter;

        // Constructor
        public WordSearcher7(JTextComponent comp) {
            this.comp = comp;
            this.defaultHighlighter = new DefaultHighlighter();
            this.painter =
                    new DefaultHighlighter.DefaultHighlightPainter(
                    new Color(200, 255, 200));
        }

        /**
         * Returns the start offset of the first match, or -1. Old highlights are removed before
         * the empty-word check, so searching for null or an empty string just clears them.
         */
        public int search(String word) {
            int firstOffset = -1;
            Highlighter highlighter = comp.getHighlighter();
            Highlighter.Highlight[] highlights = highlighter.getHighlights();

            // Remove any existing highlights for last word
            for (int i = 0; i < highlights.length; i++) {
                Highlighter.Highlight h = highlights[i];
                if (h.getPainter() == painter) {
                    highlighter.removeHighlight(h);
                }
            }
            if (word == null || word.equals("")) {
                return -1;
            }
            String content = null;
            try {
                Document d = comp.getDocument();
                // Both the document text and the word are lowercased, which makes the match
                // case-insensitive.
                content = d.getText(0, d.getLength()).toLowerCase();
            } catch (BadLocationException e) {
                return -1;
            }
            // Look for the word we are given - insensitive search
            word = word.toLowerCase();
            // Get the slen and the search position
            int wordSize = word.length();
            int lastIndex = 0;
            int endIndex = 0;
            // Scanning resumes at the end of each match, so matches never overlap: searching aa in
            // aaaa highlights 0 to 2 and 2 to 4, and returns 0.
            while ((lastIndex = content.indexOf(word, lastIndex)) != -1) {
                endIndex = lastIndex + wordSize;
                try {
                    highlighter.addHighlight(lastIndex, endIndex, painter);
                } catch (BadLocationException e) {
                    // ignore
                }
                // Save first offset
                if (firstOffset == -1) {
                    firstOffset = lastIndex;
                }
                lastIndex = endIndex;
            }
            return firstOffset;
        }
    }
}
