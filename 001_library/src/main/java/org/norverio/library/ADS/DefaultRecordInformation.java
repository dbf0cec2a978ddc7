package org.norverio.library.ADS;

import java.io.File;
import java.io.IOException;

/**
 * <pre>
 * DefaultRecordInformation
 *
 * DefaultRecordInformation is a class which implements RecordInformation
 * interface. It binds all the tools and methods required for processing
 * records.
 * </pre>
 */

public class DefaultRecordInformation implements RecordInformation {

   private Comparator c;

   /**
    * The comparator is stored as given, without a null check, and is returned by getComparator.
    */
   public DefaultRecordInformation(Comparator comparator) {
      c = comparator;
   }

   public Comparator getComparator() {
      return c;
   }

   /**
    * Each call opens a new reader on f, which the caller must close.
    */
   public RecordReader newRecordReader(File f) throws IOException {
      return new DefaultRecordReader(f);
   }

   public RecordWriter newRecordWriter(File f) throws IOException {
      return new DefaultRecordWriter(f);
   }

}
