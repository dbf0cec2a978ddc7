/*
 * Stand-in for the old SwingX org.jdesktop.swingx.util.SwingWorker, written from its callers in this
 * tree; not the original library. It is the JDK's javax.swing.SwingWorker (doInBackground on a worker
 * thread, done on the event dispatch thread, execute) under the old name.
 */
package org.jdesktop.swingx.util;

public abstract class SwingWorker<T, V> extends javax.swing.SwingWorker<T, V> {
}
