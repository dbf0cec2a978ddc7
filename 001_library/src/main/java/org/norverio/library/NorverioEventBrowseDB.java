package org.norverio.library;

/**
 * Passes its own NorverioEvent on to one NorverioBrowseDBListener, on the shared dispatch thread.
 */
public class NorverioEventBrowseDB implements NorverioSignalListener {

    private NorverioEvent mySignal;
    private NorverioBrowseDBData data = null;
    private NorverioBrowseDBListener asl;
    
    @SuppressWarnings("LeakingThisInConstructor")
    public NorverioEventBrowseDB() {
        mySignal = new NorverioEvent();
        mySignal.addSignalListener(this);
    }

    @Override
    public void signalReceived(NorverioSignalEvent evt) {
        // The data travels with each event, so a later signal does not change an earlier one.
        NorverioBrowseDBSignalEvent se = new NorverioBrowseDBSignalEvent(evt.getNode(), (NorverioBrowseDBData) evt.getData());
        NorverioBrowseDBListener l = asl;
        if (l != null) {
            l.signalReceived(se);
        }
    }

    public void addSignalListener(NorverioBrowseDBListener asl) {
        // Holds only one listener; a later call replaces the previous one.
        this.asl = asl;
    }

    public void signal(NorverioBrowseDBData vID) {
        data = vID;
        mySignal.signal(vID);
    }

    public void signal(Object o) {
        // Plain signals clear data, so the event carries null.
        data = null;
        mySignal.signal(null);
    }
}
