/*
 * Plain holder for one ReceiptDocumentReference, the nested JAXB type from Document's header, used
 * as the DocumentReferences value of this package's Header.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

import org.norverio.library.edidokumenti.potvrdaprijema.Document.DataArea.Header.DocumentReferences.ReceiptDocumentReference;

/**
 * Declares no toString, so Header.toString prints this object in the default class-and-hash form.
 */
public class DocumentReferences {
    
    /**
     * The field shares its type's name; Java keeps field and type names apart, so the same
     * spelling works for both.
     */
    private ReceiptDocumentReference ReceiptDocumentReference;

    public DocumentReferences() {
    }

    public DocumentReferences(ReceiptDocumentReference ReceiptDocumentReference) {
        this.ReceiptDocumentReference = ReceiptDocumentReference;
    }

    public ReceiptDocumentReference getReceiptDocumentReference() {
        return ReceiptDocumentReference;
    }

    public void setReceiptDocumentReference(ReceiptDocumentReference ReceiptDocumentReference) {
        this.ReceiptDocumentReference = ReceiptDocumentReference;
    }
    
    
    
    
    
}
