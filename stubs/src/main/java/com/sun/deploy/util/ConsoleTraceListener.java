/*
 * Stand-in for com.sun.deploy.util.ConsoleTraceListener of the Java Web Start / Java Plug-in
 * runtime (deploy.jar, removed from Java 11 on), written from its callers in this tree; not the
 * original library. Appends traced text to the text area of its ConsoleWindow.
 */
package com.sun.deploy.util;

import javax.swing.SwingUtilities;

public class ConsoleTraceListener implements TraceListener {

    private volatile ConsoleWindow console;

    /** The controller is accepted as in the original signature; this stand-in calls nothing on it. */
    public ConsoleTraceListener(Object controller) {
    }

    public void setConsole(ConsoleWindow console) {
        this.console = console;
    }

    /** Text printed before a console is set is dropped. */
    public void print(final String msg) {
        final ConsoleWindow c = console;
        if (c == null || msg == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                c.getTextArea().append(msg);
            }
        });
    }
}
