/*
 * Unchecked exception that carries a validation failure message.
 */
package org.norverio.library.prefs;

public class ValidatorException extends RuntimeException {
    public ValidatorException(String message) {
        super(message);
    }
}
