package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
        assertTrue(RunningMain.refused);
        assertEquals("Firma 1", g.getPodfirmaNaziv());
        try (Connection c = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            assertTrue(c.isValid(5));
        }

        int apps = g.getApps().size();
        new NorverioAddonKursnaLista().execute();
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
        Main.class.getMethod("showMessageAppl", Long.class).invoke(null, id);
        JTable t = (JTable) ((JScrollPane) RunningMain.waitFor(() -> {
            NorverioAppl last = g.getApps().lastElement();
            return "Poruke".equals(last.td.getTitle()) ? last.td.getNorverioIFrame().getContentPane() : null;
        })).getViewport().getView();
        assertEquals("Poruka za testera", t.getValueAt(t.getSelectedRow(), 3));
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
        start(home, "select 1", "NorverioFont_Label=Dialog", "NorverioFontStyle_Label=0", "NorverioFontSize_Label=17",
                "Desktop.background=10,120,200");
        assertTrue(start(home, "select 1").contains("Label.font 17, desktop javax.swing.plaf.ColorUIResource[r=10,g=120,b=200]"));
    }

    /** After Multimedija kept the firm's pictures as a list, the next start logs no error and shows the firm's icon. */
    @Test
    void firmPicturesAtTheNextStart(@TempDir Path home) throws Exception {
        assertTrue(start(home, "update adefault_posloviadministratora.grupa set slike='firma1;druga'").contains("icon true"));
        assertFalse(Files.readString(home.resolve("norverio/asoftlib.log")).contains("ERROR"));
    }

    /**
     * Runs main below in a JVM of its own with that home and a database of its own; what it printed.
     * What a start does once per JVM (the library's classes, the firm's pool and icon) or ends for
     * the whole JVM (the server) cannot be shown again in the program the other tests share.
     */
    private static String start(Path home, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(List.of(ProcessHandle.current().info().command().get(), "-Duser.home=" + home, "-cp",
                System.getProperty("java.class.path"), MainStartTest.class.getName()));
        cmd.addAll(List.of(args));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile());
        pb.environment().put("NORVERIO_TEST_DB", TestDb.NAME + "_2");
        Process p = pb.start();
        try {
            assertTrue(p.waitFor(2, TimeUnit.MINUTES));
        } finally {
            p.destroyForcibly();
        }
        return Files.readString(home.resolve("out.txt"));
    }

    /**
     * The program started on a new database after the SQL a[0]; prints the Label font's size, the
     * desktop's colour and whether the firm's tab has an icon, then keeps each later key=value in the
     * local preferences.
     */
    public static void main(String[] a) throws Exception {
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            st.execute(a[0]);
        }
        NorverioGroupInfo g = RunningMain.start();
        System.out.println("Label.font " + UIManager.getFont("Label.font").getSize() + ", desktop " + Main.ac.mainPanel.getBackground()
                + ", icon " + (g.getServerGroupInfo().getLeftTabbedPane().getIconAt(0) != null));
        for (int i = 1; i < a.length; i++) {
            Main.ac.aPrefs.put(a[i].split("=")[0], a[i].split("=")[1]);
        }
        System.exit(0);
    }
}
