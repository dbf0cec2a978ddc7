package org.norverio.library.it.sauronsoftware.ftp4j;

/**
 * <p>
 * An exception raised when an invalid or not understandable reply from the server is received.
 * </p>
 * 
 * 
 */
public class FTPIllegalReplyException extends Exception {

    /**
     * This class implements the {@link Serializable} interface.
     */
    private static final long serialVersionUID = 1L;

}
