/*
 * Decimal dfp subclass that keeps values to 41 significant decimal digits in an 11-word base-10000
 * mantissa. Both value constructors call round(0) right after building, and the newInstance
 * overrides go through those constructors. round trims the mantissa to getDecimalDigits digits
 * under the current rMode and reports flags. nextAfter steps by one unit in the last kept digit
 * toward a target.
 */
package org.norverio.library.rossi.dfp;

/*
* This class is a a pure Decimal floating-point implementation of the dfp number class.
* It is intended to provide an example of how to derive classes from dfp besides
* imlementing arithmetic operations using the dfp functions. Natural use of the functions
* is highly recomended over implementing functionality here.
*
*/

public class dfpdec extends dfp {
    /**
     * The 11 base-10000 words hold 44 digits, so round clears up to three of the lowest digits.
     */
    protected static final int maxdigits = 41;

    public dfpdec() {
    }

    /**
     * round(0) passes in no bits that were discarded earlier, so the result depends only on the
     * digits already in mant.
     */
    public dfpdec(dfp d) {
        super(d);
        round(0); // round us to 41 decimal digits
    }

    public dfpdec(String s) {
        super(s);
        round(0); // round us to 41 decimal digits
    }

    public dfp newInstance() {
        return new dfpdec();
    }

    @Override
    public dfp newInstance(dfp d) {
        return new dfpdec(d);
    }

    @Override
    public dfp newInstance(String s) {
        return new dfpdec(s);
    }

    /**
     * round reads the digit count through this method, so a subclass can override it to keep fewer
     * digits.
     */
    protected int getDecimalDigits() {
        return maxdigits;
    }

    /**
     * Returns 0 when exact and 16 when nonzero digits were dropped. It returns 8 or 4 when the
     * exponent falls outside its limits, ORing the same bit into ieeeFlags. discardedIn carries
     * nonzero bits the caller has already lost.
     */
    @Override
    protected int round(int discardedIn) {
        boolean inc = false;
        int digits = getDecimalDigits();
        int lsbthreshold = 1000;
        int cmaxdigits = 11*4;
        int msb = mant[11-1];
        int lsd = 0;
        int roundDigit;
        int discarded = 0;

        // A zero top word leaves nothing to round, and the value is reported as exact.
        if (msb == 0) {
            return(0);
        }

        // Counts significant digits: each digit missing from the top word takes one off cmaxdigits
        // (from 44) and divides the threshold by 10. With a top word of 5 the loop runs three
        // times, leaving cmaxdigits at 41.
        while (lsbthreshold > msb) {
            lsbthreshold /=10;
            cmaxdigits--;
        }

        // lsbshift is how many low digits must go. lsd is the word that holds the last kept digit,
        // and lsbthreshold becomes that digit's place value. A four-digit top word gives shift 3,
        // lsd 0 and threshold 1000.
        int lsbshift = cmaxdigits - digits;

        lsd = lsbshift / 4;
        lsbthreshold = 1;

        for(int i=0; i<lsbshift%4; i++) {
            lsbthreshold *= 10;
        }

        int lsb = mant[lsd];

        // Only a one-digit top word gives a threshold of 1 at 41 digits; nothing then needs
        // cutting, so the parent's rounding takes over.
        if (lsbthreshold <= 1 && digits == 41)
            return(super.round(discardedIn));

        discarded |= discardedIn;

        // When the cut falls on a word boundary, the rounding digit is the top digit of the word
        // below, and that word's other three digits count as discarded.
        if (lsbthreshold == 1) {
            roundDigit = (mant[lsd-1] / 1000) % 10;
            mant[lsd-1] %= 1000;
            discarded |= mant[lsd-1];
        } else {
            // Otherwise the rounding digit sits just below the threshold in the same word. With
            // threshold 1000 and lsb 4567 it is 5, the remaining 67 counts as discarded, and the
            // word becomes 4000.
            roundDigit = (lsb*10 / lsbthreshold) % 10;
            discarded |= lsb % (lsbthreshold/10);
        }

        // Lower words are zeroed; their content matters only as nonzero bits for the inexact and
        // tie decisions.
        for (int i = 0; i < lsd; i++) {
            discarded |= mant[i];
            mant[i] = 0;
        }

        mant[lsd] = (lsb/lsbthreshold)*lsbthreshold;

        // An rMode outside 0 to 7 falls to default and leaves inc false, the same as chop.
        switch (rMode) {
            case 0: // chop
                inc = false;
                break;

            case 1: // away from zero
                inc = roundDigit != 0 || discarded != 0;
                break;

            case 2: // half up
                inc = roundDigit>=5;
                break;

            case 3: // half down
                inc = roundDigit>5;
                break;

            // A tie (round digit 5 and nothing else dropped) rounds up only when the kept last
            // digit is odd, read as the low bit of lsb / lsbthreshold.
            case 4: // half even
                inc = ( (roundDigit >5) ||
                        (roundDigit==5) && (discarded!=0)
                        ||
                        (roundDigit==5) && (discarded==0) &&
                        ((((lsb/lsbthreshold)&1)) == 1));
                break;

            // Like half even, except that a tie rounds up when the kept last digit is even.
            case 5: // half odd
                inc = ( (roundDigit >5) ||
                        (roundDigit==5) && (discarded!=0)
                        ||
                        (roundDigit==5) && (discarded==0) &&
                        ((((lsb/lsbthreshold)&1)) == 0));
                break;

            case 6: // ceiling
                inc = sign==1 && (roundDigit!=0 || discarded!=0);
                break;

            case 7: // floor
                inc = sign==-1 && (roundDigit!=0 || discarded!=0);
                break;

            default:
                break;
        }

        // Adding lsbthreshold at word lsd raises the last kept digit by one, with carries moving
        // upward in base 10000.
        if (inc) {
            int carry = lsbthreshold;

            for(int i = lsd; i < 11; i++) {
                int sum = mant[i] + carry;
                carry = sum / 10000;
                mant[i] = sum % 10000;
            }

            // A carry out of the top word, as when all kept digits are 9, moves the words down
            // with shiftRight and makes the carry the new top word.
            if (carry != 0) {
                shiftRight();
                mant[11-1]=carry;
            }
        }

        // The exponent limits are checked after any carry and take precedence over the inexact
        // report.
        if (exp < -32767) {
            ieeeFlags |= 8;
            return(8);
        }

        if (exp > 32768) {
            ieeeFlags |= 4;
            return(4);
        }

        // The result is exact only when the round digit and every lower dropped digit are all
        // zero.
        if (roundDigit == 0 && discarded == 0) {
            return(0);
        } else {
            ieeeFlags |= 0x10;
            return(16);
        }
    }

