/*
 * Checks the calculator's key engine and its amortization plan text. keys feeds the characters one
 * at a time to Engine.press and keeps only the display after the last key.
 */
package org.norverio.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class NorverioCalculatorTest {

    private static String keys(NorverioCalculator.Engine e, String keys) {
        String shown = null;
        for (char c : keys.toCharArray()) shown = e.press(c);
        return shown;
    }

    @Test
    void operationsRunLeftToRightAndPercentIsOfTheFirstOperand() {
        // Here 2+3*4= gives 20, not 14: 2+3 is done first, then 5*4.
        assertEquals("20", keys(new NorverioCalculator.Engine(), "2+3*4="));
        // The 10% is taken of 200, that is 20, so = shows 220.
        assertEquals("220", keys(new NorverioCalculator.Engine(), "200+10%="));
        // Division by zero shows the text Greška instead of a number.
        assertEquals("Greška", keys(new NorverioCalculator.Engine(), "5/0="));
    }

    @Test
    void amortizationPlanPaysTheLoanOffInEqualInstallments() {
        String plan = NorverioCalculator.amortizacioniPlan(new BigDecimal("1000"), new BigDecimal("12"), 12);
        // 1000 at 1% a month over 12 months: installment 88.85, nothing left at the end
        assertTrue(plan.contains("    1           88.85           10.00           78.85          921.15"), plan);
        assertTrue(plan.contains("   12 "), plan);
        // The pattern needs a line starting with month 12 and ending in 0.00, so the balance after
        // the last installment is zero.
        assertTrue(plan.matches("(?s).*\\n   12 .* 0\\.00\\R.*"), plan);
    }
}
