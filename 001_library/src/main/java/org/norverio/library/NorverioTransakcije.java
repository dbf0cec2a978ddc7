/*
 * Fixed set of transaction kinds, each holding a description text that getTooltip returns. getEnum
 * maps a constant's exact name back to the constant and gives null for an unknown name instead of
 * throwing as the built-in valueOf does, so callers must check the result. NorverioTransakcijeList
 * shows every constant in declaration order and uses the description as the hover text.
 */
package org.norverio.library;

/**
 *
 * Klasa koja predstavlja Asoftove transjkcije
 */
public enum NorverioTransakcije{
    /**
     * NorverioTransakcije clas FAKTURISANJE_DIR
     */
    FAKTURISANJE_DIR("Fakturisanje otpremnice domacih kupaca"),
    /**
     * NorverioTransakcije clas KNJIZENJE_DIR
     */
    KNJIZENJE_DIR("Knjizenje racuna domeceg kupca"),
    /**
     * Declaration order is the order values() returns, and so the order in which
     * NorverioTransakcijeList lists them; reordering the constants reorders that list.
     */
    KNJIZENJE_DOT("Knjizenje otpremnice domacem kupcu"),
    OZVANICENJE_DOT("Ozvanicenje otpremnice domacem kupcu"),
    KALKULACIJA_DPR("Uradjena kalkulacija DPR"),
    LIKVIDACIJA_DPR("Unos racuna dobavljaca i knjizenje"),
    OZVANICENJE_DPR("Ozvanicenje prijemnice domaceg isporucioca"),
    OZVANICENJE_MPN("Ozvanicenje nivelacije cena"),
    FINANSIJSKO_KNJIZNO_PISMO_FKP("Izdato finansijsko knjizno pismo"),
    OZVANICENJE_IZD("Ozvanicenje izdatnice u proizvodnju"),
    OZVANICENJE_MMI("Ozvanicenje izdavanja u medjumagacinskom prenosu"),
    OZVANICENJE_MMP("Ozvanicenje prijema u medjumagacinskom prenosu"),
    VAZECI_MMP("Izvrsen prijem medjumagacinskog prenosa"),
    OZVANICENJE_PIP("Ozvanicenje prijemnice iz proizvodnje"),
    KNJIZNO_PISMO_RKP("Izdato robno knjizno pismo"),
    ULAZNI_RACUN_OSNOVNA_SREDSTVA("Otvaranje novih osnovnih sretstava"),
    ULAZNI_RACUN_SITAN_INVENTAR("Otvaranje novih sitnih inventara");
    
    /**
     * Description supplied per constant, set once in the constructor and never changed.
     */
    private final String val;

    /**
     * Constructor of enum NorverioTransakcije
     */
    NorverioTransakcije(String val) {
        this.val = val;
    }
    
    public final String getTooltip(){
        return val;
    }
    
    /**
     * Compares ime against each constant's name in turn, case-sensitively; a null ime throws
     * NullPointerException at the first comparison. A newly added constant needs its own branch
     * here, or its name comes back as null.
     */
    public static NorverioTransakcije getEnum(String ime){
        if(ime.equals(FAKTURISANJE_DIR.name())){
            return FAKTURISANJE_DIR;
        } if(ime.equals(KNJIZENJE_DIR.name())){
            return KNJIZENJE_DIR;
        } if(ime.equals(KNJIZENJE_DOT.name())){
            return KNJIZENJE_DOT;
        } if(ime.equals(OZVANICENJE_DOT.name())){
            return OZVANICENJE_DOT;
        } if(ime.equals(KALKULACIJA_DPR.name())){
            return KALKULACIJA_DPR;
        } if(ime.equals(LIKVIDACIJA_DPR.name())){
            return LIKVIDACIJA_DPR;
        } if(ime.equals(OZVANICENJE_DPR.name())){
            return OZVANICENJE_DPR;
        } if(ime.equals(OZVANICENJE_MPN.name())){
            return OZVANICENJE_MPN;
        } if(ime.equals(FINANSIJSKO_KNJIZNO_PISMO_FKP.name())){
            return FINANSIJSKO_KNJIZNO_PISMO_FKP;
        } if(ime.equals(OZVANICENJE_IZD.name())){
            return OZVANICENJE_IZD;
        } if(ime.equals(OZVANICENJE_MMI.name())){
            return OZVANICENJE_MMI;
        } if(ime.equals(OZVANICENJE_MMP.name())){
            return OZVANICENJE_MMP;
        } if(ime.equals(VAZECI_MMP.name())){
            return VAZECI_MMP;
        } if(ime.equals(OZVANICENJE_PIP.name())){
            return OZVANICENJE_PIP;
        } if(ime.equals(KNJIZNO_PISMO_RKP.name())){
            return KNJIZNO_PISMO_RKP;
        } if(ime.equals(ULAZNI_RACUN_OSNOVNA_SREDSTVA.name())){
            return ULAZNI_RACUN_OSNOVNA_SREDSTVA;
        } if(ime.equals(ULAZNI_RACUN_SITAN_INVENTAR.name())){
            return ULAZNI_RACUN_SITAN_INVENTAR;
        } 
       
        // Reached when ime matches no listed name, for example "knjizenje_dir" in lower case.
        return null;
    }
}
