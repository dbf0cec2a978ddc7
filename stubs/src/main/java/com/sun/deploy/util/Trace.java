/*
 * Stand-in for com.sun.deploy.util.Trace of the Java Web Start / Java Plug-in runtime (deploy.jar,
 * removed from Java 11 on), written from its callers in this tree; not the original library.
 * It does the part the callers rely on: after redirectStdioStderr, everything written to
 * System.out and System.err still goes to the original streams and is also handed to every
 * registered TraceListener (e.g. the ConsoleTraceListener of the console window).
 */
package com.sun.deploy.util;

import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Trace {

    private static final List<TraceListener> listeners = new CopyOnWriteArrayList<TraceListener>();
    private static boolean redirected = false;

    private Trace() {
    }

    /** Routes System.out and System.err through Trace; repeated calls do nothing. */
    public static synchronized void redirectStdioStderr() {
        if (redirected) {
            return;
        }
        redirected = true;
        System.setOut(new PrintStream(new TeeStream(System.out), true));
        System.setErr(new PrintStream(new TeeStream(System.err), true));
    }

    /** Trace levels mean nothing here (only stdout/stderr is traced): this and the next two do nothing. */
    public static void resetTraceLevel() {
    }

    public static void setInitialTraceLevel() {
    }

    public static void setBasicTrace(boolean on) {
    }

    public static void addTraceListener(TraceListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    static void msgPrintln(String s) {
        for (TraceListener l : listeners) {
            l.print(s);
        }
    }

    /** Writes to the original stream and hands each flushed chunk to the listeners as text. */
    private static final class TeeStream extends OutputStream {
        private final PrintStream original;
        private final java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();

        TeeStream(PrintStream original) {
            this.original = original;
        }

        @Override
        public synchronized void write(int b) {
            original.write(b);
            buf.write(b);
            if (b == '\n') {
                flush();
            }
        }

        @Override
        public synchronized void write(byte[] b, int off, int len) {
            original.write(b, off, len);
            buf.write(b, off, len);
        }

        @Override
        public synchronized void flush() {
            original.flush();
            if (buf.size() > 0) {
                String s = new String(buf.toByteArray(), Charset.defaultCharset());
                buf.reset();
                msgPrintln(s);
            }
        }
    }
}
