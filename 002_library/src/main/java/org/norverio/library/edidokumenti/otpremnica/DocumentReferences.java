/*
 * Wraps one PurchaseOrderDocumentReference, so Header can carry a reference made of another
 * document's DocumentIds and DocumentDate.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class DocumentReferences {

    private PurchaseOrderDocumentReference PurchaseOrderDocumentReference;

    public DocumentReferences(PurchaseOrderDocumentReference PurchaseOrderDocumentReference) {
        this.PurchaseOrderDocumentReference = PurchaseOrderDocumentReference;
    }

    public DocumentReferences() {
    }

    /**
     * Returns null when the object was built with the no-arg constructor and never set.
     */
    public PurchaseOrderDocumentReference getPurchaseOrderDocumentReference() {
        return PurchaseOrderDocumentReference;
    }

    public void setPurchaseOrderDocumentReference(PurchaseOrderDocumentReference PurchaseOrderDocumentReference) {
        this.PurchaseOrderDocumentReference = PurchaseOrderDocumentReference;
    }

    @Override
    public String toString() {
        return "DocumentReferences{" + "PurchaseOrderDocumentReference=" + PurchaseOrderDocumentReference + '}';
    }

}
