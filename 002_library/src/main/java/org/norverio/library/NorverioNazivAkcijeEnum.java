/*
 * Pairs each fixed choice with its display label and maps that label back to its constant through
 * getEnum.
 */
package org.norverio.library;

public enum NorverioNazivAkcijeEnum {
    PRAZNO(""),
    VIKEND_AKCIJA("Vikend akcija"),
    LIFLET("Liflet"),
    OSTALE_KATALOSKE_AKCIJE("Ostale kataloške akcije"),
    POJEDINACNA_AKCIJA("Pojedinačna akcija"),
    TNC("TNC"),
    VP("VP");

    private final String val;

    NorverioNazivAkcijeEnum(String val)   {
        this.val = val;
    }

    public final String getTooltip() {
        return val;
    }

    public String getValue() {
        return val;
    }


    /**
     * Matching is exact and case-sensitive, so "Liflet" gives LIFLET but "liflet" gives null. Null
     * or an unknown label also gives null, and "" gives PRAZNO.
     */
    public static NorverioNazivAkcijeEnum getEnum(String ime)   {
        if (ime == null)
            return null;
        if (ime.equals("Vikend akcija"))
            return VIKEND_AKCIJA;
         else if (ime.equals("Liflet"))
            return LIFLET;
         else if (ime.equals("Ostale kataloške akcije"))
            return OSTALE_KATALOSKE_AKCIJE;
         else if (ime.equals("Pojedinačna akcija"))
            return POJEDINACNA_AKCIJA;
         else if (ime.equals("TNC"))
            return TNC;
         else if (ime.equals("VP"))
            return VP;
         else if (ime.equals(""))
            return PRAZNO;
         return null;
   }

}
