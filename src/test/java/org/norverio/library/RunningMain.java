package org.norverio.library;

import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.norverio.Main;
import org.norverio.TestDb;

/**
 * The program started once for all tests, as a user starts it, against the test database: the login
 * dialog is filled first with a wrong password (refused with the library's message), then with the
 * right one. In this package to fill the login dialog's fields.
 */
public final class RunningMain {

    static boolean refused;
    private static NorverioGroupInfo group;

    private RunningMain() {
    }

    /** Starts the program once; returns the firm opened as the current group. */
    public static synchronized NorverioGroupInfo start() throws Exception {
        if (group != null) {
            return group;
        }
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            st.execute("select adefault_posloviadministratora.norverio_create_user('tester','lozinka1')");
        }
        System.setProperty("norverio.jdbc", TestDb.url());
        Throwable[] failure = new Throwable[1];
        Thread main = new Thread(() -> {
            try {
                Main.main(new String[0]);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        main.start();
        login("tester", "pogresna");
        JDialog refusal = waitFor(RunningMain::optionPaneDialog);
        refused = true;
        SwingUtilities.invokeAndWait(() -> refusal.setVisible(false));
        login("tester", "lozinka1");
        main.join(60000);
        if (failure[0] != null) {
            throw new AssertionError(failure[0]);
        }
        group = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        return group;
    }

    /** Fills the login dialog as soon as it shows and presses OK. */
    static void login(String user, String password) throws Exception {
        NorverioLoginDialog dlg = waitFor(RunningMain::loginDialog);
        SwingUtilities.invokeAndWait(() -> {
            dlg.alp.taKorisnik.setText(user);
            dlg.alp.pfLozinka.setText(password);
            dlg.alp.okLogin.doClick();
        });
    }

    /** The task frame shown in the firm's tab i (Main puts each frame in a panel of its tab), or null. */
    public static JInternalFrame frameAt(NorverioGroupInfo g, int i) {
        java.awt.Component c = g.rightTabbedPane.getComponentAt(i);
        return c instanceof JPanel && ((JPanel) c).getComponentCount() > 0 && ((JPanel) c).getComponent(0) instanceof JInternalFrame
                ? (JInternalFrame) ((JPanel) c).getComponent(0) : null;
    }

    /** Fills the login dialog in its change-password mode (user, current password, new one twice) and presses OK. */
    public static void loginChangingPassword(String user, String password, String newPassword) throws Exception {
        NorverioLoginDialog dlg = waitFor(RunningMain::loginDialog);
        SwingUtilities.invokeAndWait(() -> {
            dlg.alp.taKorisnik.setText(user);
            dlg.alp.pfLozinka.setText(password);
            dlg.alp.bPromenaLozinke.doClick();
            dlg.alp.pfNovaLozinka.setText(newPassword);
            dlg.alp.pfProvera.setText(newPassword);
            dlg.alp.okLogin.doClick();
        });
    }

    /** The login dialog when it shows, or null. */
    static NorverioLoginDialog loginDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof NorverioLoginDialog && w.isShowing()) {
                return (NorverioLoginDialog) w;
            }
        }
        return null;
    }

    /** A showing JOptionPane dialog, or null. */
    public static JDialog optionPaneDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Polls until the answer is not null (30 s at most). */
    public static <T> T waitFor(Callable<T> what) throws Exception {
        for (int i = 0; i < 300; i++) {
            T t = what.call();
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Closes the library's error dialog that the call shows, and waits until the call has returned. A
     * modal dialog closed before its show() blocks would keep show() waiting, so it is closed again
     * until the call is done.
     */
    public static void closeErrorDialog(Future<?> call) throws Exception {
        Window shown = waitFor(() -> java.util.Arrays.stream(Window.getWindows())
                .filter(w -> w instanceof NorverioErrorDialog && w.isShowing()).findFirst().orElse(null));
        waitFor(() -> {
            SwingUtilities.invokeAndWait(shown::dispose);
            return call.isDone() ? Boolean.TRUE : null;
        });
    }
}
