/*
 * Stand-in for the "dfpmath" functions of the decimal floating-point package (after Rossi's dfp),
 * written from its callers in this tree; not the original library. Each function is handed on to
 * org.apache.commons.math3.dfp.DfpMath and its result is returned as the argument's class.
 */
package org.norverio.library.rossi.dfp;

import org.apache.commons.math3.dfp.DfpMath;

public class dfpmath {

    private dfpmath() {
    }

    public static dfp sin(dfp a) {
        return a.own(DfpMath.sin(a));
    }

    public static dfp cos(dfp a) {
        return a.own(DfpMath.cos(a));
    }

    public static dfp tan(dfp a) {
        return a.own(DfpMath.tan(a));
    }

    public static dfp atan(dfp a) {
        return a.own(DfpMath.atan(a));
    }

    public static dfp exp(dfp a) {
        return a.own(DfpMath.exp(a));
    }

    /** Natural logarithm. */
    public static dfp ln(dfp a) {
        return a.own(DfpMath.log(a));
    }

    /** x raised to the power y. */
    public static dfp pow(dfp x, dfp y) {
        return x.own(DfpMath.pow(x, y));
    }
}
