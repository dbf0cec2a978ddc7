/*
 * Pairs an amount string with its currency string. CurrencyConverter writes it as one element,
 * with the amount as text and the currency as an attribute.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class ItemAmount {

    private String ItemAmount;
    private String currency;

    public ItemAmount() {
    }

    public ItemAmount(String itemAmount, String currency) {
        // The field has the same name as the class and is assigned without this, because the
        // lower-case parameter does not shadow it.
        ItemAmount = itemAmount;
        this.currency = currency;
    }

    public String getItemAmount() {
        return ItemAmount;
    }

    public void setItemAmount(String itemAmount) {
        ItemAmount = itemAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "ItemAmount{" + "ItemAmount=" + ItemAmount + ", currency=" + currency + '}';
    }

}
