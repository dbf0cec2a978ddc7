package org.norverio.library;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An output stream that flushes out to a {@link Logger} and to the
 * previous print stream under application control.
 */
class LoggingOutputStream extends ByteArrayOutputStream {
    /** Line separator string. This is the value of the line.separator property at the moment that the stream was created. */
    private String lineSeparator;

    private Logger logger;
    private Level level;
    private PrintStream prevouterr;

    /**
     * Each non-empty record goes both to the logger and to prevouterr.
     */
    public LoggingOutputStream(Logger logger, Level level, PrintStream prevouterr) {
        this.logger = logger;
        this.level = level;
        this.prevouterr = prevouterr;
        lineSeparator = System.getProperty("line.separator");
    }

    /** Upon flush() write the existing contents of the OutputStream to the logger as a log record. */
    @Override
    public void flush() throws IOException {
        String record;
        // Contents are copied and cleared under the lock, so bytes written meanwhile go to the
        // next record, not lost or repeated.
        synchronized (this) {
            super.flush();
            record = this.toString();
            super.reset();
        }

        // A flush with only a line separator, as println produces, makes no record.
        if (record.length() == 0 || record.equals(lineSeparator)) {
            // avoid empty records
            return;
        }

        logger.logp(level, "", "", record);

        prevouterr.print(record);
    }
}
