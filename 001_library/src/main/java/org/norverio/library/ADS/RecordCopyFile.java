/*
 * Copies every record from one file to another, using the reader and writer that a
 * RecordInformation creates, and returns how many records were copied; the instance method copy
 * only delegates to the static execute.
 */
package org.norverio.library.ADS;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public final class RecordCopyFile {

    public int copy(File from, File to, RecordInformation rInfo) throws FileNotFoundException, IOException {
        return execute(from, to, rInfo);
    }

    public static int execute(File from, File to, RecordInformation rInfo) throws FileNotFoundException, IOException {
        RecordReader source = rInfo.newRecordReader(from);
        RecordWriter target = rInfo.newRecordWriter(to);

        int count = 0;
        Record r;
        // readRecord returning null marks the end of input, so an empty source gives a count of
        // zero.
        while ((r = source.readRecord()) != null) {
            target.writeRecord(r);
            count = count + 1;
        }

        source.close();
        target.close();

        return count;
    }

}
