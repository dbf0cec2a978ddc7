/*
 * Plain holder for one receipt document id, reusing the nested JAXB DocumentId type from
 * Document's header; Header in this package refers to this class by its simple name.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

import org.norverio.library.edidokumenti.potvrdaprijema.Document.DataArea.Header.DocumentIds.DocumentId;

public class DocumentIds {
    
    private DocumentId DocumentId;

    public DocumentIds() {
    }

    public DocumentIds(DocumentId DocumentId) {
        this.DocumentId = DocumentId;
    }

    public DocumentId getDocumentId() {
        return DocumentId;
    }

    public void setDocumentId(DocumentId DocumentId) {
        this.DocumentId = DocumentId;
    }

    @Override
    public String toString() {
        // The nested DocumentId declares no toString, so this shows it in the default
        // class-and-hash form, or as null when it is unset.
        return "DocumentIds{" + "DocumentId=" + DocumentId + '}';
    }
    
    
    
}
