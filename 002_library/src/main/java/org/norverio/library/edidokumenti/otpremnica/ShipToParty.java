/*
 * Mirrors ShipFromParty field for field, but for the receiving side. The two classes share no
 * supertype, so a change to one has to be repeated in the other.
 */
package org.norverio.library.edidokumenti.otpremnica;

    public class ShipToParty {

    private PartyId PartyId;
    private String Name;
    private Addresses Addresses;

    public ShipToParty(PartyId PartyId, String Name, Addresses Addresses) {
        this.PartyId = PartyId;
        this.Name = Name;
        this.Addresses = Addresses;
    }

    public ShipToParty() {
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
        // Nested values print through their own toString, so readable output depends on PartyId
        // and Addresses overriding it.
        return "ShipToParty{PartyId=" + PartyId + ", Name=" + Name + ", Addresses=" + Addresses + '}';
    }

}
