/*
 * Runs the office jobs through the running main window and checks what each leaves behind: saved
 * ODF documents, the JasperReports viewer's pages, a filled xlsx with its PDF, a plain text
 * report's file and the bytes a print job sends. valuta starts the shared application and adds one
 * currency before any test, so every currency check has a row the test owns. dokument snapshots
 * the module's report folder, runs a job, then waits through sacekaj for the new .txt, for the
 * viewer tab named after it, and for the new .odt. redom then checks that the names read from the
 * database appear in code order after a column header.
 */
package org.norverio.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXTree;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.TestDb;
import org.norverio.library.NorverioAppl;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioPrintSupportForm;
import org.norverio.library.NorverioSignalEvent;
import org.norverio.library.NorverioXlsxToPdfConversion;
import org.norverio.library.RunningMain;
import org.norverio.library.openoffice.NorverioOOPrintSupport;
import org.norverio.library.openoffice.NorverioOOUtil;
import org.norverio.library.report.NorverioPlainTextReport;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

/**
 * The office jobs opened from the main window: the currency list (with a currency the test adds)
 * filled into Calc and Writer templates through LibreOffice, shown by JasperReports, and written to
 * an xlsx template turned into PDF; and a saved text report picked from the report list and printed.
 * LibreOffice is reached as the library starts it (a UNO socket on 127.0.0.1:44444, handed to an
 * already running office); printing goes to the CUPS queue norverio-izvestaji, a raw queue to
 * socket://127.0.0.1:9110 where the test listens.
 */
class OfficeJobsTest {

    /**
     * Saved reports sit in one subfolder per module under this folder; izvestaji and dokument look
     * in the MODUL subfolder, and the printing test makes its own sibling folder here.
     */
    static final File LISTE = new File(System.getProperty("user.home"), "norverio/liste");

