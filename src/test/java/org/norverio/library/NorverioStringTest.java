/*
 * Checks the string helpers at their edges, where a bad offset or a fixed-width field must give a
 * short or empty result and not an exception.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** String helpers that document numbers, SQL text and the fixed-width import rely on. */
class NorverioStringTest {

    @Test
    void substringCutsByStartAndLengthWithoutThrowing() {
        assertEquals("0001", NorverioString.substring("20240115-DOT-0001-7", 13, 4));
        // Index 13 of this 15-character text leaves only two characters, so the requested length
        // of 4 is clipped to "00".
        assertEquals("00", NorverioString.substring("20240115-DOT-00", 13, 4));
        assertEquals("", NorverioString.substring("20240115", 13, 4));
        assertEquals("", NorverioString.substring(null, 13, 4));
    }

    @Test
    void fixedWidthFieldsAndWhitespace() {
        assertEquals("ABC", NorverioString.toJavaString("ABC  \0xyz"));
        assertEquals("ABCDEFG", NorverioString.toCString("ABCDEFGHIJ", 7));
        assertEquals("SELECT a FROM t WHERE b", NorverioString.removeDuplicateWhitespace("SELECT a\n    FROM t\tWHERE  b"));
        assertEquals("a=1", NorverioString.removeAllWhitespace(" a = 1 "));
    }
}
