/*
 * Collects five parties, supplier, ship-from, ship-to, customer and carrier, each in its own slot,
 * and Header holds this object. The slots are independent and any of them may be null. The class
 * enforces no required party and does not check that two slots hold different objects.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class Parties {

    private SupplierParty SupplierParty;
    private ShipFromParty ShipFromParty;
    private ShipToParty ShipToParty;
    private CustomerParty CustomerParty;
    private CarrierParty CarrierParty;

    /**
     * Stores the five references as passed. The same object may be placed in more than one slot,
     * and a change to it then shows in each of those slots.
     */
    public Parties(SupplierParty SupplierParty, ShipFromParty ShipFromParty, ShipToParty ShipToParty, CustomerParty CustomerParty, CarrierParty CarrierParty) {
        this.SupplierParty = SupplierParty;
        this.ShipFromParty = ShipFromParty;
        this.ShipToParty = ShipToParty;
        this.CustomerParty = CustomerParty;
        this.CarrierParty = CarrierParty;
    }

    /**
     * Leaves all five slots null, for a serializer or for filling through setters.
     */
    public Parties() {
    }

    public SupplierParty getSupplierParty() {
        return SupplierParty;
    }

    public void setSupplierParty(SupplierParty SupplierParty) {
        this.SupplierParty = SupplierParty;
    }

    public ShipFromParty getShipFromParty() {
        return ShipFromParty;
    }

    public void setShipFromParty(ShipFromParty ShipFromParty) {
        this.ShipFromParty = ShipFromParty;
    }

    public ShipToParty getShipToParty() {
        return ShipToParty;
    }

    public void setShipToParty(ShipToParty ShipToParty) {
        this.ShipToParty = ShipToParty;
    }

    public CustomerParty getCustomerParty() {
        return CustomerParty;
    }

    public void setCustomerParty(CustomerParty CustomerParty) {
        this.CustomerParty = CustomerParty;
    }

    public CarrierParty getCarrierParty() {
        return CarrierParty;
    }

    public void setCarrierParty(CarrierParty CarrierParty) {
        this.CarrierParty = CarrierParty;
    }

    /**
     * Prints each slot through its own toString, and an empty slot appears as null.
     */
    @Override
    public String toString() {
        return "Parties{" + "SupplierParty=" + SupplierParty + ", ShipFromParty=" + ShipFromParty + ", ShipToParty=" + ShipToParty + ", CustomerParty=" + CustomerParty + ", CarrierParty=" + CarrierParty + '}';
    }

}
