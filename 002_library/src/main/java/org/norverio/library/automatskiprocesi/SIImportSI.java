/*
 * XStream mapping for an STK element: one HEADER and a list of DETAIL rows, both created empty in
 * the constructor.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("STK")
public class SIImportSI {
	@XStreamAlias("HEADER")
	private final SIImportHeader header;
	
	private final ArrayList<SIImportDetails> rows;
	
	public SIImportSI() {
		header = new SIImportHeader();
		rows = new ArrayList<>();
	}
	
	/**
	 * Returns the live list, so rows are added or read through it directly.
	 */
	public ArrayList<SIImportDetails> GetROWS() {
		return this.rows;
	}

	public SIImportHeader getHeader() {
		return header;
	}
}
