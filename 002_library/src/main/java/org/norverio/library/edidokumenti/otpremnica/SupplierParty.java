/*
 * Carries the supplier's identifier, name and addresses, with the same shape as ShipFromParty and
 * ShipToParty in this package.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class SupplierParty {

    private PartyId PartyId;
    private String Name;
    private Addresses Addresses;

    public SupplierParty(PartyId PartyId, String Name, Addresses Addresses) {
        this.PartyId = PartyId;
        this.Name = Name;
        this.Addresses = Addresses;
    }

    /**
     * Leaves all three fields null, so code that reads them must tolerate null until the setters
     * have run.
     */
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

    public Addresses getAddresses() {
        return Addresses;
    }

    public void setAddresses(Addresses Addresses) {
        this.Addresses = Addresses;
    }

    @Override
    public String toString() {
        return "SupplierParty{" + "PartyId=" + PartyId + ", Name=" + Name + ", Addresses=" + Addresses + '}';
    }

}
