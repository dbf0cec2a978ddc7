package org.norverio.library.edidokumenti.otpremnica;

/**
 * Identifikacioni brojevi firme: sopstveni Id (po SpecifiedOrganization nekog standarda) i/ili DUNS.
 * Both are optional strings; a null one is left out of the XML.
 */
public class PartyId {

    private String Id;
    private String DUNS;

    public PartyId() {
    }

    /**
     * Either value may be null; toString then prints "null" for it.
     */
    public PartyId(String Id, String DUNS) {
        this.Id = Id;
        this.DUNS = DUNS;
    }

    @Override
    public String toString() {
        return "PartyId{" + "Id=" + Id + ", DUNS=" + DUNS + '}';
    }

}
