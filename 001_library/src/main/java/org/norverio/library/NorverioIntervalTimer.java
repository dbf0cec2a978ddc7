/*
 * Runs one shared background thread that, on each pass, drops idle registrations whose task data
 * no longer belongs to any app in any group. It then fires at most one due listener bound to the
 * app in the selected tab. getInstance creates and starts the thread on its first call, and
 * addIntervalTimerListener wakes it when it is waiting on an empty list. Every list change and
 * every dispatcher pass happens under lock. Each event is delivered on its own new thread, so
 * listener work never runs while the lock is held.
 */
package org.norverio.library;

import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class NorverioIntervalTimer extends Thread {

    /**
     * Smallest interval, in seconds, that addIntervalTimerListener accepts: 2 is rejected and 3 is
     * allowed.
     */
    public static final int MIN_INTERVAL_TIME = 3;
    /**
     * Pause passed to AL.waitSeconds after each pass, so a due listener fires on the first pass at
     * or after its time rather than exactly at it.
     */
    public static final double WAIT_TIME = 0.5;
    /**
     * Milliseconds per second, used to convert second-based intervals to the
     * System.currentTimeMillis clock.
     */
    public static final int SEK = 1000;
    private NorverioEventTimerDispatcher norverioEventTimerDispatcher = new NorverioEventTimerDispatcher();
    /**
     * Registrations in the order they were added; signal fires the first due match, so an earlier
     * entry for the same task data wins.
     */
    private final Vector<RegistrovaniListener> listeners = new Vector<RegistrovaniListener>();
    /**
     * Guards listeners and is the monitor the run loop waits on while the list is empty.
     */
    private final Object lock = new Object();
    private static NorverioIntervalTimer norverioIntervalTimer = null;
    private static boolean debug = false;

    private NorverioIntervalTimer() {
    }

    /**
     * Synchronized so two racing first calls cannot create and start two threads; the field is
     * assigned before start, and the dispatcher reads it from the thread.
     */
    public synchronized static NorverioIntervalTimer getInstance() {

        if (norverioIntervalTimer == null) {
            norverioIntervalTimer = new NorverioIntervalTimer();
            norverioIntervalTimer.start();
        }

        return norverioIntervalTimer;
    }

  @Override
    public void run() {

        for (;;) {
            try {
                // Cleanup and dispatch run under lock so registrations cannot change mid-pass.
                synchronized (lock) {
                    norverioEventTimerDispatcher.ukloniIzbacene();
                    if (listeners.isEmpty()) {
                        logInfo("NorverioIntervalTimer 2B Queue thread prazan i zaustavljen je...");
                        // wait releases lock, so addIntervalTimerListener can add and notifyAll;
                        // the loop then goes on to the pause and the next pass.
                        lock.wait();
                    } else {
                        logInfo("RADI...");
                        norverioEventTimerDispatcher.signal();
                    }
                }

                // The pause sits outside the synchronized block, so adders and removers are not
                // blocked while the thread sleeps.
                AL.waitSeconds(WAIT_TIME);

            } catch (InterruptedException ex) {
                AL.logException(ex);
            }

            if (isInterrupted()) {
                break;
            }
        }
    }

    public void addIntervalTimerListener(NorverioIntervalTimerListener asl, int intervalINSec, NorverioTaskData td) {
        // For example, an interval of 2 throws RuntimeException before anything is registered.
        if (MIN_INTERVAL_TIME > intervalINSec) {
            throw new RuntimeException("Minimalno vreme koje mozete zadati je :" + MIN_INTERVAL_TIME + " sekundi!");
        }
        synchronized (lock) {
            listeners.add(new RegistrovaniListener(asl, intervalINSec, td));
            logInfo("NorverioIntervalTimer Queue thread nije prazan startovan je...");
            // Wakes the run loop if it is waiting on an empty list.
            lock.notifyAll();
        }
    }

    public void removeIntervalTimerListener(NorverioIntervalTimerListener asl) {
        synchronized (lock) {
            for (RegistrovaniListener registovaniSlusac : listeners) {
                // Matching is by identity, and only the first registration of this listener is
                // removed; the break also stops iterating the Vector right after it was modified.
                if (registovaniSlusac.listener == asl) {
                    listeners.remove(registovaniSlusac);
                    break;
                }
            }
        }
    }

    /**
     * Stateless helper called only from the run loop under lock; it reaches the list through the
     * static singleton field.
     */
    private static class NorverioEventTimerDispatcher {
        public void signal() {

            // Only listeners bound to the app in the selected tab are considered; with no such
            // app, no event fires this pass.
            NorverioTaskData td = getCurentNorverioTaskData();
            if (td == null) {
                return;
            }

            long currentTime = System.currentTimeMillis();
            for (RegistrovaniListener registrovaniListener : norverioIntervalTimer.listeners) {
                if (td == registrovaniListener.td) {
                    // Example: a 5 s interval registered at t=0 has start 5000 ms; the first pass
                    // at or after 5000 fires it, and lastTimeActiv moves to that time, so the next
                    // event is due 5 s later.
                    if (currentTime >= registrovaniListener.getTimeStart()) {
                        registrovaniListener.lastTimeActiv = currentTime;
                        dispatchEvent(registrovaniListener.listener);
                        // At most one listener fires per pass; others that are already due wait
                        // for later passes.
                        return;
                    }
                }
            }
        }

        private NorverioTaskData getCurentNorverioTaskData() {
            NorverioGroupInfo tekucagrupa = (NorverioGroupInfo) AL.getMainField("tekucagrupa");
            // The tab at index 0 never yields task data.
            if (tekucagrupa.rightTabbedPane.getSelectedIndex() == 0) {
                return null;
            }
            JPanel p = (JPanel) tekucagrupa.rightTabbedPane.getSelectedComponent();
            if (p == null) {
                return null;
            }
            // Finds the app whose panel is the selected tab component.
            NorverioAppl app = NorverioTaskData.getAppByPanel(tekucagrupa.getApps(), p);
            if (app == null) {
                return null;
            }
            return app.getNorverioTaskData();
        }

        private void dispatchEvent(final NorverioIntervalTimerListener listener) {
            // A new thread per event keeps listener work out of the timer loop, so events for one
            // slow listener can overlap.
            new Thread(new Runnable() {

                public void run() {
                    listener.intervalTimerEventReceived(new NorverioIntervalTimerEvent(
                            NorverioIntervalTimer.norverioIntervalTimer, new Date(System.currentTimeMillis())));

                }
            }).start();
        }

        public void ukloniIzbacene() {
            Hashtable<JScrollPane, NorverioGroupInfo> groups =
                    (Hashtable<JScrollPane, NorverioGroupInfo>) AL.getMainField("groups");
            long currentTime = System.currentTimeMillis();
            Collection<NorverioGroupInfo> vals = groups.values();

            // Iterates a snapshot array, so removing from listeners inside the loop does not
            // disturb the iteration.
            Object[] allList = norverioIntervalTimer.listeners.toArray();
            for (int i = 0; i < allList.length; i++) {
                RegistrovaniListener registrovaniListener = (RegistrovaniListener)allList[i];
                // Only registrations idle for over 3 seconds are checked; a new one is spared for
                // 3 seconds because lastTimeActiv starts at construction.
                if ((registrovaniListener.lastTimeActiv + 3 * SEK) < currentTime) {
                    if (isAppIzbacena(registrovaniListener.td, vals)) {
                        norverioIntervalTimer.listeners.remove(registrovaniListener);
                        logInfo("NorverioIntervalTimer Queue thread... izbacen listener" + registrovaniListener);
                    }
                }
            }
        }

        /**
         * Returns true when no app in any group holds this exact task data object; with no groups,
         * the result is true.
         */
        private boolean isAppIzbacena(NorverioTaskData td, Collection<NorverioGroupInfo> vals) {
            for (NorverioGroupInfo grupa : vals) {
                Vector<NorverioAppl> apps = grupa.getApps();
                for (NorverioAppl norverioAppl : apps) {
                    if (norverioAppl.getNorverioTaskData() == td) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    public static class RegistrovaniListener {
        public NorverioIntervalTimerListener listener;
        public int intervalINSec;
        public long lastTimeActiv;
        public NorverioTaskData td;

        public RegistrovaniListener(NorverioIntervalTimerListener listener, int intervalINSec, NorverioTaskData td) {
            this.listener = listener;
            this.intervalINSec = intervalINSec;
            this.td = td;
            // Starting from the registration time delays the first event by one full interval.
            this.lastTimeActiv = System.currentTimeMillis();
        }

        public long getTimeStart() {
            // Millisecond time when the listener is next due, e.g. 10 s after lastTimeActiv 2000
            // gives 12000.
            return intervalINSec * SEK + lastTimeActiv;
        }
    }

    private static void logInfo(String description) {
        // Messages reach AL.logInfo only while debug is true.
        if (debug) {
            AL.logInfo(description);
        }
    }
}
