/*
 * Holds a party's PartyId, Name and Addresses, the same fields as CustomerParty, and fills the
 * CarrierParty slot of Parties.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class CarrierParty {

    private PartyId PartyId;
    private String Name;
    private Addresses Addresses;

    /**
     * Stores the three references as passed, with no null checks, so any of them may be null and
     * then prints as null in toString.
     */
    public CarrierParty(PartyId PartyId, String Name, Addresses Addresses) {
        this.PartyId = PartyId;
        this.Name = Name;
        this.Addresses = Addresses;
    }

    public CarrierParty() {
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
        return "CarrierParty{" + "PartyId=" + PartyId + ", Name=" + Name + ", Addresses=" + Addresses + '}';
    }
    
    

}
