/*
 * Groups the two identifiers of a Line item, an ItemId and a CustomerItemId, which Line holds as
 * its ItemIds.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class ItemIds {

    private ItemId ItemId;
    private CustomerItemId CustomerItemId;

    public ItemIds() {
    }

    /**
     * Either identifier may be null, and toString prints null for a missing one.
     */
    public ItemIds(ItemId ItemId, CustomerItemId CustomerItemId) {
        this.ItemId = ItemId;
        this.CustomerItemId = CustomerItemId;
    }

    public ItemId getItemId() {
        return ItemId;
    }

    public void setItemId(ItemId ItemId) {
        this.ItemId = ItemId;
    }

    public CustomerItemId getCustomerItemId() {
        return CustomerItemId;
    }

    public void setCustomerItemId(CustomerItemId CustomerItemId) {
        this.CustomerItemId = CustomerItemId;
    }

    @Override
    public String toString() {
        return "ItemIds{" + "ItemId=" + ItemId + ", CustomerItemId=" + CustomerItemId + '}';
    }

}
