package org.norverio.library.ADS;

/**
 * <pre>
 * DefaultRecordComparator
 *
 * DefaultRecordComparator is a class which implements Comparator
 * interface. It is intended for comparing two records of class
 * DefaultRecord with respect to their keys.
 *
 * </pre>
 */

public class DefaultRecordComparator implements Comparator {

   public boolean relation(Object a, Object b) {
      if (!(a instanceof DefaultRecord))
         throw new ComparatorParameterErrorException("RecordComparator parameter 1");
      if (!(b instanceof DefaultRecord))
         throw new ComparatorParameterErrorException("RecordComparator parameter 2");
      return execute((DefaultRecord)a, (DefaultRecord)b);
   }

   /**
    * Strict lexicographic less-than over unsigned bytes. {0x01} precedes {0x80}, even though 0x80
    * is -128 as a Java byte. A proper prefix sorts first, so {1,2} precedes {1,2,0}.
    */
   public static boolean execute(DefaultRecord a, DefaultRecord b) {
      byte[] a1 = a.getKey();
      byte[] a2 = b.getKey();
      int a1Len = a1.length;
      int a2Len = a2.length;
      int n = Math.min(a1Len, a2Len);
      for (int i = 0; i < n; i++) {
         byte b1 = a1[i];
         byte b2 = a2[i];
         if (b1 != b2)
            // bytes are compared as unsigned values
            return (b1 & 0xff) < (b2 & 0xff);
      }
      // When all shared bytes are equal, the shorter key comes first; equal keys give false.
      return a1Len < a2Len;
   }

}
