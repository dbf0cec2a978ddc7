package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.entiteti.NorverioTabele;
import org.norverio.library.fm.shell.shelllistview.ShellListViewModel;
import org.norverio.library.picker.NorverioMagaciniPicker;

/** The main window: what the library puts on the desktop (Main.ac.mainPanel) floats above the firm's task tabs. */
class MainWindowTest {

    /** The status bar's tools menu item "Kalkulator" shows the simple calculator, which computes on Enter and marks a wrong expression. */
    @Test
    void simpleCalculatorFromTheToolsMenu() throws Exception {
        RunningMain.start();
        tool("Kalkulator");
        JInternalFrame f = RunningMain.waitFor(() -> Main.edt(() -> onDesktop("Kalkulator")));
        Object[] r = Main.edt(() -> {
            JFormattedTextField t = DataJobsTest.find(f, JFormattedTextField.class, x -> true);
            t.setText("2+3*4");
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            String v = t.getText();
            t.setText("2+*3");
            t.dispatchEvent(new KeyEvent(t, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            f.setVisible(false);
            return new Object[] {v, t.getBackground()};
        });
        assertEquals("14.000", r[0]);
        assertEquals(new Color(255, 150, 150), r[1]);
    }

    /**
     * "Pregled tekstualnog fajla" on a fresh database and home: the chosen .txt file, after the report dialog's OK, in a tab of its task.
     * The report's .log holds, after the header, the page count record and then the page records, each a writeUTF and a newline byte.
     */
    @Test
    void textFileReportShowsTheFileInATab() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        File liste = new File(System.getProperty("user.home"), "norverio/liste/Sifarnici");
        for (String s : liste.exists() ? liste.list() : new String[0]) {
            new File(liste, s).delete();
        }
        liste.delete();
        File txt = new File(System.getProperty("user.home"), "proba.txt");
        Files.write(txt.toPath(), List.of("prvi red", "drugi red"));
        tool("Pregled tekstualnog fajla");
        JDialog d = RunningMain.waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "List files".equals(((JDialog) w).getTitle())) {
                    return (JDialog) w;
                }
            }
            return null;
        });
        Main.onEdt(() -> {
            JTable t = DataJobsTest.find(d, JTable.class, x -> true);
            int i = ((ShellListViewModel) t.getModel()).indexOf(txt);
            t.setRowSelectionInterval(i, i);
            DataJobsTest.find(d, JButton.class, b -> "OK".equals(b.getText())).doClick();
        });
        JInternalFrame dlg = RunningMain.waitFor(() -> Main.edt(() -> onDesktop("Dijalog za izveštaj")));
        Main.onEdt(() -> DataJobsTest.find(dlg, NorverioOKbutton.class, x -> true).doClick());
        NorverioReportViewer v = RunningMain.waitFor(() -> Main.edt(() -> DataJobsTest.find(
                g.getApps().lastElement().td.getNorverioIFrame(), NorverioReportViewer.class, x -> true)));
        assertTrue(v.indexer.readPage(0).containsAll(List.of("prvi red", "drugi red")));
        try (RandomAccessFile in = new RandomAccessFile(v.indexer.indexFile, "r")) {
            for (int i = 0; i < 3; i++) {
                in.readUTF();
                in.readByte();
            }
            assertEquals("pagenum=000001 xxxxxxxxxxxxxxxx", in.readUTF());
            assertEquals(0x0A, in.readByte());
            assertTrue(in.readUTF().matches("p000001=\\d{12} len=\\d{6}"));
        }
    }

    /** A user whose right for a job is read-only gets a task without a connection, as an administrator does. */
    @Test
    void readOnlyRightOpensATaskWithoutConnection() throws Exception {
        NorverioGroupInfo g = new NorverioGroupInfo((NorverioTabele) null);
        byte[] prava = new byte[NorverioAutorizacija.Usluzni_programi.getValue()];
        prava[prava.length - 1] = 1;
        g.setAutorizacija(prava);
        assertNull(NorverioTaskData.nextTask(NorverioAutorizacija.Usluzni_programi, g).getConn());
    }

    /** The README's warehouse picker example, with Main.ac.mainPanel: its browse button shows the browse window. */
    @Test
    void readmePickerShowsItsBrowseWindow() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        try (Connection conn = NorverioDbUtility.openConnection(g.getPoolName(), "test")) {
            NorverioTaskData td = NorverioTaskData.nextTask(NorverioAutorizacija.dummy_entry, conn, g);
            MagacinTable mt = new MagacinTable(conn, td.getSchema(NorverioTabele.SCHEMA.MAGACIN));
            for (String s : new String[] {"M703", "M704"}) {
                mt.data.sifra = s;
                mt.data.naziv = s;
                mt.insertData();
            }
            conn.commit();
            Main.onEdt(() -> {
                NorverioMagaciniPicker mag = new NorverioMagaciniPicker();
                mag.initPicker(conn, td.getSchema(NorverioTabele.SCHEMA.MAGACIN), Main.ac.mainPanel, false, "mojModul");
                DataJobsTest.find(mag, JButton.class, b -> "...".equals(b.getText())).doClick();
            });
            Main.onEdt(RunningMain.waitFor(() -> Main.edt(() -> onDesktop("Izbor magacina")))::dispose);
        }
    }

    /** Clicks the status bar's tools button and then the menu item with that title, later on the event thread. */
    static void tool(String title) throws Exception {
        Field b = NorverioStatusBar.class.getDeclaredField("toolsMenuButton");
        Field m = NorverioStatusBar.class.getDeclaredField("toolMenu");
        b.setAccessible(true);
        m.setAccessible(true);
        JButton button = (JButton) b.get(Main.ac.statusBar);
        JPopupMenu menu = (JPopupMenu) m.get(null);
        SwingUtilities.invokeLater(() -> {
            button.doClick();
            DataJobsTest.find(menu, JMenuItem.class, i -> title.equals(i.getText())).doClick();
        });
    }

    /** The showing frame of the desktop with that title when nothing covers its corner, or null. */
    static JInternalFrame onDesktop(String title) {
        for (JInternalFrame f : Main.ac.mainPanel.getAllFrames()) {
            if (title.equals(f.getTitle()) && f.isShowing() && Main.ac.mainPanel.getComponentAt(f.getLocation()) == f) {
                return f;
            }
        }
        return null;
    }
}
