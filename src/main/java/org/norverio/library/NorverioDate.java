package org.norverio.library;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Dates of the library. Text forms: ANSI "yyyy-MM-dd" (SQL literals), document "yyyyMMdd" (the
 * first eight characters of a document number) and "dd.MM.yyyy" (forms and spreadsheets). The
 * empty date, used instead of NULL in the tables, is 1900-01-01. An instance holds one moment and
 * gives it as text for reports or steps to the neighbouring working day.
 */
public class NorverioDate {

    private static final String ANSI = "yyyy-MM-dd";
    private static final String DOK = "yyyyMMdd";
    private static final String TACKE = "dd.MM.yyyy";

    /** The empty date 1900-01-01 as an SQL date, for comparing with values read from the tables. */
    public static final java.sql.Date EMPTY_SQL_DATE = java.sql.Date.valueOf("1900-01-01");

    private final Date date;

    /** Now. */
    public NorverioDate() {
        this(new Date());
    }

    public NorverioDate(Date date) {
        // Copied here and in getDate because java.util.Date is mutable, so the caller's object and
        // this one never share changes. A null date throws NullPointerException.
        this.date = new Date(date.getTime());
    }

    /** Midnight of the day in the text: "yyyy-MM-dd" when ansi is true, else "yyyyMMdd". Bad text throws IllegalArgumentException. */
    public NorverioDate(String s, boolean ansi) {
        this(parse(s, ansi ? ANSI : DOK));
    }

    private static Date parse(String s, String pattern) {
        // A new formatter on each call, since SimpleDateFormat is not safe to share between
        // threads.
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        // Non-lenient, so "2024-02-30" or month 13 throws instead of rolling over into the next
        // month.
        f.setLenient(false);
        try {
            return f.parse(s);
        } catch (ParseException e) {
            // The checked ParseException is wrapped so callers need no throws clause. The message
            // keeps both the text and the pattern.
            throw new IllegalArgumentException("Datum '" + s + "' nije u obliku " + pattern, e);
        }
    }

    private static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    // ---------------------------------------------------------------- the held moment

    public Date getDate() {
        return new Date(date.getTime());
    }

    public long getTime() {
        return date.getTime();
    }

    /** The calendar year, e.g. 2024. */
    public int getYear() {
        // Year in the default time zone.
        return getNewGregorianCalendarUtil(date).get(Calendar.YEAR);
    }

    /** "dd.MM.yyyy". */
    public String getDatumVK() {
        return format(date, TACKE);
    }

    public String getVremeMEDIUM() {
        // Default locale and time zone, so the text differs between machines.
        return DateFormat.getTimeInstance(DateFormat.MEDIUM).format(date);
    }

    public String getDatumFULL() {
        return DateFormat.getDateInstance(DateFormat.FULL).format(date);
    }

    public String getVremeFULL() {
        return DateFormat.getTimeInstance(DateFormat.FULL).format(date);
    }

    /** The working day (Monday to Friday) before this one: from a Monday, the Friday before. */
    public NorverioDate getPrethodniRadniDanUNedelji() {
        return radniDan(-1);
    }

    /** The working day (Monday to Friday) after this one: from a Friday, the Monday after. */
    public NorverioDate getSledeciRadniDanUNedelji() {
        return radniDan(1);
    }

    private NorverioDate radniDan(int korak) {
        GregorianCalendar c = getNewGregorianCalendarUtil(date);
        // do-while always moves at least one day. From a Saturday, going back gives Friday and
        // going forward gives Monday. Only weekends are skipped.
        do {
            c.add(Calendar.DAY_OF_MONTH, korak);
        } while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        return new NorverioDate(c.getTime());
    }

    // ---------------------------------------------------------------- text and parsing

    /** "yyyy-MM-dd". */
    public static String ansiDate(Date d) {
        return format(d, ANSI);
    }

    public static String ansiDate(GregorianCalendar c) {
        return ansiDate(c.getTime());
    }

    /** "yyyyMMdd", the date part of a document number. */
    public static String ansiDateDok(Date d) {
        return format(d, DOK);
    }

    public static String ansiDateDok(GregorianCalendar c) {
        return ansiDateDok(c.getTime());
    }

    /** Today as "yyyyMMdd". */
    public static String dateDokDanas() {
        return ansiDateDok(new Date());
    }

    /** Today as "yyyy-MM-dd". */
    public static String dateAnsiDanas() {
        return ansiDate(new Date());
    }

    /** The day in the text, "yyyy-MM-dd" when ansi is true, else "yyyyMMdd". Bad text throws IllegalArgumentException. */
    public static java.sql.Date dateFromString(String s, boolean ansi) {
        return new java.sql.Date(parse(s, ansi ? ANSI : DOK).getTime());
    }

    /** Midnight of day.month.year. */
    public static Date getDate(int day, int month, int year) {
        // Month is 1 to 12 here, while Calendar months start at 0. The lenient calendar rolls over
        // values out of range: getDate(32, 1, 2024) gives 1 February.
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    /** The day in "dd.MM.yyyy" text, e.g. "31.12.2023". Bad text throws IllegalArgumentException. */
    public static Date getDate(String s) {
        return parse(s, TACKE);
    }

    /** Like getDate(String): "15.03.2024" gives midnight of that day. */
    public static Date getDate2(String s) {
        return getDate(s);
    }

    public static GregorianCalendar getNewGregorianCalendarUtil(Date d) {
        // Uses the default time zone and locale.
        GregorianCalendar c = new GregorianCalendar();
        c.setTime(d);
        return c;
    }

    // ---------------------------------------------------------------- the empty date

    /** 1900-01-01, a new object on each call. */
    public static Date getEmptyDate() {
        // Each caller gets its own copy, so changing it cannot alter EMPTY_SQL_DATE.
        return new Date(EMPTY_SQL_DATE.getTime());
    }

    /** Whether the date falls on the empty date's day, whatever its time. */
    public static boolean dateIsEmpty(Date d) {
        // Compared as formatted days in the default zone, so 1900-01-01 23:59 also counts as
        // empty. A null d throws NullPointerException.
        return ansiDate(d).equals(ansiDate(EMPTY_SQL_DATE));
    }
}
