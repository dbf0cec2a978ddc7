/*
 * XStream mapping for an ASN element that holds one HEADER and a list of DETAIL rows, both created
 * empty in the constructor.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("ASN")
public class ASNExportASN {
	@XStreamAlias("HEADER")
	private final ASNExportHeader header;
	
	private final ArrayList<ASNExportDetails> rows;
	
	public ASNExportASN() {
		header = new ASNExportHeader();
		rows = new ArrayList<>();
	}
	
	/**
	 * Returns the live list, not a copy, so rows the caller adds are the ones written out.
	 */
	public ArrayList<ASNExportDetails> GetROWS() {
		return this.rows;
	}

	public ASNExportHeader getHeader() {
		return header;
	}
}
