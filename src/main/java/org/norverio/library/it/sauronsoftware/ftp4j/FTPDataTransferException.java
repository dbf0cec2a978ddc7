package org.norverio.library.it.sauronsoftware.ftp4j;

/**
 * <p>
 * An exception raised to signalize that a data transfer connection could not be opened or a data
 * transfer failed.
 * </p>
 * 
 * @see FTPDataTransferConnectionProvider#openDataTransferConnection()
 */
public class FTPDataTransferException extends Exception {

    /**
     * This class implements the {@link Serializable} interface.
     */
    private static final long serialVersionUID = 1L;

}
