/*
 * Declares login, logoff, interrupt, restart and listener-access operations for implementers.
 */
package org.norverio.library;

public interface NorverioDbMsgListenerInterface {

    long logIn() throws Exception;

    void logOff();

    void interrupt();

    Object getMsgListener();

    void restart();


}
