/*
 * Declares a record identified by a byte-array key, with a string form.
 */
package org.norverio.library.ADS;

public interface Record {

   byte[] getKey();

   String toString();

}
