/*
 * Callback the interval timer invokes, each time on a new thread.
 */
package org.norverio.library;

import java.util.EventListener;

public interface NorverioIntervalTimerListener extends EventListener {

    public void intervalTimerEventReceived(NorverioIntervalTimerEvent intervalTimerEvent);

}
