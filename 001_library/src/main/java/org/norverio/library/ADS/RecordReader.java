/*
 * Declares reading records one at a time, with closing and mark/reset positioning; callers such as
 * RecordCopyFile stop at null.
 */
package org.norverio.library.ADS;

import java.io.IOException;

public interface RecordReader {

   Record readRecord() throws IOException;

   void close() throws IOException;

   void finalize() throws IOException;

   void mark(int readAheadLimit) throws IOException;

   void reset() throws IOException;

}
