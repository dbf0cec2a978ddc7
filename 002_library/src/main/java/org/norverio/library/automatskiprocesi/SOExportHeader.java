/*
 * HEADER of the SO export, with order key and shipment date as text.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("HEADER")
public class SOExportHeader {
	public String ExternOrderKey;
	public String ShipmentDate;
}
