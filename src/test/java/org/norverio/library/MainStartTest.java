package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.norverio.Main;
import org.norverio.TestDb;
import org.norverio.library.addons.NorverioAddonKursnaLista;
import org.norverio.library.entiteti.MessagesTable;

/**
 * The program's start: a wrong password is refused and the right one accepted, the firm opens as the
 * current group with its pool, and an addon opens as a task of that firm.
 */
class MainStartTest {

    @Test
    void loginFirmAndAddon() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        // True once the wrong password was tried and refused before the right one.
        assertTrue(RunningMain.refused);
        assertEquals("Firma 1", g.getPodfirmaNaziv());
        try (Connection c = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            assertTrue(c.isValid(5));
        }

        int apps = g.getApps().size();
        new NorverioAddonKursnaLista().execute();
        // The supplier returns g only when a new app exists and the last tab is "Kursna lista".
        // null means not yet.
        RunningMain.waitFor(() -> g.getApps().size() == apps + 1
                && "Kursna lista".equals(g.rightTabbedPane.getTitleAt(g.rightTabbedPane.getTabCount() - 1)) ? g : null);
    }

    /** The status bar's message button: the user's messages open in a task, the last one shown selected. */
    @Test
    void messagesOfTheUser() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        long id;
        try (Connection c = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            MessagesTable mt = new MessagesTable(c, NorverioConstants.NORVERIO_ONLY_SCHEMA);
            mt.data.touser = "tester";
            mt.data.title = "Naslov";
            mt.data.poruka = "Poruka za testera";
            id = mt.insertData();
            c.commit();
        }
        // Reflection looks the method up by a Long parameter, so the id is passed boxed.
        Main.class.getMethod("showMessageAppl", Long.class).invoke(null, id);
        JTable t = (JTable) ((JScrollPane) RunningMain.waitFor(() -> {
            NorverioAppl last = g.getApps().lastElement();
            return "Poruke".equals(last.td.getTitle()) ? last.td.getNorverioIFrame().getContentPane() : null;
        })).getViewport().getView();
        // Column 3 holds the message text.
        assertEquals("Poruka za testera", t.getValueAt(t.getSelectedRow(), 3));
    }

    /**
     * The status bar's buttons: the job list hides and shows, tabs change on click only and again on
     * mouse-over, the user's fonts grow and shrink in the open windows; its memory figures fill.
     */
    @Test
    void statusBarButtons() throws Exception {
        RunningMain.start();
        // Waits until the memory label ("Free: ...") has been filled.
        RunningMain.waitFor(() -> find(Main.ac.statusBar, c -> c instanceof JLabel && ((JLabel) c).getText().startsWith("Free:")));
        Component left = Main.ac.splitPanel.getLeftComponent();
        // The width is kept so the restore can be checked against it.
        int width = left.getWidth();
        click("statusbarTBhideDivider");
        assertFalse(left.isShowing());
        click("statusbarTBhideDivider");
        RunningMain.waitFor(() -> left.isShowing() && left.getWidth() == width ? left : null);
        // Each click toggles the flag: the first sets it, the second clears it.
        click("statusbarTBclickTabbed");
        assertTrue(NorverioTabbedPane.selectTabOnClick);
        click("statusbarTBclickTabbed");
        assertFalse(NorverioTabbedPane.selectTabOnClick);
        Font old = UIManager.getFont("Label.font");
        // The size is fixed at 14, so one step up or down gives 15 or 14 whatever the user's font.
        // Both changes are undone in finally.
        Main.ac.uiFonts.put("Label.font", new NorverioFontData("Label.font", old.getName(), 14, old.getStyle()));
        try {
            click("fontIncrease");
            assertEquals(15, Main.ac.statusBar.getLabel().getFont().getSize());
            click("fontDecrease");
            assertEquals(14, Main.ac.statusBar.getLabel().getFont().getSize());
        } finally {
            UIManager.put("Label.font", old);
            Main.ac.uiFonts.remove("Label.font");
        }
    }

    /** "Završetak rada sa zadatim serverom" (in a JVM of its own): the server's firms close and leave the window. */
    @Test
    void serverEnded(@TempDir Path home) throws Exception {
        assertTrue(start(home, "select 1", "killServer").contains("ended true"));
    }

    /** The first start in an empty home logs no error and writes the local preferences. */
    @Test
    void firstStartInAnEmptyHome(@TempDir Path home) throws Exception {
        start(home, "select 1");
        assertTrue(Files.exists(home.resolve("norverio/NorverioPrefs.xml")));
        assertFalse(Files.readString(home.resolve("norverio/asoftlib.log")).contains("ERROR"));
    }

    /** A font and a desktop colour kept in one run (as the desktop jobs keep them) are in force at the next start. */
    @Test
    void keptFontAndColourAtTheNextStart(@TempDir Path home) throws Exception {
        // The first run writes these keys into the local preferences. 10,120,200 is an RGB triple.
        start(home, "select 1", "NorverioFont_Label=Dialog", "NorverioFontStyle_Label=0", "NorverioFontSize_Label=17",
                "Desktop.background=10,120,200");
        assertTrue(start(home, "select 1").contains("Label.font 17, desktop javax.swing.plaf.ColorUIResource[r=10,g=120,b=200]"));
    }

    /** After Multimedija kept the firm's pictures as a list, the next start logs no error and shows the firm's icon. */
    @Test
    void firmPicturesAtTheNextStart(@TempDir Path home) throws Exception {
        // a[0] stores the pictures as a semicolon-separated list.
        assertTrue(start(home, "update adefault_posloviadministratora.grupa set slike='firma1;druga'").contains("icon true"));
        assertFalse(Files.readString(home.resolve("norverio/asoftlib.log")).contains("ERROR"));
    }

    /** Clicks the status bar's button with that action command. */
    private static void click(String command) throws Exception {
        Main.edt(() -> {
            ((AbstractButton) find(Main.ac.statusBar,
                    c -> c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand()))).doClick();
            return null;
        });
    }

    private static Component find(Container in, Predicate<Component> p) {
        for (Component c : in.getComponents()) {
            // The search is depth-first: a matching component is returned before its children are
            // searched.
            Component f = p.test(c) ? c : c instanceof Container ? find((Container) c, p) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Runs main below in a JVM of its own with that home and a database of its own; what it printed.
     * What a start does once per JVM (the library's classes, the firm's pool and icon) or ends for
     * the whole JVM (the server) cannot be shown again in the program the other tests share.
     */
    private static String start(Path home, String... args) throws Exception {
        // Uses the same java binary and class path. user.home points at the temp directory, so
        // preferences and log go there.
        List<String> cmd = new ArrayList<>(List.of(ProcessHandle.current().info().command().get(), "-Duser.home=" + home, "-cp",
                System.getProperty("java.class.path"), MainStartTest.class.getName()));
        cmd.addAll(List.of(args));
        // stdout and stderr are merged into out.txt, which is read back after the child exits.
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile());
        // The child gets the suffixed database, not the one the shared tests use.
        pb.environment().put("NORVERIO_TEST_DB", TestDb.NAME + "_2");
        Process p = pb.start();
        try {
            // Waits at most 2 minutes. destroyForcibly in finally ends a child that hangs.
            assertTrue(p.waitFor(2, TimeUnit.MINUTES));
        } finally {
            p.destroyForcibly();
        }
        return Files.readString(home.resolve("out.txt"));
    }

    /**
     * The program started on a new database after the SQL a[0]; prints the Label font's size, the
     * desktop's colour and whether the firm's tab has an icon, then keeps each later key=value in the
     * local preferences or clicks the status bar button of that action command.
     */
    public static void main(String[] a) throws Exception {
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // The SQL runs before the start so the start sees it. Every caller passes an SQL
            // statement first.
            st.execute(a[0]);
        }
        NorverioGroupInfo g = RunningMain.start();
        System.out.println("Label.font " + UIManager.getFont("Label.font").getSize() + ", desktop " + Main.ac.mainPanel.getBackground()
                + ", icon " + (g.getServerGroupInfo().getLeftTabbedPane().getIconAt(0) != null));
        for (int i = 1; i < a.length; i++) {
            if (a[i].contains("=")) {
                // The key is the text before the first '=' and the value the text up to the next
                // '='.
                Main.ac.aPrefs.put(a[i].split("=")[0], a[i].split("=")[1]);
            } else {
                click(a[i]);
                // Printed after each click. True only when no server group remains and the firm's
                // left pane is no longer showing.
                System.out.println("ended " + (NorverioServerGroupInfo.vServerGroupInfo.isEmpty() && !g.leftScrollPane.isShowing()));
            }
        }
        // Ends the JVM even though Swing's threads are still running.
        System.exit(0);
    }
}
