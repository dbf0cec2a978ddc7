/*
 * Carries one receipt line: line number, item ids, quantity, uom, description and item type, all
 * text except ItemIds. toString prints every field.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

public class ReceiptLine {

    private String LineNumber;
    private ItemIds ItemIds;
    /**
     * Quantity stays a String, so nothing here parses it or checks its range.
     */
    private String ReceiptQuantity;
    private String uom;
    private String Description;
    private String ItemType;

    /**
     * Arguments go into the fields exactly as given. Nothing is validated, so nulls and empty
     * strings are stored unchanged.
     */
    public ReceiptLine(String LineNumber, ItemIds ItemIds, String ReceiptQuantity, String uom, String Description, String ItemType) {
        this.LineNumber = LineNumber;
        this.ItemIds = ItemIds;
        this.ReceiptQuantity = ReceiptQuantity;
        this.uom = uom;
        this.Description = Description;
        this.ItemType = ItemType;
    }

    public ReceiptLine() {
    }

    public String getLineNumber() {
        return LineNumber;
    }

    public void setLineNumber(String LineNumber) {
        this.LineNumber = LineNumber;
    }

    public ItemIds getItemIds() {
        return ItemIds;
    }

    public void setItemIds(ItemIds ItemIds) {
        this.ItemIds = ItemIds;
    }

    public String getReceiptQuantity() {
        return ReceiptQuantity;
    }

    public void setReceiptQuantity(String ReceiptQuantity) {
        this.ReceiptQuantity = ReceiptQuantity;
    }

    public String getUom() {
        return uom;
    }

    public void setUom(String uom) {
        this.uom = uom;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getItemType() {
        return ItemType;
    }

    public void setItemType(String ItemType) {
        this.ItemType = ItemType;
    }

    @Override
    public String toString() {
        // Concatenation prints null fields as the text null and prints ItemIds through its own
        // toString. For example, a line with only LineNumber "1" and ReceiptQuantity "5" set gives
        // ReceiptLine{LineNumber=1, ItemIds=null, ReceiptQuantity=5, uom=null, Description=null,
        // ItemType=null}.
        return "ReceiptLine{" +
                "LineNumber=" + LineNumber +
                ", ItemIds=" + ItemIds +
                ", ReceiptQuantity=" + ReceiptQuantity +
                ", uom=" + uom +
                ", Description=" + Description +
                ", ItemType=" + ItemType +
                '}';
    }
}
