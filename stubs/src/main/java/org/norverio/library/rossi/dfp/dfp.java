/*
 * Stand-in for the decimal floating-point class "dfp" (radix 10000 mantissa, after Rossi's dfp
 * package), written from its callers in this tree; not the original library. The arithmetic is
 * handed on to org.apache.commons.math3.dfp.Dfp, which keeps the same layout (protected mant,
 * sign, exp, nans; radix 10000; rounding modes numbered 0..7 as DOWN, UP, HALF_UP, HALF_DOWN,
 * HALF_EVEN, HALF_ODD, CEIL, FLOOR). Every number shares one DfpField of 41 decimal digits
 * (11 radix digits). Only the members the tree calls are here.
 *
 * The rounding mode and the IEEE flags live in that shared field. rMode reads its mode when this
 * class loads (half even); ieeeFlags is a register subclasses may set from their own round(),
 * and it is moved into the field's flags when the arithmetic passes the returned flag to dotrap.
 */
package org.norverio.library.rossi.dfp;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.apache.commons.math3.dfp.Dfp;
import org.apache.commons.math3.dfp.DfpField;

public class dfp extends Dfp {

    /** The field every dfp belongs to: 41 decimal digits, 11 digits of radix 10000. */
    protected static final DfpField FIELD = new DfpField(41);

    /** Rounding mode as a number 0..7, read from the shared field. */
    protected static int rMode = FIELD.getRoundingMode().ordinal();

    /** Flags raised by a subclass's round(); folded into the field's flags in dotrap. */
    protected static int ieeeFlags;

    protected static final dfp zero = new dfp();

    public dfp() {
        super(FIELD);
    }

    /** Copy of a number of the shared field. */
    protected dfp(Dfp d) {
        super(d);
    }

    /** Parses plain or scientific notation ("-12.5", "1e-3"), "NaN", "Infinity", "-Infinity"; blank is zero. */
    public dfp(String s) {
        super(FIELD, s.trim().isEmpty() ? "0" : s.trim());
    }

    // ---------------------------------------------------------------- new instances

    /** Zero of the same class; subclasses override this and the two below. */
    @Override
    public dfp newInstance() {
        return new dfp();
    }

    public dfp newInstance(dfp d) {
        return new dfp(d);
    }

    @Override
    public dfp newInstance(String s) {
        return new dfp(s);
    }

    /**
     * The underlying library makes its results (on which it then calls round) through this, so
     * they are of this number's class and round as a subclass rounds.
     */
    @Override
    public dfp newInstance(Dfp d) {
        return newInstance(d instanceof dfp ? (dfp) d : new dfp(d));
    }

    /** Result of the underlying library as an instance of this number's class. */
    protected dfp own(Dfp r) {
        return getClass().isInstance(r) ? (dfp) r : newInstance(r);
    }

    // ---------------------------------------------------------------- arithmetic

    public dfp add(dfp x) {
        return own(super.add(x));
    }

    public dfp subtract(dfp x) {
        return own(super.subtract(x));
    }

    public dfp multiply(dfp x) {
        return own(super.multiply(x));
    }

    public dfp divide(dfp x) {
        return own(super.divide(x));
    }

    @Override
    public dfp negate() {
        return own(super.negate());
    }

    @Override
    public dfp sqrt() {
        return own(super.sqrt());
    }

    @Override
    public dfp power10(int e) {
        return own(super.power10(e));
    }

    @Override
    public dfp power10K(int e) {
        return own(super.power10K(e));
    }

    public dfp nextAfter(dfp x) throws Exception {
        return own(super.nextAfter(x));
    }

    /** x with the sign of y. */
    public static dfp copysign(dfp x, dfp y) {
        return x.own(Dfp.copysign(x, y));
    }

    public dfp dotrap(int type, String what, dfp oper, dfp result) {
        return own(dotrap(type, what, (Dfp) oper, (Dfp) result));
    }

    @Override
    public Dfp dotrap(int type, String what, Dfp oper, Dfp result) {
        if (ieeeFlags != 0) {
            FIELD.setIEEEFlagsBits(ieeeFlags);
            ieeeFlags = 0;
        }
        return super.dotrap(type, what, oper, result);
    }

    // ---------------------------------------------------------------- comparisons

    public boolean equalDFP(dfp x) {
        if (isNaN() || x.isNaN()) {
            return false;
        }
        return compare(this, x) == 0;
    }

    public boolean unequalDFP(dfp x) {
        if (isNaN() || x.isNaN()) {
            return false;
        }
        return compare(this, x) != 0;
    }

    /** -1, 0 or 1 as a is less than, equal to or greater than b; NaN operands are not handled. */
    protected static int compare(dfp a, dfp b) {
        int top = a.mant.length - 1;
        if (a.mant[top] == 0 && b.mant[b.mant.length - 1] == 0 && a.nans == FINITE && b.nans == FINITE) {
            return 0; // zeros of either sign
        }
        if (a.sign != b.sign) {
            return a.sign == -1 ? -1 : 1;
        }
        if (a.nans == INFINITE || b.nans == INFINITE) {
            if (a.nans == b.nans) {
                return 0;
            }
            return a.nans == INFINITE ? a.sign : -b.sign;
        }
        if (a.mant[top] != 0 && b.mant[top] != 0) {
            if (a.exp < b.exp) {
                return -a.sign;
            }
            if (a.exp > b.exp) {
                return a.sign;
            }
        }
        for (int i = top; i >= 0; i--) {
            if (a.mant[i] > b.mant[i]) {
                return a.sign;
            }
            if (a.mant[i] < b.mant[i]) {
                return -a.sign;
            }
        }
        return 0;
    }

    // ---------------------------------------------------------------- conversions

    /** Exact decimal value of a finite number, without trailing zeros and never with a negative scale. */
    protected BigDecimal toBigDecimal() {
        if (nans != FINITE) {
            throw new ArithmeticException("dfp " + super.toString() + " has no decimal value");
        }
        StringBuilder digits = new StringBuilder(mant.length * 4 + 1);
        if (sign < 0) {
            digits.append('-');
        }
        for (int i = mant.length - 1; i >= 0; i--) {
            String d = Integer.toString(mant[i]);
            for (int k = d.length(); k < 4; k++) {
                digits.append('0');
            }
            digits.append(d);
        }
        BigDecimal v = new BigDecimal(new BigInteger(digits.toString()), 4 * (mant.length - exp)).stripTrailingZeros();
        return v.scale() < 0 ? v.setScale(0) : v;
    }

    /** Plain decimal text ("1234.5", "-3", "0"); "NaN", "Infinity" or "-Infinity" otherwise. */
    @Override
    public String toString() {
        // Always plain notation, however large or small the exponent, unlike Dfp's own toString,
        // which turns to scientific notation then.
        if (nans != FINITE) {
            return super.toString();
        }
        return toBigDecimal().toPlainString();
    }
}
