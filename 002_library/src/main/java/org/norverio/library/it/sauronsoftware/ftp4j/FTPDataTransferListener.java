package org.norverio.library.it.sauronsoftware.ftp4j;

/**
 * <p>
 * The data transfer progress can be monitored using an <code>FTPDataTransferListener</code>. You may add and remove
 * <code>FTPDataTransferListener</code>s from an {@link FTPClient} object using the {@link FTPClient#addDataTransferListener(FTPDataTransferListener)} and
 * {@link FTPClient#removeDataTransferListener(FTPDataTransferListener)} methods.
 * </p>
 * 
 * 
 * @see FTPClient#addDataTransferListener(FTPDataTransferListener)
 * @see FTPClient#removeDataTransferListener(FTPDataTransferListener)
 * 
 */
public interface FTPDataTransferListener {

    /**
     * This method is called while a data transfer is starting.
     */
    void started();

    /**
     * This method is called every time new piece of data is transferred.
     * 
     * @param length
     *            The length of the data block last transferred.
     */
    void transferred(int length);

    /**
     * This method is called when the data transfer is successfully concluded.
     */
    void completed();

    /**
     * This method is called when the data transfer is aborted.
     */
    void aborted();

    /**
     * This method is called when the data transfer is failed on a problem.
     */
    void failed();

}
