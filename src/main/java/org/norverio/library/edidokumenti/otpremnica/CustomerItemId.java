package org.norverio.library.edidokumenti.otpremnica;

/**
 * The customer's own code of the item, next to the supplier's ItemId (EANUCC13) in ItemIds.
 */
public class CustomerItemId {

    private String Id;

    public CustomerItemId() {
    }

    /**
     * The value is kept exactly as given; null is allowed.
     */
    public CustomerItemId(String Id) {
        this.Id = Id;
    }

    @Override
    public String toString() {
        return "CustomerItemId{" + "Id=" + Id + '}';
    }

}
