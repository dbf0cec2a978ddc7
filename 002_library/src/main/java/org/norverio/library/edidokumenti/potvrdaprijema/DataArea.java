/*
 * Groups the document body: one acknowledge block, one header and a list of receipt lines. XStream
 * writes the list without a wrapping element, as one ReceiptLine element per entry.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;

public class DataArea {

    private Acknowledge Acknowledge;
    private Header Header;
    /**
     * Starts as an empty list, so a default-constructed instance can be added to through
     * getReceiptLines without a null check.
     */
    @XStreamImplicit(itemFieldName = "ReceiptLine")
    private ArrayList<ReceiptLine> ReceiptLines = new ArrayList<>();

    public DataArea() {

    }

    public DataArea(Acknowledge Acknowledge, Header Header, ArrayList<ReceiptLine> ReceiptLines) {
        this.Acknowledge = Acknowledge;
        this.Header = Header;
        // Keeps the caller's list itself rather than a copy, so later changes to that list show up
        // here; passing null replaces the empty default.
        this.ReceiptLines = ReceiptLines;
    }

    public Acknowledge getAcknowledge() {
        return Acknowledge;
    }

    public void setAcknowledge(Acknowledge Acknowledge) {
        this.Acknowledge = Acknowledge;
    }

    public Header getHeader() {
        return Header;
    }

    public void setHeader(Header Header) {
        this.Header = Header;
    }

    public ArrayList<ReceiptLine> getReceiptLines() {
        return ReceiptLines;
    }

    public void setReceiptLines(ArrayList<ReceiptLine> ReceiptLines) {
        this.ReceiptLines = ReceiptLines;
    }

    @Override
    public String toString() {
        return "DataArea{" + "Acknowledge=" + Acknowledge + ", Header=" + Header + ", ReceiptLines=" + ReceiptLines + '}';
    }

}
