package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;

import org.junit.jupiter.api.Test;
import org.norverio.TestDb;
import org.norverio.Main;
import org.norverio.library.entiteti.RadnidaniTable;

/** Working and non-working days of a period, from the firm's calendar (radnidani) by year and version. */
class RadniDaniTest {

    private static final Date OD = Date.valueOf("2024-01-01");
    private static final Date DO = Date.valueOf("2024-01-31");

    /** Calendar 2024: Monday to Friday are working days, except the given days of the year. */
    private static void kalendar(Connection conn, String godina, int... neradni) throws Exception {
        // One byte per day of the year, with day d at index d - 1. 2024 is a leap year, hence 366.
        byte[] dani = new byte[RadnidaniTable.MAX_BITS];
        for (int d = 1; d <= 366; d++) {
            DayOfWeek dow = LocalDate.ofYearDay(2024, d).getDayOfWeek();
            dani[d - 1] = (byte) (dow == DayOfWeek.SATURDAY || dow == DayOfWeek.SUNDAY ? 0 : 1);
        }
        for (int d : neradni) {
            dani[d - 1] = 0;
        }
        RadnidaniTable t = new RadnidaniTable(conn, "firma1");
        // "2024-" is the year's own row. "2024-2" is version 2 of that year.
        t.data.godina = godina;
        t.data.danInsert = t.setDaniInsert(dani);
        t.insertData();
    }

    /**
     * January 2024 has 23 weekdays; 1 and 2 January are holidays. Version 2 of the year also closes
     * 5 January; a version without a row of its own falls back to the year's row.
     */
    @Test
    void radniINeradniDaniPoVerzijiGodine() throws Exception {
        // The task data comes from the running program, so it must be started first.
        RunningMain.start();
        try (Connection conn = TestDb.connect()) {
            kalendar(conn, "2024-", 1, 2);
            kalendar(conn, "2024-2", 1, 2, 5);
        }
        NorverioTaskData td = Main.newTask(NorverioAutorizacija.dummy_entry, "Radni dani");
        try {
            // Working and non-working days: 23 weekdays less 2 holidays gives 21, and 31 - 21 =
            // 10.
            assertEquals("21,10", RadniDani.getRadneDane(td, "2024-", OD, DO));
            assertEquals(20, RadniDani.getRadniDani(td, "2024-2", OD, DO));
            // Version 3 has no row of its own, so it falls back to "2024-" and gives 21.
            assertEquals(21, RadniDani.getRadniDani(td, "2024-3", OD, DO));
            assertEquals(11, RadniDani.getNeradniDani(td, "2024-2", OD, DO));
            // From 1 to 7 January: 1 and 2 are holidays, 5 is closed in version 2, 6 and 7 are the
            // weekend. Only 3 and 4 remain, and the end date is included.
            assertEquals("[2024-01-03, 2024-01-04]",
                    RadniDani.getRadniDaniDatumi(td, "2024-2", OD, Date.valueOf("2024-01-07")).toString());
        } finally {
            // Dismissed in finally, so the task is released even when an assertion fails.
            td.dismissTaskData();
        }
    }

    /** A year without a calendar row has no working days, also after the table has read another year. */
    @Test
    void godinaBezKalendaraNemaRadnihDana() throws Exception {
        try (Connection conn = TestDb.connect()) {
            // The bytes follow the 2024 weekday layout, so this 2026 row also gives 23. The count
            // comes from the stored row, not the real 2026 calendar.
            kalendar(conn, "2026-");
            RadnidaniTable t = new RadnidaniTable(conn, "firma1");
            assertEquals(23, t.vratiBrojRadnihDana(Date.valueOf("2026-01-01"), Date.valueOf("2026-01-31")));
            // 2027 has no row. Reading 2026 first must not leave its days behind for 2027.
            assertEquals(0, t.vratiBrojRadnihDana(Date.valueOf("2027-01-01"), Date.valueOf("2027-01-31")));
        }
    }
}
