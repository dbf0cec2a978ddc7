package org.norverio.library;

import java.util.EventObject;

/**
 * Event carrying an NorverioEvent as its source plus an arbitrary data payload.
 */
public class NorverioSignalEvent extends EventObject {
    
    Object data;

    public NorverioSignalEvent(NorverioEvent n,Object d) {
        super(n);
        data = d;
    }

    public NorverioEvent getNode() {
        return (NorverioEvent) super.getSource();
    }

    public Object getData() {
        return data;
    }

}
