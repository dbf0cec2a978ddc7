/*
 * Runs the login flow end to end against the test database. The test creates a user with an old
 * password, then calls Main.login on its own thread with a fresh connection. Meanwhile it drives
 * the login dialog into its change-password mode. Finally it checks that Main.login returned group
 * info and that the stored hash equals md5 of the new password.
 */
package org.norverio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;
import org.norverio.library.NorverioServerGroupInfo;
import org.norverio.library.RunningMain;

/** The login dialog's change-password mode: the old password is checked, the new one is stored (MD5) and used. */
class MainPasswordTest {

    @Test
    void passwordChangedAtLogin() throws Exception {
        RunningMain.start();
        try (Connection c = TestDb.connect(); Statement st = c.createStatement()) {
            // The user must exist with the old password before the dialog is driven, because the
            // old password is checked against this row.
            st.execute("select adefault_posloviadministratora.norverio_create_user('menjac','staralozinka')");
        }
        AtomicReference<Object> result = new AtomicReference<>();
        // Main.login is called off the test thread so the dialog can be driven meanwhile. Its
        // return value or its exception lands in result either way.
        Thread t = new Thread(() -> {
            try (Connection conn = DriverManager.getConnection(TestDb.url())) {
                result.set(Main.login(conn));
            } catch (Exception ex) {
                result.set(ex);
            }
        });
        t.start();
        RunningMain.loginChangingPassword("menjac", "staralozinka", "novalozinka");
        // Waits at most 30 seconds. If login is still running, result stays null and the next
        // assertion fails instead of the test hanging.
        t.join(30000);
        assertNotNull(result.get());
        assertEquals(NorverioServerGroupInfo.class, result.get().getClass());
        // Only the user's active, valid row counts. The hash is compared in SQL, so the test needs
        // no MD5 code of its own.
        try (Connection c = TestDb.connect(); Statement st = c.createStatement();
             ResultSet rs = st.executeQuery("select \"password\" = md5('novalozinka') from adefault_posloviadministratora.korisnik"
                     + " where aktivan and vazeci and ime='menjac'")) {
            rs.next();
            assertEquals(true, rs.getBoolean(1));
        }
    }
}
