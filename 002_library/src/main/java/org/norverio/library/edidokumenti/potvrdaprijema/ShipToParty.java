/*
 * Pairs a ship-to party's PartyId with its name.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

public class ShipToParty {

    private PartyId PartyId;
    private String Name;

    public ShipToParty(PartyId PartyId, String Name) {
        this.PartyId = PartyId;
        this.Name = Name;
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

    @Override
    public String toString() {
        // PartyId declares no toString, so that part prints as Object's default class name and
        // hash code rather than Id or DUNS.
        return "ShipToParty{" +
                "PartyId=" + PartyId +
                ", Name=" + Name +
                '}';
    }
}
