/*
 * Root element wrapping a single incoming SO, which the constructor creates, so a new Root already
 * holds an empty SO.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Root")
public class SOImportXML {
	@XStreamAlias("SO")
	private final SOImportSO so;
	
	public SOImportXML() {
		so = new SOImportSO();
	}

	public SOImportSO getSo() {
		return so;
	}

}
