/*
 * Carries the document-level data of DataArea: identifiers, dates, counts, amounts, a reference to
 * another document, and the Parties involved. Every scalar field is a String, so quantities,
 * amounts and dates are stored and emitted exactly as given, with no parsing, arithmetic or range
 * checks. Nothing here ties ShipUnitQuantity to the size of DataArea's ShipUnits list, or
 * TotalAmount to the line amounts. Any such consistency is left to the caller.
 */
package org.norverio.library.edidokumenti.otpremnica;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * A JAXB root element named Header, so it can be marshalled alone as well as nested.
 */
@XmlRootElement(name = "Header")
public class Header {

    private DocumentIds DocumentIds;
    /**
     * A timestamp string with no enforced format, so the value written out is whatever the caller
     * set.
     */
    private String DocumentDateTime;
    /**
     * A count kept as text, for example "3", and never compared with the number of ShipUnit
     * entries.
     */
    private String ShipUnitQuantity;
    private String Description;
    private String ShipmentDeliveryDate;
    private DocumentReferences DocumentReferences;
    private String DestinationCountry;
    /**
     * DeclaredValue and TotalAmount are plain strings with no currency, unlike line amounts, which
     * use ItemAmount with a currency attribute.
     */
    private String DeclaredValue;
    private String TotalAmount;
    private Parties Parties;

    /**
     * Assigns all ten fields in declaration order. The arguments are positional, so swapping two
     * of the String parameters, for example Description and DestinationCountry, still compiles but
     * stores each value in the wrong field.
     */
    public Header(DocumentIds DocumentIds, String DocumentDateTime, String ShipUnitQuantity, String Description, String ShipmentDeliveryDate, DocumentReferences DocumentReferences, String DestinationCountry, String DeclaredValue, String TotalAmount, Parties Parties) {
        this.DocumentIds = DocumentIds;
        this.DocumentDateTime = DocumentDateTime;
        this.ShipUnitQuantity = ShipUnitQuantity;
        this.Description = Description;
        this.ShipmentDeliveryDate = ShipmentDeliveryDate;
        this.DocumentReferences = DocumentReferences;
        this.DestinationCountry = DestinationCountry;
        this.DeclaredValue = DeclaredValue;
        this.TotalAmount = TotalAmount;
        this.Parties = Parties;
    }

    /**
     * The no-arg form leaves every field null, for a serializer or for filling through setters.
     */
    public Header() {
    }

    public DocumentIds getDocumentIds() {
        return DocumentIds;
    }

    public void setDocumentIds(DocumentIds DocumentIds) {
        this.DocumentIds = DocumentIds;
    }

    public String getDocumentDateTime() {
        return DocumentDateTime;
    }

    public void setDocumentDateTime(String DocumentDateTime) {
        this.DocumentDateTime = DocumentDateTime;
    }

    public String getShipUnitQuantity() {
        return ShipUnitQuantity;
    }

    public void setShipUnitQuantity(String ShipUnitQuantity) {
        this.ShipUnitQuantity = ShipUnitQuantity;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getShipmentDeliveryDate() {
        return ShipmentDeliveryDate;
    }

    public void setShipmentDeliveryDate(String ShipmentDeliveryDate) {
        this.ShipmentDeliveryDate = ShipmentDeliveryDate;
    }

    public DocumentReferences getDocumentReferences() {
        return DocumentReferences;
    }

    public void setDocumentReferences(DocumentReferences DocumentReferences) {
        this.DocumentReferences = DocumentReferences;
    }

    public String getDestinationCountry() {
        return DestinationCountry;
    }

    public void setDestinationCountry(String DestinationCountry) {
        this.DestinationCountry = DestinationCountry;
    }

    public String getDeclaredValue() {
        return DeclaredValue;
    }

    public void setDeclaredValue(String DeclaredValue) {
        this.DeclaredValue = DeclaredValue;
    }

    public String getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(String TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public Parties getParties() {
        return Parties;
    }

    public void setParties(Parties Parties) {
        this.Parties = Parties;
    }

    /**
     * Prints all ten fields, with nested objects printed through their own toString and unset
     * fields shown as null.
     */
    @Override
    public String toString() {
        return "Header{" + "DocumentIds=" + DocumentIds + ", DocumentDateTime=" + DocumentDateTime + ", ShipUnitQuantity=" + ShipUnitQuantity + ", Description=" + Description + ", ShipmentDeliveryDate=" + ShipmentDeliveryDate + ", DocumentReferences=" + DocumentReferences + ", DestinationCountry=" + DestinationCountry + ", DeclaredValue=" + DeclaredValue + ", TotalAmount=" + TotalAmount + ", Parties=" + Parties + '}';
    }

}
