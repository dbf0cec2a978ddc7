/*
 * HEADER of the STK import, carrying only the message date as text.
 */
package org.norverio.library.automatskiprocesi;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("HEADER")
public class SIImportHeader {
	public String StockMessageDate;
}
