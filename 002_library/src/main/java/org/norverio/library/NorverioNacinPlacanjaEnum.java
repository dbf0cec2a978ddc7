/*
 * Pairs each fixed choice with the label shown to users and maps such a label back to its
 * constant, so a combo box or stored text can round-trip through getEnum and getValue.
 */
package org.norverio.library;

public enum NorverioNacinPlacanjaEnum {
    PRAZNO(""),
    BANKARSKA_GARANCIJA("Bankarska garancija"),
    AKREDITIV("Akreditiv"),
    ODLOŽENO_PLAĆANJE("Odloženo plaćanje"),
    AVANS("Avans"), 
    KOMPEZACIJA("Kompezacija"),
    MENICA("Menica"),
    DOZNAKA("Doznaka"),
    VIRMAN("Virman"),
    CESIJA("Cesija");

    private final String val;

    NorverioNacinPlacanjaEnum(String val)   {
        this.val = val;
    }

    /**
     * Returns the same label as getValue, so the tooltip shows exactly the text that getEnum
     * accepts.
     */
    public final String getTooltip() {
        return val;
    }

    public String getValue() {
        return val;
    }


    /**
     * Compares exact, case-sensitive labels: "Avans" gives AVANS, while "avans", text that is not
     * a label, or null gives null, and "" gives PRAZNO.
     */
    public static NorverioNacinPlacanjaEnum getEnum(String ime)   {
        if (ime == null)
            return null;
        if (ime.equals("Bankarska garancija"))
            return BANKARSKA_GARANCIJA;
         else if (ime.equals("Akreditiv"))
            return AKREDITIV;
         else if (ime.equals("Odloženo plaćanje"))
            return ODLOŽENO_PLAĆANJE;
         else if (ime.equals("Avans"))
            return AVANS;
         else if (ime.equals("Kompezacija"))
            return KOMPEZACIJA;
         else if (ime.equals("Menica"))
            return MENICA;
         else if (ime.equals("Doznaka"))
            return DOZNAKA;
         else if (ime.equals("Virman"))
            return VIRMAN;
         else if (ime.equals("Cesija"))
            return CESIJA;
         else if (ime.equals(""))
            return PRAZNO;
         return null;
   }

}