    /**
     * Returns the neighbour of this value, one unit in the last kept digit toward x, or a copy of
     * x when the two compare equal.
     */
    @Override
    public dfp nextAfter(dfp x)
                throws Exception {
        boolean up = false;
        dfp result;
        dfp inc;

        if(lessThan(x)) {
            up = true;
        }

        if(compare(this, x) == 0) {
            return newInstance(x);
        }

        // For a negative value the direction flips, so up means growing magnitude, which matches
        // the sign copied onto inc.
        if(lessThan(zero)) {
            up = !up;
        }

        if(up) {
            // One unit in the last place: for 123, log10 is 2 and inc is 10^(2 − 41 + 1) = 10^−38.
            inc = power10(this.log10() - getDecimalDigits() + 1);
            inc = copysign(inc, this);

            // From zero the step is fixed at power10K(-32779) instead of being derived from log10.
            if(this.equalDFP(zero)) {
                inc = power10K(-32779);
            }

            // A step that came out zero gives a zero that carries this value's sign.
            if(inc.equalDFP(zero)) {
                result = copysign(newInstance(zero), this);
            } else {
                result = this.add(inc);
            }
        } else {
            // Stepping down from an exact power of ten, the step is one place smaller. So 1000
            // steps by 1000 / 10^41 = 10^−38 to 999.9… with 41 nines, while 123 steps by 100 /
            // 10^40 = 10^−38.
            inc = power10(this.log10());
            inc = copysign(inc, this);

            if(this.equalDFP(inc)) {
                inc = inc.divide(power10(getDecimalDigits()));
            } else {
                inc = inc.divide(power10(getDecimalDigits() - 1));
            }

            if(this.equalDFP(zero)) {
                inc = power10K(-32779);
            }

            if(inc.equalDFP(zero)) {
                result = copysign(newInstance(zero), this);
            } else {
                result = this.subtract(inc);
            }
        }

        // Landing in classify() value 1 from a value that was not, or reaching zero from a nonzero
        // value, sets the 0x10 flag and passes through dotrap, whose return becomes the result.
        if(result.classify() == 1 && this.classify() != 1) {
            ieeeFlags |= 0x10;
            result = dotrap(16, "nextAfter", x, result);
        }

        if(result.equalDFP(zero) && !this.equalDFP(zero)) {
            ieeeFlags |= 0x10;
            result = dotrap(16, "nextAfter", x, result);
        }

        return result;
    }
}
