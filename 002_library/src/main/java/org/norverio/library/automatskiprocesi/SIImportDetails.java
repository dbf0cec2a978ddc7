/*
 * One DETAIL row of the STK import; quantity, date and flags are all kept as text.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("DETAIL")
public class SIImportDetails {
	public String SKU;
	public String LOT;
	public String ExpDate;
	public String HOLDFLAG;
	public String HOLDSTATUS;
	public String QTY;
}
