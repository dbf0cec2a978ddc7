package org.norverio.library;

import java.util.Base64;

/**
 * String helpers of the library: whitespace clean-up of SQL text, safe cutting, fixed-width
 * (C style) fields of the ISPP import, padding for printouts and Base64 for stored objects and
 * mail attachments.
 */
public final class NorverioString {

    private NorverioString() {
    }

    /** Every run of whitespace (spaces, tabs, line breaks) becomes one space. */
    public static String removeDuplicateWhitespace(String s) {
        // A null text throws NullPointerException here, unlike substring and toJavaString.
        return s.replaceAll("\\s+", " ");
    }

    /** The text with all whitespace removed: "a = 1" gives "a=1". */
    public static String removeAllWhitespace(String s) {
        return s.replaceAll("\\s+", "");
    }

    /** Trailing whitespace removed; leading whitespace is kept. */
    public static String trimRight(String s) {
        int end = s.length();
        while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
            end--;
        }
        return s.substring(0, end);
    }

    /**
     * Up to length characters from start, without throwing: a null text or a start past the end
     * gives "", and a shorter text gives what there is. substring("20240115-DOT-0001-7", 13, 4)
     * gives "0001".
     */
    public static String substring(String s, int start, int length) {
        if (s == null || start >= s.length() || length <= 0) {
            return "";
        }
        // A negative start is read as 0, and the length still counts from there:
        // substring("abcdef", -2, 3) gives "abc".
        int from = Math.max(start, 0);
        return s.substring(from, Math.min(s.length(), from + length));
    }

    /** Text of a fixed-width C field: cut at the first NUL character, trailing blanks removed; null gives "". */
    public static String toJavaString(String s) {
        if (s == null) {
            return "";
        }
        int nul = s.indexOf('\0');
        return trimRight(nul >= 0 ? s.substring(0, nul) : s);
    }

    /** Value for a C field of width characters: cut to that width; null gives "". */
    public static String toCString(String s, int width) {
        if (s == null) {
            return "";
        }
        // There is no padding: a shorter text comes back as it is.
        return s.length() > width ? s.substring(0, width) : s;
    }

    /** count copies of c; none when count is zero or less. */
    public static String repeat(char c, int count) {
        return count <= 0 ? "" : String.valueOf(c).repeat(count);
    }

    /** How many times sub occurs in s without overlapping: ("a\nb\nc", "\n") gives 2. */
    public static int countSubstring(String s, String sub) {
        if (s == null || sub == null || sub.isEmpty()) {
            return 0;
        }
        int n = 0;
        // The search resumes after each match, so ("aaa", "aa") gives 1.
        for (int i = s.indexOf(sub); i >= 0; i = s.indexOf(sub, i + sub.length())) {
            n++;
        }
        return n;
    }

    /** The leading integer of the text, ignoring what follows: "9beta2" gives 9, " -3x" gives -3, "x" gives 0. */
    public static int parseInt(String s) {
        String t = s.trim();
        int i = 0;
        if (i < t.length() && (t.charAt(i) == '-' || t.charAt(i) == '+')) {
            i++;
        }
        int digits = i;
        while (digits < t.length() && Character.isDigit(t.charAt(digits))) {
            digits++;
        }
        // A lone sign gives 0. More digits than an int holds still make Integer.parseInt throw
        // NumberFormatException.
        return digits == i ? 0 : Integer.parseInt(t.substring(0, digits));
    }

    /** MIME Base64 (lines of 76 characters), as a mail attachment needs it. */
    public static String encode64(byte[] bytes) {
        return Base64.getMimeEncoder().encodeToString(bytes);
    }

    /** Bytes of Base64 text; line breaks are allowed. */
    public static byte[] decode64(String s) {
        // The MIME decoder ignores characters outside the Base64 alphabet, not only line breaks.
        return Base64.getMimeDecoder().decode(s);
    }
}
