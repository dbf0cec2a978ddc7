/*
 * Declares sorting a Vector of records with a given Comparator's relation.
 */
package org.norverio.library.ADS;

import java.util.Vector;

public interface VectorSort {

   void sort(Vector<Record> records, Comparator c);

}
