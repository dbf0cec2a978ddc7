/*
 * Background-task base that, when given non-null task data, adds itself to that data's worker
 * group as it is constructed.
 */
package org.norverio.library;

import org.norverio.library.swingworker.SwingWorker;

public abstract class NorverioSwingWorker<T, V> extends SwingWorker {

    protected NorverioTaskData td = null;

    public NorverioSwingWorker(NorverioTaskData td) {
        this.td = td;
        if (td != null)
            td.getSwingWorkerGroup().add(this);
    }

}
