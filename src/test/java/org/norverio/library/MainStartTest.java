package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.sql.Connection;
import java.sql.Statement;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.TestDb;
import org.norverio.library.addons.NorverioAddonKursnaLista;

/**
 * The program as a user starts it: the login dialog refuses a wrong password and accepts the right one,
 * the firm opens as the current group with its pool, and an addon opens as a task of that firm.
 * In this package to fill the login dialog's fields.
 */
class MainStartTest {

    static Thread main;
    static Throwable failure;

    @BeforeAll
    static void start() throws Exception {
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            st.execute("select adefault_posloviadministratora.norverio_create_user('tester','lozinka1')");
        }
        System.setProperty("norverio.jdbc", TestDb.url());
        main = new Thread(() -> {
            try {
                Main.main(new String[0]);
            } catch (Throwable t) {
                failure = t;
            }
        });
        main.start();
    }

    @Test
    void loginFirmAndAddon() throws Exception {
        login("tester", "pogresna");
        JDialog refusal = waitFor(() -> optionPaneDialog());
        SwingUtilities.invokeAndWait(() -> refusal.setVisible(false));

        login("tester", "lozinka1");
        main.join(60000);
        assertEquals(null, failure);

        NorverioGroupInfo g = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
        assertNotNull(g);
        assertEquals("Firma 1", g.getPodfirmaNaziv());
        try (Connection c = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            assertTrue(c.isValid(5));
        }

        new NorverioAddonKursnaLista().execute();
        waitFor(() -> g.rightTabbedPane.getTabCount() == 1 && "Kursna lista".equals(g.rightTabbedPane.getTitleAt(0)) ? g : null);
        assertEquals(1, g.getApps().size());
    }

    /** Fills the login dialog as soon as it shows and presses OK. */
    static void login(String user, String password) throws Exception {
        NorverioLoginDialog dlg = waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof NorverioLoginDialog && w.isShowing()) {
                    return (NorverioLoginDialog) w;
                }
            }
            return null;
        });
        SwingUtilities.invokeAndWait(() -> {
            dlg.alp.taKorisnik.setText(user);
            dlg.alp.pfLozinka.setText(password);
            dlg.alp.okLogin.doClick();
        });
    }

    static JDialog optionPaneDialog() {
        for (Window w : Window.getWindows()) {
            if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
                return (JDialog) w;
            }
        }
        return null;
    }

    static <T> T waitFor(Callable<T> what) throws Exception {
        for (int i = 0; i < 300; i++) {
            T t = what.call();
            if (t != null) {
                return t;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
