package org.norverio.jobs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import org.norverio.Main;
import org.norverio.library.AL;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioException;
import org.norverio.library.NorverioPanelSendMail;
import org.norverio.library.NorverioPersistentPreferences;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrixVK;
import org.norverio.library.entiteti.NorverioTabele.SCHEMA;
import org.norverio.library.entiteti.OotemplatesTable;
import org.norverio.library.externalcommand.ExecuteExternalCommand;
import org.norverio.library.sendmail.SendMailWithFile;

/** Jobs of the main window: dot-matrix print, e-mail, a document from a template by e-mail, PDA commands. */
public final class DeviceJobs {

    public static final String MATRICNA_STAMPA = "Matrična štampa";
    public static final String SLANJE_POSTE = "Slanje e-pošte";
    public static final String SLANJE_DOKUMENTA = "Slanje dokumenta e-poštom";

    /** The ODT template of SLANJE_DOKUMENTA, shipped under res/office, put into ootemplates the first time. */
    static final String SABLON_DOKUMENTA = "NorverioDokumentEPosta.odt";
    /** The form's columns: recipient, attachment name, then the values of norverio_prom_0..2 in the template. */
    static final String[] KOLONE_DOKUMENTA = {"E-pošta primaoca", "Naziv priloga", "Primalac (norverio_prom_0)",
            "Dokument (norverio_prom_1)", "Iznos (norverio_prom_2)"};

