package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.sql.Connection;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.library.entiteti.MagacinTable;
import org.norverio.library.entiteti.NorverioTabele;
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
