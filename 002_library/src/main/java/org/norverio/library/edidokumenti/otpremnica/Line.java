/*
 * Describes one item entry: identifiers, quantity with uom, description, amount with currency, a
 * type string and an optional LotIdentification. The two constructors differ only in the lot. The
 * five-argument one leaves LotIdentification null, so code that reads it must allow for null.
 * Values are stored as references, so later changes to a passed ItemAmount or ItemQuantity show
 * through this Line.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class Line {

    private ItemIds ItemIds;
    private ItemQuantity ItemQuantity;
    private String ItemDescription;
    /**
     * When XStream is used with CurrencyConverter registered, this is written as one element, with
     * the amount as text and the currency as an attribute.
     */
    private ItemAmount ItemAmount;
    private String ItemType;
    private LotIdentification LotIdentification;

    public Line() {
    }

    /**
     * Use this form when the item has no lot data; LotIdentification stays null until
     * setLotIdentification is called.
     */
    public Line(ItemIds ItemIds, ItemQuantity ItemQuantity, String ItemDescription, ItemAmount ItemAmount, String ItemType) {
        this.ItemIds = ItemIds;
        this.ItemQuantity = ItemQuantity;
        this.ItemDescription = ItemDescription;
        this.ItemAmount = ItemAmount;
        this.ItemType = ItemType;
    }

    /**
     * Repeats the assignments above and adds the lot, so both constructors must be kept in step
     * when a field is added.
     */
    public Line(ItemIds ItemIds, ItemQuantity ItemQuantity, String ItemDescription, ItemAmount ItemAmount, String ItemType, LotIdentification LotIdentification) {
        this.ItemIds = ItemIds;
        this.ItemQuantity = ItemQuantity;
        this.ItemDescription = ItemDescription;
        this.ItemAmount = ItemAmount;
        this.ItemType = ItemType;
        this.LotIdentification = LotIdentification;
    }

    
    
    public ItemIds getItemIds() {
        return ItemIds;
    }

    public void setItemIds(ItemIds ItemIds) {
        this.ItemIds = ItemIds;
    }

    public ItemQuantity getItemQuantity() {
        return ItemQuantity;
    }

    public void setItemQuantity(ItemQuantity ItemQuantity) {
        this.ItemQuantity = ItemQuantity;
    }

    public String getItemDescription() {
        return ItemDescription;
    }

    public void setItemDescription(String ItemDescription) {
        this.ItemDescription = ItemDescription;
    }

    public ItemAmount getItemAmount() {
        return ItemAmount;
    }

    public void setItemAmount(ItemAmount ItemAmount) {
        this.ItemAmount = ItemAmount;
    }

    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String ItemType) {
        this.ItemType = ItemType;
    }

    public LotIdentification getLotIdentification() {
        return LotIdentification;
    }

    public void setLotIdentification(LotIdentification LotIdentification) {
        this.LotIdentification = LotIdentification;
    }

    @Override
    public String toString() {
        return "Line{" + "ItemIds=" + ItemIds + ", ItemQuantity=" + ItemQuantity + ", ItemDescription=" + ItemDescription + ", ItemAmount=" + ItemAmount + ", ItemType=" + ItemType + '}';
    }

}
