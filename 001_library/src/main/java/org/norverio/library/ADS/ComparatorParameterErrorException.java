/*
 * Unchecked exception that a comparator throws when an argument has the wrong type, optionally
 * carrying a message.
 */
package org.norverio.library.ADS;

public class ComparatorParameterErrorException extends RuntimeException {

	public ComparatorParameterErrorException() {
	}
	
	public ComparatorParameterErrorException(String s) {
      super(s);
	}
	
}
