/*
 * Holds the party a shipment leaves from: its identifier, name and addresses. It can be filled
 * through the all-field constructor, or through the no-argument constructor followed by the
 * setters.
 */
package org.norverio.library.edidokumenti.otpremnica;

    public class ShipFromParty {

    private PartyId PartyId;
    private String Name;
    private Addresses Addresses;

    /**
     * Stores the given references unchanged and checks none of them, so any may be null, and
     * toString then prints null for it.
     */
    public ShipFromParty(PartyId PartyId, String Name, Addresses Addresses) {
        this.PartyId = PartyId;
        this.Name = Name;
        this.Addresses = Addresses;
    }

    public ShipFromParty() {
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
        return "ShipFromParty{PartyId=" + PartyId + ", Name=" + Name + ", Addresses=" + Addresses + '}';
    }
}
