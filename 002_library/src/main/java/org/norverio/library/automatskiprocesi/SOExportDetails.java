/*
 * One DETAIL row of the SO export; the shipped quantity and dates are all text.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("DETAIL")
public class SOExportDetails {
	public String ExternLineNo;
	public String SKU;
	public String ShippedQty;
	public String UOM;
	public String LOT;
	public String ExpDate;
}
