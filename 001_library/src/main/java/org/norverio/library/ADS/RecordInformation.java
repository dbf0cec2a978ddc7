/*
 * Supplies everything record processing needs: a comparator, plus factories for a reader and a
 * writer on a file.
 */
package org.norverio.library.ADS;

import java.io.File;
import java.io.IOException;

public interface RecordInformation {

  Comparator getComparator();

  RecordReader newRecordReader(File f) throws IOException;

  RecordWriter newRecordWriter(File f) throws IOException;

}
