package org.norverio.library.edidokumenti.potvrdaprijema;

/**
 * Identifikacioni brojevi firme. Ovo moze biti po SpecifiedOrganization nekog standarda ili standardom DUNS
 */
public class PartyId {

    /**
     * Both identifiers are optional strings; nothing here requires either one to be present.
     */
    private String Id;
    private String DUNS;

    public PartyId() {
    }

    public PartyId(String Id, String DUNS) {
        this.Id = Id;
        this.DUNS = DUNS;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getDUNS() {
        return DUNS;
    }

    public void setDUNS(String DUNS) {
        this.DUNS = DUNS;
    }

}
