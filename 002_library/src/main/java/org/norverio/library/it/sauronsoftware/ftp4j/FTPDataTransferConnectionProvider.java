package org.norverio.library.it.sauronsoftware.ftp4j;

import java.net.Socket;

/**
 * <p>
 * Data transfer connections to the FTP server are managed by classes implementing this interface.
 * </p>
 * <p>
 * During data transfer operations, the FTP client asks the <code>FTPDataTransferConnectionProvider</code> to open a data transfer connection to the FTP server, and get the socket
 * to that connection. After the use of such connection, the <code>dispose</code> method will be called.
 * </p>
 * 
 */
interface FTPDataTransferConnectionProvider {

    /**
     * <p>
     * This method requests the <code>FTPDataTransferConnectionProvider</code> to open a data transfer connection.
     * </p>
     * <p>
     * After the use of such connection, the <code>dispose</code> method will be called.
     * </p>
     * 
     * @return The opened connection.
     * @throws FTPDataTransferException
     *             If a connection to the FTP server cannot be opened for some reason.
     */
    Socket openDataTransferConnection() throws FTPDataTransferException;

    /**
     * <p>
     * The <code>dispose</code> method must be called by the FTP client when a data transfer connection is not needed any more.
     * </p>
     */
    void dispose();

}
