package org.norverio.library;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.math3.dfp.Dfp;
import org.apache.commons.math3.dfp.DfpMath;
import org.norverio.library.rossi.dfp.dfp;

/**
 * Decimal number of the library: amounts, prices, quantities and rates. It is a dfp (41 decimal
 * digits), so values are decimal, not binary: a double is taken by its shortest decimal text
 * (0.1 is exactly one tenth) and a BigDecimal by its digits. Arithmetic returns new NorverioDFP
 * objects; rounding to a number of decimals is done with round or roundFinance.
 */
public class NorverioDFP extends dfp {

    public static final NorverioDFP NULA = new NorverioDFP(0);
    public static final NorverioDFP JEDAN = new NorverioDFP(1);
    public static final NorverioDFP PET = new NorverioDFP(5);
    public static final NorverioDFP OSAM = new NorverioDFP(8);
    public static final NorverioDFP OSAMNAEST = new NorverioDFP(18);
    public static final NorverioDFP DVADESET = new NorverioDFP(20);
    public static final NorverioDFP STO = new NorverioDFP(100);

    public NorverioDFP(dfp d) {
        super(d);
    }

    public NorverioDFP(int i) {
        super(Integer.toString(i));
    }

    public NorverioDFP(long l) {
        super(Long.toString(l));
    }

    /** The double's shortest decimal text, so 0.1 gives exactly 0.1. */
    public NorverioDFP(double d) {
        // NaN and infinities have no BigDecimal form, so their Double.toString text goes straight
        // through. For 0.1, Double.toString gives "0.1", which becomes unscaled 1, scale 1, so
        // "1e-1".
        super(Double.isNaN(d) || Double.isInfinite(d) ? Double.toString(d) : text(new BigDecimal(Double.toString(d))));
    }

    /** A null BigDecimal (an SQL NULL read with getBigDecimal) gives zero. */
    public NorverioDFP(BigDecimal b) {
        super(b == null ? "0" : text(b));
    }

    /**
     * Plain or scientific notation with '.' as the decimal point ("-1234.56", "1E+3"); blank text
     * is zero, and "NaN", "Infinity" and "-Infinity" are taken as such. Other text throws
     * NumberFormatException. For locale text such as "1.234,56" use convertFormattedString.
     */
    public NorverioDFP(String s) {
        super(parse(s));
    }

    private static String parse(String s) {
        // A null s throws NullPointerException. Surrounding spaces are allowed.
        String t = s.trim();
        if (t.isEmpty()) {
            return "0";
        }
        // Only these exact spellings pass. "nan" or "+Infinity" go to BigDecimal and throw
        // NumberFormatException.
        if (t.equals("NaN") || t.equals("Infinity") || t.equals("-Infinity")) {
            return t;
        }
        return text(new BigDecimal(t));
    }

    /** Digits and exponent in the form the dfp parser reads exactly, e.g. 12.50 -> "1250e-2". */
    private static String text(BigDecimal b) {
        // A negative scale works too: "1E+3" is unscaled 1, scale -3, so "1e3".
        return b.unscaledValue().toString() + "e" + (-b.scale());
    }

    // ---------------------------------------------------------------- instances of this class

    /** Results of the underlying arithmetic are made NorverioDFP through this. */
    @Override
    public NorverioDFP newInstance(dfp d) {
        return new NorverioDFP(d);
    }

    private NorverioDFP of(Dfp r) {
        return (NorverioDFP) own(r);
    }

    // ---------------------------------------------------------------- arithmetic

    @Override
    public NorverioDFP add(dfp x) {
        return of(super.add(x));
    }

    @Override
    public NorverioDFP subtract(dfp x) {
        return of(super.subtract(x));
    }

    @Override
    public NorverioDFP subtract(double x) {
        // The double goes through the decimal constructor, so subtract(0.1) subtracts exactly one
        // tenth.
        return subtract(new NorverioDFP(x));
    }

