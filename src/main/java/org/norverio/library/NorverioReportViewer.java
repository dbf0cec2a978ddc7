package org.norverio.library;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PageRanges;
import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Paged viewer and printer of the text reports NorverioPrintSupport writes under
 * ~/norverio/liste/&lt;module&gt;. A report is named by its path without extension: &lt;base&gt;.txt holds the
 * pages (UTF-8 with a byte order mark, every page opened by a form feed line, every line prefixed with
 * the one-character template id) and &lt;base&gt;.log is the index: four header records (marker,
 * "pagesize=NNN", "linesize=NNN", "pagenum=NNNNNN"), one "pNNNNNN=offset len=length" record per page
 * and a closing marker record, each written with writeUTF and followed by a newline byte.
 * <p>
 * Print progress and end are signalled to the print end listeners: a MESSAGE_PRINT constant, or the
 * string "printed=&lt;path of the .txt&gt;" once a report has gone to the printer (its index is then marked
 * as printed by an upper-case first letter of the marker record).
 */
public class NorverioReportViewer extends JPanel {

    /** Print progress and end messages sent to the print end listeners. */
    public static enum MESSAGE_PRINT {

        END_PRINTING("Štampa je završena"),
        END_REPORT("Štampa izveštaja je završena"),
        END_WITH_ERRORS("Štampa je završena sa greškama"),
        END_NO_PAGES("Izveštaj nema strana"),
        PROGRESS_CUR_PAGE("Štampa strane"),
        PROGRESS_TOTAL_PAGES("Ukupno strana za štampu");

        private final String text;
        /** Text of the last signal of this kind; the constant is shared, so it holds the latest detail. */
        private volatile String value;

        MESSAGE_PRINT(String text) {
            this.text = text;
            this.value = text;
        }

        public String getValue() {
            return value;
        }

        /**
         * Example: detail("a.txt 3") makes the value "Štampa strane: a.txt 3"; detail(null)
         * restores the bare text.
         */
        MESSAGE_PRINT detail(String d) {
            value = d == null ? text : text + ": " + d;
            return this;
        }
    }

    /** Prefix of the string signal telling which report file was printed. */
    public static final String PRINTED_KEY = "printed";

    /**
     * lookingAt accepts more text after the length. Only offset and length are used, as in
     * "p000002=4096 len=2100".
     */
    private static final Pattern PAGE_RECORD = Pattern.compile("p(\\d+)=(\\d+) len=(\\d+)");

    /**
     * The report now shown: its file name (the frame title callers use), page size and the byte range
     * of every page in the .txt file.
     */
    public Indexer indexer;

    private final NorverioTaskData td;
    private final JTabbedPane tabbedPane;
    private final NorverioEvent printEndSignal = new NorverioEvent();
    private boolean portrait = true;
    private boolean testCase = false;
    /**
     * 0-based, and kept by showPage within 0..count-1; it is 0 when there are no pages.
     */
    private int curPage = 0;

    private JTextArea text;
    private JTextField pageField;
    private JLabel pageCountL;
    private JButton firstB, prevB, nextB, lastB, printB;

    public NorverioReportViewer() {
        this(null, null);
    }

    public NorverioReportViewer(NorverioTaskData td) {
        this(td, null);
    }

    /** @param tabbedPane the tabbed pane the viewer is shown in as a tab, or null */
    public NorverioReportViewer(NorverioTaskData td, JTabbedPane tabbedPane) {
        this.td = td;
        this.tabbedPane = tabbedPane;
        initGui();
    }

    /** In a test run nothing waits for the user: no print dialog and no message boxes. */
    public void setTestCase() {
        testCase = true;
    }

    /** true for portrait, false for landscape printing. */
    public void setPageOrientation(boolean portrait) {
        this.portrait = portrait;
    }

    public void addPrintEndListener(NorverioSignalListener l) {
        printEndSignal.addSignalListener(l);
    }

    /**
     * Opens the report &lt;fileName&gt;.txt with its index &lt;fileName&gt;.log and shows its first page.
     *
     * @param fileName report path without extension
     */
    public void setFileName(String fileName) throws FileNotFoundException {
        indexer = new Indexer(fileName);
        showPage(0);
    }

