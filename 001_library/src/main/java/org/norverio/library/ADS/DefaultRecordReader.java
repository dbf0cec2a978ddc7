package org.norverio.library.ADS;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * <pre>
 * DefaultRecordReader
 *
 * DefaultRecordReader is a class which implements RecordReader
 * interface. It provides methods for reading a record from a file
 * in the form of DefaultRecord objects.
 *
 * </pre>
 */

public class DefaultRecordReader extends BufferedReader implements RecordReader {

	public DefaultRecordReader(File file) throws IOException {
		super(new FileReader(file));
	}

	public DefaultRecordReader(String fileName) throws IOException {
		super(new FileReader(fileName));
	}

	/**
	 * One line is one record, without its line terminator. The key is the line's bytes in the
	 * default charset. At end of file this returns null, which ends copy loops.
	 */
	public Record readRecord() throws IOException {
		String s = readLine();
		return s == null ? null : new DefaultRecord(s.getBytes());
	}

	public void finalize() throws IOException {
		close();
	}

}
