/*
 * Checks NorverioDate's static parsers and formatters, the empty-date value, stepping to working
 * days, and NorverioDiffDate's day counts. Most results are compared through ansiDate's yyyy-MM-dd
 * text.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Date text forms, the empty date, working days and day differences. */
class NorverioDateTest {

    @Test
    void readsAndWritesDocumentAndAnsiForms() {
        // The boolean tells dateFromString which form it gets: false for the compact 20240301,
        // true for 2024-03-01 with dashes. ansiDateDok writes the compact form back.
        assertEquals("2024-03-01", NorverioDate.ansiDate(NorverioDate.dateFromString("20240301", false)));
        assertEquals("20240301", NorverioDate.ansiDateDok(NorverioDate.dateFromString("2024-03-01", true)));
        assertEquals("2023-12-31", NorverioDate.ansiDate(NorverioDate.getDate("31.12.2023")));
        // 2024 is a leap year, so 29 February is accepted.
        assertEquals("2024-02-29", NorverioDate.ansiDate(NorverioDate.getDate(29, 2, 2024)));
        // Month 13 makes the constructor throw IllegalArgumentException rather than roll over into
        // the next year.
        assertThrows(IllegalArgumentException.class, () -> new NorverioDate("20241340", false));
    }

    @Test
    void emptyDateIs1900() {
        assertTrue(NorverioDate.dateIsEmpty(NorverioDate.EMPTY_SQL_DATE));
        assertTrue(NorverioDate.dateIsEmpty(NorverioDate.getEmptyDate()));
        // 1 January 1901 already counts as a real date, not an empty one.
        assertFalse(NorverioDate.dateIsEmpty(NorverioDate.getDate(1, 1, 1901)));
    }

    @Test
    void workingDaysSkipTheWeekendAndDiffCountsDays() {
        // 1 March 2024 is a Friday and 4 March the Monday after, so the next working day skips
        // Saturday and Sunday, and the previous one skips them back.
        NorverioDate petak = new NorverioDate("20240301", false);
        NorverioDate ponedeljak = new NorverioDate("20240304", false);
        assertEquals("2024-03-04", NorverioDate.ansiDate(petak.getSledeciRadniDanUNedelji().getDate()));
        assertEquals("2024-03-01", NorverioDate.ansiDate(ponedeljak.getPrethodniRadniDanUNedelji().getDate()));
        // Friday to Monday is 3 days, and the reverse order gives -3. An hour added to the later
        // argument still yields whole days.
        assertEquals(3, NorverioDiffDate.getDiffDays(petak.getDate(), ponedeljak.getDate()));
        assertEquals(-3, NorverioDiffDate.getDiffDays(ponedeljak.getDate(), new java.sql.Date(petak.getTime() + 3600_000)));
    }
}
