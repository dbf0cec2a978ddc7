/*
 * Root element wrapping a single STK element, which the constructor creates before any data is
 * set.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("Root")
public class SIImportXML {
	@XStreamAlias("STK")
	private final SIImportSI si;
	
	public SIImportXML() {
		si = new SIImportSI();
	}

	public SIImportSI getSi() {
		return si;
	}

}
