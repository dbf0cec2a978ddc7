/*
 * Declares an ESC/P printer type that inherits all ESCPPrinter behaviour unchanged.
 */
package org.norverio.library.dotmatrixvk.dotmatrix.printers;

public class ESCP9PinPrinter extends ESCPPrinter {
}
