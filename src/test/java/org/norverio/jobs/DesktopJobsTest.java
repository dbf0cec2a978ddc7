/*
 * Drives each desktop job end to end in the running program. A job is opened through Main.JOBS for
 * the group info that RunningMain.start returns, and its Swing tree is searched by type or by
 * name. User actions are replayed on the event dispatch thread through Main.edt, or posted as
 * mouse events. The checks then read UIManager, the local preferences fetched with
 * AL.getMainField("aPrefs") and, for sound, the database. Asynchronous UI is awaited with
 * RunningMain.waitFor, whose lambdas return null until their condition holds and a value once it
 * does; that value is what waitFor hands back. Tests that change look-and-feel state restore it in
 * finally blocks.
 */
package org.norverio.jobs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.help.HelpBroker;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.norverio.Main;
import org.norverio.library.AL;
import org.norverio.library.NorverioBrowseDBTable;
import org.norverio.library.NorverioColorChooser;
import org.norverio.library.NorverioConstants;
import org.norverio.library.NorverioDbUtility;
import org.norverio.library.NorverioGroupInfo;
import org.norverio.library.NorverioHistoryComboBox;
import org.norverio.library.NorverioHistoryForComboBox;
import org.norverio.library.NorverioJavaConsole7;
import org.norverio.library.NorverioMPlayerAudio;
import org.norverio.library.NorverioMPlayerForm;
import org.norverio.library.NorverioOKbutton;
import org.norverio.library.NorverioPanelLAF;
import org.norverio.library.NorverioWebBrowser;
import org.norverio.library.RunningMain;
import org.norverio.library.entiteti.ZvukTable;
import org.norverio.library.prefs.XMLLocalPreferences;

/** The desktop jobs opened through Main.JOBS for the running program's firm. */
class DesktopJobsTest {

    /**
     * JUnit gives each test a new temporary folder and deletes it afterwards. The file and sound
     * tests write their inputs there.
     */
    @TempDir
    Path dir;

