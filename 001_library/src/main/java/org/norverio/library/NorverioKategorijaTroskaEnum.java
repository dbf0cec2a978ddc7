/*
 * Lists cost categories, each holding one display label that serves as both value and tooltip.
 * getEnum maps a label back to its constant by exact comparison, so labels and the lookup chain
 * must change together.
 */
package org.norverio.library;

public enum NorverioKategorijaTroskaEnum {

   INO_TRANSPORT("Transport do granice"),
   INO_SPEDICIJA("Ino špedicija"),
   INO_MANIPULATIVNI("Ino manipulativni troškovi"),
   INO_DRUGI("Ino drugi troškovi"),
   TRANSPORT("Transport od granice"),
   DRUGI_POREZ("Drugi porez(nije PDV)"),
   MANIPULATIVNI_TROSKOVI("Manipulativni troškovi"),
   DRUGI_TROSKOVI("Drugi toškovi"),
   KURSNE_RAZLIKE("Kursne razlike"),
   NIJE_TROSAK(""),;

   private final String val;

   NorverioKategorijaTroskaEnum(String val) {
      this.val = val;
   }

   /**
    * Same string as getValue; callers may use either for tooltips.
    */
   public final String getTooltip() {
      return val;
   }

   public String getValue() {
      return val;
   }

   /**
    * Case-sensitive, exact label match; null or an unknown label returns null. For example "Kursne
    * razlike" yields KURSNE_RAZLIKE, while "kursne razlike" yields null, and the empty label
    * yields NIJE_TROSAK.
    */
   public static NorverioKategorijaTroskaEnum getEnum(String ime) {
      if (ime == null) {
         return null;
      }
      if (ime.equals("Transport do granice")) {
         return INO_TRANSPORT;
      } else if (ime.equals("Ino špedicija")) {
         return INO_SPEDICIJA;
      } else if (ime.equals("Ino manipulativni troškovi")) {
         return INO_MANIPULATIVNI;
      } else if (ime.equals("Ino drugi troškovi")) {
         return INO_DRUGI;
      } else if (ime.equals("Transport od granice")) {
         return TRANSPORT;
      } else if (ime.equals("Drugi porez(nije PDV)")) {
         return DRUGI_POREZ;
      } else if (ime.equals("Manipulativni troškovi")) {
         return MANIPULATIVNI_TROSKOVI;
      } else if (ime.equals("Drugi toškovi")) {
         return DRUGI_TROSKOVI;
      } else if (ime.equals("Kursne razlike")) {
         return KURSNE_RAZLIKE;
      } else if (ime.equals("")) {
         return NIJE_TROSAK;
      }
      return null;
   }
}
