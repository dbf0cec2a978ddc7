package org.norverio.library.it.sauronsoftware.ftp4j;

/**
 * <p>
 * An exception raised to signalize that some operation has been aborted by the user, using some kind of {@link FTPAbortable} mechanism.
 * </p>
 * 
 * @see FTPAbortable
 * @see FTPTransferController
 * 
 */
public class FTPAbortedException extends Exception {

    /**
     * This class implements the {@link Serializable} interface.
     */
    private static final long serialVersionUID = 1L;

}
