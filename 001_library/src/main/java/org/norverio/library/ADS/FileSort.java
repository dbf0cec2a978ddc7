/*
 * Declares sorting the records of a named file, using a RecordInformation for comparison and
 * record I/O.
 */
package org.norverio.library.ADS;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface FileSort {

  void sort(String forSort, RecordInformation recordInfo) throws FileNotFoundException, IOException;

}
