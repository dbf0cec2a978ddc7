/*
 * HEADER of the SO import; the order key, delivery data and customer address fields are all plain
 * text, unparsed.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("HEADER")
public class SOImportHeader {
	public String ExternOrderKey;
	public String DeliveryDate;
	public String Customer;
	public String Name;
	public String Address;
	public String City;
	public String Postalcode;
	public String Category;
}
