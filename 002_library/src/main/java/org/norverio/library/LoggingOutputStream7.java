/*
 * Collects bytes written to it and, on each flush, sends the collected text as one record to the
 * given Logger at the given level. It then prints the same text to prevouterr, so the output still
 * reaches that stream.
 */
package org.norverio.library;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * J7-new logging mechanizam
 *
 */
class LoggingOutputStream7 extends ByteArrayOutputStream {
    private String lineSeparator;
    private Logger logger;
    private Level level;
    private PrintStream prevouterr;

    public LoggingOutputStream7(Logger logger, Level level,PrintStream prevouterr) {
        super();
        this.logger = logger;
        this.level = level; 
        this.prevouterr=prevouterr;
        lineSeparator = System.getProperty("line.separator");
    }

    @Override
    public void flush() throws IOException {
        String record;
        // The snapshot and reset run under the same lock as ByteArrayOutputStream's synchronized
        // writes, so each write lands wholly in this record or the next.
        synchronized(this) {
            super.flush();
            record = this.toString();
            super.reset();            
        }
            
        if (record.length() == 0 || record.equals(lineSeparator)) {
            // avoid empty records
            return;
        }
             		
        logger.logp(level, "", "", record);
        prevouterr.print(record); 
    }
}
