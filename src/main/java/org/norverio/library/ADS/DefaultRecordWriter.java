package org.norverio.library.ADS;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <pre>
 * DefaultRecordWriter
 *
 * Writes DefaultRecord objects to a file, one record a line, in the form
 * DefaultRecordReader reads them back.
 * </pre>
 */

public class DefaultRecordWriter extends BufferedWriter implements RecordWriter {

	public DefaultRecordWriter(File file) throws IOException {
		super(new FileWriter(file));
	}

	public void writeRecord(Record r) throws IOException {
		// Only the key goes to the file, one record per line; newLine writes the platform's line
		// separator.
		write(new String(r.getKey()));
		newLine();
	}

	/**
	 * Closing flushes what is still buffered.
	 */
	public void finalize() throws IOException {
		close();
	}

}