    private DeviceJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
        // A list (text with the carriage-control column) goes to a CUPS queue through lpr, with the
        // printer codes DotMatrixVK puts before it.
        jobs.put(MATRICNA_STAMPA, grp -> {
            File f = chooseFile(MATRICNA_STAMPA, new FileNameExtensionFilter("Norverio liste - txt", "txt"));
            if (f != null) {
                // Executors.callable wraps the Runnable so Main.edt can run it; its result is
                // null.
                Main.edt(Executors.callable(() -> new DotMatrixVK(f.getAbsolutePath()).setVisible(true)));
            }
        });
        // A message with the chosen file as attachment, through the mail server of the settings.
        jobs.put(SLANJE_POSTE, grp -> {
            File f = chooseFile(SLANJE_POSTE, null);
            if (f == null) {
                return;
            }
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.dummy_entry, SLANJE_POSTE);
            Main.showTask(td, Main.edt(() -> {
                NorverioPanelSendMail panel = new NorverioPanelSendMail(NorverioConstants.NORVERIO_SMTP_SENDER,
                        f.getAbsolutePath());
                panel.register((o, arg) -> {
                    String[] msg = (String[]) arg;
                    boolean sent = NorverioPanelSendMail.MAIL_SEND_STATUS.SENT.toString().equals(msg[0]);
                    // The result goes through invokeLater, so the dialog is shown on the event
                    // thread whatever thread reports it.
                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(Main.ac.frame,
                            (sent ? "Poruka je poslata: " : "Poruka nije poslata: ") + msg[1], SLANJE_POSTE,
                            sent ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE));
                });
                return panel;
            }));
        });
        // Each row of the form: the template from ootemplates with the row's values in place of
        // norverio_prom_N, converted to PDF by LibreOffice and mailed as attachment to the row's
        // address (SendMailWithFile), from the firm's setting ld_mail_sender.
        jobs.put(SLANJE_DOKUMENTA, grp -> {
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.dummy_entry, SLANJE_DOKUMENTA);
            try {
                // If the template cannot be put in place, the task data is dismissed before the
                // exception goes on, and no task is shown.
                sablonDokumenta(td);
            } catch (Exception ex) {
                td.dismissTaskData();
                throw ex;
            }
            Main.showTask(td, Main.edt(() -> dokumentPanel(td)));
        });
    }

    /** Puts the shipped template into the firm's ootemplates unless a template of that name is there. */
    private static void sablonDokumenta(NorverioTaskData td) throws Exception {
        String sema = td.getSchema(SCHEMA.OOTEMPLATES);
        try {
            // Any exception from the lookup counts as "not there", and the insert below is tried.
            OotemplatesTable.findForSifra(td.getConn(), sema, SABLON_DOKUMENTA);
            return;
        } catch (Exception nema) {
            // not there yet
        }
        OotemplatesTable t = new OotemplatesTable(td.getConn(), sema);
        t.data.sifra = SABLON_DOKUMENTA;
        t.data.opis = SLANJE_DOKUMENTA;
        try (InputStream in = DeviceJobs.class.getResourceAsStream("/org/norverio/res/office/" + SABLON_DOKUMENTA)) {
            t.insertData(in);
        }
        // The commit comes only after the template is fully inserted.
        td.getConn().commit();
    }

    /** The form: rows of recipients and values, subject, text and "Pošalji", which sends on a thread of its own. */
    private static JPanel dokumentPanel(NorverioTaskData td) {
        // The table starts with one empty row to fill in.
        DefaultTableModel model = new DefaultTableModel(KOLONE_DOKUMENTA, 1);
        JTable table = new JTable(model);
        JTextField naslov = new JTextField(40);
        JTextArea tekst = new JTextArea(4, 40);
        JButton dodaj = new JButton("Dodaj red");
        dodaj.addActionListener(e -> model.addRow(new Object[KOLONE_DOKUMENTA.length]));
        JButton posalji = new JButton("Pošalji");
        posalji.addActionListener(e -> {
            // Editing is stopped so the value still being typed is in the model before the rows
            // are read.
            if (table.isEditing()) {
                table.getCellEditor().stopCellEditing();
            }
            // The rows, subject and text are read here on the event thread. The sending thread
            // only gets these copies.
            List<List<String>> data = redoviDokumenta(model);
            if (data.isEmpty()) {
                JOptionPane.showMessageDialog(table, "Upišite bar jednu adresu e-pošte.", SLANJE_DOKUMENTA,
                        JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The button stays disabled until the thread reports back, so a second send cannot
            // start while one runs.
            posalji.setEnabled(false);
            String subject = naslov.getText();
            String body = tekst.getText();
            Thread t = new Thread(() -> {
                String poruka;
                boolean poslato = false;
                try {
                    posaljiDokumente(td, data, subject, body);
                    poslato = true;
                    poruka = "Poslato dokumenata: " + data.size();
                } catch (Exception ex) {
                    AL.logException(ex, false);
                    // The cause's message is added after a colon. A null message shows as "null".
                    poruka = ex.getMessage() + (ex.getCause() != null ? ": " + ex.getCause().getMessage() : "");
                }
                // These are copies for the lambda, which needs effectively final values.
                boolean ok = poslato;
                String p = poruka;
                SwingUtilities.invokeLater(() -> {
                    posalji.setEnabled(true);
                    JOptionPane.showMessageDialog(Main.ac.frame, p, SLANJE_DOKUMENTA,
                            ok ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
                });
            }, SLANJE_DOKUMENTA);
            // As a daemon thread, a send in progress does not keep the JVM from exiting.
            t.setDaemon(true);
            t.start();
        });

        JPanel zaglavlje = new JPanel(new BorderLayout(4, 4));
        JPanel polja = new JPanel(new GridLayout(0, 1));
        polja.add(new JLabel("Naslov poruke"));
        polja.add(naslov);
        polja.add(new JLabel("Tekst poruke"));
        zaglavlje.add(polja, BorderLayout.NORTH);
        zaglavlje.add(new JScrollPane(tekst), BorderLayout.CENTER);
        JPanel dugmad = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        dugmad.add(dodaj);
        dugmad.add(posalji);
        JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.add(new JScrollPane(table), BorderLayout.CENTER);
        panel.add(zaglavlje, BorderLayout.NORTH);
        panel.add(dugmad, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * The rows with an address, as SendMailWithFile takes them: address, attachment name, then one value
     * per placeholder (empty cells as ""). The attachment holds PDF: an empty name becomes dokument-N.pdf,
     * and blanks become "_", since the library puts the path into the office's file URL as it is.
     */
    private static List<List<String>> redoviDokumenta(DefaultTableModel model) {
        List<List<String>> data = new ArrayList<>();
        for (int r = 0; r < model.getRowCount(); r++) {
            List<String> red = new ArrayList<>();
            for (int c = 0; c < KOLONE_DOKUMENTA.length; c++) {
                Object v = model.getValueAt(r, c);
                red.add(v == null ? "" : v.toString().trim());
            }
            // Rows with no address are skipped, so empty rows left in the table do no harm.
            if (red.get(0).isEmpty()) {
                continue;
            }
            if (red.get(1).isEmpty()) {
                // N is the row's position in the table: the third row gives "dokument-3.pdf" even
                // when earlier rows were skipped.
                red.set(1, "dokument-" + (r + 1) + ".pdf");
            }
            // Every run of blanks becomes one "_": "Racun za mart" becomes "Racun_za_mart".
            red.set(1, red.get(1).replaceAll("\\s+", "_"));
            data.add(red);
        }
        return data;
    }

    /**
     * Sends the rows through SendMailWithFile (the template converted to PDF, removed once sent). The
     * sender is the firm's setting ld_mail_sender (job "Podešavanja"); without it nothing is sent.
     */
    private static void posaljiDokumente(NorverioTaskData td, List<List<String>> data, String subject, String body)
            throws Exception {
        String posiljalac;
        try {
            // A missing setting is treated like an empty one, and both lead to the exception
            // below.
            posiljalac = NorverioPersistentPreferences.getString(td.getNorverioGroupInfo(), NorverioConstants.LD_MAIL_SENDER);
        } catch (NorverioException nema) {
            posiljalac = "";
        }
        if (posiljalac.trim().isEmpty()) {
            throw new Exception("U podešavanjima firme nije upisana adresa pošiljaoca (" + NorverioConstants.LD_MAIL_SENDER + ").");
        }
        // the library writes the template into this folder and does not make it
        new File(System.getProperty("java.io.tmpdir"), "OOPrint").mkdirs();
        try {
            new SendMailWithFile(td, data, SABLON_DOKUMENTA, true, subject, body, true);
        } finally {
            // The rollback runs after sending as well as after a failure, so the task's connection
            // is left with no open transaction.
            td.getConn().rollback();
        }
    }

    /**
     * Listens for handheld terminals (PDA) on the port: each accepted connection carries one XML
     * command, which ExecuteExternalCommand answers on the same socket. Port 0 or less: no listener
     * (null). The listener ends when the returned socket is closed.
     */
    public static ServerSocket startPdaListener(int port) throws IOException {
        // The caller has to allow for null here.
        if (port <= 0) {
            return null;
        }
        ServerSocket server = new ServerSocket(port);
        Thread t = new Thread(() -> {
            // Closing the socket makes accept() throw. That exception is not logged, and the loop
            // ends.
            while (!server.isClosed()) {
                try {
                    Socket soc = server.accept();
                    // Connections are handled one at a time on this thread. The next accept()
                    // waits until the command has been answered.
                    ExecuteExternalCommand.executeExternalCommand(soc);
                } catch (IOException ex) {
                    if (!server.isClosed()) {
                        AL.logException(ex, false);
                    }
                }
            }
        }, "PDA listener " + port);
        t.setDaemon(true);
        t.start();
        AL.logInfo("PDA komande na portu " + port);
        return server;
    }

    /** Asks for a file on the main frame; null when cancelled. */
    private static File chooseFile(String title, FileNameExtensionFilter filter) throws Exception {
        return Main.edt(() -> {
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(title);
            if (filter != null) {
                fc.setFileFilter(filter);
            }
            // The result is null when the dialog is cancelled or closed.
            return fc.showOpenDialog(Main.ac.frame) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
        });
    }
}
