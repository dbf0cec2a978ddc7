package org.norverio.jobs;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.norverio.Main;
import org.norverio.library.AL;
import org.norverio.library.NorverioAutorizacija;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioPanelSendMail;
import org.norverio.library.NorverioTaskData;
import org.norverio.library.dotmatrixvk.dotmatrix.DotMatrixVK;
import org.norverio.library.externalcommand.ExecuteExternalCommand;

/** Jobs of the main window: dot-matrix print, e-mail, PDA commands. */
public final class DeviceJobs {

    public static final String MATRICNA_STAMPA = "Matrična štampa";
    public static final String SLANJE_POSTE = "Slanje e-pošte";

    private DeviceJobs() {
    }

    /** Puts each job under its title. */
    public static void register(Map<String, Main.Job> jobs) {
        // A list (text with the carriage-control column) goes to a CUPS queue through lpr, with the
        // printer codes DotMatrixVK puts before it.
        jobs.put(MATRICNA_STAMPA, grp -> {
            File f = chooseFile(MATRICNA_STAMPA, new FileNameExtensionFilter("Norverio liste - txt", "txt"));
            if (f != null) {
                onEdt(() -> new DotMatrixVK(f.getAbsolutePath()).setVisible(true));
            }
        });
        // A message with the chosen file as attachment, through the mail server of the settings.
        jobs.put(SLANJE_POSTE, grp -> {
            File f = chooseFile(SLANJE_POSTE, null);
            if (f == null) {
                return;
            }
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.dummy_entry, SLANJE_POSTE);
            Main.addTask(td, Main.plainAppl(td));
            onEdt(() -> {
                NorverioPanelSendMail panel = new NorverioPanelSendMail(NorverioConstants.NORVERIO_SMTP_SENDER,
                        f.getAbsolutePath());
                panel.register((o, arg) -> {
                    String[] msg = (String[]) arg;
                    boolean sent = NorverioPanelSendMail.MAIL_SEND_STATUS.SENT.toString().equals(msg[0]);
                    SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(Main.ac.frame,
                            (sent ? "Poruka je poslata: " : "Poruka nije poslata: ") + msg[1], SLANJE_POSTE,
                            sent ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE));
                });
                td.getNorverioIFrame().setContentPane(panel);
                td.getNorverioIFrame().revalidate();
            });
        });
    }

    /**
     * Listens for handheld terminals (PDA) on the port: each accepted connection carries one XML
     * command, which ExecuteExternalCommand answers on the same socket. Port 0 or less: no listener
     * (null). The listener ends when the returned socket is closed.
     */
    public static ServerSocket startPdaListener(int port) throws IOException {
        if (port <= 0) {
            return null;
        }
        ServerSocket server = new ServerSocket(port);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket soc = server.accept();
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
        File[] chosen = new File[1];
        onEdt(() -> {
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle(title);
            if (filter != null) {
                fc.setFileFilter(filter);
            }
            if (fc.showOpenDialog(Main.ac.frame) == JFileChooser.APPROVE_OPTION) {
                chosen[0] = fc.getSelectedFile();
            }
        });
        return chosen[0];
    }

    private static void onEdt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }
}
