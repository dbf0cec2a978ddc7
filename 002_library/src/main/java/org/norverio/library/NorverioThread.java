/*
 * Thread that joins the thread group of the NorverioTaskData it is built for, so dismissing that
 * task interrupts it. done asks the task to destroy the group once no thread in it is still alive.
 */
package org.norverio.library;

public class NorverioThread extends Thread
{
    /**
     * Used only to name threads built without an explicit name, as "norverio_" plus the count,
     * starting at norverio_1.
     */
    private static Integer threadCounter = 1;
    private static final Object threadCounterSync = new Object();
    NorverioTaskData td=null;

    /**
     * The name is built from the counter's current value before the increment, so the first such
     * thread is norverio_1 and the next norverio_2.
     */
    public NorverioThread(NorverioTaskData td)
    {
        // Thread(ThreadGroup group, String name)
        super(td.getThreadGroup(), "norverio_"+threadCounter.toString());
        this.td = td;
        synchronized (threadCounterSync) {
            threadCounter += 1;
        }
    }
    public NorverioThread(NorverioTaskData td, Runnable target)
    {
        // Thread(ThreadGroup group, Runnable target)
        super(td.getThreadGroup(), target);
        this.td = td;
    }
    public NorverioThread(NorverioTaskData td, String threadName)
    {
        // Thread(ThreadGroup group, String name)
        super(td.getThreadGroup(), threadName);
        this.td = td;
    }
    public NorverioThread(NorverioTaskData td, Runnable target, String threadName)
    {
        // Thread(ThreadGroup group, Runnable target, String name)
        super(td.getThreadGroup(), target, threadName);
        this.td = td;
    }
    /**
     * Meant to be called when the thread's work ends; the group is destroyed only if no other
     * thread in it is alive.
     */
    public void done()
    {
        td.removeFromThreadGroup(this);
    }
}
