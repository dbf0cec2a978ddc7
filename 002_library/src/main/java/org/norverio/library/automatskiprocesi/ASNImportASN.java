/*
 * XStream mapping for an incoming ASN element: one HEADER plus a list of DETAIL rows, both created
 * empty in the constructor.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.ArrayList;

@XStreamAlias("ASN")
public class ASNImportASN {
	@XStreamAlias("HEADER")
	private final ASNImportHeader header;
	
	private final ArrayList<ASNImportDetails> rows;
	
	public ASNImportASN() {
		header = new ASNImportHeader();
		rows = new ArrayList<>();
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it change this ASN.
	 */
	public ArrayList<ASNImportDetails> GetROWS() {
		return this.rows;
	}

	public ASNImportHeader getHeader() {
		return header;
	}
}
