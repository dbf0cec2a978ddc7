package org.norverio.library;

/**
 * Norverio application exception.
 */
public class NorverioException extends Exception {

    /**
     * Creates a new instance of <code>NorverioException</code> without detail message.
     */
    public NorverioException() {
    }

    /**
     * Constructs an instance of <code>NorverioException</code> with the specified detail message.
     * @param message the detail message.
     */
    public NorverioException(String message) {
        // getCause stays null unless initCause is called later.
        super(message);
    }

    /**
     * Creates a new instance of <code>NorverioException</code> with the specified cause and detail message.
     *
     * @param message the detail message.
     * @param cause the cause.
     */
    public NorverioException(String message, Throwable cause) {
        // The cause is kept for getCause and printed in stack traces.
        super(message, cause);
    }

    /**
     * Creates a new instance of <code>NorverioException</code>  with the specified cause.
     *
     * @param cause the cause.
     */
    public NorverioException(Throwable cause) {
        // The detail message becomes cause.toString(), or null when cause is null.
        super(cause);
    }
}
