/*
 * Root element wrapping a single incoming ASN, which the constructor creates, so a new Root
 * already holds an empty ASN.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Root")
public class ASNImportXML {
	@XStreamAlias("ASN")
	private final ASNImportASN asn;
	
	public ASNImportXML() {
		asn = new ASNImportASN();
	}

	public ASNImportASN getAsn() {
		return asn;
	}

}
