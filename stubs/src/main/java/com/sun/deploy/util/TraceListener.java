/*
 * Stand-in for com.sun.deploy.util.TraceListener of the Java Web Start / Java Plug-in runtime
 * (deploy.jar, removed from Java 11 on), written from its callers in this tree; not the original
 * library. A receiver of the text that Trace hands on.
 */
package com.sun.deploy.util;

public interface TraceListener {

    /** Receives a piece of traced text (stdout/stderr output once Trace.redirectStdioStderr ran). */
    void print(String msg);
}
