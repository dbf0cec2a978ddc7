/*
 * XStream mapping for an incoming SO element: one HEADER and a list of DETAIL rows, both created
 * empty in the constructor.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("SO")
public class SOImportSO {
	@XStreamAlias("HEADER")
	private final SOImportHeader header;
	
	private final ArrayList<SOImportDetails> rows;
	
	public SOImportSO() {
		header = new SOImportHeader();
		rows = new ArrayList<>();
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it change this SO.
	 */
	public ArrayList<SOImportDetails> GetROWS() {
		return this.rows;
	}

	public SOImportHeader getHeader() {
		return header;
	}
}