    /**
     * Prints the given reports (paths without extension) one after another on a background thread,
     * after one print dialog for all of them. Signals progress, "printed=&lt;path&gt;" for each printed
     * report and END_PRINTING at the end.
     */
    public void printDocuments(final String[] files) {
        final PrinterJob job = PrinterJob.getPrinterJob();
        final PrintRequestAttributeSet attrs = newAttributes();
        // In a test run no dialog is shown and the job prints with the attributes as built here.
        if (!testCase && !job.printDialog(attrs)) {
            printEndSignal.signal(MESSAGE_PRINT.END_PRINTING.detail("štampa je otkazana"));
            return;
        }
        // A range chosen in the dialog has no meaning across several reports.
        attrs.remove(PageRanges.class);
        // Printing runs off the event thread, and all signals come from this thread. A listener
        // that touches Swing must pass the work to the event thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean errors = false;
                for (String f : files) {
                    try {
                        Indexer ix = new Indexer(f);
                        // One failed report does not stop the others; errors only decides which
                        // final signal is sent.
                        errors |= !print(job, attrs, ix);
                    } catch (Exception ex) {
                        errors = true;
                        AL.logException(ex, "NorverioReportViewer printDocuments " + f, AL.LOG_INFO);
                        printEndSignal.signal(MESSAGE_PRINT.END_WITH_ERRORS.detail(f + " " + ex.getMessage()));
                    }
                }
                printEndSignal.signal(errors ? MESSAGE_PRINT.END_WITH_ERRORS.detail(null)
                                             : MESSAGE_PRINT.END_PRINTING.detail(files.length + " izveštaj(a)"));
            }
        }, "NorverioReportViewer print").start();
    }

    private PrintRequestAttributeSet newAttributes() {
        PrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
        attrs.add(portrait ? OrientationRequested.PORTRAIT : OrientationRequested.LANDSCAPE);
        return attrs;
    }

    /**
     * Sends one report to the printer and marks it printed. Returns false when it has no pages or the
     * printer failed.
     */
    private boolean print(PrinterJob job, PrintRequestAttributeSet attrs, Indexer ix) {
        // A report without pages counts as a failure for printDocuments.
        if (ix.getPageCount() == 0) {
            printEndSignal.signal(MESSAGE_PRINT.END_NO_PAGES.detail(ix.fileName));
            return false;
        }
        printEndSignal.signal(MESSAGE_PRINT.PROGRESS_TOTAL_PAGES.detail(ix.fileName + " " + ix.getPageCount()));
        try {
            job.setJobName(ix.fileName);
            // The job name is set both on the job and in the attributes passed to print.
            attrs.add(new JobName(ix.fileName, null));
            job.setPrintable(new ReportPrintable(ix));
            job.print(attrs);
            // Marked only after print returns normally. An IOException while marking is caught
            // below, so such a report returns false even though it went to the printer.
            ix.markPrinted();
            printEndSignal.signal(PRINTED_KEY + "=" + ix.textFile.getPath());
            printEndSignal.signal(MESSAGE_PRINT.END_REPORT.detail(ix.fileName));
            return true;
        } catch (PrinterException | IOException ex) {
            AL.logException(ex, "NorverioReportViewer print " + ix.fileName, AL.LOG_INFO);
            printEndSignal.signal(MESSAGE_PRINT.END_WITH_ERRORS.detail(ix.fileName + " " + ex.getMessage()));
            return false;
        }
    }

    /** Print button: the report on screen, with the range and copies chosen in the print dialog. */
    private void printShown() {
        if (indexer == null) return;
        // Copied so that a report opened while this one prints does not change what the thread
        // prints.
        final Indexer ix = indexer;
        final PrinterJob job = PrinterJob.getPrinterJob();
        final PrintRequestAttributeSet attrs = newAttributes();
        // Preselects all pages in the dialog. The range the user picks stays in attrs and limits
        // what is printed.
        if (ix.getPageCount() > 0) attrs.add(new PageRanges(1, ix.getPageCount()));
        if (!testCase && !job.printDialog(attrs)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = print(job, attrs, ix);
                if (!ok && !testCase) {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(NorverioReportViewer.this,
                                    "Štampa izveštaja " + ix.fileName + " nije uspela.",
                                    "Štampa", JOptionPane.ERROR_MESSAGE);
                        }
                    });
                }
            }
        }, "NorverioReportViewer print").start();
    }

    // ------------------------------------------------------------------ screen

    private void initGui() {
        setLayout(new BorderLayout());
        text = new JTextArea();
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        text.setBackground(Color.WHITE);
        add(new JScrollPane(text), BorderLayout.CENTER);

        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
        firstB = button(bar, "|<", "Prva strana", new Runnable() { public void run() { showPage(0); } });
        prevB = button(bar, "<", "Prethodna strana (PgUp)", new Runnable() { public void run() { showPage(curPage - 1); } });
        pageField = new JTextField(5);
        pageField.setHorizontalAlignment(JTextField.RIGHT);
        // Text that is not a number redisplays the current page, which also restores the field
        // text.
        pageField.addActionListener(e -> {
            try {
                showPage(Integer.parseInt(pageField.getText().trim()) - 1);
            } catch (NumberFormatException ex) {
                showPage(curPage);
            }
        });
        bar.add(new JLabel("Strana"));
        bar.add(pageField);
        pageCountL = new JLabel("/ 0");
        bar.add(pageCountL);
        nextB = button(bar, ">", "Sledeća strana (PgDn)", new Runnable() { public void run() { showPage(curPage + 1); } });
        // MAX_VALUE is limited by showPage to the last page.
        lastB = button(bar, ">|", "Poslednja strana", new Runnable() { public void run() { showPage(Integer.MAX_VALUE); } });
        printB = button(bar, "Štampa", "Štampa izveštaja", new Runnable() { public void run() { printShown(); } });
        add(bar, BorderLayout.NORTH);

        bind(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0), "nextPage", nextB);
        bind(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0), "prevPage", prevB);
        updateControls();
    }

    private JButton button(JPanel bar, String label, String tip, final Runnable r) {
        JButton b = new JButton(label);
        b.setToolTipText(tip);
        b.setMargin(new java.awt.Insets(1, 4, 1, 4));
        b.addActionListener(e -> r.run());
        bar.add(b);
        return b;
    }

    private void bind(KeyStroke ks, String name, final JButton b) {
        // Bound on this panel for any focused component inside it. The keys act only through an
        // enabled button, so they stop at the first and last page.
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(ks, name);
        getActionMap().put(name, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (b.isEnabled()) b.doClick();
            }
        });
    }

    /** Shows page n (0-based, limited to the existing pages). */
    private void showPage(int n) {
        if (indexer == null) return;
        int count = indexer.getPageCount();
        // With no pages this is max(0, -1), so curPage is 0 and the text area is cleared.
        curPage = Math.max(0, Math.min(n, count - 1));
        StringBuilder sb = new StringBuilder();
        if (count > 0) {
            try {
                for (String l : indexer.readPage(curPage)) sb.append(l).append('\n');
            } catch (IOException ex) {
                AL.logException(ex, "NorverioReportViewer page " + (curPage + 1), AL.LOG_INFO);
                // A read error is shown in place of the page text.
                sb.append(ex.getMessage());
            }
        }
        text.setText(sb.toString());
        // Putting the caret at the start scrolls a new page back to its top.
        text.setCaretPosition(0);
        updateControls();
    }

    private void updateControls() {
        int count = indexer == null ? 0 : indexer.getPageCount();
        // The field is empty when there are no pages; otherwise it shows the 1-based page number.
        pageField.setText(count == 0 ? "" : String.valueOf(curPage + 1));
        pageCountL.setText("/ " + count);
        firstB.setEnabled(curPage > 0);
        prevB.setEnabled(curPage > 0);
        nextB.setEnabled(curPage < count - 1);
        lastB.setEnabled(curPage < count - 1);
        printB.setEnabled(count > 0);
    }

    // ------------------------------------------------------------------ report files

    /** Index of one report: where each page lies in the .txt file. */
    public static class Indexer {

        /** Name of the .txt file, e.g. "lager-000003.txt". */
        public String fileName;
        final File textFile;
        final File indexFile;
        int pageSize;
        int lineSize;
        boolean printed;
        /**
         * Each entry is {byte offset, byte length} in the .txt file, in page order.
         */
        final List<long[]> pages = new ArrayList<long[]>();

        /** @param base report path without extension */
        Indexer(String base) throws FileNotFoundException {
            textFile = new File(base + ".txt");
            indexFile = new File(base + ".log");
            fileName = textFile.getName();
            // Only the text file must exist; the index may be missing or unreadable.
            if (!textFile.isFile()) throw new FileNotFoundException(textFile.getPath());
            // readIndex can fail after it has already added pages, so the catch clears them before
            // scanning. RuntimeException covers numbers that do not parse.
            try {
                readIndex();
            } catch (IOException | RuntimeException ex) {
                // A missing or damaged index: the pages are found from the form feeds in the text.
                pages.clear();
                try {
                    scanText();
                } catch (IOException ex1) {
                    // An unreadable text file is reported as not found, the only checked exception
                    // the constructor declares.
                    throw new FileNotFoundException(textFile.getPath() + ": " + ex1.getMessage());
                }
            }
        }

        public int getPageCount() {
            return pages.size();
        }

        private void readIndex() throws IOException {
            RandomAccessFile in = new RandomAccessFile(indexFile, "r");
            try {
                String marker = in.readUTF();
                // Every record is followed by one newline byte, which is skipped.
                in.readByte();
                printed = marker.length() > 0 && Character.isUpperCase(marker.charAt(0));
                pageSize = headerValue(in.readUTF(), "pagesize=");
                in.readByte();
                lineSize = headerValue(in.readUTF(), "linesize=");
                in.readByte();
                int pageNum = headerValue(in.readUTF(), "pagenum=");
                in.readByte();
                long textLength = textFile.length();
                // Exactly pagenum page records are read, and the closing marker is never read. An
                // index that ends early throws EOFException, and the text is scanned instead.
                while (pages.size() < pageNum) {
                    String rec = in.readUTF();
                    in.readByte();
                    Matcher m = PAGE_RECORD.matcher(rec);
                    if (!m.lookingAt()) throw new IOException("bad page record '" + rec + "' in " + indexFile);
                    long off = Long.parseLong(m.group(2));
                    long len = Long.parseLong(m.group(3));
                    // A page that reaches past the end of the text file makes the whole index
                    // rejected.
                    if (off + len > textLength) throw new IOException("page outside " + textFile);
                    pages.add(new long[] {off, len});
                }
            } finally {
                in.close();
            }
        }

        /**
         * Reads the digits right after key and ignores what follows: "pagesize=66 x" gives 66.
         * With no digits, parseInt throws NumberFormatException.
         */
        private static int headerValue(String rec, String key) throws IOException {
            if (!rec.startsWith(key)) throw new IOException("expected " + key + " in '" + rec + "'");
            int end = key.length();
            while (end < rec.length() && Character.isDigit(rec.charAt(end))) end++;
            return Integer.parseInt(rec.substring(key.length(), end));
        }

        /** Pages start after every form feed line; a page runs to the next form feed. */
        private void scanText() throws IOException {
            byte[] b = readBytes(0, textFile.length());
            long start = -1;
            for (int i = 0; i < b.length; i++) {
                // A form feed line is \f followed by \r\n, \n or nothing; the next page begins
                // after it.
                if (b[i] == '\f') {
                    int next = i + 1;
                    if (next < b.length && b[next] == '\r') next++;
                    if (next < b.length && b[next] == '\n') next++;
                    // The first form feed only opens a page. Each later one closes the previous
                    // page after its own line, so every page but the last ends with the next
                    // page's form feed line, which readPage drops.
                    if (start >= 0) pages.add(new long[] {start, next - start});
                    start = next;
                    i = next - 1;
                }
            }
            // Text after the last form feed is the last page; a file without any form feed is one
            // whole page.
            if (start >= 0 && start < b.length) pages.add(new long[] {start, b.length - start});
            else if (start < 0 && b.length > 0) pages.add(new long[] {0, b.length});
            // Without an index, page size and line size are the largest found. Line lengths here
            // are counted without the template id.
            for (int p = 0; p < pages.size(); p++) {
                List<String> lines = readPage(p);
                pageSize = Math.max(pageSize, lines.size());
                for (String l : lines) lineSize = Math.max(lineSize, l.length());
            }
        }

        private byte[] readBytes(long off, long len) throws IOException {
            RandomAccessFile in = new RandomAccessFile(textFile, "r");
            try {
                // The length is cast to int, so one read holds at most Integer.MAX_VALUE bytes.
                byte[] b = new byte[(int) len];
                in.seek(off);
                in.readFully(b);
                return b;
            } finally {
                in.close();
            }
        }

        /**
         * The lines of page n (0-based) as they are shown and printed: without the form feed that
         * opens the next page and without the template id each line starts with.
         */
        public List<String> readPage(int n) throws IOException {
            long[] p = pages.get(n);
            byte[] b = readBytes(p[0], p[1]);
            // The byte order mark stands only at the start of the file, so only a page that starts
            // at offset 0 can begin with it.
            int skip = (b.length >= 3 && (b[0] & 0xff) == 0xEF && (b[1] & 0xff) == 0xBB && (b[2] & 0xff) == 0xBF) ? 3 : 0;
            String s = new String(b, skip, b.length - skip, StandardCharsets.UTF_8);
            // Limit -1 keeps trailing empty strings, so the ending of the page is handled below
            // instead of by split.
            String[] raw = s.split("\r?\n", -1);
            int end = raw.length;
            // What follows the last newline is empty; before it may stand the next page's form feed.
            if (end > 0 && raw[end - 1].isEmpty()) end--;
            // Example: "Aline1\nAline2\n\f\n" splits into ["Aline1", "Aline2", "\f", ""] and gives
            // ["line1", "line2"].
            if (end > 0 && raw[end - 1].equals("\f")) end--;
            List<String> lines = new ArrayList<String>(end);
            for (int i = 0; i < end; i++) {
                String l = raw[i];
                // Form feed lines elsewhere in the page are dropped as well.
                if (l.equals("\f")) continue;
                // The first character is the template id; an empty line has none and stays empty.
                lines.add(l.isEmpty() ? l : l.substring(1));
            }
            return lines;
        }

        /** Marks the report as printed: the first letter of the index marker record becomes upper case. */
        void markPrinted() throws IOException {
            if (!indexFile.isFile()) return;
            RandomAccessFile io = new RandomAccessFile(indexFile, "rw");
            try {
                String marker = io.readUTF();
                // An empty marker has no letter to change, so printed keeps its value.
                if (marker.isEmpty()) return;
                io.seek(0);
                // Same length, so the records after it stay in place.
                io.writeUTF(Character.toUpperCase(marker.charAt(0)) + marker.substring(1));
                printed = true;
            } finally {
                io.close();
            }
        }
    }

    /** Prints the pages of one report in a monospaced font sized to fit page size and line size. */
    class ReportPrintable implements Printable {

        private final Indexer ix;
        private int lastSignalled = -1;

        ReportPrintable(Indexer ix) {
            this.ix = ix;
        }

        @Override
        public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
            // Printable may be called more than once for the same page. NO_SUCH_PAGE past the last
            // page ends the job.
            if (pageIndex >= ix.getPageCount()) return NO_SUCH_PAGE;
            List<String> lines;
            try {
                lines = ix.readPage(pageIndex);
            } catch (IOException ex) {
                throw new PrinterException(ex.getMessage());
            }
            // Progress is signalled once per page, even when the page is rendered several times.
            if (pageIndex != lastSignalled) {
                lastSignalled = pageIndex;
                printEndSignal.signal(MESSAGE_PRINT.PROGRESS_CUR_PAGE.detail(ix.fileName + " " + (pageIndex + 1) + "/" + ix.getPageCount()));
            }
            Graphics2D g2 = (Graphics2D) g;
            // Drawing starts at the imageable area, inside the printer margins.
            g2.translate(pf.getImageableX(), pf.getImageableY());
            g2.setColor(Color.BLACK);
            // Columns and rows cover both the report's sizes and this page, and are at least 1, so
            // neither divisor below is zero.
            int cols = Math.max(ix.lineSize, 1);
            for (String l : lines) cols = Math.max(cols, l.length());
            int rows = Math.max(Math.max(ix.pageSize, lines.size()), 1);
            Font base = new Font(Font.MONOSPACED, Font.PLAIN, 10);
            FontMetrics fm = g2.getFontMetrics(base);
            // Scales the font so the widest line and all rows fit, and never above 10 points.
            // Example: 468 pt of width, 'M' 6 pt wide, 132 columns gives 468 / 792 = 0.59, so
            // about 5.9 pt.
            double scale = Math.min(pf.getImageableWidth() / (fm.charWidth('M') * (double) cols),
                                    pf.getImageableHeight() / (fm.getHeight() * (double) rows));
            Font font = base.deriveFont((float) Math.min(10.0, 10.0 * scale));
            g2.setFont(font);
            fm = g2.getFontMetrics(font);
            // The first baseline lies one ascent down, so the top line is not cut off.
            int y = fm.getAscent();
            for (String l : lines) {
                g2.drawString(l, 0, y);
                y += fm.getHeight();
            }
            return PAGE_EXISTS;
        }
    }
}