    @BeforeAll
    static void valuta() throws Exception {
        // The application is started before the insert so the database it uses is up; later calls
        // to start return the same group info the tests open jobs on.
        RunningMain.start();
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // The insert is guarded by not exists, so running the class again on the same database
            // never adds a second row with code 959; the vaziza of 1 is what the Jasper test
            // expects as the row's last cell.
            st.execute("insert into firma1.valuta (sifra, oznaka, naziv, vaziza) select '959', 'XAU', 'Zlato (unca)', 1"
                    + " where not exists (select 1 from firma1.valuta where sifra = '959')");
        }
    }

    /** Names of the firm's active currencies in code order, as the jobs list them. */
    static List<String> naziviValuta() throws Exception {
        List<String> l = new ArrayList<>();
        // Only active, valid rows in order of code are read, the same filter and order the job
        // outputs are compared against in redom and in the xlsx test.
        try (Connection c = TestDb.connect(); Statement st = c.createStatement();
             java.sql.ResultSet rs = st.executeQuery("select naziv from firma1.valuta where aktivan and vazeci order by sifra")) {
            while (rs.next()) {
                l.add(rs.getString(1));
            }
        }
        return l;
    }

    /** Where each name first stands in the text after the header; they must come in the list's order. */
    static void redom(String tekst, String zaglavlje) throws Exception {
        // The search starts at the header so names that also occur earlier in the document, such
        // as in a title, are not counted.
        int pos = tekst.indexOf(zaglavlje);
        assertTrue(pos >= 0, zaglavlje + " in " + tekst);
        List<String> nazivi = naziviValuta();
        // Without the inserted currency in the list the order check could pass on an empty or
        // unrelated table.
        assertTrue(nazivi.contains("Zlato (unca)"));
        for (String n : nazivi) {
            // Each name is looked for from the previous name's position and must lie strictly
            // after it: with the header at 40 and the first name at 55, the second name is
            // searched from 55 and fails if it only occurs before or at 55.
            int p = tekst.indexOf(n, pos);
            assertTrue(p > pos, n + " after " + pos + " in " + tekst);
            pos = p;
        }
    }

    /** The tab of the firm with that title once it is there. */
    static JInternalFrame tab(String naslov) throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        return sacekaj(() -> {
            // The loop runs from the last tab down, so when the same job was opened before, its
            // newest tab is the one returned; the title only has to start with naslov.
            for (int i = g.rightTabbedPane.getTabCount() - 1; i >= 0; i--) {
                if (g.rightTabbedPane.getTitleAt(i).startsWith(naslov) && RunningMain.frameAt(g, i) != null) {
                    return RunningMain.frameAt(g, i);
                }
            }
            return null;
        });
    }

    /** Waits as long as LibreOffice may need (first start). */
    static <T> T sacekaj(java.util.concurrent.Callable<T> sta) throws Exception {
        // Four timed-out waits are swallowed, so a slow first office start gets up to five full
        // waits, and only the fifth failure reaches the test.
        for (int i = 0; i < 4; i++) {
            try {
                return RunningMain.waitFor(sta);
            } catch (AssertionError timeout) {
                // again
            }
        }
        return RunningMain.waitFor(sta);
    }

    static String sadrzaj(File odf) throws Exception {
        // An ODF file is a zip archive whose body lives in the content.xml entry; it is read whole
        // and decoded as UTF-8 so the accented headers match.
        try (ZipFile z = new ZipFile(odf); InputStream in = z.getInputStream(z.getEntry("content.xml"))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static List<String> izvestaji(String prefiks) {
        // Only names with the prefix followed by a dash are listed; File.list gives null when the
        // folder does not exist, which becomes an empty, modifiable list.
        String[] n = new File(LISTE, OfficeJobs.MODUL).list((d, f) -> f.startsWith(prefiks + "-"));
        return n == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(n));
    }

    /** Runs the job, waits for its text report in the viewer, and returns the office document it saved. */
    static File dokument(String naslov, String izvestaj) throws Exception {
        // The names present before the job runs are kept so that only files created by this run
        // are taken, even when earlier runs left reports with the same prefix.
        List<String> pre = izvestaji(izvestaj);
        Main.JOBS.get(naslov).open(RunningMain.start());
        // The text report's viewer opens as a task named after the report once both documents are done.
        String ime = sacekaj(() -> {
            for (String f : izvestaji(izvestaj)) {
                if (f.endsWith(".txt") && !pre.contains(f)) {
                    // The four characters of the .txt suffix are cut off, leaving the report name
                    // the viewer's tab title starts with.
                    return f.substring(0, f.length() - 4);
                }
            }
            return null;
        });
        // The .odt is looked for only after the viewer tab is there, which the comment above ties
        // to both documents being done.
        tab(ime);
        // The returned file is the new .odt in the module folder, not the text report.
        return new File(new File(LISTE, OfficeJobs.MODUL), sacekaj(() -> {
            for (String f : izvestaji(izvestaj)) {
                if (f.endsWith(".odt") && !pre.contains(f)) {
                    return f;
                }
            }
            return null;
        }));
    }

    @Test
    void calcDokumentSeFiluPodacimaIzBazeISnima() throws Exception {
        String xml = sadrzaj(dokument(OfficeJobs.CALC, "valute_calc"));
        // The filled sheet must be present under its own name while the template sheet is gone
        // from the saved document.
        assertTrue(xml.contains("<table:table table:name=\"NORVERIO\""), xml);
        assertFalse(xml.contains("table:name=\"Sablon\""), "the template sheet is removed");
        // The title text must be there and the placeholders for title and date must all have been
        // replaced.
        assertTrue(xml.contains("Lista valuta") && !xml.contains("#naslov#") && !xml.contains("#datum#"));
        redom(xml, "Važi za");
    }

    @Test
    void writerTabelaDobijaRedPoValutiIspodZaglavlja() throws Exception {
        String xml = sadrzaj(dokument(OfficeJobs.WRITER, "valute_writer"));
        assertTrue(xml.contains("Lista valuta") && !xml.contains("#naslov#"));
        redom(xml, "Važi za");
        // the rows added ahead and not filled are removed: the table ends with the last currency
        String tabela = xml.substring(xml.indexOf("table:name=\"stavke\""), xml.indexOf("</table:table>"));
        // Splitting on the row tag gives one more piece than there are rows, hence the minus one;
        // one header row plus one row per currency is expected, so 5 currencies give 6 rows and 7
        // pieces.
        assertEquals(1 + naziviValuta().size(), tabela.split("<table:table-row").length - 1, tabela);
    }

    @Test
    void jasperPregledPokazujeValuteIzBaze() throws Exception {
        Main.JOBS.get(OfficeJobs.JASPER).open(RunningMain.start());
        JInternalFrame f = tab(OfficeJobs.JASPER);
        // The job's tab first shows other content; the wait ends once its content pane has become
        // the JasperReports viewer.
        JRViewer viewer = RunningMain.waitFor(() -> f.getContentPane() instanceof JRViewer ? (JRViewer) f.getContentPane() : null);
        // The filled JasperPrint is read from the viewer's private viewerContext field by
        // reflection, which needs setAccessible before get.
        Field ctx = JRViewer.class.getDeclaredField("viewerContext");
        ctx.setAccessible(true);
        JasperPrint print = ((net.sf.jasperreports.swing.JRViewerController) ctx.get(viewer)).getJasperPrint();
        StringBuilder tekst = new StringBuilder();
        // All pages' text is flattened in element order into one string with a bar after each
        // text, so header and row cells can be matched as one sequence.
        for (JRPrintPage p : print.getPages()) {
            for (JRPrintElement e : p.getElements()) {
                tekst(e, tekst);
            }
        }
        String t = tekst.toString();
        // The page must open with the title followed by the column headers, each ended by a bar.
        assertTrue(t.startsWith("Lista valuta|Šifra|Oznaka|Naziv|Važi za|"), t);
        // The inserted currency must appear as one row whose four cells follow each other.
        assertTrue(t.contains("|959|XAU|Zlato (unca)|1|"), t);
        redom(t, "Važi za");
    }

    static void tekst(JRPrintElement e, StringBuilder sb) {
        // Text elements add their full text and a bar; frames are walked recursively so text
        // nested in frames is kept; any other element adds nothing.
        if (e instanceof JRPrintText) {
            sb.append(((JRPrintText) e).getFullText()).append('|');
        } else if (e instanceof net.sf.jasperreports.engine.JRPrintFrame) {
            for (JRPrintElement c : ((net.sf.jasperreports.engine.JRPrintFrame) e).getElements()) {
                tekst(c, sb);
            }
        }
    }

    @Test
    void xlsxSePopunjavaIPretvaraUPdf() throws Exception {
        Main.JOBS.get(OfficeJobs.XLSX_PDF).open(RunningMain.start());
        JInternalFrame f = tab(OfficeJobs.XLSX_PDF);
        // The job's tab holds a plain label whose text reports the outcome.
        JLabel status = (JLabel) f.getContentPane();
        String ishod = sacekaj(() -> {
            JDialog d = RunningMain.optionPaneDialog();
            if (d != null) {
                // no PDF reader on this machine: the library says so after making the PDF
                SwingUtilities.invokeAndWait(() -> d.setVisible(false));
            }
            // The wait ends only once the status starts with PDF; while waiting, any option pane
            // dialog is hidden so it cannot hold the job up.
            return status.getText().startsWith("PDF") ? status.getText() : null;
        });
        // The status has the form "PDF: " and a path, so the path starts after those five
        // characters.
        assertTrue(ishod.startsWith("PDF: "), ishod);
        File pdf = new File(ishod.substring(5));
        byte[] b = Files.readAllBytes(pdf.toPath());
        // A PDF starts with the five bytes %PDF-; ISO-8859-1 maps each byte to one char so the
        // comparison is exact.
        assertEquals("%PDF-", new String(b, 0, 5, StandardCharsets.ISO_8859_1));
        // The filled spreadsheet is expected next to the PDF under the same base name with the
        // .xlsx suffix.
        File xlsx = new File(pdf.getPath().replaceFirst("\\.pdf$", ".xlsx"));
        try (org.apache.poi.xssf.usermodel.XSSFWorkbook wb = new org.apache.poi.xssf.usermodel.XSSFWorkbook(xlsx)) {
            org.apache.poi.ss.usermodel.Sheet s = wb.getSheetAt(0);
            assertEquals("Lista valuta", s.getRow(0).getCell(0).getStringCellValue());
            List<String> nazivi = new ArrayList<>();
            // Currency names are read from the third column from row index 3 to the last row, and
            // must match the database list exactly in count and order, so leftover template rows
            // would fail.
            for (int r = 3; r <= s.getLastRowNum(); r++) {
                nazivi.add(s.getRow(r).getCell(2).getStringCellValue());
            }
            assertEquals(naziviValuta(), nazivi);
        }
    }

    /** A spreadsheet LibreOffice cannot load is an error to the caller, not the path of a PDF never written. */
    @Test
    void xlsxKojiSeNeUcitavaNijePdf() throws Exception {
        // The nanoTime suffix gives a name no file has, so LibreOffice is asked to load a
        // spreadsheet that is not there.
        File nema = new File(System.getProperty("java.io.tmpdir"), "nema_" + System.nanoTime() + ".xlsx");
        // The conversion runs on its own thread so the test thread stays free to close the error
        // dialog the library shows meanwhile.
        FutureTask<String> pdf = new FutureTask<>(() -> NorverioXlsxToPdfConversion.kreirajPdfOdXlsx(nema.getPath()));
        new Thread(pdf).start();
        // the user sees LibreOffice's refusal in the library's error dialog
        RunningMain.closeErrorDialog(pdf);
        // The conversion's exception comes back wrapped in ExecutionException; a returned path
        // would fail the assertion, and the 30 second bound keeps a stuck conversion from hanging
        // the build.
        assertThrows(ExecutionException.class, () -> pdf.get(30, TimeUnit.SECONDS));
    }

    /**
     * A report aborted while its body runs on its own thread: the line the body read before it saw the
     * abort is written, then the abort mark, and the report is closed there, once.
     */
    @Test
    void prekinutIzvestajZavrsavaNitKojaGaPise() throws Exception {
        // The report reads its body from a named pipe, so the test decides when each line arrives;
        // mkfifo must exit with 0 or nothing later can work.
        File fifo = new File(System.getProperty("java.io.tmpdir"), "norverio_prekid_" + System.nanoTime());
        assertEquals(0, new ProcessBuilder("mkfifo", fifo.getPath()).start().waitFor());
        NorverioAppl ap = Main.showTask(Main.newTask(NorverioAutorizacija.Poslovi_administratora, "Prekid izveštaja"), null);
        JTabbedPane pregled = new JTabbedPane();
        NorverioPlainTextReport[] izvestaj = new NorverioPlainTextReport[1];
        // The report is built on the event thread, and a checked exception is rethrown unchecked
        // so invokeAndWait-style failures reach the test.
        Main.onEdt(() -> {
            try {
                izvestaj[0] = new NorverioPlainTextReport(ap, OfficeJobs.MODUL, "prekid", fifo.getPath(), true, pregled);
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        });
        // The saved text file is in the module folder under the name the report chose.
        File txt = new File(new File(LISTE, OfficeJobs.MODUL), izvestaj[0].fileName);
        // Opening a named pipe for writing blocks until the report has opened it for reading, so
        // writes start only once the body is running.
        try (OutputStream tekst = new FileOutputStream(fifo)) {
            tekst.write("Red 1\n".getBytes(StandardCharsets.UTF_8));
            tekst.flush();
            // Waiting for the first line in the saved file proves the body thread is reading
            // before the abort is pressed.
            RunningMain.waitFor(() -> Files.readString(txt.toPath()).contains("Red 1") ? txt : null);
            SwingUtilities.invokeAndWait(() -> ((NorverioPrintSupportForm) izvestaj[0].getPanel()).getPrekidButton().doClick());
            // This line is written after the abort; the expected ending shows the body writes it
            // before it notices the abort.
            tekst.write("Red 2\n".getBytes(StandardCharsets.UTF_8));
        } finally {
            // The pipe is removed even when a write or wait fails, so temporary files do not pile
            // up.
            fifo.delete();
        }
        // the viewer opens when the report is ended
        RunningMain.waitFor(() -> pregled.getTabCount() > 0 ? pregled : null);
        String t = Files.readString(txt.toPath());
        // Each body line is saved with a leading space, followed by a blank line and the
        // spaced-out abort mark as the last line.
        assertTrue(t.endsWith(" Red 2\n\n P R E K I N U T  I Z V E Š T A J  !\n"), t);
    }

    /** A report as NorverioPrintSupport saves it: BOM, a form feed line per page, id-prefixed lines; and its index. */
    static File sacuvanIzvestaj(File dir, String ime, String... redovi) throws Exception {
        dir.mkdirs();
        ByteArrayOutputStream txt = new ByteArrayOutputStream();
        // The file starts with the UTF-8 byte order mark and a form feed line, five bytes, so page
        // 1's lines start at offset 5.
        txt.write(new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, 12, '\n'});
        long p1 = txt.size();
        for (String r : redovi) {
            // Each line is saved as a space, the text and a newline: " Proba stampe izvestaja\n"
            // is 24 bytes and " Red 2\n" is 7, so page 1 has a length of 31.
            txt.write((" " + r + "\n").getBytes(StandardCharsets.UTF_8));
        }
        Files.write(new File(dir, ime + ".txt").toPath(), txt.toByteArray());
        File log = new File(dir, ime + ".log");
        // Each index record is written with writeUTF, which puts a two-byte length before the
        // text, followed by a newline byte; the first record is read back later at offset 0 with
        // readUTF.
        try (RandomAccessFile ndx = new RandomAccessFile(log, "rw")) {
            // The page record stores page 1's offset and length zero-padded, for the two lines
            // above "p000001=000000000005 len=000031".
            for (String r : new String[] {"norverio xxxxxxxxxxxxxxxxxxxxxx", "pagesize=064 ******************",
                    "linesize=040 ******************", "pagenum=000001 xxxxxxxxxxxxxxxx",
                    String.format("p%06d=%012d len=%06d", 1, p1, txt.size() - p1), "norverio xxxxxxxxxxxxxxxxxxxxxx"}) {
                ndx.writeUTF(r);
                ndx.writeByte('\n');
            }
        }
        return log;
    }

    static <T extends Component> List<T> komponente(Container c, Class<T> tip) {
        List<T> l = new ArrayList<>();
        // Matches are collected depth first, and a matching container is still searched, so nested
        // matches are all returned.
        for (Component k : c.getComponents()) {
            if (tip.isInstance(k)) {
                l.add(tip.cast(k));
            }
            if (k instanceof Container) {
                l.addAll(komponente((Container) k, tip));
            }
        }
        return l;
    }

    static JDialog dijalog(java.util.function.Predicate<JDialog> koji) throws Exception {
        return sacekaj(() -> {
            // Every open window is checked on each poll; only showing dialogs that pass the
            // predicate count.
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && koji.test((JDialog) w)) {
                    return (JDialog) w;
                }
            }
            return null;
        });
    }

    @Test
    void izabraniIzvestajIdeNaStampacIObelezavaSeOdstampanim() throws Exception {
        // The nanoTime suffix makes the folder name unique, so the row found in the report list is
        // the one made here.
        String folder = "zz_office_test_" + System.nanoTime();
        File dir = new File(LISTE, folder);
        File log = sacuvanIzvestaj(dir, "proba-000001", "Proba stampe izvestaja", "Red 2");
        AtomicReference<byte[]> primljeno = new AtomicReference<>();
        try (ServerSocket stampac = new ServerSocket(9110)) {
            // One connection is accepted and read to its end; any failure stores an empty array so
            // the PostScript check fails with an empty message.
            Thread prijem = new Thread(() -> {
                try (Socket s = stampac.accept(); InputStream in = s.getInputStream()) {
                    primljeno.set(in.readAllBytes());
                } catch (Exception ex) {
                    primljeno.set(new byte[0]);
                }
            });
            prijem.start();
            Main.JOBS.get(OfficeJobs.IZVESTAJI).open(RunningMain.start());
            // The report list dialog is recognised by its title.
            JDialog spisak = dijalog(d -> "Spisak postojećih izveštaja".equals(d.getTitle()));
            org.jdesktop.swingx.JXTreeTable tabela = komponente(spisak.getContentPane(), org.jdesktop.swingx.JXTreeTable.class).get(0);
            // The folder's row is expanded and the row right below it selected, which is the
            // folder's only report.
            SwingUtilities.invokeAndWait(() -> {
                for (int r = 0; r < tabela.getRowCount(); r++) {
                    if (folder.equals(tabela.getValueAt(r, 0))) {
                        tabela.expandRow(r);
                        tabela.setRowSelectionInterval(r + 1, r + 1);
                    }
                }
            });
            assertEquals("proba-000001.txt", tabela.getValueAt(tabela.getSelectedRow(), 0));
            AbstractButton stampa = komponente(spisak.getContentPane(), AbstractButton.class).stream()
                    .filter(b -> "Štampa jedan/više".equals(b.getText())).findFirst().get();
            // invokeLater is used because the click opens a modal print dialog, and invokeAndWait
            // would not return until that dialog closed.
            SwingUtilities.invokeLater(stampa::doClick);
            // the print dialog: the test's queue, then Print
            JDialog stampanje = dijalog(d -> !komponente(d.getContentPane(), JComboBox.class).isEmpty()
                    && komponente(d.getContentPane(), AbstractButton.class).stream().anyMatch(b -> "Print".equals(b.getText())));
            SwingUtilities.invokeAndWait(() -> {
                // The queue is picked by the text of its entry in any combo box of the dialog,
                // then Print is pressed in the same event-thread step.
                for (JComboBox<?> cb : komponente(stampanje.getContentPane(), JComboBox.class)) {
                    for (int i = 0; i < cb.getItemCount(); i++) {
                        if ("norverio-izvestaji".equals(String.valueOf(cb.getItemAt(i)))) {
                            cb.setSelectedIndex(i);
                        }
                    }
                }
                komponente(stampanje.getContentPane(), AbstractButton.class).stream()
                        .filter(b -> "Print".equals(b.getText())).findFirst().get().doClick();
            });
            // The receiver gets up to 60 seconds to read the job before the socket is closed.
            prijem.join(60000);
        }
        String ps = new String(primljeno.get(), StandardCharsets.ISO_8859_1);
        // The printed job must be PostScript; the failure message shows at most its first 200
        // characters.
        assertTrue(ps.startsWith("%!PS"), ps.length() > 200 ? ps.substring(0, 200) : ps);
        try (RandomAccessFile ndx = new RandomAccessFile(log, "r")) {
            // The report counts as printed once the first index record has changed its leading
            // letter to upper case; the wait rereads it from offset 0 each time.
            assertEquals("Norverio xxxxxxxxxxxxxxxxxxxxxx", sacekaj(() -> {
                ndx.seek(0);
                String m = ndx.readUTF();
                return m.startsWith("N") ? m : null;
            }));
        }
        // The report's files and folder are removed so the report list does not grow with each
        // run.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
    }

    /** Integer and decimal field masks that start with zeros pad a number to as many digits as the mask has. */
    @Test
    void maskaSaNulamaDopunjujeDoSvojeDuzine() throws Exception {
        // A local subclass stubs the output hooks so the mask parsing of the base class can be
        // called without a document.
        class Maske extends NorverioOOPrintSupport {
            Maske() throws Exception {
                super(null, OfficeJobs.MODUL, "maske", "maske", "maske", false, null);
            }

            String maska(String polje) throws Exception {
                // Only the first format's string is compared.
                return doGetFormatiranja(polje, 5)[0].getStringFormat();
            }

            public void pageBreak(String url) {
            }

            protected void setParamWithoutParse(String param, String value) {
            }

            protected void setParam(Formatiranje[] f, String[] params, Object... args) {
            }

            protected void insertData(Formatiranje[] f, NorverioOOUtil.OOTableTag tag, Object... args) {
            }

            public void signalReceived(NorverioSignalEvent e) {
            }
        }
        Maske m = new Maske();
        // Integer, U and decimal masks that start with zeros each become "#" followed by the
        // mask's digits.
        assertEquals("#00 #00 #0.00", m.maska("I00") + " " + m.maska("U00") + " " + m.maska("N0.00"));
        // The pattern "#00" has two minimum integer digits, so 5 is formatted as "05".
        assertEquals("05", new java.text.DecimalFormat(m.maska("I00")).format(5));
    }
}