    @Test
    void themeChosenIsAppliedAndKept() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        XMLLocalPreferences prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
        Main.edt(() -> {
            MetalLookAndFeel.setCurrentTheme(new OceanTheme());
            UIManager.setLookAndFeel(new MetalLookAndFeel());
            return null;
        });
        // Osnovna is saved as the chosen Metal theme, so the theme box is expected to show it once
        // Metal is picked.
        prefs.put("MetalTheme", "Osnovna");
        Container c = openTask(g, DesktopJobs.IZGLED);
        // findAll returns the boxes in depth-first component order. Index 0 is the panel's first
        // box, used as the look-and-feel list, and index 1 its second, used as the theme list.
        List<JComboBox> boxes = findAll(find(c, NorverioPanelLAF.class), JComboBox.class);
        try {
            Main.edt(() -> {
                boxes.get(0).setSelectedItem("Metal");
                return null;
            });
            // the Metal theme list holds the .theme files shipped beside Priroda.theme
            RunningMain.waitFor(() -> "Osnovna".equals(boxes.get(1).getSelectedItem()) ? true : null);
            // Picking Priroda is applied asynchronously, so the next wait checks both the current
            // Metal theme name and the installed look and feel.
            Main.edt(() -> {
                boxes.get(1).setSelectedItem("Priroda");
                return null;
            });
            RunningMain.waitFor(() -> "Priroda".equals(MetalLookAndFeel.getCurrentTheme().getName())
                    && UIManager.getLookAndFeel() instanceof MetalLookAndFeel ? true : null);
            // An empty task on the event dispatch thread lets events queued by the theme switch
            // run before UIManager is read.
            Main.edt(() -> null);
            // This colour is expected from Priroda for selected menu items. It shows the theme's
            // values reached UIManager, not only its name.
            assertEquals(new Color(120, 160, 90), UIManager.getColor("MenuItem.selectionBackground"));
            assertEquals("Metal", prefs.get("LAF", ""));
            assertEquals("Priroda", prefs.get("MetalTheme", ""));
        } finally {
            // Look and feel and the Metal theme are global to the JVM, so Ocean on Metal is put
            // back for the tests that follow.
            Main.edt(() -> {
                MetalLookAndFeel.setCurrentTheme(new OceanTheme());
                UIManager.setLookAndFeel(new MetalLookAndFeel());
                return null;
            });
        }
    }

    @Test
    void fontChangedWithOkIsAppliedAndKept() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        Font old = UIManager.getFont("Label.font");
        // Picks a size sure to differ from the current one: 19, or 18 when the font already is 19.
        int size = old.getSize() == 19 ? 18 : 19;
        Main.JOBS.get(DesktopJobs.FONTOVI).open(g);
        // This job opens a dialog instead of a task tab. The dialog is found among all windows by
        // its title once it shows.
        JDialog dlg = RunningMain.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Promena fontova Norverio komponenti".equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            return null;
        });
        try {
            Main.edt(() -> {
                JTable t = find(dlg, JTable.class);
                for (int row = 0; row < t.getRowCount(); row++) {
                    // Column 0 of the model holds the UIManager key and column 2 the size as text.
                    // Only the Label.font row is edited.
                    if ("Label.font".equals(t.getModel().getValueAt(row, 0))) {
                        t.getModel().setValueAt(String.valueOf(size), row, 2);
                    }
                }
                // doClick(0) presses OK with no press delay, so the new size is applied inside
                // this same event dispatch task.
                find(dlg, NorverioOKbutton.class).doClick(0);
                return null;
            });
            // The size is checked in UIManager, in the program's uiFonts map and in the
            // preferences. There the key drops the .font suffix, so Label.font is saved under
            // NorverioFontSize_Label and NorverioFont_Label.
            assertEquals(size, UIManager.getFont("Label.font").getSize());
            assertEquals(size, Main.ac.uiFonts.get("Label.font").getFontSize());
            XMLLocalPreferences prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
            assertEquals(String.valueOf(size), prefs.get("NorverioFontSize_Label", ""));
            assertEquals(old.getName(), prefs.get("NorverioFont_Label", ""));
        } finally {
            // Puts back the old font and drops the uiFonts entry, so later tests start from the
            // original label font.
            Main.edt(() -> {
                UIManager.put("Label.font", old);
                Main.ac.uiFonts.remove("Label.font");
                return null;
            });
        }
    }

    @Test
    void colourChosenWithOkIsAppliedAndKept() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        // Kept so the finally block can restore the desktop background whatever the test does.
        Object old = UIManager.get("Desktop.background");
        Container c = openTask(g, DesktopJobs.BOJA);
        NorverioColorChooser chooser = find(c, NorverioColorChooser.class);
        Color boja = new Color(10, 120, 200);
        try {
            Main.edt(() -> {
                // a font change redraws the chooser; only OK sets the colour
                SwingUtilities.updateComponentTreeUI(chooser);
                // The same object must still be there: redrawing the chooser must not write the
                // colour before OK.
                assertSame(old, UIManager.get("Desktop.background"));
                for (JButton b : findAll(chooser, JButton.class)) {
                    if ("...".equals(b.getText())) {
                        // The button is driven by a MOUSE_RELEASED event dispatched straight to
                        // it. Both presses go to every button labelled "...".
                        release(b);
                        // a second press opens the frame again
                        release(b);
                    }
                }
                // find takes the first internal frame under the task content, the colour frame the
                // presses opened.
                JInternalFrame colorIF = find(c, JInternalFrame.class);
                find(colorIF, JColorChooser.class).setColor(boja);
                release(find(colorIF, NorverioOKbutton.class));
                return null;
            });
            // The colour is saved as decimal r,g,b, so (10, 120, 200) is kept as "10,120,200".
            assertEquals(boja, UIManager.getColor("Desktop.background"));
            XMLLocalPreferences prefs = (XMLLocalPreferences) AL.getMainField("aPrefs");
            assertEquals("10,120,200", prefs.get("Desktop.background", ""));
        } finally {
            UIManager.put("Desktop.background", old);
        }
    }

    @Test
    void fileChosenInTheFileManagerComesBack() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        // Two files are written, so picking by value matters; only a.txt is selected.
        File a = Files.writeString(dir.resolve("a.txt"), "a").toFile();
        Files.writeString(dir.resolve("b.txt"), "b");
        // Seeds the NorverioFajlovi history with the temporary folder, so the file manager's
        // folder history holds it when the task opens.
        new NorverioHistoryForComboBox("NorverioFajlovi").setNames(new String[] {dir.toString()});
        Container c = openTask(g, DesktopJobs.FAJLOVI);
        // The chosen files come back in the component named izabraniFajlovi, which findNamed
        // locates anywhere under the task.
        @SuppressWarnings("unchecked")
        JList<String> izabrani = (JList<String>) findNamed(c, "izabraniFajlovi");
        Main.edt(() -> {
            for (JTable t : findAll(c, JTable.class)) {
                for (int row = 0; row < t.getRowCount(); row++) {
                    // Column 0 holds File objects, so rows are matched by File equality, not by
                    // file name.
                    if (a.equals(t.getValueAt(row, 0))) {
                        t.getSelectionModel().setSelectionInterval(row, row);
                    }
                }
            }
            for (JButton b : findAll(c, JButton.class)) {
                // Every button labelled OK under the task is clicked. The checks below expect
                // exactly one file to result.
                if ("OK".equals(b.getText())) {
                    b.doClick(0);
                }
            }
            return null;
        });
        assertEquals(1, izabrani.getModel().getSize());
        // The file comes back as its absolute path string.
        assertEquals(a.getAbsolutePath(), izabrani.getModel().getElementAt(0));
    }

    @Test
    void helpShowsTheTopTopic() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        Main.JOBS.get(DesktopJobs.POMOC).open(g);
        // The help broker is a field of Main, read through AL.getMainField.
        HelpBroker hb = (HelpBroker) AL.getMainField("hb");
        try {
            assertTrue(hb.isDisplayed());
            // The shown topic must be the map ID top, and its URL must end in the guide's start
            // page. The URL is passed as the failure message.
            assertEquals("top", hb.getCurrentID().id);
            assertTrue(hb.getCurrentURL().toString().endsWith("org/norverio/guide/html/pocetna.html"), hb.getCurrentURL().toString());
        } finally {
            // Hides the help window so it does not stay open across tests.
            Main.edt(() -> {
                hb.setDisplayed(false);
                return null;
            });
        }
    }

    @Test
    void consoleShowsWhatIsPrintedAndLogsIt() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        Main.JOBS.get(DesktopJobs.KONZOLA).open(g);
        try {
            assertTrue(NorverioJavaConsole7.getConsole().isShowing());
            // nanoTime makes the line unique, so text left over from earlier output cannot match.
            String line = "konzola-" + System.nanoTime();
            System.out.println(line);
            RunningMain.waitFor(() -> NorverioJavaConsole7.getTextArea().getText().contains(line) ? true : null);
            // Writing to the log file may lag the text area, so the file is waited for on its own.
            RunningMain.waitFor(() -> Files.readString(Path.of(NorverioJavaConsole7.getFileoutname())).contains(line) ? true : null);
        } finally {
            Main.edt(() -> {
                NorverioJavaConsole7.getConsole().setVisible(false);
                return null;
            });
        }
    }

    @Test
    void soundChosenWithTheMouseIsPlayedStoppedAndKept() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        // one second of a 440 Hz tone as a WAV file
        byte[] pcm = new byte[8000];
        // 8000 samples at 8000 Hz make one second. Sample i is 60·sin(2π·440·i/8000), so i = 0
        // gives 0 and no sample passes ±60, inside the signed byte range.
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (byte) (60 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
        }
        // 8000 Hz, 8 bits, one channel, signed, little-endian, matching the bytes built above.
        AudioFormat fmt = new AudioFormat(8000f, 8, 1, true, false);
        File wav = dir.resolve("ton.wav").toFile();
        AudioSystem.write(new AudioInputStream(new java.io.ByteArrayInputStream(pcm), fmt, pcm.length), AudioFileFormat.Type.WAVE, wav);
        // A unique code per run keeps these rows apart from rows of earlier runs. The second row
        // uses the same code with an x in front.
        String sifra = "ton" + System.nanoTime() + ".wav";
        String grupa = NorverioConstants.NORVERIO_ONLY_SCHEMA + ".grupa";
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "DesktopJobsTest")) {
            ZvukTable zt = new ZvukTable(conn, NorverioConstants.NORVERIO_ONLY_SCHEMA);
            // two, so that the catalogue waits for a choice (a lone row it may take at once)
            for (String s : new String[] {sifra, "x" + sifra}) {
                zt.data.sifra = s;
                zt.data.opis = "Ton";
                zt.data.sifra_mime = "wav";
                zt.insertData(wav);
            }
            // Committed so the program's own connections can see the two rows.
            conn.commit();
        }
        try {
            Container c = openTask(g, DesktopJobs.MULTIMEDIJA);
            // the sound list opens with a click on its title; its "Dodati" opens the catalogue
            JXTaskPane lista = Main.edt(() -> findAll(c, JXTaskPane.class).get(1));
            click(lista, null);
            click(Main.edt(() -> findAll(lista, JButton.class).get(0)), null);
            NorverioBrowseDBTable katalog = RunningMain.waitFor(() -> find(c, NorverioBrowseDBTable.class));
            JXTable kt = katalog.getJXTable();
            // Catalogue rows load asynchronously, so the rows are searched until one holds the
            // code in column 0; its index is the row then clicked.
            int red = RunningMain.waitFor(() -> Main.edt(() -> {
                for (int r = 0; r < kt.getRowCount(); r++) {
                    if (sifra.equals(kt.getValueAt(r, 0))) {
                        return r;
                    }
                }
                return null;
            }));
            // Clicks the middle of the first cell of that row, then OK, to take the row as the
            // chosen sound.
            click(kt, kt.getCellRect(red, 0, true));
            click(katalog.getOKButton(), null);
            // The sound table is told apart by its first column heading and by holding exactly one
            // row, the one just chosen.
            JXTable zvuk = RunningMain.waitFor(() -> Main.edt(() -> {
                for (JXTable t : findAll(c, JXTable.class)) {
                    if ("Zvuk".equals(t.getModel().getColumnName(0)) && t.getRowCount() == 1) {
                        return t;
                    }
                }
                return null;
            }));
            // The code sits in model column 1, next to the Zvuk column.
            assertEquals(sifra, zvuk.getModel().getValueAt(0, 1));
            click(zvuk, zvuk.getCellRect(0, 0, true));
            NorverioMPlayerAudio player = RunningMain.waitFor(() -> find(c, NorverioMPlayerAudio.class));
            // mplayer read the file: it told its length (one second) to the player, which then set
            // up its volume slider
            NorverioMPlayerForm form = RunningMain.waitFor(() -> player.getPlayer().getSVolume() != null ? player.getPlayer().getPlayer() : null);
            // The progress maximum is the length in milliseconds. The window from 900 to 1100
            // accepts about 10% either way around 1000.
            int ms = form.getSProgress().getMaximum();
            assertTrue(ms > 900 && ms < 1100, String.valueOf(ms));
            // The player works on a copy in the system temporary folder, named with the code
            // between norverio- and -zvuk. Exactly one such copy must exist, byte for byte equal
            // to the source WAV.
            File[] written = new File(System.getProperty("java.io.tmpdir")).listFiles(
                    f -> f.getName().startsWith("norverio-" + sifra + "-zvuk") && f.getName().endsWith(".wav"));
            assertEquals(1, written.length);
            assertArrayEquals(Files.readAllBytes(wav.toPath()), Files.readAllBytes(written[0].toPath()));
            // Stopping playback must delete that temporary copy.
            click(form.getBPrekid(), null);
            assertTrue(!written[0].exists());
            // OK stores the chosen code on the group row of the firm's sub-firm, which the query
            // below reads back.
            click(find(c, NorverioOKbutton.class), null);
            try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "DesktopJobsTest");
                    java.sql.ResultSet rs = AL.executePreparedQuery(conn, "select zvuk from " + grupa
                            + " where aktivan and vazeci and podfirma=?", new Object[] {(int) g.getPodfirma()})) {
                assertTrue(rs.next());
                assertEquals(sifra, rs.getString(1));
            }
        } finally {
            // Clears the group's sound even when the test fails, so later runs start with none.
            try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "DesktopJobsTest")) {
                AL.executePreparedUpdate(conn, "update " + grupa + " set zvuk='' where aktivan and vazeci and podfirma=?",
                        new Object[] {(int) g.getPodfirma()});
                conn.commit();
            }
        }
    }

    @Test
    void webPageShowsTheStartPageAndAnotherPage() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        Container c = openTask(g, DesktopJobs.WEB);
        NorverioWebBrowser browser = find(c, NorverioWebBrowser.class);
        JEditorPane pane = find(browser, JEditorPane.class);
        // The start page loads asynchronously; its text shows that it has arrived before any link
        // is followed.
        RunningMain.waitFor(() -> text(pane).contains("Program se pokreće prijavom korisnika") ? true : null);
        followLink(pane, "Poslovi");
        RunningMain.waitFor(() -> text(pane).contains("Fajlovi: pregled foldera") ? true : null);
        NorverioHistoryComboBox adresa = find(browser, NorverioHistoryComboBox.class);
        // After the link, the address box holds the start page address with pocetna replaced by
        // poslovi.
        assertEquals(DesktopJobs.POCETNA.replace("pocetna", "poslovi"), Main.edt(adresa::getSelectedItem));
        followLink(pane, "Početna");
        RunningMain.waitFor(() -> text(pane).contains("Program se pokreće prijavom korisnika") ? true : null);
        assertEquals(DesktopJobs.POCETNA, Main.edt(adresa::getSelectedItem));
    }

    /** Clicks the link whose text is naziv, as the mouse does. */
    private static void followLink(JEditorPane pane, String naziv) throws Exception {
        // Waits for the link text, then clicks the box of the character at index + 1. That point
        // lies inside the link, not on its left edge.
        RunningMain.waitFor(() -> text(pane).contains(naziv) ? true : null);
        click(pane, Main.edt(() -> pane.modelToView2D(text(pane).indexOf(naziv) + 1).getBounds()));
    }

    // ------------------------------------------------------------------------------ helpers

    /** Opens the job as a task of g and returns the content of its frame. */
    private static Container openTask(NorverioGroupInfo g, String title) throws Exception {
        // The job is expected to add one tab at the end, so the count before opening is the index
        // of the new tab.
        int tabs = g.rightTabbedPane.getTabCount();
        Main.JOBS.get(title).open(g);
        return Main.edt(() -> {
            assertEquals(tabs + 1, g.rightTabbedPane.getTabCount());
            assertEquals(title, g.rightTabbedPane.getTitleAt(tabs));
            return RunningMain.frameAt(g, tabs).getContentPane();
        });
    }

    private static String text(JEditorPane pane) throws Exception {
        // Reads the document's plain text, without HTML tags, on the event dispatch thread.
        return Main.edt(() -> pane.getDocument().getText(0, pane.getDocument().getLength()));
    }

    private static void release(Component b) {
        // A left-button release at (2, 2) with click count 1, handed to the component at once by
        // dispatchEvent instead of through the event queue.
        b.dispatchEvent(new MouseEvent(b, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Once c shows and stays where it is (lists open animated), presses, releases and clicks the left button in
     * the middle of r (all of c if null) through the event queue, as the mouse does.
     */
    private static void click(Component c, Rectangle r) throws Exception {
        // Holds the last two screen positions of c. The wait ends only when two polls in a row see
        // c showing at the same spot, so animated lists have settled.
        Point[] bilo = new Point[2];
        RunningMain.waitFor(() -> Main.edt(() -> {
            bilo[1] = bilo[0];
            bilo[0] = c.isShowing() ? c.getLocationOnScreen() : null;
            return bilo[0] != null && bilo[0].equals(bilo[1]) ? true : null;
        }));
        Main.edt(() -> {
            Rectangle b = r != null ? r : new Rectangle(c.getSize());
            Window w = SwingUtilities.getWindowAncestor(c);
            // The point is converted to window coordinates because the events are posted with the
            // window as source. Swing then routes them to the deepest component under that point,
            // as with real input.
            Point p = SwingUtilities.convertPoint(c, (int) b.getCenterX(), (int) b.getCenterY(), w);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(w, id, System.currentTimeMillis(),
                        id == MouseEvent.MOUSE_PRESSED ? MouseEvent.BUTTON1_DOWN_MASK : 0, p.x, p.y, 1, false, MouseEvent.BUTTON1));
            }
            return null;
        });
        // Main.edt after the posted events runs behind them in the queue, so by the time it
        // returns the click has been handled.
        Main.edt(() -> null);
    }

    private static <T> T find(Container c, Class<T> type) {
        // c itself counts, so find on a component of the type returns that component.
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        List<T> all = findAll(c, type);
        // Returns null when nothing matches, which lets callers pass find straight to waitFor and
        // keep polling.
        return all.isEmpty() ? null : all.get(0);
    }

    /**
     * Walks depth-first in child order and adds each match before its descendants. That order
     * fixes the indexes the tests use, such as the second JXTaskPane.
     */
    private static <T> List<T> findAll(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(findAll((Container) child, type));
            }
        }
        return found;
    }

    private static Component findNamed(Container c, String name) {
        // Searches every descendant but not c itself; the first component with that name wins, and
        // null is returned when none has it.
        for (Component child : findAll(c, Component.class)) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }
}
