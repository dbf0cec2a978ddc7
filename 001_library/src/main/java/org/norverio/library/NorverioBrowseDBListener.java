package org.norverio.library;

import java.util.EventListener;

/**
 * Receives browse signals carrying an NorverioBrowseDBData payload.
 */
public interface NorverioBrowseDBListener extends EventListener {
	public void signalReceived(NorverioBrowseDBSignalEvent event);
}
