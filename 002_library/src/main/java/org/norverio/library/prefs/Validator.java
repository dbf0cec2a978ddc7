/*
 * Checks a value and reports a problem by throwing ValidatorException.
 */
package org.norverio.library.prefs;

public interface Validator<E> {
    public void validate(E value)  throws ValidatorException;
}
