package org.norverio.library;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/** Number of calendar days between two dates, times of day ignored. */
public final class NorverioDiffDate {

    private NorverioDiffDate() {
    }

    /** Days from od to d: positive when d is later, e.g. Friday to the next Monday gives 3. */
    public static int getDiffDays(GregorianCalendar od, GregorianCalendar d) {
        // Only year, month and day count, so 23:59 to 00:01 the next day gives 1. The result is
        // negative when d is earlier.
        return (int) ChronoUnit.DAYS.between(dan(od), dan(d));
    }

    /** Days from od to d in the local calendar; java.sql.Date values are accepted too. */
    public static int getDiffDays(Date od, Date d) {
        return getDiffDays(NorverioDate.getNewGregorianCalendarUtil(od), NorverioDate.getNewGregorianCalendarUtil(d));
    }

    private static LocalDate dan(Calendar c) {
        // Calendar.MONTH starts at 0, LocalDate months at 1.
        return LocalDate.of(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }
}
