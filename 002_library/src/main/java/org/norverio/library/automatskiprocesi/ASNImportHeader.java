/*
 * HEADER element of the import; all five values are kept as text, with no parsing or checks.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("HEADER")
public class ASNImportHeader {
	public String ExternASNKey;
	public String DeliveryDate;
	public String Customer;
	public String PlannedReturn;
	public String Reference;
}
