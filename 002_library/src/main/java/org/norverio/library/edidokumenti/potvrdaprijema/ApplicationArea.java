/*
 * Describes the document's envelope: sender, receiver, creation time and document type. Fields are
 * public and also have getters and setters, so callers may use either route; both read and write
 * the same storage.
 */
package org.norverio.library.edidokumenti.potvrdaprijema;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * Marks the class as a JAXB root element named ApplicationArea, so it can be marshalled on its own
 * as a top-level element.
 */
@XmlRootElement(name = "ApplicationArea")
public class ApplicationArea {

    public Sender Sender;
    public Receiver Receiver;
    public String CreationDateTime;
    public String DocumentType;

    public ApplicationArea(Sender Sender, Receiver Receiver, String CreationDateTime, String DocumentType) {
        this.Sender = Sender;
        this.Receiver = Receiver;
        this.CreationDateTime = CreationDateTime;
        this.DocumentType = DocumentType;
    }

    public ApplicationArea() {
    }

    public Sender getSender() {
        return Sender;
    }

    public void setSender(Sender Sender) {
        this.Sender = Sender;
    }

    public Receiver getReceiver() {
        return Receiver;
    }

    public void setReceiver(Receiver Receiver) {
        this.Receiver = Receiver;
    }

    public String getCreationDateTime() {
        return CreationDateTime;
    }

    public void setCreationDateTime(String CreationDateTime) {
        this.CreationDateTime = CreationDateTime;
    }

    public String getDocumentType() {
        return DocumentType;
    }

    public void setDocumentType(String DocumentType) {
        this.DocumentType = DocumentType;
    }

    @Override
    public String toString() {
        return "ApplicationArea{" + "Sender=" + Sender + ", Receiver=" + Receiver + ", CreationDateTime=" + CreationDateTime + ", DocumentType=" + DocumentType + '}';
    }

}
