package org.norverio.library.dotmatrixvk.dotmatrix;

import java.io.IOException;

/**
 * The name DotMatrixVK1 uses for ExecHelper: the same shell run, status, stdout and stderr.
 */
public class ExecHelper1 {

    private final ExecHelper result;

    private ExecHelper1(ExecHelper result) {
        this.result = result;
    }

    /**
     * Exceptions from ExecHelper pass through unchanged; no extra state is kept.
     */
    public static ExecHelper1 execUsingShell(String command) throws IOException {
        return new ExecHelper1(ExecHelper.execUsingShell(command));
    }

    public int getStatus() {
        // All getters read the wrapped result, so the values match ExecHelper's.
        return result.getStatus();
    }

    public String getOutput() {
        return result.getOutput();
    }

    public String getError() {
        return result.getError();
    }
}
