package org.norverio.library;

import java.util.EventObject;

/**
 * Event whose source must be an NorverioEvent, as getNode casts it back.
 */
public class NorverioBrowseDBSignalEvent extends EventObject {
	NorverioBrowseDBData data;
	
	public NorverioBrowseDBSignalEvent(NorverioEvent source, NorverioBrowseDBData data) {
		super(source);
		this.data=data;
	}
	
	public NorverioEvent getNode() {
		return (NorverioEvent)super.getSource();
	}
	public NorverioBrowseDBData getData() {
		return data;
	}
}
