/*
 * Declares a boolean relation between two objects, such as a less-than test.
 */
package org.norverio.library.ADS;

public interface Comparator {

   boolean relation(Object a, Object b);

}
