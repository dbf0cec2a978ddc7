/*
 * Identifies another document by its DocumentIds and a DocumentDate string, and DocumentReferences
 * wraps one of these for Header.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class PurchaseOrderDocumentReference {

    private DocumentIds DocumentIds;
    private String DocumentDate;

    /**
     * The date is stored as a string with no format check, and null is accepted for either
     * argument.
     */
    public PurchaseOrderDocumentReference(DocumentIds DocumentIds, String DocumentDate) {
        this.DocumentIds = DocumentIds;
        this.DocumentDate = DocumentDate;
    }

    public PurchaseOrderDocumentReference() {
    }

    public DocumentIds getDocumentIds() {
        return DocumentIds;
    }

    public void setDocumentIds(DocumentIds DocumentIds) {
        this.DocumentIds = DocumentIds;
    }

    public String getDocumentDate() {
        return DocumentDate;
    }

    public void setDocumentDate(String DocumentDate) {
        this.DocumentDate = DocumentDate;
    }

    @Override
    public String toString() {
        return "PurchaseOrderDocumentReference{" + "DocumentIds=" + DocumentIds + ", DocumentDate=" + DocumentDate + '}';
    }

}
