package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.norverio.Main;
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
}
