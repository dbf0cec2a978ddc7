package org.norverio.library.ADS;

/**
 * <pre>
 * DefaultRecord
 *
 * DefaultRecord is a class which implements Record
 * interface. It binds different types of records
 * defined by a common key in the form of byte array.
 *
 * </pre>
 */

public class DefaultRecord implements Record {

   private byte[] key;

   public DefaultRecord(byte[] key) {
	  this.key = key;
   }

   public String toString() {
      // Decodes the key with the platform default charset, the same charset DefaultRecordReader
      // used to encode it.
      return new String(key);
   }

   public byte[] getKey() {
      return key;
   }

}
