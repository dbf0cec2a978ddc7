/*
 * Delivers signals asynchronously. signal wraps a value in a NorverioSignalEvent, with this
 * instance as its source, and appends it to one queue shared by every instance. A single daemon
 * thread, started by the first addSignalListener call, takes events in order and hands each one to
 * the listeners of its source. Events are queued only while the instance has listeners. The
 * listener array is replaced on each change rather than edited, so the dispatch thread can loop
 * over the array it fetched while registrations change.
 */
package org.norverio.library;

import java.util.EventObject;
import java.util.LinkedList;
import java.util.List;

public class NorverioEvent {

    public void signal(Object o) {
        // lock is taken first and eventQueue inside it; the shown code never takes them in the
        // other order.
        synchronized (lock) {
            enqueueEvent(o);
        }
    }

    public NorverioEvent() {
    }

    /**
     * Adds a listener for the events signalled by this component.
     */
    public void addSignalListener(NorverioSignalListener asl) {
        if (asl == null) {
            throw new NullPointerException("Signal listener is null.");
        }
        synchronized (lock) {
            // Copy-on-write: a new array one slot longer holds the old entries plus the new
            // listener at the end, so delivery follows registration order, and a listener added
            // twice is called twice.
            NorverioSignalListener[] old = listeners;
            listeners = new NorverioSignalListener[old.length + 1];
            System.arraycopy(old, 0, listeners, 0, old.length);
            listeners[old.length] = asl;
        }
        // The method is static synchronized and sets the field only once, so at most one dispatch
        // thread is ever created.
        startEventDispatchThreadIfNecessary();
    }

    /**
     * Removes a listener for the events signalled by this component.
     */
    public void removeSignalListener(NorverioSignalListener asl) {
        synchronized (lock) {
            if (listeners == null || listeners.length == 0) {
                throw new IllegalArgumentException("Listener not registered.");
            }
            // Example: removing b from [a, b, c] copies a, stops at i = 1, then shifts c down to
            // give [a, c]. Only the first match is removed, and a listener that is not present is
            // rejected at the last slot.
            NorverioSignalListener[] newPl = new NorverioSignalListener[listeners.length - 1];
            int i = 0;
            while (i < newPl.length && listeners[i] != asl) {
                newPl[i] = listeners[i++];
            }
            if (i == newPl.length && listeners[i] != asl) {
                throw new IllegalArgumentException("Listener not registered.");
            }
            while (i < newPl.length) {
                newPl[i] = listeners[++i];
            }
            listeners = newPl;
        }
    }
    private NorverioSignalListener[] listeners = new NorverioSignalListener[0];
    protected final Object lock = new Object();

    private static class EventDispatchThread extends Thread {

        @Override
        public void run() {
            while (true) {
                EventObject event = null;
                // The queue lock is held only to take an event, and listeners run after it is
                // released, so callers of signal are not blocked during delivery.
                synchronized (eventQueue) {
                    try {
                        while (eventQueue.isEmpty()) {
                            // wait releases the queue lock until enqueueEvent calls notify; an
                            // interrupt ends the thread.
                            eventQueue.wait();
                        }
                        event = eventQueue.remove(0);
                    } catch (InterruptedException ie) {
                        return;
                    }
                }
                NorverioEvent src = (NorverioEvent) event.getSource();
                if (event instanceof NorverioSignalEvent) {
                    NorverioSignalEvent ase = (NorverioSignalEvent) event;
                    NorverioSignalListener[] listeners = src.getListeners();
                    for (int i = 0; i < listeners.length; i++) {
                        try {
                            listeners[i].signalReceived(ase);
                        } catch (RuntimeException re) {
                            // A listener that throws must not end the shared thread or stop
                            // delivery to the other listeners; it is only logged.
                            AL.logException(re, false);
                        }
                    }
                }
            }
        }
    }
    /**
     * Store a queue of events, to be delivered by the event dispatch thread.
     */
    private static final List<NorverioSignalEvent> eventQueue =
            new LinkedList<NorverioSignalEvent>();
    private static Thread eventDispatchThread = null;

    private static synchronized void startEventDispatchThreadIfNecessary() {
        if (eventDispatchThread == null) {
            eventDispatchThread = new EventDispatchThread();
            eventDispatchThread.setDaemon(true);
            eventDispatchThread.start();
        }
    }

    NorverioSignalListener[] getListeners() {
        synchronized (lock) {
            return listeners;
        }
    }

    private void enqueueEvent(Object o) {
        // Signals sent while no listener is registered are dropped rather than queued.
        if (listeners.length != 0) {
            synchronized (eventQueue) {
                eventQueue.add(new NorverioSignalEvent(this, o));
                eventQueue.notify();
            }
        }
    }
}
