/*
 * Root element wrapping a single SO, which the constructor creates, so a new Root already holds an
 * empty SO.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Root")
public class SOExportXML {
	@XStreamAlias("SO")
	private final SOExportSO so;
	
	public SOExportXML() {
		so = new SOExportSO();
	}

	public SOExportSO getSo() {
		return so;
	}

}
