/*
 * Base class for printer ports whose open, close, write and status methods do nothing or return
 * null by default, so subclasses override only what their transport supports.
 */
package org.norverio.library.dotmatrixvk.dotmatrix;

public abstract class DotMatrixPort {

    protected int timeout = 2000;

    public DotMatrixPort() {
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void open() throws DotMatrixException {
    }

    public void close() throws DotMatrixException {
    }

    public void write(byte[] data, int length) throws DotMatrixException {
    }

    /**
     * Delegates to the two-argument write, so overriding that one also covers whole arrays.
     */
    public void write(byte[] bytes) throws DotMatrixException {
        write(bytes, bytes.length);
    }

    public void write(String text) throws DotMatrixException {
    }

    /**
     * Status methods return null here, so callers must allow for a null Boolean.
     */
    public Boolean isOnline() {
        return null;
    }

    public Boolean isInError() {
        return null;
    }

    public Boolean isPaperOut() {
        return null;
    }

    public Boolean isBusy() {
        return null;
    }
}
