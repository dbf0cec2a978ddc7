/*
 * Groups the supplier, customer and ship-to party in one plain holder. The empty constructor
 * leaves all three null until their setters run.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

public class Parties {

    /**
     * Each field has the same name as its type. In an expression that name means the field, so
     * static members of these types need the qualified class name.
     */
    private SupplierParty SupplierParty;
    private CustomerParty CustomerParty;
    private ShipToParty ShipToParty;

    public Parties(SupplierParty SupplierParty, CustomerParty CustomerParty, ShipToParty ShipToParty) {
        this.SupplierParty = SupplierParty;
        this.CustomerParty = CustomerParty;
        this.ShipToParty = ShipToParty;
    }

    public Parties() {
    }

    public SupplierParty getSupplierParty() {
        return SupplierParty;
    }

    public void setSupplierParty(SupplierParty SupplierParty) {
        this.SupplierParty = SupplierParty;
    }

    public CustomerParty getCustomerParty() {
        return CustomerParty;
    }

    public void setCustomerParty(CustomerParty CustomerParty) {
        this.CustomerParty = CustomerParty;
    }

    public ShipToParty getShipToParty() {
        return ShipToParty;
    }

    public void setShipToParty(ShipToParty ShipToParty) {
        this.ShipToParty = ShipToParty;
    }

}
