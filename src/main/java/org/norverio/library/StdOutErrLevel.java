package org.norverio.library;

import java.util.logging.Level;

/** Log levels of the lines written to System.out and System.err when the console sends them to the log file. */
public class StdOutErrLevel extends Level {

    private static final long serialVersionUID = 1L;

    /**
     * INFO is 800, so these levels are 853 and 854: an INFO threshold passes them and a WARNING
     * threshold (900) drops them.
     */
    public static final Level STDOUT = new StdOutErrLevel("STDOUT", Level.INFO.intValue() + 53);
    public static final Level STDERR = new StdOutErrLevel("STDERR", Level.INFO.intValue() + 54);

    private StdOutErrLevel(String name, int value) {
        super(name, value);
    }
}
