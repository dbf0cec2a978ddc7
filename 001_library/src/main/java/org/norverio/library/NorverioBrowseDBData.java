/*
 * Holds a vector of row ids together with a NorverioBrowseDBTable reference as plain get/set
 * pairs; vID stays null until setVID is called.
 */
package org.norverio.library;

import java.util.Vector;

public class NorverioBrowseDBData {
	private Vector<Long> vID=null;
	private NorverioBrowseDBTable norverioBrowseDbTable;
	
	public Vector<Long> getVID() {
		return vID;
	}
	public void setVID(Vector<Long> vid) {
		vID=vid;
	}
	
	public NorverioBrowseDBTable getNorverioBrowseDbTable() {
		return norverioBrowseDbTable;
	}
	public void setNorverioBrowseDbTable(NorverioBrowseDBTable norverioBrowseDbTable) {
		this.norverioBrowseDbTable = norverioBrowseDbTable;
	}
}
