/*
 * Stand-in for the SwingLabs class org.jdesktop.conversion.ConversionException, written from its
 * callers in this tree; not the original library. Thrown when a value cannot be converted to or from
 * text.
 */
package org.jdesktop.conversion;

public class ConversionException extends Exception {

    /** value could not be converted to or from type; cause is the underlying failure. */
    public ConversionException(Object value, Class<?> type, Throwable cause) {
        super("Cannot convert " + value + " (" + type.getName() + ")", cause);
    }
}
