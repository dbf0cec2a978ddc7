/*
 * Checked exception base for this package, carrying only a message.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

public class DotMatrixException extends Exception {
    public DotMatrixException(String msg) {
	super(msg);
    }
}
