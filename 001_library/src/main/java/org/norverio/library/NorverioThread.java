package org.norverio.library;

public class NorverioThread extends Thread{
private static Integer threadCounter=1;
    NorverioTaskData td = null;
    public NorverioThread(NorverioTaskData td) {
        // The name uses the counter before it is incremented, so the first thread is norverio_1; only
        // this constructor advances the counter.
        super(td.getThreadGroup(),"norverio_"+threadCounter.toString());
        this.td=td;
        // Incrementing a boxed Integer swaps the locked object, so this block does not make
        // numbering unique.
        synchronized(threadCounter){threadCounter++;}
    }
    public NorverioThread(NorverioTaskData td, Runnable target) {
        super(td.getThreadGroup(),target);
        this.td=td;
    }
    public NorverioThread(NorverioTaskData td, String name) {
        super(td.getThreadGroup(),name);
        this.td=td;
    }
    public NorverioThread(NorverioTaskData td,Runnable target, String name) {
        super(td.getThreadGroup(),target,name);
        this.td=td;
    }
    /**
     * Call when the thread finishes so the task's thread group can be destroyed once empty.
     */
    public void done(){
        td.removeFromThreadGroup(this);
    }
}
