/*
 * Stand-in for the SwingLabs binding class org.jdesktop.binding.DataModelException, written from its
 * callers in this tree; not the original library. Thrown when a data model cannot read or write its
 * data.
 */
package org.jdesktop.binding;

public class DataModelException extends Exception {

    public DataModelException(String message) {
        super(message);
    }
}
