/*
 * Mapped as a HEADER element; each instance is one entry in the row list of HOLDExportXML, with
 * every value as text.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("HEADER")
public class HOLDExportHeader {
	public String SKU;
	public String LOT;
	public String EXPDATE;
	public String HOLDFLAG;
	public String HOLDSTATUS;
	public String QTY;
}
