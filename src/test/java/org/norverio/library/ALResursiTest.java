/*
 * Tests resource locks kept as rows of okupirani_resursi, taken and released through AL. Each test
 * sets a lock either directly with the database function norverio.okupirani_resursi_insert or
 * through AL calls, then checks AL's refusal as a NorverioResourceException or reads the row back
 * with stanje. Changes are committed on the task's or session's connection before stanje reads
 * them, as it opens its own connection through TestDb. Claims that end in a warning dialog run on
 * another thread so the test can close the dialog while the claim waits.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.norverio.Main;
import org.norverio.TestDb;
import org.norverio.library.entiteti.NorverioTabele;

/** Resource locks (okupirani_resursi) as ERP modules take and release them through AL. */
class ALResursiTest {

    private static final String SEMA = NorverioConstants.NORVERIO_ONLY_SCHEMA;

    /** The resource's row in force: holder, and whether it is taken (start_ts > end_ts). */
    private static String stanje(String res) throws Exception {
        // The expression start_ts > end_ts is the taken flag: a lock whose end lies before its
        // start is still held.
        try (Connection c = TestDb.connect(); PreparedStatement ps = c.prepareStatement("SELECT username, start_ts > end_ts,"
                + " dokumenta FROM " + SEMA + ".okupirani_resursi WHERE aktivan AND vazeci AND sifra_resursa = ?")) {
            ps.setString(1, res);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                // For example, a row of user tester, taken, with no documents gives "tester drzi
                // []".
                return rs.getString(1) + (rs.getBoolean(2) ? " drzi" : " slobodno") + " [" + rs.getString(3) + "]";
            }
        }
    }

    /**
     * A resource another user's program holds is refused with that user and computer; once released
     * it can be taken, and while it is taken in an open transaction a second session's claim is
     * refused with a warning.
     */
    @Test
    void zauzetResursJeOdbijen() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        String res = "ART-1001";
        // The third parameter is end_ts: with 'epoch' the end lies before the 08:00 start, so
        // drugi holds the resource; with 09:30 it lies after it, so the resource is free.
        try (Connection c = TestDb.connect(); PreparedStatement ps = c.prepareStatement(
                "SELECT norverio.okupirani_resursi_insert(?, ?, '2024-05-06 08:00'::timestamp, ?::timestamp, true, '',"
                        + " '', '', 'drugi', 0, '10.1.1.7', true, false, '')")) {
            ps.setString(1, SEMA);
            ps.setString(2, res);
            ps.setString(3, "epoch");
            ps.execute(); // drugi takes it
            NorverioTaskData td = Main.newTask(NorverioAutorizacija.dummy_entry, "Resursi");
            try {
                NorverioResourceException e = assertThrows(NorverioResourceException.class,
                        () -> AL.dalJeSlobodanResurs(res, td, false));
                assertEquals("drugi 10.1.1.7", e.user + " " + e.host);

                ps.setString(3, "2024-05-06 09:30");
                ps.execute(); // drugi releases it
                AL.dalJeSlobodanResurs(res, td, false);
                AL.zauzmiResurs(res, td);
                // Committed because stanje reads on another connection and would not see an
                // uncommitted row.
                td.getConn().commit();
                // The row in force now names the test's user instead of drugi.
                assertEquals("tester drzi []", stanje(res));
                AL.oslobodiResurs(res, td);
                td.getConn().commit();
                assertEquals("tester slobodno []", stanje(res));

                // Left uncommitted, so td's transaction keeps the row locked while the second
                // session tries to claim it.
                AL.zauzmiResurs(res, td); // held, not committed
                try (Connection b = NorverioDbUtility.openConnection(g.getPoolName(), "Resursi 2")) {
                    // Runs on its own thread because the refused claim shows a warning dialog,
                    // which the test must close before the claim returns.
                    CompletableFuture<Void> drugaSesija = CompletableFuture.runAsync(() -> {
                        try {
                            AL.zauzmiResurs(res, b, g.getSchema(NorverioTabele.SCHEMA.OKUPIRANI_RESURSI));
                        } catch (Exception ex) {
                            throw new RuntimeException(ex);
                        }
                    });
                    JDialog upozorenje = RunningMain.waitFor(RunningMain::optionPaneDialog);
                    SwingUtilities.invokeAndWait(() -> upozorenje.setVisible(false));
                    ExecutionException odbijen = assertThrows(ExecutionException.class, drugaSesija::get);
                    // The chain is ExecutionException, then the RuntimeException of the lambda,
                    // then the refusal itself.
                    assertInstanceOf(NorverioResourceException.class, odbijen.getCause().getCause());
                    // PostgreSQL's lock-not-available code 55P03 in the message ties the refusal
                    // to the row held by td's open transaction.
                    assertTrue(odbijen.getCause().getCause().getMessage().contains("55P03"));
                }
                // Rolling back drops the uncommitted claim, so the resource is left as the earlier
                // commit set it.
                td.getConn().rollback();
            } finally {
                // In finally so the task is dismissed even when an assertion fails.
                td.dismissTaskData();
            }
        }
    }

    /**
     * A claim on a resource another user's program has taken and committed is refused with a warning;
     * the resource stays his.
     */
    @Test
    void zauzetResursNijePreuzet() throws Exception {
        RunningMain.start();
        String res = "ART-1002";
        try (Connection c = TestDb.connect(); PreparedStatement ps = c.prepareStatement(
                "SELECT norverio.okupirani_resursi_insert(?, ?, '2024-05-06 08:00'::timestamp, 'epoch'::timestamp, true, '',"
                        + " '', '', 'drugi', 0, '10.1.1.7', true, false, '')")) {
            ps.setString(1, SEMA);
            ps.setString(2, res);
            ps.execute(); // drugi takes it
        }
        NorverioTaskData td = Main.newTask(NorverioAutorizacija.dummy_entry, "Resursi");
        try {
            // Asynchronous because the refused claim shows a warning dialog that the test closes
            // on the Swing thread.
            CompletableFuture<Void> zauzimanje = CompletableFuture.runAsync(() -> {
                try {
                    AL.zauzmiResurs(res, td);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            });
            JDialog upozorenje = RunningMain.waitFor(RunningMain::optionPaneDialog);
            SwingUtilities.invokeAndWait(() -> upozorenje.setVisible(false));
            ExecutionException odbijen = assertThrows(ExecutionException.class, zauzimanje::get);
            assertInstanceOf(NorverioResourceException.class, odbijen.getCause().getCause());
            // After the refusal and a commit, the row still names drugi as the holder.
            td.getConn().commit();
            assertEquals("drugi drzi []", stanje(res));
        } finally {
            td.dismissTaskData();
        }
    }

    /**
     * A warehouse resource taken for several documents: another session is refused, documents are
     * added and marked finished, and the end of the lock frees it.
     */
    @Test
    void visestrukiResursSaDokumentima() throws Exception {
        NorverioGroupInfo g = RunningMain.start();
        String res = "MP01-POPIS-3";
        try (Connection a = NorverioDbUtility.openConnection(g.getPoolName(), "Resursi A");
             Connection b = NorverioDbUtility.openConnection(g.getPoolName(), "Resursi B")) {
            // The lock starts with document PRN-1 and is committed so session b sees it and is
            // refused.
            AL.startMultiLockResursAndLockDocument(res, "PRN-1", a, SEMA, false);
            a.commit();
            assertThrows(NorverioResourceException.class, () -> AL.dalJeSlobodanMultiResurs(res, b, SEMA, false));

            AL.zauzmiDocumentIzMultiResursa(res, "PRN-2", a, SEMA);
            // Releasing PRN-1 with OZV-7 records it as "PRN-1->OZV-7" in the documents column,
            // while PRN-2 stays listed as plain.
            AL.oslobodiDocumentIzMultiResursa(res, a, SEMA, "PRN-1", "OZV-7");
            a.commit();
            assertEquals("tester drzi [PRN-1->OZV-7,PRN-2]", stanje(res));

            // Ending the lock frees the resource for b but keeps the documents list, as the last
            // assertion shows.
            AL.endMultiLockResurs(res, a, SEMA);
            a.commit();
            AL.dalJeSlobodanMultiResurs(res, b, SEMA, false);
            assertEquals("tester slobodno [PRN-1->OZV-7,PRN-2]", stanje(res));
        }
    }
}
