/*
 * Subtype of DotMatrixException carrying only a message string.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

public class CouldNotOpenDotMatrixException extends DotMatrixException {
    public CouldNotOpenDotMatrixException(String msg) {
	super(msg);
    }
}
