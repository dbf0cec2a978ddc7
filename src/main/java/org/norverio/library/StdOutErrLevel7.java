package org.norverio.library;

import java.util.logging.Level;

/** The levels of StdOutErrLevel under the name NorverioJavaConsole7 uses. */
public final class StdOutErrLevel7 {

    /**
     * The same instances, so levels from either class compare equal.
     */
    public static final Level STDOUT = StdOutErrLevel.STDOUT;
    public static final Level STDERR = StdOutErrLevel.STDERR;

    private StdOutErrLevel7() {
    }
}
