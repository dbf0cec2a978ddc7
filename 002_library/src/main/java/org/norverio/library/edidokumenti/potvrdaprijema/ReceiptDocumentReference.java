/*
 * Holds one DocumentIds value for a receipt document reference. The empty constructor leaves it
 * null, and the getter returns the stored reference itself.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

public class ReceiptDocumentReference {

    private DocumentIds DocumentIds;

    public ReceiptDocumentReference() {

    }

    public ReceiptDocumentReference(DocumentIds DocumentIds) {
        this.DocumentIds = DocumentIds;
    }

    public DocumentIds getDocumentIds() {
        return DocumentIds;
    }

    public void setDocumentIds(DocumentIds DocumentIds) {
        this.DocumentIds = DocumentIds;
    }

}
