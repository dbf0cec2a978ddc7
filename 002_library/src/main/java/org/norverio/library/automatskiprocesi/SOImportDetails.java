/*
 * One DETAIL row of the SO import; the ordered quantity and dates are all text.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("DETAIL")
public class SOImportDetails {
	public String ExternLineNo;
	public String SKU;
	public String OrderedQty;
	public String UOM;
	public String LOT;
	public String ExpDate;
}
