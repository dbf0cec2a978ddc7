/*
 * Gives JAXB, through the @XmlRegistry annotation, one creation method for each class nested in
 * Document, the receipt confirmation root. Each method only calls a no-argument constructor, so
 * the object it returns is empty and not linked to any other object; the caller assembles the tree
 * by hand. The types made here are the nested Document members, such as
 * Document.DataArea.Header.Parties, and not the top-level classes of the same simple name in this
 * package, such as Parties, ShipToParty or Sender.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the generated package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB creates the registry reflectively through this public no-argument constructor. The
     * factory keeps no state, so one instance can serve every call.
     */
    public ObjectFactory() {
    }

    /**
     * Only the root is created here; its nested parts come from the other methods and must be
     * linked in by the caller.
     */
    public Document createDocument() {
        return new Document();
    }

    public Document.DataArea createDocumentDataArea() {
        return new Document.DataArea();
    }

    /**
     * Each method name spells out the full nesting path. ReceiptLine here is therefore
     * Document.DataArea.ReceiptLine, a different class from the top-level ReceiptLine of this
     * package.
     */
    public Document.DataArea.ReceiptLine createDocumentDataAreaReceiptLine() {
        return new Document.DataArea.ReceiptLine();
    }

    public Document.DataArea.ReceiptLine.ItemIds createDocumentDataAreaReceiptLineItemIds() {
        return new Document.DataArea.ReceiptLine.ItemIds();
    }

    public Document.DataArea.Header createDocumentDataAreaHeader() {
        return new Document.DataArea.Header();
    }

    public Document.DataArea.Header.Parties createDocumentDataAreaHeaderParties() {
        return new Document.DataArea.Header.Parties();
    }

    public Document.DataArea.Header.Parties.ShipToParty createDocumentDataAreaHeaderPartiesShipToParty() {
        return new Document.DataArea.Header.Parties.ShipToParty();
    }

    public Document.DataArea.Header.Parties.CustomerParty createDocumentDataAreaHeaderPartiesCustomerParty() {
        return new Document.DataArea.Header.Parties.CustomerParty();
    }

    public Document.DataArea.Header.Parties.SupplierParty createDocumentDataAreaHeaderPartiesSupplierParty() {
        return new Document.DataArea.Header.Parties.SupplierParty();
    }

    public Document.DataArea.Header.DocumentReferences createDocumentDataAreaHeaderDocumentReferences() {
        return new Document.DataArea.Header.DocumentReferences();
    }

    public Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference createDocumentDataAreaHeaderDocumentReferencesReceiptDocumentReference() {
        return new Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference();
    }

    /**
     * Two distinct DocumentIds types exist: this one under ReceiptDocumentReference, and another
     * directly under Header from createDocumentDataAreaHeaderDocumentIds. Choose by path, since
     * the simple names are the same.
     */
    public Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds createDocumentDataAreaHeaderDocumentReferencesReceiptDocumentReferenceDocumentIds() {
        return new Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds();
    }

    public Document.DataArea.Header.DocumentIds createDocumentDataAreaHeaderDocumentIds() {
        return new Document.DataArea.Header.DocumentIds();
    }

    public Document.ApplicationArea createDocumentApplicationArea() {
        return new Document.ApplicationArea();
    }

    public Document.DataArea.Acknowledge createDocumentDataAreaAcknowledge() {
        return new Document.DataArea.Acknowledge();
    }

    /**
     * ReceiptQuantity is its own nested class under ReceiptLine, while the top-level ReceiptLine
     * keeps the quantity as a plain String.
     */
    public Document.DataArea.ReceiptLine.ReceiptQuantity createDocumentDataAreaReceiptLineReceiptQuantity() {
        return new Document.DataArea.ReceiptLine.ReceiptQuantity();
    }

    public Document.DataArea.ReceiptLine.ItemIds.ItemId createDocumentDataAreaReceiptLineItemIdsItemId() {
        return new Document.DataArea.ReceiptLine.ItemIds.ItemId();
    }

    /**
     * This method and the next two return three separate nested classes, one per party type, even
     * though each is named PartyId.
     */
    public Document.DataArea.Header.Parties.ShipToParty.PartyId createDocumentDataAreaHeaderPartiesShipToPartyPartyId() {
        return new Document.DataArea.Header.Parties.ShipToParty.PartyId();
    }

    public Document.DataArea.Header.Parties.CustomerParty.PartyId createDocumentDataAreaHeaderPartiesCustomerPartyPartyId() {
        return new Document.DataArea.Header.Parties.CustomerParty.PartyId();
    }

    public Document.DataArea.Header.Parties.SupplierParty.PartyId createDocumentDataAreaHeaderPartiesSupplierPartyPartyId() {
        return new Document.DataArea.Header.Parties.SupplierParty.PartyId();
    }

    public Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds.DocumentId createDocumentDataAreaHeaderDocumentReferencesReceiptDocumentReferenceDocumentIdsDocumentId() {
        return new Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference.DocumentIds.DocumentId();
    }

    public Document.DataArea.Header.DocumentIds.DocumentId createDocumentDataAreaHeaderDocumentIdsDocumentId() {
        return new Document.DataArea.Header.DocumentIds.DocumentId();
    }

    public Document.ApplicationArea.Sender createDocumentApplicationAreaSender() {
        return new Document.ApplicationArea.Sender();
    }

    public Document.ApplicationArea.Receiver createDocumentApplicationAreaReceiver() {
        return new Document.ApplicationArea.Receiver();
    }

}
