/*
 * HEADER element of the export, with the key and receipt date as text.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("HEADER")
public class ASNExportHeader {
	public String ExternASNKey;
	public String ReceiptDate;
}
