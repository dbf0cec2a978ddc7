/*
 * Declares writing records one at a time and closing the destination.
 */
package org.norverio.library.ADS;

import java.io.IOException;

public interface RecordWriter {

  void writeRecord(Record r) throws IOException;

  void close() throws IOException;

  void finalize() throws IOException;

}
