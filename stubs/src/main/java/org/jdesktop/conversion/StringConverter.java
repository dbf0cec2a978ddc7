/*
 * Stand-in for the SwingLabs interface org.jdesktop.conversion.StringConverter, written from its
 * callers in this tree; not the original library. Converts values to and from text; format is an
 * optional hint (for example a number of decimal places).
 */
package org.jdesktop.conversion;

public interface StringConverter {

    String encode(Object value, Object format) throws ConversionException;

    Object decode(String value, Object format) throws ConversionException;
}
