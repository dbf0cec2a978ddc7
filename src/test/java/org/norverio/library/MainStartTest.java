package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;

import org.junit.jupiter.api.Test;
import org.norverio.library.addons.NorverioAddonKursnaLista;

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
}
