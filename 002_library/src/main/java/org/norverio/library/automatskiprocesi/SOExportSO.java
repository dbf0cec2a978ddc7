/*
 * XStream mapping for an SO element: one HEADER and a list of DETAIL rows, both created empty in
 * the constructor.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("SO")
public class SOExportSO {
	@XStreamAlias("HEADER")
	private final SOExportHeader header;
	
	private final ArrayList<SOExportDetails> rows;
	
	public SOExportSO() {
		header = new SOExportHeader();
		rows = new ArrayList<>();
	}
	
	/**
	 * Returns the live list, not a copy, so callers fill the export through it.
	 */
	public ArrayList<SOExportDetails> GetROWS() {
		return this.rows;
	}

	public SOExportHeader getHeader() {
		return header;
	}
}
