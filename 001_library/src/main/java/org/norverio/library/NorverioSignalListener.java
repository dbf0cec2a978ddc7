package org.norverio.library;

import java.util.EventListener;

/**
 * Receives NorverioSignalEvent notifications; the data payload type depends on the sender.
 */
public interface NorverioSignalListener extends EventListener {

	void signalReceived(NorverioSignalEvent e);
	
}
