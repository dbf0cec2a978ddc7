/*
 * Holds a supplier's PartyId and name. Unlike ShipToParty it keeps Object's default toString, so
 * printing it shows no field values.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

public class SupplierParty {

    private PartyId PartyId;
    private String Name;

    public SupplierParty(PartyId PartyId, String Name) {
        this.PartyId = PartyId;
        this.Name = Name;
    }

    public SupplierParty() {
    }

    public PartyId getPartyId() {
        return PartyId;
    }

    public void setPartyId(PartyId PartyId) {
        this.PartyId = PartyId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

}