    @Override
    public NorverioDFP multiply(dfp x) {
        return of(super.multiply(x));
    }

    @Override
    public NorverioDFP multiply(int x) {
        // The int converts exactly through its decimal text.
        return multiply(new NorverioDFP(x));
    }

    @Override
    public NorverioDFP divide(dfp x) {
        return of(super.divide(x));
    }

    @Override
    public NorverioDFP divide(int x) {
        return divide(new NorverioDFP(x));
    }

    @Override
    public NorverioDFP divide(double x) {
        // divide(0.1) divides by exactly one tenth, not by the nearest binary double.
        return divide(new NorverioDFP(x));
    }

    @Override
    public NorverioDFP negate() {
        return of(super.negate());
    }

    @Override
    public NorverioDFP abs() {
        return of(super.abs());
    }

    /** This number raised to the power p (p may be fractional, e.g. days / days in a year). */
    @Override
    public NorverioDFP pow(double p) {
        // The exponent goes through the double constructor, so a p of 1.0/3 is its shortest
        // decimal text, not an exact third.
        return of(DfpMath.pow(this, new NorverioDFP(p)));
    }

    // ---------------------------------------------------------------- comparisons

    public boolean lessThanEqual(dfp x) {
        // NaN is neither less nor greater than anything, itself included, so both tests give false
        // when either side is NaN.
        return !isNaN() && !x.isNaN() && compare(this, x) <= 0;
    }

    public boolean greaterThanEqual(dfp x) {
        return !isNaN() && !x.isNaN() && compare(this, x) >= 0;
    }

    // ---------------------------------------------------------------- conversions

    /** Exact value, without trailing zeros (12.50 gives 12.5, 100 gives 100). */
    public BigDecimal BigDecimalValue() {
        return toBigDecimal();
    }

    public double doubleValue() {
        // NaN and infinities have no BigDecimal form. Finite values give the nearest double to the
        // decimal value.
        return isNaN() || isInfinite() ? toDouble() : toBigDecimal().doubleValue();
    }

    /** The integer part (fraction dropped toward zero). */
    public long longValue() {
        // Beyond the long range, BigDecimal.longValue keeps only the low 64 bits, so the result
        // wraps instead of throwing.
        return toBigDecimal().longValue();
    }

    // ---------------------------------------------------------------- rounding and parsing

    /** x rounded to the given number of decimals, halves away from zero: 37.035 -> 37.04, -2.5 -> -3. */
    public static NorverioDFP round(NorverioDFP x, int decimals) {
        return round(x, decimals, RoundingMode.HALF_UP);
    }

    /**
     * x rounded to the given number of decimals by the financial (banker's) rule: an exact half
     * goes to the even neighbour, so 2.345 -> 2.34 and 2.355 -> 2.36, and rounding many amounts
     * adds no bias upward. Anything other than an exact half rounds to the nearest value.
     */
    public static NorverioDFP roundFinance(NorverioDFP x, int decimals) {
        return round(x, decimals, RoundingMode.HALF_EVEN);
    }

    private static NorverioDFP round(NorverioDFP x, int decimals, RoundingMode mode) {
        // NaN and infinities come back as the same object, since setScale needs a finite value.
        if (x.isNaN() || x.isInfinite()) {
            return x;
        }
        // Negative decimals round to tens, hundreds and so on: round(1234.5, -1) gives 1230.
        return new NorverioDFP(x.toBigDecimal().setScale(decimals, mode));
    }

    /**
     * Number from locale text with '.' grouping thousands and ',' before the decimals, as shown
     * in forms and spreadsheets: "1.234,56" -> 1234.56, "-12,5" -> -12.5.
     */
    public static NorverioDFP convertFormattedString(String s) {
        // Every '.' is removed, so dot-decimal text such as "1.5" reads as 15. "1.234,56" becomes
        // "1234,56" and then "1234.56". A null s throws NullPointerException.
        return new NorverioDFP(s.trim().replace(".", "").replace(',', '.'));
    }
}
