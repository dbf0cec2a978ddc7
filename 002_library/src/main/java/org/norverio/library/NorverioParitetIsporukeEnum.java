/*
 * Defines the delivery terms as constants, each holding one display text that getTooltip and
 * getValue both return; getEnum turns such a text back into its constant by exact, case-sensitive
 * string comparison.
 */
package org.norverio.library;

public enum NorverioParitetIsporukeEnum {
    
    EXW("EXW - Franko fabrika"),
    FCA("FCA - Franko prevoznik"),
    FAS("FAS - Franko uz bok broda"),
    FOB("FOB - Franko utovareno na brod"),
    CFR("CFR - Troškovi i vozarina plaćeni"),
    CIF("CIF - Troškovi, vozarina i osiguranje"),
    CPT("CPT - Transport plaćen"),
    CIP("CIP - Transport i osiguranje plaćeni"),
    DAF("DAF - Isporučeno na granici"),
    DES("DES - Isporučeno na brodu"),
    DEQ("DEQ - Isporučeno na obali ocarinjeno"),
    DDU("DDU - Isporučeno neocarinjen"),
    DDP("DDP - Isporučeno ocarinjeno "),
    FCO("FCO - Franko kupac"),
    FCD("FCO - Franko dobavljač"),
    /**
     * getEnum returns PRAZNO for the empty string, so an empty selection gives a constant instead
     * of null.
     */
    PRAZNO("");

    private final String val;

    private NorverioParitetIsporukeEnum(String val) {
        this.val = val;
    }

    /**
     * getTooltip and getValue return the same stored text; only getTooltip is final.
     */
    public final String getTooltip() {
        return val;
    }
    
    public String getValue() {
        return val;
    }
    
    /** 
     * Vraća konstantu čiji je opis jednak zadatom, ili null ako takve nema.
     */
    public static NorverioParitetIsporukeEnum  getEnum(String ime) {
        // A null argument returns null before any comparison, so equals is never called on null.
        if(ime == null) return null;
        if (ime.equals("EXW - Franko fabrika")) {
            return EXW;
        } else if (ime.equals("FCA - Franko prevoznik")) {
            return FCA;
        } else if (ime.equals("FAS - Franko uz bok broda")) {
            return FAS;
        } else if (ime.equals("FOB - Franko utovareno na brod")) {
            return FOB;
        } else if (ime.equals("CFR - Troškovi i vozarina plaćeni")) {
            return CFR;
        } else if (ime.equals("CIF - Troškovi, vozarina i osiguranje")) {
            return CIF;
        } else if (ime.equals("CPT - Transport plaćen")) {
            return CPT;
        } else if (ime.equals("CIP - Transport i osiguranje plaćeni")) {
            return CIP;
        } else if (ime.equals("DAF - Isporučeno na granici")) {
            return DAF;
        } else if (ime.equals("DES - Isporučeno na brodu")) {
            return DES;
        } else if (ime.equals("DEQ - Isporučeno na obali ocarinjeno")) {
            return DEQ;
        } else if (ime.equals("DDU - Isporučeno neocarinjen")) {
            return DDU;
        } else if (ime.equals("DDP - Isporučeno ocarinjeno") || ime.equals(DDP.val)) {
            return DDP;
        } else if (ime.equals("FCO - Franko kupac")) {
            return FCO;
        } else if (ime.equals("FCO - Franko dobavljač")) {
            // This text equals FCD's stored value, so getEnum(FCD.getValue()) returns FCD even
            // though the text starts with "FCO".
            return FCD;
        } else if(ime.equals("")){
            return PRAZNO;
        }
        
        
        // Any other text, including a difference only in case or spacing, gives null.
        return null;
    }
}
