package org.norverio.library.swingworker;

/**
 * Base of the library's background workers (combo loaders, tree loaders, screens).
 * The work runs in doInBackground() on a worker thread, done() runs afterwards on the
 * event dispatch thread; execute(), get(), cancel(), isDone() and the property change
 * support ("initFinished", "value", "state") come from javax.swing.SwingWorker.
 */
public abstract class SwingWorker<T, V> extends javax.swing.SwingWorker<T, V> {
}
