/*
 * One DETAIL row of the export; every field is a String, so quantities and dates are carried as
 * plain text.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("DETAIL")
public class ASNExportDetails implements Serializable {
	public String ExternLineNo;
	public String SKU;
	public String ReceivedQty;
	public String UOM;
	public String LOT;
	public String ExpDate;
}
