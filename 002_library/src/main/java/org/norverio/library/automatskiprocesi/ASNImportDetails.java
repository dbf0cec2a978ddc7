/*
 * One DETAIL row of the import; every field is a String, so the expected quantity and dates stay
 * as text.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.io.Serializable;

@XStreamAlias("DETAIL")
public class ASNImportDetails implements Serializable {
	public String ExternLineNo;
	public String SKU;
	public String ExpectedQty;
	public String UOM;
	public String LOT;
	public String ExpDate;
}
