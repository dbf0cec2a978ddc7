/*
 * HOLD root element holding only a list of rows, with no header of its own; GetROWS hands out the
 * live list, not a copy.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("HOLD")
public class HOLDExportXML {
	private final ArrayList<HOLDExportHeader> rows;
	
	public HOLDExportXML() {
		rows = new ArrayList<>();
	}
	
	public ArrayList<HOLDExportHeader> GetROWS() {
		return this.rows;
	}
}
