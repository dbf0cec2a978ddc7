package org.norverio.library.it.sauronsoftware.ftp4j.connectors;

import java.io.IOException;
import java.net.Socket;

import org.norverio.library.it.sauronsoftware.ftp4j.FTPConnector;

/**
 * <p>
 * This simple connector opens direct TCP connections to the FTP server.
 * </p>
 * 
 */
public class DirectConnector extends FTPConnector {

    /**
     * @see FTPConnector#connectForCommunicationChannel(String, int).
     */
    @Override
    public Socket connectForCommunicationChannel(String host, int port) throws IOException {
        // No proxy or tunnel is used: this is a plain TCP connection to the given host and port
        // for the command channel.
        return tcpConnectForCommunicationChannel(host, port);
    }

    /**
     * @see FTPConnector#connectForDataTransferChannel(String, int).
     */
    @Override
    public Socket connectForDataTransferChannel(String host, int port) throws IOException {
        // Data connections likewise go straight to the host and port given.
        return tcpConnectForDataTransferChannel(host, port);
    }

}
