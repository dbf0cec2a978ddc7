/*
 * Root element wrapping a single ASN, which the constructor creates, so a new Root already holds
 * an empty ASN.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Root")
public class ASNExportXML {
	@XStreamAlias("ASN")
	private final ASNExportASN asn;
	
	public ASNExportXML() {
		asn = new ASNExportASN();
	}

	public ASNExportASN getAsn() {
		return asn;
	}

}
