/*
 * Plain holder of a row-id vector and a NorverioBrowseDBTableNew reference; the setters store the
 * passed objects without copying, and vID is null until setVID is called.
 */
package org.norverio.library;

import java.util.Vector;

/**
 * Same as NorverioBrowseDBData, but for NorverioBrowseDBTableNew.
 */
public class NorverioBrowseDBDataNew {
	private Vector<Long> vID=null;
	private NorverioBrowseDBTableNew norverioBrowseDbTableNew;
	
	public Vector<Long> getVID() {
		return vID;
	}
	public void setVID(Vector<Long> vid) {
		vID=vid;
	}
	
	public NorverioBrowseDBTableNew getNorverioBrowseDbTableNew() {
		return norverioBrowseDbTableNew;
	}
	public void setNorverioBrowseDbTableNew(NorverioBrowseDBTableNew norverioBrowseDbTable) {
		this.norverioBrowseDbTableNew = norverioBrowseDbTable;
	}
}
