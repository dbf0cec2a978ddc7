package org.norverio.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.TestDb;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioErrorDialog;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioOKbutton;
import org.norverio.library.NorverioPanelSendMail;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioSMTP;
import org.norverio.library.PlateCommonDefinitions;
import org.norverio.library.RunningMain;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrixVK;

/**
 * The device jobs through the running program: a list printed to a CUPS raw queue whose device is a
 * socket this test listens on, a mail with attachment received by an SMTP listener of the test, and
 * PDA commands answered over the socket of the PDA listener.
 */
class DeviceJobsTest {

    /** The raw CUPS queue .ci/run sets up: lpadmin -p norverio-matricni -E -v socket://127.0.0.1:9109 */
    static final String QUEUE = "norverio-matricni";
    static final int QUEUE_PORT = 9109;

    @Test
    void dotMatrixListReachesThePrinterWithItsCodes() throws Exception {
        RunningMain.start();
        File dir = Files.createTempDirectory("dotmatrix").toFile();
        File list = new File(dir, "lista.txt");
        // column 1 is the carriage control the print drops; Serbian letters are folded to ASCII
        Files.write(list.toPath(), "1Račun broj 7\n Đak\n".getBytes(StandardCharsets.UTF_8));
        // the list's index as the report writer leaves it: rows of 31 characters, line width 132
        try (RandomAccessFile index = new RandomAccessFile(new File(dir, "lista.log"), "rw")) {
            for (String row : new String[] {"norverio xxxxxxxxxxxxxxxxxxxxxx", "pagesize=066 ******************",
                    "linesize=132 ******************", "pagenum=000001 xxxxxxxxxxxxxxxx"}) {
                index.writeUTF(row);
                index.writeByte(0x0A);
            }
        }
        try (ServerSocket printer = new ServerSocket(QUEUE_PORT)) {
            printer.setSoTimeout(30000);
            CompletableFuture<Void> job = openJob(DeviceJobs.MATRICNA_STAMPA);
            choose(list);
            job.get(30, TimeUnit.SECONDS);
            DotMatrixVK vk = RunningMain.waitFor(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof DotMatrixVK && w.isShowing()) {
                        return (DotMatrixVK) w;
                    }
                }
                return null;
            });
            SwingUtilities.invokeAndWait(() -> {
                for (JComboBox<?> c : find(vk.getContentPane(), JComboBox.class)) {
                    for (int i = 0; i < c.getItemCount(); i++) {
                        if (QUEUE.equals(c.getItemAt(i)) || "A4".equals(c.getItemAt(i))) {
                            c.setSelectedIndex(i);
                        }
                    }
                }
            });
            SwingUtilities.invokeLater(() -> button(vk.getContentPane(), "Print").doClick());
            byte[] printed;
            try (Socket s = printer.accept(); InputStream in = s.getInputStream()) {
                printed = in.readAllBytes();
            } finally {
                SwingUtilities.invokeLater(vk::dispose);
            }
            // reset, proportional off, draft, condensed (A4 and lines wider than 80), the lines, form feed
            String expected = "\u001b@" + "\u001bp2" + "\u001bx0" + "\u000f" + "Racun broj 7\r\n" + "Djak\r\n" + "\f";
            assertEquals(expected, new String(printed, StandardCharsets.US_ASCII));
        }
    }

    @Test
    void mailWithAttachmentReachesTheMailServer() throws Exception {
        RunningMain.start();
        File attachment = Files.createTempFile("prilog", ".odt").toFile();
        byte[] content = {1, 2, 3, 'n', 'o', 'r', (byte) 0xff};
        Files.write(attachment.toPath(), content);
        try (ServerSocket smtp = new ServerSocket(0)) {
            smtp.setSoTimeout(30000);
            NorverioConstants.NORVERIO_SMTP_HOST = "127.0.0.1";
            NorverioConstants.NORVERIO_SMTP_PORT = String.valueOf(smtp.getLocalPort());
            CompletableFuture<List<String>> received = CompletableFuture.supplyAsync(() -> serveOneMail(smtp));
            CompletableFuture<Void> job = openJob(DeviceJobs.SLANJE_POSTE);
            choose(attachment);
            job.get(30, TimeUnit.SECONDS);
            NorverioPanelSendMail panel = RunningMain.waitFor(() -> {
                NorverioGroupInfo g = (NorverioGroupInfo) org.norverio.library.AL.getMainField("tekucagrupa");
                List<NorverioPanelSendMail> p = find(g.rightTabbedPane, NorverioPanelSendMail.class);
                return p.isEmpty() ? null : p.get(p.size() - 1);
            });
            SwingUtilities.invokeAndWait(() -> {
                find(panel, NorverioHistoryComboBox.class).get(0).setText("primalac@localhost");
                List<JTextComponent> texts = find(panel, JTextComponent.class);
                for (JTextComponent t : texts) {
                    if (t instanceof JTextPane) {
                        t.setText("Telo poruke");
                    } else if (t instanceof javax.swing.JFormattedTextField) {
                        t.setText("Naslov poruke");
                    }
                }
            });
            SwingUtilities.invokeLater(() -> find(panel, NorverioOKbutton.class).get(0).doClick());
            List<String> mail = received.get(30, TimeUnit.SECONDS);
            JDialog answer = RunningMain.waitFor(RunningMain::optionPaneDialog);
            String shown = String.valueOf(((JOptionPane) answer.getContentPane().getComponent(0)).getMessage());
            SwingUtilities.invokeAndWait(answer::dispose);

            assertTrue(mail.contains("RCPT TO: primalac@localhost"), mail.toString());
            assertTrue(mail.contains("Subject: Naslov poruke"), mail.toString());
            assertTrue(mail.contains("Content-Disposition: attachment; filename=\"" + attachment.getName() + "\""),
                    mail.toString());
            int start = mail.indexOf("Content-Transfer-Encoding: base64");
            StringBuilder b64 = new StringBuilder();
            for (int i = start + 3; i < mail.size() && !mail.get(i).isEmpty(); i++) {
                b64.append(mail.get(i));
            }
            assertArrayEquals(content, Base64.getMimeDecoder().decode(b64.toString()));
            assertEquals("Poruka je poslata: primalac@localhost", shown);
        }
    }

    @Test
    void documentFromTemplateIsMailedAsPdf() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        // the sender as the user sets it in the job "Podešavanja"
        NorverioPersistentPreferences.setString(g, NorverioConstants.LD_MAIL_SENDER, "obracun@localhost",
                NorverioPersistentPreferences.PREF_GROUP);
        // SendMailWithFile gives NorverioSMTP eight parameters (with the sender's and recipient's names),
        // and then the port setting is not read: the mail always goes to port 25 of the host
        try (ServerSocket smtp = new ServerSocket(25, 5, InetAddress.getByName("127.0.0.1"))) {
            smtp.setSoTimeout(60000);
            PlateCommonDefinitions.NorverioMailDefs.SMPT_HOST = "127.0.0.1";
            CompletableFuture<List<String>> received = CompletableFuture.supplyAsync(() -> serveOneMail(smtp));
            Main.JOBS.get(DeviceJobs.SLANJE_DOKUMENTA).open(g);
            JTable table = RunningMain.waitFor(() -> {
                for (JTable t : find(g.rightTabbedPane, JTable.class)) {
                    if (t.getColumnCount() == DeviceJobs.KOLONE_DOKUMENTA.length
                            && DeviceJobs.KOLONE_DOKUMENTA[0].equals(t.getColumnName(0))) {
                        return t;
                    }
                }
                return null;
            });
            Container panel = SwingUtilities.getAncestorOfClass(JScrollPane.class, table).getParent();
            SwingUtilities.invokeAndWait(() -> {
                String[] red = {"petar@localhost", "racun 7.pdf", "Petar Markovic", "R-7/2024", "1250,00"};
                for (int c = 0; c < red.length; c++) {
                    table.setValueAt(red[c], 0, c);
                }
                find(panel, JTextField.class).get(0).setText("Racun R-7/2024");
            });
            SwingUtilities.invokeLater(() -> button(panel, "Pošalji").doClick());
            List<String> mail = received.get(60, TimeUnit.SECONDS);
            JDialog answer = RunningMain.waitFor(RunningMain::optionPaneDialog);
            String shown = String.valueOf(((JOptionPane) answer.getContentPane().getComponent(0)).getMessage());
            SwingUtilities.invokeAndWait(answer::dispose);

            assertEquals("Poslato dokumenata: 1", shown);
            assertTrue(mail.contains("MAIL FROM: obracun@localhost"), mail.toString());
            assertTrue(mail.contains("RCPT TO: petar@localhost"), mail.toString());
            assertTrue(mail.contains("Subject: Racun R-7/2024"), mail.toString());
            int start = mail.indexOf("Content-Disposition: attachment; filename=\"racun_7.pdf\"");
            assertTrue(start > 0, mail.toString());
            assertEquals("Content-Type: application/pdf; name=\"racun_7.pdf\"", mail.get(start + 2));
            StringBuilder b64 = new StringBuilder();
            for (int i = start + 4; i < mail.size() && !mail.get(i).isEmpty(); i++) {
                b64.append(mail.get(i));
            }
            byte[] pdf = Base64.getMimeDecoder().decode(b64.toString());
            assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.ISO_8859_1));
            // the row's values stand in the document in place of norverio_prom_0..2
            String text = new com.lowagie.text.pdf.parser.PdfTextExtractor(new com.lowagie.text.pdf.PdfReader(pdf))
                    .getTextFromPage(1);
            assertTrue(text.contains("Petar Markovic") && text.contains("R-7/2024") && text.contains("1250,00"), text);
        }
    }

    @Test
    void mailToAServerThatIsNotThereIsReportedAsNotSent() throws Exception {
        // nothing listens on the port, as when the mail server is down
        String port = String.valueOf(freePort());
        assertNull(NorverioSMTP.sendMessage(new String[] {"127.0.0.1", "norverio@localhost", "admin@localhost",
                "Greska", "Opis greske", port}));
    }

    @Test
    void pdaGetsTheNextStartedReceiptNumber() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        try (Connection c = TestDb.connect();
             PreparedStatement ps = c.prepareStatement(
                     "insert into firma1.pip_prijemnica_iz_proizvodnje (brojdok) values (?), (?)")) {
            ps.setString(1, today + "-PIP-0007-Zapocet-0004");
            ps.setString(2, today + "-PIP-0008-Zapocet-0009");
            ps.executeUpdate();
        }
        try (ServerSocket pda = DeviceJobs.startPdaListener(freePort())) {
            String answer = command(pda.getLocalPort(), "<?xml version=\"1.0\" encoding=\"UTF-16\"?><command name=\""
                    + "SifraPrijemnice\" firma=\"" + g.getPodfirmaNaziv() + "\"><parametri name=\"SifraMagacina\" val=\"7\"/>"
                    + "</command>");
            Matcher m = Pattern.compile("<parametri name= \"SifraPrijemnice\"  val=\"([^\"]*)\" />").matcher(answer);
            assertTrue(m.find(), answer);
            assertEquals(today + "-PIP-0007-Zapocet-0005", m.group(1));
        }
    }

    @Test
    void pdaConfirmsAStartedProductionReceipt() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
        String zapocet = today + "-PIP-0017-Zapocet-0001";
        // the receipt is not a quarantine one: production hands its goods straight to the warehouse
        NorverioPersistentPreferences.setBoolean(g, "predajnica_predacuje_karantin", false,
                NorverioPersistentPreferences.PREF_GROUP);
        try (Connection c = TestDb.connect(); java.sql.Statement st = c.createStatement()) {
            // the warehouse, the article, the delivery note of production the receipt takes over, and the
            // started receipt with one line, as the PDA leaves them (not yet vazeci)
            st.executeUpdate("insert into firma1.magacin (sifra, naziv) values ('0017', 'Gotovi proizvodi')");
            st.executeUpdate("insert into firma1.artikli (sifra, naziv, jm) values ('P-1', 'Proizvod', 'kom')");
            st.executeUpdate("insert into firma1.artikli_cene_firma (sifra, tscene, plancena)"
                    + " values ('P-1', current_date - 1, 40)");
            st.executeUpdate("insert into firma1.ppd_proizvodnja_predajnica (brojdok, magacin) values ('PPD-17', '0017')");
            try (PreparedStatement ps = c.prepareStatement("insert into firma1.pip_prijemnica_iz_proizvodnje"
                    + " (brojdok, datdok, duguje, predajnica, vazeci) values (?, current_date, true, 'PPD-17', false)")) {
                ps.setString(1, zapocet);
                ps.executeUpdate();
            }
            try (PreparedStatement ps = c.prepareStatement("insert into firma1.pip_prijemnica_iz_proizvodnje_stavka"
                    + " (brojdok, datdok, duguje, rb, artikal, kolicina, plancena, jm, kontigent, vazeci)"
                    + " values (?, current_date, true, 1, 'P-1', 12, 40, 'kom', ?, false)")) {
                ps.setString(1, zapocet);
                ps.setString(2, zapocet);
                ps.executeUpdate();
            }
        }
        String answer;
        try (ServerSocket pda = DeviceJobs.startPdaListener(freePort())) {
            answer = command(pda.getLocalPort(), "<?xml version=\"1.0\" encoding=\"UTF-16\"?><command name=\""
                    + "command_ozvanici_prijemnicu\" firma=\"" + g.getPodfirmaNaziv() + "\"><parametri name=\""
                    + "param_sifra_prijemnice_za_ozvanicenje\" val=\"" + zapocet + "\"/></command>");
        }
        Matcher m = Pattern.compile("<parametri name= \"param_brojdok_ozvanicene_prijemnice\"  val=\"([^\"]*)\" />")
                .matcher(answer);
        assertTrue(m.find(), answer);
        String zvanican = m.group(1);
        assertEquals(today + "-PIP-0017-", zvanican.substring(0, 18), zvanican);
        try (Connection c = TestDb.connect(); java.sql.Statement st = c.createStatement()) {
            java.sql.ResultSet rs = st.executeQuery("select brojdok, vazeci from firma1.pip_prijemnica_iz_proizvodnje"
                    + " where aktivan and brojdok like '" + today + "-PIP-0017-%'");
            assertTrue(rs.next());
            assertEquals(zvanican, rs.getString(1));
            assertTrue(rs.getBoolean(2));
            rs = st.executeQuery("select brojdok, vazeci from firma1.pip_prijemnica_iz_proizvodnje_stavka where aktivan"
                    + " and brojdok like '" + today + "-PIP-0017-%'");
            assertTrue(rs.next());
            assertEquals(zvanican, rs.getString(1));
            assertTrue(rs.getBoolean(2));
            rs = st.executeQuery("select prijem, ulkol from firma1.magart_ulaz_izlaz where aktivan and vazeci"
                    + " and magacin = '0017' and artikal = 'P-1'");
            assertTrue(rs.next());
            assertEquals(zvanican, rs.getString(1));
            assertEquals(0, new java.math.BigDecimal(12).compareTo(rs.getBigDecimal(2)));
            rs = st.executeQuery("select prijemnica from firma1.ppd_proizvodnja_predajnica where aktivan"
                    + " and brojdok = 'PPD-17'");
            assertTrue(rs.next());
            assertEquals(zvanican, rs.getString(1));
        }
    }

    @Test
    void pdaUnknownCommandIsRefused() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (ServerSocket pda = DeviceJobs.startPdaListener(freePort())) {
            String answer = command(pda.getLocalPort(), "<command name=\"Nepoznata\" firma=\"" + g.getPodfirmaNaziv()
                    + "\"/>");
            // the user at the computer sees the failure too; the PDA commands wait until it is closed
            NorverioErrorDialog shown = RunningMain.waitFor(() -> {
                for (Window w : Window.getWindows()) {
                    if (w instanceof NorverioErrorDialog && w.isShowing()) {
                        return (NorverioErrorDialog) w;
                    }
                }
                return null;
            });
            SwingUtilities.invokeAndWait(shown::dispose);
            assertTrue(answer.startsWith(org.norverio.library.externalcommand.ExecuteExternalCommand.STATUS_NOT_OK
                    + "Neuspesno izvrsenje komande"), answer);
        }
    }

    /** Sends one command line as a PDA does and reads the one-line answer. */
    static String command(int port, String xml) throws Exception {
        try (Socket s = new Socket("127.0.0.1", port)) {
            s.setSoTimeout(30000);
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            out.println(xml);
            return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
        }
    }

    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /** An SMTP server for one message: every command is accepted; returns the lines received. */
    static List<String> serveOneMail(ServerSocket server) {
        List<String> lines = new ArrayList<>();
        try (Socket s = server.accept()) {
            s.setSoTimeout(30000);
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            OutputStream out = s.getOutputStream();
            out.write("220 localhost\r\n".getBytes());
            boolean data = false;
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
                if (data) {
                    if (line.equals(".")) {
                        out.write("250 OK\r\n".getBytes());
                        data = false;
                    }
                } else if (line.startsWith("DATA")) {
                    out.write("354 go on\r\n".getBytes());
                    data = true;
                } else if (line.startsWith("QUIT")) {
                    out.write("221 bye\r\n".getBytes());
                    break;
                } else {
                    out.write("250 OK\r\n".getBytes());
                }
            }
        } catch (Exception e) {
            lines.add("ERROR " + e);
        }
        return lines;
    }

    /** Opens the job on a thread of its own, as its file dialog is modal. */
    static CompletableFuture<Void> openJob(String title) {
        return CompletableFuture.runAsync(() -> {
            try {
                Main.JOBS.get(title).open(RunningMain.start());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** Picks the file in the showing file dialog. */
    static void choose(File f) throws Exception {
        JFileChooser fc = RunningMain.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    List<JFileChooser> l = find(w, JFileChooser.class);
                    if (!l.isEmpty()) {
                        return l.get(0);
                    }
                }
            }
            return null;
        });
        SwingUtilities.invokeAndWait(() -> {
            fc.setSelectedFile(f);
            fc.approveSelection();
        });
    }

    static AbstractButton button(Container root, String text) {
        for (AbstractButton b : find(root, AbstractButton.class)) {
            if (text.equals(b.getText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(type.cast(c));
            }
            if (c instanceof Container) {
                found.addAll(find((Container) c, type));
            }
        }
        return found;
    }
}
