package org.norverio.library.dotmatrixvk.dotmatrix;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * Runs one command line through the system shell ("sh -c" on Unix, "cmd /c" on Windows), waits for
 * it to end and keeps its exit status and everything it wrote to stdout and stderr. Used to hand
 * the prepared print file to "lpr".
 */
public class ExecHelper {

    private final int status;
    private final String output;
    private final String error;

    private ExecHelper(int status, String output, String error) {
        this.status = status;
        this.output = output;
        this.error = error;
    }

    /**
     * Starts the command, reads both streams to the end (stderr on a second thread, so neither
     * pipe can fill up and block the command) and waits for the exit status.
     */
    public static ExecHelper execUsingShell(String command) throws IOException {
        // Any os.name not starting with "Windows", including a missing one (empty default), runs
        // through "sh -c".
        String[] cmd = System.getProperty("os.name", "").startsWith("Windows")
                ? new String[] {"cmd", "/c", command}
                : new String[] {"sh", "-c", command};
        Process process = new ProcessBuilder(cmd).start();
        // stdin is closed at once, so a command that reads input sees end of input instead of
        // waiting forever.
        process.getOutputStream().close();

        final InputStream errStream = process.getErrorStream();
        final ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        Thread errReader = new Thread(new Runnable() {
            public void run() {
                try {
                    copy(errStream, errBytes);
                } catch (IOException ex) {
                    // the process ended or closed its stderr; what was read is kept
                }
            }
        }, "ExecHelper-stderr");
        // The stderr reader must run before stdout is read below; if it didn't, a command filling
        // the stderr pipe would block while this thread waits on stdout.
        errReader.start();

        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        // Returns only when the command closes stdout, normally when it ends.
        copy(process.getInputStream(), outBytes);

        int rc;
        try {
            rc = process.waitFor();
            // The join after waitFor makes sure errBytes holds all of stderr before it is turned
            // into a string.
            errReader.join();
        } catch (InterruptedException ex) {
            // The interrupt flag is restored for the caller, and the command is stopped, not left
            // running.
            Thread.currentThread().interrupt();
            process.destroy();
            throw new IOException("Interrupted while waiting for: " + command, ex);
        }
        Charset cs = Charset.defaultCharset();
        String err;
        // Same lock the copy loop takes per chunk.
        synchronized (errBytes) {
            err = new String(errBytes.toByteArray(), cs);
        }
        return new ExecHelper(rc, new String(outBytes.toByteArray(), cs), err);
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                synchronized (out) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            // The stream is closed even when read fails.
            in.close();
        }
    }

    /** Exit status of the command; 0 means success. */
    public int getStatus() {
        return status;
    }

    /** Everything the command wrote to stdout. */
    public String getOutput() {
        return output;
    }

    /** Everything the command wrote to stderr. */
    public String getError() {
        return error;
    }
}
