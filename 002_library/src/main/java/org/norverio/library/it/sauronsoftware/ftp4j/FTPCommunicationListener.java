package org.norverio.library.it.sauronsoftware.ftp4j;

/**
 * <p>
 * The communication on the FTP (communication) channel can be monitored using a <code>FTPCommunicationListener</code> and an appropriate filter.. You may add and remove
 * <code>FTPCommunicationListener</code>s into an {@link FTPClient} object using the
 * {@link FTPClient#addCommunicationListener(FTPCommunicationListener)} and
 * {@link FTPClient#removeCommunicationListener(FTPCommunicationListener)} methods.
 * </p>
 * 
 * 
 * @see FTPClient#addCommunicationListener(FTPCommunicationListener)
 * @see FTPClient#removeCommunicationListener(FTPCommunicationListener)
 * 
 */
public interface FTPCommunicationListener {

    /**
     * Called immediately before a command has been sent to the server.
     * 
     * @param command
     *            The command that has been sent.
     */
    void sent(String command);

    /**
     * Called immediately after the server has sent a reply.
     * 
     * @param reply
     *            The server reply.
     */
    void received(String reply);

}
