/*
 * Wraps one PrimaryAddress in a bean with a no-arg constructor and a setter, so a serializer can
 * build it by reflection and CarrierParty and CustomerParty can nest it.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class Addresses {

    private PrimaryAddress PrimaryAddress;

    public Addresses() {
    }

    public Addresses(PrimaryAddress PrimaryAddress) {
        this.PrimaryAddress = PrimaryAddress;
    }

    public PrimaryAddress getPrimaryAddress() {
        return PrimaryAddress;
    }

    public void setPrimaryAddress(PrimaryAddress PrimaryAddress) {
        this.PrimaryAddress = PrimaryAddress;
    }

    @Override
    public String toString() {
        return "Addresses{" + "PrimaryAddress=" + PrimaryAddress + '}';
    }

}
