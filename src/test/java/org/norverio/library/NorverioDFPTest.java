/*
 * Exercises NorverioDFP through its arithmetic, comparisons, rounding helpers and conversions,
 * checking results by equalDFP, toString or BigDecimalValue.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** The library's decimal number: exact decimal arithmetic, comparisons, the two roundings and its text forms. */
class NorverioDFPTest {

    @Test
    void arithmeticIsDecimalAndComparesByValue() {
        // 0.1 and 0.2 built from doubles still sum to exactly 0.3, which double addition would
        // miss (0.30000000000000004).
        NorverioDFP sum = new NorverioDFP(0.1).add(new NorverioDFP(0.2));
        assertTrue(sum.equalDFP(new NorverioDFP("0.3")));
        // VAT on 150.00 at 20%: 150 * 20 / 100
        assertEquals("30", new NorverioDFP("150.00").multiply(NorverioDFP.DVADESET.divide(NorverioDFP.STO)).toString());
        assertEquals("-2.5", new NorverioDFP(5).divide(2).negate().toString());
        assertTrue(NorverioDFP.NULA.lessThanEqual(NorverioDFP.NULA));
        assertTrue(new NorverioDFP(-1).lessThan(NorverioDFP.NULA));
        assertFalse(new NorverioDFP(-1).greaterThanEqual(NorverioDFP.NULA));
        // 2.50 and 2 differ by value, not just by scale, so they are unequal.
        assertTrue(new NorverioDFP("2.50").unequalDFP(new NorverioDFP(2)));
    }

    @Test
    void roundGoesHalfUpAndRoundFinanceHalfEven() {
        // Half-up: 37.035 becomes 37.04 and 2.345 becomes 2.35, and -2.5 becomes -3, the half
        // moving away from zero.
        assertEquals("37.04", NorverioDFP.round(new NorverioDFP("37.035"), 2).toString());
        assertEquals("2.35", NorverioDFP.round(new NorverioDFP("2.345"), 2).toString());
        assertEquals("-3", NorverioDFP.round(new NorverioDFP("-2.5"), 0).toString());
        // Half-even: 2.345 goes down to 2.34 because 4 is even, 2.355 goes up to 2.36 because 6 is
        // even, and 2.3451 is past the half, so it goes up to 2.35.
        assertEquals("2.34", NorverioDFP.roundFinance(new NorverioDFP("2.345"), 2).toString());
        assertEquals("2.36", NorverioDFP.roundFinance(new NorverioDFP("2.355"), 2).toString());
        assertEquals("2.35", NorverioDFP.roundFinance(new NorverioDFP("2.3451"), 2).toString());
    }

    @Test
    void convertsToAndFromTextAndBigDecimal() {
        assertEquals(5, Integer.valueOf(new NorverioDFP(5).toString()));
        // In 1.234,56 the dot groups thousands and the comma marks decimals, so it reads as
        // 1234.56.
        assertEquals(new BigDecimal("1234.56"), NorverioDFP.convertFormattedString("1.234,56").BigDecimalValue());
        // A null BigDecimal gives zero rather than failing.
        assertTrue(new NorverioDFP((BigDecimal) null).equalDFP(NorverioDFP.NULA));
        // BigDecimal equality counts scale, so this proves the trailing zero of 12.50 is dropped
        // to 12.5.
        assertEquals(new BigDecimal("12.5"), new NorverioDFP(new BigDecimal("12.50")).BigDecimalValue());
    }
}
