/*
 * Event handed to interval timer listeners, with the timer as source and a data object.
 */
package org.norverio.library;

import java.util.EventObject;

public class NorverioIntervalTimerEvent extends EventObject {

    Object data;

    public NorverioIntervalTimerEvent(NorverioIntervalTimer source,
            Object data) {

        super(source);
        this.data = data;
    }

    // Get the event's data

    public Object getData() {
        return data;
    }
}
