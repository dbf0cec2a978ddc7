/*
 * Named String constants for dfp work, held in an interface so that any class implementing it can
 * use them without qualification.
 */
package org.norverio.library.rossi.dfp;

/**
 * Most Common Mathematical dfp Constants
 */

public interface dfpconstants {
    public static final String STR_SQR2 = "";
    public static final String STR_SQR2_2 = "";
    public static final String STR_SQR3 = "";
    public static final String STR_SQR3_3 = "";
    public static final String STR_PI = "";
    public static final String STR_E = "";
    public static final String STR_LN2 = "";
    public static final String STR_LN5 = "";
    public static final String STR_LN10 = "";
}
