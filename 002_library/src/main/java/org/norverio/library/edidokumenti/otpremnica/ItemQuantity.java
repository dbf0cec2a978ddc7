/*
 * Pairs a quantity string with its uom string, both kept as given. Nothing is parsed as a number,
 * so "10" and "10.0" stay distinct.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class ItemQuantity {

    private String ItemQuantity;
    private String uom;

    public ItemQuantity() {
    }

    public ItemQuantity(String itemQuantity, String uom) {
        // The lower-case parameter does not shadow the field of the same name as the class, so no
        // this is needed here.
        ItemQuantity = itemQuantity;
        this.uom = uom;
    }

    public String getItemQuantity() {
        return ItemQuantity;
    }

    public void setItemQuantity(String itemQuantity) {
        ItemQuantity = itemQuantity;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    @Override
    public String toString() {
        return "ItemQuantity{" + "ItemQuantity=" + ItemQuantity + ", uom=" + uom + '}';
    }

}
