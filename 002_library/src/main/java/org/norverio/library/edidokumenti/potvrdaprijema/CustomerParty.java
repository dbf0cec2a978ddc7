/*
 * Identifies the customer by id and name only; unlike the party classes of the shipping package,
 * it has no addresses.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

public class CustomerParty {

    private PartyId PartyId;
    private String Name;

    public CustomerParty(PartyId PartyId, String Name) {
        this.PartyId = PartyId;
        this.Name = Name;
    }

    public CustomerParty() {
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

    @Override
    public String toString() {
        return "CustomerParty{" + "PartyId=" + PartyId + ", Name=" + Name + '}';
    }

}
