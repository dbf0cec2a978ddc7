/*
 * Holds a party's PartyId, Name and Addresses, matching CarrierParty field for field, and fills
 * the CustomerParty slot of Parties.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class CustomerParty {

    private PartyId PartyId;
    private String Name;
    private Addresses Addresses;

    public CustomerParty() {
    }

    /**
     * Plain assignment with no copy or check, so later changes to the passed Addresses show
     * through this party.
     */
    public CustomerParty(PartyId PartyId, String Name, Addresses Addresses) {
        this.PartyId = PartyId;
        this.Name = Name;
        this.Addresses = Addresses;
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

    public Addresses getAddresses() {
        return Addresses;
    }

    public void setAddresses(Addresses Addresses) {
        this.Addresses = Addresses;
    }

    @Override
    public String toString() {
        return "CustomerParty{" + "PartyId=" + PartyId + ", Name=" + Name + ", Addresses=" + Addresses + '}';
    }

}
