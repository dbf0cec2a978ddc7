package org.norverio.library.it.sauronsoftware.ftp4j;

import java.io.IOException;
import java.net.Socket;

/**
 * <p>
 * Opens the sockets of an FTP session: the communication (command) channel and the data transfer
 * channels. Subclasses decide how to reach the server (see connectors.DirectConnector, which
 * connects straight over TCP with the helpers below).
 * </p>
 */
public abstract class FTPConnector {

    /** Opens the command channel to the FTP server. */
    public abstract Socket connectForCommunicationChannel(String host, int port) throws IOException;

    /** Opens a data transfer channel to the FTP server. */
    public abstract Socket connectForDataTransferChannel(String host, int port) throws IOException;

    /** A plain TCP connection to host:port for the command channel. */
    protected Socket tcpConnectForCommunicationChannel(String host, int port) throws IOException {
        // Resolves and connects at once, blocking until the OS gives up. An unknown host throws
        // UnknownHostException.
        return new Socket(host, port);
    }

    /** A plain TCP connection to host:port for a data transfer channel. */
    protected Socket tcpConnectForDataTransferChannel(String host, int port) throws IOException {
        // Kept apart from the command helper so a subclass can override one channel without the
        // other.
        return new Socket(host, port);
    }
}
