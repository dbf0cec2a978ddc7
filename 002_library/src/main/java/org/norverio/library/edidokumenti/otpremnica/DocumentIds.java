/*
 * Wraps a single DocumentId, and Header and PurchaseOrderDocumentReference each hold one of these
 * to carry an identifier.
 */
package org.norverio.library.edidokumenti.otpremnica;

public class DocumentIds {

    private DocumentId DocumentId;

    public DocumentIds(DocumentId DocumentId) {
        this.DocumentId = DocumentId;
    }

    public DocumentIds() {
    }

    public DocumentId getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(DocumentId DocumentId) {
        this.DocumentId = DocumentId;
    }

    @Override
    public String toString() {
        return "DocumentIds{" + "DocumentId=" + DocumentId + '}';
    }

}
